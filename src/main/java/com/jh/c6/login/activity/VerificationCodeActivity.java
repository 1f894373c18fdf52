/*
 * Screen where the user enters a verification code after the password step. It reads the login
 * data and phone number from the launching intent and shows the number masked. On submit, a
 * background task sends the code, the account sign, the screen width and the device id to
 * AccountSecurityService. If the result has an enabled "GarsadexAuth" setting, a second task runs
 * the IVPN login, and its callback reports back through securityHandler. Otherwise, or once that
 * callback succeeds, successLogin saves preferences and data, starts services and opens
 * MainActivity. loginResult is written by the first task and read by every save method, so those
 * methods must run only after a successful submit.
 */
package com.jh.c6.login.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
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

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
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
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.login.entity.LoginResultNew;
import com.jh.c6.login.entity.Logininfo;
import com.jh.c6.login.entity.SecurityByOtherCompany;
import com.jh.c6.login.services.AccountSecurityService;
import com.jh.c6.setting.activity.C6Setting;
import com.jh.c6.sitemanage.services.LocationService;
import com.pelmedor.c6vpncomponentinterface.interfaces.IVPN;
import com.pelmedor.c6vpncomponentinterface.interfaces.LoginDeal;
import com.pelmedor.c6vpncomponentinterface.interfaces.TestHelper;

/**
 * 验证码验证界面
 */
public class VerificationCodeActivity extends BaseActivity {

	private TextView titleTextView ;
	private TextView telTextView ;
	private Button backButton ;
	private Button saveButton ;
	private Button submitButton ;
	private EditText codEditText ;
	/**接收上个页面传进来的登录数据*/
	private Logininfo logininfo;
	/**
	 * Phone number from the intent, shown masked in telTextView.
	 */
	private String telNumber ;
	/**账号安全验证接口*/
	private AccountSecurityService service;
	/**
	 * Result of ConfirmVerificationCode, assigned in submitData's doTask. success() and every save
	 * method called by successLogin read it.
	 */
	private LoginResultNew loginResult;
	/**
	 * Created lazily in initCustomizationInfo and shared by the login-image download and the
	 * jump-image download.
	 */
	private AsyncLJImageDownload asyncLJImageDownload;
	/**
	 * Taken from TestHelper in onCreate, configured and started in checkGarsadexAnth, and closed
	 * in onDestroy.
	 */
	IVPN vpn;
	/**
	 * Receives the LoginDeal callbacks posted in checkGarsadexAnth, so the login steps run on the
	 * thread that created this handler. A what of 1 finishes the login, a what of 2 shows a
	 * failure toast, and any other value is ignored.
	 */
	private Handler securityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				successLogin() ;
			}
			else if(msg.what == 2){
				showToast("账号安全验证失败") ;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verificationcodelayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		telTextView = (TextView) findViewById(R.id.verification_code_tel);
		submitButton = (Button) findViewById(R.id.verification_code_btn);
		codEditText = (EditText)findViewById(R.id.verification_code_edittext) ;
		vpn = TestHelper.getIVPNImpl();
		// init must run after the views are bound, because it writes to titleTextView and
		// telTextView and sets the click listeners.
		init();
	}
	@Override
	public void init() {
		
		if(getIntent() != null){
			// The "loginInfo" extra must be a serialized Logininfo; its account and passwords are
			// used by submitData, checkGarsadexAnth and the save methods.
			logininfo = (Logininfo) getIntent().getExtras().getSerializable("loginInfo");
			telNumber = getIntent().getStringExtra("telNumber") ;
		}
		titleTextView.setText("填写验证码");
		saveButton.setVisibility(View.GONE) ;
		
		// Only an 11-character number is masked, keeping the first three and last four characters;
		// for example "13812345678" shows as "138****5678". Any other value, including null, shows
		// eleven asterisks.
		if(!TextUtils.isEmpty(telNumber) && telNumber.length() == 11){
			telTextView.setText(telNumber.substring(0, 3) + "****" + telNumber.substring(7)) ;
		}
		else{
			telTextView.setText("***********") ;
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike onKeyDown, this path starts LoginActivity without
				// FLAG_ACTIVITY_CLEAR_TOP.
				Intent intent = new Intent() ; 
				intent.setClass(VerificationCodeActivity.this, LoginActivity.class);
				startActivity(intent) ;
				finish() ;
				
			}
		});
		
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty text is rejected; a code of spaces is still submitted.
				if(TextUtils.isEmpty(codEditText.getText())){
					showToast("请先填写验证码") ;
				}
				else{
					submitData(codEditText.getText().toString()) ;
				}
			}
		});
		
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void submitData(final String code){
		
		// The task shows the given progress text. doTask does the request, and it ends in
		// success() or in fail() with the message of the thrown POAException.
		BaseTask workTask = new BaseActivityTask(this, "验证中..."){
			@Override
			public void prepareTask(Void... arg) {
				super.prepareTask(arg);
			}
			@Override
			public void doTask() throws POAException {
				
				if (service == null) {
					service = new AccountSecurityService();
				}
				// The screen width in pixels is sent as a string, for example 720 becomes "720".
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String did = telephonyManager.getDeviceId();
				// The request is made only when login data was passed in; the sign uses the same
				// account + "$" + passEncrypt format that saveAccountInfo stores.
				if (logininfo != null) {
					loginResult = service.ConfirmVerificationCode(
							logininfo.account + "$" + logininfo.passEncrypt, width + "", code, did);
					// Any success value other than 1 throws POAException with the server message,
					// which sends the task to fail().
					if (loginResult.getSuccess() != 1) {
						throw new POAException(loginResult.getMes());
					}
				}
				
			}
			
			@Override
			public void success() {
				SecurityByOtherCompany oterCompany = loginResult.getSecurityOther();
				// The third-party check runs only when the name is exactly "GarsadexAuth" and the
				// enable flag is exactly "1"; any other setting goes straight to successLogin.
				if(oterCompany != null && oterCompany.getSecurityName().equals("GarsadexAuth") && oterCompany.getSecurityEnable().equals("1")){
					checkGarsadexAnth(oterCompany.getSecurityIpAddress(), oterCompany.getSecurityPort());
				}else{
					successLogin() ; 
				}
			}
			@Override
			public void fail(String exceptionMessage) {
				super.fail(exceptionMessage);
				showToast("验证失败") ; 
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread-pool
		// executor is chosen there to let this task run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void checkGarsadexAnth(final String ipAddress ,final String port){
		
		BaseTask workTask = new BaseActivityTask(this, "账号安全验证中..."){
			@Override
			public void prepareTask(Void... arg) {
				super.prepareTask(arg);
			}
			@Override
			public void doTask() throws POAException {
				
				// The address and port come from the server's security settings, while the user
				// name and plain password come from the login data.
				vpn.setIpAddress(ipAddress);
				vpn.setPort(port);
				vpn.setUserName(logininfo.account);
				vpn.setUserPass(logininfo.pass);
				// The VPN outcome arrives through LoginDeal, not through this task's success() or
				// fail(), so the handler messages are the only path to successLogin here.
				vpn.setLoginDeal(new LoginDeal() {
					@Override
					public void sucess() {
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
			public void success() {
			}
			@Override
			public void fail(String exceptionMessage) {
				super.fail(exceptionMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	private void startMainActivity(){
		// Configure is marked as a first load and set up again before MainActivity starts with
		// fromType "loading".
		Configure.setIsFristLoding(true);
		Configure.init(VerificationCodeActivity.this);
		Intent intent = new Intent();
		intent.setClass(VerificationCodeActivity.this, MainActivity.class);
		intent.putExtra("fromType","loading");
		startActivity(intent);
		finish();
		
	}
	/**
	 * 登陆成功后，保存企业定制的信息
	 */
	private void initCustomizationInfo(){
		// Without company customization info, nothing is saved or downloaded.
		if(loginResult.getCompanyInfoOrder()!=null){
			final String logTitle = loginResult.getCompanyInfoOrder().getLogTitle();
			final String lVersion = loginResult.getCompanyInfoOrder().getLoginPicVersion();
			final String lType = loginResult.getCompanyInfoOrder().getLoginPicType();
			final String jVersion = loginResult.getCompanyInfoOrder().getJumpPicVersion();
			final String jType = loginResult.getCompanyInfoOrder().getJumpPicType();
			if(logTitle!=null && !logTitle.equals("")){
				Configure.setLogTitlePf(this, logTitle);
			}
			// The clamped size from getScreenSize is used for both image requests.
			int[] iWH = getScreenSize(); 
			/**
			 * 下载登录背景图片
			 */
			if(lVersion!=null && !lVersion.equals("0.0") && !lVersion.equals(Configure.getLoginPicVersionPf(this))){
				if (asyncLJImageDownload == null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(this, null, iWH[0]+"", iWH[1]+"", lType, "login");
				Configure.setLoginPicVersionPf(this, lVersion);
				Configure.setLoginPicTypePf(this, lType);
			}
			
			/**
			 * 下载启动界面图片
			 */
			if(jVersion!=null && !jVersion.equals("0.0") && !jVersion.equals(Configure.getJumpPicVersionPf(this))){
				if (asyncLJImageDownload == null) {
					asyncLJImageDownload = new AsyncLJImageDownload();
				}
				asyncLJImageDownload.loadBitmap(this, null, iWH[0]+"", iWH[1]+"", jType, "jump");
				Configure.setJumpPicVersionPf(this, jVersion);
				Configure.setJumpPicTypePf(this, jType);
				
			}
			
		}
	}

	/**
	 * @Description:保存登录用户信息
	 */
	private void saveAccountInfo() {
		// Without account info the whole block is skipped, including the SIGN row and the cached
		// account.
		if(loginResult.getAccountInfo()!=null){
			Configure.setACCOUNTID(loginResult.getAccountInfo().getUserId());
			Configure.setACCOUNTNAME(loginResult.getAccountInfo().getUserName());
			Configure.setDepartment(loginResult.getAccountInfo().getDeptId());
			if (logininfo != null) {
				Configure.setSIGN(logininfo.account + "$" + logininfo.passEncrypt);
			}
			Configure.setOwnMobileNumber(loginResult.getAccountInfo().getOwnMobileNumber());
			Configure.setAccountIDPf(this, Configure.getACCOUNTID());
			Configure.setSIGNPf(this);
			
			// getAccountBuiness must be non-null here; an authority bind value of 1 maps to true
			// and any other value to false.
			Configure.setSecurityBind(loginResult.getAccountBuiness().getAuthorityBind() == 1 ? true
					: false);
			Configure.setSecurityBindPf(this,loginResult.getAccountBuiness().getAuthorityBind() == 1 ? true
					: false);
			
			// 账号存到内部数据库
			DBUtil.getInstance(this).delete("SIGN", null, null);
			ContentValues c = new ContentValues();
			c.put("SIGN", Configure.getSIGN());
			DBUtil.getInstance(this).insert("SIGN", null, c);
			if (logininfo != null) {
				CacheDB.addAccount(getApplicationContext(), logininfo.account, logininfo.pass, Configure.getPersonalIPAddressPf(this), loginResult.getAccountInfo().getUserId());
			}
			
		}
	}

	/**
	 * 保存登录信息，是否免登录
	 */
	private void saveLoginInfo() {
		// Auto login wins over remember-password, and both store the account and the Base64
		// password. In the last branch only the two flags are cleared, and any earlier stored
		// account or password stays.
		if(logininfo.isAutoLogin){
			Configure.setIsAutoStartPf(this, true);
			Configure.setIsRemPassWordPf(this, true);
			Configure.setLoginCodePf(this, logininfo.account);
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
	
	/**
	 * 保存模块授权信息
	 */
	private void saveModulePower(){
		// Each permission is written both to the in-memory Configure field and to its preference;
		// startService reads the site-control values afterwards.
		ModuleAuthority moduleAuthority = loginResult.getModuleAuthority();
		if (moduleAuthority != null) {
			Configure.setHasCRMPf(this, moduleAuthority.getHasCRM());
			Configure.setHasNotify(moduleAuthority.getHasNotify());
			Configure.sethasNotifyPf(this, moduleAuthority.getHasNotify());
			
			Configure.setHasCRM(moduleAuthority.getHasCRM());
			Configure.sethasCallPf(this, moduleAuthority.getCommCall());
			Configure.sethasDataCollectPf(this, moduleAuthority.getJhDataCollector());
			Configure.sethasDiaryPf(this, moduleAuthority.getIndDiary());
			Configure.sethasMessagePf(this, moduleAuthority.getInfoMessage());
			Configure.sethasSitePf(this, moduleAuthority.getHasSiteControls());
			Configure.sethasWorkFlowPf(this, moduleAuthority.getSysFlow());
			Configure.setHasCall(moduleAuthority.getCommCall());
			Configure.setHasDattaCollect(moduleAuthority.getJhDataCollector());
			Configure.setHasDiary(moduleAuthority.getIndDiary());
			Configure.setHasMessage(moduleAuthority.getInfoMessage());
			Configure.setHasSite(moduleAuthority.getHasSiteControls());
			Configure.setHasWorkFlow(moduleAuthority.getSysFlow());
			Configure.setHasSiteControls(moduleAuthority.getHasSiteControls());
			Configure.setHasSiteControlPf(this, moduleAuthority.getHasSiteControls());
		}
	}
	
	/**
	 * 保存登录后返回的业务数据
	 */
	private void saveBusinessData(){
		// sysnTime is keyed per account, so it needs ACCOUNTID, which saveAccountInfo sets earlier
		// in successLogin.
		C6Setting.sysnTime = Configure.getACCOUNTID() + "sysnTime";
		MainActivity.mesCount = loginResult.getAccountBuiness().getMesCount();
		MainActivity.workCount = loginResult.getAccountBuiness().getWorkCount();
		MainActivity.taskCount = loginResult.getAccountBuiness().getTaskCount();
		MainActivity.firstCallTime = loginResult.getAccountBuiness().getFirstCallSendTime();
		MainActivity.firstCallContent = loginResult.getAccountBuiness().getFirstCallContent();
		HeartService.lastTime = Configure.DateParse(System.currentTimeMillis());
		if (loginResult.getAccountInfo() != null) {
			CommonUtil.clearDBDataFor21(VerificationCodeActivity.this, loginResult.getAccountInfo().getUserId());
		}
		
		MainActivity.isOnLine = true;
		Configure.setIsOneLinePf(this, true);
		
		if(loginResult.getAccountBuiness().getIsVisited()==1){
			Configure.setIsVisitedPf(this, true);
			Configure.setIsVisited(true);
		}else{
			Configure.setIsVisitedPf(this, false);
			Configure.setIsVisited(false);
		}
		
		TmpRefer.putValue("mainModules", loginResult.getMainModules());
		Configure.setMainModulePf(this, loginResult.getMainModules());
		int updateContactFlag = Configure.getUpdateContactPf(this);
		//通讯录设置字段只允许0或1，其他值重置为0
		if(updateContactFlag != 0 && updateContactFlag != 1){
			Configure.setUpdateContactPf(this,0);
		}
		
	}
	
	/**
	 * 开启相关服务
	 */
	private void startService(){
		Intent ii = new Intent(this, HeartService.class);
		Configure.PrintLn("开启  service loading");
		startService(ii);

		// 通讯录定时器
		startService(new Intent(this, ToGetContactService.class));
		
		//现场管理坐标上传
		Configure.PrintLn("开启相关服务--现场管理坐标上传");
		// Location upload starts when the site-control value is 1 or 2 in either the preference or
		// the in-memory setting.
		if(Configure.getHasSiteControlPf(this)==1 || Configure.getHasSiteControls()==1 || Configure.getHasSiteControls() == 2 || Configure.getHasSiteControlPf(this) ==2){
			ControlLocationService.OpenLocationService(this);
		}
		if (loginResult.getModuleAuthority() != null) {
			// The value is stored under a per-account key made of the account id followed by
			// "hasSiteControl".
			LocationService.uPreference.edit().putInt(Configure.getACCOUNTID()+"hasSiteControl", loginResult.getModuleAuthority().getHasSiteControls()).commit();
		}
	}
	
	/**
	 * The order matters: saveAccountInfo sets ACCOUNTID, which saveBusinessData and startService
	 * use in keys. saveModulePower must run before startService, which reads the site-control
	 * flags it writes. MainActivity is started only after everything is saved.
	 */
	private void successLogin() {
		saveLoginInfo() ;
		initCustomizationInfo();
		// 保存用户信息
		saveAccountInfo();
		// 保存模块授权信息
		saveModulePower();
		// 保存业务数据
		saveBusinessData();
		// 开启相关服务
		startService();
		startMainActivity();
		//手机端提示:登录成功
		showToast(R.string.jcs_loading_login_success);
	}
	
    private String encode64(String pArg) {
        // The password bytes use the platform default charset before Base64 encoding.
        return Base64Util.encode(pArg.getBytes());
    }
    
    /**
     * Width is clamped to the range 320 to 640, and height is reset to 480 or 960 when the width
     * is clamped. Heights of 480, 800 and 960 are then lowered to 456, 762 and 912. For example,
     * 480x800 gives 480x762, 240x320 gives 320x456, and 1080x1920 gives 640x912.
     */
    private int[] getScreenSize(){
    	int[] iWH = new int[2];
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width < 320) {
			width = 320;
			height = 480;
		} else if (width > 640) {
			width = 640;
			height = 960;
		}
		if(height == 480){
			height = 456;
		}else if(height == 800){
			height = 762;
		}else if(height == 960){
			height = 912;
		}else if(height == 1280){
			height = 1280;
		}
		iWH[0] = width;
		iWH[1] = height;
		return iWH;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not a key repeat, is handled. CLEAR_TOP returns to an
		// existing LoginActivity in the task if there is one.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent  = new Intent();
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
        // The VPN authentication is closed when the screen is destroyed, whether or not
        // checkGarsadexAnth ran.
        if(vpn != null){
        	vpn.closeGarsadexAnth();
        }
    }
    
}
