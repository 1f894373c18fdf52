/*
 * Carries the list of persons who have read or not read an item, on top of the fields inherited
 * from MessagesInfo.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 已读未读列表
 * 
 * 
 */
public class ReadPersonInfo extends MessagesInfo {

	private List<ReadPersonDetails> personDetails;// 已读未读人员集合

	/**
	 * The accessor names differ from the field, so bean tools see a property named
	 * readPersonDetails, not personDetails.
	 */
	public List<ReadPersonDetails> getReadPersonDetails() {
		return personDetails;
	}

	public void setReadPersonDetails(List<ReadPersonDetails> readPersonDetails) {
		this.personDetails = readPersonDetails;
	}

}
