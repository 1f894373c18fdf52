/*
 * Shows a list of entries, each labelled with its getAppFieldValue and carrying a checkbox, for a
 * countersign choice, and highlights the one row whose position was given at construction. Checked
 * rows are kept in the public static map state, keyed by row position with the field value as the
 * value. The click listener toggles entries in that map, and getView reads it to set each
 * checkbox, including on recycled rows. Because the map is static, selections outlive any single
 * adapter instance, and other code can read it to learn what was picked.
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
 * 工作流会签选择的适配器
 */
public class WorkFlowSignAdapter extends BaseAdapter {
	private List<WorkFlowFieldInfo> list;
	private LayoutInflater inflater;
	private Context context;
	private int selectItem ;
	/**
	 * Keys are positions, not ids: if the list changes order or size, stored selections apply to
	 * whichever entries now sit at those positions.
	 */
	public static HashMap<Integer,String> state = new HashMap<Integer, String>() ;
	
	public WorkFlowSignAdapter(List<WorkFlowFieldInfo> list,Context context,int selectItem) {
		// The constructor replaces the map only if other code has set it to null. A non-null map
		// is kept as is, with its earlier selections.
		if(state == null)
		{
			state = new HashMap<Integer, String>() ;
		}
		this.list = list;
		this.context = context;
		this.selectItem = selectItem;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return  list.size();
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
		RelativeLayout relativeLayout = null;
		if(convertView == null){
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.workflow_nextstep_itemmult_layout, null);
		}else{
			relativeLayout = (RelativeLayout) convertView;
		}
		try{
			// The selected row gets the pressed background and every other row gets the normal one
			// explicitly, because a recycled view may still carry the highlight.
			if(position  == selectItem)
			{
				relativeLayout.setBackgroundResource(R.drawable.wf_listview_item_click);
			}else{
				relativeLayout.setBackgroundResource(R.drawable.wf_listview_item_bg);
			}
		}catch(NullPointerException nex)
		{}
		TextView userTextView = (TextView) relativeLayout.findViewById(R.id.wf_nextstep_usm);
		CheckBox cb = (CheckBox) relativeLayout.findViewById(R.id.wf_nextstep_cb) ;
		// The tag tells the shared listener which position was clicked. It is reset on every bind
		// because a recycled checkbox belonged to another position.
		cb.setTag(position);
		cb.setOnClickListener(onClickListener);
		userTextView.setText(list.get(position).getAppFieldValue());
		// The map, not the checkbox, decides the checked state, so both cases are set explicitly
		// on recycled views.
		if(state.get(position)!=null)
		{
			cb.setChecked(true);
		}
		else
		{
			cb.setChecked(false);
		}
		return relativeLayout;
	}
	
	
	View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) {
			// A CheckBox flips its own checked state on click, and this listener mirrors that in
			// the map. Example: the first tap on row 2 stores (2, value); the second tap removes
			// key 2.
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
