/*
 * Shows groups as checked text rows and keeps the chosen ones in the selected list. getSelect
 * hands back the adapter's own list, not a copy. A click flips the row and adds or removes its
 * group, and getView restores each row's check mark from selected.contains, so the mark survives
 * recycling.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jh.c6.entity.GroupInfo;
import com.jh.c6.util.CompounCheckedNullClickListener;

import java.util.LinkedList;
import java.util.List;

public class GroupSelectAdapter extends BaseAdapter{

	private List<GroupInfo>groups;
	private List<GroupInfo> selected ;
	private LayoutInflater inflater;
	private Context context = null;
	private int textColor = 0 ;
	private CompounCheckedNullClickListener nullClickListener;

	public GroupSelectAdapter(Context context,List<GroupInfo> groups){
		this.context = context;
		// The black text color is looked up once here instead of on every bind.
		this.textColor = context.getResources().getColor(android.R.color.black);
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.selected = new LinkedList<GroupInfo>() ;
		this.nullClickListener = new CompounCheckedNullClickListener() ;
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
		GroupInfo group = groups.get(position) ;
		View root = null ;

		if(convertView != null){
			root = convertView ;
		}else{
			root = inflater.inflate(android.R.layout.simple_list_item_checked, null) ;
		}

		CheckedTextView checked = (CheckedTextView)root.findViewById(android.R.id.text1) ;
		checked.setTextColor(textColor);
		checked.setTag(group) ;
		checked.setChecked(selected.contains(group)) ;
		checked.setOnClickListener(clickListener);

		checked.setText(group.getName()) ;
		return root;
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckedTextView view = (CheckedTextView)v ;
			// A checked row means its group is already in selected, so removing on checked and
			// adding on unchecked keeps each group in the list at most once.
			if(view.isChecked()){
				selected.remove(view.getTag()) ;
			}else{
				selected.add((GroupInfo)view.getTag()) ;
			}
			view.setChecked(!view.isChecked()) ;
			notifyDataSetChanged() ;
		}
	};

	public List<GroupInfo> getSelect(){
		return selected ;
	}
}
