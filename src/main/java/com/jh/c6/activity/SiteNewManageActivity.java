/*
 * Runs the footprint screen: a tab bar switches one pull-to-refresh list between the user's own
 * notes, staff notes and location records, and a fourth tab hides the list to show nearby
 * colleagues on the map view. Each list tab keeps its own List field. That list is filled first
 * from SiteNewDBService and then from SiteNewService through a BaseActivityTask, whose success
 * step writes the rows back to the database and merges them by fetch type (init, new or more).
 * tabIndex records the active tab and routes refresh, load-more and item taps. The nearby tab
 * needs the static myGpsInfo, and may wait for a gpsInfo broadcast (retried on failure), before it
 * can query colleagues.
 */
package com.jh.c6.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.adapter.SiteLocationAdapter;
import com.jh.c6.adapter.SiteManagerNoteGroupAdapter;
import com.jh.c6.adapter.SiteOwnNoteAdapter;
import com.jh.c6.entity.BaiduMapSpotInfo;
import com.jh.c6.entity.CurSiteInfo;
import com.jh.c6.entity.CurSiteNotes;
import com.jh.c6.entity.ManageSiteNoteInfoNew;
import com.jh.c6.entity.ManageSiteNotesNew;
import com.jh.c6.entity.MyCitys;
import com.jh.c6.entity.MyGpsInfo;
import com.jh.c6.entity.MyWorkmatesNew;
import com.jh.c6.entity.OwnSiteNoteInfoNew;
import com.jh.c6.entity.OwnSiteNotesNew;
import com.jh.c6.entity.SiteCityInfo;
import com.jh.c6.entity.SiteParameter;
import com.jh.c6.entity.WorkMatesinfoNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteNewDBService;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.service.MyLocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.Configure;
import com.jh.c6.view.MyBaiduMapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * tabIndex values used throughout: 1 own notes, 2 staff notes, 3 locations, 4 nearby colleagues on
 * the map, 5 staff notes; 5 only comes from the launching Intent and becomes 2 as soon as
 * initSiteNoteManageAdatper runs.
 */
public class SiteNewManageActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * One list view serves tabs 1 to 3; initListAdapter swaps its adapter, and the nearby tab
     * hides it instead.
     */
    private PublicListView siteListView; // 足迹列表
    private TextView title;// 标题
    private ImageView searchManagerView;// 员工足迹搜索

    private Button bt_site_own; // 我的足迹
    private Button bt_site_manger; // 员工足迹
    private Button bt_site_workermate; // 附近同事
    private Button bt_site_manage_location; // 定位
    private Button bt_site_back;
    private Button bt_site_write;// 写足迹

    private View tab_divide_one;// 第一分割线
    private View tab_divide_two;// 第二分割线

    /**
     * Stays null until the nearby tab or the GPS receiver first creates it, so readers such as
     * initMap check for null.
     */
    private List<WorkMatesinfoNew> matesinfos; // tab附近同时数据源1

    /**
     * Loaded from the local database in init and then merged with server pages by
     * getManageLocationInfos; item taps index it with position minus one.
     */
    private List<CurSiteInfo> curSiteInfos; // tab 定位数据源1

    /**
     * Loaded from the local database in init and then merged with server pages by
     * getManageSiteInfos; its first and last noteTime drive the new and more requests.
     */
    private List<ManageSiteNoteInfoNew> manageSiteNoteInfos; // tab 员工足迹数据源1
    private SiteNewDBService siteNewDBService; // 数据库操作对象

    /**
     * Loaded from the local database in init and by onActivityResult, and merged with server pages
     * by getMyOwnSiteInfos.
     */
    private List<OwnSiteNoteInfoNew> ownsiteNoteInfos;// tab 我的足迹数据源1

    private IntentFilter filter;// 注册广播类型
    private WorkMateGpsInfo mateGpsInfo = null;// 广播接收
    private SiteLocationAdapter locationAdapter;// tab定位适配器
    private SiteOwnNoteAdapter ownNoteAdapter;// tab我的足迹适配器
    private SiteManagerNoteGroupAdapter managerNoteAdapter;// tab员工足迹适配器

    /**
     * City list handed to LocationMapActivity on a location tap; set from the launching extras or
     * replaced by any non-empty list a location fetch returns.
     */
    private List<SiteCityInfo> cityInfos;// 城市信息数据源

    private Context mContext; // 上下文
    /**
     * Kept at 1 when the screen is opened from the main page, because only other sources read
     * tabIndex from the extras.
     */
    private int tabIndex = 1; // 菜单索引值 默认为1

    private SiteParameter parameter;// 参数类

    private com.jh.c6.util.BaseExcutor excutor;

    private SiteNewService service;

    /**
     * Never assigned in this class; onClick and the receiver only use it when isSuccess() holds,
     * taking getGps()[0] as longitude and getGps()[1] as latitude.
     */
    public static MyGpsInfo myGpsInfo;// 公共交换类
    /**
     * Counts GPS retries scheduled by the receiver; each tap on the nearby tab resets it to 0, and
     * retrying stops once it reaches 3.
     */
    private int reqNumber = 0; // 坐标信息获取失败时的请求数
    /**
     * Broadcast action the receiver is registered for; it is public and not final, so init puts
     * the default back if it has been set to null.
     */
    public static String gpsInfo = "com.jh.c6.workMate";// 广播类型 附近同时

    /**
     * Fetch types sent to the server and read by every success handler: init replaces the list,
     * new puts rows in front of the first item, and more appends rows after the last item.
     */
    private static final String GET_TYPE_INIT = "init";// 默认
    private static final String GET_TYPE_MORE = "more";// 加载更多
    private static final String GET_TYPE_NEW = "new";// 最新

    /**
     * Used both as the request code when starting the write-note page and as the result code that
     * onActivityResult checks.
     */
    public static final int WriteNoteResultCode = 101;// 写足迹成功返回标识
    private MyBaiduMapView mMapView;// 地图对象

    /**
     * Holders for the last server response: each doTask writes one of these and the matching
     * success step reads it.
     */
    private MyWorkmatesNew workmatesNotes;// 附近同事
    private OwnSiteNotesNew ownSiteNote;// 我的足迹
    private ManageSiteNotesNew manageSiteNote;// 员工足迹
    private CurSiteNotes curSiteNotes;// 定位

    /**
     * Replaced in onCreate by the current year, which is passed as a string to
     * Configure.DataConvert when a staff item's times are formatted.
     */
    private int year = 1900; // 年份

    /**
     * Stays "main" unless the extras carry a non-empty fromType, and decides whether init opens
     * the own tab or the tab named in the extras.
     */
    private String fromType = "main"; // 页面请求来源

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so Configure is set up again
        // before its getters are used below.
        if(savedInstanceState!=null){
            Configure.init(this);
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
        mMapView = (MyBaiduMapView) findViewById(R.id.site_bmapView);

        // 控制权限信息
        tab_divide_one = findViewById(R.id.sitenote_tab_done);
        tab_divide_two = findViewById(R.id.sitenote_tab_dtwo);
        // The staff and location tabs and their dividers appear only when the site-control level
        // is 2; otherwise tabs 2 and 3 can only be reached through the tabIndex extra.
        if (Configure.getHasSiteControls() == 2) {
            bt_site_manger.setVisibility(View.VISIBLE);
            bt_site_manage_location.setVisibility(View.VISIBLE);
            tab_divide_one.setVisibility(View.VISIBLE);
            tab_divide_two.setVisibility(View.VISIBLE);
        } else {
            bt_site_manger.setVisibility(View.GONE);
            bt_site_manage_location.setVisibility(View.GONE);
            tab_divide_one.setVisibility(View.GONE);
            tab_divide_two.setVisibility(View.GONE);
        }
        searchManagerView.setVisibility(View.GONE);
        // The current year must be set before init, because item taps format note times with it.
        year = Calendar.getInstance().get(Calendar.YEAR);
        init();

    }

    @Override
    public void init() {
        // The extras may name the source page, the starting tab and, for the location tab, a
        // MyCitys whose list fills cityInfos.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String cType = bundle.getString("fromType");
            if (!TextUtils.isEmpty(cType)) {
                fromType = cType;
            }

            // An extra without tabIndex yields 0, which matches no case in the switch below, so no
            // tab is initialised.
            if (!fromType.equals("main"))
                tabIndex = bundle.getInt("tabIndex");

            // 定位页面
            if (fromType.equals("location") && tabIndex == 3) {
                MyCitys citys = (MyCitys) bundle.get("cityInfos");
                if (citys != null)
                    cityInfos = citys.getInfos();
            }

        }

        siteNewDBService = new SiteNewDBService();
        service = new SiteNewService();

        // Every list starts from the rows cached for the current account, so each tab has data
        // before any server reply arrives.
        ownsiteNoteInfos = new ArrayList<OwnSiteNoteInfoNew>();
        ownsiteNoteInfos.addAll(siteNewDBService.getOwnSiteNoteInfos(
                SiteNewManageActivity.this, Configure.getACCOUNTID()));
        ownNoteAdapter = new SiteOwnNoteAdapter(SiteNewManageActivity.this,
                ownsiteNoteInfos, siteListView);

        manageSiteNoteInfos = new ArrayList<ManageSiteNoteInfoNew>();
        manageSiteNoteInfos
                .addAll(siteNewDBService.getManageSiteNoteInfos(
                        SiteNewManageActivity.this,
                        Configure.getACCOUNTID()));
        // The staff adapter gets the list view and a true flag, the same list instance that
        // getManageSiteInfos later changes in place.
        managerNoteAdapter = new SiteManagerNoteGroupAdapter(
                SiteNewManageActivity.this, manageSiteNoteInfos, siteListView,
                true);

        curSiteInfos = new ArrayList<CurSiteInfo>();
        curSiteInfos.addAll(siteNewDBService.getSiteNoteLocations(mContext,
                Configure.getACCOUNTID()));
        locationAdapter = new SiteLocationAdapter(SiteNewManageActivity.this,
                curSiteInfos);

        Configure.PrintLn("curSiteInfos.size():" + curSiteInfos.size());

        // Registering here means a GPS broadcast is handled from the first tap on the nearby tab;
        // the receiver unregisters itself after its first successful fix.
        filter = new IntentFilter();
        // Should the static gpsInfo be null, the default action is restored before it goes into
        // the filter.
        if (gpsInfo == null)
            gpsInfo = "com.jh.c6.workMate";
        filter.addAction(gpsInfo);
        mateGpsInfo = new WorkMateGpsInfo();
        this.registerReceiver(mateGpsInfo, filter);

        setOnClickListener();

        // Opening from the main page shows the own tab with a server init fetch and sets the three
        // first-visit flags. Those flags force a fresh fetch, or for the nearby tab a fresh GPS
        // request, on the first visit to each tab even when cached rows exist.
        if (fromType.equals("main")) {
            siteListView.setAdapter(ownNoteAdapter);
            getMyOwnSiteInfos(GET_TYPE_INIT);
            Configure.firstLocation = true;
            Configure.firstManage = true;
            Configure.firstMates = true;
        } else {
            // Any other source opens the tab named in the extras; 5 is handled like 2, and 4 or
            // unknown values leave only the cached lists loaded.
            switch (tabIndex) {
                case 1:
                    initSiteNoteOwnAdatper();//显示我的足迹
                    break;
                case 2:
                    initSiteNoteManageAdatper();//显示员工足迹
                    break;
                case 3:
                    initSiteNoteLocationAdatper();//显示定位足迹
                    break;
                case 5:
                    initSiteNoteManageAdatper();//显示员工足迹
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The map view receives pause, resume, save and restore from the activity's own lifecycle
     * calls, and onDestroy releases it.
     */
    @Override
    protected void onPause() {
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
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 为控件设置监聼器
     */
    private void setOnClickListener() {
        // All six buttons route through onClick, which tells them apart by view id.
        bt_site_own.setOnClickListener(this);
        bt_site_manger.setOnClickListener(this);
        bt_site_workermate.setOnClickListener(this);
        bt_site_manage_location.setOnClickListener(this);
        bt_site_back.setOnClickListener(this);
        bt_site_write.setOnClickListener(this);

        // 下拉刷新
        siteListView
                .setonRefreshListener(new PublicListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-down asks for rows newer than the current tab's first item; tab 4
                        // has no visible list, so it falls to the empty default.
                        switch (tabIndex) {
                            case 1:
                                getMyOwnSiteInfos(GET_TYPE_NEW);
                                break;
                            case 2:
                                getManageSiteInfos(GET_TYPE_NEW, null, null,
                                        null, null, null, null);
                                break;
                            case 3:
                                getManageLocationInfos(GET_TYPE_NEW);
                                break;

                            default:
                                break;
                        }
                    }
                });

        // 加载更多
        siteListView
                .setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

                    @Override
                    public void onAddMoreRefresh() {
                        // Load-more asks for rows older than the current tab's last item, using
                        // the same tab routing as pull-down.
                        switch (tabIndex) {
                            case 1:
                                getMyOwnSiteInfos(GET_TYPE_MORE);
                                break;
                            case 2:
                                getManageSiteInfos(GET_TYPE_MORE, null, null,
                                        null, null, null, null);
                                break;
                            case 3:
                                getManageLocationInfos(GET_TYPE_MORE);
                                break;

                            default:
                                break;
                        }
                    }
                });

        // 点击进入详情页
        siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Zero coordinates and empty texts are sent to the map page for any end of the
                // record whose coordinates fail the check below.
                double sLongitude = 0.0;
                double sLatitude = 0.0;

                String sGpsInfo = "";

                double eLongitude = 0.0;
                double eLatitude = 0.0;
                String eGpsInfo = "";

                ManageSiteNoteInfoNew infoNew = null;
                switch (tabIndex) {
                    case 2:
                        // Position p maps to list index p minus one, so only positions 1 to size
                        // are used; with 3 rows, positions 1, 2 and 3 open rows 0, 1 and 2.
                        if (position >= 1 && manageSiteNoteInfos.size() >= position) {
                            infoNew = manageSiteNoteInfos.get(position - 1);
                            // Both coordinates must exceed 0.01 for the start point to be used; a
                            // record at 0,0 keeps the defaults set above.
                            if (infoNew.getLongitude() > 0.01
                                    && infoNew.getLatitude() > 0.01) {
                                sLongitude = infoNew.getLongitude();
                                sLatitude = infoNew.getLatitude();
                                // The note time goes through Configure.DataConvert with whichever
                                // separator it holds, slash first and then dash, plus the current
                                // year; a time with neither separator is used as it is.
                                if (!TextUtils.isEmpty(infoNew.getNoteTime())) {
                                    String startTime = infoNew.getNoteTime();
                                    if (startTime.indexOf("/") > -1) {
                                        startTime = Configure.DataConvert(
                                                startTime, "/", year + "");
                                    } else if (startTime.indexOf("-") > -1) {
                                        startTime = Configure.DataConvert(
                                                startTime, "-", year + "");
                                    }
                                    sGpsInfo += startTime;
                                }
                                // With an address the text becomes the converted time followed by
                                // the address; without one, the whole text, time included, is
                                // replaced by the start label.
                                if (!TextUtils.isEmpty(infoNew.getNoteAddress())) {
                                    sGpsInfo = sGpsInfo + infoNew
                                            .getNoteAddress();
                                } else {
                                    sGpsInfo = "开始记录";
                                }
                            }

                            // The end point follows the same rules as the start: coordinates above
                            // 0.01, converted end time, then the end address, or the end label
                            // when there is no address.
                            if (infoNew.getEndLongitude() > 0.01
                                    && infoNew.getEndLatitude() > 0.01) {
                                eLongitude = infoNew.getEndLongitude();
                                eLatitude = infoNew.getEndLatitude();
                                if (!TextUtils.isEmpty(infoNew
                                        .getEndNoteTime())) {
                                    String endTime = infoNew.getEndNoteTime();
                                    if (endTime.indexOf("/") > -1) {
                                        endTime = Configure.DataConvert(endTime,
                                                "/", year + "");
                                    } else if (endTime.indexOf("-") > -1) {
                                        endTime = Configure.DataConvert(endTime,
                                                "-", year + "");
                                    }
                                    eGpsInfo += endTime;
                                }
                                if (!TextUtils.isEmpty(infoNew
                                        .getEndNoteAddress())) {
                                    eGpsInfo = eGpsInfo + infoNew
                                            .getEndNoteAddress();
                                } else {
                                    eGpsInfo = "结束记录";
                                }
                            }
                            // The map page gets tab code 2 and the source "manage", and this
                            // screen closes; only taps inside the valid range leave the page.
                            TrackMapActivity.startTrackMapActivity(mContext,
                                    sLongitude, sLatitude, sGpsInfo, eLongitude,
                                    eLatitude, eGpsInfo, 2, "manage");
                            SiteNewManageActivity.this.finish();
                        }

                        break;
                    case 3:
                        // Taps outside 1 to size are ignored, so out-of-range taps, or any tap on
                        // an empty list, do nothing.
                        if (position < 1 || position > curSiteInfos.size()) {
                            break;
                        }
                        CurSiteInfo cinfo = curSiteInfos.get(position - 1);
                        sLongitude = cinfo.getLongitude();
                        sLatitude = cinfo.getLatitude();

                        // The marker text is the user name plus a space, then the time-ago text;
                        // either part is skipped when empty.
                        String descritpion = "";
                        if (!TextUtils.isEmpty(cinfo.getUserName())) {
                            descritpion += cinfo.getUserName() + " ";
                        }

                        if (!TextUtils.isEmpty(cinfo.getTimeAgo())) {
                            descritpion += cinfo.getTimeAgo();
                        }
                        // Both branches open the same map page; the only difference is whether the
                        // known city list or null is passed.
                        if (cityInfos != null) {
                            LocationMapActivity.startLoactionMapActivity(
                                    mContext, cityInfos, 3, sLongitude,
                                    sLatitude, descritpion, cinfo.getHeadPhoto());
                        } else {
                            LocationMapActivity
                                    .startLoactionMapActivity(mContext, null, 3,
                                            sLongitude, sLatitude, descritpion,
                                            cinfo.getHeadPhoto());
                        }
                        SiteNewManageActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 员工足迹管理搜索页面
     *
     * @param view
     */
    public void searchManager(View view) {
        // The search page is opened with tabIndex 5, and this screen closes instead of staying
        // under it.
        Intent intent = new Intent();
        intent.setClass(this, SearchSiteNoteActivity.class);
        intent.putExtra("tabIndex", 5);
        startActivity(intent);
        this.finish();
    }

    /**
     * 分别修改各列表的适配器
     *
     * @param position
     */
    private void initListAdapter(int position) {

        // Each case clears the list's adapter before attaching the tab's own one; a missing
        // adapter or an unknown position leaves the list as it is.
        switch (position) {
            case 1:
                if (ownNoteAdapter != null) {
                    siteListView.setAdapter(null);
                    siteListView.setAdapter(ownNoteAdapter);
                }
                break;
            case 2:
                if (managerNoteAdapter != null) {
                    siteListView.setAdapter(null);
                    siteListView.setAdapter(managerNoteAdapter);
                }
                break;
            case 3:
                if (locationAdapter != null) {
                    siteListView.setAdapter(null);
                    siteListView.setAdapter(locationAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取自己的足迹信息
     */
    private void getMyOwnSiteInfos(final String getType) {
        BaseActivityTask Task = new BaseActivityTask(this, "我的足迹获取中...") {

            @Override
            public void doTask() throws POAException {
                String noteTime = null;
                // The paging time comes from the cached list: the last item for more and the first
                // item for new. An empty list, or the init type, sends null.
                if (ownsiteNoteInfos.size() > 0) {
                    if (getType.equals(GET_TYPE_MORE)) {
                        noteTime = ownsiteNoteInfos.get(
                                ownsiteNoteInfos.size() - 1).getNoteTime();
                    } else if (getType.equals(GET_TYPE_NEW)) {
                        noteTime = ownsiteNoteInfos.get(0).getNoteTime();
                    }
                }
                // The page size is sent as the string "20", together with the fetch type and the
                // paging time.
                ownSiteNote = service.getOwnSiteNoteListNew(Configure.getSIGN(),
                        "20", getType, noteTime);
            }

            @Override
            public void success() {

                // Only a non-empty reply changes anything: its rows are saved to the database for
                // this account, then merged into the list that the adapter shows.
                if (ownSiteNote != null && ownSiteNote.getOwNoteInfos() != null
                        && ownSiteNote.getOwNoteInfos().size() > 0) {
                    siteNewDBService.insertOwnSiteNoteInfos(
                            SiteNewManageActivity.this,
                            ownSiteNote.getOwNoteInfos(),
                            Configure.getACCOUNTID());
                    // For init the old rows are cleared before appending. For new the reply goes
                    // in front: a list of 5 with 3 new rows becomes those 3 followed by the old 5.
                    if (getType.equals(GET_TYPE_INIT)) {
                        ownsiteNoteInfos.clear();
                    }
                    if (getType.equals(GET_TYPE_NEW)) {
                        ownsiteNoteInfos.addAll(0, ownSiteNote.getOwNoteInfos());
                    } else {
                        ownsiteNoteInfos.addAll(ownSiteNote.getOwNoteInfos());
                    }
                }

                // Only the list state that started the fetch is closed; an init fetch has neither
                // spinner to stop.
                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                // The adapter is notified on every success, including an empty reply, so the list
                // redraws after the refresh state ends.
                siteListView.requestLayout();
                ownNoteAdapter.notifyDataSetChanged();
                super.success();

            }

            @Override
            public void fail(String errorMessage) {
                // A failure also ends the matching refresh state, so the list does not stay in its
                // loading state, and then shows a toast.
                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                SiteNewManageActivity.this.showToast("获取数据失败");
                super.fail(errorMessage);
            }

        };
        // Each fetch replaces the shared excutor field. From API 11 the task is started on the
        // thread-pool executor, and before that with plain execute.
        excutor = new com.jh.c6.util.BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= 11) {
            // 3.0以后
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 3.0之前
            excutor.execute();
        }
    }

    /**
     * 获取员工足迹信息
     */
    private void getManageSiteInfos(final String getType, final String deptid,
                                    final String userName, final String taskTypeid,
                                    final String siteContent, final String timeLeft,
                                    final String timeRight) {
        BaseActivityTask Task = new BaseActivityTask(this, "员工足迹获取中...") {

            @Override
            public void doTask() throws POAException {
                // Paging works as in getMyOwnSiteInfos; the six filter values are passed through
                // unchanged, and every caller in this class passes null for them.
                String noteTime = null;
                if (manageSiteNoteInfos.size() > 0) {
                    if (getType.equals(GET_TYPE_MORE)) {
                        noteTime = manageSiteNoteInfos.get(
                                manageSiteNoteInfos.size() - 1).getNoteTime();
                    } else if (getType.equals(GET_TYPE_NEW)) {
                        noteTime = manageSiteNoteInfos.get(0).getNoteTime();
                    }
                }
                manageSiteNote = service.getManageSiteNoteListNew(
                        Configure.getSIGN(), "20", getType, noteTime, deptid,
                        userName, taskTypeid, siteContent, timeLeft, timeRight);
            }

            @Override
            public void success() {
                // This check reads getManageSiteNoteInfos() without a null test, unlike the own
                // and location handlers; the merge rules for init, new and more are the same.
                if (manageSiteNote != null
                        && manageSiteNote.getManageSiteNoteInfos()
                        .size() > 0) {
                    siteNewDBService.insertManageSiteNoteInfos(
                            SiteNewManageActivity.this,
                            manageSiteNote.getManageSiteNoteInfos(),
                            Configure.getACCOUNTID());
                    if (getType.equals(GET_TYPE_INIT)) {
                        manageSiteNoteInfos.clear();
                    }
                    if (getType.equals(GET_TYPE_NEW)) {
                        manageSiteNoteInfos
                                .addAll(0, manageSiteNote
                                        .getManageSiteNoteInfos());
                    } else {
                        manageSiteNoteInfos.addAll(manageSiteNote
                                .getManageSiteNoteInfos());
                    }
                }
                // The refresh state is closed and the staff adapter notified in the same way as
                // for the own tab.
                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                siteListView.requestLayout();
                managerNoteAdapter.notifyDataSetChanged();
                super.success();
            }

            @Override
            public void fail(String errorMessage) {
                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                SiteNewManageActivity.this.showToast("获取数据失败");
                super.fail(errorMessage);
            }

        };
        excutor = new com.jh.c6.util.BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= 11) {
            // 3.0以后
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 3.0之前
            excutor.execute();
        }
    }

    /**
     * 获取定位信息
     */
    private void getManageLocationInfos(final String getType) {
        BaseActivityTask Task = new BaseActivityTask(this, "定位信息获取中...") {

            @Override
            public void doTask() throws POAException {
                // The paging value here is the first or last item's siteTime, not a note time.
                String siteTime = null;
                if (curSiteInfos.size() > 0) {
                    if (getType.equals(GET_TYPE_MORE)) {
                        siteTime = curSiteInfos.get(curSiteInfos.size() - 1)
                                .getSiteTime();
                    } else if (getType.equals(GET_TYPE_NEW)) {
                        siteTime = curSiteInfos.get(0).getSiteTime();
                    }
                }
                // The page size here is the int 20, not the string used by the two note requests.
                curSiteNotes = service.getCurSiteNotes(Configure.getSIGN(), 20,
                        getType, siteTime);
            }

            @Override
            public void success() {
                // Location rows and the city list are applied separately; a reply with cities but
                // no rows still replaces cityInfos.
                if (curSiteNotes != null) {
                    if (curSiteNotes.getSiteInfos() != null
                            && curSiteNotes.getSiteInfos().size() > 0) {
                        siteNewDBService.insertSiteNoteLocations(mContext,
                                curSiteNotes.getSiteInfos(),
                                Configure.getACCOUNTID());
                        if (getType.equals(GET_TYPE_INIT)) {
                            curSiteInfos.clear();
                        }
                        if (getType.equals(GET_TYPE_NEW)) {
                            curSiteInfos.addAll(0, curSiteNotes.getSiteInfos());
                        } else {
                            curSiteInfos.addAll(curSiteNotes.getSiteInfos());
                        }
                    }

                    // An empty or missing city list keeps the earlier cityInfos instead of
                    // clearing them.
                    if (curSiteNotes.getCityInfos() != null
                            && curSiteNotes.getCityInfos().size() > 0) {
                        cityInfos = curSiteNotes.getCityInfos();
                    }
                }

                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                siteListView.requestLayout();
                locationAdapter.notifyDataSetChanged();
                super.success();
            }

            @Override
            public void fail(String errorMessage) {
                if (getType.equals(GET_TYPE_MORE)) {
                    siteListView.onAddMoreRefreshComplete();
                } else if (getType.equals(GET_TYPE_NEW)) {
                    siteListView.onRefreshComplete();
                }
                SiteNewManageActivity.this.showToast("获取数据失败");
                super.fail(errorMessage);
            }

        };
        excutor = new com.jh.c6.util.BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= 11) {
            // 3.0以后
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 3.0之前
            excutor.execute();
        }
    }

    /**
     * 获取附近同事坐标和足迹信息
     */
    private void getWorkMateSites(final String getType, final double longitude,
                                  final double latitude, final String siteTime) {
        BaseActivityTask Task = new BaseActivityTask(this, "附近同事获取中..") {

            @Override
            public void doTask() throws POAException {
                // The GPS position and the fetch type are sent with a page of 20; every caller in
                // this class passes init and a null siteTime.
                workmatesNotes = service.getSiteWorkermateNew(
                        Configure.getSIGN(), longitude, latitude, siteTime, 20,
                        getType);
            }

            @Override
            public void success() {
                // A non-empty reply is saved for this account and merged into matesinfos by the
                // same init, new and more rules as the lists.
                if (workmatesNotes != null
                        && workmatesNotes.getWorkMatesinfos() != null
                        && workmatesNotes.getWorkMatesinfos().size() > 0) {
                    siteNewDBService
                            .insertMyWorkmates(SiteNewManageActivity.this,
                                    workmatesNotes.getWorkMatesinfos(),
                                    Configure.getACCOUNTID());
                    if (getType.equals(GET_TYPE_INIT)) {
                        matesinfos.clear();
                    }
                    if (getType.equals(GET_TYPE_NEW)) {
                        matesinfos.addAll(0, workmatesNotes
                                .getWorkMatesinfos());
                    } else {
                        matesinfos
                                .addAll(workmatesNotes.getWorkMatesinfos());
                    }
                }
                // The map is redrawn after success and failure alike, so it always shows whatever
                // matesinfos now holds.
                initMap();
                super.success();
            }

            @Override
            public void fail(String errorMessage) {
                // On failure the markers still come from the cached colleagues, and then a toast
                // reports the error.
                super.fail(errorMessage);
                initMap();
                SiteNewManageActivity.this.showToast("获取数据失败");
            }

        };
        excutor = new com.jh.c6.util.BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= 11) {
            // 3.0以后
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 3.0之前
            excutor.execute();
        }
    }

    private void initMap() {
        // Each colleague becomes one marker with the default head image, a head photo, coordinates
        // and a text of name and time-ago.
        List<BaiduMapSpotInfo> spotInfos = new ArrayList<BaiduMapSpotInfo>();
        // A null or empty list gives an empty spot list, so the map is still given location-type
        // data with no markers.
        if (matesinfos != null && matesinfos.size() > 0) {
            for (int i = 0; i < matesinfos.size(); i++) {
                BaiduMapSpotInfo info = new BaiduMapSpotInfo();
                info.setDefaultId(R.drawable.user_head_bg);
                String descritpion = "";

                if (!TextUtils.isEmpty(matesinfos.get(i).getWorkerName())) {
                    descritpion += matesinfos.get(i).getWorkerName() + " ";
                }

                if (!TextUtils.isEmpty(matesinfos.get(i).getTimeAgo())) {
                    descritpion += matesinfos.get(i).getTimeAgo();
                }

                info.setDescription(descritpion);
                info.setHeadPhoto(matesinfos.get(i).getHeadPhoto());
                info.setLatitude(matesinfos.get(i).getLatitude());
                info.setLongitude(matesinfos.get(i).getLongitude());
                spotInfos.add(info);
            }
        }
        // The spot type is set before the data, and both calls replace whatever the map showed
        // before.
        mMapView.setSpotType(MyBaiduMapView.SpotType.location);
        mMapView.setSpotData(spotInfos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of WriteNoteResultCode with a "success" extra changes the own list;
        // cancelled or other results are ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (resultCode == WriteNoteResultCode && bundle != null) {
                String success = bundle.getString("success");
                if (success != null) {
                    // "1" reloads the own list from the database and redraws it. The click only
                    // switches tabs when another tab is active, because onClick ignores the own
                    // button while on tab 1.
                    if (success.equalsIgnoreCase("1")) {
                        ownsiteNoteInfos.clear();
                        ownsiteNoteInfos.addAll((siteNewDBService
                                .getOwnSiteNoteInfos(SiteNewManageActivity.this,
                                        Configure.getACCOUNTID())));
                        siteListView.requestLayout();
                        ownNoteAdapter.notifyDataSetChanged();
                        bt_site_own.performClick();
                    } else if (success.equalsIgnoreCase("2")) {
                        // "2" removes this account's cached own notes, empties the list and then
                        // fetches again. The list is empty, so the more request goes out with a
                        // null paging time.
                        siteNewDBService
                                .deleteAllOwnSiteNoteInfo(SiteNewManageActivity.this,
                                        Configure.getACCOUNTID());
                        ownsiteNoteInfos.clear();
                        siteListView.requestLayout();
                        ownNoteAdapter.notifyDataSetChanged();
                        getMyOwnSiteInfos(GET_TYPE_MORE);
                        bt_site_own.performClick();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_site_own: // 我的足迹
                // Each tab button only acts when its tab is not already active; the staff button
                // also skips tabIndex 5, which it treats as the same tab.
                if (tabIndex != 1) {
                    initSiteNoteOwnAdatper();
                }
                break;
            case R.id.bt_site_manger: // 员工足迹
                if (tabIndex != 2 && tabIndex != 5) {
                    initSiteNoteManageAdatper();
                }
                break;
            case R.id.bt_site_mange_location: // 定位
                if (tabIndex != 3) {
                    initSiteNoteLocationAdatper();
                }
                break;
            case R.id.bt_site_workermate: // 附近同事
                if (tabIndex != 4) {
                    // The nearby tab hides the list and shows the map, and each tap starts a new
                    // GPS retry count.
                    siteListView.setVisibility(View.GONE);
                    reqNumber = 0;
                    // A usable fix is reused unless this is the first nearby visit after opening
                    // from the main page; in that case a new GPS request is made even when a fix
                    // is present.
                    if (myGpsInfo != null && myGpsInfo.isSuccess() && !Configure.firstMates) {
                        title.setText("附近");
                        initSiteNoteWorkMatesAdpater();
                        tabIndex = 4;
                        searchManagerView.setVisibility(View.GONE);
                        if (matesinfos == null) {
                            matesinfos = new ArrayList<WorkMatesinfoNew>();
                        }

                        // Cached colleagues fill an empty list first. Only if the database also
                        // has none is the server asked, using the fix's longitude and latitude.
                        if (matesinfos.size() == 0) {
                            matesinfos
                                    .addAll(siteNewDBService
                                            .getAllMyWorkmates(mContext,
                                                    Configure.getACCOUNTID()));
                        }

                        if (matesinfos.size() == 0) {
                            getWorkMateSites(GET_TYPE_INIT,
                                    myGpsInfo.getGps()[0],
                                    myGpsInfo.getGps()[1], null);
                        } else {
                            initMap();
                        }

                    } else {
                        // Without a usable fix the tab is not switched here. The loading view
                        // stays up until the receiver handles the next gpsInfo broadcast, and that
                        // handler performs the switch.
                        showLoading("GPS信息获取中..");
                        getGSPInfo();
                    }
                    // Cleared after the first tap, whichever branch ran, so later taps reuse a
                    // successful fix.
                    Configure.firstMates = false;
                }
                break;
            case R.id.site_back:
                this.finish();
                break;
            case R.id.site_write:
                // The write page is started for a result so that onActivityResult can reload or
                // clear the own list afterwards.
                startActivityForResult(new Intent(this,
                        SiteNewWriteNoteActivity.class), WriteNoteResultCode);
                break;
            default:
                break;
        }
    }

    /**
     * 点击附近同事后相关按钮操作
     */
    private void initSiteNoteWorkMatesAdpater() {

        // Only the tab styling changes here: the nearby button is highlighted and the other three
        // reset. tabIndex and the list are left to the callers.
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
     * 点击我的足迹后相关按钮操作 并显示数据列表
     */
    private void initSiteNoteOwnAdatper() {
        siteListView.setVisibility(View.VISIBLE);
        // No fetch happens here; the own tab shows rows loaded by init, by refresh or by
        // onActivityResult.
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
     * 点击员工足迹后相关按钮
     */
    private void initSiteNoteManageAdatper() {
        siteListView.setVisibility(View.VISIBLE);
        tabIndex = 2;
        // The search icon is visible only on the staff tab; every other tab hides it.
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

        // A server init fetch runs when the list is empty or on the first staff visit after
        // opening from the main page; the flag is then cleared so later visits reuse the list.
        if (manageSiteNoteInfos.size() == 0 || Configure.firstManage) {
            getManageSiteInfos(GET_TYPE_INIT, null, null, null, null, null,
                    null);
        }
        Configure.firstManage = false;
    }

    /**
     * 点击定位后相关按钮
     */
    private void initSiteNoteLocationAdatper() {
        siteListView.setVisibility(View.VISIBLE);
        tabIndex = 3;
        title.setText("定位");
        searchManagerView.setVisibility(View.GONE);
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

        // The same first-visit rule as the staff tab: an empty list or a set firstLocation flag
        // triggers an init fetch of locations.
        if (curSiteInfos.size() == 0 || Configure.firstLocation) {
            getManageLocationInfos(GET_TYPE_INIT);
        }
        Configure.firstLocation = false;
    }

    /**
     * 获取GPS位置
     */
    private void getGSPInfo() {
        Intent intent = new Intent(this, MyLocationService.class);
        // The location service is started with a getGpsType extra. The loading view shown before
        // this call is hidden only by WorkMateGpsInfo, on a gpsInfo broadcast.
        intent.putExtra("getGpsType", 105);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only while the field is non-null. After a successful fix
        // the receiver unregisters itself and nulls the field, so this call is skipped.
        if (mateGpsInfo != null) {
            this.unregisterReceiver(mateGpsInfo);
            mateGpsInfo = null;
        }
        if (excutor != null) {
            excutor = null;
        }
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
        if (ownNoteAdapter != null) {
            ownNoteAdapter = null;
        }
        if (managerNoteAdapter != null) {
            managerNoteAdapter = null;
        }
        if (service != null) {
            service = null;
        }
        if (parameter != null) {
            parameter = null;
        }
        if (myGpsInfo != null) {

        }
        if (mateGpsInfo != null) {
            mateGpsInfo = null;
        }
        if (filter != null) {
            filter = null;
        }
        if (ownSiteNote != null) {
            ownSiteNote = null;
        }
        if (manageSiteNote != null) {
            manageSiteNote = null;
        }
        if (curSiteNotes != null) {
            curSiteNotes = null;
        }
        if (workmatesNotes != null) {
            workmatesNotes = null;
        }

        // The map view is cleared, then destroyed, then dropped, as the last step of teardown.
        if (mMapView != null) {
            mMapView.clear();
            mMapView.destroy();
            mMapView = null;
        }
    }

    // 广播接收获取坐标信息
    class WorkMateGpsInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the gpsInfo action is handled; the shared static myGpsInfo decides between
            // success, retry and giving up.
            if (action.equals(gpsInfo)) {
                // With a fix the nearby tab is shown, the loading view hidden and colleagues
                // fetched; the receiver then unregisters itself, so later broadcasts reach no
                // handler.
                if (myGpsInfo != null && myGpsInfo.isSuccess()) {
                    System.out.println("gps 获取到了....");
                    System.out.println(gpsInfo.toString());
                    if (matesinfos == null) {
                        matesinfos = new ArrayList<WorkMatesinfoNew>();
                    }
                    title.setText("附近");
                    initSiteNoteWorkMatesAdpater();
                    tabIndex = 4;
                    hideLoading();
                    searchManagerView.setVisibility(View.GONE);
                    // 获取附近同事坐标信息
                    getWorkMateSites(GET_TYPE_INIT, myGpsInfo.getGps()[0], myGpsInfo.getGps()[1], null);
                    unregisterReceiver(mateGpsInfo);
                    mateGpsInfo = null;
                } else if (reqNumber < 3) {// gps信息获取失败后请求
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // An interrupt is printed and the retry still goes ahead at once.
                                Thread.sleep(20 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getGSPInfo();
                            reqNumber += 1;
                        }
                    }.start();
                } else {
                    // Once three retries have been used, the loading view is hidden and a failure
                    // toast shown; tabIndex and the visible tab are not changed.
                    hideLoading();
                    showToast("获取GPS信息失败");
                }
            }
        }
    }
}
