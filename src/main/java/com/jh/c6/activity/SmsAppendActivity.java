/*
 * Lets the user pick extra SMS recipients from a SelectContactView. The current selection is read
 * from TmpRefer under SELECTCONTACTS, handed to the view, and written back to TmpRefer on every
 * selection change, so the caller gets the result from TmpRefer rather than from a returned
 * intent. The confirm button returns result code SmsMassActivity.AddAppendReceiver, and the
 * select-all button toggles between selecting and clearing everything.
 */
package com.jh.c6.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.service.LocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.SelectContactView;

import java.util.List;

public class SmsAppendActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 返回按钮
	 */
	private Button backBtn;
	/**
	 * 完成按钮
	 */
	private Button okBtn;

	/**
	 * 全选按钮
	 */
	private Button allSelectBtn;

	/**
	 * 用于标识内部类和LIST集合的值传递
	 */
	public static final String SELECTCONTACTS = "SELECTCONTACTS";

	private List<ContactInfoNew> inContacts;

	private SelectContactView selectContactView;
	
	/**
	 * 0 means the next press selects all and 1 means it clears all; it changes only when the
	 * select-all button is pressed.
	 */
	private int allBtnCheckedTimes = 0; 

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_append);
		findView();
	}

	/**
	 * 给相应的视图赋值
	 */
	private void findView()
	{
		title = (TextView) findViewById(R.id.title);
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button) findViewById(R.id.saveBtn);
		allSelectBtn = (Button) findViewById(R.id.allBtn);
		((Button) findViewById(R.id.save)).setVisibility(View.GONE);
		// Raw cast of whatever the caller stored under SELECTCONTACTS.
		inContacts = (List) TmpRefer.getValue(SELECTCONTACTS);
		title.setText(R.string.smsSelectPe);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);

		selectContactView = (SelectContactView) findViewById(R.id.select_layout);
		// After each change both the button label and the shared TmpRefer entry are overwritten,
		// so the stored list follows the view's current selection.
		selectContactView.setSelectCountListener(new SelectContactView.SelectChangeListener()
		{
			@Override
			public void selectCountChange(int selectedCount)
			{
				System.out.println("追加联系人  ----变化");

				// The label shows the count; for example, 3 picked contacts gives "确定(3)".
				okBtn.setText("确定(" + selectedCount + ")");
				inContacts = selectContactView.getSelectContacts();
				TmpRefer.putValue(SELECTCONTACTS, inContacts);
			}
		});

		selectContactView.setSelectList(inContacts);
	}

	/**
	 * 初始化函数
	 */
	public void init()
	{

	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * view点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.saveBtn:
			// 将按钮数据信息传递给下一页面
			setResult(SmsMassActivity.AddAppendReceiver);
			finish();
			break;
		case R.id.allBtn:
			if( allBtnCheckedTimes == 0){
				allSelectBtn.setText("取消选择");
				//已被选择的都全被选中
				selectContactView.selectAll();
				allBtnCheckedTimes = 1;
			}else{
				allSelectBtn.setText("全选");
				//已被选中的都全被取消选择
				selectContactView.unselectAll();
				allBtnCheckedTimes = 0;
			}
			break;

		}
	}

	/**
	 * 当前页面被销毁时需清理已用变量
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		selectContactView.removeLay();
		selectContactView.destroy();
		LocationService.unselectAll(this);
		super.onDestroy();
	}
	
}
