/*
 * Holds one location result: whether locating succeeded, an error message, a short and a full
 * address, and the coordinates.
 */
package com.jh.c6.sitemanage.entity;

import java.util.Arrays;

/**
 * 定位结果
 */
public class MyGpsInfo {
	private boolean isSuccess;//是否成功定位
	private String errorMsg;//错误信息
	private String smapleAddress;//简短结构化地址
	private String gpsAddress;//地址
	/**
	 * The array is stored and returned as given, without a copy.
	 */
	private double[] gps;//经度，纬度
	
	public MyGpsInfo() {
		super();
	}
	/**
	 * Leaves isSuccess false and the error message and short address null.
	 */
	public MyGpsInfo(String gpsAddress, double[] gps) {
		super();
		this.gpsAddress = gpsAddress;
		this.gps = gps;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getGpsAddress() {
		return gpsAddress;
	}
	public void setGpsAddress(String gpsAddress) {
		this.gpsAddress = gpsAddress;
	}
	public double[] getGps() {
		return gps;
	}
	public void setGps(double[] gps) {
		this.gps = gps;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getSmapleAddress() {
		return smapleAddress;
	}
	public void setSmapleAddress(String smapleAddress) {
		this.smapleAddress = smapleAddress;
	}
	@Override
	public String toString() {
		// Prints only the full address and coordinates; the success flag, error and short address
		// are left out.
		return "MyGpsInfo [gpsAddress=" + gpsAddress + ", gps=" + Arrays.toString(gps) + "]";
	}
	
	
}
