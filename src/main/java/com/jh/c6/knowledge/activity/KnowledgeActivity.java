/*
 * Builds the knowledge home screen as a tab container with four child activities: recommend, hot
 * knowledge, knowledge map and post knowledge. Tabs are added in that order and keyed by their
 * label strings. The four bottom RelativeLayouts act as the tab buttons. A click gives the clicked
 * layout the highlight drawable, clears the other three and switches the TabHost by tag. The tags
 * in onClick must match those given to newTabSpec, or the tab will not change.
 */
package com.jh.c6.knowledge.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jh.c6.activity.R;

/**
 * @ClassName: KnowledgeActivity
 * @Description: TODO(知识主页面)
 * 
 */
public class KnowledgeActivity extends TabActivity implements View.OnClickListener {

    /**
     * Custom bottom tab buttons; the TabHost's own indicators are not what the user taps.
     */
    private RelativeLayout recommend, hot_knowledge, knowledge_map, post_knowledge;// 底部4个标签对应的RelativeLayout

    private TextView main_tab_new_message;

    private TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_bottom);

        // Each tab below hosts an activity started by its intent, with the label doubling as the
        // tag used in onClick.
        tabHost = this.getTabHost();// 获取tabHost。

        Intent intent = new Intent().setClass(this, RecommendActivity.class);

        TabHost.TabSpec spec = tabHost.newTabSpec("推荐").setIndicator("推荐").setContent(intent);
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

        // Tab 0 is recommend, so highlighting the recommend layout below keeps the bottom bar in
        // step with the shown tab.
        tabHost.setCurrentTab(0);

        recommend = (RelativeLayout) findViewById(R.id.recommend);
        recommend.setBackgroundResource(R.drawable.cleck_effect);
        hot_knowledge = (RelativeLayout) findViewById(R.id.hot_knowledge);
        knowledge_map = (RelativeLayout) findViewById(R.id.knowledge_map);
        post_knowledge = (RelativeLayout) findViewById(R.id.post_knowledge);
        // 各个layout上注册监听器
        recommend.setOnClickListener(this);
        hot_knowledge.setOnClickListener(this);
        knowledge_map.setOnClickListener(this);
        post_knowledge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights one layout and clears the others, so exactly one button looks
        // selected after any click. Passing 0 as the resource removes the background.
        if (v.getId() == R.id.recommend) {
            recommend.setBackgroundResource(R.drawable.cleck_effect);// 改图片背景
            hot_knowledge.setBackgroundResource(0);
            knowledge_map.setBackgroundResource(0);
            post_knowledge.setBackgroundResource(0);

            tabHost.setCurrentTabByTag("推荐");

        } else if (v.getId() == R.id.hot_knowledge) {
            hot_knowledge.setBackgroundResource(R.drawable.cleck_effect);
            recommend.setBackgroundResource(0);
            knowledge_map.setBackgroundResource(0);
            post_knowledge.setBackgroundResource(0);

            tabHost.setCurrentTabByTag("热门知识");

        } else if (v.getId() == R.id.knowledge_map) {
            knowledge_map.setBackgroundResource(R.drawable.cleck_effect);
            recommend.setBackgroundResource(0);
            hot_knowledge.setBackgroundResource(0);
            post_knowledge.setBackgroundResource(0);

            tabHost.setCurrentTabByTag("知识地图");

        } else if (v.getId() == R.id.post_knowledge) {
            post_knowledge.setBackgroundResource(R.drawable.cleck_effect);// 改图片背景
            recommend.setBackgroundResource(0);
            hot_knowledge.setBackgroundResource(0);
            knowledge_map.setBackgroundResource(0);

            tabHost.setCurrentTabByTag("岗位知识");
        }
    }
}
