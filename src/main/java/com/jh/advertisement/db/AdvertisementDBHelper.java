package com.jh.advertisement.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.c6.common.util.DBExcutor;

/**
 * All callers share one DBExcutor over a single writable database, opened on the first getExcutor
 * call.
 */
class AdvertisementDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "advertisement.db";
	private static final int DATABASE_VERSION = 1;
	public static final String AdvertisementDBName = "advertisement";
	private static Context appContext;
	private static volatile DBExcutor excutor = null;

	private AdvertisementDBHelper(Context context) {
		super(context, "advertisement.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key. Start and stop times are bigint epoch milliseconds.
		String advertisementDBNameSql = "CREATE TABLE IF NOT EXISTS advertisement (advertiseId varchar(100),advertiseContent varchar(100),advertiseImageUrl varchar(50),advertiseUrl varchar(50),advertiseStartTime bigint,advertiseStopTime bigint);";
		try {
			db.execSQL(advertisementDBNameSql);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// 得到数据库的工具类对象
	public static DBExcutor getExcutor(Context context) {
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		} else {
			// Checked again under the lock, so concurrent first calls open only one database.
			synchronized (appContext) {
				if (excutor == null) {
					excutor = new DBExcutor(new AdvertisementDBHelper(appContext).getWritableDatabase());
				}
				return excutor;
			}
		}
	}
}
