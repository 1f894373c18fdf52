/*
 * Carries a list of ContactInfoNew records for related persons on top of the fields inherited from
 * MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 返回相关人entity
 * 
 */
public class ReturnRelatedPeople extends MessagesInfo {
	
	/**
	 * The field is named realtedPeopleList, and its accessors use the same spelling.
	 */
	private List<ContactInfoNew> realtedPeopleList;

	public List<ContactInfoNew> getRealtedPeopleList() {
		return realtedPeopleList;
	}

	public void setRealtedPeopleList(List<ContactInfoNew> realtedPeopleList) {
		this.realtedPeopleList = realtedPeopleList;
	}


}
