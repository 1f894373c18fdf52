/*
 * Lists portals by name for a picker and highlights the row whose position equals curPosition.
 * Every getView inflates a fresh row and ignores convertView, so a row never carries over the
 * highlight of another position. Callers set curPosition and then redraw the list.
 */
package com.jh.c6.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.portal.entity.PortalInfoEst;

import java.util.List;

public class PortalSelectAdapter extends BaseAdapter{
private LayoutInflater inflater;
private List<PortalInfoEst> portalInfos;	
/**
 * Static, so it is shared by every instance; the default 0 highlights the first portal.
 */
public static int curPosition=0;
	public PortalSelectAdapter(Context context,List<PortalInfoEst> portalInfos){
		this.portalInfos =portalInfos;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		PortalInfoEst portalInfo = portalInfos.get(position);
		LinearLayout linearLayout = null;
		linearLayout = (LinearLayout)inflater.inflate(R.layout.portal_select_item_layout, null);
		 TextView portal_news_title = (TextView)linearLayout.findViewById(R.id.portal_select_textview);
		 portal_news_title.setText(portalInfo.getpName());
		 // highlight the currently selected portal
		 if(position==curPosition){
			 linearLayout.setBackgroundResource(R.drawable.portal_select_click);
		}
		 return linearLayout;
	}

}
