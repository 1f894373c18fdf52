/*
 * Binds contacts to rows on a selection screen, each with a select checkbox, a name, a department
 * line and an optional index letter. getCount counts checked and collected contacts once and keeps
 * the totals. getLetter uses those totals to hide the letter on the leading rows. Ticking a box
 * writes its state straight back into the shared ContactInfoNew list, through a listener that
 * finds the contact from the position stored in the box's tag.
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
import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.List;

public class CotnactsSelectPersonListAdapter extends BaseAdapter {
	private ContactInfoNew info; // 联系人
	private final List<ContactInfoNew> contacttList; // 联系人列表
	private TextView alpha = null; // 字母
	private TextView name = null; // 用户名字
	private TextView depart = null;
	/** 复选框：我的联系人 */
	private CheckBox collectionCheckBox = null;
	/** 复选框：选择人员 */
	private CheckBox selectPeopleck = null;
	private LayoutInflater inflater;
	private Context context;

	private RelativeLayout relativeLayout = null;

	/**
	 * 是否查询获得选中人数和已收藏人数
	 **/
	private boolean hasGetSelectNum = false;

	/** 选择人数 */
	private int selectedNum;

	/** 关注人数 */
	private int collectNum;

	private CompounCheckedNullClickListener nullClickListener;

	private ImageView sendMessagebt;

	private ImageView callbt;

	public boolean isHasGetSelectNum() {
		return hasGetSelectNum;
	}

	/**
	 * Passing false makes the next getCount recount selected and collected contacts, which
	 * getLetter needs after the list changes.
	 */
	public void setHasGetSelectNum(boolean hasGetSelectNum) {
		this.hasGetSelectNum = hasGetSelectNum;
	}

	public CotnactsSelectPersonListAdapter(Context context,
			List<ContactInfoNew> contacttList) {
		inflater = LayoutInflater.from(context);
		this.contacttList = contacttList;// 设置联系人列表
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
	}

	/**
	 * Counts are only worked out while hasGetSelectNum is false, and a contact that is both
	 * checked and collected adds to selectedNum only. Example: checked, collected, checked and
	 * collected, plain gives selectedNum 2 and collectNum 1. A null list reports zero rows.
	 */
	@Override
	public int getCount() {
		int i = 0;

		if (!hasGetSelectNum && contacttList != null) {
			selectedNum = 0;
			collectNum = 0;
			for (ContactInfoNew contactInfoNew : contacttList) {
				if (contactInfoNew.isChecked()) {
					selectedNum++;
				} else if (contactInfoNew.isCollected()) {
					collectNum++;
				}
			}
			hasGetSelectNum = true;
		}

		return contacttList != null ? contacttList.size() : i;
	}

	@Override
	public Object getItem(int position) {
		return contacttList != null ? contacttList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = contacttList.get(position);

		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.contacts_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;

		}
		// 获取列表项中的控件
		alpha = (TextView) relativeLayout.findViewById(R.id.alpha);
		name = (TextView) relativeLayout.findViewById(R.id.contacts_item_name);
		selectPeopleck = (CheckBox) relativeLayout
				.findViewById(R.id.contacts_item_selectpeoplecheckbox);
		collectionCheckBox = (CheckBox) relativeLayout
				.findViewById(R.id.contacts_item_checkbox);
		sendMessagebt = (ImageView) relativeLayout
				.findViewById(R.id.contacts_item_layout_sendmessage);
		callbt = (ImageView) relativeLayout
				.findViewById(R.id.contacts_item_layout_callphone);
		// The box gets nullClickListener before setChecked, so selectedListener is not attached
		// while the state is restored. A recycled box still holds its old position tag, and
		// without this swap the restored state would be written into that other contact.
		selectPeopleck.setOnCheckedChangeListener(nullClickListener);
		collectionCheckBox.setVisibility(View.INVISIBLE);
		sendMessagebt.setVisibility(View.GONE);
		callbt.setVisibility(View.INVISIBLE);
		selectPeopleck.setVisibility(View.VISIBLE);

		if (contacttList.get(position).isChecked()) {
			selectPeopleck.setChecked(true);
		} else {
			selectPeopleck.setChecked(false);
		}

		// The tag is set before selectedListener is attached, so later taps resolve to this row's
		// contact.
		selectPeopleck.setTag(position);
		selectPeopleck.setOnCheckedChangeListener(selectedListener);
		depart = (TextView) relativeLayout.findViewById(R.id.contacts_item_depart);
		name.setText(info.getName()); // 设置用户名字
		depart.setText(info.getDisplayName());

		
		String letter = getLetter(position);
		// 判断显示
		if (letter == null) {// 已选和收藏的联系人没有字母
			alpha.setVisibility(View.GONE);
		} else {// 正常联系人有字母显示
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		}
		return relativeLayout;
	}

	/**
	 * Both branches come down to setting isChecked on the contact at the tagged position. A
	 * position past the end of the list is ignored, so a stale tag left after the list shrinks
	 * changes nothing.
	 */
	private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int pos = (Integer) buttonView.getTag(); //获取被点击条目对应的位置

			if (isChecked) { //如果选中的话
				if (pos == 0) {
					contacttList.get(0).setChecked(true); //位置0,则设置checked为true

				} else if (pos <= contacttList.size() - 1) {
					contacttList.get(pos).setChecked(true); //给对应的条目设置为选中状态
				}
			} else { 
				if (pos == 0) {
					contacttList.get(0).setChecked(false); //否则的话设置checked为false
				} else if (pos <= contacttList.size() - 1) {
					contacttList.get(pos).setChecked(false);
				}
			}

		}
	};

	
	/**
	 * Returns the index letter for a row, or null to hide it. Rows before selectedNum + collectNum
	 * get none. A later row gets one only when it is the first row after them or its letter
	 * differs from the previous row's. Example with 3 leading rows: rows 0 to 2 get null, row 3
	 * always shows its letter, and row 4 shows one only if it starts a new letter.
	 */
	private String getLetter(int position) {
		info = contacttList.get(position);
		String currentStr = ContactSelectActivity.getAlpha(info
				.getPinYin_Name());
		String previewStr;
		if ((position - 1) >= 0) {
			previewStr = ContactSelectActivity.getAlpha(contacttList.get(
					position - 1).getFirstLetter_Name());
		} else {
			// Row 0 has no predecessor, so it is compared against a single space.
			previewStr = " ";
		}
		
		// 已选和收藏的条目不显示字母；其后第一个条目总是显示字母
		if (position < selectedNum + collectNum) {
			currentStr = null;
		} else if (position != selectedNum + collectNum
				&& previewStr.equals(currentStr)) {
			currentStr = null;
		}
		return currentStr;
	}

}
