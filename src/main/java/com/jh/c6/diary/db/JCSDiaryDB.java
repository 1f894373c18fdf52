package com.jh.c6.diary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;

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
}
