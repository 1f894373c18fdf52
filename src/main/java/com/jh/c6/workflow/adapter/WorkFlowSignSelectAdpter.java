/*
 * Shows the candidate countersign users, each labelled with its getAppFieldValue and carrying a
 * checkbox. Checked rows live in this class's own public static map state, which is separate from
 * WorkFlowSignAdapter.state. The map is keyed by position and holds the field value. The click
 * listener toggles map entries, and getView sets each checkbox from the map. Because the map is
 * static, selections persist across adapter instances until other code clears it.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 选择会签人员时选择项显示的适配器
 */
public class WorkFlowSignSelectAdpter extends BaseAdapter{
	private List<WorkFlowFieldInfo> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Static and shared by every instance of this class. Keys are row positions, so selections
	 * follow positions, not particular users, if the list changes.
	 */
	public static HashMap<Integer,String> state = new HashMap<Integer, String>();
	public WorkFlowSignSelectAdpter(List<WorkFlowFieldInfo>list,Context context)
	   {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	   }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map is recreated lazily if other code has nulled it. The click listener relies on
		// getView having run first for the clicked row.
		if(state == null)
		{
			state = new HashMap<Integer, String>() ;
		}
		RelativeLayout realLayout ;
		if(convertView == null)
		{
			realLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_sign_select_item_layout, null);
		}
		else
		{
			realLayout = (RelativeLayout) convertView ;
		}
		TextView userName = (TextView) realLayout.findViewById(R.id.wf_user_name);
		CheckBox cb = (CheckBox) realLayout.findViewById(R.id.wf_user_checkbox) ;
		// The position in the tag lets the single shared listener find the row's map key. It is
		// refreshed on every bind for recycled checkboxes.
		cb.setTag(position);
		cb.setOnClickListener(onClickListener);
		userName.setText(list.get(position).getAppFieldValue());
		// The checkbox is set both ways from the map, because a recycled checkbox may hold another
		// row's state.
		if(state.get(position)!=null)
		{
			cb.setChecked(true);
		}
		else
		{
			cb.setChecked(false);
		}
		return realLayout;
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) {
			// Toggle example: the first click on position 0 stores (0, field value); the next
			// click removes it.
			int position = (Integer)v.getTag();
			if(state.get(position)!=null)
			{
				state.remove(position);
			}
			else
			{
				state.put(position, list.get(position).getAppFieldValue()) ;
			}
		}
	};
}
