/*
 * Presents a flat list of organisation and contact nodes as a collapsible tree for picking
 * contacts, with checkboxes for multi-select or radio buttons for single-select. Each node carries
 * a level, and organisation nodes also carry a level string whose first level*5 characters give
 * their ancestor path; the loops here assume a node's descendants follow it directly in the list.
 * Only nodes whose showing flag is 1 are listed: prepareCount rebuilds the map from display
 * position to list index on construction and on every notifyDataSetChanged, and getView reads rows
 * through that map. The click and check listeners change the shared entities' fold, showing and
 * checked flags, then call notifyDataSetChanged so the map and the rows are rebuilt.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactsSelectOrgListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private final List<ContactInfoNew> orgList;
	ImageView imageView;
	TextView nameTextView;
	ImageView toCalliv, toSendMessageiv;
	RelativeLayout relativeLayout = null;
	RelativeLayout twoViewZoneLayout = null;
	CheckBox collectionCheckBox;
	CheckBox selectCheckBox;
	RadioButton selectRadioButton;
	RelativeLayout rightzone;
	private Context context;
	/**
	 * Number of nodes whose showing flag is 1; prepareCount recomputes it and getCount returns it.
	 */
	private int count = 0;



	private int currentDisplayPosition = 0;

	/** 显示的项在orgList中的位置 **/
	private ArrayList<Integer> arrayList = new ArrayList<Integer>();

	private CompounCheckedNullClickListener nullClickListener;

	/**
	 * Other entries for the same contact, keyed by the node's tag, an underscore and its ID; their
	 * checked flags are set together with the node's so every copy of one contact stays in step.
	 */
	private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;

	public void setMultiInfos(HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		this.multioInfos = multioInfo;
	}

	/**
	 * "multi" shows checkboxes; any other value makes getView use radio buttons for single
	 * selection.
	 */
	private String selectType = "multi";
	
	public void setMultiSelectOrNo(String types) {
		this.selectType = types;
	}
	
	public ContactsSelectOrgListAdapter(Context context, List<ContactInfoNew> contacttList) {
		inflater = LayoutInflater.from(context);
		orgList = contacttList;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
		prepareCount();
	}

	/**
	 * Rebuilds the visible-index map before the list view asks for the count and rows, so a fold
	 * or unfold shows up in the list.
	 */
	@Override
	public void notifyDataSetChanged() {
		prepareCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Null when the list is null or empty.
		return orgList != null && !orgList.isEmpty() ? orgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/**
	 * Walks the list counting showing nodes and returns the list index of the position-th one;
	 * e.g. with showing flags 1,0,1,1, position 2 yields index 3. Returns 0 when fewer nodes are
	 * showing.
	 */
	public int getDisplay(int position) {
		int i;
		int count = 0;
		for (i = 0; i < orgList.size(); i++) {
			ContactInfoNew struc = orgList.get(i);
			if (struc.getIsShowing() == 1) {
				if (count == position) {
					return i;
				}
				count++;
			}
		}
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.orgadapteritem, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		// position counts only showing rows, so it is translated to a list index; that index, not
		// position, is the tag the listeners read back.
		int location = arrayList.get(position);

		ContactInfoNew contactInfoNew = orgList.get(location);
		imageView = (ImageView) relativeLayout.findViewById(R.id.changeorg_plus_minus_icon);
		imageView.setTag(location);// 设置标示位置的Tag
		imageView.setOnClickListener(imageClickListener);
		toCalliv = (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_callphone);
		toSendMessageiv = (ImageView) relativeLayout.findViewById(R.id.orgadapter_item_layout_sendmessage);
		twoViewZoneLayout = (RelativeLayout) relativeLayout.findViewById(R.id.orgadapteritemtwoviewzone);
		collectionCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_collectbox);
		collectionCheckBox.setTag(location);
		// The no-op listener is attached before setChecked below, so restoring a recycled row's
		// checked state doesn't run the selection logic left over from the row's previous node.
		collectionCheckBox.setOnCheckedChangeListener(nullClickListener);

		selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.orgadapter_item_selectecheckbox);
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);

		selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.orgadapter_item_selectradio);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);

		nameTextView = (TextView) relativeLayout.findViewById(R.id.changeorg_item_name);
		if (contactInfoNew.getIsShowing() == 1) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

		collectionCheckBox.setVisibility(View.INVISIBLE);
		toSendMessageiv.setVisibility(View.GONE);
		toCalliv.setVisibility(View.GONE);

		// 多选和单选的处理
		selectCheckBox.setTag(location);
		selectRadioButton.setTag(location);

		if (selectType.equals("multi")) {
			// 多选的情况
			selectCheckBox.setVisibility(View.VISIBLE);
			selectRadioButton.setVisibility(View.GONE);
			if (contactInfoNew.isChecked()) {
				selectCheckBox.setChecked(true);
			} else {
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setOnCheckedChangeListener(orgSelectedListener);
		} else {
			// 单选的情况
			
			if (contactInfoNew.isGroup()) {
				selectCheckBox.setVisibility(View.GONE);
				selectRadioButton.setVisibility(View.GONE);
			} else {
				selectCheckBox.setVisibility(View.GONE);
				selectRadioButton.setVisibility(View.VISIBLE);
				if (contactInfoNew.isChecked()) {
					selectRadioButton.setChecked(true);
				} else {
					selectRadioButton.setChecked(false);
				}
			}
			// In single mode a radio click, not a checked change, drives selection, so the
			// checkbox keeps the no-op listener.
			selectRadioButton.setOnClickListener(onClickListener);
		}

		// A node without a name is an organisation: it shows its display name and a plus icon when
		// folded or a minus icon when expanded. Named nodes are people and get no toggle icon.
		if (contactInfoNew.getName() == null || contactInfoNew.getName().equals("")) {
			nameTextView.setText(contactInfoNew.getDisplayName());
			imageView.setVisibility(View.VISIBLE);
			if (contactInfoNew.isFold()) {
				imageView.setImageResource(R.drawable.changeorg_plus);
			} else {
				imageView.setImageResource(R.drawable.changeorg_minus);
			}

		} else {
			imageView.setVisibility(View.GONE);
			nameTextView.setText(contactInfoNew.getName());
		}
		additem(nameTextView, contactInfoNew.getLever(), nameTextView.getText().toString(), twoViewZoneLayout);
		return relativeLayout;
	}

	/**
	 * Multi-select cascade: sets the node's checked flag, then copies the same state to the nodes
	 * that depend on it.
	 */
	private CompoundButton.OnCheckedChangeListener orgSelectedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int pos = (Integer) buttonView.getTag();
			int posLayer = orgList.get(pos).getLever();
			String posLayerStr = orgList.get(pos).getLeverStr();
			orgList.get(pos).setChecked(isChecked);
			// Nodes with a level string cascade by path; the others cascade by display name and
			// tag in the else branch.
			if (posLayerStr != null) {// 组织的向下选择
				if (!orgList.get(pos).isGroup() && multioInfos != null) {
					LinkedList<ContactInfoNew> multioIf = multioInfos.get(new StringBuilder().append(
							orgList.get(pos).getTag()).append("_").append(orgList.get(pos).getID()).toString());
					if (multioIf != null && multioIf.size() > 0) {
						for (ContactInfoNew contactInfoNew : multioIf) {
							contactInfoNew.setChecked(isChecked);
						}
					}
				}

				// A later node belongs to the subtree when its level is deeper and its first
				// level*5 characters equal this node's level string. E.g. a level-2 node
				// "AAAAABBBBB" covers a level-3 node "AAAAABBBBBCCCCC". The first node that fails
				// the test ends the subtree.
				for (int j = pos + 1; j < orgList.size(); j++) {// 此组织下所有现在还未加载的组织
					int nextPosLayer = orgList.get(j).getLever();
					String nextPosLayerStr = orgList.get(j).getLeverStr();
					if (posLayer < nextPosLayer
							&& posLayerStr.equals(nextPosLayerStr.substring(0, posLayer * 5)))// 象征向下循环关系
					{
						orgList.get(j).setChecked(isChecked);

						if (multioInfos != null) {
							LinkedList<ContactInfoNew> multioIf = multioInfos.get(new StringBuilder().append(
									orgList.get(j).getTag()).append("_").append(orgList.get(j).getID()).toString());
							if (multioIf != null && multioIf.size() > 0) {
								for (ContactInfoNew contactInfoNew : multioIf) {
									contactInfoNew.setChecked(isChecked);
								}
							}
						}
					} else {
						break;// 退出如果没有向下循环关系
					}

				}
			} else {// 模拟组织的向下选择
				if (orgList.get(pos).getDisplayName().equals("我的联系人") && orgList.get(pos).isChecked() == isChecked) {
					for (int j = pos + 1; j < orgList.size(); j++) { // 此组织下所有现在还未加载的组织
						if (orgList.get(j).getTag() == 2) {
							orgList.get(j).setChecked(isChecked);
						}
					}
				}
				if (orgList.get(pos).getDisplayName().equals("公共联系人") && orgList.get(pos).isChecked() == isChecked) {
					for (int j = pos + 1; j < orgList.size(); j++) { // 此组织下所有现在还未加载的组织
						if (orgList.get(j).getTag() == 1) {
							orgList.get(j).setChecked(isChecked);
						}
					}
				}
				// Then the run of nodes right after an unnamed node that share its display name
				// takes the same state, stopping at the first one that differs.
				String posDisName = orgList.get(pos).getDisplayName();
				ContactInfoNew posContactInfoNew = orgList.get(pos);
				for (int ii = pos + 1; ii < orgList.size(); ii++) { // 此组织下所有现在还未加载的组织
					String nextPosDisName = orgList.get(ii).getDisplayName();
					ContactInfoNew cin = orgList.get(ii);
					if (posContactInfoNew.getName() == null && posDisName.equals(nextPosDisName)) {
						orgList.get(ii).setChecked(isChecked);
					} else {
						break;
					}
				}
			}

			// Redraws the rows so the cascaded states appear.
			notifyDataSetChanged();
		}
	};

	/**
	 * Expands or collapses the organisation whose list index is the icon's tag.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			if (orgList.get(position).getName() == null || orgList.get(position).getName().equals("")) {
				// Collapsing hides every deeper node up to the next node at the same or a higher
				// level and marks each one folded. A later expand then reveals only direct
				// children, and their own subtrees stay hidden.
				if (!orgList.get(position).isFold()) {
					int ii = position + 1;
					while (ii < orgList.size()) {
						ContactInfoNew tmp = orgList.get(ii);
						if (tmp.getLever() <= orgList.get(position).getLever()) { // 当两个等级相等时，意味着循环结束
							break;
						}
						if (tmp.getLever() > orgList.get(position).getLever()) { // 如果其等级大于position项，置为不可见
							tmp.setIsShowing(0);
							tmp.setFold(true);

						}
						ii++;
					}
				} else {
					// Expanding shows only nodes exactly one level deeper; grandchildren keep the
					// hidden state left by the collapse.
					int ii = position + 1;
					while (ii < orgList.size()) {
						ContactInfoNew tmp = orgList.get(ii);
						if (tmp.getLever() <= orgList.get(position).getLever()) { // 当两个等级相等时，意味着循环结束
							Log.i("aaaaaaaaaaaaaa", String.valueOf(ii));
							break;
						}
						if (tmp.getLever() == orgList.get(position).getLever() + 1) { // 直接下一级的项置为可见
							tmp.setIsShowing(1);
						}
						ii++;
					}

				}
				orgList.get(position).setFold(!orgList.get(position).isFold());
				notifyDataSetChanged();
			}

		}
	};

	/**
	 * Single-select: clears the checked flag on every node, then checks the clicked node and its
	 * copies in multioInfos.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (ContactInfoNew cin : orgList) {
				cin.setChecked(false);
			}

			int pos = (Integer) v.getTag();
			// 选中当前组件
			orgList.get(pos).setChecked(true);

			if (multioInfos != null) {
				LinkedList<ContactInfoNew> multioIf = multioInfos.get(new StringBuilder().append(
						orgList.get(pos).getTag()).append("_").append(orgList.get(pos).getID()).toString());
				if (multioIf != null && multioIf.size() > 0) {
					for (ContactInfoNew contactInfoNew : multioIf) {
						contactInfoNew.setChecked(true);
					}
				}
			}

			notifyDataSetChanged();
		}
	};

	/**
	 * Indents a row by its level. With integer division, spaceLenght is (densityDpi/80)*10, so 240
	 * dpi gives 30 px and a level-3 node gets 15+2*30 = 75 px of left padding, while level 1 gets
	 * 15. Top and bottom padding are kept and right padding becomes 0.
	 */
	private void additem(TextView textview, int length, String depart, View view) {
		DisplayMetrics disp = new DisplayMetrics();
		int spaceLenght;
		spaceLenght = (context.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 80) * 10;
		textview.setText(depart);
		view.setPadding(15 + ((length - 1) * spaceLenght), view.getPaddingTop(), 0, view.getPaddingBottom());
	}

	/**
	 * Collects the list indices of showing nodes in order; a null list leaves the count and the
	 * map unchanged.
	 */
	private void prepareCount() {
		if (orgList != null) {
			count = 0;
			arrayList.clear();
			int i = 0;
			for (i = 0; i < orgList.size(); i++) {
				if (orgList.get(i).getIsShowing() == 1) {
					arrayList.add(i);
					count++;
				}
			}
		}
	}

}
