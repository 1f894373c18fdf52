package com.jh.c6.task.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.task.adapter.MyTaskListAdapter;
import com.jh.c6.task.adapter.ReadTaskListAdapter;
import com.jh.c6.task.db.TaskDBService;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskLists;
import com.jh.c6.task.webservices.TaskService;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表: 未读任务(unRead)、我的任务(own)、已阅任务(read)三页, 可布置任务和搜索任务
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskListActivity extends BaseActivity implements View.OnClickListener {

	private static final String mytaskfirst = "mytaskfirst";
	static final int pageCount = 10;

	private PublicListView taskListView;
	private TextView[] tabs;
	private static final String[] taskTypes = { "unRead", "own", "read" };
	private String taskType;
	private List<TaskInfos> taskList = new ArrayList<TaskInfos>();
	private BaseAdapter listAdapter;
	private TaskService service = new TaskService();
	private TaskDBService dbService = new TaskDBService();

	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.task_list_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.task_type);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.btn_search_task).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_unreadTask),
				(TextView) findViewById(R.id.tv_myTask), (TextView) findViewById(R.id.tv_readTask) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		taskListView = (PublicListView) findViewById(R.id.task_listview);
		taskListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadTaskList(false);
			}
		});
		taskListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			@Override
			public void onAddMoreRefresh() {
				loadTaskList(true);
			}
		});
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项为下拉刷新头部
				if (position > 0 && position <= taskList.size()) {
					openTask(taskList.get(position - 1));
				}
			}
		});
		// 布置任务后回到"我的任务", 其他入口先看未读任务
		showTab(getIntent().getBooleanExtra(mytaskfirst, false) ? 1 : 0);
	}

	/**
	 * 切换到第index页, 从服务器取第一页
	 */
	private void showTab(int index) {
		taskType = taskTypes[index];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		taskList.clear();
		// 我的任务显示批示和汇报记录, 未读和已阅显示布置人
		if (taskType.equals("own")) {
			listAdapter = new MyTaskListAdapter(this, taskList, taskListView);
		} else {
			listAdapter = new ReadTaskListAdapter(this, taskList, taskListView);
		}
		taskListView.setAdapter(listAdapter);
		loadTaskList(false);
	}

	/**
	 * 执行人在"我的任务"中点击进入汇报, 其他情况进入任务详细
	 */
	private void openTask(TaskInfos taskInfo) {
		Intent intent = new Intent();
		intent.putExtra("taskId", taskInfo.getTaskId());
		intent.putExtra("taskInfo", taskInfo);
		if (taskType.equals("own") && (taskInfo.getRole().contains("MExecutor")
				|| taskInfo.getRole().contains("AExecutor"))) {
			if (taskInfo.getIsFinish().equalsIgnoreCase("1")) {
				showToast("任务已经完成，不能在汇报了。");
				return;
			}
			intent.setClass(this, TaskReportActivity.class);
			intent.putExtra("firstReport", taskInfo.getTaskReports().size() == 0);
			intent.putExtra("taskName", taskInfo.getTaskName());
			intent.putExtra("taskContent", taskInfo.getTaskContent());
			intent.putExtra("arrangeName", taskInfo.getArrangeName());
		} else {
			intent.setClass(this, TaskDetailActivity.class);
			intent.putExtra("taskType", taskType);
		}
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110: 未读任务已阅, 111: 已汇报, 112: 详细中确认或批示过; 都重新取当前页
		if (resultCode == 110 || resultCode == 111 || resultCode == 112) {
			taskList.clear();
			listAdapter.notifyDataSetChanged();
			loadTaskList(false);
		}
	}

	/**
	 * 取一页count条: 列表为空时init, 更多用最后一条的taskId(more), 刷新用第一条的taskId(new)
	 */
	private void loadTaskList(final boolean isMore) {
		BaseActivityTask task = new BaseActivityTask(this, isMore ? null : "加载中...") {
			TaskLists taskLists;
			String getType = taskList.size() > 0 ? (isMore ? "more" : "new") : "init";
			final String type = taskType;
			final String taskId = taskList.size() > 0
					? taskList.get(isMore ? taskList.size() - 1 : 0).getTaskId() : null;

			@Override
			public void doTask() throws POAException {
				taskLists = service.getTaskList(Configure.getSIGN(), type, taskId, pageCount, getType);
			}

			@Override
			public void success() {
				super.success();
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				// 切换了页签时丢弃旧页的结果
				if (!type.equals(taskType)) {
					return;
				}
				if (getType.equals("init")) {
					taskList.clear();
				}
				if (isMore) {
					taskList.addAll(taskLists.getTaskInfos());
				} else {
					taskList.addAll(0, taskLists.getTaskInfos());
				}
				dbService.insertTaskInfos(TaskListActivity.this, taskLists.getTaskInfos(),
						Configure.getACCOUNTID(), type);
				listAdapter.notifyDataSetChanged();
				if (taskLists.getTaskInfos().size() == 0) {
					showToast("暂时没有新的记录信息！");
				}
			}

			@Override
			public void fail(String errorMessage) {
				if (isMore) {
					taskListView.onAddMoreRefreshComplete();
				} else {
					taskListView.onRefreshComplete();
				}
				super.fail(errorMessage);
			}
		};
		new BaseExcutor(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			startActivity(new Intent(this, TaskArrangeActivity.class));
		} else if (v.getId() == R.id.btn_search_task) {
			startActivity(new Intent(this, SearchTaskActivity.class));
		} else {
			for (int i = 0; i < tabs.length; i++) {
				if (v == tabs[i]) {
					showTab(i);
				}
			}
		}
	}
}
