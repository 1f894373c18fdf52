/*
 * Composes and sends a call message in one of four modes taken from the "sendType" extra: new
 * ("start"), reply, reply-to-all or forward. onCreate binds the views and reads the SMS quota from
 * Configure. init() then sets the title and receiver text for the mode, and attachtment() queues
 * forwarded attachments as finished tasks in UploadService's static list. Receivers come back from
 * SelectCallReceiverActivity through TmpRefer, and photos, images and files return through request
 * codes 101–103 before being queued for upload. The send button runs startCall() in a BaseExcutor
 * task, which posts a SendCall through CallService, optionally sends SMS through ContactService,
 * and lowers the stored quota.
 */
package com.jh.c6.netcall.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.FileExplorer;
import com.jh.c6.common.activity.UploadAttachmentActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.ReceiverInfo;
import com.jh.c6.contacts.entity.SmsSendInfo;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.netcall.entity.CallCount;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.netcall.entity.SendCall;
import com.jh.c6.netcall.services.CallService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发起、转发通话界面
 * 
 */
public class StartCallActivity extends BaseActivity implements OnClickListener {
	private Button cancelbt, startbt;
	private ImageButton selectReceiverib;
	private TextView title;
	private TextView send_sms;

	// 输入接受者
	private EditText showReceiveret;
	// 输入
	private EditText callContentet;

	// 回复全部的时候, 转成name的字符串
	private String replyAllINamesStr;
	// 得到所有的聊天张贴人的ID
	private String replyAllIdsStr;
	// 用来过滤重复的联系人
	private LinkedList<ContactInfoNew> replyAllList;

	/**
	 * Read from TmpRefer "currentListPre" in init and stored back under the same key before
	 * CallListActivity is restarted after a successful reply or forward.
	 */
	private List<CallNew> currentListFromPre;

	// 为了取得接受者的ID
	private StringBuffer acceptUsers;
	/**
	 * SMS recipients, rebuilt on each send; after success its size is subtracted from send_count.
	 */
	private List<ReceiverInfo> acceptUserList;
	/**
	 * In reply-all mode holds the original sender's name and ID; the ID is appended to the
	 * reply-all IDs whenever no receivers were picked.
	 */
	private ContactInfoNew mainSender;
	private ContactDBService contactDBService;
	private SendCall sendCall;
	private SmsSendInfo sendInfo;
	private List<ContactInfoNew> sharedContact;
	/**
	 * Loaded from the local contact database only in the two reply modes; startCall looks up
	 * names, nicknames and phone numbers here by contact ID.
	 */
	public LinkedList<ContactInfoNew> contactList = new LinkedList<ContactInfoNew>();

	private CheckBox send_check;
	// 转发还是回复
	private String sendType;
	private String replyName;
	private String replyUserId;

	// 批量回复的接受人id字符串
	private String receiverIds;
	/**
	 * Contacts returned by the selector (request 10). It stays null until a selection comes back,
	 * and its size is checked against the SMS quota.
	 */
	private LinkedList<ContactInfoNew> receiverObjList;

	// 是否选择了人
	private boolean isSend = false;

	// 记录id
	private String mainId;
	// 附件
	private String attmentId;
	// 来源类型
	private String fromType;

	private CallService service;
	private CallCount smsMesage;
	private ContactService service_send;
	private int sms_count; // 是否计算短消息
	/**
	 * -1 means unlimited SMS, 0 hides the SMS checkbox, and a positive value is the remaining
	 * count; it is lowered after each successful SMS send.
	 */
	private int send_count; // 短信发送条数

	private boolean tempBoo = false; // 下载状态标记位

	// ------上传按钮---------
	private ImageView camera, uploadPicture, additional;
	private String cmerafilepath = null; // 存取拍照路径
	private RelativeLayout manageFile; // 附件管理
	private TextView fileNum; // 文件数目
	/**
	 * New uploads are checked as attsTask.size() - Attachment_num, so forwarded attachments don't
	 * use up slots; e.g. 2 forwarded plus 4 new gives 6 - 2 = 4, which blocks a fifth.
	 */
	private final int ADDITION_MAX = 4;// 能够上传的最大数目
	/**
	 * Set once the selector returns; until then reply-all sends fall back to the stored reply-all
	 * IDs plus the sender ID.
	 */
	private boolean formSelect;
	private AttachmentTask task;
	private int position = 0; // 接收传过来的位置
	/**
	 * Toggled by the SMS checkbox click handler only when the recipient count fits the quota, so
	 * it mirrors the checkbox's checked state.
	 */
	private boolean sms_falg; // 是否发送短信
	private BaseExcutor excutor;
	private ProgressBar bar;
	/**
	 * Number of forwarded attachment entries; lowered by one each time UploadAttachmentActivity
	 * returns result code 1.
	 */
	private int Attachment_num; // 转发时将附件和上传的附件一起清除
	// 和那些人相关
	public static final String[] CONTACT_PROJECTION = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME, };
	/**
	 * True for reply and reply-all; it selects the one-to-one branch of the SMS checkbox and
	 * triggers loading contactList.
	 */
	private boolean isreply = false;

	/**
	 * Binds every view first, because init() and the listeners it installs dereference these
	 * fields.
	 */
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
		send_check = (CheckBox) findViewById(R.id.check_send);
		send_sms = (TextView) findViewById(R.id.text_send);
		send_check.setFocusable(true);
		// Each touch switches the receiver field to TYPE_NULL so no soft keyboard opens; the field
		// is filled only from code.
		showReceiveret.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showReceiveret.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});

		// 初始化上传相关控件
		camera = (ImageView) this.findViewById(R.id.startcall_cmera);
		uploadPicture = (ImageView) this.findViewById(R.id.startcall_picture);
		additional = (ImageView) this.findViewById(R.id.startcall_attachment);
		manageFile = (RelativeLayout) this
				.findViewById(R.id.startcall_foldemange);
		fileNum = (TextView) this.findViewById(R.id.startcall_tv_folder);

		// Must run before init(), which hides the SMS controls when the quota is 0; a non-numeric
		// setting makes parseInt throw NumberFormatException.
		send_count = Integer.parseInt(Configure.getSmsMessage()); // 短信发送条数

		// attachtment() queues forwarded tasks here, so the count shown in onStart (which runs
		// after onCreate) already includes them.
		init();
		attachtment();

	}

	// 转发时带来的附件
	public void attachtment() {
		// Each comma-separated entry of "slaves" becomes an AttachmentTask marked over, at 100%
		// progress, with its server path set to the entry itself, so the upload list treats it as
		// already uploaded. For example "a/x.doc,b/y.png" queues two tasks and sets Attachment_num
		// to 2.
		String attmentId = getIntent().getExtras().getString("slaves");
		List<String> ids = new ArrayList<String>();
		List<String> list = null;
		if (attmentId != null && !attmentId.equals("")) {
			list = new ArrayList<String>();
			String[] salvaes = attmentId.split(",");
			String[] salvae = attmentId.split("/|,");
			for (int i = 0; i < salvaes.length; i++) {
				ids.add(salvaes[i]);
			}
			Attachment_num = ids.size();
			for (int i = 0; i < salvae.length; i++) {
				if (i % 2 != 0) {
					list.add(salvae[i]);
				}
			}
			for (int i = 0; i < ids.size(); i++) {
				task = new AttachmentTask();
				task.setFileType(ids.get(i).toString());
				task.setUri(ids.get(i).toString());
				task.setOver(true);
				task.setServerPath(ids.get(i).toString());
				task.setCurrentProgress(100);
				task.setToalSize(0);
				UploadService.setAttachmentflag(0);

				UploadService.addTask(task);
			}
		}
	}

	// 初始化
	@Override
	public void init() {
		// A quota of 0 hides both the checkbox and its label, so SMS can't be requested.
		if (send_count == 0) {
			send_sms.setVisibility(View.GONE);
			send_check.setVisibility(View.GONE);
		}
		mainSender = new ContactInfoNew();
		// Blocks typing from the start. Each branch that sets the receiver text wraps setText
		// between couldInput and noInput, because the blocking filter also rejects text set from
		// code.
		noInput(showReceiveret);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Returned to CallListActivity as the "positionn" extra after a successful reply or
			// forward.
			position = Integer.valueOf(bundle.getInt("select"));
			sendType = bundle.getString("sendType");
			fromType = bundle.getString("formType");
			currentListFromPre = (List<CallNew>) TmpRefer
					.getValue("currentListPre");

			if (sendType.equals("reply")) {
				isreply = true;
				title.setText(getString(R.string.reply_call_layout_replycall));
				mainId = bundle.getString("callId");
				replyName = bundle.getString("senderName");
				replyUserId = bundle.getString("senderId");

				couldInput(showReceiveret);
				showReceiveret.setText(replyName + ",");
				noInput(showReceiveret);
			} else if (sendType.equals("replyall")) {
				isreply = true;
				title.setText(getString(R.string.reply_call_layout_replycall));

				bar.setVisibility(View.VISIBLE);
				selectReceiverib.setClickable(false);
				// 上个页面传递过来的参数值
				mainId = bundle.getString("callId");
				replyName = bundle.getString("senderName");
				replyUserId = bundle.getString("senderId");
				receiverIds = bundle.getString("receiverids");

				// 内存中保存的值----也就是：用逗号分隔的内容张贴人和手动点击评论人的ID
				replyAllIdsStr = (String) TmpRefer.getValue("replyallIdStr");
				// 内存中保存的值----也就是：用逗号分隔的内容张贴人和手动点击评论人的name
				replyAllINamesStr = (String) TmpRefer
						.getValue("replyallNameStr");

				// 通话内容原始张贴人
				mainSender.setName(replyName);
				mainSender.setID(replyUserId);

				StringBuffer stringBuffer = new StringBuffer();
				// Builds the receiver text from the stored names, then appends the sender unless
				// the sender's name already occurs in that string. For example, names "Li,Wang"
				// with sender "Zhang" give "Li,Wang,Zhang"; with sender "Li" they give "Li,Wang,".
				if (replyAllINamesStr != null && !replyAllINamesStr.equals("")) {
					stringBuffer.append(replyAllINamesStr + ",");
				}

				if (replyAllINamesStr == null
						|| replyAllINamesStr.indexOf(mainSender.getName()) == -1) {
					stringBuffer.append(mainSender.getName());
				}
				couldInput(showReceiveret);
				showReceiveret.setText(stringBuffer.toString());
				noInput(showReceiveret);

				bar.setVisibility(View.GONE);
				selectReceiverib.setClickable(true);

			} else if (sendType.equals("forWard")) {
				// 附件ID的传递
				attmentId = bundle.getString("slaves");
				title.setText(getString(R.string.call_forwarding));
				callContentet.setText(bundle.getString("callContent"));
			} else if (sendType.equals("start")) {
				title.setText(getString(R.string.start_call_layout_startcall));
			}
		}
		service = new CallService();
		handledClickListener();
		// Only the reply paths of startCall look up phone numbers in contactList, so the database
		// is read only when isreply is set.
		if (contactList.size() == 0 && isreply == true) {
			contactList = ContactDBService.getAllContacts(this);
		}
	}

	/**
	 * Shows the number of queued attachment tasks. In forward mode this count includes the
	 * forwarded entries queued by attachtment(); without forwarded attachments an empty list shows
	 * "0".
	 */
	@Override
	protected void onStart() {
		super.onStart();
		String attmentId = getIntent().getExtras().getString("slaves");
		if (attmentId != null && !attmentId.equals("")) { // 转发
			if (UploadService.attsTask != null
					&& UploadService.attsTask.size() > 0) {
				fileNum.setText(UploadService.attsTask.size() + "");
			} else {
				fileNum.setText(UploadService.attsTask.size() + "");
			}
		} else {
			if (UploadService.attsTask != null
					&& UploadService.attsTask.size() > 0) {
				fileNum.setText(UploadService.attsTask.size() + "");
			} else {
				fileNum.setText("0");
			}
		}
	}

	private void handledClickListener() {
		startbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String startContent = callContentet.getText().toString().trim();
				String saveStr = showReceiveret.getText().toString().trim();
				// Checks the receiver text before the content, so an empty receiver is reported
				// first.
				if (saveStr.length() == 0) {
					showToast(getString(R.string.select_people_first_please));
				} else if (startContent.length() == 0) {
					showToast(getString(R.string.cannotempty));
				} else {
					// Gating by quota: -1 always sends. With SMS checked, the message is sent only
					// while the quota is positive; at 0 it is not sent, and a toast appears only
					// if Configure.isSmsFlag() is set. With SMS unchecked the message is always
					// sent.
					if (send_count == -1) {
						startCall();
					} else if (sms_falg == true && send_count > 0) {
						startCall();
					} else if (sms_falg == true && send_count == 0) {
						if (Configure.isSmsFlag()) {
							showToast("短信剩余条数不足");
						}
					} else if (sms_falg != true) {
						startCall();
					}
				}
			}
		});
		send_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checkbox has already toggled itself when this runs. When the recipients
				// exceed the quota, or none have been picked, it is unchecked again and sms_falg
				// is left unchanged. For example, a quota of 3 with 5 picked receivers unchecks
				// the box and shows the limit.
				if (isreply == false) { // 多对多
					if (send_count == -1) {// 设置了无限制短信条数
						if (receiverObjList == null) {
							send_check.setChecked(false);
							showToast("请选择接受人");
						} else {
							sms_falg = sms_falg ? false : true;
						}
					} else if (receiverObjList != null
							&& receiverObjList.size() <= send_count) {
						sms_falg = sms_falg ? false : true;
					} else if (receiverObjList != null
							&& receiverObjList.size() > send_count) {
						send_check.setChecked(false);
						showToast("你最多只能发送" + send_count + "条短信");
					} else if (receiverObjList == null) {
						send_check.setChecked(false);
						showToast("请选择接受人");
					}
				} else { // 一对一
					if (send_count == -1) {// 设置了无限制短信条数
						if (contactList == null) {
							send_check.setChecked(false);
							showToast("请选择接受人");
						} else {
							sms_falg = sms_falg ? false : true;
						}
					} else if (contactList != null
							&& replyRecipientCount() <= send_count) {
						sms_falg = sms_falg ? false : true;
					} else if (contactList != null
							&& replyRecipientCount() > send_count) {
						send_check.setChecked(false);
						showToast("你最多只能发送" + send_count + "条短信");
					}
				}
			}
		});

		selectReceiverib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only before the first selection in reply-all mode, publishes the reply-all IDs
				// plus the sender ID under "replyAllIdsString".
				if (sendType.equals("replyall")) {// 记录数据，用以下次生成列表。
					if (!formSelect) {
						String allIds;
						if (replyAllIdsStr != null
								&& !replyAllIdsStr.equals("")) {
							allIds = replyAllIdsStr + "," + mainSender.getID();
						} else {
							allIds = mainSender.getID();
						}
						TmpRefer.putValue("replyAllIdsString", allIds);
					}
				}
				// The selector opens only when the contact download status is HASDONE. Failure and
				// in-progress statuses show a toast, and any other status does nothing.
				int status = Configure.getDownStatusPf(StartCallActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent i = new Intent();
					i.putExtra("replyName", replyName);
					i.putExtra("senderId", replyUserId);
					if (receiverObjList != null) {
						System.out.println("传过去：" + receiverObjList.size());
					}

					// Hands the current selection to the selector; request code 10 matches the
					// receiver branch of onActivityResult.
					TmpRefer.putValue("receiveObjectList", receiverObjList);
					i.setClass(StartCallActivity.this,
							SelectCallReceiverActivity.class);
					startActivityForResult(i, 10);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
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

	/**
	 * The filter runs on every edit. A deletion (empty source) returns the replaced part of dst,
	 * so the removed text comes back. Any insertion, including setText, is replaced with "". For
	 * example, deleting "Li," restores "Li,".
	 */
	private void noInput(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dst, int dstart, int dend) {

				if (src.length() < 1) {
					return dst.subSequence(dstart, dend);
				}
				return "";
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}

	/**
	 * Returning null keeps the edit as given; replacing the filter array also drops the blocking
	 * filter set by noInput.
	 */
	private void couldInput(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				return null;
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}

	/**
	 * Counts recipients for the SMS quota. Picked receivers win; in reply-all mode the stored IDs
	 * count plus one for the sender; otherwise the count is 1. For example, with nothing picked
	 * and stored IDs "12,34" the count is 3.
	 */
	private int replyRecipientCount() {
		if (receiverObjList != null) {
			return receiverObjList.size();
		}
		if (sendType.equals("replyall") && replyAllIdsStr != null
				&& !replyAllIdsStr.equals("")) {
			return replyAllIdsStr.split(",").length + 1;
		}
		return 1;
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which truncates to 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// Same rounding in reverse: 15 px at density 1.5 gives 10 + 0.5, which truncates to 10.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean uploadFlag = true;
		boolean ispicture = false;
		String uri = null;

		if (resultCode == RESULT_OK) {
			// 接受成员
			if (requestCode == 10) {
				// The selector leaves its result in TmpRefer under "conactinfoList", not in the
				// returned Intent.
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("conactinfoList");
				formSelect = true;

				StringBuffer displayReceiverName = new StringBuffer();
				acceptUsers = new StringBuffer();
				couldInput(showReceiveret);
				// The first 49 names are shown, each followed by a comma. The 50th adds "..." and
				// later names are left out, while acceptUsers collects every ID. For example, 51
				// receivers show 49 names plus "..." but keep 51 IDs. The trailing comma is
				// stripped later in startCall.
				int splitPoint = 0;
				for (ContactInfoNew contactInfo : receiverObjList) {
					splitPoint++;
					if (splitPoint < 50) {
						displayReceiverName.append(contactInfo.getName() + ",");
					} else {
						if (splitPoint == 50) {
							displayReceiverName.append("...");
						}
					}
					// 接受人ID
					acceptUsers.append(contactInfo.getID() + ",");
				}
				showReceiveret.setText(displayReceiverName.toString());
				noInput(showReceiveret);
			}
			// 上传照片
			else if (requestCode == 101) {
				// The camera writes to the path chosen in onClick. Clearing it afterwards keeps a
				// later result from reusing the same path.
				if (cmerafilepath != null) {
					uri = cmerafilepath;
					ispicture = true;
				}
				cmerafilepath = null;
			}
			// 上传图片
			else if (requestCode == 102) {
				uri = ImageFactory.GetImagePath(data.getData().toString(),
						this);
				ispicture = true;
			}
			// 上传文件
			else if (requestCode == 103) {
				uri = data.getData().getPath();
				ispicture = false;
			}
			// For any result other than receivers, a URI already tracked by UploadService is
			// rejected. Pictures go through compressPic, and other files upload directly.
			if (requestCode != 10) {
				if (UploadService.isDownLoading(uri)) {
					showToast("不能上传重复附件");
				} else if (uploadFlag) {
					// 图片先压缩再上传
					if (ispicture) {
						compressPic(uri, ispicture);
					} else {
						upload(uri, ispicture);
					}
				}
			}
		} else if (resultCode == 1 && requestCode == 1) {
			Attachment_num = Attachment_num - 1;
		}
	}

	public void saveBitmap(Bitmap bm, String picName) {
		// Writes to a fixed directory and replaces any file with the same name; write errors are
		// only printed.
		File f = new File("/sdcard/namecard/", picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the file and re-encodes it as JPEG, lowering quality by 10 while the output is over
	 * 100 KB. The first pass inside the loop repeats quality 100, so the sequence is 100, 100, 90,
	 * 80 and so on. The result is null when the file can't be decoded.
	 */
	private Bitmap compressImage(String path1) throws FileNotFoundException {
		FileInputStream fis = new FileInputStream(path1);
		Bitmap bitmap = null;
		Bitmap beforBitmap = BitmapFactory.decodeStream(fis);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (beforBitmap != null) {
			beforBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
				baos.reset();// 重置baos即清空baos
				beforBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;// 每次都减少10
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(
					baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			bitmap = BitmapFactory.decodeStream(bis);// 把ByteArrayInputStream数据生成图片
			return bitmap;
		}
		return bitmap;
	}

	/**
	 * 
	 * @param path1
	 *            文件路路径
	 * @param isPicture
	 *            是否是图片
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void compressPic(final String path1, final boolean isPicture) {
		// ImageFactory.compressPic runs inside the task at a 1920×1080 bound. success() uploads
		// the resulting File and refreshes the count; a null result only shows the failure toast.
		BaseActivityTask task = new BaseActivityTask(this, "图片压缩中...") {
			private File path;

			@Override
			public void doTask() throws POAException {
				if (!TextUtils.isEmpty(path1)) {
					path = ImageFactory.compressPic(1920, 1080, path1);
				}
			}

			@Override
			public void success() {
				super.success();
				if (path != null) {
					upload(path, isPicture);
					showToast("压缩成功！ 开始上传");
					fileNum.setText("" + UploadService.getTask());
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
		// From Honeycomb on, plain execute() runs tasks one at a time; the thread pool lets
		// compression run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}

	}

	private void upload(String uri, boolean isPicture) {
		// Limit is 5 * 1024 * 1024 = 5,242,880 bytes; sizes above it are refused with a toast.
		if (TextUtils.isEmpty(uri)) {
			showToast("上传遇到未知异常....");
			return;
		}
		long size = ImageFactory.getFileSize(uri, this);
		boolean b = size > 5 * 1024 * 1024;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			SendTask(isPicture, uri, size);
		}
	}

	private void upload(File path, boolean isPicture) {
		// Same limit as the String overload, measured with File.length() on the compressed output.
		String uri = path.getPath();
		long size = path.length();
		boolean b = size > 5 * 1024 * 1024;
		if (b) {
			showToast("附件不能超过5Mb");
		} else {
			SendTask(isPicture, uri, size);
		}
	}

	private void SendTask(boolean isPicture, String uri, long size) {
		task = new AttachmentTask();
		// Content URIs get the fixed name "aa.jpg". Other paths keep everything from the last '/',
		// so "/sdcard/a.txt" yields "/a.txt", and a path without a slash is used whole.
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
		task.setUri(uri);
		task.setIsPicture(isPicture);
		task.setToalSize(size);
		// Queues the task in the shared static list, then starts UploadService to process it.
		UploadService.addTask(task);
		startService(new Intent(this, UploadService.class));
	}

	/**
	 * 开始通话
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startCall() {
		boolean checkDownLaodInfo = false;
		if (!checkDownLaodInfo) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.starting)) {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {

					// Clears acceptUserList rather than replacing it when it already exists, so a
					// repeated send doesn't keep the previous SMS recipients.
					sendCall = new SendCall();
					sendInfo = new SmsSendInfo();
					if (acceptUserList != null) {
						acceptUserList.clear();
					} else {
						acceptUserList = new ArrayList<ReceiverInfo>();
					}
					String str = callContentet.getText().toString().trim();
					sendCall.setContent(str);
					String resverString = "";

					// Receivers are chosen in this order. Picked IDs come first, with the trailing
					// comma removed ("12,34," becomes "12,34"). In reply-all mode without a
					// selection, the stored IDs plus the sender ID are used. In reply mode the
					// sender ID is used.
					if (acceptUsers != null) {
						resverString = acceptUsers.toString();
						resverString = resverString.substring(0,
								resverString.length() - 1);
					} else {
						if (sendType.equals("replyall") && !formSelect) {
							resverString = (replyAllIdsStr != null && !replyAllIdsStr
									.equals("")) ? replyAllIdsStr + ","
									+ mainSender.getID() : mainSender.getID();
							// For each ID, takes the first contact with that ID and adds it as an
							// SMS recipient with its getPhone() number; IDs with no matching
							// contact add nothing.
							if (sms_falg) {
								String[] ids = resverString.split(",");
								if (contactList.size() > 0) {
									ReceiverInfo info;
									for (int j = 0; j < ids.length; j++) {
										for (int i = 0; i < contactList.size(); i++) {
											if (!contactList.get(i).getID()
													.equals(ids[j].toString())) {
												System.out.println(contactList
														.get(i).getName());
												continue;
											}
											info = new ReceiverInfo();
											info.setReceiverName(contactList
													.get(i).getName());
											info.setReceiverCall(contactList
													.get(i).getNickName());
											if (contactList.get(i)
													.getPhone() != null
													&& !contactList.get(i)
															.getPhone()
															.equals("")) {
												info.setReceiverTel(contactList
														.get(i).getPhone());
											}
											acceptUserList.add(info);
											break;
										}
									}
								}
							}
						} else if (sendType.equals("reply")) {
							resverString = replyUserId;
							// Reply mode reads the number from getMobile() instead of getPhone().
							if (sms_falg && contactList.size() > 0) {
								ReceiverInfo info;
								for (int i = 0; i < contactList.size(); i++) {
									if (contactList.get(i).getID()
											.equals(resverString)) {
										info = new ReceiverInfo();
										info.setReceiverName(contactList.get(i)
												.getName());
										info.setReceiverCall(contactList.get(i)
												.getNickName());
										if (contactList.get(i).getMobile() != null
												&& !contactList.get(i)
														.getMobile().equals("")) {
											info.setReceiverTel(contactList
													.get(i).getMobile());
										}
										acceptUserList.add(info);
										break;
									}
								}

							}
						}
					}
					sendCall.setReceiver(resverString);
					sendCall.setFatherId(mainId);
					sendCall.setTypeFlag(sendType);
					// A forward that carried attachments sends a copy of UploadService's
					// server-path list; a forward without them sends null. Other modes pass the
					// list itself.
					if (sendType.equals("forWard")) {// 转发
						if (attmentId != null) {
							List<String> ids = new ArrayList<String>();
							if (UploadService.getDownloadServerPath() != null) { // 上传的附件ID
								ids.addAll(UploadService
										.getDownloadServerPath());
							}
							sendCall.setAdditonsList(ids); // 附件
						} else {
							sendCall.setAdditonsList(null);
						}
					} else {
						// 设置附件
						sendCall.setAdditonsList(UploadService
								.getDownloadServerPath());
					}
					if (service == null) {
						service = new CallService();
					}
					service.startCall(Configure.getSIGN(), sendCall);

					if (service_send == null)
						service_send = new ContactService();
					// Picked receivers are added to the SMS list. Each one's number (from
					// getMobile()) and ID are set only when getPhones() is non-empty; otherwise
					// both stay null.
					if (sms_falg) {
						if (receiverObjList != null) {
							String userTel = null;
							String userid = null;
							for (ContactInfoNew associateInfo : receiverObjList) {
								userTel = null;
								userid = null;
								if (associateInfo.getPhones() != null
										&& !associateInfo.getPhones().equals(
												"")) {
									userTel = associateInfo.getMobile();
									userid = associateInfo.getID();
								}
								ReceiverInfo info = new ReceiverInfo();
								info.setReceiverName(associateInfo.getName());
								info.setReceiverCall(associateInfo
										.getNickName());
								info.setReceiverTel(userTel);
								info.setReceiverID(userid);
								acceptUserList.add(info);
							}
						}
						// A message containing the marker "@称呼" sets hasCall to 1, otherwise 0.
						if (str.indexOf("@称呼") > -1) {
							sendInfo.setHasCall(1);
						} else {
							sendInfo.setHasCall(0);
						}
						sendInfo.setSmsContent(callContentet.getText()
								.toString().trim());
						sendInfo.setSmsReceiver(acceptUserList);
						service_send.sendSMS(Configure.getSIGN(), sendInfo);
					}
				}

				@Override
				public void success() {
					super.success();
					// A limited quota drops by the number of SMS recipients; e.g. a quota of 10
					// with 3 recipients is saved as "7", and the SMS flag is set.
					if (send_count != -1) {
						if (sms_falg) {
							send_count = send_count - acceptUserList.size();
							Configure.setSmsMessage(Integer.toString(send_count));
							Configure.setSmsFlag(true);
						}
					}
					if (sendType.equals("start")) {
						showToast(getString(R.string.start_call_layout_start_success));
					} else if (sendType.equals("reply")) {
						showToast(getString(R.string.reply_call_layout_reply_success));
					} else if (sendType.equals("replyall")) {
						showToast(getString(R.string.reply_call_layout_reply_success));
					} else {
						showToast(getString(R.string.call_forward_success));
					}

					if (position <= 0) {
						position = 0;
					}
					// A new message just closes the screen. The other modes restart
					// CallListActivity with CLEAR_TOP, passing back the saved list, the position
					// and the source type.
					if (sendType.equals("start")) {
						finish();
					} else {
						Intent intent = new Intent(StartCallActivity.this,
								CallListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						TmpRefer.putValue("currentListPre",
								currentListFromPre);
						intent.putExtra("positionn", position);
						intent.putExtra("fromType", fromType);
						startActivity(intent);
						finish();
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					if (sendType.equals("start")) {
						showToast(getString(R.string.start_call_layout_start_failure));
					} else if (sendType.equals("reply")) {
						showToast(getString(R.string.reply_call_layout_reply_failure));
					} else if (sendType.equals("replyall")) {
						showToast(getString(R.string.reply_call_layout_reply_failure));
					} else {
						showToast(getString(R.string.call_forward_fail));
					}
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
	 * Builds a list backed by MAdapter only when sharedContact is set.
	 */
	public void showPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View simpleListview = inflater.inflate(R.layout.simplelistview, null);

		ListView select_listView = (ListView) simpleListview
				.findViewById(R.id.simplelistview);

		select_listView
				.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		select_listView.setDividerHeight(1);
		if (sharedContact != null) {
			select_listView.setAdapter(new MAdapter(this, sharedContact));
		}
		select_listView.setFocusable(true);

	}

	/**
	 * getCount reports one extra row beyond the list. getItem returns 0 for position 0 and
	 * list.get(position - 1) for the rest.
	 */
	private class MAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<ContactInfoNew> list;
		private RelativeLayout relativeLayout;
		private Context context;

		public MAdapter(Context context, List<ContactInfoNew> listt) {
			super();
			this.list = listt;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (null == list) {
				return 1;
			} else {
				return list.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? 0 : list.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			relativeLayout = (RelativeLayout) layoutInflater.inflate(
					R.layout.xialaxuanitem, null);
			TextView textView = (TextView) relativeLayout
					.findViewById(R.id.xianlaxuanitem_name);
			TextView depart = (TextView) relativeLayout
					.findViewById(R.id.xianlaxuanitem_depart);
			// Row backgrounds: position 0 uses the top drawable; the row at list.size(), the last
			// one given getCount, shows the cancel text with the bottom drawable; other rows use
			// the middle drawable.
			if (position == 0) {

				textView.setText(list.get(position).getName());
				depart.setText(list.get(position).getDisplayName());
				relativeLayout
						.setBackgroundResource(R.drawable.xiallaup);
			} else if (position == list.size()) {
				relativeLayout
						.setBackgroundResource(R.drawable.xiallabottom);
				textView.setText(getString(R.string.cancle));
				depart.setVisibility(View.GONE);
			} else {
				textView.setText(list.get(position).getName());
				depart.setText(list.get(position).getDisplayName());
				relativeLayout
						.setBackgroundResource(R.drawable.xiallamiddle);
			}
			return relativeLayout;

		}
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
		// Shared static state is cleared here rather than in onStop, so it survives the camera,
		// gallery, file and selector screens opened for results.
		SelectCallReceiverActivity.releaseStaticList();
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
		// 拍照
		if (v == camera) {
			// All three add buttons set the attachment flag to 1 and apply the same ADDITION_MAX
			// check.
			UploadService.setAttachmentflag(1);
			if (UploadService.attsTask.size() - Attachment_num >= ADDITION_MAX) {
				showToast("只能上传" + ADDITION_MAX + "个附件");
			} else {
				// A timestamped file is created under the data directory and passed as
				// EXTRA_OUTPUT, so the camera writes the full image there; the path is kept for
				// request 101.
				cmerafilepath = Configure.getDATADIR()
						+ "thumbImageFile//" + "upload"
						+ System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File out = new File(cmerafilepath);
				try {
					if (!out.exists()) {
						out.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
				startActivityForResult(intent, 101);
			}
		}
		// 上传图片
		if (v == uploadPicture) {
			UploadService.setAttachmentflag(1);
			if (UploadService.attsTask.size() - Attachment_num >= ADDITION_MAX) {
				showToast("只能上传" + ADDITION_MAX + "个附件");
			} else {
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 102);
				} catch (Exception e) {
					showToast("没有找到可以选择的资源");
				}
			}
		}
		// 附件
		if (v == manageFile) {
			// Opens the attachment manager with the forwarded IDs; its result code 1 lowers
			// Attachment_num in onActivityResult.
			Intent intent = new Intent(this, UploadAttachmentActivity.class);
			intent.putExtra("slaves", attmentId);
			startActivityForResult(intent, 1);
		}
		// 添加文件
		if (v == additional) {
			UploadService.setAttachmentflag(1);
			if (UploadService.attsTask.size() - Attachment_num >= ADDITION_MAX) {
				showToast("只能上传" + ADDITION_MAX + "个附件");
			} else {
				File sdcard = new File("//");
				Uri uri = Uri.fromFile(sdcard);
				String path = uri.getHost();
				// FileExplorer returns the chosen file's URI on request 103, and its path is
				// uploaded without compression.
				startActivityForResult(new Intent(this, FileExplorer.class), 103);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
