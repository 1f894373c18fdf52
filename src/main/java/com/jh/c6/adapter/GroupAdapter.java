/*
 * Lists groups as rows that show the name and member count, each with an operation area and a
 * delete icon. Both click targets carry the row's GroupInfo as a tag. A click stores that group in
 * TmpRefer under the key "GROUPITEM" and then asks the hosting BaseActivity to show a dialog by
 * id: 200 for the operation area and 203 for delete. The group reaches the dialog only through
 * that shared key, and each click overwrites the same entry.
 */
package com.jh.c6.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.TmpRefer;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private BaseActivity context = null;
	private List<GroupInfo> groups;
	private LayoutInflater inflater;

	public GroupAdapter(BaseActivity context, List<GroupInfo> groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = null ;
		if(convertView != null){
			root = convertView ;
		}else{
			root = inflater.inflate(R.layout.groupinfo_item, null) ;
		}

		GroupInfo group = groups.get(position) ;

		View group_operation = root.findViewById(R.id.group_operation) ;
		// Tags are set again on every bind, so a recycled row's click targets point at the current
		// group rather than the one it showed before.
		group_operation.setTag(group) ;
		group_operation.setOnClickListener(groupOperation) ;

		ImageView delete = (ImageView)root.findViewById(R.id.delete) ;
		delete.setTag(group) ;

		TextView groupname = (TextView)root.findViewById(R.id.groupname) ;
		// Shown as name followed by the count in parentheses, e.g. "Sales(12)".
		groupname.setText(group.getName()+"("+group.getCount()+")") ;
		delete.setOnClickListener(deleteGroupListener) ;
		return root;
	}

	private View.OnClickListener groupOperation = new View.OnClickListener(){
		private Bundle bundle = new Bundle();
		@Override
		public void onClick(View v) {
			GroupInfo group = (GroupInfo)v.getTag() ;
			TmpRefer.putValue("GROUPITEM", group) ;
			// group operation dialog
			context.showDialog(200) ;
		}
	} ;

	private View.OnClickListener deleteGroupListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			GroupInfo group = (GroupInfo)v.getTag() ;
			TmpRefer.putValue("GROUPITEM", group) ;
			// delete group dialog
			context.showDialog(203) ;
		}
	} ;

}
