package com.jh.c6.common.util;

import java.util.HashMap;

/**
 * 一个接口的配置: 接口名称, 以及实现名称(如"default")到实现(Impl)的表
 */
public class Impler {
	String interfaceName;
	HashMap<String, Impl> implers;

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public HashMap<String, Impl> getImplers() {
		return implers;
	}

	public void setImplers(HashMap<String, Impl> implers) {
		this.implers = implers;
	}
}
