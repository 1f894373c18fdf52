/*
 * Lets the user send a workflow item to one chosen user of its first next step. init reads the
 * button and file paths from the Intent extras, then loading fetches the next-step data in a
 * background task and fills the list. Pressing save starts a chain: officeUpload, then
 * voiceIdeaUpload, then workFlowDeal, with each stage run only if the stage before it succeeded.
 * The tasks and the click handler pass data through shared fields: stepInfoResult, otherUserList,
 * acceptUserList and uploadResult.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowNSSAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他流转界面
 */
public class WorkFlowOhterActivity extends BaseActivity {

	/**返回按钮*/
	private Button backButton;
	/**工作流按钮*/
	private WorkFlowButton flowButton;
	/**保存按钮*/
	private Button saveButton;
	/**标题文本视图*/
	private TextView titleTextView;
	/**选择发送用户列表视图*/
	private ListView listView;
	/**服务类*/
	private WorkFlowService service;
	/**选择发送短信|电话通知*/
	private TextView smsView, callView;
	/**选择发送短信|电话通知复选框*/
	private CheckBox smsBox, callBox;
	/**工作流下一步列表*/
	private WFNextStepListResult stepInfoResult;
	/**
	 * 工作流下一步发送人
	 */
	private List<WorkFlowFieldInfo> otherUserList;
	/**审批意见*/
	private EditText ideaText;
	/**适配器*/
	private WorkFlowNSSAdapter adapter;
	/**数据库操作*/
	private WorkFlowDBService dbService;
	/** 接收的下一步操作用户信息*/
	private List<WorkFlowFieldInfo> acceptUserList;
	/** 正文的本地路径*/
	private String officeLocalPath = "";
	/** 正文的网络上传路径*/
	private String officeHttpPath = "";
	/** 语音意见的本地路径*/
	private String voiceLocalPath = "";
	/**上传结果*/
	private String uploadResult;
	/**流转条件*/
	private String appCondition;
	/**
	 * With no account ID this opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and returns before
	 * init, so no views are bound and nothing is loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_others_layout);
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			return;
		}

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);

		ideaText = (EditText) findViewById(R.id.wf_other_idea);

		listView = (ListView) findViewById(R.id.wf_other_listview);
		smsView = (TextView) findViewById(R.id.wf_others_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_others_sms);// 选择发送短信
		callView = (TextView) findViewById(R.id.wf_others_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_others_call);// 选择电话通知
		init();
	}

	@Override
	public void init() {
		// The extras must hold btnInfo and officeLocalPath, because officeLocalPath is trimmed
		// without a null check; officeHttpPath is read only when that path is non-blank and
		// otherwise stays "".
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		voiceLocalPath = bundle.getString("voiceLocalPath");
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		titleTextView.setText(getText(R.string.wf_other));
		loading();
		handledClickListener();

	}

	/**
	 * 获取下一步操作列表
	 */
	private void loading() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					service = new WorkFlowService();
					// The result is kept in a field because success() reads it here and
					// workFlowDeal later copies its first next step.
					stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(),
							flowButton.getAppID(), null, null,
							flowButton.getButtonId(), appCondition, "1");
				}

				@Override
				public void success() {
					// Set when the result is null, the step list is empty, or the first step has
					// no accept users; any of these shows the no-step toast and closes the screen.
					boolean outBack = false;
					super.success();
					if (stepInfoResult != null) {
						List<WorkFlowNextStep> nextSteps = stepInfoResult
								.getWfNextStepList();
						// 判断是否存在下一步操作
						if (nextSteps != null && nextSteps.size() > 0) {
							// 判断是否存在发短信,电话发送权限配置
							if (nextSteps.get(0).getSmsFlag() == null
									|| nextSteps.get(0).getSmsFlag().equals("")) {
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}
							if (nextSteps.get(0).getCallFlag() == null
									|| nextSteps.get(0).getCallFlag()
											.equals("")) {
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}
							// The save handler indexes into this same list with the adapter's
							// selected position.
							otherUserList = nextSteps.get(0).getAcceptUserInfo();
							if (otherUserList != null
									&& otherUserList.size() > 0) {
								adapter = new WorkFlowNSSAdapter(otherUserList,
										WorkFlowOhterActivity.this);
								listView.setAdapter(adapter);
							} else {
								outBack = true;
							}
						} else {
							outBack = true;
						}
					} else {
						outBack = true;
					}
					if (outBack) {
						showToast(getString(R.string.wf_no_stepInfo));
						WorkFlowOhterActivity.this.finish();
					}

				}

				@Override
				public void fail(String errorMessage) {
					// A failed fetch is handled like an empty result: the screen shows the toast
					// and closes.
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					WorkFlowOhterActivity.this.finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
			// executor is requested to let them run in parallel; older versions use execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 处理事件监听
	 */
	private void handledClickListener() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkFlowOhterActivity.this.finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		View.OnClickListener onClickListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter.state is taken as the selected row, so exactly one user is sent; for
				// example, state 2 puts the third listed user into acceptUserList.
				int state = adapter.state;
				acceptUserList = new ArrayList<WorkFlowFieldInfo>();
				acceptUserList.add(otherUserList.get(state));
				if (acceptUserList != null && acceptUserList.size() > 0) {
					// Office text is uploaded first, then the voice comment, then the deal is
					// submitted; each upload starts the next stage from its own success().
					if (officeLocalPath != null
							&& !officeLocalPath.trim().equals("")) {
						officeUpload();
					} else if (voiceLocalPath != null
							&& !voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					} else {
						workFlowDeal();
					}
				} else {
					showToast(getString(R.string.wf_noacceptuser));
				}
			}
		};
		saveButton.setOnClickListener(onClickListener2);

	}

	/**
	 * 上传正文
	 */
	private void officeUpload() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// 文字上传地址
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(
								officeHttpPath, officeLocalPath);
					} else {
						uploadResult = "ok";
					}

				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					// Only a trimmed "ok" counts as success. Anything else, including null, stops
					// the chain with a toast and leaves the screen open, so save can be pressed
					// again.
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					} else {
						showToast("对不起,正文上传失败");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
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

	/**
	 * 上传语音意见
	 */
	private void voiceIdeaUpload() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					// The voice file is uploaded under the button's app ID and app TID.
					if (!voiceLocalPath.trim().equals("")) {
						uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(),
								flowButton.getAppTID(), voiceLocalPath);
					} else {
						uploadResult = "ok";
					}

				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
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

	/**
	 * 执行工作流操作
	 */
	private void workFlowDeal() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_dealing)) {
				// This is set in doTask only when the server reports success; success() reads it
				// to decide whether to close the screen with a result.
				private boolean dealt = false;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					if (service == null) {
						service = new WorkFlowService();
					}
					MessagesInfo resultInfo = new MessagesInfo();
					// Non-empty comment text replaces the button's prompt content; empty text
					// leaves the value that came with btnInfo.
					if (ideaText.getText().toString() != null
							&& !ideaText.getText().toString().equals("")) {
						flowButton.setPromptContent(ideaText.getText()
								.toString());
					}

					// Builds a new step with the first fetched step's ID and name, the single
					// chosen user, and "1"/"0" from the two checkboxes. It is wrapped in a
					// one-element list and attached to flowButton, and WorkFlowDeal then sends it.
					WorkFlowNextStep nextStep = stepInfoResult
							.getWfNextStepList().get(0);
					WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
					dealNextStep.setNextStepID(nextStep.getNextStepID());
					dealNextStep.setNextStepName(nextStep.getNextStepName());
					dealNextStep.setAcceptUserInfo(acceptUserList);// 设置下一步接收人
					dealNextStep.setSmsFlag(smsBox.isChecked() ? "1" : "0");
					dealNextStep.setCallFlag(callBox.isChecked() ? "1" : "0");

					WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
					List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
					dealList.add(dealNextStep);
					dealNextStepListResult.setWfNextStepList(dealList);
					flowButton.setNextStepList(dealNextStepListResult);

					/** 提交工作流处理 */
					resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
							flowButton);
					// A success code of 1 removes the local copy of this workflow by app ID and
					// marks the task as dealt.
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						if (dbService == null) {
							dbService = new WorkFlowDBService(
									WorkFlowOhterActivity.this);
						}
						dbService.deleteWorkFlow(flowButton.getAppID());
						dealt = true;

						/** ---------修改待办数量--------- */
						if (Configure.getTemplateIdPf(
								WorkFlowOhterActivity.this).equals("wfToDo")) {
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
						}

						// A message from the server is shown in preference to the generic success
						// text.
						if (resultInfo.getMes() != null
								&& !resultInfo.getMes().equals("")) {
							showToast(resultInfo.getMes());
						} else {
							showToast(getString(R.string.wf_dealt_succeed));
						}
					} else {
						showToast(getString(R.string.wf_dealt_fail));
					}
				}

				@Override
				public void success() {
					super.success();
					// When the server reports failure, the screen stays open after the failure
					// toast.
					if (!dealt) {
						return;
					}
					Intent intent = new Intent(WorkFlowOhterActivity.this,
							WorkFlowDetailActivity.class);
					// Returns RESULT_OK with isDelete=true so the caller knows the item was
					// handled.
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					WorkFlowOhterActivity.this.finish();

				}

				@Override
				public void fail(String errorMessage) {
					// An exception during the deal returns to WorkFlowListActivity, clearing the
					// activities above it, and closes this screen.
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowOhterActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					WorkFlowOhterActivity.this.finish();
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

	/**
	 * Drops references to the adapter, service, step data, database helper and button by setting
	 * the fields to null; this also runs when onCreate returned early.
	 */
	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		if (adapter != null) {
			adapter = null;
		}
		if (acceptUserList != null) {
			acceptUserList = null;
		}
		if (service != null) {
			service = null;
		}
		if (stepInfoResult != null) {
			stepInfoResult = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (flowButton != null) {
			flowButton = null;
		}

		super.onDestroy();
	}
}
