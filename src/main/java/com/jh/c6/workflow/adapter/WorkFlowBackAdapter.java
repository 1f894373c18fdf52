/*
 * Shows the workflow steps a flow can be sent back to, as rows with a step name and a radio
 * button, and allows only one choice. The public state field holds the chosen row's position. It
 * starts at 0, so the first row is chosen until the user picks another. Checking a radio button
 * stores its row in state and calls notifyDataSetChanged. The redraw then unchecks every other
 * row, because getView checks only the row equal to state.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WorkFlowNextStep;

import java.util.List;

public class WorkFlowBackAdapter extends BaseAdapter {

	private List<WorkFlowNextStep> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public, so other code can read the choice. A value outside the list leaves no row checked.
	 */
	public int state = 0;
	private TextView tView;
	public WorkFlowBackAdapter(List<WorkFlowNextStep> lists,
			Context context,TextView tView) {
		this.list = lists;
		this.context = context;
		this.tView = tView;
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
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_nextstep_itemsingle_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		TextView tvUserName = (TextView) relativeLayout
				.findViewById(R.id.wf_nextstep_uss);
		tvUserName.setText(list.get(position).getNextStepName());

		RadioButton rbox = (RadioButton) relativeLayout
				.findViewById(R.id.wf_nextstep_radBtn);
		// The tag is updated before setChecked because a recycled button still carries
		// changeListener. Any callback that setChecked fires then reads this row's position.
		rbox.setTag(position);
		if (position == state) {
			rbox.setChecked(true);
		} else {
			rbox.setChecked(false);
		}
		rbox.setOnCheckedChangeListener(changeListener);
		return relativeLayout;
	}

	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				state = (Integer) buttonView.getTag();
				notifyDataSetChanged();
			}
		}
	};
}
