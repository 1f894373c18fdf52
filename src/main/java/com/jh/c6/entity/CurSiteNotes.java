/*
 * Puts two lists on a MessagesInfo result: site entries and city entries. Both stay null until
 * their setters run and are stored by reference.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 办公主页默认站点实体信息和分类站点信息(其中包括所有站点城市)
 * @ClassName: CurSiteNotes   
 */
public class CurSiteNotes extends MessagesInfo {
	
	private List<CurSiteInfo> siteInfos ;
	private List<SiteCityInfo> cityInfos ;

	public List<CurSiteInfo> getSiteInfos() {
		return siteInfos;
	}

	public void setSiteInfos(List<CurSiteInfo> siteInfos) {
		this.siteInfos = siteInfos;
	}

	public List<SiteCityInfo> getCityInfos() {
		return cityInfos;
	}

	public void setCityInfos(List<SiteCityInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
	
	
}
