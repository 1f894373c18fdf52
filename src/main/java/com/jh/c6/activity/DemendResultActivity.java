/*
 * Shows knowledge search results for the title, author, department and node passed in the
 * launching intent, as a pull-to-refresh list that can also load older pages. onCreate first
 * deletes this account's cached rows stored under the "search" type, then init reads the extras,
 * wires the list listeners and starts the first load. Each load goes through
 * demdendMoreOrRefreshService, which fetches a page from KnowledgeService, stores it in the local
 * cache and then rebuilds the whole list from that cache. The cache and knowledgeInfos are shared
 * state that each load rewrites. dialogService sends an access request for one knowledge item and
 * shows the reply.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.adapter.HotKnowledgeAdapter;
import com.jh.c6.entity.KnowledgeInfo;
import com.jh.c6.entity.KnowledgeLists;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.KnowledgDBService;
import com.jh.c6.impl.KnowledgeService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

/**
 * 按人查询  查询结果
 */
public class DemendResultActivity extends BaseActivity implements View.OnClickListener {
	/** 标题 */
	private String titles;
	/** 作者 */
	private String authors;
	/** 部门 */
	private String deptIds;
	/** 部门选择后的节点 */
	private String NodeCode;
	/** 数量 */
	private int count = 20;
	/**
	 * Remote service, created in init, so every load must start after init.
	 */
	private KnowledgeService service;
	private PublicListView listview;
	/**
	 * Backing list given to the adapter; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<KnowledgeInfo>knowledgeInfos;
	private HotKnowledgeAdapter adapter;
	private Button backButton, saveButton;
	/** 请求知识列表数据的命令 */
	static final String HOT_TASK = "hot", STATION_TASK = "station";
	/**
	 * Publish-time cursor for the next request; it stays null until a refresh or load-more reads
	 * it from the list, so the first request goes out without one.
	 */
	private String kTime;
	/**
	 * Holds only the most recently started task; each service call replaces it.
	 */
	private BaseExcutor   excutor;	
	private TextView title;
	private List<WorkFlowSlave> workFlowSlaves = null;
	/**
	 * getType values sent to the service: init for a first load, new for items after the first
	 * item's time, more for items before the last item's time.
	 */
	static final String GETTYPE_INIT = "init", GETTYPE_NEW = "new",GETTYPE_MORE = "more";
	/**
	 * Type key under which these results are cached for the account.
	 */
	static final String kType = "search";
	private KnowledgDBService knowledgDBService;
	
	private Bundle bundle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the activity is being recreated, so Configure is set up again before
		// its account and sign values are read below.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.demend_result);
		knowledgDBService = new KnowledgDBService();
		// Starts from an empty cache so rows from earlier searches do not show among these
		// results.
		knowledgDBService.removeAllKnowledgeInfos(DemendResultActivity.this,Configure.getACCOUNTID(), kType);
		init();
	}

	/*
	 * 初始化
	 */
	@Override
	public void init() {
		bundle =  getIntent().getExtras();
		service = new KnowledgeService();
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("查询结果");
		// Extras may be absent; the query fields then stay null and are sent as null.
		if (bundle != null) {
			titles = (String) bundle.get("titles");
			authors = (String) bundle.get("authors");
			deptIds = (String) bundle.get("departments");
			NodeCode = (String) bundle.get("selectNodeId");
			String nodeName = (String) bundle.get("nodeName");
			// A node name, when given, replaces the default title.
			if(nodeName!=null){
				title.setText(nodeName);
			}
		}
		listview = (PublicListView) findViewById(R.id.view);
		knowledgeInfos = new ArrayList<KnowledgeInfo>();
		adapter = new HotKnowledgeAdapter(knowledgeInfos,this);
		listview.setAdapter(adapter);		
			
		listview.setonRefreshListener(new PublicListView.OnRefreshListener() {
		    public void onRefresh() {
				// Pull-to-refresh: with items shown, it asks for items newer than the first item's
				// publish time; with an empty list it repeats the initial load.
				if (knowledgeInfos.size() > 0) {
					kTime = knowledgeInfos.get(0)
							.getPublishTime();
					demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds,kTime, count, GETTYPE_NEW, false);
				} else {
					demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds,kTime, count, GETTYPE_INIT, false);
				}
		    }
		});

		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
		    public void onAddMoreRefresh() {
				// Load-more uses the last item's publish time as the cursor; for example, a list
				// of 20 sends item 19's time with type more.
				if (knowledgeInfos.size() > 0) {
					kTime = knowledgeInfos.get(knowledgeInfos.size() - 1).getPublishTime();
					demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds,kTime, count, GETTYPE_MORE, true);
				} else {
					demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds,kTime, count, GETTYPE_INIT, true);
				}
		    }
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// 获取按人查询的查询结果列表
		demdendMoreOrRefreshService(NodeCode, titles, authors, deptIds,kTime, count, GETTYPE_INIT, true);
	}

	
	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		this. finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 for request 1 is passed to this screen's caller, and this screen closes as
		// well.
		if(requestCode==1 && resultCode==10){
			setResult(10);
			finish();
		}
			
	}
	
// 服务调用===========================================================================
	/**
	 * 获取最新或者历史的数据列表
	 * @param NodeCode 节点编号
	 * @param title 标题
	 * @param author 作者
	 * @param deptIds 部门 
	 * @param kTime 发布时间，第一次调用不填，其他从列表中取值
	 * @param count 每次处理的记录条数
	 * @param getType 获取的类型方式：初始的 init、新的 new、历史的 more
	 * @param isMore 是否是加载更多 
	 */
	private void demdendMoreOrRefreshService(final String NodeCode,final String title,final String author,final String deptIds,final String kTime,final int count ,final String getType, final boolean isMore){
		// doTask fetches and caches the page; success and fail then update the list and stop the
		// matching loading indicator.
		BaseActivityTask Task=new BaseActivityTask(this, "加载中...") {
			private KnowledgeLists knowledgeLists= null;
			@Override
			public void doTask() throws POAException {
			//  知识搜索列表
				knowledgeLists = service.getSearchKnowledgeList(Configure.getSIGN(), NodeCode, title, author, deptIds,kTime, count ,getType);
				// Only a non-empty page is written to the cache.
				if(knowledgeLists!=null && knowledgeLists.getInfos() != null && knowledgeLists.getInfos().size() > 0){
					knowledgDBService.insertKnowledgeInfos(DemendResultActivity.this, knowledgeLists.getInfos(), Configure.getACCOUNTID(), kType);
				}
			}
			@Override
			public void success() {
				super.success();
				// On new data the list is replaced by every cached row for this account and type,
				// not just the page just fetched; an empty page leaves the list as it was and
				// shows a toast.
				if(knowledgeLists!=null && knowledgeLists.getInfos() != null && knowledgeLists.getInfos().size() > 0){
					knowledgeInfos.clear();
					knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(DemendResultActivity.this,Configure.getACCOUNTID(), kType));
				}else{
					showToast("暂时没有新的记录信息！");
				}
				// isMore chooses which indicator to stop: the load-more one or the pull-to-refresh
				// one.
				if(isMore){
					listview.onAddMoreRefreshComplete();
				}else{
					listview.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail(String errorMessage) {
				// The indicator is stopped on failure too, so the list does not stay in its
				// loading state.
				if(isMore){
					listview.onAddMoreRefreshComplete();
				}else{
					listview.onRefreshComplete();
				}
				super.fail(errorMessage);
				showToast(errorMessage);
			}
			
		};
		excutor = new BaseExcutor(Task);
		// From API 11 on, AsyncTask.execute runs tasks one at a time, so the thread pool executor
		// is used to let this load run alongside other tasks.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}else{
			excutor.execute(new Void[]{});
		}
	}
	
	
	/**
	 * Sends an access request with a reason for one knowledge item through PowerApply, then shows
	 * the returned message as a toast.
	 */
	public void dialogService(final String reson , final String knowledgeId){
		BaseActivityTask Task=new BaseActivityTask(this, "加载中...") {
			//申请结果
			MessagesInfo messagesInfo;
			@Override
			public void doTask() throws POAException {
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson, knowledgeId);
			}
			@Override
			public void success() {
				super.success();
				showToast(messagesInfo.getMes());
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}else{
			excutor.execute(new Void[]{});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button has an action; any other ID falls through.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
