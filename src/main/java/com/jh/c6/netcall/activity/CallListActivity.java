package com.jh.c6.netcall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.adapter.CallListItemAdapter;
import com.jh.c6.netcall.db.CallDBService;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.netcall.entity.ReturnCallListNew;
import com.jh.c6.netcall.services.CallService;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同列表: unread, received, sent and collected calls. A tab shows the cached calls first, then
 * the server's; a call opens in DetailCallActivity, and the top button starts a new call.
 */
public class CallListActivity extends BaseActivity implements View.OnClickListener {
	/** Tabs in the order of getCallListNew's type: 0 unread, 1 received, 2 sent, 3 collected. */
	private static final String[] TABS = { "unRead", "accept", "sender", "collect" };
	// 每次请求返回的记录条数
	private static final int COUNT = 20;

	private Button indexbt, startcallbt;
	private Button[] tabbts;
	private EditText searchet;
	private ImageButton searchib;
	private ListView listView;
	private TextView moretv;

	private List<CallNew> callList;
	private CallListItemAdapter adapter;
	private CallService service;
	private String fromType = "unRead";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_list_layout);
		indexbt = (Button) findViewById(R.id.call_list_index);
		startcallbt = (Button) findViewById(R.id.call_list_startcall);
		searchet = (EditText) findViewById(R.id.call_list_searchet);
		searchib = (ImageButton) findViewById(R.id.call_list_searchib);
		listView = (ListView) findViewById(R.id.call_list_listview);
		tabbts = new Button[] { (Button) findViewById(R.id.call_list_unreadbt),
				(Button) findViewById(R.id.call_list_allreceivedbt),
				(Button) findViewById(R.id.call_list_Sendbt),
				(Button) findViewById(R.id.call_list_collectbt) };
		callList = new ArrayList<CallNew>();
		adapter = new CallListItemAdapter(callList, this);
		// The footer row loads the next page, after the last call shown.
		moretv = new TextView(this);
		moretv.setText(R.string.more);
		moretv.setPadding(0, 20, 0, 20);
		moretv.setGravity(android.view.Gravity.CENTER);
		listView.addFooterView(moretv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= callList.size()) {
					loading(adapter.getLastId());
					return;
				}
				CallNew call = callList.get(position);
				Intent intent = new Intent(CallListActivity.this, DetailCallActivity.class);
				intent.putExtra("call", call);
				// DetailCallActivity counts positions from 1 for its previous and next buttons.
				intent.putExtra("position", position + 1);
				intent.putExtra("fromType", fromType);
				if (fromType.equals("unRead")) {
					intent.putExtra("appID", call.getAppID());
					intent.putExtra("apptype", call.getAppType());
					intent.putExtra("workflowtype", call.getWorkflowType());
					intent.putExtra("appTId", call.getAppTId());
					intent.putExtra("appOId", call.getAppOId());
					intent.putExtra("headPhoto", call.getHeadPhoto());
					intent.putExtra("appbeginuserName", call.getAppbeginuserName());
					intent.putExtra("apptitle", call.getAppTitle());
					intent.putExtra("appbegintime", call.getAppbegintime());
				}
				TmpRefer.putValue("currntList", callList);
				startActivityForResult(intent, 1);
			}
		});
		init();
	}

	@Override
	public void init() {
		indexbt.setOnClickListener(this);
		startcallbt.setOnClickListener(this);
		searchib.setOnClickListener(this);
		for (Button bt : tabbts) {
			bt.setOnClickListener(this);
		}
		showTab(getIntent().getStringExtra("fromType"));
	}

	/**
	 * StartCallActivity comes back here (CLEAR_TOP) after a reply or a forward, with the tab it
	 * was opened from and the row's position.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getStringExtra("fromType"));
		listView.setSelection(intent.getIntExtra("positionn", 0));
	}

	@Override
	public void onClick(View v) {
		if (v == indexbt) {
			finish();
		} else if (v == startcallbt) {
			Intent intent = new Intent(this, StartCallActivity.class);
			intent.putExtra("sendType", "start");
			startActivityForResult(intent, 2);
		} else if (v == searchib) {
			loading(null);
		} else {
			for (int i = 0; i < tabbts.length; i++) {
				if (v == tabbts[i]) {
					showTab(TABS[i]);
				}
			}
		}
	}

	/** Result 200: the detail screen changed the call (read, collected, removed). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200 || requestCode == 2) {
			loading(null);
		}
	}

	private void showTab(String type) {
		if (type != null) {
			fromType = type;
		}
		for (int i = 0; i < tabbts.length; i++) {
			tabbts[i].setSelected(TABS[i].equals(fromType));
		}
		adapter.setTabIndex(fromType);
		callList.clear();
		String userId = Configure.getACCOUNTID();
		if (fromType.equals("unRead")) {
			callList.addAll(CallDBService.getNoReadCallsByUserId(this, userId));
		} else if (fromType.equals("accept")) {
			callList.addAll(CallDBService.getAcceptCallsByUserId(this, userId));
		} else if (fromType.equals("sender")) {
			callList.addAll(CallDBService.getSenderCallsByUserId(this, userId));
		} else {
			callList.addAll(CallDBService.getCollectCallByUserId(this, userId));
		}
		adapter.notifyDataSetChanged();
		loading(null);
	}

	/**
	 * Loads a page of the current tab: the first page (lastId null) replaces the list, a later
	 * page goes after it. The first page is kept in the tab's table for the next visit.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loading(final String lastId) {
		final String tab = fromType;
		final String searchStr = searchet.getText().toString().trim();
		BaseTask workTask = new BaseActivityTask(this, "加载中...") {
			private ReturnCallListNew ret;

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new CallService();
				}
				int type = 0;
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i].equals(tab)) {
						type = i;
					}
				}
				ret = service.getCallListNew(Configure.getSIGN(), searchStr,
						tab.equals("unRead") ? 0 : 1, lastId, COUNT, type);
			}

			@Override
			public void success() {
				super.success();
				// A tab switched meanwhile has its own load.
				if (!tab.equals(fromType)) {
					return;
				}
				List<CallNew> calls = ret.getReturnCallList();
				if (lastId == null) {
					callList.clear();
					if (calls != null && searchStr.length() == 0) {
						if (tab.equals("unRead")) {
							CallDBService.insertNoReadCall(CallListActivity.this, calls);
						} else if (tab.equals("accept")) {
							CallDBService.insertAcceptCalls(CallListActivity.this, calls);
						} else if (tab.equals("sender")) {
							CallDBService.insertSenderCall(CallListActivity.this, calls);
						} else {
							CallDBService.insertCollectCalls(CallListActivity.this, calls);
						}
					}
				} else if (calls == null || calls.isEmpty()) {
					showToast(R.string.nomorenewdatea);
				}
				adapter.addEnd(calls);
				adapter.notifyDataSetChanged();
				moretv.setVisibility(ret.getTotalCall() > callList.size() ? View.VISIBLE : View.GONE);
				if (callList.isEmpty()) {
					showToast(tab.equals("unRead") ? R.string.nounreadcallnow : R.string.nocallnow);
				}
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
}
