/*
 * Serializable MessagesInfo subclass that wraps a list of InsideTransactIdea entries behind one
 * getter and setter.
 */
package com.jh.c6.workflow.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class InsideTransactIdeaList extends MessagesInfo implements Serializable{

	private List<InsideTransactIdea> ideaList;

	public List<InsideTransactIdea> getIdeaList() {
		return ideaList;
	}

	public void setIdeaList(List<InsideTransactIdea> ideaList) {
		this.ideaList = ideaList;
	}
	
}
