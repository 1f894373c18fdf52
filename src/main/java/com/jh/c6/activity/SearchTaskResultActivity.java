/*
 * Shows the results of a task search: the filter strings arrive as intent extras, and the list is
 * loaded page by page through TaskService in a background task. One loader serves the first load
 * from onCreate, pull-to-refresh and load-more. It uses the first or last loaded task's ID as the
 * paging anchor and inserts results at the front or back of searchTaskList, which the adapter
 * displays. Tapping a row opens either the report screen or the detail screen, depending on the
 * task's role.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jh.c6.adapter.ReadTaskListAdapter;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskLists;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.TaskService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskResultActivity extends BaseActivity {

	/**
	 * Backing list shared with listAdapter. The loader changes it in place: refresh results go in
	 * at index 0 and further pages are appended.
	 */
	private List<TaskInfos> searchTaskList;
	private PublicListView taskListView;
	private ReadTaskListAdapter listAdapter;
	private com.jh.c6.util.BaseExcutor excutor;
	private TaskService service;

	/**
	 * Page size requested on every load.
	 */
	static final int pageCount = 10;
	private String deptIds;
	private String userIds;
	private String taskName;
	private String taskBTime;
	private String taskETime;

	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}

		setContentView(R.layout.search_task_result_layout);
		Intent intent = this.getIntent();
		searchTaskList = new ArrayList<TaskInfos>();
		// Each filter may be null or empty, as sent by SearchTaskActivity; they are passed
		// unchanged on every request.
		deptIds = intent.getExtras().getString("deptIds");
		userIds = intent.getExtras().getString("userIds");
		taskName = intent.getExtras().getString("taskName");
		taskBTime = intent.getExtras().getString("taskBTime");
		taskETime = intent.getExtras().getString("taskETime");
		service = new TaskService();

		taskListView = (PublicListView) this
				.findViewById(R.id.task_search_reslut_listview);

		listAdapter = new ReadTaskListAdapter(this, searchTaskList,
				taskListView, false);
		taskListView.setAdapter(listAdapter);

		taskListView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				searchTaskMoreOrRefreshService(pageCount, false);

			}
		});

		taskListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				searchTaskMoreOrRefreshService(pageCount, true);
			}
		});

		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header, so items start at 1
				if (position >= 1 && position <= searchTaskList.size()) {
					TaskInfos taskInfo = searchTaskList.get(position - 1);
					Intent intent = new Intent();
					// Rows whose role contains AExecutor or MExecutor go to the report screen,
					// unless getIsFinish is "1". In that case a toast says the task is already
					// finished and nothing opens. All other rows go to the detail screen.
					if (taskInfo.getRole() != null
							&& (taskInfo.getRole()
									.indexOf("AExecutor") != -1 || taskInfo
									.getRole().indexOf("MExecutor") != -1)) {
						if (taskInfo.getIsFinish().equalsIgnoreCase("1")) {
							showToast("任务已经完成，不能在汇报了。");
							return;
						}
						intent.setClass(SearchTaskResultActivity.this,
								TaskReportActivity.class);
						intent.putExtra("taskId", taskInfo.getTaskId());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("taskInfo", taskInfo);
						intent.putExtras(mBundle);
						// firstReport is true only when the task has no reports yet.
						if (taskInfo.getTaskReports() != null
								&& taskInfo.getTaskReports().size() > 0)
							intent.putExtra("firstReport", false);
						else
							intent.putExtra("firstReport", true);
					} else {
						intent.setClass(SearchTaskResultActivity.this,
								TaskDetailActivity.class);
						intent.putExtra("taskId", taskInfo.getTaskId());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("taskInfo", taskInfo);
						intent.putExtras(mBundle);
					}
					startActivity(intent);
				}
			}
		});
		// First load: the list is still empty, so the loader sends getType "init" with a null task
		// ID.
		searchTaskMoreOrRefreshService(pageCount, false);
	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * Picks the paging mode from the list state. An empty list gives "init" with a null ID.
	 * Otherwise isMore sends "more" anchored on the last task's ID, and a refresh sends "new"
	 * anchored on the first. For example, with tasks 5, 4, 3 loaded, load-more sends anchor 3 with
	 * "more" and refresh sends anchor 5 with "new", each asking for count rows.
	 */
	private void searchTaskMoreOrRefreshService(final int count,
			final boolean isMore) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			TaskLists taskLists;

			@Override
			public void doTask() throws POAException {
				String taskId = null;
				String getType = "init";
				if (searchTaskList.size() > 0) {
					if (isMore) {
						taskId = searchTaskList.get(searchTaskList.size() - 1)
								.getTaskId();
						getType = "more";
					} else {
						taskId = searchTaskList.get(0).getTaskId();
						getType = "new";
					}
				}
				taskLists = service.getSearchTaskList(Configure.getSIGN(),
						taskId, count, getType, deptIds, userIds, taskName,
						taskBTime, taskETime);
			}

			@Override
			public void success() {
				super.success();
				if (isMore) {
					// Extra pages go at the end and refresh results at the front, and the matching
					// pull indicator is closed in each case.
					searchTaskList.addAll(taskLists.getTaskInfos());
					taskListView.onAddMoreRefreshComplete();
				} else {
					searchTaskList.addAll(0, taskLists.getTaskInfos());
					taskListView.onRefreshComplete();
				}
				// An empty page shows a "no new records" toast and leaves the list as it was.
				if (taskLists.getTaskInfos().size() == 0) {
					showToast("暂时没有新的记录信息！");
				}
			}

			@Override
			public void fail(String errorMessage) {
				// Closes whichever indicator was started before the base failure handling runs, so
				// the list does not stay in its loading state.
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
			}

		};

		excutor = new com.jh.c6.util.BaseExcutor(Task);
		// On API 11 and later the thread pool executor is chosen, because plain execute() runs
		// tasks one at a time there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

}
