/*
 * Binds a list of OwnSiteNoteInfoNew records to ListView rows. Each row shows a start record, and
 * when the record's getHasOver() value is 1 it also shows an end record. Both records carry a
 * time, an address, custom fields, a thumbnail and sound players. getView inflates a row or reuses
 * a recycled one, takes its child views from the ViewCache stored as the row's tag, and fills the
 * start and end halves by the same steps. Thumbnails and sound files come from async loaders whose
 * callbacks find their target view in the ListView by the URL or path set as that view's tag.
 * Clicking either half runs the shared onClickListener, which reads the row position that getView
 * put on the layout and opens a track map.
 */
package com.jh.c6.sitemanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.jh.c6.sitemanage.activity.SiteNewWriteNoteActivity;
import com.jh.c6.sitemanage.activity.TrackMapActivity;
import com.jh.c6.sitemanage.entity.OwnSiteNoteInfoNew;
import com.jh.c6.sitemanage.view.AlertImageDialog;
import com.jh.c6.sitemanage.view.RecorderPlayView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The list passed to the constructor is kept by reference, so getCount and getItem always read the
 * caller's current list, which must not be null.
 */
public class SiteOwnNoteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OwnSiteNoteInfoNew> siteNotes;
	private Context context;
	private AsyncImageLoader2 asyncImageLoader;
	private AsyncFilesLoader asyncFilesLoader;
	private ListView listview;
	private WebSettings settings;
	/**
	 * Starts at 1900 and is replaced in the constructor by the current calendar year, which is
	 * then passed as text to Configure.DataConvert with every time string this adapter shows.
	 */
	int year = 1900;

	private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
	        150, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * A single LayoutParams instance is shared by every sound player added to every row: 60 by 60
	 * pixels, with the 5-pixel top margin set in the constructor.
	 */
	private LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(60, 60);

	public SiteOwnNoteAdapter(Context context, List<OwnSiteNoteInfoNew> siteNote,
	        ListView listview) {
		this.context = context;
		siteNotes = siteNote;
		// Each adapter gets its own image and file loaders, so any caching they do is not shared
		// with other adapters.
		asyncImageLoader = new AsyncImageLoader2();
		asyncFilesLoader = new AsyncFilesLoader();
		recordLayout.setMargins(0, 5, 0, 0);
		this.listview = listview;
		inflater = (LayoutInflater)context.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		// Read once when the adapter is built, so a list left open across New Year keeps passing
		// the old year.
		year = Calendar.getInstance().get(Calendar.YEAR);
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewCache viewCache;
		// A new row is inflated only when the list has none to recycle; its ViewCache travels with
		// it as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
			        R.layout.siteownnote_list_item_layout, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}
		else {
			viewCache = (ViewCache)convertView.getTag();
		}
		final OwnSiteNoteInfoNew siteNote = (OwnSiteNoteInfoNew)getItem(position);

		String start_time = "";
		start_time = siteNote.getNoteTime();
		String start_address = "";
		
		viewCache.getTaskType().setText(siteNote.getTaskTypeName());
		
		// "/" is checked before "-", so a string holding both is converted with "/". A string
		// holding neither is shown unchanged, and a null time stays null.
		if (start_time != null) {
			if (start_time.indexOf("/") > -1) {
				start_time = Configure.DataConvert(start_time, "/", year + "");
			}
			else if (start_time.indexOf("-") > -1){
				start_time = Configure.DataConvert(start_time, "-", year + "");
			}
		}
		
		// The suffix is added only when an address exists, so the time view and the address view
		// read as one phrase; with no address the address view is set to an empty string.
		if (siteNote.getNoteAddress() != null && siteNote.getNoteAddress().length() > 0) {
			start_time += " 在";
			start_address = siteNote.getNoteAddress();
		}
		
		// removeAllViews runs before adding because a recycled row still holds the field views of
		// the note it showed last.
		if ((siteNote.getFieldInfos() != null && siteNote.getFieldInfos().size() > 0)) {
			viewCache.getNoteFiledView().setVisibility(View.VISIBLE);
			viewCache.getNoteFiledView().removeAllViews();
			List<FieldInfo> fields = siteNote.getFieldInfos();
			for (FieldInfo field : fields) {
		        viewCache.getNoteFiledView().addView(getFiledView(field.getFieldName() + ": ", field.getFieldValue()));
            }
		}
		else {
			viewCache.getNoteFiledView().setVisibility(View.GONE);
		}

		// The media section opens if either pictures or sound files exist, so a note with only
		// sounds still shows the thumbnail slot whenever it has a thumbnail URL.
		if ((siteNote.getNotePicPath() != null && siteNote.getNotePicPath().size() > 0)
		        || (siteNote.getSoundRecordPath() != null && siteNote.getSoundRecordPath().size() > 0)) {
			viewCache.getImageAndSoundView().setVisibility(View.VISIBLE);
			final ImageView SiteImage = viewCache.getImageView();
			// The placeholder is set first so a recycled row does not show the previous note's
			// picture while the new one loads.
			SiteImage.setImageResource(R.drawable.default_load_icon);
			SiteImage.setVisibility(View.VISIBLE);
			String curr_URL = siteNote.getNoteThumbPic();
			if (curr_URL != null && curr_URL.trim().length() > 0) {
				// The URL tag is what the callback searches for; if this row is recycled to a
				// different URL before loading ends, the lookup no longer matches this view.
				SiteImage.setTag(curr_URL);
				Bitmap cachedImage = asyncImageLoader.loadBitmap(context, curr_URL,
				        new AsyncImageLoader2.BitmapCallback() {
					        @Override
					        public void bitmapLoaded(Bitmap imageBitmap,
					                String imageUrl) {
						        // Runs after the async load. It looks the view up by URL instead
						        // of capturing SiteImage, because SiteImage may by then belong to
						        // another position.
						        ImageView imageViewByTag = (ImageView)listview
						                .findViewWithTag(imageUrl);
						        if (imageViewByTag != null && imageBitmap != null) {
							        imageViewByTag.setImageBitmap(imageBitmap);
						        }
					        }
				        });

				// A non-null return is used at once; otherwise the placeholder stays until the
				// callback supplies the bitmap.
				if (cachedImage != null) {
					SiteImage.setImageBitmap(cachedImage);
				}
				else {
					SiteImage.setImageResource(R.drawable.default_load_icon);
				}
				// The thumbnail opens the full picture list only when picture paths exist; a
				// thumbnail shown for a sound-only note gets no dialog.
				if (siteNote.getNotePicPath() != null && siteNote.getNotePicPath().size() > 0) {
					SiteImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertImageDialog dialog = new AlertImageDialog(context, siteNote.getNotePicPath());
							dialog.show();
							
						}
					});
				}
				else {
					// Clears the listener left by an earlier binding of this recycled view.
					SiteImage.setOnClickListener(null);
				}
			}
			else {
				SiteImage.setVisibility(View.GONE);
				// Clearing the tag keeps a late callback for an earlier URL from finding this
				// hidden view.
				SiteImage.setTag(null);
			}
			
			// The players are removed before the rebuild, so the loop below never adds to the
			// players of another note.
			viewCache.getNoteSoundRecordView().removeAllViews();
			if (siteNote.getSoundRecordPath() != null && siteNote.getSoundRecordPath().size() > 0) {
				List<String> sounds = siteNote.getSoundRecordPath();
				for (String path : sounds) {
	                RecorderPlayView playView = new RecorderPlayView(context);
	            	// The path is the tag, so the file callback below can find this player in the
	            	// list once the download finishes.
	            	playView.setTag(path);
	            	String filePath = asyncFilesLoader.loadFile(context, path,
	        		        new AsyncFilesLoader.FilePathCallback() {
	        			        @Override
	        			        public void fileLoaded(String locatoinPath,
	        			                String imageUrl) {
	        				        RecorderPlayView imageViewByTag = (RecorderPlayView)listview
	        				                .findViewWithTag(imageUrl);
	        				        if (imageViewByTag != null && locatoinPath != null) {
	        					        imageViewByTag.setMp3Path(locatoinPath);
	        				        }
	        			        }
	        		        });
	            	
	            	// A non-null return means the file is already local and can be played at once;
	            	// otherwise the callback sets the path later.
	            	if (filePath != null) {
	            		playView.setMp3Path(filePath);
	            	}
	            	
	            	viewCache.getNoteSoundRecordView().addView(playView, recordLayout);
                }
			}
			
			
		}
		else {
			viewCache.getImageAndSoundView().setVisibility(View.GONE);
		}

		viewCache.getStartNoteTime().setText(start_time);
		viewCache.getStartNoteAddress().setText(start_address);
		
		// Only an unfinished note (hasOver 0) can show the button, and only while it is inside its
		// limit. For example, a note dated 3 days ago gives days = 3: a limitTime of 2 hides the
		// button and a limitTime of 3 shows it.
		if (siteNote.getHasOver() == 0) {
			// Parsing uses only the leading yyyy-MM-dd of the note time. A time with "/"
			// separators throws ParseException, so days stays 0 and the button shows whenever
			// limitTime is at least 0.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = null;
			int days = 0;
			try {
	            if (siteNote.getNoteTime() != null) {
	            nowDate = df.parse(siteNote.getNoteTime());
	            // getDaysBetween returns a Long, which is turned into a String and then parsed
	            // into an int.
	            days = Integer.parseInt(getDaysBetween(nowDate, new Date()).toString());
	            }
            } catch (ParseException e) {
	            e.printStackTrace();
            }
			
			if (siteNote.getLimitTime() < days) {
				viewCache.getBtnNoteOver().setVisibility(View.GONE);
			}else{
				viewCache.getBtnNoteOver().setVisibility(View.VISIBLE);
				// The label depends on CommonUtil.isQiandaoQiantui applied to the task type name.
				if(CommonUtil.isQiandaoQiantui(siteNote.getTaskTypeName())){
					viewCache.getBtnNoteOver().setText("点击签退");
				}else{
					viewCache.getBtnNoteOver().setText("点击结束");
				}
	            viewCache.getBtnNoteOver().setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
			            // The context must be an Activity, because the click casts it in order to
			            // start SiteNewWriteNoteActivity for result with request code 101, passing
			            // the task type id, the task type name and the note id.
			            Intent intent = new Intent(context,
			            		SiteNewWriteNoteActivity.class);
			            intent.putExtra("taskTypeId", siteNote.getTaskTypeId());
			            intent.putExtra("taskTypeName", siteNote.getTaskTypeName());
			            intent.putExtra("noteId", siteNote.getNoteId());
			            ((Activity)context).startActivityForResult(intent, 101);
		            }
	            });
				
			}
		}
		else if (siteNote.getHasOver() == 1) {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		}
		else if(siteNote.getHasOver() == 2) {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		}
		else {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		}
		
		// The end half repeats the start half's steps using the end-prefixed getters and views,
		// and it is shown only when hasOver is 1.
		final View end_view = viewCache.getEndNoteLayout();
		if (siteNote.getHasOver() == 1) {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
			end_view.setVisibility(View.VISIBLE);
			String end_time = "";
			String end_address = "";
			
			end_time = siteNote.getEndNoteTime();
			// Uses the same separator rule as the start time: "/" first, then "-", otherwise
			// unchanged.
			if (end_time != null) {
				if (end_time.indexOf("/") > -1) {
					end_time = Configure.DataConvert(end_time, "/", year + "");
				}
				else if (end_time.indexOf("-") > -1){
					end_time = Configure.DataConvert(end_time, "-", year + "");
				}
			}
			
			if (siteNote.getEndNoteAddress() != null && siteNote.getEndNoteAddress().length() > 0) {
				end_time += " 在";
				end_address = siteNote.getEndNoteAddress();
			}
			
			// The end field container is cleared before refilling, for the same recycling reason
			// as the start fields.
			if ((siteNote.getEndFieldInfos() != null && siteNote.getEndFieldInfos().size() > 0)) {
				viewCache.getEndNoteFiledView().setVisibility(View.VISIBLE);
				viewCache.getEndNoteFiledView().removeAllViews();
				List<FieldInfo> fields = siteNote.getEndFieldInfos();
				for (FieldInfo field : fields) {
			        viewCache.getEndNoteFiledView().addView(getFiledView(field.getFieldName() + ": ", field.getFieldValue()));
	            }
			}
			else {
				viewCache.getEndNoteFiledView().setVisibility(View.GONE);
			}
			
			// As for the start half, either end pictures or end sounds open the end media section.
			if ((siteNote.getEndNotePicPath() != null && siteNote.getEndNotePicPath().size() > 0)
			        || (siteNote.getEndSoundRecordPath() != null && siteNote.getEndSoundRecordPath().size() > 0)) {
				viewCache.getEndNoteImageAndSoundView().setVisibility(View.VISIBLE);
				final ImageView SiteImage = viewCache.getEndImageView();
				SiteImage.setVisibility(View.VISIBLE);
				SiteImage.setImageResource(R.drawable.default_load_icon);
				String curr_URL = siteNote.getEndNoteThumbPic();
				if (curr_URL != null && curr_URL.trim().length() > 0) {
					SiteImage.setTag(curr_URL);
					Bitmap cachedImage = asyncImageLoader.loadBitmap(context, curr_URL,
					        new AsyncImageLoader2.BitmapCallback() {
						        @Override
						        public void bitmapLoaded(Bitmap imageBitmap,
						                String imageUrl) {
							        ImageView imageViewByTag = (ImageView)listview
							                .findViewWithTag(imageUrl);
							        if (imageViewByTag != null && imageBitmap != null) {
								        imageViewByTag.setImageBitmap(imageBitmap);
							        }
						        }
					        });

					if (cachedImage != null) {
						SiteImage.setImageBitmap(cachedImage);
					}
					else {
						SiteImage.setImageResource(R.drawable.default_load_icon);
					}
					if (siteNote.getEndNotePicPath() != null && siteNote.getEndNotePicPath().size() > 0) {
						SiteImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertImageDialog dialog = new AlertImageDialog(context, siteNote.getEndNotePicPath());
								dialog.show();
								
							}
						});
					}
				}
				else {
					// With no end thumbnail URL the end image is hidden, but the end sound players
					// below are still rebuilt.
					SiteImage.setVisibility(View.GONE);
				}
				
				// The end players are cleared and rebuilt from getEndSoundRecordPath, each tagged
				// with its path for the file callback.
				viewCache.getEndNoteSoundRecordView().removeAllViews();
				if (siteNote.getEndSoundRecordPath() != null && siteNote.getEndSoundRecordPath().size() > 0) {
					List<String> sounds = siteNote.getEndSoundRecordPath();
					for (String path : sounds) {
		                RecorderPlayView playView = new RecorderPlayView(context);
		            	playView.setTag(path);
		            	String filePath = asyncFilesLoader.loadFile(context, path,
		        		        new AsyncFilesLoader.FilePathCallback() {
		        			        @Override
		        			        public void fileLoaded(String locatoinPath,
		        			                String imageUrl) {
		        				        RecorderPlayView imageViewByTag = (RecorderPlayView)listview
		        				                .findViewWithTag(imageUrl);
		        				        if (imageViewByTag != null && locatoinPath != null) {
		        					        imageViewByTag.setMp3Path(locatoinPath);
		        				        }
		        			        }
		        		        });
		            	
		            	if (filePath != null) {
		            		playView.setMp3Path(filePath);
		            	}
		            	
		            	viewCache.getEndNoteSoundRecordView().addView(playView, recordLayout);
	                }
				}
			}
			else {
				viewCache.getEndNoteImageAndSoundView().setVisibility(View.GONE);
			}
			// The end time and address are written last, after the suffix may have been appended
			// to the time.
			viewCache.getEndNoteTime().setText(end_time);
			viewCache.getEndNoteAddress().setText(end_address);
			
		}else{
			end_view.setVisibility(View.GONE);
		}

		// The position goes into each half's tag because onClickListener is one shared instance
		// and learns which note was clicked only from the view it receives.
		viewCache.getStartNoteLayout().setTag(position);
		viewCache.getStartNoteLayout().setOnClickListener(onClickListener);
		viewCache.getEndNoteLayout().setTag(position);
		viewCache.getEndNoteLayout().setOnClickListener(onClickListener);

		return convertView;
	}

	/**
	 * Holds one row's child views and looks each one up with findViewById on first access only, so
	 * repeated binds of a recycled row skip the search. The setters overwrite a cached view
	 * directly.
	 */
	public final class ViewCache {
		View baseView;
		View startNoteLayout;
		LinearLayout noteFiledView;
		TextView startNoteTime;
		TextView taskType;
		TextView startNoteAddress;
		View imageAndSoundView;
		LinearLayout noteSoundRecordView;
		ImageView imageView;
		Button btnNoteOver;

		View endNoteLayout;
		LinearLayout endNoteFiledView;
		TextView endNoteTime;
		TextView endNoteAddress;
		View endNoteImageAndSoundView;
		LinearLayout endNoteSoundRecordView;
		ImageView endImageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		/**
		 * Each getter follows the same lazy pattern: find the view on baseView once, keep it, and
		 * return the kept reference afterwards.
		 */
		public View getStartNoteLayout() {
			if (startNoteLayout == null) {
				startNoteLayout = baseView.findViewById(R.id.start_note_layout);
			}
			return startNoteLayout;
		}

		public void setStartNoteLayout(View startNoteLayout) {
			this.startNoteLayout = startNoteLayout;
		}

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
				startNoteTime = (TextView) baseView.findViewById(R.id.siteownnote_start_time);
			}
			return startNoteTime;
		}

		public void setStartNoteTime(TextView startNoteTime) {
			this.startNoteTime = startNoteTime;
		}

		public TextView getTaskType() {
			if (taskType == null) {
				taskType = (TextView) baseView.findViewById(R.id.siteownnote_type_name);
			}
			return taskType;
		}

		public void setTaskType(TextView taskType) {
			this.taskType = taskType;
		}
		
		public TextView getStartNoteAddress() {
			if (startNoteAddress == null) {
				startNoteAddress = (TextView) baseView.findViewById(R.id.siteownnote_start_address);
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

		public LinearLayout getNoteSoundRecordView() {
			if (noteSoundRecordView == null) {
				noteSoundRecordView = (LinearLayout) baseView.findViewById(R.id.linear_note_soundRecord_layout);
			}
			return noteSoundRecordView;
		}

		public void setNoteSoundRecordView(LinearLayout noteSoundRecordView) {
			this.noteSoundRecordView = noteSoundRecordView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.siteImage);
			}
			return imageView;
		}

		public Button getBtnNoteOver() {
			if (btnNoteOver == null) {
				btnNoteOver = (Button) baseView.findViewById(R.id.btn_noteOver);
			}
			return btnNoteOver;
		}

		public void setBtnNoteOver(Button btnNoteOver) {
			this.btnNoteOver = btnNoteOver;
		}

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
				endNoteTime = (TextView) baseView.findViewById(R.id.siteownnote_end_time);
			}
			return endNoteTime;
		}

		public void setEndNoteTime(TextView endNoteTime) {
			this.endNoteTime = endNoteTime;
		}

		public TextView getEndNoteAddress() {
			if (endNoteAddress == null) {
				endNoteAddress = (TextView) baseView.findViewById(R.id.siteownnote_end_address);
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

		public LinearLayout getEndNoteSoundRecordView() {
			if (endNoteSoundRecordView == null) {
				endNoteSoundRecordView = (LinearLayout) baseView.findViewById(R.id.linear_endnote_soundRecord_layout);
			}
			return endNoteSoundRecordView;
		}

		public void setEndNoteSoundRecordView(LinearLayout endNoteSoundRecordView) {
			this.endNoteSoundRecordView = endNoteSoundRecordView;
		}

		public ImageView getEndImageView() {
			if (endImageView == null) {
				endImageView = (ImageView) baseView.findViewById(R.id.end_siteImage);
			}
			return endImageView;
		}

	}

	/**
	 * Opens TrackMapActivity with the start and end points of the clicked note. A point whose
	 * longitude or latitude is 0.01 or less is passed as 0 with an empty description.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast holds because getView sets an Integer position on both the start and end
			// layouts before it attaches this listener.
			int position = (Integer)v.getTag();

			double sLongitude = 0; // 开始坐标，经度
			double sLatitude = 0; // 开始坐标，纬度
			String sGpsInfo = ""; // 开始坐标文字描述
			double eLongitude = 0; // 结束坐标，经度
			double eLatitude = 0; // 结束坐标，纬度
			String eGpsInfo = ""; // 结束坐标文字描述

			// The bounds check guards against a list that shrank after the row was bound; an
			// out-of-range click does nothing.
			if (siteNotes.size() > position) {

				OwnSiteNoteInfoNew infoNew = siteNotes.get(position);
				
				// Both values must exceed 0.01, so zero, missing or negative coordinates leave the
				// start point at 0 and its description empty.
				if (infoNew.getLongitude() > 0.01
				        && infoNew.getLatitude() > 0.01) {
					sLongitude = infoNew.getLongitude();
					sLatitude = infoNew.getLatitude();

					String startTime = infoNew.getNoteTime();
					if (!TextUtils.isEmpty(startTime)) {
						if (startTime.indexOf("/") > -1) {
							startTime = Configure.DataConvert(startTime, "/", year + "");
						}
						else if (startTime.indexOf("-") > -1) {
							startTime = Configure.DataConvert(startTime, "-", year + "");
						}
						// The converted time and the address are joined with no separator between
						// them.
						sGpsInfo += startTime;
					}
					if (!TextUtils.isEmpty(infoNew.getNoteAddress())) {
						sGpsInfo += infoNew.getNoteAddress();
					}
					else {
						// With no address the description becomes the fixed label alone and drops
						// the time appended above.
						sGpsInfo = "开始记录";
					}
				}
				
				// The end point follows the same threshold and description rules, using the end
				// coordinates, time and address.
				if (infoNew.getEndLongitude() > 0.01
				        && infoNew.getEndLatitude() > 0.01) {
					
					eLongitude = infoNew.getEndLongitude();
					eLatitude = infoNew.getEndLatitude();
					
					String endTime = infoNew.getEndNoteTime();
					if (!TextUtils.isEmpty(endTime)) {
						if (endTime.indexOf("/") > -1) {
							endTime = Configure.DataConvert(endTime, "/", year + "");
						}
						else if (endTime.indexOf("-") > -1) {
							endTime = Configure.DataConvert(endTime, "-", year + "");
						}
						eGpsInfo += endTime;
					}
					if (!TextUtils.isEmpty(infoNew.getEndNoteAddress())) {
						eGpsInfo += infoNew.getEndNoteAddress();
					}
					else {
						eGpsInfo = "结束记录";
					}
				}

				// The start and end values are passed along with the fixed arguments 1 and "own".
				TrackMapActivity.startTrackMapActivity(context, sLongitude,
				        sLatitude, sGpsInfo, eLongitude, eLatitude, eGpsInfo, 1,
				        "own");
			}

		}
	};
	
	/**
	 * Both dates are moved to midnight in the default time zone, so only calendar days count. A
	 * start two hours before midnight and an end just after it gives 1. The result is negative
	 * when startDate is after endDate.
	 */
	public Long getDaysBetween(Date startDate, Date endDate) { 
        Calendar fromCalendar = Calendar.getInstance(); 
        fromCalendar.setTime(startDate); 
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0); 
        fromCalendar.set(Calendar.MINUTE, 0); 
        fromCalendar.set(Calendar.SECOND, 0); 
        fromCalendar.set(Calendar.MILLISECOND, 0); 

        Calendar toCalendar = Calendar.getInstance(); 
        toCalendar.setTime(endDate); 
        toCalendar.set(Calendar.HOUR_OF_DAY, 0); 
        toCalendar.set(Calendar.MINUTE, 0); 
        toCalendar.set(Calendar.SECOND, 0); 
        toCalendar.set(Calendar.MILLISECOND, 0); 

        // The millisecond difference is divided by 86,400,000, one day, and rounded, so a span
        // that a daylight-saving change makes an hour short still counts its whole days.
        return Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24)); 
    } 
	
    /**
     * Builds one custom-field row: a gray label followed by the value in black, rendered from HTML
     * at text size 16.
     */
    private View getFiledView(String tag, String vale) {
    	TextView view = new TextView(context);
    	// This plain-text label is replaced by the HTML text set at the end of the method.
    	view.setText(tag);
    	view.setTextSize(16);
    	// The value passes through CommonUtil.htmlCheck before it is placed inside the HTML
    	// string, but the label is inserted as it is.
    	String html = "<font color=\"gray\">" + tag + " </font><font color=\"black\" style=\"word-break:break-all;\" >" + CommonUtil.htmlCheck(vale)
    			+ "</font>";
    	view.setText(Html.fromHtml(html));
		return view;
    }
}
