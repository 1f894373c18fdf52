/*
 * Fills a popup list with plain text labels, one row per string in the given list, each shown in
 * the row's text view. The list is kept by reference, so changes to it show once the list view is
 * refreshed.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;

import java.util.List;

public class WfDetailPopAdapter  extends BaseAdapter{
	private Context mContext;
	private List<String>btnNames;
	private LayoutInflater inflater;
	public WfDetailPopAdapter(Context context,List<String> btnLists)
	{
		mContext=context;
		btnNames=btnLists;
		inflater= LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return btnNames.size();
	}

	@Override
	public Object getItem(int position) {
		return btnNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayout = null;
		// A recycled row is reused as is and only its text is replaced, so every value a row shows
		// must be set here each time.
		if(convertView==null){
			linearLayout=(LinearLayout) inflater.inflate(R.layout.wf_pop_item_layout, null);
		}else{
			linearLayout=(LinearLayout) convertView;
		}
		//每项的按钮
		TextView btn= (TextView) linearLayout.findViewById(R.id.wf_pop_itemname);
		btn.setText(btnNames.get(position));
		return linearLayout;
	}

}
