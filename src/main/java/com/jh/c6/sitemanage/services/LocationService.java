/*
 * Acts as the app's Application: onCreate initialises the map SDK, crash handling, the two static
 * preference stores and configuration, then records the singleton. It then sets BaiduMap from a
 * count of cpuN entries in sysfs, registering a message-center handler only on the branch where
 * that count is 4 or less, and finally starts push. It also caches the full contact list and a
 * company subset behind soft references. When a cache is missing or empty, the getters start
 * GetLocallocalContacsService and return null or the current list at once, so callers must accept
 * a result that is not yet loaded.
 */
package com.jh.c6.sitemanage.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.PinYin;
import com.jh.c6.common.util.Preferences;
import com.jh.c6.common.util.Utils;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.sitemanage.entity.MyGpsInfo;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * 继承Application类， 对整个app进行全局的配置信息管理 包括创建、保存和查找全局的变量：如在整个工程
 * 都会用到的Context，或者是某个变量，有了globalVariable，不管是在Application ，
 * 还是Activity，都可以很方便地存取了 一、声明Application 在AndroidManifest.xml中设置Application :
 * <application android:name=".LocationService" 只需要在你定义Application类名前加个点即可。这样在这个APP中运行的时候，任意一个角落你都可以随时调用它。
 * 在一个APP中，仅此一份，它的生命期最长，它伴随着你的APP从打开到结束，是单例模式的最好体现。
 * 
 */
public class LocationService extends PublicApplication {

	/**
	 * The field initializer runs while the object is built, so this always refers to this
	 * Application instance; onCreate uses it for preferences, configuration and push settings.
	 */
	private Context context = this;

	/**
	 * Both preference stores are static and assigned only in onCreate, so they are null before the
	 * application has been created.
	 */
	public static SharedPreferences sPreference;

	public static SharedPreferences uPreference;

	/**
	 * 标识返回的上下文对象是地图还是百度地图
	 */
	public static int BaiduMap = 1;

	/**
	 * 当前程序的包名
	 */
	public static String CreenPackageName = "";

	private static final String TAG = null;

	// 所有的联系人
	private SoftReference<LinkedList<ContactInfoNew>> softRe;

	// 公司通讯录 所有的
	private SoftReference<LinkedList<ContactInfoNew>> softReCompany;

	/**
	 * Assigned in onCreate; getInstance returns null until then.
	 */
	private static LocationService mInstance = null;

	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	private DefaultMessageHandler messageHandler;

	String versionName = "";

	@Override
	public void onCreate() {

		super.onCreate();
		// The map SDK is initialised first, before any of the rest of the setup runs.
		SDKInitializer.initialize(getApplicationContext());
		// 初始化全局异常处理
		com.jh.c6.common.application.CrashHandler catchHandler = com.jh.c6.common.application.CrashHandler
				.getInstance();
		catchHandler.init(getApplicationContext());
		LocationService.sPreference = Preferences.getSystemInstance(this.context);
		LocationService.uPreference = Preferences.getUserInstance(this.context);
		CustomException.getInstance();
		Configure.init(this.context);
		mInstance = this;

		// 根据cpu核数设置地图标识，核数不大于4时初始化消息中心
		if (this.getNumCores() > 4) {
			BaiduMap = 0;
		} else {
			BaiduMap = 1;
			initMessageCenter();
		}
		Log.e("error ", "百度推送startWork开始");
		PushSettings.enableDebugMode(this.context, true);
		// 控制台百度推送的api_key
		String key = Utils.getMetaValue(this, "api_key");
		PushManager.startWork(getApplicationContext(),
				0, key);// 百度推送key
		Log.e("error ", "百度推送startWork结束");
	}

	/**
	 * 获取CPU核数 磁盘读写获取，
	 * 
	 * @return
	 */
	private int getNumCores() {
		// If the directory cannot be listed, listFiles returns null and files.length throws; the
		// catch then leaves the result at the default of 1.
		int cores = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			Log.d(TAG, "CPU Count: " + files.length);
			// Return the number of cores (virtual CPU devices)
			cores = files.length;
		} catch (Exception e) {
			Log.d(TAG, "CPU Count: Failed.");
			e.printStackTrace();
		}
		return cores;
	}

	/**
	 * Regexp FileFilter that only accepts CPU\\d pattern files
	 */
	class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathName) {
			// Check if filename is "cpu", followed by a single digit number
			if (Pattern.matches("cpu[0-9]", pathName.getName())) {
				return true;
			}

			return false;
		}
	}

	public static LocationService getInstance() {
		return mInstance;
	}

	/***
	 * 全选的时候取消
	 * **/
	public static void unselectAll(Context context) {
		// The cast holds only when the app's Application is this class; otherwise it throws
		// ClassCastException.
		LocationService myapp = (LocationService) context.getApplicationContext();
		SoftReference<LinkedList<ContactInfoNew>> softRe = myapp.getSoftRe();
		// If the list was never set or has been collected, nothing is unchecked; otherwise the
		// checked flag is cleared on every cached contact in place.
		if (softRe == null || softRe.get() == null) {
		} else {
			LinkedList<ContactInfoNew> softReList = softRe.get();
			for (ContactInfoNew cin : softReList) {
				cin.setChecked(false);
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		PinYin.close();
	}

	/**
	 * 返回联系人的list
	 * 
	 * @return
	 */
	public LinkedList<ContactInfoNew> getContactList(Context context) {
		LinkedList<ContactInfoNew> contact;
		// An update value of 1 forces a reload even when the cache already holds contacts.
		int update = Configure.getUpdateContactPf(context);
		// The list has never been set: a load is started with fromLocationService false, and null
		// is returned right away.
		if (softRe == null) {

			Intent i = new Intent(context, GetLocallocalContacsService.class);
			i.putExtra("fromLocationService", false);
			context.startService(i);
			contact = null;
		} else {
			// A reload is started if the list was collected, is empty or is flagged for update,
			// but the current content is still returned, which may be null or the old list.
			if (softRe.get() == null || softRe.get().isEmpty() || update == 1) {
				Intent i = new Intent(context, GetLocallocalContacsService.class);
				i.putExtra("fromLocationService", false);
				context.startService(i);
			}
			contact = softRe.get();
		}
		return contact;
	}

	/**
	 * 获取公司的所有的联系人数据
	 * 
	 * @return
	 */
	public LinkedList<ContactInfoNew> getCompanyContacts(Context context) {

		LinkedList<ContactInfoNew> company = null;

		// When the full list is loaded, the company list is built from it. Contacts with tag 0 are
		// gathered into a new list, cached and returned; for example, tags 0, 1, 0 yield two
		// entries. These are the same contact objects, not copies.
		if (softRe != null) {
			LinkedList<ContactInfoNew> contactList = softRe.get();

			if (contactList != null && !contactList.isEmpty()) {
				company = new LinkedList<ContactInfoNew>();
				for (ContactInfoNew contactInfoNew : contactList) {
					if (contactInfoNew.getTag() == 0) {
						company.add(contactInfoNew);
					}
				}
				setCompanyContacts(company);
				return company;
			}

		}

		// Without a full list, the cached company list is returned, or a load with
		// fromLocationService true is started and null is returned.
		if (softReCompany == null || softReCompany.get() == null
				|| softReCompany.get().isEmpty()) {

			Intent i = new Intent(context,
					GetLocallocalContacsService.class);
			i.putExtra("fromLocationService", true);
			context.startService(i);
			return null;
		} else {
			return softReCompany.get();
		}

	}

	@Override
	public void onTerminate() {
		PinYin.close();
		// A handler exists only if initMessageCenter ran, which happens when the core count is 4
		// or less, so without one there is nothing to unregister.
		if(messageHandler!=null){
			MessageClient.getInstance().unregeditHandler(this, messageHandler);
		}
		super.onTerminate();

	}

	/**
	 * 释放内存空间
	 */
	public void releaseSoft() {
		// Both lists are emptied in place, not dropped. Anyone holding them sees them empty, and
		// getContactList then finds an empty list and starts a reload.
		if (softRe == null || softRe.get() == null || softRe.get().isEmpty()) {

		} else {
			softRe.get().clear();
		}

		if (softReCompany == null || softReCompany.get() == null
				|| softReCompany.get().isEmpty()) {

		} else {
			softReCompany.get().clear();
		}
	}

	/**
	 * @return softRe
	 */
	public SoftReference<LinkedList<ContactInfoNew>> getSoftRe() {
		return softRe;
	}

	public void setSoftRe(SoftReference<LinkedList<ContactInfoNew>> softRe) {
		this.softRe = softRe;
	}

	/**
	 * @return softReCompany
	 */
	public SoftReference<LinkedList<ContactInfoNew>> getSoftReCompany() {
		return softReCompany;
	}

	/**
	 * @param softReCompany
	 *            要设置的 softReCompany
	 */
	public void setSoftReCompany(
			SoftReference<LinkedList<ContactInfoNew>> softReCompany) {
		this.softReCompany = softReCompany;
	}

	/**
	 * @param contactList
	 *            要设置的 contactList
	 */
	public void setContactList(LinkedList<ContactInfoNew> contactList) {
		// The soft reference may be cleared by the garbage collector under memory pressure, after
		// which the getters treat the list as absent and request a reload.
		this.softRe = new SoftReference<LinkedList<ContactInfoNew>>(contactList);
	}

	/**
	 * @param contactsCompany
	 *            要设置的 contactsCompany
	 */
	public void setCompanyContacts(LinkedList<ContactInfoNew> contactsCompany) {
		this.softReCompany = new SoftReference<LinkedList<ContactInfoNew>>(
				contactsCompany);
	}

	public interface GPSinfo {
		public void getGpsInfo(MyGpsInfo gpsinfo);
	}

	/**
	 * 初始化消息中心服务
	 */
	private void initMessageCenter() {
		try {
			/* 初始化配置 */
			AppSystem apsInstance = AppSystem.getInstance();
			// AppSystem receives the application context before the handler is registered.
			apsInstance.setContext(getApplicationContext());
			messageHandler = new DefaultMessageHandler() {
				@Override
				public void handleMessage(MessagePacket msgPacket) {
					try {
						// If getMessages returns null, the for-each throws NullPointerException,
						// which the catch below prints and swallows.
						for (final JHMessage jhMessage : msgPacket.getMessages()) {
							
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			};
			/* 注册消息服务 */
			MessageClient.getInstance().regeditHandler(this, messageHandler);
		} catch (Exception e) {
			// Any setup failure is printed and swallowed, and onCreate then goes on to start push.
			e.printStackTrace();
		}

	}

}
