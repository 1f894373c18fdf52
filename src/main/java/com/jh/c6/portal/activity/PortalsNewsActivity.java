/*
 * Shows a portal's news screen with a picture carousel, a horizontal strip of module tabs, a
 * pull-to-refresh text news list and a popup for switching between portals. getPortalList fills
 * four shared lists (portalInfos, picNewsInfos, moduleInfos, textNewsInfos) from PortalDB when
 * Configure reports this is not the first load; otherwise getPortDataBySys fetches them from
 * PortalService on a background task and saves them back to PortalDB. After every load,
 * initPicControl, initModuleControl and initTextControl rebuild the views from those lists, so the
 * lists must be filled before these three run. Choosing a portal goes through getModuleList and
 * choosing a module goes through getTextInfoList, and each tries the database before the network.
 * A Timer running ImageTimerTask advances the carousel every three seconds through
 * autoGalleryHandler.
 */
package com.jh.c6.portal.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.MultiLineEditText;
import com.jh.c6.common.view.PopLinerLayout;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.portal.adapter.GalleryAdapter;
import com.jh.c6.portal.adapter.PortailNewsAdapter;
import com.jh.c6.portal.adapter.PortalSelectAdapter;
import com.jh.c6.portal.db.PortalDB;
import com.jh.c6.portal.entity.ModuleListInfo;
import com.jh.c6.portal.entity.ModuleLists;
import com.jh.c6.portal.entity.PicNewsInfo;
import com.jh.c6.portal.entity.PortalEst;
import com.jh.c6.portal.entity.PortalInfoEst;
import com.jh.c6.portal.entity.TextNews;
import com.jh.c6.portal.entity.TextNewsInfo;
import com.jh.c6.portal.view.PortalGallery;
import com.jh.c6.portal.websercices.PortalService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PortalsNewsActivity extends BaseActivity {
    private Animation anim_down;

    private Animation anim_up;

    /**
     * Holds the executor most recently started by getModuleList or getTextInfoList;
     * getPortDataBySys declares its own local executor and leaves this field alone.
     */
    private BaseExcutor excutor;

    /**
     * Title area that opens and closes the portal popup; the popup's dismiss listener makes it
     * unclickable and handler makes it clickable again.
     */
    private PopLinerLayout pop_portal_select;

    /**
     * Drop-down arrow, made visible only when more than one portal is loaded.
     */
    private ImageView protal_arrow_down;

    private TextView portal_select_title;

    /**
     * Built lazily by initpop on the first selector click when there are at least two portals;
     * with a single portal it stays null.
     */
    private PopupWindow mPopup;

    /**
     * Content view of mPopup, backed by selectAdapter over portalInfos.
     */
    private MultiLineEditText.DropDownListView list;

    private FrameLayout picLayout;

    private TextView noMessageView;

    /**
     * Anchor view for the preliminary showAsDropDown in initPortalListView.
     */
    private View popFatherView;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Carousel dots, one RadioButton per picture, each with an id equal to its picture's index, so
     * check(index) selects the matching dot.
     */
    private RadioGroup picIndex;

    /**
     * Module tabs; onClickListener treats a tab's child index as its index in moduleInfos.
     */
    private RadioGroup radioGroup;

    private HorizontalScrollView scrollView;

    private PortalGallery picGallery;

    private TextView picContent;

    private PublicListView portail_text_listview;

    /**
     * The adapters are built over these same list objects, and the loaders clear and refill the
     * lists in place instead of replacing them.
     */
    private List<TextNewsInfo> textNewsInfos;

    private List<PicNewsInfo> picNewsInfos;

    private List<PortalInfoEst> portalInfos;

    private List<ModuleListInfo> moduleInfos;

    private PortalService portalService;

    /**
     * Response of getPortalNew, written in doTask and read afterwards in success.
     */
    private PortalEst result;

    private PortailNewsAdapter textAdapter;

    private PortalSelectAdapter selectAdapter;

    /**
     * Keys of the selected portal and module, used for PortalDB reads and saves and for the module
     * and text news requests.
     */
    private String curPortalId;

    private String curModuleId;

    /**
     * Written from the Timer thread by ImageTimerTask as the gallery's selected position plus one.
     */
    private int gallerypisition = 0;

    /**
     * Non-null while the carousel is cycling; setImageCycle does nothing while it is set, and
     * refresh and onDestroy cancel it and set it to null.
     */
    private Timer timer;

    private ImageTimerTask timeTask;

    private Button refreshButton;

    private boolean canRefresh = true;

    private Button bt_gohome;

    /**
     * Shown by getPortalList before a server load and dismissed in that task's success or fail.
     */
    private ProgressDialog pd;

    /**
     * Any message makes the selector clickable again. The popup's dismiss listener disables it and
     * sends one message after 100 ms, so selector clicks are ignored during that short window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pop_portal_select.setClickable(true);
        }
    };

    /**
     * Handles what == 1 from ImageTimerTask by moving the gallery to the given position. The
     * caption is taken at position modulo the picture count; for example, with 3 pictures,
     * position 7 shows the title of picture 1.
     */
    private Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    int position = message.getData().getInt("pos");
                    picGallery.setSelection(position);
                    if (picNewsInfos != null && picNewsInfos.size() > 0) {
                        picContent.setText(picNewsInfos.get(position % picNewsInfos.size())
                                .getpTitle());
                    }
                }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shared by every module tab. It checks only the clicked child and unchecks the others by
     * hand. The child's index matches moduleInfos because initModuleControl adds the tabs in list
     * order, so clicking the third tab loads moduleInfos.get(2) in "init" mode, which tries the
     * cache first. If the clicked view is not found, checkedId stays 0; if the index is outside
     * moduleInfos, nothing loads.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int checkedId = 0;
            for (int ii = 0; ii < radioGroup.getChildCount(); ii++) {
                if (radioGroup.getChildAt(ii) == v) {
                    ((RadioButton) radioGroup.getChildAt(ii)).setChecked(true);
                    checkedId = ii;
                } else {
                    ((RadioButton) radioGroup.getChildAt(ii)).setChecked(false);
                }
            }
            System.out.println("checkedId:" + checkedId);

            if (moduleInfos != null && moduleInfos.size() > checkedId) {
                curModuleId = moduleInfos.get(checkedId).getModuleId();
                getTextInfoList(curModuleId, null, "init");
            }

        }
    };

    /**
     * Binds the views and sends the user back to MainActivity when no account id is set. Otherwise
     * it creates the shared lists and adapters and then calls init, which starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = PortalsNewsActivity.this;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.portal_homelayout_new);

        // 找界面元素
        bt_gohome = (Button) findViewById(R.id.bt_gohome);
        refreshButton = (Button) findViewById(R.id.protal_refresh);
        portal_select_title = (TextView) findViewById(R.id.portal_select_title);
        portail_text_listview = (PublicListView) findViewById(R.id.prot_listview);
        picLayout = (FrameLayout) findViewById(R.id.port_gallery_layout);
        picGallery = (PortalGallery) findViewById(R.id.port_gallery_pic);
        picContent = (TextView) findViewById(R.id.port_gallery_newcontent);
        picIndex = (RadioGroup) findViewById(R.id.port_gallery_index);
        noMessageView = (TextView) findViewById(R.id.port_nomessage);
        scrollView = (HorizontalScrollView) findViewById(R.id.port_scrollview);
        pop_portal_select = (PopLinerLayout) findViewById(R.id.portal_select_ll);
        protal_arrow_down = (ImageView) findViewById(R.id.imageView1);
        radioGroup = (RadioGroup) findViewById(R.id.prot_module_select);

        // 隐藏下拉箭头
        protal_arrow_down.setVisibility(View.GONE);
        portalService = new PortalService();

        pop_portal_select.setFocusable(false);
        popFatherView = this.findViewById(R.id.topview);
        /* 检验账号 */
        if (null == Configure.getACCOUNTID() || Configure.getACCOUNTID().trim().length() == 0) {
            // With a null or blank account id the screen does not load. FLAG_ACTIVITY_CLEAR_TOP
            // brings back an existing MainActivity in the task and closes the activities above it,
            // and the return skips all the list setup below.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // The lists must exist before init runs, because getPortalList clears them as its first
        // step.
        portalInfos = new ArrayList<PortalInfoEst>();
        selectAdapter = new PortalSelectAdapter(context, portalInfos);
        list = new MultiLineEditText.DropDownListView(context);
        list.setAdapter(selectAdapter);
        moduleInfos = new ArrayList<ModuleListInfo>();
        textNewsInfos = new ArrayList<TextNewsInfo>();
        textAdapter = new PortailNewsAdapter(context, textNewsInfos);
        portail_text_listview.setAdapter(textAdapter);
        picNewsInfos = new ArrayList<PicNewsInfo>();

        init();

    }

    /**
     * Wires the home and refresh buttons, the portal selector, the list's refresh and load-more
     * callbacks and the row clicks, then starts loading with getPortalList.
     */
    @Override
    public void init() {
        bt_gohome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the last visible row in the static MainActivity.newsSelection before
                // closing, as the Back key does in onKeyDown.
                if (portail_text_listview != null) {
                    MainActivity.newsSelection = portail_text_listview.getLastVisiblePosition();
                }
                finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the portal database and sets the first-loading flag, so getPortalList
                // skips the cache and fetches from the server. The timer is cancelled and set to
                // null so that setImageCycle can start a fresh one once the reload rebuilds the
                // carousel.
                PortalDB.emptyPortalDB(getApplicationContext());
                Configure.setIsFristLoding(true);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                getPortalList();
            }
        });
        pop_portal_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popup is built only when there are portals. With exactly one portal, the
                // arrow is hidden and no popup is created, so every click returns here.
                if (mPopup == null && portalInfos != null && portalInfos.size() > 0) {
                    if (portalInfos.size() == 1) {
                        protal_arrow_down.setVisibility(View.GONE);
                        return;
                    }
                    initPortalListView(portalInfos);
                }

                if (mPopup != null) {
                    selectAdapter.notifyDataSetChanged();
                    if (mPopup.isShowing()) {
                        mPopup.dismiss();
                    } else {

                        // x centres the popup, whose width initpop sets to densityDpi pixels. For
                        // example, a 1080-pixel-wide screen at 480 dpi gives x = (1080 - 480) / 2
                        // = 300.
                        DisplayMetrics metric = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int x = (metric.widthPixels - metric.densityDpi) / 2;

                        mPopup.showAsDropDown(PortalsNewsActivity.this.findViewById(R.id.topview),
                            x, 0);
                        protal_arrow_down.setImageResource(R.drawable.protal_arrow_down);
                    }

                }
            }

        });

        // Requests older items, using the last item's time as the cursor; it expects textNewsInfos
        // to hold at least one item.
        portail_text_listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

            @Override
            public void onAddMoreRefresh() {
                getTextInfoList(curModuleId,
                    textNewsInfos.get(textNewsInfos.size() - 1).gettDateTime(), "more");
            }
        });

        portail_text_listview.setonRefreshListener(new PublicListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Requests items newer than the first item's time in "new" mode; getTextInfoList
                // inserts any results at the front.
                getTextInfoList(curModuleId, textNewsInfos.get(0).gettDateTime(), "new");
                // 使 item 没有焦点
                portail_text_listview.clearFocus();
            }
        });

        portail_text_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The extras carry the news id, the current module and the current portal. The
                // row's own data is read from textNewsInfos at one below the click position. Its
                // isNew value is copied into the intent before the row is set to "1" and the
                // adapter is told to redraw.
                TextNewsInfo newsInfo = (TextNewsInfo) parent.getItemAtPosition(position);
                if (newsInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("newsId", newsInfo.gettId());
                    intent.putExtra("moduleId", curModuleId);
                    intent.putExtra("curPortalId", curPortalId);
                    intent.putExtra("isNew", textNewsInfos.get(position - 1).getIsNew());
                    intent.putExtra("mesid", textNewsInfos.get(position - 1).gettId());
                    textNewsInfos.get(position - 1).setIsNew("1");
                    textAdapter.notifyDataSetChanged();
                    intent.setClass(PortalsNewsActivity.this, NewsInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        getPortalList();
    }

    /**
     * Starts the carousel timer only when none is running, so repeated initPicControl calls do not
     * stack timers. ImageTimerTask first fires after 3000 ms and then every 3000 ms.
     */
    private void setImageCycle() {
        if (timer == null) {
            timer = new Timer();
            timeTask = new ImageTimerTask();
            timer.scheduleAtFixedRate(timeTask, 3000, 3000);
        }
    }

    /**
     * Builds the portal popup over list. Its width is densityDpi pixels and its height is a number
     * of rows times the minimum height of portal_select_black_bg, plus a tenth of that height.
     */
    private void initpop(int count, List<PortalInfoEst> portalInfo) {

        mPopup = new PopupWindow(this);
        list.setCacheColorHint(0);
        selectAdapter.notifyDataSetChanged();
        mPopup.setFocusable(false);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.update();
        mPopup.setContentView(list);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();
        mPopup.setWidth(dm.densityDpi);

        // With fewer than four portals, long names add rows: each name adds its length divided by
        // 12, and the sum is halved. For example, names of 5, 25 and 30 characters give 0 + 2 + 2
        // = 4, halved to 2, so 3 + 2 = 5 rows are used.
        int otherNum = 0;
        if (count < 4) {
            for (int i = 0; i < count; i++) {
                otherNum += portalInfo.get(i).getpName().length() / 12;
            }
            otherNum = otherNum / 2;
        }
        int size = getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight();

        // The height is capped at five rows. For example, with a 60 px background, six or more
        // rows give 5 * 60 + 6 = 306 px.
        if (count + otherNum > 5) {
            mPopup.setHeight(5 * size + size / 10);
        } else {
            mPopup.setHeight((count + otherNum) * size + size / 10);
        }
        mPopup.update();
        // Picking a portal updates the title and stores the position in the static
        // PortalSelectAdapter.curPosition, which getPortalList later uses to pick the cached
        // portal. It then resets MainActivity.newsSelection and reloads modules for the new
        // curPortalId through getModuleList.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                portal_select_title.setText(portalInfos.get(position).getpName());
                protal_arrow_down.setImageResource(R.drawable.protal_arrow_up);
                PortalSelectAdapter.curPosition = position;
                MainActivity.newsSelection = 0;
                curPortalId = portalInfos.get(position).getpId();
                selectAdapter.notifyDataSetChanged();
                getModuleList();
            }
        });
        // Disables the selector and queues the delayed re-enable message handled by handler.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop_portal_select.setClickable(false);
                protal_arrow_down.setImageResource(R.drawable.protal_arrow_up);
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });
    }

    /**
     * On first use, creates the popup, shows it at popFatherView and dismisses it at once, leaving
     * it hidden. The selector click that called this then finds mPopup non-null and shows it
     * properly.
     */
    private void initPortalListView(List<PortalInfoEst> portalInfos) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (mPopup == null) {
            initpop(portalInfos.size(), portalInfos);
            int x = (metric.widthPixels - metric.densityDpi) / 2;
            mPopup.showAsDropDown(popFatherView, x, 0);
            mPopup.dismiss();// 预显示
        } else {
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears all four lists. If this is not the first load and PortalDB holds portals for the
     * account, it fills the lists from the cache: the portal at PortalSelectAdapter.curPosition,
     * its pictures, its modules and the first module's text news. Only when that path did not run
     * does it show pd and fetch from the server. On either path the first-loading flag ends false.
     */
    public void getPortalList() {
        portalInfos.clear();
        moduleInfos.clear();
        picNewsInfos.clear();
        textNewsInfos.clear();
        boolean getData = true;
        if (!Configure.getIsFristLoding()) {

            List<PortalInfoEst> pInfos = PortalDB.getPortInfosList(context,
                Configure.getACCOUNTID());
            if (pInfos != null && pInfos.size() > 0) {
                portalInfos.clear();
                portalInfos.addAll(pInfos);

                // curPosition is static and may be left over from an earlier selection; it indexes
                // the cached portal list directly.
                curPortalId = portalInfos.get(PortalSelectAdapter.curPosition).getpId();
                picNewsInfos.addAll(PortalDB.getPicNewsList(context, curPortalId, null));

                List<ModuleListInfo> moduleInfo = PortalDB.getModuleLists(context, curPortalId);
                if (moduleInfo != null && moduleInfo.size() > 0) {
                    moduleInfos.addAll(moduleInfo);
                    moduleInfo.clear();
                    curModuleId = moduleInfos.get(0).getModuleId();
                    textNewsInfos.addAll(PortalDB.getTextNewsList(context, curPortalId,
                        curModuleId));
                }
                if (portalInfos != null && portalInfos.size() > 1) {
                    protal_arrow_down.setVisibility(View.VISIBLE);
                } else {
                    protal_arrow_down.setVisibility(View.GONE);
                }
                if (portalInfos != null && portalInfos.size() > 0) {
                    portal_select_title.setText(portalInfos.get(PortalSelectAdapter.curPosition)
                        .getpName());
                }
                // Records that the cache satisfied the load, so the server request below is
                // skipped.
                getData = false;
                initPicControl();
                initModuleControl();
                initTextControl();
                Configure.setIsFristLoding(false);
            }
        }
        if (getData) {
            pd = ProgressDialog.show(PortalsNewsActivity.this, "", "门户数据加载中");
            getPortDataBySys();
            Configure.setIsFristLoding(false);
        }
    }

    /**
     * Fetches portals, the default portal, pictures, modules and text news in a single
     * getPortalNew call on a background thread, and saves each non-empty part to PortalDB under
     * curPortalId. success rebuilds the views from the new data. fail rebuilds them from the lists
     * as they stand, which getPortalList has already cleared.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPortDataBySys() {
        BaseTask workTask = new BaseActivityTask(this, "门户数据加载中") {
            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException {
                // Kept in a field because success, which runs after doTask, reads it.
                result = new PortalService().getPortalNew(Configure.getSIGN());
            }

            @Override
            public void success() {
                super.success();

                if (result.getPortalInfos() != null && result.getPortalInfos().size() > 0) {
                    if (portalInfos != null) {
                        portalInfos.clear();
                        portalInfos.addAll(result.getPortalInfos());
                        PortalDB.savePortal(context, portalInfos);
                        // The server's default portal becomes current; the first portal is used
                        // when no default is given.
                        curPortalId = result.getDefPort();
                        if (curPortalId == null) {
                            curPortalId = portalInfos.get(0).getpId();
                        }
                        if (result.getPicNews() != null && result.getPicNews().size() > 0) {
                            picNewsInfos.clear();
                            picNewsInfos.addAll(result.getPicNews());
                            PortalDB.savePicNews(PortalsNewsActivity.this, picNewsInfos,
                                curPortalId, "1");
                        }
                        // The first module becomes current, and the response's text news are saved
                        // under it.
                        if ((result.getModuleLists() != null) && result.getModuleLists().size() > 0) {
                            moduleInfos.clear();
                            moduleInfos.addAll(result.getModuleLists());
                            PortalDB.saveModule(PortalsNewsActivity.this, moduleInfos, curPortalId);
                            curModuleId = moduleInfos.get(0).getModuleId();
                            if (result.getTxtNews() != null && result.getTxtNews().size() > 0) {
                                textNewsInfos.clear();
                                textNewsInfos.addAll(result.getTxtNews());
                                PortalDB.saveTextNews(PortalsNewsActivity.this, textNewsInfos,
                                    curPortalId, curModuleId);
                            }
                        }
                    }
                }
                // Finds the default portal's index so the title and the popup's highlighted row
                // match it. If several portals match, the last match wins; with no default, the
                // index stays 0. For example, portals [A, B, C] with default B give curPosition 1.
                int defaultPos = 0;
                if (null != result.getDefPort() && result.getPortalInfos() != null
                        && result.getPortalInfos().size() > 0) {
                    for (int i = 0; i < result.getPortalInfos().size(); i++) {
                        String defult = result.getPortalInfos().get(i).getpId();
                        if (null != defult
                                && result.getDefPort().equals(result.getPortalInfos().get(i).getpId())) {
                            defaultPos = i;
                        }
                    }
                }
                PortalSelectAdapter.curPosition = defaultPos;
                if (portalInfos != null && portalInfos.size() > 1) {
                    protal_arrow_down.setVisibility(View.VISIBLE);
                } else {
                    protal_arrow_down.setVisibility(View.GONE);
                }
                if (portalInfos != null && portalInfos.size() > 0) {
                    portal_select_title.setText(portalInfos.get(PortalSelectAdapter.curPosition)
                        .getpName());
                }
                initPicControl();
                initModuleControl();
                initTextControl();

                Configure.setIsFristLoding(false);
                pd.dismiss();
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                pd.dismiss();
                initPicControl();
                initModuleControl();
                initTextControl();
            }
        };
        // executeOnExecutor with THREAD_POOL_EXECUTOR exists only from Honeycomb on, so older
        // versions fall back to plain execute.
        BaseExcutor excutor = new BaseExcutor(workTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            excutor.execute(new Void[] {});
        }
    }

    /**
     * Reloads content for curPortalId. If PortalDB has modules for it, the lists are filled from
     * the cache (pictures, modules and the first module's text news) and the views are rebuilt at
     * once. Otherwise the task asks the server with getPortModuleList and saves whatever comes
     * back.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getModuleList() {
        moduleInfos.clear();
        picNewsInfos.clear();
        textNewsInfos.clear();
        List<ModuleListInfo> moduleInfo = PortalDB.getModuleLists(context, curPortalId);
        if (moduleInfo != null && moduleInfo.size() > 0) {
            moduleInfos.addAll(moduleInfo);
            picNewsInfos.addAll(PortalDB.getPicNewsList(context, curPortalId, null));
            curModuleId = moduleInfos.get(0).getModuleId();
            textNewsInfos.addAll(PortalDB.getTextNewsList(context, curPortalId, moduleInfos.get(0)
                .getModuleId()));
            initPicControl();
            initModuleControl();
            initTextControl();
        } else {
            noMessageView.setVisibility(View.GONE);
            BaseActivityTask Task = null;
            if (Task == null) {
                Task = new BaseActivityTask(this, getString(R.string.jcs_portal_news_loading)) {
                    private ModuleLists moduleLists;

                    @Override
                    public void prepareTask(Void... params) {
                        super.prepareTask(params);
                    }

                    @Override
                    public void doTask() throws POAException {
                        moduleLists = portalService.getPortModuleList(Configure.getSIGN(),
                            curPortalId);
                    }

                    @Override
                    public void success() {
                        super.success();
                        if (moduleLists != null && (moduleLists.getModuleList() != null)
                                && moduleLists.getModuleList().size() > 0) {
                            moduleInfos.clear();
                            moduleInfos.addAll(moduleLists.getModuleList());
                            PortalDB.saveModule(PortalsNewsActivity.this, moduleInfos, curPortalId);
                            // Text news in this response belong to the first module and are saved
                            // under that module's id.
                            String moduleId = moduleInfos.get(0).getModuleId();
                            if (moduleLists.getPicNews() != null && moduleLists.getPicNews().size() > 0) {
                                picNewsInfos.clear();
                                picNewsInfos.addAll(moduleLists.getPicNews());
                                PortalDB.savePicNews(PortalsNewsActivity.this, picNewsInfos,
                                    curPortalId, "1");
                            }
                            if (moduleLists.getTxtNews() != null && moduleLists.getTxtNews().size() > 0) {
                                textNewsInfos.clear();
                                textNewsInfos.addAll(moduleLists.getTxtNews());
                                PortalDB.saveTextNews(PortalsNewsActivity.this, textNewsInfos,
                                    curPortalId, moduleId);
                            }
                        }
                        // The views are rebuilt even when the response had no modules;
                        // initModuleControl then shows the no-message view.
                        initPicControl();
                        initModuleControl();
                        initTextControl();
                    }

                    @Override
                    public void fail(String errorMessage) {
                        showToast("获取模块失败");
                        super.fail(errorMessage);
                        initPicControl();
                        initModuleControl();
                        initTextControl();
                    }

                };
            }
            excutor = new BaseExcutor(Task);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                excutor.execute(new Void[] {});
            }
        }
    }

    /**
     * Loads text news for one module in one of three modes, which is also sent to the server:
     * "init" for a tab click, "new" for pull-to-refresh with the newest item's time, and "more"
     * for load-more with the oldest item's time. Each request asks for 20 items.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getTextInfoList(final String moduleId, final String dateTime,
                                 final String fromType) {
        boolean isnew = true;

        // In "init" mode the list is replaced by PortalDB's cached news for curModuleId, and the
        // request is skipped when the cache has any. "new" and "more" always go to the server.
        if (fromType.equals("init")) {// 用于点击某个模块时候，读取该模块下数据库有没有数据缓存，如果有则读取缓存
            textNewsInfos.clear();
            List<TextNewsInfo> txtInfos = PortalDB.getTextNewsList(context, curPortalId,
                curModuleId);
            if (txtInfos != null && txtInfos.size() > 0) {
                textNewsInfos.addAll(txtInfos);
                txtInfos.clear();
                isnew = false;
            }
            initTextControl();
        }

        if (isnew) {
            noMessageView.setVisibility(View.GONE);
            BaseActivityTask Task = null;
            if (Task == null) {
                Task = new BaseActivityTask(this, getString(R.string.jcs_portal_news_loading)) {
                    private TextNews textNews;

                    @Override
                    public void prepareTask(Void... params) {
                        super.prepareTask(params);
                    }

                    @Override
                    public void doTask() throws POAException {
                        textNews = portalService.getTextNewsListEst(Configure.getSIGN(), moduleId,
                            dateTime, 20, fromType);
                    }

                    @Override
                    public void success() {
                        super.success();

                        if (textNews.getTextNewsInfos() != null
                                && textNews.getTextNewsInfos().size() > 0) {
                            // A non-empty response is saved to PortalDB before it is merged. "new"
                            // inserts it at the front, "more" appends it and "init" replaces the
                            // list. The matching refresh widget is then told its load has
                            // finished.
                            PortalDB.saveTextNews(context, textNews.getTextNewsInfos(),
                                curPortalId, curModuleId);
                            if (fromType.equals("new")) {
                                textNewsInfos.addAll(0, textNews.getTextNewsInfos());
                                portail_text_listview.onRefreshComplete();
                            } else if (fromType.equals("more")) {
                                textNewsInfos.addAll(textNews.getTextNewsInfos());
                                portail_text_listview.onAddMoreRefreshComplete();
                            } else {
                                textNewsInfos.clear();
                                textNewsInfos.addAll(textNews.getTextNewsInfos());
                            }
                        } else {
                            // An empty response shows a toast for "new" and "more"; in "init" mode
                            // the list stays empty and initTextControl shows the no-message view.
                            if (fromType.equals("new")) {
                                portail_text_listview.onRefreshComplete();
                                showToast("没有更新的新闻");
                            } else if (fromType.equals("more")) {
                                portail_text_listview.onAddMoreRefreshComplete();
                                showToast("没有更多的新闻");
                            }
                        }

                        initTextControl();
                    }

                    @Override
                    public void fail(String errorMessage) {
                        // A failure also ends the pull-to-refresh or load-more indicator, so the
                        // list does not stay in its loading state.
                        if (fromType.equals("new")) {
                            portail_text_listview.onRefreshComplete();
                        } else if (fromType.equals("more")) {
                            portail_text_listview.onAddMoreRefreshComplete();
                        }
                        showToast(errorMessage);
                        super.fail(errorMessage);
                        initTextControl();
                    }
                };
            }
            excutor = new BaseExcutor(Task);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                excutor.execute(new Void[] {});
            }
        }
    }

    /**
     * Rebuilds the module tabs from moduleInfos. The first tab uses the first layout and is
     * checked, the last uses the end layout and the rest use the mid layout; a single module gets
     * only the first layout. With no modules, the tab strip and the text list are hidden and the
     * no-message view is shown.
     */
    private void initModuleControl() {
        radioGroup.removeAllViews();
        // Scrolls back to the start so the newly checked first tab is in view.
        scrollView.scrollTo(0, 0);

        if (moduleInfos != null && moduleInfos.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            noMessageView.setVisibility(View.GONE);
            for (int i = 0; i < moduleInfos.size(); i++) {
                RadioButton rButton = null;
                if (i == 0) {
                    rButton = (RadioButton) inflater
                            .inflate(R.layout.port_radiobutton_firstlayout, null);
                    rButton.setChecked(true);
                } else if (i != moduleInfos.size() - 1) {
                    rButton = (RadioButton) inflater
                            .inflate(R.layout.port_radiobutton_midlayout, null);
                } else {
                    rButton = (RadioButton) inflater
                            .inflate(R.layout.port_radiobutton_endlayout, null);
                }
                rButton.setOnClickListener(onClickListener);
                rButton.setText(moduleInfos.get(i).getModuleName());
                // The tag carries the module id, but onClickListener looks modules up by child
                // index.
                rButton.setTag(moduleInfos.get(i).getModuleId());
                radioGroup.addView(rButton, i);
            }
        } else {
            scrollView.setVisibility(View.GONE);
            noMessageView.setVisibility(View.VISIBLE);
            portail_text_listview.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the carousel from picNewsInfos. It clears the dots and the caption, adds one
     * non-clickable dot per picture, sets a GalleryAdapter and starts the timer. With no pictures,
     * it hides the whole picture area.
     */
    private void initPicControl() {
        if (picNewsInfos != null && picNewsInfos.size() > 0) {

            picLayout.setVisibility(View.VISIBLE);

            picIndex.clearCheck();
            // 清除内容
            int size = picIndex.getChildCount();
            if (size > 0) {
                picIndex.removeAllViews();
            }
            picContent.setText("");
            // The gallery is moved to a large position before the adapter is set. Both listeners
            // map any position to a picture with position % size; for example, with 4 pictures,
            // position 10 shows picture 2.
            picGallery.setSelection(1073741823);
            picGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (picNewsInfos.size() != 0) {
                        // This works because each dot's id was set to its picture's index in the
                        // loop below.
                        picIndex.check(position % picNewsInfos.size());

                        picContent
                            .setText(picNewsInfos.get(position % picNewsInfos.size()).getpTitle());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            picGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, NewsInfoActivity.class);
                    intent.putExtra("newsId",
                        picNewsInfos.get(position % picNewsInfos.size()).getpId());
                    context.startActivity(intent);
                }
            });

            for (int i = 0; i < picNewsInfos.size(); i++) {
                RadioButton rb = new RadioButton(context);
                rb.setId(i); // 设置id
                rb.setButtonDrawable(R.drawable.gallery_mark_selector);
                rb.setClickable(false);
                // Each dot is added with a width and height of 20 pixels.
                picIndex.addView(rb, 20, 20);
            }
            if (picNewsInfos.size() > 0) {
                picGallery.setAdapter(new GalleryAdapter(context, picNewsInfos, picGallery));
            }

            setImageCycle();
        } else {
            picLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When there are news items, it sets a fresh PortailNewsAdapter over textNewsInfos and
     * stretches the list to its full height. When the list is empty, it hides the list and shows
     * the no-message view.
     */
    private void initTextControl() {
        if (textNewsInfos != null && textNewsInfos.size() > 0) {
            portail_text_listview.setVisibility(View.VISIBLE);
            noMessageView.setVisibility(View.GONE);
            if (textAdapter != null) {
                textAdapter = new PortailNewsAdapter(context, textNewsInfos);
                portail_text_listview.setAdapter(textAdapter);
                textAdapter.notifyDataSetChanged();
            }
            initTextListLayoutPagram();
        } else {
            portail_text_listview.setVisibility(View.GONE);
            noMessageView.setVisibility(View.VISIBLE);
            textAdapter = new PortailNewsAdapter(context, textNewsInfos);
            portail_text_listview.setAdapter(textAdapter);
            textAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them, so every row is laid out at once. For example, 3 rows of 80 px with 1 px dividers give
     * 240 + 2 = 242 px. The cast to MarginLayoutParams requires the list's parent to supply
     * margin-capable params.
     */
    private void initTextListLayoutPagram() {
        if (textAdapter != null && textAdapter.getCount() > 0) {

            int totalHeight = 0;
            for (int i = 0; i < textAdapter.getCount(); i++) {
                // getCount()返回数据项的数目
                View listItem = textAdapter.getView(i, null, portail_text_listview);
                // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = portail_text_listview.getLayoutParams();
            params.height = totalHeight
                    + (portail_text_listview.getDividerHeight() * (textAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            mp.setMargins(10, 10, 10, 10); // 给上下左右添加边距
            portail_text_listview.setLayoutParams(mp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the last visible row in MainActivity.newsSelection, as the home button does,
        // before finishing. Only Back is consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (portail_text_listview != null) {
                MainActivity.newsSelection = portail_text_listview.getLastVisiblePosition();
                System.out.println("selection_position:" + MainActivity.newsSelection);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the carousel timer so ImageTimerTask stops posting gallery moves, then drops
     * references to the lists, adapters, popup and context.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(this.getClass().getName() + "    start destroy");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (anim_down != null) {
            anim_down.cancel();
        }
        if (anim_up != null) {
            anim_up.cancel();
        }

        if (portalInfos != null) {
            portalInfos.clear();
            portalInfos = null;
        }
        if (textAdapter != null) {
            textAdapter = null;
        }
        if (textNewsInfos != null) {
            for (TextNewsInfo info : textNewsInfos) {
            }
        }
        if (picNewsInfos != null) {
            for (PicNewsInfo info : picNewsInfos) {
            }
        }
        if (mPopup != null) {
            mPopup = null;
        }
        if (list != null) {
            list = null;
        }
        if (context != null) {
            context = null;
        }
        if (popFatherView != null) {
            popFatherView = null;
        }
        if (selectAdapter != null) {
            selectAdapter = null;
        }
        ListAdapter listAdapter = portail_text_listview.getAdapter();
        if ((null != listAdapter) && !listAdapter.isEmpty()) {

        }
        View view = portail_text_listview.getRootView();
        view.removeCallbacks(null);
        view.clearAnimation();

    }

    /**
     * Runs on the Timer's thread on every tick. While timeCondition is false, it waits on itself
     * and re-checks after each wake-up. Otherwise it sends autoGalleryHandler a what == 1 message
     * carrying the gallery's selected position plus one, which moves the carousel one picture
     * forward.
     */
    class ImageTimerTask extends TimerTask {
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            synchronized (this) {
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        this.wait();
                    } catch (InterruptedException ex) {
                        Thread.interrupted();
                    }
                }
            }

            try {
                // Only the position is read here; the gallery itself is changed in
                // autoGalleryHandler, which was created with the activity on the main thread.
                gallerypisition = picGallery.getSelectedItemPosition() + 1;
                System.out.println("" + gallerypisition);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("pos", gallerypisition);
                msg.setData(data);
                msg.what = 1;
                autoGalleryHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
