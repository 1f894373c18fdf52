/*
 * Two no-argument callbacks; a caller invokes one to report the outcome of a login.
 */
package com.pelmedor.c6vpncomponentinterface.interfaces;

public interface LoginDeal {
	/**
	 * 登陆成功处理
	 */
	public void sucess();
	/**
	 * 登陆失败处理
	 */
	public void failed();
}
