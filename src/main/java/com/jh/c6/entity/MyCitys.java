/*
 * Serializable wrapper around one list of SiteCityInfo entries; serializing it only succeeds if
 * the list and its elements are serializable too.
 */
package com.jh.c6.entity;

import java.io.Serializable;
import java.util.List;

public class MyCitys implements Serializable{

	private List<SiteCityInfo> infos;

	public List<SiteCityInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<SiteCityInfo> infos) {
		this.infos = infos;
	}
	
}
