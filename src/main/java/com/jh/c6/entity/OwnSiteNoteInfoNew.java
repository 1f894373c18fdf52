/*
 * Holds one on-site note in the same shape as OwnSiteNoteInfo, with a start part and an end part,
 * and adds a longitude and latitude to each part. Every getter returns its field exactly as
 * stored: nothing goes through CommonUtil.checkString, so a string never set comes back as null.
 * The four coordinates are primitive doubles, so one that was never set reads 0.0 and cannot be
 * told apart from a real 0.0. List getters return the stored list, so changes made by a caller
 * show up in the note.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 现场笔记entity
 * 
 */
public class OwnSiteNoteInfoNew {
	private String noteId; // 笔记id
	/**
	 * Set as 0 for not finished and 1 for finished; any int is accepted.
	 */
	private int hasOver;// 是否结束,0：不已结束；1：已结束
	private String taskTypeId;// 主题类型ID
	private String taskTypeName; // 主题类型名称
	private TaskTypeInfo taskTypeInfo;// 主题类型

	private String noteAddress; // 位置
	private String noteTime; // 笔记时间
	/**
	 * Defaults to 0.0, as does latitude, until a setter writes it.
	 */
	private double longitude;// 笔记经度
	private double latitude;// 笔记纬度
	private List<FieldInfo> fieldInfos; // 字段信息
	private String noteThumbPic; // 笔记缩略图
	private List<String> notePicPath; // 笔记图片路径
	private List<String> soundRecordPath; // 笔记录音路径
	private String endNoteAddress; // 结束现场位置
	private String endNoteTime; // 结束现场时间
	/**
	 * These end coordinates are stored apart from the start ones and are never copied from them.
	 */
	private double endLongitude;// 结束现场笔记经度
	private double endLatitude;// 结束现场笔记纬度
	private List<FieldInfo> endFieldInfos; // 结束现场字段信息
	private String endNoteThumbPic; // 结束现场笔记缩略图
	private List<String> endNotePicPath; // 结束现场笔记图片路径
	private List<String> endSoundRecordPath; // 结束现场笔记录音路径
	private boolean showDateHead ;//是否显示日期
	/**
	 * Starts at 0 and has no unit or range check here.
	 */
	private int  limitTime ;// 限制时间

	

	public String getNoteId() {
		// Returned raw, so a null id reads as null here, whereas OwnSiteNoteInfo passes it through
		// CommonUtil.checkString first.
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public int getHasOver() {
		return hasOver;
	}

	public void setHasOver(int hasOver) {
		this.hasOver = hasOver;
	}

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

	public TaskTypeInfo getTaskTypeInfo() {
		return taskTypeInfo;
	}

	public void setTaskTypeInfo(TaskTypeInfo taskTypeInfo) {
		this.taskTypeInfo = taskTypeInfo;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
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

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public List<FieldInfo> getFieldInfos() {
		// The list is handed out by reference, so the caller and this note share it.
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

	public String getEndNoteAddress() {
		return endNoteAddress;
	}

	public void setEndNoteAddress(String endNoteAddress) {
		this.endNoteAddress = endNoteAddress;
	}

	public String getEndNoteTime() {
		return endNoteTime;
	}

	public void setEndNoteTime(String endNoteTime) {
		this.endNoteTime = endNoteTime;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public List<FieldInfo> getEndFieldInfos() {
		return endFieldInfos;
	}

	public void setEndFieldInfos(List<FieldInfo> endFieldInfos) {
		this.endFieldInfos = endFieldInfos;
	}

	public String getEndNoteThumbPic() {
		return endNoteThumbPic;
	}

	public void setEndNoteThumbPic(String endNoteThumbPic) {
		this.endNoteThumbPic = endNoteThumbPic;
	}

	public List<String> getEndNotePicPath() {
		return endNotePicPath;
	}

	public void setEndNotePicPath(List<String> endNotePicPath) {
		this.endNotePicPath = endNotePicPath;
	}

	public List<String> getEndSoundRecordPath() {
		return endSoundRecordPath;
	}

	public void setEndSoundRecordPath(List<String> endSoundRecordPath) {
		this.endSoundRecordPath = endSoundRecordPath;
	}

	/**
	 * False until setShowDateHead(true) is called.
	 */
	public boolean isShowDateHead() {
		return showDateHead;
	}

	public void setShowDateHead(boolean showDateHead) {
		this.showDateHead = showDateHead;
	}
}
