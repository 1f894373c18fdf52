/*
 * Shows SmsToDB messages in sms_item rows with recipient names, a recipient count, the time, the
 * content and a read or unread background. When searchInfo is non-empty, each occurrence in the
 * names and the content is wrapped in a red font tag and rendered with Html.fromHtml. Rows are
 * recycled, so every view state is set on each call.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

public class SMSListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The empty ArrayList is always replaced by the constructor's list.
	 */
	private List<SmsToDB> list = new ArrayList<SmsToDB>();
	private ListView listView;
	private LayoutInflater inflater;  	//layout文件的实例化类
	private String searchInfo;
	
	public  SMSListAdapter(Context context, ListView listView, List<SmsToDB> list, String searchInfo){
		this.context = context;
		this.listView = listView;
		this.list = list;
		this.searchInfo = searchInfo;
		this.inflater = LayoutInflater.from(this.context);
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
		RelativeLayout rl = null;
		if(convertView == null){
			rl = (RelativeLayout) inflater.inflate(R.layout.sms_item, null);
		}else {
			rl = (RelativeLayout) convertView;
		}
		SmsToDB smsToDB = list.get(position);
		TextView name = (TextView) rl.findViewById(R.id.name);
		TextView nameNum = (TextView) rl.findViewById(R.id.nameNum);
		TextView time = (TextView) rl.findViewById(R.id.time);
		TextView content = (TextView) rl.findViewById(R.id.content);
		
		String nameString = smsToDB.getPeopleName();
		if(TextUtils.isEmpty(nameString)){
			// A blank name becomes one space so the later split and contains calls have a string.
			// The space splits into one entry, so the count stays hidden.
			nameString = " ";
		}
		
		//接收人数大于3个时显示人数
		if(!TextUtils.isEmpty(nameString)){
			// The names are comma separated. For example, "A,B,C,D" gives 4, so "(4)" is shown; 3
			// or fewer hide the count, which also clears it on a recycled row.
			String[] names = nameString.split(",");
			if(names.length > 3){
				nameNum.setText("(" + names.length + ")");
				nameNum.setVisibility(View.VISIBLE);
			}else {
				nameNum.setVisibility(View.GONE);
			}
		}
		
		String contentString = smsToDB.getContent();
		//展示名字，根据搜索内容包含情况着色
		if(!TextUtils.isEmpty(searchInfo)){
			if(nameString.contains(searchInfo)){
				String Name = null;
				// Each pass takes a longer prefix, and the last prefix that contains the search
				// wins. The loop stops after the 51-character prefix. A long name that matches
				// early is shown cut to 51 characters and highlighted. A name that matches only
				// past that point keeps Name null and shows plain.
				for (int i = 1; i < nameString.length()+1; i++) {
					String befoName = nameString.substring(0, i);
					if(befoName.contains(searchInfo)){
						Name = befoName.replace(searchInfo, "<font color=\"#ff0000\">"+ searchInfo + "</font>");
					}
					if(i>50){
						break;
					}
				}
				if(Name != null){
					name.setText(Html.fromHtml(Name));
				}else {
					name.setText(nameString);
				}
			}else {
				name.setText(nameString);
			}
		}else {
			name.setText(nameString);
		}
		
		//展示短信内容，根据搜索内容包含情况着色
		if(!TextUtils.isEmpty(searchInfo)){
			// The content must be non-null when a search is active.
			if(contentString.contains(searchInfo)){
				String Content = null;
				// There is no length cap here, so the last pass uses the whole content and every
				// occurrence is wrapped. For example, "ab ab" with search "ab" gets two red spans.
				for (int i = 1; i < contentString.length()+1; i++) {
					String befoContent = contentString.substring(0, i);
					if(befoContent.contains(searchInfo)){
						Content = befoContent.replace(searchInfo, "<font color=\"#ff0000\">"+ searchInfo + "</font>");
					}
				}
				content.setText(Html.fromHtml(Content));
			}else {
				content.setText(contentString);
			}
		}else {
			content.setText(contentString);
		}
		
		// Only "0" counts as unread; null or any other value gets the read background.
		if("0".equals(smsToDB.getIsRead())){
			rl.setBackgroundResource(R.color.sms_unread_bg);
		}else {
			rl.setBackgroundResource(R.color.sms_read_bg);
		}
		
		time.setText(smsToDB.getTime());
		return rl;
	}
	
	/**
	 * 截取名字字符串如果多余3个，只显示3个
	 */
	private String transName(String peopleName){
		String NewName = "张珊,李思,王微,陈青青,赵长城,";
		String[] names = NewName.split(",");
		System.out.println("====ListAdapter=====names.length=" + names.length);
		if(names.length > 3){
			NewName = names[0] + "," + names[1] + "," +names[2] + "...(" + names.length+")";
		}
		return NewName;
	}

}
