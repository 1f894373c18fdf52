/*
 * Backs a department picker list in which orgList holds a flattened tree, each row carrying a
 * level, a prefix string, a showing flag, a fold flag and a checked flag. prepareCount collects
 * the showing rows into arrayList, so getCount and getView only see those, and
 * notifyDataSetChanged reruns that collection before the list redraws. Clicks write straight back
 * into the shared ContactInfoNew objects. The fold icon hides or reveals a row's descendants, and
 * the checkbox checks a row and, when cascading is on, its descendants. The radio button leaves
 * checked only the rows carrying the tapped row's ID.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.CompounCheckedNullClickListener;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门选择 Adapter
 * 
 */
public class SelectDepartmentAdapter extends BaseAdapter
{
	/**
	 * Number of visible rows, equal to arrayList.size() after prepareCount; it stays 0 while
	 * orgList is null.
	 */
	private int count = 0;
	/**
	 * Maps a visible list position to an orgList index; with rows 0 and 2 showing and row 1 hidden
	 * it holds [0, 2], so list position 1 draws orgList row 2.
	 */
	private ArrayList<Integer> arrayList = new ArrayList<Integer>();
	private final List<ContactInfoNew> orgList;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * "multi" shows checkboxes; any other value shows radio buttons with single selection.
	 */
	private String selectType = "multi";
	/**
	 * When true, checking a row in multi mode also gives every contiguous descendant the same
	 * state.
	 */
	private boolean isRelatedChild = true;
	
	public SelectDepartmentAdapter(Context context,
			List<ContactInfoNew> contacttList)
	{
		this.inflater = LayoutInflater.from(context);
		this.orgList = contacttList;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
		prepareCount();
	}

	/**
	 * 设置单选还是多选
	 * @param type multi-多选  其他-单选
	 */
	public void setSigleOrMulti(String type){
		this.selectType = type;
	}
	
	public void setRelatedChild(boolean isRelated){
		this.isRelatedChild = isRelated;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// The visible rows must be recounted before the base call, because the list asks getCount
		// right afterwards and fold or check changes may have altered which rows show.
		prepareCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.count;
	}

	@Override
	public Object getItem(int position)
	{
		// Indexes orgList directly by position, not through the visible mapping; returns null when
		// there are no rows.
		if (this.orgList == null || this.orgList.isEmpty())
		{
			return null;
		}
		return this.orgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	// 获取真正显示的item
	public int getDisplay(int position)
	{
		// Walks orgList counting only showing rows and returns the orgList index of the
		// position-th one, the same mapping arrayList holds; returns 0 when position is past the
		// last visible row.
		int count = 0;
		for (int ii = 0; ii < orgList.size(); ii++)
		{
			ContactInfoNew struc = orgList.get(ii);
			if (struc.getIsShowing() == 1)
			{
				if (count == position)
				{
					return ii;
				}
				count++;
			}
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RelativeLayout relativeLayout;
		if (convertView == null)
		{
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.selectdeptitemlayout, null);
		}
		else
		{
			relativeLayout = (RelativeLayout) convertView;
		}
		// position is a visible index; arrayList turns it into the orgList index, which is also
		// stored as each control's tag so the listeners reach the right row.
		int location = this.arrayList.get(position);
		ContactInfoNew contactInfoNew = this.orgList.get(location);
		ImageView foldImageView = (ImageView) relativeLayout.findViewById(R.id.selectdept_fold);
		CheckBox selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.selectdept_select_checkbox);
		RadioButton selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.selectdept_select_radio);
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.selectdept_title);
		
		foldImageView.setTag(Integer.valueOf(location));
		foldImageView.setOnClickListener(imageClickListener);
		// The fold icon appears only for rows flagged as collected; INVISIBLE keeps its space so
		// titles stay aligned.
		if (contactInfoNew.isCollected()){
			foldImageView.setVisibility(View.VISIBLE);
		}else{
			foldImageView.setVisibility(View.INVISIBLE);
		}
		
		// Recycled views still carry the previous listener; swapping in the placeholder first
		// keeps the setChecked calls below from triggering selectMultiListener, which would write
		// back, cascade and redraw during binding.
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);
		
		if (contactInfoNew.getIsShowing() == 1){
			relativeLayout.setVisibility(View.VISIBLE);
		}
		else{
			relativeLayout.setVisibility(View.GONE);
		}
		selectCheckBox.setTag(Integer.valueOf(location));
		selectRadioButton.setTag(Integer.valueOf(location));
		if (selectType.equals("multi")){
			selectCheckBox.setVisibility(View.VISIBLE);
			selectRadioButton.setVisibility(View.GONE);
			if (contactInfoNew.isChecked()){
				selectCheckBox.setChecked(true);
			}else{
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setOnCheckedChangeListener(selectMultiListener);
		}else{
			selectCheckBox.setVisibility(View.GONE);
			selectRadioButton.setVisibility(View.VISIBLE);
			if (contactInfoNew.isChecked()){
				selectRadioButton.setChecked(true);
			}else{
				selectRadioButton.setChecked(false);
			}
			// A click listener rather than a checked-change one, so only user taps change the
			// selection and setChecked above never does.
			selectRadioButton.setOnClickListener(onClickListener);
		}
		
		titleView.setText(contactInfoNew.getDisplayName());
		// Plus icon for folded rows, minus for expanded ones.
		if (contactInfoNew.isFold()){
			foldImageView.setImageResource(R.drawable.changeorg_plus);
		}else{
			foldImageView.setImageResource(R.drawable.changeorg_minus);
		}
		// Indents the row by its tree level; additem also sets the same title text again.
		additem(titleView,contactInfoNew.getLever(),titleView.getText().toString(),relativeLayout);
		return relativeLayout;
	}
	
	private void additem(TextView textview, int lenght, String depart,View view){
		// The indent step is (densityDpi / 80) * 10 with integer division, so 240 dpi gives 3 * 10
		// = 30 px. Level 3 then gets a left padding of (3 - 1) * 30 + 15 = 75 px and level 1 gets
		// 15 px. Right padding is forced to 0.
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		int spaceLenght = (densityDpi / 80) *10;		
		textview.setText(depart);
		view.setPadding((lenght - 1)*spaceLenght+15 , view.getPaddingTop(), 0, view.getPaddingBottom());		
	}
	
	
	/**
	 * 统计当前显示的条目及其位置
	 */
	private void prepareCount(){
		// Rebuilds arrayList and count from scratch; with a null orgList both are left as they
		// were.
		if(orgList != null){
			count = 0;
			this.arrayList.clear();
			for (int ii = 0; ii < orgList.size(); ii++){
				ContactInfoNew struc = orgList.get(ii);
				if (struc.getIsShowing() == 1){
					this.arrayList.add(Integer.valueOf(ii));
					count++;
				}
			}
		}
	}

	
	/**
	 * Placeholder installed on both controls during binding, before the real listener is attached.
	 */
	private CompounCheckedNullClickListener nullClickListener;

/*************************************多选********************************************************/
	private OnCheckedChangeListener selectMultiListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 标注该位置的节点已选中
			int pos = (Integer)(buttonView.getTag());
			// The tag is the orgList index set in getView.
			int posLayer = SelectDepartmentAdapter.this.orgList.get(pos).getLever();
			String posLayerStr =  SelectDepartmentAdapter.this.orgList.get(pos).getLeverStr();
			SelectDepartmentAdapter.this.orgList.get(pos).setChecked(isChecked);
			
			// 判断是否有级联选择,如果有则级联修改下级选择状态
			if (posLayerStr != null && isRelatedChild){
				// Descendants must directly follow their parent. The scan stops at the first row
				// that is not deeper or whose first posLayer * 5 characters differ; for example, a
				// level 2 row compares the first 10 characters of each following row's leverStr
				// with its own.
				for (int j = pos + 1; j < orgList.size(); j++) {
					int nextPosLayer = SelectDepartmentAdapter.this.orgList.get(j).getLever();
					String nextPosLayerStr = SelectDepartmentAdapter.this.orgList.get(j).getLeverStr();
					// 如果下一个节点层级不大于当前或者前缀不等于当前位置，则直接退出循环
					if (posLayer < nextPosLayer
							&& posLayerStr.equals(nextPosLayerStr.substring(0, posLayer*5))) {
						SelectDepartmentAdapter.this.orgList.get(j).setChecked(isChecked);
					} else {
						break;
					}
				}
			}
			
			// Redraws every row so that cascaded children show their new state.
			notifyDataSetChanged();
		}
	};

	/************************多选Listener End*************************************/
	/*************************************单选********************************************************/
	private OnCheckedChangeListener selectSigleListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
		}
	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every row whose ID equals the tapped row's ID is checked and all others are
			// unchecked, including rows that are currently hidden.
			int pos = (Integer) (v.getTag());
			for (ContactInfoNew infoNew : orgList) {
				if (!infoNew.getID().equals(orgList.get(pos).getID())) {
					infoNew.setChecked(false);
				} else {
					infoNew.setChecked(true);
				}
			}
			notifyDataSetChanged();
		}
	};
	/************************单选Listener End*************************************/

	private OnClickListener imageClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position = ((Integer) v.getTag()).intValue();
			// Folding happens only for rows whose name is null or empty; taps on other rows change
			// nothing.
			if (  orgList.get(position).getName() == null ||  orgList.get(position).getName().equals(""))
			{
				// Collapsing hides every following deeper row and marks it folded, so a later
				// expand again shows only the direct children.
				if (!orgList.get(position).isFold())
				{
					// Both loops stop at the first row at or above this row's level, which ends
					// its subtree.
					for (int ii = position + 1; ii < orgList.size(); ii++)
					{
						ContactInfoNew tmp = orgList.get(ii);
						if (tmp.getLever() <=  orgList.get(position).getLever())
						{
							break;
						}
						if (tmp.getLever() >  orgList.get(position).getLever())
						{
							tmp.setIsShowing(0);
							tmp.setFold(true);
						}
					}
				}
				else
				{
					// Expanding shows only rows exactly one level deeper; deeper rows keep their
					// hidden, folded state.
					for (int ii = position + 1; ii < orgList.size(); ii++)
					{
						ContactInfoNew tmp = orgList.get(ii);
						if (tmp.getLever() <=  orgList.get(position).getLever())
						{
							break;
						}
						if (tmp.getLever() ==  orgList.get(position).getLever() + 1)
						{
							tmp.setIsShowing(1);
						}
					}
				}
				// 当前点击的position状态调节
				SelectDepartmentAdapter.this.orgList.get(position).setFold(
						!orgList.get(position).isFold());
				// 重新渲染当前节点ListView内容
				SelectDepartmentAdapter.this.notifyDataSetChanged();
			}
		}
	};
}
