/*
 * Shows the knowledge map as a tree. onCreate loads the map entries cached in the local database
 * for the current account. If there are none, it fetches them from KnowledgeService in a
 * background task, stores them and appends them. The tree comes only from the node codes, where
 * each level adds four characters to its parent's code. getChildNote flattens the entries
 * recursively into a parent-then-children list of NodeResource, which initNodeTree hands to a new
 * TreeListView inside content_layout. The title bar's save button opens the query form.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.R;
import com.jh.c6.entity.KnowledgeMapInfo;
import com.jh.c6.entity.KnowledgeMaps;
import com.jh.c6.entity.NodeResource;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.KnowledgDBService;
import com.jh.c6.impl.KnowledgeService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMapActivity extends BaseActivity implements View.OnClickListener{
	private KnowledgeService service;
	private KnowledgDBService knowledgDBService;
	private BaseExcutor excutor;
	private Button backButton;
	private Button saveButton;
	private TreeListView listView;
	private TextView titleTextView;
	/**
	 * Holds the flat map entries, taken from the database in onCreate or from the service in
	 * getMapService. The tree is always rebuilt from this list.
	 */
	private List<KnowledgeMapInfo> KnowledgeMapInfos = new ArrayList<KnowledgeMapInfo>();
	/**
	 * Holds the flattened tree, cleared and refilled on every initNodeTree call.
	 */
	private List<NodeResource> notelist = new ArrayList<NodeResource>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			Configure.init(this);
		setContentView(R.layout.knowledge_map);
		KnowledgeMapInfos = new ArrayList<KnowledgeMapInfo>();
		knowledgDBService = new KnowledgDBService();
		KnowledgeMapInfos.addAll(knowledgDBService.getKnowledgeMapInfos(this, Configure.getACCOUNTID()));
		init();
	}
	@Override
	public void init() {
		
		service = new KnowledgeService();
		backButton = (Button) findViewById(R.id.back);
		backButton.setBackgroundResource(R.drawable.calllisthome);
		backButton.setText("");
		backButton.setOnClickListener(this);
		saveButton=(Button)findViewById(R.id.save);
		saveButton.setBackgroundResource(R.drawable.querybackground);
		saveButton.setText("");
		saveButton.setOnClickListener(this);
		titleTextView=(TextView)findViewById(R.id.title);
		titleTextView.setText("知识地图");
		// A server fetch happens only when the cache is empty. When cached entries exist, they are
		// shown without being refreshed.
		if (KnowledgeMapInfos.size() == 0) {
			getMapService();
		} else {
			 initNodeTree();
		}
		
	}
	
	public void initNodeTree() {
		notelist.clear();
		notelist.addAll(getChildNote(null));

		listView = null;
		listView = new TreeListView(KnowledgeMapActivity.this, notelist);

		LinearLayout content = (LinearLayout) findViewById(R.id.content_layout);
		// Removing the old views first stops repeated calls from stacking several trees in the
		// layout.
		content.removeAllViews();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		content.addView(listView, p);

	}

	/**
	 * 递归查询树
	 * 
	 * @param parentId
	 *            父节点id
	 * @return 子节点列表
	 */

	private List<NodeResource> getChildNote(String parentId) {
		List<NodeResource> list = new ArrayList<NodeResource>();
		// With a null parent, the top-level nodes are the entries whose code is exactly 4
		// characters long. They get parent id "-1" and the right-arrow icon, and each one is
		// followed at once by its descendants. For example, codes 0001, 00010001 and 0002 come out
		// in exactly that order.
		if (parentId==null) {
		
			for (KnowledgeMapInfo nodeResource : KnowledgeMapInfos) {
				if (nodeResource.getNodeCode().length()==4) {	
					NodeResource node=new NodeResource("-1", nodeResource.getNodeCode(), nodeResource.getModuleName(), nodeResource.getNodeCode(), R.drawable.jiantou_right);
					list.add(node);
					list.addAll(getChildNote(nodeResource.getNodeCode()));
				}
			}
		} else {
			for (KnowledgeMapInfo nodeResource : KnowledgeMapInfos) {
				
				// Integer division makes this accept codes up to 23 characters long, so nodes
				// deeper than five levels (24 characters or more) are dropped.
				if (nodeResource.getNodeCode().length()/4<6) {
					if (nodeResource.getNodeCode().startsWith(parentId)) {
						// A direct child is exactly 4 characters longer than its parent and starts
						// with the parent's code. Deeper descendants are added by the recursive
						// call. Every call scans the whole list, and siblings keep the list's
						// order.
						if(nodeResource.getNodeCode().length()-parentId.length()==4){
							NodeResource node=new NodeResource(parentId, nodeResource.getNodeCode(), nodeResource.getModuleName(), nodeResource.getNodeCode(), R.drawable.icon_down_nor);
							list.add(node);
							list.addAll(getChildNote(nodeResource.getNodeCode()));
						}
					}
				}
			}
			
		}
		
		return list;
	}
	
	private void getMapService() {
		// doTask fetches the maps with the current sign. success and fail then handle the outcome
		// on the task's callbacks.
		BaseActivityTask Task = new BaseActivityTask(
				KnowledgeMapActivity.this, "加载中...") {
			KnowledgeMaps knowledgeMaps;
			@Override
			public void doTask() throws POAException {
				knowledgeMaps = service.getKnowledgeMaps(Configure.getSIGN());
			}

			@Override
			public void success() {
				super.success();
				// Only a non-empty result is used. It is written to the database first, then
				// appended to the in-memory list, and then the tree is rebuilt.
				if (knowledgeMaps!=null&&knowledgeMaps.getMapInfos()!=null&&knowledgeMaps.getMapInfos().size()>0) {
				
						knowledgDBService.insertKnowledgeMapInfos(KnowledgeMapActivity.this, knowledgeMaps.getMapInfos(), Configure.getACCOUNTID());
						KnowledgeMapInfos.addAll(knowledgeMaps.getMapInfos());
						initNodeTree();	
					
				} else {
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
		// From API 11 on, the AsyncTask runs on THREAD_POOL_EXECUTOR so it does not wait behind
		// other tasks on the default serial executor. Older versions use execute.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// The query form is opened without a selectNodeId extra, so it receives null for that
			// value.
			Intent intent = new Intent(KnowledgeMapActivity.this,
					KnowledgeDemendActivity.class);
			if (listView != null) {
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
