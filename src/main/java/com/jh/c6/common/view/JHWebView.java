package com.jh.c6.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示附加模块和流程正文的WebView(布局中使用), 设置由使用者完成
 */
public class JHWebView extends WebView {

	public JHWebView(Context context) {
		super(context);
	}

	public JHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JHWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
