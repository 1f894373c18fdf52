/*
 * Shows a tree of groups and contacts stored flat in orgList in tree order, with getLever as depth
 * and entries without a name treated as groups. Only entries whose isShowing is 1 become rows.
 * prepareCount rebuilds arrayList, which maps row positions to orgList indexes, on construction
 * and on every notifyDataSetChanged. Each view tag holds the orgList index rather than the row
 * position, so the listeners index orgList directly. Tapping a group's plus/minus icon folds or
 * unfolds it, and the select checkbox cascades to descendants. The collect checkbox stores
 * favourites through ContactDBService and ContactSelectActivity.dealCollect, and the right zone
 * opens the detail screen for named contacts.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.ContactSelectActivity;
import com.jh.c6.activity.ContactsDetailActivity;
import com.jh.c6.activity.R;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.util.CompounCheckedNullClickListener;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.util.ToCallClickListener;
import com.jh.c6.util.ToSendMessageClickListener;

import java.util.ArrayList;
import java.util.List;

public class ContactorgListAdapter extends BaseAdapter {
    /**
     * This field and the view fields below are overwritten on every getView call, so they only
     * describe the row being bound at that moment.
     */
    RelativeLayout relativeLayout = null;

    RelativeLayout twoViewZoneLayout = null;

    /**
     * Row position to orgList index for the entries currently showing; its size always equals
     * count after prepareCount.
     */
    private ArrayList<Integer> arrayList = new ArrayList<Integer>();

    private LayoutInflater inflater;

    private Context context;
    CheckBox collectionCheckBox;

    RelativeLayout rightzone;

    ImageView imageView;

    TextView nameTextView;

    TextView departTextView;

    CheckBox selectCheckBox;

    ImageView toCalliv;

    ImageView toSendMessageiv;

    private int count;
    private final List<ContactInfoNew> orgList;

    private ToCallClickListener callClickListener;
    private ToSendMessageClickListener sendMessageClickListener;
    private CompounCheckedNullClickListener nullClickListener;

    public ContactorgListAdapter(Context context, List<ContactInfoNew> contacttList) {
        inflater = LayoutInflater.from(context);
        this.orgList = contacttList;
        nullClickListener = new CompounCheckedNullClickListener();
        callClickListener = new ToCallClickListener();
        sendMessageClickListener = new ToSendMessageClickListener();
        this.context = context;
        prepareCount();
    }

    @Override
    public void notifyDataSetChanged() {
        prepareCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Converts the row position to its orgList index through arrayList; returns null when
        // orgList is null or empty.
        return (orgList == null || orgList.isEmpty()) ? null : orgList.get(arrayList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private CompoundButton.OnCheckedChangeListener orgCollectListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The tag is the orgList index set in getView.
            int pos = (Integer) buttonView.getTag();

            String serverId = orgList.get(pos).getID();
            if (isChecked) {
                orgList.get(pos).setCollected(true);
                ContactDBService.insertCollectContact(context, serverId);
                // The final argument is 1 when the contact is added to favourites and 0 when it is
                // removed, mirroring the database insert or delete just above.
                ContactSelectActivity.dealCollect(orgList, pos, serverId, context, 1);
            } else {
                orgList.get(pos).setCollected(false);
                ContactDBService.deleteCollectContact(context, serverId);
                ContactSelectActivity.dealCollect(orgList, pos, serverId, context, 0);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener orgSelectedListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // pos is an orgList index, so the cascade below walks the full list, including hidden
            // entries.
            int pos = (Integer) buttonView.getTag();
            int posLayer = orgList.get(pos).getLever();
            String posLayerStr = orgList.get(pos).getLeverStr();
            orgList.get(pos).setChecked(isChecked);
            // With a lever string, a descendant is each following deeper entry whose lever string
            // starts with this entry's string over posLayer * 5 characters. Example: at lever 2
            // the first 10 characters are compared. The walk stops at the first entry that fails
            // either test.
            if (posLayerStr != null) {
                for (int j = pos + 1; j < orgList.size(); j++) {
                    int nextPosLayer = orgList.get(j).getLever();
                    String nextPosLayerStr = orgList.get(j).getLeverStr();
                    if (posLayer < nextPosLayer) {
                        if (posLayerStr.equals(nextPosLayerStr.substring(0, posLayer * 5))) {
                            orgList.get(j).setChecked(isChecked);
                        } else
                            break;
                    } else
                        break;
                }
            } else {
                // Entries without a lever string are matched by display name: the first fixed name
                // checks every later entry tagged 2 with no early stop, and the second checks only
                // the consecutive run of entries tagged 1.
                if (orgList.get(pos).getDisplayName().equals("我的联系人")) {
                    if (orgList.get(pos).isChecked() == isChecked) {
                        for (int j = pos + 1; j < orgList.size(); j++) {
                            if (orgList.get(j).getTag() == 2) {
                                orgList.get(j).setChecked(isChecked);
                            }
                        }
                    }
                }
                if (orgList.get(pos).getDisplayName().equals("公共联系人")) {
                    if (orgList.get(pos).isChecked() == isChecked) {
                        for (int j = pos + 1; j < orgList.size(); j++) {
                            if (orgList.get(j).getTag() == 1) {
                                orgList.get(j).setChecked(isChecked);
                            }
                            else
                                break;
                        }
                    }
                }
                // Then every consecutive following entry sharing this display name takes the same
                // checked state.
                String posDisName = orgList.get(pos).getDisplayName();
                for (int ii = pos + 1; ii < orgList.size(); ii++) {
                    String nextPosDisName = orgList.get(ii).getDisplayName();
                    if (posDisName.equals(nextPosDisName)) {
                        orgList.get(ii).setChecked(isChecked);
                    } else
                        break;
                }
            }
            // Rebuilds the row mapping and redraws, so descendant checkboxes that are showing pick
            // up their new state.
            notifyDataSetChanged();
        }
    };
    private View.OnClickListener rightZoneClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent intent = new Intent();
            // The entry is stored for the detail screen even for groups, but the activity is only
            // started for entries with a non-empty name.
            TmpRefer.putValue("currentContact", orgList.get(position));
            if (orgList.get(position).getName() != null && !orgList.get(position).getName().equals("")) {
                intent.setClass(context, ContactsDetailActivity.class);
                v.getContext().startActivity(intent);
            }
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            int position = (Integer) v.getTag();
            // Only nameless entries, that is groups, react to the fold icon.
            if (orgList.get(position).getName() == null || orgList.get(position).getName().equals("")) {
                // Folding an open group hides every descendant and marks each one folded, so
                // nested groups start out collapsed when reopened.
                if (!orgList.get(position).isFold()) {
                    for (int ii = (position + 1); ii < orgList.size(); ii++) {
                        ContactInfoNew tmp = orgList.get(ii);
                        if (tmp.getLever() > orgList.get(position).getLever()) {
                            tmp.setIsShowing(0);
                            tmp.setFold(true);
                        } else
                            break;
                    }
                } else {
                    // Unfolding shows only direct children (lever + 1). Example: group at level 1
                    // with children at level 2 and a grandchild at level 3: only the level-2
                    // entries reappear, because the nested group was left folded.
                    for (int ii = (position + 1); ii < orgList.size(); ii++) {
                        ContactInfoNew tmp = orgList.get(ii);
                        if (tmp.getLever() > orgList.get(position).getLever()) {
                            if (tmp.getLever() == (orgList.get(position).getLever() + 1))
                                tmp.setIsShowing(1);
                        } else
                            break;
                    }
                }
                // The fold flag is flipped only after the children are updated, because both
                // branches above read the old flag.
                orgList.get(position).setFold(!orgList.get(position).isFold());
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        if (convertView == null) {
            relativeLayout = (RelativeLayout) inflater.inflate(R.layout.orgadapteritem, null);
        } else {
            relativeLayout = (RelativeLayout) convertView;
        }
        // Row position is translated to the orgList index; all tags below use this index.
        int location = arrayList.get(position);
        ContactInfoNew contactInfoNew = orgList.get(location);

        imageView = (ImageView) relativeLayout.findViewById(R.id.changeorg_plus_minus_icon);
        imageView.setTag(location);
        imageView.setOnClickListener(imageClickListener);

        rightzone = (RelativeLayout) relativeLayout.findViewById(R.id.changeorg_rightzone);
        rightzone.setOnClickListener(rightZoneClickListener);
        rightzone.setTag(location);
        toCalliv = (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_callphone);
        toSendMessageiv = (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_sendmessage);
        twoViewZoneLayout = (RelativeLayout) relativeLayout.findViewById(R.id.orgadapteritemtwoviewzone);
        collectionCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_collectbox);
        collectionCheckBox.setVisibility(View.VISIBLE);
        collectionCheckBox.setTag(location);
        // Both checkboxes get the no-op listener before their state is restored, so rebinding a
        // recycled row does not fire the collect or select cascade. The real listeners are
        // attached after setChecked.
        collectionCheckBox.setOnCheckedChangeListener(nullClickListener);

        selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_item_selectecheckbox);
        selectCheckBox.setOnCheckedChangeListener(nullClickListener);
        selectCheckBox.setTag(location);

        nameTextView = (TextView) relativeLayout.findViewById(R.id.changeorg_item_name);
        // Row visibility follows the entry's isShowing flag.
        if (contactInfoNew.getIsShowing() == 1) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        if (contactInfoNew.isChecked()) {
            selectCheckBox.setChecked(true);
        } else {
            selectCheckBox.setChecked(false);
        }
        selectCheckBox.setOnCheckedChangeListener(orgSelectedListener);

        // A non-empty name marks a person; only persons deeper than level 1 get the collect box
        // and contact icons.
        if (contactInfoNew.getName() != null && !contactInfoNew.getName().equals("")) {
            if (contactInfoNew.getLever() > 1) {
                imageView.setVisibility(View.GONE);
                collectionCheckBox.setVisibility(View.VISIBLE);

                if (orgList.get(location).isCollected()) {
                    collectionCheckBox.setChecked(true);
                } else {
                    collectionCheckBox.setChecked(false);
                }
                collectionCheckBox.setOnCheckedChangeListener(orgCollectListener);

                nameTextView.setText(contactInfoNew.getName());
                // Both numbers empty hides both icons. With only a phone, only the call icon
                // shows, tagged with the phone. With only a mobile, both icons show and the call
                // is tagged with the mobile. With both, the call tag is "phone,mobile".
                if (orgList.get(location).getMobile().equals("") && orgList.get(location).getPhone().equals("")) {
                    toSendMessageiv.setVisibility(View.GONE);
                    toCalliv.setVisibility(View.GONE);
                } else if (orgList.get(location).getMobile().equals("")) {
                    toCalliv.setVisibility(View.VISIBLE);
                    toSendMessageiv.setVisibility(View.GONE);
                    toCalliv.setTag(orgList.get(location).getPhone());
                } else if (orgList.get(location).getPhone().equals("")) {
                    toSendMessageiv.setVisibility(View.VISIBLE);
                    toCalliv.setVisibility(View.VISIBLE);
                    toCalliv.setTag(orgList.get(location).getMobile());
                    // The SMS tag is a comma-joined record of name, nick name, mobile, ID, tag and
                    // display department id, in that order, for ToSendMessageClickListener.
                    toSendMessageiv.setTag(orgList.get(location).getName() + "," + orgList.get(location).getNickName()
                            + "," + orgList.get(location).getMobile() + "," + orgList.get(location).getID() + ","
                            + orgList.get(location).getTag() + "," + orgList.get(location).getDisplayDepartId());
                } else {
                    toSendMessageiv.setVisibility(View.VISIBLE);
                    toCalliv.setVisibility(View.VISIBLE);
                    toSendMessageiv.setTag(orgList.get(location).getName() + "," + orgList.get(location).getNickName()
                            + "," + orgList.get(location).getMobile() + "," + orgList.get(location).getID() + ","
                            + orgList.get(location).getTag() + "," + orgList.get(location).getDisplayDepartId());
                    toCalliv.setTag(orgList.get(location).getPhone() + "," + orgList.get(location).getMobile());
                }
                toCalliv.setOnClickListener(callClickListener);
                toSendMessageiv.setOnClickListener(sendMessageClickListener);
            } else {
                imageView.setVisibility(View.GONE);
                collectionCheckBox.setVisibility(View.GONE);
                toSendMessageiv.setVisibility(View.GONE);
                toCalliv.setVisibility(View.GONE);
            }
        } else {
            // Group row: shows the display name and a plus icon when folded or a minus icon when
            // open; a group has no collect box or contact icons.
            nameTextView.setText(contactInfoNew.getDisplayName());
            collectionCheckBox.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            if (contactInfoNew.isFold()) {
                imageView.setImageResource(R.drawable.changeorg_plus);
            } else
                imageView.setImageResource(R.drawable.changeorg_minus);
            toSendMessageiv.setVisibility(View.GONE);
            toCalliv.setVisibility(View.GONE);
        }
        // Called last, so it receives the final text chosen above together with the entry's level.
        ContactSelectActivity.additem(nameTextView, contactInfoNew.getLever(), nameTextView.getText().toString(),
                twoViewZoneLayout);

        return relativeLayout;
    }

    /**
     * Example: isShowing values [1,0,1] give arrayList [0,2] and count 2. When orgList is null,
     * the previous count and mapping are left as they are.
     */
    private void prepareCount() {
        if (orgList != null) {
            count = 0;
            arrayList.clear();
            for (int i = 0; i < orgList.size(); i++) {
                ContactInfoNew contactInfoNew = orgList.get(i);
                if (contactInfoNew.getIsShowing() == 1) {
                    arrayList.add(i);
                    count++;
                }
            }
        }
    }
}
