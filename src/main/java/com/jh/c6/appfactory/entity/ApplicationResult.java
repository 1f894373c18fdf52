/*
 * Carries a list of application modules on top of the fields inherited from MessagesInfo, as a
 * plain holder with a getter and setter.
 */
package com.jh.c6.appfactory.entity;

import com.jh.c6.common.entity.MessagesInfo;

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
