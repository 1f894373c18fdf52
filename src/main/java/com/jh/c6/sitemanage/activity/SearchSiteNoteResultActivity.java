/*
 * Shows a paged list of site notes matching the departments, users, type id, content text and
 * begin/end times passed in the intent, and opens a track map for a tapped note. Each fetched page
 * is stored in the local search table during doTask. success then rebuilds searchTaskList from
 * that whole table, so the list's contents and order come from the database rather than the
 * response. onCreate empties the table first, so it holds only notes loaded by this screen for the
 * current account.
 */
package com.jh.c6.sitemanage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.sitemanage.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.ManageSiteNotesNew;
import com.jh.c6.sitemanage.webservices.SiteNewService;

import java.util.ArrayList;
import java.util.List;

public class SearchSiteNoteResultActivity extends BaseActivity {
	private SiteNewService service;
	private SiteNewDBService siteNewDBService;
	private BaseExcutor excutor;
	private PublicListView taskListView;
	private SiteManagerNoteGroupAdapter listAdapter;
	private String deptIds;
	private String userIds;
	private String taskTypeId;
	private String taskContent;
	private String taskBTime;
	private String taskETime;
	private List<ManageSiteNoteInfoNew> searchTaskList;
	private String siteNoteTime = "null";
	
	private int year = 1900;

	/**
	 * Kept as a String because getManageSiteNoteInfosSearch's page size is passed through as text.
	 */
	static final String pageCount = "10"; // 分页每页最多显示的条数

	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			Configure.init(this);
		}
		setContentView(R.layout.search_task_result_layout);
		Intent intent = this.getIntent();
		siteNewDBService = new SiteNewDBService();
		// Emptying the table here keeps notes from an earlier search out of the list that success
		// reloads.
		siteNewDBService.deleteAllManageSiteNoteInfoSearch(this,Configure.getACCOUNTID());
		searchTaskList = new ArrayList<ManageSiteNoteInfoNew>();
		deptIds = intent.getExtras().getString("deptIds");
		userIds = intent.getExtras().getString("userIds");
		taskTypeId = intent.getExtras().getString("taskTypeId");
		taskContent = intent.getExtras().getString("taskContent");
		taskBTime = intent.getExtras().getString("taskBTime");
		taskETime = intent.getExtras().getString("taskETime");
		service = new SiteNewService();
		// 设置页面的标题
		((TextView) findViewById(R.id.tasktitle)).setText("记录查询结果");
		taskListView = (PublicListView) this
				.findViewById(R.id.task_search_reslut_listview);
		listAdapter = new SiteManagerNoteGroupAdapter(SearchSiteNoteResultActivity.this, searchTaskList, taskListView, false);
		taskListView.setAdapter(listAdapter);

		// 设置动作监听
		taskListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				searchTaskMoreOrRefreshService(pageCount, false);
			}
		});

		taskListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
					@Override
					public void onAddMoreRefresh() {
						searchTaskMoreOrRefreshService(pageCount, true);
					}
		});
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						double sLongitude = 0;
						double sLatitude = 0;
						String sGpsInfo = "";
						double eLongitude = 0;
						double eLatitude = 0;
						String eGpsInfo = "";
						// Taps outside positions 1..size are ignored. Position p shows record p-1.
						if (position >= 1 && searchTaskList.size() >= position) {
							ManageSiteNoteInfoNew infoNew = searchTaskList.get(position - 1);
							// Both coordinates must exceed 0.01 for the start point to be used.
							// Otherwise it goes to the map as 0,0 with empty text.
							if (infoNew.getLongitude() > 0.01 && infoNew.getLatitude() > 0.01) {
								sLongitude = infoNew.getLongitude();
								sLatitude = infoNew.getLatitude();
								if (!TextUtils.isEmpty(infoNew.getNoteTime())) {
									String startTime = infoNew.getNoteTime();
									// "/" is checked before "-". A time containing neither is
									// appended unchanged, and the year field's value (1900) is
									// passed to DataConvert as text.
									if (startTime.indexOf("/") > -1) {
										startTime = Configure.DataConvert(startTime, "/", year+"");
									} else if (startTime.indexOf("-") > -1) {
										startTime = Configure.DataConvert(startTime, "-", year+"");
									}
									sGpsInfo += startTime;
								}
								// The address is appended directly after the time. When there is
								// no address the whole text, time included, is replaced by the
								// fixed start label.
								if (!TextUtils.isEmpty(infoNew.getNoteAddress())) {
									sGpsInfo += infoNew.getNoteAddress();
								}else{
									sGpsInfo = "开始记录";
								}
							}
							// The end point follows the same rules as the start point, using the
							// end coordinates, end time and end address.
							if (infoNew.getEndLongitude() > 0.01 && infoNew.getEndLatitude() > 0.01) {
								eLongitude = infoNew.getEndLongitude();
								eLatitude = infoNew.getEndLatitude();
								if (!TextUtils.isEmpty(infoNew.getEndNoteTime())) {
									String endTime = infoNew.getEndNoteTime();
									if (endTime.indexOf("/") > -1) {
										endTime = Configure.DataConvert(endTime, "/", year+"");
									} else if (endTime.indexOf("-") > -1) {
										endTime = Configure.DataConvert(endTime, "-", year+"");
									}
									eGpsInfo += endTime;
								}
								if (!TextUtils.isEmpty(infoNew.getEndNoteAddress())) {
									eGpsInfo += infoNew.getEndNoteAddress();
								}else{
									eGpsInfo = "结束记录";
								}
							}
							// Missing start or end points arrive as zero coordinates with empty
							// text. The constants 5 and "search" are passed as they are.
							TrackMapActivity.startTrackMapActivity(SearchSiteNoteResultActivity.this, sLongitude, sLatitude, sGpsInfo, 
									eLongitude, eLatitude, eGpsInfo, 5, "search");
						}
					}
				});
		searchTaskMoreOrRefreshService(pageCount, true);
	}

	public void back(View view) {
		finish();
	}

	private void searchTaskMoreOrRefreshService(final String count,final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(
				SearchSiteNoteResultActivity.this, "加载中...") {
			ManageSiteNotesNew manageSiteNotes;
			@Override
			public void doTask() throws POAException {
				// Local here because success does not look at the request type, unlike the
				// location search screen.
				String getType = "init";
				siteNoteTime = null;
				if (searchTaskList.size() > 0) {
					if (isMore) {
						siteNoteTime = searchTaskList.get(
								searchTaskList.size() - 1).getNoteTime();
						getType = "more";
					} else {
						siteNoteTime = searchTaskList.get(0)
								.getNoteTime();
						getType = "new";
					}
				}
				manageSiteNotes = service.getManageSiteNoteListNew(Configure.getSIGN(),
						count, getType, siteNoteTime, deptIds, userIds,
						taskTypeId, taskContent, taskBTime, taskETime);
				// The database write happens on the background thread, before success reads the
				// table back.
				if (manageSiteNotes.getManageSiteNoteInfos() != null
						&& manageSiteNotes.getManageSiteNoteInfos().size() > 0) {
					siteNewDBService.insertManageSiteNoteInfosSearch(SearchSiteNoteResultActivity.this, manageSiteNotes.getManageSiteNoteInfos(), Configure.getACCOUNTID());
				}
			}

			@Override
			public void success() {
				super.success();
				// When the response has notes, the list is cleared and refilled with every stored
				// note. When it has none, the list is left as it is and no message is shown.
				if (manageSiteNotes.getManageSiteNoteInfos() != null
						&& manageSiteNotes.getManageSiteNoteInfos().size() > 0) {
					searchTaskList.clear();
					searchTaskList.addAll(siteNewDBService.getManageSiteNoteInfosSearch(SearchSiteNoteResultActivity.this, Configure.getACCOUNTID()));
				}
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				// The same list object stays bound to the adapter, so notifying it is enough to
				// redraw.
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
				// Unlike the location search screen, the error text is also shown as a toast after
				// the base failure handling.
				showToast(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
    	// From Honeycomb on, executeOnExecutor with the thread pool avoids the serial default of
    	// AsyncTask.execute.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}else{
    		excutor.execute();
    	}
	}
}
