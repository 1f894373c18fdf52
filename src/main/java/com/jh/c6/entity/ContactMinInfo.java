/*
 * Light contact record for grouped lists: id, name, avatar thumbnail and photo paths, a selection
 * flag and two pinyin fields. It implements LetterView.IPY so a letter index can place each entry
 * by getTitle.
 */
package com.jh.c6.entity;

import com.jh.c6.activity.ContactSelectActivity;
import com.jh.c6.view.LetterView;

/**
 * 联系人实体类-用于分组每个人的数据Model
 * @ClassName: ContactMinInfo   
 */
public class ContactMinInfo implements LetterView.IPY{
	
	private String id ;
	private String name ;
	private String headThumb ;
	private String headPhoto ;
	/**
	 * Selection state lives on the instance and starts false, so a new object is unselected.
	 */
	private boolean isSelected ;
	private String pinYin_Name ;
	private String firstLetter_Name ;
	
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
	
	@Override
	public String getTitle() {
		return ContactSelectActivity.getAlpha(pinYin_Name);
	}
	
	
	
	
}
