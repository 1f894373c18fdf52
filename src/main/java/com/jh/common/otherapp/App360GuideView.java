/*
 * Hosts one App360ShowView inflated from the guide layout and forwards calls to it. checkShowView
 * hides that view and clears its checkbox when showView returns false, so a later checkDownLoadApp
 * starts nothing. hideAppBackGround turns it into a plain, icon-less text prompt.
 */
package com.jh.common.otherapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.common.test.R;

public class App360GuideView extends RelativeLayout {
	
	private App360ShowView showview;
	
	private View layout;
	
	private LayoutInflater inflater;

	public App360GuideView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public App360GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public App360GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	private void initView() {
		// With attachToRoot true, inflate returns this view itself, so the layout params set here
		// and any setBackGround call apply to this view.
		layout = inflater.inflate(R.layout.app360guidelayout, this, true);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showview = (App360ShowView) layout.findViewById(R.id.app360guideview);
	}
	
	public void setBackGround(int resid){
		layout.setBackgroundResource(resid);
	}
	
	public void checkShowView() {
		if (!showview.showView()) {
			showview.setVisibility(View.GONE);
			showview.changeCheckBoxStatus(false);
		}
	}
	
	public void checkDownLoadApp(){
		showview.checkDownLoad();
	}
	
	public void hideAppBackGround() {
		// 去掉整个view的背景
		showview.clearViewBackGround();
		showview.setAppIconShow(false);
		showview.setPromptText("安装360安全卫士");
		showview.setPromptTextSize(20);
	}

}
