/*
 * A ContentProvider over the TextNewsDB table. query, insert and delete act on that table whatever
 * URI is passed, update does nothing and returns 0, and getType returns null. Each working call
 * takes a handle from DBHelper.getReaderHandler, runs one statement, then calls DBHelper.release
 * and closes the handle.
 */
package com.jh.c6.portal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jh.c6.common.util.DBHelper;

/**
 * 		文本新闻表的ContentProvider
 * */
public class PortalDB1 extends ContentProvider{
	
	private DBHelper dbHelper;
	
	private static final String AUTHORITY = "com.jh.jhcs.impl.PortalDB";

	private static final int saveNews = 1;
	private static final int queryNews = 2;
	private static final int deleteNews = 3;
	
	/**
	 * All three codes register the same path "TextNewsDB", and the methods below ignore the URI,
	 * so the codes select nothing.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		sUriMatcher.addURI(AUTHORITY, "TextNewsDB", PortalDB1.saveNews);
		sUriMatcher.addURI(AUTHORITY, "TextNewsDB", PortalDB1.queryNews);
		sUriMatcher.addURI(AUTHORITY, "TextNewsDB", PortalDB1.deleteNews);
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());     //初始化操作
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = DBHelper.getReaderHandler(getContext());
		Cursor cursor = db.query("TextNewsDB", projection, selection, selectionArgs, null, null, sortOrder);
		// getCount makes the cursor run its query and fill its window before the database is
		// closed on the next lines.
		cursor.getCount();
		DBHelper.release();
		db.close();
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = DBHelper.getReaderHandler(getContext());
		long id = db.insert("TextNewsDB", null, values);
		// The returned URI is the table URI with the new row id appended; row id 5 gives
		// ".../TextNewsDB/5". If the insert fails, insert returns -1 and the URI ends in "/-1".
		Uri noteUri = ContentUris.withAppendedId(Uri.parse("content://com.jh.jhcs.impl.PortalDB/" + "TextNewsDB"), id);
		DBHelper.release();
		db.close();
		return noteUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = DBHelper.getReaderHandler(getContext());
		int count = db.delete("TextNewsDB", selection, selectionArgs);
		DBHelper.release();
		db.close();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
}
