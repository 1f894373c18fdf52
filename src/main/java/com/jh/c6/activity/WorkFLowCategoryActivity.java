/*
 * Lists workflow template categories for the signed-in account and opens WorkFlowTypeActivity with
 * the tapped category's id. Without an account ID it forwards to MainActivity instead. Otherwise
 * the list and adapter share one types list, which a background task fills from WorkFlowService
 * using the stored sign. A failed load shows a message and closes the screen.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jh.c6.adapter.WorkFlowCategoryAdapter;
import com.jh.c6.entity.WFTemType;
import com.jh.c6.entity.WFTemTypeList;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

public class WorkFLowCategoryActivity extends BaseActivity {
	private Button backButton;
	private ListView listView;
	private List<WFTemType> types;
	private WorkFlowCategoryAdapter adapter;
	private WorkFlowService service;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without an account ID the screen redirects and returns before setContentView, so no
		// views or listeners are set up; super.onCreate is still called because Activity requires
		// it.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowcategorylayout);
		backButton = (Button) findViewById(R.id.wf_category_back);
		listView = (ListView) findViewById(R.id.wf_category_list);
		types = new ArrayList<WFTemType>();
		// The adapter holds this same list instance, so success() appends to it and only has to
		// call notifyDataSetChanged.
		adapter = new WorkFlowCategoryAdapter(this, types);
		listView.setAdapter(adapter);
		init();
	}

	@Override
	public void init() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkFLowCategoryActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WorkFLowCategoryActivity.this,
						WorkFlowTypeActivity.class);
				// Position indexes types directly, since the adapter shows that list in order.
				intent.putExtra("TypeId",types.get(position).getId());
				startActivity(intent);
			}
		});
		loading();
	}

	private void loading() {
		BaseTask workTask = new BaseActivityTask(this,
				getString(R.string.wf_loading)) {
			// Stays null when the response or its list is null or empty, so success then adds
			// nothing.
			private List<WFTemType> loaded;

			@Override
			public void prepareTask(Void... unused) {
				super.prepareTask(unused);
			}

			@Override
			public void doTask() throws POAException {
				// A NullPointerException during the request is caught here, leaving loaded null
				// and the list empty instead of reaching fail.
				try{
					if(service == null){
						service = new WorkFlowService();
					}
					WFTemTypeList wfTemTypeList = service.GetTemTypeList(Configure.getSIGN());
					if(wfTemTypeList != null && wfTemTypeList.getTypeList() != null && wfTemTypeList.getTypeList().size()>0){
						loaded = wfTemTypeList.getTypeList();
					}
				}catch(NullPointerException e){
					
				}
			}

			@Override
			public void success() {
				super.success();
				// The null checks cover a task that finishes after onDestroy has cleared these
				// fields.
				if(loaded != null && types != null){
					types.addAll(loaded);
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void fail(String erros) {
				super.fail(erros);
				showToast("没有您可以发起的流程类型");
				// Closes the screen, because an empty category list leaves nothing to pick.
				finish();
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears and drops the shared list, adapter and service once the screen is gone.
		if(types != null){
			types.clear();
			types = null;
		}
		
		if(adapter != null){
			adapter = null;
		}
		
		if(service != null){
			service = null;
		}
	}
}
