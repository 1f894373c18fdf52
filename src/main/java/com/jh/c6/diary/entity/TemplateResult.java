/*
 * Holds a service-returned template: the diary ID, raw template content and date as strings, the
 * saved template IDs, and the template as a list of WorkFlowFieldInfo beans. All values are held
 * as given, with plain accessors on top of MessagesInfo.
 */
package com.jh.c6.diary.entity;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.List;

/**
 * 服务传回的模板的实体信息
 */
public class TemplateResult extends MessagesInfo {
	private String tDiaryId;//日报ID
	private String tDiaryContent;//模板信息
	private String tDiaryTime; //日报日期
	/**
	 * Kept so that a later submission can be compared with the loaded templates; WriteDiary also
	 * carries a templateIds String.
	 */
	private String templateIds;//保存起来的模板的id，以便提交对比
	/**
	 * Bean list built from the template; nothing here keeps it in step with tDiaryContent.
	 */
	private List<WorkFlowFieldInfo> templateInfos;//转为bean的信息
	
	public List<WorkFlowFieldInfo> getTemplateInfos() {
		return templateInfos;
	}
	public void setTemplateInfos(List<WorkFlowFieldInfo> templateInfos) {
		this.templateInfos = templateInfos;
	}
	public String gettDiaryId() {
		return tDiaryId;
	}
	public void settDiaryId(String tDiaryId) {
		this.tDiaryId = tDiaryId;
	}
	public String gettDiaryContent() {
		return tDiaryContent;
	}
	public void settDiaryContent(String tDiaryContent) {
		this.tDiaryContent = tDiaryContent;
	}
	public String gettDiaryTime() {
		return tDiaryTime;
	}
	public void settDiaryTime(String tDiaryTime) {
		this.tDiaryTime = tDiaryTime;
	}
	public String getTemplateIds() {
		return templateIds;
	}
	public void setTemplateIds(String templateIds) {
		this.templateIds = templateIds;
	}
	
}
