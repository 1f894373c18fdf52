/*
 * Plain serializable bean for one diary entry: its ID, the day it covers, when it was submitted,
 * its body, the leader's review opinion and round, the submitter's name, the copied recipients and
 * the author's avatar. Every value is a String with a matching getter and setter and no checks, so
 * null passes through unchanged.
 */
package com.jh.c6.diary.entity;

import java.io.Serializable;

/**
 * 日报DiaryInfo信息
 */
public class DiaryInfo implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String dId;     // 日报ID
    /**
     * dTime is the day the diary is written for, while dSubTime is the submission time; the two
     * are stored separately and nothing here relates them.
     */
    private String dTime;   // 日报所写当天时间
    private String dSubTime; // 日报提交时间
    private String dContent;    // 日报内容
    private String dIdea;   // 领导批阅意见
    private String dTurn;   // 领导批阅轮次
    private String dUserName;   // 提交人名称
    /**
     * Copied recipients are held as one String rather than a list, so splitting it into people is
     * left to callers.
     */
    private String dSlaveList;  // 抄送人信息
    private String headPhoto;   // 写日报人头像

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getdTime() {
        return dTime;
    }

    public void setdTime(String dTime) {
        this.dTime = dTime;
    }

    public String getdSubTime() {
        return dSubTime;
    }

    public void setdSubTime(String dSubTime) {
        this.dSubTime = dSubTime;
    }

    public String getdContent() {
        return dContent;
    }

    public void setdContent(String dContent) {
        this.dContent = dContent;
    }

    public String getdIdea() {
        return dIdea;
    }

    public void setdIdea(String dIdea) {
        this.dIdea = dIdea;
    }

    public String getdTurn() {
        return dTurn;
    }

    public void setdTurn(String dTurn) {
        this.dTurn = dTurn;
    }

    public String getdUserName() {
        return dUserName;
    }

    public void setdUserName(String dUserName) {
        this.dUserName = dUserName;
    }

    public String getdSlaveList() {
        return dSlaveList;
    }

    public void setdSlaveList(String dSlaveList) {
        this.dSlaveList = dSlaveList;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
