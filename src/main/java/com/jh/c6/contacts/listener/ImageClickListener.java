/*
 * Opens a dialog with the image whose path is in the clicked view's tag, using the resource id
 * given at construction. When the path is null or empty it shows a toast instead.
 */
package com.jh.c6.contacts.listener;

import android.view.View;

import com.jh.c6.common.util.BaseToast;
import com.jh.c6.sitemanage.view.AlertImageDialog;

public class ImageClickListener implements View.OnClickListener {

	private int resId;

	public ImageClickListener(int resId) {
		this.resId = resId;
	}

	@Override
	public void onClick(View v) {

		String path = (String) v.getTag();
		if (path == null || path.length() == 0) {
			BaseToast.getInstance(v.getContext(), "图片不存在").show();
		} else {
			AlertImageDialog alert = new AlertImageDialog(v.getContext(), path, resId);
			alert.setHintShow(false);
			alert.show();
		}

	}

}
