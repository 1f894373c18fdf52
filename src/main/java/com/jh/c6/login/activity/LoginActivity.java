/*
 * Login screen that works out which server address to use, restores saved credentials and either
 * logs in or hands off to the next screen. onCreate binds the views, applies a locally cached
 * background picture, then calls init. init settles the address by comparing the stored app name
 * and the prefs and SD-card addresses against the address read from assets, and fills the form and
 * checkboxes. It then wires listeners and, depending on the launching bundle, restores error
 * details or auto-logs in. login() sends the credentials to LoadingActivity when a network is
 * present, or offers wireless settings or an offline login checked through CacheDB. The
 * server-address dialog can be filled from ServerAddrActivity through request code 100, and the
 * background-update helpers download new background images through DownloadService and record
 * their URLs in the "FACEIMGURL" preferences.
 */
package com.jh.c6.login.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Base64Util;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseEncrypt;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.login.entity.Logininfo;
import com.jh.c6.login.webservices.LoginService;
import com.jh.c6.sitemanage.services.LocationService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.net.NetStatus;

import java.io.File;
import java.lang.reflect.Field;

/**
 * @Description 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText login_editText_account;// 登陆账号
	private EditText login_editText_passswd;// 密码

	private CheckBox login_cb_auto_login;// 自动登陆单选框
	private CheckBox login_cb_remember_psw_;// 记住密码单选框
	private Button login_btn;// 登陆按钮
	private AlertDialog alert = null;
	private EditText service_EditText;
	private Button server_btn;
	BitmapDrawable bitmapDrawable;
	private ImageButton setIpButton;
	/**
	 * Created in init; shows a toast for messages whose what is DOWLOADERROR or DOWLOADSUCCESS and
	 * ignores any other code.
	 */
	Handler handler;
	private LinearLayout loginLayout;
	private Context mContext;
	private final int DOWLOADERROR = 2;
	private final int DOWLOADSUCCESS = 1;
	private final int SCROLLSIZECHANGE=3;
	private final int SCROLL_NO_CHANGE=4;
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jh.c6.common.util.BaseActivity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login7);
		mContext = LoginActivity.this;
		login_editText_account = (EditText) findViewById(R.id.login_editText_account);
		login_editText_passswd = (EditText) findViewById(R.id.login_editText_passswd);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login1);
		login_cb_remember_psw_ = (CheckBox) findViewById(R.id.login_cb_remember_psw_1);
		setIpButton = (ImageButton) findViewById(R.id.login_set_ip);		
		loginLayout = (LinearLayout)findViewById(R.id.login_linearlayout);		
	
		// Runs before init, so it builds the image path from the address Configure holds before
		// checkIpAddress may replace it; loginLayout must already be bound.
		setStartPagerImg();
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jh.c6.common.util.BaseActivity#init()
	 */
	public void init() {
		// Read first but used only at the end of init, to choose between restoring error details,
		// clearing the contact list or auto-login.
		Bundle bundle = this.getIntent().getExtras();
		
		/************************************************************/
	
		//获取配置文件中应用的名称
		String oldAppName=Configure.getOldAppNamePf(mContext);
		//从资源文件里获取该应用的名称
		String newAppName=this.getString(R.string.app_name);
		String ip_sNew = AppSystem.getInstance().readXMLFromAssets("ipAddress.xml", "ipAddress");
		if(!TextUtils.isEmpty(ip_sNew)){
			ip_sNew=ip_sNew + "/JHSoft.WCF" + "/POSTServiceForAndroid.svc";
		}
		//如果配置文件中不存在应用名称
		if(TextUtils.isEmpty(oldAppName)){
			String sdOldAppName=Configure.getSysInfoFromSD("oldAppName", null);
			//如果内存卡上不存在应用名称
			if(TextUtils.isEmpty(sdOldAppName)){
				checkIpAddress( ip_sNew);	
			}else{
				//如果内存卡上存在应用名称并且与资源文件中的名称一致，直接进行ip检测
				if(sdOldAppName.equals(newAppName)){
					checkIpAddress(ip_sNew);		
				}else{
					cleanCache( ip_sNew);
				}
			}
		}else{
			//如果配置文件中存在应用名称并且与资源文件中的名称一致，直接进行ip检测
			if(oldAppName.equals(newAppName)){
				checkIpAddress(ip_sNew);			
			}else{
				cleanCache(ip_sNew);
			}
		}
		
		/************************************************************/

		Boolean isRemPassWord = Configure.getIsRemPassWordPf(this);
		login_cb_remember_psw_.setChecked(isRemPassWord);
		login_cb_auto_login.setChecked(Configure.getIsAutoStartPf(this));
		// With remember-password set, the stored account and the Base64-decoded stored password
		// are put back into the form.
		if (isRemPassWord
				) {
			String account = Configure.getLoginCodePf(this);
			String psw = this.decode64(Configure.getPassWordPf(this));
			login_editText_account.setText(account);
			login_editText_passswd.setText(psw);
		} else {
			// Default demo credentials are filled only when assets marks addressIsDemo as "1" and
			// the current address equals the assets-derived one, so a user-chosen server never
			// gets them.
			String isDemo = AppSystem.getInstance().readXMLFromAssets(
					"ipAddress.xml", "addressIsDemo");
			String ip = Configure.getIPADDRESS();
			if (isDemo.equals("1")) {
				if (ip != null && !ip.equals("") && ip.equals(ip_sNew)) {
					login_editText_account.setText(R.string.dafaultuser);
					login_editText_passswd.setText(R.string.defaultpass);
				}
			}
		}
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == DOWLOADERROR){
					showToast(getString(R.string.jcs_login_download_fail));
				}
				else if(msg.what == DOWLOADSUCCESS){
					showToast(getString(R.string.jcs_login_download_success));
				}
			}
		};
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validity returns true for an empty or whitespace-only field, so true means show
				// the warning; login runs only when both fields hold text.
				if (validity(login_editText_account))
					showToast(getString(R.string.jcs_login_account_isnull));
				else if (validity(login_editText_passswd))
					showToast(getString(R.string.jcs_login_psw_isnull));
				else
					login();
			}
		});

		login_cb_auto_login
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Auto-login at startup calls login() with whatever the form holds, and
						// the form is filled only when remember-password is set, so ticking
						// auto-login also ticks remember-password.
						if (isChecked) {
							login_cb_remember_psw_.setChecked(true);
						}
					}
				});

		login_cb_remember_psw_
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// While auto-login is ticked, unticking remember-password is undone at
						// once, keeping the rule above.
						if (login_cb_auto_login.isChecked()) {
							login_cb_remember_psw_.setChecked(true);
						}
					}
				});

		setIpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing true means cancelling the dialog only closes it instead of exiting the
				// process.
				configurationIp(true);
			}
		});
		
		// Type "1" restores the failed login's details; type "2" clears the LocationService
		// contact list. Auto-login happens only when no type is given, so coming back after an
		// error does not start another automatic attempt.
		if (bundle != null && bundle.get("type") != null) {
			if (bundle.get("type").equals("1")) { // 登陆出错时Activity获取到的Bundle
				initErrorAccount(bundle);
			} else if (bundle.get("type").equals("2")) {
				((LocationService) getApplication()).setContactList(null);
			}
		} else {
			if (login_cb_auto_login.isChecked()) {
				login();
			}
		}
	}
	
	/**
	 * Picks the address in a fixed order. With no assets address: prefs personal address, then SD
	 * personal address, else the dialog. With an assets address, a saved personal address is kept
	 * only if the recorded old service address equals the assets one. Example: assets A, personal
	 * P, old service A gives P; old service B resets everything to A.
	 */
	private void checkIpAddress( String ip_sNew){
		//如果新的ip为空
		if(TextUtils.isEmpty(ip_sNew)){
			//取配置文件中的ip地址
			String ip_personal=Configure.getPersonalIPAddressPf(mContext);
			//如果配置文件中的ip地址为空
			if(TextUtils.isEmpty(ip_personal)){
					//取内存卡上个人配置的ip地址
					String ip_sd_personal= Configure.getSysInfoFromSD("pelmedorPersonalIpAdress", null);
					if(TextUtils.isEmpty(ip_sd_personal)){
						// No address exists anywhere, so the user must enter one; false makes
						// Cancel exit the process.
						configurationIp(false);
						}else{
						// SD copy is used and written back into prefs.
						Configure.setIPADDRESS(ip_sd_personal);
						Configure.setPersonalIPAddressPf(mContext, ip_sd_personal);
						}
			}else{
				// Prefs copy is used and mirrored to the SD card.
				Configure.setIPADDRESS(ip_personal);
				Configure.saveSysInfoToSD(ip_personal,"pelmedorPersonalIpAdress" , null);
			}
		}else{
			//取配置文件中的ip地址
			String ip_personal=Configure.getPersonalIPAddressPf(mContext);
			//如果配置文件中的ip地址为空
			if(TextUtils.isEmpty(ip_personal)){
				//取内存卡上个人配置的ip地址
				String ip_sd_personal= Configure.getSysInfoFromSD("pelmedorPersonalIpAdress", null);
				//如果内存卡上的个人配置ip地址为空，则取资源配置文件中的地址
				if(TextUtils.isEmpty(ip_sd_personal)){
					saveIpCache(ip_sNew);
					}else{
						//取内存卡上原来的服务器ip地址，如果地址为空，则取资源配置文件中的服务ip地址
						String ip_sd_sOld= Configure.getSysInfoFromSD("jinheroldServiceIPAddress", null);
						if(TextUtils.isEmpty(ip_sd_sOld)){
							saveIpCache(ip_sNew);
							}else{
							//比较资源文件里的Ip地址和SD上服务ip是否一致
							if(ip_sd_sOld.equals(ip_sNew)){								
								Configure.setIPADDRESS(ip_sd_personal);
								Configure.setPersonalIPAddressPf(mContext, ip_sd_personal);								
								}else{
									saveIpCache(ip_sNew);
								}
							}
						}
				}else{
					
					//取配置文件中的原来的服务器ip地址
					String ip_sOld= Configure.getOldServiceIPAddressPf(mContext);
					if(TextUtils.isEmpty(ip_sOld)){
						saveIpCache(ip_sNew);
						}else{
						//比较资源文件里的Ip地址和配置文件中的服务ip是否一致
						if(ip_sOld.equals(ip_sNew)){								
							Configure.setIPADDRESS(ip_personal);
							Configure.saveSysInfoToSD(ip_personal,"pelmedorPersonalIpAdress" , null);
							Configure.saveSysInfoToSD(ip_personal,"jinheroldServiceIPAddress" , null);
							}else{
								saveIpCache(ip_sNew);
							}
						}
					
				}
			}
	
	}
	
	/**
	 * Writes one address to all five places checkIpAddress reads: runtime, prefs personal, prefs
	 * old service, SD personal and SD old service. The next start then finds the old service
	 * address equal to the assets one.
	 */
	private void saveIpCache(String ip){
		Configure.setIPADDRESS(ip);
		Configure.setPersonalIPAddressPf(mContext, ip);
		Configure.setOldServiceIPAddressPf(mContext, ip);
		Configure.saveSysInfoToSD(ip,"pelmedorPersonalIpAdress" , null);
		Configure.saveSysInfoToSD(ip,"jinheroldServiceIPAddress" , null);
	}
	
	/**
	 * Besides resetting the address, turns off remember-password and auto-login and clears the
	 * stored account and password.
	 */
	private void cleanCache(String ip_sNew){
		saveIpCache(ip_sNew);
	    Configure.setIsRemPassWordPf(mContext, false);
		Configure.setIsAutoStartPf(mContext,false);		
		Configure.setLoginCodePf(mContext, null);
		Configure.setPassWordPf(mContext, null);	
	}
	
	
	/**
	 * Returns true when the field is empty after trimming.
	 */
	private boolean validity(EditText str) {
		return str.getText().toString().trim().length() == 0;
	}

	/**
	 * 登陆：无网络时弹出网络配置对话框，否则跳转到加载界面
	 */
	public void login() {	
		// Without a network the offline/settings dialog is shown and no LoadingActivity is
		// started.
		boolean b = Configure.checkNet(this);
		if (!b) {
			showConnetDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoadingActivity.class);
			Logininfo logininfo = new Logininfo();
			logininfo.account = login_editText_account.getText().toString()
					.trim();
			String password = login_editText_passswd.getText().toString()
					.trim();
			logininfo.pass = password;
			try{
				// The password is sent both as typed and as a hex SHA digest; if hashing throws,
				// "-1" is sent in place of the digest so the field is never left unset.
				logininfo.passEncrypt = BaseEncrypt.byteTohex(BaseEncrypt
						.encryptSHA(password.getBytes()));
			}catch(Exception e){
				logininfo.passEncrypt = "-1";
			}		
			logininfo.isAutoLogin = login_cb_auto_login.isChecked();
			logininfo.isRemberPwd = login_cb_remember_psw_.isChecked();
			intent.putExtra("loginInfo", logininfo);
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack once loading starts.
			finish();
		}
	}

	/**
	 * 设置服务器地址
	 * 
	 * @param isFirist
	 *            是否第一次设置
	 */
	private void configurationIp(boolean isFirist) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.login_confugre_alert, null);
		service_EditText = (EditText) view.findViewById(R.id.editText1);
		server_btn = (Button) view.findViewById(R.id.server_addr_lst_btn);
		String ip ="http://";
		if (isFirist)
			ip = Configure.getIPADDRESS();
		if (ip != null && !ip.equals(""))
			ip = ip.replaceAll("/JHSoft.WCF/POSTServiceForAndroid.svc", "");
		else
			ip = "http://";
		service_EditText.setText(ip);
		dialog.setTitle(getString(R.string.login_configuire_title_text))
				.setView(view)

				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 使用反射，控制是否关闭Dialog
								// Setting the dialog's private mShowing flag to false makes the
								// framework's automatic dismiss after the click do nothing, so the
								// dialog stays open while the input is rejected. If the reflection
								// throws, the exception is ignored.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
									dialog.dismiss();
								} catch (Exception e) {
								}

								if (validity(service_EditText) || service_EditText.getText().toString()
										.trim().equals("http://"))
									showToast(getString(R.string.jcs_login_configuire_server_isnull));
								else if (!service_EditText.getText().toString()
										.trim().startsWith("http://")
										&& !service_EditText.getText().toString()
										.trim().startsWith("https://"))
									showToast(getString(R.string.jcs_login_configuire_server_format_iserror));
								else {

									// Puts mShowing back to true so the dismiss() below really
									// closes the dialog.
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，使dismiss能够关闭对话框
										field.set(dialog, true);
									} catch (Exception e) {

									}
									showToast(getString(R.string.jcs_login_configuire_success));
									String ipa=service_EditText.getText().toString()
											.trim();
									// Only the runtime, prefs-personal and SD-personal addresses
									// are updated here; the old service addresses are left as they
									// were.
									ipa+= "/JHSoft.WCF" + "/POSTServiceForAndroid.svc";
									Configure
											.setIPADDRESS(ipa);
									Configure.setPersonalIPAddressPf(mContext,ipa);
									Configure.saveSysInfoToSD(ipa,"pelmedorPersonalIpAdress" , null);
									dialog.dismiss();

								}

							}
						}).setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								// When the dialog opened because no address was found, cancelling
								// ends the whole process, since the app has no server to use.
								if (!isFirist) {
									System.exit(0);
								}
							}
						}).create().show();
		// Opens the server list; the chosen address comes back through onActivityResult with
		// request code 100.
		server_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this,
						ServerAddrActivity.class), 100);
			}
		});

	}

	/**
	 * 初始化登陆界面，如果有错误信息则带出
	 * 
	 * @param data
	 */
	public void initErrorAccount(Bundle data) {

		// Restores the checkboxes and account from the Logininfo sent back after a failed login;
		// without one, only remember-password is unticked.
		if (data.get("loginInfo") != null) {
			Logininfo logininfo = (Logininfo) data.get("loginInfo");
			login_cb_auto_login.setChecked(logininfo.isAutoLogin);
			login_cb_remember_psw_.setChecked(logininfo.isRemberPwd);
			login_editText_account.setText(logininfo.account);
			login_editText_passswd.setText(logininfo.pass);
			login_editText_passswd.setText("");
			data.clear();
		} else {
			login_cb_remember_psw_.setChecked(false);
		}
	}

	/**
	 * 保存登陆时间
	 * 
	 * @param time
	 */
	public void saveConctact(String time) {
		Configure.setLastLoginTimePf(this, time);
	}

	/**
	 * 解码密码
	 * 
	 * @param key
	 * @return
	 */
	public String decode64(String key) {
		// Decodes the Base64 text and turns the bytes into a String with the platform default
		// charset.
		return new String(Base64Util.decode(key));
	}

	/**
	 * 系统返回键控制，该为退出程序
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ipaddressmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens the address dialog in non-exiting mode.
		configurationIp(true);

		return true;
	}

	/**
	 * 弹出网络配置添加对话
	 */
	public void showConnetDialog() {
		alert = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setMessage("当前网络不可用！")
				.setPositiveButton("配置网络",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								LoginActivity.this
										.startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
								alert.cancel();
							}
						})
				.setNegativeButton("离线登录！",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Looks up cached login data for the typed account, password and
								// personal address before the fields are validated; null means no
								// cached match, and a non-null result is used as the account ID.
								String b = CacheDB.IsCanNotOnLineLogin(
										getApplicationContext(),
										login_editText_account.getText()
												.toString(),
										login_editText_passswd.getText()
												.toString(),
										Configure.getPersonalIPAddressPf(mContext));
								if (validity(login_editText_account))
									showToast(getString(R.string.jcs_login_account_isnull));
								else if (validity(login_editText_passswd))
									showToast(getString(R.string.jcs_login_psw_isnull));
								else if (b == null) {
									showToast("登录失败，请检查网络设置！");
								} else {
									// 重置离线登录标志
									MainActivity.isOnLine = false;
									MainActivity.mesCount = 0l;
									MainActivity.workCount = 0l;
									MainActivity.taskCount = 0l;
									MainActivity.firstCallTime = "";
									MainActivity.firstCallContent = "";
									Configure.setMesCountPf(LoginActivity.this,
											0);
									Configure.setWorkCountPf(
											LoginActivity.this, 0);
									Configure.setTaskCountPf(
											LoginActivity.this, 0);
									Configure.setFirstCallContentPf(
											LoginActivity.this, null);
									Configure.setFirstCallTimePf(
											LoginActivity.this, null);
									Configure.setACCOUNTID(b);
									LoginActivity.this.startActivity(new Intent(
											getApplicationContext(),
											MainActivity.class));
									dialog.cancel();
									finish();
									showToast("离线登录成功！");
								}

							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the server list launch (code 100) with RESULT_OK and a non-empty
		// "IpAddress" fill the dialog's field; service_EditText is set by configurationIp.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data != null) {
				String IpAddress = data.getStringExtra("IpAddress");
				if (!TextUtils.isEmpty(IpAddress)) {
					service_EditText.setText(IpAddress);
				}
			}
		}

	}
	protected void onStart() {
		super.onStart();

	};
	protected void onResume() {
		super.onResume();

	};
	@Override
	protected void onDestroy() {

		// Drops references held by the activity before the base class tears down.
		if (bitmapDrawable != null) {
			bitmapDrawable = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (alert != null) {
			alert = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * 根据清单文件中的渠道号设置不同的背景
	 * 需要在清单文件中设置对应的渠道号 <meta-data android:name="app_key"
	 * android:value="360" />
	 */
	private void matchFirstReleasePlatformAndSetBackground() {

		// If the package lookup fails, appInfo stays null and nothing changes.
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				// Concatenating with "" turns a missing key into "null", which matches neither
				// channel value.
				String appKey = "" + bundle.get("app_key");

				if ("360".equals(appKey)) {
					if(loginLayout  != null){
					loginLayout.setBackgroundResource(R.drawable.loginbackground360);
					}
					LocationService.CreenPackageName = "com.tencent.android.qqdownloader";

				}
				if ("tengxun".equals(appKey)) {
					LocationService.CreenPackageName = "com.qihoo.appstore";
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void getBackgroundUpdate()
	{
		// Only starts when a network is present; doTask calls the service and success parses its
		// reply.
		if(NetStatus.hasNet(this))
		{
			BaseActivityTask workTask = new BaseActivityTask(this,null)
			 {
				String result = null;
				
				@Override
				public void prepareTask(Void... params) {

					// 开始业务处理前执行的代码
					super.prepareTask(params);
				}

				@Override
				public void doTask()throws POAException
				{
					LoginService service = new LoginService();
					result = service.GetLoginBgUpdate(AppSystem.getInstance().getAppPackageId());
				}

				@Override
				public void success() {
					// 业务处理完成后执行的代码
					//返回的字符串包含一个";"，前半部分为登录背景URL，后半部分为加载页面背景URL
					if((!TextUtils.isEmpty(result)) && (result.indexOf(";") > -1 ))
					{
						String[] url = result.split(";");
						if(url.length == 2){
							if(!TextUtils.isEmpty(url[0]) && !url[0].equals("''") && !url[0].equals("\""))
							{
								dealBackgourndUpdate(url[0].replace("\"", "").replace("\\", "").replace("\\\\", ""),"login");
							}
							if(!TextUtils.isEmpty(url[1]) && !url[1].equals("''") && !url[1].equals("\""))
							{
								dealBackgourndUpdate(url[1].replace("\"", "").replace("\\", "").replace("\\\\", ""),"loading");
							}
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail("");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// On Honeycomb and later the task runs on the shared thread pool instead of the
			// default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				excutor.execute();
			}
		}
	}

	private void dealBackgourndUpdate(String url,String bgType)
   {
       // Compares the new URL with the one stored for this background type ("" if none). Same URL:
       // download again only when the cached file is missing or empty. Different URL: download and
       // pass the old URL along so it can be replaced.
       SharedPreferences sp = this.getSharedPreferences("FACEIMGURL", Context.MODE_PRIVATE);
       String oldUrl = "";
       if(bgType.equals("login"))
       {
       	oldUrl = sp.getString("appPackFaceLoginBg", "");
       	
       }
       else if(bgType.equals("loading"))
       {
       	oldUrl = sp.getString("appPackFaceLoadingBg", "");
       }
       if(url.equals(oldUrl))
       {
       	//现在的图片地址与本地存的旧的地址一致。则可以直接读取缓存中的文件;如果缓存中没有就去下载
       	FileCache fileCache = new FileCache();
       	File oldImage = new File(fileCache.getLocalFileAbsoluteName(oldUrl,FileCache.FileEnum.IMAGE));
       	if(oldImage == null || !oldImage.exists() || oldImage.length() <= 0)
       	{
       		//该图片未下载到图片缓存中，则开始下载
       		loadAppPackFaceStartImg(url,bgType);
       	}
       }
       else
       {
       	//说明地址不一样了,则开始下载该图片
             loadAppPackFaceStartImg(url,oldUrl,bgType);
       }
   }
    /**
     * Passing the URL as its own old URL makes the success callback skip the prefs update and the
     * deletion.
     */
    private void loadAppPackFaceStartImg(String startPageUrl,String bgType)
    {
    	loadAppPackFaceStartImg(startPageUrl,startPageUrl,bgType);
    }
    protected void loadAppPackFaceStartImg(final String startPageUrl,final String oldStringUrl,final String bgType)
	{
        if(NetStatus.hasNet(this))
        {
        	final FileCache fileCache = FileCache.getInstance(this);
        	// The file path comes from FileCache for the URL, so the same URL always maps to the
        	// same cached file.
        	String saveLocation = fileCache.getLocalFileAbsoluteName(startPageUrl,FileCache.FileEnum.IMAGE);
        	//执行下载任务
        	DownloadService.getInstance().executeDownloadTask(startPageUrl, saveLocation, new DownloadListener(){
				@Override
				public void setDownAllSize(float downLoadAllSize) {}

				@Override
				public void setDownloadedSize(float downloadedSize) {}

				@Override
				public void success(String srcUrl,
						String saveLocation) {
					 File newImage = new File(saveLocation);
				     if(newImage != null && newImage.exists() && newImage.length() > 0)
				     {
				    	 	 // Only when the URL changed and a non-empty file arrived: the new URL
				    	 	 // is stored under the type's key and the old URL's cached image is
				    	 	 // deleted; an empty old URL means there is no file to delete.
				    	 	 if( !startPageUrl.equals(oldStringUrl))
						     {
						    	 SharedPreferences sp = getSharedPreferences("FACEIMGURL", Context.MODE_PRIVATE);
						    	 SharedPreferences.Editor editor = sp.edit();
						    	 if(bgType.equals("login"))
						    	 {
						    		 editor.putString("appPackFaceLoginBg",startPageUrl);
						    	 }
						    	 else if(bgType.equals("loading"))
						    	 {
						    		 editor.putString("appPackFaceLoadingBg",startPageUrl);
						    	 }
						    	 editor.commit();
						    	 if(!oldStringUrl.equals(""))
						    	 {
									 File oldImage = new File(fileCache
											.getLocalFileAbsoluteName(oldStringUrl, FileCache.FileEnum.IMAGE));
							    	if(oldImage != null) oldImage.delete();
						    	 }
						    }
				     }
				}
				@Override
				public void failed(String srcUrl, Exception ex) {}
        		});
        }
	}

    
    private void setStartPagerImg(){
    	DisplayMetrics dMetrics=new DisplayMetrics();     
    	 
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int heightPixels=dMetrics.heightPixels;
		
		String picType=Configure.getLoginPicTypePf(this);
		// Returns without changing the background when the stored picture version is "0.0" or no
		// picture type is stored.
		if(Configure.getLoginPicVersionPf(this).equals("0.0") || picType==null){
			return;
		}
		String ip=Configure.getIPADDRESS();
		ip=ip.replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "");
		ip=ip.replace("http://", "");
		ip=ip.replace("/", "");
		ip=ip.replace(".", "");
		ip=ip.replace(":", "");
		String localePath=Configure.getDATADIR()+"loginImageFile//"+ip+"."+picType;
		Configure.PrintLn("localePath:"+localePath);

		try {
			Bitmap bitmap = ImageFactory.getImageBitmap(localePath,this);
			if (bitmap != null) {
				// DENSITY_NONE with a matching target density stops the drawable from scaling the
				// picture by screen density.
				bitmap.setDensity(Bitmap.DENSITY_NONE);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);					
				drawable.setTargetDensity(bitmap.getDensity());
				loginLayout.setBackgroundDrawable(drawable);				
			}else
			{
				// When the image cannot be loaded, the stored picture type and version are
				// cleared.
				Configure.setLoginPicTypePf(this, null);
				Configure.setLoginPicVersionPf(this, null);
			}
		} catch (POAException e) {
			e.printStackTrace();
		}
    }

	
 

}
