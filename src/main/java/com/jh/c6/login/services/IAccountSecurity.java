package com.jh.c6.login.services;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.login.entity.LoginEquipments;
import com.jh.c6.login.entity.LoginResultNew;
import com.jh.c6.login.entity.SecurityBindReq;

public interface IAccountSecurity {

	/**
	 * 获取可绑定的客户端
	 * 
	 * @param sign
	 *            用户编号
	 * @return 用户登录的客户端列表
	 * @throws POAException
	 */
	public LoginEquipments GetLoginEquipments(String sign) throws POAException;
	
	/**
	 * 确认客户端的验证码
	 * @param sign
	 *            用户编号
	 * @param widthPixels
	 *            像素宽度
	 * @param verificationCode
	 *            用户输入验证码
	 * @throws POAException
	 */
	public LoginResultNew ConfirmVerificationCode(String sign,
			String widthPixels, String verificationCode,String phoneDeviceId) throws POAException;
	
	/**
	 * 发起安全登录验证绑定请求
	 * @param sign //用户编号
	 * @param bindReq
	 *            认证信息
	 * @throws POAException
	 */
	public MessagesInfo StartSecurityBind(String sign,
			SecurityBindReq bindReq) throws POAException; 
	
	/**
	 * 取消安全登录绑定
	 * @param sign //用户编号
	 * @throws POAException
	 */
	public MessagesInfo CancleSecurityBind(String sign) throws POAException; 
}
