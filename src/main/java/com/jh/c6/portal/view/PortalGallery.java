package com.jh.c6.portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 门户的图片新闻轮播(布局中使用), 选中、点击与适配器由使用者设置
 */
public class PortalGallery extends Gallery {

	public PortalGallery(Context context) {
		super(context);
	}

	public PortalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
