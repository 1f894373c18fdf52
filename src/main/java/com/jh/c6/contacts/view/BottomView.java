/*
 * Bottom composing bar of the SMS screens: it inflates the send layout and wires voice input, a
 * function grid (timing, appellation and signature placeholders) and the send button. A caller
 * first hands in receivers through setSmsReceivers and setSmsAppendReceivers, and optionally
 * setSessionID and setComeFrom. On send, getReceiverInfoFromContactInfo merges the appended
 * contacts into smsReceivers. The receiver count and the locally stored SMS quota are then
 * checked. A background BaseActivityTask then calls ContactService. With notification enabled,
 * sendSms also resolves a session ID, fills a SmsToDB record, syncs answered messages through
 * SmsListActivity helpers and, on success, navigates according to comeFrom. The hosting context
 * must be a BaseActivity, because toasts and tasks cast it to one.
 */
package com.jh.c6.contacts.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.contacts.activity.SmsListActivity;
import com.jh.c6.contacts.activity.SmsMassActivity;
import com.jh.c6.contacts.activity.SmsSendActivity;
import com.jh.c6.contacts.activity.SmsSingleActivity;
import com.jh.c6.contacts.adapter.SmsSendFunctionAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.db.DBSmsService;
import com.jh.c6.contacts.entity.AnswerSmsInfos;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.HasSmsSession;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsSendGridItem;
import com.jh.c6.contacts.entity.SmsSendInfo;
import com.jh.c6.contacts.entity.SmsSendInfoNew;
import com.jh.c6.contacts.entity.SmsToDB;
import com.jh.c6.contacts.webservices.ContactService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * All three constructors keep the context and run init, so the view behaves the same whether
 * inflated from XML or built in code.
 */
public class BottomView extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;

	private View view;
	private Button soundButton;
	private Button functionButton;
	private Button sendButton;

	private GridView functionGridView;
	private SmsSendFunctionAdapter functionAdapter;

	private List<SmsSendGridItem> smsItems;

	private EditText contentText;

	private Toast toast;

	/**
	 * Scale handed to SmsSpanTextView.setPaint when a placeholder icon is inserted; nothing shown
	 * here changes it from 1.
	 */
	private float hightResolution = 1;
	private TimeSetttingAlert timeSetttingAlert;
	/**
	 * Null means send immediately. Otherwise it holds the chosen send time, which is compared as
	 * text with getNowTime(). Text order equals time order only when both use the same zero-padded
	 * pattern.
	 */
	private String timeValue;

	private ContactService service;
	/**
	 * Null or empty makes a single send look the session up. A mass send always overwrites it with
	 * a new "F"-prefixed ID.
	 */
	private String sessionID = null;

	/**
	 * Working receiver list: caller-supplied entries plus the ones appended from contacts on each
	 * send; may be null.
	 */
	private List<ReceiverInfo> smsReceivers = new ArrayList<ReceiverInfo>();
	/**
	 * Contacts appended by setSmsAppendReceivers; its size, not smsReceivers' size, is what the
	 * quota is checked and decremented against.
	 */
	private List<ContactInfoNew> receiverFromContacts = new ArrayList<ContactInfoNew>();
	/**
	 * Remembers exactly which entries the last merge appended, so the next merge can remove them
	 * first and repeated sends do not duplicate receivers.
	 */
	private List<ReceiverInfo> addedReceivers = new ArrayList<ReceiverInfo>();

	private SmsSendInfoNew sendInfoNew;

	private SmsToDB sendSmsToDB;
	/**
	 * Distinct receiver IDs of the current send, passed to ContactDBService.addFreqsNew after
	 * sending.
	 */
	private HashSet<String> idHashSet = new HashSet<String>();
	/**
	 * True when a send had more than one receiver; success() then opens SmsMassActivity instead of
	 * SmsSingleActivity.
	 */
	private boolean IfMass = false;
	/**
	 * Compared with "SmsSendActivity", "SmsSingleActivity" and "SmsMassActivity" in success() to
	 * choose what happens after sending; any other value does nothing extra.
	 */
	private String comeFrom = null;
	/**
	 * Both buffers are emptied at the start of every sendSms task and refilled from smsReceivers.
	 */
	private StringBuffer names = new StringBuffer();// 所有人的姓名
	private StringBuffer phones = new StringBuffer();// 所有人的电话

	private RelativeLayout sms_mass_append;
	private EditText appendPeopleName;

	/**
	 * Only used to call getSmsLastTime, saveAnswerInfo and saveSmsLastTime while sending.
	 */
	private SmsListActivity smsListActivity = new SmsListActivity();

	// 直接取短信条数时使用 -1--表示没有设置buy_info

	private int sms_count;
	/**
	 * Set by the pre-send checks; inside sendSms's task it is reset and then means "server
	 * accepted the message", which success() reads.
	 */
	private boolean isSend = false;

	public BottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public BottomView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * Copies the list so the later removeAll/add calls on smsReceivers never touch the caller's
	 * list; null stays null.
	 */
	public void setSmsReceivers(List<ReceiverInfo> smsReceivers) {
		this.smsReceivers = null;
		this.smsReceivers = smsReceivers == null ? null
				: new ArrayList<ReceiverInfo>(smsReceivers);
	}

	/**
	 * Stores the list itself without copying. With a non-empty list and the flag set, the append
	 * row shows a blue count and the names. Example: two contacts A and B give "追加（2）：A,B,", with
	 * a trailing comma from getAppendPeopleName.
	 */
	public void setSmsAppendReceivers(List<ContactInfoNew> smsReceivers,
			boolean IfShowAppendName) {
		this.receiverFromContacts = null;
		this.receiverFromContacts = smsReceivers;
		if (IfShowAppendName && smsReceivers.size() > 0) {// 显示追加的收件人姓名
			sms_mass_append.setVisibility(View.VISIBLE);
			String appendStringH = "<font color=\"#0258AD\">" + "追加（"
					+ smsReceivers.size() + "）：" + "</font>";
			appendPeopleName.setText(Html.fromHtml(appendStringH + getAppendPeopleName()));

		} else {
			sms_mass_append.setVisibility(View.GONE);
		}

	}

	/**
	 * Each name is followed by a comma, including the last one.
	 */
	private String getAppendPeopleName() {
		StringBuffer nameString = new StringBuffer();
		for (int i = 0; i < receiverFromContacts.size(); i++) {
			nameString.append(receiverFromContacts.get(i).getName() + ",");
		}
		return nameString.toString();
	}

	/**
	 * Finds every child view once; the listeners attached in ClickListener rely on these fields
	 * being set.
	 */
	private void init(Context context) {
		System.out.println("======底部 发送 "
				+ context.getApplicationInfo().className);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.smssendbottom, this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		soundButton = (Button) view.findViewById(R.id.smswrite_send_sound);
		functionButton = (Button) view
				.findViewById(R.id.smswrite_send_function);

		// 开启通知时才显示功能按钮
		if (Configure.getHasNotify() == 1) {
			functionButton.setVisibility(View.VISIBLE);
		} else {
			functionButton.setVisibility(View.INVISIBLE);
		}

		sendButton = (Button) view.findViewById(R.id.smswrite_send_btn);
		contentText = (EditText) view.findViewById(R.id.smswrite_send_content);
		functionGridView = (GridView) view
				.findViewById(R.id.smswrite_function_grid);
		sms_mass_append = (RelativeLayout) view
				.findViewById(R.id.sms_mass_append);
		appendPeopleName = (EditText) view.findViewById(R.id.appendPeopleName);
		contentText.addTextChangedListener(new OwnTextWatcher(2000, context,
				contentText));

		// Order matters: onItemClick maps position 0 to timing, 1 to appellation and 2 to
		// signature.
		smsItems = new ArrayList<SmsSendGridItem>();

		SmsSendGridItem smsSendGridItem = new SmsSendGridItem();
		smsSendGridItem = new SmsSendGridItem();
		smsSendGridItem.setImageId(R.drawable.smssendtiming);
		smsSendGridItem.setText("定时");
		smsItems.add(smsSendGridItem);

		smsSendGridItem = new SmsSendGridItem();
		smsSendGridItem.setImageId(R.drawable.smssendappellation);
		smsSendGridItem.setText("称谓");
		smsItems.add(smsSendGridItem);

		smsSendGridItem = new SmsSendGridItem();
		smsSendGridItem.setImageId(R.drawable.smssendsignature);
		smsSendGridItem.setText("签名");
		smsItems.add(smsSendGridItem);

		functionAdapter = new SmsSendFunctionAdapter(smsItems, context);
		functionGridView.setAdapter(functionAdapter);

		ClickListener();
	}

	private void ClickListener() {

		// The installed-recognizer query only logs. Recognized text returns to the hosting
		// Activity's onActivityResult with request code 1, so this view does not insert it itself.
		soundButton.setOnClickListener(new OnClickListener() {
			private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;

			public void onClick(View v) {

				// 看看有沒有語音識別的設備
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> activities = pm
						.queryIntentActivities(new Intent(
								RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

				if (activities.size() != 0) {
					System.out.println("这个可以有相关设备");
				} else {
					System.out.println("这个真没有有相关设备");
				}

				try {
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// 設置語音識別模式，這是免費模式
					intent.putExtra(
							RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// 語音提示信息
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					// 開始，待結果返回
					((Activity) context).startActivityForResult(intent,
							VOICE_RECOGNITION_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					System.out.println("没有相关设备");
				}

			}

		});

		// Toggles the grid and swaps the arrow background so the icon matches the grid's state.
		functionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (functionGridView.getVisibility() == View.GONE) {
					functionGridView.setVisibility(View.VISIBLE);
					functionButton
							.setBackgroundResource(R.drawable.smssendfunctiondown);
				} else {
					functionGridView.setVisibility(View.GONE);
					functionButton
							.setBackgroundResource(R.drawable.smssendfunctionup);
				}

			}
		});

		// Content that is empty or only whitespace is refused with a toast before any receiver or
		// quota checks.
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((contentText.getText() != null)
						&& (!contentText.getText().toString().trim().equals(""))) {

					if (Configure.getHasNotify() == 1) {
						sendSms();
					} else {
						sendSmsNoNotify();
					}

				} else {
					((BaseActivity) context).showToast("请先填写短信内容");
					return;
				}

			}
		});

		// The grid is hidden first whichever item is picked. Items 1 and 2 insert the
		// placeholder's text at the cursor and cover exactly those characters with an ImageSpan.
		// The user sees an icon while the plain text remains in the Editable and is what gets
		// sent.
		functionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				functionGridView.setVisibility(View.GONE);
				functionButton
						.setBackgroundResource(R.drawable.smssendfunctionup);
				if (position == 0) {
					setSendTiming();
				}

				else if (position == 1) {

					SmsSpanTextView spanTextView = new SmsSpanTextView(
							R.drawable.smssendappellation, "call", context);
					spanTextView.setPaint(contentText.getPaint(),
							hightResolution);

					// getSelectionStart() is -1 when the field has no selection, so the insert
					// falls back to the start of the text.
					int index = 0;
					if (contentText.getSelectionStart() >= 0) {
						index = contentText.getSelectionStart();
					}

					contentText.getText().insert(index,
							spanTextView.getText().toString());

					contentText.getText().setSpan(new ImageSpan(spanTextView.getDrawable()), index,
							index + spanTextView.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				else if (position == 2) {

					SmsSpanTextView spanTextView = new SmsSpanTextView(
							R.drawable.smssendsignature, "sign", context);
					spanTextView.setPaint(contentText.getPaint(),
							hightResolution);

					int index = 0;
					if (contentText.getSelectionStart() >= 0) {
						index = contentText.getSelectionStart();
					}

					contentText.getText().insert(index,
							spanTextView.getText().toString());

					contentText.getText().setSpan(new ImageSpan(spanTextView.getDrawable()), index,
							index + spanTextView.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		});
	}

	/**
	 * A new dialog is built on every call. OK keeps the dialog open and clears timeValue when the
	 * picked time is already past. Otherwise it relabels the send button and closes. Clear returns
	 * to immediate sending. Close leaves any earlier timeValue untouched.
	 */
	private void setSendTiming() {

		timeSetttingAlert = new TimeSetttingAlert(context);
		timeSetttingAlert.getWindow();
		timeSetttingAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timeSetttingAlert.show();
		timeSetttingAlert.setOnOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeValue = timeSetttingAlert.timeValue;
				System.out.println("timeValue=" + timeValue);
				if (getNowTime().compareTo(timeValue) > 0) {
					timeValue = null;
					((BaseActivity) context).showToast("非法定时");
				} else {
					sendButton.setText(context
							.getString(R.string.sms_sending_time));
					timeSetttingAlert.cancel();
				}

			}
		});

		timeSetttingAlert.setOnCloseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSetttingAlert.cancel();
			}
		});

		timeSetttingAlert.setOnClearClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeValue = null;
				sendButton.setText(context.getString(R.string.sms_sending));
				timeSetttingAlert.cancel();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendSmsNoNotify() {
		getReceiverInfoFromContactInfo();// 这里是接收短信人的集合
	
		// Integer.parseInt throws if the stored value is not a whole number.
		sms_count = Integer.parseInt(Configure.getSmsMessage());
		IfMass = false;
		if (smsReceivers == null || smsReceivers.size() == 0) {
			isSend = false;
			((BaseActivity) context).showToast("请先选择接收人员");
		} else if (smsReceivers.size() > 10000) {
			isSend = false;
			((BaseActivity) context).showToast("接收人员不能超过一万");
		} else {
			isSend = true;
			if (sms_count != -1) {
				if (sms_count >= receiverFromContacts.size() && sms_count != 0) {
					isSend = true;
				} else if (sms_count >= receiverFromContacts.size()
						&& sms_count == 0) {
					isSend = false;
					showToast("你没有发送短信权限");
				} else {
					isSend = false;
					showToast("你最多只能发送" + sms_count + "条短信");
				}
			}
		}
		if (!isSend) {
			return;
		}

		// Sends the trimmed text unchanged with hasCall 0 through ContactService.sendSMS. It sets
		// no session or timing, and success() only clears the text and updates the quota.
		BaseTask workTask = new BaseActivityTask((BaseActivity) context,
				context.getString(R.string.wf_dealing)) {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new ContactService();
				}

				SmsSendInfo sendInfo = new SmsSendInfo();
				sendInfo.setHasCall(0);
				sendInfo.setSmsContent(contentText.getText().toString().trim());
				sendInfo.setSmsReceiver(smsReceivers);

				service.sendSMS(Configure.getSIGN(), sendInfo);
			}

			@Override
			public void success() {
				super.success();
				((BaseActivity) context).showToast(context
						.getString(R.string.smssendsuccess));
				contentText.setText("");

				if (sms_count != -1) {
					if (isSend) {
						sms_count = sms_count - receiverFromContacts.size();
						// 对本地蓝牙客保存
						Configure.setSmsMessage(Integer.toString(sms_count));
					}
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				((BaseActivity) context).showToast(context
						.getString(R.string.smssendfaild));
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);

		// On Honeycomb and later the thread-pool executor is requested explicitly, so this send
		// can run alongside other queued tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	public void showToast(String message) {
		toast = BaseToast.getInstance(context, message);
		toast.show();
	}

	/**
	 * Same receiver and quota checks as sendSmsNoNotify, plus a timed send is refused if its time
	 * is already past. Everything else is built inside the background task.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendSms() {

		// 说明有设置信息{-1默认，没有获取成功} 取本地手机保存的蓝牙客
		sms_count = Integer.parseInt(Configure.getSmsMessage());

		getReceiverInfoFromContactInfo();// 这里是接收短信人的集合
		// Cleared so the frequency update after sending counts only this send's receivers.
		if (idHashSet == null) {
			idHashSet = new HashSet<String>();
		} else {
			idHashSet.clear();
		}
		IfMass = false;
		if (smsReceivers == null || smsReceivers.size() == 0) {
			isSend = false;
			((BaseActivity) context).showToast("请先选择接收人员");
		} else if (smsReceivers.size() > 10000) {
			isSend = false;
			((BaseActivity) context).showToast("接收人员不能超过一万");
		} else {
			if (timeValue != null && getNowTime().compareTo(timeValue) > 0) {// 当选择定时发送时验证时间是否小于当前时间
				isSend = false;
				((BaseActivity) context).showToast("定时发送时间不能小于当前时间!");

			} else if (sms_count == -1) {
				isSend = true;
			} else {
				if (sms_count >= receiverFromContacts.size() && sms_count != 0) {
					isSend = true;
				} else if (sms_count >= receiverFromContacts.size()
						&& sms_count == 0) {
					showToast("你没有发送短信权限");
					isSend = false;
				} else {
					showToast("你只能发送" + sms_count + "条短信");
					isSend = false;
				}
			}
		}

		if (!isSend) {
			return;
		}

		BaseTask workTask = new BaseActivityTask((BaseActivity) context,
				context.getString(R.string.wf_dealing)) {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);

			}

			@Override
			public void doTask() throws POAException {
				// The output lists receiverID, receiverTel, receiverCall and signName are
				// parallel: the same index describes the same receiver.
				sendInfoNew = new SmsSendInfoNew();
				names.setLength(0);
				phones.setLength(0);
				sendSmsToDB = new SmsToDB();
				List<String> receiverID = new ArrayList<String>();
				List<String> receiverTel = new ArrayList<String>();
				List<String> receiverCall = new ArrayList<String>();
				List<String> signName = new ArrayList<String>();

				String contentStr = contentText.getText().toString().trim();
				sendInfoNew.setSmsContent(contentStr);// 将原文上传
				sendInfoNew.setTiming(timeValue);

				if (timeValue != null) {
					sendInfoNew.setIfTiming("1");
				} else {
					sendInfoNew.setIfTiming("0");
				}
				sendInfoNew.setMyPhone(Configure.getOwnMobileNumber());

				StringBuffer tel = new StringBuffer();
				// More than one receiver means a mass send, which always gets a new "F"-prefixed
				// session. Any session set by the caller is replaced.
				if (smsReceivers.size() > 1) {
					sessionID = "F" + createSeesion(7);
					IfMass = true;
					System.out.println("-404--SmsSingleActivity---sessionID="
							+ sessionID);
					
				
					for (int i = 0; i < smsReceivers.size(); i++) {

						ReceiverInfo receiverInfo;
						receiverInfo = smsReceivers.get(i);
						// Receivers without a name are listed by phone number. Entries with a null
						// phone still go into names and phones but are left out of the four
						// parallel lists.
						if (TextUtils.isEmpty(receiverInfo.getReceiverName())) {// 群发的时候用到
							names.append(receiverInfo.getReceiverTel() + ",");
						} else {
							names.append(receiverInfo.getReceiverName() + ",");
						}

						phones.append(receiverInfo.getReceiverTel() + ",");// 存入所有电话号码

						tel.append("'");
						tel.append(receiverInfo.getReceiverTel());
						tel.append("'");

						if (i != smsReceivers.size() - 1) {
							tel.append(",");
						}
						if (receiverInfo.getReceiverTel() != null) {
							idHashSet.add(receiverInfo.getReceiverID());
							receiverID.add(receiverInfo.getReceiverID());
							receiverTel.add(receiverInfo.getReceiverTel());

							// Per-receiver appellation and signature are sent only if the content
							// holds the matching "@call"/"@sign" text; otherwise empty strings
							// keep the lists aligned.
							if (contentStr.contains("@call")) {
								receiverCall.add(receiverInfo.getReceiverCall());
							} else {
								receiverCall.add("");
							}
							if (contentStr.contains("@sign")) {
								signName.add(receiverInfo.getSignName());
							} else {
								signName.add("");
							}
						}
					}

					
				} else {

					System.out.println("单发 sessionID=" + sessionID);
					System.out.println("用户姓名：" + Configure.getACCOUNTNAME());
					// Lookup order when no session was given: the local database by phone and
					// name, then the server, then a new "D"-prefixed ID. A local ID starting with
					// "F" is skipped because mass sends create IDs with that prefix.
					if (TextUtils.isEmpty(sessionID)) {
						// 本地处理
						String localSessionID = DBSmsService.getSesssionIDByPhone(
								smsReceivers.get(0).getReceiverTel(),
								smsReceivers.get(0).getReceiverName(), context);
						if (!TextUtils.isEmpty(localSessionID) && !localSessionID.startsWith("F")) {
							sessionID = localSessionID;
						} else {
							if (service == null) {
								service = new ContactService();
							}

							HasSmsSession smsSession = service.getSessionID(
									Configure.getSIGN(),
									smsReceivers.get(0).getReceiverTel());
							if (smsSession != null) {
								sessionID = smsSession.getSessionID();
							}
							if (TextUtils.isEmpty(sessionID)) {
								sessionID = "D" + createSeesion(7);
							}
						}

						System.out.println("-426--SmsSingleActivity---sessionID="
								+ sessionID);
					}

					// Unlike the mass branch, the single name and phone get no trailing comma.
					if (TextUtils.isEmpty(smsReceivers.get(0).getReceiverName())) {// 单发时用到
						names.append(smsReceivers.get(0).getReceiverTel());
					} else {
						names.append(smsReceivers.get(0).getReceiverName());
					}

					phones.append(smsReceivers.get(0).getReceiverTel());// 存入所有电话号码

					if (smsReceivers.get(0).getReceiverTel() != null) {
						receiverID.add(smsReceivers.get(0).getReceiverID());
						receiverTel.add(smsReceivers.get(0).getReceiverTel());
						receiverCall.add(smsReceivers.get(0).getReceiverCall());
						signName.add(smsReceivers.get(0).getSignName());
					}

					idHashSet.add(smsReceivers.get(0).getReceiverID());

				}
				sendInfoNew.setReceiverID(receiverID);
				sendInfoNew.setReceiverCall(receiverCall);
				sendInfoNew.setReceiverTel(receiverTel);
				sendInfoNew.setSignName(signName);
				sendInfoNew.setSessionID(sessionID);

				if (service == null) {
					service = new ContactService();
				}

				// 这里是将@替换成称谓和签名
				sendSmsToDB.setContent(transContent(
						contentText.getText().toString().trim(), smsReceivers
								.get(0).getReceiverCall(), smsReceivers.get(0)
								.getSignName(), smsReceivers.get(0)
								.getReceiverName()));

			
				// The stored content was produced above by transContent from the first receiver's
				// appellation, signature and name. For a mass send the placeholders become the
				// generic {签名}/{称谓} labels instead.
				sendSmsToDB.setIsLast("1");
				sendSmsToDB.setIsRead("1");
				sendSmsToDB.setIsSend("1");
				// A timed message is stored under its scheduled time, an immediate one under the
				// current time.
				if (timeValue != null) {
					sendSmsToDB.setIsTiming("1");
					sendSmsToDB.setTime(timeValue);
				} else {
					sendSmsToDB.setIsTiming("0");
					sendSmsToDB.setTime(getNowTime());
				}

				System.out.println("507 phones.toString()=" + phones.toString());
				sendSmsToDB.setPhone(phones.toString());

				sendSmsToDB.setSessionID(sessionID);
				sendSmsToDB.setPeopleName(names.toString());
				sendSmsToDB.setNickName(smsReceivers.get(0).getReceiverCall());
				sendSmsToDB.setSignName(smsReceivers.get(0).getSignName());
				sendSmsToDB.setUserID(smsReceivers.get(0).getReceiverID());

				// isSend becomes true only if both calls return success 1: first syncing up to 100
				// answered messages since the saved last time, then sendSMSNew. If the sync fails,
				// nothing is sent and success() shows the failure toast.
				isSend = false;
				AnswerSmsInfos getSmsInfos = service.getAnswerSms(
						Configure.getSIGN(),
						smsListActivity.getSmsLastTime(), 100, false);
				if (getSmsInfos.getSuccess() == 1) {
					smsListActivity.saveAnswerInfo(
							getSmsInfos.getAnswerSmsInfos(), context);
					smsListActivity.saveSmsLastTime(getSmsInfos.getTime());

					AnswerSmsInfos answerSmsInfos = service.sendSMSNew(
							Configure.getSIGN(), sendInfoNew);
					if (answerSmsInfos.getSuccess() == 1) {
						isSend = true;
						smsListActivity.saveAnswerInfo(
								answerSmsInfos.getAnswerSmsInfos(), context);
						smsListActivity.saveSmsLastTime(answerSmsInfos
								.getTime());
					}
				}

				// 增加索引计数
				ContactDBService.addFreqsNew(idHashSet,
						Configure.getACCOUNTID(), context);
			}

			@Override
			public void success() {
				// Called after doTask returns; a server refusal arrives here with isSend false
				// rather than through fail().
				super.success();
				if (!isSend) {
					((BaseActivity) context).showToast(context
							.getString(R.string.smssendfaild));
					return;
				}
				((BaseActivity) context).showToast(context
						.getString(R.string.smssendsuccess));

				if (sms_count != -1) {// 验证数据是否获取成功
					if (isSend) {// 验证在本地数据库中是否可以发送短信
						sms_count = sms_count - receiverFromContacts.size();
						// 对本地蓝牙客保存
						Configure.setSmsMessage(Integer.toString(sms_count));
					}
				}

				// From the compose screen with notification on, it jumps to the mass or single
				// conversation and finishes the compose Activity. Without notification it just
				// finishes. The casts require the context to be a SmsSendActivity.
				if ("SmsSendActivity".equals(comeFrom)) {
					if (Configure.getHasNotify() == 1) {// 只有勾选的时候才会启动短信发送页面
						if (IfMass) {

							Intent intent = new Intent(
									(SmsSendActivity) context,
									SmsMassActivity.class);
							intent.putExtra("sessionID", sessionID);
							intent.putExtra("comeFrom",
									"SmsSendActivity");
							intent.putExtra("peopleName", names.toString());

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							((SmsSendActivity) context).finish();

						} else {
							// 直接调整到单人短信回复页面
							Intent intent = new Intent(
									(SmsSendActivity) context,
									SmsSingleActivity.class);
							intent.putExtra("sessionID", sessionID);
							intent.putExtra("userID", smsReceivers.get(0)
									.getReceiverID());
							intent.putExtra("userName", smsReceivers.get(0)
									.getReceiverName());
							intent.putExtra("Phone", smsReceivers.get(0)
									.getReceiverTel());
							intent.putExtra("NickName", smsReceivers.get(0)
									.getReceiverCall());
							intent.putExtra("SignName", smsReceivers.get(0)
									.getSignName());
							intent.putExtra("comeFrom",
									"SmsSendActivity");
							context.startActivity(intent);
							((SmsSendActivity) context).finish();
						}

					} else {
						((SmsSendActivity) context).finish();
					}

				} else if ("SmsSingleActivity".equals(comeFrom)) {
					contentText.setText("");
					Intent intent = new Intent(SmsSingleActivity.UPDATE_SINGLE);
					intent.putExtra("sessionID", sessionID);
					context.sendBroadcast(intent);

				}

				else if ("SmsMassActivity".equals(comeFrom)) {
					// After a mass reply the list is told to refresh and the hosting Activity
					// closes.
					context.sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
					((Activity) context).finish();

				}

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				((BaseActivity) context).showToast(context
						.getString(R.string.smssendfaild));
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}

	}

	/**
	 * 创建sessionID
	 */
	private String createSeesion(int length) {
		// Builds account ID + length random characters + current milliseconds. The 72-character
		// table holds the digits twice, so each digit is twice as likely as a letter. numberFlag
		// is always false, so Random is always created; a length below 1 returns null.
		Random random = null;
		boolean numberFlag = false;
		if (length >= 1) {
			if (!numberFlag) {
				random = new Random();
			}

			String base = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			char[] numbersAndLetters = (base).toCharArray();
			char[] randBuffer = new char[length];

			for (int i = 0; i < randBuffer.length; i++) {
				randBuffer[i] = numbersAndLetters[random.nextInt(numbersAndLetters.length)];
			}

			return Configure.getACCOUNTID() + new String(randBuffer)
					+ System.currentTimeMillis();
		}
		return null;
	}

	/**
	 * 从Contact中获取联系人组成Receiver
	 */

	public List<ReceiverInfo> getReceiverInfoFromContactInfo() {
		// Removing last time's appended entries first makes the merge repeatable. Each contact
		// becomes a receiver with ID tag_ID. The appellation falls back from nickname to name and
		// the signature from the contact's own to the account name. Contacts with an empty mobile
		// are skipped, yet still count in receiverFromContacts for the quota. Example: two
		// contacts, one without a mobile, add one receiver while the quota sees 2.
		if (smsReceivers != null) {
			smsReceivers.removeAll(addedReceivers);
		}
		addedReceivers.clear();
		ReceiverInfo receiverInfo = new ReceiverInfo();
		ContactInfoNew contactInfoNew = new ContactInfoNew();
		for (int i = 0; i < receiverFromContacts.size(); i++) {
			contactInfoNew = receiverFromContacts.get(i);
			receiverInfo = new ReceiverInfo();
			receiverInfo.setReceiverID(contactInfoNew.getTag() + "_"
					+ contactInfoNew.getID());
			if (TextUtils.isEmpty(contactInfoNew.getNickName())) {
				receiverInfo.setReceiverCall(contactInfoNew
						.getName());
			} else {
				receiverInfo.setReceiverCall(contactInfoNew
						.getNickName());
			}
			if (TextUtils.isEmpty(contactInfoNew.getSignName())) {
				receiverInfo.setSignName(Configure.getACCOUNTNAME());
			} else {
				receiverInfo.setSignName(contactInfoNew.getSignName());
			}

			receiverInfo.setReceiverName(contactInfoNew.getName());
			receiverInfo.setReceiverTel(contactInfoNew.getMobile());
			if (!TextUtils.isEmpty(contactInfoNew.getMobile())) {
				smsReceivers.add(receiverInfo);
				addedReceivers.add(receiverInfo);
			}
		}
		return smsReceivers;
	}

	public String transContent(String content, String call, String sign,
			String UserName) {
		if (TextUtils.isEmpty(call)) {
			call = UserName;
			if (TextUtils.isEmpty(call)) {
				call = "";
			}
		}
		if (TextUtils.isEmpty(sign)) {
			sign = "";
		}

		if (smsReceivers.size() > 1) {
			content = content.replace("@sign", "{签名}").replace("@call", "{称谓}");
		} else {
			content = content.replace("@sign", sign).replace("@call", call);
		}

		return content;
	}

	/**
	 * The zero-padded, fixed-width 24-hour pattern makes plain string comparison order timestamps
	 * correctly, which the timing checks rely on. A new formatter is made on every call, so no
	 * formatter is shared between threads.
	 */
	public static String getNowTime() {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String str = formatter.format(curDate);
		System.out.println("当前的时间：" + str);
		return str;
	}

}
