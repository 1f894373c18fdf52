package com.jh.c6.diary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.diary.entity.DiaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志数据库: the local diary tables (all, personal, not seen, attention, saved) that DBHelper
 * creates; every row carries the account it belongs to in belongId.
 */
public class JCSDiaryDB {

	private static final String[] DIARY_TABLES = { DBHelper.DIARYALL, DBHelper.DIARYPERSONAL,
			DBHelper.DIARYNOSEE, DBHelper.DIARYATTENTION, DBHelper.DIARYSAVE };

	/**
	 * 清空日志: removes the diaries of the account belongId from every diary table.
	 */
	public void emptyDiaryList(Context context, final String belongId) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.asynTranction(new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for (String table : DIARY_TABLES) {
					dbwriter.delete(table, "belongId = ?", new String[] { belongId });
				}
			}
		});
	}

	/**
	 * 日志类型(noSee, all, attention, save, personal)对应的表
	 */
	private static String table(String diaryType) {
		if ("noSee".equals(diaryType)) {
			return DBHelper.DIARYNOSEE;
		} else if ("all".equals(diaryType)) {
			return DBHelper.DIARYALL;
		} else if ("attention".equals(diaryType)) {
			return DBHelper.DIARYATTENTION;
		} else if ("save".equals(diaryType)) {
			return DBHelper.DIARYSAVE;
		}
		return DBHelper.DIARYPERSONAL;
	}

	private static ContentValues values(DiaryInfo info, String belongId) {
		ContentValues values = new ContentValues();
		values.put("dId", info.getdId());
		values.put("dTime", info.getdTime());
		values.put("dSubTime", info.getdSubTime());
		values.put("dContent", info.getdContent());
		values.put("dIdea", info.getdIdea());
		values.put("dTurn", info.getdTurn());
		values.put("dUserName", info.getdUserName());
		values.put("belongId", belongId);
		values.put("dSlave", info.getdSlaveList());
		values.put("headPhoto", info.getHeadPhoto());
		return values;
	}

	/**
	 * 保存日志列表到该类型的表(当前账号): 个人日志按日期替换(未写的日期没有dId), 其余按dId替换。
	 * 立即写入, 调用者随后可读到。
	 */
	public void insertDiary(Context context, List<DiaryInfo> diaryList, String diaryType) {
		if (diaryList == null) {
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(context);
		String table = table(diaryType);
		String belongId = Configure.getACCOUNTID();
		for (DiaryInfo info : diaryList) {
			if (table.equals(DBHelper.DIARYPERSONAL)) {
				dbUtil.delete(table, "belongId = ? and dTime = ?", new String[] { belongId, String.valueOf(info.getdTime()) });
			} else {
				dbUtil.delete(table, "belongId = ? and dId = ?", new String[] { belongId, String.valueOf(info.getdId()) });
			}
			dbUtil.insert(table, null, values(info, belongId));
		}
	}

	/**
	 * 保存刚提交的个人日志
	 */
	public void insertPersonalDiary(Context context, DiaryInfo info) {
		List<DiaryInfo> list = new ArrayList<DiaryInfo>();
		list.add(info);
		insertDiary(context, list, "personal");
	}

	/**
	 * 本地保存的该账号该类型日志, 个人日志按日期、其余按提交时间由新到旧
	 */
	public List<DiaryInfo> getMyDiaryList(Context context, String belongId, String diaryType) {
		List<DiaryInfo> list = new ArrayList<DiaryInfo>();
		String table = table(diaryType);
		String order = table.equals(DBHelper.DIARYPERSONAL) ? "dTime desc" : "dSubTime desc";
		Cursor cursor = DBUtil.getInstance(context).query(table, null, "belongId = ?",
				new String[] { String.valueOf(belongId) }, null, null, order);
		while (cursor.moveToNext()) {
			DiaryInfo info = new DiaryInfo();
			info.setdId(cursor.getString(cursor.getColumnIndex("dId")));
			info.setdTime(cursor.getString(cursor.getColumnIndex("dTime")));
			info.setdSubTime(cursor.getString(cursor.getColumnIndex("dSubTime")));
			info.setdContent(cursor.getString(cursor.getColumnIndex("dContent")));
			info.setdIdea(cursor.getString(cursor.getColumnIndex("dIdea")));
			info.setdTurn(cursor.getString(cursor.getColumnIndex("dTurn")));
			info.setdUserName(cursor.getString(cursor.getColumnIndex("dUserName")));
			info.setdSlaveList(cursor.getString(cursor.getColumnIndex("dSlave")));
			info.setHeadPhoto(cursor.getString(cursor.getColumnIndex("headPhoto")));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 本地保存的该类型日志的最大("max")或最小提交时间, 没有时为null
	 */
	public String getMaxOrMinDSubTime(Context context, String belongId, String diaryType, String maxOrMin) {
		String fn = "max".equals(maxOrMin) ? "max" : "min";
		Cursor cursor = DBUtil.getInstance(context).query(table(diaryType), new String[] { fn + "(dSubTime)" },
				"belongId = ?", new String[] { String.valueOf(belongId) }, null, null, null);
		String time = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return time;
	}

	/**
	 * 已阅的日志从未阅表中删除
	 */
	public void deleteNoSeeDiary(Context context, List<String> diaryIds) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		for (String dId : diaryIds) {
			dbUtil.delete(DBHelper.DIARYNOSEE, "belongId = ? and dId = ?",
					new String[] { Configure.getACCOUNTID(), String.valueOf(dId) });
		}
	}

	/**
	 * 移除收藏的日志
	 */
	public void deleteDiarySave(Context context, String dId) {
		DBUtil.getInstance(context).delete(DBHelper.DIARYSAVE, "belongId = ? and dId = ?",
				new String[] { Configure.getACCOUNTID(), String.valueOf(dId) });
	}

	/**
	 * 批示后更新各表中该日志的批示
	 */
	public void updateDiaryIdea(Context context, String dId, String dIdea) {
		update(context, dId, "dIdea", dIdea);
	}

	/**
	 * 转发后更新各表中该日志的转发
	 */
	public void updateDiaryTrunIdea(Context context, String dId, String dTurn) {
		update(context, dId, "dTurn", dTurn);
	}

	private void update(Context context, String dId, String column, String value) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put(column, value);
		for (String table : DIARY_TABLES) {
			dbUtil.update(table, values, "dId = ?", new String[] { String.valueOf(dId) });
		}
	}
}
