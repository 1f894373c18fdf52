package com.jh.common.messagecenter.protocal;

import android.content.Context;

/**
 * 取消息任务（每个进程一个）
 */
public class GetMsgFactory {

	private static GetMsgTask task;

	public static synchronized GetMsgTask getTask(Context context) {
		if (task == null) {
			task = new GetMsgTask(context);
		}
		return task;
	}
}
