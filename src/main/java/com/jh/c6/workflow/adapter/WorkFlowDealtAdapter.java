/*
 * Renders the handling history of a workflow, one row per record. Each row shows the record's
 * opinion text, step name, handler name and handling time, plus a status label. The label's text
 * and background colour come from the record's idea flag and application state.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WorkFlowDealInfo;

import java.util.List;

public class WorkFlowDealtAdapter extends BaseAdapter {
	private List<WorkFlowDealInfo> list;
	private Context context;
	private LayoutInflater inflater;

	public WorkFlowDealtAdapter(List<WorkFlowDealInfo> lists, Context context) {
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
		WorkFlowDealInfo fieldInfo = list.get(position);
		LinearLayout linearLayout = null;
		if (convertView == null) {
			linearLayout = (LinearLayout) inflater.inflate(
					R.layout.workflow_dealt_item_layout, null);
		} else {
			linearLayout = (LinearLayout) convertView;
		}
		TextView tvIdea = (TextView) linearLayout
				.findViewById(R.id.wf_dealt_Idea);
		TextView tvStep = (TextView) linearLayout
				.findViewById(R.id.wf_dealt_appstep);
		TextView tvTime = (TextView) linearLayout
				.findViewById(R.id.wf_dealt_time);
		TextView tvName = (TextView) linearLayout
				.findViewById(R.id.wf_dealt_name);
		TextView state = (TextView) linearLayout
				.findViewById(R.id.wf_dealt_oper);
		// A null record leaves every view in the row untouched, so a recycled row keeps the text
		// it showed before.
		if (fieldInfo != null) {
			tvIdea.setText(fieldInfo.getAppIcontent());
			tvStep.setText(fieldInfo.getAppDname());
			tvName.setText(fieldInfo.getAppDuserName());
			tvTime.setText(fieldInfo.getAppDealTime());
			//黑色字体
			state.setTextColor(Color.BLACK);
			// Both flags must be present for any status label; if either is null, the label is
			// cleared to empty text on a transparent background. The idea flag is tested first, so
			// ideaFlag "5" gives the grey label even when appState is "0". Otherwise appState "0"
			// gives the green label and any other value the amber one.
			if(fieldInfo.getIdeaFlag()!=null && fieldInfo.getAppState()!=null){
			if(fieldInfo.getIdeaFlag().equals("5")){//退回
				state.setBackgroundColor(Color.rgb(169, 172, 163));
				state.setText("退 回");
			}else if(fieldInfo.getAppState().equals("0")){//已办理
				state.setBackgroundColor(Color.rgb(143, 199, 0));
				state.setText("已 办");
			}else{//未办理
				state.setBackgroundColor(Color.rgb(217, 156, 6));
				state.setText("未办理");
			}
			}else{
				state.setBackgroundColor(Color.TRANSPARENT);
				state.setText("");
			}
		}
		return linearLayout;
	}
}
