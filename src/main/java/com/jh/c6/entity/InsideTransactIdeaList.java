/*
 * Wraps a list of InsideTransactIdea entries in a MessagesInfo, so a whole set of opinions travels
 * as one Serializable object whose list is null until set.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 事务处理
 */
public class InsideTransactIdeaList extends MessagesInfo implements Serializable{
	private List<InsideTransactIdea>ideaList;

	public List<InsideTransactIdea> getIdeaList() {
		return ideaList;
	}

	public void setIdeaList(List<InsideTransactIdea> ideaList) {
		this.ideaList = ideaList;
	}
	
}
