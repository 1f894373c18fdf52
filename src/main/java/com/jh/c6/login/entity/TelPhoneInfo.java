/*
 * Describes one login device by ID, model and an int type code; LoginReq embeds one and
 * LoginEquipments lists several. Values are stored as given with no checks.
 */
package com.jh.c6.login.entity;

/**
 * 登录手机设备信息
 *
 */
public class TelPhoneInfo {
	/* 手机唯一标识 */
    private String phoneDeviceId;
    /* 手机型号 */
    private String phoneModel;
    /* 手机类型 */
    private int phoneMacType;
	public String getPhoneDeviceId() {
		return phoneDeviceId;
	}
	public void setPhoneDeviceId(String phoneDeviceId) {
		this.phoneDeviceId = phoneDeviceId;
	}
	public String getPhoneModel() {
		return phoneModel;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public int getPhoneMacType() {
		return phoneMacType;
	}
	public void setPhoneMacType(int phoneMacType) {
		this.phoneMacType = phoneMacType;
	}
    
}
