/*
 * Carries one diary entry being written: its content, time, write mode, attachment list and ids.
 * Accessors store and return the same references, so the attachment list passed to the setter is
 * shared with the caller, and a change on either side shows in the other.
 */
package com.jh.c6.entity;

import java.util.List;

/**
 * 日志
 *
 */
public class WriteDiary {
    /**
     * 日志内容
     */
    private String diaryContent;

    /**
     * 日志时间
     */
    private String diaryTime;

    /**
     * 写入类型，如 save 保存 ，put 提交, edit 编辑
     */
    private String writeType;

    /**
     * 日志附件 urlList 
     */
    private List<String> atachmentList;

    /**
     * 日志id
     */
    private String diaryId;

    /**
     * 日志格式id
     */
    private String templateIds;


    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getDiaryTime() {
        return diaryTime;
    }

    public void setDiaryTime(String diaryTime) {
        this.diaryTime = diaryTime;
    }

    /**
     * Any string is accepted, and the save, put and edit modes are not checked here, so a wrong
     * value passes through unchanged.
     */
    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }

    public List<String> getAtachmentList() {
        return atachmentList;
    }

    public void setAtachmentList(List<String> atachmentList) {
        this.atachmentList = atachmentList;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }

}
