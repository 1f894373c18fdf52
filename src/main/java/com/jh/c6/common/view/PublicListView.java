package com.jh.c6.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部点击加载更多的ListView。
 * 列表头(位置0)是下拉刷新提示, 列表尾是"更多"按钮(设置了OnAddMoreeRefreshListener后显示)。
 * 刷新/加载完成后调用onRefreshComplete/onAddMoreRefreshComplete恢复状态。
 */
public class PublicListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 加载更多 */
	public interface OnAddMoreeRefreshListener {
		public void onAddMoreRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private OnAddMoreeRefreshListener addMoreListener;
	private AbsListView.OnScrollListener scrollListener;

	private LinearLayout headerView;
	private TextView headerText;
	private int headerHeight;
	private LinearLayout footerView;
	private TextView footerText;

	private int state = DONE;
	private boolean addMoreLoading;
	private boolean recording;
	private int startY;
	private int firstVisibleItem;

	public PublicListView(Context context) {
		super(context);
		init(context);
	}

	public PublicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PublicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerText.setPadding(0, pad, 0, pad);
		headerText.setText("下拉刷新");
		headerView.addView(headerText);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setTextColor(Color.GRAY);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, pad, 0, pad);
		footerText.setText("更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!addMoreLoading && addMoreListener != null) {
					addMoreLoading = true;
					footerText.setText("正在加载...");
					addMoreListener.onAddMoreRefresh();
				}
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);

		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonAddMoreeRefreshListener(OnAddMoreeRefreshListener addMoreListener) {
		this.addMoreListener = addMoreListener;
		footerText.setVisibility(addMoreListener == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 下拉刷新完成
	 */
	public void onRefreshComplete() {
		state = DONE;
		updateHeader();
	}

	/**
	 * 加载更多完成
	 */
	public void onAddMoreRefreshComplete() {
		addMoreLoading = false;
		footerText.setText("更多");
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0) {
					recording = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!recording && firstVisibleItem == 0) {
					recording = true;
					startY = y;
				}
				if (recording && state != REFRESHING) {
					int distance = (y - startY) / 2;
					if (distance > 0) {
						state = distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headerView.setPadding(0, distance - headerHeight, 0, 0);
						headerText.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					} else if (state != DONE) {
						state = DONE;
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHeader();
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHeader();
				}
				recording = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeader() {
		if (state == REFRESHING) {
			headerView.setPadding(0, 0, 0, 0);
			headerText.setText("正在刷新...");
		} else {
			headerView.setPadding(0, -headerHeight, 0, 0);
			headerText.setText("下拉刷新");
		}
	}
}
