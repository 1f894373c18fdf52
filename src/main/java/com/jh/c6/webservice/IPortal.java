package com.jh.c6.webservice;

import com.jh.c6.entity.ModuleLists;
import com.jh.c6.entity.NewDetail;
import com.jh.c6.entity.PicNews;
import com.jh.c6.entity.PortalEst;
import com.jh.c6.entity.TextNews;
import com.jh.c6.exception.POAException;

/**
 * Every call takes sessionId first. All but getPortalNew also take userId, which the comments
 * below leave out of their parameter lists. currentPage is an int while dateType is a String.
 */
public interface IPortal {
	
	/**
	 * 电子门户首页模块
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	ModuleLists getPortModuleList(String sessionId,String userId)throws POAException;
	
	/**
	 * 电子门户首页文字新闻
	 * @param sessionId
	 * @param category
	 * @param currentPage
	 * @param dateType
	 * @return
	 * @throws POAException
	 */
	TextNews getTextNewsListEst(String sessionId,String userId, String category, int currentPage, String dateType)throws POAException;
	
	/**
	 * 电子门户首页图文新闻
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	PicNews getPicNewsListEst(String sessionId,String userId)throws POAException;

	/**
	 * 电子门户 新改版
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	PortalEst getPortalNew(String sessionId)throws POAException;

	/**
	 * 新闻详情
	 * @param sessionId
	 * @param newsId 新闻ID
	 * @return 
	 * @throws POAException
	 */
	NewDetail getNewDetail(String sessionId,String userId,String newsId)throws POAException;
}
