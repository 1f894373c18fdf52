/*
 * Contact model for the letter-indexed list. One object stands for either a person or a
 * group/department row, told apart only by whether name is empty. Tag records which address book
 * the entry came from, and lever gives department depth. pinYin_Name drives both search in
 * isContain and the section letter from getTitle. clone is Object's field-by-field copy, and since
 * every field is a String or a primitive, the copy shares only immutable values.
 */
package com.jh.c6.entity;

import android.text.TextUtils;

import com.jh.c6.activity.ContactSelectActivity;
import com.jh.c6.view.LetterView;

import java.io.Serializable;

/**
 * 联系人实体类
 */
public class ContactInfoNew implements Serializable, LetterView.IPY ,Cloneable{
	/**
	 * Values stored in Tag and tested by isCompany, isPublic, isOwn and isCustomer. Tag's int
	 * default is 0, so a new object reads as COMPANY until setTag is called.
	 */
	public static final int COMPANY = 0, PUBLIC = 1, OWN = 2, CUSTOMER = 3;

	/**
	 * These fields share one declaration and all start null.
	 */
	private String ID, name, duty, phone, mobile, pinYin_Name,
			firstLetter_Name, displayName, company, birthday, nickName, signName;
	private String displayDepartId; 
	/**
	 * lever of 1 or less counts as a top department and 2 as a second-level one; isShowing is an
	 * int flag.
	 */
	private int lever, isShowing, Tag;
	private int hasRead; // 审批待办判断是否阅读
	private boolean isChecked; // 是否选中状态
	private boolean collected; // 是否收藏
	/**
	 * A new object has isFold true until setFold(false) is called; usual starts false.
	 */
	private boolean isFold = true, usual = false;
	private String leverStr; 
	private String userMail;
	private String thirdId;
	private int mainDep;
	private String headthumb;
	private String headpic;
	private String homePhone;
	/**
	 * An int here; ContactCompany holds the same name as a String.
	 */
	private int userOrder;// 排序值
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getTag() {
		return Tag;
	}

	/**
	 * Values other than the four constants make all four is* checks return false.
	 */
	public void setTag(int tag) {
		Tag = tag;
	}

	public int getLever() {
		return lever;
	}

	public void setLever(int lever) {
		this.lever = lever;
	}


	public int getIsShowing() {
		return isShowing;
	}

	public void setIsShowing(int isShowing) {
		this.isShowing = isShowing;
	}

	public boolean isFold() {
		return isFold;
	}

	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}

	public String getDisplayDepartId() {
		return displayDepartId;
	}

	public void setDisplayDepartId(String displayDepartId) {
		this.displayDepartId = displayDepartId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLeverStr() {
		return leverStr;
	}

	public void setLeverStr(String leverStr) {
		this.leverStr = leverStr;
	}

	public String getUserMail() {
		return userMail;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public int getMainDep() {
		return mainDep;
	}

	public void setMainDep(int mainDep) {
		this.mainDep = mainDep;
	}

	public String getHeadthumb() {
		return headthumb;
	}

	public void setHeadthumb(String headthumb) {
		this.headthumb = headthumb;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	
	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	/**
	 * 本人是否拥有电话
	 * @return
	 */
	public boolean hasPhone() {
		// True when any of mobile, phone or home phone is non-empty. TextUtils.isEmpty treats null
		// and a zero-length string the same way.
		return (!TextUtils.isEmpty(getMobile())) || (!TextUtils.isEmpty(getPhone())) || (!TextUtils.isEmpty(getHomePhone()));
	}

	/**
	 * 本人是否拥有短信
	 * @return
	 */
	public boolean canSMS() {
		// Only the mobile number counts, so a contact with just a phone or home phone gets false.
		return !TextUtils.isEmpty(getMobile());
	}
	
	/**
	 * Joins the non-empty numbers in the order mobile, phone, home phone, separated by commas. For
	 * example, mobile "123" and home phone "456" give "123,456".
	 */
	public String getPhones() {
		StringBuffer phones = new StringBuffer();
		if(!TextUtils.isEmpty(getMobile())){
			phones.append(getMobile() + ",");
		}
		if(!TextUtils.isEmpty(getPhone())){
			phones.append(getPhone() + ",");
		}
		if(!TextUtils.isEmpty(getHomePhone())){
			phones.append(getHomePhone() + ",");
		}
		// Each number is appended with a trailing comma, so the last comma is removed here. The
		// guard matters: with no numbers the buffer is empty, and deleteCharAt(-1) would throw
		// StringIndexOutOfBoundsException.
		if(phones.length() > 0){
			phones.deleteCharAt(phones.length() - 1);
		}
		return phones.toString();
	}
	
	public boolean isGroup() {
		// A null or empty name means a group row; isContact returns the exact opposite.
		return name == null || name.equals("");
	}
	
	public boolean isContact() {
		return name != null && !name.equals("");
	}
		
	public boolean isContain(String searchText) {
		// Only name is upper-cased. pinYin_Name and firstLetter_Name are compared as stored, so
		// searchText must use the case those fields hold. A null name or pinYin_Name throws
		// NullPointerException. firstLetter_Name is read only when every earlier test fails.
		return getPinYin_Name().startsWith(searchText)
				|| getName().toUpperCase().startsWith(searchText)
				|| getPinYin_Name().contains(searchText)
				|| getName().toUpperCase().contains(searchText)
				|| getFirstLetter_Name().contains(searchText);
	}

	@Override
	public String getTitle() {
		// The section letter comes from ContactSelectActivity.getAlpha applied to pinYin_Name, so
		// it changes whenever setPinYin_Name does.
		return ContactSelectActivity.getAlpha(pinYin_Name);
	}

	public boolean isCompany() {
		return Tag == COMPANY;
	}
	
	public boolean isPublic() {
		return Tag == PUBLIC;
	}
	
	public boolean isOwn() {
		return Tag == OWN;
	}
	
	public boolean isCustomer() {
		return Tag == CUSTOMER;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(int userOrder) {
		this.userOrder = userOrder;
	}

	public boolean isUsual() {
		return usual;
	}

	public void setUsual(boolean usual) {
		this.usual = usual;
	}

	/** 是否为头级部门 */
	public boolean isTopDepartment() {
		// Any lever of 1 or less counts, so 0 and negative values are top departments too.
		return lever <= 1;
	}
	
	/** 是否为二级部门 */
	public boolean isSecondDepartment() {
		// True only for exactly 2; lever 3 or deeper matches neither this nor isTopDepartment.
		return lever == 2;
	}

}
