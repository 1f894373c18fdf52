package com.jh.common.download;

/**
 * 下载进度与结果的回调（在下载线程中调用）
 */
public interface DownloadListener {

	/**
	 * 文件总大小（字节），未知时为-1
	 */
	void setDownAllSize(float downLoadAllSize);

	/**
	 * 已下载大小（字节）
	 */
	void setDownloadedSize(float downloadedSize);

	/**
	 * 下载成功
	 */
	void success(String srcUrl, String saveLocation);

	/**
	 * 下载失败
	 */
	void failed(String srcUrl, Exception ex);
}
