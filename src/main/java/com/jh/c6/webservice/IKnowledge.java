package com.jh.c6.webservice;

import com.jh.c6.entity.KnowledgeDetailInfo;
import com.jh.c6.entity.KnowledgeLists;
import com.jh.c6.entity.KnowledgeMaps;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.exception.POAException;

/**
 * The list calls page by an int pageIndex, but the search call also takes pageSize as a String.
 * Its type argument is a String holding one of the codes listed in its comment, 0 to 3. PowerApply
 * sends valuesToSubmit as a single String.
 */
public interface IKnowledge {
	/**
	 * 获取知识地图
	 * @param sessionId
	 * @return
	 * @throws POAException
	 */
	public KnowledgeMaps getKnowledgeMaps(String sessionId) throws POAException;
	
	/**
	 * 获取知识列表
	 * @param sessionId
	 * @param keyId
	 * @param userId
	 * @return
	 * @throws POAException
	 */
	KnowledgeLists getKnowledgeList(String sessionId, String keyId, String userId, int pageIndex,
			 String startTime,String endTime) throws POAException;
	
	/**
	 * 搜索知识列表
	 * @param sessionId
	 * @param keyId
	 * @param userId
	 * @param name
	 * @param type  0：时间，1：读书 ，2：评论 ，3：点赞，
	 * @param startTime
	 * @param endtime
	 * @return
	 * @throws POAException
	 */
	KnowledgeLists getSearchKnowledgeList(String sessionId, String keyId,
			String userId, String name, String type, String startTime,
			String endtime, int pageIndex,String pageSize) throws POAException;

	/**
	 * 获取知识详情
	 * @param sessionId
	 * @param keyID
	 * @return
	 * @throws POAException
	 */
	KnowledgeDetailInfo getDetailDnowledge(String sessionId, String keyID)
			throws POAException;

	/**
	 * 获取知识关联权限申请
	 * @param sessionId
	 * @param userId
	 * @param valuesToSubmit
	 * @return
	 * @throws POAException
	 */
	MessagesInfo PowerApply(String sessionId, String userId,
			String valuesToSubmit) throws POAException;
}
