package com.jh.c6.workflow.entity;

/**
 * 流程大分类 (WFTemTypeList). Its members come with the category screen that reads them (issue 6).
 */
public class WFTemType {
}
