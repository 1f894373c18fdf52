/*
 * Lists diary types as rows and gives the row at curPosition the pressed background. curPosition
 * is static, so all instances share it, and each constructor call resets it to 0.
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
import com.jh.c6.entity.DiaryType;

import java.util.List;

public class DiarySelectAdapter extends BaseAdapter {
	private List<DiaryType> diaryTypeList;
	private LayoutInflater inflater;
	/**
	 * Public and static, so any code can move the highlight; the change shows once the rows are
	 * redrawn.
	 */
	public static int curPosition=0;

	public DiarySelectAdapter(Context context,List<DiaryType> diaryTypeLists) {
		diaryTypeList = diaryTypeLists;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		curPosition=0;
	}

	@Override
	public int getCount() {
		return diaryTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return diaryTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryType diaryType = diaryTypeList.get(position);
		// A fresh row is inflated every time and convertView is ignored, so a row never keeps the
		// highlight of an earlier position.
		LinearLayout relativeLayout = (LinearLayout) inflater
				.inflate(R.layout.portal_select_item_layout, null);
		TextView portal_news_title = (TextView) relativeLayout.findViewById(R.id.portal_select_textview);
		portal_news_title.setText(diaryType.getdTypeName());
		if(position==curPosition){
			relativeLayout.setBackgroundResource(R.drawable.portal_select_click);
		}
		return relativeLayout;
	}
}
