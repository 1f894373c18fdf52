/*
 * Settings screen that loads stored preferences into its checkboxes and labels. It then sends
 * every row tap through one click listener and every checkbox change through one change listener,
 * which writes the new value back to Configure. Rows that do real work ask for confirmation first.
 * Syncing knowledge maps runs a background task that replaces the locally stored maps, syncing
 * contacts starts ToGetContactService, and signing out broadcasts, clears login state and opens
 * the login screen. The shared alert field holds the last dialog assigned to it, so onDestroy can
 * dismiss it.
 */
package com.jh.c6.setting.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.knowledge.db.KnowledgDBService;
import com.jh.c6.knowledge.entity.KnowledgeMaps;
import com.jh.c6.knowledge.webservices.KnowledgeService;
import com.jh.c6.login.activity.LoginActivity;
import com.jh.c6.sitemanage.services.LocationService;

public class C6Setting extends BaseActivity {

	private Button back;
	
	private RelativeLayout rl_about;
	
	private RelativeLayout rl_syn_cantanct;   //同步联系人
	
	private RelativeLayout rl_syn_knowledgeMap;   //同步知识导图
	
	private RelativeLayout rl_disclaimer;  //免责声明
	
	private RelativeLayout rl_account_protect;  //账户安全
	
	private TextView text_account_protect;  //账户安全显示已启用或未启用
	
	private Button bt_cancle_account;  //注销当前账户
	
	private RelativeLayout rl_sysn_moduleset;  //模块设置
	
	private RelativeLayout rl_sysn_msg_time;   //同步消息频率，适用于WFN 
	
	private ListView selectTime;
	
	private RelativeLayout rl_setting_startservice;    //后台服务
	
	/**
	 * Built once when the class is loaded, so the key carries whatever account id Configure
	 * returned at that moment.
	 */
	public static String sysnTime=Configure.getACCOUNTID()+"sysnTime";    //同步频率的缓存
	
	private RelativeLayout rl_setting_opensound;   //声音
	
	private RelativeLayout rl_settting_share;   //摇一摇
	
	private TextView sysn_time;
	
	private CheckBox cb_opensound;

	private ArrayAdapter adapter;
	
	private CheckBox cb_shake;
	
	private CheckBox cb_startservice;

	/**
	 * Shared by selectTime, CancleAccount and SysContact; each call overwrites the reference, and
	 * the item listener and onDestroy act only on the dialog stored here at that time.
	 */
	private AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		rl_about=(RelativeLayout) findViewById(R.id.rl_about);
		rl_syn_cantanct=(RelativeLayout) findViewById(R.id.rl_syn_cantanct);
		rl_syn_knowledgeMap=(RelativeLayout) findViewById(R.id.rl_syn_KnowledgeMap);
		back=(Button) findViewById(R.id.back);
		sysn_time=(TextView) findViewById(R.id.sysn_time);
		bt_cancle_account=(Button) findViewById(R.id.bt_cancle_account);
		rl_sysn_msg_time=(RelativeLayout) findViewById(R.id.rl_sysn_msg_time);
		rl_setting_opensound=(RelativeLayout) findViewById(R.id.rl_setting_opensound);
		rl_settting_share=(RelativeLayout) findViewById(R.id.rl_settting_share);
		rl_setting_startservice=(RelativeLayout) findViewById(R.id.rl_setting_startservice);
		rl_disclaimer=(RelativeLayout) findViewById(R.id.rl_disclaimer);
		cb_opensound=(CheckBox) findViewById(R.id.settting_cb_opensound);
		cb_shake=(CheckBox) findViewById(R.id.settting_cb_shake);
		cb_startservice=(CheckBox) findViewById(R.id.settting_cb_startservice);
		rl_sysn_moduleset=(RelativeLayout) findViewById(R.id.rl_sysn_moduleset);
		rl_account_protect=(RelativeLayout)findViewById(R.id.rl_accountprotect);
		text_account_protect=(TextView)findViewById(R.id.text_account_protect);
		// Must run after every findViewById above, because init dereferences all of these views.
		init();	
	}


	@Override
	public void init() {
		
		//如果是企业账号登录，则账户安全中心不显示
		if (Configure.isCompanyBind()){
			
			rl_account_protect.setVisibility(View.GONE);
			
		}
		// These checkboxes are only ever set to true here; otherwise the layout's default state
		// stays. The change listeners are attached further down, so these calls do not write back
		// to Configure.
		if(Configure.getIsOpenSoundPf(this)){
			cb_opensound.setChecked(true);
		}
		if(Configure.getIsOpenShakePf(this)){
			cb_shake.setChecked(true);
		}
		if(Configure.getStartWFNServicePf(this)){
			cb_startservice.setChecked(true);
		}
		
		if(Configure.isSecurityBind()){
			
			text_account_protect.setText("已启用");
			
		}else{
			
			text_account_protect.setText("未启用");
		}

		// A stored frequency of 5 leaves the layout's label unchanged; any other value is shown,
		// e.g. 10 gives "10 分钟" with the number in blue.
		int sysntime=Configure.getStartWFNFrequencyPf(this);
		if(sysntime!=5){
			sysn_time.setText(Html.fromHtml("<font color=\"blue\">"+sysntime+"</font> 分钟"));
		}
		rl_syn_cantanct.setOnClickListener(onClickListener);   //同步通讯录
		rl_syn_knowledgeMap.setOnClickListener(onClickListener);
		rl_sysn_moduleset.setOnClickListener(onClickListener);  //模块设置
		rl_sysn_msg_time.setOnClickListener(onClickListener);
		rl_setting_startservice.setOnClickListener(onClickListener);
		rl_setting_opensound.setOnClickListener(onClickListener);
		rl_settting_share.setOnClickListener(onClickListener);
		rl_about.setOnClickListener(onClickListener);
		rl_disclaimer.setOnClickListener(onClickListener);
		bt_cancle_account.setOnClickListener(onClickListener);
		rl_account_protect.setOnClickListener(onClickListener);
		back.setOnClickListener(onClickListener);
		cb_opensound.setOnCheckedChangeListener(cbChangeLintener);
		cb_shake.setOnCheckedChangeListener(cbChangeLintener);
		cb_startservice.setOnCheckedChangeListener(cbChangeLintener);
	}
	
	private void StartActivity(Class cls) {
		startActivity(new Intent(this, cls));
	}
	/**
	 * Dispatches on the tapped view's id. The three checkbox rows only flip their checkbox, and
	 * persisting is left to cbChangeLintener, which the flip triggers.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.rl_syn_cantanct){
				SysContact();
			}else if(v.getId()==R.id.rl_syn_KnowledgeMap){
				
				sysKnowledge();
				
			}else if(v.getId()==R.id.rl_sysn_moduleset){
				StartActivity(MainPageSettingActivity.class);
			}else if(v.getId()==R.id.rl_sysn_msg_time){
				selectTime();
			}else if(v.getId()==R.id.rl_setting_startservice){
				Boolean chek=cb_startservice.isChecked();  //得到原先的check状态
				// The conditional just inverts the previous state: true becomes false and false
				// becomes true.
				cb_startservice.setChecked(!chek?true:false);
			}else if(v.getId()==R.id.rl_setting_opensound){
				cb_opensound.setChecked(!cb_opensound.isChecked()?true:false);
			}else if(v.getId()==R.id.rl_settting_share){
				cb_shake.setChecked(!cb_shake.isChecked()?true:false);
			}else if(v.getId()==R.id.rl_about){
				StartActivity(C6SystemAboutActivity.class);
			}else if(v.getId()==R.id.rl_disclaimer){
				StartActivity(DisclaimerActivity.class);
			}else if (v.getId()==R.id.rl_accountprotect){   //账户安全
				StartActivity(AccountProtectActivity.class);
			}else if(v.getId()==R.id.bt_cancle_account){   //注销当前账户
				CancleAccount();
			}else if(v.getId()==R.id.back){
				finish();
			}
		}
	};
	/**
	 * Saves each checkbox's new state under its own Configure preference. The setChecked calls
	 * pass the state the box already has, and CompoundButton ignores a set to the current value,
	 * so they do not re-enter this listener.
	 */
	private CompoundButton.OnCheckedChangeListener cbChangeLintener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id_cb = buttonView.getId();
			if(id_cb==R.id.settting_cb_opensound){
				cb_opensound.setChecked(isChecked);
				Configure.setIsOpenSoundPf(C6Setting.this, cb_opensound.isChecked());
			}
			if(id_cb==R.id.settting_cb_shake){
				cb_shake.setChecked(isChecked);
				Configure.setIsOpenShakePf(C6Setting.this, cb_shake.isChecked());
			}
			if(id_cb==R.id.settting_cb_startservice){
				cb_startservice.setChecked(isChecked);
				Configure.setStartWFNServicePf(C6Setting.this, isChecked);
			}
		}
	};
	
	/**
	 * Only asks for confirmation; the sync itself starts from the positive button.
	 */
	public void sysKnowledge() {
		
		new AlertDialog.Builder(this)
				.setTitle("同步知识")
				.setMessage("是否同步知识？")
				.setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								sysKnowLedgeMap();
							}
						}).setNegativeButton("取消", null).show();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sysKnowLedgeMap() {
		
		// The maps are fetched with the session sign. The account's local copy is deleted and
		// rewritten only when the response holds at least one map, so a null or empty result keeps
		// the old data.
		BaseActivityTask Task = new BaseActivityTask(this, "同步中...") {
			KnowledgeMaps knowledgeMaps;
			@Override
			public void doTask() throws POAException {
				
				KnowledgeService service = new KnowledgeService();
				KnowledgDBService knowledgDBService = new KnowledgDBService();
				knowledgeMaps = service.getKnowledgeMaps(Configure.getSIGN());

				if (knowledgeMaps != null && knowledgeMaps.getMapInfos() != null
						&& knowledgeMaps.getMapInfos().size() > 0) {
					
					knowledgDBService.deleteAllKnowledgeMapInfo(
							C6Setting.this,Configure.getACCOUNTID());
					knowledgDBService.insertKnowledgeMapInfos(
							C6Setting.this, knowledgeMaps.getMapInfos(),
							Configure.getACCOUNTID());
				}	
			}
			@Override
			public void success() {
				super.success();
				
				// Shown after doTask returns without a POAException, including when nothing was
				// stored because the response was empty.
				showToast("知识同步成功");
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single thread; the
		// thread-pool executor lets this sync run alongside other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		}else {
			excutor.execute(new Void[0]);
		}
	}
	
	
	
	
	
	/**
	 * Offers the intervals from the setting_sysn_time array in a list inside a dialog. A tap
	 * stores the chosen minutes, updates HeartService's rate and the label, then closes the
	 * dialog.
	 */
	public void selectTime() {
		 adapter = new ArrayAdapter(
				this, R.layout.portal_select_item_layout,
				R.id.portal_select_textview,
				getResources().getStringArray(R.array.setting_sysn_time));
		 selectTime = new ListView(this);
		selectTime.setCacheColorHint(0);
		selectTime.setAdapter(adapter);

		 alert = new AlertDialog.Builder(this)
				.setMessage("请选择后台消息同步时间！")
				.setIcon(R.drawable.ic_launcher).setView(selectTime)
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

		// Set after show(); alert is already assigned by then, so the listener can close this
		// dialog.
		selectTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 String timet = (String) parent.getItemAtPosition(position);
				 // Each item is expected to be a number followed by 分钟, e.g. "10分钟" gives "10",
				 // then 10 after trim. Any other text makes Integer.valueOf throw
				 // NumberFormatException.
				 String time=timet.replace("分钟", "");
				Configure.PrintLn("存进去的时间为"+Integer.valueOf(time.trim()));
				Configure.setStartWFNFrequencyPf(C6Setting.this,Integer.valueOf(time.trim()));
				// Minutes converted to milliseconds, e.g. 10 * 60 * 1000 = 600000.
				HeartService.sysnTimeRate=Integer.valueOf(time.trim())*60*1000;
		    	showToast("后台同步时间改为："+timet+"一次");
		    	sysn_time.setText(Html.fromHtml("<font color=\"blue\">"+time+"</font> 分钟"));	    
		        alert.cancel();
			}
		});

	}
	
	public void CancleAccount() {

		// Builds the dialog in a Runnable posted to this thread's looper, so it appears after the
		// current click handling returns.
		new Handler().post(new Runnable() {

			public void run() {
				Context context = C6Setting.this;
				alert =new AlertDialog.Builder(C6Setting.this).setIcon(R.drawable.ic_launcher)

				.setMessage(getString(R.string.jcs_setting_cancle_account_msg))

				.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						
						// The broadcast goes out before the login screen starts and before login
						// state is cleared.
						sendBroadcast(new Intent(MainActivity.cancleAccountText));    //取消账户时发送广播

						Intent intenst = new Intent(C6Setting.this, LoginActivity.class);
						intenst.putExtra("type", "2");  //表明是账号注销
						startActivity(intenst);
						// Clears stored login state after LoginActivity is launched. The next two
						// lines cast the Application to LocationService, which throws
						// ClassCastException if the app's Application is another class.
						Configure.exitLogin(C6Setting.this);
						((LocationService)C6Setting.this.getApplication()).setSoftRe(null);
						((LocationService)C6Setting.this.getApplication()).setSoftReCompany(null);
						finish();
					}

				}).setNegativeButton(context.getResources().getString(R.string.cancle),

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

					}

				}).show();
			}
		});
}
	
	/**
	 * The confirmed action depends on the contact download status. DOWNLOAD only shows a toast;
	 * HASDONE or DOWNFAIL clears the application's cached references and starts the sync service;
	 * any other status does nothing.
	 */
	public void SysContact() {
		alert=new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(getString(R.string.jcs_setting_sysn_contact_msg))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						int status = Configure.getDownStatusPf(C6Setting.this);
						if(status == ToGetContactService.DOWNLOAD){
							showToast("联系人正在下载，请您稍后再试");
						} else if(status == ToGetContactService.HASDONE || status == ToGetContactService.DOWNFAIL){
							showToast("后台同步中....");
							((LocationService)C6Setting.this.getApplication()).releaseSoft();
							((LocationService)C6Setting.this.getApplication()).setSoftRe(null);
							((LocationService)C6Setting.this.getApplication()).setSoftReCompany(null);
							getContact(C6Setting.this);
						}
						// Closes the dialog in every branch, including the status that does
						// nothing.
						alert.cancel();
					}
				    }).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.cancel();
					}
				}).show();
	}
	
	/**
	 * Starts ToGetContactService through an explicit intent with showFlag set to 1; the context
	 * argument is not read.
	 */
	public void getContact(Context context) {
		Intent startservice = new Intent();
		startservice.putExtra("showFlag", 1);
		startservice.setClass(this, ToGetContactService.class);
		startService(startservice);
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from leaking its window once the
		// activity is gone.
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		System.out.println(getClass().getName() + "    start destroy");
	}
	
}
