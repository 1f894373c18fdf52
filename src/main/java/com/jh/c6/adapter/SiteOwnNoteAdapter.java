/*
 * Binds a list of OwnSiteNoteInfoNew records to ListView rows. Each row shows a start record and,
 * once the record has ended, an end record, each with time, address, extra fields, a thumbnail and
 * sound clips. getView inflates or recycles a row, reaches its child views through a ViewCache
 * kept in the row's tag, and fills them from the record at that position. Thumbnails and sound
 * files come through AsyncImageLoader2 and AsyncFilesLoader, whose callbacks find the target view
 * in the given ListView by a URL tag, so the adapter must be handed the same ListView it feeds.
 * Tapping either half of a row opens TrackMapActivity, and the end button opens
 * SiteNewWriteNoteActivity for that note.
 */
package com.jh.c6.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.AlertImageDialog;
import com.jh.c6.activity.R;
import com.jh.c6.activity.SiteNewWriteNoteActivity;
import com.jh.c6.activity.TrackMapActivity;
import com.jh.c6.entity.FieldInfo;
import com.jh.c6.entity.OwnSiteNoteInfoNew;
import com.jh.c6.util.AsyncFilesLoader;
import com.jh.c6.util.AsyncFilesLoader.FilePathCallback;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.view.RecorderPlayView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SiteOwnNoteAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference; getCount, getItem and the shared click listener all read it
	 * live, so they see whatever the caller has put in it at the moment they run.
	 */
	private List<OwnSiteNoteInfoNew> siteNotes;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Current calendar year, passed as text to Configure.DataConvert with every time string; the
	 * 1900 start value is always replaced in the constructor.
	 */
	int year = 1900;
	private WebSettings settings;

	private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
			150, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * One parameters object shared by every RecorderPlayView added to any row; the constructor
	 * gives it a 5-pixel top margin.
	 */
	private LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(
			60, 60);
	/**
	 * The list this adapter fills; the async callbacks search it with findViewWithTag to reach a
	 * row still showing the requested URL, and get null once that row is gone or retagged.
	 */
	private ListView listview;

	/**
	 * Created once per adapter and shared by all rows; getView handles both a result returned at
	 * once and one delivered later through the callback.
	 */
	private AsyncImageLoader2 asyncImageLoader;
	private AsyncFilesLoader asyncFilesLoader;

	/**
	 * The context is kept for inflating, building views and dialogs, and starting activities; the
	 * end-button handler casts it to Activity, so it must be one or that tap throws
	 * ClassCastException.
	 */
	public SiteOwnNoteAdapter(Context context,
			List<OwnSiteNoteInfoNew> siteNote, ListView listview) {
		this.context = context;
		this.siteNotes = siteNote;
		asyncImageLoader = new AsyncImageLoader2();
		asyncFilesLoader = new AsyncFilesLoader();
		recordLayout.setMargins(0, 5, 0, 0);
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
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
		// The id is just the position, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View relativeLayout = convertView;
		final ViewCache viewCache;

		// A new inflation is the only place a ViewCache is created; it rides in the row's tag, so
		// a recycled row reuses the child views it already looked up.
		if (relativeLayout == null) {
			relativeLayout = inflater.inflate(
					R.layout.siteownnote_list_item_layout, null);
			viewCache = new ViewCache(relativeLayout);
			relativeLayout.setTag(viewCache);
		} else {
			viewCache = (ViewCache) relativeLayout.getTag();
		}
		final OwnSiteNoteInfoNew siteNote = (OwnSiteNoteInfoNew) getItem(position);
		// The start time is reformatted only when it contains a slash or a dash, checked in that
		// order; any other string is shown as stored.
		String start_time = siteNote.getNoteTime();
		String start_address = "";
		if (start_time != null) {
			if (start_time.indexOf("/") > -1) {
				start_time = Configure.DataConvert(start_time, "/",
						year + "");
			} else if (start_time.indexOf("-") > -1) {
				start_time = Configure.DataConvert(start_time, "-",
						year + "");
			}
		}
		// A non-empty address appends a joining word to the time line and fills the address line;
		// otherwise the address line stays empty.
		if (siteNote.getNoteAddress() != null
				&& siteNote.getNoteAddress().length() > 0) {
			start_time = start_time + "在";
			start_address = siteNote.getNoteAddress();
		}
		// 显示扩展字段
		if (siteNote.getFieldInfos() != null
				&& siteNote.getFieldInfos().size() > 0) {
			viewCache.getNoteFiledView().setVisibility(View.VISIBLE);
			// Clearing before adding is required because a recycled row still holds the previous
			// record's field views.
			viewCache.getNoteFiledView().removeAllViews();
			// One TextView per FieldInfo, shown as "name: value" in list order.
			for (FieldInfo fieldInfo : siteNote.getFieldInfos()) {
				viewCache.getNoteFiledView().addView(
						getFiledView(fieldInfo.getFieldName() + ": ",
								fieldInfo.getFieldValue()));
			}
		} else {
			viewCache.getNoteFiledView().setVisibility(View.GONE);
		}
		// 显示图片或语音
		// 显图片
		if ((siteNote.getNotePicPath() != null && siteNote.getNotePicPath()
				.size() > 0)
				|| (siteNote.getSoundRecordPath() != null && siteNote
						.getSoundRecordPath().size() > 0)) {
			viewCache.getImageAndSoundView().setVisibility(View.VISIBLE);
			ImageView SiteImage = viewCache.getImageView();
			// The placeholder goes in first so a recycled row does not keep the previous record's
			// bitmap while this one loads.
			SiteImage.setImageResource(R.drawable.default_load_icon);
			SiteImage.setVisibility(View.VISIBLE);
			String curr_URL = siteNote.getNoteThumbPic();
			if (curr_URL == null || curr_URL.trim().length() <= 0) {
				SiteImage.setVisibility(View.GONE);
				// Clearing the tag keeps a late callback for an earlier URL from finding this
				// view.
				SiteImage.setTag(null);
			} else {
				// The URL tag ties this ImageView to its request: when the bitmap arrives the
				// callback looks the view up by that URL, so a row recycled to another record, and
				// retagged, is left alone.
				SiteImage.setTag(curr_URL);
				Bitmap cachedImage = asyncImageLoader.loadBitmap(context,
						curr_URL, new AsyncImageLoader2.BitmapCallback() {
							@Override
							public void bitmapLoaded(Bitmap bitmap,
									String location) {
								ImageView imageViewByTag = (ImageView) listview
										.findViewWithTag(location);
								if (imageViewByTag != null && bitmap != null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
				// A non-null return means the bitmap was available now and is shown at once;
				// otherwise the placeholder stays until the callback sets the image.
				if (cachedImage != null) {
					SiteImage.setImageBitmap(cachedImage);
				} else {
					SiteImage.setImageResource(R.drawable.default_load_icon);
				}
				if (siteNote.getNotePicPath() != null
						&& siteNote.getNotePicPath().size() > 0) {
					// Tapping the thumbnail opens the full picture list in AlertImageDialog;
					// without pictures the listener is cleared so a recycled row drops the last
					// record's handler.
					SiteImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertImageDialog(context, siteNote
									.getNotePicPath()).show();
						}
					});
				} else {
					SiteImage.setOnClickListener(null);
				}
			}
			// Play views are rebuilt on every bind; clearing first stops clips of earlier records
			// piling up in a recycled row.
			viewCache.getNoteSoundRecordView().removeAllViews();
			if (siteNote.getSoundRecordPath() != null
					&& siteNote.getSoundRecordPath().size() > 0) {
				for (String soundUrl : siteNote.getSoundRecordPath()) {
					RecorderPlayView playView = new RecorderPlayView(context);
					// Tagging with the sound URL lets the download callback find this view later;
					// when loadFile returns a path right away it is applied directly.
					playView.setTag(soundUrl);
					String filePath = asyncFilesLoader.loadFile(context,
							soundUrl, new FilePathCallback() {
								@Override
								public void fileLoaded(String locatoinPath,
										String url) {

									RecorderPlayView imageViewByTag = (RecorderPlayView) listview
											.findViewWithTag(url);
									if (imageViewByTag != null
											&& locatoinPath != null) {
										imageViewByTag.setMp3Path(locatoinPath);
									}
								}

							});
					if (filePath != null) {
						playView.setMp3Path(filePath);
					}
					viewCache.getNoteSoundRecordView()
							.addView(playView, recordLayout);
				}
			}

		} else {
			viewCache.getImageAndSoundView().setVisibility(View.GONE);
		}
		// Task types accepted by CommonUtil.isQiandaoQiantui get a fixed sign-in suffix on the
		// start address, even when the address itself is empty.
		if (CommonUtil.isQiandaoQiantui(siteNote.getTaskTypeName())) {
			start_address = start_address + " 上班签到";
		}
		viewCache.getStartNoteTime().setText(start_time);
		viewCache.getStartNoteAddress().setText(start_address);
		// hasOver 0 is the only state in which the end button can appear; 1, 2 and every other
		// value hide it.
		if (siteNote.getHasOver() == 0) {
			// 已超过限定天数则不显示结束按钮
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			int dayCount = 0;
			try {
				Date starDate = df.parse(siteNote.getNoteTime() != null ? siteNote
						.getNoteTime() : "");
				Date endDate = new Date();
				dayCount = Integer.parseInt(getDaysBetween(starDate, endDate)
						.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The button hides only when the note is older than limitTime days: with limitTime 3,
			// a note 5 days old hides it (3 < 5), one 3 days old keeps it (3 < 3 is false). A
			// failed parse gives dayCount 0, so any limitTime of 0 or more shows it.
			if (siteNote.getLimitTime() < dayCount) {
				viewCache.getBtnNoteOver().setVisibility(View.GONE);
			} else {
				viewCache.getBtnNoteOver().setVisibility(View.VISIBLE);
				// The label follows the same isQiandaoQiantui check: sign-out text for those task
				// types, the generic finish text for all others.
				if (CommonUtil
						.isQiandaoQiantui(siteNote.getTaskTypeName())) {
					viewCache.getBtnNoteOver().setText("点击签退");
				} else {
					viewCache.getBtnNoteOver().setText("点击结束");
				}
				viewCache.getBtnNoteOver().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Opens the write screen for this note with its task type id, name
								// and note id, using request code 101 so the hosting Activity's
								// onActivityResult receives the outcome.
								Intent intent = new Intent(context,
										SiteNewWriteNoteActivity.class);
								intent.putExtra("taskTypeId",
										siteNote.getTaskTypeId());
								intent.putExtra("taskTypeName",
										siteNote.getTaskTypeName());
								intent.putExtra("noteId",
										siteNote.getNoteId());
								((Activity) context)
										.startActivityForResult(intent, 101);
							}
						});
			}
		} else if (siteNote.getHasOver() == 1) {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		} else if (siteNote.getHasOver() == 2) {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		} else {
			viewCache.getBtnNoteOver().setVisibility(View.GONE);
		}
		// 显示结束状态
		View end_view = viewCache.getEndNoteLayout();
		// The end section shows only for hasOver 1 and mirrors the start section through the End
		// getters and the end views.
		if (siteNote.getHasOver() == 1) {

			viewCache.getBtnNoteOver().setVisibility(View.GONE);
			end_view.setVisibility(View.VISIBLE);

			String end_time = siteNote.getEndNoteTime();
			String end_address = "";
			if (end_time != null) {
				if (end_time.indexOf("/") > -1) {
					end_time = Configure.DataConvert(end_time, "/",
							year + "");
				} else if (end_time.indexOf("-") > -1) {
					end_time = Configure.DataConvert(end_time, "-",
							year + "");
				}
			}
			if (siteNote.getEndNoteAddress() != null
					&& siteNote.getEndNoteAddress().length() > 0) {
				// Unlike the start line, the joining word here is preceded by a space.
				end_time = end_time + " 在";
				end_address = siteNote.getEndNoteAddress();
			}
			// 显示结束的扩展字段
			if (siteNote.getEndFieldInfos() != null
					&& siteNote.getEndFieldInfos().size() > 0) {
				viewCache.getEndNoteFiledView().setVisibility(View.VISIBLE);
				viewCache.getEndNoteFiledView().removeAllViews();
				for (FieldInfo fieldInfo : siteNote.getEndFieldInfos()) {
					viewCache.getEndNoteFiledView().addView(
							getFiledView(fieldInfo.getFieldName() + ": ",
									fieldInfo.getFieldValue()));
				}
			} else {
				viewCache.getEndNoteFiledView().setVisibility(View.GONE);
			}

			// 显示结束的图片或语音
			if ((siteNote.getEndNotePicPath() != null && siteNote
					.getEndNotePicPath().size() > 0)
					|| (siteNote.getEndSoundRecordPath() != null && siteNote
							.getEndSoundRecordPath().size() > 0)) {
				
				viewCache.getEndNoteImageAndSoundView().setVisibility(
						View.VISIBLE);
				ImageView SiteImage = viewCache.getEndImageView();
				SiteImage.setVisibility(View.VISIBLE);

				SiteImage.setImageResource(R.drawable.default_load_icon);
				String curr_URL = siteNote.getEndNoteThumbPic();

				if (curr_URL == null || curr_URL.trim().length() <= 0) {
					SiteImage.setVisibility(View.GONE);
				} else {
					
					// Same tag-matching scheme as the start thumbnail, through the same loader and
					// ListView lookup.
					SiteImage.setTag(curr_URL);
					Bitmap cachedImage2 = asyncImageLoader.loadBitmap(context,
							curr_URL, new AsyncImageLoader2.BitmapCallback() {
								@Override
								public void bitmapLoaded(Bitmap bitmap,
										String location) {
									ImageView imageViewByTag = (ImageView) listview
											.findViewWithTag(location);
									if (imageViewByTag != null && bitmap != null) {
										imageViewByTag.setImageBitmap(bitmap);
									}
								}
							});
					if (cachedImage2 != null) {
						SiteImage.setImageBitmap(cachedImage2);
					} else {
						SiteImage.setImageResource(R.drawable.default_load_icon);
					}

					if (siteNote.getEndNotePicPath() != null
							&& siteNote.getEndNotePicPath().size() > 0) {
						SiteImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertImageDialog(context, siteNote
										.getEndNotePicPath()).show();
							}
						});
					}
				}
				// Cleared and rebuilt on each bind, for the same recycling reason as the start
				// clips.
				viewCache.getEndNoteSoundRecordView().removeAllViews();
				if (siteNote.getEndSoundRecordPath() != null
						&& siteNote.getEndSoundRecordPath().size() > 0) {
					for (String soundUrl : siteNote.getEndSoundRecordPath()) {
						RecorderPlayView playView = new RecorderPlayView(
								context);
						playView.setTag(soundUrl);
						String filePath = asyncFilesLoader.loadFile(context,
								soundUrl, new FilePathCallback() {

									@Override
									public void fileLoaded(String locatoinPath,
											String url) {

										RecorderPlayView imageViewByTag = (RecorderPlayView) listview
												.findViewWithTag(url);
										if (imageViewByTag != null
												&& locatoinPath != null) {
											imageViewByTag
													.setMp3Path(locatoinPath);
										}
									}

								});
						if (filePath != null) {
							playView.setMp3Path(filePath);
						}
						viewCache.getEndNoteSoundRecordView().addView(playView,
								recordLayout);
					}
				}

			} else {
				viewCache.getEndNoteImageAndSoundView().setVisibility(
						View.GONE);
			}
			// Same rule as the start address, with a fixed sign-out suffix instead.
			if (CommonUtil.isQiandaoQiantui(siteNote.getTaskTypeName())) {
				end_address = end_address + " 下班签退";
			}

			viewCache.getEndNoteTime().setText(end_time);
			viewCache.getEndNoteAddress().setText(end_address);
		} else {
			end_view.setVisibility(View.GONE);
		}
		// Each half stores its position as a tag so the single shared onClickListener knows which
		// record was tapped; it is rewritten on every bind because a recycled row changes
		// position.
		viewCache.getStartNoteLayout().setTag(position);
		viewCache.getStartNoteLayout().setOnClickListener(onClickListener);
		viewCache.getEndNoteLayout().setTag(position);
		viewCache.getEndNoteLayout().setOnClickListener(onClickListener);
		return relativeLayout;

	}

	/**
	 * Shared by every row: reads the position from the clicked view's tag, builds the start and
	 * end map points and their labels, and opens TrackMapActivity, passing the fixed arguments 1
	 * and "own".
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();// 取出数据
			double sLongitude = 0;
			double sLatitude = 0;
			String sGpsInfo = "";
			double eLongitude = 0;
			double eLatitude = 0;
			String eGpsInfo = "";
			// A position past the current list size is ignored, which covers a list that shrank
			// after the row was bound.
			if (siteNotes.size() > position) {
				OwnSiteNoteInfoNew infoNew = siteNotes.get(position);
				// A point counts only when both coordinates exceed 0.01; otherwise it is sent as
				// 0,0 with an empty label, and negative coordinates fail the test the same way.
				if (infoNew.getLongitude() > 0.01 && infoNew.getLatitude() > 0.01) {
					sLongitude = infoNew.getLongitude();
					sLatitude = infoNew.getLatitude();
					String startTime = infoNew.getNoteTime();
					if(!TextUtils.isEmpty(startTime)){
						if (startTime.indexOf("/") > -1) {
							startTime = Configure.DataConvert(startTime, "/",
									year + "");
						} else if (startTime.indexOf("-") > -1) {
							startTime = Configure.DataConvert(startTime, "-",
									year + "");
						}
						// The label is the converted time followed directly by the address, with
						// no separator; when the address is empty the whole label, time included,
						// becomes the fixed start text.
						sGpsInfo += startTime;
					}
					if(!TextUtils.isEmpty(infoNew.getNoteAddress())){
						sGpsInfo += infoNew.getNoteAddress();
					}else{
						sGpsInfo = "开始记录";
					}
				}
				if (infoNew.getEndLongitude() > 0.01 && infoNew.getEndLatitude() > 0.01) {
					eLongitude = infoNew.getEndLongitude();
					eLatitude = infoNew.getEndLatitude();
					String endTime = infoNew.getEndNoteTime();
					if(!TextUtils.isEmpty(endTime)){
						if (endTime.indexOf("/") > -1) {
							endTime = Configure.DataConvert(endTime, "/",
									year + "");
						} else if (endTime.indexOf("-") > -1) {
							endTime = Configure.DataConvert(endTime, "-",
									year + "");
						}
						eGpsInfo += endTime;
					}
					if(!TextUtils.isEmpty(infoNew.getEndNoteAddress())){
						eGpsInfo += infoNew.getEndNoteAddress();
					}else{
						// The same rule applies to the end point, using the fixed end text.
						eGpsInfo = "结束记录";
					}
				}
				TrackMapActivity.startTrackMapActivity(context, sLongitude, sLatitude, sGpsInfo, eLongitude, eLatitude, eGpsInfo, 1, "own");
			}
		}
	};

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param date1
	 *            ：小的日期
	 * @param date2
	 *            :大的日期
	 * @return
	 */
	public Long getDaysBetween(Date date1, Date date2) {
		// Both dates are cut to local midnight so only calendar days count: from 23:30 on one day
		// to 08:00 two days later is 172,800,000 ms / 86,400,000 = 2.
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(date1);
		fromCal.set(Calendar.HOUR_OF_DAY, 0);
		fromCal.set(Calendar.MINUTE, 0);
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MILLISECOND, 0);
		Calendar toCal = Calendar.getInstance();
		toCal.setTime(date2);
		toCal.set(Calendar.HOUR_OF_DAY, 0);
		toCal.set(Calendar.MINUTE, 0);
		toCal.set(Calendar.SECOND, 0);
		toCal.set(Calendar.MILLISECOND, 0);
		// Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight-saving
		// change; the result is negative when date2 falls before date1.
		return Math.round((toCal.getTime().getTime() - fromCal.getTime().getTime())
				/ (1000.0 * 60 * 60 * 24));
	}

	/**
	 * Builds one field row: the label in gray and the value, passed through CommonUtil.htmlCheck,
	 * in black, rendered by Html.fromHtml; the plain setText before it is overwritten by the HTML
	 * version.
	 */
	private View getFiledView(String str, String values) {
		TextView textView = new TextView(context);
		textView.setText(str);
		textView.setTextSize(16);
		String htmlStr = "<font color=\"gray\">" + str
				+ " </font><font color=\"black\" style=\"word-break:break-all;\" >"
				+ CommonUtil.htmlCheck(values) + "</font>";
		textView.setText(Html.fromHtml(htmlStr));
		return textView;
	}

	/**
	 * Holds a row's child views so each findViewById runs at most once per row: a getter looks its
	 * view up on first call and returns the stored one after that, and a setter replaces the
	 * stored view directly.
	 */
	public final class ViewCache {
		View baseView;
		View startNoteLayout;
		LinearLayout noteFiledView;
		TextView startNoteTime;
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

		/**
		 * baseView is the inflated row; every lookup is made inside it, so ids must exist in
		 * siteownnote_list_item_layout.
		 */
		public ViewCache(View baseView) {
			this.baseView = baseView;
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

		public LinearLayout getNoteFiledView() {
			if (noteFiledView == null) {
				noteFiledView = (LinearLayout) baseView
						.findViewById(R.id.linear_note_fieldInfos_layout);
			}
			return noteFiledView;
		}

		public void setNoteFiledView(LinearLayout noteFiledView) {
			this.noteFiledView = noteFiledView;
		}

		public TextView getStartNoteTime() {
			if (startNoteTime == null) {
				startNoteTime = (TextView) baseView
						.findViewById(R.id.siteownnote_start_time);
			}
			return startNoteTime;
		}

		public void setStartNoteTime(TextView startNoteTime) {
			this.startNoteTime = startNoteTime;
		}

		public TextView getStartNoteAddress() {
			if (startNoteAddress == null) {
				startNoteAddress = (TextView) baseView
						.findViewById(R.id.siteownnote_start_address);
			}
			return startNoteAddress;
		}

		public void setStartNoteAddress(TextView startNoteAddress) {
			this.startNoteAddress = startNoteAddress;
		}

		public View getImageAndSoundView() {
			if (imageAndSoundView == null) {
				imageAndSoundView = baseView
						.findViewById(R.id.linear_note_imageAndSound_layout);
			}
			return imageAndSoundView;
		}

		public void setImageAndSoundView(View imageAndSoundView) {
			this.imageAndSoundView = imageAndSoundView;
		}

		public LinearLayout getNoteSoundRecordView() {
			if (noteSoundRecordView == null) {
				noteSoundRecordView = (LinearLayout) baseView
						.findViewById(R.id.linear_note_soundRecord_layout);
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
				endNoteFiledView = (LinearLayout) baseView
						.findViewById(R.id.linear_endnote_fieldInfos_layout);
			}
			return endNoteFiledView;
		}

		public void setEndNoteFiledView(LinearLayout endNoteFiledView) {
			this.endNoteFiledView = endNoteFiledView;
		}

		public TextView getEndNoteTime() {
			if (endNoteTime == null) {
				endNoteTime = (TextView) baseView
						.findViewById(R.id.siteownnote_end_time);
			}
			return endNoteTime;
		}

		public void setEndNoteTime(TextView endNoteTime) {
			this.endNoteTime = endNoteTime;
		}

		public TextView getEndNoteAddress() {
			if (endNoteAddress == null) {
				endNoteAddress = (TextView) baseView
						.findViewById(R.id.siteownnote_end_address);
			}
			return endNoteAddress;
		}

		public void setEndNoteAddress(TextView endNoteAddress) {
			this.endNoteAddress = endNoteAddress;
		}

		public View getEndNoteImageAndSoundView() {
			if (endNoteImageAndSoundView == null) {
				endNoteImageAndSoundView = baseView
						.findViewById(R.id.linear_endnote_imageAndSound_layout);
			}
			return endNoteImageAndSoundView;
		}

		public void setEndNoteImageAndSoundView(View endNoteImageAndSoundView) {
			this.endNoteImageAndSoundView = endNoteImageAndSoundView;
		}

		public LinearLayout getEndNoteSoundRecordView() {
			if (endNoteSoundRecordView == null) {
				endNoteSoundRecordView = (LinearLayout) baseView
						.findViewById(R.id.linear_endnote_soundRecord_layout);
			}
			return endNoteSoundRecordView;
		}

		public void setEndNoteSoundRecordView(
				LinearLayout endNoteSoundRecordView) {
			this.endNoteSoundRecordView = endNoteSoundRecordView;
		}

		/**
		 * Same lazy lookup as the other getters, for the end thumbnail; this view has no setter.
		 */
		public ImageView getEndImageView() {
			if (endImageView == null) {
				endImageView = (ImageView) baseView
						.findViewById(R.id.end_siteImage);
			}
			return endImageView;
		}
	}
}
