/*
 * Backs a list that mixes group headers (GroupMemberInfo) and selectable contacts (ContactMinInfo)
 * in one flat members list, where each contact belongs to the nearest header before it. calcount
 * builds toPosition, which maps each visible row to an index in members, and getCount, getItem and
 * getView all read through it. Tapping a row or a fold icon changes the model objects and then
 * calls notifyDataSetChanged. That rebuilds the mapping before the list redraws and then calls the
 * select-change listener.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.entity.ContactMinInfo;
import com.jh.c6.contacts.entity.GroupMemberInfo;
import com.jh.c6.contacts.view.SelectContactView;

import java.util.ArrayList;
import java.util.List;

public class AddMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context = null;
	private CompounCheckedNullClickListener nullClickListener;
	/**
	 * Maps each visible row position to an index in members. It is rebuilt only by calcount, so it
	 * is stale until notifyDataSetChanged runs after members or a header's fold flag changes.
	 */
	private ArrayList<Integer> toPosition = new ArrayList<Integer>();
	private int count;
	private List<Object> members;
	private SelectContactView.SelectChangeListener selectChange;

	public void setSelectChange(SelectContactView.SelectChangeListener selectChange) {
		this.selectChange = selectChange;
	}

	public AddMemberAdapter(Context context, List<Object> members) {
		this.context = context;
		this.members = members;
		inflater = LayoutInflater.from(context);
		calcount();
		nullClickListener = new CompounCheckedNullClickListener();
	}

	// Members are visible only after an unfolded group header.
	private void calcount() {
		toPosition.clear();
		// Starts as folded, so contacts placed before the first header are never shown. Example:
		// [G1 unfolded, A, B, G2 folded, C] gives toPosition [0, 1, 2, 3] and count 4.
		boolean isFold = true;
		int index = 0;
		count = 0;
		for (Object object : members) {
			if (object instanceof GroupMemberInfo) {
				toPosition.add(index);
				count++;
				isFold = ((GroupMemberInfo) object).isFolded();
			} else {
				if (!isFold) {
					toPosition.add(index);
					count++;
				}
			}
			index++;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The mapping must be rebuilt before super notifies the list, or getCount and getView
		// would still use the old row set.
		calcount();
		super.notifyDataSetChanged();
		notifySelectChange();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return members.get(toPosition.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object member = members.get(toPosition.get(position));
		View root;
		if (convertView == null) {
			root = inflater.inflate(R.layout.groupmember_add_item, null);
		} else {
			root = convertView;
		}
		View group_layout = root.findViewById(R.id.group_layout);
		View contact_layout = root.findViewById(R.id.contact_layout);

		if (member instanceof GroupMemberInfo) {
			group_layout.setVisibility(View.VISIBLE);
			contact_layout.setVisibility(View.GONE);
			ImageView isFold = (ImageView) group_layout.findViewById(R.id.isfold);
			isFold.setTag(member);
			isFold.setOnClickListener(foldListener);
			TextView groupName = (TextView) group_layout.findViewById(R.id.groupName);
			if (((GroupMemberInfo) member).isFolded()) {
				isFold.setImageResource(R.drawable.changeorg_plus);
			} else
				isFold.setImageResource(R.drawable.changeorg_minus);
			groupName.setText(((GroupMemberInfo) member).getName() + "(" + ((GroupMemberInfo) member).getCount() + ")");
			ContactOrgAdapter.setPadding(1, group_layout);
		} else {
			contact_layout.setOnClickListener(clickListener);
			contact_layout.setVisibility(View.VISIBLE);
			contact_layout.setTag(member);
			group_layout.setVisibility(View.GONE);
			CheckBox selected = (CheckBox) root.findViewById(R.id.selected);
			// Detaches a recycled view's selectListener before setChecked, so loading this
			// contact's stored state is not reported as a selection change.
			selected.setOnCheckedChangeListener(nullClickListener);
			selected.setChecked(((ContactMinInfo) member).isSelected());
			selected.setTag(member);
			selected.setOnCheckedChangeListener(selectListener);
			ImageUrlView headpic = (ImageUrlView) root.findViewById(R.id.headpic);
			headpic.setDefaultResId(R.drawable.user_head_bg);
			headpic.setUrl(DownloadService.getDownLoadPath(((ContactMinInfo) member).getHeadThumb()));
			TextView contactName = (TextView) root.findViewById(R.id.contactName);
			contactName.setText(((ContactMinInfo) member).getName());
			// Contacts are indented at level 2, a left padding of 25, against level 1 and a
			// padding of 5 for headers.
			ContactOrgAdapter.setPadding(2, contact_layout);
		}
		return root;
	}

	/**
	 * Only user changes reach this listener, because getView attaches it after setChecked. It
	 * stores the new state on the contact and calls the listener without a full redraw.
	 */
	private CompoundButton.OnCheckedChangeListener selectListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((ContactMinInfo) buttonView.getTag()).setSelected(isChecked);
			notifySelectChange();
		}
	};

	/**
	 * Calls the select-change listener, if one was set, with an argument of 0. It runs on checkbox
	 * changes and on every notifyDataSetChanged.
	 */
	private void notifySelectChange() {
		if (selectChange != null)
			selectChange.selectCountChange(0);
	}

	/**
	 * A tap on the contact row toggles its selection. The redraw that follows sets the checkbox
	 * through the null-listener swap, so selectListener does not also fire.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((ContactMinInfo) v.getTag()).setSelected(!((ContactMinInfo) v.getTag()).isSelected());
			AddMemberAdapter.this.notifyDataSetChanged();
		}
	};
	/**
	 * A tap on the fold icon flips the header's folded flag, and notifyDataSetChanged then reruns
	 * calcount so that header's contacts appear or disappear.
	 */
	private View.OnClickListener foldListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((GroupMemberInfo) v.getTag()).setFolded(!((GroupMemberInfo) v.getTag()).isFolded());
			AddMemberAdapter.this.notifyDataSetChanged();
		}
	};
}
