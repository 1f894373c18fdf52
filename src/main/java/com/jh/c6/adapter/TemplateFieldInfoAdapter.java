/*
 * Lists the comma-separated options of one TemplateFieldInfo value for the user to choose from.
 * The types Client, DropDpwnList and Radio (in any letter case) get radio buttons, and every other
 * type gets check boxes. Single choice is kept in temp as the chosen option's index, and multiple
 * choice in checkedItems, with one flag per option. The constructor seeds both from
 * getSelectFieldValue, clicks update them, and getSelectValue and getSelectObject read them back.
 * Every bind sets a row's button id to its position, which is how the click handlers and
 * findViewById map a button back to its option.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.TemplateFieldInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 当发起申请页面，点击某个字段时，显示字段值的列表页面的适配器类
 */
public class TemplateFieldInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private TemplateFieldInfo templateFieldInfo;
	
	private List<TemplateFieldInfo> templateFieldInfoList;
	
	private String[] dataSource;
	
	private Context context;
	
	private ListView listView;
	
	private boolean isMultiple;
	
	/**
	 * Parallel to dataSource by index; only created in multiple-choice mode.
	 */
	private boolean[] checkedItems;
	
	/**
	 * Index into dataSource of the chosen radio option, or -1 when nothing is chosen; it stays -1
	 * in multiple-choice mode.
	 */
	private int temp = -1;
	
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	
	public TemplateFieldInfoAdapter(Context context, TemplateFieldInfo templateFieldInfo,ListView listView) {
		this.context = context;
		if(templateFieldInfo != null){
			// String.split drops trailing empty strings, so "A,B,C" yields three options and
			// "A,B," yields two. getCount relies on dataSource, which is only set when
			// templateFieldInfo is non-null.
			dataSource = templateFieldInfo.getFieldValue().split(",");		
			System.out.println("templateFieldInfo.getFieldType()  "+templateFieldInfo.getFieldType());
			if(templateFieldInfo.getFieldType().equalsIgnoreCase("Client") || 
					templateFieldInfo.getFieldType().equalsIgnoreCase("DropDpwnList")||
					templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")){
				for (int i = 0; i < dataSource.length; i++) {
					// Takes the first option that matches ignoring case; with options "a,b" and
					// selected "B", temp becomes 1. No match leaves temp at -1.
					if(templateFieldInfo.getSelectFieldValue() !=null&&templateFieldInfo.getSelectFieldValue().equalsIgnoreCase(dataSource[i])){
						temp = i;
						break;
					}
				}
				isMultiple = false;
			}else{
				isMultiple = true;
				// Unlike the single-choice match above, this test is case-sensitive and allows
				// several selected values.
				checkedItems = new boolean[dataSource.length];
				for (int i = 0; i < checkedItems.length; i++) {
					// An option is checked when its text is one of the comma-separated selected values.
					// With options "A" and "AB" and selected "AB", only "AB" is checked.
					if(templateFieldInfo.getSelectFieldValue() != null && ("," + templateFieldInfo.getSelectFieldValue() + ",").indexOf("," + dataSource[i] + ",") != -1 ){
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
	
	/**
	 * Returns the chosen option's text, or null when nothing is chosen; in multiple-choice mode it
	 * is always null.
	 */
	public Object getSelectObject(){
		return temp==-1?null:getItem(temp);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OutResonInfoViewCache cache = null;
		// Click handlers are attached only when a row is first inflated. They read the row's
		// current position from the button id, which every bind resets, so recycled rows still
		// update the right index.
		if(convertView == null){
			cache = new OutResonInfoViewCache();
			convertView = inflater.inflate(R.layout.templatefieldinfo_item_layout, null);
			cache.filedName = (TextView) convertView.findViewById(R.id.tv_fieldName);			
			cache.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			cache.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			if(isMultiple){
				map.put(position, convertView);
				cache.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// 复用的视图以id记录当前所在位置
						checkedItems[cb.getId()] = cb.isChecked();
					}
				});
			}else {
				cache.radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RadioButton cb = (RadioButton) v;
						// 如果选中
						if (cb.isChecked()) {
							if (temp != -1) {
								RadioButton temps = (RadioButton)listView.findViewById(temp);
								if(temps!=null){
									temps.setChecked(false);
								}
							}
							temp = cb.getId();
						}
					}
				});
			}
			// A fresh row starts unchecked; the mode-specific block below then sets the real
			// state.
			cache.radioButton.setChecked(false);
			convertView.setTag(cache);
		}else{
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
			System.out.println("position :"+position+"   temp : "+temp);
			// Re-evaluated on every bind, so a recycled button never keeps the checked state of
			// its previous row.
			if(position == temp){
				cache.radioButton.setChecked(true);
			}else{
				cache.radioButton.setChecked(false);
			}
		}
		cache.filedName.setText((String)getItem(position));
		return convertView;
	}
	
	/**
	 * For multiple choice, the checked options are joined with commas and the trailing comma is
	 * cut; with "A,B,C" and items 0 and 2 checked, the result is "A,C". No checks gives "". For
	 * single choice, the result is the option at temp, or "" when temp is -1.
	 */
	public String getSelectValue(){
		String value = "";
		if(isMultiple){
			for (int i = 0; i < checkedItems.length; i++) {
				if(checkedItems[i]){
					value = value+dataSource[i]+",";
				}
			}
			if(value.length()>0){
				value = value.substring(0, value.length()-1);
			}
		}else{
			value = temp!=-1?dataSource[temp]:"";
		}
		return value;
	}

	/**
	 * 申请页面，添加 选择更多信息 中的一条时，listview的item的视图元素封装类<br>
	 * 
	 */
	private class OutResonInfoViewCache {
		TextView filedName ;		
		CheckBox checkBox;
		RadioButton radioButton;
	}
}
