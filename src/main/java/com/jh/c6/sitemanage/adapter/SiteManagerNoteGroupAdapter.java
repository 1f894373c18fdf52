/*
 * Binds a list of site-note records to ListView rows. Each row can show a date header, the user's
 * name and task type, a head photo, the start time and place, custom fields, a thumbnail and audio
 * players, and an end section built the same way from the end getters. getView takes the record at
 * the row's position and reaches child views through a lazy ViewCache. It asks AsyncImageLoader2
 * and AsyncFilesLoader for bitmaps and audio paths. Late results reach the row because the target
 * view is tagged with its URL and later looked up in the ListView by that tag.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncFilesLoader;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.entity.FieldInfo;
import com.jh.c6.sitemanage.activity.SiteUserNoteActivity;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import com.jh.c6.sitemanage.view.AlertImageDialog;
import com.jh.c6.sitemanage.view.RecorderPlayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Row count and items come straight from siteNotes, and the item id is the position, so ids follow
 * list order rather than record identity.
 */
public class SiteManagerNoteGroupAdapter extends BaseAdapter {
	/**
	 * Kept as passed in; getCount, getItem and changeDataSource all read this same list.
	 */
	private List<ManageSiteNoteInfoNew> siteNotes;
	/**
	 * Receives records from changeDataSource.
	 */
	private List<ManageSiteNoteInfoNew> groupNames;
	private List<List<ManageSiteNoteInfoNew>> dataSource;
	private LayoutInflater inflater;
	private Context context;
	private AsyncImageLoader2 asyncImageLoader;
	private AsyncFilesLoader asyncFilesLoader;
	/**
	 * Must be the ListView showing this adapter, because load callbacks search it with
	 * findViewWithTag to find the row that still wants a result.
	 */
	private ListView listview;
	/**
	 * Fixed for the adapter's life; it turns on both the date headers and the click-through to
	 * SiteUserNoteActivity.
	 */
	private boolean showGroupInfo;
	private WebSettings settings;
	private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * One LayoutParams instance is shared by every RecorderPlayView this adapter adds: 60 by 60
	 * pixels with a 5-pixel top margin set in the constructor.
	 */
	private LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(60, 60);
	/**
	 * Replaced by the current year in the constructor; it is passed as a string to
	 * Configure.DataConvert when time text is formatted.
	 */
	int year = 1900;
	public SiteManagerNoteGroupAdapter(Context context, List<ManageSiteNoteInfoNew> siteNote,
			ListView listview,boolean showGroupInfo) {
		this.context = context;
		this.siteNotes = siteNote;
		this.showGroupInfo = showGroupInfo;
		// The margin is set once here because the shared recordLayout is reused for every recorder
		// view.
		recordLayout.setMargins(0, 5, 0, 0);
		// Must be created before changeDataSource runs below, since that method adds to this list.
		groupNames = new ArrayList<ManageSiteNoteInfoNew>();
		asyncImageLoader = new AsyncImageLoader2();
        asyncFilesLoader  = new AsyncFilesLoader();
		this.listview = listview;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The year is read once, so an adapter kept alive across a year change still formats with
		// the old year.
		Calendar c = Calendar.getInstance();           
		year = c.get(Calendar.YEAR);
		
		changeDataSource();
		
	}

	/**
	 * 将第一条留痕记入分组列表
	 */
	public void changeDataSource() {
		// An empty list adds nothing; otherwise each call appends the first record again, so
		// repeated calls leave duplicates in groupNames.
		if (this.siteNotes.size() > 0) {
			groupNames.add(this.siteNotes.get(0));
		}
	}

	@Override
	public boolean isEnabled(int position) {
		groupNames.contains(this.siteNotes.get(position));
		return super.isEnabled(position);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewCache viewCache;
		// A new row is inflated only when the ListView offers no recycled view.
		if (view == null) {
			view = this.inflater.inflate(R.layout.sitemanagernote_list_item_layout, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			viewCache = (ViewCache) view.getTag();
		}
		viewCache = new ViewCache(view);
		view.setTag(viewCache);
		// A recycled row may still hold field views from the record it showed before, so they are
		// dropped before this record is bound.
		viewCache.getNoteFiledView().removeAllViews();
		
		final ManageSiteNoteInfoNew siteNote = (ManageSiteNoteInfoNew) this.getItem(position);

		// The date header appears only when grouping is on and the record itself flags that it
		// starts a date. The note time is passed to CommonUtil with the pattern "yyyy-MM-dd" and
		// true.
		if (showGroupInfo && siteNote.isShowDateHead()) {
			view.findViewById(R.id.grouptime_layout).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_groupName)).setTextColor(Color.BLACK);
			((TextView) view.findViewById(R.id.tv_groupName))
					.setText(CommonUtil.getStringAndWeekForDatestr(siteNote.getNoteTime(), "yyyy-MM-dd",true));
		} else {
			view.findViewById(R.id.grouptime_layout).setVisibility(View.GONE);
		}
		
		// Name and task type share one TextView, separated by two tab characters.
		viewCache.getUserNameView().setText(siteNote.getUserName() + "\t\t" +siteNote.getTaskTypeName());
		if (showGroupInfo) {
			// Because showGroupInfo never changes, rows either always get this listener or never
			// do. Tapping opens SiteUserNoteActivity with the record's userId and userName as
			// extras.
			viewCache.getUserNameView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context,SiteUserNoteActivity.class);
					i.putExtra("userId", siteNote.getUserId());
					i.putExtra("userName", siteNote.getUserName());
					context.startActivity(i);
				}
			});
		}
		final ImageView userHead = viewCache.getUserHeadView();
		// The placeholder and a null tag are reset first, so a recycled row neither shows the
		// previous user's photo nor matches a late callback for that user's URL.
		userHead.setImageResource(R.drawable.user_head_bg);
		userHead.setTag(null);
		if (siteNote.getHeadPhoto() != null && siteNote.getHeadPhoto().length() > 0) {
			
			String curr_URL = siteNote.getHeadPhoto();
			  // The URL becomes the view's tag so the callback can find this ImageView later. If
			  // the row has since been rebound to another URL, the lookup does not reach it and
			  // nothing changes.
			  userHead.setTag(curr_URL);
			  // A non-null return is shown at once; otherwise the placeholder stays and setting
			  // the image is left to the callback.
			  Bitmap bitmap = asyncImageLoader.loadBitmap(this.context, curr_URL,
			    new AsyncImageLoader2.BitmapCallback() {
			     @Override
			     public void bitmapLoaded(Bitmap bitmap, String path) {
			      ImageView image = (ImageView) listview
			        .findViewWithTag(path);
			      // findViewWithTag returns the first view whose tag equals the path, or null when
			      // no visible row still carries it; a null bitmap also leaves the image
			      // untouched.
			      if (image != null) {
			       if (bitmap != null) {
			        image.setImageBitmap(bitmap);
			       }
			      }
			     }
			    });

			   if (bitmap != null)
			    userHead.setImageBitmap(bitmap);
		}
		// Same navigation as the name label, so both the name and the head photo lead to the
		// user's notes.
		if (showGroupInfo) {
			viewCache.getUserHeadView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context,SiteUserNoteActivity.class);
					i.putExtra("userId", siteNote.getUserId());
					i.putExtra("userName", siteNote.getUserName());
					context.startActivity(i);
				}
			});
		}
		// A time containing '/' is converted with '/' as separator; failing that, one containing
		// '-' is converted with '-'; any other string is shown unchanged.
		String showStartTime = siteNote.getNoteTime(); 
		String showStartAddress = "";
		if(showStartTime != null){
			if(showStartTime.indexOf("/")>-1){ 
			showStartTime = Configure.DataConvert(showStartTime, "/",year+""); 
			}else if(showStartTime.indexOf("-")>-1){
			showStartTime = Configure.DataConvert(showStartTime, "-",year+""); 
					}
		}
		// With a non-empty address, a marker is appended to the time text and the address goes
		// into its own view. Otherwise the address view gets "", which also clears text left by a
		// recycled row.
		if(siteNote.getNoteAddress()!=null&&
				siteNote.getNoteAddress().length()>0){
			showStartTime = showStartTime +" 在";
			showStartAddress = siteNote.getNoteAddress();
		} 
		viewCache.getStartNoteTime().setText(showStartTime);
		viewCache.getStartNoteAddress().setText(showStartAddress);
		
		// Each FieldInfo becomes one TextView reading "name: value". A null or empty list hides
		// the container instead.
		if(siteNote.getFieldInfos()!=null&&siteNote.getFieldInfos().size()>0){
			viewCache.getNoteFiledView().setVisibility(View.VISIBLE);
			viewCache.getNoteFiledView().removeAllViews();
			for(FieldInfo filed : siteNote.getFieldInfos()){
				viewCache.getNoteFiledView().addView(getFiledView(filed.getFieldName()+": ",filed.getFieldValue()));
			}
		}else{
			viewCache.getNoteFiledView().setVisibility(View.GONE);
		}

		
		
		// The media block shows when there is at least one picture path or one sound path. The
		// thumbnail depends only on getNoteThumbPic, so a note with sounds but no thumbnail hides
		// the image and keeps the players.
		if((siteNote.getNotePicPath() != null && siteNote.getNotePicPath().size() > 0) || 
				(siteNote.getSoundRecordPath() != null && siteNote.getSoundRecordPath().size() > 0)){
			viewCache.getImageAndSoundView().setVisibility(View.VISIBLE);
			ImageView SiteImage = viewCache.getImageView();
			SiteImage.setVisibility(View.VISIBLE);
			// The placeholder is set before loading so a recycled row never flashes the previous
			// record's picture.
			SiteImage.setImageResource(R.drawable.default_load_icon);
			String curr_URL = siteNote.getNoteThumbPic();
			
			if (curr_URL != null && curr_URL.trim().length() > 0) {
				SiteImage.setTag(curr_URL);
				
				Bitmap bitmap = asyncImageLoader.loadBitmap(this.context, curr_URL,
						new AsyncImageLoader2.BitmapCallback() {
							@Override
							public void bitmapLoaded(Bitmap bitmap, String path) {
								ImageView image = (ImageView) listview
										.findViewWithTag(path);

								if (image != null) {
									if (bitmap != null) {
										image.setImageBitmap(bitmap);
									}
								}
							}
						});

				if (bitmap != null)
					SiteImage.setImageBitmap(bitmap);
				else
					SiteImage.setImageResource(R.drawable.default_load_icon);
				// An old listener is cleared first. A new one is added only when full picture
				// paths exist, so a thumbnail alone is not clickable; a tap opens AlertImageDialog
				// with the whole picture list.
				SiteImage.setOnClickListener(null);
				if(siteNote.getNotePicPath() != null && siteNote.getNotePicPath().size() > 0){
					SiteImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new AlertImageDialog(context, siteNote.getNotePicPath()).show();
						}
					});
				}
			} else {
				SiteImage.setVisibility(View.GONE);
			}
			// Players from an earlier bind are removed, and a new RecorderPlayView is built for
			// each sound path every time the row is bound.
			viewCache.getNoteSoundRecordView().removeAllViews();
			if(siteNote.getSoundRecordPath() != null && siteNote.getSoundRecordPath().size() > 0){
				for(String record : siteNote.getSoundRecordPath()){
					RecorderPlayView  recorder = new RecorderPlayView(this.context);
					// The player is tagged with the remote path so fileLoaded can find it later. A
					// non-null return from loadFile is a local path that can be set right away.
					recorder.setTag(record);
					String recordPath = asyncFilesLoader.loadFile(this.context, record,
							new AsyncFilesLoader.FilePathCallback() {
								@Override
								public void fileLoaded(String locatoinPath, String path) {
									RecorderPlayView image = (RecorderPlayView) listview
											.findViewWithTag(path);

									if (image != null) {
										if (locatoinPath != null) {
											image.setMp3Path(locatoinPath);
										}
									}
								}
							});

					if (recordPath != null)
						recorder.setMp3Path(recordPath);
					
					// Every player uses the shared 60 by 60 recordLayout.
					viewCache.getNoteSoundRecordView().addView(recorder, recordLayout);
				}
			}
		}else{
			viewCache.getImageAndSoundView().setVisibility(View.GONE);
		}
		// The end section appears only when the end time is non-blank after trimming. It repeats
		// the start section's steps with the end getters and the end views.
		View end_view = viewCache.getEndNoteLayout();
		if(siteNote.getEndNoteTime() != null && siteNote.getEndNoteTime().trim().length()>0){
			end_view.setVisibility(View.VISIBLE);
			String showEndTime = siteNote.getEndNoteTime(); 
			String showEndAddress = "";
			if(showEndTime != null){
				if(showEndTime.indexOf("/")>-1){ 
					showEndTime = Configure.DataConvert(showEndTime, "/",year+""); 
				}else if(showEndTime.indexOf("-")>-1){
					showEndTime = Configure.DataConvert(showEndTime, "-",year+""); 
				}
			}
			if(siteNote.getEndNoteAddress()!=null&&
					siteNote.getEndNoteAddress().length()>0){
				showEndTime = showEndTime +" 在";
				showEndAddress = siteNote.getEndNoteAddress();
			} 
			
			// End fields are cleared and rebuilt like the start fields, and hidden when the list
			// is null or empty.
			if(siteNote.getEndFieldInfos()!=null&&siteNote.getEndFieldInfos().size()>0){
				viewCache.getEndNoteFiledView().setVisibility(View.VISIBLE);
				viewCache.getEndNoteFiledView().removeAllViews();
				for(FieldInfo filed : siteNote.getEndFieldInfos()){
					viewCache.getEndNoteFiledView().addView(getFiledView(filed.getFieldName()+": ",filed.getFieldValue()));
				}
			}else{
				viewCache.getEndNoteFiledView().setVisibility(View.GONE);
			}
			

			// The same rule as the start media applies: any end picture or end sound shows the
			// block, and the thumbnail rests only on getEndNoteThumbPic.
			if((siteNote.getEndNotePicPath() != null && siteNote.getEndNotePicPath().size() > 0) || 
					(siteNote.getEndSoundRecordPath() != null && siteNote.getEndSoundRecordPath().size() > 0)){
				viewCache.getEndNoteImageAndSoundView().setVisibility(View.VISIBLE);
				ImageView SiteImage = viewCache.getEndImageView();
				SiteImage.setVisibility(View.VISIBLE);
				SiteImage.setImageResource(R.drawable.default_load_icon);
				String curr_URL = siteNote.getEndNoteThumbPic();
				
				if (curr_URL != null && curr_URL.trim().length() > 0) {
					SiteImage.setTag(curr_URL);
					Bitmap bitmap = asyncImageLoader.loadBitmap(this.context,curr_URL, new AsyncImageLoader2.BitmapCallback() {
								@Override
								public void bitmapLoaded(Bitmap bitmap,	String path) {
									ImageView image = (ImageView) listview.findViewWithTag(path);
									
									if (image != null) {
										if (bitmap != null) {
											image.setImageBitmap(bitmap);
										}
									}
								}
							});

					if (bitmap == null){
						SiteImage.setImageResource(R.drawable.default_load_icon);
						}
					else{
						SiteImage.setImageBitmap(bitmap);
						}
						
					// Only end pictures make the end thumbnail open AlertImageDialog.
					SiteImage.setOnClickListener(null);
					if(siteNote.getEndNotePicPath() != null && siteNote.getEndNotePicPath().size() > 0){
					SiteImage.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							new AlertImageDialog(context, siteNote.getEndNotePicPath()).show();
								}
							});
						}
					} else {
					SiteImage.setVisibility(View.GONE);
				}
				// End players are rebuilt on each bind and looked up through their remote path
				// tag, as at the start.
				viewCache.getEndNoteSoundRecordView().removeAllViews();
				if(siteNote.getEndSoundRecordPath() != null && siteNote.getEndSoundRecordPath().size() > 0){
					for(String record : siteNote.getEndSoundRecordPath()){
					RecorderPlayView  recorder = new RecorderPlayView(this.context);
					recorder.setTag(record);
						String recordPath = asyncFilesLoader.loadFile(this.context, record,
								new AsyncFilesLoader.FilePathCallback() {
									@Override
									public void fileLoaded(String locatoinPath, String path) {
										RecorderPlayView image = (RecorderPlayView) listview
												.findViewWithTag(path);

										if (image != null) {
											if (locatoinPath != null) {
												image.setMp3Path(locatoinPath);
											}
										}
									}
								});

						if (recordPath != null)
							recorder.setMp3Path(recordPath);
						
						viewCache.getEndNoteSoundRecordView().addView(recorder, recordLayout);
					}
				}
			}else{
				viewCache.getEndNoteImageAndSoundView().setVisibility(View.GONE);
			}
			// The end address is reset to "" when empty, so text from a recycled row does not
			// remain.
			if(!TextUtils.isEmpty(showEndTime))
				viewCache.getEndNoteTime().setText(showEndTime);
			if(!TextUtils.isEmpty(showEndAddress))
				viewCache.getEndNoteAddress().setText(showEndAddress); 
			else
				viewCache.getEndNoteAddress().setText("");
			
		}else{
			// Hiding the whole end layout covers every end child for notes that have no end time.
			end_view.setVisibility(View.GONE);
		}
		
		
		
		return view;
	}
	
	/**
	 * Builds one 16sp TextView for a field. The first plain setText is replaced by the HTML text,
	 * which shows the name in gray and the value, passed through CommonUtil.htmlCheck, in black.
	 */
	private View getFiledView(String filedName,String filedValue){
		TextView view = new TextView(context);
		view.setText(filedName);
		view.setTextSize(16);
		
		view.setText(Html.fromHtml("<body style=\"word-break:break-all;\"><font color=\"gray\">" 
			+filedName +" </font><font color=\"black\" >" + CommonUtil.htmlCheck(filedValue)
		+"</font></body>"));
		
		return view;
	}
	/**
	 * Holds a row's root view and looks up each child the first time its getter is called, keeping
	 * the reference for later calls. Setters replace a cached reference. The row layout must
	 * contain every id used here, or the matching getter returns null.
	 */
	public final class ViewCache {
		View baseView;
		ImageView userHeadView;
		TextView userNameView;
		View startNoteLayout;
		LinearLayout noteFiledView;	//留痕字段
		TextView startNoteTime;	//留痕时间
		TextView startNoteAddress;	//开始留痕位置
		View imageAndSoundView;			//开始留痕的图片和录音
		ImageView imageView;		//开始留痕的照片
		LinearLayout noteSoundRecordView;	
		View endNoteLayout;						//结束留痕的布局
		TextView endNoteTime;		//结束留痕时间
		TextView endNoteAddress;	//结束留痕位置
		LinearLayout	endNoteFiledView;
		Button btnNoteOver; 
		View endNoteImageAndSoundView;			//结束留痕的图片和录音
		ImageView endImageView ;		//结束留痕的照片
		LinearLayout endNoteSoundRecordView;
		
		public ViewCache(View view) {
			this.baseView = view;
		}

		/**
		 * Each getter follows the same pattern: one findViewById on first use, then the cached
		 * reference.
		 */
		public ImageView getUserHeadView() {
			if (userHeadView == null) {
				userHeadView = (ImageView) baseView.findViewById(R.id.image_user_head);
			}
			return userHeadView;
		}

		public void setUserHeadView(ImageView userHeadView) {
			this.userHeadView = userHeadView;
		}

		public TextView getUserNameView() {
			if (userNameView == null) {
				userNameView = (TextView) baseView.findViewById(R.id.tv_userName);
			}
			return userNameView;
		}

		public void setUserNameView(TextView userNameView) {
			this.userNameView = userNameView;
		}

		
		public View getStartNoteLayout() {
			if (startNoteLayout == null) {
				startNoteLayout = baseView.findViewById(R.id.start_note_layout);
			}
			return startNoteLayout;
		}

		public void setStartNoteLayout(View startNoteLayout) {
			this.startNoteLayout = startNoteLayout;
		}

		/**
		 * Used both to clear and to fill the start fields, so it must resolve to a LinearLayout in
		 * the row layout.
		 */
		public LinearLayout getNoteFiledView() {
			if (noteFiledView == null) {
				noteFiledView = (LinearLayout) baseView.findViewById(R.id.linear_note_fieldInfos_layout);
			}
			return noteFiledView;
		}

		public void setNoteFiledView(LinearLayout noteFiledView) {
			this.noteFiledView = noteFiledView;
		}

		public TextView getStartNoteTime() {
			if (startNoteTime == null) {
				startNoteTime = (TextView) baseView.findViewById(R.id.sitemanage_start_time);
			}
			return startNoteTime;
		}

		public void setStartNoteTime(TextView startNoteTime) {
			this.startNoteTime = startNoteTime;
		}

		public TextView getStartNoteAddress() {
			if (startNoteAddress == null) {
				startNoteAddress = (TextView) baseView.findViewById(R.id.sitemanage_start_address);
			}
			return startNoteAddress;
		}

		public void setStartNoteAddress(TextView startNoteAddress) {
			this.startNoteAddress = startNoteAddress;
		}

		public View getImageAndSoundView() {
			if (imageAndSoundView == null) {
				imageAndSoundView = baseView.findViewById(R.id.linear_note_imageAndSound_layout);
			}
			return imageAndSoundView;
		}

		public void setImageAndSoundView(View imageAndSoundView) {
			this.imageAndSoundView = imageAndSoundView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
		
		/**
		 * Resolves the start thumbnail, which getView shows, hides and tags once per bind.
		 */
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.siteImage);
			}
			return imageView;
		}

		public LinearLayout getNoteSoundRecordView() {
			if (noteSoundRecordView == null) {
				noteSoundRecordView = (LinearLayout) baseView.findViewById(R.id.linear_note_soundRecord_layout);
			}
			return noteSoundRecordView;
		}

		public void setNoteSoundRecordView(LinearLayout noteSoundRecordView) {
			this.noteSoundRecordView = noteSoundRecordView;
		}

		/**
		 * Its visibility alone controls the whole end section.
		 */
		public View getEndNoteLayout() {
			if (endNoteLayout == null) {
				endNoteLayout = baseView.findViewById(R.id.end_note_layout);
			}
			return endNoteLayout;
		}

		public void setEndNoteLayout(View endNoteLayout) {
			this.endNoteLayout = endNoteLayout;
		}

		public LinearLayout getEndNoteFiledView() {
			if (endNoteFiledView == null) {
				endNoteFiledView = (LinearLayout) baseView.findViewById(R.id.linear_endnote_fieldInfos_layout);
			}
			return endNoteFiledView;
		}

		public void setEndNoteFiledView(LinearLayout endNoteFiledView) {
			this.endNoteFiledView = endNoteFiledView;
		}

		public TextView getEndNoteTime() {
			if (endNoteTime == null) {
				endNoteTime = (TextView) baseView.findViewById(R.id.sitemanage_end_time);
			}
			return endNoteTime;
		}

		public void setEndNoteTime(TextView endNoteTime) {
			this.endNoteTime = endNoteTime;
		}

		public TextView getEndNoteAddress() {
			if (endNoteAddress == null) {
				endNoteAddress = (TextView) baseView.findViewById(R.id.sitemanage_end_address);
			}
			return endNoteAddress;
		}

		public void setEndNoteAddress(TextView endNoteAddress) {
			this.endNoteAddress = endNoteAddress;
		}
		
		public View getEndNoteImageAndSoundView() {
			if (endNoteImageAndSoundView == null) {
				endNoteImageAndSoundView = baseView.findViewById(R.id.linear_endnote_imageAndSound_layout);
			}
			return endNoteImageAndSoundView;
		}

		public void setEndNoteImageAndSoundView(View endNoteImageAndSoundView) {
			this.endNoteImageAndSoundView = endNoteImageAndSoundView;
		}
		
		/**
		 * Holds the end players; getView clears it before adding new ones.
		 */
		public LinearLayout getEndNoteSoundRecordView() {
			if (endNoteSoundRecordView == null) {
				endNoteSoundRecordView = (LinearLayout) baseView.findViewById(R.id.linear_endnote_soundRecord_layout);
			}
			return endNoteSoundRecordView;
		}

		public void setEndNoteSoundRecordView(LinearLayout endNoteSoundRecordView) {
			this.endNoteSoundRecordView = endNoteSoundRecordView;
		}
		
		/**
		 * Resolves the end thumbnail, which is handled like the start one but with the end picture
		 * list.
		 */
		public ImageView getEndImageView() {
			if (endImageView == null) {
				endImageView = (ImageView) baseView.findViewById(R.id.end_siteImage);
			}
			return endImageView;
		}

		public void setEndImageView(ImageView endImageView) {
			this.endImageView = endImageView;
		}
	}
}
