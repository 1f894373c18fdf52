/*
 * Company address-book contact that adds a department name and id, a main-department flag, a sort
 * value and avatar thumbnail and picture paths to ReturnContactMinInfo.
 */
package com.jh.c6.entity;

/**
 * 个人通讯录基本联系人信息
 */
public class ContactCompany extends ReturnContactMinInfo{
	private String departName;
	private String departId;
	/**
	 * An int flag; what each value means comes from the data source.
	 */
	private int mainDep;
	/**
	 * A String here, while ContactInfoNew and ContactsCompanyNew hold userOrder as an int, so
	 * copying between them needs parsing.
	 */
	private String userOrder; 
	private String headthumb;
	private String headpic;
	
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
