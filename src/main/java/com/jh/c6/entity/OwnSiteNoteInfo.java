/*
 * Holds one on-site note as a start part (address, time, field values, thumbnail, picture and
 * recording paths) and a matching end part, plus the theme type, a finished flag, a date-header
 * flag and a limit time. Getters for the id, theme id and name, both addresses, both times and the
 * start thumbnail pass the stored value through CommonUtil.checkString instead of returning it
 * directly. All other getters hand back the stored field itself, so a list read from one note is
 * the same object the note keeps.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.util.List;

/**
 * 现场笔记entity
 * 
 */
public class OwnSiteNoteInfo {
	private String noteId; // 笔记id
	/**
	 * Stored as an int with 0 for not finished and 1 for finished; the setter accepts any int and
	 * checks nothing.
	 */
	private int hasOver;// 是否结束,0：不已结束；1：已结束
	private String taskTypeId;// 主题类型ID
	private String taskTypeName; // 主题类型名称
	/**
	 * Kept apart from taskTypeId and taskTypeName, and no code here keeps it in step with them.
	 */
	private TaskTypeInfo taskTypeInfo;// 主题类型

	private String noteAddress; // 位置
	private String noteTime; // 笔记时间
	/**
	 * Field values for the start of the note, whereas endFieldInfos holds those for the end.
	 */
	private List<FieldInfo> fieldInfos; // 字段信息
	private String noteThumbPic; // 笔记缩略图
	private List<String> notePicPath; // 笔记图片路径
	private List<String> soundRecordPath; // 笔记录音路径
	private String endNoteAddress; // 结束现场位置
	private String endNoteTime; // 结束现场时间
	private List<FieldInfo> endFieldInfos; // 结束现场字段信息
	private String endNoteThumbPic; // 结束现场笔记缩略图
	private List<String> endNotePicPath; // 结束现场笔记图片路径
	private List<String> endSoundRecordPath; // 结束现场笔记录音路径
	/**
	 * A boolean field, so it reads false until setShowDateHead(true) is called.
	 */
	private boolean showDateHead ;//是否显示日期
	/**
	 * An int that defaults to 0 when never set; no unit or range is enforced here.
	 */
	private int  limitTime ;// 限制时间

	

	public String getNoteId() {
		// The result comes from CommonUtil.checkString, so it may differ from what setNoteId
		// stored.
		return CommonUtil.checkString(noteId);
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
		return CommonUtil.checkString(taskTypeId);
	}

	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public String getTaskTypeName() {
		return CommonUtil.checkString(taskTypeName);
	}

	public TaskTypeInfo getTaskTypeInfo() {
		return taskTypeInfo;
	}

	public void setTaskTypeInfo(TaskTypeInfo taskTypeInfo) {
		this.taskTypeInfo = taskTypeInfo;
	}

	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}

	public String getNoteAddress() {
		return CommonUtil.checkString(noteAddress);
	}

	public void setNoteAddress(String noteAddress) {
		this.noteAddress = noteAddress;
	}

	public String getNoteTime() {
		return CommonUtil.checkString(noteTime);
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public List<FieldInfo> getFieldInfos() {
		// Returns the stored list itself, so adding to or removing from it changes this note.
		return fieldInfos;
	}

	public void setFieldInfos(List<FieldInfo> fieldInfos) {
		this.fieldInfos = fieldInfos;
	}

	public String getNoteThumbPic() {
		return CommonUtil.checkString(noteThumbPic);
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
		return CommonUtil.checkString(endNoteAddress);
	}

	public void setEndNoteAddress(String endNoteAddress) {
		this.endNoteAddress = endNoteAddress;
	}

	public String getEndNoteTime() {
		return CommonUtil.checkString(endNoteTime);
	}

	public void setEndNoteTime(String endNoteTime) {
		this.endNoteTime = endNoteTime;
	}

	public List<FieldInfo> getEndFieldInfos() {
		return endFieldInfos;
	}

	public void setEndFieldInfos(List<FieldInfo> endFieldInfos) {
		this.endFieldInfos = endFieldInfos;
	}

	public String getEndNoteThumbPic() {
		// Unlike getNoteThumbPic, this returns the stored value without going through
		// CommonUtil.checkString.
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

	public boolean isShowDateHead() {
		return showDateHead;
	}

	public void setShowDateHead(boolean showDateHead) {
		this.showDateHead = showDateHead;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}
}
