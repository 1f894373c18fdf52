/*
 * Shows group members as rows with a checkbox, head picture and name, so the user can pick members
 * by tapping either the row or the box. Both paths flip the selected flag of the ContactMinInfo
 * found in the view tag. They then call the optional SelectChangeListener with 0. A row tap also
 * calls notifyDataSetChanged, so getView rebinds the box to the new state.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.entity.ContactMinInfo;
import com.jh.c6.contacts.view.SelectContactView;

import java.util.List;

/**
 * 群成员选择适配器
 * **/
public class GroupMemberAdapter extends BaseAdapter {

	private Context context = null;

	private List<ContactMinInfo> members;

	private LayoutInflater inflater;

	private CompounCheckedNullClickListener nullClickListener;

	private SelectContactView.SelectChangeListener selectChange;

	public GroupMemberAdapter(Context context, List<ContactMinInfo> members,
			SelectContactView.SelectChangeListener selectChange) {
		this.context = context;
		this.selectChange = selectChange;
		this.members = members;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fires for taps on the box itself, which has already changed state, so isChecked is copied
	 * into the member.
	 */
	CompoundButton.OnCheckedChangeListener selectListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ContactMinInfo info = (ContactMinInfo) buttonView.getTag();
			info.setSelected(isChecked);
			if (selectChange != null)
				selectChange.selectCountChange(0);
		}
	};

	/**
	 * A row tap never touches the checkbox, so the box only shows the toggled state through the
	 * rebind that notifyDataSetChanged triggers.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((ContactMinInfo) v.getTag())
					.setSelected(!((ContactMinInfo) v.getTag()).isSelected());
			if (selectChange != null)
				selectChange.selectCountChange(0);
			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View root;
		if (convertView == null)
			root = inflater.inflate(R.layout.member_select_item, null);
		else
			root = convertView;

		CheckBox select = (CheckBox) root.findViewById(R.id.select);
		ContactMinInfo member = members.get(position);
		// The row and the box are both tagged with the member, so either listener can find it
		// without a position.
		root.setTag(member);
		root.setOnClickListener(clickListener);
		select.setTag(member);
		// nullClickListener is never assigned in this class, so this call detaches selectListener.
		// setChecked below then restores the stored state without firing selectCountChange and
		// without flipping the member a recycled row was bound to before.
		select.setOnCheckedChangeListener(nullClickListener);
		select.setChecked(member.isSelected());
		select.setOnCheckedChangeListener(selectListener);

		ImageUrlView headpic = (ImageUrlView) root.findViewById(R.id.headpic);

		headpic.setDefaultResId(R.drawable.user_head_bg);
		headpic.setUrl(DownloadService.getDownLoadPath(member.getHeadThumb()));

		TextView name = (TextView) root.findViewById(R.id.name);
		name.setText(member.getName());

		return root;
	}

}
