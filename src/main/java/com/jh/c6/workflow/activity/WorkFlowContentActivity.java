/*
 * Shows the body text of one workflow item in a WebView. onCreate sends the user back to
 * MainActivity when no account id is set; otherwise it binds the views and calls init. init reads
 * appTid, appOid and appId from the launching intent and calls loading. loading fetches the
 * content through WorkFlowService on a background task and renders it as HTML in success.
 * onDestroy drops the service and result references.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.WorkFlowContent;
import com.jh.c6.workflow.webservices.WorkFlowService;

/**
 * 查看流程正文
 */

public class WorkFlowContentActivity extends BaseActivity {

	private Button backButton;
	private TextView titleTextView;
	private WebView webView;
	private String appTid;
	private String appOid;
	private String appId;
	private WorkFlowService service;
	private WorkFlowContent result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_content_layout);
		// An account id that is null or only whitespace counts as not logged in; the return skips
		// view setup, so init and loading never run.
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.wf_content_head_back);
		titleTextView = (TextView) findViewById(R.id.wf_content_head_title);
		webView = (WebView)findViewById(R.id.wf_content_wv);
		View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(click);
		init();
	}
	
	@Override
	public void init() {
		// init needs the launching intent to carry extras; a missing key makes getString return
		// null, and that null is passed on to getWFContentNew.
		Bundle bundle = getIntent().getExtras();
		appTid = bundle.getString("appTid");
		appOid = bundle.getString("appOid");
		appId = bundle.getString("appId");
		titleTextView.setText(getString(R.string.wf_content_title));
		loading();
	}
	
	
	public void loading(){
		BaseTask task = null;
		if(task == null){
			task = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					// The fetched content goes into the result field so that success can read it
					// after doTask returns.
					result = service.getWFContentNew(Configure.getSIGN(), appTid, appOid, appId);
				}
				
				@Override
				public void success() {
					super.success();
					// The WebView is written here, on the UI thread, not in doTask.
					if(result != null){
						webView.loadDataWithBaseURL(null, result.getAppContent(), "text/html", "UTF-8", null);
						// The content is loaded first; when mes is "-1", a second load replaces it
						// with the empty-body notice. A null base URL loads the HTML as
						// about:blank.
						if(result.getMes() != null && result.getMes().equals("-1")){
							webView.loadDataWithBaseURL(null, "当前正文为空", "text/html", "UTF-8", null);
						}
					}
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(task);
			// From API 11 the task runs on the shared thread pool instead of queueing behind other
			// tasks on the serial default executor; earlier versions only offer execute().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}else{
				excutor.execute();
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		System.out.println(getClass().getName()+"    start destroy");
		super.onDestroy();
		if(service != null){
			service = null;
		}
		if(result != null){
			result = null;
		}
	}

}
