/*
 * Lets the user choose one receiver for a workflow item's next step and submit the action to the
 * server. After the account check in onCreate, init reads the intent extras and calls loading,
 * which fetches next-step data in the background, shows or hides the SMS and call options, and
 * binds the first step's receivers. If there is nothing to show, the screen closes. Pressing save
 * picks one receiver and runs up to three background tasks in a chain: office document upload,
 * then voice upload, then workFlowDeal. Each later task starts only from the previous task's
 * success when uploadResult trims to "ok". A successful submission deletes the local record and
 * returns RESULT_OK to the caller.
 */
package com.jh.c6.activity;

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

import com.jh.c6.adapter.WorkFlowNSSAdapter;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WFNextStepListResult;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.entity.WorkFlowNextStep;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowDBService;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理工作流中其他类型
 */
public class WorkFlowOhterActivity extends BaseActivity {
	/** 工作流信息 */
	private WorkFlowButton flowButton;
	/** 工作流下一步信息 */
	private WFNextStepListResult stepInfoResult;
	/** 可选接收人数据列表 */
	private List<WorkFlowFieldInfo> otherUserList;
	/** 最终提交人数据列表 */
	private List<WorkFlowFieldInfo> acceptUserList;
	/** 接收人列表适配器 */
	private WorkFlowNSSAdapter adapter;
	private Button backButton, saveButton;
	private ListView listView;
	private TextView titleTextView;
	private EditText ideaText;
	/** 请求服务 */
	private WorkFlowService service;
	private WorkFlowDBService dbService;
	private CheckBox smsBox, callBox;
	private TextView smsView, callView;
	/** 应用处理条件 */
	private String appCondition;
	/** 正文本地路径 */
	private String officeLocalPath = "";
	/** 正文Http路径 */
	private String officeHttpPath = "";
	/** 上传结果 */
	private String uploadResult;
	/** 语音文件的本地路径 */
	private String voiceLocalPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_others_layout);

		// With no account id the screen sends the user to MainActivity with CLEAR_TOP and
		// finishes. The return stops any views from being bound or any request from being started.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			// 跳回首页
			Intent intent = new Intent(WorkFlowOhterActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		ideaText = (EditText) findViewById(R.id.wf_other_idea);
		listView = (ListView) findViewById(R.id.wf_other_listview);
		smsView = (TextView) findViewById(R.id.wf_others_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_others_sms);
		callView = (TextView) findViewById(R.id.wf_others_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_others_call);

		init();
	}

	@Override
	public void init() {

		// The extras must contain btnInfo and officeLocalPath. officeLocalPath is trimmed at once,
		// so a missing value would throw here.
		Bundle bundle = (Bundle) this.getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		voiceLocalPath = bundle.getString("voiceLocalPath");
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");
		// officeHttpPath is read only when there is a local office file; otherwise it stays "" and
		// officeUpload skips the network call.
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = bundle.getString("officeHttpPath");
		}

		titleTextView.setText(getText(R.string.wf_other));
		loading();
		handledClickListener();
	}

	/**
	 * 初始化数据
	 */
	private void loading() {
		if (null != null) {
			return;
		}
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				service = new WorkFlowService();
				// The result is stored in stepInfoResult because workFlowDeal later copies its
				// first step's id and name into the submitted request.
				stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(),
						flowButton.getAppID(), null, null,
						flowButton.getButtonId(), appCondition, "1");
			}

			@Override
			public void success() {
				super.success();
				// isFinish gathers the three empty cases: a null result, an empty step list, or an
				// empty receiver list. Each one ends with the same toast and closes the screen.
				boolean isFinish = false;
				if (stepInfoResult != null) {
					List<WorkFlowNextStep> nextSteps = stepInfoResult
							.getWfNextStepList();
					if (nextSteps != null && nextSteps.size() > 0) {

						// 判断短信和电话是否需要显示
						if ((nextSteps.get(0).getSmsFlag() == null)
								|| (nextSteps.get(0).getSmsFlag().equals(""))) {
							smsBox.setVisibility(View.GONE);
							smsView.setVisibility(View.GONE);
						}

						if ((nextSteps.get(0).getCallFlag() == null)
								|| (nextSteps.get(0).getCallFlag().equals(""))) {
							callBox.setVisibility(View.GONE);
							callView.setVisibility(View.GONE);
						}

						// The call box starts checked even when it is hidden, so workFlowDeal
						// sends callFlag "1" unless the user unchecks a visible box.
						callBox.setChecked(true);

						// otherUserList is the list the adapter shows, and the save listener
						// indexes into it with the adapter's selection.
						otherUserList = nextSteps.get(0).getAcceptUserInfo();
						if ((otherUserList != null)
								&& (otherUserList.size() > 0)) {
							adapter = new WorkFlowNSSAdapter(otherUserList,
									WorkFlowOhterActivity.this);
							listView.setAdapter(adapter);
						} else {
							isFinish = true;
						}
					} else {
						isFinish = true;
					}
				} else {
					isFinish = true;
				}
				if (isFinish) {
					showToast(getString(R.string.wf_no_stepInfo));
					WorkFlowOhterActivity.this.finish();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// A request failure is handled like an empty result: toast, then close.
				showToast(getString(R.string.wf_no_stepInfo));
				WorkFlowOhterActivity.this.finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// On API 11 and later the task runs on the shared thread pool instead of the default
		// serial executor. The same pattern is used for every task in this class.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 点击事件处理方法
	 */
	private void handledClickListener() {

		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}

		};
		backButton.setOnClickListener(backListener);

		View.OnClickListener saveListener = new View.OnClickListener() {
			public void onClick(View v) {
				// adapter.state is used as an index into otherUserList, so exactly one receiver is
				// submitted. Because one item is always added, the size check below always passes.
				int state = adapter.state;
				acceptUserList = new ArrayList<WorkFlowFieldInfo>();
				acceptUserList.add(otherUserList.get(state));

				if (acceptUserList != null && acceptUserList.size() > 0) {
					// Order is office upload, then voice upload, then submission. With neither
					// local path set, the flow goes straight to workFlowDeal.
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
		saveButton.setOnClickListener(saveListener);

	}

	/**
	 * 正文上传
	 */
	private void officeUpload() {
		if (null != null) {
			return;
		}
		BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {

				Configure.PrintLn("开始伤处了哟");

				// A blank server path skips the upload and sets uploadResult to "ok" so the chain
				// still continues.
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

				// Only a trimmed "ok" moves on, to the voice upload when a voice file exists,
				// otherwise to submission. Any other result leaves the screen open so the user can
				// press save again.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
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
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 提交语音文件方法
	 */
	private void voiceIdeaUpload() {
		if (null != null) {
			return;
		}
		BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (!voiceLocalPath.trim().equals("")) {
					String appId = flowButton.getAppID();
					// The voice file is uploaded under the button's app id together with the value
					// from getAppTID.
					String stepID = flowButton.getAppTID();
					uploadResult = UploadService.voiceIdeaUpload(appId, stepID,
							voiceLocalPath);
				} else {
					uploadResult = "ok";
				}

			}

			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");

				Configure.PrintLn("uploadResult:" + uploadResult);

				// Submission starts only after the voice upload reports "ok". Otherwise the user
				// stays here with a toast.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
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
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 向服务器提交
	 */
	private void workFlowDeal() {

		if (null != null) {
			return;
		}
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_dealing)) {
			// dealt is set in doTask only after the server accepts the action. success() reads it
			// to decide whether to return a result and close.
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

				// Non-empty typed text replaces the button's prompt content; empty text keeps
				// whatever flowButton already held.
				if ((ideaText.getText().toString() != null)
						&& !ideaText.getText().toString().equals("")) {
					flowButton.setPromptContent(ideaText.getText().toString());
				}

				// A new step object is built from the first step's id and name plus the chosen
				// receivers. Each checkbox becomes "1" when checked and "0" otherwise, so the
				// request carries exactly one step.
				WorkFlowNextStep nextStep = stepInfoResult
						.getWfNextStepList().get(0);
				WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
				dealNextStep.setNextStepID(nextStep.getNextStepID());
				dealNextStep.setNextStepName(nextStep.getNextStepName());
				dealNextStep.setAcceptUserInfo(acceptUserList);
				dealNextStep.setSmsFlag(smsBox.isChecked() ? "1" : "0");
				dealNextStep.setCallFlag(callBox.isChecked() ? "1" : "0");

				WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
				List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
				dealList.add(dealNextStep);
				dealNextStepListResult.setWfNextStepList(dealList);

				flowButton.setNextStepList(dealNextStepListResult);

				resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
						flowButton);

				// Only getSuccess() == 1 counts as accepted. Then the local copy is deleted by app
				// id, MainActivity.setWorkLook is called, and the updateNum broadcast is sent.
				if ((resultInfo != null) && (resultInfo.getSuccess() == 1)) {

					if (dbService == null) {
						dbService = new WorkFlowDBService(
								WorkFlowOhterActivity.this);
					}
					dbService.deleteWorkFlow(flowButton.getAppID());
					dealt = true;
					MainActivity.setWorkLook();
					sendBroadcast(new Intent(MainActivity.updateNum));
					// The server's message is shown when present; otherwise the default success
					// text is used.
					if ((resultInfo.getMes() != null)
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
				// On a rejected submission dealt is still false, so the screen stays open.
				if (!dealt) {
					return;
				}

				Intent intent = new Intent(WorkFlowOhterActivity.this,
						WorkFlowDetailActivity.class);
				// RESULT_OK with isDelete true tells the calling screen that this item was
				// handled.
				intent.putExtra("isDelete", true);
				setResult(RESULT_OK, intent);
				WorkFlowOhterActivity.this.finish();

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// An exception during submission sends the user back to WorkFlowListActivity with
				// CLEAR_TOP instead of returning a result.
				Intent intent = new Intent(WorkFlowOhterActivity.this,
						WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				WorkFlowOhterActivity.this.finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");

		// The references are dropped only; no task or request is cancelled here.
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
