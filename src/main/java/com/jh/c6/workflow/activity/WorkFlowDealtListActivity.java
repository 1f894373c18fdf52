/*
 * Shows a list of completed workflow items loaded from WorkFlowService in pages of 20. The list
 * supports pull-to-refresh for newer items and add-more for older ones. onCreate checks the
 * account, builds the shared list and adapter and reads an optional template id, then init wires
 * the listeners and starts the first "init" load. getDataFromService builds a condition string
 * from seven filter fields plus a time bound taken from the first or last loaded item, runs it on
 * a background task and merges the result into wflistInfo according to the mode. The filters come
 * back from the search screen through onActivityResult, which reloads in "init" mode; appTypeList,
 * filled from each result, is handed to that screen.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.workflow.adapter.WorkFlowSearchListAdapter;
import com.jh.c6.workflow.entity.AppTypes;
import com.jh.c6.workflow.entity.WFAppType;
import com.jh.c6.workflow.entity.WFSearchListResult;
import com.jh.c6.workflow.entity.WorkFlowSearchInfo;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已办流程
 */
public class WorkFlowDealtListActivity extends BaseActivity {

	/**
	 * Created lazily in doTask on the first load and reused by later loads.
	 */
	private WorkFlowService service;
	private WorkFlowSearchListAdapter adapter;//流程适配器
	/**
	 * Backing list shared with the adapter. "new" inserts at index 0 and "more" appends, so the
	 * first item's deal time bounds the next refresh query and the last item's bounds the next
	 * add-more query.
	 */
	private List<WorkFlowSearchInfo> wflistInfo;
	/**
	 * Stays null until a result carries app types; after that it is refilled in place.
	 */
	private List<WFAppType> appTypeList;
	/**
	 * Written by doTask on the worker thread and read afterwards in success.
	 */
	private WFSearchListResult result;

	private Button backButton;// 返回
	private Button saveButton;// 查询条件
	private TextView titleTextView;
	private PublicListView listView;// 搜索流审批的监听view

	/**
	 * Each filter is skipped in the query when it is null or empty; all seven are overwritten when
	 * the search screen returns.
	 */
	private String strWhere_appType = "";//应用Id
	private String strWhere_appTitle = "";//标题
	private String strWhere_appBUser = "";//发起人
	private String strWhere_appBTimeL = "";//发起时间
	private String strWhere_appBTimeR = "";//
	private String strWhere_appDTimeL = "";//审批完成时间
	private String strWhere_appDTimeR = "";//

	/**
	 * Sent with every query; the query button is shown only while this keeps the default value.
	 */
	private String templateId="wfDealt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_dealt_layout);
		// 账号为空时返回主界面
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// 初始化控件控件
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (PublicListView) findViewById(R.id.wfdealtlistview);

		wflistInfo = new ArrayList<WorkFlowSearchInfo>();
		adapter = new WorkFlowSearchListAdapter(wflistInfo, this);
		listView.setAdapter(adapter);
		
		// Only a non-empty "templateid" extra replaces the default.
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("templateid")))
		{
			templateId=getIntent().getStringExtra("templateid");
		}
		
		if(templateId.equals("wfDealt"))
		{
			saveButton.setVisibility(View.VISIBLE);
		}else{
			saveButton.setVisibility(View.GONE);
		}
		// Reached only with a non-empty account, because the branch above returns early.
		init();
	}

	@Override
	public void init() {

		saveButton.setBackgroundResource(R.drawable.querybackground);
		// Text is cleared so that only the query background image shows.
		saveButton.setText("");
		titleTextView.setText("已办流程");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkFlowDealtListActivity.this,
						WorkFlowDSearchActivity.class);
				// The current filters are passed so the search screen can show them;
				// onActivityResult reacts to any RESULT_OK without checking the request code 100.
				intent.putExtra("appType", strWhere_appType);
				intent.putExtra("appTitle", strWhere_appTitle);
				intent.putExtra("appBUser", strWhere_appBUser);
				intent.putExtra("appBTimeL", strWhere_appBTimeL);
				intent.putExtra("appBTimeR", strWhere_appBTimeR);
				intent.putExtra("appDTimeL", strWhere_appDTimeL);
				intent.putExtra("appDTimeR", strWhere_appDTimeR);

				AppTypes appTypes = new AppTypes();
				StringBuffer buffer = new StringBuffer();
				// An empty AppTypes is still sent when no types have been loaded yet.
				if (appTypeList != null && appTypeList.size() > 0) {
					appTypes.setAppTypeList(appTypeList);
				}
				intent.putExtra("apptypelist", appTypes);
				startActivityForResult(intent, 100);
			}
		});
		listView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromService("new");
			}
		});
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				getDataFromService("more");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(WorkFlowDealtListActivity.this,
						WorkFlowSearchDetailActivity.class);
				// The clicked position is shifted down by one to index wflistInfo, so the row at
				// position 1 opens wflistInfo.get(0).
				intent.putExtra("appID", wflistInfo.get(position - 1).getAppID());
				intent.putExtra("appTId", wflistInfo.get(position - 1).getAppTId());
				intent.putExtra("appOId", wflistInfo.get(position - 1).getAppOId());
				intent.putExtra("headPhoto", wflistInfo.get(position - 1).getHeadPhoto());
				intent.putExtra("appbeginuserName", wflistInfo.get(position - 1).getAppUserName());
				intent.putExtra("apptitle", wflistInfo.get(position - 1).getAppTitle());
				intent.putExtra("appbegintime", wflistInfo.get(position - 1).getAppBeginTime());
				WorkFlowDealtListActivity.this.startActivity(intent);
			}
		});
		getDataFromService("init");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDataFromService(final String getType) {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(
					WorkFlowDealtListActivity.this, getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}
					// The fixed leading clause lets every later condition be appended with its own
					// " and" prefix.
					String strWhere = " and 1=1";
					if (strWhere_appType != null
							&& !strWhere_appType.equals("")) {

						strWhere += " and TempTypeID='" + escapeSql(strWhere_appType)
								+ "' ";
					}
					if (strWhere_appTitle != null
							&& !strWhere_appTitle.equals("")) {
						strWhere += " and PendName like '%" + escapeSql(strWhere_appTitle)
								+ "%'  ";
					}
					if (strWhere_appBUser != null
							&& !strWhere_appBUser.equals("")) {
						strWhere += " and PendBeginPerson ='"
								+ escapeSql(strWhere_appBUser) + "' ";
					}
					if (strWhere_appBTimeL != null
							&& !strWhere_appBTimeL.equals("")) {
						// Date bounds get a time appended and pass through ConvertD, so a left
						// bound in yyyy/MM/dd becomes yyyy-MM-dd 00:00:00. A right bound gets
						// 23:59:59 so its whole day is included.
						strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20)> '"
								+ escapeSql(ConvertD(strWhere_appBTimeL
										+ " 00:00:00")) + "'";
					}
					if (strWhere_appBTimeR != null
							&& !strWhere_appBTimeR.equals("")) {
						strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) < '"
								+ escapeSql(ConvertD(strWhere_appBTimeR
										+ " 23:59:59")) + "'  ";
					}
					if (strWhere_appDTimeL != null
							&& !strWhere_appDTimeL.equals("")) {
						strWhere += " and  CONVERT(varchar(100), PendEndTime, 20)> '"
								+ escapeSql(ConvertD(strWhere_appDTimeL
										+ " 00:00:00")) + "'";
					}
					if (strWhere_appDTimeR != null
							&& !strWhere_appDTimeR.equals("")) {
						strWhere += " and  CONVERT(varchar(100), PendEndTime, 20)< '"
								+ escapeSql(ConvertD(strWhere_appDTimeR
										+ " 23:59:59")) + "'";
					}
					if (getType.equals("new")) {
						if (wflistInfo != null && wflistInfo.size() > 0) {
							// With items loaded, only rows whose end time is later than the first
							// item's deal time are requested.
							strWhere += " and  CONVERT(varchar(100), PendEndTime, 20) > '"
									+ escapeSql(ConvertD(wflistInfo.get(0)
											.getAppDealTime())) + "'";
						} else {
							// With an empty list, today's date in yyyy-MM-dd is compared against
							// the end time instead.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							strWhere += " and  CONVERT(varchar(100), PendEndTime, 20) > '"
									+ str + "' ";
						}
					} else if (getType.equals("more")) {
						if (wflistInfo != null && wflistInfo.size() > 0) {
							// Add-more requests rows ended before the last, oldest loaded item.
							strWhere += " and PendEndTime < '"
									+ escapeSql(ConvertD(wflistInfo
											.get(wflistInfo.size() - 1)
											.getAppDealTime())) + "'";
						} else {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							strWhere += " and  CONVERT(varchar(100), PendEndTime, 20) < '"
									+ str + "'";
						}
					}
					// Requests at most 20 rows, identified by the stored sign and the current
					// template id.
					result = service
							.getSearchWFList(
									Configure.getSIGN(),
									20,
									strWhere,templateId);
				}

				@Override
				public void success() {
					super.success();
					// A null result leaves the list unchanged, and the refresh indicators are not
					// reset either.
					if (result != null
					) {
						// Besides merging the rows, each mode ends only the list view animation
						// that started it.
						if (getType.equals("init")) {
							wflistInfo.clear();
							wflistInfo.addAll(result.getWfList());

						} else if (getType.equals("more")) {
							listView.onAddMoreRefreshComplete();
							wflistInfo.addAll(result.getWfList());
						} else if (getType.equals("new")) {
							listView.onRefreshComplete();
							wflistInfo.addAll(0, result.getWfList());
						}
						if (result.getAppTypeList() != null
								&& result.getAppTypeList().size() > 0) {
							// The type list is replaced only when the result carries a non-empty
							// list, so an empty result keeps the previous types.
							if (appTypeList == null) {
								appTypeList = new ArrayList<WFAppType>();
							} else {
								appTypeList.clear();
							}
							appTypeList.addAll(result.getAppTypeList());

						}
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// Ends the pending animation so the user can pull again after an error.
					if (getType.equals("more"))
						listView.onAddMoreRefreshComplete();
					else if (getType.equals("new"))
						listView.onRefreshComplete();
				}
			};
			BaseExcutor execute = new BaseExcutor(workTask);

			// From Honeycomb on, the task runs on the thread pool rather than the serial default
			// executor, so it is not queued behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				execute.execute();
			}

		}

	}

	// 转义查询条件中的单引号
	private static String escapeSql(String value) {
		// A null value passes through unchanged.
		if (value == null) {
			return null;
		}
		// Doubles each single quote, so O'Neil becomes O''Neil inside the quoted literal.
		return value.replace("'", "''");
	}

	/**
	 * Rewrites a yyyy/MM/dd HH:mm:ss string as yyyy-MM-dd HH:mm:ss. If parsing throws, the input
	 * is returned as it was, so strings already using dashes pass through untouched.
	 */
	private String ConvertD(String data) {

		try {
			SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			d = formate.parse(data);
			data = format2.format(d);

			return data;
		} catch (Exception e) {
			// 解析失败时返回原字符串
		}
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A missing extra becomes null, which doTask treats the same as an empty filter.
			strWhere_appType = data.getStringExtra("appType");
			strWhere_appTitle = data.getStringExtra("appTitle");
			strWhere_appBUser = data.getStringExtra("appBUser");
			strWhere_appBTimeL = data.getStringExtra("appBTimeL");
			strWhere_appBTimeR = data.getStringExtra("appBTimeR");
			strWhere_appDTimeL = data.getStringExtra("appDTimeL");
			strWhere_appDTimeR = data.getStringExtra("appDTimeR");
			// Reloading in "init" mode replaces the whole list with the first filtered page.
			getDataFromService("init");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
