package com.jh.c6.knowledge.entity;

/**
 * 相关知识: id and title of a related knowledge item.
 */
public class RelativeKnowledge {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
