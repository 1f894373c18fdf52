package com.jh.common.messagecenter.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

/**
 * 系统级提示框：可由广播等非Activity的上下文弹出
 */
public class SystemAlertDialog {

	private final AlertDialog dialog;

	private SystemAlertDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return showSystemDialog(context, title, message, okListener, null);
	}

	/**
	 * 显示带确定、取消按钮的提示框
	 */
	public static SystemAlertDialog showSystemDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener).create();
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		return new SystemAlertDialog(dialog);
	}
}
