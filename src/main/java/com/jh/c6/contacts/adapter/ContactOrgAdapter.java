/*
 * Shows an organisation tree stored as a flat, pre-ordered orgList in which each entry has a level
 * (getLever), a group flag and a showing flag. calCount collects the indices of showing entries
 * into posCoordinate, and getView turns each row position into an entry through it. Each row is
 * drawn either as a group header with a fold icon or as a contact with avatar, name and favourite
 * checkbox, indented by level. Call, SMS, fold, favourite and avatar taps go to shared listener
 * objects that read the entry from the tapped view's tag.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.listener.ContactCallListner;
import com.jh.c6.contacts.listener.FavorChange;
import com.jh.c6.contacts.listener.FoldChange;
import com.jh.c6.contacts.listener.ImageClickListener;
import com.jh.c6.contacts.listener.SMSSend;
import com.jh.c6.netcall.listener.CallListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContactOrgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ContactInfoNew> orgList;
	private List<ContactInfoNew> contactList;
	private CallListener callClickListener;
	private FavorChange favorChange;
	private CompounCheckedNullClickListener nullClickListener;
	private View.OnClickListener imageClick;
	/**
	 * Maps each row position to the orgList index of an entry whose getIsShowing() is 1. It is
	 * filled by calCount.
	 */
	private ArrayList<Integer> posCoordinate = new ArrayList<Integer>();
	private int count;
	private SMSSend sendSms;
	private boolean showBigHeadPic = false;
	private View.OnClickListener foldChange;

	public ContactOrgAdapter(Context context, List<ContactInfoNew> temp, List<ContactInfoNew> contactList, boolean showBigHeadPic) {
		this.showBigHeadPic = showBigHeadPic;
		this.contactList = contactList;
		this.context = context;
		this.orgList = temp;
		this.inflater = LayoutInflater.from(context);
		callClickListener = new ContactCallListner();
		favorChange = new FavorChange();
		nullClickListener = new CompounCheckedNullClickListener();
		imageClick = new ImageClickListener(R.drawable.user_head_bg);
		count = calCount(orgList, posCoordinate);
		sendSms = new SMSSend() {
			@Override
			public void onClick(View v) {
				// For a group, super.onClick receives the group plus all its descendants, because
				// the view's tag is swapped to the getChilds list for the call and both lists are
				// published in TmpRefer. The tag is put back afterwards because the next click
				// casts it to ContactInfoNew again.
				ContactInfoNew contactTemp = (ContactInfoNew) v.getTag();
				if (Configure.getHasNotify() == 1) {
					if (contactTemp.isGroup()) {
						v.setTag(getChilds(contactTemp));
						TmpRefer.putValue("INCONTACTS", ContactOrgAdapter.this.orgList);
						TmpRefer.putValue("ALLCONTACTS", ContactOrgAdapter.this.contactList);
						super.onClick(v);
						v.setTag(contactTemp);
					} else {
						super.onClick(v);
					}
				} else {
					// When notify is not 1, even a single contact is wrapped in a one-item list,
					// and FROMTYPE is set to Org as well.
					v.setTag(getChilds(contactTemp));
					TmpRefer.putValue("INCONTACTS", ContactOrgAdapter.this.orgList);
					TmpRefer.putValue("ALLCONTACTS", ContactOrgAdapter.this.contactList);
					TmpRefer.putValue("FROMTYPE", "Org");
					super.onClick(v);
					v.setTag(contactTemp);
				}
			}
		};
		foldChange = new FoldChange(orgList, this);
	}

	/**
	 * Left padding is length*20-15, so level 1 gives 5 and level 3 gives 45. Right padding is set
	 * to 0, and top and bottom padding are kept.
	 */
	public static void setPadding(int length, View view) {
		view.setPadding(length * 20 - 15, view.getPaddingTop(), 0, view.getPaddingBottom());
	}

	/**
	 * Returns temp followed by the consecutive entries after it that have a strictly higher level,
	 * which is its subtree in the pre-ordered list, whether those entries are showing or not.
	 * Example: with levels [1 G, 2 A, 2 H, 3 B, 1 C], G returns G, A, H, B. A contact returns just
	 * itself.
	 */
	private List<ContactInfoNew> getChilds(ContactInfoNew temp) {
		List<ContactInfoNew> sms = new LinkedList<ContactInfoNew>();
		int lever;
		int index = orgList.indexOf(temp);
		sms.add(temp);
		if (temp.isGroup()) {
			lever = temp.getLever();
			for (int i = index + 1; i < orgList.size() && orgList.get(i).getLever() > lever; i++)
				sms.add(orgList.get(i));
		}
		return sms;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Also used by ContactOrgSelect. It clears and refills posCoordinate with the indices of
	 * entries whose getIsShowing() is 1 and returns how many there are. Example: flags [1, 0, 1,
	 * 1] give [0, 2, 3] and 3. For a null list it returns 0 and leaves posCoordinate unchanged.
	 */
	public static int calCount(List<ContactInfoNew> temp, ArrayList<Integer> posCoordinate) {
		int count = 0;
		if (temp != null) {
			posCoordinate.clear();
			int index = 0;
			for (ContactInfoNew contactInfoNew : temp) {
				if (contactInfoNew.getIsShowing() == 1) {
					posCoordinate.add(index);
					count++;
				}
				index++;
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return orgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View temp;
		if (convertView != null) {
			temp = convertView;
		} else {
			temp = inflater.inflate(R.layout.contact_depart_list_item, null);
		}
		ContactInfoNew contactInfoNew = orgList.get(posCoordinate.get(position));
		temp.setTag(contactInfoNew);
		ImageView callphone = (ImageView) temp.findViewById(R.id.callphone);
		// INVISIBLE, unlike GONE, keeps the icon's layout space.
		if (contactInfoNew.hasPhone())
			callphone.setVisibility(View.VISIBLE);
		else
			callphone.setVisibility(View.INVISIBLE);
		callphone.setTag(contactInfoNew);
		callphone.setOnClickListener(callClickListener);
		ImageView sendmessage = (ImageView) temp.findViewById(R.id.sendmessage);
		sendmessage.setTag(contactInfoNew);
		if (contactInfoNew.isGroup() || contactInfoNew.canSMS()) {
			sendmessage.setVisibility(View.VISIBLE);
			sendmessage.setOnClickListener(sendSms);
		} else
			sendmessage.setVisibility(View.INVISIBLE);
		View group_layout = temp.findViewById(R.id.group_layout);
		View contact_layout = temp.findViewById(R.id.contact_layout);
		if (contactInfoNew.isGroup()) {
			temp.setBackgroundResource(R.drawable.groupitem_selector);
			group_layout.setVisibility(View.VISIBLE);
			contact_layout.setVisibility(View.GONE);
			ImageButton isfold = (ImageButton) temp.findViewById(R.id.isfold);
			isfold.setTag(contactInfoNew);
			if (contactInfoNew.isFold())
				isfold.setImageResource(R.drawable.changeorg_plus);
			else
				isfold.setImageResource(R.drawable.changeorg_minus);
			isfold.setOnClickListener(foldChange);
			TextView group_name = (TextView) temp.findViewById(R.id.group_name);
			group_name.setText(contactInfoNew.getDisplayName());
		} else {
			temp.setBackgroundResource(R.drawable.contact_item);
			contact_layout.setVisibility(View.VISIBLE);
			group_layout.setVisibility(View.GONE);
			ImageUrlView headpic = (ImageUrlView) temp.findViewById(R.id.headpic);
			headpic.setDefaultResId(R.drawable.user_head_bg);
			// An entry with no thumbnail gets a null URL. showBigHeadPic switches to the full
			// picture only when a thumbnail exists.
			if (TextUtils.isEmpty(contactInfoNew.getHeadthumb()))
				headpic.setUrl(null);
			else if (showBigHeadPic) {
				headpic.setUrl(DownloadService.getDownLoadPath(contactInfoNew.getHeadpic()));
			} else
				headpic.setUrl(DownloadService.getDownLoadPath(contactInfoNew.getHeadthumb()));
			// Whichever URL was loaded, the tag always holds the full-picture path for imageClick.
			headpic.setTag(DownloadService.getDownLoadPath(contactInfoNew.getHeadpic()));
			headpic.setOnClickListener(imageClick);
			TextView name = (TextView) temp.findViewById(R.id.name);
			// Entries deeper than level 5 whose names are longer than 3 characters are cut to 2
			// characters plus "..". For example, "ABCDE" at level 6 shows "AB..".
			if (contactInfoNew.getLever() > 5 && contactInfoNew.getName().length() > 3) {
				name.setText(contactInfoNew.getName().substring(0, 2) + "..");
			} else
				name.setText(contactInfoNew.getName());
			CheckBox favor = (CheckBox) temp.findViewById(R.id.favor);
			if (contactInfoNew.isUsual())
				favor.setVisibility(View.INVISIBLE);
			else
				favor.setVisibility(View.VISIBLE);
			favor.setTag(contactInfoNew);
			// Putting the null listener in place before setChecked keeps a recycled row's
			// favorChange from firing for this contact's stored state. favorChange is attached
			// only afterwards.
			favor.setOnCheckedChangeListener(nullClickListener);
			favor.setChecked(contactInfoNew.isCollected());
			favor.setOnCheckedChangeListener(favorChange);
		}
		// Both layouts are padded whatever the entry type, so the hidden layout of a recycled view
		// is updated too.
		setPadding(contactInfoNew.getLever(), group_layout);
		setPadding(contactInfoNew.getLever(), contact_layout);
		return temp;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count is recomputed before super so that getCount and getView see the new set of
		// showing entries.
		count = calCount(orgList, posCoordinate);
		super.notifyDataSetChanged();
	}

}
