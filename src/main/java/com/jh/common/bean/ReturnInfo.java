package com.jh.common.bean;

/**
 * 框架服务应答的公共部分
 */
public class ReturnInfo {
}
