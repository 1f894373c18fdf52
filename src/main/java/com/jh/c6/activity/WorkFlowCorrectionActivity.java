/*
 * Screen where a reviewer submits a review step of a workflow. After the login check and view
 * binding, init reads the WorkFlowButton, the office document paths, the voice opinion path and
 * the condition from the extras, then loads the next-step info. The save button runs a chain of
 * tasks: the office upload, then the voice upload, then the submission. Each task starts the next
 * one from its success, and only when uploadResult is "ok". The tasks share the stepInfoResult,
 * uploadResult and service fields. A successful submission deletes the local record, broadcasts a
 * count refresh and returns RESULT_OK with isDelete set.
 */
package com.jh.c6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
 * 处理审阅流程的处理界面类
 */
public class WorkFlowCorrectionActivity extends BaseActivity {

	//左上角的返回按钮
	private Button backButton;
	//中间的保存按钮
	private Button saveButton;
	//审阅步骤的text
	private TextView stepView;
	//审阅人的text
	private TextView acceptView;
	//补充说明的edit
	private EditText promptText;
	//短信提示的checkbox
	private CheckBox smsBox;
	//电话提示的checkbox
	private CheckBox callBox;
	//短信提示的text
	private TextView smsView;
	//电话提示的text
	private TextView callView;
	//标题栏text
	private TextView titleTextView;
	/**
	 * Created in the doTask of loading and reused by workFlowDeal, which creates it only if it is
	 * still null.
	 */
	private WorkFlowService service;
	//数据库
	private WorkFlowDBService dbService;
	//被审核的流程
	private WorkFlowButton flowButton;
	/**
	 * Stays null until loading has finished. The save listener refuses to continue while it is
	 * null, and workFlowDeal writes the SMS and call flags back into it.
	 */
	private WFNextStepListResult stepInfoResult;
	//用来保存office文档的本地路径
	private String officeLocalPath = "";
	//用来保存office文档上传的路径
	private String officeHttpPath = "";
	//用来保存语音意见的本地路径
	private String voiceLocalPath = "";
	//记录上传结果
	private String uploadResult;
	private String appCondition;
	
 @Override
 public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.wf_correction_layout);
    	
    	//检测账号,未登录则返回主界面
		if (Configure.getACCOUNTID() == null|| Configure.getACCOUNTID().trim().length() == 0) {
		    Intent intent = new Intent(WorkFlowCorrectionActivity.this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();
				return;
			}
    	
    	//关联控件
    	backButton = (Button) this.findViewById(R.id.back);
    	saveButton = (Button) this.findViewById(R.id.save);
    	titleTextView = (TextView) this.findViewById(R.id.title);
    	stepView = (TextView) this.findViewById(R.id.wf_correction_steptvalue);
    	acceptView = (TextView) this.findViewById(R.id.wf_correction_uservalue);
    	promptText = (EditText) this.findViewById(R.id.wf_correction_promptvalue);
    	smsView = (TextView) this.findViewById(R.id.wf_correction_smstitle);
    	smsBox = (CheckBox) this.findViewById(R.id.wf_correction_sms);
    	callView = (TextView) this.findViewById(R.id.wf_correction_calltitle);
    	callBox = (CheckBox) this.findViewById(R.id.wf_correction_call);
    	
    	//初始化该activity
    	init();
    }

	@Override
	public void init() {
		// 获得传递过来的参数
        Bundle bundle =  this.getIntent().getExtras();
        //审批的流程
        flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
        // 获得传递过来的office文档本地和上传的路径   //获得签批意见中需要的条件(condition)
        officeLocalPath = bundle.getString("officeLocalPath");
        appCondition = bundle.getString("condition");
        // officeLocalPath must be non-null here, or trim throws. officeHttpPath is read only when
        // the local path is non-blank; otherwise it keeps its initial "".
        if (!officeLocalPath.trim().equals("")) {
        	officeHttpPath = bundle.getString("officeHttpPath");
		}
        // 获得传递过来的语音意见本地路径
        voiceLocalPath = bundle.getString("voiceLocalPath");
        
        //设置标题栏title
    	titleTextView.setText(getString(R.string.wf_correction));
        
    	//加载待办表单相关内容
    	loading();
		//设置监控事件集合
		handledClickListener();
	}
	
	/**
	 * 加载审批流程相关信息：下一步步骤、接收人、短信提醒、电话提醒
	 * */
	private void loading() {
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				service = new WorkFlowService();

				// The two nulls and the trailing "1" are passed as they stand, together with the
				// button id and the condition from the extras.
				stepInfoResult = service.GetWFStepInfo(Configure.getSIGN(), flowButton.getAppID(),
						null,null,flowButton.getButtonId(),appCondition, "1");
				
					
			}
			@Override
			public void success() {
				super.success();
				if (stepInfoResult!=null) {
					//如果返回的下一步信息不为空，则将下一步步骤的值赋给相应控件
					List<WorkFlowNextStep> nextSteps = stepInfoResult.getWfNextStepList();
					// Only the first next step is used, both for display here and later for the
					// reminder flags.
					if (nextSteps!=null && nextSteps.size()>0) {
						// The accept-user list may be null or empty. The resulting exception is
						// caught so that the visibility checks below still run.
						try{
							stepView.setText(nextSteps.get(0).getNextStepName());
							acceptView.setText(((WorkFlowFieldInfo) nextSteps.get(0).getAcceptUserInfo().get(0)).getAppFieldValue());
							
						}catch(NullPointerException e){
							//缺少步骤或接收人信息时忽略
						}catch(IndexOutOfBoundsException e){
							//缺少步骤或接收人信息时忽略
						}
						//如果没有短信提醒标志,则设置短信相关提醒控件不可见
						if(nextSteps.get(0).getSmsFlag()==null || nextSteps.get(0).getSmsFlag().equals("")){
							smsBox.setVisibility(View.GONE);
							smsView.setVisibility(View.GONE);
						}
						//如果没有电话提醒标志,则设置电话相关提醒控件不可见
						if (nextSteps.get(0).getCallFlag() == null||nextSteps.get(0).getCallFlag().equals("")) {
							callBox.setVisibility(View.GONE);
							callView.setVisibility(View.GONE);
						}
						
					}
					
					//设置电话提醒默认选中
					callBox.setChecked(true);
				}
				
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// Nothing can be submitted without step info, so a failure shows a toast and
				// closes the screen.
				showToast(getString(R.string.wf_no_stepInfo));
				finish();
			}
		};
    	//并发处理
		BaseExcutor excutor = new BaseExcutor(workTask);
		//3.0及以后版本使用线程池并发执行
    	if (Build.VERSION.SDK_INT >= 11) {
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
    	}
	}

	/**
	 * 设置监听事件
	 * */
	private void handledClickListener(){
		View.OnClickListener onclicklistener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
		};
		backButton.setOnClickListener(onclicklistener);
		
		View.OnClickListener v_onclicklistener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The order of the chain is fixed. With both paths set, for example, officeUpload
				// succeeds, then voiceIdeaUpload succeeds, then workFlowDeal runs. With neither
				// path set, workFlowDeal runs directly.
				if (stepInfoResult != null) {
					if (officeLocalPath != null&& !officeLocalPath.trim().equals("")) {
						officeUpload();
					}else if (voiceLocalPath != null&& !voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					}else {
						workFlowDeal();
					}
				}else {
					showToast("没有接收人信息");
				}

			}
		};

		saveButton.setOnClickListener(v_onclicklistener);
	}
    
	/**
	 * 上传正文
	 * */
    private void officeUpload(){
    	BaseTask workTask = new BaseActivityTask(this, "正文上传中..."){
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// A blank upload URL skips the transfer and counts as "ok", so the chain still
				// continues.
				if (!officeHttpPath.trim().equals("")) {
					uploadResult = UploadService.officeContentUpload(officeHttpPath,officeLocalPath);
				} else {
					uploadResult = "ok";
				}

			}
			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				// The chain goes on to the voice upload only when there is a voice path; otherwise
				// it goes straight to the submission.
				if (uploadResult != null&& uploadResult.trim().equals("ok")) {
					if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
						voiceIdeaUpload();
					}else {
						workFlowDeal();
					}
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
    	//并发处理
		BaseExcutor excutor = new BaseExcutor(workTask);
		//3.0及以后版本使用线程池并发执行
    	if (Build.VERSION.SDK_INT >= 11) {
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
    	}
    }
    
    /**
	 * 上传语音意见
	 * */
    private void voiceIdeaUpload(){
    	BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中..."){
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				// Callers reach this only after checking that voiceLocalPath is non-null, so
				// calling trim is not a null risk.
				if (!voiceLocalPath.trim().equals("")) {
					String appId = flowButton.getAppID();
						String appTID = flowButton.getAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appId, appTID, voiceLocalPath);
				}else {
					uploadResult = "ok";
				}
			}
			@Override
			public void success() {
				super.success();
				Configure.PrintLn("回来了哟");
				Configure.PrintLn("uploadResult:" + uploadResult);
				if (uploadResult != null&& uploadResult.trim().equals("ok")) {
					workFlowDeal();
				}else {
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
    	//并发处理
		BaseExcutor excutor = new BaseExcutor(workTask);
		//3.0及以后版本使用线程池并发执行
    	if (Build.VERSION.SDK_INT >= 11) {
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
    	}
    }
	
	/**
	 * 执行审批流程,并将结果显示给用户
	 * */
	private void workFlowDeal(){
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)){
			// Set in doTask only when the server reports success; success reads it to decide
			// whether to close with a result.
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
				//把补充说明存入WorkFlowButton
				if (promptText.getText().toString()!= null&&!promptText.getText().toString().equals("")) {
					flowButton.setPromptContent(promptText.getText().toString());
				}
				//将短信和电话提醒的信息存入流程的下一步
				List<WorkFlowNextStep> nextSteps = stepInfoResult.getWfNextStepList();
				if (nextSteps!=null && nextSteps.size()>0) {
					// Each checkbox state is sent as the string "1" or "0".
					nextSteps.get(0).setSmsFlag(String.valueOf(smsBox.isChecked()?1:0));
					nextSteps.get(0).setCallFlag(String.valueOf(callBox.isChecked()?1:0));
				}else {
					// When no next step exists, a new step carrying only the two flags is added,
					// so the choices still reach the server; a null list is replaced first.
					WorkFlowNextStep nextStep = new WorkFlowNextStep();
					nextStep.setSmsFlag(String.valueOf(smsBox.isChecked()?1:0));
					nextStep.setCallFlag(String.valueOf(callBox.isChecked()?1:0));
					
					if(nextSteps==null){
						nextSteps = new ArrayList<WorkFlowNextStep>();
					}
					nextSteps.add(nextStep);
				}
				stepInfoResult.setWfNextStepList(nextSteps);
				//将下一步信息存入流程的NextStep
				flowButton.setNextStepList(stepInfoResult);
				
				// The MessagesInfo created above is replaced by the server reply, which may be
				// null.
				resultInfo = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
				
				// Only getSuccess equal to 1 counts as success; a null reply or any other value
				// shows the failure toast.
				if (resultInfo != null&&resultInfo.getSuccess()==1) {
					//如果处理成功，就删除之前的流程记录，更新待办列表
					if (dbService==null) {
						dbService = new WorkFlowDBService(WorkFlowCorrectionActivity.this);
					}
					// The local copy of the item is removed by app id, so the to-do list no longer
					// shows it.
					dbService.deleteWorkFlow(flowButton.getAppID());
					dealt = true;
					MainActivity.setWorkLook();
					//广播通知更新待办数量
					sendBroadcast(new Intent(MainActivity.updateNum));
					if (resultInfo.getMes()!=null && !resultInfo.getMes().equals("")) {
						showToast(resultInfo.getMes());
					}else {
						showToast(getString(R.string.wf_dealt_succeed));
					}
				}else {
					showToast(getString(R.string.wf_dealt_fail));
				}
				
				
			}

			@Override
			public void success() {
				super.success();
				// When the submission did not succeed, the screen stays open so the user can save
				// again.
				if (!dealt) {
					return;
				}
				Intent intent = new Intent(WorkFlowCorrectionActivity.this, WorkFlowDetailActivity.class);
				// setResult returns this intent's extras to the caller, here isDelete set to true.
				intent.putExtra("isDelete", true);
				WorkFlowCorrectionActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// When the task itself fails, the app jumps to WorkFlowListActivity, clears the
				// activities above it and closes this screen.
				Intent intent = new Intent(WorkFlowCorrectionActivity.this, WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WorkFlowCorrectionActivity.this.startActivity(intent);
				finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
    	//并发处理
    	//3.0及以后版本使用线程池并发执行
    	if (Build.VERSION.SDK_INT >= 11) {
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
    	}
	}
	
	
	@Override
	protected void onDestroy() {
    	System.out.println(getClass().getName() +"    start destroy");
		//释放内存占用
		if (flowButton != null) {
			flowButton = null;
		}
		if (service != null) {
			service = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (stepInfoResult != null) {
			stepInfoResult = null;
		}
		// The fields are cleared before super.onDestroy is called.
		super.onDestroy();
	}
	
}
