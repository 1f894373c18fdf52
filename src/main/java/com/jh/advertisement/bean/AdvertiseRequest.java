package com.jh.advertisement.bean;

/**
 * Wraps one AdvertisementDTO as its only argument, arg.
 */
public class AdvertiseRequest {
	private AdvertisementDTO arg;

	public AdvertisementDTO getArg() {
		return arg;
	}

	public void setArg(AdvertisementDTO arg) {
		this.arg = arg;
	}

}
