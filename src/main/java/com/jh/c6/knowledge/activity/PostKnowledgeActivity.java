/*
 * Lists "station" knowledge items for the current account, using a local database as the source of
 * what is shown. onCreate fills the list from the cache, and init wires pull-to-refresh and
 * load-more, fetching at first only when the cache is empty. Every fetch goes through
 * postMoreOrRefreshService: it asks the service for items around an anchor publish time, stores
 * any results in the database, then reloads the whole list from the database. dialogService
 * separately submits a permission application and reports the result in a toast.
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
 * @remark 岗位知识
 */
public class PostKnowledgeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton, saveButton; // 返回按钮 保存按钮
	private PublicListView listview;
	// 数据库
	private KnowledgDBService knowledgDBService; // 知识DB
	// service
	private KnowledgeService service; // KnowledgeService
	private TextView titleTextView; // 标题
	private List<KnowledgeInfo> knowledgeInfos = new ArrayList<KnowledgeInfo>(); // 知识列表
	private HotKnowledgeAdapter adapter; // 知识列表适配器
	/**
	 * The page size sent with every list request.
	 */
	private int count = 20; // 加载行数
	/**
	 * The literal text "null" is sent as the anchor time while the list has no items to take a
	 * time from.
	 */
	private String kTime = "null"; // 作为查询基准的知识发布时间
	private BaseExcutor excutor; // 异步任务执行器
	static final String GETTYPE_INIT = "init";
	static final String GETTYPE_NEW = "new";
	static final String GETTYPE_MORE = "more";
	static final String kType = "station"; // 当前知识种类

	// 启动应用

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation from saved state, the configuration is read again before the account id
		// and sign are used.
		if (savedInstanceState != null) {
			Configure.init(this); // 重新读取配置
		}
		setContentView(R.layout.post_knowledge);
		knowledgDBService = new KnowledgDBService(); // 创建数据库
		// Cached rows are shown first; the list instance filled here is the one handed to the
		// adapter in init.
		knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(this,
				Configure.getACCOUNTID(), kType));

		init();
	}

	// 初始化页面所需要的数据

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
		titleTextView.setText("岗位知识");
		listview = (PublicListView) findViewById(R.id.view);
		adapter = new HotKnowledgeAdapter(knowledgeInfos, this);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
                //以第一条知识的发布时间为基准获取更新的知识
				if (knowledgeInfos.size() > 0) {
					kTime = knowledgeInfos.get(0).getPublishTime();
					postMoreOrRefreshService(kType, kTime,
							count, GETTYPE_NEW, false);
				} else {
					postMoreOrRefreshService(kType, kTime,
							count, GETTYPE_INIT, false);
				}
			}
		});
		// 加载更多时
		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			@Override
			public void onAddMoreRefresh() {
				if (knowledgeInfos.size() > 0) {
					// Loading more anchors on the last item's publish time; with an empty list it
					// falls back to an initial fetch.
					kTime = knowledgeInfos
							.get(knowledgeInfos.size() - 1)
							.getPublishTime();
					postMoreOrRefreshService(kType, kTime,
							count, GETTYPE_MORE, true);
				} else {
					postMoreOrRefreshService(kType, kTime,
							count, GETTYPE_INIT, true);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The network is queried at startup only when the cache had nothing to show.
		if (knowledgeInfos.size() == 0) {
			postMoreOrRefreshService(kType, kTime, count,
					GETTYPE_INIT, true);
		}
		// This resets the list header in case it was left in a refreshing state.
		listview.onRefreshComplete();
	}

	// 搜索按钮事件

	public void SearchTask(View view) {
		System.out.println("goto  search task");
	}

	// 返回按钮

	public void back(View view) {
		finish();
	}

	/**
	 * 异步获取知识列表并存入数据库
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void postMoreOrRefreshService(final String kType, final String kTime,
			final int count, final String getType, final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			private KnowledgeLists knowledgeLists = null;

			public void doTask() throws POAException {
				// Any service failure throws out of doTask before the insert, so nothing is
				// written.
				knowledgeLists = service.getKnowledgeList(
						Configure.getSIGN(), kType, kTime, count, getType,
						null);
				if (knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() > 0) {
					// New rows are saved to the database on the background thread, keyed by
					// account and kind.
					knowledgDBService.insertKnowledgeInfos(
							PostKnowledgeActivity.this,
							knowledgeLists.getInfos(),
							Configure.getACCOUNTID(), kType);
				}
			}

			public void success() {
				super.success();
				// When rows arrived, the shown list is rebuilt from the database rather than
				// merged in memory. Clearing and refilling the same list object keeps the
				// adapter's reference valid. An empty response leaves the list untouched.
				if (knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() != 0) {
					knowledgeInfos.clear();
					knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(
							PostKnowledgeActivity.this,
							Configure.getACCOUNTID(), kType));
				}
				// The loading indicator that matches the request kind is closed, so the list does
				// not stay in its loading state.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			}

			public void fail(String errorMessage) {
				// Failures close the same indicator before the base class handles the error.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				super.fail(errorMessage);
			};
		};
		excutor = new BaseExcutor(Task);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 异步提交权限申请
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void dialogService(final String reson, final String knowledgeId) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			MessagesInfo messagesInfo;

			public void doTask() throws POAException {
				// The reason and knowledge id are sent under the current sign; the result is read
				// only in success.
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson,
						knowledgeId);
			}

			public void success() {
				super.success();
				// Success is shown only when the service reports success as 1. Any other result
				// shows the server's message, or a failure message when it gives none.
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
			};
		};
		excutor = new BaseExcutor(Task);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	// 事件处理，监听的时间

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
