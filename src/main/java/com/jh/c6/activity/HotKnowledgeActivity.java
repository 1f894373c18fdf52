/*
 * Shows a pull-to-refresh list of "hot" knowledge entries. The list is first filled from a local
 * database cache and then refreshed through a remote service. Every fetch goes through
 * hotMoreOrRefreshService. A background task asks the service for a page and writes the returned
 * entries to the database. On success, the whole in-memory list is reloaded from the database
 * before the adapter is notified. The refresh and load-more listeners choose the request type from
 * whether the list is empty, and each completion path stops the matching list spinner.
 */
package com.jh.c6.activity;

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
 * 热门知识
 */
public class HotKnowledgeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by reference with HotKnowledgeAdapter, so it is cleared and refilled in place rather
	 * than replaced; the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<KnowledgeInfo> knowledgeInfos = new ArrayList<KnowledgeInfo>();

	private PublicListView listview;
	private HotKnowledgeAdapter adapter;

	private Button backButton;
	private TextView titleTextView;
	private Button saveButton;
	private KnowledgeService service;

	private BaseExcutor excutor;

	/**
	 * Page size sent with every request.
	 */
	private int count = 20;
	/**
	 * Cursor sent to the service. It is only set by the refresh and load-more listeners, so the
	 * first fetch from an empty list sends null.
	 */
	private String kTime = null;

	private KnowledgDBService knowledgDBService;

	/**
	 * Pull refresh on a non-empty list sends "new". Load-more on a non-empty list sends "more".
	 * Either gesture on an empty list sends "init".
	 */
	final static String GETTYPE_NEW = "new";
	final static String GETTYPE_INIT = "init";
	final static String GETTYPE_MORE = "more";

	final static String kType = "hot";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure is re-initialised only when the activity is recreated from saved state, before
		// the account id is read below.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.hot_knowledge);

		knowledgDBService = new KnowledgDBService();
		// The cache is loaded before init() so that init's empty-list check can skip the first
		// network fetch when cached entries exist.
		knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(this,
				Configure.getACCOUNTID(), "hot"));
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
		titleTextView.setText("热门知识");

		listview = (PublicListView) findViewById(R.id.view);
		adapter = new HotKnowledgeAdapter(knowledgeInfos, this);
		listview.setAdapter(adapter);

		listview.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (knowledgeInfos.size() > 0) {
					// The top entry's read number becomes the cursor; for example, a first entry
					// with read number 120 sends "120" with type "new".
					kTime = knowledgeInfos.get(0).getReadNumber() + "";
					hotMoreOrRefreshService(kType, kTime, count, GETTYPE_NEW,
							false, null);
				} else {
					hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT,
							false, null);
				}
			}
		});
		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {

				if (knowledgeInfos.size() > 0) {
					// The bottom entry's read number is the cursor, and the ids of every loaded
					// entry are sent alongside it.
					kTime = knowledgeInfos.get(knowledgeInfos.size() - 1)
							.getReadNumber() + "";
					StringBuffer buffer = new StringBuffer();
					for (KnowledgeInfo k : knowledgeInfos) {
						buffer.append(k.getKnowledgeId());
						buffer.append(",");
					}
					String kIds = buffer.toString();
					// The ids a, b, c build "a,b,c," and this drops the last comma to give
					// "a,b,c". The list is non-empty here, so there is always a trailing comma to
					// remove.
					kIds = kIds.substring(0, kIds.length() - 1);
					hotMoreOrRefreshService(kType, kTime, count, GETTYPE_MORE,
							true, kIds);
				} else {
					hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT,
							true, null);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The service is called at startup only when the cache was empty. Passing isMore=true
		// makes completion stop the load-more footer.
		if (knowledgeInfos.size() == 0) {
			hotMoreOrRefreshService(kType, kTime, count, GETTYPE_INIT, true,
					null);
		}
	}

	public void SearchTask(View v) {

		System.out.println("goto  search task");
	}

	public void back(View view) {
		this.finish();
	}

	/**
	 * The task fetches a page and stores it in the database on the worker. Back on success, the
	 * shared list is rebuilt from the database and the spinner chosen by isMore is stopped.
	 */
	private void hotMoreOrRefreshService(final String kType,
			final String kTime, final int count, final String getType,
			final boolean isMore, final String kIds) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			KnowledgeLists knowledgeLists = null;

			@Override
			public void doTask() throws POAException {
				knowledgeLists = service.getKnowledgeList(
						Configure.getSIGN(), kType, kTime, count, getType, kIds);
				// A size is never negative, so any non-null list, including an empty one, is
				// written to the database.
				if (knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() >= 0) {
					knowledgDBService.insertKnowledgeInfos(HotKnowledgeActivity.this, knowledgeLists.getInfos(),
							Configure.getACCOUNTID(), kType);
				}
			}

			public void success() {
				super.success();
				// Only a non-empty result replaces the list. The rows come from the database query
				// rather than being merged, so their order is the database's order.
				if (knowledgeLists.getInfos() != null
						&& knowledgeLists.getInfos().size() != 0) {
					knowledgeInfos.clear();
					knowledgeInfos.addAll(knowledgDBService.getKnowledgeInfos(
							HotKnowledgeActivity.this, Configure.getACCOUNTID(),
							kType));
				}

				// isMore must match the gesture that started the fetch, or the other spinner is
				// stopped and the active one keeps spinning.
				if (isMore) {
					listview.onAddMoreRefreshComplete();
				} else {
					listview.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			};

			// The spinner is stopped before the base failure handling runs, so the list does not
			// stay in its loading state after an error.
			public void fail(String errorMessage) {
				if (isMore) {
					HotKnowledgeActivity.this.listview.onAddMoreRefreshComplete();
				} else {
					HotKnowledgeActivity.this.listview.onRefreshComplete();
				}
				super.fail(errorMessage);
			};

		};
		excutor = new BaseExcutor(Task);
		// From API 11, execute() runs tasks one at a time, so THREAD_POOL_EXECUTOR is used to let
		// this task run alongside others.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			excutor.execute(new Void[] {});
		}
	}

	/**
	 * Sends an access application with the given reason for one knowledge id, and reports the
	 * outcome in a toast.
	 */
	public void dialogService(final String reson, final String knowledgeId) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			MessagesInfo messagesInfo = null;

			@Override
			public void doTask() throws POAException {
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson,
						knowledgeId);
			}

			public void success() {
				super.success();

				// Success is shown only when the server reports 1. Any other value shows the server's
				// message, or a failure message when it gives none.
				if (messagesInfo != null && messagesInfo.getSuccess() == 1) {
					showToast("提交成功!");
				} else if (messagesInfo != null && messagesInfo.getMes() != null && !messagesInfo.getMes().equals("")) {
					showToast(messagesInfo.getMes());
				} else {
					showToast("提交失败!");
				}
			}

			// The base failure handling runs first, then the error text is shown as a toast.
			public void fail(String errorMessage) {
				super.fail(errorMessage);

				showToast(errorMessage);
			};

		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			excutor.execute(new Void[] {});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
