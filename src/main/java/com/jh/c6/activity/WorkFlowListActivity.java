/*
 * Shows the list of pending workflow items. On create it sends the user back to MainActivity when
 * no account ID is set; otherwise it binds a pull-to-refresh list to an adapter over wflistInfo
 * and calls init, which calls loading. loading shows the rows stored in the local database and
 * asks the server for a first page of 20 only when the database returns none. getDataFromService
 * handles pull-down ("new") by adding server rows to the front and pull-up ("more") by adding them
 * to the end, saving each batch to the database. Tapping a row opens the detail screen, whose
 * result can remove that row.
 */
package com.jh.c6.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.adapter.WorkFlowListAdapter;
import com.jh.c6.entity.WFListResult;
import com.jh.c6.entity.WorkFlowList;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowDBService;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.HeartService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办工作列表页面
 * 
 */
public class WorkFlowListActivity extends BaseActivity {
	/**
	 * 返回按钮
	 */
	private Button backButton;

	/**
	 * 标题头
	 */
	private TextView titleTextView;

	/**
	 * 待办工作列表
	 */
	private PublicListView wfListView;

	/**
	 * 待办工作列表
	 */
	private List<WorkFlowList> wflistInfo;

	/**
	 * 待办工作列表适配器
	 */
	private WorkFlowListAdapter adapter;

	/**
	 * 待办工作服务
	 */
	private WorkFlowService service;

	/**
	 * 待办工作请求结果
	 */
	private WFListResult result;

	/**
	 * Shared by both tasks: loading always creates a new one in doTask, and getDataFromService
	 * creates one in success only when this is still null.
	 */
	private WorkFlowDBService dbService;

	/**
	 * 结束本页面的广播接受者
	 */
	private BroadcastReceiver finishselfReceiver;

	/**
	 * Index into wflistInfo of the last tapped row, or -1 before any tap; onActivityResult removes
	 * the entry at this index when the detail screen reports a delete.
	 */
	private int curPosition = -1;

	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list_layout);
		// A null or blank account ID finishes this screen before the receiver is registered, so
		// finishselfReceiver stays null; onDestroy checks for that before unregistering.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Configure.init(this) runs only when the starting intent carries formnote=true.
			boolean formNote = bundle.getBoolean("formnote");
			if (formNote) {
				Configure.init(this);
			}
		}

		finishselfReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Any broadcast with this action closes the screen; the matching unregister is in
		// onDestroy.
		IntentFilter filter = new IntentFilter(MainActivity.FINISHCALL_WF);
		registerReceiver(finishselfReceiver, filter);

		backButton = (Button) findViewById(R.id.wf_list_headback);
		titleTextView = (TextView) findViewById(R.id.wf_list_headtitle);
		wfListView = (PublicListView) findViewById(R.id.wflistview);
		wflistInfo = new ArrayList<WorkFlowList>();
		adapter = new WorkFlowListAdapter(wflistInfo, this);
		wfListView.setAdapter(adapter);
		wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of wflistInfo indexes and position 0 is ignored, so
				// tapping position 3 opens wflistInfo.get(2) and sets curPosition to 2.
				if (position > 0) {
					try {
						Intent intent = new Intent();
						curPosition = position - 1;
						String appid = wflistInfo.get(position - 1).getAppID();
						intent.putExtra("appID", appid);
						intent.putExtra("workflowType", wflistInfo
								.get(position - 1).getAppType());
						intent.putExtra("headPhoto", wflistInfo
								.get(position - 1).getHeadPhoto());
						intent.putExtra("appTitle", wflistInfo.get(position - 1)
								.getAppTitle());
						intent.putExtra("appUserName", wflistInfo
								.get(position - 1).getAppUserName());
						intent.putExtra("appDealtTime", wflistInfo
								.get(position - 1).getAppBeginTime());
						intent.setClass(WorkFlowListActivity.this,
								WorkFlowDetailActivity.class);
						// onActivityResult checks only the result code, so the request code 200 is
						// not used to tell callers apart.
						startActivityForResult(intent, 200);
					} catch (Exception e) {
					}

				}

			}
		});
		init();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the new extras before the
		// list is reloaded.
		this.setIntent(intent);
		loading();
	}

	@Override
	public void init() {
		titleTextView.setText(R.string.wf);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back button and the back key both finish this screen and bring up MainActivity
				// with CLEAR_TOP and NEW_TASK.
				Intent intent = new Intent();
				intent.setClass(WorkFlowListActivity.this, MainActivity.class);
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				WorkFlowListActivity.this.startActivity(intent);
			}
		};
		backButton.setOnClickListener(onClickListener);
		wfListView
				.setonRefreshListener(new PublicListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getDataFromService("new");
					}
				});
		wfListView
				.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

					@Override
					public void onAddMoreRefresh() {

						getDataFromService("more");

					}
				});
		wfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops, the visible range is copied into Configure, with end
					// capped at the last item index; for example, with 5 items and a last visible
					// position of 6, dealEnd becomes 4.
					int start = wfListView.getFirstVisiblePosition();
					int end = wfListView.getLastVisiblePosition();
					if (wflistInfo != null && wflistInfo.size() > 0) {
						if (end >= wflistInfo.size()) {
							end = wflistInfo.size() - 1;
						}
						// 将处理参数赋值
						Configure.dealStart = start;
						Configure.dealEnd = end;
						Configure.dealFirst = false;
						Configure.dealAllow = true;
					}
					break;
				// 开始滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Any touch scroll or fling sets Configure.dealAllow to false until the list
					// is idle again.
					Configure.dealAllow = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Configure.dealAllow = false;
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		loading();
	}

	/**
	 * 加载数据：优先读取本地数据，本地没有数据时从服务器获取
	 */
	public void loading() {
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			List<WorkFlowList> workFlowLists;
			WFListResult result;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// 如果没有本地数据，则从服务器去取数据
				dbService = new WorkFlowDBService(WorkFlowListActivity.this);
				try {
					workFlowLists = dbService.getWorkFlowList();
					if (workFlowLists == null || workFlowLists.size() == 0) {
						if (service == null)
							service = new WorkFlowService();
						result = service.getWFList(Configure.getSIGN(), "",
								20, 1);
					}
				} catch (NullPointerException e) {
				}

			}

			@Override
			public void success() {
				super.success();
				// A server batch sets HeartService.wfLastTime from its first item and is stored in
				// the database; then wflistInfo is cleared and refilled from whichever list is
				// set. If both are empty, the screen ends up empty.
				if (result != null) {
					workFlowLists = result.getWfList();
					if (workFlowLists != null && workFlowLists.size() > 0) {
						HeartService.wfLastTime = workFlowLists.get(0)
								.getAppBeginTime();
						if (dbService != null) {
							dbService = new WorkFlowDBService(
									WorkFlowListActivity.this);
						}
						dbService.insertIntoWFList(workFlowLists);
					}

				}
				if (wflistInfo != null && wflistInfo.size() > 0) {
					wflistInfo.clear();
				}
				if (workFlowLists != null && workFlowLists.size() > 0) {
					wflistInfo.addAll(workFlowLists);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);

			}
		};
		// From HONEYCOMB on, the task is sent to the shared thread pool so it can run alongside
		// other tasks; older releases call execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new BaseExcutor(workTask).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new BaseExcutor(workTask).execute(new Void[] {});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code leaves the list as it is. The code
		// reads data without a null check.
		switch (resultCode) {
		case Activity.RESULT_OK:
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			if (isDelete) {
				// The size check keeps remove from running when the row is already gone, for
				// example after a reload has shortened the list.
				if (wflistInfo != null && wflistInfo.size() > curPosition)
					wflistInfo.remove(curPosition);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 根据类型进行判断，通过服务器获取待办工作列表信息
	 * 
	 * @param flag
	 *            通知类型参数new/more ："new"表示刷新最新待办信息，重新从服务器获取20条数据;"more" 表示
	 *            查询更多数据，从服务器获取更多待办工作，以最后一条待办工作的开始时间作为起始位置
	 */
	public void getDataFromService(final String flag) {
		BaseTask workTask = new BaseActivityTask(this, null) {
			int refFlag = 0;
			WFListResult result;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new WorkFlowService();
				}
				// "new" sends the begin time of the first row with last argument 0, or an empty
				// date with 1 if the list is empty; "more" sends the begin time of the last row,
				// or an empty date, always with 1.
				String date = "";
				if (flag.equals("new")) {
					if (wflistInfo != null && wflistInfo.size() > 0) {
						date = wflistInfo.get(0).getAppBeginTime();
						result = service.getWFList(Configure.getSIGN(),
								date, 20, 0);
					} else {
						result = service.getWFList(Configure.getSIGN(),
								date, 20, 1);
					}
				} else {
					if (wflistInfo != null && wflistInfo.size() > 0) {
						date = wflistInfo.get(wflistInfo.size() - 1)
								.getAppBeginTime();
					}
					result = service.getWFList(Configure.getSIGN(), date,
							20, 1);
				}
			}

			@Override
			public void success() {
				super.success();
				if (result != null) {
					List<WorkFlowList> workFlowLists = result.getWfList();
					if (workFlowLists != null && workFlowLists.size() > 0) {
						// For "new", with 3 rows returned, the rows go to indexes 0 to 2, the old
						// first row moves to index 3, and MainActivity.addwkCount(3) runs before
						// the updateNum broadcast.
						if (flag.equals("new")) {
							HeartService.wfLastTime = workFlowLists.get(0)
									.getAppBeginTime();
							if (wflistInfo == null)
								wflistInfo = new ArrayList<WorkFlowList>();
							wflistInfo.addAll(0, workFlowLists);
							MainActivity.addwkCount((long) workFlowLists
									.size());
							sendBroadcast(new Intent(MainActivity.updateNum));
						} else {
							if (wflistInfo != null)
								wflistInfo.addAll(workFlowLists);
						}
						if (dbService == null) {
							dbService = new WorkFlowDBService(
									WorkFlowListActivity.this);
						}
						dbService.insertIntoWFList(workFlowLists);
						// refFlag becomes 1 only for a non-empty batch, and it decides whether the
						// adapter is refreshed or a "no data" toast is shown.
						refFlag = 1;
					}
					// Each task keeps its own result, so loading() and a refresh never read or
					// clear each other's batch.
					result = null;
				}
				// The header or footer indicator is reset after every completed request, whether
				// or not rows arrived.
				if (flag.equals("new"))
					wfListView.onRefreshComplete();
				else
					wfListView.onAddMoreRefreshComplete();

				// An empty or null result shows the no-new message for "new" and the no-more
				// message for "more".
				if (refFlag == 0) {// 无新数据
					if (flag.equals("new"))
						showToast(WorkFlowListActivity.this
								.getString(R.string.wf_nonew_info));
					else
						showToast(WorkFlowListActivity.this
								.getString(R.string.wf_nomore_info));
				} else {
					// An adapter is rebuilt only when it is null, and it is then attached to the
					// list view before being notified.
					if (adapter == null) {
						adapter = new WorkFlowListAdapter(wflistInfo,
								WorkFlowListActivity.this);
						wfListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// On failure the indicator is still reset, so the list does not stay stuck in its
				// loading state.
				if (flag.equals("new"))
					wfListView.onRefreshComplete();
				else
					wfListView.onAddMoreRefreshComplete();

			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new BaseExcutor(workTask).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new BaseExcutor(workTask).execute(new Void[] {});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity the same way the back button does, then passes the event
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			finish();

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		// Teardown detaches the adapter, empties and drops the shared list, clears the service
		// references, and unregisters the receiver if it was created.
		if (wfListView != null)
			wfListView.setAdapter(null);
		if (adapter != null) {
			adapter = null;
		}
		if (wflistInfo != null) {
			wflistInfo.clear();
			wflistInfo = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (result != null) {
			result = null;
		}
		if (service != null) {
			service = null;
		}
		if (finishselfReceiver != null)
			unregisterReceiver(finishselfReceiver);
		super.onDestroy();
	}

}
