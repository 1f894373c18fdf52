package com.jh.common.upload;

/**
 * 一个文件上传的进度与结果（在主线程中调用）
 */
public interface UploadListener {

	void setUpAllSize(long allSize);

	void setUploadedSize(long uploadedSize);

	/**
	 * @param filePath
	 *            上传任务的标识（GUID，没有时为文件路径）
	 * @param uploadPath
	 *            上传后文件的下载地址
	 */
	void success(String filePath, String uploadPath);

	void failed(String filePath, Exception e);
}
