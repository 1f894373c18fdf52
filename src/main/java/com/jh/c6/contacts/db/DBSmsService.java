/*
 * Stores and reads SMS messages in the local SmsDB table, scoped to the current account by the
 * Sign column that every query filters on. Messages are grouped into conversations by SessionID.
 * Within a conversation, IsLast marks the row shown in the conversation list and IsRead tracks
 * unread state. addSmsInfo keeps those flags consistent on insert, using getLastSMSId and
 * getOneSms to find the conversation's newest stored row. getLasts reads back the IsLast rows for
 * the list screen. The other methods load a whole conversation, find a direct session by phone and
 * name, and filter an already loaded conversation list by a search string.
 */
package com.jh.c6.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.contacts.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

public class DBSmsService {
	
	public static void addSmsInfo(Context context,SmsToDB smsToDB){
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		// A message without a SessionID is not stored. A message whose SmsID already exists under
		// the current Sign is also skipped, so repeated delivery inserts it only once.
		if(smsToDB.getSessionID()!=null){//得到SessionID
			boolean is = DBHasThisSms(smsToDB.getSmsID(),context);
			if(!is){
				// ID is the session's newest row by Time, or -1 when the session has no rows yet.
				int ID = getLastSMSId(context,smsToDB.getSessionID());
				if(ID>-1){
					SmsToDB sms = getOneSms(context,ID);
					//发消息时间靠后，设为最后条
					if(sms.getTime().compareTo(smsToDB.getTime())>0){
						values.put("IsLast", "0");
					}else{
						// The new message keeps its own IsLast, and every existing row of the
						// session is cleared first. When the caller passes "1", that leaves only
						// the new row marked last.
						values.put("IsLast", smsToDB.getIsLast());
						//把此会话全设为非最后条
						ContentValues valuesChange = new ContentValues();
						valuesChange.put("IsLast", "0");
						dbUtil.update(DBHelper.SmsDB, valuesChange, "Sign=? and SessionID=?", new String[]{Configure.getSIGN(),smsToDB.getSessionID()});
					}
					// Read state follows the session's newest stored row: if that row is read, the
					// new message keeps its own IsRead value.
					if("1".equals(sms.getIsRead())){
						//为发送消息或者消息以前已读
						values.put("IsRead", smsToDB.getIsRead());
					}else{
						// Otherwise the new message is stored unread, and all earlier rows of the
						// session are marked read. Unread state therefore rests on the newest
						// insert.
						values.put("IsRead", "0");
						//把此会话全设为已读
						ContentValues valuesChange = new ContentValues();
						valuesChange.put("IsRead", "1");
						dbUtil.update(DBHelper.SmsDB, valuesChange, "Sign=? and SessionID=?", new String[]{Configure.getSIGN(),smsToDB.getSessionID()});
					}
				}else{
					// The first message of a session keeps both flags exactly as supplied.
					values.put("IsLast", smsToDB.getIsLast());
					values.put("IsRead", smsToDB.getIsRead());
				}
				values.put("Sign", Configure.getSIGN());
				values.put("SmsID", smsToDB.getSmsID());
				values.put("SessionID", smsToDB.getSessionID());
				values.put("PtNum", smsToDB.getPtNum());
				values.put("UserID", smsToDB.getUserID());
				values.put("Content", smsToDB.getContent());
				values.put("Time", smsToDB.getTime());
				values.put("PeopleName", smsToDB.getPeopleName());
				values.put("Phone", smsToDB.getPhone());
				values.put("IsSend", smsToDB.getIsSend());
				values.put("IsTiming", smsToDB.getIsTiming());
				values.put("NickName", smsToDB.getNickName());
				values.put("SignName", smsToDB.getSignName());
				dbUtil.insert(DBHelper.SmsDB, null, values);
			}
		}
		System.out.println("---------DB add sms------------");
	}
	
	/**
	 * Returns the conversation heads: rows with IsLast "1" and non-empty content, newest first by
	 * datetime(Time). Returns an empty list when nothing matches.
	 */
	public static List<SmsToDB> getLasts(Context context){
		DBUtil dbUtil = DBUtil.getInstance(context);
		List<SmsToDB> list = new ArrayList<SmsToDB>();
		Cursor cursor = dbUtil.query(DBHelper.SmsDB, 
									null, 
									"Sign = ? and IsLast=? and Content!=?", 
									new String[]{Configure.getSIGN(),"1",""},
									null, null, 
									"datetime(Time) desc");
		if (cursor != null) {
			SmsToDB smsToDB;
			smsToDB = null;
			while (cursor.moveToNext()) {
				smsToDB = new SmsToDB();
				String SessionID = cursor.getString(cursor.getColumnIndex("SessionID"));
				smsToDB.setSessionID(SessionID);
				smsToDB.setPtNum(cursor.getString(cursor.getColumnIndex("PtNum")));
				smsToDB.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
				smsToDB.setSmsID(cursor.getString(cursor.getColumnIndex("SmsID")));
				smsToDB.setTime(cursor.getString(cursor.getColumnIndex("Time")));
				smsToDB.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				smsToDB.setPeopleName(cursor.getString(cursor.getColumnIndex("PeopleName")));
				smsToDB.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
				smsToDB.setIsSend(cursor.getString(cursor.getColumnIndex("IsSend")));
				smsToDB.setIsTiming(cursor.getString(cursor.getColumnIndex("IsTiming")));
				smsToDB.setIsLast(cursor.getString(cursor.getColumnIndex("IsLast")));
				smsToDB.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));
				smsToDB.setNickName(cursor.getString(cursor.getColumnIndex("NickName")));
				smsToDB.setSignName(cursor.getString(cursor.getColumnIndex("SignName")));
				//公众号群发
				if(SessionID.startsWith("F"+Configure.getACCOUNTID())){
					Cursor cursorN = dbUtil.query(DBHelper.SmsDB, 
													null, 
													"Sign=? and SessionID = ? and IsSend = ?", 
													new String[]{Configure.getSIGN(),SessionID,"1"}, null, null, 
													"datetime(Time) asc");
					if(cursorN.moveToFirst()){
						smsToDB.setPeopleName(cursorN.getString(cursorN.getColumnIndex("PeopleName")));
						smsToDB.setContent(cursorN.getString(cursorN.getColumnIndex("Content")));
					}
					cursorN.close();
				}
				list.add(smsToDB);
			}
		}
		cursor.close();
		return list;
	}
	
	//通过SessionID,得到最后一条消息
		public static int getLastSMSId(Context context,String SessionID){
			DBUtil dbUtil = DBUtil.getInstance(context);
			int SMSID = -1;
			List<Integer> list = new ArrayList<Integer>();
			Cursor cursor = dbUtil.query(DBHelper.SmsDB, 
									     null, 
									     "Sign=? and SessionID =?", 
									     new String[]{Configure.getSIGN(),SessionID}, null, null, 
									     "datetime(Time) desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(cursor.getInt(cursor.getColumnIndex("ID")));
				}
				if(list.size()>0){
					SMSID = list.get(0);
				}
			}
			cursor.close();
			return SMSID;
		}
		
		//通过SessionID,得到一个会话的消息
		public static List<SmsToDB> getSessionContent(Context context,String SessionID){
			DBUtil dbUtil = DBUtil.getInstance(context);
			List<SmsToDB> list = new ArrayList<SmsToDB>();
			
			String strSql = "select distinct PtNum"
							+",UserID"
							+",SmsID"
							+",Time"
							+",Content"
							+",PeopleName"
							+",Phone"
							+",IsSend"
							+",IsTiming"
							+",IsLast"
							+",IsRead"
							+",NickName"
							+",SignName"
							+" from "+ DBHelper.SmsDB
							+" where Sign=?"
							+" and SessionID=?"
							+" and Content!=''"
							+" order by datetime(Time) desc";
			Cursor cursor = dbUtil.rawQuery(strSql, new String[]{String.valueOf(Configure.getSIGN()),String.valueOf(SessionID)});
			
			if (cursor != null) {
				SmsToDB smsToDB;
				while (cursor.moveToNext()) {
					smsToDB = new SmsToDB();
					smsToDB.setSessionID(SessionID);
					smsToDB.setPtNum(cursor.getString(cursor.getColumnIndex("PtNum")));
					smsToDB.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
					smsToDB.setSmsID(cursor.getString(cursor.getColumnIndex("SmsID")));
					smsToDB.setTime(cursor.getString(cursor.getColumnIndex("Time")));
					smsToDB.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					smsToDB.setPeopleName(cursor.getString(cursor.getColumnIndex("PeopleName")));
					smsToDB.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
					smsToDB.setIsSend(cursor.getString(cursor.getColumnIndex("IsSend")));
					smsToDB.setIsTiming(cursor.getString(cursor.getColumnIndex("IsTiming")));
					smsToDB.setIsLast(cursor.getString(cursor.getColumnIndex("IsLast")));
					smsToDB.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));
					smsToDB.setNickName(cursor.getString(cursor.getColumnIndex("NickName")));
					smsToDB.setSignName(cursor.getString(cursor.getColumnIndex("SignName")));
					list.add(smsToDB);
				}
			}
			cursor.close();
			return list;
		}
		
		//通过ID,得到一个消息
		public static SmsToDB getOneSms(Context context,int ID){
			DBUtil dbUtil = DBUtil.getInstance(context);
			SmsToDB smsToDB = null;
			Cursor cursor = dbUtil.query(DBHelper.SmsDB, 
									     null, 
									     "ID=?", 
									     new String[]{ID+""}, null, null, 
									     null);
			if (cursor != null) {
				cursor.moveToFirst();
				smsToDB = new SmsToDB();
				smsToDB.setSessionID(cursor.getString(cursor.getColumnIndex("SessionID")));
				smsToDB.setPtNum(cursor.getString(cursor.getColumnIndex("PtNum")));
				smsToDB.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
				smsToDB.setSmsID(cursor.getString(cursor.getColumnIndex("SmsID")));
				smsToDB.setTime(cursor.getString(cursor.getColumnIndex("Time")));
				System.out.println("DB 162  Time="+cursor.getString(cursor.getColumnIndex("Time")));
				smsToDB.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				smsToDB.setPeopleName(cursor.getString(cursor.getColumnIndex("PeopleName")));
				smsToDB.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
				smsToDB.setIsSend(cursor.getString(cursor.getColumnIndex("IsSend")));
				smsToDB.setIsTiming(cursor.getString(cursor.getColumnIndex("IsTiming")));
				smsToDB.setIsLast(cursor.getString(cursor.getColumnIndex("IsLast")));
				smsToDB.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));
				smsToDB.setNickName(cursor.getString(cursor.getColumnIndex("NickName")));
				smsToDB.setSignName(cursor.getString(cursor.getColumnIndex("SignName")));
			}
			cursor.close();
			return smsToDB;
		}
		
	
	//通过手机号和Sign特征值，获取此手机号所在的SessionID
	public static String getSesssionIDByPhone(String phoneNumber,String peopleName,Context context){
		String sessionID = null;
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.query(DBHelper.SmsDB, 
									 null, 
									 "Sign=? and Phone=? and PeopleName=? and SessionID like 'D%'", 
									 new String[]{Configure.getSIGN(),phoneNumber,peopleName}, 
									 null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				sessionID = cursor.getString(cursor.getColumnIndex("SessionID"));
			}
		}
		cursor.close();
		return sessionID;
	}
	
	//通过搜索，得到会话
		public static List<SmsToDB> getLastsBySearchInfo(Context context,String searchInfo,List<SmsToDB> lastConmunity){
			List<SmsToDB> list = new ArrayList<SmsToDB>();
			SmsToDB smsToDB = new SmsToDB();
			if(lastConmunity!=null && lastConmunity.size()!=0){
				for(int i = 0;i < lastConmunity.size();i++){
					smsToDB = lastConmunity.get(i);
					int nameLenth = 0;
					if(!TextUtils.isEmpty(smsToDB.getPeopleName())){
						if(smsToDB.getPeopleName().length()>50){
							nameLenth = 50;
						}else{
							nameLenth = smsToDB.getPeopleName().length();
						}
					}
					if((!TextUtils.isEmpty(smsToDB.getContent()) && smsToDB.getContent().contains(searchInfo)) ||
					  (!TextUtils.isEmpty(smsToDB.getPeopleName()) && smsToDB.getPeopleName().substring(0, nameLenth).contains(searchInfo))
					  ){
						list.add(smsToDB);
					}
				}
			}else{
				list = null;
			}
			return list;
		}
		
        //查看数据库中是否收到这条短信
        public static boolean DBHasThisSms(String smsID, Context context){
        	boolean hasThisSms=false;
    		DBUtil dbUtil = DBUtil.getInstance(context);
    		//sql只是单表一个字段过滤，可以使用query
    		String Sql = "select * from  "+DBHelper.SmsDB+" where Sign = ? and  SmsID = ?";
    		System.out.println("DBHasThisSms sql = "+ Sql);
    		Cursor cursor = dbUtil.rawQuery(Sql, new String[]{String.valueOf(Configure.getSIGN()),String.valueOf(smsID)});
    		if(cursor.moveToFirst()){
    			hasThisSms = true;
    		}
    		cursor.close();
    		return hasThisSms;
    	}

        public static void DelectSms(String SmsID, Context context){
        }
}
