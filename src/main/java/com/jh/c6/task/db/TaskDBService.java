/*
 * Keeps task lists in a local SQLite table, one row per user sign and task id. Each row holds the
 * whole task as JSON plus a few columns used for filtering and sorting. Writes are wrapped in
 * DBUtil.TranctionTask objects and handed to DBUtil.asynTranction, which calls excuteTranction
 * with a writable database. Reads run cursor queries and parse the JSON back into TaskInfos. Every
 * method takes the user key from Configure.getSIGN() rather than from its userCode argument.
 */
package com.jh.c6.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.task.entity.TaskInfos;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDBService {

	private static final String tag = "TaskDBService";
	
	/**
	 * For each task, any row with the same sign and task id is deleted and a fresh one inserted,
	 * so writing a task again replaces it; if the list holds a task id twice, the later entry is
	 * the one kept.
	 */
	public void insertTaskInfos(Context context,final List<TaskInfos> taskInfoList, final String userCode, final String taskType){
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				String userCode = Configure.getSIGN();
				for (TaskInfos s : taskInfoList) {
					// Clearing for each task stops columns, notably jsonString when formatting
					// fails, from carrying over from the previous task.
					values.clear();
					values.put("userCode", userCode);
					values.put("taskType", taskType);
					values.put("taskId", s.getTaskId());
					values.put("taskName", s.getTaskName());
					// Begin time is stored as epoch milliseconds so getTaskInfos can order it
					// numerically; an unparseable time stores 0, which sorts below any later date
					// in descending order.
					Date date = CommonUtil.getDateForString(s.getTaskBeginTime(),"yyyy-MM-dd HH:mm:ss");
					long time = 0;
					if(date != null){
						time = date.getTime();
					} 
					values.put("taskBeginTime", time);
					values.put("taskEndTime", s.getTaskEndTime());
					values.put("role", s.getRole());
					// When formatting fails, the row is still inserted without jsonString, and
					// both read methods skip such rows.
					try {
						values.put("jsonString",JSONUtil.format(s));
					} catch (POAException e) {
						Log.e(tag, "插入<" + s.getTaskName() + ">数据有问题");
					}
					dbwriter.delete(DBHelper.TaskInfos, "userCode = ? and taskId= ?", new String[]{ userCode, s.getTaskId()});
					dbwriter.insert(DBHelper.TaskInfos, null, values);
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Returns the tasks of one type, newest begin time first; rows whose JSON is missing or fails
	 * to parse are left out, so the list can be shorter than the number of rows.
	 */
	public List<TaskInfos> getTaskInfos(Context context,String userCode, String taskType){
		String sign = Configure.getSIGN();
		List<TaskInfos> taskInfoList = new ArrayList<TaskInfos>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.rawQuery("select * from " + DBHelper.TaskInfos + " where userCode=? and taskType=? order by taskBeginTime desc",
				new String[]{ String.valueOf(sign), String.valueOf(taskType) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
				if(jsonString != null){
					try {
						taskInfoList.add(JSONUtil.parseForDB(jsonString, TaskInfos.class));
					} catch (POAException e) {
						Log.e(tag, "获取<" + cursor.getString(cursor.getColumnIndex("taskName")) + ">失败");
					}
				}
			}
		} 
		cursor.close();
		return taskInfoList;
	}

	/**
	 * Rewrites only the begin time, end time, role and JSON of an existing row; when no row has
	 * this sign and task id nothing is written, since update does not insert.
	 */
	public void updateTaskInfo(Context context, final String userCode,
			final TaskInfos taskInfo) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				String userCode = Configure.getSIGN();
				ContentValues values = new ContentValues();
				values.clear();
				Date date = CommonUtil.getDateForString(taskInfo.getTaskBeginTime(),"yyyy-MM-dd HH:mm:ss");
				long time = 0;
				if(date != null){
					time = date.getTime();
				} 
				values.put("taskBeginTime", time);
				values.put("taskEndTime", taskInfo.getTaskEndTime());
				values.put("role", taskInfo.getRole());
				try {
					values.put("jsonString",JSONUtil.format(taskInfo));
				} catch (POAException e) {
					Log.e(tag, "插入<" + taskInfo.getTaskName() + ">数据有问题");
				}
				dbwriter.update(DBHelper.TaskInfos, values, "userCode = ? and taskId= ?", new String[]{ userCode, taskInfo.getTaskId()});
			}
		};
		dbUtil.asynTranction(task);
	}

	public void deleteAllTaskInfo(Context context, String userCode,
			String taskType) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// Removes every row for the current sign, whatever its task type.
		dbUtil.delete(DBHelper.TaskInfos, " userCode='"+sign+"'", null);
	}
	
	/**
	 * Reads the first row matching the sign and task id; returns null when there is none, when its
	 * JSON is missing, or when parsing fails.
	 */
	public TaskInfos getTaskInfo(Context context,String userCode, String taskId){
		String sign = Configure.getSIGN();
		TaskInfos taskInfos = null;
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.rawQuery("select * from " + DBHelper.TaskInfos + " where userCode=? and taskId=?",
				new String[]{ String.valueOf(sign), String.valueOf(taskId) });
		if(cursor != null){
			if (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
				if(jsonString != null){
					try {
						taskInfos = JSONUtil.parseForDB(jsonString, TaskInfos.class);
					} catch (POAException e) {
						Log.e(tag, "获取<" + cursor.getString(cursor.getColumnIndex("taskName")) + ">失败");
					}
				}
			} 
		}
		cursor.close();
		return taskInfos;
	}

}
