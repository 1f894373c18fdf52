package com.jh.c6.portal.entity;

/**
 * 门户栏目: id, name, and isImage 1 for a picture column.
 */
public class ModuleListInfo {
	private String moduleId;
	private String moduleName;
	private int isImage;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getIsImage() {
		return isImage;
	}

	public void setIsImage(int isImage) {
		this.isImage = isImage;
	}

}
