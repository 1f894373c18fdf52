/*
 * Describes one upload or download of an attachment: where the file is locally and on the server,
 * its kind, progress counters and three state flags for waiting, starting and finished. Every
 * member is a bare field with a getter and setter, so nothing here moves a task between states or
 * checks that the flags agree; whatever code drives the transfer must set them itself.
 */
package com.jh.c6.common.entity;

/**
 * 上传、下载附件对象
 * 
 *
 */
public class AttachmentTask {

    // 上传、下载文件类型
    private int type;

    // 文件服务器上的文件路径
    private String serverPath;

    // 文件类型
    private String fileType;

    // 是否是图片
    private boolean isPicture;

    // 是否等待上传
    private boolean isUnStart;

    // 是否正要启动
    private boolean isStarting;

    // 该任务是否完成
    private boolean isOver;

    // 文件路径
    private String uri;

    // 文件的当前进度
    private long currentProgress;

    // 文件的大小
    private long totalSize;
    
    // 文件的AppTid
    private String appTid;
    
    // 应用附件的AppId
    private String appId;
    
    /**
     * Set to false explicitly; the other boolean fields get the same false from Java's default, so
     * a new task starts with every flag off.
     */
    private boolean addition = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Both setIsPicture and setPicture write this same isPicture field.
     */
    public boolean getIsPicture() {
        return isPicture;
    }

    public void setIsPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    public boolean isUnSart() {
        return isUnStart;
    }

    public void setUnSart(boolean isUnStart) {
        this.isUnStart = isUnStart;
    }

    public boolean isSarting() {
        return isStarting;
    }

    public void setSarting(boolean isStarting) {
        this.isStarting = isStarting;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean isOver) {
        this.isOver = isOver;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Neither setter looks at the other field, so progress can be negative or larger than the
     * total size.
     */
    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * getToalSize and setToalSize are the only way to reach totalSize.
     */
    public long getToalSize() {
        return totalSize;
    }

    public void setToalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getAppTid() {
        return appTid;
    }

    public void setAppTid(String appTid) {
        this.appTid = appTid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }
}
