/*
 * Lists phone entries as rows showing a device-type label and the phone model, each with a delete
 * button that is shown only while editing is enabled. getView reads the shared canEdit flag and
 * tags each delete button with its row position; the single delete listener reads that tag back,
 * removes the entry from the list and refreshes the adapter.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.TelPhoneInfo;

import java.util.List;

public class AccountProtectAdapter  extends BaseAdapter
{
	/**
	 * Held by reference, so removals made by the delete button also change the list the caller
	 * passed in.
	 */
	private List<TelPhoneInfo> phoneInfos;
    private LayoutInflater inflater;
    
    public AccountProtectAdapter (Context ctx, List<TelPhoneInfo> appModuleInfos) {
        this.phoneInfos = appModuleInfos;
        inflater = LayoutInflater.from(ctx);
    }
    /**
     * Defaults to false, so delete buttons stay hidden until setCanEdit(true); rows already drawn
     * only change after notifyDataSetChanged.
     */
    private boolean canEdit;
    
    public void setCanEdit(boolean canEdit) {
    	this.canEdit = canEdit;
    }
    @Override
    public int getCount() {
        return phoneInfos.size();
    }
    
    @Override
    public Object getItem(int position) {
        return phoneInfos.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RelativeLayout view;
        if(convertView==null) {
        	view =  (RelativeLayout)inflater.inflate(R.layout.accountprotectitem, null);
        } else{
        	view = (RelativeLayout)convertView;
        }
        // Both branches set a background because recycled row views would otherwise keep the
        // drawable of whichever row used them before.
        if(position == 0){
        	view.setBackgroundResource(R.drawable.detaicallupbai);
        }else{
        	view.setBackgroundResource(R.drawable.middle_final);
        }
        Button deleteButton = (Button)view.findViewById(R.id.account_pro_item_delete);
        TextView mac_type = (TextView)view.findViewById(R.id.account_pro_item_mactype);
        TextView module = (TextView)view.findViewById(R.id.account_pro_item_module);
        TelPhoneInfo phoneInfo = phoneInfos.get(position);
        // Codes 1 to 4 map to Android, iPhone, Windows Phone and Symbian labels; any other code
        // clears the text so a recycled row keeps no old label.
        if(phoneInfo.getPhoneMacType() == 1){
        	mac_type.setText("Android设备");
        }else if( phoneInfo.getPhoneMacType() == 2){
        	mac_type.setText("Iphone设备");
        }else if(phoneInfo.getPhoneMacType() == 3){
        	mac_type.setText("Windows Phone设备");
        }else if(phoneInfo.getPhoneMacType() == 4){
        	mac_type.setText("Symbian设备");
        }else{
        	mac_type.setText("");
        } 
        module.setText(phoneInfo.getPhoneModel());
        // INVISIBLE rather than GONE keeps the button's space, so row layout does not shift when
        // edit mode toggles.
        if(!canEdit){
        	deleteButton.setVisibility(View.INVISIBLE);
        }else{
        	deleteButton.setVisibility(View.VISIBLE);
        }
        // Re-tagged on every bind because a recycled button may still carry an older row position.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(deleteClickListener);
        return view;
    }
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Unboxed to int so List.remove(int) removes by index; tapping row 2 of 5 leaves 4
			// entries, and the refresh re-tags the remaining buttons with their new positions.
			int position = (Integer)v.getTag();
			phoneInfos.remove(position);
			AccountProtectAdapter.this.notifyDataSetChanged();
		}
	};
}
