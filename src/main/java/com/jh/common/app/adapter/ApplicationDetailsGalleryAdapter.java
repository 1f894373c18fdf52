/*
 * Supplies gallery cells that each show one image from a list of local file paths. The
 * constructor's flag picks the display mode for every cell: when true, images fill the cell and
 * are stretched with FIT_XY; when false, cells are fixed at 200 by 300 pixels. A null path shows
 * the preview-failure drawable in the same mode instead of decoding a file.
 */
package com.jh.common.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.jh.common.test.R;
import com.jh.common.utils.CommonImageFactory;

import java.util.List;

public class ApplicationDetailsGalleryAdapter extends BaseAdapter {
	private List<String> localPathList;
	private Context mContext;
	private boolean flag;

	public ApplicationDetailsGalleryAdapter(Context context,
			List<String> localPathList, boolean flag) {
		this.flag = flag;
		this.mContext = context;
		this.localPathList = localPathList;
	}

	@Override
	public int getCount() {
		return localPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String localPath = localPathList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_app_appdetails_gallery_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grallery_item);
		// The null check runs before any decoding, so a missing path never reaches BitmapFactory.
		if (localPath == null) {
			Resources res = mContext.getResources();
			if (flag) {
				imageView.setImageDrawable(res
						.getDrawable(R.drawable.app_detail_preview_fail));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else {
				imageView.setImageDrawable(res
						.getDrawable(R.drawable.app_detail_preview_fail));
				imageView.setLayoutParams(new Gallery.LayoutParams(200, 300));
			}
		} else {
			// Images are decoded again on each getView call, since nothing is cached between
			// calls.
			if (flag) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else {
				// In thumbnail mode the file handed to decodeFile is the path returned by
				// CommonImageFactory.compressPic for 200 by 300, not the original path.
				imageView.setImageBitmap(BitmapFactory.decodeFile(CommonImageFactory
						.compressPic(200, 300, localPath, mContext)));
				imageView.setLayoutParams(new Gallery.LayoutParams(200, 300));
			}
		}

		return convertView;
	}
}
