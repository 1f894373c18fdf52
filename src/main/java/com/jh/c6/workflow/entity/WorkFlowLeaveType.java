package com.jh.c6.workflow.entity;

/**
 * 请假类型 (WFAttendanceLeaveBegin). Its members come with the leave form that reads them.
 */
public class WorkFlowLeaveType {
}
