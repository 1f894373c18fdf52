/*
 * Shows one task's details, passed in the launching Intent as a serialized TaskInfos. Its reports
 * are split into a latest list (first report per reporter) and a history list, and its comments
 * are listed newest first. initViewData rebuilds every section from the taskInfos field. The
 * report and confirm dialog callbacks replace taskInfos, call initViewData again and set
 * freshSuperData, so back() returns a result code. For "unRead" tasks, onCreate also marks the
 * task read on the server in the background and, on success, stores it locally as read.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.c6.R;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.TaskComments;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskReports;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.TaskDBService;
import com.jh.c6.impl.TaskService;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.view.CommentsSubmitDialog;
import com.jh.c6.view.ReportSubmitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情界面
 */
public class TaskDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Stays null when the Intent has no "taskInfo" extra; initViewData then fills nothing. Dialog
	 * callbacks replace it with the refreshed task.
	 */
	private TaskInfos taskInfos;		//任务实体
	private ImageView userHeadImage;	//用户头像
	private TextView userName;			//用戶姓名
	private TextView taskName;			//任务名称
	private TextView startTime;			//开始时间
	private TextView endTime;			//结束时间
	private TextView taskContent;		//任务内容
	private ProgressBar taskProgressBar;	//任务完成情况
	private TextView progress;			//进度百分比
	private TextView manHour;			//任务工时
	private AsyncImageLoader2 asyncImageLoader;	//异步加载图像类
	
	private LayoutInflater inflater;							
	private LinearLayout lastReportsAllLayout;		//最新汇报全布局
	private LinearLayout lastReportsLayout; 		//最新汇报布局
	private TextView  		historyReports;			//历史汇报
	private LinearLayout	historyReportsLayout;	//历史汇报布局
	private TextView taskComments;					//任务批示
	private LinearLayout taskCommentsLayout; 	
	/**
	 * Running total of report hours. It is reset at the start of initViewData, summed by
	 * addTaskReportsView and then shown in manHour, so that order must hold.
	 */
	private float sumTime=0;	
	/**
	 * Report id of the last MExecutor report placed in the latest list, in list order. confirmTask
	 * passes it to the dialog, and null hides the confirm button.
	 */
	private String lastReportId;					//最新汇报的reportId
	
	/**
	 * Set when getIsFinish equals "1" (case ignored); nothing in initViewData clears it on later
	 * refreshes.
	 */
	private boolean taskOver = false;			//任务是否结束
	/**
	 * The value "unRead" triggers the mark-read call in onCreate and result code 110 in back().
	 */
	private String taskType;
	
	
	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configure is reinitialized only when the activity is recreated from saved state.
		if(savedInstanceState!=null){
			Configure.init(this);
		}
		setContentView(R.layout.task_detail_layout);		
		if(getIntent().getSerializableExtra("taskInfo")!=null){
			taskInfos=(TaskInfos)getIntent().getSerializableExtra("taskInfo");
		}
		 taskType=getIntent().getStringExtra("taskType");
		
		userHeadImage=(ImageView)findViewById(R.id.image_user_head);
		userName=(TextView)findViewById(R.id.tv_userName);
		taskName=(TextView)findViewById(R.id.tv_taskname);
		startTime=(TextView)findViewById(R.id.tv_startTime);
		endTime=(TextView)findViewById(R.id.tv_endTime);
		taskContent=(TextView)findViewById(R.id.tv_taskContent);
		taskProgressBar=(ProgressBar)findViewById(R.id.task_progressBar);
		taskProgressBar.setMax(100);	//任务进度的进度条最大值是100
		progress=(TextView)findViewById(R.id.tv_progress);
		manHour=(TextView)findViewById(R.id.tv_manHour);
		taskContent=(TextView)findViewById(R.id.tv_taskContent);
		
		findViewById(R.id.tv_confirmTask).setOnClickListener(this);
		findViewById(R.id.tv_reportTask).setOnClickListener(this);
		
		lastReportsAllLayout=(LinearLayout)findViewById(R.id.lastReport_all_layout);
		lastReportsLayout=(LinearLayout)findViewById(R.id.lastReports_layout);
		historyReports=(TextView)findViewById(R.id.tv_history_reports);
		historyReports.setOnClickListener(this);
		historyReportsLayout=(LinearLayout)findViewById(R.id.history_reports_layout);
		// Both collapsible lists start hidden and are toggled by tapping their headers through
		// onClick.
		historyReportsLayout.setVisibility(View.GONE);
		taskComments=(TextView)findViewById(R.id.tv_taskComments);
		taskComments.setOnClickListener(this);
		taskCommentsLayout=(LinearLayout)findViewById(R.id.taskComments_layout);
		taskCommentsLayout.setVisibility(View.GONE);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
		// Must run after inflater is set, because report and comment rows are inflated with it.
		initViewData(); 	//初始化视图数据
		
		// The server call needs taskInfos for the task id, so it is skipped when no task was
		// passed.
		if(taskType!=null&&taskType.equalsIgnoreCase("unRead")&&taskInfos!=null)
		SetTaskReadService();
	}
	
	private void initViewData(){
		if(taskInfos!=null){
			// getIsFinish must be non-null here or this throws.
			if(taskInfos.getIsFinish().equalsIgnoreCase("1"))
			   taskOver = true;
			sumTime = 0;
			
			if (asyncImageLoader == null) {
				asyncImageLoader = new AsyncImageLoader2();
			}
			userName.setText(taskInfos.getUserName());
			String headPhoto_URL = taskInfos.getHeadPhoto();
			// A null or blank URL is skipped and the layout's default image stays.
			if (headPhoto_URL != null&&headPhoto_URL.trim().length()>0) {
				
				Bitmap cachedImage = asyncImageLoader.loadBitmap(
						TaskDetailActivity.this, headPhoto_URL,
						new AsyncImageLoader2.BitmapCallback() {
							@Override
							public void bitmapLoaded(Bitmap imageBitmap,
									String imageUrl) {
								if (imageBitmap != null) {
									userHeadImage.setImageBitmap(imageBitmap);
								}
							}
						});
				// A non-null returned bitmap is shown at once; the callback above sets the image
				// when a bitmap is delivered later.
				if (cachedImage != null) {
					userHeadImage.setImageBitmap(cachedImage);
				}

			}
			
			taskName.setText(taskInfos.getTaskName());
			startTime.setText(CommonUtil.getStringForDatestr(taskInfos.getTaskBeginTime()));
			endTime.setText(CommonUtil.getStringForDatestr(taskInfos.getTaskEndTime()));
			taskContent.setText(taskInfos.getTaskContent());
			// The progress string is parsed as a float and truncated. For example "37.5" gives bar
			// 37 and text "37.5%". A non-numeric value throws NumberFormatException.
			taskProgressBar.setProgress((int)Float.parseFloat(taskInfos.getTaskProgress()));
			progress.setText(taskInfos.getTaskProgress()+"%");
			
			// The confirm button starts eligible only for a task role containing "Arrange". A
			// finished task forces it off, and the report loop below can clear it.
			boolean showSure=false ;
			System.out.println("taskInfos.getRole() "+taskInfos.getRole());
		  if((taskInfos.getRole()!=null) )
			{
			      if(taskInfos.getRole().contains("Arrange")){//如果是管理员界面需要显示确认按钮
			    	  showSure=true;
			      }
			   }
			
			
			if(taskOver){
				// For a finished task the report button loses its listener and is greyed out, and
				// the latest-reports section is hidden.
				findViewById(R.id.tv_reportTask).setOnClickListener(null);
				lastReportsAllLayout.setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_reportTask)).setTextColor(Color.GRAY);
				
				showSure  = false;
				
			}else{
				lastReportsAllLayout.setVisibility(View.VISIBLE);
			}
			
			//添加任务汇报
			if(taskInfos.getTaskReports().size()>0){//如果任务汇报有汇报
				// Reset so a refresh after a dialog does not keep the previous report's id.
				lastReportId=null;
				List<TaskReports> lastReportList=new ArrayList<TaskReports>();
				List<TaskReports> historyReportList=new ArrayList<TaskReports>();
				
				// Keyed by reporter name, so only the first report per reporter, in list order,
				// joins the latest list. For example A(MExecutor), A(MExecutor), B(AExecutor)
				// gives latest [A first, B] and history [A second].
				Map<String, String> tempMap=new HashMap<String, String>();
				
				if(!taskOver){
					for(TaskReports taskReports:taskInfos.getTaskReports()){
						
						// Reports without a role go into neither list, so they are not shown and
						// their hours are not added to sumTime.
						if(taskReports.getRole()==null) {
							System.out.println(taskReports.getReportName()  +" role is null");
							continue;
						}
						System.out.println(taskReports.getReportName()  +" role is "+ taskReports.getRole());
						if(tempMap.get(taskReports.getReporterName())==null&& taskReports.getRole().contains("MExecutor")){
							lastReportList.add(taskReports);
							lastReportId=taskReports.getReportId();
							tempMap.put(taskReports.getReporterName(), taskReports.getReporterName()); 
							
							System.out.println("taskReports.getRepStatus()  "+taskReports.getRepStatus());
							// Once cleared, showSure stays false. So a manager sees the button
							// only if every latest MExecutor report has the pending status "待确认".
							if(showSure){//如果是管理员界面需要显示确认按钮
								if( taskReports.getRepStatus()!=null&&taskReports.getRepStatus().equalsIgnoreCase("待确认")){
									showSure=true;
								}else
									showSure=false;
							}
						}
						else  if(tempMap.get(taskReports.getReporterName())==null&&taskReports.getRole().contains("AExecutor")){
							lastReportList.add(taskReports);
							tempMap.put(taskReports.getReporterName(), taskReports.getReporterName()); 
						}
						else{
							historyReportList.add(taskReports);				
						}
					}
			   }
				else{
					// For a finished task every report, including roleless ones, goes to history.
					historyReportList.addAll(taskInfos.getTaskReports());
				}
				// With no MExecutor report in the latest list there is nothing to confirm, so the
				// button is hidden.
				if(lastReportId==null) 
					showSure=false;
				
				System.out.println("showSure "+showSure);
				if(showSure){//如果是管理员界面需要显示确认按钮
					findViewById(R.id.tv_confirmTask).setVisibility(View.VISIBLE);
				}else
				{
					findViewById(R.id.tv_confirmTask).setVisibility(View.GONE);
				}
				
				// Rows are cleared first because initViewData reruns after each dialog callback;
				// otherwise rows would be duplicated.
				lastReportsLayout.removeAllViews();
				addTaskReportsView( lastReportList, lastReportsLayout,false);
				
				// The history header shows the count, e.g. three older reports give "历史汇报(3)".
				if(historyReportList.size()>0){
					
					findViewById(R.id.history_reportall_layout).setVisibility(View.VISIBLE);
					
					historyReports.setText("历史汇报("+historyReportList.size()+")");
					historyReportsLayout.removeAllViews();
					addTaskReportsView( historyReportList, historyReportsLayout,true);
				}
				else{
					findViewById(R.id.history_reportall_layout).setVisibility(View.GONE);
				}
				
			}
			else{
				// With no reports only the report button is made visible; the latest section keeps
				// the visibility set above.
				findViewById(R.id.tv_reportTask).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_confirmTask).setVisibility(View.GONE);
				findViewById(R.id.history_reportall_layout).setVisibility(View.GONE);
			}
			// For example hours "2" and "1.5" show "3.5小时", and no reports show "0.0小时".
			manHour.setText(sumTime+"小时"); 
			
			//批示内容
			if(taskInfos.getTaskComments().size()>0){
				
				findViewById(R.id.pishi_contents_layout).setVisibility(View.VISIBLE);
				
				taskComments.setText("批示内容("+taskInfos.getTaskComments().size()+")");
					taskCommentsLayout.removeAllViews();
				// Walks from the last stored comment to the first, so the stored order is
				// reversed. The row for index 0 ends the list and hides its separator.
				for(int i=taskInfos.getTaskComments().size()-1;i>-1;i--){
					TaskComments taskComments =	taskInfos.getTaskComments().get(i);
					
					View view=inflater.inflate(R.layout.task_content_item, null);
					view.setBackgroundColor(Color.WHITE);
					
					final ImageView userHead=(ImageView)view.findViewById(R.id.image_user_head);									
					String curr_URL=taskComments.getHeadPhoto();		
					if(curr_URL!=null&&curr_URL.trim().length()>0){
						// The async callback sets the bitmap on this comment's own image view, so
						// comments sharing a URL each receive it.
						userHead.setTag(curr_URL);
						Bitmap cachedImage = asyncImageLoader.loadBitmap(
								TaskDetailActivity.this, curr_URL,
								new AsyncImageLoader2.BitmapCallback() {
									@Override
									public void bitmapLoaded(Bitmap imageBitmap,
											String imageUrl) {
										
										if (imageBitmap!=null) {
											userHead
													.setImageBitmap(imageBitmap);
											
										} 
									}
								});
										
						if (cachedImage != null) {
							userHead.setImageBitmap(cachedImage);
						}				

					}
					
					((TextView)view.findViewById(R.id.tv_com_username)).setText(taskComments.getComUserName());
					((TextView)view.findViewById(R.id.tv_com_content)).setText(taskComments.getComContent());
					((TextView)view.findViewById(R.id.tv_comtime)).setText(CommonUtil.getStringForDatestr(taskComments.getComTime()));
					
					if(i==0)
						view.findViewById(R.id.lineview).setVisibility(View.GONE);
					
					taskCommentsLayout.addView(view);
				
				}
			}
			else{
				findViewById(R.id.pishi_contents_layout).setVisibility(View.GONE);	
			}

		}
	}
	
	/**
	 * Inflates one row per report, appends it to baseVew and adds the report's hours to sumTime.
	 * isHistory decides whether the status text shows and whether a pending status gets the
	 * confirm click.
	 */
	private void addTaskReportsView(List<TaskReports> lastReportList, final LinearLayout baseVew,boolean isHistory ){	
		
		for(int i=0;i<lastReportList.size();i++){
			
			final TaskReports taskReports=	lastReportList.get(i);
			View	view=inflater.inflate(R.layout.task_history_reports_item, null);
			
			final ImageView userHead=(ImageView)view.findViewById(R.id.image_user_head);
			
			String curr_URL=taskReports.getHeadPhoto();		
			if(curr_URL!=null&&curr_URL.trim().length()>0){
				userHead.setTag(curr_URL);
				Bitmap cachedImage = asyncImageLoader.loadBitmap(
						TaskDetailActivity.this, curr_URL,
						new AsyncImageLoader2.BitmapCallback() {
							@Override
							public void bitmapLoaded(Bitmap imageBitmap,
									String imageUrl) {
								if (imageBitmap!=null) {
								
									userHead
											.setImageBitmap(imageBitmap);
								} 
							}
						});

				if (cachedImage != null) {
					userHead.setImageBitmap(cachedImage);
				}				
			}
			((TextView)view.findViewById(R.id.tv_userName)).setText(taskReports.getReporterName());
			((TextView)view.findViewById(R.id.tv_reportContent)).setText(taskReports.getRepContent());
			((TextView)view.findViewById(R.id.tv_repTime)).setText(CommonUtil.getStringForDatestr(taskReports.getRepTime()));
			
			((TextView)view.findViewById(R.id.tv_manHour)).setText(taskReports.getRepManHour()+"小时");
			
			final TextView    reportStatus= (TextView)view.findViewById(R.id.tv_report_status);
			// Only MExecutor rows show progress and status; other rows hide both.
			if(taskReports.getRole()!=null&&taskReports.getRole().contains("MExecutor")){
				((TextView)view.findViewById(R.id.tv_progress)).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.tv_progress)).setText(taskReports.getRepProgress()+"%");
				
				if(taskReports.getRepStatus()!=null)
				{	
					// Latest rows hide the status text, though its colour is still set below.
					if(isHistory){
						reportStatus.setText(taskReports.getRepStatus());
						reportStatus.setVisibility(View.VISIBLE);
					}else{
						reportStatus.setVisibility(View.GONE);
					}
					
					// Status strings map to colours: "已确认" and "通过" green, "未通过" red, pending grey
					// or the manager colour, and any other black.
					if(taskReports.getRepStatus().equalsIgnoreCase("已确认"))
					{	
						reportStatus.setTextColor(Color.GREEN);
					}
					else  if(taskReports.getRepStatus().equalsIgnoreCase("未通过"))
					{	
						reportStatus.setTextColor(Color.RED);
					}
					else  if(taskReports.getRepStatus().contains("待确认"))
					{	
						// In an unfinished task, a manager sees "确认" in place of the pending
						// status. Only history rows get a click, which confirms that row's own
						// report id rather than lastReportId.
						if(taskInfos.getRole()!=null&&taskInfos.getRole().contains("Arrange")&&!taskOver){//如果是管理员界面需要显示确认按钮
							reportStatus.setText("确认");
							reportStatus.setTextColor(getResources().getColor(R.color.site_manager_name_color));

							if(isHistory){
	                     		 reportStatus.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										ReportSubmitDialog dialog=new ReportSubmitDialog(TaskDetailActivity.this);
										dialog.setTaskId(taskInfos.getTaskId());
										dialog.setReportId(taskReports.getReportId());
										dialog.setUpdateDataCallback(new ReportSubmitDialog.UpdateDataCallback() {	
										
										
											@Override
											public void UpdateDataCallback(TaskInfos taskInfo) {
												// Marks the data as changed so back() returns 112.
												freshSuperData=true;
												
												taskInfos=taskInfo;
												
												initViewData();
											}
										});
							              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						
                                          dialog.show();
										
									}
								});
						    }
								
							
						}else{
							reportStatus.setTextColor(Color.GRAY);
						}
					}
					else  if(taskReports.getRepStatus().equalsIgnoreCase("通过"))
					{	
						reportStatus.setTextColor(Color.GREEN);
					}
					else{
						reportStatus.setTextColor(Color.BLACK);
					}
				}
			}else{
				((TextView)view.findViewById(R.id.tv_progress)).setVisibility(View.GONE);
				reportStatus.setVisibility(View.GONE);
			}
		
			// The report's hours must parse as a float, or NumberFormatException is thrown and
			// later rows are not added.
			sumTime=sumTime+Float.parseFloat(taskReports.getRepManHour());	
			// The last row hides its separator line.
			if(i==lastReportList.size()-1)
				view.findViewById(R.id.lineview).setVisibility(View.GONE);
			
			baseVew.addView(view);		
		}		
	}
	/**
	 * Set by every dialog refresh; read only by back().
	 */
	private boolean freshSuperData;
	public void back(View view){
		
		 // Code 110 for an unread task takes precedence even if data changed. Otherwise 112 is
		 // returned after a refresh. With neither, no result is set and the caller gets
		 // RESULT_CANCELED.
		 if(taskType!=null&&taskType.equalsIgnoreCase("unRead")&&taskInfos!=null){
			 Intent data = new Intent();
				setResult(110, data);
		 }
		 else	if(freshSuperData){
			Intent data = new Intent();
			setResult(112, data);
		}
		finish();
		
	}
	

	/**
	 * Confirms the report in lastReportId. The button is visible only when initViewData left
	 * showSure true.
	 */
	public void confirmTask(View view){
		
		
		ReportSubmitDialog dialog=new ReportSubmitDialog(TaskDetailActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTaskId(taskInfos.getTaskId());
		dialog.setReportId(lastReportId);
		dialog.setUpdateDataCallback(new ReportSubmitDialog.UpdateDataCallback() {
				
			
			
			@Override
			public void UpdateDataCallback(TaskInfos taskInfo) {
				freshSuperData=true;
				taskInfos=taskInfo;
				initViewData();
			}
		});
		dialog.show();
		
	}
	
	
	//汇报
	public void reportTask(View view){
		// Submits a new report for the task; the callback rebuilds the screen with the returned
		// task.
		CommentsSubmitDialog dialog=	new CommentsSubmitDialog(TaskDetailActivity.this);
		dialog.setTaskId(taskInfos.getTaskId());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setUpdateDataCallback(new CommentsSubmitDialog.UpdateDataCallback() {
			@Override
			public void UpdateDataCallback(TaskInfos taskInfo) {
				freshSuperData=true;
				taskInfos=taskInfo;
				initViewData();
			}			
		});
		
		dialog.show();
		
	}
	
	//控制历史汇报显示列表
	public void controlHistoryReportLayout(View view){
		
		// Toggles the history list between shown and hidden.
		if(historyReportsLayout.getVisibility()==View.GONE)
			historyReportsLayout.setVisibility(View.VISIBLE);
		else{
			historyReportsLayout.setVisibility(View.GONE);
		}
	}
	
  	//控制批示内容是否显示列表
	public void controlTaskCommentsLayout(View view){
		
		// Toggles the comments list between shown and hidden.
		if(taskCommentsLayout.getVisibility()==View.GONE)
			taskCommentsLayout.setVisibility(View.VISIBLE);
		else{
			taskCommentsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置任务为已读状态
	 * */
	private void SetTaskReadService(){
		// doTask makes the server call and stores the reply in messageInfo, which success() then
		// reads.
		BaseActivityTask Task = new BaseActivityTask(this,"提交中...") {
			MessagesInfo messageInfo;
			@Override
			public void doTask() throws POAException {

				TaskService  taskService= new TaskService();
				messageInfo=taskService.SetTaskRead(Configure.getSIGN(), taskInfos.getTaskId());	
			}
			@Override
			public void success() {
				super.success();
				
			  // Only when the server reports success (1) is the task saved locally, tagged "read"
			  // for the current account.
			  if(messageInfo.getSuccess()==1){
				  TaskDBService taskDBService =new TaskDBService();
				 List<TaskInfos>  taskInfoList= new ArrayList<TaskInfos>();
				 taskInfoList.add(taskInfos);
				 taskDBService.insertTaskInfos(TaskDetailActivity.this, taskInfoList, Configure.getACCOUNTID(), "read");
			  }
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		com.jh.c6.util.BaseExcutor excutor = new com.jh.c6.util.BaseExcutor(Task);
		// On API 11 and later, the thread pool executor lets this run in parallel with other
		// AsyncTasks instead of on the serial default.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	
@Override
public void onClick(View v) {
		// Dispatches by view id to the handlers above. The report button's listener is removed for
		// finished tasks, so those taps never arrive here.
		if(v.getId()==R.id.tv_history_reports){
			controlHistoryReportLayout(v);
		}
		else if(v.getId()==R.id.tv_taskComments){
			controlTaskCommentsLayout(v);
		}
		else if(v.getId()==R.id.tv_reportTask){
			reportTask(v);
		}
		else if(v.getId()==R.id.tv_confirmTask){
			confirmTask(v);
		}
}
	
}
