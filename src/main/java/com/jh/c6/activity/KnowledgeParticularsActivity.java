/*
 * Shows the details of one knowledge item whose id and title arrive as Intent extras. init reads
 * those extras, wires the header views and starts a background fetch through KnowledgeService;
 * when the fetch succeeds, initDetailInfo fills the author and date and adds clickable rows for
 * the HTML body, document items, attachments and related items. Clicking a file row goes through
 * showFile, which downloads or locates the file and then hands it to openFile. Clicking a related
 * item opens another instance of this same activity.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jh.c6.entity.KnowledgeDetailInfo;
import com.jh.c6.entity.RelativeKnowledge;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.KnowledgeService;
import com.jh.c6.util.AsyncFilesLoader;
import com.jh.c6.util.AsyncFilesLoader.FilePathCallback;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.LoadFilesForManage;

import java.io.File;

public class KnowledgeParticularsActivity extends BaseActivity implements OnClickListener{

	private Button backButton, saveButton;
	private TextView title,author,time,titleTextView;
	private Bundle bundle;
	/**
	 * Written by the background fetch and read by initDetailInfo; stays null until a fetch returns
	 * data.
	 */
	private KnowledgeDetailInfo knowledgeDetailInfos = null;
	private KnowledgeService service;
	private BaseExcutor excutor;
	/**
	 * Both stay empty when the activity is started without extras, in which case no fetch runs.
	 */
	private String knowledgeId = "";
	private String knowledgeTitle = "";
	private AsyncFilesLoader asyncFilesLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_particulars);
		init();
	}

	@Override
	public void init() {
		service = new KnowledgeService();
		asyncFilesLoader = new AsyncFilesLoader();
		bundle = this.getIntent().getExtras();
		if(bundle != null){
			knowledgeId = (String) bundle.get("knowledgeId");
			knowledgeTitle = (String) bundle.get("knowledgeTitle");
			// The fetch runs on a background executor, so the view lookups below are done before
			// its result is rendered.
			knowledgeService(knowledgeId);
		}
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		saveButton = (Button)findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);
		titleTextView = (TextView)findViewById(R.id.title);
        titleTextView.setText("知识详情");
        title = (TextView)findViewById(R.id.title1);
        author = (TextView)findViewById(R.id.author);
        time = (TextView)findViewById(R.id.time);
        title.setText(knowledgeTitle);
	}
	
	private void initDetailInfo(){
		if(knowledgeDetailInfos != null){
			author.setText(knowledgeDetailInfos.getAuthor());
			time.setText(CommonUtil.getStringForDatestr(knowledgeDetailInfos.getPublishTime(), "yyyy-MM-dd"));
			LinearLayout contentLayout = (LinearLayout)findViewById(R.id.knowledge_content_layout);
			// The body is rendered from HTML into a single TextView; a null or empty body adds
			// nothing.
			if(knowledgeDetailInfos.getHtmlContent()!=null && knowledgeDetailInfos.getHtmlContent().length()>0){
				TextView htmlContent = new TextView(this); 
				htmlContent.setTextColor(Color.BLACK);
				System.out.println(knowledgeDetailInfos.getHtmlContent());
				htmlContent.setText(Html.fromHtml(knowledgeDetailInfos.getHtmlContent()));
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 5, 0, 5);
				contentLayout.addView(htmlContent, params);
			}
			if(knowledgeDetailInfos.getDocContent()!=null && knowledgeDetailInfos.getDocContent().size() > 0){
				for (final WorkFlowSlave workFlowSlave : knowledgeDetailInfos.getDocContent()) {
					final TextView contentItem = new TextView(this); 
					contentItem.setTextColor(Color.BLACK);
					String fileName = workFlowSlave.getAppSlaveName(); 
					// The row label is the item name plus the URL's extension: name "report" with
					// URL ".../x/report.pdf" becomes "report.pdf". A URL with no dot leaves the
					// name alone.
					if(workFlowSlave.getAppSlaveUrl() != null){
						int lastIndex = workFlowSlave.getAppSlaveUrl().lastIndexOf(".");
						int end = workFlowSlave.getAppSlaveUrl().length();
						if(lastIndex != -1)
							fileName += workFlowSlave.getAppSlaveUrl().substring(lastIndex, end);
					}
					contentItem.setText(fileName);
					contentItem.setTextColor(Color.BLACK);
					// The final loop variable is captured so that each row opens its own item.
					contentItem.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showFile(workFlowSlave);
						}
					});
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					contentLayout.addView(contentItem, params);
				}
			}
			//附件  slaves
			if(knowledgeDetailInfos.getSlaves() != null && knowledgeDetailInfos.getSlaves().size() > 0){
				TextView adjunct = (TextView)findViewById(R.id.adjunct);
				adjunct.setText("附件("+knowledgeDetailInfos.getSlaves().size()+")");
				findViewById(R.id.knowledge_accessory_layout).setVisibility(View.VISIBLE);
				LinearLayout slavesLayout = (LinearLayout)findViewById(R.id.knowledge_accessory_content_layout);
				for (final WorkFlowSlave workFlowSlave : knowledgeDetailInfos.getSlaves()) {
					final TextView contentItem = new TextView(this); 
					contentItem.setText(workFlowSlave.getAppSlaveName());
					contentItem.setTextColor(Color.BLACK);
					contentItem.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showFile(workFlowSlave);
						}
					});
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					slavesLayout.addView(contentItem, params);
				}
			}
			//相关知识
			if(knowledgeDetailInfos.getRelatives() != null && knowledgeDetailInfos.getRelatives().size() > 0){
				findViewById(R.id.knowledge_related_layout).setVisibility(View.VISIBLE);
				TextView related_knowledge = (TextView)findViewById(R.id.related_knowledge);
				related_knowledge.setText("相关知识("+knowledgeDetailInfos.getRelatives().size()+")");
				LinearLayout relatedLayout = (LinearLayout)findViewById(R.id.knowledge_related_content_layout);
				for (final RelativeKnowledge relativeKnowledge : knowledgeDetailInfos.getRelatives()) {
					final TextView contentItem = new TextView(this); 
					contentItem.setText(relativeKnowledge.getTitle());
					contentItem.setTextColor(Color.BLACK);
					contentItem.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							gotoRelativeKnowledge(relativeKnowledge);
						}
					});
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					relatedLayout.addView(contentItem, params);
				}
			}
		}
	}
	/**
	 * Uses the same extra keys that init reads, so the new instance loads the related item by its
	 * id.
	 */
	private void gotoRelativeKnowledge(RelativeKnowledge relativeKnowledge){
		Intent intent = new Intent(this,KnowledgeParticularsActivity.class);
		intent.putExtra("knowledgeTitle", relativeKnowledge.getTitle());
		intent.putExtra("knowledgeId", relativeKnowledge.getId());
		startActivity(intent);
	}
	/**
	 * Items that have an id are loaded by LoadFilesForManage. Otherwise AsyncFilesLoader either
	 * returns a path at once, which is opened directly, or returns null and later calls
	 * fileLoaded, which hides the loading indicator shown below.
	 */
	private void showFile(WorkFlowSlave workFlowSlave){
		if(workFlowSlave.getAppSlaveID() != null && workFlowSlave.getAppSlaveID().length() > 0){
			LoadFilesForManage loadFiles = new LoadFilesForManage(this,workFlowSlave);
			loadFiles.startLoad();
		}else{
			String filePath = asyncFilesLoader.loadFile(this, workFlowSlave.getAppSlaveUrl(), true,  new FilePathCallback() {
				
				@Override
				public void fileLoaded(String locatoinPath, String imageUrl) {
					hideLoading();
					if(locatoinPath != null){
						openFile(locatoinPath);
					}else{
						showToast(R.string.loadingErrorMessage);
					}
				}
			});
			if(filePath != null){
				openFile(filePath);
			}else{
				showLoading(R.string.loadingMessage);
			}
		}
	}
	
	/**
	 * A null intent from CommonUtil means no viewer is known for the file type. Any exception,
	 * such as startActivity finding no app to handle the intent, ends in the "install a reader"
	 * toast.
	 */
	private void openFile(String filePath){
		try{
			File file = new File(filePath);
			if(file.isFile()){
				Intent intent = CommonUtil.getIntentOpenFile(this, file);
				if(intent != null){
					startActivity(intent);
				}else{
					showToast("对不起，文件格式不支持");
				}
			}else{
				showToast("对不起，文件已经被删除");
			}
		}catch(Exception e){
			showToast("请安装相应的阅读软件");
		}
	}
	
	private void knowledgeService(final String knowlwdgeId){
		BaseActivityTask getDataTask = new BaseActivityTask(this,"加载中...") {
            @Override
            public void doTask() throws POAException {
            	// Reads the field knowledgeId, which init set to the same value that was passed
            	// in.
            	knowledgeDetailInfos = service.getDetailDnowledge(Configure.getSIGN(), knowledgeId);
            }
 
            @Override
            public void success(){
                super.success();
                // The details are rendered only when the service returned an object.
                if(knowledgeDetailInfos != null){
                	initDetailInfo();
                }
            }
 
            @Override
            public void fail(String errorMessage){
                super.fail(errorMessage);
                // The error text from the task is shown to the user after the base class has
                // handled the failure.
                showToast(errorMessage);
            }
 
        };
        excutor = new BaseExcutor(getDataTask);
        // On Honeycomb and later, AsyncTask runs tasks one at a time by default, so the thread
        // pool executor is requested explicitly to let this fetch run alongside other tasks.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
        	excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,new Void[0]);
        else
        	excutor.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; the save button is hidden in init.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
