/*
 * Holder for the counts and flags shown on the sign-in main screen: message, work and task counts,
 * visit, binding and expiry flags, and the first-call reminder time and text. Each field is read
 * and written only through its own getter and setter, and no value is checked or converted.
 */
package com.jh.c6.entity;

/**
 * 签到主界面剩余信息实体
 * 
 * @ClassName: AccountBusiness
 */
public class AccountBusiness {

	private int mesCount; // 短信个数
	private int workCount; // 办公消息,默认为0
	private int taskCount; // 任务消息，默认为0
	/**
	 * The yes/no fields here are ints, not booleans, so callers compare them against numeric
	 * codes; which codes mean what is not decided in this class.
	 */
	private int isVisited; // 是否默认拜访
	private int authorityBind; // 是否绑定手机串
	private int rightful; // 是否过期
	private String firstCallSendTime; // 首次播打提醒时间
	private String firstCallContent; // 首次播打内容
	private int companyBind; // 是否需要绑定公司

	/**
	 * Sets nothing, so every int starts at 0 and both strings start null until the setters run.
	 */
	public AccountBusiness() {
		super();
	}

	public int getMesCount() {
		return mesCount;
	}

	public void setMesCount(int mesCount) {
		this.mesCount = mesCount;
	}

	public int getWorkCount() {
		return workCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getIsVisited() {
		return isVisited;
	}

	public void setIsVisited(int isVisited) {
		this.isVisited = isVisited;
	}

	public int getAuthorityBind() {
		return authorityBind;
	}

	public void setAuthorityBind(int authorityBind) {
		this.authorityBind = authorityBind;
	}

	public int getRightful() {
		return rightful;
	}

	public void setRightful(int rightful) {
		this.rightful = rightful;
	}

	public String getFirstCallSendTime() {
		return firstCallSendTime;
	}

	public void setFirstCallSendTime(String firstCallSendTime) {
		this.firstCallSendTime = firstCallSendTime;
	}

	public String getFirstCallContent() {
		return firstCallContent;
	}

	public void setFirstCallContent(String firstCallContent) {
		this.firstCallContent = firstCallContent;
	}

    public int getCompanyBind() {
        return companyBind;
    }

    public void setCompanyBind(int companyBind) {
        this.companyBind = companyBind;
    }

    
}
