/*
 * Lets the user choose a value for one template field. onCreate reads the TemplateFieldInfo passed
 * in the intent and shows its options through TemplateFieldInfoAdapter. Confirming stores the
 * adapter's selection in the field and returns it with result code 100001; going back returns the
 * field unchanged with the same code.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jh.c6.adapter.TemplateFieldInfoAdapter;
import com.jh.c6.entity.TemplateFieldInfo;
import com.jh.c6.util.BaseActivity;

public class SiteTemplateFieldInfoSelectActivity extends BaseActivity {

	private TemplateFieldInfo templateFieldInfo;
	private String[] listData;
	private ListView listView;
	private TemplateFieldInfoAdapter  templateFieldInfoAdapter=null;
	
	
	@Override
	public void init() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_templatefiledinfo_select_layout);
		
		
		templateFieldInfo = (TemplateFieldInfo)getIntent().getSerializableExtra("templateFieldInfo");
		
		if (templateFieldInfo!=null) {
			
			// The options are the comma-separated parts of getFieldValue; the adapter gets the
			// whole field, not this array.
			listData = templateFieldInfo.getFieldValue().split(",");
			listView = (ListView)findViewById(R.id.templatefiledinfoList);
			
			templateFieldInfoAdapter = new TemplateFieldInfoAdapter(this, templateFieldInfo,listView);
			
			listView.setAdapter(templateFieldInfoAdapter);
		}
		
	}
	
	public void selectSure(View view){
		// Without a field in the intent, the activity just finishes and sets no result.
		if (templateFieldInfo!=null) {
			
			System.out.println("selectSure  "+templateFieldInfoAdapter.getSelectValue());
			
			Intent data = new Intent();
			
			templateFieldInfo.setSelectFieldValue(templateFieldInfoAdapter.getSelectValue());
			data.putExtra("templateFieldInfo", templateFieldInfo);
			this.setResult(100001, data);
		}
		finish();
	}

	public void back(View view){
		// Sends the same result code as selectSure, so the caller can tell a cancel apart only by
		// the selected value.
		if (templateFieldInfo!=null) {
			Intent data = new Intent();
			data.putExtra("templateFieldInfo", templateFieldInfo);
			this.setResult(100001, data);
		}
		finish();
	}
}
