package com.jh.c6.sitemanage.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.sitemanage.adapter.SisteNoteWriteInfo;
import com.jh.c6.sitemanage.entity.CurSiteNotes;
import com.jh.c6.sitemanage.entity.ManageSiteNotesNew;
import com.jh.c6.sitemanage.entity.MyWorkmatesNew;
import com.jh.c6.sitemanage.entity.OwnSiteNotesNew;
import com.jh.c6.sitemanage.entity.UpdateSiteReq;
import com.jh.c6.task.entity.TaskTypes;

/**
 * 信息采集的新接口
 *<br>类型：ISiteNew
 */
public interface ISiteNew {

	/**
	 * 更新位置
	 * 
	 * @param jingWei
	 *            经纬度[0]经度，[1]纬度
	 * @param workerAdraess
	 *            地址
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	MessagesInfo UpdateJingWei(double[] jingWei,
			String workerAdraess, String sign) throws POAException;

	/**
	 * 更新位置
	 * 
	 * @param updateSiteReq
	 *            位置信息
	 * @param sign
	 *            签名
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq, String sign)
			throws POAException;

	/**
	 * 移动信息采集 信息发布
	 * 
	 * @param writeSiteNote
	 *            JSON
	 * @return OwnSiteNotesNew
	 * @exception POAException
	 *                异常
	 */
	OwnSiteNotesNew WriteSiteNoteNew(String sign, SisteNoteWriteInfo writeSiteNote)
			throws POAException;
	
	/**
	 * 获取单个用户个人信息
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集  
	 * @see CurSiteNotes
	 * @exception POAException
	 *                异常
	 */
	CurSiteNotes getCurSiteNotes(String sign, int count,String getType,String siteNoteTime)	throws POAException;
	
	/**
	 * 根据城市获取我的信息采集
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集  
	 * @see CurSiteNotes
	 * @exception POAException
	 *                异常
	 */
	CurSiteNotes getCurSiteNotesByCity(String sign, int count,String cityName,String siteNoteTime)	throws POAException;
	
	/**
	 * 获取自己发布的信息列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集  
	 * @see OwnSiteNotesNew
	 * @exception POAException
	 *                异常
	 */
	OwnSiteNotesNew getOwnSiteNoteListNew(String sign, String count,String getType,String siteNoteTime)	throws POAException;
	
	
	/**
	 * 获取管理员可以管理的信息列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集 
	 * @see ManageSiteNotesNew
	 * @exception POAException
	 *                异常
	 */
	ManageSiteNotesNew getManageSiteNoteListNew(String sign, String count,	String getType, String siteNoteTime, String deptId, 
			String userName, String taskTypeId, String content, String timeLeft,String timeRight) throws POAException;
	
	/**
	 * 获取现场采集的信息同事列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集  
	 * @see MyWorkmatesNew
	 * @exception POAException
	 *                异常
	 */
	MyWorkmatesNew getSiteWorkermateNew(String sign,double longitude ,double latitude, String lastSubTime, int number,String getType) 
			throws POAException;
	
	/**
	 * 获取发布信息采集的任务类型列表
	 * 
	 * @param sign
	 *            根据条件查询信息列表
	 * @return 返回结果集
	 * @see TaskTypes
	 * @exception POAException
	 *                异常
	 */
	TaskTypes getTaskTypeList(String sign,double longitude ,double latitude) 
			throws POAException;

}
