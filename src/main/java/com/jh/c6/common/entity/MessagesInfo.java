package com.jh.c6.common.entity;

import java.io.Serializable;

/**
 * 服务器返回的基本信息: success 1成功 0失败, mes 为提示信息或错误标识(如"error_IdOrPas")。
 * 各接口的返回实体继承此类。
 */
public class MessagesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int success;
	private String mes;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}
}
