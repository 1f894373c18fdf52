/*
 * Runs the step between the login form and the main screen: it first compares the installed
 * version name with the server's, then either offers an update download or logs in on a background
 * task. The login result code picks the next screen: password change, verification code, offline
 * entry on a network error, a second account check through JHGarsadexAnth whose callbacks post to
 * securityHandler, or a return to LoginActivity. On success, the shared loginResult field is
 * written out to Configure, MainActivity statics, the database and the background services, and
 * then MainActivity starts. logininfo and loginResult are set by earlier steps and must be present
 * before successLogin and the save helpers run.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.entity.LoginReq;
import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.Logininfo;
import com.jh.c6.entity.ModuleAuthority;
import com.jh.c6.entity.SecurityByOtherCompany;
import com.jh.c6.entity.TelPhoneInfo;
import com.jh.c6.entity.VersionInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CacheDB;
import com.jh.c6.impl.ContactService;
import com.jh.c6.service.HeartService;
import com.jh.c6.service.LocationService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.AsyncLJImageDownload;
import com.jh.c6.util.Base64Util;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.ControlLocationService;
import com.jh.c6.util.DBUtil;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.TmpRefer;
import com.jh.common.login.ILoginService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**the loading page that checks the version, logs in and then enters the main page*/
public class LoadingActivity extends BaseActivity{

	/**
	 * Read from the "loginInfo" intent extra in init; it supplies the account, plain and encrypted
	 * passwords and the remember/auto-login flags to every later step.
	 */
	private Logininfo logininfo;
	private ContactService service;
	/**
	 * Assigned on the login task's background thread and read afterwards on the main thread by
	 * onPostExecute, successLogin, needConfirm and every save helper; it stays null until a login
	 * call returns.
	 */
	private LoginResultNew loginResult;
	private Button cancelbutton;//取消按钮
	/**
	 * Set from the exception message or a fixed text just before faildLogin shows it; when the
	 * server returns no result and no exception is thrown, it keeps its earlier value, which may
	 * be null.
	 */
	private String errorMsg;//异常信息
	private AsyncLJImageDownload asyncLJImageDownload;
	private RelativeLayout loadingbg;
	/**
	 * Filled only for the FirstLogin and PassNew results and forwarded to ChangePasswordActivity;
	 * otherwise it is the empty string.
	 */
	private String minLenPass = "";
	/**
	 * Static and public; saveBusinessData replaces it with the account id plus "Time", so readers
	 * see a per-account key only after an online login.
	 */
	public static String lastTime = "acount";
	/**
	 * Created on the main thread, so messages sent from the account-check callbacks on any thread
	 * are handled there; 1 continues exactly like an "Ok" login, and 2 fails with a fixed message.
	 */
	private Handler securityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				successLogin();
				startMainActivity();
				break;
			case 2:
				errorMsg ="账号安全验证失败";
				faildLogin();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		cancelbutton = (Button)findViewById(R.id.cancelbut);
		loadingbg = (RelativeLayout)findViewById(R.id.loadingbg);
		service = new ContactService();
		String picType = Configure.getJumpPicTypePf(this);
		// The stored jump picture is used only when its version is not "0.0" and a type is stored;
		// the stored version must not be null here, or equals throws.
		if(!Configure.getJumpPicVersionPf(this).equals("0.0")&&picType!=null){
			String ip = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "").replace("http://", "").replace("/", "").replace(".", "").replace(":", "");
			String localePath = Configure.getDATADIR() + "jumpImageFile//"+ip+"."+picType;
			Configure.PrintLn("localePath:"+localePath);
			try {
				Bitmap bitmap = ImageFactory.getImageBitmap(localePath, this);
				if(bitmap!=null){
					loadingbg.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					// Clearing both stored values makes the next initCustomizationInfo see a
					// version mismatch, so the picture is downloaded again.
					Configure.setJumpPicTypePf(this, null);
					Configure.setJumpPicVersionPf(this, null);
				}
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
		
		// Must run after the views are looked up, because init attaches the cancel listener.
		init();
	}
	@Override
	public void init() {
		// The activity must be started with extras that contain "loginInfo"; without extras,
		// getExtras returns null and this line throws.
		logininfo = (Logininfo) this.getIntent().getExtras().getSerializable("loginInfo");	
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoadingActivity.this.finish();
				// Ends the whole process, not just this screen.
				System.exit(0);
			}
		});
		// The version check comes first; login starts only from its onPostExecute when the
		// versions match.
		updteService();
	}
	public void updteService(){
		// Result codes: 0 means the versions match or the server gave no version, and login
		// follows; 1 means they differ, and the update dialog opens; 3 means the request threw
		// POAException, and a toast is shown before returning to LoginActivity with type "1".
		AsyncTask<Void,Void,Integer> asyncTask = new AsyncTask<Void, Void, Integer>(){
			private String serverVersion;
			private String version;
			private VersionInfo infoVersionInfo;
			@Override
			protected Integer doInBackground(Void... params) {
				Integer integer = null;
				try {
					// The request is signed as account + "$" + encrypted password, the same form
					// saveAccountInfo stores as SIGN.
					serverVersion=ContactService.GetServerVison(logininfo.getAccount() + "$" + logininfo.getPassEncrypt(),"VersionInfo.txt");
					String packageName = LoadingActivity.this.getPackageName();
					try {
						version = LoadingActivity.this.getPackageManager().getPackageInfo(packageName, 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
					}
					if (serverVersion!=null){
						// The comparison is exact apart from case, so any difference counts as an
						// update, even a lower server version; e.g. "2.1" against "2.10" gives 1.
						if(!version.toLowerCase().equals(serverVersion.toLowerCase())){
							integer=1;
						}else{
							integer = Integer.valueOf(0);
						}
					}else{
						integer = Integer.valueOf(0);
					}
				} catch (POAException e) {
					integer = 3;
				}
				return integer;
			}
			
			@Override
			protected void onPostExecute(Integer resul) {
				super.onPostExecute(resul);
				if (resul == 0) {
					login(logininfo.account, logininfo.passEncrypt);
				} else if (resul == 1) {
					infoVersionInfo = new VersionInfo();
					// The size shown in the dialog is a fixed value, not one read from the server;
					// the version is URL-encoded before it is placed in the download path.
					infoVersionInfo.setVersionSize(8306958L);
					infoVersionInfo.setVersionNum(serverVersion);
					infoVersionInfo.setVersionURL("http://update.example/android/c6/" + Uri.encode(serverVersion)
							+ "/C6Client.apk");
					showVersion(infoVersionInfo);
					// showVersion has already copied the URL into its listener, so dropping the
					// object here does not affect the download.
					infoVersionInfo = null;
				} else if (resul == 3) {
					boolean isNet = Configure.checkNet(LoadingActivity.this);
					if (isNet) {
						showToast("服务器地址错误或网络异常");
					} else {
						showToast("网络异常");
					}
					Intent intentt = new Intent(LoadingActivity.this, LoginActivity.class);
					intentt.putExtra("type", "1");
					LoadingActivity.this.startActivity(intentt);
					LoadingActivity.this.finish();
				} else {
					showToast("网络异常");
					Intent intentt = new Intent(LoadingActivity.this, LoginActivity.class);
					intentt.putExtra("type", "1");
					LoadingActivity.this.startActivity(intentt);
					LoadingActivity.this.finish();
				}

			}
		};
		// On API 11 and later, a plain execute() runs tasks one at a time; the thread pool lets
		// this check run alongside other tasks.
		if (Build.VERSION.SDK_INT >= 11) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			asyncTask.execute();
		}
	}
	/**log in by the account and password*/
	public void login(final String name,final String pass){
		// The background step returns one of these codes: FirstLogin, PassNew, companyBindFaild,
		// NeedConfirm, Ok, NETWORK_ERROR or Faild. It is started with execute(), so on API 11 and
		// later it runs on the serial executor.
		new AsyncTask<String, Void, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				try {
					// Sends the clamped and adjusted size from getScreenSize, not the raw display
					// size.
					int[] size = getScreenSize();
					LoginReq req = new LoginReq();
					req.setWidthPixels(size[0] + "");
					req.setHeightPixels(size[1]+"");
					
					TelPhoneInfo telPhoneInfo = new TelPhoneInfo();
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// Returns null on devices without a telephony device id; the value is sent to
					// the server as it is.
					String imei = tm.getDeviceId();
					telPhoneInfo.setPhoneDeviceId(imei);
					telPhoneInfo.setPhoneMacType(1);//1是 Android
					telPhoneInfo.setPhoneModel(Build.MODEL);
					req.setTelPhoneInfo(telPhoneInfo);
					// Kept in the field so onPostExecute and the save helpers can read the same
					// result later on the main thread.
					loginResult = service.LoginNew(params[0],params[1],req);
					if(loginResult != null){
						if(loginResult.getSuccess() == 1){
							// The password state is checked before binding, so a first-login or
							// expired-password account never reaches the binding check.
							if (loginResult.getAccountInfo() != null && !TextUtils.isEmpty(loginResult.getAccountInfo().getFirstOrNewPass())
									&& loginResult.getAccountInfo().getFirstOrNewPass().equals("FirstLogin")) {
								minLenPass = loginResult.getAccountInfo().getMinLenPass(); 
								return "FirstLogin";
							} else if (loginResult.getAccountInfo() != null && !TextUtils.isEmpty(loginResult.getAccountInfo().getFirstOrNewPass())
									&& loginResult.getAccountInfo().getFirstOrNewPass().equals("PassNew")) {
								minLenPass = loginResult.getAccountInfo().getMinLenPass(); 
								return "PassNew";
							}

							if (loginResult.getAccountBuiness() != null) {
								// 检测是否需要账号绑定
								if (loginResult.getAccountBuiness().getAuthorityBind() == 1&&
										loginResult.getAccountBuiness().getRightful() == 0) {
									if (loginResult.getAccountBuiness().getCompanyBind() == 1) {
										return "companyBindFaild";
									} else {
										return "NeedConfirm";
									}

								}
							}
							return "Ok";
						}
					}
				} catch (POAException e) {
					errorMsg = e.getMessage();
					// Only code 3 counts as a network error and leads to offline entry; any other
					// code falls through to "Faild" with the message kept. A null result or a
					// success value other than 1 also gives "Faild".
					if (e.getCode()==3) {
						return "NETWORK_ERROR";
					}
				}
				return "Faild";
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (result.equals("FirstLogin")||result.equals("PassNew")) {
					if (result.equals("FirstLogin")) {
						showToast("您是首次登陆，请修改密码");
					}else {
						showToast("您的密码已经过期，请您修改密码");
					}
					needChangePassword();
				} else if(result.equals("NeedConfirm")){
					needConfirm();
				} else if (result.equals("NETWORK_ERROR")) {
					// Offline entry skips successLogin, so no account data is saved and no
					// services are started.
					offLineLogin();
					startMainActivity();
				} else if(result.equals("Ok")){
					SecurityByOtherCompany oterCompany = loginResult.getSecurityOther();
					// The second check runs only when the name matches and the flag is "1";
					// successLogin is then delayed until securityHandler receives message 1.
					if (oterCompany != null && oterCompany.getSecurityName().equals("GarsadexAuth")
							&& oterCompany.getSecurityEnable().equals("1")) {
						checkGarsadexAnth(oterCompany.getSecurityIpAddress(), oterCompany.getSecurityPort());
					}else {
						successLogin();
						startMainActivity();
					}
				} else if(result.equals("companyBindFaild")){
					errorMsg ="安全认证失败";
					faildLogin();
				} else{
					faildLogin();
				}
			}
		}.execute(name,pass);
	}

	/**
	 * Configures the JHGarsadexAnth instance with the address, port, account and plain password,
	 * registers callbacks, and starts doVpnLogin inside a BaseActivityTask. The outcome reaches
	 * this screen only through securityHandler; the task's own success and fail hooks add nothing
	 * further.
	 */
	private void checkGarsadexAnth(final String ipAddress, final String port) {
		BaseTask workTask = new BaseActivityTask(LoadingActivity.this, "账号安全验证中...") {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				JHGarsadexAnth.getInstance(LoadingActivity.this).setIpAddress(ipAddress);
				JHGarsadexAnth.getInstance(LoadingActivity.this).setPort(port);
				JHGarsadexAnth.getInstance(LoadingActivity.this).setUserName(logininfo.account);
				JHGarsadexAnth.getInstance(LoadingActivity.this).setUserPass(logininfo.pass);
				// These callbacks may run off the main thread, so they only post messages to
				// securityHandler.
				JHGarsadexAnth.getInstance(LoadingActivity.this).setLoginDeal(new JHGarsadexAnth.LoginDeal() {
					@Override
					public void sucess() {
						securityHandler.sendEmptyMessage(1);
					}
					@Override
					public void failed() {
						securityHandler.sendEmptyMessage(2);
					}
				});
				JHGarsadexAnth.getInstance(LoadingActivity.this).doVpnLogin();
			}

			@Override
			public void success() {
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);


			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	private void offLineLogin(){
		// Sets the offline state both in the MainActivity statics and in preferences, and zeroes
		// the counters in both places, so the main screen shows no counts left from an earlier
		// session.
		MainActivity.isOnLine = false;
		Configure.setIsOneLinePf(this, false);
		MainActivity.mesCount = 0;
		MainActivity.workCount = 0;
		MainActivity.taskCount = 0;
		MainActivity.firstCallTime = "";
		MainActivity.firstCallContent = "";
		Configure.setMesCountPf(this, 0);
		Configure.setWorkCountPf(this,0);
		Configure.setTaskCountPf(this, 0);
		Configure.setFirstCallContentPf(this, null);
		Configure.setFirstCallTimePf(this, null);
		showToast("离线登录成功！");
	}
	
	/**enter the main page*/
	private void startMainActivity(){
		// The flag and the reloaded configuration must be in place before MainActivity starts and
		// reads them.
		Configure.setIsFristLoding(true);
		Configure.init(this);
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("fromType", "loading");
		startActivity(intent);
		// The user id request runs on its own thread so the main thread is not blocked; its return
		// value is not used here.
		new Thread(){
			public void run() {
				ILoginService.getIntance().getLoginUserId(); 
				super.run();
			}
		}.start();
		// Finishing means Back from the main screen does not return to this screen.
		finish();
	}
	/**if login failed，then come back to the log in page*/
	private void faildLogin(){
		showToast(errorMsg);
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("type", "1");
		// Passes the same login info back so the login screen receives it again.
		intent.putExtra("loginInfo", logininfo);
		startActivity(intent);
		finish();
	}
	
	/**if entry is needed to confirm first，then entry the page of verification code page*/
	private void needConfirm(){
		Intent intent = new Intent();
		intent.putExtra("loginInfo", logininfo);
		if (loginResult != null && loginResult.getAccountInfo() != null) {
			// The phone number extra is added only when the account info has a non-empty number.
			if (!TextUtils.isEmpty(loginResult.getAccountInfo().getOwnMobileNumber())) {
				intent.putExtra("telNumber", loginResult.getAccountInfo().getOwnMobileNumber());
			}
		}
		intent.setClass(this, VerificationCodeActivity.class);

		startActivity(intent);
		finish();
	}
	/**if needed to change  password，then entry the page of ChangePasswordActivity*/
	private void needChangePassword(){
		Intent intent = new Intent();
		intent.putExtra("Flag", "login");
		intent.putExtra("loginInfo", logininfo);
		// Holds the empty string unless login set it for FirstLogin or PassNew.
		intent.putExtra("minLenPass", minLenPass);
		intent.setClass(this, ChangePasswordActivity.class);
		startActivity(intent);
		finish();
	}
	/**apply the company customization info of the loginResult */
	private void initCustomizationInfo() {
		// Does nothing without company info. A picture is downloaded only when its version is
		// non-null, not "0.0" and different from the stored one; the new version is stored right
		// after the download starts, not when it finishes. E.g. stored "1.0" and server "1.1"
		// starts a download and stores "1.1", and the next login with "1.1" skips it.
		if (loginResult.getCompanyInfoOrder()!=null) {
			String logTitle = loginResult.getCompanyInfoOrder().getLogTitle(); 
			String lVersion =  loginResult.getCompanyInfoOrder().getLoginPicVersion();
			String lType =  loginResult.getCompanyInfoOrder().getLoginPicType();
			String jVersion =  loginResult.getCompanyInfoOrder().getJumpPicVersion();
			String jType =  loginResult.getCompanyInfoOrder().getJumpPicType();
			if (logTitle!=null&&!logTitle.equals("")) {
				Configure.setLogTitlePf(this, logTitle);
			}
			
			int[] size = getScreenSize();
			
			if (lVersion!= null&&!lVersion.equals("0.0")&&!lVersion.equals(Configure.getLoginPicVersionPf(this))) {
				if (asyncLJImageDownload==null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(this,null,size[0]+"",size[1]+"",lType,"login");
				Configure.setLoginPicVersionPf(this,lVersion);
				Configure.setLoginPicTypePf(this,lType);
			} 
			if (jVersion!= null&&!jVersion.equals("0.0")&&!jVersion.equals(Configure.getJumpPicVersionPf(this))) {
				if (asyncLJImageDownload==null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(this,null,size[0]+"",size[1]+"",jType,"jump");
				Configure.setJumpPicVersionPf(this, jVersion);
				Configure.setJumpPicTypePf(this,jType);
			} 
		}
	}
	
	/**save the account information to Preference*/
	private void saveAccountInfo(){
		if (loginResult.getAccountInfo() != null) {		
			Configure.setACCOUNTID(loginResult.getAccountInfo().getUserId());
			Configure.setACCOUNTNAME(loginResult.getAccountInfo().getUserName());
			Configure.setDepartment(loginResult.getAccountInfo().getDeptId());
			// Uses the same account$encryptedPassword form as the version request.
			Configure.setSIGN(logininfo.account+"$"+logininfo.passEncrypt);
			Configure.setOwnMobileNumber(loginResult.getAccountInfo().getOwnMobileNumber());
			Configure.setAccountIDPf(this, Configure.getACCOUNTID());
			Configure.setSIGNPf(this);
			// True only when business info is present and authorityBind is 1; the same value is
			// kept in memory and in preferences.
			Configure.setSecurityBind(loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness().getAuthorityBind()==1);
			Configure.setSecurityBindPf(this, loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness().getAuthorityBind()==1);
			
			// Clears the SIGN table with no condition before inserting, so the new sign replaces
			// earlier rows.
			DBUtil.getInstance(this).delete("SIGN", null, null);
			ContentValues cVi = new ContentValues();
			cVi.put("SIGN" , Configure.getSIGN());
			DBUtil.getInstance(this).insert("SIGN", null, cVi);
			
			
			// Caches the plain password together with the account, the stored server address and
			// the user id.
			CacheDB.addAccount(getApplicationContext(),logininfo.account,logininfo.pass,Configure.getIPAddressPf(LoadingActivity.this),loginResult.getAccountInfo().getUserId());
		}
		
		
		
	}
	/**save the login information to Preference
	 * and whether to remember password or not*/
	private void saveLoginInfo(){
		// Auto-login takes precedence and also turns on remembered password; when neither flag is
		// set, only the two flags are cleared and the earlier stored code and password are left as
		// they were.
		if(logininfo.isAutoLogin){
			Configure.setIsAutoStartPf(this, true);
			Configure.setIsRemPassWordPf(this, true);
			Configure.setLoginCodePf(this, logininfo.account);
			// The password is stored Base64-encoded through encode64.
			Configure.setPassWordPf(this, encode64(logininfo.pass));
		}else if(logininfo.isRemberPwd){
			Configure.setIsAutoStartPf(this, false);
			Configure.setIsRemPassWordPf(this, true);
			Configure.setLoginCodePf(this, logininfo.account);
			Configure.setPassWordPf(this, encode64(logininfo.pass));
		}else{
			Configure.setIsAutoStartPf(this, false);
			Configure.setIsRemPassWordPf(this, false);
		}
	}
	/**save the all Module Power of the user information*/
	private void saveModulePower(){
		ModuleAuthority ma = loginResult.getModuleAuthority();
		// Each permission is written both to Configure's in-memory values and to preferences; the
		// site-control value goes to three setters, and startService reads them.
		if (ma != null) {
			Configure.setHasCRMPf(this, ma.getHasCRM());
			Configure.setHasNotify(ma.getHasNotify());
			Configure.sethasNotifyPf(this, ma.getHasNotify());
			Configure.setHasCRM(ma.getHasCRM());
			Configure.sethasCallPf(this, ma.getCommCall());
			Configure.sethasDataCollectPf(this, ma.getJhDataCollector());
			Configure.sethasDiaryPf(this, ma.getIndDiary());
			Configure.sethasMessagePf(this, ma.getInfoMessage());
			Configure.sethasSitePf(this, ma.getHasSiteControls());
			Configure.sethasWorkFlowPf(this, ma.getSysFlow());
			
			Configure.setHasCall(ma.getCommCall());
			Configure.setHasDattaCollect(ma.getJhDataCollector());
			Configure.setHasDiary(ma.getIndDiary());
			Configure.setHasMessage(ma.getInfoMessage());
			Configure.setHasSite(ma.getHasSiteControls());
			Configure.setHasWorkFlow(ma.getSysFlow());
			Configure.setHasSiteControls(ma.getHasSiteControls());
			Configure.setHasSiteControlPf(this,ma.getHasSiteControls());
		}
	}
	/**save the Business Data */
	private void saveBusinessData() {
		// Both keys come from the account id, e.g. id "42" gives "42sysnTime" and "42Time", so
		// saveAccountInfo must run first, as successLogin orders it.
		C6Setting.sysnTime = Configure.getACCOUNTID() + "sysnTime";
		lastTime = Configure.getACCOUNTID() + "Time";
		if (loginResult.getAccountBuiness() != null) {
			MainActivity.mesCount = loginResult.getAccountBuiness().getMesCount();
			MainActivity.workCount = loginResult.getAccountBuiness().getWorkCount();
			MainActivity.taskCount =  loginResult.getAccountBuiness().getTaskCount();	
			MainActivity.firstCallTime = loginResult.getAccountBuiness().getFirstCallSendTime();
			MainActivity.firstCallContent = loginResult.getAccountBuiness().getFirstCallContent();										
		}
		// Sets the heartbeat baseline to the current time at login.
		HeartService.lastTime = Configure.DateParse(System.currentTimeMillis());
		CommonUtil.clearDBDataFor21(LoadingActivity.this,loginResult.getAccountInfo().getUserId());
		MainActivity.isOnLine = true;
		Configure.setIsOneLinePf(this, true);
		if (loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness().getIsVisited()==1) {
			Configure.setIsVisitedPf(this, true);
			Configure.setIsVisited(true);
		} else {
			Configure.setIsVisitedPf(this, false);
			Configure.setIsVisited(false);
		}
		TmpRefer.putValue("mainModules", loginResult.getMainModules());
		Configure.setMainModulePf(this, loginResult.getMainModules());
		int isUpdate = Configure.getUpdateContactPf(this);
		// Any stored value other than 0 or 1 is reset to 0, e.g. 5 becomes 0.
		if (isUpdate!=0&&isUpdate!=1) {
			Configure.setUpdateContactPf(this, 0);
		}
	}
	/**start the HeartService and ToGetContactService*/
	private void startService(){
		// Both services always start. Location upload opens when site control is 1 or 2 in either
		// the in-memory value or the preference; these values come from saveModulePower, so it
		// must run first.
		Intent intentService = new Intent(this,
				HeartService.class);
		Configure.PrintLn("开启  service loading");
		startService(intentService);
		Intent intentService1 = new Intent(this,
				ToGetContactService.class);
		startService(intentService1);
		Configure.PrintLn("开启相关服务--现场管理坐标上传");
		if (Configure.getHasSiteControlPf(this) == 1
				|| Configure.getHasSiteControls() == 1
				||Configure.getHasSiteControls() == 2||Configure.getHasSiteControlPf(this) == 2) {
			// 开启计时器，上传坐标
			ControlLocationService.OpenLocationService(this);
		}
		if (loginResult.getModuleAuthority() != null) {
			// Stored under "<accountId>hasSiteControl", which relies on the account id set by
			// saveAccountInfo.
			LocationService.uPreference.edit().putInt(Configure.getACCOUNTID() + "hasSiteControl", loginResult.getModuleAuthority().getHasSiteControls()).commit();
		}
	}
	/**success to login and save some business data user information*/
	private void successLogin(){			
		// companyBind is false when there is no business info. The helper order matters:
		// saveAccountInfo sets the account id that saveBusinessData and startService build their
		// keys from, and saveModulePower must precede startService.
		if(loginResult.getAccountBuiness() != null){
			if (loginResult.getAccountBuiness().getCompanyBind() == 1) {
				Configure.setCompanyBind(true);
			}else {
				Configure.setCompanyBind(false);
			}
		}else {
			Configure.setCompanyBind(false);
		}
		saveLoginInfo();
		initCustomizationInfo();
		saveAccountInfo();
		saveModulePower();
		saveBusinessData();
		startService();
		showToast(R.string.jcs_loading_login_success);
	}
	
	/**show the updateVersion dialog*/
	public void showVersion(VersionInfo versionInfo){
		StringBuffer sb = new StringBuffer();
		sb.append(versionInfo.getVersionURL());
		final String downloadUrl = versionInfo.getVersionURL();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.updateapp, null);
		TextView version_num_textView1 = (TextView)view.findViewById(R.id.version_num_textView1);
		TextView version_size_textView2 = (TextView) view.findViewById(R.id.version_size_textView2);
		version_num_textView1.setText(getString(R.string.newstversion) + versionInfo.getVersionNum());
		long size = versionInfo.getVersionSize();
		version_size_textView2.setText(getString(R.string.versionsize)+ getSize(size));
		dialog.setTitle(getString(R.string.jcs_login_update_msg)).setView(view)
		
		.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK starts the download; success installs the file, and failure returns
						// to LoginActivity.
						DowloadThreadService(downloadUrl, "C6Client.apk");
					}
				})
		.setNegativeButton(getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling an update ends the process, so login never runs while the
						// versions differ.
						dialog.cancel();
						LoadingActivity.this.finish();
						System.exit(0);
					}
				}).create().show();

	}
	
	/**format the size of the apk in MB*/
	public String getSize(long numSize){
		// Divides by 1048576, e.g. 1572864 bytes gives 1.5 and "1.50MB"; String.format uses the
		// default locale, so the decimal separator may be a comma.
		float size = (float) (numSize/(1024f*1024f));
		return String.format("%.2f", size)+"MB";
	}
	/**to encoding*/
	public String encode64(String key){
		// getBytes() uses the platform default charset.
		return Base64Util.encode(key.getBytes());
	}
	
	/**the thread to download apk*/
	public void DowloadThreadService(final String url, final String apkName){
		// Task is always null here, so each call builds a new task.
		BaseTask Task = null;
		if (Task==null) {
			Task = new BaseActivityTask(LoadingActivity.this, "下载中....") {  
				final String fileName = Configure.getDATADIR()+"/";
				@Override
				public void doTask() throws POAException {
					File file = new File(fileName);
					if(!file.exists()){
						// mkdir creates only the last directory level, so the data directory's
						// parent must already exist.
						file.mkdir();
					}
					
					try {
						HttpGet httpGet = new HttpGet(url);
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						// Connecting and reading each time out after 60 seconds.
						HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
						HttpConnectionParams.setSoTimeout(httpParams, 60000);
						HttpResponse httpResponse = client.execute(httpGet);
						int responseCode = httpResponse.getStatusLine().getStatusCode();
						// Only status 200 is accepted; any other status throws POAException, which
						// the task routes to fail.
						if (responseCode == 200) {
							InputStream is = httpResponse.getEntity().getContent();
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(fileName+ "/" + apkName);
								byte[] buffer = new byte[1024];
								int count = 0;
								while ((count = is.read(buffer)) != -1) {
									fos.write(buffer, 0, count);
								}
							} finally {
								try {
									if (fos != null) {
										fos.close();
									}
								} finally {
									is.close();
								}
							}
							
							File apkFile = new File(fileName + "/" + apkName);
							// A file whose package name and signer set differ from this app's is
							// deleted and reported as a download failure.
							if (!isSignedAsThisApp(apkFile.getAbsolutePath())) {
								apkFile.delete();
								throw new POAException("当前网络不给力，下载失败");
							}
						} else {
							throw new POAException("当前网络不给力，下载失败");
						}
					} catch (IOException e) {
						e.printStackTrace();
						throw new POAException("当前网络不给力，下载失败");
					}
					
				}
				@Override
				public void success() {
					showToast("下载成功，马上安装体验！");
					// success runs only after doTask finished without throwing, so the file has
					// passed the signature check.
					install(fileName, apkName);
					super.success();
				}
				
				@Override
				public void fail(String errorMessage) {
					showToast("当前网络不给力，下载失败");
					Intent intentt = new Intent(LoadingActivity.this, LoginActivity.class);
					// Returns to LoginActivity with type "2", unlike the type "1" used by the
					// login failures.
					intentt.putExtra("type", "2");
					LoadingActivity.this.startActivity(intentt);
					LoadingActivity.this.finish();
					super.fail(errorMessage);
				}
			};
		}
		BaseExcutor excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	/**check that the apk at the path is this application, signed with the same certificates*/
	private boolean isSignedAsThisApp(String apkPath) {
		// Any missing archive info, signatures or package name match gives false. The sets are
		// compared for equality, so certificate order does not matter, but a partial overlap does
		// not pass.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null) {
				return false;
			}
			Set<Signature> ownSet = new HashSet<Signature>(Arrays.asList(own.signatures));
			Set<Signature> archiveSet = new HashSet<Signature>(Arrays.asList(archive.signatures));
			return ownSet.equals(archiveSet);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@SuppressWarnings("deprecation")
	public void install(String fileName, String apkName) {
		// fileName already ends with "/", so this is the path doTask wrote to; the installer opens
		// it as a file URI in a new task, and this screen finishes.
		File file2 = new File(fileName + apkName);
		Intent intent = new Intent();
				String type = "application/vnd.android.package-archive";
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file2),type);
				this.startActivity(intent);
				this.finish();
	}
	/**get the size of the Screen*/
	private int[] getScreenSize() {
		// Width is clamped to 320..640, and clamping also sets the matching height; some heights
		// are then reduced. E.g. 720x1280 becomes 640x960, then the height becomes 912; 480x800
		// keeps its width and gets height 762; 1280 maps to itself.
		int[] fArr = new int[2];
		DisplayMetrics dm = new DisplayMetrics();        
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; 
        int screenHeight = dm.heightPixels;
        if(screenWidth<320){
        	screenWidth = 320;
        	screenHeight = 480;
        }else if(screenWidth>640){
        	screenWidth = 640;
        	screenHeight = 960;
        }
        if(screenHeight == 480){
        	screenHeight = 456;
        }else if(screenHeight == 800){
        	screenHeight = 762;
        }else if(screenHeight == 960){
        	screenHeight = 912;
        }else if(screenHeight == 1280){
        	screenHeight = 1280;
        }
        fArr[0] = screenWidth;
        fArr[1] = screenHeight;
        return fArr;
	}
	@Override
	protected void onDestroy() {
		if (logininfo != null) {
			logininfo = null;
		}
		if (service != null) {
			service = null;
		}
		if (loginResult != null) {
			loginResult = null;
		}
		if (asyncLJImageDownload != null) {
			asyncLJImageDownload = null;
		}
		// getInstance is called on every destroy, even when the second account check never ran.
		JHGarsadexAnth.getInstance(this).closeGarsadexAnth();
		super.onDestroy();
	}
}
