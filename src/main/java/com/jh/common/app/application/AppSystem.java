package com.jh.common.app.application;

import android.content.Context;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用全局信息：上下文、应用标识，以及assets下的XML配置读取
 */
public class AppSystem {

	/** assets下保存应用标识的配置文件 **/
	private static final String APP_CONFIG = "appConfig.xml";

	private static AppSystem instance = new AppSystem();

	private Context context;

	private AppSystem() {
	}

	public static AppSystem getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 保存应用上下文（只保留Application级别的上下文）
	 */
	public void setContext(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
		if (this.context == null) {
			this.context = context;
		}
	}

	/**
	 * 应用ID，读取assets/appConfig.xml中的appId
	 */
	public String getAppId() {
		return readXMLFromAssets(APP_CONFIG, "appId");
	}

	/**
	 * 应用包ID，读取assets/appConfig.xml中的appPackageId
	 */
	public String getAppPackageId() {
		return readXMLFromAssets(APP_CONFIG, "appPackageId");
	}

	/**
	 * 应用的发布渠道，读取assets/appConfig.xml中的appSource（如"360"）
	 */
	public String getAppSource() {
		return readXMLFromAssets(APP_CONFIG, "appSource");
	}

	public String getPackageName() {
		return context == null ? null : context.getPackageName();
	}

	/**
	 * 是否有可用的SD卡
	 */
	public boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载目录（以"/"结尾）：SD卡上的JHDownLoad目录
	 */
	public String getDownloadPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "JHDownLoad");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 读取assets下XML文件中第一个名为key的元素的文本
	 * 
	 * @param fileName
	 *            assets下的文件名
	 * @param key
	 *            元素名
	 * @return 元素文本（去掉首尾空白），文件或元素不存在时返回""
	 */
	public String readXMLFromAssets(String fileName, String key) {
		if (context == null || fileName == null || key == null) {
			return "";
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
					String text = parser.nextText();
					return text == null ? "" : text.trim();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}
}
