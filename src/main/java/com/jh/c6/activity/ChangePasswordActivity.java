/*
 * Lets the user set a new password, either while logged in or after arriving from the login
 * screen. init reads the mode flag, the Logininfo and the minimum length from the intent extras,
 * then wires the OK button to a chain of checks. When every check passes, workFlowDeal sends the
 * change to ContactService on a background task. On success the screen either closes or, in the
 * login flow, continues to LoadingActivity with the updated credentials; on failure the user is
 * sent to LoginActivity.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.entity.Logininfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseEncrypt;
import com.jh.c6.util.BaseTask;

/**
 * 
 * 更改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	private Button saveButton;
	private Button backButton;
	private Button okButton;
	private TextView titleTextView;
	private TextView newPassView;
	private TextView newOKPassView;
	private String newPass;
	private Logininfo loginInfo;
	private ContactService service;
	// 区分是登陆状态下改密码，还是遗忘密码改的--》直接从登录界面切换过来的
	private String flag;
	// 密码的最小位数
	private int minLenPass = 0;

	@Override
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

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		flag = bundle.getString("Flag");
		loginInfo = (Logininfo) getIntent().getExtras().getSerializable(
				"loginInfo");
		try {
			// Integer.parseInt also throws NumberFormatException for a missing (null) extra, so
			// minLenPass then stays 0 and only the empty check limits the length.
			minLenPass = Integer.parseInt(bundle.getString("minLenPass"));
		} catch (NumberFormatException e) {
		}

		saveButton.setVisibility(View.GONE);

		titleTextView.setText(getString(R.string.changepassword));
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: new password filled, confirmation filled, both equal,
				// length at least minLenPass, and hash different from loginInfo.passEncrypt.
				// Failing the match, length or same-as-old check clears both fields.
				if (newPassView.getText() != null
						&& !newPassView.getText().toString().equals("")) {
					if (newOKPassView.getText() != null
							&& !newOKPassView.getText().toString().equals("")) {
						if (!newPassView.getText().toString()
								.equals(newOKPassView.getText().toString())) {
							showToast(getString(R.string.newpassdiff));
							newPassView.setText("");
							newOKPassView.setText("");
						} else if (newOKPassView.getText().length() < minLenPass) {
							showToast("您的密码最少位数为：" + minLenPass);
							newPassView.setText("");
							newOKPassView.setText("");
						} else {
							try {
								// The new password is SHA-hashed and hex-encoded so it can be
								// compared with loginInfo.passEncrypt; the same newPass value is
								// stored back into loginInfo on success.
								newPass = BaseEncrypt.byteTohex(BaseEncrypt
										.encryptSHA(newPassView.getText()
												.toString().getBytes()));
							} catch (Exception e) {
							}
							if (newPass.equals(loginInfo.passEncrypt)) {
								showToast("新密码和旧密码一样，请重新输入");
								newPassView.setText("");
								newOKPassView.setText("");
							} else {
								workFlowDeal();
							}
						}
					} else {
						showToast(getString(R.string.newokpassempty));
					}
				} else {
					showToast(getString(R.string.newpassempty));
				}
			}
		};
		okButton.setOnClickListener(onClickListener);
		View.OnClickListener onClickListener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		};
		backButton.setOnClickListener(onClickListener2);
	}

	private void workFlowDeal() {

		if (null == null) {
			BaseTask workTask = null;
			workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// 实现执行的业务操作
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new ContactService();
					}

					// The first argument joins the account and the current hash with "$"; the
					// current plain password and the new plain password follow it.
					service.changePassword(
							loginInfo.account + "$" + loginInfo.passEncrypt,
							loginInfo.pass,
							newPassView.getText().toString());

				}

				@Override
				public void success() {
					super.success();
					showToast(getString(R.string.changepassok));
					// Only the "login" flow continues to LoadingActivity, carrying loginInfo
					// updated with the new plain and hashed password; any other flag just closes
					// the screen.
					if (flag.equals("login")) {
						// 通过登录界面过来的密码修改，跳到登录中
						Intent intent;
						intent = new Intent(ChangePasswordActivity.this,
								LoadingActivity.class);
						// 将新密码的信息在传入下一个界面中，登录后进到登录中去
						loginInfo.pass = newPassView.getText().toString();
						loginInfo.passEncrypt = newPass;
						intent.putExtra("loginInfo", loginInfo);
						startActivity(intent);
						finish();
					} else {
						finish();
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// A failure shows the fixed change-failed text rather than errorMessage, then
					// sends the user to LoginActivity and closes this screen.
					showToast(getString(R.string.changepassfail));
					Intent intent = new Intent(ChangePasswordActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			};
			com.jh.c6.util.BaseExcutor excutor = new com.jh.c6.util.BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	@Override
	protected void onDestroy() {

		System.out.println(this.getClass().getName() + "    start destroy");
		super.onDestroy();

		if (service != null) {
			service = null;
		}
	}
}
