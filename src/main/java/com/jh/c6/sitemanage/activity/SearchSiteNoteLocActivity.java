/*
 * Collects departments, user names and a date range, then opens SearchSiteNoteLocResultActivity
 * with them as extras. There is no task type or content. searchSiteNote requires a department,
 * then a name, then both dates, and shows one toast for the first that is missing. Department
 * selection uses the same TmpRefer "selectDeptInfos" exchange with request code 200, and back
 * simply finishes.
 */
package com.jh.c6.sitemanage.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.sitemanage.adapter.SiteCityInfo;
import com.jh.c6.workflow.activity.SelectDepartmentActivity;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchSiteNoteLocActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Comma-joined department ids built in onActivityResult; null until a selection returns.
	 */
	private String deptIds;
	private String userIds;
	private String taskTypeId;
	
	private TextView deptsView;
	private EditText usersView;
	private TextView editTaskType;
	private EditText editTaskContent;
	private TextView editEndTime;
	private TextView editStartTime;
	
	/**
	 * Seed each picker's initial date and are changed in place when a date is chosen.
	 */
	private Date startDate;
	private Date endDate;
	
	private List<SiteCityInfo> cityInfos;
	private List<WorkFlowFieldInfo> acceptDeptList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore, Configure is set up again so its account values are available.
		if(savedInstanceState != null){
			Configure.init(this);
		}
		setContentView(R.layout.search_sitenoteloc_layout);

		startDate = new Date();
		endDate = new Date();
		
		
		deptsView = (TextView) findViewById(R.id.tv_depts);
		deptsView.setOnClickListener(this);
		
		usersView = (EditText) findViewById(R.id.edit_users);
		
		editEndTime = (TextView) findViewById(R.id.tv_endTime);
		editEndTime.setOnClickListener(this);
		
		editStartTime = (TextView) findViewById(R.id.tv_startTime);
		editStartTime.setOnClickListener(this);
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
	 * 选择部门
	 */
	public void showDepts(View v) {
		showDeptActivity();
	}

	public void searchSiteNote(View v) {
		
		// The department check reads the display text, not deptIds, so a returned empty selection
		// counts as missing.
		if(deptsView.getText().length()>0){
			if(usersView.getText().length()>0){
				if(editEndTime.getText().length()>0 && editStartTime.getText().length()>0){
					Date start = CommonUtil.getDateForString(editStartTime.getText().toString(), "yyyy-MM-dd");
					Date end = CommonUtil.getDateForString(editEndTime.getText().toString(), "yyyy-MM-dd");
					// before() is strict, so equal start and end days are accepted.
					if(end.before(start)){
						showToast("开始日期不能大于结束日期");
					}else{
						Intent intent = new Intent();
						intent.setClass(this,SearchSiteNoteLocResultActivity.class);
						// Only departments, names and the two time bounds are sent; no task type
						// or content extras.
						intent.putExtra("deptIds", deptIds);
						intent.putExtra("userIds", usersView.getText().toString());
						// The start gets 0:00:00 and the end gets 23:59:59, so the whole end day
						// is included.
						intent.putExtra("taskBTime", editStartTime.getText().toString()+" "+"0:00:00");
						intent.putExtra("taskETime", editEndTime.getText().toString()+" "+"23:59:59");
						startActivity(intent);
					}
				}else{
					showToast("请选择日期");
				}
			}else{
				showToast("请输入姓名");
			}
		}else{
			showToast("请选择部门");
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// Setting the day to 1 first stops a day such as 31 from spilling into the
					// next month when a shorter month is set; setDate then applies the chosen day.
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
		// Ids other than 0 and 1 get the default handling.
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_depts) {
			showDepts(v);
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
		// The current selection travels under the shared key and is read back in onActivityResult
		// for request code 200.
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		intent.setClass(this, SelectDepartmentActivity.class);
		intent.putExtra("selectType", "multi");
		startActivityForResult(intent, 200);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(){
		// Only finishes, so control returns to whatever activity is below this one.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled result keeps the previous selection.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
					.getValue("selectDeptInfos");
			StringBuffer bufferValue = new StringBuffer();
			StringBuffer bufferId = new StringBuffer();
			// A null or empty list leaves the display text and deptIds as empty strings.
			if (acceptDeptList != null && acceptDeptList.size()>0) {
				// Values and ids are joined at matching positions. For example, A with id1 and B
				// with id2 give "A,B" and "id1,id2".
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
