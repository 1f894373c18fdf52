/*
 * Turns a list of workflow button entries into rows, each holding one Button whose text is the
 * entry's button value. No click listener is set here; the adapter only draws the buttons.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WorkFlowButton;

import java.util.List;

/**
 * 功能点按钮的适配器
 */
public class WorkFlowBtnAdapter extends BaseAdapter {

	private List<WorkFlowButton> list;
	private Context context;
	private LayoutInflater inflater;

	public WorkFlowBtnAdapter(List<WorkFlowButton> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is not null-checked, so every list element must be non-null.
		WorkFlowButton buttoninfo = list.get(position);
		LinearLayout linearLayout = null;
		if (convertView == null) {
			linearLayout = (LinearLayout) inflater.inflate(
					R.layout.workflow_detail_button_layout, null);
		} else {
			linearLayout = (LinearLayout) convertView;
		}
		Button btnButton = (Button) linearLayout.findViewById(R.id.b_wf_appbtn);
		btnButton.setText(buttoninfo.getButtonValue());
		return linearLayout;
	}
}
