package com.jh.c6.sitemanage.entity;

import com.jh.c6.contacts.entity.FieldInfo;

import java.util.List;

/**
 * 站点脱线原因信息
 */
public class OutResonInfo {

	/**
	 * customerName  客户名称
	 * outReson      站点脱线原因
	 * outResonId    原因ID
	 * outResonInfos 字段名，字段值
	 */
	private String customerName;
	private String outReson;
	/**
	 * Kept as its own string; nothing in this class ties it to outReson.
	 */
	private String outResonId;
	/**
	 * Stored as given, not copied, and null until setOutResonInfos is called.
	 */
	private List<FieldInfo> outResonInfos;
	/**
	 * @return the outResonInfos
	 */
	public List<FieldInfo> getOutResonInfos() {
		return outResonInfos;
	}
	/**
	 * @param outResonInfos the outResonInfos to set
	 */
	public void setOutResonInfos(List<FieldInfo> outResonInfos) {
		this.outResonInfos = outResonInfos;
	}
	/**
	 * @return the outResonId
	 */
	public String getOutResonId() {
		return outResonId;
	}
	/**
	 * @param outResonId the outResonId to set
	 */
	public void setOutResonId(String outResonId) {
		this.outResonId = outResonId;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return the outReson
	 */
	public String getOutReson() {
		return outReson;
	}
	/**
	 * @param outReson the outReson to set
	 */
	public void setOutReson(String outReson) {
		this.outReson = outReson;
	}
	
	
}
