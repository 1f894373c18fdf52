/*
 * Shows one contact read from TmpRefer under "currentContact". onCreate binds every view and then
 * calls init, which fills in the name, title, position, numbers and email and decides which SMS
 * and call icons appear. Taps on the icons go through onClick: an SMS icon opens SMSWriteActivity
 * with a comma-joined contact string built in init, and a call icon opens the dialer with the
 * plain number. Leaving by the cancel button or the back key first stores a "fromDeatail" marker
 * in TmpRefer. delContact removes system address-book entries by display name.
 */
package com.jh.c6.contacts.activity;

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

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;

import java.util.ArrayList;

public class ContactsDetailActivity extends BaseActivity implements
			View.OnClickListener
	{

		private Button cancelbt; //返回按钮

		private TextView cellphoneNumtv; //手机号码

		private RelativeLayout cellphonerl;

		private TextView duty; //职位

		private TextView name; //姓名

		private TextView phoneNumtv; //电话号码

		private RelativeLayout phonerl;

		private Button saveButton;

		private TextView title; //标题

		private ImageView cellphoneSendMsg; //发送手机短信

		private ImageView phoneSendMsg; //发送电话短信

		private ImageView cellphoneCall; //拨打手机电话

		private ImageView phoneCall; //拨打电话

		/**
		 * Comma-joined name, nickname, fixed phone, ID and tag, built in init and sent to the SMS
		 * screen by the fixed-phone SMS icon.
		 */
		private String phoneNumbertoC6platformStr;

		/**
		 * Same as the fixed-phone string but with the mobile number, plus the display department
		 * ID as a sixth field.
		 */
		private String cellphoneCallNumtoC6platformStr;

		private String cellphoneCallNum; //手机号码

		private String phoneNumber; //固定电话号码

		/**
		 * Contact read from TmpRefer in init. When nothing was stored it stays null, and the name,
		 * number and position views keep their layout defaults.
		 */
		private ContactInfoNew contactInfoNew;

		private TextView userMail; //邮箱

		private RelativeLayout userMailrl; //邮箱布局

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.detail_contacts_layout);
				cancelbt = (Button) findViewById(R.id.detail_contacts_layout_cancel);
				cellphoneNumtv = (TextView) findViewById(R.id.detail_contacts_layout_cellphonenum);
				cellphonerl = (RelativeLayout) findViewById(R.id.detail_contacts_layout_cellphonerl);
				duty = (TextView) findViewById(R.id.detail_contacts_layout_duty);
				name = (TextView) findViewById(R.id.detail_contacts_layout_sendertv);
				phoneNumtv = (TextView) findViewById(R.id.detail_contacts_layout_phonenum);
				phonerl = (RelativeLayout) findViewById(R.id.detail_contacts_layout_phonerl);
				saveButton = (Button) findViewById(R.id.detail_contacts_layout_save);
				title = (TextView) findViewById(R.id.detail_contacts_layout_title);
				cellphoneSendMsg = (ImageView) findViewById(R.id.detail_call_layout_cellphonesendmsg);
				phoneSendMsg = (ImageView) findViewById(R.id.detail_call_layout_phonesendmsg);
				cellphoneCall = (ImageView) findViewById(R.id.detail_call_layout_cellphonecall);
				phoneCall = (ImageView) findViewById(R.id.detail_call_layout_phonecall);
				userMail = (TextView) findViewById(R.id.detail_contacts_layout_mailtextContent);
				userMailrl = (RelativeLayout) findViewById(R.id.detail_contactdzzzz_mailzone);
				// init writes into the views found above, so it has to run after all the
				// findViewById calls.
				this.init();
			}

		@Override
		public void init()
			{
				// The contact is handed over through TmpRefer rather than the intent. The block
				// below and the email and title steps after it each check the contact for null.
				contactInfoNew = (ContactInfoNew) TmpRefer.getValue("currentContact");
				if (contactInfoNew != null)
					{
						name.setText(contactInfoNew.getName());
						cellphoneCallNum = contactInfoNew.getMobile();
						// String concatenation turns a null field into the text "null". For
						// example, name A, nickname B, mobile 138, ID 7, tag t and department d
						// give "A,B,138,7,t,d".
						cellphoneCallNumtoC6platformStr = contactInfoNew.getName() + "," + contactInfoNew.getNickName() + "," + contactInfoNew.getMobile() + ","
								+ contactInfoNew.getID() + "," + contactInfoNew.getTag() + "," + contactInfoNew.getDisplayDepartId();
						phoneNumber = contactInfoNew.getPhone();
						phoneNumbertoC6platformStr = contactInfoNew.getName() + "," + contactInfoNew.getNickName() + "," + contactInfoNew.getPhone() + ","
								+ contactInfoNew.getID() + "," + contactInfoNew.getTag();
						cellphoneNumtv.setText(cellphoneCallNum);
						phoneNumtv.setText(phoneNumber);
						// With display name Sales and duty Manager the line reads "Sales-Manager".
						// A null or empty duty shows only the display name.
						if (contactInfoNew.getDuty() != null && !contactInfoNew.getDuty().equals(""))
							{
								duty.setText(contactInfoNew.getDisplayName() + "-" + contactInfoNew.getDuty());
							}
						else
							{
								duty.setText(contactInfoNew.getDisplayName());
							}
						// The icons depend on which numbers are empty. If both are empty, all four
						// icons are hidden. If only the mobile is empty, only the fixed-phone call
						// icon shows. If only the fixed phone is empty, both mobile icons show. If
						// both are present, both mobile icons and the fixed-phone call icon show.
						// The fixed-phone SMS icon is hidden in every branch except the phone-only
						// case, where it is also hidden.
						if (contactInfoNew.getMobile().equals("") && (contactInfoNew.getPhone().equals("")))
							{
								cellphoneSendMsg.setVisibility(View.GONE);
								cellphoneCall.setVisibility(View.GONE);
								phoneSendMsg.setVisibility(View.GONE);
								phoneCall.setVisibility(View.GONE);
							}
						else if (contactInfoNew.getMobile().equals(""))
							{
								cellphoneSendMsg.setVisibility(View.GONE);
								cellphoneCall.setVisibility(View.GONE);
								phoneSendMsg.setVisibility(View.GONE);
								phoneCall.setVisibility(View.VISIBLE);
							}
						else if (contactInfoNew.getPhone().equals(""))
							{
								phoneSendMsg.setVisibility(View.GONE);
								phoneCall.setVisibility(View.GONE);
								cellphoneSendMsg.setVisibility(View.VISIBLE);
								cellphoneCall.setVisibility(View.VISIBLE);
							}
						else
							{
								cellphoneSendMsg.setVisibility(View.VISIBLE);
								cellphoneCall.setVisibility(View.VISIBLE);
								phoneSendMsg.setVisibility(View.GONE);
								phoneCall.setVisibility(View.VISIBLE);
							}
					}
				if (contactInfoNew != null && contactInfoNew.getUserMail() != null && !contactInfoNew.getUserMail().equals(""))
					{
						userMail.setText(contactInfoNew.getUserMail());
					}
				else
					{
						// INVISIBLE rather than GONE, so the email row still takes up its space in
						// the layout. This also happens when there is no contact at all.
						userMailrl.setVisibility(View.INVISIBLE);
					}

				if (contactInfoNew != null)
					{
						title.setText(contactInfoNew.getName());
					}
				this.cancelbt.setText(this.getString(R.string.back));
				this.cancelbt.setOnClickListener(this);
				// The save button belongs to the shared layout but is hidden, because this screen
				// only shows the contact and does not edit it.
				saveButton.setVisibility(View.GONE);
				cellphoneSendMsg.setOnClickListener(this);
				phoneSendMsg.setOnClickListener(this);
				cellphoneCall.setOnClickListener(this);
				phoneCall.setOnClickListener(this);
			}

		/**
		 * 给联系人发信息
		 * */
		public void toSendMessage(String num, Context context)
			{
				// The class is set against this activity, but the activity is started through the
				// given context.
				Intent mIntent = new Intent();
				mIntent.setClass(this, SMSWriteActivity.class);
				// The extra key lists the field order of the comma-joined strings built in init.
				mIntent.putExtra("NameNicknameMobileIdTagDepatid", num);
				context.startActivity(mIntent);
			}

		/**
		 * 给联系人打电话
		 * */
		public void toCall(String num, Context context)
			{
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				context.startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + num)));
			}

		@Override
		public void onClick(View v)
			{
				if (v == cellphoneSendMsg)
					{
						toSendMessage(cellphoneCallNumtoC6platformStr, this);
					}
				else if (v == phoneSendMsg)
					{
						toSendMessage(phoneNumbertoC6platformStr, this);
					}
				else if (v == cellphoneCall)
					{
						toCall(cellphoneCallNum, this);
					}
				else if (v == phoneCall)
					{
						toCall(phoneNumber, this);
					}
				else if (v == cancelbt)
					{
						// Stores the same marker as the back-key path before closing, so both ways
						// of leaving look the same to whoever reads TmpRefer.
						TmpRefer.putValue("fromDeatail", "fromDetail");
						this.finish();
					}
			}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				// Checks the key code from the event, not the keyCode argument. It still passes
				// the event to the superclass after finishing.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						TmpRefer.putValue("fromDeatail", "fromDetail");
						this.finish();
					}
				return super.onKeyDown(keyCode, event);
			}

		/**
		 * <br>
		 * 功能简述:删除联系人 <br>
		 * 功能详细描述:根据姓名删除系统通讯录中的联系人,而不是根据id
		 */
		private void delContact(Context context, String name)
			{
				// Matches data rows whose display-name column equals the given name and fetches
				// their raw contact IDs. Every raw contact with that name is affected, not just
				// one.
				Cursor cursor = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]
					{ ContactsContract.Data.RAW_CONTACT_ID }, ContactsContract.PhoneLookup.DISPLAY_NAME + "=?", new String[]
					{ name }, null);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				if (cursor.moveToFirst())
					{
						do
							{
								long Id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
								// Each match adds a delete of the whole raw contact to ops. ops is
								// not cleared between rows, and the batch is applied after each
								// addition.
								ops.add(ContentProviderOperation.newDelete(
										ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Id)).build());
								try
									{
										// Any failure from the batch is swallowed, and the loop
										// goes on to the next row.
										this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
									}
								catch (Exception e)
									{
									}
							}
						while (cursor.moveToNext());
						cursor.close();
					}
			}
		
	}
