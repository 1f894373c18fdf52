/*
 * Binds WorkMatesinfoNew coworker entries to rows showing name, department, address, time and
 * distance, plus call and message buttons. Rows are recycled without a holder, so every bind
 * repeats findViewById on the row. For a worker with a phone number, the call button gets a tag
 * that the shared callClickListener reads. The message button gets a ContactInfoNew built from the
 * worker's data, which the shared SMSSend listener receives. Both buttons are hidden when the
 * number is empty.
 */
package com.jh.c6.sitemanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.ToCallClickListener;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.listener.SMSSend;
import com.jh.c6.sitemanage.entity.WorkMatesinfoNew;

import java.util.List;

public class SiteWorkmateAdapter extends BaseAdapter {

	private List<WorkMatesinfoNew> workMatesinfos;
	private LayoutInflater inflater;

	private WebSettings settings;
	private Context context;
	/**
	 * One instance serves all rows; it reads the number from the clicked view's tag.
	 */
	ToCallClickListener callClickListener = new ToCallClickListener();
	// 拨号按钮：号码为空时提示，否则打开拨号界面
	View.OnClickListener touchListener = new View.OnClickListener() {
		// Acts only on views with the call_phone id. The tag is cast to CharSequence, so it is
		// expected to be a String or null. ACTION_DIAL opens the dialer with the number filled in
		// but does not place the call.
		public void onClick(View v) {
			if (v.getId() == R.id.call_phone) {
				if (TextUtils.isEmpty((CharSequence) v.getTag())) {
					BaseToast.getInstance(SiteWorkmateAdapter.this.context,
							"电话号码为空！").show();
				} else {
					SiteWorkmateAdapter.this.context.startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + v.getTag())));
				}
			}
		}
	};
	private SMSSend smsSend;

	public SiteWorkmateAdapter(Context context, List<WorkMatesinfoNew> siteNote) {
		this.context = context;
		this.workMatesinfos = siteNote;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single SMSSend shared by every row. Its onClick only delegates to the parent class,
		// which gets the contact from the clicked view's tag.
		smsSend = new SMSSend() {
			public void onClick(View v) {
				super.onClick(v);
			}
		};
	}

	public final int getCount() {
		return workMatesinfos.size();
	}

	public final Object getItem(int position) {
		return workMatesinfos.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		final WorkMatesinfoNew siteNote = workMatesinfos.get(position);

		RelativeLayout relativeLayout;

		// A recycled row is reused as is; all fields and listeners below are set again for the new
		// position.
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.siteworkmate_list_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}

		TextView name_and_depaerment = (TextView) relativeLayout
				.findViewById(R.id.name_and_depaerment);

		TextView depaerment = (TextView) relativeLayout
				.findViewById(R.id.departrment);

		TextView address = (TextView) relativeLayout.findViewById(R.id.address);

		TextView timeAnddistance = (TextView) relativeLayout
				.findViewById(R.id.timeAnddistance);

		TextView distance = (TextView) relativeLayout
				.findViewById(R.id.distance);

		View phone = relativeLayout.findViewById(R.id.call_phone);
		View message = relativeLayout.findViewById(R.id.send_message);

		// Both buttons are made visible on every bind because a recycled row may have had them
		// hidden for a worker with no number.
		message.setVisibility(View.VISIBLE);
		phone.setVisibility(View.VISIBLE);

		// A fresh contact is built on each bind so the message button's tag always matches this
		// row's worker.
		ContactInfoNew contactInfoNew = new ContactInfoNew();
		contactInfoNew.setName(siteNote.getWorkerName());
		contactInfoNew.setNickName(siteNote.getWorkerName());
		contactInfoNew.setMobile(siteNote.getPhoneNum());
		contactInfoNew.setID(siteNote.getWorderId());
		contactInfoNew.setTag(0);// 注销个人信息页面 跳转

		contactInfoNew.setDisplayDepartId(siteNote.getWorkerDpartrment());

		// A non-empty phone number takes this first branch; an empty or null number falls through
		// to the final else and hides both buttons.
		if ((!TextUtils.isEmpty(siteNote.getPhoneNum()) && !TextUtils.isEmpty(siteNote
				.getPhoneNum()))) {

			// The number is joined with a comma to itself, for example "123" becomes the tag
			// "123,123".
			phone.setTag(siteNote.getPhoneNum() + ","
					+ siteNote.getPhoneNum());
			phone.setOnClickListener(callClickListener);

			message.setTag(contactInfoNew);
			message.setOnClickListener(smsSend);

		} else if (!TextUtils.isEmpty(siteNote.getPhoneNum())) {
			phone.setTag(siteNote.getPhoneNum());
			phone.setOnClickListener(callClickListener);
		} else if (!TextUtils.isEmpty(siteNote.getPhoneNum())) {
			message.setTag(contactInfoNew);
			message.setOnClickListener(smsSend);

			phone.setTag(siteNote.getPhoneNum());
			phone.setOnClickListener(callClickListener);
		} else {
			phone.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
		}

		if(TextUtils.isEmpty(siteNote.getPhoneNum()))
		{
			message.setVisibility(View.GONE);
		}
		
		name_and_depaerment.setText(siteNote.getWorkerName());

		depaerment.setText(siteNote.getWorkerDpartrment());

		String addressStr = siteNote.getWorkerAdraess();
		// A null or empty address shows "无". A whitespace-only address still gets the "在 " prefix.
		if (addressStr != null && !addressStr.equals("")) {
			address.setText("在 " + addressStr);
		} else {
			address.setText("无");
		}
		timeAnddistance.setText(siteNote.getTimeAgo());
		// Time and distance come preformatted from the entry and are shown unchanged.
		distance.setText(siteNote.getWorkerDistance());

		return relativeLayout;

	}

}
