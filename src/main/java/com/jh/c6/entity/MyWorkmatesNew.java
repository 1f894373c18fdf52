/*
 * Same shape as MyWorkmates, but its list holds WorkMatesinfoNew entries; the accessor names
 * match, so callers switch types without renaming calls.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 我的同事实体类
 */
public class MyWorkmatesNew extends MessagesInfo{

	private  List<WorkMatesinfoNew> workMatesinfos;

	public List<WorkMatesinfoNew> getWorkMatesinfos() {
		return workMatesinfos;
	}

	public void setWorkMatesinfos(List<WorkMatesinfoNew> workMatesinfos) {
		this.workMatesinfos = workMatesinfos;
	}

}
