/*
 * Presents the comma-separated options of one template field as list rows, each showing either a
 * radio button or a check box. The constructor picks the mode from the field type and seeds the
 * saved choice: one index for single choice, or one flag per option for multiple choice. getView
 * binds each row to that state and stores the row position as the button's view id. Click
 * listeners read that id to update the shared state, and getSelectValue turns the state back into
 * a string.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.sitemanage.entity.TemplateFieldInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 字段值适配器
 */
public class TemplateFieldInfoAdapter extends BaseAdapter {

	/**
	 * Only declared; the constructor reads options from its parameter, not from these fields.
	 */
	private List<TemplateFieldInfo> templateFieldInfoList;
	private TemplateFieldInfo templateFieldInfo;
	
	
	
	/**
	 * Index into dataSource of the chosen option in single-choice mode, or -1 when none is chosen.
	 */
	private int selectedIndex = -1; //单选时默认保存的数据
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	
	private LayoutInflater inflater;


	private Context context;

	private String[] dataSource;

	/**
	 * One flag per option in multiple-choice mode, updated by the check-box listener and read by
	 * getSelectValue.
	 */
	private boolean[] checkedItems;
	private boolean isMultiple;

	private ListView listView;
	public TemplateFieldInfoAdapter(Context context,TemplateFieldInfo templateFieldInfo,ListView listView) {
		this.context = context;
		if(templateFieldInfo!=null){
			// Splits the stored value into options, so "A,B,C" gives three rows.
			dataSource = templateFieldInfo.getFieldValue().split(",");
			System.out.println("templateFieldInfo.getFieldType()  " + templateFieldInfo.getFieldType());
			// Types "Client", "DropDpwnList" and "Radio", matched ignoring case, are single
			// choice; every other type is multiple choice.
			if(templateFieldInfo.getFieldType().equalsIgnoreCase("Client") || templateFieldInfo.getFieldType().equalsIgnoreCase("DropDpwnList") || templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")){
				 for(int i=0;i<dataSource.length;i++){
                     // The first option equal to the saved value, ignoring case, becomes selected;
                     // with options "A,B,C" and saved "b", selectedIndex is 1.
                     if(templateFieldInfo.getSelectFieldValue()!=null && templateFieldInfo.getSelectFieldValue().equalsIgnoreCase(dataSource[i])){
                    	 selectedIndex = i;
                    	 break;
                    	 
                     }
                  }
                 isMultiple = false;
			}else{
				isMultiple = true; //多选
				checkedItems = new boolean[dataSource.length];
				 for(int i=0;i<checkedItems.length;i++){
                     // An option starts checked when its text is one of the comma-separated parts of the saved value.
                     if(templateFieldInfo.getSelectFieldValue()!=null && ("," + templateFieldInfo.getSelectFieldValue() + ",").indexOf("," + dataSource[i] + ",")!=-1){
                    	 checkedItems[i] = true;
                    	 
                     }else{
                    	 checkedItems[i] = false;
                     }
                  }
			}
		}
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataSource.length;
	}

	@Override
	public Object getItem(int position) {
		return dataSource[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Object getSelectObject(){
		// Returns null rather than an option when nothing is chosen.
		return selectedIndex==-1 ? null : getItem(selectedIndex);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OutResonInfoViewCache cache;
		if (convertView == null) {
			cache = new OutResonInfoViewCache();
			convertView = inflater.inflate(R.layout.templatefieldinfo_item_layout, null);
			cache.filedName = (TextView) convertView.findViewById(R.id.tv_fieldName);
			cache.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			cache.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			// Listeners are attached only when a row view is first inflated; recycled rows keep
			// them and get a fresh id below.
			if(isMultiple){
				map.put(position, convertView);
				cache.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox)v;
						// The id is the row position set during binding, so a recycled check box
						// still writes the slot of the row it now shows.
						checkedItems[cb.getId()] = cb.isChecked();
						
					}
				});
			}else{
				cache.radioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RadioButton cb = (RadioButton)v;
						if(cb.isChecked()){
							
							if(selectedIndex!=-1){
								// The old choice is cleared here only if its row is on screen.
								// Rows off screen are reset from selectedIndex when getView binds them
								// again.
								RadioButton previousButton = (RadioButton)listView.findViewById(selectedIndex);
								if(previousButton!=null){
									previousButton.setChecked(false);
								}
								
							}
							selectedIndex = cb.getId();
						}
						
					}
				});
				
				
			}
			// Starts unchecked; the binding below sets the real state.
			cache.radioButton.setChecked(false);
			convertView.setTag(cache);
		} else {
			cache = (OutResonInfoViewCache) convertView.getTag();
		}
		if(isMultiple){
			cache.checkBox.setVisibility(View.VISIBLE);
			cache.radioButton.setVisibility(View.GONE);
			cache.checkBox.setChecked(checkedItems[position]);
			cache.checkBox.setId(position);
		}else{
			cache.checkBox.setVisibility(View.GONE);
			cache.radioButton.setVisibility(View.VISIBLE);
			cache.radioButton.setId(position);
			System.out.println("position :" + position + "   temp : " + selectedIndex);
			// Checked state comes from selectedIndex every time, so recycled rows never keep a
			// stale check.
			if(position==selectedIndex){
				cache.radioButton.setChecked(true);
			}else{
				cache.radioButton.setChecked(false);
			}
			
		}
		
		cache.filedName.setText((String) getItem(position));
		return convertView;
	}
	
	/**
	 * Builds the value to save: in multiple mode the checked options joined by commas, and in
	 * single mode the chosen option.
	 */
	public String getSelectValue(){
		if(isMultiple){
			String s="";
			for(int i=0;i<checkedItems.length;i++){
				if(checkedItems[i]){
					s += dataSource[i] + ",";
				}
			}
			// Drops the trailing comma; with "A" and "C" checked, "A,C," becomes "A,C". If nothing
			// is checked, the result is "".
			if(s.length()>0){
				s = s.substring(0, s.length()-1);
			}
			return s;
		}else{
			String s = "";
			if(selectedIndex!=-1){
				s = dataSource[selectedIndex];
			}
			return s;
		}
		
	}
	
	private class OutResonInfoViewCache {

		TextView filedName;
		CheckBox checkBox;
		RadioButton radioButton;
		

	}

}
