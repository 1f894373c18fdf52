/*
 * Lists group members with a checkbox, head picture and name, and stores each member's choice in
 * its own selected flag. The choice can change two ways: by checking the box, or by tapping
 * anywhere on the row, which flips the flag and redraws the list. Either way the
 * SelectChangeListener, if one was given, receives selectCountChange(0).
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.ContactMinInfo;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.CompounCheckedNullClickListener;
import com.jh.c6.view.ImageUrlView;
import com.jh.c6.view.SelectContactView;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter{

	private List<ContactMinInfo>members;
	private LayoutInflater inflater;
	private Context context = null;

	/**
	 * Never assigned in this class, so getView passes null to setOnCheckedChangeListener, which
	 * removes whatever listener the checkbox had.
	 */
	private CompounCheckedNullClickListener nullClickListener;
	private SelectContactView.SelectChangeListener selectChange;

	public GroupMemberAdapter(Context context,List<ContactMinInfo> members,SelectContactView.SelectChangeListener selectChange){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = null ;
		if(convertView == null){
			root = inflater.inflate(R.layout.member_select_item, null) ;
		}else{
			root = convertView;
		}

		CheckBox select = (CheckBox) root.findViewById(R.id.select);
		ContactMinInfo member = members.get(position) ;
		root.setTag(member) ;
		root.setOnClickListener(clickListener);

		select.setTag(member);
		// Detaching before setChecked keeps the bind step from running selectListener, which would
		// rewrite the flag and send a change notice for a recycled row.
		select.setOnCheckedChangeListener(nullClickListener);
		select.setChecked(member.isSelected());
		select.setOnCheckedChangeListener(selectListener);

		ImageUrlView headpic = (ImageUrlView) root.findViewById(R.id.headpic);
		headpic.setDefaultResId(R.drawable.user_head_bg);
		// The head picture URL is built from the member's thumbnail through DownloadService, with
		// user_head_bg set as the default resource.
		headpic.setUrl(DownloadService.getDownLoadPath(member.getHeadThumb()));

		TextView name = (TextView) root.findViewById(R.id.name);
		name.setText(member.getName());

		return root;
	}

	CompoundButton.OnCheckedChangeListener selectListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((ContactMinInfo)buttonView.getTag()).setSelected(isChecked);
			if(selectChange != null){
				selectChange.selectCountChange(0);
			}
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			((ContactMinInfo)v.getTag()).setSelected(!((ContactMinInfo)v.getTag()).isSelected());
			if(selectChange != null){
				selectChange.selectCountChange(0);
			}
			notifyDataSetChanged();
		}
	};
}
