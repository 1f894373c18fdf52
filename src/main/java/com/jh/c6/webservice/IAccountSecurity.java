/*
 * Declares the account-security operations: starting and cancelling a security binding, listing
 * login equipment, and confirming a verification code that returns a login result; each call takes
 * a session id and may throw POAException.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.LoginEquipments;
import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.SecurityBindReq;
import com.jh.c6.exception.POAException;

public interface IAccountSecurity {
	public MessagesInfo StartSecurityBind(String sessionId,SecurityBindReq req)throws POAException;
	
	public MessagesInfo CancleSecurityBind(String sessionId)throws POAException;
	
	public LoginEquipments GetLoginEquipments(String sessionId)throws POAException;
	
	public LoginResultNew ConfirmVerificationCode(String sessionId,String verificationCode,String account,String deviceId)throws POAException;

}
