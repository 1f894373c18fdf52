package com.jh.c6.knowledge.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.knowledge.activity.DemendResultActivity;
import com.jh.c6.knowledge.entity.NodeResource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 树形列表: 节点按先序排列(每个节点后紧跟它的全部子孙), 开始只显示顶层节点。
 * 点击有子节点的节点展开/收起, 点击末级节点打开该分类的知识列表(DemendResultActivity)。
 */
public class TreeListView extends ListView {

	private List<NodeResource> nodes;
	/** 已展开节点的id */
	private Set<String> expanded = new HashSet<String>();
	private List<NodeResource> shown = new ArrayList<NodeResource>();
	private TreeAdapter adapter = new TreeAdapter();

	public TreeListView(Context context, List<NodeResource> nodes) {
		super(context);
		this.nodes = nodes;
		setAdapter(adapter);
		refresh();
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NodeResource node = shown.get(position);
				if (hasChild(node)) {
					if (!expanded.remove(node.getCurId())) {
						expanded.add(node.getCurId());
					}
					refresh();
				} else {
					Intent intent = new Intent(getContext(), DemendResultActivity.class);
					intent.putExtra("selectNodeId", node.getValue());
					intent.putExtra("nodeName", node.getTitle());
					getContext().startActivity(intent);
				}
			}
		});
	}

	/** 只显示顶层节点和已展开节点的子节点 */
	private void refresh() {
		shown.clear();
		for (NodeResource node : nodes) {
			if (node.getParentId().equals("-1") || isOpen(node.getParentId())) {
				shown.add(node);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 节点的各级父节点都已展开 */
	private boolean isOpen(String id) {
		NodeResource node = find(id);
		return node != null && expanded.contains(id)
				&& (node.getParentId().equals("-1") || isOpen(node.getParentId()));
	}

	private NodeResource find(String id) {
		for (NodeResource node : nodes) {
			if (node.getCurId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	private boolean hasChild(NodeResource node) {
		for (NodeResource n : nodes) {
			if (n.getParentId().equals(node.getCurId())) {
				return true;
			}
		}
		return false;
	}

	private int level(NodeResource node) {
		NodeResource parent = find(node.getParentId());
		return parent == null ? 0 : level(parent) + 1;
	}

	class TreeAdapter extends BaseAdapter {

		public int getCount() {
			return shown.size();
		}

		public Object getItem(int position) {
			return shown.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			NodeResource node = shown.get(position);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20 + level(node) * 30, 15, 10, 15);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(node.getIconId());
			row.addView(icon);
			TextView title = new TextView(getContext());
			title.setText(node.getTitle());
			title.setTextColor(Color.BLACK);
			title.setTextSize(16);
			title.setPadding(10, 0, 0, 0);
			row.addView(title);
			return row;
		}
	}
}
