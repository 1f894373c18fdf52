/*
 * Declares location check-in operations: updating coordinates, listing managed, current and own
 * check-in notes, writing a note, and looking up task types and workmates near a latitude and
 * longitude. Each method may throw POAException. Most methods take a session id, but the two
 * current-notes lookups and WriteSiteNoteNew do not.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.CurSiteNotes;
import com.jh.c6.entity.ManageSiteNotesNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.MyWorkmatesNew;
import com.jh.c6.entity.OwnSiteNotesNew;
import com.jh.c6.entity.SisteNoteWriteInfo;
import com.jh.c6.entity.TaskTypes;
import com.jh.c6.entity.UpdateSiteReq;
import com.jh.c6.exception.POAException;

public interface ISiteNew {
	/**
	 * 更新经纬度
	 * @param info
	 * @param sessionId
	 * @param siteRelationId 要添加的对象Id(例：任务列表、客户列表、百姓列表)
	 * @return 
	 * @throws POAException
	 */
	public MessagesInfo UpdateJingWei(double[] info,String sessionId,String siteRelationId)throws POAException;
	
	/**
	 * Takes the coordinates inside an UpdateSiteReq rather than as the raw double array that
	 * UpdateJingWei uses.
	 */
	public MessagesInfo UpdateJingWeiNew(UpdateSiteReq updateSiteReq,String sessionId)throws POAException;
	/**
	 * 签到列表
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public ManageSiteNotesNew getManageSiteNoteListNew(String currentDate,String sessionId,String CurrentPage,String selectedDate,String userId,String startDateString,String enDateString,String pageSize,String searchKey,String orgId)throws POAException;
	/**
	 * Pages with an int currentPage, whereas the managed and own note lists pass CurrentPage as a
	 * string.
	 */
	public CurSiteNotes getCurSiteNotes(String otUserCode,int currentPage,String izFind,String userId)throws POAException;
	/**
	 * Takes the same parameter types as getCurSiteNotes, with izAll in place of izFind.
	 */
	public CurSiteNotes getCurSiteNotesByCity(String otUserCode, int currentPage,String izAll, String userId) throws POAException;
	
	public OwnSiteNotesNew getOwnSiteNoteListNew(String currentDate,String sessionId,String CurrentPage,String selectedDate)throws POAException;
	
	public OwnSiteNotesNew WriteSiteNoteNew(String Content,SisteNoteWriteInfo writeinfo)throws POAException;
	
	public TaskTypes getTaskTypeList(String sessionId,double latitude,double logitude)throws POAException;
	/**取签到信息
	 * 获取同事，即任务列表
	 * @param latitude
	 * @param longitude
	 * @param address
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public MyWorkmatesNew getSiteWorkermateNew(String sessionId,double latitude,double logitude,String address,int currentPage,String pageSize)throws POAException;

}
