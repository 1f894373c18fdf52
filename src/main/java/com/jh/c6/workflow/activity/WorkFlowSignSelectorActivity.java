/*
 * Lets the user pick countersign participants for a workflow button and returns them to the
 * caller. userList and nextStepId are static, so they outlive a single instance: onCreate keeps a
 * non-empty userList, and loading only asks the server when the list is empty. The request sends
 * appID and the button id from the extras, then takes the accept users and id of the first next
 * step. OK gathers the rows whose adapter state entry is non-null, wraps them in a WFRecordEntity,
 * and sets RESULT_OK with nextStepId before finishing.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowSignSelectAdpter;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WFRecordEntity;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择会签人员
 */
public class WorkFlowSignSelectorActivity extends BaseActivity {

	/** 返回键 */
	private Button backButton;
	/** 列表 */
	private ListView userListView;
	/** 标题 */
	private TextView titleTextView;
	/** 数据适配器 */
	private WorkFlowSignSelectAdpter adapter;
	/** 列表 */
	public static List<WorkFlowFieldInfo> userList;
	/** 选中的 */
	private List<WorkFlowFieldInfo> acceptUserList;
	/** 存储流程的ID */
	private String appID;
	/** 返回Activity处理的 */
	public static String nextStepId;
	/** 按钮的信息 */
	private WorkFlowButton flowButton;
	/** service接口 */
	private WorkFlowService service;
	/** 结果 */
	private WFNextStepListResult result;
	/** 获取步骤 */
	private List<WorkFlowNextStep> nextSteps;
	/** 保存 */
	private Button saveButton;

	/**
	 * 设置主页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_sign_select_layout);
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			// Stops here so that no views are wired without a logged-in account.
			return;
		}// 重新掉第一步登录

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		userListView = (ListView) findViewById(R.id.wf_sign_select_lv);
		// A non-empty static list from an earlier instance is reused as-is.
		if (userList == null || userList.size() < 1) {
			userList = new ArrayList<WorkFlowFieldInfo>();
		}
		acceptUserList = new ArrayList<WorkFlowFieldInfo>();
		adapter = new WorkFlowSignSelectAdpter(userList,
				WorkFlowSignSelectorActivity.this);
		userListView.setAdapter(adapter);
		nextSteps = new ArrayList<WorkFlowNextStep>();
		init();
	}

	/**
	 * 初始化操作信息
	 */
	@Override
	public void init() {
		titleTextView.setText(R.string.wf_selectsignuser);
		backButton.setText(getString(R.string.cancle));
		saveButton.setText(getString(R.string.ok));
		// 返回键动作监听
		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(backClickListener);

		View.OnClickListener saveClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得选中的数据
				acceptUserList.clear();
				// A row counts as selected when the static WorkFlowSignSelectAdpter.state holds a
				// non-null entry at its index. Entries at 0 and 2 select userList.get(0) and
				// userList.get(2).
				for (int i = 0; i < adapter.getCount(); i++) {
					if (WorkFlowSignSelectAdpter.state.get(i) != null) {
						acceptUserList.add(userList.get(i));
					}
				}

				WFRecordEntity returnResult = new WFRecordEntity();
				returnResult.setWfRecord(acceptUserList);

				// Handed back through setResult, carrying the chosen users and the static
				// nextStepId.
				Intent intent = new Intent(WorkFlowSignSelectorActivity.this,
						WorkFlowCounterSignActivity.class);
				intent.putExtra("acceptUserList", returnResult);
				intent.putExtra("nextStepId", nextStepId);
				WorkFlowSignSelectorActivity.this.setResult(RESULT_OK, intent);
				WorkFlowSignSelectorActivity.this.finish();

			}
		};
		saveButton.setOnClickListener(saveClickListener);

		// 接受上一个页面传递的附带的数据
		Bundle bundle = this.getIntent().getExtras();
		// Both extras must be present: appID and the button id feed GetWFStepInfo.
		appID = bundle.getString("appID");
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");

		loading();
	}

	/**
	 * 加载服务数据
	 */
	public void loading() {
		if (this != null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {

				private List<WorkFlowFieldInfo> fetchedUsers;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					try {
						// Skips the request when the static list already holds users.
						if (userList.size() < 1) {
							if (service == null) {
								service = new WorkFlowService();
							}
							result = service.GetWFStepInfo(
									Configure.getSIGN(), appID, null, null,
									flowButton.getButtonId(), null, "1");
							if (result != null) {
								if (result.getWfNextStepList() != null) {
									nextSteps = result.getWfNextStepList();
								}

								if (nextSteps != null && nextSteps.size() > 0) {
									// Copied into a task-local list and merged into userList in
									// success, so the shared list is changed only on the UI
									// thread.
									fetchedUsers = new ArrayList<WorkFlowFieldInfo>(
											nextSteps.get(0).getAcceptUserInfo());
									// Stored statically, where the OK handler reads it.
									nextStepId = nextSteps.get(0)
											.getNextStepID();
								}
							}
						}
					} catch (NullPointerException e) {
					}

				}

				@Override
				public void success() {
					super.success();
					if (fetchedUsers != null) {
						userList.addAll(fetchedUsers);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// 返回到列表中去
					Intent intent = new Intent(
							WorkFlowSignSelectorActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WorkFlowSignSelectorActivity.this.startActivity(intent);
					WorkFlowSignSelectorActivity.this.finish();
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
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		// Only instance references are dropped here. The static userList and nextStepId keep their
		// values for the next launch.
		super.onDestroy();
		// 以下部分数据量情况消除引用
		if (adapter != null) {
			adapter = null;
		}
		if (acceptUserList != null) {
			acceptUserList = null;
		}
		if (service != null) {
			service = null;
		}
		if (result != null) {
			result = null;
		}
		if (flowButton != null) {
			flowButton = null;
		}
		if (nextSteps != null) {
			nextSteps = null;
		}
	}
}
