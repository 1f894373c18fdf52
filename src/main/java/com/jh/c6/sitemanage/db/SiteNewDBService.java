/*
 * Caches site-management data per user in local SQLite tables and reads it back. The data kinds
 * are coworkers, people's current locations, task types, own site notes, managed site notes,
 * managed-note search results and raw position records. Most kinds share three methods: a delete
 * that clears every row of a userCode, an insert that replaces rows keyed by userCode plus an item
 * id, and a getter that parses each row's jsonString column back into an entity. Writes are
 * wrapped in a DBUtil.TranctionTask handed to asynTranction, while getters read through rawQuery
 * or query and return the filled list. Note rows also get a numeric noteTime column so getters can
 * sort newest first.
 */
package com.jh.c6.sitemanage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.sitemanage.adapter.SiteInfo;
import com.jh.c6.sitemanage.entity.CurSiteInfo;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.OwnSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.WorkMatesinfoNew;
import com.jh.c6.task.entity.TaskTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SiteNewDBService {
	/**
	 * Log tag used by every Log.e call below when a row fails to serialise or parse.
	 */
	private static final String tag = "SiteNewDBService";

	/**
	 * 删除所有同事数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllMyWorkmates(Context context, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Removes every coworker row of this userCode whatever its userId; the statement
				// only runs when DBUtil executes the task handed to it below.
				dbwriter.delete(DBHelper.SiteNoteWorkMates,
						"userCode = ? ", new String[] { userCode });

			}
		};
		// The delete is not run here but passed to DBUtil, which owns how and when the transaction
		// body is executed.
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有同事信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<WorkMatesinfoNew> getAllMyWorkmates(Context context,
			String userCode) {
		List<WorkMatesinfoNew> workMatesInfoList = new ArrayList<WorkMatesinfoNew>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.SiteNoteWorkMates
				+ " where userCode=?";
		// String.valueOf on a null userCode yields the text "null", so the query then matches rows
		// whose userCode column holds that text rather than binding a SQL null.
		Cursor cursor = dbUtil.rawQuery(sql, new String[] { String.valueOf(userCode) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row keeps the whole entity as JSON; the other columns exist only as keys
				// for filtering and deletes.
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						// A row whose JSON fails to parse is logged with its userId and skipped,
						// so the remaining rows are still returned.
						workMatesInfoList.add(JSONUtil.parseForDB(
								jsonString, WorkMatesinfoNew.class));
					} catch (POAException e) {
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("userId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return workMatesInfoList;
	}

	/**
	 * 添加同事到本地
	 * 
	 * 
	 * @param context
	 * @param mNews
	 * @param userCode
	 */
	public void insertMyWorkmates(Context context,
			final List<WorkMatesinfoNew> mNews, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// One ContentValues is reused for every item, which is why it is cleared at the
				// top of each loop pass.
				ContentValues values = new ContentValues();
				for (WorkMatesinfoNew workMatesinfo : mNews) {
					// Clearing matters when format throws: without it the previous item's
					// jsonString would be written under this item's keys, whereas now the row goes
					// in without jsonString and the getter skips it because the value is null.
					values.clear();
					values.put("userCode", userCode);
					// The coworker's getWorderId value is the key stored in the userId column and
					// used by the delete below.
					values.put("userId", workMatesinfo.getWorderId());
					try {
						values.put("jsonString", JSONUtil.format(workMatesinfo));
					} catch (POAException e) {
						Log.e(tag,
								"插入<" + workMatesinfo.getWorkerName() + ">数据有问题");
					}
					// Delete-then-insert acts as an upsert on userCode plus userId: inserting the
					// same coworker twice leaves one row, and if mNews holds two entries with one
					// id the later entry wins.
					dbwriter.delete(DBHelper.SiteNoteWorkMates,
							"userCode = ? and userId= ?", new String[] {
									userCode, workMatesinfo.getWorderId() });
					dbwriter.insert(DBHelper.SiteNoteWorkMates, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除所有人员位置数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteSiteNoteLocation(Context context, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Clears every location row of this userCode; rows of other users stay untouched.
				dbwriter.delete(DBHelper.SiteNoteLocation,
						"userCode = ? ", new String[] { userCode });

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有 人员信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<CurSiteInfo> getSiteNoteLocations(Context context, String userCode) {
		List<CurSiteInfo> curSiteInfoList = new ArrayList<CurSiteInfo>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.SiteNoteLocation
				+ " where userCode=?";
		Cursor cursor = dbUtil.rawQuery(sql, new String[] { String.valueOf(userCode) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				// Prints each raw JSON row through the project's logging helper before parsing.
				Configure.PrintLn("jsonString:"+jsonString);
				if (jsonString != null) {
					try {
						// Entries that fail to parse are logged by userId and left out, so the
						// list can be shorter than the row count.
						curSiteInfoList.add(JSONUtil.parseForDB(
								jsonString, CurSiteInfo.class));
					} catch (POAException e) {
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("userId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return curSiteInfoList;
	}

	/**
	 * 添加人员到本地
	 * 
	 * 
	 * @param context
	 * @param infos
	 * @param userCode
	 */
	public void insertSiteNoteLocations(Context context,
			final List<CurSiteInfo> infos, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (CurSiteInfo info : infos) {
					values.clear();
					values.put("userCode", userCode);
					// The person's userId is the per-row key, so a later call with the same person
					// replaces the earlier location row.
					values.put("userId", info.getUserId());
					try {
						values.put("jsonString", JSONUtil.format(info));
					} catch (POAException e) {
						Log.e(tag, "插入<" + info.getUserName() + ">数据有问题");
					}
					// Same delete-then-insert upsert as the coworker table, here keyed by userCode
					// plus userId.
					dbwriter.delete(DBHelper.SiteNoteLocation,
							"userCode = ? and userId= ?", new String[] {
									userCode, info.getUserId() });
					dbwriter.insert(DBHelper.SiteNoteLocation, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除所有 问题类型数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllTaskTypeInfo(Context context, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Clears every task type row of this userCode.
				dbwriter.delete(DBHelper.TaskTypeInfo,
						"userCode = ? ", new String[] { userCode });

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有问题类型 信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<TaskTypeInfo> getAllTaskTypeInfo(Context context,
			String userCode) {
		List<TaskTypeInfo> taskTypeInfooList = new ArrayList<TaskTypeInfo>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.TaskTypeInfo
				+ " where userCode=?";
		Cursor cursor = dbUtil.rawQuery(sql, new String[] { String.valueOf(userCode) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						taskTypeInfooList.add(JSONUtil.parseForDB(jsonString,
								TaskTypeInfo.class));
					} catch (POAException e) {
						// The separate taskTypeName column lets this failure message name the type
						// even though its JSON could not be parsed.
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("taskTypeName"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return taskTypeInfooList;
	}

	/**
	 * 添加问题类型到本地
	 * 
	 * 
	 * @param context
	 * @param taskTypeInfoList
	 * @param userCode
	 */
	public void insertTaskTypeInfos(Context context,
			final List<TaskTypeInfo> taskTypeInfoList, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (TaskTypeInfo taskTypeInfo : taskTypeInfoList) {
					values.clear();
					values.put("userCode", userCode);
					// Task types are keyed by taskTypeId; the name is stored beside it only for
					// readable log output on read failures.
					values.put("taskTypeId", taskTypeInfo.getTaskTypeId());
					values.put("taskTypeName", taskTypeInfo.getTaskTypeName());
					try {
						values.put("jsonString", JSONUtil.format(taskTypeInfo));
					} catch (POAException e) {
						Log.e(tag,
								"插入<" + taskTypeInfo.getTaskTypeName()
										+ ">数据有问题");
					}
					// Upsert keyed by userCode plus taskTypeId; duplicate ids in the input list
					// collapse to the last one.
					dbwriter.delete(DBHelper.TaskTypeInfo,
							"userCode = ? and taskTypeId= ?",
							new String[] { userCode,
									taskTypeInfo.getTaskTypeId() });
					dbwriter.insert(DBHelper.TaskTypeInfo, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除所有 个人 现场笔记数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllOwnSiteNoteInfo(Context context, final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Clears every own site note of this userCode.
				dbwriter.delete(DBHelper.SiteNoteOwn,
						"userCode = ? ", new String[] { userCode });

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有 个人 现场笔记信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<OwnSiteNoteInfoNew> getOwnSiteNoteInfos(Context context,
			String userCode) {
		List<OwnSiteNoteInfoNew> ownSiteNoteInfoList = new ArrayList<OwnSiteNoteInfoNew>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.SiteNoteOwn
				+ " where userCode=?  order by noteTime desc";
		Cursor cursor = dbUtil.rawQuery(sql, new String[] { String.valueOf(userCode) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						ownSiteNoteInfoList.add(JSONUtil.parseForDB(
								jsonString, OwnSiteNoteInfoNew.class));
					} catch (POAException e) {
						// Parse failures are logged with the noteId column and the note is
						// skipped.
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("noteId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return ownSiteNoteInfoList;
	}
	
	/**
	 * 查询和获取一条信息
	 * @param context
	 * @param userCode
	 * @param noteId
	 * @return
	 */
	public OwnSiteNoteInfoNew getOwnSiteNoteInfo(Context context,
			String userCode, String noteId) {
		OwnSiteNoteInfoNew ownSiteNoteInfo = null;
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String sql = "select * from " + DBHelper.SiteNoteOwn
				+ " where userCode=? and noteId=?";
		// Returns at most one note: only the first matching row is read, and the result stays null
		// when no row matches or its JSON cannot be parsed.
		Cursor cursor = dbUtil.rawQuery(sql, new String[] {
				String.valueOf(userCode), String.valueOf(noteId) });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						ownSiteNoteInfo = JSONUtil.parseForDB(
								jsonString, OwnSiteNoteInfoNew.class);
					} catch (POAException e) {
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("noteId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return ownSiteNoteInfo;
	}

	/**
	 * 添加 个人 现场笔记信息　到本地
	 * 
	 * 
	 * @param context
	 * @param ownSiteNoteInfooList
	 * @param userCode
	 */
	public void insertOwnSiteNoteInfos(Context context,
			final List<OwnSiteNoteInfoNew> ownSiteNoteInfooList,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (OwnSiteNoteInfoNew ownSiteNoteInfo : ownSiteNoteInfooList) {
					values.clear();
					values.put("userCode", userCode);
					values.put("noteId", ownSiteNoteInfo.getNoteId());
					// Stays 0 when the note time cannot be turned into a date, which places such
					// notes at the end of the descending listing.
					long noteTime = 0;
					String dataFormat = null;
					// The pattern is chosen by separator: a time containing "/" uses the slash
					// pattern, otherwise one containing "-" uses the dash pattern; with neither,
					// dataFormat stays null and is passed on as is.
					if (ownSiteNoteInfo.getNoteTime().indexOf("/")>-1) {
						dataFormat = "yyyy/MM/dd HH:mm:ss";
					}else if (ownSiteNoteInfo.getNoteTime().indexOf("-")>-1) {
						dataFormat = "yyyy-MM-dd HH:mm:ss";
					}
					Date date = CommonUtil.getDateForString(
							ownSiteNoteInfo.getNoteTime(), dataFormat);
					// Only a parsed date changes noteTime; a null result keeps the 0 default.
					if (date != null) {
						noteTime = date.getTime();
					}
					values.put("noteTime", noteTime);
					try {
						values.put("jsonString", JSONUtil.format(ownSiteNoteInfo));
					} catch (POAException e) {
						Log.e(tag,
								"插入<" + ownSiteNoteInfo.getNoteId()
										+ ">数据有问题");
					}
					// Upsert keyed by userCode plus noteId, so re-saving a note overwrites its
					// JSON and noteTime.
					dbwriter.delete(DBHelper.SiteNoteOwn,
							"userCode = ? and noteId= ?", new String[] {
									userCode, ownSiteNoteInfo.getNoteId() });
					dbwriter.insert(DBHelper.SiteNoteOwn, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 删除所有 管理中 现场笔记数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllManageSiteNoteInfo(Context context,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Clears every managed site note of this userCode, across all userId values.
				dbwriter.delete(DBHelper.SiteNoteManage,
						"userCode = ? ", new String[] { userCode });

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有 管理中 现场笔记信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @param userId
	 * @return
	 */
	public List<ManageSiteNoteInfoNew> getManageSiteNoteInfos(Context context,
			String userCode, String userId) {
		List<ManageSiteNoteInfoNew> manageSiteNoteInfoList = new ArrayList<ManageSiteNoteInfoNew>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String  sql = "select * from " + DBHelper.SiteNoteManage
				+ " where userCode=?";
		// The argument array is rebuilt whenever the userId filter is appended so the number of
		// bound values always matches the number of placeholders.
		String[] args = new String[] { String.valueOf(userCode) };
		// A null userId means no per-user filter, returning all managed notes of this userCode.
		if (userId != null) {
			sql += " and userId=? ";
			args = new String[] { String.valueOf(userCode), userId };
		}
		// Sorting newest first keeps notes of one calendar day next to each other, which the
		// date-header marking below relies on.
		sql += " order by noteTime desc";
		Cursor cursor = dbUtil.rawQuery(sql, args);
		if (cursor != null) {
			// Starts empty, so the first parsed note whose formatted day differs from "" is
			// flagged with a header.
			String lastNoteTime="";
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						ManageSiteNoteInfoNew item = JSONUtil.parseForDB(
								jsonString, ManageSiteNoteInfoNew.class);
						// The note time is reduced to its day, so notes on one day compare equal
						// regardless of the hour.
						String curNoteTime =CommonUtil.getStringForDatestr(item.getNoteTime(), "yyyy-MM-dd");
						// 日期变化时显示日期头
						if (!(lastNoteTime.equalsIgnoreCase(curNoteTime))) {
							item.setShowDateHead(true);
							lastNoteTime = curNoteTime;
						}
						manageSiteNoteInfoList.add(item);
					} catch (POAException e) {
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("siteNoteId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return manageSiteNoteInfoList;
	}
	/**
	 * 查询所有 管理中 现场笔记信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<ManageSiteNoteInfoNew> getManageSiteNoteInfos(Context context, String userCode) {
		// Delegates with a null userId, which skips the per-user filter.
		return getManageSiteNoteInfos(context,userCode,null);
	}

	/**
	 * 添加 管理中 现场笔记信息　到本地
	 * 
	 * 
	 * @param context
	 * @param manageSiteNoteInfoList
	 * @param userCode
	 */
	public void insertManageSiteNoteInfos(Context context,
			final List<ManageSiteNoteInfoNew> manageSiteNoteInfoList,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (ManageSiteNoteInfoNew manageSiteNoteInfo : manageSiteNoteInfoList) {
					values.clear();
					values.put("userCode", userCode);
					values.put("siteNoteId", manageSiteNoteInfo.getSiteNoteId());
					long noteTime = 0;
					// Unlike own notes, managed notes are parsed only with the dash pattern; a
					// time in another form leaves noteTime at 0.
					Date date = CommonUtil.getDateForString(
							manageSiteNoteInfo.getNoteTime(), "yyyy-MM-dd HH:mm:ss");
					if (date != null) {
						noteTime = date.getTime();
					}
					values.put("noteTime", noteTime);
					// The userId column is what the optional filter in getManageSiteNoteInfos
					// matches against.
					values.put("userId", manageSiteNoteInfo.getUserId());
					try {
						values.put("jsonString",
								JSONUtil.format(manageSiteNoteInfo));
					} catch (POAException e) {
						Log.e(tag,
								"插入<" + manageSiteNoteInfo.getSiteNoteId()
										+ ">数据有问题");
					}
					// Upsert keyed by userCode plus siteNoteId, so a note owned by any user is
					// replaced when its id recurs.
					dbwriter.delete(DBHelper.SiteNoteManage,
							"userCode = ? and siteNoteId= ?", new String[] {
									userCode,
									manageSiteNoteInfo.getSiteNoteId() });
					dbwriter.insert(DBHelper.SiteNoteManage, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}
	
	/**
	 * 删除所有 管理中 现场笔记搜索数据
	 * 
	 * @param context
	 * @param userCode
	 */
	public void deleteAllManageSiteNoteInfoSearch(Context context,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				// Clears the search result table of this userCode, separate from the managed note
				// table.
				dbwriter.delete(DBHelper.SiteNoteManageSearch,
						"userCode = ? ", new String[] { userCode });

			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * 查询所有 管理中 现场笔记搜索信息
	 * 
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public List<ManageSiteNoteInfoNew> getManageSiteNoteInfosSearch(Context context,
			String userCode) {
		List<ManageSiteNoteInfoNew> manageSiteNoteInfoList = new ArrayList<ManageSiteNoteInfoNew>();
		final DBUtil dbUtil = DBUtil.getInstance(context);
		String  sql = "select * from " + DBHelper.SiteNoteManageSearch
				+ " where userCode=?";
		// Sorted newest first like the managed note list so the day-header marking below sees each
		// day as one run.
		sql += " order by noteTime desc";
		Cursor cursor = dbUtil.rawQuery(sql, new String[] { String.valueOf(userCode) });
		if (cursor != null) {
			String lastNoteTime="";
			while (cursor.moveToNext()) {
				String jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				if (jsonString != null) {
					try {
						ManageSiteNoteInfoNew item = JSONUtil.parseForDB(
								jsonString, ManageSiteNoteInfoNew.class);
						String curNoteTime =CommonUtil.getStringForDatestr(item.getNoteTime(), "yyyy-MM-dd");
						// 日期变化时显示日期头
						if (!(lastNoteTime.equalsIgnoreCase(curNoteTime))) {
							item.setShowDateHead(true);
							lastNoteTime = curNoteTime;
						}
						manageSiteNoteInfoList.add(item);
					} catch (POAException e) {
						Log.e(tag,
								"获取<"
										+ cursor.getString(cursor
												.getColumnIndex("siteNoteId"))
										+ ">失败");
					}
				}
			}
		}
		cursor.close();
		return manageSiteNoteInfoList;
	}
	
	/**
	 * 添加 管理中 现场笔记搜索信息　到本地
	 * 
	 * 
	 * @param context
	 * @param manageSiteNoteInfoList
	 * @param userCode
	 */
	public void insertManageSiteNoteInfosSearch(Context context,
			final List<ManageSiteNoteInfoNew> manageSiteNoteInfoList,
			final String userCode) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (ManageSiteNoteInfoNew manageSiteNoteInfo : manageSiteNoteInfoList) {
					values.clear();
					values.put("userCode", userCode);
					// Search rows use the same keys as managed notes but live in their own table,
					// so saving search results never overwrites the main managed list.
					values.put("siteNoteId", manageSiteNoteInfo.getSiteNoteId());
					long noteTime = 0;
					Date date = CommonUtil.getDateForString(
							manageSiteNoteInfo.getNoteTime(), "yyyy-MM-dd HH:mm:ss");
					if (date != null) {
						noteTime = date.getTime();
					}
					values.put("noteTime", noteTime);
					values.put("userId", manageSiteNoteInfo.getUserId());
					try {
						values.put("jsonString",
								JSONUtil.format(manageSiteNoteInfo));
					} catch (POAException e) {
						Log.e(tag,
								"插入<" + manageSiteNoteInfo.getSiteNoteId()
										+ ">数据有问题");
					}
					// Upsert keyed by userCode plus siteNoteId within the search table only.
					dbwriter.delete(DBHelper.SiteNoteManageSearch,
							"userCode = ? and siteNoteId= ?", new String[] {
									userCode,
									manageSiteNoteInfo.getSiteNoteId() });
					dbwriter.insert(DBHelper.SiteNoteManageSearch, null, values);
				}

			}
		};
		dbUtil.asynTranction(task);
	}
	
	

	/**
	 * 添加现场缓存信息到本地
	 * 
	 * 
	 * @param context
	 */
	public void insertSiteCache(Context context, final String subTime,
			final double longitude, final double latitude,
			final String siteAddress, final String userId) {
		// Prints the userId to standard output before the null check.
		System.out.println("userId:" + userId);
		// With a null userId nothing is written, because cached positions are keyed by userId
		// rather than userCode.
		if (userId != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues values = new ContentValues();
					values.put("userId", userId);
					values.put("siteSubTime", subTime);
					values.put("longitude", longitude);
					values.put("latitude", latitude);
					values.put("siteAddress", siteAddress);
					// Plain insert with no prior delete, so each call appends another row and
					// repeated calls for one userId accumulate positions until deleteSiteCache
					// clears them.
					dbwriter.insert(DBHelper.siteCache, null, values);

				}
			};
			dbUtil.asynTranction(task);
		}
	}

	/**
	 * 获取缓存的现场信息
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public List<SiteInfo> getSiteCaches(Context context, String userId) {
		List<SiteInfo> infos = new ArrayList<SiteInfo>();
		// A null userId returns an empty list without touching the database.
		if (userId != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			String[] cStrings = { "siteSubTime", "longitude", "latitude",
					"siteAddress" };
			// Reads only the four position columns of this user; no ordering is requested.
			Cursor cursor = dbUtil.query(DBHelper.siteCache, cStrings,
					"userId = ?", new String[] { userId }, null, null, null);
			// The count check skips the loop for an empty result; the cursor is still closed after
			// the block.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					SiteInfo info = new SiteInfo();
					String subTime = cursor.getString(cursor
							.getColumnIndex("siteSubTime"));
					double longitude = cursor.getDouble(cursor
							.getColumnIndex("longitude"));
					double latitude = cursor.getDouble(cursor
							.getColumnIndex("latitude"));
					String siteAddress = cursor.getString(cursor
							.getColumnIndex("siteAddress"));
					// Empty text or the literal strings "null" and "NULL" count as no value,
					// leaving the SiteInfo time unset.
					if (!TextUtils.isEmpty(subTime) && !subTime.equals("null")
							&& !subTime.equals("NULL")) {
						info.setSiteTime(subTime);
					}
					// The GPS array holds longitude first and latitude second.
					info.setSiteGPS(new double[] { longitude, latitude });
					// The address follows the same rule as the time: empty or literal
					// "null"/"NULL" text leaves it unset.
					if (!TextUtils.isEmpty(siteAddress)
							&& !siteAddress.equals("null")
							&& !siteAddress.equals("NULL")) {
						info.setSiteAddress(siteAddress);
					}
					infos.add(info);
				}
			}
			cursor.close();
		}
		// Logs how many cached positions were read.
		Configure.PrintLn("infos.size:"+infos.size());
		return infos;
	}

	/**
	 * 删除缓存
	 * 
	 * @param context
	 * @param userId
	 */
	public void deleteSiteCache(Context context, final String userId) {
		if (userId != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					// Removes every cached position of this userId, undoing all rows appended by
					// insertSiteCache.
					dbwriter.delete(DBHelper.siteCache, "userId = ? ",
							new String[] { userId });
					Configure.PrintLn("删除刘");
				}
			};
			dbUtil.asynTranction(task);
		}
	}
}
