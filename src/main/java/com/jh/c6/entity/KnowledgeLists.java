/*
 * Carries a list of KnowledgeInfo entries as one MessagesInfo; the list is null until setInfos is
 * called.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * @Description: 知识文库列表
 */
public class KnowledgeLists extends MessagesInfo{
	private List<KnowledgeInfo>infos;

	public List<KnowledgeInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<KnowledgeInfo> infos) {
		this.infos = infos;
	}
}
