/*
 * Holds the result of a GPS lookup: a double array of coordinates, an address, a success flag, an
 * error message and smapleAddress. The two-argument constructor sets only the address and the
 * array, leaving isSuccess false and the other strings null until set.
 */
package com.jh.c6.entity;

import java.util.Arrays;

public class MyGpsInfo {
	/**
	 * The array length is not checked anywhere in this class.
	 */
	private double[] gps;
	private String gpsAddress;
	private boolean isSuccess;
	private String errorMsg;
	private String smapleAddress;

	public MyGpsInfo() {

	}

	/**
	 * Keeps the passed array itself, not a copy, so later writes to that array show up here.
	 */
	public MyGpsInfo(String gpsAddress, double[] gps) {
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
		// Prints only gpsAddress and gps; Arrays.toString turns {1.5, 2.5} into "[1.5, 2.5]" and a
		// null array into "null".
		return "MyGpsInfo [gpsAddress=" + gpsAddress + ", gps=" + Arrays.toString(gps)+ "]";
	}
}
