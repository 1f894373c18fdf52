package com.jh.c6.workflow.entity;

/**
 * 流程发起/考勤外出的详细信息 (getWokFlowStartInfo, getAttendanceOutBegin, getWFDetailInfo). Its members are
 * written with the start screens that read them (issue 6); nothing built here reads one.
 */
public class WorkFlowDetailInfo {
}
