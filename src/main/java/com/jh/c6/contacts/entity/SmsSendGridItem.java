package com.jh.c6.contacts.entity;

/**
 * One cell of the SMS send tool grid: icon resource id and label.
 */
public class SmsSendGridItem {
	private int imageId;
	private String text;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
