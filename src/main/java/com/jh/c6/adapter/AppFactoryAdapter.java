/*
 * Renders each application module as an icon and its name in a grid or list cell. The icon is
 * loaded by URL through ImageUrlView with a default image, and a missing icon URL passes null
 * instead of a download path.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.ApplicationModuleInfo;
import com.jh.c6.service.DownloadService;
import com.jh.c6.view.ImageUrlView;

import java.util.List;

public class AppFactoryAdapter extends BaseAdapter {

	private List<ApplicationModuleInfo> moduleInfos;
    private LayoutInflater inflater;
    
    public AppFactoryAdapter (Context ctx, List<ApplicationModuleInfo> appModuleInfos) {
        this.moduleInfos = appModuleInfos;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return moduleInfos.size();
    }
    
    @Override
    public Object getItem(int position) {
        return moduleInfos.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view;
        if(convertView==null) {
        	view = inflater.inflate(R.layout.jcsmain_item, null);
        } else{
        	view = convertView;
        }
        ImageUrlView jcs_image_icon=(ImageUrlView)view.findViewById(R.id.jcs_image_icon);
        TextView jcs_text=(TextView)view.findViewById(R.id.jcs_text);
        // Clears any background drawable left on the recycled icon view.
        jcs_image_icon.setBackgroundDrawable(null); 
        ApplicationModuleInfo moduleInfo = moduleInfos.get(position);
        
        jcs_text.setText(moduleInfo.getModuleName());
        // The default image is set on every bind; TextUtils.isEmpty is true for both null and
        // empty URLs, and in that case no download path is built.
        jcs_image_icon.setDefaultResId(R.drawable.defaultmoduleicon);
                if(TextUtils.isEmpty(moduleInfos.get(position).getIconUrl())){
                	jcs_image_icon.setUrl(null);
                }else{
                	jcs_image_icon.setUrl(DownloadService.getDownLoadPathForDynamicAdd(moduleInfos.get(position).getIconUrl()));
                }  
               
        // The root view is tagged with its row position on every bind, so a recycled view never
        // keeps an older index.
        view.setTag(position);
        return view;
    }
}
