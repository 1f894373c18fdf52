/*
 * Holds eight int fields, one per feature module, each exposed by a plain getter and setter with
 * no checks or defaults.
 */
package com.jh.c6.common.entity;

/**
 * Values are ints rather than booleans, and nothing limits their range; a field whose setter is
 * never called reads 0.
 */
public class ModuleAuthority {
	//系统日报
	private int indDiary;
	//系统流程
	private int sysFlow;
	//CRM
	private int hasCRM;
	//咨询消息
	private int infoMessage;
	//通用呼叫
	private int commCall;
	//协同通知
	private int hasNotify;
	//数据收集，（巡访）
	private int jhDataCollector;
	//运营管控
	private int hasSiteControls;
	/**
	 * The accessor pairs come in a different order from the fields, so match them by name, such as
	 * getHasCRM for hasCRM.
	 */
	public int getHasCRM() {
		return hasCRM;
	}
	public void setHasCRM(int hasCRM) {
		this.hasCRM = hasCRM;
	}
	public int getHasSiteControls() {
		return hasSiteControls;
	}
	public void setHasSiteControls(int hasSiteControls) {
		this.hasSiteControls = hasSiteControls;
	}
	public int getInfoMessage() {
		return infoMessage;
	}
	public void setInfoMessage(int infoMessage) {
		this.infoMessage = infoMessage;
	}
	public int getIndDiary() {
		return indDiary;
	}
	public void setIndDiary(int indDiary) {
		this.indDiary = indDiary;
	}
	public int getSysFlow() {
		return sysFlow;
	}
	public void setSysFlow(int sysFlow) {
		this.sysFlow = sysFlow;
	}
	public int getCommCall() {
		return commCall;
	}
	public void setCommCall(int commCall) {
		this.commCall = commCall;
	}
	public int getJhDataCollector() {
		return jhDataCollector;
	}
	public void setJhDataCollector(int jhDataCollector) {
		this.jhDataCollector = jhDataCollector;
	}
	public int getHasNotify() {
		return hasNotify;
	}
	public void setHasNotify(int hasNotify) {
		this.hasNotify = hasNotify;
	}
	
	
}
