/*
 * An Android screen where the user picks distribution recipients for a workflow step that is not
 * the last one, optionally edits the reminder text and the forward-allowed flag, and then submits.
 * Save runs background tasks in a chain: the office document upload runs if a local document path
 * exists, then the voice opinion upload runs if a voice path exists, then the workflow deal call
 * runs. Each upload starts the next stage only when its result string is "ok", and all of them
 * share the uploadResult field. The recipient list reaches and returns from
 * SelectCallReceiverActivity through TmpRefer, and is held in receiverObjList until submission.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.LinkedList;
import java.util.List;

/**
 * 审批所选按钮不是最后结点时页面
 * 
 */
public class WorkFlwoTaskDistrActivity extends BaseActivity {

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private EditText userText;
	private EditText prompText;
	private CheckBox allowOutBox;
	private Button adduserButton;
	/** 待办Service **/
	private WorkFlowService service;
	/** 存储按钮所有信息 **/
	private WorkFlowButton flowButton;
	private List<WorkFlowFieldInfo> receiverObjList;
	private String acceptUsers;
	private String uploadResult;
	/** 正文本地路径 **/
	private String officeLocalPath = "";
	/** 正文网路路径 **/
	private String officeHttpPath = "";
	/** 语音审批路径 **/
	private String voiceLocalPath = "";
	/** 待办数据库操作对象 **/
	private WorkFlowDBService dbService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_taskdistribution_layout);

		// Without an account id the user is sent back to MainActivity with CLEAR_TOP, and this
		// activity finishes; the return skips the view lookup and init, which would otherwise run
		// on a screen that is closing.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			// 跳到到登录页
			Intent intent = new Intent(this, MainActivity.class);
			// 清除该页面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		userText = (EditText) findViewById(R.id.wf_taskdistri_workuser);
		adduserButton = (Button) findViewById(R.id.wf_taskdistri_selectuser);
		prompText = (EditText) findViewById(R.id.wf_taskdistri_promptvalue);
		allowOutBox = (CheckBox) findViewById(R.id.wf_taskdistri_prompt);

		// init must come after the findViewById calls, because it sets the title and attaches
		// listeners to those views.
		init();
	}

	@Override
	public void init() {
		// The caller must supply btnInfo and officeLocalPath extras; trim() is called on
		// officeLocalPath directly, so that extra cannot be absent.
		Bundle baBundle = getIntent().getExtras();
		flowButton = (WorkFlowButton) baBundle.getSerializable("btnInfo");
		officeLocalPath = baBundle.getString("officeLocalPath");
		// officeHttpPath is read only when a local document path is given; otherwise it stays ""
		// and the office upload stage reports "ok" without uploading.
		if (!officeLocalPath.trim().equals("")) {
			officeHttpPath = baBundle.getString("officeHttpPath");
		}
		voiceLocalPath = baBundle.getString("voiceLocalPath");

		titleTextView.setText(getString(R.string.wf_taskdistribution));

		// 处理页面元素的点击事件
		handledClickListener();
	}

	private void handledClickListener() {

		OnClickListener backButtonLis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(backButtonLis);

		OnClickListener saveButtonLis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// receiverObjList stays null until the add-user button is first pressed. After
				// that it is non-null even if nothing is selected, so it must also be non-empty.
				if (receiverObjList != null && receiverObjList.size() > 0) {
					// The order is fixed: document first, then voice, then the deal; each upload's
					// success callback continues from the point reached here.
					if (officeLocalPath != null
							&& !officeLocalPath.trim().equals("")) {
						officeUpload();
					} else if (voiceLocalPath != null
							&& !voiceLocalPath.equals("")) {// 有音频,才上传否则继续正常流程
						voiceIdeaUpload();
					} else {
						workFlowDeal();
					}
				} else {
					showToast("请先选择分发人");
				}
			}
		};
		saveButton.setOnClickListener(saveButtonLis);

		OnClickListener addUserLis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is created lazily and handed to the picker under the key "receiver", so
				// the picker can start from the current selection.
				if (receiverObjList == null) {
					receiverObjList = new LinkedList<WorkFlowFieldInfo>();
				}
				Intent intent = new Intent(WorkFlwoTaskDistrActivity.this,
						SelectCallReceiverActivity.class);
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", receiverObjList);
				// Request code 10 is not checked in onActivityResult; any OK result is treated as
				// a recipient selection.
				startActivityForResult(intent, 10);
			}
		};
		adduserButton.setOnClickListener(addUserLis);

	}

	/**
	 * 处理跳转处理后返回的数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The returned list replaces receiverObjList outright, so a null or empty result
			// clears the selection used by save, while the text field keeps its old text.
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer
					.getValue("conactinfoListfromWork");
			if (receiverObjList != null && receiverObjList.size() > 0) {
				StringBuffer strBuffer = new StringBuffer();
				// Only the displayed text is capped: with 150 recipients the first 100 values are
				// joined by commas and "..." is appended, while 3 recipients give "a,b,c". The
				// substring drops the trailing comma in both branches, and the full list still
				// goes to the server.
				if (receiverObjList.size() > 100) {
					for (int i = 0; i < 100; i++) {
						strBuffer.append(receiverObjList.get(i)
								.getAppFieldValue() + ",");
					}
					acceptUsers = strBuffer.toString();
					acceptUsers = acceptUsers.substring(0,
							acceptUsers.length() - 1);
					acceptUsers = acceptUsers + "...";
				} else {
					for (WorkFlowFieldInfo work : receiverObjList) {
						strBuffer.append(work.getAppFieldValue() + ",");
					}
					acceptUsers = strBuffer.toString();
					acceptUsers = acceptUsers.substring(0,
							acceptUsers.length() - 1);
				}

				userText.setText(acceptUsers);
			}
		}
	}

	/**
	 * 正文上传，没有上传数据就直接上传其他信息
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {
		// doTask stores its outcome in the shared uploadResult field, and success reads it
		// afterwards to decide whether the chain continues.
		BaseTask workFlowDealT = new BaseActivityTask(this, "正文上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				Configure.PrintLn("开始伤处了哟");
				// A blank web path counts as nothing to upload and is treated as "ok", so the
				// chain still moves on.
				if (!officeHttpPath.trim().equals("")) {
					// 上传正文，开始数据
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
				// On "ok" this follows the same voice-or-deal branch as the save handler; any
				// other result stops the chain with a toast.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
					if (voiceLocalPath != null && !voiceLocalPath.equals("")) {// 有音频,才上传否则继续正常流程
						voiceIdeaUpload();
					} else {
						workFlowDeal();
					}
				} else {
					WorkFlwoTaskDistrActivity.this.showToast("对不起,正文上传失败");
				}
			}

			@Override
			public void fail(String error) {
				super.fail(error);
				Configure.PrintLn("正文上传失败");
				WorkFlwoTaskDistrActivity.this.showToast("对不起,正文上传失败");
			}
		};

		BaseExcutor excutor = new BaseExcutor(workFlowDealT);
		// From HONEYCOMB on, the task runs on AsyncTask.THREAD_POOL_EXECUTOR so it can run in
		// parallel; older versions use execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			excutor.execute(new Void[0]);
		}
	}

	/**
	 * 上传语音批复
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {
		BaseTask workFlowDealT = new BaseActivityTask(this, "语音审批意见上传中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				// A blank voice path is treated as "ok". Both callers check voiceLocalPath for
				// null before this stage runs.
				if (!voiceLocalPath.trim().equals("")) {
					// The voice opinion is uploaded under the button's AppID and AppTID.
					// 上传语音审批意见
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
				// Only a trimmed result of exactly "ok" starts the workflow deal.
				if (uploadResult != null && uploadResult.trim().equals("ok")) {
					workFlowDeal();
				} else {
					WorkFlwoTaskDistrActivity.this.showToast("对不起,语音审批意见上传失败");
				}
			}

			@Override
			public void fail(String error) {
				super.fail(error);
				Configure.PrintLn("正文上传失败");
				WorkFlwoTaskDistrActivity.this.showToast("对不起,正文上传失败");
			}
		};

		BaseExcutor excutor = new BaseExcutor(workFlowDealT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			excutor.execute(new Void[0]);
		}
	}

	/**
	 * 任务分配的处理
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {
		// 请求任务
		BaseTask workFlowDealT = new BaseActivityTask(
				WorkFlwoTaskDistrActivity.this, getString(R.string.wf_dealing)) {
			// This is set only when the server reports success; success() reads it, so after a
			// rejected deal the screen stays open and the user can retry.
			private boolean dealt;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new WorkFlowService();
				}
				MessagesInfo mesInfo = new MessagesInfo();
				// 更改提醒
				if (prompText.getText().toString() != null
						&& !prompText.getText().toString().equals("")) {
					flowButton.setPromptContent(prompText.getText().toString());
				}
				// 更改是否允许转交
				flowButton.setIsJump(String.valueOf(allowOutBox.isChecked()));
				// 填充分发人信息
				flowButton.setDistributeUsers(receiverObjList);

				// getSuccess() == 1 is the only success case. The local record is then deleted by
				// AppID, and the to-do count broadcast is sent only when the template preference
				// is "wfToDo".
				mesInfo = service.WorkFlowDeal(Configure.getSIGN(), flowButton);
				if (mesInfo != null && mesInfo.getSuccess() == 1) {
					dealt = true;
					if (dbService == null) {
						dbService = new WorkFlowDBService(
								WorkFlwoTaskDistrActivity.this);
					}
					dbService.deleteWorkFlow(flowButton.getAppID());
					// 如果是待办会发送广播更新数字
					if (Configure.getTemplateIdPf(WorkFlwoTaskDistrActivity.this)
							.equals("wfToDo")) {
						// 给已办已阅一个标志
						MainActivity.setWorkLook();
						// 发送广播更新待办列表数字
						sendBroadcast(new Intent(MainActivity.updateNum));
					}
					// 判别是否执行成功，进行提示
					if (mesInfo.getMes() != null && !mesInfo.getMes().equals("")) {
						// A non-empty message from the server takes priority over the generic
						// success string.
						showToast(mesInfo.getMes());// 服务端返回的提示信息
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
				// This Intent only carries result data: isDelete=true tells the calling screen
				// that the item was handled, and the class set on it starts nothing.
				Intent intent = new Intent();
				intent.setClass(WorkFlwoTaskDistrActivity.this,
						WorkFlowDetailActivity.class);
				intent.putExtra("isDelete", true);
				WorkFlwoTaskDistrActivity.this.setResult(Activity.RESULT_OK,
						intent);
				WorkFlwoTaskDistrActivity.this.finish();
			}

			@Override
			public void fail(String error) {
				// When the task fails, the user returns to WorkFlowListActivity with CLEAR_TOP,
				// which removes the activities above it, and this screen finishes.
				super.fail(error);
				// 跳转到待办页面
				Intent intent = new Intent();
				intent.setClass(WorkFlwoTaskDistrActivity.this,
						WorkFlowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				WorkFlwoTaskDistrActivity.this.finish();
			}

		};
		BaseExcutor excutor = new BaseExcutor(workFlowDealT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			excutor.execute(new Void[0]);
		}
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// The fields are set to null so that the button, services and list are no longer
		// referenced once the activity is destroyed.
		System.out.println(getClass().getName()+"    start destroy");
		if(flowButton != null){
			flowButton = null;
		}
		if(service != null){
			service = null;
		}
		if(dbService != null){
			dbService = null;
		}
		if(receiverObjList != null){
			receiverObjList = null;
		}
		//清除静态变量
		SelectCallReceiverActivity.releaseStaticList();
		// The picker's static recipient list is released before super.onDestroy, so the next
		// selection does not start from this screen's recipients.
		super.onDestroy();
	}

}
