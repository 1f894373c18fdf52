/*
 * Declares the portal data calls: home-page portal info, a portal's module settings, picture and
 * text news lists for a module, and one news item's detail, each taking a sign first.
 */
package com.jh.c6.portal.websercices;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.portal.entity.ModuleLists;
import com.jh.c6.portal.entity.NewDetail;
import com.jh.c6.portal.entity.PicNews;
import com.jh.c6.portal.entity.PortalEst;
import com.jh.c6.portal.entity.TextNews;

/**
 * Every method signals failure with POAException; PortalService implements each one as a remote
 * JSON request.
 */
public  interface IPortal {
	
		//获取模块设置列表
		public ModuleLists getPortModuleList(final String sign,final String protalId) throws POAException ;
		
		//获取图文资讯列表
		public PicNews getPicNewsListEst(final String sign,final String moduleId) throws POAException ;
		
		//获取文字资讯列表
		public TextNews getTextNewsListEst(final String sign,final String moduleId,final String dateTime,final int count,final String fromType) throws POAException ;
		
		//获取公告详情
		public NewDetail getNewDetail(final String sign,final String newsId,final String hasWps,final String moduleId,final String userCode) throws POAException;

		
	 //获取首页的portal信息
		public PortalEst getPortalNew(final String sign) throws POAException;
}
