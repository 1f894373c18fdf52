/*
 * Lets the user write a progress report for one task and submit it. onCreate reads the task id,
 * content and arranger name from the intent extras, looks the task up in the local database, and
 * enables the input fields according to the task's role. The progress text box and the seek bar
 * mirror each other, and a focus flag stops the bar from overwriting text the user is typing.
 * reportTask checks that content, progress and hours are filled, then reportTaskService sends them
 * with the last known address; on a success of 1 the returned task is saved locally and the page
 * closes with result code 111.
 */
package com.jh.c6.task.activity;

import android.annotation.TargetApi;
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

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.task.db.TaskDBService;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.webservices.TaskService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 填写回复记录
 * 
 */
public class TaskReportActivity extends BaseActivity {
	
	private EditText editTaskContent,editProgress,editManHour;
	private TextView startYear,startTime;
	
	/**
	 * Start time of the report. It is set to the moment the page opens, shown in the date and time
	 * rows, and changed in place by the two picker listeners.
	 */
	private Date startDate;
	
	/**
	 * startDateStr is assigned only in reportTask and only on a first report; for any later report
	 * it stays null and is sent as null.
	 */
	private String startDateStr,taskId,taskContent,arrangeName;
	
	/**
	 * Read from the intent; when false, the start time row is hidden and no start time is
	 * formatted.
	 */
	private Boolean firstReport;
	
	private TaskService service;
	
	private TaskInfos taskInfo;
	
	/**
	 * Last known address, refreshed before each submit; if no location fix exists it keeps the
	 * value from the previous submit, which is null the first time.
	 */
	private String address;
	
	private SeekBar seekBar;
	
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	
	/**
	 * True while the progress box has focus; onProgressChanged checks it so moving the bar does
	 * not overwrite what the user is typing.
	 */
	private boolean editProgressFocus;

	@Override
	public void init() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure.init runs only when the activity is recreated from saved state.
		if(savedInstanceState!=null)
			Configure.init(this);
		setContentView(R.layout.task_report_layout);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the starting intent must carry extras;
		// firstReport becomes false when its key is absent.
		taskId = intent.getExtras().getString("taskId");
		firstReport = intent.getExtras().getBoolean("firstReport");
		taskContent = intent.getExtras().getString("taskContent");
		arrangeName = intent.getExtras().getString("arrangeName");
		if(taskId!=null){
			TaskDBService taskDBService=new TaskDBService();
			taskInfo=taskDBService.getTaskInfo(TaskReportActivity.this,Configure.getACCOUNTID(),taskId);
			// The database copy takes precedence; the serialized task in the intent is used only
			// when no local row exists for this id.
			if(taskInfo==null&&getIntent().getSerializableExtra("taskInfo")!=null){
				taskInfo=(TaskInfos)getIntent().getSerializableExtra("taskInfo");
			}
		} 
		
		String taskName=intent.getExtras().getString("taskName");
		TextView title = (TextView) findViewById(R.id.tv_taskname);
		// The title comes from the loaded task first, then from the taskName extra, and is
		// otherwise left empty.
		if (taskInfo!=null) {
			title.setText(taskInfo.getTaskName());
		} else if (taskName!=null){
			title.setText(taskName);
		} else {
			title.setText("");
		}
		
		TextView tv_taskContent = (TextView) findViewById(R.id.taskContent);
		TextView tv_arrengerName = (TextView) findViewById(R.id.arrengerName);
		if(taskContent!=null)
			tv_taskContent.setText(taskContent);
		if(arrangeName!=null)
			tv_arrengerName.setText(arrangeName);
		
		startDate = new Date();
		
		editTaskContent = (EditText) findViewById(R.id.edit_task_content);
		editTaskContent.addTextChangedListener(
		 new OwnTextWatcher(200,this,editTaskContent));
		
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
				editProgressFocus = hasFocus;
			}
		});
		editProgress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The text is parsed as a double and truncated, so "45.7" moves the bar to 45;
				// text that is not a number, such as ".", leaves the bar where it was.
				if(s.length()>0) {
					int intValue;
					try {
						intValue = (int)Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if(
							intValue>100) {
						intValue = 100;
						editProgress.setText("100");
						editProgress.setSelection(3);
					}
					seekBar.setProgress(intValue);
				} else {
					seekBar.setProgress(0);
				}
			}
		});
		
		editManHour = (EditText) findViewById(R.id.edit_manHour);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				editProgress.setText(""+seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Clearing focus here sets editProgressFocus to false, so the drags that follow
				// update the box through onProgressChanged.
				editProgress.setText(""+seekBar.getProgress());
				editProgress.clearFocus();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(!editProgressFocus)
				editProgress.setText(""+seekBar.getProgress());
			}
		});

		// Only a first report shows and sends a start time, prefilled with the current date and
		// time.
		if(firstReport){
			startYear.setText(CommonUtil.getStringForDate(startDate, "yyyy年MM月dd日"));
			startTime.setText(CommonUtil.getStringForDate(startDate, "HH:mm"));
		}else{
			findViewById(R.id.tableRow_starttime).setVisibility(View.GONE);
		}
			
		if(taskInfo!=null){
			// Stored progress fills both controls; for the bar it is parsed as a float and
			// truncated.
			if(taskInfo.getTaskProgress()!=null&&taskInfo.getTaskProgress().length()>0) {
				editProgress.setText(taskInfo.getTaskProgress());
				seekBar.setProgress((int) Float.parseFloat(taskInfo.getTaskProgress()));
			} else {
				editProgress.setText("0");
			}
			
			// The role decides what stays editable: MExecutor keeps everything, AExecutor loses
			// only progress, and any other role loses progress, hours and the submit button,
			// leaving only the content box. A missing task is handled the same way as any other
			// role.
			if(taskInfo.getRole().indexOf("MExecutor")!=-1){
				
			}else if(taskInfo.getRole().indexOf("AExecutor")!=-1){
				editProgress.setEnabled(false);
				seekBar.setEnabled(false);
			} else {
				editProgress.setEnabled(false);
				seekBar.setEnabled(false);
				editManHour.setEnabled(false);
				this.findViewById(R.id.btn_sure).setEnabled(false);
			}
		} else {
			editProgress.setEnabled(false);
			seekBar.setEnabled(false);
			editManHour.setEnabled(false);
			this.findViewById(R.id.btn_sure).setEnabled(false);
		}
	}
	
	public void back(View v) {
		finish();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The day is set to 1 first so that changing the year and month cannot roll over. For
			// example, starting from the 31st and picking February would otherwise land in March
			// before the new day is applied.
			startDate.setDate(1);
			startDate.setYear(year-1900);
			startDate.setMonth(monthOfYear);
			startDate.setDate(dayOfMonth);
			startYear.setText(CommonUtil.getStringForDate(startDate, "yyyy年MM月dd日"));
		}
	};
	
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startDate.setHours(hourOfDay);
			startDate.setMinutes(minute);
			startTime.setText(CommonUtil.getStringForDate(startDate, "HH:mm"));
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		System.out.println("onCreateDialog  is "+id);
		// Builds the picker for the requested id from the current startDate, adding 1900 back to
		// Date's year field; any other id gets no dialog.
		return id==DATE_DIALOG?new DatePickerDialog(this, dateSetListener,startDate.getYear()+1900,
				startDate.getMonth(), startDate.getDate()):
					id==TIME_DIALOG?new TimePickerDialog(this, timeSetListener, startDate.getHours(),startDate.getMinutes(),true):
						null;
	}
	
	
	/**
	 * 校验输入并提交汇报
	 * 
	 * @param view
	 */
	public void reportTask(View view) {
		// Checks run in order and stop at the first empty field, showing one toast. The start time
		// is formatted and the report sent only when all three fields are filled.
		if(editTaskContent.getText().length()==0) {
			showToast("汇报内容不能为空");
		} else if(editProgress.getText().length()==0){
			showToast("进度不能为空");
		} else if(editManHour.getText().length()==0) {
			showToast("工时不能为空");
		} else {
			// The service is created on the first valid submit and reused for later ones.
			if(service==null)
				service=new TaskService();
			if(firstReport){
				startDateStr=CommonUtil.getStringForDate(startDate, "yyyy-MM-dd HH:mm");
			}
			reportTaskService();
		}
	}

	/**
	 * 后台提交汇报，成功后保存到本地数据库
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void reportTaskService() {
		BaseActivityTask Task = new BaseActivityTask(this, "提交中...") {
			TaskInfos messageInfo;
			@Override
			public void doTask() throws POAException {
				// If no GPS fix is available, address keeps its previous value.
				if(MyLocationService.lastGpsInfo!=null){
					address = MyLocationService.lastGpsInfo.getSmapleAddress();
				}
				messageInfo=service.TaskReport(Configure.getSIGN(), taskId, editTaskContent.getText().toString(),
						startDateStr, editProgress.getText().toString(), editManHour.getText().toString(),address);
			}
			@Override
			public void success() {
				super.success();
				// Only a server success of 1 saves the returned task locally under "own", sets
				// the result and finishes the page. Otherwise a failure toast keeps it open.
				if(messageInfo!=null&&messageInfo.getSuccess()==1){
					TaskReportActivity.this.showToast("提交成功!");
					TaskDBService taskDBService=new TaskDBService();
					List<TaskInfos> list=new ArrayList<TaskInfos>();
					list.add(messageInfo);
					taskDBService.insertTaskInfos(TaskReportActivity.this, list, Configure.getACCOUNTID(), "own");
					//返回标识,通知上级页面修改成功
					TaskReportActivity.this.setResult(111, new Intent());
					TaskReportActivity.this.finish();
				}else{
					TaskReportActivity.this.showToast("提交失败!");
				}
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}

		};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From Honeycomb on, the thread pool executor is requested explicitly instead of the
		// default serial one; older releases use execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();

	}
}
