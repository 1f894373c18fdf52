/*
 * Lets the user write a site-visit note that either starts a visit or ends the open one, depending
 * on Configure.getIsVisited(). On create, it fills the company autocomplete list with customer
 * names, from the local SiteDBService first and from SiteService otherwise. When a visit is open,
 * it also shows that visit's sign-in info, read from a private JSON file named per account or
 * fetched from the server and then cached. A broadcast receiver gets location results from
 * MyLocationService and re-requests them after a 20-second wait until a retry counter reaches
 * three. Camera photos are compressed in the background and queued in the static UploadService
 * state. Submitting waits for uploads, sends a WriteSiteNoteNew, and reacts to the returned isSign
 * value.
 */
package com.jh.c6.sitemanage.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.UploadAttachmentActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.FileUtil;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.sitemanage.adapter.SiteNoteSign;
import com.jh.c6.sitemanage.db.SiteDBService;
import com.jh.c6.sitemanage.entity.MyCustomerName;
import com.jh.c6.sitemanage.entity.MyGpsInfo;
import com.jh.c6.sitemanage.entity.WriteSiteNoteNew;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.sitemanage.view.AlertImageDialog;
import com.jh.c6.sitemanage.webservices.SiteService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, whose showToast, showLoading and hideLoading helpers are used throughout;
 * init is overridden with an empty body.
 */
public class SiteWriteNoteActivity extends BaseActivity {

	private TextView get_gps_address;

	/**
	 * Coordinates from the last successful location broadcast; null until one arrives, in which
	 * case CommiteSiteNote substitutes a new two-element array of zeros.
	 */
	private double[] jingweidu;

	private EditText wite_note_content;

	private SiteService siteService;
	private SiteDBService dbService;
	private SiteNoteSign signSiteNote;
	private List<String> myCustomInfos;// 公司名称集合
	private MyCustomerName customerNames; // 客户名称

	private CheckBox sysn2Driary;// 同步到日记复选框
	private boolean sysn2diary; // 同步到日记
	private ImageView cmera; // 相机
	private ImageView folder; // 附件
	private TextView tv_folder; // 附件数量
	private BaseExcutor excutor;
	private AutoCompleteTextView et_companyName;// 公司名称
	private ArrayAdapter<String> adapter; // 公司名称适配器

	int postion;

	private WriteNoteGpsInfo noteGpsInfo;
	private AlertDialog alert;
	private IntentFilter filter;
	/**
	 * Action string the receiver filters on; static and non-final, so onDestroy nulls it and
	 * onCreate puts the same string back before building the filter.
	 */
	public static String gpsInfo = "com.jh.c6.writeNote"; // GPS广播标记
	/**
	 * The receiver reads location results from this static field, not from the broadcast intent,
	 * so it must be set before the broadcast is sent.
	 */
	public static MyGpsInfo myGpsInfo; // GPS信息
	private boolean quit;// 标记页面显示与隐藏

	private Intent intent; // 打开上传附件
	private AttachmentTask task; // 任务附件封装类
	/**
	 * Number of location retries already started; reset to 0 when the address label is tapped and
	 * compared against 3 in the receiver.
	 */
	private int reqNumber = 0; // 请求次数
	private int getLocationFromGps = 103;// 获取gps坐标来自activity
	/**
	 * Becomes true once a broadcast reports success; while false, a submitted note carries a fixed
	 * failure address instead of the label text.
	 */
	boolean ISGetAddress; // 是否获取成功GPS

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a crop result.
	 */
	private final int Camera = 1011; // 相机请求code
	private final int PHOTO_CROP = 10021;
	/**
	 * Kept in the saved state and restored in onCreate, so a camera result can still find its file
	 * if the activity was recreated while the camera was open.
	 */
	private String CmerafilePath; // 文件路径
	/**
	 * Id of the open visit's note, taken from the sign-in info; null means this submission starts
	 * a visit, which also decides whether the company name is stored locally.
	 */
	private String NoteId; // 日记id
	/**
	 * 1 means leaving goes to SiteNewManageActivity; any other value just finishes, or returns
	 * result 123 after a visit ends.
	 */
	private int ComeFrom = 0; // 被哪里启动

	@Override
	public void init() {

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		System.out.println("onRestoreInstanceState................");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// NoteId and ComeFrom are saved as well, but onCreate reads back only the path.
		outState.putString("path", CmerafilePath);
		outState.putString("NoteId", NoteId);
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
		setContentView(R.layout.site_writenote_layout2);
		get_gps_address = (TextView) findViewById(R.id.get_gps_address);
		wite_note_content = (EditText) findViewById(R.id.write_note_content);
		sysn2Driary = (CheckBox) findViewById(R.id.sysn2Driary);
		cmera = (ImageView) findViewById(R.id.cmera);
		folder = (ImageView) findViewById(R.id.folder);
		tv_folder = (TextView) findViewById(R.id.tv_folder);
		et_companyName = (AutoCompleteTextView) findViewById(R.id.et_companyName);

		wite_note_content.setHint("请输入拜访原因.....");

		myCustomInfos = new ArrayList<String>();

		// Sets the checkbox and button for start or end mode before the sign-in info is loaded.
		initView(Configure.getIsVisited());
		// The adapter wraps the same list object the loaders clear and refill, so they only need
		// to call notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, myCustomInfos);
		et_companyName.setAdapter(adapter);
		et_companyName.setThreshold(1);

		get_gps_address.setText("地点获取中....");

		// Can finish synchronously from the cached JSON and call adapter.notifyDataSetChanged, so
		// the adapter has to exist before this call.
		GetSiteNoteInfo(this);

		// Restores the action string that a previous instance's onDestroy set to null.
		if (SiteWriteNoteActivity.gpsInfo == null) {

			SiteWriteNoteActivity.gpsInfo = "com.jh.c6.writeNote";
		}

		filter = new IntentFilter();
		filter.addAction(SiteWriteNoteActivity.gpsInfo);

		noteGpsInfo = new WriteNoteGpsInfo();
		// Registered before the location service starts, so the first result is not missed; it is
		// unregistered in onDestroy.
		registerReceiver(noteGpsInfo, filter);

		Intent intent = new Intent(this, MyLocationService.class);
		intent.putExtra("getGpsType", MyLocationService.TYPE_WRITE_NOTE);
		startService(intent);

		// A ComeFrom extra of -1 keeps the default 0; a missing key also reads as 0.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("ComeFrom") != -1) {
			ComeFrom = getIntent().getExtras().getInt("ComeFrom");
		}

		// 设置缓存路径
		if (savedInstanceState != null
				&& savedInstanceState.getString("path") != null) {
			// Restores the camera output path so onActivityResult can compress the photo after a
			// recreation.
			CmerafilePath = savedInstanceState.getString("path");

		}

		sysn2Driary
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sysn2diary = isChecked;

					}
				});

		cmera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refuses a new photo once UploadService reports that its attachment limit is
				// reached.
				if (UploadService.IsMaxNum()) {
					showToast("只能上传" + UploadService.Max + "个附件");
				} else {
					// Each photo gets a unique name of the form upload<current millis>.jpg under
					// the app data folder.
					CmerafilePath = Configure.getDATADIR() + "uploadFile//"
							+ "upload" + System.currentTimeMillis() + ".jpg";

					System.out.println("CmerafilePath=>" + CmerafilePath);

					// 跳到系统照相机
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(CmerafilePath);
					try {
						// The folder and an empty file are created first, because the camera
						// writes into this file through EXTRA_OUTPUT; an IOException is only
						// printed.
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

		folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 文件夹地址
				SiteWriteNoteActivity.this.intent = new Intent(SiteWriteNoteActivity.this,
						UploadAttachmentActivity.class);
				// Opened without a request code; onRestart refreshes the attachment count when
				// this screen comes back.
				startActivity(SiteWriteNoteActivity.this.intent);
			}
		});

		get_gps_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_gps_address.setText("地点获取中....");
				// A tap restarts the location lookup with a fresh retry budget of three.
				reqNumber = 0;
				ISGetAddress = false;
				Intent intent = new Intent(SiteWriteNoteActivity.this,
						MyLocationService.class);
				intent.putExtra("getGpsType", MyLocationService.TYPE_WRITE_NOTE);
				startService(intent);
			}
		});

	}

	/**
	 * 初始化view
	 * 
	 * @param isvisted
	 */
	public void initView(boolean isvisted) {
		// While a visit is open, the diary checkbox is shown, the company input is hidden and the
		// button ends the visit; otherwise the checkbox is hidden and the button starts one.
		if (isvisted) {
			// 已签到
			sysn2Driary.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_company).setVisibility(View.GONE);
			final Button signButton = (Button) findViewById(R.id.sign);
			signButton.setText("结束拜访");

		} else {
			// 未签到
			sysn2Driary.setVisibility(View.GONE);
			final Button signButton = (Button) findViewById(R.id.sign);
			signButton.setText("开始拜访");

		}
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @return true 表示开启
	 */
	public boolean IsGpsOpean() {

		// Checks only the GPS provider; other location providers are not considered.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	protected void onStart() {
		super.onStart();
		quit = (false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows how many attachments UploadService holds after returning from the attachment
		// screen or the camera.
		tv_folder.setText(UploadService.getTask() + "");

	}

	protected void doCropPhoto(Uri photoUri) {
		try {

			// If no activity can handle the crop intent, the exception is caught and a failure
			// toast is shown.
			startActivityForResult(getCropImageIntent(photoUri), PHOTO_CROP);
		} catch (Exception e) {
			showToast("照片获取失败!");
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Requests a square 1:1 crop scaled to 80 by 80 pixels, returned as data in the result
		// intent.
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
		String uri = null;
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {

			// For a crop result, uri stays null, so the duplicate check is given null and the
			// stored camera path is still compressed below.
			if (requestCode == PHOTO_CROP) {
				showToast("裁剪回来！");
				uri = null;
			}

			else if (requestCode == Camera) {
				if (CmerafilePath != null) {
					uri = CmerafilePath;
				}

			}

			// Stops when UploadService already tracks this path, so the same photo is not queued
			// twice.
			if (UploadService.isDownLoading(uri)) {
				showToast("不能上传重复附件！");
				return;
			}
			if (CmerafilePath==null) {
				showToast("图片获取失败！");
				return;
			}else {
				// Compression runs in a background task, and its success callback calls
				// upload(File).
				compressPic(CmerafilePath);

			}

		}
	}

	// 上传附件
	public void upload(String uri, boolean isPicture) {

		// Anything over 5 * 1024 * 1024 = 5,242,880 bytes is refused before a task is created.
		long size = ImageFactory.getFileSize(uri, this);
		boolean isbeyond5M = size > 5 * 1024 * 1024;

		if (isbeyond5M) {
			showToast("附件不能超过5Mb");
			return;
		}
		System.out.println("uri: " + uri);

		task = new AttachmentTask();

		// A content uri gets the fixed name aa.jpg; otherwise the text from the last slash on is
		// kept, slash included, so /x/upload12.jpg gives /upload12.jpg.
		if (uri.startsWith("content")) {
			task.setFileType("aa" + ".jpg");
		} else {
			int len = uri.lastIndexOf("/");
			if (len == -1) {
				task.setFileType(uri.substring(0));
			} else {
				task.setFileType(uri.substring(len));// 设置文件类型
			}
		}
		task.setIsPicture(isPicture);
		task.setUri(uri);
		task.setToalSize(size);
		// The task goes into UploadService's static queue, and the service is then started.
		UploadService.addTask(task);

		startService(new Intent(this, UploadService.class));
	}

	// 上传附件
	public void upload(File file) {

		// Same 5 MB limit as the uri overload, with the size taken from the file's length.
		long size = file.length();
		String uri = file.getPath();
		boolean isbeyond5M = size > 5 * 1024 * 1024;
		if (isbeyond5M) {
			showToast("附件不能超过5Mb");
			return;
		}
		System.out.println("uri: " + uri);

		task = new AttachmentTask();

		if (uri.startsWith("content")) {
			task.setFileType("aa" + ".jpg");
		} else {
			int len = uri.lastIndexOf("/");
			if (len == -1) {
				task.setFileType(uri.substring(0));
			} else {
				task.setFileType(uri.substring(len));// 设置文件类型
			}
		}
		// The task is marked type 3 and, after the two setIsPicture calls, ends up flagged as a
		// picture.
		task.setType(3);
		task.setUri(uri);
		task.setIsPicture(false);

		task.setFileType(task.getFileType());
		task.setIsPicture(true);

		task.setToalSize(size);
		UploadService.addTask(task);

		startService(new Intent(this, UploadService.class));
	}

	public boolean isCanback() {

		// Leaving without a prompt is allowed only while the note text is empty.
		return wite_note_content.getText().length() > 0 ? false : true;
	}

	/**
	 * Takes a View so it can act as a click handler, and applies the same rule as the back key.
	 */
	public void back(View v) {

		if (isCanback()) {
			exit();
		} else {
			BackDialog();
		}

	}

	private void exit() {
		// With ComeFrom 1, the management screen is opened before this one finishes.
		if (ComeFrom == 1) {
			startActivity(new Intent(this, SiteNewManageActivity.class));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here, so the default finish never runs; exit or the
		// confirm dialog decides instead.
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
	 * 拜访返回提示
	 */
	public void BackDialog() {

		// Builds a new dialog only when none is showing, so repeated back presses do not stack
		// dialogs.
		if (alert == null || !alert.isShowing()) {
			alert = new AlertDialog.Builder(this)
					.setMessage("是否退出当前编辑？")
					.setPositiveButton(
							// ok
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									exit();
								}
							})
					.setNegativeButton(
							// cancel
							getResources().getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化拜访信息（获取离开时该日志信息）
	 * 
	 */
	private void initHavaSignInfo(final SiteNoteSign noteSign) {

		// A ViewStub can be inflated only once, after which findViewById(R.id.stub_import) no
		// longer finds it, so this method relies on running once per activity instance.
		wite_note_content.setHint("请输入拜访记录.......");

		// ViewStub 存放初始化获取签到日志信息（第一次请求时，如果有日志，则显示结束拜访日志，否者显示开始拜访日志）
		findViewById(R.id.importView).setVisibility(View.VISIBLE);

		View stub_import = ((ViewStub) findViewById(R.id.stub_import))
				.inflate();
		TextView siteAddress = (TextView) stub_import
				.findViewById(R.id.siteAddress);
		ImageView imageView = (ImageView) stub_import
				.findViewById(R.id.siteImage);

		// 如果没有获取签到信息数据，则显示空数据
		if (noteSign == null) {
			// A null sign-in result still inflates the block, but shows a failure line and no
			// image.
			siteAddress.setText("初始化签到信息失败！");
			imageView.setVisibility(View.GONE);
		} else {

			TextView siteNoteContent = (TextView) stub_import
					.findViewById(R.id.siteNoteContent);
			TextView siteTime = (TextView) stub_import
					.findViewById(R.id.siteTime);
			TextView tv_companyName = (TextView) stub_import
					.findViewById(R.id.tv_companyName);

			// 初始化日志Id
			NoteId = noteSign.getNoteId();

			// The thumbnail is hidden only when it is an empty string; a null thumbnail leaves the
			// view visible.
			if (noteSign.getNoteThumbPic() != null
					&& TextUtils.isEmpty(noteSign.getNoteThumbPic()))
				imageView.setVisibility(View.GONE);

			// An empty picture list hides the image; otherwise the thumbnail is loaded, and a tap
			// shows every picture in AlertImageDialog.
			if (noteSign.getNotePicPath() != null
					&& noteSign.getNotePicPath().size() == 0) {
				imageView.setClickable(false);
				imageView.setVisibility(View.GONE);
			} else {
				try {

					if (noteSign.getNoteThumbPic() != null) {
						ImageFactory.siteImageView(this, imageView,
								noteSign.getNoteThumbPic());
					}
				} catch (POAException e) {

					e.printStackTrace();
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AlertImageDialog dia = new AlertImageDialog(
								SiteWriteNoteActivity.this,
								noteSign.getNotePicPath());
						dia.show();
					}
				});
			}

			if (noteSign.getNoteTime() != null) {
				siteTime.setText(noteSign.getNoteTime() + "    开始拜访 ");
			}

			// Only an empty string gets the placeholder text; a null value is passed to setText as
			// is.
			if (noteSign.getNoteNoteContent() != null
					&& TextUtils.isEmpty(noteSign.getNoteNoteContent())) {
				siteNoteContent.setText("拜访原因: 空");
			} else {
				siteNoteContent.setText(noteSign.getNoteNoteContent());
			}
			if (noteSign.getCompanyName() != null
					&& TextUtils.isEmpty(noteSign.getCompanyName())) {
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
	 * 点击提交日志
	 * 
	 * @param v
	 */
	public void startSign(View v) {

		// Click handler that submits the note.
		CommiteSiteNote();
	}

	/**
	 * 获取兼出拜访或者开始拜访签名信息
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void GetSiteNoteInfo(final Context context) {

		/**
		 * 如果有签到信息，则从本地读取数据（是否离开签到）
		 * 
		 */
		if (Configure.getIsVisited()) {

			// A visit is open: the cached per-account JSON is used first, and the server is asked
			// only when no file could be read.
			String json = getJsonData(context);

			/**
			 * 如果本地日志数据为空，则从服务器获取，否则从本地获取
			 * 
			 */
			if (json == null) {

				// Paired with hideLoading in onPostExecute.
				showLoading("初始化签到信息中.....");

				AsyncTask<Void, Void, SiteNoteSign> Task = new AsyncTask<Void, Void, SiteNoteSign>() {

					@Override
					protected SiteNoteSign doInBackground(Void... params) {
						if (siteService == null) {
							siteService = new SiteService();
						}

						try {

							/**
							 * 从数据库获取客户名称，用于自动完成功能
							 */

							if (dbService == null) {
								dbService = new SiteDBService();
							}

							// Runs on the worker thread. Local customers refill the autocomplete
							// list, and GetSiteNoteInfo is called with 0 when local customers
							// exist and 1 when there are none.
							List<String> mycu = dbService.getMyCustomer(
									SiteWriteNoteActivity.this,
									Configure.getACCOUNTID());

							SiteNoteSign sign;
							if (mycu != null && mycu.size() > 0) {
								if (myCustomInfos == null) {
									myCustomInfos = new ArrayList<String>();
								} else {
									myCustomInfos.clear();
								}

								myCustomInfos.addAll(mycu);

								mycu.clear();

								sign = siteService.GetSiteNoteInfo(
										Configure.getSIGN(), 0);
							} else {

								sign = siteService.GetSiteNoteInfo(
										Configure.getSIGN(), 1);
							}
							return sign;

						} catch (POAException e1) {
							e1.printStackTrace();
							return null;
						}
					}

					@Override
					protected void onPostExecute(SiteNoteSign result) {

						hideLoading();

						if (result == null) {
							showToast("初始化失败！");
						} else {
							try {
								signSiteNote = result;
								// A non-empty customer list from the server replaces the local one
								// and is written to the database for later autocomplete.
								List<String> myCustomers = signSiteNote
										.getMyCustomers();
								if (myCustomers != null && myCustomers.size() > 0) {
									if (myCustomInfos == null) {
										myCustomInfos = new ArrayList<String>();
									} else {
										myCustomInfos.clear();
									}
									myCustomInfos.addAll(myCustomers);

									// 将客户名称存储本地数据库，用于自动完成
									dbService.insertMyCustomer(
											SiteWriteNoteActivity.this,
											myCustomers, Configure.getACCOUNTID());

									myCustomers.clear();
								}

								// Caches the result so the next open of this screen reads it
								// locally instead of asking the server.
								SaveJsonData(JSONUtil.format(signSiteNote));
							} catch (POAException e) {
								showToast(e.getMessage());
								e.printStackTrace();
							}
						}
						// Called even for a null result, so the sign-in block shows its failure
						// text.
						initHavaSignInfo(result);

						adapter.notifyDataSetChanged();

					}
				};

				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// executor is chosen instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					Task.execute();
				} else {

					Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			} else {

				try {

					// The cached path runs on the UI thread: the JSON parse and the database read
					// are synchronous.
					signSiteNote = JSONUtil.parse(json,
							SiteNoteSign.class);

					if (dbService == null) {
						dbService = new SiteDBService();
					}

					List<String> mycu = dbService.getMyCustomer(
							SiteWriteNoteActivity.this,
							Configure.getACCOUNTID());

					if (mycu != null && mycu.size() > 0) {
						if (myCustomInfos == null) {
							myCustomInfos = new ArrayList<String>();
						} else {
							myCustomInfos.clear();
						}

						myCustomInfos.addAll(mycu);

						mycu.clear();
					}

					initHavaSignInfo(signSiteNote);

					adapter.notifyDataSetChanged();

				} catch (POAException e) {

					e.printStackTrace();
					showToast(e.getMessage());
				}

			}
		} else {

			// No visit is open, so only customer names are loaded.
			getCustomerS();
		}

	}

	/**
	 * 获取客户名称
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getCustomerS() {

		boolean isGpsSuccess = false;
		// The flag is a local false, so the task below runs on every call.
		if (!isGpsSuccess) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					// The local database is tried first; the server is asked only when it has no
					// names, and its answer is applied later in success.
					if (siteService == null) {
						siteService = new SiteService();
					}

					try {

						if (dbService == null) {
							dbService = new SiteDBService();
						}

						List<String> mycu = dbService.getMyCustomer(
								SiteWriteNoteActivity.this,
								Configure.getACCOUNTID());

						if (mycu != null && mycu.size() > 0) {
							if (myCustomInfos == null) {
								myCustomInfos = new ArrayList<String>();
							} else {
								myCustomInfos.clear();
							}

							myCustomInfos.addAll(mycu);

						} else {

							customerNames = siteService.getMyCustomers(Configure
									.getSIGN());

						}

						mycu.clear();

					} catch (POAException e) {

						e.printStackTrace();
					}
				}

				@Override
				public void success() {
					super.success();

					// Server names replace the list and are stored locally; dbService is non-null
					// here because doTask creates it before any other call.
					if (customerNames != null
							&& customerNames.getCustomerName() != null
							&& customerNames.getCustomerName().size() > 0) {
						if (myCustomInfos == null) {
							myCustomInfos = new ArrayList<String>();
						} else {
							myCustomInfos.clear();
						}

						myCustomInfos
								.addAll(customerNames.getCustomerName());

						dbService.insertMyCustomer(SiteWriteNoteActivity.this,
								customerNames.getCustomerName(),
								Configure.getACCOUNTID());

					}

					adapter.notifyDataSetChanged();

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);

				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				excutor.execute();
			} else {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	/**
	 * 成功签到结束拜访后删除json数据
	 */
	private void DeleJsonData() {

		// Removes the per-account cache file that SaveJsonData writes and getJsonData reads.
		boolean delA = this.deleteFile("data_" + Configure.getACCOUNTID());
		System.out.println("是否清楚json数据：" + delA);
	}

	/**
	 * 保存json数据
	 * 
	 * @param json
	 */
	private void SaveJsonData(String json) {
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces any existing content, so the file holds only the latest
			// sign-in info.
			outputStream = this.openFileOutput(
					"data_" + Configure.getACCOUNTID(), Context.MODE_PRIVATE);
			outputStream.write(json.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取json数据
	 * 
	 */
	private String getJsonData(Context context) {
		// Returns null when the file is absent or reading fails, which GetSiteNoteInfo takes as
		// the cue to ask the server; the bytes are decoded with the platform default charset, the
		// same one getBytes uses when saving.
		FileInputStream inStream = null;
		String jsonData = null;
		try {
			inStream = context.openFileInput("data_"
					+ Configure.getACCOUNTID());
			if (inStream != null) {

				byte[] buffer = FileUtil.readStream(inStream);
				jsonData = new String(buffer);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (POAException e) {
			e.printStackTrace();
		} finally {

			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonData;

	}

	@Override
	protected void onStop() {
		super.onStop();
		quit = (true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		quit = (true);
	}

	/**
	 * 提交工作日志记录
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void CommiteSiteNote() {

		// Waits for uploads to finish, because the note carries the server paths of the uploaded
		// pictures.
		if (!UploadService.isDowloadFinshed()) {
			showToast("图片正在上传,请稍候！");
			return;
		}
		// Text over 2000 characters is refused before any request is made.
		if (wite_note_content.getText().length() > 2000) {
			showToast("文字不能超过2000字");
			return;
		}

		// 提交日志
		BaseActivityTask Task = new BaseActivityTask(SiteWriteNoteActivity.this,
				"记录提交中...") {

			private WriteSiteNoteNew siteNote;
			private SiteNoteSign success;

			public void doTask() throws POAException {

				siteNote = new WriteSiteNoteNew();
				// The label text is sent only after a successful location broadcast; until then it
				// holds a status message.
				if (!ISGetAddress) {
					siteNote.setSiteAddress("地址获取失败");
				} else {
					siteNote.setSiteAddress(get_gps_address.getText()
							.toString());
				}

				if (jingweidu == null) {
					jingweidu = new double[2];
					jingweidu[0] = 0.0;
					jingweidu[0] = 0.0;
				}

				// When no location arrived, the note is sent with the zero coordinates set above.
				siteNote.setSiteGPS(jingweidu);
				siteNote.setSign(Configure.getSIGN());
				siteNote.setSiteNoteContent(wite_note_content.getText()
						.toString());
				siteNote.setSysn2Diary(sysn2diary);
				// Server paths of the attachments already uploaded through UploadService.
				siteNote.setSitePicPath(UploadService.getDownloadServerPath());
				siteNote.setUserId(Configure.getACCOUNTID());
				siteNote.setSiteNoteId(NoteId);

				// 将公司名称保存到本地
				if (et_companyName.getText() != null
						&& !et_companyName.getText().toString().trim()
								.equals("") && NoteId==null) {
					// 第一次签到时将拜访客户名称自动存入数据库
					if (dbService == null) {
						dbService = new SiteDBService();
					}
					// Only on the first submission of a visit (NoteId null) is a non-blank company
					// name added to the local customers for future autocomplete.
					List<String> myCus = new ArrayList<String>();
					myCus.add(et_companyName.getText().toString());
					dbService.insertMyCustomer(SiteWriteNoteActivity.this,
							myCus, Configure.getACCOUNTID());
					myCus.clear();
				}

				// 提交拜访日志
				SiteService siteService = new SiteService();
				// The returned sign info tells success() whether a visit was opened or closed.
				success = siteService.WriteSiteNote(siteNote);

			}

			public void success() {
				super.success();

				// 这边判断是否是结束签到还是开始签到
				if (success.getIsSign() == 1) {

					// isSign 1 means a visit is now open: the cache is replaced with the new info,
					// the screen switches to end mode, the upload queue is reset and the text box
					// is cleared for the closing note.
					signSiteNote = success;
					showToast("成功写入拜访记录!");
					Configure.setIsVisited(success.getIsSign() == 1 ? true
							: false);
					stopService(new Intent(SiteWriteNoteActivity.this,
							UploadService.class));
					DeleJsonData();
					try {
						SaveJsonData(JSONUtil.format(success));
					} catch (POAException e) {

						e.printStackTrace();
					}
					UploadService.dumpService();
					initView(true);
					initHavaSignInfo(success);
					wite_note_content.setText("");
					wite_note_content.setHint("请输入拜访记录.....");
					tv_folder.setText(UploadService.getTask() + "");

				} else {
					// Any other isSign means the visit ended; the cached JSON is not deleted in
					// this branch.
					showToast("成功结束拜访!");
					Configure.setIsVisited(false);
					stopService(new Intent(SiteWriteNoteActivity.this,
							UploadService.class));

					UploadService.dumpService();

					// With ComeFrom 1, the management screen is opened; otherwise the caller gets
					// result code 123 carrying both the returned info and the previous sign-in
					// info as JSON.
					if (ComeFrom == 1) {
						startActivity(new Intent(SiteWriteNoteActivity.this,
								SiteNewManageActivity.class));
						finish();

					} else {

						Intent intent = new Intent();

						try {
							intent.putExtra("success",
									JSONUtil.format(success));
							intent.putExtra("signSiteNote",
									JSONUtil.format(signSiteNote));

						} catch (POAException e) {
							e.printStackTrace();
						}
						setResult(123, intent);
						finish();
					}

				}

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}

		};
		// Kept in a field so onDestroy can drop the reference.
		excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			excutor.execute();
		} else {

			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * 获取广播数据
	 * 
	 */
	class WriteNoteGpsInfo extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Fires for each location result that MyLocationService announces with this action.
			String action = intent.getAction();
			if (action.equals(SiteWriteNoteActivity.gpsInfo)) {
				boolean needRepeat = true;
				// Coordinates are kept on any success, but retries stop only once a non-empty
				// address has arrived.
				if (myGpsInfo != null && myGpsInfo.isSuccess()) {
					ISGetAddress = true;
					jingweidu = myGpsInfo.getGps();
					if (!TextUtils.isEmpty(myGpsInfo.getGpsAddress())) {
						needRepeat = false;
						get_gps_address.setText(myGpsInfo.getGpsAddress());
					}
				}

				if (needRepeat) {
					// Each retry sleeps 20 seconds on a plain thread and increments reqNumber only
					// after starting the service. Counting the first request, four failed results
					// in a row (counter at 0, 1, 2, then 3) lead to the failure prompt.
					if (reqNumber < 3) {
						// 20秒后重新请求定位
						new Thread() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 20);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}

								Intent intent = new Intent(
										SiteWriteNoteActivity.this,
										MyLocationService.class);
								intent.putExtra("getGpsType", MyLocationService.TYPE_WRITE_NOTE);
								startService(intent);
								reqNumber++;
							}

						}.start();

					} else {
						// Goes through the handler to show the prompt inviting the user to tap and
						// retry.
						handler.sendEmptyMessage(0);
					}

				}
			}

		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				get_gps_address.setText("地址获取失败，请点击此处重新获取");

			}
		};
	};

	/**
	 * 压缩图片并上传
	 * 
	 * @param path1
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void compressPic(final String path1) {

		// The photo is scaled by ImageFactory.compressPic with 320 and 480 on a worker thread, and
		// the returned file is uploaded in success.
		BaseActivityTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path;

			public void doTask() throws POAException {
				path = ImageFactory.compressPic(320, 480, path1);
			}

			public void success() {

				super.success();
				if (path != null) {
					showToast("压缩成功！ 开始上传");
					// The attachment count is refreshed right after the task is queued.
					upload(path);

					tv_folder.setText(UploadService.getTask() + "");
				} else {
					showToast("压缩失败！请重新上传！");
				}

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			}

		};
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			excutor.execute();
		} else {

			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static upload queue and stops the service, so attachments not yet submitted
		// are dropped when the screen closes.
		quit = (true);
		// 关闭上传附件服务
		UploadService.dumpService();
		stopService(new Intent(this, UploadService.class));
		System.out.println("onDestroy");
		if (dbService != null) {
			dbService = null;
		}
		if (siteService != null) {
			siteService = null;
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
			// Pairs with registerReceiver in onCreate.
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

		// Static field; onCreate restores it for the next instance.
		if (gpsInfo != null) {
			gpsInfo = null;
		}

		// Cleared so a later instance does not start from a stale location result.
		if (myGpsInfo != null) {
			myGpsInfo = null;
		}

		if (noteGpsInfo != null) {
			noteGpsInfo = null;
		}

		if (filter != null) {

			filter = null;
		}

	}
}
