/*
 * A single advertisement entry that inflates its layout into itself and exposes an image, a title
 * text and a link URL. Setters push styling and content straight into the child views. The title
 * and URL are also kept in fields so they can be read back. The public onClickListener opens the
 * stored URL in an external viewer, but the class never registers it, so callers must attach it
 * themselves.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.advertisement.activity.R;

/**
 *  广告子项view
 *
 */

public class AdvertisementItemView extends RelativeLayout {

	/**
	 * Kept for starting the viewer activity from the click listener.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ImageView advertiseImage;
	private TextView advertiseTV;
	private String advertiseUrl;
	private String advertisetitle;
	

	public AdvertisementItemView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflating with attachToRoot true returns this view itself, so the layout params below
		// apply to this item: full width, with height wrapping its content.
		View layout = inflater.inflate(R.layout.advertisement_item_view,
				this, true);
		layout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Lookups must follow inflation, because the child views exist only once the layout is
		// attached.
		this.advertiseImage = (ImageView) findViewById(R.id.advertise_image_iv);
		this.advertiseTV = (TextView) findViewById(R.id.advertise_tv);
	}

	public void setAdvertiseTitle(String advertisetitle) {
		this.advertisetitle = advertisetitle;
		advertiseTV.setText(advertisetitle);
	}

	public String getAdvertiseTitle() {
		return advertisetitle;
	}

	public void setAdvertiseTitleColor(int advertisetitlecolor) {
		advertiseTV.setTextColor(advertisetitlecolor);
	}

	public void setAdvertiseTitleSize(float advertisetitlesize) {
		advertiseTV.setTextSize(advertisetitlesize);
	}

	public void setAdvertiseImage(Drawable advertiseimage) {
		// The drawable is set as the background, so it is stretched to the view's size rather than
		// drawn as image content.
		advertiseImage.setBackgroundDrawable(advertiseimage);
	}

	public String getAdvertiseUrl() {
		return advertiseUrl;
	}

	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}
	
	// 点击后用浏览器打开广告链接
	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String advertiseUrl = getAdvertiseUrl();
			// When no URL is set, the click does nothing.
			if(advertiseUrl != null){
				Intent intent = new Intent();
		        intent.setAction("android.intent.action.VIEW");
		        Uri content_url = Uri.parse(advertiseUrl);
		        intent.setData(content_url);
		        // NEW_TASK is required because the stored context may not be an Activity.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			}
		}
	};

}
