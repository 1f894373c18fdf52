/*
 * Shows the "我的已阅" (read items) workflow list. onCreate builds the list views, and init resolves
 * templateid, registers a receiver that closes the screen, and wires the back, refresh, load-more
 * and scroll listeners. loading then runs one background request for the first 20 items and
 * replaces the contents of messageInfo. Pull-to-refresh ("new") and load-more ("more") go through
 * getDataFromService, which uses the order id of the first or last row as a cursor, prepends or
 * appends the rows, and saves them in the local database. messageInfo is the one list instance the
 * adapter shows, so every change is made in place and followed by notifyDataSetChanged.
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
import com.jh.c6.workflow.adapter.WorkMessageAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.GovInfoList;
import com.jh.c6.workflow.entity.WFListResult;
import com.jh.c6.workflow.entity.govInfo;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的已阅列表
 */
public class WorkFlowReadedActivity extends BaseActivity {

	/** 返回键 */
	private Button backButton;
	/** 标题 */
	private TextView titleTextView;
	/** list列表 */
	private PublicListView wfListView;
	/** 当前条目索引 */
	private int curPosition = -1;
	/** 数据适配器 */
	private WorkMessageAdapter adapter_mes;
	private WFListResult result;
	/**
	 * Written by the initial load's doTask on a worker thread and read back in its success
	 * callback.
	 */
	private GovInfoList message;
	private WorkFlowService service;
	/**
	 * Index 0 holds the newest item. getDataFromService reads its first and last order ids as
	 * paging cursors.
	 */
	private List<govInfo> messageInfo;
	private WorkFlowDBService dbService;
	/**
	 * Tags the rows that getDataFromService stores through dbService.insertIntoMesList.
	 */
	private String templateid = "";
	/**
	 * Registered in init and unregistered in onDestroy, so each instance registers it exactly
	 * once.
	 */
	private BroadcastReceiver finishselfReceiver;
	private Bundle bundle;

	/**
	 * 初始化基本的控件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list_layout);
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}// 重新掉第一步登录

		// Closes this screen when MainActivity broadcasts FINISHCALL_WF.
		finishselfReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				WorkFlowReadedActivity.this.finish();
			}
		};
		backButton = (Button) findViewById(R.id.wf_list_headback);
		titleTextView = (TextView) findViewById(R.id.wf_list_headtitle);
		wfListView = (PublicListView) findViewById(R.id.wflistview);
		messageInfo = new ArrayList<govInfo>();
		// The adapter keeps the same list instance, so later add, remove and clear calls show up
		// after notifyDataSetChanged.
		adapter_mes = new WorkMessageAdapter(messageInfo,
				WorkFlowReadedActivity.this);
		wfListView.setAdapter(adapter_mes);
		wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0项为列表头
				if (position > 0) {
					try {
						Intent intent = new Intent();
						// Remembered so that onActivityResult can remove this row if the detail
						// screen reports a deletion.
						curPosition = position - 1;
						intent.putExtra("objid", messageInfo.get(position - 1).getObjid());
						intent.putExtra("appoid", messageInfo.get(position - 1)
								.getAppoid());
						// Tells the detail screen that it was opened from the read list.
						intent.putExtra("wfReaded", "wfReaded");
						intent.setClass(WorkFlowReadedActivity.this,
								WorkMesDetailActivity.class);
						startActivityForResult(intent, 200);
					} catch (Exception e) {
					}
				}
			}
		});
		init();
	}

	/**
	 * 初始化数据，包括该此界面的出入数据等信息
	 */
	@Override
	public void init() {
		bundle = this.getIntent().getExtras();
		if (null == bundle) {
			templateid = "";
		} else {
			// A true "formnote" extra reinitialises Configure before templateid is read.
			boolean formnote = bundle.getBoolean("formnote");
			if (formnote == true) {
				Configure.init(this);
			}
			templateid = bundle.getString("templateid");

		}
		// 临时保存数据
		if (TextUtils.isEmpty(templateid)) {
			templateid = Configure.getTemplateIdDy(this);
		}
		this.registerReceiver(finishselfReceiver, new IntentFilter(MainActivity.FINISHCALL_WF));
		titleTextView.setText("我的已阅");

		/**
		 * 监听返回键响应事件
		 */
		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkFlowReadedActivity.this,
						MainActivity.class);
				WorkFlowReadedActivity.this.finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		backButton.setOnClickListener(backClickListener);
		wfListView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromService("new");

			}
		});

		wfListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				getDataFromService("more");
			}
		});

		wfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Flinging or touch-scrolling clears Configure.dealAllow. Going idle publishes the
				// visible range and sets it again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

					Configure.dealAllow = false;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int first = wfListView.getFirstVisiblePosition();
					int end = wfListView.getLastVisiblePosition();
					if (messageInfo != null && messageInfo.size() > 0) {

						// The last visible position can point past the data, because the header
						// shifts rows by one. With 10 items, a last position of 10 is clamped to
						// 9.
						if (end >= messageInfo.size()) {
							end = messageInfo.size() - 1;
						}
						Configure.dealStart = first;
						Configure.dealEnd = end;
						Configure.dealFirst = false;
						Configure.dealAllow = true;

					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

					Configure.dealAllow = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Runs the first load only after every listener is in place.
		loading();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		if (this != null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				// Starts null, so the size check in doTask passes and the request is always made.
				List<govInfo> messageLists;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					dbService = new WorkFlowDBService(
							WorkFlowReadedActivity.this);
					try {
						if (messageLists == null || messageLists.size() == 0) {
							if (service == null) {
								service = new WorkFlowService();
							}
							// First page: mode "init", page size 20, empty cursor.
							message = service.getWFReadedList(
									Configure.getSIGN(), "init", 20, "");

						}
					} catch (NullPointerException e) {
					}
				}

				@Override
				public void success() {
					super.success();
					if (message != null) {

						messageLists = message.getWfmessage();
						if (messageLists != null && messageLists.size() > 0) {
							// Records the newest order id in the shared HeartService.mesLastTime.
							HeartService.mesLastTime = messageLists.get(0)
									.getOrderID();

							if (dbService != null) {
								dbService = new WorkFlowDBService(
										WorkFlowReadedActivity.this);
							}
						}

					}
					// The initial load replaces any existing rows instead of merging them.
					if (messageInfo != null && messageInfo.size() > 0) {
						messageInfo.clear();
					}
					if (messageLists != null && messageLists.size() > 0) {

						messageInfo.addAll(messageLists);
					}
					adapter_mes.notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor is chosen explicitly there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Only a RESULT_OK carrying isDelete=true removes a row. The size check keeps
			// curPosition inside the list.
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			// 判断是否删除，刷新列表
			if (isDelete && messageInfo != null
					&& messageInfo.size() > curPosition) {
				messageInfo.remove(curPosition);
				adapter_mes.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches one page of 20 for a pull-to-refresh ("new") or load-more (any other flag). The
	 * network call runs in doTask, and success merges the rows, stores them, stops the matching
	 * spinner, and either redraws or shows a "nothing new/more" toast.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDataFromService(final String flag) {
		if (this != null) {
			BaseTask workTask = new BaseActivityTask(this, null) {
				// Set to 1 only when the response holds at least one row. It decides between
				// redrawing and showing a toast.
				int refFlag = 0;
				// Task-local response that shadows the activity's message field, so it does not
				// disturb the initial load's result.
				GovInfoList message;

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
					if (flag.equals("new")) {

						// "new" sends the newest order id as its cursor. An empty list sends "".
						if (messageInfo != null && messageInfo.size() > 0) {

							date = messageInfo.get(0).getOrderID();
							message = service.getWFReadedList(
									Configure.getSIGN(), "new", 20, date);
						} else {
							message = service.getWFReadedList(
									Configure.getSIGN(), "new", 20, date);
						}
					} else {

						// "more" sends the oldest order id. With 20 rows loaded, the cursor is
						// messageInfo.get(19).getOrderID().
						if (messageInfo != null && messageInfo.size() > 0) {
							date = messageInfo.get(messageInfo.size() - 1)
									.getOrderID();
						}
						message = service.getWFReadedList(Configure.getSIGN(),
								"more", 20, date);
					}

				}

				@Override
				public void success() {
					super.success();
					if (message != null) {

						List<govInfo> messageLists = message.getWfmessage();

						if (messageLists != null && messageLists.size() > 0) {
							if (flag.equals("new")) {
								HeartService.mesLastTime = messageLists.get(0)
										.getOrderID();

								if (messageInfo == null) {
									messageInfo = new ArrayList<govInfo>();
								}
								// New rows go in at index 0 so the newest stays first. Their count
								// is added to MainActivity's counter, and updateNum is broadcast.
								messageInfo.addAll(0, messageLists);
								MainActivity.addMesageCount(messageLists.size());
								WorkFlowReadedActivity.this.sendBroadcast(new Intent(MainActivity.updateNum));

							} else {
								if (messageInfo != null) {
									messageInfo.addAll(messageLists);
								}
							}

							if (dbService == null) {
								dbService = new WorkFlowDBService(
										WorkFlowReadedActivity.this);
							}
							// Both new and older pages are saved under templateid.
							dbService.insertIntoMesList(messageLists,
									templateid);
							refFlag = 1;
						}
						result = null;
					}

					// The spinner that matches the flag is stopped whether or not any rows
					// arrived.
					if (flag.equals("new")) {
						wfListView.onRefreshComplete();
					} else {
						wfListView.onAddMoreRefreshComplete();
					}

					// With no rows, the list is left unchanged and only a toast is shown.
					if (refFlag == 0) {
						if (flag.equals("new")) {
							WorkFlowReadedActivity.this.showToast(WorkFlowReadedActivity.this.getString(R.string.wf_nonew_info));
						} else {
							WorkFlowReadedActivity.this.showToast(WorkFlowReadedActivity.this.getString(R.string.wf_nomore_info));
						}
					} else {
						if (adapter_mes == null) {
							adapter_mes = new WorkMessageAdapter(messageInfo,
									WorkFlowReadedActivity.this);

							wfListView.setAdapter(adapter_mes);
						}
						adapter_mes.notifyDataSetChanged();

					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// Failure also ends the matching spinner, so the list does not stay in its
					// loading state.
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with CLEAR_TOP after finishing this screen. The event still
		// goes on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(WorkFlowReadedActivity.this, MainActivity.class);
			WorkFlowReadedActivity.this.finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		// Detaches the adapter before its backing list is cleared and dropped.
		wfListView.setAdapter(null);
		if (adapter_mes != null) {
			adapter_mes = null;
		}
		// 以下部分数据量情况消除引用
		if (messageInfo != null) {
			messageInfo.clear();
			messageInfo = null;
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
		// Pairs with registerReceiver in init.
		this.unregisterReceiver(finishselfReceiver);
		super.onDestroy();
	}
}
