package com.jh.advertisement.utils;

import android.content.Context;

import com.jh.advertisement.db.AdvertisementDB;
import com.jh.common.cache.FileCache;

import java.io.File;

/**
 * 广告工具：缓存（数据库中的广告和下载的图片）与尺寸换算
 */
public class AdvertisementUtils {

	public static boolean hasAdvertiseCache(Context context) {
		return AdvertisementDB.hasAdvertisementDB(context);
	}

	/**
	 * 删除缓存的广告图片和广告数据
	 */
	public static void clearAdvertisementCache(Context context) {
		FileCache fileCache = new FileCache();
		for (String url : AdvertisementDB.getAdvertisementImageUrls(context)) {
			new File(fileCache.getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE)).delete();
		}
		AdvertisementDB.deleteAdvertisementInfos(context);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
