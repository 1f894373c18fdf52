/*
 * Shows paged search results for the criteria passed in by SearchTaskActivity's extras. The first
 * page loads in onCreate. Pull-to-refresh asks for newer tasks, which are put at the front.
 * Add-more asks for older tasks, which are appended. Each request is anchored on the first or last
 * taskId currently held. searchTaskMoreOrRefreshService wraps the TaskService call in a
 * BaseActivityTask whose success and fail callbacks update searchTaskList and stop the matching
 * refresh indicator. Tapping a row opens TaskDetailActivity for that task.
 */
package com.jh.c6.task.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.task.adapter.ReadTaskListAdapter;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskLists;
import com.jh.c6.task.webservices.TaskService;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchTaskResultActivity extends BaseActivity{

	private ReadTaskListAdapter listAdapter;
	private PublicListView taskListView;
	private List<TaskInfos> searchTaskList;
	/**
	 * Page size sent as count with every request.
	 */
	static final int pageCount = 10;
	private String deptIds;
	private String userIds;
	private String taskName;
	private String taskBTime;
	private String taskETime;
	private TaskService service;
	private BaseExcutor excutor;
	
	@Override
	public void init() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		this.setContentView(R.layout.search_task_result_layout);
		Intent intent = getIntent();
		searchTaskList = new ArrayList<>();
		// searchTask always supplies all five keys; text fields may be empty strings and deptIds
		// may be null.
		deptIds = intent.getExtras().getString("deptIds");
		userIds = intent.getExtras().getString("userIds");
		taskName = intent.getExtras().getString("taskName");
		taskBTime = intent.getExtras().getString("taskBTime");
		taskETime = intent.getExtras().getString("taskETime");
		service = new TaskService();
		taskListView = (PublicListView) findViewById(R.id.task_search_reslut_listview);
		listAdapter = new ReadTaskListAdapter(this, searchTaskList,
				taskListView, false);
		taskListView.setAdapter(listAdapter);
		
		taskListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				searchTaskMoreOrRefreshService(pageCount, false);
			}
		});

		taskListView
				.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
					@Override
					public void onAddMoreRefresh() {
						searchTaskMoreOrRefreshService(pageCount, true);
					}
				});
		taskListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position <= searchTaskList.size()) {
							// Row positions are treated as one-based, so position 1 maps to index
							// 0 of searchTaskList.
							TaskInfos taskInfo = searchTaskList.get(position - 1);
							Intent intent = new Intent();
							intent.setClass(SearchTaskResultActivity.this,
									TaskDetailActivity.class);
							// The detail screen receives both the task id and the whole TaskInfos
							// serialized under "taskInfo".
							intent.putExtra("taskId", taskInfo.getTaskId());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("taskInfo", taskInfo);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
		// The list is still empty here, so this first request goes out with type "init" and no
		// taskId.
		searchTaskMoreOrRefreshService(pageCount, false);
	}
	
    public void back(View view){
   	  this.finish();
    }
    
    private void searchTaskMoreOrRefreshService(final int count,
			final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			TaskLists taskLists;
			@Override
			public void doTask() throws POAException {
				// An empty list sends "init" with a null id. Otherwise add-more sends "more" with
				// the last task's id and refresh sends "new" with the first. For ids [9,8,7],
				// add-more anchors on 7 and refresh on 9.
				String taskId = null;
				String getType = "init";
				if (searchTaskList.size() > 0) {
					if (isMore) {
						TaskInfos msg = searchTaskList.get(searchTaskList
								.size() - 1);
						taskId = msg.getTaskId();
						getType = "more";
					} else {
						TaskInfos msg = searchTaskList.get(0);
						taskId = msg.getTaskId();
						getType = "new";
					}
				}
				taskLists = service.getSearchTaskList(Configure
						.getSIGN(), taskId, count, getType,deptIds,userIds,taskName,taskBTime,taskETime);
			}
			@Override
			public void success() {
				super.success();
				if (isMore) {
					// Older results go at the end; newer results are inserted at index 0 in the
					// order the service returned them.
					searchTaskList.addAll(taskLists.getTaskInfos());
					taskListView.onAddMoreRefreshComplete();
				} else {
					searchTaskList.addAll(0, taskLists.getTaskInfos());
					taskListView.onRefreshComplete();
				}
				// An empty result shows this notice in both modes.
				if (taskLists.getTaskInfos().size() == 0){
					showToast("暂时没有新的记录信息！");
				}
			}

			@Override
			public void fail(String errorMessage) {
				// The indicator for the mode in use is stopped even on failure, before the base
				// failure handling runs.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
			}
		};
		// The field is replaced by each request.
		excutor = new BaseExcutor(Task);
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// is named explicitly. Earlier platforms have only execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}else{
			excutor.execute(new Void[0]);
		}
	}
    
}
