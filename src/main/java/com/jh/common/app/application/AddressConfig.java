package com.jh.common.app.application;

import android.text.TextUtils;

import com.jh.c6.common.util.Configure;

/**
 * 服务地址配置，地址保存在assets/address.xml中，元素名即地址名（如APPAddress、MessageAddress）
 */
public class AddressConfig {

	/** assets下保存服务地址的配置文件 **/
	private static final String ADDRESS_FILE = "address.xml";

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
		return AppSystem.getInstance().readXMLFromAssets(ADDRESS_FILE, key);
	}

	/**
	 * 框架服务的地址（以"/"结尾）：address.xml中配置的地址，未配置时为应用设置的服务器地址
	 * （Configure中的服务地址）所在站点的根
	 */
	private String getServiceAddress(String key) {
		String address = getAddress(key);
		if (TextUtils.isEmpty(address)) {
			String server = Configure.getIPADDRESS();
			if (TextUtils.isEmpty(server)) {
				return "";
			}
			int host = server.indexOf("://");
			int path = server.indexOf('/', host < 0 ? 0 : host + 3);
			address = path < 0 ? server : server.substring(0, path);
		}
		return address.endsWith("/") ? address : address + "/";
	}

	/**
	 * 应用商店服务地址
	 */
	public String getAPPAddress() {
		return getServiceAddress("APPAddress");
	}

	/**
	 * 用户中心服务地址
	 */
	public String getCBCAddress() {
		return getServiceAddress("CBCAddress");
	}

	/**
	 * 行为记录服务地址
	 */
	public String getBRCAddress() {
		return getServiceAddress("BRCAddress");
	}

	/**
	 * 文件服务器地址
	 */
	public String getFileServerAddress() {
		return getServiceAddress("FileServerAddress");
	}

	/**
	 * 消息中心地址
	 */
	public String getMessageAddress() {
		return getAddress("MessageAddress");
	}
}
