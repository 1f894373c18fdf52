/*
 * Shows contacts as rows with a selection checkbox and a section-letter header, and keeps each
 * contact's checked flag in step with its checkbox. getCount counts the checked and collected
 * contacts once and caches the totals. getLetter uses those totals to hide the headers of the
 * leading rows, so getCount has to run before getView for the headers to come out right. getView
 * rebinds a new or recycled row, hides the collection box and the message and call icons, and
 * links the checkbox back to the list through selectedListener and the position tag.
 */
package com.jh.c6.adapter;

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

import com.jh.c6.activity.ContactSelectActivity;
import com.jh.c6.activity.R;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.util.CompounCheckedNullClickListener;

import java.util.List;

public class CotnactsSelectPersonListAdapter extends BaseAdapter {

	private final List<ContactInfoNew> contacttList;
	private LayoutInflater inflater;

	private TextView alpha =null;
	private TextView name =null;
	private TextView depart =null;
	private CheckBox collectionCheckBox =null;
	private CheckBox selectPeopleck = null;
	private RelativeLayout relativeLayout =null;
	private Context context ;
	private ImageView sendMessagebt;
	private ImageView callbt;
	/**
	 * Counts cached by getCount; selectedNum + collectNum is the number of leading rows that get
	 * no letter header.
	 */
	private int selectedNum;
	private int collectNum;

	/**
	 * Guards the recount: callers set it false through setHasGetSelectNum so the next getCount
	 * recomputes the totals after checked or collected flags change.
	 */
	private boolean hasGetSelectNum = false;
	public boolean isHasGetSelectNum() {
		return hasGetSelectNum;
	}

	public void setHasGetSelectNum(boolean hasGetSelectNum) {
		this.hasGetSelectNum = hasGetSelectNum;
	}

	private CompounCheckedNullClickListener nullClickListener;
	/**
	 * Shared scratch reference, overwritten by both getView and getLetter for each row they
	 * handle.
	 */
	private ContactInfoNew info;

	private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The position comes from the tag set in getView; a position past the end of the list
			// is ignored instead of throwing.
			int pos =((Integer)buttonView.getTag()).intValue();
			if (isChecked){
				if(pos == 0){
					contacttList.get(0).setChecked(true);
				}else{
					if(pos <= contacttList.size()-1){
						contacttList.get(pos).setChecked(true);
					}
				}
			}else{
				if(pos == 0){
					contacttList.get(0).setChecked(false);
				}else{
					if(pos <= contacttList.size()-1){
						contacttList.get(pos).setChecked(false);
					}
				}
			}
		}

	};

	public CotnactsSelectPersonListAdapter(Context context,List<ContactInfoNew> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.contacttList = list;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();

	}

	@Override
	public int getCount() {
		// A contact that is both checked and collected counts only toward selectedNum, because the
		// else-if skips the collected test.
		if(!hasGetSelectNum){
			selectedNum=0;
			collectNum=0;
			for(ContactInfoNew tempInfo : contacttList){
				if(tempInfo.isChecked()){
					selectedNum++;
				}else if(tempInfo.isCollected()){
					collectNum++;
				}
			}
			hasGetSelectNum=true;
		}
		return contacttList!=null?contacttList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return contacttList!=null?contacttList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = contacttList.get(position);

		if (convertView == null){
			relativeLayout =  (RelativeLayout)inflater.inflate(R.layout.contacts_item_layout, null);
		}else{
			relativeLayout=(RelativeLayout) convertView;
		}

		alpha = (TextView) relativeLayout.findViewById(R.id.alpha);
		name = (TextView) relativeLayout.findViewById(R.id.contacts_item_name);
		selectPeopleck = (CheckBox) relativeLayout.findViewById(R.id.contacts_item_selectpeoplecheckbox);
		collectionCheckBox=(CheckBox) relativeLayout.findViewById(R.id.contacts_item_checkbox);
		sendMessagebt=(ImageView) relativeLayout.findViewById(R.id.contacts_item_layout_sendmessage);
		callbt=(ImageView) relativeLayout.findViewById(R.id.contacts_item_layout_callphone);

		// The previous row's listener is replaced before setChecked, so restoring this row's state
		// doesn't fire selectedListener with a recycled view's old position tag and write into
		// another contact.
		selectPeopleck.setOnCheckedChangeListener(nullClickListener);
		collectionCheckBox.setVisibility(CheckBox.INVISIBLE);
		sendMessagebt.setVisibility(ImageView.GONE);
		callbt.setVisibility(ImageView.INVISIBLE);
		selectPeopleck.setVisibility(CheckBox.VISIBLE);
		if(contacttList.get(position).isChecked()){
			selectPeopleck.setChecked(true);
		}else{
			selectPeopleck.setChecked(false);
		}
		selectPeopleck.setTag(position);
		// Attached only after the tag holds the current position, so a user tap updates
		// contacttList.get(position).
		selectPeopleck.setOnCheckedChangeListener(selectedListener);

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

	private String getLetter(int position) {
		info = contacttList.get(position);
		// The current row's letter comes from its pinyin name, while the previous row's comes from
		// its first-letter name.
		String currentStr = ContactSelectActivity.getAlpha(info.getPinYin_Name());
		String previewStr = null;
		// Row 0 is compared against a single space, so it gets a header unless it falls inside the
		// leading block.
		if (position - 1 >= 0) {
			previewStr = ContactSelectActivity.getAlpha(contacttList.get(position - 1).getFirstLetter_Name());
		} else {
			previewStr = " ";
		}
		// Example: with 2 selected and 1 collected, rows 0-2 show no header, row 3 always shows
		// its letter, and row 4 shows one only if its letter differs from row 3's.
		if (position<(selectedNum+collectNum)) {
			currentStr = null;
		} else {
			if (position != (selectedNum+collectNum)) {
				if (previewStr.equals(currentStr)) {
					currentStr = null;
				}
			}
		}
		return currentStr;
	}



}
