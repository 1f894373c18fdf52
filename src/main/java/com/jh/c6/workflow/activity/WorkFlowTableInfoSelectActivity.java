/*
 * Lets the user pick rows from the result of an SQL query and returns the checked rows to the
 * calling activity. onCreate binds the views, and init reads the "strSql" and "selectType" extras,
 * wires the buttons and starts loading. The background task fills the shared tableInfos field, and
 * its success callback shows those rows in an expandable list. The submit button later walks that
 * same tableInfos and returns every checked row as an array string under "result" with RESULT_OK.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.adapter.WFTableSelectAdapter;
import com.jh.c6.workflow.entity.WFTableInfos;
import com.jh.c6.workflow.webservices.WorkFlowService;

public class WorkFlowTableInfoSelectActivity extends BaseActivity {

	private WorkFlowService service;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private ExpandableListView listView;
	private WFTableSelectAdapter adapter;
	private WFTableInfos tableInfos;
	private String strSql = "";
	private String selectType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wftableinfoselectlayout);

		// With no account ID, the user is sent back to MainActivity with the activities above it
		// cleared, and the method returns before any view is bound, so init never runs.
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
		listView = (ExpandableListView) this.findViewById(R.id.wftablelist);

		init();
	}

	@Override
	public void init() {
		Bundle bundle = this.getIntent().getExtras();
		strSql = bundle.getString("strSql");
		selectType = bundle.getString("selectType");

		titleTextView.setText("信息选择");
		saveButton.setText("提交");

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WorkFlowTableInfoSelectActivity.this.finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds a JSON-like array text: for example, two checked rows with columns A=1
				// and B=2 give [{"A":"1","B":"2"},{"A":"1","B":"2"}]; with nothing checked or no
				// data the result is just "[]".
				StringBuffer buffer = new StringBuffer();
				// 去选中的字段
				buffer.append("[");
				if (tableInfos != null && tableInfos.getRowInfos() != null && tableInfos.getRowInfos().size() > 0)
				{
					// isnew stays true until the first checked row is written, so a comma goes
					// before every row except the first.
					boolean isnew = true;
					for (int i = 0; i < tableInfos.getRowInfos().size(); i++) {
						if (tableInfos.getRowInfos().get(i).isChecked())
						{
							if(!isnew)
							{
								buffer.append(",");
							}
							else
							{
								isnew = false;
							}
							buffer.append("{");
							for (int j = 0; j < tableInfos.getRowInfos().get(i).getColumInfos().size(); j++) {
								// The same separator rule applies to columns inside a row: a comma
								// before every column but the first.
								if(j != 0)
								{
									buffer.append(",");
								}
								buffer.append("\"" + tableInfos.getRowInfos().get(i).getColumInfos().get(j).getColumTitle() + "\":\"" + tableInfos.getRowInfos().get(i).getColumInfos().get(j).getColumValue()
										+ "\"");
							}
							buffer.append("}");
						}
					}
				}
				buffer.append("]");
				Intent intent = new Intent();
				intent.putExtra("result", buffer.toString());
				WorkFlowTableInfoSelectActivity.this.setResult(RESULT_OK, intent);
				WorkFlowTableInfoSelectActivity.this.finish();
			}
		});

		// A null or empty query is never sent; the user sees a toast and the activity closes at
		// once.
		if (strSql != null && !strSql.equals(""))
		{
			loading();
		}
		else
		{
			showToast("当前没有任何信息");
			WorkFlowTableInfoSelectActivity.this.finish();
		}
	}

	private void loading() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(WorkFlowTableInfoSelectActivity.this, this.getString(R.string.wf_loading)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The service is created lazily on the first load and reused afterwards.
					if (service == null) {
						service = new WorkFlowService();
					}
					// The result is stored in the field so that success and the submit handler can
					// both read it.
					tableInfos = service.getTableInfosBySql(Configure.getSIGN(), strSql);
				}

				@Override
				public void success() {
					super.success();
					// If the query returns no rows, no adapter is ever set, so the list stays
					// empty.
					if (tableInfos != null && tableInfos.getRowInfos() != null && tableInfos.getRowInfos().size() > 0) {
						adapter = new WFTableSelectAdapter(WorkFlowTableInfoSelectActivity.this, tableInfos.getRowInfos(), selectType);
						listView.setAdapter(adapter);
						// Every group is expanded and the group indicator is removed, so all rows
						// show without taps.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
						listView.setGroupIndicator(null);
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API 11 on, the task runs on the shared thread pool rather than the default
			// serial queue, so it does not wait behind other queued tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}

	}

}
