package com.jh.c6.diary.entity;

import java.io.Serializable;

/**
 * 日报的一个阅读人(ReadPersonInfo.personDetails的元素)
 */
public class ReadPersonDetails implements Serializable {
	private static final long serialVersionUID = 1L;
}
