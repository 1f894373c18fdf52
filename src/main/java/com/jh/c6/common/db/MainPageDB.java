/*
 * Stores and reads a user's home-page module grid in the DBHelper.MainPage table, one row per
 * module keyed by userId. insertModule replaces the user's stored list and writes the new rows
 * through a DBUtil transaction task, numbering them by list position; getModuleList reads them
 * back in that order and rebuilds MainPageGridItem objects; deleteModule clears the user's rows.
 * All three return without touching the database when the user id is null.
 */
package com.jh.c6.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块管理
 */

public class MainPageDB {
	
	/**
	 * 插入MainPage数据(模块列表)
	 * @param mContext
	 * @param userId
	 * @param items
	 */
	public static void insertModule(final Context mContext,final String userId,final List<MainPageGridItem> items){
		// Without a user id the rows could not be keyed, so the call does nothing.
		if(userId == null){
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		dbUtil.rawQuery( "delete from "+ DBHelper.MainPage + " where userId=?", new String[]{userId}).close();
		dbUtil.delete(DBHelper.MainPage, "userId=?", new String[]{userId});
		// The user's old rows are removed before this task is handed over, so the list written
		// below replaces the stored one instead of adding to it.
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			private ContentValues contentValues;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for(int i = 0;i < items.size();i ++){
					 contentValues = new ContentValues();
					 contentValues.put("userId", userId);
					 contentValues.put("moduleName", items.get(i).getItemName());
					 contentValues.put("imageUrl", items.get(i).getItemImageUrl());
					 // The package name is stored in the httpUrl column, and getModuleList reads
					 // that column back through setHttpUrl.
					 contentValues.put("httpUrl", items.get(i).getPackageName());
					 contentValues.put("isDynamicAdd", items.get(i).isDynamicAdd() ? 1 : 0);
					 contentValues.put("isSystem", items.get(i).isSystem() ? 1 : 0);
					 contentValues.put("ischecked", items.get(i).getIsChecked());
					 // orderId is the one-based list position: items at index 0, 1, 2 get 1, 2, 3,
					 // and getModuleList sorts by it to return the same order.
					 contentValues.put("orderId", i + 1);
					 dbwriter.insert(DBHelper.MainPage, null, contentValues);
					 contentValues = null;
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * 获取所有的模块列表
	 * @param mContext
	 * @param userId
	 * @return
	 */
	public static List<MainPageGridItem> getModuleList(final Context mContext,final String userId, boolean isAll){
		List<MainPageGridItem> items = new ArrayList<MainPageGridItem>();
		if(userId == null){
			return items;
		}
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		Cursor cursor;
		if(isAll)
		 cursor = dbUtil.rawQuery("select * from " + DBHelper.MainPage + " where userId=? order by orderId", new String[]{userId});
		else
		 cursor = dbUtil.rawQuery("select * from " + DBHelper.MainPage + " where userId=? order by orderId" , new String[]{userId});
		while(cursor.moveToNext()){
			MainPageGridItem item = new MainPageGridItem();
			item.setItemName(cursor.getString(cursor.getColumnIndex("moduleName")));
			item.setItemImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
			item.setHttpUrl(cursor.getString(cursor.getColumnIndex("httpUrl")));
			// Flags are stored as 1 or 0; any other stored value reads back as false.
			item.setDynamicAdd((cursor.getInt(cursor.getColumnIndex("isDynamicAdd")) == 1? true:false));
			item.setSystem((cursor.getInt(cursor.getColumnIndex("isSystem")) == 1? true:false));
			item.setIsChecked((cursor.getInt(cursor.getColumnIndex("ischecked"))));
			items.add(item);
		}
		cursor.close();
		return items;
	}
	
	/**
	 * 删除模块列表
	 * @param mContext
	 * @param userid
	 */
	public static void deleteModule(final Context mContext,final String userid){
		if(userid != null){
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			dbUtil.delete(DBHelper.MainPage, "userId=?", new String[]{userid});
		}
	}
	
}
