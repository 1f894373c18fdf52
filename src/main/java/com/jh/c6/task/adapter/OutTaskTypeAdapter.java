/*
 * Shows out reasons as rows with a customer name, a reason text and a radio button, and makes them
 * behave as a single choice list. The chosen row's index is kept in temp. getView gives each
 * button its row position as its view id. A click can then find the previously chosen button in
 * the ListView by that id, uncheck it and record the new index. getSelectObject later returns the
 * entry at that index.
 */
package com.jh.c6.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.sitemanage.entity.OutResonInfo;

import java.util.ArrayList;
import java.util.List;

public class OutTaskTypeAdapter extends BaseAdapter{
	
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 外出原因
	 */
	private List<OutResonInfo> outResonList;
	/**
	 * 定义中间变量
	 */
	private int temp;
	/**
	 * List控件
	 */
	private ListView listView;
	
	//布局填充器
	private LayoutInflater inflater;
	
	 public  OutTaskTypeAdapter(Context context, List<OutResonInfo> outResonList,ListView listView){
		// Index 0 starts out selected, so the first reason is chosen without any click; with an
		// empty list temp stays 0 and getSelectObject returns null.
		temp=0;
		this.context = context;
		// A null list becomes an empty one, so getCount gives 0 instead of failing.
		this.outResonList = outResonList == null ? new ArrayList<OutResonInfo>() : outResonList;
		this.listView=listView;
		inflater=LayoutInflater.from(context);
	}
	
	
	public int getCount() {
		return outResonList.size();
	}

	
	public Object getItem(int position) {
		return outResonList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	private class OutResonInfoViewCache {
		RadioButton radioButton;
		/**
		 * 定义客户名称控件
		 */
		TextView customerNameView;
		/**
		 * 定义外出事由的控件
		 */
		TextView outResonView;
	}

	public Object getSelectObject(){
		if(temp==-1||temp>=outResonList.size()){
			return null;
		}
		return outResonList.get(temp);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OutResonInfoViewCache outviewCache;
		if (convertView == null) {
			outviewCache=new OutResonInfoViewCache();	
			//填充布局文件
			convertView= inflater.inflate(R.layout.waichu_item_layout, null);
			outviewCache.customerNameView=(TextView)convertView.findViewById(R.id.tv_customerName);
			outviewCache.outResonView=(TextView)convertView.findViewById(R.id.tv_outReson);
			outviewCache.radioButton=(RadioButton) convertView.findViewById(R.id.radioButton);
			outviewCache.radioButton.setChecked(false);
			convertView.setTag(outviewCache);
		}else{
			outviewCache = (OutResonInfoViewCache)convertView.getTag();
		}
		outviewCache.radioButton.setChecked(false);
		// The row position becomes the button id so the click handler can look up the old choice
		// with listView.findViewById(temp); a recycled row takes the id of its new position.
		outviewCache.radioButton.setId(position);
		// With one or no items, the only button is shown checked and disabled, so no click can
		// move temp away from 0.
		if(outResonList.size()>1){
			outviewCache.radioButton.setEnabled(true);
			outviewCache.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RadioButton tempButton=(RadioButton)v;
					if(tempButton.isChecked()){
						// If the old row has scrolled out of view the lookup gives null; that
						// row's state is rebuilt from temp by the check below when it is shown
						// again.
						if(temp!=-1&&temp!=tempButton.getId()){
							RadioButton button=(RadioButton) listView.findViewById(temp);
							if(button!=null){
								button.setChecked(false);
							}
						}
						temp=tempButton.getId();
					}
				}
			});
			
		}else{
			outviewCache.radioButton.setChecked(true);
			outviewCache.radioButton.setEnabled(false);
		}
		
		// This sets the final checked state from temp and overrides the earlier setChecked calls,
		// so a recycled row never keeps a check from its previous position.
		if (position==temp) {
			outviewCache.radioButton.setChecked(true);
		}else{
			outviewCache.radioButton.setChecked(false);
		}
		
		OutResonInfo  info = (OutResonInfo) getItem(position);
		outviewCache.customerNameView.setText(info.getCustomerName());
		outviewCache.outResonView.setText(info.getOutReson());
		return convertView;
	}

}
