package com.jh.c6.webservice;

import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.MyCustomerName;
import com.jh.c6.entity.MySiteNote;
import com.jh.c6.entity.MyWorkmates;
import com.jh.c6.entity.SiteNoteSign;
import com.jh.c6.entity.SiteParameter;
import com.jh.c6.entity.SiteUploadTime;
import com.jh.c6.entity.UpdateSiteReq;
import com.jh.c6.entity.UploadResut;
import com.jh.c6.entity.WriteSiteNote;
import com.jh.c6.entity.WriteSiteNoteNew;
import com.jh.c6.exception.POAException;

public interface ISite {
/**
 * 更新经纬度
 * @param sessionId
 * @param location
 * @param referenceId 要添加的对象Id(例：任务列表、客户列表、百姓列表)
 * @param userId
 * @return
 * @throws POAException
 */
	public MessagesInfo UpdateJingWei(String sessionId,double[] location,String referenceId,String userId)throws POAException;
	/**
	 * Same name and argument order as ISiteNew.UpdateJingWeiNew: the request object comes before
	 * sessionId.
	 */
	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq,String sessionId)throws POAException;
	/**
	 * @param siteParameter
	 * @return
	 * @throws POAException
	 */
	public MySiteNote getMoreOrNewSiteList(SiteParameter siteParameter)throws POAException;
	
	/**
	 * Keyed by userId alone, with no sessionId.
	 */
	public SiteUploadTime getSiteUpTiem(String userId)throws POAException;
	/**
	 * 获取活动可签到客户
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public MyCustomerName getMyCustomers(String sessionId)throws POAException;
	
	/**
	 * Overloaded with the next method, so a bare null argument is ambiguous and will not compile
	 * without a cast.
	 */
	public SiteNoteSign WriteSiteNote(WriteSiteNoteNew writeSiteNote)throws POAException;
	public SiteNoteSign WriteSiteNote(WriteSiteNote writeSiteNote)throws POAException;
	
	/**
	 * Takes a file path String and an id, not the file bytes that the diary UploadAttachment
	 * takes.
	 */
	public UploadResut UploadAttachmentForSite(String sessionId,String FilePath,String id)throws POAException;
	/**
	 * 签到列表
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public SiteNoteSign GetSiteNoteInfo(String sessionId,int objectId)throws POAException;
	/**取签到信息
	 * 获取同事，即任务列表
	 * @param latitude
	 * @param longitude
	 * @param address
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public MyWorkmates getSiteWorkermate(String sessionId,double latitude,double logitude,String address,int currentPage,int pageSize)throws POAException;
}
