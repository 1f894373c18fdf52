package com.jh.c6.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类，处于事务中时写操作会进入队列异步执行，因此不能取到操作的具体结果，<br>
 * 该类只需要getInstance一次，避免重复创建和关闭数据库连接
 * 
 * 
 * */
public class DBUtil extends SerialTask {


	/**
	 * All state is static: one shared writable connection, which TranctionTask.run also uses, and
	 * the application context, which serves as the lock.
	 */
	private static DBUtil db;
	private static Context context;
	private static SQLiteDatabase dbwriter;

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static DBUtil getInstance(Context c) {
		// Replaced on every call. The connection and instance are created once and kept until
		// close() clears them; the next call after that reopens.
		context = c.getApplicationContext();
		if (db == null) {
			synchronized (context) {
				if (dbwriter == null) {
					DBHelper helper = new DBHelper(context);
					dbwriter = helper.getWritableDatabase();
				}
				if (db == null) {
					db = new DBUtil();
				}
			}
		}
		return db;
	}

	private DBUtil() {
		super("DBUtil");
	}

	/**
	 * 异步操作事务，传入的TranctionTask中执行的代码会自动置于事务中 TranctionTask中可执行多个事务操作<br>
	 * 例如：<br>
	 * 
	 * <pre>
	 * dbUtil.asynTranction(new TranctionTask() {
	 * 	&#064;Override
	 * 	public void excuteTranction(SQLiteDatabase dbwriter) {
	 * 		dbwriter.insert(table, nullColumnHack, values);
	 * 		dbwriter.update(table, values, whereClause, whereArgs);
	 * 		dbwriter.delete(table, whereClause, whereArgs);
	 * 	}
	 * });
	 * </pre>
	 * 
	 * @param task
	 */
	public void asynTranction(TranctionTask task) {
		// The task is queued, not run here, so nothing it produces reaches the caller.
		super.sendMessage(task);
	}

	/**
	 * 删除操作
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 */
	public void delete(final String table, final String whereClause,
			final String[] whereArgs) {
		// Inside an open transaction the write is queued as its own transaction and its result is
		// lost. Otherwise it runs at once under the context lock.
		if (dbwriter.inTransaction()) {
			super.sendMessage(new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					dbwriter.delete(table, whereClause, whereArgs);
				}
			});
		} else {
			synchronized (context) {
				if (!dbwriter.inTransaction()) {
					dbwriter.delete(table, whereClause, whereArgs);
				}
			}
		}
	}

	/**
	 * 基于sql语句的查询操作，对返回的Cursor的使用后并不能保证能立即关闭，需要由使用者手动关闭，<br>
	 * 无法得知何时可以进行Cursor的close操作，特此说明，可能的话请避免使用该方式进行查询，如无法避免，<br>
	 * 在使用后，请catch异常防止闪退，并手动置null辅助垃圾回收
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// Returns null while any transaction is open, so callers must check for null and close the
		// cursor themselves.
		if (dbwriter.inTransaction()) {
			return null;
		} else {
			synchronized (context) {
				if (!dbwriter.inTransaction()) {
					return dbwriter.rawQuery(sql, selectionArgs);
				} else {
					return null;
				}
			}
		}
	}

	/**
	 * 添加操作
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 */
	public void insert(final String table, final String nullColumnHack,
			final ContentValues values) {
		// Same routing as delete: queued inside a transaction, run at once otherwise.
		if (dbwriter.inTransaction()) {
			super.sendMessage(new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					dbwriter.insert(table, nullColumnHack, values);
				}
			});
		} else {
			synchronized (context) {
				if (!dbwriter.inTransaction()) {
					dbwriter.insert(table, nullColumnHack, values);
				}
			}
		}
	}

	/**
	 * 查询操作<br>
	 * 查询可能抛出异常，请catch异常<br>
	 * 例：<br>
	 * 
	 * <pre>
	 * Cursor cursor;
	 * try {
	 * 	DBUtil db = getInstance(this);
	 * 	cursor = db.query(table, columns, selection, selectionArgs, groupBy,
	 * 			having, orderBy);
	 * 	if (cursor == null) {
	 * 		cursor = null;
	 * 	} else if (cursor.moveToFirst()) {
	 * 		// 执行一些操作
	 * 	}
	 * } catch (Exception e) {
	 * 	cursor = null;
	 * }
	 * </pre>
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// Unlike the writes, queries do not check for an open transaction.
		return dbwriter.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	/**
	 * 查询操作<br>
	 * 查询可能抛出异常，请catch异常<br>
	 * 例：<br>
	 * 
	 * <pre>
	 * Cursor cursor;
	 * try {
	 * 	DBUtil db = getInstance(this);
	 * 	cursor = db.query(table, columns, selection, selectionArgs, groupBy,
	 * 			having, orderBy,limit);
	 * 	if (cursor == null) {
	 * 		cursor = null;
	 * 	} else if (cursor.moveToFirst()) {
	 * 		// 执行一些操作
	 * 	}
	 * } catch (Exception e) {
	 * 	cursor = null;
	 * }
	 * </pre>
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return dbwriter.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	/**
	 * 更新操作
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public void update(final String table, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		// Same routing as delete: queued inside a transaction, run at once otherwise.
		if (dbwriter.inTransaction()) {
			super.sendMessage(new TranctionTask() {

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					dbwriter.update(table, values, whereClause, whereArgs);

				}
			});
		} else {
			synchronized (context) {
				if (!dbwriter.inTransaction()) {
					dbwriter.update(table, values, whereClause, whereArgs);
				}
			}
		}
	}

	/**
	 * 关闭数据库
	 */
	public static void close() {
		if (db != null) {
			// Teardown goes through the same queue as the writes instead of running at once.
			// Afterwards getInstance opens a new connection.
			db.sendMessage(new Runnable() {

				@Override
				public void run() {
					if (db != null) {
						db.cancle();
						db = null;
					}
					if (dbwriter != null) {
						if (dbwriter.isOpen())
							dbwriter.close();
						dbwriter = null;
					}
					if (context != null) {
						context = null;
					}
				}
			});
		}
	}

	/**
	 * run() wraps excuteTranction in begin, setTransactionSuccessful and end on the shared
	 * connection, then calls finish(). It must not run after close() has cleared that connection.
	 */
	public static abstract class TranctionTask implements Runnable {
		public abstract void excuteTranction(
				SQLiteDatabase dbwriter);

		@Override
		public final void run() {
			dbwriter.beginTransaction();
			try {
				excuteTranction(dbwriter);
				dbwriter.setTransactionSuccessful();
			} finally {
				dbwriter.endTransaction();
			}
			finish();
		}

		/**
		 * Empty hook, called only after the transaction has ended. Override it to act on
		 * completion.
		 */
		public void finish() {

		}
	}
}
