/*
 * Performs the diary web calls over HTTP. Each method packs its arguments into a JSON object and
 * posts the text to a URL made of Configure.getIPADDRESS(), a slash and the operation name. It
 * then maps the reply onto an entity class with JSONUtil.parse. Entity arguments are first turned
 * into JSON by JSONUtil.format and nested under a single key. The class has no fields and each
 * method creates its own HttpClient, so calls share no state and can be made in any order. Any
 * JSONException raised inside a method's try block becomes a POAException with code 24.
 */
package com.jh.c6.diary.webservices;

import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.diary.entity.CommndInfo;
import com.jh.c6.diary.entity.DiaryDetails;
import com.jh.c6.diary.entity.DiaryIdeaResult;
import com.jh.c6.diary.entity.DiaryReturn;
import com.jh.c6.diary.entity.DiarySetIdea;
import com.jh.c6.diary.entity.MyDiaryNew;
import com.jh.c6.diary.entity.ReadPersonInfo;
import com.jh.c6.diary.entity.TemplateResult;
import com.jh.c6.diary.entity.TodayDiary;
import com.jh.c6.diary.entity.UnWriteDiaryResult;
import com.jh.c6.diary.entity.WriteDiary;
import com.jh.c6.setting.entity.UploadResut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志相关接口实现类
 */
public class JCSDiaryService implements IJCSDiary {

	/**
	 * If the configured address is written A, the request goes to A/getDiaryinfoListNew. Its body
	 * is the JSON text of the five strings, each keyed by its parameter name.
	 */
	@Override
	public MyDiaryNew getDiaryinfoListNew(String sign, String count,
			String diarySubTime, String getType, String diaryType) throws POAException {
		JSONObject json = new JSONObject();
		// JSONObject.put declares JSONException, so building, sending and parsing all sit in one
		// try block, and a failure at any step ends in the same exception.
		try {
			
			json.put("sign", sign);
			json.put("count", count);
			json.put("diarySubTime", diarySubTime);
			json.put("getType", getType);
			json.put("diaryType", diaryType);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getDiaryinfoListNew").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, MyDiaryNew.class);
		} catch (JSONException ex) {
			// Every method here throws this same code 24, so the exception alone does not tell the
			// caller which operation or step failed.
			throw new POAException(24);
		}
	}
	
	/***
	 * 
	 * @param sign
	 * @param count
	 * @param diarySubTime
	 * @param getType
	 * @param diaryType
	 * @param searchTime
	 * @return
	 * @throws POAException
	 */
	
	public MyDiaryNew gz_getDiaryinfoListNew(String sign, String count,
			String diarySubTime, String getType, String diaryType, String searchTime) throws POAException {
		// IJCSDiary does not declare this method, so it is reachable only through a
		// JCSDiaryService reference. It sends the same body as getDiaryinfoListNew plus
		// searchTime, targets gz_getDiaryinfoListNew, and parses into the same MyDiaryNew type.
		JSONObject json = new JSONObject();
		try {
			
			json.put("sign", sign);
			json.put("count", count);
			json.put("diarySubTime", diarySubTime);
			json.put("getType", getType);
			json.put("diaryType", diaryType);
			json.put("searchTime", searchTime);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"gz_getDiaryinfoListNew").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, MyDiaryNew.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public DiaryDetails getDiaryDetails(String sign, String dId)throws POAException {
		JSONObject json = new JSONObject();
		try {
			// Only the diary id and sign are sent. getLeadCommnd and getReadPerson build an
			// identical body and differ only in the operation name and the result class.
			json.put("dId", dId);
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getDiaryDetails").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, DiaryDetails.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public UploadResut UploadAttachment(String sign, String type, byte[] data)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("data", data);
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"UploadAttachment").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, UploadResut.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public CommndInfo getLeadCommnd(String sign, String dId)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("dId", dId);
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getLeadCommnd").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, CommndInfo.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public ReadPersonInfo getReadPerson(String sign, String dId)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("dId", dId);
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getReadPerson").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, ReadPersonInfo.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public DiaryReturn WriteJcsDiary(String sign, WriteDiary writeDiary)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("sign", sign);
			// The WriteDiary entity is serialized by JSONUtil.format first, so the server receives
			// it as one value under writeDiary, next to sign.
			json.put("writeDiary", JSONUtil.format(writeDiary));
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"WriteJcsDiary").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, DiaryReturn.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public UnWriteDiaryResult getUnWriteDiaty(String sign, String dateTime)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("dId", dateTime);
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getUnWriteDiaty").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, UnWriteDiaryResult.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public TemplateResult getDiaryTemplate(String sign, String diaryTime,String WriteType)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("sign", sign);
			json.put("diaryTime", diaryTime);
			// The key on the wire is lower-case writeType, whatever the parameter's
			// capitalisation, and the date travels under diaryTime.
			json.put("writeType", WriteType);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getDiaryTemplate").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, TemplateResult.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public TodayDiary getTodayDiary(String sign) throws POAException {
		JSONObject json = new JSONObject();
		try {
			// The sign is the only value in the body; no date or id is passed.
			json.put("sign", sign);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"getTodayDiary").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, TodayDiary.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo setDiaryIsRead(String sign, TodayDiary diaryList)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("sign", sign);
			// The argument has the type that getTodayDiary returns. It is formatted to JSON and
			// sent under diaryList.
			json.put("diaryList", JSONUtil.format(diaryList));
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"setDiaryIsRead").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, MessagesInfo.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	/**
	 * The return type is DiaryIdeaResult, while the interface declares MessagesInfo. Java accepts
	 * this covariant return only because DiaryIdeaResult is a MessagesInfo. Callers holding an
	 * IJCSDiary see the base type, and callers holding this class get the subtype.
	 */
	@Override
	public DiaryIdeaResult setIdeaToDiary(String sign, DiarySetIdea diaryIdea)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("sign", sign);
			// The DiarySetIdea entity is formatted to JSON before being nested, as WriteJcsDiary
			// and setDiaryIsRead do with their entities.
			json.put("diaryIdea", JSONUtil.format(diaryIdea));
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"setIdeaToDiary").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, DiaryIdeaResult.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo setDiarySaveOrNo(String sign, String diaryId, String type)
			throws POAException {
		JSONObject json = new JSONObject();
		try {
			json.put("sign", sign);
			json.put("diaryId", diaryId);
			// The type string is passed through unchanged, so the server decides from its value
			// whether to save or cancel.
			json.put("type", type);
			IClient client = new HttpClient();
			String returnJson = client
					.request(new StringBuilder().append(
							Configure.getIPADDRESS()).append("/").append(
							"setDiarySaveOrNo").toString(), json.toString());

			return JSONUtil
					.parse(returnJson, MessagesInfo.class);
		} catch (JSONException ex) {
			throw new POAException(24);
		}
	}

}
