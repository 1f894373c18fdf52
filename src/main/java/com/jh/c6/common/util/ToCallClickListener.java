/*
 * Dials the number kept in the clicked view's tag through the system dialer, which does not place
 * the call by itself. A tag holding "phone,mobile" opens a single-choice dialog with both numbers.
 */
package com.jh.c6.common.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * 打电话的共同点击
 */
public class ToCallClickListener implements View.OnClickListener{

	@Override
	public void onClick(final View v) {
		String phoneStr = (String)v.getTag();
		System.out.println("phoneStr为"+phoneStr);
		// A null or empty tag only shows a toast.
		if (!TextUtils.isEmpty(phoneStr)) {
			if (!phoneStr.contains(",")) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneStr));
				v.getContext().startActivity(intent);
			} else {// 同时存在手机与电话，创建选择弹框

				// The limit -1 keeps trailing empty parts: "123," gives ["123", ""], so str[1]
				// exists. Only the first two parts are shown.
				String[] str = phoneStr.split(",", -1);
				
				String phone = str[0];
				System.out.println("同时存在手机与 电话，电话是："+phone);
				
				String mobile = str[1];
				System.out.println("同时存在 手机与电话，手机是："+mobile);
				final CharSequence[] items = {phone, mobile};
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("请选择要拨打的号码");
				// 第一个参数表示选项列表，第二个参数代表选中的索引，第三个参数是点击选项事件
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							// item is the index of the tapped choice, 0 for phone and 1 for
							// mobile; the dialog closes after the dialer opens.
							public void onClick(DialogInterface dialog, int item) {
								// 调用系统拨号界面
								Intent intent = new Intent("android.intent.action.DIAL",
										Uri.parse("tel:" + String.valueOf(items[item])));
								v.getContext().startActivity(intent);
								// 取消对话框
								dialog.dismiss();
							}
						});
				//创建对话框，并显示
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			BaseToast.getInstance(v.getContext(), "电话为空！").show();
		}

	}

}
