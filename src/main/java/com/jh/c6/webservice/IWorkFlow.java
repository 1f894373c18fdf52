/*
 * Declares workflow operations: template and template-type lookups, next-step information, dealing
 * a flow through a button action, content and detail retrieval, lists and searches, audit and
 * dealt information, and attendance or business-trip start data. Callers are identified in mixed
 * ways, by gxId, loginId, userId or sessionId depending on the method, and every method may throw
 * POAException.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.InsideTransactIdeaList;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WFAttendanceLeaveBegin;
import com.jh.c6.entity.WFDealtListResult;
import com.jh.c6.entity.WFFieldListResult;
import com.jh.c6.entity.WFListResult;
import com.jh.c6.entity.WFNextStepListResult;
import com.jh.c6.entity.WFSearchListResult;
import com.jh.c6.entity.WFTableInfos;
import com.jh.c6.entity.WFTemTypeList;
import com.jh.c6.entity.WFTemplateList;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowContent;
import com.jh.c6.entity.WorkFlowDetailInfo;
import com.jh.c6.entity.WorkFlowDetailInfoNew;
import com.jh.c6.exception.POAException;

public interface IWorkFlow {
    public WFTemplateList GetTemplateList(String gxId,String type)throws POAException;
    public WFTemTypeList GetTemTypeList(String gxId)throws POAException;
    /**
     * All seven inputs, including audit and flowInfoANDToFinish, are passed as strings.
     */
    public WFNextStepListResult GetWFStepInfo(String loginId,String workFlowId,String temId,String audit,String auditPeopId,String auditContent,String flowInfoANDToFinish)throws POAException;
    /**
     * The action to perform arrives as a WorkFlowButton, alongside the gxId.
     */
    public MessagesInfo WorkFlowDeal(String gxId,WorkFlowButton workFlowButton)throws POAException;
    public WorkFlowContent getWFContent(String gxiOrMobie,String eidOrUGateCode,String TId)throws POAException;
    public WorkFlowDetailInfo getAttendanceOutBegin(String userId)throws POAException;

    /**
     * 自定义流程开始|离开节点
     *@param userId 用户Id
     *@return WFAttendanceLeaveBegin
     */
    public WFAttendanceLeaveBegin getAttendanceLeaveBegin(String userId)throws POAException;
    
    /**
     * 出差流程开始出差
     * @param sessionId
     * @param userId
     * @return		
     * @throws POAException
     */
	WorkFlowDetailInfo getWokFlowStartInfo(String sessionId, String userId) throws POAException;
	
	/**
	 * Unlike getSearchWFList, this list takes an explicit pageSize.
	 */
	WFListResult getWFList(String sessionId,String search,int page,int pageSize) throws POAException;
	
	WFSearchListResult getSearchWFList(String sessionId,int page,String search) throws POAException;
	
	WFFieldListResult getWFFileAuditInfo(String sessionId,String workFlowId) throws POAException;
	
	WFDealtListResult getWFDealtInfo(String sessionId,String type) throws POAException;
	
	WorkFlowDetailInfo getWFDetailInfo(String sessionId,String type) throws POAException;

	/**
	 * getWFDetailInfo and getWFDetailInfoNew take the same session and type arguments and differ
	 * only in the entity they return.
	 */
	WorkFlowDetailInfoNew getWFDetailInfoNew(String sessionId,String type) throws POAException;
	/**
	 * 公出申请
	 * @param userId 用户id
	 * @return  WFTableInfos
	 * @throws POAException
	 */
	WFTableInfos getTableInfosBySql(String userId,String wid) throws POAException;

	/**
	 * Takes the same userId and wid pair as getTableInfosBySql.
	 */
	InsideTransactIdeaList getInsideTransactIdea(String userId, String wid) throws POAException;
    
}
