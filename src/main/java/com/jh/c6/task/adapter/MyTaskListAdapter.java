/*
 * Binds a list of tasks to rows of a ListView. Each row shows the name, the content rendered as
 * HTML, progress, begin and end times, and two collapsible sections: instructions (comments) and
 * report records. getView reuses recycled rows through a view holder kept in the row's tag, then
 * rebuilds both sections from scratch on every bind. Tapping a section's count label toggles that
 * section and closes the other, so at most one is open. Commenter head photos come from
 * AsyncImageLoader2, either at once from its return value or later through its callback.
 */
package com.jh.c6.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.task.entity.TaskComments;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.task.entity.TaskReports;

import java.util.List;

/**
 * 我的任务列表适配器
 * 
 */
public class MyTaskListAdapter extends BaseAdapter {

	private Context context;
	private List<TaskInfos> taskInfos;

	private ListView listview;
	
	private AsyncImageLoader2 asyncImageLoader; 
	
	private LayoutInflater inflater;

	public MyTaskListAdapter(Context context, List<TaskInfos> taskInfos,ListView listview) {
		this.context = context;
		this.taskInfos = taskInfos;
		// One loader serves the head photos of every row.
		asyncImageLoader = new AsyncImageLoader2();
		this.listview = listview;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		return taskInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return taskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list changes and does not identify a
		// task.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		MyTaskListItmeViewCache cache=null;
		// A new row gets a holder stored in its tag, while a recycled row reuses the holder
		// already there, so each view is looked up at most once per row.
		if (convertView == null) {
			view = inflater.inflate(R.layout.mytask_list_item, null);
			cache = new MyTaskListItmeViewCache(view);
			view.setTag(cache);
		}
		else
		{
			view = convertView;
			cache = (MyTaskListItmeViewCache) view.getTag();
		}
		TaskInfos taskInfo = (TaskInfos) getItem(position);
		// Adjusted tasks take priority over overdue ones. The white default must be set explicitly
		// so a recycled row does not keep a previous task's colour.
		if(taskInfo.isAdjust()){
			view.setBackgroundResource(R.color.change_task_bg);
		} else if(taskInfo.isOutTime()){
			view.setBackgroundResource(R.color.expire_task_bg);
		} else {
			view.setBackgroundResource(R.color.white);
		}
		
		cache.getTaskName().setText(taskInfo.getTaskName());
		cache.getTaskContent().setText(Html.fromHtml(taskInfo.getTaskContent()));//显示超文本
		cache.getTaskProgress().setText(taskInfo.getTaskProgress()+"%");
		cache.getTaskBeginTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskBeginTime()));
		cache.getTaskEndTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskEndTime()));

		// Both sections start collapsed on every bind, because a recycled row may have been left
		// open for another task.
		cache.getCommentsLinearLayout().setVisibility(View.GONE);
		cache.getReportsLinearLayout().setVisibility(View.GONE);
		cache.getLineView().setVisibility(View.VISIBLE);
		// With neither reports nor comments, the whole section area is hidden.
		if(taskInfo.getTaskReports().size() == 0&&taskInfo.getTaskComments().size() == 0){
			view.findViewById(R.id.linear_comment_report_layout).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.linear_comment_report_layout).setVisibility(View.VISIBLE);
			// Old child rows are removed first; without this, a recycled row would append this
			// task's comments after the previous task's.
			cache.getCommentsLinearLayout().removeAllViews();
			cache.getCommentsLinearLayout().setOnClickListener(null);
			// count tracks the index so the divider under the last entry can be hidden; with 3
			// comments, the row at index 2 loses its line.
			int count = 0;//记录行数
			if(taskInfo.getTaskComments().size()>0) {
				cache.getTaskCommentsCount().setVisibility(View.VISIBLE);
				cache.getTaskCommentsCount().setText("批示("+taskInfo.getTaskComments().size()+")");
				// A final copy is needed for the click listener, which always hides the reports
				// before toggling the comments.
				final MyTaskListItmeViewCache cache2=cache;
				cache.getTaskCommentsCount().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cache2.getReportsLinearLayout().setVisibility(View.GONE);
						if(cache2.getCommentsLinearLayout().getVisibility() == View.GONE)
						cache2.getCommentsLinearLayout().setVisibility(View.VISIBLE);
						else
							cache2.getCommentsLinearLayout().setVisibility(View.GONE);
					}
				});
				for(TaskComments taskComments:taskInfo.getTaskComments()) {
					View pishi =inflater.inflate(R.layout.task_content_item, null);
					TextView username = (TextView)pishi.findViewById(R.id.tv_com_username);
					username.setText(taskComments.getComUserName());
					// Only a non-empty photo URL triggers a load; otherwise the layout's default
					// image stays.
					if(taskComments.getHeadPhoto()!=null && taskComments.getHeadPhoto().length()>0){
						final ImageView userHead = (ImageView)pishi.findViewById(R.id.image_user_head);
						String curr_URL = taskComments.getHeadPhoto();
						// The async callback sets the bitmap on this comment's own image view, so
						// comments sharing a URL each receive it. If the row has since been
						// rebound, this view is detached and the bitmap is not shown.
						userHead.setTag(curr_URL);
						// A non-null return is a bitmap available right away and is shown at once;
						// otherwise the callback sets it when loading finishes.
						Bitmap curr_bitmap = asyncImageLoader.loadBitmap(context,curr_URL,new AsyncImageLoader2.BitmapCallback() {
							@Override
							public void bitmapLoaded(Bitmap imageBitmap, String imageUrl) {
								if (imageBitmap != null) {
									userHead.setImageBitmap(imageBitmap);
								}
							}
						});
						if (curr_bitmap != null) {
							userHead.setImageBitmap(curr_bitmap);
						}
					}
					TextView comContent = (TextView)pishi.findViewById(R.id.tv_com_content);
					comContent.setText(taskComments.getComContent());
					TextView comTime = (TextView)pishi.findViewById(R.id.tv_comtime);
					comTime.setText(CommonUtil.getStringForDatestr(taskComments.getComTime()));
					if(count == taskInfo.getTaskComments().size()-1) pishi.findViewById(R.id.lineview).setVisibility(View.GONE);
					cache.getCommentsLinearLayout().addView(pishi);
					count++;
				}
			} else {
				// With no comments, the count label and the line view are hidden.
				cache.getTaskCommentsCount().setVisibility(View.GONE);
				cache.getLineView().setVisibility(View.GONE);
			}
			
			cache.getReportsLinearLayout().removeAllViews();
			// The reports section is cleared for the same recycling reason as the comments
			// section.
			cache.getReportsLinearLayout().setOnClickListener(null);
			if(taskInfo.getTaskReports().size()>0) {
				cache.getTaskReportsCount().setVisibility(View.VISIBLE);
				cache.getTaskReportsCount().setText("汇报记录("+taskInfo.getTaskReports().size()+")");
				final MyTaskListItmeViewCache cache2=cache;
				cache.getTaskReportsCount().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cache2.getCommentsLinearLayout().setVisibility(View.GONE);
						if(cache2.getReportsLinearLayout().getVisibility() == View.GONE)
						cache2.getReportsLinearLayout().setVisibility(View.VISIBLE);
						else
							cache2.getReportsLinearLayout().setVisibility(View.GONE);
					}
				});
				// count is reset so the divider under the last report row is hidden the same way.
				count = 0;//记录行数
				for(TaskReports taskReports:taskInfo.getTaskReports()) {
					LinearLayout rpLayout =(LinearLayout)inflater.inflate(R.layout.task_reports_item, null);
					TextView repContent = (TextView)rpLayout.findViewById(R.id.tv_repContent);
					repContent.setText(taskReports.getRepContent());
					TextView repStatus = (TextView)rpLayout.findViewById(R.id.tv_repStatus);
					// A status is shown only when the report's role contains MExecutor: green for
					// confirmed or passed, red for not passed, and black for any other status. All
					// other reports show an empty status in black.
					if(taskReports.getRepStatus() != null && taskReports.getRole() != null && taskReports.getRole().contains("MExecutor")){
						repStatus.setText(taskReports.getRepStatus());
						if(taskReports.getRepStatus().equalsIgnoreCase("已确认")) {
							repStatus.setTextColor(Color.GREEN);
						} else if(taskReports.getRepStatus().equalsIgnoreCase("未通过")) {
							repStatus.setTextColor(Color.RED);
						} else if(taskReports.getRepStatus().equalsIgnoreCase("通过")) {
							repStatus.setTextColor(Color.GREEN);
						} else {
							repStatus.setTextColor(Color.BLACK);
						}
					} else {
						repStatus.setText("");
						repStatus.setTextColor(Color.BLACK);
					}
					
					TextView repProgress = (TextView)rpLayout.findViewById(R.id.tv_repProgress);
					// Progress is shown with a percent sign and hours with an hours suffix,
					// appended to the raw values.
					repProgress.setText(taskReports.getRepProgress()+"%");
					TextView repManHour = (TextView)rpLayout.findViewById(R.id.tv_repManHour);
					repManHour.setText(taskReports.getRepManHour()+"小时");
					TextView repTime = (TextView)rpLayout.findViewById(R.id.tv_repTime);
					repTime.setText(CommonUtil.getStringForDatestr(taskReports.getRepTime()));
					if(count == taskInfo.getTaskReports().size()-1) rpLayout.findViewById(R.id.lineview).setVisibility(View.GONE);
					cache.getReportsLinearLayout().addView(rpLayout);
					count++;
				}
			} else {
				// With no reports, the line view is also hidden, so it shows only when both
				// sections have entries.
				cache.getLineView().setVisibility(View.GONE);
				cache.getTaskReportsCount().setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	/**
	 * Holds one row's views. Each getter calls findViewById on the row only on first use and keeps
	 * the result, and the setters replace a cached view directly.
	 */
	public	final class MyTaskListItmeViewCache{
		private View baseView;
		private TextView taskName;
		private TextView taskContent;
		private TextView taskProgress;
		private TextView taskBeginTime;
		private TextView taskEndTime;
		private TextView lineView;
		private TextView taskCommentsCount;
		private TextView taskReportsCount;
		private LinearLayout commentsLinearLayout;
		private LinearLayout reportsLinearLayout;
		
		public MyTaskListItmeViewCache(View base){
			this.baseView=base;
		}
		public TextView getTaskName() {
			if(taskName==null){
				taskName=(TextView)baseView.findViewById(R.id.tv_taskName);
			}
			return taskName;
		}
		public void setTaskName(TextView taskName) {
			this.taskName = taskName;
		}
		public TextView getTaskContent() {
			if(taskContent==null){
				taskContent=(TextView)baseView.findViewById(R.id.tv_taskContent);
			}
			return taskContent;
		}
		public void setTaskContent(TextView taskContent) {
			this.taskContent = taskContent;
		}
		public TextView getTaskProgress() {
			if(taskProgress==null){
				taskProgress=(TextView)baseView.findViewById(R.id.tv_taskProgress);
			}
			return taskProgress;
		}
		public void setTaskProgress(TextView taskProgress) {
			this.taskProgress = taskProgress;
		}
		public TextView getTaskBeginTime() {
			if(taskBeginTime==null){
				taskBeginTime=(TextView)baseView.findViewById(R.id.tv_taskBeginTime);
			}
			return taskBeginTime;
		}
		public void setTaskBeginTime(TextView taskBeginTime) {
			this.taskBeginTime = taskBeginTime;
		}
		public TextView getTaskEndTime() {
			if(taskEndTime==null){
				taskEndTime=(TextView)baseView.findViewById(R.id.tv_taskEndTime);
			}
			return taskEndTime;
		}
		public void setTaskEndTime(TextView taskEndTime) {
			this.taskEndTime = taskEndTime;
		}
		public TextView getLineView() {
			if(lineView==null){
				lineView=(TextView)baseView.findViewById(R.id.tv_lineView);
			}
			return lineView;
		}
		public void setLineView(TextView lineView) {
			this.lineView = lineView;
		}
		public TextView getTaskCommentsCount() {
			if(taskCommentsCount==null){
				taskCommentsCount=(TextView)baseView.findViewById(R.id.tv_taskCommentsCount);
			}
			return taskCommentsCount;
		}
		public void setTaskCommentsCount(TextView taskCommentsCount) {
			this.taskCommentsCount = taskCommentsCount;
		}
		public TextView getTaskReportsCount() {
			if(taskReportsCount==null){
				taskReportsCount=(TextView)baseView.findViewById(R.id.tv_taskReportsCount);
			}
			return taskReportsCount;
		}
		public void setTaskReportsCount(TextView taskReportsCount) {
			this.taskReportsCount = taskReportsCount;
		}
		public LinearLayout getCommentsLinearLayout() {
			if(commentsLinearLayout==null){
				commentsLinearLayout=(LinearLayout)baseView.findViewById(R.id.comments_linear_layout);
			}
			return commentsLinearLayout;
		}
		public void setCommentsLinearLayout(LinearLayout commentsLinearLayout) {
			this.commentsLinearLayout = commentsLinearLayout;
		}
		public LinearLayout getReportsLinearLayout() {
			if(reportsLinearLayout==null){
				reportsLinearLayout=(LinearLayout)baseView.findViewById(R.id.reports_linear_layout);
			}
			return reportsLinearLayout;
		}
		public void setReportsLinearLayout(LinearLayout reportsLinearLayout) {
			this.reportsLinearLayout = reportsLinearLayout;
		}
		
	}
}
