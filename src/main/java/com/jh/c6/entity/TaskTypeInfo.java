/*
 * Plain holder for one task type. It keeps the type's id and name, field and template-field
 * definitions, an OutResonInfo list, a customer field list, a system time string, and details of a
 * note: id, address, time, thumbnail, photo paths and sound-record paths. It has no behaviour
 * beyond accessors, and every list is null until its setter is called.
 */
package com.jh.c6.entity;

import java.util.List;

public class TaskTypeInfo {

	private String taskTypeId;
	private String taskTypeName;
	/**
	 * fieldInfos and customerInfos share the FieldInfo element type but are held and set
	 * separately.
	 */
	private List<FieldInfo> fieldInfos;
	/**
	 * Independent of fieldInfos; setting one leaves the other untouched.
	 */
	private List<TemplateFieldInfo> templateFieldInfos;
	/**
	 * Kept as a string with no parsing, so its format is whatever the setter received.
	 */
	private String sysCurTime;
	private List<OutResonInfo> outResonInfos;
	private List<FieldInfo> customerInfos;
	private String noteId;
	private String noteAddress;
	private String noteTime;
	private String noteThumbPic;
	private List<String> notePicPath;
	/**
	 * Lists are stored by reference, so changes the caller makes after calling a setter show
	 * through the getter.
	 */
	private List<String> soundRecordPath;
	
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
	
	
}
