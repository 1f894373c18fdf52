package com.jh.common.app.application;

import android.content.Context;
import android.text.TextUtils;

/**
 * 服务地址配置，地址保存在assets/address.xml中，元素名即地址名（如APPAddress、MessageAddress）；
 * 设置（偏好"address"中同名的值）优先于address.xml
 */
public class AddressConfig {

	/** assets下保存服务地址的配置文件 **/
	private static final String ADDRESS_FILE = "address.xml";

	/** 保存服务地址设置的偏好 **/
	private static final String ADDRESS_SETTING = "address";

	private static AddressConfig instance = new AddressConfig();

	private AddressConfig() {
	}

	public static AddressConfig getInstance() {
		return instance;
	}

	/**
	 * 按名称取服务地址
	 * 
	 * @param key
	 *            地址名
	 * @return 地址，未配置时返回""
	 */
	public String getAddress(String key) {
		Context context = AppSystem.getInstance().getContext();
		if (context != null) {
			String address = context.getSharedPreferences(ADDRESS_SETTING,
					Context.MODE_PRIVATE).getString(key, null);
			if (!TextUtils.isEmpty(address)) {
				return address;
			}
		}
		return AppSystem.getInstance().readXMLFromAssets(ADDRESS_FILE, key);
	}

	/**
	 * 应用商店地址（以"/"结尾）
	 */
	public String getAPPAddress() {
		return getAddress("APPAddress");
	}

	/**
	 * 用户中心地址（以"/"结尾）
	 */
	public String getCBCAddress() {
		return getAddress("CBCAddress");
	}

	/**
	 * 用户行为记录地址（以"/"结尾）
	 */
	public String getBRCAddress() {
		return getAddress("BRCAddress");
	}

	/**
	 * 消息中心地址
	 */
	public String getMessageAddress() {
		return getAddress("MessageAddress");
	}
}
