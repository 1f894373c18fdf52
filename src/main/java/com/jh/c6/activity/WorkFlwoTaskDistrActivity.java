/*
 * Android screen that hands a workflow task on to chosen receivers. onCreate binds the views and
 * init reads the button object and file paths from the intent extras. The add-user button opens a
 * selector and passes the list through TmpRefer; onActivityResult reads the chosen list back and
 * shows the names. Saving runs up to three background tasks in a fixed order: office content
 * upload, then voice opinion upload, then the workflow deal, each started from the previous task's
 * success(). The tasks share uploadResult, receiverObjList and flowButton, and a completed deal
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
import android.widget.TextView;

import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowDBService;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.LinkedList;
import java.util.List;

public class WorkFlwoTaskDistrActivity extends BaseActivity {
	//定义按钮
	private Button  backButton;//返回
	private Button saveButton;//处理
	private Button adduserButton;//添加接收人按钮
	//定义文本框
	private TextView titleTextView;//标题
	//定义EditText框
	private EditText userText;//接收人框
	private EditText prompText;//提示内容框
	//定义CHeckBOX框
	private CheckBox allowOutBox;//允许跳转
	
	private WorkFlowService service;
	private WorkFlowDBService dbService;
	private WorkFlowButton flowButton; //传过来的工作流的按钮对象	
	private String officeLocalPath="";//office文件的本地路径
	private String officeHttpPath="";//office上传的路径，接口
	/**
	 * 上传正文后文件服务器返回的信息
	 */
	private String uploadResult;
	private String voiceLocalPath="";//语音文件的本地路径
	
	private List<WorkFlowFieldInfo> receiverObjList; 
	private String acceptUsers;//记录接收人
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_taskdistribution_layout);

		// With no account id the user is sent to MainActivity, but finish() does not return from
		// this method, so the views below are still bound and init() still runs.
		if (Configure.getACCOUNTID() ==null || Configure.getACCOUNTID().trim().length()==0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		userText = (EditText) findViewById(R.id.wf_taskdistri_workuser);
		adduserButton = (Button) findViewById(R.id.wf_taskdistri_selectuser);
		prompText = (EditText) findViewById(R.id.wf_taskdistri_promptvalue);
		allowOutBox = (CheckBox) findViewById(R.id.wf_taskdistri_prompt);
		init(); 
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
        // The caller must supply officeLocalPath; officeHttpPath is read only when that path is
        // non-blank, otherwise it keeps its empty default.
        if(!officeLocalPath.trim().equals("")){
        	officeHttpPath = bundle.getString("officeHttpPath");
        }
		voiceLocalPath = bundle.getString("voiceLocalPath");
		titleTextView.setText(getString(R.string.wf_taskdistribution));
		handledClickListener();
	}
	
	private void handledClickListener() {
		//返回
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(backListener);
		//处理
		View.OnClickListener saveListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At least one receiver is required. A non-blank office path starts the chain at
				// the office upload, else a non-empty voice path starts it at the voice upload,
				// else the deal runs directly.
				if (receiverObjList!=null && receiverObjList.size()>0) {
					//判断正文是否需要上传，需要的话值不为空
					if(officeLocalPath != null && !officeLocalPath.trim().equals("")){
						officeUpload();//正文上传
					}else if(voiceLocalPath != null && !voiceLocalPath.equals("")){
						voiceIdeaUpload();//语音审批意见上传
					}else{
						workFlowDeal();
					}
				} else {
					showToast("请先选择分发人");
				}
				
			}
		};
		saveButton.setOnClickListener(saveListener);
		
		//选择分发人
		View.OnClickListener adduserListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is created first so the selector always receives a non-null list under
				// the "receiver" key.
				if (receiverObjList == null) {
					receiverObjList = new LinkedList<WorkFlowFieldInfo>();
				}
				Intent intent = new Intent(WorkFlwoTaskDistrActivity.this, SelectCallReceiverActivity.class);
				intent.putExtra("fromType","workFlow");
				TmpRefer.putValue("receiver", receiverObjList);
				startActivityForResult(intent, 10);
			}
		};
		adduserButton.setOnClickListener(adduserListener);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// The selector's answer comes back under a different TmpRefer key than the one used to
			// send it; a non-OK result leaves the current receivers and text unchanged.
			receiverObjList = (LinkedList<WorkFlowFieldInfo>)TmpRefer.getValue("conactinfoListfromWork");
			if (receiverObjList!= null && receiverObjList.size()>0) {
				StringBuffer buffer = new StringBuffer();

				// Only the display is capped: with 150 receivers the first 100 names are shown
				// followed by "...", while all 150 are still sent in workFlowDeal.
				if (receiverObjList.size()>100) {
					for (int i = 0; i < 100; i++) {
						buffer.append(receiverObjList.get(i).getAppFieldValue()+",");//显示在界面
					}
					acceptUsers = buffer.toString();
					// Each name is appended with a trailing comma, which is cut off here, so
					// receivers "A","B","C" build "A,B,C," and display as "A,B,C".
					acceptUsers = acceptUsers.substring(0, acceptUsers.length()-1);
					acceptUsers = acceptUsers+"...";
				} else {
					for (WorkFlowFieldInfo receiverObj : receiverObjList) {
						buffer.append(receiverObj.getAppFieldValue()+",");
					}
					acceptUsers = buffer.toString();
					acceptUsers = acceptUsers.substring(0, acceptUsers.length()-1);
				}
				userText.setText(acceptUsers);
			}
			break;

		default:
			break;
		}
	}
	
	//正文上传
	private void officeUpload() {
		boolean isTaskRunning = true;
		if (isTaskRunning) {
			BaseTask workTask = new BaseActivityTask(this,"正文上传中...") {

				@Override
				public void prepareTask(Void... param) {
					super.prepareTask(param);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// A blank upload address skips the transfer but stores "ok", so success()
					// still moves the chain on.
					if(!officeHttpPath.trim().equals("")){
						uploadResult = UploadService.officeContentUpload(officeHttpPath,officeLocalPath);
					}else{
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+WorkFlwoTaskDistrActivity.this.uploadResult);
					// Only a trimmed result of exactly "ok" counts as uploaded; anything else,
					// including null, stops the chain with a toast.
					if(uploadResult != null && uploadResult.trim().equals("ok")){
						if(!voiceLocalPath.equals("")){
							voiceIdeaUpload();//语音审批意见上传
						}else{
                          workFlowDeal();
						}
					}else{
						showToast("对不起,正文上传失败");
					}
				}

				@Override
				public void fail(String message) {
					super.fail(message);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, the default AsyncTask executor is serial, so the thread pool is
			// named to keep this task from queueing behind other AsyncTasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
	        } else {  
	        	excutor.execute();
	        } 
		}
	}
	
	//语音审批意见上传
	private void voiceIdeaUpload() {
		boolean isTaskRunning = true;
		if (isTaskRunning) {
			BaseTask workTask = new BaseActivityTask(this,"语音审批意见上传中...") {

				@Override
				public void prepareTask(Void... param) {
					super.prepareTask(param);
				}

				@Override
				public void doTask() throws POAException {
					if(!voiceLocalPath.trim().equals("")){
						// The voice upload is keyed by the application id and task id carried in
						// the button object passed in by the caller.
						String appId = flowButton.getAppID();
						String appTId = flowButton.getAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appId ,appTId ,voiceLocalPath);
					}else{
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+WorkFlwoTaskDistrActivity.this.uploadResult);
					if(uploadResult != null && uploadResult.trim().equals("ok")){
						workFlowDeal();
					}else{
						showToast("对不起,语音审批意见上传失败");
					}
				}

				@Override
				public void fail(String message) {
					super.fail(message);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
	        } else {  
	        	excutor.execute();
	        } 
		}
	}

	private void workFlowDeal() {
		boolean isTaskRunning = true;
		if (isTaskRunning) {
			BaseTask workTask = new BaseActivityTask(this,getString(R.string.wf_dealing)) {
				// Set in doTask and read in success(), which runs whether or not the server
				// accepted the deal.
				private boolean dealt;

				@Override
				public void prepareTask(Void... param) {
					super.prepareTask(param);
				}

				@Override
				public void doTask() throws POAException {
					
					if (service == null) {
						service = new WorkFlowService();
					}
					MessagesInfo flowInfo = new MessagesInfo();
					// The prompt is overwritten only when text was typed; otherwise flowButton
					// keeps whatever prompt content it arrived with.
					if (prompText.getText().toString()!=null && !prompText.getText().toString().equals("")) {
						flowButton.setPromptContent(prompText.getText().toString());
					}
					// The jump flag is sent as the string "true" or "false".
					flowButton.setIsJump(String.valueOf(allowOutBox.isChecked()));//是否允许跳转
					flowButton.setDistributeUsers(receiverObjList);//传接收人
					
					flowInfo = service.WorkFlowDeal(Configure.getSIGN(),flowButton);
					// The server's deal counts as done only when getSuccess() equals 1. The cached
					// record for this appID is then deleted and MainActivity's counts are
					// refreshed by a broadcast.
					if (flowInfo!=null && flowInfo.getSuccess()==1) {
						dealt = true;
						if (dbService==null) {
							dbService = new WorkFlowDBService(WorkFlwoTaskDistrActivity.this);
						}
						dbService.deleteWorkFlow(flowButton.getAppID());//处理完成删除缓存
						MainActivity.setWorkLook();
						Intent intent = new Intent(MainActivity.updateNum);
						sendBroadcast(intent);
						
						// A non-empty server message is shown in place of the standard success
						// text.
						if (flowInfo.getMes()!=null && !flowInfo.getMes().equals("")) {							
							showToast(flowInfo.getMes());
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
					// When the server refused the deal, the screen stays open so the user can
					// retry.
					if (!dealt) {
						return;
					}
					Intent intent = new Intent(WorkFlwoTaskDistrActivity.this,WorkFlowDetailActivity.class);  
					// The caller receives isDelete set to true in the result data; the target
					// class in this intent is never started.
					intent.putExtra("isDelete", true); 
					WorkFlwoTaskDistrActivity.this.setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void fail(String message) {
					super.fail(message);
					// A failed task reopens the workflow list, clearing any activities above it,
					// and closes this screen.
					Intent intent = new Intent(WorkFlwoTaskDistrActivity.this,WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
	        } else {  
	        	excutor.execute();
	        } 
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		// References are dropped and the selector's static list is released so the receivers do
		// not outlive this screen.
		if (flowButton!=null) {
			flowButton = null;
		}
		if (service!=null) {
			service = null;
		}
		if (dbService!=null) {
			dbService = null;
		}
		if (receiverObjList!=null) {
			receiverObjList = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}
}
