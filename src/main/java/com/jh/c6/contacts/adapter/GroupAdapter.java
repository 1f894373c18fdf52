/*
 * Lists contact groups as rows that show the name and member count, each with an operation control
 * and a delete icon. Both controls carry their row's GroupInfo as the view tag. Their click
 * listeners store that group in TmpRefer under GROUPITEM and then ask the hosting activity to show
 * either the operation dialog or the delete dialog.
 */
package com.jh.c6.contacts.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.activity.GroupManager;
import com.jh.c6.contacts.entity.GroupInfo;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private BaseActivity context = null;

	private List<GroupInfo> groups;

	private LayoutInflater inflater;

	public GroupAdapter(BaseActivity context, List<GroupInfo> groups) {
		this.context = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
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

	/**
	 * One listener serves every row, because the group is read from the clicked view's tag rather
	 * than from a position.
	 */
	private View.OnClickListener groupOperation = new View.OnClickListener() {

		private Bundle bundle = new Bundle();

		@Override
		public void onClick(View v) {
			GroupInfo group = (GroupInfo) v.getTag();

			// The group is stored before showDialog is called, so it is already in place when the
			// GroupManager.operation dialog is requested.
			TmpRefer.putValue("GROUPITEM", group);
			
			context.showDialog(GroupManager.operation);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		if (convertView != null)
			root = convertView;
		else
			root = inflater.inflate(R.layout.groupinfo_item, null);

		final GroupInfo group = groups.get(position);

		View group_operation = root.findViewById(R.id.group_operation);
		// Tags are set on every bind, because a recycled row would otherwise still carry the
		// previous group.
		group_operation.setTag(group);
		group_operation.setOnClickListener(groupOperation);

		ImageView delete = (ImageView) root.findViewById(R.id.delete);
		delete.setTag(group);
		TextView groupname = (TextView) root.findViewById(R.id.groupname);
		// For example, a group named Family with count 4 shows as "Family(4)".
		groupname.setText(group.getName() + "(" + group.getCount() + ")");
		delete.setOnClickListener(deleteGroupListener);
		return root;
	}

	private View.OnClickListener deleteGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupInfo group = (GroupInfo) v.getTag();
			
			TmpRefer.putValue("GROUPITEM", group);
			
			context.showDialog(GroupManager.DELETEGROUP);
		}
	};

}
