package com.jh.c6.contacts.entity;

import com.jh.c6.common.entity.MessagesInfo;
import java.util.List;

/**
 * Reply of getAnswerSms/sendSMSNew: the messages since the last time, and the new last time.
 */
public class AnswerSmsInfos extends MessagesInfo {
	private List<AnswerSmsInfo> answerSmsInfos;
	private String time; // 本次获取的时间, 下次请求时传回

	public List<AnswerSmsInfo> getAnswerSmsInfos() {
		return answerSmsInfos;
	}

	public void setAnswerSmsInfos(List<AnswerSmsInfo> answerSmsInfos) {
		this.answerSmsInfos = answerSmsInfos;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
