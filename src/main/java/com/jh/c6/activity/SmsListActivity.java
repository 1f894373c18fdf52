/*
 * Shows the SMS conversations stored in the local database and keeps them in step with the server.
 * On create and on pull-to-refresh, loading runs only when GetContactsTask.hasDown returns true:
 * it starts GetSmsService and runs a background task that fetches up to 100 messages newer than
 * the saved checkpoint time. saveAnswerInfo turns each fetched message into a SmsToDB row and
 * stores it, then the new checkpoint is saved, and init reloads rows from DBSmsService into a
 * fresh adapter. An UPDATE_LIST broadcast and onRestart both call init, so other screens can force
 * a reload. Search text narrows the rows into searchList, and item clicks read from searchList
 * when it is set and from list otherwise, opening a mass or a single conversation screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.c6.adapter.SMSListAdapter;
import com.jh.c6.entity.AnswerSmsInfo;
import com.jh.c6.entity.AnswerSmsInfos;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.SmsToDB;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.impl.DBSmsService;
import com.jh.c6.service.GetContactsTask;
import com.jh.c6.service.GetSmsService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;

import java.util.List;

public class SmsListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Broadcast action that makes any registered instance reload its rows through init;
	 * SmsMassActivity sends it when leaving a session.
	 */
	static public String UPDATE_LIST = "SmsListActivity update list";
	
	private Context context;
	private TextView title;
	private List<SmsToDB> list;
	/**
	 * Rows from the last search, or null when no search is applied; item clicks index into it
	 * whenever it is non-null, so each switch of the adapter back to list also sets it back to
	 * null.
	 */
	private List<SmsToDB> searchList;
	private SMSListAdapter adapter;
	private ImageButton newSmsBtn,deleteSmsBtn,toHomeBtn;
	private PublicListView listView;
	/**
	 * Trimmed text of the search box, kept current by searchWatcher and passed to each adapter
	 * that is built.
	 */
	private String searchInfo = "";
	private EditText searchText;
	private ImageButton toSearch;
	private String SmsLastTimeKey = "LastTimeOfGetSms"+Configure.getSIGN();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_list);
		findView();
		loading();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(updateReceiver,new IntentFilter(UPDATE_LIST));

		// Fills the list from the database right away, so stored rows show while the download task
		// started by loading is still running.
		init();
	}
	private void loading(){
		// When this is false, no download happens: the refresh indicator is closed and
		// GetSmsService is stopped.
		if(GetContactsTask.hasDown(SmsListActivity.this)){
			Intent intent = new Intent(this,GetSmsService.class);
			startService(intent);
			System.out.println("短信 ----- 下载数据");
			/*读取内容*/
			boolean falg = false;
	        if(!falg){
	        BaseActivityTask Task = new BaseActivityTask(SmsListActivity.this, "短信加载中....") {

				@Override
				public void doTask() throws POAException {
					ContactService contact = new ContactService();
					// Asks for at most 100 messages since the saved checkpoint time; nothing is
					// stored and the checkpoint stays unchanged unless getSuccess() returns 1.
					AnswerSmsInfos answerSmsInfos =contact.getAnswerSms(Configure.getSIGN(), 
							getSmsLastTime(),100,false);
					if(answerSmsInfos.getSuccess()==1){
						//保存短信内容
						saveAnswerInfo(answerSmsInfos.getAnswerSmsInfos(),SmsListActivity.this);
						//保存短信最后一次抓取的时间
						saveSmsLastTime(answerSmsInfos.getTime());
					}

				}

				@Override
				public void success() {
					super.success();
					// Rebuilds the adapter from the database so newly saved rows appear, then
					// closes the pull-to-refresh indicator.
					init();
					listView.onRefreshComplete();
					searchList = null;
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					listView.onRefreshComplete();
					searchList = null;
					// A failed fetch keeps the rows already shown and the old checkpoint, so the
					// next refresh asks from the same time.
					showToast("短信下载失败");
				}
				
			};
			BaseExcutor excutor = new BaseExcutor(Task);
			// From API 11 onward, AsyncTask.execute runs tasks one at a time on a shared serial
			// executor, so the thread pool is used to keep this download from waiting behind other
			// tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{
				excutor.execute();
			}
	        }
		}else{
			listView.onRefreshComplete();
			Intent intent = new Intent(this,GetSmsService.class);
			stopService(intent);
		}
	}
	@Override  protected void onRestart() {
		super.onRestart();
		// Reloads from the database when the user returns from another screen, which may have
		// added or read messages.
		init();
	}
	@Override  protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		System.out.println("onDestroy");
	}

	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			if (UPDATE_LIST.equals(action)) {
				init();
				System.out.println("刷新");
			}
		}
	};
	private void findView(){
		context = this;
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.sms);
		newSmsBtn = (ImageButton)findViewById(R.id.smsnew);
		deleteSmsBtn = (ImageButton)findViewById(R.id.smsdelete);
		toHomeBtn = (ImageButton)findViewById(R.id.smstohome);
		newSmsBtn.setOnClickListener(this);
		deleteSmsBtn.setOnClickListener(this);
		toHomeBtn.setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.selectEdit);
		searchText.addTextChangedListener(searchWatcher);
		toSearch = (ImageButton) findViewById(R.id.selectBtn);
		// The search button stays disabled until searchWatcher sees non-empty text.
		toSearch.setClickable(false);
		toSearch.setEnabled(false);
		toSearch.setOnClickListener(this);

		listView = (PublicListView) findViewById(R.id.smsListView);
		listView.setOnItemClickListener(ListItemClick);

	}
	@Override
	public void init(){
		// list must be non-null here, because its size() is called below without a check.
		list = DBSmsService.getLasts(context);
		searchList = null;
		// Clearing the box runs searchWatcher, which also clears searchInfo and shows the new
		// list.
		searchText.setText("");

		System.out.println("+++++list.size()="+list.size());
		adapter = new SMSListAdapter(context,listView,list,searchInfo);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				//下载一页短信数据
				loading();
			}
		});
		// Loading more is not supported: each pull to load more only shows a toast and closes the
		// indicator.
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			
			@Override
			public void onAddMoreRefresh() {
				showToast("没有更多短信");
				listView.onAddMoreRefreshComplete();
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.smstohome:
			finish();
			break;
		case R.id.smsnew:
			Intent intent = new Intent(SmsListActivity.this,SmsSendActivity.class);
			startActivity(intent);
			break;
		case R.id.selectBtn:
			// Filtering runs only when there are rows; it filters the in-memory list by searchInfo
			// and replaces the adapter, and the now non-null searchList sends item clicks to the
			// filtered rows.
			if(list!=null&&list.size()!=0){
				searchList = DBSmsService.getLastsBySearchInfo(context, searchInfo,list);
				adapter = null;
				adapter = new SMSListAdapter(context,listView,searchList,searchInfo);
				listView.setAdapter(adapter);
			}
			break;
		}
	}
	AdapterView.OnItemClickListener ListItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			SmsToDB smsClicked ;
			if(searchList == null){
				// Row positions are one ahead of the data index (position 1 is element 0), so the
				// offset is removed before indexing.
				smsClicked = list.get(position-1);
			}else{
				smsClicked = searchList.get(position-1);
			}
				// A session ID that starts with "F" followed by the account ID opens the mass
				// screen; any other ID opens the single screen, with the contact fields passed as
				// extras.
				if(smsClicked.getSessionID().startsWith("F"+Configure.getACCOUNTID())){
					//群发短信
					Intent intent = new Intent(SmsListActivity.this,SmsMassActivity.class);
					intent.putExtra("sessionID", smsClicked.getSessionID());
					intent.putExtra("peopleName", smsClicked.getPeopleName());
					intent.putExtra("comeFrom", "SmsListActivity");
					startActivity(intent);
				}else{
					//单发短信
					System.out.println("进入单发的短信--------");
					Intent intent = new Intent(SmsListActivity.this,SmsSingleActivity.class);
					intent.putExtra("sessionID", smsClicked.getSessionID());
					intent.putExtra("userID", smsClicked.getUserID());
					intent.putExtra("userName", smsClicked.getPeopleName());
					intent.putExtra("Phone", smsClicked.getPhone());
					intent.putExtra("NickName", smsClicked.getNickName());
					intent.putExtra("SignName", smsClicked.getSignName());
					intent.putExtra("comeFrom", "SmsListActivity");
					startActivity(intent);
				}
		}
	};
	TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			searchInfo = searchText.getText().toString().trim();
			System.out.println("212afterTextChanged =-=searchInfo="+searchInfo);
			// An empty search drops searchList and shows the full list again; non-empty text only
			// enables the button, and filtering waits for a click.
			if(TextUtils.isEmpty(searchInfo)){
				searchList = null;
				adapter = new SMSListAdapter(context,listView,list,searchInfo);
				listView.setAdapter(adapter);
				toSearch.setClickable(false);
				toSearch.setEnabled(false);
			}else{
				toSearch.setClickable(true);
				toSearch.setEnabled(true);
				toSearch.setBackgroundResource(R.drawable.calllistsearchbtclick);
			}
		}
	};

	/*
	 * 保存下载短信最新时间
	 */
	public void saveSmsLastTime(String lastTime){
		// An empty time from the server keeps the previous checkpoint instead of overwriting it.
		if(!TextUtils.isEmpty(lastTime)){
			Configure.setSmsLastTimeKeyPf(this, lastTime);			
		}
	}
	/*
	 * 取得下载短信最新时间
	 */
	public String getSmsLastTime(){
		return Configure.getSmsLastTimeKeyPf(this);
	}

	/*
	 * 保存短信内容
	 * 
	 */
	public void saveAnswerInfo(List<AnswerSmsInfo> answerSmsInfos,Context context){
		SmsToDB smsToDB = new SmsToDB();
		for(AnswerSmsInfo answerSmsInfo:answerSmsInfos){
			SmsToDB smsToDB2 = new SmsToDB();
			System.out.println("++++++我的账号上的手机号="+Configure.getOwnMobileNumber());
			smsToDB2.setSmsID(answerSmsInfo.getSmsId());
			// Every downloaded message is stored with IsLast "1" and IsRead "0".
			smsToDB2.setIsLast("1");//是最后一条短信
			smsToDB2.setIsRead("0");
			if("1".equals(answerSmsInfo.getIfTiming())){
				smsToDB2.setIsTiming("1");			//说明是定时短信
			}else{
				smsToDB2.setIsTiming("0");
			}
			String toUser = answerSmsInfo.getToUser();//收信人
			String fromUser = answerSmsInfo.getFromUser();//发信人
			String phone = answerSmsInfo.getPhone();
			smsToDB2.setSessionID(answerSmsInfo.getSessionID());
			// A message counts as sent by this account when fromUser equals the account ID, alone
			// or with the "0_" prefix; any other sender makes it a received message.
			if(fromUser.equals("0_"+Configure.getACCOUNTID())||fromUser.equals(Configure.getACCOUNTID())){
				//本条短信是由我发送的
				smsToDB2.setIsSend("1");
				// A comma in toUser marks a message sent to several recipients.
				if(toUser.contains(",")){
					/*群发信息*/
					toUser = toUser.replace(",", "','");
					toUser = "'"+toUser+"'";
					List<String> info = ContactDBService.getCompanyContctNameByID(toUser, context);
					// Element 0 of the lookup result is stored as the people name and element 1 as
					// the phone.
					smsToDB2.setPeopleName(info.get(0));
					smsToDB2.setPhone(info.get(1));
					smsToDB2.setUserID(toUser);
					String content = answerSmsInfo.getSmsContent();
					// For messages to several recipients, @sign and @call are not filled per
					// person but replaced with the {签名} and {称谓} labels.
					content = content.replace("@sign", "{签名}");
					content = content.replace("@call", "{称谓}");
					smsToDB2.setContent(content);
				}else{
					/*单发信息，发给个人，查找发给哪个人*/
					ContactInfoNew contactInfoNew = ContactDBService.getCompanyContctByUserID(toUser, context);
					String nickName = null;
					String signName = null;
					String name = null;
					String phonenum = null;
					if(contactInfoNew!=null){
						nickName = contactInfoNew.getNickName();
						signName = contactInfoNew.getSignName();
						name = contactInfoNew.getName();
						phonenum = contactInfoNew.getMobile();
						smsToDB2.setPeopleName(name);
						smsToDB2.setNickName(nickName);
						smsToDB2.setSignName(signName);
						smsToDB2.setPhone(phonenum);
						smsToDB2.setUserID(contactInfoNew.getID());
					}

					// nickName falls back to name, then to phone, and becomes "" when all of these
					// are empty, so it is never null when passed to replace below.
					if(TextUtils.isEmpty(nickName)){
						nickName=name;
						if(TextUtils.isEmpty(name)){
							nickName=phonenum;
						}
						if(TextUtils.isEmpty(nickName)){
							nickName="";
						}
					}
					// A missing sign name becomes an empty string for a sent message, unlike the
					// received branch, which falls back to the account name.
					if(TextUtils.isEmpty(signName)){
						signName = "";
					}

					String content = answerSmsInfo.getSmsContent();
					content = content.replace("@sign", signName);
					content = content.replace("@call", nickName);
					smsToDB2.setContent(content);
				}

			}else{
				smsToDB2.setIsSend("0");
				String content = answerSmsInfo.getSmsContent();
				// The raw content stored here is overwritten at the end of this branch once the
				// placeholders are filled.
				smsToDB2.setContent(content);
				//本条短信是别人发来的，单发信息
				ContactInfoNew contactInfoNew = ContactDBService.getCompanyContctByUserID(fromUser, context);
				String nickName = null;
				String signName = null;
				String name = null;

				if(contactInfoNew!=null){
					nickName = contactInfoNew.getNickName();
					signName = contactInfoNew.getSignName();
					name = contactInfoNew.getName();
					phone = contactInfoNew.getMobile();
					//find it
					smsToDB2.setPeopleName(name);
					smsToDB2.setNickName(nickName);
					smsToDB2.setSignName(signName);
					smsToDB2.setPhone(phone);
					smsToDB2.setUserID(fromUser);
				}
				else{
					//didn't find it
					smsToDB2.setPeopleName(fromUser);
					smsToDB2.setNickName(fromUser);
					smsToDB2.setSignName(signName);
					smsToDB2.setPhone(phone);
					smsToDB2.setUserID(fromUser);
				}
				if(TextUtils.isEmpty(nickName)){
					nickName=name;
					if(TextUtils.isEmpty(name)){
						nickName=phone;
					}
					if(TextUtils.isEmpty(nickName)){
						nickName="";
					}
				}
				if(TextUtils.isEmpty(signName)){
					// When there is no sign name, @sign is filled with this account's name.
					signName = Configure.getACCOUNTNAME();
				}
				content = content.replace("@sign", signName);
				content = content.replace("@call", nickName);
				smsToDB2.setContent(content);

			}

			String time = answerSmsInfo.getSmsTime();
			// smsTime is expected as a date and a time separated by one space, with three '-'
			// fields and three ':' fields; each field is padded, so a month of 3 and a minute of 7
			// become 03 and 07 and stored times share one width.
			String[] times = time.split(" ");
			String[] timeD = times[0].split("-");
			String[] timeT = times[1].split(":");
			String newTime = changTimeForm(timeD[0])+"-"+changTimeForm(timeD[1])+"-"
					+changTimeForm(timeD[2])+" "+changTimeForm(timeT[0])+":"+changTimeForm(timeT[1])+":"+changTimeForm(timeT[2]);
			smsToDB2.setTime(newTime);
			// Each message is written on its own as soon as it is built.
			DBSmsService.addSmsInfo(context, smsToDB2);


		}
	}
	/*
	 * 更改时间格式
	 */

	public String changTimeForm(String string){
		// Only a one-character value gets a leading 0; null, empty and longer values come back
		// unchanged, so a four-digit year is left as it is.
		if(!TextUtils.isEmpty(string)){
			if(string.length()==1){
				string = "0"+string;
			}
		}
		return string;
	}
}
