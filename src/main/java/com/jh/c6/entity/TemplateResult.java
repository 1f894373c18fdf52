/*
 * Carries one day's work-diary template record on top of MessagesInfo: the template's field list,
 * the record id, content and time, and a templateIds string. Values are stored as given; nothing
 * here parses the time or ids or checks the field list against the record.
 */
package com.jh.c6.entity;

import java.util.List;

public class TemplateResult extends MessagesInfo {
	
	/** 某天，我的工作日报模板的字段记录的List */
	private List<WorkFlowFieldInfo> templateInfos;
	
	/** 某天，我的工作日报模板记录的ID */
	private String tDiaryId;
	
	/** 某天，我的工作日报模板记录的内容 */
	private String tDiaryContent;	
	
	/** 某天，我的工作日报模板记录的时间 */
	private String tDiaryTime;

	/** 模板ID (templateIds) */
	private String templateIds;

	public List<WorkFlowFieldInfo> getTemplateInfos() {
		return templateInfos;
	}

	public void setTemplateInfos(List<WorkFlowFieldInfo> templateInfos) {
		this.templateInfos = templateInfos;
	}

	/**
	 * The accessor names keep the field's lowercase t prefix, giving gettDiaryId rather than
	 * getTDiaryId, and callers must use that spelling.
	 */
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
