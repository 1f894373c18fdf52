/*
 * Response wrapper pairing the MessagesInfo fields with the KnowledgeInfo rows returned by the
 * list and search calls; the list stays null until set.
 */
package com.jh.c6.knowledge.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class KnowledgeLists extends MessagesInfo {

	private List<KnowledgeInfo> infos;

	public List<KnowledgeInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<KnowledgeInfo> infos) {
		this.infos = infos;
	}
	
	
}
