package com.jh.c6.contacts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.contacts.entity.SmsToDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list. Unread rows get their own background, and searchInfo is shown in red inside names
 * and content.
 */
public class SMSListAdapter extends BaseAdapter {

	private Context context = null;

	private ListView listView = null;
	
	private List<SmsToDB> list = new ArrayList<SmsToDB>();
	
	private LayoutInflater inflater;
	
	/**
	 * 查找信息
	 */
	private String searchInfo;


	public SMSListAdapter(Context context, ListView listView,
			List<SmsToDB> list, String searchInfo) {
		
		this.context = context;
		this.listView = listView;
		this.list = list;
		this.searchInfo = searchInfo;
		inflater = LayoutInflater.from(context);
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
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.sms_item, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}

		SmsToDB smsToDB = list.get(position);
		TextView name = (TextView) relativeLayout.findViewById(R.id.name);
		TextView nameNum = (TextView) relativeLayout.findViewById(R.id.nameNum);
		TextView time = (TextView) relativeLayout.findViewById(R.id.time);
		TextView content = (TextView) relativeLayout.findViewById(R.id.content);
		String nameString = smsToDB.getPeopleName();
		if (TextUtils.isEmpty(nameString)) {
			// An empty name becomes a space, so the check below always passes and split returns
			// one element.
			nameString = " ";
		}
		if (!TextUtils.isEmpty(nameString)) {
			String[] names = nameString.split(",");
			// A count appears only for more than three recipients, e.g. "a,b,c,d" shows "(4)".
			if (names.length > 3) {
				nameNum.setText("(" + names.length + ")");
				nameNum.setVisibility(View.VISIBLE);
			} else {
				nameNum.setVisibility(View.GONE);
			}
		}
		
		String contentString = smsToDB.getContent();

		if (!TextUtils.isEmpty(searchInfo)) {
			if (nameString.contains(searchInfo)) {
				String Name = null;
				// A prefix grows one character at a time, keeping the last one that contains the
				// term with every match wrapped in red. The loop stops after the 51-character
				// prefix, so a longer name is cut to 51 characters. For example, "Zhang,Wang"
				// searched for "Wang" gives "Zhang,<font color="#ff0000">Wang</font>".
				for (int i = 1; i < nameString.length() + 1; i++) {
					String befoName = nameString.substring(0, i);

					if (befoName.contains(searchInfo)) {
						Name = befoName.replace(searchInfo, "<font color=\"#ff0000\">" + searchInfo + "</font>");
					}
					if (i>50) {
						break;
					}
				}
				if (Name != null) {
					name.setText(Html.fromHtml(Name));
				} else {
					name.setText(nameString);
				}
			}else{
				name.setText(nameString);
			}
		}else{
			name.setText(nameString);
		}
		if (!TextUtils.isEmpty(searchInfo)) {
			if (contentString.contains(searchInfo)) {
				String Content = null;
				// Same as for names but with no length cap. Content is never null here because
				// contains passed.
				for (int i = 1; i < contentString.length() + 1; i++) {
					String befoContent = contentString.substring(0, i);

					if (befoContent.contains(searchInfo)) {
						Content = befoContent.replace(searchInfo, "<font color=\"#ff0000\">" + searchInfo + "</font>");
					}
				}
				content.setText(Html.fromHtml(Content));
			}else{
				content.setText(contentString);
			}
		}else{
			content.setText(contentString);
		}
			// IsRead "0" marks the message as unread.
			if ("0".equals(smsToDB.getIsRead())) {
				relativeLayout.setBackgroundResource(R.color.sms_unread_bg);
			}else{
				relativeLayout.setBackgroundResource(R.color.sms_read_bg);
			}
			time.setText(smsToDB.getTime());
		

		return relativeLayout;
	}

	private String transName(String peopleName) {
		String NewName = "用户一,用户二,用户三,用户四,用户五,";
		String[] names = NewName.split(",");
		System.out.println("====ListAdapter=====names.length=" + names.length);
		if (names.length > 3) {
			// 超过3个人时只显示前三个名字和总人数
			NewName = names[0] + "," + names[1] + "," + names[2] + "..."
					+ "(" + names.length + ")";
		}
		return NewName;
	}

}
