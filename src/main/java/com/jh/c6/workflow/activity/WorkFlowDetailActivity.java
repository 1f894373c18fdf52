/*
 * Shows one workflow item and lets the user act on it. loading() fetches the item's details in the
 * background, then fills the opinion spinner, the button list and the handling-history panel, and
 * loads the server-rendered form into the WebView. The page calls back through named JavaScript
 * bridges to pick users, departments, stations, positions, tables, dates and times, and to open
 * the document body or attachments. Tapping an action button makes workflowDeal() ask the page for
 * form data, and the page answers through getBisussData. That reply reaches workFlowCommit() on
 * the main thread, which either opens a follow-up screen or confirms and runs uploads followed by
 * the submit. The chain shares wfButton, ctrlids/ctrlnames, officeContentState and voiceLocalPath,
 * so each step relies on the previous step having set them.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.common.view.JHWebView;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.netcall.activity.DetailCallActivity;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.adapter.WfDetailPopAdapter;
import com.jh.c6.workflow.adapter.WorkFlowBtnAdapter;
import com.jh.c6.workflow.adapter.WorkFlowDealtAdapter;
import com.jh.c6.workflow.adapter.WorkFlowDetailInfoAdapter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.PositionsInfo;
import com.jh.c6.workflow.entity.StationInfo;
import com.jh.c6.workflow.entity.WFBusinessData;
import com.jh.c6.workflow.entity.WFMainTableList;
import com.jh.c6.workflow.entity.WFRecordEntity;
import com.jh.c6.workflow.entity.WFSubTableList;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowDealInfo;
import com.jh.c6.workflow.entity.WorkFlowDetailInfoNew;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;
import com.jh.c6.workflow.webservices.WorkFlowService;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Activity for one workflow item. It needs a signed-in account and intent extras carrying appID,
 * and it must finish loading() before any button or bridge can use resutlDetailInfo.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WorkFlowDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Adapter and popup for the action-button menu; createPopWindow() builds them once and reuses
	 * the popup afterwards.
	 */
	private WfDetailPopAdapter popAdapter;
	private PopupWindow popupWindow;
	private Button backButton;
	private TextView titleTextView, dealtTextView, webviewTextView;
	/**
	 * Static, so it is shared by every instance of this activity. loading() or workFlowDeal()
	 * creates it on first use, and onDestroy() clears it.
	 */
	private static WorkFlowService service;
	/**
	 * Result of the detail request. Button handlers, bridges and uploads read its task, object and
	 * app IDs, so they assume loading() has already succeeded.
	 */
	private WorkFlowDetailInfoNew resutlDetailInfo;
	/**
	 * Action buttons from the detail result, in server order. btnNames mirrors this list index for
	 * index, so a menu position maps straight to a button.
	 */
	private List<WorkFlowButton> listButtons;
	private WorkFlowBtnAdapter btnAdapter;
	private WFMainTableList mainTableList;
	private List<WFSubTableList> subTableList;
	private static WorkFlowDetailInfoAdapter detailAdapter;
	/**
	 * Static history list. onCreate() replaces it with a fresh list and loading() refills it, so
	 * createDealtLayout() always sees the current item's entries.
	 */
	private static List<WorkFlowDealInfo> dealtListData;
	private static WorkFlowDealtAdapter dealtAdapter;
	private TextView appTitleTextView;
	private TextView appTypeTextView;
	private TextView appTimeTextView;
	private ImageUrlView headImage;
	private ImageView dealtImageView, broadcast, ideasuon, voiceImageView,
			voiceOneView, curImageView;
	private RelativeLayout dRelativeLayout;
	private LayoutInflater inflater;
	private Context context;
	private String appID;// 流程id
	private String curStepString;// 当前环节
	private String appTitleString;// 流程标题
	private String flag;
	private WorkFlowDBService dbService;
	private static final int RESULT_DEALED = 10086;

	private LinearLayout dealtLayout;
	/**
	 * workFlowCommit() refuses to proceed and shows a notice while this holds 1.
	 */
	private int isReadDoing = 0;
	private boolean isFirstOpen = true;
	/**
	 * Set by downContent(): cleared at the start of each download and set when an I/O error
	 * occurs. The open paths check it before using the file.
	 */
	private boolean downloadFailed;
	private Handler mHandler = new Handler();
	/**
	 * Button the user chose last. workflowDeal() sets it before asking the page for data, the
	 * getBisussData bridge attaches business data to it, and workFlowCommit() or workFlowDeal()
	 * sends it.
	 */
	private WorkFlowButton wfButton;
	private LinearLayout wf_detail_webview_ll;
	private JHWebView detailwebView;
	/**
	 * Id and name of the form control that opened a picker. onActivityResult() and handlerforDate
	 * echo them back so the page knows which control to fill.
	 */
	private String ctrlids, ctrlnames;

	/**
	 * Recording overlay shown during a long press. The touch listener dismisses it when the finger
	 * lifts or the gesture is cancelled.
	 */
	private Dialog dialogformicro;

	private List<WorkFlowDetailInfoNew> detailIofoNewData;
	private List<String> btnNames;
	/**
	 * Office-viewer close states. A viewer returns them as result codes for wf_intent_content, and
	 * they also drive officeContentState. EDIT_SAVE means the body was changed and saved, so
	 * edited-body paths and uploads are included.
	 */
	public static final int EDIT_SAVE = 0;
	public static final int EDIT_NOSAVE = 1;
	public static final int NOEDIT_NODAVE = 2;
	public static final int EXCEPTION_CLOSE = 3;
	/**
	 * Workflow type from the intent. createDetailLayout() compares it with one fixed type name to
	 * choose how body links are drawn.
	 */
	private String workflowType = "";
	private Button saveButton, pressButton;
	private AlertDialog dialogforBtnList;
	private Spinner spiner;
	private List<String> list_idear;
	private ArrayAdapter<String> adapter_idear;
	/**
	 * Request codes: wf_intent_deal for the follow-up handling screens, wf_intent_content for the
	 * office viewer. The bridges use 100 to 500 for their pickers.
	 */
	private final int wf_intent_deal = 20;
	private final int wf_intent_content = 0;
	/**
	 * Starts as NOEDIT_NODAVE, meaning the body was not edited. It becomes EDIT_SAVE after a save
	 * broadcast or a viewer result, and workFlowCommit() and workFlowDealAffirm() then include the
	 * body upload.
	 */
	private int officeContentState = NOEDIT_NODAVE;
	/**
	 * Server id and local copy of the document body. officeUpload() and officeUploads() send the
	 * local file back under the server id; an empty server id makes them report "ok" without
	 * uploading.
	 */
	private String uploadResult, officeLocalPath = "", officeHttpPath = "";
	/**
	 * Server path of the body last opened from the page. Handler message 3 uses it to find the
	 * downloaded file in DownloadFileDB.
	 */
	private String path;

	/**
	 * Picker state shared with handlerforDate. The time defaults to 8:30 when the page gives no
	 * time. months is zero-based while the dialog is open and one-based after a date is chosen.
	 */
	private int mius = 30, hours = 8, years, months, days;

	/**
	 * Either "text" or "voice". The microphone button toggles it between the edit box and the
	 * press-to-speak button.
	 */
	private String ideaType = "text";
	private MediaRecorder mRecorder;
	private MP3Recorder mp3Recorder;
	/**
	 * Path of the recorded voice opinion, or empty when nothing has been recorded. An empty value
	 * skips voiceIdeaUpload() and lets workFlowCommit() insist on a typed opinion.
	 */
	private String voiceLocalPath = "";
	private AnimationDrawable animation;
	private MediaPlayer mPlayer;
	/**
	 * curFilePath is the file startPlaying() will play. curYear is replaced with the real year in
	 * init() and passed to date formatting. appCondition holds the page's condition string for the
	 * follow-up screens.
	 */
	private String curFilePath, curYear = "1900", appCondition;

	/**
	 * Progress dialog for the body download started by openMainBody; handler message 3 dismisses
	 * it.
	 */
	private ProgressDialog pd;
	private EditText ideaEditText;
	private static final String WPSCLOSE = "cn.wps.moffice.file.close"; // WPS关闭的广播
	private static final String WPSSAVE = "cn.wps.moffice.file.save"; // WPS保存的广播
	/**
	 * Only the save action is added to the filter in init(). Each save broadcast marks the body as
	 * edited and saved and uploads the local copy at once, so the server copy follows the viewer's
	 * saves.
	 */
	private BroadcastReceiver mWpsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String msg = "";
			if (action.equals(WPSSAVE)) { // 保存
				msg = "已修改并保存（正常关闭）";
				officeContentState = EDIT_SAVE;
				officeUploads();
			}
			Configure.PrintLn("msg:" + msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_detailnew_layout);
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			return;
		}
		spiner = (Spinner) findViewById(R.id.wf_detail_idea);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		voiceImageView = (ImageView) findViewById(R.id.wf_detail_voice);
		ideasuon = (ImageView) findViewById(R.id.wf_detail_ideasuona);
		ideaEditText = (EditText) findViewById(R.id.wf_detail_appIdea);
		pressButton = (Button) findViewById(R.id.wf_detail_pressandspeak);
		broadcast = (ImageView) findViewById(R.id.wf_detail_broadcast);

		dealtTextView = (TextView) findViewById(R.id.wf_detail_dealtInfo_txt);
		dealtImageView = (ImageView) findViewById(R.id.wf_detail_dealtInfo_right);
		dRelativeLayout = (RelativeLayout) findViewById(R.id.wf_detail_dealtInfo_rl);
		dealtLayout = (LinearLayout) findViewById(R.id.wf_dealt_refresh_ll);

		detailwebView = (JHWebView) findViewById(R.id.wf_detail_webview);
		webviewTextView = (TextView) findViewById(R.id.wf_detail_webview_refresh);
		wf_detail_webview_ll = (LinearLayout) findViewById(R.id.wf_detail_webview_ll);

		appTitleTextView = (TextView) findViewById(R.id.wf_listview_apptitle);
		appTypeTextView = (TextView) findViewById(R.id.wf_listview_apptype);
		appTimeTextView = (TextView) findViewById(R.id.wf_listview_dealTime);
		headImage = (ImageUrlView) findViewById(R.id.wf_listview_headimage);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = this;
		// Each new detail screen starts from an empty history list, because the static field may
		// still hold the previous item's entries.
		dealtListData = new ArrayList<WorkFlowDealInfo>();

		detailIofoNewData = new ArrayList<WorkFlowDetailInfoNew>();
		dbService = new WorkFlowDBService(this);
		// Initial animation taken from the play indicator of the user's own recording.
		// startPlaying() later swaps it for whichever indicator is currently playing.
		animation = (AnimationDrawable) ideasuon.getBackground();
		// init() reads appID and the header data from the extras. Without extras only a toast is
		// shown and no data is loaded.
		if (getIntent().getExtras() != null) {
			init();
		} else {
			showToast("获取流程基本信息失败");
		}
	}

	@Override
	public void init() {
		Calendar cal = Calendar.getInstance();
		// The current year goes to Configure.DataConvert together with the date separator, so
		// dates can be shown relative to this year.
		curYear = cal.get(Calendar.YEAR) + "";

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WPSSAVE);
		// 注册广播
		registerReceiver(mWpsBroadcastReceiver, myIntentFilter);
		titleTextView.setText(R.string.wf);
		saveButton.setText("办理");
		Bundle bundle = getIntent().getExtras();
		appID = bundle.getString("appID");
		workflowType = bundle.getString("workflowType");
		String headPhoto = bundle.getString("headPhoto");
		String appUserName = bundle.getString("appUserName");
		String appTitle = bundle.getString("appTitle");
		String appDealtTime = bundle.getString("appDealtTime");
		appTypeTextView.setText(appUserName);
		appTitleTextView.setText(appTitle);
		// The date separator decides the conversion: a value containing "/" is split on "/",
		// otherwise on "-". A value with neither leaves the time field empty.
		if (appDealtTime != null) {
			if (appDealtTime.indexOf("/") > -1) {
				appTimeTextView.setText(Configure.DataConvert(appDealtTime,
						"/", curYear));
			} else if (appDealtTime.indexOf("-") > -1) {
				appTimeTextView.setText(Configure.DataConvert(appDealtTime,
						"-", curYear));
			}
		}
		headImage.setDefaultResId(R.drawable.user_head_bg);
		// A blank photo value falls back to the default head image set just above.
		if (headPhoto != null && !headPhoto.trim().equals("")) {
			headImage.setUrl(DownloadService.getDownLoadPath(headPhoto));
		} else {
			headImage.setUrl(null);
		}
		dealtLayout.setVisibility(View.GONE);
		initWebView();
		// Keeps the keyboard hidden on entry, so the opinion box does not pop up before the form
		// is read.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		dealtTextView.setOnClickListener(this);
		voiceImageView.setOnClickListener(this);
		broadcast.setOnClickListener(this);
		dRelativeLayout.setOnClickListener(this);
		pressButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Builds a unique file name from the prefix "voice__", five characters drawn at
				// random from the alphabet string, and a yyyyMMddHHmmss timestamp. Two recordings
				// in the same second still get different names.
				String dir = Configure.getDATADIR() + "voice//";
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String timename = formatter.format(Calendar.getInstance().getTime());
				String chars = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
				Random random = new Random();
				StringBuffer sf = new StringBuffer();
				for (int i = 0; i < 5; i++) {
					sf.append(chars.charAt(random.nextInt(62)));
				}
				voiceLocalPath = dir + "voice__" + sf.toString() + timename + ".mp3";
				// Stops any playback before recording. The shared play button and animation are
				// reset to idle so they do not show the old clip as playing.
				if (curImageView != null) {
					curImageView
							.setBackgroundResource(R.drawable.broadcaststart);
					ImageView view2 = (ImageView) curImageView.getTag();
					if (view2 != null) {
						animation = (AnimationDrawable) view2.getBackground();
						if (animation != null && animation.isRunning()) {
							animation.stop();
						}
						view2.setVisibility(View.GONE);
					}
				}
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				// The overlay must exist before updateMicStatus() runs, because that method draws
				// the level into voiceOneView, which createDialogForMicro() assigns.
				createDialogForMicro();
				mp3Recorder = new MP3Recorder(voiceLocalPath, 8000);
				mp3Recorder.start();
				updateMicStatus();
				return false;
			}
		});
		// Ending the press, by lifting the finger or by a cancelled gesture, stops and drops the
		// recorder. Dropping it to null also ends updateMicStatus()'s polling loop. The play
		// button then appears and the label changes to re-record.
		pressButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mp3Recorder != null) {
						mp3Recorder.stop();
						mp3Recorder = null;
					}
					if (dialogformicro != null && dialogformicro.isShowing()) {
						dialogformicro.dismiss();
						broadcast.setVisibility(View.VISIBLE);
						pressButton.setText(getString(R.string.pressrespeak));
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (mp3Recorder != null) {
						mp3Recorder.stop();
						mp3Recorder = null;
					}
					if (dialogformicro != null && dialogformicro.isShowing()) {
						dialogformicro.dismiss();
						broadcast.setVisibility(View.VISIBLE);
						pressButton.setText(getString(R.string.pressrespeak));
					}
				}
				return false;
			}
		});

		loading();
	}

	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String text) {
		// Escapes backslashes first, so the backslashes added for quotes and line breaks are not
		// doubled. For example, it's becomes it\'s and a newline becomes \n, which keeps the text
		// inside a single-quoted JavaScript literal.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 初始化Webview设置
	 */
	private void initWebView() {
		// JavaScript must be on for the bridges below to work, and no-cache mode makes every load
		// fetch a fresh form.
		detailwebView.getSettings().setJavaScriptEnabled(true);
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are routed three ways. tel: links open the dialer. Links on the same host
				// as the configured service address load inside this WebView. Anything else goes
				// to an external viewer. Returning true in every case means the WebView never
				// follows a link by itself.
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse(url)));
				} else if (Uri.parse(url).getHost() != null
						&& Uri.parse(url).getHost().equalsIgnoreCase(
								Uri.parse(Configure.getIPADDRESS()).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once the page has loaded, the refresh placeholder is swapped for the WebView;
				// the loadFinish bridge does the same from the page side.
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("3333333333");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				System.out.println("555555555");
				super.onReceivedSslError(view, handler, error);
			}
		});
		/* 人员选择控件 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptUsers) {
				// Remembers which control asked, so onActivityResult(100) can send the picked
				// users back to it. The picker opens only once the contact download has finished;
				// otherwise a toast reports failure or a download still in progress.
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (receiverObjList != null) {// 接收人列表
						receiverObjList.clear();
					} else {
						receiverObjList = new LinkedList<ContactInfoNew>();
					}
					// Pre-selects the users already in the control. The comma-separated ids are
					// split and empty parts skipped, so "a,,b" yields two entries.
					if (acceptUsers != null && !acceptUsers.equals("")) {
						String[] users = acceptUsers.split(",");
						for (int i = 0; i < users.length; i++) {
							if (!users[i].equals("")) {
								ContactInfoNew infoNew = new ContactInfoNew();
								infoNew.setID(users[i]);
								receiverObjList.add(infoNew);
							}
						}
					}
					Configure.PrintLn("receiverObjList:"
							+ receiverObjList.size());
					// The current selection is handed over through TmpRefer. A flag of "1" asks
					// for multi-select; any other value passes the single-select value as it
					// stands.
					TmpRefer.putValue("receiveObjectList", receiverObjList);
					intent.setClass(WorkFlowDetailActivity.this,
							SelectCallReceiverActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 100);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectUser");

		/* 签名控件 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			private void clickOnAndroid() {

			}
		}, "sign");

		/* 部门选择 */
		detailwebView.addJavascriptInterface(new Object() {
			// Same pattern as the user picker, for departments. Each department id is carried in
			// appFieldName, and the result comes back on request 200.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptDepts) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptDeptList != null) {
						acceptDeptList.clear();
					} else {
						acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
					}
					if (acceptDepts != null && !acceptDepts.equals("")) {
						String[] depts = acceptDepts.split(",");
						for (int i = 0; i < depts.length; i++) {
							if (!depts[i].equals("")) {
								WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
								infoNew.setAppFieldName(depts[i]);
								acceptDeptList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectDeptInfos", acceptDeptList);
					intent.setClass(WorkFlowDetailActivity.this,
							SelectDepartmentActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 200);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectDepartment");

		/* 岗位选择 */
		detailwebView.addJavascriptInterface(new Object() {
			// Same pattern for stations: ids go into StationInfo, the selection travels under
			// "selectStationInfos", and the result comes back on request 300.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptStations) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptStaList != null) {
						acceptStaList.clear();
					} else {
						acceptStaList = new ArrayList<StationInfo>();
					}
					if (acceptStations != null && !acceptStations.equals("")) {
						String[] stas = acceptStations.split(",");
						for (int i = 0; i < stas.length; i++) {
							if (!stas[i].equals("")) {
								StationInfo infoNew = new StationInfo();
								infoNew.setStationId(stas[i]);
								acceptStaList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectStationInfos",
							acceptStaList);
					intent.setClass(WorkFlowDetailActivity.this,
							SelectStationsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 300);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectStations");

		/* 职位选择 */
		detailwebView.addJavascriptInterface(new Object() {
			// Same pattern for positions: ids go into PositionsInfo, the selection travels under
			// "selectPositionInfos", and the result comes back on request 400.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptPositions) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptPosList != null) {
						acceptPosList.clear();
					} else {
						acceptPosList = new ArrayList<PositionsInfo>();
					}
					if (acceptPositions != null && !acceptPositions.equals("")) {
						String[] pos = acceptPositions.split(",");
						for (int i = 0; i < pos.length; i++) {
							if (!pos[i].equals("")) {
								PositionsInfo infoNew = new PositionsInfo();
								infoNew.setPositionsId(pos[i]);
								acceptPosList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectPositionInfos",
							acceptPosList);
					intent.setClass(WorkFlowDetailActivity.this,
							SelectPositionsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 400);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectPositions");

		/* 关联流程表单 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag, String strSql) {
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				intent.putExtra("selectType", flag.equals("1") ? "multi"
						: "single");
				intent.setClass(WorkFlowDetailActivity.this,
						WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, 500);
			}
		}, "selectTableInfo");
		 
		/* 日期选择 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String ctrlid, String dataString) {
				ctrlids = ctrlid;
				if (dataString != null && dataString.indexOf("-") > -1) {
					try {
						years = Integer.parseInt(dataString.split("-")[0]);
						months = Integer.parseInt(dataString.split("-")[1]) - 1;
						days = Integer.parseInt(dataString.split("-")[2]);
					} catch (Exception e) {
						Calendar calendar = Calendar.getInstance();
						years = calendar.get(Calendar.YEAR);
						months = calendar.get(Calendar.MONTH);
						days = calendar.get(Calendar.DAY_OF_MONTH);
					}
				} else {
					Calendar calendar = Calendar.getInstance();
					years = calendar.get(Calendar.YEAR);
					months = calendar.get(Calendar.MONTH);
					days = calendar.get(Calendar.DAY_OF_MONTH);
				}
				// The dialog must be created on the UI thread because this bridge runs on a
				// WebView thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new DatePickerDialog(WorkFlowDetailActivity.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								years = year;
								// Stores the month one-based again, so handlerforDate sends the
								// page the calendar month. It is not zero-padded: month index 4 is
								// sent as 5.
								months = monthOfYear + 1;
								days = dayOfMonth;
								handlerforDate.sendEmptyMessage(1);
							}
						}, years, months, days).show();
					}
				});
			}
		}, "selectData");

		/* 时间选择 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String ctrlid, String timeString) {
				ctrlids = ctrlid;
				if (timeString != null && timeString.indexOf(":") > -1) {
					Configure.PrintLn("timeString:" + timeString);
					try {
						hours = Integer.parseInt(timeString.split(":")[0]);
						mius = Integer.parseInt(timeString.split(":")[1]);
					} catch (Exception e) {
					}
				} else {
					hours = 8;
					mius = 30;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new TimePickerDialog(WorkFlowDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								hours = hourOfDay;
								mius = minute;
								// Handler message 2 calls the page's setTime with unpadded
								// numbers, so 14 and 5 are sent as "14:5".
								handlerforDate.sendEmptyMessage(2);
							}
						}, hours, mius, true).show();
					}
				});
			}
		}, "selectTime");

		/* 获取业务数据 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getData(String businessData, String condition) {
				appCondition = condition;
				Configure.PrintLn("222222222222");
				WFBusinessData result = new WFBusinessData();
				try {
					result = JSONUtil.parse(businessData,
							WFBusinessData.class);
					wfButton.setBusinessData(result);
					Message msg = new Message();
					msg.what = 1;
					handlerforJS.sendMessage(msg);
				} catch (POAException e) {
					Configure.PrintLn("Error:" + e.getMessage());
					e.printStackTrace();
					showToast("业务数据获取失败");
				}
			}
		}, "getBisussData");

		/* 获取意见 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getData(final int isShowPsd) {
				Configure.PrintLn("getWfAppIdea");
				switch (isShowPsd) {
				case EDIT_SAVE:
				case EDIT_NOSAVE:
					detailwebView.loadUrl("javascript:signback('"
							+ escapeJs(ideaEditText.getText().toString()) + "','')");
					break;
				default:
					detailwebView.loadUrl("javascript:signback('"
							+ escapeJs(ideaEditText.getText().toString()) + "','')");
					break;
				}
			}
		}, "getWfAppIdea");

		/* web刷新完成 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");

		/* 正文打开 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String filePath) {
				officeHttpPath = filePath;
				path = filePath;
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						officeLocalPath = Configure.getDATADIR()
								+ "officeContent/"
								+ filePath.substring(filePath.lastIndexOf("/"));
						downContent(filePath, officeLocalPath, "content");
						handler.sendEmptyMessage(3);
					}
				});
				// The extension is the text after the last dot, compared exactly, so only a
				// lower-case "html" takes the built-in content screen.
				String fileType = filePath.substring(filePath.lastIndexOf(".")+1);
				if (!fileType.equals("html")) {
					pd = ProgressDialog.show(WorkFlowDetailActivity.this, "",
							"正文下载中，请稍后……");
					thread.start();
				} else {
					Configure.PrintLn("您没有安装示例和专用office控件");
					Intent activityIntent = new Intent(
							WorkFlowDetailActivity.this,
							WorkFlowContentActivity.class);
					activityIntent.putExtra("appTid", resutlDetailInfo.getHttAppTID());
					activityIntent.putExtra("appOid", resutlDetailInfo.getHttAppOID());
					activityIntent.putExtra("appId", appID);
					startActivity(activityIntent);
				}
			}
		}, "openMainBody");

		/* 附件下载 */
		detailwebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String fileId, final String fileName, final long fileSize) {
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>() {
					private DownloadDB downloadDB;
					private String httpPath;
					@Override
					protected Boolean doInBackground(String... params) {
						if (fileId != null && fileId.length() > 0) {
							if (downloadDB == null) {
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave workFlowSlave = new WorkFlowSlave();
							workFlowSlave.setAppSlaveID(fileId);
							workFlowSlave.setAppSlaveName(fileName);
							workFlowSlave.setAppSlaveSize(fileSize);
							String loacalPath = downloadDB.getLocalpicPath(context, httpPath);
							System.out.println(httpPath+"localPath : "+loacalPath);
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
									files.openFile(WorkFlowDetailActivity.this,
											new File(loacalPath));
								}
							}
						} else {
							handler.sendEmptyMessage(1);
						}
						return true;
					}
					
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					private void sendTask(WorkFlowSlave workFlowSlave) {
						AttachmentTask task = new AttachmentTask();
						task.setUri(workFlowSlave.getAppSlaveID());
						task.setToalSize(workFlowSlave.getAppSlaveSize());
						task.setServerPath(workFlowSlave.getAppSlaveName());
						task.setAppId(appID);
						DownloadService.addTask(task);
						context.startService(new Intent(context, DownloadService.class));
					}
				};
				// On Honeycomb and later, AsyncTask runs tasks one after another by default, so
				// the thread-pool executor is chosen to let this lookup run in parallel with other
				// tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		}, "downloadAttachment");

		detailwebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on touch lets form inputs inside the page receive the keyboard.
				// Returning false leaves the event to the WebView itself.
				v.requestFocus();
				event.getAction();
				return false;
			}

		});
	}
	
	private View.OnClickListener speakClickListener = new View.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(final View v) {
			// Each history speaker icon carries the voice file id under first_tag and its animated
			// indicator as the plain tag; createDealtLayout() sets both.
			final String httpUrl = v.getTag(R.id.first_tag).toString();
			ImageView broadVew = (ImageView) v.getTag();
			// A visible indicator means this clip is playing, so the tap stops it. Otherwise the
			// clip is played from disk, or downloaded first when DownloadDB has no path or the
			// file is gone.
			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(
						WorkFlowDetailActivity.this, httpUrl);
				boolean dow = true;
				if (localPath != null && !localPath.equals("")) {
					File file = new File(localPath);
					if (file.exists()) {
						dow = false;
					}
				}
				if (!dow) {
					curFilePath = localPath;
					startPlaying((ImageView) v);
				} else if (true) {
					BaseTask workTask = new BaseActivityTask(
							WorkFlowDetailActivity.this, "音频意见下载中") {
						@Override
						public void prepareTask(Void... params) {
							super.prepareTask(params);
						}

						@Override
						public void doTask() throws POAException {
							// Saved under DATADIR/voice/ with the last segment of the id.
							// downContent() records the path in DownloadFileDB, which is why
							// success() looks it up there.
							downContent(httpUrl, Configure.getDATADIR()
									+ "voice//"
									+ httpUrl.substring(httpUrl
											.lastIndexOf("/")), "voice");
						}

						@Override
						public void success() {
							super.success();
							DownloadFileDB fileDB = new DownloadFileDB();
							String localPath = fileDB.getLocalpicPath(
									WorkFlowDetailActivity.this, httpUrl);
							if (localPath != null) {
								curFilePath = localPath;
								startPlaying((ImageView) v);
							} else {
								showToast("对不起，音频文件下载失败");
							}
						}

						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void fail(String errorMessage) {
							super.fail(errorMessage);
							showToast("对不起，音频文件下载失败");
						}
					};
					BaseExcutor excutor = new BaseExcutor(workTask);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						excutor.execute();
					}
				}
			}
		}
	};
	
	/**
	 * Runs page callbacks on the main thread. Message 1 sends the picked date, 2 sends the picked
	 * time, and 3 swaps the placeholder for the WebView.
	 */
	private Handler handlerforDate = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				detailwebView.loadUrl("javascript:setData('" + ctrlids + "','"
						+ years + "-" + months + "-" + days + "')");
			} else if (msg.what == 2) {
				detailwebView.loadUrl("javascript:setTime('" + ctrlids + "','"
						+ hours + ":" + mius + "')");
			} else if (msg.what == 3) {
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Main-thread results of attachment and body downloads. Messages 1, 2 and 4 are attachment
	 * notices, and 3 opens a body downloaded by openMainBody.
	 */
	Handler handler = new Handler() {
		private android.content.Intent intent;

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				showToast("附件不存在");
			} else if (msg.what == 2) {
				showToast("附件已在队列中");
			} else if (msg.what == 4) {
				showToast("后台下载中..");
			} else if (msg.what == 3) {
				// The progress dialog from openMainBody must be closed before the viewer opens;
				// message 3 is sent only after pd has been shown.
				pd.dismiss();
				Intent officeIntent = new Intent("YOZO_OFFICE_VIEW");
				officeIntent.setClassName("com.yozo.office",
						"emo.main.MainAppProxy");
				Intent wpsIntent = new Intent();
				wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置新TASK
				wpsIntent.setAction(Intent.ACTION_VIEW);
				wpsIntent.setClassName("cn.wps.moffice_eng",
						"cn.wps.moffice.documentmanager.PreStartActivity2");
				DownloadFileDB fileDB = new DownloadFileDB();
				String localPath = fileDB.getLocalpicPath(
						WorkFlowDetailActivity.this, path);
				// Viewers are tried in order: first the dedicated office viewer, then the second
				// viewer for .doc, .docx, .xls and .txt, then the generic opener. A failed
				// download or an unrecorded path only shows a toast.
				if (!downloadFailed && localPath != null) {
					if ((WorkFlowDetailActivity.this)
							.getPackageManager().resolveActivity(officeIntent,
									0) != null) { // 专用office
						// Collapses triple slashes before double ones. With the reverse order,
						// "///" would only shrink to "//". Then "/mnt" is dropped, so
						// "/mnt/sdcard//x.doc" becomes "/sdcard/x.doc".
						localPath = localPath.replaceAll("///", "/")
								.replaceAll("//", "/")
								.replace("/mnt", "");
						officeIntent.putExtra(
								"yozoOfficeFile", localPath);
						officeIntent.putExtra("readOnly", false);
						startActivityForResult(officeIntent,
								wf_intent_content);
					} else if ((WorkFlowDetailActivity.this)
							.getPackageManager().resolveActivity(wpsIntent,
									0) != null
							&& (localPath.endsWith(".doc")
									|| localPath.endsWith(".docx")
									|| localPath.endsWith(".xls") || localPath
										.endsWith(".txt"))) {// wps office
						Bundle bundle = new Bundle();
						// Asks the second viewer to broadcast save and close events. The save
						// broadcast is what mWpsBroadcastReceiver listens for to upload edits.
						bundle.putBoolean("SendSaveBroad", true);
						bundle.putBoolean("SendCloseBroad", true);
						bundle.putString("ThirdPackage",
								"com.jh.c6.activity");
						localPath = localPath.replaceAll("///", "/")
								.replaceAll("//", "/")
								.replace("/mnt", "");
						File file = new File(localPath);
						if (file != null) {
							file.exists();
						}
						wpsIntent.setData(Uri.fromFile(file));
						wpsIntent.putExtras(bundle);
						startActivity(wpsIntent);
					} else {
						CallOtherOpeanFile file = new CallOtherOpeanFile();
						file.openFile(
								WorkFlowDetailActivity.this,
								new File(localPath));
					}
				} else {
					showToast("正文下载失败");
				}
			}
		}
	};
	private Handler handlerforJS = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs the commit on the main thread after the page has delivered business data
			// through getBisussData.
			if (msg.what == 1) { // 办理

				Configure.PrintLn("33333333");
				workFlowCommit();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			// The action menu opens only after loading() has produced button names.
			if (btnNames != null && btnNames.size() > 0) {
				createPopWindow();
			}
		} else if (v.getId() == R.id.wf_detail_dealtInfo_rl) {
			// Toggles the history panel and flips the arrow to match.
			if (dealtLayout.getVisibility() == View.GONE) {
				changeImage(dealtImageView, "up");
				dealtLayout.setVisibility(View.VISIBLE);
			} else {
				changeImage(dealtImageView, "down");
				dealtLayout.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.wf_detail_btnone) {
			// Each fixed button slot maps to its index in listButtons and is guarded by the list
			// size. With exactly four buttons the fourth slot runs the last one; with more it
			// opens a dialog listing buttons from index 3 on.
			if (listButtons != null && listButtons.size() > 0) {
				wfButton = listButtons.get(0);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
		} else if (v.getId() == R.id.wf_detail_btntwo) {
			if (listButtons != null && listButtons.size() > 1) {
				wfButton = listButtons.get(1);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
		} else if (v.getId() == R.id.wf_detail_btnthree) {
			if (listButtons != null && listButtons.size() > 2) {
				wfButton = listButtons.get(2);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
		} else if (v.getId() == R.id.wf_detail_btnfour) {
			if (listButtons != null && listButtons.size() > 3) {
				if (listButtons.size() == 4) {
					wfButton = listButtons.get(3);
					wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
					workflowDeal();
				} else {
					createDialogForDealt();
				}
			}
		} else if (v.getId() == R.id.wf_detail_voice) {
			voiceImageView.requestFocusFromTouch();
			// Switches between typing and recording. Once a recording exists, voice mode shows the
			// play button and the re-record label.
			if (ideaType.equals("text")) {
				ideaType = "voice";
				voiceImageView.setImageResource(R.drawable.keyboard);
				ideaEditText.setVisibility(View.GONE);
				pressButton.setVisibility(View.VISIBLE);
				if (voiceLocalPath.equals("")) {
					pressButton.setText(getString(R.string.pressandspeak));
					broadcast.setVisibility(View.GONE);
				} else {
					pressButton.setText(getString(R.string.pressrespeak));
					broadcast.setVisibility(View.VISIBLE);
				}
			} else {
				ideaType = "text";
				voiceImageView.setImageResource(R.drawable.microphone);
				ideaEditText.setVisibility(View.VISIBLE);
				pressButton.setVisibility(View.GONE);
				broadcast.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.wf_detail_broadcast) {
			// The visible state of the indicator tells whether the own recording is playing.
			// Before playing, broadcast is tagged with that indicator because startPlaying()
			// animates the view's tag. A deleted file resets the voice controls.
			if (ideasuon.getVisibility() == View.GONE) {
				if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
					File file = new File(voiceLocalPath);
					if (file.exists()) {
						broadcast.setTag(ideasuon);
						curFilePath = voiceLocalPath;
						startPlaying(broadcast);
					} else {
						showToast("对不起，相关文件已删除");
						broadcast.setVisibility(View.GONE);
						pressButton.setText(getString(R.string.pressandspeak));
					}
				}
			} else {
				mPlayer.stop();
				animation.stop();
				ideasuon.setVisibility(View.GONE);
				broadcast.setBackgroundResource(R.drawable.broadcaststart);
			}
		}
	}

	// 创建弹出的窗口
	private void createPopWindow() {
		// The popup is built once and reused. Its rows map by position into listButtons, because
		// btnNames was filled in the same order.
		if (popupWindow != null) {
			popupWindow.showAsDropDown(saveButton);
		} else {
			if (btnNames != null && btnNames.size() > 0) {
				popAdapter = new WfDetailPopAdapter(context, btnNames);
				LinearLayout popView = (LinearLayout) inflater.inflate(
						R.layout.wf_pop_layout, null);
				ListView list = (ListView) popView
						.findViewById(R.id.wf_pop_listview);
				list.setAdapter(popAdapter);

				popupWindow = new PopupWindow(this);
				list.setCacheColorHint(0);
				popAdapter.notifyDataSetChanged();
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				popupWindow.setContentView(popView);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				DisplayMetrics dm = new DisplayMetrics();
				dm = getApplicationContext().getResources().getDisplayMetrics();
				// The width is set to the screen's density value in pixels, so a 320-dpi screen
				// gives a 320-pixel-wide menu.
				popupWindow.setWidth(dm.densityDpi);
				// With fewer than four buttons, long labels add height: each name adds its length
				// divided by 12, and the total is halved. For names of length 10, 14 and 30 that
				// is 0+1+2=3, halved to 1.
				int otherNum = 0;
				int count = btnNames.size();
				if (count < 4) {
					for (int i = 0; i < count; i++) {
						otherNum = otherNum + (btnNames.get(i).length() / 12);
					}
					otherNum = otherNum / 2;
				}
				Configure.PrintLn("otherNum:" + otherNum);
				int size = getResources().getDrawable(
						R.drawable.portal_select_black_bg)
						.getMinimumHeight();
				// Height in row units, where size is the row background's minimum height. Above 5
				// rows it is capped at 5.5 rows. Otherwise, with count 3, otherNum 1 and size 40,
				// it is 4*40+40-3*40/10 = 188.
				if ((count + otherNum) > 5) {
					popupWindow.setHeight((size * 5) + size - (size / 2));
				} else {
					popupWindow.setHeight(((count + otherNum) * size) + size
							- (count * size / 10));
				}
				popupWindow.update();
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						// Picks the button at the tapped position and stamps it with the item's
						// task id before asking the page for form data.
						if (listButtons != null && listButtons.size() > position) {
							wfButton = listButtons.get(position);
							wfButton.setAppTID(resutlDetailInfo
									.getHttAppTID());
							workflowDeal();
						}
					}
				});
				popupWindow.showAsDropDown(saveButton);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}
					resutlDetailInfo = service.getWFDetailInfoNew(
							Configure.getSIGN(), appID);
				}

				@Override
				public void success() {
					super.success();
					if (resutlDetailInfo != null) {
						if (resutlDetailInfo.getIsAvailability().equals("1")) {
							list_idear = new ArrayList<String>();
							// The placeholder sits at index 0 so the spinner's first automatic
							// selection does not overwrite the opinion box; only real phrases are
							// copied in.
							list_idear.add("请选择");
							list_idear.addAll(resutlDetailInfo.getAppIdear());
							adapter_idear = new ArrayAdapter<String>(
									WorkFlowDetailActivity.this,
									android.R.layout.simple_spinner_item,
									list_idear);
							adapter_idear
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spiner.setAdapter(adapter_idear);
							spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									if (!parent.getItemAtPosition(position)
											.toString().equals("请选择")) {
										ideaEditText.setText(parent
												.getItemAtPosition(position)
												.toString());
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}

							});
							curStepString = resutlDetailInfo.getHttAppDName();
							appTitleString = resutlDetailInfo.getAppTitle();
							if (resutlDetailInfo.getAppButton() != null) {
								listButtons = resutlDetailInfo.getAppButton();
							}

							// An empty history gets a single placeholder row whose content is the
							// no-data text. createDealtLayout() recognises that text and still
							// shows the row.
							if (dealtListData == null) {
								dealtListData = new ArrayList<WorkFlowDealInfo>();
							} else {
								dealtListData.clear();
							}
							if (resutlDetailInfo.getWfDealtList() != null
									&& resutlDetailInfo.getWfDealtList().size() > 0) {
								dealtListData.addAll(resutlDetailInfo
										.getWfDealtList());
							} else {
								WorkFlowDealInfo noDealInfo = new WorkFlowDealInfo();
								noDealInfo
										.setAppIcontent(getString(R.string.wf_nodata));
								dealtListData.add(noDealInfo);
							}
							initWFButton();
							String appTId = resutlDetailInfo.getHttAppTID();
							String appId = resutlDetailInfo.getHttAppID();
							try {
								// The form address is built from the service address by replacing
								// the service path with the module page. The sign is URL-encoded
								// as gb2312 and the task and app IDs are appended.
								detailwebView.loadUrl(Configure
										.getIPADDRESS()
										.replaceAll(
										"JHSoft.WCF/POSTServiceForAndroid.svc",
										"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
												+ URLEncoder.encode(
														Configure.getSIGN(),"gb2312")
												+ "&AppTID=" + appTId
												+ "&AppID=" + appId));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							createDealtLayout(dealtLayout);
							changeImage(dealtImageView, "up");
						} else if (resutlDetailInfo.getIsAvailability().equals(
								"0")) {
							showToast(getString(R.string.wf_isdealt));
							if (dbService == null) {
								dbService = new WorkFlowDBService(
										WorkFlowDetailActivity.this);
							}
							// The item is gone on the server, so its local copy is deleted. On the
							// to-do template the main count is refreshed through a broadcast
							// before the list is told to drop the item.
							dbService.deleteWorkFlow(appID);
							if (Configure.getTemplateIdPf(
									WorkFlowDetailActivity.this).equals(
									"wfToDo")) {
								MainActivity.setWorkLook();
								sendBroadcast(new Intent(MainActivity.updateNum));
							}
							Intent intent = new Intent(
									WorkFlowDetailActivity.this,
									WorkFlowListActivity.class);
							intent.putExtra("isDelete", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(getString(R.string.wf_revocation));
							if (dbService == null) {
								dbService = new WorkFlowDBService(
										WorkFlowDetailActivity.this);
							}
							dbService.deleteWorkFlow(appID);
							if (Configure.getTemplateIdPf(
									WorkFlowDetailActivity.this).equals(
									"wfToDo")) {
								MainActivity.setWorkLook();
								sendBroadcast(new Intent(MainActivity.updateNum));
							}
							Intent intent = new Intent(
									WorkFlowDetailActivity.this,
									WorkFlowListActivity.class);
							intent.putExtra("isDelete", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// On failure the list is brought back with CLEAR_TOP, which drops screens
					// stacked above it, and this screen finishes.
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Lists the overflow buttons from index 3 on: position 0 shows listButtons[3]. With six
	 * buttons it shows three rows, for indexes 3, 4 and 5. It reads listButtons live, so the list
	 * must hold at least three buttons.
	 */
	class WFButtonSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (listButtons.size() - 3);
		}

		@Override
		public Object getItem(int position) {
			return listButtons.get(position + 3);
		}

		@Override
		public long getItemId(int position) {
			return position + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (convertView == null) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			Button button = (Button) layout.findViewById(R.id.wfbtnselectbtn);
			button.setText(listButtons.get(position + 3).getButtonValue());
			// The tag stores the absolute index into listButtons, so the click listener can pick
			// the button without reversing the offset.
			button.setTag(position + 3);
			button.setOnClickListener(this.onClickListener);
			return layout;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the chosen button like a direct tap, then closes the dialog stored by
				// createDialogForDealt().
				wfButton = listButtons.get(Integer.parseInt(v.getTag().toString()));
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
				dialogforBtnList.dismiss();
			}
		};
	}

	private void initWFButton() {
		// Rebuilds btnNames from the current buttons in order. A null or empty button list leaves
		// btnNames untouched.
		if (listButtons != null && listButtons.size() > 0) {
			if (btnNames == null) {
				btnNames = new ArrayList<String>();
			} else {
				btnNames.clear();
			}
			for (int i = 0; i < listButtons.size(); i++) {
				btnNames.add(listButtons.get(i).getButtonValue());
			}
		}
	}

	/**
	 * 流程办理历史
	 * 
	 * @param dealtLayout
	 */
	private void createDealtLayout(LinearLayout dealtLayout) {
		// Shows at most the first 50 history entries, adding a final "read more on a computer" row
		// when there are more. Each row's status label comes from ideaFlag and appState: flag "5"
		// means returned, state "0" means done, anything else means pending, and either value
		// missing leaves the label blank.
		if (dealtListData != null && dealtListData.size() > 0) {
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
				if (headimageUrl != null && !headimageUrl.trim().equals("")) {
					dealtImg.setUrl(DownloadService
							.getDownLoadPath(headimageUrl));
				} else {
					dealtImg.setUrl(null);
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
				ImageView broadVew = (ImageView) layout
						.findViewById(R.id.wf_dealt_ideasuona);
				String ideaFlag = dealtListData.get(i).getIdeaFlag();
				String appState = dealtListData.get(i).getAppState();
				operView.setTextColor(Color.BLACK);
				if (ideaFlag == null || appState == null) {
					operView.setText("");
				} else {
					if (ideaFlag != null && ideaFlag.equals("5")) {
						operView.setBackgroundColor(Color.rgb(169, 172, 163));
						operView.setText("退 回");
					} else if (appState != null && appState.equals("0")) {
						operView.setBackgroundColor(Color.rgb(143, 199, 0));
						operView.setText("已 办");
					} else {
						operView.setBackgroundColor(Color.rgb(217, 156, 6));
						operView.setText("未办理");
					}
				}

				String dealTime = dealtListData.get(i).getAppDealTime();
				// Only entries with a deal time, or the no-data placeholder, are added to the
				// panel; others are skipped but still count toward the 50 limit.
				if ((dealTime != null && !dealTime.equals(""))
						|| getString(R.string.wf_nodata).equals(dealtListData.get(i).getAppIcontent())) {
					String ideaString = dealtListData.get(i).getAppIcontent();
					if (ideaString != null && !ideaString.equals("")) {
						ideaView.setText(ideaString);
					} else {
						ideaView.setText("");
					}
					codeView.setText(dealtListData.get(i).getAppDname());
					duserName.setText(dealtListData.get(i).getAppDuserName());
					if (dealTime != null) {
						if (dealTime.indexOf("/") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "/", curYear));
						} else if (dealTime.indexOf("-") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "-", curYear));
						}
					}
					String voiceId = dealtListData.get(i).getVoiceFileId();
					// A voice id makes the speaker icon clickable and tags it for
					// speakClickListener. When there is also no text opinion, the empty text view
					// is hidden so the row shows only the speaker.
					if (voiceId != null && !voiceId.trim().equals("")) {
						speakView.setVisibility(View.VISIBLE);
						speakView.setTag(R.id.first_tag, voiceId);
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
			}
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
	}

	/**
	 * 流程办理
	 */
	private void workflowDeal() {
		// Asks the page for form data for the chosen button, passing the button id, app id, object
		// id and 1 into GetFormData. The page replies through the getBisussData bridge. Nothing
		// happens without a button or button id.
		if (wfButton == null || wfButton.getButtonId() == null) {

		} else {
			Configure.PrintLn("1111111111");
			detailwebView.loadUrl("javascript:GetFormData("
					+ wfButton.getButtonId() + "," + wfButton.getAppID() + ","
					+ resutlDetailInfo.getHttAppOID() + ",1)");
		}
	}

	/**
	 * 处理流程弹出框
	 */
	private void createDialogForDealt() {
		// Opens a dialog listing overflow buttons through WFButtonSelectAdapter. The dialog is
		// kept in dialogforBtnList so the adapter's click listener can close it.
		ListView view = (ListView) inflater.inflate(
				R.layout.wfbuttonselectlayout, null);
		List<String> lists = new ArrayList<String>();
		for (int i = 3; i < listButtons.size(); i++) {
			lists.add(listButtons.get(i).getButtonValue());
		}
		WFButtonSelectAdapter adapter = new WFButtonSelectAdapter();
		view.setAdapter(adapter);
		dialogforBtnList = new AlertDialog.Builder(this).setTitle("流程办理")
				.setView(view)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialogforBtnList.show();
	}

	private void createDialogForMicro() {
		LinearLayout voiceSendLayout = (LinearLayout) inflater.inflate(
				R.layout.voicesendlayout, null);
		voiceOneView = (ImageView) voiceSendLayout
				.findViewById(R.id.voicesendmike);
		dialogformicro = new Dialog(this, R.style.dialog_theme);
		dialogformicro.setContentView(voiceSendLayout);
		WindowManager.LayoutParams windowParams = dialogformicro.getWindow()
				.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		// The overlay size scales with screen density using integer division. 320 dpi gives
		// 320/80*60 = 240 pixels, but 240 dpi gives 3*60 = 180.
		windowParams.width = dm.densityDpi/80*60;
		windowParams.height = dm.densityDpi/80*60;
		dialogformicro.getWindow().setAttributes(windowParams);
		dialogformicro.show();
	}

	private void recordStart() {
		// A previous MediaRecorder is stopped and released before a new one is configured. The
		// source, format and encoder must be set before the output file and prepare().
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mRecorder.setOutputFile(voiceLocalPath);
		try {
			Configure.PrintLn("开始了哟");
			mRecorder.prepare();
			mRecorder.start();
			updateMicStatus();
		} catch (IllegalStateException e) {
			Configure.PrintLn("ERROR:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Configure.PrintLn("ERROR:" + e.getMessage());
		}
	}

	private void updateMicStatus() {
		// Polls the recorder every 50 ms while it exists and maps its level to one of seven icons.
		// The raw size is divided by 1024 first, so 80000 becomes 78 and shows the second-level
		// icon.
		if (mp3Recorder != null) {
			int vuSize = mp3Recorder.getMicSoundSize();
            vuSize = vuSize / 1024;
			if (vuSize < 0) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmike);
			} else if (vuSize < 50) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikeone);
			} else if (vuSize < 100) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmiketwo);
			} else if (vuSize < 150) {
				voiceOneView
						.setBackgroundResource(R.drawable.voicesendmikethree);
			} else if (vuSize < 200) {
				voiceOneView
						.setBackgroundResource(R.drawable.voicesendmikefour);
			} else if (vuSize < 251) {
				voiceOneView
						.setBackgroundResource(R.drawable.voicesendmikefive);
			} else {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikesix);
			}
			// Re-arms itself through mUpdateMicStatusTimer. The loop ends once the touch listener
			// sets mp3Recorder to null.
			handleforMicro.postDelayed(mUpdateMicStatusTimer, 50);
		}
	}
	
	private final Handler handleforMicro = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			updateMicStatus();
		}
	};

	/**
	 * Plays curFilePath and animates the indicator stored as the view's tag. A reused player is
	 * reset before setDataSource. The previously playing view is set back to idle so only one
	 * indicator runs at a time.
	 */
	private void startPlaying(final ImageView view) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		if (curImageView !=  null) {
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
		// Restores the idle icon and hides the indicator when playback ends on its own.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				view2.setVisibility(View.GONE);
			}
		});
		// prepare() blocks until the player is ready. An I/O error puts the view back to idle and
		// shows a toast.
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
			view.setBackgroundResource(R.drawable.broadcaststart);
			animation.stop();
			view2.setVisibility(View.GONE);
			showToast("对不起，音频文件播放失败");
		}
	}
	

	/**
	 * Uploads the edited body with no follow-up step; only failures are reported. It runs after a
	 * save broadcast or a viewer result.
	 */
	private void officeUploads() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this,
					"正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始上传了");
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(
								officeHttpPath, officeLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult == null
							|| !uploadResult.trim().equals("ok")) {
						showToast("对不起,正文上传失败");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void officeUpload() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this,
					"正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(
								officeHttpPath, officeLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						if (!voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					} else {
						showToast("对不起,正文上传失败");
					}
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void voiceIdeaUpload() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this,
					"语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (!voiceLocalPath.trim().equals("")) {
						uploadResult = UploadService.voiceIdeaUpload(appID,
								resutlDetailInfo.getHttAppTID(), voiceLocalPath);
					} else {
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null
							&& uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
					}
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}

	}

	/**
	 * 流程处理
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void workFlowDeal() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_dealing)) {
				private boolean dealSucceed = false;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}
					MessagesInfo resultInfo = new MessagesInfo();
					resultInfo = service.WorkFlowDeal(Configure.getSIGN(),
							wfButton);
					// dealSucceed is set inside doTask so success() can tell a server refusal from
					// a completed call.
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealSucceed = true;
						if (dbService == null) {
							dbService = new WorkFlowDBService(
									WorkFlowDetailActivity.this);
						}
						dbService.deleteWorkFlow(appID);
						if (Configure.getTemplateIdPf(
								WorkFlowDetailActivity.this).equals(
								"wfToDo")) {
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
						}
						if (resultInfo.getMes() == null
								|| resultInfo.getMes().equals("")) {
							showToast(getString(R.string.wf_dealt_succeed));
						} else {
							showToast(resultInfo.getMes());
						}
					} else {
						showToast(getString(R.string.wf_dealt_fail));
					}
				}

				@Override
				public void success() {
					super.success();
					if (!dealSucceed) {
						return;
					}
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					Intent intents = new Intent(WorkFlowDetailActivity.this,
							DetailCallActivity.class);
					// A later setResult replaces the earlier one, so the caller receives this
					// second intent as the result.
					setResult(RESULT_OK, intents);
					intents.putExtra("isDelete", true);
					finish();
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// A failed request, as opposed to a refusal, returns to the list with
					// CLEAR_TOP.
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 流程办理确认
	 */
	private void workFlowDealAffirm() {
		// Confirms a direct submit. The chain then starts at the first pending step: the body
		// upload if the body was edited and saved, otherwise the voice upload if there is a
		// recording, otherwise the deal itself.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.wf_affirm_submit))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								if (officeContentState == EDIT_SAVE) {
									officeUpload();
								} else if (!voiceLocalPath.equals("")) {
									voiceIdeaUpload();
								} else {
									workFlowDeal();
								}
							}
						})
				.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create();
		dialog.show();

	}

	/**
	 * Current selections for the pickers. Each bridge refills its list before opening a picker,
	 * and onActivityResult() replaces it with the picker's result.
	 */
	private LinkedList<ContactInfoNew> receiverObjList;
	private List<WorkFlowFieldInfo> acceptDeptList;
	private List<StationInfo> acceptStaList;
	private List<PositionsInfo> acceptPosList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every picker result is turned into a JSON array string by hand and passed to the
		// matching page setter together with the remembered control. For two users this gives
		// [{"id":"a","name":"A"},{"id":"b","name":"B"}], and an empty selection sends an empty
		// string.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {// 接收人
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("conactinfoList");
				StringBuffer buffer1 = new StringBuffer();
				if(receiverObjList != null && receiverObjList.size() > 0){
					buffer1.append("[");
					for(int i = 0; i < receiverObjList.size(); i++){
						buffer1.append("{\"id\":\"" + receiverObjList.get(i).getID() + 
								"\",\"name\":\"" + receiverObjList.get(i).getName() + "\"}");
						if(i != receiverObjList.size()-1){
							buffer1.append(",");
						}
					}
					buffer1.append("]");
				}
				detailwebView.loadUrl("javascript:setUserInfo('" + ctrlids
						+ "','"+ ctrlnames + "','" + buffer1.toString() + "')");
			} else if (requestCode == 200) {// 部门
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
						.getValue("selectDeptInfos");
				StringBuffer buffer2 = new StringBuffer();
				if(acceptDeptList != null && acceptDeptList.size() > 0){
					buffer2.append("[");
					for(int i = 0; i < acceptDeptList.size(); i++){
						buffer2.append("{\"id\":\"" + acceptDeptList.get(i).getAppFieldName() + 
								"\",\"name\":\"" + acceptDeptList.get(i).getAppFieldValue() + "\"}");
						if(i != acceptDeptList.size()-1){
							buffer2.append(",");
						}
					}
					buffer2.append("]");
				}
				detailwebView.loadUrl("javascript:setDeptInfo('" + ctrlids
						+ "','"+ ctrlnames + "','" + buffer2.toString() + "')");
			} else if (requestCode == 300) {// 岗位
				acceptStaList = (List<StationInfo>) TmpRefer
						.getValue("selectStationInfos");
				StringBuffer buffer3 = new StringBuffer();
				if(acceptStaList != null && acceptStaList.size() > 0){
					buffer3.append("[");
					for(int i = 0; i < acceptStaList.size(); i++){
						buffer3.append("{\"id\":\"" + acceptStaList.get(i).getStationId() + 
								"\",\"name\":\"" + acceptStaList.get(i).getStationName() + "\"}");
						if(i != acceptStaList.size()-1){
							buffer3.append(",");
						}
					}
					buffer3.append("]");
				}
				detailwebView.loadUrl("javascript:setStationInfo('" + ctrlids
						+ "','"+ ctrlnames + "','" + buffer3.toString() + "')");
			} else if (requestCode == 400) {// 职位
				acceptPosList = (List<PositionsInfo>) TmpRefer
						.getValue("selectPositionInfos");
				StringBuffer buffer4 = new StringBuffer();
				if(acceptPosList != null && acceptPosList.size() > 0){
					buffer4.append("[");
					for(int i = 0; i < acceptPosList.size(); i++){
						buffer4.append("{\"id\":\"" + acceptPosList.get(i).getPositionsId() + 
								"\",\"name\":\"" + acceptPosList.get(i).getPositionsName() + "\"}");
						if(i != acceptPosList.size()-1){
							buffer4.append(",");
						}
					}
					buffer4.append("]");
				}
				detailwebView.loadUrl("javascript:setPositionInfo('" + ctrlids
						+ "','"+ ctrlnames + "','" + buffer4.toString() + "')");
			} else if (requestCode == 500) {// 关联表单
				// The related-table picker returns its value in the "result" extra, which is
				// passed on unchanged.
				String result = data.getExtras().getString("result");
				detailwebView.loadUrl("javascript:setTableInfo('" + ctrlids
						+ "','"+ result + "')");
			} else if (requestCode == wf_intent_deal) {// 办理
				// When a follow-up handling screen reports the item as removed, the page's end
				// hook runs and the list is told to drop the item.
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				if (isDelete) {
					if (wfButton != null && resutlDetailInfo != null) {
						detailwebView.loadUrl("javascript:UserDefineAppEnd('"
								+ wfButton.getButtonId() + "','" + appID + ":"
								+ resutlDetailInfo.getHttAppOID() + "','" + "1')");
					}
					Intent intent = new Intent(WorkFlowDetailActivity.this,
							WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else if (requestCode == wf_intent_content) {
			officeContentState = resultCode;
			String msg = "";
			if (resultCode == EDIT_SAVE) {
				msg = "已修改并保存（正常关闭）";
				officeUploads();
			} else if (resultCode == EDIT_NOSAVE) {
				msg = "已修改未保存（正常关闭）";
			} else if (resultCode == NOEDIT_NODAVE) {
				officeUploads();
				msg = "未修改（正常关闭）";
			} else if (resultCode == EXCEPTION_CLOSE) {
				msg = "操作失败（非正常关闭）";
			}
			Configure.PrintLn("1111111111");
			Configure.PrintLn("resultCode:" + resultCode);
			Configure.PrintLn("msg:" + msg);
		}
	}

	private void changeImage(ImageView iButton, String flag) {
		// This compares references. The callers shown pass the literals "up" and "down", which are
		// the same interned instances, so the comparison matches.
		if (flag == "up") {
			iButton.setImageResource(R.drawable.icon_up_nor);
		} else {
			iButton.setImageResource(R.drawable.icon_down_nor);
		}
	}

	/**
	 * Renders the item as native rows. Main fields with a value come first, and "body"-type fields
	 * open the content screen. Then body links, attachment links, and each sub-table under its
	 * title, with a divider between records but none after the last.
	 */
	private void createDetailLayout(LinearLayout detailLayout) {
		if (mainTableList != null) {
			WFRecordEntity mainFieldList = mainTableList.getMainFieldList();
			List<WorkFlowSlave> appContent = mainTableList.getAppBody();
			List<WorkFlowSlave> appSlave = mainTableList.getAppSlave();
			if (mainFieldList != null) {
				List<WorkFlowFieldInfo> wfRecord = mainFieldList.getWfRecord();
				if (wfRecord != null && wfRecord.size() > 0) {
					for (int i = 0; i < wfRecord.size(); i++) {
						String fildValue = wfRecord.get(i).getAppFieldValue();
						if (fildValue != null && !fildValue.equals("")) {
							LinearLayout linearLayout = (LinearLayout) inflater
									.inflate(R.layout.workflow_detail_item_layout,
											null);
							TextView fieldName = (TextView) linearLayout
									.findViewById(R.id.wf_detail_fieldName);
							TextView fieldValue = (TextView) linearLayout
									.findViewById(R.id.wf_detail_fieldValue);
							fieldName.setText(wfRecord.get(i).getAppFieldName() + ":");
							fieldValue.setText(wfRecord.get(i).getAppFieldValue());
							if (wfRecord.get(i).getAppFieldType() != null
									&& wfRecord.get(i).getAppFieldType()
											.equals("body")) {
								fieldValue.setTextColor(getResources().getColor(
										R.color.lightblue));
								fieldValue.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												WorkFlowDetailActivity.this,
												WorkFlowContentActivity.class);
										intent.putExtra(
												"appTid",
												resutlDetailInfo
														.getHttAppTID());
										intent.putExtra(
												"appOid",
												resutlDetailInfo
														.getHttAppOID());
										startActivity(intent);
									}
								});
							}
							detailLayout.addView(linearLayout);
						}
					}
				}
			}
			if (appContent != null && appContent.size() > 0) {
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldValue);
				fieldName.setText("正文: ");
				// For this one workflow type, every body becomes an HTML link whose href is its
				// index, and SlaveTextHtml handles the taps. Otherwise only the first body is
				// shown, and tapping it runs dealOfficeContent().
				if (workflowType.equals("收文办理流程")) {
					String slaveHtml = "";
					for (int j = 0; j < appContent.size(); j++) {
						slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""
								+ j
								+ "\">"
								+ appContent.get(j).getAppSlaveName()
								+ "</a>";
						slaveHtml += "<br>";
					}
					fieldValue.setText(Html.fromHtml(slaveHtml));
					new SlaveTextHtml(this, fieldValue, appContent);
					detailLayout.addView(linearLayout);
				} else {
					fieldValue.setText(appContent.get(0).getAppSlaveName());
					detailLayout.addView(linearLayout);
					fieldValue.setTextColor(getResources().getColor(R.color.blue));
					fieldValue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dealOfficeContent(resutlDetailInfo.getHttAppTID(),
									resutlDetailInfo.getHttAppOID(),
									resutlDetailInfo.getHttAppID(),
									mainTableList.getAppBody().get(0)
											.getAppSlaveID());
						}
					});
				}
			}
			if (appSlave != null && appSlave.size() > 0) {
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout
						.findViewById(R.id.wf_detail_fieldValue);
				fieldName.setText("附件: ");
				String slaveHtml = "";
				for (int j = 0; j < appSlave.size(); j++) {
					slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""
							+ j
							+ "\">"
							+ appSlave.get(j).getAppSlaveName()
							+ "</a>";
					slaveHtml += "<br>";
				}
				fieldValue.setText(Html.fromHtml(slaveHtml));
				new SlaveTextHtml(this, fieldValue, appSlave, resutlDetailInfo.getHttAppTID());
				detailLayout.addView(linearLayout);
			}

		}
		if (subTableList != null && subTableList.size() > 0) {
			for (int i = 0; i < subTableList.size(); i++) {
				WFSubTableList wfSubTableList = subTableList.get(i);
				if (wfSubTableList != null) {
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(
							R.layout.workflow_dtail_itemtab_layout, null);
					TextView subTextView = (TextView) linearLayout
							.findViewById(R.id.wf_detail_tabName);
					subTextView.setText(wfSubTableList.getSeparatorBar()
							.getDisTitle());
					detailLayout.addView(linearLayout);
					List<WFRecordEntity> subFieldList = wfSubTableList
							.getSubFieldList();

					if (subFieldList != null && subFieldList.size() > 0) {
						for (int j = 0; j < subFieldList.size(); j++) {
							List<WorkFlowFieldInfo> wfRecord = subFieldList
									.get(j).getWfRecord();
							if (wfRecord != null && wfRecord.size() > 0) {
								for (int k = 0; k < wfRecord.size(); k++) {
									if (wfRecord.get(k).getAppFieldValue() != null) {
										LinearLayout linearLayout1 = (LinearLayout) inflater
												.inflate(
														R.layout.workflow_detail_item_layout,
														null);
										TextView fieldName = (TextView) linearLayout1
												.findViewById(R.id.wf_detail_fieldName);
										TextView fieldValue = (TextView) linearLayout1
												.findViewById(R.id.wf_detail_fieldValue);
										fieldName.setText(wfRecord.get(k)
												.getAppFieldName()
												+ ":");
										fieldValue.setText(wfRecord.get(k)
												.getAppFieldValue());
										detailLayout.addView(linearLayout1);
									}
								}
							}
							if (j != subFieldList.size() - 1) {
								LinearLayout linearLayout1 = (LinearLayout) inflater
										.inflate(R.layout.wf_dividline, null);
								detailLayout.addView(linearLayout1);
							}
						}
					}

				}
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dealOfficeContent(final String appTID, final String appOID,
			final String appID, final String httpUrl) {
		Intent officeIntent = new Intent("android.intent.action.VIEW");
		officeIntent.setClassName("com.yozo.office.oem.oa",
				"emo.main.MainAppProxy");
		Intent wpsIntent = new Intent();
		wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置新TASK
		wpsIntent.setAction(Intent.ACTION_VIEW);
		wpsIntent.setClassName("cn.wps.moffice",
				"cn.wps.moffice.documentmanager.PreStartActivity");
		if (WorkFlowDetailActivity.this
				.getPackageManager().resolveActivity(officeIntent, 0) != null && 
				!httpUrl.substring(httpUrl.lastIndexOf(".")+1).equals("html")) {// 专用office
			officeHttpPath = httpUrl;
			if (true) {
				BaseTask workTask = new BaseActivityTask(this,
						getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						officeLocalPath = Configure.getDATADIR()
								+ "officeContent/"
								+ httpUrl
										.substring(httpUrl.lastIndexOf("/"));
						downContent(httpUrl, officeLocalPath, "content");
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void success() {
						// downContent() records failures in downloadFailed instead of throwing, so
						// a failed download is turned into fail() here.
						if (downloadFailed) {
							fail(null);
							return;
						}
						super.success();
						DownloadFileDB fileDB = new DownloadFileDB();
						String localPath = fileDB.getLocalpicPath(
								WorkFlowDetailActivity.this, httpUrl);
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							// Collapses repeated slashes, triple before double, before handing the
							// path to the dedicated viewer; the result comes back on
							// wf_intent_content.
							localPath = localPath.replaceAll("///", "/")
									.replaceAll("//", "/");
							Configure.PrintLn("localPath3:" + localPath);
							officeIntent.putExtra("yozoOfficeFile", localPath);
							officeIntent.putExtra("readOnly", false);
							startActivityForResult(officeIntent, wf_intent_content);
						} else {
							showToast("对不起，正文下载失败");
						}
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("对不起，正文下载失败");
					}
				};
				BaseExcutor excutor = new BaseExcutor(workTask);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		} else if ((WorkFlowDetailActivity.this)
				.getPackageManager().resolveActivity(wpsIntent, 0) != null && 
				!httpUrl.substring(httpUrl.lastIndexOf(".")+1).equals("html")) {// wps
			if (true) {
				BaseTask workTask = new BaseActivityTask(this,
						getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						downContent(httpUrl, Configure.getDATADIR()
								+ "officeContent/"
								+ httpUrl
										.substring(httpUrl.lastIndexOf("/")), "content");
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void success() {
						if (downloadFailed) {
							fail(null);
							return;
						}
						super.success();
						DownloadFileDB fileDB = new DownloadFileDB();
						String localPath = fileDB.getLocalpicPath(
								WorkFlowDetailActivity.this, httpUrl);
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							wpsIntent.setData(Uri.fromFile(new File(localPath)));
							startActivity(wpsIntent);
						} else {
							showToast("对不起，正文下载失败");
						}
					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void fail(String errorMessage) {
						super.fail(errorMessage);
						showToast("对不起，正文下载失败");
					}
				};
				BaseExcutor excutor = new BaseExcutor(workTask);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		} else {
			Configure.PrintLn("您没有安装示例和专用office控件");
			Intent activityIntent = new Intent(WorkFlowDetailActivity.this,
					WorkFlowContentActivity.class);
			activityIntent.putExtra("appTid", appTID);
			activityIntent.putExtra("appOid", appOID);
			activityIntent.putExtra("appId", appID);
			startActivity(activityIntent);
		}
	}

	/**
	 * Downloads a file from the server's file page into localUrl, blocking, so callers run it off
	 * the main thread. Body and voice requests differ only in fromType, and voice adds
	 * Decrypt=true. The server path comes from the service address with the service file name
	 * removed.
	 */
	private void downContent(String httpUrl, String localUrl,
			String fromType) {
		InputStream is = null;
		FileOutputStream fos = null;
		// The flag is cleared first, so a stale failure from an earlier download cannot block a
		// later one.
		downloadFailed = false;
		try {
			String httpPath = "";
			if (fromType.equals("content")) {
				httpPath = Configure.getIPADDRESS().replaceAll(
						"POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl.trim()
						+ "&sign="
						+ URLEncoder.encode(Configure.getSIGN(),"gb2312")
						+ "&fromType=content";
			} else {
				httpPath = Configure.getIPADDRESS().replaceAll(
						"POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl.trim()
						+ "&sign="
						+ URLEncoder.encode(Configure.getSIGN(),"gb2312")
						+ "&fromType=voice" + "&Decrypt=true";
			}
			URL url = new URL(httpPath);
			URLConnection connetion = url.openConnection();
			is = connetion.getInputStream();
			File file = new File(localUrl.trim());
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			// Copies in chunks of up to 2048 bytes. A 5000-byte file could take reads of 2048,
			// 2048 and 904, and -1 ends the loop.
			int total = 0;
			byte[] buf = new byte[2048];
			while ((total = is.read(buf)) != -1) {
				fos.write(buf, 0, total);
			}
			fos.flush();
			// The local path is recorded only after the whole copy finished. Any I/O error skips
			// the record, so later lookups return nothing for that file.
			DownloadFileDB fileDB = new DownloadFileDB();
			fileDB.insertPic(this, httpUrl, localUrl.trim(),
					Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, whether or not the copy worked.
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
	 * Routes the chosen button after the page delivered its data. Button ids 2, 3, 4, 5, 6, 7, 9,
	 * 18 and 29 open a follow-up screen on wf_intent_deal. Ids 10, 11, 19, 30 and 32 confirm and
	 * submit directly, and any other id shows an unsupported notice. A NullPointerException
	 * anywhere inside ends the method silently.
	 */
	private void workFlowCommit() {
		try {
		if (isReadDoing == 1) {
			showToast(getString(R.string.wf_isreaddoing));
		} else {
			if (wfButton != null) {
				String btnId = wfButton.getButtonId();
				// A button whose opinion flag is "1" needs either typed text or a recording; with
				// neither, only a reminder is shown.
				if (wfButton.getAppIdea() != null && wfButton.getAppIdea().equals("1")
						&& (ideaEditText.getText().toString() == null || ideaEditText.getText().toString().trim().equals(""))
						&& voiceLocalPath.equals("")) {
					showToast("您还没有填写意见");
				} else {
					// Typed text replaces the button's opinion field. An empty box keeps whatever
					// value the button already had.
					if (ideaEditText.getText().toString() != null && !ideaEditText.getText().toString().equals("")) {
						wfButton.setAppIdea(ideaEditText.getText().toString());
					}
					if (btnId.equals("2")) { // 阅知
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowReadDoActivity.class);
						intent.putExtra("btnInfo", wfButton);
						// Edited-body paths are passed only when the body was saved after editing.
						// Otherwise an empty local path tells the next screen there is nothing to
						// upload.
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath",officeLocalPath);
							intent.putExtra("officeHttpPath",officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("3")) { // 阅知情况
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowRDSituationActivity.class);
						intent.putExtra("appID", appID);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("4")) {
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowOhterActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
							intent.putExtra("condition", appCondition);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("5")) {// 退回上一步
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowBackActivity.class);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						intent.putExtra("btnInfo", wfButton);
						startActivityForResult(intent,
								wf_intent_deal);
					} else if (btnId.equals("6")) {// 送下一步
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFLowNextStepActivity.class);
						intent.putExtra("fromType", "old");
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("7")) {// 会签
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowCounterSignActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("9")) {
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowEndActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						startActivityForResult(intent,wf_intent_deal);
					} else if (btnId.equals("10")) {
						workFlowDealAffirm();
					} else if (btnId.equals("11")) {
						workFlowDealAffirm();
					} else if (btnId.equals("18")) {
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlowCorrectionActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						intent.putExtra("condition", appCondition);
						startActivityForResult(intent,
								wf_intent_deal);
					} else if (btnId.equals("19")) {
						workFlowDealAffirm();
					} else if (btnId.equals("29")) {
						Intent intent = new Intent(WorkFlowDetailActivity.this,
								WorkFlwoTaskDistrActivity.class);
						intent.putExtra("btnInfo", wfButton);
						if (officeContentState == EDIT_SAVE) {
							intent.putExtra("officeLocalPath", officeLocalPath);
							intent.putExtra("officeHttpPath", officeHttpPath);
						} else {
							intent.putExtra("officeLocalPath", "");
						}
						intent.putExtra("voiceLocalPath", voiceLocalPath);
						startActivityForResult(intent, wf_intent_deal);
					} else if (btnId.equals("30")) {
						workFlowDealAffirm();
					} else if (btnId.equals("32")) {
						workFlowDealAffirm();
					} else {
						showToast(getString(R.string.wf_nofunction));
					}
				}
			}
		}
		} catch (NullPointerException e) {
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (btnAdapter != null) {
			btnAdapter = null;
		}

		if (listButtons != null) {
			listButtons = null;
		}
		if (resutlDetailInfo != null) {
			resutlDetailInfo = null;
		}
		if (service != null) {
			service = null;
		}
		if (listButtons != null) {
			listButtons = null;
		}
		if (mainTableList != null) {
			mainTableList = null;
		}
		if (subTableList != null) {
			subTableList = null;
		}
		if (detailAdapter != null) {
			detailAdapter = null;
		}
		if (dealtListData != null) {
			dealtListData = null;
		}
		if (dealtAdapter != null) {
			dealtAdapter = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (wfButton != null) {
			wfButton = null;
		}
		if (mHandler != null) {
			mHandler = null;
		}
		if (mUpdateMicStatusTimer != null) {
			mUpdateMicStatusTimer = null;
		}
		// Unregisters the save receiver. It is registered only in init(), so an early exit from
		// onCreate() leaves nothing to unregister, and the resulting IllegalArgumentException is
		// ignored.
		try {
			unregisterReceiver(mWpsBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver is only registered once init() has run
		}
	}
}
