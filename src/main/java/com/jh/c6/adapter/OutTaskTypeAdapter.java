/*
 * Lists outing reasons with customer names, each row carrying a radio button, and keeps one
 * selected position in temp, which getSelectObject turns back into an item. The first item starts
 * selected. With one item its button is checked and disabled. With several, each button's id is
 * set to its row position, so a click can find the previously checked button in the ListView by
 * that id and uncheck it before recording the new position.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.OutResonInfo;

import java.util.ArrayList;
import java.util.List;

public class OutTaskTypeAdapter extends BaseAdapter {
	private Context context;
	private List<OutResonInfo> outResonList;
	private LayoutInflater inflater;
	// 当前选中的单选按钮位置，初始选中第一项
	private int temp = 0;
	/**
	 * Searched by id to find the previously checked button.
	 */
	private ListView listView;

	public OutTaskTypeAdapter(Context context,
			List<OutResonInfo> outResonList, ListView listView) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (outResonList == null) {
			this.outResonList = new ArrayList<OutResonInfo>();
		} else
			this.outResonList = outResonList;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return outResonList.size();
	}

	@Override
	public Object getItem(int position) {
		return outResonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Object getSelectObject() {
		// Returns null when there is no selection or temp is beyond the list; with an empty list
		// and temp at 0 the result is null.
		if (temp != -1 && temp < outResonList.size()) {
			return outResonList.get(temp);
		} else
			return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OutResonInfoViewCache viewCache;
		if (convertView == null) {
			viewCache = new OutResonInfoViewCache();
			convertView = inflater.inflate(R.layout.waichu_item_layout,
					null);
			viewCache.customerNameView = (TextView) convertView
					.findViewById(R.id.tv_customerName);
			viewCache.outResonView = (TextView) convertView
					.findViewById(R.id.tv_outReson);
			viewCache.radioButton = (RadioButton) convertView
					.findViewById(R.id.radioButton);
			viewCache.radioButton.setChecked(false);
			convertView.setTag(viewCache);
		} else {
			viewCache = (OutResonInfoViewCache) convertView.getTag();
		}
		viewCache.radioButton.setChecked(false);
		// The position doubles as the view id that the click listener uses to find the last
		// selected button.
		viewCache.radioButton.setId(position);
		if (outResonList.size() > 1) {
			viewCache.radioButton.setEnabled(true);
			viewCache.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RadioButton tempButton = (RadioButton) v;
					// Only a click that leaves the button checked changes the selection.
					if (tempButton.isChecked()) {
						// 取消上次选择
						if (temp != -1 && temp != tempButton.getId()) {
							RadioButton lastButton = (RadioButton) listView
									.findViewById(temp);
							if (lastButton != null) {
								lastButton.setChecked(false);
							}
						}
						// 记录这次选中记录
						temp = tempButton.getId();
					}
				}
			});
		} else {
			// A lone item is checked and locked; temp stays 0, so getSelectObject returns it.
			viewCache.radioButton.setChecked(true);
			viewCache.radioButton.setEnabled(false);
		}
		// 不进行重用，使对应位置总是选中这个标记
		if(position == temp){
			viewCache.radioButton.setChecked(true);
		}else
			viewCache.radioButton.setChecked(false);
		OutResonInfo resonInfo = (OutResonInfo) getItem(position);
		viewCache.customerNameView.setText(resonInfo.getCustomerName());
		viewCache.outResonView.setText(resonInfo.getOutReson());
		return convertView;
	}

	// 外出事由信息节点各views的容器类
	private class OutResonInfoViewCache {
		TextView customerNameView; // 客户名称
		TextView outResonView; // 外出事由
		RadioButton radioButton; // 是否选中
	}
}
