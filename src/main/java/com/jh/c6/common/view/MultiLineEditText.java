/*
 * An EditText that owns a drop-down list for suggestions; its setters pass the click listener and
 * text watcher to the field, and the item-click listener and adapter to the list. Only the
 * constructor taking a Context and an AttributeSet builds the PopupWindow that holds the list. The
 * other two constructors leave mPopup null.
 */
package com.jh.c6.common.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class MultiLineEditText extends EditText {
	DropDownListView list;
	protected PopupWindow mPopup;
	
	

	public MultiLineEditText(Context context) {
		super(context);
		list=new DropDownListView(context);
	}

	public MultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list=new DropDownListView(context);
	}

	public MultiLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context);
		mPopup =new PopupWindow(context, attrs, android.R.attr.autoCompleteTextViewStyle);
		list=new DropDownListView(context);
		
		// The popup is not focusable, so the edit text keeps keyboard input while the list still
		// receives touches, and touches outside the popup are delivered to it as well.
		mPopup.setFocusable(false);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		
		mPopup.update();
		mPopup.setContentView(list);
		mPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, 200);
		
		mPopup.setHeight(140);
		mPopup.setWidth(320);
		
	}
	
	public void setClickListener(View.OnClickListener clickListener){
		setOnClickListener(clickListener);
	}
	public void setTextWatcher(TextWatcher watcher){
		addTextChangedListener(watcher);
	}
	public void setItemClicker(AdapterView.OnItemClickListener listener){
		list.setOnItemClickListener(listener);
	}
	public void setAdapter(ListAdapter adapter){
		list.setAdapter(adapter);
	}
	public static class DropDownListView extends ListView {
			private boolean mListSelectionHidden;

			public DropDownListView(Context context) {
				// Use a more specific listview style so that sub-classes don't
				// have to include it
				// in their style resource.
				super(context, null, android.R.attr.dropDownListViewStyle);
			}
			
			@Override
			public boolean isInTouchMode() {
				// Reports touch mode whenever mListSelectionHidden is set, even when the platform
				// does not.
				return  mListSelectionHidden || super.isInTouchMode();
			}
			
			// 始终报告拥有焦点，使弹出列表在输入框获得焦点时仍可交互
			@Override
			public boolean hasWindowFocus() {
				return true;
			}
			@Override
			public boolean isFocused() {
				return true;
			}
			
			@Override
			public boolean hasFocus() {
				return true;
			}	

		}
	
}
