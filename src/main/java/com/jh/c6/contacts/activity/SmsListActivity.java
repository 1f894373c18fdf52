/*
 * Shows the stored SMS conversations as a list, fetches new messages from the server on creation
 * and on pull-to-refresh, and opens a single or group conversation screen when a row is tapped.
 * Fetched messages go through saveAnswerInfo, which matches each sender or recipient against the
 * company contact table, fills the signature and form-of-address placeholders, pads the timestamp
 * and writes a row through DBSmsService. init then rebuilds the adapter from
 * DBSmsService.getLasts. Two lists share state: list holds the latest rows, and searchList, when
 * not null, holds the filtered rows that both the adapter and item clicks use. An UPDATE_LIST
 * broadcast, a restart or a finished fetch each reload the list through init.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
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

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.contacts.adapter.SMSListAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.db.DBSmsService;
import com.jh.c6.contacts.entity.AnswerSmsInfo;
import com.jh.c6.contacts.entity.AnswerSmsInfos;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.SmsToDB;
import com.jh.c6.contacts.services.GetContactsTask;
import com.jh.c6.contacts.services.GetSmsService;
import com.jh.c6.contacts.webservices.ContactService;

import java.util.List;

/**
 * 信息列表 界面
 *
 */

public class SmsListActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton newSmsBtn;// 新建短信按钮
    /**
     * Full set of latest rows from DBSmsService.getLasts, replaced on every init; item clicks
     * index into it whenever searchList is null.
     */
    private List<SmsToDB> list; // 信息列表
    private PublicListView listView; // 信息listView
    private ImageButton deleteSmsBtn; // 删除按钮
    private ImageButton toHomeBtn; // 回到主页按钮
    private SMSListAdapter adapter;
    private Context context; // 上下文
    private TextView title; // 标题
    private EditText searchText;
    /**
     * Null means no search is active; a non-null value is what the adapter shows and what item
     * clicks index into, so it must be cleared whenever the full list is put back.
     */
    private List<SmsToDB> searchList; // 查詢list
    /**
     * Parsed from Configure.getSmsMessage on each new-message click; only an exact value of zero
     * blocks composing.
     */
    private int sms_count;
    /**
     * Trimmed text of the search box, kept current by searchWatcher and passed to each new adapter
     * and to the search query.
     */
    private String searchInfo = "";
    private ImageButton toSearch;
    private String SmsLastTimeKey = "LastTimeOfGetSms" + Configure.getSIGN();
    
    /**
     * Broadcast action that makes this screen reload its list from the database; the receiver is
     * registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    public static String UPDATE_LIST = "SmsListActivity update list";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_list);
        // findView has to run before loading and init, because both use listView, and init also
        // uses searchText.
        findView();
        loading(); // 载入
        // Registered before init so an update broadcast sent while the screen is open reloads the
        // list; the receiver is removed again in onDestroy.
        registerReceiver(updateReceiver, new IntentFilter(UPDATE_LIST));
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loading() {
        // 通知服务 拉取列表
        if(GetContactsTask.hasDown(this)){
            startService(new Intent(this, GetSmsService.class));
            System.out.println("短信 ----- 下载数据");
            if (0 == 0) {
                    BaseActivityTask Task = new BaseActivityTask(this,
                            "短信加载中....") {
                        @Override
                        public void doTask() throws POAException {
                            ContactService contact = new ContactService();
                            // Asks the server for answers using the stored fetch marker from
                            // getSmsLastTime; a success value other than 1 writes nothing and
                            // leaves the marker unchanged.
                            AnswerSmsInfos answerSmsInfos = contact
                                    .getAnswerSms(Configure.getSIGN(),
                                            getSmsLastTime(), 100,false);

                            if (answerSmsInfos.getSuccess() == 1) {

                                // The fetch marker is stored after the messages are written, and
                                // an empty time from the server keeps the previous marker.
                                saveAnswerInfo(answerSmsInfos
                                        .getAnswerSmsInfos(), SmsListActivity.this);

                                saveSmsLastTime(answerSmsInfos.getTime());
                                
                            }
                        }

                        @Override
                        public void success() {
                            // init reloads the list from the database, so rows written by
                            // saveAnswerInfo in doTask appear here, and it also clears the search
                            // box.
                            super.success();
                            // 完成后刷新界面
                            init();
                            listView.onRefreshComplete();
                            // Set after init to make sure item clicks use the freshly loaded list
                            // rather than a stale search result.
                            searchList = null;
                        }

                        @Override
                        public void fail(String errorMessage) {
                            // The previously shown list stays on screen; only the refresh state
                            // and the search result are reset before the failure toast.
                            super.fail(errorMessage);
                            listView.onRefreshComplete();
                            searchList = null;
                            showToast("短信下载失败");
                        }
                    };
                    BaseExcutor excutor = new BaseExcutor(Task);
                    // On Honeycomb and later the task goes to the shared thread pool executor;
                    // older versions use plain execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                      } else {
                          excutor.execute();
                      }
            }
        } else {
            listView.onRefreshComplete();
            stopService(new Intent(this, GetSmsService.class));
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the database on return to this screen, so conversations changed elsewhere
        // are shown without a server fetch.
        init();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(updateReceiver);
    	System.out.println("onDestroy");
    }
    
    /**
     * 短信列表刷新广播
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is compared against UPDATE_LIST before reloading, so only that action
			// triggers init.
			if (UPDATE_LIST.equals(action)) {
				init();
				System.out.println("刷新");
			}
		}
	};

    private void findView() {
        context = this;
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.sms);
        newSmsBtn = (ImageButton) findViewById(R.id.smsnew);
        deleteSmsBtn = (ImageButton) findViewById(R.id.smsdelete);
        toHomeBtn = (ImageButton) findViewById(R.id.smstohome);
        newSmsBtn.setOnClickListener(this);
        deleteSmsBtn.setOnClickListener(this);
        toHomeBtn.setOnClickListener(this);
        
        searchText = (EditText) findViewById(R.id.selectEdit);
        searchText.addTextChangedListener(searchWatcher);
        toSearch = (ImageButton) findViewById(R.id.selectBtn);
        // The search button starts disabled and is only enabled by searchWatcher once the trimmed
        // search text is not empty.
        toSearch.setClickable(false);
        toSearch.setEnabled(false);
        toSearch.setOnClickListener(this);
        listView = (PublicListView) findViewById(R.id.smsListView);
        
        listView.setOnItemClickListener(ListItemClick);
        
        
    }
    
    @Override
    public void init() {
        list = DBSmsService.getLasts(context);
        searchList = null;
        // Clearing the box runs searchWatcher, which sets searchInfo to the empty string and
        // disables the search button, so the adapter built below gets an empty search string.
        searchText.setText("");
        System.out.println("+++++list.size()=" + list.size());
        adapter = new SMSListAdapter(context, listView, list, searchInfo);
        listView.setAdapter(adapter);
        // 刷新监听
        listView.setonRefreshListener(new com.jh.c6.common.view.PublicListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading();
            }
        });
        // 底部更多监听
        listView.setonAddMoreeRefreshListener(new com.jh.c6.common.view.PublicListView.OnAddMoreeRefreshListener() {
            @Override
            public void onAddMoreRefresh() {
                // 修改底部显示状态
                showToast("没有更多短信");
                // Older messages are never loaded here; the footer is simply reset after the
                // toast.
                listView.onAddMoreRefreshComplete();
            }
        });
    }
    

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.smsnew) {
            // A value that is not an integer makes Integer.parseInt throw, so
            // Configure.getSmsMessage must return digits.
            sms_count = Integer.parseInt(Configure.getSmsMessage());
            if (sms_count != -1 && sms_count == 0) {
                showToast("你没有权限或短信条数不足");
            } else {
                startActivity(new Intent(this, SmsSendActivity.class));
            }
            
        } else if (v.getId() == R.id.smsdelete) {

        } else if (v.getId() == R.id.smstohome) {
            finish();
        } else if (v.getId() == R.id.selectBtn) {
            // An empty or not yet loaded list leaves the current adapter in place and searchList
            // unchanged.
            if (list == null || list.size() == 0) {

            } else {
                // The search runs over the rows already in list; after this, searchList is not
                // null, so item clicks index into the filtered rows until the box is cleared or
                // init runs.
                searchList = DBSmsService.getLastsBySearchInfo(context, searchInfo, list);
                adapter = null;
                adapter = new SMSListAdapter(context, listView, searchList, searchInfo);
                listView.setAdapter(adapter);
            
            }
            
        }

    }
    
    /**
     * 搜索事件 
     */
    TextWatcher searchWatcher = new TextWatcher() {

            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The text is read again from searchText instead of the Editable argument, then
                // trimmed, so a box holding only spaces counts as empty.
                searchInfo = searchText.getText().toString().trim();
                System.out.println("212afterTextChanged =-=searchInfo=" + searchInfo);
                // Emptying the box puts the full list back and disables the button; non-empty text
                // only enables the button and does not filter until it is pressed.
                if (TextUtils.isEmpty(searchInfo)) {
                    searchList = null;
                    adapter = new SMSListAdapter(context, listView, list , searchInfo);
                    listView.setAdapter(adapter);
                    toSearch.setClickable(false);
                    toSearch.setEnabled(false);

                } else {
                    toSearch.setClickable(true);
                    toSearch.setEnabled(true);
                    toSearch.setBackgroundResource(R.drawable.calllistsearchbtclick);
                
                }

            }
    };
    
    /**
     * 监听listView单击事件
     */
    AdapterView.OnItemClickListener ListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            //判断是否是单聊还是群发
            SmsToDB correntsms;

            // Index is position minus one, so tapping the first message row, position 1, reads
            // element 0 of whichever list is showing.
            if (searchList == null) {
                correntsms = list.get(position - 1);// 点击事件移出当前标题行
            } else {
                correntsms = searchList.get(position - 1);// 点击事件移出当前标题行
            }
            
            // A session ID that begins with "F" followed by the account ID opens the group screen,
            // which receives only the session and display name; any other ID opens the single chat
            // with the full contact details.
            if (correntsms.getSessionID().startsWith("F" + Configure.getACCOUNTID())) {
                //群发进群发界面
                Intent intent = new Intent(SmsListActivity.this, SmsMassActivity.class);
                intent.putExtra("sessionID", correntsms.getSessionID());
                intent.putExtra("peopleName", correntsms.getPeopleName());
                intent.putExtra("comeFrom", "SmsListActivity");
                startActivity(intent);
            
            } else {
                //单发进单发界面
                System.out.println("进入单发的短信--------");
                Intent intent = new Intent(SmsListActivity.this, SmsSingleActivity.class);
                intent.putExtra("sessionID", correntsms.getSessionID());
                intent.putExtra("userID", correntsms.getUserID());
                intent.putExtra("userName", correntsms.getPeopleName());
                intent.putExtra("Phone", correntsms.getPhone());
                intent.putExtra("NickName", correntsms.getNickName());
                intent.putExtra("SignName", correntsms.getSignName());
                intent.putExtra("comeFrom", "SmsListActivity");
                startActivity(intent);
            
            }

        }
    };

    /**
     * An empty or null time is ignored, so a reply without a time keeps the marker from the
     * previous fetch.
     */
    public void saveSmsLastTime(String lastTime) {
        if (!TextUtils.isEmpty(lastTime)) {

            Configure.setSmsLastTimeKeyPf(SmsListActivity.this, lastTime);

        }
        
    }
    
    public String getSmsLastTime() {
        return Configure.getSmsLastTimeKeyPf(this);
    }

    /**
     * Turns each server answer into one SmsToDB row and stores it with DBSmsService.addSmsInfo, in
     * list order; a null list, sender, recipient, content or time makes the loop throw partway,
     * leaving earlier rows written.
     */
    public void saveAnswerInfo(List<AnswerSmsInfo> answerSmsInfos,
            Context context) {
        SmsToDB smsToDB = new SmsToDB();
        for (AnswerSmsInfo answerSmsInfo : answerSmsInfos) {
            smsToDB = new SmsToDB();
            System.out.println("++++++我的账号上的手机号="+Configure.getOwnMobileNumber());
            
            // 服务端返回的smsID
            smsToDB.setSmsID(answerSmsInfo.getSmsId());
            // 固定为1
            smsToDB.setIsLast("1");
            // 固定为未读
            smsToDB.setIsRead("0");

            // Only the exact string "1" marks a scheduled message; null or any other value is
            // stored as "0".
            if ("1".equals(answerSmsInfo.getIfTiming())) {
                // 1表示定时短信
                smsToDB.setIsTiming("1");
            } else {
                // 0表示非定时短信
                smsToDB.setIsTiming("0");
            }
            String toUser;
            String fromUser;
            String phone;
            toUser = answerSmsInfo.getToUser();
            fromUser = answerSmsInfo.getFromUser();
            phone = answerSmsInfo.getPhone();
            smsToDB.setSessionID(answerSmsInfo.getSessionID());


            // A sender of either "0_" plus the account ID or the bare account ID counts as this
            // account, so the row is stored as sent and the recipient is looked up instead of the
            // sender.
            if (fromUser.equals("0_" + Configure.getACCOUNTID()) ||  fromUser.equals(Configure.getACCOUNTID())) {
                // 判断是否是自己发的
                smsToDB.setIsSend("1");

                // A comma in the recipient list marks a message sent to several people; the names
                // and phone come from one combined lookup.
                if (toUser.contains(",")) {
                    //群发后的返回
                    toUser = toUser.replace("'", "''");
                    toUser = toUser.replace(",", "','");
                    // The recipient string becomes a list of single-quoted values with inner
                    // single quotes doubled, for example a,b'c becomes 'a','b''c'; this quoted
                    // form is also what gets stored as the user ID.
                    toUser = "'" + toUser + "'";
                    List<String> info = ContactDBService.getCompanyContctNameByID(toUser, context);

                    // The lookup result must hold at least two entries, read as the names at index
                    // 0 and the phone at index 1, or get throws.
                    smsToDB.setPeopleName(info.get(0));
                    smsToDB.setPhone(info.get(1));
                    smsToDB.setUserID(toUser);

                    String temp = answerSmsInfo.getSmsContent();
                    // A group message cannot carry one recipient's signature or form of address,
                    // so the placeholders are turned into the readable markers {签名} and {称谓}
                    // instead.
                    temp = temp.replace("@sign", "{签名}");
                    temp = temp.replace("@call", "{称谓}");
                    
                    smsToDB.setContent(temp);
                    
                } else {
                    //单发后的返回
                    ContactInfoNew person = ContactDBService.getCompanyContctByUserID(toUser, context);
                    String nickName = null;
                    String sign = null;
                    String name = null;
                    String mobile = null;
                    // When the recipient is not a company contact, name, phone and user ID stay
                    // unset on the row, and the placeholders fall back to empty strings.
                    if (person != null) {
                        nickName = person.getNickName();
                        sign = person.getSignName();
                        name = person.getName();
                        mobile = person.getMobile();

                        smsToDB.setPeopleName(name);
                        smsToDB.setNickName(nickName);
                        smsToDB.setSignName(sign);
                        smsToDB.setPhone(mobile);
                        smsToDB.setUserID(person.getID());
                        
                    }
                    
                    // The form of address falls back from nick name to name to mobile, and ends
                    // as an empty string only when all three are empty, so the replace below never
                    // receives null.
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = name;
                        if (TextUtils.isEmpty(name)) {
                            //非公司联系人直接用电话号
                            nickName = mobile;
                        }
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = "";
                        }
                        
                    }
                    
                    // Unlike a received message, a sent message with no signature has the @sign
                    // placeholder removed, not replaced by the account name.
                    if (TextUtils.isEmpty(sign)) {
                        sign = "";
                    }
                    
                    String temp = answerSmsInfo.getSmsContent();

                    temp = temp.replace("@sign", sign);
                    temp = temp.replace("@call", nickName);
                    
                    smsToDB.setContent(temp);
                }
                
            } else {
                // 不是自己发
                smsToDB.setIsSend("0");

                String temp = answerSmsInfo.getSmsContent();
                // Stored raw first, then replaced below by the version with placeholders filled
                // in, so only the filled content is kept.
                smsToDB.setContent(temp);

                ContactInfoNew person = ContactDBService.getCompanyContctByUserID(fromUser, context);
                String nickName = null;
                String sign = null;
                String name = null;
                // Starts as the phone number from the server, so an unknown sender still gets the
                // number as the form of address.
                String mobile = phone;
                if (person != null) {
                    nickName = person.getNickName();
                    sign = person.getSignName();
                    name = person.getName();
                    mobile = person.getMobile();

                    smsToDB.setPeopleName(name);
                    smsToDB.setNickName(nickName);
                    smsToDB.setSignName(sign);
                    smsToDB.setPhone(mobile);
                    smsToDB.setUserID(fromUser);
                } else {
                    // With no matching contact, the raw phone number serves as both display name
                    // and nick name.
                    smsToDB.setPeopleName(phone);
                    smsToDB.setNickName(phone);
                    smsToDB.setSignName(sign);
                    smsToDB.setPhone(phone);
                    smsToDB.setUserID(fromUser);
                }
                // Same fallback as for sent messages: nick name, then name, then mobile, then the
                // empty string; for example a contact with an empty nick name and a set name gets
                // its name put in place of @call.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = name;
                    if (TextUtils.isEmpty(name)) {
                        nickName = mobile;
                    }
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = "";
                    }
                }
                if (TextUtils.isEmpty(sign)) {
                    // A received message with no signature falls back to the account name from
                    // Configure.
                    sign = Configure.getACCOUNTNAME();
                }
                // 替换签名和称呼
                temp = temp.replace("@sign", sign);
                temp = temp.replace("@call", nickName);
                
                smsToDB.setContent(temp);
               
            }
            String time = answerSmsInfo.getSmsTime();
            // The time must have a date and a clock part split by one space, with three
            // dash-separated and three colon-separated fields; anything shorter throws
            // ArrayIndexOutOfBoundsException.
            String[] dateT = time.split(" ");
            String[] timeD = dateT[0].split("-");
            String[] timeT = dateT[1].split(":");
            // Every field is padded to at least two digits, so a clock part of 9:7:2 becomes
            // 09:07:02, keeping stored times in one fixed width.
            time = changTimeForm(timeD[0]) + "-" + changTimeForm(timeD[1]) + "-" + changTimeForm(timeD[2]) + " " + changTimeForm(timeT[0]) + ":" + changTimeForm(timeT[1]) + ":" + changTimeForm(timeT[2]);
            smsToDB.setTime(time);
            DBSmsService.addSmsInfo(context, smsToDB);
        }

    }
    //补0操作
    public String changTimeForm(String str) {
        // Empty or null input is returned unchanged; only a single character gets a leading zero,
        // so "7" becomes "07" while "12" and longer strings pass through.
        if (!TextUtils.isEmpty(str)) {
            if (str.length() == 1) {
                str = "0" + str;
            }
        }
        return str;
    }
}
