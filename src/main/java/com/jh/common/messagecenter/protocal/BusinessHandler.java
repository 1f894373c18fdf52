package com.jh.common.messagecenter.protocal;

/**
 * 业务消息处理：按消息ID去重后组成消息包
 */
public class BusinessHandler extends MessageHandler {
}
