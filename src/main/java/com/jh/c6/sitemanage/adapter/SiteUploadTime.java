package com.jh.c6.sitemanage.adapter;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * Reply of getSiteUpTiem: the position is reported every upCycle minutes between startTime and
 * endTime ("HH:mm"), the settings MyLocationService keeps in Configure.
 */
public class SiteUploadTime extends MessagesInfo {
	private String upCycle;
	private String startTime;
	private String endTime;

	public String getUpCycle() {
		return upCycle;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

}
