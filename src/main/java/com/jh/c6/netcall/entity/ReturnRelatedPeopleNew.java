/*
 * Response holder that getRelatedPeopleNew fills by parsing the server reply, holding the list of
 * contacts related to the call identified there by id.
 */
package com.jh.c6.netcall.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.List;

/**
 * 相关联系人 属性
 */
public class ReturnRelatedPeopleNew extends MessagesInfo {

	private List<ContactInfoNew> realtedPeopleList;

	public List<ContactInfoNew> getRealtedPeopleList() {
		return realtedPeopleList;
	}

	public void setRealtedPeopleList(List<ContactInfoNew> realtedPeopleList) {
		this.realtedPeopleList = realtedPeopleList;
	}

}
