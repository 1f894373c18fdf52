/*
 * Static helpers that store the portal home screen in four local SQLite tables (PortalDB,
 * PortaModulelDB, PicNewsDB and TextNewsDB) and read it back into entity objects. Every method
 * gets the shared DBUtil through getInstance(context). The list savers put their inserts in a
 * DBUtil.TranctionTask and pass it to asynTranction, while the single-item savers, the readers and
 * the deletes call DBUtil directly. Module and news rows are linked only by the portId and
 * moduleId strings the caller passes in, so a read finds them again only when it passes the same
 * ids. emptyPortalDB clears all four tables.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.entity.ModuleListInfo;
import com.jh.c6.entity.PicNewsInfo;
import com.jh.c6.entity.PortalInfoEst;
import com.jh.c6.entity.TextNewsInfo;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门户内容
 */
public class PortalDB {

	/**
	 * 查找图片的网络URL是否缓存到本地
	 * 
	 * @param imagePath
	 * @return 返回本地的缓存地址，null为没有找到
	 */
	public static String isHasLocalPath(Context context, String imagePath) {

		// Stays null unless some PicNewsDB row has exactly this pUrl; when several rows match,
		// only the first row's pLocalUrl is returned.
		String localPath = null;

		DBUtil db = DBUtil.getInstance(context);
		Cursor c = db.query("PicNewsDB", null, "pUrl"
				+ " = ?", new String[] { imagePath }, null, null, null);
		boolean isHas = c.moveToFirst();
		if (isHas) {
			localPath = c.getString(c.getColumnIndex("pLocalUrl"));
			System.out.println("local : " + localPath);
		}
		c.close();
		return localPath;
	}

	/**
	 * Inserts one PortalDB row per portal and deletes no earlier rows first, so saving the same
	 * list twice adds each pId again.
	 */
	public static void savePortal(Context context,
			final List<PortalInfoEst> portalInfoList) {
		DBUtil db = DBUtil.getInstance(context);
		DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
			ContentValues value;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {

				// Runs inside excuteTranction with the writer that DBUtil supplies; portalInfoList
				// is the caller's list, captured by reference rather than copied.
				for (PortalInfoEst portalInfo : portalInfoList) {
					value = new ContentValues();
					value.put("pId", portalInfo.getpId());
					value.put("pName", portalInfo.getpName());
					value.put("isDefault",
							portalInfo.getIsDefault());
					dbwriter.insert("PortalDB", null, value);
					value = null;
				}

			}

		};
		db.asynTranction(tranctionTask);
	}

	/**
	 * Returns null when userID is null. Otherwise it returns a new list of every row in PortalDB,
	 * since userID is not used in the query. An empty table gives an empty list, not null.
	 */
	public static List<PortalInfoEst> getPortInfosList(Context context, String userID) {
		List<PortalInfoEst> portalInfoList = null;
		if (userID != null) {
			portalInfoList = new ArrayList<PortalInfoEst>();
			/** 获取门户列表 */
			Cursor c = DBUtil.getInstance(context).rawQuery("select * from PortalDB", null);
			// count is only printed; an empty cursor makes moveToNext return false at once, so the
			// loop never runs.
			int count = c.getCount();
			System.out.println("count+" + count);
			while (c.moveToNext()) {
				PortalInfoEst portalInfo = new PortalInfoEst();
				portalInfo.setpId(c.getString(c.getColumnIndex("pId")));
				portalInfo.setpName(c.getString(c.getColumnIndex("pName")));
				portalInfo.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
				portalInfoList.add(portalInfo);
			}
			c.close();
		}
		return portalInfoList;
	}

	/**
	 * 保存门户的模块信息
	 * 
	 * @param context
	 * @param moduleInfos
	 * @param portId
	 */
	public static void saveModule(Context context, final List<ModuleListInfo> moduleInfos,
			final String portId) {
		DBUtil db = DBUtil.getInstance(context);
		DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
			ContentValues value;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Every module row gets the same portId, and getModuleLists later filters on that
				// value.
				for (ModuleListInfo mInfo : moduleInfos) {
					value = new ContentValues();
					value.put("moduleId", mInfo.getModuleId());
					value.put("moduleName", mInfo.getModuleName());
					value.put("isImage", mInfo.getIsImage());
					value.put("portId", portId);
					dbwriter.insert("PortaModulelDB", null, value);
					value = null;
				}

			}

		};
		db.asynTranction(tranctionTask);
	}

	/**
	 * Returns the modules stored under portId, sorted by the id column in ascending order; when
	 * nothing matches it returns an empty list, not null.
	 */
	public static List<ModuleListInfo> getModuleLists(Context context, String portId) {
		List<ModuleListInfo> moduleInfos = new ArrayList<ModuleListInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor c = dbUtil.query("PortaModulelDB", new String[] {
				"moduleId", "moduleName", "isImage" },
				"portId" + "=?", new String[] { portId }, null, null,
				"id" + " ASC");
		while (c.moveToNext()) {
			ModuleListInfo moduleInfo = new ModuleListInfo();
			moduleInfo.setIsImage(c.getInt(c.getColumnIndex("isImage")));
			moduleInfo.setModuleId(c.getString(c.getColumnIndex("moduleId")));
			moduleInfo.setModuleName(c.getString(c.getColumnIndex("moduleName")));
			moduleInfos.add(moduleInfo);
		}
		c.close();
		return moduleInfos;
	}

	/**
	 * Inserts one picture item by calling DBUtil.insert directly instead of queuing a task. Unlike
	 * the list overload, it stores pLocalUrl but no pId, and this pLocalUrl is what isHasLocalPath
	 * returns for a matching pUrl.
	 */
	public static void savePicNews(Context context, PicNewsInfo picNewsInfo, String portalId,
			String moduleId) {
		DBUtil db = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("pUrl", picNewsInfo.getpUrl());
		values.put("pTitle", picNewsInfo.getpTitle());
		values.put("pHtmlUrl", picNewsInfo.getpHtmlUrl());
		values.put("pLocalUrl", picNewsInfo.getpLocalUrl());
		values.put("pDateTime", picNewsInfo.getpDateTime());
		values.put("portId", portalId);
		values.put("moduleId", moduleId);
		db.insert("PicNewsDB", null, values);
	}

	// 插入订阅图片新闻数据
	public static void savePicNews(Context context,
			final List<PicNewsInfo> picNewsInfoList, final String portalId,
			final String moduleId) {
		// An empty list returns before DBUtil is fetched, so no task is queued; a null list throws
		// a NullPointerException here.
		if (picNewsInfoList.size() == 0) {
			return;
		}
		DBUtil db = DBUtil.getInstance(context);
		DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
			// One ContentValues is shared by the whole loop and cleared on each pass, so no column
			// from the previous item carries over into the next row. This overload writes pId but
			// not pLocalUrl.
			ContentValues values = new ContentValues();
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for (PicNewsInfo picNewsInfo : picNewsInfoList) {
					values.clear();
					values.put("pUrl", picNewsInfo.getpUrl());
					values.put("pId", picNewsInfo.getpId());
					values.put("pTitle", picNewsInfo.getpTitle());
					values.put("pHtmlUrl",
							picNewsInfo.getpHtmlUrl());
					values.put("pDateTime",
							picNewsInfo.getpDateTime());
					values.put("portId", portalId);
					values.put("moduleId", moduleId);
					dbwriter.insert("PicNewsDB", null, values);

				}

			}

		};
		db.asynTranction(tranctionTask);
	}

	/**
	 * 获取訂閱图片新聞
	 * 
	 * @param context
	 * @return
	 */

	public static List<PicNewsInfo> getPicNewsList(Context context,
			String portalId, String moduleId) {

		DBUtil dbUtil = DBUtil.getInstance(context);
		List<PicNewsInfo> picNewsInfos = new ArrayList<PicNewsInfo>();
		// limitStr becomes "0,6", meaning offset 0 and at most 6 rows, so only the six rows that
		// sort first for the portal are returned.
		int limit = 6;
		String limitStr = "0," + limit;
		// Rows are filtered by portId alone and sorted on pDateTime as stored text, so
		// newest-first holds only when the stored format sorts by character order, such as
		// YYYY-MM-DD HH:MM:SS.
		Cursor c = dbUtil.query("PicNewsDB", null,
				"portId" + " = ? ", new String[] { portalId }, null,
				null, "pDateTime" + " " + "desc", limitStr);
		while (c.moveToNext()) {
			PicNewsInfo picNewsInfo = new PicNewsInfo();
			picNewsInfo.setpDateTime(c.getString(c
					.getColumnIndex("pDateTime")));
			picNewsInfo.setpHtmlUrl(c.getString(c
					.getColumnIndex("pHtmlUrl")));
			picNewsInfo.setpTitle(c.getString(c
					.getColumnIndex("pTitle")));
			picNewsInfo.setpUrl(c.getString(c
					.getColumnIndex("pUrl")));
			// pLocalUrl is not copied into the returned objects.
			picNewsInfo.setpId(c.getString(c.getColumnIndex("pId")));
			picNewsInfos.add(picNewsInfo);
		}
		c.close();
		return picNewsInfos;

	}

	// 插入文字新闻数据
	public static void saveTextNews(Context context,
			final List<TextNewsInfo> textNewsInfoList, final String portalId,
			final String moduleId) {
		// Unlike savePicNews, an empty list still queues a transaction, which then inserts
		// nothing.
		DBUtil db = DBUtil.getInstance(context);
		DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
			ContentValues values = new ContentValues();
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for (TextNewsInfo textInfoNews : textNewsInfoList) {
					values.clear();
					values.put("tTitle", textInfoNews.gettTitle());
					values.put("tId", textInfoNews.gettId());
					values.put("tChannel",
							textInfoNews.gettChannel());
					values.put("tColumn",
							textInfoNews.gettColumn());
					values.put("tHtmlUrl",
							textInfoNews.gettHtmlUrl());
					values.put("tDateTime",
							textInfoNews.gettDateTime());
					values.put("portId", portalId);
					values.put("moduleId", moduleId);
					// Rows are appended as they are; no existing row with the same tId is removed
					// first.
					dbwriter.insert("TextNewsDB", null, values);
				}

			}

		};
		db.asynTranction(tranctionTask);
	}

	/**
	 * Single-row form of the list overload, writing the same eight columns with one direct
	 * DBUtil.insert.
	 */
	public static void saveTextNews(Context context,
			TextNewsInfo textNewsInfo, final String portalId,
			final String moduleId) {

		DBUtil db = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("tTitle", textNewsInfo.gettTitle());
		values.put("tId", textNewsInfo.gettId());
		values.put("tChannel", textNewsInfo.gettChannel());
		values.put("tColumn", textNewsInfo.gettColumn());
		values.put("tHtmlUrl", textNewsInfo.gettHtmlUrl());
		values.put("tDateTime", textNewsInfo.gettDateTime());
		values.put("portId", portalId);
		values.put("moduleId", moduleId);
		db.insert("TextNewsDB", null, values);
	}

	/**
	 * 获取訂閱文字新聞
	 * 
	 * @param context
	 * @return
	 */
	public static List<TextNewsInfo> getTextNewsList(Context context,
			String portalId, String moduleId) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		List<TextNewsInfo> textNewsInfos = new ArrayList<TextNewsInfo>();
		// A row must match both portId and moduleId. Sorting applies SQLite's date() and then
		// time() to tdatetime (SQLite column names ignore case), so values need a form those
		// functions parse, such as YYYY-MM-DD HH:MM:SS. Any other value gives NULL in both keys,
		// and the order among such rows is not defined.
		Cursor c = dbUtil.query("TextNewsDB", null,
				"portId" + " = ? and " + "moduleId" + "=?",
				new String[] { portalId, moduleId }, null, null,
				"date(tdatetime) desc,time(tdatetime) desc");

		while (c.moveToNext()) {
			Configure.PrintLn("tDateTime:"+ c.getString(c
					.getColumnIndex("tDateTime")));
			TextNewsInfo textNewsInfo = new TextNewsInfo();
			textNewsInfo.settChannel(c.getString(c
					.getColumnIndex("tChannel")));
			textNewsInfo.settId(c.getString(c
					.getColumnIndex("tId")));
			textNewsInfo.settColumn(c.getString(c
					.getColumnIndex("tColumn")));
			textNewsInfo.settDateTime(c.getString(c
					.getColumnIndex("tDateTime")));
			textNewsInfo.settHtmlUrl(c.getString(c
					.getColumnIndex("tHtmlUrl")));
			textNewsInfo.settTitle(c.getString(c
					.getColumnIndex("tTitle")));
			textNewsInfos.add(textNewsInfo);
		}
		c.close();
		return textNewsInfos;
	}

	/**
	 * 删除数据库中的全部文字新闻
	 * 
	 * @param context
	 */
	public static void DeleteTextNewsDB(Context context) {
		// A null where clause deletes every row in TextNewsDB, whatever its portal or module.
		DBUtil.getInstance(context).delete("TextNewsDB", null,
				null);
	}

	/**
	 * 删除数据库中对应的订阅文字新闻
	 * 
	 * @param context
	 * @param NewsId
	 */
	public static void DeleteTextNewsDBById(Context context, String NewsId) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		// Deletes every row whose tId equals NewsId, across all portals and modules.
		dbUtil.delete("TextNewsDB", "tId" + " = ? ",
				new String[] { NewsId });
	}

	/**
	 * 清空门户相关的数据
	 * 
	 * @param context
	 */
	public static void emptyPortalDB(Context context) {
		// The four deletes run one after another as separate statements, with no transaction
		// around them.
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("PortalDB", null, null);
		dbUtil.delete("TextNewsDB", null, null);
		dbUtil.delete("PicNewsDB", null, null);
		dbUtil.delete("PortaModulelDB", null, null);
	}
}
