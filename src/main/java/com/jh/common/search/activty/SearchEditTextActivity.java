package com.jh.common.search.activty;

import com.jh.common.collect.BaseCollectActivity;

/**
 * 带搜索框（SearchEditTextView）的页面的基类；页面初始化默认什么也不做
 */
public abstract class SearchEditTextActivity extends BaseCollectActivity {

	@Override
	public void init() {
	}
}
