/*
 * Shows how a workflow item has been read and handled, for the workflow whose ID comes in the
 * appID extra. init hides the save button and the empty hint, attaches an adapter over an empty
 * list, and calls loading. loading fetches the entries in a background task and appends them in
 * success(). If nothing arrives, the empty hint is shown instead. onDestroy stops any audio the
 * adapter's player is still playing.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlwoRDSAdapter;
import com.jh.c6.workflow.entity.InsideTransactIdea;
import com.jh.c6.workflow.entity.InsideTransactIdeaList;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读情况界面
 */
public class WorkFlowRDSituationActivity extends BaseActivity {
	/** 返回按钮 */
	private Button backButton;
	/** 保存按钮 */
	private Button saveButton;
	/** 标题视图 */
	private TextView titleTextView;
	/** 阅读情况列表 */
	private ListView listView;
	/** 工作流编号*/
	private String appId;
	/**服务类*/
	private WorkFlowService service;
	/**适配器*/
	private WorkFlwoRDSAdapter adapter;
	/**内部意见*/
	private List<InsideTransactIdea> ideas;
	/** 无阅读情况时显示的提示 */
	private TextView rdsView;
	/**
	 * Without an account ID this goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and skips
	 * init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfreaddosituationlayout);
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.wf_rds_listview);
		rdsView = (TextView) findViewById(R.id.wf_rds_tview);
		init();
	}

	@Override
	public void init() {
		// The empty hint stays hidden until a load comes back with no entries.
		rdsView.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		titleTextView.setText(getText(R.string.wf_rds));
		// 处理返回按钮事件监听
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkFlowRDSituationActivity.this.finish();
			}
		};
		backButton.setOnClickListener(onClickListener);

		/** 初始化ListView */
		ideas = new ArrayList<InsideTransactIdea>();
		// The adapter wraps this same list object, so success() can add to it and call
		// notifyDataSetChanged without creating a new adapter.
		adapter = new WorkFlwoRDSAdapter(ideas, this, this);
		listView.setAdapter(adapter);

		/** 设置工作流编号 */
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must contain appID; it is read before loading starts because doTask uses it.
		appId = bundle.getString("appID");
		/** 加载工作流数据 */
		loading();

	}

	public void loading() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				// Holds the fetched entries until success(), so the shared ideas list is changed
				// only in success().
				private List<InsideTransactIdea> loaded;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					if (service == null) {
						service = new WorkFlowService();
					}

					InsideTransactIdeaList ideaList = service
							.getInsideTransactIdea(Configure.getSIGN(), appId);
					// A null response or a null list leaves loaded null, and success() then treats
					// the load as empty.
					if (ideaList != null && ideaList.getIdeaList() != null) {
						loaded = ideaList.getIdeaList();
					}
				}

				@Override
				public void success() {
					super.success();
					if (loaded != null) {
						ideas.addAll(loaded);
					}
					// Non-empty data refreshes the rows; an empty list shows the no-read-status
					// hint instead.
					if (ideas.size() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						rdsView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// If the fetch fails, the screen closes.
					WorkFlowRDSituationActivity.this.finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		if (ideas != null) {
			ideas = null;
		}
		if (adapter != null) {
			// Stops the adapter's player if it is playing, so audio does not keep going after the
			// screen closes.
			if (adapter.mPlayer != null) {
				if (adapter.mPlayer.isPlaying()) {
					adapter.mPlayer.stop();
				}
			}
			adapter = null;
		}
		if (service != null) {
			service = null;
		}
		super.onDestroy();
	}
}
