/*
 * Shows knowledge search results filtered by node code, title, author and department ids, which it
 * reads from the launching intent's extras. On create it deletes this account's cached rows of
 * type "search" and then asks for the first page. The initial load, pull-to-refresh and add-more
 * all go through demdendMoreOrRefreshService. Its background task fetches a page from
 * KnowledgeService and writes non-empty results to the local cache. On success it refills the
 * shared knowledgeInfos list from the cache, closes the matching list indicator and notifies the
 * adapter. The publish time of the first or last shown item serves as the paging cursor.
 */
package com.jh.c6.knowledge.activity;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DemendResultActivity
 * @Description: TODO(需求结果页面)
 * 
 */
public class DemendResultActivity extends BaseActivity implements
		View.OnClickListener {

	/** 标题抬头 返回按钮 保存按钮 */
	private Button backButton, saveButton;

	/** 标题抬头 TextView */
	private TextView titleTextView;

	/** 上拉刷新 下拉添加更多 ListView */
	private PublicListView listview;

	/** 热门知识 Adaper */
	private HotKnowledgeAdapter adapter;

	private List<WorkFlowSlave> workFlowSlaves = null;

	/* 返回需求结果的返回类型 */
	static final String kType = "search";

	/* 一次加载的数量 */
	private int count = 20;

	/* 日期 */
	private String kTime;

	/* 返回方式：new（刷新，返回最新数据）、init（加载，返回最早数据）、more（加载更多） */
	static final String GETTYPE_NEW = "new";
	/**
	 * Used whenever the list is empty, both for the first request and when a refresh or add-more
	 * finds nothing loaded yet.
	 */
	static final String GETTYPE_INIT = "init";
	static final String GETTYPE_MORE = "more";

	/* 获取首页站位的类型 */
	static final String STATION_TASK = "station";

	static final String HOT_TASK = "hot";

	/* WebServices Service */
	private KnowledgeService service;

	/** 异步任务执行器 */
	private BaseExcutor excutor;

	private Bundle bundle;

	/** 知识名称 */
	private String titles;

	/** 作者 */
	private String authors;

	/**
	 * Department ids from the "departments" extra, sent to the service as the publishing-unit
	 * filter.
	 */
	private String deptIds;

	/** 知识类型 */
	private String NodeCode;

	/* 知识数据库缓存操作类 */
	private KnowledgDBService knowledgDBService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a restored instance re-runs Configure.init; a fresh launch uses the account and
		// sign values already held by Configure.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.demend_result);

		// Must exist before the delete below and before init, because the task callbacks read and
		// write the cache through this field.
		knowledgDBService = new KnowledgDBService();

		// 删除之前数据库数据
		knowledgDBService.removeAllKnowledgeInfos(this,
				Configure.getACCOUNTID(), kType);

		// Runs after the cache delete, so the first successful load shows only rows from this
		// search and none left over from an earlier one under the same account and type.
		init();
	}

	/** 用来存储知识数据 */
	private List<KnowledgeInfo> knowledgeInfos;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jh.c6.common.util.BaseActivity#init()
	 */
	@Override
	public void init() {
		// When there are no extras, the filter fields stay null and are sent to the service as
		// null.
		bundle = getIntent().getExtras();

		service = new KnowledgeService();
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);

		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("查询结果");

		if (bundle != null) {
			titles = (String) bundle.get("titles");
			authors = (String) bundle.get("authors");
			deptIds = (String) bundle.get("departments");
			NodeCode = (String) bundle.get("selectNodeId");
			// A node name, when present, replaces the default heading set just above.
			String nodeName = (String) bundle.get("nodeName");
			if (nodeName != null) {
				titleTextView.setText(nodeName);
			}
		}

		listview = (PublicListView) findViewById(R.id.view);

		// The adapter keeps this same list instance, so the task's success callback clears and
		// refills it in place rather than assigning a new list.
		knowledgeInfos = new ArrayList<KnowledgeInfo>();

		adapter = new HotKnowledgeAdapter(knowledgeInfos, this);
		listview.setAdapter(adapter);

		listview.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh sends the newest item's publish time with "new". With nothing shown it
				// falls back to "init" and sends kTime as it stands, which is null until a cursor
				// has been taken.
				if (knowledgeInfos.size() > 0) {
					kTime = knowledgeInfos.get(0).getPublishTime();

					demdendMoreOrRefreshService(NodeCode, titles, authors,
							deptIds, kTime, count, GETTYPE_NEW, false);
				} else {
					demdendMoreOrRefreshService(NodeCode, titles, authors,
							deptIds, kTime, count, GETTYPE_INIT, false);
				}
			}
		});

		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				if (knowledgeInfos.size() > 0) {
					// Add-more uses the publish time of the last, oldest item as the cursor for
					// "more".
					kTime = knowledgeInfos.get(knowledgeInfos.size() - 1)
							.getPublishTime();

					demdendMoreOrRefreshService(NodeCode, titles, authors,
							deptIds, kTime, count, GETTYPE_MORE, true);
				} else {
					demdendMoreOrRefreshService(NodeCode, titles, authors,
							deptIds, kTime, count, GETTYPE_INIT, true);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 第一次请求服务
		demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds, kTime,
				count, GETTYPE_INIT, true);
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
	 * @Title: demdendMoreOrRefreshService
	 * @Description: TODO(需求结果 刷新或加载更多服务)
	 * @param @param NodeCode 知识类型
	 * @param @param title 知识名称
	 * @param @param author 作者
	 * @param @param deptIds 发布单位
	 * @param @param kTime 时间
	 * @param @param count 加载数量
	 * @param @param getType 获取方式
	 * @param @param isMore 是否为加载更多
	 * @return void 返回类型
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void demdendMoreOrRefreshService(final String NodeCode,
			final String title, final String author, final String deptIds,
			final String kTime, final int count, final String getType,
			final boolean isMore) {

		// doTask does the network call and cache write; success and fail then update the list view
		// and adapter.
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {

			private KnowledgeLists knowledgeLists = null;

			@Override
			public void doTask() throws POAException {
				knowledgeLists = service.getSearchKnowledgeList(
						Configure.getSIGN(), NodeCode, title, author, deptIds,
						kTime, count, getType);

				// Only a non-empty page is written to the cache; an empty or null reply leaves the
				// cached rows unchanged.
				if (knowledgeLists != null && knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() > 0) {
					// 将网络获取的数据插入数据库
					knowledgDBService.insertKnowledgeInfos(
							DemendResultActivity.this,
							knowledgeLists.getInfos(), Configure.getACCOUNTID(),
							kType);
				}
			}

			@Override
			public void success() {
				super.success();

				// The shown list is rebuilt from every cached "search" row for the account rather
				// than having the page appended, so new and older pages merge through the cache.
				if (knowledgeLists != null && knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() > 0) {

					knowledgeInfos.clear();

					knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(
							DemendResultActivity.this,
							Configure.getACCOUNTID(), kType));
				} else {
					showToast("暂时没有新的记录信息！");
				}

				// isMore picks which indicator to close; closing the other one would leave the
				// active spinner showing.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				// The indicator is closed before the base failure handling so the list does not
				// stay stuck loading.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}

				super.fail(errorMessage);

				showToast(errorMessage);
			}
		};

		// Each call replaces the stored executor; a task started earlier is not cancelled and
		// still runs its callbacks.
		excutor = new BaseExcutor(Task);
		// From Honeycomb on, AsyncTask runs serially by default, so the thread pool executor is
		// chosen explicitly to let tasks run in parallel.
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

		// Sends a permission request with a reason and a knowledge id, then toasts the message the
		// server returns.
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {

			MessagesInfo messagesInfo;

			public void doTask() throws POAException {
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson,
						knowledgeId);
			}

			public void success() {
				super.success();
				showToast(messagesInfo.getMes());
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

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 returning result code 10 is handled: the same code is passed to this
		// screen's caller and the screen closes.
		if (requestCode == 1 && resultCode == 10) {
			setResult(10);

			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Same effect as back(View) for the header back button.
		int viewId = v.getId();
		if (viewId == R.id.back) {
			finish();
		}
	}
}
