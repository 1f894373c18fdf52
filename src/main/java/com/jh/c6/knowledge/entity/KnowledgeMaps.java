/*
 * Response wrapper pairing the MessagesInfo fields with the list of KnowledgeMapInfo nodes
 * returned by getKnowledgeMaps; the list stays null until set.
 */
package com.jh.c6.knowledge.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class KnowledgeMaps  extends MessagesInfo{
	private List<KnowledgeMapInfo> mapInfos;

	public List<KnowledgeMapInfo> getMapInfos() {
		return mapInfos;
	}

	public void setMapInfos(List<KnowledgeMapInfo> mapInfos) {
		this.mapInfos = mapInfos;
	}
}
