/*
 * Dialog that lists the actions behind the diary's plus button, chosen by the current diary type.
 * The list adapter is picked in onCreate, so setDiaryType must be called before the dialog is
 * first shown. setOnItemClickListener works only afterwards, because the list view is bound in
 * onCreate.
 */
package com.jh.c6.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 日志的加号显示的菜单
 */
public class DiaryAlert extends Dialog {
	private TextView title;
	// 内容
	private ListView functionListView;
	// 当前类别
	private String diaryType = "personal";

	public DiaryAlert(Context context) {
		super(context);
	}

	public DiaryAlert(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置当前类别
	 */
	public void setDiaryType(String type) {
		diaryType = type;
	}

	/**
	 * Needs functionListView, which exists only once onCreate has run.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onListener) {
		functionListView.setOnItemClickListener(onListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_function_layout);
		title = (TextView) findViewById(R.id.diaryTitle);
		functionListView = (ListView) findViewById(R.id.diaryfunction_listview);
		title.setText(R.string.diaryfunciont);
		ArrayAdapter<String> adapter = null;
		// Each type maps to its own string array, all shown in the same item layout and text view;
		// "file" also changes the dialog title.
		if (diaryType.equals("noSee")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_noSee));
		} else if (diaryType.equals("all")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_all));
		} else if (diaryType.equals("save")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_save));
		} else if (diaryType.equals("attention")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_attention));
		} else if(diaryType.equals("file")){
			title.setText("附件管理");
			 adapter = new ArrayAdapter<String>(getContext(),
						R.layout.diary_function_item_layout, R.id.diary_function_tv,
						getContext().getResources().getStringArray(
								R.array.manger_download_file));
		}
		else {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_personal));
		}
		functionListView.setAdapter(adapter);
		// A zero cache color hint is transparent, so the list keeps the dialog background while it
		// scrolls.
		functionListView.setCacheColorHint(0);
	}
}
