package com.jh.c6.workflow.entity;

/**
 * 岗位: id and name; checked marks it selected in a list.
 */
public class StationInfo {
	private String stationId;
	private String stationName;
	private boolean checked;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
