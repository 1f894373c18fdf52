/*
 * Expands or collapses one branch of a flat, depth-ordered contact tree shown by a list adapter. A
 * click flips the tapped node's fold flag. It then walks the following rows until one sits at the
 * same or a shallower level, sets their showing flags and refreshes the adapter.
 */
package com.jh.c6.listener;

import android.view.View;
import android.widget.BaseAdapter;

import com.jh.c6.entity.ContactInfoNew;

import java.util.List;

public class FoldChange implements View.OnClickListener {
	private List<ContactInfoNew> orgList;
	private BaseAdapter adapter;
	
	public FoldChange(List<ContactInfoNew> orgList, BaseAdapter adapter) {
		this.orgList = orgList;
		this.adapter = adapter;
	}

	/**
	 * 收缩
	 */
	@Override
	public void onClick(View v) {
		ContactInfoNew contact = (ContactInfoNew) v.getTag();
		setFold(contact);
	}
	
	/**
	 * 设置收缩
	 * 
	 * @param contact
	 */
	private void setFold(ContactInfoNew contact) {
		
		contact.setFold(!contact.isFold());

		// The list is in tree order, so the branch is the run of rows right after the node that
		// have a deeper level.
		int index = orgList.indexOf(contact);
		int topLay = contact.getLever();
		int unFoldLay= contact.getLever();
		// 判断这个人物树是否在显示或折叠状态
		for (int ii = index + 1; ii < orgList.size(); ii++) {// 遍历下级
			ContactInfoNew item = orgList.get(ii);

			// 当前级别大于ii级别就说明遍历跳出当前层级
			if (item.getLever() <= topLay) {
				break;
			}
			// 判断点击的level行此时的状态
			if (!contact.isFold()) {
				// When expanding, direct children are shown. unFoldLay tracks how deep the
				// expansion reaches: it drops when a group row sits at or above it, and rises to
				// take in an open group's children, so rows under a still-folded subgroup stay
				// hidden.
				if (item.getLever() == unFoldLay + 1) {
					item.setIsShowing(1);
				}
				if (item.isGroup()) {

					if (unFoldLay >= item.getLever()) {
						unFoldLay = item.getLever() - 1;
						item.setIsShowing(1);
					}
					if (item.isFold() == false) {
						if (item.getLever() == unFoldLay + 1)
							unFoldLay = item.getLever();
					}

				}
			} else {
				// Collapsing hides every descendant, whatever its own fold state.
				item.setIsShowing(0);
			}
		}
		
		adapter.notifyDataSetChanged();
	}

}
