/*
 * Adapter for a popup list of cities, with one row per SiteCityInfo showing the city name and its
 * site count in brackets.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;

import java.util.List;

public class LocationPopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<SiteCityInfo> mCityInfos;

	public LocationPopAdapter(Context mContext, List<SiteCityInfo> cityInfos) {
		this.mContext = mContext;
		// The caller's list is kept by reference, so changes to it appear after
		// notifyDataSetChanged.
		mCityInfos = cityInfos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
		LinearLayout layout = null;
		// Rows are recycled: a convertView is reused and only its text is reset.
		if (convertView == null) {
			layout = (LinearLayout) inflater.inflate(
					R.layout.wf_pop_item_layout, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView name = (TextView) layout.findViewById(R.id.wf_pop_itemname);
		// For cityName "Shanghai" and siteNumber 5, the row reads "Shanghai(5)".
		name.setText(mCityInfos.get(position).getCityName() + "("
				+ mCityInfos.get(position).getSiteNumber() + ")");
		return layout;
	}

}
