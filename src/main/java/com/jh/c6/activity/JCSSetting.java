/*
 * Settings screen with entries for the about page, contact sync, the background message sync
 * interval and logging out. init wires each row's listeners: touch listeners turn its label white
 * on press and light blue otherwise, and click listeners open a page or a dialog. Picking an
 * interval stores it through Configure and writes the period in milliseconds to
 * HeartService.sysnTimeRate. Contact sync checks a stored download status before restarting
 * ToGetContactService. Logout broadcasts to MainActivity, opens the login screen, clears login
 * state and drops the application's cached objects.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.service.HeartService;
import com.jh.c6.service.LocationService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.Configure;

public class JCSSetting extends BaseActivity{
	
	/**
	 * A static initialiser builds this key once, from whatever account id Configure holds when the
	 * class is first loaded.
	 */
	public static String sysnTime = Configure.getACCOUNTID() + "sysnTime";
	private RelativeLayout rl_about , rl_syn_cantanct,rl_sysn_msg_time;
	private Button back ,bt_cancle_account,bt_attachment;
	private AlertDialog alert ;
	private ArrayAdapter adapter ;
	private ListView selectTime ; 
	private TextView  sysn_time ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		rl_about = (RelativeLayout)findViewById(R.id.rl_about);
		rl_syn_cantanct = (RelativeLayout)findViewById(R.id.rl_syn_cantanct);
		back = (Button)findViewById(R.id.back);
		sysn_time = (TextView)findViewById(R.id.sysn_time);
		bt_cancle_account = (Button)findViewById(R.id.bt_cancle_account);
		rl_sysn_msg_time = (RelativeLayout)findViewById(R.id.rl_sysn_msg_time);
		init();
	}
	
	@Override
	public void init() {
		int sysntime = Configure.getSysnTimePf(JCSSetting.this);
		// 5 is left to the layout's own text. Any other stored value is shown in blue; for
		// example, 10 shows "10" followed by 分钟.
		if (sysntime != 5) {
			sysn_time.setText(Html.fromHtml("<font color=\"blue\">" +sysntime+"</font> 分钟"));
		}
		back.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Focus drives the same white/light-blue label colours as touch does, for focus-based
		// navigation.
		rl_about.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("hasFous: " + hasFocus);
				if(hasFocus){
					((TextView)findViewById(R.id.setting_about_text)).setTextColor(getResources().getColor(R.color.white));
				}else{
					((TextView)findViewById(R.id.setting_about_text)).setTextColor(getResources().getColor(R.color.lightblue));
				}
				
			}
		});
		
		rl_sysn_msg_time.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only ACTION_DOWN paints the label white. Every other action, including a move,
				// repaints it light blue.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((TextView)findViewById(R.id.text_sysn_time)).setTextColor(Color.WHITE);				
				}else{
					((TextView)findViewById(R.id.text_sysn_time)).setTextColor(getResources().getColor(R.color.lightblue));				
				}
				// Returning false leaves the event unconsumed, so the click listener on the same
				// row still fires.
				return false;
				
			}	
		});
		
		rl_about.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((TextView)findViewById(R.id.setting_about_text)).setTextColor(Color.WHITE);				
				}else{
					((TextView)findViewById(R.id.setting_about_text)).setTextColor(getResources().getColor(R.color.lightblue));				
				}
				return false;
				
			}
		});
		
		rl_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JCSSetting.this,C6SystemAboutActivity.class);
				startActivity(intent);
			}
		});
		
		bt_cancle_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CancleAccount();
			}
		});
		
		if (bt_attachment != null) {
			bt_attachment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(JCSSetting.this,DownloadMangerActivity.class));
					
				}
			});
		}
		
		rl_syn_cantanct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				SysContact();
				
			}
		});
		
		rl_syn_cantanct.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((TextView)findViewById(R.id.setting_sysn_c_text)).setTextColor(Color.WHITE);				
				}else{
					((TextView)findViewById(R.id.setting_sysn_c_text)).setTextColor(getResources().getColor(R.color.lightblue));				
				}
				return false;
				
			}
		});
		
		rl_sysn_msg_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTime();
			}
		});
		
	}
	
	public void selectTime(){
		
		// Each item in setting_sysn_time must be a number followed by 分钟, because the click
		// handler strips that suffix and parses the rest as an integer.
		adapter = new ArrayAdapter<String>(this, R.layout.portal_select_item_layout,R.id.portal_select_textview,this.getResources().getStringArray(R.array.setting_sysn_time));
		selectTime = new ListView(this);
		selectTime.setCacheColorHint(0);
		selectTime.setAdapter(adapter);
		alert = new AlertDialog.Builder(this)
		.setMessage("请选择后台消息同步时间！")
		.setIcon(R.drawable.ic_launcher)
		.setView(selectTime)
		.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
		
		// The item listener is attached after show(), and it closes the dialog through the alert
		// field set just above.
		selectTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String timet =(String) parent.getItemAtPosition(position);
				String time = timet.replace("分钟", "");
				// "10分钟" becomes "10", which stores 10 minutes and sets the heartbeat period to
				// 10*60*1000 = 600000 ms.
				Configure.setSysnTimePf(JCSSetting.this, Integer.valueOf(time.trim()));
				
				// This is a static field on HeartService, so the new period is shared with the
				// service without restarting it.
				HeartService.sysnTimeRate = Integer.valueOf(time.trim())*60*1000;
				showToast("后台同步时间改为："+timet+"一次");
				sysn_time.setText(Html.fromHtml("<font color=\"blue\">" +time+"</font> 分钟"));
				alert.cancel();
			}
		});
	}
	

	/**
	 * The Handler is bound to the calling thread's looper, so the dialog is built after the
	 * current click handling returns.
	 */
	public void CancleAccount(){
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				Context  context = JCSSetting.this ;
				alert = new AlertDialog.Builder(JCSSetting.this).setIcon(R.drawable.ic_launcher)
				.setMessage(JCSSetting.this.getString(R.string.jcs_setting_cancle_account_msg)
						)
						.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
							// The steps run in order: broadcast the logout action, open
							// LoginActivity with type "2", clear login through Configure, null the
							// application's two cached objects, then finish this screen.
							public void onClick(DialogInterface dialog, int whichButton){
								
								Intent intent = new Intent(MainActivity.cancleAccountText);
								sendBroadcast(intent);
														
								Intent intent3 = new Intent(JCSSetting.this,LoginActivity.class);
								intent3.putExtra("type", "2");
								startActivity(intent3);
								Configure.exitLogin(JCSSetting.this);
								((LocationService)getApplication()).setSoftRe(null);
								((LocationService)getApplication()).setSoftReCompany(null);
								JCSSetting.this.finish();
							}
						}).setNegativeButton(context.getResources().getString(R.string.cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
				
			}
		});
		
	}
	
	public void SysContact(){
		alert = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
		.setMessage(getString(R.string.jcs_setting_sysn_contact_msg))
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				// DOWNLOAD only warns. HASDONE or DOWNFAIL releases and clears the cached objects
				// and restarts the download. Any other status just closes the dialog.
				int status = Configure.getDownStatusPf(JCSSetting.this);
				if(status == (ToGetContactService.DOWNLOAD)){
					showToast("联系人正在下载，请您稍后再试");
				} else if(status == (ToGetContactService.HASDONE)||status == (ToGetContactService.DOWNFAIL)){
					showToast("后台同步中....");
					((LocationService)getApplication()).releaseSoft();
					((LocationService)getApplication()).setSoftRe(null);
					((LocationService)getApplication()).setSoftReCompany(null);
					getContact(JCSSetting.this);
				}
				
				alert.cancel();
			}
		}).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();

	}
	
	
	/**
	 * The service is started with showFlag 1, and this activity is used as the intent's context.
	 */
	public void getContact(Context context) {
		Intent service = new Intent();
		service.putExtra("showFlag", 1);
		service.setClass(this, ToGetContactService.class);
		startService(service);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(this.getClass().getName() + "    start destroy");
	}
}
