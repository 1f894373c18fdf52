package com.jh.common.login;

import android.content.Context;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.exception.JHException;

/**
 * 消息中心收到新的账号密码（找回密码、注册）后的登录信息更新
 */
public class LoginTask {

	private Context context;

	public LoginTask(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 在后台把账号和新密码保存为应用登录使用的账号密码（登录界面和自动登录读取）
	 */
	public void defaultAsyncLogin(final String account, final String pwd) {
		if (account == null || pwd == null) {
			return;
		}
		new BaseExcutor(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				Configure.setLoginCodePf(context, account);
				Configure.setPassWordPf(context, pwd);
			}
		}).execute();
	}
}
