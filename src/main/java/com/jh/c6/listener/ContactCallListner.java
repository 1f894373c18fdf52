/*
 * Records a use of the tapped contact for the current account, then reuses the parent's dialling
 * by swapping the view tag to the contact's phones.
 */
package com.jh.c6.listener;

import android.view.View;

import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.util.Configure;

public class ContactCallListner extends CallListener {

	@Override
	public void onClick(View v) {
		ContactInfoNew contact = (ContactInfoNew) v.getTag();
		// 临时把标签换成号码供父类拨号，之后恢复
		v.setTag(contact.getPhones());
		ContactDBService.addFreq(contact.getTag() + "_" + contact.getID(), Configure.getACCOUNTID(), v.getContext());
		super.onClick(v);
		v.setTag(contact);
	}

}
