/*
 * Shows the bound-device list: each row has a device-type label, the model text and a delete
 * button. The adapter keeps a reference to the list it is given, so a delete removes the entry
 * from the caller's list too. setCanEdit decides whether the delete buttons are visible, but it
 * triggers no redraw, so the change shows only when rows are next bound, for example after
 * notifyDataSetChanged.
 */
package com.jh.c6.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.login.entity.TelPhoneInfo;

import java.util.List;

/**
 * 已绑定设备列表适配器 （绑定保护信息）
 */
public class AccountProtectAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<TelPhoneInfo> phoneInfos;
    private boolean canEdit ;
    /**
     * One listener is shared by every row. It reads the row position from the button tag set in
     * getView, removes that entry and redraws, so later rows move up by one. For example, deleting
     * position 1 of three rows makes the old row 2 become position 1.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            phoneInfos.remove(position);
            AccountProtectAdapter.this.notifyDataSetChanged();
        }
    };

    public AccountProtectAdapter(Context context,List<TelPhoneInfo> phoneInfos){
        this.phoneInfos = phoneInfos;
        inflater = LayoutInflater.from(context);
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public int getCount() {
        return phoneInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return phoneInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RelativeLayout view;
        if(convertView == null){
            view = (RelativeLayout)inflater.inflate(R.layout.accountprotectitem,null);
        }else{
            view = (RelativeLayout)convertView;
        }
        // Only the first row gets the top-row background; every other row gets the middle
        // background.
        if(position == 0){
            view.setBackgroundResource(R.drawable.detaicallupbai);
        }else{
            view.setBackgroundResource(R.drawable.middle_final);
        }
        Button button = (Button)view.findViewById(R.id.account_pro_item_delete);
        TextView mactype = (TextView)view.findViewById(R.id.account_pro_item_mactype);
        TextView module = (TextView)view.findViewById(R.id.account_pro_item_module);
        TelPhoneInfo info = phoneInfos.get(position);
        // Type codes 1 to 4 each have a label. Any other value clears the text, so a
        // reused row does not keep the label it showed before.
        if(info.getPhoneMacType() == 1){
            mactype.setText("Android设备");
        }else if(info.getPhoneMacType() == 2){
            mactype.setText("Iphone设备");
        }else if(info.getPhoneMacType() == 3){
            mactype.setText("Windows Phone设备");
        }else if(info.getPhoneMacType() == 4){
            mactype.setText("Symbian设备");
        }else{
            mactype.setText("");
        }
        module.setText(info.getPhoneModel());
        // Visibility is set both ways so that a reused row never keeps the button state from its
        // previous binding.
        if(!canEdit){
            button.setVisibility(View.INVISIBLE);
        }else{
            button.setVisibility(View.VISIBLE);
        }
        // The tag is rewritten on every bind because a reused row's button still carries its
        // previous position, and the delete handler depends on it.
        button.setTag(position);
        button.setOnClickListener(deleteClickListener);
        return view;
    }
}
