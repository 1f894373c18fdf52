package com.jh.common.bean;

/**
 * 用户消息中的反馈消息（Code为User_Feedback）：反馈ID和提交时间
 */
public class FeedbackMessageDTO {

	private String Id;
	private String SubDate;

	public String getId() {
		return Id;
	}

	public String getsubDate() {
		return SubDate;
	}
}
