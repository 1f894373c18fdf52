/*
 * Runs the attendance screen, which switches one list among the user's own footprint notes, staff
 * footprint notes and colleagues' current locations, and shows nearby colleagues as markers on a
 * Baidu map. Each list is first filled from SiteNewDBService for the current account and then
 * refreshed in the background through SiteNewService. Rows the server returns are written back to
 * the database and merged into the in-memory list by get type: init clears the list first, new
 * prepends and more appends. The tabIndex field records which view is active and steers the tab
 * buttons, pull-to-refresh, load-more and item clicks. The nearby view needs a GPS fix:
 * MyLocationService is started, and the WorkMateGpsInfo receiver waits for its broadcast before
 * loading colleagues and drawing the map.
 */
package com.jh.c6.sitemanage.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.sitemanage.adapter.SiteCityInfo;
import com.jh.c6.sitemanage.adapter.SiteLocationAdapter;
import com.jh.c6.sitemanage.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.sitemanage.adapter.SiteOwnNoteAdapter;
import com.jh.c6.sitemanage.adapter.SiteParameter;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.BaiduMapSpotInfo;
import com.jh.c6.sitemanage.entity.CurSiteInfo;
import com.jh.c6.sitemanage.entity.CurSiteNotes;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.ManageSiteNotesNew;
import com.jh.c6.sitemanage.entity.MyCitys;
import com.jh.c6.sitemanage.entity.MyGpsInfo;
import com.jh.c6.sitemanage.entity.MyWorkmatesNew;
import com.jh.c6.sitemanage.entity.OwnSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.OwnSiteNotesNew;
import com.jh.c6.sitemanage.entity.WorkMatesinfoNew;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.sitemanage.webservices.SiteNewService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 移动考勤管理页面：个人足迹、员工足迹、定位、附近同事
 */
public class SiteNewManageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used twice: as the result code onActivityResult checks before reading the "success" extra,
	 * and, as the literal 101, as the request code used when SiteNewWriteNoteActivity is started.
	 */
	public static final int WriteNoteResultCode = 101;
	/**
	 * The three get types are sent to the server and also decide the merge. GET_TYPE_INIT clears
	 * the list before adding rows, GET_TYPE_NEW inserts at index 0, and GET_TYPE_MORE appends. NEW
	 * takes its paging anchor from the first row and MORE from the last.
	 */
	private static final String GET_TYPE_NEW = "new";
	private static final String GET_TYPE_MORE = "more";
	private static final String GET_TYPE_INIT = "init";
	private Context mContext;

	private LayoutInflater inflater = null;
	private SiteLocationAdapter locationAdapter;

	/**
	 * 普通列表用控件部分
	 */
	private Button bt_site_own;
	private Button bt_site_manger;
	private Button bt_site_workermate;
	private Button bt_site_manage_location;
	private Button bt_site_back;
	private Button bt_site_write;
	private TextView title;

	private PublicListView siteListView;
	private ImageView searchManagerView;
	private View tab_divide_one;
	private View tab_divide_two;

	/**
	 * Active view: 1 is own footprint, 2 staff footprint, 3 locations and 4 the nearby map. The
	 * value 5 can arrive in the launching intent and is shown as view 2. Refresh, load-more and
	 * item clicks all branch on this value.
	 */
	private int tabIndex = 1;

	/**
	 * 个人足迹数据,适配器
	 */
	private List<OwnSiteNoteInfoNew> ownsiteNoteInfos;
	private SiteOwnNoteAdapter ownNoteAdapter;

	/**
	 * 员工足迹数据,适配器
	 */
	private List<ManageSiteNoteInfoNew> manageSiteNoteInfos;
	private SiteManagerNoteGroupAdapter managerNoteAdapter;

	/**
	 * 地图模式用控件部分
	 */
	private MapView mMapView;
	private View markerView;
	private TextView contentView;
	private ImageView imageView;
	private InfoWindow infoWindow;
	private BaiduMap map;
	private BaiduMapSpotInfo info;
	private List<WorkMatesinfoNew> matesinfos;

	/**
	 * Static and never assigned in this class. The nearby tab and the receiver read the fix from
	 * here and pass getGps()[0] as the longitude argument and getGps()[1] as the latitude argument
	 * of getWorkMateSites.
	 */
	public static MyGpsInfo myGpsInfo;

	public static String gpsInfo = "com.jh.c6.workMate";
	/**
	 * Registered in init. It is unregistered either by the receiver itself once a usable fix
	 * arrives, or in onDestroy. The field is set to null after each unregister, so the two paths
	 * never both run.
	 */
	private WorkMateGpsInfo mateGpsInfo;
	private IntentFilter filter;

	private SiteParameter parameter;
	private OwnSiteNotesNew ownSiteNote;
	private ManageSiteNotesNew manageSiteNote;
	private CurSiteNotes curSiteNotes;
	private MyWorkmatesNew workmatesNotes;
	private SiteNewService service;
	private SiteNewDBService siteNewDBService;

	/**
	 * Rows of the location tab. They are seeded from the database in init and merged by
	 * getManageLocationInfos, and item clicks index into them directly.
	 */
	private List<CurSiteInfo> curSiteInfos;
	private List<SiteCityInfo> cityInfos; // 城市列表数据，来自传入参数或后台返回
	/**
	 * Holds only the most recently started task, because each fetch method replaces it.
	 */
	private BaseExcutor excutor;
	/**
	 * Count of GPS retries since the nearby button was last clicked. The click resets it to 0 and
	 * the receiver stops retrying at 3.
	 */
	private int reqNumber = 0;

	/**
	 * Replaced with the current year in onCreate before init runs. It is then passed to
	 * Configure.DataConvert when note times are formatted for the track map.
	 */
	private int year = 1900;// 日期转换用的年份，默认当前年
	/**
	 * "main" means a default launch. Any other value makes init read tabIndex from the extras
	 * instead of fetching own notes.
	 */
	private String fromType = "main";// 为起始来源类型
	/**
	 * Chooses which search screen searchManager opens. The staff tab sets it to "footprint" and
	 * the location tab to "location".
	 */
	private String searchtype = "footprint";// 为搜索类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is recreated from saved state, and before any
		// Configure getter below is read.
		if (savedInstanceState != null) {
			Configure.init(SiteNewManageActivity.this);
		}
		setContentView(R.layout.sitemanger_new_list_layout);
		mContext = this;

		siteListView = (PublicListView) findViewById(R.id.site_listview);
		title = (TextView) findViewById(R.id.sitetitle);
		searchManagerView = (ImageView) findViewById(R.id.image_searchManager);
		bt_site_own = (Button) findViewById(R.id.bt_site_own);
		bt_site_manger = (Button) findViewById(R.id.bt_site_manger);
		bt_site_workermate = (Button) findViewById(R.id.bt_site_workermate);
		bt_site_manage_location = (Button) findViewById(R.id.bt_site_mange_location);
		bt_site_back = (Button) findViewById(R.id.site_back);
		bt_site_write = (Button) findViewById(R.id.site_write);

		mMapView = (MapView) findViewById(R.id.site_bmapView);

		tab_divide_one = findViewById(R.id.sitenote_tab_done);
		tab_divide_two = findViewById(R.id.sitenote_tab_dtwo);
		// The staff and location buttons and both dividers are shown only when getHasSiteControls
		// returns 2; otherwise all four are gone.
		if(Configure.getHasSiteControls() ==2){
			bt_site_manger.setVisibility(View.VISIBLE);
			bt_site_manage_location.setVisibility(View.VISIBLE);
			tab_divide_one.setVisibility(View.VISIBLE);
			tab_divide_two.setVisibility(View.VISIBLE);
		}else{
			bt_site_manger.setVisibility(View.GONE);
			bt_site_manage_location.setVisibility(View.GONE);
			tab_divide_one.setVisibility(View.GONE);
			tab_divide_two.setVisibility(View.GONE);
		}
		searchManagerView.setVisibility(View.GONE);
		year = Calendar.getInstance().get(Calendar.YEAR);

		init();
	}

	@Override
	public void init() {
		// Launch extras are read first because fromType and tabIndex decide at the end which list
		// to show and whether to fetch. getInt returns 0 when "tabIndex" is absent, and 0 matches
		// none of the final branches, so then no tab is set up. cityInfos comes from the extras
		// only for a location launch that opens tab 3.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String cType = bundle.getString("fromType");
			if (!TextUtils.isEmpty(cType))
				fromType = cType;
			if (!fromType.equals("main"))
				tabIndex = bundle.getInt("tabIndex");
			if (fromType.equals("location") && tabIndex == 3) {
				MyCitys citys = (MyCitys) bundle.get("cityInfos");
				if (citys != null)
					cityInfos = citys.getInfos();
			}
		}
		// Each list is seeded from the local database for Configure.getACCOUNTID() before any
		// network call, so its adapter has cached rows to show straight away.
		siteNewDBService = new SiteNewDBService();
		service = new SiteNewService();
		ownsiteNoteInfos = new ArrayList<OwnSiteNoteInfoNew>();
		ownsiteNoteInfos.addAll(siteNewDBService.getOwnSiteNoteInfos(this,
				Configure.getACCOUNTID()));
		ownNoteAdapter = new SiteOwnNoteAdapter(this, ownsiteNoteInfos,
				siteListView);

		manageSiteNoteInfos = new ArrayList<ManageSiteNoteInfoNew>();
		manageSiteNoteInfos.addAll(siteNewDBService.getManageSiteNoteInfos(
				this, Configure.getACCOUNTID()));
		managerNoteAdapter = new SiteManagerNoteGroupAdapter(this,
				manageSiteNoteInfos, siteListView, true);

		curSiteInfos = new ArrayList<CurSiteInfo>();
		curSiteInfos.addAll(siteNewDBService.getSiteNoteLocations(mContext,
				Configure.getACCOUNTID()));
		locationAdapter = new SiteLocationAdapter(this, curSiteInfos);
		Configure.PrintLn("curSiteInfos.size():" + curSiteInfos.size());
		/**
		 * 注册接收GPS定位结果的广播
		 */
		filter = new IntentFilter();
		// gpsInfo is static; should it be null, the default action is restored here, so no
		// instance registers a null action.
		if (gpsInfo == null)
			gpsInfo = "com.jh.c6.workMate";

		filter.addAction(gpsInfo);
		mateGpsInfo = new WorkMateGpsInfo();
		registerReceiver(mateGpsInfo, filter);

		setOnClickListener();
		// A default launch shows own footprints and refreshes them from the server. It also sets
		// the three first-visit flags, so the staff, location and nearby tabs each reload on their
		// first visit (see initSiteNoteManageAdatper, initSiteNoteLocationAdatper and the nearby
		// branch of onClick).
		if (fromType.equals("main")) {
			siteListView.setAdapter(ownNoteAdapter);
			getMyOwnSiteInfos(GET_TYPE_INIT);
			Configure.firstLocation = true;
			Configure.firstManage = true;
			Configure.firstMates = true;
		} else {
			// Launches from other screens open the tab named in the extras. Tab 5 opens the staff
			// view, and initSiteNoteManageAdatper then sets tabIndex to 2.
			if (tabIndex == 1)
				initSiteNoteOwnAdatper();
			else if (tabIndex == 2)
				initSiteNoteManageAdatper();
			else if (tabIndex == 3)
				initSiteNoteLocationAdatper();
			else if (tabIndex == 5)
				initSiteNoteManageAdatper();
		}
	}

	@Override
	protected void onPause() {
		// Each lifecycle callback is forwarded to the MapView so the map follows the activity's
		// state.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void setOnClickListener() {

		bt_site_own.setOnClickListener(this);
		bt_site_manger.setOnClickListener(this);
		bt_site_workermate.setOnClickListener(this);
		bt_site_manage_location.setOnClickListener(this);
		bt_site_back.setOnClickListener(this);
		bt_site_write.setOnClickListener(this);
		// Pull-to-refresh asks for rows newer than the first cached one on tabs 1 and 2. Tab 3 is
		// reloaded from scratch with GET_TYPE_INIT instead. On the nearby tab (4) nothing is
		// fetched.
		siteListView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			public void onRefresh() {
				if (tabIndex == 1)
					getMyOwnSiteInfos(GET_TYPE_NEW);
				else if (tabIndex == 2)
					getManageSiteInfos(GET_TYPE_NEW, null, null, null, null,
							null, null);
				else if (tabIndex == 3)
					getManageLocationInfos(GET_TYPE_INIT);
			}
		});

		siteListView
				.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

					// Load-more asks for rows older than the last cached one on tabs 1 to 3. Tab 4
					// does nothing.
					public void onAddMoreRefresh() {
						if (tabIndex == 1)
							getMyOwnSiteInfos(GET_TYPE_MORE);
						else if (tabIndex == 2)
							getManageSiteInfos(GET_TYPE_MORE, null, null, null,
									null, null, null);
						else if (tabIndex == 3)
							getManageLocationInfos(GET_TYPE_MORE);
					}
				});

		siteListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// These defaults reach the track map when a start or end point is missing:
						// zero coordinates and empty text.
						double sLongitude = 0;
						double sLatitude = 0;
						String sGpsInfo = "";
						double eLongitude = 0;
						double eLatitude = 0;
						String eGpsInfo = "";
						if (tabIndex == 2) {

							// List positions are one ahead of the data, so position 1 reads index
							// 0. Position 0, or a position past the end of the list, is ignored.
							if (position >= 1 && manageSiteNoteInfos.size() >= position) {
								ManageSiteNoteInfoNew infoNew = manageSiteNoteInfos
										.get(position - 1);

								// A start point counts only when both coordinates exceed 0.01. For
								// example, a longitude of 0.0 leaves the start at 0, 0 with empty
								// text.
								if (infoNew.getLongitude() > 0.01
										&& infoNew.getLatitude() > 0.01) {
									sLongitude = infoNew.getLongitude();
									sLatitude = infoNew.getLatitude();
									if (!TextUtils.isEmpty(infoNew
											.getNoteTime())) {
										String startTime = infoNew
												.getNoteTime();
										// A time containing "/" is converted with "/" and the
										// current year. Otherwise a time containing "-" is
										// converted with "-". A time with neither is used
										// unchanged.
										if (startTime.indexOf("/") > -1)
											startTime = Configure.DataConvert(
													startTime, "/",year+"");
										else if (startTime.indexOf("-") > -1)
											startTime = Configure.DataConvert(
													startTime, "-", year+"");
										sGpsInfo = sGpsInfo + startTime;
									}
									if (!TextUtils.isEmpty(infoNew
											.getNoteAddress())) {
										// The address is appended straight after the time, with no
										// separator. When the address is empty, the whole text
										// becomes the fixed start label and the time is dropped.
										sGpsInfo = sGpsInfo
												+ infoNew.getNoteAddress();
									} else {
										sGpsInfo = "开始记录";
									}
								}
								// The end point follows the same threshold, time and address rules
								// as the start, with the end label as its fallback.
								if (infoNew.getEndLongitude() > 0.01
										&& infoNew.getEndLatitude() > 0.01) {
									eLongitude = infoNew.getEndLongitude();
									eLatitude = infoNew.getEndLatitude();
									if (!TextUtils.isEmpty(infoNew
											.getEndNoteTime())) {
										String endTime = infoNew
												.getEndNoteTime();
										if (endTime.indexOf("/") > -1)
											endTime = Configure.DataConvert(
													endTime, "/", year + "");
										else if (endTime.indexOf("-") > -1)
											endTime = Configure.DataConvert(
													endTime, "-", year + "");
										eGpsInfo = eGpsInfo + endTime;
									}
									if (!TextUtils.isEmpty(infoNew
											.getEndNoteAddress())) {
										eGpsInfo = eGpsInfo
												+ infoNew.getEndNoteAddress();
									} else {
										eGpsInfo = "结束记录";
									}
								}
								// Opens the track map with mode 2 and "manage", then finishes this
								// screen.
								TrackMapActivity
										.startTrackMapActivity(mContext,
												sLongitude, sLatitude, sGpsInfo,
												eLongitude, eLatitude,
												eGpsInfo, 2, "manage");
								finish();
							}
						} else if (tabIndex == 3 && position >= 1
								&& position <= curSiteInfos.size()) {
							CurSiteInfo infoNew = curSiteInfos.get(position - 1);
							sLongitude = infoNew.getLongitude();
							sLatitude = infoNew.getLatitude();
							String descritpion = "";
							// The description is the user name followed by a space, then the
							// time-ago text; either part is skipped when it is empty.
							if (!TextUtils.isEmpty(infoNew.getUserName()))
								descritpion = descritpion
										+ infoNew.getUserName() + " ";
							if (!TextUtils.isEmpty(infoNew.getTimeAgo()))
								descritpion = descritpion
										+ infoNew.getTimeAgo();
							// The city list is handed on when present; it comes from the extras or
							// from the last location fetch. Otherwise null is passed.
							if (cityInfos != null) {
								LocationMapActivity.startLoactionMapActivity(
										mContext, cityInfos, 3, sLongitude,
										sLatitude, descritpion,
										infoNew.getHeadPhoto());
							} else
								LocationMapActivity.startLoactionMapActivity(
										mContext, null, 3, sLongitude,
										sLatitude, descritpion,
										infoNew.getHeadPhoto());
							finish();
						}
					}
				});
	}

	public void searchManager(View view) {
		// The staff search opens with tabIndex 5 and this screen finishes. The location search
		// opens on top, and this screen stays.
		if ("footprint".equals(searchtype)) {
			Intent intent = new Intent();
			intent.setClass(this, SearchSiteNoteActivity.class);
			intent.putExtra("tabIndex", 5);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SearchSiteNoteLocActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * @param position
	 *            初始化列表
	 */
	private void initListAdapter(int position) {
		// Each branch detaches the current adapter before attaching the chosen one. A null
		// adapter, or any position other than 1 to 3, leaves the list as it is.
		if (position == 1) {
			if (ownNoteAdapter != null) {
				siteListView.setAdapter(null);
				siteListView.setAdapter(ownNoteAdapter);
			}
		} else if (position == 2) {
			if (managerNoteAdapter != null) {
				siteListView.setAdapter(null);
				siteListView.setAdapter(managerNoteAdapter);
			}
		} else if (position == 3) {
			if (locationAdapter != null) {
				siteListView.setAdapter(null);
				siteListView.setAdapter(locationAdapter);
			}
		}

	}

	/**
	 * @param getType
	 *            init、new 或 more
	 *            请求后台获取个人足迹
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getMyOwnSiteInfos(final String getType) {
		BaseActivityTask Task = new BaseActivityTask(this, "我的足迹获取中...") {

			// Runs off the UI thread. The anchor time is null for GET_TYPE_INIT and whenever the
			// list is empty, so a first "new" or "more" request on an empty list goes out with no
			// anchor.
			public void doTask() throws POAException {
				String noteTime = null;
				if (ownsiteNoteInfos.size() > 0) {
					if (getType.equals(GET_TYPE_MORE))
						noteTime = ownsiteNoteInfos.get(
								ownsiteNoteInfos.size() - 1).getNoteTime();
					else if (getType.equals(GET_TYPE_NEW))
						noteTime = ownsiteNoteInfos.get(0).getNoteTime();
				}
				ownSiteNote = service.getOwnSiteNoteListNew(Configure.getSIGN(),
						"20", getType, noteTime);
			}

			@Override
			public void success() {
				// Runs after doTask. A null or empty result leaves the list untouched, so an init
				// call that returns nothing keeps the cached rows. Non-empty results are stored in
				// the database before they are merged in memory.
				if (ownSiteNote != null)
					if (ownSiteNote.getOwNoteInfos() != null
							&& ownSiteNote.getOwNoteInfos().size() > 0) {
						siteNewDBService.insertOwnSiteNoteInfos(
								SiteNewManageActivity.this,
								ownSiteNote.getOwNoteInfos(),
								Configure.getACCOUNTID());
						if (getType.equals(GET_TYPE_INIT))
							ownsiteNoteInfos.clear();
						if (getType.equals(GET_TYPE_NEW))
							ownsiteNoteInfos.addAll(0,
									ownSiteNote.getOwNoteInfos());
						else
							ownsiteNoteInfos.addAll(ownSiteNote
									.getOwNoteInfos());
					}
				// Only new and more requests come from the list gestures, so only they end the
				// list's refresh indicators; init leaves them alone.
				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW))
					siteListView.onRefreshComplete();
				siteListView.requestLayout();
				ownNoteAdapter.notifyDataSetChanged();
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW))
					siteListView.onRefreshComplete();
				showToast("获取数据失败");
				super.fail(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
		// On Honeycomb and later the task runs on the shared thread pool, so fetches for different
		// tabs can overlap instead of queuing on AsyncTask's serial default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}

	/**
	 * @param getType
	 *            init、new 或 more
	 *            请求后台获取管理足迹信息
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getManageSiteInfos(final String getType, final String deptid,
			final String userName, final String taskTypeid, final String siteContent, final String timeLeft,
			final String timeRight) {
		// Every call in this class passes null for all six filter arguments, which go straight to
		// the service.
		BaseActivityTask Task = new BaseActivityTask(this, "员工足迹获取中...") {

			// Paging anchors come from the noteTime of the first or last staff row, as with own
			// notes.
			public void doTask() throws POAException {
				String noteTime = null;
				if (manageSiteNoteInfos.size() > 0) {
					if (getType.equals(GET_TYPE_MORE))
						noteTime = manageSiteNoteInfos.get(
								manageSiteNoteInfos.size() - 1).getNoteTime();
					else if (getType.equals(GET_TYPE_NEW))
						noteTime = manageSiteNoteInfos.get(0).getNoteTime();
				}
				manageSiteNote = service.getManageSiteNoteListNew(
						Configure.getSIGN(), "20", getType,
						noteTime,deptid,userName, taskTypeid,siteContent,timeLeft,timeRight);
			}

			@Override
			public void success() {
				// Non-empty results are stored and merged as with own notes: init clears, new
				// inserts at index 0, more appends.
				if (manageSiteNote != null
						&& manageSiteNote.getManageSiteNoteInfos().size() > 0) {
					siteNewDBService.insertManageSiteNoteInfos(
							SiteNewManageActivity.this,
							manageSiteNote.getManageSiteNoteInfos(),
							Configure.getACCOUNTID());
					if (getType.equals(GET_TYPE_INIT))
						manageSiteNoteInfos.clear();
					if (getType.equals(GET_TYPE_NEW))
						manageSiteNoteInfos.addAll(0,
								manageSiteNote.getManageSiteNoteInfos());
					else
						manageSiteNoteInfos.addAll(manageSiteNote
								.getManageSiteNoteInfos());
				}

				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW))
					siteListView.onRefreshComplete();
				siteListView.requestLayout();
				managerNoteAdapter.notifyDataSetChanged();
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW))
					siteListView.onRefreshComplete();
				showToast("获取数据失败");
				super.fail(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}

	/**
	 * @param getType
	 *            init、new 或 more
	 *            请求后台获取同事定位信息
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getManageLocationInfos(final String getType) {
		BaseActivityTask Task = new BaseActivityTask(this, "定位信息获取中...") {

			// For locations the anchor is each row's siteTime rather than a note time, and the
			// count goes to the service as an int instead of a string.
			public void doTask() throws POAException {
				String noteTime = null;
				if (curSiteInfos.size() > 0) {
					if (getType.equals(GET_TYPE_MORE))
						noteTime = curSiteInfos.get(curSiteInfos.size() - 1)
								.getSiteTime();
					else if (getType.equals(GET_TYPE_NEW))
						noteTime = curSiteInfos.get(0).getSiteTime();
				}
				curSiteNotes = service.getCurSiteNotes(Configure.getSIGN(),
						20, getType, noteTime);
			}

			@Override
			public void success() {
				// A location response may also carry a city list. A non-empty one replaces
				// cityInfos, which item clicks then pass on to the location map.
				if (curSiteNotes != null) {
					if (curSiteNotes.getSiteInfos() != null
							&& curSiteNotes.getSiteInfos().size() > 0) {
						siteNewDBService.insertSiteNoteLocations(mContext,
								curSiteNotes.getSiteInfos(),
								Configure.getACCOUNTID());
						if (getType.equals(GET_TYPE_INIT))
							curSiteInfos.clear();
						if (getType.equals(GET_TYPE_NEW))
							curSiteInfos.addAll(0, curSiteNotes.getSiteInfos());
						else
							curSiteInfos.addAll(curSiteNotes.getSiteInfos());
					}
					if (curSiteNotes.getCityInfos() != null
							&& curSiteNotes.getCityInfos().size() > 0) {
						cityInfos = curSiteNotes.getCityInfos();
					}
				}
				// Here init also ends the pull-to-refresh indicator, because pull-to-refresh on
				// this tab sends GET_TYPE_INIT.
				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW)
						|| getType.equals(GET_TYPE_INIT))
					siteListView.onRefreshComplete();
				siteListView.requestLayout();
				locationAdapter.notifyDataSetChanged();
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				if (getType.equals(GET_TYPE_MORE))
					siteListView.onAddMoreRefreshComplete();
				else if (getType.equals(GET_TYPE_NEW))
					siteListView.onRefreshComplete();
				showToast("获取数据失败");
				super.fail(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}

	/**
	 * Fetches colleagues near the given point. matesinfos must already be non-null when success
	 * runs, because it is cleared or extended without a check; both callers create it first.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getWorkMateSites(final String getType, final double longitude,
			final double latitude, final String siteTime) {
		BaseActivityTask Task = new BaseActivityTask(this, "附近同事获取中..") {

			public void doTask() throws POAException {
				workmatesNotes = service.getSiteWorkermateNew(
						Configure.getSIGN(), longitude, latitude, siteTime,
						20, getType);
			}

			@Override
			public void success() {
				// Non-empty results are saved for the account and merged by get type. Every caller
				// here passes GET_TYPE_INIT, so the list is replaced.
				if (workmatesNotes != null) {
					if (workmatesNotes.getWorkMatesinfos() != null
							&& workmatesNotes.getWorkMatesinfos().size() > 0) {

						siteNewDBService.insertMyWorkmates(
								SiteNewManageActivity.this,
								workmatesNotes.getWorkMatesinfos(),
								Configure.getACCOUNTID());
						if (getType.equals(GET_TYPE_INIT))
							matesinfos.clear();
						if (getType.equals(GET_TYPE_NEW))
							matesinfos.addAll(0,
									workmatesNotes.getWorkMatesinfos());
						else
							matesinfos.addAll(workmatesNotes.getWorkMatesinfos());

					}
				}
				// The map is drawn on both success and failure, from whatever matesinfos holds at
				// that point.
				initMap();

				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				initMap();
				showToast("获取数据失败");
			}

		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}

	/**
	 * Turns each colleague into a spot with a default head image. The spot's text is the worker
	 * name plus a space, then the time-ago text. The map is zoomed to level 14 before the markers
	 * are placed.
	 */
	private void initMap() {

		List<BaiduMapSpotInfo> spotInfos = new ArrayList<BaiduMapSpotInfo>();
		if (matesinfos != null && matesinfos.size() > 0) {
			for (int i = 0; i < matesinfos.size(); i++) {
				info = new BaiduMapSpotInfo();
				info.setDefaultId(R.drawable.user_head_bg);
				String descritpion = "";
				if (!TextUtils.isEmpty(matesinfos.get(i).getWorkerName()))
					descritpion = descritpion
							+ matesinfos.get(i).getWorkerName() + " ";
				if (!TextUtils.isEmpty(matesinfos.get(i).getTimeAgo()))
					descritpion = descritpion + matesinfos.get(i).getTimeAgo();
				info.setDescription(descritpion);
				info.setHeadPhoto(matesinfos.get(i).getHeadPhoto());
				info.setLatitude(matesinfos.get(i).getLatitude());
				info.setLongitude(matesinfos.get(i).getLongitude());
				spotInfos.add(info);
			}
		}
		// The inflater is created once from this activity's context.
		if (inflater == null)
			inflater = LayoutInflater.from(mContext);
		// 地图初始化
		map = mMapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// 添加覆盖物
		initOverlay(spotInfos);
	}

	/**
	 * 初始化覆盖物
	 */
	public void initOverlay(List<BaiduMapSpotInfo> spotInfos) {

		// A null or empty list leaves the map with only the zoom set in initMap.
		if (spotInfos != null && spotInfos.size() > 0) {
			for (BaiduMapSpotInfo info : spotInfos) {
				LatLng ll = new LatLng(info.getLatitude(), info.getLongitude());
				// Each spot inflates its own markerView and contentView with its own text. Each
				// pass shows an info window at that spot and recentres at zoom 14, so the last
				// spot in the list is the one left centred.
				markerView = null;
				if (markerView == null) {
					markerView = inflater.inflate(R.layout.overlayitemmarker,
							null);
					imageView = (ImageView) markerView
							.findViewById(R.id.overlaymarker_image);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
					contentView = (TextView) markerView
							.findViewById(R.id.overlaymarker_content);
					imageView.setBackgroundResource(R.drawable.user_head_bg);
					contentView.setText(info.getDescription());
				}
				// The third argument is the InfoWindow's vertical offset from the point, here -47.
				infoWindow = new InfoWindow(markerView, ll,
						-47);
				map.showInfoWindow(infoWindow);
                map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 14));
			}

		}
	}

	/**
	 *  处理写日志再回来刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 with extras is handled. A "success" value of "1" reloads own notes
		// from the database, and "2" empties the local store and refetches from the server. Any
		// other value does nothing.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (resultCode == WriteNoteResultCode && bundle != null) {
				String success = bundle.getString("success");
				if (success != null) {
					if (success.equalsIgnoreCase("1")) {
						ownsiteNoteInfos.clear();
						ownsiteNoteInfos.addAll(siteNewDBService
								.getOwnSiteNoteInfos(this,
										Configure.getACCOUNTID()));
						siteListView.requestLayout();
						ownNoteAdapter.notifyDataSetChanged();
						// performClick goes through onClick, which switches to the own tab only
						// when another tab is active.
						bt_site_own.performClick();
					} else if (success.equalsIgnoreCase("2")) {
						siteNewDBService.deleteAllOwnSiteNoteInfo(this,
								Configure.getACCOUNTID());
						ownsiteNoteInfos.clear();
						siteListView.requestLayout();
						ownNoteAdapter.notifyDataSetChanged();
						getMyOwnSiteInfos(GET_TYPE_INIT);
						bt_site_own.performClick();
					}
				}
			}
		}
	}

	public void onClick(View v) {
		// Each tab button does nothing when its view is already active; the staff button also
		// treats tab 5 as active.
		if (v.getId() == R.id.bt_site_own) {
			if (tabIndex != 1) {
				initSiteNoteOwnAdatper();
			}
		} else if (v.getId() == R.id.bt_site_manger) {
			if (tabIndex != 2 && tabIndex != 5) {
				searchtype = "footprint";
				initSiteNoteManageAdatper();
			}
		} else if (v.getId() == R.id.bt_site_mange_location) {
			if (tabIndex != 3) {
				searchtype = "location";
				initSiteNoteLocationAdatper();
			}
		} else if (v.getId() == R.id.bt_site_workermate) {
			if (tabIndex != 4) {
				// The list is hidden here whichever path follows, and reqNumber is reset so the
				// receiver gets its full set of retries.
				siteListView.setVisibility(View.GONE);
				reqNumber = 0;
				// The map loads at once only when a successful fix is stored and this is not the
				// first visit, so the first visit always starts a new GPS request. Colleagues
				// cached in the database are tried before the server.
				if (myGpsInfo != null && myGpsInfo.isSuccess()
						&& !Configure.firstMates) {
					title.setText("附近");
					initSiteNoteWorkMatesAdpater();
					tabIndex = 4;
					searchManagerView.setVisibility(View.GONE);
					if (matesinfos == null) {
						matesinfos = new ArrayList<WorkMatesinfoNew>();
					}
					if (matesinfos.size() == 0)
						matesinfos.addAll(siteNewDBService.getAllMyWorkmates(
								mContext, Configure.getACCOUNTID()));
					if (matesinfos.size() == 0)
						getWorkMateSites(GET_TYPE_INIT, myGpsInfo.getGps()[0],
								myGpsInfo.getGps()[1], null);
					else
						initMap();
				} else {
					// The loading indicator stays up until the receiver gets a fix or gives up
					// after its retries.
					showLoading("GPS信息获取中..");
					getGSPInfo();
				}
				// Cleared after either path, so later clicks can reuse a stored fix.
				Configure.firstMates = false;
			}

		} else if (v.getId() == R.id.site_back) {
			finish();
		} else if (v.getId() == R.id.site_write) {
			startActivityForResult(new Intent(SiteNewManageActivity.this,
					SiteNewWriteNoteActivity.class), 101);
		}
	}

	/**
	 * 
	 * 初始化我的附近选项卡
	 */
	private void initSiteNoteWorkMatesAdpater() {
		// Marks only the nearby button as selected. Unlike the other tab setters, it leaves
		// tabIndex, the title and the list unchanged; its callers set those themselves.
		bt_site_own.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manger.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_workermate.setBackgroundResource(R.drawable.tab_bg_select);
		bt_site_manage_location.setBackgroundResource(R.drawable.tab_bg_nor);

		bt_site_workermate.setTextColor(getResources().getColor(
				R.color.tab_content_select));
		bt_site_own.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manger.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manage_location.setTextColor(getResources().getColor(
				R.color.tab_content_nor));

	}

	/**
	 * 
	 * 初始化个人足迹选项卡
	 */
	private void initSiteNoteOwnAdatper() {
		// Shows the own-footprint list without fetching; refreshing is left to the list gestures,
		// init and onActivityResult.
		siteListView.setVisibility(View.VISIBLE);
		tabIndex = 1;
		searchManagerView.setVisibility(View.GONE);
		title.setText("我的足迹");
		bt_site_own.setBackgroundResource(R.drawable.tab_bg_select);
		bt_site_manger.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_workermate.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manage_location.setBackgroundResource(R.drawable.tab_bg_nor);

		bt_site_workermate.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_own.setTextColor(getResources().getColor(
				R.color.tab_content_select));
		bt_site_manger.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manage_location.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		initListAdapter(1);
	}

	/**
	 * 
	 * 初始化管理足迹选项卡
	 */
	private void initSiteNoteManageAdatper() {
		siteListView.setVisibility(View.VISIBLE);
		tabIndex = 2;
		searchManagerView.setVisibility(View.VISIBLE);
		title.setText("员工足迹");
		bt_site_own.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manger.setBackgroundResource(R.drawable.tab_bg_select);
		bt_site_workermate.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manage_location.setBackgroundResource(R.drawable.tab_bg_nor);

		bt_site_workermate.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_own.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manger.setTextColor(getResources().getColor(
				R.color.tab_content_select));
		bt_site_manage_location.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		initListAdapter(2);
		// Fetches from scratch when the list is empty or on the first visit after a default
		// launch. The flag is then cleared, so later visits reuse the list.
		if (manageSiteNoteInfos.size() == 0 || Configure.firstManage)
			getManageSiteInfos(GET_TYPE_INIT, null, null, null, null,null, null);
		Configure.firstManage = false;
	}

	/**
	 * 
	 * 初始化定位选项卡
	 */
	private void initSiteNoteLocationAdatper() {
		siteListView.setVisibility(View.VISIBLE);
		tabIndex = 3;
		title.setText("定位");
		searchManagerView.setVisibility(View.VISIBLE);
		bt_site_own.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manger.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_workermate.setBackgroundResource(R.drawable.tab_bg_nor);
		bt_site_manage_location.setBackgroundResource(R.drawable.tab_bg_select);

		bt_site_workermate.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_own.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manger.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		bt_site_manage_location.setTextColor(getResources().getColor(
				R.color.tab_content_select));
		initListAdapter(3);
		// Same rule as the staff tab: an empty list or a first visit triggers a full reload, and
		// the flag is cleared afterwards.
		if (curSiteInfos.size() == 0 || Configure.firstLocation)
			getManageLocationInfos(GET_TYPE_INIT);
		Configure.firstLocation = false;
	}

	/**
	 * 获取GPS信息
	 */
	private void getGSPInfo() {
		// The request is tagged TYPE_WORK_MATE. The result comes back through the gpsInfo
		// broadcast that WorkMateGpsInfo handles.
		Intent intent = new Intent(this, MyLocationService.class);
		intent.putExtra("getGpsType", MyLocationService.TYPE_WORK_MATE);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered only while it is still registered. The static gpsInfo is
		// kept: a screen opened again with CLEAR_TOP is created before this one is destroyed, and
		// MyLocationService broadcasts only to a non-null gpsInfo.
		super.onDestroy();
		mMapView.onDestroy();
		// When the receiver already unregistered itself after a fix, the field is null and this
		// step is skipped.
		if (mateGpsInfo != null) {
			unregisterReceiver(mateGpsInfo);
			mateGpsInfo = null;
		}
		if (excutor != null)
			excutor = null;
		// The lists and cached server responses are cleared and their references dropped.
		if (ownsiteNoteInfos != null) {
			ownsiteNoteInfos.clear();
			ownsiteNoteInfos = null;
		}
		if (manageSiteNoteInfos != null) {
			manageSiteNoteInfos.clear();
			manageSiteNoteInfos = null;
		}
		if (matesinfos != null) {
			matesinfos.clear();
			matesinfos = null;
		}
		if (ownNoteAdapter != null)
			ownNoteAdapter = null;
		if (managerNoteAdapter != null)
			managerNoteAdapter = null;
		if (service != null)
			service = null;
		if (parameter != null)
			parameter = null;
		if (mateGpsInfo != null)
			mateGpsInfo = null;
		if (filter != null)
			filter = null;
		if (ownSiteNote != null)
			ownSiteNote = null;
		if (manageSiteNote != null)
			manageSiteNote = null;
		if (curSiteNotes != null)
			curSiteNotes = null;
		if (workmatesNotes != null)
			workmatesNotes = null;
		if (mMapView != null)
			mMapView = null;
		// map is assigned only by initMap, so clear runs only if the nearby view was drawn.
		if (map != null)
			map.clear();
	}

	/**
	 * Waits for a GPS result after the nearby button is clicked. With a fix, it switches to the
	 * nearby view, loads colleagues and stops listening; without one, it schedules another
	 * request.
	 */
	class WorkMateGpsInfo extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Fires only for the action this instance registered with. It also reads the static
			// myGpsInfo, which this class never assigns, so the fix must be stored there before
			// the broadcast arrives.
			if (filter != null && filter.hasAction(action)) {

				if (myGpsInfo != null && myGpsInfo.isSuccess()) {
					System.out.println("gps 获取到了....");
					System.out.println(action);

					// The list is created here so that getWorkMateSites' success step can merge
					// into it.
					if (matesinfos == null) {
						matesinfos = new ArrayList<WorkMatesinfoNew>();
					}
					title.setText("附近");
					initSiteNoteWorkMatesAdpater();
					tabIndex = 4;
					hideLoading();
					searchManagerView.setVisibility(View.GONE);
					getWorkMateSites(GET_TYPE_INIT, myGpsInfo.getGps()[0],
							myGpsInfo.getGps()[1], null);
					// Unregistering after the first usable fix makes later broadcasts go unheard.
					// Nulling the field keeps onDestroy from unregistering a second time.
					unregisterReceiver(mateGpsInfo);
					mateGpsInfo = null;

				} else {
					// 定位未成功时，间隔20秒重新请求，最多重试3次
					if (reqNumber < 3)
						new Thread() {
							// Sleeps 20000 ms off the UI thread, then starts the location service
							// again. With reqNumber at 0, 1 and 2, three extra requests are sent
							// 20 s apart, and the fourth failed result shows the failure toast.
							// The counter rises only after the service is restarted.
							public void run() {
								try {
									sleep(20000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								getGSPInfo();
								reqNumber++;
							};
						}.start();
					else {
						// Giving up removes the loading indicator shown by onClick.
						hideLoading();
						showToast("获取GPS信息失败");
					}

				}
			}

		}
	}

}
