/*
 * Ties a BaseTask's lifecycle to a BaseActivity: prepareTask shows the loading dialog with the
 * task's message, and both success and fail hide it. fail also shows a toast when the error
 * message is not empty.
 */
package com.jh.c6.common.util;

import android.text.TextUtils;

public abstract class BaseActivityTask extends BaseTask {

	private BaseActivity activity;
	private String loadMes;

	public BaseActivity getActivity() {
		return activity;
	}

	public BaseActivityTask(BaseActivity act, String loadMes) {
		this.activity = act;
		this.loadMes = loadMes;
	}

	public BaseActivityTask(BaseActivity act, int resId) {
		this.activity = act;
		// The resource string is read once, at construction.
		this.loadMes = act.getString(resId);
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		// A null message from the String constructor means no dialog; the later hideLoading still
		// does nothing harmful, because it checks isShowing.
		if (loadMes != null) {
			activity.showLoading(loadMes);
		}
	}

	@Override
	public void success() {
		super.success();
		activity.hideLoading();
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		activity.hideLoading();
		// A null or empty error hides the dialog without a toast.
		if (!TextUtils.isEmpty(errorMessage)) {
			activity.showToast(errorMessage);
		}
	}

}
