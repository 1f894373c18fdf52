/*
 * Lets the user either write an instruction on a diary entry or forward the entry to chosen
 * receivers, depending on the "fromType" extra. init reads the diary extras and, in forward mode,
 * opens SelectCallReceiverActivity at once. onActivityResult takes the chosen receivers back
 * through TmpRefer and shows their names. The submit button runs workFlowDeal on a background
 * task: it sends a DiarySetIdea through JCSDiaryService, writes the returned text into JCSDiaryDB,
 * and hands that text back to the caller in the result Intent.
 */
package com.jh.c6.diary.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.diary.db.JCSDiaryDB;
import com.jh.c6.diary.entity.DiaryIdeaResult;
import com.jh.c6.diary.entity.DiarySetIdea;
import com.jh.c6.diary.webservices.JCSDiaryService;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.activity.WorkFlowListActivity;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.LinkedList;

/**
 * 日志批示
 * */

public class DiaryInstructionActivity extends BaseActivity {

	private EditText ideaEditText, userSelectText;

	private Button backButton, saveButton, userSelectButton;

	private TextView titleTextView;

	private RelativeLayout relativeLayout;

	/**
	 * diaryId, diaryUserCode, fromType and diaryTime come from the launching Intent's extras in
	 * init; userName is not read in the code shown.
	 */
	private String diaryId = "", fromType, userName = "", diaryTime,
			diaryUserCode;

	/**
	 * Stays null until a receiver selection returns with RESULT_OK. It is handed to the selector
	 * under the TmpRefer key "receiver" each time the selector opens.
	 */
	private LinkedList<WorkFlowFieldInfo> receiverObjList;

	// service
	private JCSDiaryService service;
	// db
	private JCSDiaryDB dbService;

	/**
	 * Set in doTask on the background thread and read afterwards in success to build the result
	 * extras.
	 */
	private DiaryIdeaResult ideaResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_instruction_layout);

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		relativeLayout = (RelativeLayout) findViewById(R.id.diary_instru_selectLayout);
		userSelectText = (EditText) findViewById(R.id.diary_instru_workuser);
		userSelectButton = (Button) findViewById(R.id.diary_instru_selectuser);
		ideaEditText = (EditText) findViewById(R.id.diary_instru_appIdea);

		init();
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();

		diaryId = bundle.getString("diaryId");
		diaryUserCode = bundle.getString("diaryUserCode");
		fromType = bundle.getString("fromType");
		diaryTime = bundle.getString("diaryTime");

		// "instruction" hides the receiver-selection layout; any other value gets the forward
		// title and opens the selector straight away.
		if (fromType.equals("instruction")) {

			relativeLayout.setVisibility(View.GONE);
			titleTextView.setText(getString(R.string.diary_instruction));
			saveButton.setText(getString(R.string.submit));

		} else {

			titleTextView.setText(getString(R.string.diary_forward));
			saveButton.setText(getString(R.string.submit));

			Intent it = new Intent(DiaryInstructionActivity.this,
					SelectCallReceiverActivity.class);
			it.putExtra("fromType", "workFlow");
			TmpRefer.putValue("receiver", receiverObjList);
			// The request code 10 is not checked in onActivityResult, which reacts to RESULT_OK
			// alone.
			startActivityForResult(it, 10);
		}

		// 事件设定
		handleClick();
	}

	private void handleClick() {

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		};
		backButton.setOnClickListener(clickListener);

		View.OnClickListener eventListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(DiaryInstructionActivity.this,
						SelectCallReceiverActivity.class);
				it.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", receiverObjList);

				startActivityForResult(it, 10);

			}
		};
		userSelectButton.setOnClickListener(eventListener);

		View.OnClickListener eventListener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only "forWard" demands at least one receiver; the instruction path submits even
				// when the list is null.
				if (fromType.equals("forWard")) {
					if (receiverObjList == null || receiverObjList.isEmpty()) {
						showToast("请选择接收人");
					} else {
						workFlowDeal();
					}
				} else {

					workFlowDeal();
				}

			}
		};
		saveButton.setOnClickListener(eventListener2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled selection leaves the previous list and the shown names unchanged.
		if (resultCode == RESULT_OK) {
			// 取回选择的接收人，显示其名称
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer
					.getValue("conactinfoListfromWork");
			if (receiverObjList != null && receiverObjList.size() > 0) {
				StringBuffer buffer = new StringBuffer();
				Log.v("22222222", receiverObjList.size() + "");
				String userNameStr = null;
				// With more than 100 receivers, only the first 100 names are shown, followed by
				// "..."; the substring drops the trailing comma, so names A, B, C become "A,B,C".
				if (receiverObjList.size() > 100) {
					for (int i = 0; i < 100; i++) {
						buffer.append(receiverObjList.get(i).getAppFieldValue()
								+ ",");
					}
					userNameStr = buffer.toString();
					userNameStr = userNameStr.substring(0,
							userNameStr.length() - 1);
					userNameStr = userNameStr + "...";

				} else {
					for (WorkFlowFieldInfo fieldInfo : receiverObjList) {
						buffer.append(fieldInfo.getAppFieldValue() + ",");
						Log.v("11111111111", fieldInfo.getAppFieldValue());
					}
					userNameStr = buffer.toString();
					userNameStr = userNameStr.substring(0,
							userNameStr.length() - 1);
				}

				userSelectText.setText(userNameStr);

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {

		if (true) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_dealing)) {

				@Override
				public void prepareTask(Void... params) {

					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {

					DiarySetIdea diaryIdea = new DiarySetIdea();
					diaryIdea.setAcceptUserList(receiverObjList);
					diaryIdea.setDiaryId(diaryId);

					// Empty or missing input is sent as an empty string instead of null.
					if (ideaEditText.getText() == null
							|| ideaEditText.getText().toString().equals("")) {
						diaryIdea.setIdeaContent("");
					} else {
						diaryIdea.setIdeaContent(ideaEditText.getText()
								.toString());
					}
					diaryIdea.setIdeaType(fromType);
					diaryIdea.setDiaryUserCode(diaryUserCode);
					diaryIdea.setDiaryTime(diaryTime);

					if (service == null) {
						service = new JCSDiaryService();
					}

					// Configure.getSIGN() supplies the client signature for the call. A null
					// result skips the local database update, but success still runs.
					ideaResult = service.setIdeaToDiary(Configure.getSIGN(),
							diaryIdea);

					// 批示成功,更新本地数据库
					if (ideaResult != null) {
						// Forwarding stores the returned forward text (dTurn) against dId, and
						// instruction stores the idea text (dIdea), so the local diary row mirrors
						// the server.
						dbService = new JCSDiaryDB();
						// 转发，更新转发数据
						if (fromType.equals("forWard")) {
							dbService.updateDiaryTrunIdea(
									DiaryInstructionActivity.this.getApplicationContext(),
									ideaResult.getdId(),
									ideaResult.getdTurn());
						} else {
							// 批示，更新批示数据
							dbService.updateDiaryIdea(DiaryInstructionActivity.this.getApplicationContext(),
									ideaResult.getdId(),
									ideaResult.getdIdea());
						}
					}
				}

				@Override
				public void success() {

					super.success();

					Intent intent = new Intent(
							DiaryInstructionActivity.this,
							WorkFlowListActivity.class);

					// "idea" and "trunIdea" fall back to empty strings, so the caller never reads
					// null extras, even when ideaResult is null.
					if (ideaResult != null && ideaResult.getdIdea() != null
							&& !ideaResult.getdIdea().equals("")) {
						intent.putExtra("idea", ideaResult.getdIdea());
					} else {
						intent.putExtra("idea", "");
					}
					if (ideaResult != null && ideaResult.getdTurn() != null
							&& !ideaResult.getdTurn().equals("")) {
						intent.putExtra("trunIdea", ideaResult.getdTurn());
					} else {
						intent.putExtra("trunIdea", "");
					}

					DiaryInstructionActivity.this.setResult(RESULT_OK, intent);

					if (fromType.equals("instruction")) {
						DiaryInstructionActivity.this.showToast("批示成功");
					} else {
						DiaryInstructionActivity.this.showToast("转发成功");
					}
					DiaryInstructionActivity.this.finish();

				}

				// Failure closes the screen without calling setResult, so the caller receives the
				// default RESULT_CANCELED.
				@Override
				public void fail(String errorMessage) {

					super.fail(errorMessage);

					DiaryInstructionActivity.this.finish();

				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, AsyncTask runs serially by default; the thread-pool executor lets
			// this task run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

		return;
	}

	/**
	 * Drops the held references, then releases SelectCallReceiverActivity's static list before the
	 * base class destroys the activity.
	 */
	@Override
	protected void onDestroy() {
		System.out
				.println(getClass().getName() + "    start destroy");
		if (service != null) {
			service = null;
		}
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		if (ideaResult != null) {
			ideaResult = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}

}
