/*
 * Shows portal news headlines, one row each with title, time and a channel label. A recycled row
 * is reused as is, and its three text views are looked up again on every bind, since no holder is
 * kept.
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
import com.jh.c6.entity.TextNewsInfo;

import java.util.List;

public class PortailNewsAdapter extends BaseAdapter {

	private List<TextNewsInfo> textNewsInfo;
	private LayoutInflater inflater;
	private Context context;

	public PortailNewsAdapter(Context context,
			List<TextNewsInfo> textNewsInfos) {
		this.context = context;
		this.textNewsInfo = textNewsInfos;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return textNewsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return textNewsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextNewsInfo textNewsInfos = textNewsInfo.get(position);
		LinearLayout layout ;
		if (convertView == null) {
			layout = (LinearLayout) inflater.inflate(
					R.layout.portal_home_list_item_layout, null);
		} else
			layout = (LinearLayout) convertView;
		TextView portal_news_title = (TextView) layout
				.findViewById(R.id.text_news_title);
		TextView portal_news_time = (TextView) layout
				.findViewById(R.id.portal_news_time);
		TextView portal_news_belong_to = (TextView) layout.findViewById(R.id.portal_news_belong_to);
		// 设置主题内容
		portal_news_title.setText(textNewsInfos.gettTitle());
		// Concatenating with "" turns the time into text.
		portal_news_time.setText(textNewsInfos.gettDateTime() + "");
		//设置栏目内容
		String colString = textNewsInfos.gettColumn();
		// A null column or the literal text "null" shows the channel alone; otherwise both are
		// joined, so channel "News" and column "Local" give "News-Local".
		if(colString==null||colString.equals("null")){
			portal_news_belong_to.setText(textNewsInfos.gettChannel());
		}else{
			portal_news_belong_to.setText(textNewsInfos.gettChannel()+"-"+colString);
		}
		return layout;
	}
}
