/*
 * Local SQLite cache of task lists in table DBHelper.TaskInfos. Each task is stored as its full
 * JSON in jsonString, along with columns used for filtering and sorting: userCode, taskType,
 * taskId, taskName, taskBeginTime in epoch milliseconds, taskEndTime and role. Every method fills
 * or matches the userCode column with the sign from Configure.getSIGN(). Reads go straight through
 * DBUtil.rawQuery and rebuild entities with JSONUtil.parseForDB. Writes are wrapped in a
 * DBUtil.TranctionTask and handed to asynTranction.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jh.c6.entity.TaskInfos;
import com.jh.c6.exception.POAException;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBHelper;
import com.jh.c6.util.DBUtil;
import com.jh.c6.util.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description: 操作本地数据表TaskInfos，进行获取代办列表，插入新的代办列表，更新和删除代办信息
 * 
 */
public class TaskDBService {
	private static final String tag = "TaskDBService";
	

	public void deleteAllTaskInfo(Context context, String userCode,String taskType) {
		String sign = Configure.getSIGN();
		DBUtil db =  DBUtil.getInstance(context);
		
		// Removes every row whose userCode equals the current sign, whatever its taskType.
		db.delete(DBHelper.TaskInfos, " userCode=?", new String[]{sign});
	}
	
	public TaskInfos getTaskInfo(Context context, String userCode, String taskId){
		String sign = Configure.getSIGN();
		
		TaskInfos taskInfos = null;
		DBUtil db =  DBUtil.getInstance(context);
		// Only the first matching row is used. The result stays null when no row matches, when
		// jsonString is null, or when parsing fails, and a failure is logged with the row's
		// taskName.
		Cursor cursor = db.rawQuery("select * from " + DBHelper.TaskInfos
				+" where userCode=? and taskId=?", new String[]{sign, taskId});
		if(cursor != null && cursor.moveToNext()){
			String jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
			if(jsonString != null){
				try {
					taskInfos = JSONUtil.parseForDB(jsonString, TaskInfos.class);
				} catch (POAException e) {
					Log.e(tag,"获取<"+cursor.getString(cursor.getColumnIndex("taskName"))+">失败");
				}
				
			}
		}
		cursor.close();
		return taskInfos;
		
	}
	
	public void updateTaskInfo(Context context, String userCode,final TaskInfos taskInfos){
		DBUtil db =  DBUtil.getInstance(context);
		// Rewrites only taskBeginTime, taskEndTime, role and jsonString of an existing row matched
		// by sign and taskId, keeping taskName and taskType. If no row matches, update changes
		// zero rows and nothing is inserted.
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
            public void excuteTranction(SQLiteDatabase dbwriter) {
            	String userCode = Configure.getSIGN();
		        ContentValues values = new ContentValues();
		    	 
		        values.clear();
		        // 开始时间以毫秒数存储
		        Date date = CommonUtil.getDateForString(taskInfos.getTaskBeginTime(), "yyyy-MM-dd HH:mm:ss");
		        // When CommonUtil.getDateForString returns null, 0 is stored, which places the
		        // task after any real date in the descending order used by getTaskInfos.
		        long taskBeginTime = 0;
		        if (date != null) {
		            taskBeginTime = date.getTime();
		        }
		        values.put("taskBeginTime",taskBeginTime);
		        values.put("taskEndTime", taskInfos.getTaskEndTime());
		        values.put("role", taskInfos.getRole());
		        // If formatting throws, jsonString is left out of values. The row then keeps its
		        // old JSON while the other three columns are updated.
		        try {
					values.put("jsonString", JSONUtil.format(taskInfos));
					
				} catch (POAException e) {
					Log.e(tag,"插入<"+taskInfos.getTaskName()+">数据有问题");
				}
		    	
		        dbwriter.update(DBHelper.TaskInfos, values, "userCode = ? and taskId= ?" , new String[]{userCode,taskInfos.getTaskId()});
            }
		};
		
		db.asynTranction(task); 
		
		
		
	}
	
	public List<TaskInfos> getTaskInfos(Context context, String userCode,final String taskType) {
		// 查询TaskInfos表
		String sign = Configure.getSIGN();
		List<TaskInfos> taskInfoList = new ArrayList<TaskInfos>();
		DBUtil db =  DBUtil.getInstance(context);
		// Newest begin time comes first. Rows with a null or unparsable jsonString are skipped,
		// the latter with a log entry, and the list is empty when nothing matches.
		Cursor cursor = db.rawQuery("select * from " + DBHelper.TaskInfos
				+" where userCode=? and taskType=? order by taskBeginTime desc", new String[]{sign, taskType});
		
		if(cursor != null){
			while(cursor.moveToNext()){
				String jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
				if(jsonString != null){
					try {
						TaskInfos taskInfos = JSONUtil.parseForDB(jsonString, TaskInfos.class);
						taskInfoList.add(taskInfos);
					} catch (POAException e) {
						Log.e(tag,"获取<"+cursor.getString(cursor.getColumnIndex("taskName"))+">失败");
					}
					
				}
	            
			}
		}
		cursor.close();
		return taskInfoList;
	}
	
	
	

	public void insertTaskInfos(Context context, final List<TaskInfos> taskInfoList, final String userCode,final String taskType) {
		// 异步写数据
		DBUtil db =  DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
            public void excuteTranction(SQLiteDatabase dbwriter) {
		        ContentValues values = new ContentValues();
		        String userCode = Configure.getSIGN();
		        for(TaskInfos taskInfos : taskInfoList){
		        	// values is reused across the loop, so it is cleared each time. Without this,
		        	// a task whose JSON fails to format would carry over the previous task's
		        	// jsonString. Such a task is inserted with no jsonString value.
		        	values.clear();
		        	values.put("userCode", userCode);
		        	values.put("taskType", taskType);
		        	values.put("taskId", taskInfos.getTaskId());
		        	values.put("taskName", taskInfos.getTaskName());
		        	
		        	// 开始时间以毫秒数存储
			        Date date = CommonUtil.getDateForString(taskInfos.getTaskBeginTime(), "yyyy-MM-dd HH:mm:ss");
			        long taskBeginTime = 0;
			        if (date != null) {
			            taskBeginTime = date.getTime();
			        }
			        values.put("taskBeginTime",taskBeginTime);
			        values.put("taskEndTime", taskInfos.getTaskEndTime());
			        values.put("role", taskInfos.getRole());
			        
			        try {
						values.put("jsonString", JSONUtil.format(taskInfos));
						
					} catch (POAException e) {
						Log.e(tag,"插入<"+taskInfos.getTaskName()+">数据有问题");
					}

			        // Deleting before inserting makes each task replace any row with the same sign
			        // and taskId, even one stored under a different taskType, which is then moved
			        // to this taskType. If the list repeats a taskId, the last entry wins. Cached
			        // rows whose taskId is absent from the list are kept.
			        dbwriter.delete(DBHelper.TaskInfos, "userCode = ? and taskId= ?" , new String[]{userCode,taskInfos.getTaskId()});
			        dbwriter.insert(DBHelper.TaskInfos, null, values);
		        }
            }
		};
		
		// All deletes and inserts for the list go into this one task, which is passed to
		// DBUtil.asynTranction.
		db.asynTranction(task); 
	}
	
	
}
