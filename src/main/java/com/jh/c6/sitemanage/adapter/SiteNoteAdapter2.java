/*
 * Binds a list of SiteNote visit records to list rows, each showing a start-of-visit section and,
 * for finished visits, an end-of-visit section. Each row keeps a ViewCache in its tag, so recycled
 * rows reuse child views that were already looked up. Thumbnails come from AsyncImageLoader2. If a
 * bitmap is not cached yet, a placeholder is shown and the load callback later searches the
 * ListView for the ImageView whose tag still equals that URL. Tapping a thumbnail opens
 * AlertImageDialog with the full picture list.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.sitemanage.view.AlertImageDialog;

import java.util.List;

public class SiteNoteAdapter2 extends BaseAdapter {

	private List<SiteNote> siteNotes;
	private LayoutInflater inflater;
	private AsyncImageLoader2 asyncImageLoader;
	/**
	 * Used only by the image callbacks, to find the ImageView now tagged with a finished URL by
	 * searching this ListView.
	 */
	private ListView listview;

	
	private WebSettings settings;
	private Context context;

	/**
	 * The list is kept by reference, so getCount and getItem always read its current contents.
	 */
	public SiteNoteAdapter2(Context context, List<SiteNote> siteNote,
			 ListView listview) {
		this.context=context;
		this.siteNotes = siteNote;
		this.asyncImageLoader = new AsyncImageLoader2();
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return siteNotes.size();
	}

	public Object getItem(int position) {
		return siteNotes.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView( int position, View convertView,
			ViewGroup parent) {

		ViewCache viewCache;
		View relativeLayout = convertView;

		// A null convertView means a new row: it is inflated and given a fresh ViewCache in its
		// tag. Otherwise the recycled row's cache is reused.
		if (convertView == null) {

			relativeLayout = inflater.inflate(
					R.layout.sitenote_list_item_layout3, null);

			viewCache = new ViewCache(relativeLayout);
			// 把cache对象存储到layout中
			relativeLayout.setTag(viewCache);

		} else {
			viewCache = (ViewCache) relativeLayout.getTag();
		}

		final SiteNote siteNote = (SiteNote) getItem(position);

		// 名称
		if (TextUtils.isEmpty(siteNote.getVisitCompanyName())) {
			viewCache.getCompanyNameView().setText("客户名称： 空");
		} else {
			viewCache.getCompanyNameView().setText(
					"客户名称：" + siteNote.getVisitCompanyName());
		}

		TextView SiteAddressView = viewCache.getSiteAddressView();
		SiteAddressView.setText("在 " + siteNote.getNoteAddress());

		TextView SiteNoteContent = viewCache.getSiteNoteContentView();
		SiteNoteContent.setText("拜访原因：" + siteNote.getNoteNoteContent());

		TextView SiteTimeView = viewCache.getSiteTimeView();
		SiteTimeView.setText(siteNote.getNoteTime()+"       开始拜访");

		/** 缩略图 */
		ImageView SiteImage = viewCache.getImageView();
		// Restored on every bind because a recycled row may have hidden this image for an earlier
		// item with no thumbnail.
		SiteImage.setVisibility(View.VISIBLE);

		String curr_URL = siteNote.getNoteThumbPic();

		if (curr_URL != null && curr_URL.trim().length() > 0) {
			// The tag must be set before loadBitmap, because the callback locates its target by
			// this URL. Retagging a recycled row also stops a late load for its old URL from
			// landing here.
			SiteImage.setTag(curr_URL);
			// Returns the bitmap at once when it is already cached. Otherwise it returns null and
			// the callback delivers the bitmap later.
			Bitmap cachedImage = asyncImageLoader.loadBitmap(context,curr_URL,
					new AsyncImageLoader2.BitmapCallback() {
						public void bitmapLoaded(Bitmap imageBitmap, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							// The lookup is null when no visible row carries that URL any more,
							// for example after it scrolled away and was retagged.
							if (imageViewByTag != null && imageBitmap != null)
								imageViewByTag.setImageBitmap(imageBitmap);
						}
					});
			if (cachedImage != null)
				SiteImage.setImageBitmap(cachedImage);
			else {
				SiteImage.setImageResource(R.drawable.default_load_icon);
			}
			
			// Cleared first so a recycled row does not keep the previous item's dialog. A listener
			// is attached again only when the picture list is non-null and has at least one entry.
			SiteImage.setOnClickListener(null);
			if (siteNote.getNotePicPath() != null) {
				if (siteNote.getNotePicPath().size() > 0) {
					SiteImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							new AlertImageDialog(context,siteNote.getNotePicPath())
									.show();
						}
					});
				}
			}
		} else {
			SiteImage.setVisibility(View.GONE);
		}
		
		//结束拜访

		View end_view = viewCache.getRlView();
		// Only the exact string "true" counts as a finished visit; any other value, such as
		// "True", shows the unfinished placeholder.
		if (siteNote.getIsVisited().equals("true")) {
			// These views are set visible again because the else branch hides them on rows that
			// may be recycled here.
			end_view.setVisibility(View.VISIBLE);
			viewCache.getEndImageView().setVisibility(View.VISIBLE);
			viewCache.getEndSiteNoteContentView().setVisibility(View.VISIBLE);
			viewCache.getEndSiteTimeView().setVisibility(View.VISIBLE);
			
			viewCache.getEndSiteAddressView().setText("在 " + siteNote.getEndNoteAddress());
			viewCache.getEndSiteNoteContentView().setText("拜访记录：" + siteNote.getEndNoteNoteContent());
			viewCache.getEndSiteTimeView().setText(siteNote.getEndNoteTime()+"      结束拜访");
            ImageView endSiteImage = viewCache.getEndImageView();
			endSiteImage.setVisibility(View.VISIBLE);

			String end_curr_URL = siteNote.getEndNoteThumbPic();

			if (end_curr_URL != null && end_curr_URL.trim().length() > 0) {
				// Same tag-then-load pattern as the start thumbnail, keyed by the end URL so the
				// two images of one row are found separately.
				endSiteImage.setTag(end_curr_URL);
				Bitmap cachedImage = asyncImageLoader.loadBitmap(context,end_curr_URL,
						new AsyncImageLoader2.BitmapCallback() {
							public void bitmapLoaded(Bitmap imageBitmap, String imageUrl) {
								ImageView imageViewByTag = (ImageView) listview
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null && imageBitmap != null)
									imageViewByTag.setImageBitmap(imageBitmap);
							}
						});
				if (cachedImage != null)
					endSiteImage.setImageBitmap(cachedImage);
				else {
					endSiteImage.setImageResource(R.drawable.default_load_icon);
				}
				// Cleared for the same recycling reason as the start image, then set only when end
				// pictures exist.
				endSiteImage.setOnClickListener(null);
				if (siteNote.getEndNotePicPath() != null) {
					if (siteNote.getEndNotePicPath().size() > 0) {
						endSiteImage.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								
								new AlertImageDialog(context, siteNote.getEndNotePicPath()).show();
							}
						});
					}
				}
			} else {
				endSiteImage.setVisibility(View.GONE);
			}
		} else {
			// The address view stays visible to carry the placeholder text, while the image,
			// content and time views are hidden.
			TextView view = viewCache.getEndSiteAddressView();
			view.setText("未写拜访记录");
			viewCache.getEndImageView().setVisibility(View.GONE);
			viewCache.getEndSiteNoteContentView().setVisibility(View.GONE);
			viewCache.getEndSiteTimeView().setVisibility(View.GONE);
		}
		return relativeLayout;

	}

	// 定义一个内部类，该类作cache用
	public final class ViewCache {

		/**
		 * Root of the row. Each getter below calls findViewById on it only on its first use and
		 * returns the stored view afterwards.
		 */
		View baseView;
		TextView siteTime;
		ImageView end_imageView;
		TextView end_siteTime;
		ImageView imageView;
		TextView siteNoteContent;
		TextView end_siteNoteContent;
		TextView siteAddress;
		TextView end_siteAddress;

		TextView tv_companyName;
		View end_rl;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getCompanyNameView() {
			if (tv_companyName == null) {
				tv_companyName = (TextView) baseView
						.findViewById(R.id.tv_companyName);
			}

			return tv_companyName;
		}

		public TextView getSiteTimeView() {
			if (siteTime == null) {
				siteTime = (TextView) baseView.findViewById(R.id.siteTime);
			}

			return siteTime;
		}

		public TextView getSiteNoteContentView() {
			if (siteNoteContent == null) {
				siteNoteContent = (TextView) baseView
						.findViewById(R.id.siteNoteContent);
			}

			return siteNoteContent;
		}

		public TextView getSiteAddressView() {
			if (siteAddress == null) {
				siteAddress = (TextView) baseView
						.findViewById(R.id.siteAddress);
			}
			return siteAddress;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.siteImage);
			}
			return imageView;
		}
		
		/**
		 * Container of the end-of-visit section, which getView sets visible for finished visits.
		 */
		public View getRlView() {
			if (end_rl == null) {
				end_rl = baseView.findViewById(R.id.end_rl);
			}
			return end_rl;
		}
		public TextView getEndSiteNoteContentView() {
			if (end_siteNoteContent == null) {
				end_siteNoteContent = (TextView) baseView
						.findViewById(R.id.end_siteNoteContent);
			}
			return end_siteNoteContent;
		}

		public TextView getEndSiteAddressView() {
			if (end_siteAddress == null) {
				end_siteAddress = (TextView) baseView
						.findViewById(R.id.end_siteAddress);
			}
			return end_siteAddress;
		}
		public ImageView getEndImageView() {
			if (end_imageView == null) {
				end_imageView = (ImageView) baseView.findViewById(R.id.end_siteImage);
			}
			return end_imageView;
		}
		public TextView getEndSiteTimeView() {
			if (end_siteTime == null) {
				end_siteTime = (TextView) baseView.findViewById(R.id.end_siteTime);
			}
			return end_siteTime;
		}
		


	}
	

}
