/*
 * Runs the screen shown after the user submits credentials: it logs in against the server and
 * routes to the main screen, a password change, a verification-code screen or back to login. init
 * reads the Logininfo extra and starts login, whose background task reduces the server reply to a
 * string token that onPostExecute dispatches on. On success, successLogin persists account,
 * permission and business data into Configure and static MainActivity fields, and
 * startMainActivity then opens the main screen. updteService, getLaestAppDownloadUrl, showVersion
 * and DowloadThreadService form a separate version-check and download chain that ends by handing
 * the downloaded APK to the system installer.
 */
package com.jh.c6.login.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.entity.ModuleAuthority;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.util.AsyncLJImageDownload;
import com.jh.c6.common.util.Base64Util;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ControlLocationService;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.login.entity.AppPackageDetailDTO;
import com.jh.c6.login.entity.LoginReq;
import com.jh.c6.login.entity.LoginResultNew;
import com.jh.c6.login.entity.Logininfo;
import com.jh.c6.login.entity.SecurityByOtherCompany;
import com.jh.c6.login.entity.TelPhoneInfo;
import com.jh.c6.login.entity.VersionInfo;
import com.jh.c6.login.webservices.LoginService;
import com.jh.c6.netcall.entity.CallCount;
import com.jh.c6.setting.activity.C6Setting;
import com.jh.c6.sitemanage.services.LocationService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.net.NetStatus;
import com.pelmedor.c6vpncomponentinterface.interfaces.IVPN;
import com.pelmedor.c6vpncomponentinterface.interfaces.LoginDeal;
import com.pelmedor.c6vpncomponentinterface.interfaces.TestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 登陆之后加载页面
 */
public class LoadingActivity extends BaseActivity {
	/**
	 * Public static key that saveBusinessData overwrites with the current account id plus "Time",
	 * so other classes read a per-account key after login.
	 */
	public static String lastTime = "acount";
	private Button cancelbutton; // 取消按钮
	private TextView promptTextview; // 提示文字
	private RelativeLayout loadingbg;// 加载图片的父窗口
	private LoginService service; // 登陆服务
	private Logininfo logininfo; // 登陆信息
	private LoginResultNew loginResult;// 登陆结果
	private String errorMsg;// 错误信息
	private AsyncLJImageDownload asyncLJImageDownload;// 异步网络下载图片
	/**
	 * Filled from the login reply when a password change is required and forwarded to
	 * ChangePasswordActivity.
	 */
	private String minLenPass = "";
	/**
	 * Set in the login background task whenever the reply carries account info; saveAccountInfo
	 * reads it under that same condition, so it is non-null there.
	 */
	private CallCount smsMesage_count;

	/** onCreate() 初始化控件 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		cancelbutton = (Button) findViewById(R.id.cancelbut);
		loadingbg = (RelativeLayout) findViewById(R.id.loadingbg);
		promptTextview = (TextView) findViewById(R.id.prompttextview);
		service = new LoginService();
        // The VPN implementation must exist before checkGarsadexAnth runs, because that method
        // configures it.
        vpn = TestHelper.getIVPNImpl();
		// Needs loadingbg, so it must come after the findViewById calls above.
		setStartPagerImg();
		init();
	}

	/** 主要的业务流程 */
	@Override
	public void init() {
		if (getIntent().getExtras() == null) { // 从桌面启动：到登录界面，记住的账号在那里自动登录
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// Every later step dereferences logininfo (login, goBack extras, saveAccountInfo), so the
		// caller must supply a non-null "loginInfo" extra.
		logininfo = (Logininfo) getIntent().getExtras().getSerializable(
				"loginInfo");
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Ends the whole process, not just this screen, after finish().
				System.exit(0);
			}
		});
		// Creates a ".nomedia" marker in each listed subfolder of the data directory; the empty
		// entry puts one in the data directory itself. Only the top directory is created here, so
		// a subfolder that does not exist yet makes createNewFile throw IOException, which is
		// printed before the loop moves on.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String fileName = ".nomedia";
				File dir = new File(Configure.getDATADIR());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String[] fileNameList = { "/thumbImageFile",
						"/formerImageFile",
						"/loginImageFile",
						"/jumpImageFile",
						"/uploadFile",
						"/DownloadFile",
						"/officeContent",
                        "/voice",
                        "/freeSmsData",
                        ""};

				for (String cur : fileNameList) {
					File file = new File(dir + cur, fileName);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();

		promptTextview.setText("正在登录请稍后...");
		// The encrypted password is what gets sent; the plain one is kept for local storage and
		// the security check.
		login(logininfo.account, logininfo.passEncrypt);
	}

	// 获取服务器版本
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updteService() {
		promptTextview.setText("服务器版本获取中...");
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
			private String serverVersion;
			private String version;

			@Override
			protected Integer doInBackground(Void... params) {
				Integer integer = 0;
				try {
					MessagesInfo mInfo = service.GetServerVison(logininfo
							.getAccount() + "$" + logininfo.getPassEncrypt(),
							"VersionInfo.txt", LoadingActivity.this);
					// Only a reply with success 1 counts; a null reply or any other value yields
					// code 3.
					if (mInfo != null && mInfo.getSuccess() == 1) {
						serverVersion = mInfo.getMes();
						// 获得手机app版本
						String packageName = getPackageName();
						try {
							version = getPackageManager().getPackageInfo(
									packageName, 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (serverVersion == null || version == null) {
							integer = 3;
						} else {
							try {
								integer = 0;
							} catch (ClassCastException e) {
								integer = 3;
							}
						}
					} else {
						integer = 3;
					}
				} catch (POAException e) {
					// The exception code becomes the result, so server-side codes such as 19, 20,
					// 34 or 35 reach checkIpAddress with their value intact.
					integer = e.getCode();
				}
				return integer;
			}

			@Override
			protected void onPostExecute(Integer resul) {
				super.onPostExecute(resul);
				if (resul == 0) {
					// 版本检查通过，登陆
					login(logininfo.account, logininfo.passEncrypt);
				} else if (resul == 1) {
					getLaestAppDownloadUrl(serverVersion);
				} else if (resul == 2) {
					toastLongSHow("服务器版本太低,请升级您的服务器");
					goBack();
				} else if (resul == 3) {
					// Picks between two messages: with a connection the address is blamed, and
					// without one a plain network message is shown.
					boolean isNet = Configure.checkNet(LoadingActivity.this);
					if (isNet) {
						toastLongSHow("服务器地址错误或网络异常");
					} else {
						showToast("网络异常");
					}
					goBack();
				} else {
					checkIpAddress(resul);
				}
			}
		};
		// On API 11 and up the task goes to the thread pool, so it is not queued behind other
		// AsyncTasks on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getLaestAppDownloadUrl(final String serviceVersion) {
		if (NetStatus.hasNet(this)) {
			promptTextview.setText("App最新版本信息获取中...");
			BaseExcutor excutor = null;

			if (excutor == null) {
				BaseActivityTask workTask = new BaseActivityTask(
						LoadingActivity.this, null) {
					AppPackageDetailDTO result;
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}
					
					@Override 
					public void doTask() throws POAException {
						LoginService service = new LoginService();
						//查询app应用的最新版本
						result = service.GetNewstAppDownLoadUrl(AppSystem.getInstance().getAppPackageId());
					}
					
					@Override 
					public void success(){
						if (result != null && result.isIsSuccess() && !TextUtils.isEmpty(result.getVersion())) {
							// Both versions drop their first character and are parsed as floats.
							// Example: serviceVersion "V2.5" gives 2.5, and an app version "V2.6"
							// cut to serviceVersion's length gives 2.6; because 2.5 is not
							// greater, the update dialog is shown. A higher server value sends the
							// user back.
							try {
								float server = Float.parseFloat(
										serviceVersion.substring(1));
								float loacl = Float.parseFloat(
										result.getVersion().substring(1,
												serviceVersion.length()));
								if (server > loacl) {
									toastLongSHow("您的服务器版本过高,请联系您的管理员");
									goBack();
								} else {
									VersionInfo infoVersionInfo = new VersionInfo();
									infoVersionInfo.setVersionSize(result.getPacketSize());
									infoVersionInfo.setVersionNum(result.getVersion());
									infoVersionInfo.setVersionURL(result.getAppUrl());
									showVersion(infoVersionInfo);
								}
							} catch (ClassCastException e) {
								VersionInfo infoVersionInfo = new VersionInfo();
								infoVersionInfo.setVersionSize(result.getPacketSize());
								infoVersionInfo.setVersionNum(result.getVersion());
								infoVersionInfo.setVersionURL(result.getAppUrl());
								showVersion(infoVersionInfo);
							}
						} else {
							// A failed lookup shows the server's message and returns to login.
							if (!result.isIsSuccess()) {
								showToast(result.getMessage());
								goBack();
							}
						}
					}
					
					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						// Any task failure also returns to the login screen.
						goBack();
					}
				};
				excutor = new BaseExcutor(workTask);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void checkIpAddress(final int errorCode) {
		promptTextview.setText("服务器地址检测中...");
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer integer = 0;
				try {
					service.CheckIpAddress(LoadingActivity.this);
				} catch (POAException e) {
					integer = e.getCode();
				}
				return integer;
			}

			@Override
			protected void onPostExecute(Integer resul) {
				super.onPostExecute(resul);

				if (resul == 0) {
					// The address is reachable, so the earlier error code decides the message; for
					// example, code 34 reports a server configuration problem.
					if (errorCode == 35) {
						toastLongSHow("服务器相关服务安装错误,请联系您的管理员");
					} else if (errorCode == 34) {
						toastLongSHow("服务器相关服务配置错误,请联系您的管理员");
					} else if (errorCode == 3) {
						toastLongSHow("网络连接异常,请检查您的网络");
					} else if (errorCode == 20) {
						toastLongSHow("服务器异常,请联系您公司的管理员");
					} else if (errorCode == 19) {
						toastLongSHow("服务器地址配置错误");
					} else {
						showToast("网络异常");
					}
					goBack();
				} else if (resul == 3) {
					toastLongSHow("网络连接异常,请检查您的网络");
					goBack();
				} else if (resul == 19) {
					toastLongSHow("服务器地址配置错误");
					goBack();
				} else {
					showToast("登录失败");
					goBack();
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	// 返回
	private void goBack() {
		Intent intentt = new Intent(LoadingActivity.this, LoginActivity.class);
		intentt.putExtra("type", "1");
		startActivity(intentt);
		finish();
	}

	/**
	 * Assigned in onCreate.
	 */
	IVPN vpn;
	// 登陆方法
	public void login(String name, String pass) {

		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String s = "";
				try {
					int[] size = getScreenSize();

					LoginReq req = new LoginReq();
					req.setWidthPixels(size[0] + "");
					req.setHeightPixels(size[1] + "");
					TelPhoneInfo phoneInfo = new TelPhoneInfo();
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					phoneInfo.setPhoneDeviceId(tm.getDeviceId());
					phoneInfo.setPhoneMacType(1);
					phoneInfo.setPhoneModel(android.os.Build.MODEL);
					req.setTelPhoneInfo(phoneInfo);
					// loginResult is a field set on the worker thread; AsyncTask makes such writes
					// visible to onPostExecute, which reads it, as do the success methods called
					// from there.
					loginResult = service.LoginNew(params[0], params[1], req);
					// The SMS count is fetched whenever account info is present, even if the login
					// itself did not succeed.
					if (loginResult != null && loginResult.getAccountInfo() != null) {
						smsMesage_count = service.getSmsage(loginResult.getAccountInfo().getUserId());
					}
					if (loginResult != null && loginResult.getSuccess() == 1) {
						//判断是否是首次登陆
						if (loginResult.getAccountInfo() != null
								&& !TextUtils.isEmpty(loginResult
										.getAccountInfo().getFirstOrNewPass())
								&& loginResult.getAccountInfo()
										.getFirstOrNewPass()
										.equals("FirstLogin")) {
							minLenPass = loginResult.getAccountInfo()
									.getMinLenPass();
							s = "FirstLogin";
						} else if (loginResult.getAccountInfo() != null
								&& !TextUtils.isEmpty(loginResult
										.getAccountInfo().getFirstOrNewPass())
								&& loginResult.getAccountInfo()
										.getFirstOrNewPass().equals("PassNew")) {// 新密码
							minLenPass = loginResult.getAccountInfo()
									.getMinLenPass();
							s = "PassNew";
						} else { // 非首次登陆,要判断组织架构绑定
							// A second check is needed when authority binding is 1 and rightful is
							// 0; if company binding is also 1 the login is rejected outright
							// instead of asking for a code.
							if (loginResult.getAccountBuiness() != null
									&& loginResult.getAccountBuiness()
											.getAuthorityBind() == 1
									&& loginResult.getAccountBuiness()
											.getRightful() == 0) { // 需要二次验证
								if (loginResult.getAccountBuiness()
										.getCompanyBind() == 1) { // 组织架构绑定
									s = "companyBindFaild";
								} else { // 二次登录
									s = "NeedConfirm";
								}
							} else {
								s = "Ok";
							}
						}
					} else if (loginResult != null
							&& loginResult.getSuccess() == 0) {
                        // This server text is compared in onPostExecute with the error_* tokens to
                        // pick a message.
                        s = loginResult.getMes();
					} else {
						s = "Faild";
					}
				} catch (POAException e) {
					// Code 0 yields the message text; otherwise the code becomes a string, e.g.
					// code 3 becomes "3", which onPostExecute treats as offline mode.
					if (e.getCode() == 0) {
						s = e.getMessage();
					} else {
                        s = e.getCode() + "";
					}
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result.equals("FirstLogin") || result.equals("PassNew")) { // 首次登陆
					if(result.equals("FirstLogin"))
					{
						toastLongSHow("您是首次登陆，请修改密码");}
					else
						{
					toastLongSHow("您的密码已经过期，请您修改密码");}
					needChangePassword();
				} else if (result.equals("NeedConfirm")) { // 二次验证
					needConfirm();
				} else if (result.equals("Ok")) { // 登陆成功
					SecurityByOtherCompany oterCompany = loginResult.getSecurityOther();
					// When the reply names this external security check and enables it with "1",
					// completion is deferred to that check; otherwise the success steps run right
					// away.
					if(oterCompany != null && oterCompany.getSecurityName().equals("GarsadexAuth") && oterCompany.getSecurityEnable().equals("1")){
						checkGarsadexAnth(oterCompany.getSecurityIpAddress(), oterCompany.getSecurityPort());
					}else{
						successLogin();
						startMainActivity();
					}
				} else if (result.equals("companyBindFaild")) { // 组织架构绑定失败
					errorMsg = "安全认证失败";
					faildLogin();
				}else if (result.equals("3")) { // 进入离线模式
					errorMsg = "网络连接异常,请检查您的网络";
					offLineLogin();//处理离线
					startMainActivity();
				}else if (result.equals("20")) {
					errorMsg = "服务器异常,请联系您公司的管理员";
					faildLogin();
				} else if (result.equals("19")) {
					errorMsg = "服务器地址配置错误";
					faildLogin();
				} else if (result.equals("error_secretKey")) {
					errorMsg = "您公司的OA系统不具有使用移动客户端的权限";
					faildLogin();
				} else if (result.equals("error_IdOrPas")) {
					errorMsg = "账号和密码错误";
					faildLogin();
				} else if (result.equals("error_appUser")) {
					errorMsg = "您的账号不具有使用移动客户端的权限";
					faildLogin();
                } else if (result.equals("error_login")) {
                    errorMsg = "登录失败";
                    faildLogin();
				} else {
					errorMsg = "登录失败";
					faildLogin();
				}
			}
		}.execute(name, pass);
	}

	/** 第三方(GarsadexAuth)账号安全验证 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void checkGarsadexAnth(final String ipAddress, final String port){
		BaseExcutor excutor = null;
		if (excutor == null) {
			BaseTask workTask = new BaseActivityTask(this, "账号安全验证中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				@Override
				public void doTask() throws POAException {
					vpn.setIpAddress(ipAddress);
					vpn.setPort(port);
					vpn.setUserName(logininfo.account);
					vpn.setUserPass(logininfo.pass);
					vpn.setLoginDeal(new LoginDeal() {
						@Override
						public void sucess() {
							// The callback thread is not known, so results go through the handler
							// to reach the UI thread.
							securityHandler.sendEmptyMessage(1);
						}
	
						@Override
						public void failed() {
							securityHandler.sendEmptyMessage(2);
						}
					});
					vpn.doVpnLogin();
				}
				@Override 
				public void success(){}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			excutor = new BaseExcutor(workTask);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main thread. What 1 completes the login, and what 2 fails it with a security message.
	 */
	private Handler securityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				successLogin();
				startMainActivity();
			}else if(msg.what == 2){
				errorMsg = "账号安全验证失败";
				faildLogin();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 离线登陆
	 */
	private void offLineLogin()
	{
		// Marks the session offline and clears every counter, both in static MainActivity fields
		// and in stored preferences, so counts from an earlier session are not shown.
		MainActivity.isOnLine = false;
		Configure.setIsOneLinePf(LoadingActivity.this,false);
		MainActivity.mesCount = 0;
		MainActivity.workCount = 0;
		MainActivity.taskCount = 0;
		MainActivity.mesageCount = 0;
		MainActivity.firstCallTime = "";
		MainActivity.firstCallContent = "";
		Configure.setMesCountPf(LoadingActivity.this, 0);//工作任务
		Configure.setWorkCountPf(LoadingActivity.this, 0);//工单
		Configure.setTaskCountPf(LoadingActivity.this, 0);// 任务
		Configure.setMesageCountPf(LoadingActivity.this, 0);//消息
		Configure.setFirstCallContentPf(LoadingActivity.this, null);
		Configure.setFirstCallTimePf(LoadingActivity.this,null);
		showToast("离线登录成功！");
	}
	// 登陆成功
	private void startMainActivity() {
		// The first-loading flag and Configure.init are set before MainActivity starts, so it sees
		// them when it opens.
		Configure.setIsFristLoding(true);
		Configure.init(LoadingActivity.this);
		Intent intent = new Intent();
		intent.setClass(LoadingActivity.this, MainActivity.class);
		intent.putExtra("fromType", "loading");
		startActivity(intent);
		// 获取userID
		new Thread() {
			public void run() {
				ILoginService.getIntance().getLoginUserId();
				super.run();
			};
		}.start();

		finish();
	}
     
	// 登陆失败
	private void faildLogin() {		
		// Passes loginInfo and type 1 back so the login screen can show the same account again.
		toastLongSHow(errorMsg);
		Intent intent = new Intent();
		intent.setClass(LoadingActivity.this, LoginActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("loginInfo", logininfo);
		startActivity(intent);
		finish();
	}

	// 需要二次验证
	private void needConfirm() {
		// telNumber is added only when the account has a non-empty mobile number.
		Intent intent = new Intent();
		intent.putExtra("loginInfo", logininfo);
		if (loginResult != null && loginResult.getAccountInfo() != null
				&& !TextUtils.isEmpty(loginResult.getAccountInfo().getOwnMobileNumber())) {
			intent.putExtra("telNumber", loginResult.getAccountInfo().getOwnMobileNumber());
		}
		intent.setClass(LoadingActivity.this, VerificationCodeActivity.class);
		startActivity(intent);
		finish();
	}

	// 需要修改密码
	private void needChangePassword() {
		Intent intent = new Intent();
		// "Flag" = "login" and minLenPass tell the password screen where it was opened from and
		// the minimum length to enforce.
		intent.putExtra("Flag", "login");
		intent.putExtra("loginInfo", logininfo);
		intent.putExtra("minLenPass", minLenPass);
		intent.setClass(LoadingActivity.this, ChangePasswordActivity.class);
		startActivity(intent);
		finish();
	}

	// 获取自定义参数
	private void initCustomizationInfo() {
		// 公司名称 logo
		if (loginResult.getCompanyInfoOrder() != null) {
			String logTitle = loginResult.getCompanyInfoOrder().getLogTitle();
			String lVersion = loginResult.getCompanyInfoOrder()
					.getLoginPicVersion();
			String lType = loginResult.getCompanyInfoOrder().getLoginPicType();
			String jVersion = loginResult.getCompanyInfoOrder()
					.getJumpPicVersion();
			String jType = loginResult.getCompanyInfoOrder().getJumpPicType();

			if (logTitle != null && !logTitle.equals("")) {
				Configure.setLogTitlePf(LoadingActivity.this, logTitle);
			}
			// The same clamped size as the login request is sent, so the server returns images
			// sized for it.
			int[] size = getScreenSize();
			if (lVersion != null && !lVersion.equals("0.0")
					&& !lVersion.equals(Configure.getLoginPicVersionPf(LoadingActivity.this))) {
				if (asyncLJImageDownload == null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(LoadingActivity.this, null,
						size[0] + "", size[1] + "", lType, "login");
				Configure.setLoginPicVersionPf(LoadingActivity.this, lVersion);
				Configure.setLoginPicTypePf(LoadingActivity.this, lType);
			}
			if (jVersion != null && !jVersion.equals("0.0")
					&& !jVersion.equals(Configure.getJumpPicVersionPf(LoadingActivity.this))) {
				if (asyncLJImageDownload == null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(LoadingActivity.this, null,
						size[0] + "", size[1] + "", jType, "jump");
				Configure.setJumpPicVersionPf(LoadingActivity.this, jVersion);
				Configure.setJumpPicTypePf(LoadingActivity.this, jType);
			}
		}
	}

	// 保存个人信息
	private void saveAccountInfo() {
		// Sets the in-memory account fields, then persists them. SIGN is account$encryptedPassword
		// and SIGNID is userId$encryptedPassword; the SIGN table is emptied before the insert, so
		// it holds a single row.
		if (loginResult.getAccountInfo() != null) { //保存个人信息
			Configure.setSmsMessage(smsMesage_count.getCallCount());// 保存通道短信条数
			Configure.setACCOUNTID(loginResult.getAccountInfo().getUserId());
			Configure.setACCOUNTNAME(loginResult.getAccountInfo().getUserName());
			Configure.setDepartment(loginResult.getAccountInfo().getDeptId());
			Configure.setSIGN(logininfo.account + "$" + logininfo.passEncrypt);
            Configure.setOwnMobileNumber(loginResult.getAccountInfo().getOwnMobileNumber());
			Configure.setAccountIDPf(LoadingActivity.this, Configure.getACCOUNTID());
			Configure.setSIGNPf(LoadingActivity.this);
			Configure.setSecurityBind(loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness().getAuthorityBind() == 1);
			Configure.setSecurityBindPf(LoadingActivity.this, loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness()
					.getAuthorityBind() == 1);


			Configure.setSIGNID(loginResult.getAccountInfo().getUserId() + "$" + logininfo.passEncrypt);
			DBUtil.getInstance(LoadingActivity.this).delete("SIGN", null, null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("SIGN", Configure.getSIGN());
			DBUtil.getInstance(LoadingActivity.this).insert("SIGN", null, contentValues);

			// 记录登录过的用户
			CacheDB.addAccount(getApplicationContext(), logininfo.account, logininfo.pass, Configure
					.getPersonalIPAddressPf(LoadingActivity.this), loginResult.getAccountInfo().getUserId());
		}
	}

	// 保存最新登陆用户的命密信息
	private void saveLoginInfo() {
		// Auto-login implies remembering the password, and the stored password is Base64-encoded.
		// In the last case only the two flags are cleared; the previously stored account and
		// password are left untouched.
		if (logininfo.isAutoLogin) {
			Configure.setIsAutoStartPf(LoadingActivity.this, true);
			Configure.setIsRemPassWordPf(LoadingActivity.this, true);
			Configure.setLoginCodePf(LoadingActivity.this, logininfo.account);
			Configure.setPassWordPf(LoadingActivity.this, encode64(logininfo.pass));
		} else if (logininfo.isRemberPwd) {
			Configure.setIsAutoStartPf(LoadingActivity.this, false);
			Configure.setIsRemPassWordPf(LoadingActivity.this, true);
			Configure.setLoginCodePf(LoadingActivity.this, logininfo.account);
			Configure.setPassWordPf(LoadingActivity.this, encode64(logininfo.pass));
		} else {
			Configure.setIsAutoStartPf(LoadingActivity.this, false);
			Configure.setIsRemPassWordPf(LoadingActivity.this, false);
		}
	}

	// 保存模块权限
	private void saveModulePower() {
		// Each permission goes both to a static Configure field for this session and to
		// preferences for later launches; with no authority block nothing changes.
		ModuleAuthority authority = loginResult.getModuleAuthority();
		if (authority != null) {
			Configure.setHasCRMPf(LoadingActivity.this, authority.getHasCRM());
			Configure.setHasNotify(authority.getHasNotify());
			Configure.sethasNotifyPf(LoadingActivity.this, authority
					.getHasNotify());
			Configure.setHasCRM(authority.getHasCRM());
			Configure.sethasCallPf(LoadingActivity.this, authority.getCommCall());
			Configure.sethasDataCollectPf(LoadingActivity.this, authority
					.getJhDataCollector());
			Configure.sethasDiaryPf(LoadingActivity.this, authority
					.getIndDiary());
			Configure.sethasMessagePf(LoadingActivity.this, authority
					.getInfoMessage());
			Configure.sethasSitePf(LoadingActivity.this, authority
					.getHasSiteControls());
			Configure.sethasWorkFlowPf(LoadingActivity.this, authority
					.getSysFlow());
			Configure.setHasCall(authority.getCommCall());
			Configure.setHasDattaCollect(authority.getJhDataCollector());
			Configure.setHasDiary(authority.getIndDiary());
			Configure.setHasMessage(authority.getInfoMessage());
			Configure.setHasSite(authority.getHasSiteControls());
			Configure.setHasWorkFlow(authority.getSysFlow());
			Configure.setHasSiteControls(authority.getHasSiteControls());
			Configure.setHasSiteControlPf(LoadingActivity.this, authority
					.getHasSiteControls());
		}
	}

	// 保存业务数据
	private void saveBusinessData() {
		// Relies on saveAccountInfo having set the account id. Example: id "42" gives keys
		// "42sysnTime" and "42Time".
		C6Setting.sysnTime = Configure.getACCOUNTID() + "sysnTime";
		lastTime = Configure.getACCOUNTID() + "Time";
		if (loginResult.getAccountBuiness() != null) {
			MainActivity.mesCount = loginResult.getAccountBuiness().getMesCount();


			MainActivity.workCount = loginResult.getAccountBuiness().getWorkCount();
			MainActivity.taskCount = loginResult.getAccountBuiness().getTaskCount();
			MainActivity.mesageCount = loginResult.getAccountBuiness().getMessageCount();
			MainActivity.firstCallTime = loginResult.getAccountBuiness().getFirstCallSendTime();
			MainActivity.firstCallContent = loginResult.getAccountBuiness().getFirstCallContent();
			MainActivity.xxfbMessageCountList = loginResult.getAccountBuiness().getXxfbMessageCountList();
		}
		// 记录上次心跳时间
		HeartService.lastTime = Configure.DateParse(System.currentTimeMillis());
		// Uses the new user id to clear stale local database rows after a successful login.
		CommonUtil.clearDBDataFor21(LoadingActivity.this, loginResult.getAccountInfo().getUserId());//登录成功后，清理数据库旧数据
		// 在线
		MainActivity.isOnLine = true;
		Configure.setIsOneLinePf(LoadingActivity.this,true);
		if (loginResult.getAccountBuiness() != null && loginResult.getAccountBuiness().getIsVisited() == 1){
			Configure.setIsVisitedPf(LoadingActivity.this,true);
			Configure.setIsVisited(true);
		}else{
			Configure.setIsVisitedPf(LoadingActivity.this,false);
			Configure.setIsVisited(false);
		}
		TmpRefer.putValue("picNews", loginResult.getPicNews());// 新闻
		TmpRefer.putValue("mainModules", loginResult.getMainModules());// 主模块
		Configure.setMainModulePf(LoadingActivity.this, loginResult.getMainModules());//记录主模块信息
		Configure.setMainPicNewsInfosPf(LoadingActivity.this, loginResult.getPicNews());//记录新闻信息
		// Any stored contact-update value other than 0 or 1 is reset to 0.
		int isUpdate = Configure.getUpdateContactPf(LoadingActivity.this);
		if (isUpdate != 0 && isUpdate != 1) {
			Configure.setUpdateContactPf(LoadingActivity.this, 0);
		}
	}

	// 开启服务
	private void startService() {
		Intent intent = new Intent(LoadingActivity.this, HeartService.class);
		Configure.PrintLn("开启  service loading");
		startService(intent);
		startService(new Intent(LoadingActivity.this, ToGetContactService.class));
		Configure.PrintLn("开启相关服务--现场管理坐标上传");

		if(Configure.getHasSiteControlPf(this)==1||
				(Configure.getHasSiteControls()==1||Configure.getHasSiteControls()==2)
				||Configure.getHasSiteControlPf(this)==2){
			ControlLocationService.OpenLocationService(LoadingActivity.this);
		}

		if (loginResult.getModuleAuthority() != null) {
			// The per-account key is built from the account id, e.g. "42hasSiteControl".
			LocationService.uPreference.edit().putInt(Configure.getACCOUNTID()+"hasSiteControl", loginResult.getModuleAuthority().getHasSiteControls()).commit();
		}
	}

	// 登陆成功处理
	private void successLogin() {
		// 异步接口设备的推送ID
		new Thread() {
			// Registers the device and push IDs stored by the push component under the account
			// name, off the main thread; a failure is printed and ignored.
			public void run() {

				TelephonyManager tm1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String telDeviceId = tm1.getDeviceId();

				SharedPreferences preferencesPF = getSharedPreferences(
						"BaiduPush", Context.MODE_PRIVATE);
				@SuppressWarnings("unused")
				String errorsCode = preferencesPF.getString("errorCode",
						"");
				// 应用的APPID
				String APPID = preferencesPF.getString("appid", "");
				// 用户在推送服务器的ID
				String baiduUserID = preferencesPF.getString(
						"BaiduUserID", "");
				// 渠道ID
				String channelID = preferencesPF.getString("channelId",
						"");
				// 请求ID
				@SuppressWarnings("unused")
				String requestID = preferencesPF.getString("requestId",
						"");

				String C6UserID = logininfo.account;
				try {
					service.RegDevice(telDeviceId, channelID, baiduUserID,
							APPID, C6UserID);
				} catch (POAException e) {
					e.printStackTrace();
				}
			};
		}.start();
		// 公司组织架构绑定
		if (loginResult.getAccountBuiness() != null) {
			if (loginResult.getAccountBuiness().getCompanyBind() == 1) {
				Configure.setCompanyBind(true);
			} else {
				Configure.setCompanyBind(false);
			}
		} else {
			Configure.setCompanyBind(false);
		}
		saveLoginInfo(); // 保存登陆账号信息
		initCustomizationInfo(); // 初始化图bg图片信息
		saveAccountInfo(); // 保存登陆用户信息
		saveModulePower(); // 保存模块权限
		saveBusinessData(); // 保存数据
		startService(); // 启动服务
		showToast(R.string.jcs_loading_login_success);
	}

	// 显示版本信息并提示更新
	public void showVersion(VersionInfo versionInfo) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(versionInfo.getVersionURL());

		final String downloadUrl = versionInfo.getVersionURL();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		View view = View.inflate(this, R.layout.updateapp, null);

		TextView version_num_textView1 = (TextView) view
				.findViewById(R.id.version_num_textView1);

		TextView version_size_textView2 = (TextView) view
				.findViewById(R.id.version_size_textView2);

		version_num_textView1.setText(getString(R.string.newstversion)
				+ versionInfo.getVersionNum());

		long size = versionInfo.getVersionSize();

		version_size_textView2.setText(getString(R.string.versionsize)
				+ getSize(size));

		dialog.setTitle(getString(R.string.jcs_login_update_msg)).setView(view)
				.setPositiveButton(getString(R.string.ok),

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DowloadThreadService(downloadUrl, "C6Client.apk");
					}
				}).setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								LoadingActivity.this.finish();
								System.exit(0);
							}
						}).create().show();
	}

	// 安装包大小转为MB
	public String getSize(long numSize) {
		float num = numSize;
		String s = String.format("%.2f", (num / 1024 / 1024));
		s = String.valueOf(s);
		return s + "MB";
	}

	// BASE64编码
	public String encode64(String key) {
		return Base64Util.encode(key.getBytes());
	}

	// 用于升级的下载服务线程
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unchecked")
	public void DowloadThreadService(final String url, final String apkName) {
		BaseExcutor excutor = null;
		if (excutor == null) {
			BaseActivityTask Task = new BaseActivityTask(this, "下载中....") {
				String fileName = "";
				{
					fileName = Configure.getDATADIR() + "/";
				}

				@Override
				public void doTask() throws POAException {
					File file = new File(fileName);
					if (!file.exists()) {
						file.mkdir();
					}
					try {
						HttpGet httpGet = new HttpGet(url);
						HttpClient client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						HttpConnectionParams
								.setConnectionTimeout(httpParams, 60000);
						HttpConnectionParams.setSoTimeout(httpParams, 60000);
						HttpResponse httpResponse = client.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							InputStream is = httpResponse.getEntity()
									.getContent();

							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(
										fileName + "/" + apkName);
								// Copies in 1 KB chunks until read returns -1 at the end of the
								// stream.
								byte buf[] = new byte[1024];
								while (true) {
									int numread = is.read(buf);
									if (numread == -1) {
										break;
									}
									fos.write(buf, 0, numread);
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
					install(fileName, apkName);
					super.success();
				}

				@Override
				public void fail(String errorMessage) {
					showToast("当前网络不给力，下载失败");
					Intent intent = new Intent(LoadingActivity.this,
							LoginActivity.class);
					intent.putExtra("type", "2");
					startActivity(intent);
					finish();
					super.fail(errorMessage);
				}
			};
			excutor = new BaseExcutor(Task);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Opens the file with ACTION_VIEW and the APK MIME type so the system installer handles it;
	 * NEW_TASK is added and this screen finishes.
	 */
	public void install(String fileName, String apkName) {
		final File file = new File(fileName + apkName);
		Intent intent = new Intent();
		String type = "application/vnd.android.package-archive";
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
		finish();
	}

	/**
	 * Clamps width to 320–640 with a matching height, then maps some heights to fixed values.
	 * Examples: 720x1280 becomes 640x960, then 640x912; 480x800 becomes 480x762; a width of 300
	 * becomes 320x480, then 320x456.
	 */
	private int[] getScreenSize() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		int width = dMetrics.widthPixels;

		int height = dMetrics.heightPixels;
		if (width < 320) {
			width = 320;
			height = 480;
		} else if (width > 640) {
			width = 640;
			height = 960;
		}
		if (height == 480) {
			height = 456;
		} else if (height == 800) {
			height = 762;
		} else if (height == 960) {
			height = 912;
		} else if (height == 1280) {
			height = 1280;
		}
		int[] size = new int[2];
		size[0] = width;
		size[1] = height;
		return size;
	}

	@Override
	protected void onDestroy() {
		// Drops references to the login objects when the screen is destroyed.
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
		super.onDestroy();
	}

	/**
	 * Loads the cached start image, whose file name comes from the server address with the service
	 * path, scheme, slashes, dots and colons removed. For example, host a.b on port 80 gives
	 * "ab80", read as jumpImageFile//ab80 plus the stored picture type.
	 */
	private void setStartPagerImg() {
		String picType = Configure.getJumpPicTypePf(LoadingActivity.this);
		if (!Configure.getJumpPicVersionPf(LoadingActivity.this).equals("0.0") && picType != null) {
			String ip = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "")
					.replace("http://", "").replace("/", "").replace(".", "").replace(":", "");
			String localePath= Configure.getDATADIR() + "jumpImageFile" + "//"+ip+"."+picType;
			Configure.PrintLn("localePath:"+localePath);
			try {
				Bitmap bitmap = ImageFactory.getImageBitmap(localePath, LoadingActivity.this);
				if (bitmap != null) {
					loadingbg.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					// When the image cannot be read, the stored type and version are cleared, so
					// initCustomizationInfo downloads it again on the next successful login.
					Configure.setJumpPicTypePf(LoadingActivity.this,null);
					Configure.setJumpPicVersionPf(LoadingActivity.this, null);
				}
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the application context, so the toast is not tied to this screen, which usually
	 * finishes right after.
	 */
	private void toastLongSHow(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.show();
	}
}
