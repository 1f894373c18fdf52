/*
 * Dials the phone number stored in the clicked view's tag. When the tag holds two numbers
 * separated by a comma, it first shows a dialog so the user can pick one.
 */
package com.jh.c6.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.jh.c6.util.BaseToast;

public class CallListener implements View.OnClickListener {

	@Override
	public void onClick(final View v) {

		String phoneStr = (String) v.getTag();
		System.out.println("phoneStr为"+phoneStr);
		if (!TextUtils.isEmpty(phoneStr)) {

			// With no comma the tag is a single number, dialled directly with ACTION_CALL, which
			// starts the call at once.
			if (!phoneStr.contains(",")) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phoneStr));
				v.getContext().startActivity(intent);
			} else {
				// 同时存在电话与手机，让用户选择要拨打的号码
				final String[] str = phoneStr.split(",", -1);
				// A limit of -1 keeps empty fields, so "123," gives a blank second entry. Only the
				// first two parts are offered, so "123,456,789" shows 123 and 456.
				String phone = str[0];
				System.out.println("同时存在手机与 电话，电话是："+phone);
				String mobile = str[1];
				System.out.println("同时存在 手机与电话，手机是："+mobile);
				final CharSequence[] items = { phone, mobile };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());
				builder.setTitle("请选择要拨打的号码");
				// A checked item of -1 starts with nothing selected; tapping an entry dials it and
				// closes the dialog.
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + items[item]));

								v.getContext().startActivity(intent);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

		} else {
			// A null or empty tag shows a toast instead of dialling.
			BaseToast.getInstance(v.getContext(), "电话为空！").show();
		}
	}

}
