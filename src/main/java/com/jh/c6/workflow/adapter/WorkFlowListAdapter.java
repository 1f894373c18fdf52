/*
 * Fills the workflow list, one row per flow, showing its title, the applicant's user name, a
 * formatted begin time and a head photo. Titles are parsed with Html.fromHtml, so markup in them
 * is rendered rather than shown as text. The year read at construction is passed to
 * Configure.DataConvert together with the separator found in the time. The head photo is given to
 * ImageUrlView as a download path, with user_head_bg set as its default image.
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
import com.jh.c6.workflow.entity.WorkFlowList;

import java.util.Calendar;
import java.util.List;

public class WorkFlowListAdapter extends BaseAdapter {

	private List<WorkFlowList> list;
	private Context context;
	private LayoutInflater inflater;
	private WorkFlowDBService dbService;
	/**
	 * Read from the calendar once in the constructor and never updated, so an adapter built before
	 * a year change keeps passing the earlier year.
	 */
	int year = 1900;

	public WorkFlowListAdapter(List<WorkFlowList> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		year = Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkFlowList workFlowListInfo = list.get(position);
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_list_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		TextView tvApptitle = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptitle);
		TextView tvApptype = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptype);
		TextView tvDealTime = (TextView) relativeLayout.findViewById(R.id.wf_listview_dealTime);
		ImageUrlView headImage = (ImageUrlView)relativeLayout.findViewById(R.id.wf_listview_headimage);
		headImage.setDefaultResId(R.drawable.user_head_bg);
		if (workFlowListInfo != null) {
			tvApptitle.setText(Html.fromHtml(workFlowListInfo.getAppTitle()));
			tvApptype.setText(workFlowListInfo.getAppUserName());
			String datTime = workFlowListInfo.getAppBeginTime();
			// Cleared first so that a recycled row never keeps the previous flow's time when none
			// is set below.
			tvDealTime.setText("");
			if (datTime != null) {
				// "/" is checked before "-". A time with neither separator leaves the time field
				// empty.
				if (datTime.indexOf("/") > -1) {
					tvDealTime.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "/", year + ""));
				} else {
					if (datTime.indexOf("-") > -1) {
						tvDealTime.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "-", year + ""));
					}
				}
			}
			if (dbService == null) {
				dbService = new WorkFlowDBService(context);
			}
			String headUrlString = workFlowListInfo.getHeadPhoto();
			// A photo value that is null, empty or only whitespace counts as none. Any other value
			// is turned into a path by DownloadService.getDownLoadPath.
			if (headUrlString == null || headUrlString.trim().equals("")) {
				headImage.setUrl(null);
			} else {
				headImage.setUrl(DownloadService.getDownLoadPath(headUrlString));
			}
		}
		return relativeLayout;
	}
}
