/*
 * Shows a dialog listing diary actions, whose entries come from a string-array resource picked by
 * a type string. The caller must call setDiaryType before the dialog is first created, because
 * onCreate reads the type only once, when it builds the list. The item click listener can be
 * attached only after onCreate has run, since the list view field stays null until then. The title
 * comes from a string resource, except for the "file" type, which sets a fixed text.
 */
package com.jh.c6.diary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;

/**
 *日志 功能
 */
public class DiaryAlert extends Dialog{
	private ListView functionListView; 
	private TextView title;
	/**
	 * onCreate reads this type key. Any value other than the five matched strings, including this
	 * default, selects the personal array.
	 */
	private String diaryType="personal";
	/**
	 * 
	 * @param context  上下文
	 */
	public DiaryAlert(Context context){
		super(context);
	}
	public DiaryAlert(Context context,int theme){
		super(context,theme);
	}
	public void setDiaryType(String diarytype){
		this.diaryType = diarytype;
	}
	/**
	 * The listener is handed straight to the list view, so calling this before the dialog is
	 * created throws a NullPointerException.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onListener){
		functionListView.setOnItemClickListener(onListener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_function_layout);
		title  = (TextView) findViewById(R.id.diaryTitle);
		functionListView = (ListView)findViewById(R.id.diaryfunction_listview);
		title.setText(R.string.diaryfunciont);
		
		ArrayAdapter<String> adapter ;
		//未读日志
		if(diaryType.equals("noSee")){
			 adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_noSee));
		}else if(diaryType.equals("all")){//所有日志
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_all));
		}else if(diaryType.equals("save")){//收藏日志
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_save));
		}else if(diaryType.equals("attention")){//关注日志
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(R.array.diary_function_attention));
		}else if(diaryType.equals("file")){
			// This replaces the resource title set above, for this type only.
			title.setText("附件管理");
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(R.array.manger_download_file));
		}else{
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(R.array.diary_function_personal));
		}
		
		functionListView.setAdapter(adapter);
		// A hint of 0 is transparent, so the list keeps showing the dialog background while it
		// scrolls instead of filling with a solid color.
		functionListView.setCacheColorHint(0);
	}
	
}
