/*
 * Holds the settings for one security check as strings: a name, an IP address, an enable flag and
 * a port.
 */
package com.jh.c6.entity;

/**
 * 添加安检
 * 
 */
public class SecurityByOtherCompany {
	private String securityName;// 安检名字

	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}

	/**
	 * Fields and accessors are mixed in declaration order; the order has no effect on behaviour.
	 */
	private String securityIpAddress;// ip地址

	public String getSecurityEnable() {
		return securityEnable;
	}

	public void setSecurityEnable(String securityEnable) {
		this.securityEnable = securityEnable;
	}

	/**
	 * A string, not a boolean, so any text is accepted and no parsing happens here.
	 */
	private String securityEnable;// 是否启动

	public String getSecurityIpAddress() {
		return securityIpAddress;
	}

	public void setSecurityIpAddress(String securityIpAddress) {
		this.securityIpAddress = securityIpAddress;
	}

	/**
	 * Kept as text; nothing here checks that it holds a number or that it is in port range.
	 */
	private String securityPort;// 端口

	public String getSecurityPort() {
		return securityPort;
	}

	public void setSecurityPort(String securityPort) {
		this.securityPort = securityPort;
	}

}
