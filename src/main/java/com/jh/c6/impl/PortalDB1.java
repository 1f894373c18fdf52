/*
 * A ContentProvider that exposes the TextNewsDB table under the authority
 * com.jh.jhcs.impl.PortalDB, so other components can insert, query and delete text-news rows
 * through a content Uri. onCreate builds a DBHelper, and each later call opens a database handle
 * through it. Whatever Uri arrives, every operation works on TextNewsDB; the UriMatcher result
 * only decides whether a log line is printed. update changes nothing and returns 0, and getType
 * returns null.
 */
package com.jh.c6.impl;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jh.c6.util.DBHelper;

public class PortalDB1  extends ContentProvider {

	//主机
    private static final String AUTHORITY = "com.jh.jhcs.impl.PortalDB";
    /**
     * Set in onCreate, which the system calls before any other method of the provider.
     */
    private DBHelper dbHelper;
    private static final int saveNews = 1;
    private static final int queryNews = 2;
    private static final int deleteNews = 3;
        
         //查找
    private static  UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
    	sUriMatcher.addURI(AUTHORITY,"TextNewsDB",saveNews);
    	sUriMatcher.addURI(AUTHORITY,"TextNewsDB",queryNews);
    	sUriMatcher.addURI(AUTHORITY,"TextNewsDB",deleteNews);
    }
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		 switch (sUriMatcher.match(uri)) {
         case saveNews:
         	System.out.println("开始删除");
                   break;

         default:
                   break;
         }
         //数据库引用
         SQLiteDatabase db = dbHelper.getReaderHandler(getContext());
                  
         int count = db.delete("TextNewsDB", selection, selectionArgs);
        
         // The helper is released and this handle closed after each delete, so every call opens
         // its own handle.
         dbHelper.release();
         db.close();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		 switch (sUriMatcher.match(uri)) {
         case saveNews:
         	System.out.println("开始插入");
                   break;

         default:
                   break;
         }
                  
         SQLiteDatabase db = dbHelper.getReaderHandler(getContext());
         
         // SQLiteDatabase.insert returns -1 on failure, and the returned Uri then ends in /-1
         // rather than a real row id.
         long rowId = db.insert("TextNewsDB", null, values);
         Uri noteUri = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/TextNewsDB"), rowId);
         
         dbHelper.release();
         db.close();
         return noteUri; 
	}

	@Override
	 public boolean onCreate() {
          dbHelper = new DBHelper(getContext());
          return true;
    }
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
	
		switch (sUriMatcher.match(uri)) {
		case queryNews:
        	System.out.println("开始查询");
                  break;

        default:
                  break;
		}
                 
		SQLiteDatabase db = dbHelper.getReaderHandler(getContext());
         
		Cursor c = db.query("TextNewsDB", projection, selection, selectionArgs, null, null, sortOrder);
         
		// The handle is left open here because the returned cursor still reads from it; the caller
		// has to close the cursor.
		return c;
	
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
