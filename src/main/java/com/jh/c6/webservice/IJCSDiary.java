/*
 * Declares diary operations under a session id. The reads cover today's diary, diary details,
 * unwritten entries, paged lists, templates, readers and lead comments. The writes cover writing a
 * diary, marking it read, attaching opinions, setting the save status and uploading attachments as
 * raw bytes. Every method may throw POAException.
 */
package com.jh.c6.webservice;

import com.jh.c6.entity.CommndInfo;
import com.jh.c6.entity.DiaryDetails;
import com.jh.c6.entity.DiaryReturn;
import com.jh.c6.entity.DiarySetIdea;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.MyDiaryNew;
import com.jh.c6.entity.ReadPersonInfo;
import com.jh.c6.entity.TemplateResult;
import com.jh.c6.entity.TodayDiary;
import com.jh.c6.entity.UnWriteDiaryResult;
import com.jh.c6.entity.UploadResut;
import com.jh.c6.entity.WriteDiary;
import com.jh.c6.exception.POAException;

public interface IJCSDiary {

	public TodayDiary getTodayDiary(String sessionId)throws POAException;
	
	public DiaryDetails getDiaryDetails(String sessionId,String diaryId)throws POAException;
	
	public UnWriteDiaryResult getUnWriteDiaty(String sessionId,String logType)throws POAException;
	
	/**
	 * The paging values, the log type and createNumber all arrive as strings rather than numbers.
	 */
	public MyDiaryNew getDiaryinfoListNew(String sessionId,String currentPage,String LogType,String createNumber,String pageSize)throws POAException;
	
	public TemplateResult getDiaryTemplate(String sessionId,String diaryType,String userId)throws POAException;
	
	public ReadPersonInfo getReadPerson(String sessionId,String diaryId)throws POAException;
	
	public CommndInfo getLeadCommnd(String sessionId,String userId)throws POAException;
	
	public DiaryReturn WriteJcsDiary(String sessionId,WriteDiary data)throws POAException;
	
	/**
	 * The diary to mark as read is passed as a whole TodayDiary object, not as an id.
	 */
	public MessagesInfo setDiaryIsRead(String sessionId,TodayDiary diary)throws POAException;
	
	public MessagesInfo setIdeaToDiary(String sessionId,DiarySetIdea param)throws POAException;
	
	public MessagesInfo setDiarySaveOrNo(String sessionId,String signId,String status)throws POAException;
	
	/**
	 * The attachment content is sent as a byte array together with its file name.
	 */
	public UploadResut UploadAttachment(String sessionId,String fileName,byte[] cont)throws POAException;
}
