package com.jh.common.collect;

import android.app.Application;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.common.application.PublicApplication;

/**
 * 框架的Activity基类：装载框和提示的默认实现（子类可覆盖），并把当前显示的页面告诉PublicApplication
 */
public abstract class BaseCollectActivity extends BaseActivity {

	private ProgressDialog loadingDialog;

	private Toast toast;

	/**
	 * 初始化页面
	 */
	public abstract void init();

	/**
	 * 显示装载
	 */
	public void showLoading() {
		showLoading(null, null);
	}

	/**
	 * 显示装载
	 * 
	 * @param resId
	 *            消息资源ID
	 */
	public void showLoading(int resId) {
		showLoading(null, getString(resId));
	}

	/**
	 * 显示装载
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 */
	public void showLoading(String title, String message) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setTitle(title);
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	/**
	 * 隐藏装载
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 提示消息
	 * 
	 * @param id
	 *            资源ID
	 */
	public void showToast(int id) {
		showToast(getString(id));
	}

	/**
	 * 提示消息
	 * 
	 * @param message
	 *            消息
	 */
	public void showToast(String message) {
		hideToast();
		toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 隐藏提示
	 */
	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application app = getApplication();
		if (app instanceof PublicApplication) {
			((PublicApplication) app).setCurrentActivity(this);
		}
	}
}
