/*
 * Caches knowledge-base data locally in two tables: DBHelper.KnowledgeMapInfo for category nodes
 * and DBHelper.KnowledgeInfo for entries. Every query, delete and insert scopes rows by the value
 * of Configure.getSIGN(), stored in the userCode column. The insert methods build a DBUtil
 * transaction task that, for each item, deletes the row with the same key and then inserts the new
 * one, so caching again replaces rows instead of duplicating them. Entries are kept as a
 * serialized JSON string plus a few columns (type, read count, publish time in milliseconds) that
 * the read methods filter and sort on.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jh.c6.entity.KnowledgeInfo;
import com.jh.c6.entity.KnowledgeMapInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBHelper;
import com.jh.c6.util.DBUtil;
import com.jh.c6.util.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 知识库数据库服务
 */
public class KnowledgDBService {
	/**
	 * Log tag for the parse and serialize failures reported below.
	 */
	private static final String tag = "KnowledgDBService";

	/**
	 * 删除本地缓存的知识库MAP
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllKnowledgeMapInfo(Context context, String userCode) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete(DBHelper.KnowledgeMapInfo, " userCode=?",
				new String[] { String.valueOf(sign) });
	}

	/**
	 * 读取本地缓存的知识库MAP
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<KnowledgeMapInfo> getKnowledgeMapInfos(Context context,
			String userCode) {
		String sign = Configure.getSIGN();
		List<KnowledgeMapInfo> knowledgeMapInfoList = new ArrayList<KnowledgeMapInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.rawQuery("select * from "
				+ DBHelper.KnowledgeMapInfo + " where userCode=?",
				new String[] { String.valueOf(sign) });
		// Each row becomes a KnowledgeMapInfo with level, name, module name and node code; no
		// matching rows gives an empty list.
		if (cursor != null)
			while (cursor.moveToNext()) {
				KnowledgeMapInfo item = new KnowledgeMapInfo();
				item.setLever(cursor.getInt(cursor.getColumnIndex("lever")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setModuleName(cursor.getString(cursor
						.getColumnIndex("moduleName")));
				item.setNodeCode(cursor.getString(cursor
						.getColumnIndex("nodeCode")));
				knowledgeMapInfoList.add(item);
			}
		cursor.close();
		return knowledgeMapInfoList;
	}

	/**
	 * 缓存知识MAP
	 * 
	 * @param context
	 * @param knowledgeMapInfoList
	 * @param userCode
	 */
	public void insertKnowledgeMapInfos(Context context,
			final List<KnowledgeMapInfo> knowledgeMapInfoList,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// 插入数据
				ContentValues values = new ContentValues();
				String userCode = Configure.getSIGN();
				for (KnowledgeMapInfo knowledgeMapInfo : knowledgeMapInfoList) {
					values.clear();
					values.put("userCode", userCode);
					values.put("moduleName", knowledgeMapInfo.getModuleName());
					values.put("name", knowledgeMapInfo.getName());
					values.put("nodeCode", knowledgeMapInfo.getNodeCode());
					values.put("lever", knowledgeMapInfo.getLever());
					// Deleting the row with the same sign and node code before inserting makes
					// this an upsert: if the list holds a node code twice, only the last entry
					// remains.
					dbwriter.delete(DBHelper.KnowledgeMapInfo,
							"userCode = ? and nodeCode= ?", new String[] {
									userCode, knowledgeMapInfo.getNodeCode() });
					dbwriter.insert(DBHelper.KnowledgeMapInfo, null, values);
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除缓存的所有知识条目
	 * 
	 * @param context
	 * @param userCode
	 */
	public void removeAllKnowledgeInfos(Context context, String userCode) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete(DBHelper.KnowledgeInfo, " userCode=?",
				new String[] { String.valueOf(sign) });
	}

	/**
	 * 删除缓存的所有知识条目，可根据知识类型删除
	 * 
	 * @param context
	 * @param userCode
	 * @param knowledgeType
	 */
	public void removeAllKnowledgeInfos(Context context, String userCode,
			String knowledgeType) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = " userCode=?";
		String[] args = new String[] { String.valueOf(sign) };
		// With a null type the filter stays on sign alone, so this overload then deletes every
		// cached entry for the sign; otherwise only entries of that type go.
		if (knowledgeType != null) {
			sql += " and knowledgeType=?";
			args = new String[] { String.valueOf(sign), knowledgeType };
		}
		dbUtil.delete(DBHelper.KnowledgeInfo, sql, args);
	}

	/**
	 * 读取最大阅读数
	 * 
	 * @param context
	 * @param userCode
	 * @param KnowledgeType
	 * @return
	 */
	public int getMaxReadNumber(Context context, String userCode,
			String KnowledgeType) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// -1 is returned when the cursor is null or holds no row; an aggregate over no matching
		// entries still yields one row.
		int res = -1;
		String sql = "select Max(readNumber) max from "
				+ DBHelper.KnowledgeInfo
				+ " where userCode=? and KnowledgeType=?";
		// String.valueOf turns a null type into the text "null", which is then matched as a
		// literal value.
		Cursor cursor = dbUtil.rawQuery(sql, new String[] {
				String.valueOf(sign), String.valueOf(KnowledgeType) });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				res = cursor.getInt(cursor.getColumnIndex("max"));
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * 读取最小阅读数
	 * 
	 * @param context
	 * @param userCode
	 * @param KnowledgeType
	 * @return
	 */
	public int getMinReadNumber(Context context, String userCode,
			String KnowledgeType) {
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// Same result rules as getMaxReadNumber, using Min over the same rows.
		int res = -1;
		String sql = "select Min(readNumber) min from "
				+ DBHelper.KnowledgeInfo
				+ " where userCode=? and KnowledgeType=?";
		Cursor cursor = dbUtil.rawQuery(sql, new String[] {
				String.valueOf(sign), String.valueOf(KnowledgeType) });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				res = cursor.getInt(cursor.getColumnIndex("min"));
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * 读取缓存的知识条目
	 * 
	 * @param context
	 * @param userCode
	 * @param KnowledgeType
	 * @return
	 */
	public List<KnowledgeInfo> getKnowledgeInfos(Context context,
			String userCode, String KnowledgeType) {
		String sign = Configure.getSIGN();
		List<KnowledgeInfo> taskInfoList = new ArrayList<KnowledgeInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.KnowledgeInfo
				+ " where userCode=? and KnowledgeType=?";
		// Hot and recommended lists, matched without regard to case, sort by read count and break
		// ties by newest publish time; every other type sorts by publish time alone, which orders
		// numerically because inserts store it as milliseconds.
		if (KnowledgeType.equalsIgnoreCase("hot")
				|| KnowledgeType.equalsIgnoreCase("recommend")) {
			sql += " order by readNumber desc,publishTime desc";
		} else {
			sql += " order by publishTime desc";
		}
		Cursor cursor = dbUtil.rawQuery(sql, new String[] {
				String.valueOf(sign), KnowledgeType });
		if (cursor != null)
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				// Rows with no stored JSON are skipped; a row whose JSON fails to parse is logged
				// by title and skipped, so one bad entry does not drop the rest of the list.
				if (jsonString != null) {
					try {
						KnowledgeInfo item = (KnowledgeInfo) JSONUtil
								.parseForDB(jsonString, KnowledgeInfo.class);
						taskInfoList.add(item);
					} catch (POAException e) {
						Log.e(tag, "获取<"
								+ cursor.getString(cursor.getColumnIndex("title"))
								+ ">失败");
					}
				}
			}
		cursor.close();
		return taskInfoList;
	}

	/**
	 * 缓存知识条目
	 * 
	 * @param context
	 * @param knowledgeInfoList
	 * @param userCode
	 * @param knowledgeType
	 */
	public void insertKnowledgeInfos(Context context,
			final List<KnowledgeInfo> knowledgeInfoList,
			final String userCode, final String knowledgeType) {
		// A null list writes nothing; an empty list creates a task that inserts nothing.
		if (knowledgeInfoList != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					// 插入数据
					ContentValues values = new ContentValues();
					String userCode = Configure.getSIGN();
					for (KnowledgeInfo knowledgeInfo : knowledgeInfoList) {
						values.clear();
						values.put("userCode", userCode);
						values.put("knowledgeType", knowledgeType);
						values.put("knowledgeId", knowledgeInfo.getKnowledgeId());
						values.put("title", knowledgeInfo.getTitle());
						values.put("readNumber", knowledgeInfo.getReadNumber());
						// The publish time text is parsed with the pattern yyyy-MM-dd HH:mm:ss and
						// stored as epoch milliseconds; when getDateForString returns null, 0 is
						// stored, which places such entries last under publishTime desc.
						Date date = CommonUtil.getDateForString(knowledgeInfo.getPublishTime(),"yyyy-MM-dd HH:mm:ss");
						long time = 0;
						if(date != null){
							time = date.getTime();
						}
						values.put("publishTime", time);
						// If serializing fails, the row is still inserted, only without a
						// jsonString value, because values was cleared at the top of the loop.
						try {
							values.put("jsonString",
									JSONUtil.format(knowledgeInfo));
						} catch (POAException e) {
							Log.e(tag, "插入<" + knowledgeInfo.getTitle()
									+ ">数据有问题");
						}
						// The delete matches sign and knowledge id but not knowledgeType, so
						// caching an entry under one type removes its copy cached under any other
						// type for the same sign.
						dbwriter.delete(DBHelper.KnowledgeInfo,
								"userCode = ? and knowledgeId= ?", new String[] {
										userCode, knowledgeInfo.getKnowledgeId() });
						dbwriter.insert(DBHelper.KnowledgeInfo, null, values);
					}
				}
			};
			dbUtil.asynTranction(task);
		}
	}
}
