/*
 * Shows an on-screen window, such as one for a quick index, that displays either a letter or an
 * image and hides itself shortly after being shown. The constructor inflates the layout hidden and
 * builds window parameters. addView attaches the window and removeView detaches it; the visibility
 * methods only switch the attached view. showForWhile and dismissTask share the handler to
 * schedule hiding.
 */
package com.jh.c6.contacts.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;

/**
 * 此类为快速检索窗体的封装类
 */
public class LetterOverLay{
	private final static int DURATION = 500;
	private WindowManager windowManager;
	private ImageView imageView;
	private TextView letterTextView;
	private View overlay;// 窗体视图
	private Context context;// 窗体所在的activity的context
	/**
	 * The window cannot take focus or touches, so input passes through to the activity underneath.
	 */
	WindowManager.LayoutParams lp;
	/**
	 * Created with the constructing thread's looper, so dismissTask runs on that thread.
	 */
	private Handler handler = new Handler();

	public LetterOverLay(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		// 加载要显示的布局
		LayoutInflater inflater = LayoutInflater.from(context);
		overlay = (RelativeLayout) inflater.inflate(R.layout.letterdisplay, null);
		overlay.setVisibility(View.INVISIBLE);
		letterTextView = (TextView) overlay.findViewById(R.id.letterdisaplay_textview);
		imageView = (ImageView) overlay.findViewById(R.id.letterdisplay_imageview);

		// 初始化Params
		lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
	}
	
	// 窗体包含的视图显示
	public void addView(){
		windowManager.addView(overlay, lp);
	}
	
	public void removeView(){
		if(overlay != null && windowManager != null){
			windowManager.removeView(overlay);
		}
	}
	
	public void setVisible() {
		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancelling any pending dismissal first means repeated calls keep the window visible until
	 * 500 ms after the last one.
	 */
	public void showForWhile() {
		handler.removeCallbacks(dismissTask);
		setVisible();
		handler.postDelayed(dismissTask, DURATION);
	}

	private Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			setInvisible();
		}
	};

	public void setInvisible() {
		// Uses GONE rather than the INVISIBLE set at construction, so the hidden view takes up no
		// layout space.
		overlay.setVisibility(View.GONE);
	}

	public void setLetter(String letter) {
		// A null letter or "?" shows the image in place of the text.
		if (letter == null || letter.equalsIgnoreCase("?")) {
			letterTextView.setVisibility(View.GONE);
			letterTextView.setText("");
			imageView.setVisibility(View.VISIBLE);
		} else {
			letterTextView.setVisibility(View.VISIBLE);
			letterTextView.setText(letter);
			imageView.setVisibility(View.GONE);
		}
	}
}
