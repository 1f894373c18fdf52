package com.jh.common.upload;

/**
 * 所有文件上传的进度与结果（在主线程中调用），按上传任务的标识（GUID，没有时为文件路径）区分
 */
public interface GlobalUploadListener {

	void setUpAllSize(String fileTag, long allSize);

	void setUploadedSize(String fileTag, long uploadedSize);

	void success(String fileTag, String uploadPath);

	void failed(String fileTag, Exception e);
}
