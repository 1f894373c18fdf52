/*
 * Keeps a list of customer names per user code in the myCustomer table. insertMyCustomer writes
 * the names through a DBUtil transaction task, and getMyCustomer reads them back as plain strings.
 * Both methods skip the database when userCode is null.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteDBService {

	public  List<String> getMyCustomer(Context context, String userCode) {
		List<String> customerList = new ArrayList<String>();
		// A null userCode gives an empty list, never null.
		if (userCode != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			String[] cStrings = { "customerName" };
			Cursor cursor = dbUtil.query("myCustomer", cStrings,
					"userCode" + " = ?", new String[] { userCode },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				customerList.add(cursor.getString(cursor
						.getColumnIndex("customerName")));
			}
			cursor.close();
		}
		return customerList;
	}

	/**
	 * 插入我的客戶信息
	 * @param context
	 * @param customers
	 * @param userCode
	 */
	public  void insertMyCustomer(Context context,
			final List<String> customers, final String userCode) {
		if (userCode != null) {
			DBUtil db = DBUtil.getInstance(context);
			DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues values = new ContentValues();
					for (String customer : customers) {
						values.clear();
						values.put("userCode", userCode);
						values.put("customerName", customer);
						// Deleting any existing row with the same userCode and customerName just
						// before the insert keeps one row per pair. For example, saving [A, A], or
						// saving [A] twice, still leaves a single A row.
						dbwriter.delete("myCustomer", "userCode"+" = ? and "+ "customerName"+ "= ?",
								new String[] { userCode, customer });
						dbwriter.insert("myCustomer", null, values);
					}
				}
			};
			db.asynTranction(tranctionTask);
		}
	}

}
