/*
 * Collects search criteria for site-note records (departments, typed users, a task type, free text
 * and a start and end date) and passes them as string extras to SearchSiteNoteResultActivity. Task
 * types are read from the local database for the current account. When none are stored,
 * getTaskTypes fetches them from the server in the background, saves them and reloads the
 * in-memory list. Departments are chosen in SelectDepartmentActivity: the selection list travels
 * both ways through TmpRefer under "selectDeptInfos", and the result is handled in
 * onActivityResult for request code 200. Going back reopens SiteNewManageActivity with the stored
 * tab index.
 */
package com.jh.c6.activity;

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

import com.jh.c6.entity.TaskTypeInfo;
import com.jh.c6.entity.TaskTypes;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteNewDBService;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.service.MyLocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查找轨迹信息
 * 
 */
public class SearchSiteNoteActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Task types offered by selectTaskType; a clicked dialog item's index is used directly as an
	 * index into this list.
	 */
	private List<TaskTypeInfo> taskTypeInfoList;
	/**
	 * Tab to reselect in SiteNewManageActivity on the way back; it stays 0 when the screen was
	 * started without extras.
	 */
	private int tabIndex;
	/**
	 * Comma-joined getAppFieldName values of the chosen departments, set in onActivityResult; null
	 * until a selection comes back.
	 */
	private String deptIds;
	private String userIds;
	/**
	 * Id of the chosen task type; null until one is picked, and sent as-is in the search intent.
	 */
	private String taskTypeId;
	private TextView deptsView;
	private EditText usersView;
	private TextView editTaskType;
	private EditText editTaskContent;
	private TextView editStartTime;
	private TextView editEndTime;
	/**
	 * Backing dates for the two pickers; both start at the current day and are changed in place
	 * when a day is picked.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Departments last returned by SelectDepartmentActivity, handed back to it through TmpRefer
	 * each time it is opened.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList;

	private SiteNewDBService siteNewDBService;

	@Override
	public void init() {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure is re-initialised when restoring from saved state, before getACCOUNTID is read
		// below.
		if (savedInstanceState != null) {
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
		if (bundle != null) {
			tabIndex = bundle.getInt("tabIndex");
		}
		taskTypeInfoList = new ArrayList<TaskTypeInfo>();
		siteNewDBService = new SiteNewDBService();
		// An empty cache for this account triggers a network fetch of task types.
		taskTypeInfoList.addAll(siteNewDBService.getAllTaskTypeInfo(this, Configure.getACCOUNTID()));
		if (taskTypeInfoList.size() == 0) {
			getTaskTypes();
		}
	}


	public void back(View view) {
		back();
	}


	/**
	 * Dialog id 0 is the start-date picker built in onCreateDialog.
	 */
	public void selectStartTime(View view) {
		showDialog(0);
	}


	/**
	 * Dialog id 1 is the end-date picker built in onCreateDialog.
	 */
	public void selectEndTime(View view) {
		showDialog(1);
	}


	public void selectTaskType(View view) {
		if (taskTypeInfoList.size() > 0) {
			AlertDialog.Builder taskTypeByilder = new AlertDialog.Builder(this);
			taskTypeByilder.setTitle("选择任务类型");
			// Names are copied in list order, so the clicked index also selects the matching
			// TaskTypeInfo for taskTypeId.
			final String[] items = new String[taskTypeInfoList.size()];
			for (int i = 0; i < taskTypeInfoList.size(); i++) {
				items[i] = taskTypeInfoList.get(i).getTaskTypeName();
			}
			taskTypeByilder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					editTaskType.setText(items[item]);
					taskTypeId = taskTypeInfoList.get(item).getTaskTypeId();
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			taskTypeByilder.create();
			AlertDialog ad = taskTypeByilder.create();
			ad.show();
		} else {
			// Reached when the cache was empty and the background fetch has not yet filled the
			// list or returned nothing.
			showToast("没有任务类型");
		}
	}


	/**
	 * Runs a BaseActivityTask with a progress message: doTask fetches task types off the UI thread
	 * and stores them for the account, then success reloads taskTypeInfoList from the database.
	 */
	public void getTaskTypes() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "正在获取数据...") {
				private TaskTypes taskTypes;


				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}


				@Override
				public void doTask() throws POAException {
					SiteNewService siteNewService = new SiteNewService();
					// Zero coordinates are sent when MyLocationService has no last fix.
					double longitude = 0;
					double latitude  = 0;
					try {
						if (MyLocationService.lastGpsInfo != null ){
							// getGps() is read as longitude at index 0 and latitude at index 1.
							longitude = MyLocationService.lastGpsInfo.getGps()[0];
							latitude = MyLocationService.lastGpsInfo.getGps()[1];
						}
						taskTypes = siteNewService.getTaskTypeList(Configure.getSIGN(), longitude, latitude);
						// Only a non-empty result is written, so an empty reply leaves the cache
						// as it was.
						if (taskTypes != null && taskTypes.getTypeInfos() != null && taskTypes.getTypeInfos().size() > 0) {
							siteNewDBService.insertTaskTypeInfos(SearchSiteNoteActivity.this, taskTypes.getTypeInfos(), Configure.getACCOUNTID());
						}
					} catch (POAException e) {
						e.printStackTrace();
						// Rethrown after logging, so the failure still leaves doTask.
						throw e;
					}

				}


				@Override
				public void success() {
					super.success();
					if (taskTypeInfoList == null) {
						taskTypeInfoList = new ArrayList<TaskTypeInfo>();
					}
					// The list is rebuilt from the database rather than from taskTypes, so it
					// matches what was stored; with a null reply it stays empty.
					taskTypeInfoList.clear();
					if (taskTypes != null) {
						taskTypeInfoList.addAll(siteNewDBService.getAllTaskTypeInfo(SearchSiteNoteActivity.this, Configure
								.getACCOUNTID()));
					}
				}


				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			com.jh.c6.util.BaseExcutor task = new com.jh.c6.util.BaseExcutor(workTask);
			// From API 11, AsyncTask.execute runs tasks one after another, so the thread pool
			// executor is chosen to let this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				task.execute();
			}
		}
	}


	public void showDepts(View view) {
		showDeptActivity();
	}


	/**
	 * Checks the date order, then starts the result screen with each criterion as a string extra;
	 * empty text fields are sent as empty strings and unset ids as null.
	 */
	public void searchSiteNote(View view) {
		// 判断时间
		if (editEndTime.getText().length() > 0 && editStartTime.getText().length() > 0) {
			// Both texts use the yyyy-MM-dd form written by the pickers; the check only runs when
			// both are filled, and equal dates pass because before is strict.
			Date start = CommonUtil.getDateForString(editStartTime.getText().toString(), "yyyy-MM-dd");
			Date end = CommonUtil.getDateForString(editEndTime.getText().toString(), "yyyy-MM-dd");
			if (end.before(start)) {
				showToast("开始日期不能大于结束日期");
				return;
			}
		}

		Intent intent = new Intent();
		intent.setClass(SearchSiteNoteActivity.this, SearchSiteNoteResultActivity.class);
		intent.putExtra("deptIds", deptIds);
		// Users are sent as the raw text typed into usersView.
		intent.putExtra("userIds", usersView.getText().toString());
		intent.putExtra("taskTypeId", taskTypeId);
		intent.putExtra("taskContent", editTaskContent.getText().toString());
		intent.putExtra("taskBTime", editStartTime.getText().toString());
		intent.putExtra("taskETime", editEndTime.getText().toString());
		startActivity(intent);
	}


	/**
	 * showDialog builds each id once and then reuses it, so a picker's first shown day is what
	 * startDate or endDate held when it was first opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The day is set to 1 before the year and month change so that a current day
					// near the month's end cannot roll over; for example, day 31 followed by a
					// switch to April would otherwise become May 1.
					startDate.setDate(1);
					// Date counts years from 1900 and months from 0, which matches DatePicker's
					// monthOfYear.
					startDate.setYear(year - 1900);
					startDate.setMonth(monthOfYear);
					startDate.setDate(dayOfMonth);
					editStartTime.setText(CommonUtil.getStringForDate(startDate, "yyyy-MM-dd"));
				}
			}, startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
		} else if (id == 1) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endDate.setDate(1);
					endDate.setYear(year - 1900);
					endDate.setMonth(monthOfYear);
					endDate.setDate(dayOfMonth);
					editEndTime.setText(CommonUtil.getStringForDate(endDate, "yyyy-MM-dd"));
				}
			}, endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
		}
		// Any other id falls back to the default handling.
		return super.onCreateDialog(id);
	}


	@Override
	public void onClick(View v) {
		// Routes clicks from the four views registered in onCreate to their handlers.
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
		// On the first open an empty list is shared, so the selector always receives a non-null
		// list.
		if (acceptDeptList == null) {
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		}
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi");
		// Request code 200 is matched in onActivityResult.
		startActivityForResult(intent, 200);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Returns to SiteNewManageActivity with the saved tab and a "search" marker;
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance in the task and removes the screens
	 * above it, and this screen then finishes.
	 */
	private void back() {
		Intent intent = new Intent(this, SiteNewManageActivity.class);
		intent.putExtra("fromType", "search");
		intent.putExtra("tabIndex", tabIndex);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// The selector writes its result back under the same TmpRefer key.
			acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
			StringBuffer bufferValue = new StringBuffer();
			StringBuffer bufferId = new StringBuffer();
			// Builds names (getAppFieldValue) and ids (getAppFieldName) in step, comma-separated
			// with no trailing comma; for example, two departments give "A,B" and "1,2". A null or
			// empty list yields empty strings, which clears the previous choice.
			if (acceptDeptList != null && acceptDeptList.size() > 0) {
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
