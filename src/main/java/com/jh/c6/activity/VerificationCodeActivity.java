/*
 * Second login step. It shows the masked phone number passed from the login screen, then sends the
 * typed code, the account sign, the screen width and the device ID to AccountSecurityService. On a
 * good result it either runs an external account-security login first or goes straight to
 * successLogin. successLogin writes the login result into Configure statics and preferences, the
 * local SIGN table and the account cache, starts background services and opens MainActivity. The
 * external check reports back through securityHandler with message 1 or 2, and Back, by button or
 * key, returns to LoginActivity.
 */
package com.jh.c6.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.Logininfo;
import com.jh.c6.entity.ModuleAuthority;
import com.jh.c6.entity.SecurityByOtherCompany;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.AccountSecurityService;
import com.jh.c6.impl.CacheDB;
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
import com.jh.c6.util.TmpRefer;

public class VerificationCodeActivity extends BaseActivity{

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView telTextView;
	private Button submitButton;
	private EditText codEditText;
	
	/**
	 * Set by the verification task's doTask and read by every save step after it; it stays null
	 * when no loginInfo extra arrived, because the request is then never sent.
	 */
	private LoginResultNew loginResult;
	/**
	 * Credentials from the "loginInfo" extra: account with passEncrypt forms the sign, while the
	 * plain pass goes to the external check, the account cache and the remembered password.
	 */
	private Logininfo logininfo;
	private String telNumber;
	/**
	 * Created lazily on the first submit and reused for later attempts on this screen.
	 */
	private AccountSecurityService service;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verificationcodelayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		telTextView = (TextView) findViewById(R.id.verification_code_tel);
		submitButton = (Button) findViewById(R.id.verification_code_btn);
		codEditText = (EditText) findViewById(R.id.verification_code_edittext);
		
		init();
	}

	@Override
	public void init() {
		if(getIntent() != null){//上个页面传过来的对象
			logininfo = (Logininfo) getIntent().getExtras().getSerializable("loginInfo");
			telNumber = getIntent().getStringExtra("telNumber");
		}
		
		titleTextView.setText("填写验证码");
		saveButton.setVisibility(View.GONE);
		
		// Masks the middle four digits only for an 11-digit number: 13812345678 shows as
		// 138****5678 (first three characters, then everything from index 7); any other length or
		// an empty value shows eleven asterisks.
		if(!TextUtils.isEmpty(telNumber) && telNumber.length() == 11){
			telTextView.setText(telNumber.substring(0, 3) + "****" + telNumber.substring(7));
		}else{
			telTextView.setText("***********");
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VerificationCodeActivity.this, LoginActivity.class);
				// CLEAR_TOP brings an existing LoginActivity forward and drops the activities
				// above it; finish() removes this screen in any case.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here; the code's length and format are left for
				// the server to judge.
				if(TextUtils.isEmpty(codEditText.getText())){
					VerificationCodeActivity.this.showToast("请先填写验证码");
				}else{
					submitData(codEditText.getText().toString());
				}
			}
		});
	}

	//提交验证码
	private void submitData(final String code){
		// Wraps the verification request in a BaseActivityTask with a progress label: the request
		// is sent in doTask and its result handled in success or fail.
		BaseTask workTask = new BaseActivityTask(this, "验证中...") {

			@Override
			public void prepareTask(Void... unused) {
				super.prepareTask(unused);
			}

			@Override
			public void doTask() throws POAException {
				if (service == null) {
					service = new AccountSecurityService();
				}

				DisplayMetrics dMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
				// The screen width in pixels is sent along with the request as a decimal string.
				int width = dMetrics.widthPixels;
				// 获取设备ID
				TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the device ID needs the phone-state permission; the ID is sent with the
				// code.
				String telDeviceId = manager.getDeviceId();
				
				//发送验证请求
				if (logininfo != null) {
					// The sign is the account and encrypted password joined by "$", the same form
					// saveAccountInfo later stores as Configure's SIGN.
					loginResult = service.ConfirmVerificationCode(
							logininfo.account + "$" + logininfo.passEncrypt,
							width + "", code, telDeviceId);
				}
			}

			@Override
			public void success() {
				SecurityByOtherCompany oterCompany = loginResult.getSecurityOther();
				// The external check runs only when the result's security entry has the expected
				// name and its enable flag is "1"; otherwise login completes at once.
				if (oterCompany != null && oterCompany.getSecurityName().equals("GarsadexAuth") && oterCompany.getSecurityEnable().equals("1")) {
					checkGarsadexAnth(oterCompany.getSecurityIpAddress(), oterCompany.getSecurityPort());
				} else {
					successLogin();
				}
			}

			@Override
			public void fail(String erros) {
				super.fail(erros);
				showToast("验证失败");
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// On API 11 and later the task goes to the shared thread pool, so it can run alongside
		// other AsyncTasks instead of waiting in the default serial queue; older versions use
		// plain execute().
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	/**
	 * Created with the activity on the main thread, so callback results are handled there: 1
	 * completes the login, 2 shows an error toast, and other codes are ignored.
	 */
	private Handler securityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				successLogin();
				break;
			case 2:
				showToast("账号安全验证失败");
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 验证数据安全
	 */
	private void checkGarsadexAnth(final String ipAddress, final String port) {
		BaseTask workTask = new BaseActivityTask(this, "账号安全验证中...") {

			@Override
			public void prepareTask(Void... unused) {
				super.prepareTask(unused);
			}

			@Override
			public void doTask() throws POAException {
				// Each call fetches the same singleton, so address, port, account, plain password
				// and callback are all set before doVpnLogin starts the login.
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).setIpAddress(ipAddress);
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).setPort(port);
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).setUserName(logininfo.account);
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).setUserPass(logininfo.pass);
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).setLoginDeal(new JHGarsadexAnth.LoginDeal() {
					
					@Override
					public void sucess() {
						// The callback only posts to securityHandler, which keeps the login steps
						// and toasts on the handler's thread.
						securityHandler.sendEmptyMessage(1);
					}
					
					@Override
					public void failed() {
						securityHandler.sendEmptyMessage(2);
					}
				});
				JHGarsadexAnth.getInstance(VerificationCodeActivity.this).doVpnLogin();
			}

			// Left empty because the outcome arrives through the LoginDeal callbacks, not through
			// this task.
			@Override
			public void success() {
				
			}

			@Override
			public void fail(String erros) {
				super.fail(erros);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	private void startMainActivity() {
		Configure.setIsFristLoding(true);
		Configure.init(this);
		Intent intent = new Intent();
		intent.setClass(VerificationCodeActivity.this, MainActivity.class);
		// MainActivity receives "loading" as fromType so it can tell it was opened right after
		// login.
		intent.putExtra("fromType", "loading");
		startActivity(intent);

		finish();
	}

	private AsyncLJImageDownload asyncLJImageDownload;

	/**
	 * For the login and jump images, a new picture is downloaded only when the server version is
	 * non-null, not "0.0" and different from the stored one. The new version and type are then
	 * stored so the same image is not fetched again. For example, server 2.0 against stored 1.0
	 * downloads; "0.0" means no image.
	 */
	private void initCustomizationInfo() {
		if (loginResult.getCompanyInfoOrder() != null) {
			String logTitle = loginResult.getCompanyInfoOrder().getLogTitle();
			String lVersion = loginResult.getCompanyInfoOrder()
					.getLoginPicVersion();
			String lType = loginResult.getCompanyInfoOrder().getLoginPicType();
			String jVersion = loginResult.getCompanyInfoOrder()
					.getJumpPicVersion();
			String jType = loginResult.getCompanyInfoOrder().getJumpPicType();

			if (logTitle != null && !logTitle.equals("")) {
				Configure.setLogTitlePf(VerificationCodeActivity.this, logTitle);
			}
			// Clamped screen size from getScreenSize, passed as strings with each download
			// request.
			int[] size = getScreenSize();

			if (lVersion != null && !lVersion.equals("0.0")) {
				if (!lVersion
						.equals(Configure.getLoginPicVersionPf(VerificationCodeActivity.this))) {
					if (asyncLJImageDownload == null) {
						asyncLJImageDownload = new AsyncLJImageDownload();
					}
					asyncLJImageDownload.loadBitmap(
							VerificationCodeActivity.this, null, size[0] + "", size[1]
									+ "", lType, "login");
					Configure.setLoginPicVersionPf(VerificationCodeActivity.this,
							lVersion);
					Configure.setLoginPicTypePf(VerificationCodeActivity.this,
							lType);
				}
			}
			if (jVersion != null && !jVersion.equals("0.0")) {
				if (!jVersion
						.equals(Configure.getJumpPicVersionPf(VerificationCodeActivity.this))) {
					if (asyncLJImageDownload == null) {
						asyncLJImageDownload = new AsyncLJImageDownload();
					}
					asyncLJImageDownload
					.loadBitmap(VerificationCodeActivity.this, null,
							size[0] + "", size[1] + "", jType, "jump");
					Configure.setJumpPicVersionPf(VerificationCodeActivity.this,
							jVersion);
					Configure.setJumpPicTypePf(VerificationCodeActivity.this, jType);
				}
			}
		}

	}

	/**
	 * Runs only when the result carries account info. The sign is kept in Configure, its
	 * preferences and the SIGN table, and the account is added to CacheDB with the stored server
	 * address.
	 */
	private void saveAccountInfo() {
		if (loginResult.getAccountInfo() != null) {// 用户信息
			Configure.setACCOUNTID(loginResult.getAccountInfo().getUserId());
			Configure
			.setACCOUNTNAME(loginResult.getAccountInfo().getUserName());
			Configure.setDepartment(loginResult.getAccountInfo().getDeptId());
			if (logininfo != null) {
				Configure.setSIGN(logininfo.account + "$"
						+ logininfo.passEncrypt);
			}
			Configure.setOwnMobileNumber(loginResult.getAccountInfo()
					.getOwnMobileNumber());
			Configure.setAccountIDPf(this, Configure.getACCOUNTID());
			Configure.setSIGNPf(this);
			// The security-bind flag is true only when authorityBind equals 1; any other value
			// gives false.
			Configure.setSecurityBind(loginResult.getAccountBuiness()
					.getAuthorityBind() == 1);
			Configure.setSecurityBindPf(
					this,
					loginResult.getAccountBuiness().getAuthorityBind() == 1 ? true
							: false);

			// 保存至本地数据库
			DBUtil.getInstance(this).delete("SIGN", null, null);
			ContentValues values = new ContentValues();
			values.put("SIGN", Configure.getSIGN());
			DBUtil.getInstance(this).insert("SIGN", null,
					values);

			if (logininfo != null) {
				CacheDB.addAccount(this.getApplicationContext(),
						logininfo.account, logininfo.pass,
						Configure.getIPAddressPf(this), loginResult
						.getAccountInfo().getUserId());
			}
		}
	}

	/**
	 * Auto-login implies remembering the password, so both flags are set; remember-only clears
	 * auto-start; with neither, both flags go off and the stored account and password are left
	 * untouched. Passwords are stored Base64-encoded through encode64.
	 */
	private void saveLoginInfo() {
		if (logininfo.isAutoLogin) {
			Configure.setIsAutoStartPf(this, true);
			Configure.setIsRemPassWordPf(this, true);
			Configure.setLoginCodePf(this, logininfo.account);
			Configure.setPassWordPf(this, encode64(logininfo.pass));
		} else if (logininfo.isRemberPwd) {
			Configure.setIsAutoStartPf(this, false);
			Configure.setIsRemPassWordPf(this, true);
			Configure.setLoginCodePf(this, logininfo.account);
			Configure.setPassWordPf(this, encode64(logininfo.pass));
		} else {
			Configure.setIsAutoStartPf(this, false);
			Configure.setIsRemPassWordPf(this, false);
		}
	}

	/**
	 * Each module permission is written both to a static Configure field and to its preferences
	 * (Pf) counterpart; nothing changes when the result has no authority block.
	 */
	private void saveModulePower() {
		ModuleAuthority authority = loginResult.getModuleAuthority();
		if (authority != null) {
			// 更新系统模块权限设置
			Configure.setHasCRMPf(this, authority.getHasCRM());
			Configure.setHasNotify(authority.getHasNotify());
			Configure.sethasNotifyPf(this, authority.getHasNotify());
			Configure.setHasCRM(authority.getHasCRM());

			Configure.sethasCallPf(this, authority.getCommCall());
			Configure.sethasDataCollectPf(this, authority.getJhDataCollector());
			Configure.sethasDiaryPf(this, authority.getIndDiary());// 日志
			Configure.sethasMessagePf(this, authority.getInfoMessage());

			Configure.sethasSitePf(this, authority.getHasSiteControls());
			Configure.sethasWorkFlowPf(this, authority.getSysFlow());

			Configure.setHasCall(authority.getCommCall());
			Configure.setHasDattaCollect(authority.getJhDataCollector());
			Configure.setHasDiary(authority.getIndDiary());
			Configure.setHasMessage(authority.getInfoMessage());

			Configure.setHasSite(authority.getHasSiteControls());
			Configure.setHasWorkFlow(authority.getSysFlow());

			Configure.setHasSiteControls(authority.getHasSiteControls());
			Configure.setHasSiteControlPf(this,
					authority.getHasSiteControls());

		}
	}

	/**
	 * The sync-time key is the account ID plus "sysnTime", so saveAccountInfo must run before this
	 * to set the ID.
	 */
	private void saveBusinessData() {
		// 保存同步时间节点
		C6Setting.sysnTime = Configure.getACCOUNTID() + "sysnTime";
		// 保存未读邮件和代办数量
		MainActivity.mesCount = loginResult.getAccountBuiness().getMesCount();
		MainActivity.workCount = loginResult.getAccountBuiness().getWorkCount();
		MainActivity.taskCount = loginResult.getAccountBuiness().getTaskCount();
		MainActivity.firstCallTime = loginResult.getAccountBuiness()
				.getFirstCallSendTime();
		MainActivity.firstCallContent = loginResult.getAccountBuiness()
				.getFirstCallContent();
		// Counts as the latest heartbeat time, taken as the moment of login.
		HeartService.lastTime = Configure.DateParse(System
				.currentTimeMillis());

		// 清空数据库数据
		if (loginResult.getAccountInfo() != null) {
			CommonUtil.clearDBDataFor21(VerificationCodeActivity.this, loginResult
					.getAccountInfo().getUserId());
		}

		// 转入在线状态点
		MainActivity.isOnLine = true;
		Configure.setIsOneLinePf(this, true);

		// 是否回访
		if (loginResult.getAccountBuiness().getIsVisited() == 1) {
			Configure.setIsVisitedPf(this, true);
			Configure.setIsVisited(true);
		} else {
			Configure.setIsVisitedPf(this, false);
			Configure.setIsVisited(false);
		}
		// Main modules are kept both in memory through TmpRefer and in preferences.
		TmpRefer.putValue("mainModules", loginResult.getMainModules());

		Configure.setMainModulePf(this, loginResult.getMainModules());

		// 更新通讯录标记无效时重置为0
		int isUpdate = Configure.getUpdateContactPf(this);
		if (isUpdate != 0
				&& isUpdate != 1) {
			Configure.setUpdateContactPf(this, 0);
		}
	}

	/**
	 * The heartbeat and contact services start on every login, while location upload starts only
	 * when site control is 1 or 2 in either the static or the preference value, both written by
	 * saveModulePower just before.
	 */
	private void startService() {
		Intent intent = new Intent(VerificationCodeActivity.this,
				HeartService.class);
		Configure.PrintLn("开启  service loading");
		startService(intent);
		intent = new Intent(VerificationCodeActivity.this,
				ToGetContactService.class);
		startService(intent);
		Configure.PrintLn("开启相关服务--现场管理坐标上传");
		if (Configure.getHasSiteControlPf(VerificationCodeActivity.this) == 1
				|| Configure.getHasSiteControls() == 1
				|| Configure.getHasSiteControls() == 2
				|| Configure.getHasSiteControlPf(VerificationCodeActivity.this) == 2) {

			ControlLocationService
			.OpenLocationService(VerificationCodeActivity.this); // 开启定时上传定位服务
		}

		if (loginResult.getModuleAuthority() != null) {
			// Also stores the site-control value under a per-account key (account ID +
			// "hasSiteControl"); commit() writes it before returning.
			LocationService.uPreference
			.edit()
			.putInt(
					Configure.getACCOUNTID() + "hasSiteControl",
					loginResult.getModuleAuthority()
					.getHasSiteControls()).commit(); // 存储是否有现场权限
		}
	}

	/**
	 * The order matters: saveAccountInfo sets the account ID used in saveBusinessData's and
	 * startService's keys, and saveModulePower sets the flags startService reads. MainActivity
	 * opens only after everything is stored.
	 */
	private void successLogin() {
		saveLoginInfo();// 保存记住用户名，密码，自动登陆

		initCustomizationInfo();

		saveAccountInfo();

		saveModulePower();

		saveBusinessData();

		startService();

		startMainActivity();
		showToast(R.string.jcs_loading_login_success);
	}

	private String encode64(final String data) {
		// getBytes() uses the platform default charset before encoding.
		return Base64Util.encode(data.getBytes());
	}

	/**
	 * Width is clamped to 320–640 with a matching height at either end, and some heights are then
	 * reduced: 480→456, 800→762, 960→912, while 1280 is unchanged. For example, 720×1280 becomes
	 * 640×960 and then 640×912; 480×800 becomes 480×762.
	 */
	private int[] getScreenSize() {
		int[] size = new int[2];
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

		size[0] = width;
		size[1] = height;

		return size;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) acts like the back button; held-key repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(VerificationCodeActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the singleton's security session when this screen goes away.
		JHGarsadexAnth.getInstance(this).closeGarsadexAnth();
	}
}
