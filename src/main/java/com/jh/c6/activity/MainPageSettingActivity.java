/*
 * Lets the user reorder the main-page modules by dragging and saves the order for the current
 * account. init loads the list from MainPageDB into the static mainItems, which the adapter and
 * the drag listener share. Each drag therefore edits that list in place and refreshes the view.
 * Saving writes the list back with MainPageDB.insertModule and returns to C6ClientActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.PublicDragListView.DragListener;
import com.jh.c6.adapter.MainPageSettingAdapter;
import com.jh.c6.entity.MainPageGridItem;
import com.jh.c6.impl.MainPageDB;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.Configure;

import java.util.List;

public class MainPageSettingActivity extends BaseActivity {

	private Button backButton;
	private Button saveButton;
	private PublicDragListView listView;
	/**
	 * Static and shared with the adapter; loadedItems remembers the instance this activity loaded,
	 * so onDestroy clears only that one.
	 */
	public static List<MainPageGridItem> mainItems;
	private List<MainPageGridItem> loadedItems;
	private TextView titleTextView;
	private MainPageSettingAdapter adapter;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.mainpagesetlayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (PublicDragListView) findViewById(R.id.mainpage_listview);
		init();
	}

	@Override
	public void init() {
		titleTextView.setText(getString(R.string.mainPageModuleset));
		backButton.setText(getString(R.string.back));
		saveButton.setText(getString(R.string.submit));
		mainItems = MainPageDB.getModuleList(MainPageSettingActivity.this, Configure.getACCOUNTID(), true);
		loadedItems = mainItems;
		// A null or empty module list shows a message and finishes the activity.
		if (mainItems==null||mainItems.size()==0) {
			showToast("当前没有可以设置的模块");
			finish();
		}
		adapter = new MainPageSettingAdapter(MainPageSettingActivity.this,
				mainItems);
		listView.setAdapter(adapter);
		listView.setDragListener(new DragListener() {

			@Override
			public void drag(int oldPosition, int newPosition) {
				if (mainItems == null)
					return;
				// Moves an item by removing and re-inserting it: with [A, B, C], dragging 0 to 2
				// gives [B, C] and then [B, C, A]. A drop at or past the end is ignored.
				if (newPosition < mainItems.size()) {
					MainPageGridItem item = mainItems.get(oldPosition);
					mainItems.remove(item);
					mainItems.add(newPosition, item);
					adapter.notifyDataSetChanged();
				}
			}
		});
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Configure.PrintLn("mainItems.size:" + mainItems.size());
				MainPageDB.insertModule(MainPageSettingActivity.this, Configure.getACCOUNTID(), mainItems);
				Intent intent = new Intent(MainPageSettingActivity.this, C6ClientActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listView != null)
			listView = null;
		// Clears the static list only if it is still the instance loaded here, so a list assigned
		// since then is left alone.
		if (mainItems != null && mainItems == loadedItems) {
			mainItems.clear();
			mainItems = null;
		}
		loadedItems = null;
		if (adapter != null)
			adapter = null;
	}

}
