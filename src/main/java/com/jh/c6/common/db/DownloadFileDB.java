package com.jh.c6.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载附件的记录(downAttachment表): 服务器路径 -> 本地路径, 按账户(belongId)区分
 */
public class DownloadFileDB {

	/**
	 * 记录下载完成的附件(同一账户同一服务器路径只保留一条)
	 */
	public static void insertPic(Context context, String serverPath,
			String localPath, String belongId) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete(DBHelper.DownAttachment, "serverPath = ? and belongId = ?",
				new String[] { serverPath, belongId });
		ContentValues values = new ContentValues();
		values.put("serverPath", serverPath);
		values.put("loacalPath", localPath);
		values.put("belongId", belongId);
		dbUtil.insert(DBHelper.DownAttachment, null, values);
	}

	/**
	 * 当前账户下载过的附件的本地路径, 没有记录或文件已不存在时返回null
	 */
	public static String getLocalpicPath(Context context, String serverPath) {
		if (serverPath == null) {
			return null;
		}
		String belongId = Configure.getACCOUNTID();
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor;
		if (belongId == null) {
			cursor = dbUtil.query(DBHelper.DownAttachment, new String[] { "loacalPath" },
					"serverPath = ?", new String[] { serverPath }, null, null, "ID desc");
		} else {
			cursor = dbUtil.query(DBHelper.DownAttachment, new String[] { "loacalPath" },
					"serverPath = ? and belongId = ?", new String[] { serverPath, belongId },
					null, null, "ID desc");
		}
		String localPath = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				localPath = cursor.getString(0);
			}
			cursor.close();
		}
		if (localPath != null && !new File(localPath).exists()) {
			dbUtil.delete(DBHelper.DownAttachment, "loacalPath = ?", new String[] { localPath });
			localPath = null;
		}
		return localPath;
	}

	/**
	 * 删除本地路径为localPath的下载记录
	 */
	public void deletePath(Context context, String localPath, String belongId) {
		DBUtil.getInstance(context).delete(DBHelper.DownAttachment,
				"loacalPath = ? and belongId = ?", new String[] { localPath, belongId });
	}

	/**
	 * 账户下载完成的所有附件的本地路径(新下载的在前)
	 */
	public List<String> getDownloadPath(Context context, String belongId) {
		List<String> paths = new ArrayList<String>();
		if (belongId == null) {
			return paths;
		}
		Cursor cursor = DBUtil.getInstance(context).query(DBHelper.DownAttachment,
				new String[] { "loacalPath" }, "belongId = ?", new String[] { belongId },
				null, null, "ID desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}
}
