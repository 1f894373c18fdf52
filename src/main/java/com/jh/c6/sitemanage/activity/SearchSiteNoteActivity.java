/*
 * Collects site-note search criteria (departments, user names, a task type, content text and a
 * date range) and opens SearchSiteNoteResultActivity with them as extras. Task types come from the
 * local SiteNewDBService cache at creation. When that cache is empty, getTaskTypes fetches them
 * from SiteNewService in the background, stores them and reloads the list. Departments are picked
 * in SelectDepartmentActivity: the selection is exchanged through TmpRefer under
 * "selectDeptInfos", with request code 200 matched in onActivityResult. Date pickers with ids 0
 * and 1 fill the start and end fields, which searchSiteNote checks before launching.
 */
package com.jh.c6.sitemanage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.sitemanage.webservices.SiteNewService;
import com.jh.c6.task.entity.TaskTypeInfo;
import com.jh.c6.task.entity.TaskTypes;
import com.jh.c6.workflow.activity.SelectDepartmentActivity;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchSiteNoteActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Comma-joined getAppFieldName values of the chosen departments, built in onActivityResult;
	 * null until a selection first returns.
	 */
	private String deptIds;
	private String userIds;
	/**
	 * Set only when a type is picked in the task-type dialog; otherwise null and sent that way.
	 */
	private String taskTypeId;
	
	private TextView deptsView;
	private EditText usersView;
	private TextView editTaskType;
	private EditText editTaskContent;
	private TextView editEndTime;
	private TextView editStartTime;
	
	/**
	 * Seed the initial date of each picker and are changed in place by onDateSet.
	 */
	private Date startDate;
	private Date endDate;
	
	/**
	 * The same list is handed to the department picker through TmpRefer, so earlier choices go
	 * with it, and it is replaced by whatever list comes back.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;
	
	private List<TaskTypeInfo> taskTypeInfoList; 
	
	private SiteNewDBService siteNewDBService;
	
	/**
	 * Read from the launching intent and handed back to SiteNewManageActivity in back(); stays 0
	 * when there are no extras.
	 */
	private int tabIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore, Configure is set up again so getACCOUNTID and getSIGN have values.
		if(savedInstanceState != null){
			Configure.init(this);
		}
		setContentView(R.layout.search_sitenote_layout);

		startDate = new Date();
		endDate = new Date();
		
		
		deptsView = (TextView) findViewById(R.id.tv_depts);
		deptsView.setOnClickListener(this);
		
		usersView = (EditText) findViewById(R.id.edit_users);
		
		editTaskType = (TextView) findViewById(R.id.edit_taskType);
		editTaskType.setOnClickListener(this);

		editTaskContent = (EditText) findViewById(R.id.edit_taskContent);
		
		editEndTime = (TextView) findViewById(R.id.tv_endTime);
		editEndTime.setOnClickListener(this);
		
		editStartTime = (TextView) findViewById(R.id.tv_startTime);
		editStartTime.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			tabIndex = bundle.getInt("tabIndex");
		}
		
		taskTypeInfoList = new ArrayList<TaskTypeInfo>();
		siteNewDBService = new SiteNewDBService();
		// The cache is keyed by account id, so each account has its own task-type list.
		taskTypeInfoList.addAll(siteNewDBService.getAllTaskTypeInfo(this, Configure.getACCOUNTID()));
		// Only an empty cache triggers the network fetch; a non-empty cache is not refreshed here.
		if(taskTypeInfoList.size() == 0){
			getTaskTypes();
		}
	}

	@Override
	public void init() {
	}
	
	public void back(View view){
		back();
	}
	
	/**
	 * 选择开始时间
	 */
	public void selectStartTime(View v) {
		showDialog(0);
	}
	
	/**
	 * 选择结束时间
	 */
	public void selectEndTime(View v) {
		showDialog(1);
	}
	
	/**
	 * 选择任务类型
	 */
	public void selectTaskType(View v) {
		// items is built in list order, so the clicked index "which" picks both the name and the
		// matching id.
		if(taskTypeInfoList.size()>0){
			AlertDialog.Builder taskTypeByilder = new AlertDialog.Builder(this);  
			taskTypeByilder.setTitle("选择任务类型");
			final String[] items = new String[taskTypeInfoList.size()];
			for(int i=0;i<taskTypeInfoList.size();i++){
				items[i] = taskTypeInfoList.get(i).getTaskTypeName();
			}
			taskTypeByilder.setItems(items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					editTaskType.setText(items[which]);
					taskTypeId = taskTypeInfoList.get(which).getTaskTypeId();
	                dialog.dismiss();  
				}
			});
			taskTypeByilder.setPositiveButton(R.string.cancle, new android.content.DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                }  
            });  
			
			taskTypeByilder.create();
			AlertDialog ad = taskTypeByilder.create();
	        ad.show();  
		}else{
			showToast("没有任务类型");
		}
	}
	
	public void getTaskTypes()
	{
		// doTask runs the network call and the database insert; success then reloads from the
		// database rather than using the response directly.
		BaseTask workTask = new BaseActivityTask(this, "正在获取数据...") {
			TaskTypes taskTypes;
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				
				SiteNewService siteNewService = new SiteNewService();
				// Coordinates stay 0,0 when MyLocationService has no recorded fix; index 0 is
				// longitude and index 1 is latitude.
				double longitude = 0;
				double latitude = 0;
				try {
					if(MyLocationService.lastGpsInfo!=null){
						longitude = MyLocationService.lastGpsInfo.getGps()[0];
						latitude = MyLocationService.lastGpsInfo.getGps()[1];
					}
					taskTypes = siteNewService.getTaskTypeList(Configure.getSIGN(),longitude,latitude);
					// Only a non-empty result is written, so an empty response leaves the cache
					// empty and the next onCreate fetches again.
					if(taskTypes != null && taskTypes.getTypeInfos() != null && taskTypes.getTypeInfos().size()>0){
						siteNewDBService.insertTaskTypeInfos(SearchSiteNoteActivity.this,taskTypes.getTypeInfos(),Configure.getACCOUNTID());
					}
				} catch (POAException e) {
					e.printStackTrace();
					// Rethrown so the failure leaves doTask instead of being swallowed here.
					throw e;
				}
			}
			@Override
			public void success() {
				super.success();
				if(taskTypeInfoList==null) taskTypeInfoList= new ArrayList<TaskTypeInfo>();
				// Cleared before reloading; if the fetch returned null, the list stays empty and
				// selectTaskType shows its toast.
				taskTypeInfoList.clear();
				if(taskTypes!=null) {
					taskTypeInfoList.addAll(siteNewDBService.getAllTaskTypeInfo(SearchSiteNoteActivity.this, Configure.getACCOUNTID()));
				}
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is named
		// to let this run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}
	
	/**
	 * 选择部门
	 */
	public void showDepts(View v) {
		showDeptActivity();
	}

	public void searchSiteNote(View v) {
		
		// Both dates are required; the other criteria are optional and sent as they are, possibly
		// empty or null.
		if(editEndTime.getText().length()>0 && editStartTime.getText().length()>0){
			Date start = CommonUtil.getDateForString(editStartTime.getText().toString(), "yyyy-MM-dd");
			Date end = CommonUtil.getDateForString(editEndTime.getText().toString(), "yyyy-MM-dd");
			// before() is strict, so a start and end on the same day pass.
			if(end.before(start)){
				showToast("开始日期不能大于结束日期");
			}else{
				Intent intent = new Intent();
				intent.setClass(this,SearchSiteNoteResultActivity.class);
				intent.putExtra("deptIds", deptIds);
				intent.putExtra("userIds", usersView.getText().toString());
				intent.putExtra("taskTypeId", taskTypeId);
				intent.putExtra("taskContent", editTaskContent.getText().toString());
				// The start gets 0:00:00 and the end gets 23:59:59, so the range covers the whole
				// end day.
				intent.putExtra("taskBTime", editStartTime.getText().toString()+" "+"0:00:00");
				intent.putExtra("taskETime", editEndTime.getText().toString()+" "+"23:59:59");
				startActivity(intent);
			}
		}else{
			showToast("请选择日期");
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// The day goes to 1 first so that changing year and month cannot roll over.
					// For example, with the day at 31, setting a 30-day month would spill into the
					// next month before setDate corrects it. Setting the year before the month
					// likewise keeps a leap day valid.
					startDate.setDate(1);
					startDate.setYear(year-1900);
					startDate.setMonth(monthOfYear);
					startDate.setDate(dayOfMonth);

					editStartTime.setText(CommonUtil.getStringForDate(startDate, "yyyy-MM-dd"));
				}
			}, startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
		} else if (id == 1) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					endDate.setDate(1);
					endDate.setYear(year-1900);
					endDate.setMonth(monthOfYear);
					endDate.setDate(dayOfMonth);

					editEndTime.setText(CommonUtil.getStringForDate(endDate, "yyyy-MM-dd"));

				}
			}, endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
		}
		// Ids other than 0 and 1 fall through to the default handling.
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_depts) {
			showDepts(v);
		} else if (v.getId() == R.id.edit_taskType) {
			selectTaskType(v);
		} else if (v.getId() == R.id.tv_endTime) {
			selectEndTime(v);
		} else if (v.getId() == R.id.tv_startTime) {
			selectStartTime(v);
		}
	}

	private void showDeptActivity() {
		Intent intent = new Intent();
		if (acceptDeptList == null)
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		// The list goes out and comes back under the same key; the 200 here must match the check
		// in onActivityResult.
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi");
		startActivityForResult(intent, 200);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back() starts SiteNewManageActivity and finishes this screen before the key is
			// passed on.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(){
		Intent intent = new Intent(SearchSiteNoteActivity.this,SiteNewManageActivity.class);
		intent.putExtra("fromType", "search");
		intent.putExtra("tabIndex", tabIndex);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing SiteNewManageActivity in the task is brought
		// forward and the activities above it are removed, instead of another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves the previous selection, text and deptIds unchanged.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
					.getValue("selectDeptInfos");
			StringBuffer bufferValue = new StringBuffer();
			StringBuffer bufferId = new StringBuffer();
			// A null or empty list yields empty display text and deptIds "" rather than null.
			if (acceptDeptList != null && acceptDeptList.size()>0) {
				// Names and ids are joined at matching positions. For example, departments A with
				// id1 and B with id2 give the display "A,B" and deptIds "id1,id2".
				for (int i = 0; i < acceptDeptList.size(); i++) {
					bufferValue.append(acceptDeptList.get(i).getAppFieldValue());
					bufferId.append(acceptDeptList.get(i).getAppFieldName());
					if (i != acceptDeptList.size() - 1) {
						bufferValue.append(",");
						bufferId.append(",");
					}
				}
			}
			deptsView.setText(bufferValue.toString());
			deptIds = bufferId.toString();
		}
	}
}
