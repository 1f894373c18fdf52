/*
 * Lists copy recipients, each with a user name, a step name and a checkbox, and records the
 * checked rows in the static state map from row position to user id. The constructor first adds
 * the rows that isPrechecked picks. After that, each checkbox click adds or removes its row, and
 * getView draws the check marks from the map. Because state is public and static, other code can
 * read the chosen user ids from it, and entries from one instance are still there for the next.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.WorkFlwoHandleInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 抄送人
 */
public class WorkFlowEndAdapter extends BaseAdapter {

	private List<WorkFlwoHandleInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private String mesEnd;
	private String mes;

	public WorkFlowEndAdapter(List<WorkFlwoHandleInfo> lists, Context context, String mesend, String mes) {
		if(state==null){
		state = new HashMap<Integer, String>();
		}
		this.list = lists;
		this.context = context;
		this.mesEnd = mesend;
		this.mes = mes;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < list.size(); i++) {
			if (isPrechecked(i)) {
				state.put(i, list.get(i).getUserId());
			}
		}
	}

	/**
	 * Nothing is prechecked unless mes is "1". If mesEnd is "start" and the first row's user is
	 * the current account, no row is prechecked. Otherwise every row is prechecked except the
	 * current account's own. Example: mes "1", mesEnd "end" and users A, B and the current account
	 * give rows 0 and 1 checked.
	 */
	private boolean isPrechecked(int position) {
		if (!mes.equals("1")) {
			return false;
		}
		String accountId = Configure.getACCOUNTID();
		if (mesEnd.equals("start") && list.get(0).getUserId().equals(accountId)) {
			return false;
		}
		return !list.get(position).getUserId().equals(accountId);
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
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.wf_end_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		CheckBox cbox = (CheckBox) relativeLayout.findViewById(R.id.wf_enditem_checkbox);
		TextView tvUserName = (TextView) relativeLayout.findViewById(R.id.wf_enditem_username);
		TextView tvStepName = (TextView) relativeLayout.findViewById(R.id.wf_enditem_stepname);
		View line = relativeLayout.findViewById(R.id.line);
		// The separator is hidden only under the last row and shown again on every other row,
		// since a recycled view may once have been the last one.
		if (position == list.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		tvUserName.setText(list.get(position).getUserName());
		tvStepName.setText(list.get(position).getStepName());
		cbox.setTag(position);
		cbox.setOnClickListener(onClickListener);
		// Check marks are drawn from state, which starts with the prechecked rows.
		cbox.setChecked(state.get(position) != null);
		return relativeLayout;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click toggles the row in state. The check marks drawn in getView come from
			// this map.
			int mPosition = (Integer) v.getTag();
			if (state.get(mPosition) != null) {
				state.remove(mPosition);
			} else {
				state.put(mPosition, list.get(mPosition).getUserId());
			}
		}
	};
	/**
	 * Static map of checked row positions to user ids, shared by all instances. The constructor
	 * never empties it.
	 */
	public static HashMap<Integer, String> state = new HashMap<Integer, String>();
}
