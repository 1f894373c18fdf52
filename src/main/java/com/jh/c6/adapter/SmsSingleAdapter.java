/*
 * Renders SmsToDB messages as a conversation list. Each row layout holds both a received block and
 * a sent block, and getIsSend decides which one is shown. Sent messages also show a timing mark
 * when getIsTiming is "1". The adapter keeps the caller's list reference and reads it afresh on
 * every count and bind.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信列表数据适配器
 *
 */
public class SmsSingleAdapter extends BaseAdapter {

    private Context context;
    private List<SmsToDB> list = new ArrayList<SmsToDB>();
    private ListView listView;
    private LayoutInflater inflater;

    public SmsSingleAdapter( Context context,ListView listView, List<SmsToDB> list) {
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
        RelativeLayout layout = null;
        // A recycled row is reused as-is, so both blocks get their visibility set on every bind to
        // avoid showing the previous message's side.
        if (convertView == null) {
            layout = (RelativeLayout) inflater.inflate(R.layout.sms_single_item, null);
            
        } else {
            layout = (RelativeLayout) convertView;
        }
        
        SmsToDB smsToDB = list.get(position);
        
        RelativeLayout receiverInfo = (RelativeLayout) layout.findViewById(R.id.receiverInfo);
        RelativeLayout sendInfo = (RelativeLayout) layout.findViewById(R.id.sendInfo);
        
        TextView receiverName = (TextView) layout.findViewById(R.id.receiverNameText);
        TextView receiverTime = (TextView) layout.findViewById(R.id.receiverTimeText);
        TextView sendTime = (TextView) layout.findViewById(R.id.sendTimeText);
        TextView receiverContent = (TextView) layout.findViewById(R.id.receiverContentText);
        TextView sendContent = (TextView) layout.findViewById(R.id.sendContentText);
        ImageView timingMark = (ImageView) layout.findViewById(R.id.timingMark);
        
        // Only "0" marks a received message; any other value, such as "1", is drawn as sent.
        // getIsSend must not be null, since equals is called on it.
        if (smsToDB.getIsSend().equals("0")) {
            receiverInfo.setVisibility(View.VISIBLE);
            sendInfo.setVisibility(View.GONE);
            receiverName.setText(smsToDB.getPeopleName());
            receiverTime.setText(smsToDB.getTime());
            receiverContent.setText(smsToDB.getContent());
        }else{
            receiverInfo.setVisibility(View.GONE);
            sendInfo.setVisibility(View.VISIBLE);

            // Sent rows show only time and content; the people name is used on the received side
            // alone.
            sendTime.setText(smsToDB.getTime());
            sendContent.setText(smsToDB.getContent());
            // Like getIsSend, getIsTiming must be non-null here; only "1" shows the mark.
            if (smsToDB.getIsTiming().equals("1")) {
                timingMark.setVisibility(View.VISIBLE);
            } else {
                timingMark.setVisibility(View.GONE);
            }
            
         
        }
        return layout;
    }
    
   
    
}
