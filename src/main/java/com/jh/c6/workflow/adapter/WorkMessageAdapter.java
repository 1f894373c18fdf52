/*
 * Binds govInfo messages to ListView rows, reusing recycled rows. Each row shows a title of the
 * order type in brackets followed by the object title, rendered as HTML. It also shows the user
 * name and a time text taken from getOrderID and formatted by Configure.DataConvert against the
 * current year. The head image always shows its default drawable. The year is read once in the
 * constructor. The list is stored without copying, so the caller's later changes appear after the
 * list view refreshes.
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
import com.jh.c6.workflow.entity.govInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 消息列表展示适配器
 */
public class WorkMessageAdapter extends BaseAdapter{
	/**
	 * getCount, getItem and getView index this list directly by position.
	 */
	private List<govInfo> list;
	private LayoutInflater inflater;
	private Context context;
	private WorkFlowDBService dbService;
	/**
	 * The current year as passed to DataConvert. The constructor overwrites the 1900 initializer.
	 */
	int year = 1900;

	public WorkMessageAdapter(List<govInfo> list,Context context) {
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
		// The position serves as the id, so ids shift when items are added, removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout = null;
		govInfo mesInfo = list.get(position);
		// Recycled views are rows this method inflated earlier, so the cast to RelativeLayout
		// holds. A null parent means the root element's layout params are ignored.
		if(convertView == null){
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.mesage_list_item_layout, null);
		}else{
			relativeLayout = (RelativeLayout) convertView;
		}
		TextView appTitleTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptitle);
		TextView appTypeTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_apptype);
		TextView appTimeTextView = (TextView) relativeLayout.findViewById(R.id.wf_listview_dealTime);
		ImageUrlView headImage = (ImageUrlView) relativeLayout.findViewById(R.id.wf_listview_headimage);
		// The default drawable is set before the null check, so even a row for a null item gets
		// the placeholder.
		headImage.setDefaultResId(R.drawable.user_head_bg);
		String headUrlString;
		// For a null item, title, user and time are left as the recycled row had them.
		if(mesInfo != null){
			// Example: order type "A" and title "B" give "[A]B". A null order type is concatenated
			// as the text "null". Html.fromHtml renders any markup in the title.
			appTitleTextView.setText(Html.fromHtml("["+mesInfo.getOrderType()+"]"+mesInfo.getObjtitle()));
			appTypeTextView.setText(mesInfo.getUsername());
			// getOrderID supplies the time text. "/" is tried before "-", and a null value or one
			// with neither leaves the text empty.
			String datTime = mesInfo.getOrderID();
			appTimeTextView.setText("");
			if(datTime!=null)
			{
				if(datTime.indexOf("/")>-1)
				{
					appTimeTextView.setText(Configure.DataConvert(mesInfo.getOrderID(), "/", year+"")) ;
				}
				else
				{
					if(datTime.indexOf("-")>-1)
					{
					   appTimeTextView.setText(Configure.DataConvert(mesInfo.getOrderID(), "-", year+""));
					}
				}
			}
			if(dbService == null)
			{
				dbService = new WorkFlowDBService(context);
			}
			headUrlString = null;
			// setUrl(null) clears any photo left on a recycled row, leaving the default drawable.
			if(headUrlString == null || headUrlString.trim().equals("")){
				
				headImage.setUrl(null);
			}else{
				headImage.setUrl(DownloadService.getDownLoadPath(headUrlString));
			}
		}
		return relativeLayout;
	}

}
