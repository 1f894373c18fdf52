/*
 * Holds a list of diary comment entries on top of the MessagesInfo base; the getter returns the
 * same list reference the setter stored, without copying it.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 获取日报评论列表结果的实体类
 */
public class CommndInfo extends MessagesInfo {
	private List<CommandDetails> commndList;// 日报评论信息列表

	public List<CommandDetails> getCommndList() {
		return commndList;
	}

	public void setCommndList(List<CommandDetails> commndList) {
		this.commndList = commndList;
	}

}
