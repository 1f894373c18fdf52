/*
 * Shows the handling records of a circulated workflow item, using the appID passed in the intent.
 * init hides the save button and the empty-list label and binds the adapter to an empty list, then
 * loading fetches the records in the background. On success the records are appended to that same
 * list and the adapter is notified, or the empty label is shown when there are none. A failure
 * closes the screen. onDestroy stops the adapter's mPlayer if it is playing.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.adapter.WorkFlwoRDSAdapter;
import com.jh.c6.entity.InsideTransactIdea;
import com.jh.c6.entity.InsideTransactIdeaList;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

/***
 * 查看传阅办理情况列表Activity
 */
public class WorkFlowRDSituationActivity extends BaseActivity {

	private Button backButton, saveButton;
	private TextView titleTextView, rdsView;
	private ListView listView;
	private List<InsideTransactIdea> ideas;
	private WorkFlwoRDSAdapter adapter;
	private String appId;
	private WorkFlowService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wfreaddosituationlayout);

		// With no account id the user is sent to MainActivity with CLEAR_TOP. The return keeps
		// init and the request from running.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			// 跳回首页
			Intent intent = new Intent(WorkFlowRDSituationActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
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
		// rdsView stays hidden until the load finishes with no records.
		rdsView.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		titleTextView.setText(getText(R.string.wf_rds));
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}

		};
		backButton.setOnClickListener(backListener);

		ideas = new ArrayList<InsideTransactIdea>();
		// The adapter shares the ideas list, so the items added in success appear after
		// notifyDataSetChanged.
		adapter = new WorkFlwoRDSAdapter(ideas, this, this);
		listView.setAdapter(adapter);

		// The appID extra names the workflow item whose records are requested.
		appId = this.getIntent().getExtras().getString("appID");

		loading();

	}

	public void loading() {
		if (null != null) {
			return;
		}

		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			// doTask writes only this field; the list bound to the adapter is changed only in
			// success.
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
				// A null response or a null list leaves loaded null, so success ends with the
				// empty label.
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
				// With zero items the adapter is not notified and the empty label is shown
				// instead.
				if (ideas.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					rdsView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);

				// A load failure simply closes the screen.
				WorkFlowRDSituationActivity.this.finish();

			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// On API 11 and later the load runs on the shared thread pool rather than the serial
		// default executor.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}

	}

	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");

		if (ideas != null) {
			ideas = null;
		}
		if (adapter != null) {
			// mPlayer is stopped if it reports playing before the adapter is dropped, so playback
			// started from the list does not continue after the screen closes.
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
