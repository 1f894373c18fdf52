/*
 * Keeps a contact's favourite flag in step with its toggle. It updates the in-memory contact, then
 * saves the change through two ContactDBService calls, the second keyed by tag and ID joined with
 * an underscore.
 */
package com.jh.c6.listener;

import android.widget.CompoundButton;

import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.impl.ContactDBService;

public class FavorChange implements CompoundButton.OnCheckedChangeListener{
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContactInfoNew contact = (ContactInfoNew) buttonView.getTag();
		contact.setCollected(isChecked);
		ContactDBService.setContactsCollected(buttonView.getContext(), isChecked, contact);
		ContactDBService.setCollectContact(buttonView.getContext(), contact.getTag() + "_" +contact.getID(), isChecked);
	}
}
