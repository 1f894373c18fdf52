/*
 * Shows candidate users for a next step as rows with radio buttons, allowing one pick; the public
 * state field holds the chosen row's position. It starts at 0, so the first user is chosen until
 * another is picked. Checking a button stores its row in state and calls notifyDataSetChanged. The
 * redraw unchecks every other button, because getView checks only the row equal to state.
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
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.List;

public class WorkFlowNSSAdapter extends BaseAdapter {

	private List<WorkFlowFieldInfo> list;
	private Context context;
	private LayoutInflater inflater;
	public int state = 0;

	public WorkFlowNSSAdapter(List<WorkFlowFieldInfo> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Each element must be non-null, because its field value is read without a check.
		WorkFlowFieldInfo userfieldInfo = list.get(position);
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_nextstep_itemsingle_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}

		TextView tvUserName = (TextView) relativeLayout.findViewById(R.id.wf_nextstep_uss);
		tvUserName.setText(userfieldInfo.getAppFieldValue());
		RadioButton rbox = (RadioButton) relativeLayout.findViewById(R.id.wf_nextstep_radBtn);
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
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Uncheck events are ignored. A button turns off only through the redraw that
				// follows another row being checked.
				state = (Integer) buttonView.getTag();
				notifyDataSetChanged();
			}
		}
	};
}
