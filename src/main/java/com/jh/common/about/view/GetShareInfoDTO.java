package com.jh.common.about.view;

/** 应用的分享内容：标题、内容、描述（人人网的消息）、链接、动作名称 */
public class GetShareInfoDTO {

	private String ShareTopic;

	private String ShareContent;

	private String ShareDesc;

	private String ShareGotoUrl;

	private String ShareMessSrc;

	public String getShareTopic() {
		return ShareTopic;
	}

	public String getShareContent() {
		return ShareContent;
	}

	public String getShareDesc() {
		return ShareDesc;
	}

	public String getShareGotoUrl() {
		return ShareGotoUrl;
	}

	public String getShareMessSrc() {
		return ShareMessSrc;
	}
}
