/*
 * Fills a ListView with site maintenance notes. getView reuses recycled rows through a ViewCache
 * kept in each row's tag, rebuilds the row's field lines, and shows the end-of-maintenance section
 * only when the note has an end address. ViewCache holds a row's root view and finds each child
 * view by id on first request, then keeps it. getCount and getItem read directly from the list
 * given to the constructor.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;

import java.util.List;

public class SiteManagerNoteAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so later changes to the caller's list change what getCount
	 * and getItem return.
	 */
	private List<ManageSiteNoteInfoNew> siteNotes;
	private Context context;
	private AsyncImageLoader2 asyncImageLoader;
	private ListView listview;
	private LayoutInflater inflater;//关于信息布局转换器
	private WebSettings settings;
	
	public SiteManagerNoteAdapter(Context context,List<ManageSiteNoteInfoNew> siteNote, ListView listview){
		this.context=context;
		siteNotes=siteNote;
		asyncImageLoader = new AsyncImageLoader2();
		this.listview = listview;
		// The inflater is fetched once here so that getView does not ask the context for it on
		// every row.
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		return siteNotes.size();
	}

	@Override
	public Object getItem(int position) {
		return siteNotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id points at a different note once items are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		View view = convertView;
		if(view == null){
			// A null parent means the root's XML layout parameters are not applied here; a row is
			// inflated only when there is no recycled view to reuse.
			view = inflater.inflate(R.layout.sitemanagernote_list_item_layout,
					null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		}else{
			// A recycled row always carries the ViewCache set when it was inflated, so this cast
			// holds as long as rows only come from this adapter.
			viewCache = (ViewCache) view.getTag();
		}
		
		ManageSiteNoteInfoNew siteNote =(ManageSiteNoteInfoNew) getItem(position);
		
		//字段显示
		viewCache.getNoteFiledView().removeAllViews();
		
		//给信息添加上字段&值 （暂定每个站点信息为3个字段）
		for(int i=0;i<3;i++){
			// The container was emptied just above because a recycled row still holds the previous
			// item's lines; without that, lines would pile up to 3, then 6, then 9. Each call adds
			// three lines, from "test0: " with "value  0" to "test2: " with "value  2".
			viewCache.getNoteFiledView().addView(getFiledView("test"+i+": ","value  "+i));
		}
		
		//结束维护信息
		
		View end_view=viewCache.getEndNoteLayout();
		// Any non-null address, even an empty string, shows the section. Both branches set the
		// visibility because a recycled row keeps whatever the last item left.
		if(siteNote.getEndNoteAddress()!=null){		
			end_view.setVisibility(View.VISIBLE);
			
		}else{
			end_view.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Builds one horizontal line with a label in the default text colour and a black value, both
	 * at size 18, with 10 pixels of top padding. New views are made on every call, and none are
	 * cached.
	 */
	private View getFiledView(String title,String vale){
		LinearLayout view = new LinearLayout(context);
		view.setPadding(0, 10, 0, 0);
		view.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView lable = new TextView(context);
		lable.setText(title);
		lable.setTextSize(18);
		view.addView(lable);
		
		TextView valueView = new TextView(context);
		valueView.setText(vale);
		valueView.setTextColor(Color.BLACK);
		valueView.setTextSize(18);
		view.addView(valueView);
		
		return view;
	}
	
	/**
	 * Each getter that looks up a view by id does it only while its field is null, then returns
	 * the stored view. A setter replaces the stored view, and setting null makes the next get look
	 * the view up again.
	 */
	public final class ViewCache {
		View baseView;
		
		ImageView userHeadView;
		TextView userNameView;
		
		LinearLayout noteFiledView;//站点字段信息控件
		View imageAndSoundView;//站点语音拍照布局
		TextView noteTimeAndAddressView;//站点时间及地点控件
		LinearLayout noteSoundRecordView;//站点录音控件
		
		View endNoteLayout;//结束维护布局
		LinearLayout endNoteFiledView;//站点字段信息控件
		View endNoteImageAndSoundView;//站点语音拍照布局
		TextView endNoteTimeAndAddressView;//站点时间及地点控件
		LinearLayout endNoteSoundRecordView;//站点录音控件
		
		ImageView imageView;
		ImageView end_imageView;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		
		public ImageView getUserHeadView() {
			if(userHeadView==null){
				userHeadView=(ImageView)baseView
						.findViewById(R.id.image_user_head);
			}
			return userHeadView;
		}
		public void setUserHeadView(ImageView userHeadView) {
			this.userHeadView = userHeadView;
		}
		
		public TextView getUserNameView() {
			if(userNameView==null){
				userNameView=(TextView)baseView.findViewById(R.id.tv_userName);
			}
			return userNameView;
		}
		public void setUserNameView(TextView userNameView) {
			this.userNameView = userNameView;
		}
		
		public LinearLayout getNoteFiledView() {
			if(noteFiledView==null){
				noteFiledView=(LinearLayout)baseView.findViewById(R.id.linear_note_fieldInfos_layout);
			}
			return noteFiledView;
		}
		public void setNoteFiledView(LinearLayout noteFiledView) {
			this.noteFiledView = noteFiledView;
		}
		
		public View getImageAndSoundView() {
			if(imageAndSoundView==null){
				imageAndSoundView=baseView.findViewById(R.id.linear_note_imageAndSound_layout);
			}
			return imageAndSoundView;
		}
		public void setImageAndSoundView(View imageAndSoundView) {
			this.imageAndSoundView = imageAndSoundView;
		}
		
		public TextView getNoteTimeAndAddressView() {
			if(noteTimeAndAddressView==null){
				noteTimeAndAddressView=(TextView)baseView.findViewById(R.id.tv_timeAndAddress);
			}
			return noteTimeAndAddressView;
		}
		public void setNoteTimeAndAddressView(TextView noteTimeAndAddressView) {
			this.noteTimeAndAddressView = noteTimeAndAddressView;
		}
		
		public LinearLayout getNoteSoundRecordView() {
			if(noteSoundRecordView==null){
				noteSoundRecordView=(LinearLayout)baseView
						.findViewById(R.id.linear_note_soundRecord_layout);
			}
			return noteSoundRecordView;
		}
		public void setNoteSoundRecordView(LinearLayout noteSoundRecordView) {
			this.noteSoundRecordView = noteSoundRecordView;
		}
		
		public View getEndNoteLayout() {
			if(endNoteLayout==null){
				endNoteLayout=baseView.findViewById(R.id.end_note_layout);
			}
			return endNoteLayout;
		}
		public void setEndNoteLayout(View endNoteLayout) {
			this.endNoteLayout = endNoteLayout;
		}
		
		public LinearLayout getEndNoteFiledView() {
			if(endNoteFiledView==null){
				endNoteFiledView=(LinearLayout)baseView.findViewById(R.id.linear_endnote_fieldInfos_layout);
			}
			return endNoteFiledView;
		}
		public void setEndNoteFiledView(LinearLayout endNoteFiledView) {
			this.endNoteFiledView = endNoteFiledView;
		}
		
		public View getEndNoteImageAndSoundView() {
			if(endNoteImageAndSoundView==null){
				endNoteImageAndSoundView=baseView.findViewById(R.id.linear_endnote_imageAndSound_layout);
			}
			return endNoteImageAndSoundView;
		}
		public void setEndNoteImageAndSoundView(View endNoteImageAndSoundView) {
			this.endNoteImageAndSoundView = endNoteImageAndSoundView;
		}
		
		/**
		 * Does no lookup by id, so it returns null until the setter has been called.
		 */
		public TextView getEndNoteTimeAndAddressView() {
			return endNoteTimeAndAddressView;
		}
		public void setEndNoteTimeAndAddressView(TextView endNoteTimeAndAddressView) {
			this.endNoteTimeAndAddressView = endNoteTimeAndAddressView;
		}
		
		public LinearLayout getEndNoteSoundRecordView() {
			if(endNoteSoundRecordView==null){
				endNoteSoundRecordView=(LinearLayout)baseView
						.findViewById(R.id.linear_endnote_soundRecord_layout);
			}
			return endNoteSoundRecordView;
		}
		public void setEndNoteSoundRecordView(LinearLayout endNoteSoundRecordView) {
			this.endNoteSoundRecordView = endNoteSoundRecordView;
		}
		
		/**
		 * Returns the shared end_imageView field as it stands. getEndImageView reads the same
		 * field but fills it from end_siteImage first when it is null.
		 */
		public ImageView getEnd_imageView() {
			return end_imageView;
		}

		public void setEnd_imageView(ImageView end_imageView) {
			this.end_imageView = end_imageView;
		}
		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
		/**
		 * Finds siteImage on first use; a view given through setImageView takes its place.
		 */
		public ImageView getImageView() {
			if(imageView==null){
				imageView=(ImageView)baseView.findViewById(R.id.siteImage);
			}
			return imageView;
		}
		
		public ImageView getEndImageView() {
			if(end_imageView==null){
				end_imageView=(ImageView)baseView.findViewById(R.id.end_siteImage);
			}
			return end_imageView;
		}
	}
}
