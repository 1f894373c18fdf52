/*
 * Binds a flat list of contacts to rows that show an optional letter header, a head picture, the
 * name, a favourite checkbox, call and SMS icons and a display name. The letter header for a
 * letter appears only on the row whose position equals the index stored in alphaIndexer for that
 * letter, and never on the first favorCount rows. The SMS click hands the contact lists to later
 * screens through TmpRefer before delegating to SMSSend's own handler. When the notify setting is
 * not 1, it swaps the icon's tag for the contact plus its descendants taken from orgList.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.ContactSelectActivity;
import com.jh.c6.activity.R;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.listener.CallListener;
import com.jh.c6.listener.ContactCallListner;
import com.jh.c6.listener.FavorChange;
import com.jh.c6.listener.ImageClickListener;
import com.jh.c6.listener.SMSSend;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.CompounCheckedNullClickListener;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.ImageUrlView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactShowListAdapter extends BaseAdapter {

    /**
     * Rows shown by this adapter, one per position; getView, getCount and getItem all index it
     * directly.
     */
    private List<ContactInfoNew> contactList;

    /**
     * Hierarchical list, in tree order with getLever as depth, that getChilds searches for a
     * contact's descendants; also passed on through TmpRefer.
     */
    private List<ContactInfoNew> orgList;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Number of leading rows that never show a letter header; only changed through setFavorCount.
     */
    private int favorCount = 0;

    private CompoundButton.OnCheckedChangeListener favorChange = new FavorChange();

    private View.OnClickListener imageClick;

    private CompounCheckedNullClickListener nullClickListener;

    private CallListener callClickListener;

    private SMSSend sendSms;

    /**
     * Maps a letter header title to the single row position where that header is drawn.
     */
    private HashMap<String, Integer> alphaIndexer;

    private boolean showBigHeadPic = false;

    public ContactShowListAdapter(Context context, List<ContactInfoNew> contacttList,
            HashMap<String, Integer> alphaIndexer, List<ContactInfoNew> orgList, boolean showBigHead) {
        showBigHeadPic = showBigHead;
        this.contactList = contacttList;
        this.orgList = orgList;
        this.context = context;
        this.alphaIndexer = alphaIndexer;
        inflater = LayoutInflater.from(context);
        callClickListener = new ContactCallListner();
        imageClick = new ImageClickListener(R.drawable.user_head_bg);
        sendSms = new SMSSend() {
            @Override
            public void onClick(View v) {
                // The icon's tag is the contact bound in getView.
                ContactInfoNew contact = (ContactInfoNew) v.getTag();
                contact.setFold(true);
                int hasNotify = Configure.getHasNotify();
                if(hasNotify == 1){
                    TmpRefer.putValue("INCONTACTS", orgList);
                    super.onClick(v);
                }else {
                    // The tag is swapped for the contact-plus-descendants list only for the
                    // duration of super.onClick, then restored so the row keeps its contact tag.
                    v.setTag(getChilds(contact));
                    TmpRefer.putValue("INCONTACTS", orgList);
                    TmpRefer.putValue("ALLCONTACTS", contactList);
                    TmpRefer.putValue("FROMTYPE", "ShowList");
                    super.onClick(v);
                    v.setTag(contact);
                }
            }
        };
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    /**
     * Returns the contact followed, if it is a group, by each entry after it in orgList whose
     * lever is deeper, stopping at the first entry at the same or a shallower level. Example: with
     * levers [1,2,3,2,1] and a level-1 group at index 0, indexes 1, 2 and 3 are added and the loop
     * stops at index 4. A non-group contact yields a one-element list.
     */
    private List<ContactInfoNew> getChilds(ContactInfoNew contact) {
        List<ContactInfoNew> childs = new LinkedList<ContactInfoNew>();
        int index = orgList.indexOf(contact);
        childs.add(contact);
        if (contact.isGroup()) {
            for (int ii = (index + 1); ii < orgList.size(); ii++) {
                if (orgList.get(ii).getLever() > contact.getLever()) {
                    childs.add(orgList.get(ii));
                } else
                    break;
            }
        }
        return childs;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void calFavorCount() {
        favorCount = 0;
        for (ContactInfoNew info : contactList) {
            if (info.isCollected())
                favorCount++;
        }
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactInfoNew contact = contactList.get(position);
        View root = null;
        // Recycled row views are reused, so every widget below is reset for the new contact rather
        // than relying on what it showed before.
        if (convertView == null)
            root = inflater.inflate(R.layout.contacts_showlist_item, null);
        else {
            root = convertView;
        }
        root.setTag(contact);

        TextView alpha = (TextView) root.findViewById(R.id.alpha);
        setAlpha(position, contact, alpha, favorCount, alphaIndexer);

        ImageUrlView headpic = (ImageUrlView) root.findViewById(R.id.headpic);
        headpic.setDefaultResId(R.drawable.user_head_bg);
        // With no thumbnail, no URL is set and the default head resource is used, even when
        // showBigHeadPic asks for the full picture.
        if (TextUtils.isEmpty(contact.getHeadthumb())) {
            headpic.setUrl(null);
        } else {
            if (showBigHeadPic)
                headpic.setUrl(DownloadService.getDownLoadPath(contact.getHeadpic()));
            else
                headpic.setUrl(DownloadService.getDownLoadPath(contact.getHeadthumb()));
        }
        // The tag always carries the full-size picture path, whichever URL is being displayed, for
        // the click listener to use.
        headpic.setTag(DownloadService.getDownLoadPath(contact.getHeadpic()));
        headpic.setOnClickListener(imageClick);

        TextView name = (TextView) root.findViewById(R.id.name);
        name.setText(contact.getName());

        CheckBox favor = (CheckBox) root.findViewById(R.id.favor);
        favor.setTag(contact);
        // favorChange is swapped out before setChecked, so restoring the recycled checkbox's state
        // doesn't fire it; it is attached again afterwards for real user taps.
        favor.setOnCheckedChangeListener(nullClickListener);
        favor.setChecked(contact.isCollected());
        favor.setOnCheckedChangeListener(favorChange);

        ImageView callphone = (ImageView) root.findViewById(R.id.callphone);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout of the row stays the
        // same whether or not the contact has a phone.
        if (contact.hasPhone())
            callphone.setVisibility(View.VISIBLE);
        else
            callphone.setVisibility(View.INVISIBLE);
        callphone.setTag(contact);
        callphone.setOnClickListener(callClickListener);
        ImageView sendmessage = (ImageView) root.findViewById(R.id.sendmessage);
        if (contact.canSMS())
            sendmessage.setVisibility(View.VISIBLE);
        else
            sendmessage.setVisibility(View.INVISIBLE);
        sendmessage.setTag(contact);
        sendmessage.setOnClickListener(sendSms);
        TextView department = (TextView) root.findViewById(R.id.department);
        department.setText(contact.getDisplayName());
        return root;
    }

    /**
     * Static so that other lists can use the same header rule. Example: with favorCount 3,
     * position 2 is hidden; if alphaIndexer maps "B" to 5, position 5 shows "B" and position 6,
     * also under B, stays hidden.
     */
    public static void setAlpha(int position, ContactInfoNew contact, TextView alpha, int favorCount,
            HashMap<String, Integer> alphaIndexer) {
        if (position < favorCount) {
            alpha.setVisibility(View.GONE);
        } else {
            String title = ContactSelectActivity.getAlpha(contact.getFirstLetter_Name());
            Integer alphaIndex = alphaIndexer.get(title);
            // A missing letter in alphaIndexer gives null, so the null check comes before the
            // unboxing comparison.
            if (alphaIndex != null && alphaIndex == position) {
                alpha.setVisibility(View.VISIBLE);
                alpha.setText(title);
            } else {
                alpha.setVisibility(View.GONE);
            }
        }
    }

}
