package com.jh.c6.common.util;

import android.os.Environment;

public class SdUtil {

	/**
	 * This returns true only for MEDIA_MOUNTED. A read-only mount counts as not visible, the same
	 * as SdcardState.isVisible.
	 */
	public static boolean isSdVisible(){
		// 检查外部储存是否可以读写
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageWriteable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageWriteable = false;
		} else {
			// 不能写入
			mExternalStorageWriteable = false;
		}
		return mExternalStorageWriteable;
	}
	
}
