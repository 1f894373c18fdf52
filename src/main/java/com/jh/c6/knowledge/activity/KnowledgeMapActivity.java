/*
 * Shows a tree of knowledge-map nodes whose hierarchy comes from node codes. On creation it loads
 * the nodes cached by KnowledgDBService for the current account. When there are none,
 * getMapService fetches them through KnowledgeService, stores them in the database and the
 * in-memory list, and then builds the tree. initNodeTree flattens the hierarchy through recursive
 * getChildNote calls into notelist and replaces the content layout with a new TreeListView. The
 * header's save button is reused to open the KnowledgeDemendActivity search screen.
 */
package com.jh.c6.knowledge.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.knowledge.db.KnowledgDBService;
import com.jh.c6.knowledge.entity.KnowledgeMapInfo;
import com.jh.c6.knowledge.entity.KnowledgeMaps;
import com.jh.c6.knowledge.entity.NodeResource;
import com.jh.c6.knowledge.view.TreeListView;
import com.jh.c6.knowledge.webservices.KnowledgeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识地图
 * 
 */
public class KnowledgeMapActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton, saveButton;
	private TextView titleTextView;
	private TreeListView listView;
	private KnowledgeService service;
	private BaseExcutor excutor;
	private KnowledgDBService knowledgDBService;
	/**
	 * Flat node list from the cache or the service; getChildNote derives parent and child links
	 * only from code prefixes and lengths.
	 */
	private List<KnowledgeMapInfo> KnowledgeMapInfos = new ArrayList<KnowledgeMapInfo>();
	/**
	 * Nodes in depth-first order, each parent followed by its descendants, as handed to
	 * TreeListView.
	 */
	private List<NodeResource> notelist = new ArrayList<NodeResource>();// 树形

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Configure.init(KnowledgeMapActivity.this);
		}
		setContentView(R.layout.knowledge_map);
		KnowledgeMapInfos = new ArrayList<KnowledgeMapInfo>();
		knowledgDBService = new KnowledgDBService();
		KnowledgeMapInfos.addAll(knowledgDBService.getKnowledgeMapInfos(
				KnowledgeMapActivity.this, Configure.getACCOUNTID()));
		init();
	}

	@Override
	public void init() {
		service = new KnowledgeService();
		backButton = (Button) findViewById(R.id.back);
		backButton.setBackgroundResource(R.drawable.calllisthome);
		backButton.setText("");
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setBackgroundResource(R.drawable.querybackground);
		saveButton.setText("");
		saveButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("知识地图");
		// With an empty cache the tree is built later, in the fetch task's success callback.
		if (KnowledgeMapInfos.size() == 0) {
			getMapService();
		} else {
			initNodeTree();
		}

	}

	public void initNodeTree() {
		// Cleared first so that a repeated build doesn't append a second copy of the tree.
		notelist.clear();
		notelist.addAll(getChildNote(null));// 从顶层节点开始构建整棵树
		listView = null;
		listView = new TreeListView(this, notelist);
		LinearLayout content = (LinearLayout) findViewById(R.id.content_layout);
		content.removeAllViews();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		content.addView(listView, p);
	}

	private List<NodeResource> getChildNote(String parentId) {
		List<NodeResource> list = new ArrayList<NodeResource>();
		if (parentId == null) {
			// 没有父节点时，取编码长度为4的顶层节点
			for (KnowledgeMapInfo nodeResource : KnowledgeMapInfos) {
				// Top-level codes are exactly four characters long. Each gets parent id "-1", and
				// its descendants are appended right after it.
				if (nodeResource.getNodeCode().length() == 4) {
					NodeResource node = new NodeResource("-1",
							nodeResource.getNodeCode(),
							nodeResource.getModuleName(),
							nodeResource.getNodeCode(), R.drawable.jiantou_right);
					list.add(node);
					list.addAll(getChildNote(nodeResource.getNodeCode()));// 接着往下面寻找
				}
			}
			return list;
		}
		for (KnowledgeMapInfo nodeResource : KnowledgeMapInfos) {
			// A child's code starts with the parent's code and is exactly four characters longer.
			// The length/4 < 6 test keeps codes under 24 characters, so at most five levels
			// (lengths 4 to 20) appear. Example: under "0001", "00010002" is accepted, while
			// "000100020003" is reached only through the recursive call for "00010002". Each call
			// scans the whole list.
			if ((nodeResource.getNodeCode().length() / 4) < 6
					&& nodeResource.getNodeCode().startsWith(parentId)
					&& (nodeResource.getNodeCode().length() - parentId.length() == 4)) {
				NodeResource node = new NodeResource(parentId,
						nodeResource.getNodeCode(),
						nodeResource.getModuleName(),
						nodeResource.getNodeCode(), R.drawable.icon_down_nor);
				list.add(node);
				list.addAll(getChildNote(nodeResource.getNodeCode()));// 接着往下面寻找
			}
		}
		return list;
	}

	/**
	 * 获取知识库地图service
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getMapService() {
		BaseActivityTask Task = new BaseActivityTask(KnowledgeMapActivity.this,
				"加载中...") {

			KnowledgeMaps knowledgeMaps;

			@Override
			public void doTask() throws POAException {
				// Kept in the task field so that success can read it.
				knowledgeMaps = service.getKnowledgeMaps(Configure.getSIGN());

			}

			@Override
			public void success() {
				super.success();
				if (knowledgeMaps != null && knowledgeMaps.getMapInfos() != null
						&& knowledgeMaps.getMapInfos().size() > 0) {
					// Saved under the account id so the next onCreate loads the cache instead of
					// fetching.
					knowledgDBService.insertKnowledgeMapInfos(KnowledgeMapActivity.this,
							knowledgeMaps.getMapInfos(), Configure.getACCOUNTID());
					KnowledgeMapInfos.addAll(knowledgeMaps.getMapInfos());
					initNodeTree();
				} else {
					// Covers both a null result and an empty node list; the tree is then left
					// unbuilt.
					showToast("暂时没有新的记录信息！");
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			}
		};
		excutor = new BaseExcutor(Task);
		// From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run in parallel instead of on
		// AsyncTask's default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			// No selectNodeId extra is added, so the search screen receives null for it when
			// opened from here.
			startActivity(new Intent(KnowledgeMapActivity.this,
					KnowledgeDemendActivity.class));
		}
	}
}
