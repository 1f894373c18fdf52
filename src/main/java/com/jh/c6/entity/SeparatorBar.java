/*
 * Holds the title text of one date separator bar and is marked Serializable.
 */
package com.jh.c6.entity;

import java.io.Serializable;

/**
 * 日期分割条
 * 
 */
public class SeparatorBar implements Serializable{
	
	private String disTitle;//显示标题

	public String getDisTitle() {
		return disTitle;
	}

	public void setDisTitle(String disTitle) {
		this.disTitle = disTitle;
	}

}
