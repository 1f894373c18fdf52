package com.jh.c6.diary.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.diary.entity.CommndInfo;
import com.jh.c6.diary.entity.DiaryDetails;
import com.jh.c6.diary.entity.DiaryReturn;
import com.jh.c6.diary.entity.DiarySetIdea;
import com.jh.c6.diary.entity.MyDiaryNew;
import com.jh.c6.diary.entity.ReadPersonInfo;
import com.jh.c6.diary.entity.TemplateResult;
import com.jh.c6.diary.entity.TodayDiary;
import com.jh.c6.diary.entity.UnWriteDiaryResult;
import com.jh.c6.diary.entity.WriteDiary;
import com.jh.c6.setting.entity.UploadResut;

/*
 * 日志
 */
public interface IJCSDiary {
	/**
	 * 获取日志列表
	 * @param sign
	 * @param count
	 * @param diarySubTime
	 * @param getType
	 * @param diaryType
	 * @return MyDiaryNew
	 * @throws POAException
	 */
	public MyDiaryNew getDiaryinfoListNew(String sign,String count,String diarySubTime,String getType,String diaryType)
	throws POAException;
	
	/**
	 * 获取日志详情
	 * @param sign
	 * @param dId
	 * @return DiaryDetails
	 * @throws POAException
	 */
	public DiaryDetails getDiaryDetails(String sign,String dId)
	throws POAException;
	/**
	 * 上传附件接口
	 * @param sign
	 * @param type
	 * @param data
	 * @return UploadResut
	 * @throws POAException
	 */
	public UploadResut UploadAttachment(String sign,String type,byte[] data)
	throws POAException;
	/**
	 * 获取领导点评
	 * @param sign
	 * @param dId
	 * @return CommndInfo
	 * @throws POAException
	 */
	public CommndInfo getLeadCommnd(String sign,String dId)
	throws POAException;
	/**
	 * 获取查阅人员
	 * @param sign
	 * @param dId
	 * @return ReadPersonInfo
	 * @throws POAException
	 */
	public ReadPersonInfo getReadPerson(String sign,String dId)
	throws POAException;
	/**
	 * 写日志
	 * @param sign
	 * @param diary
	 * @return DiaryReturn
	 * @throws POAException
	 */
	public DiaryReturn WriteJcsDiary(String sign,WriteDiary diary)
	throws POAException;
	/**
	 * 未写日志列表
	 * @param sign
	 * @param dateTime
	 * @return UnWriteDiaryResult
	 * @throws POAException
	 */
	public UnWriteDiaryResult getUnWriteDiaty(String sign,String dateTime)
	throws POAException;
	/**
	 * 日志模板
	 * @param sign
	 * @param dateTime
	 * @return TemplateResult
	 * @throws POAException
	 */
	public TemplateResult getDiaryTemplate(String sign,String dateTime,String WriteType)
	throws POAException;
	
	/**
	 * 每日日志
	 * @param sign
	 * @return TodayDiary
	 * @throws POAException
	 */
	public TodayDiary getTodayDiary(String sign)
	throws POAException;
	/**
	 * 设置日志已读
	 * @param sign
	 * @param diaryList
	 * @return MessagesInfo
	 * @throws POAException
	 */
	public MessagesInfo setDiaryIsRead(String sign,TodayDiary diaryList)
	throws POAException;
	
	/**
	 * 设置日志点评
	 * @param sign
	 * @param diaryList
	 * @return MessagesInfo
	 * @throws POAException
	 */
	public MessagesInfo setIdeaToDiary(String sign,DiarySetIdea diaryList)
	throws POAException ;
	
	/**
	 * 设置日志收藏与取消
	 * @param sign
	 * @param diaryId
	 * @param type
	 * @return MessagesInfo
	 * @throws POAException
	 */
	public MessagesInfo setDiarySaveOrNo(String sign,String diaryId,String type)
	throws POAException ;
	
}
