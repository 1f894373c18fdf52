/*
 * Shows the "hot" knowledge list, caching it per account under type "hot". The constructor creates
 * the shared list. onCreate fills that list from the cache before init, so the network is only
 * asked for the first page when the cache is empty. Refresh and add-more use a read count rather
 * than a time as the cursor. Add-more also sends the comma-joined ids of every loaded item. Each
 * request runs a background task that writes the reply to the cache. On a non-empty reply it
 * reloads the whole list from the cache, then closes the right indicator and notifies the adapter.
 */
package com.jh.c6.knowledge.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.knowledge.adapter.HotKnowledgeAdapter;
import com.jh.c6.knowledge.db.KnowledgDBService;
import com.jh.c6.knowledge.entity.KnowledgeInfo;
import com.jh.c6.knowledge.entity.KnowledgeLists;
import com.jh.c6.knowledge.webservices.KnowledgeService;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HotKnowledgeActivity
 * @Description: TODO(热门知识)
 * 
 */
public class HotKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    /** 抬头栏 返回按钮 保存按钮 */
    private Button backButton, saveButton;

    /** 上拉刷新 下拉加载更多 ListView */
    private PublicListView listview;

    /** 热门知识 Adaper */
    private HotKnowledgeAdapter adapter;

    /** 热门知识数据 */
    private List<KnowledgeInfo> knowledgeInfos;

    /** 标题 */
    private TextView titleTextView;

    /** 每次从服务端加载回来的热门知识记录信息条数 */
    private int count = 20;

    /**
     * Holds a read count rendered as a string; it stays null until refresh or add-more takes one
     * from a loaded item.
     */
    private String kTime = null;

    /* 热门知识返回类型 */
    static final String kType = "hot";

    /* 返回方式：new（刷新，返回最新数据）、init（加载，返回最早数据）、more（加载更多） */
    static final String GETTYPE_NEW = "new";
    /**
     * Sent when nothing is loaded yet, for the first request and for refresh or add-more on an
     * empty list.
     */
    static final String GETTYPE_INIT = "init";
    static final String GETTYPE_MORE = "more";

    /** 异步任务执行器 */
    private BaseExcutor excutor;

    /** WebServices Service */
    private KnowledgeService service;

    /* 知识数据库操作类 */
    private KnowledgDBService knowledgDBService;

    /**
     * The list is created here so onCreate can add cached rows to it before init hands it to the
     * adapter.
     */
    public HotKnowledgeActivity() {
        super();
        knowledgeInfos = new ArrayList<KnowledgeInfo>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Configure.init(this);
        }
        setContentView(R.layout.hot_knowledge);

        knowledgDBService = new KnowledgDBService();

        // Cached rows are loaded before init because init skips the first network request whenever
        // this list is already non-empty.
        knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(this, Configure.getACCOUNTID(), kType));

        init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jh.c6.common.util.BaseActivity#init()
     */
    @Override
    public void init() {
        service = new KnowledgeService();

        backButton = (Button) findViewById(R.id.back);

        // The back button is restyled as an icon with its text cleared; its click still finishes
        // the screen through onClick.
        backButton.setBackgroundResource(R.drawable.calllisthome);
        backButton.setText("");
        backButton.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setVisibility(View.GONE);

        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("热门知识");

        listview = (PublicListView) findViewById(R.id.view);

        adapter = new HotKnowledgeAdapter(knowledgeInfos, this);
        listview.setAdapter(adapter);

        listview.setonRefreshListener(new PublicListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (knowledgeInfos.size() > 0) {
                    // A refresh sends the first item's read number with "new".
                    kTime = String.valueOf(knowledgeInfos.get(0).getReadNumber());

                    hotMoreOrRefreshService(kType, kTime, count, GETTYPE_NEW, false, null);
                } else {
                    hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, false, null);
                }
            }
        });

        listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

            @Override
            public void onAddMoreRefresh() {
                if (knowledgeInfos.size() > 0) {
                    // Add-more sends the last item's read number with "more".
                    kTime = String.valueOf(knowledgeInfos.get(knowledgeInfos.size() - 1).getReadNumber());

                    // 拼接已加载的知识id，以逗号分隔
                    StringBuffer buffer = new StringBuffer();
                    // This branch only runs on a non-empty list, so the buffer always ends with a
                    // comma. Trimming one character turns ids a and b from "a,b," into "a,b".
                    for (KnowledgeInfo knowledgeInfo : knowledgeInfos) {
                        buffer.append(knowledgeInfo.getKnowledgeId());
                        buffer.append(",");
                    }

                    String kIds = buffer.toString();
                    kIds = kIds.substring(0, kIds.length() - 1);

                    hotMoreOrRefreshService(kType, kTime, count, GETTYPE_MORE, true, kIds);
                } else {
                    hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, true, null);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // With cached rows already shown, the screen waits for a pull-to-refresh or add-more
        // instead of requesting.
        if (knowledgeInfos.size() == 0) {
            // 第一次请求服务
            hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, true, null);
        }
    }

    /**
     * @Title: SearchTask
     * @Description: TODO(搜索任务按钮事件)
     * @param @param view 被点击的视图
     * @return void 返回类型
     */
    public void SearchTask(View view) {
        // Only prints a line; no search is started.
        System.out.println("goto  search task");
    }

    /**
     * 返回按钮操作事件
     * 
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * @Title: hotMoreOrRefreshService
     * @Description: TODO(热门知识刷新或加载更多服务)
     * @param @param kType 知识类型
     * @param @param kTime 阅读数
     * @param @param count 加载数量
     * @param @param getType 获取方式
     * @param @param isMore 是否为加载更多
     * @param @param kIds 已加载的知识id，逗号分隔
     * @return void 返回类型
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hotMoreOrRefreshService(final String kType, final String kTime, final int count,
            final String getType, final boolean isMore, final String kIds) {

        BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {

            KnowledgeLists knowledgeLists = null;

            @Override
            public void doTask() throws POAException {
                // kIds is non-null only for add-more requests; the other request types pass null.
                knowledgeLists = service.getKnowledgeList(Configure.getSIGN(), kType, kTime, count, getType, kIds);

                // The reply is written to the cache whenever its info list is non-null, even when
                // that list is empty.
                if (knowledgeLists.getInfos() != null && knowledgeLists.getInfos().size() >= 0) {
                    // 将网络获取的数据插入数据库
                    knowledgDBService.insertKnowledgeInfos(HotKnowledgeActivity.this, knowledgeLists.getInfos(),
                            Configure.getACCOUNTID(), kType);
                }
            }

            @Override
            public void success() {
                super.success();

                // Unlike the search screen, an empty reply keeps the current items and shows no
                // toast.
                if (knowledgeLists.getInfos() != null && knowledgeLists.getInfos().size() != 0) {
                    knowledgeInfos.clear();

                    knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(HotKnowledgeActivity.this,
                            Configure.getACCOUNTID(), kType));
                }

                if (isMore) {
                    listview.onAddMoreRefreshComplete();
                } else {
                    listview.onRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }

            // Failure only closes the indicator and runs the base handling; this screen shows no
            // extra toast.
            @Override
            public void fail(String errorMessage) {

                if (isMore) {
                    listview.onAddMoreRefreshComplete();
                } else {
                    listview.onRefreshComplete();
                }

                super.fail(errorMessage);
            }
        };

        // Each call replaces the stored executor, and earlier tasks keep running. From Honeycomb
        // on, the thread pool executor lets tasks run in parallel.
        excutor = new BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }
    }

    /**
     * @Title: dialogService
     * @Description: TODO(申请知识权限服务)
     * @param @param reson 申请原因
     * @param @param knowledgeId 知识id
     * @return void 返回类型
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dialogService(final String reson, final String knowledgeId) {

        BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {

            // Set by doTask and read in success, which checks it for null before use.
            MessagesInfo messagesInfo;

            public void doTask() throws POAException {
                messagesInfo = service.PowerApply(Configure.getSIGN(), reson, knowledgeId);
            }

            public void success() {
                super.success();

                // A success flag of 1 confirms; any other result shows the server's message, or a
                // failure message when it gives none.
                if (messagesInfo != null && messagesInfo.getSuccess() == 1) {
                    showToast("提交成功!");
                } else if (messagesInfo != null && messagesInfo.getMes() != null && !messagesInfo.getMes().equals("")) {
                    showToast(messagesInfo.getMes());
                } else {
                    showToast("提交失败!");
                }
            }

            public void fail(String errorMessage) {
                super.fail(errorMessage);
                showToast(errorMessage);
            }
        };

        excutor = new BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }
    }

    /**
     * Matches the header back button, which init wires to this listener.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        }
    }
}
