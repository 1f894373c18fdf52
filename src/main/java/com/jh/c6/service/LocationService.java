/*
 * Application subclass holding app-wide state: system and user preferences, a map engine manager,
 * a message-center handler, and soft-referenced caches of local and company contacts. onCreate
 * sets these up in order and publishes this instance through getInstance. getContactList and
 * getCompanyContacts return the cached lists when present. When a list is missing they start
 * GetLocallocalContacsService, with the extra telling which list asked, and return null or the
 * current cache. Because the caches are soft references, the garbage collector may clear them
 * under memory pressure, and the getters then fall back to starting the service.
 */
package com.jh.c6.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.jh.advertisement.application.AdvertisementApplication;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.MyGpsInfo;
import com.jh.c6.util.Configure;
import com.jh.c6.util.PinYin;
import com.jh.c6.util.Preferences;
import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class LocationService extends AdvertisementApplication {
	public static SharedPreferences sPreference;// 系统设置的SharedPreferences
	public static SharedPreferences uPreference;// 用户相关的SharedPreferences
	/**
	 * Cleared by MyGeneralListener when the map permission check reports error 300.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	private Context context = this;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";//老版本的百度地图的key
	/**
	 * Assigned in onCreate, so getInstance returns null before the application is created.
	 */
	private static LocationService mInstance = null;
	private SoftReference<LinkedList<ContactInfoNew>> softRe;
	private SoftReference<LinkedList<ContactInfoNew>> softReCompany;
	public static String CreenPackageName="";
	private DefaultMessageHandler messageHandler;

	public interface GPSinfo {
		void getGpsInfo(MyGpsInfo gps);

	}

	/**
	 * 初始化公共参数
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		sPreference = Preferences.getSystemInstance(context);
		uPreference = Preferences.getUserInstance(context);
		CustomException.getInstance();
		Configure.init(LocationService.this);
		// Set before initEngineManager, so the permission callback in MyGeneralListener can reach
		// this instance through getInstance.
		mInstance = this;
		initEngineManager(this);
		
		setNoShowAdvertsieClassName("LoadingActivity");
		initMessageCenter();
	}

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {

		}
	}

	public static LocationService getInstance() {
		return mInstance;
	}

	private static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误
				LocationService.getInstance().m_bKeyRight = false;
			}
		}
	}

	public static void unselectAll(Context context) {
		// Assumes the application context is a LocationService; any other Application type throws
		// ClassCastException here.
		LocationService app = (LocationService) context
				.getApplicationContext();
		SoftReference<LinkedList<ContactInfoNew>> soft = app.softRe;
		// Does nothing when the cache was never set or has been collected.
		if (soft != null && soft.get() != null) {
			LinkedList<ContactInfoNew> mcontacts = soft.get();
			for (ContactInfoNew cin : mcontacts) {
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
	 * 获取通讯录方法，可以直接在Activity调用 统一调用本地通讯录
	 * 
	 * @param context
	 */
	public LinkedList<ContactInfoNew> getContactList(Context context) {
		LinkedList<ContactInfoNew> list = null;
		// An update flag of 1 forces a reload even when contacts are cached.
		int update = Configure.getUpdateContactPf(context);
		if (softRe == null) {
			// First call, before any cache exists: the load is started and null is returned.
			Intent i = new Intent(context, GetLocallocalContacsService.class);
			i.putExtra("fromLocationService", false);
			context.startService(i);

		} else {
			// A load is started when the cache is collected, empty or flagged for update, but the
			// current contents are still returned. Example: update 1 with 10 cached contacts
			// starts the service and returns those 10.
			if (softRe.get() == null || softRe.get().isEmpty() || update == 1) {
				Intent i = new Intent(context, GetLocallocalContacsService.class);
				i.putExtra("fromLocationService", false);
				context.startService(i);

			} 
				list = softRe.get();
			
		}
		return list;

	}

	/**
	 * 获取企业通讯录 逻辑：如果联系人集合不为空则循环拿出来组装企业集合，否则取已保存的企业集合，都没有则启动服务加载
	 * 
	 * @param context
	 */
	public LinkedList<ContactInfoNew> getCompanyContacts(Context context) {
		LinkedList<ContactInfoNew> list = null;
		if (softRe != null) {
			LinkedList<ContactInfoNew> contacts = softRe.get();
			if (contacts != null && !contacts.isEmpty()) {
				list = new LinkedList<ContactInfoNew>();
				for (ContactInfoNew cInfo : contacts) {
					// Only entries with tag 0 are copied into the company list.
					if (cInfo.getTag() == 0) {
						list.add(cInfo);
					}

				}
				// Caching the derived list lets later calls return it even after softRe has been
				// collected.
				setCompanyContacts(list);// 将值放入对象，以便再次取值方便
				return list;
			}
		}
		// Reached only when the local contacts are unavailable: the saved company list is returned
		// if present, otherwise a company load is started and null is returned.
		if (softReCompany == null || softReCompany.get()==null || softReCompany.get().isEmpty()) {
			Intent i = new Intent(context, GetLocallocalContacsService.class);
			i.putExtra("fromLocationService", true);
			context.startService(i);
		} else{
			list= softReCompany.get();
		}

		return list;

	}

	@Override
	public void onTerminate() {
		PinYin.close();
		if (messageHandler != null)
			MessageClient.getInstance().unregeditHandler(this, messageHandler);
		super.onTerminate();
	}

	/**
	 * 释放软引用对象
	 */
	public void releaseSoft() {
		if (softRe == null || softRe.get() == null || softRe.get().isEmpty())
			;
		else {
			// clear() empties the shared list object itself, so any caller still holding the list
			// sees it empty.
			softRe.get().clear();

		}

		if (softReCompany == null || softReCompany.get() == null
				|| softReCompany.get().isEmpty())
			;
		else {
			softReCompany.get().clear();
		}

	}

	public SoftReference<LinkedList<ContactInfoNew>> getSoftRe() {
		return softRe;
	}

	public void setSoftRe(SoftReference<LinkedList<ContactInfoNew>> softRe) {
		this.softRe = softRe;
	}

	public SoftReference<LinkedList<ContactInfoNew>> getSoftReCompany() {
		return softReCompany;
	}

	public void setSoftReCompany(
			SoftReference<LinkedList<ContactInfoNew>> softReCompany) {
		this.softReCompany = softReCompany;
	}

	public void setContactList(LinkedList<ContactInfoNew> localContacts) {
		// Wraps the caller's list without copying it, so later changes to that list show up in the
		// cache.
		softRe = new SoftReference<LinkedList<ContactInfoNew>>(localContacts);

	}

	public void setCompanyContacts(LinkedList<ContactInfoNew> contactsCompany) {
		softReCompany = new SoftReference<LinkedList<ContactInfoNew>>(
				contactsCompany);

	}
	
	

	private void initMessageCenter(){
			try {
				 AppSystem.getInstance().setContext(getApplicationContext());
				  messageHandler  = new DefaultMessageHandler(){
				@Override
				public void handleMessage(MessagePacket msg) {
					try {
						for(JHMessage jhm: msg.getMessages()){
						}
						
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			};
			// If setup throws before this point, messageHandler may stay null, which is why
			// onTerminate checks it before unregistering.
			MessageClient.getInstance().regeditHandler(this, messageHandler);
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
}
