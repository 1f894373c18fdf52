/*
 * Lets the user pick a value for a template field received as the "templateFieldInfo" extra, with
 * TemplateFieldInfoAdapter listing the choices. selectSure copies the adapter's selection into the
 * field and returns it under SiteNewWriteNoteActivity.SELECT_RESULTCODE. back returns the field
 * under the same code without changing its selection. When the extra is missing, no list is shown
 * and both handlers only finish.
 */
package com.jh.c6.sitemanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.sitemanage.adapter.TemplateFieldInfoAdapter;
import com.jh.c6.sitemanage.entity.TemplateFieldInfo;

public class SiteTemplateFieldInfoSelectActivity  extends BaseActivity{


	private TemplateFieldInfo templateFieldInfo;
	private String[] listData;
	private ListView listView;
	private TemplateFieldInfoAdapter templateFieldInfoAdapter = null;
	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.site_templatefiledinfo_select_layout);
		templateFieldInfo = (TemplateFieldInfo)this.getIntent().getSerializableExtra("templateFieldInfo");
       // The list view and adapter are set up only when the extra is present, and selectSure only
       // uses the adapter under that same check.
       if(templateFieldInfo != null){
       	listData =  templateFieldInfo.getFieldValue().split(",");
           listView = (ListView) findViewById(R.id.templatefiledinfoList);
           templateFieldInfoAdapter = new TemplateFieldInfoAdapter(SiteTemplateFieldInfoSelectActivity.this,templateFieldInfo, listView);
           listView.setAdapter(templateFieldInfoAdapter);
       }
		
		
	}
	/**
	 * The selection is written into the field object before it is put into the result intent, so
	 * the caller receives the updated selected value.
	 */
	public void selectSure(View view){
		if(templateFieldInfo != null){
			System.out.println("selectSure  "+templateFieldInfoAdapter.getSelectValue());
			Intent data = new Intent();
			templateFieldInfo.setSelectFieldValue(templateFieldInfoAdapter.getSelectValue());
			data.putExtra("templateFieldInfo", templateFieldInfo);
			this.setResult(SiteNewWriteNoteActivity.SELECT_RESULTCODE, data);
		}
		this.finish();
	}
	/**
	 * Uses the same result code as selectSure, so the caller gets the field back with whatever
	 * selection it already had.
	 */
	public void back(View view){
		if(templateFieldInfo != null){
			Intent data = new Intent();
			data.putExtra("templateFieldInfo", templateFieldInfo);
			this.setResult(SiteNewWriteNoteActivity.SELECT_RESULTCODE, data);
		}
		this.finish();
	}

}
