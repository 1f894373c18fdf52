/*
 * Binds task records to list rows showing the owner's name and head picture, the task name, HTML
 * content, progress, begin and end dates, and the first comment and report entries. Rows are
 * recycled through a holder stored as the view tag, and the holder finds its child views lazily on
 * first use. Head pictures come from AsyncImageLoader2. A bitmap it returns at once is shown
 * directly; otherwise a callback fills the ImageView later, but only if the view's tag still holds
 * the same URL. When built with changeItemColor true, each row's background also reflects the
 * task's state.
 */
package com.jh.c6.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.task.entity.TaskComments;
import com.jh.c6.task.entity.TaskInfos;

import java.util.List;

public class ReadTaskListAdapter extends BaseAdapter {
	
	/**
	 * 任务数据集合
	 */
	private List<TaskInfos> taskInfos;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 图片下载异步对象
	 */
	private AsyncImageLoader2 asyncImageLoader;
	/**
	 * list列表
	 */
	private ListView listview;
	
	/**
	 * When true, getView sets each row's background from the task state; when false, the
	 * background is left as inflated.
	 */
	private boolean changeColor = false;
	
	public ReadTaskListAdapter(Context context,List<TaskInfos> taskInfos,ListView listview) {
		 super();
		 this.context = context;
		 this.taskInfos = taskInfos;
		 this.asyncImageLoader = new AsyncImageLoader2();
		 this.listview=listview;
		 inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	//根据任务状态改变列表项颜色
	public ReadTaskListAdapter(Context context,List<TaskInfos> taskInfos,ListView listview,boolean changeItemColor) {
		 // Same as the three-argument constructor, but it also stores whether rows are coloured by
		 // task state.
		 super();
		 this.context = context;
		 this.taskInfos = taskInfos;
		 changeColor = changeItemColor;
		 this.asyncImageLoader = new AsyncImageLoader2();
		 this.listview=listview;
		 inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	 
	@Override
	public int getCount() {
		// The constructors store the list as given without a null check, so every count and item
		// lookup goes straight to that list.
		return taskInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return taskInfos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//第一次创建时
		ReadTaskListItmeViewCache taskListItmeViewCache;
		// A new row is inflated only when there is no view to recycle; a recycled view already
		// carries its holder as its tag.
		if(convertView == null){
			 convertView = inflater.inflate(R.layout.task_read_and_unread_item, null);
			 taskListItmeViewCache = new ReadTaskListItmeViewCache(convertView);
			 convertView.setTag(taskListItmeViewCache);
		} else{
			taskListItmeViewCache = (ReadTaskListItmeViewCache)convertView.getTag(); 
		}
		
		final TaskInfos taskInfo = (TaskInfos)getItem(position);
		// Overdue wins over adjusted, so a task that is both gets expire_task_bg. The white branch
		// is needed because a recycled row may still carry the colour of its previous task.
		if(changeColor)
		{
			if(taskInfo.isOutTime())
			{
				convertView.setBackgroundResource(R.color.expire_task_bg);
			}
			else if(taskInfo.isAdjust())
			{
				convertView.setBackgroundResource(R.color.change_task_bg);
			}
			else
			{
				convertView.setBackgroundResource(R.color.white);
			}
		}
		taskListItmeViewCache.getUserName().setText(taskInfo.getUserName());
		//加载头像
		final ImageView  userHead =taskListItmeViewCache.getUserHead();
		// Resetting to the placeholder and clearing the tag before loading means a recycled row
		// does not show the previous task's picture, and a pending download for the old URL no
		// longer matches this view.
		userHead.setImageResource(R.drawable.user_head_bg);
		userHead.setTag(null);
		// A null or empty HeadPhoto leaves the placeholder in place and starts no load.
		if(taskInfo.getHeadPhoto()!=null&&taskInfo.getHeadPhoto().length()>0){
			// 获取当前图片的地址
			final String curr_URL =taskInfo.getHeadPhoto();  
			// 以图片地址标记头像控件
			userHead.setTag(curr_URL);
			 
			 // 根据图片的url 加载头像图片  
			Bitmap imgBitmap = asyncImageLoader.loadBitmap(context, curr_URL,new AsyncImageLoader2.BitmapCallback() {
				//回调
				@Override
				public void bitmapLoaded(Bitmap bitmap, String imageUrl) {
						// 根据url找到了这个ImageView 去显示图片                 
					ImageView userHeadbject =imageUrl.equals(userHead.getTag()) ? userHead : null;                
					// This row's own view gets the bitmap, so rows sharing a URL each get it. Once
					// the row has been reused for another URL its tag no longer matches, and then
					// the late bitmap is dropped. A null bitmap means the download failed.
					if (userHeadbject != null && bitmap != null) {     
					//表示图片下载成功                    
					userHeadbject.setImageBitmap(bitmap);                
				}           
			  }      
			});      
			// A non-null return means loadBitmap already had the picture, so it is shown now; with
			// null, the callback sets it when the download finishes.
			if (imgBitmap != null) {     
			//表示图片已缓存            
					userHead.setImageBitmap(imgBitmap);      
			}  
		}
		
		taskListItmeViewCache.getTaskName().setText(taskInfo.getTaskName());
		// Task content is rendered as HTML, so markup in it shows as formatting rather than raw
		// tags.
		taskListItmeViewCache.getTaskContent().setText(
				Html.fromHtml(taskInfo.getTaskContent()));
		// Progress is shown as a percentage, for example 40 becomes "40%".
		taskListItmeViewCache.getTaskProgress().setText(taskInfo.getTaskProgress()+"%");
		// Both dates go through CommonUtil.getStringForDatestr before display.
		taskListItmeViewCache.getTaskBeginTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskBeginTime()));
		taskListItmeViewCache.getTaskEndTime().setText(CommonUtil.getStringForDatestr(taskInfo.getTaskEndTime()));
		//点评信息
		if (taskInfo.getTaskComments().size() <= 0&&taskInfo.getTaskReports().size()<=0){
			// The comment row is hidden only when both comments and reports are empty; an entry in
			// either list shows it.
			convertView.findViewById(R.id.tableRow_pishi).setVisibility(View.GONE);//不可见
		} else {
			convertView.findViewById(R.id.tableRow_pishi).setVisibility(View.VISIBLE);
			// Both texts are cleared first, so a recycled row keeps no text from the previous task
			// when only one of the two lists has entries.
			taskListItmeViewCache.getReportContent().setText("");
			taskListItmeViewCache.getReportAddress().setText("");
			if(taskInfo.getTaskComments().size() >0){
				// Only the entry at index 0 of each list is shown.
				TaskComments lastTaskComments = taskInfo.getTaskComments().get(0);
				taskListItmeViewCache.getReportContent().setText(lastTaskComments.getComContent());
			}
			if(taskInfo.getTaskReports().size() >0){
				taskListItmeViewCache.getReportAddress().setText(taskInfo.getTaskReports().get(0).getAddress());
			}
		}
		return convertView;
	}
	
	//列表项控件缓存
	public final class ReadTaskListItmeViewCache {
		/**
		 * Child views start as null and are filled from baseView by the getters below on their
		 * first call, so each lookup runs once per inflated row.
		 */
		ImageView userHead;
		TextView userName;
		/**
		 * 任务名称
		 */
		TextView taskName;
		/**
		 * 任务时间
		 */
		TextView taskBeginTime;

		/**
		 * 任务进度
		 */
		TextView taskProgress;

		TextView taskEndTime;
		/**
		 * 任务内容
		 */
		TextView taskContent;
		TextView reportLabel;
		/**
		 * 评语内容
		 */
		TextView reportContent;
		TextView reportAddress;
		View baseView;

		/**
		 * baseView is the inflated row layout, and every lazy lookup searches inside it.
		 */
		public ReadTaskListItmeViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTaskName() {
			if (taskName == null) {
				taskName = (TextView) baseView.findViewById(R.id.tv_taskName);
			}
			return taskName;
		}

		/**
		 * A setter replaces the cached view, so the matching getter returns it without searching
		 * baseView; setting null makes the next getter search again.
		 */
		public void setTaskName(TextView taskName) {
			this.taskName = taskName;
		}

		public TextView getTaskProgress() {
			if (taskProgress == null) {
				taskProgress = (TextView) baseView.findViewById(R.id.tv_taskProgress);
			}
			return taskProgress;
		}

		public void setTaskProgress(TextView taskProgress) {
			this.taskProgress = taskProgress;
		}

		public TextView getTaskBeginTime() {
			if (taskBeginTime == null) {
				taskBeginTime = (TextView) baseView.findViewById(R.id.tv_taskBeginTime);
			}
			return taskBeginTime;
		}

		public void setTaskBeginTime(TextView taskBeginTime) {
			this.taskBeginTime = taskBeginTime;
		}

		public TextView getTaskEndTime() {
			if (taskEndTime == null) {
				taskEndTime = (TextView) baseView.findViewById(R.id.tv_taskEndTime);
			}
			return taskEndTime;
		}

		public void setTaskEndTime(TextView taskEndTime) {
			this.taskEndTime = taskEndTime;
		}

		public ImageView getUserHead() {
			if (userHead == null) {
				userHead = (ImageView)baseView.findViewById(R.id.image_user_head);
			}
			return userHead;
		}

		public void setUserHead(ImageView userHead) {
			this.userHead = userHead;
		}

		public TextView getUserName() {
			if (userName == null) {
				userName = (TextView)baseView.findViewById(R.id.tv_username);
			}
			return userName;
		}

		public void setUserName(TextView userName) {
			this.userName = userName;
		}

		public TextView getTaskContent() {
			if (taskContent == null) {
				taskContent = (TextView) baseView.findViewById(R.id.tv_taskContent);
			}
			return taskContent;
		}

		public void setTaskContent(TextView taskContent) {
			this.taskContent = taskContent;
		}

		public TextView getReportLabel() {
			if (reportLabel == null) {
				reportLabel = (TextView) baseView.findViewById(R.id.lb_pishi);
			}
			return reportLabel;
		}

		public void setReportLabel(TextView reportLabel) {
			this.reportLabel = reportLabel;
		}

		public TextView getReportContent() {
			if (reportContent == null) {
				reportContent = (TextView) baseView.findViewById(R.id.tv_lastReportComment);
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
		
		public void setReportAddress(TextView reportAddress){
			this.reportAddress = reportAddress;
		}

	}
	
	
	
}
