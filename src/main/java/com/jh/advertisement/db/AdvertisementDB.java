package com.jh.advertisement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.c6.common.util.DBExcutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvertisementDB {
	/** 将广告插入表 */
	public static void insertAdvertisement(Context context, AdvertiseBean advertiseitem) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("advertiseId", advertiseitem.getId());
		insertValues.put("advertiseContent", advertiseitem.getCommercialCode());
		insertValues.put("advertiseImageUrl", advertiseitem.getIconAddress());
		insertValues.put("advertiseUrl", advertiseitem.getHttpUrl());
		// Times are stored as epoch milliseconds. A null begin or end time throws here, before any
		// row is written.
		insertValues.put("advertiseStartTime", advertiseitem.getBeginTime().getTime());
		insertValues.put("advertiseStopTime", advertiseitem.getEndTime().getTime());
		// The table has no key, so inserting the same advert twice gives two rows.
		AdvertisementDBHelper.getExcutor(context).insert(AdvertisementDBHelper.AdvertisementDBName, null, insertValues);
	}

	/** 得到开始时间早于begintime且结束时间晚于endtime的广告信息 */
	public static List<AdvertiseBean> getAdvertisementInfos(Context context, Date begintime, Date endtime) {
		List<AdvertiseBean> AdvertisementInfos = new ArrayList<AdvertiseBean>();
		DBExcutor dbUtil = AdvertisementDBHelper.getExcutor(context);
		// Both bounds are strict. A row with start 1000 and stop 2000 matches when 1500 is passed
		// for both, but not when 1000 or 2000 is passed.
		Cursor c = dbUtil.query(AdvertisementDBHelper.AdvertisementDBName, null, "advertiseStartTime<" + begintime.getTime()
				+ " AND advertiseStopTime>" + endtime.getTime(), null, null, null, null);
		while (c.moveToNext()) {
			AdvertiseBean advertiseBean = new AdvertiseBean();
			advertiseBean.setId(c.getString(c.getColumnIndex("advertiseId")));
			advertiseBean.setCommercialCode(c.getString(c.getColumnIndex("advertiseContent")));
			advertiseBean.setIconAddress(c.getString(c.getColumnIndex("advertiseImageUrl")));
			advertiseBean.setHttpUrl(c.getString(c.getColumnIndex("advertiseUrl")));
			long begin_time = c.getLong(c.getColumnIndex("advertiseStartTime"));
			long end_time = c.getLong(c.getColumnIndex("advertiseStopTime"));
			advertiseBean.setBeginTime(new Date(begin_time));
			advertiseBean.setEndTime(new Date(end_time));
			AdvertisementInfos.add(advertiseBean);
		}
		// The cursor is closed only after a full read. An exception while reading leaves it open.
		c.close();
		return AdvertisementInfos;
	}

	/** 判断数据表中是否有数据 */
	public static boolean hasAdvertisementDB(Context context) {
		boolean hasDB = false;
		DBExcutor dbUtil = AdvertisementDBHelper.getExcutor(context);
		Cursor c = dbUtil.query(AdvertisementDBHelper.AdvertisementDBName, null, null, null, null, null, null);
		// False on an empty table.
		hasDB = c.moveToFirst();
		c.close();
		return hasDB;
	}

	/** 获取广告图片url */
	public static List<String> getAdvertisementImageUrls(Context context) {
		List<String> AdvertiseImageUrls = new ArrayList<String>();
		DBExcutor dbUtil = AdvertisementDBHelper.getExcutor(context);
		Cursor c = dbUtil.query(AdvertisementDBHelper.AdvertisementDBName, null, null, null, null, null, null);
		while (c.moveToNext()) {
			String ImageUrl = c.getString(c.getColumnIndex("advertiseImageUrl"));
			// Rows with a null image url are skipped, so the list can be shorter than the row
			// count.
			if (ImageUrl != null) {
				AdvertiseImageUrls.add(ImageUrl);
			}
		}
		c.close();
		return AdvertiseImageUrls;
	}

	/** 删除所有广告信息 */
	public static void deleteAdvertisementInfos(Context context) {
		// A null where clause deletes every row.
		AdvertisementDBHelper.getExcutor(context).delete(AdvertisementDBHelper.AdvertisementDBName, null, null);
	}
}
