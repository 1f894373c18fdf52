/*
 * Click handler that dials the phone number stored as the clicked view's tag. A tag containing a
 * comma is split, and its first two parts are offered in a single-choice dialog that dials the
 * picked one and then closes. A tag without a comma is dialed at once, and an empty or missing tag
 * only shows a toast.
 */
package com.jh.c6.netcall.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jh.c6.common.util.BaseToast;

/**
 * 拨打电话 监听器
 */
public class CallListener implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
		String phoneStr = (String) v.getTag();
		System.out.println("phoneStr为" + phoneStr);
		if (!TextUtils.isEmpty(phoneStr)) {
			if (phoneStr.contains(",")) {// 既有手机有电话
				// The -1 limit keeps trailing empty parts, so a tag like "123," still yields
				// str[1], shown as an empty choice.
				final String[] str = phoneStr.split(",", -1);
				String phone = str[0];
				System.out.println("同时存在手机与 电话，电话是：" + phone);
				String mobile = str[1];
				System.out.println("同时存在 手机与电话，手机是：" + mobile);
				final CharSequence[] items = { phone, mobile };
				AlertDialog.Builder builder = new AlertDialog.Builder(v
						.getContext());
				builder.setTitle("请选择要拨打的号码");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ String.valueOf(items[item])));
								v.getContext().startActivity(intent);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {// 只有电话或只有手机号码
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneStr));
				v.getContext().startActivity(intent);
			}
		} else {
			BaseToast.getInstance(v.getContext(), "电话为空！").show();
		}
	}

}
