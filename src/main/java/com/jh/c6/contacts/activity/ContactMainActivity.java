/*
 * Hosts the contacts module as a TabActivity with four tabs, each launching its own activity and
 * tagged by its label text. It opens on the contacts tab. Through pretab, it moves the user back
 * to the previous tab with a toast whenever the call tab is chosen.
 */
package com.jh.c6.contacts.activity;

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

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.netcall.activity.CallHistory;
import com.jh.c6.setting.activity.C6Setting;

/**
 * 联系人模块主界面，包含通话、联系人、短信、设置四个标签页
 */
public class ContactMainActivity extends TabActivity {
	private TabHost tabHost;
	private Resources res;
    private LayoutInflater inflater;
    private String callString;
    private String contactString;
    private String smsString;
    private String setString;
	/**
	 * Index of the last tab actually shown, used to undo a switch to the call tab.
	 */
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
        addTabView(callString, (R.drawable.calltab), CallHistory.class);
		addTabView(contactString, (R.drawable.contacttab), ContactsActivityNew.class);
		addTabView(smsString, (R.drawable.smstab), SmsListActivity.class);
		addTabView(setString, (R.drawable.settab), C6Setting.class);
		// Index 1 is the contacts tab, the second one added.
		tabHost.setCurrentTab(1);
		pretab = tabHost.getCurrentTab();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tags are the label strings, so comparing with callString detects the call tab.
				// setCurrentTab(pretab) fires this listener again for the restored tab, which then
				// records it in pretab.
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
	 * Builds the indicator from contacttab_item with the label and icon; the label also serves as
	 * the tab tag that onTabChanged compares.
	 */
	private void addTabView(String tabText, int drawableId, Class Item) {
		Intent intent = new Intent().setClass(this, Item);
		RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.contacttab_item,null);
		TextView tabLabel = ((TextView) tabView.findViewById(R.id.tab_label));
		tabLabel.setText(tabText);
		ImageView tab_image = ((ImageView) tabView.findViewById(R.id.tab_image));
		tab_image.setImageResource(drawableId);
		tabHost.addTab(tabHost.newTabSpec(tabText).setIndicator(tabView).setContent(intent));
	}

	@Override
	public void onBackPressed() {
		// Back opens the cancelDl dialog; if no such dialog can be created, it finishes.
		if (!showDialog(cancelDl, null)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键取消对话框标识
	 */
	public static final int cancelDl = 11;
}
