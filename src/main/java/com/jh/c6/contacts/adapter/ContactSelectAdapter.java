/*
 * Backs a contact picker list in which each row shows a letter header, head image, name, favourite
 * state and a selection checkbox bound to one ContactInfoNew. Ticking a box writes the checked
 * flag back to that contact and to any linked entries in multioInfos, then recounts the selected
 * contacts and reports the count through the SelectChangeListener. Letter headers come from
 * ContactShowListAdapter.setAlpha, which uses favorCount to keep the leading favourite rows free
 * of headers.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.listener.CheckChangeListener;
import com.jh.c6.contacts.listener.ImageClickListener;
import com.jh.c6.contacts.view.SelectContactView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter{
	private List<ContactInfoNew> contactList;
	private Context context;
	private HashMap<String,Integer> alphaIndexer;
	private LayoutInflater inflater;
	private int favorCount=0;
	private CompounCheckedNullClickListener nullClickListener;
	private CompoundButton.OnCheckedChangeListener selectContact;
	private View.OnClickListener imageClick;
	private SelectContactView.SelectChangeListener listener;
	private ContactInfoNew info;
	private CheckChangeListener checkListener = new CheckChangeListener();
	/**
	 * Groups of linked entries keyed by a contact's getTag() plus "_" plus getID(), so entries
	 * sharing one key are ticked or cleared together.
	 */
	private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;
	public ContactSelectAdapter(Context context,List<ContactInfoNew> contactList,HashMap<String,Integer> alphaIndexer){
		this.contactList = contactList;
		this.context = context;
		this.alphaIndexer = alphaIndexer;
		this.inflater = LayoutInflater.from(context);
		
		// The contact is read back from the checkbox tag, so getView must set that tag before it
		// attaches this listener.
		this.selectContact = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((ContactInfoNew)buttonView.getTag()).setChecked(isChecked);
				// Copies the new state onto every entry stored under this contact's key, so the
				// same person listed in several places stays consistent.
				if (multioInfos != null) {
					LinkedList<ContactInfoNew> multioIf = multioInfos.get(((ContactInfoNew)buttonView
							.getTag()).getTag()+"_"+((ContactInfoNew)buttonView
									.getTag()).getID());
					if (multioIf != null && multioIf.size() >0) {
						for (ContactInfoNew contactInfoNew : multioIf) {
							contactInfoNew.setChecked(isChecked);
						}
					}
				}

				// Recounts across the whole list after each change, so the listener always gets
				// the current total rather than a plus or minus one.
				calculateSelect();
			}
		};
		this.imageClick = new ImageClickListener(R.drawable.user_head_bg);
	}
	public void setSelectCountListener(SelectContactView.SelectChangeListener listener) {
		this.listener = listener;
	}
	/**
	 * Counts checked contacts over all of contactList, not only the visible rows; with 3 of 10
	 * checked, selectCountChange receives 3.
	 */
	public void calculateSelect() {
		int count =0;
		for (ContactInfoNew info : contactList) {
			if (info.isChecked()) {
				count ++;
			}
		}
		if (listener != null) {
			listener.selectCountChange(count);
		}
	}
	public void setMultiInfos(HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		this.multioInfos = multioInfo;
	}
	
	public int getCount() {
		return contactList.size();
	};
	/**
	 * Recounting here keeps the reported selection count in step whenever the list contents are
	 * replaced or edited.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		calculateSelect();
	}
	public Object getItem(int position) {
		return contactList.get(position);
	};
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across data changes.
		return position;
	};
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfoNew contact = contactList.get(position);
		View root;
		if(convertView == null){
			root = inflater.inflate(R.layout.contact_selectlist_item, null);
		}else{
			root = convertView;
		}
		//设置alpha
		TextView alpha = (TextView) root.findViewById(R.id.alpha);
		ContactShowListAdapter.setAlpha(position, contact, alpha, favorCount, alphaIndexer);
		// 设置头像
		ImageUrlView headpic=(ImageUrlView)root.findViewById(R.id.headpic);
		if(TextUtils.isEmpty(contact.getHeadthumb())){
			headpic.setUrl(null);
		}else{
			headpic.setUrl(DownloadService.getDownLoadPath(contact.getHeadthumb()));
		}
		headpic.setDefaultResId(R.drawable.user_head_bg);
		// The view shows the thumbnail, while its tag carries the full head picture path for the
		// image click listener.
		headpic.setTag(DownloadService.getDownLoadPath(contact.getHeadpic()));
		headpic.setOnClickListener(imageClick);
		// 设置名字
		TextView name=(TextView)root.findViewById(R.id.name);
		name.setText(contact.getName());
		// 设置是否收藏
		CheckBox favor=(CheckBox)root.findViewById(R.id.favor);
		favor.setChecked(contact.isCollected());
		
		// 设置条的选择
		
		CheckBox isSelect=(CheckBox)root.findViewById(R.id.contacts_select);
		// nullClickListener is never assigned, so this detaches the listener; restoring a recycled
		// row's state with setChecked then does not fire selectContact and alter the wrong
		// contact.
		isSelect.setOnCheckedChangeListener(nullClickListener);
		isSelect.setTag(contact);
		isSelect.setChecked(contact.isChecked());
		isSelect.setOnCheckedChangeListener(selectContact);
		// The row tag holds the checkbox, so a tap anywhere on the row can reach it through
		// checkListener.
		root.setTag(isSelect);
		root.setOnClickListener(checkListener);
		return root;
	}
	public int getFavorCount() {
		return favorCount;
	}
	/**
	 * This must equal the number of favourite rows at the top of the list; it takes effect on the
	 * next getView call.
	 */
	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}
}
