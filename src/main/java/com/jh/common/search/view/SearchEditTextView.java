package com.jh.common.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.search.activty.SearchEditTextActivity;
import com.jh.common.test.R;

/**
 * 搜索框：输入内容，点搜索（或键盘的搜索键）后把内容交给页面处理；内容为空时只提示，不搜索
 */
public class SearchEditTextView extends LinearLayout {

	/**
	 * 处理搜索内容
	 */
	public interface treatResultCallBack {
		void treatResult(String textContent);
	}

	private TextView content;

	private treatResultCallBack callBack;

	public SearchEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_search_edittext, this, true);
		content = (TextView) findViewById(R.id.common_search_auto_text_content);
		findViewById(R.id.common_search_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.setText("");
			}
		});
		findViewById(R.id.common_search_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 绑定页面
	 * 
	 * @param activity
	 *            所在页面
	 * @param hint
	 *            输入框提示文字，null时用布局中的
	 * @param callBack
	 *            处理搜索内容
	 */
	public void setSearchEditActivity(SearchEditTextActivity activity, String hint,
			treatResultCallBack callBack) {
		this.callBack = callBack;
		if (hint != null) {
			content.setHint(hint);
		}
	}

	private void search() {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (callBack != null) {
			callBack.treatResult(text);
		}
	}
}
