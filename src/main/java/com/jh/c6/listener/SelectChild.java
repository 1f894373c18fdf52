/*
 * Passes a check change on a contact-tree row to every row beneath it and to linked copies of the
 * same contact. The listener finds the contact from the button's tag and toggles its checked flag.
 * It copies that state into the matching entries of the optional multi-info map, keyed by tag and
 * ID. It then applies the state to the following deeper-level rows and refreshes the adapter.
 */
package com.jh.c6.listener;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.jh.c6.entity.ContactInfoNew;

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
	
	/**
	 * 勾选子人
	 * 
	 * @param contact
	 * @param ischecked
	 */
	private void selectChild(ContactInfoNew contact,boolean ischecked) {

		// The new state comes from flipping the contact's own flag, not from the ischecked
		// argument.
		contact.setChecked(!contact.isChecked());
		
		// Only non-group contacts are looked up here, and the map stays null until setMultiInfos
		// is called.
		if(!contact.isGroup() && multioInfos != null){
			LinkedList<ContactInfoNew> multioIf = multioInfos.get(contact.getTag() + "_"
					+ contact.getID());
			if (multioIf != null && multioIf.size() > 0) {
				for (ContactInfoNew contactInfoNew : multioIf) {
					contactInfoNew.setChecked(contact.isChecked());
				}
			}
		}
		
		int index = orgList.indexOf(contact);
		
		// 遍历下级勾选
		for (int ii = index + 1; ii < orgList.size(); ii++) {
			// Descendants are the consecutive rows after the contact with a greater level; the
			// first row at the same or a lower level ends the branch. For example, checking a
			// level-1 group followed by rows at levels 2, 3, 2, 1 updates the first three.
			if (orgList.get(ii).getLever() > contact.getLever()) {
				orgList.get(ii).setChecked(contact.isChecked());
				if(multioInfos != null){
					LinkedList<ContactInfoNew> multioIf = multioInfos.get(orgList.get(ii).getTag() + "_"
							+ orgList.get(ii).getID());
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
	
	/**
	 * 添加多 平台信息
	 * @param multioInfo
	 */
	public void setMultiInfos(
			HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		this.multioInfos = multioInfo;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContactInfoNew contact = (ContactInfoNew) buttonView.getTag();
		selectChild(contact , isChecked);
	}
}
