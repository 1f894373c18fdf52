package com.jh.c6.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;

/**
 * 免责声明: 只读页面, 声明内容在布局的discla_txt中。
 */
public class DisclaimerActivity extends BaseActivity {

	private Button backButton;

	private Button saveButton;

	private TextView titleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimerlayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		// 没有可编辑的内容, 隐藏保存按钮
		saveButton.setVisibility(View.GONE);
		titleTextView.setText("免责声明");
		init();
	}

	@Override
	public void init() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
