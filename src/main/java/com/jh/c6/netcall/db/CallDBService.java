/*
 * Keeps a local SQLite copy of calls for the current account in four tables: noReadCall,
 * acceptCall, collectCall and senderCall. Rows are matched by the ServerID column and grouped by
 * account through BelongID. Batch inserts hand DBUtil a transaction task that, for each call,
 * deletes any row with the same ServerID and inserts a fresh one, so saving a call again replaces
 * it. The mark-read and collect methods link the tables through CallContent: an unread entry's
 * CallContent holds the ServerID of the matching acceptCall row. Readers query by BelongID,
 * highest ServerID first, and rebuild CallNew objects, decoding the SlaveList JSON column where it
 * is stored.
 */
package com.jh.c6.netcall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.netcall.entity.DetailCallNew;
import com.jh.c6.workflow.entity.MyWorkFlowSlave;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has only static methods and no fields of its own; each method gets the shared DBUtil through
 * DBUtil.getInstance(ctx).
 */
public class CallDBService {
	
	/**
	 * Picks the table from fromType: "unRead" reads noReadCall, "accept" reads acceptCall, and any
	 * other value reads collectCall. fromType must be non-null because equals is called on it.
	 * Only Content, Sender and StartTime of the first matching row are copied. A null id, or no
	 * matching row, returns an empty DetailCallNew rather than null.
	 */
	public static DetailCallNew getDetailCallByServerId(Context ctx,String id,String fromType){
		DetailCallNew detailCall = new DetailCallNew();
		if(id!=null){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			String tableName = "collectCall";
			if(fromType.equals("unRead"))
				tableName = "noReadCall";
			else if(fromType.equals("accept"))
				tableName = "acceptCall";
			Cursor cursor = dbUtil.query(tableName, null, "ServerID = ?", new String[]{id}, null, null, null);
			if(cursor!=null&&cursor.moveToNext()){
				detailCall.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				detailCall.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
				detailCall.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
			}
			cursor.close();
		}
		return detailCall;
	}
	
	/**
	 * id is the ServerID of the noReadCall entry and CID is the ServerID of the acceptCall row it
	 * points at; nothing happens unless both are non-null. The unread entry is removed and the
	 * accepted copy is flagged IsRead = 1.
	 */
	public static void setCallIsReaded(Context ctx,String id,String CID){
		if(id!=null&&CID!=null){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			dbUtil.delete("noReadCall", "ServerID = ?", new String[]{id});
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			dbUtil.update("acceptCall", values, "ServerID = ?", new String[]{CID});
		}
	}
	
	/**
	 * Same effect as setCallIsReaded, but it finds the acceptCall row itself through the unread
	 * entry's CallContent.
	 */
	public static void setCallIsReadedNew(Context ctx,String id){
		if(id!=null){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			// The update must run before the delete: its subquery reads CallContent from the
			// noReadCall row, and once that row is gone the subquery matches nothing and no
			// acceptCall row is flagged.
			dbUtil.update("acceptCall", values, "ServerID in(select CallContent from noReadCall where ServerID= ? )", new String[]{id});
			dbUtil.delete("noReadCall", "ServerID = ?", new String[]{id});
		}
	}
	
	/**
	 * Flags the acceptCall row as read without removing anything from noReadCall.
	 */
	public static void setCallIsSee(Context ctx,String id,String fromType){
		if(id!=null){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			ContentValues values = new ContentValues();
			values.put("IsRead", 1);
			// For "unRead", the id is an unread entry's ServerID and is mapped to the call through
			// its CallContent; otherwise the id is the acceptCall ServerID itself. With a single
			// bound value, "in(?)" matches exactly like "= ?".
			if(fromType.equals("unRead"))
				dbUtil.update("acceptCall", values, "ServerID in(select CallContent from noReadCall where ServerID= ? )", new String[]{id});
			else
				dbUtil.update("acceptCall", values, "ServerID in(?)", new String[]{id});
		}
	}
	
	/**
	 * Marks a call read and saves it to collectCall; the two branches differ in which id names the
	 * call. From the unread list, call.getId() is the noReadCall entry and call.getCallContent()
	 * is the call. From any other list, call.getId() is the call itself.
	 */
	public static void setCallIsCollect(Context ctx,CallNew call,String fromType){
		if(call!=null){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			if(fromType.equals("unRead")){
				dbUtil.delete("noReadCall", "ServerID = ?", new String[]{call.getId()});
				ContentValues values = new ContentValues();
				values.put("IsRead", 1);
				dbUtil.update("acceptCall", values, "ServerID = ?", new String[]{call.getCallContent()});
				organizeCallValue(values,call);
				// Stored under the call's own id (the unread entry's CallContent), which the
				// collection's rows carry as CallContent, so insertCollectCalls replaces it.
				values.put("ServerID", call.getCallContent());
				// Deleting before inserting makes this a replace, so collecting the same call
				// twice leaves one row.
				dbUtil.delete("collectCall", "ServerID = ?", new String[]{call.getCallContent()});
				dbUtil.insert("collectCall", null, values);
			}else{
				// Removes every unread entry that points at this call through CallContent,
				// whatever that entry's own ServerID is.
				dbUtil.delete("noReadCall", "CallContent in(?)", new String[]{call.getId()});
				ContentValues values = new ContentValues();
				values.put("IsRead", 1);
				dbUtil.update("acceptCall", values, "ServerID in(?)", new String[]{call.getId()});
				organizeCallValues(values,call);
				// insertCollectCalls builds its own values from the call, writes the row under
				// call.getId(), and first clears rows stored under either the call's id or its
				// CallContent.
				insertCollectCalls(ctx, Collections.singletonList(call));
			}
		}
	}
	
	/**
	 * Removes only the collected copy; acceptCall and noReadCall rows for the same call stay.
	 */
	public static void deleteCollectCall(Context ctx,String id){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		dbUtil.delete("collectCall", "ServerID = ?", new String[]{id});
	}
	
	/**
	 * Removes one row from senderCall by ServerID; emptyCallById does not clear this table.
	 */
	public static void deleteDelCall(Context ctx,String id){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		dbUtil.delete("senderCall", "ServerID = ?", new String[]{id});
	}
	
	/**
	 * Saves calls into noReadCall inside one DBUtil transaction task, skipping null entries. Each
	 * call is written by delete-then-insert on its ServerID, so a stored call is replaced, and a
	 * list holding the same id twice ends with the later entry. BelongID comes from
	 * Configure.getACCOUNTID() when the task runs, not from the call.
	 */
	public static void insertNoReadCall(Context ctx, final List<CallNew> callLsit){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask(){
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// One ContentValues is reused for all calls. This works because organizeCallValues
				// puts every column it writes on each call, overwriting the previous call's
				// values.
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < callLsit.size() ; i ++ ){
					CallNew call = callLsit.get(i);
					if(call!=null){
						organizeCallValues(values,call);
						dbwriter.delete("noReadCall", "ServerID = ?", new String[]{call.getId()});
						dbwriter.insert("noReadCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Same delete-then-insert pattern as insertNoReadCall, applied to senderCall with the full
	 * column set from organizeCallValues.
	 */
	public static void insertSenderCall(Context ctx, final List<CallNew> callLsit){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask(){
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < callLsit.size() ; i ++ ){
					CallNew call = callLsit.get(i);
					if(call!=null){
						organizeCallValues(values,call);
						dbwriter.delete("senderCall", "ServerID = ?", new String[]{call.getId()});
						dbwriter.insert("senderCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Fills acceptCall with the same delete-then-insert pattern, but through organizeCallValue, so
	 * the app*, headPhoto and workflowType columns are not written for these rows.
	 */
	public static void insertAcceptCalls(Context ctx, final List<CallNew> callLsit){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask(){
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < callLsit.size() ; i ++ ){
					CallNew call = callLsit.get(i);
					if(call!=null){
						organizeCallValue(values,call);
						dbwriter.delete("acceptCall", "ServerID = ?", new String[]{call.getId()});
						dbwriter.insert("acceptCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Fills collectCall through organizeCallValue, replacing any earlier copy of each call.
	 */
	public static void insertCollectCalls(Context ctx, final List<CallNew> callLsit){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask(){
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < callLsit.size() ; i ++ ){
					CallNew call = callLsit.get(i);
					if(call!=null){
						organizeCallValue(values,call);
						// Both deletes are needed because setCallIsCollect may have stored a
						// collected call under a different key than its own id; clearing both keys
						// keeps one row per call. Example: a call with id 57 and CallContent 40
						// removes rows with ServerID 57 or 40, then inserts row 57.
						dbwriter.delete("collectCall", "ServerID = ?", new String[]{call.getId()});
						dbwriter.delete("collectCall", "ServerID = ?", new String[]{call.getCallContent()});
						dbwriter.insert("collectCall", null, values);
					}
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Loads one account's unread calls, ordered by ServerID as a number, highest first. A null
	 * userId falls back to the account id from Configure.getAccountIDPf, which is also stored with
	 * Configure.setACCOUNTID. If that is null too, no query runs and an empty list is returned.
	 */
	public static List<CallNew> getNoReadCallsByUserId(Context ctx,String userId){
		List<CallNew> callList = new ArrayList<CallNew>();
		boolean getDate = true;
		if(userId==null){
			userId = Configure.getAccountIDPf(ctx);
			if(userId!=null)
				Configure.setACCOUNTID(userId);
			else
				getDate = false;
		}
		if(getDate){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			System.out.println("begin"+System.currentTimeMillis());
			// The cast sorts numerically: with ServerIDs "9" and "10", text order would put "9"
			// first, while this puts "10" first.
			Cursor cursor = dbUtil.query("noReadCall", null, "BelongID = ?", new String[]{userId}, null, null, "cast(ServerID as integer) desc");
			System.out.println("end  "+System.currentTimeMillis());
			if(cursor!=null){
				while(cursor.moveToNext()){
					CallNew call = new CallNew();
					call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
					call.setCallContent(cursor.getString(cursor.getColumnIndex("CallContent")));
					call.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					// IsRead is read as a string and parsed, so the column must hold a number; a
					// null there makes Integer.parseInt throw.
					call.setIsRead(Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsRead"))));
					call.setSenderName(cursor.getString(cursor.getColumnIndex("Sender")));
					call.setSenderId(cursor.getString(cursor.getColumnIndex("SenderID")));
					call.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
					call.setFirstRCContent(cursor.getString(cursor.getColumnIndex("firstRCContent")));
					call.setFirstRCsender(cursor.getString(cursor.getColumnIndex("firstRCsender")));
					call.setFirstRCTime(cursor.getString(cursor.getColumnIndex("firstRCTime")));
					// SQLite column names are case-insensitive, so "RelatedPeopleName" here finds
					// the column that organizeCallValues writes as "relatedPeopleName".
					call.setRelatedPeopleName(cursor.getString(cursor.getColumnIndex("RelatedPeopleName")));
					call.setRelatedPeopleId(cursor.getString(cursor.getColumnIndex("tenRelatePep")));
					call.setAppType(cursor.getString(cursor.getColumnIndex("appType")));
					call.setAppID(cursor.getString(cursor.getColumnIndex("appID")));
					call.setAppOId(cursor.getString(cursor.getColumnIndex("appOId")));
					call.setAppTId(cursor.getString(cursor.getColumnIndex("appTId")));
					call.setAppTitle(cursor.getString(cursor.getColumnIndex("appTitle")));
					call.setHeadPhoto(cursor.getString(cursor.getColumnIndex("headPhoto")));
					call.setAppbegintime(cursor.getString(cursor.getColumnIndex("appbegintime")));
					call.setAppbeginuserName(cursor.getString(cursor.getColumnIndex("appbeginuserName")));
					call.setWorkflowType(cursor.getString(cursor.getColumnIndex("workflowType")));
					// SlaveList holds the MyWorkFlowSlave JSON that organizeCallValues wrote. An
					// empty string means no slaves and leaves the call's list unset. A parse
					// failure is printed, and the call is still added without its slaves.
					String msg= cursor.getString(cursor.getColumnIndex("SlaveList"));
					if(msg!=null&&msg.length()>0){
						MyWorkFlowSlave workFlowSlave;
						try {
							workFlowSlave = JSONUtil.parse(msg,MyWorkFlowSlave.class);
							if(workFlowSlave!=null){
								call.setSlaveList(workFlowSlave.getSlaves());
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
	 * Reads senderCall the same way getNoReadCallsByUserId reads noReadCall, including the
	 * fallback to the stored account id and the SlaveList decoding.
	 */
	public static List<CallNew> getSenderCallsByUserId(Context ctx,String userId){
		List<CallNew> callList = new ArrayList<CallNew>();
		boolean getDate = true;
		if(userId==null){
			userId = Configure.getAccountIDPf(ctx);
			if(userId!=null)
				Configure.setACCOUNTID(userId);
			else
				getDate = false;
		}
		if(getDate){
			DBUtil dbUtil = DBUtil.getInstance(ctx);
			System.out.println("begin"+System.currentTimeMillis());
			Cursor cursor = dbUtil.query("senderCall", null, "BelongID = ?", new String[]{userId}, null, null, "cast(ServerID as integer) desc");
			System.out.println("end  "+System.currentTimeMillis());
			if(cursor!=null){
				while(cursor.moveToNext()){
					CallNew call = new CallNew();
					call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
					call.setCallContent(cursor.getString(cursor.getColumnIndex("CallContent")));
					call.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					call.setIsRead(Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsRead"))));
					call.setSenderName(cursor.getString(cursor.getColumnIndex("Sender")));
					call.setSenderId(cursor.getString(cursor.getColumnIndex("SenderID")));
					call.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
					call.setFirstRCContent(cursor.getString(cursor.getColumnIndex("firstRCContent")));
					call.setFirstRCsender(cursor.getString(cursor.getColumnIndex("firstRCsender")));
					call.setFirstRCTime(cursor.getString(cursor.getColumnIndex("firstRCTime")));
					call.setRelatedPeopleName(cursor.getString(cursor.getColumnIndex("RelatedPeopleName")));
					call.setRelatedPeopleId(cursor.getString(cursor.getColumnIndex("tenRelatePep")));
					call.setAppType(cursor.getString(cursor.getColumnIndex("appType")));
					call.setAppID(cursor.getString(cursor.getColumnIndex("appID")));
					call.setAppOId(cursor.getString(cursor.getColumnIndex("appOId")));
					call.setAppTId(cursor.getString(cursor.getColumnIndex("appTId")));
					call.setAppTitle(cursor.getString(cursor.getColumnIndex("appTitle")));
					call.setHeadPhoto(cursor.getString(cursor.getColumnIndex("headPhoto")));
					call.setAppbegintime(cursor.getString(cursor.getColumnIndex("appbegintime")));
					call.setAppbeginuserName(cursor.getString(cursor.getColumnIndex("appbeginuserName")));
					call.setWorkflowType(cursor.getString(cursor.getColumnIndex("workflowType")));
					String msg= cursor.getString(cursor.getColumnIndex("SlaveList"));
					if(msg!=null&&msg.length()>0){
						MyWorkFlowSlave workFlowSlave;
						try {
							workFlowSlave = JSONUtil.parse(msg,MyWorkFlowSlave.class);
							if(workFlowSlave!=null){
								call.setSlaveList(workFlowSlave.getSlaves());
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
	 * Unlike the unread and sender readers, this uses userId as given, with no fallback. It reads
	 * only the core columns: no app fields, head photo, workflow type or slave list, which matches
	 * what organizeCallValue stores.
	 */
	public static List<CallNew> getAcceptCallsByUserId(Context ctx,String userId){
		List<CallNew> callList = new ArrayList<CallNew>();
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		Cursor cursor = dbUtil.query("acceptCall", null, "BelongID = ?", new String[]{userId}, null, null, "cast(ServerID as integer) desc");
		if(cursor!=null){
			while(cursor.moveToNext()){
				CallNew call = new CallNew();
				call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
				call.setCallContent(cursor.getString(cursor.getColumnIndex("CallContent")));
				call.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				call.setIsRead(Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsRead"))));
				call.setSenderName(cursor.getString(cursor.getColumnIndex("Sender")));
				call.setSenderId(cursor.getString(cursor.getColumnIndex("SenderID")));
				call.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
				call.setFirstRCContent(cursor.getString(cursor.getColumnIndex("firstRCContent")));
				call.setFirstRCsender(cursor.getString(cursor.getColumnIndex("firstRCsender")));
				call.setFirstRCTime(cursor.getString(cursor.getColumnIndex("firstRCTime")));
				call.setRelatedPeopleId(cursor.getString(cursor.getColumnIndex("tenRelatePep")));
				call.setRelatedPeopleName(cursor.getString(cursor.getColumnIndex("RelatedPeopleName")));
				callList.add(call);
			}
			cursor.close();
		}
		return callList;
	}
	
	/**
	 * Reads collectCall with the same core columns as getAcceptCallsByUserId and the same numeric
	 * ServerID order.
	 */
	public static List<CallNew> getCollectCallByUserId(Context ctx,String userId){
		List<CallNew> callList = new ArrayList<CallNew>();
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		Cursor cursor = dbUtil.query("collectCall", null, "BelongID = ?", new String[]{userId}, null, null, "cast(ServerID as integer) desc");
		if(cursor!=null){
			while(cursor.moveToNext()){
				CallNew call = new CallNew();
				call.setId(cursor.getString(cursor.getColumnIndex("ServerID")));
				call.setCallContent(cursor.getString(cursor.getColumnIndex("CallContent")));
				call.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				call.setIsRead(Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsRead"))));
				call.setSenderName(cursor.getString(cursor.getColumnIndex("Sender")));
				call.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
				call.setFirstRCContent(cursor.getString(cursor.getColumnIndex("firstRCContent")));
				call.setFirstRCsender(cursor.getString(cursor.getColumnIndex("firstRCsender")));
				call.setFirstRCTime(cursor.getString(cursor.getColumnIndex("firstRCTime")));
				call.setRelatedPeopleName(cursor.getString(cursor.getColumnIndex("RelatedPeopleName")));
				call.setRelatedPeopleId(cursor.getString(cursor.getColumnIndex("tenRelatePep")));
				call.setSenderId(cursor.getString(cursor.getColumnIndex("SenderID")));
				callList.add(call);
			}
		}
		cursor.close();
		return callList;
	}
	
	/**
	 * Deletes every noReadCall, acceptCall and collectCall row for one account in a single DBUtil
	 * transaction task; senderCall rows are left in place.
	 */
	public static void emptyCallById(Context ctx,final String belongID){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				System.out.println("清空协同相关表：1");
				dbwriter.delete("noReadCall", "BelongID = ?", new String[]{belongID});
				dbwriter.delete("acceptCall", "BelongID = ?", new String[]{belongID});
				dbwriter.delete("collectCall", "BelongID = ?", new String[]{belongID});
				System.out.println("清空协同相关表：over");
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Maps every stored CallNew field to its column, including the app*, headPhoto and
	 * workflowType columns that organizeCallValue leaves out. BelongID comes from the current
	 * Configure account id, not from the call.
	 */
	private static void organizeCallValues(ContentValues values,CallNew call){
		values.put("CallContent", call.getCallContent());
		values.put("Content", call.getContent());
		values.put("ServerID", call.getId());
		values.put("StartTime", call.getStartTime());
		values.put("Sender", call.getSenderName());
		values.put("SenderID", call.getSenderId());
		values.put("IsRead", call.getIsRead());
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("firstRCContent", call.getFirstRCContent());
		values.put("firstRCTime", call.getFirstRCTime());
		values.put("firstRCsender", call.getFirstRCsender());
		values.put("relatedPeopleName", call.getRelatedPeopleName());
		values.put("tenRelatePep", call.getRelatedPeopleId());
		values.put("appType", call.getAppType());
		values.put("appID", call.getAppID());
		values.put("workflowType", call.getWorkflowType());
		values.put("appTId", call.getAppTId());
		values.put("appOId", call.getAppOId());
		values.put("headPhoto", call.getHeadPhoto());
		values.put("appbeginuserName", call.getAppbeginuserName());
		values.put("appTitle", call.getAppTitle());
		values.put("appbegintime", call.getAppbegintime());
		// The slave list is wrapped in a MyWorkFlowSlave with success 1 and written as JSON, the
		// shape the readers parse back with getSlaves. A null or empty list, or a formatting
		// failure, stores an empty string, which readers treat as no slaves.
		String slaveListStr = "";			
		if(call.getSlaveList() != null&&call.getSlaveList().size() > 0){
			try {
				MyWorkFlowSlave workFlowSlave = new MyWorkFlowSlave();
				workFlowSlave.setSlaves(call.getSlaveList());
				workFlowSlave.setSuccess(1);
				slaveListStr = JSONUtil.format(workFlowSlave);
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
		values.put("SlaveList", slaveListStr);
	}
	
	/**
	 * Core-column subset of organizeCallValues, used for acceptCall and collectCall rows,
	 * including the collected copy in setCallIsCollect. The slave list is still written as JSON,
	 * though the readers of these two tables do not decode it.
	 */
	private static void organizeCallValue(ContentValues values,CallNew call){
		values.put("CallContent", call.getCallContent());
		values.put("Content", call.getContent());
		values.put("ServerID", call.getId());
		values.put("StartTime", call.getStartTime());
		values.put("Sender", call.getSenderName());
		values.put("SenderID", call.getSenderId());
		values.put("IsRead", call.getIsRead());
		values.put("BelongID", Configure.getACCOUNTID());
		values.put("firstRCContent", call.getFirstRCContent());
		values.put("firstRCTime", call.getFirstRCTime());
		values.put("firstRCsender", call.getFirstRCsender());
		values.put("relatedPeopleName", call.getRelatedPeopleName());
		values.put("tenRelatePep", call.getRelatedPeopleId());
		String slaveListStr = "";
		if(call.getSlaveList() != null&&call.getSlaveList().size() > 0){
			try {
				MyWorkFlowSlave workFlowSlave = new MyWorkFlowSlave();
				workFlowSlave.setSlaves(call.getSlaveList());
				workFlowSlave.setSuccess(1);
				slaveListStr = JSONUtil.format(workFlowSlave);
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
		values.put("SlaveList", slaveListStr);
	}
}
