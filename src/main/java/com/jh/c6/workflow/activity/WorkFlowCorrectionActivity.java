/*
 * Lets the user give an instruction on a workflow item and submit it. onCreate checks the login,
 * binds the views and calls init. init reads the button, file paths and condition from the intent,
 * starts loading to fetch the next-step info, and sets the click listeners. Saving runs up to
 * three background tasks in strict order: office body upload, then voice upload, then
 * workFlowDeal. Each task starts the next one from its success callback, and only when the reply
 * is "ok". workFlowDeal puts the prompt and SMS/call flags into flowButton, submits it, and on
 * success returns RESULT_OK to the caller.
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
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 批示界面
 */
public class WorkFlowCorrectionActivity extends BaseActivity {

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView stepView;
	private TextView acceptView;
	private EditText promptText;
	private WorkFlowService service;
	private WorkFlowDBService dbService;
	private WFNextStepListResult stepInfoResult;
	private WorkFlowButton flowButton;
	private CheckBox smsBox;
	private CheckBox callBox;
	private TextView smsView;
	private TextView callView;
	/**
	 * init overwrites this with the officeLocalPath extra and trims it with no null check, so that
	 * extra must be present.
	 */
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private String voiceLocalPath = "";
	private String appCondition;
	/**
	 * Shared by both upload tasks: each sets it in doTask and checks it in success, and only "ok"
	 * after trimming lets the chain go on.
	 */
	private String uploadResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_correction_layout);
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		stepView = (TextView) findViewById(R.id.wf_correction_steptvalue);
		acceptView = (TextView) findViewById(R.id.wf_correction_uservalue);
		promptText = (EditText) findViewById(R.id.wf_correction_promptvalue);
		smsView = (TextView) findViewById(R.id.wf_correction_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_correction_sms);
		callView = (TextView) findViewById(R.id.wf_correction_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_correction_call);
		init();
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");
		// officeHttpPath is read only when a local office file is given; otherwise it keeps its
		// initial empty string.
		if(!officeLocalPath.trim().equals("")){
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		voiceLocalPath = bundle.getString("voiceLocalPath");
		titleTextView.setText(getString(R.string.wf_correction));
		// loading returns at once, so the listeners are live before stepInfoResult arrives; the
		// save listener covers this with its null check.
		loading();
		handledClickListener();
	}

	/**
	 * 获取处理人。
	 */
	private void loading() {
		BaseTask task = null;
		if (task == null) {
			task = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					// The result is kept in stepInfoResult, which success, the save listener and
					// workFlowDeal all read.
					stepInfoResult = service.GetWFStepInfo(
							Configure.getSIGN(), flowButton.getAppID(), null,
							null, flowButton.getButtonId(),
							appCondition, "1");
				}

				@Override
				public void success() {
					super.success();
					if (stepInfoResult != null) {
						List<WorkFlowNextStep> stepList = stepInfoResult
								.getWfNextStepList();
						if (stepList != null && stepList.size() > 0) {
							// Shows the first step's name and the field value of that step's first
							// accepting user; if the user list is null or empty, the catches leave
							// the views as they are.
							try {
								stepView.setText(stepList.get(0)
										.getNextStepName());
								acceptView
										.setText(stepList
												.get(0).getAcceptUserInfo()
												.get(0).getAppFieldValue());

							} catch (NullPointerException ex) {

							} catch (IndexOutOfBoundsException ex) {

							}
							// Only the first step is checked: a null or empty flag hides that
							// checkbox and its label. workFlowDeal still reads isChecked on a
							// hidden box.
							if (stepList.get(0).getSmsFlag() == null
									|| stepList.get(0).getSmsFlag().equals("")) {
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}

							if (stepList.get(0).getCallFlag() == null
									|| stepList.get(0).getCallFlag().equals("")) {
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// Without step info there is nothing to submit to, so the screen closes after
					// the toast.
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}

			};
			BaseExcutor excutor = new BaseExcutor(task);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

	private void handledClickListener() {
		View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(click);
		
		View.OnClickListener click2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uploads come before the deal so the server already has the files when the
				// instruction is submitted. An office file, when present, goes first, and its
				// success then decides whether the voice upload or the deal follows.
				if (stepInfoResult != null) {
					if(officeLocalPath != null && !officeLocalPath.trim().equals("")){
						officeUpload();
					}else if(voiceLocalPath != null && !voiceLocalPath.equals("")){
						voiceIdeaUpload();
					}else{
						workFlowDeal();
					}
				}else{
					// Reached while the step info is still loading.
					showToast("没有接收人信息");
				}
			}
		};
		saveButton.setOnClickListener(click2);

	}
	
	private void officeUpload(){
		BaseTask task = null;
		if(task == null){
			task = new BaseActivityTask(this,"正文上传中...") {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// A blank upload address skips the office upload and counts as "ok", so the
					// chain still moves on.
					if(!officeHttpPath.trim().equals("")){
						uploadResult = UploadService.officeContentUpload(officeHttpPath, officeLocalPath);
						
					}else{
						uploadResult = "ok";
					}
				}
				
				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// Any other reply, including null, stops the chain with a toast and keeps the
					// screen open, so pressing save again restarts from the office upload.
					if(uploadResult != null && uploadResult.trim().equals("ok")){
						if(voiceLocalPath != null && !voiceLocalPath.equals("")){
							voiceIdeaUpload();
						}else{
							workFlowDeal();
						}
						
					}else{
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
			BaseExcutor excutor = new BaseExcutor(task);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}else{
				excutor.execute();
			}
		}
	}
	
	private void voiceIdeaUpload(){
		BaseTask task = null;
		if(task == null){
			task = new BaseActivityTask(this,"语音审批意见上传中...") {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					if(!voiceLocalPath.trim().equals("")){
						// The voice file is uploaded under the button's app id and app tid.
						uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(),flowButton.getAppTID(),voiceLocalPath);
					}else{
						uploadResult = "ok";
					}
				}
				
				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					if(uploadResult != null && uploadResult.trim().equals("ok")){
						workFlowDeal();
					}else{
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
			BaseExcutor excutor = new BaseExcutor(task);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}else{
				excutor.execute();
			}
		}
	}

	// 执行批示
	private void workFlowDeal() {
		BaseTask task = null;
		if (task == null) {
			task = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set in doTask only when the server reports success; success() checks it so the
				// screen closes only after a real deal, and stays open when the server answered
				// with failure.
				private boolean dealt = false;
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null)
						service = new WorkFlowService();
					MessagesInfo info = new MessagesInfo();
					// Typed text replaces the button's prompt content only when it is not empty;
					// an empty box leaves whatever flowButton already carried.
					if (promptText.getText().toString() != null
							&& !promptText.getText().toString().equals("")) {
						flowButton.setPromptContent(promptText.getText()
								.toString());
					}
					List<WorkFlowNextStep> stepList = stepInfoResult
							.getWfNextStepList();
					// The checkbox states go into the first step as "1" or "0"; for example SMS
					// checked and call unchecked give smsFlag "1" and callFlag "0". With no steps,
					// a new step holding only these flags is added so the choice is still sent.
					if (stepList != null && stepList.size() > 0) {
						stepList
								.get(0)
								.setSmsFlag(
										String.valueOf(smsBox.isChecked() ? 1
												: 0));
						stepList.get(0).setCallFlag(
								String.valueOf(callBox.isChecked() ? 1 : 0));
					} else {
						WorkFlowNextStep step = new WorkFlowNextStep();
						step.setSmsFlag(String.valueOf(smsBox.isChecked() ? 1
								: 0));
						step.setCallFlag(String.valueOf(callBox.isChecked() ? 1
								: 0));
						if (stepList == null)
							stepList = new ArrayList<WorkFlowNextStep>();
						stepList.add(step);
					}

					stepInfoResult.setWfNextStepList(stepList);
					// flowButton carries the whole step result, with the edited flags, into
					// WorkFlowDeal.
					flowButton.setNextStepList(stepInfoResult);
					info = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
					// Only getSuccess() equal to 1 counts as done; the local copy of this item is
					// then deleted by app id.
					if (info != null && info.getSuccess() == 1) {
						if (dbService == null)
							dbService = new WorkFlowDBService(WorkFlowCorrectionActivity.this);
						dbService.deleteWorkFlow(flowButton.getAppID());
						dealt = true;
						// When the stored template id is "wfToDo", MainActivity's to-do state is
						// refreshed and the updateNum broadcast is sent so counts can update.
						if (Configure.getTemplateIdPf(
								WorkFlowCorrectionActivity.this).equals(
								"wfToDo")) {
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
						}

						// A non-empty server message is shown; otherwise the default success text
						// is shown.
						if (info.getMes() != null && !info.getMes().equals(""))
							showToast(info.getMes());
						else
							showToast(getString(R.string.wf_dealt_succeed));
					} else
						showToast(getString(R.string.wf_dealt_fail));
				}

				@Override
				public void success() {
					super.success();
					if (!dealt) {
						return;
					}
					// The caller gets RESULT_OK with isDelete set to true, which tells it the item
					// was handled.
					Intent intent = new Intent(WorkFlowCorrectionActivity.this,
							WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// A failed deal task opens WorkFlowListActivity with CLEAR_TOP, which removes
					// activities above an existing list instance, and then closes this screen.
					Intent intent = new Intent(WorkFlowCorrectionActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(task);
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
		if (flowButton != null)
			flowButton = null;
		if (service != null)
			service = null;
		if (dbService != null)
			dbService = null;
		if (stepInfoResult != null)
			stepInfoResult = null;
		super.onDestroy();
	}
}
