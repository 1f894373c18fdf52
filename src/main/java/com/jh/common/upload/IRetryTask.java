/*
 * Runs a wrapped BaseTask up to three times until it succeeds or either task is cancelled, pausing
 * after each attempt that throws and keeping the exception from the last one. Cancel state is
 * shared with the wrapped task in both directions.
 */
package com.jh.common.upload;

import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

/**
 * 带重试的任务
 * 
 */
public abstract class IRetryTask extends BaseTask {
	private int retryTimes = 3; // 重试3次
	private int retryInterval = 5 * 1000;
	protected BaseTask task;

	public IRetryTask(BaseTask task) {
		super();
		this.task = task;
	}

	public void doTask() throws JHException {
		int i = retryTimes;
		while (i > 0 && !isSuccess() && !isCancel()) {
			Log.e("retry", i + "=====" + !isSuccess() + "===" + !isCancel());
			try {
				task.doTask();
				if (task.isSuccess()) {
					setSuccessFlag(true);
				}
			} catch (Exception e) {
				// 最后一次重试失败时记录异常
				if (i <= 1) {
					setSuccessFlag(false);
					setException(new JHException(e));
				} else {
					// Waits 5000 ms as 25 slices of 200 ms, so a cancel ends the pause early.
					for (int ii = 0; ii < retryInterval / 200; ii++) {
						if (isCancel()) {
							break;
						}
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			} finally {
				Log.e("finally", "upload error");
				i--;
			}
		}
		// A cancelled run leaves the flag as it was.
		if(!isCancel()){
			if(!task.isSuccess()){
				setSuccessFlag(false);
			}
		}
	}

	public void cancelTask() {
		super.cancelTask();
		if (task != null) {
			task.cancelTask();
		}
	}
	
	@Override
	public boolean isCancel() {
		return super.isCancel() || task.isCancel();
	}
}
