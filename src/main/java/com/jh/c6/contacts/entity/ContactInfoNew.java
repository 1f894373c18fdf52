/*
 * Models one entry of the contacts lists, either a person or, when the name is empty, a group row.
 * It carries identity, phone numbers, pinyin search keys, selection and fold state, and a
 * department level. Tag sorts the entry into the company, public, own or customer category through
 * the isX checks. lever gives the department depth tested by isTopDepartment and
 * isSecondDepartment. getTitle passes the pinyin name to ContactSelectActivity.getAlpha to supply
 * the index letter that LetterView.IPY requires.
 */
package com.jh.c6.contacts.entity;

import android.text.TextUtils;

import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.view.LetterView;

import java.io.Serializable;

/**
 * 本系统联系人Info
 *
 */
public class ContactInfoNew implements Serializable, LetterView.IPY, Cloneable {
	/** 公司 */
	public static final int COMPANY = 0;
	/** 公共 */
	public static final int PUBLIC = 1;
	/** 个人 */
	public static final int OWN = 2;
	/** 客户 */
	public static final int CUSTOMER = 3;

	private String ID;
	private String name;
	private String displayName;
	private String displayDepartId; //被查看用户的部门ID
	private String duty;// 职务
	private String birthday;// 生日
	private String company;
	/**
	 * Also takes 3 for CUSTOMER. isCompany, isPublic, isOwn and isCustomer compare it with the
	 * literals 0 to 3 rather than with the constants, so the two must stay in step.
	 */
	private int Tag;// 公司：0 公共：1 个人：2

	/**
	 * 拼音
	 */
	private String pinYin_Name;
	/**
	 * isContain searches this field with contains, so it must be non-null whenever isContain is
	 * called.
	 */
	private String firstLetter_Name;
	/**
	 * 电话
	 */
	private String mobile;// 手机号
	private String phone;// 固定电话
	private String homePhone;// 住宅电话

	private boolean isChecked; // 是否已选中
	private boolean collected;// 是否已收藏
	private int hasRead; // 是否已读

	/**
	 * Department depth: isTopDepartment treats 1 or less, including the default 0, as top level,
	 * and isSecondDepartment matches exactly 2.
	 */
	private int lever;
	/**0:是部门名称 ，1，2：顶级部门 3：子部门：4：顶级部门名称为一个公司的名称 用于判断显示  **/
	private int isShowing;
	private boolean isFold;//用于判断是否展开

	private String nickName;
	//user级别信息
	private String leverStr;
	private String userMail;
	private String thirdId;
	private int mainDep;
	private String headthumb;
	private String headpic;
	private String signName;

	private int userOrder;

	private boolean usual;//判断常用联系人是否在当前联系人列表里面。

	/**
	 * Every entry starts folded and not marked usual. All other fields keep Java defaults (null,
	 * 0, false), so Tag is 0 and the entry counts as a company contact until setTag is called.
	 */
	public ContactInfoNew() {
		isFold=true;
		usual=false;
	}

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
	 * True when any one of the mobile, landline or home number is non-empty. TextUtils.isEmpty
	 * treats null and "" alike, so an unset number counts as absent.
	 */
	public boolean hasPhone() {
		return !TextUtils.isEmpty(getMobile()) || !TextUtils.isEmpty(getPhone()) || !TextUtils.isEmpty(getHomePhone());
	}

	/**
	 * Only the mobile number counts here. A contact with just a landline has hasPhone true but
	 * canSMS false.
	 */
	public boolean canSMS() {
		return !TextUtils.isEmpty(getMobile());
	}

	/**
	 * Joins the non-empty numbers in mobile, landline, home order, appending a comma after each
	 * one and then trimming the last comma. For example, mobile "139" and home "88" give "139,88",
	 * and a contact with no numbers gives "".
	 */
	public String getPhones() {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(getMobile())) {
			sb.append(getMobile() + ",");
		}
		if (!TextUtils.isEmpty(getPhone())) {
			sb.append(getPhone() + ",");
		}
		if (!TextUtils.isEmpty(getHomePhone())) {
			sb.append(getHomePhone() + ",");
		}
		// The guard stops deleteCharAt from running on an empty buffer, where index -1 would
		// throw.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * A null or empty name marks a group row. isContact is the exact negation, so each entry is
	 * one or the other.
	 */
	public boolean isGroup() {
		return name == null || name.equals("");
	}

	public boolean isContact() {
		return name != null && !name.equals("");
	}


	/**
	 * Matches when the keyword occurs in the pinyin name, in the upper-cased name, or in the
	 * first-letter string. The keyword itself is not upper-cased, so it only matches the name if
	 * the caller passes it in upper case. The pinyin name, the name and the first-letter string
	 * must all be non-null, or this throws NullPointerException.
	 */
	public boolean isContain(String keyWorkd) {
		return getPinYin_Name().startsWith(keyWorkd)||getName().toUpperCase().startsWith(keyWorkd)
				||getPinYin_Name().contains(keyWorkd)||getName().toUpperCase().contains(keyWorkd)||getFirstLetter_Name().contains(keyWorkd);
	}
	
	@Override
	public String getTitle() {
		return ContactSelectActivity.getAlpha(this.pinYin_Name);
	}
	public boolean isCompany() {
		return Tag == 0;
	}
	public boolean isPublic() {
		return Tag == 1;
	}
	public boolean isOwn() {
		return Tag == 2;
	}
	public boolean isCustomer() {
		return Tag == 3;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}
	/**
	 * Shallow copy from Object.clone, which is allowed because the class implements Cloneable.
	 * Every field is a String or a primitive, so the copy's state can then be changed through its
	 * own setters without touching the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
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

	public boolean isTopDepartment(){
		return getLever()<=1;
	}
	public boolean isSecondDepartment(){
		return getLever() == 2;
	}
}
