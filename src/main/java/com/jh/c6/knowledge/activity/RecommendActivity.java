/*
 * Shows the "recommend" knowledge list for the current account, starting from rows cached in the
 * local knowledge database and updated from the server by pull-to-refresh and load-more. The first
 * empty load and both gestures go through recommendMoreOrRefreshService. It runs a
 * BaseActivityTask on a BaseExcutor: doTask fetches a page and stores any non-empty result in the
 * database, and success rebuilds knowledgeInfos from the database. knowledgeInfos is the same list
 * the HotKnowledgeAdapter renders. The list view's refresh or load-more indicator is closed on
 * both success and failure, and dialogService sends an access request for one item and reports the
 * outcome as a toast.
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

public class RecommendActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private PublicListView listview;
	//知识库数据库
	private KnowledgDBService knowledgDBService;
	//推荐
	private String kType = "recommend";
	//知识库list
	private List<KnowledgeInfo> knowledgeInfos = new ArrayList<KnowledgeInfo>();
	//知识库
	private HotKnowledgeAdapter adapter;
	
	private BaseExcutor excutor;
	//创建service对象 
	private KnowledgeService service;
	//最后查看时间
	private String kTime = null;
	//请求条数
	private int count = 20;
	//获取数据的方式
	static final String GETTYPE_INIT = "init";//第一次获取
	static final String GETTYPE_MORE = "more";//加载更多
	static final String GETTYPE_NEW = "new";//刷新
	
	private String reson = null;
	
	private String knowledgeId = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure is re-initialised only when the activity is restored from saved state, before
		// getACCOUNTID is read below.
		if(savedInstanceState!=null){
			Configure.init(this);
		}
		setContentView(R.layout.recommend);
		//数据库对象
		knowledgDBService = new KnowledgDBService();
		//获取数据库知识库内容
		knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(this, Configure.getACCOUNTID(),kType));
		// init must run after the cached rows are loaded, because it builds the adapter on
		// knowledgeInfos and only requests a first page when that list is still empty.
		init();
		
	}
	@Override
	public void init() {
		service = new KnowledgeService();
		backButton = (Button) findViewById(R.id.back);
		backButton.setBackgroundResource(R.drawable.calllisthome);
		backButton.setText("");
		backButton.setOnClickListener(this);
		
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);
		
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("推荐");
		
		listview = (PublicListView) findViewById(R.id.view);
		// The adapter keeps this same list object, so the clear/addAll in success followed by
		// notifyDataSetChanged is what refreshes the rows.
		adapter = new HotKnowledgeAdapter(knowledgeInfos,this);
		
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new PublicListView.OnRefreshListener() {
			
			public void onRefresh() {
				// A refresh asks for items newer than the top row's publish time; with an empty
				// list it falls back to an initial fetch with kTime as it currently stands (null
				// unless a gesture set it earlier).
				if(knowledgeInfos.size()>0){
					//第一条数据的发布日期
					kTime = knowledgeInfos.get(0).getPublishTime();
					recommendMoreOrRefreshService(kType, kTime, count, GETTYPE_NEW, false,null);
				}
				else{
					recommendMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, false,null);
				}
				
			}
		});

		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			public void onAddMoreRefresh() {
					// Load-more sends the bottom row's publish time and the ids already shown so
					// the server can skip them.
					if(knowledgeInfos.size()>0){
						//最后一条数据的发布日期
						kTime = knowledgeInfos.get(knowledgeInfos.size()-1).getPublishTime();
						//已加载的知识ID，逗号分隔
						StringBuffer buffer = new StringBuffer();
						for(KnowledgeInfo info : knowledgeInfos){
							buffer.append(info.getKnowledgeId()).append(",");
						}
						String kIds = buffer.toString();
						// Strips the trailing comma from the joined ids, e.g. ids 7 and 9 build
						// "7,9," and become "7,9"; the list is non-empty here, so there is always
						// a comma to strip.
						kIds = kIds.substring(0, kIds.length()-1);
						recommendMoreOrRefreshService(kType, kTime, count, GETTYPE_MORE, true,kIds);
					}
					else{
						recommendMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, true,null);
					}
				
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		// Fetches on open only when the database had no cached rows; otherwise the cached rows
		// stay until the user refreshes.
		if(knowledgeInfos.size()==0){
			recommendMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, true,null);
		}
	}
	
	/**
	 * 返回事件处理
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * 加载更多或刷新
	 * @param kType 推荐/热点
	 * @param kTime 最后更新知识库的时间
	 * @param count 获取条数
	 * @param getType 获取的类型
	 * @param isMore 是否是加载更多
	 * @param kIds 已加载的知识ID
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void recommendMoreOrRefreshService(final String kType,final String kTime,final int count,final String getType,final boolean isMore,final String kIds) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			
			KnowledgeLists knowledgeLists = null;
			@Override
			public void doTask() throws POAException {
				// readNumber starts as kTime, so a first load with kTime null sends null.
				// Otherwise the time is replaced by the smallest (load-more) or largest (refresh)
				// read number stored for this account and type, which the + "" turns into a
				// string.
				String readNumber = kTime;
				if(kTime!=null){
					if(isMore){
						readNumber = knowledgDBService.getMinReadNumber(RecommendActivity.this, Configure.getACCOUNTID(),kType)+"";
					}
					else{
						readNumber = knowledgDBService.getMaxReadNumber(RecommendActivity.this, Configure.getACCOUNTID(),kType)+"";
					}
				}
				// New rows are written to the database here, so success can rebuild the list from
				// the database alone.
				knowledgeLists = service.getKnowledgeList(Configure.getSIGN(), kType, readNumber, count, getType, kIds);
				if(knowledgeLists.getInfos()!=null&& knowledgeLists.getInfos().size()>0){
					knowledgDBService.insertKnowledgeInfos(RecommendActivity.this, knowledgeLists.getInfos(), Configure.getACCOUNTID(), kType);
				}
			}
			@Override
			public void success() {
				super.success();
				// Only a non-empty response replaces the list. The rebuilt list holds every stored
				// row for this account and type, old and new, in the order the database query
				// returns them.
				if(knowledgeLists.getInfos()!=null&&knowledgeLists.getInfos().size()!=0){
					
					knowledgeInfos.clear();
					knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(RecommendActivity.this, Configure.getACCOUNTID(), kType));
				}
				// isMore mirrors the gesture that started the request, so the matching indicator
				// is closed.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
				
			}
			@Override
			public void fail(String errorMessage) {
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				super.fail(errorMessage);
				RecommendActivity.this.showToast(errorMessage);
			}
		};
		// From Honeycomb on the task runs on AsyncTask's thread pool rather than the serial
		// default; older versions use plain execute.
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	
	/**
	 * 申请权限
	 * @param reson
	 * @param knowledgeId
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void dialogService(final String reson,final String knowledgeId) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			
			MessagesInfo messagesInfo;
			@Override
			public void doTask() throws POAException {
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson, knowledgeId);
			}
			@Override
			public void success() {
				super.success();
				// A getSuccess() of 1 means accepted. Otherwise a non-empty server message is
				// shown, or a generic failure text when there is none.
				if(messagesInfo!=null&&messagesInfo.getSuccess()==1){
					RecommendActivity.this.showToast("提交成功!");
				} else if(messagesInfo!=null&&messagesInfo.getMes()!=null&&!messagesInfo.getMes().equals("")){
					RecommendActivity.this.showToast(messagesInfo.getMes());
				} else {
					RecommendActivity.this.showToast("提交失败!");
				}
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				RecommendActivity.this.showToast(errorMessage);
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
	public void onClick(View v) {
		// The back button's listener is set to this activity in init, so its clicks end up here.
		if(v.getId()==R.id.back){
			finish();
		}
		
	}
}
