package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表: one checkable row per item (text is the item's toString). The selection is kept by
 * item, not by row, so items inserted into the list keep their marks.
 */
public class MultiSelectAdapter<T> extends BaseAdapter {

	private List<T> list;
	private Context context;
	private List<T> selected = new ArrayList<T>();

	public MultiSelectAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isSelected(int position) {
		return selected.contains(list.get(position));
	}

	public void setSelected(int position, boolean isSelected) {
		T item = list.get(position);
		if (isSelected) {
			if (!selected.contains(item)) {
				selected.add(item);
			}
		} else {
			selected.remove(item);
		}
	}

	/**
	 * Replaces the selection with the given items.
	 */
	public void setSelectList(List<T> selectList) {
		selected.clear();
		if (selectList != null) {
			selected.addAll(selectList);
		}
		notifyDataSetChanged();
	}

	public void clearSelect() {
		selected.clear();
		notifyDataSetChanged();
	}

	/**
	 * The selected items in list order, as a new list.
	 */
	public List<T> getSelect() {
		List<T> result = new ArrayList<T>();
		for (T item : list) {
			if (selected.contains(item)) {
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view;
		if (convertView instanceof CheckedTextView) {
			view = (CheckedTextView) convertView;
		} else {
			view = (CheckedTextView) LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		T item = list.get(position);
		view.setText(item == null ? "" : String.valueOf(item));
		view.setChecked(selected.contains(item));
		return view;
	}
}
