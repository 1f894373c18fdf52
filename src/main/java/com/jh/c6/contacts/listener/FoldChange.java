/*
 * Expands or collapses a group row in a flat, level-ordered contact tree and then refreshes the
 * adapter. A group's subtree follows it with deeper levels, so the scan stops at the first row
 * that is not deeper.
 */
package com.jh.c6.contacts.listener;

import android.view.View;
import android.widget.BaseAdapter;

import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.List;

public class FoldChange implements View.OnClickListener {

	private List<ContactInfoNew> orgList;
	private BaseAdapter adapter;

	public FoldChange(List<ContactInfoNew> orgList, BaseAdapter adapter) {
		this.orgList = orgList;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		setFold((ContactInfoNew) v.getTag());
	}

	@SuppressWarnings("unused")
	private void setFold(ContactInfoNew contact) {
		contact.setFold(!contact.isFold());
		int index = orgList.indexOf(contact);
		int topLay = contact.getLever();
		int unFoldLay = contact.getLever();
		// Collapsing hides the whole subtree. Expanding shows rows one level below unFoldLay,
		// which descends into open groups. From level 1, open group A at level 2 shows and sets
		// unFoldLay to 2, so its level 3 rows show. Group B at level 2 then resets unFoldLay to 1,
		// and if B is folded its rows stay hidden.
		for (int ii = index + 1; ii < orgList.size(); ii++) {
			ContactInfoNew item = orgList.get(ii);
			if (item.getLever() > topLay) {
				if (contact.isFold() == false) {
					if (item.getLever() == unFoldLay + 1) {
						item.setIsShowing(1);
					}
					if (item.isGroup()) {
						if (unFoldLay >= item.getLever()) {
							unFoldLay = item.getLever() - 1;
							item.setIsShowing(1);
						}
						if (item.isFold() == false && item.getLever() == unFoldLay + 1) {
							unFoldLay = item.getLever();
						}
					}
				} else {
					item.setIsShowing(0);
				}
			} else {
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
