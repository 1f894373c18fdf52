/*
 * Public address-book contact from search, adding a company name, avatar picture and thumbnail
 * paths, and a list of group names to ReturnContactMinInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 公共通讯录seach--
 * 获取公有其它联系人信息
 */
public class ContactsPublicNew extends ReturnContactMinInfo{
	
	private String company ;
	private String headpic ;
	/**
	 * Stays null until set, since no empty list is created here, so check for null before
	 * iterating.
	 */
	private List<String> groupNames ;
	private String headthumb ;
	
	public List<String> getGroupNames() {
		return groupNames;
	}
	public void setGroupNames(List<String> groupNames) {
		this.groupNames = groupNames;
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
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	
	
}
