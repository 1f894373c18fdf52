package com.jh.c6.knowledge.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.knowledge.entity.KnowledgeDetailInfo;
import com.jh.c6.knowledge.entity.KnowledgeLists;
import com.jh.c6.knowledge.entity.KnowledgeMaps;

/**
 * Knowledge web service calls. Every method takes the signature string first and reports failures
 * as POAException. getType "1" fetches records newer than kTime and "2" fetches older ones; count
 * caps how many come back.
 */
public interface IKnowledge {
	/**
	 * 根据类型模块类型获知识列表
	 * @param sign:签名信 息
	 * @param kType:知识模块类型
	 * @param kTime:创建时间
	 * @param count:数据条数
	 * @param getType:1,根据时间获取新记录 2,根据时间获取旧纪录
	 * @return
	 * @throws POAException
	 */
	public KnowledgeLists getKnowledgeList(String sign,String kType,String kTime,int count,String getType,String kIds) throws POAException;
	/**
	 * 获取知识全部图谱
	 * @param sign:签名信 息
	 * @return KnowledgeMaps 知识地图
	 * @throws POAException
	 */
	public KnowledgeMaps getKnowledgeMaps(String sign) throws POAException;
	/**
	 * 根据条件搜索知识
	 * @param sign
	 * @param NodeCode
	 * @param title
	 * @param author
	 * @param deptIds
	 * @param kTime
	 * @param count
	 * @param getType
	 * @return
	 * @throws POAException
	 */
	public KnowledgeLists getSearchKnowledgeList(String sign,String NodeCode,String title,String author,String deptIds,String kTime,int count,String getType) throws POAException;
	/**
	 * 权限申请，返回成功,失败
	 * @param sign
	 * @param reson
	 * @param knowledgeId
	 * @return
	 * @throws POAException
	 */
	public MessagesInfo PowerApply(String sign,String reson,String knowledgeId) throws POAException;
	/**
	 * 获取知识详情
	 * @param sign:签名信息
	 * @param knowlwdgeId:知识ID
	 * @return KnowledgeDetailInfo
	 * @throws POAException
	 */
	public KnowledgeDetailInfo getDetailDnowledge(String sign, String knowlwdgeId) throws POAException;

}
