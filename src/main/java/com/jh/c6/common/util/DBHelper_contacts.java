/*
 * Defines the SQLite schema of the contacts database "jhcs.contacts.db" and hands out one shared
 * DBExcutor over its writable connection. getExcutor builds the helper and calls
 * getWritableDatabase. That call makes the framework run onCreate on a new file, or onUpgrade when
 * the stored version is lower than DATABASE_VERSION. onUpgrade drops every table and then calls
 * onCreate, so any version raise discards all stored rows. Table names come from the static
 * constants, so other code querying these tables must use the constant values, not the constant
 * names.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper_contacts extends SQLiteOpenHelper {
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Tables use IF NOT EXISTS, so rerunning this leaves existing tables as they are. Every
		// table carries a BelongID column, and every index created below leads with it.
		String CreateSql = "CREATE TABLE  IF NOT EXISTS " + CompanyContacts
				+ "(_id Integer PRIMARY KEY autoincrement,ServerID varchar(32),Name varchar(40),"
				+ "Duty varchar(60),headthumb varchar(60),headPhoto varchar(60),SIGNNAME varchar(32),"
				+ "Mobile varchar(40), Homephone varchar(40), Department varchar(64),"
				+ "DepartmentID varchar(128),Phone varchar(40),"
				+ "Pinyin_Name varchar(32),UserMail varchar(32),FirstLetter_Name varchar(16),"
				+ "BelongID varchar(32),IsCollected Integer,NickName varchar(128),ThirdId varchar(128),"
				+ "Birthday varchar(32),MainDepart Integer(8),UserOrder varchar(32))";

		db.execSQL(CreateSql);

		// The constant is called CustomerContacts, but the SQL table it creates is named
		// "CustomContacts".
		CreateSql = "CREATE TABLE  IF NOT EXISTS " + CustomerContacts
				+ "(_id Integer PRIMARY KEY autoincrement,ServerID varchar(32),Name varchar(40),"
				+ "Duty varchar(60),Mobile varchar(40), Homephone varchar(40), Phone varchar(40),"
				+ "Pinyin_Name varchar(32),UserMail varchar(32),SIGNNAME varchar(32),"
				+ "Company varchar(32),FirstLetter_Name varchar(16),BelongID varchar(32),"
				+ "IsCollected Integer,NickName varchar(128),Birthday varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS "
				+ OwnContacts
				+ "(_id Integer PRIMARY KEY autoincrement,ServerID varchar(32),Name varchar(40),"
				+ "headthumb varchar(60),headPhoto varchar(60),"
				+ "Duty varchar(60),Phone varchar(40),Mobile varchar(40), HomePhone varchar(40), "
				+ "Pinyin_Name varchar(32),UserMail varchar(32),"
				+ "FirstLetter_Name varchar(16),BelongID varchar(32),SIGNNAME varchar(32),Company varchar(32),NickName varchar(128),IsCollected Integer ,Birthday varchar(32))";
		db.execSQL(CreateSql);

		// These CREATE INDEX statements lack IF NOT EXISTS. They succeed because onCreate runs on
		// an empty file, and onUpgrade drops each table first, which in SQLite also drops that
		// table's indexes. Running onCreate where the indexes already exist would throw.
		CreateSql = "CREATE index belong_id on " + OwnContacts
				+ "(BelongID)";
		db.execSQL(CreateSql);

		// SQLite can use the leftmost column of this composite index, so it also serves lookups
		// filtered by BelongID alone.
		CreateSql = "CREATE index belong_server on " + OwnContacts
				+ "(BelongID,ServerID)";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS "
				+ OwnContact_Group
				+ "(_id Integer PRIMARY KEY autoincrement,GroupID varchar(32),ContactID varchar(32),"
				+ "GroupName varchar(32),BelongID varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE index belong_contact on " + OwnContact_Group
				+ "(BelongID,ContactID)";
		db.execSQL(CreateSql);

		CreateSql = "CREATE index group_belong_group on " + OwnContact_Group
				+ "(BelongID,GroupID)";
		db.execSQL(CreateSql);

		CreateSql = "CREATE index belong_group_contact on " + OwnContact_Group
				+ "(BelongID,GroupID,ContactID)";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS "
				+ OwnGroups
				+ "(_id Integer PRIMARY KEY autoincrement,GroupID varchar(32),GroupName varchar(32),BelongID varchar(32),PINYIN varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE index belong_group on " + OwnGroups
				+ "(BelongID,GroupID)";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS "
				+ PublicContacts
				+ "(_id Integer PRIMARY KEY autoincrement,ServerID varchar(32),Name varchar(40),"
				+ "headthumb varchar(60),headPhoto varchar(60),"
				+ "Duty varchar(60),Phone varchar(40),Mobile varchar(40), SIGNNAME varchar(32),Company varchar(32),HomePhone varchar(40), "
				+ "Pinyin_Name varchar(32),UserMail varchar(32),FirstLetter_Name varchar(16),"
				+ "BelongID varchar(32),GroupNames varchar(128) ,NickName varchar(128),"
				+ "IsCollected Integer ,Birthday varchar(32))";
		db.execSQL(CreateSql);

		// The constant Department maps to the table "Organization". Its key column is ID rather
		// than the _id used by every other table here.
		CreateSql = "CREATE TABLE  IF NOT EXISTS "
				+ Department
				+ "(ID Integer PRIMARY KEY autoincrement,ServerID  varchar(32),"
				+ "DepartFlag Integer,ParentDepartID varchar(32) ,DepartName varchar(32),"
				+ "Layer varchar(32),HasChild Integer,BelongID varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS " + FREQUENCE
				+ "(_id Integer PRIMARY KEY autoincrement,ContactId varchar(32),"
				+ "frequency Integer,BelongID varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS " + Positions
				+ "(_id Integer PRIMARY KEY autoincrement,positionsId varchar(50),"
				+ "positionsName varchar(200),BelongID varchar(32))";
		db.execSQL(CreateSql);

		CreateSql = "CREATE TABLE  IF NOT EXISTS " + Stations
				+ "(_id Integer PRIMARY KEY autoincrement,stationId varchar(50),"
				+ "stationName varchar(200),BelongID varchar(32))";
		db.execSQL(CreateSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // The drops ignore oldVersion and newVersion, so the same full wipe happens when upgrading
	    // from any earlier version.
	    String delTable = "DROP TABLE IF EXISTS " + CompanyContacts;
		db.execSQL(delTable);
		delTable = "DROP TABLE IF EXISTS " + CustomerContacts;
		db.execSQL(delTable);
		delTable = "DROP TABLE IF EXISTS " + OwnContacts;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + Department;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + PublicContacts;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + OwnGroups;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + OwnContact_Group;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + FREQUENCE;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + Positions;
		db.execSQL(delTable);

		delTable = "DROP TABLE IF EXISTS " + Stations;
		db.execSQL(delTable);

		// Rebuilds the current schema, with its indexes, on the now-empty database.
		onCreate(db);
	}

	public static final String CompanyContacts = "CompanyContacts";

	public static final String CustomerContacts = "CustomContacts";

	public static final String OwnContacts = "OwnContacts";
	public static final String OwnContact_Group = "OwnContact_Group";// 本人联系人组表
	public static final String OwnGroups = "OwnGroups";// 本人自定义联系人组表

	public static final String Department = "Organization";

	public static final String PublicContacts = "PublicContacts";// 公共联系人表

	/**
	 * The file name given to SQLiteOpenHelper, created in the app's private database directory.
	 */
	public static final String DATABASE_NAME = "jhcs.contacts.db";

	public static final String FREQUENCE="FREQUENCE";//频率表

	// 职务,岗位
	public static final String Positions = "Positions";
	public static final String Stations = "Stations";

	private Context context;
	private static Context appContext;
	private static DBExcutor excutor;

	/**
	 * 获取Excutor进行数据库操作
	 * 
	 * @param context
	 *            系统Context
	 * @return DBExcutor
	 */
	public static DBExcutor getExcutor(Context context) {
		// Converting to the application context keeps the static field from holding an Activity.
		// The field is overwritten on every call.
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		}
		// The second null check inside the lock stops two threads that both saw null from building
		// two executors.
		synchronized (appContext) {
			if (excutor == null)
				excutor = new DBExcutor(new DBHelper_contacts(appContext)
						.getWritableDatabase());
			return excutor;
		}
	}

	/**
	 * Private, so instances are made only through getExcutor.
	 */
	private DBHelper_contacts(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}

	/**
	 * Raising this number makes the next open on an existing install run onUpgrade, which erases
	 * all contact data.
	 */
	private static final int DATABASE_VERSION = 15;

}
