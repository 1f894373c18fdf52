/*
 * Implements the read-and-approve screen of a workflow item. The user picks recipients, writes an
 * opinion, and submits it together with any attached office document or voice note. On start it
 * fetches the next-step info for the button passed in the intent. That result decides whether
 * recipients come from a system-recommended checklist or from a separate picker screen, and
 * whether the SMS and call options are shown. On save it runs a strict chain of background tasks:
 * office upload, then voice upload, then the workflow submit. Each step starts the next only after
 * it succeeds. The tasks share the fields stepInfoResult, receiverObjList, uploadResult and
 * flowButton.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.adapter.WorkFlowNSMAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 文件说明：阅批处理
 */
public class WorkFlowReadDoActivity extends BaseActivity {

	/**
	 * 返回按钮
	 */
	private Button backButton;

	/**
	 * 阅批
	 */
	private Button saveButton;

	/**
	 * 顶端标题
	 */
	private TextView titleTextView;

	/**
	 * 添加人员按钮
	 */
	private Button addUserButton;

	/**
	 * 处理人员姓名
	 */
	private EditText readDoUserText;

	/**
	 * 是否有设置选项
	 */
	private boolean isSystem = true;

	/**
	 * 阅批意见
	 */
	private EditText readDoIdeaText;

	/**
	 * 系列管理员工作流按钮信息
	 */
	private WorkFlowButton flowButton;

	/**
	 * 人员集合
	 */
	private List<WorkFlowFieldInfo> receiverObjList;

	/**
	 * 系统推荐人员集合
	 */
	private List<WorkFlowFieldInfo> sysUserList;

	/**
	 * 短信标题
	 */
	private TextView smsView;

	/**
	 * 短信选择
	 */
	private CheckBox smsBox;

	/**
	 * 电话标题
	 */
	private TextView callView;

	/**
	 * 电话选择
	 */
	private CheckBox callBox;

	/**
	 * 逻辑层服务
	 */
	private WorkFlowService service;

	/**
	 * 数据访问层服务
	 */
	private WorkFlowDBService dbService;

	/**
	 * 系统推荐适配类
	 */
	private WorkFlowNSMAdapter adapter;

	/**
	 * 系统推荐人员布局
	 */
	private RelativeLayout userSelectLayout;

	/**
	 * 系统推荐人员视图
	 */
	private ListView sysUserListView;

	/**
	 * 下一步操作人信息对象
	 */
	private WFNextStepListResult stepInfoResult;

	/**
	 * 审批状态
	 */
	private String appCondition;

	/**
	 * Office控件路径
	 */
	private String officeLocalPath = "";

	/**
	 * office存储路径
	 */
	private String officeHttpPath = "";

	/**
	 * office上传信息
	 */
	private String uploadResult;

	/**
	 * 系统推荐人和选择人分割线
	 */
	private View lineView;

	/**
	 * 语音地址
	 */
	private String voiceLocalPath = "";
	
	
	/**
	 * Entry point: binds the views and then calls init, which depends on every view being found
	 * first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is set before the login check, so the early finish below does not depend on
		// any view.
		setContentView(R.layout.workflow_readingdoing_layout);
		  //未登录时，需要回到登陆主页面
		if(Configure.getACCOUNTID()==null||Configure.getACCOUNTID().trim().length()==0){
			// With no account id the screen cannot call the services, so it clears back to
			// MainActivity and returns before any view lookup or network load.
			Intent intent = new Intent(WorkFlowReadDoActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		this.backButton = (Button) this.findViewById(R.id.back);
		this.saveButton = (Button) this.findViewById(R.id.save);
		this.titleTextView = (TextView) this.findViewById(R.id.title);
		this.addUserButton = (Button) this
				.findViewById(R.id.wf_readdo_selectuser);
		this.readDoUserText = (EditText) this.findViewById(R.id.wf_readdo_workuser);
		this.readDoIdeaText = (EditText) this.findViewById(R.id.wf_readdo_idea);
		this.smsView = (TextView) this.findViewById(R.id.wf_readdo_smstitle);
		this.smsBox = (CheckBox) this.findViewById(R.id.wf_readdo_sms);
		this.callView = (TextView) this.findViewById(R.id.wf_readdo_calltitle);
		this.callBox = (CheckBox) this.findViewById(R.id.wf_readdo_call);
		this.userSelectLayout = (RelativeLayout) this
				.findViewById(R.id.wf_read_relativlayout);
		this.sysUserListView = (ListView) this
				.findViewById(R.id.wf_readdo_listview);
		this.lineView = this.findViewById(R.id.wf_readdo_view);
		// init runs last because loading and the listeners both use the view fields assigned
		// above.
		init();
	}

	@Override
	public void init() {

		// The intent must carry "btnInfo", "officeLocalPath", "voiceLocalPath" and "condition";
		// these drive every later request.
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath=bundle.getString("officeLocalPath");
		voiceLocalPath=bundle.getString("voiceLocalPath");
		appCondition = bundle.getString("condition");
		
		//获取正文保存地址
		if(!officeLocalPath.trim().equals("")){
			// The office server path is read only when a local office file exists, so
			// officeHttpPath keeps its "" default when there is no document.
			officeHttpPath = bundle
					.getString("officeHttpPath");
		}
		
		// The next-step request starts before the listeners are attached, so the save button can
		// be tapped while sysUserList and stepInfoResult are still null.
		titleTextView.setText(R.string.wf_getinsideidea);
		
		//加载网络数据
		loading();


		//处理监听
		handledClickListener();

	}

	/**
	 * 功能：加载网络数据
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loading() {

		// 执行列表加载
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			// 获取下一步操作人
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, getString(R.string.wf_loading)) {

				// Both SDK branches build the same task; they differ only in how it is started:
				// execute() below Honeycomb, executeOnExecutor with AsyncTask.THREAD_POOL_EXECUTOR
				// from Honeycomb on.
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					// Runs in doTask. It stores the service for reuse by workFlowDeal and stores
					// the result for success() to read afterwards.
					service = new WorkFlowService();
					stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(),
							flowButton.getAppID(), null, null,
							flowButton.getButtonId(), appCondition, "1");
				}

				// Only the first next step is used: its accept-user list picks the recipient mode,
				// and its sms and call flags decide which checkboxes stay visible.
				@Override
				public void success() {
					super.success();

					boolean outBack = false;

					if (stepInfoResult != null) {

						List<WorkFlowNextStep> nStepList = stepInfoResult
								.getWfNextStepList();

						if (nStepList != null && nStepList.size() > 0) {

							sysUserList = nStepList.get(0).getAcceptUserInfo();

							// Recommended users exist, so the manual picker row and its divider
							// are hidden and the checklist adapter is shown instead. isSystem
							// tells the save handler to build recipients from the checklist
							// selection.
							if (sysUserList != null && sysUserList.size() > 0) {
								isSystem = true;
								userSelectLayout.setVisibility(View.GONE);
								lineView.setVisibility(View.GONE);
								adapter = new WorkFlowNSMAdapter(sysUserList,
										WorkFlowReadDoActivity.this, -1);
								sysUserListView.setAdapter(adapter);
							} else {
								// No recommendations: the empty list view is hidden, and
								// recipients must come from the picker via onActivityResult.
								isSystem = false;
								sysUserListView.setVisibility(View.GONE);
							}

							// 短信标题
							if (nStepList.get(0).getSmsFlag() == null
									|| nStepList.get(0).getSmsFlag()
											.equals("")) {
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}

							// 电话标题
							if (nStepList.get(0).getCallFlag() == null
									|| nStepList.get(0).getCallFlag()
											.equals("")) {
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}

						} else {
							outBack = true;
						}
					} else {
						outBack = true;
					}

					// A null result or an empty step list leaves nothing to submit against, so the
					// screen shows a toast and closes.
					if (outBack) {
						showToast(getString(R.string.wf_no_stepInfo));
						finish();
					}

				}

				// A failed load also closes the screen, because workFlowDeal later reads
				// stepInfoResult.getWfNextStepList().get(0).
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}
			}).execute();
		} else {
			// Same task as the pre-Honeycomb branch above; a change to one branch must be made in
			// the other too.
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, getString(R.string.wf_loading)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(),
							flowButton.getAppID(), null, null,
							flowButton.getButtonId(), appCondition, "1");
				}

				@Override
				public void success() {
					super.success();

					boolean outBack = false;

					if (stepInfoResult != null) {

						List<WorkFlowNextStep> nStepList = stepInfoResult
								.getWfNextStepList();

						if (nStepList != null && nStepList.size() > 0) {

							sysUserList = nStepList.get(0).getAcceptUserInfo();

							if (sysUserList != null && sysUserList.size() > 0) {
								isSystem = true;
								userSelectLayout.setVisibility(View.GONE);
								lineView.setVisibility(View.GONE);
								adapter = new WorkFlowNSMAdapter(sysUserList,
										WorkFlowReadDoActivity.this, -1);
								sysUserListView.setAdapter(adapter);
							} else {
								isSystem = false;
								sysUserListView.setVisibility(View.GONE);
							}

							// 短信标题
							if (nStepList.get(0).getSmsFlag() == null
									|| nStepList.get(0).getSmsFlag()
											.equals("")) {
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}

							// 电话标题
							if (nStepList.get(0).getCallFlag() == null
									|| nStepList.get(0).getCallFlag()
											.equals("")) {
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}

						} else {
							outBack = true;
						}

					} else {
						outBack = true;
					}

					if (outBack) {
						showToast(getString(R.string.wf_no_stepInfo));
						finish();
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * 功能；处理监听
	 */
	private void handledClickListener() {
		// 返回
		View.OnClickListener backlistener = new View.OnClickListener() {

			// Back closes the screen without setting a result.
			@Override
			public void onClick(View v) {

				finish();
			}
		};
		backButton.setOnClickListener(backlistener);

		// 阅批
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In checklist mode the recipient list is rebuilt from scratch on each save.
				// WorkFlowNSMAdapter.state marks selected rows by position. For example, state
				// {0:"a", 2:"b"} with three users yields sysUserList[0] and sysUserList[2].
				// Clearing first stops an earlier tap from leaving duplicates.
				if (isSystem && sysUserList != null && sysUserList.size() > 0) {
					HashMap<Integer, String> state = WorkFlowNSMAdapter.state;

					if (receiverObjList == null) {
						receiverObjList = new ArrayList<WorkFlowFieldInfo>();
					} else {
						receiverObjList.clear();
					}
					for (int i = 0; i < adapter.getCount(); i++) {
						if (state.get(i) != null)
							try {
								receiverObjList.add(sysUserList.get(i));
							} catch (NullPointerException e) {
							}
					}
				}

				// An empty selection shows a toast and submits nothing. Otherwise the first upload
				// that applies starts the chain: office, else voice, else the submit directly.
				// Later steps are started from each task's success().
				if (receiverObjList == null || receiverObjList.size() <= 0) {
					showToast(getString(R.string.wf_noacceptuser));
				} else {
					
					//若office正文存在，先保存正文
					if(officeLocalPath!=null&&!officeLocalPath.trim().equals("")){
						officeUpload();
					}else if(voiceLocalPath!=null&&!voiceLocalPath.equals("")){
						voiceIdeaUpload();
					}
					else{
					//不存在，直接执行首办任务
					workFlowDeal();
					}

					
				}
			}
		};

		saveButton.setOnClickListener(onClickListener);

		// 添加人员
		View.OnClickListener userListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual recipient picking: the current list, created empty if needed, is handed
				// to the picker through TmpRefer under "receiver". It comes back in
				// onActivityResult under a different key.
				Intent intent = new Intent(WorkFlowReadDoActivity.this,
						SelectCallReceiverActivity.class);
				if (null == receiverObjList) {
					receiverObjList = new LinkedList<WorkFlowFieldInfo>();
				}

				intent.putExtra("fromType", "workFlow");

				TmpRefer.putValue("receiver", receiverObjList);

				// Request code 10 is sent, but onActivityResult checks only the result code.
				startActivityForResult(intent, 10);
			}
		};

		this.addUserButton.setOnClickListener(userListener);

	}
	
	/**
	 * On RESULT_OK, replaces the recipient list with the picker's list and shows the names,
	 * comma-joined, in the read-only user field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { // 从选择电话接收人界面取人员数据
			// The cast assumes the picker stored a LinkedList under "conactinfoListfromWork".
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer
					.getValue("conactinfoListfromWork");

			if (receiverObjList != null && receiverObjList.size() > 0) {
				StringBuffer buffer = new StringBuffer();
				String tmpStr = null;
				
				// At most 100 names are shown. For 150 recipients, the first 100 values are joined
				// and "..." is appended; all 150 are still sent on submit.
				if (receiverObjList.size() > 100) {
					for (int i = 0; i < 100; i++) {
						buffer.append(receiverObjList.get(i).getAppFieldValue()
								+ ",");
					}
					tmpStr = buffer.toString();
					// Drops the trailing comma left by the loop. For example, "A,B,C," becomes
					// "A,B,C"; the size check above guarantees at least one comma exists.
					tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
					tmpStr = tmpStr + "...";
				} else {
					for (WorkFlowFieldInfo tmpInfo : receiverObjList) {
						buffer.append(tmpInfo.getAppFieldValue() + ",");
					}
					tmpStr = buffer.toString();
					tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
				}
				readDoUserText.setText(tmpStr);
			}
		}
	}

	/**
	 * 功能：上传office正文
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {
		// First link of the save chain when an office document exists; both branches differ only
		// in how the task is started.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, "正文上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// With no server path there is nothing to upload, so "ok" is set so the chain
					// still goes on to the voice upload or the submit.
					if (!officeHttpPath.trim().equals("")) {
					uploadResult = UploadService.officeContentUpload(officeHttpPath,
							officeLocalPath);
					}
					else{
						uploadResult="ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					

					// Only the exact reply "ok" (trimmed) counts as success. Any other reply stops
					// the chain and leaves the screen open so the user can save again.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						if(voiceLocalPath!=null&&!voiceLocalPath.equals("")){
							voiceIdeaUpload();
						}
						else{
						//执行业务提交处理
						workFlowDeal();
						}

					}
					else{
						showToast("对不起,正文上传失败");
						
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			}).execute();
		} else {
			// Same task as the pre-Honeycomb branch above.
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, "正文上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(officeHttpPath,
							officeLocalPath);
						}
						else{
							uploadResult="ok";
						}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);

					
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						if(voiceLocalPath!=null&&!voiceLocalPath.equals("")){
							voiceIdeaUpload();
						}
						else{
						//执行业务提交处理
						workFlowDeal();
						}

					}
					else{
						showToast("对不起,正文上传失败");
						
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	
	/**
	 * 功能：执行业务处理
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {
		// Final link: sends the opinion, recipients and notice choices to the server. On success
		// it returns RESULT_OK to the caller and closes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, getString(R.string.wf_dealing)) {
				// Set in doTask when the server reports success == 1, and read in success().
				// success() runs even when the server rejected the request, so this flag is what
				// separates the two cases.
				private boolean dealt = false;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The service is normally created by loading(); it is recreated here if it was
					// not.
					if (service == null) {
						service = new WorkFlowService();
					}
					MessagesInfo resultInfo = new MessagesInfo();
					// An empty opinion leaves any prompt content already on flowButton unchanged.
					if(readDoIdeaText.getText().toString()!=null&&!readDoIdeaText.getText().toString().equals("")){
					flowButton.setPromptContent(readDoIdeaText.getText()
							.toString());
					}
					
					flowButton.setDistributeUsers(receiverObjList);

					// The checkbox choices overwrite the flags of the first next step as "1" or
					// "0". The flags loaded by loading() only controlled which checkboxes were
					// visible.
					stepInfoResult.getWfNextStepList()
							.get(0)
							.setSmsFlag(
									String.valueOf(smsBox.isChecked() ? 1 : 0));
					stepInfoResult
							.getWfNextStepList()
							.get(0)
							.setCallFlag(
									String.valueOf(callBox.isChecked() ? 1 : 0));

					// The edited step result goes onto the button, so the whole submission travels
					// as one flowButton object.
					flowButton.setNextStepList(stepInfoResult);

					resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
							flowButton);

					// A message from the server takes priority over the generic success text.
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealt = true;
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
					// When the server did not report success, the screen stays open after the
					// failure toast.
					if (!dealt) {
						return;
					}

					// RESULT_OK with isDelete=true is returned to the caller that opened this
					// screen for a result.
					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);

					finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);

					// A thrown error sends the user back to the workflow list, clearing the
					// activities above it, instead of back to the detail screen.
					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					finish();
				}
			}).execute();
		} else {
			// Same task as the pre-Honeycomb branch above; dealt is a separate flag for each task
			// instance.
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, getString(R.string.wf_dealing)) {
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
					if(readDoIdeaText.getText().toString()!=null&&!readDoIdeaText.getText().toString().equals("")){
					flowButton.setPromptContent(readDoIdeaText.getText()
							.toString());
					}
					flowButton.setDistributeUsers(receiverObjList);

					stepInfoResult.getWfNextStepList()
							.get(0)
							.setSmsFlag(
									String.valueOf(smsBox.isChecked() ? 1 : 0));
					stepInfoResult
							.getWfNextStepList()
							.get(0)
							.setCallFlag(
									String.valueOf(callBox.isChecked() ? 1 : 0));

					flowButton.setNextStepList(stepInfoResult);

					resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
							flowButton);

					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealt = true;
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
					if (!dealt) {
						return;
					}
					
					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);

					finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);

					Intent intent = new Intent(WorkFlowReadDoActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					finish();
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * 功能：上传语音意见
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {
		// Uploads the recorded voice opinion against the item's app id and app TID. It runs after
		// the office upload or on its own, and starts workFlowDeal on success.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, "语音审批意见上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					
					// A blank voice path counts as done ("ok"), so the submit still runs.
					if(!voiceLocalPath.trim().equals("")){
				      uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(),
								flowButton.getAppTID(),voiceLocalPath);
					}
					else{
						uploadResult="ok";
					}
					
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					

					// As with the office upload, only a trimmed "ok" lets the submit run.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						
						//执行业务提交处理
						workFlowDeal();
						

					}
					else{
						showToast("对不起,语音审批意见上传失败");
						
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			}).execute();
		} else {
			// Same task as the pre-Honeycomb branch above.
			new BaseExcutor(new BaseActivityTask(WorkFlowReadDoActivity.this, "语音审批意见上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if(!voiceLocalPath.trim().equals("")){
				      uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(),
								flowButton.getAppTID(),voiceLocalPath);
					}
					else{
						uploadResult="ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);

					
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						
						//执行业务提交处理
						workFlowDeal();
						

					}
					else{
						showToast("对不起,语音审批意见上传失败");
						
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
	
	
	/**
	 * Drops references to the loaded data and resets the shared static selection, so the next
	 * screen using these classes starts with no checked rows.
	 */
	@Override
	protected void onDestroy() {
		// 判空、释放数据
		System.out.println(getClass().getName() + "    start destroy");
		if (flowButton != null) {
			flowButton = null;
		}

		if (service != null) {
			service = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		if (sysUserList != null) {
			sysUserList = null;
		}
		if (adapter != null) {
			adapter = null;
		}

		if (stepInfoResult != null) {
			stepInfoResult = null;
		}

		// WorkFlowNSMAdapter.state is static and is read by the save handler, so it is cleared
		// here rather than left on the class.
		if (WorkFlowNSMAdapter.state != null) {
			WorkFlowNSMAdapter.state = null;
		}
		// The picker also keeps a static list; it is released here so the next selection starts
		// empty.
		SelectCallReceiverActivity.releaseStaticList();
		
		super.onDestroy();
	}

}
