/*
 * Opens a message screen for the contact or contacts held in the clicked view's tag. A List tag
 * goes to SmsSendActivity, with the recipients passed through TmpRefer under "RECEIVER" rather
 * than in the intent. Any other tag is taken as one contact and goes to SmsSingleActivity with its
 * details as extras.
 */
package com.jh.c6.listener;

import android.content.Intent;
import android.view.View;

import com.jh.c6.activity.SmsSendActivity;
import com.jh.c6.activity.SmsSingleActivity;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.util.TmpRefer;

import java.util.LinkedList;
import java.util.List;

public class SMSSend implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof List) {// 多个
			@SuppressWarnings("unchecked")
			List<ContactInfoNew> list = (List<ContactInfoNew>) v.getTag();
			Intent intent = new Intent();
			intent.setClass(v.getContext(), SmsSendActivity.class);
			TmpRefer.putValue("RECEIVER", list);
			v.getContext().startActivity(intent);
		} else {// 单个
			ContactInfoNew contact = (ContactInfoNew) v.getTag();
			List<ContactInfoNew> list = new LinkedList<ContactInfoNew>();
			list.add(contact);
			Intent intent = new Intent();
			intent.setClass(v.getContext(), SmsSingleActivity.class);
			// userID joins tag and ID with an underscore, the same key form used for contacts in
			// the listeners around it.
			intent.putExtra("userID", contact.getTag() + "_"
					+ contact.getID());
			intent.putExtra("userName", contact.getName());
			intent.putExtra("NickName", contact.getNickName());
			// The Phone extra carries the mobile number.
			intent.putExtra("Phone", contact.getMobile());
			intent.putExtra("SignName", contact.getSignName());
			v.getContext().startActivity(intent);
		}
	}

}
