package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

/**
 * 同事列表的包装类
 */
public class MyWorkmatesNew extends MessagesInfo {
	/**
	 * Stays null until set; the list is kept as given, not copied.
	 */
	private List<WorkMatesinfoNew> workMatesinfos;

	/**
	 * @return the workMatesinfos
	 */
	public List<WorkMatesinfoNew> getWorkMatesinfos() {
		return workMatesinfos;
	}

	/**
	 * @param workMatesinfos the workMatesinfos to set
	 */
	public void setWorkMatesinfos(List<WorkMatesinfoNew> workMatesinfos) {
		this.workMatesinfos = workMatesinfos;
	}
	

}
