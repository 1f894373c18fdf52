package com.jh.common.bean;

/**
 * 通知栏显示的一条消息
 */
public class MsgNote {
	/** 应用ID **/
	public String appid;
	/** 消息ID **/
	public String msgid;
	/** 消息内容 **/
	public String content;
}
