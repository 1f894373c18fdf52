/*
 * Search form for tasks: the user enters a task name, picks start and end dates in date dialogs,
 * and chooses departments in SelectDepartmentActivity. searchTask then checks the date range and
 * passes every field as a string extra to SearchTaskResultActivity. A click on a date field goes
 * through dateandtimeHandler to showDialog, and onCreateDialog builds the picker seeded from
 * startDate or endDate. The picker's listener then writes the chosen day back into that same Date
 * and into the text field. Department selection is a round trip: the current list is placed in
 * TmpRefer under "selectDeptInfos", the picker is started with request code 200, and
 * onActivityResult reads the list back to fill both the visible names and the ID string.
 */
package com.jh.c6.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchTaskActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText editDepts;
	private EditText editUsers;
	private EditText editTaskName;
	private EditText editStartTime;

	/**
	 * Comma-joined department IDs from the last department selection, sent as the "deptIds" extra.
	 * It stays null until a selection comes back, so the extra is null until then.
	 */
	private String acceptDepts;
	private EditText editEndTime;
	private String userIds;

	/**
	 * Selection last returned by the department picker; it is handed back on reopen so earlier
	 * choices show as checked.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;
	/**
	 * The SHOW_* values serve both as Handler message codes and as showDialog ids; onCreateDialog
	 * handles the two date ids.
	 */
	private static final int SHOW_STARTTIME = 0;
	private static final int SHOW_ENDTIME = 1;
	private static final int SHOW_DEPTS = 3;
	private static final int SHOW_USERS = 4;

	/**
	 * Hold the dates last chosen in each picker; they are set to the current moment in onCreate
	 * and supply the picker's starting date.
	 */
	private Date startDate;
	private Date endDate;

	/**
	 * Created on the main thread, so each message is handled there on a later pass of the message
	 * loop, after the click handler has returned.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_STARTTIME:
				showDialog(SHOW_STARTTIME);
				break;
			case SHOW_ENDTIME:
				showDialog(SHOW_ENDTIME);
				break;
			case SHOW_DEPTS:
				showDialog(SHOW_DEPTS);
				break;
			case SHOW_USERS:
				showDialog(SHOW_USERS);
				break;

			}
		}
	};

	/**
	 * 选择日期控件的事件处理
	 */

	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Setting the day to 1 before changing year and month keeps the Date from rolling
			// over. If the stored day is 31 and a 30-day month is picked, setMonth would first
			// overflow into the following month, and setDate would then land in the wrong month.
			startDate.setDate(1);
			// java.util.Date counts years from 1900, so a picked year Y is stored as Y - 1900;
			// onCreateDialog adds the 1900 back.
			startDate.setYear(year - 1900);
			startDate.setMonth(monthOfYear);
			startDate.setDate(dayOfMonth);
			// Written as yyyy-MM-dd, the same pattern searchTask parses back.
			editStartTime.setText(CommonUtil.getStringForDate(startDate,
					"yyyy-MM-dd"));
		}
	};

	/**
	 * Same steps as startDateSetListener, applied to endDate and the end field.
	 */
	private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endDate.setDate(1);
			endDate.setYear(year - 1900);
			endDate.setMonth(monthOfYear);
			endDate.setDate(dayOfMonth);
			editEndTime.setText(CommonUtil.getStringForDate(endDate,
					"yyyy-MM-dd"));
		}
	};

	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is being recreated from saved state.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.search_task_layout);
		editDepts = (EditText) this.findViewById(R.id.edit_depts);
		editDepts.setOnClickListener(this);
		editUsers = (EditText) this.findViewById(R.id.edit_users);

		editTaskName = (EditText) this.findViewById(R.id.edit_taskName);
		editStartTime = (EditText) this.findViewById(R.id.edit_startTime);
		editStartTime.setOnClickListener(this);
		editEndTime = (EditText) this.findViewById(R.id.edit_endTime);
		editEndTime.setOnClickListener(this);

		// Both dates start at the current moment, so each picker first opens on today.
		startDate = new Date();

		endDate = new Date();

	}

	public void back(View v) {
		this.finish();
	}

	/**
	 * The dates are compared only when both fields are filled. Either field may be left empty and
	 * the search still starts, sending empty strings for blank fields.
	 */
	public void searchTask(View v) {
		if (editEndTime.getText().length() > 0
				&& editStartTime.getText().length() > 0) {

			Date startDate = CommonUtil.getDateForString(editStartTime
					.getText().toString(), "yyyy-MM-dd");

			Date endDate = CommonUtil.getDateForString(editEndTime.getText()
					.toString(), "yyyy-MM-dd");

			// The parsed locals shadow the fields, so the picker state is left as it was. An end
			// earlier than the start shows a toast saying the start date cannot be after the end
			// date, and stops here. The same day for both passes, because before() is strict.
			if (endDate.before(startDate)) {
				showToast("开始日期不能大于结束日期");
				return;
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, SearchTaskResultActivity.class);
		// deptIds carries IDs, not the names shown in editDepts; userIds is whatever text is in
		// editUsers.
		intent.putExtra("deptIds", acceptDepts);
		intent.putExtra("userIds", editUsers.getText().toString());
		intent.putExtra("taskName", editTaskName.getText().toString());
		intent.putExtra("taskBTime", editStartTime.getText().toString());
		intent.putExtra("taskETime", editEndTime.getText().toString());
		startActivity(intent);
	}

	/**
	 * The current selection is passed through TmpRefer rather than the intent; an empty list is
	 * stored when nothing has been chosen yet. Request code 200 must match the check in
	 * onActivityResult.
	 */
	private void showDeptActivity() {
		Intent intent = new Intent();
		if (acceptDeptList == null) {
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		}
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi");
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
					.getValue("selectDeptInfos");
			// Builds two parallel comma-joined strings from the same list: field values are
			// display names and field names are IDs. For example, departments A and B with IDs 7
			// and 9 give "A,B" for the field and "7,9" for acceptDepts. A null or empty list sets
			// both to "".
			StringBuffer bufferValue = new StringBuffer();
			StringBuffer bufferId = new StringBuffer();
			if (acceptDeptList != null && acceptDeptList.size() > 0) {
				for (int i = 0; i < acceptDeptList.size(); i++) {
					bufferValue.append(acceptDeptList.get(i)
							.getAppFieldValue());
					bufferId.append(acceptDeptList.get(i).getAppFieldName());
					if (i != acceptDeptList.size() - 1) {
						bufferValue.append(",");
						bufferId.append(",");
					}
				}
			}

			editDepts.setText(bufferValue.toString());
			acceptDepts = bufferId.toString();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_STARTTIME:
			dialog = new DatePickerDialog(this, startDateSetListener,
					startDate.getYear() + 1900, startDate.getMonth(), startDate
							.getDate());
			break;
		case SHOW_ENDTIME:
			dialog = new DatePickerDialog(this, endDateSetListener, endDate
					.getYear() + 1900, endDate.getMonth(), endDate.getDate());
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {

		System.out.println("onClick " + view.getId());
		Message msg = new Message();

		// The date fields and the department field respond here; date clicks go through the
		// handler instead of calling showDialog directly.
		switch (view.getId()) {
		// 选择日期
		case R.id.edit_startTime:
			msg.what = SHOW_STARTTIME;
			dateandtimeHandler.sendMessage(msg);

			break;
		case R.id.edit_endTime:
			msg.what = SHOW_ENDTIME;
			dateandtimeHandler.sendMessage(msg);
			break;

		case R.id.edit_depts:

			showDeptActivity();
			break;

		case R.id.edit_users:
			msg.what = SHOW_USERS;
			break;
		}
	}

}
