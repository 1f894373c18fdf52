package com.jh.c6.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏中点击弹出选择框的区域(布局中使用), 点击事件由使用者设置
 */
public class PopLinerLayout extends LinearLayout {

	public PopLinerLayout(Context context) {
		super(context);
	}

	public PopLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
