/*
 * Shows one mass SMS session. init reads the rows for the sessionID extra, puts the first row into
 * the header texts and lists the rest with check boxes, and each selection change goes to the
 * BottomView as its receivers. The huifuLayout and renyuanLayout tabs switch between the list and
 * the renyuan text, and AtHuiFu records which one is shown. Extra recipients are exchanged with
 * SmsAppendActivity through TmpRefer under "SELECTCONTACTS" and passed to the BottomView when that
 * screen returns AddAppendReceiver. On destroy, the session's last message is marked read and
 * UPDATE_LIST is broadcast so SmsListActivity reloads.
 */
package com.jh.c6.activity;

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

import com.jh.c6.adapter.SmsMassAdapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.ReceiverInfo;
import com.jh.c6.entity.SmsToDB;
import com.jh.c6.impl.DBSmsService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.DBHelper;
import com.jh.c6.util.DBUtil;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.BottomView;

import java.util.ArrayList;
import java.util.List;

public class SmsMassActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code used to start SmsAppendActivity; AddAppendReceiver is the result code that
	 * screen must return for its selection to be used.
	 */
	public static int ToAppendReceiver = 1432;
	public static int AddAppendReceiver = 3241;
	private Intent intent;
	private Context context;
	private Button backBtn,addPeopleBtn;
	private TextView firstSmsText,titleText,firstSmsTimeText;
	private ListView listView;
	private RelativeLayout listViewHead;
	private CheckBox headCheckBox;
	private SmsMassAdapter adapter;
	private EditText renyuan;
	private BottomView bottom;
	private List<SmsToDB> list;
	/**
	 * Contacts appended so far; it starts empty, is replaced by the list SmsAppendActivity
	 * returns, and is handed back with the next append request.
	 */
	private List<ContactInfoNew> inContacts = new ArrayList<ContactInfoNew>();
	private EditText appendPeopleText;
	private LinearLayout huifuLayout,renyuanLayout;
	private TextView huifuText,renyuanText;
	private ImageView huifuImage,renyuanImage;
	private ScrollView renyuanScroll;
	private String comeFrom = "";
	/**
	 * True while the list tab is shown; each tab handler acts only when the click changes the tab.
	 */
	private boolean AtHuiFu = true;
	private String peopleName;
	private String sessionID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_mass);
		findView();
		init();
	}
	private void findView(){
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
		listViewHead = (RelativeLayout)getLayoutInflater().inflate(R.layout.sms_mass_list_head, null);
		headCheckBox = (CheckBox) listViewHead.findViewById(R.id.sms_item_head_ckbox);
		headCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					adapter.selectAll();
					adapter.notifyDataSetChanged();
				}else{
					adapter.unselectAll();
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		// Before API 19, ListView accepts header views only when they are added before setAdapter,
		// which init calls later.
		listView.addHeaderView(listViewHead);
		bottom = (BottomView) findViewById(R.id.massBottom);
		bottom.setComeFrom("SmsMassActivity");
	}
	@Override
	public void init() {
		intent = getIntent();
		sessionID = intent.getStringExtra("sessionID");
		comeFrom = intent.getStringExtra("comeFrom");
		peopleName = intent.getStringExtra("peopleName");
		renyuan.setText(peopleName);
		System.out.println("------sessionID="+sessionID);
		list = DBSmsService.getSessionContent(context, sessionID);
		if(list!=null&&list.size()>0){
			// Element 0 is treated as the first message, shown in the header, then removed, so a
			// session of 3 rows lists 2.
			SmsToDB firstSms = list.get(0);
			firstSmsText.setText(firstSms.getContent());
			firstSmsTimeText.setText(firstSms.getTime());
			list.remove(0);
		}
		// An empty or missing list hides the list view, and adapter is left unset.
		if(list==null||list.size()==0){
			listView.setVisibility(View.GONE);
		}else{
			adapter = new SmsMassAdapter(context,listView,list, new SmsMassAdapter.smsMassSelectChangeListener() {
				
				@Override
				public void selectChange(List<ReceiverInfo> selectList) {
					System.out.println("selectList.size()----"+selectList.size());
					// Each selection change replaces the BottomView receivers with the current
					// selection.
					bottom.setSmsReceivers(selectList);
				}
			});
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		if(v.equals(backBtn)){
			// Makes SmsListActivity reload; onDestroy sends the same broadcast again after marking
			// the session read.
			Intent intent = new Intent(SmsListActivity.UPDATE_LIST);
			((BaseActivity) context).sendBroadcast(intent);
			finish();
		}else if(v.equals(addPeopleBtn)){
			Intent intent = new Intent(SmsMassActivity.this,SmsAppendActivity.class);
			// The appended contacts are shared with SmsAppendActivity through TmpRefer rather than
			// through the intent.
			TmpRefer.putValue("SELECTCONTACTS", inContacts);
			System.out.println("进入追加人员 - inContacts.size()="+inContacts.size());
			startActivityForResult(intent, ToAppendReceiver);
		}if(v.equals(huifuLayout)){
			if(!AtHuiFu){
				huifuImage.setVisibility(View.VISIBLE);
				huifuText.setTextColor(getResources().getColor(R.color.contact_tabselect_textcolor));
				renyuanImage.setVisibility(View.GONE);
				renyuanText.setTextColor(getResources().getColor(R.color.sms_content_text_color));
				renyuan.setVisibility(View.GONE);
				renyuanScroll.setVisibility(View.GONE);
				// Going back to the list tab shows the list only when it has rows.
				if(list==null||list.size()==0){
					listView.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
				}
				AtHuiFu = true;
			}
		}if(v.equals(renyuanLayout)){
			if(AtHuiFu){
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ToAppendReceiver){
			if(resultCode==AddAppendReceiver){
				// Reads the returned selection and stores it again under the same key, so the next
				// append request starts from it.
				inContacts = (List<ContactInfoNew>) TmpRefer.getValue("SELECTCONTACTS");
				TmpRefer.putValue("SELECTCONTACTS", inContacts);
				bottom.setSmsAppendReceivers(inContacts, true);
				System.out.println("--------追加人员成功");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TmpRefer.getValue("SELECTCONTACTS");
    	// Takes the ID of the session's last message and sets its IsRead column to "1", so the
    	// reload triggered by the broadcast below sees it as read.
    	int ID = DBSmsService.getLastSMSId(context, sessionID);
    	DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
    	values.put("IsRead", "1");
    	dbUtil.update(DBHelper.SmsDB, values, "ID=?", new String[]{""+ID});
		Intent intent = new Intent(SmsListActivity.UPDATE_LIST);
		sendBroadcast(intent);
	}

}
