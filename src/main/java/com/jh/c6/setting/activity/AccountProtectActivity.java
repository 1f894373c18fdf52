/*
 * Screen for account protection. It lists the devices the account has logged in from and lets the
 * user switch device binding on or off. On create, init wires the buttons and checkbox, then
 * getData loads devices in a background task into phoneInfos, the same list the adapter displays.
 * Checking the box runs startBind and unchecking it runs cancleBind. Finishing an edit re-sends
 * the bind when the box is checked. A successful bind or cancel stores the flag through Configure
 * and returns to C6Setting. The three tasks share phoneInfos and a lazily created service.
 */
package com.jh.c6.setting.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.login.entity.LoginEquipments;
import com.jh.c6.login.entity.SecurityBindReq;
import com.jh.c6.login.entity.TelPhoneInfo;
import com.jh.c6.login.services.AccountSecurityService;
import com.jh.c6.setting.adapter.AccountProtectAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountProtectActivity extends BaseActivity{

	private AccountProtectAdapter adapter;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private CheckBox submitCheckBox;
	/**
	 * Owned by this activity and shared by reference with the adapter. Tasks fill it or read it,
	 * then call notifyDataSetChanged.
	 */
	private List<TelPhoneInfo> phoneInfos;
	private ListView phoneListView;
	/**
	 * Null until the first task's doTask creates it. Later tasks reuse that instance.
	 */
	private AccountSecurityService service;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountprotectlayout);
		
		backButton = (Button)findViewById(R.id.back);
		saveButton = (Button)findViewById(R.id.save);
		titleTextView = (TextView)findViewById(R.id.title);
		submitCheckBox = (CheckBox)findViewById(R.id.account_protect_checkbox);
		phoneListView = (ListView)findViewById(R.id.account_protect_listview);
		
		init();
	}
	
	@Override
	public void init() {
		saveButton.setText("编辑");
		titleTextView.setText("账号保护");
		// The box is set from the stored flag before its listener is attached at the end of init,
		// so this initial state does not start a bind or cancel.
		if(Configure.isSecurityBind()){
			submitCheckBox.setChecked(true);
		}else{
			submitCheckBox.setChecked(false);
		}
		
		phoneInfos = new ArrayList<TelPhoneInfo>();
		adapter = new AccountProtectAdapter(this, phoneInfos);
		phoneListView.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSettingActivity();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's own text holds the mode. "编辑" means view mode and "完成" means edit
				// mode, so changing either label string breaks this check.
				if(AccountProtectActivity.this.saveButton.getText().equals("编辑")){
					AccountProtectActivity.this.saveButton.setText("完成");
					// The checkbox is disabled while editing, so its listener cannot start a bind
					// or cancel mid-edit.
					submitCheckBox.setEnabled(false);
					if(adapter != null){
						adapter.setCanEdit(true);
						adapter.notifyDataSetChanged();
					}
				}else{
					AccountProtectActivity.this.saveButton.setText("编辑");
					submitCheckBox.setEnabled(true);
					adapter.setCanEdit(false);
					adapter.notifyDataSetChanged();
					
					// Leaving edit mode with protection on re-sends the bind with every entry now
					// in phoneInfos. edit=true keeps the box checked if that fails.
					if(submitCheckBox.isChecked()){
						if(phoneInfos != null && phoneInfos.size() > 0){
							startBind(true);
						}else{
							showToast("没有可以操作的设备");
						}
					}
				}
			}
		});
		
		submitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Before getData's task finishes, phoneInfos is still empty. Toggling then only
				// shows the no-device toast, while the box keeps its new state.
				if(phoneInfos != null && phoneInfos.size() > 0){
					if(isChecked){
						startBind(false);
					}else{
						cancleBind();
					}
				}else{
					showToast("没有可以操作的设备");
				}
			}
		});
		
		
		// The task runs after the list and adapter exist, because doTask adds into phoneInfos and
		// success refreshes the adapter.
		getData();
	}
	
	
	/**
	 * 获得数据
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getData(){
		BaseTask workTask = null;
		
		if (workTask == null) {
			workTask = new BaseActivityTask(this, this.getString(R.string.wf_loading)) {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					
					if(service == null){
						service = new AccountSecurityService();
					}
					
					// Devices are fetched with the stored sign and appended to phoneInfos only
					// when the reply is non-null and holds at least one entry. An empty reply
					// leaves the list as it was.
					LoginEquipments equipments = service.GetLoginEquipments(Configure.getSIGN());
					if(equipments != null && equipments.getPhoneInfos() != null && equipments.getPhoneInfos().size() > 0){
						phoneInfos.addAll(equipments.getPhoneInfos());
					}
					
				}
				
				@Override
				public void success() {
					// Refreshing here makes the ListView show whatever doTask added to the shared
					// list.
					adapter.notifyDataSetChanged();
					super.success();
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					adapter.notifyDataSetChanged();
				}
			};
			
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API 11 on, the task is sent to AsyncTask.THREAD_POOL_EXECUTOR so it can run
			// alongside other tasks instead of in the default serial queue. Older platforms use
			// plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				excutor.execute(new Void[0]);
			}

		}
	}
	
	/**
	 * 开启绑定
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startBind(final boolean edit){
		
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, this.getString(R.string.wf_loading)) {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					
					if(service == null){
						service = new AccountSecurityService();
					}
					
					SecurityBindReq bindReq = new SecurityBindReq();
					List<String> ids = new ArrayList<String>();
					// One device id per phoneInfos entry, in list order. With two listed devices,
					// the request carries both ids.
					for(TelPhoneInfo info : phoneInfos){
						ids.add(info.getPhoneDeviceId());
					}
					bindReq.setPhoneDeviceIds(ids);
					service.StartSecurityBind(Configure.getSIGN(), bindReq);
					
				}
				
				@Override
				public void success() {
					showToast("绑定成功");
					// Both the in-memory flag and the context-backed setting are updated, so init
					// checks the box the next time this screen opens.
					Configure.setSecurityBind(true);
					Configure.setSecurityBindPf(AccountProtectActivity.this, true);
					startSettingActivity();
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("绑定失败");
					// For a bind started from the checkbox, the box is unchecked again. That
					// setChecked(false) fires the checkbox listener, which with a non-empty list
					// starts cancleBind.
					if(!edit){
						submitCheckBox.setChecked(false);
					}
				}
			};
			
			
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				excutor.execute(new Void[0]);
			}
		}
	}
	
	/**
	 * 取消绑定
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancleBind(){
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, this.getString(R.string.wf_loading)) {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					if(service == null){
						service = new AccountSecurityService();
					}
					
					service.CancleSecurityBind(Configure.getSIGN());
					
				}
				
				@Override
				public void success() {
					showToast("取消绑定成功");
					// This mirrors the bind success path, clearing both stored flags before
					// leaving the screen.
					Configure.setSecurityBind(false);
					Configure.setSecurityBindPf(AccountProtectActivity.this, false);
					startSettingActivity();
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("取消绑定失败");
				}
			};
			
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				excutor.execute(new Void[0]);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExcute;
		// Only the first back press is handled here, by going to C6Setting and consuming the
		// event. Repeats and other keys go to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			startSettingActivity();
			isExcute = true;
		}else{
			isExcute = super.onKeyDown(keyCode, event);
		}
		
		return isExcute;
	}
	
	private void startSettingActivity(){
		Intent intent = new Intent();
		intent.setClass(AccountProtectActivity.this, C6Setting.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a C6Setting instance already in the task and clears
		// whatever sits above it. finish then removes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		AccountProtectActivity.this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
