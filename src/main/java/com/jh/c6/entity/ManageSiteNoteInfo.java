/*
 * Holds one site note as a start record and an end record: each side has an address, a time, a
 * list of FieldInfo entries, a thumbnail picture string, and lists of picture and sound-record
 * paths, and the end side mirrors the start under end-prefixed names. Every String getter passes
 * its field through CommonUtil.checkString rather than returning it directly. The list getters and
 * the boolean getter return their fields as stored. Setters store what they are given with no
 * checks, so a list passed in is the same list later handed back.
 */
package com.jh.c6.entity;

import com.jh.c6.util.CommonUtil;

import java.util.List;

public class ManageSiteNoteInfo {

	/**
	 * Identifier of the note; like every String field here it is read back through
	 * CommonUtil.checkString, not returned raw.
	 */
	private String siteNoteId;

	private String userId;
	private String userName;
	private String taskTypeName;
	private String taskTypeId;
	private String noteAddress;           // 位置里面的
	private String noteTime;              // 开始时间
	
	/**
	 * Start-side entries, returned as stored with no CommonUtil step, so a caller must handle a
	 * null list itself when none was set.
	 */
	private List<FieldInfo> fieldInfos;

	private String noteThumbPic;		  // 附件图片的
	/**
	 * Picture and sound paths keep the caller's list reference; changing the list outside this
	 * object changes what the getters return.
	 */
	private List<String> notePicPath;
	private List<String> soundRecordPath;
	private String endNoteAddress;           // 结束里面的
	private String endNoteTime;              // 结束时间

	/**
	 * End-side counterpart of fieldInfos, set separately; nothing here ties its size or order to
	 * the start list.
	 */
	private List<FieldInfo> endFieldInfos;

	private String endNoteThumbPic;		  // 附件图片的
	private List<String> endNotePicPath;
	private List<String> endSoundRecordPath;
	
	/**
	 * Plain flag that stays false until set and is returned without conversion.
	 */
	private boolean showDateHead;
	private String headPhoto;
	
	public String getUserId() {
		// Routed through CommonUtil.checkString, whereas ManageSiteNoteInfoNew.getUserId returns
		// its field directly, so moving callers from one class to the other can change what they
		// receive for an unset value.
		return CommonUtil.checkString(userId);
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return CommonUtil.checkString(userName);
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
		return CommonUtil.checkString(endNoteThumbPic);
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
	public String getSiteNoteId() {
		return CommonUtil.checkString(siteNoteId);
	}
	public void setSiteNoteId(String siteNoteId) {
		this.siteNoteId = siteNoteId;
	}
	public String getTaskTypeName() {
		return CommonUtil.checkString(taskTypeName);
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	public String getTaskTypeId() {
		return CommonUtil.checkString(taskTypeId);
	}
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}
	/**
	 * The boolean uses the is-prefix accessor form, so bean-style readers see it as the property
	 * showDateHead.
	 */
	public boolean isShowDateHead() {
		return showDateHead;
	}
	public void setShowDateHead(boolean showDateHead) {
		this.showDateHead = showDateHead;
	}
	public String getHeadPhoto() {
		return CommonUtil.checkString(headPhoto);
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	
}
