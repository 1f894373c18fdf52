package com.jh.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.common.test.R;

import java.util.List;

/**
 * 分享工具的格子：图标按钮和名称，点击按钮回调位置
 */
public class ShareAdapter extends BaseAdapter {

	public interface ImageButtonClick {
		void click(int pos);
	}

	private final Context context;

	private final List<ShareInfo> shareInfos;

	private ImageButtonClick buttonClick;

	public ShareAdapter(Context context, List<ShareInfo> shareInfos) {
		this.context = context;
		this.shareInfos = shareInfos;
	}

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public int getCount() {
		return shareInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shareInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shareitemlayout, parent, false);
		}
		ShareInfo info = shareInfos.get(position);
		ImageButton button = (ImageButton) convertView.findViewById(R.id.shareitem_button);
		button.setImageResource(info.getResId());
		((TextView) convertView.findViewById(R.id.shareitem_name)).setText(info.getAppName());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClick != null) {
					buttonClick.click(position);
				}
			}
		});
		return convertView;
	}
}
