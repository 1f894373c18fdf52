/*
 * Shows table rows in an expandable list. Each WFTableRowInfo is a group headed by its first
 * column's value, and its columns are the children, shown as title and value. Groups get a check
 * box when selectType is "multi" and a radio button otherwise. The checked state lives on the row
 * objects: both listeners change it and then call notifyDataSetChanged, so the group views are
 * rebuilt from it. Children are display-only.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.WFTableColumInfo;
import com.jh.c6.entity.WFTableRowInfo;

import java.util.List;

public class WFTableSelectAdapter extends BaseExpandableListAdapter {
	private Context contexts;
	
	/** 行数据源 **/
	private List<WFTableRowInfo> rowInfos;
	/** 表格单选或多选 **/
	private String selectType;
	private LayoutInflater inflater;

	/**
	 * Multi mode: the group position comes from the button tag, and only that row's flag changes,
	 * leaving other rows as they were.
	 */
	private CompoundButton.OnCheckedChangeListener orgSelectedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int pos = (Integer) buttonView.getTag();
			if(isChecked){
				rowInfos.get(pos).setChecked(true);
			}else{
				rowInfos.get(pos).setChecked(false);
			}
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Single mode: after a click, the clicked row is the only checked one, because every other row
	 * is cleared in the same pass.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			for(int i=0;i <rowInfos.size();i ++) {
				if(i == pos) {
					rowInfos.get(i).setChecked(true);
				}else{
					rowInfos.get(i).setChecked(false);
				}
			}
			notifyDataSetChanged();
		}
	};

	public WFTableSelectAdapter(Context context, List<WFTableRowInfo> rowInfo, String type) {
		this.contexts = context;
		this.rowInfos = rowInfo;
		this.selectType = type;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return rowInfos.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return rowInfos.get(groupPosition).getColumInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Uses the first column as the group's value, so every row needs at least one column.
		return rowInfos.get(groupPosition).getColumInfos().get(0).getColumValue();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return rowInfos.get(groupPosition).getColumInfos().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions only; hasStableIds returns false, so the list does not treat
		// them as stable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * A new layout is inflated on every call and convertView is ignored, so each check box or
	 * radio button starts with no listener.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 返回父view
		RelativeLayout relativeLayout =(RelativeLayout)inflater.inflate(R.layout.wftableitemgrouplayout, null);
		TextView view = (TextView)relativeLayout.findViewById(R.id.wftgroupvalue);
		CheckBox checkBox = (CheckBox)relativeLayout.findViewById(R.id.wftgroup_select_checkbox);
		RadioButton radioButton = (RadioButton)relativeLayout.findViewById(R.id.wftgroup_select_radio);
		
		// The test is exact and case-sensitive; "Multi" or any other value gets a radio button,
		// and a null type cannot reach this point without failing.
		if(selectType.equals("multi")) {
			
			checkBox.setVisibility(View.VISIBLE);
			radioButton.setVisibility(View.GONE);
			
			// The checked state is set before the listener is attached; otherwise setChecked would
			// fire orgSelectedListener, whose notifyDataSetChanged would rebuild the group views
			// again.
			if(rowInfos.get(groupPosition).isChecked()) {
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			
			checkBox.setTag(groupPosition);
			checkBox.setOnCheckedChangeListener(orgSelectedListener);
		}else{

			checkBox.setVisibility(View.GONE);
			radioButton.setVisibility(View.VISIBLE);
			
			if(rowInfos.get(groupPosition).isChecked()) {
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
			// The tag carries the group position that onClickListener reads to decide which row to
			// keep checked.
			radioButton.setTag(groupPosition);
			radioButton.setOnClickListener(onClickListener);
		}
		view.setText(rowInfos.get(groupPosition).getColumInfos().get(0).getColumValue());
		return relativeLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout layout ;
		// Unlike groups, child rows are recycled, and both texts are overwritten on every bind.
		if(convertView == null) {
			layout  = (LinearLayout)inflater.inflate(R.layout.wftableitemchildlayout, null);
		}else{
			layout = (LinearLayout) convertView;
		}
		
		// 返回子View
		TextView title = (TextView)layout.findViewById(R.id.wftchildtitle);
		TextView value = (TextView)layout.findViewById(R.id.wftchildvalue);
		
		// A column titled "Name" with value "Li" shows "Name:" beside "Li".
		title.setText(rowInfos.get(groupPosition).getColumInfos().get(childPosition).getColumTitle() +":");
		value.setText(rowInfos.get(groupPosition).getColumInfos().get(childPosition).getColumValue());
		
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected; only the group button changes the selection.
		return false;
	}
}
