/*
 * Shows an AdvertisementView as an 80 dp bar across the bottom of a parent view. Showing the bar
 * starts the view's animation. Dismissing it, from code or from the view's close button, stops the
 * animation first. The remaining methods forward styling, content filling and pause or restart
 * calls to the same AdvertisementView, and getInstance keeps one shared banner in a static field.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jh.advertisement.activity.R;
import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.advertisement.utils.AdvertisementUtils;

import java.util.List;

/**
 * 底部广告栏
 * 
 */
public class AdvertisementBanner extends PopupWindow {

	/**
	 * Filled only by getInstance; the public constructors create independent banners.
	 */
	private static AdvertisementBanner mInstance = null;
	private AdvertisementView advertiseView;
	private Context context;
	@SuppressWarnings("unused")
	private LayoutInflater inflater;

	public AdvertisementBanner(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * Builds the content once per banner; every setter below acts on this AdvertisementView.
	 */
	private void initView() {
		advertiseView = new AdvertisementView(context);
		// The close button comes from the AdvertisementView's own layout. Clicking it goes through
		// the overridden dismiss, so the animation stops too.
		ImageButton imageButton = (ImageButton) advertiseView
				.findViewById(R.id.invisible_advertise_ib);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvertisementBanner.this.dismiss();
			}
		});
		setContentView(advertiseView);
		advertiseView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		// Converts 80 dp to pixels for the current screen density, so the bar keeps the same
		// physical height across devices.
		int height = AdvertisementUtils.dip2px(context,80f);
		// Width fills the screen while the height stays fixed.
		setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
		setHeight(height);
		setBackgroundDrawable(null);
	}

	public void show(View parent) {
		// Anchored to the bottom centre of the parent's window with no offset; parent only
		// supplies the window token.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		advertiseView.startAdvertiseAnimation();
	}

	@Override
	public void dismiss() {
		// The animation stops before the window is removed, so the animation loop does not keep
		// running for a hidden bar.
		advertiseView.stopAdertiseAnimation();
		super.dismiss();
	}

	/**
	 * Static, so callers can check the cache before creating a banner.
	 */
	public static boolean hasAdvertiseCache(Context context) {
		return AdvertisementUtils.hasAdvertiseCache(context);
	}

	public void setAdvertiseIsRepeatPlay(boolean isRepeatPlayAdvertise) {
		advertiseView.setAdvertiseIsRepeatPlay(isRepeatPlayAdvertise);
	}

	public void setAdvertiseAnimationDelaytime(int deleytime) {
		advertiseView.setAdvertiseAnimationDelaytime(deleytime);
	}

	public void setAdvertiseAnimationModel(int model) {
		advertiseView.setAdvertiseAnimationModel(model);
	}

	public static void clearAdvertiseCache(Context context) {
		AdvertisementUtils.clearAdvertisementCache(context);
	}

	public void setAdvertiseBackgroundColor(int advertiseBackgroundColor) {
		advertiseView.setBackgroundColor(advertiseBackgroundColor);
	}

	public void setAdvertiseTitleColor(int advertiseTitleColor) {
		advertiseView.setAdvertiseTitleColor(advertiseTitleColor);
	}

	public void setAdvertiseTitleSize(float advertiseTitleSize) {
		advertiseView.setAdvertiseTitleSize(advertiseTitleSize);
	}

	public void fillAdvertiseViewContainerByNew(
			List<AdvertiseBean> advertisementInfos, String advertiseId) {
		advertiseView.fillAdvertiseViewContainerByNew(advertisementInfos,
				advertiseId);
	}

	public void fillAdvertiseViewContainerByCache(
			List<AdvertiseBean> advertisementInfos) {
		advertiseView.fillAdvertiseViewContainerByCache(advertisementInfos);
	}
	
	public void reStartAdvertise(){
		advertiseView.reStartAdvertise();
	}
	
	public void pouseAdvertiseAnimation(){
		advertiseView.pouseAdvertiseAnimation();
	}
	
	/**
	 * The context passed on the first call is kept for the life of the shared instance; contexts
	 * passed later are ignored.
	 */
	public static AdvertisementBanner getInstance(Context context){
		if(mInstance == null){
			mInstance = new AdvertisementBanner(context);
		}
		return mInstance;
	}

}
