package com.jh.c6.portal.entity;

/**
 * 门户: id, name, isDefault 1 for the default portal.
 */
public class PortalInfoEst {
	private String pId;
	private String pName;
	private int isDefault;

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

}
