/*
 * Stores knowledge-map nodes and knowledge records in SQLite through DBUtil, with every statement
 * filtering or tagging rows by the value from Configure.getSIGN(). Knowledge records are written
 * as separate columns plus a jsonString copy of the whole object. getKnowledgeInfos rebuilds
 * objects from that jsonString alone, so the other columns serve only for filtering and sorting.
 * Both insert methods run inside a DBUtil transaction task and delete any row with the same key
 * before inserting, so inserting the same item again leaves a single row.
 */
package com.jh.c6.knowledge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.knowledge.entity.KnowledgeInfo;
import com.jh.c6.knowledge.entity.KnowledgeMapInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 知识的数据库服务类
 * </p>
 */
public class KnowledgDBService
{

	/** 日志TAG */
	private static final String	tag	= "KnowledgDBService";

	/**
	 * <p>
	 * 清空当前登录用户的地图
	 * </p>
	 */
	public void deleteAllKnowledgeMapInfo(Context context, String userCode)
	{
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		// Removes every map row stored under the current sign, across all modules.
		dbUtil.delete(DBHelper.KnowledgeMapInfo, " userCode='" + sign + "'", null);
	}

	/**
	 * <p>
	 * 获取当前登录用户的地图
	 * 
	 * @param userCode 登录用户的usercode
	 * @return 当前登录用户的地图
	 * </p>
	 */
	public List<KnowledgeMapInfo> getKnowledgeMapInfos(Context context, String userCode)
	{
		String sign = Configure.getSIGN();
		// 登录用户的地图
		List<KnowledgeMapInfo> knowledgeMapInfoList = new ArrayList<KnowledgeMapInfo>();

		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.rawQuery("select * from " + DBHelper.KnowledgeMapInfo
				+ " where userCode='" + sign + "'", null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				KnowledgeMapInfo knowledgeMapInfo = new KnowledgeMapInfo();
				// Columns are looked up by name for each row; lever, name, moduleName and nodeCode
				// are copied, while userCode is not.
				knowledgeMapInfo.setLever(cursor.getInt(cursor.getColumnIndex("lever")));
				knowledgeMapInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				knowledgeMapInfo.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
				knowledgeMapInfo.setNodeCode(cursor.getString(cursor.getColumnIndex("nodeCode")));
				knowledgeMapInfoList.add(knowledgeMapInfo);
			}
		}
		cursor.close();
		return knowledgeMapInfoList;
	}

	/**
	 * <p>
	 * 向数据库中添加地图
	 * 
	 * @param context 上下文
	 * @param knowledgeMapInfoList 地图数据
	 * @param userCode 当前登录用户
	 * </p>
	 */
	public void insertKnowledgeMapInfos(final Context context,
			final List<KnowledgeMapInfo> knowledgeMapInfoList, final String userCode)
	{
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask()
		{

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
			{
				ContentValues values = new ContentValues();
				String userCode = Configure.getSIGN();
				for (KnowledgeMapInfo knowledgeMapInfo : knowledgeMapInfoList)
				{
					// Clearing the reused ContentValues on each pass keeps one node's fields from
					// leaking into the next.
					values.clear();
					values.put("userCode", userCode);
					values.put("moduleName", knowledgeMapInfo.getModuleName());
					values.put("name", knowledgeMapInfo.getName());
					values.put("nodeCode", knowledgeMapInfo.getNodeCode());
					values.put("lever", knowledgeMapInfo.getLever());
					// Deleting by sign and nodeCode first turns the insert into a replace, so
					// sending a node again leaves one row for it.
					dbwriter.delete(DBHelper.KnowledgeMapInfo,
							"userCode = ? and nodeCode= ?", new String[]
							{ userCode, knowledgeMapInfo.getNodeCode() });
					dbwriter.insert(DBHelper.KnowledgeMapInfo, null, values);
				}
			}

		};
		dbUtil.asynTranction(task);// 开启异步执行插入数据库操作
	}

	/**
	 * <p>
	 * 删除数据库中当前登录用户所有知识数据
	 * </p>
	 */
	public void removeAllKnowledgeInfos(Context context, String userCode)
	{
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete(DBHelper.KnowledgeInfo, " userCode='" + sign + "'", null);
	}
	
	/**
	 * <p>
	 * 删除数据库中当前登录用户指定类型的知识数据
	 * 
	 * @param context 上下文环境
	 * @param userCode 当前用户
	 * @param type 知识类型
	 * </p>
	 */
	public void removeAllKnowledgeInfos(Context context, String userCode,String type)
	{
		String sign = Configure.getSIGN();
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = " userCode='" + sign + "'";
		// A null type leaves only the sign filter and deletes every knowledge type, like the
		// two-argument overload; a type such as hot limits the delete to that list.
		if(type!=null)
		{
			sql+=" and knowledgeType='"+type+"'";
		}
		dbUtil.delete(DBHelper.KnowledgeInfo, sql, null);
	}
	
	public int getMaxReadNumber(Context context, String userCode,String KnowledgeType)
	{
		String sign = Configure.getSIGN();
		// -1 is returned when the query gives no cursor or no row; otherwise the aggregate column
		// aliased as max is read.
		int max=-1;
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select Max(readNumber) max from " + DBHelper.KnowledgeInfo
				+ " where userCode='" + sign + "' and KnowledgeType='"+KnowledgeType+"'";
		Cursor cursor = dbUtil.rawQuery(sql,null);
		if (cursor != null)
		{
			if (cursor.moveToNext())
			{
			  max = cursor.getInt(cursor.getColumnIndex("max"));
			}
			cursor.close();
		}
		return max;
	}
	
	public int getMinReadNumber(Context context, String userCode,String KnowledgeType)
	{
		String sign = Configure.getSIGN();
		// Mirrors getMaxReadNumber, using Min and the alias min and again defaulting to -1.
		int min=-1;
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select Min(readNumber) min from " + DBHelper.KnowledgeInfo
				+ " where userCode='" + sign + "' and KnowledgeType='"+KnowledgeType+"'";
		Cursor cursor = dbUtil.rawQuery(sql,null);
		if (cursor != null)
		{
			if (cursor.moveToNext())
			{
			  min = cursor.getInt(cursor.getColumnIndex("min"));
			}
			cursor.close();
		}
		return min;
	}

	
	
	/**
	 * <p>
	 * 获取当前登录用户的知识数据
	 * </p>
	 */
	public List<KnowledgeInfo> getKnowledgeInfos(Context context, String userCode,String KnowledgeType)
	{
		String sign = Configure.getSIGN();
		List<KnowledgeInfo> knowledgeInfoList = new ArrayList<KnowledgeInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.KnowledgeInfo
				+ " where userCode='" + sign + "' and KnowledgeType='"+KnowledgeType;
		// equalsIgnoreCase makes hot, HOT or Hot choose popularity order: read count descending,
		// with ties broken by the newest publishTime. Any other type sorts newest first.
		// KnowledgeType must be non-null.
		if(KnowledgeType.equalsIgnoreCase("hot"))
		{
			sql+="' order by readNumber desc,publishTime desc";
		}else
		{
			sql+="' order by publishTime desc";
		}
		Cursor cursor = dbUtil.rawQuery(sql,null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Only jsonString is parsed. Rows stored without it, as insertKnowledgeInfos does
				// when formatting fails, are skipped silently; rows whose JSON fails to parse are
				// logged by title and skipped. The result can therefore be shorter than the row
				// count.
				String jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
				if (jsonString != null)
				{
					try
					{
						knowledgeInfoList.add(JSONUtil.parseForDB(jsonString,
								KnowledgeInfo.class));
					}
					catch (POAException e)
					{
						// 若知识的json字符串出现问题，则不予转化
						Log.e(tag,
								"获取<" + cursor.getString(cursor.getColumnIndex("title"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return knowledgeInfoList;
	}

	/**
	 * <p>
	 * 向数据库中加载数据
	 * </p>
	 */
	public void insertKnowledgeInfos(final Context context, final List<KnowledgeInfo> knowledgeInfoList,
			final String userCode,final String knowledgeType)
	{
		// A null list does nothing; an empty list still schedules a transaction that writes
		// nothing.
		if (knowledgeInfoList != null)
		{
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask task = new DBUtil.TranctionTask()
			{

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter)
				{
					ContentValues values = new ContentValues();
					String userCode = Configure.getSIGN();
					for (KnowledgeInfo knowledgeInfo : knowledgeInfoList)
					{
						// Clearing matters most here. If JSONUtil.format fails, the put is
						// skipped, and without the clear the previous record's jsonString would be
						// stored with this one.
						values.clear();
						values.put("userCode", userCode);
						values.put("knowledgeType", knowledgeType);
						values.put("knowledgeId", knowledgeInfo.getKnowledgeId());
						values.put("title", knowledgeInfo.getTitle());
						values.put("readNumber", knowledgeInfo.getReadNumber());
						values.put("publishTime", knowledgeInfo.getPublishTime());
						try
						{
							values.put("jsonString", JSONUtil.format(knowledgeInfo));
						}
						catch (POAException e)
						{
							// 若转化jsonString出现问题，则该条数据不带jsonString入库
							Log.e(tag, "插入<" + knowledgeInfo.getTitle() + ">数据有问题");
						}
						// The replace key includes knowledgeType, so one knowledge id can have one
						// row per list type, for example once under hot and once under another
						// type.
						dbwriter.delete(DBHelper.KnowledgeInfo,
								"userCode = ? and knowledgeId= ? and knowledgeType=?", new String[]
								{ userCode, knowledgeInfo.getKnowledgeId(),knowledgeType });
						dbwriter.insert(DBHelper.KnowledgeInfo, null, values);
					}
				}

			};
			dbUtil.asynTranction(task);// 开启异步执行插入数据库操作
		}
	}
}
