/*
 * Binds a list of WorkMatesinfo records to list rows, one RelativeLayout per record showing name,
 * department, address, time and distance. Each row also gets a call button and an SMS button.
 * Their tags carry the row's numbers or a ContactInfoNew built from the record, and their clicks
 * go to the shared ToCallClickListener and SMSSend instances. The adapter keeps the caller's list
 * reference, so count and rows always reflect whatever that list currently holds.
 */
package com.jh.c6.adapter;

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
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.WorkMatesinfo;
import com.jh.c6.listener.SMSSend;
import com.jh.c6.util.BaseToast;
import com.jh.c6.util.ToCallClickListener;

import java.util.List;

/**
 * 现场工友适配器类
 *
 */
public class SiteWorkmateAdapter extends BaseAdapter {

	private List<WorkMatesinfo> workMatesinfos;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One instance serves every row; the clicked button's tag, not the listener, carries that
	 * row's number or numbers.
	 */
	ToCallClickListener callClickListener = new ToCallClickListener();
	private SMSSend smsSend;
	private WebSettings settings;

	public SiteWorkmateAdapter(Context context, List<WorkMatesinfo> siteNote) {

		this.context = context;
		this.workMatesinfos = siteNote;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Delegates straight to the base SMSSend click handling, which receives the button whose
		// tag is the row's ContactInfoNew.
		smsSend = new SMSSend() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
		};
	}

	@Override
	public final int getCount() {
		return workMatesinfos.size();
	}

	@Override
	public final Object getItem(int position) {

		return workMatesinfos.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	/**
	 * 将获取的值放到对应的元素视图中去
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WorkMatesinfo siteNote = workMatesinfos.get(position);
		RelativeLayout reLayout = null;

		// A recycled row keeps its old state, so every visibility, tag and listener that matters
		// is set again below for the current record.
		if (convertView == null) {
			reLayout = (RelativeLayout) inflater.inflate(
					R.layout.siteworkmate_list_item_layout, null);
		} else {
			reLayout = (RelativeLayout) convertView;

		}
		TextView nameAndDepaerment = (TextView) reLayout
				.findViewById(R.id.name_and_depaerment);
		TextView departrment = (TextView) reLayout
				.findViewById(R.id.departrment);
		TextView address = (TextView) reLayout.findViewById(R.id.address);
		TextView timeAnddistance = (TextView) reLayout
				.findViewById(R.id.timeAnddistance);
		TextView distance = (TextView) reLayout.findViewById(R.id.distance);

		View callPhone = reLayout.findViewById(R.id.call_phone);
		View sendMessage = reLayout.findViewById(R.id.send_message);

		// Both buttons start visible because a recycled row may have hidden them for an earlier
		// record that had no numbers.
		sendMessage.setVisibility(View.VISIBLE);
		callPhone.setVisibility(View.VISIBLE);

		// This contact is built for every row but is only attached to the SMS button when a mobile
		// number exists.
		ContactInfoNew ccinfo = new ContactInfoNew();
		ccinfo.setName(siteNote.getWorkerName());
		ccinfo.setNickName(siteNote.getWorkerName());
		ccinfo.setMobile(siteNote.getMobileNum());
		ccinfo.setID(siteNote.getUserId());
		ccinfo.setTag(0);
		ccinfo.setDisplayDepartId(siteNote.getWorkerDpartrmentId());
		// 有固话有手机，查看固话或者手机，发送短信
		if (!TextUtils.isEmpty(siteNote.getPhoneNum())
				&& !TextUtils.isEmpty(siteNote.getMobileNum())) {
			// The call tag joins both numbers with a comma; for a landline of 123 and a mobile of
			// 456 it is "123,456".
			callPhone.setTag(siteNote.getPhoneNum() + "," + siteNote.getMobileNum());
			callPhone.setOnClickListener(callClickListener);

			sendMessage.setTag(ccinfo);
			sendMessage.setOnClickListener(smsSend);

		} else if (!TextUtils.isEmpty(siteNote.getPhoneNum())) { // 没手机有固话，只拨固话
			callPhone.setTag(siteNote.getPhoneNum());
			callPhone.setOnClickListener(callClickListener);

		} else if (!TextUtils.isEmpty(siteNote.getMobileNum())) {// 没固话有手机，拨打手机或发短信
			sendMessage.setTag(ccinfo);
			sendMessage.setOnClickListener(smsSend);
			
			callPhone.setTag(siteNote.getMobileNum());
			callPhone.setOnClickListener(callClickListener);
		} else {// 都没有，不响应点击，两个都不显示
			callPhone.setVisibility(View.GONE);
			sendMessage.setVisibility(View.GONE);
		}
		// 如果手机为空,则短信按钮隐藏
		if (TextUtils.isEmpty(siteNote.getMobileNum())) {
			sendMessage.setVisibility(View.GONE);
		}

		nameAndDepaerment.setText(siteNote.getWorkerName());
		departrment.setText(siteNote.getWorkerDpartrment());
		String temp = siteNote.getWorkerAdraess();
		// Both null and "" fall to the "无" text; any other address is shown with the "在 " prefix.
		if (temp != null && !temp.equals("")) {
			address.setText("在 " + temp);
		} else {
			address.setText("无");
		}
		timeAnddistance.setText(siteNote.getTimeAgo());
		distance.setText(siteNote.getWorkerDistance());

		return reLayout;
	}

	/**
	 * Acts only on views with id call_phone: an empty tag shows a toast, otherwise the tag is
	 * appended to "tel:" and the dialer opens with that number filled in.
	 */
	View.OnClickListener touchListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.call_phone:
				if(TextUtils.isEmpty((CharSequence)view.getTag())) {
					BaseToast.getInstance(context,	"电话号码为空！").show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + view.getTag()));
				context.startActivity(intent);
				break;
			}
		}
	};

}
