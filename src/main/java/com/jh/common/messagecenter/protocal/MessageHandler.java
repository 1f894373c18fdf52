/*
 * Turns parallel lists of message ids and bodies into a MessagePacket of JHMessage objects,
 * dropping any whose id was already seen. Seen ids live in an instance list that persists across
 * calls and is trimmed when it grows too long, so duplicate suppression reaches back only a
 * bounded number of ids. setPacketId should be called before process so the packet carries the
 * right id.
 */
package com.jh.common.messagecenter.protocal;

import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName MessageHandler 
 *@Description 用于处理业务消息
 */
public class MessageHandler {

	private static final int maxMsgNum = 400;
	/**
	 * Holds the ids already turned into messages. It is shared by every call on this handler
	 * instance.
	 */
	private List<String> cacheIds = new ArrayList<String>();
	private long packId;

	/**
	 * Index ii pairs msgs.get(ii) with msgids.get(ii), and a body past the end of msgids gets a
	 * null id. Null msgs returns an empty packet that still carries the id.
	 */
	private MessagePacket processMessages(List<String> msgids, List<List> msgs,
			String appId, String msgtype) {
		MessagePacket packet = new MessagePacket();
		packet.setPacketId(packId);
		if (msgs != null) {
			for (int ii = 0; ii < msgs.size(); ii++) {
				String mid = null;
				if (msgids != null && msgids.size() > ii) {
					mid = msgids.get(ii);
				}
				if (!isContain(cacheIds, mid)) {
					parseMessages(packet, msgtype, appId, msgs.get(ii), mid,
							cacheIds);
				}
			}
			return packet;
		} else {
			return packet;
		}

	}

	public void setPacketId(long packId) {
		this.packId = packId;
	}


	/**
	 * Only the first element of each body list becomes the content, and an empty list gives empty
	 * content. Null or blank ids are never cached, so such messages are never filtered as
	 * duplicates.
	 */
	private void parseMessages(MessagePacket packet, String msgtype,
			String appId, List<String> msgs, String mid,
			List<String> busmsgIds) {
		JHMessage msgObj = new JHMessage();
		msgObj.setType(msgtype);
		msgObj.setAppId(appId);
		msgObj.setId(mid);
		msgObj.setContent(msgs.size() > 0 ? msgs.get(0) : "");
		packet.addMsg(msgObj);
		if (mid != null && mid.trim().length() > 0) {
			busmsgIds.add(mid);
		}
		removeExpireMessage();
	}

	/**
	 * <p>
	 * 限定缓存的消息ID数量，防止过长
	 * </p>
	 * 
	 * @Title: removeExpireMessage
	 * @return void
	 */
	private void removeExpireMessage() {
		List<String> tempList = null;
		// Example: with 401 cached ids, the list is cut to the last 200 (indices 201 to 400) and
		// the rest are dropped.
		if (cacheIds.size() > maxMsgNum) {
			tempList = new ArrayList<String>(cacheIds.subList(
					cacheIds.size() - maxMsgNum / 2, cacheIds.size()));
			cacheIds.clear();
		}
		if (tempList != null) {
			cacheIds.addAll(tempList);
		}
	}

	private boolean isContain(List<String> ids, String mid) {
		boolean ret = false;
		for (String msgId : ids) {
			// The comparison ignores case. A null mid never matches.
			if (msgId.equalsIgnoreCase(mid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public MessagePacket process(List<String> msgids, List<List> msgs,
			String appId, String msgType) {
		return processMessages(msgids, msgs, appId, msgType);
	}
}
