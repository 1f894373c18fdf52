/*
 * Adds a list of ApplicationModuleInfo to the fields inherited from MessagesInfo; the list stays
 * null until setApplications is called.
 */
package com.jh.c6.entity;

import java.util.List;

public class ApplicationResult extends MessagesInfo{
	private List<ApplicationModuleInfo> applications;

	

	public List<ApplicationModuleInfo> getApplications() {
		return applications;
	}



	public void setApplications(List<ApplicationModuleInfo> applications) {
		this.applications = applications;
	}



	
	
}
