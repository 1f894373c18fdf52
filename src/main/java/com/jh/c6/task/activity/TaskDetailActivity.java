/*
 * Shows one task's details (owner, dates, content, progress, reports and comments) and lets the
 * user submit a report or confirm one. The task arrives as a serializable intent extra. onCreate
 * binds the views and calls initViewData, which renders everything from taskInfos and runs again
 * whenever a dialog callback returns a refreshed TaskInfos. Several fields carry state between
 * these calls: addTaskReportsView adds each report's man-hours to sumTime, lastReportId and
 * showSure decide whether the confirm button appears, and taskOver locks reporting. When opened
 * with taskType "unRead", a background call marks the task read and stores it locally, and on
 * leaving, result code 110 or 112 tells the caller what changed.
 */
package com.jh.c6.task.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.common.util.AsyncImageLoader2.BitmapCallback;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.task.db.TaskDBService;
import com.jh.c6.task.entity.TaskComments;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskReports;
import com.jh.c6.task.view.CommentsSubmitDialog;
import com.jh.c6.task.view.ReportSubmitDialog;
import com.jh.c6.task.webservices.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for one task's detail screen. It is its own click listener, and onClick routes the four
 * tappable views to the toggle and dialog methods below.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskDetailActivity extends BaseActivity implements OnClickListener
{
    private ImageView userHeadImage;
    
    private TextView userName;
    
    private TextView taskName;
    
    private TextView startTime;
    
    private TextView endTime;
    
    private TextView taskContent;
    
    private ProgressBar taskProgressBar;
    
    private TextView progress;
    
    private TextView manHour;
    
    /**
     * Total man-hours of all rendered reports. addTaskReportsView adds to it per report, so
     * initViewData must zero it before each render or a rerun would count the same reports twice.
     */
    private float sumTime = 0;
    
    private LinearLayout lastReportsAllLayout;
    
    private LinearLayout lastReportsLayout;
    
    private TextView historyReports;
    
    private TextView taskComments;
    
    private LayoutInflater inflater;
    
    private AsyncImageLoader2 asyncImageLoader;
    
    /**
     * The task being shown. It is null when no taskInfo extra was passed, and then initViewData
     * draws nothing. Dialog callbacks replace it with the refreshed copy they receive.
     */
    private TaskInfos taskInfos;
    
    /**
     * Mode supplied by the caller. The value "unRead" (compared case-insensitively) triggers the
     * mark-as-read call and result code 110.
     */
    private String taskType;
    
    /**
     * Id of the last MExecutor report kept as a latest report during partitioning, which
     * confirmTask passes to ReportSubmitDialog. It is null when no such report exists.
     */
    private String lastReportId;
    
    private LinearLayout historyReportsLayout;
    
    private LinearLayout taskCommentsLayout;
    
    /**
     * Set when the task's finish flag is "1". While it is true, reporting is disabled, the
     * latest-reports block is hidden and every report is listed as history.
     */
    private boolean taskOver = false;
    
    /**
     * Set by any dialog callback that delivered new task data. back and onKeyDown then return
     * result code 112 so the caller can reload.
     */
    private boolean freshSuperData;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Configure is re-initialised only when the activity is recreated from saved state; a
        // fresh launch skips it.
        if (savedInstanceState != null)
        {
            Configure.init(this);
        }
        setContentView(R.layout.task_detail_layout);
        if (getIntent().getSerializableExtra("taskInfo") != null)
        {
            taskInfos = (TaskInfos)getIntent().getSerializableExtra("taskInfo");
        }
        taskType = getIntent().getStringExtra("taskType");
        userHeadImage = (ImageView)findViewById(R.id.image_user_head);
        userName = (TextView)findViewById(R.id.tv_userName);
        taskName = (TextView)findViewById(R.id.tv_taskname);
        startTime = (TextView)findViewById(R.id.tv_startTime);
        endTime = (TextView)findViewById(R.id.tv_endTime);
        taskContent = (TextView)findViewById(R.id.tv_taskContent);
        taskProgressBar = (ProgressBar)findViewById(R.id.task_progressBar);
        // Progress values are percentages, so the bar spans 0 to 100.
        taskProgressBar.setMax(100);
        progress = (TextView)findViewById(R.id.tv_progress);
        manHour = (TextView)findViewById(R.id.tv_manHour);
        taskContent = (TextView)findViewById(R.id.tv_taskContent);
        findViewById(R.id.tv_confirmTask).setOnClickListener(this);
        findViewById(R.id.tv_reportTask).setOnClickListener(this);
        lastReportsAllLayout = (LinearLayout)findViewById(R.id.lastReport_all_layout);
        lastReportsLayout = (LinearLayout)findViewById(R.id.lastReports_layout);
        historyReports = (TextView)findViewById(R.id.tv_history_reports);
        historyReports.setOnClickListener(this);
        historyReportsLayout = (LinearLayout)findViewById(R.id.history_reports_layout);
        historyReportsLayout.setVisibility(View.GONE);
        taskComments= (TextView)findViewById(R.id.tv_taskComments);
        taskComments.setOnClickListener(this);
        taskCommentsLayout = (LinearLayout)findViewById(R.id.taskComments_layout);
        taskCommentsLayout.setVisibility(View.GONE);
        // The literal is the platform's layout inflater service name. The inflater builds the
        // report and comment rows in initViewData and addTaskReportsView.
        inflater = (LayoutInflater)this.getSystemService("layout_inflater");
        // All views must be bound before this call, because initViewData writes into them.
        initViewData();
        // Only tasks opened in unread mode are marked read on the server. The check also requires
        // a task, since its id is sent.
        if (taskType != null && taskType.equalsIgnoreCase("unRead")
            && taskInfos != null)
        {
            SetTaskReadService();
        }
    }
    
    /**
     * 函数功能说明
     * 初始化界面
     */
    private void initViewData()
    {
        // Without a task there is nothing to render, so every view keeps its layout defaults.
        if(taskInfos==null){
        	return;
        }
        if(taskInfos.getIsFinish().equalsIgnoreCase("1"))
        {
        	taskOver = true;
        }
        
        // Both values are reset because this method reruns after each dialog callback. Otherwise
        // sumTime would add the same reports again and a stale lastReportId could keep the confirm
        // button visible.
        sumTime = 0;
        lastReportId = null;
        if (asyncImageLoader == null)
        {
            asyncImageLoader = new AsyncImageLoader2();
        }
        userName.setText(taskInfos.getUserName());
        String headPhoto_URL = taskInfos.getHeadPhoto();
        if (headPhoto_URL != null && headPhoto_URL.trim().length() > 0)
        {
            // A non-null bitmap returned by the loader is shown at once, and the callback covers a
            // bitmap delivered later. Both paths ignore null.
            Bitmap bitmap = asyncImageLoader.loadBitmap(TaskDetailActivity.this,
                headPhoto_URL, new BitmapCallback()
                {
                    @Override
                    public void bitmapLoaded(Bitmap bitmap, String imageViewTag)
                    {
                        if (bitmap != null)
                            userHeadImage.setImageBitmap(bitmap);
                    }
                });
            if (bitmap != null)
            {
                userHeadImage.setImageBitmap(bitmap);
            }
        }
        taskName.setText(taskInfos.getTaskName());
        startTime.setText(CommonUtil.getStringForDatestr(taskInfos.getTaskBeginTime()));
        endTime.setText(CommonUtil.getStringForDatestr(taskInfos.getTaskEndTime()));
        taskContent.setText(Html.fromHtml(taskInfos.getTaskContent()));
        // The progress string must parse as a float, and the fraction is truncated: "62.5" fills
        // the bar to 62 while the label below still reads "62.5%".
        taskProgressBar.setProgress((int)Float.parseFloat(taskInfos.getTaskProgress()));
        progress.setText(taskInfos.getTaskProgress() + "%");
        // showSure decides whether the confirm button is shown. It starts true only for a viewer
        // whose role contains "Arrange", and every later check can only switch it off, never on.
        boolean showSure = false;
        System.out.println("taskInfos.getRole() "+taskInfos.getRole());
        if(taskInfos.getRole() != null && taskInfos.getRole().contains("Arrange"))
		{
        	showSure = true;
		}
        // A finished task takes no new reports: the report button loses its listener and turns
        // gray, the latest-reports block is hidden, and confirmation is disabled.
        if(taskOver)
        {
        	findViewById(R.id.tv_reportTask).setOnClickListener(null);
        	lastReportsAllLayout.setVisibility(View.GONE);
        	((TextView)findViewById(R.id.tv_reportTask)).setTextColor(Color.GRAY);
        	showSure = false;
        }else
        {
        	lastReportsAllLayout.setVisibility(View.VISIBLE);
        }
        if (taskInfos.getTaskReports().size() > 0)
        {
        	List<TaskReports> lastReportList = new ArrayList<TaskReports>();
            List<TaskReports> historyReportList = new ArrayList<TaskReports>();
            Map<String,String> tempMap = new HashMap<String,String>();
            // Reports are split into two lists. For each reporter name, the first report whose
            // role contains "MExecutor" or "AExecutor" becomes a latest report. Later reports from
            // the same name, and reports with any other role, go to history. Reports with a null
            // role are skipped entirely and add nothing to sumTime.
            if (!taskOver)
            {
            	
            	  for (TaskReports taskReports : taskInfos.getTaskReports())
                  {
            		  if(taskReports.getRole() == null)
					 {
            			  System.out.println(taskReports.getReportName()+" role is null");
					   continue;
					 }
            		  System.out.println(taskReports.getReportName()+" role is "+taskReports.getRole());
                 	 // tempMap works as a set of reporter names that already have a latest report.
                 	 // While showSure is on, each kept MExecutor report must have status "待确认" or
                 	 // confirmation is switched off for good. For example, statuses "待确认" then
                 	 // "已确认" leave it off, and so does the reverse order. lastReportId ends as the
                 	 // id of the last kept MExecutor report.
                 	 if(tempMap.get(taskReports.getReporterName()) == null && taskReports.getRole().contains("MExecutor"))
                 	 {
                 		lastReportList.add(taskReports);
                 		lastReportId = taskReports.getReportId();
                 		tempMap.put(taskReports.getReporterName(), taskReports.getReporterName());
                 		System.out.println("taskReports.getRepStatus()  "+taskReports.getRepStatus());
                 		if(showSure)
                 		{
                 			if(taskReports.getRepStatus() != null && taskReports.getRepStatus().equalsIgnoreCase("待确认"))
                         	{
                         		 showSure  = true;
                         	}else
                         	{
                         		 showSure = false;
                         	}
                 		}
                 		
                 	 }else  if(tempMap.get(taskReports.getReporterName()) == null&&taskReports.getRole().contains("AExecutor"))
                 	 {
                 		lastReportList.add(taskReports);
                 		tempMap.put(taskReports.getReporterName(), taskReports.getReporterName());
                 	 }else{
                 		 historyReportList.add(taskReports);
                 	 }
                  }
            }else
            {
            	// For a finished task every report is history, including ones with a null role.
            	historyReportList.addAll(taskInfos.getTaskReports());
            }
          // Confirmation needs a target report. There is none when no MExecutor report was kept,
          // which always holds for a finished task.
          if(lastReportId == null)
          {
        	  showSure  = false;
          }
          System.out.println("showSure "+showSure);
         if(showSure)
         {
        	 findViewById(R.id.tv_confirmTask).setVisibility(View.VISIBLE);
         }else 
         {
        	 findViewById(R.id.tv_confirmTask).setVisibility(View.GONE);
         }
            // Old rows are cleared first; otherwise each rerun would append duplicates.
            lastReportsLayout.removeAllViews();
            addTaskReportsView(lastReportList,lastReportsLayout,false);

            if(historyReportList.size() >0)
            {
            findViewById(R.id.history_reportall_layout).setVisibility(View.VISIBLE);
            // The header shows the count, so three history reports give "历史汇报(3)".
            historyReports.setText("历史汇报("+historyReportList.size()+")");
            historyReportsLayout.removeAllViews();
            addTaskReportsView(historyReportList,historyReportsLayout,true);
            }else
            {
            findViewById(R.id.history_reportall_layout).setVisibility(View.GONE);
            }
            
        }
        else
        {
            // With no reports at all, the report button is shown and neither confirmation nor
            // history applies.
            findViewById(R.id.tv_reportTask).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_confirmTask).setVisibility(View.GONE);
            findViewById(R.id.history_reportall_layout).setVisibility(View.GONE);
        }
        // sumTime is a float, so reports of 2 and 1.5 hours render as "3.5小时", and no reports
        // render as "0.0小时".
        manHour.setText(sumTime + "小时");
        if(taskInfos.getTaskComments().size()>0)
        {
        	 findViewById(R.id.pishi_contents_layout).setVisibility(View.VISIBLE);
        	 taskComments.setText("批示内容("+taskInfos.getTaskComments().size()+")");
        	 taskCommentsLayout
             .removeAllViews();
        	 // Comments are added from the last list element to the first, so the last element
        	 // appears at the top.
        	 for(int i = taskInfos.getTaskComments().size()-1;i>-1;i--)
        	{
        		TaskComments taskComments = taskInfos.getTaskComments().get(i);
        		 final View view = inflater.inflate(R.layout.task_content_item, null);
        		view.setBackgroundColor(Color.WHITE);
        		final ImageView userHead = (ImageView)view.findViewById(R.id.image_user_head);
                 String curr_URL = taskComments.getHeadPhoto();
                 if (curr_URL != null && curr_URL.trim().length() > 0)
                 {
                     // The URL is stored as the tag of the avatar view. Each callback sets the
                     // bitmap on its own view.
                     userHead.setTag(curr_URL);
                     Bitmap bitmap = asyncImageLoader.loadBitmap(TaskDetailActivity.this,
                         curr_URL, new BitmapCallback()
                         {
                             @Override
                             public void bitmapLoaded(Bitmap bitmap,
                                     String imageUrl)
                             {
                                 if (bitmap != null)
                                     userHead.setImageBitmap(bitmap);
                             }
                         });
                     if (bitmap != null)
                     {
                         userHead.setImageBitmap(bitmap);
                     }
                 }
                 ((TextView)view.findViewById(R.id.tv_com_username)).setText(taskComments.getComUserName());
                 ((TextView)view.findViewById(R.id.tv_com_content)).setText(taskComments.getComContent());
                 ((TextView)view.findViewById(R.id.tv_comtime)).setText(CommonUtil.getStringForDatestr(taskComments.getComTime()));
                 // Index 0 is added last and sits at the bottom, so its row drops the divider.
                 if(i == 0)
                 {
                	 view.findViewById(R.id.lineview).setVisibility(View.GONE);
                 }
                 taskCommentsLayout
                 .addView(view);
        	}
           
        }else
        {
        	findViewById(R.id.pishi_contents_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * 函数功能说明
     * 添加任务汇报详细地屏幕布局
     * @param lastReportList
     * void
     */
    private void addTaskReportsView(List<TaskReports> lastReportList,final LinearLayout baseVew,boolean isHistory)
    {
    	
        // Each report becomes one inflated row appended to baseVew in list order, so the caller
        // must clear baseVew first. isHistory decides whether the status label is visible and
        // tappable. Every row also adds its man-hours to sumTime, so the two calls from
        // initViewData together produce the total.
        for(int i = 0; i < lastReportList.size() ;i++)
        {
        	TaskReports taskReports = lastReportList.get(i);
        	 View addView = inflater.inflate(
                     R.layout.task_history_reports_item, null);
                   final ImageView  userHead = (ImageView)addView.findViewById(R.id.image_user_head);
                     String curr_URL= taskReports.getHeadPhoto();
                     if (curr_URL != null && curr_URL.trim().length() > 0)
                     {
                         userHead.setTag(curr_URL);
                         Bitmap bitmap = asyncImageLoader.loadBitmap(TaskDetailActivity.this,
                             curr_URL, new BitmapCallback()
                             {
                                 @Override
                                 public void bitmapLoaded(Bitmap bitmap,
                                         String imageUrl)
                                 {
                                     if (bitmap != null)
                                         userHead.setImageBitmap(bitmap);
                                 }
                             });
                         if (bitmap != null)
                         {
                             userHead.setImageBitmap(bitmap);
                         }
                     }
                     ((TextView)addView.findViewById(R.id.tv_userName)).setText(taskReports.getReporterName());
                     ((TextView)addView.findViewById(R.id.tv_reportContent)).setText(taskReports.getRepContent());
                     ((TextView)addView.findViewById(R.id.tv_repTime)).setText(CommonUtil.getStringForDatestr(taskReports.getRepTime()));
                     ((TextView)addView.findViewById(R.id.tv_manHour)).setText(taskReports.getRepManHour()
                         + "小时");
                     TextView reportStatus = ((TextView)addView.findViewById(R.id.tv_report_status));
                   
                     // Only reports whose role contains "MExecutor" show progress and a status;
                     // rows for other roles hide both.
                     if(taskReports.getRole() != null && taskReports.getRole().contains("MExecutor"))
		             {
                    	 ((TextView)addView.findViewById(R.id.tv_progress)).setVisibility(View.VISIBLE);
                    	 ((TextView)addView.findViewById(R.id.tv_progress)).setText(taskReports.getRepProgress()
                                 + "%");
                         if(taskReports.getRepStatus() != null)
                         {
                        	 // In the latest-reports block the status label is hidden, although
                        	 // its color and text are still set below; only history rows show it.
                        	 if(isHistory)
                        	 {
                        		 reportStatus.setText(taskReports.getRepStatus());
                        		 reportStatus.setVisibility(View.VISIBLE);
                        	 }else
                        	 {
                        		 reportStatus.setVisibility(View.GONE);
                        	 }
                        	 
                        	// Status colors are green for "已确认" and "通过", red for "未通过", and black
                        	// for any other unmatched status. "待确认" is matched with contains
                        	// rather than equality.
                        	if(taskReports.getRepStatus().equalsIgnoreCase("已确认"))
                        	{
                        		reportStatus.setTextColor(Color.GREEN);
                        	}else if(taskReports.getRepStatus().equalsIgnoreCase("未通过"))
                        	{
                        		reportStatus.setTextColor(Color.RED);
                        	}else if(taskReports.getRepStatus().contains("待确认"))
                        	{
                        		// A pending report becomes a "确认" action only for an arranger on
                        		// an unfinished task, and only history rows get the click
                        		// listener. In every other case a pending status is shown in gray.
                        		if(taskInfos.getRole() != null && taskInfos.getRole().contains("Arrange")&&!taskOver)
                        		{
                        			 reportStatus.setText("确认");
                        			
                                     reportStatus.setTextColor(getResources().getColor(R.color.site_manager_name_color));
                                     if(isHistory)
                                     {
	                                     reportStatus.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												// Confirms this particular history report rather
												// than lastReportId. On success the dialog hands
												// back the refreshed task, which replaces taskInfos
												// and triggers a full re-render.
												ReportSubmitDialog dialog = new ReportSubmitDialog(TaskDetailActivity.this);	
												dialog.setTaskId(taskInfos.getTaskId());
										        dialog.setReportId(taskReports.getReportId());
										        dialog.setUpdateDataCallback(new ReportSubmitDialog.UpdateDataCallback() {
									        		@Override
									        		public void UpdateDataCallback(TaskInfos taskInfo) {
									        			 freshSuperData = true;
									        			taskInfos = taskInfo;
									        			initViewData();
									        		
									        	}
									          });
												dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					        			        dialog.show();
											}
										});
                                     }
                        		}else
                        		{
                        			 reportStatus.setTextColor(Color.GRAY);
                        		}
                        	 }else if(taskReports.getRepStatus().equalsIgnoreCase("通过"))
                         	{
                         		reportStatus.setTextColor(Color.GREEN);
                         	}else
                         	{
                         		reportStatus.setTextColor(Color.BLACK);
                         	}
                        	
                         }
		             }
                     else
		             {
		              ((TextView)addView.findViewById(R.id.tv_progress)).setVisibility(View.GONE);
		              reportStatus.setVisibility(View.GONE);
		             }
                     // Man-hours must be a numeric string. For example, rows of "2" and "1.5"
                     // raise sumTime by 3.5.
                     sumTime += Float.parseFloat(taskReports.getRepManHour());
                     // The final row hides its divider so the block ends without a trailing line.
                     if(i== lastReportList.size()-1)
                     {
                    	addView.findViewById(R.id.lineview).setVisibility(View.GONE);
                     }
                     baseVew.addView(addView);
                
        }
    }
    
    /**
     * 函数功能说明
     * 返回
     * @param view
     * void
     */
    public void back(View view)
    {
        // Result codes tell the caller what to refresh: 110 when the task was opened as unread,
        // otherwise 112 if a dialog changed the data. With neither, no result is set, and the
        // unread case wins even if the data also changed.
        if (taskType != null && taskType.equalsIgnoreCase("unRead")
            && taskInfos != null)
        {
            setResult(110, new Intent());
        }else if(freshSuperData)
        {
             setResult(112, new Intent());
        }
        finish();
    }
    
    /**
     * 在按下返回键的时候设置返回结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Same result logic as back. It runs before super so the result is already set when the
        // default back handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (taskType != null && taskType.equalsIgnoreCase("unRead")
                && taskInfos != null)
            {
                setResult(110, new Intent());
            }else if(freshSuperData)
            {
                 setResult(112, new Intent());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 函数功能说明
     * 最近汇报的确认
     * @param view
     * void
     */
    public void confirmTask(View view)
    {
        // Confirms the latest MExecutor report stored in lastReportId. The button that calls this
        // is visible only when initViewData left showSure true.
        ReportSubmitDialog dialog = new ReportSubmitDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTaskId(taskInfos.getTaskId());
        dialog.setReportId(lastReportId);
        dialog.setUpdateDataCallback(new ReportSubmitDialog.UpdateDataCallback(){
        	@Override
        public void UpdateDataCallback(TaskInfos taskInfo) {
			 // Marks the data as changed for the result code, swaps in the refreshed task and
			 // rebuilds every section.
			 freshSuperData = true;
			 taskInfos = taskInfo;
			initViewData();
		
	}
  });
        dialog.show();
    }
    
    /**
     * 函数功能说明
     * 汇报
     * @param view
     * void
     */
    public void reportTask(View view)
    {
        // Opens the report-submission dialog for this task. Its callback refreshes the screen the
        // same way confirmation does.
        CommentsSubmitDialog dialog = new CommentsSubmitDialog(this);
        dialog.setTaskId(taskInfos.getTaskId());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setUpdateDataCallback(new CommentsSubmitDialog.UpdateDataCallback(){
        		@Override
        public void UpdateDataCallback(TaskInfos taskInfo) {
			 freshSuperData = true;
			 taskInfos = taskInfo;
			initViewData();
		
	}
  });
        dialog.show();
    }
    
    public void controlHistoryReportLayout(View view)
    {
        // Toggles the history list between shown and hidden; onCreate starts it hidden.
        if (historyReportsLayout.getVisibility() == View.GONE)
        {
            historyReportsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            historyReportsLayout.setVisibility(View.GONE);
        }
    }
    
    public void controlTaskCommentsLayout(View view)
    {
        if (taskCommentsLayout.getVisibility() == View.GONE)
        {
            taskCommentsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            taskCommentsLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 函数功能说明
     * 调用设置已读事务
     * void
     */
    private void SetTaskReadService()
    {
    	// The request goes through BaseActivityTask, whose doTask, success and fail hooks are
    	// overridden here, with the given progress text.
    	BaseActivityTask   Task = new BaseActivityTask(this,"提交中...")
        {
        	MessagesInfo messageInfo;

			@Override
			public void doTask() throws POAException {
				TaskService taskService = new TaskService();
    			// The server call uses the stored sign and this task's id, and its reply is kept
    			// for success().
    			messageInfo =  taskService.SetTaskRead(Configure.getSIGN(),taskInfos.getTaskId());
			}
    		    @Override
    		    public void success()
    		    {
    		    	super.success();
    		    	// Only a reply with success flag 1 updates the local store, which saves this
    		    	// task under the current account with the "read" marker.
    		    	if(messageInfo.getSuccess() == 1)
    		    	{
    		    		    TaskDBService  taskDBService = new TaskDBService();
    		    			List<TaskInfos> taskInfoList = new ArrayList<TaskInfos>();
    		    			taskInfoList.add(taskInfos);
    		    			taskDBService.insertTaskInfos(TaskDetailActivity.this, taskInfoList, Configure.getACCOUNTID(), "read");
    		    	
    		    	}
    		    }
    		    
    		    @Override
    		    public void fail(String errorMessage)
    		    {
    		        super.fail(errorMessage);
    		    }
    		    
    		};
    		BaseExcutor excutor = new BaseExcutor(Task);
    		// executeOnExecutor with the AsyncTask thread pool exists only from API 11, so older
    		// devices fall back to execute().
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    		    excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		}
    		else
    		{
    		    excutor.execute();
    		}
    }

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		// Routes taps by view id; any other id is ignored.
		if(v.getId() == R.id.tv_history_reports)
		 {
			controlHistoryReportLayout(v);
		 }else if (v.getId() == R.id.tv_taskComments)
		 {
			 controlTaskCommentsLayout(v);
		 }else if(v.getId() == R.id.tv_reportTask)
		 {
			 reportTask(v);
		 }
		else if(v.getId() == R.id.tv_confirmTask)
		 {
			 confirmTask(v);
		 }
	}
}
