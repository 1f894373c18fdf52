/*
 * Shows a finished workflow item: header fields come from the intent extras, the form body is a
 * server page in a web view, and a collapsible list of processing records is fetched in the
 * background. The page calls back into Java through three JavaScript bridges: "loadFinish" reveals
 * the web view, "openMainBody" downloads and opens the body document, and "downloadAttachment"
 * opens or queues an attachment. Voice opinions in the records are downloaded on demand by
 * downContent and played through one shared MediaPlayer. Worker threads report to the UI through
 * two Handlers. The fields path and downloadFailed, written during a body download, are read when
 * handler receives message 3.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.common.view.JHWebView;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFDealtListResult;
import com.jh.c6.workflow.entity.WorkFlowDealInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.webservices.WorkFlowService;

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
import java.util.List;

/**
 * 搜索详情里的详情活动
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WorkFlowSearchDetailActivity extends BaseActivity {

	/**
	 * Static; assigned in onCreate and used by createDealtLayout to inflate each record row.
	 */
	private static LayoutInflater inflater;
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private ImageUrlView headView;
	private String appId;
	private String appTId;
	private String appOId;
	private TextView appBeginNameView;
	private TextView appdealtimeView;
	private TextView apptitleView;
	/**
	 * Static, so every instance of this activity shares one list; onCreate replaces it and the
	 * loading task's success() refills it.
	 */
	private static List<WorkFlowDealInfo> dealtListData;
	private LinearLayout dealtLayout;
	/**
	 * Written by doTask in the background and read afterwards by success().
	 */
	private WFDealtListResult dealtReeult;
	/**
	 * Created lazily in doTask and kept in a static field, so later instances reuse it.
	 */
	private static WorkFlowService service;
	private ImageView dealtImageView;
	private RelativeLayout dRelativeLayout;
	private WorkFlowDBService dbService;
	private ScrollView sView;
	private TextView webviewTextView;
	/**
	 * Local path of the voice file that startPlaying hands to the player; it must be set before
	 * each call.
	 */
	private String curFilePath;
	
	private MediaPlayer mPlayer;
	private AnimationDrawable animation;
	/**
	 * Speaker icon of the row that is playing; startPlaying restores its idle look before
	 * switching to another row.
	 */
	private ImageView curImageView;
	/**
	 * Shown just before the body download thread starts and dismissed when handler gets message 3.
	 */
	private ProgressDialog pd;
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	/**
	 * Server file path from the last openMainBody call; handler message 3 uses it as the key to
	 * find the downloaded copy.
	 */
	private String path;
	/**
	 * Cleared at the start of each downContent and set when its copy fails; a single field, so
	 * every download shares it.
	 */
	private boolean downloadFailed;

	private JHWebView detailwebView;
	private final int wf_intent_content = 30;
	/**
	 * Replaced in init by the current year as a string, which is passed to every
	 * Configure.DataConvert call.
	 */
	private String curYear = "1900";
	
	/**
	 * JavaScript bridge methods are not called on the main thread, so the "loadFinish" bridge
	 * posts message 3 here to change view visibility on the UI thread.
	 */
	private Handler handlerforDate = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_search_detail_layout);
		// With no configured account id the activity goes back to MainActivity, clearing the stack
		// above it, and returns before any view is looked up or init runs.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(WorkFlowSearchDetailActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		headView = (ImageUrlView) findViewById(R.id.wf_search_detail_headimage);
		appBeginNameView = (TextView) findViewById(R.id.wf_search_detail_beginusername);
		appdealtimeView = (TextView) findViewById(R.id.wf_search_detail_dealTime);
		apptitleView = (TextView) findViewById(R.id.wf_search_detail_apptitle);
		dealtImageView = (ImageView) findViewById(R.id.wf_search_detail_dealtInfo_right);
		dealtLayout = (LinearLayout) findViewById(R.id.wf_search_dealt_refresh_ll);
		detailwebView = (JHWebView) findViewById(R.id.wf_search_detail_webview);
		sView = (ScrollView) findViewById(R.id.wf_search_detail_sv);
		dRelativeLayout = (RelativeLayout) findViewById(R.id.wf_search_detail_dealtInfo_rl);
		webviewTextView = (TextView) findViewById(R.id.wf_search_detail_webview_refresh);
		// The inflater, the list and dbService must exist before init, because init starts
		// loading(), whose success() builds rows with them.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dealtListData = new ArrayList<WorkFlowDealInfo>();
		dbService = new WorkFlowDBService(this);
		init();
	}

	@Override
	public void init() {
		Calendar cal=Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR)+"";
		titleTextView.setText("已办流程");
		saveButton.setVisibility(View.GONE);
		// Callers must supply extras; getString is called on the bundle without a null check.
		Bundle bundle = getIntent().getExtras();
		appId = bundle.getString("appID");
		appTId = bundle.getString("appTId");
		appOId = bundle.getString("appOId");
		String headPhoto = bundle.getString("headPhoto");
		String appbeginuserName = bundle.getString("appbeginuserName");
		String apptitle = bundle.getString("apptitle");
		String appbegintime = bundle.getString("appbegintime");
		headView.setDefaultResId(R.drawable.user_head_bg);
		// A blank photo value falls back to the default head image set just above.
		if (headPhoto == null || headPhoto.trim().equals("")) {
			headView.setUrl(null);
		} else {
			headView.setUrl(DownloadService.getDownLoadPath(headPhoto));
		}
		appBeginNameView.setText(appbeginuserName);
		// Only times containing "/" or "-" are converted, with that separator and curYear; any
		// other form leaves the view's text unchanged.
		if (appbegintime != null) {
			if (appbegintime.indexOf("/") > -1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime, "/",curYear));
			} else if (appbegintime.indexOf("-") > -1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime, "-",curYear));
			}
		}
		apptitleView.setText(apptitle);
		// The records list starts collapsed; tapping the header row toggles it and swaps the arrow
		// icon through changeImage.
		dealtLayout.setVisibility(View.GONE);
		dRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dealtLayout.getVisibility() == View.GONE) {
					changeImage(dealtImageView, "up");
					dealtLayout.setVisibility(View.VISIBLE);
				} else {
					changeImage(dealtImageView, "down");
					dealtLayout.setVisibility(View.GONE);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// While a finger is down or moving on the page, the enclosing ScrollView is told not to
		// intercept, so the page can scroll itself; ACTION_UP hands control back. Returning false
		// lets the WebView still handle the event.
		detailwebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sView.requestDisallowInterceptTouchEvent(false);
				} else {
					sView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");
		
		// A path whose extension is not "html" is downloaded on a worker thread; an "html" path
		// opens WorkFlowContentActivity with the three app ids instead. For a path with no ".",
		// lastIndexOf gives -1, so the whole path is compared with "html".
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String filePath) {
				officeHttpPath = filePath;
				path = filePath;
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The file name keeps its leading slash. For "/files/a.doc" the target is
						// DATADIR + "officeContent/" + "/a.doc".
						officeLocalPath = Configure.getDATADIR()
								+ "officeContent/"
								+ filePath.substring(filePath.lastIndexOf("/"));
						downContent(filePath, officeLocalPath, "content");
						handler.sendEmptyMessage(3);
					}
				});

				// The dialog is shown before the thread starts, so message 3 always finds pd set.
				if (!filePath.substring(filePath.lastIndexOf(".") + 1).equals(
						"html")) {
					pd = ProgressDialog.show(WorkFlowSearchDetailActivity.this,
							"", "正文下载中，请稍后……");
					thread.start();
				} else {
					Configure.PrintLn("您没有安装金和专用office控件");
					Intent activityIntent = new Intent(
							WorkFlowSearchDetailActivity.this,
							WorkFlowContentActivity.class);
					activityIntent.putExtra("appTid", appTId);
					activityIntent.putExtra("appOid", appOId);
					activityIntent.putExtra("appId", appId);
					startActivity(activityIntent);
				}
			}
		}, "openMainBody");
		// The attachment's id also serves as its http path and as the lookup key in DownloadDB and
		// DownloadService.
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String fileId,String fileName, long fileSize) {
				Configure.PrintLn("fileId:" + fileId);
				Configure.PrintLn("222222222");
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {
					private String httpPath;
					private DownloadDB downloadDB;

					@Override
					protected Boolean doInBackground(String... params) {
						// A null or empty id only posts message 1 ("attachment does not exist").
						if (fileId != null && fileId.length()>0) {

							if (downloadDB == null) {
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave workFlowSlave = new WorkFlowSlave();
							workFlowSlave.setAppSlaveID(fileId);
							workFlowSlave.setAppSlaveName(fileName);
							workFlowSlave.setAppSlaveSize(fileSize);
							String loacalPath = downloadDB.getLocalpicPath(
									WorkFlowSearchDetailActivity.this,
									httpPath);
							System.out.println(httpPath + "localPath : "
									+ loacalPath);
							// No local record: if DownloadService already has this id in progress,
							// message 2 says it is queued; otherwise message 4 is posted and the
							// task is queued. A record whose file has been deleted is queued again
							// without a toast; an existing file is opened directly.
							if (loacalPath == null) {
								 boolean b = DownloadService.isDownLoading(httpPath);
								if (b) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(4);
									sendTask(workFlowSlave);
								}
							} else {
								File file = new File(loacalPath);
								if (!file.exists()) {
									sendTask(workFlowSlave);
								} else {
									CallOtherOpeanFile files = new CallOtherOpeanFile();
									files.openFile(WorkFlowSearchDetailActivity.this,
											new File(loacalPath));
								}
							}
						} else {
							handler.sendEmptyMessage(1);
						}
						return true;
					}
					
					// Builds an AttachmentTask from the attachment: the id as URI, the size as
					// total size, the name as server path, plus appId. It hands the task to
					// DownloadService and starts the service.
					private void sendTask(WorkFlowSlave workFlowSlave){
						AttachmentTask task = new AttachmentTask();
						task.setUri(workFlowSlave.getAppSlaveID());
						task.setToalSize(workFlowSlave.getAppSlaveSize());
						task.setServerPath(workFlowSlave.getAppSlaveName());
						task.setAppId(appId);
						DownloadService.addTask(task);
			    		startService(new Intent(WorkFlowSearchDetailActivity.this,DownloadService.class));
					}
				};

				// From HONEYCOMB on, the task runs on the thread pool so it does not wait behind
				// other AsyncTasks on the serial default executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		}, "downloadAttachment");
		// The records request starts before the page load below, so the two run side by side.
		loading();
		detailwebView.getSettings().setJavaScriptEnabled(true);

		// LOAD_NO_CACHE makes every visit fetch the page from the server.
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// tel: links open the dialer, http(s) links to the configured server stay in this
				// view, and anything else goes to an external app; a missing app is ignored.
				// Returning true means the WebView never loads a URL on its own.
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse(url)));

				} else if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			// The view is revealed here too, so a page that never calls the "loadFinish" bridge
			// still shows up.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
		});
		try {
			detailwebView.loadUrl(Configure
					.getIPADDRESS()
					.replaceAll(
							"JHSoft.WCF/POSTServiceForAndroid.svc",
							"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
									+ URLEncoder.encode(Configure.getSIGN(),
											"gb2312") + "&AppTID=" + appTId
									+ "&AppID=" + appId));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	private boolean isServerUrl(String url) {
		if (url == null || Configure.getIPADDRESS() == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(Configure.getIPADDRESS());
		String scheme = target.getScheme();
		String host = server.getHost();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& host != null && host.equalsIgnoreCase(target.getHost())
				&& server.getPort() == target.getPort();
	}

	/**
	 * Wraps a BaseActivityTask, labelled with wf_loading, in BaseExcutor: doTask fetches the
	 * processing records for appId with the sign, and success() or fail() then act on the result.
	 */
	public void loading() {
		AsyncTask<Void, Void, Void> excutor = new BaseExcutor(
				new BaseActivityTask(WorkFlowSearchDetailActivity.this,
						getString(R.string.wf_loading)) {

					@Override
					public void prepareTask(Void... arg0) {
						super.prepareTask(arg0);
					}

					@Override
					public void doTask() throws POAException {
						if (WorkFlowSearchDetailActivity.service == null) {
							WorkFlowSearchDetailActivity.service = new WorkFlowService();
						}
						dealtReeult = service.getWFDealtInfo(
								Configure.getSIGN(), appId);
					}

					@Override
					public void success() {
						super.success();
						// A non-empty result replaces the list's contents. An empty or missing one
						// adds a single placeholder whose content is the wf_nodata string, which
						// createDealtLayout recognises by that text.
						if (dealtReeult != null && dealtReeult.getWfDealtList() != null &&	dealtReeult.getWfDealtList().size() >0 ) {
							if (dealtListData == null) {
								dealtListData = new ArrayList<WorkFlowDealInfo>();
							} else {
								dealtListData.clear();
							}
							dealtListData.addAll(dealtReeult.getWfDealtList());
						} else {// 如果已办流程为空 做处理
							WorkFlowDealInfo noDealInfo = new WorkFlowDealInfo();	
							noDealInfo.setAppIcontent(getString(R.string.wf_nodata));
							dealtListData.add(noDealInfo);
						}
						createDealtLayout(dealtLayout);
					}

					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("获取流程详情失败");
					}
				});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Appends one row per record, up to the first 50 list entries, plus a footer row when there
	 * are more. Entries skipped for lacking a time still count toward the 50.
	 */
	private void createDealtLayout(LinearLayout dealtLayout) {

		if (dealtListData == null || dealtListData.size() <= 0) {
			return;
		}
		int listSize = dealtListData.size();
		if (listSize > 50) {
			listSize = 50;
		}
		for (int i = 0; i < listSize; i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_dealt_item_layout, null);
			ImageUrlView dealtImg = (ImageUrlView) layout
					.findViewById(R.id.wf_dealt_item_headimage);
			String headimageUrl = dealtListData.get(i).getHeadPhoto();

			dealtImg.setDefaultResId(R.drawable.user_head_bg);
			if (headimageUrl == null || headimageUrl.trim().equals("")) {
				dealtImg.setUrl(null);
			} else {
				dealtImg.setUrl(DownloadService.getDownLoadPath(headimageUrl));
			}
			TextView ideaView = (TextView) layout
					.findViewById(R.id.wf_dealt_Idea);
			TextView codeView = (TextView) layout
					.findViewById(R.id.wf_dealt_appstep);
			TextView duserName = (TextView) layout
					.findViewById(R.id.wf_dealt_name);
			TextView timeView = (TextView) layout
					.findViewById(R.id.wf_dealt_time);
			TextView operView = (TextView) layout
					.findViewById(R.id.wf_dealt_oper);
			ImageView speakView = (ImageView) layout
					.findViewById(R.id.wf_dealt_sperker);
			ImageView broadVew = (ImageView) layout.findViewById(R.id.wf_dealt_ideasuona);
			
			String ideaFlag = dealtListData.get(i).getIdeaFlag();
			String appState = dealtListData.get(i).getAppState();
			operView.setTextColor(Color.BLACK);
			// The status label is checked in order: a null flag or state gives a blank label, flag
			// "5" gives grey "returned", state "0" gives green "done", and anything else gives
			// amber "not done". A record with flag "5" and state "0" therefore shows "returned".
			if (ideaFlag ==  null || appState == null) {
				operView.setText("");
			} else if (ideaFlag != null && ideaFlag.equals("5")) {

				operView.setBackgroundColor(Color.rgb(169, 172, 163));
				operView.setText("退 回");
			} else if (appState != null && appState.equals("0")) {

				operView.setBackgroundColor(Color.rgb(143, 199, 0));
				operView.setText("已 办");
			} else {

				operView.setBackgroundColor(Color.rgb(217, 156, 6));
				operView.setText("未办理");
			}

			String dealTime = dealtListData.get(i).getAppDealTime();
			// A record with no deal time is skipped unless it is the wf_nodata placeholder, so its
			// inflated row is never added.
			if ((dealTime == null || dealTime.equals(""))
					&& !getString(R.string.wf_nodata).equals(dealtListData.get(i).getAppIcontent())) {// 如果时间为空说明此为空数据 不做显示
				continue;
			}
			String ideaString = dealtListData.get(i).getAppIcontent();
			if (ideaString == null || ideaString.equals("")) {
				ideaView.setText("");
			} else {
				ideaView.setText(ideaString);
			}
			codeView.setText(dealtListData.get(i).getAppDname());
			duserName.setText(dealtListData.get(i).getAppDuserName());
			if (dealTime != null) {
				if (dealTime.indexOf("/") > -1) {
					timeView.setText(Configure.DataConvert(dealTime, "/",curYear));
				} else if (dealTime.indexOf("-") > -1) {
					timeView.setText(Configure.DataConvert(dealTime, "-",curYear));
				}
			}

			String voiceId = dealtListData.get(i).getVoiceFileId();
			
			// The voice id is stored under first_tag and the animation view as the plain tag;
			// speakClickListener and startPlaying read both back. Blank opinion text is hidden so
			// a voice-only row shows just the speaker.
			if (voiceId != null && !voiceId.trim().equals("")) {
				speakView.setVisibility(View.VISIBLE);
				speakView.setTag(R.id.first_tag,voiceId);
				speakView.setTag(broadVew);
				speakView.setOnClickListener(speakClickListener);
				if (ideaView.getText().toString().trim().equals("")) {
					ideaView.setVisibility(View.GONE);
				} else {
					ideaView.setVisibility(View.VISIBLE);
				}
			} else {
				speakView.setVisibility(View.GONE);
			}
			dealtLayout.addView(layout);
		}
		// With more than 50 records, one extra row reuses the item layout, hides everything but
		// the step text, and shows "view the rest on a computer".
		if (dealtListData.size() > 50) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_dealt_item_layout, null);

			TextView ideaView = (TextView) layout
					.findViewById(R.id.wf_dealt_Idea);
			TextView codeView = (TextView) layout
					.findViewById(R.id.wf_dealt_appstep);
			TextView timeView = (TextView) layout
					.findViewById(R.id.wf_dealt_time);
			TextView operView = (TextView) layout
					.findViewById(R.id.wf_dealt_oper);
			TextView duserName = (TextView) layout
					.findViewById(R.id.wf_dealt_name);
			codeView.setText("更多请在电脑上查阅");
			timeView.setVisibility(View.GONE);
			ideaView.setVisibility(View.GONE);
			operView.setVisibility(View.GONE);
			duserName.setVisibility(View.GONE);
			dealtLayout.addView(layout);
		}

	}

	/**
	 * Any flag other than "up" shows the down arrow.
	 */
	private void changeImage(ImageView iButton, String flag) {
		if (flag == "up") {
			iButton.setImageResource(R.drawable.icon_up_nor);
		} else {
			iButton.setImageResource(R.drawable.icon_down_nor);
		}
	}
	
	View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String httpUrl = v.getTag(R.id.first_tag).toString();

			ImageView broadVew = (ImageView) v.getTag();
			// A visible animation view means this row is playing, so the click stops playback and
			// restores the idle icon instead of starting it.
			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				return;
			}
			boolean dow = true;
			DownloadDB downloadDB = new DownloadDB();
			
			// 先找到对应的localpath
			String localPath = downloadDB.getLocalpicPath(WorkFlowSearchDetailActivity.this,httpUrl);
			// 如果本地的调用播放器直接播出同时退出
			if (localPath != null && !localPath.equals("")) {
				File file = new File(localPath);
				if (file != null) {
					
					if (file.exists() == true) {
						dow = false;
					}
				}
			}
			if (!dow) {
				curFilePath = localPath;
				
				startPlaying((ImageView) v);
				return;
			}
			AsyncTask<Void, Void, Void> excutor = null;
			if (excutor == null) {
				excutor = new BaseExcutor(new BaseActivityTask(
						WorkFlowSearchDetailActivity.this, "音频意见下载中") {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {

						// Saved under DATADIR + "voice//" + the last path segment, which keeps its
						// leading slash, with the "voice" request type.
						downContent(httpUrl, Configure.getDATADIR() + "voice//"
								+ httpUrl.substring(httpUrl.lastIndexOf("/")), "voice");

					}

					@Override
					public void success() {
						super.success();
						// downContent catches its own IO errors, so a failed download still
						// reaches success(); this lookup returns a path only if downContent
						// recorded this URL, at some point, in DownloadFileDB.
						DownloadFileDB download = new DownloadFileDB();		
						String srcPath = download.getLocalpicPath(WorkFlowSearchDetailActivity.this, httpUrl);
						if(srcPath != null){
							curFilePath = srcPath;
							startPlaying((ImageView) v);
						} else {
							showToast("对不起，音频文件下载失败");
						}
					}

					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("对不起，音频文件下载失败");
					}
				});
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Releases the shared player so it holds no native resources after the activity ends.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses the one player, reset if it already exists, so only one voice plays at a time. The
	 * previous row's animation is stopped and its icon restored before the new row is marked.
	 * prepare() is synchronous and runs on the calling thread; an IOException puts the row back to
	 * idle.
	 */
	private void startPlaying(final ImageView view) {
		
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			ImageView view2 = (ImageView) curImageView.getTag();
			if (view2 != null) {
				animation = (AnimationDrawable) view2.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				view2.setVisibility(View.GONE);

			}

		}
		curImageView = view;
		view.setBackgroundResource(R.drawable.broadcastend);
		final ImageView view2 = (ImageView) view.getTag();
		view2.setVisibility(View.VISIBLE);
		animation = (AnimationDrawable) view2.getBackground();
		animation.start();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				view2.setVisibility(View.GONE);
			}
		});
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
			view.setBackgroundResource(R.drawable.broadcaststart);
			animation.stop();
			view2.setVisibility(View.GONE);
		}

	}
	// 公用方法下载单个文件
	private void downContent(String httpUrl, String localUrl, String fromType) {
		InputStream input = null;
		FileOutputStream output = null;
		downloadFailed = false;
		try {

			String httpPath = "";
			if (fromType.equals("content")) {
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc",
						"")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl.trim()
						+ "&sign="
						+ URLEncoder.encode(Configure.getSIGN(), "gb2312")
						+ "&fromType=content";
			} else {
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc",
						"")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl.trim()
						+ "&sign="
						+ URLEncoder.encode(Configure.getSIGN(), "gb2312")
						+ "&fromType=voice&Decrypt=true";
			}
			Configure.PrintLn("httpPath FileID:" + httpUrl.trim());
			URL url = new URL(httpPath);
			URLConnection connetion = url.openConnection();
			input = connetion.getInputStream();

			File file = new File(localUrl.trim());
			if (!file.exists()) {
				file.createNewFile();
			}

			output = new FileOutputStream(file);

			// 下载文件
			byte data[] = new byte[2048];
			int count;
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			// The URL-to-path record is written only after the whole stream has been copied, under
			// the current account id, so a failed copy leaves no record.
			DownloadFileDB download = new DownloadFileDB();
			download.insertPic(WorkFlowSearchDetailActivity.this, httpUrl,localUrl.trim(), Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			// Both streams are closed whether or not the copy succeeded; close errors are only
			// printed.
			if (output != null) {
				try {
					output.close();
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
	 * Messages 1, 2 and 4 come from the attachment bridge and only show toasts. Message 3 comes
	 * from the body download thread: it dismisses the dialog and opens the file recorded for path,
	 * but only if that download did not fail.
	 */
	Handler handler = new Handler() {
		private Intent intent;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToast("附件不存在");
			} else if (msg.what == 2) {
				showToast("附件已在队列中");
			} else if (msg.what == 4) {
				showToast("后台下载中..");
			} else if (msg.what == 3) {
				pd.dismiss();
				DownloadFileDB download = new DownloadFileDB();
				String localPath = download.getLocalpicPath(WorkFlowSearchDetailActivity.this,path);
				if (!downloadFailed && localPath != null) {
					CallOtherOpeanFile file = new CallOtherOpeanFile();
					file.openFile(WorkFlowSearchDetailActivity.this,
							new File(localPath));
				} else {
					showToast("正文下载失败");
				}

			}
		}
	};
}
