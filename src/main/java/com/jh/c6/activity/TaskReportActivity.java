/*
 * Lets the user submit a progress report for one task: report text, progress percent, man-hours
 * and, on a first report, a start date and time. onCreate loads the task from the local task
 * store, falling back to a serialized "taskInfo" extra. It also keeps the progress EditText and
 * the SeekBar mirroring each other, and locks fields according to the task role. reportTask checks
 * that the required fields are filled, then reportTaskService sends the report with the last known
 * GPS address in a background task. On success it stores the returned task locally, sets result
 * code 111 and finishes. startDate is shared by the date and time pickers and is formatted into
 * the submitted start time only on a first report.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.entity.TaskInfos;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.TaskDBService;
import com.jh.c6.impl.TaskService;
import com.jh.c6.service.MyLocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.OwnTextWatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务汇报
 */
public class TaskReportActivity extends BaseActivity {

	private EditText editTaskContent;
	private TextView startYear ,startTime;
	private SeekBar seekBar;
	private EditText editProgress;
	/**
	 * True while editProgress has focus; the SeekBar listener reads it so that bar movements do
	 * not overwrite a number the user is typing.
	 */
	private boolean editProgressFocus;
	private EditText editManHour;
	
	/**
	 * Set to the current time in onCreate, then changed in place by both picker listeners rather
	 * than replaced.
	 */
	private Date startDate;
	
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
	
	private String taskId ;
	private Boolean firstReport;//是否首次汇报，非首次时隐藏开始时间
	private TaskInfos taskInfo;
	
	/**
	 * Stays null unless firstReport is true, so later reports send a null start time.
	 */
	private String startDateStr = null;//开始时间字符串
	/**
	 * Null until a GPS fix exists, and it keeps the last value read on later submissions.
	 */
	private String address = null;//GPS地址
	private TaskService service;
	
	public void init() {
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(this);
		}
		setContentView(R.layout.task_report_layout);
		
		Intent _intent = getIntent();
		// getExtras() must not be null, so the launcher has to pass extras; a missing
		// "firstReport" reads as false, and a missing "taskId" skips the lookup and leaves the
		// form disabled.
		taskId = _intent.getExtras().getString("taskId");
		firstReport = _intent.getExtras().getBoolean("firstReport");
		if (taskId != null){//taskId不为空就取本地数据
			TaskDBService service = new TaskDBService();
			taskInfo = service.getTaskInfo(this, Configure.getACCOUNTID(), taskId);
			// The serialized extra is used only when the local lookup returns null, so a stored
			// copy wins over the passed one.
			if (taskInfo == null && getIntent().getSerializableExtra("taskInfo") != null){//本地为空就取传过来的值
				taskInfo = (TaskInfos) getIntent().getSerializableExtra("taskInfo");
			}
		}
		
		String taskName = _intent.getExtras().getString("taskName");
		TextView taskNameTv =  (TextView) findViewById(R.id.tv_taskname);
		if(taskInfo != null){
			taskNameTv.setText(taskInfo.getTaskName());
		}else if(taskName != null){
			taskNameTv.setText(taskName);
		}else{
			taskNameTv.setText("");
		}//任务名显示
		
		startDate = new Date();
		
		editTaskContent = (EditText) findViewById(R.id.edit_task_content);
		editTaskContent.addTextChangedListener(new OwnTextWatcher(200, TaskReportActivity.this, editTaskContent));
		
		startYear = (TextView) findViewById(R.id.tv_startYear);
		startYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
		startTime = (TextView) findViewById(R.id.tv_startTime);
		startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG);
			}
		});
		
		editProgress = (EditText) findViewById(R.id.edit_progress);
		editProgress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Recorded so onProgressChanged can tell typed input from bar movement.
				editProgressFocus = hasFocus;
			}
		});
		editProgress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0){
					// Input like "45.7" becomes 45. A value that is not a number, such as ".",
					// counts as 0.
					int value;
					try {
						value = (int) Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						value = 0;
					}
					// Typing "150" rewrites the field to "100" with the cursor after the third
					// character; that setText re-enters this watcher with "100", which is not
					// above 100, so it does not loop.
					if (value > 100){
						value = 100;
						editProgress.setText("100");
						editProgress.setSelection(3);
					}
					// Setting the bar fires onProgressChanged, which writes back to the field only
					// when the field is unfocused, so typing is not echoed over itself.
					seekBar.setProgress(value);//0-100
				}else{
					seekBar.setProgress(0);
				}
			}
		});
		editManHour= (EditText) findViewById(R.id.edit_manHour);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				editProgress.setText(""+seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Clearing focus on drag start makes editProgressFocus false, so the
				// onProgressChanged calls during the drag update the text.
				editProgress.setText(""+seekBar.getProgress());
				editProgress.clearFocus();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!editProgressFocus){//没有获取焦点才改变EditText
					editProgress.setText(""+seekBar.getProgress());
				}
			}
		});
		if(firstReport){//首次汇报，显示开始时间
			startYear.setText(CommonUtil.getStringForDate(startDate, "yyyy年MM月dd日"));
			startTime.setText(CommonUtil.getStringForDate(startDate, "HH:mm"));
		}else{
			findViewById(R.id.tableRow_starttime).setVisibility(View.GONE);
		}
		if(taskInfo != null){
			if(taskInfo.getTaskProgress()!= null && taskInfo.getTaskProgress().length() > 0){
				editProgress.setText(taskInfo.getTaskProgress());
				// Stored progress is parsed as a float and truncated, e.g. "45.5" puts the bar at
				// 45 while the field shows "45.5".
				seekBar.setProgress((int)Float.parseFloat(taskInfo.getTaskProgress()));
			}else{
				editProgress.setText("0");
			}
			
			// Roles are matched by substring: a role containing "MExecutor" keeps everything
			// editable, one containing only "AExecutor" locks progress, and any other role also
			// locks man-hours and the submit button. getRole() must not be null.
			if (taskInfo.getRole().indexOf("MExecutor") == -1){//不是负责人
				if(taskInfo.getRole().indexOf("AExecutor") != -1){//是参与人，进度不可编辑，工时可编辑
					editProgress.setEnabled(false);
					seekBar.setEnabled(false);
				}else{//其他角色，不可编辑
					editProgress.setEnabled(false);
					seekBar.setEnabled(false);
					editManHour.setEnabled(false);
					findViewById(R.id.btn_sure).setEnabled(false);
				}
			}
		}else{//没有任务信息，不可编辑
			editProgress.setEnabled(false);
			seekBar.setEnabled(false);
			editManHour.setEnabled(false);
			findViewById(R.id.btn_sure).setEnabled(false);
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		System.out.println("onCreateDialog  is "+id);
            // Android caches a managed dialog after its first creation, so later showDialog calls
            // reuse it; Date.getYear() counts from 1900, and its zero-based month matches what
            // DatePickerDialog expects.
            switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(
                        this,
                        dateSetListener,
                        startDate.getYear()+1900, startDate.getMonth(), startDate.getDate());
                break;
                
            case TIME_DIALOG:
                dialog = new TimePickerDialog(
                		this,timeSetListener, startDate.getHours(), startDate.getMinutes(),true);
                break;
            }
		return dialog;
	}
	
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
        	// Setting the day to 1 first stops month overflow: with day 31 kept, setMonth(1) for
        	// February would roll the date into March before setDate runs.
        	startDate.setDate(1);
        	startDate.setYear(year - 1900);
        	startDate.setMonth(monthOfYear);
        	startDate.setDate(dayOfMonth);
        	
        	startYear.setText(CommonUtil.getStringForDate(startDate, "yyyy年MM月dd日"));
        }
    };
    
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only hour and minute change; the seconds from creation time remain but are dropped
			// by the "HH:mm" format.
			startDate.setHours(hourOfDay);
			startDate.setMinutes(minute);
			
			startTime.setText(CommonUtil.getStringForDate(startDate, "HH:mm"));
			
		}
	};
	public void reportTask(View v){
		// Checks run in order: content, then progress, then man-hours, and only the first empty
		// one is reported.
		if (editTaskContent.getText().length() == 0){
			showToast("汇报内容不能为空");
		}else if (editProgress.getText().length() == 0){
			showToast("进度不能为空");
		}else if (editManHour.getText().length() == 0){
			showToast("工时不能为空");
		}else{
			// One TaskService is created on first submit and reused for retries.
			if (service == null) {
				service = new TaskService();
			}
			if (firstReport){
				startDateStr = CommonUtil.getStringForDate(startDate, "yyyy-MM-dd HH:mm");
			}
			reportTaskService();
		}
	}

	private void reportTaskService() {

		BaseActivityTask Task = new BaseActivityTask(TaskReportActivity.this, "提交中...") {

			// Written by doTask and read by success, so the server reply passes between the two
			// callbacks.
			TaskInfos messageInfo; 
			
			@Override
			public void doTask() throws POAException {
				// The GPS address is read at submit time, not when the page opens.
				if(MyLocationService.lastGpsInfo != null){
					address = MyLocationService.lastGpsInfo.getSmapleAddress();
				}
				messageInfo = service.TaskReport(Configure.getSIGN(), 
						taskId, editTaskContent.getText().toString(), 
						startDateStr, editProgress.getText().toString(), 
						editManHour.getText().toString(), address);
			}

			@Override
			public void success() {
				super.success();
				// Result code 111, the local save and finish() happen only when getSuccess() is 1;
				// otherwise a failure toast keeps the page open.
				if (messageInfo != null) {
					if (messageInfo.getSuccess() == 1) {
						showToast("提交成功!");
						// The returned task is saved under the "own" list for the current account,
						// so the local copy shows the new progress.
						TaskDBService service = new TaskDBService();
						List<TaskInfos> list = new ArrayList<TaskInfos>();
						list.add(messageInfo);
						service.insertTaskInfos(TaskReportActivity.this, list, Configure.getACCOUNTID(), "own");
						
						Intent intent = new Intent();
						setResult(111, intent);
						finish();
						return;
					}
				} 
				showToast("提交失败!");
			}

			@Override
			public void fail(String message) {
				super.fail(message);
			}
		};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From API 11, AsyncTask.execute() runs tasks one after another, so the thread pool
		// executor is named explicitly; older versions fall back to execute().
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
}
