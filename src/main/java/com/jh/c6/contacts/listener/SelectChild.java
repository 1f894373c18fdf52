/*
 * Carries a check on a contact row down to its subtree in a flat, level-ordered tree, and across
 * to duplicate entries of the same person. multioInfos is optional and set through setMultiInfos;
 * it maps a tag_ID key to other ContactInfoNew objects with that key. Each object found gets the
 * same checked state, and then the adapter is refreshed.
 */
package com.jh.c6.contacts.listener;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SelectChild implements CompoundButton.OnCheckedChangeListener {

	private List<ContactInfoNew> orgList;
	private BaseAdapter adapter;
	private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;

	public SelectChild(List<ContactInfoNew> orgList, BaseAdapter adapter) {
		this.orgList = orgList;
		this.adapter = adapter;
	}

	private void selectChild(ContactInfoNew contact, boolean ischeck) {
		// The stored state is flipped rather than taken from ischeck, and every later step copies
		// this flipped value.
		contact.setChecked(!contact.isChecked());
		if (!contact.isGroup() && multioInfos != null) {
			LinkedList<ContactInfoNew> multioIf = multioInfos.get(contact.getTag() + "_" + contact.getID());
			if (multioIf != null && multioIf.size() > 0) {
				for (ContactInfoNew contactInfoNew : multioIf) {
					contactInfoNew.setChecked(contact.isChecked());
				}
			}
		}
		int index = orgList.indexOf(contact);
		// Rows after the contact with a deeper level form its subtree, and the first row at the
		// same or a shallower level ends it. Checking a level 1 group covers its level 2 and 3
		// rows up to the next level 1 row.
		for (int ii = index + 1; ii < orgList.size(); ii++) {
			if (orgList.get(ii).getLever() > contact.getLever()) {
				orgList.get(ii).setChecked(contact.isChecked());
				if (multioInfos != null) {
					LinkedList<ContactInfoNew> multioIf = multioInfos.get(orgList.get(ii).getTag() + "_" + orgList.get(ii).getID());
					if (multioIf != null && multioIf.size() > 0) {
						for (ContactInfoNew contactInfoNew : multioIf) {
							contactInfoNew.setChecked(contact.isChecked());
						}
					}
				}
			} else {
				break;
			}

		}

		adapter.notifyDataSetChanged();
	}

	public void setMultiInfos(HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		multioInfos = multioInfo;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		selectChild((ContactInfoNew) buttonView.getTag(), isChecked);
	}

}
