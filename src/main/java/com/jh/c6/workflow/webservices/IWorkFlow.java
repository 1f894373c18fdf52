/*
 * Declares the workflow operations the app asks of the server. These cover listing pending and
 * handled items, searching, reading an item's detail and content, asking for the next step,
 * running a button action, and loading attendance start data, template categories and table info.
 * Every method takes the sign string first and declares POAException.
 */
package com.jh.c6.workflow.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.workflow.entity.InsideTransactIdeaList;
import com.jh.c6.workflow.entity.WFAttendanceLeaveBegin;
import com.jh.c6.workflow.entity.WFDealtListResult;
import com.jh.c6.workflow.entity.WFFieldListResult;
import com.jh.c6.workflow.entity.WFListResult;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WFSearchListResult;
import com.jh.c6.workflow.entity.WFTableInfos;
import com.jh.c6.workflow.entity.WFTemTypeList;
import com.jh.c6.workflow.entity.WFTemplateList;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowContent;
import com.jh.c6.workflow.entity.WorkFlowDetailInfo;
import com.jh.c6.workflow.entity.WorkFlowDetailInfoNew;

/**
 * Each method returns a typed result entity rather than raw text, so an implementation has to turn
 * the server reply into these classes; WorkFlowService does this by posting JSON and parsing the
 * reply.
 */
public interface IWorkFlow {
	/** 获取代办列表,已办列表 **/
	WFListResult getWFList(String sign, String lastTime, int count, int flag, String templateId) throws POAException;

	/** 获取工作流列表（搜索） **/
	WFSearchListResult getSearchWFList(String sign, int count, String strWhere, String wfType) throws POAException;

	/** 获取工作流列表详细信息（移动端流程用） **/
	WorkFlowDetailInfo getWFDetailInfo(String sign, String appID) throws POAException;

	/** 获取工作流列表详细信息（新接口） **/
	WorkFlowDetailInfoNew getWFDetailInfoNew(String sign, String appID) throws POAException;

	/** 获取工作流列表详细信息（文件专用） **/
	WFFieldListResult getWFFileAuditInfo(String sign, String appID) throws POAException;

	/** 已办流程信息（返回之前标记） **/
	WFDealtListResult getWFDealtInfo(String sign, String appID) throws POAException;

	/** 获取(待办文件编辑？)列表详细信息 **/
	WorkFlowContent getWFContent(String sign, String apptId, String appOid) throws POAException;

	/** 判断流程的下一步信息 **/
	WFNextStepListResult GetWFStepInfo(String sign, String appID, String appTID, String appVersion, String ButtonType,
			String condition, String isNewFlag) throws POAException;

	/** 流程按钮操作 **/
	MessagesInfo WorkFlowDeal(String sign, WorkFlowButton button) throws POAException;

	/** 交办第二次请求 **/
	InsideTransactIdeaList getInsideTransactIdea(String sign, String appId) throws POAException;

	/** 请假开始条件 **/
	WFAttendanceLeaveBegin getAttendanceLeaveBegin(String sign) throws POAException;

	/** 外出开始条件 **/
	WorkFlowDetailInfo getAttendanceOutBegin(String sign) throws POAException;

	/** 获取流程大分类 **/
	WFTemTypeList GetTemTypeList(String sign) throws POAException;

	/** 根据大分类获取小分类（二级分类） **/
	WFTemplateList GetTemplateList(String sign, String typeid) throws POAException;

	/** 获取二级分类下的一级默认节点接口 **/
	WorkFlowDetailInfo getWokFlowStartInfo(String sign, String appTid) throws POAException;

	/** 根据传入sql获取可编辑表信息 **/
	WFTableInfos getTableInfosBySql(String sign, String strSql) throws POAException;
}
