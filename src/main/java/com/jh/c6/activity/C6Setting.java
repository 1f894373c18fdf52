/*
 * Settings screen that lets the user start contact and knowledge-map syncs, choose the background
 * sync interval, toggle the sound, shake and micro-service flags, open related screens and log
 * out. onCreate binds the views, and init loads the saved flags from Configure before it wires the
 * listeners. Clicks go through one shared listener that dispatches by view id. Toggle rows flip
 * their checkbox, and the checkbox's change listener writes the new value back to Configure. The
 * alert field is shared by the interval, sync-contact and logout dialogs, so the one opened last
 * is the one dismissed in onDestroy.
 */
package com.jh.c6.activity;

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

import com.jh.c6.entity.KnowledgeMaps;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.KnowledgDBService;
import com.jh.c6.impl.KnowledgeService;
import com.jh.c6.service.HeartService;
import com.jh.c6.service.LocationService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.Configure;

/**
 * 设置
 * 
 */
public class C6Setting extends BaseActivity {
	// 同步联系人
	private RelativeLayout rl_syn_cantanct;
	// 同步知识地图
	private RelativeLayout rl_syn_knowledgeMap;
	// 设置后台信息同步的时间间隔。
	private RelativeLayout rl_sysn_msg_time;
	// 设置后台信息同步的时间间隔TextView
	private TextView sysn_time;
	// 系统关于
	private RelativeLayout rl_about;
	// 免责声明
	private RelativeLayout rl_disclaimer;
	// 密码保护
	private RelativeLayout rl_account_protect;
	// 账号保护
	private TextView text_account_protect;
	// 声音提醒
	private RelativeLayout rl_setting_opensound;
	// 摇一摇
	private RelativeLayout rl_settting_share;
	// 启用微服务
	private RelativeLayout rl_setting_startservice;
	// 设置应用
	private RelativeLayout rl_sysn_moduleset;

	// 是否开启声音
	private CheckBox cb_opensound;
	// 是否启用摇一摇
	private CheckBox cb_shake;
	// 是否启用微服务
	private CheckBox cb_startservice;

	// 列表的适配器
	private ArrayAdapter adapter;
	// 显示后台消息同步的ListView对话框
	private ListView selectTime;
	// 弹出的对话框
	private AlertDialog alert;
	// 布局中的返回操作
	private Button back;
	// 注销按钮
	private Button bt_cancle_account;
	/**
	 * Evaluated once when the class is initialised, so the key carries whatever account id
	 * Configure returns at that moment and does not follow later account changes.
	 */
	public static String sysnTime = Configure.getACCOUNTID() + "sysnTime";
	// 按钮等单击事件监听器
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every row and button registered in init; the view id picks the
			// action, and unknown ids do nothing.
			switch (v.getId()) {
			// 点击返回按钮
			case R.id.back:
				finish();
				break;
			// 向服务器发送请求，同步联系人
			case R.id.rl_syn_cantanct:
				SysContact();
				break;
			// 向服务器发送请求，同步知识地图
			case R.id.rl_syn_KnowledgeMap:
				sysKnowledge();
				break;
			// 调用设置应用页面
			case R.id.rl_sysn_moduleset:
				StartActivity(MainPageSettingActivity.class);
				break;
			// 选择执行后台消息同步的时间间隔
			case R.id.rl_sysn_msg_time:
				selectTime();
				break;
			// 启用微服务的选择
			case R.id.rl_setting_startservice:
				// Tapping the row only flips the checkbox; that change reaches cbChangeLintener,
				// which persists it, so these toggle cases write nothing themselves.
				Boolean chek = cb_startservice.isChecked();
				cb_startservice.setChecked(chek ? false : true);
				break;
			// 声音的选择
			case R.id.rl_setting_opensound:
				cb_opensound.setChecked(cb_opensound.isChecked() ? false : true);
				break;
			// 摇一摇的选择
			case R.id.rl_settting_share:
				cb_shake.setChecked(cb_shake.isChecked() ? false : true);
				break;
			// 调用关于我们界面
			case R.id.rl_about:
				StartActivity(C6SystemAboutActivity.class);
				break;
			// 免责声明
			case R.id.rl_disclaimer:
				StartActivity(DisclaimerActivity.class);
				break;
			// 密码保护
			case R.id.rl_accountprotect:
				StartActivity(AccountProtectActivity.class);
				break;
			// 注销操作
			case R.id.bt_cancle_account:
				CancleAccount();
				break;
			default:
				break;
			}
		}
	};

	// 声音、摇一摇、微服务复选框的状态变化，保存到配置中
	private CheckBox.OnCheckedChangeListener cbChangeLintener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Runs both for direct checkbox taps and for the row toggles in onClickListener; each
			// case saves the new state in the matching Configure preference.
			switch (buttonView.getId()) {
			case R.id.settting_cb_opensound:
				cb_opensound.setChecked(isChecked);
				Configure.setIsOpenSoundPf(C6Setting.this,
						cb_opensound.isChecked());
				break;
			case R.id.settting_cb_shake:
				cb_shake.setChecked(isChecked);
				Configure.setIsOpenShakePf(C6Setting.this,
						cb_shake.isChecked());
				break;
			case R.id.settting_cb_startservice:
				cb_startservice.setChecked(isChecked);
				Configure.setStartWFNServicePf(C6Setting.this, isChecked);
				break;
			}

		}
	};

	/**
	 * 加载界面，初始化相关控件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_syn_cantanct = (RelativeLayout) findViewById(R.id.rl_syn_cantanct);
		rl_syn_knowledgeMap = (RelativeLayout) findViewById(R.id.rl_syn_KnowledgeMap);
		back = (Button) findViewById(R.id.back);
		sysn_time = (TextView) findViewById(R.id.sysn_time);
		bt_cancle_account = (Button) findViewById(R.id.bt_cancle_account);
		rl_sysn_msg_time = (RelativeLayout) findViewById(R.id.rl_sysn_msg_time);
		rl_setting_opensound = (RelativeLayout) findViewById(R.id.rl_setting_opensound);
		rl_settting_share = (RelativeLayout) findViewById(R.id.rl_settting_share);
		rl_setting_startservice = (RelativeLayout) findViewById(R.id.rl_setting_startservice);
		rl_disclaimer = (RelativeLayout) findViewById(R.id.rl_disclaimer);
		cb_opensound = (CheckBox) findViewById(R.id.settting_cb_opensound);
		cb_shake = (CheckBox) findViewById(R.id.settting_cb_shake);
		cb_startservice = (CheckBox) findViewById(R.id.settting_cb_startservice);
		rl_sysn_moduleset = (RelativeLayout) findViewById(R.id.rl_sysn_moduleset);
		rl_account_protect = (RelativeLayout) findViewById(R.id.rl_accountprotect);
		text_account_protect = (TextView) findViewById(R.id.text_account_protect);
		init();
	}

	/**
	 * 绑定一些单击事件及装载设置时间
	 */
	@Override
	public void init() {
		// 公司绑定的手机，不显示密码保护
		if (Configure.isCompanyBind()) {
			rl_account_protect.setVisibility(View.GONE);
		}
		// 启动声音提醒标志的加载赋值
		if (Configure.getIsOpenSoundPf(this)) {
			// These setChecked calls run before the change listener is attached at the end of
			// init, so loading the saved values does not write them straight back.
			cb_opensound.setChecked(true);
		}
		// 启动摇一摇标志的加载赋值
		if (Configure.getIsOpenShakePf(this)) {
			cb_shake.setChecked(true);
		}
		// 启动微服务标志的加载赋值
		if (Configure.getStartWFNServicePf(this)) {
			cb_startservice.setChecked(true);
		}
		// 账号保护标志的加载赋值
		if (Configure.isSecurityBind()) {
			text_account_protect.setText("已启用");
		} else {
			text_account_protect.setText("未启用");
		}
		// 时间间隔的赋值，不显示默认值---5分钟
		int sysntime = Configure.getStartWFNFrequencyPf(C6Setting.this);
		// Five minutes is treated as the default and leaves the layout's own text; any other
		// value, for example 10, is shown as a blue "10 分钟".
		if (sysntime != 5) {
			sysn_time.setText(Html.fromHtml("<font color=\"blue\">" + sysntime
					+ "</font> 分钟"));
		}
		rl_syn_cantanct.setOnClickListener(onClickListener);
		rl_syn_knowledgeMap.setOnClickListener(onClickListener);
		rl_sysn_moduleset.setOnClickListener(onClickListener);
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

	/**
	 * 启动activity
	 */
	@SuppressWarnings("rawtypes")
	private void StartActivity(Class cls) {
		// Plain launch with no extras; this screen stays on the back stack underneath.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * 同步知识
	 */
	public void sysKnowledge() {
		// Only the positive button starts the sync; the negative button has no listener and just
		// closes the dialog.
		new AlertDialog.Builder(this).setTitle("同步知识").setMessage("是否同步知识？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						sysKnowLedgeMap();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 具体执行业务知识流程
	 */
	private void sysKnowLedgeMap() {

		// BaseActivityTask receives the progress text; doTask runs the network and database work,
		// then success or fail reports the result with a toast.
		BaseActivityTask Task = new BaseActivityTask(this, "同步中...") {

			KnowledgeMaps knowledgeMaps = null;

			// 实现执行的业务操作
			@Override
			public void doTask() throws POAException {
				KnowledgeService service = new KnowledgeService();

				KnowledgDBService knowledgDBService = new KnowledgDBService();
				knowledgeMaps = service
						.getKnowledgeMaps(Configure.getSIGN());

				if (knowledgeMaps != null) {
					if (knowledgeMaps.getMapInfos() != null
							&& knowledgeMaps.getMapInfos().size() > 0) {
						// 如果有知识信息的时候，才删除
						knowledgDBService.deleteAllKnowledgeMapInfo(
								C6Setting.this, Configure.getACCOUNTID());
						// The insert follows the delete for the same account id, so the stored
						// maps are replaced by the server list rather than merged with it.
						knowledgDBService.insertKnowledgeMapInfos(C6Setting.this,
								knowledgeMaps.getMapInfos(),
								Configure.getACCOUNTID());
					}

				}
			}

			@Override
			public void success() {
				super.success();
				showToast("知识同步成功");
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);

			}
		};
 
		com.jh.c6.util.BaseExcutor excutor = new com.jh.c6.util.BaseExcutor(Task);
		// From API 11 the task goes to the shared thread pool so it does not wait behind other
		// AsyncTasks on the default executor; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			excutor.execute(new Void[] {});
		}
	}

	/**
	 * 选择对话框
	 */
	public void selectTime() {
		// Entries come from the setting_sysn_time string array and are shown in a bare ListView
		// placed inside the dialog.
		adapter = new ArrayAdapter(this, R.layout.portal_select_item_layout,
				R.id.portal_select_textview, getResources().getStringArray(
						R.array.setting_sysn_time));
		selectTime = new ListView(this);
		// A cache colour hint of 0 (transparent) keeps the list background from turning dark while
		// it scrolls.
		selectTime.setCacheColorHint(0);
		selectTime.setAdapter(adapter);
		alert = new AlertDialog.Builder(this).setMessage("请选择后台消息同步时间！")
				.setIcon(R.drawable.ic_launcher).setView(selectTime)
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

		// The item listener is attached after show(); picking a row closes the dialog through the
		// alert field, while the negative button cancels it directly.
		selectTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String timet = (String) parent.getItemAtPosition(position);
				// The item text must be a number followed by 分钟: for example "10分钟" becomes "10",
				// is stored as 10 minutes and sets HeartService.sysnTimeRate to 10 * 60 * 1000 =
				// 600000 ms. Text that is not numeric after stripping makes Integer.valueOf throw
				// NumberFormatException.
				String time = timet.replace("分钟", "");
				Configure.PrintLn("存进去的时间为" + Integer.valueOf(time.trim()));
				Configure.setStartWFNFrequencyPf(C6Setting.this,
						Integer.valueOf(time.trim()));
				HeartService.sysnTimeRate = Integer.valueOf(time.trim()) * 60
						* 1000;
				showToast("后台同步时间改为：" + timet + "一次");
				sysn_time.setText(Html.fromHtml("<font color=\"blue\">" + time
						+ "</font> 分钟"));
				alert.cancel();
			}
		});

	}

	/**
	 * 注销操作
	 */
	public void CancleAccount() {
		// The dialog is built inside a Runnable posted to a Handler on the current thread, so it
		// is shown on a later pass of that thread's message loop rather than inside the click
		// callback.
		new Handler().post(new Runnable() {
			public void run() {
				Context context = C6Setting.this;
				alert = new AlertDialog.Builder(C6Setting.this)
						.setIcon(R.drawable.ic_launcher)
						.setMessage(
								getString(R.string.jcs_setting_cancle_account_msg))
						.setPositiveButton(context.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// On confirm: broadcast cancleAccountText, open
										// LoginActivity with type "2", clear the stored login
										// through Configure, null both cached references on the
										// LocationService application object, then finish this
										// screen.
										Intent intent = new Intent(
												MainActivity.cancleAccountText);
										C6Setting.this.sendBroadcast(intent);
										// 销毁登录信息
										Intent intent2 = new Intent(
												C6Setting.this,
												LoginActivity.class);
										intent2.putExtra("type", "2");
										startActivity(intent2);
										Configure.exitLogin(C6Setting.this);
										((LocationService) getApplication())
												.setSoftRe(null);
										((LocationService) getApplication())
												.setSoftReCompany(null);
										finish();
									}
								})
						.setNegativeButton(
								context.getResources().getString(R.string.cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();

			}
		});
	}

	// 后台同步联系人
	public void SysContact() {
		alert = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
				.setMessage(getString(R.string.jcs_setting_sysn_contact_msg))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The download status stored for ToGetContactService decides the
								// action: while DOWNLOAD a toast asks the user to wait; after
								// HASDONE or DOWNFAIL the caches are released and the service is
								// started again; any other status only closes the dialog.
								int status = Configure
										.getDownStatusPf(C6Setting.this);
								if (status == ToGetContactService.DOWNLOAD) {
									// 正在下载 返回下载中
									showToast("联系人正在下载，请您稍后再试");

								} else if (status == ToGetContactService.HASDONE
										|| status == ToGetContactService.DOWNFAIL) {
									// 下载结束 更新数据
									showToast("后台同步中....");
									((LocationService) getApplication())
											.releaseSoft();
									((LocationService) getApplication())
											.setSoftRe(null);
									((LocationService) getApplication())
											.setSoftReCompany(null);
									getContact(C6Setting.this);
								}

								alert.cancel();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
							}
						}).show();
	}

	// 后台同步联系人的操作处理
	public void getContact(Context context) {
		// Starts ToGetContactService with showFlag 1; startService returns at once and the
		// download runs in the service.
		Intent intent = new Intent();
		intent.putExtra("showFlag", 1);
		intent.setClass(this, ToGetContactService.class);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the last opened dialog keeps it from outliving the activity window when the
		// screen is destroyed while the dialog is still showing.
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		System.out.println(this.getClass().getName() + "    start destroy");
	}

}
