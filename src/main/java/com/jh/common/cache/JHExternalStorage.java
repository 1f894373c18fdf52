package com.jh.common.cache;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储（SD卡）的状态
 */
public class JHExternalStorage {

	/** 剩余空间低于此值（字节）时视为已满 **/
	private static final long MIN_FREE = 10L * 1024 * 1024;

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isVisible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡是否可写
	 */
	public static boolean canWrite() {
		File dir = Environment.getExternalStorageDirectory();
		return dir != null && dir.canWrite();
	}

	/**
	 * SD卡剩余空间是否不足
	 */
	public static boolean isFull() {
		File dir = Environment.getExternalStorageDirectory();
		return dir == null || dir.getUsableSpace() < MIN_FREE;
	}
}
