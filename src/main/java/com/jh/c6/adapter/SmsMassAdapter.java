/*
 * Shows SmsToDB records as checkable rows. Each record stores its check state on itself as the
 * string "1" or "0". Every checkbox change rescans the whole list, turns each checked record into
 * a ReceiverInfo and hands the full selection to the smsMassSelectChangeListener given by the
 * caller. selectAll and unselectAll only rewrite the stored flags; they neither redraw rows nor
 * notify the listener, so the caller refreshes the list to show the result.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.ReceiverInfo;
import com.jh.c6.entity.SmsToDB;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

public class SmsMassAdapter extends BaseAdapter {

    private Context context;

    private List<SmsToDB> list = new ArrayList<SmsToDB>();

    private List<SmsToDB> selectList = new ArrayList<SmsToDB>();

    private ListView listView;

    private LayoutInflater inflater;

    /**
     * May be null, in which case selections are still stored on the records but nobody is told.
     */
    private smsMassSelectChangeListener listener;

    public SmsMassAdapter(Context context, ListView listView,
            List<SmsToDB> list, smsMassSelectChangeListener listener) {
        this.context = context;
        this.listView = listView;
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
        RelativeLayout layout = null;
        if (convertView == null) {
            layout = (RelativeLayout) inflater.inflate(R.layout.sms_mass_item, null);

        } else {
            layout = (RelativeLayout) convertView;
        }
        final SmsToDB smsToDB = list.get(position);

        TextView replyName = (TextView) layout.findViewById(R.id.replyNameText);
        TextView replyTime = (TextView) layout.findViewById(R.id.replyTimeText);
        TextView replyContent = (TextView) layout.findViewById(R.id.replyContentText);
        CheckBox sms_item_selectpeoplecheckbox = (CheckBox) layout.findViewById(R.id.sms_item_selectpeoplecheckbox);
        // The new listener must be attached before setChecked below. On a recycled row, a state
        // change then fires this row's listener, which writes back the flag it already has. If the
        // order were reversed, the previous row's listener would fire instead and copy this row's
        // state onto the previous record.
        sms_item_selectpeoplecheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebuilt from scratch on each change, so it holds only the records checked right
                // now.
                selectList = new ArrayList<SmsToDB>();
                if (isChecked) {
                    smsToDB.setIsChecked("1");
                } else {
                    smsToDB.setIsChecked("0");
                }
                // Stores the same object back at its position; the flag change itself already
                // happened on the shared record.
                list.set(position, smsToDB);
                List<ReceiverInfo> receiverInfos=new ArrayList<ReceiverInfo>();
                // Walks the whole list, not just this row, so the listener always gets the
                // complete selection in list order.
                for (SmsToDB smsTodb : list) {
                    ReceiverInfo receiver=new ReceiverInfo();
                    if ("1".equals(smsTodb.getIsChecked())) {
                        selectList.add(smsTodb);
                        receiver.setReceiverID(smsTodb.getUserID());
                        //默认显示真实姓名
                        if(TextUtils.isEmpty(smsTodb.getNickName())) {
                        	receiver.setReceiverCall(smsTodb.getPeopleName());
                        }else{
                        	receiver.setReceiverCall(smsTodb.getNickName());
                        }
                        //如果服务端没返回签名则，显示当前登录帐户的签名
                        if(TextUtils.isEmpty(smsTodb.getSignName())) {
                        	receiver.setSignName(Configure.getACCOUNTNAME());
                        }else{
                        	 receiver.setSignName(smsTodb.getSignName());
                        }
                        receiver.setReceiverName(smsTodb.getPeopleName());
                        receiver.setReceiverTel(smsTodb.getPhone());
                        
                        receiverInfos.add(receiver);
                    }
                }
                // Reported after every change, including an uncheck that leaves the selection
                // empty.
                if(listener != null){
                    listener.selectChange(receiverInfos);
                }
            }
        });
        // Only the exact string "1" counts as checked; null or any other value shows unchecked.
        if ("1".equals(smsToDB.getIsChecked())) {
            sms_item_selectpeoplecheckbox.setChecked(true);
        } else {
            sms_item_selectpeoplecheckbox.setChecked(false);
        }

        replyName.setText(smsToDB.getPeopleName());
        replyTime.setText(smsToDB.getTime());
        replyContent.setText(smsToDB.getContent());

        return layout;
    }

    /**
     * Changes only the flags; checkboxes update on the next getView after the caller refreshes the
     * list.
     */
    public void selectAll() {
        for (SmsToDB sms : list) {
            sms.setIsChecked("1");
        }
    }

    /**
     * Like selectAll, this leaves the change listener uncalled, so any selection it last received
     * stays as it was.
     */
    public void unselectAll() {
        for (SmsToDB sms : list) {
            sms.setIsChecked("0");
        }
    }

    public interface smsMassSelectChangeListener{
        public void selectChange(List<ReceiverInfo> selectList);
    } 
}
