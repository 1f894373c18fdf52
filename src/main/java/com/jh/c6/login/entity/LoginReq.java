/*
 * Bundles screen width and height, kept as strings, with one TelPhoneInfo device record; no
 * conversion happens here, so any numeric parsing or formatting is up to whoever fills or reads
 * the object.
 */
package com.jh.c6.login.entity;

/**
 * 登录手机设备信息
 *
 */
public class LoginReq {
    private String widthPixels;
    private String heightPixels;
    private TelPhoneInfo telPhoneInfo;

    public String getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(String widthPixels) {
        this.widthPixels = widthPixels;
    }

    public String getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(String heightPixels) {
        this.heightPixels = heightPixels;
    }

    public TelPhoneInfo getTelPhoneInfo() {
        return telPhoneInfo;
    }

    public void setTelPhoneInfo(TelPhoneInfo telPhoneInfo) {
        this.telPhoneInfo = telPhoneInfo;
    }
}
