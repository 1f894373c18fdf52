/*
 * Lets the user pick a task type, fill in a form built for that type, attach photos and
 * recordings, and send the note with the current location to SiteNewService. onCreate reads the
 * intent extras, loads any existing note from SiteNewDBService, registers the GPS and upload
 * receivers, starts the location service and a one-second clock timer, then calls getTaskTypes.
 * getTaskTypes fetches the types off the UI thread, and its success path calls initTaskLayout.
 * initTaskLayout hands off to one of four builders, each of which refills taskContextLayout. On
 * submit, startSign or the check-in button fills a SisteNoteWriteInfo; isMustTackPhoto then
 * enforces the photo rule before submitWriteSiteNote posts it. State shared across these steps
 * lives in curTaskTypeInfo, the static myGpsInfo and gpsInfo fields, and UploadService's static
 * task queue; onDestroy unregisters both receivers, stops the upload service and cancels the
 * timer.
 */
package com.jh.c6.sitemanage.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.activity.UploadAttachmentActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.AsyncFilesLoader;
import com.jh.c6.common.util.AsyncImageLoader2;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.FileUtil;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.contacts.entity.FieldInfo;
import com.jh.c6.sitemanage.adapter.SisteNoteWriteInfo;
import com.jh.c6.sitemanage.adapter.SiteNoteSign;
import com.jh.c6.sitemanage.db.SiteDBService;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.MyCustomerName;
import com.jh.c6.sitemanage.entity.MyGpsInfo;
import com.jh.c6.sitemanage.entity.OutResonInfo;
import com.jh.c6.sitemanage.entity.OwnSiteNoteInfoNew;
import com.jh.c6.sitemanage.entity.OwnSiteNotesNew;
import com.jh.c6.sitemanage.entity.TemplateFieldInfo;
import com.jh.c6.sitemanage.entity.WriteSiteNoteNew;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.sitemanage.view.AlertImageDialog;
import com.jh.c6.sitemanage.view.RecorderPlayView;
import com.jh.c6.sitemanage.view.RecorderingView;
import com.jh.c6.sitemanage.view.RecordingDialog;
import com.jh.c6.sitemanage.webservices.SiteNewService;
import com.jh.c6.sitemanage.webservices.SiteService;
import com.jh.c6.task.adapter.OutTaskTypeAdapter;
import com.jh.c6.task.entity.TaskTypeInfo;
import com.jh.c6.task.entity.TaskTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 写拜访记录
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SiteNewWriteNoteActivity extends BaseActivity {
	/**
	 * 写拜访的内容
	 */
	private EditText wite_note_content;
	/**
	 * 是否同步到日志
	 */
	private boolean sysn2diary;
	/**
	 * 获取gps地址显示
	 */
	private TextView get_gps_address;
	/**
	 * 拜访文件上传
	 */
	private ImageView cmera, folder;
	/**
	 * 录音
	 */
	private RecorderingView microphone;
	/**
	 * 模板字段选择返回码
	 */
	public static final int SELECT_RESULTCODE = 100001;
	/**
	 * Created lazily by whichever background task needs the local customer list first, and set to
	 * null in onDestroy.
	 */
	private SiteDBService dbService;
	private SiteService siteService;
	/**
	 * Created lazily in getTaskTypes and submitWriteSiteNote, so each method works whichever of
	 * them runs first.
	 */
	private SiteNewService siteNewService;
	// gps
	public static MyGpsInfo myGpsInfo;
	// gps通知广播标识
	public static String gpsInfo = "com.jh.c6.writeNote";
	// 拍照与裁剪请求码
	private final int Camera = 1011;
	/**
	 * Request code used by doCropPhoto; onActivityResult only shows a toast for it and takes no
	 * image path from it.
	 */
	private final int PHOTO_CROP = 10021;
	/**
	 * 录音文件存放地址
	 */
	private String recorderFilePath;
	/**
	 * Coordinate pair taken from myGpsInfo.getGps(). The GPS receiver compares index 0 with 0.001
	 * and shows both indexes as text when no address is known. Submission code creates a
	 * two-element zero array when it is still null.
	 */
	private double[] jingweidu;
	// 调用拍照时的全局变量名
	private String CmerafilePath;
	/**
	 * Shows UploadService.getTask() as text. isMustTackPhoto reads that text, and the value "0"
	 * counts as no photo taken.
	 */
	private TextView tv_folder;
	private String photoNum;
	private AttachmentTask task;
	/**
	 * Set true once a location broadcast arrives with a non-null myGpsInfo. When it is false,
	 * submitWriteSiteNote sends an empty address instead of the label text.
	 */
	boolean ISGetAddress;// 是否成功获取地址
	private IntentFilter filter;
	private WriteNoteGpsInfo noteGpsInfo;
	private ArrayAdapter<String> adapter;
	private MyCustomerName customerNames;
	private List<String> myCustomInfos;
	private BaseExcutor excutor;
	private SiteNoteSign signSiteNote;
	private Intent intent;
	private CheckBox sysn2Driary;
	private AutoCompleteTextView et_companyName;
	private Button submitView, submitBtn;
	// back 之时的dialog
	private AlertDialog alert;
	private LinearLayout taskContextLayout;
	/**
	 * When it is 1, exit opens SiteNewManageActivity before finishing. It is read from the intent
	 * extras unless the extra is -1, and it is also written to the saved state.
	 */
	private int ComeFrom = 0;
	private TextView taskTypeView;
	private List<TaskTypeInfo> taskTypeInfoList;

	/**
	 * Non-null means an existing note is being continued or ended. The check-in submit then sends
	 * isSign 0 instead of 1, and initTaskLayout labels the sign button for ending.
	 */
	private String noteId;
	private TaskTypeInfo curTaskTypeInfo;
	/**
	 * Counts delayed location retries started by WriteNoteGpsInfo. The limit is five. It is reset
	 * to 0 by handler messages 0 and 1 and by tapping the address label.
	 */
	private int reqNumber = 0;
	/**
	 * Fires every 1000 ms to move serverDate forward; it is cancelled in onDestroy so no ticks are
	 * posted after the activity is gone.
	 */
	private final Timer timer = new Timer();
	/**
	 * Server clock parsed in getTaskTypes from a check-in type's sysCurTime. Until it is set,
	 * timer ticks do nothing, so the clock view keeps its initial text.
	 */
	private Date serverDate;
	private TimerTask timerTask;
	private QiandaoView qiandaoView;
	private TextView titleTextView;
	private TempWaichuView temWaichuView;
	private String taskTypeId;
	private String taskTypeName;
	private boolean ispicture = false;
	private OwnSiteNoteInfoNew ownSiteNoteInfo;
	/**
	 * Fixed 146-pixel label width for template fields whose name is at most four characters. The
	 * Radio and Check branches of initCustomTask use a local 125-pixel layout instead.
	 */
	private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(146, LayoutParams.WRAP_CONTENT);
	private SiteNewDBService siteNewDBService;
	/**
	 * Created during activity construction, so messages are handled on the main thread and may
	 * touch views. Message codes: 0 means location retries ran out, 1 means a location was shown,
	 * 2 means a lookup is in progress, and 100 is a clock tick from the timer.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Sent by WriteNoteGpsInfo after five delayed retries have all failed; the label
				// becomes the failure text, and tapping it starts a new round.
				get_gps_address.setText("地址获取失败，请点击此处重新获取");
				bottomView.setVisibility(View.VISIBLE);
				if (curTaskTypeInfo != null && curTaskTypeInfo.getTaskTypeName() != null && CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
					qiandaoView.showRemarksView(true);
				}
				// Resetting here lets a later failing broadcast schedule a fresh round of up to
				// five retries.
				reqNumber = 0;
			} else if (msg.what == 1) {
				// Only check-in types react to a found location: the bottom bar is shown and the
				// remarks area becomes invisible, because no reason is needed once the location is
				// known.
				if (curTaskTypeInfo != null && CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
					bottomView.setVisibility(View.VISIBLE);
					qiandaoView.showRemarksView(false);
				}
				reqNumber = 0;
			} else if (msg.what == 2) {
				get_gps_address.setText("地理位置获取中....");
			} else if (msg.what == 100) {
				// Shows the ticking serverDate as HH:mm:ss. The check on qiandaoView is needed
				// because the timer starts before any check-in layout has been built.
				if (qiandaoView != null && serverDate != null) {
					qiandaoView.getCurTimeView().setText(CommonUtil.getStringForDate(serverDate, "HH:mm:ss"));
				}
			}
		}
	};
	private View bottomView;
	private TextView tv_fieldValue;
	int postion = 0;
	int mSingleChoiceID = -1;
	/**
	 * Set by showDialogMSG before the selection activity is launched, so onActivityResult knows
	 * which field and label receive the returned value.
	 */
	private TemplateFieldInfo curTemplateFieldInfo;
	private TextView curTemplateView;
	/**
	 * Copied from the current task type in initTaskLayout; the value "1" makes isMustTackPhoto
	 * require a queued picture before submitting.
	 */
	private String mustPicture;

	@Override
	public void init() {
	}

	/**
	 * 保存现场
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only "path" is read back, in onCreate, so a photo taken after the activity was recreated
		// during the camera call can still be compressed. noteId and ComeFrom are taken from the
		// intent again on recreation.
		super.onSaveInstanceState(outState);
		outState.putString("path", CmerafilePath);
		outState.putString("noteId", noteId);
		outState.putInt("ComeFrom", ComeFrom);
		System.out.println("onSaveInstanceState................");
	}

	/**
	 * 根据现场恢复
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("onRestoreInstanceState................");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("onConfigurationChanged................");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up after setContentView, and initView needs sysn2Driary, so the
		// lookups come first.
		setContentView(R.layout.site_new_writenote_layout);
		titleTextView = (TextView) findViewById(R.id.title);
		siteNewDBService = new SiteNewDBService();
		taskTypeId = getIntent().getStringExtra("taskTypeId");
		taskTypeName = getIntent().getStringExtra("taskTypeName");
		noteId = getIntent().getStringExtra("noteId");
		if (noteId != null) {
			// The stored note drives the header built by addStartNoteInfo. If no row is found it
			// stays null, and the screen then behaves as a new note with a selectable task type.
			ownSiteNoteInfo = siteNewDBService.getOwnSiteNoteInfo(this, Configure.getACCOUNTID(), noteId);
		}
		get_gps_address = (TextView) findViewById(R.id.get_gps_address);
		sysn2Driary = (CheckBox) findViewById(R.id.sysn2Driary);
		cmera = (ImageView) findViewById(R.id.cmera);
		folder = (ImageView) findViewById(R.id.folder);
		tv_folder = (TextView) findViewById(R.id.tv_folder);
		microphone = (RecorderingView) findViewById(R.id.microphone);
		taskTypeView = (TextView) findViewById(R.id.tv_taskType);
		taskContextLayout = (LinearLayout) findViewById(R.id.task_content_layout);
		bottomView = findViewById(R.id.ll_bottom_mune);
		submitView = (Button) findViewById(R.id.sign);
		submitBtn = (Button) findViewById(R.id.save);
		myCustomInfos = new ArrayList<String>();
		// The sync-to-diary checkbox starts visible only when Configure reports an ongoing visit;
		// initTaskLayout may change its visibility again later.
		initView(Configure.getIsVisited());

		get_gps_address.setText("地点获取中....");
		// gpsInfo is static and cleared in onDestroy, so a later instance needs a non-null action
		// name before the filter is built; in that case the receiver listens for
		// "com.jh.c6.writeNoteNew".
		if (gpsInfo == null) {
			gpsInfo = "com.jh.c6.writeNoteNew";
		}
		filter = new IntentFilter();
		filter.addAction(gpsInfo);
		noteGpsInfo = new WriteNoteGpsInfo();
		registerReceiver(noteGpsInfo, filter);
		// A successful fix cached by MyLocationService is reused straight away. The service is
		// started only when there is no fix or the cached fix has no address text.
		if (MyLocationService.lastGpsInfo != null && MyLocationService.lastGpsInfo.isSuccess()) {
			myGpsInfo = MyLocationService.lastGpsInfo;
			ISGetAddress = true;
			jingweidu = myGpsInfo.getGps();
			if (!TextUtils.isEmpty(myGpsInfo.getGpsAddress())) {
				get_gps_address.setText(myGpsInfo.getGpsAddress());
			} else {
				StartLocationService();
			}
		} else {
			StartLocationService();
		}
		IntentFilter intentFilter = new IntentFilter(MainActivity.updateDowload);
		registerReceiver(uploadReceiver, intentFilter);
		// Bundle.getInt returns 0 for a missing key, so ComeFrom becomes 0 when the extra is
		// absent and keeps its default only when the extra is -1.
		if (getIntent().getExtras() != null && getIntent().getExtras().getInt("ComeFrom") != -1) {
			ComeFrom = getIntent().getExtras().getInt("ComeFrom");
		}
		// Restores the camera output path saved in onSaveInstanceState, so onActivityResult still
		// finds the photo after the activity is recreated.
		if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
			CmerafilePath = savedInstanceState.getString("path");
		}
		sysn2Driary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sysn2diary = isChecked;
			}
		});
		cmera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The upload queue has a fixed maximum, UploadService.Max; once it is reached no
				// camera intent is started.
				if (UploadService.IsMaxNum()) {
					showToast("只能上传" + UploadService.Max + "张图片");
				} else {
					// Each photo gets a time-stamped name under the upload folder, and the file
					// and its parents are created before the camera writes to the Uri.
					CmerafilePath = Configure.getDATADIR() + "uploadFile//" + "upload" + System.currentTimeMillis() + ".jpg";
					System.out.println("CmerafilePath=>" + CmerafilePath);
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(CmerafilePath);
					try {
						out.getParentFile().mkdirs();
						out.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
					startActivityForResult(intent, Camera);
				}
			}
		});

		folder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(SiteNewWriteNoteActivity.this, UploadAttachmentActivity.class);
				startActivity(intent);
			}
		});
		microphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecordingDialog();
			}
		});
		// Gives the user a manual retry: it clears the retry counter and the address flag, then
		// asks the location service again.
		get_gps_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				get_gps_address.setText("地点获取中....");
				reqNumber = 0;
				ISGetAddress = false;
				StartLocationService();
				Configure.PrintLn("我执行了点击操作");
			}
		});
		// Runs on the Timer's own thread, so it only changes serverDate and posts message 100; the
		// label itself is updated by the handler on the main thread.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (serverDate != null) {
					serverDate.setSeconds(serverDate.getSeconds() + 1);
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
				}
			}
		};
		// The first tick runs at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		// An existing check-in note still fetches the task types, because their success path sets
		// serverDate and builds the layout. Other existing notes are built directly from the
		// stored type, and their task-type label gets no picker.
		if (noteId != null && ownSiteNoteInfo != null) {
			if (CommonUtil.isQiandaoQiantui(ownSiteNoteInfo.getTaskTypeInfo().getTaskTypeName())) {
				getTaskTypes();
			} else {
				initTaskLayout(ownSiteNoteInfo.getTaskTypeInfo());
			}
		} else {
			taskTypeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showtaskTypes(view);
				}
			});

			getTaskTypes();
		}

	}

	public void initView(boolean visitstatus) {
		if (visitstatus) {
			sysn2Driary.setVisibility(View.VISIBLE);
		} else {
			sysn2Driary.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出任务类型选择框
	 */
	private void showtaskTypes(View view) {
		// taskTypeInfoList is created only in getTaskTypes' success path, so the picker relies on
		// that fetch having finished. An empty list shows a toast instead of a dialog.
		if (taskTypeInfoList.size() == 0) {
			showToast("没有获取到任务类型");
			return;
		}
		AlertDialog.Builder taskTypeByilder = new AlertDialog.Builder(this);
		taskTypeByilder.setTitle("选择任务类型");
		String[] items = new String[taskTypeInfoList.size()];

		for (int i = 0; i < taskTypeInfoList.size(); i++) {
			items[i] = taskTypeInfoList.get(i).getTaskTypeName();
		}
		taskTypeByilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				initTaskLayout(taskTypeInfoList.get(which));
				dialog.dismiss();
			}
		});
		taskTypeByilder.setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		taskTypeByilder.create();
		// Items appear in list order, and a tap passes the matching TaskTypeInfo to
		// initTaskLayout, which rebuilds the form only when the type name changes.
		AlertDialog ad = taskTypeByilder.create();
		ad.show();
	}

	private void initTaskLayout(TaskTypeInfo taskTypeInfo) {
		// The form is rebuilt only when the type name differs (ignoring case) from the current
		// one; picking the same type again keeps what was typed. tv_fieldValue and
		// editTextEndContent are cleared so that startSign's checks match only the new layout.
		if (curTaskTypeInfo == null || !curTaskTypeInfo.getTaskTypeName().equalsIgnoreCase(taskTypeInfo.getTaskTypeName())) {
			curTaskTypeInfo = taskTypeInfo;
			tv_fieldValue = null;
			editTextEndContent = null;
			mustPicture = curTaskTypeInfo.getMustPicture();
			// A note id from either the activity or the chosen type means an ongoing note is being
			// ended, so the button text changes and the diary option is offered.
			if (noteId != null || curTaskTypeInfo.getNoteId() != null) {
				submitView.setText("结束");
				sysn2Driary.setVisibility(View.VISIBLE);
			} else {
				sysn2Driary.setVisibility(View.GONE);
			}
			
			taskTypeView.setText(taskTypeInfo.getTaskTypeName());
			findViewById(R.id.scrollView_content).setVisibility(View.VISIBLE);
			if (outListView != null) {
				outListView.setVisibility(View.GONE);
			}
			// The name predicates are checked in a fixed order: the check-in test, then the
			// isWaichu test, then the isTempWaichu test, and anything else is a template form.
			// Check-in hides the save button because QiandaoView has its own submit button.
			if (CommonUtil.isQiandaoQiantui(taskTypeInfo.getTaskTypeName())) {
				initQiandaoTask();
				bottomView.setVisibility(View.VISIBLE);
				submitBtn.setVisibility(View.GONE);
			} else if (CommonUtil.isWaichu(taskTypeInfo.getTaskTypeName())) {
				initWaiChuTask();
				bottomView.setVisibility(View.VISIBLE);
				submitBtn.setVisibility(View.VISIBLE);
			} else if (CommonUtil.isTempWaichu(taskTypeInfo.getTaskTypeName())) {
				initTempWaiChuTask();
				bottomView.setVisibility(View.VISIBLE);
				submitBtn.setVisibility(View.VISIBLE);
			} else {
				initCustomTask();
				bottomView.setVisibility(View.VISIBLE);
				submitBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The QiandaoView and its click handler are created once and reused if the type is chosen
	 * again. removeAllViews detaches its root first, since a view can be added to only one parent.
	 */
	private void initQiandaoTask() {
		taskContextLayout.removeAllViews();
		if (qiandaoView == null) {
			qiandaoView = new QiandaoView(this, curTaskTypeInfo);
			qiandaoView.getSubmitView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SisteNoteWriteInfo wirteInfo = new SisteNoteWriteInfo();
					if (noteId != null) {
						wirteInfo.setIsSign(0);
					} else {
						wirteInfo.setIsSign(1);
					}
					if (myGpsInfo != null) {
						wirteInfo.setSiteGPS(myGpsInfo.getGps());
						wirteInfo.setSiteAddress(myGpsInfo.getGpsAddress());
					}
					// The remarks text is sent as the reason only when no address is known, which
					// matches when the remarks area is shown.
					if (wirteInfo.getSiteAddress() == null) {
						wirteInfo.setSiteAddress("");
						wirteInfo.setReason(qiandaoView.getRemarksView().getText().toString());
					}
					wirteInfo.setTaskTypeId(curTaskTypeInfo.getTaskTypeId());
					wirteInfo.setLiyou(qiandaoView.getLiView().getText().toString().trim());
					curTaskTypeInfo.getSoundRecordPath();
					// tv_fieldValue is the selection field initCustomTask built for the current type
					// (cleared when the type changes). If it exists, an empty value blocks
					// submission with a customer-name prompt.
					if (tv_fieldValue != null) {
						if (TextUtils.isEmpty(tv_fieldValue.getText())) {
							showToast("请填写客户名称");
						} else {
							isMustTackPhoto(wirteInfo);
						}
					} else {
						isMustTackPhoto(wirteInfo);
					}
				}
			});
			// With a note id the same view is used to end the existing note, so both the button
			// and the type label change their text.
			if (noteId != null) {
				qiandaoView.getSubmitView().setText("点击签退");
				taskTypeView.setText("签退");
			}
			if (curTaskTypeInfo.getTaskTypeName().equalsIgnoreCase("签退")) {
				qiandaoView.getSubmitView().setText("点击签退");
			}
		}
		// A successful fix hides the bottom bar and the remarks area. Otherwise the user is asked
		// for remarks and the bar stays visible.
		if (myGpsInfo != null && myGpsInfo.isSuccess()) {
			bottomView.setVisibility(View.GONE);
			qiandaoView.showRemarksView(false);
		} else {
			qiandaoView.showRemarksView(true);
			bottomView.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		taskContextLayout.addView(qiandaoView.baseView, p);
		submitView.setVisibility(View.GONE);
		sysn2Driary.setVisibility(View.GONE);
	}

	/**
	 * A new note shows a list of out-reason records, one of which startSign requires. An ongoing
	 * note shows an end-content box with 200 as its watcher limit.
	 */
	private void initWaiChuTask() {
		taskContextLayout.removeAllViews();
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);

		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if (noteId == null && curTaskTypeInfo.getNoteId() == null) {
			// The list and its adapter are built once, using the first type's out-reason list;
			// later calls only make the list visible and refresh it.
			if (outListView == null) {
				outListView = (ListView) findViewById(R.id.listView_outtasktype);
				outListView.setCacheColorHint(R.color.transparent);
				outListView.setDividerHeight(3);
				outAdapter = new OutTaskTypeAdapter(this, curTaskTypeInfo.getOutResonInfos(), outListView);
				outListView.setAdapter(outAdapter);
			}
			outListView.setVisibility(View.VISIBLE);
			if (outAdapter != null) {
				outAdapter.notifyDataSetChanged();
			}
		} else {
			submitView.setText("结束");
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View endContentView = inflater.inflate(R.layout.sitewrite_note_end_layout, null);
			editTextEndContent = (EditText) endContentView.findViewById(R.id.editText_end_content);
			editTextEndContent.addTextChangedListener(new OwnTextWatcher(200, this, editTextEndContent));
			taskContextLayout.addView(endContentView);
		}
		submitView.setVisibility(View.GONE);
	}

	private OutTaskTypeAdapter outAdapter;
	private ListView outListView;
	private EditText editTextEndContent;

	/**
	 * Same pattern as initWaiChuTask, except that a new note uses TempWaichuView, whose fields
	 * startSign reads when no end-content box exists.
	 */
	private void initTempWaiChuTask() {
		taskContextLayout.removeAllViews();
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);

		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if (noteId == null && curTaskTypeInfo.getNoteId() == null) {
			if (temWaichuView == null) {
				temWaichuView = new TempWaichuView(this, curTaskTypeInfo);
				// The customer-name view opens the selection screen only when the type has
				// customer infos. It builds a stand-alone Radio field with id "-1000" so that
				// showDialogMSG can be reused.
				if (curTaskTypeInfo.getCustomerInfos() != null && curTaskTypeInfo.getCustomerInfos().size() > 0) {
					if (curTaskTypeInfo.getCustomerInfos() != null && curTaskTypeInfo.getCustomerInfos().size() > 0) {
						temWaichuView.getCustomeNameView().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Joins the customer names with commas and no trailing comma; for
								// the names A, B and C the loop builds "A,B,C", which the
								// selection screen splits again.
								String fieldValue = "";
								int count = curTaskTypeInfo.getCustomerInfos().size();
								for (int i = 0; i < count; i++) {
									if (i == count - 1) {
										fieldValue += curTaskTypeInfo.getCustomerInfos().get(i).getFieldName();
									} else {
										fieldValue += curTaskTypeInfo.getCustomerInfos().get(i).getFieldName() + ",";
									}
								}
								TemplateFieldInfo templateFieldInfo = new TemplateFieldInfo();
								templateFieldInfo.setFieldId("-1000");
								templateFieldInfo.setFieldType("Radio");
								templateFieldInfo.setFieldValue(fieldValue);
								templateFieldInfo.setSelectFieldValue(temWaichuView.getCustomeNameView().getText().toString());
								showDialogMSG(temWaichuView.getCustomeNameView(), templateFieldInfo);
							}
						});
					}
				}
			}
			taskContextLayout.addView(temWaichuView.baseView, p);
		} else {
			submitView.setText("结束");
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View endContentView = inflater.inflate(R.layout.sitewrite_note_end_layout, null);
			editTextEndContent = (EditText) endContentView.findViewById(R.id.editText_end_content);
			editTextEndContent.addTextChangedListener(new OwnTextWatcher(200, this, editTextEndContent));
			taskContextLayout.addView(endContentView);
		}
		submitView.setVisibility(View.GONE);
	}

	/**
	 * Shows any earlier part of the note first, then adds one row for each template field, chosen
	 * by field type: MultiLine, SingleLine, Radio, Check, or a tap-to-select value for any other
	 * type.
	 */
	private void initCustomTask() {
		taskContextLayout.removeAllViews();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);
		} else {
			// With no local note but a note id on the type, the type's stored values are copied
			// into a temporary note so the header looks the same as for a stored note.
			if (curTaskTypeInfo.getNoteId() != null && curTaskTypeInfo.getNoteId().length() > 0) {
				OwnSiteNoteInfoNew tempSietNoteInfo = new OwnSiteNoteInfoNew();
				tempSietNoteInfo.setTaskTypeId(curTaskTypeInfo.getTaskTypeId());
				tempSietNoteInfo.setTaskTypeName(curTaskTypeInfo.getTaskTypeName());
				tempSietNoteInfo.setFieldInfos(curTaskTypeInfo.getFieldInfos());
				tempSietNoteInfo.setNoteAddress(curTaskTypeInfo.getNoteAddress());
				tempSietNoteInfo.setNoteId(curTaskTypeInfo.getNoteId());
				tempSietNoteInfo.setNotePicPath(curTaskTypeInfo.getNotePicPath());
				tempSietNoteInfo.setNoteThumbPic(curTaskTypeInfo.getNoteThumbPic());
				tempSietNoteInfo.setNoteTime(curTaskTypeInfo.getNoteTime());
				tempSietNoteInfo.setSoundRecordPath(curTaskTypeInfo.getSoundRecordPath());
				addStartNoteInfo(tempSietNoteInfo);
			}
		}
		// Either source of a note id means the note is being ended, so the sign button is
		// relabelled.
		if (noteId != null || (curTaskTypeInfo.getNoteId() != null && curTaskTypeInfo.getNoteId().length() > 0)) {
			submitView.setText("结束");
		}

		if (curTaskTypeInfo.getTemplateFieldInfos() != null && curTaskTypeInfo.getTemplateFieldInfos().size() > 0) {
			for (TemplateFieldInfo templateFieldInfo : curTaskTypeInfo.getTemplateFieldInfos()) {
				System.out.println("initCustomTask  templateFieldInfo: " + templateFieldInfo.getFieldName());
				if (templateFieldInfo.getFieldType().equalsIgnoreCase("MultiLine")) {
					View baseView = inflater.inflate(R.layout.templatefield_edit_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					// Names longer than four characters put the label above the input. Shorter
					// ones keep a fixed-width label on the same line, so a six-character name
					// switches the row to vertical.
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					EditText fieldValueEdit = (EditText) baseView.findViewById(R.id.tv_fieldValue);
					fieldValueEdit.setText(templateFieldInfo.getSelectFieldValue());
					fieldValueEdit.setSingleLine(false);
					fieldValueEdit.setMinLines(3);
					fieldValueEdit.setMaxLines(3);
					// The watcher limits multi-line input to 200 characters and copies every
					// change into templateFieldInfo, which startSign later reads.
					fieldValueEdit.addTextChangedListener(new FiledValueTextWatcher(200, this,fieldValueEdit,templateFieldInfo));
					taskContextLayout.addView(baseView, p);
				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("SingleLine")) {
					View baseView = inflater.inflate(R.layout.templatefield_edit_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					EditText fieldValueEdit = (EditText) baseView.findViewById(R.id.tv_fieldValue);
					fieldValueEdit.setText(templateFieldInfo.getSelectFieldValue());
					// Same watcher as for multi-line fields, with a 50-character limit.
					fieldValueEdit.addTextChangedListener(new FiledValueTextWatcher(50, this,fieldValueEdit,templateFieldInfo));
					taskContextLayout.addView(baseView, p);
				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")) {
					// This local layout (125 wide, 10 top margin) takes the place of the field
					// textLayout within the Radio and Check branches.
					LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(125, LayoutParams.WRAP_CONTENT);
					textLayout.setMargins(0, 10, 0, 0);
					View baseView = inflater.inflate(R.layout.templatefield_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					baseView.findViewById(R.id.tv_fieldValue).setVisibility(View.GONE);
					baseView.findViewById(R.id.fieldValue_layout).setVisibility(View.VISIBLE);
					LinearLayout fieldValueLayout = (LinearLayout) baseView.findViewById(R.id.fieldValue_layout);
					fieldValueLayout.setVisibility(View.VISIBLE);
					addRadiosView(templateFieldInfo, fieldValueLayout);
					taskContextLayout.addView(baseView, p);
				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("Check")) {
					LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(125, LayoutParams.WRAP_CONTENT);
					textLayout.setMargins(0, 10, 0, 0);
					View baseView = inflater.inflate(R.layout.templatefield_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					baseView.findViewById(R.id.tv_fieldValue).setVisibility(View.GONE);
					LinearLayout fieldValueLayout = (LinearLayout) baseView.findViewById(R.id.fieldValue_layout);
					fieldValueLayout.setVisibility(View.VISIBLE);
					addCheckBoxsView(templateFieldInfo, fieldValueLayout);
					taskContextLayout.addView(baseView, p);
				} else {

					View baseView = inflater.inflate(R.layout.templatefield_item, null);
					TextView tv_fieldName = ((TextView) baseView.findViewById(R.id.tv_fieldName));
					tv_fieldName.setText(templateFieldInfo.getFieldName() + ":");
					tv_fieldName.setTextColor(Color.BLACK);
					if (templateFieldInfo.getFieldName() != null && (templateFieldInfo.getFieldName().length() > 4)) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						tv_fieldName.setLayoutParams(textLayout);
					}
					 // The field is overwritten for each tap-to-select row, so after the loop it
					 // holds the last such row. startSign and the check-in submit refuse to submit
					 // while that row is empty.
					 tv_fieldValue = ((TextView) baseView.findViewById(R.id.tv_fieldValue));
					tv_fieldValue.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialogMSG((TextView) v, templateFieldInfo);
						}

					});
					taskContextLayout.addView(baseView, p);
				}

			}

		}
		submitView.setVisibility(View.GONE);
	}

	/**
	 * Adds a header for an earlier note: its time formatted as yyyy-MM-dd HH:mm, followed by " 在"
	 * and the address when one exists. Below that come its field values, a thumbnail that opens
	 * the full pictures, and one player per sound clip.
	 */
	private void addStartNoteInfo(OwnSiteNoteInfoNew ownSiteNoteInfo) {
		LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(60, 60);
		recordLayout.setMargins(0, 5, 0, 0);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = inflater.inflate(R.layout.sitewrite_note_start_layout, null);
		String timeAndAddress = CommonUtil.getStringForDatestr(ownSiteNoteInfo.getNoteTime(), "yyyy-MM-dd HH:mm");
		if (ownSiteNoteInfo.getNoteAddress() != null && ownSiteNoteInfo.getNoteAddress().length() > 0) {
			timeAndAddress += " 在" + ownSiteNoteInfo.getNoteAddress();
		}
		((TextView) baseView.findViewById(R.id.tv_timeAndAddress)).setText(timeAndAddress);

		LinearLayout noteFiledView = (LinearLayout) baseView.findViewById(R.id.linear_note_fieldInfos_layout);
		if (ownSiteNoteInfo.getFieldInfos() != null && ownSiteNoteInfo.getFieldInfos().size() > 0) {
			noteFiledView.setVisibility(View.VISIBLE);
			noteFiledView.removeAllViews();
			for (FieldInfo fieldInfo : ownSiteNoteInfo.getFieldInfos()) {
				noteFiledView.addView(getFiledView(fieldInfo.getFieldName() + ": ", fieldInfo.getFieldValue()));
			}
		} else {
			noteFiledView.setVisibility(View.GONE);
		}
		if ((ownSiteNoteInfo.getNotePicPath() != null && ownSiteNoteInfo.getNotePicPath().size() > 0)
				|| ((ownSiteNoteInfo.getSoundRecordPath() != null && ownSiteNoteInfo.getSoundRecordPath().size() > 0))) {
			baseView.findViewById(R.id.linear_note_imageAndSound_layout).setVisibility(View.VISIBLE);

			// Created on first use and then shared by every header built later.
			if (asyncImageLoader == null) {
				asyncImageLoader = new AsyncImageLoader2();
			}
			ImageView SiteImage = (ImageView) baseView.findViewById(R.id.siteImage);
			SiteImage.setVisibility(View.VISIBLE);
			String curr_URL = ownSiteNoteInfo.getNoteThumbPic();
			if (curr_URL != null && curr_URL.trim().length() > 0) {
				SiteImage.setTag(curr_URL);
				// A non-null return is shown at once; otherwise a placeholder is shown until the
				// callback delivers the bitmap.
				Bitmap cachedImage = asyncImageLoader.loadBitmap(SiteNewWriteNoteActivity.this, curr_URL, new AsyncImageLoader2.BitmapCallback() {
					@Override
					public void bitmapLoaded(Bitmap imageBitmap, String imageUrl) {
						if (imageBitmap != null) {
							SiteImage.setImageBitmap(imageBitmap);
						}
					}

				});
				if (cachedImage != null) {
					SiteImage.setImageBitmap(cachedImage);
				} else {
					SiteImage.setImageResource(R.drawable.default_load_icon);
				}
				// Tapping the thumbnail opens the full pictures only when the note has picture
				// paths.
				if (ownSiteNoteInfo.getNotePicPath() != null && ownSiteNoteInfo.getNotePicPath().size() > 0) {
					SiteImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertImageDialog dialog = new AlertImageDialog(SiteNewWriteNoteActivity.this, ownSiteNoteInfo.getNotePicPath());
							dialog.show();
						}
					});
				}
			} else {
				SiteImage.setVisibility(View.GONE);
			}
			if (ownSiteNoteInfo.getSoundRecordPath() != null && ownSiteNoteInfo.getSoundRecordPath().size() > 0) {
				if (asyncFilesLoader == null) {
					asyncFilesLoader = new AsyncFilesLoader();
				}
				final LinearLayout noteSoundRecordView = (LinearLayout) baseView.findViewById(R.id.linear_note_soundRecord_layout);
				noteSoundRecordView.removeAllViews();
				for (String soundUrl : ownSiteNoteInfo.getSoundRecordPath()) {
					final RecorderPlayView playView = new RecorderPlayView(this);
					// Each player is tagged with its URL so the asynchronous callback can find the
					// right player with findViewWithTag once the file is local.
					playView.setTag(soundUrl);
					String filePath = asyncFilesLoader.loadFile(SiteNewWriteNoteActivity.this, soundUrl, new AsyncFilesLoader.FilePathCallback() {

						@Override
						public void fileLoaded(String locatoinPath, String imageUrl) {
							RecorderPlayView imageViewByTag = (RecorderPlayView) noteSoundRecordView.findViewWithTag(imageUrl);
							if (imageViewByTag != null && locatoinPath != null) {
								imageViewByTag.setMp3Path(locatoinPath);
							}
						}
					});
					if (filePath != null) {
						playView.setMp3Path(filePath);
					}
					noteSoundRecordView.addView(playView, recordLayout);
				}
			}
		} else {
			baseView.findViewById(R.id.linear_note_imageAndSound_layout).setVisibility(View.GONE);
		}

		taskContextLayout.addView(baseView);
	}

	/**
	 * The second setText replaces the first, so the view shows title, a space and the value. For
	 * the title "Name: " and the value "X", it shows "Name:  X" with two spaces.
	 */
	private View getFiledView(String title, String vale) {
		TextView view = new TextView(this);
		view.setText(title);
		view.setTextSize(16);
		view.setTextColor(Color.BLACK);
		view.setText(title + " " + vale);
		return view;
	}

	/**
	 * Reports only whether the GPS provider is switched on; it does not check whether a fix
	 * exists.
	 */
	public boolean IsGpsOpean() {
		LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	private AsyncImageLoader2 asyncImageLoader;
	private AsyncFilesLoader asyncFilesLoader;

	@Override
	protected void onRestart() {
		super.onRestart();
		// 获取负责上传到server上的图片数量

		photoNum = UploadService.getTask() + "";
		// Refreshes the queued-upload count when returning from another screen such as
		// UploadAttachmentActivity.
		tv_folder.setText(photoNum);

	}

	/**
	 * 剪裁图片
	 * 
	 * @param f
	 *            图片
	 */
	protected void doCropPhoto(Uri f) {
		try {
			startActivityForResult(getCropImageIntent(f), PHOTO_CROP);
		} catch (Exception e) {
			showToast("照片获取失!");
		}
	}

	/**
	 * Asks a crop activity for a square 80 by 80 image, returned in the result data rather than
	 * written to a file.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult -------------");
		String uri = null;
		// The selection activity is recognized by its result code, not the request code. Its
		// chosen value is written both to the remembered label and to the remembered field, so
		// submission sends what is shown.
		if (resultCode == SELECT_RESULTCODE) {
			TemplateFieldInfo result = (TemplateFieldInfo) data.getSerializableExtra("templateFieldInfo");
			if (curTemplateView != null && result != null) {
				curTemplateView.setText(result.getSelectFieldValue());
				curTemplateFieldInfo.setSelectFieldValue(result.getSelectFieldValue());
			}
			System.out.println("result " + result.getSelectFieldValue());
		} else {
			// Only a camera result sets uri, which is then used for the duplicate check.
			// Compression always uses CmerafilePath, so a crop result with no stored path shows
			// the image failure toast.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PHOTO_CROP) {
					showToast("裁剪回来！");
				} else if (requestCode == Camera && CmerafilePath != null) {
					// 原图片路径
					uri = CmerafilePath;
				}
				// 文件正在下载中 忽略重复上传
				if (UploadService.isDownLoading(uri)) {
					showToast("不能上传重复附件！");
				} else if (CmerafilePath == null) {
					showToast("图片获取失败！");
				} else {
					compressPic(CmerafilePath);
					ispicture = true;
				}
			}
		}
	}

	// 文件过大时提示 添加任务到上传列表；
	public void upload(String uri, boolean isPicture) {
		long size = ImageFactory.getFileSize(uri, this);
		boolean b = true ? size > 5 * 1024 * 1024 : false;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("uri: " + uri);
			task = new AttachmentTask();
			if (uri.startsWith("content")) {
				task.setFileType("aa.jpg");
			} else {
				int len = uri.lastIndexOf("/");
				if (len == -1) {
					task.setFileType(uri.substring(0));
				} else {
					task.setFileType(uri.substring(len));
				}
			}
			task.setIsPicture(isPicture);
			task.setUri(uri);
			task.setToalSize(size);
			UploadService.addTask(task);
			startService(new Intent(this, UploadService.class));
		}
	}

	// 重载
	public void upload(File file) {
		long size = file.length();
		String uri = file.getPath();
		boolean b = true ? size > 5 * 1024 * 1024 : false;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("uri: " + uri);
			task = new AttachmentTask();
			if (uri.startsWith("content")) {
				task.setFileType("aa.jpg");
			} else {
				int len = uri.lastIndexOf("/");
				if (len == -1) {
					task.setFileType(uri.substring(0));
				} else {
					task.setFileType(uri.substring(len));
				}
			}
			task.setType(3);
			task.setUri(uri);
			task.setIsPicture(false);
			task.setFileType(task.getFileType());
			task.setIsPicture(true);
			task.setToalSize(size);
			UploadService.addTask(task);
			startService(new Intent(this, UploadService.class));
		}
	}

	// 上传录音文件
	public void uploadMp3(File file) {
		long size = file.length();
		String uri = file.getPath();
		boolean b = true ? size > 5 * 1024 * 1024 : false;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("uri: " + uri);
			task = new AttachmentTask();
			task.setFileType("aa.mp3");
			if (uri.startsWith("content")) {
				task.setFileType("aa.mp3");
			} else {
				int len = uri.lastIndexOf("/");
				if (len == -1) {
					task.setFileType(uri.substring(0));
				} else {
					task.setFileType(uri.substring(len));
				}
			}
			task.setType(100);
			task.setUri(uri);
			task.setIsPicture(false);
			task.setToalSize(size);
			UploadService.addTask(task);
			startService(new Intent(this, UploadService.class));
		}
	}

	/**
	 * True when there is no content editor or it is empty. In that case back exits without the
	 * confirmation dialog.
	 */
	public boolean isCanback() {
		return wite_note_content == null || wite_note_content.getText().length() <= 0;
	}

	public void back(View view) {
		if (isCanback()) {
			exit();
		} else {
			BackDialog();
		}
	}

	private void exit() {
		if (ComeFrom == 1) {
			startActivity(new Intent(this, SiteNewManageActivity.class));// 退回到拜访记录表

			finish();
		} else {
			finish();
		}
	}

	/**
	 * 重新定义返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here (returns true), so the system never finishes the activity on its
		// own; exit or the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCanback()) {
				exit();
			} else {
				BackDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 提示是否退出当前编辑
	 */
	public void BackDialog() {
		// Builds a new dialog only when none is showing, so repeated back presses do not stack
		// dialogs.
		if (alert == null || !alert.isShowing()) {
			alert = new AlertDialog.Builder(this).setMessage("是否退出当前编辑？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加一个按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							exit();
						}
					}).setNegativeButton(this.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {// 添加取消
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();// 关闭alertDialog
						}
					}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @param noteSign
	 *            已经签到信息数据
	 */
	private void initHavaSignInfo(SiteNoteSign noteSign) {
		wite_note_content.setHint("请输入拜访记录.......");
		findViewById(R.id.importView).setVisibility(View.VISIBLE);// 显示拜访记录相关事项
		View importPanel = ((ViewStub) findViewById(R.id.stub_import)).inflate();
		TextView siteAddress = (TextView) importPanel.findViewById(R.id.siteAddress);// 客户公司地址
		ImageView imageView = (ImageView) importPanel.findViewById(R.id.siteImage);// 自己的照片
		if (noteSign == null) {
			siteAddress.setText("初始化签到信息失败！");
			imageView.setVisibility(View.GONE);
			return;
		}
		TextView siteNoteContent = (TextView) importPanel.findViewById(R.id.siteNoteContent);// 拜访原因/签到理由
		TextView siteTime = (TextView) importPanel.findViewById(R.id.siteTime);// 签到时间
		TextView tv_companyName = (TextView) importPanel.findViewById(R.id.tv_companyName);

		noteId = noteSign.getNoteId();

		// The thumbnail is hidden only for a non-null empty string; a null value leaves it as it
		// is.
		if (noteSign.getNoteThumbPic() != null && TextUtils.isEmpty(noteSign.getNoteThumbPic()))
			imageView.setVisibility(View.GONE);// 没有缩略图片
		// 设置照片
		if (noteSign.getNotePicPath() != null && noteSign.getNotePicPath().size() == 0) {
			imageView.setClickable(false);// 没有大图
			imageView.setVisibility(View.GONE);// 没有缩略图片
		} else {
			try {
				if (noteSign.getNoteThumbPic() != null) {
					ImageFactory.siteImageView(this, imageView, noteSign.getNoteThumbPic());
				}
			} catch (POAException e) {
				e.printStackTrace();
			}
			// 设置事件 可以全部显示照片
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertImageDialog dialog = new AlertImageDialog(SiteNewWriteNoteActivity.this, noteSign.getNotePicPath());
					dialog.show();
				}
			});
		}
		if (noteSign.getNoteTime() != null) {
			siteTime.setText(noteSign.getNoteTime() + "    开始拜访 ");// 拜访时间
		}
		// Placeholder texts are used only for non-null empty strings; a null value is passed to
		// setText unchanged.
		if (noteSign.getNoteNoteContent() != null && TextUtils.isEmpty(noteSign.getNoteNoteContent())) {
			siteNoteContent.setText("拜访原因: 空");
		} else {
			siteNoteContent.setText(noteSign.getNoteNoteContent());// 签到理由
		}
		if (noteSign.getCompanyName() != null && TextUtils.isEmpty(noteSign.getCompanyName())) {
			tv_companyName.setText("客户名称: 空");
		} else {
			tv_companyName.setText(noteSign.getCompanyName());// 客户名称
		}
		if (noteSign.getNoteAddress() != null) {
			siteAddress.setText("在   " + noteSign.getNoteAddress());// 单位地址
		}

	}

	/**
	 * Builds the submission for non-check-in types. For the isTempWaichu type it uses end text, or
	 * else customer and remarks; for the isWaichu type it uses end text, or else the selected out
	 * reason and stops if none is chosen. Template forms send their field list, and a note id on
	 * the type replaces the activity's.
	 */
	public void startSign(View view) {
		if (curTaskTypeInfo != null) {
			SisteNoteWriteInfo wirteInfo = new SisteNoteWriteInfo();
			wirteInfo.setIsSysnToDiary(sysn2diary);
			wirteInfo.setSiteNoteId(noteId);
			if (CommonUtil.isTempWaichu(curTaskTypeInfo.getTaskTypeName())) {
				if(editTextEndContent !=null){
					wirteInfo.setReason(editTextEndContent.getText().toString());
				}else{
					wirteInfo.setCustomerName(temWaichuView.getCustomeNameView().getText().toString());
					wirteInfo.setReason(temWaichuView.getRemarksView().getText().toString());
				}
			} else if (CommonUtil.isWaichu(curTaskTypeInfo.getTaskTypeName())) {
				if (editTextEndContent != null) {
					wirteInfo.setReason(editTextEndContent.getText().toString());
				} else {
					if (outAdapter.getSelectObject() == null) {
						showToast("没有外出申请记录。");
						return;
					}
					wirteInfo.setOutResonId(((OutResonInfo) outAdapter.getSelectObject()).getOutResonId());
				}

			} else {
				if (curTaskTypeInfo.getTemplateFieldInfos() != null && curTaskTypeInfo.getTemplateFieldInfos().size() > 0) {
					List<FieldInfo> fieldInfoList = new ArrayList<FieldInfo>();
					for (TemplateFieldInfo templateFieldInfo : curTaskTypeInfo.getTemplateFieldInfos()) {
						FieldInfo fieldInfo = new FieldInfo();
						// The server receives the field id in the name slot and the current
						// selected value, which the watchers and pickers keep up to date.
						fieldInfo.setFieldName(templateFieldInfo.getFieldId());
						fieldInfo.setFieldValue(templateFieldInfo.getSelectFieldValue());
						fieldInfoList.add(fieldInfo);
					}
					wirteInfo.setFieldInfos(fieldInfoList);
				}
				if (curTaskTypeInfo.getNoteId() != null && curTaskTypeInfo.getNoteId().length() > 0) {
					wirteInfo.setSiteNoteId(curTaskTypeInfo.getNoteId());
				}
			}

			// Fills the coordinates and a fallback address from the last fix. submitWriteSiteNote
			// later replaces the address with the label text or an empty string.
			if (myGpsInfo != null) {
				wirteInfo.setSiteGPS(myGpsInfo.getGps());
				wirteInfo.setSiteAddress(myGpsInfo.getGpsAddress());
			}
			if (wirteInfo.getSiteAddress() == null) {
				wirteInfo.setSiteAddress("");
			}
			wirteInfo.setTaskTypeId(curTaskTypeInfo.getTaskTypeId());
			// Same rule as the check-in button: when a tap-to-select row exists, its value must
			// not be empty.
			if (tv_fieldValue != null) {
				if (TextUtils.isEmpty(tv_fieldValue.getText())) {
					showToast("请填写客户名称");
				} else {
					isMustTackPhoto(wirteInfo);
				}
			} else {
				isMustTackPhoto(wirteInfo);
			}
		}
	}

	/**
	 * 启动定位服务
	 */
	private void StartLocationService() {
		// The type extra tells MyLocationService the request comes from note writing; the result
		// arrives through the gpsInfo broadcast.
		Intent intent = new Intent(this, MyLocationService.class);
		intent.putExtra("getGpsType", MyLocationService.TYPE_WRITE_NOTE);
		startService(intent);
	}

	/**
	 * 获取序列化对象 或执行异步任务
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void GetSiteNoteInfo(Context context) {
		if (Configure.getIsVisited()) {
			// 为完成签到来获取客户信息
			String json = getJsonData(context);
			if (json == null) {
				showLoading("初始化签到信息中.....");
				AsyncTask<Void, Void, SiteNoteSign> excutor = new AsyncTask<Void, Void, SiteNoteSign>() {
					@Override
					protected SiteNoteSign doInBackground(Void... params) {
						if (siteService == null) {
							siteService = new SiteService();
						}
						try {
							if (dbService == null) {
								dbService = new SiteDBService();
							}
							List<String> customerList = dbService.getMyCustomer(SiteNewWriteNoteActivity.this, Configure.getACCOUNTID());
							if (customerList != null && customerList.size() > 0) {
								if (myCustomInfos == null) {
									myCustomInfos = new ArrayList<String>();
								} else {
									myCustomInfos.clear();
								}
								myCustomInfos.addAll(customerList);
								customerList.clear();
								return siteService.GetSiteNoteInfo(Configure.getSIGN(), 0);// 不需要客户信息列表
							} else {
								return siteService.GetSiteNoteInfo(Configure.getSIGN(), 1);// 需要客户信息列表
							}
						} catch (POAException e1) {
							e1.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(SiteNoteSign result) {
						hideLoading();
						if (result == null) {
							showToast("初始化失败！");
						} else {
							try {
								signSiteNote = result;
								List<String> customerList = result.getMyCustomers();
								if (customerList != null && customerList.size() > 0) {
									if (myCustomInfos == null) {
										myCustomInfos = new ArrayList<String>();
									} else {
										myCustomInfos.clear();
									}
									myCustomInfos.addAll(customerList);
									dbService.insertMyCustomer(SiteNewWriteNoteActivity.this, customerList, Configure.getACCOUNTID());
									customerList.clear();
								}
								// Caches the sign data as JSON so the next call can read it from
								// the file instead of asking the server.
								SaveJsonData(JSONUtil.format(result));
							} catch (POAException e) {
								showToast(e.getMessage());
								e.printStackTrace();
							}
						}
						initHavaSignInfo(result);
						adapter.notifyDataSetChanged();
					}
				};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					excutor.execute();
				}
			} else {
				try {
					SiteNoteSign noteSign = JSONUtil.parse(json, SiteNoteSign.class);
					signSiteNote = noteSign;
					if (dbService == null) {
						dbService = new SiteDBService();
					}
					List<String> customerList = dbService.getMyCustomer(SiteNewWriteNoteActivity.this, Configure.getACCOUNTID());
					if (customerList != null && customerList.size() > 0) {
						if (myCustomInfos == null) {
							myCustomInfos = new ArrayList<String>();
						} else {
							myCustomInfos.clear();
						}
						myCustomInfos.addAll(customerList);
						customerList.clear();
					}
					initHavaSignInfo(noteSign);
					adapter.notifyDataSetChanged();
				} catch (POAException e) {
					e.printStackTrace();
					showToast(e.getMessage());
				}
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getCustomerS() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);

				}

				@Override
				public void doTask() throws POAException {
					if (siteService == null) {
						siteService = new SiteService();
					}
					try {
						if (dbService == null) {
							dbService = new SiteDBService();
						}
						List<String> customerList = dbService.getMyCustomer(SiteNewWriteNoteActivity.this, Configure.getACCOUNTID());
						if (customerList != null && customerList.size() > 0) {
							if (myCustomInfos == null) {
								myCustomInfos = new ArrayList<String>();
							} else {
								myCustomInfos.clear();
							}
							myCustomInfos.addAll(customerList);
						} else {
							customerNames = siteService.getMyCustomers(Configure.getSIGN());
						}
						customerList.clear();

					} catch (POAException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void success() {
					super.success();
					if (customerNames != null && customerNames.getCustomerName() != null && customerNames.getCustomerName().size() > 0) {
						if (myCustomInfos == null) {
							myCustomInfos = new ArrayList<String>();
						} else {
							myCustomInfos.clear();
						}
						myCustomInfos.addAll(customerNames.getCustomerName());
						dbService.insertMyCustomer(SiteNewWriteNoteActivity.this, customerNames.getCustomerName(), Configure.getACCOUNTID());
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}

			};
			excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getTaskTypes() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (siteNewService == null) {
						siteNewService = new SiteNewService();
					}
					double longitude = 0;
					double latitude = 0;
					try {
						if (MyLocationService.lastGpsInfo != null) {
							longitude = MyLocationService.lastGpsInfo.getGps()[0];
							latitude = MyLocationService.lastGpsInfo.getGps()[1];
						}
						taskTypes = siteNewService.getTaskTypeList(Configure.getSIGN(), longitude, latitude);
					} catch (POAException e) {
						// A failure here leaves taskTypes null, so success treats it as an empty
						// result and hides the bottom bar.
						showToast(e.getMessage());
						e.printStackTrace();
					}
				}

				@Override
				public void success() {
					super.success();
					if (taskTypeInfoList == null) {
						taskTypeInfoList = new ArrayList<TaskTypeInfo>();
					}
					taskTypeInfoList.clear();
					if (taskTypes != null) {
						if (taskTypes.getTypeInfos() != null && taskTypes.getTypeInfos().size() > 0) {
							siteNewDBService.insertTaskTypeInfos(SiteNewWriteNoteActivity.this, taskTypes.getTypeInfos(), Configure.getACCOUNTID());
							taskTypeInfoList.addAll(taskTypes.getTypeInfos());
						} else {
							showToast("没有获取到任务类型");
						}
					}

					if (taskTypeInfoList.size() > 0) {
						bottomView.setVisibility(View.VISIBLE);
						for (TaskTypeInfo taskTypeInfo : taskTypeInfoList) {
							if (CommonUtil.isQiandaoQiantui(taskTypeInfo.getTaskTypeName())) {
								String datTime = taskTypeInfo.getSysCurTime();
								String dateFormat = "yyyy-MM-dd HH:mm:ss";
								if (datTime != null) {
									// The date pattern is picked from the separator: a value
									// containing "/" is parsed with yyyy/MM/dd HH:mm:ss, anything
									// else with yyyy-MM-dd HH:mm:ss.
									if (datTime.indexOf("/") > -1) {
										dateFormat = "yyyy/MM/dd HH:mm:ss";
									} else if (datTime.indexOf("-") > -1) {
										dateFormat = "yyyy-MM-dd HH:mm:ss";
									}
								}
								serverDate = CommonUtil.stringToDate(datTime, dateFormat);
								// When the stored note is a check-in, its layout is built here
								// once serverDate is known, and the loop stops.
								if (ownSiteNoteInfo != null && CommonUtil.isQiandaoQiantui(ownSiteNoteInfo.getTaskTypeInfo().getTaskTypeName())) {
									initTaskLayout(ownSiteNoteInfo.getTaskTypeInfo());
									break;
								}
							}
						}
						// With no stored note, the first type is selected by default; a stored
						// non-check-in note already had its layout built in onCreate.
						if (ownSiteNoteInfo == null) {
							initTaskLayout(taskTypeInfoList.get(0));
						}
					} else {
						bottomView.setVisibility(View.GONE);
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(errorMessage);
				}

				// Carries the server response from doTask to success within this task.
				private TaskTypes taskTypes;

			};
			excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 提交拜访记录
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void submitWriteSiteNote(SisteNoteWriteInfo wirteInfo) {
		if (!UploadService.isDowloadFinshed()) {
			showToast("图片正在上传,请稍候！");// 如果后台仍在执行 退出
			return;
		}
		if (true) {
			BaseTask workTask = new BaseActivityTask(this, "正在提交...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (!ISGetAddress) // 如果没有动态获取
					{
						wirteInfo.setSiteAddress("");
					} else {
						// The label text is sent as the address unless it is the coordinate
						// fallback text set by the GPS receiver or the failure prompt; in those
						// cases an empty address is sent.
						String address = get_gps_address.getText().toString();
						if (!TextUtils.isEmpty(address)) {
							if ((address.indexOf("经度") > -1 && address.indexOf("纬度") > -1) || address.indexOf("地址获取失败，请点击此处重新获取") > -1) {
								address = "";
							}
						}
						wirteInfo.setSiteAddress(address);
					}
					if (jingweidu == null && wirteInfo.getSiteGPS() == null) {
						jingweidu = new double[2];
						jingweidu[0] = 0;
						jingweidu[0] = 0;
						wirteInfo.setSiteGPS(jingweidu);
					}
					// Attachments are linked by the server paths UploadService recorded for the
					// finished uploads.
					wirteInfo.setSitePicPath(UploadService.getDownloadServerPath());
					if (siteNewService == null) {
						siteNewService = new SiteNewService();
					}
					try {
						messageInfo = siteNewService.WriteSiteNoteNew(Configure.getSIGN(), wirteInfo);
					} catch (POAException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void success() {
					super.success();
					if (messageInfo != null) {
						// Success with no message stores the new note id and returns "2" for
						// check-in types or "1" for others, in which case the returned notes are
						// also stored locally. A message with success tells the user to give a
						// late or early reason by showing the reason area with a matching label.
						if (messageInfo.getSuccess() == 1 && (messageInfo.getMes() == null || messageInfo.getMes().equals(""))) {
							noteId = messageInfo.getOwNoteInfos().get(0).getNoteId();
							Intent data = new Intent();
							if (CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
								data.putExtra("success", "2");
							} else {
								siteNewDBService.insertOwnSiteNoteInfos(SiteNewWriteNoteActivity.this, messageInfo.getOwNoteInfos(), Configure.getACCOUNTID());
								data.putExtra("success", "1");
							}
							setResult(SiteNewManageActivity.WriteNoteResultCode, data);
							showToast("写记录成功！");
							finish();
						} else if (messageInfo.getSuccess() == 1 && messageInfo.getMes() != null) {
							if (messageInfo.getMes().equals("请填写迟到原因")) {
								showToast(messageInfo.getMes());
								qiandaoView.getCurTimeViews("迟到原因:");
								qiandaoView.showRemarksViews(true);
							} else if (messageInfo.getMes().equals("请填写早退原因")) {
								showToast(messageInfo.getMes());
								qiandaoView.getCurTimeViews("早退原因:");
								qiandaoView.showRemarksViews(true);
							} else {
								showToast(messageInfo.getMes());
							}
						}
					} else {
						showToast("签到失败！");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}

				private OwnSiteNotesNew messageInfo;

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
	 * The three JSON helpers share one private file named "data_" plus the account id, so each
	 * account has its own cached sign data.
	 */
	private void DeleJsonData() {
		boolean b = this.deleteFile("data_" + Configure.getACCOUNTID());
		System.out.println("是否清楚json数据：" + b);
	}

	private void SaveJsonData(String data) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier content, so only the latest sign data is kept.
			out = openFileOutput("data_" + Configure.getACCOUNTID(), MODE_PRIVATE);
			out.write(data.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地保存的签到信息json
	 */
	private String getJsonData(Context context) {
		String jsonStr = null;
		FileInputStream fstream = null;
		try {
			// A missing file throws FileNotFoundException, so null is returned and GetSiteNoteInfo
			// falls back to the server.
			fstream = context.openFileInput("data_" + Configure.getACCOUNTID());
			if (fstream != null) {
				byte[] b = FileUtil.readStream(fstream);
				jsonStr = new String(b);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (POAException e2) {
			e2.printStackTrace();
		} finally {
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}

	protected void onStop() {
		super.onStop();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sends a plain-text visit note through SiteService. Content is limited to 2000 characters,
	 * and unfinished uploads block sending. A sign result of 1 starts a visit and caches its JSON;
	 * any other result ends the visit, then returns code 123 with both signs or goes back to the
	 * list.
	 */
	public void CommiteSiteNote() {
		if (!UploadService.isDowloadFinshed()) {
			showToast("图片正在上传,请稍候！");// 如果后台仍在执行 退出
			return;
		}
		if (wite_note_content.getText().length() > 2000) {
			showToast("文字不能超过2000字");
			return;
		}

		BaseActivityTask Task = new BaseActivityTask(this, "记录提交中...") {
			private WriteSiteNoteNew siteNote;
			private SiteNoteSign success;

			public void doTask() throws POAException {
				siteNote = new WriteSiteNoteNew();
				if (!ISGetAddress) // 如果没有动态获取
				{
					// Without a fix a fixed failure text is sent as the address; otherwise the
					// label text is sent as it is.
					siteNote.setSiteAddress("地址获取失败");
				} else {
					siteNote.setSiteAddress(get_gps_address.getText().toString());
				}
				if (jingweidu == null) {
					jingweidu = new double[2];
					jingweidu[0] = 0;
					jingweidu[0] = 0;
				}

				siteNote.setSiteGPS(jingweidu);

				siteNote.setSign(Configure.getSIGN());
				siteNote.setSiteNoteContent(wite_note_content.getText().toString());
				siteNote.setSysn2Diary(sysn2diary);
				siteNote.setSitePicPath(UploadService.getDownloadServerPath());
				siteNote.setUserId(Configure.getACCOUNTID());
				siteNote.setSiteNoteId(noteId);
				if (et_companyName.getText() != null && !et_companyName.getText().toString().trim().equals("") && noteId == null) {
					if (dbService == null) {
						dbService = new SiteDBService();
						List<String> customers = new ArrayList<String>();
						customers.add(et_companyName.getText().toString());
						dbService.insertMyCustomer(SiteNewWriteNoteActivity.this, customers, Configure.getACCOUNTID());
						customers.clear();
					}
				}
				success = new SiteService().WriteSiteNote(siteNote);// 提交签到信息
			}

			public void success() {
				super.success();
				// A sign result of 1 means a visit has just begun. The cache is replaced and the
				// panel shows the new sign data, with an empty editor for the next entry.
				if (success.getIsSign() == 1) {
					signSiteNote = success;
					showToast("成功写入拜访记录!");
					Configure.setIsVisited(success.getIsSign() == 1 ? true : false);
					SiteNewWriteNoteActivity.this.stopService(new Intent(SiteNewWriteNoteActivity.this, UploadService.class));
					DeleJsonData();
					try {
						SaveJsonData(JSONUtil.format(success));
					} catch (POAException e) {
						e.printStackTrace();
					}

					UploadService.dumpService();
					// 设置控件显示
					initView(true);
					initHavaSignInfo(success);// 签到信息显示
					wite_note_content.setText("");
					wite_note_content.setHint("请输入拜访记录.....");
					tv_folder.setText(UploadService.getTask() + "");
				} else {
					showToast("成功结束拜访!");
					Configure.setIsVisited(false);
					SiteNewWriteNoteActivity.this.stopService(new Intent(SiteNewWriteNoteActivity.this, UploadService.class));
					UploadService.dumpService();
					if (ComeFrom == 1) {
						startActivity(new Intent(SiteNewWriteNoteActivity.this, SiteNewManageActivity.class));// 退回到拜访记录表
						finish();
					} else {
						Intent data = new Intent();
						try {
							data.putExtra("success", JSONUtil.format(success));
							data.putExtra("signSiteNote", JSONUtil.format(signSiteNote));
						} catch (POAException e) {
							e.printStackTrace();
						}
						setResult(123, data);
						finish();
					}
				}

			};

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			};
		};
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void compressRecorderFile(final String path1) {
		BaseActivityTask task = new BaseActivityTask(this, "录音上传中...") {
			private File path;

			public void prepareTask(Void... params) {
				super.prepareTask(params);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				path = new File(path1);
				if (path != null) {
					showToast("开始上传音频文件");
					tv_folder.setText(UploadService.getTask() + "");
				}
			};

			public void doTask() throws POAException {
				if (path != null) {
					uploadMp3(path);
				}
			};

			public void success() {
				super.success();
				if (path != null) {
					tv_folder.setText(UploadService.getTask() + "");
				} else {
					tv_folder.setText((UploadService.getTask() - 1) + "");
					showToast("上传音频文件失败！请重新上传！");
				}
			};

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			};
		};
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void compressPic(final String path1) {
		BaseActivityTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path;

			public void doTask() throws POAException {
				path = ImageFactory.compressPic(320, 480, path1);
			};

			public void success() {
				super.success();
				if (path != null) {
					showToast("压缩成功！ 开始上传");
					upload(path);
					tv_folder.setText(UploadService.getTask() + "");
				} else {
					showToast("压缩失败！请重新上传！");
				}
			};

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			};
		};
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 监听文件上传到服务器之后该文件夹中剩下的为上传数量
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int falg = intent.getIntExtra("RESULTFLAG", -1);
			if (falg == 0) {
				tv_folder.setText(UploadService.getTask() + "");
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the upload service and unregisters both receivers before the fields are cleared,
		// so no broadcast reaches views that are being torn down.
		super.onDestroy();
		UploadService.dumpService();
		// 取消监听上传的广播
		unregisterReceiver(uploadReceiver);
		// 销毁上传的服务
		stopService(new Intent(this, UploadService.class));
		System.out.println("onDestroy");
		if (dbService != null) {
			dbService = null;
		}
		if (siteService != null) {
			siteService = null;
		}
		if (siteNewService != null) {
			siteNewService = null;
		}
		if (customerNames != null) {
			customerNames = null;
		}
		if (signSiteNote != null) {
			signSiteNote = null;
		}
		if (myCustomInfos != null) {
			myCustomInfos.clear();
			myCustomInfos = null;
		}

		if (alert != null) {
			alert = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (noteGpsInfo != null) {
			unregisterReceiver(noteGpsInfo);
			noteGpsInfo = null;
		}
		if (excutor != null) {
			excutor = null;
		}
		if (signSiteNote != null) {
			signSiteNote = null;
		}
		if (myCustomInfos != null) {
			myCustomInfos.clear();
			myCustomInfos = null;
		}
		if (intent != null) {
			intent = null;
		}
		if (task != null) {
			task = null;
		}

		// gps
		if (gpsInfo != null) {
			// Clearing the static action name means the next onCreate installs its own name before
			// building the filter.
			gpsInfo = null;
		}

		if (myGpsInfo != null) {
			myGpsInfo = null;
		}
		if (noteGpsInfo != null) {
			noteGpsInfo = null;
		}
		if (filter != null) {
			filter = null;
		}
		// Stops the clock ticks, so the TimerTask no longer posts messages to this activity's
		// handler.
		timer.cancel();
	}

	/**
	 * 获取gps信息广播接受者
	 * 
	 */
	class WriteNoteGpsInfo extends BroadcastReceiver {
		/**
		 * Handles only the gpsInfo action. A fix with an address shows the address; longitude
		 * above 0.001 shows coordinates instead; anything else schedules a retry. Each retry waits
		 * 10 s on a new thread, asks the service again and raises reqNumber; once five have run,
		 * the next failure sends message 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean reQuest = false;
			if (action.equals(gpsInfo)) {
				if (myGpsInfo != null) {
					ISGetAddress = true;
					jingweidu = myGpsInfo.getGps();// 获取我当前的经纬度
					if (myGpsInfo.isSuccess() && !TextUtils.isEmpty(myGpsInfo.getGpsAddress())) {
						get_gps_address.setText(myGpsInfo.getGpsAddress());// 设置地址提示信息
						// Message 1 clears the retry counter and, for check-in types, hides the
						// remarks area.
						handler.sendEmptyMessage(1);
					} else if (jingweidu[0] > 0.001) {
						//本地生成gps 地址
						get_gps_address.setText("经度:" + jingweidu[0] + ";纬度:" + jingweidu[1]);// 设置地址提示信息
						handler.sendEmptyMessage(1);
					} else {
						reQuest = true;
					}
				} else {
					reQuest = true;
				}
				if (reQuest) {
					System.out.println("WriteNoteGpsInfo error  " + action);
					if (reqNumber < 5) {
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								StartLocationService();
								++reqNumber;
							}
						}.start();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}

	/**
	 * Wraps the check-in layout, which is inflated once. Child views are looked up on first access
	 * and cached. The constructor calls getRemarksView so the 200-character watcher is attached
	 * before any input.
	 */
	class QiandaoView {
		private View baseView;
		private TextView curTimeView;
		private EditText remarksView;
		private Button submitView;
		private TaskTypeInfo taskTypeInfo;
		private Context context;
		private EditText remarkView;
		private EditText liView;
		private TextView curTimeViews;

		public QiandaoView(Context context, TaskTypeInfo taskTypeInfo) {
			this.context = context;
			this.taskTypeInfo = taskTypeInfo;
			baseView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tasktype_qiandao_layout, null);
			getRemarksView();
		}

		public View getBaseView() {
			return baseView;
		}

		public EditText getLiView() {
			if (liView == null) {
				liView = (EditText) baseView.findViewById(R.id.edit_remark);
			}
			return liView;
		}

		public TextView getCurTimeView() {
			if (curTimeView == null) {
				curTimeView = (TextView) baseView.findViewById(R.id.tv_curTime);
				// Starts with the type's raw sysCurTime; once serverDate is parsed, handler
				// message 100 replaces it each second.
				curTimeView.setText(taskTypeInfo.getSysCurTime());
			}
			return curTimeView;
		}

		/**
		 * Sets the label only on the first call; later calls leave the first text in place.
		 */
		public TextView getCurTimeViews(String str) {
			if (curTimeViews == null) {
				curTimeViews = (TextView) baseView.findViewById(R.id.TextView03);
				curTimeViews.setText(str);
			}
			return curTimeView;
		}

		public EditText getRemarksView() {
			if (remarksView == null) {
				remarksView = (EditText) baseView.findViewById(R.id.edit_remarks);
				remarksView.addTextChangedListener(new OwnTextWatcher(200, context, remarksView));
			}
			return remarksView;
		}

		public Button getSubmitView() {
			if (submitView == null) {
				submitView = (Button) baseView.findViewById(R.id.btn_qiandao);
			}
			return submitView;
		}

		/**
		 * Uses INVISIBLE rather than GONE, so the remarks area keeps its space when hidden;
		 * showRemarksViews below removes its area completely.
		 */
		public void showRemarksView(Boolean isShow) {
			if (isShow) {
				baseView.findViewById(R.id.remarks_layout).setVisibility(View.VISIBLE);
			} else {
				baseView.findViewById(R.id.remarks_layout).setVisibility(View.INVISIBLE);
			}
		}

		public void showRemarksViews(Boolean isShow) {
			if (isShow) {
				baseView.findViewById(R.id.remarks_layouts).setVisibility(View.VISIBLE);
			} else {
				baseView.findViewById(R.id.remarks_layouts).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Wraps the temporary-outing layout with a customer-name label and a remarks box limited to
	 * 200 characters, both read by startSign.
	 */
	class TempWaichuView {
		private View baseView;
		private TextView customeNameView;
		private EditText remarksView;
		private TaskTypeInfo taskTypeInfo;
		private Context context;

		public TempWaichuView(Context context, TaskTypeInfo taskTypeInfo) {
			this.context = context;
			this.taskTypeInfo = taskTypeInfo;
			baseView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tasktype_tempwaichu_layout, null);
			getRemarksView();
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getCustomeNameView() {
			if (customeNameView == null) {
				customeNameView = (TextView) baseView.findViewById(R.id.tv_customeName);
			}
			return customeNameView;
		}

		public EditText getRemarksView() {
			if (remarksView == null) {
				remarksView = (EditText) baseView.findViewById(R.id.edit_remarks);
				remarksView.addTextChangedListener(new OwnTextWatcher(200, context, remarksView));
			}
			return remarksView;
		}

	}

	/**
	 * 录音dialog
	 */
	private void showRecordingDialog() {
		final RecordingDialog dialog = new RecordingDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setUpdateDataCallback(new RecordingDialog.UpdateDataCallback() {
			@Override
			public void UpdateDataCallback(String filePath) {
				compressRecorderFile(filePath);
			}
		});
		dialog.show();
	}
	
	/**
	 * Options come from the field value split on commas. Exactly two options of at most five
	 * characters each become side-by-side buttons with exclusion handled by hand; anything else
	 * uses a vertical RadioGroup. IDs start at 10000 so that id % 10000 gives the option index,
	 * and "Yes,No" gets ids 10000 and 10001.
	 */
	private void addRadiosView(final TemplateFieldInfo templateFieldInfo, final LinearLayout fieldValueLayout) {
		System.out.println("addRradiosView  " + templateFieldInfo.getSelectFieldValue());
		boolean isSingle = false;
		final String[] fileds = templateFieldInfo.getFieldValue().split(",");
		if (fileds.length == 2) {
			if (fileds[0].length() > 5) {
				isSingle = false;
			} else if (fileds[1].length() > 5) {
				isSingle = false;
			} else {
				isSingle = true;
			}
		} else {
			isSingle = false;
		}
		String selectFieldValue = templateFieldInfo.getSelectFieldValue();
		if (selectFieldValue == null) {
			selectFieldValue = "";
		}
		if (isSingle) {
			LinearLayout.LayoutParams radioLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			radioLayout.weight = 1;
			fieldValueLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < fileds.length; i++) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setId(i + 10000);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextSize(16);
				radioButton.setTextColor(Color.BLACK);
				// The stored selection is matched against the option text ignoring case, so a
				// saved value comes back checked.
				if (selectFieldValue.equalsIgnoreCase(fileds[i])) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int checkedId = buttonView.getId();
						if (isChecked) {
							// These buttons are not inside a RadioGroup, so checking one must
							// uncheck the other by id; choosing 10001 unchecks 10000.
							templateFieldInfo.setSelectFieldValue(fileds[checkedId % 10000]);
							if (fileds.length == 2) {
								if (checkedId % 10000 == 1) {
									((RadioButton) fieldValueLayout.findViewById(10000)).setChecked(false);
								} else {
									((RadioButton) fieldValueLayout.findViewById(10001)).setChecked(false);
								}
							}
						}
					}
				});
				fieldValueLayout.addView(radioButton, radioLayout);
			}

		} else {
			RadioGroup gadioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams radioGroupLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			radioGroupLayout.weight = 1;
			fieldValueLayout.addView(gadioGroup, radioGroupLayout);
			gadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// RadioGroup handles exclusion itself, so the listener only stores the option
					// text for the checked id.
					templateFieldInfo.setSelectFieldValue(fileds[checkedId % 10000]);
				}
			});
			gadioGroup.setOrientation(LinearLayout.VERTICAL);
			fieldValueLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < fileds.length; i++) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setId(i + 10000);
				radioButton.setTextSize(16);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				if (selectFieldValue.equalsIgnoreCase(fileds[i])) {
					radioButton.setChecked(true);
				}
				radioButton.setTextColor(Color.BLACK);
				gadioGroup.addView(radioButton);

			}
		}
	}

	/**
	 * Check boxes store their selection as comma-joined text. A trailing comma is appended before
	 * matching, so a stored "A,C" becomes "A,C," and option "C" is found as "C,".
	 */
	private void addCheckBoxsView(final TemplateFieldInfo templateFieldInfo, LinearLayout fieldValueLayout) {
		boolean isSingle = false;
		final String[] fileds = templateFieldInfo.getFieldValue().split(",");
		if (fileds.length == 2) {
			if (fileds[0].length() > 5) {
				isSingle = false;
			} else if (fileds[1].length() > 5) {
				isSingle = false;
			} else {
				isSingle = true;
			}
		} else {
			isSingle = false;
		}
		String selectFieldValue = templateFieldInfo.getSelectFieldValue();
		if (selectFieldValue == null) {
			selectFieldValue = "";
		} else {
			selectFieldValue += ",";
		}
		LinearLayout.LayoutParams radioLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		radioLayout.weight = 1;
		if (isSingle) {
			fieldValueLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < fileds.length; i++) {
				CheckBox radioButton = new CheckBox(this);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(16);
				if (selectFieldValue.contains(fileds[i] + ",")) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view, boolean checked) {
						int index = (Integer) view.getTag();
						// Rebuilds the joined text on each toggle. Checking "B" with "A,C" stored
						// gives "A,C,B," and then "A,C,B"; unchecking "A" turns "A,C,B," into
						// "C,B," and then "C,B".
						String selectFieldValue = templateFieldInfo.getSelectFieldValue();
						if (selectFieldValue == null || selectFieldValue.length() == 0) {
							selectFieldValue = "";
						} else {
							selectFieldValue += ",";
						}
						if (checked) {
							selectFieldValue += fileds[index] + ",";
						} else {
							selectFieldValue = selectFieldValue.replace(fileds[index] + ",", "");
						}
						if (selectFieldValue.endsWith(",")) {
							selectFieldValue = selectFieldValue.substring(0, selectFieldValue.length() - 1);
						}
						System.out.println("selectFieldValue " + selectFieldValue);
						templateFieldInfo.setSelectFieldValue(selectFieldValue);
					}
				});
				fieldValueLayout.addView(radioButton, radioLayout);
			}

		} else {
			fieldValueLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < fileds.length; i++) {
				System.out.println("fileds[i]  " + fileds[i]);
				CheckBox radioButton = new CheckBox(this);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(16);
				if (selectFieldValue.contains(fileds[i] + ",")) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view, boolean checked) {
						int index = (Integer) view.getTag();
						// Same toggle logic as the side-by-side layout; only the orientation and
						// the debug output differ.
						String selectFieldValue = templateFieldInfo.getSelectFieldValue();
						if (selectFieldValue == null || selectFieldValue.length() == 0) {
							selectFieldValue = "";
						} else {
							selectFieldValue += ",";
						}
						if (checked) {
							selectFieldValue += fileds[index] + ",";
						} else {
							selectFieldValue = selectFieldValue.replace(fileds[index] + ",", "");
						}
						if (selectFieldValue.endsWith(",")) {
							selectFieldValue = selectFieldValue.substring(0, selectFieldValue.length() - 1);
						}
						templateFieldInfo.setSelectFieldValue(selectFieldValue);
					}
				});
				fieldValueLayout.addView(radioButton, radioLayout);

			}
		}
	}

	/**
	 * Does nothing for a field without options. Otherwise it remembers the label and field and
	 * opens the selection activity; the chosen value comes back through onActivityResult by result
	 * code.
	 */
	private void showDialogMSG(TextView textView, final TemplateFieldInfo templateFieldInfo) {
		if (templateFieldInfo.getFieldValue() != null && templateFieldInfo.getFieldValue().length() != 0) {
			curTemplateView = textView;
			curTemplateFieldInfo = templateFieldInfo;
			Intent intent = new Intent();
			intent.putExtra("templateFieldInfo", templateFieldInfo);
			intent.setClass(this, SiteTemplateFieldInfoSelectActivity.class);
			startActivityForResult(intent, SELECT_RESULTCODE);
		}
	}
	/**
	 * In-place alternative to the selection activity: Client, Check and Radio fields get a
	 * single-choice list, while "DropDpwnList" fields get a multi-choice list that saves the
	 * checked items comma-joined.
	 */
	private void showDialogMSGOld(final TextView textView, final TemplateFieldInfo templateFieldInfo) {
		final String[] items = templateFieldInfo.getFieldValue().split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(templateFieldInfo.getFieldName());
		final ArrayList<Integer> MultiChoiceID = new ArrayList<Integer>();
		if (templateFieldInfo.getFieldType().equalsIgnoreCase("Client")
				|| templateFieldInfo.getFieldType().equalsIgnoreCase("Check")
				|| templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")) {
			// Starts at the first item and moves to the item that matches the stored value; with
			// no match the first item is preselected.
			mSingleChoiceID = 0;
			for (int i = 0; i < items.length; i++) {
				if (items[i].equalsIgnoreCase(templateFieldInfo.getSelectFieldValue())) {
					mSingleChoiceID = i;
				}
			}
			builder.setSingleChoiceItems(items, mSingleChoiceID, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSingleChoiceID = which;
					textView.setText(items[mSingleChoiceID]);
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mSingleChoiceID > -1) {
						// 设置选择
						templateFieldInfo.setSelectFieldValue(items[mSingleChoiceID]);
						textView.setText(items[mSingleChoiceID]);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textView.setText(templateFieldInfo.getSelectFieldValue());
				}
			});
		} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("DropDpwnList")) {
			boolean[] checkedItems = new boolean[items.length];
			for (int i = 0; i < checkedItems.length; i++) {
				if (templateFieldInfo.getSelectFieldValue() != null
						&& templateFieldInfo.getSelectFieldValue().indexOf(items[i]) != -1) {
					checkedItems[i] = true;
					MultiChoiceID.add(i);
				} else {
					checkedItems[i] = false;
				}
			}
			builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						MultiChoiceID.add(which);
					} else {
						MultiChoiceID.remove((Integer) which);
					}
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Items are joined in the order they were checked, so checking item 2 and then
					// item 0 saves "third,first" by index order of the clicks.
					String str = "";
					for (int i = 0; i < MultiChoiceID.size(); i++) {
						str += items[MultiChoiceID.get(i)] + ",";
					}
					if (str.length() > 0)
						str = str.substring(0, str.length() - 1);
					// 设置选择
					templateFieldInfo.setSelectFieldValue(str);
					textView.setText(str);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		builder.create().show();
	}

	/**
	 * When mustPicture is "1", a count label of "0" blocks submitting. Otherwise a queued task
	 * whose file type contains ".jpg" is required, so recordings alone do not count.
	 */
	private void isMustTackPhoto(SisteNoteWriteInfo wirteInfo) {
		if(!TextUtils.isEmpty(mustPicture)&&mustPicture.equals("1")){
			//判断是否有拍照提示
			if(!TextUtils.isEmpty(tv_folder.getText().toString()) && tv_folder.getText().toString().equals("0")){
				showToast("必须拍照");
			}else{
				boolean isUpLoadPic = isUpLoadPic();
				if(isUpLoadPic){
					//有需要拍照的提示
					submitWriteSiteNote(wirteInfo);
				}else{
					showToast("必须拍照");
				}
			}
			
		}else{
			//没有拍照提示
			submitWriteSiteNote(wirteInfo);
		}
	}
	
	/**
	 * Scans UploadService's static task list; a compressed photo named "/upload123.jpg" matches,
	 * while an ".mp3" task does not.
	 */
	private boolean isUpLoadPic(){
		boolean isUpLoadPic = false;
		for (AttachmentTask attachmentTask : UploadService.attsTask) {
			if(attachmentTask.getFileType().contains(".jpg")){
				return true;
			}
		}
		return isUpLoadPic;
	}
	
	
/**
 * Cuts input to maxnum characters, keeping the cursor at or before the new end, and shows a toast.
 * After every change it copies the text into its TemplateFieldInfo, which is where submission
 * reads form values.
 */
public class FiledValueTextWatcher implements TextWatcher {
		
		private int maxnum;// 最大字符数量
		private Context context;// 上下文对象
		private EditText edit;// 输入框对象
		private int start;
		private int end;
		private TemplateFieldInfo templateFieldInfo;


		public FiledValueTextWatcher(int maxnum, Context context, EditText edit, TemplateFieldInfo templateFieldInfo) {
			this.maxnum = maxnum;
			this.context = context;
			this.edit = edit;
			this.templateFieldInfo  = templateFieldInfo;
			System.out.println("-------------------");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			this.start = Selection.getSelectionStart(s);// 获得当前输入的开始位置
			end = after;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// setText inside this callback runs the watcher again; the second pass is within the
			// limit, so it only updates the model. Pasting 53 characters into a 50 field keeps the
			// first 50.
			if (maxnum > 0) {
				Editable editable = edit.getText();
				System.out.println("edit.getText()  " + edit.getText());
				int len = editable.length();
				if (len > maxnum) {// 当字符串长度大于指定的最大长度时。。。
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxnum);
					edit.setText(newStr);
					editable = edit.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);

					BaseToast.getInstance(
							context,
							context.getResources().getString(R.string.maxnum)
									+ Integer.toString(maxnum)).show();
				}
			}
			// Runs on every change, including after truncation, so the field always holds what is
			// visible in the editor.
			templateFieldInfo.setSelectFieldValue(edit.getText().toString());
		}

		public int getMaxnum() {
			return maxnum;
		}

		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(s.length());
		}
	}
}
