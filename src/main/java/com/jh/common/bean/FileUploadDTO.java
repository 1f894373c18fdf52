package com.jh.common.bean;

/** 文件上传请求（UploadFile的参数fileDTO） */
public class FileUploadDTO {

	private FileDTO fileDTO;

	public void setFileDTO(FileDTO fileDTO) {
		this.fileDTO = fileDTO;
	}
}
