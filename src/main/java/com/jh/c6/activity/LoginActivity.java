/*
 * Shows the login screen, picks its background, restores the saved server address and credentials,
 * and passes a filled Logininfo to LoadingActivity. onCreate binds the views and sets the
 * background in three steps, where each later step wins: the tall-screen image, then the app_key
 * channel image, then a downloaded per-server image. It then calls init. init resolves the server
 * address, fills the fields, wires the listeners and may call login at once when auto-login is
 * set. login checks the network first; without it, showConnetDialog offers the system wireless
 * settings or an offline login checked through CacheDB.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jh.c6.entity.Logininfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CacheDB;
import com.jh.c6.service.LocationService;
import com.jh.c6.util.Base64Util;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseEncrypt;
import com.jh.c6.util.Configure;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.OwnTextWatcher;

import java.lang.reflect.Field;

public class LoginActivity extends BaseActivity {
	
	private EditText login_editText_account;	
	private EditText login_editText_passswd;
	private Button login_btn;
	private CheckBox login_cb_auto_login;
	private CheckBox login_cb_remember_psw_;
	/**
	 * True only when neither the preferences nor the SD copy holds a server address, so init fell
	 * back to the default; it forces both checkboxes on and blocks the automatic login for that
	 * launch.
	 */
	private boolean isFrist;// 是否首次进行登录
	private ImageButton setIpButton;
	private String defaultserviceurl;
	private AlertDialog alert;
	/**
	 * Message codes read by handler; DOWLOADSUCCESS and DOWLOADERROR each map to one toast.
	 */
	private final int DOWLOADERROR = 2;
	private final int DOWLOADSUCCESS = 1;
	private final int SCROLLSIZECHANGE = 3;
	private final int SCROLL_NO_CHANGE= 4;
	private int height;
 	private LinearLayout loginbackground;
 	Handler handler;
 	BitmapDrawable bitmapDrawable;
 	/** Called when the activity is first created. */
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login7);
		login_editText_account = (EditText) findViewById(R.id.login_editText_account);
		login_editText_passswd = (EditText) findViewById(R.id.login_editText_passswd);
		login_editText_account.addTextChangedListener(new OwnTextWatcher(20,
				LoginActivity.this, login_editText_account));
		login_editText_passswd.addTextChangedListener(new OwnTextWatcher(20,
				LoginActivity.this, login_editText_passswd));
		login_btn = (Button) findViewById(R.id.login_btn);
		login_cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login1);
		login_cb_remember_psw_ = (CheckBox) findViewById(R.id.login_cb_remember_psw_1);
		loginbackground = (LinearLayout) findViewById(R.id.linearlayout);
		setIpButton = (ImageButton) findViewById(R.id.login_set_ip);
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Screens taller than 960 pixels get the larger background, decoded with inScaled off so
		// it keeps its pixel size instead of being scaled to the device density.
		if (dMetrics.heightPixels>960) {
			Options opts=new Options();
			opts.inScaled=false;
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.loginbackground1280720,opts);
			BitmapDrawable d=new BitmapDrawable(bitmap1);
			d.setTargetDensity(bitmap1.getDensity());
			loginbackground.setBackgroundDrawable(d);
		}
		//判断第一次上加渠道，必须不同
		matchFirstReleasePlatformAndSetBackground();
		String picType=Configure.getLoginPicTypePf(this);
		// A downloaded login picture is used only when its stored version is not "0.0" and its
		// type is known; its file name is built from the current server address.
		if(!Configure.getLoginPicVersionPf(this).equals("0.0") && picType!=null ){
			String ip = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "").replace("http://", "");
			ip = ip.replace("/", "");
			ip = ip.replace(".", "");
			ip = ip.replace(":", "");
			String localePath = Configure.getDATADIR() + "loginImageFile//"+ ip+"."+picType;
			Configure.PrintLn("localePath:" + localePath);
			Bitmap bitmap =null;
			try {
				bitmap = ImageFactory.getImageBitmap(localePath,this);
				if(bitmap!=null){
					bitmap.setDensity(0);
					BitmapDrawable d=new BitmapDrawable(bitmap);
					d.setTargetDensity(bitmap.getDensity());
					loginbackground.setBackgroundDrawable(d);
				}else{
					// No readable image at that path, so the stored picture type and version are
					// cleared and no longer point at it.
					Configure.setLoginPicTypePf(this, null);
					Configure.setLoginPicVersionPf(this, null);
				}
	
			} catch (POAException e) {
			
				e.printStackTrace();
			}
		
		}
		init();
	}
 	
 	/**
 	 * Reads the app_key meta-data of this package: the value "360" switches the background and
 	 * sets LocationService.CreenPackageName, "tengxun" sets only the package name, and any other
 	 * or missing key changes nothing. If the package info cannot be read, the error is logged and
 	 * the method does nothing.
 	 */
 	private void matchFirstReleasePlatformAndSetBackground(){
 		ApplicationInfo appInfo =null;
		try {
			appInfo = getPackageManager().getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
		
			e.printStackTrace();
		}
		if(appInfo!=null){
			Bundle bundle = appInfo.metaData;
			if(bundle!=null){
				// Concatenating with "" turns a missing key into the string "null" rather than
				// null, and the literal-first equals checks below need no null test.
				String appKey = bundle.get("app_key")+"";
				if("360".equals(appKey)){
					findViewById(R.id.linearlayout).setBackgroundResource(R.drawable.loginbackground360);
					LocationService.CreenPackageName = "com.tencent.android.qqdownloader";
				}
				if("tengxun".equals(appKey)){
					LocationService.CreenPackageName = "com.qihoo.appstore";
				}
			}
		} 
 	}
 	
	
	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		// The built-in default gets the same service path that configurationIp appends and strips,
		// so every stored address has one form.
		defaultserviceurl =getString(R.string.defaultserviceurl) + "/JHSoft.WCF/POSTServiceForAndroid.svc";
		// 判断当前是否为第一次登录
		isFrist = false;
		boolean isLogin =true;
		if(isLogin==true){
			String ipaddress = Configure.getIPAddressPf(this);
			// 先判断偏好里边是不是又ip地址，如不存在，则从SD卡上取，如果SD卡上有，则更新到偏好里边，如果都为空，则表示默认的ip地址
			if(ipaddress!=null && !ipaddress.equals("")){
				Configure.setIPADDRESS(ipaddress);
				Configure.saveSysInfoToSD(ipaddress, "pelmedorIpAdress", null);
			}else{
				
				String ipa = Configure.getSysInfoFromSD("pelmedorIpAdress", null);
				if(ipa!=null && !ipa.equals("")){
					Configure.setIPADDRESS(ipa);
					Configure.setIPAddressPf(this, ipa);
				}else{
					Configure.setIPADDRESS(defaultserviceurl);
					Configure.setIPAddressPf(this, defaultserviceurl);	
					isFrist = true;
				}
			}	
			
			Boolean isRemPassWord=Configure.getIsRemPassWordPf(this);
			login_cb_remember_psw_.setChecked(isRemPassWord.booleanValue());
			login_cb_auto_login.setChecked(Configure.getIsAutoStartPf(this));
			// The password is kept Base64 encoded in the preferences and is decoded with decode64
			// before it is shown.
			if(isRemPassWord){
				String account=Configure.getLoginCodePf(this);
				String passwd=Configure.getPassWordPf(this);
				String psw=decode64(passwd);
				login_editText_account.setText(account);
				login_editText_passswd.setText(psw);
			}
			// On a first launch both boxes are turned on, whatever the saved flags say.
			if(isFrist == true){
				login_cb_remember_psw_.setChecked(true);
				login_cb_auto_login.setChecked(true);
			}
			// 获取高度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
			// Turns the two download message codes into toasts; any other code is ignored.
			handler=new Handler(){
				 @Override
            		public void handleMessage(Message msg) {
            			int messae = msg.what;
            			if(messae == DOWLOADERROR){
            				showToast(LoginActivity.this.getString(R.string.jcs_login_download_fail));
            			}else if(messae==DOWLOADSUCCESS){
            				showToast(LoginActivity.this.getString(R.string.jcs_login_download_success));
            			}
            		}
			};
	
			login_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Account is checked before password, so with both empty only the account
					// message shows; login runs only when both fields have non-blank text.
					if(validity(login_editText_account)){
						showToast(getString(R.string.jcs_login_account_isnull));
					}else if(validity(login_editText_passswd)){showToast(getString(R.string.jcs_login_psw_isnull));}
					 else{
				    	login();
				    }
					
				}
			});
			// Turning auto-login on also turns remember-password on; the startup auto-login sends
			// the field contents, which init fills only when remember-password is set.
			login_cb_auto_login.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked==true){
						login_cb_remember_psw_.setChecked(true);
					}
				}
			});
			// While auto-login is on, unchecking remember-password is undone at once; the
			// setChecked(true) here does not loop, because the second call no longer changes the
			// state.
			login_cb_remember_psw_.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(login_cb_auto_login.isChecked()){
						login_cb_remember_psw_.setChecked(true);
					}
				}
			});
			
			setIpButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					configurationIp(true);
				}
			});
			
			// 判断是否有退出登录
			if (bundle != null && bundle.get("type") != null) {
				// 表示是手机异地登录
				if (bundle.get("type").equals("1")) {
					// Type "1" refills the fields from the passed Logininfo, and type "2" clears
					// the application's contact list; with any type present, no automatic login is
					// attempted.
					initErrorAccount(bundle);
				} else if (bundle.get("type").equals("2")) {
					((LocationService)getApplication()).setContactList(null);
				}
			}else{
				// Auto-login runs only on a plain launch without a type extra, and never on the
				// first launch.
				if(login_cb_auto_login.isChecked() && isFrist == false){
					login();  //判断账号
				}
			}
		}
	}
	
	/**
	 * Returns true when the text is empty after trimming, so whitespace-only input counts as
	 * missing.
	 */
	private boolean validity(EditText editText){
		if(editText.getText().toString().trim().length()==0){
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the trimmed credentials to LoadingActivity and finishes this activity; without a
	 * network it opens showConnetDialog instead and stays here.
	 */
	public void login() {
		boolean isNetConnected = Configure.checkNet(this);
		if(isNetConnected == false){
			showConnetDialog();
		}else{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, LoadingActivity.class);
			Logininfo loginInfo = new Logininfo();
			loginInfo.account = login_editText_account.getText().toString().trim();
			loginInfo.pass = login_editText_passswd.getText().toString().trim();
			String password = loginInfo.pass ;
			
			try {
				// The password travels both in plain form and as the hex of its SHA digest; if
				// hashing throws, "-1" is sent as the digest.
				loginInfo.passEncrypt = BaseEncrypt.byteTohex(BaseEncrypt.encryptSHA(password.getBytes()));
			} catch (Exception e) {
				loginInfo.passEncrypt = "-1";
			}
			loginInfo.isAutoLogin = login_cb_auto_login.isChecked();
			loginInfo.isRemberPwd = login_cb_remember_psw_.isChecked();
			intent.putExtra("loginInfo", loginInfo);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * 配置ip
	 */
	private void configurationIp(final boolean isFirist) {
		// Lets the user edit the server address: the field shows the current address without the
		// service path, and the saved value gets the path appended again. Both callers in this
		// class pass true, so Cancel only closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
		 View view = View.inflate(LoginActivity.this, R.layout.login_confugre_alert, null);
		 final EditText service_EditText = (EditText)view.findViewById(R.id.editText1);
		 String ip = "http://";
		 if(isFirist==true){
			 ip = Configure.getIPADDRESS();
		 }
		 ip = ip.replaceAll("/JHSoft.WCF/POSTServiceForAndroid.svc", "");
		 if(ip.equals("http://")){
			 ip = defaultserviceurl;
		 }
		 service_EditText.setText(ip);
		 dialog.setTitle(getString(R.string.login_configuire_title_text)).setView(view).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
				 // 通过反射修改mShowing，使输入为空时对话框不关闭
				 try {
						// Clearing the superclass's private mShowing flag before dismiss turns
						// that call into a no-op, and also the automatic dismissal after the
						// click, so the dialog stays open for correction; any reflection failure
						// is ignored.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, false);
						dialog.dismiss();
					}catch (Exception e) {}
				 	if (validity(service_EditText)) {
				 		showToast(getString(R.string.jcs_login_configuire_server_isnull));
				 	} else {
				 		try {
							// For valid input the flag is restored first, so the dismiss at the
							// end really closes the dialog.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
				 		} catch (Exception e) {}
						showToast(getString(R.string.jcs_login_configuire_success));
						// The trimmed entry gets the service path appended and is written to the
						// runtime setting, the preferences and the SD copy, the same places init
						// reads and sets.
						String ipa= service_EditText.getText().toString().trim();
						ipa = ipa + "/JHSoft.WCF/POSTServiceForAndroid.svc";
						Configure.setIPADDRESS(ipa);
						Configure.setIPAddressPf(LoginActivity.this, ipa);
						Configure.saveSysInfoToSD(ipa, "pelmedorIpAdress", null);
						dialog.dismiss();
				 	}
			 	}
		 }).setNegativeButton(getString(R.string.cancle),new DialogInterface.OnClickListener() {
			 	@Override
				 public void onClick(DialogInterface dialog, int which) {
					 dialog.cancel();
					 if (!isFirist) {
					 	System.exit(0);
			  		}
				 }
		  }).create().show();
    }
	
	/**
	 * 当用户在别的手机登录的过程中，自动弹出登录框并显示用户名
	 */
	public void initErrorAccount(Bundle data){
		// Restores both checkboxes and the account from the passed Logininfo but leaves the
		// password field empty, then clears the bundle; without a Logininfo only remember-password
		// is turned off.
		if(data.get("loginInfo")!=null){
		
			Logininfo loginInfo=(Logininfo)data.get("loginInfo");
			login_cb_auto_login.setChecked(loginInfo.isAutoLogin);
			login_cb_remember_psw_.setChecked(loginInfo.isRemberPwd);
			login_editText_account.setText(loginInfo.account);
			login_editText_passswd.setText(loginInfo.pass);
			login_editText_passswd.setText("");
			data.clear();
		}else{
			login_cb_remember_psw_.setChecked(false);
		}
		
	}
	
	/**
	 * 保存最后登录时间
	 */
	public void saveConctact(String time) {
		Configure.setLastLoginTimePf(LoginActivity.this, time);
	}
	
	
	  /**
	   * Decodes the Base64 bytes into a string using the platform default charset.
	   */
	  public String decode64(String key){
			return new String(Base64Util.decode(key));
	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
			finish();
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.ipaddressmenu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// Any menu item opens the server address dialog.
			configurationIp(true);
		return true;
	}
	
	public void showConnetDialog(){
		// The offline path checks the typed account and password and the stored address through
		// CacheDB.IsCanNotOnLineLogin, and a null account means failure.
		alert = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setMessage("当前网络不可用！")
				.setPositiveButton("配置网络", new DialogInterface.OnClickListener() {// 显示按钮并提供事件监听机制
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {// 监听按下按钮事件并且进行关闭对话框处理
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						alert.cancel();
					}
				}).setNegativeButton("离线登录！", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cache lookup runs before the blank-field checks, so it happens even
						// when a field is empty.
						String account = CacheDB.IsCanNotOnLineLogin(getApplicationContext(),login_editText_account.getText().toString(), login_editText_passswd.getText().toString(),Configure.getIPAddressPf(LoginActivity.this));
						if(validity(login_editText_account)){
							showToast(getString(R.string.jcs_login_account_isnull));
						}else if(validity(login_editText_passswd)){
							showToast(getString(R.string.jcs_login_psw_isnull));
						}else {
							if(account==null){
								showToast("登录失败，请检查网络设置！");
							}else {
								// Before MainActivity starts offline, its static counters and
								// first-call fields and their stored copies are reset, and the
								// returned account becomes the current account id.
								MainActivity.isOnLine = false;
								MainActivity.mesCount = 0;
								MainActivity.workCount=0;
								MainActivity.taskCount = 0;
								MainActivity.firstCallTime = "";
								MainActivity.firstCallContent = "";
								Configure.setMesCountPf(LoginActivity.this, 0);
								Configure.setWorkCountPf(LoginActivity.this, 0);
								Configure.setTaskCountPf(LoginActivity.this, 0);
								Configure.setFirstCallContentPf(LoginActivity.this, null);
								Configure.setFirstCallTimePf(LoginActivity.this, null);
								Configure.setACCOUNTID(account);
								startActivity(new Intent(getApplicationContext(),MainActivity.class));
								dialog.cancel();
								LoginActivity.this.finish();
								showToast("离线登录成功！");
							}
						}
					}
				}).show();
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy(){
		// Drops the references to the drawable, handler and dialog before the platform teardown.
		if(bitmapDrawable!=null){
			bitmapDrawable =null;
		}
		if(handler != null){
			handler = null;
		}
		if(alert != null){
			alert = null;
		}
		super.onDestroy();
		
	}
}
