package com.jh.c6.common.util;

import android.os.Environment;

/**
 * sdcard拥有的状态
 * MEDIA_UNKNOWN
 * Unknown storage state, such as when a path isn't backed by known storage medium.
 * 
 * MEDIA_REMOVED
 * Storage state if the medium is not present.
 * 
 * MEDIA_UNMOUNTED
 * Storage state if the medium is present but not mounted.
 * 
 * MEDIA_CHECKING
 * Storage state if the medium is present and being disk-checked.
 * 
 * MEDIA_NOFS
 * Storage state if the medium is present but is blank or is using an unsupported filesystem.
 * 
 * MEDIA_MOUNTED
 * Storage state if the medium is present and mounted at its mount point with read/write access.
 * May have the extra flag MEDIA_MOUNTED_READ_ONLY if the UMS has mounted the medium with read-only access.
 * 
 * MEDIA_MOUNTED_READ_ONLY
 * Storage state if the medium is present and mounted at its mount point with read-only access.
 * 
 * MEDIA_SHARED
 * Storage state if the medium is present but a host is using it.
 * 
 * MEDIA_BAD_REMOVAL
 * Storage state if the medium was removed before it was unmounted, meaning there is a possibility of corrupt files.
 * 
 * MEDIA_UNMOUNTABLE
 * Storage state if the medium cannot be mounted, such as may happen if the file system is corrupt.
 */
public class SdcardState {
	/**
	 * 判断外部存储是否挂载为可读写
	 * @return
	 */
	public static boolean isVisible(){
		// 检查外部储存是否可以读写
		String state = Environment.getExternalStorageState();
		// Only a read-write mount returns true. MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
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
	
	/**
	 * 是否可读
	 * @return
	 */
	public static boolean canRead(){
		boolean externalStorageAvailable = false;
		String externalStorageState = Environment.getExternalStorageState();
		// Readable covers both a read-write and a read-only mount. Every other state, such as
		// removed or shared, gives false.
		if(Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)){
			externalStorageAvailable = true;
		}
		return externalStorageAvailable;
	}
	
	/**
	 * 是否可写
	 * @return
	 */
	public static boolean canWrite(){
		boolean externalStorageAvailable = false;
		String externalStorageState = Environment.getExternalStorageState();
		// Writable needs the full read-write mount. Read-only gives false here even though canRead
		// returns true.
		if(Environment.MEDIA_MOUNTED.equals(externalStorageState)){
			externalStorageAvailable = true;
		}
		return externalStorageAvailable;
	}
	
	
	
	
}
