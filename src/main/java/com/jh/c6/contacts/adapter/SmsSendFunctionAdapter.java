package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.contacts.entity.SmsSendGridItem;

import java.util.List;

/**
 * Grid of the SMS send tools (timing, appellation, signature): icon above label.
 */
public class SmsSendFunctionAdapter extends BaseAdapter {

	private List<SmsSendGridItem> items;
	private Context context;

	public SmsSendFunctionAdapter(List<SmsSendGridItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		ImageView image;
		TextView text;
		if (convertView instanceof LinearLayout) {
			layout = (LinearLayout) convertView;
			image = (ImageView) layout.getChildAt(0);
			text = (TextView) layout.getChildAt(1);
		} else {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			image = new ImageView(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			layout.addView(image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(text, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		SmsSendGridItem item = items.get(position);
		image.setImageResource(item.getImageId());
		text.setText(item.getText());
		return layout;
	}
}
