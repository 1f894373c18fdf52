/*
 * Lists portal names for picking one and gives the row at curPosition a highlighted background. A
 * new row is inflated on every call and convertView is ignored, so each row begins with the
 * layout's own background.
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
import com.jh.c6.entity.PortalInfoEst;

import java.util.List;

public class PortalSelectAdapter extends BaseAdapter {

	private List<PortalInfoEst> portalInfos;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance reads and shares the same highlighted position, and it keeps its
	 * value when the adapter is recreated.
	 */
	public static int curPosition = 0;

	public PortalSelectAdapter(Context context,
			List<PortalInfoEst> portalInfos) {
		this.portalInfos = portalInfos;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return portalInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return portalInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PortalInfoEst pInfoEst = portalInfos.get(position);
		LinearLayout pLayout = (LinearLayout) inflater.inflate(
				R.layout.portal_select_item_layout, null);
		TextView portal_news_title = (TextView) pLayout
				.findViewById(R.id.portal_select_textview);
		// 设置主题内容
		portal_news_title.setText(pInfoEst.getpName());
		// Only the matching row is given the highlight; the others keep the freshly inflated
		// default.
		if(position==curPosition){
			pLayout.setBackgroundResource(R.drawable.portal_select_click);
		}
		return pLayout;
	}

}
