/*
 * Opens the SMS compose screen and passes the clicked view's tag to it through TmpRefer under the
 * RECEIVER key.
 */
package com.jh.c6.common.util;

import android.content.Intent;
import android.view.View;

import com.jh.c6.contacts.activity.SMSWriteActivity;

public class ToSendMessageClickListener  implements View.OnClickListener{
	
	public static final String RECEIVER = "RECEIVER";

	@Override
	public void onClick(View v) {
		//发短信
		Intent intent = new Intent();
		intent.setClass(v.getContext(), SMSWriteActivity.class);
		// The tag is stored before the screen starts, so it is already in TmpRefer when that
		// screen reads it.
		TmpRefer.putValue(RECEIVER, v.getTag());//设置短信接收者的电话号码
		v.getContext().startActivity(intent);

	}

}
