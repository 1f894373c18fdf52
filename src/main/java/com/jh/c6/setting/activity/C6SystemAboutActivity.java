/*
 * About screen that shows the app's version name, read from PackageManager, under a title set in
 * code. It hides the layout's save button, and the back button closes the screen.
 */
package com.jh.c6.setting.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;

public class C6SystemAboutActivity extends BaseActivity {
	
	private Button backButton;
	
	private Button saveButton;
	
	private TextView titleTextView;
	
	private TextView versionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.systemaboutlayout);
		
		 backButton = (Button) findViewById(R.id.back);
		 
		 saveButton = (Button) findViewById(R.id.save);
		 
		 titleTextView = (TextView) findViewById(R.id.title);
		 
		 versionView=(TextView) findViewById(R.id.androidVersion);
		 
		 saveButton.setVisibility(View.GONE);
		 
		 titleTextView.setText("关于");
		 
		 String pkName = this.getPackageName();  
		  
	        String versionName;
			try
			{
				// Looks up this app's own package, so NameNotFoundException is not expected; if it
				// occurs, it is only logged and the version label keeps its layout text.
				versionName = this.getPackageManager().getPackageInfo( pkName, 0 ).versionName;
				versionView.setText("Android客户端"+versionName);
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}  
		 
		 // Runs after backButton is looked up, since init attaches its listener to it.
		 init();
	}

	@Override
	public void init() {
		
		View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
	}



}
