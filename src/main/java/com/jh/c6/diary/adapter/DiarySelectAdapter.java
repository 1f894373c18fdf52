/*
 * Supplies rows for a list of diary types, each showing the type's name, and gives the row at the
 * static curPosition a highlighted background. Because curPosition is static, every instance
 * shares it, and building a new adapter resets it to 0.
 */
package com.jh.c6.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.diary.entity.DiaryType;

import java.util.List;

public class DiarySelectAdapter extends BaseAdapter{

	private List<DiaryType> diaryTypeList;
	private LayoutInflater inflater;
	
	/**
	 * Read by getView on each call, so the list must redraw its rows after this changes for the
	 * highlight to move.
	 */
	public static int curPosition=0;
	
	public DiarySelectAdapter(Context context, List<DiaryType> diarytypelist) {
		this.diaryTypeList=diarytypelist;
		this.inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.curPosition=0;
	}
	
	public int getCount() {
		
		return diaryTypeList.size();
	}

	public Object getItem(int position) {
		
		return diaryTypeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so rows other than curPosition
	 * always start from the layout's default background.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryType diaryType=diaryTypeList.get(position);
		LinearLayout linearLayout = (LinearLayout)inflater
				.inflate(R.layout.portal_select_item_layout, null);
		TextView portal_news_title = (TextView)linearLayout.findViewById(R.id.portal_select_textview);
		portal_news_title.setText(diaryType.getdTypeName());
		if(position == curPosition){
			linearLayout.setBackgroundResource(R.drawable.portal_select_click);
		}
		return linearLayout;
	}

}
