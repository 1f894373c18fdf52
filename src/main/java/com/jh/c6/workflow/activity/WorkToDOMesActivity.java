/*
 * Activity that shows the user's pending-to-read workflow messages in a pull-to-refresh list fed
 * by WorkFlowService. onCreate builds the list and its click handling, then init reads the launch
 * extras, wires the listeners and calls loading, which fetches the first page of 20 and replaces
 * the list. Pull-to-refresh fetches "new" items anchored on the first item's OrderID and prepends
 * them. Load-more fetches "more" items anchored on the last item's OrderID and appends them.
 * messageInfo is the list handed to the adapter; it is changed in the success callbacks and in
 * onActivityResult, which removes an item the detail screen reports as deleted.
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
 * 
 * [待办列表]
 */
public class WorkToDOMesActivity extends BaseActivity {
	/**
	 * Finishes this activity when a MainActivity.FINISHCALL_WF broadcast arrives; it is registered
	 * in init and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishselfReceiver;

	private WorkFlowService service;
	private Button backButton;// 标题栏返回btn
	private TextView titleTextView;// 标题栏 title
	private PublicListView wfListView;
	private WorkFlowDBService dbService;
	/**
	 * Rows of the list view are offset by one from this list: row position p maps to index p - 1.
	 */
	private List<govInfo> messageInfo;
	private WFListResult result;
	private WorkMessageAdapter adapter_mes;
	private Bundle bundle;
	/**
	 * Index in messageInfo of the item last opened, so its detail result can remove it; -1 until a
	 * row is clicked.
	 */
	private int curPosition = -1;
	/**
	 * Tag stored with every batch written to the database; it comes from the "templateid" extra
	 * or, when that is empty, from Configure.
	 */
	private String templateid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list_layout);
		if ((Configure.getACCOUNTID() == null || Configure.getACCOUNTID()
				.trim().length() == 0)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		finishselfReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WorkToDOMesActivity.this.finish();
			}
		};
		backButton = (Button) findViewById(R.id.wf_list_headback);
		titleTextView = (TextView) findViewById(R.id.wf_list_headtitle);
		wfListView = (PublicListView) findViewById(R.id.wflistview);
		messageInfo = new ArrayList<govInfo>();// 新建一个messageInfo
		adapter_mes = new WorkMessageAdapter(messageInfo, this);
		wfListView.setAdapter(adapter_mes);
		wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 has no entry in messageInfo, so it is ignored; tapping row 3 opens the
				// item at index 2.
				if (position > 0) {
					try {
						Intent intent = new Intent();
						curPosition = position - 1;
						intent.putExtra("objid", messageInfo.get(position - 1).getObjid());
						intent.putExtra("appoid", messageInfo.get(position - 1)
								.getAppoid());
						intent.setClass(WorkToDOMesActivity.this,
								WorkMesDetailActivity.class);
						// Request code 200 is not checked later; onActivityResult looks only at
						// the result code.
						startActivityForResult(intent, 200);
					} catch (Exception e) {

					}
				}

			}
		});
		init();// 添加下让系统自动加载一次
	}

	@Override
	public void init() {
		bundle = getIntent().getExtras();

		// With "formnote" set, Configure is re-initialised before it supplies the fallback
		// template id.
		if (bundle != null) {
			boolean formnote = bundle.getBoolean("formnote");
			if (formnote) {
				Configure.init(this);
			}
			templateid = bundle.getString("templateid");
		}
		if (TextUtils.isEmpty(templateid)) {
			templateid = Configure.getTemplateIdDy(this);
		}
		registerReceiver(finishselfReceiver, new IntentFilter(MainActivity.FINISHCALL_WF));
		titleTextView.setText("待阅信息");
		// 点击标题栏返回按钮，返回主界面
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkToDOMesActivity.this, MainActivity.class);
				WorkToDOMesActivity.this.finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};

		backButton.setOnClickListener(onClickListener);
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

		// Publishes the visible range to Configure only when scrolling stops, and sets dealAllow
		// to false while the list is dragged or flung.
		wfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Configure.dealAllow = false;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int start = wfListView.getFirstVisiblePosition();
					int end = wfListView.getLastVisiblePosition();
					if (messageInfo != null && messageInfo.size() > 0) {
						// The last visible position can point past the data, so it is clamped.
						// With 5 items and last visible 6, end becomes 4.
						if (end >= messageInfo.size()) {
							end = messageInfo.size() - 1;
						}
						Configure.dealStart = start;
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
		loading();
	}

	// 加载数据
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		// Shows the wf_loading message while the first page loads; the other fetches pass null
		// instead.
		BaseTask workTask = new BaseActivityTask(this,
				this.getString(R.string.wf_loading)) {
			List<govInfo> messageLists;
			GovInfoList message;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				dbService = new WorkFlowDBService(WorkToDOMesActivity.this);
				try {
					// messageLists is a field of this task object and is null when doTask runs, so
					// the "init" request is always sent.
					if (messageLists == null || messageLists.size() == 0) {
						if (service == null) {
							service = new WorkFlowService();
						}
						// The first load always uses "init", a page size of 20 and an empty
						// anchor. Its result is kept in this task's own message field that
						// success reads.
						message = service.getWFmessages(Configure.getSIGN(),
								"init", 20, "");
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
						HeartService.mesLastTime = (messageLists.get(0))
								.getOrderID();
						if (dbService != null) {
							dbService = new WorkFlowDBService(
									WorkToDOMesActivity.this);
						}
					}
				}

				// Clears and refills the existing list instead of assigning a new one, so the
				// field keeps pointing at the object given to the adapter.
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
		// On Honeycomb and later the task goes to the shared thread pool, because plain execute()
		// there runs tasks one at a time; older versions use execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}

	}

	// 页面返回更新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. If the detail screen reports isDelete, the opened item is
		// removed: with curPosition 2 and 5 items, index 2 goes and 4 remain.
		switch (resultCode) {
		case RESULT_OK:
			boolean isDelete = data.getBooleanExtra("isDelete", false);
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

	// 刷新新增列表数据
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDataFromService(String flag) {
		// The flag is read inside the task's callbacks, so any value other than "new" is treated
		// as "more".
		BaseTask workTask = new BaseActivityTask(this,
				null) {

			int refFlag = 0;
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

				// The anchor is the newest item's OrderID for "new" and the oldest's for "more";
				// it stays empty when the list is empty. For OrderIDs [A, B, C], "new" sends A and
				// "more" sends C.
				if (flag.equals("new")) {
					if (messageInfo != null && messageInfo.size() > 0) {
						date = messageInfo.get(0).getOrderID();
						message = service.getWFmessages(Configure.getSIGN(),
								"new", 20, date);
					} else {
						message = service.getWFmessages(Configure.getSIGN(),
								"new", 20, date);
					}
				} else {
					if (messageInfo != null && messageInfo.size() > 0) {
						date = messageInfo.get(messageInfo.size() - 1)
								.getOrderID();
					}
					message = service.getWFmessages(Configure.getSIGN(),
							"more", 20, date);
				}
			}

			@Override
			public void success() {
				super.success();
				if (message != null) {
					List<govInfo> messageLists = message.getWfmessage();
					if (messageLists != null && messageLists.size() > 0) {
						// New items go in front, HeartService.mesLastTime takes the first new
						// OrderID, and MainActivity's count rises by the batch size before the
						// updateNum broadcast.
						if (flag.equals("new")) {
							HeartService.mesLastTime = (messageLists.get(0))
									.getOrderID();
							if (messageInfo == null) {
								messageInfo = new ArrayList<govInfo>();
							}
							messageInfo.addAll(0, messageLists);

							// 新增的情况处理
							MainActivity.addMesageCount(messageLists.size());
							sendBroadcast(new Intent(MainActivity.updateNum));
						} else {
							if (messageInfo != null) {
								messageInfo.addAll(messageLists);
							}
						}
						// 添加到数据库
						if (dbService == null) {
							dbService = new WorkFlowDBService(
									WorkToDOMesActivity.this);
						}
						// Both new and older batches are saved to the database under the current
						// templateid.
						dbService.insertIntoMesList(messageLists, templateid);
						// refFlag becomes 1 only when the server returned at least one item;
						// otherwise a "no new" or "no more" toast is shown and the adapter is not
						// notified.
						refFlag = 1;
					}
					// 将result设置为空
					result = null;
				}
				// The spinner that matches the request is stopped whether or not items came back;
				// fail does the same.
				if (flag.equals("new")) {
					wfListView.onRefreshComplete();
				} else {
					wfListView.onAddMoreRefreshComplete();
				}
				if (refFlag == 0) {
					if (flag.equals("new")) {
						showToast(getString(R.string.wf_nonew_info));
					} else {
						showToast(getString(R.string.wf_nomore_info));
					}
				} else {
					if (adapter_mes == null) {
						adapter_mes = new WorkMessageAdapter(messageInfo,
								WorkToDOMesActivity.this);
						wfListView.setAdapter(adapter_mes);
					}
					adapter_mes.notifyDataSetChanged();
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
		// Back goes to MainActivity, clearing the activities above it, and finishes this one; the
		// key is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(WorkToDOMesActivity.this, MainActivity.class);
			WorkToDOMesActivity.this.finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		wfListView.setAdapter(null);
		if (adapter_mes != null) {
			adapter_mes = null;
		}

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
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(finishselfReceiver);
		super.onDestroy();
	}

}
