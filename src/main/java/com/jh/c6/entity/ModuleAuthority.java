/*
 * Carries one int per module, each set and read on its own with no checks on the stored value.
 * Each field defaults to 0 until set, and the class gives no meaning to particular values; any
 * reading of them is left to callers.
 */
package com.jh.c6.entity;

/**
 * 用户权限
 *
 */
public class ModuleAuthority {
    
    /**
     * Every field here is a plain int with no bounds, so setters accept any value, negatives
     * included.
     */
    private int hasSiteControls;            // 权限  自定义控件模板
    private int hasCRM;                     // CRM
    /**
     * Unlike its neighbours this field has no comment, but it is handled the same way: stored and
     * returned unchanged.
     */
    private int infoMessage;
    private int indDiary;                   // 工作日志
    private int sysFlow;                   // 系统流程
    private int hasNotify;                 // 通知
    
    /**
     * commCall is declared below these accessors; that position has no effect, since a field is
     * visible throughout its class.
     */
    public int getCommCall() {
        return commCall;
    }
    public void setCommCall(int commCall) {
        this.commCall = commCall;
    }
    private int commCall;                 // 通讯录 
    
    public int getHasNotify() {
        return hasNotify;
    }
    public void setHasNotify(int hasNotify) {
        this.hasNotify = hasNotify;
    }
    public int getHasCRM() {
        return hasCRM;
    }
    public void setHasCRM(int hasCRM) {
        this.hasCRM = hasCRM;
    }
    public int getHasSiteControls() {
        return hasSiteControls;
    }
    public void setHasSiteControls(int hasSiteControls) {
        this.hasSiteControls = hasSiteControls;
    }
    public int getInfoMessage() {
        return infoMessage;
    }
    public void setInfoMessage(int infoMessage) {
        this.infoMessage = infoMessage;
    }
    public int getIndDiary() {
        return indDiary;
    }
    public void setIndDiary(int indDiary) {
        this.indDiary = indDiary;
    }
    
    public int getSysFlow() {
        return sysFlow;
    }
    public void setSysFlow(int sysFlow) {
        this.sysFlow = sysFlow;
    }
    /**
     * 数据收集器
     */
    private int jhDataCollector;
    /**
     * Accessors for jhDataCollector, the field documented just above, which is stored and returned
     * unchanged like the rest.
     */
    public int getJhDataCollector() {
        return jhDataCollector;
    }
    public void setJhDataCollector(int jhDataCollector) {
        this.jhDataCollector = jhDataCollector;
    }
}
