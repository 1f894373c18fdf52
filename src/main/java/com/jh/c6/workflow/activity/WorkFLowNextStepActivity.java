/*
 * Fetches the possible next steps of a workflow approval from the web service, shows each step's
 * recipients, and lets the user pick recipients and, for multi-person steps, a handling mode
 * before submitting. The flow runs onCreate → init → loading, an async task that fills
 * nextStepList, userList and the recipient adapter. The save click builds acceptUserList and then
 * chains up to three async tasks: officeUpload, voiceIdeaUpload and workFlowDeal, each starting
 * the next from its success callback. The listeners share curStep, handleWay, position, userList
 * and the static WorkFlowNSMAdapter.state map. handleWay values: 0 means single executor, 1 means
 * multi with no fixed mode, 2 single processing, 3 sequential, 4 parallel.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowNSMAdapter;
import com.jh.c6.workflow.adapter.WorkFlowNSSAdapter;
import com.jh.c6.workflow.adapter.WorkFlowNextStepAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流程审批下一步操作页面
 */
public class WorkFLowNextStepActivity extends BaseActivity {
	/**返回和保存button*/
	private Button backButton, saveButton;
	/**
	 * 下一步执行人适配器，单一执行人
	 */
	private WorkFlowNSSAdapter nssAdapter;
	/**
	 * 下一步执行人适配器，多人加签
	 */
	private WorkFlowNSMAdapter nsmAdapter;
	/**
	 * 下一步适配器
	 */
	private WorkFlowNextStepAdapter stepAdapter;
	/**
	 * 提交审批时提交的下一步接收人信息
	 */
	private List<WorkFlowFieldInfo> acceptUserList;
	/**
	 * webService服务类 
	 */
	private WorkFlowService service;
	/** 下一步操作返回结果 */
	private WFNextStepListResult stepInfoResult;
	/** 下一步操作信息 */
	private List<WorkFlowNextStep> nextStepList;
	/** 流程审批本地数据库 */
	private WorkFlowDBService dbService;
	/**
	 * 流程审批按钮对象,提交时带上下一步操作信息
	 */
	private WorkFlowButton flowButton;

	/** 整个页面的标题 */ 
	private TextView titleTextView;
	/**
	 * 选择下一步button，当下一步多于一个
	 */
	private Button stepSelectButton;
	/** 下一步名称显示 */
	private TextView  stepNameView;
	/** 下一步操作列表  */
	private ListView stepListView;
	/** 审批人列表 */
	private ListView userListView;
	/** 审批人调整，上移、下移 */
	private LinearLayout moveLayout;
	/** 上移按钮 */
	private Button upButton;
	/** 下移按钮 */
	private Button downButton;
	/** 多人加签处理方式选择布局 */
	private RelativeLayout handledWayLayout;
	/** 多人加签，单人处理按钮  */
	private ImageButton singleButton;
	/** 多人加签，并发处理按钮  */
	private ImageButton parallelButton;
	/** 多人加签，依次处理按钮  */
	private ImageButton sequenceButton;
	/** 多人加签，单人处理文字  */
	private TextView singleTextView;
	/** 多人加签，并发处理文字  */
	private TextView parallelTextView;
	/** 多人加签，依次处理文字  */
	private TextView sequenceTextView;
   /**下一步操作的意见和文字说明 */
	private TextView promptTextView;
	/**
	 * Free-text approval opinion; workFlowDeal copies it into flowButton only when it is
	 * non-empty.
	 */
	private EditText promptText;
	/**短信通知和电话提醒文字说明*/
	private TextView smsView, callView;
	/** 短信通知的复选框 */
	private CheckBox smsBox;
	/**电话提醒的复选框  */
	private CheckBox callBox;
	/** 当前显示的流程步骤  */
	private int curStep = 0;
	/**  当前选中的加签行位置（多人加签）  */
	private int position = -1;
	/** 如果isMulti=0则为单一执行人，否则为多人加签    */
	private int handleWay;
	/** 是否选中单人处理  */
	private boolean isSingle = true;
	/** 是否选中并发处理  */
	private boolean isParallel = false;
	/** 是否选中依次处理  */
	private Boolean isSequence = false;
	/** 是否正在选择下一步  */
	private boolean isStepSelect = false;
	/**流程审批功能页面来源：old 或 New  */
	private String fromType = "old";
	/** 上传响应结果 */
	private String uploadResult;
	/**正文在本地文件系统中的全路径名称  */
	private String officeLocalPath = "";
	/**正文上传地址 */
	private String officeHttpPath = "";
	/**语音审批意见在本地文件系统中的全路径名称  */
	private String voiceLocalPath = "";
	/**审核条件 */
	private String appCondition;
	
	/** 选择下一步操作动画上下 */
	Animation anim_down, anim_up;
	
	/**当前下一步的审批人信息*/
	private List<WorkFlowFieldInfo> userList;

	/**
	 * Binds every view before init runs, because init and the listeners it registers use these
	 * fields right away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_nextstep2_layout);
		// With no account id, the page sends the user to MainActivity and closes. The return stops
		// init from reading extras or starting a network call.
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// 初始化公共控件
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		
		// 初始化下一步单一执行人或多人加签，选择下一步操作，下一步列表，执行人列表
		stepSelectButton = (Button) findViewById(R.id.wf_nsm_signUser);
		stepNameView = (TextView) findViewById(R.id.wf_nsm_nsvalue);
		stepListView = (ListView) findViewById(R.id.wf_nextstep_stepList);
		userListView = (ListView) findViewById(R.id.wf_nextstep_listview);
		// 初始化多人加签调整功能
		moveLayout = (LinearLayout) findViewById(R.id.wf_nsmmove_btnGroup);
		upButton = (Button) findViewById(R.id.wf_nsmmove_btnUp);
		downButton = (Button) findViewById(R.id.wf_nsmmove_btnDown);
		
		// 初始化多人加签选择
		handledWayLayout = (RelativeLayout) findViewById(R.id.wf_nsm_slect);
	    singleButton = (ImageButton) findViewById(R.id.wf_nsm_sign_radio);
	    parallelButton = (ImageButton) findViewById(R.id.wf_nsm_parallel_radio);
	    sequenceButton = (ImageButton) findViewById(R.id.wf_nsm_sequence_radio);
	    singleTextView = (TextView) findViewById(R.id.wf_nsm_single_tv);
	    parallelTextView = (TextView) findViewById(R.id.wf_nsm_parallel_tv);
	    sequenceTextView = (TextView) findViewById(R.id.wf_nsm_sequence_tv);
		
		// 初始化下一步审批意见
	    promptTextView = (TextView) findViewById(R.id.wf_nextstep_ideatext);
	    promptText = (EditText) findViewById(R.id.wf_nextstep_idea);
		// 初始化短信通知和电话通知
	    smsView = (TextView) findViewById(R.id.wf_nextstep_smstitle);
	    smsBox = (CheckBox) findViewById(R.id.wf_nextstep_sms);
	    callView = (TextView) findViewById(R.id.wf_nextstep_calltitle);
	    callBox = (CheckBox) findViewById(R.id.wf_nextstep_call);
	   
	    
		// Must come after all findViewById calls, since init touches titleTextView, the prompt
		// views and the buttons.
		init();
	}

	/**
	 * Reads the launch extras, adjusts the opinion field, starts the async load and registers
	 * every click handler. loading returns at once, so the listeners are set before any step data
	 * arrives.
	 */
	@Override
	public void init() {
		titleTextView.setText(getString(R.string.wf_nextstep));
		Bundle bundle = this.getIntent().getExtras();
		// Replaces the "old" default with the extra. The value "New" decides both the service
		// arguments in loading and where the page goes after submitting.
		fromType = bundle.getString("fromType");
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		voiceLocalPath = bundle.getString("voiceLocalPath");
		appCondition = bundle.getString("condition");
		Configure.PrintLn("appCondition2:"+appCondition);
		// The opinion label and field are made visible for any source other than "New". For "New"
		// they keep their layout visibility.
		if (fromType == null || !fromType.equals("New")) {
			promptTextView.setVisibility(View.VISIBLE);
			promptText.setVisibility(View.VISIBLE);
		}
		officeLocalPath = bundle.getString("officeLocalPath");
		// officeHttpPath is only read when a local document path exists. Otherwise it stays "",
		// and officeUpload then treats the upload as done.
		if (officeLocalPath!=null&&!officeLocalPath.trim().equals("")) {
             officeHttpPath = bundle.getString("officeHttpPath");
		}
		// Keeps the soft keyboard hidden when the page opens, even though it contains an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Asynchronous: this returns before nextStepList is set, and success() fills in the views
		// later.
		loading();
		handledClickListener();
		initSelectPortal();
	}
	/**
	 * 数据加载
	 * @return void
	 */
	private void loading() {
		if (0 == 0) {
			// Shows a progress message while the step info is fetched. doTask runs off the UI
			// thread; success and fail run on it.
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				// "New" queries by template id and version with a null app id and last argument
				// "0". Any other source queries by the existing app id with "1". Both pass the
				// button id and the approval condition.
				public void doTask() throws POAException {
					service = new WorkFlowService();
					if (fromType.equals("New")) {
						stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(), null, flowButton.getAppTID(), flowButton.getVersion(), flowButton.getButtonId(), appCondition, "0");
					} else {
						stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(), flowButton.getAppID(), null, null, flowButton.getButtonId(), appCondition, "1");
					}
				}

				// outBack starts true and is cleared only when the first step is non-null.
				// Otherwise the page shows a toast and closes, so no empty page is left open.
				public void success() {
					super.success();
					boolean outBack = true;
					if (stepInfoResult != null) {
						nextStepList = stepInfoResult.getWfNextStepList();
						if (nextStepList != null&&nextStepList.size()>0) {
							WorkFlowNextStep nextStep = nextStepList.get(0);
							
							if (nextStep!=null) {
								outBack = false;
								//初始化短信智能提醒和电话智能提醒
								if (nextStep.getSmsFlag() == null || nextStep.getSmsFlag().equals("")) {
									smsBox.setVisibility(View.GONE);
									smsView.setVisibility(View.GONE);
								}
								if (nextStep.getCallFlag() == null || nextStep.getCallFlag().equals("")) {
									callBox.setVisibility(View.GONE);
									callView.setVisibility(View.GONE);
								}
								
								// 初始化加签调整，如果是单一执行人加签按钮组不可见
								if (nextStep.getIsMulti() != null && !nextStep.getIsMulti().equals("")&& !nextStep.getIsMulti().equals("0")) {
									String transactString = nextStep.getTransactMode();
									if (transactString != null) {
										if (transactString.equals("2")) {
											moveLayout.setVisibility(View.VISIBLE);
											Visisbleity();
											handleWay = 2;
											singleButton.setEnabled(true);
											sequenceButton.setEnabled(false);
											parallelButton.setEnabled(false);
											singleButton.setImageResource(R.drawable.wf_radio_click);
											parallelButton.setImageResource(R.drawable.wf_radio_nor);
											sequenceButton.setImageResource(R.drawable.wf_radio_nor);
										} else if (transactString.equals("3")) {
											moveLayout.setVisibility(View.VISIBLE);
											Visisbleity();
											// In sequential mode no row is selected yet, so moving
											// stays disabled until a row is tapped.
											upButton.setEnabled(false);
											downButton.setEnabled(false);
											sequenceButton.setEnabled(true);
											singleButton.setEnabled(false);
											parallelButton.setEnabled(false);
											singleButton.setImageResource(R.drawable.wf_radio_nor);
											parallelButton.setImageResource(R.drawable.wf_radio_nor);
											sequenceButton.setImageResource(R.drawable.wf_radio_click);
											handleWay = 3;
										} else if (transactString.equals("4")) {
											moveLayout.setVisibility(View.VISIBLE);
											Visisbleity();
											sequenceButton.setEnabled(false);
											parallelButton.setEnabled(true);
											singleButton.setEnabled(false);
											singleButton.setImageResource(R.drawable.wf_radio_nor);
											parallelButton.setImageResource(R.drawable.wf_radio_click);
											sequenceButton.setImageResource(R.drawable.wf_radio_nor);
											handleWay = 4;
										} else {
											notVisisbleity();
											handleWay = 1;
											moveLayout.setVisibility(View.GONE);
										}
									} else {
										handleWay = 1;
										notVisisbleity();
										moveLayout.setVisibility(View.GONE);
									}
								}else {
									handleWay = 0;
									moveLayout.setVisibility(View.GONE);
									notVisisbleity();
								}
							}
							// 初始化下一步信息
							String stepName = nextStepList.get(curStep).getNextStepName();
							if (stepName != null) {
								stepNameView.setText(stepName);
							}
							// The step adapter gets curStep, the index of the step shown as
							// current.
							stepAdapter = new WorkFlowNextStepAdapter(nextStepList, WorkFLowNextStepActivity.this, curStep);
							stepListView.setAdapter(stepAdapter);
							// 初始化接收人信息
							userList = nextStepList.get(curStep).getAcceptUserInfo();
							
							// A recipient adapter is set only when there are recipients. Mode 0
							// uses the single-choice adapter, whose state index marks the one
							// recipient chosen. Every other mode uses the multi adapter with -1,
							// meaning no highlighted row.
							if (userList != null&&userList.size()>0) {
								if (handleWay == 0) {
									nssAdapter = new WorkFlowNSSAdapter(userList, WorkFLowNextStepActivity.this);
									userListView.setAdapter(nssAdapter);
								} else {
									nsmAdapter = new WorkFlowNSMAdapter(userList, WorkFLowNextStepActivity.this, -1);
									userListView.setAdapter(nsmAdapter);
								}
							}

						}
					}
					if (outBack) {
						showToast(getString(R.string.wf_no_stepInfo));
						finish();
					}
				}

				// A failed fetch is treated the same as an empty result: a toast, then the page
				// closes.
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}
			};
			// From HONEYCOMB on, a plain execute() runs AsyncTasks one at a time. The thread pool
			// lets this task run without waiting behind others.
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
	    }
	}
	/**
	 * button不显示
	 * @return void
	 */
	private void notVisisbleity(){
		// Hides only the three handling-mode radios and their labels. The move buttons in
		// moveLayout are handled separately by each caller.
		singleButton.setVisibility(View.GONE);
		singleTextView.setVisibility(View.GONE);
		parallelButton.setVisibility(View.GONE);
		parallelTextView.setVisibility(View.GONE);
		sequenceButton.setVisibility(View.GONE);
		sequenceTextView.setVisibility(View.GONE);
		
	}
	/**
	 * 显示button
	 * @return void
	 */
	private void Visisbleity() {
			// Shows all three mode radios and labels. Callers then choose which one is enabled and
			// checked.
			singleButton.setVisibility(View.VISIBLE);
			singleTextView.setVisibility(View.VISIBLE);
			parallelButton.setVisibility(View.VISIBLE);
			parallelTextView.setVisibility(View.VISIBLE);
			sequenceButton.setVisibility(View.VISIBLE);
			sequenceTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * 上传正文,上传成功自动开启后续操作
	 * @return void
	 */
	private void officeUpload(){
		if (0 == 0) {
			// First link of the upload chain. If the upload returns "ok" (trimmed), control goes
			// to the voice upload when a voice file exists, or straight to workFlowDeal. Any other
			// result keeps the user on the page with a toast.
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// An empty upload address counts as success, so a local document with no
					// address still lets the chain go on.
					if (!officeHttpPath.trim().equals("")) {
									    uploadResult = UploadService.officeContentUpload(officeHttpPath,officeLocalPath);
						} else {
							uploadResult = "ok";
						}
				}

				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// uploadResult is shared with voiceIdeaUpload. It is safe to read here because
					// the tasks run one after another and each writes it before reading.
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						
						if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					}else {
						showToast("对不起,正文上传失败");
					}
				}

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
	    }
	}
	/**
	 * 上传语音审批意见,如果成功自动开启审批操作
	 * @return void
	 */
	private void voiceIdeaUpload(){
		if (0 == 0) {
			// Second link: uploads the voice opinion under the button's app id and app template
			// id. Only an "ok" result goes on to the final submit.
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					// As with the document, a blank path sets "ok" so the submit still runs.
					if (!voiceLocalPath.trim().equals("")) {
					    uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(), flowButton.getAppTID(), voiceLocalPath);
						} else {
							uploadResult = "ok";
						}
				}

				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						workFlowDeal();
					}else{
						showToast("对不起,语音审批意见上传失败");
					}
				}

				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
	    }
	}
	
	/**
	 * 调用服务器进行流程审批操作
	 * @return void
	 */
	private void workFlowDeal() {
		if (0 == 0) {
			// dealt is per task instance. doTask sets it on the background thread and success
			// reads it, so a server-side rejection keeps the page open.
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				private boolean dealt = false;

				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					// Creates the service if it is not set, so the submit does not depend on an
					// earlier load having built it.
					if (service == null) {
						service = new WorkFlowService();
					}

					MessagesInfo resultInfo;
					// An empty opinion leaves flowButton's existing prompt content as it is.
					if (WorkFLowNextStepActivity.this.promptText.getText().toString()!=null&&!promptText.getText().toString().equals("")) {
						flowButton.setPromptContent(promptText.getText().toString());
					}
					// Sends only the chosen step: its id and name, the selected recipients, the
					// flags as "1"/"0", and handleWay as the transact mode. Example: sequential
					// with SMS checked and call unchecked gives smsFlag "1", callFlag "0",
					// transactMode "3".
					WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
					dealNextStep.setNextStepID(nextStepList.get(curStep).getNextStepID());
					dealNextStep.setNextStepName(nextStepList.get(curStep).getNextStepName());
					dealNextStep.setAcceptUserInfo(acceptUserList);
					dealNextStep.setSmsFlag(String.valueOf(smsBox.isChecked()? 1 : 0));
					dealNextStep.setCallFlag(String.valueOf(callBox.isChecked()? 1 : 0));
					dealNextStep.setTransactMode(String.valueOf(handleWay));

					WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
					List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
					dealList.add(dealNextStep);
					dealNextStepListResult.setWfNextStepList(dealList);
					// The step list is attached to the button object, so WorkFlowDeal sends
					// everything in a single call.
					flowButton.setNextStepList(dealNextStepListResult);
					resultInfo = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
					
					// Only a success value of 1 counts as done. A non-empty server message
					// replaces the default success text.
					if (resultInfo != null &&resultInfo.getSuccess() == 1) {
						dealt = true;
						if (resultInfo.getMes() != null && !resultInfo.getMes().equals("")) {
							showToast(resultInfo.getMes());
						} else {
							showToast(getString(R.string.wf_dealt_succeed));
						}
					} else {
						showToast(getString(R.string.wf_dealt_fail));
					}
				}

				// An unsuccessful deal returns here without navigating, so the user can adjust and
				// try again.
				public void success() {
					super.success();
					if (!dealt) {
						return;
					}
					if (dbService == null) {
						dbService = new WorkFlowDBService(WorkFLowNextStepActivity.this);
					}
					// "New" returns to MainActivity with CLEAR_TOP. Otherwise the local record for
					// this app id is deleted and the to-do count refreshed when the template
					// preference is "wfToDo". The caller then gets RESULT_OK with isDelete=true.
					if (fromType.equals("New")) {
						Intent intent = new Intent(WorkFLowNextStepActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						dbService.deleteWorkFlow(flowButton.getAppID());// 从数据库中删除数据
						if (Configure.getTemplateIdPf(WorkFLowNextStepActivity.this).equals("wfToDo")) { 
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
						}
						
						Intent intent = new Intent(WorkFLowNextStepActivity.this, WorkFlowDetailActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
					}
					finish();
				}

				// An exception in the submit task still leaves the page, to MainActivity or to
				// WorkFlowListActivity with CLEAR_TOP, by source.
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					if (fromType.equals("New")) {
						Intent intent = new Intent(WorkFLowNextStepActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WorkFLowNextStepActivity.this, WorkFlowListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
	    }
	}

	/**
	 * Registers every click handler. They all depend on the shared handleWay, position, userList
	 * and the static WorkFlowNSMAdapter.state map, so changing one handler's use of them affects
	 * the others.
	 */
	private void handledClickListener() {
		//返回点击事件监听器
		View.OnClickListener backClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without saving. No result is set, so the caller gets the default result.
				finish();
			}
		};
		backButton.setOnClickListener(backClickListener);
		
		//保存点击事件监听器
		View.OnClickListener saveClickListener = new View.OnClickListener() {
			public void onClick(View v) {
						// In mode 0, the single-choice adapter's state index picks exactly one
						// recipient. If no adapter exists, the NullPointerException is caught.
						if (handleWay == 0) {
							try {
								int state = nssAdapter.state;
								if (acceptUserList == null) {
									acceptUserList = new ArrayList<WorkFlowFieldInfo>();
								} else {
									acceptUserList.clear();
								}
								if (userList != null && userList.size() > 0){
									acceptUserList.add(userList.get(state));
								}
							} catch (NullPointerException e) {

							}
						} else {
							
							// Mode 1 (multi with no fixed mode) is submitted as 2. The change
							// sticks for later clicks on this page.
							if (handleWay==1)
								handleWay=2;
							
							// The static map is keyed by row index, and a non-null value marks a
							// checked row. Rows are added in the current userList order, so in
							// sequential mode the order after moves is the order sent.
							HashMap<Integer, String> state = WorkFlowNSMAdapter.state;
							if (acceptUserList == null) {
								acceptUserList = new ArrayList<WorkFlowFieldInfo>();
							} else {
								acceptUserList.clear();
							} 
							if (userList != null && userList.size() > 0) {
								for (int i = 0; i < nsmAdapter.getCount(); i++) {
									if ((state.get(i)) != null) {
										try {
											acceptUserList.add(userList.get(i));
										} catch (NullPointerException e) {

										}
									}
								}
							}
						
					}
				
				// Upload order: document first if there is one, else voice, else submit directly.
				// Each upload goes on to the next step itself.
				if (acceptUserList != null && acceptUserList.size() > 0) {
					//上传正文和审批意见，不同的顺序执行不同的操作
					if (officeLocalPath!=null&&!officeLocalPath.trim().equals("")) {
						officeUpload();
					}else if (voiceLocalPath!=null&&!voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					}else {
						workFlowDeal();
					}
				} else {
					// An empty selection never reaches the server.
					showToast(getString(R.string.wf_noacceptuser));
				}
			}
		};
		saveButton.setOnClickListener(saveClickListener);
		
		//审批人列表点击事件监听器
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Only sequential mode (3) lets a tapped row become the row to move. The adapter
                 // is rebuilt to highlight it. Other modes reset position to -1.
                 if (handleWay == 3) {
                	 WorkFLowNextStepActivity.this.position = position;
                	 nsmAdapter = new WorkFlowNSMAdapter(userList, WorkFLowNextStepActivity.this, WorkFLowNextStepActivity.this.position);
                	 userListView.setAdapter(nsmAdapter);
				} else {
					WorkFLowNextStepActivity.this.position = -1;
				}
                 // Example with 3 recipients: tapping row 0 disables up and enables down; tapping
                 // row 2 enables up and disables down.
                 if (WorkFLowNextStepActivity.this.position == 0) {
                 	upButton.setEnabled(false);
                 	upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
				} else {
					upButton.setEnabled(true);
					upButton.setBackgroundResource(R.drawable.wf_move_up);
				}
                 if (WorkFLowNextStepActivity.this.position == userList.size()-1) {
                 	downButton.setEnabled(false);
                 	downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
				} else {
					downButton.setEnabled(true);
					downButton.setBackgroundResource(R.drawable.wf_move_down);
				}
			}
		};
		userListView.setOnItemClickListener(onItemClickListener);
		
		//上移点击事件监听器
		View.OnClickListener upClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the selected recipient one row up by removing it and inserting it one
				// index earlier. Example: position 2 becomes 1, and the users at rows 1 and 2
				// swap.
				if (position > 0) {
					int oldPosition = position;
					WorkFlowFieldInfo content = userList.get(position);
					userList.remove(position);
					position--;
					userList.add(position, content);
					// 选中状态随审批人一起移动
					if ((WorkFlowNSMAdapter.state.get(oldPosition)) != null) {
						if ((WorkFlowNSMAdapter.state.get(position)) == null) {
							WorkFlowNSMAdapter.state.remove(oldPosition);
							WorkFlowNSMAdapter.state.put(position, userList.get(position).getAppFieldValue());
						}
					}else {
						if ((WorkFlowNSMAdapter.state.get(position)) != null) {
							WorkFlowNSMAdapter.state.remove(position);
							WorkFlowNSMAdapter.state.put(oldPosition, userList.get(oldPosition).getAppFieldValue());
						}
					}
					
					// A fresh adapter redraws the list with the moved row still highlighted at its
					// new index.
					userListView.setAdapter(new WorkFlowNSMAdapter(userList,WorkFLowNextStepActivity.this, position));
					if (position == 0) {
						upButton.setEnabled(false);
						upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
					}
					// position == size-2 means the row just left the last slot, so moving down is
					// possible again.
					if (position==userList.size()-2) {
						downButton.setEnabled(true);
						downButton.setBackgroundResource(R.drawable.wf_move_down);
					}
				}
			}
		};
		upButton.setOnClickListener(upClickListener);
		
		//下移点击事件监听器
		View.OnClickListener downClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no row selected (-1), down acts on row 0. Example with 3 users: position 1
				// moves to 2, and down is then disabled.
				if (position < (userList.size()-1)) {
					if(position==-1)
						position = 0;
					int oldPosition = position;
					WorkFlowFieldInfo content = userList.get(position);
					userList.remove(position);
					position++;
					userList.add(position, content);
					// 选中状态随审批人一起移动
					if ((WorkFlowNSMAdapter.state.get(oldPosition)) != null) {
						if ((WorkFlowNSMAdapter.state.get(position)) == null) {
							WorkFlowNSMAdapter.state.remove(oldPosition);
							WorkFlowNSMAdapter.state.put(position, userList.get(position).getAppFieldValue());
						}
					}else {
						if ((WorkFlowNSMAdapter.state.get(position)) != null) {
							WorkFlowNSMAdapter.state.remove(position);
							WorkFlowNSMAdapter.state.put(oldPosition, userList.get(oldPosition).getAppFieldValue());
						}
					}
					
					userListView.setAdapter(new WorkFlowNSMAdapter(userList,WorkFLowNextStepActivity.this, position));
					if (position == userList.size()-1) {
						downButton.setEnabled(false);
						downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					}
					// Arriving at row 1 means the row left row 0, so up becomes available.
					if (position==1) {
						upButton.setEnabled(true);
						upButton.setBackgroundResource(R.drawable.wf_move_up);
					}
				}
			}
		};
		downButton.setOnClickListener(downClickListener);
		
		//多人加签单人处理按钮点击事件监听器
		View.OnClickListener singleClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 // Leaving sequential mode clears the highlighted row by rebuilding the adapter
                 // with -1. handleWay is set to 2 even when single is already chosen. The isSingle
                 // flag only decides whether the radios and move bar are redrawn.
                 if (handleWay == 3) {
                	 WorkFLowNextStepActivity.this.position = -1;
                	 nsmAdapter = new WorkFlowNSMAdapter(userList, WorkFLowNextStepActivity.this, WorkFLowNextStepActivity.this.position);
                	 userListView.setAdapter(nsmAdapter);
				} 
                 handleWay = 2;
				if (!isSingle) {
					isSingle = true;
					isParallel = false;
					isSequence = false;
					singleButton.setImageResource(R.drawable.wf_radio_click);
					parallelButton.setImageResource(R.drawable.wf_radio_nor);
					sequenceButton.setImageResource(R.drawable.wf_radio_nor);
					moveLayout.setVisibility(View.GONE);
				}
				
			}
		};
		singleButton.setOnClickListener(singleClickListener);
		
		//多人加签并发按钮点击事件监听器
		View.OnClickListener parallelClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 // Same pattern as the single handler, for parallel mode 4. The move bar is hidden
                 // because ordering only matters in sequential mode.
                 if (handleWay == 3) {
                	 WorkFLowNextStepActivity.this.position = -1;
                	 nsmAdapter = new WorkFlowNSMAdapter(userList, WorkFLowNextStepActivity.this, WorkFLowNextStepActivity.this.position);
                	 userListView.setAdapter(nsmAdapter);
				} 
                 handleWay = 4;
				if (!isParallel) {
					isParallel = true;
					isSingle = false;
					isSequence = false;
					singleButton.setImageResource(R.drawable.wf_radio_nor);
					parallelButton.setImageResource(R.drawable.wf_radio_click);
					sequenceButton.setImageResource(R.drawable.wf_radio_nor);
					moveLayout.setVisibility(View.GONE);
				}
			}
		};
		parallelButton.setOnClickListener(parallelClickListener);
		
		//多人加签依次按钮点击事件监听器
		View.OnClickListener sequenceClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sequential mode shows the move bar. Up and down are enabled from the current
				// position, and -1 (no row) disables both.
				handleWay = 3;
				if (!isSequence) {
					isSequence = true;
					isSingle = false;
					isParallel = false;
					singleButton.setImageResource(R.drawable.wf_radio_nor);
					parallelButton.setImageResource(R.drawable.wf_radio_nor);
					sequenceButton.setImageResource(R.drawable.wf_radio_click);
					moveLayout.setVisibility(View.VISIBLE);
					if (position==0||position==-1) {
						upButton.setEnabled(false);
	                 	upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
					}else {
						upButton.setEnabled(true);
						upButton.setBackgroundResource(R.drawable.wf_move_up);
					}
					if (position==userList.size()-1||position==-1) {
						downButton.setEnabled(false);
	                 	downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					}else {
						downButton.setEnabled(true);
						downButton.setBackgroundResource(R.drawable.wf_move_down);
					}
				}
			}
		};
		sequenceButton.setOnClickListener(sequenceClickListener);
		
		//选择下一步点击事件监听器
		View.OnClickListener stepSelectClickListener = new View.OnClickListener() {
			// Toggles the step list. With fewer than two steps there is nothing to choose, so the
			// list stays hidden. bringToFront draws it above the sibling views.
			public void onClick(View arg0) {
				if (nextStepList.size() < 2) {
					stepListView.setVisibility(View.GONE);
				} else if (isStepSelect) {
					isStepSelect = false;
					stepListView.setVisibility(View.GONE);
				} else {
					isStepSelect = true;
					stepListView.setVisibility(View.VISIBLE);
					findViewById(R.id.wf_nextstep_stepList).bringToFront();
				}
			}
		};
		stepSelectButton.setOnClickListener(stepSelectClickListener);
	}

	/**
	 * 初始化 下一步操作列表点击事件
	 */
	private void initSelectPortal() {
		// Loads the pop animations. The anim_up listener callbacks are empty, and this method does
		// not start either animation.
		anim_down = AnimationUtils.loadAnimation(this, R.anim.pop_down);
		anim_up = AnimationUtils.loadAnimation(this, R.anim.pop_up);
		anim_up.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});

		// Switching steps resets the highlighted row, hides the list and marks the new step in a
		// rebuilt step adapter. It then reloads that step's recipients and rules.
		stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curStep = position;
				WorkFLowNextStepActivity.this.position = -1;
				if (nextStepList.get(position).getNextStepName() != null) {
					stepNameView.setText(nextStepList.get(position).getNextStepName());
				}
				isStepSelect = false;
				stepListView.setVisibility(View.GONE);
				stepAdapter = new WorkFlowNextStepAdapter(nextStepList, WorkFLowNextStepActivity.this, curStep);
				stepListView.setAdapter(stepAdapter);
				userList = nextStepList.get(curStep).getAcceptUserInfo();
				if (userList != null) {
					// Shows the radios first; modes 0 and 1 below hide them again. Unlike loading,
					// this also shows the SMS and call boxes again when the new step has flags.
					Visisbleity();
					if (stepInfoResult.getWfNextStepList().get(curStep).getSmsFlag() == null || stepInfoResult.getWfNextStepList().get(curStep).getSmsFlag().equals("")) {
						smsBox.setVisibility(View.GONE);
						smsView.setVisibility(View.GONE);
					} else {
						smsBox.setVisibility(View.VISIBLE);
						smsView.setVisibility(View.VISIBLE);
					}
					if (stepInfoResult.getWfNextStepList().get(curStep).getCallFlag() == null|| stepInfoResult.getWfNextStepList().get(curStep).getCallFlag().equals("")) {
						callBox.setVisibility(View.GONE);
						callView.setVisibility(View.GONE);
					} else {
						callBox.setVisibility(View.VISIBLE);
						callView.setVisibility(View.VISIBLE);
					}
					// Uses the same isMulti and transactMode rules as loading: "2", "3", "4" fix
					// the mode; other or null gives 1; not multi gives 0.
					if (stepInfoResult.getWfNextStepList().get(curStep).getIsMulti() != null&& !stepInfoResult.getWfNextStepList().get(curStep).getIsMulti().equals("")&& !stepInfoResult.getWfNextStepList().get(curStep).getIsMulti().equals("0")) {
						String transactString = nextStepList.get(curStep).getTransactMode();
						if (transactString != null) {
							if (transactString.equals("2")) {
								moveLayout.setVisibility(View.VISIBLE);
								Visisbleity();
								handleWay = 2;
								singleButton.setEnabled(true);
								parallelButton.setEnabled(false);
								sequenceButton.setEnabled(false);
								singleButton.setImageResource(R.drawable.wf_radio_click);
								parallelButton.setImageResource(R.drawable.wf_radio_nor);
								sequenceButton.setImageResource(R.drawable.wf_radio_nor);
							} else if (transactString.equals("3")) {
								moveLayout.setVisibility(View.VISIBLE);
								Visisbleity();
								handleWay = 3;
								singleButton.setImageResource(R.drawable.wf_radio_nor);
								parallelButton.setImageResource(R.drawable.wf_radio_nor);
								sequenceButton.setImageResource(R.drawable.wf_radio_click);
								singleButton.setEnabled(false);
								parallelButton.setEnabled(false);
								sequenceButton.setEnabled(true);
							} else if (transactString.equals("4")) {
								moveLayout.setVisibility(View.VISIBLE);
								Visisbleity();
								handleWay = 4;
								singleButton.setImageResource(R.drawable.wf_radio_nor);
								parallelButton.setImageResource(R.drawable.wf_radio_click);
								sequenceButton.setImageResource(R.drawable.wf_radio_nor);
								singleButton.setEnabled(false);
								parallelButton.setEnabled(true);
								sequenceButton.setEnabled(false);
							}else {
								notVisisbleity();
								handleWay = 1;
								moveLayout.setVisibility(View.GONE);
							}
							
						}else {
							notVisisbleity();
							handleWay = 1;
							moveLayout.setVisibility(View.GONE);
						}
						
					} else {
						handleWay = 0;
						moveLayout.setVisibility(View.GONE);
						notVisisbleity();
					}
				}
				else{
					// A step with no recipients gets an empty list and mode 0, so the later
					// adapter and save code still have a list.
					userList = new ArrayList<WorkFlowFieldInfo>();
					handleWay = 0 ;
				}
				// An adapter is always set here, even for an empty list, so the previous step's
				// rows do not stay on screen.
				if (handleWay == 0) {
					nssAdapter = new WorkFlowNSSAdapter(userList, WorkFLowNextStepActivity.this);
					userListView.setAdapter(nssAdapter);
				} else {
					nsmAdapter = new WorkFlowNSMAdapter(userList, WorkFLowNextStepActivity.this, -1);
					userListView.setAdapter(nsmAdapter);
				}
			}
		});
	}

	/**
	 * Drops the activity's references, including the static selection map in WorkFlowNSMAdapter,
	 * so checkmarks from this page are not held after it closes.
	 */
	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "    start destroy");
		if (nsmAdapter != null)
			nsmAdapter = null;
		if (nssAdapter != null)
			nssAdapter = null;
		if (acceptUserList != null)
			acceptUserList = null;
		if (service != null)
			service = null;
		if (stepInfoResult != null)
			stepInfoResult = null;
		if (dbService != null)
			dbService = null;
		if (flowButton != null)
			flowButton = null;
		if (userList != null) {
			userList = null;
		}
		if (WorkFlowNSMAdapter.state != null) {
			WorkFlowNSMAdapter.state = null;
		}

		super.onDestroy();
	}
	
}
