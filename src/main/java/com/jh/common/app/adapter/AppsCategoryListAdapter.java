/*
 * Shows app categories as list rows, each with a fixed category icon, the category name in bold
 * black and a grey count of its apps. Rows reuse views through the ViewHolder kept in each view's
 * tag, and setListDataItems copies the given categories into the adapter's own list.
 */
package com.jh.common.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.bean.Category;
import com.jh.common.test.R;
import com.jh.common.utils.SettingConfigDao;

import java.util.ArrayList;
import java.util.List;

public class AppsCategoryListAdapter extends BaseAdapter {
	/**
	 * Each instance holds its own list, so setListDataItems replaces only this adapter's
	 * rows.
	 */
	private List<Category> appList = new ArrayList<Category>();
	private Context mContext;
	private SettingConfigDao configDao;

	public AppsCategoryListAdapter(Context context, List<Category> list) {
		// Called before mContext is assigned, which works because setListDataItems touches only
		// appList; a null list makes addAll throw NullPointerException.
		setListDataItems(list);
		mContext = context;
		configDao = new SettingConfigDao(mContext);
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	/**
	 * Caches the three child views found once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView appsCount;
		TextView categoryName;
		ImageView icon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_app_appcategorylist_item, null);
			holder.appsCount = (TextView) convertView
					.findViewById(R.id.common_app_app_count);
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.common_app_appcategory_name);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.common_app_appcategory_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = appList.get(position);
		// The count is formatted into a fixed template, so an app count of 12 fills %d with 12.
		holder.appsCount.setText(String.format("共%d个应用", category.getAppCount()));
		holder.appsCount.setTextColor(Color.GRAY);
		holder.categoryName.setText(category.getName());
		holder.categoryName.setTextColor(Color.BLACK);
		holder.categoryName.getPaint().setFakeBoldText(true);
		holder.icon.setImageResource(R.drawable.app_icon_category);
		return convertView;
	}

	public void setListDataItems(List<Category> list) {
		// Clearing first means the rows become exactly the new list's items, with no leftovers
		// from the old list.
		appList.clear();
		appList.addAll(list);
	}

}
