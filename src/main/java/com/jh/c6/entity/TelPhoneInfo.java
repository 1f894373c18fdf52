/*
 * Plain holder for a phone's device id, model string and numeric type. Paired accessors set and
 * read the values without checks.
 */
package com.jh.c6.entity;

public class TelPhoneInfo {
	/*手机的设备号*/
	private String phoneDeviceId;
	/*手机的设备类型*/
	private String phoneModel;
	/*手机的类型*/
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
	/**
	 * Returns 0 if the setter was never called, since an int field defaults to zero; the two
	 * String fields default to null instead.
	 */
	public int getPhoneMacType() {
		return phoneMacType;
	}
	public void setPhoneMacType(int phoneMacType) {
		this.phoneMacType = phoneMacType;
	}
	
	
}
