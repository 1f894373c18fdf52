package com.jh.c6.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, so a screen can tell when the soft keyboard
 * opens (height shrinks) or closes (height grows).
 */
public class MyRelativelView extends RelativeLayout {

	public interface mySizeChange {
		void onChange(int w, int h, int oldw, int oldh);
	}

	private mySizeChange change;

	public MyRelativelView(Context context) {
		super(context);
	}

	public MyRelativelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChange(mySizeChange change) {
		this.change = change;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (change != null) {
			change.onChange(w, h, oldw, oldh);
		}
	}
}
