/*
 * Binds a list of text news items to list rows, one row per item, and reuses convertView when the
 * list passes one in. Each row shows the title, the time and a channel label that adds the column
 * when there is one. The title style follows the isNew flag, so unread and read items look
 * different. Because rows are recycled, every field and style is set on every call.
 */
package com.jh.c6.portal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.portal.entity.TextNewsInfo;

import java.util.List;

public class PortailNewsAdapter extends BaseAdapter{
	
		private LayoutInflater inflater;
		private Context context;
		private List<TextNewsInfo> textNewsInfo;
		
		public 	PortailNewsAdapter(Context context,List<TextNewsInfo> textNewsInfos){
			this.context = context;
			textNewsInfo = textNewsInfos;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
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
			TextNewsInfo newsInfo = textNewsInfo.get(position);
			LinearLayout linearLayout = null;
			// A row is inflated without a parent only when there is no recycled row to reuse.
			if(convertView == null){
				linearLayout = (LinearLayout)inflater.inflate(R.layout.portal_home_list_item_layout, null);
			}else{
				linearLayout = (LinearLayout) convertView;
			}
			
			 TextView portal_news_title = (TextView)linearLayout.findViewById(R.id.text_news_title);
			 TextView portal_news_time = (TextView)linearLayout.findViewById(R.id.portal_news_time);
			 TextView portal_news_belong_to = (TextView)linearLayout.findViewById(R.id.portal_news_belong_to);
			 // "0" marks an unread item
			 if("0".equals(newsInfo.getIsNew())){
				  // Both branches set the bold flag and the colour; a recycled row would otherwise
				  // keep the style of the item it showed before.
				  portal_news_title.getPaint().setFakeBoldText(true);
				  portal_news_title.setTextColor(Color.BLUE);
			  }else{
				  portal_news_title.getPaint().setFakeBoldText(false);
				  portal_news_title.setTextColor(Color.GRAY);
			  }
			  portal_news_title.setText(newsInfo.gettTitle());
			  // Concatenating with an empty string turns a null time into the text "null".
			  portal_news_time.setText(""+newsInfo.gettDateTime());
			  String colString = newsInfo.gettColumn(); 
			  // The column is left out when it is null or the literal string "null". For example,
			  // channel "A" with column "B" shows "A-B", while column "null" shows just "A".
			  if(colString!=null&&!colString.equals("null")){
				  portal_news_belong_to.setText(""+newsInfo.gettChannel()+"-"+colString);
			  }else{
				  portal_news_belong_to.setText(newsInfo.gettChannel());
			  }
			 return linearLayout;
		}

}
