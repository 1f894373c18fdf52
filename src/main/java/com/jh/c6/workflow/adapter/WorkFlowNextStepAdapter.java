/*
 * Lists next-step names as rows, giving the row at curPosition a selected background and every
 * other row the normal one. curPosition is set only in the constructor and this class has no
 * setter for it, so showing a different selection takes a new adapter.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WorkFlowNextStep;

import java.util.List;

/**
 * 下一步骤的适配器
 */
public class WorkFlowNextStepAdapter extends BaseAdapter {

	private List<WorkFlowNextStep> list;
	private Context context;
	private LayoutInflater inflater;
	private int curPosition;

	public WorkFlowNextStepAdapter(List<WorkFlowNextStep> lists, Context context, int curPosition) {
		this.list = lists;
		this.context = context;
		this.curPosition = curPosition;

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
		WorkFlowNextStep step = list.get(position);
		LinearLayout linearLayout = null;
		if (convertView == null) {
			linearLayout = (LinearLayout) inflater.inflate(
					R.layout.wf_nextstep_stepitem_layout, null);
		} else {
			linearLayout = (LinearLayout) convertView;
		}
		TextView tvStepName = (TextView)linearLayout.findViewById(R.id.wf_stepitem);
		tvStepName.setText(step.getNextStepName());
		// Both branches set the background, so a recycled row that was once highlighted is reset.
		// A curPosition outside the list, such as -1, highlights no row.
		if (position == curPosition) {
			linearLayout.setBackgroundResource(R.drawable.portal_select_click);
		} else {
			linearLayout.setBackgroundResource(R.drawable.tab_mid_nor2);
		}
		return linearLayout;
	}
}
