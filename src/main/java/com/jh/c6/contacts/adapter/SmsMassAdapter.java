/*
 * Backs a list of messages where each row has a checkbox for choosing mass-send recipients. The
 * constructor keeps the caller's message list and a listener. getView binds each row from that
 * list and wires its checkbox so that any toggle writes the row's IsChecked flag back into the
 * shared list. It then rebuilds the whole checked set as ReceiverInfo objects and hands it to the
 * listener. selectAll and unselectAll only flip the flags, so the checkboxes show the change only
 * once rows are bound again.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

public class SmsMassAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<SmsToDB> list = new ArrayList<SmsToDB>();
	private List<SmsToDB> selectList = new ArrayList<SmsToDB>();
	private ListView listView;
	private smsMassSelectChangeListener listener;
	
	/**
	 * Receives the whole current selection after every checkbox change, not just the row that was
	 * toggled.
	 */
	public interface smsMassSelectChangeListener{
	    void selectChange(List<ReceiverInfo> list);
	}
	
	
	public SmsMassAdapter(Context context,ListView listView,List<SmsToDB> list,smsMassSelectChangeListener listener){
		this.context = context;
		this.listView = listView;
		// Keeps a reference to the caller's list rather than a copy, so flag changes made here are
		// seen by the caller, and the caller's changes are seen here.
		this.list = list;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		if(convertView==null){
			layout = (RelativeLayout)inflater.inflate(R.layout.sms_mass_item, null); 
		}else{
			layout = (RelativeLayout)convertView;
		}
		
		final SmsToDB smsToDB = list.get(position);
		final TextView name = (TextView)layout.findViewById(R.id.replyNameText);
		final TextView time = (TextView)layout.findViewById(R.id.replyTimeText);
		final TextView content = (TextView)layout.findViewById(R.id.replyContentText);
		final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.sms_item_selectpeoplecheckbox);
		// The listener is attached before setChecked below. Because of that order, restoring a
		// recycled row fires this position's listener. If it were attached after, setChecked would
		// run the listener left by the previous position and write that row's flag instead.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectList = new ArrayList<SmsToDB>();
				if(isChecked){
					smsToDB.setIsChecked("1");
				}else{
					smsToDB.setIsChecked("0");
				}
				list.set(position, smsToDB);
				// Rebuilt from scratch on each toggle by scanning every row, so the reported
				// recipients follow list order, not click order.
				List<ReceiverInfo> receiverList = new ArrayList<ReceiverInfo>();
				for(SmsToDB smsTodb:list){
					ReceiverInfo receiverInfo = new ReceiverInfo();
					if(smsTodb.getIsChecked()=="1"){
						selectList.add(smsTodb);
						receiverInfo.setReceiverID(smsTodb.getUserID());
						// The display name prefers the nickname and falls back to the person's
						// name. For example, an empty nickname with name "A" gives "A".
						if(TextUtils.isEmpty(smsTodb.getNickName())){
							receiverInfo.setReceiverCall(smsTodb.getPeopleName());
						}else{
							receiverInfo.setReceiverCall(smsTodb.getNickName());
						}
						// When the row has no signature, the account name from Configure is used
						// instead.
						if(TextUtils.isEmpty(smsTodb.getSignName())){
							receiverInfo.setSignName(Configure.getACCOUNTNAME());
						}else{
							receiverInfo.setSignName(smsTodb.getSignName());
						}
						receiverInfo.setReceiverName(smsTodb.getPeopleName());
						receiverInfo.setReceiverTel(smsTodb.getPhone());
						receiverList.add(receiverInfo);
					}
				}

				// A null listener is allowed; the flags are still updated.
				if(listener!=null){
					listener.selectChange(receiverList);
				}
			}
		});
		
		// Sets the box from the stored flag, since a recycled row still shows the previous item's
		// state.
		if(smsToDB.getIsChecked()=="1"){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		name.setText(smsToDB.getPeopleName());
		time.setText(smsToDB.getTime());
		content.setText(smsToDB.getContent());
		
		return layout;
	}
	
	/**
	 * The listener is not called here, so it learns of the new selection only on the next checkbox
	 * change.
	 */
	public void selectAll(){
		for(SmsToDB smsToDB:list){
			smsToDB.setIsChecked("1");
		}
	}

	public void unselectAll(){
		for(SmsToDB smsToDB:list){
			smsToDB.setIsChecked("0");
		}
	}
	
}
