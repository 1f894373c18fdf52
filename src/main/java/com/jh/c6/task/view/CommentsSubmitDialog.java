/*
 * Shows a dialog where the user writes a comment on one task, then sends it to the server through
 * TaskService.TaskComment along with the device's last known address. The caller sets taskId
 * before the user presses OK, and may also set an UpdateDataCallback. onClick routes the two
 * buttons, ok() checks the length, and submitTaskCommentService runs the request through
 * BaseActivityTask and BaseExcutor. When the result's success flag is 1, the task is saved in the
 * local TaskDBService store. The callback gets the result after every completed request, and the
 * dialog then closes.
 */
package com.jh.c6.task.view;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.task.db.TaskDBService;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.webservices.TaskService;

public class CommentsSubmitDialog  extends Dialog implements View.OnClickListener{

	private EditText reportContent;
	private BaseActivity context;
	private String taskId;
	/**
	 * Receives the server's TaskInfos after a submit completes, whether or not its success flag is
	 * 1.
	 */
	public interface  UpdateDataCallback{
		void UpdateDataCallback(TaskInfos message);
	}
	
	private UpdateDataCallback updateDataCallback;
	private CheckBox sendToWatcher;
	private String address;
	
	public CommentsSubmitDialog(BaseActivity context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_submit_dialog);
        this.findViewById(R.id.btn_cancle).setOnClickListener(this);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);

        reportContent = (EditText) this.findViewById(R.id.reportContext);
        sendToWatcher = (CheckBox) this.findViewById(R.id.checkBox_notice);
	}
	
	private void ok(View v){
		// Only lengths 1 to 200 are submitted: a 201-character comment gets the length toast, and
		// an empty one gets the empty toast.
		if(reportContent.getText().length() > 200){
			this.showToast("批示内容不能超过200字符");
		}else if(reportContent.getText().length() > 0){
			submitTaskCommentService();
		}else{
			this.showToast("批示内容不能为空");
		}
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

	public void setUpdateDataCallback(UpdateDataCallback updateDataCallback) {
		this.updateDataCallback = updateDataCallback;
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
	
	private void submitTaskCommentService(){
		BaseActivityTask Task = new BaseActivityTask(
				context, "提交中...") {
			TaskInfos messagesInfo;
			@Override
			public void doTask() throws POAException {
				TaskService service = new TaskService();
				// With no last GPS fix the field is left as it is, so it is null on the first
				// submit or keeps the address found on an earlier one.
				if (MyLocationService.lastGpsInfo != null) {
					address = MyLocationService.lastGpsInfo.getSmapleAddress();
				}
				
				messagesInfo = service.TaskComment(Configure.getSIGN(),
						taskId,reportContent.getText().toString(), address);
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
				
				
				// The dialog closes after every completed request, even when the success flag is
				// not 1; fail() only delegates to the base class and leaves the dialog open.
				CommentsSubmitDialog.this.dismiss();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From API 11 the task goes to the shared thread pool executor, so it does not queue
		// behind other serially executed AsyncTasks; older releases use execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			excutor.execute(new Void[] {});
		}
	}
	
}
