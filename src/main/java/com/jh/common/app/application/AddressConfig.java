package com.jh.common.app.application;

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
	 * 消息中心地址
	 */
	public String getMessageAddress() {
		return getAddress("MessageAddress");
	}
}
