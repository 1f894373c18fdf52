/*
 * Backs the contact browsing list: each row shows a letter header, head image (thumbnail or full
 * picture), name, favourite checkbox, call and SMS buttons, and department text. The favourite,
 * call and SMS widgets all carry the row's ContactInfoNew as their tag, and shared listeners read
 * it from there. An SMS tap marks the contact folded and stores orgList, plus the full list and a
 * source marker when notification mode is not 1, in TmpRefer before delegating to SMSSend. In that
 * second case the button's tag is briefly swapped for the contact and its descendants. The static
 * setAlpha decides letter headers for this adapter and ContactSelectAdapter.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.listener.ContactCallListner;
import com.jh.c6.contacts.listener.FavorChange;
import com.jh.c6.contacts.listener.ImageClickListener;
import com.jh.c6.contacts.listener.SMSSend;
import com.jh.c6.netcall.listener.CallListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactShowListAdapter extends BaseAdapter{
	private List<ContactInfoNew> contactList;
	/**
	 * A flat, ordered tree in which a group's descendants directly follow it and have a larger
	 * getLever value; getChilds depends on that order.
	 */
	private List<ContactInfoNew> orgList;
	private Context context;
	private HashMap<String,Integer> alphaIndexer;
	private LayoutInflater inflater;
	private int favorCount=0;
	private CompounCheckedNullClickListener nullClickListener;
	private CompoundButton.OnCheckedChangeListener favorChange=new FavorChange();
	private View.OnClickListener imageClick;
	/**
	 * When true, rows with a thumbnail load the full head picture instead.
	 */
	private boolean showBigHeadPic=false;
	private CallListener callClickListener;
	private SMSSend sendSms;
	public ContactShowListAdapter(Context context,List<ContactInfoNew> contactList,HashMap<String,Integer> alphaIndexer,List<ContactInfoNew> orgList,boolean showBigHead){
			this.showBigHeadPic = showBigHead;
			this.contactList = contactList;
			this.orgList = orgList;
			this.context = context;
			this.alphaIndexer = alphaIndexer;
			this.inflater = LayoutInflater.from(context);
			this.callClickListener = new ContactCallListner();
			this.imageClick = new ImageClickListener(R.drawable.user_head_bg);
			this.sendSms = new SMSSend() {
				@Override
				public void onClick(View v) {
					ContactInfoNew contact = (ContactInfoNew) v.getTag();
					// Marks the tapped contact as folded before handing off to the SMS flow.
					contact.setFold(true);
					int hasNotify = Configure.getHasNotify();
					// With notification mode 1, only orgList is stored and the tag stays the
					// single contact.
					if (hasNotify == 1) {
						TmpRefer.putValue("INCONTACTS",orgList);
						super.onClick(v);
						
					}else{
						// SMSSend.onClick sees a list here, so the tag is restored afterwards;
						// otherwise the next tap would fail the ContactInfoNew cast above.
						v.setTag(getChilds(contact));  
						TmpRefer.putValue("INCONTACTS",orgList);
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
	 * Returns the contact first, followed by its descendants when it is a group, scanning orgList
	 * from the next index until the level drops back. Example: [A group lever 1, B lever 2, C
	 * lever 3, D lever 1] gives [A, B, C] for A, stopping at D. A non-group contact gives just
	 * itself.
	 */
	private List<ContactInfoNew> getChilds(ContactInfoNew contact){
		List<ContactInfoNew> childs=new LinkedList<ContactInfoNew>();
		int index=orgList.indexOf(contact);
		childs.add(contact);
		if(contact.isGroup()){
			for(int ii=index+1;ii<orgList.size();ii++){
				if(orgList.get(ii).getLever()>contact.getLever()){
					childs.add(orgList.get(ii));
				}else{
					break;
				}
			}
			return childs;
		}else{
			return childs;}
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return contactList.size();
	};
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * 计算有多少个收藏
	 */
	private void calFavorCount(){
		favorCount=0;
		for (ContactInfoNew info : contactList) {
			if (info.isCollected()) {
				favorCount++;
			}
		}
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return contactList.get(position);
	};
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	};
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfoNew contact = contactList.get(position);
		
		View root;
		if(convertView == null){
			root = inflater.inflate(R.layout.contacts_showlist_item, null);
		}else{
			root = convertView;
		}
		// The row tag is the contact, for use by click handling outside this adapter.
		root.setTag(contact);
		//设置alpha
		TextView alpha = (TextView) root.findViewById(R.id.alpha);
		setAlpha(position, contact, alpha, favorCount, alphaIndexer);
		// 设置头像
		ImageUrlView headpic=(ImageUrlView)root.findViewById(R.id.headpic);
		headpic.setDefaultResId(R.drawable.user_head_bg);
		if(TextUtils.isEmpty(contact.getHeadthumb())){
			headpic.setUrl(null);
		}else{
			// The full picture is used only when a thumbnail exists; without a thumbnail the
			// default image is shown in both modes.
			if(showBigHeadPic){
				headpic.setUrl(DownloadService.getDownLoadPath(contact.getHeadpic()));
			}else{
				headpic.setUrl(DownloadService.getDownLoadPath(contact.getHeadthumb()));
			}
		}
		headpic.setTag(DownloadService.getDownLoadPath(contact.getHeadpic()));
		headpic.setOnClickListener(imageClick);
		// 设置名字
		TextView name=(TextView)root.findViewById(R.id.name);
		name.setText(contact.getName());
		// 设置是否收藏
		CheckBox favor=(CheckBox)root.findViewById(R.id.favor);
		favor.setTag(contact);
		// nullClickListener is never assigned, so the listener is cleared first; otherwise
		// setChecked on a recycled row would fire favorChange and change the favourite state of
		// the contact being bound.
		favor.setOnCheckedChangeListener(nullClickListener);
		favor.setChecked(contact.isCollected());
		
		favor.setOnCheckedChangeListener(favorChange);
		// 设置是否能打电话
		ImageView callphone=(ImageView)root.findViewById(R.id.callphone);
		if(contact.hasPhone()){
			callphone.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the button's space, so row layouts stay aligned.
			callphone.setVisibility(View.INVISIBLE);
		}
		callphone.setTag(contact);
		callphone.setOnClickListener(callClickListener);
		// 设置是否能发短信
		ImageView sendmessage=(ImageView)root.findViewById(R.id.sendmessage);
		if(contact.canSMS()){
			sendmessage.setVisibility(View.VISIBLE);
		}else{
			sendmessage.setVisibility(View.INVISIBLE);
		}
		sendmessage.setTag(contact);
		sendmessage.setOnClickListener(sendSms);
		//设置部门信息
		TextView department=(TextView)root.findViewById(R.id.department);
		department.setText(contact.getDisplayName());
		
		return root;
	}
	/**
	 * The first favorCount positions are favourites and never get a header. Any other row shows
	 * its letter only if alphaIndexer maps that letter to this exact position, meaning the
	 * letter's first row. Example: favorCount 2 and {"B"=5}: position 1 hides, position 5 shows
	 * "B", position 6 hides.
	 */
	public static void setAlpha(int position, ContactInfoNew contact,
			TextView alpha, int favorCount,
			HashMap<String, Integer> alphaIndexer) {
		if(position < favorCount){
			alpha.setVisibility(View.GONE);
		}else{
			String title = ContactSelectActivity.getAlpha(contact.getFirstLetter_Name());
			Integer alphaIndex = alphaIndexer.get(title);
			// The null check avoids an unboxing exception for letters that have no entry in
			// alphaIndexer.
			if(alphaIndex!=null&&alphaIndex==position){
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(title);
			}else{
				alpha.setVisibility(View.GONE);
			}
		}
	}
}
