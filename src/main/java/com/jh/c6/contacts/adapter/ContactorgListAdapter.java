/*
 * Shows a flat, pre-sorted list of organisation groups and contacts as a foldable tree, drawing
 * only entries whose isShowing is 1. prepareCount builds arrayList, which maps each visible list
 * position to an index in orgList, and every notifyDataSetChanged rebuilds it. getView tags each
 * row's controls with that orgList index. The click and check listeners use the tag to change
 * entries in orgList (fold state, visibility, checked and collected flags) and then refresh, so
 * the caller's list is the shared state behind the whole adapter. Tapping a contact's right zone
 * passes the entry through TmpRefer to the detail screen.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.util.ToCallClickListener;
import com.jh.c6.common.util.ToSendMessageClickListener;
import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.activity.ContactsDetailActivity;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.ArrayList;
import java.util.List;

public class ContactorgListAdapter extends BaseAdapter {
    private final List<ContactInfoNew> orgList; // 用户排序后的机构数据，有缩略组和展开组之分
    /**
     * prepareCount keeps this equal to arrayList.size().
     */
    private int count; // 当前可见条目数
    private LayoutInflater inflater;
    private CompounCheckedNullClickListener nullClickListener;// 空的选择监听
    private ToCallClickListener callClickListener;// 打电话监听
    private ToSendMessageClickListener sendMessageClickListener;// 发短信彩信的监听
    private Context context;// 上下文信息
    /**
     * The view fields below are reassigned on every getView call and only hold the most recently
     * bound row; the listeners read the view tags instead of these fields.
     */
    RelativeLayout relativeLayout = null;
    ImageView toSendMessageiv;
    ImageView toCalliv;
    CheckBox selectCheckBox;
    ImageView imageView;
    TextView nameTextView;
    TextView departTextView;
    CheckBox collectionCheckBox;
    RelativeLayout twoViewZoneLayout = null;
    RelativeLayout rightzone;
    private ArrayList<Integer> arrayList = new ArrayList<Integer>(); // 可见条目在orgList中的位置

    /**
     * The adapter keeps the caller's list rather than a copy, so the listeners' changes to entries
     * show in that list. The constructor builds the index map at once so getCount is valid before
     * the first refresh.
     */
    public ContactorgListAdapter(Context context,
            List<ContactInfoNew> contacttList) {
        inflater = LayoutInflater.from(context);
        this.orgList = contacttList;
        nullClickListener = new CompounCheckedNullClickListener();
        callClickListener = new ToCallClickListener();
        sendMessageClickListener = new ToSendMessageClickListener();
        this.context = context;
        prepareCount();
    }

    /**
     * The index map is rebuilt before super is called, so the list asks for the new count and
     * positions.
     */
    @Override
    public void notifyDataSetChanged() {
        prepareCount();
        super.notifyDataSetChanged();
    }

    /**
     * 数据资源准备
     */
    private void prepareCount() {
        // With a null list, count and arrayList keep their old values, which start as 0 and empty.
        // Example: isShowing values [1, 0, 1] give arrayList [0, 2] and count 2.
        if (null != orgList) {
            count = 0;
            arrayList.clear();
            for (int i = 0; i < orgList.size(); i++) {
                if (orgList.get(i).getIsShowing() == 1) {
                    arrayList.add(i);
                    count++;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // 有缩略组和展开组
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The visible position is translated through arrayList, so position 1 in the example above
        // returns orgList entry 2.
        return orgList != null && !orgList.isEmpty() ? orgList.get(arrayList.get(position)) : null;

    }

    @Override
    public long getItemId(int position) {
        // The id is the visible position, not the orgList index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full below, because it may have shown a group or a contact
        // before.
        if (convertView == null) {
            relativeLayout = (RelativeLayout) inflater.inflate(R.layout.orgadapteritem, null);
        } else {
            relativeLayout = (RelativeLayout) convertView;
        }
        // location is the entry's index in orgList. It is stored as the tag on the icon, the right
        // zone and both check boxes so that the listeners can find the entry again.
        final int location = arrayList.get(position);
        final ContactInfoNew contactInfoNew = orgList.get(location);
        imageView = (ImageView) relativeLayout.findViewById(R.id.changeorg_plus_minus_icon);
        imageView.setTag(location);
        imageView.setOnClickListener(imageClickListener);
        rightzone = (RelativeLayout) relativeLayout.findViewById(R.id.changeorg_rightzone);
        rightzone.setOnClickListener(rightZoneClickListener);
        rightzone.setTag(location);
        
        toCalliv = (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_callphone);
        toSendMessageiv =  (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_sendmessage);
        twoViewZoneLayout = (RelativeLayout) relativeLayout.findViewById(R.id.orgadapteritemtwoviewzone);
        
        collectionCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_collectbox);
        // The real check listeners are attached only after setChecked below, so restoring state
        // from the model on a recycled row does not run orgSelectedListener or orgCollectListener.
        collectionCheckBox.setVisibility(View.VISIBLE);
        collectionCheckBox.setTag(location);
        collectionCheckBox.setOnCheckedChangeListener(nullClickListener);
        selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_item_selectecheckbox);
        selectCheckBox.setOnCheckedChangeListener(nullClickListener);
        selectCheckBox.setTag(location);
        nameTextView = (TextView) relativeLayout.findViewById(R.id.changeorg_item_name);
        
        // Entries reached through arrayList had isShowing 1 at the last prepareCount, so GONE only
        // happens if the flag changed after that.
        if (contactInfoNew.getIsShowing() == 1) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        if (contactInfoNew.isChecked()) {
            // 选择框
            selectCheckBox.setChecked(true);
        } else {
            // 取消选择
            selectCheckBox.setChecked(false);
        }
        selectCheckBox.setOnCheckedChangeListener(orgSelectedListener);
        // An entry with a null or empty name is treated as a group row: it shows its display name
        // and a fold icon, and has no collect or contact actions.
        if (contactInfoNew.getName() == null || contactInfoNew.getName().equals("")) {
            // 组名含有缩略框
            nameTextView.setText(contactInfoNew.getDisplayName());
            collectionCheckBox.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // A plus icon marks a folded group and a minus icon an expanded one.
            if (contactInfoNew.isFold()) {
                // 折叠缩略组
                imageView.setImageResource(R.drawable.changeorg_plus);
            } else {
                imageView.setImageResource(R.drawable.changeorg_minus);
            }
            toSendMessageiv.setVisibility(View.GONE);
            toCalliv.setVisibility(View.GONE);
        } else {
            // 单个联系人
            if (contactInfoNew.getLever() > 1) {
                // 对于一级机构人员进行不显示
                imageView.setVisibility(View.GONE);
                collectionCheckBox.setVisibility(View.VISIBLE);
                if (orgList.get(location).isCollected()) {
                    collectionCheckBox.setChecked(true);
                } else {
                    collectionCheckBox.setChecked(false);
                }
                collectionCheckBox.setOnCheckedChangeListener(orgCollectListener);
                nameTextView.setText(contactInfoNew.getName());
                // There are four cases. With no mobile and no phone, both icons are hidden. With
                // only a phone, only the call icon shows, tagged with the phone. With only a
                // mobile, both icons show and the call tag is the mobile. With both, the call tag
                // is "phone,mobile". Example: phone "123" and mobile "" give a call tag of "123".
                if (orgList.get(location).getMobile().equals("")&& orgList.get(location).getPhone().equals("")) {
                    toSendMessageiv.setVisibility(View.GONE);
                    toCalliv.setVisibility(View.GONE);
                } else if (orgList.get(location).getMobile().equals("")) {
                    // 电话框
                    toCalliv.setVisibility(View.VISIBLE);
                    toSendMessageiv.setVisibility(View.GONE);
                    toCalliv.setTag(orgList.get(location).getPhone());
                } else if (orgList.get(location).getPhone().equals("")) {
                    // 短信框
                    toSendMessageiv.setVisibility(View.VISIBLE);
                    toCalliv.setVisibility(View.VISIBLE);
                    toCalliv.setTag(orgList.get(location).getMobile());
                    // The message tag joins six fields with commas: name, nickName, mobile, ID,
                    // tag and displayDepartId.
                    toSendMessageiv.setTag((orgList.get(location).getName() + "," + orgList.get(location)
                            .getNickName() + ","
                            + orgList.get(location).getMobile() + "," + orgList.get(location).getID() + ","
                            + orgList.get(location).getTag() + "," + orgList.get(location).getDisplayDepartId()));
                } else {
                    // 短信框
                    toSendMessageiv.setVisibility(View.VISIBLE);
                    toCalliv.setVisibility(View.VISIBLE);
                    toSendMessageiv.setTag((orgList.get(location).getName() + "," + orgList.get(location)
                            .getNickName() + ","
                            + orgList.get(location).getMobile() + "," + orgList.get(location).getID() + ","
                            + orgList.get(location).getTag() + "," + orgList.get(location).getDisplayDepartId()));
                    toCalliv.setTag((orgList.get(location).getPhone() + "," + orgList.get(location).getMobile()));
                }
                toCalliv.setOnClickListener(callClickListener);// 拨打电话
                toSendMessageiv.setOnClickListener(sendMessageClickListener);// 发短信
            } else {
                // Named entries at level 1 or below show only their name and the select box.
                imageView.setVisibility(View.GONE);
                collectionCheckBox.setVisibility(View.GONE);
                toSendMessageiv.setVisibility(View.GONE);
                toCalliv.setVisibility(View.GONE);
            }

        }
        // This runs after the name text is set on every branch, so it receives the final text
        // shown for the row.
        ContactSelectActivity.additem(nameTextView, contactInfoNew.getLever(), nameTextView.getText().toString(),
                twoViewZoneLayout);
        return relativeLayout;
    }

    /**
     * Collecting a contact sets the in-memory flag, then inserts or deletes the server id in the
     * local database, then calls dealCollect with 1 for collect or 0 for uncollect.
     */
    private OnCheckedChangeListener orgCollectListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final int pos = (Integer) (buttonView.getTag());
            final String serverId = orgList.get(pos).getID();
            if (isChecked) {
                orgList.get(pos).setCollected(true);// 设置收藏
                ContactDBService.insertCollectContact(context, serverId);
                ContactSelectActivity.dealCollect(orgList, pos, serverId, context, 1);
            } else {
                orgList.get(pos).setCollected(false);// 取消收藏
                ContactDBService.deleteCollectContact(context, serverId);
                ContactSelectActivity.dealCollect(orgList, pos, serverId, context, 0);
            }
        }
    };

    /**
     * Checking an entry applies the same state to the entries that follow it in orgList, then
     * redraws. With a level string, the cascade runs over the contiguous descendants. Without one,
     * it runs by group display name and tag.
     */
    private OnCheckedChangeListener orgSelectedListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int pos = (Integer) (buttonView.getTag());
            int posLayer = orgList.get(pos).getLever();
            String posLayerStr = orgList.get(pos).getLeverStr();
            orgList.get(pos).setChecked(isChecked);
            if (posLayerStr != null) {
                for (int j = (pos + 1); j < orgList.size(); j++) {
                    int nextPosLayer = orgList.get(j).getLever();
                    String nextPosLayerStr = orgList.get(j).getLeverStr();
                    // A following entry counts as a descendant when its level is deeper and its
                    // level string starts with this entry's string, compared over level * 5
                    // characters. Example: a level-2 entry compares the first 10 characters. The
                    // first entry that fails the test ends the cascade.
                    if ((posLayer < nextPosLayer)
                            && (posLayerStr.equals(nextPosLayerStr.substring(0, posLayer * 5)))) {
                        orgList.get(j).setChecked(isChecked);
                    } else {
                        break;
                    }
                }
            } else {
                // For the group "我的联系人", every later entry with tag 2 is set, with no early stop.
                if (orgList.get(pos).getDisplayName().equals("我的联系人")
                        && orgList.get(pos).isChecked() == isChecked) {
                    for (int j = pos + 1; j < orgList.size(); j++) {
                        if (orgList.get(j).getTag() == 2) {
                            orgList.get(j).setChecked(isChecked);
                        }
                    }
                }

                // For "公共联系人", only the run of tag-1 entries directly after the group is set. The
                // first entry with another tag stops it.
                if (orgList.get(pos).getDisplayName().equals("公共联系人")
                        && orgList.get(pos).isChecked() == isChecked) {
                    for (int j = pos + 1; j < orgList.size(); j++) {
                        if (orgList.get(j).getTag() == 1) {
                            orgList.get(j).setChecked(isChecked);
                        } else {
                            break;
                        }
                    }
                }

                // Any later entries that directly follow and share this display name are also set,
                // up to the first different name.
                String posDisName = orgList.get(pos).getDisplayName();
                for (int ii = pos + 1; ii < orgList.size(); ii++) {
                    String nextPosDisName = orgList.get(ii).getDisplayName();
                    if (posDisName.equals(nextPosDisName)) {
                        orgList.get(ii).setChecked(isChecked);
                    } else {
                        break;
                    }
                }
            }
            // Redrawing the list shows the cascaded check states in the visible rows.
            notifyDataSetChanged();
        }
    };

    /**
     * Tapping a group's icon folds or unfolds it. Named entries are ignored.
     */
    private OnClickListener imageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (orgList.get(position).getName() == null || (orgList.get(position).getName().equals(""))) {
                // Folding hides every deeper entry up to the next entry at the same or a higher
                // level, and marks each one folded. Example: a level-1 group with level-2 children
                // and level-3 grandchildren hides both deeper levels.
                if (!(orgList.get(position).isFold())) {
                    for (int ii = position + 1; ii < orgList.size(); ii++) {
                        ContactInfoNew tmp = orgList.get(ii);
                        if (tmp.getLever() <= orgList.get(position).getLever()) {
                            break;
                        } else {
                            if (tmp.getLever() > orgList.get(position).getLever()) {
                                tmp.setIsShowing(0);
                                tmp.setFold(true);
                                continue;
                            }
                        }
                    }
                } else {
                    // Unfolding shows only the direct children (level + 1). Their children stay
                    // hidden because folding marked them folded.
                    for (int ii = position + 1; ii < orgList.size(); ii++) {
                        ContactInfoNew tmp = orgList.get(ii);
                        if (tmp.getLever() <= (orgList.get(position).getLever())) {
                            break;
                        } else {
                            if (tmp.getLever() == (orgList.get(position).getLever() + 1)) {
                                tmp.setIsShowing(1);
                            }
                        }
                    }
                }
                // The group's fold flag flips only after the children are updated, and the refresh
                // then rebuilds the visible index map.
                orgList.get(position).setFold(!(orgList.get(position).isFold()));
                notifyDataSetChanged();
            }
        }
    };
    
    
    /**
     * Tapping the right zone stores the entry in TmpRefer under "currentContact" and then opens
     * the contact detail screen.
     */
    private OnClickListener rightZoneClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent intent = new Intent();
            TmpRefer.putValue("currentContact", orgList.get(position));
            // The entry is stored before this check, so a group tap also stores it but returns
            // without opening anything.
            if (orgList.get(position).getName() == null || (orgList.get(position).getName().equals(""))) {
                return;
            }
            intent.setClass(context, ContactsDetailActivity.class);
            v.getContext().startActivity(intent);
        }
    };

}
