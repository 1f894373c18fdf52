/*
 * Hosts a server page in a WebView and links it to native screens and downloads. init registers
 * named JavaScript objects whose clickOnAndroid calls arrive off the main thread. Each call stores
 * the calling control id in ctrlids, then opens a date or time picker, a contact, department,
 * station, position or table selection screen, or starts a file download. Results come back either
 * through mhHandler, which runs on the main thread, or through onActivityResult. They are pushed
 * into the page by loading javascript: URLs that pass ctrlids back. Selection lists travel to and
 * from the picker screens through TmpRefer under fixed keys, and office documents are saved into
 * the officeContent data directory before an external viewer is launched.
 */
package com.jh.c6.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.PositionsInfo;
import com.jh.c6.entity.StationInfo;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.DownloadDB;
import com.jh.c6.service.DownloadService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.JHWebView;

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
 * 附加module的功能显示页面
 */
public class AdditionalModule extends BaseActivity{

	/**
	 * The three views take turns: the text shows the failure message, the progress bar shows
	 * loading, and the web view shows the page once loadFinish is signalled.
	 */
	private TextView textView;
    private JHWebView webView;
    private ProgressBar progressBar;
    /**
     * downContent sets this when it catches an IO error, including a missing file, and resets it
     * to false at the start of every download. The download task's success reads it to turn a
     * finished run into a failure.
     */
    private boolean downloadFailed;
    
    /**
     * Address of the page to show, taken from the launching intent's "httpUrl" extra; nothing is
     * loaded when it is missing or empty.
     */
    private String httpUrl;
    
    /**
     * Id of the page control that made the latest bridge call. Every result script passes it back
     * so the page knows which field to fill. Only one pending request is tracked, so a newer call
     * replaces it before an older result returns.
     */
    private String ctrlids;
    
    /**
     * Hour and minute offered by the time picker; 8:30 when the page gives no time.
     */
    private int hours = 8;
	private int mius = 30;
	/**
	 * Date fields shared by selectData, its listener and the handler. While the picker is open,
	 * months is zero-based as Calendar expects; after a date is set, it holds the one-based month
	 * sent to the page.
	 */
	private int years;
	private int months;
	private int days;
	
	//选人数据
	private LinkedList<ContactInfoNew> receiverObjList;
	
	//选择组织结构数据
	private List<WorkFlowFieldInfo> acceptDeptList;
	
	//选择岗位数据
	private List<PositionsInfo> acceptPosList;
	
	//选择站点数据
	private List<StationInfo> acceptStaList;
	
	/**
	 * Message codes posted to mhHandler, each choosing one main-thread action in handleMessage.
	 */
	private final int HANDLE_DATE = 100;
	private final int HANDLE_TIME = 200;
	private final int HANDLE_LOADFINISH = 300;
	private final int HANDLE_ATTACHMENT_NOTEXIST = 400;
	private final int HANDLE_DOWNLOAD_EXIST = 500;
	private final int HANDLE_DOWNLOAD_MANAGE = 600;
	private final int HANDLE_SEND_TASK = 700;
	private final int HANDLE_USERID = 800;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to pick the page
	 * setter that receives the selection.
	 */
	private final int RESULT_USERS = 1000;
	private final int RESULT_DEPARTMENT = 2000;
	private final int RESULT_STATIONS = 3000;
	private final int RESULT_POSITION = 4000;
	private final int RESULT_TABLE = 5000;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView, because the platform rejects window
	    // features once content has been set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.additionalmodulelayout);
	    this.webView = (JHWebView)findViewById(R.id.additionalwebview);
	    this.textView = (TextView)findViewById(R.id.additiontxt);
	    this.progressBar = (ProgressBar)findViewById(R.id.additionbar);
	    // With no extras, httpUrl stays null and init loads nothing.
	    Bundle bundle = this.getIntent().getExtras();
	    if (null != bundle) {
	    	this.httpUrl = bundle.getString("httpUrl");
	    }
	    // init uses the views found above, so it must come after the lookups.
	    this.init();
    }

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void init() {
		// JavaScript must be on for page scripts to reach the bridge objects and for the
		// javascript: URLs used to send results; with no cache, each load fetches from the server.
		this.webView.getSettings().setJavaScriptEnabled(true); 
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL that contains "tel:" anywhere opens the dialer instead of loading.
				if (url.indexOf("tel:") > -1) {
					AdditionalModule.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase(
						Uri.parse(Configure.getIPADDRESS()).getHost())) {
					// Links on the same host as the configured server address load inside this
					// view. If either host is null the comparison fails and the link falls to the
					// else branch.
					view.loadUrl(url);
				} else {
					try {
						// Other links go to whatever app handles ACTION_VIEW; if none exists, the
						// exception is printed and nothing opens.
						AdditionalModule.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true for every URL means the WebView never follows a link by itself;
				// in-host links load only through the explicit loadUrl above.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the failure text and hides the progress
				// bar.
				AdditionalModule.this.textView.setVisibility(View.VISIBLE);
				AdditionalModule.this.progressBar.setVisibility(View.GONE);
				AdditionalModule.this.webView.setVisibility(View.GONE);
				AdditionalModule.this.textView.setText("加载失败");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				AdditionalModule.this.textView.setVisibility(View.VISIBLE);
				AdditionalModule.this.progressBar.setVisibility(View.GONE);
				AdditionalModule.this.webView.setVisibility(View.GONE);
				AdditionalModule.this.textView.setText("加载失败");
				// The base handler runs after the failure text is shown; the default WebViewClient
				// implementation cancels the load.
				super.onReceivedSslError(view, handler, error);
			}
		});
		this.webView.requestFocus(View.FOCUS_DOWN);
		this.webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Gives the view focus when a finger lifts, if it lacks focus. Returning false
				// lets the WebView still handle every touch itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
					v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		// Each object is exposed to page scripts under the name passed as the second argument, and
		// the page calls its clickOnAndroid. For the four selection objects, flag "1" asks for
		// multiple selection and any other value for single, and the last argument is a
		// comma-separated list of ids already chosen.
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String acceptUsers) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				selectUsers(flag, acceptUsers);
				
			}

		}, "selectUser");
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String acceptDepts) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				selectDepartment(flag, acceptDepts);
				
			}

		}, "selectDepartment");
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String acceptStations) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				selectStations(flag, acceptStations);
				
			}

		}, "selectStations");
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String acceptPositions) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				selectPositions(flag, acceptPositions);
				
			}

		}, "selectPositions");
		// Table selection passes the page's query text to the picker screen and starts it directly
		// from the bridge call; the reply returns through onActivityResult under RESULT_TABLE.
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String strSql) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				if (flag.equals("1")) {
					intent.putExtra("selectType", "multi");
				} else {
					intent.putExtra("selectType", "single");
				}
				intent.setClass(AdditionalModule.this, WorkFlowTableInfoSelectActivity.class);
				AdditionalModule.this.startActivityForResult(intent, RESULT_TABLE);
			}

		}, "selectTableInfo");
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, final String dataString) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				// The bridge runs off the main thread; the picker is built and shown on it.
				runOnUiThread(new Runnable() {
					public void run() {
						selectData(dataString);
					}
				});
			}

		}, "selectData");
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, final String timeString) { // 定义Javascript回调的方法

				ctrlids = ctrlid;
				// The bridge runs off the main thread; the picker is built and shown on it.
				runOnUiThread(new Runnable() {
					public void run() {
						selectTime(timeString);
					}
				});
			}

		}, "selectTime");
		
		// The page calls this when its own loading is done. The view switch is posted to mhHandler
		// because bridge calls do not run on the main thread.
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() { // 定义Javascript回调的方法

				mhHandler.sendEmptyMessage(HANDLE_LOADFINISH);
			}

		}, "loadFinish");
		
		
		// Both file calls need a file name and at least one of fileid or filePath. For example,
		// fileid "12", filePath "" and fileName "a.doc" pass, while fileName "" is rejected with a
		// toast.
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String fileid, String filePath, String inResource, String fileName, String isDecrypt, String fileFrom) { // 定义Javascript回调的方法

				if ((TextUtils.isEmpty(fileid) && TextUtils.isEmpty(filePath)) || TextUtils.isEmpty(fileName)) {
					AdditionalModule.this.showToast("参数错误");
				} else {
					openMainBody(fileid, filePath, inResource, fileName, isDecrypt, fileFrom);
				}
			}

		}, "openMainBody");
		
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String fileid, String filePath, String inResource, String fileName, String isDecrypt, String fileFrom) { // 定义Javascript回调的方法

				if ((TextUtils.isEmpty(fileid) && TextUtils.isEmpty(filePath)) || TextUtils.isEmpty(fileName)) {
					AdditionalModule.this.showToast("参数错误");
				} else {
					downloadAttachment(fileid, filePath, inResource, fileName, isDecrypt, fileFrom);
				}
			}

		}, "downloadAttachment");
		
		// The account id reaches the page through setAccountId from the handler; nothing is
		// returned to the caller here.
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() { // 定义Javascript回调的方法

				mhHandler.sendEmptyMessage(HANDLE_USERID);
			}

		}, "getUserId");
		
		this.webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() { // 定义Javascript回调的方法

				AdditionalModule.this.finish();
				Configure.PrintLn("进行到这个地方张吗");
			}

		}, "back");
		
		if (!TextUtils.isEmpty(httpUrl)) {
			Configure.PrintLn("httpUrl:"+httpUrl);
			this.webView.loadUrl(httpUrl);
		}
	}
	
	
	/**
	 * 打开选人
	 */
	private void selectUsers(String flag, String users) {
		
		// The picker opens only once the contact download has completed. While it is running, or
		// after it failed, a toast explains why; any other status does nothing.
		int status = Configure.getDownStatusPf(this);
		if (status == ToGetContactService.HASDONE) {
			Intent intent = new Intent();
			
			// The same list object is reused, so the previous selection is cleared before the
			// prefill.
			if (receiverObjList != null) {
				receiverObjList.clear(); 
			} else {
				receiverObjList = new LinkedList<ContactInfoNew>();
			}

			// Prefills from the comma string and skips empty pieces, so "a,,b" gives two entries
			// with ids a and b. Only ids are set; names stay unset.
			if (users != null && !users.equals("")) {
				String[] usersArr = users.split(",");
				for (int i = 0; i < usersArr.length; i++) {
					if (!usersArr[i].equals("")) {
						ContactInfoNew infoNew = new ContactInfoNew();
						infoNew.setID(usersArr[i]);
						receiverObjList.add(infoNew);
					}
				}
			}
			Configure.PrintLn("receiverObjList:"+receiverObjList.size());
			// The prefilled list reaches the picker through TmpRefer under "receiveObjectList",
			// while onActivityResult reads the reply from "conactinfoList".
			TmpRefer.putValue("receiveObjectList", receiverObjList);
			intent.setClass(AdditionalModule.this, SelectCallReceiverActivity.class);
			if (flag.equals("1")) {
				intent.putExtra("selectType", "multi");
			} else {
				intent.putExtra("selectType", "sigle");
			}
			startActivityForResult(intent, RESULT_USERS);
		}
		else {
			if (status == ToGetContactService.DOWNFAIL) {
				AdditionalModule.this.showToast("下载联系人失败,请您尝试同步");
			} else if (status == ToGetContactService.DOWNLOAD) {
				AdditionalModule.this.showToast("联系人正在下载，请您稍后再试");
			}
		}
	}
	
	/**
	 * 打开选择组织结构
	 */
	private void selectDepartment(String flag, String depts) {
		// Same status gate and prefill as selectUsers. Here ids go into setAppFieldName, and the
		// list is shared with the picker under "selectDeptInfos", the same key onActivityResult
		// reads back.
		int status = Configure.getDownStatusPf(this);
		if (status == ToGetContactService.HASDONE) {
		Intent intent = new Intent();
		
		if (acceptDeptList != null) {
			acceptDeptList.clear(); 
		} else {
			acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
		}

		if (depts != null && !depts.equals("")) {
			String[] deptsArr = depts.split(",");
			for (int i = 0; i < deptsArr.length; i++) {
				if (!deptsArr[i].equals("")) {
					WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
					infoNew.setAppFieldName(deptsArr[i]);
					acceptDeptList.add(infoNew);
				}
			}
		}
		
		TmpRefer.putValue("selectDeptInfos", acceptDeptList);
		
		intent.setClass(AdditionalModule.this, SelectDepartmentActivity.class);
		if (flag.equals("1")) {
			intent.putExtra("selectType", "multi");
		} else {
			intent.putExtra("selectType", "sigle");
		}
		startActivityForResult(intent, RESULT_DEPARTMENT);
		}
		else {
			if (status == ToGetContactService.DOWNFAIL) {
				AdditionalModule.this.showToast("下载联系人失败,请您尝试同步");
			} else if (status == ToGetContactService.DOWNLOAD) {
				AdditionalModule.this.showToast("联系人正在下载，请您稍后再试");
			}
		}
	}
	
	/**
	 * 选择站点
	 */
	private void selectStations(String flag, String stations) {
		// Same pattern for stations: ids go through setStationId and the list is shared under
		// "selectStationInfos".
		int status = Configure.getDownStatusPf(this);
		if (status == ToGetContactService.HASDONE) {
		Intent intent = new Intent();
		
		if (acceptStaList != null) {
			acceptStaList.clear(); 
		} else {
			acceptStaList = new ArrayList<StationInfo>();
		}

		if (stations != null && !stations.equals("")) {
			String[] stationArr = stations.split(",");
			for (int i = 0; i < stationArr.length; i++) {
				if (!stationArr[i].equals("")) {
					StationInfo infoNew = new StationInfo();
					infoNew.setStationId(stationArr[i]);
					acceptStaList.add(infoNew);
				}
			}
		}
		
		TmpRefer.putValue("selectStationInfos", acceptStaList);
		
		intent.setClass(AdditionalModule.this, SelectStationsActivity.class);
		if (flag.equals("1")) {
			intent.putExtra("selectType", "multi");
		} else {
			intent.putExtra("selectType", "sigle");
		}
		startActivityForResult(intent, RESULT_STATIONS);
		}
		else {
			if (status == ToGetContactService.DOWNFAIL) {
				AdditionalModule.this.showToast("下载联系人失败,请您尝试同步");
			} else if (status == ToGetContactService.DOWNLOAD) {
				AdditionalModule.this.showToast("联系人正在下载，请您稍后再试");
			}
		}
	}
	
	/**
	 * 选择岗位
	 */
	private void selectPositions(String flag, String positions) {
		// Same pattern for positions: ids go through setPositionsId and the list is shared under
		// "selectPositionInfos".
		int status = Configure.getDownStatusPf(this);
		if (status == ToGetContactService.HASDONE) {
		Intent intent = new Intent();
		
		if (acceptPosList != null) {
			acceptPosList.clear(); 
		} else {
			acceptPosList = new ArrayList<PositionsInfo>();
		}

		if (positions != null && !positions.equals("")) {
			String[] posArr = positions.split(",");
			for (int i = 0; i < posArr.length; i++) {
				if (!posArr[i].equals("")) {
					PositionsInfo infoNew = new PositionsInfo();
					infoNew.setPositionsId(posArr[i]);
					acceptPosList.add(infoNew);
				}
			}
		}
		
		TmpRefer.putValue("selectPositionInfos", acceptPosList);
		
		intent.setClass(AdditionalModule.this, SelectPositionsActivity.class);
		if (flag.equals("1")) {
			intent.putExtra("selectType", "multi");
		} else {
			intent.putExtra("selectType", "sigle");
		}
		startActivityForResult(intent, RESULT_POSITION);
		}
		else {
			if (status == ToGetContactService.DOWNFAIL) {
				AdditionalModule.this.showToast("下载联系人失败,请您尝试同步");
			} else if (status == ToGetContactService.DOWNLOAD) {
				AdditionalModule.this.showToast("联系人正在下载，请您稍后再试");
			}
		}
	}
	
	private void selectData(String dataString) {
		// Expects year-month-day with a one-based month, so "2023-11-05" gives years 2023, months
		// 10 and days 5, and the picker opens on November 5. If parsing fails the fields keep
		// their earlier values; with no dash, today's date is used.
		if (dataString != null && dataString.indexOf("-") > -1) {
			try {
				years = Integer.parseInt(dataString.split("-")[0]);
	       		months = Integer.parseInt(dataString.split("-")[1]) - 1;
	       		days = Integer.parseInt(dataString.split("-")[2]);
			} catch (Exception e) {
				
			}
		} else {
			 Calendar calendar = Calendar.getInstance();
	         years = calendar.get(Calendar.YEAR);
	         months = calendar.get(Calendar.MONTH);
	         days = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		// On confirm the month is turned back to one-based and the handler is told to send the
		// date; choosing December 1, 2023 produces setData(ctrl,'2023-12-1'), with no zero
		// padding.
		DatePickerDialog dialog = new DatePickerDialog(this,  
	    new DatePickerDialog.OnDateSetListener() {  
	  
	        @Override  
	        public void onDateSet(DatePicker view, int year,  
	                int monthOfYear, int dayOfMonth) {  
	        	years = year;
	        	months = monthOfYear + 1;
	        	days = dayOfMonth;
	        	mhHandler.sendEmptyMessage(HANDLE_DATE);
	        }  
	    }, years, months, days);  

		dialog.show();
	}
	
	private void selectTime(String timeString) {
		// "14:05" gives hours 14 and mius 5. A failed parse keeps the earlier values, and a string
		// without a colon resets the time to 8:30.
		if (timeString != null && timeString.indexOf(":") > -1) {
			Configure.PrintLn("timeString:"+timeString);
			try {
				hours = Integer.parseInt(timeString.split(":")[0]);
				mius = Integer.parseInt(timeString.split(":")[1]);
			} catch (Exception e) {
				
			}
		} else {
			hours = 8;
			mius = 30;
		}
		// The picker uses 24-hour mode. On confirm the handler sends values without padding, so
		// 14:05 reaches the page as '14:5'.
		TimePickerDialog tpDialog = new TimePickerDialog(this,  
	    new TimePickerDialog.OnTimeSetListener() {  
	  
	        @Override  
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
	             
	        	hours = hourOfDay;
	        	mius = minute;
	        	mhHandler.sendEmptyMessage(HANDLE_TIME);
	        }  
	    }, hours, mius, true);  

		tpDialog.show();
	}
	
	/**
	 * Created when the activity is constructed, so its messages run on the main thread. Bridge
	 * threads and background tasks post here to touch views, start activities or call page
	 * scripts.
	 */
	private Handler mhHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	switch (msg.what) {
				case HANDLE_DATE:
					
					webView.loadUrl("javascript:setData('"+ctrlids+"','" + years + "-" + months + "-" + days +"')");
					
					break;
				case HANDLE_TIME:
					
					webView.loadUrl("javascript:setTime('" + ctrlids+"','" +hours+ ":" + mius +"')");
					
					break;
				// Shows the page and hides the loading and failure views.
				case HANDLE_LOADFINISH:
					AdditionalModule.this.textView.setVisibility(View.GONE);
					AdditionalModule.this.progressBar.setVisibility(View.GONE);
					AdditionalModule.this.webView.setVisibility(View.VISIBLE);
					break;
				case HANDLE_ATTACHMENT_NOTEXIST:
					AdditionalModule.this.showToast("附件不存在");
					break;
				case HANDLE_DOWNLOAD_EXIST:
					AdditionalModule.this.showToast("附件已在队列中");
					break;
				// Sent when the attachment is already on disk; the download manager screen is
				// opened after the toast.
				case HANDLE_DOWNLOAD_MANAGE:
					AdditionalModule.this.showToast("附件已下载");
					Intent intent = new Intent();
					intent.setClass(AdditionalModule.this, DownloadMangerActivity.class);
					AdditionalModule.this.startActivity(intent);
					break;
				case HANDLE_SEND_TASK:
					AdditionalModule.this.showToast("后台下载中..");
					break;
				case HANDLE_USERID:
					
					// The account id is read when the message is handled, not when the page asked.
					String userId = Configure.getACCOUNTID();
					webView.loadUrl("javascript:setAccountId('" + userId + "')");
					break;
				default:
					break;
				}
        }
	};
	
	/**
	 * Escapes a value placed inside a JSON string. Backslashes are doubled first so the
	 * backslashes added for quotes and line breaks are not doubled again; null stays null.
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
		// Used on the whole JSON text after escapeJson. A name He said "hi" becomes He said \"hi\"
		// in the JSON and He said \\"hi\\" in the script literal, which the page reads back as
		// that JSON.
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data)  
    {   
        // Cancelled screens send nothing to the page.
        if(resultCode == RESULT_OK){
        	switch (requestCode) {
    			case RESULT_USERS:
    				// The reply list replaces the field and becomes a JSON array of id/name
    				// objects with commas only between items, for example
    				// [{"id":"1","name":"A"},{"id":"2","name":"B"}]. Only names go through
    				// escapeJson, and a null or empty list sends an empty string rather than "[]".
    				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer.getValue("conactinfoList");
    				StringBuffer users = new StringBuffer();
    				if (receiverObjList != null && receiverObjList.size() > 0) {
    					users.append("[");
    					for (int i = 0; i < receiverObjList.size(); i++) {
    						users.append("{\"id\":\""+receiverObjList.get(i).getID()+"\",\"name\":\""+escapeJson(receiverObjList.get(i).getName())+"\"}");
    						if (i != receiverObjList.size() - 1) {
    							users.append(",");
    						}
    					}
    					users.append("]");
    				} 
    				webView.loadUrl("javascript:setUserInfo('"+ctrlids+"','"+escapeJs(users.toString())+"')");
    				break;
    				
    			case RESULT_DEPARTMENT:
    				// The department id comes from getAppFieldName and the name from
    				// getAppFieldValue.
    				acceptDeptList = (List<WorkFlowFieldInfo>)TmpRefer.getValue("selectDeptInfos");
    				StringBuffer depts = new StringBuffer();
    				if (acceptDeptList != null && acceptDeptList.size() > 0) {
    					depts.append("[");
    					for (int i = 0; i < acceptDeptList.size(); i++) {
    						depts.append("{\"id\":\""+acceptDeptList.get(i).getAppFieldName()+"\",\"name\":\""+escapeJson(acceptDeptList.get(i).getAppFieldValue())+"\"}");
    						if (i != acceptDeptList.size() - 1) {
    							depts.append(",");
    						}
    					}
    					depts.append("]");
    				} 
    				webView.loadUrl("javascript:setDeptInfo('"+ctrlids+"','"+escapeJs(depts.toString())+"')");
    				break;
    				
    			case RESULT_STATIONS:
    				
    				acceptStaList = (List<StationInfo>)TmpRefer.getValue("selectStationInfos");
    				StringBuffer stations = new StringBuffer();
    				if (acceptStaList != null && acceptStaList.size() > 0) {
    					stations.append("[");
    					for (int i = 0; i < acceptStaList.size(); i++) {
    						stations.append("{\"id\":\""+acceptStaList.get(i).getStationId()+"\",\"name\":\""+escapeJson(acceptStaList.get(i).getStationName())+"\"}");
    						if (i != acceptStaList.size() - 1) {
    							stations.append(",");
    						}
    					}
    					stations.append("]");
    				} 
    				webView.loadUrl("javascript:setStationInfo('"+ctrlids+"','"+escapeJs(stations.toString())+"')");
    				break;
    			case RESULT_POSITION:
    				acceptPosList = (List<PositionsInfo>)TmpRefer.getValue("selectPositionInfos");
    				StringBuffer positions = new StringBuffer();
    				if (acceptPosList != null && acceptPosList.size() > 0) {
    					positions.append("[");
    					for (int i = 0; i < acceptPosList.size(); i++) {
    						positions.append("{\"id\":\""+acceptPosList.get(i).getPositionsId()+"\",\"name\":\""+escapeJson(acceptPosList.get(i).getPositionsName())+"\"}");
    						if (i != acceptPosList.size() - 1) {
    							positions.append(",");
    						}
    					}
    					positions.append("]");
    				} 
    				webView.loadUrl("javascript:setPositionInfo('"+ctrlids+"','"+escapeJs(positions.toString())+"')");
    				break;
    			case RESULT_TABLE:
    				// The table screen returns its result string in the "result" extra, which is
    				// forwarded after escaping for the script literal.
    				String resultStr = data.getExtras().getString(
    						"result");
    				webView.loadUrl("javascript:setTableInfo('"+ctrlids+"','"+escapeJs(resultStr)+"')");
    			break;
    			default:
    				break;
			}
        }
    } 
	
	/**
	 * 打开正文
	 */
	private void openMainBody(final String fileid, final String filePath, final String inResource,
			final String fileName, final String isDecrypt, final String fileFrom) {

		// An explicit intent aimed at a fixed external viewer package and activity; its data is
		// set only after the download finishes.
		final Intent wpsIntent = new Intent();
		wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wpsIntent.setAction(Intent.ACTION_VIEW);
		wpsIntent.setClassName("cn.wps.moffice",
				"cn.wps.moffice.documentmanager.PreStartActivity");

		// 判断是否存在
		String _type = fileName.substring(fileName.lastIndexOf(".") + 1);// 后缀
		// html files are only logged; they are neither downloaded nor opened.
		if (_type.equals("html")) {
			Configure.PrintLn("您没有安装office打开软件");
		} else {
			PackageManager manager = this.getPackageManager();
			// When no installed activity matches the viewer intent, only a log line is written.
			if (manager.resolveActivity(wpsIntent, 0) == null) {
				
				Configure.PrintLn("您没有安装office打开软件");
			} else {

				boolean exist = false;
					if (!exist) {
						// 下载
						BaseTask workTask = new BaseActivityTask(
								AdditionalModule.this,
								AdditionalModule.this
										.getString(R.string.wf_content_download)) {

							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}

							@Override
							public void doTask() throws POAException {
								// Runs downContent in the task's background step, away from the
								// main thread.
								AdditionalModule.this.downContent(fileid,
										filePath, inResource, fileName,
										isDecrypt, fileFrom);
							}

							@Override
							public void success() {
								// downContent reports trouble only through downloadFailed and does
								// not throw, so success checks the flag and routes to fail, which
								// shows the failure toast.
								if (downloadFailed) {
									fail(null);
									return;
								}
								super.success();

								// Resolves the same path downContent wrote to. It is null when the
								// name would leave officeContent, and then nothing opens.
								File localFile = officeContentFile(fileName);
								// open wps
								if (localFile != null) {
									Uri uri = Uri.fromFile(localFile);
									wpsIntent.setData(uri);
									AdditionalModule.this.startActivity(wpsIntent);
								}
							}

							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
								AdditionalModule.this.showToast("对不起，正文下载失败");
							}
						};
						BaseExcutor excutor=new BaseExcutor(workTask);
						// From API 11 on, the task runs on the shared thread pool so it can run
						// alongside other async tasks; older versions use plain execute.
						if (Build.VERSION.SDK_INT >= 11) {
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[0]);
						} else {
							excutor.execute(new Void[0]);
						}
					}
			}
		}
	}
	
	/**
	 * 下载正文 
	 */
	private void downContent(String fileid, String filePath, String inResource,
			String fileName, String isDecrypt, String fileFrom) {
		InputStream is = null;
		FileOutputStream fos = null;
		downloadFailed = false;
		try {
			
			// The configured service address minus its service file name, plus the file page and a
			// query. Each optional value is added only when non-empty and not the text "null" in
			// any case, and all values are URL-encoded as GB2312. For example, fileid "12" with
			// filePath "NULL" adds only &fileId=12 besides sign.
			String httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "");
			httpPath += "FileOutStreamNew.aspx?";
			httpPath  += "sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312");
			if (!TextUtils.isEmpty(fileid) && !fileid.toLowerCase().equals("null")) {
				httpPath += "&fileId=" + URLEncoder.encode(fileid, "gb2312");
			}
			if (!TextUtils.isEmpty(filePath) && !filePath.toLowerCase().equals("null")) {
				httpPath += "&filePath=" + URLEncoder.encode(filePath, "gb2312");
			}
			if (!TextUtils.isEmpty(inResource) && !inResource.toLowerCase().equals("null")) {
				httpPath += "&inResource=" + URLEncoder.encode(inResource, "gb2312");
			}
			if (!TextUtils.isEmpty(fileName) && !fileName.toLowerCase().equals("null")) {
				httpPath += "&fileName=" + URLEncoder.encode(fileName, "gb2312");
			}
			if (!TextUtils.isEmpty(isDecrypt) && !isDecrypt.toLowerCase().equals("null")) {
				httpPath += "&isDecrypt=" + URLEncoder.encode(isDecrypt, "gb2312");
			}
			if (!TextUtils.isEmpty(fileFrom) && !fileFrom.toLowerCase().equals("null")) {
				httpPath += "&fileFrom=" + URLEncoder.encode(fileFrom, "gb2312");
			}
			Configure.PrintLn("httpPath:"+httpPath);
			URL myURL = new URL(httpPath);
			
			URLConnection conn = myURL.openConnection();
			is = conn.getInputStream();
			
			// The target must stay inside officeContent. When officeContentFile refuses the name,
			// the IOException thrown here sets the same failure flag.
			File file = officeContentFile(fileName);
			if (file == null) {
				throw new IOException("invalid file name: " + fileName);
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			int len = 0;

			byte[] buffer = new byte[2048];
			
			// Copies in 2048-byte chunks until read returns -1; FileOutputStream replaces any
			// earlier contents of the file.
			while ((len = is.read(buffer)) != -1) {
				
				fos.write(buffer, 0, len);
			}
			fos.flush();

		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();

		} catch (IOException e) {

			downloadFailed = true;
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally whatever the outcome; errors on close are only
			// printed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * 正文本地文件，须位于officeContent目录内
	 */
	private File officeContentFile(String fileName) {
		if (fileName == null) {
			return null;
		}
		try {
			File base = new File(Configure.getDATADIR() + "officeContent/");
			File file = new File(base, fileName);
			// Both paths are made canonical so ".." parts and links are resolved before comparing.
			// The appended separator stops a sibling such as officeContent2 from passing the
			// prefix test. "a.doc" is accepted, "../a.doc" gives null, and "" gives null because
			// the file is the base directory itself.
			String basePath = base.getCanonicalPath();
			if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			// A failure to resolve paths also gives null, which callers treat as an invalid name.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 下载附件
	 */
	private void downloadAttachment(final String fileid, final String filePath, final String inResource,
			final String fileName, final String isDecrypt, final String fileFrom) {
		
		// 获取url
				
		AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {

			// Created lazily on the first doInBackground call.
			private DownloadDB downloadDB;
			private String httpPath;
			@Override
			protected Boolean doInBackground(String... params) {
		
				if (downloadDB == null) {
					downloadDB = new DownloadDB();
				}
				
				// Same URL pattern as downContent, but only empty values are skipped. The URL is
				// also the lookup key for DownloadDB and DownloadService, so identical parameters
				// reach the same record.
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "");
				httpPath += "FileOutStreamNew.aspx?";
				try {
					httpPath += "sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312");
					if (!TextUtils.isEmpty(fileid)) {
						httpPath += "&fileId=" + URLEncoder.encode(fileid, "gb2312");
					}
					if (!TextUtils.isEmpty(filePath)) {
						httpPath += "&filePath=" + URLEncoder.encode(filePath, "gb2312");
					}
					if (!TextUtils.isEmpty(inResource)) {
						httpPath += "&inResource=" + URLEncoder.encode(inResource, "gb2312");
					}
					if (!TextUtils.isEmpty(fileName)) {
						httpPath += "&fileName=" + URLEncoder.encode(fileName, "gb2312");
					}
					if (!TextUtils.isEmpty(isDecrypt)) {
						httpPath += "&isDecrypt=" + URLEncoder.encode(isDecrypt, "gb2312");
					}
					if (!TextUtils.isEmpty(fileFrom)) {
						httpPath += "&fileFrom=" + URLEncoder.encode(fileFrom, "gb2312");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Four outcomes. No record and already queued gives the queue toast. No record and
				// not queued gives a toast and a new task. A record whose file is gone is queued
				// again without a toast. A record whose file exists gives the downloaded toast and
				// the manager screen.
				String loacalPath = downloadDB.getLocalpicPath(AdditionalModule.this, httpPath);
				if (loacalPath == null) {
					
					// false 没有下载
					boolean b = DownloadService.isDownLoading(httpPath);
					if (b) {
						// 下载队列中存在

						AdditionalModule.this.mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_EXIST);
					} else {
						// 不存在下载队列
						AdditionalModule.this.mhHandler.sendEmptyMessage(HANDLE_SEND_TASK);
						sendTask(httpPath);
					}
				} else {
					File file = new File(loacalPath);
					if (!file.exists()) {
						sendTask(httpPath);
					} else {

						AdditionalModule.this.mhHandler.sendEmptyMessage(HANDLE_DOWNLOAD_MANAGE);
					}
				}
				return true;
			}

			// Queues an AttachmentTask marked with setAddition(true) under the given URL, then
			// starts DownloadService; calling startService on a service that is already running
			// just delivers another start request.
			private void sendTask(String httpUrl) {
				AttachmentTask task = new AttachmentTask();
				task.setUri(httpUrl);
				task.setAddition(true);
				DownloadService.addTask(task);

				AdditionalModule.this.startService(new Intent(AdditionalModule.this,
						DownloadService.class));
			}

		};
		// Same executor choice as the body download in openMainBody.
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			excutor.execute(new String[] {});
		}
	}
	
}
