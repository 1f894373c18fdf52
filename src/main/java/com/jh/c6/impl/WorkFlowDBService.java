/*
 * Caches workflow items in the local workflowlist table and reads them back, using the DBUtil
 * singleton for the stored Context. Head photo paths are looked up separately in the
 * CompanyContacts table through DBHelper_contacts. insertIntoWFList writes rows keyed by appID,
 * getWorkFlowList maps each row back into a WorkFlowList, and deleteWorkFlow and emptyWorkFLowList
 * remove one row or all of them.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.entity.WorkFlowList;
import com.jh.c6.util.DBExcutor;
import com.jh.c6.util.DBHelper_contacts;
import com.jh.c6.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事宜本地数据库操作类
 */
public class WorkFlowDBService {
	/**
	 * Context passed to the database helpers on every call; it is held for the lifetime of this
	 * object.
	 */
	private Context context;

	public WorkFlowDBService(Context context) {
		this.context = context;
	}

	/**
	 * 获取待办改阅列表信息
	 */
	public List<WorkFlowList> getWorkFlowList() {
		List<WorkFlowList> listRet = new ArrayList<WorkFlowList>();
		// Casting appID to integer sorts ids numerically, so in descending order 10 comes before
		// 9, whereas text ordering would put "9" first.
		String sql = "select appID,appTitle,appUserId,headPhoto,appUserName,appType,appBeginTime,slave from workflowlist order by cast(appID as integer) desc";
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor queryCursor = dbUtil.rawQuery(sql, null);
		// On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
		// is skipped and an empty list is returned.
		queryCursor.moveToFirst();
		WorkFlowList wflist;
		while (!queryCursor.isAfterLast()) {
			wflist = new WorkFlowList();
			wflist.setAppID(queryCursor.getString(queryCursor.getColumnIndex("appID")));
			wflist.setAppTitle(queryCursor.getString(queryCursor.getColumnIndex("appTitle")));
			wflist.setAppUserId(queryCursor.getString(queryCursor.getColumnIndex("appUserId")));
			wflist.setHeadPhoto(queryCursor.getString(queryCursor.getColumnIndex("headPhoto")));
			wflist.setAppUserName(queryCursor.getString(queryCursor.getColumnIndex("appUserName")));
			wflist.setAppType(queryCursor.getString(queryCursor.getColumnIndex("appType")));
			wflist.setAppBeginTime(queryCursor.getString(queryCursor.getColumnIndex("appBeginTime")));
			wflist.setIsSlaveFlag(queryCursor.getInt(queryCursor.getColumnIndex("slave")));
			listRet.add(wflist);
			queryCursor.moveToNext();
		}
		queryCursor.close();
		return listRet;
	}

	/**
	 * 缓存 工作流实体类
	 */
	public void insertIntoWFList(final List<WorkFlowList> wfInfo) {
		if (wfInfo != null&&wfInfo.size()>0) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				// One ContentValues is reused for every item and cleared first, so a value from
				// the previous item cannot carry over into the next insert.
				ContentValues contentValues = new ContentValues();
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					WorkFlowList wflist;
					for (int i = 0; i < wfInfo.size(); i++) {
						wflist = wfInfo.get(i);
						contentValues.clear();
						contentValues.put("appID", wflist.getAppID());
						contentValues.put("appTitle", wflist.getAppTitle());
						contentValues.put("appUserId", wflist.getAppUserId());
						contentValues.put("headPhoto", wflist.getHeadPhoto());
						contentValues.put("appUserName", wflist.getAppUserName());
						contentValues.put("appType", wflist.getAppType());
						contentValues.put("appBeginTime", wflist.getAppBeginTime());
						contentValues.put("slave", wflist.getIsSlaveFlag());
						// Deleting by appID before inserting replaces an item that is already
						// cached, so caching the same list twice still leaves one row per appID.
						dbwriter.delete("workflowlist", "appID = ?", new String[] { wflist.getAppID() });
						dbwriter.insert("workflowlist", null,contentValues);
					}
				}
			};
			dbUtil.asynTranction(task);
		}
	}

	/**
	 * 删除工作流信息
	 */
	public void deleteWorkFlow(String appid) {
		if(appid!=null&&!appid.equals("")){
			DBUtil dbUtil=DBUtil.getInstance(context);
			dbUtil.delete("workflowlist", "appID=?", new String[]{appid});
		}
	}

	/**
	 * 清空工作流列表
	 */
	public void emptyWorkFLowList() {
		DBUtil dbUtil = DBUtil.getInstance(context);
		// A null where clause and null arguments match every row, clearing the whole table.
		dbUtil.delete("workflowlist", null, null);
	}

	/**
	 * 根据UserId获取头像的路径
	 */
	public String getHeadURLByUserId(String userId){
		// Stays the empty string when userId is null or no contact row matches; with several
		// matches only the first row's headPhoto is used.
		String strRet="";
		if(userId!=null){
			DBExcutor database = DBHelper_contacts.getExcutor(context);
			String sql = "select "
					+ "headPhoto" + " from  "+"CompanyContacts"+"  where "
					+ "ServerID" + "=?";
			Cursor queryCursor = database.rawQuery(sql, new String[]{userId});
			if(queryCursor!=null&&queryCursor.getCount()>0){
				queryCursor.moveToFirst();
				strRet=queryCursor.getString(queryCursor.getColumnIndex("headPhoto"));
			}
			queryCursor.close();
		}
		return strRet;
	}

}
