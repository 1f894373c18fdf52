package com.jh.c6.contacts.webservices;

import com.jh.c6.appfactory.entity.ApplicationResult;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.entity.SystemMessage;
import com.jh.c6.common.entity.UnReadCountNew;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.contacts.entity.AnswerSmsInfos;
import com.jh.c6.contacts.entity.ContactMainInfo;
import com.jh.c6.contacts.entity.HasSmsSession;
import com.jh.c6.contacts.entity.ReturnId;
import com.jh.c6.contacts.entity.ReturnIds;
import com.jh.c6.contacts.entity.SmsSendInfo;
import com.jh.c6.contacts.entity.SmsSendInfoNew;
import com.jh.c6.contacts.entity.SmssessionInfo;
import com.jh.c6.portal.entity.PortraitPath;

import java.util.List;

/**
 * Contacts, groups, SMS, session and application calls; every method reports failure by throwing
 * POAException. The group methods also take maxGroupId, the largest id in the local group table.
 */
public interface IContact {

	/**
	 * 获取通讯录列表
	 * @param param	json参数
	 * <br>请求字段：pageSize-请求数据量 clientSign-请求参数
	 * org-机构名 dept-部门名 name-名字 jobs-岗位 phones-电话条件 lattice-电话条件查询是否模糊请求字段相同
	 * <br>返回：String-联系人的json字符串
	 * */
	 String getContactsNew(String param, int org, int dept, int name, int jobs, int phones, int lattice) 
    		throws POAException;
	
	/**
	 * 获取通讯录列表:即时版
	 * @param param	json参数
	 * <br>请求字段:pageSize-请求数据量 clientSign-请求参数
	 * org-机构名 dept-部门名 name-名字 jobs-岗位 phones-电话条件 lattice-电话条件查询是否模糊请求字段相同
	 * tableTime-基础通用表的最后更新时间
	 * <br>返回：String-联系人的json字符串
	 * */
	 String getContactsNewEst(String param, int org, int dept, int name, int jobs, int phones
			, int lattice, int tableTime) throws POAException;
	
	/**
	 * 新增联系人(新的)
	 * @param contactMainInfo  联系人信息
	 * @param clientSign 客户签名
	 * <br>返回：新联系人的id
	 * */
	public ReturnId createContact(ContactMainInfo contactMainInfo, String clientSign) throws POAException;

	/**
	 * Deletes the contacts named in the contacts string for the given client signature and returns
	 * a MessagesInfo with the outcome.
	 */
	MessagesInfo deleteContact(String contacts, String clientSign) throws POAException;
	
	/**
	 * 修改人员信息(新的)
	 * @param contactMainInfo 联系人信息
	 * @param clientSign 客户签名
	 * <br>返回：修改是否成功
	 * */
	 MessagesInfo editContact(ContactMainInfo contactMainInfo, String clientSign) throws POAException;
	
	/**
	 * 获取系统消息
	 * @param modifyTime 修改时间
	 * @param fromCustomeID 系统消息客户ID
	 * @param queryCondition 查询条件
	 * @param pageSize 分页参数
	 * @param pageNo 分页参数
	 * <br>返回：系统消息
	 * */
	 SystemMessage getSystemMessage(String modifyTime,String fromCustomeID,String queryCondition,String pageSize,String pageNo)
			throws POAException;
	
	/**
	 * 创建分组
	 * @param maxGroupId 本地分组表最大id值
	 * @param groupName goupName [] 分组名集合
	 * <br>返回：创建分组是否成功
	 * */
	public ReturnIds createGroups(String maxGroupId,List<String> groupName) throws POAException;
	
	/**
	 * 修改分组名
	 * @param maxGroupId 本地分组表最大id值
	 * @param groupId 分组id
	 * @param groupName 分组名
	 * <br>返回：分组名是否修改成功
	 * */
	 MessagesInfo editGroupName(String maxGroupId, String groupId, String groupName) throws POAException;
	
	/**
	 * 添加组成员
	 * @param maxGroupId 本地分组表最大id值
	 * @param groupId 分组id
	 * @param groupMemberIds 联系人id集合
	 * <br>返回：添加成员是否成功
	 * */
	 MessagesInfo addGroupMembers(String maxGroupId, List<String> groupMemberIds, String groupId) throws POAException;
	
	/**
	 * 删除组成员
	 * @param maxGroupId 本地分组表最大id值
	 * @param groupId 分组id
	 * @param groupMemberIds 联系人id集合
	 * <br>返回：删除成员是否成功
	 * */
	 MessagesInfo deleteGroupMembers(String maxGroupId, List<String> groupMemberIds, String groupId) throws POAException;
	
	/**
	 * 删除分组
	 * @param maxGroupId 本地分组表最大id值
	 * @param groupId 分组id
	 * */
	 MessagesInfo deleteGroup(String maxGroupId, String groupId) throws POAException;
	
	/**
	 * 上传头像
	 * @param imageInfo  imageInfo
	 * @param clientSign clientSign
	 * */
	 PortraitPath uploadImage(byte[] imageInfo,String clientSign) throws POAException;
	
	
	
	/**
	 * 获取短信会话列表信息
	 * @param pageIndex
	 * @param modifyTime
	 * @throws POAException
	 */
	 UnReadCountNew getUnreadNew(String  pageIndex,   String modifyTime,
			String identify, String clientSign) throws POAException;
	
	/**
	 * 发送短信
	 * @param sign
	 * @param info
	 * @throws POAException
	 */
	 MessagesInfo sendSMS(String sign, SmsSendInfo info)throws POAException;
	
	
	/**
	 * 发送短信，该方法用于返回是否能回复指定用户
	 * @param sign
	 * @param info
	 * @throws POAException
	 */
	 AnswerSmsInfos sendSMSNew(String sign, SmsSendInfoNew info)throws POAException;
	
	
	/**
	 * 获取回复推送消息
	 * @param uid
	 * 		请求数据字段	-> 发送短信时，返回的UID
	 * @param pageIndex
	 * 		请求数据字段	-> 上一请求出的索引(用于分页查询)初始传0
	 * @return
	 * 		回复推送消息
	 * @throws POAException
	 */
	AnswerSmsInfos getAnswerSms(String uid, String pageIndex, int length, boolean noDoTask)
			throws POAException;
	
	
	/**
	 * 验证登录
	 * 
	 * @param userSign 客户签名
	 * @param password 加密的密码(可为空,预留密码登录)
	 * 
	 * @return HasSmsSession sessionID 密钥
	 */
	HasSmsSession getSessionID(String userSign,
			String password) throws POAException;
	
	
	/**
	 * 获取组件的session信息
	 */
	SmssessionInfo getSessionInfo(String clientSign, String webaddr,
			String qrCodeInfo) throws POAException;

	/**
	 * 获取应用列表
	 * 
	 */
	ApplicationResult GetApplications(String clientSign, int pageSize)
			throws POAException ;
	
	
	
}
