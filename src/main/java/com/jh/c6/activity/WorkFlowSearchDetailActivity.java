/*
 * Shows the detail of a completed workflow: header fields come from the launching intent's extras,
 * the server-rendered body loads in a web view, and a collapsible list of handling steps is
 * fetched in the background. The page's scripts call back into the activity through three
 * JavaScript bridges. One reveals the web view once the page has loaded, one downloads the main
 * document and opens it in an installed office viewer, and one queues attachment downloads with
 * DownloadService. Background work runs through BaseActivityTask and BaseExcutor, and results
 * reach the UI through the tasks' success callbacks or two Handlers keyed on message codes. Voice
 * opinions are downloaded on demand through downContent and played with one shared MediaPlayer.
 */
package com.jh.c6.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.WFDealtListResult;
import com.jh.c6.entity.WorkFlowDealInfo;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.DownloadDB;
import com.jh.c6.impl.DownloadFileDB;
import com.jh.c6.impl.WorkFlowDBService;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.view.ImageUrlView;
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
import java.util.List;

/**
 * 流程搜索详情activity
 * 
 */
public class WorkFlowSearchDetailActivity extends BaseActivity {

	/**
	 * Set inside the document download task's doTask, just before downContent writes the file
	 * there.
	 */
	private String officeLocalPath = "";// office文件内容本地路径
	/**
	 * Set when the page asks to open the main document and a viewer app is available.
	 */
	private String officeHttpPath = "";// office文件内容网络路径

	private String appId;// 应用Id
	private String appTId;// 应用模块tId
	private String appOId;// 应用OId
	private ImageUrlView headView;// 头像
	private TextView appBeginNameView;// 申请人名称
	private TextView appdealtimeView;// 申请时间
	private TextView apptitleView;// 标题
	private TextView titleTextView;// 抬头
	private Button backButton;// 返回键
	private Button saveButton;// 保存
	private JHWebView detailwebView;// 正文视图
	private LinearLayout dealtLayout;// 已办布局

	private RelativeLayout dRelativeLayout;// 已办信息标题栏
	private ImageView dealtImageView;// 上下箭头
	/**
	 * Static list, shared by every instance of this activity; loading's success fills it and
	 * createDealtLayout reads it.
	 */
	private static List<WorkFlowDealInfo> dealtListData;// 已办界面数据
	/**
	 * Created lazily on first use and then reused, even by later instances, because it is static.
	 */
	private static WorkFlowService service;
	private TextView webviewTextView;
	private ScrollView sView;
	// 已办结果集
	private WFDealtListResult dealtReeult;
	private WorkFlowDBService dbService;// 数据库服务
	/**
	 * The animation of the row now playing, so startPlaying and the click listener can stop it.
	 */
	private AnimationDrawable animation;// 动画
	/**
	 * The speaker icon of the row that played last, so startPlaying can reset it before switching
	 * rows.
	 */
	private ImageView curImageView;// 当前控件
	private MediaPlayer mPlayer;// 音频播放器
	private static LayoutInflater inflater;
	/**
	 * Must be set before each startPlaying call; it becomes the MediaPlayer data source.
	 */
	private String curFilePath;
	/**
	 * downContent catches its own IO errors, so this flag is how a caller learns a download
	 * failed; it is reset at the start of each download.
	 */
	private boolean downloadFailed;

	/**
	 * Request code passed to startActivityForResult when the first office viewer opens the
	 * document.
	 */
	private final int wf_intent_content = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_search_detail_layout);
		// Without an account id the user is sent back to MainActivity with CLEAR_TOP and this
		// screen finishes; the return keeps init from running with no login.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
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
		detailwebView = (JHWebView)findViewById(R.id.wf_search_detail_webview);
		sView = (ScrollView) findViewById(R.id.wf_search_detail_sv);
		dRelativeLayout = (RelativeLayout) findViewById(R.id.wf_search_detail_dealtInfo_rl);
		webviewTextView = (TextView) findViewById(R.id.wf_search_detail_webview_refresh);

		// Kept static so createDealtLayout can inflate row layouts.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each creation starts from an empty list, so rows from an earlier instance are not
		// carried over.
		dealtListData = new ArrayList<WorkFlowDealInfo>();
		dbService = new WorkFlowDBService(this);
		init();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {

		// The current year is handed to Configure.DataConvert together with each date string.
		Calendar cal = Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR) + "";

		titleTextView.setText("已办流程");
		saveButton.setVisibility(View.GONE);

		// appId and appTId from these extras go into the page URL and the handling-step query, and
		// all three ids are forwarded when the body opens in WorkFlowContentActivity.
		Bundle bundle = getIntent().getExtras();
		appId = bundle.getString("appID");// 待办流程id
		appTId = bundle.getString("appTId");// 待办流程模块id
		appOId = bundle.getString("appOId");// 流程审批onedata的Oid
		String headPhoto = bundle.getString("headPhoto");// 申请人头像地址
		String appbeginuserName = bundle.getString("appbeginuserName");// 申请人名称
		String apptitle = bundle.getString("apptitle");// 流程标题
		String appbegintime = bundle.getString("appbegintime");// 申请时间

		headView.setDefaultResId(R.drawable.user_head_bg);
		// A null or blank photo address leaves the avatar on its default drawable.
		if (headPhoto == null || headPhoto.trim().equals("")) {
			headView.setUrl(null);
		} else {
			headView.setUrl(DownloadService.getDownLoadPath(headPhoto));
		}

		appBeginNameView.setText(appbeginuserName);
		// The separator is picked by which character the time contains, with "/" checked first; a
		// time with neither separator leaves the view unset.
		if (appbegintime != null) {
			if (appbegintime.indexOf("/") > -1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime,
						"/", curYear));
			} else if (appbegintime.indexOf("-") > -1) {
				appdealtimeView.setText(Configure.DataConvert(appbegintime,
						"-", curYear));
			}
		}
		apptitleView.setText(apptitle);

		// The handling-step list starts collapsed; tapping its title bar toggles it and flips the
		// arrow icon.
		dealtLayout.setVisibility(View.GONE);

		// 已办折叠显示效果设置及其后续处理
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

		// While a finger is down, the enclosing ScrollView is told not to intercept, so the web
		// view can scroll its own content; ACTION_UP gives interception back. Returning false
		// still lets the web view handle the event.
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

		// Bridge "loadFinish": the page calls clickOnAndroid when it has loaded, which posts code
		// 3 so handlerforDate swaps the placeholder text for the web view.
		detailwebView.addJavascriptInterface(new Object() {

			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");

		// Bridge "openMainBody": the page passes the document's path, and it is either shown as a
		// page inside the app or downloaded and given to an external viewer.
		detailwebView.addJavascriptInterface(new Object() {//正文点击

			public void clickOnAndroid(final String filePath) {
				final Intent officeIntent = new Intent("YOZO_OFFICE_VIEW");
				officeIntent.setClassName("com.yozo.office","emo.main.MainAppProxy");
				
				final Intent wpsIntent = new Intent();
				wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wpsIntent.setAction(Intent.ACTION_VIEW);
				wpsIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
			
				// Text after the last dot; a path with no dot yields the whole path, which will
				// not equal "html".
				String suffixs = filePath.substring(filePath.lastIndexOf(".")+1);
				
				// HTML bodies, and any body when neither viewer app resolves, open
				// WorkFlowContentActivity with the three ids instead of being downloaded.
				if (suffixs.equals("html")||(WorkFlowSearchDetailActivity.this.getPackageManager().resolveActivity(officeIntent, 0) == null 
						&& WorkFlowSearchDetailActivity.this.getPackageManager().resolveActivity(wpsIntent, 0) == null)) {
					Configure.PrintLn("您没有安装金和专用office控件");
					Intent intent = new Intent(
					WorkFlowSearchDetailActivity.this,WorkFlowContentActivity.class);
					intent.putExtra("appTid", appTId);
					intent.putExtra("appOid", appOId);
					intent.putExtra("appId", appId);
					WorkFlowSearchDetailActivity.this.startActivity(intent);
				} else {// 打开文档
					officeHttpPath = filePath;

					boolean flag = true;
					if (flag) {
						BaseTask workTask = new BaseActivityTask(
								WorkFlowSearchDetailActivity.this,
								getString(R.string.wf_content_download)) {

							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}

							@Override
							public void doTask() throws POAException {
								// The file name is the last path segment including its leading
								// slash, so "x/y/a.doc" becomes DATADIR + "officeContent//a.doc".
								officeLocalPath = Configure.getDATADIR()
										+ "officeContent/"
										+ filePath
												.substring(filePath
														.lastIndexOf("/"));
								downContent(filePath, officeLocalPath,
										"content");
							}

							@Override
							public void success() {
								// downContent swallows its IO errors, so without this check a
								// failed download would still reach the success path.
								if (downloadFailed) {
									fail(null);
									return;
								}
								super.success();
								DownloadFileDB downloadDB = new DownloadFileDB();
								// Reads back the local path that downContent stored in
								// DownloadFileDB after a complete copy.
								String localPath = downloadDB
										.getLocalpicPath(
												WorkFlowSearchDetailActivity.this,
												filePath);
								if (localPath != null) {
									Configure.PrintLn("localPath:" + localPath);
									Uri uri = null;
									// The first viewer is preferred and is launched for a result;
									// otherwise the second viewer is started with the same file
									// URI.
									if(WorkFlowSearchDetailActivity.this.getPackageManager().resolveActivity(officeIntent, 0)!=null){
										officeIntent.setData(Uri.fromFile(new File(localPath)));
										officeIntent.putExtra("readOnly", false);
										WorkFlowSearchDetailActivity.this.startActivityForResult(officeIntent, wf_intent_content);		
									}else{
										uri = Uri.fromFile(new File(localPath));
										wpsIntent.setData(uri);
										WorkFlowSearchDetailActivity.this.startActivity(wpsIntent);
									}
									
								} else {
									showToast("对不起，正文下载失败");
								}
							}

							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
								showToast("对不起，正文下载失败");
							}
						};
						BaseExcutor excutor = new BaseExcutor(workTask);
						// From API 11 on, tasks run on the thread-pool executor so this download
						// can run alongside other AsyncTasks; older releases use plain execute.
						if (Build.VERSION.SDK_INT >= 11) {
							excutor.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[] {});
						} else {
							excutor.execute(new Void[] {});
						}
					}
				}
			}
		}, "openMainBody");

		// 点击下载附件
		detailwebView.addJavascriptInterface(new Object() {
			
			// Bridge "downloadAttachment". Its outcome is reported through handler codes: 1 for an
			// empty id, 2 when already queued, 4 when newly queued, and 3 when the file is already
			// on disk.
			public void clickOnAndroid(final String fileId,final String fileName,final long fileSize) {
				Configure.PrintLn("fileId:"+fileId);
				Configure.PrintLn("222222222");
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>(){

					private DownloadDB downloadDB;
					private String httpPath;
					
					@Override
					protected Boolean doInBackground(String... params) {
						if(fileId!=null&&fileId.length()>0){
							if(downloadDB == null){
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave slave = new WorkFlowSlave();
							slave.setAppSlaveID(fileId);
							slave.setAppSlaveName(fileName);
							slave.setAppSlaveSize(fileSize);
							String loacalPath = downloadDB.getLocalpicPath(WorkFlowSearchDetailActivity.this,httpPath);
							System.out.println(httpPath+"localPath : " + loacalPath);
							// No stored record means the attachment was never downloaded: it is
							// either already in DownloadService's queue or is queued now.
							if(loacalPath==null){
								boolean b = DownloadService.isDownLoading(httpPath);
								if(b){//当前在下载队列
									handler.sendEmptyMessage(2);
								}else{
									handler.sendEmptyMessage(4);
									sendTask(slave);
								}
							}else{
								// A record whose file has been deleted is queued again, with no
								// message shown.
								File file = new File(loacalPath);
								if(!file.exists()){//文件不存在
									sendTask(slave);
								}else{
									handler.sendEmptyMessage(3);
								}
							}
						}else{
							handler.sendEmptyMessage(1);
						}	
						return true;
					}
			
					// Copies id, size and name into an AttachmentTask, adds it to
					// DownloadService's queue, then starts the service to work through it.
					private void sendTask(WorkFlowSlave slave){
						AttachmentTask task = new AttachmentTask();
						task.setUri(slave.getAppSlaveID());
						task.setToalSize(slave.getAppSlaveSize());
						task.setServerPath(slave.getAppSlaveName());
						DownloadService.addTask(task);
						
						WorkFlowSearchDetailActivity.this.startService(new Intent(WorkFlowSearchDetailActivity.this,DownloadService.class));
					}
				};
				if (Build.VERSION.SDK_INT >= 11) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				}else{
					excutor.execute(new String[] {});
				}
			}
		}, "downloadAttachment");
		// Starts fetching the handling steps; the bridges are all registered above, before the
		// page is loaded below, so its scripts can find them.
		loading();
		detailwebView.getSettings().setJavaScriptEnabled(true);// 表示在webview中执行js
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		// tel: links go to the dialer, links on the server's host stay in this web view, and
		// anything else goes to an external app. Returning true means the web view never loads the
		// URL by itself.
		detailwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (isServerUrl(url)) {
					view.loadUrl(url); // 根据传入的参数再去加载新的网页
				} else {
					// 非本服务器的网页交给系统浏览器打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// 表示当前WebView已处理打开新网页的请求
				return true;
			}
		});
		try {
			// The page URL is built from the service address by swapping the service path for the
			// module page, with the sign encoded in gb2312 plus the app ids.
			String url = Configure.getIPADDRESS().replaceAll(
					"JHSoft.WCF/POSTServiceForAndroid.svc",
					"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
							+ URLEncoder.encode(Configure.getSIGN(), "gb2312") + "&AppTID=" + appTId + "&AppID="
							+ appId);
			detailwebView.loadUrl(url);// 加载需要显示的网页
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	private boolean isServerUrl(String url) {
		String serverAddress = Configure.getIPADDRESS();
		if (url == null || serverAddress == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String serverHost = Uri.parse(serverAddress).getHost();
		return host != null && serverHost != null
				&& host.equalsIgnoreCase(serverHost);
	}

	/**
	 * Only code 3 is acted on; it comes from the loadFinish bridge.
	 */
	private Handler handlerforDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (3 == msg.what) {
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * doTask queries the handling steps on a worker thread. success then replaces the list's
	 * contents, or adds a placeholder entry when there are none, and builds the rows.
	 */
	public void loading() {
		boolean f = true;
		if (f) {
			BaseTask workTask = new BaseActivityTask(
					WorkFlowSearchDetailActivity.this,
					getString(R.string.wf_loading)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// 请求网络
					if (service == null) {
						service = new WorkFlowService();
					}

					dealtReeult = service.getWFDealtInfo(
							Configure.getSIGN(), appId);
				}

				@Override
				public void success() {
					super.success();

					if (dealtReeult != null
							&& dealtReeult.getWfDealtList() != null
							&& dealtReeult.getWfDealtList().size() > 0) {

						if (dealtListData == null) {
							dealtListData = new ArrayList<WorkFlowDealInfo>();
						} else {
							dealtListData.clear();
						}
						dealtListData.addAll(dealtReeult.getWfDealtList());
					} else {// 没有已办数据时，给出此提示
						WorkFlowDealInfo info = new WorkFlowDealInfo();
						info.setAppIcontent(getString(R.string.wf_nodata));
						// The placeholder has only its content set to the wf_nodata text and no
						// deal time; createDealtLayout recognises it by that text.
						dealtListData.add(info);
					}

					createDealtLayout(dealtLayout);
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("获取流程详情失败");
				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}

	}

	/**
	 * 创建已办item
	 */
	private void createDealtLayout(LinearLayout dealtLayout) {

		// At most 50 rows are built. Entries with a deal time get a full row, and an entry without
		// one is shown only if it is the no-data placeholder. With 60 entries, 50 rows plus a
		// footer row appear.
		if (dealtListData != null && dealtListData.size() > 0) {

			int listSize = dealtListData.size();
			if (listSize > 50)
				listSize = 50;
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
				final TextView ideaView = (TextView) layout
						.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout
						.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout
						.findViewById(R.id.wf_dealt_time);
				ImageView speakView = (ImageView) layout
						.findViewById(R.id.wf_dealt_sperker);
				ImageView broadVew = (ImageView) layout
						.findViewById(R.id.wf_dealt_ideasuona);
				String dealTime = dealtListData.get(i).getAppDealTime();// 处理时间

				// 意见、处理人、时间
				if (dealTime != null && !dealTime.equals("")) {
					String ideaString = dealtListData.get(i).getAppIcontent();

					// 收回和转办步骤有意见，但为空
					if (ideaString != null && !ideaString.equals(""))
						ideaView.setText(ideaString);// 意见
					else
						ideaView.setText("意见为空");// 意见

					codeView.setText(dealtListData.get(i).getAppDname() + "-"
							+ dealtListData.get(i).getAppDuserName());// 处理人
					if (dealTime != null) {
						if (dealTime.indexOf("/") > -1) {
							timeView.setText(Configure.DataConvert(dealTime,
									"/", curYear));
						} else if (dealTime.indexOf("-") > -1) {
							timeView.setText(Configure.DataConvert(dealTime,
									"-", curYear));
						}
					}// 时间

					// Rows with a voice id show a speaker icon. Its first_tag holds the voice id
					// and its default tag holds the animation view, and speakClickListener relies
					// on both tags.
					String voiceId = dealtListData.get(i).getVoiceFileId();
					if (voiceId == null || voiceId.trim().equals("")) {
						speakView.setVisibility(View.GONE);
					} else {
						speakView.setVisibility(View.VISIBLE);
						speakView.setTag(R.id.first_tag, voiceId);
						speakView.setTag(broadVew);
						speakView.setOnClickListener(speakClickListener);
						// With a voice opinion, the "意见为空" text is hidden, so the speaker icon
						// stands alone.
						if (ideaView.getText().toString().trim().equals("意见为空")) {
							ideaView.setVisibility(View.GONE);
						} else {
							ideaView.setVisibility(View.VISIBLE);
						}
					}

					dealtLayout.addView(layout);
				} else if (getString(R.string.wf_nodata).equals(dealtListData.get(i).getAppIcontent())) {
					ideaView.setText(R.string.wf_nodata);
					dealtLayout.addView(layout);
				}
			}
			// 超过50条时提示到电脑上查阅
			if(dealtListData.size()>50){
				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.workflow_dealt_item_layout, null);
				final TextView ideaView = (TextView) layout
						.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout
						.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout
						.findViewById(R.id.wf_dealt_time);
				codeView.setText("更多请在电脑上查阅");
				timeView.setVisibility(View.GONE);
				ideaView.setVisibility(View.GONE);
				dealtLayout.addView(layout);
			}
		}
	}

	/**
	 * "up" selects the up arrow; any other flag selects the down arrow.
	 */
	private void changeImage(ImageView iButton, String flag) {
		if (flag == "up")
			iButton.setImageResource(R.drawable.icon_up_nor);
		else
			iButton.setImageResource(R.drawable.icon_down_nor);

	}

	/**
	 * Placeholder year used until init overwrites it with the current year.
	 */
	private String curYear = "1900";// 当前年限（年度）

	// 语音播放点击监听器
	View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The voice id stored as the first_tag in createDealtLayout, used both as the lookup
			// key and as the download id.
			final String httpUrl = v.getTag(R.id.first_tag).toString();

			ImageView broadVew = (ImageView) v.getTag();
			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				boolean flag = true;
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(
						WorkFlowSearchDetailActivity.this, httpUrl);
				// A stored path counts only if the file still exists; otherwise the voice is
				// downloaded again.
				if (localPath != null && !localPath.equals("")) {
					File file = new File(localPath);
					if (file.exists()) {
						flag = false;
					}
				}
				if (!flag) {// 已存在本地路径，则不需要执行下载任务
					curFilePath = localPath;
					startPlaying((ImageView) v);
					return;
				}
				if (flag) {
					BaseTask workTask = new BaseActivityTask(
							WorkFlowSearchDetailActivity.this, "音频意见下载中") {

						@Override
						public void prepareTask(Void... params) {
							super.prepareTask(params);
						}

						@Override
						public void doTask() throws POAException {
							// Saved under DATADIR + "voice//" plus the last path segment of the
							// id, including its slash.
							String localPath = Configure.getDATADIR()
									+ "voice//" + httpUrl.substring(httpUrl.lastIndexOf("/"));
							downContent(httpUrl, localPath, "voice");
						}

						@Override
						public void success() {
							super.success();
							// The path read back here is the one downContent recorded in
							// DownloadFileDB.
							DownloadFileDB downloadDB = new DownloadFileDB();
							String localPath = downloadDB
									.getLocalpicPath(
											WorkFlowSearchDetailActivity.this,
											httpUrl);
							if (localPath != null) {
								curFilePath = localPath;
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
					};
					BaseExcutor excutor = new BaseExcutor(workTask);
					if (Build.VERSION.SDK_INT >= 11) {
						excutor.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					} else {
						excutor.execute(new Void[] {});
					}
				}
			}

		}
	};

	/**
	 * Releases the shared player so its native resources are freed when the screen goes away.
	 */
	@Override
	public void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 播放
	 */
	private void startPlaying(final ImageView view) {

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}

		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			ImageView lastBroadView = (ImageView) curImageView.getTag();
			if (lastBroadView != null) {
				// The previous row's animation is fetched again from its view rather than taken
				// from the field, so the right drawable is stopped.
				animation = (AnimationDrawable) lastBroadView.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				lastBroadView.setVisibility(View.GONE);
			}
		}
		curImageView = view;

		view.setBackgroundResource(R.drawable.broadcastend);
		final ImageView broadView = (ImageView) view.getTag();
		broadView.setVisibility(View.VISIBLE);
		animation = (AnimationDrawable) broadView.getBackground();
		animation.start();

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadView.setVisibility(View.GONE);
			}
		});

		// prepare is synchronous here, so playback starts only after the local file has been
		// opened and parsed.
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
			view.setBackgroundResource(R.drawable.broadcaststart);
			animation.stop();
			broadView.setVisibility(View.GONE);
		}

	}

	/**
	 * Turns the attachment bridge's message codes into toasts; code 3 also opens
	 * DownloadMangerActivity, where the downloaded file can be found.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(1 == msg.what){
				showToast("附件不存在");
			}else if(2 == msg.what){
				showToast("附件已在队列中");
			}else if(4 == msg.what){
				showToast("后台下载中..");
			}else if(3 == msg.what){
				showToast("附件已下载");
				Intent intent = new Intent();
				intent.setClass(WorkFlowSearchDetailActivity.this, DownloadMangerActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 下载内容信息
	 * 
	 * @param httpUrl
	 *            文件Id
	 * @param localUrl
	 *            保存本地位置
	 * @param fromType
	 *            内容类型，"content"为正文，其余为语音
	 */
	private void downContent(String httpUrl, String localUrl, String fromType) {

		// Builds the download URL by cutting the service file name out of the server address and
		// appending FileOutSteam.aspx with the id, the encoded sign and the type; voice also adds
		// Decrypt=true. The file is copied in 2048-byte chunks. The id-to-path record is written
		// only after a full copy, failures set downloadFailed, and both streams are closed in
		// finally.
		URLConnection connetion = null;
		InputStream is = null;
		FileOutputStream fos = null;
		downloadFailed = false;
		try {
			String httpPath = "";
			if (fromType.equals("content")) {
				httpPath = Configure
						.getIPADDRESS()
						.replaceAll(
								"POSTServiceForAndroid.svc",
								"")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder
								.encode(Configure.getSIGN(), "gb2312")
						+ "&fromType=content";
			} else {
				httpPath = Configure
						.getIPADDRESS()
						.replaceAll(
								"POSTServiceForAndroid.svc",
								"")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder
								.encode(Configure.getSIGN(), "gb2312")
						+ "&fromType=voice&Decrypt=true";
			}

			Configure.PrintLn("fileId:"+httpUrl);
			
			URL url = new URL(httpPath);
			int realInt = 0;
			connetion = url.openConnection();
			is = connetion.getInputStream();
			// The parent directory is not created here; if it is missing, createNewFile throws an
			// IOException, which marks the download as failed.
			File file = new File(localUrl);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			while ((realInt = is.read(buffer)) != -1) {
				fos.write(buffer, 0, realInt);
			}
			// 刷新
			fos.flush();
			// Recorded under the account id, so later lookups by this id find the local copy.
			DownloadFileDB downloadDB = new DownloadFileDB();
			downloadDB.insertPic(
					WorkFlowSearchDetailActivity.this, httpUrl,
					localUrl, Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			// 关闭连接
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

}
