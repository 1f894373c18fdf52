/*
 * Keeps a contact's favourite state in step with a toggle. The in-memory flag is set first, then
 * two database updates follow: one on the contact record and one on the collected list keyed by
 * tag and ID.
 */
package com.jh.c6.contacts.listener;

import android.widget.CompoundButton;

import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;

public class FavorChange implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContactInfoNew contact = (ContactInfoNew) buttonView.getTag();
		contact.setCollected(isChecked);
		ContactDBService.setContactsCollected(buttonView.getContext(), isChecked, contact);
		ContactDBService.setCollectContact(buttonView.getContext(), contact.getTag() + "_" + contact.getID(), isChecked);
	}

}
