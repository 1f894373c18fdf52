/*
 * Sign-in note carried as a MessagesInfo subtype. It adds sign type, note id, address, content,
 * time, thumbnail, photo paths, company name and a customer list. Every field is set and read
 * through plain accessors with no checks, and toString gives a one-line text of the fields.
 */
package com.jh.c6.entity;

import java.util.List;

public class SiteNoteSign extends MessagesInfo {

	private int isSign;
	private String noteId;
	private String noteAddress;
	private String noteNoteContent;
	private String noteTime;
	private String noteThumbPic;
	private List<String> notePicPath;
	private String companyName;
	/**
	 * Not included in the toString output.
	 */
	private List<String> myCustomers;
	
	/**
	 * Builds the text from this class's own fields only. super.toString() is not called, so
	 * nothing from MessagesInfo appears, and myCustomers is left out. Null fields print as "null",
	 * and lists print through their own toString, so an ArrayList holding a.jpg and b.jpg shows as
	 * [a.jpg, b.jpg].
	 */
	@Override
	public String toString() {
		return "SiteNoteSign [isSign=" + isSign + ", noteId=" + noteId + ", noteAddress=" + noteAddress
				+ ", notePicPath=" + notePicPath + ", noteNoteContent=" + noteNoteContent + ", noteTime=" + noteTime
				+ ", noteThumbPic=" + noteThumbPic + ", companyName=" + companyName + "]";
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
