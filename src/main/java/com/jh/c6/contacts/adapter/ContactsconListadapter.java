/*
 * Lists contacts with a letter header above each new initial, a favourite checkbox, and call and
 * message buttons. getCount counts the favourited contacts once and caches the number until
 * setHasGetCollectNum(false) clears the flag; getLetter uses that number to decide where headers
 * appear. Toggling the favourite box updates the entity, inserts or deletes the contact's server
 * ID through ContactDBService, and passes the change to ContactSelectActivity.dealCollect. The
 * call and message buttons share listener instances and get their numbers or contact fields from
 * the view tags.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.util.ToCallClickListener;
import com.jh.c6.common.util.ToSendMessageClickListener;
import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.List;

public class ContactsconListadapter extends BaseAdapter {

	private LayoutInflater inflater;
	private final List<ContactInfoNew> contactList;

	private TextView alpha = null;
	private TextView name = null;
	private TextView depart = null;
	private CheckBox collectionCheckBox = null;
	private CheckBox selectPeopleck = null;
	private RelativeLayout relativeLayout = null;
	private ImageView sendMessagebt;
	private ImageView callbt;
	private ContactInfoNew info;
	private Context context;

	private CompounCheckedNullClickListener nullClickListener;

	private ToSendMessageClickListener sendMessageClickListener;
	private ToCallClickListener callClickListener;
	
	/**
	 * Number of favourited contacts; getLetter uses it as the position of the first row whose
	 * header is always shown.
	 */
	private int collectNum;
	private boolean hasGetCollectNum = false;
	
	public boolean isHasGetCollectNum() {
		return hasGetCollectNum;
	}
	public void setHasGetCollectNum(boolean hasGetCollectNum) {
		this.hasGetCollectNum = hasGetCollectNum;
	}

	public ContactsconListadapter(Context context, List<ContactInfoNew> contacttList) {
		inflater = LayoutInflater.from(context);
		contactList = contacttList;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
		callClickListener = new ToCallClickListener();
		sendMessageClickListener = new ToSendMessageClickListener();
	}

	@Override
	public int getCount() {
		// Recounts only on the first call after construction or after the flag is cleared.
		if (!hasGetCollectNum && contactList != null) {
			collectNum = 0;
			for (ContactInfoNew contactInfoNew : contactList) {
				if (contactInfoNew.isCollected()) {
					collectNum++;
				}
			}
			hasGetCollectNum = true;
		}
		return contactList != null ? contactList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contactList != null ? contactList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		info = contactList.get(position);

		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.contacts_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}

		alpha = (TextView) relativeLayout.findViewById(R.id.alpha);

		name = (TextView) relativeLayout.findViewById(R.id.contacts_item_name);
		
		selectPeopleck = (CheckBox) relativeLayout.findViewById(R.id.contacts_item_selectpeoplecheckbox);

		collectionCheckBox = (CheckBox) relativeLayout.findViewById(R.id.contacts_item_checkbox);
		collectionCheckBox.setVisibility(View.VISIBLE);

		// The no-op listener guards setChecked below: a recycled row must not fire
		// collectListener, which would write to the database.
		collectionCheckBox.setOnCheckedChangeListener(nullClickListener);

		sendMessagebt = (ImageView) relativeLayout.findViewById(R.id.contacts_item_layout_sendmessage);
		callbt = (ImageView) relativeLayout.findViewById(R.id.contacts_item_layout_callphone);


		selectPeopleck.setOnCheckedChangeListener(nullClickListener);

		// Which buttons appear depends on which numbers are empty. With neither number, the call
		// button is INVISIBLE rather than GONE, so it still takes its space. The message tag is
		// name, nickname, mobile, ID, tag and department ID joined by commas. The call tag is the
		// only number, or phone then mobile when both exist.
		if (contactList.get(position).getMobile().equals("") && contactList.get(position).getPhone().equals("")) {
			sendMessagebt.setVisibility(View.GONE);
			callbt.setVisibility(View.INVISIBLE);
		} else if (contactList.get(position).getMobile().equals("")) {
			callbt.setVisibility(View.VISIBLE);
			sendMessagebt.setVisibility(View.GONE);
			callbt.setTag(contactList.get(position).getPhone());
		} else if (contactList.get(position).getPhone().equals("")) {
			sendMessagebt.setVisibility(View.VISIBLE);
			callbt.setVisibility(View.VISIBLE);
			sendMessagebt.setTag(contactList.get(position).getName() + "," + contactList.get(position).getNickName()
					+ "," + contactList.get(position).getMobile() + "," + contactList.get(position).getID() + ","
					+ contactList.get(position).getTag() + "," + contactList.get(position).getDisplayDepartId());
			callbt.setTag(contactList.get(position).getMobile());
		} else {
			sendMessagebt.setVisibility(View.VISIBLE);
			callbt.setVisibility(View.VISIBLE);
			sendMessagebt.setTag(contactList.get(position).getName() + "," + contactList.get(position).getNickName()
					+ "," + contactList.get(position).getMobile() + "," + contactList.get(position).getID() + ","
					+ contactList.get(position).getTag() + "," + contactList.get(position).getDisplayDepartId());
			callbt.setTag(contactList.get(position).getPhone() + "," + contactList.get(position).getMobile());
		}

		// 根据标记 给收藏添加点击动作
		collectionCheckBox.setTag(position);
		if (contactList.get(position).isCollected()) {
			collectionCheckBox.setChecked(true);
		} else {
			collectionCheckBox.setChecked(false);
		}
		collectionCheckBox.setOnCheckedChangeListener(collectListener);
		sendMessagebt.setOnClickListener(sendMessageClickListener);
		callbt.setOnClickListener(callClickListener);

		depart = (TextView) relativeLayout.findViewById(R.id.contacts_item_depart);
		name.setText(info.getName());
		depart.setText(info.getDisplayName());

		String letter = getLetter(position);
		if (letter == null) {
			alpha.setVisibility(View.GONE);
		} else {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		}
		
		return relativeLayout;
	}

	/**
	 * Adds or removes a favourite for the contact at the tagged position; the flag passed to
	 * dealCollect is 1 for adding and 0 for removing.
	 */
	private CompoundButton.OnCheckedChangeListener collectListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int pos = (Integer) buttonView.getTag();

			String serverId = contactList.get(pos).getID();
			if (isChecked) {
				contactList.get(pos).setCollected(true);
				ContactDBService.insertCollectContact(context, serverId);
				ContactSelectActivity.dealCollect(contactList, pos, serverId, context, 1);
			} else {
				contactList.get(pos).setCollected(false);
				ContactDBService.deleteCollectContact(context, serverId);
				ContactSelectActivity.dealCollect(contactList, pos, serverId, context, 0);
			}
		}
	};

	/**
	 * Returns the header letter for a row, or null to hide it, and favourited rows never get one.
	 * Other rows compare their letter, taken from the pinyin name, with the previous row's letter,
	 * taken from its first-letter field; row 0 compares with a space. E.g. with collectNum 2, row
	 * 2 shows its letter even when row 1 shares it, while row 3 with the same letter as row 2
	 * shows none.
	 */
	private String getLetter(int position) {
		info = contactList.get(position);
		String currentStr = ContactSelectActivity.getAlpha(info.getPinYin_Name());
		if (info.isCollected()) {
			currentStr = null;
		} else {
			String s = " ";
			if (position - 1 >= 0) {
				s = ContactSelectActivity.getAlpha(contactList.get(position - 1).getFirstLetter_Name());
			}
			// 与上一项字母相同时不显示字母（收藏项之后的第一项除外）
			if (position != collectNum && s.equals(currentStr)) {
				currentStr = null;
			}
		}
		return currentStr;
	}

	
}
