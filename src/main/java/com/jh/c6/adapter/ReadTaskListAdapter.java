/*
 * Turns a list of TaskInfos into rows of the task_read_and_unread_item layout. getView reuses a
 * recycled row when one is passed in. It keeps a ReadTaskListItmeViewCache in the row's tag, so
 * child views are looked up once per row view. It fills the row from the task and, when colouring
 * is on, sets a background from the task's state. The head photo goes through one
 * AsyncImageLoader2 per adapter, and the image view's tag decides which row a late bitmap may
 * reach. The row also shows the first comment and the first report address, or hides that table
 * row when both lists are empty.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.TaskComments;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskReports;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.CommonUtil;

import java.util.List;

public class ReadTaskListAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * getCount and getItem read this list directly. It is the caller's own list, not a copy.
	 */
	private List<TaskInfos> taskInfos;
	
	/**
	 * One loader serves every row of this adapter. Its callback is the only way a photo that
	 * arrives late reaches a row.
	 */
	private AsyncImageLoader2 asyncImageLoader;
	
	private ListView listview;
	
	/**
	 * Stays false with the first constructor. getView then never touches the background, so rows
	 * keep the layout's own background.
	 */
	private boolean changeColor = false;
	
	private LayoutInflater inflater;

	/**
	 * Builds an adapter with no colouring; the inflater comes from the context's system service.
	 */
	public  ReadTaskListAdapter(Context context,List<TaskInfos> taskInfos,ListView listview){
		this.context = context;
		this.taskInfos = taskInfos;
		asyncImageLoader = new AsyncImageLoader2();
		this.listview = listview;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Same as the first constructor, but lets the caller turn on the state-based row background.
	 */
	public  ReadTaskListAdapter(Context context,List<TaskInfos> taskInfos,ListView listview,boolean changeColor){
		this.context = context;
		this.taskInfos = taskInfos;
		this.changeColor = changeColor;
		asyncImageLoader = new AsyncImageLoader2();	
		this.listview = listview;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.taskInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.taskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot rather than to a task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ReadTaskListItmeViewCache viewCache;
		// Only a freshly inflated view gets a new cache. A recycled view brings its cache back
		// through getTag, so each row view is inflated and searched once.
		if(view == null){
			view = inflater.inflate(R.layout.task_read_and_unread_item, null);
			viewCache = new ReadTaskListItmeViewCache(view);
			view.setTag(viewCache);
		}else {
			viewCache = (ReadTaskListItmeViewCache) view.getTag();
		}
		TaskInfos taskInfo = (TaskInfos) getItem(position);
		//按任务状态设置背景色
		if(changeColor){
			// The checks run in order, so a task that is both overdue and adjusted gets the
			// expired colour.
			if(taskInfo.isOutTime()){
				//已到期的任务
				view.setBackgroundResource(R.color.expire_task_bg);
			}else if(taskInfo.isAdjust()){
				//已调整的任务
				view.setBackgroundResource(R.color.change_task_bg);
			}else {
				// White must be set explicitly because a recycled row may still carry the expired
				// or changed colour of its previous task.
				view.setBackgroundResource(R.color.white);
			}
		}
		//设置任务详细信息
		viewCache.getUserName().setText(taskInfo.getUserName());
		final ImageView user_img = viewCache.getUserHead();
		// The placeholder and the null tag are set before any load. A recycled row then never
		// shows the previous task's photo. A callback still pending for the old URL no longer
		// matches, and a task without a photo keeps the placeholder.
		user_img.setImageResource(R.drawable.user_head_bg);
		user_img.setTag(null);
		if (taskInfo.getHeadPhoto()!=null && taskInfo.getHeadPhoto().length() > 0) {
			String curr_URL = taskInfo.getHeadPhoto();
			// The URL is the view's tag. The callback sets this row's own view while its tag is
			// still that URL; once the row is reused for another URL the late bitmap is dropped.
			user_img.setTag(curr_URL);
			// A non-null return is shown at once below; otherwise only the callback can fill the
			// image.
			Bitmap bitmap = asyncImageLoader.loadBitmap(context, curr_URL, new AsyncImageLoader2.BitmapCallback() {
				@Override
				public void bitmapLoaded(Bitmap bitmap, String end_url) {
					// When the row has since been bound to a task with no photo, its tag is null,
					// equals fails, and the bitmap is ignored.
					ImageView image_view = end_url.equals(user_img.getTag()) ? user_img : null;
					if (image_view != null && bitmap != null) {
						image_view.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				user_img.setImageBitmap(bitmap);
			}
		}
		viewCache.getTaskName().setText(taskInfo.getTaskName());
		viewCache.getTaskContent().setText(taskInfo.getTaskContent());
		// The progress number gets a percent sign, for example 40 becomes "40%".
		viewCache.getTaskProgress().setText(taskInfo.getTaskProgress() + "%");
		// Both times pass through CommonUtil.getStringForDatestr before display.
		viewCache.getTaskBeginTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskBeginTime()));
		viewCache.getTaskEndTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskEndTime()));
		// Both lists must be non-null, and only their first entries are shown. tableRow_pishi is
		// visible when there is a comment or a report and hidden only when both lists are empty.
		if(taskInfo.getTaskComments().size() > 0 || taskInfo.getTaskReports().size() > 0){
			//设置显示评论的表格行为可用
			view.findViewById(R.id.tableRow_pishi).setVisibility(View.VISIBLE);
			// The cast assumes the comment list holds TaskComments objects.
			if(taskInfo.getTaskComments().size() > 0){
				//如果最近一条评论信息不为空
				//获取第一条评论
				TaskComments taskComments = (TaskComments) taskInfo.getTaskComments().get(0);
				viewCache.getReportContent().setText(taskComments.getComContent());
			}else {
				// The text is cleared so a recycled row never shows the comment of an earlier
				// task.
				viewCache.getReportContent().setText("");
			}
			if(taskInfo.getTaskReports().size() > 0){
				// Only the first report's address is shown; the cast assumes TaskReports entries.
				viewCache.getReportAddress().setText(((TaskReports) taskInfo.getTaskReports().get(0)).getAddress());
			}else {
				// The address is cleared here for the same reason, because rows are recycled.
				viewCache.getReportAddress().setText("");
			}
		}else {
			// GONE, unlike INVISIBLE, also removes the row's space from the layout.
			view.findViewById(R.id.tableRow_pishi).setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * A holder for one row. Each getter looks up its child under baseView on the first call, keeps
	 * the result in its field and returns that field afterwards. A setter replaces the kept
	 * reference, so later getter calls return whatever was set.
	 */
	public final class ReadTaskListItmeViewCache{
		View	baseView;
		TextView	taskName;
		TextView	taskProgress;
		TextView	taskBeginTime;
		TextView	taskEndTime;
		ImageView 	userHead;
		TextView 	userName;
		TextView 	taskContent;
		TextView 	reportLabel;
		TextView 	reportContent;
		TextView 	reportAddress;
		public ReadTaskListItmeViewCache(View paramView){
			// baseView is the row's root view; every lookup in this holder searches below it.
			this.baseView = paramView;
		}
		public TextView getTaskName() {
			if(taskName == null){
				taskName = (TextView)baseView.findViewById(R.id.tv_taskName);
			}
			return taskName;
		}
		public void setTaskName(TextView taskName) {
			this.taskName = taskName;
		}
		public TextView getTaskProgress() {
			if(taskProgress == null){
				taskProgress = (TextView)baseView.findViewById(R.id.tv_taskProgress);
			}
			return taskProgress;
		}
		public void setTaskProgress(TextView taskProgress) {
			this.taskProgress = taskProgress;
		}
		public TextView getTaskBeginTime() {
			if(taskBeginTime == null){
				taskBeginTime = (TextView)baseView.findViewById(R.id.tv_taskBeginTime);
			}
			return taskBeginTime;
		}
		public void setTaskBeginTime(TextView taskBeginTime) {
			this.taskBeginTime = taskBeginTime;
		}
		public TextView getTaskEndTime() {
			if(taskEndTime == null){
				taskEndTime = (TextView)baseView.findViewById(R.id.tv_taskEndTime);
			}
			return taskEndTime;
		}
		public void setTaskEndTime(TextView taskEndTime) {
			this.taskEndTime = taskEndTime;
		}
		public ImageView getUserHead() {
			if(userHead == null){
				userHead = (ImageView)baseView.findViewById(R.id.image_user_head);

			}
			return userHead;
		}
		public void setUserHead(ImageView userHead) {
			this.userHead = userHead;
		}
		public TextView getUserName() {
			if(userName == null){
				userName = (TextView)baseView.findViewById(R.id.tv_username);
			}
			return userName;
		}
		public void setUserName(TextView userName) {
			this.userName = userName;
		}
		public TextView getTaskContent() {
			if(taskContent == null){
				taskContent = (TextView)baseView.findViewById(R.id.tv_taskContent);
			}
			return taskContent;
		}
		public void setTaskContent(TextView taskContent) {
			this.taskContent = taskContent;
		}
		public TextView getReportLabel() {
			if(reportLabel == null){
				reportLabel = (TextView)baseView.findViewById(R.id.lb_pishi);
			}
			return reportLabel;
		}
		public void setReportLabel(TextView reportLabel) {
			this.reportLabel = reportLabel;
		}
		public TextView getReportContent() {
			if(reportContent == null){
				reportContent = (TextView)baseView.findViewById(R.id.tv_lastReportComment);
			}
			return reportContent;
		}
		public void setReportContent(TextView reportContent) {
			this.reportContent = reportContent;
		}
		public TextView getReportAddress() {
			if(reportAddress == null){
				reportAddress = (TextView)baseView.findViewById(R.id.tv_lastReportContent_address);
			}
			return reportAddress;
		}
		public void setReportAddress(TextView reportAddress) {
			this.reportAddress = reportAddress;
		}
		
	}
	
}
