/*
 * Composes and sends a call message as a new call, a reply, a reply-all or a forward, chosen by
 * the "sendType" extra that init reads. Receivers come from the reply data passed through the
 * intent and TmpRefer, or from the selection screen result handled in onActivityResult, which
 * fills acceptUsers with comma-separated ids. Attachments from the camera, gallery or file browser
 * are queued on UploadService's static task list, and pictures are compressed on a background task
 * first. startCall runs CallService.startCall on a background executor with the content, receiver
 * ids and uploaded server paths, then returns to the call list on success. onDestroy clears the
 * upload queue and stops the upload service.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.CallNew;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.SendCall;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CallService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.TmpRefer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StartCallActivity extends BaseActivity implements OnClickListener {

	private Button cancelbt;
	private Button startbt;
	private ImageButton selectReceiverib;
	private EditText showReceiveret;
	private EditText callContentet;
	private CallService service;

	// reply information
	private String replyName;
	/**
	 * Id of the original sender; startCall sends to it alone for "reply" when no receivers were
	 * picked.
	 */
	private String replyUserId;
	/**
	 * Reply-all names and comma-separated ids taken from TmpRefer; the sender's id is appended to
	 * the ids whenever they are used as receivers.
	 */
	private String replyAllINamesStr;
	private String replyAllIdsStr;
	/**
	 * One of "reply", "replyall", "forWard" or "start"; it is compared with equals in several
	 * handlers, so it must be present whenever the intent has extras.
	 */
	private String sendType;
	private String mainId;
	private String receiverIds;
	private ContactInfoNew mainSender;
	/**
	 * Ids picked on the selection screen, each followed by a comma; once set, startCall uses it
	 * ahead of any reply-derived receivers.
	 */
	private StringBuffer acceptUsers;
	private LinkedList<ContactInfoNew> replyAllList;
	private LinkedList<ContactInfoNew> receiverObjList;// receivers
	private SendCall sendCall;
	/**
	 * startCall only builds and runs its send task while this is false.
	 */
	private boolean isSend = false;
	private List<ContactInfoNew> sharedContact;
	private boolean tempBoo = false;
	private ProgressBar bar;
	private TextView title;

	/**
	 * Target file handed to the camera; the camera result reads it and then clears it.
	 */
	private String cmerafilepath = null;
	public static final String[] CONTACT_PROJECTION = { Phone._ID,
			Phone.DISPLAY_NAME, };

	// forWard, attachment ids
	private String attmentId;

	private ImageView camera;
	private ImageView uploadPicture;
	private ImageView additional;
	private RelativeLayout manageFile;
	private TextView fileNum;

	private AttachmentTask task;

	/**
	 * List position from the "select" extra, handed back to CallListActivity and clamped to zero
	 * or above.
	 */
	private int position;
	private String fromType;
	private List<CallNew> currentListFromPre;

	private final int ADDITION_MAX = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_call_layout);
		cancelbt = (Button) findViewById(R.id.start_call_layout_cancel);
		startbt = (Button) findViewById(R.id.start_call_layout_save);
		selectReceiverib = (ImageButton) findViewById(R.id.start_call_layout_imagebuttomadd);
		title = (TextView) findViewById(R.id.start_call_layout_title);
		showReceiveret = (EditText) findViewById(R.id.start_call_layout_receivervvvvv);
		callContentet = (EditText) findViewById(R.id.start_call_layout_inputcontent);
		bar = (ProgressBar) findViewById(R.id.edittextbar);
		// Each touch sets input type 0 so the soft keyboard does not open for the receiver field;
		// returning false keeps the default touch handling.
		showReceiveret.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showReceiveret.setInputType(0);
				return false;
			}
		});
		camera = (ImageView) findViewById(R.id.startcall_cmera);
		uploadPicture = (ImageView) findViewById(R.id.startcall_picture);
		additional = (ImageView) findViewById(R.id.startcall_attachment);
		manageFile = (RelativeLayout) findViewById(R.id.startcall_foldemange);
		fileNum = (TextView) findViewById(R.id.startcall_tv_folder);

		init();

	}

	@Override
	public void init() {

		mainSender = new ContactInfoNew();
		// The receiver field stays locked, so each programmatic setText below is wrapped in
		// couldInput and noInput, because the lock filter also rejects text set by code.
		noInput(showReceiveret);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			position = Integer.valueOf(bundle.getInt("select"));
			sendType = bundle.getString("sendType");
			fromType = bundle.getString("formType");
			// Kept so the same list can be put back into TmpRefer when returning to the call list.
			currentListFromPre = (List<CallNew>) TmpRefer
					.getValue("currentListPre");
			if (sendType.equals("reply")) {
				title.setText(getString(R.string.reply_call_layout_replycall));
				mainId = bundle.getString("callId");
				replyName = bundle.getString("senderName");
				replyUserId = bundle.getString("senderId");
				couldInput(showReceiveret);
				showReceiveret.setText(replyName + ",");
				noInput(showReceiveret);

			} else if (sendType.equals("replyall")) {
				title.setText(getString(R.string.reply_call_layout_replycall));
				bar.setVisibility(View.VISIBLE);
				selectReceiverib.setClickable(false);
				mainId = bundle.getString("callId");
				replyName = bundle.getString("senderName");
				replyUserId = bundle.getString("senderId");
				receiverIds = bundle.getString("receiverids");// 接收者
				replyAllIdsStr = (String) TmpRefer.getValue("replyallIdStr");
				replyAllINamesStr = (String) TmpRefer.getValue("replyallNameStr");
				mainSender.setName(replyName);
				mainSender.setID(replyUserId);
				// Example: names "A,B" and sender "C" give "A,B,C"; if "C" already occurs in the
				// names, the text is just "A,B,"; with no names it is "C". The check is a plain
				// substring match.
				StringBuffer stringBuffer = new StringBuffer();
				if (replyAllINamesStr != null && !replyAllINamesStr.equals(""))
					stringBuffer.append(replyAllINamesStr + ",");
				if (null == replyAllINamesStr
						|| replyAllINamesStr.indexOf(mainSender.getName()) == -1)
					stringBuffer.append(mainSender.getName());
				couldInput(showReceiveret);
				showReceiveret.setText(stringBuffer.toString());
				noInput(showReceiveret);
				bar.setVisibility(View.GONE);
				selectReceiverib.setClickable(true);

			} else if (sendType.equals("forWard")) {
				attmentId = bundle.getString("slaves");
				title.setText(getString(R.string.call_forwarding));
				callContentet.setText(bundle.getString("callContent"));
			} else if (sendType.equals("start")) {
				title.setText(getString(R.string.start_call_layout_startcall));
			}
		}
		service = new CallService();
		handledClickListener();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows how many attachments are queued on UploadService's static list, so the count is
		// refreshed when returning from the attachment manager.
		if (UploadService.attsTask != null && UploadService.attsTask.size() > 0) {
			fileNum.setText("" + UploadService.attsTask.size());
		} else {
			fileNum.setText("" + UploadService.attsTask.size());
		}
	}

	private void handledClickListener() {
		startbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String startContent = callContentet.getText().toString().trim();
				String saveStr = showReceiveret.getText().toString().trim();
				// The receiver text is checked before the content, so when both are empty only the
				// receiver message is shown.
				if (saveStr.length() == 0)
					showToast(getString(R.string.select_people_first_please));
				else if (startContent.length() == 0)
					showToast(getString(R.string.cannotempty));
				else
					startCall();
			}
		});

		selectReceiverib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before any selection has been made for a reply-all, the default ids (reply-all
				// ids plus the sender's id) are put into TmpRefer under "replyAllIdsString" before
				// the selection screen opens.
				if (sendType.equals("replyall") && !formSelect) {
					String idsStr;
					if (replyAllIdsStr != null && !replyAllIdsStr.equals(""))
						idsStr = replyAllIdsStr + ","
								+ mainSender.getID();
					else
						idsStr = mainSender.getID();
					TmpRefer.putValue("replyAllIdsString", idsStr);
				}

				// The selection screen opens only when the contact download status is HASDONE;
				// DOWNFAIL and DOWNLOAD each show a message, and any other status does nothing.
				int status = Configure.getDownStatusPf(StartCallActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					intent.putExtra("replyName", replyName);
					intent.putExtra("senderId", replyUserId);
					if (null != receiverObjList)
						System.out.println("传过去：" + receiverObjList.size());
					// Hands over the current receivers (null before the first selection); the
					// picked list comes back under "conactinfoList" for request code 10.
					TmpRefer.putValue("receiveObjectList", receiverObjList);
					intent.setClass(StartCallActivity.this,
							SelectCallReceiverActivity.class);
					startActivityForResult(intent, 10);
				} else if (status == ToGetContactService.DOWNFAIL)
					showToast("下载联系人失败,请您尝试同步");
				else if (status == ToGetContactService.DOWNLOAD)
					showToast("联系人正在下载，请您稍后再试");

			}
		});
		camera.setOnClickListener(this);
		uploadPicture.setOnClickListener(this);
		additional.setOnClickListener(this);
		manageFile.setOnClickListener(this);
		cancelbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	// no input
	private void noInput(final EditText editText) {
		// Insertions return "" and are dropped; deletions (empty source) return the removed text,
		// so they are undone and the field cannot be edited by the user.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dst, int dstart, int dend) {
				if (src.length() < 1) {
					return dst.subSequence(dstart, dend);
				}
				return "";
			}
		};
		editText.setFilters(filters);
	}

	// could change
	private void couldInput(EditText editText) {
		// Returning null from an InputFilter accepts the change unchanged, which removes the lock
		// that noInput sets.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				return null;
			}
		};
		editText.setFilters(filters);
	}

	public static int dip2px(Context context, float dpValue) {
		// The added 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, stored as 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// Same rounding in reverse: 20px at density 1.5 gives 13.33 + 0.5, stored as 13.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private boolean formSelect = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String uri = null;
		boolean ispicture = false;
		boolean uploadFlag = true;
		// Cancelled results are ignored, including cancelled receiver selections and attachment
		// picks.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Rebuilds both the displayed names and acceptUsers from the returned list; formSelect
			// stops the reply-all defaults from being used afterwards.
			case 10:
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("conactinfoList");
				formSelect = true;
				StringBuffer buffer = new StringBuffer();
				acceptUsers = new StringBuffer();
				couldInput(showReceiveret);
				// Only the first 49 names are shown and "..." is added once at the 50th, but every
				// id goes into acceptUsers; 52 contacts give 49 names, "..." and 52 ids.
				int num = 0;
				for (ContactInfoNew info : receiverObjList) {
					num++;
					if (num < 50) {
						buffer.append(info.getName() + ",");
					} else {
						if (num == 50) {
							buffer.append("...");
						}
					}
					acceptUsers.append(info.getID() + ",");
				}
				showReceiveret.setText(buffer.toString());
				noInput(showReceiveret);

				break;
			// The camera writes to the path passed through EXTRA_OUTPUT, so the stored path is
			// used instead of the returned data.
			case 101:// 拍照
				if (cmerafilepath != null) {
					uri = cmerafilepath;
					ispicture = true;
				}
				cmerafilepath = null;
				break;
			case 102:
				// Gallery content URIs are turned into a file path by ImageFactory before the
				// upload checks.
				uri = ImageFactory.GetImagePath(data.getData().toString(), this);
				ispicture = true;
				break;
			case 103:
				// Files from FileExplorer are not treated as pictures, so they skip compression
				// and go straight to the size check.
				uri = data.getData().getPath();
				ispicture = false;
				break;
			default:
				break;
			}
			// Only attachment results reach this block; a uri already reported by
			// UploadService.isDownLoading is refused as a duplicate.
			if (requestCode != 10) {
				if (UploadService.isDownLoading(uri)) {
					showToast("不能上传重复附件");
				} else if (uploadFlag) {
					if (ispicture) {
						compressPic(uri, ispicture);
					} else {
						upload(uri, ispicture);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param path1
	 * @param isPicture
	 */
	public void compressPic(final String path1, final boolean isPicture) {
		// ImageFactory.compressPic runs in doTask off the UI thread; success then gets the
		// resulting File, and null there counts as a failed compression.
		BaseActivityTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path;

			@Override
			public void doTask() throws POAException {
				path = ImageFactory.compressPic(320, 480, path1);
			}

			public void success() {
				super.success();
				if (path != null) {
					upload(path, isPicture);
					showToast("压缩成功！ 开始上传");
					fileNum.setText("" + UploadService.getTask());
				} else {
					showToast("压缩失败！请重新上传！");
				}
			};

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);
			};
		};
		// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread-pool
		// executor is chosen to let this task run in parallel with others.
		excutor = new BaseExcutor(task);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(
					android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			excutor.execute();
		}

	}

	private BaseExcutor excutor;

	/**
	 * 
	 * @param uri
	 * @param isPicture
	 *            true 图片 false 其他
	 */
	private void upload(String uri, boolean isPicture) {
		if (TextUtils.isEmpty(uri)) {
			showToast("上传遇到未知异常....");
		} else {
			// 5242880 is 5 * 1024 * 1024 bytes; a file of exactly that size is still accepted.
			long size = ImageFactory.getFileSize(uri, this);
			boolean b = size > 5242880L;
			if (b) {
				showToast("附件不能超过5Mb");
			} else {
				SendTask(isPicture, uri, size);
			}
		}
	}

	private void upload(File path, boolean isPicture) {
		String uri = path.getPath();
		// File.length gives the size on disk of the compressed copy, not of the original picture.
		long size = path.length();
		boolean b = size > 5242880L;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			SendTask(isPicture, uri, size);
		}

	}

	private void SendTask(boolean isPicture, String uri, long l) {
		task = new AttachmentTask();
		// Content URIs get the fixed name "aa.jpg". Other paths keep everything from the last
		// slash on, so "/sdcard/a/b.png" gives "/b.png", and a path with no slash is used whole.
		if (uri.startsWith("content")) {
			task.setFileType("aa.jpg");
		} else {
			int len = uri.lastIndexOf("/");
			if (len == -1)
				task.setFileType(uri.substring(0));
			else
				task.setFileType(uri.substring(len));
		}
		task.setUri(uri);
		task.setIsPicture(isPicture);
		task.setToalSize(l);
		// The task joins the static queue first, then the service is started; starting an already
		// running service only delivers another start command.
		UploadService.addTask(task);
		startService(new Intent(this, UploadService.class));
	}

	public void startCall() {
		if (!isSend) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.starting)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					sendCall = new SendCall();
					String str = callContentet.getText().toString().trim();
					sendCall.setContent(str);
					// Receivers are chosen in order: picked ids with the trailing comma removed
					// ("1,2," becomes "1,2"), then reply-all defaults if nothing was picked, then
					// the reply sender; otherwise the string stays empty.
					String resverString = "";
					if (acceptUsers != null) {
						resverString = acceptUsers.toString();
						resverString = resverString.substring(0,
								resverString.length() - 1);
					} else if (sendType.equals("replyall") && !formSelect) {
						if (replyAllIdsStr != null && !replyAllIdsStr.equals(""))
							resverString = replyAllIdsStr + ","
									+ mainSender.getID();
						else
							resverString = mainSender.getID();
					} else if (sendType.equals("reply")) {
						resverString = replyUserId;
					}
					sendCall.setReceiver(resverString);
					// mainId is only set for replies, so new calls and forwards send a null parent
					// id.
					sendCall.setFatherId(mainId);
					sendCall.setTypeFlag(sendType);
					List<String> ids = null;
					// A forward keeps the original attachment ids from "slaves" and appends the
					// new upload paths; with no original ids the attachment list is null. Other
					// types send only the uploaded server paths.
					if (sendType.equals("forWard")) {
						if (attmentId != null) {
							ids = new ArrayList<String>();
							String[] salvaes = attmentId.split(",");
							for (int i = 0; i < salvaes.length; i++) {
								ids.add(salvaes[i]);
							}
							if (UploadService.getDownloadServerPath() != null)
								ids.addAll(UploadService
										.getDownloadServerPath());
							sendCall.setAdditonsList(ids);
						} else {
							sendCall.setAdditonsList(null);
						}
					} else {
						List<String> downAdds = UploadService
								.getDownloadServerPath();
						sendCall.setAdditonsList(downAdds);
					}
					if (service == null)
						service = new CallService();
					service.startCall(Configure.getSIGN(), sendCall);
				}

				@Override
				public void success() {
					super.success();

					// "forWard" and any unlisted type fall through to the forward message.
					if (sendType.equals("start"))
						showToast(getString(R.string.start_call_layout_start_success));
					else if (sendType.equals("reply"))
						showToast(getString(R.string.reply_call_layout_reply_success));
					else if (sendType.equals("replyall"))
						showToast(getString(R.string.reply_call_layout_reply_success));
					else
						showToast(getString(R.string.call_forward_success));
					Intent intent = new Intent(StartCallActivity.this,
							CallListActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing CallListActivity back to the top
					// and finishes the activities above it, instead of stacking a new list screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (position <= 0) {
						position = 0;
					}
					TmpRefer.putValue("currentListPre", currentListFromPre);
					intent.putExtra("positionn", position);
					intent.putExtra("fromType", fromType);
					startActivity(intent);
					finish();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);

					if (sendType.equals("start"))
						showToast(getString(R.string.start_call_layout_start_failure));
					else if (sendType.equals("reply"))
						showToast(getString(R.string.reply_call_layout_reply_failure));
					else if (sendType.equals("replyall"))
						showToast(getString(R.string.reply_call_layout_reply_failure));
					else
						showToast(getString(R.string.call_forward_fail));
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(
						android.os.AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Drop-down adapter over contacts: getCount reports one row more than the list, and getView
	 * draws the last row (position equal to the list size) as the cancel row with the bottom
	 * background.
	 */
	private class MAdapter extends BaseAdapter {
		private Context context;
		private List<ContactInfoNew> list;
		private RelativeLayout relativeLayout;
		private LayoutInflater layoutInflater;

		public MAdapter(Context context, List<ContactInfoNew> listt) {
			this.list = listt;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 1;
			} else {
				return list.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return 0;
			} else {
				return list.get(position - 1);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			relativeLayout = (RelativeLayout) layoutInflater.inflate(
					R.layout.xialaxuanitem, null);
			TextView nameText = (TextView) relativeLayout
					.findViewById(R.id.xianlaxuanitem_name);
			TextView departText = (TextView) relativeLayout
					.findViewById(R.id.xianlaxuanitem_depart);

			if (position == 0) {
				nameText.setText(list.get(position).getName());
				departText.setText(list.get(position).getDisplayName());
				relativeLayout.setBackgroundResource(R.drawable.xiallaup);
			} else if (position == list.size()) {
				relativeLayout.setBackgroundResource(R.drawable.xiallabottom);
				nameText.setText(getString(R.string.cancle));
				departText.setVisibility(View.GONE);
			} else {
				nameText.setText(list.get(position).getName());
				departText.setText(list.get(position).getDisplayName());
				relativeLayout.setBackgroundResource(R.drawable.xiallamiddle);
			}
			return relativeLayout;
		}
	}

	/**
	 * Inflates the simple list layout and sets up its ListView with a 1-pixel divider and, when
	 * sharedContact is set, an MAdapter over it.
	 */
	public void showPopupWindow() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View linearLayout = layoutInflater.inflate(
				R.layout.simplelistview, null);
		ListView select_listView = (ListView) linearLayout
				.findViewById(R.id.simplelistview);
		select_listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		select_listView.setDividerHeight(1);

		if (sharedContact != null) {
			select_listView.setAdapter(new MAdapter(this, sharedContact));
		}
		select_listView.setFocusable(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the selector's static list, empties the upload queue and stops UploadService, so
		// queued attachments do not outlive this screen.
		SelectCallReceiverActivity.releaseStaticList();
		// 释放Service对象，清空Task ,停止Service
		UploadService.dumpService();
		stopService(new Intent(this, UploadService.class));
		if (service != null) {
			service = null;
		}
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		if (sharedContact != null) {
			sharedContact = null;
		}
		if (sendCall != null) {
			sendCall = null;
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (v == camera) {
			// The camera uses UploadService.IsMaxNum for its limit, while the gallery and file
			// buttons compare the queue size with 4 directly.
			if (UploadService.IsMaxNum()) {
				showToast("只能上传4个附件");
				return;
			}
			// A timestamped file is created beforehand so the camera has a target; an IOException
			// here is only printed, and the intent is still sent.
			cmerafilepath = Configure.getDATADIR() + "thumbImageFile//upload"
					+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File out = new File(cmerafilepath);
			try {
				if (!out.exists()) {
					out.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 101);
		}
		if (v == uploadPicture) {
			if (UploadService.attsTask.size() >= 4) {
				showToast("只能上传4个附件");
				return;
			}
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 102);
		}
		if (v == manageFile) {
			Intent intent = new Intent(this, UploadAttachmentActivity.class);
			// Started without expecting a result; the attachment count is refreshed by onStart
			// when this screen returns.
			startActivity(intent);
		}
		if (v == additional) {
			if (UploadService.attsTask.size() >= 4) {
				showToast("只能上传4个附件");
			} else {
				Uri uri = Uri.fromFile(new File("//"));
				uri.getHost();
				Intent intent = new Intent(this, FileExplorer.class);
				// FileExplorer must return a data URI, because the 103 result reads its path.
				startActivityForResult(intent, 103);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
