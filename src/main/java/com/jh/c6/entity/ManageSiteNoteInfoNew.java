package com.jh.c6.entity;

import java.util.List;

public class ManageSiteNoteInfoNew {

	private String siteNoteId;

	private String userId;
	private String userName;
	private String headPhoto;
	private String taskTypeName;
	private String taskTypeId;
	private String noteAddress;           // 位置里面的
	private String noteTime;              // 开始时间
	/**
	 * Stored as given with no range check; a value such as 200.0 is accepted unchanged.
	 */
	private double longitude;             // 经度
	/**
	 * Defaults to 0.0 until set, the same as a genuine value of zero.
	 */
	private double latitude;              // 纬度
	
	private List<FieldInfo> fieldInfos;

	private String noteThumbPic;		  // 附件图片的
	private List<String> notePicPath;
	private List<String> soundRecordPath;
	private String endNoteAddress;           // 结束里面的
	private String endNoteTime;              // 结束时间
	/**
	 * End-side coordinates are kept apart from the start pair; nothing here compares the two
	 * positions or derives a distance.
	 */
	private double endLongitude;          // 结束经度
	private double endLatitude;           // 结束纬度
	/**
	 * End-side entries, independent of fieldInfos; either list may be null while the other is
	 * filled.
	 */
	private List<FieldInfo> endFieldInfos;

	private String endNoteThumbPic;		  // 附件图片的
	private List<String> endNotePicPath;
	private List<String> endSoundRecordPath;
	
	/**
	 * Stays false until set; it has no link to the time fields.
	 */
	private boolean showDateHead;
	
	/**
	 * Returns the raw field, so a caller used to the CommonUtil.checkString step of
	 * ManageSiteNoteInfo must handle null itself.
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public String getSiteNoteId() {
		return siteNoteId;
	}
	public void setSiteNoteId(String siteNoteId) {
		this.siteNoteId = siteNoteId;
	}
	public String getTaskTypeName() {
		return taskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	public String getTaskTypeId() {
		return taskTypeId;
	}
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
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
	/**
	 * Reads 0.0 when never set, so a zero result alone does not show whether a start position was
	 * recorded.
	 */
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
	/**
	 * Like the start pair, reads 0.0 when no end position was ever set.
	 */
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
	public boolean isShowDateHead() {
		return showDateHead;
	}
	public void setShowDateHead(boolean showDateHead) {
		this.showDateHead = showDateHead;
	}
	
	
}
