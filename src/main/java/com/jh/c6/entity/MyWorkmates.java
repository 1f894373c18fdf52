/*
 * Extends MessagesInfo with one list of WorkMatesinfo entries, kept by reference and null until
 * set.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 我的同事实体类
 *
 */
public class MyWorkmates extends MessagesInfo{
    private  List<WorkMatesinfo> workMatesinfos;
	public List<WorkMatesinfo> getWorkMatesinfos() {
		return workMatesinfos;
	}
	public void setWorkMatesinfos(List<WorkMatesinfo> workMatesinfos) {
		this.workMatesinfos = workMatesinfos;
	}
     
}
