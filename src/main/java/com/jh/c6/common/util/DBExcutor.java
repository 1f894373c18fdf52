package com.jh.c6.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

/**
 * 通讯录数据库(DBHelper_contacts)的操作者。
 * 查询和单条写操作直接执行; excute提交的TranctionTask在后台线程中按顺序执行,
 * 每个任务置于一个事务中, 任务成功后在主线程调用其FinishDBTask.finish()。
 */
public class DBExcutor {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SQLiteDatabase database;
	private SerialTask serialTask;

	public DBExcutor(SQLiteDatabase database) {
		this.database = database;
		this.serialTask = new SerialTask("DBExcutor");
	}

	/**
	 * 后台执行事务任务
	 */
	public void excute(TranctionTask task) {
		serialTask.sendMessage(task);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return database.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return database.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 数据库连接由DBHelper_contacts在整个应用中共用(getExcutor总是返回同一个DBExcutor),
	 * 因此这里不关闭连接, 以免之后的操作失败。
	 */
	public void close() {
	}

	/**
	 * 事务完成后的回调(在主线程执行)
	 */
	public interface FinishDBTask {
		public void finish();
	}

	/**
	 * 事务任务: excuteTranction中的操作在同一事务中执行, 抛出异常时回滚
	 */
	public abstract class TranctionTask implements Runnable {

		private FinishDBTask finishTask;

		public TranctionTask() {
		}

		public TranctionTask(FinishDBTask finishTask) {
			this.finishTask = finishTask;
		}

		public abstract void excuteTranction(SQLiteDatabase dbwriter) throws Exception;

		@Override
		public final void run() {
			boolean success = false;
			database.beginTransaction();
			try {
				excuteTranction(database);
				database.setTransactionSuccessful();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			if (success && finishTask != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						finishTask.finish();
					}
				});
			}
		}
	}
}
