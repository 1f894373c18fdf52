package com.jh.c6.sitemanage.adapter;

import java.util.List;

/**
 * 拜访记录 shown by SiteNoteAdapter2: the start of a visit and, once isVisited is "true", its end.
 */
public class SiteNote {
	private String visitCompanyName;// 客户名称
	private String noteAddress;// 开始拜访地点
	private String noteNoteContent;// 拜访原因
	private String noteTime;// 开始拜访时间
	private String noteThumbPic;// 开始照片缩略图地址
	private List<String> notePicPath;// 开始照片地址
	private String isVisited;// "true" 时已结束拜访
	private String endNoteAddress;// 结束拜访地点
	private String endNoteNoteContent;// 拜访记录
	private String endNoteTime;// 结束拜访时间
	private String endNoteThumbPic;// 结束照片缩略图地址
	private List<String> endNotePicPath;// 结束照片地址

	public String getVisitCompanyName() {
		return visitCompanyName;
	}

	public String getNoteAddress() {
		return noteAddress;
	}

	public String getNoteNoteContent() {
		return noteNoteContent;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public String getNoteThumbPic() {
		return noteThumbPic;
	}

	public List<String> getNotePicPath() {
		return notePicPath;
	}

	public String getIsVisited() {
		return isVisited;
	}

	public String getEndNoteAddress() {
		return endNoteAddress;
	}

	public String getEndNoteNoteContent() {
		return endNoteNoteContent;
	}

	public String getEndNoteTime() {
		return endNoteTime;
	}

	public String getEndNoteThumbPic() {
		return endNoteThumbPic;
	}

	public List<String> getEndNotePicPath() {
		return endNotePicPath;
	}

}
