/*
 * Opens the image whose path is in the clicked view's tag in an AlertImageDialog, passing on the
 * resource id given at construction; an empty or missing path shows a toast instead.
 */
package com.jh.c6.listener;

import android.view.View;

import com.jh.c6.activity.AlertImageDialog;
import com.jh.c6.util.BaseToast;

/**
 * @description 点击图片 处理事件
 */
public class ImageClickListener implements View.OnClickListener {
	private int resId;
	
	public ImageClickListener(int resId) {
		this.resId = resId;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag();
		if (path!=null && path.length()!=0) {
			AlertImageDialog alert = new AlertImageDialog(v.getContext(),path,resId);
			alert.setHintShow(false);
			alert.show();
		}else{
			BaseToast.getInstance(v.getContext(), "图片不存在").show();
		}
	}

}
