package com.jh.c6.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

/**
 * 调用其他应用打开文件(按扩展名选择应用)
 */
public class CallOtherOpeanFile {

	public void openFile(Context context, File file) {
		if (file == null || !file.isFile()) {
			Toast.makeText(context, "对不起，文件已经被删除", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = CommonUtil.getIntentOpenFile(context, file);
		if (intent == null) {
			Toast.makeText(context, "对不起，文件格式不支持", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用，请先安装", Toast.LENGTH_SHORT).show();
		}
	}
}
