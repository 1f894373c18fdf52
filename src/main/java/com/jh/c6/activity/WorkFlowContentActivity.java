/*
 * Shows the body of one workflow form in a WebView. onCreate sends the user back to MainActivity
 * when no account is set. Otherwise it binds the views and calls init, which reads appTid, appOid
 * and appId from the intent extras and then calls loading. loading runs a task whose doTask
 * fetches the content through WorkFlowService into the result field, and whose success writes that
 * HTML into the WebView. onDestroy drops the service and result references.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.entity.WorkFlowContent;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

public class WorkFlowContentActivity extends BaseActivity{

	//返回按钮
	private Button backButton;
	//标题栏text
	private TextView titleTextView;
	//显示正文的webview
	private WebView webView;
	//表单正文
	private WorkFlowContent result;
	private String appTid;
	private String appId;
	private String appOid;
	private WorkFlowService service;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_content_layout);
		// A null or blank account id means nobody is logged in, so the activity returns to
		// MainActivity and exits before any view lookup; init never runs in that case.
		if (Configure.getACCOUNTID() == null|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(WorkFlowContentActivity.this,MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			// forward and the activities above it are removed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
				return;
			}
		backButton = (Button) this.findViewById(R.id.wf_content_head_back);
		titleTextView = (TextView) this.findViewById(R.id.wf_content_head_title);
		webView = (WebView)this.findViewById(R.id.wf_content_wv);
		
		
		//设置返回键监听
		View.OnClickListener onClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		};
		backButton.setOnClickListener(onClickListener);
		init();
	}

	@Override
	public void init() {
		// The intent must carry extras, because getExtras returns null when there are none; a key
		// that is absent yields null, and that null is passed on to the service unchanged.
		Bundle bundle = this.getIntent().getExtras();
		appTid = bundle.getString("appTid");
		appOid = bundle.getString("appOid");
		appId = bundle.getString("appId");
		titleTextView.setText(getString(R.string.wf_content_title));
		
		loading();

		
	}
	
	
	/**
	 * 根据appTid、appOid、appId获得待办表单的正文
	 */
	public void loading(){
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			@Override
			public void doTask() throws POAException {
				
				service = new WorkFlowService();
				// The result is kept in a field so that success can read it once doTask has
				// finished.
				result = service.getWFContentNew(Configure.getSIGN(),appTid,appOid,appId);
			}

			@Override
			public void success() {
				super.success();
				if (result!=null) {
	    			//如果result不为空，则获取表单正文，赋给webview
    			webView.loadDataWithBaseURL(null, result.getAppContent(), "text/html", "UTF-8", null);
    				
    			// A message of "-1" replaces the HTML loaded just above with a fixed notice that
    			// the body is empty, because the later load overrides the earlier one.
    			if (result.getMes()!=null && result.getMes().equals("-1")) {
    				webView.loadDataWithBaseURL(null, "当前正文为空", "text/html","UTF-8", null);
				}
	    			
	    	}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				
			}
		};
    	//并发处理
		BaseExcutor excutor = new BaseExcutor(workTask);
		//3.0及以后版本使用线程池并发执行
    	if (Build.VERSION.SDK_INT >= 11) {
    		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
    	}
	}
	
    
    @Override
	protected void onDestroy() {
    	System.out.println(getClass().getName() +"    start destroy");
    	super.onDestroy();
    	if (service != null) {
			service = null;
		}
    	if (result != null) {
			result = null;
		}
		
	}

}
