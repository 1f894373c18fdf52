package com.jh.c6.webservice;

import com.jh.c6.entity.AnswerSmsInfos;
import com.jh.c6.entity.ApplicationResult;
import com.jh.c6.entity.ContactMainInfo;
import com.jh.c6.entity.HasSmsSession;
import com.jh.c6.entity.LoginReq;
import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.PortraitPath;
import com.jh.c6.entity.ReturnId;
import com.jh.c6.entity.ReturnIds;
import com.jh.c6.entity.SmsSendInfo;
import com.jh.c6.entity.SmsSendInfoNew;
import com.jh.c6.entity.SmssessionInfo;
import com.jh.c6.entity.SystemMessage;
import com.jh.c6.entity.UnReadCount;
import com.jh.c6.entity.UnReadCountNew;
import com.jh.c6.entity.VersionInfo;
import com.jh.c6.exception.POAException;

import java.util.List;

/**
 * Most calls take sessionId first, but several take userId or an entity instead, so check each
 * signature before calling.
 */
public interface IContact {
	public VersionInfo autoUpdate( )throws POAException;

	/**
	 * account and password are two Strings ahead of the LoginReq, and a swapped pair still
	 * compiles.
	 */
	public LoginResultNew LoginNew(String account,String password,LoginReq req)throws POAException;

	/**
	 * 新修改密码
	 * @param sessionId
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws POAException
	 */
	public MessagesInfo changePassword(String sessionId,String oldPassword,String newPassword)throws POAException;
	/**
	 * 退出登录
	 * @param sessionId
	 * @throws POAException
	 */
	public MessagesInfo ExitLogin(String sessionId)throws POAException;
	
	/**
	 * 获取未读数量
	 * @param sessionId
	 * @param type 0-被访、未读系统消息、未读短信都下载,1-只下载被访信息
	 * @param userId
	 * @return
	 * @throws POAException
	 */
	public UnReadCount getUnread(String sessionId,String type,String userId)throws POAException;
	/**
	 * Extends getUnread with lastSystemMessageId, the parameter that getSystemMessage documents as
	 * the last system message Id.
	 */
	public UnReadCountNew getUnreadNew(String sessionId,String type,String userId,String lastSystemMessageId)throws POAException;
	/**
	 * 系统消息
	 * @param sessionId
	 * @param lastSystemMessageId最后一条系统消息的Id(01代表首次获取系统消息)
	 * @param operateSystem 0-IOS,1-Android
	 * @return 系统消息
	 * @throws POAException
	 */
	public SystemMessage getSystemMessage(String sessionId,String lastSystemMessageId,String operateSystem,String currentPage)throws POAException;

	/**
	 * No sessionId here; contactInfo and operate carry everything the call receives.
	 */
	public ReturnId createContact(ContactMainInfo contactInfo,String operate)throws POAException;
	public MessagesInfo editContact(ContactMainInfo contactInfo,String operate)throws POAException;
	public ReturnIds createGroups(String sessionId,List<String> groupNames)throws POAException;
	public MessagesInfo editGroupName(String sessionId,String groupId,String newGroupName)throws POAException;
	public MessagesInfo addGroupMembers(String sessionId,List<String> ids,String groupId)throws POAException;
	public MessagesInfo deleteGroupMembers(String sessionId,List<String> ids,String groupId)throws POAException;
	/**
	 * Takes userId, not sessionId, as its first argument, unlike the group calls around it.
	 */
	public MessagesInfo deleteContact(String userId,String contactId)throws POAException;
	public MessagesInfo deleteGroup(String sessionId,String groupId)throws POAException;

	/**
	 * 获取短信会话列表
	 * @param userId
	 * @param sessionId
	 * @param page 第几页
	 * @param unreadOnly 是否只获取未读数量
	 * @return 会话列表信息
	 * @throws POAException
	 */
	public AnswerSmsInfos getAnswerSms(String userId,String sessionId, int page,boolean unreadOnly)throws POAException;
	/**
	 * 获取会话详情
	 * @param sessionId
	 * @param myUid
	 * @param targetId 要查看会话的对象Id
	 * @return 短信详细信息
	 * @throws POAException
	 */
	public SmssessionInfo getSessionInfo(String sessionId,String myUid,String targetId)throws POAException;
	/**
	 * 发短信
	 * @param sessionId
	 * @param sendInfo 发送信息实体类SmsSendInfo对象
	 * @return
	 * @throws POAException
	 */
	public MessagesInfo sendSMS(String sessionId,SmsSendInfo sendInfo)throws POAException;
	/**
	 * Unlike sendSMS, this returns AnswerSmsInfos, the type getAnswerSms returns, instead of
	 * MessagesInfo.
	 */
	public AnswerSmsInfos sendSMSNew(String sessionId,SmsSendInfoNew sendInfo)throws POAException;
	/**
	 * 上传头像
	 * @param fileContent
	 * @param operate
	 * @return 
	 * @throws POAException
	 */
	public PortraitPath uploadImage(byte[] fileContent,String operate)throws POAException;
	/**
	 * userId comes before sessionId; both are Strings, so a swapped call compiles.
	 */
	public HasSmsSession getSessionID(String userId,String sessionId)throws POAException;
	/**
	 * Returns a raw String, not an entity like its neighbours; the six ints after sessionId are
	 * positional, so a swap compiles.
	 */
	public String getContactsNew(String sessionId,int currentPage,int reqType,int contactType,int Shield,int sortType,int orderType)throws POAException;	
	/**
	 * Same as getContactsNew, plus currentVersion as a trailing int.
	 */
	public String getContactsNewEst(String sessionId,int currentPage,int reqType,int contactType,int Shield,int sortType,int orderType,int currentVersion)throws POAException;
	/**
	 * 申请加入联系人、群组
	 * @param sessionId
	 * @param applicationStatus
	 * @return 通讯录申请信息(包含联系人列表和群组)
	 * @throws POAException
	 */
	public ApplicationResult GetApplications(String sessionId,int applicationStatus)throws POAException;
	
}
