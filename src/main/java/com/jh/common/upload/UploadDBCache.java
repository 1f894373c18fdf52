package com.jh.common.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.exception.JHException;

/**
 * 上传记录：每个上传（按GUID，没有时按文件路径）的状态和断点（下一片的上传地址、已上传的长度），
 * 未成功的上传再次开始时从断点续传
 */
public class UploadDBCache extends SQLiteOpenHelper {

	private static final int UPLOADING = 0;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;

	private static UploadDBCache instance;

	/** 断点 */
	public static class QueryResult {
		public String httpUrl;
		public long uploadedLen;
	}

	private UploadDBCache(Context context) {
		super(context, "jhupload.db", null, 1);
	}

	public static synchronized UploadDBCache getInstance(Context context) {
		if (instance == null) {
			instance = new UploadDBCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table upload (guid text, path text, url text, uploaded integer, state integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String where(String guid) {
		return TextUtils.isEmpty(guid) ? "guid is null and path = ?" : "guid = ?";
	}

	/**
	 * 开始一个上传：没有记录时登记；上次未成功且有断点时返回断点，否则返回null
	 */
	public synchronized QueryResult startUpload(String path, String guid) throws JHException {
		try {
			SQLiteDatabase db = getWritableDatabase();
			String key = TextUtils.isEmpty(guid) ? path : guid;
			Cursor c = db.query("upload", new String[] { "url", "uploaded", "state" }, where(guid),
					new String[] { key }, null, null, null);
			try {
				if (c.moveToFirst()) {
					if (c.getInt(2) != SUCCESS && !c.isNull(0)) {
						QueryResult r = new QueryResult();
						r.httpUrl = c.getString(0);
						r.uploadedLen = c.getLong(1);
						setState(db, guid, key, UPLOADING);
						return r;
					}
					ContentValues v = new ContentValues();
					v.putNull("url");
					v.put("uploaded", 0);
					v.put("state", UPLOADING);
					db.update("upload", v, where(guid), new String[] { key });
					return null;
				}
			} finally {
				c.close();
			}
			ContentValues v = new ContentValues();
			v.put("guid", TextUtils.isEmpty(guid) ? null : guid);
			v.put("path", path);
			v.put("uploaded", 0);
			v.put("state", UPLOADING);
			db.insert("upload", null, v);
			return null;
		} catch (RuntimeException e) {
			throw new JHException(e);
		}
	}

	/**
	 * 记录断点（只记录有GUID的上传）
	 */
	public synchronized void updateUploadProcess(String guid, String url, long uploaded) {
		if (TextUtils.isEmpty(guid)) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("url", url);
		v.put("uploaded", uploaded);
		getWritableDatabase().update("upload", v, where(guid), new String[] { guid });
	}

	public synchronized void setSuccess(String guid) {
		setState(getWritableDatabase(), guid, guid, SUCCESS);
	}

	public synchronized void setSuccessByPath(String path) {
		setState(getWritableDatabase(), null, path, SUCCESS);
	}

	public synchronized void setFailed(String guid) {
		setState(getWritableDatabase(), guid, guid, FAILED);
	}

	public synchronized void setFailedByPath(String path) {
		setState(getWritableDatabase(), null, path, FAILED);
	}

	private void setState(SQLiteDatabase db, String guid, String key, int state) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		db.update("upload", v, where(guid), new String[] { key });
	}
}
