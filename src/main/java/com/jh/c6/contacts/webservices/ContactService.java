/*
 * Client for the contacts, messaging and group web endpoints of the server. Apart from the file
 * upload and the stub that takes a byte array, each method puts the sign value and its own
 * arguments into a JSONObject. It then sends the body with a fresh HttpClient to
 * Configure.getIPADDRESS() plus "/" plus an endpoint name and parses the reply text into an entity
 * class with JSONUtil.parse. Every JSONException becomes POAException(24); errors raised by the
 * request itself pass straight to the caller. The two contact-list calls receive gzip data and
 * pass it through uncompressToString, which also appends the text to a local file.
 */
package com.jh.c6.contacts.webservices;

import com.jh.c6.appfactory.entity.ApplicationResult;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.entity.SystemMessage;
import com.jh.c6.common.entity.UnReadCountNew;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;
import com.jh.c6.common.net.IClient;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.contacts.entity.AnswerSmsInfos;
import com.jh.c6.contacts.entity.ContactMainInfo;
import com.jh.c6.contacts.entity.HasSmsSession;
import com.jh.c6.contacts.entity.ReturnContactInfosNew;
import com.jh.c6.contacts.entity.ReturnId;
import com.jh.c6.contacts.entity.ReturnIds;
import com.jh.c6.contacts.entity.SmsSendInfo;
import com.jh.c6.contacts.entity.SmsSendInfoNew;
import com.jh.c6.contacts.entity.SmssessionInfo;
import com.jh.c6.portal.entity.PortraitPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactService implements IContact{

	/**
	 * 获取通讯录新增信息
	 */
	public UnReadCountNew getUnreadNew(String sign, String lastCallTime,
			String lastWkTime, String lastTaskTime) throws POAException {
		// A new client is built for each call, so no connection or timeout setting is shared
		// between methods.
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastCallTime", lastCallTime);
			req.put("lastWkTime", lastWkTime);
			req.put("lastTaskTime", lastTaskTime);
		} catch (JSONException e) {
			// A failure while building the body is reported with the same code 24 that every
			// JSON-building method here uses.
			throw new POAException(24);
		}
		
		// Every call sets the timeout to 30000, except getAnswerSms, which uses 60000.
		client.setTimeout(30000);
		String res = client.request(Configure.getIPADDRESS()+"/"+"getUnreadNew", req.toString());
		return JSONUtil.parse(res, UnReadCountNew.class);
	}

	/**
	 * 获取系统消息
	 */
	public SystemMessage getSystemMessage(String sign, String lastCallTime,
			String lastWkTime, String lastTaskTime,String lastMesTime)
			throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastCallTime", lastCallTime);
			req.put("lastWkTime", lastWkTime);
			req.put("lastTaskTime", lastTaskTime);
			// The key differs from the parameter name: lastMesTime is sent as "lastMessageTime".
			req.put("lastMessageTime", lastMesTime);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		
		client.setTimeout(30000);
		String res = client.request(Configure.getIPADDRESS()+"/"+"getSystemMessage", req.toString());
		return JSONUtil.parse(res, SystemMessage.class);
	}

	/**
	 * 获取应用
	 */
	public ApplicationResult GetApplications(String sign,int widthPixels) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			// The width is sent as a JSON number, not a string.
			req.put("widthPixels", widthPixels);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		
		client.setTimeout(30000);
		String res = client.request(Configure.getIPADDRESS()+"/"+"GetApplications", req.toString());
		return JSONUtil.parse(res, ApplicationResult.class);
	}

	/**
	 * 发送短信
	 */
	public MessagesInfo sendSMS(String sign, SmsSendInfo sendInfo)
			throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The send info is serialized by JSONUtil.format and nested under "sendInfos"; the
			// newer sendSMSNew uses the key "strinfo" instead.
			req.put("sendInfos", JSONUtil.format(sendInfo));
			// The request sits inside the try block, but only JSONException is caught, so a
			// POAException from the request reaches the caller unchanged.
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "sendSMS", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e)
		{
			throw new POAException(24);
		}
	}


	public PortraitPath uploadImage(String filePath,String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		HttpClient client = new HttpClient();
		// Here sign travels in the query string instead of a JSON body, appended exactly as given,
		// and the file at filePath is sent through uploadFile.
		String res = client.uploadFile(filePath, Configure.getIPADDRESS()+"/"+"uploadImage?sign="+sign);
		return JSONUtil.parse(res, PortraitPath.class);
	}

	@Override
	public String getContactsNew(String sign, int count,int size,int hasCompanyMore,int hasOwnMore,int hasPublicMore,int hasDepartMore)
			throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("hasCompanyMore", hasCompanyMore);
			req.put("hasOwnMore", hasOwnMore);
			req.put("hasPublicMore",hasPublicMore);
			req.put("hasDepartMore", hasDepartMore);
			// Unlike getContactsNewEst, this always asks for more customer entries by sending 1.
			req.put("hasCustomerMore", 1);
			req.put("count", count);
			req.put("size", size);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			// The endpoint name is getContactsForCompress, not the method name; the reply carries
			// the contact data as compressed bytes.
			String res = client.request(Configure.getIPADDRESS() + "/"
					+ "getContactsForCompress", req.toString());
			ReturnContactInfosNew result = JSONUtil.parse(res, ReturnContactInfosNew.class);
			// An empty or missing payload yields null, so callers must handle a null string as
			// well as text.
			return uncompressToString(result.getContactInfo());
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	
	/**
	 * Decompresses a gzip payload to a String in the platform default charset, appends it to
	 * contact.txt in the data directory, and returns it. Null or empty input returns null and
	 * writes nothing. If decompression fails, null is returned and nothing is written. File
	 * errors are only logged.
	 */
	public static String uncompressToString(byte[] buffer) {
		// The initial "" is never returned; each branch either sets ret to null, replaces it with
		// the decompressed text, or returns null early.
		String ret="";
		if(buffer==null || buffer.length==0){
			ret=null;
		}else{
			ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
			try {
				// Decompression happens before any file access, so bad gzip input never touches
				// contact.txt.
				GZIPInputStream gzin = new GZIPInputStream(inputStream);
				HttpClient client = new HttpClient();
				// The bytes are decoded with the platform default charset, and the same charset is
				// used again by getBytes when writing.
				ret= new String(client.readStream(gzin));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			try {
				String fileName = "contact.txt";
				File targetFile = new File(Configure.getDATADIR() + "/" + fileName);
				// Mode "rw" creates the file when it is absent, and the close in finally releases
				// it even if the write fails.
				RandomAccessFile rAccessFile = new RandomAccessFile(targetFile, "rw");
				try {
					// Seeking to the current length makes each call append, so the file grows with
					// every successful contact fetch; nothing here truncates it.
					rAccessFile.seek(targetFile.length());
					rAccessFile.write(ret.getBytes());
				} finally {
					rAccessFile.close();
				}
			} catch (IOException e) {
				Configure.PrintLn("e:"+e.getMessage());
			}
			System.out.println("解密？"+ret);
		}
		return ret;
	}

	@Override
	public ReturnId createContact(ContactMainInfo info, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The contact entity is serialized by JSONUtil.format and sent under "info"; the reply
			// is parsed into ReturnId.
			req.put("info", JSONUtil.format(info));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "createContact", req.toString());
			return JSONUtil.parse(res, ReturnId.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo editContact(ContactMainInfo info, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// This sends the same body shape as createContact, but to "editContact", and reads the
			// reply as MessagesInfo.
			req.put("info", JSONUtil.format(info));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "editContact", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo deleteContact(String contactId, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("contactId", contactId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "deleteContact", req.toString());
			return JSONUtil.parse(res, MessagesInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public ReturnIds createGroups(String sign, List<String> groupNames) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The names are serialized with JSONUtil.format under "strgroupNames"; the reply is
			// parsed into ReturnIds.
			req.put("strgroupNames", JSONUtil.format(groupNames));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "createGroups", req.toString());
			return JSONUtil.parse(res, ReturnIds.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo editGroupName(String groupId, String newName, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("newName", newName);
			req.put("groupId", groupId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "editGroupName", req.toString());
			// The reply is parsed as ReturnId and returned through the MessagesInfo return type.
			return JSONUtil.parse(res, ReturnId.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo addGroupMembers(String groupId,List<String> contactIds, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("groupId", groupId);
			// The list object is put directly under "strcontactIds", not passed through
			// JSONUtil.format as in createGroups.
			req.put("strcontactIds", contactIds);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "addGroupMembers", req.toString());
			return JSONUtil.parse(res, ReturnId.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo deleteGroupMembers(String groupId,List<String> contactIds, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("groupId", groupId);
			// This is the same body shape as addGroupMembers, sent to "deleteGroupMembers".
			req.put("strcontactIds", contactIds);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "deleteGroupMembers", req.toString());
			return JSONUtil.parse(res, ReturnId.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo deleteGroup(String groupId, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("groupId", groupId);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "deleteGroup", req.toString());
			// Like the other group calls, the reply is parsed as ReturnId.
			return JSONUtil.parse(res, ReturnId.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public PortraitPath uploadImage(byte[] bits, String sign) throws POAException {
		return null;
	}
	
	@Override
	public AnswerSmsInfos sendSMSNew(String sign, SmsSendInfoNew sendInfo) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The newer send info is serialized by JSONUtil.format under "strinfo", and the reply
			// is parsed into AnswerSmsInfos.
			req.put("strinfo", JSONUtil.format(sendInfo));
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "sendSMSNew", req.toString());
			return JSONUtil.parse(res, AnswerSmsInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public SmssessionInfo getSessionInfo(String sign, String ptNum, String myPhone) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// Both phone values are sent as given, under "ptNum" and "myPhone".
			req.put("ptNum", ptNum);
			req.put("myPhone", myPhone);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "getSessionInfo", req.toString());
			return JSONUtil.parse(res, SmssessionInfo.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	@Override
	public String getContactsNewEst(String sign, int count, int size, int hasCompanyMore, int hasOwnMore,int hasPublicMore,int hasDepartMore,int hasCustomerMore)
			throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("count", count);
			req.put("size", size);
			req.put("hasCompanyMore", hasCompanyMore);
			req.put("hasOwnMore", hasOwnMore);
			req.put("hasPublicMore",hasPublicMore);
			req.put("hasDepartMore", hasDepartMore);
			// This sends the same fields as getContactsNew, but hasCustomerMore comes from the
			// caller and the endpoint is "getContactsNewEst".
			req.put("hasCustomerMore", hasCustomerMore);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "getContactsNewEst", req.toString());
			ReturnContactInfosNew result = JSONUtil.parse(res, ReturnContactInfosNew.class);
			// Like getContactsNew, this decompresses the payload and appends it to contact.txt,
			// and returns null when the payload is empty.
			return uncompressToString(result.getContactInfo());
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public AnswerSmsInfos getAnswerSms(String sign, String lastTime, int count,boolean ifOnlyAnswer) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("lastTime", lastTime);
			req.put("count", count);
			// ifOnlyAnswer is sent as a JSON boolean, and count is sent as a number alongside the
			// lastTime string.
			req.put("ifOnlyAnswer", ifOnlyAnswer);
			IClient client = new HttpClient();
			// This call's timeout is twice the 30000 used everywhere else in this class.
			client.setTimeout(60000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "getAnswerSms", req.toString());
			return JSONUtil.parse(res, AnswerSmsInfos.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public HasSmsSession getSessionID(String sign, String phone) throws POAException {
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// Only sign and phone are sent; the reply is parsed into HasSmsSession.
			req.put("phone", phone);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(Configure.getIPADDRESS() + "/"+ "getSessionID", req.toString());
			return JSONUtil.parse(res, HasSmsSession.class);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

}
