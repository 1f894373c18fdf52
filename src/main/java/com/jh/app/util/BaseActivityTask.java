package com.jh.app.util;

import android.text.TextUtils;

/**
 * 页面任务：loadMes不为null时执行期间显示装载框，失败时提示错误信息
 */
public abstract class BaseActivityTask extends BaseTask {

	private BaseActivity activity;
	private String loadMes;

	public BaseActivityTask(BaseActivity activity, String loadMes) {
		this.activity = activity;
		this.loadMes = loadMes;
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		if (loadMes != null) {
			activity.showLoading(null, loadMes);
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
		if (!TextUtils.isEmpty(errorMessage)) {
			activity.showToast(errorMessage);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		activity.hideLoading();
	}
}
