/*
 * Screen for writing a field-visit record: the user picks a task type, fills in the controls built
 * for that type, and submits the record through SiteNewService. onCreate wires the views,
 * registers one receiver for location results and one for upload progress, starts
 * MyLocationService, starts a one-second clock timer and loads the task types. When the types
 * arrive, initTaskLayout builds the form for one of them. Camera photos and voice recordings are
 * queued in UploadService, and submission is refused until those uploads finish. The fields
 * curTaskTypeInfo, noteId, the static myGpsInfo and ISGetAddress carry state between these steps.
 */
package com.jh.c6.activity;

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
import android.view.ViewStub;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jh.c6.adapter.OutTaskTypeAdapter;
import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.FieldInfo;
import com.jh.c6.entity.MyCustomerName;
import com.jh.c6.entity.MyGpsInfo;
import com.jh.c6.entity.OutResonInfo;
import com.jh.c6.entity.OwnSiteNoteInfoNew;
import com.jh.c6.entity.OwnSiteNotesNew;
import com.jh.c6.entity.SisteNoteWriteInfo;
import com.jh.c6.entity.SiteNoteSign;
import com.jh.c6.entity.TaskTypeInfo;
import com.jh.c6.entity.TaskTypes;
import com.jh.c6.entity.TemplateFieldInfo;
import com.jh.c6.entity.WriteSiteNote;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.SiteDBService;
import com.jh.c6.impl.SiteNewDBService;
import com.jh.c6.impl.SiteNewService;
import com.jh.c6.impl.SiteService;
import com.jh.c6.service.MyLocationService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.AsyncFilesLoader;
import com.jh.c6.util.AsyncImageLoader2;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.BaseToast;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.FileUtil;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.util.OwnTextWatcher;
import com.jh.c6.view.RecorderPlayView;
import com.jh.c6.view.RecorderingView;
import com.jh.c6.view.RecordingDialog;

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
 * 拜访中 添加 写拜访记录
 * 
 */
public class SiteNewWriteNoteActivity extends BaseActivity {
	/**
	 * isCanback treats a null editor as empty, so the back key then exits without asking;
	 * initHavaSignInfo and CommiteSiteNote use this editor without a null check.
	 */
	private EditText wite_note_content;

	private CheckBox sysn2Driary;

	private ImageView cmera;

	private ImageView folder;

	private RecorderingView microphone;// 录音

	private Intent intent;

	private SiteService siteService;

	private SiteDBService dbService;

	private MyCustomerName customerNames;

	private String recorderFilePath;

	/**
	 * Target file for the camera capture. It is saved in onSaveInstanceState and read back in
	 * onCreate, so it survives the activity being recreated while the camera app is in front;
	 * onActivityResult then compresses this file.
	 */
	private String CmerafilePath;

	private AutoCompleteTextView et_companyName;

	/**
	 * Becomes true once a location broadcast or MyLocationService.lastGpsInfo has been accepted.
	 * While it is false, submitWriteSiteNote sends an empty address. Tapping the address label
	 * sets it back to false.
	 */
	boolean ISGetAddress;

	private List<String> myCustomInfos;

	private ArrayAdapter<String> adapter;

	private TextView tv_folder;

	private SiteNoteSign signSiteNote;

	private AlertDialog alert;

	/**
	 * Two-element GPS array copied from myGpsInfo.getGps(). WriteNoteGpsInfo takes a first element
	 * above 0.001 as usable coordinates. Both submit paths create a zero-filled array when it is
	 * still null.
	 */
	private double[] jingweidu;

	private AsyncImageLoader2 asyncImageLoader;

	private AsyncFilesLoader asyncFilesLoader;

	private BaseExcutor excutor;

	private AttachmentTask task;

	private TextView titleTextView;

	/**
	 * Request code for the crop activity started by doCropPhoto; onActivityResult only shows a
	 * toast for it.
	 */
	private final int PHOTO_CROP = 10021;

	private TextView get_gps_address;

	/**
	 * Static and shared with other code. onCreate seeds it from MyLocationService.lastGpsInfo when
	 * that fix succeeded, WriteNoteGpsInfo reads it on every broadcast, and onDestroy clears it.
	 */
	public static MyGpsInfo myGpsInfo;

	/**
	 * Broadcast action that WriteNoteGpsInfo listens for. onDestroy sets it to null, so the next
	 * onCreate finds null and switches to the fallback action string.
	 */
	public static String gpsInfo = "com.jh.c6.writeNote";

	private WriteNoteGpsInfo noteGpsInfo;

	/**
	 * Request code for the image capture intent; onActivityResult matches it to read
	 * CmerafilePath.
	 */
	private final int Camera = 1011;

	/**
	 * Read from the launching intent unless the extra is -1. A value of 1 makes exit and the
	 * end-of-visit path open a management activity before finishing.
	 */
	private int ComeFrom = 0;

	private boolean sysn2diary;// 同步到工作日志

	private String noteId;// 再次拜访时候的listview item的 noteId；

	private String taskTypeId;

	private String taskTypeName;

	private TextView taskTypeView;// 显示taskTypeName的TextView

	private View bottomView;

	private LinearLayout taskContextLayout;

	private QiandaoView qiandaoView;

	private TempWaichuView temWaichuView;

	private ListView outListView;

	private Button submitView;

	/**
	 * A non-null value means the type's end-of-visit editor is showing. startSign then sends its
	 * text as the reason instead of reading the start controls.
	 */
	private EditText editTextEndContent;// 结束编辑框

	/**
	 * Filled only by getTaskTypes' success callback. showtaskTypes calls size() on it, so it is
	 * null until that callback has run.
	 */
	private List<TaskTypeInfo> taskTypeInfoList;

	private OutTaskTypeAdapter outAdapter;

	/**
	 * Used as the request code when opening SiteTemplateFieldInfoSelectActivity. onActivityResult
	 * compares it against resultCode, so the selection screen must return this same value as its
	 * result code.
	 */
	public static final int SELECT_RESULTCODE = 100001;

	/**
	 * Set together with curTemplateView by showDialogMSG, so the value returned from the selection
	 * screen reaches the right field and row.
	 */
	private TemplateFieldInfo curTemplateFieldInfo;

	private TextView curTemplateView;

	int mSingleChoiceID = -1;

	private IntentFilter filter;

	/**
	 * Task type whose controls are currently built. initTaskLayout compares its name with the
	 * requested type to avoid rebuilding the same form.
	 */
	private TaskTypeInfo curTaskTypeInfo;

	private OwnSiteNoteInfoNew ownSiteNoteInfo;// 再次拜访

	/**
	 * Server time taken from the task type's getSysCurTime in getTaskTypes. timerTask moves it
	 * forward one second per tick, and handler message 100 shows it in QiandaoView.
	 */
	private Date serverDate;

	/**
	 * The single timer behind timerTask; onDestroy cancels it.
	 */
	private final Timer timer = new Timer();

	private TimerTask timerTask;

	int postion = 0;

	/**
	 * Number of delayed location retries already made by WriteNoteGpsInfo. After 5 the retries
	 * stop. Handler messages 0 and 1 and a tap on the address reset it to 0.
	 */
	private int reqNumber = 0;

	private SiteNewService siteNewService;

	private SiteNewDBService siteNewDBService;

	/**
	 * All setup happens in onCreate; this override does nothing.
	 */
	@Override
	public void init() {

	}

	/**
	 * 恢復
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("onRestoreInstanceState................");
	}

	/**
	 * 保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only "path" is read back in onCreate. noteId and ComeFrom are taken from the launching
		// intent again instead.
		super.onSaveInstanceState(outState);
		outState.putString("path", CmerafilePath);
		outState.putString("noteId", noteId);
		outState.putInt("ComeFrom", ComeFrom);
		System.out.println("onSaveInstanceState................");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("onConfigurationChanged................");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_new_writenote_layout);
		titleTextView = (TextView) findViewById(R.id.title);
		siteNewDBService = new SiteNewDBService();

		taskTypeId = getIntent().getStringExtra("taskTypeId");
		taskTypeName = getIntent().getStringExtra("taskTypeName");
		noteId = getIntent().getStringExtra("noteId");
		// A noteId means an existing record is being continued. It is looked up in the local
		// database for the current account. If nothing is found, ownSiteNoteInfo stays null and
		// the check further down treats the screen as a new record.
		if (noteId != null) {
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

		myCustomInfos = new ArrayList<String>();

		initView(Configure.getIsVisited());
		get_gps_address.setText("地点获取中....");
		// gpsInfo is null after an earlier instance's onDestroy, so a fallback action is chosen
		// before the filter is built.
		if (gpsInfo == null) {
			gpsInfo = "com.jh.c6.writeNoteNew";
		}
		filter = new IntentFilter();
		filter.addAction(gpsInfo);
		noteGpsInfo = new WriteNoteGpsInfo();
		// The receiver is registered before any location request is started below, so a result
		// broadcast from that request has a listener.
		registerReceiver(noteGpsInfo, filter);
		// A previous successful fix is reused at once. A fresh request is still made when that fix
		// has no address text, or when there is no successful fix.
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
		// uploadReceiver refreshes the attachment count shown in tv_folder whenever UploadService
		// reports RESULTFLAG 0.
		IntentFilter intentFilter = new IntentFilter(MainActivity.updateDowload);
		registerReceiver(uploadReceiver, intentFilter);
		if (getIntent().getExtras() != null) {
			// getInt returns 0 when the key is missing, which is also the field's default, so only
			// a present value other than -1 changes ComeFrom.
			if (getIntent().getExtras().getInt("ComeFrom") != -1) {
				ComeFrom = getIntent().getExtras().getInt("ComeFrom");
			}
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.getString("path") != null) {
				CmerafilePath = savedInstanceState.getString("path");
			}
		}
		sysn2Driary.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sysn2diary = isChecked;
			}
		});
		cmera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// UploadService decides when the attachment limit is reached; when it is, no
				// capture is started.
				if (UploadService.IsMaxNum()) {
					showToast("只能上传4个附件");
				} else {
					// The current millisecond time makes each capture file name unique. The empty
					// file and its folders are created first, then passed as EXTRA_OUTPUT, so the
					// camera writes the full image there. onActivityResult reads this path instead
					// of the returned intent.
					CmerafilePath = Configure.getDATADIR() + "uploadFile//upload" + System.currentTimeMillis() + ".jpg";
					System.out.println("CmerafilePath=>" + CmerafilePath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(CmerafilePath);
					try {
						out.getParentFile().mkdirs();
						out.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Uri uri = Uri.fromFile(out);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, Camera);
				}
			}
		});
		folder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On return from UploadAttachmentActivity, onRestart refreshes the attachment
				// count.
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
		get_gps_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A manual tap restarts the retry cycle from zero and clears the accepted-address
				// flag before asking for a new location.
				get_gps_address.setText("地点获取中....");
				reqNumber = 0;
				ISGetAddress = false;
				StartLocationService();
				Configure.PrintLn("我执行了点击操作");
			}
		});
		// The task runs on the timer's own thread. It only advances serverDate and posts message
		// 100, so the label is updated on the main thread by handler. java.util.Date normalises
		// overflow: 12:00:59 plus one second becomes 12:01:00.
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
		// Ticks start at once and repeat every 1000 ms, but do nothing until getTaskTypes has set
		// serverDate.
		timer.schedule(timerTask, 0, 1000);

		// A continued record of the type accepted by isQiandaoQiantui reloads the types, and
		// getTaskTypes' success shows the stored type. Any other continued record shows its stored
		// type at once, and no type picker is wired. A new record gets the picker, and the first
		// loaded type is shown.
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

	public void initView(boolean isVisited) {
		// sysn2Driary is shown only when Configure reports an ongoing visit; initTaskLayout may
		// change its visibility again later.
		if (isVisited)
			sysn2Driary.setVisibility(View.VISIBLE);
		else
			sysn2Driary.setVisibility(View.GONE);
	}

	// 选择拜访类型
	private void showtaskTypes(View view) {
		// Items are built in list order, so the index `which` from the click maps straight back to
		// taskTypeInfoList. With an empty list, only a toast is shown.
		if (taskTypeInfoList.size() == 0) {
			showToast("没有获取到任务类型");
		} else {
			AlertDialog.Builder taskTypeByilder;
			taskTypeByilder = new AlertDialog.Builder(this);
			taskTypeByilder.setTitle("选择任务类型");
			String[] items = new String[taskTypeInfoList.size()];
			for (int i = 0; i < taskTypeInfoList.size(); i++) {
				items[i] = taskTypeInfoList.get(i).getTaskTypeName();
			}
			taskTypeByilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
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
			AlertDialog ad = taskTypeByilder.create();
			ad.show();
		}

	}

	// 根据不同的任务类型显示所需要的拜访控件
	private void initTaskLayout(TaskTypeInfo taskTypeInfo) {
		// The form is rebuilt only when the type name differs, ignoring case. Picking the type
		// already shown keeps the current views and anything typed into them. editTextEndContent
		// is cleared here because only the end-of-visit builders set it again.
		if (curTaskTypeInfo == null || !curTaskTypeInfo.getTaskTypeName().equalsIgnoreCase(taskTypeInfo.getTaskTypeName())) {
			curTaskTypeInfo = taskTypeInfo;
			editTextEndContent = null;
			// The submit label changes, and sysn2Driary is shown, when a record is being
			// continued, either through noteId or through a noteId carried by the chosen type
			// itself.
			if (noteId != null) {
				submitView.setText("结束");
				sysn2Driary.setVisibility(View.VISIBLE);
			} else {
				if (curTaskTypeInfo.getNoteId() == null) {
					sysn2Driary.setVisibility(View.GONE);
				} else {
					submitView.setText("结束");
					sysn2Driary.setVisibility(View.VISIBLE);
				}
			}
			taskTypeView.setText(taskTypeInfo.getTaskTypeName());
			// The list of outing reasons is hidden here because only initWaiChuTask shows it
			// again.
			findViewById(R.id.scrollView_content).setVisibility(View.VISIBLE);
			if (outListView != null) {
				outListView.setVisibility(View.GONE);
			}
			// The first matching name test picks the builder, in this order: isQiandaoQiantui,
			// isWaichu, isTempWaichu, then the template-driven form. The bottom bar is shown for
			// the last three; initQiandaoTask sets its own visibility.
			if (CommonUtil.isQiandaoQiantui(taskTypeInfo.getTaskTypeName())) {
				initQiandaoTask();
			} else if (CommonUtil.isWaichu(taskTypeInfo.getTaskTypeName())) {
				initWaiChuTask();
				bottomView.setVisibility(View.VISIBLE);
			} else if (CommonUtil.isTempWaichu(taskTypeInfo.getTaskTypeName())) {
				initTempWaiChuTask();
				bottomView.setVisibility(View.VISIBLE);
			} else {
				initCustomTask();
				bottomView.setVisibility(View.VISIBLE);
			}
		}

	}

	// 签到或签退 的任务
	private void initQiandaoTask() {
		// QiandaoView is created once and reused on later switches back to this type, so its click
		// handler and labels are set only the first time.
		taskContextLayout.removeAllViews();
		if (qiandaoView == null) {
			qiandaoView = new QiandaoView(this, curTaskTypeInfo);
			qiandaoView.getSubmitView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SisteNoteWriteInfo wirteInfo = new SisteNoteWriteInfo();
					// isSign is 0 when continuing a record and 1 for a new one. This is the only
					// submit path that sets it.
					if (noteId != null) {
						wirteInfo.setIsSign(0);
					} else {
						wirteInfo.setIsSign(1);
					}
					if (myGpsInfo != null) {
						wirteInfo.setSiteGPS(myGpsInfo.getGps());
						wirteInfo.setSiteAddress(myGpsInfo.getGpsAddress());
					}
					// A missing address means no location was available. The empty address is then
					// sent, with the remarks text as the reason.
					if (wirteInfo.getSiteAddress() == null) {
						wirteInfo.setSiteAddress("");
						// 如果没有gps，把备注作为siteNote的内容提交
						wirteInfo.setReason(qiandaoView.getRemarksView().getText().toString());
					}
					wirteInfo.setTaskTypeId(curTaskTypeInfo.getTaskTypeId());
					submitWriteSiteNote(wirteInfo);
				}
			});
			if (noteId != null) {
				qiandaoView.getSubmitView().setText("点击签退");
				taskTypeView.setText("签退");
			}
			if (curTaskTypeInfo.getTaskTypeName().equalsIgnoreCase("签退"))
				qiandaoView.getSubmitView().setText("点击签退");
		}
		// The remarks box and bottom bar depend on whether the current fix succeeded. Handler
		// messages 0 and 1 toggle the same views later, when a location result arrives.
		if (myGpsInfo != null && myGpsInfo.isSuccess()) {
			bottomView.setVisibility(View.GONE);
			qiandaoView.showRemarksView(false);
		} else {
			qiandaoView.showRemarksView(true);
			bottomView.setVisibility(View.VISIBLE);
		}
		// QiandaoView has its own submit button, so the shared submit button and the diary
		// checkbox are hidden for this type.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		taskContextLayout.addView(qiandaoView.baseView, p);
		// 签到签退，隐藏做底部的做提交
		submitView.setVisibility(View.GONE);
		sysn2Driary.setVisibility(View.GONE);
	}

	// 外出的任务
	private void initWaiChuTask() {
		taskContextLayout.removeAllViews();
		// For a continued record, the start details are shown above the controls.
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A new outing shows the list of outing reasons. The adapter is built only once, from the
		// reasons of the type shown first. A continued outing instead gets an end-content editor
		// limited to 200 characters, which startSign then reads.
		if (noteId == null && curTaskTypeInfo.getNoteId() == null) {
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
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View endContentView = li.inflate(R.layout.sitewrite_note_end_layout, null);
			editTextEndContent = (EditText) endContentView.findViewById(R.id.editText_end_content);
			editTextEndContent.addTextChangedListener(new OwnTextWatcher(200, SiteNewWriteNoteActivity.this, editTextEndContent));
			taskContextLayout.addView(endContentView);
		}
		// 加载外出就直接显示提交按钮
		submitView.setVisibility(View.VISIBLE);

	}

	// 临时外出的任务
	private void initTempWaiChuTask() {
		taskContextLayout.removeAllViews();
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same start/end split as initWaiChuTask. The customer-name row becomes tappable only when
		// the type carries customer entries.
		if (noteId == null && curTaskTypeInfo.getNoteId() == null) {
			if (temWaichuView == null) {
				temWaichuView = new TempWaichuView(this, curTaskTypeInfo);
				if (curTaskTypeInfo.getCustomerInfos() != null && curTaskTypeInfo.getCustomerInfos().size() > 0) {
					if (curTaskTypeInfo.getCustomerInfos().size() > 0) {
						temWaichuView.getCustomeNameView().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Customer names are joined with commas into a synthetic Radio
								// field with id "-1000", so SiteTemplateFieldInfoSelectActivity
								// can offer them. Names A, B and C give fieldValue "A,B,C". The
								// choice comes back through onActivityResult into this name view.
								int count = curTaskTypeInfo.getCustomerInfos().size();
								String fieldValue = "";
								for (int i = 0; i < count; i++) {
									if (i == count - 1) {
										fieldValue = fieldValue + curTaskTypeInfo.getCustomerInfos().get(i).getFieldName();
									} else {
										fieldValue = fieldValue + curTaskTypeInfo.getCustomerInfos().get(i).getFieldName() + ",";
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
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View endContentView = li.inflate(R.layout.sitewrite_note_end_layout, null);
			editTextEndContent = (EditText) endContentView.findViewById(R.id.editText_end_content);
			editTextEndContent.addTextChangedListener(new OwnTextWatcher(200, SiteNewWriteNoteActivity.this, editTextEndContent));
			taskContextLayout.addView(endContentView);
		}
		// 加载外出就直接显示提交按钮
		submitView.setVisibility(View.VISIBLE);
	}

	// 除外出、签到签退之外的任务
	private void initCustomTask() {
		// Start details come from ownSiteNoteInfo. Without one, they are built from the note data
		// carried by the task type itself, when that type has a non-empty noteId.
		taskContextLayout.removeAllViews();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (ownSiteNoteInfo != null) {
			addStartNoteInfo(ownSiteNoteInfo);
		} else {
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
		if (noteId != null || (curTaskTypeInfo.getNoteId() != null && curTaskTypeInfo.getNoteId().length() > 0)) {
			submitView.setText("结束");
		}
		View baseView;
		// One row is added per template field, chosen by type, ignoring case. MultiLine is a
		// three-line editor capped at 200 characters and SingleLine an editor capped at 50. Radio
		// and Check become inline buttons. Any other type shows the value and opens the selection
		// screen when tapped.
		if (curTaskTypeInfo.getTemplateFieldInfos() != null && curTaskTypeInfo.getTemplateFieldInfos().size() > 0) {
			for (TemplateFieldInfo templateFieldInfo : curTaskTypeInfo.getTemplateFieldInfos()) {
				System.out.println("initCustomTask  templateFieldInfo: " + templateFieldInfo.getFieldName());
				if (templateFieldInfo.getFieldType().equalsIgnoreCase("MultiLine")) {
					baseView = inflater.inflate(R.layout.templatefield_edit_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					// Names longer than 4 characters switch the row to vertical, with the label
					// above the value. Shorter names keep a horizontal row with a fixed-width
					// label from textLayout.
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
					// The watcher writes every edit back into templateFieldInfo. startSign reads
					// the values from these objects, not from the views.
					fieldValueEdit.addTextChangedListener(new FiledValueTextWatcher(200, SiteNewWriteNoteActivity.this, fieldValueEdit, templateFieldInfo));
					taskContextLayout.addView(baseView, p);
				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("SingleLine")) {
					baseView = inflater.inflate(R.layout.templatefield_edit_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					EditText fieldValueEdit = (EditText) baseView.findViewById(R.id.tv_fieldValue);
					fieldValueEdit.setText(templateFieldInfo.getSelectFieldValue());
					fieldValueEdit.addTextChangedListener(new FiledValueTextWatcher(50, SiteNewWriteNoteActivity.this, fieldValueEdit, templateFieldInfo));
					taskContextLayout.addView(baseView, p);

				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")) {
					// The Radio and Check branches use their own 125-wide label layout with a top
					// margin of 10, in place of the field textLayout.
					LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(125, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout.setMargins(0, 10, 0, 0);
					baseView = inflater.inflate(R.layout.templatefield_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					// The plain value text is hidden; the buttons are added into fieldValue_layout
					// instead.
					baseView.findViewById(R.id.tv_fieldValue).setVisibility(View.GONE);
					baseView.findViewById(R.id.fieldValue_layout).setVisibility(View.VISIBLE);
					LinearLayout fieldValueLayout = (LinearLayout) baseView.findViewById(R.id.fieldValue_layout);
					fieldValueLayout.setVisibility(View.VISIBLE);
					addRadiosView(templateFieldInfo, fieldValueLayout);
					taskContextLayout.addView(baseView, p);
				} else if (templateFieldInfo.getFieldType().equalsIgnoreCase("Check")) {
					LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(125, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout.setMargins(0, 10, 0, 0);
					baseView = inflater.inflate(R.layout.templatefield_item, null);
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
					// Tapping the value opens the selection screen. showDialogMSG returns at once
					// when the field has no options, so such a row does not respond to taps.
					baseView = inflater.inflate(R.layout.templatefield_item, null);
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setText(templateFieldInfo.getFieldName() + ":");
					((TextView) baseView.findViewById(R.id.tv_fieldName)).setTextColor(Color.BLACK);
					if (templateFieldInfo.getFieldName() != null && templateFieldInfo.getFieldName().length() > 4) {
						((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
					} else {
						((TextView) baseView.findViewById(R.id.tv_fieldName)).setLayoutParams(textLayout);
					}
					((TextView) baseView.findViewById(R.id.tv_fieldValue)).setText(templateFieldInfo.getSelectFieldValue());
					((TextView) baseView.findViewById(R.id.tv_fieldValue)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialogMSG((TextView) v, templateFieldInfo);
						}
					});
					taskContextLayout.addView(baseView, p);
				}
			}
		}
		// 直接显示提交按钮
		submitView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fixed 110-wide label layout for short field names. As a field initializer it is ready before
	 * onCreate runs.
	 */
	private LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(110, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * 添加拜访开始时候的布局视图到视图树中
	 * 
	 * @param ownSiteNoteInfo
	 */
	private void addStartNoteInfo(final OwnSiteNoteInfoNew ownSiteNoteInfo) {
		// Builds the panel showing a record's start and appends it to taskContextLayout. The
		// callers clear the layout just before, so the panel ends up first. The time uses
		// "yyyy-MM-dd HH:mm", followed by " 在" and the address when one exists.
		LinearLayout.LayoutParams recordLayout = new LinearLayout.LayoutParams(60, 60);
		recordLayout.setMargins(0, 5, 0, 0);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View baseView = inflater.inflate(R.layout.sitewrite_note_start_layout, null);
		String timeAndAddress = CommonUtil.getStringForDatestr(ownSiteNoteInfo.getNoteTime(), "yyyy-MM-dd HH:mm");
		if (ownSiteNoteInfo.getNoteAddress() != null && ownSiteNoteInfo.getNoteAddress().length() > 0) {
			timeAndAddress = timeAndAddress + " 在" + ownSiteNoteInfo.getNoteAddress();
		}
		((TextView) baseView.findViewById(R.id.tv_timeAndAddress)).setText(timeAndAddress);
		LinearLayout noteFiledView = (LinearLayout) baseView.findViewById(R.id.linear_note_fieldInfos_layout);
		// Each stored field becomes one text line from getFiledView; with no fields, the block is
		// hidden.
		if (ownSiteNoteInfo.getFieldInfos() != null && ownSiteNoteInfo.getFieldInfos().size() > 0) {
			noteFiledView.setVisibility(View.VISIBLE);
			noteFiledView.removeAllViews();
			for (FieldInfo fieldInfo : ownSiteNoteInfo.getFieldInfos()) {
				noteFiledView.addView(getFiledView(fieldInfo.getFieldName() + ": ", fieldInfo.getFieldValue()));
			}
		} else {
			noteFiledView.setVisibility(View.GONE);
		}
		if ((ownSiteNoteInfo.getNotePicPath() != null && ownSiteNoteInfo.getNotePicPath().size() > 0) || (ownSiteNoteInfo.getSoundRecordPath() != null && ownSiteNoteInfo.getSoundRecordPath().size() > 0)) {
			baseView.findViewById(R.id.linear_note_imageAndSound_layout).setVisibility(View.VISIBLE);
			// 下载图片
			if (asyncImageLoader == null) {
				asyncImageLoader = new AsyncImageLoader2();
			}
			final ImageView SiteImage = (ImageView) baseView.findViewById(R.id.siteImage);
			SiteImage.setVisibility(View.VISIBLE);
			String curr_URL = ownSiteNoteInfo.getNoteThumbPic();
			if (curr_URL != null && curr_URL.trim().length() > 0) {
				SiteImage.setTag(curr_URL);
				// loadBitmap either returns a cached bitmap at once or returns null and calls back
				// later. The default icon fills the gap until then. Tapping opens the full
				// pictures only when picture paths exist.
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
				if (ownSiteNoteInfo.getNotePicPath() != null && ownSiteNoteInfo.getNotePicPath().size() > 0) {
					SiteImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertImageDialog(SiteNewWriteNoteActivity.this, ownSiteNoteInfo.getNotePicPath()).show();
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
				String filePath;
				// One player per sound URL, tagged with that URL. A delayed download finds its
				// player again through findViewWithTag. A file already available locally is set at
				// once.
				for (String soundUrl : ownSiteNoteInfo.getSoundRecordPath()) {
					RecorderPlayView playView = new RecorderPlayView(this);
					playView.setTag(soundUrl);
					filePath = asyncFilesLoader.loadFile(this, soundUrl, new AsyncFilesLoader.FilePathCallback() {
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
	 * The second setText replaces the first, so the result is title, a space and the value. Title
	 * "Name: " and value "Foo" give "Name:  Foo".
	 */
	private View getFiledView(String title, String vale) {
		TextView view = new TextView(this);
		view.setText(title);
		view.setTextSize(16);
		view.setTextColor(Color.BLACK);
		String htmlString = title + " " + vale;
		view.setText(htmlString);
		return view;
	}

	// 手机GPS是否打开
	public boolean IsGpsOpean() {
		// Reports only whether the GPS provider is enabled, not network location.
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGPS = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return isGPS;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
		// Refreshes the attachment count after returning from another screen, such as
		// UploadAttachmentActivity.
		tv_folder.setText("" + UploadService.getTask());

	}

	/**
	 * If no app can handle the crop intent, the error is caught and reported with a toast.
	 */
	protected void doCropPhoto(Uri f) {
		try {
			Intent intent = getCropImageIntent(f);
			startActivityForResult(intent, PHOTO_CROP);
		} catch (Exception e) {
			showToast("照片获取失!");
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks the system crop action for a 1:1 crop scaled to 80x80, returned as data in the
		// result intent.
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
		// Results from the selection screen are recognised by resultCode, and only the stored
		// curTemplateView and curTemplateFieldInfo are updated. Any other result needs RESULT_OK.
		// For Camera, uri becomes CmerafilePath and a path already being uploaded is rejected; the
		// compression step always uses CmerafilePath.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult -------------");
		if (resultCode == SELECT_RESULTCODE) {
			TemplateFieldInfo result = (TemplateFieldInfo) data.getSerializableExtra("templateFieldInfo");
			if (curTemplateView != null && result != null) {
				curTemplateView.setText(result.getSelectFieldValue());
				curTemplateFieldInfo.setSelectFieldValue(result.getSelectFieldValue());
			}
			System.out.println("result " + result.getSelectFieldValue());
		} else {
			String uri = null;
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case Camera:
					if (CmerafilePath != null) {
						uri = CmerafilePath;
					}
					break;
				case PHOTO_CROP:
					showToast("裁剪回来！");
					break;
				}
				if (UploadService.isDownLoading(uri)) {
					showToast("不能上传重复附件！");
				} else {
					if (CmerafilePath == null) {
						showToast("图片获取失败！");
					} else {
						compressPic(CmerafilePath);
					}

				}
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param uri
	 * @param isPicture
	 */
	public void upload(String uri, boolean isPicture) {
		// Files over 5 * 1024 * 1024 = 5,242,880 bytes are rejected. The stored file type is the
		// text from the last '/' onward, slash included: "dir/upload12.jpg" gives "/upload12.jpg".
		// Content URIs get the fixed "aa.jpg". Each accepted file is queued and UploadService is
		// started.
		long size = ImageFactory.getFileSize(uri, this);
		boolean b;
		if (size > 5 * 1024 * 1024) {
			b = true;
		} else {
			b = false;
		}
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

	/**
	 * 上传压缩后的图片文件
	 * 
	 * @param file
	 */
	public void upload(File file) {
		// Used for compressed photos: same size limit and name rule as the other upload method,
		// queued with type 3. The later setIsPicture call wins, so the task ends up marked as a
		// picture.
		long size = file.length();
		String uri = file.getPath();
		boolean b;
		if (size > 5 * 1024 * 1024) {
			b = true;
		} else {
			b = false;
		}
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

	/**
	 * 上传音频文件
	 * 
	 * @param file
	 */
	public void uploadMp3(File file) {
		// Used for recordings: same 5 MB limit and name rule, queued with type 100 and marked as
		// not a picture.
		long size = file.length();
		String uri = file.getPath();
		boolean b;
		if (size > 5 * 1024 * 1024) {
			b = true;
		} else {
			b = false;
		}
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

	public boolean isCanback() {
		if (wite_note_content != null && wite_note_content.getText().length() > 0) {
			return false;
		} else
			return true;
	}

	public void back(View view) {
		if (isCanback()) {
			exit();
		} else {
			BackDialog();
		}
	}

	private void exit() {
		// With ComeFrom 1, the management screen is started before this activity finishes.
		if (ComeFrom == 1) {
			startActivity(new Intent(SiteNewWriteNoteActivity.this, SiteNewManageActivity.class));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it either exits or asks for confirmation through
		// BackDialog.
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

	public void BackDialog() {
		// A new confirmation dialog is built only when none is showing, so repeated back presses
		// do not stack dialogs.
		if (alert == null || !alert.isShowing()) {
			alert = new AlertDialog.Builder(this).setMessage("是否退出当前编辑？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					exit();
				}
			}).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initHavaSignInfo(final SiteNoteSign noteSign) {
		// The ViewStub can be inflated only once; after that it is gone from the view tree, so
		// this method fills the panel a single time per screen.
		wite_note_content.setHint("请输入拜访记录.......");
		findViewById(R.id.importView).setVisibility(View.VISIBLE);
		View importPanel = ((ViewStub) findViewById(R.id.stub_import)).inflate();
		TextView siteNoteContent;
		TextView tv_companyName;
		TextView siteAddress = (TextView) importPanel.findViewById(R.id.siteAddress);
		ImageView imageView = (ImageView) importPanel.findViewById(R.id.siteImage);
		if (noteSign == null) {
			siteAddress.setText("初始化签到信息失败！");
			imageView.setVisibility(View.GONE);
		} else {
			siteNoteContent = (TextView) importPanel.findViewById(R.id.siteNoteContent);
			TextView siteTime = (TextView) importPanel.findViewById(R.id.siteTime);
			tv_companyName = (TextView) importPanel.findViewById(R.id.tv_companyName);
			// Taking noteId from the returned sign info makes later submits continue this record.
			noteId = noteSign.getNoteId();
			if (noteSign.getNoteThumbPic() != null) {
				if (TextUtils.isEmpty(noteSign.getNoteThumbPic())) {
					imageView.setVisibility(View.GONE);
				}
			}
			// An empty picture list hides the image. Otherwise the thumbnail is loaded when
			// present, and a tap shows all pictures.
			if (noteSign.getNotePicPath() != null && noteSign.getNotePicPath().size() == 0) {
				imageView.setClickable(false);
				imageView.setVisibility(View.GONE);
			} else {
				try {
					if (noteSign.getNoteThumbPic() != null) {
						ImageFactory.siteImageView(SiteNewWriteNoteActivity.this, imageView, noteSign.getNoteThumbPic());
					}
				} catch (POAException e) {
					e.printStackTrace();
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertImageDialog(SiteNewWriteNoteActivity.this, noteSign.getNotePicPath()).show();
					}
				});
			}
			if (noteSign.getNoteTime() != null) {
				siteTime.setText(noteSign.getNoteTime() + "    开始拜访 ");
			}
			// Placeholder texts are used only for empty but non-null values; a null value goes to
			// the else branch and is set as it is.
			if (noteSign.getNoteNoteContent() != null && TextUtils.isEmpty(noteSign.getNoteNoteContent())) {
				siteNoteContent.setText("拜访原因: 空");
			} else {
				siteNoteContent.setText(noteSign.getNoteNoteContent());
			}
			if (noteSign.getCompanyName() != null && TextUtils.isEmpty(noteSign.getCompanyName())) {
				tv_companyName.setText("客户名称: 空");
			} else {
				tv_companyName.setText(noteSign.getCompanyName());
			}
			if (noteSign.getNoteAddress() != null) {
				siteAddress.setText("在   " + noteSign.getNoteAddress());
			}
		}
	}

	/**
	 * 提交
	 * 
	 * @param view
	 */
	public void startSign(View view) {
		// Builds the request from the current type. For the temp outing type, the reason comes
		// from the end editor when present, otherwise the customer name and remarks are sent. For
		// an outing, the reason is the end text or the chosen outing-reason id, aborting with a
		// toast if none is chosen. Other types send their template fields.
		if (curTaskTypeInfo != null) {
			SisteNoteWriteInfo wirteInfo = new SisteNoteWriteInfo();
			wirteInfo.setIsSysnToDiary(sysn2diary);
			wirteInfo.setSiteNoteId(noteId);
			if (CommonUtil.isTempWaichu(curTaskTypeInfo.getTaskTypeName())) {
				if (editTextEndContent != null) {
					wirteInfo.setReason(editTextEndContent.getText().toString());
				} else {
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
					} else
						wirteInfo.setOutResonId(((OutResonInfo) outAdapter.getSelectObject()).getOutResonId());
				}
			} else {
				if (curTaskTypeInfo.getTemplateFieldInfos() != null && curTaskTypeInfo.getTemplateFieldInfos().size() > 0) {
					List<FieldInfo> fieldInfoList = new ArrayList<FieldInfo>();
					FieldInfo fieldInfo;
					for (TemplateFieldInfo templateFieldInfo : curTaskTypeInfo.getTemplateFieldInfos()) {
						fieldInfo = new FieldInfo();
						// The FieldInfo name carries the template field id, not its display name.
						fieldInfo.setFieldName(templateFieldInfo.getFieldId());
						fieldInfo.setFieldValue(templateFieldInfo.getSelectFieldValue());
						fieldInfoList.add(fieldInfo);
					}
					wirteInfo.setFieldInfos(fieldInfoList);
				}
				// A noteId carried by the task type replaces the noteId set earlier.
				if (curTaskTypeInfo.getNoteId() != null && curTaskTypeInfo.getNoteId().length() > 0) {
					wirteInfo.setSiteNoteId(curTaskTypeInfo.getNoteId());
				}
			}
			if (myGpsInfo != null) {
				wirteInfo.setSiteGPS(myGpsInfo.getGps());
				wirteInfo.setSiteAddress(myGpsInfo.getGpsAddress());
			}
			if (wirteInfo.getSiteAddress() == null) {
				wirteInfo.setSiteAddress("");
			}
			wirteInfo.setTaskTypeId(curTaskTypeInfo.getTaskTypeId());
			submitWriteSiteNote(wirteInfo);
		}
	}

	/**
	 * Receives location results on the main thread. A fix is accepted when it succeeded with an
	 * address, or when its first coordinate is above 0.001, in which case both numbers are shown
	 * as text. Otherwise it retries every 10 s. After the fifth retry has also failed, handler
	 * message 0 reports failure and resets the counter.
	 */
	class WriteNoteGpsInfo extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(gpsInfo)) {
				boolean reQuest = false;
				if (myGpsInfo != null) {
					// The flag is set whenever myGpsInfo exists, even when the retry branch
					// follows.
					ISGetAddress = true;
					jingweidu = myGpsInfo.getGps();
					if (myGpsInfo.isSuccess() && !TextUtils.isEmpty(myGpsInfo.getGpsAddress())) {
						get_gps_address.setText(myGpsInfo.getGpsAddress());
						handler.sendEmptyMessage(1);
					} else {
						if (jingweidu[0] > 0.001) {
							get_gps_address.setText("经度:" + jingweidu[0] + ";纬度:" + jingweidu[1]);
							handler.sendEmptyMessage(1);
						} else {
							reQuest = true;
						}
					}
				} else {
					reQuest = true;
				}
				if (reQuest) {
					System.out.println("WriteNoteGpsInfo error  " + action);
					if (reqNumber < 5) {
						// The 10-second wait runs on a new thread so the receiver does not block
						// the main thread. reqNumber goes up only after the wait, so checks 0
						// through 4 allow five retries.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(10 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								StartLocationService();
								reqNumber++;
							}
						}.start();
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}

	}

	private void StartLocationService() {
		Intent intent = new Intent(this, MyLocationService.class);
		// The extra getGpsType = 100 is passed on to MyLocationService with each request.
		intent.putExtra("getGpsType", 100);
		startService(intent);
	}

	private void GetSiteNoteInfo(Context context) {
		// Runs only during an ongoing visit. Sign info comes from the per-account JSON file when
		// it exists. Otherwise it is fetched in the background, and the result is saved to that
		// file. Both paths end in initHavaSignInfo and an adapter refresh.
		if (Configure.getIsVisited()) {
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
								// The second argument is 0 when customers are already stored
								// locally and 1 otherwise. In the second case, onPostExecute
								// stores the customers returned with the result.
								return siteService.GetSiteNoteInfo(Configure.getSIGN(), 0);
							} else {
								return siteService.GetSiteNoteInfo(Configure.getSIGN(), 1);
							}
						} catch (POAException e) {
							e.printStackTrace();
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
				// On API 11 and later, the thread-pool executor lets this task run alongside
				// others instead of waiting on the default serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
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

	/**
	 * 获取最近联系人列表
	 */
	public void getCustomerS() {
		// Loads the customer names from the local database first. Only when none are stored does
		// it ask the server, and success then fills myCustomInfos and stores the names locally.
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {

			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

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

				} catch (POAException e) {
					e.printStackTrace();
				}
			}

			public void success() {
				super.success();
				if (customerNames != null) {
					if (customerNames.getCustomerName() != null && customerNames.getCustomerName().size() > 0) {
						if (myCustomInfos == null) {
							myCustomInfos = new ArrayList<String>();
						} else {
							myCustomInfos.clear();
						}
						myCustomInfos.addAll(customerNames.getCustomerName());
						dbService.insertMyCustomer(SiteNewWriteNoteActivity.this, customerNames.getCustomerName(), Configure.getACCOUNTID());
					}
				}
				adapter.notifyDataSetChanged();
			}

			public void fail(String lang) {
				super.fail(lang);
			}
		};
		excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 获取任务类型列表
	 */
	public void getTaskTypes() {
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
			TaskTypes taskTypes;

			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			// The last known fix is sent as longitude and latitude, taken from getGps()[0] and
			// [1]. Without a fix, 0 and 0 are sent.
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
					showToast(e.getMessage());
					e.printStackTrace();
				}
			}

			public void success() {
				super.success();
				if (taskTypeInfoList == null) {
					taskTypeInfoList = new ArrayList<TaskTypeInfo>();
				}
				// The list is cleared before refilling, so a failed or empty reply leaves it empty
				// and hides the bottom bar. A non-empty reply is also cached in the local
				// database.
				taskTypeInfoList.clear();
				if (taskTypes != null) {
					if (taskTypes.getTypeInfos() != null && taskTypes.getTypeInfos().size() > 0) {
						siteNewDBService.insertTaskTypeInfos(SiteNewWriteNoteActivity.this, taskTypes.getTypeInfos(), Configure.getACCOUNTID());
						taskTypeInfoList.addAll(taskTypes.getTypeInfos());
					} else
						showToast("没有获取到任务类型");
				}
				if (taskTypeInfoList.size() > 0) {
					bottomView.setVisibility(View.VISIBLE);
					// serverDate is set from every type that passes isQiandaoQiantui. The loop
					// stops early only when the continued record has that type, whose layout is
					// then shown.
					for (TaskTypeInfo x : taskTypeInfoList) {
						if (CommonUtil.isQiandaoQiantui(x.getTaskTypeName())) {
							serverDate = CommonUtil.stringToDate(x.getSysCurTime(), "yyyy-MM-dd HH:mm:ss");
							if (ownSiteNoteInfo != null) {
								if (CommonUtil.isQiandaoQiantui(ownSiteNoteInfo.getTaskTypeInfo().getTaskTypeName())) {
									initTaskLayout(ownSiteNoteInfo.getTaskTypeInfo());
									break;
								}
							}
						}
					}
					// A new record shows the first type. A continued record of any other type was
					// already laid out in onCreate.
					if (ownSiteNoteInfo == null) {
						initTaskLayout(taskTypeInfoList.get(0));
					}
				} else {
					bottomView.setVisibility(View.GONE);
				}
			}

			public void fail(String lang) {
				super.fail(lang);
				showToast(lang);
			}
		};
		excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * 提交写拜访
	 * 
	 * @param wirteInfo
	 * 
	 */
	public void submitWriteSiteNote(SisteNoteWriteInfo wirteInfo) {
		// Submission is refused while attachments are still uploading.
		// UploadService.getDownloadServerPath then supplies the server paths of the finished
		// uploads.
		if (!UploadService.isDowloadFinshed()) {
			showToast("图片正在上传,请稍候！");
		} else {
			BaseTask workTask = new BaseActivityTask(this, "正在提交...") {
				OwnSiteNotesNew messageInfo;

				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				public void doTask() throws POAException {
					// With an accepted location, the address is the text currently shown in the
					// label. The raw-coordinate text written by WriteNoteGpsInfo and the failure
					// text set by handler message 0 are both sent as an empty address.
					if (!ISGetAddress) {
						wirteInfo.setSiteAddress("");
					} else {
						String address = get_gps_address.getText().toString();
						if (!TextUtils.isEmpty(address)) {
							if ((address.indexOf("经度") > -1 && address.indexOf("纬度") > -1) || address.indexOf("地址获取失败，请点击此处重新获取") > -1)
								address = "";
						}
						wirteInfo.setSiteAddress(address);
					}
					if (jingweidu == null && wirteInfo.getSiteGPS() == null) {
						jingweidu = new double[2];
						jingweidu[0] = 0;
						jingweidu[0] = 0;
						wirteInfo.setSiteGPS(jingweidu);
					}
					wirteInfo.setSitePicPath(UploadService.getDownloadServerPath());
					if (siteNewService == null) {
						siteNewService = new SiteNewService();
					}
					try {
						messageInfo = siteNewService.WriteSiteNoteNew(Configure.getSIGN(), wirteInfo);
					} catch (POAException e) {
						e.printStackTrace();
						// Rethrowing lets BaseActivityTask call fail() instead of success().
						throw e;
					}
				}

				public void success() {
					super.success();
					// Only success == 1 sets result 101. The extra "success" is "2" for the
					// sign-in/sign-out task type; for any other type it is "1", and the returned
					// notes are also stored locally. The activity then finishes; when the call
					// throws, fail() runs instead and the activity stays open.
					if (messageInfo != null && messageInfo.getSuccess() == 1) {
						Intent data = new Intent();
						if (CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
							data.putExtra("success", "2");
						} else {
							siteNewDBService.insertOwnSiteNoteInfos(SiteNewWriteNoteActivity.this, messageInfo.getOwNoteInfos(), Configure.getACCOUNTID());
							data.putExtra("success", "1");
						}
						setResult(101, data);
						showToast("写记录成功！");
					}
					finish();
				}

				public void fail(String lang) {
					super.fail(lang);
					showToast(lang);
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	private void DeleJsonData() {
		// Removes the per-account JSON cache that SaveJsonData writes and getJsonData reads.
		boolean b = deleteFile("data_" + Configure.getACCOUNTID());
		System.out.println("是否清楚json数据：" + b);
	}

	private void SaveJsonData(String data) {
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the per-account file.
			outputStream = this.openFileOutput("data_" + Configure.getACCOUNTID(), Context.MODE_PRIVATE);
			outputStream.write(data.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getJsonData(Context context) {
		String data = null;
		FileInputStream inputStream = null;
		try {
			// A missing file is caught and the method returns null, which GetSiteNoteInfo takes as
			// "fetch from the server".
			inputStream = context.openFileInput("data_" + Configure.getACCOUNTID());
			if (inputStream != null) {
				byte[] b = FileUtil.readStream(inputStream);
				data = new String(b);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (POAException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 提交
	 */
	public void CommiteSiteNote() {
		// Limits the text to 2000 characters. Without an accepted location, the address is sent as
		// a failure text. The response's isSign decides whether a visit has just started or ended.
		if (!UploadService.isDowloadFinshed()) {
			showToast("图片正在上传,请稍候！");
			return;
		}
		if (wite_note_content.getText().length() > 2000) {
			showToast("文字不能超过2000字");
		} else {
			BaseActivityTask Task = new BaseActivityTask(this, "记录提交中...") {

				private WriteSiteNote siteNote;

				private SiteNoteSign success;

				public void doTask() throws POAException {
					siteNote = new WriteSiteNote();
					if (!ISGetAddress) {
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
					if (et_companyName.getText() != null && !(et_companyName.getText().toString().trim()).equals("")) {
						siteNote.setCompanyName(et_companyName.getText().toString());
						if (noteId == null) {
							if (dbService == null) {
								dbService = new SiteDBService();
								List<String> customers = new ArrayList<String>();
								customers.add(et_companyName.getText().toString());
								dbService.insertMyCustomer(SiteNewWriteNoteActivity.this, customers, Configure.getACCOUNTID());
								customers.clear();
							}
						}
					} else {
						siteNote.setCompanyName("");
					}
					success = new SiteService().WriteSiteNote(siteNote);
				}

				public void success() {
					super.success();
					// isSign 1 means a visit is now ongoing. The response replaces the cached
					// JSON, the start panel is shown and the editor is cleared. Any other value
					// ends the visit: the visited flag is cleared, uploads stop, and the activity
					// opens SiteManageActivity or returns result 123 with both notes as JSON.
					if (success.getIsSign() == 1) {
						signSiteNote = success;
						showToast("成功写入拜访记录!");
						Configure.setIsVisited(success.getIsSign() == 1 ? true : false);
						stopService(new Intent(SiteNewWriteNoteActivity.this, UploadService.class));
						// 删除缓存的JSON数据
						DeleJsonData();
						try {
							SaveJsonData(JSONUtil.format(success));
						} catch (POAException e) {
							e.printStackTrace();
						}
						UploadService.dumpService();
						// 显示拜访信息，签退不用显示
						initView(true);
						initHavaSignInfo(success);
						wite_note_content.setText("");
						wite_note_content.setHint("请输入拜访记录.....");
						tv_folder.setText("" + UploadService.getTask());
					} else {
						showToast("成功结束拜访!");
						Configure.setIsVisited(false);
						stopService(new Intent(SiteNewWriteNoteActivity.this, UploadService.class));
						UploadService.dumpService();
						if (ComeFrom == 1) {
							startActivity(new Intent(SiteNewWriteNoteActivity.this, SiteManageActivity.class));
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
				}

				public void fail(String lang) {
					super.fail(lang);
				}
			};
			excutor = new BaseExcutor(Task);
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * @param path
	 * @category 压缩并上传录音文件
	 */
	public void compressRecorderFile(final String path) {
		// Queues the recording through uploadMp3 as it is. The attachment count is refreshed
		// before and after the upload is queued.
		BaseActivityTask task = new BaseActivityTask(this, "录音上传中...") {
			private File path1;

			public void prepareTask(Void... params) {
				super.prepareTask(params);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				path1 = new File(path);
				if (path1 != null) {
					showToast("开始上传音频文件");
					tv_folder.setText("" + UploadService.getTask());
				}
			}

			public void doTask() throws POAException {
				if (path1 != null)
					uploadMp3(path1);

			}

			public void success() {
				super.success();
				if (path1 != null) {
					tv_folder.setText("" + UploadService.getTask());
				} else {
					tv_folder.setText("" + (UploadService.getTask() - 1));
					showToast("上传音频文件失败！请重新上传！");
				}
			}

			public void fail(String lang) {
				super.fail(lang);
				showToast(lang);
			}
		};
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * @param path
	 * @category 压缩并上传图片
	 */
	public void compressPic(final String path) {
		// The photo is scaled with ImageFactory.compressPic(320, 480, path) inside the task. The
		// compressed file is queued through upload(File) in success; a null result only shows a
		// toast.
		BaseActivityTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path1;

			public void doTask() throws POAException {

				path1 = ImageFactory.compressPic(320, 480, path);
			}

			public void success() {
				super.success();
				if (path1 != null) {
					showToast("压缩成功！ 开始上传");
					upload(path1);
					tv_folder.setText("" + UploadService.getTask());
				} else {
					showToast("压缩失败！请重新上传！");
				}
			}

			public void fail(String lang) {
				super.fail(lang);
				showToast(lang);
			}
		};
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	/**
	 * Stops the clock timer, unregisters both receivers and stops UploadService. It also clears
	 * the static gpsInfo and myGpsInfo, so the next instance starts without an old location.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UploadService.dumpService();
		timer.cancel();
		unregisterReceiver(uploadReceiver);
		stopService(new Intent(this, UploadService.class));
		System.out.println("onDestroy");
		if (dbService != null)
			dbService = null;
		if (siteService != null)
			siteService = null;
		if (siteNewService != null)
			siteNewService = null;
		if (customerNames != null)
			customerNames = null;
		if (signSiteNote != null)
			signSiteNote = null;
		if (myCustomInfos != null) {
			myCustomInfos.clear();
			myCustomInfos = null;
		}
		if (alert != null)
			alert = null;
		if (adapter != null)
			adapter = null;
		if (noteGpsInfo != null) {
			unregisterReceiver(noteGpsInfo);
			noteGpsInfo = null;
		}
		if (excutor != null) {
			excutor = null;
		}
		if (signSiteNote != null)
			signSiteNote = null;
		if (myCustomInfos != null) {
			myCustomInfos.clear();
			myCustomInfos = null;
		}

		if (intent != null)
			intent = null;

		if (task != null)
			task = null;

		if (gpsInfo != null)
			gpsInfo = null;

		if (myGpsInfo != null)
			myGpsInfo = null;
		if (noteGpsInfo != null)
			noteGpsInfo = null;
		if (filter != null)
			filter = null;
	}

	/**
	 * Options come from splitting fieldValue on commas. Exactly two options of at most 5
	 * characters each become side-by-side radio buttons. Any other set goes into a vertical
	 * RadioGroup. Each button id is index + 10000, so checkedId % 10000 gives the option index
	 * back: id 10001 selects fileds[1].
	 */
	private void addRadiosView(final TemplateFieldInfo templateFieldInfo, final LinearLayout fieldValueLayout) {
		boolean isSingle = true;
		System.out.println("addRradiosView  " + templateFieldInfo.getSelectFieldValue());
		final String[] fileds = templateFieldInfo.getFieldValue().split(",");
		if (fileds.length == 2) {
			if (fileds[0].length() > 5) {
				isSingle = false;
			} else if (fileds[1].length() > 5) {
				isSingle = false;
			}
		} else
			isSingle = false;
		String selectFieldValue = templateFieldInfo.getSelectFieldValue();
		if (selectFieldValue == null) {
			selectFieldValue = "";
		}
		if (isSingle) {
			RadioButton radioButton;
			LinearLayout.LayoutParams radioLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			radioLayout.weight = 1;
			fieldValueLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < fileds.length; i++) {
				radioButton = new RadioButton(this);
				radioButton.setId(i + 10000);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextSize(16);
				radioButton.setTextColor(Color.BLACK);
				if (selectFieldValue.equalsIgnoreCase(fileds[i])) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int checkedId = buttonView.getId();
						if (isChecked) {
							// These buttons are not in a RadioGroup, so checking one option
							// unchecks the other by its fixed id, 10000 or 10001.
							templateFieldInfo.setSelectFieldValue(fileds[checkedId % 10000]);
							if (fileds.length == 2) {
								RadioButton temp;
								if (checkedId % 10000 == 1) {
									temp = (RadioButton) fieldValueLayout.findViewById(10000);
									temp.setChecked(false);
								} else {
									temp = (RadioButton) fieldValueLayout.findViewById(10001);
									temp.setChecked(false);
								}
							}

						}
					}
				});
				fieldValueLayout.addView(radioButton, radioLayout);
			}
		} else {
			RadioButton radioButton;
			RadioGroup gadioGroup = new RadioGroup(this);
			LinearLayout.LayoutParams radioGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			radioGroupLayout.weight = 1;
			fieldValueLayout.addView(gadioGroup, radioGroupLayout);
			gadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					templateFieldInfo.setSelectFieldValue(fileds[checkedId % 10000]);
				}
			});
			gadioGroup.setOrientation(LinearLayout.VERTICAL);
			fieldValueLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < fileds.length; i++) {
				radioButton = new RadioButton(this);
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
	 * The selection is stored as comma-joined option text. Adding a trailing comma lets "A,B"
	 * become "A,B,", which contains both "A," and "B,". The two-short-options rule picks a
	 * horizontal or vertical layout, as for radios.
	 */
	private void addCheckBoxsView(final TemplateFieldInfo templateFieldInfo, LinearLayout fieldValueLayout) {
		boolean isSingle = true;
		final String[] fileds = templateFieldInfo.getFieldValue().split(",");
		if (fileds.length == 2) {
			if (fileds[0].length() > 5) {
				isSingle = false;
			} else if (fileds[1].length() > 5) {
				isSingle = false;
			}
		} else
			isSingle = false;
		String selectFieldValue = templateFieldInfo.getSelectFieldValue();
		if (selectFieldValue == null) {
			selectFieldValue = "";
		} else {
			selectFieldValue = selectFieldValue + ",";
		}
		CheckBox radioButton;
		LinearLayout.LayoutParams radioLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		radioLayout.weight = 1;
		if (isSingle) {
			fieldValueLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < fileds.length; i++) {
				radioButton = new CheckBox(this);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(16);
				if (selectFieldValue.contains(fileds[i] + ",")) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view, boolean checked) {
						// The stored value gets a trailing comma, the option is appended or
						// removed, and a final trailing comma is cut. "A" with B checked gives
						// "A,B," and then "A,B". Unchecking A in "A,B" gives "B," and then "B".
						int index = (Integer) view.getTag();
						String selectFieldValue = templateFieldInfo.getSelectFieldValue();
						if (selectFieldValue != null && selectFieldValue.length() != 0) {
							selectFieldValue = selectFieldValue + ",";
						} else {
							selectFieldValue = "";
						}
						if (checked) {
							selectFieldValue = selectFieldValue + fileds[index] + ",";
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
				radioButton = new CheckBox(this);
				radioButton.setTag(i);
				radioButton.setText(fileds[i]);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setTextSize(16);
				if (selectFieldValue.contains(fileds[i] + ",")) {
					radioButton.setChecked(true);
				}
				radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view, boolean checked) {
						int index = (Integer) view.getTag();
						String selectFieldValue = templateFieldInfo.getSelectFieldValue();
						if (selectFieldValue != null && selectFieldValue.length() != 0) {
							selectFieldValue = selectFieldValue + ",";
						} else {
							selectFieldValue = "";
						}
						if (checked) {
							selectFieldValue = selectFieldValue + fileds[index] + ",";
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

	private void showRecordingDialog() {
		// The dialog reports the finished recording path, which goes straight to
		// compressRecorderFile.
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

	class QiandaoView {
		/**
		 * Wraps the tasktype_qiandao_layout view. Child views are looked up on first use. The
		 * constructor calls getRemarksView so the 200-character watcher is attached at once.
		 */
		private Context context;
		private TaskTypeInfo taskTypeInfo;
		private View baseView;
		private TextView curTimeView;
		private EditText remarksView;
		private Button submitView;

		public QiandaoView(Context context, TaskTypeInfo taskTypeInfo) {
			this.context = context;
			this.taskTypeInfo = taskTypeInfo;
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseView = li.inflate(R.layout.tasktype_qiandao_layout, null);
			getRemarksView();
		}

		public View getBaseView() {
			return baseView;
		}

		public TextView getCurTimeView() {
			// The first call shows the type's server time text; handler message 100 overwrites it
			// each second after that.
			if (curTimeView == null) {
				curTimeView = (TextView) baseView.findViewById(R.id.tv_curTime);
				curTimeView.setText(taskTypeInfo.getSysCurTime());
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

		public void showRemarksView(Boolean isShow) {
			// INVISIBLE hides the remarks row but keeps its space, so the layout below does not
			// move.
			if (isShow) {
				baseView.findViewById(R.id.remarks_layout).setVisibility(View.VISIBLE);
			} else {
				baseView.findViewById(R.id.remarks_layout).setVisibility(View.INVISIBLE);
			}
		}

	}

	class TempWaichuView {
		/**
		 * Wraps the tasktype_tempwaichu_layout view with a customer-name label and a remarks box
		 * capped at 200 characters. initTempWaiChuTask and startSign read from these views.
		 */
		private Context context;
		private TaskTypeInfo taskTypeInfo;
		private View baseView;
		private TextView customeNameView;
		private EditText remarksView;

		public TempWaichuView(Context context, TaskTypeInfo taskTypeInfo) {
			this.context = context;
			this.taskTypeInfo = taskTypeInfo;
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseView = li.inflate(R.layout.tasktype_tempwaichu_layout, null);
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

	public class FiledValueTextWatcher implements TextWatcher {
		/**
		 * Cuts text longer than maxnum, puts the cursor back at most at the new end, and shows a
		 * toast. Every change is also written back to templateFieldInfo. With maxnum 50 and a
		 * paste giving 60 characters, 50 are kept and a cursor at 55 moves to 50.
		 */
		private int maxnum;
		private Context context;
		private int start;
		private int end;
		private EditText edit;
		private TemplateFieldInfo templateFieldInfo;

		public FiledValueTextWatcher(int maxnum, Context context, EditText edit, TemplateFieldInfo templateFieldInfo) {
			this.maxnum = maxnum;
			this.context = context;
			this.edit = edit;
			this.templateFieldInfo = templateFieldInfo;
			System.out.println("-------------------");
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(s.length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			this.start = Selection.getSelectionStart(s);
			end = after;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (maxnum > 0) {
				Editable editable = edit.getText();
				System.out.println("edit.getText()  " + edit.getText());
				int len = editable.length();
				if (len > maxnum) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxnum);
					// setText starts the watcher again. The text is then within maxnum, so that
					// second pass only stores the value.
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
					BaseToast.getInstance(context, context.getResources().getString(R.string.maxnum) + Integer.toString(maxnum)).show();
				}
			}
			templateFieldInfo.setSelectFieldValue(edit.getText().toString());
		}

		public int getMaxnum() {
			return maxnum;
		}

		public void setMaxnum(int maxnum) {
			this.maxnum = maxnum;
		}

	}

	private void showDialogMSG(final TextView textView, final TemplateFieldInfo templateFieldInfo) {
		// Fields without options do nothing. Otherwise the view and field are remembered for
		// onActivityResult, and the field is passed as a Serializable extra to
		// SiteTemplateFieldInfoSelectActivity.
		if (templateFieldInfo.getFieldValue() == null || templateFieldInfo.getFieldValue().length() == 0) {
			return;
		}
		curTemplateView = textView;
		curTemplateFieldInfo = templateFieldInfo;
		Intent intent = new Intent();
		intent.putExtra("templateFieldInfo", templateFieldInfo);
		intent.setClass(this, SiteTemplateFieldInfoSelectActivity.class);
		startActivityForResult(intent, SELECT_RESULTCODE);

	}

	private void showDialogMSGOld(final TextView textView, final TemplateFieldInfo templateFieldInfo) {
		// Alert-dialog form of the same choice. Client, Check and Radio get a single-choice list.
		// "DropDpwnList" gets a multi-choice list whose confirmed picks are joined with commas, in
		// the order they were clicked.
		final String[] items = templateFieldInfo.getFieldValue().split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(templateFieldInfo.getFieldName());
		if (templateFieldInfo.getFieldType().equalsIgnoreCase("Client") || templateFieldInfo.getFieldType().equalsIgnoreCase("Check")
				|| templateFieldInfo.getFieldType().equalsIgnoreCase("Radio")) {
			// Item 0 is preselected when no item equals the stored value.
			mSingleChoiceID = 0;

			for (int i = 0; i < items.length; i++) {
				if (items[i].equalsIgnoreCase(templateFieldInfo.getSelectFieldValue())) {
					mSingleChoiceID = i;
				}
			}
			builder.setSingleChoiceItems(items, mSingleChoiceID, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSingleChoiceID = which;
					textView.setText(items[which]);

				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mSingleChoiceID > -1) {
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
			final boolean[] checkedItems = new boolean[items.length];
			final ArrayList<Integer> MultiChoiceID = new ArrayList<Integer>();
			for (int i = 0; i < checkedItems.length; i++) {
				// Preselection uses indexOf, so an option that appears anywhere inside the stored
				// text counts as selected.
				if (templateFieldInfo.getSelectFieldValue() != null && templateFieldInfo.getSelectFieldValue().indexOf(items[i]) != -1) {
					checkedItems[i] = true;
					MultiChoiceID.add(i);
				} else {
					checkedItems[i] = false;
				}
			}
			builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						MultiChoiceID.add(which);
					} else {
						MultiChoiceID.remove(Integer.valueOf(which));
					}
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str = "";
					for (int i = 0; i < MultiChoiceID.size(); i++) {
						str = str + items[MultiChoiceID.get(i)] + ",";
					}
					if (str.length() > 0) {
						str = str.substring(0, str.length() - 1);
					}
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
	 * 再次更新 签到 、签退、结束时候显示获取的最后一次定位获取的地址、
	 */
	Handler handler = new Handler() {
		// Runs on the main thread. 0 means location failed after all retries: show the failure
		// text and the remarks. 1 means a location was accepted: hide the remarks and bottom bar
		// for QiandaoView. 2 shows the in-progress text. 100 is a clock tick from timerTask.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				get_gps_address.setText("地址获取失败，请点击此处重新获取");
				bottomView.setVisibility(View.VISIBLE);
				if (curTaskTypeInfo != null && curTaskTypeInfo.getTaskTypeName() != null && CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
					qiandaoView.showRemarksView(true);
				}
				reqNumber = 0;
			} else if (msg.what == 1) {
				if (curTaskTypeInfo != null && CommonUtil.isQiandaoQiantui(curTaskTypeInfo.getTaskTypeName())) {
					bottomView.setVisibility(View.GONE);
					qiandaoView.showRemarksView(false);
				}
				reqNumber = 0;
			} else if (msg.what == 2) {
				get_gps_address.setText("地理位置获取中....");
			} else if (msg.what == 100) {
				if (qiandaoView != null && serverDate != null)
					qiandaoView.getCurTimeView().setText(CommonUtil.getStringForDate(serverDate, "HH:mm:ss"));
			}
		}

	};
	/**
	 * A RESULTFLAG of 0 from UploadService refreshes the attachment count. A missing extra reads
	 * as -1 and is ignored.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("RESULTFLAG", -1);
			if (result == 0) {
				tv_folder.setText("" + UploadService.getTask());
			}
		}
	};
}
