/*
 * Carries the knowledge library map as a list of KnowledgeMapInfo nodes inside a MessagesInfo; the
 * list is null until setMapInfos is called.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * @Description: 知识文库地图
 */
public class KnowledgeMaps extends MessagesInfo{
	private List<KnowledgeMapInfo>mapInfos;

	public List<KnowledgeMapInfo> getMapInfos() {
		return mapInfos;
	}

	public void setMapInfos(List<KnowledgeMapInfo> mapInfos) {
		this.mapInfos = mapInfos;
	}

}
