package com.jh.c6.sitemanage.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.setting.entity.UploadResut;
import com.jh.c6.sitemanage.adapter.SiteNoteSign;
import com.jh.c6.sitemanage.adapter.SiteParameter;
import com.jh.c6.sitemanage.adapter.SiteUploadTime;
import com.jh.c6.sitemanage.entity.MyCustomerName;
import com.jh.c6.sitemanage.entity.MySiteNote;
import com.jh.c6.sitemanage.entity.UpdateSiteReq;
import com.jh.c6.sitemanage.entity.WriteSiteNoteNew;

/**
 * Older site-collection calls. SiteService implements each one as a single JSON request to the
 * endpoint of the same name. UpdateJingWei here also takes a userId, which ISiteNew's version does
 * not.
 */
public interface ISite {

	/**
	 * 更新位置
	 * 
	 * @param userId
	 *            用户ID
	 * @param jingWei
	 *            经纬度[0]经度，[1]纬度
	 * @param workerAdraess
	 *            地址
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	MessagesInfo UpdateJingWei(String userId, double[] jingWei,
			String workerAdraess, String sign) throws POAException;

	/**
	 * 移动信息采集 信息发布
	 * 
	 * @param writeSiteNote
	 *            JSON
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	SiteNoteSign WriteSiteNote(WriteSiteNoteNew writeSiteNote)
			throws POAException;

	/**
	 * 上传附件文件
	 * 
	 * @param strSign
	 *            签名
	 * @param strFileName
	 *            文件信息
	 * @param slaveInfo
	 *            详情信息
	 * @return 返回结果集
	 * @exception POAException
	 *                异常
	 */
	UploadResut UploadAttachmentForSite(String strSign, String strFileName,
			String slaveInfo) throws POAException;

	/**
	 * Sends only the sign and reads the reply into MyCustomerName.
	 */
	MyCustomerName getMyCustomers(String sign) throws POAException;

	/**
	 * Sends only the sign. Keep the spelling getSiteUpTiem, because the method name is also the
	 * request path.
	 */
	SiteUploadTime getSiteUpTiem(String sign) throws POAException;

	/**
	 * 获取历史信息列表
	 * 
	 * @param siteParameter
	 *            JSON
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	MySiteNote getMoreOrNewSiteList(SiteParameter siteParameter)	throws POAException;

	/**
	 * 获取信息详情
	 * 
	 * @param sign
	 *            根据条件查询信息详情
	 * @return 消息基类
	 * @exception POAException
	 *                异常
	 */
	SiteNoteSign GetSiteNoteInfo(String sign, int getmyCustomer) throws POAException;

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
	MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq,
			String sign) throws POAException;

}
