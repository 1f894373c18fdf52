/*
 * Binds a list of AppComment objects to list rows, showing each comment's submitter name, time and
 * description. The list view calls getCount and getView, and each row is filled straight from the
 * list passed to the constructor.
 */
package com.jh.common.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.common.bean.AppComment;
import com.jh.common.test.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDetailsCommentListAdapter extends BaseAdapter{
	List<AppComment> appComments=new ArrayList<AppComment>();
	private Context context;
	public ApplicationDetailsCommentListAdapter(Context context,List<AppComment> appCommentList){
		this.context=context;
		// Keeps the caller's list itself rather than a copy, so edits the caller makes to it show
		// on the next redraw.
		this.appComments=appCommentList;
	}
	@Override
	public int getCount() {
		return appComments.size();
	}
	@Override
	public Object getItem(int position) {
		return appComments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppComment appComment = appComments.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_app_appdetails_list_item, null);
		}
		TextView commentName = (TextView) convertView.findViewById(R.id.comment_name);
		TextView commentTime = (TextView) convertView.findViewById(R.id.comment_time);
		TextView commentContent = (TextView) convertView.findViewById(R.id.comment_content);
		// A null or empty submitter name falls back to a fixed anonymous label, so the row never
		// shows a blank name.
		if(appComment.getSubName()==null || appComment.getSubName().length() ==0){
			commentName.setText("匿名");
		}else{
			commentName.setText(appComment.getSubName());
		}
		commentTime.setText(appComment.getSubTime());
		commentContent.setText(appComment.getDescription());
		return  convertView;
	}
	
}
