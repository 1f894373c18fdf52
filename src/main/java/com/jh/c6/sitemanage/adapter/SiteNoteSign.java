/*
 * Data holder for a visit sign-in record on top of MessagesInfo: company name, sign flag, note id,
 * address, picture paths, content, time, thumbnail URL and a customer list. All of it is plain
 * get/set access. toString prints each field except myCustomers.
 */
package com.jh.c6.sitemanage.adapter;

import com.jh.c6.common.entity.MessagesInfo;

import java.util.List;

public class SiteNoteSign extends MessagesInfo {

	private String companyName;
	/**
	 * Stored as a plain int; the shown code gives no meaning to its values.
	 */
	private int isSign;
	private String noteId;// 拜访记录id
	private String noteAddress;// 地点
	/**
	 * Set and returned by reference, so changes made through the getter affect this object.
	 */
	private List<String> notePicPath;// 图片地址
	private String noteNoteContent;// 留言记录
	private String noteTime;// 拜访记录时间
	private String noteThumbPic;// 缩略图地址

	private List<String> myCustomers;

	/**
	 * Leaves out myCustomers, so two records differing only in customers print the same.
	 */
	@Override
	public String toString() {
		return "SiteNoteSign [isSign=" + isSign + ", noteId=" + noteId
				+ ", noteAddress=" + noteAddress + ", notePicPath="
				+ notePicPath + ", noteNoteContent=" + noteNoteContent
				+ ", noteTime=" + noteTime + ", noteThumbPic=" + noteThumbPic
				+ ", companyName=" + companyName + "]";
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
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

	public List<String> getNotePicPath() {
		return notePicPath;
	}

	public void setNotePicPath(List<String> notePicPath) {
		this.notePicPath = notePicPath;
	}

	public String getNoteNoteContent() {
		return noteNoteContent;
	}

	public void setNoteNoteContent(String noteNoteContent) {
		this.noteNoteContent = noteNoteContent;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public String getNoteThumbPic() {
		return noteThumbPic;
	}

	public void setNoteThumbPic(String noteThumbPic) {
		this.noteThumbPic = noteThumbPic;
	}

	public List<String> getMyCustomers() {
		return myCustomers;
	}

	public void setMyCustomers(List<String> myCustomers) {
		this.myCustomers = myCustomers;
	}

}
