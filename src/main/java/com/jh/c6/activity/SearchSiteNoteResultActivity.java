/*
 * Shows paged site-note search results for the criteria sent by SearchSiteNoteActivity. Each load
 * runs as a background task that queries the server with the criteria plus a paging mode and an
 * anchor time, then appends the returned rows to a per-account search table in the local database.
 * On success, the visible list is replaced by the whole table. The table is emptied in onCreate,
 * so each visit starts from an empty result set. Tapping a row opens TrackMapActivity with the
 * row's start and end coordinates and labels.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jh.c6.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.entity.ManageSiteNoteInfoNew;
import com.jh.c6.entity.ManageSiteNotesNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteNewDBService;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找巡更记录
 * 
 */
public class SearchSiteNoteResultActivity extends BaseActivity {
	/**
	 * Rows behind the adapter, always reloaded from the search table; its first and last noteTime
	 * values anchor refresh and load-more requests.
	 */
	private List<ManageSiteNoteInfoNew> searchTaskList;
	private SiteManagerNoteGroupAdapter listAdapter;
	private SiteNewService service;
	private PublicListView taskListView;
	private com.jh.c6.util.BaseExcutor excutor;

	/** 每次加载是加载的数量 **/
	final static String pageCount = "10";
	/**
	 * Year passed as text to Configure.DataConvert when note times are formatted for the map
	 * labels.
	 */
	private int year = 1900;
	/** 上次记录的日期 **/
	private String siteNoteTime = "null";

	/**
	 * Search criteria from the starting intent, forwarded unchanged with every page request.
	 */
	private String deptIds;
	private String userIds;
	private String taskTypeId;
	private String taskContent;
	private String taskBTime;
	private String taskETime;

	private SiteNewDBService siteNewDBService;


	@Override
	public void init() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.search_task_result_layout);
		Intent intent = getIntent();
		siteNewDBService = new SiteNewDBService();
		// Clears earlier results for this account before the first load.
		siteNewDBService.deleteAllManageSiteNoteInfoSearch(this, Configure.getACCOUNTID());
		searchTaskList = new ArrayList<ManageSiteNoteInfoNew>();

		// getExtras() must be non-null, so this screen has to be started with the criteria extras.
		deptIds = intent.getExtras().getString("deptIds");
		userIds = intent.getExtras().getString("userIds");
		taskTypeId = intent.getExtras().getString("taskTypeId");
		taskContent = intent.getExtras().getString("taskContent");
		taskBTime = intent.getExtras().getString("taskBTime");
		taskETime = intent.getExtras().getString("taskETime");
		service = new SiteNewService();

		((TextView) findViewById(R.id.tasktitle)).setText("记录查询结果");
		taskListView = (PublicListView) findViewById(R.id.task_search_reslut_listview);
		listAdapter = new SiteManagerNoteGroupAdapter(this, searchTaskList, taskListView, false);
		taskListView.setAdapter(listAdapter);
		taskListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh requests entries relative to the first row, using type "new".
				searchTaskMoreOrRefreshService(pageCount, false);
			}
		});
		taskListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			@Override
			public void onAddMoreRefresh() {
				// Reaching the end requests the page after the last row, using type "more".
				searchTaskMoreOrRefreshService(pageCount, true);
			}
		});
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				double sLongitude = 0;
				double sLatitude = 0;
				String sGpsInfo = "";
				double eLongitude = 0;
				double eLatitude = 0;
				String eGpsInfo = "";
				// Positions are offset by one, so position 1 is row 0 of searchTaskList; position
				// 0 and positions past the list do nothing.
				if (position > 0 && searchTaskList.size() >= position) {
					ManageSiteNoteInfoNew infoNew = searchTaskList.get((int) (position - 1));
					// Coordinates at or below 0.01 count as missing, which leaves zeros and an
					// empty label for that end.
					if (infoNew.getLongitude() > 0.01 && infoNew.getLatitude() > 0.01) {
						sLongitude = infoNew.getLongitude();
						sLatitude = infoNew.getLatitude();
						if (!TextUtils.isEmpty(infoNew.getNoteTime())) {
							String startTime = infoNew.getNoteTime();
							// Times containing "/" or "-" go through DataConvert; other formats
							// are used as they are.
							if (startTime.indexOf("/") > -1) {
								startTime = Configure.DataConvert(startTime, "/", year + "");
							} else if (startTime.indexOf("-") > -1) {
								startTime = Configure.DataConvert(startTime, "-", year + "");
							}
							sGpsInfo += startTime;
						}
						if (!TextUtils.isEmpty(infoNew.getNoteAddress())) {
							sGpsInfo += infoNew.getNoteAddress();
						} else {
							// With no address the label becomes a fixed text, which drops the time
							// added above.
							sGpsInfo = "开始记录";
						}
					}
					if (infoNew.getEndLongitude() > 0.01 && infoNew.getEndLatitude() > 0.01) {
						eLongitude = infoNew.getEndLongitude();
						eLatitude = infoNew.getEndLatitude();
						if (!TextUtils.isEmpty(infoNew.getEndNoteTime())) {
							String endTime = infoNew.getEndNoteTime();
							if (endTime.indexOf("/") > -1) {
								endTime = Configure.DataConvert(endTime, "/", year + "");
							} else if (endTime.indexOf("-") > -1) {
								endTime = Configure.DataConvert(endTime, "-", year + "");
							}
							eGpsInfo += endTime;
						}
						if (!TextUtils.isEmpty(infoNew.getEndNoteAddress())) {
							eGpsInfo += infoNew.getEndNoteAddress();
						} else {
							eGpsInfo = "结束记录";
						}
					}
					TrackMapActivity.startTrackMapActivity(SearchSiteNoteResultActivity.this, sLongitude, sLatitude, sGpsInfo, eLongitude, eLatitude,
							eGpsInfo, 5, "search");
				}
			}
		});
		// Initial load: with an empty list, doTask sends type "init" and a null anchor time.
		searchTaskMoreOrRefreshService(pageCount, true);
	}


	public void back(View view) {
		finish();
	}


	/**
	 * count is the page size; isMore chooses which list-completion callback ends the loading
	 * indicator.
	 */
	private void searchTaskMoreOrRefreshService(final String count, final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			protected ManageSiteNotesNew manageSiteNotes;


			@Override
			public void doTask() throws POAException {
				// Mode and anchor are "init" with null when the list is empty, "more" with the
				// last row's noteTime, or "new" with the first row's.
				String getType = "init";
				siteNoteTime = null;
				if (searchTaskList.size() > 0) {
					if (isMore) {
						siteNoteTime = searchTaskList.get(searchTaskList.size() - 1).getNoteTime();
						getType = "more";
					} else {
						siteNoteTime = searchTaskList.get(0).getNoteTime();
						getType = "new";
					}
				}
				manageSiteNotes = service.getManageSiteNoteListNew(Configure.getSIGN(), count, getType, siteNoteTime, deptIds, userIds, taskTypeId,
						taskContent, taskBTime, taskETime);
				// Only non-empty pages are stored, and results build up in the search table across
				// loads.
				if (manageSiteNotes.getManageSiteNoteInfos() != null && manageSiteNotes.getManageSiteNoteInfos().size() > 0) {
					siteNewDBService.insertManageSiteNoteInfosSearch(SearchSiteNoteResultActivity.this, manageSiteNotes.getManageSiteNoteInfos(),
							Configure.getACCOUNTID());
				}

			}


			@Override
			public void success() {
				super.success();
				// An empty page leaves the list unchanged; a non-empty one replaces it with the
				// whole stored table, so row order comes from getManageSiteNoteInfosSearch.
				if (manageSiteNotes.getManageSiteNoteInfos() != null && manageSiteNotes.getManageSiteNoteInfos().size() > 0) {
					searchTaskList.clear();
					searchTaskList.addAll(siteNewDBService.getManageSiteNoteInfosSearch(SearchSiteNoteResultActivity.this, Configure.getACCOUNTID()));
				}
				// Ends the indicator that matches the kind of load that started.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				listAdapter.notifyDataSetChanged();
			}


			@Override
			public void fail(String errorMessage) {
				// The indicator is stopped on failure too, so the list does not stay in its
				// loading state.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
				showToast(errorMessage);
			}
		};
		excutor = new com.jh.c6.util.BaseExcutor(Task);
		// The thread pool executor is used from API 11 so this load is not queued behind other
		// AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			excutor.execute();
		}
	}
}
