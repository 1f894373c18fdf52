/*
 * Shows table rows as an expandable list: each WFTableRowInfo is a group titled by its first
 * column's value, and that row's columns are its children, shown as title and value pairs.
 * Selection lives on the group row, with a checkbox in "multi" mode or a radio button otherwise.
 * The listeners write the checked state into the shared row objects and redraw. Every row needs at
 * least one column, since getGroup and the group title both read column 0.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WFTableRowInfo;

import java.util.List;

/**
 * 单个工作流表对应实体数据Adapter
 * 
 */
public class WFTableSelectAdapter extends BaseExpandableListAdapter
{
	private Context contexts;
	private List<WFTableRowInfo> rowInfos;
	private LayoutInflater inflater;
	/**
	 * "multi" gives checkboxes; any other value gives single selection by radio button. It is set
	 * only in the constructor.
	 */
	private String selectType;
	
	public WFTableSelectAdapter(Context context,
			List<WFTableRowInfo> rowInfo,String type) {
		this.contexts = context;
		this.rowInfos = rowInfo;
		this.selectType = type;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return this.rowInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.rowInfos.get(groupPosition).getColumInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the first column's value, not the row object.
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
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they shift whenever rowInfos changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh view is inflated for every group and convertView is ignored, so the setChecked
		// calls below run before any listener exists on the new controls.
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.wftableitemgrouplayout, null);
		TextView titleView = (TextView) relativeLayout
				.findViewById(R.id.wftgroupvalue);

		// 获取单选或者多选按钮
		CheckBox selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.wftgroup_select_checkbox);
		RadioButton selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.wftgroup_select_radio);
		
		if (this.selectType.equals("multi")){
			selectCheckBox.setVisibility(View.VISIBLE);
			selectRadioButton.setVisibility(View.GONE);
			if (rowInfos.get(groupPosition).isChecked()){
				selectCheckBox.setChecked(true);
			}else{
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setTag(Integer.valueOf(groupPosition));
			selectCheckBox.setOnCheckedChangeListener(orgSelectedListener);
		}else{
			selectCheckBox.setVisibility(View.GONE);
			selectRadioButton.setVisibility(View.VISIBLE);
			if (rowInfos.get(groupPosition).isChecked()){
				selectRadioButton.setChecked(true);
			}else{
				selectRadioButton.setChecked(false);
			}
			selectRadioButton.setTag(Integer.valueOf(groupPosition));
			// Radio selection goes through onClick, so only user taps change it.
			selectRadioButton.setOnClickListener(onClickListener);
		}
		
		titleView.setText(rowInfos.get(groupPosition).getColumInfos().get(0)
				.getColumValue());
		return relativeLayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout layout;
		if (convertView == null)
		{
			layout = (LinearLayout) inflater.inflate(
					R.layout.wftableitemchildlayout, null);
		}
		else
		{
			layout = (LinearLayout) convertView;
		}
		TextView titleView = (TextView) layout.findViewById(R.id.wftchildtitle);
		TextView valueView = (TextView) layout.findViewById(R.id.wftchildvalue);
		// Each child shows one column as "Title:" followed by its value.
		titleView.setText(rowInfos.get(groupPosition).getColumInfos()
				.get(childPosition).getColumTitle() + ":");
		valueView.setText(rowInfos.get(groupPosition).getColumInfos()
				.get(childPosition).getColumValue());
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Column children are display only; selection happens on the group.
		return false;
	}

	
	
	/**************************************对每一个表信息单选或者多选***************************************************/

	private OnCheckedChangeListener orgSelectedListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			// The tag holds the group position set in getGroupView.
			int pos = ((Integer) buttonView.getTag()).intValue();
			if (isChecked){
				rowInfos.get(pos).setChecked(true);
			}else{
				rowInfos.get(pos).setChecked(false);
			}
			notifyDataSetChanged();
		}
	};
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int pos = ((Integer) v.getTag()).intValue();
			// Selects by index, so exactly the tapped group is checked and every other row is
			// cleared; tapping group 2 of 4 leaves only row 2 checked.
			for (int i=0; i<rowInfos.size(); i++){
				if (i == pos){
					rowInfos.get(i).setChecked(true);
				}else{
					rowInfos.get(i).setChecked(false);
				}
			}
			notifyDataSetChanged();
		}
	};
	
}
