package com.jh.c6.workflow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.workflow.entity.WorkFlowList;
import com.jh.c6.workflow.entity.govInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowDBService {

	/**
	 * Every DBUtil and contacts helper in this class is obtained through this context.
	 */
	private Context context;

	public WorkFlowDBService(Context context) {
		this.context = context;
	}

	/**
	 * 获取工作流代办列表数据
	 * 
	 * @param templateId
	 *            模板ID
	 * @return 工作流列表
	 */
	public List<WorkFlowList> getWorkFlowList(String templateId) {
		List<WorkFlowList> listRet = new ArrayList<WorkFlowList>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// Rows are filtered by templateId and sorted by appID read as an integer, largest first.
		// Sorting the raw text would put "9" before "10"; the cast puts "10" first. String.valueOf
		// turns a null templateId into the text "null", so a null argument only matches rows
		// stored with that text.
		Cursor queryCursor = dbUtil
				.rawQuery(
						"select appID,appTitle,appUserId,headPhoto,appUserName,appType,appBeginTime,slave from workflowlist where templateId=?"
								+ "  order by cast(appID as integer) desc",
						new String[] { String.valueOf(templateId) });
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned.
		queryCursor.moveToFirst();
		while (!queryCursor.isAfterLast()) {
			WorkFlowList wflist = new WorkFlowList();
			wflist.setAppID(queryCursor.getString(queryCursor
					.getColumnIndex("appID")));
			wflist.setAppTitle(queryCursor.getString(queryCursor
					.getColumnIndex("appTitle")));
			wflist.setAppUserId(queryCursor.getString(queryCursor
					.getColumnIndex("appUserId")));
			wflist.setHeadPhoto(queryCursor.getString(queryCursor
					.getColumnIndex("headPhoto")));
			wflist.setAppUserName(queryCursor.getString(queryCursor
					.getColumnIndex("appUserName")));
			wflist.setAppType(queryCursor.getString(queryCursor
					.getColumnIndex("appType")));
			wflist.setAppBeginTime(queryCursor.getString(queryCursor
					.getColumnIndex("appBeginTime")));
			// slave is read as an int flag, while the other columns are copied as strings.
			wflist.setIsSlaveFlag(queryCursor.getInt(queryCursor
					.getColumnIndex("slave")));
			listRet.add(wflist);
			queryCursor.moveToNext();
		}
		queryCursor.close();
		return listRet;
	}

	/**
	 * 把工作流列表插入到数据库表WorkFlowList
	 * 
	 * @param wfInfo
	 * @param templateId
	 */
	public void insertIntoWFList(final List<WorkFlowList> wfInfo,
			final String templateId) {
		// A null or empty list returns before a task is created, so no database work happens.
		if (wfInfo == null || wfInfo.size() <= 0) {
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(context);

		// The task captures wfInfo and templateId by reference and reads the list whenever DBUtil
		// calls excuteTranction, so the caller should not change the list before then.
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			// One ContentValues is shared by every row of the batch and cleared at the start of
			// each pass.
			ContentValues contentValues = new ContentValues();

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for (int i = 0; i < wfInfo.size(); i++) {
					WorkFlowList wflist = wfInfo.get(i);
					contentValues.clear();
					contentValues.put("appID", wflist.getAppID());
					contentValues.put("appTitle", wflist.getAppTitle());
					contentValues.put("appUserId", wflist.getAppUserId());
					contentValues.put("headPhoto", wflist.getHeadPhoto());
					contentValues.put("appUserName", wflist.getAppUserName());
					contentValues.put("appType", wflist.getAppType());
					contentValues
							.put("appBeginTime", wflist.getAppBeginTime());
					contentValues.put("slave", wflist.getIsSlaveFlag());
					// The entities carry no templateId, so the same value is stamped on every row
					// of the batch; getWorkFlowList later filters on it.
					contentValues.put("templateId", templateId);
					// Deleting by appID before inserting makes the write replace any cached row
					// with that appID, even one stored under another templateId. Duplicates in the
					// batch collapse: two entries with appID "5" leave one row holding the second
					// entry's values.
					dbwriter.delete("workflowlist", "appID = ?",
							new String[] { wflist.getAppID() });
					dbwriter.insert("workflowlist", null, contentValues);
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除工作流
	 * 
	 * @param appid
	 */
	public void deleteWorkFlow(String appid) {
		// A null or empty appid deletes nothing; otherwise every row with that appID is removed.
		if (appid != null && !appid.equals("")) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			dbUtil.delete("workflowlist", "appID=?", new String[] { appid });
		}
	}

	/**
	 * 清空代办列表
	 */
	public void emptyWorkFLowList() {
		DBUtil dbUtil = DBUtil.getInstance(context);
		// A null selection and null arguments apply no row filter, so this targets the whole table
		// across all template IDs.
		dbUtil.delete("workflowlist", null, null);
	}

	/**
	 * 通过用户ID获取用户头像
	 * 
	 * @param userId
	 * @return 头像地址
	 */
	public String getHeadURLByUserId(String userId) {
		// This empty string is returned unchanged when userId is null or no contact matches.
		String strRet = "";
		if (userId != null) {
			// Reads the contacts database through its own executor, not the DBUtil used for the
			// workflow tables.
			DBExcutor excutor = DBHelper_contacts.getExcutor(context);
			Cursor cursor = excutor
					.rawQuery(
							"select headPhoto from  CompanyContacts  where ServerID=?",
							new String[] { userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// If several contacts share the ServerID, the first row is used; the stored value
				// itself may be null.
				strRet = cursor.getString(cursor.getColumnIndex("headPhoto"));
			}
			cursor.close();
		}
		return strRet;
	}

	/**
	 * 获取待办消息列表
	 * 
	 * @param templateId
	 * @return 待办消息列表
	 */
	public List<govInfo> getMesList(String templateId) {
		List<govInfo> listRet = new ArrayList<govInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// No filter is applied, so every row in the table is returned, sorted by objid descending.
		Cursor queryCursor = dbUtil
				.rawQuery(
						"select appoid,objhttp,objtitle,orderID,orderType,username,success,objid from todomeslist order by objid desc",
						null);
		// The cursor starts before the first row, so the first moveToNext lands on row one and the
		// loop stops after the last row; an empty table yields an empty list.
		while (queryCursor.moveToNext()) {
			govInfo wflist = new govInfo();
			wflist.setObjid(queryCursor.getString(queryCursor
					.getColumnIndex("objid")));
			wflist.setObjhttp(queryCursor.getString(queryCursor
					.getColumnIndex("objhttp")));
			wflist.setObjtitle(queryCursor.getString(queryCursor
					.getColumnIndex("objtitle")));
			wflist.setOrderID(queryCursor.getString(queryCursor
					.getColumnIndex("orderID")));
			wflist.setOrderType(queryCursor.getString(queryCursor
					.getColumnIndex("orderType")));
			wflist.setUsername(queryCursor.getString(queryCursor
					.getColumnIndex("username")));
			wflist.setSuccess(queryCursor.getInt(queryCursor
					.getColumnIndex("success")));
			wflist.setAppoid(queryCursor.getString(queryCursor
					.getColumnIndex("appoid")));
			listRet.add(wflist);
		}
		queryCursor.close();
		return listRet;
	}

	/**
	 * 把待办消息列表插入到数据库表todomesList
	 * 
	 * @param gvInfo
	 * @param templateId
	 */
	public void insertIntoMesList(final List<govInfo> gvInfo,
			final String templateId) {
		if (gvInfo == null || gvInfo.size() <= 0) {
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(context);

		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			ContentValues contentValues = new ContentValues();

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for (int i = 0; i < gvInfo.size(); i++) {
					govInfo wflist = gvInfo.get(i);
					contentValues.clear();
					contentValues.put("objid", wflist.getObjid());
					contentValues.put("objhttp", wflist.getObjhttp());
					contentValues.put("objtitle", wflist.getObjtitle());
					contentValues.put("orderID", wflist.getOrderID());
					contentValues.put("orderType", wflist.getOrderType());
					contentValues.put("username", wflist.getUsername());
					contentValues.put("success", wflist.getSuccess());
					contentValues.put("appoid", wflist.getAppoid());
					// This is the same replace-by-key step as the workflow batch, keyed on objid:
					// an existing row with that objid is removed before the new one goes in, and
					// the last duplicate in the batch wins.
					dbwriter.delete("todomesList", "objid = ?",
							new String[] { wflist.getObjid() });
					dbwriter.insert("todomesList", null, contentValues);
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除待办消息
	 * 
	 * @param appid
	 */
	public void deleteMesFlow(String appid) {
		if (appid != null && !appid.equals("")) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			// The argument is matched against objid, the same key the batch insert replaces on; a
			// null or empty value deletes nothing.
			dbUtil.delete("todomesList", "objid=?", new String[] { appid });
		}
	}

	/**
	 * 清空待办消息列表
	 */
	public void emptyMesFLowList() {
		DBUtil dbUtil = DBUtil.getInstance(context);
		// With no selection, this targets every cached to-do message row.
		dbUtil.delete("todomesList", null, null);
	}

}
