/*
 * Holds an external security setting as four strings: name, enable value, IP address and port.
 * Nothing here parses the port or interprets the enable value, so numeric or boolean checks fall
 * to callers; LoginResultNew exposes one as securityOther.
 */
package com.jh.c6.login.entity;

public class SecurityByOtherCompany {
  	// 名称
   	private String securityName;
  	
  	// 是否启用 
   	private String securityEnable;

   	// IP地址   	
  	private String securityIpAddress;
  	
  	// 端口
  	private String securityPort;
  	
	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}

	public String getSecurityEnable() {
		return securityEnable;
	}

	public void setSecurityEnable(String securityEnable) {
		this.securityEnable = securityEnable;
	}
	
	
	public String getSecurityIpAddress() {
		return securityIpAddress;
	}
	
	public void setSecurityIpAddress(String securityIpAddress) {
		this.securityIpAddress = securityIpAddress;
	}
	
	public String getSecurityPort() {
		return securityPort;
	}
	
	public void setSecurityPort(String securityPort) {
		this.securityPort = securityPort;
	}
	
  	
}
