/*
 * Shows a workflow's form fields as label and value rows, one row per field record. The label
 * comes from the field name and the text from the field value. The list is kept by reference, and
 * getCount reads its current size each time.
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
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.List;

public class WorkFlowDetailInfoAdapter extends BaseAdapter {

	private List<WorkFlowFieldInfo> list;
	private Context context;
	private LayoutInflater layoutInflater;
	public WorkFlowDetailInfoAdapter(List<WorkFlowFieldInfo> lists,Context context){
		this.list=lists;
		this.context=context;
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		WorkFlowFieldInfo fieldInfo=list.get(position);
		LinearLayout linearLayout=null;
		if(convertView==null){
			linearLayout=(LinearLayout) layoutInflater.inflate(R.layout.workflow_detail_item_layout, null);
		}else{
			linearLayout=(LinearLayout) convertView;
		}
		TextView tvFieldName=(TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
		TextView tvFieldValue=(TextView) linearLayout.findViewById(R.id.wf_detail_fieldValue);
		// A null record leaves the recycled row's old label and value in place. Only a null name,
		// not a null record, clears the label.
		if(fieldInfo!=null){
			if(fieldInfo.getAppFieldName()!=null){
			// A colon is appended, so a field named "Title" shows "Title:". A null name clears the
			// label.
			tvFieldName.setText(fieldInfo.getAppFieldName()+":");
			}else{
			tvFieldName.setText("");
			}
			// The value is passed on as is, with no suffix and no null check of its own.
			tvFieldValue.setText(fieldInfo.getAppFieldValue());
		}
		return linearLayout;
	}
}
