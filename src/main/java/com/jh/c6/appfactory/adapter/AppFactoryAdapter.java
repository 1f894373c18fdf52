/*
 * Backs a list view with a list of application modules, showing each module's name and icon in one
 * row layout. The constructor keeps a reference to the caller's list rather than a copy, so
 * changes to that list show up after notifyDataSetChanged. getView reuses a recycled row when one
 * is passed in, and falls back to a default icon when a module has no icon URL.
 */
package com.jh.c6.appfactory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.appfactory.entity.ApplicationModuleInfo;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.view.ImageUrlView;

import java.util.List;

public class AppFactoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ApplicationModuleInfo> moduleInfos;
	
	public AppFactoryAdapter(Context newContext, final List<ApplicationModuleInfo>  appModuleInfos) {
		this.moduleInfos = appModuleInfos;
		this.inflater = LayoutInflater.from(newContext);
	}

	@Override
	public int getCount() {
		return moduleInfos.size();
	}

	@Override
	public Object getItem(int postion) {
		return moduleInfos.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The position doubles as the id, so ids follow list order and change if the list is
		// reordered.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.jcsmain_item, null);
		}

		final ImageUrlView jcs_image_icon = (ImageUrlView) view.findViewById(R.id.jcs_image_icon);
		final TextView text = (TextView) view.findViewById(R.id.jcs_text);
		// Clears any background left on a recycled row before the new icon is bound.
		jcs_image_icon.setBackgroundDrawable(null);
		
		text.setText(moduleInfos.get(position).getModuleName());
		jcs_image_icon.setDefaultResId(R.drawable.defaultmoduleicon);
		// A null or empty icon URL passes null, leaving the default resource set above; otherwise
		// the URL is turned into a download path.
		if (TextUtils.isEmpty(moduleInfos.get(position).getIconUrl())) {
			jcs_image_icon.setUrl(null);
		}else {
			jcs_image_icon.setUrl(DownloadService.getDownLoadPathForDynamicAdd(moduleInfos.get(position).getIconUrl()));
		}
		// Tags the row with its position so click handlers can find the module behind the view.
		view.setTag(position);
		return view;
	}
}
