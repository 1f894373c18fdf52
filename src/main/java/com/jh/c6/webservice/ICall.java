/*
 * Declares call operations keyed by a session id: paged listing, call details, related people,
 * collecting a call, starting a call and marking a call read. Several lookups come in pairs, a
 * plain form and a New form with identical parameters that differ only in the entity type
 * returned, so callers choose a form by the result type they need.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.DetailCall;
import com.jh.c6.entity.DetailCallNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.ReturnCallList;
import com.jh.c6.entity.ReturnCallListNew;
import com.jh.c6.entity.ReturnRelatedCall;
import com.jh.c6.entity.ReturnRelatedPeopleNew;
import com.jh.c6.entity.SendCall;
import com.jh.c6.exception.POAException;

public interface ICall {
	/**
	 * Paging is set by page and perPageSize, and the results are filtered by callType, keyword and
	 * the numeric dateType.
	 */
	public ReturnCallList getCallList(String sessionId,String callType,int page,String keyword,int perPageSize, int dateType)throws POAException;
	public ReturnCallListNew getCallListNew(String sessionId,String callType,int page,String keyword,int perPageSize, int dateType)throws POAException;
/**
 * 通话详情
 * @param sessionId
 * @param userId
 * @param callId
 * @return
 * @throws POAException
 */
	public DetailCall getDetailCall(String sessionId,String userId,String callId)throws POAException;
	public DetailCallNew getDetailCallNew(String sessionId,String userId,String callId)throws POAException;
/**
 * 已关联人员
 * @param sessionId
 * @param userId
 * @return
 * @throws POAException
 */
	public ReturnRelatedCall getRelatedCall(String sessionId,String userId)throws POAException;
	public ReturnRelatedPeopleNew getRelatedPeopleNew(String sessionId,String userId)throws POAException;
/**
 * 收藏
 * @param sessionId
 * @param userId
 * @param callId
 * @return
 * @throws POAException
 */
	public MessagesInfo setCollectCall(String sessionId,String userId,String callId)throws POAException;

	/**
	 * Unlike setCollectCall, removing a collection takes no userId, only the session and the call
	 * id.
	 */
	public MessagesInfo setDeleteCollect(String sessionId,String callId)throws POAException;
	
	public MessagesInfo startCall(String sessionId,SendCall call)throws POAException;
	
	public MessagesInfo setHasReaded(String sessionId,String userId,String callId)throws POAException;
	
}
