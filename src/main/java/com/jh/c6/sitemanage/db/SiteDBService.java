/*
 * Keeps each user's frequently used customer names in the local table "myCustomer" through DBUtil.
 * getMyCustomer reads the names for one userCode. insertMyCustomer writes a list of names inside a
 * task that is passed to asynTranction.
 */
package com.jh.c6.sitemanage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteDBService {

	/**
	 *  查询常用的客户
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<String> getMyCustomer(Context context,String userCode){
		List<String> myCustomer = new ArrayList<String>();
		// A null userCode skips the database and yields an empty list.
		if(userCode!=null){
			DBUtil dbUtil = DBUtil.getInstance(context);
			String[] cStrings = {"customerName"};
			Cursor cursor = dbUtil.query("myCustomer", cStrings, "userCode = ?", new String[]{userCode}, null, null, null);
			if (cursor!=null) {
				while (cursor.moveToNext()) {
					myCustomer.add(cursor.getString(cursor.getColumnIndex("customerName")));
				}
			}
			cursor.close();
		}
		return myCustomer;
	}
	
	/**
	 *  保存常用的客户列表
	 */
	public void insertMyCustomer(Context context,final List<String> customers,final String userCode){
		if(userCode!=null){
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask t = new DBUtil.TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues values = new ContentValues();
					for (String customer : customers) {
						values.clear();
						values.put("userCode", userCode);
						values.put("customerName", customer);
						// Deleting before inserting leaves one row per user and customer, so
						// saving "X" twice still stores "X" once.
						dbwriter.delete("myCustomer", "userCode = ? and customerName= ?", new String[]{userCode,customer});
						dbwriter.insert("myCustomer", null, values);
					}
					
				}
			};
			// The task receives the writer and inserts every name in the list; a null userCode
			// skips the work entirely.
			dbUtil.asynTranction(t);
		}
		
	}
}
