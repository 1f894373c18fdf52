/*
 * Shows a dialog for reviewing a submitted task report: the user picks one of three outcomes,
 * writes an explanation, adds a score for the finish outcome, and sends it all through
 * TaskService.TaskConfirm. The caller sets taskId and reportId before OK is pressed, and may also
 * set an UpdateDataCallback. The radio-group listener keeps status, the score field and the notify
 * box in step, and ok() validates the input before submitTaskReportService runs the request
 * through BaseExcutor. When the result's success flag is 1, the local task record is updated. The
 * callback gets every completed result, and the dialog then closes.
 */
package com.jh.c6.task.view;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.task.db.TaskDBService;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.webservices.TaskService;

public class ReportSubmitDialog extends Dialog implements View.OnClickListener{

	private EditText reportContent;
	private EditText reportScore;
	private BaseActivity context;
	private RadioGroup radioGroup;
	private String taskId;
	private String reportId;
	/**
	 * Starts as the value the radio_ok branch sets, so submitting without touching the group sends
	 * "通过".
	 */
	private String status = "通过";
	public interface  UpdateDataCallback{
		void UpdateDataCallback(TaskInfos message);
	}
	
	private UpdateDataCallback updateDataCallback;
	private CheckBox sendToWatcher;
	
	public ReportSubmitDialog(BaseActivity context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.report_submit_dialog);
        this.findViewById(R.id.btn_cancle).setOnClickListener(this);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_type);
        // The listener uses reportScore and sendToWatcher, which are looked up further down in
        // onCreate. It works only because check changes arrive after onCreate returns, so a
        // programmatic check placed above those lookups would hit null.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_ok){
					reportScore.setEnabled(false);
					// Clearing the score here means the two non-finish outcomes always send an
					// empty score string.
					reportScore.setText("");
					status = "通过";
				}else if(checkedId == R.id.radi_no){
					reportScore.setEnabled(false);
					reportScore.setText("");
					status = "未通过";
				}else if(checkedId == R.id.radio_over){
					reportScore.setEnabled(true);
					status = "完成";
					// Choosing the finish outcome turns notification on; ok() forces it on again
					// in case the user unticked it afterwards.
					sendToWatcher.setChecked(true);
				}
			}
		});
        
        reportContent = (EditText) this.findViewById(R.id.reportContext);
        reportScore = (EditText) this.findViewById(R.id.reportScore);
        
        // ok() checks only that the explanation is non-empty; the 200 passed to OwnTextWatcher is
        // the only length setting in this dialog.
        reportContent.addTextChangedListener(new OwnTextWatcher(200, context, reportContent));
        
        reportScore.setEnabled(false);
        sendToWatcher = (CheckBox) this.findViewById(R.id.checkBox_notice);
	}
	
	private void ok(View v){
		if(reportContent.getText().length() == 0){
			this.showToast("说明内容不能为空");
		}else{
			// Example: status "完成" with an empty score stops at the rating toast, while "完成" with
			// "85" submits with notification forced on; the other two outcomes skip the score
			// check.
			if(status.equalsIgnoreCase("完成") && reportScore.getText().length() == 0){
				this.showToast("请评分");
			}else{
				if(status.equalsIgnoreCase("完成")){
					sendToWatcher.setChecked(true);
				}
				submitTaskReportService();
			}
		}
	}
	
	public void setUpdateDataCallback(UpdateDataCallback updateDataCallback) {
		this.updateDataCallback = updateDataCallback;
	}

	private void cancle(View v){
		this.dismiss();
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public String getReportId() {
		return reportId;
	}
	
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cancle){
			cancle(v);
		}else if(v.getId() == R.id.btn_ok){
			ok(v);
		}
	}
	
	private void showToast(String toask){
		context.showToast(toask);
	}
	
	private void submitTaskReportService(){
		BaseActivityTask Task = new BaseActivityTask(
				context, "提交中...") {
			TaskInfos messagesInfo;
			@Override
			public void doTask() throws POAException {
				TaskService service = new TaskService();
				messagesInfo = service.TaskConfirm(Configure.getSIGN(),
						taskId, reportId, status, reportContent.getText().toString(),
						reportScore.getText().toString(),sendToWatcher.isChecked());
			}

			@Override
			public void success() {
				super.success();
				if (messagesInfo.getSuccess() == 1) {
					showToast("提交成功!");
					TaskDBService taskDBService = new TaskDBService();
					taskDBService.updateTaskInfo(context,
							Configure.getACCOUNTID(),messagesInfo);
				}
				
				if(updateDataCallback != null){
					updateDataCallback.UpdateDataCallback(messagesInfo);
				}
				
				ReportSubmitDialog.this.dismiss();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			excutor.execute(new Void[] {});
		}
	}
	
}
