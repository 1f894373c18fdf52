package com.pelmedor.c6vpncomponentinterface.interfaces;

/**
 * VPN component contract. The port is passed as a String, not a number, and the login outcome goes
 * to the LoginDeal given to setLoginDeal.
 */
public interface IVPN {
	String IVPN = "IVPN";
	/**
	 * 初始化
	 * @return
	 */
	public boolean initSslVpn();
	/**
	 * 关闭vpn
	 */
	public void closeGarsadexAnth();
	/**
	 * 执行vpn登陆
	 */
	public void doVpnLogin();
	/**
	 * 提示信息
	 * @param message
	 */
	public void showToast(String message);
	/**
	 * 设置ip
	 * @param ipstr
	 */
	public void setIpAddress(String ipstr);
	/**
	 * 设置端口
	 * @param port
	 */
	public void setPort(String port);
	/**
	 * 设置用户名
	 * @param userName
	 */
	public void setUserName(String userName);
	/**
	 * 设置密码
	 * @param userPass
	 */
	public void setUserPass(String userPass);
	/**
	 * 设置回调
	 * @param pDoLogin
	 */
	public void setLoginDeal(LoginDeal pDoLogin);
}
