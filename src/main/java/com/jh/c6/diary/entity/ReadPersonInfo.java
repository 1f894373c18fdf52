/*
 * Wraps a list of ReadPersonDetails on MessagesInfo. The accessors are named getReadPersonDetails
 * and setReadPersonDetails while the field is personDetails, so property-based mapping sees the
 * property as readPersonDetails.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 按日读报需要返回的数据
 */
public class ReadPersonInfo extends MessagesInfo {
	private List<ReadPersonDetails> personDetails;

	public List<ReadPersonDetails> getReadPersonDetails() {
		return personDetails;
	}

	public void setReadPersonDetails(List<ReadPersonDetails> readPersonDetails) {
		this.personDetails = readPersonDetails;
	}
	
}
