/*
 * Holds one attachment's name, size and icon bitmap as plain fields with getters and setters; the
 * size is kept as text rather than a number, and toString joins all three.
 */
package com.jh.c6.common.entity;

import android.graphics.Bitmap;

/**
 * 描述：附件 
 */
public class AttachmentInfo {

	private String fileName; // 附件名称

	private	 String fileSize;  // 附件大小
	
	private Bitmap  fileImage; // 附件图标

	/**
	 * The name is read and written only through getFiieName and setFiieName.
	 */
	public String getFiieName() {
		return fileName;
	}

	public void setFiieName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public Bitmap getFileImage() {
		return fileImage;
	}

	public void setFileImage(Bitmap fileImage) {
		this.fileImage = fileImage;
	}

	@Override
	public String toString() {
		return "AttachmentInfo [fiieName=" + fileName + ", fileSize=" + fileSize
				+ ", fileImage=" + fileImage + "]";
	}

	
	
	
}
