/*
 * Holds a customerName, an outReson text, an outResonId and a list of FieldInfo entries, with no
 * base class and no checks. Values are stored and returned as given, so the list is shared by
 * reference.
 */
package com.jh.c6.entity;

import java.util.List;

public class OutResonInfo {

	private String customerName;
	private String outReson;
	
	/**
	 * Held apart from the outReson string; nothing here keeps the two consistent.
	 */
	private List<FieldInfo> outResonInfos;
	private String outResonId;
	
	public List<FieldInfo> getOutResonInfos() {
		return outResonInfos;
	}

	public void setOutResonInfos(List<FieldInfo> outResonInfos) {
		this.outResonInfos = outResonInfos;
	}

	public String getOutResonId() {
		return outResonId;
	}

	public void setOutResonId(String outResonId) {
		this.outResonId = outResonId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getOutReson() {
		return outReson;
	}

	public void setOutReson(String outReson) {
		this.outReson = outReson;
	}
	
}
