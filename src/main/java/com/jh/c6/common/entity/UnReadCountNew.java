package com.jh.c6.common.entity;

/**
 * 通讯录新增信息(getUnreadNew)的返回结果
 */
public class UnReadCountNew extends MessagesInfo {

	private static final long serialVersionUID = 1L;

}
