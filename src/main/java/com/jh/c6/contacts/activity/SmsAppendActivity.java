/*
 * Lets the user pick contacts to append to a mass-SMS list. The starting selection is read from
 * TmpRefer under SELECTCONTACTS, and every selection change is written back there, so the caller
 * reads the result from that key. Confirming returns SmsMassActivity.AddAppendReceiver as the
 * result code, while Back finishes without setting one.
 */
package com.jh.c6.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.view.SelectContactView;
import com.jh.c6.contacts.view.SelectContactView.SelectChangeListener;
import com.jh.c6.sitemanage.services.LocationService;

import java.util.List;

public class SmsAppendActivity extends BaseActivity implements OnClickListener{
     
	private SelectContactView selectContactView;
	
	private Button allSelectBtn;
	private Button backBtn;
	private Button okBtn;
	private TextView title;
	
	/**
	 * Select-all toggle state: 0 means the next press selects everything, 1 means it clears the
	 * selection.
	 */
	private int allBtnCheckedTimes = 0;
	
	private List<ContactInfoNew> inContacts;
	
	public static final String SELECTCONTACTS = "SELECTCONTACTS";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_append);
		findView();
	}
	
	private void findView() {
		
		title = (TextView) this.findViewById(R.id.title);
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button)findViewById(R.id.saveBtn);
		allSelectBtn = (Button)findViewById(R.id.allBtn);
		((Button)findViewById(R.id.save)).setVisibility(View.GONE);
		
		inContacts = (List<ContactInfoNew>) TmpRefer.getValue(SELECTCONTACTS);

		title.setText(R.string.smsSelectPe);
		
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);
		
		selectContactView =(SelectContactView)findViewById(R.id.select_layout);
		selectContactView.setSelectCountListener(new SelectChangeListener() {
			@Override
			public void selectCountChange(int nums) {
			System.out.println("追加联系人  ----变化");	
			okBtn.setText("确定"+ "(" + nums + ")");
			// The shared key is updated on every change, even if the user later leaves with Back,
			// so the caller has to check the result code.
			inContacts = selectContactView.getSelectContacts();
			TmpRefer.putValue(SELECTCONTACTS, inContacts);
			}
		});
		selectContactView.setSelectList(inContacts);
	}

	@Override
	public void init() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.back) {//返回
			finish();
		}else if(v.getId()==R.id.saveBtn){//确定
			// The result carries no Intent; the selection is passed only through TmpRefer.
			setResult(SmsMassActivity.AddAppendReceiver);
			finish();
		}else if(v.getId()==R.id.allBtn){//全选
			if (allBtnCheckedTimes==0) {
				allSelectBtn.setText("取消选择");
				selectContactView.selectAll();
				allBtnCheckedTimes=1;
			} else {
				allSelectBtn.setText("全选");
				selectContactView.unselectAll();
				allBtnCheckedTimes=0;
			}
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		selectContactView.removeLay();
		selectContactView.destroy();
		
		// Selection state in the shared application service is cleared on exit, so the next picker
		// starts empty.
		LocationService.unselectAll(this);
		super.onDestroy();
		
	}

}
