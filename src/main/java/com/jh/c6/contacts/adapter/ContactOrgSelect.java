/*
 * Selection version of the organisation tree list. It shares the flat orgList, the isShowing
 * filter (ContactOrgAdapter.calCount into posCoordinate) and the level padding, and adds a
 * checkbox to every row, headers included. Checkbox changes go to SelectChild, row taps go to
 * CheckChangeListener, and fold taps go to FoldChange. SelectChild and FoldChange are built with
 * this orgList and this adapter. notifyDataSetChanged rebuilds the visible rows, redraws, and then
 * recounts the selected contacts for the listener.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.listener.CheckChangeListener;
import com.jh.c6.contacts.listener.FoldChange;
import com.jh.c6.contacts.listener.ImageClickListener;
import com.jh.c6.contacts.listener.SelectChild;
import com.jh.c6.contacts.view.SelectContactView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactOrgSelect extends BaseAdapter {
	private List<ContactInfoNew> orgList;
	private SelectContactView.SelectChangeListener listener;
	private CompounCheckedNullClickListener nullClickListener;
	private Context context;
	private ArrayList<Integer> posCoordinate = new ArrayList<Integer>();
	private int count;
	private LayoutInflater inflater;
	private View.OnClickListener imageClick;
	private FoldChange foldChange;
	private SelectChild selectChild;
	private CheckChangeListener checkListener = new CheckChangeListener();

	public ContactOrgSelect(Context context, List<ContactInfoNew> temp) {
		this.context = context;
		this.orgList = temp;
		this.inflater = LayoutInflater.from(context);
		nullClickListener = new CompounCheckedNullClickListener();
		count = ContactOrgAdapter.calCount(orgList, posCoordinate);
		foldChange = new FoldChange(orgList, this);
		selectChild = new SelectChild(orgList, this);
		imageClick = new ImageClickListener(R.drawable.user_head_bg);
	}

	/**
	 * Turns an orgList index into its 1-based visible row, or into 0 when that entry is not
	 * showing. Example: posCoordinate [0, 2, 5] and userIndex 5 give 3.
	 */
	public int getFactIndex(int userIndex) {
		int i;
		for (i = 0; i < posCoordinate.size(); i++) {
			if (posCoordinate.get(i) == userIndex)
				return i + 1;
		}
		return 0;
	}

	/**
	 * Passes the map straight on to selectChild, which the constructor creates.
	 */
	public void setMultiInfo(HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		if (selectChild != null) {
			selectChild.setMultiInfos(multioInfo);
		}
	}

	public void setSelectCountListener(SelectContactView.SelectChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Counts checked non-group entries across the whole orgList, hidden ones included, and reports
	 * that number. Example: a checked group with two checked contacts gives 2.
	 */
	public void calculateSelect() {
		int selected = 0;
		for (ContactInfoNew contactInfoNew : orgList) {
			if (contactInfoNew.isChecked() && !contactInfoNew.isGroup())
				selected++;
		}
		if (listener != null)
			listener.selectCountChange(selected);
	}

	public int getCount() {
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
	public void notifyDataSetChanged() {
		// The row set is rebuilt before the redraw, and the selection count is sent last.
		this.count = ContactOrgAdapter.calCount(orgList, posCoordinate);
		super.notifyDataSetChanged();
		calculateSelect();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View temp;
		if (convertView != null) {
			temp = convertView;
		} else {
			temp = inflater.inflate(R.layout.contact_org_selectitem, null);
		}
		ContactInfoNew contactInfoNew = orgList.get(posCoordinate.get(position));
		View group_layout = temp.findViewById(R.id.group_layout);
		View contact_layout = temp.findViewById(R.id.contact_layout);
		CheckBox isSelect = (CheckBox) temp.findViewById(R.id.contacts_select);
		isSelect.setTag(contactInfoNew);
		// The null listener is in place while the stored state is applied, so a recycled row does
		// not pass that state to selectChild as a user change.
		isSelect.setOnCheckedChangeListener(nullClickListener);
		isSelect.setChecked(contactInfoNew.isChecked());
		isSelect.setOnCheckedChangeListener(selectChild);
		// The row's tag is its checkbox, so checkListener can reach the checkbox when the whole
		// row is tapped.
		temp.setTag(isSelect);
		temp.setOnClickListener(checkListener);
		if (contactInfoNew.isGroup()) {
			temp.setBackgroundResource(R.drawable.groupitem_selector);
			group_layout.setVisibility(View.VISIBLE);
			contact_layout.setVisibility(View.GONE);
			ImageView isfold = (ImageView) temp.findViewById(R.id.isfold);
			if (contactInfoNew.isFold())
				isfold.setImageResource(R.drawable.changeorg_plus);
			else
				isfold.setImageResource(R.drawable.changeorg_minus);
			isfold.setTag(contactInfoNew);
			isfold.setOnClickListener(foldChange);
			TextView group_name = (TextView) temp.findViewById(R.id.group_name);
			group_name.setText(contactInfoNew.getDisplayName());
		} else {
			temp.setBackgroundResource(R.drawable.contact_item);
			contact_layout.setVisibility(View.VISIBLE);
			group_layout.setVisibility(View.GONE);
			ImageUrlView headpic = (ImageUrlView) temp.findViewById(R.id.headpic);
			if (TextUtils.isEmpty(contactInfoNew.getHeadthumb()))
				headpic.setUrl(null);
			else
				headpic.setUrl(DownloadService.getDownLoadPath(contactInfoNew.getHeadthumb()));
			headpic.setDefaultResId(R.drawable.user_head_bg);
			headpic.setTag(DownloadService.getDownLoadPath(contactInfoNew.getHeadpic()));
			headpic.setOnClickListener(imageClick);
			TextView name = (TextView) temp.findViewById(R.id.name);
			name.setText(contactInfoNew.getName());
			CheckBox favor = (CheckBox) temp.findViewById(R.id.favor);
			// Only displays isCollected; this adapter attaches no listener to the favourite
			// checkbox.
			favor.setChecked(contactInfoNew.isCollected());
		}
		// Uses the same level indent as ContactOrgAdapter and applies it to both layouts.
		ContactOrgAdapter.setPadding(contactInfoNew.getLever(), group_layout);
		ContactOrgAdapter.setPadding(contactInfoNew.getLever(), contact_layout);
		return temp;
	}

}
