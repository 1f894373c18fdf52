/*
 * Holds one task assignment as a serializable bean. It records what the task is, its start and end
 * times and its parent task, the people who send, execute and view it, and reminder, type,
 * calendar and SMS flags. It extends MessagesInfo, so it also carries whatever that base class
 * adds. Every accessor reads or writes its field directly, with no checks or conversion, so nulls,
 * empty strings and unformatted times pass through exactly as given.
 */
package com.jh.c6.task.entity;

import com.jh.c6.common.entity.MessagesInfo;

import java.io.Serializable;

/**
 * 任务安排信息
 */
public class TaskArrengeInfo extends MessagesInfo implements Serializable{
    /**
     * Fixed at 1L; Java serialization compares this value when reading a stored object, so
     * changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //任务名称
    private String taskName;
    //任务编号;
    private String taskNumber;
    //任务内容
    private String taskContent;
    //任务标准
    private String taskStandard;
    //开始时间;
    private String taskStartTime;
    //结束时间;
    private String taskEndTime;
    //父级任务id;
    private String taskFatherID;
    //父级任务name;
    private String taskFatherName;
    //任务所占时间百分比;
    private int taskScale;
    //派单人ID;
    private String taskSendPersonID;
    //派单人名称;
    private String taskSendPersonName;
    //执行人ID;
    private String taskExecutorID;
    //执行人名称
    private String taskExecutorName;
    //查看人ID
    private String taskViewerIDs;
    //查看人名称
    private String taskViewerNames;
    
    /**
     * A single String like the viewer fields; nothing in this class splits or validates it, and
     * its accessors sit at the end of the class.
     */
    private String taskOthersID;
    
    /**
     * Set and read independently of taskOthersID; nothing here keeps the ID and the name in step.
     */
    private String taskOthersName;

    //提醒发送短信或邮件
    private String taskRemaindBefore;
    //任务类别
    private String taskType;
    //任务是否加入日程
    private boolean isIntoCalender;
    //任务开始时是否发送短信邮件
    private boolean taskIfsms;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskStandard() {
        return taskStandard;
    }

    public void setTaskStandard(String taskStandard) {
        this.taskStandard = taskStandard;
    }

    /**
     * Start and end times are kept as strings; this class neither parses them nor checks that the
     * start comes before the end.
     */
    public String getTaskStartTime() {
        return taskStartTime;
    }

    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    /**
     * The parent task is recorded by ID and by name separately, and setting one does not update
     * the other.
     */
    public String getTaskFatherID() {
        return taskFatherID;
    }

    public void setTaskFatherID(String taskFatherID) {
        this.taskFatherID = taskFatherID;
    }

    public String getTaskFatherName() {
        return taskFatherName;
    }

    public void setTaskFatherName(String taskFatherName) {
        this.taskFatherName = taskFatherName;
    }

    /**
     * taskScale is a primitive int, so an unset value reads as 0 rather than null; no range is
     * enforced here, so any int, negative or above 100, is accepted.
     */
    public int getTaskScale() {
        return taskScale;
    }

    public void setTaskScale(int taskScale) {
        this.taskScale = taskScale;
    }

    /**
     * Sender and executor are each stored as an ID and a name pair set by separate calls; the
     * class does not look either up from the other.
     */
    public String getTaskSendPersonID() {
        return taskSendPersonID;
    }

    public void setTaskSendPersonID(String taskSendPersonID) {
        this.taskSendPersonID = taskSendPersonID;
    }

    public String getTaskSendPersonName() {
        return taskSendPersonName;
    }

    public void setTaskSendPersonName(String taskSendPersonName) {
        this.taskSendPersonName = taskSendPersonName;
    }

    public String getTaskExecutorID() {
        return taskExecutorID;
    }

    public void setTaskExecutorID(String taskExecutorID) {
        this.taskExecutorID = taskExecutorID;
    }

    public String getTaskExecutorName() {
        return taskExecutorName;
    }

    public void setTaskExecutorName(String taskExecutorName) {
        this.taskExecutorName = taskExecutorName;
    }

    /**
     * The viewer IDs and names are each one String despite the plural names; any joining or
     * splitting of several viewers happens outside this class.
     */
    public String getTaskViewerIDs() {
        return taskViewerIDs;
    }

    public void setTaskViewerIDs(String taskViewerIDs) {
        this.taskViewerIDs = taskViewerIDs;
    }

    public String getTaskViewerNames() {
        return taskViewerNames;
    }

    public void setTaskViewerNames(String taskViewerNames) {
        this.taskViewerNames = taskViewerNames;
    }

    public String getTaskRemaindBefore() {
        return taskRemaindBefore;
    }

    public void setTaskRemaindBefore(String taskRemaindBefore) {
        this.taskRemaindBefore = taskRemaindBefore;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Both accessors drop the field's "is" prefix, so JavaBeans-based tools see this property as
     * intoCalender; like any boolean field it reads false until set.
     */
    public boolean isIntoCalender() {
        return isIntoCalender;
    }

    public void setIntoCalender(boolean isIntoCalender) {
        this.isIntoCalender = isIntoCalender;
    }

    /**
     * Reads false until set; because the getter uses the "is" form, bean tools name this property
     * taskIfsms.
     */
    public boolean isTaskIfsms() {
        return taskIfsms;
    }

    public void setTaskIfsms(boolean taskIfsms) {
        this.taskIfsms = taskIfsms;
    }

    /**
     * Accessors for the two "others" fields, placed after the flag accessors but behaving like
     * every other pair.
     */
    public String getTaskOthersID() {
        return taskOthersID;
    }

    public void setTaskOthersID(String taskOthersID) {
        this.taskOthersID = taskOthersID;
    }

    public String getTaskOthersName() {
        return taskOthersName;
    }

    public void setTaskOthersName(String taskOthersName) {
        this.taskOthersName = taskOthersName;
    }

}
