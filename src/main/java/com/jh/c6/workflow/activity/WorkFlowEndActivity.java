/*
 * Lets the user finish a workflow at its last step: it picks distribution and notification
 * recipients, sets reminder flags and submits the workflow button to the server. init unpacks the
 * button from the intent and flattens every step's handlers into userList. It then loads two
 * server settings in the background that preset the call box and build the handler list, whose
 * checked rows sit in the static WorkFlowEndAdapter.state map keyed by list position. Save runs a
 * chain of tasks, each started from the previous one's success: office content upload if there is
 * a local file, then voice opinion upload if there is a voice file, then workFlowDeal, which
 * copies all screen choices into flowButton and submits it.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.adapter.WorkFlowEndAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.StepDealUsers;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.entity.WorkFlwoHandleInfo;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 提交页面，结束流程
 */
public class WorkFlowEndActivity extends BaseActivity {

	private Button backButton, saveButton;
    private TextView  titleTextView ;

	private EditText distriacceptText, noticacceptText, noticContentText;
	private CheckBox distriCopyBox, noticcallBox, distriSMSBox, noticSMSBox;
	private ListView noticacceptListView;
	private Button distriselectuserButton, noticacceptButton;
	private RelativeLayout distriLayout, noticLayout;
	
	private View distra_line,notci_line;

	private WorkFlowService service;

	/**
	 * clcikBtntype records which picker was opened last, so onActivityResult knows which list to
	 * fill; any value other than "distri", including the initial empty string, is handled as the
	 * notification picker.
	 */
	private String type = "distri", clcikBtntype = "";

	private WorkFlowButton flowButton;

	private List<WorkFlwoHandleInfo> userList;// 当前流程各步骤的处理人信息
	private WorkFlowEndAdapter adapter;

	/**
	 * Distribution recipients returned by the picker; sent as the button's distribute users only
	 * when non-empty.
	 */
	private List<WorkFlowFieldInfo> distriContactInfos;
	/**
	 * Notification recipients returned by the picker; merged into the accept users of the final
	 * step on submit.
	 */
	private List<WorkFlowFieldInfo> noticContactInfos;

	private List<WorkFlowNextStep> allStepList;

	/**
	 * Rebuilt on every submit from the picked notification users followed by the checked handlers.
	 */
	private List<WorkFlowFieldInfo> noticAcceptList;

	/**
	 * Handlers from userList whose rows are checked in the adapter; stays null when none are
	 * checked.
	 */
	private List<WorkFlowFieldInfo> noticUserList;

	/**
	 * Result of approveEndIsSendCall; a message of exactly "1" presets the call box, and its
	 * message also goes to the adapter.
	 */
	private MessagesInfo mess;
	/**
	 * Result of callWhoWhenApproveEnd, handed to the adapter; both messages stay null until the
	 * background load succeeds, so setAdapter may only run after it.
	 */
	private MessagesInfo messEnd;
	
	private WorkFlowDBService dbService;
	
	/**
	 * Shared by both upload tasks; only the trimmed value "ok" counts as success and lets the
	 * chain continue.
	 */
	private String uploadResult;
	//公文内容本地文件地址
	private String officeLocalPath="";
	//公文内容服务器地址
	private String officeHttpPath="";
	//语音意见本地文件地址
	private String voiceLocalPath="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_end_layout);
		// A null or whitespace-only account id counts as missing; the early return keeps init from
		// running without an account.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			// 如果账号信息不存在则返回主界面
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除intent前面的所有activity，并把当前activity放到task的最上面
			startActivity(intent);
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);

		titleTextView = (TextView) findViewById(R.id.title);

		distriLayout = (RelativeLayout) findViewById(R.id.wf_end_distrarea);
		distriselectuserButton = (Button) findViewById(R.id.wf_end_distriselectuser);
		distriacceptText = (EditText) findViewById(R.id.wf_end_distriuser);
		distriSMSBox = (CheckBox) findViewById(R.id.wf_end_distri_sms);
		distriCopyBox = (CheckBox) findViewById(R.id.wf_end_distri_copyright);
		

		noticLayout = (RelativeLayout) findViewById(R.id.wf_end_noticarea);
		noticContentText = (EditText) findViewById(R.id.wf_end_noticcontent);
		noticcallBox = (CheckBox) findViewById(R.id.wf_end_noticcall);
		noticSMSBox = (CheckBox) findViewById(R.id.wf_end_noticsms);
		noticacceptListView = (ListView) findViewById(R.id.wf_end_noticaccept);
		noticacceptText = (EditText) findViewById(R.id.wf_end_noticuser);
		noticacceptButton = (Button) findViewById(R.id.wf_end_noticselectuser);
		distra_line = findViewById(R.id.wf_end_distraView);
		notci_line = findViewById(R.id.wf_end_notciview3);
		// init runs last because it and its callbacks use the views looked up above.
		init();
	}

	@Override
	public void init() {
		// The extras must exist and hold "btnInfo". officeHttpPath is only read when a local
		// office file is given; otherwise it stays "".
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath=bundle.getString("officeLocalPath");
		if(officeLocalPath!=null&&!officeLocalPath.trim().equals("")) officeHttpPath=bundle.getString("officeHttpPath");
		voiceLocalPath=bundle.getString("voiceLocalPath");
		titleTextView.setText(getString(R.string.wf_end));
		
		userList = new ArrayList<WorkFlwoHandleInfo>();
		// Each accept user of each step becomes one row carrying that step's id and name, in step
		// order; e.g. steps with 2 and 1 users give 3 rows, and row i of the adapter later maps
		// back to userList.get(i).
		allStepList = flowButton.getCallUsers().getStepUser();
		if (allStepList != null && allStepList.size() > 0) {
			for (int i = 0; i < allStepList.size(); i++) {
				List<WorkFlowFieldInfo> stepUserFieldInfos = allStepList.get(i)
						.getAcceptUserInfo();
				if (stepUserFieldInfos != null && stepUserFieldInfos.size() > 0) {
					for (int j = 0; j < stepUserFieldInfos.size(); j++) {
						WorkFlwoHandleInfo userFlwoHandleInfos = new WorkFlwoHandleInfo();
						userFlwoHandleInfos.setStepId(allStepList.get(i)
								.getNextStepID());
						userFlwoHandleInfos.setStepName(allStepList.get(i)
								.getNextStepName());
						userFlwoHandleInfos
								.setUserId(stepUserFieldInfos.get(j)
										.getAppFieldName());
						userFlwoHandleInfos.setUserName(stepUserFieldInfos
								.get(j).getAppFieldValue());

						userList.add(userFlwoHandleInfos);
					}

				}
			}
		}else{
//			当前步骤是最后一步是隐藏选人显示列表
			findViewById(R.id.wf_end_notciview4).setVisibility(View.GONE);
		}

		// Starts the background settings load; the handler list is only filled once that load
		// succeeds.
		IsCheckNotoccall();
		handledClickListener();
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	

	/**
	 * Needs mess and messEnd to be loaded, so it is only called from the load task's success.
	 */
	private void setAdapter(){
		adapter = new WorkFlowEndAdapter(userList, this, messEnd.getMes(),
				mess.getMes());
		
		// When the button carries a call check flag, every row is pre-marked in the static state
		// map with its user id, so all handlers start selected; otherwise the map is left as it
		// is.
		if (flowButton.getCallCheckFlag() != null
				&& userList != null
				&& userList.size() > 0){
			for (int i = 0; i < userList.size(); i++) {
				WorkFlowEndAdapter.state.put(i, userList.get(i).getUserId());
			}
		} 
		noticacceptListView.setAdapter(adapter);
		// Sizes the list to show all rows at once; see Utility for the height formula.
		new Utility().setListViewHeightBasedOnChildren(noticacceptListView);
	}
	
	/**
	 * 
	 * 判断协同系统按钮是否勾选
	 * 
	 */
	private void IsCheckNotoccall() {
		boolean getCallCheckfalg = false; 
		
		if (!getCallCheckfalg) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}
					mess = service.approveEndIsSendCall(Configure.getSIGN()); // 最后一步是否发协同
					messEnd = service.callWhoWhenApproveEnd(Configure.getSIGN());
				}

				@Override
				public void success() {
					super.success();
					// Only the exact message "1" checks the call box; any other value unchecks it.
					if (mess.getMes().equals("1")) {
						// 协同系统提醒
						noticcallBox.setChecked(true);
					} else {
						// 协同系统提醒
						noticcallBox.setChecked(false);
					}
					
					setAdapter();

				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("获取流程协同按钮是否勾选失败");
				}

			};

			// On API 11 and later the task goes to the thread pool executor instead of AsyncTask's
			// default serial one.
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Both picker buttons use request code 10. The current list goes to the picker through
	 * TmpRefer under "receiver", so earlier picks are shown again, and the result is read back
	 * under "conactinfoListfromWork".
	 */
	private void handledClickListener() {

		View.OnClickListener mOnClickListener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clcikBtntype = "distri";
				Intent intent = new Intent(WorkFlowEndActivity.this,
						SelectCallReceiverActivity.class);
				if (distriContactInfos == null) {
					distriContactInfos = new LinkedList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", distriContactInfos);
				startActivityForResult(intent, 10);

			}
		};
		distriselectuserButton.setOnClickListener(mOnClickListener1);

		View.OnClickListener mOnClickListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clcikBtntype = "notic";
				Intent intent = new Intent(WorkFlowEndActivity.this,
						SelectCallReceiverActivity.class);
				if (noticContactInfos == null) {
					noticContactInfos = new ArrayList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", noticContactInfos);
				startActivityForResult(intent, 10);
			}
		};
		noticacceptButton.setOnClickListener(mOnClickListener2);

		View.OnClickListener mOnClickListener3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(mOnClickListener3);

		View.OnClickListener mOnClickListener4 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is office upload, then voice upload, then submit. Each step starts the
				// next from its success callback, so a failed upload stops the chain and the user
				// can press save again.
				if (officeLocalPath!=null&&!officeLocalPath.trim().equals("")) {
					officeUpload();
				}else{
					if (voiceLocalPath!=null&&!voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					}else{
						workFlowDeal();
					}
					
				}
				
				
			}
		};
		saveButton.setOnClickListener(mOnClickListener4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled and the request code is ignored; clcikBtntype alone decides
		// which list is updated.
		if (resultCode == RESULT_OK) {

			if (clcikBtntype.equals("distri")) {
				distriContactInfos = (LinkedList) TmpRefer
						.getValue("conactinfoListfromWork");
				if (distriContactInfos != null && distriContactInfos.size() > 0) {
					StringBuffer buffer = new StringBuffer();
					String acceptUsers = "";
					// Builds the summary shown in the text field: for more than 20 picks only the
					// first 20 names are joined, e.g. 25 picks give 20 comma-joined names with the
					// trailing comma cut and "..." appended; for 20 or fewer, all names are
					// joined.
					if (distriContactInfos.size() > 20) {
						for (int i = 0; i < 20; i++) {
							buffer.append(distriContactInfos.get(i)
									.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
						acceptUsers += "...";
					} else {
						for (WorkFlowFieldInfo fieldInfo : distriContactInfos) {
							buffer.append(fieldInfo.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
					}
					
					// The summary is empty only when the single picked entry has an empty name;
					// the field and its divider are then hidden.
					if (acceptUsers.equals("")) {
						distriacceptText.setVisibility(View.GONE);
						distra_line.setVisibility(View.GONE);
					} else {
						distriacceptText.setText(acceptUsers.toString());
						distriacceptText.setVisibility(View.VISIBLE);
						distra_line.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty result clears the text but leaves the field's visibility as it was.
					distriacceptText.setText("");
				}
			} else {
				// Same summary logic as above, applied to the notification picker's result.
				noticContactInfos = (LinkedList) TmpRefer
						.getValue("conactinfoListfromWork");
				System.out.println("receiverObjListreceiverObjList<<<<<<<"
						+ (noticContactInfos == null ? 0 : noticContactInfos.size()));
				if (noticContactInfos != null && noticContactInfos.size() > 0) {
					StringBuffer buffer = new StringBuffer();
					String acceptUsers = "";
					if (noticContactInfos.size() > 20) {
						for (int i = 0; i < 20; i++) {
							buffer.append(noticContactInfos.get(i)
									.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
						acceptUsers += "...";
					} else {
						for (WorkFlowFieldInfo fieldInfo : noticContactInfos) {
							buffer.append(fieldInfo.getAppFieldValue() + ",");
						}
						acceptUsers = buffer.toString();
						acceptUsers = acceptUsers.substring(0,
								acceptUsers.length() - 1);
					}
					if (acceptUsers.equals("")) {
						noticacceptText.setVisibility(View.GONE);
						notci_line.setVisibility(View.GONE);
					} else {
						noticacceptText.setText(acceptUsers);
						noticacceptText.setVisibility(View.VISIBLE);
						notci_line.setVisibility(View.VISIBLE);
					}
				} else {
					noticacceptText.setText("");
				}
			}

		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload(){
		boolean task = false;
		if (!task) {
			BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {
                 
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// A blank server path means there is nothing to upload, and the step counts as
					// "ok".
					if(!officeHttpPath.trim().equals("")) uploadResult=UploadService.officeContentUpload(officeHttpPath, officeLocalPath);
					else uploadResult="ok";
				}

				@Override
				public void success() {
					super.success();
		           Configure.PrintLn("回来了哟");
		           Configure.PrintLn("uploadResult:"+uploadResult);
		           // On success the chain continues with the voice upload if a voice path is set,
		           // otherwise it submits directly.
		           if(uploadResult!=null&&uploadResult.trim().equals("ok")) {
		        	   if(voiceLocalPath!=null&&!voiceLocalPath.equals("")) voiceIdeaUpload();
		        	   else workFlowDeal();
		           }else {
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
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				excutor.execute();
			}
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload(){
		boolean task = false;
		if (!task) {
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// A whitespace-only path skips the upload and counts as "ok".
					if(!voiceLocalPath.trim().equals("")) {
					uploadResult=UploadService.voiceIdeaUpload(flowButton.getAppID(), flowButton.getAppTID(), voiceLocalPath);
					}
					else uploadResult="ok";
				}

				@Override
				public void success() {
					super.success();
		           Configure.PrintLn("回来了哟");
		           Configure.PrintLn("uploadResult:"+uploadResult);
		           if(uploadResult!=null&&uploadResult.trim().equals("ok")) workFlowDeal();
		           else {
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
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				excutor.execute();
			}
		}
		
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal(){
		boolean task = false;
		if (!task) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set in doTask and read in success; true only when the server reply exists and
				// its success code is 1.
				private boolean dealt = false;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service ==null) {
						service = new WorkFlowService();
					}
					
					if (distriContactInfos != null
							&& distriContactInfos.size() > 0) {
						flowButton.setDistributeUsers(distriContactInfos);
					}

					// The reused list is cleared so that repeated submits don't pile up duplicate
					// users.
					if (noticAcceptList == null) {
						noticAcceptList = new ArrayList<WorkFlowFieldInfo>();
					} else {
						noticAcceptList.clear();
					}
					if (noticContactInfos != null
							&& noticContactInfos.size() > 0) {
						noticAcceptList.addAll(noticContactInfos);
					}
					HashMap<Integer, String> state = WorkFlowEndAdapter.state;
					noticUserList = null;
					// Each adapter position with a non-null entry in the state map becomes a field
					// info with the user id as name and the user name as value; this relies on
					// adapter rows matching userList order.
					for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
						if (state.get(i) != null) {
							WorkFlowFieldInfo workFlowFieldInfo = new WorkFlowFieldInfo();
							WorkFlwoHandleInfo workFlwoHandleInfo = userList
									.get(i);
							workFlowFieldInfo.setAppFieldName(workFlwoHandleInfo
									.getUserId());
							workFlowFieldInfo.setAppFieldValue(workFlwoHandleInfo
									.getUserName());
							if (noticUserList == null) {
								noticUserList = new ArrayList<WorkFlowFieldInfo>();
							}
							noticUserList.add(workFlowFieldInfo);
						}
					}
					if (noticUserList != null && noticUserList.size() > 0) {
						noticAcceptList.addAll(noticUserList);
					}
					// 最后一步提交
					StepDealUsers callUsers = flowButton.getCallUsers();
					if (callUsers != null) {
						List<WorkFlowNextStep> stepUser = callUsers
								.getStepUser();
						if (stepUser != null && stepUser.size() > 0) {
							// Only the last step is kept, and its accept users are replaced; e.g.
							// steps A, B, C leave just C, carrying the picked notification users
							// followed by the checked handlers.
							WorkFlowNextStep workFlowNextStep = stepUser
									.get(stepUser.size() - 1);
							workFlowNextStep.setAcceptUserInfo(noticAcceptList);
							stepUser.clear();
							stepUser.add(workFlowNextStep);
							callUsers.setStepUser(stepUser);
							flowButton.setCallUsers(callUsers);
						}
					}
					// The SMS and copy flags are sent as "true"/"false", while the notify SMS and
					// call flags below are "1"/"0".
					flowButton.setAppFlag("0");
					flowButton.setSmsTransactFlag(String
							.valueOf(distriSMSBox.isChecked()));
					flowButton.setCopyFlag(String.valueOf(distriCopyBox
							.isChecked()));
					// Three cases: with no next-step list, one is built holding a single step;
					// with an empty list, a single step is added; otherwise only the first
					// existing step's flags are overwritten.
					if (flowButton.getNextStepList() == null) {
						WorkFlowNextStep nextStep = new WorkFlowNextStep();
						nextStep.setSmsFlag(String
								.valueOf(noticSMSBox.isChecked() ? 1 : 0));
						nextStep.setCallFlag(String
								.valueOf(noticcallBox.isChecked() ? 1 : 0));
						List<WorkFlowNextStep> nextSteps = new ArrayList<WorkFlowNextStep>();
						nextSteps.add(nextStep);
						WFNextStepListResult stepListResult = new WFNextStepListResult();
						stepListResult.setWfNextStepList(nextSteps);
						flowButton.setNextStepList(stepListResult);
					} else if (flowButton.getNextStepList().getWfNextStepList() == null
							|| flowButton.getNextStepList().getWfNextStepList()
									.size() == 0) {
						WorkFlowNextStep nextStep = new WorkFlowNextStep();
						nextStep.setSmsFlag(String
								.valueOf(noticSMSBox.isChecked() ? 1 : 0));
						nextStep.setCallFlag(String
								.valueOf(noticcallBox.isChecked() ? 1 : 0));
						List<WorkFlowNextStep> nextSteps = new ArrayList<WorkFlowNextStep>();
						nextSteps.add(nextStep);
						flowButton.getNextStepList().setWfNextStepList(
								nextSteps);
					} else {
						flowButton.getNextStepList().getWfNextStepList().get(0)
								.setSmsFlag(
										String.valueOf(noticSMSBox.isChecked() ? 1
												: 0));
						flowButton.getNextStepList().getWfNextStepList().get(0)
								.setCallFlag(
										String.valueOf(noticcallBox
												.isChecked() ? 1 : 0));
					}
					// The prompt text is set only when non-empty; otherwise whatever the button
					// already held is sent.
					if (noticContentText.getText() != null && !noticContentText.getText().toString().equals("")) {
						flowButton.setPromptContent(noticContentText.getText().toString());
					}
					
					
					
					MessagesInfo resultInfo = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
					dealt = resultInfo != null && resultInfo.getSuccess() == 1;
				}

				@Override
				public void success() {
					super.success();
					if (!dealt) {
						showToast(getString(R.string.wf_dealt_fail));
						return;
					}
					showToast(getString(R.string.wf_dealt_succeed));
					// A new-flag of "0" returns to MainActivity. Otherwise the local record is
					// deleted by app id, the to-do count is refreshed when the template is
					// "wfToDo", and the caller gets RESULT_OK with isDelete set.
					if(flowButton.getIsNewFlag()!=null&&flowButton.getIsNewFlag().equals("0")) {
						Intent intent = new Intent(WorkFlowEndActivity.this ,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除intent前面的所有activity，并把当前activity放到task的最上面
						startActivity(intent);
					}else{
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowEndActivity.this);
						}
						dbService.deleteWorkFlow(flowButton.getAppID());
						if (Configure.getTemplateIdPf(WorkFlowEndActivity.this).equals("wfToDo")) {
							// 删除待办数 并发送广播更新主界面图标
									MainActivity.setWorkLook();
									sendBroadcast(new Intent(MainActivity.updateNum));
						}
		        	Intent intent = new Intent(WorkFlowEndActivity.this, WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					}
					
					finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_dealt_fail));
					if(flowButton.getIsNewFlag()!=null&&flowButton.getIsNewFlag().equals("0")) {
						Intent intent = new Intent(WorkFlowEndActivity.this ,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除intent前面的所有activity，并把当前activity放到task的最上面
						startActivity(intent);
					}else{
						Intent intent = new Intent(WorkFlowEndActivity.this, WorkFlowListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除intent前面的所有activity，并把当前activity放到task的最上面
						startActivity(intent);
					}
					
					finish();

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
		System.out.println(getClass().getName() + "    start destroy");
		if (adapter != null) {
			adapter = null;
		}
		if (flowButton != null) {
			flowButton = null;
		}
		if (userList != null) {
			userList = null;
		}
		if (noticAcceptList != null) {
			noticAcceptList = null;
		}
		if (noticUserList != null) {
			noticUserList = null;
		}
		if (distriContactInfos != null) {
			distriContactInfos = null;
		}
		if (noticContactInfos != null) {
			noticContactInfos = null;
		}

		if (service != null) {
			service = null;
		}
		if (dbService!=null) {
			dbService=null;
		}
		if (allStepList != null) {
			allStepList = null;
		}
		if (WorkFlowEndAdapter.state != null ) {
			WorkFlowEndAdapter.state = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}
	
	
	/**
	 * Makes the list tall enough for all rows. Each row counts as a fixed height of the "forty"
	 * dimension plus 5 pixels, truncated to int, instead of being measured; e.g. 3 rows with forty
	 * at 40px and a 1px divider give 3×45+2×1 = 137.
	 */
	public class Utility {
		public void setListViewHeightBasedOnChildren(ListView listView) {
			if (adapter != null ) {
				int totalHeight = 0;
				int len = adapter.getCount();
				for (int i = 0; i < len; i++) {
					RelativeLayout view = (RelativeLayout) adapter.getView(i, null,
							listView);
					totalHeight += (int) (getResources()
							.getDimension(R.dimen.forty) + 5);
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
				listView.setLayoutParams(params);
			}
		}
	}
	
}
