/*
 * Shows the about screen: a back button, a hidden save button, a fixed title and the app's version
 * name read from the package manager.
 */
package com.jh.c6.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.util.BaseActivity;

/**
 * 系统关于
 * 
 */
public class C6SystemAboutActivity extends BaseActivity {

	private Button saveButton;
	private Button backButton;
	private TextView titleTextView;
	//版本号
	private TextView versionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemaboutlayout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		versionView=(TextView) findViewById(R.id.androidVersion);
		saveButton.setVisibility(View.GONE);
		titleTextView.setText("关于");
		String pkName=this.getPackageName();
		try {
			// Looks up this package's own info; on NameNotFoundException the trace is printed and
			// the version view keeps its layout text.
			String versionName=this.getPackageManager().getPackageInfo(pkName,0).versionName;
			versionView.setText("Android客户端"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		init();
	}

	@Override
	public void init() {
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the back button is registered, so every click that reaches this listener
				// closes the screen.
				switch (v.getId()) {
				case R.id.back:
					finish();
				default:
					break;
				}
			}
		};
		backButton.setOnClickListener(onClickListener);

	}

}
