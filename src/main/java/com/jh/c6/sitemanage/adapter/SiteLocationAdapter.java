/*
 * Adapter for a list of people's current locations, with one row per CurSiteInfo. Each row shows a
 * photo, name, department, address and time, plus call and text buttons when a phone number
 * exists. getView fills each recycled row from scratch and stores the number in each button's tag,
 * where the shared click listeners read it.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.ToCallClickListener;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.sitemanage.entity.CurSiteInfo;

import java.util.Calendar;
import java.util.List;

public class SiteLocationAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<CurSiteInfo> siteInfos;
	int year = 1900;
	ToCallClickListener callClickListener = new ToCallClickListener();
	/**
	 * One listener serves every row and reads the number from the tapped view's tag, so the tag
	 * must be set before the listener is attached.
	 */
	View.OnClickListener touchListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 向按钮上保存的电话号码发短信
			mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + v.getTag().toString())));
		}
	};

	public SiteLocationAdapter(Context mContext, List<CurSiteInfo> curSiteInfos) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		siteInfos = curSiteInfos;
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
	}

	@Override
	public int getCount() {
		return siteInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return siteInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = null;
		// Recycled rows keep their old contents, so every field below is set again, including the
		// empty cases.
		if (null != convertView) {
			layout = convertView;
		} else {
			layout = inflater.inflate(R.layout.sitelocationitemlayout, null);
		}
		// 头像
		ImageUrlView headUrlView = (ImageUrlView) layout
				.findViewById(R.id.site_location_head);
		// 打电话按钮
		ImageView callView = (ImageView) layout
				.findViewById(R.id.site_location_phone);
		// 发短信按钮
		ImageView messageView = (ImageView) layout
				.findViewById(R.id.site_location_message);
		// 姓名
		TextView userNameView = (TextView) layout
				.findViewById(R.id.site_location_userName);
		// 部门
		TextView deptView = (TextView) layout
				.findViewById(R.id.site_location_dept);
		// 地址显示
		TextView addressView = (TextView) layout
				.findViewById(R.id.site_location_address);
		// 时间显示
		TextView timeView = (TextView) layout
				.findViewById(R.id.site_location_time);
		CurSiteInfo curSiteInfo = siteInfos.get(position);
		// 设置头像
		headUrlView.setDefaultResId(R.drawable.user_head_bg);
		// An empty photo URL sets the URL to null instead of leaving the previous row's URL in
		// place.
		if (!TextUtils.isEmpty(curSiteInfo.getHeadPhoto())) {
			headUrlView.setUrl(curSiteInfo.getHeadPhoto());
		} else {
			headUrlView.setUrl(null);
		}
		// 姓名
		userNameView.setText(curSiteInfo.getUserName());
		// 部门
		deptView.setText(curSiteInfo.getDeptName());
		// 地址
		addressView.setText(curSiteInfo.getSiteAddress());
		// 时间
		String startTimeString = curSiteInfo.getSiteTime();

		// When the time is null, the text view is cleared.
		if (startTimeString != null) {
			// Clearing the text matters because the row may be a recycled one that still shows
			// another entry's time.
			timeView.setText(startTimeString);
		} else {
			timeView.setText("");
		}
		// A missing or empty phone number hides both buttons. The else branch makes them visible
		// again, because a recycled row may have hidden them, and refreshes the tags so taps use
		// this row's number.
		if (TextUtils.isEmpty(curSiteInfo.getTelephone())) {
			callView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
		} else {
			callView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.VISIBLE);
			// 为按钮设置打电话的监听事件
			callView.setTag(curSiteInfo.getTelephone());
			callView.setOnClickListener(callClickListener);
			// 为按钮设置发短信的监听事件
			messageView.setTag(curSiteInfo.getTelephone());
			messageView.setOnClickListener(touchListener);
		}
		return layout;
	}

}
