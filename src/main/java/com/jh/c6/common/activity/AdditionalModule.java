/*
 * Hosts a configured web page in a web view and lets the page's scripts reach native pickers and
 * file downloads. Script bridges registered in init record the calling control id. They then open
 * a date or time dialog or a selection activity. The chosen values return through the dialog
 * listeners or onActivityResult and go back to the page as javascript: calls carrying escaped JSON
 * or plain text. Work done on bridge or background threads reaches the screen through mhHandler
 * messages, which run on the main thread. Body files are streamed into the officeContent folder
 * and opened externally, while attachments are queued to a download service.
 */
package com.jh.c6.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.JHWebView;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.setting.activity.DownloadMangerActivity;
import com.jh.c6.workflow.activity.SelectDepartmentActivity;
import com.jh.c6.workflow.activity.SelectPositionsActivity;
import com.jh.c6.workflow.activity.SelectStationsActivity;
import com.jh.c6.workflow.activity.WorkFlowTableInfoSelectActivity;
import com.jh.c6.workflow.entity.PositionsInfo;
import com.jh.c6.workflow.entity.StationInfo;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * onCreate finds the views, builds the page address and then calls init. init registers the
 * clients and every script bridge before it loads the page, so each bridge already exists when the
 * page's scripts first run.
 */
public class AdditionalModule extends BaseActivity {
	private JHWebView webView;
	private String httpUrl;
	private TextView textView;
	private ProgressBar progressBar;
	private Button backButton;
	private RelativeLayout returnLayout;
	/**
	 * Written by downContent on the worker thread and read in the task's success callback, which
	 * turns a failed stream into the fail path.
	 */
	private boolean downloadFailed;
	
	/**
	 * Default time of 8:30, used by selectTime when the page passes no usable time string.
	 */
	private int  hours = 8;
	private int  mius = 30;
	
	// 日期时间选择
	private  int  years;  
	/**
	 * Holds a 0-based month while the date dialog is open and a 1-based month after onDateSet,
	 * which is the form sent back to the page.
	 */
	private  int  months;  
	private  int  days; 
	
	/**
	 * Id of the page control that made the latest bridge call. Every result script is sent back
	 * with it, so a newer bridge call replaces the target of any pending one.
	 */
	private String ctrlids;
	
	/**
	 * These lists are reused across selections, cleared rather than replaced, and handed to the
	 * picker activities through TmpRefer.
	 */
	private LinkedList<ContactInfoNew> receiverObjList;
	// 选择部门
	private List<WorkFlowFieldInfo> acceptDeptList;
	// 选择 岗位
	private List<PositionsInfo> acceptPosList;
	// 选择职务
	private List<StationInfo> acceptStaList;

	/**
	 * What codes for mhHandler; each maps to one branch in handleMessage.
	 */
	private final int HANDLE_DATE=100;
	private final int HANDLE_TIME=200;
	private final int HANDLE_LOADFINISH = 300;
	private final int HANDLE_ATTACHMENT_NOTEXIST = 400;
	private final int HANDLE_DOWNLOAD_EXIST = 500;
	private final int HANDLE_DOWNLOAD_MANAGE = 600;
	private final int HANDLE_SEND_TASK = 700;
	private final int HANDLE_USERID = 800;
	
	/**
	 * Request codes for the selection activities; they must stay distinct from FILE_SELECTED so
	 * onActivityResult can route them.
	 */
	private final int RESULT_USERS=1000;
	private final int RESULT_DEPARTMENT=2000;
	private final int RESULT_STATIONS=3000;
	private final int RESULT_POSITION=4000;
	private final int RESULT_TABLE =5000;
	
	
	// 上传附件requestCode
	static final int FILE_SELECTED = 1;
	
	/**
	 * Created during activity construction, so it is bound to the main looper. Bridge methods and
	 * AsyncTask work post here because loadUrl, toasts and view visibility must run on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==HANDLE_DATE){
				// The month is already 1-based here and nothing is zero-padded, so month 7 and day
				// 5 are sent as 7-5.
				webView.loadUrl("javascript:setData('"+ctrlids+"','"+years+"-"+months +"-"+days+"')");
			}else if(msg.what == HANDLE_TIME){
				webView.loadUrl("javascript:setTime('"+ctrlids+"','"+hours+":"+mius+"')");
			}else if(msg.what == HANDLE_LOADFINISH){
				// Swaps the loading text and spinner for the page. It runs on the page's
				// loadFinish call or on the one-second timer, whichever comes first; a second
				// message changes nothing further.
				textView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				returnLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
			}else if(msg.what == HANDLE_ATTACHMENT_NOTEXIST){
				showToast("附件不存在");
			}else if(msg.what == HANDLE_DOWNLOAD_EXIST){
				showToast("附件已在队列中");
			}else if(msg.what == HANDLE_DOWNLOAD_MANAGE){
				showToast("附件已下载");
				Intent intent = new Intent();
				intent.setClass(AdditionalModule.this, DownloadMangerActivity.class);
				startActivity(intent);
			}else if(msg.what == HANDLE_SEND_TASK){
				showToast("后台下载中..");
			}else if(msg.what == HANDLE_USERID){
				// The account id is read at message time and sent to the page's setAccountId
				// function.
				String userId = Configure.getACCOUNTID();
				webView.loadUrl("javascript:setAccountId('"+userId+"')");
			}
		}
    };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.additionalmodulelayout);
	    
	    webView = (JHWebView) findViewById(R.id.additionalwebview);
	    textView = (TextView) findViewById(R.id.additiontxt);
	    progressBar = (ProgressBar) findViewById(R.id.additionbar);
	    returnLayout =  (RelativeLayout) findViewById(R.id.additionRl);
	    backButton = (Button) findViewById(R.id.headback);
	    
		// Without extras httpUrl stays null, and init then skips loading any page.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			httpUrl = bundle.getString("httpUrl");
			 
			// The sign is always appended with a leading question mark, so the incoming address is
			// expected to carry no query string of its own.
			httpUrl = httpUrl + "?appsign=" + Configure.getSIGN();
		}
	    
		// 返回
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // CLEAR_TOP together with SINGLE_TOP returns to the existing MainActivity
			    // instance, removing what lies above it rather than creating another copy.
			    Intent nIntent = new Intent();
			    nIntent.setClass(AdditionalModule.this, MainActivity.class);
			    finish();
			    nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(nIntent);
			}
		};
	    backButton.setOnClickListener(onClickListener);
        init();
        
        // Fallback that reveals the web view after one second even if the page never calls
        // loadFinish.
        new Thread(){

			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
					mhHandler.sendEmptyMessage(HANDLE_LOADFINISH);
				} catch (Exception e) {
				}
			}
        	
        }.start();
    	
    }
	
	/**
	 * Holds at most one pending file-chooser callback. It is set in webFileUp and cleared in
	 * onActivityResult once a value has been delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Opens an image picker for a page file input. While a callback is still pending, further
	 * requests are ignored and their callbacks are never answered.
	 */
	public void webFileUp(ValueCallback<Uri> uploadFile){
		if (mUploadMessage == null) {
			mUploadMessage = uploadFile;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "文件上传"),
					FILE_SELECTED);

		}
	}


	@Override
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public void init() {
		// A release string containing 4.0 gets the two-argument openFileChooser form, all others
		// the three-argument form. Both forward to webFileUp.
		if(Build.VERSION.RELEASE.contains("4.0")){
			 webView.setWebChromeClient(new WebChromeClient() {
				
				public void openFileChooser(ValueCallback<Uri> uploadFile,
						String acceptType) {
					webFileUp(uploadFile);
				}
			});
		}else{
			webView.setWebChromeClient(new WebChromeClient() {

				public void openFileChooser(ValueCallback<Uri> uploadFile,
						String acceptType, String capture) {
					webFileUp(uploadFile);
				}
			});
		}
		
	    WebSettings ws = webView.getSettings();
	    ws.setJavaScriptEnabled(true);  
	    // LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
	    ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setBuiltInZoomControls(true);
	    // 实现WebView文件下载监听
	    webView.setDownloadListener(new MyWebViewDownLoadListener());
	    
	    webView.setWebViewClient(new WebViewClient(){  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	            // Any URL containing tel: anywhere goes to the dialer. A URL whose host matches
	            // the configured server host stays in this view. Everything else is offered to an
	            // outside app, and a missing handler is only logged.
	            if(url.indexOf("tel:")>-1){
	                startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse(url)));
	            }else if(Uri.parse(url).getHost()!=null&&Uri.parse(url).getHost().equalsIgnoreCase(
	                    Uri.parse(Configure.getIPADDRESS()).getHost())){
	                 view.loadUrl(url);  
	            }else{
	                 try {
	                     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	                 } catch (ActivityNotFoundException e) {
	                     e.printStackTrace();
	                 }
	            }
	           // Returning true means the web view never navigates on its own; each URL is handled
	           // by one of the branches above.
	           return true;  
	         } 
	        // 失败回调     
  	        @Override  
  	       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
  	    	    // On a load error the page is hidden and the text view shows the failure message
  	    	    // in its place.
  	    	    textView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				textView.setText("加载失败");
  	            super.onReceivedError(view, errorCode, description, failingUrl);  
  	       
  	        } 
  	        
  	        @TargetApi(Build.VERSION_CODES.FROYO)
	       	@Override
  	        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
  	        	textView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				textView.setText("加载失败");
  	        	// The base WebViewClient cancels the load on an SSL error, so the page is never
  	        	// shown for that certificate.
  	        	super.onReceivedSslError(view, handler, error);
  	        }
	     });
	    
	    webView.requestFocus(View.FOCUS_DOWN);  
         webView.setOnTouchListener(new View.OnTouchListener() {  
             public boolean onTouch(View v, MotionEvent event) {  
                 switch (event.getAction()) {  
                     case MotionEvent.ACTION_UP:  
                         // Gives the web view focus on each touch release so fields in the page
                         // can receive keyboard input. Returning false still lets the web view
                         // handle the touch itself.
                         if (!v.hasFocus()) {  
                             v.requestFocus();  
                         }  
                         break;  
                 }  
                 return false;  
             }  
        });  
         
         //选择人员
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,String flag,String  acceptUsers){
				ctrlids = ctrlid;
					selectUsers(flag,acceptUsers);
     		}
         }, "selectUser");
         
         //选择部门
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,String flag,String  acceptDepts){
     			ctrlids = ctrlid;
				selectDepartment(flag,acceptDepts);
     		}
         }, "selectDepartment");
         //选择职务
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,String  flag,String  acceptStations){
     			ctrlids = ctrlid;
     			selectStations(flag,acceptStations);
     		}
         }, "selectStations");
         //选择岗位
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,String  flag,String  acceptPositions){
     			ctrlids = ctrlid;
     			selectPositions(flag,acceptPositions);
     		}
         }, "selectPositions");
         //选择数据表
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,String flag,String strSql){
     			ctrlids = ctrlid;
     			Intent  intent =  new Intent ();
     			intent.putExtra("strSql",strSql);
     			// A flag of 1 asks for multiple rows and any other value for a single row. The
     			// chosen rows return under RESULT_TABLE as a result string.
     			intent.putExtra("selectType",flag.equals("1") ? "multi" : "single");
     			intent.setClass(AdditionalModule.this,WorkFlowTableInfoSelectActivity.class);
     			startActivityForResult(intent,RESULT_TABLE);
     		}
         }, "selectTableInfo");
         //选择日期控件
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,final String dataString){
     			ctrlids = ctrlid;
     			// The bridge runs off the main thread; the picker is built and shown on it.
     			runOnUiThread(new Runnable() {
     				public void run() {
     					selectData(dataString);
     				}
     			});
     		}
         }, "selectData");
         //选择时间控件
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String ctrlid,final String timeString){
     			ctrlids = ctrlid;
     			// The bridge runs off the main thread; the picker is built and shown on it.
     			runOnUiThread(new Runnable() {
     				public void run() {
     					selectTime(timeString);
     				}
     			});
     		}
         }, "selectTime");
         //页面加载完毕
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(){
     			// Page-side signal that loading finished. It reaches the views through mhHandler
     			// because bridge calls do not run on the main thread.
     			mhHandler.sendEmptyMessage(HANDLE_LOADFINISH);
     		}
         }, "loadFinish");
         
         //打开正文
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String fileid,String filePath,String inResource,String fileName,String isDecrypt,String fileFrom){
     			// A call needs a file name plus either a file id or a path. For example, an empty
     			// id with path a/b and name x.doc passes, while an empty name always fails.
     			if((TextUtils.isEmpty(fileid)&& TextUtils.isEmpty(filePath)) || TextUtils.isEmpty(fileName)){
     				showToast("参数错误");
     			}else{
     				openMainBody(fileid,filePath,inResource,fileName,isDecrypt,fileFrom);
     			}
     			
     		}
         }, "openMainBody");
         
         //下载附件
         webView.addJavascriptInterface(new Object(){
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(String fileid,String filePath,String inResource,String fileName,String isDecrypt,String fileFrom){
     			if((TextUtils.isEmpty(fileid) && TextUtils.isEmpty(filePath)) || TextUtils.isEmpty(fileName)){
     				showToast("参数错误");
     			}else{
         			downloadAttachment(fileid,filePath,inResource,fileName,isDecrypt,fileFrom);
     			}
     			
     		}
         }, "downloadAttachment");
         
         
         // 获取当前userId
         webView.addJavascriptInterface(new Object(){
      		@JavascriptInterface
      		@SuppressWarnings("unused")
      		public void clickOnAndroid(){
      			mhHandler.sendEmptyMessage(HANDLE_USERID);
      		}
          }, "getUserId");
         
         //返回
         webView.addJavascriptInterface(new Object(){
        	 	
     		@JavascriptInterface
     		@SuppressWarnings("unused")
     		public void clickOnAndroid(){
     			AdditionalModule.this.finish();
     			// Logs a fixed marker string after finish is requested.
     			Configure.PrintLn("进行到这个地方赵吗");
     		}
         }, "back");
         
         // Loading happens last, after the clients and all bridges are registered.
         if(!TextUtils.isEmpty(httpUrl)){
        	 Configure.PrintLn("httpUrl:"+httpUrl);
        	 webView.loadUrl(httpUrl);
         }
    }
    
    /**
	 * 选择用户
	 * @param acceptUsers
	 */
	private void selectUsers(String flag,String  acceptUsers){
		// Every selector requires the contact download status to be HASDONE. The failed and
		// downloading states show a toast, and any other status does nothing.
		int status = Configure.getDownStatusPf(this);
		if(status == ToGetContactService.HASDONE){
				Intent  intent = new Intent();
				if(null != receiverObjList){
					receiverObjList.clear();
				}else{
					receiverObjList = new LinkedList<ContactInfoNew>();
				}
				// 如果有已经选择的就显示
				if(acceptUsers != null && !acceptUsers.equals("")){
						// Splits the page's comma list of already chosen ids and skips empty
						// pieces, so a,,b yields two entries. Only the id is filled in for the
						// picker to mark.
						String [] users = acceptUsers.split(",");
						for(int i=0;i<users.length;i++){
							if(!users[i].equals("")){
								ContactInfoNew infoNew = new ContactInfoNew();
								infoNew.setID(users[i]);
								receiverObjList.add(infoNew);
							}
						}
				}
				Configure.PrintLn("receiverObjList:"+receiverObjList.size());
				// The picker reads the preselection from this key. Its result is read back under
				// conactinfoList in onActivityResult.
				TmpRefer.putValue("receiveObjectList", receiverObjList);
				intent.setClass(AdditionalModule.this, SelectCallReceiverActivity.class);
				// A flag of 1 gives multi; any other value gives the text sigle.
				intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
				startActivityForResult(intent, RESULT_USERS);
			
		}else if(status == ToGetContactService.DOWNFAIL){
			showToast("下载联系人失败,请您尝试同步");
		}else if(status == ToGetContactService.DOWNLOAD){
			showToast("联系人正在下载，请您稍后再试");
		}
	}
	
	/**
	 * 选择部门
	 * @param acceptDepts
	 */
	private void selectDepartment(String flag,String  acceptDepts){
		int status = Configure.getDownStatusPf(this);
		if(status == ToGetContactService.HASDONE){
			Intent  intent = new Intent();
			if(null != acceptDeptList){
				acceptDeptList.clear();
			}else{
				acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
			}
			// 如果有已经选择的就显示
			if(acceptDepts != null && !acceptDepts.equals("")){
					String [] depts = acceptDepts.split(",");
					for(int i=0;i<depts.length;i++){
						if(!depts[i].equals("")){
							WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
							infoNew.setAppFieldName(depts[i]);
							acceptDeptList.add(infoNew);
						}
					}
			}
			// The same key carries the preselection to the department picker and the picker's
			// result back in onActivityResult.
			TmpRefer.putValue("selectDeptInfos", acceptDeptList);
			intent.setClass(AdditionalModule.this, SelectDepartmentActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_DEPARTMENT);
		}else if(status == ToGetContactService.DOWNFAIL){
			showToast("下载联系人失败,请您尝试同步");
		}else if(status == ToGetContactService.DOWNLOAD){
			showToast("联系人正在下载，请您稍后再试");
		}
	}
	
	/**
	 * 选择职务
	 * @param acceptStations
	 */
	private void selectStations(String flag,String  acceptStations){
		int status = Configure.getDownStatusPf(this);
		if(status == ToGetContactService.HASDONE){
			Intent  intent = new Intent();
			if(null != acceptStaList){
				acceptStaList.clear();
			}else{
				acceptStaList = new ArrayList<StationInfo>();
			}
			// 如果有已经选择的就显示
			if(acceptStations != null && !acceptStations.equals("")){
					String [] stas = acceptStations.split(",");
					for(int i=0;i<stas.length;i++){
						if(!stas[i].equals("")){
							StationInfo infoNew = new StationInfo();
							infoNew.setStationId(stas[i]);
							acceptStaList.add(infoNew);
						}
					}
			}
			// Station selection uses the same key both ways, like departments.
			TmpRefer.putValue("selectStationInfos", acceptStaList);
			intent.setClass(AdditionalModule.this, SelectStationsActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_STATIONS);
		}else if(status == ToGetContactService.DOWNFAIL){
			showToast("下载联系人失败,请您尝试同步");
		}else if(status == ToGetContactService.DOWNLOAD){
			showToast("联系人正在下载，请您稍后再试");
		}
	}
	
	/**
	 * 选择岗位
	 * @param acceptPositions
	 */
	private void selectPositions(String flag,String  acceptPositions){
		int status = Configure.getDownStatusPf(this);
		if(status == ToGetContactService.HASDONE){
			Intent  intent = new Intent();
			if(null != acceptPosList){
				acceptPosList.clear();
			}else{
				acceptPosList = new ArrayList<PositionsInfo>();
			}
			// 如果有已经选择的就显示
			if(acceptPositions != null && !acceptPositions.equals("")){
					String [] pos = acceptPositions.split(",");
					for(int i=0;i<pos.length;i++){
						if(!pos[i].equals("")){
							PositionsInfo infoNew = new PositionsInfo();
							infoNew.setPositionsId(pos[i]);
							acceptPosList.add(infoNew);
						}
					}
			}
			// Position selection uses the same key both ways, like departments.
			TmpRefer.putValue("selectPositionInfos", acceptPosList);
			intent.setClass(AdditionalModule.this, SelectPositionsActivity.class);
			intent.putExtra("selectType", flag.equals("1") ? "multi" : "sigle");
			startActivityForResult(intent, RESULT_POSITION);
		}else if(status == ToGetContactService.DOWNFAIL){
			showToast("下载联系人失败,请您尝试同步");
		}else if(status == ToGetContactService.DOWNLOAD){
			showToast("联系人正在下载，请您稍后再试");
		}
	}
	
	/**
	 * 日期选择控件
	 * @param dataString
	 */
	private void selectData(String  dataString){
		// Needs a year-month-day string split on dashes. A month part of 3 becomes 2 because the
		// dialog takes 0-based months. If parsing fails partway, the fields keep whatever they
		// already held.
		if (dataString != null && dataString.indexOf("-")>-1) {
			try {
				years  = Integer.parseInt(dataString.split("-")[0]);
				months  = Integer.parseInt(dataString.split("-")[1])-1;
				days  = Integer.parseInt(dataString.split("-")[2]);
			} catch (Exception e) {
			}
		} else {
			// Without a usable string the dialog opens on today. Calendar.MONTH is already
			// 0-based, so no adjustment is needed.
			Calendar c = Calendar.getInstance();
			years = c.get(Calendar.YEAR);
			months = c.get(Calendar.MONTH);
			days = c.get(Calendar.DATE);
		}
		new DatePickerDialog(AdditionalModule.this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				years = year;
				// Converts back to a 1-based month before mhHandler sends setData to the page;
				// month index 2 becomes 3.
				months = monthOfYear+1;
				days = dayOfMonth;
				mhHandler.sendEmptyMessage(HANDLE_DATE);
			}
		}, years, months, days).show();
	}
	
	/**
	 * 时间选择控件
	 * @param timeString
	 */
	private void selectTime(String timeString){
		// Expects hours:minutes. For example 14:05 parses to 14 and 5 and is sent back later as
		// 14:5. On a parse failure the earlier values remain.
		if (timeString != null && timeString.indexOf(":")>-1) {
			Configure.PrintLn("timeString:"+timeString);
			try {
				hours  = Integer.parseInt(timeString.split(":")[0]);
				mius  = Integer.parseInt(timeString.split(":")[1]);
			} catch (Exception e) {
				
			}
		} else {
			hours = 8;
			mius = 30;
		}
		new TimePickerDialog(AdditionalModule.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				hours = hourOfDay;
				mius = minute;
				mhHandler.sendEmptyMessage(HANDLE_TIME);
			}
		},hours,mius,true).show();
	}
	
	/**
	 * 打开正文
	 * @param fileid
	 * @param filePath
	 * @param inResource
	 * @param fileName
	 * @param isDecrypt
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openMainBody(final String fileid,final String filePath,final String inResource,
			final String fileName,final String isDecrypt,final String fileFrom){
	   	  // 获取文件格式后缀
	   	  String str = fileName.substring(fileName.lastIndexOf(".") + 1);
	   	  // A name ending in html is only logged and not downloaded.
	   	  if(str.equals("html")){
	   		  Configure.PrintLn("您没有安装office打开软件");
	   		  return;
	   	  }
	   	  boolean isFileZip = false;
	   	  // The target must resolve inside officeContent; a name such as ../x resolves outside the
	   	  // folder and is refused with a toast.
	   	  if(!isInsideDir(new File(Configure.getDATADIR() + "officeContent/"),
	   			  new File(Configure.getDATADIR() + "officeContent/" + fileName))){
	   		  showToast("参数错误");
	   		  return;
	   	  }
   
	   	  if(!isFileZip){
	   		  /*
	   		   * 获取选择的文件，准备进行下载
	   		   */
	   		 BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_content_download)) {
	   				@Override
	   				public void prepareTask(Void... params) {
	   				    super.prepareTask(params);
	   				}
	   				@Override
	   				public void doTask() throws POAException {
	   					 // Runs on the worker thread and reports trouble only through
	   					 // downloadFailed, which success checks afterwards.
	   					 downContent(fileid,filePath,inResource,fileName,isDecrypt,fileFrom);
	   				}
	   				@Override
	   				public void success() {
	   					if (downloadFailed) {
	   						fail(null);
	   						return;
	   					}
	   					super.success();
	   					 // The path rebuilt here must match the one downContent wrote to, so the
	   					 // external viewer opens the file just saved.
	   					 String localUrl = Configure.getDATADIR() + "officeContent/" + fileName;
	   					 if(localUrl != null){
	   						 CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
	   						 // 打开文件
	   						 callOtherOpeanFile.openFile(AdditionalModule.this, new File(localUrl));
	   					 }
	   				}
	   				@Override
	   				public void fail(String errorMessage) {
	   					super.fail(errorMessage);
	   					showToast("对不起，正文下载失败");
	   				}
	   	   		};
	   	   		
	   	   	BaseExcutor excutor = new BaseExcutor(workTask);
	   	   	// From Honeycomb on, execute runs tasks one after another, so the thread pool is used
	   	   	// to let this download run alongside other tasks.
	   	   	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	   	   		excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	   		}else{
	   			excutor.execute();
	   		}
	   	  }
	}
	
	/**
	 * 下载正文
	 * @param fileid
	 * @param filePath
	 * @param inResource
	 * @param fileName
	 * @param isDecrypt
	 * @param fileFrom
	 */
	private void downContent(String fileid,String filePath,String inResource,String fileName,String isDecrypt,String fileFrom){
		InputStream input = null;
		FileOutputStream fos =null;
		// Reset on each run so a failure from an earlier body download does not mark this one as
		// failed.
		downloadFailed = false;
		try{
				File contentDir = new File(Configure.getDATADIR() + "officeContent/");
				if(!isInsideDir(contentDir, new File(Configure.getDATADIR() + "officeContent/" + fileName))){
					return;
				}
				// The file endpoint sits beside the configured service address. The service file
				// name is removed and FileOutStreamNew.aspx is appended in its place.
				String httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "");
				httpPath = httpPath + "FileOutStreamNew.aspx?";
				httpPath = httpPath + "sign=" + URLEncoder.encode(Configure.getSIGN(),"gb2312");
				// Parameters that are empty or the text null in any letter case are left out of
				// the query. Values are encoded as gb2312.
				if(!TextUtils.isEmpty(fileid) && !fileid.toLowerCase().equals("null")){
					httpPath = httpPath + "&fileId=" + URLEncoder.encode(fileid,"gb2312");
				}
				if(!TextUtils.isEmpty(filePath) && !filePath.toLowerCase().equals("null")){
					httpPath = httpPath + "&filePath=" + URLEncoder.encode(filePath,"gb2312");
				}
				if(!TextUtils.isEmpty(inResource) && !inResource.toLowerCase().equals("null")){
					httpPath = httpPath + "&inResource=" + URLEncoder.encode(inResource,"gb2312");
				}
				if(!TextUtils.isEmpty(fileName) && !fileName.toLowerCase().equals("null")){
					httpPath = httpPath + "&fileName=" + URLEncoder.encode(fileName,"gb2312");
				}
				if(!TextUtils.isEmpty(isDecrypt) && !isDecrypt.toLowerCase().equals("null")){
					httpPath = httpPath + "&isDecrypt=" + URLEncoder.encode(isDecrypt,"gb2312");
				}
				if(!TextUtils.isEmpty(fileFrom) && !fileFrom.toLowerCase().equals("null")){
					httpPath = httpPath + "&fileFrom=" + URLEncoder.encode(fileFrom,"gb2312");
				}
				  
				Configure.PrintLn("httpPath:"+httpPath);
				URL url = new URL(httpPath);
				URLConnection connetion =  url.openConnection();
				input = connetion.getInputStream();
			   
				String localUrl = Configure.getDATADIR() + "officeContent/" + fileName;
		
				File file = new File(localUrl);
				if(!file.exists()){
					// FileOutputStream truncates an existing file, so an older copy with the same
					// name is replaced rather than appended to.
					file.createNewFile();
				}
				// 根据下载文件名创建一个新的文件来
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
	            int count = 0;
	            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
	            while((count = input.read(buffer)) != -1){
	            	fos.write(buffer, 0, count);
	            }
				fos.flush();
				
			}catch(FileNotFoundException fnfe){
				downloadFailed = true;
				fnfe.printStackTrace();
			}catch(IOException ioe){
				downloadFailed = true;
				ioe.printStackTrace();
			}finally{
				// The output is closed before the input, and each close has its own try so one
				// failing close does not skip the other.
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	/**
	 * 判断文件是否位于指定目录内
	 * @param dir
	 * @param file
	 */
	private static boolean isInsideDir(File dir, File file){
		try {
			// Appending the separator keeps a sibling such as officeContentX from matching. It
			// also rejects the folder itself, for example when the file name is empty. Canonical
			// paths resolve dot-dot segments and links before the comparison.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 下载附件 
	 * @param fileid
	 * @param fileName
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downloadAttachment(final String fileid,final String filePath,final String inResource,
			final String fileName,final String isDecrypt,final String fileFrom){
		// Runs the database lookup and queue check off the main thread. Any user feedback is sent
		// back through mhHandler.
		AsyncTask<String, Void, Boolean> excutor = new  AsyncTask<String, Void, Boolean>(){
			private DownloadDB downloadDB;
			private String httpPath;
			protected Boolean doInBackground(String... params) {
				if(downloadDB == null){
					downloadDB = new DownloadDB();
				}
                // 获取下载路径
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "");
				httpPath = httpPath + "FileOutStreamNew.aspx?";
				try {
					httpPath = httpPath + "sign=" + URLEncoder.encode(Configure.getSIGN(),"gb2312");
					// Unlike downContent, only empty values are skipped here, so the text null
					// would still be sent.
					if(!TextUtils.isEmpty(fileid)){
						httpPath = httpPath + "&fileId=" + URLEncoder.encode(fileid,"gb2312");
					}
					if(!TextUtils.isEmpty(filePath)){
						httpPath = httpPath + "&filePath=" + URLEncoder.encode(filePath,"gb2312");
					}
					if(!TextUtils.isEmpty(inResource)){
						httpPath = httpPath + "&inResource=" + URLEncoder.encode(inResource,"gb2312");
					}
					if(!TextUtils.isEmpty(fileName)){
						httpPath = httpPath + "&fileName=" + URLEncoder.encode(fileName,"gb2312");
					}
					if(!TextUtils.isEmpty(isDecrypt)){
						httpPath = httpPath + "&isDecrypt=" + URLEncoder.encode(isDecrypt,"gb2312");
					}
					if(!TextUtils.isEmpty(fileFrom)){
						httpPath = httpPath + "&fileFrom=" + URLEncoder.encode(fileFrom,"gb2312");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The built URL serves as the key for the stored local path of a past download.
				String loacalPath = downloadDB.getLocalpicPath(AdditionalModule.this, httpPath);
				if (loacalPath == null) {
					// With no record, a URL already in the download queue only triggers the
					// already-queued toast. Otherwise the toast reports background download and a
					// new task is queued.
					boolean b = DownloadService.isDownLoading(httpPath);
					if (b) {
						mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_EXIST);
					} else {
						mhHandler.sendEmptyMessage(HANDLE_SEND_TASK);
						sendTask(httpPath);
					}
				} else {
					File file = new File(loacalPath);
					// The record exists but the file is gone, so the task is queued again without
					// a toast. When the file is present the handler opens the download manager
					// screen.
					if (!file.exists()) {
						sendTask(httpPath);
					} else {
						mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_MANAGE);
					}
			    }
				return true;
			}
			
			/**
			 * 发送下载附件请求
			 * @param httpUrl
			 */
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			private void sendTask(String httpUrl){
				AttachmentTask task = new AttachmentTask();
				task.setUri(httpUrl);
				task.setAddition(true);
				DownloadService.addTask(task);
				startService(new Intent(AdditionalModule.this,DownloadService.class));
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}
	
    /**
     * 实现WebView文件下载监听
     *
     */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
            // Downloads the page itself starts are handed to whichever app handles the URL, not
            // saved by this activity.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
		}
	}

	/**
	 * Makes a value fit inside a double-quoted JSON string. Backslashes are doubled first so those
	 * added for quotes and newlines are not doubled again. A null input stays null.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// For a value put between single quotes in a script URL.
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The file chooser result is delivered even when cancelled. A null uri then answers the
		 // page and the pending callback is cleared, so webFileUp can start again.
		 if (requestCode == FILE_SELECTED) {
			   if (null != mUploadMessage) {
				   Uri uri = null;
				   if(data != null && resultCode == Activity.RESULT_OK){
					   uri = data.getData();
				   }
				   mUploadMessage.onReceiveValue(uri);
				   mUploadMessage = null;
			   }
		 }else if(resultCode == Activity.RESULT_OK){
			 if(requestCode == RESULT_USERS){
				 receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer.getValue("conactinfoList");
				 StringBuffer strBuffer = new StringBuffer();
				 if(receiverObjList!=null && receiverObjList.size()>0){
					strBuffer.append("[");
					for( int i=0;i<receiverObjList.size();i++){
						// For one user with id 7 and name A"B this builds
						// [{"id":"7","name":"A\"B"}]. An empty or missing list sends an empty
						// string.
						strBuffer.append("{\"id\":"
						+"\""+receiverObjList.get(i).getID() + "\""
						+",\"name\":"
						+"\""+escapeJson(receiverObjList.get(i).getName()) + "\""
						+"}");
						if(i != (receiverObjList.size()-1)){
							strBuffer.append(",");
						}
					}
					strBuffer.append("]");
				 }
				 // escapeJs makes the JSON safe inside the single-quoted script argument. The
				 // backslash before the quote is doubled, and the page's JavaScript reads it back
				 // to A\"B.
				 webView.loadUrl("javascript:setUserInfo('"+ctrlids+"','"+escapeJs(strBuffer.toString())+"')");
			 }else if(requestCode == RESULT_DEPARTMENT){
				 acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
				 StringBuffer strBuffer = new StringBuffer();
				 if(acceptDeptList!=null && acceptDeptList.size()>0){
					strBuffer.append("[");
					for( int i=0;i<acceptDeptList.size();i++){
						// Departments carry their id in the app field name and their display name
						// in the app field value.
						strBuffer.append("{\"id\":"
						+"\""+acceptDeptList.get(i).getAppFieldName() + "\""
						+",\"name\":"
						+"\""+escapeJson(acceptDeptList.get(i).getAppFieldValue()) + "\""
						+"}");
						if(i != (acceptDeptList.size()-1)){
							strBuffer.append(",");
						}
					}
					strBuffer.append("]");
				 }
				 webView.loadUrl("javascript:setDeptInfo('"+ctrlids+"','"+escapeJs(strBuffer.toString())+"')");
			 }else if(requestCode == RESULT_STATIONS){
				 acceptStaList = (List<StationInfo>) TmpRefer.getValue("selectStationInfos");
				 StringBuffer strBuffer = new StringBuffer();
				 if(acceptStaList!=null && acceptStaList.size()>0){
					strBuffer.append("[");
					for( int i=0;i<acceptStaList.size();i++){
						strBuffer.append("{\"id\":"
						+"\""+acceptStaList.get(i).getStationId() + "\""
						+",\"name\":"
						+"\""+escapeJson(acceptStaList.get(i).getStationName()) + "\""
						+"}");
						if(i != (acceptStaList.size()-1)){
							strBuffer.append(",");
						}
					}
					strBuffer.append("]");
				 }
				 webView.loadUrl("javascript:setStationInfo('"+ctrlids+"','"+escapeJs(strBuffer.toString())+"')");
			 }else if(requestCode == RESULT_POSITION){
				 acceptPosList = (List<PositionsInfo>) TmpRefer.getValue("selectPositionInfos");
				 StringBuffer strBuffer = new StringBuffer();
				 if(acceptPosList!=null && acceptPosList.size()>0){
					strBuffer.append("[");
					for( int i=0;i<acceptPosList.size();i++){
						strBuffer.append("{\"id\":"
						+"\""+acceptPosList.get(i).getPositionsId() + "\""
						+",\"name\":"
						+"\""+escapeJson(acceptPosList.get(i).getPositionsName()) + "\""
						+"}");
						if(i != (acceptPosList.size()-1)){
							strBuffer.append(",");
						}
					}
					strBuffer.append("]");
				 }
				 webView.loadUrl("javascript:setPositionInfo('"+ctrlids+"','"+escapeJs(strBuffer.toString())+"')");
			 }else if(requestCode == RESULT_TABLE){
				 // The table picker returns its rows already formatted as one string, which is
				 // escaped only for the script literal.
				 String result = data.getExtras().getString("result");
				 webView.loadUrl("javascript:setTableInfo('"+ctrlids+"','"+escapeJs(result)+"')");
			 }
		 }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears saved form autofill data for the web view when the activity is destroyed.
		webView.clearFormData(); 
	}
}
