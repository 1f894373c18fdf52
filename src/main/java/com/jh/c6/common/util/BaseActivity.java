/*
 * Base for activities that show one managed progress dialog and toasts. Each showLoading overload
 * ends in showLoading(title, message), which stores both strings and calls showDialog.
 * onCreateDialog builds the dialog on first use, and onPrepareDialog applies the stored strings
 * before every show. hideLoading dismisses it only while it is showing. Subclasses must implement
 * init.
 */
package com.jh.c6.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.jh.common.collect.BaseCollectActivity;

public abstract class BaseActivity extends BaseCollectActivity {

	/** 装载中 **/
	private final String LOADING = "装载中";
	/** 进度条ID **/
	private static final int progress = 10;

	private ProgressDialog progressDialog;

	private String title;
	private String message;
	private Toast toast;

	@Override
	public abstract void init();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示装载
	 */
	@Override
	public void showLoading() {
		showLoading(LOADING);
	}

	/**
	 * 显示装载
	 */
	@Override
	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	/**
	 * 显示装载
	 * 
	 * @param message
	 *            消息
	 */
	public void showLoading(String message) {
		// Uses a fixed default title when only a message is given.
		showLoading("请稍候", message);
	}

	/**
	 * 显示装载
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 */
	@Override
	public void showLoading(String title, String message) {
		this.title = title;
		this.message = message;
		// The dialog callbacks receive only the id, so title and message must be stored before
		// this call for onPrepareDialog to read them.
		showDialog(progress);
	}

	/**
	 * 隐藏装载
	 */
	@Override
	public void hideLoading() {
		// progressDialog is null until the first show. A user can also cancel the dialog, so a
		// later hide finds it not showing and skips dismissDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissDialog(progress);
		}
	}

	/**
	 * 提示消息
	 * 
	 * @param id
	 *            资源ID
	 */
	@Override
	public void showToast(int id) {
		showToast(getString(id));
	}

	/**
	 * 提示消息
	 * 
	 * @param message
	 *            消息
	 */
	@Override
	public void showToast(final String message) {
		// Tasks call this from doTask on their worker thread: a toast is made on the main thread only.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				public void run() {
					showToast(message);
				}
			});
			return;
		}
		// Replaces the stored toast, so hideToast cancels only the most recent one.
		toast = BaseToast.getInstance(this, message);
		toast.show();
	}

	/**
	 * 隐藏提示
	 */
	@Override
	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == progress) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == progress) {
			// Runs before every show, so reused dialogs get the latest title and message.
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}
}
