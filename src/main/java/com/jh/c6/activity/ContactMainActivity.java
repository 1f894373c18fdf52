/*
 * Hosts four tabs (calls, contacts, messages, settings), each showing its own activity, and opens
 * on the contacts tab. The call tab cannot be used: choosing it jumps back to the previously shown
 * tab and shows a notice, with pretab tracking the last tab that stayed selected.
 */
package com.jh.c6.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jh.c6.util.BaseToast;

public class ContactMainActivity extends TabActivity {

	/**
	 * Dialog id that onBackPressed tries to show.
	 */
	public static final int cancelDl = 11;

	private TabHost tabHost;
	private Resources res;
	private LayoutInflater inflater;
	private String callString;
	private String contactString;
	private String smsString;
	private String setString;
	private int pretab;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.contacts_main);

		tabHost = getTabHost();
		res = getResources();
		inflater = LayoutInflater.from(this);
		callString = res.getString(R.string.calltab);
		contactString = res.getString(R.string.contacttab);
		smsString = res.getString(R.string.smstab);
		setString = res.getString(R.string.settab);
		addTabView(callString, R.drawable.calltab, CallHistory.class);
		addTabView(contactString, R.drawable.contacttab,
				ContactsActivityNew.class);
		addTabView(smsString, R.drawable.smstab, SmsListActivity.class);
		addTabView(setString, R.drawable.settab, C6Setting.class);
		// Tabs are indexed in the order added, so index 1 is the contacts tab; pretab starts
		// there.
		tabHost.setCurrentTab(1);
		pretab = tabHost.getCurrentTab();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				// Tabs are tagged with their label, so the call tab is recognised by comparing the
				// tag to callString. Switching back re-enters this listener with the previous
				// tab's tag, which leaves pretab on that tab.
				if (tabId.equalsIgnoreCase(callString)) {
					tabHost.setCurrentTab(pretab);
					BaseToast.getInstance(ContactMainActivity.this,
							getString(R.string.funtion_noavailable)).show();
				}
				pretab = tabHost.getCurrentTab();
			}
		});
	}

	/**
	 * Each tab gets a new indicator inflated from contacttab_item with the given label and icon;
	 * the label is also the tab's tag, so labels must differ.
	 */
	private void addTabView(String tabText, int drawableId, Class Item) {
		Intent intent = new Intent().setClass(this, Item);
		RelativeLayout callTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.contacttab_item, null);

		TextView callTabLabel = (TextView) callTab.findViewById(R.id.tab_label);
		callTabLabel.setText(tabText);

		ImageView tab_image = (ImageView) callTab.findViewById(R.id.tab_image);
		tab_image.setImageResource(drawableId);
		tabHost.addTab(tabHost.newTabSpec(tabText).setIndicator(callTab)
				.setContent(intent));
	}

	@Override
	public void onBackPressed() {
		// Back opens the dialog with id cancelDl; if no such dialog can be created, it finishes.
		if (!showDialog(cancelDl, null)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
