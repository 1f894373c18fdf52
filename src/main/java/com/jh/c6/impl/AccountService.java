/*
 * Keeps remembered logins in the Account table: one row per account, holding its password passed
 * through Base64Util and a Time column. saveAcoont inserts or updates the row, updateTime stamps
 * it, getAccontInfo returns the row with the greatest Time, and getLastTime reads one account's
 * Time. Each method opens a DBHelper handle and releases it before returning.
 */
package com.jh.c6.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.c6.entity.AccontInfo;
import com.jh.c6.util.Base64Util;
import com.jh.c6.util.DBHelper;

import java.io.UnsupportedEncodingException;

public class AccountService
{

    /**
     * Returns null when no row exists for the account.
     */
    public static String getLastTime(String account, Context context)
    {
        String dataTime = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReaderHandler(context);
        Cursor cursor = db.query("Account", new String[] { "Time" },
                "Account = ?", new String[] { account }, null, null, null);
        boolean flag = cursor.moveToFirst();
        if (flag)
        {
            dataTime = cursor.getString(cursor.getColumnIndex("Time"));
        }
        cursor.close();
        dbHelper.release();
        return dataTime;
    }

    /**
     * Upserts by account: the query only tests whether a row exists. Time is not written here;
     * updateTime sets it separately.
     */
    public static void saveAcoont(String account, String password,
            Context context)
    {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReaderHandler(context);
        // 打开数据
        Cursor cursor = db.query("Account", new String[] { "Time" },
                "Account = ?", new String[] { account }, null, null, null);
        // 存储数据
        ContentValues values = new ContentValues();
        // getBytes uses the platform charset, while getAccontInfo decodes with UTF-8; the two
        // agree where the default charset is UTF-8, as on Android.
        String newPassword = Base64Util.encode(password.getBytes());
        values.put("Account", account);
        values.put("Password", newPassword);
        boolean flag = cursor.moveToFirst();
        if (!flag)
        {
            db.insert("Account", null, values);
        }
        else
        {
            db.update("Account", values, "Account = ?",
                    new String[] { account });
        }
        cursor.close();
        dbHelper.release();
    }
    
    /**
     * Returns the first row in Time DESC order, that is, the account stamped last, or null for an
     * empty table; if UTF-8 decoding throws, the password is left unset.
     */
    public static AccontInfo getAccontInfo(Context context)
    {
        AccontInfo info = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReaderHandler(context);
        Cursor cursor = db.query("Account", null, null, null, null, null,
                "Time DESC");
        if (cursor.moveToFirst())
        {
            info = new AccontInfo();
            info.setAccount(cursor.getString(cursor.getColumnIndex("Account")));
            try
            {
                info.setPassword(new String(Base64Util.decode(cursor
                        .getString(cursor.getColumnIndex("Password"))), "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
            }
            info.setTime(cursor.getString(cursor.getColumnIndex("Time")));
        }
        
        cursor.close();
        dbHelper.release();
        return info;
    }
    
    /**
     * An account with no row is left unchanged, since the update matches nothing.
     */
    public static void updateTime(String account, String time, Context context)
    {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReaderHandler(context);
        ContentValues values = new ContentValues();
        values.put("Time", time);
        db.update("Account", values, "Account =?", new String[] { account });
        dbHelper.release();
    }
}
