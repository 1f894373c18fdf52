/*
 * Shows each SiteCityInfo in a wf_pop_item_layout row as the city name followed by its site number
 * in parentheses; a city with 3 sites reads as the name then "(3)".
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.SiteCityInfo;

import java.util.List;

public class LocationPopAdapter extends BaseAdapter {
	private Context mContext;
	private List<SiteCityInfo> mCityInfos;
	private LayoutInflater inflater;
	
	public LocationPopAdapter(Context mContext, List<SiteCityInfo> mCityInfos) {
		this.mContext = mContext;
		this.mCityInfos = mCityInfos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return mCityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayout = null;
		
		if (convertView == null) {

			linearLayout = (LinearLayout) inflater.inflate(R.layout.wf_pop_item_layout,
					null);
			
		} else {
			// A recycled view is cast back to LinearLayout, so it relies on wf_pop_item_layout's
			// root being a LinearLayout.
			linearLayout = (LinearLayout) convertView;
		}
		// The text view is looked up on every bind, because no holder is stored in the view's tag.
		TextView itemNameTv = (TextView) linearLayout.findViewById(R.id.wf_pop_itemname);
		
		itemNameTv.setText(mCityInfos.get(position).getCityName()+"("+mCityInfos.get(position).getSiteNumber()+")");
		
		return linearLayout;
	}

}
