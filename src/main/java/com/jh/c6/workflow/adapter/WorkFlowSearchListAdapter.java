/*
 * Binds a list of WorkFlowSearchInfo records to ListView rows, reusing a recycled row when Android
 * passes one back. Each row shows the title rendered as HTML, the applicant's user name, a begin
 * time reformatted by Configure.DataConvert against the current year, and a head photo loaded
 * through ImageUrlView. The year is read once in the constructor. The list is stored without
 * copying, so changes the caller makes to it appear after the list view refreshes.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WorkFlowSearchInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 工作流查询列表展示适配器
 */
public class WorkFlowSearchListAdapter extends BaseAdapter{
	/**
	 * getCount, getItem and getView all index this list directly by position, so a null list fails
	 * on the first call.
	 */
	private List<WorkFlowSearchInfo> list;
	private LayoutInflater inflater;
	private Context context;
	private WorkFlowDBService dbService;
	/**
	 * The current year is passed as text to Configure.DataConvert. The constructor replaces the
	 * 1900 initializer before any row is built.
	 */
	int year = 1900;

	public WorkFlowSearchListAdapter(List<WorkFlowSearchInfo> list,Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		year = Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids change whenever items are inserted, removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout = null;
		WorkFlowSearchInfo workFlowListInfo = list.get(position);
		// A recycled view is a row this method returned earlier, which is why the cast to
		// RelativeLayout holds. Inflating with a null parent means the root element's layout
		// params are not applied.
		if(convertView == null){
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_list_item_layout, null);
		}else{
			relativeLayout = (RelativeLayout) convertView;
		}
		TextView appTitleTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptitle);
		TextView appTypeTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptype);
		TextView appTimeTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_dealTime);
		ImageUrlView headImage = (ImageUrlView) relativeLayout.findViewById(R.id.wf_listview_headimage);
		String headUrlString;
		// For a null entry no field is set, so a recycled row keeps showing the previous item's
		// title, time and image.
		if(workFlowListInfo != null){
			appTitleTextView.setText(Html.fromHtml(workFlowListInfo.getAppTitle()));
			appTypeTextView.setText(workFlowListInfo.getAppUserName());
			String datTime = workFlowListInfo.getAppBeginTime();
			// A "/" separator is checked first and "-" only when there is none. A null time, or
			// one with neither separator, leaves the time text empty.
			appTimeTextView.setText("");
			if(datTime!=null)
			{
				if(datTime.indexOf("/")>-1)
				{
					appTimeTextView.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "/", year+"")) ;
				}
				else
				{
					if(datTime.indexOf("-")>-1)
					{
					   appTimeTextView.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "-", year+""));
					}
				}
			}
			if(dbService == null)
			{
				dbService = new WorkFlowDBService(context);
			}
			// The placeholder is set before the URL, so rows with no photo, or whose photo is
			// still loading, show the default head drawable.
			headImage.setDefaultResId(R.drawable.user_head_bg);
			headUrlString = workFlowListInfo.getHeadPhoto();
			// A null or blank photo id calls setUrl(null), which clears an image left on a
			// recycled row. Any other id is turned into a download path by DownloadService.
			if(headUrlString == null || headUrlString.trim().equals("")){
				
				headImage.setUrl(null);
			}else{
				headImage.setUrl(DownloadService.getDownLoadPath(headUrlString));
			}
		}
		return relativeLayout;
	}

}
