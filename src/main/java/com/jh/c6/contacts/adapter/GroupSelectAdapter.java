/*
 * Presents groups as checkable rows and keeps the user's picks in its own selected list, which
 * getSelect hands back. A tap on a row's CheckedTextView adds or removes its tagged GroupInfo and
 * flips the check mark. getView works out each row's mark from that list, so recycled rows show
 * the right state.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.contacts.entity.GroupInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 分组选择适配器
 * **/
public class GroupSelectAdapter extends BaseAdapter {

	private Context context = null;

	private int textColor;

	private List<GroupInfo> groups;

	/**
	 * Holds the picks in tap order. getSelect returns this same list, so after a rebind the rows
	 * reflect any change a caller makes to it.
	 */
	private List<GroupInfo> selected;

	private LayoutInflater inflater;

	private CompounCheckedNullClickListener nullClickListener;

	public GroupSelectAdapter(Context context, List<GroupInfo> groups) {

		this.context = context;
		textColor = context.getResources().getColor(android.R.color.black);
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		selected = new LinkedList<GroupInfo>();
		nullClickListener = new CompounCheckedNullClickListener();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's state before the flip decides the change to the list: checked means
			// remove, unchecked means add.
			CheckedTextView view = (CheckedTextView) v;
			if (view.isChecked())
				selected.remove(view.getTag());
			else
				selected.add((GroupInfo) view.getTag());
			view.setChecked(!view.isChecked());
			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupInfo group = groups.get(position);
		View root;
		if (convertView != null) {
			root = convertView;
		} else {
			root = inflater.inflate(android.R.layout.simple_list_item_checked,
					null);
		}

		CheckedTextView checked = (CheckedTextView) root
				.findViewById(android.R.id.text1);
		checked.setTextColor(textColor);
		checked.setTag(group);
		// contains uses GroupInfo equality, so the mark follows the group rather than the row
		// position.
		checked.setChecked(selected.contains(group));
		checked.setOnClickListener(clickListener);
		checked.setText(group.getName());
		return root;
	}

	public List<GroupInfo> getSelect() {
		return selected;
	}
}
