/*
 * Shows a pull-to-refresh list of workflow items for one template, fetched from a remote service,
 * and opens the selected item in a detail screen. onCreate checks the account and takes the
 * template id from the intent extras or from Configure. It registers a receiver that can close the
 * screen, wires the list and calls init, which attaches the listeners and calls loading for the
 * first page. Pull-down refresh and load-more both go through getDataFromService, which requests
 * items relative to the first or last entry's begin time, merges them into the shared wflistInfo
 * list that the adapter displays, and writes them to the database service. Back key and header
 * button both finish and bring MainActivity forward, and onDestroy detaches the adapter, drops
 * references and unregisters the receiver.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.workflow.adapter.WorkFlowListAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFListResult;
import com.jh.c6.workflow.entity.WorkFlowList;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowListActivity extends BaseActivity {
	private Button backButton;

	private TextView titleTextView;

	private PublicListView wfListView;

	private WorkFlowService service;

	/**
	 * Backing list shared with the adapter: loading replaces its contents, a "new" refresh inserts
	 * at the front, load-more appends, and onActivityResult removes entries, so each change must
	 * be followed by notifyDataSetChanged.
	 */
	private List<WorkFlowList> wflistInfo;

	private WorkFlowListAdapter adapter;

	private WorkFlowDBService dbService;

	private WFListResult result;

	private BroadcastReceiver finishselfReceiver;
	private boolean isDealt = false;
	/**
	 * Index into wflistInfo of the row last opened for detail, set on click and used by
	 * onActivityResult to remove that row; -1 until a row is clicked.
	 */
	private int curPosition = -1;

	private Bundle bundle;
	/**
	 * Template whose workflows are listed; it is passed to every getWFList call and to the
	 * database insert.
	 */
	private String templateid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list_layout);
		// 安全判断
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			// 安全变量被清除了，直接返回主页面确保登录
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		// A launch flagged formnote re-initialises Configure before its values are read; a missing
		// templateid extra gives null, which the isEmpty check below treats the same as empty.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean formNote = bundle.getBoolean("formnote");
			if (formNote) {
				Configure.init(this);
			}
			templateid = bundle.getString("templateid");
		}

		// Any broadcast of MainActivity.FINISHCALL_WF closes this screen; it is registered here
		// and unregistered in onDestroy.
		finishselfReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				WorkFlowListActivity.this.finish();
			}
		};
		if (TextUtils.isEmpty(templateid)) {
			templateid = Configure.getTemplateIdPf(WorkFlowListActivity.this);
		}
		registerReceiver(finishselfReceiver, new IntentFilter(MainActivity.FINISHCALL_WF));

		
		backButton = (Button) findViewById(R.id.wf_list_headback);
		titleTextView = (TextView) findViewById(R.id.wf_list_headtitle);
		// 取得listview
		wfListView = (PublicListView) findViewById(R.id.wflistview);
		// The adapter wraps this same list object, so later changes to wflistInfo appear after
		// notifyDataSetChanged.
		wflistInfo = new ArrayList<WorkFlowList>();
		adapter = new WorkFlowListAdapter(wflistInfo, this);
		wfListView.setAdapter(adapter);

		wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0项为下拉刷新头部
				if (position > 0) {
					try {
						Intent intent = new Intent();
						// Positions are offset by the header row, so position 3 maps to wflistInfo
						// index 2, which is kept in curPosition for onActivityResult.
						curPosition = position - 1;
						intent.putExtra("appID", wflistInfo.get(position - 1).getAppID());
						intent.putExtra("workflowType", wflistInfo.get(position - 1).getAppType());
						intent.putExtra("headPhoto", wflistInfo.get(position - 1)
								.getHeadPhoto());
						intent.putExtra("appTitle", wflistInfo.get(position - 1)
								.getAppTitle());
						intent.putExtra("appUserName", wflistInfo
								.get(position - 1).getAppUserName());
						intent.putExtra("appDealtTime", wflistInfo.get(
								position - 1).getAppBeginTime());
						intent.setClass(WorkFlowListActivity.this, WorkFlowDetailActivity.class);

						// The request code 200 is not checked in onActivityResult; only the result
						// code decides what happens.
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
		// setIntent makes later getIntent calls return the new intent; the list is reloaded with
		// the templateid it carries, or the current one if it carries none.
		setIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null && !TextUtils.isEmpty(extras.getString("templateid"))) {
			templateid = extras.getString("templateid");
		}
		loading();
	}

	@Override
	public void init() {
		titleTextView.setText(R.string.wf);
		// The header button finishes this screen and starts MainActivity with NEW_TASK and
		// CLEAR_TOP, which clears activities above an existing MainActivity instance.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkFlowListActivity.this, MainActivity.class);
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};

		backButton.setOnClickListener(onClickListener);

		// Pull-down refresh passes "new" and load-more passes "more"; getDataFromService treats
		// any flag other than "new" as load-more.
		wfListView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			public void onRefresh() {
				getDataFromService("new");
			}
		});
		// 自己添加的监听事件对象
		wfListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			public void onAddMoreRefresh() {
				getDataFromService("more");
			}
		});
		wfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The scroll state feeds the shared Configure deal fields: dealAllow is false
				// while the list moves, and once it is idle the visible index range is published
				// and dealAllow becomes true.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// 手指离开屏幕后惯性滚动
					Configure.dealAllow = false;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动结束
					final int start = wfListView.getFirstVisiblePosition();
					int end = wfListView.getLastVisiblePosition();
					if (wflistInfo != null && wflistInfo.size() > 0) {
						// The last visible position is clamped to the last list index, e.g. with
						// 10 items and last visible position 12, end becomes 9.
						if (end >= wflistInfo.size()) {
							end = wflistInfo.size() - 1;
						}
						Configure.dealStart = start;
						Configure.dealEnd = end;
						Configure.dealFirst = false;
						Configure.dealAllow = true;
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 滚动过程中,手指未离开屏幕
					Configure.dealAllow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		loading();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		// Shows the loading message while the first page is requested with an empty date and the
		// arguments 20 and 1.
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
				dbService = new WorkFlowDBService(WorkFlowListActivity.this);
				try {
					// workFlowLists is a field of each new task and stays null until success sets
					// it, so a new task always makes the request.
					if (workFlowLists == null || workFlowLists.size() == 0) {
						if (service == null) {
							service = new WorkFlowService();
						}
						result = service.getWFList(Configure.getSIGN(), "", 20,
								1, templateid);

					}

				} catch (NullPointerException e) {
					// 异常不要影响可用性
				}
			}

			@Override
			public void success() {
				super.success();
				if (result != null) {
					workFlowLists = result.getWfList();
					if (workFlowLists != null && workFlowLists.size() > 0) {
						HeartService.wfLastTime = workFlowLists.get(0)
								.getAppBeginTime();
						if (dbService != null) {
							dbService = new WorkFlowDBService(WorkFlowListActivity.this);
						}
					}
				}
				// The list is cleared before the batch is added, so loading replaces rather than
				// merges, and an empty response leaves an empty list.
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
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From HONEYCOMB on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor is used to let this task run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// 返回删除后刷新
		case RESULT_OK:
			// Only RESULT_OK is handled: when the detail screen reports isDelete, the row at
			// curPosition is removed, and the size check skips removal when curPosition is past
			// the end.
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			if (isDelete) {
				if (wflistInfo != null && wflistInfo.size() > curPosition) {
					wflistInfo.remove(curPosition);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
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
				String date = "";
				// With a non-empty list, "new" sends the first item's begin time with 0; with an
				// empty list it sends the same empty date and 1 as loading.
				if (flag.equals("new")) {
					if (wflistInfo != null && wflistInfo.size() > 0) {
						date = wflistInfo.get(0).getAppBeginTime();
						result = service.getWFList(Configure.getSIGN(), date, 20,
								0, templateid);
					} else {
						result = service.getWFList(Configure.getSIGN(), date, 20,
								1, templateid);
					}
				} else {
					// Load-more sends the last item's begin time, or an empty date when the list
					// is empty, always with 1.
					if (wflistInfo != null && wflistInfo.size() > 0) {
						date = wflistInfo.get(wflistInfo.size() - 1)
								.getAppBeginTime();
					}
					result = service.getWFList(Configure.getSIGN(), date, 20, 1,
							templateid);
				}
			}

			@Override
			public void success() {
				super.success();
				if (result != null) {
					List<WorkFlowList> workFlowLists = result.getWfList();
					if (workFlowLists != null && workFlowLists.size() > 0) {
						// A "new" batch goes to the front, sets HeartService.wfLastTime from its
						// first item, adds its size to MainActivity's counter (3 items add 3) and
						// broadcasts updateNum so listeners can refresh the count.
						if (flag.equals("new")) {
							HeartService.wfLastTime = workFlowLists.get(0)
									.getAppBeginTime();
							if (wflistInfo == null) {
								wflistInfo = new ArrayList<WorkFlowList>();
							}
							wflistInfo.addAll(0, workFlowLists);
							MainActivity.addwkCount((long) workFlowLists.size());
							sendBroadcast(new Intent(MainActivity.updateNum));
						} else {
							if (wflistInfo != null) {
								wflistInfo.addAll(workFlowLists);
							}
						}
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowListActivity.this);
						}
						// Every non-empty batch, from either direction, is stored under this
						// templateid, and refFlag 1 marks that the list changed.
						dbService.insertIntoWFList(workFlowLists, templateid);
						refFlag = 1;
					}
					// Each task keeps its own result, so loading() and a refresh never read or
					// clear each other's batch.
					result = null;
				}
				// The indicator matching the flag is stopped here on success and also in fail.
				if (flag.equals("new")) {
					wfListView.onRefreshComplete();
				} else {
					wfListView.onAddMoreRefreshComplete();
				}

				// refFlag stays 0 when result is null or holds no items; a no-new or no-more toast
				// is then shown instead of an adapter update.
				if (refFlag == 0) {
					if (flag.equals("new")) {
						showToast(getString(R.string.wf_nonew_info));
					} else {
						showToast(getString(R.string.wf_nomore_info));
					}
				} else {
					if (adapter == null) {
						adapter = new WorkFlowListAdapter(wflistInfo, WorkFlowListActivity.this);
						wfListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				if (flag.equals("new")) {
					wfListView.onRefreshComplete();
				} else {
					wfListView.onAddMoreRefreshComplete();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK = 4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		// 释放listview中的资源，防止内存泄露
		if (wfListView != null)
			wfListView.setAdapter(null);
		// 释放资源
		if (adapter != null) {
			adapter = null;
		}
		// The list is emptied and dropped after the adapter has been detached, so the view is no
		// longer bound to it.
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
		// The receiver is null when onCreate returned early for a missing account, so the check
		// avoids unregistering a receiver that was never registered.
		if (finishselfReceiver != null)
			unregisterReceiver(finishselfReceiver);
		super.onDestroy();
	}
}
