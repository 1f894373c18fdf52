/*
 * Keeps two small lookup tables in the app database: PicDB maps a remote image path to a local
 * file path, and NoteOnLine stores an account, password and server address with the user ID they
 * resolved to. The PicDB methods go through the DBUtil instance. The NoteOnLine methods open a
 * DBHelper writer handle and release it, except getUserID, which opens a readable database and
 * closes the helper.
 */
package com.jh.c6.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;

import java.io.File;

public class CacheDB
{
	/**
	 * Adds a row without looking for an existing one, so the same httpPath can appear more than
	 * once; getLocalpicPath reads only the first match.
	 */
	public static void insertPic(Context context, String httpPath,
			String localPath)
	{
		ContentValues values = new ContentValues();
		values.put("httpPath", httpPath);
		values.put("localPath", localPath);
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.insert("PicDB", null, values);
	}

	/**
	 * Returns null when httpPath is null, when no row matches, or when the cached file is gone.
	 */
	public static String getLocalpicPath(Context context, String httpPath)
	{
		String localPath = null;
		if (httpPath != null)
		{
			DBUtil dbUtil = DBUtil.getInstance(context);
			Cursor cursor = dbUtil.query("PicDB", null, "httpPath = ?",
					new String[]
					{ httpPath }, null, null, null);
			
			
			if (!cursor.moveToFirst())
			{
				System.out.println("无数据..............");
			}
			else{
				localPath = cursor.getString(cursor.getColumnIndex("localPath"));	
				if(localPath!=null)
				{
					File file = new File(localPath);
					// A missing or zero-length file makes the entry stale: all rows for this
					// httpPath are deleted and null is returned, so the caller sees a cache miss.
					if(!file.exists() || file.length() <=0)
					{
						dbUtil.delete("PicDB", "httpPath = ?", new String[]{httpPath});
						localPath= null;
					}
				}
			}
			cursor.close();
		}
		return localPath;
	}
	
	public static void deletePic(Context context, String httpPath)
	{
		DBUtil dbutil = DBUtil.getInstance(context);
		dbutil.delete("PicDB", "httpPath = ?",
				new String[]
				{ httpPath });
	}
	
	/**
	 * Clears the whole PicDB table through the shared writer handle and always returns null; the
	 * handle is released only if it was open.
	 */
	public static String daletePic(Context context,String httpPath)
	{	
		DBHelper dbHelper=new DBHelper(context);
		SQLiteDatabase db = DBHelper.getWriterHandler(context);
		if (!db.isOpen())
		{
			System.out.println("数据库已经关闭...........................................");
		}
		else
		{
			db.delete("PicDB", null, null);
			DBHelper.release();
		}
		return null;
	}

	/**
	 * Returns the UserId of the first row matching all three values, or null when any argument is
	 * null, the handle is closed or nothing matches; once the handle is taken, it is released on
	 * each path.
	 */
	public static String IsCanNotOnLineLogin(Context context, String accout,
			String password, String ipaddress)
	{
		String IsCanLogin = null;
		if (accout == null || password == null || ipaddress == null)
		{
			return IsCanLogin;
		}
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = DBHelper.getWriterHandler(context);
		if (!db.isOpen())
		{
			System.out.println("数据库已经关闭...........................................");
			DBHelper.release();
			return IsCanLogin;
		}
		Cursor cursor = db.query("NoteOnLine", null,
				"Account = ? and Password =? and IpAddress =?", new String[]
				{ accout, password, ipaddress }, null, null, null);
		if (cursor.getCount() > 0)
		{
			boolean flag = cursor.moveToFirst();
			if (flag)
			{
				IsCanLogin = cursor.getString(cursor.getColumnIndex("UserId"));
			}
		}
		cursor.close();
		DBHelper.release();
		return IsCanLogin;
	}

	/**
	 * Same lookup as IsCanNotOnLineLogin, but through the helper's readable database, which is
	 * closed with the helper instead of through DBHelper.release.
	 */
	public static String getUserID(Context context, String accout,
			String password, String ipaddress)
	{
		String UserID = null;
		if (accout == null || password == null || ipaddress == null)
		{
			return UserID;
		}
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("NoteOnLine", null,
				"Account = ? and Password =? and IpAddress =?", new String[]
				{ accout, password, ipaddress }, null, null, null);
		if (cursor.moveToFirst())
		{
			UserID = cursor.getString(cursor.getColumnIndex("UserId"));
		}
		cursor.close();
		dbHelper.close();
		return UserID;
	}

	/**
	 * Inserts only when no row has this exact account, password and address; userID takes no part
	 * in the match, so an existing row keeps its old UserId.
	 */
	public static void addAccount(Context context, String accout,
			String password, String ipaddress, String userID)
	{
		if (accout == null || password == null || ipaddress == null)
		{
			return;
		}
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = DBHelper.getWriterHandler(context);
		Cursor cursor = db.query("NoteOnLine", null,
				"Account = ? and Password =? and IpAddress =?", new String[]
				{ accout, password, ipaddress }, null, null, null);
		if (!cursor.moveToFirst())
		{
			ContentValues values = new ContentValues();
			values.put("Account", accout);
			values.put("Password", password);
			values.put("IpAddress", ipaddress);
			values.put("UserId", userID);
			db.insert("NoteOnLine", null, values);
		}
		else
		{
			System.out.println("已经存在该帐号！");
		}
		cursor.close();
		DBHelper.release();
	}

}
