/*
 * Shows one mass-SMS session: the session's first stored message is pinned in a header, and the
 * remaining messages fill a selectable list whose ticked entries become the reply receivers of the
 * bottom compose view. init reads the session through DBSmsService.getSessionContent into
 * SmsMassAdapter. The adapter's selection listener then feeds BottomView.setSmsReceivers. Two tabs
 * switch between that list and the people-name field, with AtHuiFu recording which tab is shown.
 * Appended receivers go to and come back from SmsAppendActivity through the shared TmpRefer key
 * "SELECTCONTACTS". onDestroy marks the session's last message read and broadcasts a refresh to
 * the list screen.
 */
package com.jh.c6.contacts.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.SmsMassAdapter;
import com.jh.c6.contacts.db.DBSmsService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsToDB;
import com.jh.c6.contacts.view.BottomView;

import java.util.ArrayList;
import java.util.List;

public class SmsMassActivity extends BaseActivity implements View.OnClickListener {


	
	/**
	 * Request code used when starting SmsAppendActivity; onActivityResult acts only on results
	 * that carry this code.
	 */
	public static int ToAppendReceiver = 1432;				//传至追加接收人页面
	
	/**
	 * Result code that marks a return with appended receivers; a return from the append page with
	 * any other result code is ignored.
	 */
	public static int AddAppendReceiver = 3241;				//从新建追加人员返回
	

	private String sessionID;
	
	private String peopleName;
	
	private Context context;
	
	private LinearLayout huifuLayout;
	
	private LinearLayout renyuanLayout;
	
	private TextView huifuText;
	
	private TextView renyuanText;
	
	private ImageView huifuImage;
	
	private ImageView renyuanImage;
	
	private TextView titleText;
	
	private TextView firstSmsText;
	
	private TextView firstSmsTimeText;
	
	private RelativeLayout listViewHead;
	
	private SmsMassAdapter adapter;
	
	private Button backBtn;
	
	private Button addPeopleBtn;
	
	private EditText appendPeopleText;
	
	private CheckBox headCheckBox;
	
	private Intent intent;
	
	private ListView listView;
	
	private EditText renyuan;
	
	private ScrollView renyuanScroll;
	
	private List<SmsToDB> list;
	
	private BottomView bottom;
	
	/**
	 * Appended receivers. The list starts empty, so the first trip to the append page stores an
	 * empty list in TmpRefer. It is replaced each time the append page answers with
	 * AddAppendReceiver.
	 */
	private List<ContactInfoNew> inContacts = new ArrayList<ContactInfoNew>();
	
	private String comeFrom = "";
	
	/**
	 * True while the reply tab is shown. onClick checks it so that tapping the tab already showing
	 * does nothing.
	 */
	private boolean AtHuiFu = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_mass);
		// findView must run before init, because init writes to renyuan, the first-message views,
		// listView and bottom, which findView looks up.
		findView();
		init();
	}

	/**
	 * 找控件
	 */
	private void findView() {
		context = this;
		
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		addPeopleBtn = (Button) findViewById(R.id.save);
		addPeopleBtn.setText(R.string.smsAppendPeople);
		addPeopleBtn.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.smsHuifuDetails);
		
		firstSmsText = (TextView) findViewById(R.id.firstSms);
		firstSmsTimeText = (TextView) findViewById(R.id.firstSmsTime);
		appendPeopleText = (EditText) findViewById(R.id.appendPeopleName);
		
		huifuLayout = (LinearLayout) findViewById(R.id.huifu_layout);
		huifuText = (TextView) findViewById(R.id.huifu_tab);
		huifuImage = (ImageView) findViewById(R.id.huifu_below);
		renyuanLayout = (LinearLayout) findViewById(R.id.renyuan_layout);
		renyuanText = (TextView) findViewById(R.id.renyuan_tab);
		renyuanScroll = (ScrollView) findViewById(R.id.renyuanScroll);
		renyuanImage = (ImageView) findViewById(R.id.renyuan_below);
		huifuLayout.setOnClickListener(this);
		renyuanLayout.setOnClickListener(this);
		
		renyuan = (EditText) findViewById(R.id.renyuan);
		
		listView = (ListView) findViewById(R.id.massTalkListView);
		// The header is added to listView here, before init sets any adapter. Older Android
		// versions require addHeaderView to be called before setAdapter.
		listViewHead = (RelativeLayout) getLayoutInflater().inflate(R.layout.sms_mass_list_head, null);
		headCheckBox = (CheckBox) listViewHead.findViewById(R.id.sms_item_head_ckbox);
		headCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The adapter exists only when the session has more than one message. In every
				// other case init hides the whole list, header checkbox included.
				if (isChecked) {
					adapter.selectAll();
					adapter.notifyDataSetChanged();
				}else{
					adapter.unselectAll();
					adapter.notifyDataSetChanged();
				}
			}
		});
		listView.addHeaderView(listViewHead);
		
		bottom = (BottomView) findViewById(R.id.massBottom);
		bottom.setComeFrom("SmsMassActivity");
	}
	
	/**
	 * 方法初始化和数据初始化
	 */
	@Override
	public void init() {
		intent = getIntent();
		sessionID = intent.getStringExtra("sessionID");
		comeFrom = intent.getStringExtra("comeFrom");
		peopleName = intent.getStringExtra("peopleName");
		renyuan.setText(peopleName);
		System.out.println("------sessionID="+sessionID);
		// Loads every stored message of this session; the first one is split off below.
		list = DBSmsService.getSessionContent(context, sessionID);
		// The first message moves into the header text views and is removed from list, so the
		// adapter sees only later messages. For example, 4 stored messages give 1 header entry and
		// 3 rows.
		if (list != null && list.size() > 0) {
			SmsToDB firstSms = list.get(0);
			firstSmsText.setText(firstSms.getContent());
			firstSmsTimeText.setText(firstSms.getTime());
			list.remove(0);
		}
		// This is checked again after the removal. A session holding a single message leaves list
		// empty, so the list view is hidden and adapter stays null.
		if (list == null || list.size() == 0) {
			listView.setVisibility(View.GONE);
		}else{
			// On each selection change the adapter's full selected list goes to
			// bottom.setSmsReceivers, so the ticked messages decide who the next reply goes to.
			adapter = new SmsMassAdapter(context, listView, list, new SmsMassAdapter.smsMassSelectChangeListener() {
				@Override
				public void selectChange(List<ReceiverInfo> selectList) {
					System.out.println("selectList.size()----"+selectList.size());
					bottom.setSmsReceivers(selectList);
				}
			});
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backBtn)) {
				context.sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
			finish();
		}else if (v.equals(addPeopleBtn)) {
			Intent intent = new Intent(this,SmsAppendActivity.class);
			
			// The current appended receivers are stored under SELECTCONTACTS before launching.
			// onActivityResult reads the same key back, so the key string must match on both
			// sides.
			TmpRefer.putValue("SELECTCONTACTS", inContacts);					//将选中内容放入临时变量中
			
			System.out.println("进入追加人员 - inContacts.size()=" + inContacts.size());
			
			startActivityForResult(intent,ToAppendReceiver);					//跳转至追加接收人页面
		}	
		else if (v.equals(huifuLayout)) {																			//显示回复人员内容
			if (!AtHuiFu) {
				huifuImage.setVisibility(View.VISIBLE);
				huifuText.setTextColor(getResources().getColor(R.color.contact_tabselect_textcolor));
				renyuanImage.setVisibility(View.GONE);
				renyuanText.setTextColor(getResources().getColor(R.color.sms_content_text_color));
				renyuan.setVisibility(View.GONE);
				renyuanScroll.setVisibility(View.GONE);
				// List visibility is restored by the same rule init uses, because switching to the
				// people tab set it to GONE.
				if (list == null || list.size() == 0) {
					listView.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
				}
				AtHuiFu = true;
			}
		}else if (v.equals(renyuanLayout)) {
			// The people tab hides the message list and shows the renyuan name field, which init
			// filled from peopleName, together with its scroll view.
			if (AtHuiFu) {																					//显示人员内容
				huifuImage.setVisibility(View.GONE);
				huifuText.setTextColor(getResources().getColor(R.color.sms_content_text_color));
				renyuanImage.setVisibility(View.VISIBLE);
				renyuanText.setTextColor(getResources().getColor(R.color.contact_tabselect_textcolor));
				listView.setVisibility(View.GONE);
				renyuan.setVisibility(View.VISIBLE);
				renyuanScroll.setVisibility(View.VISIBLE);
				AtHuiFu = false;
			}
		}
	}
	
	/**
	 * 从新建追加人员返回所触发事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ToAppendReceiver && resultCode == AddAppendReceiver) {
			
			// Takes the append page's selection and writes it back under the same key. It is
			// passed to the bottom view with flag true, whereas SmsSendActivity passes false.
			inContacts = (List<ContactInfoNew>) TmpRefer.getValue("SELECTCONTACTS");			//获取 新建追加人员 选中结果
			
			TmpRefer.putValue("SELECTCONTACTS", inContacts);
			
			bottom.setSmsAppendReceivers(inContacts, true);										//更新底部的追加接收人
			
			System.out.println("--------追加人员成功");
		}
	}
	
	/**
	 * 退出页面时所触发的事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TmpRefer.getValue("SELECTCONTACTS");
		// Only the newest message row of the session, matched by ID in SmsDB, gets IsRead set to
		// "1". The broadcast afterwards lets the list screen pick up that change.
		int ID = DBSmsService.getLastSMSId(context, sessionID);
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("IsRead", "1");
		dbUtil.update(DBHelper.SmsDB, values, "ID=?", new String[]{ID+""});
		sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
	}
	
}
