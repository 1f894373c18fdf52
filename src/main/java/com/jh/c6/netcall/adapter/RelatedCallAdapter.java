/*
 * Adapts a list of CallNew records into rows that show the sender, plain-text content, start time
 * and any attachments. Attachments are rendered as one HTML link per line, and a SlaveTextHtml is
 * built over the text view and the attachment list.
 */
package com.jh.c6.netcall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;

import java.util.List;

public class RelatedCallAdapter extends BaseAdapter {
	private List<CallNew> baseCallList;
	private LayoutInflater inflater;
	private Context context;

	
	public RelatedCallAdapter(List<CallNew> baseCallList,Context context){
		this.baseCallList = baseCallList;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Assumes a non-null list. Unlike CallListItemAdapter, there is no null guard here or in
		// getItem.
		return  baseCallList.size();
	}

	@Override
	public Object getItem(int position) {
		return baseCallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Content is set as plain text, not parsed as HTML, unlike the attachment line.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout;
		if(convertView==null){
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.related_call_list_item, null);
		}else{
			relativeLayout = (RelativeLayout) convertView;			
		}
		TextView whoSend = (TextView) relativeLayout.findViewById(R.id.related_call_list_item_whosend);
		TextView callContent = (TextView) relativeLayout.findViewById(R.id.related_call_list_item_callcontent);
		TextView time = (TextView) relativeLayout.findViewById(R.id.related_call_list_item_time);
		TextView slaveTextView = (TextView) relativeLayout.findViewById(R.id.related_call_list_item_slave);
		whoSend.setText("sample");
		whoSend.setText(baseCallList.get(position).getSenderName());
		callContent.setText(baseCallList.get(position).getContent());
		time.setText(baseCallList.get(position).getStartTime());
		
		List<WorkFlowSlave> slavelist = baseCallList.get(position).getSlaveList();
		// Each attachment becomes a link whose href is its index in the list, followed by <br>.
		// Two slaves give hrefs "0" and "1". An empty or null list clears the text so a recycled
		// row shows no stale attachments.
		if (slavelist!=null){
			if (slavelist.size()>0){
				String slaveHtml="";
				for(int j=0;j<slavelist.size();j++){
					slaveHtml+="<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""+j+"\">"+slavelist.get(j).getAppSlaveName()+"</a>";
					slaveHtml+="<br>";
				}
				slaveTextView.setText(Html.fromHtml(slaveHtml));
				SlaveTextHtml sth = new SlaveTextHtml(context, slaveTextView, slavelist);
			}else {
				slaveTextView.setText("");
			}
		}else {
			slaveTextView.setText("");
		}
		
		return relativeLayout;
	}
}
