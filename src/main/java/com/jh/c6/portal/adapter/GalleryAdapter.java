/*
 * Feeds an endless Gallery with picture-news images. getCount reports Integer.MAX_VALUE and every
 * position is folded into the list with a modulo, so scrolling wraps around the items. Each
 * getView builds a new ImageView, tags it with the image URL and asks AsyncImageLoader for the
 * bitmap. A bitmap that comes back at once is shown directly; otherwise a placeholder is shown,
 * and the callback later finds the view by its tag inside the gallery and swaps in the image. The
 * list is held by reference in a public field, so its contents can change between calls.
 */
package com.jh.c6.portal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.AsyncImageLoader;
import com.jh.c6.portal.entity.PicNewsInfo;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	Context context = null;
	Gallery gallery=null;
	public List<PicNewsInfo> picNewsInfos = null;
	private AsyncImageLoader asyncImageLoader;
	
	public GalleryAdapter(Context context,List<PicNewsInfo> newsInfos,Gallery portail_pic_gallery){
		this.context = context;
		picNewsInfos = newsInfos;
		gallery = portail_pic_gallery;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// endless gallery: positions wrap around the list
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The list must be non-empty here because the modulo divides by its size; with 3 items,
		// position 7 maps to index 7 % 3 = 1.
		return picNewsInfos.get(position % picNewsInfos.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, not the wrapped index, so two positions that show the same
		// item get different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// The size check keeps getView clear of a modulo by zero; an empty list yields a blank
		// ImageView.
		if(picNewsInfos.size()!=0){
		int index = position % picNewsInfos.size();
		String curr_URL = picNewsInfos.get(index).getpUrl();
		System.out.println("curr_URL: "+curr_URL);
		// The URL tag is the only link between this view and the later callback, which looks the
		// view up by the same string.
		imageView.setTag(curr_URL);
		Bitmap bitmap = asyncImageLoader.loadBitmap(context,curr_URL, new AsyncImageLoader.ImageCallback1 (){

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				// The lookup returns null once no view in the gallery carries this URL tag, and
				// the loaded image is then dropped.
				ImageView imageView = (ImageView)gallery.findViewWithTag(imageUrl);
				if(imageView != null&&imageDrawable!=null){
					imageView.setImageBitmap(imageDrawable);
					// Asks the gallery to rebuild its child views after the image has been swapped
					// in.
					notifyDataSetChanged();
				}
			}
		});
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}else{
			// The placeholder stays until the callback above replaces it.
			imageView.setImageResource(R.drawable.default_load_icon);
		}
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// full size also while the list is empty (being reloaded): a size-less view would let the endless
		// gallery fill its width with views forever
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		return imageView;
	}
}
