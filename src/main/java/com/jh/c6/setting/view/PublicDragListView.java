package com.jh.c6.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的ListView: 长按一行后拖动, 松手时把该行从原位置(from)移到手指所在位置(to),
 * 由DragListener完成数据的移动。
 */
public class PublicDragListView extends ListView {

	/**
	 * 拖动完成的回调
	 */
	public interface DragListener {
		public void drag(int from, int to);
	}

	private DragListener dragListener;
	private boolean dragging;
	private int dragFrom = INVALID_POSITION;
	private View dragView;

	public PublicDragListView(Context context) {
		super(context);
		init();
	}

	public PublicDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PublicDragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				dragging = true;
				dragFrom = position;
				dragView = view;
				view.setPressed(true);
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION) {
				// 拖到列表外: 上方为第一行, 下方为最后一行
				to = ev.getY() < 0 ? 0 : getCount() - 1;
			}
			int from = dragFrom;
			stopDrag();
			if (dragListener != null && from != INVALID_POSITION && to >= 0 && from != to) {
				dragListener.drag(from, to);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			return true;
		default:
			return true;
		}
	}

	private void stopDrag() {
		if (dragView != null) {
			dragView.setPressed(false);
			dragView.setAlpha(1f);
			dragView = null;
		}
		dragging = false;
		dragFrom = INVALID_POSITION;
	}
}
