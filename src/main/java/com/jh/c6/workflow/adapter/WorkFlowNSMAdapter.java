/*
 * Shows candidate users for a next step as rows with checkboxes, so several users can be picked.
 * The picks are kept in the public static state map, from row position to the row's field value. A
 * click toggles its row's entry in the map, and getView draws each checkbox from the map, so a
 * scrolled or recycled row shows the right mark. The row at selectItem, fixed when the adapter is
 * built, gets a highlighted background and every other row the normal one.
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
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.HashMap;
import java.util.List;

public class WorkFlowNSMAdapter extends BaseAdapter {
	private List<WorkFlowFieldInfo> list;
	private Context context;
	private int selectItem;
	private LayoutInflater inflater;

	public WorkFlowNSMAdapter(List<WorkFlowFieldInfo> lists, Context context, int selectItem) {
		// state is static, so entries from an earlier instance carry over. Its keys are positions,
		// so they match the same users only if the new list keeps the same order.
		if(state==null){
			state = new HashMap<Integer, String>();	
		}
		this.list = lists;
		this.context = context;
		this.selectItem = selectItem;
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
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_nextstep_itemmult_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		try {
			if (position == selectItem) {
				relativeLayout.setBackgroundResource(R.drawable.wf_listview_item_click);
			} else {
				relativeLayout.setBackgroundResource(R.drawable.wf_listview_item_bg);
			}

		} catch (NullPointerException ex) {
		}

		TextView tvUserName = (TextView) relativeLayout.findViewById(R.id.wf_nextstep_usm);
		CheckBox rbox = (CheckBox) relativeLayout.findViewById(R.id.wf_nextstep_cb);
		rbox.setTag(position);
		rbox.setOnClickListener(onClickListener);
		tvUserName.setText(list.get(position).getAppFieldValue());
		if (state.get(position) != null) {
			rbox.setChecked(true);
		} else {
			rbox.setChecked(false);
		}
		return relativeLayout;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No redraw is requested here: the checkbox has already toggled its own mark, and only
			// the map needs updating.
			int mPosition = (Integer) v.getTag();
			if (state.get(mPosition) != null) {
				state.remove(mPosition);
			} else {
				state.put(mPosition, list.get(mPosition).getAppFieldValue());
			}
		}
	};
	public static HashMap<Integer, String> state = new HashMap<Integer, String>();
}
