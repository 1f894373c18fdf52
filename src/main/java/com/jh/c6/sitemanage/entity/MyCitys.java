package com.jh.c6.sitemanage.entity;

import com.jh.c6.sitemanage.adapter.SiteCityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表的包装类
 */
public class MyCitys implements Serializable {

	/**
	 * Serializing this object needs every SiteCityInfo in the list to be serializable as well.
	 */
	private List<SiteCityInfo> infos;

	/**
	 * @return the infos
	 */
	public List<SiteCityInfo> getInfos() {
		return infos;
	}

	/**
	 * @param infos the infos to set
	 */
	public void setInfos(List<SiteCityInfo> infos) {
		this.infos = infos;
	}
	
	
}
