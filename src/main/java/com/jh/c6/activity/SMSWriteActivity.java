/*
 * Composes and sends an SMS to one or more recipients, showing each recipient in the recipient
 * field as an image chip laid over its text token. Recipients come from four sources: the
 * launching intent's extras, a contact picker whose result returns through TmpRefer under the key
 * "receiver", autocomplete over the application's contact list, or hand typing that the text
 * watcher turns into a chip once a comma follows it. The send button checks both fields, then
 * smsSend builds ReceiverInfo objects and hands them with the body to ContactService on a
 * background task. It parses them from the recipient text, or reads receiverObjList directly when
 * more than 50 were picked. isAllSelect and receiverObjList are shared by the picker result, the
 * picker launch and the send path.
 */
package com.jh.c6.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.adapter.SMSAutoAdapter;
import com.jh.c6.entity.AssociateInfo;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.ReceiverInfo;
import com.jh.c6.entity.SmsSendInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.service.GetLocallocalContacsService;
import com.jh.c6.service.LocationService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信发送界面
 * 
 * 
 */
public class SMSWriteActivity extends BaseActivity {

	private Button backButton, getCallButton, addCallButton, addAcceptUserButton,
			sendButton,saveButton;
	private TextView titleTextView;
	private EditText smsContentText;
	private ContactService service;
	private MultiAutoCompleteTextView acceptTextView;
	/**
	 * Rebuilt on every send; success reads it to tell whether any recipient was parsed.
	 */
	private List<ReceiverInfo> acceptUserList;
	/**
	 * Last list returned by the contact picker; send and the picker launch read it directly only
	 * while isAllSelect holds.
	 */
	private List<AssociateInfo> receiverObjList;
	private SmsSendInfo sendInfo;
	private RelativeLayout callLayout;
	private List<String> autoStrings;
	private ContactDBService dbService;
	private BroadcastReceiver receiver;
	private SMSAutoAdapter autoAdapter;
	/**
	 * Application-wide contact list backing autocomplete; it can be null or empty while contacts
	 * are still loading.
	 */
	private LinkedList<ContactInfoNew> contactList;
	/**
	 * Screen density, passed to every chip and to the autocomplete adapter; stays 1 until onCreate
	 * reads the display metrics.
	 */
	private float hightResolution = 1;
	/**
	 * Set when the picker returned more than 50 recipients, so the field holds only part of the
	 * list and cannot be parsed for sending.
	 */
	private boolean isAllSelect = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smswritelayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		getCallButton = (Button) findViewById(R.id.sms_down_btn);
		addCallButton = (Button) findViewById(R.id.sms_add_callbtn);
		addAcceptUserButton = (Button) findViewById(R.id.smswrite_acceptadd);
		sendButton = (Button) findViewById(R.id.sms_send_btn);
		callLayout = (RelativeLayout) findViewById(R.id.sms_function_eara);
		smsContentText = (EditText) findViewById(R.id.sms_content);
		acceptTextView = (MultiAutoCompleteTextView) findViewById(R.id.smswrite_acceptvalue);
		Display display = SMSWriteActivity.this.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		hightResolution = outMetrics.density;
		contactList = ((LocationService) getApplication()).getContactList(this);
		// The contacts may still be loading. The broadcast announcing they are done refreshes
		// contactList and attaches autocomplete if it is not attached yet.
		if (contactList==null||contactList.isEmpty()) {
			receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					contactList = ((LocationService) getApplication()).getContactList(SMSWriteActivity.this);
					if (autoAdapter == null && contactList != null && contactList.size() > 0) {
						autoAdapter = new SMSAutoAdapter(
								SMSWriteActivity.this, R.id.smswrite_acceptvalue,contactList,acceptTextView,hightResolution);
						acceptTextView.setAdapter(autoAdapter);
						autoAdapter.getFilter();
					}
				}
			};
			IntentFilter filter = new IntentFilter(GetLocallocalContacsService.GETCONTACTS_HASDONE);
			// Registered only when contacts were missing at creation; onDestroy unregisters only
			// when this receiver exists, matching that condition.
			registerReceiver(receiver, filter);
		}
		// Autocomplete is attached here when contacts were already available at creation.
		if (contactList != null && contactList.size() > 0) {
			autoAdapter = new SMSAutoAdapter(
					SMSWriteActivity.this, R.id.smswrite_acceptvalue,contactList,acceptTextView,hightResolution);
			acceptTextView.setAdapter(autoAdapter);
			autoAdapter.getFilter();
		}
		// Comma tokens match the comma separation that the watcher, the picker launch and smsSend
		// all split on.
		acceptTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		init();
	}

	@Override
	public void init() {
		titleTextView.setText(getString(R.string.smssendtitle));
		saveButton.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra holds one contact as comma-separated values, and only exactly six values
			// are accepted.
			String contectString = bundle.getString("NameNicknameMobileIdTagDepatid");
			if (contectString != null && !contectString.trim().equals("")) {
				String call = null;
				String[] val = contectString.split(",");
				if (val != null && val.length == 6) {
					// The initial recipient chip goes at the very start of the empty field.
					int start = 0;
					// The shown call falls back to the first value when the second is null, the
					// text "null" in any case, or blank; for "a,,b,c,d,e" the call is "a".
					if(val[1] == null
							|| val[1].toLowerCase().equals("null")
							|| val[1].trim().equals("")){
						call = val[0];
					}else{
						call = val[1];
					}
					// Values are passed as the fourth, first, chosen call, third, fifth and sixth,
					// the same order onActivityResult uses for id, name, call, tel, type and
					// department.
					BmpTextView view = new BmpTextView(R.drawable.smsacceptbackground, val[3],val[0],call, val[2],val[4],val[5],this);
					view.setPaint(acceptTextView.getPaint(), hightResolution);
					acceptTextView.getText().insert(start,view.getText().toString());
					acceptTextView
							.getText()
							.setSpan(
									new ImageSpan(view
											.getDrawable()),
									start,
									view.getText()
											.toString().length()
											+ start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// Runs after the initial chip is inserted, so the watcher attached at its end does not
		// react to that insert.
		clickListenter();
	}

	private void clickListenter() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addCallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smsContentText.getText().toString();
				// The send checks look for "@称呼" in the body, so this salutation chip is what
				// marks a message as personalised.
				BmpTextView view = new BmpTextView(R.drawable.callflagbackground, null, "称呼", "称呼", null, null, null, SMSWriteActivity.this);
				view.setPaint(smsContentText.getPaint(), hightResolution);
				int callCursorPositon = 0;
				// getSelectionStart returns -1 when there is no selection, so insertion falls back
				// to the start of the body.
				if(smsContentText.getSelectionStart() < 0){
					callCursorPositon = 0;
				}else{
					callCursorPositon = smsContentText.getSelectionStart();
				}
				smsContentText.getText().insert(callCursorPositon,view.getText().toString());
				ImageSpan imageSpan = new ImageSpan(view.getDrawable());
				smsContentText.getText().setSpan(imageSpan, callCursorPositon,view.getText().toString().length() + callCursorPositon, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
		});
		getCallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callLayout.getVisibility() == View.GONE) {
					callLayout.setVisibility(View.VISIBLE);
				} else {
					callLayout.setVisibility(View.GONE);
				}
			}
		});
		// Tapping the body hides the salutation panel that getCallButton toggles.
		smsContentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callLayout.getVisibility() == View.VISIBLE) {
					callLayout.setVisibility(View.GONE);
				}
			}
		});
		addAcceptUserButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int update = Configure.getUpdateContactPf(SMSWriteActivity.this);
				int status = Configure.getDownStatusPf(SMSWriteActivity.this);
				// The picker opens only when the update flag is not 1 and the download status is
				// not DOWNLOAD; otherwise the user is told contacts are still downloading.
				if (update != 1 && status != ToGetContactService.DOWNLOAD) {
					Intent intentSelect = new Intent(
							SMSWriteActivity.this,
							ContactSelectActivity.class);
					List<AssociateInfo> getReceiverList = new ArrayList<AssociateInfo>();
					String getContent = acceptTextView.getText().toString();
					if (getContent != null
							&& !getContent.trim().equals("")) {
						// In locked mode the field shows a truncated list, so the full picked list
						// is handed to the picker instead.
						if (isAllSelect) {
							if (receiverObjList != null
									&& receiverObjList.size() > 0) {
								getReceiverList.addAll(receiverObjList);
							}
						} else {
							// Each comma token containing "@" is read from after its last "@" and
							// split on "-"; "x@u1-Ann-Ms Ann-555-1-d9" gives id u1, name Ann, call
							// Ms Ann, tel 555, type 1, dept d9, while five fields give an empty
							// dept.
							String[] sContent = getContent.split(",");
							if (sContent != null) {
								for (int i = 0; i < sContent.length; i++) {
									if (sContent[i].indexOf("@") > -1) {
										String content = sContent[i].substring(sContent[i].lastIndexOf("@"));
										content = content.replace("@", "");
										String[] val = content.split("-");
										if (val != null
												&& (val.length == 6 || val.length == 5)) {
											AssociateInfo associateInfo = new AssociateInfo();
											associateInfo.setUserId(val[0]);
											associateInfo.setUserName(val[1]);
											associateInfo.setUserCall(val[2]);
											associateInfo.setUserTel(val[3]);
											associateInfo.setUserType(val[4]);
											if(val.length == 6){
												associateInfo.setDeptId(val[5]);
											}else{
												associateInfo.setDeptId("");
											}
											getReceiverList.add(associateInfo);
										}
									}
								}
							}
						}
					}
					// The preselection travels through TmpRefer under "receiver"; onActivityResult
					// reads the same key back.
					TmpRefer.putValue("receiver", getReceiverList);
					intentSelect.putExtra("fromSMS", true);
					startActivityForResult(intentSelect, 10);
				} else {
					showToast("联系人正在下载,请稍后再试");
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs a non-empty recipient field and a body that is still non-blank
				// after every "@称呼," placeholder is removed, so a body holding only salutation
				// chips is rejected.
				if (acceptTextView.getText() == null
						|| acceptTextView.getText().toString().equals("")) {
					showToast(getString(R.string.smsnoaccept));
				} else {
					if (smsContentText.getText() == null
							|| smsContentText.getText().toString().trim().equals("")
							|| smsContentText.getText().toString().replaceAll("@称呼,", "").trim().equals("")) {
						showToast(getString(R.string.smsnocontent));
					} else {
						smsSend();
					}
				}
			}
		});
		acceptTextView.addTextChangedListener(watcher);
	}
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = s.toString();
			Pattern p = Pattern.compile("@[^,]*,");
			Matcher m = p.matcher(content);
			content = m.replaceAll("");
			if (content.length() > 0) {
				if (content.indexOf(",") > -1
						&& !content.equals(",")) {
					int endcursorSelect = 0;
					if (acceptTextView.getSelectionStart() < 0) {
						endcursorSelect = 0;
					} else {
						endcursorSelect = acceptTextView.getSelectionStart();
					}
					// For field "@a-b-c-d-1-e,bob," with the cursor at 17, the text before the
					// comma is "@a-b-c-d-1-e,bob"; its last comma is at 12, so start is 13 and the
					// typed name is "bob".
					String getContentValue = acceptTextView.getText().toString();
					getContentValue = getContentValue.substring(0, endcursorSelect == 0 ? 0 : endcursorSelect - 1);
					int startcursorSelect = getContentValue.lastIndexOf(",") < 0 ? 0 : getContentValue.lastIndexOf(",") + 1;
					getContentValue = getContentValue.substring(startcursorSelect, endcursorSelect - 1);
					// The typed text serves as id, name and tel, with type "5" and empty call and
					// dept.
					BmpTextView view = new BmpTextView(R.drawable.smsacceptbackground, getContentValue,getContentValue,"", getContentValue,"5","",SMSWriteActivity.this);
					view.setPaint(acceptTextView.getPaint(), hightResolution);
					// The replaced range includes the trailing comma, so the chip text takes the
					// place of both the typed name and its comma.
					acceptTextView.getText().replace(startcursorSelect, endcursorSelect,view.getText().toString());
					acceptTextView.getText().setSpan(new ImageSpan(view.getDrawable()), startcursorSelect,startcursorSelect - 1 + view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result, including a cancelled picker, and rebuilds the field from whatever
		// TmpRefer holds under "receiver".
		receiverObjList = (ArrayList<AssociateInfo>) TmpRefer.getValue("receiver");
		acceptTextView.setText("");
		if (receiverObjList != null && receiverObjList.size() > 0) {
			int listNum = 0;
			// Above 50 recipients only the first 50 chips are drawn, and the field is made
			// unfocusable so its text cannot be edited out of step with receiverObjList.
			if (receiverObjList.size() > 50) {
				listNum = 50;
				acceptTextView.setFocusable(false);// 设置收件人为不可编辑状态
				acceptTextView.setFocusableInTouchMode(false);
				isAllSelect = true;
			} else {
				listNum = receiverObjList.size();
				acceptTextView.setFocusable(true);
				acceptTextView.setFocusableInTouchMode(true);
				isAllSelect = false;
			}
			for (int i = 0; i < listNum; i++) {
				int strLenth = 0;
				// Each chip is inserted at the current cursor, or at position 0 when there is no
				// selection.
				if(acceptTextView.getSelectionStart() < 0){
					strLenth = 0;
				}else{
					strLenth = acceptTextView.getSelectionStart();
				}
				String userTypeString = receiverObjList.get(i).getUserType() + "";
				String userId = receiverObjList.get(i).getUserId();
				String name = receiverObjList.get(i).getUserName();
				String tel = receiverObjList.get(i).getUserTel();
				String userCall = receiverObjList.get(i).getUserCall();
				String deptId = receiverObjList.get(i).getDeptId();
				// For entries of any type other than "5", a blank call falls back to the name;
				// type 5 entries keep their call as given.
				if (!userTypeString.equals("5")) {
					if (userCall == null || userCall.trim().equals("")) {
						userCall = name;
					}
				}
				BmpTextView view = new BmpTextView(R.drawable.smsacceptbackground, userId, name ,userCall, tel,userTypeString,deptId, this);
				view.setPaint(acceptTextView.getPaint(), hightResolution);
				acceptTextView.getText().insert(strLenth,view.getText().toString());
				acceptTextView.getText().setSpan(new ImageSpan(view.getDrawable()), strLenth,view.getText().toString().length() + strLenth - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (receiverObjList.size() > 50) {
				int cursorPostion = 0;
				if(acceptTextView.getSelectionStart() < 0){
					cursorPostion = 0;
				}else{
					cursorPostion = acceptTextView.getSelectionStart();
				}
				// The "....." marker shows that the list was cut at 50.
				acceptTextView.getText().insert(cursorPostion,".....");
			}
		}
	}
	private void smsSend() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				@Override
				public void doTask() throws POAException {
					// acceptUserList is cleared rather than replaced, so a repeated send does not
					// carry recipients from an earlier attempt.
					sendInfo = new SmsSendInfo();
					if (acceptUserList != null) {
						acceptUserList.clear();
					} else {
						acceptUserList = new ArrayList<ReceiverInfo>();
					}
					// Locked mode sends to every picked recipient, not just the 50 shown.
					if (isAllSelect) {
						if (receiverObjList != null) {
							for (AssociateInfo obj : receiverObjList) {
								String tel = obj.getUserTel();
								ReceiverInfo rinfo = new ReceiverInfo();
								rinfo.setReceiverName(obj.getUserName());
								rinfo.setReceiverCall(obj.getUserCall());
								rinfo.setReceiverTel(tel);
								acceptUserList.add(rinfo);
							}
						}
					} else {
						// Uses the same token parsing as the picker launch, but keeps only the
						// name, call and tel fields.
						String[] sContent = acceptTextView.getText().toString().split(",");
						if (sContent != null) {
							for (int i = 0; i < sContent.length; i++) {
								if (sContent[i].indexOf("@") > -1) {
									String content = sContent[i].substring(sContent[i].lastIndexOf("@"));
									content = content.replace("@", "");
									String[] val = content.split("-");
									// Six-field entries and hand-typed five-field entries become
									// receivers. If nothing parses, nothing is sent.
									if (val != null && (val.length == 6 || val.length == 5)) {
										ReceiverInfo receiverInfo = new ReceiverInfo();
										receiverInfo.setReceiverName(val[1]);
										receiverInfo.setReceiverCall(val[2]);
										receiverInfo.setReceiverTel(val[3]);
										acceptUserList.add(receiverInfo);
									}
								}
							}
						}
					}
					
					// With no parsed recipients the service is not called and doTask still
					// completes normally, so success reports the problem.
					if (acceptUserList.size() > 0) {
						sendInfo.setSmsReceiver(acceptUserList);
						sendInfo.setSmsContent(smsContentText.getText().toString());
						// hasCall is 1 when the body contains the salutation marker inserted by
						// addCallButton, otherwise 0.
						if (smsContentText.getText().toString().indexOf("@称呼") > -1) {
							sendInfo.setHasCall(1);
						}else{
							sendInfo.setHasCall(0);
						}
						service = new ContactService();
						service.sendSMS(Configure.getSIGN(), sendInfo);
					}
				}
				@Override
				public void success() {
					super.success();
					// An empty recipient list means nothing was sent, so the screen stays open
					// with a parse error instead of reporting success.
					if (acceptUserList == null || acceptUserList.isEmpty()) {
						showToast("解析错误");
						return;
					}
					showToast(getString(R.string.smssendsuccess));
					finish();
				}

				@Override
				public void fail(String errorMessage) {
					// A failed send leaves the screen and both fields intact, so the user can
					// retry.
					super.fail(errorMessage);
					showToast(getString(R.string.smssendfaild));
				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API level 11, plain AsyncTask execution runs tasks one at a time, so the thread
			// pool executor is requested explicitly there.
			if (Build.VERSION.SDK_INT >= 11)
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				excutor.execute();
		}
	}
	@Override
	protected void onDestroy() {
		if (receiverObjList != null) {
			receiverObjList.clear();
			receiverObjList = null;
		}
		if (acceptUserList != null) {
			acceptUserList.clear();
			acceptUserList = null;
		}
		if (autoStrings != null) {
			autoStrings.clear();
			autoStrings = null;
		}
		if (service != null) {
			service = null;
		}
		if (sendInfo != null) {
			sendInfo = null;
		}
		if (autoAdapter != null) {
			autoAdapter = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		// Unregistering a receiver that was never registered throws, so this depends on receiver
		// being set only when onCreate registered it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
