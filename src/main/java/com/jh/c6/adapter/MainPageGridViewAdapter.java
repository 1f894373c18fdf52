/*
 * Binds MainPageGridItem entries to jcsmain_item grid tiles, each showing an icon, a name and an
 * optional count badge. Built-in items get a bitmap decoded from the drawable that
 * Configure.getImageRId maps to the item name. Dynamically added items load their icon through
 * ImageUrlView from a DownloadService path, with a default module icon. The badge appears only for
 * three item names, and isOnLine decides whether the icon is invalidated.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.MainPageGridItem;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.Configure;
import com.jh.c6.view.ImageUrlView;

import java.util.List;

public class MainPageGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<MainPageGridItem> lists;
	private LayoutInflater inflater;
	private boolean isOnLine;
	private int defaultHeight = 60;

	public MainPageGridViewAdapter(List<MainPageGridItem> lists, boolean isOnLine, Context context) {
		this.lists = lists;
		this.context = context;
		this.isOnLine = isOnLine;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jcsmain_item, null);
		}
		ImageUrlView jcs_image_icon = (ImageUrlView) convertView.findViewById(R.id.jcs_image_icon);
		TextView text = (TextView) convertView.findViewById(R.id.jcs_text);
		TextView jcs_trendsmsg = (TextView) convertView.findViewById(R.id.jcs_trendsmsg);
		
		// Clears any background a recycled tile kept from the item it showed before.
		jcs_image_icon.setBackgroundDrawable(null);

		text.setText(lists.get(position).getItemName());
		// The tag holds the tile's position, not a view holder.
		convertView.setTag(position);
		
		if (!lists.get(position).isDynamicAdd()) {
			// Configure.getImageRId must return a valid drawable id for every built-in item name,
			// or decodeResource has nothing to decode.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Configure.getImageRId(lists.get(position).getItemName()));
			jcs_image_icon.setImage(bitmap);
		} else {
			// The default resource is set before the URL, so it is already in place when there is
			// no URL or the download has not finished.
			jcs_image_icon.setDefaultResId(R.drawable.defaultmoduleicon);
			if (TextUtils.isEmpty(lists.get(position).getItemImageUrl())) {
				// A missing or empty image URL passes null, so no download path from the tile's
				// previous item is kept.
				jcs_image_icon.setUrl(null);
			} else {
				jcs_image_icon.setUrl(DownloadService.getDownLoadPathForDynamicAdd(lists.get(position).getItemImageUrl()));
			}
		}
		
		// When offline, every tile except the one named 通讯录 is invalidated, which forces a redraw.
		if (!isOnLine && !lists.get(position).getItemName().equals("通讯录")) {
			jcs_image_icon.invalidate();
		}
		
		// 设置新信息提示
		if (lists.get(position).getItemName().equals("寻呼")) {
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		} else if (lists.get(position).getItemName().equals("待办流程")) {
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		} else if (lists.get(position).getItemName().equals("任务")) {
			jcs_trendsmsg.setVisibility(View.VISIBLE);
			jcs_trendsmsg.setText(String.valueOf(lists.get(position).getNumber()));
		}else {
			// The badge is hidden explicitly, because a recycled tile may still have it visible
			// from one of the three named items.
			jcs_trendsmsg.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
