/*
 * Counts a call in the contact's call frequency, keyed by tag_ID and the current account, then
 * lets CallListener place the call. The view's tag is swapped to the phone list during the call
 * and restored afterwards.
 */
package com.jh.c6.contacts.listener;

import android.view.View;

import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.netcall.listener.CallListener;

public class ContactCallListner extends CallListener {

	@Override
	public void onClick(View v) {
		ContactInfoNew contact = (ContactInfoNew) v.getTag();
		v.setTag(contact.getPhones());
		ContactDBService.addFreq(contact.getTag() + "_" + contact.getID(), Configure.getACCOUNTID(), v.getContext());
		super.onClick(v);
		v.setTag(contact);
	}
}
