package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WFTemType;

import java.util.List;

/**
 * 流程分类列表: one category name per row. The list is the caller's, shown after notifyDataSetChanged.
 */
public class WorkFlowCategoryAdapter extends BaseAdapter {
	private List<WFTemType> infos;
	private LayoutInflater inflater;

	public WorkFlowCategoryAdapter(Context context, List<WFTemType> infos) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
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
		LinearLayout layout;
		if (convertView == null) {
			layout = (LinearLayout) inflater.inflate(R.layout.wf_type_item_layout, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView name = (TextView) layout.findViewById(R.id.wf_type_itemname);
		name.setText(infos.get(position).getName());
		return layout;
	}
}
