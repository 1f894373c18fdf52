package com.jh.c6.common.entity;

import java.io.Serializable;

/**
 * 描述: 单个模块信息(RowModuleInfo的元素, 登录时随主模块列表下发)
 */
public class SingleModuleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
