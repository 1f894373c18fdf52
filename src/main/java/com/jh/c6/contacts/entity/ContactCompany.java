/*
 * Extends ReturnContactMinInfo with a contact's department name and id, a main-department flag,
 * two head image strings and an order value, all held in plain fields with getters and setters.
 */
package com.jh.c6.contacts.entity;

public class ContactCompany extends ReturnContactMinInfo {
	private String departName;
	private String departId;
	/**
	 * This is an int, unlike the string fields beside it, so it reads 0 when never set.
	 */
	private int mainDep;
	private String headthumb;
	private String headpic;
	/**
	 * Kept as a String here, while ContactInfoNew and ContactsCompanyNew hold userOrder as an int,
	 * so moving values between them needs a conversion.
	 */
	private String userOrder;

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

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(String userOrder) {
		this.userOrder = userOrder;
	}

}
