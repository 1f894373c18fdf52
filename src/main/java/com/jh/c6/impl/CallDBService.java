/*
 * Caches paging calls locally in three tables, noReadCall, acceptCall and collectCall, each keyed
 * by ServerID and scoped to an account by BelongID. Batch inserts hand a DBUtil.TranctionTask to
 * asynTranction. Each task deletes and then inserts per call, so writing a call again replaces its
 * row, and organizeCallValues maps a CallNew to columns. The read methods map rows back into
 * CallNew lists. An unread entry points at its accepted call through CallContent, and the read and
 * collect methods follow that link to mark the acceptCall row with IsRead 1.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.entity.CallNew;
import com.jh.c6.entity.DetailCall;
import com.jh.c6.entity.MyWorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBUtil;
import com.jh.c6.util.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallDBService {

	/**
	 * fromType picks the table: unRead gives noReadCall, accept gives acceptCall and anything else
	 * gives collectCall, so fromType must not be null. An empty DetailCall, not null, comes back
	 * when callId is null or no row matches; only Content, Sender and StartTime are filled.
	 */
	public static DetailCall getDetailCallByServerId(Context mContext,
			String callId, String fromType) {
		DetailCall call = new DetailCall();
		if (callId != null) {
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			String tableName;
			if (fromType.equals("unRead")) {
				tableName = "noReadCall";
			} else if (fromType.equals("accept")) {
				tableName = "acceptCall";
			} else {
				tableName = "collectCall";
			}
			Cursor cursor = dbUtil.query(tableName, null, "ServerID = ?",
					new String[] { callId }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					call.setContent(cursor.getString(cursor
							.getColumnIndex("Content")));
					call.setSender(cursor.getString(cursor
							.getColumnIndex("Sender")));
					call.setStartTime(cursor.getString(cursor
							.getColumnIndex("StartTime")));
				}
			}
			cursor.close();
		}
		return call;
	}

	/**
	 * callId is the unread entry's ServerID and CID is the accepted call's ServerID; nothing
	 * happens unless both are non-null.
	 */
	public static void setCallIsReaded(Context mContext, String callId,
			String CID) {
		if (callId != null && CID != null) {
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			dbUtil.delete("noReadCall", "ServerID = ?", new String[] { callId });
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			dbUtil.update("acceptCall", values, "ServerID = ?",
					new String[] { CID });
		}
	}

	public static void setCallIsReadedNew(Context mContext, String callId) {
		if (callId != null) {
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			// The update must run before the delete below: the subquery finds the accepted call
			// through the unread row, so after the deletion it would match nothing.
			dbUtil.update("acceptCall",
					values,
					"ServerID in(select CallContent from noReadCall where ServerID= ? )",
					new String[] { callId });
			dbUtil.delete("noReadCall", "ServerID = ?", new String[] { callId });
		}
	}

	public static void setCallIsSee(Context mContext, String CID,
			String fromType) {
		if (CID != null) {
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			// For unRead, CID is an unread entry's id and is resolved through its CallContent;
			// otherwise CID is an acceptCall ServerID itself.
			if (fromType.equals("unRead")) {
				dbUtil.update(
						"acceptCall",
						values,
						"ServerID in(select CallContent from noReadCall where ServerID= ? )",
						new String[] { CID });
			} else {
				// in(?) binds one value, so it matches exactly: a CID of 12,13 matches only a
				// ServerID that is the literal text 12,13.
				dbUtil.update("acceptCall", values, "ServerID in(?)",
						new String[] { CID });
			}
		}
	}

	public static void setCallIsCollect(Context mContext, CallNew call,
			String fromType) {
		if (call != null) {
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			// In this branch the call is an unread entry: getId is its noReadCall key and
			// getCallContent is the accepted call's id.
			if (fromType.equals("unRead")) {
				dbUtil.delete("noReadCall", "ServerID = ?",
						new String[] { call.getId() });
				ContentValues values = new ContentValues();
				values.put("IsRead", 1);
				dbUtil.update("acceptCall", values, "ServerID = ?",
						new String[] { call.getCallContent() });
				// organizeCallValues overwrites IsRead with the call's own flag, so the collected
				// row does not keep the 1 put above.
				organizeCallValues(values, call);
				// Stored under the call's own id (the unread entry's CallContent), which the
				// collection's rows carry as CallContent, so insertCollectCalls replaces it.
				values.put("ServerID", call.getCallContent());
				// Deleting first keeps a single collectCall row per id.
				dbUtil.delete("collectCall", "ServerID = ?",
						new String[] { call.getCallContent() });
				dbUtil.insert("collectCall", null, values);
			} else {
				// Removes every unread entry whose CallContent is this call's id.
				dbUtil.delete("noReadCall", "CallContent in(?)",
						new String[] { call.getId() });
				ContentValues values = new ContentValues();
				values.put("IsRead", 1);
				dbUtil.update("acceptCall", values, "ServerID in(?)",
						new String[] { call.getId() });
				organizeCallValues(values, call);
				// Stored through the batch path, which also removes a row saved under the call's
				// CallContent.
				insertCollectCalls(mContext, Collections.singletonList(call));
			}
		}
	}

	public static void deleteCollectCall(Context mContext, String callId) {
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		dbUtil.delete("collectCall", "ServerID = ?", new String[] { callId });
	}

	/**
	 * Null entries are skipped. If the list holds one ServerID twice, the later call wins, because
	 * each insert is preceded by a delete of that id.
	 */
	public static void insertNoReadCall(Context mContext,
			final List<CallNew> callLsit) {
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// One ContentValues is reused for every call; organizeCallValues writes the same
				// full set of keys each time, so no value from the previous call remains.
				ContentValues values = new ContentValues();
				for (int i = 0; i < callLsit.size(); i++) {
					CallNew call = callLsit.get(i);
					if (call != null) {
						organizeCallValues(values, call);
						dbwriter.delete("noReadCall", "ServerID = ?",
								new String[] { call.getId() });
						dbwriter.insert("noReadCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * Same replace-by-ServerID batch as insertNoReadCall, applied to acceptCall.
	 */
	public static void insertAcceptCalls(Context mContext,
			final List<CallNew> callLsit) {
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < callLsit.size(); i++) {
					CallNew call = callLsit.get(i);
					if (call != null) {
						organizeCallValues(values, call);
						dbwriter.delete("acceptCall", "ServerID = ?",
								new String[] { call.getId() });
						dbwriter.insert("acceptCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	public static void insertCollectCalls(Context mContext,
			final List<CallNew> callLsit) {
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < callLsit.size(); i++) {
					CallNew call = callLsit.get(i);
					if (call != null) {
						organizeCallValues(values, call);
						// Both keys are cleared because a collected call may be stored under its
						// own id or, from setCallIsCollect's unread branch, under its CallContent.
						dbwriter.delete("collectCall", "ServerID = ?",
								new String[] { call.getId() });
						dbwriter.delete("collectCall", "ServerID = ?",
								new String[] { call.getCallContent() });
						dbwriter.insert("collectCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * A null belongId falls back to the account id from Configure.getAccountIDPf, which is also
	 * stored with setACCOUNTID; if that is null too, an empty list is returned.
	 */
	public static List<CallNew> getNoReadCallsByUserId(Context mContext,
			String belongId) {
		List<CallNew> callList = new ArrayList<CallNew>();
		boolean getDate = true;
		if (belongId == null) {
			belongId = Configure.getAccountIDPf(mContext);
			if (belongId != null) {
				Configure.setACCOUNTID(belongId);
			}else {
				getDate =false;
			}
		}
		if(getDate)
		{
			DBUtil dbUtil = DBUtil.getInstance(mContext);
			System.out.println("begin" + System.currentTimeMillis());
			// ServerID desc sorts as text here, unlike the other reads, which cast to integer:
			// here 9 comes before 10, while the cast puts 10 first.
			Cursor cursor = dbUtil.query("noReadCall", null, "BelongID = ?",
					new String[] { belongId }, null, null, "ServerID desc");
			System.out.println("end  " + System.currentTimeMillis());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CallNew call = new CallNew();
					call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
					call.setCallContent(cursor.getString(cursor
							.getColumnIndex("CallContent")));
					call.setContent(cursor.getString(cursor
							.getColumnIndex("Content")));
					// IsRead must hold a decimal integer string; otherwise Integer.parseInt throws
					// NumberFormatException, including on null.
					call.setIsRead(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("IsRead"))));
					call.setSenderName(cursor.getString(cursor
							.getColumnIndex("Sender")));
					call.setSenderId(cursor.getString(cursor
							.getColumnIndex("SenderID")));
					call.setStartTime(cursor.getString(cursor
							.getColumnIndex("StartTime")));
					call.setFirstRCContent(cursor.getString(cursor
							.getColumnIndex("firstRCContent")));
					call.setFirstRCsender(cursor.getString(cursor
							.getColumnIndex("firstRCsender")));
					call.setFirstRCTime(cursor.getString(cursor
							.getColumnIndex("firstRCTime")));
					call.setRelatedPeopleName(cursor.getString(cursor
							.getColumnIndex("RelatedPeopleName")));
					call.setRelatedPeopleId(cursor.getString(cursor
							.getColumnIndex("tenRelatePep")));
					String msg = cursor.getString(cursor
							.getColumnIndex("SlaveList"));
					// The empty string that organizeCallValues writes when there are no slaves is
					// skipped; a parse failure is logged and leaves the slave list unset.
					if (msg != null && msg.length() > 0) {
						try {
							MyWorkFlowSlave slave = JSONUtil.parse(msg,
									MyWorkFlowSlave.class);
							if (slave != null) {
								call.setSlaveList(slave.getSlaves());
							}
						} catch (POAException e) {
							e.printStackTrace();
						}
					}
					callList.add(call);
				}
			}
			cursor.close();
		}
		return callList;
	}

	/**
	 * Rows come back with the highest id first, ordered numerically by the integer cast of
	 * ServerID.
	 */
	public static List<CallNew> getAcceptCallsByUserId(Context mContext,
			String belongId) {
		List<CallNew> callList = new ArrayList<CallNew>();
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		Cursor cursor = dbUtil.query("acceptCall", null, "BelongID = ?",
				new String[] { belongId }, null, null,
				"cast(ServerID as integer) desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CallNew call = new CallNew();
				call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
				call.setCallContent(cursor.getString(cursor
						.getColumnIndex("CallContent")));
				call.setContent(cursor.getString(cursor
						.getColumnIndex("Content")));
				call.setIsRead(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("IsRead"))));
				call.setSenderName(cursor.getString(cursor
						.getColumnIndex("Sender")));
				call.setSenderId(cursor.getString(cursor
						.getColumnIndex("SenderID")));
				call.setStartTime(cursor.getString(cursor
						.getColumnIndex("StartTime")));
				call.setFirstRCContent(cursor.getString(cursor
						.getColumnIndex("firstRCContent")));
				call.setFirstRCsender(cursor.getString(cursor
						.getColumnIndex("firstRCsender")));
				call.setFirstRCTime(cursor.getString(cursor
						.getColumnIndex("firstRCTime")));
				call.setRelatedPeopleId(cursor.getString(cursor
						.getColumnIndex("tenRelatePep")));
				call.setRelatedPeopleName(cursor.getString(cursor
						.getColumnIndex("RelatedPeopleName")));
				callList.add(call);
			}
			cursor.close();
		}
		return callList;
	}

	/**
	 * Unlike getNoReadCallsByUserId, this read does not load SlaveList, so collected calls carry
	 * no slaves.
	 */
	public static List<CallNew> getCollectCallByUserId(Context mContext,
			String belongId) {
		List<CallNew> callList = new ArrayList<CallNew>();
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		Cursor cursor = dbUtil.query("collectCall", null, "BelongID = ?",
				new String[] { belongId }, null, null,
				"cast(ServerID as integer) desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CallNew call = new CallNew();
				call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
				call.setCallContent(cursor.getString(cursor
						.getColumnIndex("CallContent")));
				call.setContent(cursor.getString(cursor
						.getColumnIndex("Content")));
				call.setIsRead(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("IsRead"))));
				call.setSenderName(cursor.getString(cursor
						.getColumnIndex("Sender")));
				call.setStartTime(cursor.getString(cursor
						.getColumnIndex("StartTime")));
				call.setFirstRCContent(cursor.getString(cursor
						.getColumnIndex("firstRCContent")));
				call.setFirstRCsender(cursor.getString(cursor
						.getColumnIndex("firstRCsender")));
				call.setFirstRCTime(cursor.getString(cursor
						.getColumnIndex("firstRCTime")));
				call.setRelatedPeopleName(cursor.getString(cursor
						.getColumnIndex("RelatedPeopleName")));
				call.setRelatedPeopleId(cursor.getString(cursor
						.getColumnIndex("tenRelatePep")));
				call.setSenderId(cursor.getString(cursor
						.getColumnIndex("SenderID")));
				callList.add(call);
			}
		}
		cursor.close();
		return callList;
	}

	/**
	 * Clears the given account's rows from all three tables inside one transaction task.
	 */
	public static void emptyCallById(Context mContext, final String belongID) {
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				System.out.println("清空寻呼相关表：1");
				dbwriter.delete("noReadCall", "BelongID = ?",
						new String[] { belongID });
				dbwriter.delete("acceptCall", "BelongID = ?",
						new String[] { belongID });
				dbwriter.delete("collectCall", "BelongID = ?",
						new String[] { belongID });
				System.out.println("清空寻呼相关表：over");
			}
		};
		dbUtil.asynTranction(task);
	}

	private static void organizeCallValues(ContentValues values, CallNew call) {
		values.put("CallContent", call.getCallContent());
		values.put("Content", call.getContent());
		values.put("ServerID", call.getId());
		values.put("StartTime", call.getStartTime());
		values.put("Sender", call.getSenderName());
		values.put("SenderID", call.getSenderId());
		values.put("IsRead", call.getIsRead());
		// BelongID comes from the account id set in Configure at write time, not from the call
		// itself.
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("firstRCContent", call.getFirstRCContent());
		values.put("firstRCTime", call.getFirstRCTime());
		values.put("firstRCsender", call.getFirstRCsender());
		// Written as relatedPeopleName but read as RelatedPeopleName; SQLite column names are
		// case-insensitive, so both refer to one column.
		values.put("relatedPeopleName", call.getRelatedPeopleName());
		values.put("tenRelatePep", call.getRelatedPeopleId());
		// SlaveList holds the slaves wrapped in a MyWorkFlowSlave with success 1 and serialized by
		// JSONUtil.format, or the empty string when there are none or formatting fails.
		String slaveJson = "";
		if (call.getSlaveList() != null && call.getSlaveList().size() > 0) {
			try {
				MyWorkFlowSlave slave = new MyWorkFlowSlave();
				slave.setSlaves(call.getSlaveList());
				slave.setSuccess(1);
				slaveJson = JSONUtil.format(slave);
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
		values.put("SlaveList", slaveJson);
	}

}
