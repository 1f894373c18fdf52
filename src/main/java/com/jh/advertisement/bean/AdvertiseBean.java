package com.jh.advertisement.bean;

import java.io.Serializable;
import java.util.Date;

public class AdvertiseBean implements Serializable {
	private String Id; // 广告id
	private String Name; // 广告名称
	private String CommercialCode; // 广告code
	private String IconAddress; // 广告图标地址
	private String HttpUrl; // 广告跳转页面
	/**
	 * BeginTime and EndTime must be non-null before insertAdvertisement, which stores them as
	 * epoch milliseconds.
	 */
	private Date BeginTime; // 广告生效时间
	private Date EndTime; // 广告失效时间

	public AdvertiseBean() {
	}

	/**
	 * advertiseContent is stored as CommercialCode. Name is not set here and stays null.
	 */
	public AdvertiseBean(String advertiseId, String advertiseContent, String advertiseImageUrl, String advertiseUrl,
			Date advertiseStartTime, Date advertiseStopTime) {
		this.Id = advertiseId;
		this.CommercialCode = advertiseContent;
		this.IconAddress = advertiseImageUrl;
		this.HttpUrl = advertiseUrl;
		this.BeginTime = advertiseStartTime;
		this.EndTime = advertiseStopTime;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCommercialCode() {
		return CommercialCode;
	}

	public void setCommercialCode(String commercialCode) {
		CommercialCode = commercialCode;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public Date getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(Date beginTime) {
		BeginTime = beginTime;
	}

	public String getIconAddress() {
		return IconAddress;
	}

	public void setIconAddress(String iconAddress) {
		IconAddress = iconAddress;
	}

	public String getHttpUrl() {
		return HttpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		HttpUrl = httpUrl;
	}

}
