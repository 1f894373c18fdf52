/*
 * Binds the main-page setting checklist: each row shows an item's icon, name and a checkbox. The
 * checkbox starts from the item's isChecked value, where 1 means checked. Taps do not write to the
 * adapter's own list. They toggle isChecked in the static MainPageSettingActivity.mainItems at the
 * same position, so that list must have the same order as the adapter's list. The 设置 row is always
 * checked and cannot be changed.
 */
package com.jh.c6.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.setting.activity.MainPageSettingActivity;

import java.util.List;

public class MainPageSettingAdapter extends BaseAdapter{
	private List<MainPageGridItem> lists;
	private Context contexts;
	private LayoutInflater inflater;
	
	public MainPageSettingAdapter(Context context,List<MainPageGridItem> lists){
		contexts=context;
		this.lists=lists;
		inflater = LayoutInflater.from(contexts);
		
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout item;
		if (convertView ==null) {
			item = (RelativeLayout)inflater.inflate(R.layout.mainpageset_item_layout, null);
		}else{
			item=(RelativeLayout)convertView;
		}
		ImageUrlView imageView = (ImageUrlView)item.findViewById(R.id.mainpage_item_imageview);
		TextView textView = (TextView)item.findViewById(R.id.mainpage_item_tview);
		CheckBox checkBox =(CheckBox)item.findViewById(R.id.mainpage_item_checkbox);
		// Built-in items decode a resource chosen by name. Dynamic items use a download path, or
		// null when the URL is empty, with user_head_bg as the default image.
		if(!lists.get(position).isDynamicAdd()){
			Bitmap bitmap = BitmapFactory.decodeResource(contexts.getResources(), Configure.getImageRId(lists.get(position).getItemName()));
			imageView.setImage(bitmap);
		}else{
			imageView.setDefaultResId(R.drawable.user_head_bg);
			if(TextUtils.isEmpty(lists.get(position).getItemImageUrl())){
				imageView.setUrl(null);
			}else{
				imageView.setUrl(DownloadService.getDownLoadPathForDynamicAdd(lists.get(position).getItemImageUrl()));
			}
		}
		
		textView.setText(lists.get(position).getItemName());
		// Only the value 1 counts as checked. Any other value, such as 0, shows the box unchecked.
		if (lists.get(position).getIsChecked()==1) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		
		// The 设置 row is forced checked and disabled, so it cannot be turned off. It gets no tag or
		// listener, and because it is disabled it cannot be clicked.
		if (lists.get(position).getItemName().equals("设置")) {
			checkBox.setChecked(true);
			checkBox.setEnabled(false);
		}else {
			// The checkbox is re-enabled for every other row because a reused row may have been
			// the disabled 设置 row before.
			checkBox.setEnabled(true);
			checkBox.setTag(position);
			checkBox.setOnClickListener(onClickListener);
		}
		
		return item;
	}

	/**
	 * Toggles isChecked between 0 and 1 for the tapped position. No redraw is requested, because
	 * the CheckBox already shows its new state after the click.
	 */
	View.OnClickListener	onClickListener=	new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position=(Integer)v.getTag();
			
			if (MainPageSettingActivity.mainItems.get(position).getIsChecked()==1) {
				MainPageSettingActivity.mainItems.get(position).setIsChecked(0);
			}else {
				MainPageSettingActivity.mainItems.get(position).setIsChecked(1);
			}
			
		}
	};
	
}
