package com.jh.c6.sitemanage.entity;

import com.jh.c6.contacts.entity.FieldInfo;
import com.jh.c6.task.entity.TaskTypeInfo;

import java.util.List;

/**
 * 自己的备注记录，end开头的字段为结束打卡的数据
 */
public class OwnSiteNoteInfoNew
{
    
    private String noteId;
    /**
     * Held as an int with default 0; this class gives its values no meaning.
     */
    private int hasOver;
    
    private String taskTypeId;
    private String taskTypeName;
    /**
     * Kept alongside taskTypeId and taskTypeName; nothing here keeps the three in step.
     */
    private TaskTypeInfo taskTypeInfo;
    /**
     * Plain int, 0 until set.
     */
    private int limitTime;
    
    
    
    
	private String noteAddress;
	/**
	 * Times are kept as plain strings; this class parses and checks no format.
	 */
	private String noteTime;
	/**
	 * Unset coordinates read as 0.0, which cannot be told apart from a real zero.
	 */
	private double longitude;
	private double latitude;
	/**
	 * List setters store the caller's list itself, not a copy, so later changes to it show through
	 * the getters.
	 */
	private List<FieldInfo> fieldInfos;
	
	
	
	
	/**
	 * Holds one thumbnail reference, while pictures and sound recordings are lists of paths.
	 */
	private String noteThumbPic;
	private List<String> notePicPath;
	private List<String> soundRecordPath;
	
	
	
	/**
	 * End punch data, mirroring the start fields above. These stay null or 0.0 until their setters
	 * are called.
	 */
	private String endNoteAddress;
	private String endNoteTime;
	private double endLongitude;
	private double endLatitude;
	private List<FieldInfo> endFieldInfos;
	private String endNoteThumbPic;
	private List<String> endNotePicPath;
	private List<String> endSoundRecordPath;
	
	/**
	 * Defaults to false; only setShowDateHead changes it.
	 */
	private boolean showDateHead;
	
	
	/**
	 * @return the noteId
	 */
	public String getNoteId() {
		return noteId;
	}

	/**
	 * @param noteId the noteId to set
	 */
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	/**
	 * @return the hasOver
	 */
	public int getHasOver() {
		return hasOver;
	}

	/**
	 * @param hasOver the hasOver to set
	 */
	public void setHasOver(int hasOver) {
		this.hasOver = hasOver;
	}

	/**
	 * @return the taskTypeId
	 */
	public String getTaskTypeId() {
		return taskTypeId;
	}

	/**
	 * @param taskTypeId the taskTypeId to set
	 */
	public void setTaskTypeId(String taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	/**
	 * @return the taskTypeName
	 */
	public String getTaskTypeName() {
		return taskTypeName;
	}

	/**
	 * @param taskTypeName the taskTypeName to set
	 */
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}

	/**
	 * @return the taskTypeInfo
	 */
	public TaskTypeInfo getTaskTypeInfo() {
		return taskTypeInfo;
	}

	/**
	 * @param taskTypeInfo the taskTypeInfo to set
	 */
	public void setTaskTypeInfo(TaskTypeInfo taskTypeInfo) {
		this.taskTypeInfo = taskTypeInfo;
	}

	/**
	 * @return the limitTime
	 */
	public int getLimitTime() {
		return limitTime;
	}

	/**
	 * @param limitTime the limitTime to set
	 */
	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	/**
	 * @return the noteAddress
	 */
	public String getNoteAddress() {
		return noteAddress;
	}

	/**
	 * @param noteAddress the noteAddress to set
	 */
	public void setNoteAddress(String noteAddress) {
		this.noteAddress = noteAddress;
	}

	/**
	 * @return the noteTime
	 */
	public String getNoteTime() {
		return noteTime;
	}

	/**
	 * @param noteTime the noteTime to set
	 */
	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the fieldInfos
	 */
	public List<FieldInfo> getFieldInfos() {
		return fieldInfos;
	}

	/**
	 * @param fieldInfos the fieldInfos to set
	 */
	public void setFieldInfos(List<FieldInfo> fieldInfos) {
		this.fieldInfos = fieldInfos;
	}

	/**
	 * @return the noteThumbPic
	 */
	public String getNoteThumbPic() {
		return noteThumbPic;
	}

	/**
	 * @param noteThumbPic the noteThumbPic to set
	 */
	public void setNoteThumbPic(String noteThumbPic) {
		this.noteThumbPic = noteThumbPic;
	}

	/**
	 * @return the notePicPath
	 */
	public List<String> getNotePicPath() {
		return notePicPath;
	}

	/**
	 * @param notePicPath the notePicPath to set
	 */
	public void setNotePicPath(List<String> notePicPath) {
		this.notePicPath = notePicPath;
	}

	/**
	 * @return the soundRecordPath
	 */
	public List<String> getSoundRecordPath() {
		return soundRecordPath;
	}

	/**
	 * @param soundRecordPath the soundRecordPath to set
	 */
	public void setSoundRecordPath(List<String> soundRecordPath) {
		this.soundRecordPath = soundRecordPath;
	}

	/**
	 * @return the endNoteAddress
	 */
	public String getEndNoteAddress() {
		return endNoteAddress;
	}

	/**
	 * @param endNoteAddress the endNoteAddress to set
	 */
	public void setEndNoteAddress(String endNoteAddress) {
		this.endNoteAddress = endNoteAddress;
	}

	/**
	 * @return the endNoteTime
	 */
	public String getEndNoteTime() {
		return endNoteTime;
	}

	/**
	 * @param endNoteTime the endNoteTime to set
	 */
	public void setEndNoteTime(String endNoteTime) {
		this.endNoteTime = endNoteTime;
	}

	/**
	 * @return the endLongitude
	 */
	public double getEndLongitude() {
		return endLongitude;
	}

	/**
	 * @param endLongitude the endLongitude to set
	 */
	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	/**
	 * @return the endLatitude
	 */
	public double getEndLatitude() {
		return endLatitude;
	}

	/**
	 * @param endLatitude the endLatitude to set
	 */
	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	/**
	 * @return the endFieldInfos
	 */
	public List<FieldInfo> getEndFieldInfos() {
		return endFieldInfos;
	}

	/**
	 * @param endFieldInfos the endFieldInfos to set
	 */
	public void setEndFieldInfos(List<FieldInfo> endFieldInfos) {
		this.endFieldInfos = endFieldInfos;
	}

	/**
	 * @return the endNoteThumbPic
	 */
	public String getEndNoteThumbPic() {
		return endNoteThumbPic;
	}

	/**
	 * @param endNoteThumbPic the endNoteThumbPic to set
	 */
	public void setEndNoteThumbPic(String endNoteThumbPic) {
		this.endNoteThumbPic = endNoteThumbPic;
	}

	/**
	 * @return the endNotePicPath
	 */
	public List<String> getEndNotePicPath() {
		return endNotePicPath;
	}

	/**
	 * @param endNotePicPath the endNotePicPath to set
	 */
	public void setEndNotePicPath(List<String> endNotePicPath) {
		this.endNotePicPath = endNotePicPath;
	}

	/**
	 * @return the endSoundRecordPath
	 */
	public List<String> getEndSoundRecordPath() {
		return endSoundRecordPath;
	}

	/**
	 * @param endSoundRecordPath the endSoundRecordPath to set
	 */
	public void setEndSoundRecordPath(List<String> endSoundRecordPath) {
		this.endSoundRecordPath = endSoundRecordPath;
	}

	/**
	 * @return the showDateHead
	 */
	public boolean isShowDateHead() {
		return showDateHead;
	}

	/**
	 * @param showDateHead the showDateHead to set
	 */
	public void setShowDateHead(boolean showDateHead) {
		this.showDateHead = showDateHead;
	}
	
	
	
}
