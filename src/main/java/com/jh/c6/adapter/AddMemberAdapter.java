/*
 * Shows a flat list of group headers and contacts in which contacts that follow a folded group are
 * hidden. calcount builds toPosition, mapping each visible row to an index in members, and
 * notifyDataSetChanged rebuilds that map before every redraw and then informs the select-change
 * listener. Tapping a group's icon toggles its fold flag, and tapping a contact row or its
 * checkbox toggles the contact's selected flag on the entity itself. Contacts are attached to the
 * nearest group before them, so members must list each group followed by its contacts.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.ContactMinInfo;
import com.jh.c6.entity.GroupMemberInfo;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.CompounCheckedNullClickListener;
import com.jh.c6.view.ImageUrlView;
import com.jh.c6.view.SelectContactView;

import java.util.ArrayList;
import java.util.List;

public class AddMemberAdapter extends BaseAdapter {
	private List<Object> members;
	
	private Context context = null;

	private LayoutInflater inflater;

	private int count;
	
	private ArrayList<Integer> toPosition = new ArrayList<Integer>();

	private CompounCheckedNullClickListener nullClickListener;
	
	private SelectContactView.SelectChangeListener  selectChange;
	
	
	public void setSelectChange(SelectContactView.SelectChangeListener  selectChange) {
		this.selectChange = selectChange;
	}


	public AddMemberAdapter(Context context, List<Object> members) {
		this.context = context;
		this.members = members;
		inflater = LayoutInflater.from(context);
		calcount();
		nullClickListener = new CompounCheckedNullClickListener();
	}

	/** Maps visible rows to member indices, skipping contacts of folded groups. */
	private void calcount() {
		toPosition.clear();
		count = 0;
		// Starts false, so contacts placed before any group are never shown; e.g. [G1 folded, c1,
		// G2 open, c2, c3] gives toPosition [0, 2, 3, 4] and count 4.
		boolean hasNext = false;
		int index = 0;
		for(Object object : members) {
			if(object instanceof GroupMemberInfo) {
				toPosition.add(index);
				count ++;
				if(((GroupMemberInfo)object).isFolded()) {
					hasNext = false;
				} else {
					hasNext = true;
				}
			} else {
				if(hasNext) {
					toPosition.add(index);
					count ++;
				}
			}
			index ++;
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Runs before super so getCount and getItem see the new row map when the list redraws.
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
		// position counts visible rows; toPosition turns it into an index in members.
		return members.get(toPosition.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object member = members.get(toPosition.get(position));
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.groupmember_add_item, null);
		}
		// Each item view holds both layouts; one is shown and the other set GONE, so a recycled
		// view can serve either kind of row.
		View group_layout = view.findViewById(R.id.group_layout);
		View contact_layout = view.findViewById(R.id.contact_layout);
		if(member instanceof GroupMemberInfo) {
			group_layout.setVisibility(View.VISIBLE);
			contact_layout.setVisibility(View.GONE);
			ImageView isFold = (ImageView) group_layout.findViewById(R.id.isfold);
			// The tag holds the group entity so foldListener flips that object's flag.
			isFold.setTag(member);
			isFold.setOnClickListener(foldListener);
			TextView groupName = (TextView) group_layout
					.findViewById(R.id.groupName);
			if(((GroupMemberInfo) member).isFolded()) {
				isFold.setImageResource(R.drawable.changeorg_plus);
			} else {
				isFold.setImageResource(R.drawable.changeorg_minus);
			}
			groupName.setText(((GroupMemberInfo) member).getName()
					+ "(" + ((GroupMemberInfo) member).getCount() + ")");
			ContactOrgAdapter.setPadding(1, group_layout);
		} else {
			contact_layout.setOnClickListener(clickListener);
			contact_layout.setVisibility(View.VISIBLE);
			contact_layout.setTag(member);
			group_layout.setVisibility(View.GONE);
			CheckBox selected = (CheckBox) view.findViewById(R.id.selected);
			// The real listener is swapped out while setChecked runs, so restoring a recycled
			// checkbox's state does not reach selectListener, which would write to the contact
			// still in the old tag.
			selected.setOnCheckedChangeListener(nullClickListener);
			selected.setChecked(((ContactMinInfo) member).isSelected());
			selected.setTag(member);
			selected.setOnCheckedChangeListener(selectListener);
			ImageUrlView headpic = (ImageUrlView) view
					.findViewById(R.id.headpic);
			headpic.setDefaultResId(R.drawable.user_head_bg);
			headpic.setUrl(DownloadService.getDownLoadPath(((ContactMinInfo) member).getHeadThumb()));
			TextView contactName = (TextView) view
					.findViewById(R.id.contactName);
			contactName.setText(((ContactMinInfo) member).getName());
			ContactOrgAdapter.setPadding(2, contact_layout);
		}
		
		return view;
	}
	private CompoundButton.OnCheckedChangeListener selectListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((ContactMinInfo)buttonView.getTag()).setSelected(isChecked);
			notifySelectChange();
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((ContactMinInfo)v.getTag()).setSelected(!(((ContactMinInfo)v.getTag()).isSelected()));
			notifyDataSetChanged();
		}
	};
	private View.OnClickListener foldListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((GroupMemberInfo)v.getTag()).setFolded(!((GroupMemberInfo)v.getTag()).isFolded());
			notifyDataSetChanged();
		}
	};
	
	private void notifySelectChange() {
		if(selectChange != null) {
			// Called with a fixed argument of 0 after each selection or data change; nothing
			// happens while no listener is set.
			selectChange.selectCountChange(0);
		}
	}

}
