/*
 * Collects task search criteria and opens SearchTaskResultActivity with them as intent extras.
 * Tapping the department field opens SelectDepartmentActivity for a multi-selection, and the
 * chosen list is shared through TmpRefer under "selectDeptInfos" both ways. Tapping a date field
 * sends a Handler message that calls showDialog, which builds a DatePickerDialog in
 * onCreateDialog. The picker listeners write the chosen day into startDate or endDate and show it
 * as yyyy-MM-dd. searchTask checks the date order before launching the results screen.
 */
package com.jh.c6.task.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.workflow.activity.SelectDepartmentActivity;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchTaskActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText editDepts;
	private EditText editUsers;
	private EditText editTaskName;
	private EditText editStartTime;
	private EditText editEndTime;
	/**
	 * Departments last returned by the selection screen, handed back to it through TmpRefer so it
	 * opens with the previous choices.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;
	/**
	 * Comma-separated getAppFieldName values of the chosen departments, sent as "deptIds"; stays
	 * null until a selection returns.
	 */
	private String acceptDepts;
	private String userIds;
	/**
	 * startDate and endDate hold the pickers' initial dates and are changed in place by the
	 * date-set listeners.
	 */
	private Date startDate;
	private Date endDate;
	
	/**
	 * These values serve both as Handler message codes and as showDialog ids.
	 */
	private static final int SHOW_STARTTIME = 0;
	private static final int SHOW_ENDTIME = 1;
	private static final int SHOW_DEPTS = 3;
	private static final int SHOW_USERS = 4;
	
	@Override
	public void init() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is rebuilt from saved state, not on a first
		// launch.
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		this.setContentView(R.layout.search_task_layout);
		editDepts = (EditText) findViewById(R.id.edit_depts);
		editDepts.setOnClickListener(this);
		editUsers = (EditText) findViewById(R.id.edit_users);
		editTaskName = (EditText) findViewById(R.id.edit_taskName);
		editStartTime = (EditText) findViewById(R.id.edit_startTime);
		editStartTime.setOnClickListener(this);
		editEndTime = (EditText) findViewById(R.id.edit_endTime);
		editEndTime.setOnClickListener(this);
		
		// Both dates start at the current moment, so each picker first opens on today.
		startDate = new Date();
		endDate = new Date();
	}
	
    public void back(View view){
   	  this.finish();
    }
    
    public void searchTask(View view){
    	// Order is checked only when both fields have text; if either is empty the search goes
    	// ahead without a date comparison.
    	if(editEndTime.getText().length() > 0 && editStartTime.getText().length() > 0){
			Date beginTime = CommonUtil.getDateForString(editStartTime
					.getText().toString(), "yyyy-MM-dd");
			Date endTime = CommonUtil.getDateForString(editEndTime
					.getText().toString(), "yyyy-MM-dd");	
			// before is strict, so equal start and end days pass and only an end earlier than the
			// start is rejected.
			if (endTime.before(beginTime)) {
				showToast("开始日期不能大于结束日期");
				return;
			}
    	}
    	Intent intent = new Intent();
    	intent.setClass(this, SearchTaskResultActivity.class);
    	// The ids come from acceptDepts; editDepts only shows the display values.
    	intent.putExtra("deptIds", acceptDepts);
    	intent.putExtra("userIds", editUsers.getText().toString());
    	intent.putExtra("taskName", editTaskName.getText().toString());
    	intent.putExtra("taskBTime", editStartTime.getText().toString());
    	intent.putExtra("taskETime", editEndTime.getText().toString());
    	startActivity(intent);
    }
    
    /**
     * 弹出针对部门选择页面选择发送部门
     */
    private void showDeptActivity() {
        Intent intent = new Intent();
        // Gives the selection screen an empty list, not null, on its first opening.
        if (acceptDeptList == null) {
            acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
        }
        TmpRefer.putValue("selectDeptInfos", acceptDeptList);
        intent.setClass(this, SelectDepartmentActivity.class);
        intent.putExtra("selectType", "multi");
        // Request code 200 is the value onActivityResult checks for.
        this.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 200 && resultCode == Activity.RESULT_OK) { // 部门选择返回，存儲所选项
            // Reads the list back under the same TmpRefer key; it may be null, which clears the
            // field and acceptDepts to empty strings.
            acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
            StringBuffer bufferValue = new StringBuffer();   
            StringBuffer bufferId = new StringBuffer();   
            // Two entries with values "A","B" and names "1","2" give the text "A,B" and
            // acceptDepts "1,2"; no comma follows the last entry.
            if(acceptDeptList != null && acceptDeptList.size() >0){
            	 for (int i = 0; i < acceptDeptList.size(); i++) {
					bufferValue.append(acceptDeptList.get(i).getAppFieldValue());
					bufferId.append(acceptDeptList.get(i).getAppFieldName());
					if(i != acceptDeptList.size() - 1){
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
		if(id == SHOW_DEPTS){
			
		}else if(id == SHOW_USERS){
			
		}else if (id == SHOW_STARTTIME) {
			// getYear counts from 1900, so 1900 is added back, and getMonth is zero-based as the
			// dialog expects. The activity keeps a dialog after its first creation, so this runs
			// once per id.
			return new DatePickerDialog(this, startDateSetListener,
					startDate.getYear() + 1900, startDate.getMonth(),
					startDate.getDate());
		} else if (id == SHOW_ENDTIME) {
			return new DatePickerDialog(this, endDateSetListener,
					endDate.getYear() + 1900, endDate.getMonth(),
					endDate.getDate());
		}
		return null;
	}

	/**
	 * Turns a message code into the matching showDialog call, run when the message is handled on
	 * this Handler's queue.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DEPTS) {
				showDialog(SHOW_DEPTS);
			} else if (msg.what == SHOW_USERS) {
				showDialog(SHOW_USERS);
			} else if (msg.what == SHOW_STARTTIME) {
				showDialog(SHOW_STARTTIME);
			} else if (msg.what == SHOW_ENDTIME) {
				showDialog(SHOW_ENDTIME);
			}
		}
	};
	
	// 日期设置属性
	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The day is set to 1 before the month changes so a long current day cannot roll over.
			// For example, day 31 followed by setMonth(1) would spill into March.
			startDate.setDate(1);
			startDate.setYear(year - 1900);
			startDate.setMonth(monthOfYear);
			startDate.setDate(dayOfMonth);
			// Uses the same yyyy-MM-dd pattern that searchTask parses.
			editStartTime.setText(CommonUtil.getStringForDate(startDate,
					"yyyy-MM-dd"));

		}
	};
	
	private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Day set to 1 first for the same month-rollover reason as the start listener.
			endDate.setDate(1);
			endDate.setYear(year - 1900);
			endDate.setMonth(monthOfYear);
			endDate.setDate(dayOfMonth);
			editEndTime.setText(CommonUtil.getStringForDate(endDate,
					"yyyy-MM-dd"));

		}
	};
	
	@Override
	public void onClick(View v) {
		System.out.println("onClick "+v.getId());
		// Only the two date fields send this message; the department field opens its screen
		// directly.
		Message msg = new Message();
		if (v.getId() == R.id.edit_depts) {
			showDeptActivity();
		} else if (v.getId() == R.id.edit_users) {
			msg.what = SHOW_USERS;
		} else if (v.getId() == R.id.edit_startTime) {
			msg.what = SHOW_STARTTIME;
			dateandtimeHandler.sendMessage(msg);
		} else if (v.getId() == R.id.edit_endTime) {
			msg.what = SHOW_ENDTIME;
			dateandtimeHandler.sendMessage(msg);
		}
	}
}
