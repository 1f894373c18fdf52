/*
 * Shows a form for assigning a task, loads the parent task list from TaskService into a spinner,
 * and submits the filled form through the same service. onCreate binds the views, prefills the
 * responsible person and assigner with the current account and a start and end time one day apart,
 * then starts loading the parent list in the background. People are chosen by launching
 * SelectCallReceiverActivity: setSelectType records which field group and mode the pick is for,
 * and onActivityResult reads the picked contacts from TmpRefer, writing names into the fields and
 * ids into the matching id fields. Submitting checks the required fields and converts both times
 * with checkDate before anything is sent.
 */
package com.jh.c6.task.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DateTimePickDialogUtil;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.task.entity.TaskArrengeInfo;
import com.jh.c6.task.entity.TaskSelectInfo;
import com.jh.c6.task.entity.TaskSelectInfos;
import com.jh.c6.task.webservices.TaskService;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskArrangeActivity extends BaseActivity implements View.OnClickListener {
	private EditText taskName;// 任务名称
	private Spinner taskType;// 任务类型
	private Spinner taskFather;//任务父级
	private EditText taskRootScale;//上级数量
	private EditText person_liable;// 任务的负责人
	private EditText matching_people;// 任务的配合人
	private EditText start_time;// 任务开始时间
	private EditText end_time;// 任务结束时间
	private EditText task_content;// 任务内容
	private EditText completion_criteria;// 任务的完成标准
	private EditText arrenger;// 任务的布置人
	private EditText watcher;// 任务的关注人
	private EditText reminder_time_limit;// 任务的提醒的时间
	private CheckBox task_mes_noticcall;// 任务短信提醒
	private CheckBox task_mes_noticsms;// 任务行事历提醒

	private Button saveBt;// 提交按钮
	private Button backBt;// 返回按钮
	private TextView titleTV; // 标题文字

	private TaskService service;
	private String sigleDistri;//单选负责人id
	private String mutiDistri;//多选配合人id  
	private String mutiNotic;//关注人 
    private String sigleNotic;//布置人
    
    private String startDate;//开始时间
    private String endDate;//结束时间
    
	/**
	 * Extra key sent with the value true to TaskListActivity whenever this screen returns there.
	 */
	private static final String mytaskfirst = "mytaskfirst";
	/**
	 * Created on the first pick and handed to the picker under the "receiver" key on every launch,
	 * so all four pick buttons share this one list object.
	 */
	private LinkedList<WorkFlowFieldInfo> distriContactInfos;
	/**
	 * Last joined id string from a pick; being static, it is shared by every instance of this
	 * activity and keeps its value after the screen closes.
	 */
	public static String accountIds = "";
	/**
	 * Parent task info keyed by task name, filled by loading(); when a name occurs twice the first
	 * entry is kept.
	 */
	private Map<String, TaskSelectInfo> map = new HashMap<String, TaskSelectInfo>();
	/**
	 * Set by setSelectType to "distri" (responsible or cooperating people) or "notic" (assigner or
	 * watchers); onActivityResult uses it to choose which pair of fields the picked contacts go
	 * to.
	 */
	private String clcikBtntype = "";
	/**
	 * Either "sigle" for the single-person fields or empty for the multi-person ones; the picker
	 * result is routed by it.
	 */
	private String selectType = "sigle"; //默认值单选
	/**
	 * Upper bound for the scale field, taken from the selected parent's root scale; while it is 0
	 * the text watcher turns any positive entry into "0".
	 */
	private int intValue=0;  //最大值
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Configure is set up again only when the activity is recreated from saved state,
			// before getView reads the account name from it.
			Configure.init(this);
		}
		setContentView(R.layout.taskarrange_activity);
		// getView must run first: it assigns the view fields that setOnClickListener registers on
		// and fills the initial times used by the date pickers.
		getView();
		setOnClickListener();
		loading();
	}
	
	@Override
	public void init() {
	}

	/*
	 * 设置按钮点击事件
	 */
	private void setOnClickListener() {
		// One listener, onClick, serves all these views and tells them apart by id; several of
		// them have no branch there.
		taskName.setOnClickListener(this);
		taskRootScale.setOnClickListener(this);
		person_liable.setOnClickListener(this); 
		matching_people.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		task_content.setOnClickListener(this);
		completion_criteria.setOnClickListener(this);
		arrenger.setOnClickListener(this);
		watcher.setOnClickListener(this);
		reminder_time_limit.setOnClickListener(this);
		task_mes_noticcall.setOnClickListener(this);
		task_mes_noticsms.setOnClickListener(this);
		saveBt.setOnClickListener(this);
		backBt.setOnClickListener(this);

		//父级输入框输入增加监听事件
		taskRootScale.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clamps the entry to intValue: with a parent scale of 5, typing 12 replaces the
				// text with "5". That setText re-enters this method, but 5 is not above 5, so it
				// stops there.
				Editable editable = taskRootScale.getText();
				if(!TextUtils.isEmpty(editable.toString())){
					Integer parseInt = Integer.valueOf(editable.toString());
					//边界控制，只能输入0到最大值范围的数。
					if(parseInt > intValue && parseInt != 0){
						taskRootScale.setText(String.valueOf(intValue));
					}
				}
				//设置光标在末尾
				Selection.setSelection(editable,editable.length());
			}
		});
	}
	
	/*
	 * 初始化控件
	 */
	private void getView() {
		// initDate runs first so the initial time strings exist before the setText calls below.
		initDate();
		saveBt = (Button) findViewById(R.id.save);
		saveBt.setText("提交");
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("任务布置");
		backBt = (Button) findViewById(R.id.back);
		taskName = (EditText) findViewById(R.id.taskName);// 任务名称
		taskType = (Spinner) findViewById(R.id.taskType);// 任务类型
		taskFather = (Spinner) findViewById(R.id.taskFather);//任务上级
		taskRootScale = (EditText) findViewById(R.id.taskRootScale);//上级数量
		person_liable = (EditText) findViewById(R.id.person_liable);// 任务的负责人
		matching_people = (EditText) findViewById(R.id.matching_people);// 任务的配合人
		start_time = (EditText) findViewById(R.id.start_time);// 任务开始时间
		end_time = (EditText) findViewById(R.id.end_time);// 任务结束时间
		task_content = (EditText) findViewById(R.id.task_content);// 任务内容
		completion_criteria = (EditText) findViewById(R.id.completion_criteria);// 任务完成标准
		arrenger = (EditText) findViewById(R.id.arrenger);// 任务的布置人
		watcher = (EditText) findViewById(R.id.watcher);// 任务的关注人
		reminder_time_limit = (EditText) findViewById(R.id.reminder_time_limit);// 任务的提醒的时间
		task_mes_noticcall = (CheckBox) findViewById(R.id.task_mes_noticcall);// 是否短信提醒
		task_mes_noticsms = (CheckBox) findViewById(R.id.task_mes_noticsms);// 是否行事历提醒
	
		// The current account is the default responsible person and assigner; taskCommitDeal sends
		// the current account id for either one until a pick replaces it.
		person_liable.setText(Configure.getACCOUNTNAME());
		arrenger.setText(Configure.getACCOUNTNAME());
		start_time.setText(initStartDateTime);
		end_time.setText(initEndDateTime);
	}
	
	/**
	 * Adds a leading zero when the number is below 10, so month 3 becomes "03" and minute 7
	 * becomes "07"; the int decides, the string is what gets padded.
	 */
	private String getIsAddZero(int date,String dateString){
		if(date<10){
			dateString="0"+dateString;
		}
		return dateString;
	}
	/**
	 * Initial start and end text set by initDate; onClick also passes them to the date pickers as
	 * their starting value.
	 */
	private String initStartDateTime = "";
	private String initEndDateTime = "";
	/**
	 * 初始化时间，开始时间为当前日期+时间+分钟，结束时间为当前日期的第二天+时间+分钟
	 */
	private void initDate(){
		// Both strings use the "yyyy年MM月dd日 HH:mm" layout that checkDate parses back. Calendar
		// months count from zero, hence the +1.
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = getIsAddZero(c.get(Calendar.MONTH) + 1,
				String.valueOf(c.get(Calendar.MONTH) + 1));
		String day = getIsAddZero(c.get(Calendar.DAY_OF_MONTH),String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		String hour = getIsAddZero(c.get(Calendar.HOUR_OF_DAY),String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
		String minute = getIsAddZero(c.get(Calendar.MINUTE),String.valueOf(c.get(Calendar.MINUTE)));

		// Adding one day lets Calendar roll over month and year ends; the end time reuses the hour
		// and minute read before the shift.
		c.add(Calendar.DATE,1);
		String afterYear = String.valueOf(c.get(Calendar.YEAR));
		String afterMonth = getIsAddZero(c.get(Calendar.MONTH) + 1,
				String.valueOf(c.get(Calendar.MONTH) + 1));
		String afterDay = getIsAddZero(c.get(Calendar.DAY_OF_MONTH),String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		
		initStartDateTime = year+"年"+month+"月"+day+"日"+" "+hour+":"+minute;
		initEndDateTime = afterYear+"年"+afterMonth+"月"+afterDay+"日"+" "+hour+":"+minute;
	}
	
	/*
	 * 返回
	 */
	public void back(View view) {
		// Closes this screen directly, whereas the back button handled in onClick opens the task
		// list first.
		finish();
	}

	/**
	 * 截取日期进行时间的比较
	 */
	public void checkDate() {
		// Both texts are turned from the display layout into "yyyy-MM-dd HH:mm" and stored in
		// startDate and endDate for submission; in that layout string order matches time order,
		// which onClick relies on when it compares the two strings.
		if (end_time.getText().length() > 0 && start_time.getText().length() > 0) {
			Date sd = CommonUtil.getDateForString(start_time.getText().toString(),"yyyy年MM月dd日 HH:mm");
			Date ed = CommonUtil.getDateForString(end_time.getText().toString(),"yyyy年MM月dd日 HH:mm");
			
			startDate = CommonUtil.getStringForDate(sd, "yyyy-MM-dd HH:mm");
			endDate = CommonUtil.getStringForDate(ed, "yyyy-MM-dd HH:mm");	
			
			// Only shows a toast; onClick skips taskCommitDeal when the range is reversed.
			if (ed.before(sd)) {
				showToast("开始日期不能大于结束日期");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled and the request code is not looked at; clcikBtntype, set
		// before the picker opened, picks the branch. The contacts arrive through TmpRefer under
		// "conactinfoListfromWork", not through the Intent.
		if (resultCode == RESULT_OK)  {
			if (clcikBtntype.equals("distri")) {
				LinkedList<WorkFlowFieldInfo> conactinfoListfromWork = (LinkedList<WorkFlowFieldInfo>) TmpRefer
						.getValue("conactinfoListfromWork");
				if (conactinfoListfromWork!=null && conactinfoListfromWork.size() > 0) {
					StringBuffer sb_accountName = new StringBuffer();
					StringBuffer sb_accountId = new StringBuffer();
					// Only the first 20 names are joined and get "..." appended, while every id is
					// joined, e.g. 25 picks gives "n1,...,n20..." and "id1,...,id25".
					if (conactinfoListfromWork.size() > 20) {
						for (int i = 0; i < conactinfoListfromWork.size(); i++) {
							if (i < 20) {
								sb_accountName
										.append(conactinfoListfromWork.get(i)
												.getAppFieldValue() + ",");
							}
							sb_accountId
									.append(conactinfoListfromWork.get(i)
											.getAppFieldName() + ",");
						}
						// Each joined string ends with a comma that is cut off as the last
						// character, so "a,b," becomes "a,b".
						String accountName = sb_accountName.toString();
						accountIds = sb_accountId.toString();

						accountName = accountName.substring(0,
								accountName.length() - 1);
						accountIds = accountIds.substring(0,
								accountIds.length() - 1);
						accountName = accountName + "...";						
						// 单选
						if (selectType =="sigle") {
							sigleDistri = accountIds;
							person_liable.setText(accountName);
						}else{
						// 多选
							mutiDistri = accountIds;
							matching_people.setText(accountName);
						}
					} else {
						for (WorkFlowFieldInfo workFlowFieldInfo : conactinfoListfromWork) {
							sb_accountName.append(workFlowFieldInfo
									.getAppFieldValue() + ",");
							sb_accountId.append(workFlowFieldInfo
									.getAppFieldName() + ",");
						}
						// With 20 picks or fewer, every name and id is joined and no ellipsis is
						// added.
						accountIds = sb_accountId.toString();
						accountIds = accountIds.substring(0,
								accountIds.length() - 1);
						String accountName = sb_accountName.toString();
						accountName = accountName.substring(0,
								accountName.length() - 1);
						if (selectType == "sigle") {
							sigleDistri = accountIds;
							person_liable.setText(accountName);
						}else{
							mutiDistri = accountIds;
							matching_people.setText(accountName);
						}
					}
				}else{
					// An empty or missing result clears only the cooperating people; the
					// responsible person keeps its earlier text and id.
					matching_people.setText("");
					mutiDistri = null;
				}
				// Reset after every accepted result. The responsible and assigner buttons ask
				// for single mode themselves, as a cancelled pick never reaches this reset.
				selectType = "sigle";
			}else{
				// Same joining as the branch above, for the assigner (single mode) or watchers
				// (multi mode); any clcikBtntype other than "distri" lands here.
				LinkedList<WorkFlowFieldInfo> conactinfoListfromWork = (LinkedList<WorkFlowFieldInfo>) TmpRefer
						.getValue("conactinfoListfromWork");
				if (conactinfoListfromWork!=null && conactinfoListfromWork.size()>0) {
					StringBuffer sb_accountName = new StringBuffer();
					StringBuffer sb_accountId = new StringBuffer();
					if (conactinfoListfromWork.size() > 20) {
						for (int i = 0; i < conactinfoListfromWork.size(); i++) {
							if (i < 20) {
								sb_accountName
										.append(conactinfoListfromWork.get(i)
												.getAppFieldValue() + ",");
							}
							sb_accountId
									.append(conactinfoListfromWork.get(i)
											.getAppFieldName() + ",");														
						}
                        String accountName = sb_accountName.toString();
                        accountIds = sb_accountId.toString();

						accountName = accountName.substring(0, accountName.length() - 1);
						accountIds = accountIds.substring(0, accountIds.length() - 1);
						accountName += "...";
						if (selectType=="sigle") {
							sigleNotic = accountIds;
							arrenger.setText(accountName);
						}else{
							mutiNotic = accountIds;
							watcher.setText(accountName);
						}
					} else {
						for (WorkFlowFieldInfo workFlowFieldInfo : conactinfoListfromWork) {
							sb_accountName.append(workFlowFieldInfo
									.getAppFieldValue() + ",");
							sb_accountId.append(workFlowFieldInfo
									.getAppFieldName() + ",");
							
						}
						String accountName = sb_accountName.toString();
						accountName = accountName.substring(0, accountName.length() - 1);
						accountIds = sb_accountId.toString();
						accountIds = accountIds.substring(0, accountIds.length() - 1);
						if (selectType=="sigle") {
							sigleNotic = accountIds;
							arrenger.setText(accountName);
						}else{
							mutiNotic = accountIds;
							watcher.setText(accountName);
						}
					}
				}else{
					// As above, an empty result clears only the watchers, never the assigner.
					watcher.setText("");
					mutiNotic = null;
				}
				selectType = "sigle";
			}
		}
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this,"loading...") {
                private TaskSelectInfos getTaskTypeTree;
                private ArrayAdapter<String> listTaskAdapter; 
                
				@Override
				public void prepareTask(Void... arg0) {
					super.prepareTask(arg0);
				}

				@Override
				public void doTask() throws POAException {
					// The service is created on first use and kept in the field, so a later
					// submission reuses it.
					if (service == null) {
						service = new TaskService();
					}
					// Fetches the parent task list for the signed-in account; the result stays in
					// this task object until success() reads it.
					getTaskTypeTree = service.GetTaskTypeTree(Configure.getSIGN(), Configure.getACCOUNTID());
				}

				@Override
				public void success() {
					super.success();
					// A null result leaves the parent spinner without an adapter.
					if (getTaskTypeTree != null) {
						List<String> list = new ArrayList<String>();
						// The placeholder "请选择" always sits at position 0, ahead of the fetched
						// names; duplicate names still appear in the list although the map keeps
						// only the first.
						list.add("请选择");
						if (getTaskTypeTree.getTaskManaInfo() != null) {
							List<TaskSelectInfo> taskManaInfo = getTaskTypeTree.getTaskManaInfo();
							for (TaskSelectInfo taskSelectInfo : taskManaInfo) {							
								if (map != null && map.get(taskSelectInfo.getTaskName()) == null) {
									map.put(taskSelectInfo.getTaskName(), taskSelectInfo);
								}
								list.add(taskSelectInfo.getTaskName());
							}
						}
						listTaskAdapter = new ArrayAdapter<String>(TaskArrangeActivity.this,android.R.layout.simple_spinner_item, list);
						listTaskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						taskFather.setAdapter(listTaskAdapter);
						taskFather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
								// The placeholder disables and clears the scale field. A real
								// parent enables it and sets intValue before the text, so the
								// watcher already has the new bound and leaves the value as it is.
								if(parent.getItemAtPosition(position).toString().equals("请选择")){
									taskRootScale.setFocusable(false);
									taskRootScale.setText("");
								}else{
									taskRootScale.setFocusable(true);
									taskRootScale.setFocusableInTouchMode(true);	
									String taskName = parent.getItemAtPosition(position).toString();
									if (map.get(taskName)!=null) {
										intValue = Integer.parseInt(String.valueOf(map.get(taskName).getTaskRootScale()));
										taskRootScale.setText(String.valueOf(map.get(taskName).getTaskRootScale()));
									}
								}					
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						
					}

				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// On failure only a toast is shown and the form stays open.
					showToast(getString(R.string.task_arrenge_fail));

				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			 // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor;
			 // the thread pool lets this load run alongside other tasks.
			 if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){  
		          excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		     }else{
		          excutor.execute();
		     }

		} 
	}

	@Override
	public void onClick(View v) {
		// Each if tests the id on its own; since a view has one id, at most one branch runs per
		// click.
		if (v.getId() == R.id.start_time) {// 开始时间
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					TaskArrangeActivity.this, initStartDateTime);
			// The picker starts at the initial start time string and writes its result into the
			// field.
			dateTimePicKDialog.dateTimePicKDialog(start_time);
		}
		if (v.getId() == R.id.end_time) {// 结束时间
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					TaskArrangeActivity.this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(end_time);
		}

		if (v.getId() == R.id.person_liable) { // 负责人
			// Single mode for the responsible person, multi mode (empty type) for cooperating
			// people; both results go to the "distri" branch of onActivityResult.
			setSelectType("sigle", "distri");

		}
		if (v.getId() == R.id.matching_people) { // 配合人
			setSelectType("", "distri");
		}
		if (v.getId() == R.id.arrenger) { // 布置人
			setSelectType("sigle", "notic");
		}
		if (v.getId() == R.id.watcher) { // 关注人
			setSelectType("", "notic");
		}
		if (v.getId() == R.id.back) { // 返回
			startTaskListActivity();
		}
		if (v.getId() == R.id.save) { // 提交
			// Checks run in this order and stop at the first empty field with one toast;
			// completion standard, cooperating people, watchers and reminder may stay empty.
			if(TextUtils.isEmpty(taskName.getText().toString())){
				showToast("任务名称不能为空");
			}else if(TextUtils.isEmpty(person_liable.getText().toString())){
				showToast("负责人不能为空");
			}else if(TextUtils.isEmpty(task_content.getText().toString())){
				showToast("任务内容不能为空");
			}else if(TextUtils.isEmpty(arrenger.getText().toString())){
				showToast("布置人不能为空");
			}else if(TextUtils.isEmpty(start_time.getText().toString()) || TextUtils.isEmpty(end_time.getText().toString())){
				showToast("时间不能为空");
			}else{
				// checkDate fills startDate and endDate first; a start of 10:30 and an end of
				// 09:15 on the same day compare below zero, so nothing is sent apart from
				// checkDate's toast.
				checkDate();
				if (endDate.compareTo(startDate) >= 0) {
					taskCommitDeal();
				}
			}
		}
	}
	
	/**
	 * 点击返回时，跳转到任务主页
	 */
	private void startTaskListActivity(){
		// CLEAR_TOP brings back an existing TaskListActivity and removes the screens above it;
		// finish() then closes this one as well.
		Intent intent = new Intent(TaskArrangeActivity.this,TaskListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(mytaskfirst, true);
		startActivity(intent);
		finish();
	}

	/**
	 * 任务布置，提交数据
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void taskCommitDeal() {
		if (0 == 0) {

			BaseTask workTask = new BaseActivityTask(this,getString(R.string.task_committing)) {

				@Override
				public void prepareTask(Void... arg0) {
					super.prepareTask(arg0);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new TaskService();
					}
					TaskArrengeInfo taskArrengeInfo = new TaskArrengeInfo();
					taskArrengeInfo.setTaskName(taskName.getText().toString()); //任务名称
					taskArrengeInfo.setTaskType(taskType.getSelectedItem().toString()); //任务类型
					// With the placeholder selected no map entry matches, so ID and number stay
					// unset while its text is still sent as the parent name.
					if(taskFather.getSelectedItem() != null && !TextUtils.isEmpty(taskFather.getSelectedItem().toString())){
						//任务父级ID和编号
						if (map.get(taskFather.getSelectedItem().toString())!=null) {
							
							taskArrengeInfo.setTaskFatherID(String.valueOf(map.get(taskFather.getSelectedItem().toString()).getTaskFatherID()));
							taskArrengeInfo.setTaskNumber(String.valueOf(map.get(taskFather.getSelectedItem().toString()).getTaskNumber()));
						}						
						//任务父级名称
						taskArrengeInfo.setTaskFatherName(taskFather.getSelectedItem().toString());
					}
					// An empty scale field is sent as 0.
					if(!TextUtils.isEmpty(taskRootScale.getText().toString())){
						//任务上级数量
						taskArrengeInfo.setTaskScale(Integer.valueOf(taskRootScale.getText().toString()));
					}else{
						taskArrengeInfo.setTaskScale(0);
					}					
					taskArrengeInfo.setTaskExecutorName(person_liable.getText().toString()); //任务负责人
					taskArrengeInfo.setTaskOthersName(matching_people.getText().toString()); //任务配合人
					taskArrengeInfo.setTaskStartTime(startDate); //任务开始时间
					taskArrengeInfo.setTaskEndTime(endDate); //任务结束时间
					taskArrengeInfo.setTaskContent(task_content.getText().toString()); //任务内容
					taskArrengeInfo.setTaskStandard(completion_criteria.getText().toString()); //任务完成标准
					taskArrengeInfo.setTaskSendPersonName(arrenger.getText().toString()); //任务布置人
					taskArrengeInfo.setTaskViewerNames(watcher.getText().toString()); //任务关注人
					taskArrengeInfo.setTaskRemaindBefore(reminder_time_limit.getText().toString()); //任务提醒时限
					taskArrengeInfo.setIntoCalender(task_mes_noticsms.isChecked()); //是否行事历提醒
					taskArrengeInfo.setTaskIfsms(task_mes_noticcall.isChecked());//是否短信提醒 
					
					//任务负责人ID
					if(TextUtils.isEmpty(sigleDistri)){
						taskArrengeInfo.setTaskExecutorID(Configure.getACCOUNTID()); 
					}else{
						taskArrengeInfo.setTaskExecutorID(sigleDistri); 
					}
					//任务布置人ID
					if(TextUtils.isEmpty(sigleNotic)){
						taskArrengeInfo.setTaskSendPersonID(Configure.getACCOUNTID());
					}else{
						taskArrengeInfo.setTaskSendPersonID(sigleNotic);
					}
					
					// These ids may be null when never picked or when an empty pick cleared them.
					taskArrengeInfo.setTaskOthersID(mutiDistri); //任务配合人ID
					taskArrengeInfo.setTaskViewerIDs(mutiNotic); //任务关注人ID
					service.TaskArrengeCommit(Configure.getSIGN(), taskArrengeInfo);
				}

				@Override
				public void success() {
					// Success and failure both show a toast and return to the task list, so the
					// form closes either way.
					super.success();
					showToast(getString(R.string.task_arrenge_commit_success));
					startTaskListActivity();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.task_arrenge_commit_fail));
					startTaskListActivity();
					
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			 if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){  
		          excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		     }else{
		          excutor.execute();
		     }

		}
	}


	/**
	 * Records the target group and mode, then opens the picker with request code 1001; only single
	 * mode adds the "selectType" extra, multi mode sends none.
	 */
	private void setSelectType(String selectType,String clciktype){
		clcikBtntype = clciktype;
		Intent intent = new Intent(this,
				SelectCallReceiverActivity.class);
		if (distriContactInfos == null) {
			distriContactInfos = new LinkedList<WorkFlowFieldInfo>();
		}
		this.selectType = selectType;
		if (selectType == "sigle"){
			intent.putExtra("selectType", selectType);
		}
		
		intent.putExtra("fromType", "workFlow");
		// The shared list is handed over under "receiver" before each launch.
		TmpRefer.putValue("receiver", distriContactInfos);

		startActivityForResult(intent, 1001);
	}
}
