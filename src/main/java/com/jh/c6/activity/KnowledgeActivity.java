/*
 * Builds a four-tab screen in which each tab hosts its own activity, and uses four RelativeLayout
 * buttons from knowledge_bottom as the tab controls. onCreate adds the tabs in a fixed order,
 * selects the first one and highlights the first button. onClick then keeps the highlight and the
 * visible tab in step: it highlights the pressed button, clears the other three and switches tabs
 * by the same tag string that was given when the tab was added.
 */
package com.jh.c6.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jh.c6.R;

/**
 * TabActivity and its TabHost API are deprecated, so the deprecation warnings are suppressed for
 * the whole class.
 */
@SuppressWarnings({ "deprecation", "deprecation" })
public class KnowledgeActivity extends TabActivity implements View.OnClickListener{
	private TabHost tabHost;
	private RelativeLayout recommend; 
	private RelativeLayout hot_knowledge; 
	private RelativeLayout knowledge_map; 
	private RelativeLayout post_knowledge; 
	private TextView main_tab_new_message;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_bottom);
		tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		
		intent = new Intent().setClass(this, RecommendActivity.class);
		// The tag and the indicator use the same string, and onClick switches tabs by this tag, so
		// renaming a tab means changing both places.
		spec = tabHost.newTabSpec("推荐").setIndicator("推荐").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, HotKnowledgeActivity.class);
		spec = tabHost.newTabSpec("热门知识").setIndicator("热门知识").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, KnowledgeMapActivity.class);
		spec = tabHost.newTabSpec("知识地图").setIndicator("知识地图").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, PostKnowledgeActivity.class);
		spec = tabHost.newTabSpec("岗位知识").setIndicator("岗位知识").setContent(intent);
		tabHost.addTab(spec);
		
		
		// Tab 0 is the first tab added, which matches the button highlighted just below, so the
		// screen opens with the button and the tab in agreement.
		tabHost.setCurrentTab(0);
		
		recommend = (RelativeLayout) findViewById(R.id.recommend); 
		recommend.setBackgroundResource(R.drawable.cleck_effect);
		
		hot_knowledge = (RelativeLayout) findViewById(R.id.hot_knowledge); 
		knowledge_map = (RelativeLayout) findViewById(R.id.knowledge_map); 
		post_knowledge = (RelativeLayout) findViewById(R.id.post_knowledge); 

		recommend.setOnClickListener(this);
		hot_knowledge.setOnClickListener(this);
		knowledge_map.setOnClickListener(this);
		post_knowledge.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case follows one pattern: set the highlight drawable on the pressed button, pass 0
		// to setBackgroundResource on the other three to remove their background, then show the
		// matching tab.
		switch (v.getId()) {
		case R.id.recommend:
			recommend.setBackgroundResource(R.drawable.cleck_effect);
			hot_knowledge.setBackgroundResource(0);
			knowledge_map.setBackgroundResource(0);
			post_knowledge.setBackgroundResource(0);
			tabHost.setCurrentTabByTag("推荐");
			break;
		case R.id.hot_knowledge:
			hot_knowledge.setBackgroundResource(R.drawable.cleck_effect);
			recommend.setBackgroundResource(0);
			knowledge_map.setBackgroundResource(0);
			post_knowledge.setBackgroundResource(0);
			tabHost.setCurrentTabByTag("热门知识");
			break;
		case R.id.knowledge_map:
			knowledge_map.setBackgroundResource(R.drawable.cleck_effect);
			recommend.setBackgroundResource(0);
			hot_knowledge.setBackgroundResource(0);
			post_knowledge.setBackgroundResource(0);
			tabHost.setCurrentTabByTag("知识地图");
			break;
		case R.id.post_knowledge:
			post_knowledge.setBackgroundResource(R.drawable.cleck_effect);
			recommend.setBackgroundResource(0);
			hot_knowledge.setBackgroundResource(0);
			knowledge_map.setBackgroundResource(0);
			tabHost.setCurrentTabByTag("岗位知识");
			break;
		}
	}

}
