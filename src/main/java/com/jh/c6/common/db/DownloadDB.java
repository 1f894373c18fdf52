package com.jh.c6.common.db;

import android.content.Context;

/**
 * 查询附件是否已下载(读取DownloadFileDB的下载记录)
 */
public class DownloadDB {

	/**
	 * 附件的本地路径, 未下载或文件已不存在时返回null
	 */
	public String getLocalpicPath(Context context, String serverPath) {
		return DownloadFileDB.getLocalpicPath(context, serverPath);
	}
}
