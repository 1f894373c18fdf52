/*
 * Lets the user set a new password: the form checks the two entries, the SHA hash of the new one
 * is compared against the stored hash, and only then workFlowDeal sends the change to LoginService
 * on a background task. The Logininfo and the "Flag" and "minLenPass" extras come from the
 * launching Intent and are read once in init. On success with Flag "login" the updated Logininfo
 * is handed on to LoadingActivity; any failure sends the user to LoginActivity.
 */
package com.jh.c6.login.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseEncrypt;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.login.entity.Logininfo;
import com.jh.c6.login.webservices.LoginService;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity{

	/** 返回按钮 */
	private Button backButton;

	/** 保存按钮 */
	private Button saveButton;

	/** 页面标题TextView */
	private TextView titleTextView;
	
	/** 登录信息 */
	private Logininfo loginInfo;
	
	/** 新密码信息 */
	private String newPass;
	
	/** 新密码 */
	private TextView newPassView;
	
	/** 新确认密码 */
	private TextView newOKPassView;
	
	/** 确定按钮 */
	private Button okButton;
	
	/** 标识位 */
	private String flag;
	
	/** 密码最少位数 */
	private int minLenPass = 0;
	
	/** 登录业务处理对象*/
	private LoginService service;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_layout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		newPassView = (EditText) findViewById(R.id.changepawword_new);
		newOKPassView = (EditText) findViewById(R.id.changepawword_newPass);
		okButton = (Button) findViewById(R.id.changepawword_ok);
		init();
	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getString("Flag");
		loginInfo  = (Logininfo)getIntent().getExtras().getSerializable("loginInfo");
		try {
			// Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric
			// value, so minLenPass stays 0 and any non-empty password passes the length check.
			minLenPass = Integer.parseInt(bundle.getString("minLenPass"));		
		} catch(NumberFormatException e) {
		}
		// The shared title bar's save button is hidden because okButton submits this form.
		saveButton.setVisibility(View.GONE);
		titleTextView.setText(getString(R.string.changepassword));
		View.OnClickListener okButtonListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				if(newPassView.getText() == null || newPassView.getText().toString().equals("") ) {
					showToast(getString(R.string.newpassempty));
					return;
				}
				if(newOKPassView.getText() == null || newOKPassView.getText().toString().equals("") ) {
					showToast(getString(R.string.newokpassempty));
					return;
				}
				// Checks run in order: first field empty, confirm field empty, mismatch, too
				// short. Each failure shows one toast, and the last two also clear both fields.
				if(!newPassView.getText().toString().equals(newOKPassView.getText().toString())) {
					showToast(getString(R.string.newpassdiff));
					newPassView.setText("");
					newOKPassView.setText("");
				} else if(newOKPassView.getText().length() < minLenPass) {
					showToast("您的密码最少位数为："+minLenPass);
					newPassView.setText("");
					newOKPassView.setText("");
				} else {

					try {
						// newPass holds the hex of the SHA digest of the new password's bytes, the
						// same form as loginInfo.passEncrypt, so equal strings mean the new
						// password matches the old one.
						newPass = BaseEncrypt.byteTohex(BaseEncrypt
								.encryptSHA(newPassView.getText().toString().getBytes()));
					} catch (Exception e) {
					}
					if (newPass.equals(loginInfo.passEncrypt)) {
						showToast("新密码和旧密码一样，请重新输入");
						newPassView.setText("");
						newOKPassView.setText("");
						return;
					} else {
						// Reached only after validation passes and the hash differs from the
						// stored one.
						workFlowDeal();
					}
				}
			}
		};
		okButton.setOnClickListener(okButtonListener);
		View.OnClickListener backButtonListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		};
		backButton.setOnClickListener(backButtonListener);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void workFlowDeal() {
		BaseTask task1 = new BaseActivityTask(this,getString(R.string.wf_dealing)) {
			
			public void prepareTask(Void... params) {
			
				super.prepareTask(params);
			}
			
			public void doTask() throws POAException {
				// The service is created lazily on the task's worker side and reused across
				// attempts until onDestroy releases it.
				if(service == null) {
					service = new LoginService();
				}
				// The first argument is the account and the current password hash joined as
				// "account$hash"; the old plaintext and the new plaintext follow.
				MessagesInfo result = service.changePassword(new StringBuilder(String.valueOf(loginInfo.account)).append("$").append(loginInfo.passEncrypt).toString(),
						loginInfo.pass, newPassView.getText().toString());
				// Any success code other than 1 is turned into a POAException carrying the server
				// message, which routes the task to fail().
				if (result.getSuccess() != 1) {
					throw new POAException(result.getMes());
				}
			}

			public void success() {
				super.success();
				showToast(getString(R.string.changepassok));
				// Coming from login, the stored credentials are updated to the new plaintext and
				// hash before they go to LoadingActivity, so later steps use the new password.
				if (flag.equals("login")) {
					Intent intent = new Intent(ChangePasswordActivity.this,
							LoadingActivity.class);
					loginInfo.pass = newPassView.getText().toString();
					loginInfo.passEncrypt = newPass;
					intent.putExtra("loginInfo", loginInfo);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(getString(R.string.changepassfail));
				startActivity(new Intent(ChangePasswordActivity.this,
						LoginActivity.class));
				finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(task1);
		// On HONEYCOMB and later, execute() runs tasks one at a time, so the thread pool is named
		// explicitly to let this task run alongside others.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		}else{
			excutor.execute(new Void[0]);
		}
	}

	@Override
    protected void onDestroy(){
        System.out.println(new StringBuilder(String.valueOf(this.getClass().getName())).append("    start destroy").toString());
        super.onDestroy();
        if(service!= null) {
       	 service = null;
        }
    }
}
