/*
 * Adds a list of picture news entries to the message fields inherited from MessagesInfo.
 */
package com.jh.c6.common.entity;

import com.jh.c6.portal.entity.PicNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 首页消息中心内部实体
 */
public class MainPicNewsInfo extends MessagesInfo implements Serializable {

	private List<PicNewsInfo> picNewsInfo;

	public List<PicNewsInfo> getPicNewsInfo() {
		return picNewsInfo;
	}

	/**
	 * The list is stored by reference, not copied.
	 */
	public void setPicNewsInfo(List<PicNewsInfo> picNewsInfo) {
		this.picNewsInfo = picNewsInfo;
	}

}
