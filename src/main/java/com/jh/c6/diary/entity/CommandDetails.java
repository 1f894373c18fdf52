package com.jh.c6.diary.entity;

import java.io.Serializable;

/**
 * 日报的一条评论(CommndInfo.commndList的元素)
 */
public class CommandDetails implements Serializable {
	private static final long serialVersionUID = 1L;
}
