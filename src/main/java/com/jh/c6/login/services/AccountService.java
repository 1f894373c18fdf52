/*
 * Keeps the local login memory in the SQLite table Account, one row per account with Account,
 * Password and Time columns. Each method gets its handle from DBHelper.getReaderHandler, writes
 * included, and ends by calling DBHelper.release. saveAcoont stores the account and password but
 * never Time, and updateTime only changes an existing row. getAccontInfo picks the row with the
 * highest Time, so a flow saves the account first and then sets its time to have it returned as
 * the last login.
 */
package com.jh.c6.login.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.Base64Util;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.login.entity.AccontInfo;

import java.io.UnsupportedEncodingException;

public class AccountService {

	// 获取上次登录的日期
	public static String getLastTime(String account, Context context) {
		String time = null;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase sqliteDatabase = DBHelper
				.getReaderHandler(context);
		Cursor cursor = sqliteDatabase.query("Account", new String[] { "Time" },
				"Account = ?", new String[] { account }, null, null, null);
		// time stays null when no row matches the account or its Time is null.
		boolean b = cursor.moveToFirst();
		if (b) {
			time = cursor.getString(cursor.getColumnIndex("Time"));
		}
		cursor.close();
		DBHelper.release();
		return time;
	}

	// 保存用户名和密码
	public static void saveAcoont(String account, String password,
			Context context) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase sqliteDatabase = DBHelper
				.getReaderHandler(context);
		Cursor cursor = sqliteDatabase.query("Account", new String[] { "Time" },
				"Account = ?", new String[] { account }, null, null, null);
		ContentValues values = new ContentValues();
		// The password is stored Base64-encoded, e.g. "abc" becomes "YWJj"; getAccontInfo decodes
		// it back.
		String value = Base64Util.encode(password.getBytes());
		values.put("Account", account);
		values.put("Password", value);
		// The earlier query only decides between insert and update; an existing row keeps its Time
		// because values does not contain it.
		boolean b = cursor.moveToFirst();
		if (!b) {
			sqliteDatabase.insert("Account", null, values);
		} else {
			sqliteDatabase.update("Account", values, "Account = ?",
					new String[] { account });
		}
		cursor.close();
		DBHelper.release();
	}

	// 获取上一次登录的用户名
	public static AccontInfo getAccontInfo(Context context) {
		AccontInfo accontInfo = null;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase sqliteDatabase = DBHelper
				.getReaderHandler(context);
		Cursor cursor = sqliteDatabase.query("Account", null, null, null, null,
				null, "Time DESC");
		if (cursor.moveToFirst()) {
			accontInfo = new AccontInfo();
			accontInfo.setAccount(cursor.getString(cursor
					.getColumnIndex("Account")));
			try {
				String pass = cursor.getString(cursor.getColumnIndex("Password"));
				// If UTF-8 is unsupported the password stays unset while account and time are
				// still filled.
				accontInfo.setPassword(new String(Base64Util.decode(pass),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			accontInfo.setTime(cursor.getString(cursor.getColumnIndex("Time")));
		}
		cursor.close();
		DBHelper.release();
		return accontInfo;
	}

	public static void updateTime(String account, String loginTime, Context context) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase sqliteDatabase = DBHelper.getReaderHandler(context);
		ContentValues values = new ContentValues();
		values.put("Time", loginTime);
		// For an account never stored by saveAcoont, no row matches, nothing changes and nothing
		// is inserted.
		sqliteDatabase.update("Account", values, "Account =?", new String[] { account });
		DBHelper.release();
	}

}
