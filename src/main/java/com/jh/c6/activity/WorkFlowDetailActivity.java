/*
 * Displays one pending workflow item and lets the user handle it: a background task fetches the
 * item by appID, then the form page is loaded into a WebView and the earlier handling steps are
 * drawn as native rows. The page calls back through named JavaScript bridges that open contact,
 * department, station, position, table, date and time pickers, open the body document or queue
 * attachments. Picker results come back through onActivityResult and are written into the page
 * with the saved ctrlids and ctrlnames. Handling starts when an action is chosen: workflowDeal
 * asks the page for its form data, getBisussData hands it back, and handlerforJS runs
 * workFlowCommit. workFlowCommit either opens a follow-up activity or confirms and runs
 * officeUpload, voiceIdeaUpload and workFlowDeal in that order, with voiceLocalPath deciding
 * whether a recorded spoken opinion is uploaded.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.adapter.WfDetailPopAdapter;
import com.jh.c6.adapter.WorkFlowBtnAdapter;
import com.jh.c6.adapter.WorkFlowDealtAdapter;
import com.jh.c6.adapter.WorkFlowDetailInfoAdapter;
import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.PositionsInfo;
import com.jh.c6.entity.StationInfo;
import com.jh.c6.entity.WFBusinessData;
import com.jh.c6.entity.WFMainTableList;
import com.jh.c6.entity.WFRecordEntity;
import com.jh.c6.entity.WFSubTableList;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowDealInfo;
import com.jh.c6.entity.WorkFlowDetailInfoNew;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.DownloadDB;
import com.jh.c6.impl.DownloadFileDB;
import com.jh.c6.impl.WorkFlowDBService;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.DownloadService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.ImageUrlView;
import com.jh.c6.view.JHWebView;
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
 * 流程的详细信息界面
 */
public class WorkFlowDetailActivity extends BaseActivity implements OnClickListener {

	private ImageView dealtImageView, voiceImageView, broadcast, ideasuon;
	private Button backButton, saveButton, pressButton;
	private JHWebView detailwebView;
	private TextView titleTextView, dealtTextView, webviewTextView;

	private LinearLayout wf_detail_webview_ll, dealtLayout;

	private Dialog dialogformicro;
	private AlertDialog dialogforBtnList;
	/**
	 * Animation of whichever indicator is currently running; startPlaying and the long-press
	 * handler reassign it, so later stop calls act on the most recently started indicator rather
	 * than on a fixed view.
	 */
	private AnimationDrawable animation;
	/**
	 * voiceOneView is the microphone image inside the recording dialog, set by
	 * createDialogForMicro and redrawn by updateMicStatus; curImageView is the speaker icon last
	 * passed to startPlaying, whose plain tag holds its animated indicator view.
	 */
	private ImageView voiceOneView,curImageView;
	private WorkFlowBtnAdapter btnAdapter;
	private WorkFlowButton wfButton;
	private EditText ideaEditText;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;

	private RelativeLayout dRelativeLayout;
	/**
	 * Static, so it is shared by every instance of this screen; onCreate replaces it, loading
	 * refills it and onDestroy drops it.
	 */
	private static List<WorkFlowDealInfo> dealtListData;
	private List<WorkFlowButton> listButtons;
	/**
	 * Static and created lazily by loading and workFlowDeal; onDestroy clears it so the next use
	 * builds a new one.
	 */
	private static WorkFlowService service;
	private PopupWindow popupWindow;
	private static WorkFlowDetailInfoAdapter detailAdapter;
	private static WorkFlowDealtAdapter dealtAdapter;
	/**
	 * workFlowCommit shows a busy toast and does nothing else while this equals 1.
	 */
	private int isReadDoing = 0;
	private boolean isFirstOpen = true;
	private boolean downloadFailed;

	/**
	 * Result codes of the office editor, matching the messages onActivityResult logs for request
	 * code 0: 0 edited and saved, 1 edited but not saved, 2 not edited, and 3 closed abnormally.
	 */
	public static final int EDIT_SAVE = 0;
	public static final int EDIT_NOSAVE = 1;
	public static final int NOEDIT_NODAVE = 2;

	public static final int EXCEPTION_CLOSE = 3;

	private Handler mHandler = new Handler();
	private WorkFlowDBService dbService;

	private String workflowType = "";

	private LayoutInflater inflater;
	/**
	 * Request code for the follow-up handling activities; a RESULT_OK reply carrying isDelete true
	 * closes this screen as well.
	 */
	private final int wf_intent_deal = 20;
	/**
	 * Request code for the office editor; the editor's result codes are not RESULT_OK, so they
	 * arrive in the requestCode == 0 branch of onActivityResult.
	 */
	private final int wf_intent_content = 0;

	/**
	 * Last office editor result; it starts at 2, "not edited", and only the value 0 makes
	 * workFlowCommit pass the document paths on and makes workFlowDealAffirm upload the body
	 * first.
	 */
	private int officeContentState = 2;
	/**
	 * officeLocalPath is where the body was downloaded to and officeHttpPath is the file ID it
	 * came from; officeUpload sends the local file back under that ID.
	 */
	private String officeLocalPath = "";
	private String officeHttpPath = "";
	/**
	 * Path played by startPlaying; every caller sets it just before the call.
	 */
	private String curFilePath;
	private String uploadResult;
	/**
	 * Either "text" or "voice"; the voice icon toggles it, and with it whether the text box or the
	 * press-to-speak button is shown.
	 */
	private String ideaType = "text";
	/**
	 * Empty until a recording is started; an empty value means "no spoken opinion" to
	 * workFlowCommit, workFlowDealAffirm and officeUpload.
	 */
	private String voiceLocalPath = "";
	private String curStepString;
	private String appTitleString;// 流程标题
	/**
	 * Current year as text, set in init and handed to Configure.DataConvert when the handling
	 * times are formatted.
	 */
	private String curYear = "1900";
	private MP3Recorder mp3Recorder;
	private Context context;
	/**
	 * Plays curFilePath with one reused MediaPlayer and moves the "playing" look to the given
	 * speaker icon. The icon's tag must be an ImageView whose background is an AnimationDrawable;
	 * that indicator is shown and animated until playback completes or fails. The previous icon,
	 * if any, is reset first, so only one indicator runs at a time.
	 */
	private void startPlaying(final ImageView view) {
		// A player is created only once; after that reset() returns it to the idle state so
		// setDataSource can be called again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		// 停止当前图标
		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			// Each speaker icon stores its indicator view as its plain tag; the previous one is
			// stopped and hidden here.
			ImageView view2 = (ImageView) curImageView.getTag();
			if (view2 != null) {
				animation = (AnimationDrawable) view2.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				view2.setVisibility(View.GONE);
			}
		}
		// 修改当前图标
		curImageView = view;
		view.setBackgroundResource(R.drawable.broadcastend);
		final ImageView view2 = (ImageView) view.getTag();
		view2.setVisibility(View.VISIBLE);
		animation = (AnimationDrawable) view2.getBackground();
		animation.start();
		// The listener captures this call's view and indicator, so a completion resets exactly the
		// icon that started this playback.
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				view2.setVisibility(View.GONE);
			}
		});
		// setDataSource, prepare and start must run in this order; an IOException from them
		// restores the icon and shows an error toast instead of leaving the indicator spinning.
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
	private List<WorkFlowFieldInfo> acceptDeptList;
	private List<PositionsInfo> acceptPosList;
	private List<StationInfo> acceptStaList;
	private String appCondition;
	private String appID;
	private String flag;
	private List<String> btnNames;
	private WFMainTableList mainTableList;
	private List<WFSubTableList> subTableList;
	private WfDetailPopAdapter popAdapter;
	private LinkedList<ContactInfoNew> receiverObjList;
	/**
	 * ID and name of the page control that opened the latest picker; onActivityResult and
	 * handlerforDate send them back so the page knows which control to fill.
	 */
	private String ctrlids, ctrlnames;
	private WorkFlowDetailInfoNew resutlDetailInfo;
	/**
	 * Picker state shared by the date and time bridges and handlerforDate; the time picker
	 * defaults to 8:30.
	 */
	private int years, months, days, hours = 8, mius = 30;
	/**
	 * Handler and runnable that drive the 50 ms microphone level polling loop in updateMicStatus.
	 */
	private Handler handleforMicro;
	private Runnable mUpdateMicStatusTimer;
	/**
	 * Binds the views, builds the microphone polling runnable and then calls init, which starts
	 * the network load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_detailnew_layout);
		// Without an account ID the user is sent back to MainActivity with CLEAR_TOP and this
		// screen ends; returning here keeps init and its load from running.
		if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return;
		}
		handleforMicro = new Handler();
		// The runnable only calls updateMicStatus, which reposts it every 50 ms while a recording
		// is active, forming the level polling loop.
		mUpdateMicStatusTimer = new Runnable() {
            @Override
            public void run() {
                updateMicStatus();
            }
        };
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
		webviewTextView = (TextView)findViewById(R.id.wf_detail_webview_refresh);
		wf_detail_webview_ll = (LinearLayout)findViewById(R.id.wf_detail_webview_ll);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = WorkFlowDetailActivity.this;
		// A fresh list replaces whatever a previous instance left in the static field.
		dealtListData = new ArrayList<WorkFlowDealInfo>();
		dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
		// The first animation is the recorded-opinion indicator's, which the broadcast click
		// branch stops when playback is cancelled.
		animation = (AnimationDrawable) ideasuon.getBackground();
		init();
	}

	/**
	 * Reads appID and workflowType from the intent extras, sets up the WebView and its bridges,
	 * wires the listeners and finally starts loading; the extras must be present, because
	 * getExtras() returns null when the intent carries none.
	 */
	@Override
	public void init() {
		Calendar cal=Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR)+"";
		titleTextView.setText(R.string.wf);
		saveButton.setText("办理");
		Bundle bundle = getIntent().getExtras();
		appID = bundle.getString("appID");
		workflowType = bundle.getString("workflowType");
		dealtLayout.setVisibility(View.GONE);
		initWebView();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		dealtTextView.setOnClickListener(this);
		voiceImageView.setOnClickListener(this);
		broadcast.setOnClickListener(this);
		dRelativeLayout.setOnClickListener(this);
		
		// A long press starts an MP3 recording of the spoken opinion; lifting the finger, handled
		// by the touch listener below, stops it.
		pressButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The file name is "voice__", five random characters, a 14-digit yyyyMMddHHmmss
				// stamp and ".mp3", so two recordings in the same second still differ in the
				// random part.
				String dir = Configure.getDATADIR() + "voice//";
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String str = formatter.format(Calendar.getInstance().getTime());
				String str2 = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
				Random random=new Random();
				StringBuffer sf=new StringBuffer();
				for(int i = 0;i<5;i++){
					// nextInt(62) yields 0 to 61, one index per character of str2.
					int number=random.nextInt(62);
					sf.append(str2.charAt(number));
				}
				voiceLocalPath = dir + "voice__" + sf.toString() + str + ".mp3";
				// Any playing opinion is stopped and its indicator reset so playback and recording
				// never overlap.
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
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				// The dialog must be created first because it sets voiceOneView, which
				// updateMicStatus draws on; the recorder then writes to voiceLocalPath and the
				// first updateMicStatus call starts the level polling.
				createDialogForMicro();
				mp3Recorder = new MP3Recorder(voiceLocalPath, 8000);
				mp3Recorder.start();
				updateMicStatus();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		// ACTION_UP and ACTION_CANCEL end a recording the same way: stopping and nulling
		// mp3Recorder also ends the updateMicStatus loop, and closing the dialog reveals the play
		// button and relabels the button for re-recording. Returning false lets the button keep
		// its own press and long-press handling.
		pressButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					if (mp3Recorder != null) {
						mp3Recorder.stop();
						mp3Recorder = null;
					}
					if (dialogformicro != null && dialogformicro.isShowing()) {
						dialogformicro.dismiss();
						broadcast.setVisibility(View.VISIBLE);
						pressButton.setText(getString(R.string.pressrespeak));
					}
					break;
				case MotionEvent.ACTION_CANCEL:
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

	/**
	 * Configures the form WebView and registers every JavaScript bridge the page calls by name.
	 * WebView calls bridge methods off the main thread, which is why the date and time pickers
	 * post their dialogs with runOnUiThread and other results hop through handlers.
	 */
	private void initWebView(){
		
		// JavaScript must stay on for the page and its bridges; LOAD_NO_CACHE makes every load
		// fetch the form from the server.
		detailwebView.getSettings().setJavaScriptEnabled(true);
		detailwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailwebView.setWebViewClient(new WebViewClient() {
			// Links are routed by kind: tel: opens the dialer, http or https on the configured
			// server host stays in this WebView, and anything else goes to an external app,
			// ignored with a log line if none exists. Returning true means the WebView never
			// follows a link on its own.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") > -1) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Configure.PrintLn("openUrlError:" + e.getMessage());
					}
				}
				return true;
			}
		});
		// Contact picker bridge. It remembers the calling control, and only when the contact
		// download status is HASDONE turns the comma-separated preselected IDs into ContactInfoNew
		// entries, skipping blanks, so "a,,b" gives two entries. The list goes to TmpRefer under
		// "receiveObjectList" and the picker opens for request code 100; flag "1" asks for multi
		// selection. Two other statuses give a toast; any other status does nothing.
		detailwebView.addJavascriptInterface(new Object() {
			
			@SuppressWarnings("unchecked")
			public void clickOnAndroid(String ctrlid,String ctrlname,String flag,String acceptUsers) {
				
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if (status == (ToGetContactService.HASDONE)) {
					
					Intent intent = new Intent();
					
					// The same list object is cleared and reused across calls.
					if(receiverObjList!=null){
						receiverObjList.clear();
					}else{
						receiverObjList = new LinkedList<ContactInfoNew>();
					}
						
					
					if(acceptUsers!=null&&!acceptUsers.equals("")){
						String[] users = acceptUsers.split(",");
						for (int i = 0; i < users.length; i++) {
							
							if(!users[i].equals("")){
								ContactInfoNew infoNew = new ContactInfoNew();
								infoNew.setID(users[i]);
								receiverObjList.add(infoNew);
							}
							
						}
					}
					
					Configure.PrintLn("receiverObjList:"+receiverObjList.size());
					
					TmpRefer.putValue("receiveObjectList", receiverObjList);
					intent.setClass(WorkFlowDetailActivity.this, SelectCallReceiverActivity.class);
					intent.putExtra("selectType", flag.equals("1")?"multi":"sigle");
					startActivityForResult(intent, 100);
					
				} else if (status == (ToGetContactService.DOWNFAIL)) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == (ToGetContactService.DOWNLOAD)) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}

			
		}, "selectUser");// 选择人员
		
		// Department picker bridge with the same pattern as selectUser: preselected IDs are stored
		// as appFieldName, the list goes to TmpRefer under "selectDeptInfos", the same key
		// onActivityResult reads back, and the request code is 200.
		detailwebView.addJavascriptInterface(new Object() {

			public void clickOnAndroid(String ctrlid,String ctrlname,String flag,String acceptDepts) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if(status == ToGetContactService.HASDONE){
					Intent intent = new Intent();
					if (acceptDeptList != null) {
						acceptDeptList.clear();
					} else {
						acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
					}
					if(acceptDepts!=null&&!acceptDepts.equals("")){
						String[] depts = acceptDepts.split(",");
						for (int i = 0; i < depts.length; i++) {
							if(!depts[i].equals("")){
								WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
								infoNew.setAppFieldName(depts[i]);
								acceptDeptList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectDeptInfos", acceptDeptList);
					intent.setClass(WorkFlowDetailActivity.this,SelectDepartmentActivity.class);
					intent.putExtra("selectType", flag.equals("1")?"multi":"sigle");
					startActivityForResult(intent, 200);
				}else if (status == (ToGetContactService.DOWNFAIL)) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == (ToGetContactService.DOWNLOAD)) {
					showToast("联系人正在下载，请您稍后再试");
				}
				
			}
		}, "selectDepartment");

		// Station picker bridge: IDs become StationInfo entries under "selectStationInfos",
		// request code 300.
		detailwebView.addJavascriptInterface(new Object() {

			public void clickOnAndroid(String ctrlid,String ctrlname,String flag,String acceptStations) {
				ctrlids = ctrlid;
				ctrlnames= ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if(status == ToGetContactService.HASDONE){
					Intent intent = new Intent();
					if (acceptStaList != null) {
						acceptStaList.clear();
					} else {
						acceptStaList = new ArrayList<StationInfo>();
					}
					if(acceptStations!=null&&!acceptStations.equals("")){
						String[] stas = acceptStations.split(",");
						for (int i = 0; i < stas.length; i++) {
							if(!stas[i].equals("")){
								StationInfo infoNew = new StationInfo();
								infoNew.setStationId(stas[i]);
								acceptStaList.add(infoNew);
							}
						}
					}
					
					TmpRefer.putValue("selectStationInfos", acceptStaList);
					intent.setClass(WorkFlowDetailActivity.this,SelectStationsActivity.class);
					intent.putExtra("selectType", flag.equals("1")?"multi":"sigle");
					startActivityForResult(intent, 300);
				}else if (status == (ToGetContactService.DOWNFAIL)) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == (ToGetContactService.DOWNLOAD)) {
					showToast("联系人正在下载，请您稍后再试");
				}
				
			}
		}, "selectStations");

		// Position picker bridge: IDs become PositionsInfo entries under "selectPositionInfos",
		// request code 400.
		detailwebView.addJavascriptInterface(new Object() {

			public void clickOnAndroid(String ctrlid,String ctrlname,String flag,String acceptPositions) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowDetailActivity.this);
				if(status == ToGetContactService.HASDONE){
					Intent intent = new Intent();
					if (acceptPosList != null) {
						acceptPosList.clear();
					} else {
						acceptPosList = new ArrayList<PositionsInfo>();
					}
					if(acceptPositions!=null&&!acceptPositions.equals("")){
						String[] pos = acceptPositions.split(",");
						for (int i = 0; i < pos.length; i++) {
							if(!pos[i].equals("")){
								PositionsInfo infoNew = new PositionsInfo();
								infoNew.setPositionsId(pos[i]);
								acceptPosList.add(infoNew);
							}
						}
					}
					
					TmpRefer.putValue("selectPositionInfos", acceptPosList);
					intent.setClass(WorkFlowDetailActivity.this,SelectPositionsActivity.class);
					intent.putExtra("selectType", flag.equals("1")?"multi":"sigle");
					startActivityForResult(intent, 400);
				}else if (status == (ToGetContactService.DOWNFAIL)) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == (ToGetContactService.DOWNLOAD)) {
					showToast("联系人正在下载，请您稍后再试");
				}
				
			}
		}, "selectPositions");
		
		// Table lookup bridge: it needs no contact download and passes the page's SQL text
		// straight to the picker with request code 500; ctrlnames is left as it was because
		// setTableInfo only takes the control ID.
		detailwebView.addJavascriptInterface(new Object() {
			
			public void clickOnAndroid(String ctrlid,String flag,String strSql) {
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				intent.putExtra("selectType", flag.equals("1")?"multi":"single");
				intent.setClass(WorkFlowDetailActivity.this, WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, 500);
			}
		}, "selectTableInfo");
		
		////// ****************选择日期***************//////
		detailwebView.addJavascriptInterface(new Object() {
			// Date picker bridge. A value containing "-" is split into year, month and day, and
			// the month is lowered by one because DatePickerDialog counts months from 0, so a
			// month field of 5 opens the picker on index 4. Any parse error, or no dash at all,
			// opens it on today.
			public void clickOnAndroid(String ctrlid,String dataString) {
				ctrlids = ctrlid;
				if(dataString!=null&&dataString.indexOf("-")>-1){
					try{
						years = Integer.parseInt(dataString
							.split("-")[0]);
						months = Integer.parseInt(dataString
							.split("-")[1]) - 1;
						days = Integer.parseInt(dataString
							.split("-")[2]);
					}catch(Exception e){
						Calendar calendar = Calendar.getInstance();
						years = calendar.get(Calendar.YEAR);
						months = calendar.get(Calendar.MONTH);
						days = calendar.get(Calendar.DAY_OF_MONTH);
					}
				}else{
					Calendar calendar = Calendar.getInstance();
					years = calendar.get(Calendar.YEAR);
					months = calendar.get(Calendar.MONTH);
					days = calendar.get(Calendar.DAY_OF_MONTH);
				}
				// Dialogs must be created on the main thread, and bridge methods are not called
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 DatePickerDialog dialog = new DatePickerDialog(
								 WorkFlowDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// The chosen month is raised back to 1-based before
										// handlerforDate message 1 sends the date to the page.
										years = year;
										months = monthOfYear+1;
										days = dayOfMonth;
										handlerforDate.sendEmptyMessage(1);
									}
								}, years, months, days);
						dialog.show();
					}
				});

			}
		}, "selectData");
		
		////// ****************选择时间***************//////
		detailwebView.addJavascriptInterface(new Object() {
			// Time picker bridge. "H:m" text is split on the colon; if parsing fails the previous
			// hours and mius stay, and with no colon the picker opens on 8:30. The dialog uses the
			// 24-hour format and message 2 returns the result.
			public void clickOnAndroid(String ctrlid,String timeString) {
				ctrlids = ctrlid;
				if(timeString!=null&&timeString.indexOf(":")>-1){
					Configure.PrintLn("timeString:"+timeString);
					try{
						hours = Integer.parseInt(timeString
							.split(":")[0]);
						mius = Integer.parseInt(timeString
							.split(":")[1]);
					}catch(Exception e){
						
					}
				}else{
					hours = 8;
					mius = 30;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimePickerDialog dialog = new TimePickerDialog(
								WorkFlowDetailActivity.this, new TimePickerDialog.OnTimeSetListener() {

									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										hours = hourOfDay;
										mius = minute;
										handlerforDate.sendEmptyMessage(2);
									}
								}, hours, mius, true);
						dialog.show();
					}
				});

			}
		}, "selectTime");
		
		// Business data bridge, the page's reply to the GetFormData call made by workflowDeal. The
		// condition is kept for the follow-up activities, the JSON is parsed into WFBusinessData
		// and attached to wfButton, and handlerforJS then runs workFlowCommit on the main thread.
		// A parse failure shows a toast and nothing is committed; wfButton must already be chosen.
		detailwebView.addJavascriptInterface(new Object() {
			public void getData(String businessData,String condition) {
				appCondition = condition;
				Configure.PrintLn("222222222222");
				WFBusinessData result = new WFBusinessData();
				try {
					result = JSONUtil.parse(businessData, WFBusinessData.class) ;
					wfButton.setBusinessData(result);
					Message msg = new Message();
					msg.what = 1;
					handlerforJS.sendMessage(msg);
					
				} catch (POAException e) {
					Configure.PrintLn("Error:"+e.getMessage());
					e.printStackTrace();
					showToast("业务数据获取失败");
				}

			}
		}, "getBisussData");
			
		// The page calls this once it has loaded; message 3 swaps the placeholder text for the
		// WebView.
		detailwebView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);

			}
		}, "loadFinish");
		
		//////**************正文************************//////
		
				detailwebView.addJavascriptInterface(new Object() {
					// Body document bridge. HTML files, or devices with neither office viewer
					// installed, open WorkFlowContentActivity with the item IDs; otherwise the
					// file is downloaded in the background to officeContent/ under the data
					// directory and opened in the first viewer for a result, or else in the second
					// viewer.
					public void clickOnAndroid(final String filePath) {
						
						Intent officeIntent = new Intent("YOZO_OFFICE_VIEW");
						officeIntent.setClassName("com.yozo.office", "emo.main.MainAppProxy");
						Intent wpsIntent = new Intent();
						wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						wpsIntent.setAction(Intent.ACTION_VIEW);
						wpsIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
						
						// The type is the text after the last dot, for example "doc" for
						// ".../a.doc"; a path without a dot yields the whole string.
						final String fileType = filePath.substring(filePath.lastIndexOf(".")+1);
						if(fileType.equals("html")||(getPackageManager().resolveActivity(officeIntent, 0)==null&&getPackageManager().resolveActivity(wpsIntent, 0)==null)){
							Configure.PrintLn("您没有安装示例专用office控件");
							Intent activityIntent = new Intent(WorkFlowDetailActivity.this, WorkFlowContentActivity.class);
							activityIntent.putExtra("appTid", resutlDetailInfo.getHttAppTID());
							activityIntent.putExtra("appOid", resutlDetailInfo.getHttAppOID());
							activityIntent.putExtra("appId", appID);
							startActivity(activityIntent);
						}else{
							officeHttpPath = filePath;
							if (0 == 0) {
								BaseActivityTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this,
										getString(R.string.wf_content_download)) {
									@Override
									public void prepareTask(Void... params) {
										super.prepareTask(params);
									}

									@Override
									public void doTask() throws POAException {
										// substring keeps the leading "/", so the stored path
										// contains "//" until the viewer step collapses it.
										officeLocalPath = Configure.getDATADIR() + "officeContent/"
												+ filePath.substring(filePath.lastIndexOf("/"));
										downContent(filePath, officeLocalPath, "content");
									};

									@Override
									public void success() {
										// downContent catches its own I/O errors and only sets
										// downloadFailed, so the task reports success either way
										// and the flag must be checked here.
										if (downloadFailed) {
											fail(null);
											return;
										}
										super.success();
										DownloadFileDB fileDB = new DownloadFileDB();
										// The local path comes from the record downContent writes
										// after a complete download; null means there is none.
										String localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this, filePath);
										if (localPath != null) {
											// For the first viewer the path is normalised: "///"
											// and "//" become "/", and "/mnt" is removed.
											if(getPackageManager().resolveActivity(officeIntent, 0)!=null){
												localPath = localPath.replaceAll("///", "/").replaceAll("//", "/").replace("/mnt", "");
												officeIntent.putExtra("yozoOfficeFile", localPath);
												officeIntent.putExtra("readOnly", false);
												// Opened for a result with wf_intent_content so the
												// editor's close code lands in officeContentState.
												startActivityForResult(officeIntent, wf_intent_content);
											}else{
												// The second viewer gets a file URI and is started
												// without a result, so officeContentState does not
												// change on this path.
												Uri uri = Uri.fromFile(new File(localPath));
												wpsIntent.setData(uri);
												startActivity(wpsIntent);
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
								// On Honeycomb and later the thread pool executor lets this task
								// run alongside other AsyncTasks instead of queuing behind them on
								// the serial default.
								BaseExcutor excutor = new BaseExcutor(workTask);
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
									excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									excutor.execute();
								}
							}
						}
					}
				}, "openMainBody");
	
		
		//////**************附件************************//////
		
		detailwebView.addJavascriptInterface(new Object() {
			// Attachment bridge: a background AsyncTask checks where the file stands and posts a
			// code to handler for the toast. An empty fileId gives code 1; no local record gives 2
			// if DownloadService is already fetching it, else 4 and a new download task; a record
			// whose file exists gives 3, which opens the download manager, and one whose file is
			// gone is queued again without a message.
			public void clickOnAndroid(final String fileId,final String fileName,final long fileSize) {
				AsyncTask<String, Void, Boolean> excutor = new AsyncTask<String, Void, Boolean>(){
					
					private DownloadDB downloadDB;
					private String httpPath;
					@Override
					protected Boolean doInBackground(String... params) {
						if(fileId!=null&&fileId.length()>0){
							if(downloadDB==null){
								downloadDB = new DownloadDB();
							}
							httpPath = fileId;
							WorkFlowSlave workFlowSlave = new WorkFlowSlave();
						   workFlowSlave.setAppSlaveID(fileId);
						   workFlowSlave.setAppSlaveName(fileName);
						   workFlowSlave.setAppSlaveSize(fileSize);
							String loacalPath =  downloadDB.getLocalpicPath(context,httpPath);
							System.out.println(httpPath +"localPath : "+loacalPath);
							if(loacalPath==null){
								boolean b = DownloadService.isDownLoading(httpPath);
								if(b){
									handler.sendEmptyMessage(2);
								}else{
									handler.sendEmptyMessage(4);
									sendTask(workFlowSlave);
								}
							}else{
								File file = new File(loacalPath);
								if(file.exists()){
								handler.sendEmptyMessage(3);
								}else{
									sendTask(workFlowSlave);
								}
								
							}
						}else{
							handler.sendEmptyMessage(1);
						}
						
						

						return true;
					}
					
					// Copies the attachment fields into an AttachmentTask, with the file name in
					// the server path slot, queues it and starts DownloadService to process the
					// queue.
					private void sendTask(WorkFlowSlave workFlowSlave){
						AttachmentTask task = new AttachmentTask();
						task.setUri(workFlowSlave.getAppSlaveID());
						task.setToalSize(workFlowSlave.getAppSlaveSize());
						task.setServerPath(workFlowSlave.getAppSlaveName());
						task.setAppId(appID);
						DownloadService.addTask(task);
						context.startService(new Intent(context,
								DownloadService.class));
					}
				};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		}, "downloadAttachment");

		// Touching the WebView gives it focus so page inputs can take the keyboard; returning
		// false leaves the touch itself to the WebView.
		detailwebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
	}
	/**
	 * The handle button opens the action popup; the four fixed button IDs map to listButtons
	 * indices 0 to 3. Each chosen action gets the item's AppTID before workflowDeal, because the
	 * later server call reads it from the button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back:
			finish();
			break;
		case R.id.save:
			if (btnNames != null && btnNames.size() > 0) {
				createPopWindow();
			}
			break;
		case R.id.wf_detail_btnone:
			if (listButtons != null && listButtons.size() > 0) {
				wfButton = listButtons.get(0);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
			break;
		case R.id.wf_detail_btntwo:
			if (listButtons != null && listButtons.size() > 1) {
				wfButton = listButtons.get(1);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
			break;
		case R.id.wf_detail_btnthree:
			if (listButtons != null && listButtons.size() > 2) {
				wfButton = listButtons.get(2);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
			}
			break;
		case R.id.wf_detail_btnfour:
			if (listButtons != null && listButtons.size() > 3) {
				// With exactly four actions the fourth slot is that action; with more it opens a
				// dialog listing every action from index 3 on.
				if (listButtons.size() == 4) {
					wfButton = listButtons.get(3);
					wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
					workflowDeal();
				} else {
					createDialogForDealt();
				}
			}
			break;

		// Switches between typing and speaking an opinion; in voice mode the button label and play
		// button depend on whether a recording already exists.
		case R.id.wf_detail_voice:// 声音图标
			voiceImageView.requestFocusFromTouch();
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
			break;
		// The visibility of ideasuon serves as the "playing" flag for the recorded opinion: hidden
		// means start playing it, visible means stop. A missing file shows a toast and resets the
		// controls to the no-recording state.
		case R.id.wf_detail_broadcast:

			if (ideasuon.getVisibility() == View.GONE) {
				if (voiceLocalPath != null && !voiceLocalPath.equals("")) {
					File file = new File(voiceLocalPath);
					if (file.exists()) {
						// startPlaying expects the indicator as the icon's tag.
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
			break;

		// Expands or collapses the handling history and flips the arrow to match.
		case R.id.wf_detail_dealtInfo_rl:
			if(dealtLayout.getVisibility()==View.GONE){
				changeImage(dealtImageView, "up");
				dealtLayout.setVisibility(View.VISIBLE);
			}else{
				changeImage(dealtImageView, "down");
				dealtLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the action list under the handle button. The window is built once and reused on later
	 * clicks. Its width is densityDpi pixels and its height is counted in rows of the background
	 * drawable's minimum height.
	 */
	private void createPopWindow() {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(saveButton);
		} else {
			if (btnNames != null && btnNames.size() > 0) {
				popAdapter = new WfDetailPopAdapter(context, btnNames);
				LinearLayout popView = (LinearLayout) inflater.inflate(R.layout.wf_pop_layout, null);
				ListView list = (ListView) popView.findViewById(R.id.wf_pop_listview);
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
				popupWindow.setWidth(dm.densityDpi);
				// With fewer than 4 actions, each label adds one extra row per full 12 characters,
				// halved at the end. For three labels of 5, 13 and 25 characters that is 0+1+2 =
				// 3, halved to 1, so 4 rows; with a row size of 60 the height is 4*60 + 60 -
				// 3*60/10 = 282.
				int otherNum = 0;
				int count = btnNames.size();
				if(count<4){
					for(int i = 0;i<count;i++){
						
						int j = btnNames.get(i).length();
						int p = j/12;
						if(p>0){
							otherNum = otherNum+p;
						}
					}
					otherNum = otherNum/2;
				}
				Configure.PrintLn("otherNum:"+otherNum);
				int size = getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight(); 
				// More than five rows are capped at five and a half rows, for example 5*60 + 60 -
				// 30 = 330 for a row size of 60.
				if(count+otherNum>5){
					popupWindow.setHeight(size*5+size-size/2);
				}else{
					popupWindow.setHeight((count+otherNum)*size+size-count*size/10);
				}
				popupWindow.update();
				// Item positions match listButtons indices because initWFButton builds btnNames in
				// the same order.
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						if (listButtons != null && listButtons.size() > position) {
							wfButton = listButtons.get(position);
							wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
							workflowDeal();
						}
					}
				});

				popupWindow.showAsDropDown(saveButton);
			}
		}
	}

	/**
	 * Fetches the item details in the background with the user's sign and appID. On success an
	 * IsAvailability of "1" fills the actions and history and loads the form page; any other value
	 * shows an "already handled" or "revoked" toast, deletes the local record, refreshes the main
	 * counters and closes with isDelete. A failed fetch returns to WorkFlowListActivity with
	 * CLEAR_TOP.
	 */
	public void loading() {
		if (0 == 0) {
			BaseActivityTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new WorkFlowService();
					}
					resutlDetailInfo = service.getWFDetailInfoNew(Configure.getSIGN(), appID);
				}

				@Override
				public void success() {
					super.success();
					if (resutlDetailInfo != null) {
						// getIsAvailability must not return null here.
						if (resutlDetailInfo.getIsAvailability().equals("1")) {

							curStepString = resutlDetailInfo.getHttAppDName();
							appTitleString = resutlDetailInfo.getAppTitle();// 流程标题
							if (resutlDetailInfo.getAppButton() != null) {
								listButtons = resutlDetailInfo.getAppButton();
							}

							// The static list may have been dropped by another instance's
							// onDestroy, so it is rebuilt when null.
							if (dealtListData == null) {
								dealtListData = new ArrayList<WorkFlowDealInfo>();
							} else {
								dealtListData.clear();
							}
							// An empty history gets one placeholder entry holding the no-data
							// text, which createDealtLayout recognises and shows as a single row.
							if (resutlDetailInfo.getWfDealtList() != null && resutlDetailInfo.getWfDealtList().size() > 0) {
								dealtListData.addAll(resutlDetailInfo.getWfDealtList());
							} else {
								WorkFlowDealInfo noDealInfo = new WorkFlowDealInfo();
								noDealInfo.setAppIcontent(getString(R.string.wf_nodata));
								dealtListData.add(noDealInfo);
							}
							initWFButton();
							String appTId = resutlDetailInfo.getHttAppTID();
							String appId = resutlDetailInfo.getHttAppID();
							try {
								// The form address is the configured service address with its
								// service path replaced by the module page, plus the sign
								// URL-encoded as GB2312 and the item's AppTID and AppID.
								String url = Configure.getIPADDRESS().
										replaceAll("JHSoft.WCF/POSTServiceForAndroid.svc",
												"JHSoft.Web.Module/ModuleContainer.aspx?UserCode=" + URLEncoder.encode(Configure.getSIGN(), "gb2312") + "&AppTID="
														+ appTId + "&AppID=" + appId);
								detailwebView.loadUrl(url);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The history rows are appended once per load.
							createDealtLayout(dealtLayout);
							changeImage(dealtImageView, "up");
						} else {
							if (resutlDetailInfo.getIsAvailability().equals("0")) {
								showToast(getString(R.string.wf_isdealt));
							} else {
								showToast(getString(R.string.wf_revocation));
							}
							if (dbService == null) {
								dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
							}
							dbService.deleteWorkFlow(appID);
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
							// isDelete true with RESULT_OK is the same reply the follow-up
							// activities give to this screen.
							final Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
							intent.putExtra("isDelete", true);
							WorkFlowDetailActivity.this.setResult(RESULT_OK, intent);
							WorkFlowDetailActivity.this.finish();
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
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
	 * Copies each action's label into btnNames so its index matches listButtons; with no actions
	 * btnNames keeps its previous contents.
	 */
	private void initWFButton() {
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
	 * Adds one row per handling entry, up to 50, followed by a "see more on a computer" row when
	 * the list is longer. Entries without a handling time are shown only when they are the no-data
	 * placeholder. Each row shows "step-user", the formatted time and the opinion text, or an
	 * "empty opinion" text.
	 */
	private void createDealtLayout(LinearLayout dealtLayout) {
		if (dealtListData != null && dealtListData.size() > 0) {
			int listSize = dealtListData.size();
			if (listSize > 50) {
				listSize = 50;
			}

			for (int i = 0; i < listSize; i++) {
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.workflow_dealt_item_layout, null);
				ImageUrlView dealtImg = (ImageUrlView) layout.findViewById(R.id.wf_dealt_item_headimage);
				String headimageUrl = dealtListData.get(i).getHeadPhoto();
				dealtImg.setDefaultResId(R.drawable.user_head_bg);
				if (headimageUrl == null || headimageUrl.trim().equals("")) {
					dealtImg.setUrl(null);
				} else {
					// Head photos go through DownloadService.getDownLoadPath; an empty URL leaves
					// the default image.
					dealtImg.setUrl(DownloadService.getDownLoadPath(headimageUrl));
				}
				
				TextView ideaView = (TextView) layout.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout.findViewById(R.id.wf_dealt_time);
				ImageView speakView = (ImageView) layout.findViewById(R.id.wf_dealt_sperker);
				ImageView broadVew = (ImageView) layout.findViewById(R.id.wf_dealt_ideasuona);
				String dealTime = dealtListData.get(i).getAppDealTime();
				if (dealTime != null && !dealTime.equals("")) {
					String ideaString = dealtListData.get(i).getAppIcontent();
					if (ideaString != null && !ideaString.equals("")) {
						ideaView.setText(ideaString);
					} else {
						ideaView.setText("意见为空");
					}
					codeView.setText(dealtListData.get(i).getAppDname() + "-" + dealtListData.get(i).getAppDuserName());

					// Times with "/" or "-" separators are formatted by Configure.DataConvert with
					// the current year; any other format leaves the time view as inflated.
					if (dealTime != null) {
						if (dealTime.indexOf("/") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "/", curYear));
						} else if (dealTime.indexOf("-") > -1) {
							timeView.setText(Configure.DataConvert(dealTime, "-", curYear));
						}
					}
					String voiceId = dealtListData.get(i).getVoiceFileId();
					// A row with a voice file stores the file ID under R.id.first_tag and its
					// indicator view as the plain tag, the two values speakClickListener reads;
					// the "empty opinion" text is hidden when a voice opinion exists.
					if (voiceId != null && !voiceId.trim().equals("")) {
						speakView.setVisibility(View.VISIBLE);
						speakView.setTag(R.id.first_tag, voiceId);
						speakView.setTag(broadVew);
						speakView.setOnClickListener(speakClickListener);
						if (ideaView.getText().toString().trim().equals("意见为空")) {
							ideaView.setVisibility(View.GONE);
						} else {
							ideaView.setVisibility(View.VISIBLE);
						}
					} else {
						speakView.setVisibility(View.GONE);
					}
					dealtLayout.addView(layout);
				} else if (getString(R.string.wf_nodata).equals(dealtListData.get(i).getAppIcontent())) {
					ideaView.setText(R.string.wf_nodata);
					dealtLayout.addView(layout);
				}
			}
			if (dealtListData.size() > 50) {
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.workflow_dealt_item_layout, null);
				TextView ideaView = (TextView) layout.findViewById(R.id.wf_dealt_Idea);
				TextView codeView = (TextView) layout.findViewById(R.id.wf_dealt_appstep);
				TextView timeView = (TextView) layout.findViewById(R.id.wf_dealt_time);
				codeView.setText("更多请在电脑上查阅");
				timeView.setVisibility(View.GONE);
				ideaView.setVisibility(View.GONE);
				dealtLayout.addView(layout);
			}
		}
	}

	/**
	 * Does not submit by itself: it asks the page to collect its form with GetFormData(buttonId,
	 * appID, OID, 1), and the page answers through the getBisussData bridge, which continues into
	 * workFlowCommit. Values are inserted unquoted, so IDs 6, 123 and 45 give
	 * "javascript:GetFormData(6,123,45,1)".
	 */
	private void workflowDeal() {
		if(wfButton!=null&&wfButton.getButtonId()!=null){
			Configure.PrintLn("1111111111");
			detailwebView.loadUrl("javascript:GetFormData("+wfButton.getButtonId()+","+wfButton.getAppID()+","+resutlDetailInfo.getHttAppOID()+","+
								"1)");
		}
	}

	/**
	 * Builds native rows from mainTableList and subTableList: main fields that have a value, a
	 * body entry and an attachment entry, then each sub table's title and records. Fields of type
	 * "body" are linked to WorkFlowContentActivity.
	 */
	private void createDetailLayout(LinearLayout detailLayout) {
		if(mainTableList!=null){
			WFRecordEntity mainFieldList = mainTableList.getMainFieldList();
			List<WorkFlowSlave> appContent = mainTableList.getAppBody();
			List<WorkFlowSlave> appSlave = mainTableList.getAppSlave();
			if(mainFieldList!=null){
				List<WorkFlowFieldInfo> wfRecord = mainFieldList.getWfRecord();
				if(wfRecord!=null&&wfRecord.size()>0){
					for(int i = 0;i<wfRecord.size();i++){
						String fildValue = wfRecord.get(i).getAppFieldValue();
						if(fildValue!=null&&!fildValue.equals("")){
							LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.workflow_detail_item_layout, null);
							TextView fieldName = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
							TextView fieldValue = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldValue);
							fieldName.setText(wfRecord.get(i).getAppFieldName()+":");
							fieldValue.setText(wfRecord.get(i).getAppFieldValue());
							if(wfRecord.get(i).getAppFieldType()!=null&&wfRecord.get(i).getAppFieldType().equals("body")){
								fieldValue.setTextColor(getResources().getColor(R.color.lightblue));
								fieldValue.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowContentActivity.class);
										intent.putExtra("appTid", resutlDetailInfo.getHttAppTID());
										intent.putExtra("appOid", resutlDetailInfo.getHttAppOID());
										startActivity(intent);
									}
								});
							}
							detailLayout.addView(linearLayout);
						}
					}
				}
			}
			
			if(appContent!=null&&appContent.size()>0){
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldValue);
				fieldName.setText("正文: ");
				// For this workflow type every body file is listed as an HTML link whose href is
				// its index, handled by SlaveTextHtml; other types show only the first file, which
				// opens through dealOfficeContent.
				if(workflowType.equals("收文办理流程")){
					String slaveHtml = "";
					for (int j = 0; j < appContent.size(); j++) {
						slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + j + "\">" + appContent.get(j).getAppSlaveName() + "</a>";
						slaveHtml += "<br>";
						}
					fieldValue.setText(Html.fromHtml(slaveHtml));
					new SlaveTextHtml(WorkFlowDetailActivity.this, fieldValue, appContent);
					detailLayout.addView(linearLayout);
				}else{
					fieldValue.setText(appContent.get(0).getAppSlaveName());
					detailLayout.addView(linearLayout);
					fieldValue.setTextColor(getResources().getColor(R.color.blue));
					fieldValue.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dealOfficeContent(resutlDetailInfo.getHttAppTID(), resutlDetailInfo.getHttAppOID(), resutlDetailInfo.getHttAppID(), mainTableList.getAppBody().get(0).getAppSlaveID());
						}
					});
				}
				
			}
			if(appSlave!=null&&appSlave.size()>0){
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.workflow_detail_item_layout, null);
				TextView fieldName = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldName);
				TextView fieldValue = (TextView) linearLayout.findViewById(R.id.wf_detail_fieldValue);
				fieldName.setText("附件: ");
				String slaveHtml = "";
				// Attachment links also use their list index as href, so SlaveTextHtml can map a
				// click back to an entry of appSlave.
				for (int j = 0; j < appSlave.size(); j++) {
				slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + j + "\">"
				+ appSlave.get(j).getAppSlaveName() + "</a>";
				slaveHtml += "<br>";
				}
				fieldValue.setText(Html.fromHtml(slaveHtml));
				new SlaveTextHtml(WorkFlowDetailActivity.this, fieldValue, appSlave, resutlDetailInfo.getHttAppTID());
				detailLayout.addView(linearLayout);
			}
		}
		
		if(subTableList!=null&&subTableList.size()>0){
			for(int i = 0;i<subTableList.size();i++){
				WFSubTableList wfSubTableList = subTableList.get(i);
				if(wfSubTableList!=null){
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.workflow_dtail_itemtab_layout, null);
					TextView subTextView = (TextView) linearLayout.findViewById(R.id.wf_detail_tabName);
					// getSeparatorBar must not return null for a sub table that is present.
					subTextView.setText(wfSubTableList.getSeparatorBar().getDisTitle());
					detailLayout.addView(linearLayout);
					List<WFRecordEntity> subFieldList = wfSubTableList.getSubFieldList();
					if(subFieldList!=null&&subFieldList.size()>0){
						for(int j = 0;j<subFieldList.size();j++){
							List<WorkFlowFieldInfo> wfRecord = subFieldList.get(j).getWfRecord();
							if(wfRecord!=null&&wfRecord.size()>0){
								for(int k = 0;k<wfRecord.size();k++){
									// Sub table fields are shown whenever the value is not null,
									// even if empty, unlike main fields.
									if(wfRecord.get(k).getAppFieldValue()!=null){
										LinearLayout linearLayout1 = (LinearLayout) inflater.inflate(R.layout.workflow_detail_item_layout, null);
										TextView fieldName = (TextView) linearLayout1.findViewById(R.id.wf_detail_fieldName);
										TextView fieldValue = (TextView) linearLayout1.findViewById(R.id.wf_detail_fieldValue);
										fieldName.setText(wfRecord.get(k).getAppFieldName()+":");
										fieldValue.setText(wfRecord.get(k).getAppFieldValue());
										detailLayout.addView(linearLayout1);
									}
								}
							}
							// A divider goes between records, not after the last one.
							if(j!=subFieldList.size()-1){
								LinearLayout linearLayout1 = (LinearLayout) inflater.inflate(R.layout.wf_dividline, null);
								detailLayout.addView(linearLayout1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 文档编辑
	 * @param appTID
	 */
	private void dealOfficeContent(final String appTID, final String appOID, final String appID, final String httpUrl) {
		// Chooses how to open the body: with the first viewer installed and a non-HTML file, the
		// file is downloaded and opened for a result; otherwise the second viewer gets it after
		// download; otherwise WorkFlowContentActivity shows it from the item IDs. Only the first
		// branch updates officeHttpPath and officeLocalPath, which workFlowCommit and officeUpload
		// read later.
		Intent officeIntent = new Intent("android.intent.action.VIEW");
		officeIntent.setClassName("com.yozo.office.oem.oa", "emo.main.MainAppProxy");
		Intent wpsIntent = new Intent();
		wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wpsIntent.setAction(Intent.ACTION_VIEW);
		wpsIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");

		if (getPackageManager().resolveActivity(officeIntent, 0) != null &&!httpUrl.substring(httpUrl.lastIndexOf(".")+1).equals("html")) {
			officeHttpPath = httpUrl;
			if (0 == 0) {
				BaseActivityTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this, getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						officeLocalPath = Configure.getDATADIR() + "officeContent/" + httpUrl.substring(httpUrl.lastIndexOf("/"));
						downContent(httpUrl, officeLocalPath, "content");
					}

					@Override
					public void success() {
						if (downloadFailed) {
							fail(null);
							return;
						}
						super.success();
						DownloadFileDB fileDB = new DownloadFileDB();
						String localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this, httpUrl);
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							// "///" and "//" collapse to "/"; unlike the bridge path, "/mnt" is
							// kept here.
							localPath = localPath.replaceAll("///", "/").replaceAll("//", "/");
							Configure.PrintLn("localPath3:" + localPath);
							officeIntent.putExtra("yozoOfficeFile", localPath);
							officeIntent.putExtra("readOnly", false);
							startActivityForResult(officeIntent, wf_intent_content);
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
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		} else if (getPackageManager().resolveActivity(wpsIntent, 0) != null&&!httpUrl.substring(httpUrl.lastIndexOf(".")+1).equals("html")) {
			if (0 == 0) {
				BaseActivityTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this, getString(R.string.wf_content_download)) {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
					}

					@Override
					public void doTask() throws POAException {
						// The path stays in a local variable, so officeLocalPath is not changed on
						// this branch.
						String paths = Configure.getDATADIR() + "officeContent/" + httpUrl.substring(httpUrl.lastIndexOf("/"));
						downContent(httpUrl, paths, "content");
					}

					@Override
					public void success() {
						if (downloadFailed) {
							fail(null);
							return;
						}
						super.success();
						DownloadFileDB fileDB = new DownloadFileDB();
						String localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this, httpUrl);
						if (localPath != null) {
							Configure.PrintLn("localPath:" + localPath);
							Uri uri = Uri.fromFile(new File(localPath));
							wpsIntent.setData(uri);
							startActivity(wpsIntent);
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
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			}
		} else {
			Configure.PrintLn("您没有安装示例专用office控件");
			Intent activityIntent = new Intent(WorkFlowDetailActivity.this, WorkFlowContentActivity.class);
			activityIntent.putExtra("appTid", appTID);
			activityIntent.putExtra("appOid", appOID);
			activityIntent.putExtra("appId", appID);
			startActivity(activityIntent);
		}

	}

	/**
	 * Toggles playback of a history row's voice opinion. A visible indicator means it is playing,
	 * so it is stopped; otherwise the cached file is played if DownloadDB has a path and the file
	 * exists, or it is first downloaded to the voice folder and then played.
	 */
	View.OnClickListener speakClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// first_tag holds the voice file ID stored by createDealtLayout.
			String httpUrl = v.getTag(R.id.first_tag).toString();
			ImageView broadVew = (ImageView) v.getTag();

			if (broadVew.getVisibility() == View.VISIBLE) {
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(WorkFlowDetailActivity.this, httpUrl);
				boolean dow = true;
				if (localPath != null&&!localPath.equals("")) {
					File file = new File(localPath);
					if(file.exists()){
						dow = false;
					}
				}
				if (dow==false) {
					curFilePath = localPath;
					startPlaying((ImageView)v);
				} else {
					if (0 == 0) {
						BaseActivityTask workTask = new BaseActivityTask(WorkFlowDetailActivity.this, "音频意见下载中") {
							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}

							@Override
							public void doTask() throws POAException {
								String localPath = Configure.getDATADIR() + "voice//" + httpUrl.substring(httpUrl.lastIndexOf("/"));
								downContent(httpUrl, localPath, "voice");
							}

							@Override
							public void success() {
								// After the download the path is looked up through DownloadFileDB,
								// the table downContent writes, while the cache check above uses
								// DownloadDB.
								super.success();
								DownloadFileDB fileDB = new DownloadFileDB();
								String localPath = DownloadFileDB.getLocalpicPath(WorkFlowDetailActivity.this, httpUrl);
								if (localPath != null) {
									curFilePath = localPath;
									startPlaying((ImageView)v);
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
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							excutor.execute();
						}
					}
				}
			}
		}
	};

	/**
	 * Downloads a file by ID from the server's file endpoint into localUrl on the calling
	 * background thread. The URL is the service address without "POSTServiceForAndroid.svc", plus
	 * FileOutSteam.aspx with the ID, the GB2312-encoded sign and fromType; voice files add
	 * Decrypt=true. The data is copied in 2048-byte chunks and recorded in DownloadFileDB only
	 * after a complete copy; I/O errors set downloadFailed instead of propagating, and both
	 * streams are closed in finally.
	 */
	private void downContent(String httpUrl, String localUrl, String fromType) {
		InputStream is = null;
		FileOutputStream fos = null;
		// Cleared first so the flag reflects only this download.
		downloadFailed = false;
		try {
			String httpPath;
			if (fromType.equals("content")) {
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "") + "FileOutSteam.aspx?FileID=" + httpUrl + "&sign="
						+ URLEncoder.encode(Configure.getSIGN(), "gb2312") + "&fromType=content";

			} else {
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "") + "FileOutSteam.aspx?FileID=" + httpUrl + "&sign="
						+ URLEncoder.encode(Configure.getSIGN(), "gb2312") + "&fromType=voice&Decrypt=true";
			}
			Configure.PrintLn("httpPath:" + httpPath);
			URL url = new URL(httpPath);
			URLConnection connetion = url.openConnection();
			is = connetion.getInputStream();
			File file = new File(localUrl);
			// createNewFile throws an IOException when the parent folder is missing, which also
			// ends in downloadFailed.
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int count;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			DownloadFileDB fileDB = new DownloadFileDB();
			DownloadFileDB.insertPic(this, httpUrl, localUrl, Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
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
	 * Routes the chosen action by its button ID once the page has returned its business data. IDs
	 * 2, 3, 4, 5, 6, 7, 9, 18 and 29 open their own follow-up activity for wf_intent_deal; 10, 11,
	 * 19, 30 and 32 go straight to the confirmation dialog; any other ID shows a "no function"
	 * toast. The three outer branches differ only in how the opinion is checked and copied onto
	 * the button.
	 */
	private void workFlowCommit(){
		try{
			if (isReadDoing == 1) {
				showToast(getString(R.string.wf_isreaddoing));
			} else {
				if (wfButton != null) {
					String btnId = wfButton.getButtonId();
					// An AppIdea of "1" means an opinion is required; the same field is later
					// overwritten with the typed text.
					if (wfButton.getAppIdea() != null && wfButton.getAppIdea().equals("1")) {
						if (ideaEditText.getText().toString() == null || ideaEditText.getText().toString().trim().equals("")) {
							// With no typed text, a recorded voice opinion satisfies the
							// requirement; with neither, only a toast is shown.
							if (voiceLocalPath.equals("")) {
								showToast("您还没有填写意见");
							} else {
								if (btnId.equals("2")) {
									Intent intent = new Intent(this, WorkFlowReadDoActivity.class);
									intent.putExtra("btnInfo", wfButton);
		
									// Office paths are passed only when the editor reported
									// "edited and saved"; otherwise an empty local path is passed.
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									intent.putExtra("condition", appCondition);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("3")) {
									Intent intent = new Intent(this, WorkFlowRDSituationActivity.class);
									intent.putExtra("appID", appID);
									intent.putExtra("condition", appCondition);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("4")) {
									// For this action the condition is passed only together with
									// the office paths.
									Intent intent = new Intent(this, WorkFlowOhterActivity.class);
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
										intent.putExtra("condition", appCondition);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("5")) {
									Intent intent = new Intent(this, WorkFlowBackActivity.class);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									intent.putExtra("condition", appCondition);
									intent.putExtra("btnInfo", wfButton);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("6")) {
									Intent intent = new Intent(this, WorkFLowNextStepActivity.class);
									intent.putExtra("fromType", "old");
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									intent.putExtra("condition", appCondition);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("7")) {
									Intent intent = new Intent(this, WorkFlowCounterSignActivity.class);
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									intent.putExtra("condition", appCondition);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("9")) {
									// The end and task distribution actions receive no condition.
									Intent intent = new Intent(this, WorkFlowEndActivity.class);
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("10")) {
									workFlowDealAffirm();
								} else if (btnId.equals("11")) {
									workFlowDealAffirm();
								} else if (btnId.equals("18")) {
									Intent intent = new Intent(this, WorkFlowCorrectionActivity.class);
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
										intent.putExtra("officeLocalPath", officeLocalPath);
										intent.putExtra("officeHttpPath", officeHttpPath);
									} else {
										intent.putExtra("officeLocalPath", "");
									}
									intent.putExtra("voiceLocalPath", voiceLocalPath);
									intent.putExtra("condition", appCondition);
									startActivityForResult(intent, wf_intent_deal);
								} else if (btnId.equals("19")) {
									workFlowDealAffirm();
								} else if (btnId.equals("29")) {
									Intent intent = new Intent(this, WorkFlwoTaskDistrActivity.class);
									intent.putExtra("btnInfo", wfButton);
									if (officeContentState == 0) {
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
						} else {
							// The typed opinion replaces the "1" flag on the button before it is
							// passed on.
							if (ideaEditText.getText().toString() != null && !ideaEditText.getText().toString().equals("")) {
								wfButton.setAppIdea(ideaEditText.getText().toString());
							}
							if (btnId.equals("2")) {
								Intent intent = new Intent(this, WorkFlowReadDoActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								intent.putExtra("condition", appCondition);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("3")) {
								Intent intent = new Intent(this, WorkFlowRDSituationActivity.class);
								intent.putExtra("appID", appID);
								intent.putExtra("condition", appCondition);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("4")) {
								Intent intent = new Intent(this, WorkFlowOhterActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
									intent.putExtra("condition", appCondition);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("5")) {
								Intent intent = new Intent(this, WorkFlowBackActivity.class);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								intent.putExtra("condition", appCondition);
								intent.putExtra("btnInfo", wfButton);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("6")) {
								Intent intent = new Intent(this, WorkFLowNextStepActivity.class);
								intent.putExtra("fromType", "old");
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								intent.putExtra("condition", appCondition);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("7")) {
								Intent intent = new Intent(this, WorkFlowCounterSignActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								intent.putExtra("condition", appCondition);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("9")) {
								Intent intent = new Intent(this, WorkFlowEndActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("10")) {
								workFlowDealAffirm();
							} else if (btnId.equals("11")) {
								workFlowDealAffirm();
							} else if (btnId.equals("18")) {
								Intent intent = new Intent(this, WorkFlowCorrectionActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
									intent.putExtra("officeLocalPath", officeLocalPath);
									intent.putExtra("officeHttpPath", officeHttpPath);
								} else {
									intent.putExtra("officeLocalPath", "");
								}
								intent.putExtra("voiceLocalPath", voiceLocalPath);
								intent.putExtra("condition", appCondition);
								startActivityForResult(intent, wf_intent_deal);
							} else if (btnId.equals("19")) {
								workFlowDealAffirm();
							} else if (btnId.equals("29")) {
								Intent intent = new Intent(this, WorkFlwoTaskDistrActivity.class);
								intent.putExtra("btnInfo", wfButton);
								if (officeContentState == 0) {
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
					} else {
						// Without a required opinion, any typed text is still attached to the
						// button.
						if (ideaEditText.getText().toString() != null && !ideaEditText.getText().toString().equals("")) {
							wfButton.setAppIdea(ideaEditText.getText().toString());
						}
						if (btnId.equals("2")) {
		
							Intent intent = new Intent(this, WorkFlowReadDoActivity.class);
							intent.putExtra("btnInfo", wfButton);
		
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							intent.putExtra("condition", appCondition);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("3")) {
							Intent intent = new Intent(this, WorkFlowRDSituationActivity.class);
							intent.putExtra("appID", appID);
							intent.putExtra("condition", appCondition);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("4")) {
							Intent intent = new Intent(this, WorkFlowOhterActivity.class);
							intent.putExtra("btnInfo", wfButton);
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
								intent.putExtra("condition", appCondition);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("5")) {
							Intent intent = new Intent(this, WorkFlowBackActivity.class);
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							intent.putExtra("condition", appCondition);
							intent.putExtra("btnInfo", wfButton);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("6")) {
							Intent intent = new Intent(this, WorkFLowNextStepActivity.class);
							intent.putExtra("fromType", "old");
							intent.putExtra("btnInfo", wfButton);
		
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							intent.putExtra("condition", appCondition);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("7")) {
							Intent intent = new Intent(this, WorkFlowCounterSignActivity.class);
							intent.putExtra("btnInfo", wfButton);
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
		
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							intent.putExtra("condition", appCondition);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("9")) {
							Intent intent = new Intent(this, WorkFlowEndActivity.class);
							intent.putExtra("btnInfo", wfButton);
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("10")) {
							workFlowDealAffirm();
						} else if (btnId.equals("11")) {
							workFlowDealAffirm();
						} else if (btnId.equals("18")) {
							Intent intent = new Intent(this, WorkFlowCorrectionActivity.class);
							intent.putExtra("btnInfo", wfButton);
							if (officeContentState == 0) {
								intent.putExtra("officeLocalPath", officeLocalPath);
								intent.putExtra("officeHttpPath", officeHttpPath);
							} else {
								intent.putExtra("officeLocalPath", "");
							}
							intent.putExtra("voiceLocalPath", voiceLocalPath);
							intent.putExtra("condition", appCondition);
							startActivityForResult(intent, wf_intent_deal);
						} else if (btnId.equals("19")) {
							workFlowDealAffirm();
						} else if (btnId.equals("29")) {
							Intent intent = new Intent(this, WorkFlwoTaskDistrActivity.class);
							intent.putExtra("btnInfo", wfButton);
							if (officeContentState == 0) {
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
		}catch(NullPointerException e){
		}
	}
	// 个人用这选项完成之后，立即办理
	private void workFlowDealAffirm() {
		// Asks for confirmation, then runs the submit chain: a saved office edit first goes
		// through officeUpload, which continues to the voice upload and workFlowDeal; a voice
		// opinion alone goes through voiceIdeaUpload; otherwise workFlowDeal runs directly. Cancel
		// only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.wf_affirm_submit)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (officeContentState == 0) {
					officeUpload();
				} else if (!voiceLocalPath.equals("")) {
					voiceIdeaUpload();
				} else {
					workFlowDeal();
				}

			}
		}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();

		dialog.show();
	}

	/**
	 * Uploads the edited body file back under its file ID; an empty officeHttpPath counts as "ok".
	 * Only a reply of "ok", ignoring surrounding spaces, continues the chain to the voice upload
	 * or workFlowDeal; anything else stops it with a toast.
	 */
	private void officeUpload() {
		if (0 == 0) {
			BaseActivityTask workTask = new BaseActivityTask(this, "正文上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					if (!officeHttpPath.trim().equals("")) {
						uploadResult = UploadService.officeContentUpload(officeHttpPath, officeLocalPath);
					} else {
						uploadResult = "ok";
					}

				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						if (!voiceLocalPath.equals("")) {
							voiceIdeaUpload();
						} else {
							workFlowDeal();
						}
					} else {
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
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Uploads the recorded opinion with the item's appID and AppTID; an "ok" reply continues into
	 * workFlowDeal, and anything else stops the chain with a toast.
	 */
	private void voiceIdeaUpload() {
		if (0 == 0) {
			BaseActivityTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (!voiceLocalPath.trim().equals("")) {
						String appTId = resutlDetailInfo.getHttAppTID();
						uploadResult = UploadService.voiceIdeaUpload(appID, appTId, voiceLocalPath);
					} else {
						uploadResult = "ok";
					}

				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:" + uploadResult);
					if (uploadResult != null && uploadResult.trim().equals("ok")) {
						workFlowDeal();
					} else {
						showToast("对不起,语音审批意见上传失败");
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
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Sends the final handling call with wfButton, which by now carries the business data, AppTID
	 * and opinion. A success value of 1 deletes the local record, refreshes the main counters and
	 * shows the server's message or a default one; only then does success() close the screen with
	 * isDelete. A thrown error returns to WorkFlowListActivity with CLEAR_TOP.
	 */
	private void workFlowDeal() {
		if (0 == 0) {
			BaseActivityTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				// Set in doTask and read in success, so a rejected handling keeps the screen open.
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
					resultInfo = service.WorkFlowDeal(Configure.getSIGN(), wfButton);
					if (resultInfo != null && resultInfo.getSuccess() == 1) {
						dealSucceed = true;
						if (dbService == null) {
							dbService = new WorkFlowDBService(WorkFlowDetailActivity.this);
						}
						dbService.deleteWorkFlow(appID);
						
						MainActivity.setWorkLook();
						sendBroadcast(new Intent(MainActivity.updateNum));
						if (resultInfo.getMes() != null && !resultInfo.getMes().equals("")) {
							showToast(resultInfo.getMes());
						} else {
							showToast(getString(R.string.wf_dealt_succeed));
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
					final Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					WorkFlowDetailActivity.this.setResult(RESULT_OK, intent);
					WorkFlowDetailActivity.this.finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowDetailActivity.this, WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	// 点击办理中其他选项下来按钮进行的操作
	private void createDialogForDealt() {
		// Shows the actions from index 3 onward in a dialog through WFButtonSelectAdapter;
		// dialogforBtnList is kept in a field so the adapter's button click can close it.
		ListView view = (ListView) inflater.inflate(R.layout.wfbuttonselectlayout, null);
		List<String> lists = new ArrayList<String>();
		for (int i = 3; i < listButtons.size(); i++) {
			lists.add(listButtons.get(i).getButtonValue());
		}
		WFButtonSelectAdapter adapter = new WFButtonSelectAdapter();
		view.setAdapter(adapter);
		dialogforBtnList = new AlertDialog.Builder(this).setTitle("流程办理").setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialogforBtnList.show();

	}

	/**
	 * Shows the recording dialog and sets voiceOneView for updateMicStatus. The size is
	 * densityDpi/80*60 pixels with the integer division done first, so 320 dpi gives 4*60 = 240
	 * and 240 dpi gives 3*60 = 180.
	 */
	private void createDialogForMicro() {
		LinearLayout linearlayout = (LinearLayout) inflater.inflate(R.layout.voicesendlayout, null);
		voiceOneView = (ImageView) linearlayout.findViewById(R.id.voicesendmike);
		dialogformicro = new Dialog(this, R.style.dialog_theme);
		dialogformicro.setContentView(linearlayout);
		android.view.WindowManager.LayoutParams p = dialogformicro.getWindow().getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		p.width = dm.densityDpi / 80 * 60;
		p.height = dm.densityDpi / 80 * 60;

		dialogformicro.getWindow().setAttributes(p); // 设置生效
		dialogformicro.show();
	}

	/**
	 * Records with MediaRecorder in AMR narrow-band format to voiceLocalPath, releasing a previous
	 * recorder first. Source, format, encoder and output file must be set in this order before
	 * prepare and start.
	 */
	private void recordStart() {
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

	/**
	 * Shows the microphone level while mp3Recorder is set and reposts itself every 50 ms. The
	 * reading is divided by 1024 and mapped to seven images by the bounds 0, 50, 100, 150, 200 and
	 * 251; a reading of 130000 gives 126, which picks the "three" image.
	 */
	private void updateMicStatus() {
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
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikethree);
			} else if (vuSize < 200) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikefour);
			} else if (vuSize < 251) {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikefive);
			} else {
				voiceOneView.setBackgroundResource(R.drawable.voicesendmikesix);
			}
			handleforMicro.postDelayed(mUpdateMicStatusTimer, 50);
		}
	}

	/**
	 * With RESULT_OK, request code 20 and the picker codes 100 to 500 are handled: a follow-up
	 * activity reporting isDelete closes this screen, and each picker's selection is read back and
	 * pushed to the page for the control in ctrlids. The office editor returns its own codes,
	 * never RESULT_OK, so they reach the requestCode 0 branch, which stores them in
	 * officeContentState.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case wf_intent_deal:
				boolean isDelete;
				isDelete = data.getBooleanExtra("isDelete", false);
				if (isDelete) {
					if(wfButton!=null&&resutlDetailInfo!=null){
						// Before closing, the page is told the item ended with
						// UserDefineAppEnd('buttonId','appID:OID','1').
						detailwebView.loadUrl("javascript:UserDefineAppEnd('"+wfButton.getButtonId()+"','"+appID+":"+resutlDetailInfo.getHttAppOID()+"','1')");
					}
					Intent intent = new Intent(this, WorkFlowListActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case 100:
				// The picker returns its selection under "conactinfoList", not the key used to
				// send it. Each entry becomes {"id":..,"name":..}, so two contacts give
				// [{"id":"a","name":"A"},{"id":"b","name":"B"}]; an empty selection sends an empty
				// string.
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer.getValue("conactinfoList");
				StringBuffer buffer1 = new StringBuffer();
				if (receiverObjList != null && receiverObjList.size() > 0) {
					buffer1.append("[");
					for (int i = 0; i < receiverObjList.size(); i++) {
						buffer1.append("{\"id\":\"" + receiverObjList.get(i).getID() + "\",\"name\":\"" + receiverObjList.get(i).getName() + "\"}");
						if (i != (receiverObjList.size() - 1)) {
							buffer1.append(",");
						}

					}
					buffer1.append("]");
				}
				detailwebView.loadUrl("javascript:setUserInfo('" + ctrlids + "','" + ctrlnames + "','" + buffer1.toString() + "')");
				break;
			case 200:
				// Department IDs travel in appFieldName and their names in appFieldValue.
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");
				StringBuffer buffer2 = new StringBuffer();
				if (acceptDeptList != null && acceptDeptList.size() > 0) {
					buffer2.append("[");
					for (int i = 0; i < acceptDeptList.size(); i++) {
						buffer2.append("{\"id\":\"" + acceptDeptList.get(i).getAppFieldName() + "\",\"name\":\""
								+ acceptDeptList.get(i).getAppFieldValue() + "\"}");
						if (i != (acceptDeptList.size() - 1)) {
							buffer2.append(",");
						}

					}
					buffer2.append("]");
				}
				detailwebView.loadUrl("javascript:setDeptInfo('" + ctrlids + "','" + ctrlnames + "','" + buffer2.toString() + "')");
				break;
			case 300:
				acceptStaList = (List<StationInfo>) TmpRefer.getValue("selectStationInfos");
				StringBuffer buffer3 = new StringBuffer();
				if (acceptStaList != null && acceptStaList.size() > 0) {
					buffer3.append("[");
					for (int i = 0; i < acceptStaList.size(); i++) {
						buffer3.append("{\"id\":\"" + acceptStaList.get(i).getStationId() + "\",\"name\":\"" + acceptStaList.get(i).getStationName()
								+ "\"}");
						if (i != (acceptStaList.size() - 1)) {
							buffer3.append(",");
						}

					}
					buffer3.append("]");
				}
				detailwebView.loadUrl("javascript:setStationInfo('" + ctrlids + "','" + ctrlnames + "','" + buffer3.toString() + "')");
				break;
			case 400:
				acceptPosList = (List<PositionsInfo>) TmpRefer.getValue("selectPositionInfos");
				StringBuffer buffer4 = new StringBuffer();
				if (acceptPosList != null && acceptPosList.size() > 0) {
					buffer4.append("[");
					for (int i = 0; i < acceptPosList.size(); i++) {
						buffer4.append("{\"id\":\"" + acceptPosList.get(i).getPositionsId() + "\",\"name\":\"" + acceptPosList.get(i).getPositionsName()
								+ "\"}");
						if (i != (acceptPosList.size() - 1)) {
							buffer4.append(",");
						}

					}
					buffer4.append("]");
				}
				detailwebView.loadUrl("javascript:setPositionInfo('" + ctrlids + "','" + ctrlnames + "','" + buffer4.toString() + "')");
				break;
				
			case 500 :
				// The table picker's result string is passed to setTableInfo as it is.
				String result = data.getExtras().getString("result");
				detailwebView.loadUrl("javascript:setTableInfo('" + ctrlids + "','"+result+"')");
				break;
			default:
				break;
			}
		} else if (requestCode == 0) {
			// Only a stored value of 0 later makes the submit chain pass the document paths and
			// upload the edited body.
			officeContentState = resultCode;
			String msg = "";
			if (resultCode == 0) {
				msg = "已修改并保存（正常关闭）";
			} else if (resultCode == 1) {
				msg = "已修改未保存（正常关闭）";
			} else if (resultCode == 2) {
				msg = "未修改（正常关闭）";
			} else if (resultCode == 3) {
				msg = "操作失败（非正常关闭）";
			}
			Configure.PrintLn("1111111111"); 
			Configure.PrintLn("resultCode:" + resultCode); 
			Configure.PrintLn("msg:" + msg);
		}
	}

	/**
	 * True only for http or https links whose host matches the configured server's host, ignoring
	 * case; ports are not compared, so a link to the same host on another port still stays in the
	 * WebView. Null input or no configured address gives false.
	 */
	private boolean isServerUrl(String url) {
		if (url == null || Configure.getIPADDRESS() == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(Configure.getIPADDRESS());
		String scheme = target.getScheme();
		String host = target.getHost();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& host != null && host.equalsIgnoreCase(server.getHost());
	}

	/**
	 * Shows the up arrow when flag is "up" and the down arrow otherwise; callers pass the literals
	 * "up" and "down".
	 */
	private void changeImage(ImageView iButton, String flag) {
		if (flag == "up") {
			iButton.setImageResource(R.drawable.icon_up_nor);
		} else {
			iButton.setImageResource(R.drawable.icon_down_nor);
		}
	}

	/**
	 * Runs on the main thread and writes picker results into the page: 1 sends year-month-day with
	 * a 1-based, unpadded month, 2 sends hours:mius unpadded, so 8 and 5 become "8:5", and 3
	 * reveals the WebView after loadFinish.
	 */
	private Handler handlerforDate = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				detailwebView.loadUrl("javascript:setData('" + ctrlids + "','" + years + "-" + months + "-" + days + "')");
			} else if (msg.what == 2) {
				detailwebView.loadUrl("javascript:setTime('" + ctrlids + "','" + hours + ":" + mius + "')");
			}else if(msg.what == 3){
				webviewTextView.setVisibility(View.GONE);
				detailwebView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Shows the outcome posted by the attachment bridge: 1 no attachment, 2 already queued, 4
	 * downloading in the background, and 3 already downloaded, which also opens
	 * DownloadMangerActivity.
	 */
	Handler handler = new Handler(){
		private Intent intent;
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				showToast("附件不存在");
			}else if(msg.what==2){
				showToast("附件已在队列中");
			}
			else if(msg.what==4){
				showToast("后台下载中..");
			}			
			else if(msg.what==3){
				showToast("附件已下载");
				intent = new Intent();
				intent.setClass(context, DownloadMangerActivity.class);
				context.startActivity(intent);
				} 
		}
			 
	};

	/**
	 * Moves the business data callback onto the main thread so workFlowCommit can use views and
	 * start activities.
	 */
	private Handler handlerforJS = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				Configure.PrintLn("33333333"); 
				workFlowCommit();
			}
			super.handleMessage(msg);
		};
	  };
	/**
	 * Releases the player and clears references, including the static service, adapters and
	 * history list, which the next instance rebuilds in onCreate and loading.
	 */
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
		if(mUpdateMicStatusTimer!=null){
			mUpdateMicStatusTimer = null;
		}
	}

	/**
	 * Lists the actions that do not fit the three fixed buttons: position p shows listButtons
	 * entry p+3, so with 6 actions it shows indices 3, 4 and 5. It is opened only when there are
	 * more than four actions.
	 */
	class WFButtonSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listButtons.size() - 3;

		}

		@Override
		public Object getItem(int position) {
			return listButtons.get((position + 3));
		}

		@Override
		public long getItemId(int position) {
			return (position+3);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (convertView == null) {
				layout = (LinearLayout) inflater.inflate(R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			Button button = (Button) layout.findViewById(R.id.wfbtnselectbtn);
			button.setText(listButtons.get(position + 3).getButtonValue());
			// The tag carries the absolute action index that the click listener parses back.
			button.setTag(position + 3);
			button.setOnClickListener(onClickListener);
			return layout;
		}

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks the action by its absolute index, sets its AppTID, starts workflowDeal and
				// closes the dialog.
				int newpos = Integer.parseInt(v.getTag().toString());
				wfButton = listButtons.get(newpos);
				wfButton.setAppTID(resutlDetailInfo.getHttAppTID());
				workflowDeal();
				dialogforBtnList.dismiss();
			}
		};

	}

}
