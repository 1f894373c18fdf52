package com.jh.common.bean;

/** 上传的一个文件分片：起始位置、文件总大小、BASE64的分片数据、文件名 */
public class FileDTO {

	private long StartPosition;

	private long FileSize;

	private boolean IsClient;

	private String FileDataFromPhone;

	private String UploadFileName;

	public void setStartPosition(long StartPosition) {
		this.StartPosition = StartPosition;
	}

	public void setFileSize(long FileSize) {
		this.FileSize = FileSize;
	}

	public void setIsClient(boolean IsClient) {
		this.IsClient = IsClient;
	}

	public void setFileDataFromPhone(String FileDataFromPhone) {
		this.FileDataFromPhone = FileDataFromPhone;
	}

	public void setUploadFileName(String UploadFileName) {
		this.UploadFileName = UploadFileName;
	}
}
