package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.sitemanage.adapter.SiteCityInfo;

import java.util.List;

/**
 * 该类中封装获取当前站点的信息，包含站点和城市的信息
 */
public class CurSiteNotes extends MessagesInfo {
	/**
	 * Holds the site list and the city list of the response. Each stays null until its setter is
	 * called, and setters keep the caller's list.
	 */
	private List<CurSiteInfo> siteInfos;
	private List<SiteCityInfo> cityInfos;
	/**
	 * @return the siteInfos
	 */
	public List<CurSiteInfo> getSiteInfos() {
		return siteInfos;
	}
	/**
	 * @param siteInfos the siteInfos to set
	 */
	public void setSiteInfos(List<CurSiteInfo> siteInfos) {
		this.siteInfos = siteInfos;
	}
	/**
	 * @return the cityInfos
	 */
	public List<SiteCityInfo> getCityInfos() {
		return cityInfos;
	}
	/**
	 * @param cityInfos the cityInfos to set
	 */
	public void setCityInfos(List<SiteCityInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
	
	
	
}
