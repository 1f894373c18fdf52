package com.jh.c6.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * 字母索引条: draws the search mark, "#" and A-Z from top to bottom and reports the letter under
 * the finger. It also keeps the letter index of the list it is given: each letter maps to the
 * position of its first item, counted after the first offset items (the favourites, which get no
 * letter). Adapters share that index (getAlphaIndexer), so it is refilled in place, never replaced.
 */
public class LetterView extends View {

	/**
	 * An item of a letter-indexed list; getTitle is its index letter.
	 */
	public interface IPY {
		String getTitle();
	}

	public interface OnTouchingLetterChangedListener {
		/**
		 * Called with the letter under the finger, and with "" when the finger leaves the bar.
		 */
		void onTouchingLetterChanged(String s);
	}

	/**
	 * 搜索标记: jumps to the top of the list (the search header).
	 */
	public static final String SEARCH = "?";

	private static final String[] LETTERS = { SEARCH, "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	private final HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private List<? extends IPY> items;
	private int offset;
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private final Paint paint = new Paint();

	public LetterView(Context context) {
		super(context);
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the list the index is built from (kept by reference) and rebuilds the index.
	 */
	public void setItems(List<? extends IPY> items) {
		this.items = items;
		refreshAlpha();
	}

	/**
	 * Number of leading items (favourites) that are not indexed; rebuilds the index.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		refreshAlpha();
	}

	/**
	 * Rebuilds the index from the current content of the list.
	 */
	public void refreshAlpha() {
		alphaIndexer.clear();
		if (items == null) {
			return;
		}
		String title;
		for (int i = offset; i < items.size(); i++) {
			title = items.get(i).getTitle();
			if (title != null && !alphaIndexer.containsKey(title)) {
				alphaIndexer.put(title, i);
			}
		}
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public boolean isSearchString(String s) {
		return SEARCH.equals(s);
	}

	/**
	 * True for the search mark and for every letter that some item of the list has.
	 */
	public boolean hasAlpha(String s) {
		return isSearchString(s) || alphaIndexer.containsKey(s);
	}

	/**
	 * List position of the first item with letter s; 0 for the search mark, -1 when absent.
	 */
	public int getAlphaPosition(String s) {
		if (isSearchString(s)) {
			return 0;
		}
		Integer position = alphaIndexer.get(s);
		return position == null ? -1 : position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float singleHeight = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose) {
				choose = index;
				setBackgroundColor(Color.parseColor("#40000000"));
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (listener != null) {
				listener.onTouchingLetterChanged("");
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
