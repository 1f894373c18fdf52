/*
 * Starts an SMS screen from the clicked view's tag. A list of contacts goes to the group send
 * screen, and a single contact goes to the one-to-one screen.
 */
package com.jh.c6.contacts.listener;

import android.content.Intent;
import android.view.View;

import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.activity.SmsSendActivity;
import com.jh.c6.contacts.activity.SmsSingleActivity;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.LinkedList;
import java.util.List;

public class SMSSend implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof List<?>) {
			@SuppressWarnings("unchecked")
			List<ContactInfoNew> list = (List<ContactInfoNew>) v.getTag();
			Intent intent = new Intent();
			intent.setClass(v.getContext(), SmsSendActivity.class);
			// The receiver list goes through TmpRefer under RECEIVER rather than as an extra; this
			// intent carries no extras at all.
			TmpRefer.putValue("RECEIVER", list);
			v.getContext().startActivity(intent);
		} else {
			ContactInfoNew contact = (ContactInfoNew) v.getTag();

			List<ContactInfoNew> list = new LinkedList<ContactInfoNew>();
			list.add(contact);
			Intent intent = new Intent();
			intent.setClass(v.getContext(), SmsSingleActivity.class);
			// The single contact's details travel as extras. userID joins tag and ID with an
			// underscore, so tag 1 and ID 42 give 1_42.
			intent.putExtra("userID", contact.getTag() + "_" + contact.getID());
			intent.putExtra("userName", contact.getName());
			intent.putExtra("NickName", contact.getNickName());
			intent.putExtra("Phone", contact.getMobile());
			intent.putExtra("SignName", contact.getSignName());
			v.getContext().startActivity(intent);
		}
	}

}
