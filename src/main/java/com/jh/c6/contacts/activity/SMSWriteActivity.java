/*
 * Composes an SMS to contacts: recipients live as comma-separated entries in an autocomplete
 * field, each drawn as an image chip, and the body may hold greeting markers that are reported to
 * the service through a hasCall flag. onCreate attaches contact autocomplete, either at once or
 * when a load broadcast arrives, and init preloads a recipient from the intent and installs the
 * listeners. The add-recipient button passes the current entries to ContactSelectActivity through
 * TmpRefer under "receiver", and onActivityResult rebuilds the field from that same key. Sending
 * turns the entries, or the full selected list in select-all mode, into ReceiverInfo objects on a
 * background task and calls ContactService.sendSMS.
 */
package com.jh.c6.contacts.activity;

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

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.SMSAutoAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.AssociateInfo;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsSendInfo;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.contacts.view.BmpTextView;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.sitemanage.services.LocationService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 短信
 */
public class SMSWriteActivity extends BaseActivity {
	/** 返回按钮 **/
	private Button backButton;
	/** 保存按钮 **/
	private Button saveButton;
	/** 标题 **/
	private TextView titleTextView;
	/** 获得称呼按钮 **/
	private Button getCallButton;
	/** 增加称呼按钮 **/
	private Button addCallButton;
	/** 增加收件人按钮 **/
	private Button addAcceptUserButton;
	/** 发送按钮 **/
	private Button sendButton;
	/** 发送内容 **/
	private EditText smsContentText;
	/** 称呼区域 **/
	private RelativeLayout callLayout;
	/** 收件人 输入框 **/
	private MultiAutoCompleteTextView acceptTextView;
	/** 自动补全内容集合 **/
	private List<String> autoStrings;
	/** 添加人员="AssociateInfo"的集合 **/
	private List<AssociateInfo> receiverObjList;
	/** 发送的收件人集合 **/
	private List<ReceiverInfo> acceptUserList;
	/** 发送内容实体 **/
	private SmsSendInfo sendInfo;
	/** 服务 **/
	private ContactService service;
	/** 联系人数据库 操作 **/
	private ContactDBService dbService;
	/** 自动补全适配 **/
	private SMSAutoAdapter autoAdapter;
	/** 通讯录加载完成 广播监听 **/
	private BroadcastReceiver receiver;
	/** 屏幕密度 **/
	private float hightResolution = (float) 1.0; 
	/** 是否选了 全选 **/
	private boolean isAllSelect=false;
	//通讯录集合
	private LinkedList<ContactInfoNew> contactList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smswritelayout);
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);
		getCallButton = (Button) this.findViewById(R.id.sms_down_btn);
		addCallButton = (Button) this.findViewById(R.id.sms_add_callbtn);
		addAcceptUserButton = (Button) this
				.findViewById(R.id.smswrite_acceptadd);
		sendButton = (Button) this.findViewById(R.id.sms_send_btn);
		callLayout = (RelativeLayout) this.findViewById(R.id.sms_function_eara);
		smsContentText = (EditText) this.findViewById(R.id.sms_content);
		acceptTextView = (MultiAutoCompleteTextView) this
				.findViewById(R.id.smswrite_acceptvalue);
		
		//获取分辨率
		Display display = getWindowManager().getDefaultDisplay();    
		// The screen density is passed to every BmpTextView chip below, so chip drawables are
		// sized for this display.
		DisplayMetrics outMetrics=new DisplayMetrics();    
		display.getMetrics(outMetrics);    
		hightResolution=outMetrics.density;
		
		// The contact list may still be loading, in which case this is null or empty and the
		// broadcast path below supplies it later.
		contactList = ((LocationService)getApplication()).getContactList(this);
		if(contactList==null||contactList.isEmpty()){
			receiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// This reassigns contactList and attaches an adapter once contacts exist.
					contactList=((LocationService)getApplication()).getContactList(SMSWriteActivity.this);
					if (contactList != null && contactList.size() > 0) {
						autoAdapter = new SMSAutoAdapter(SMSWriteActivity.this,
								R.id.smswrite_acceptvalue, contactList, acceptTextView,
								hightResolution);
						acceptTextView.setAdapter(autoAdapter);
						autoAdapter.getFilter();
					}
				}
			};
			// The receiver is only registered in this branch, so onDestroy unregisters it only
			// when the field is non-null.
			registerReceiver(receiver, new IntentFilter(GetLocallocalContacsService.GETCONTACTS_HASDONE));
		}
		// Autocomplete is attached here when contacts exist at creation time, otherwise on load.
		if (contactList != null) {
			if(contactList.size() > 0){
				autoAdapter = new SMSAutoAdapter(this,
						R.id.smswrite_acceptvalue, contactList, acceptTextView,
						hightResolution);
				acceptTextView.setAdapter(autoAdapter);
				autoAdapter.getFilter();
			}
		}
		// Entries are separated by commas, the same separator that the parsing in the
		// add-recipient and send handlers splits on.
		acceptTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		init();
	}
	@Override
	public void init() {
		titleTextView.setText(this.getString(R.string.smssendtitle));
		saveButton.setVisibility(View.GONE);
		// 获得传递参数
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The extra must hold exactly six comma-separated fields; it is rearranged for
			// BmpTextView as id = str[3], name = str[0], call, tel = str[2], type = str[4], dept =
			// str[5].
			String contectString = bundle
					.getString("NameNicknameMobileIdTagDepatid");
			if (contectString != null && !contectString.trim().equals("")) {

					// 赋值接收人
					String[] str = contectString.split(",");
					if (str != null && str.length == 6) {
						String userCall = str[1];
						// A missing nickname, whether null, the literal text "null" or blank,
						// falls back to the name in str[0].
						if (userCall == null || userCall.toLowerCase().equals("null")
								|| userCall.trim().equals("")) {
							userCall = str[0];
						}
						BmpTextView view = new BmpTextView(
								R.drawable.smsacceptbackground, str[3], str[0],
								userCall, str[2], str[4], str[5], this);
						view.setPaint(acceptTextView.getPaint(), hightResolution);
						acceptTextView.getText().insert(0,
								view.getText().toString());
						// The image span stops one character short of the chip text, so the final
						// character stays as plain text.
						acceptTextView.getText().setSpan(
								new ImageSpan(view.getDrawable()), 0,
								view.getText().toString().length() - 1 + 0,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				
			}
		}
		this.clickListenter();
	}

	/**
	 * 逻辑处理事件
	 */
	private void clickListenter() {
		// 返回
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SMSWriteActivity.this.finish();
			}
		});
		// 增加称呼
		addCallButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String getText = smsContentText.getText().toString();
				BmpTextView view = new BmpTextView(
						R.drawable.callflagbackground, null, "称呼", "称呼", null,
						null, null, SMSWriteActivity.this);
				view.setPaint(smsContentText.getPaint(), hightResolution);
				// 光标位置
				int i;
				// A negative selection start means there is no cursor, so the greeting chip goes
				// at the start of the body.
				if (smsContentText.getSelectionStart() < 0) {
					i = 0;
				} else {
					i = smsContentText.getSelectionStart();
				}
				smsContentText.getText().insert(i, view.getText().toString());
				// Unlike recipient chips, this span covers the whole inserted text.
				smsContentText.getText().setSpan(new ImageSpan(view.getDrawable()), i,
						view.getText().toString().length() + i,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		});
		// 下挂称呼
		getCallButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断 布局是否可见
				if (callLayout.getVisibility() == View.GONE) {
					callLayout.setVisibility(View.VISIBLE);
				} else {
					callLayout.setVisibility(View.GONE);
				}

			}
		});
		// 内容框点击
		smsContentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callLayout.getVisibility() == View.VISIBLE) {
					callLayout.setVisibility(View.GONE);
				}

			}
		});
		// 增加联系人
		addAcceptUserButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is blocked while contacts are being updated or downloaded, because the
				// picker would work on an incomplete list.
				int updateTags = Configure.getUpdateContactPf(SMSWriteActivity.this);
				int downStatus = Configure.getDownStatusPf(SMSWriteActivity.this);

				if (updateTags != 1 && downStatus != ToGetContactService.DOWNLOAD) {
					Intent intent = new Intent(SMSWriteActivity.this,
							ContactSelectActivity.class);
					// 传递集合
					List<AssociateInfo> associateInfos = new ArrayList<AssociateInfo>();
					// 选择之前增加的联系人
					String getContent = (acceptTextView.getText()
							.toString());
					if (getContent != null && !getContent.trim().equals("")) {
						// In select-all mode the field shows only the first 50 chips plus ".....",
						// so the full stored list is passed instead of parsing the text.
						if(isAllSelect){
							if(receiverObjList!=null&&receiverObjList.size()>0){
								associateInfos.addAll(receiverObjList);
							}
						}else{
							String[] strings = getContent.split(",");
							if (strings != null) {
								for (int i = 0; i < strings.length; i++) {
									// Only entries containing "@" are chips; the text after the
									// last "@" is split on "-" into id, name, call, tel, type and
									// optional dept.
									if (strings[i].indexOf("@") > -1) {
										String[] getString = strings[i]
												.substring(
														strings[i]
																.lastIndexOf("@"))
												.replace("@", "").split("-");
										// Five parts occur when the trailing dept field is empty,
										// because String.split drops trailing empty strings; dept
										// is then stored as "".
										if (getString != null && (getString.length == 6 || getString.length == 5)) {
											AssociateInfo info = new AssociateInfo();
											info.setUserId(getString[0]);
											info.setUserName(getString[1]);
											info.setUserCall(getString[2]);
											info.setUserTel(getString[3]);
											info.setUserType(getString[4]);
											if (getString.length == 6) {
												info.setDeptId(getString[5]);
											} else {
												info.setDeptId("");
											}
											associateInfos.add(info);
										}
									}
								}
							}
						}
						
					}
					// ContactSelectActivity reads this list as its starting selection, and
					// onActivityResult reads the edited list back from the same key.
					TmpRefer.putValue("receiver", associateInfos);
					intent.putExtra("fromSMS", true);
					startActivityForResult(intent, 10);
				}else{
					showToast("联系人正在下载,请稍后再试");
				}
			}
		});
		// 发送
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 联系人 为空
				if (acceptTextView.getText() == null
						|| acceptTextView.getText().toString().equals("")) {
					showToast(getString(R.string.smsnoaccept));
					return;
				}
				// 短信内容为空
				if (smsContentText.getText() == null
						|| smsContentText.getText().toString().trim().equals("")||smsContentText.getText().toString().replaceAll("@称呼,", "").trim().equals("")) {
					// A body made up only of "@称呼," greeting markers and spaces is rejected as
					// empty; for example "@称呼, " becomes "" after the replace.
					showToast(getString(R.string.smsnocontent));
					return;
				}
				smsSend();
			}
		});
		
		acceptTextView.addTextChangedListener(watcher);
	}
	
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String contact = s.toString();
			// Each "@…," run is an existing chip; removing them all leaves only text the user
			// typed by hand.
			Pattern pattern = Pattern.compile("@[^,]*,");
			Matcher matcher = pattern.matcher(contact);
			contact = matcher.replaceAll("");
			// A typed fragment is converted once it contains a comma; a lone "," is ignored so
			// that an empty entry never becomes a chip.
			if (contact.length() > 0&& contact.indexOf(",")>-1 && !contact.equals(",")) {
				// 获得光标位置
				int position;
				if (acceptTextView.getSelectionStart() < 0) {
					position = 0;
				} else {
					position = acceptTextView.getSelectionStart();
				}
				String content=acceptTextView.getText().toString();
				// Example: with text "ab@…,138," and the cursor after the final comma (position
				// 9), this takes "ab@…,138"; last is the index just after the previous comma (5),
				// and the typed entry is "138".
				content=content.substring(0,(position==0?0:position-1));
				int last=content.lastIndexOf(",")<0?0:(content.lastIndexOf(",")+1);
				content=content.substring(last,(position-1));
				// A hand-typed entry becomes a type "5" chip whose id, name and tel are all the
				// typed text, with an empty call and dept.
				BmpTextView view = new BmpTextView(R.drawable.smsacceptbackground,content, content,"",content, "5", "",SMSWriteActivity.this);
				view.setPaint(acceptTextView.getPaint(),hightResolution);
				// The replace also removes the typed comma at position-1; the chip text takes its
				// place.
				acceptTextView.getText().replace(last, position,view.getText().toString());
				acceptTextView.getText().setSpan(new ImageSpan(view.getDrawable()),last, last-1+ view.getText().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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

		// The list is read back whatever the request or result code is, so the field is always
		// rebuilt from what is stored under "receiver".
		receiverObjList = (ArrayList<AssociateInfo>) TmpRefer.getValue("receiver");
		acceptTextView.setText("");
		if (receiverObjList != null && receiverObjList.size() > 0) {
			int size;
			// Above 50 recipients only 50 chips are drawn and the field is locked against editing;
			// isAllSelect makes the send and add handlers use receiverObjList instead of the text.
			// Example: with 120 selected, 50 chips plus "....." are shown and 120 are sent.
			if(receiverObjList.size()>50){
				size=50;
				acceptTextView.setFocusable(false);
				acceptTextView.setFocusableInTouchMode(false);
				isAllSelect=true;
			}else{
				size=receiverObjList.size();
				acceptTextView.setFocusable(true);
				acceptTextView.setFocusableInTouchMode(true);
				isAllSelect=false;
			}
			for (int j = 0; j < size; j++) {
				int i;
				// Each chip is inserted at the current cursor, which moves past the inserted text,
				// so chips keep the list order.
				if (acceptTextView.getSelectionStart() < 0) {
					i = 0;
				} else {
					i = acceptTextView.getSelectionStart();
				}
				String type = String.valueOf(receiverObjList.get(j).getUserType());
				String userId = receiverObjList.get(j).getUserId();
				String name = receiverObjList.get(j).getUserName();
				String tel =  receiverObjList.get(j).getUserTel();
				String userCall = receiverObjList.get(j).getUserCall();
				String deptId = receiverObjList.get(j).getDeptId();
				// Type "5" entries keep their call value as given; other types fall back to the
				// name when the call is blank.
				if (type.equals("5")) {
				} else {
					if (userCall == null || userCall.trim().equals("")) {
						userCall = name;
					}
				}
				BmpTextView view = new BmpTextView(
						R.drawable.smsacceptbackground, userId, name, userCall,tel, type,
						deptId, this);
				view.setPaint(acceptTextView.getPaint(), hightResolution);
				acceptTextView.getText().insert(i, view.getText().toString());
				acceptTextView.getText().setSpan(
						new ImageSpan(view.getDrawable()), i,
						view.getText().toString().length() - 1 + i,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(receiverObjList.size()>50){
				int i;
				if (acceptTextView.getSelectionStart() < 0) {
					i = 0;
				} else {
					i = acceptTextView.getSelectionStart();
				}
				acceptTextView.getText().insert(i, ".....");
			}
		}
	}

	/**
	 * 执行短信发送
	 */
	private void smsSend() {
		BaseTask workTask = new BaseActivityTask(this,
				this.getString(R.string.wf_dealing)) {
			private boolean noReceiver;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				sendInfo = new SmsSendInfo();
				// The list is reused across send attempts and cleared first, so a retry never adds
				// duplicate receivers.
				if (acceptUserList != null) {
					acceptUserList.clear();
				} else {
					acceptUserList = new ArrayList<ReceiverInfo>();
				}
				//全选
				if(isAllSelect){
					// Select-all sends to every stored contact, not just the 50 shown.
					if (receiverObjList != null) {
						for (AssociateInfo associateInfo : receiverObjList) {
							String tel = associateInfo.getUserTel();
							ReceiverInfo info = new ReceiverInfo();
							info.setReceiverName(associateInfo.getUserName());
							info.setReceiverCall(associateInfo.getUserCall());
							info.setReceiverTel(tel);
							acceptUserList.add(info);
						}
					}
				}else{
					// Hand-edited text is parsed the same way as in the add-recipient handler;
					// entries without "@" or with another field count are skipped.
					String[] conName = acceptTextView.getText().toString().split(",");
					if (conName != null) {
						for (int i = 0; i < conName.length; i++) {
							if (conName[i].indexOf("@") > -1) {
								String[] getString = conName[i]
										.substring(conName[i].lastIndexOf("@"))
										.replace("@", "").split("-");
								// Six-part entries are sent. String.split drops trailing
								// empty strings, so an entry whose last field is empty yields five
								// parts and is sent as well.
								if (getString != null && (getString.length == 6 || getString.length == 5)) {
									ReceiverInfo info = new ReceiverInfo();
									info.setReceiverName(getString[1]);
									info.setReceiverCall(getString[2]);
									info.setReceiverTel(getString[3]);
									acceptUserList.add(info);
								}
							}
						}
					}
				}
				
				// When nothing parses, no request is made; the flag makes success() show a parse
				// error and keep the screen open.
				if (acceptUserList.size() > 0) {
					sendInfo.setSmsReceiver(acceptUserList);
					sendInfo.setSmsContent(smsContentText.getText()
							.toString());
					// hasCall tells the service whether the body contains the greeting marker.
					if (smsContentText.getText().toString().indexOf("@称呼") > -1) {
						sendInfo.setHasCall(1);
					} else {
						sendInfo.setHasCall(0);
					}
					service = new ContactService();
					service.sendSMS(Configure.getSIGN(), sendInfo);
				} else {
					noReceiver = true;
				}

			}

			@Override
			public void success() {
				super.success();
				if (noReceiver) {
					showToast("解析错误");
					return;
				}
				showToast(getString(R.string.smssendsuccess));
				SMSWriteActivity.this.finish();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(getString(R.string.smssendfaild));
			}
		};

		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, plain execute runs tasks one after another on AsyncTask's serial
		// executor, so the thread pool is chosen there to avoid waiting behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			excutor.execute(new Void[0]);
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
		// The receiver is only set when contacts were missing in onCreate, so this null check
		// avoids unregistering a receiver that was never registered.
		if(receiver!=null){
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
