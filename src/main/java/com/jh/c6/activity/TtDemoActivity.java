/*
 * Builds a fixed sample tree of NodeResource entries and shows it in a TreeListView that fills the
 * screen. Entries are linked by parent id, with "-1" marking a root. The tree has two roots, "0"
 * and "4", a chain 0→7→10→18→24 and a single child 4→22.
 */
package com.jh.c6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.c6.entity.NodeResource;

import java.util.ArrayList;
import java.util.List;

public class TtDemoActivity extends Activity
{
    private TreeListView listView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout set here is replaced by rl at the end of onCreate.
        setContentView(R.layout.knowledge_map);
        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        listView = new TreeListView(this, initNodeTree());// 获取实例
        rl.addView(listView);
        setContentView(rl);
    }

    /*
     * 构造创建树的元素数据
     */
    public List<NodeResource> initNodeTree()
    {
        // Each entry's arguments, as its label shows, are the parent id, its own id, the label,
        // "dfs" and an icon; roots get the right-arrow icon and children the down icon.
        List<NodeResource> nodes = new ArrayList<NodeResource>();
        
        NodeResource node0 = new NodeResource("-1", "0", "根节点,自己是0", "dfs", R.drawable.jiantou_right);
        nodes.add(node0);
        
        NodeResource node1 = new NodeResource("-1", "4", "根节点，自己是4", "dfs", R.drawable.jiantou_right);
        nodes.add(node1);
        
        NodeResource node3 = new NodeResource("0", "7", "父id是0，自己是7", "dfs", R.drawable.icon_down_nor);
        nodes.add(node3);
        
        NodeResource node3_3_1 = new NodeResource("7", "10", "父id是7，自己是10", "dfs", R.drawable.icon_down_nor);
        nodes.add(node3_3_1);
        
        NodeResource node3_3_2 = new NodeResource("10", "18", "父id是10，自己是18", "dfs", R.drawable.icon_down_nor);
        nodes.add(node3_3_2);
        
        NodeResource node3_3_3 = new NodeResource("18", "24", "父id是18，自己是24", "dfs", R.drawable.icon_down_nor);
        nodes.add(node3_3_3);
        
        // Parent id "4" places this node under the second root.
        NodeResource node4 = new NodeResource("4", "22", "父id是4，自己是22", "dfs", R.drawable.icon_down_nor);
        
        nodes.add(node4);
        
        return nodes;
    }
}
