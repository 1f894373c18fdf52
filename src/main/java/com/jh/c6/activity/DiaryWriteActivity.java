/*
 * Lets the user write a new diary entry or a supplementary one for an earlier date, attach files,
 * and submit the entry to the server. onCreate binds the views and calls init, which reads the
 * writeType and diaryTime extras, wires the buttons and then calls loading to fetch the diary
 * template; when that task succeeds, AddDiaryTemplage builds one title/content row per template
 * field. Saving runs getContent to validate the rows, then uploadDiary, which waits for
 * UploadService to finish before submitDiary posts the entry and stores it locally. Picked
 * attachments come back through onActivityResult, and pictures are compressed before being queued
 * on UploadService. The fields templateResult, templateIds, diaryTime and infoList are shared
 * across these steps.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.DiaryInfo;
import com.jh.c6.entity.DiaryReturn;
import com.jh.c6.entity.TemplateResult;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.entity.WriteDiary;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.JCSDiaryDB;
import com.jh.c6.impl.JCSDiaryService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DateParse;
import com.jh.c6.util.ImageFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DiaryWriteActivity extends BaseActivity {

	/**
	 * Static, set in onCreate and cleared in onDestroy; AddDiaryTemplage inflates every row with
	 * it, so it must be set before the template load succeeds.
	 */
	private static LayoutInflater inflater;
	private LinearLayout writeContentLayout;

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView dateTextView;
	// 记录添加模板标题id 提交时要用
	private String templateIds = "";
	/**
	 * Filled only by the doTask of the load task; AddDiaryTemplage, getContent and uploadDiary all
	 * read it afterwards.
	 */
	private TemplateResult templateResult;
	/**
	 * Compared with "new" and "supplement"; any value other than "new" is treated as a
	 * supplementary entry for titles and for the finish-after-submit behaviour.
	 */
	private String writeType;
	/**
	 * Comes from the intent extras; for a "new" entry it is replaced by the server's diary time
	 * once the template loads, so the submitted date is the server's.
	 */
	private String diaryTime;
	private JCSDiaryService service;
	private JCSDiaryDB dbservice;
	/**
	 * Built in uploadDiary; the back button treats a non-null instance with a non-null diary id as
	 * "already submitted".
	 */
	private WriteDiary diaryInfo;
	private com.jh.c6.util.BaseExcutor excutor;
	// 拍照
	private ImageView cmera;
	// 文件夹
	private ImageView folder;
	// 附件
	private ImageView attachment;
	// 相册
	private ImageView picture;
	// 附件提示文字
	private TextView tv_folder;
	// 相机文件目录
	private String cmerafilePath;
	private Context context;

	// 附件上传
	public static final int Camera = 101;
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult; Calendar
	 * is matched there but yields no file path.
	 */
	public static final int Picture = 102;
	public static final int Folder = 103;
	private Intent intent;
	private AlertDialog alert;
	// 日历
	public static final int Calendar = 104;
	private AttachmentTask task;

	/**
	 * Collects the submitted diary's fields in submitDiary and is returned to MyDiaryListActivity
	 * as the "diaryInfo" extra; it is set to null once handed back.
	 */
	DiaryInfo infoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwrite_diary_layout);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		dateTextView = (TextView) findViewById(R.id.tv_date);
		writeContentLayout = (LinearLayout) findViewById(R.id.wtite_content);

		// 附件提交start
		context = this;
		cmera = (ImageView) findViewById(R.id.cmera);
		folder = (ImageView) findViewById(R.id.folder);
		attachment = (ImageView) findViewById(R.id.attachment);
		picture = (ImageView) findViewById(R.id.picture);
		tv_folder = (TextView) findViewById(R.id.tv_folder);

		infoList = new DiaryInfo();
		// 附件提交end

		init();
	}

	/**
	 * Submission is refused while UploadService reports unfinished uploads, so the attachment list
	 * taken from getDownloadServerPath is complete. A null template diary id is sent as an empty
	 * string.
	 */
	public void uploadDiary(String diaryContent) {

		if (!UploadService.isDowloadFinshed()) {
			showToast("附件还未上传完!");
		} else {
			diaryInfo = new WriteDiary();
			diaryInfo.setDiaryContent(diaryContent);
			diaryInfo.setAtachmentList(UploadService.getDownloadServerPath());
			if (templateResult.gettDiaryId() == null) {
				diaryInfo.setDiaryId("");
			} else {
				diaryInfo.setDiaryId(templateResult.gettDiaryId());
			}
			diaryInfo.setTemplateIds(templateIds);
			diaryInfo.setDiaryTime(diaryTime);
			diaryInfo.setWriteType(writeType);
			submitDiary();
		}
	}

	// 初始化详情
	public void init() {
		// 获取写日记类型
		Bundle bundle = this.getIntent().getExtras();
		writeType = bundle.getString("writeType");
		diaryTime = bundle.getString("diaryTime");
		// A supplementary entry shows the passed diaryTime right away; a new entry's date label is
		// filled later from the server time in loading's success.
		if (writeType.equals("new")) {
			titleTextView.setText("写日记");
		} else {
			titleTextView.setText("补记日记");
			DateParse dateParse = new DateParse(diaryTime);
			dateTextView.setText(dateParse.getYearAndMonthAndDay() + "  "
					+ dateParse.getWeeks());
		}

		OnClickListener backListener = new OnClickListener() {

			public void onClick(View v) {
				Intent intent2 = new Intent(DiaryWriteActivity.this,
						MyDiaryListActivity.class);
				// Unsubmitted entries return result code 0, so the list is left as is; submitted
				// ones return RESULT_OK with infoList so the list can add the entry. This is the
				// on-screen button; the hardware back key goes through BackDialog instead.
				if (diaryInfo == null || diaryInfo.getDiaryId() == null) {
					// 写日记(写、补)，没有提交

					setResult(0, intent2);// 设置返回数据
				} else {// 已经提交
					// 需要刷新列表
					intent2.putExtra("diaryInfo", infoList);
					setResult(RESULT_OK, intent2);
					infoList = null;
				}
				finish();
			}
		};
		backButton.setOnClickListener(backListener);

		OnClickListener saveListener = new OnClickListener() {
			public void onClick(View v) {
				String diaryContent = getContent("submit");
				// getContent returns "-1" when a required row is empty; it has already shown the
				// toast, so nothing is submitted.
				if (!diaryContent.equals("-1")) {
					uploadDiary(diaryContent);
				}
			}
		};
		saveButton.setOnClickListener(saveListener);

		// 拍照附件，判断是否达到最大数
		cmera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit comes from UploadService.IsMaxNum; the toast text states a limit of
				// four attachments.
				if (UploadService.IsMaxNum()) {
					showToast("只能上传4个附件");
				} else {
					// The millisecond timestamp gives each capture a new file name. The path is
					// kept in a field because onActivityResult reads the photo from cmerafilePath,
					// not from the returned intent, and the camera writes to the EXTRA_OUTPUT uri.
					// A failed createNewFile is only printed, and the capture still starts.
					cmerafilePath = Configure.getDATADIR() + "uploadFile//"
							+ "upload" + System.currentTimeMillis() + ".jpg";

					System.out.println("CmerafilePath=>" + cmerafilePath);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(cmerafilePath);
					try {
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

		// 相册附件
		picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UploadService.IsMaxNum()) {
					showToast("只能上传4个附件");
				} else {
					// Any image picker may answer ACTION_GET_CONTENT; the returned uri is later
					// turned into a file path by ImageFactory.GetImagePath.
					intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, Picture);
				}
			}

		});

		// 文件夹附件
		folder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this one does not check the attachment limit and does
				// not wait for a result; onStart refreshes the queued count when the user returns.
				intent = new Intent(context, UploadAttachmentActivity.class);
				startActivity(intent);
			}

		});

		// 本地附件
		attachment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UploadService.IsMaxNum()) {
					showToast("只能上传4个附件");
				} else {

					Uri uri = Uri.fromFile(new File("//"));
					uri.getHost();
					// FileExplorer's result comes back under the Folder code, and its data uri's
					// path is uploaded without compression.
					intent = new Intent(context, FileExplorer.class);
					startActivityForResult(intent, Folder);

				}
			}

		});
		// Runs last so every listener is in place before the template request starts.
		loading();
	}

	// 加载信息
	public void loading() {
		boolean b = false;
		if (!b) {
			// doTask performs the template request; success then builds the rows, and fail closes
			// the screen because there is nothing to write into.
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {

				public void prepareTask(Void... values) {
					super.prepareTask(values);
				}

				public void doTask() throws POAException {
					if (service == null) {
						service = new JCSDiaryService();
					}
					// 获取写日记模板
					templateResult = service.getDiaryTemplate(
							Configure.getSIGN(), diaryTime, writeType);
				}

				@Override
				public void success() {
					super.success();

					// Only new entries take their date from the server; supplementary entries keep
					// the caller's diaryTime.
					if (writeType.equals("new")) {
						DateParse dateParse = new DateParse(templateResult
								.gettDiaryTime());
						dateTextView.setText(dateParse.getYearAndMonthAndDay()
								+ "  " + dateParse.getWeeks());
						diaryTime = templateResult.gettDiaryTime();
					}
					AddDiaryTemplage();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					finish();

				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API 11 onward plain AsyncTask.execute runs tasks one at a time, so the thread
			// pool executor is requested explicitly to run this task in parallel.
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				excutor.execute(new Void[0]);
			}
		}
	}

	// 重启获取附件队列中的附件个数
	@Override
	protected void onStart() {
		super.onStart();
		// Shows the number of queued attachment tasks whenever the screen becomes visible, for
		// example after returning from UploadAttachmentActivity.
		if (UploadService.attsTask != null && UploadService.getTask() > 0) {
			tv_folder.setText("" + UploadService.getTask());
		} else {
			tv_folder.setText("" + UploadService.getTask());
		}
	}

	// 添加写日记模板
	private void AddDiaryTemplage() {
		// 新写日记 并且存在日记内容
		if (writeType.equals("new") && templateResult.gettDiaryContent() != null
				&& !templateResult.gettDiaryContent().equals("")) {
			// A new entry that already has content on the server reuses the server's template ids
			// and rebuilds rows from that content instead of from the template fields.
			templateIds = templateResult.getTemplateIds();
			// 分割识别随即添加对应的editText 并设置对应的位置

			String content = templateResult.gettDiaryContent();
			// The content uses the same layout getContent("database") produces:
			// "<font><br>title<font><br>text" repeated. Splitting
			// "<font><br>A<font><br>x<font><br>B" gives ["", "A", "x", "B"], length 4, so i=1
			// makes row A with text x, and i=2 makes row B with no text because index 4 does not
			// exist.
			if (content.indexOf("<font><br>") > -1) {
				String[] dArray = content.split("<font><br>");
				for (int i = 1; i <= dArray.length / 2; i++) {
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.diary_item_layout, null);
					TextView templateName = (TextView) layout
							.findViewById(R.id.diary_item_title);
					EditText diaryContent = (EditText) layout
							.findViewById(R.id.diary_item_content);
					templateName.setText(dArray[i * 2 - 1]);
					if (dArray.length != i * 2) {
						diaryContent.setText(dArray[i * 2]);
					}
					writeContentLayout.addView(layout);
				}
			} else {
				// Content without separators is shown as a single required row holding the whole
				// text.
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.diary_item_layout, null);
				TextView templateName = (TextView) layout
						.findViewById(R.id.diary_item_title);
				EditText diaryContent = (EditText) layout
						.findViewById(R.id.diary_item_content);
				templateName.setText("日记内容(必填)");
				diaryContent.setText(content);
				writeContentLayout.addView(layout);
			}

		} else if (writeType.equals("supplement")
				&& templateResult.gettDiaryContent() != null
				&& !templateResult.gettDiaryContent().equals("")) {

			// If that day's diary already has content, nothing is edited. The screen returns
			// RESULT_OK with infoList, which holds no submitted fields yet, and closes.
			showToast("该天日记在pc上已写");
			Intent intent2 = new Intent(DiaryWriteActivity.this,
					MyDiaryListActivity.class);
			intent2.putExtra("diaryInfo", infoList);
			setResult(RESULT_OK, intent2);
			infoList = null;
			finish();
		} else {
			// 标识是否有模板
			List<WorkFlowFieldInfo> infos = templateResult.getTemplateInfos();
			// The ids string joins each field's getAppFieldValue with commas, and the same value
			// "1" marks the field as required; values "1","0" give templateIds "1,0" and a "(必填)"
			// suffix on the first title only.
			if (infos != null && infos.size() > 0) {
				StringBuffer idsBuffer = new StringBuffer();
				for (int i = 0; i < infos.size(); i++) {
					idsBuffer.append(infos.get(i).getAppFieldValue());
					if (i != infos.size() - 1) {
						idsBuffer.append(",");
					}
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.diary_item_layout, null);
					TextView templateName = (TextView) layout
							.findViewById(R.id.diary_item_title);
					EditText diaryContent = (EditText) layout
							.findViewById(R.id.diary_item_content);
					// 判断是否为必填项
					if (infos.get(i).getAppFieldValue().equals("1")) {
						templateName.setText(infos.get(i).getAppFieldName()
								+ "(必填)");
					} else {
						templateName.setText(infos.get(i).getAppFieldName());
					}
					writeContentLayout.addView(layout);
				}
				templateIds = idsBuffer.toString();
			} else {
				// Without template fields there is one required row, which getContent reads as
				// child 0.
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.diary_item_layout, null);
				TextView templateName = (TextView) layout
						.findViewById(R.id.diary_item_title);
				EditText diaryContent = (EditText) layout
						.findViewById(R.id.diary_item_content);
				templateName.setText("日记内容(必填)");
				writeContentLayout.addView(layout);
			}
		}
	}

	/**
	 * Whether a row is required is read back from its title text containing "(必填)". With type
	 * "submit", titles "A(必填)" with "x" and "B" with "" give "$#$A(必填)$#$x$#$B$#$". Any other type
	 * joins with "<font><br>" instead. A template with no rows returns "".
	 */
	private String getContent(String type) {
		String diaryContent = "";
		// 添加标题验证 一段
		// 判断是否有模板
		if (templateResult.getTemplateInfos() != null
				&& templateResult.getTemplateInfos().size() > 0) {
			int size = writeContentLayout.getChildCount();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					View view = writeContentLayout.getChildAt(i);
					EditText editText = (EditText) view
							.findViewById(R.id.diary_item_content);
					String title = ((TextView) view
							.findViewById(R.id.diary_item_title)).getText()
							.toString();
					String content = editText.getText().toString().trim();
					// Content is trimmed, so whitespace-only input counts as empty, and
					// setText("") clears that whitespace.
					if (title.indexOf("(必填)") > -1 && content.equals("")) {
						showToast("您没有填写" + title + "相关信息");
						diaryContent = "-1";
						editText.setText("");
						return diaryContent;

					} else {
						if (type.equals("submit")) {
							diaryContent = diaryContent + "$#$" + title + "$#$"
									+ content;
						} else {
							diaryContent = diaryContent + "<font><br>" + title
									+ "<font><br>" + content;
						}
					}
				}
				return diaryContent;
			}
		} else {
			// Used when there are no template fields; exactly one row is expected at index 0.
			View view = writeContentLayout.getChildAt(0);
			EditText editText = (EditText) view
					.findViewById(R.id.diary_item_content);
			String content = editText.getText().toString().trim();
			if (content.equals("")) {
				showToast("请您先写日记再提交");
				editText.setText("");
				diaryContent = "-1";
				return diaryContent;
			} else {
				diaryContent = content;
			}
		}
		return diaryContent;
	}

	// 提交日记
	private void submitDiary() {
		boolean b = false;
		if (!b) {
			// The stored format is read from the views here, before the task starts, and captured
			// as final for doTask.
			final String databaseContent = getContent("database");
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_dealing)) {

				public void prepareTask(Void... values) {
					super.prepareTask(values);
				}

				public void doTask() throws POAException {
					if (service == null) {
						service = new JCSDiaryService();
					}

					// 提交日记
					DiaryReturn diaryReturn = service.WriteJcsDiary(
							Configure.getSIGN(), diaryInfo);
					// A null reply leaves infoList without an id, so success skips the local
					// insert.
					if (diaryReturn != null) {
						infoList.setdId(diaryReturn.getDiaryId());

						if (diaryReturn.getDiarySlave() != null
								&& !diaryReturn.getDiarySlave().equals("")) {
							infoList.setdSlaveList(diaryReturn.getDiarySlave());
						} else {
							infoList.setdSlaveList("");
						}

						infoList.setdContent(databaseContent);
						infoList.setdTime(diaryTime);
						infoList.setdUserName(Configure.getACCOUNTID());

						infoList.setdSubTime(diaryReturn.getDiarySubTime());// 提交时间
					}

				}

				@Override
				public void success() {
					super.success();

					// Only a server-assigned id causes the local insert; the user's head photo is
					// looked up from the contacts store first.
					if (dbservice == null) {
						dbservice = new JCSDiaryDB();
					}
					// 把数据插入到数据库中
					if (infoList.getdId() != null
							&& !infoList.getdId().equals("")) {
						// 获取头像
						String phontUrl = ContactDBService
								.getHeadPhotoByUserid(Configure.getACCOUNTID(),
										context);
						infoList.setHeadPhoto(phontUrl);
						dbservice.insertPersonalDiary(DiaryWriteActivity.this,
								infoList);
					}
					// UploadService is stopped and dumpService is called before success is
					// announced, so the attachment state does not carry over to the next entry.
					stopService(new Intent(context, UploadService.class));
					UploadService.dumpService();
					showToast("日记提交成功");

					// 补记日记
					if (!writeType.equals("new")) {
						// 添加成功跳转
						Intent intent = new Intent(DiaryWriteActivity.this,
								MyDiaryListActivity.class);
						// 需要刷新
						intent.putExtra("diaryInfo", infoList);
						setResult(RESULT_OK, intent);
						infoList = null;
						finish();
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				excutor.execute(new Void[0]);
			}

		}
	}

	// 附件信息编辑
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		boolean isPicture = false;
		boolean uploadFlag = true;
		// Cancelled picks are ignored. The duplicate check on filePath runs before the null check,
		// so a missing path from Calendar or an empty camera path is reported only after it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Camera:
				if (cmerafilePath != null) {
					filePath = cmerafilePath;
					isPicture = true;
				}
				break;
			case Picture:
				// A gallery result is a content uri, which ImageFactory resolves to a file path.
				filePath = ImageFactory.GetImagePath(data.getData().toString(),
						this);
				isPicture = true;
				break;
			case Folder:
				filePath = data.getData().getPath();
				break;
			case Calendar:
				break;
			}

			if (UploadService.isDownLoading(filePath)) {

				showToast("不能上传重复附件！");
			} else {
				if (filePath == null) {
					showToast("出现异常！");
				} else {
					// Camera and gallery images go through compressPic first; files from
					// FileExplorer are uploaded as they are.
					if (uploadFlag)
						if (isPicture) {
							compressPic(filePath, isPicture);
						} else {
							upload(filePath, isPicture);
						}
				}
			}
		}
	}

	// 上传处理信息
	private void upload(String path, boolean isPicture) {
		boolean b = false;
		// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; the size comes from
		// ImageFactory.getFileSize, which receives the context along with the path.
		long size = ImageFactory.getFileSize(path, context);
		if (size > 5 * 1024 * 1024) {
			b = true;
		}
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("附件uri: " + path);
			SendTask(isPicture, path, size);
		}
	}

	/**
	 * Used after compression, where the size is read directly from the compressed File.
	 */
	private void upload(File path, boolean isPicture) {
		String path1 = path.getPath();
		long size = path.length();
		boolean b = false;
		if (size > 5 * 1024 * 1024) {
			b = true;
		}
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			System.out.println("附件uri: " + path1);
			SendTask(isPicture, path1, size);
		}
	}

	private void SendTask(boolean isPicture, String path, long size) {

		task = new AttachmentTask();
		// The file type gets the name from the last "/", slash included: "/sdcard/a/b.pdf" gives
		// "/b.pdf". A path with no slash is used whole, and content uris get a fixed jpg name.
		if (path.startsWith("content")) {
			task.setFileType("aa.jpg");
		} else {
			int len = path.lastIndexOf("/");
			if (len == -1) {
				task.setFileType(path.substring(0));
			} else {
				task.setFileType(path.substring(len));
			}
		}
		System.out.println("ispicture:" + isPicture);
		task.setUri(path);
		task.setIsPicture(isPicture);
		task.setToalSize(size);
		// The task is queued before the service is started.
		UploadService.addTask(task);
		startService(new Intent(context, UploadService.class));
	}

	/*
	 * 压缩图片功能
	 */
	public void compressPic(final String path1, final boolean isPicture) {

		BaseTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path;

			@Override
			public void doTask() throws POAException {
				path = ImageFactory.compressPic(320, 480, path1);
			}

			@Override
			public void success() {
				super.success();

				// A null file means compression failed. On success the file is queued and the
				// count label is refreshed.
				if (path != null) {
					upload(path, isPicture);
					showToast("压缩成功！ 开始上传");

					tv_folder.setText("" + UploadService.getTask());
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

		// This executor is kept in the field, unlike the local executors used by loading and
		// submitDiary.
		excutor = new BaseExcutor(task);
		if (Build.VERSION.SDK_INT >= 11) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			excutor.execute(new Void[0]);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation, and confirming finishes without setting a result, so
		// the caller gets the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 提示是否退出编辑
	 */
	public void BackDialog() {

		// A new dialog is built only when none is showing, so repeated key presses do not stack
		// dialogs.
		if (alert == null || !alert.isShowing()) {
			alert = new AlertDialog.Builder(this)
					.setMessage("是否退出当前编辑？")
					// 点击"确认"后的操作
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									finish();
								}
							})
					// 点击"取消"后只关闭对话框
					.setNegativeButton(getResources().getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
								}
							}).show();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Leaving the screen calls dumpService on UploadService and stops it, as a successful
		// submit does.
		UploadService.dumpService();
		stopService(new Intent(this, UploadService.class));


		if (service != null) {
			service = null;
		}
		if (templateResult != null) {
			templateResult = null;
		}
		// The static inflater is cleared here; onCreate sets it again for the next instance.
		if (inflater != null) {
			inflater = null;
		}
		if (dbservice != null) {
			dbservice = null;
		}
		if (diaryInfo != null) {
			diaryInfo = null;
		}
		
		if (infoList != null) {
			infoList = null;
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
