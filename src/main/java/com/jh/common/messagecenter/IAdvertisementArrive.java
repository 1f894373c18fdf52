package com.jh.common.messagecenter;

/**
 * 收到广告消息时的回调，参数为广告ID
 */
public interface IAdvertisementArrive {

	void hasAdvertisement(String advertiseId);
}
