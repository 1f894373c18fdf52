/*
 * Describes one task type together with note data recorded under it. It holds field lists,
 * out-reason and template field lists, the note's ID, time and address, picture and sound paths,
 * and a must-picture setting. It neither extends MessagesInfo nor implements Serializable itself.
 * Every accessor reads or writes its field directly, and the list getters return the stored list
 * itself.
 */
package com.jh.c6.task.entity;

import com.jh.c6.contacts.entity.FieldInfo;
import com.jh.c6.sitemanage.entity.OutResonInfo;
import com.jh.c6.sitemanage.entity.TemplateFieldInfo;

import java.util.List;

/**
 * 任务类型信息
 */
public class TaskTypeInfo  {
	
	private String sysCurTime;
	private String taskTypeId;
	private String taskTypeName;
	private List<FieldInfo> customerInfos;
	private List<FieldInfo> fieldInfos;
	private List<OutResonInfo> outResonInfos;
	private List<TemplateFieldInfo> templateFieldInfos;
	private String noteId;
	private String noteTime;
	private String noteAddress;
	// 图片缩略图
	private String noteThumbPic;
	// 图片路径
	private List<String> notePicPath;
	// 音频路径;
	private List<String> soundRecordPath;
	// 是否必传照片;
	private String mustPicture;
	public String getTaskTypeId() {
		return taskTypeId;
	}
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}
	public String getTaskTypeName() {
		return taskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	public List<TemplateFieldInfo> getTemplateFieldInfos() {
		return templateFieldInfos;
	}
	public void setTemplateFieldInfos(List<TemplateFieldInfo> templateFieldInfos) {
		this.templateFieldInfos = templateFieldInfos;
	}
	
	/**
	 * A plain String set by the caller; this class never fills it from the clock, so it stays null
	 * until set.
	 */
	public String getSysCurTime() {
		return sysCurTime;
	}
	public void setSysCurTime(String sysCurTime) {
		this.sysCurTime = sysCurTime;
	}

	public List<OutResonInfo> getOutResonInfos() {
		return outResonInfos;
	}
	public void setOutResonInfos(List<OutResonInfo> outResonInfos) {
		this.outResonInfos = outResonInfos;
	}
	/**
	 * customerInfos and fieldInfos share the FieldInfo element type but are separate lists;
	 * setting one leaves the other unchanged.
	 */
	public List<FieldInfo> getCustomerInfos() {
		return customerInfos;
	}
	public void setCustomerInfos(List<FieldInfo> customerInfos) {
		this.customerInfos = customerInfos;
	}
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public String getNoteAddress() {
		return noteAddress;
	}
	public void setNoteAddress(String noteAddress) {
		this.noteAddress = noteAddress;
	}
	public String getNoteTime() {
		return noteTime;
	}
	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}
	public List<FieldInfo> getFieldInfos() {
		return fieldInfos;
	}
	public void setFieldInfos(List<FieldInfo> fieldInfos) {
		this.fieldInfos = fieldInfos;
	}
	public String getNoteThumbPic() {
		return noteThumbPic;
	}
	public void setNoteThumbPic(String noteThumbPic) {
		this.noteThumbPic = noteThumbPic;
	}
	/**
	 * notePicPath and soundRecordPath each hold several paths, while noteThumbPic is a single
	 * String; nothing here links the thumbnail to an entry in the picture list.
	 */
	public List<String> getNotePicPath() {
		return notePicPath;
	}
	public void setNotePicPath(List<String> notePicPath) {
		this.notePicPath = notePicPath;
	}
	public List<String> getSoundRecordPath() {
		return soundRecordPath;
	}
	public void setSoundRecordPath(List<String> soundRecordPath) {
		this.soundRecordPath = soundRecordPath;
	}
	/**
	 * mustPicture is a String rather than a boolean, and this class gives its values no meaning,
	 * so callers define and compare them.
	 */
	public String getMustPicture() {
		return mustPicture;
	}
	public void setMustPicture(String mustPicture) {
		this.mustPicture = mustPicture;
	}


}
