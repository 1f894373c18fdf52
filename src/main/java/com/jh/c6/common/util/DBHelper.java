/*
 * Defines the app's local SQLite database: one file, a fixed schema version, constants naming each
 * table, the statements that create those tables and the upgrade path that rebuilds them. The
 * static accessors lazily build one shared helper, then open and cache one writable and one
 * readable handle that every caller gets back. release closes both handles and the helper and
 * nulls all three, so the next accessor call builds a new helper and reopens the file. References
 * obtained before a release point at closed databases, so callers should fetch a handle again
 * after each release.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "jhcs1.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A higher value runs
	 * onUpgrade on the next open, which drops and rebuilds most tables. A lower value reaches the
	 * platform's default onDowngrade, which throws an SQLiteException.
	 */
	private static final int DATABASE_VERSION = 22;
	// 服务器地址
	public final static String IpAddress = "IpAddress";

	/**
	 * Its table holds UserId, Account, Password and IpAddress as plain text columns.
	 */
	public final static String NoteOnLine = "NoteOnLine";
	public final static String SIGN = "SIGN";
	public final static String collectContact = "collectContact";
	/* 呼叫表 */
	public final static String ACCEPTCall = "acceptCall";
	public final static String NOREADCall = "noReadCall";
	public final static String SenderCall = "senderCall";
	public final static String COLLECTCALL = "collectCall";

	public final static String WorkFlowList = "workflowlist";
	public final static String ToDoMesList = "todomesList";
	public final static String PortalDB = "PortalDB";
	public final static String PortaModulelDB = "PortaModulelDB";
	public final static String PicDB = "PicDB";
	public final static String PicNewsDB = "PicNewsDB";
	public final static String TextNewsDB = "TextNewsDB";
	public final static String SimpleContacts = "SimpleContacts";
	public final static String ACCOUNT = "Account";
	/**
	 * This name and the others declared without final can be reassigned at run time, and onCreate
	 * and onUpgrade use whatever value the field holds when they run.
	 */
	public static String MainPage = "MainPage";
	public final static String DownAttachment = "downAttachment";// 下载文件
	public static String SmsDB = "SmsDB";
	public final static String DIARYALL = "diaryAll";
	public final static String DIARYPERSONAL = "diaryPersonal";
	public final static String DIARYNOSEE = "diaryNoSee";
	public final static String DIARYATTENTION = "diaryAttention";
	public final static String DIARYSAVE = "diarySave";
	/* 我的客户 */
	public final static String MYCUSTOMER = "myCustomer";

	public static String SiteNoteOwn = "SiteNoteOwn";
	public static String SiteNoteManage = "SiteNoteManage";
	public static String SiteNoteLocation = "SiteNoteLocation";
	public static String SiteNoteManageSearch = "SiteNoteManageSearch";
	public static String SiteNoteWorkMates = "SiteNoteWorkMates";

	public static String TaskTypeInfo = "TaskTypeInfo";
	public static String siteCache = "siteCache";
	public static String KnowledgeMapInfo = "KnowledgeMapInfo";

	public static String KnowledgeInfo = "KnowledgeInfo";

	public static String TaskInfos = "TaskInfos";

	/**
	 * Keeps the application context rather than the one passed in, so the helper does not hold on
	 * to a short-lived component.
	 */
	private Context context;
	/**
	 * Shared instance, created by whichever accessor runs first and cleared only by release.
	 */
	private static DBHelper dbhelper;
	/**
	 * Cached write handle, opened on first demand and reused until release closes it.
	 */
	private static SQLiteDatabase WriterHandler=null;
	private static SQLiteDatabase ReaderHandler=null;

	/**
	 * The null argument selects the default cursor factory. The file is not opened here, only on
	 * the first getWritableDatabase or getReadableDatabase call.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}
	
	
	/**
	 * The context matters only on the first call, or the first call after a release, because later
	 * calls reuse the existing helper. The first open of the file is where onCreate or onUpgrade
	 * runs.
	 */
	public static SQLiteDatabase getWriterHandler(Context context){
		if(dbhelper==null)
			dbhelper = new DBHelper(context);
	
		if( WriterHandler==null)
			 WriterHandler= dbhelper.getWritableDatabase();
			 
		return WriterHandler;
	}
	
	/**
	 * Follows the same lazy path as the writer, but caches the result of getReadableDatabase in
	 * its own field, so each handle is opened and closed independently.
	 */
	public static SQLiteDatabase getReaderHandler(Context context){
		if(dbhelper==null)
			dbhelper = new DBHelper(context);
	
		if( ReaderHandler==null)
			 ReaderHandler= dbhelper.getReadableDatabase();
			 
		return ReaderHandler;
	}
	
	/**
	 * Closes the handles first and the helper last, then nulls each field. A later accessor call
	 * therefore starts from scratch: new helper, reopened file.
	 */
	public static  void release(){
		if(WriterHandler!=null){
			WriterHandler.close();
			WriterHandler=null;
		}
		if(ReaderHandler!=null){
			ReaderHandler.close();
			ReaderHandler=null;
		}
		
		if(dbhelper!=null){
			dbhelper.close();
			dbhelper=null;
		}
	}

	/**
	 * The platform calls this when the file has no stored version, and onUpgrade calls it again
	 * after its drops. Every statement uses IF NOT EXISTS, so tables that survived the upgrade are
	 * skipped without error and keep their existing columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The Account and Password columns store credentials as ordinary varchar text.
		String  sql="CREATE TABLE  IF NOT EXISTS "+NoteOnLine+"(ID Integer PRIMARY KEY autoincrement," +
						"UserId varchar(32)," +
						"Account varchar(32)," +
						"Password varchar(32)," +
						"IpAddress varchar(50))";
		db.execSQL(sql);
		
		sql="CREATE TABLE  IF NOT EXISTS "+SIGN+"(ID Integer PRIMARY KEY autoincrement,SIGN varchar(32))";
		db.execSQL(sql);
		
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ collectContact
				+ " (ID Integer PRIMARY KEY autoincrement,ServerID varchar(32),BelongID varchar(32))";
		db.execSQL(sql);

		// SQLite ignores the lengths in varchar(n). For example, this table declares tenRelatePep
		// as 512 and the others declare 128, yet both store text of any length with TEXT affinity.
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ ACCEPTCall
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "ServerID  varchar(32),"
				+ "CallContent varchar(32),"
				+ "StartTime varchar(32),"
				+ "Content varchar(4000),"
				+ "Sender varchar(32),"
				+ "IsRead Integer,"
				+ "BelongID varchar(32),"
				+ "firstRCContent varchar(4000),"// 第一次回复内容
				+ "firstRCTime varchar(32)," + "firstRCsender varchar(32),"
				+ "tenRelatePep varchar(512),"
				+ " RelatedPeopleName varchar(512)," + "SenderID varchar(512),"
				+ "RelatedReceiver TEXT," + "SlaveList TEXT)";
		db.execSQL(sql);
		// 未读的呼叫表
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ NOREADCall
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "ServerID  varchar(32)," + "CallContent varchar(32),"
				+ "StartTime varchar(32)," + "Content varchar(4000),"
				+ "Sender varchar(32)," + "IsRead Integer,"
				+ "BelongID varchar(32)," + "firstRCContent varchar(4000),"// 第一次回复内容
				+ "firstRCTime varchar(32)," + "firstRCsender varchar(32),"
				+ "tenRelatePep varchar(128)," // 10个相关人
				+ "RelatedPeopleName varchar(512)," + "SenderID varchar(512),"
				+ "RelatedReceiver TEXT," + "SlaveList TEXT,"
				+ "appType varchar(32)," + "appID varchar(128),"
				+ "workflowType varchar(128)," + "appTId varchar(128),"
				+ "appOId varchar(128)," + "headPhoto varchar(500),"
				+ "appbeginuserName varchar(32)," + "appTitle varchar(128),"
				+ "appbegintime varchar(20))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ SenderCall
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "ServerID  varchar(32)," + "CallContent varchar(32),"
				+ "StartTime varchar(32)," + "Content varchar(4000),"
				+ "Sender varchar(32)," + "IsRead Integer,"
				+ "BelongID varchar(32)," + "firstRCContent varchar(4000),"// 第一次回复内容
				+ "firstRCTime varchar(32)," + "firstRCsender varchar(32),"
				+ "tenRelatePep varchar(128)," + "RelatedPeopleName varchar(512),"
				+ "SenderID varchar(512)," + "RelatedReceiver TEXT,"
				+ "SlaveList TEXT," + "appType varchar(32),"
				+ "appID varchar(128)," + "workflowType varchar(128),"
				+ "appTId varchar(128)," + "appOId varchar(128),"
				+ "headPhoto varchar(500)," + "appbeginuserName varchar(32),"
				+ "appTitle varchar(128)," + "appbegintime varchar(20))";
		db.execSQL(sql);
		// 我的收藏
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ COLLECTCALL
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "ServerID  varchar(32)," + "CallContent varchar(32),"
				+ "StartTime varchar(32)," + "Content varchar(4000),"
				+ "Sender varchar(32)," + "IsRead Integer,"
				+ "BelongID varchar(32)," + "firstRCContent varchar(4000),"// 第一次回复内容
				+ "firstRCTime varchar(32)," + "firstRCsender varchar(32),"
				+ "tenRelatePep varchar(128)," + "RelatedPeopleName varchar(512),"
				+ "SenderID varchar(512)," + "RelatedReceiver TEXT,"
				+ "SlaveList TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ WorkFlowList
				+ "(ID Integer PRIMARY KEY autoincrement," + "appID varchar(32),"
				+ "templateId varchar(1000), " + "appTitle varchar(100),"
				+ "appUserId varchar(50)," + "headPhoto varchar(500),"
				+ "appUserName varchar(200)," + "appType varchar(20),"
				+ "appBeginTime varchar(20)," + "slave Integer)";
		db.execSQL(sql);
		// 待办信息表
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ ToDoMesList
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "objid varchar(32)," + "orderType varchar(32),"
				+ "objhttp varchar(1000), " + "objtitle varchar(100),"
				+ "orderID varchar(50)," + "username varchar(32),"
				+ "appoid varchar(32)," + "success Integer)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ PortalDB
				+ "(ID Integer PRIMARY KEY autoincrement," + "pId varchar(10),"
				+ "pName varchar(100)," + "isDefault Integer)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ PortaModulelDB
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "moduleId varchar(10)," + "moduleName varchar(100),"
				+ "isImage Integer," + "portId varchar(50))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ PicNewsDB
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "pId varchar(10),"
				+ "pTitle varchar(100)," + "pDateTime varchar(100),"
				+ "pLocalUrl varchar(100)," + "pUrl varchar(100),"
				+ "pHtmlUrl varchar(100) ," + "portId varchar(50),"
				+ "isNew varchar(10),moduleId varchar(100))";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ TextNewsDB
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "tId varchar(10)," + "tTitle varchar(100),"
				+ "tDateTime varchar(100)," + "tChannel varchar(100),"
				+ "tColumn varchar(100)," + "tHtmlUrl varchar(100),"
				+ "portId varchar(50)," + "isNew varchar(10),moduleId varchar(100))";
		db.execSQL(sql);

		// This table and PicDB use _id instead of ID. Because ServerID is UNIQUE, a second insert
		// with an existing ServerID breaks the constraint and fails unless the caller picks a
		// conflict strategy such as replace.
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ SimpleContacts
				+ "(_id Integer PRIMARY KEY autoincrement,"
				+ "Name varchar(32)," + "Depart varchar(64),"
				+ "ServerID varchar(64) UNIQUE)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ PicDB
				+ "(_id Integer PRIMARY KEY autoincrement,"
				+ "httpPath varchar(100),localPath varchar(100))";
		db.execSQL(sql);

		/* 日志 */
		sql = "CREATE TABLE  IF NOT EXISTS " + DIARYALL
				+ "(ID Integer PRIMARY KEY autoincrement,dId varchar(20),"
				+ "dTime varchar(50) ," + "dSubTime varchar(50),"
				+ "dContent varchar(8000)," + "dIdea varchar(8000),"
				+ "dTurn varchar(8000)," + "dUserName varchar(50),"
				+ "belongId varchar(50),dSlave varchar(2000)," + "headPhoto varchar(200))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS " + DIARYPERSONAL
				+ "(ID Integer PRIMARY KEY autoincrement,dId varchar(20),"
				+ "dTime varchar(50) ," + "dSubTime varchar(50),"
				+ "dContent varchar(8000)," + "dIdea varchar(8000),"
				+ "dTurn varchar(8000)," + "dUserName varchar(50),"
				+ "belongId varchar(50),dSlave varchar(2000)," + "headPhoto varchar(200))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS " + DIARYNOSEE
				+ "(ID Integer PRIMARY KEY autoincrement,dId varchar(20),"
				+ "dTime varchar(50) ," + "dSubTime varchar(50),"
				+ "dContent varchar(8000)," + "dIdea varchar(8000),"
				+ "dTurn varchar(8000)," + "dUserName varchar(50),"
				+ "belongId varchar(50),dSlave varchar(2000)," + "headPhoto varchar(200))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS " + DIARYATTENTION
				+ "(ID Integer PRIMARY KEY autoincrement,dId varchar(20),"
				+ "dTime varchar(50) ," + "dSubTime varchar(50),"
				+ "dContent varchar(8000)," + "dIdea varchar(8000),"
				+ "dTurn varchar(8000)," + "dUserName varchar(50),"
				+ "belongId varchar(50),dSlave varchar(2000)," + "headPhoto varchar(200))";
		db.execSQL(sql);
		sql = "CREATE TABLE  IF NOT EXISTS " + DIARYSAVE
				+ "(ID Integer PRIMARY KEY autoincrement,dId varchar(20),"
				+ "dTime varchar(50) ," + "dSubTime varchar(50),"
				+ "dContent varchar(8000)," + "dIdea varchar(8000),"
				+ "dTurn varchar(8000)," + "dUserName varchar(50),"
				+ "belongId varchar(50),dSlave varchar(2000)," + "headPhoto varchar(200))";
		db.execSQL(sql);

		/* 下载的文件（附件）表 */
		sql = "CREATE TABLE  IF NOT EXISTS " + DownAttachment
				+ "(ID Integer PRIMARY KEY autoincrement, serverPath varchar(100),"
				+ "loacalPath varchar(100),belongId varchar(50))";
		db.execSQL(sql);
		/* 我的客户 */
		sql = "CREATE TABLE  IF NOT EXISTS " + MYCUSTOMER
				+ "(ID Integer PRIMARY KEY autoincrement, userCode varchar(50),"
				+ "customerName varchar(200))";
		db.execSQL(sql);

		// Every flag here, such as IsSend, IsLast, IsTiming and IsRead, is declared varchar, so it
		// holds text rather than integers.
		sql = "CREATE TABLE  IF NOT EXISTS "
				+ SmsDB
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "SmsID varchar(128), "
				+ " Sign varchar(128),"
				+ " SessionID varchar(50),"
				+ "UserID varchar(8000),"
				+ "Phone varchar(8000),"
				+ "PtNum varchar(50),"
				+ "Content varchar(8000) ,"
				+ "Time varchar(50),"
				+ "PeopleName varchar(8000),"
				+ "IsSend varchar(50),"
				+ "IsLast varchar(50),"
				+ "IsTiming  varchar(50),"
				+ "IsRead  varchar(50),"
				+ "NickName varchar(128) , "
				+ "SignName varchar(128))";

		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ MainPage
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userId varchar(50),"
				+ "moduleName varchar(100)," + "imageUrl varchar(200),"
				+ "httpUrl varchar(200)," + "isSystem  Integer,"
				+ "isDynamicAdd Integer," + " ischecked Integer,"
				+ "orderId Integer)";
		db.execSQL(sql);

		// The declared type long contains none of INT, CHAR, TEXT, BLOB, REAL, FLOA or DOUB, so
		// noteTime gets NUMERIC affinity. An integer timestamp such as 1700000000000 is stored as
		// an integer.
		sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteOwn
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "noteId varchar(50),"
				+ "noteTime long," + "jsonString TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteManage
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "userId varchar(50),"
				+ "siteNoteId varchar(50),"
				+ "noteTime long," + "jsonString TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteLocation
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "userId varchar(50),"
				+ "siteNoteId varchar(50),"
				+ "noteTime long," + "jsonString TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteManageSearch
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "userId varchar(50),"
				+ "siteNoteId varchar(50),"
				+ "noteTime long," + "jsonString TEXT)";
		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteWorkMates
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "userId varchar(50),"
				+ "siteNoteId varchar(50),"
				+ "noteTime long," + "jsonString TEXT)";

		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + TaskTypeInfo
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "taskTypeId varchar(50),"
				+ "taskTypeName varchar(200)," + "jsonString TEXT)";

		db.execSQL(sql);

		// float contains FLOA, so longitude and latitude get REAL affinity and store doubles.
		sql = "CREATE TABLE  IF NOT EXISTS " + siteCache
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userId varchar(50),"
				+ "siteSubTime varchar(200),"
				+ "longitude float," + " latitude float," + "siteAddress varchar(500))";

		db.execSQL(sql);

		// The level column is named lever, and queries must use that spelling.
		sql = "CREATE TABLE  IF NOT EXISTS " + KnowledgeMapInfo
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "nodeCode varchar(100),"
				+ "name varchar(200)," + "lever Integer,"
				+ "moduleName varchar(200))";

		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS "
				+ KnowledgeInfo
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50),"
				+ "knowledgeId varchar(50),"
				+ "title varchar(100),"
				+ "publishTime long,"
				+ "readNumber Integer,"
				+ "knowledgeType varchar(50)," + "jsonString TEXT)";

		db.execSQL(sql);

		sql = "CREATE TABLE  IF NOT EXISTS " + TaskInfos
				+ "(ID Integer PRIMARY KEY autoincrement,"
				+ "userCode varchar(50)," + "taskId varchar(50),"
				+ "taskName varchar(100)," + "taskBeginTime long,"
				+ "taskEndTime long," + "taskType varchar(50),"
				+ "role varchar(200)," + "jsonString TEXT)";

		db.execSQL(sql);


		// 服务器地址
		sql = "CREATE TABLE  IF NOT EXISTS " + IpAddress
				+ "(_id Integer PRIMARY KEY autoincrement,ipaddr varchar(100))";
		db.execSQL(sql);

	}

	/**
	 * The version numbers are not consulted: any upgrade runs the same drops and rebuild. It drops
	 * 25 of the 35 tables, and their rows are lost. SIGN, collectContact, SenderCall, PortalDB,
	 * PortaModulelDB and the five diary tables are not dropped, so they keep their rows and old
	 * columns. Adding a column to one of those CREATE statements therefore has no effect on an
	 * existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each drop uses IF EXISTS, so a table that an older schema never had does not abort the
		// upgrade.
		String sql = "DROP TABLE IF EXISTS " + NOREADCall;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + NoteOnLine;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + ACCEPTCall;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + COLLECTCALL;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SimpleContacts;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + WorkFlowList;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + ToDoMesList;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + PicNewsDB;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TextNewsDB;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + PicDB;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + DownAttachment;// 下载的文件（附件）表
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + MYCUSTOMER;// 我的客户表
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + SmsDB;

		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + MainPage;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SiteNoteOwn;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SiteNoteLocation;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + SiteNoteManage;

		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + SiteNoteWorkMates;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + SiteNoteManageSearch;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + siteCache;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + TaskTypeInfo;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + KnowledgeMapInfo;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + KnowledgeInfo;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + TaskInfos;
		db.execSQL(sql);
		
		// The server address rows are removed along with the cached data.
		sql = "DROP TABLE IF EXISTS " + IpAddress;
		db.execSQL(sql);

		// Runs after all drops, so the dropped tables come back empty with the current columns,
		// while the surviving tables are left as they were.
		onCreate(db);

	}

}
