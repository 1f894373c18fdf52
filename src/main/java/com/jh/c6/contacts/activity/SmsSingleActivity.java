/*
 * Shows the conversation with one person and lets the user reply to that person. init resolves the
 * session from the intent, falling back to a lookup by phone and name, and builds a single
 * ReceiverInfo for BottomView. loading then reads the session's messages into SmsSingleAdapter. A
 * receiver registered in onCreate for UPDATE_SINGLE reloads the list, taking the session ID the
 * broadcast carries if none was known yet. onDestroy marks the last message read, notifies the
 * list screen and unregisters that receiver.
 */
package com.jh.c6.contacts.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.contacts.adapter.SmsSingleAdapter;
import com.jh.c6.contacts.db.DBSmsService;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsToDB;
import com.jh.c6.contacts.view.BottomView;

import java.util.ArrayList;
import java.util.List;

public class SmsSingleActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Action for refresh broadcasts. It is registered in onCreate and unregistered in onDestroy,
	 * so refreshes are handled only while this screen exists.
	 */
	public static String UPDATE_SINGLE = "SmsSingleActivity update list";
	
	private String sessionID;
	
	private Context context;
	
	private Button backBtn;
	
	private TextView titleText;
	
	private ListView listView;
	
	private BottomView bottom;
	
	private SmsSingleAdapter adapter;
	
	private List<SmsToDB> list;
	
	private Intent intent;
	
	private String comeFrom = "";
	
	private SmsToDB sendSmsToDB;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_single);
		findView();
		init();
		registerReceiver(updateReceiver, new IntentFilter(UPDATE_SINGLE));
	}

	/**
	 * 找控件
	 */
	private void findView() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		((Button) findViewById(R.id.save)).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.singleTalkListView);
		bottom = (BottomView) findViewById(R.id.singleBottom);
		bottom.setComeFrom("SmsSingleActivity");
	}
	
	/**
	 * 方法初始化和数据初始化
	 */
	@Override
	public void init() {
		context = this;
		intent = getIntent();
		comeFrom = intent.getStringExtra("comeFrom");
		sessionID = intent.getStringExtra("sessionID");
		String userName = intent.getStringExtra("userName");
		titleText.setText(userName);
		// A conversation may arrive with only a phone number. If this lookup also yields no ID,
		// sessionID stays empty and loading shows an empty list.
		if (TextUtils.isEmpty(sessionID)) {
			sessionID = DBSmsService.getSesssionIDByPhone(intent.getStringExtra("Phone"), userName, context);
		}
		List<ReceiverInfo> smsReceivers = new ArrayList<ReceiverInfo>();
		ReceiverInfo smsReceiver = new ReceiverInfo();
		// The receiver ID falls back to the phone number when no user ID is given. A user ID
		// without an underscore gets the prefix "0_", so "1234" becomes "0_1234", while "2_1234"
		// is kept as is.
		String toUser = intent.getStringExtra("userID");
		if (TextUtils.isEmpty(toUser)) {
			toUser = intent.getStringExtra("Phone");
		}else{
			String[] idInfs = toUser.split("_");
			if (idInfs.length == 1) {
				toUser = "0_"+toUser;
			}
		}
		smsReceiver.setReceiverID(toUser);
		// The call name falls back to userName, and the sign name falls back to the account name
		// from Configure.
		String callName = intent.getStringExtra("NickName");
		if (TextUtils.isEmpty(callName)) {
			callName = intent.getStringExtra("userName");
		}
		smsReceiver.setReceiverCall(callName);
		String signName = intent.getStringExtra("SignName");
		if (TextUtils.isEmpty(signName)) {
			signName = Configure.getACCOUNTNAME();
		}
		smsReceiver.setSignName(signName);
		smsReceiver.setReceiverName(intent.getStringExtra("userName"));
		smsReceiver.setReceiverTel(intent.getStringExtra("Phone"));
		smsReceivers.add(smsReceiver);
		bottom.setSmsReceivers(smsReceivers);
		bottom.setSessionID(sessionID);
		loading();
	}
	
	private void loading() {
		// The list starts empty so that, when there is no session, the adapter is still given a
		// list.
		list = new ArrayList<SmsToDB>();
		if (!TextUtils.isEmpty(sessionID)) {
			list = DBSmsService.getSessionContent(context, sessionID);
		}
		adapter = new SmsSingleAdapter(context, listView, list);
		listView.setAdapter(adapter);
		// Scrolls to the newest row; with an empty list this passes -1.
		listView.setSelection(list.size()-1);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backBtn)) {
			context.sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
			finish();
		}
	}
	
	/**
	 * 接收刷新列表的广播
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UPDATE_SINGLE.equals(action)) {
				// A new conversation learns its session ID from the first refresh broadcast; an ID
				// already known is kept.
				if (TextUtils.isEmpty(sessionID)) {
					sessionID = intent.getStringExtra("sessionID");
				}
				loading();
				System.out.println("刷新");
			}
		}
	};
	
	/**
	 * 退出该页面所触发的事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The read-marking is skipped when no session was ever resolved; the list-screen broadcast
		// is still sent.
		if (!TextUtils.isEmpty(sessionID)) {
			int ID = DBSmsService.getLastSMSId(context, sessionID);
			DBUtil dbUtil = DBUtil.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("IsRead", "1");
			dbUtil.update(DBHelper.SmsDB, values, "ID=?", new String[]{ID+""});
		}
		sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
	}
	
}
