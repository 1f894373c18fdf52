/*
 * Holds a lightweight contact: id, name, two head image strings, a selection flag and pinyin
 * search keys, each with a getter and setter. Like ContactInfoNew, it implements LetterView.IPY
 * and takes its index letter from ContactSelectActivity.getAlpha applied to the pinyin name, so
 * both kinds can be indexed by letter the same way.
 */
package com.jh.c6.contacts.entity;

import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.view.LetterView;

public class ContactMinInfo implements LetterView.IPY {
	private String id;
	private String name;
	private String headThumb;
	private String headPhoto;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean isSelected;
	/**
	 * 拼音
	 */
	private String pinYin_Name;
	private String firstLetter_Name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadThumb() {
		return headThumb;
	}
	public void setHeadThumb(String headThumb) {
		this.headThumb = headThumb;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getPinYin_Name() {
		return pinYin_Name;
	}
	public void setPinYin_Name(String pinYin_Name) {
		this.pinYin_Name = pinYin_Name;
	}
	public String getFirstLetter_Name() {
		return firstLetter_Name;
	}
	public void setFirstLetter_Name(String firstLetter_Name) {
		this.firstLetter_Name = firstLetter_Name;
	}
	/**
	 * Uses pinYin_Name, not name, so an entry whose pinyin was never set passes null to getAlpha.
	 */
	@Override
	public String getTitle() {
		return ContactSelectActivity.getAlpha(this.pinYin_Name);
	}

}
