/*
 * Renders Call entries into related_call_list_item rows, showing the sender, the content, the
 * start time and the call's attachments as HTML links. A recycled row is reused as is, but its
 * four text views are found again on every call. After the attachment links are set, a
 * SlaveTextHtml is created with that text view and the attachment list.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.activity.SlaveTextHtml;
import com.jh.c6.entity.Call;
import com.jh.c6.entity.WorkFlowSlave;

import java.util.List;

public class RelatedCallAdapter extends BaseAdapter {
	private List<Call> baseCallList;
	private LayoutInflater mLayoutInflater;
	private Context context;
	
	public  RelatedCallAdapter(List<Call> list,Context context) {
		 baseCallList = list;
		 this.context=context;
		 mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    
	 }
	@Override
	public int getCount() {
		return baseCallList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return baseCallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

       RelativeLayout linearLayout = null;
	   
		 // Recycled rows skip inflation; the convertView must be the RelativeLayout root of this
		 // layout.
		 if (convertView == null) {
			 linearLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.related_call_list_item, null);
	    } else {
	    	linearLayout = (RelativeLayout) convertView;
	    }
		 TextView tv1 = (TextView) linearLayout.findViewById(R.id.related_call_list_item_whosend);
		 TextView tv2 = (TextView) linearLayout.findViewById(R.id.related_call_list_item_callcontent);
		 TextView tv3 = (TextView) linearLayout.findViewById(R.id.related_call_list_item_time);
		 TextView tv4 = (TextView) linearLayout.findViewById(R.id.related_call_list_item_slave);
		 tv1.setText("sampleuser");
		 tv1.setText(baseCallList.get(position).getSender());
		 tv2.setText(baseCallList.get(position).getContent());
		 tv3.setText(baseCallList.get(position).getStartTime());       
		 String slaveHtml = "";
		 List<WorkFlowSlave> slavelist=baseCallList.get(position).getSlaveList();
		 // A null list and an empty list both clear the attachment text. This matters because a
		 // recycled row would otherwise keep the previous call's links.
		 if (slavelist!=null) {					
				if (slavelist.size()>0) {
					// For two attachments named A and B this builds an anchor with href "0" and
					// text A, a br, then an anchor with href "1" and text B and a br. Each href is
					// the index of its entry in slavelist.
					for (int j = 0; j < slavelist.size(); j++) {
						slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""+j+"\">"+slavelist.get(j).getAppSlaveName()+"</a>";
						slaveHtml +=  "<br>";
					}
					// Html.fromHtml turns the anchors into link spans before SlaveTextHtml
					// receives the view and the same list.
					tv4.setText(Html.fromHtml(slaveHtml));
					new SlaveTextHtml(context, tv4, slavelist);
				}else {
					tv4.setText("");
				}
		 }else {
			 tv4.setText("");
		 }

		 return linearLayout;	
	}

}
