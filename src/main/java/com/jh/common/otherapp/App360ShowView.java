/*
 * Shows a tappable prompt with a checkbox offering to install the mobile security app, and drives
 * its download and install. Tapping anywhere on the layout toggles the box. checkDownLoad
 * downloads only when the box is checked and an SD card is present. downLoadApp saves to a
 * randomly named .apk under the app's download path; on success, installApp either opens the
 * system package installer or deletes the file if the app is already present. showView decides
 * visibility from the app source and the install status.
 */
package com.jh.common.otherapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;
import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApk;
import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApkManager;
import com.qihoo360.mobilesafe.service.QihooServiceUtils;
import com.qihoo360.mobilesafe.service.QihooServiceUtils.QihooServiceStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class App360ShowView extends RelativeLayout  {
	
	private LinearLayout iconImageView;
	
	private TextView promptView;
	
	private CheckBox checkBox ;
	
	private Context mContext;
	
	private View layout;
	
	/**
	 * Value that getAppSource must equal for check360AppStore to report the 360 store build.
	 */
	private static final String APP360NAME = "360";
	
	private LayoutInflater inflater;
	
	/**
	 * Bound to the main looper, so a download requested from the background thread in
	 * downloadQihooMobileSafe starts on the UI thread.
	 */
	private Handler mHandler;
	
	public App360ShowView(Context context) {
		super(context);
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public App360ShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public App360ShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public void initView(){
		layout = inflater.inflate(R.layout.app360showlayout, this, true);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		checkBox=(CheckBox) layout.findViewById(R.id.app360_checkbox);
		promptView=(TextView) layout.findViewById(R.id.app360_prompt);
		iconImageView=(LinearLayout) layout.findViewById(R.id.app360_icon);
		
		// Default background; clearViewBackGround removes it and setViewBackGround replaces it.
		layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.app360background));
		
		//实现view的点击事件
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				
			}
		});
		
		mHandler = new Handler(mContext.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// what 1 carries the download URL under the key "path", as posted by
				// downloadQihooMobileSafe.
				case 1:
					downLoadApp((String)msg.getData().get("path"));
					break;
				}
				
			}
			
		};
	}
	
	private void downloadQihooMobileSafe() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MobileSafeApk mobileSafeApk = null;
				// Looks up the apk matching this app's signature MD5 off the main thread; any
				// exception leaves mobileSafeApk null, and then no message is sent.
				try {
					String signatureMd5 = QihooServiceUtils   
				                .getSignatureMd5(App360ShowView.this.mContext);  
					mobileSafeApk = MobileSafeApkManager.getInstance(mContext)
							.getMobileSafeApk(signatureMd5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mobileSafeApk != null) {
					String downloadUrl = mobileSafeApk.getDownloadUrl();
					Message msg = new Message();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putString("path", downloadUrl);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
				
			}
		}).start();
		
	}
	
	private void downLoadApp(String path){
		final String loaclPath ;
		String filaName= getFileName(".apk");
		// getFileName returns empty only for an empty suffix, so with ".apk" this branch is taken;
		// the name is appended to getDownloadPath with no separator added.
		if (!TextUtils.isEmpty(filaName)) {
			loaclPath=AppSystem.getInstance().getDownloadPath()+filaName;
		}else{
			return;
		}
		
		DownloadService.getInstance().executeDownloadTask(path,
				loaclPath,
				new DownloadListener() {

					@Override
					public void success(String srcUrl, String saveLocation) {
						// Installs from loaclPath, the path chosen above, not from the
						// saveLocation the listener reports.
						installApp(loaclPath);
					}

					@Override
					public void setDownAllSize(float downLoadAllSize) {
						
					}

					@Override
					public void setDownloadedSize(float downloadedSize) {

					}

					@Override
					public void failed(String srcUrl, Exception e) {
					}

				});
	}
	
	private void installApp(String localUrl){
		// Checked again after the download, so a copy installed in the meantime leads to deleting
		// the file instead of a second install.
		if (!checkAppExists()) {
			// 将apk自动进行安装
			File appFile = new File(localUrl);
			Intent intent = new Intent();
			// 设置intent flag
			String type = "application/vnd.android.package-archive";
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(appFile), type);
			mContext.startActivity(intent);
		}else{
			//如果已经安装了，则删除已下载的安装包
			File file = new File(localUrl);
			if (file.exists()) {
				file.delete();
			}
		}
		
		
	}
	
	private boolean checkAppExists(){
		boolean hasExist = false;
		QihooServiceStatus qihooServiceStatus = QihooServiceUtils.getQihooServiceStatus(mContext);
		// UNSUPPORT and UNINSTALLED both give false; only SUPPORT gives true, and any other status
		// also falls through to false.
		if(!qihooServiceStatus.equals(QihooServiceStatus.UNSUPPORT)) {
			if(qihooServiceStatus.equals(QihooServiceStatus.UNINSTALLED)) {
				hasExist = false;
			} else {
				if(qihooServiceStatus.equals(QihooServiceStatus.SUPPORT)) {
					hasExist= true;
				}
			}
		}
		return hasExist;
	}
	
	public static boolean check360AppStore() {
		String appSource = AppSystem.getInstance().getAppSource();
		if (appSource.equals(APP360NAME)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean showView() {
		// True only in the 360 store build while the install status is anything other than
		// SUPPORT.
		if (check360AppStore() && !checkAppExists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void checkDownLoad(){
		// An unchecked box or no SD card means nothing happens; the URL below is fixed rather than
		// taken from the SDK lookup.
		if(checkBox.isChecked()){
			 if(AppSystem.getInstance().hasSdcard()){
			 String url="https://shouji.360.cn/360safe/104873/360MobileSafe.apk";
			 downLoadApp(url);
			 }
		 }
	}
	
	/**
	 * 选择复选框
	 * 
	 * @param check
	 */
	public void changeCheckBoxStatus(boolean check) {
		checkBox.setChecked(check);
	}

	/**
	 * 改变提示的字段
	 * 
	 * @param text
	 */
	public void setPromptText(String text) {
		promptView.setText(text);
	}
	
	/**
	 * 设置提示的字体大小
	 * 
	 * @param size
	 */
	public void setPromptTextSize(float size) {
		promptView.setTextSize(size);
	}

	/**
	 * 设置appicon是否显示
	 * 
	 * @param isShow
	 */
	public void setAppIconShow(boolean isShow) {
		iconImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置view的背景图片，完全修改view一般不用，用setAppIconShow(boolean isShow)方法
	 * 
	 * @param resId
	 */
	public void setViewBackGround(int resId) {
		layout.setBackgroundResource(resId);
	}
	
	/**
	 * 删除view的背景图片，如果业务上完全不需要这个view
	 */
	public void clearViewBackGround() {
		layout.setBackgroundDrawable(null);
	}
	
	private String getFileName(String fileSuffix) {
		String filaName = "";
		if (TextUtils.isEmpty(fileSuffix)) {
			return filaName;
		}
		String chars = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sf = new StringBuffer();
		// The name is five random characters from the 62 in chars, then the 17-digit
		// yyyyMMddHHmmssSSS time, then the suffix.
		for (int i = 0; i < 5; i++) {
			int number = random.nextInt(62);// 0-61的随机数
			sf.append(chars.charAt(number));
		}

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timename = formatter.format(Calendar.getInstance().getTime());
			// A suffix already containing a dot, like ".apk", is used as is; "apk" gets a dot
			// prepended.
			if (fileSuffix.indexOf(".") > -1) {
				filaName = sf.toString() + timename + fileSuffix;
			} else {
				filaName = sf.toString() + timename + "." + fileSuffix;
			}

		} catch (NumberFormatException e) {
			return filaName;
		}
		return filaName;
	}
}
