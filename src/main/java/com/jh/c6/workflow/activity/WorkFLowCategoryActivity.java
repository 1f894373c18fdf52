/*
 * Shows the workflow template categories the user can start and opens WorkFlowTypeActivity for the
 * tapped one. onCreate first checks for an account ID, then binds an empty types list to the
 * adapter and lets init set the listeners and start loading. The load runs as a BaseActivityTask.
 * doTask calls WorkFlowService.GetTemTypeList with the sign from Configure off the UI thread, and
 * success copies the result into types and refreshes the list. fail shows a toast and closes the
 * screen.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowCategoryAdapter;
import com.jh.c6.workflow.entity.WFTemType;
import com.jh.c6.workflow.entity.WFTemTypeList;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

public class WorkFLowCategoryActivity extends BaseActivity {

	private List<WFTemType> types;
	private Button backButton;
	private WorkFlowCategoryAdapter adapter;
	private ListView listView;
	private WorkFlowService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without an account ID this returns to MainActivity, clearing the activities above it.
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			// super.onCreate is still required on this early path, because Android throws if an
			// activity's onCreate returns without calling it.
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowcategorylayout);
		backButton = (Button) findViewById(R.id.wf_category_back);
		listView = (ListView) findViewById(R.id.wf_category_list);
		types = new ArrayList<WFTemType>();
		adapter = new WorkFlowCategoryAdapter(this, types);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WorkFLowCategoryActivity.this,WorkFlowTypeActivity.class);
				// position indexes types directly. This holds because the adapter is built on the
				// same list.
				intent.putExtra("TypeId", types.get(position).getId());
				startActivity(intent);
			}
		});

		loading();
	}

	private void loading() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				// Result handed from doTask to success. It stays null when the service returns no
				// types, in which case success only refreshes an empty list.
				private List<WFTemType> loaded;

				@Override
				public void prepareTask(Void... param) {
					super.prepareTask(param);
				}

				@Override
				public void doTask() throws POAException {
					try {
						if (service == null) {
						service = new WorkFlowService();
						}
						WFTemTypeList wfTemTypeList = service.GetTemTypeList(Configure.getSIGN());
						// Only a non-empty type list is kept; success() adds it to types on the UI
						// thread and notifies the adapter.
						if (wfTemTypeList != null && wfTemTypeList.getTypeList() != null&& wfTemTypeList.getTypeList().size()>0) {
							loaded = wfTemTypeList.getTypeList();
						}
					} catch (NullPointerException e) {
					} 

				}

				@Override
				public void success() {
					super.success();
					// types is null after onDestroy, so a load that finishes after the screen
					// closes adds nothing.
					if (loaded != null && types != null) {
						types.addAll(loaded);
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("没有您可以发起的流程类型");
					finish();
				}
			};
			BaseExcutor workFlowExcutor = new BaseExcutor(workTask);
			// From Honeycomb on, plain execute runs AsyncTasks one at a time. The thread pool lets
			// this load run without waiting for other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				workFlowExcutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				workFlowExcutor.execute();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the list, adapter and service references when the screen is destroyed; the null
		// checks in success depend on this.
		if (types != null) {
			types.clear();
			types = null;
		}
		
		if (adapter != null) {
			adapter = null;
		}
		if (service != null) {
			service = null;
		}
		
	}

}
