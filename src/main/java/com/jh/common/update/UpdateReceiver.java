/*
 * Receives update broadcasts, asks the user once whether to download, then downloads and installs
 * the file. A full-update action carrying an UpdateMessage, or an active-update action carrying an
 * UpdateReponse, sets downUrl and saveFilePath and shows a single confirm dialog. Confirming
 * starts DownloadService, whose listener passes the saved path to finishDownLoad. Downloads
 * finished by the system DownloadManager arrive as ACTION_DOWNLOAD_COMPLETE and reach the same
 * finishDownLoad. Subclasses change the saved suffix through getFileType and the handling of the
 * finished file through finishDownLoad.
 */
package com.jh.common.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.messagecenter.notification.SystemAlertDialog;
import com.jh.common.test.R;
import com.jh.exception.JHException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UpdateReceiver extends BroadcastReceiver {

	/**
	 * Extra key under which both intent builders store the update payload and from which onReceive
	 * reads it back.
	 */
	private final static String UPDATEAPPINFO = "com.jh.updateApp.new";
	/**
	 * Both actions are appended to a package name, e.g. package a.b gives
	 * a.bcom.jh.updateApp.action, so the action string differs for each package.
	 */
	private final static String UPDATEAPPACTION = "com.jh.updateApp.action";

	private final static String UPDATEACTIVEAPPACTION = "com.jh.updateApp.active.action";

	private String downUrl;

	private String saveFilePath;

	protected Context context;

	/**
	 * Static, so it is shared by all receiver instances. It is non-null while an update dialog is
	 * open and is cleared by either dialog button.
	 */
	private static SystemAlertDialog updateDialog;

	protected UpdateReceiver() {

	}

	public static UpdateReceiver newInstance() {
		return new UpdateReceiver();
	}

	/**
	 * The confirm button uses downUrl and saveFilePath, so it depends on onReceive having filled
	 * them first. If starting the download throws a JHException, a toast is shown instead.
	 */
	public DialogInterface.OnClickListener downLoadListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				updateDialog = null;
				DownloadService.getInstance().downNotifyTask(context, downUrl,
						saveFilePath, downAppListener);
			} catch (JHException e) {
				BaseToastV.getInstance(context).showToastLong(
						context.getString(R.string.down_fail));
			}
		}
	};

	public DownloadListener downAppListener = new DownloadListener() {
		@Override
		public void setDownloadedSize(float downloadedSize) {

		}

		@Override
		public void setDownAllSize(float downLoadAllSize) {

		}

		@Override
		public void success(String url, String path) {
			finishDownLoad(path);
		}

		@Override
		public void failed(String srcUrl, Exception e) {
			// A failed download opens a dialog whose confirm button is downLoadListener again, so
			// the user can retry with the same URL and path.
			SystemAlertDialog.showSystemDialog(
					context,
					context.getString(R.string.down_fail),
					context.getString(R.string.sdcard_full_reload),
					downLoadListener);
		}
	};

	protected void finishDownLoad(String path) {
		String apkPath = path.replace("file:///", "/");
		File file = new File(apkPath);
		if (file.exists() && file.length() > 0) {
			AppInstallUtil.installApp(context, apkPath);
		}
		Log.i("app length", apkPath + file.length());
	}

	private void showUpdateDialog(String message) {
		Log.e("showUpdateDialog", "showUpdateDialog");
		// 只能同时弹出一个更新提示
		synchronized (AppSystem.getInstance()) {
			// Locking on the AppSystem singleton makes the null check and the assignment one step
			// across receivers. A request that arrives while a dialog is open is dropped along
			// with its message.
			if (updateDialog == null) {
				updateDialog = SystemAlertDialog.showSystemDialog(context,
						context.getString(R.string.upgrage), message,
						downLoadListener,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateDialog = null;
							}
						});
			}
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The application context is kept because the field is used later by the dialog and
		// download callbacks, after this call returns.
		this.context = context.getApplicationContext();
		if (action.equalsIgnoreCase(context.getPackageName() + UPDATEAPPACTION)) {
			UpdateMessage updateInfo = (UpdateMessage) intent
					.getSerializableExtra(UPDATEAPPINFO);
			if (updateInfo != null) {
				// versionCode must be a decimal integer string for parseInt. When isNewest reports
				// the installed package is current, only a toast is shown.
				boolean isNewestVersion = PacketManagerImp.getInstance(context)
						.isNewest(updateInfo.getPackageCode(),
								Integer.parseInt(updateInfo.getVersionCode()));
				if (isNewestVersion) {
					BaseToast.getInstance(context,
							R.string.currentversionishighest).show();
					return;
				}
				// Example: package a.b with version 12 gives <external
				// storage>//JHDownLoad//a.bv12-<MD5 of URL>.apk, so the same version from a
				// different URL is saved to a different file.
				saveFilePath = 
						 Environment.getExternalStorageDirectory()
						+ "//JHDownLoad//"
						+ updateInfo.getPackageName()
						+ "v"
						+ updateInfo.getVersionCode() + "-"
						+ Md5Util.getMD5Str(updateInfo.getUrl())+getFileType();
				downUrl = updateInfo.getUrl();
				if (TextUtils.isEmpty(downUrl)) {
					BaseToast.getInstance(context,
							R.string.update_fail_please_update_hand).show();
				} else {
					// 唤起自动更新框
					showUpdateDialog(context
							.getString(R.string.upgrageornot));
				}
			} else {
				BaseToast.getInstance(context,
						R.string.update_fail_please_update_hand).show();
			}
		} else if (action
				.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			completeSystemDownload(context, intent);
		} else if (action.equalsIgnoreCase(context.getPackageName()
				+ UPDATEACTIVEAPPACTION)) {
			Log.e("UPDATEACTIVEAPPACTION", "UPDATEACTIVEAPPACTION");
			UpdateReponse updateInfo = (UpdateReponse) intent
					.getSerializableExtra(UPDATEAPPINFO);
			if (updateInfo != null) {
				this.context = context.getApplicationContext();
				// This name uses the app label and the new version instead of the package and
				// version code, e.g. label App with version 2.1 gives App2.1-<MD5 of URL>.apk.
				saveFilePath =  Environment.getExternalStorageDirectory()
						+ "//JHDownLoad//"
						+ context.getApplicationInfo()
								.loadLabel(context.getPackageManager())
								.toString() + updateInfo.getNewVersion()
						+ "-" + Md5Util.getMD5Str(updateInfo.getDownLoadUrl())+getFileType();
				downUrl = updateInfo.getDownLoadUrl();
				showUpdateDialog(updateInfo.getDescription());
			}
		}
	}

	/**
	 * 下载完成之后逻辑
	 * 
	 * @param context
	 * @param intent
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void completeSystemDownload(Context context, Intent intent) {

		// The id defaults to 0 when the extra is missing, and the query filters by that id.
		long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		// 查询下载结果
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		Log.i("downId", downId + "");
		query.setFilterById(downId);
		Cursor c = dm.query(query);
		// If no row matches, nothing is done, and the cursor is still closed below.
		if (c.moveToFirst()) {
			if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
				String uriString = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_URI));
				uriString = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				if (!TextUtils.isEmpty(uriString)) {
					Log.i("uriString", uriString);
					try {
						// Decodes escapes such as %20 into spaces so the path names the file on
						// disk. If UTF-8 decoding is unsupported, the undecoded string is used.
						uriString = URLDecoder.decode(uriString, "utf-8");
						finishDownLoad(uriString);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						finishDownLoad(uriString);
					}
				}
			} else {
				BaseToast.getInstance(context, R.string.down_fail).show();
			}
		}
		c.close();
	}

	/**
	 * 获取升级的intent
	 * 
	 * @param reponse
	 * @param context
	 * @return
	 */
	public static Intent getUpdateIntent(UpdateReponse reponse, Context context) {
		Intent updateIntent = new Intent();
		updateIntent.setAction(context.getPackageName() + UPDATEACTIVEAPPACTION);
		updateIntent.putExtra(UPDATEAPPINFO, reponse);
		return updateIntent;
	}

	/**
	 * 获取升级的intent
	 * 
	 * @param updateInfo
	 * @return
	 */
	public static Intent getUpdateIntent(UpdateMessage updateInfo) {
		Intent updateIntent = new Intent();
		updateIntent.setAction(AppSystem.getInstance().getPackageName()
				+ UPDATEAPPACTION);
		// Delivery is limited to the package named by the message, while the action uses this
		// app's package name.
		updateIntent.setPackage(updateInfo.getPackageCode());
		updateIntent.putExtra(UPDATEAPPINFO, updateInfo);
		return updateIntent;
	}

	/**
	 * 注册监听
	 * 
	 * @param context
	 */
	public void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppSystem.getInstance().getPackageName()
				+ UPDATEAPPACTION);
		filter.addAction(AppSystem.getInstance().getPackageName()
				+ UPDATEACTIVEAPPACTION);
		// The update actions come only from this app; the download manager's broadcast comes from
		// another app, so only it stays open to others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and above, one receiver is registered twice, once for each export flag. A
			// single unregisterReceiver call removes both registrations.
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
					Context.RECEIVER_EXPORTED);
		} else {
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * 注销监听
	 * 
	 * @param context
	 */
	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}


	/**
	 * 获取文件类型
	 * @return
	 */
	 protected String getFileType(){
		// Default suffix for saved downloads; PatchUpdateReceiver returns .patch instead.
		return ".apk";
	}

}
