/*
 * Ends a workflow step: it collects distribution recipients, notice recipients, SMS and call flags
 * and an optional prompt text, then submits the workflow button object to WorkFlowService.
 * onCreate binds the views and calls init, which reads the intent extras and turns each next
 * step's accepting users into list rows. Pressing save runs up to three background tasks in a
 * chain, each started from the previous one's success: office body upload, voice opinion upload,
 * then the workflow submission. Row choices are shared with WorkFlowEndAdapter through its static
 * state map, keyed by row index, which onDestroy sets to null.
 */
package com.jh.c6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.adapter.WorkFlowEndAdapter;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WFNextStepListResult;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.entity.WorkFlowNextStep;
import com.jh.c6.entity.WorkFlwoHandleInfo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WorkFlowEndActivity extends BaseActivity {

	private RelativeLayout distriLayout;
	private RelativeLayout noticLayout;
	private Button backButton;
	private Button saveButton;
	/**
	 * Contacts returned by the picker for the distribution button; they replace any distribute
	 * users on flowButton at submit time only when non-empty.
	 */
	private List<WorkFlowFieldInfo> distriContactInfos;//分发人列表
	/**
	 * Contacts picked through the notice button; copied first into noticAcceptList when
	 * submitting.
	 */
	private List<WorkFlowFieldInfo> noticContactInfos;//提示受理列表
	/**
	 * Filled in the same loop and order as userList, so index i here is the same person as adapter
	 * row i; workFlowDeal relies on this pairing.
	 */
	private List<WorkFlowFieldInfo> noticUserList;//提示受理列表
	private List<WorkFlowNextStep> allStepList;
	/**
	 * Final notice list sent with the workflow, rebuilt on every submission.
	 */
	private List<WorkFlowFieldInfo> noticAcceptList;
	/**
	 * One row per (next step, accepting user) pair; this is the adapter's data.
	 */
	private List<WorkFlwoHandleInfo> userList;
	private View distra_line ,notci_line;

	private TextView titleTextView;
	private WorkFlowEndAdapter adapter;
	
	private ListView noticacceptListView;
	private Button distriselectuserButton;
	private CheckBox noticSMSBox;
	private CheckBox noticcallBox;
	private EditText noticContentText;
	private EditText distriacceptText;
	private EditText noticacceptText;
	private Button noticacceptButton;
	private CheckBox distriSMSBox;
	private CheckBox distriCopyBox;
	private WorkFlowButton flowButton;
	
	private String type ="distri";
	/**
	 * Both pickers use request code 10, so onActivityResult tells them apart by this value:
	 * "distri" for distribution, anything else for notice.
	 */
	private String clcikBtntype="";//当前点击的按钮
	/**
	 * A non-blank local office path means the office body must be uploaded before anything else on
	 * save.
	 */
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	private String voiceLocalPath = "";
	private WorkFlowService service;
	private WorkFlowDBService dbService;
	/**
	 * Written by a task's doTask on the worker thread and read in its success callback; only the
	 * trimmed value "ok" lets the chain continue.
	 */
	private String uploadResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_end_layout);
		// With no account id the screen sends the user back to MainActivity, clearing the
		// activities above it, and returns before init so nothing reads the intent extras.
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		// init must come after the lookups above, because it sets the adapter, the listeners and
		// the list height on these views.
		init();
	}
	
	/**
	 * Requires the launching intent to carry extras with a serializable "btnInfo"; the path extras
	 * may be absent and are then null.
	 */
	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
		// officeHttpPath is read only when a local office file exists; otherwise it keeps its
		// empty default.
		if(officeLocalPath != null && !officeLocalPath.trim().equals("")){
			officeHttpPath = bundle.getString("officeHttpPath");
		}
		voiceLocalPath = bundle.getString("voiceLocalPath");
		titleTextView.setText(getString(R.string.wf_end));
		userList = new ArrayList<WorkFlwoHandleInfo>();
		noticUserList = new ArrayList<WorkFlowFieldInfo>();
		 // flowButton.getCallUsers() must be non-null here.
		 allStepList = flowButton.getCallUsers().getStepUser();
		// Flattens steps into rows. Example: steps A with users u1 and u2 and step B with user u3
		// give rows 0 to 2 in userList, and noticUserList holds u1, u2, u3 in the same order.
		if (allStepList != null && allStepList.size() > 0) {//各步骤的受理用户
			for (int i = 0; i < allStepList.size(); i++) {
				List<WorkFlowFieldInfo> stepUserFieldInfos = allStepList.get(i).getAcceptUserInfo();
				if (stepUserFieldInfos != null && stepUserFieldInfos.size()>0) {
					for (int j = 0; j < stepUserFieldInfos.size(); j++) {
						WorkFlwoHandleInfo userFlwoHandleInfos = new WorkFlwoHandleInfo();
						userFlwoHandleInfos.setStepId(allStepList.get(i).getNextStepID());
						userFlwoHandleInfos.setStepName(allStepList.get(i).getNextStepName());
						userFlwoHandleInfos.setUserId(stepUserFieldInfos.get(j).getAppFieldName());
						userFlwoHandleInfos.setUserName(stepUserFieldInfos.get(j).getAppFieldValue());
						userList.add(userFlwoHandleInfos);
						noticUserList.add(stepUserFieldInfos.get(j));
					}
				}
			}
		}else {
			// With no next steps there are no rows, so this notice-user view is hidden.
			findViewById(R.id.wf_end_notciview4).setVisibility(View.GONE);
		}
		adapter = new WorkFlowEndAdapter(userList,this);
		noticacceptListView.setAdapter(adapter);
		// When the call flag is "1", every row is preselected by storing its user id under its row
		// index in the adapter's static state map, and the call box is checked.
		if (flowButton.getCallCheckFlag() != null && flowButton.getCallCheckFlag().equals("1")) {
			noticcallBox.setChecked(true);
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					WorkFlowEndAdapter.state.put(i, userList.get(i).getUserId());
				}
			}
		}
		// Sizes the list to show all its rows; see Utility for how the height is computed.
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(noticacceptListView);		
		handledClickListener();
		//软键盘不自动弹出
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}
	
	/**
	 * Wires the two picker buttons, back, and save.
	 */
	private void handledClickListener() {
		OnClickListener distriSelectListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clcikBtntype="distri";
				Intent intent = new Intent(WorkFlowEndActivity.this, SelectCallReceiverActivity.class);
				if (distriContactInfos == null) {
					distriContactInfos = new LinkedList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow");
				// The current selection is passed to the picker through TmpRefer under "receiver"
				// rather than in the intent, and the picked list is read back under a different
				// key.
				TmpRefer.putValue("receiver", distriContactInfos);
				startActivityForResult(intent,10);
			}
		};
		distriselectuserButton.setOnClickListener(distriSelectListener);
		OnClickListener noticSelectListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clcikBtntype="notic";
				Intent intent = new Intent(WorkFlowEndActivity.this, SelectCallReceiverActivity.class);
				if (noticContactInfos == null) {
					noticContactInfos = new ArrayList<WorkFlowFieldInfo>();
				}
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", noticContactInfos);
				startActivityForResult(intent,10);
			}
		};
		noticacceptButton.setOnClickListener(noticSelectListener);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(backListener);
		OnClickListener saveListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//有正文时先上传正文
				if (officeLocalPath != null 
						&& !officeLocalPath.trim().equals("")) {
					officeUpload();
					return;
				}
				
				//有录音时先上传语音审批意见
				if (voiceLocalPath != null
						&&!voiceLocalPath.equals("")) {
					voiceIdeaUpload();
				}else {
					//正常工作流处理操作
					workFlowDeal();
				}
			}
		};
		saveButton.setOnClickListener(saveListener);
	}
	
	/**
	 * Only RESULT_OK is handled, so a cancelled picker leaves the earlier selection and text
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case Activity.RESULT_OK:
			/**
			 * 输出选中联系人到文本框中
			 */
			if(clcikBtntype.equals("distri")){	
				// The returned list replaces the stored distribution selection, and workFlowDeal
				// later reads that field.
				distriContactInfos = (LinkedList<WorkFlowFieldInfo>)TmpRefer.getValue("conactinfoListfromWork");
				if (distriContactInfos != null && distriContactInfos.size() > 0){
				StringBuffer buffer = new StringBuffer();
				
				String test = "";
				// Above 20 contacts only the first 20 names are shown, followed by "...". Example:
				// 25 picks give "n1,...,n20..."; 3 picks give "n1,n2,n3" once the trailing comma
				// is removed.
				if(distriContactInfos.size() > 20){
					for (int i = 0; i < 20; i++) {
						buffer.append(distriContactInfos.get(i).getAppFieldValue()+",");
					}
					test = buffer.toString();
					test = test.substring(0,test.length()-1);
					test += "...";
				}else{
					for (WorkFlowFieldInfo fieldInfo : distriContactInfos) {
						buffer.append(fieldInfo.getAppFieldValue()+",");
					}
					test = buffer.toString();
					test = test.substring(0,test.length()-1);
				}
				// The text is empty only when a single contact with an empty display value was
				// picked.
				if(test.equals("")){
					distriacceptText.setVisibility(View.GONE);
					distra_line.setVisibility(View.GONE);
				}else{
					distriacceptText.setText(test.toString());
					
					distriacceptText.setVisibility(View.VISIBLE);
					distra_line.setVisibility(View.VISIBLE);
				}
			} else {
				// An empty selection clears the text but leaves its visibility as it was.
				distriacceptText.setText("");
			}
			}else{
				// Same formatting as the distribution branch, applied to the notice field and its
				// divider line.
				noticContactInfos = (LinkedList<WorkFlowFieldInfo>)TmpRefer.getValue("conactinfoListfromWork");
				System.out.println("receiverObjListreceiverObjList<<<<<<<" + (noticContactInfos == null ? 0 : noticContactInfos.size()));
				if (noticContactInfos != null && noticContactInfos.size() > 0){
					StringBuffer buffer = new StringBuffer();
					
					String test = "";
					if(noticContactInfos.size() > 20){
						for (int i = 0; i < 20; i++) {
							buffer.append(noticContactInfos.get(i).getAppFieldValue()+",");
						}
						test = buffer.toString();
						test = test.substring(0,test.length()-1);
						test += "...";
					}else{
						for (WorkFlowFieldInfo fieldInfo : noticContactInfos) {
							buffer.append(fieldInfo.getAppFieldValue()+",");
						}
						test = buffer.toString();
						test = test.substring(0,test.length()-1);
					}
					if(test.equals("")){
						noticacceptText.setVisibility(View.GONE);
						notci_line.setVisibility(View.GONE);
					}else{
						noticacceptText.setText(test);
						
						noticacceptText.setVisibility(View.VISIBLE);
						notci_line.setVisibility(View.VISIBLE);
					}
				} else{
						noticacceptText.setText("");
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 正文上传
	 */
	private void officeUpload(){
		// Runs in the background with a progress message; each outcome either continues the save
		// chain or shows a toast.
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, "正文上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					// An empty office URL counts as success without uploading, so the chain still
					// moves on.
					if(!officeHttpPath.trim().equals("")){
						uploadResult = UploadService.officeContentUpload(
								officeHttpPath, officeLocalPath);
					}else{
						uploadResult = "ok";
					}
						
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// Continues with the voice upload if there is a recording, otherwise goes
					// straight to the submission.
					if(uploadResult != null
							&&uploadResult.trim().equals("ok")){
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
		}
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	/**
	 * 工作流录音审批意见上传
	 */
	private void voiceIdeaUpload(){
		// Second link of the save chain; on "ok" it starts the submission.
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, "语音审批意见上传中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if(!voiceLocalPath.trim().equals("")){
						// The recording is uploaded under the app id and app T id of the workflow
						// button.
						String appId = flowButton.getAppID();
						String appTId = flowButton.getAppTID();
						uploadResult = UploadService.voiceIdeaUpload(
								appId,appTId, voiceLocalPath);
					}else{
						uploadResult = "ok";
					}
						
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					if(uploadResult != null
							&&uploadResult.trim().equals("ok")){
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
		}
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Builds the final request on flowButton and submits it in the background; success and fail
	 * both leave this screen.
	 */
	private void workFlowDeal() {
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set on the worker thread and read in success: true only when the service returns
				// a result whose success code is 1.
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
					if (distriContactInfos != null &&distriContactInfos.size() > 0) {
						flowButton.setDistributeUsers(distriContactInfos);
					}
					// The notice list is cleared and rebuilt, so saving twice does not add
					// duplicates. Order: picked notice contacts first, then the selected step-user
					// rows.
					if (noticAcceptList == null) {
						noticAcceptList = new ArrayList<WorkFlowFieldInfo>();
					}else {
						noticAcceptList.clear();
					}
					if (noticContactInfos != null && noticContactInfos.size() >0) {
						noticAcceptList.addAll(noticContactInfos);
					}
					// A row counts as selected when the static map has a non-null value at its
					// index; the matching user is taken from noticUserList by that same index.
					HashMap<Integer,String> state = WorkFlowEndAdapter.state;							
					for(int i=0 ;i<adapter.getCount();i++){
						if(state.get(i)!= null){
							try{
								noticAcceptList.add(noticUserList.get(i));
							}catch(NullPointerException e){
							}
						}
					}
					// The SMS and copy flags are sent as "true"/"false" strings from
					// String.valueOf(boolean), while the next-step flags below use "1"/"0".
					flowButton.setAppFlag("0");
					flowButton.setSmsTransactFlag(String.valueOf(distriSMSBox.isChecked()));  //短信通知接手人
					flowButton.setCopyFlag(String.valueOf(distriCopyBox.isChecked()));
					
					
					// Three cases: no next-step list builds one with a single step; an empty list
					// gets a new single step; otherwise only the first step's SMS and call flags
					// are updated.
					if (flowButton.getNextStepList() == null) {
						WorkFlowNextStep nextStep = new WorkFlowNextStep();
						nextStep.setSmsFlag(String.valueOf(noticSMSBox.isChecked()?1:0));
						nextStep.setCallFlag(String.valueOf(noticcallBox.isChecked()?1:0));
						List<WorkFlowNextStep> nextSteps = new ArrayList<WorkFlowNextStep>();
						nextSteps.add(nextStep);
						WFNextStepListResult stepListResult = new WFNextStepListResult();
						stepListResult.setWfNextStepList(nextSteps);
						flowButton.setNextStepList(stepListResult);
					}else {
						if (flowButton.getNextStepList().getWfNextStepList() != null 
								&& flowButton.getNextStepList().getWfNextStepList().size() != 0) {
							flowButton.getNextStepList().getWfNextStepList().get(0).setSmsFlag(String
									.valueOf(noticSMSBox.isChecked()?1:0));//短信通知关注人
							flowButton.getNextStepList().getWfNextStepList().get(0).setCallFlag(String
									.valueOf(noticcallBox.isChecked()?1:0));
						}else {
							WorkFlowNextStep nextStep = new WorkFlowNextStep();
							nextStep.setSmsFlag(String.valueOf(noticSMSBox.isChecked()?1:0));
							nextStep.setCallFlag(String.valueOf(noticcallBox.isChecked()?1:0));
							List<WorkFlowNextStep> nextSteps = new ArrayList<WorkFlowNextStep>();
							nextSteps.add(nextStep);
							flowButton.getNextStepList().setWfNextStepList(nextSteps);
						}
					}
				
					// Blank text leaves any prompt content already on flowButton untouched.
					if (noticContentText.getText() != null && !noticContentText.getText().toString().equals("")) {
						flowButton.setPromptContent(noticContentText.getText().toString());
					}
					// The call is made with the session sign from Configure; a null result counts
					// as failure.
					MessagesInfo resultInfo = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
					dealt = resultInfo != null && resultInfo.getSuccess() == 1;

				}

				@Override
				public void success() {
					super.success();
					// success runs when doTask returned without an exception, but the server may
					// still have rejected the request, so dealt decides.
					if (!dealt) {
						showToast(getString(R.string.wf_dealt_fail));
						return;
					}
					showToast(getString(R.string.wf_dealt_succeed));
					// With isNewFlag "0" the user returns to MainActivity. Otherwise the local
					// workflow record is deleted, the main counts are refreshed and broadcast, and
					// the caller receives RESULT_OK with isDelete set to true.
					if(flowButton.getIsNewFlag() != null && flowButton.getIsNewFlag().equals("0")){
						Intent intent = new Intent(WorkFlowEndActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowEndActivity.this);
						}
						dbService.deleteWorkFlow(flowButton.getAppID());
						MainActivity.setWorkLook();
						sendBroadcast(new Intent(MainActivity.updateNum));
						Intent intent = new Intent(WorkFlowEndActivity.this, WorkFlowDetailActivity.class);
						intent.putExtra("isDelete", true);
						setResult(RESULT_OK, intent);
					}
					finish();
				}

				// An exception in doTask also leaves this screen, going to MainActivity or
				// WorkFlowListActivity according to the same isNewFlag test.
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_dealt_fail));
					if(flowButton.getIsNewFlag() != null && flowButton.getIsNewFlag().equals("0")){
					Intent intent = new Intent(WorkFlowEndActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					}else{
						Intent intent = new Intent(WorkFlowEndActivity.this, WorkFlowListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}

			};
		}
		// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the pool
		// instead of queueing it on the default serial executor.
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}


	/**
	 * Drops references, including the adapter's static selection map and the picker's static list,
	 * so choices made on this screen do not stay in class-level fields.
	 */
	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() +"    start destroy");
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
		if (dbService != null) {
			dbService = null;
		}
		if (allStepList != null) {
			allStepList = null;
		}
		if (WorkFlowEndAdapter.state != null) {
			WorkFlowEndAdapter.state = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		
		super.onDestroy();
	}
	
	/**
	 * Uses the enclosing activity's adapter, not the one set on the ListView passed in, and
	 * returns without changes while that adapter is null.
	 */
	public class Utility {  
	    public  void setListViewHeightBasedOnChildren(ListView listView) {   
	          
	        if(adapter == null) {   
	            return ;  
	        }  
	        int totalHeight = 0;  
	        int len = adapter.getCount();

	        
	         for (int i = 0; i <len; i++) {
	            // Each row adds the dimension "forty" plus 5 px. Because += into an int truncates
	            // each sum, a 40.5 px dimension gives 45, then 90, then 135 for three rows.
	            RelativeLayout view = (RelativeLayout) adapter.getView(i, null, listView);
	            /*每个子项按固定高度累加*/  
	            float scale = WorkFlowEndActivity.this.getResources().getDimension(R.dimen.forty)+5 ;
	            totalHeight += scale;
	         }

	         //listView.getDividerHeight()获取子项间分隔符占用的高度  
	         //params.height最后得到整个ListView完整显示需要的高度    
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // Dividers fall only between rows, so there are count minus one of them, clamped at 0
	        // so an empty list gets height 0.
	        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount()-1, 0);  
	        listView.setLayoutParams(params);  
	    }  
	}
}
