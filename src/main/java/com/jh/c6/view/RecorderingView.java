/*
 * Microphone animation driven by a background thread. Every 200 ms while startAnim is set, the
 * thread advances to the next of six frames and posts its index to a main-thread handler, which
 * shows that frame. The loop runs while close is true and the thread is still the current
 * animThread. Detaching sets close to false to end it, and reattaching starts a fresh thread
 * through initView.
 */
package com.jh.c6.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.c6.activity.R;

/**
 * 麦克风动画显示控件
 */
public class RecorderingView extends ImageView{

	int[] bitmapId;
	/**
	 * 控制麦克风动画开启
	 */
	private boolean startAnim;
	/**
	 * 动画线程运行标志
	 */
	private volatile boolean close=true;
	/**
	 * 当前动画线程
	 */
	private volatile Thread animThread;
	int currIndex=0;
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			currIndex=msg.what;
			setImageResource(bitmapId[currIndex]);
		};
	};
	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RecorderingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * @param isRun
	 * void 开启或关闭动画
	 */
	public void setAnimRun(boolean isRun){
		// Stopping shows the still mike image; starting only lets the running thread advance the
		// frames.
		startAnim=isRun;
		if(!isRun){
			setImageResource(R.drawable.voicesendmike);
		}
		
	}
	
	
	/**
	 * @param context
	 * @param attrs
	 */
	public RecorderingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RecorderingView(Context context) {
		super(context);
		initView();
	}

	/**
	 * void 停止动画
	 */
	public void colseAnim(){
		// Unlike setAnimRun(false), this leaves the current frame on screen.
		this.startAnim=false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!close){
			close=true;
			initView();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		close=false;
		super.onDetachedFromWindow();
	}
	
	/**
	 * void 初始化组件内容
	 */
	private void initView(){
		bitmapId=new int[]{R.drawable.voicesendmikeone,R.drawable.voicesendmiketwo,
				R.drawable.voicesendmikethree,R.drawable.voicesendmikefour,R.drawable.voicesendmikefive,
				R.drawable.voicesendmikesix};
		
		animThread=new Thread(){
			public void run() {
				// The animThread == this check ends an older thread once initView has replaced it,
				// even if close was set true again before that thread woke.
				while(close&&animThread==this){
					if(startAnim){
						// Wraps around: from index 5 the next index is (5 + 1) % 6 = 0.
						currIndex=(currIndex+1)%bitmapId.length;
						handler.sendEmptyMessage(currIndex);		
					}
					
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			};
		};
		animThread.start();

	}


}
