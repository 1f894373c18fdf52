package com.jh.c6.netcall.services;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.netcall.entity.DetailCallNew;
import com.jh.c6.netcall.entity.ReturnCallListNew;
import com.jh.c6.netcall.entity.ReturnRelatedCall;
import com.jh.c6.netcall.entity.ReturnRelatedPeopleNew;
import com.jh.c6.netcall.entity.SendCall;

/**
 * 通话历史界面的相关接口
 */
public interface ICall {
	/**
	 * 开始通话
	 */
	public MessagesInfo startCall(String sign, SendCall sendCall)
			throws POAException;

	/**
	 * 通话历史
	 * 
	 * @param searchStr 搜索条件
	 * @param hasReaded 是否查看过
	 * @param callID 上次返回的最后一条的ID
	 * @param count 每次请求返回的记录条数
	 * @param type 通话类型
	 */
	public ReturnCallListNew getCallListNew(String sign, String searchStr,
			int hasReaded, String callID, int count, int type)
			throws POAException;

	/**
	 * 更新到 详情
	 */
	public DetailCallNew getDetailCallNew(String sign, String id,
			String fromType) throws POAException;

	/**
	 * 相关历史纪录
	 */
	public ReturnRelatedCall getRelatedCall(String sign, String id)
			throws POAException;

	/**
	 * 相关联系人
	 */
	public ReturnRelatedPeopleNew getRelatedPeopleNew(String sign, String id)
			throws POAException;

	/**
	 * 未读转换为已读
	 */
	public MessagesInfo setHasReaded(String sign, String id, String callType)
			throws POAException;

	/**
	 * 收藏
	 */
	public MessagesInfo setCollectCall(String sign, String id, String fromType)
			throws POAException;

	/**
	 * 取消收藏
	 */
	public MessagesInfo setDeleteCollect(String sign, String id)
			throws POAException;
}
