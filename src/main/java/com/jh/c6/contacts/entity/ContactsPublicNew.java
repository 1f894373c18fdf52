/*
 * Extends ReturnContactMinInfo with a list of group names, two head image strings and a company
 * name.
 */
package com.jh.c6.contacts.entity;

import java.util.List;

public class ContactsPublicNew extends ReturnContactMinInfo {
	/**
	 * The list is stored and returned as the same reference, so changes made through either side
	 * are shared. It stays null until set.
	 */
	private List<String> groupNames;
	private String headthumb;
	private String headpic;
	private String company;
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
