/*
 * Lets the user pick SMS receivers in a contact selector and write a message to them. The starting
 * selection is read from TmpRefer under RECEIVER and handed to SelectContactView. Each change in
 * the selector pushes its current selection into BottomView with the append flag false. One button
 * alternates between select all and unselect all, and onDestroy releases the selector and clears
 * LocationService selections before calling the superclass.
 */
package com.jh.c6.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.view.BottomView;
import com.jh.c6.contacts.view.SelectContactView;
import com.jh.c6.sitemanage.services.LocationService;

import java.util.List;

public class SmsSendActivity extends BaseActivity implements View.OnClickListener {

	public static final String RECEIVER = "RECEIVER";
	
	private Button back;
	
	private TextView title;
	
	private ImageButton selectAll;
	
	/**
	 * 0 means the next tap selects all and 1 means it clears; onClick only ever sets it to these
	 * two values.
	 */
	private int selectAllTimes = 0;
	
	private SelectContactView contact_layout;
	
	private BottomView bottomView;
	
	private List<ContactInfoNew> inContacts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_send);
		
		// The launching screen must place the starting receivers in TmpRefer under RECEIVER before
		// this activity starts.
		inContacts = (List<ContactInfoNew>) TmpRefer.getValue(RECEIVER);
		contact_layout = (SelectContactView) findViewById(R.id.contact_layout);
		contact_layout.setSelectList(inContacts);
		
		back = (Button) findViewById(R.id.back);
		selectAll = (ImageButton) findViewById(R.id.selectAll);
		title = (TextView) findViewById(R.id.title);
		bottomView = (BottomView) findViewById(R.id.bottom);
		bottomView.setComeFrom("SmsSendActivity");
		
		back.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		title.setText(R.string.send_sms);
		
		contact_layout.setSelectCountListener(new SelectContactView.SelectChangeListener() {
			@Override
			public void selectCountChange(int selectedCount) {
				// The count argument is ignored; the whole selection is read again, so the bottom
				// view always receives the full current list.
				inContacts = contact_layout.getSelectContacts();
				bottomView.setSmsAppendReceivers(inContacts, false);
			}
		});
	}

	/**
	 * Left empty, because all setup happens in onCreate.
	 */
	@Override
	public void init() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.selectAll:
			// The counter follows only this button's taps, not changes the user makes directly in
			// the selector.
			if (selectAllTimes == 0) {
				contact_layout.selectAll();
				selectAllTimes++;
			}else if (selectAllTimes == 1) {
				selectAllTimes = 0;
				contact_layout.unselectAll();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The selector is torn down and location selections are cleared before super.onDestroy
		// runs.
		contact_layout.removeLay();
		contact_layout.destroy();
		LocationService.unselectAll(this);
		super.onDestroy();
	}
}
