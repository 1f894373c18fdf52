/*
 * Lets the user reorder the current account's main-page modules with a drag list and save the new
 * order. init loads the list from MainPageDB into the static mainItems. The adapter shows that
 * list, and the drag listener reorders it in place. Saving writes a copy back and reopens
 * MainActivity, and onDestroy empties the static list only if it is still the one this instance
 * loaded.
 */
package com.jh.c6.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.MainPageDB;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.setting.adapter.MainPageSettingAdapter;
import com.jh.c6.setting.view.PublicDragListView;

import java.util.ArrayList;
import java.util.List;

public class MainPageSettingActivity extends BaseActivity  {
	private PublicDragListView listView;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	/**
	 * Static and shared with other classes. onDestroy clears and nulls it when it is still the
	 * list this screen loaded, so anything still holding this list sees it empty.
	 */
	public static List<MainPageGridItem> mainItems;
	/**
	 * The list this instance loaded, kept only so onDestroy can compare it by identity with
	 * mainItems.
	 */
	private List<MainPageGridItem> loadedItems;
	private MainPageSettingAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		mainItems=MainPageDB.getModuleList(this, Configure.getACCOUNTID(), true);
		loadedItems=mainItems;
		// An empty or missing module list shows a toast and closes the screen.
		if(mainItems==null||mainItems.size()==0){
			showToast("当前没有可以设置的模块");
			finish();
		}
		adapter=new MainPageSettingAdapter(this, mainItems);
		listView.setAdapter(adapter);
		listView.setDragListener(new PublicDragListView.DragListener() {
			
			@Override
			public void drag(int from, int to) {
				// Moves an item by removing it and inserting it at the target index: [A,B,C] with
				// from 0 and to 2 becomes [B,C], then [B,C,A]. Only to is range-checked.
				if(mainItems!=null&&to<mainItems.size()){
					MainPageGridItem remove=mainItems.get(from);
					mainItems.remove(remove);
					mainItems.add(to, remove);
					adapter.notifyDataSetChanged();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A copy is saved: the insert runs later on the database thread and onDestroy
				// clears mainItems. MainActivity is opened again so its grid reads the new order.
				MainPageDB.insertModule(MainPageSettingActivity.this, Configure.getACCOUNTID(), new ArrayList<MainPageGridItem>(mainItems));
				Intent intent = new Intent(MainPageSettingActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(listView!=null)
			listView=null;
		// The identity check leaves the list alone when another instance of this screen has since
		// loaded its own list into the shared field.
		if(mainItems!=null&&mainItems==loadedItems){
			mainItems.clear();
			mainItems=null;
		}
		loadedItems=null;
		if(adapter!=null)
			adapter=null;
	}
}
