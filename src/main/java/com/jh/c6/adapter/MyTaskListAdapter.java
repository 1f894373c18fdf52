/*
 * Binds a list of task records to ListView rows, each showing name, content, progress, begin and
 * end dates, and a background colour chosen from the task's adjusted and expired flags. getView
 * reuses recycled rows through the inner view cache, which looks up each child view once and is
 * stored as the row's tag. Under each task, comments and reports are rebuilt as child rows inside
 * two collapsible containers that start hidden on every bind. Tapping a count label hides the
 * other container and toggles its own, so at most one is open. Comment avatars come from a single
 * image loader shared by every row.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.TaskComments;
import com.jh.c6.entity.TaskInfos;
import com.jh.c6.entity.TaskReports;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.CommonUtil;

import java.util.List;

public class MyTaskListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TaskInfos> taskInfos;
	private Context context;
	/**
	 * One loader is created per adapter and serves every avatar request from every row.
	 */
	private AsyncImageLoader2 asyncImageLoader;
	private ListView listview;

	public MyTaskListAdapter(Context context, List<TaskInfos> taskInfos,
			ListView listview) {
		this.context = context;
		// The caller's list is kept by reference, so getCount and getItem read whatever it holds
		// at bind time.
		this.taskInfos = taskInfos;
		this.asyncImageLoader = new AsyncImageLoader2();
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.taskInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return taskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow the rows rather than the tasks when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners and image callback created below can capture this
		// row's cache.
		final MyTaskListItmeViewCache viewCache;
		// A new row gets a fresh cache stored in its tag; a recycled row takes the cache from its
		// tag, so child lookups happen once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mytask_list_item, null);
			viewCache = new MyTaskListItmeViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (MyTaskListItmeViewCache) convertView.getTag();
		}
		final TaskInfos taskInfo = (TaskInfos) getItem(position);
		// The adjusted check comes first, so a task that is both adjusted and expired gets the
		// adjusted colour.
		if (taskInfo.isAdjust())
			convertView.setBackgroundResource(R.color.change_task_bg);
		else if (taskInfo.isOutTime())
			convertView.setBackgroundResource(R.color.expire_task_bg);
		else {
			// The white reset is needed because a recycled row still carries the previous task's
			// background.
			convertView.setBackgroundResource(R.color.white);
		}
		viewCache.getTaskName().setText(taskInfo.getTaskName());
		viewCache.getTaskContent().setText(taskInfo.getTaskContent());
		// A progress of 45 is shown as "45%".
		viewCache.getTaskProgress()
				.setText(taskInfo.getTaskProgress() + "%");
		viewCache.getTaskBeginTime().setText(
				CommonUtil.getStringForDatestr(taskInfo.getTaskBeginTime()));
		viewCache.getTaskEndTime().setText(
				CommonUtil.getStringForDatestr(taskInfo.getTaskEndTime()));
		// 保持两个信息综合框以及线条可见性完整性
		viewCache.getCommentsLinearLayout().setVisibility(View.GONE);
		viewCache.getReportsLinearLayout().setVisibility(View.GONE);
		// Restored here because the branches below hide the line when either list is empty, so it
		// stays visible only when both lists have entries.
		viewCache.getLineView().setVisibility(View.VISIBLE);
		// 在评论或者汇报为空是处理
		if (taskInfo.getTaskReports().size() == 0
				&& taskInfo.getTaskComments().size() == 0) {
			convertView.findViewById(R.id.linear_comment_report_layout)
					.setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.linear_comment_report_layout)
					.setVisibility(View.VISIBLE);
			// A recycled row still holds the previous task's comment rows; without clearing, they
			// would pile up on each bind.
			viewCache.getCommentsLinearLayout().removeAllViews();
			viewCache.getCommentsLinearLayout().setOnClickListener(null);
			if (taskInfo.getTaskComments().size() > 0) {
				// 设置显示相应的信息的条数，并添加相应点击事件
				viewCache.getTaskCommentsCount().setVisibility(View.VISIBLE);
				// For example, a task with 3 comments shows "批示(3)".
				viewCache.getTaskCommentsCount().setText(
						"批示(" + taskInfo.getTaskComments().size() + ")");
				// A new listener replaces the old one on each bind, so it always acts on this
				// row's containers.
				viewCache.getTaskCommentsCount().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reports are closed first, keeping only one container open.
								viewCache.getReportsLinearLayout().setVisibility(View.GONE);
								if(viewCache.getCommentsLinearLayout().getVisibility() ==View.GONE)
								viewCache.getCommentsLinearLayout().setVisibility(View.VISIBLE);
								else 
									viewCache.getCommentsLinearLayout().setVisibility(View.GONE);
							}
						});
				// Counts the comment rows so the last one can be detected.
				int i = 0;
				// 循环加入所有的评论或批示信息
				for (TaskComments taskComments : taskInfo.getTaskComments()) {
					View pishi = inflater.inflate(
							R.layout.task_content_item, null);
					TextView username = (TextView) pishi
							.findViewById(R.id.tv_com_username);
					username.setText(taskComments.getComUserName());
					// The avatar is requested only for a non-null, non-empty address; otherwise
					// the freshly inflated item keeps its default image.
					if (null != taskComments.getHeadPhoto() && taskComments.getHeadPhoto().length()>0) {
						final ImageView userHead = (ImageView) pishi
								.findViewById(R.id.image_user_head);
						String curr_URL = taskComments.getHeadPhoto();
						// The image view is tagged with its URL and captured by the callback, so
						// every avatar sharing a URL gets its own bitmap. A view whose tag no
						// longer matches the URL skips the bitmap.
						userHead.setTag(curr_URL);
						// A non-null return is shown at once; otherwise the bitmap can arrive
						// later through the callback.
						Bitmap cachedImage = this.asyncImageLoader
								.loadBitmap(
										context,
										curr_URL,
										new AsyncImageLoader2.BitmapCallback() {

											@Override
											public void bitmapLoaded(
													Bitmap imageBitmap,
													String imageUrl) {
												// The callback draws only if the image view's tag
												// still equals the address it was loaded for.
												ImageView imageViewByTag = imageUrl
														.equals(userHead.getTag()) ? userHead : null;
												if (imageViewByTag != null
														&& imageBitmap != null) {
													imageViewByTag
															.setImageBitmap(imageBitmap);
												}
											}
										});
						if (cachedImage != null)
							userHead.setImageBitmap(cachedImage);
					}
					TextView comContent = (TextView) pishi
							.findViewById(R.id.tv_com_content);
					comContent.setText(taskComments.getComContent());
					TextView comTime = (TextView) pishi
							.findViewById(R.id.tv_comtime);
					comTime.setText(CommonUtil.getStringForDatestr(taskComments
							.getComTime()));
					// The last comment hides its own divider; with 3 comments the row at i == 2
					// has none.
					if (i == (taskInfo.getTaskComments().size() - 1))
						pishi.findViewById(R.id.lineview).setVisibility(
								View.GONE);
					viewCache.getCommentsLinearLayout().addView(pishi);
					i++;
				}
			} else {
				// With no comments the count label and the separating line are hidden.
				viewCache.getTaskCommentsCount().setVisibility(View.GONE);
				viewCache.getLineView().setVisibility(View.GONE);
			}
			// 在没有批示信息的前提下一条分割线也要隐藏
			// 在没有评论信息的前提下，评论信息名称数目隐藏

			viewCache.getReportsLinearLayout().removeAllViews();
			viewCache.getReportsLinearLayout().setOnClickListener(null);
			// Reports follow the same steps as comments: clear, label with the count, toggle, add
			// one child row each.
			if (taskInfo.getTaskReports().size() > 0) {
				// 汇报信息的名字以及条数
				viewCache.getTaskReportsCount().setVisibility(View.VISIBLE);
				// For example, 2 reports show "汇报记录(2)".
				viewCache.getTaskReportsCount().setText(
						"汇报记录(" + taskInfo.getTaskReports().size() + ")");
				viewCache.getTaskReportsCount().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewCache.getCommentsLinearLayout().setVisibility(View.GONE);
								if(viewCache.getReportsLinearLayout().getVisibility() ==View.GONE)
									viewCache.getReportsLinearLayout().setVisibility(View.VISIBLE);
									else 
										viewCache.getReportsLinearLayout().setVisibility(View.GONE);
							}
						});
				int i = 0;
				// 循环加入所有的汇报信息
				for (TaskReports taskReports : taskInfo.getTaskReports()) {
					// Each report row is freshly inflated, so its status text and colour start
					// from the layout's defaults.
					LinearLayout pishi = (LinearLayout) inflater.inflate(
							R.layout.task_reports_item, null);
					TextView repContent = (TextView) pishi
							.findViewById(R.id.tv_repContent);
					repContent.setText(taskReports.getRepContent());
					TextView repStatus = (TextView) pishi
							.findViewById(R.id.tv_repStatus);
					//判断首先是不是执行人，然后判断是否为空，如果不为空且角色为执行人，则将状态显示出来
					if(null!=taskReports.getRepStatus()&&null!=taskReports.getRole()&&taskReports.getRole().contains("MExecutor")){
						repStatus.setText(taskReports.getRepStatus());
						// Matching ignores case; two of the known statuses are green, one is red
						// and any other is black.
						if (taskReports.getRepStatus().equalsIgnoreCase("已确认"))
							repStatus.setTextColor(Color.GREEN);
						else if (taskReports.getRepStatus()
								.equalsIgnoreCase("未通过"))
							repStatus.setTextColor(Color.RED);
						else if (taskReports.getRepStatus()
								.equalsIgnoreCase("通过"))
							repStatus.setTextColor(Color.GREEN);
						else
							repStatus.setTextColor(Color.BLACK);
					}else{
						//否则为空，且为默认黑颜色字体
						repStatus.setText("");
						repStatus.setTextColor(Color.BLACK);
					}
					TextView repProgress = (TextView) pishi
							.findViewById(R.id.tv_repProgress);
					// Progress 60 shows as "60%".
					repProgress.setText(taskReports.getRepProgress() + "%");
					TextView repManHour = (TextView) pishi
							.findViewById(R.id.tv_repManHour);
					// Hours are shown as the value followed by the hours suffix, for example 2
					// gives "2小时".
					repManHour.setText(taskReports.getRepManHour() + "小时");
					TextView repTime = (TextView) pishi
							.findViewById(R.id.tv_repTime);
					repTime.setText(CommonUtil.getStringForDatestr(taskReports
							.getRepTime()));
					// As with comments, the last report hides its divider.
					if (i == (taskInfo.getTaskReports().size() - 1))
						pishi.findViewById(R.id.lineview).setVisibility(
								View.GONE);
					viewCache.getReportsLinearLayout().addView(pishi);
					i++;
				}
			} else {
				// With no reports the separating line and the report count label are hidden.
				viewCache.getLineView().setVisibility(View.GONE);
				viewCache.getTaskReportsCount().setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * MyTaskListItem 节点中各views容器类，便于利用缓存方式提高效率
	 * 
	 */
	public final class MyTaskListItmeViewCache {
		/**
		 * Root of one inflated row; every getter searches below it.
		 */
		private View baseView;
		private TextView taskName; // 任务名称
		private TextView taskContent; // 任务内容
		private TextView taskProgress; // 任务进度
		private TextView taskBeginTime; // 开始时间
		private TextView taskEndTime; // 结束时间
		private TextView taskCommentsCount; // 评论数目
		private TextView taskReportsCount; // 汇报数目
		private LinearLayout commentsLinearLayout; // 批示或评论信息
		private LinearLayout reportsLinearLayout; // 汇报记录信息
		private TextView lineView; // 任务划分线条

		public MyTaskListItmeViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTaskName() {
			// Each getter looks up its view on first use and returns the stored one afterwards.
			if (taskName == null)
				taskName = (TextView) baseView.findViewById(R.id.tv_taskName);
			return taskName;
		}

		/**
		 * A setter replaces the stored view, and the getter then returns it without searching the
		 * row.
		 */
		public void setTaskName(TextView taskName) {
			this.taskName = taskName;
		}

		public TextView getTaskContent() {
			if (taskContent == null)
				taskContent = (TextView) baseView
						.findViewById(R.id.tv_taskContent);
			return taskContent;
		}

		public void setTaskContent(TextView taskContent) {
			this.taskContent = taskContent;
		}

		public TextView getTaskProgress() {
			if (taskProgress == null)
				taskProgress = (TextView) baseView
						.findViewById(R.id.tv_taskProgress);
			return taskProgress;
		}

		public void setTaskProgress(TextView taskProgress) {
			this.taskProgress = taskProgress;
		}

		public TextView getTaskBeginTime() {
			if (taskBeginTime == null)
				taskBeginTime = (TextView) baseView
						.findViewById(R.id.tv_taskBeginTime);
			return taskBeginTime;
		}

		public void setTaskBeginTime(TextView taskBeginTime) {
			this.taskBeginTime = taskBeginTime;
		}

		public TextView getTaskEndTime() {
			if (taskEndTime == null)
				taskEndTime = (TextView) baseView
						.findViewById(R.id.tv_taskEndTime);
			return taskEndTime;
		}

		public void setTaskEndTime(TextView taskEndTime) {
			this.taskEndTime = taskEndTime;
		}

		public TextView getLineView() {
			if (lineView == null)
				lineView = (TextView) baseView.findViewById(R.id.tv_lineView);
			return lineView;
		}

		public void setLineView(TextView lineView) {
			this.lineView = lineView;
		}

		public TextView getTaskCommentsCount() {
			if (taskCommentsCount == null)
				taskCommentsCount = (TextView) baseView
						.findViewById(R.id.tv_taskCommentsCount);
			return taskCommentsCount;
		}

		public void setTaskCommentsCount(TextView taskCommentsCount) {
			this.taskCommentsCount = taskCommentsCount;
		}

		public TextView getTaskReportsCount() {
			if (taskReportsCount == null)
				taskReportsCount = (TextView) baseView
						.findViewById(R.id.tv_taskReportsCount);
			return taskReportsCount;
		}

		public void setTaskReportsCount(TextView taskReportsCount) {
			this.taskReportsCount = taskReportsCount;
		}

		public LinearLayout getCommentsLinearLayout() {
			if (commentsLinearLayout == null)
				commentsLinearLayout = (LinearLayout) baseView
						.findViewById(R.id.comments_linear_layout);
			return commentsLinearLayout;
		}

		public void setCommentsLinearLayout(
				LinearLayout commentsLinearLayout) {
			this.commentsLinearLayout = commentsLinearLayout;
		}

		public LinearLayout getReportsLinearLayout() {
			if (reportsLinearLayout == null)
				reportsLinearLayout = (LinearLayout) baseView
						.findViewById(R.id.reports_linear_layout);
			return reportsLinearLayout;
		}

		public void setReportsLinearLayout(LinearLayout reportsLinearLayout) {
			this.reportsLinearLayout = reportsLinearLayout;
		}

	}

}
