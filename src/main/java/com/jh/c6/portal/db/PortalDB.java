/*
 * Static helpers that store and read portal data through the DBUtil singleton. The data covers the
 * portal list, the modules of each portal, picture news and text news. Bulk saves build a
 * TranctionTask whose excuteTranction inserts each list item through the supplied writer, and pass
 * it to asynTranction. Single-row saves insert directly. Reads walk a cursor into fresh entity
 * objects and close it. Saves only insert and never replace; clearing a table is done through the
 * delete helpers.
 */
package com.jh.c6.portal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.DBUtil.TranctionTask;
import com.jh.c6.portal.entity.ModuleListInfo;
import com.jh.c6.portal.entity.PicNewsInfo;
import com.jh.c6.portal.entity.PortalInfoEst;
import com.jh.c6.portal.entity.TextNewsInfo;

import java.util.ArrayList;
import java.util.List;

public class PortalDB {
	
	/**
	 * Returns pLocalUrl from the first row whose pUrl matches, or null when no row matches. The
	 * stored column may itself be null.
	 */
	public static String isHasLocalPath(Context context,String url){
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor cursor = dbUtil.query("PicNewsDB", null, "pUrl = ?", new String[]{url}, null, null, null);
		boolean b = cursor.moveToFirst();
		String local = null;
		if(b){
			local = cursor.getString(cursor.getColumnIndex("pLocalUrl"));
			System.out.println("local : "+local);
		}
		cursor.close();
		return local;
	}
	
	/**
	 * Inserts one PortalDB row per portal with its pId, pName and isDefault; an empty list gives a
	 * task with no inserts.
	 */
	public static void savePortal(Context context ,final List<PortalInfoEst> portalInfoList){     //保存portal
		DBUtil dbUtil = DBUtil.getInstance(context);
		TranctionTask task = new TranctionTask(){
			ContentValues contentValues;
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for(PortalInfoEst portalInfo : portalInfoList){
					contentValues = new ContentValues();
					contentValues.put("pId", portalInfo.getpId());
					contentValues.put("pName", portalInfo.getpName());
					contentValues.put("isDefault", portalInfo.getIsDefault());
					dbwriter.insert("PortalDB", null, contentValues);
					contentValues = null;
				}
				
			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * Returns null rather than an empty list when userName is null. userName only gates the read;
	 * the query returns every row in PortalDB.
	 */
	public static List<PortalInfoEst> getPortInfosList(Context context,String userName){    //获取所有的Portals
		List<PortalInfoEst> portalInfos = null;
		if(userName!=null){
		portalInfos = new ArrayList<PortalInfoEst>();
		Cursor cursor = DBUtil.getInstance(context).rawQuery("select * from PortalDB", null);
		int count = cursor.getCount();
		System.out.println("count+"+count);
		while(cursor.moveToNext()){
			PortalInfoEst portalInfo = new PortalInfoEst();
			portalInfo.setpId(cursor.getString(cursor.getColumnIndex("pId")));
			portalInfo.setpName(cursor.getString(cursor.getColumnIndex("pName")));
			portalInfo.setIsDefault(cursor.getInt(cursor.getColumnIndex("isDefault")));
			portalInfos.add(portalInfo);
		}
		cursor.close();
		}
		return portalInfos;				
	}
	
	/**
	 * Every module row is stamped with the same portId, which is the key getModuleLists selects
	 * on.
	 */
	public static void saveModule(Context context ,final List<ModuleListInfo> moduleInfos,final String portId){    //保存模块
		DBUtil dbUtil = DBUtil.getInstance(context);
		TranctionTask task = new TranctionTask(){
			ContentValues contentValues;
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for(ModuleListInfo mInfo : moduleInfos ){
					contentValues = new ContentValues();
					contentValues.put("moduleId", mInfo.getModuleId());
					contentValues.put("moduleName", mInfo.getModuleName());
					contentValues.put("isImage", mInfo.getIsImage());
					contentValues.put("portId", portId);
					dbwriter.insert("PortaModulelDB", null, contentValues);
					contentValues = null;
				}
				
			}
			
		};
		dbUtil.asynTranction(task);
	}
	
	public static List<ModuleListInfo> getModuleLists(Context context, String portId){  //获取模块信息
		List<ModuleListInfo> moduleInfos = new ArrayList<ModuleListInfo>();
		DBUtil dbUtil = DBUtil.getInstance(context);  //select moduleId,moduleName,isImage from PortaModulelDB where portId=xxx
		// Only the three module columns are read, ordered by the table's id column ascending.
		Cursor cursor = dbUtil.query("PortaModulelDB", new String[]{"moduleId","moduleName","isImage"}, "portId=?", new String[]{portId}, null, null, "id ASC");
		while(cursor.moveToNext()){
			ModuleListInfo moduleInfo = new ModuleListInfo();
			moduleInfo.setIsImage(cursor.getInt(cursor.getColumnIndex("isImage")));
			moduleInfo.setModuleId(cursor.getString(cursor.getColumnIndex("moduleId")));
			moduleInfo.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
			moduleInfos.add(moduleInfo);
		}
		cursor.close();
		return moduleInfos;
	}
	
	/**
	 * This single-row save stores pLocalUrl but not pId or isNew. The list version below stores
	 * pId and isNew but not pLocalUrl.
	 */
	public static void savePicNews(Context context ,PicNewsInfo picNewsInfo,String portalId,String moduleId){  //save with the portalId and the moduleId to database 
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues contentValues = new ContentValues();
		contentValues.put("pUrl", picNewsInfo.getpUrl());
		contentValues.put("pTitle", picNewsInfo.getpTitle());
		contentValues.put("pHtmlUrl", picNewsInfo.getpHtmlUrl());
		contentValues.put("pLocalUrl", picNewsInfo.getpLocalUrl());
		contentValues.put("pDateTime", picNewsInfo.getpDateTime());
		contentValues.put("portId", portalId);
		contentValues.put("moduleId", moduleId);
		dbUtil.insert("PicNewsDB", null, contentValues);
	}
	
	public static void savePicNews(Context context ,final List<PicNewsInfo> picNewsInfoList,final String portalId,final String moduleId){  //save with the portalId and the moduleId to database
		// An empty list returns without creating a task.
		if(picNewsInfoList.size()!=0){
		DBUtil dbUtil = DBUtil.getInstance(context);
		TranctionTask task = new TranctionTask(){
			// One ContentValues is reused for all rows and cleared at the start of each pass, so
			// each row starts from an empty set of values.
			ContentValues contentValues = new ContentValues();

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				
				for(PicNewsInfo picNewsInfo : picNewsInfoList){
					contentValues.clear();
					contentValues.put("pUrl", picNewsInfo.getpUrl());
					contentValues.put("pId", picNewsInfo.getpId());
					contentValues.put("pTitle", picNewsInfo.getpTitle());
					contentValues.put("pHtmlUrl", picNewsInfo.getpHtmlUrl());
					contentValues.put("pDateTime", picNewsInfo.getpDateTime());
					contentValues.put("isNew", picNewsInfo.getIsNew());
					contentValues.put("portId", portalId);
					contentValues.put("moduleId", moduleId);
					dbwriter.insert("PicNewsDB", null, contentValues);
				}
			}
			
		};
		dbUtil.asynTranction(task);
		}
	}
	
	/**
	 * Filters on portId only; moduleId does not enter the query. The limit "0,6" means offset 0
	 * and 6 rows, taken newest first by pDateTime. That column is read as a string, so the order
	 * follows its stored text. pLocalUrl is not read back.
	 */
	public static List<PicNewsInfo> getPicNewsList(Context context,String portailId,String moduleId){  //select the newest six entries of the portal
		DBUtil dbUtil = DBUtil.getInstance(context);
		List<PicNewsInfo> picNewsInfos = new ArrayList<PicNewsInfo>();
		Cursor cursor =dbUtil.query("PicNewsDB", null, "portId = ? ", new String[]{portailId}, null, null,"pDateTime desc","0,6");
		while(cursor.moveToNext()){
			PicNewsInfo picNewsInfo = new PicNewsInfo();
			picNewsInfo.setpDateTime(cursor.getString(cursor.getColumnIndex("pDateTime")));
			picNewsInfo.setpHtmlUrl(cursor.getString(cursor.getColumnIndex("pHtmlUrl")));
			picNewsInfo.setpTitle(cursor.getString(cursor.getColumnIndex("pTitle")));
			picNewsInfo.setpUrl(cursor.getString(cursor.getColumnIndex("pUrl")));
			picNewsInfo.setpId(cursor.getString(cursor.getColumnIndex("pId")));
			picNewsInfo.setIsNew(cursor.getString(cursor.getColumnIndex("isNew")));
			picNewsInfos.add(picNewsInfo);
		}
		cursor.close();
		return picNewsInfos;
	}
	
	/**
	 * Unlike the picture version there is no empty check; an empty list gives a task with no
	 * inserts.
	 */
	public static void saveTextNews(Context context ,final List<TextNewsInfo> textNewsInfoList,final String portalId,final String moduleId){  //保存text数据
		DBUtil dbUtil = DBUtil.getInstance(context);
		TranctionTask task = new TranctionTask(){
			ContentValues contentValues = new ContentValues();

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				
				for(TextNewsInfo textInfoNews : textNewsInfoList){
					contentValues.clear();
					contentValues.put("tTitle", textInfoNews.gettTitle());
					contentValues.put("tId", textInfoNews.gettId());
					contentValues.put("tChannel", textInfoNews.gettChannel());
					contentValues.put("tColumn", textInfoNews.gettColumn());
					contentValues.put("tHtmlUrl", textInfoNews.gettHtmlUrl());
					contentValues.put("tDateTime", textInfoNews.gettDateTime());
					contentValues.put("portId", portalId);
					contentValues.put("moduleId", moduleId);
					contentValues.put("isNew", textInfoNews.getIsNew());
					dbwriter.insert("TextNewsDB", null, contentValues);
				}
				
			}
			
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Unlike the list version, this one leaves isNew out of the row.
	 */
	public static void saveTextNews(Context context ,final TextNewsInfo textNewsInfo,final String portalId,final String moduleId){  //保存text数据
		DBUtil dbUtil = DBUtil.getInstance(context);
					ContentValues contentValues = new ContentValues();
					contentValues.put("tTitle", textNewsInfo.gettTitle());
					contentValues.put("tId", textNewsInfo.gettId());
					contentValues.put("tChannel", textNewsInfo.gettChannel());
					contentValues.put("tColumn", textNewsInfo.gettColumn());
					contentValues.put("tHtmlUrl", textNewsInfo.gettHtmlUrl());
					contentValues.put("tDateTime", textNewsInfo.gettDateTime());
					contentValues.put("portId", portalId);
					contentValues.put("moduleId", moduleId);
					dbUtil.insert("TextNewsDB", null, contentValues);
			
	}
	
	public static List<TextNewsInfo> getTextNewsList(Context context,String portalId,String moduleId){  //according to the portalId and moduleId  select the data
		DBUtil dbUtil = DBUtil.getInstance(context);
		List<TextNewsInfo> textNewsInfos = new ArrayList<TextNewsInfo>();
		// Casting tId to an integer sorts by number, so "10" comes before "9"; a plain text sort
		// in descending order would put "9" first.
		Cursor cursor =dbUtil.query("TextNewsDB", null, "portId = ? and moduleId=?", new String[]{portalId,moduleId}, null, null,"cast(tId as integer) desc");
		while(cursor.moveToNext()){
			Configure.PrintLn("tDateTime:" + cursor.getString(cursor.getColumnIndex("tDateTime")));
			TextNewsInfo textNewsInfo = new TextNewsInfo();
			textNewsInfo.settChannel(cursor.getString(cursor.getColumnIndex("tChannel")));
			textNewsInfo.settId(cursor.getString(cursor.getColumnIndex("tId")));
			textNewsInfo.settColumn(cursor.getString(cursor.getColumnIndex("tColumn")));
			textNewsInfo.settDateTime(cursor.getString(cursor.getColumnIndex("tDateTime")));
			textNewsInfo.settHtmlUrl(cursor.getString(cursor.getColumnIndex("tHtmlUrl")));
			textNewsInfo.settTitle(cursor.getString(cursor.getColumnIndex("tTitle")));
			textNewsInfo.setIsNew(cursor.getString(cursor.getColumnIndex("isNew")));
			textNewsInfos.add(textNewsInfo);
		}
		cursor.close();
		return textNewsInfos;
	}
	/**
	 * Sets isNew to 1, which the news adapter shows as read because only "0" is styled as unread.
	 * The match uses moduleId and tId; portalId is not used.
	 */
	public static void UpdateTextNewsDB(Context context ,String portalId ,String moduleId,String mesid){
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("isNew", 1);
		dbUtil.update("TextNewsDB",values,"moduleId=? and tId=?",new String[]{moduleId,mesid} );
	}
	/**
	 * Deletes every row of TextNewsDB.
	 */
	public static void DeleteTextNewsDB(Context context){
		DBUtil.getInstance(context).delete("TextNewsDB", null, null);		
	}
	
	/**
	 * Deletes text news with this tId in every portal and module.
	 */
	public static void DeleteTextNewsDBById(Context context,String NewsId){
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("TextNewsDB", "tId = ? ", new String[]{NewsId});
	}

	/**
	 * The four deletes run one after another as separate calls.
	 */
	public static void emptyPortalDB(Context context) {    //empty the tables (PortalDB,TextNewsDB,PicNewsDB,PortaModulelDB)
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("PortalDB", null, null);
		dbUtil.delete("TextNewsDB", null, null);
		dbUtil.delete("PicNewsDB", null, null);
		dbUtil.delete("PortaModulelDB", null, null);
	}
}
