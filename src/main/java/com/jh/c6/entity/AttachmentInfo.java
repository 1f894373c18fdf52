/*
 * Holds one attachment's name, size text and preview bitmap for display.
 */
package com.jh.c6.entity;

import android.graphics.Bitmap;

public class AttachmentInfo {

	private String fiieName ;
	/**
	 * Size is held as text, so any number formatting is done before it is set.
	 */
	private String fileSize ;
	private Bitmap fileImage ;
	
	public String getFiieName() {
		return fiieName;
	}
	public void setFiieName(String fiieName) {
		this.fiieName = fiieName;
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
	/**
	 * Prints the Bitmap through its own toString, so the output shows an object reference, not
	 * pixel data.
	 */
	@Override
	public String toString() {
		return "AttachmentInfo [fiieName=" + fiieName + ", fileSize="
				+ fileSize + ", fileImage=" + fileImage + "]";
	}
	
	
	
}
