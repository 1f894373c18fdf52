/*
 * Feeds a Gallery with pictures that seem to repeat without end: a non-empty list reports
 * Integer.MAX_VALUE items, and getView wraps each position back into the list. Images come through
 * AsyncImageLoader. A cached bitmap is shown at once; otherwise a placeholder stays until the
 * loader's callback finds the view by its URL tag inside the gallery.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jh.c6.activity.R;
import com.jh.c6.entity.PicNewsInfo;
import com.jh.c6.util.AsyncImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	Context context = null;
	Gallery gallery = null;
	public List<PicNewsInfo> picNewsInfos = null;

	private AsyncImageLoader asyncImageLoader;

	public GalleryAdapter(Context c, List<PicNewsInfo> picNews,
			Gallery portail_pic_gallery) {

		context = c;
		picNewsInfos = picNews;

		gallery = portail_pic_gallery;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so getView is never asked to wrap a position into an empty
		// list.
		return picNewsInfos.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return picNewsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = new ImageView(context);

		if (picNewsInfos.size() != 0) {
			// Example: with 3 pictures, position 7 maps to 7 % 3 = 1.
			position = position % picNewsInfos.size();
		}
		String curr_URL = picNewsInfos.get(position).getpUrl();
		System.out.println("curr_URL: " + curr_URL);

		// The URL tag is how the async callback finds this view later; if the view is no longer in
		// the gallery, findViewWithTag returns null and the bitmap is not applied.
		imageView.setTag(curr_URL);

		Bitmap cachedImage = asyncImageLoader.loadBitmap(context, curr_URL,
				new AsyncImageLoader.ImageCallback1() {
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) gallery
								.findViewWithTag(imageUrl);

						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
							notifyDataSetChanged();
						}
					}
				});
		if (cachedImage != null) {
			imageView.setImageBitmap(cachedImage);
		} else {
			imageView.setImageResource(R.drawable.default_load_icon);
		}

		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

		return imageView;
	}
}
