/*
 * Shows a paged list of location records for the departments, users and begin/end times passed in
 * the launching intent, and opens a map for a tapped record. onCreate wires the list view's
 * pull-to-refresh and load-more gestures to searchTaskMoreOrRefreshService, then makes the first
 * request itself. Each request runs in a BaseActivityTask: doTask calls SiteNewService off the UI
 * thread, and success merges the returned records into searchTaskList and keeps any city list in
 * cityInfos. The tap handler later reads both fields, so it only has data after a successful load.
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
import com.jh.c6.sitemanage.adapter.SiteCityInfo;
import com.jh.c6.sitemanage.adapter.SiteLocationAdapter;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.CurSiteInfo;
import com.jh.c6.sitemanage.entity.CurSiteNotes;
import com.jh.c6.sitemanage.webservices.SiteNewService;

import java.util.ArrayList;
import java.util.List;

public class SearchSiteNoteLocResultActivity extends BaseActivity {
	private SiteNewService service;
	private SiteNewDBService siteNewDBService;
	private BaseExcutor excutor;
	private PublicListView taskListView;
	private SiteLocationAdapter listAdapter;
	private String deptIds;
	private String userIds;
	private String taskBTime;
	private String taskETime;
	private List<CurSiteInfo> searchTaskList;
	/**
	 * Time cursor sent to the service. doTask resets it to null before each request, then takes it
	 * from the first or last record when the list is not empty.
	 */
	private String siteNoteTime = "null";
	private List<SiteCityInfo> cityInfos;
	
	private int year = 1900;
	// 分页每页最多显示的条数
	static final int pageCount = 10;

	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure is set up again only when the activity is being recreated from saved state,
		// before its values are read below.
		if(savedInstanceState != null){
			Configure.init(this);
		}
		setContentView(R.layout.search_task_result_layout);
		Intent intent = this.getIntent();
		siteNewDBService = new SiteNewDBService();
		siteNewDBService.deleteAllManageSiteNoteInfoSearch(this,Configure.getACCOUNTID());
		searchTaskList = new ArrayList<CurSiteInfo>();
		// getExtras() must return a non-null Bundle here; a launch without extras ends onCreate
		// with a NullPointerException.
		deptIds = intent.getExtras().getString("deptIds");
		userIds = intent.getExtras().getString("userIds");
		taskBTime = intent.getExtras().getString("taskBTime");
		taskETime = intent.getExtras().getString("taskETime");
		service = new SiteNewService();
		// 设置页面的标题
		((TextView) findViewById(R.id.tasktitle)).setText("记录查询结果");
		taskListView = (PublicListView) this
				.findViewById(R.id.task_search_reslut_listview);
		listAdapter = new SiteLocationAdapter(SearchSiteNoteLocResultActivity.this, searchTaskList);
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
						// Row position 1 maps to the first record (index 0), so each row reads the
						// record one index below its position.
						CurSiteInfo infoNew = searchTaskList.get(position - 1);
						double sLongitude = infoNew.getLongitude();
						double sLatitude = infoNew.getLatitude();
						// Built from whatever parts are present. User name "Li" with time-ago "5
						// min" gives "Li 5 min"; with no user name it is just "5 min".
						String descritpion = "";
						if (!TextUtils.isEmpty(infoNew.getUserName())) {
							descritpion += infoNew.getUserName() + " ";
						}
						
						if (!TextUtils.isEmpty(infoNew.getTimeAgo())) {
							descritpion += infoNew.getTimeAgo();
						}
						// cityInfos stays null until a response carries a non-empty city list, and
						// null is then passed on to the map.
						if(cityInfos != null){
							LocationMapActivity.startLoactionMapActivity(
									SearchSiteNoteLocResultActivity.this,cityInfos,
									3, sLongitude, sLatitude, 
									descritpion,infoNew.getHeadPhoto());
						}else{
							LocationMapActivity.startLoactionMapActivity(
									SearchSiteNoteLocResultActivity.this,null,
									3, sLongitude, sLatitude, 
									descritpion,infoNew.getHeadPhoto());
						}
						
						// Finishing after the launch takes this screen off the back stack, so
						// going back from the map does not return to it.
						finish();
					}
				});
		// The first load passes isMore true while the list is still empty. getType therefore stays
		// "init", and completion goes through onAddMoreRefreshComplete.
		searchTaskMoreOrRefreshService(pageCount, true);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * count is the page size. isMore true asks for records older than the last one shown, and
	 * false asks for records newer than the first one shown.
	 */
	private void searchTaskMoreOrRefreshService(final int count,final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(
				SearchSiteNoteLocResultActivity.this, "加载中...") {
			CurSiteNotes curSiteNotes;
			// Kept on the task rather than in doTask because success reads it to pick the
			// empty-result toast.
			String getType = "init";
			@Override
			public void doTask() throws POAException {
				// With 10 records loaded, load-more sends item 9's time with "more", and refresh
				// sends item 0's time with "new". An empty list sends null with "init".
				siteNoteTime = null;
				if (searchTaskList.size() > 0) {
					if (isMore) {
						siteNoteTime = searchTaskList.get(
								searchTaskList.size() - 1).getSiteTime();
						getType = "more";
					} else {
						siteNoteTime = searchTaskList.get(0)
								.getSiteTime();
						getType = "new";
					}
				}
				curSiteNotes = service.getUserAddressNew(Configure.getSIGN(),
						count, getType, siteNoteTime, deptIds, userIds,taskBTime,taskETime);
			}

			@Override
			public void success() {
				super.success();
				if (curSiteNotes == null
						|| curSiteNotes.getSiteInfos().size() <= 0) {
					if ("more".equals(getType)) {
						showToast(getString(R.string.wf_nomore_info));
					} else if ("new".equals(getType)) {
						showToast(getString(R.string.wf_nonew_info));
					} else {
						showToast("没有查询到相关记录信息！");
					}
				} else {
					if (curSiteNotes.getSiteInfos() != null
							&& curSiteNotes.getSiteInfos().size() > 0) {
						// Newer records go to the front of searchTaskList and older ones to the end.
						// The list is kept as it was when the response has no records.
						if ("new".equals(getType)) {
							searchTaskList.addAll(0, curSiteNotes.getSiteInfos());
						} else {
							searchTaskList.addAll(curSiteNotes.getSiteInfos());
						}
					}
					// A response without city info leaves the earlier cityInfos in place.
					if (curSiteNotes.getCityInfos() != null
							&& curSiteNotes.getCityInfos().size() > 0) {
						cityInfos = curSiteNotes.getCityInfos();
					}
				}
				// Only the indicator matching the gesture that started the request is completed.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				// A new adapter is set so the list shows the current contents of searchTaskList.
				listAdapter = new SiteLocationAdapter(SearchSiteNoteLocResultActivity.this, searchTaskList);
				taskListView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				// The list view's loading indicator is stopped before the base failure handling
				// runs, as in success.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
    	// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
    	// executor lets this request run alongside other tasks.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}else{
    		excutor.execute();
    	}
	}
}
