package com.jh.c6.workflow.entity;

/**
 * 公文 (government document) entry cached by WorkFlowDBService.
 */
public class govInfo {
	private String objid;
	private String objtitle;
	private String objhttp;
	private String appoid;
	private String username;
	private String orderID;
	private String orderType;
	private int success;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getObjtitle() {
		return objtitle;
	}

	public void setObjtitle(String objtitle) {
		this.objtitle = objtitle;
	}

	public String getObjhttp() {
		return objhttp;
	}

	public void setObjhttp(String objhttp) {
		this.objhttp = objhttp;
	}

	public String getAppoid() {
		return appoid;
	}

	public void setAppoid(String appoid) {
		this.appoid = appoid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
