/*
 * Renders one conversation as chat rows. Each row inflates a single layout that holds both an
 * incoming block and an outgoing block. getView shows one block and hides the other according to
 * the message's IsSend flag. Outgoing rows also show a mark when the message is flagged as timed.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.contacts.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

public class SmsSingleAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<SmsToDB> list = new ArrayList<SmsToDB>();
	private ListView listView;
	public SmsSingleAdapter(Context context,ListView listView,List<SmsToDB> list){
		this.context = context;
		this.listView = listView;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		RelativeLayout layout;
		// Reuses a recycled row when one is given. Every visibility below is set explicitly in
		// both branches, because a reused row keeps whatever the previous message set.
		if(convertView==null){

			layout = (RelativeLayout)inflater.inflate(R.layout.sms_single_item, null); 
		}else{
			layout = (RelativeLayout)convertView;
		}
		
		SmsToDB smsToDB = list.get(position);
		RelativeLayout ReceiverInfo = (RelativeLayout)layout.findViewById(R.id.receiverInfo);
		RelativeLayout SendInfo = (RelativeLayout)layout.findViewById(R.id.sendInfo);
		TextView ReceiverName = (TextView)layout.findViewById(R.id.receiverNameText);
		TextView ReceiverTime = (TextView)layout.findViewById(R.id.receiverTimeText);
		TextView SendTime = (TextView)layout.findViewById(R.id.sendTimeText);
		TextView ReceiverContent = (TextView)layout.findViewById(R.id.receiverContentText);
		TextView SendContent = (TextView)layout.findViewById(R.id.sendContentText);
		ImageView timingMark = (ImageView)layout.findViewById(R.id.timingMark);
		// IsSend "0" means a received message, which shows name, time and content. Any other
		// non-null value, including "1", takes the sent branch, which has no name field.
		if(smsToDB.getIsSend().equals("0")){
			ReceiverInfo.setVisibility(View.VISIBLE);
			SendInfo.setVisibility(View.GONE);
			ReceiverName.setText(smsToDB.getPeopleName());
			ReceiverTime.setText(smsToDB.getTime());
			ReceiverContent.setText(smsToDB.getContent());
		}else{
			ReceiverInfo.setVisibility(View.GONE);
			SendInfo.setVisibility(View.VISIBLE);
			SendTime.setText(smsToDB.getTime());
			SendContent.setText(smsToDB.getContent());
			// The timing mark appears only when IsTiming is "1". It is set back to GONE otherwise,
			// so a recycled sent row does not keep a mark from an earlier message.
			if(smsToDB.getIsTiming().equals("1")){
				timingMark.setVisibility(View.VISIBLE);
			}else{
				timingMark.setVisibility(View.GONE);
			}
		}
		
		return layout;
	}
	
	
	
}
