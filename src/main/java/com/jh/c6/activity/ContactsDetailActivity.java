/*
 * Shows one contact's details, taken from the shared TmpRefer store under "currentContact", and
 * lets the user text or dial that contact's numbers. onCreate binds the views and then calls init.
 * init fills in the texts, decides which SMS and call icons appear, and builds the comma-joined
 * strings that the SMS screen receives. onClick sends each icon to toSendMessage or toCall. The
 * back button and the hardware back key both store the "fromDeatail" marker in TmpRefer before
 * finishing.
 */
package com.jh.c6.activity;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;

/**
 * 查看联系人详情
 */
public class ContactsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 取消
	private Button cancelbt;
	// 联系人姓名
	private TextView name;
	// 保存按钮
	private Button saveButton;
	// 职务
	private TextView duty;
	// 标题
	private TextView title;

	// 移动电话
	private TextView cellphoneNumtv;
	// 电话
	private TextView phoneNumtv;

	// 移动电话的layout
	private RelativeLayout cellphonerl;
	// 电话layout
	private RelativeLayout phonerl;
	// 发短信
	private ImageView cellphoneSendMsg;
	// 发短信
	private ImageView phoneSendMsg;
	// 打电话
	private ImageView cellphoneCall;
	// 打电话
	private ImageView phoneCall;

	// 拨打移动电话的号码
	private String cellphoneCallNum;
	// 拨打电话的号码
	private String phoneNumber;

	/**
	 * Payload sent to the SMS screen when texting the mobile: name, nick name, mobile, ID, tag and
	 * display department ID joined by commas, built in init.
	 */
	private String cellphoneCallNumtoC6platformStr;
	/**
	 * Same payload for the other phone number, but with only five fields because the department ID
	 * is not appended.
	 */
	private String phoneNumbertoC6platformStr;
	/**
	 * Contact read from TmpRefer in init; when it is null, init fills no contact text and the
	 * name, title and number views keep what the layout gives them.
	 */
	private ContactInfoNew contactInfoNew;

	/**
	 * Mail row, made invisible in init when there is no address; userMail holds the address text.
	 */
	private RelativeLayout userMailrl;
	private TextView userMail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise they find no
		// views.
		setContentView(R.layout.detail_contacts_layout);
		this.cancelbt = (Button) findViewById(R.id.detail_contacts_layout_cancel);
		this.cellphoneNumtv = (TextView) findViewById(R.id.detail_contacts_layout_cellphonenum);
		this.cellphonerl = (RelativeLayout) findViewById(R.id.detail_contacts_layout_cellphonerl);
		this.duty = (TextView) findViewById(R.id.detail_contacts_layout_duty);
		this.name = (TextView) findViewById(R.id.detail_contacts_layout_sendertv);
		this.phoneNumtv = (TextView) findViewById(R.id.detail_contacts_layout_phonenum);
		this.phonerl = (RelativeLayout) findViewById(R.id.detail_contacts_layout_phonerl);
		this.saveButton = (Button) findViewById(R.id.detail_contacts_layout_save);
		this.title = (TextView) findViewById(R.id.detail_contacts_layout_title);
		this.cellphoneSendMsg = (ImageView) findViewById(R.id.detail_call_layout_cellphonesendmsg);
		this.phoneSendMsg = (ImageView) findViewById(R.id.detail_call_layout_phonesendmsg);
		this.cellphoneCall = (ImageView) findViewById(R.id.detail_call_layout_cellphonecall);
		this.phoneCall = (ImageView) findViewById(R.id.detail_call_layout_phonecall);

		this.userMail = (TextView) findViewById(R.id.detail_contacts_layout_mailtextContent);
		this.userMailrl = (RelativeLayout) findViewById(R.id.detail_contactdzzzz_mailzone);

		// init runs last because it writes into every view bound above.
		init();
	}

	@Override
	public void init() {
		contactInfoNew = (ContactInfoNew) TmpRefer.getValue("currentContact");
		if (contactInfoNew != null) {
			this.name.setText(contactInfoNew.getName());
			cellphoneCallNum = contactInfoNew.getMobile();

			// Example: name A, nick name a, mobile 100, ID 7, tag t and department 3 give
			// "A,a,100,7,t,3"; a null part appears as the text "null" through string
			// concatenation.
			this.cellphoneCallNumtoC6platformStr = contactInfoNew.getName()
					+ "," + contactInfoNew.getNickName() + ","
					+ contactInfoNew.getMobile() + "," + contactInfoNew.getID()
					+ "," + contactInfoNew.getTag() + ","
					+ contactInfoNew.getDisplayDepartId();

			phoneNumber = contactInfoNew.getPhone();
			phoneNumbertoC6platformStr = contactInfoNew.getName() + ","
					+ contactInfoNew.getNickName() + ","
					+ contactInfoNew.getPhone() + "," + contactInfoNew.getID()
					+ "," + contactInfoNew.getTag();
			cellphoneNumtv.setText(cellphoneCallNum);
			phoneNumtv.setText(phoneNumber);
			// With no duty the line shows only the display name; otherwise display name X and duty
			// Y show as "X-Y".
			if (contactInfoNew.getDuty() == null
					|| contactInfoNew.getDuty().equals("")) {
				duty.setText(contactInfoNew.getDisplayName());
			} else {
				duty.setText(contactInfoNew.getDisplayName() + "-"
						+ contactInfoNew.getDuty());
			}
			// Icon rules: with no numbers all four icons are hidden; with only the phone number,
			// just its call icon shows; with only the mobile, its SMS and call icons show; with
			// both, the mobile's two icons and the phone call icon show. The phone SMS icon is
			// hidden in every branch.
			if (contactInfoNew.getMobile().equals("")
					&& contactInfoNew.getPhone().equals("")) {
				cellphoneSendMsg.setVisibility(View.GONE);
				cellphoneCall.setVisibility(View.GONE);
				phoneSendMsg.setVisibility(View.GONE);
				phoneCall.setVisibility(View.GONE);
			} else if (contactInfoNew.getMobile().equals("")) {
				cellphoneSendMsg.setVisibility(View.GONE);
				cellphoneCall.setVisibility(View.GONE);
				phoneSendMsg.setVisibility(View.GONE);
				phoneCall.setVisibility(View.VISIBLE);
			} else if (contactInfoNew.getPhone().equals("")) {
				phoneSendMsg.setVisibility(View.GONE);
				phoneCall.setVisibility(View.GONE);
				cellphoneSendMsg.setVisibility(View.VISIBLE);
				cellphoneCall.setVisibility(View.VISIBLE);
			} else {
				cellphoneSendMsg.setVisibility(View.VISIBLE);
				cellphoneCall.setVisibility(View.VISIBLE);
				phoneSendMsg.setVisibility(View.GONE);
				phoneCall.setVisibility(View.VISIBLE);
			}
		}
		// INVISIBLE keeps the row's space in the layout, unlike the GONE used for the icons.
		if (contactInfoNew == null || contactInfoNew.getUserMail() == null
				|| contactInfoNew.getUserMail().equals("")) {
			userMailrl.setVisibility(View.INVISIBLE);
		} else {
			userMail.setText(contactInfoNew.getUserMail());
		}
		if (contactInfoNew != null) {
			this.title.setText(contactInfoNew.getName());
		}
		// The cancel button serves as a back button here and the save button is hidden on this
		// screen.
		cancelbt.setText(this.getString(R.string.back));
		cancelbt.setOnClickListener(this);
		saveButton.setVisibility(View.GONE);

		// Listeners are attached even to icons hidden above; onClick tells the views apart by
		// reference.
		cellphoneSendMsg.setOnClickListener(this);
		phoneSendMsg.setOnClickListener(this);
		cellphoneCall.setOnClickListener(this);
		phoneCall.setOnClickListener(this);
	}

	/**
	 * 发短信
	 * 
	 * @param num
	 * @param context
	 */
	public void toSendMessage(String num, Context context) {
		// Opens SMSWriteActivity with a comma-joined contact string under the extra key below, not
		// a bare number; num is one of the two payload fields.
		Intent mIntent = new Intent();
		mIntent.setClass(ContactsDetailActivity.this, SMSWriteActivity.class);
		mIntent.putExtra("NameNicknameMobileIdTagDepatid", num);
		context.startActivity(mIntent);
	}

	/**
	 * 拨打电话
	 * 
	 * @param num
	 * @param context
	 */
	public void toCall(String num, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel:" + num));
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == cellphoneSendMsg) {
			toSendMessage(cellphoneCallNumtoC6platformStr, this);
		} else if (v == phoneSendMsg) {
			toSendMessage(phoneNumbertoC6platformStr, this);
		} else if (v == cellphoneCall) {
			toCall(cellphoneCallNum, this);
		} else if (v == phoneCall) {
			toCall(phoneNumber, this);
		} else if (v == cancelbt) {
			// Marker stored in TmpRefer under the key "fromDeatail" just before this screen
			// closes.
			TmpRefer.putValue("fromDeatail", "fromDetail");
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the screen here; the event is passed on to super for every
		// key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			TmpRefer.putValue("fromDeatail", "fromDetail");
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用联系人姓名删除联系人，通过完全匹配
	 * 
	 * @param context
	 * @param name
	 */
	private void delContact(Context context, String name) {
		// 根据联系人的姓名查找联系人获取contact的id
		Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.RAW_CONTACT_ID },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?",
				new String[] { name }, null);
		// 创建一个list保存一下所有的操作
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// 有可能有重名
		if (cursor.moveToFirst()) {
			// Loops over every data row whose display name equals name exactly; rows with the same
			// name give several raw contact IDs.
			do {
				long Id = cursor.getLong(cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				// Each raw contact ID becomes a delete operation on the RawContacts URI with that
				// ID appended.
				ops.add(ContentProviderOperation
						.newDelete(
								ContentUris.withAppendedId(
										ContactsContract.RawContacts.CONTENT_URI,
										Id)).build());
				try {
					getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops);
				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
	}
}
