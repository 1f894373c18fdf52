/*
 * Shows the workflow templates of the type named by the "TypeId" extra and opens
 * WorkFlowStartActivity for the one that is tapped. onCreate binds an adapter to an empty types
 * list, then init sets up the listeners and starts the background load. The task keeps its result
 * in a local field until success, which appends it to types and refreshes the adapter. A failed
 * load shows a toast and closes the screen. onDestroy clears the list and drops the held
 * references.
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
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WorkFlowTypeAdapter;
import com.jh.c6.workflow.entity.WFTemplate;
import com.jh.c6.workflow.entity.WFTemplateList;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowTypeActivity extends BaseActivity {

	private WorkFlowService service;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private ListView listView;
	private WorkFlowTypeAdapter adapter;
	private List<WFTemplate> types;
	private String typeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowtypelayout);
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			return;
		}
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);
		listView = (ListView) this.findViewById(R.id.wf_type_list);
		// The adapter is built over this same list object, so success only has to add items and
		// call notifyDataSetChanged instead of creating a new adapter.
		this.types = new ArrayList<WFTemplate>();
		this.adapter = new WorkFlowTypeAdapter(this, this.types);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		Bundle bundle = getIntent().getExtras();
		typeId = bundle.getString("TypeId");
		// This screen only picks and starts a template, so the save button is hidden.
		saveButton.setVisibility(View.GONE);
		titleTextView.setText(R.string.wf_type_title);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WorkFlowTypeActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WorkFlowTypeActivity.this, WorkFlowStartActivity.class);
				// The template ID is read from types at the clicked position and passed to
				// WorkFlowStartActivity as "appTid".
				intent.putExtra("appTid", types.get(position).getTemID());
				startActivity(intent);
			}
		});
		loading();
	}

	private void loading() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(WorkFlowTypeActivity.this, this.getString(R.string.wf_loading)) {
				// doTask keeps the fetched templates here, so types is changed only in success,
				// after doTask has finished.
				private List<WFTemplate> loaded;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					try {
						if (service == null) {
							service = new WorkFlowService();
						}
						WFTemplateList wfTemTypeList = service.GetTemplateList(Configure.getSIGN(), typeId);
						// When the list is null or empty, loaded stays null and success adds
						// nothing, which leaves the list empty.
						if (wfTemTypeList != null && wfTemTypeList.getTemList() != null && wfTemTypeList.getTemList().size() > 0) {
							loaded = wfTemTypeList.getTemList();
						}
					} catch (NullPointerException e) {
					}
				}

				@Override
				public void success() {
					super.success();
					if (loaded != null) {
						types.addAll(loaded);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					// When loading fails, the user is told there are no templates to start, and
					// the activity closes.
					super.fail(errorMessage);
					showToast("没有您可以发起的流程模版");
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the list and nulls the adapter and service so the activity no longer holds them
		// after it is destroyed.
		if (this.types != null) {
			this.types.clear();
			this.types = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (service != null) {
			service = null;
		}
	}
}
