/*
 * Implements IContact on the client side, covering login and logout, unread counts and system
 * messages, applications, passwords, SMS, contacts and groups, and image upload. Most methods put
 * their arguments into a JSONObject, post it to the Configure base address plus a path, and parse
 * the reply into an entity through JSONUtil, using a fresh HttpClient per call and no shared
 * fields. Two contact loaders receive gzip-compressed bytes and pass them to uncompressToString,
 * which unpacks them to text and also appends that text to a file in the data directory. LoginNew
 * builds its own sign and autoUpdate sends none; every other method takes the sign from its
 * caller.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.AnswerSmsInfos;
import com.jh.c6.entity.ApplicationResult;
import com.jh.c6.entity.ContactMainInfo;
import com.jh.c6.entity.HasSmsSession;
import com.jh.c6.entity.LoginReq;
import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.PortraitPath;
import com.jh.c6.entity.ReturnContactInfosNew;
import com.jh.c6.entity.ReturnId;
import com.jh.c6.entity.ReturnIds;
import com.jh.c6.entity.SmsSendInfo;
import com.jh.c6.entity.SmsSendInfoNew;
import com.jh.c6.entity.SmssessionInfo;
import com.jh.c6.entity.SystemMessage;
import com.jh.c6.entity.UnReadCount;
import com.jh.c6.entity.UnReadCountNew;
import com.jh.c6.entity.VersionInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.IContact;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactService implements IContact {

	/**
	 * The login sign joins account and password with a dollar sign, so account "user" and password
	 * "pw" give the sign "user$pw". The LoginReq entity is nested as formatted JSON under
	 * loginReq.
	 */
	@Override
	public LoginResultNew LoginNew(String account, String pass,
			LoginReq loginReq) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", account + "$" + pass);
			req.put("loginReq", JSONUtil.format(loginReq));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/LoginNew", req.toString());
			LoginResultNew result = JSONUtil.parse(res, LoginResultNew.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	@Override
	public MessagesInfo ExitLogin(String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/ExitLogin", req.toString());
			MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Static helper that needs no instance; it sends sign and fileName to /GetServerVison with the
	 * common 30,000 timeout.
	 */
	public static String GetServerVison(String sign, String fileName) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("fileName", fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/GetServerVison", req.toString());
		MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);

		// Only the mes text of the MessagesInfo reply is handed back, and every other field of the
		// reply is dropped.
		return result.getMes();
	}

	@Override
	public VersionInfo autoUpdate() throws POAException {
		// Posts an empty string as the body, so this call carries no sign or other keys.
		IClient client = new HttpClient();
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/autoUpdate", "");
		VersionInfo result = JSONUtil.parse(res, VersionInfo.class);
		return result;
	}

	/**
	 * Only building the body is inside the try, so code 24 here covers only a failure to put the
	 * three keys; the request and the parse run after the try.
	 */
	@Override
	public UnReadCount getUnread(String sign, String lastCallTime,
			String lastWkTime) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastCallTime", lastCallTime);
			req.put("lastWkTime", lastWkTime);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/getUnread", req.toString());
		UnReadCount result = JSONUtil.parse(res, UnReadCount.class);
		return result;

	}
	
	/**
	 * Adds lastTaskTime to the keys of getUnread and posts to /getUnreadNew. getSystemMessage
	 * sends this same four-key body to its own path.
	 */
	@Override
	public UnReadCountNew getUnreadNew(String sign, String lastCallTime,
			String lastWkTime, String lastTaskTime) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastCallTime", lastCallTime);
			req.put("lastWkTime", lastWkTime);
			req.put("lastTaskTime", lastTaskTime);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/getUnreadNew", req.toString());
		UnReadCountNew result = JSONUtil.parse(res, UnReadCountNew.class);
		return result;
		
	}
	
	@Override
	public SystemMessage getSystemMessage(String sign, String lastCallTime,
			String lastWkTime, String lastTaskTime) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastCallTime", lastCallTime);
			req.put("lastWkTime", lastWkTime);
			req.put("lastTaskTime", lastTaskTime);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/getSystemMessage", req.toString());
		SystemMessage result = JSONUtil.parse(res, SystemMessage.class);
		return result;
		
	}

	/**
	 * widthPixels is sent as a JSON number next to the sign, and the reply is parsed into
	 * ApplicationResult.
	 */
	@Override
	public ApplicationResult GetApplications(String sign, int widthPixels) throws POAException {
		IClient client = new HttpClient();
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("widthPixels", widthPixels);
		} catch (JSONException e) {
			throw new POAException(24);
		}
		client.setTimeout(30 * 1000);
		String res = client.request(Configure.getIPADDRESS()
				+ "/GetApplications", req.toString());
		ApplicationResult result = JSONUtil.parse(res, ApplicationResult.class);
		return result;

	}

	/**
	 * Both the old and new passwords travel in the body next to the sign; the outcome is left in
	 * the returned MessagesInfo.
	 */
	@Override
	public MessagesInfo changePassword(String sign, String oldPass, String newPass) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("oldPass", oldPass);
			req.put("newPass", newPass);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/changePassword", req.toString());
			MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * The SmsSendInfo is formatted to JSON under the key sendInfos, unlike sendSMSNew, which uses
	 * strinfo.
	 */
	@Override
	public MessagesInfo sendSMS(String sign, SmsSendInfo sendInfo) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("sendInfos", JSONUtil.format(sendInfo));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/sendSMS", req.toString());
			MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Uploads the file at filePath through the concrete HttpClient's uploadFile instead of
	 * IClient.request. The sign goes in the query string rather than a JSON body, and no timeout
	 * is set here.
	 */
	public PortraitPath uploadImage(String filePath, String sign)
			throws POAException {
		new JSONObject();
		HttpClient client = new HttpClient();
		String res = client.uploadFile(filePath ,Configure.getIPADDRESS()
				+ "/uploadImage?sign=" + sign);
		PortraitPath result = JSONUtil.parse(res, PortraitPath.class);
		return result;
	}

	/**
	 * hasCustomerMore is fixed at 1 here, while the other four flags, count and size come from the
	 * caller. The request goes to /getContactsForCompress, and the reply's contactInfo bytes are
	 * unpacked by uncompressToString, so an absent or empty byte array yields null.
	 */
	@Override
	public String getContactsNew(String sign ,int count,int size,int hasCompanyMore,int hasOwnMore,int hasPublicMore,int hasDepartMore) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("hasCompanyMore", hasCompanyMore);
			req.put("hasOwnMore", hasOwnMore);
			req.put("hasPublicMore", hasPublicMore);
			req.put("hasDepartMore", hasDepartMore);
			req.put("hasCustomerMore", 1);
			req.put("count", count);
			req.put("size", size);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getContactsForCompress", req.toString());
			ReturnContactInfosNew result = JSONUtil.parse(res, ReturnContactInfosNew.class);
			byte[] buffer = result.getContactInfo();
			return uncompressToString(buffer);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	/**
	 * Returns null for a null or empty array. Otherwise it gunzips the bytes and decodes them with
	 * the platform default charset. If gunzip throws, the error is printed and null is returned,
	 * with nothing written. Otherwise the text is then appended to contact.txt in the data
	 * directory and printed.
	 */
	public static String uncompressToString(byte[] b) {
		String ret = "";
		// 判断是否要解碼
		if (b == null || b.length == 0) {
			ret = null;
		} else {
			// readStream drains the gzip stream through a new HttpClient; its result replaces b,
			// so from here b holds the unpacked bytes and not the input.
			ByteArrayInputStream in = new ByteArrayInputStream(b);
			try {
				GZIPInputStream gzin = new GZIPInputStream(in);
				HttpClient client = new HttpClient();
				b = client.readStream(gzin);
				ret = new String(b);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// Writing the copy is a separate try, so a file error is only logged through
			// Configure.PrintLn and the unpacked text is still returned.
			try {

				String fileName = "contact.txt";
				File targetFile = new File(Configure.getDATADIR() + "/"
						+ fileName);
				// Mode rw creates the file when it does not exist yet, so the first call starts an
				// empty contact.txt.
				RandomAccessFile rAccessFile = new RandomAccessFile(targetFile,
						"rw");
				try {
					// Seeking to the current length makes each call append; without the seek, the
					// write would start at offset 0 and overwrite the start of earlier text.
					rAccessFile.seek(targetFile.length());
					// getBytes uses the platform default charset, the same one used when decoding
					// above, so the file holds the same bytes that gunzip produced.
					rAccessFile.write(ret.getBytes());
				} finally {
					// Closing in finally releases the file handle even when seek or write throws.
					rAccessFile.close();
				}
			} catch (IOException e) {
				Configure.PrintLn("e:" + e.getMessage());
			}
			System.out.println("解密？" + ret);
		}
		return ret;
	}

	/**
	 * The contact entity goes under info as formatted JSON, and the new id comes back in ReturnId;
	 * editContact sends the same two keys to /editContact.
	 */
	@Override
	public ReturnId createContact(ContactMainInfo info, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("info", JSONUtil.format(info));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/createContact", req.toString());
			ReturnId result = JSONUtil.parse(res, ReturnId.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo editContact(ContactMainInfo info, String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("info", JSONUtil.format(info));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/editContact", req.toString());
			MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Deletes by contactId alone; the server's verdict is returned in MessagesInfo.
	 */
	@Override
	public MessagesInfo deleteContact(String contactId, String sign)throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("contactId", contactId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/deleteContact", req.toString());
			MessagesInfo result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * The list of group names is formatted by JSONUtil and sent under strgroupNames, and the ids
	 * come back together in ReturnIds.
	 */
	@Override
	public ReturnIds createGroups(String sign, List<String> groupNames)throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("strgroupNames", JSONUtil.format(groupNames));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/createGroups", req.toString());
			ReturnIds result = JSONUtil.parse(res, ReturnIds.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * The reply is parsed as ReturnId and returned through the MessagesInfo return type, which
	 * compiles because ReturnId is a subtype of MessagesInfo.
	 */
	@Override
	public MessagesInfo editGroupName(String groupId, String newName,String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("newName", newName);
			req.put("groupId", groupId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/editGroupName", req.toString());
			ReturnId result = JSONUtil.parse(res, ReturnId.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Unlike in createGroups, the contactIds list is put into the JSONObject as given, not through
	 * JSONUtil.format, under the key strcontactIds.
	 */
	@Override
	public MessagesInfo addGroupMembers(String groupId,
			List<String> contactIds,String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("groupId", groupId);
			req.put("strcontactIds", contactIds);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/addGroupMembers", req.toString());
			ReturnId result = JSONUtil.parse(res, ReturnId.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Sends the same three keys as addGroupMembers to /deleteGroupMembers and parses the reply the
	 * same way.
	 */
	@Override
	public MessagesInfo deleteGroupMembers(String groupId,
			List<String> contactIds,String sign) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("groupId", groupId);
			req.put("strcontactIds", contactIds);
			
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/deleteGroupMembers", req.toString());
			ReturnId result = JSONUtil.parse(res, ReturnId.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Only sign and groupId are sent, and the reply is handled like the other group calls.
	 */
	@Override
	public MessagesInfo deleteGroup(String groupId,String sign)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("groupId", groupId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/deleteGroup", req.toString());
			ReturnId result = JSONUtil.parse(res, ReturnId.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public PortraitPath uploadImage(byte[] bits, String sign)
			throws POAException {
		return null;
	}
	
	/**
	 * The SmsSendInfoNew entity is formatted under strinfo, and the reply is parsed as
	 * AnswerSmsInfos, the same type that getAnswerSms returns.
	 */
	@Override
	public AnswerSmsInfos sendSMSNew(String sign, SmsSendInfoNew sendInfo) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("strinfo", JSONUtil.format(sendInfo));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/sendSMSNew", req.toString());
			AnswerSmsInfos result = JSONUtil.parse(res, AnswerSmsInfos.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * ptNum and myPhone are passed through unchanged, and the reply is parsed into SmssessionInfo.
	 */
	@Override
	public SmssessionInfo getSessionInfo(String sign, String ptNum, String myPhone)
			throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("ptNum", ptNum);
			req.put("myPhone", myPhone);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getSessionInfo", req.toString());
			SmssessionInfo result = JSONUtil.parse(res, SmssessionInfo.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * Works like getContactsNew, except that hasCustomerMore comes from the caller and the path is
	 * /getContactsNewEst. The compressed reply also goes through uncompressToString, so its text
	 * is appended to contact.txt as well.
	 */
	@Override
	public String getContactsNewEst(String sign ,int count,int size,int hasCompanyMore,int hasOwnMore,int hasPublicMore,int hasDepartMore, int hasCustomerMore) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("size", size);
			req.put("hasCompanyMore", hasCompanyMore);
			req.put("hasOwnMore", hasOwnMore);
			req.put("hasPublicMore", hasPublicMore);
			req.put("hasDepartMore", hasDepartMore);
			req.put("hasCustomerMore", hasCustomerMore);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getContactsNewEst", req.toString());
			ReturnContactInfosNew result = JSONUtil.parse(res, ReturnContactInfosNew.class);
			byte[] buffer = result.getContactInfo();
			return uncompressToString(buffer);
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
	
	/**
	 * 获取回复的消息列表
	 */
	@Override
	public AnswerSmsInfos getAnswerSms(String sign, String lastTime, int count,boolean ifOnlyAnswer) throws POAException {
		// Uses a 60 * 1000 = 60,000 timeout, twice the 30,000 of most calls here; ifOnlyAnswer is
		// sent as a JSON boolean and lastTime as text.
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("lastTime", lastTime);
			req.put("count", count);
			req.put("ifOnlyAnswer", ifOnlyAnswer);
			IClient client = new HttpClient();
			client.setTimeout(60 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getAnswerSms", req.toString());
			AnswerSmsInfos result = JSONUtil.parse(res, AnswerSmsInfos.class);
			return result;
		}  catch (JSONException e) {
			throw new POAException(24);
		}
	}

	/**
	 * Sends only sign and phone with the common 30,000 timeout, and the reply is parsed into
	 * HasSmsSession.
	 */
	@Override
	public HasSmsSession getSessionID(String sign, String phone) throws POAException {
		JSONObject req = new JSONObject();
		try {
			req.put("sign", sign);
			req.put("phone", phone);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(Configure.getIPADDRESS()
					+ "/getSessionID", req.toString());
			HasSmsSession result = JSONUtil.parse(res, HasSmsSession.class);
			return result;
		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
