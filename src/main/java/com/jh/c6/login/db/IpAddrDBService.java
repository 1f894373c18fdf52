/*
 * Adds, deletes and lists IP address strings in the IpAddress table, each static method obtaining
 * the DBUtil instance from the given Context and working on the ipaddr column.
 */
package com.jh.c6.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.c6.common.util.DBUtil;

import java.util.ArrayList;

public class IpAddrDBService {

	/**
	 * No duplicate check happens here, so one address can be stored twice.
	 */
	public static void insertIpAddr(Context context,String ipaddr){
		DBUtil instances=DBUtil.getInstance(context);
		ContentValues cv=new ContentValues();
		cv.put("ipaddr", ipaddr);
		instances.insert("IpAddress", null, cv);
	}

	public static void updateIpAddress(Context ctx){
	}
	
	public static void deleteIpAddress(Context ctx,String ipaddr) {

		DBUtil instance=DBUtil.getInstance(ctx);
		// Matches by value, so every row holding that address is removed.
		instance.delete("IpAddress",  "ipaddr = ?", new String[]{ipaddr});
	}

	public static ArrayList<String> getIpAddress(Context ctx){
		DBUtil instance=DBUtil.getInstance(ctx);
		ArrayList<String> ipArray=new ArrayList<String>();
		Cursor cursor=instance.query("IpAddress",null,null,null,null,null,null);

		// column 1 holds the address
		while (cursor.moveToNext()){
			ipArray.add(cursor.getString(1));
		}
		cursor.close();
		return ipArray;
	}
}
