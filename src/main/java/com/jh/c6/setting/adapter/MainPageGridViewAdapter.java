/*
 * Fills main-page grid cells with an icon, a name and an optional count badge from a list of
 * MainPageGridItem. Built-in items take a drawable resource that Configure picks by item name.
 * Dynamically added items load their icon from a download path, with a default icon as fallback.
 * Item names also decide whether the badge is shown and whether the icon is redrawn when offline.
 */
package com.jh.c6.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.ImageUrlView;

import java.util.List;

public class MainPageGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<MainPageGridItem> lists;
	private LayoutInflater inflater;
	private boolean isOnLine;
	
	public MainPageGridViewAdapter(List<MainPageGridItem> lists,
			boolean isOnLine, Context context) {
		super();
		this.lists = lists;
		this.context = context;
		this.isOnLine =isOnLine;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private int defaultHeight = 60;

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View  view;
		if (convertView==null) {
			view = inflater.inflate(R.layout.jcsmain_item, null);
		}else{
			view = convertView;
		}
		ImageUrlView jcs_image_icon = (ImageUrlView)view.findViewById(R.id.jcs_image_icon);
		TextView text = (TextView)view.findViewById(R.id.jcs_text);
		TextView jcs_trendsmsg = (TextView)view.findViewById(R.id.jcs_trendsmsg);
		// The background is cleared first so that a reused cell does not keep a background from
		// the item it showed before.
		jcs_image_icon.setBackgroundDrawable(null);
		text.setText(lists.get(position).getItemName());
		view.setTag(position);
			// Built-in items decode their icon synchronously from a resource id looked up by name.
			// Dynamic items go through the URL path of ImageUrlView instead.
			if(!lists.get(position).isDynamicAdd()){
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Configure.getImageRId(lists.get(position).getItemName()));
				jcs_image_icon.setImage(bitmap);
			}else{
				jcs_image_icon.setDefaultResId(R.drawable.defaultmoduleicon);
				// An empty image URL passes null rather than building a download path from an
				// empty string. The default icon set just above is the fallback.
				if(TextUtils.isEmpty(lists.get(position).getItemImageUrl())){
					jcs_image_icon.setUrl(null);
				}else{
					jcs_image_icon.setUrl(DownloadService.getDownLoadPathForDynamicAdd(lists.get(position).getItemImageUrl()));
				}
			}
		// When offline, the icon of every item except 通讯录 is asked to redraw.
		if(!isOnLine&&!lists.get(position).getItemName().equals("通讯录")){
			jcs_image_icon.invalidate();
		}
		// Only 协同, 待办流程 and 任务 show the number badge. Every other name sets it to GONE, so a
		// reused cell drops a badge left over from an earlier binding.
		if(lists.get(position).getItemName().equals("协同")){
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		}else if(lists.get(position).getItemName().equals("待办流程")){
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		}else if(lists.get(position).getItemName().equals("任务")){
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		}else{
			jcs_trendsmsg.setVisibility(View.GONE);
		}
		return view;
	}

}
