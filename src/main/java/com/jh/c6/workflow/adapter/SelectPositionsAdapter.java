/*
 * Binds a flat list of PositionsInfo rows to selectable items, each showing the position name with
 * either a checkbox or a radio button depending on selectType. Each control's tag carries its row
 * index, and the listeners write the checked state straight into the shared PositionsInfo objects
 * and then redraw the list. In multi mode each row toggles on its own. In single mode a tap checks
 * the rows that share the tapped row's ID and clears all the rest.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.PositionsInfo;

import java.util.List;

/**
 * 职位选择 Adapter
 * 
 */
public class SelectPositionsAdapter extends BaseAdapter
{
	private List<PositionsInfo> infos;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * "multi" gives checkboxes; any other value gives radio buttons.
	 */
	private String selectType = "multi";
	
	/**
	 * Installed on both controls while binding, before the real listener is attached.
	 */
	private CompounCheckedNullClickListener nullClickListener;
	
	public SelectPositionsAdapter(Context contexts, List<PositionsInfo> info) {
		this.context = contexts;
		this.infos = info;
		this.inflater = LayoutInflater.from(contexts);
		nullClickListener = new CompounCheckedNullClickListener();
	}
	
	/**
	 * 设置单选还是多选
	 * @param type multi-多选  其他-单选
	 */
	public void setSigleOrMulti(String type){
		this.selectType = type;
	}

	@Override
	public int getCount() {
		// Every entry is shown, so list positions index infos directly.
		return this.infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout;
		if (convertView == null){
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.selectpositionsitemlayout, null);
		}else{
			relativeLayout = (RelativeLayout) convertView;
		}
		
		CheckBox selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.selectpos_item_select_checkbox);
		RadioButton selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.selectpos_item_select_radio);
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.selectpos_item_title);
		titleView.setText(infos.get(position).getPositionsName());
		
		// Recycled rows keep their previous listener; swapping in the placeholder first stops the
		// setChecked calls below from firing selectMultiListener and triggering a redraw mid-bind.
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);

		selectCheckBox.setTag(Integer.valueOf(position));
		selectRadioButton.setTag(Integer.valueOf(position));
		if (selectType.equals("multi")){
			selectCheckBox.setVisibility(View.VISIBLE);
			selectRadioButton.setVisibility(View.GONE);
			if (infos.get(position).isChecked()){
				selectCheckBox.setChecked(true);
			}else{
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setOnCheckedChangeListener(selectMultiListener);
		}else{
			selectCheckBox.setVisibility(View.GONE);
			selectRadioButton.setVisibility(View.VISIBLE);
			if (infos.get(position).isChecked()){
				selectRadioButton.setChecked(true);
			}else{
				selectRadioButton.setChecked(false);
			}
			// A click listener, not a checked-change one, so programmatic setChecked never alters
			// the selection.
			selectRadioButton.setOnClickListener(onClickListener);
		}
		return relativeLayout;
	}
	
	
	
	/*************************************多选********************************************************/
	private OnCheckedChangeListener selectMultiListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 标注该位置的节点已选中
			int pos = (Integer)(buttonView.getTag());
			SelectPositionsAdapter.this.infos.get(pos).setChecked(isChecked);
			notifyDataSetChanged();
		}
	};

	/************************多选Listener End*************************************/
	/*************************************单选********************************************************/
	private OnCheckedChangeListener selectSigleListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
		}
	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Configure.PrintLn("44444");
			// Compares IDs, so every row carrying the tapped row's ID ends up checked and all
			// others are cleared.
			int pos = (Integer) (v.getTag());
			for (PositionsInfo infoNew : infos) {
				if (!infoNew.getPositionsId().equals(infos.get(pos).getPositionsId())) {
					infoNew.setChecked(false);
				} else {
					infoNew.setChecked(true);
				}
			}
			notifyDataSetChanged();
		}
	};
	
	/************************单选Listener End*************************************/

}
