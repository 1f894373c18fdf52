/*
 * Collects a new contact from a form, optionally with a photo, and saves it to the server and the
 * local database. Without a photo, the save button runs saveContact at once. With a photo,
 * compressPic shrinks it and upload queues it on UploadService; the contactHeadLoad broadcast then
 * brings the server path back to bReceiver, which runs saveContact. saveContact creates the
 * selected groups that have no id yet, creates the contact and inserts it locally, after which
 * finishTask closes the screen. The save button is disabled when pressed and enabled again on
 * failure or on a zero upload flag.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.adapter.MultiSelectAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactMainInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.entity.ReturnId;
import com.jh.c6.contacts.entity.ReturnIds;
import com.jh.c6.contacts.view.SelectImageDialog;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.portal.entity.PortraitPath;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 创建一个联系人
 */
@SuppressWarnings("unchecked")
public class ContactCreate extends BaseActivity implements View.OnClickListener {
	private ImageUrlView headpic; // 头像
	private TextView title; // 标题
	private EditText name; // 姓名
	private EditText call_name; // 昵称
	private EditText sign_name; // 个性签名
	private EditText home_phone; // 家庭电话
	private EditText phone; // 工作电话
	private EditText mobile; // 移动电话
	private EditText mail; // 邮件
	private EditText company; // 所在单位
	private EditText duty; // 职务
	private TextView group; // 所在分组
	private TextView birthday; // 生日
	private Button back;
	private Button save;
	/**
	 * Loaded lazily by createGroupDialog, with a placeholder entry kept last that opens the
	 * new-group dialog; new groups go in at the front without an id.
	 */
	private List<GroupInfo> groups;
	/**
	 * Groups confirmed with OK in the group dialog; saveContact copies it under the activity's
	 * lock because onDestroy clears it under the same lock.
	 */
	private List<GroupInfo> selectgroups;
	/**
	 * Dialog id for the new-group name dialog; the other dialogs use view ids as their ids.
	 */
	private final int NEWGROUP = 2;
	private MultiSelectAdapter<GroupInfo> groupAdapter;
	private EditText groupName;
	private List<String> groupNames;
	private List<String> uncreateGroups;
	private List<String> groupIds;
	/**
	 * Starts at the current date, seeds the date picker and keeps the last picked date, so the
	 * picker reopens on it.
	 */
	private final Calendar birthdayDate = Calendar.getInstance();
	/**
	 * Local path of the picked photo; when set, saving goes through compress and upload first.
	 */
	private String imagePath;
	/**
	 * Compressed file path read back from TmpRefer when the upload broadcast arrives.
	 */
	private String compressPath;
	private SelectImageDialog imageSelect;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/*
	 * 生日选择监听器,选定日期后显示到生日栏
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based like Calendar, so it is passed straight through.
			birthdayDate.set(year, monthOfYear, dayOfMonth);
			birthday.setText(format.format(birthdayDate.getTime()));
		}
	};
	/**
	 * Set from the upload broadcast; a value holding '|' carries the full photo path and then the
	 * thumbnail path.
	 */
	private String serviceFilePath = "";
	private ContactService service = new ContactService();
	private ReturnIds ids;
	private ContactMainInfo contact = new ContactMainInfo();
	private BaseActivityTask saveContact;
	private PortraitPath path;
	private DBExcutor.FinishDBTask finishTask;
	private BaseExcutor excutor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_create);
		title = (TextView) findViewById(R.id.title);
		selectgroups = new LinkedList<GroupInfo>();
		headpic = (ImageUrlView) findViewById(R.id.headpic);
		// 头像排版
		headpic.setImage(BitmapFactory.decodeResource(this.getResources(), R.drawable.head_add));
		name = (EditText) findViewById(R.id.name);
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		group = (TextView) findViewById(R.id.group);
		birthday = (TextView) findViewById(R.id.birthday);
		call_name = (EditText) findViewById(R.id.call_name);
		sign_name = (EditText) findViewById(R.id.sign_name);
		mobile = (EditText) findViewById(R.id.mobile);
		phone = (EditText) findViewById(R.id.phone);
		home_phone = (EditText) findViewById(R.id.home_phone);
		mail = (EditText) findViewById(R.id.mail);
		company = (EditText) findViewById(R.id.company);
		duty = (EditText) findViewById(R.id.duty);
		title.setText(R.string.create_contact);
		birthday.setOnClickListener(this);
		group.setOnClickListener(this);
		headpic.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		//注册广播，用来更新头像
		registerReceiver(bReceiver, new IntentFilter(MainActivity.contactHeadLoad));
		// Built once and reused for every save; its own fields shadow the activity's fields of the
		// same names, so the ids and names it gathers stay inside the task.
		saveContact = new BaseActivityTask(this, null) {
			private List<String> groupIds;
			private List<String> groupNames;
			private ReturnIds ids;
			private PortraitPath path;
			private List<String> uncreateGroups;
			private ContactService service = new ContactService();
			private ContactMainInfo contact = new ContactMainInfo();

			@Override
			public void doTask() throws POAException {
				// Fresh lists on each run, so a retry after a failed save does not carry ids over
				// from the earlier attempt.
				groupNames = new LinkedList<String>();
				uncreateGroups = new LinkedList<String>();
				groupIds = new LinkedList<String>();
				// onDestroy empties selectgroups, so the save works on a copy taken under the lock.
				List<GroupInfo> chosenGroups;
				synchronized (ContactCreate.this) {
					chosenGroups = selectgroups == null ? new LinkedList<GroupInfo>()
							: new LinkedList<GroupInfo>(selectgroups);
				}
				// 已经创建的分组
				for (GroupInfo group : chosenGroups) {
					// A null or empty id marks a group added through the new-group dialog that the
					// server has not created yet.
					if (group.getId() == null || group.getId().length() == 0) {
						uncreateGroups.add(group.getName());
					} else {
						// 获取分组id
						groupIds.add(group.getId());
						groupNames.add(group.getName());
					}
				}
				// The server returns the ids of the created groups, and they are appended after
				// the existing ones so groupIds stays aligned with groupNames. For example,
				// existing A with id 7 plus new B gives ids [7, idB] and names [A, B].
				if (uncreateGroups.size() > 0) {
					ids = service.createGroups(Configure.getSIGN(), uncreateGroups);
					ContactDBService.insertOwnGroups(uncreateGroups, ids.getIds(),
							Configure.getACCOUNTID(), ContactCreate.this);
					groupIds.addAll(ids.getIds());
					// Writes the new ids back onto the shared GroupInfo objects in order, so a
					// retry treats those groups as already created.
					Iterator<String> newIds = ids.getIds().iterator();
					for (GroupInfo group : chosenGroups) {
						if ((group.getId() == null || group.getId().length() == 0) && newIds.hasNext()) {
							group.setId(newIds.next());
						}
					}
				}
				// Names of new groups go after the existing names, in the same order as their ids.
				groupNames.addAll(uncreateGroups);
				// Birthday is sent only once one was picked; an untouched field leaves it unset.
				if (birthday.getText().length() != 0) {
					contact.setBirthday(birthday.getText().toString());
				}
				// The '|' is rewritten to '@' before splitting because String.split takes a regex
				// in which '|' is special. Both download paths are then recorded in CacheDB
				// against the local compressed file.
				if (serviceFilePath != null && serviceFilePath.indexOf("|") > -1) {
					serviceFilePath = serviceFilePath.replace("|", "@");
					String[] fPaths = serviceFilePath.split("@");
					contact.setHeadPhoto(fPaths[0]);
					contact.setHeadThumb(fPaths[1]);
					CacheDB.insertPic(ContactCreate.this, DownloadService.getDownLoadPath(fPaths[0]),
							compressPath);
					CacheDB.insertPic(ContactCreate.this, DownloadService.getDownLoadPath(fPaths[1]),
							compressPath);
				}
				contact.setGroupIds(groupIds);
				contact.setCompany(company.getText().toString());
				contact.setDuty(duty.getText().toString());
				contact.setHomePhone(home_phone.getText().toString());
				contact.setMobile(mobile.getText().toString());
				contact.setName(name.getText().toString());
				contact.setNickName(call_name.getText().toString());
				contact.setPhone(phone.getText().toString());
				contact.setSingName(sign_name.getText().toString());
				contact.setUserMail(mail.getText().toString());
				// The server assigns the contact id that the local insert needs; insertOwnContact
				// receives finishTask to run when it is done.
				ReturnId returnContact = service.createContact(contact, Configure.getSIGN());
				contact.setId(returnContact.getIsReturnId());
				ContactDBService.insertOwnContact(contact, groupNames, Configure.getACCOUNTID(),
						ContactCreate.this, finishTask);
			}
			
			@Override
			public void success() {
				super.success();
				// Re-enables the button that onClick disabled before starting the save.
				save.setClickable(true);
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				save.setClickable(true);
			}
		};
		// Runs after the local insert: it sets the contact-change flag in Configure and closes
		// this screen.
		finishTask = new DBExcutor.FinishDBTask() {
			@Override
			public void finish() {
				Configure.setContactChange(true);
				ContactCreate.this.finish();
			}
		};
		init();
	}

	@Override
	public void init() {
		// Length caps per field: 200 for the signature and 50 for each other text field.
		ContactEdit.setTextMaxnum(name, 50, this);
		ContactEdit.setTextMaxnum(call_name, 50, this);
		ContactEdit.setTextMaxnum(sign_name, 200, this);
		ContactEdit.setTextMaxnum(home_phone, 50, this);
		ContactEdit.setTextMaxnum(phone, 50, this);
		ContactEdit.setTextMaxnum(mobile, 50, this);
		ContactEdit.setTextMaxnum(company, 50, this);
		ContactEdit.setTextMaxnum(duty, 50, this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.group) {
			// Restores the adapter to the last confirmed selection, since Cancel in the group
			// dialog clears the adapter's selection.
			if (groupAdapter != null) {
				groupAdapter.setSelectList(selectgroups);
			}
			showDialog(R.id.group);
		} else if (v.getId() == R.id.headpic) {
			showDialog(R.id.headpic);
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			// Names made only of whitespace are refused; the other fields may be empty.
			if (name.getText().toString().trim().length() == 0) {
				showToast(R.string.name_notnull);
			} else {
				// With a photo, the save continues in bReceiver after the upload.
				// THREAD_POOL_EXECUTOR on Honeycomb and later runs the task in parallel rather
				// than on AsyncTask's serial executor.
				if (imagePath != null) {
					save.setClickable(false);
					compressPic(imagePath, true, this);
				} else {
					save.setClickable(false);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						new BaseExcutor(saveContact).execute();
					} else {
						new BaseExcutor(saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		} else if (v.getId() == R.id.birthday) {
			showDialog(R.id.birthday);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == R.id.headpic) {
			// Reused, so the dialog and onActivityResult share one SelectImageDialog.
			if (imageSelect == null) {
				imageSelect = new SelectImageDialog(ContactCreate.this);
			}
			dialog = imageSelect.createDialog();
		} else if (id == R.id.group) {
			dialog = createGroupDialog();
		} else if (id == NEWGROUP) {
			// 新建分组
			groupName = new EditText(this);
			groupName.setSingleLine();
			dialog = new AlertDialog.Builder(this).setTitle(R.string.custom_group)
					.setView(groupName)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// canCreateGroup throws POAException with a message when the name is
							// refused; the dialog then stays open and the message is shown.
							try {
								GroupManager.canCreateGroup(groupName.getText().toString(),
										ContactCreate.this);
								setCancle(dialog, true);
								GroupInfo newgroup = new GroupInfo();
								newgroup.setName(groupName.getText().toString());
								// Added at index 0 without an id, so the placeholder stays last
								// and saveContact later creates the group on the server.
								groups.add(0, newgroup);
								groupAdapter.setSelected(0, true);
								groupAdapter.notifyDataSetChanged();
								// Reopens the group dialog, which was dismissed before this one
								// was shown.
								showDialog(R.id.group);
							} catch (POAException e) {
								setCancle(dialog, false);
								showToast(e.getMessage());
							}
						}
					})
					.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							setCancle(dialog, true);
							showDialog(R.id.group);
						}
					}).create();
		} else if (id == R.id.birthday) {
			dialog = new DatePickerDialog(this, mDateSetListener, birthdayDate.get(Calendar.YEAR),
					birthdayDate.get(Calendar.MONTH), birthdayDate.get(Calendar.DAY_OF_MONTH));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == R.id.group) {
			// showDialog caches dialogs, so each reopening refreshes the group list and empties
			// the name box.
			groupAdapter.notifyDataSetChanged();
		} else if (id == NEWGROUP) {
			groupName.setText("");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recreated here because the result can arrive before the picker dialog was ever built in
		// this activity.
		if (imageSelect == null) {
			imageSelect = new SelectImageDialog(ContactCreate.this);
		}
		if (resultCode == Activity.RESULT_OK && imageSelect.isSelectImage(requestCode)) {
			String selectedPath = imageSelect.getFilePath(requestCode, data);
			// A path that UploadService already has in transfer is refused.
			if (UploadService.isDownLoading(selectedPath)) {
				showToast("不能上传重复附件");
			} else {
				imagePath = selectedPath;
				if (imagePath != null) {
					try {
						// The preview is decoded with bounds 150 and 300 passed to ImageFactory; a
						// decoding failure only shows a toast.
						headpic.setImage(ImageFactory.getFileBitmap(imagePath, 150, 300, this));
					} catch (POAException e) {
						e.printStackTrace();
						showToast(e.getMessage());
					}
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void compressPic(final String imagePath, final boolean isPicture,
			final BaseActivity activity) {
		// Shows a saving message while compressing with a 100 by 100 target. The result path goes
		// into TmpRefer under COMPRESSPATH so bReceiver can read it when the upload broadcast
		// comes back.
		BaseActivityTask pictask = new BaseActivityTask(activity, activity.getString(R.string.saving)) {
			private File path;
			@Override
			public void doTask() throws POAException {
				path = ImageFactory.compressPic(100, 100, imagePath);
				TmpRefer.putValue(ContactCreate.COMPRESSPATH, path.getAbsolutePath());
			}

			@Override
			public void success() {
				// Loading is hidden and the upload queued only when compression produced a file.
				if (path != null) {
					activity.hideLoading();
					upload(path, isPicture, activity);
				}
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// ContactCreate and ContactEdit both disabled their save button (R.id.save).
				activity.findViewById(R.id.save).setClickable(true);
				activity.showToast(R.string.upload_image_failed);
			}
		};
		BaseExcutor excutor = new BaseExcutor(pictask);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			excutor.execute();
		} else {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static void upload(File path, boolean isPicture, Context context) {
		String uri = path.getPath();
		long size = path.length();
		// 附件上限5MB
		boolean tooLarge = size > 5242880L;
		if (tooLarge) {
			BaseToast.getInstance(context, "附件不能超过5Mb").show();
		} else {
			SendTask(isPicture, uri, size, context);
		}
	}

	public static void SendTask(boolean isPicture, String uri, long size, Context context) {
		AttachmentTask task = new AttachmentTask();
		// Content URIs get a fixed name. Other paths keep the text from the last '/' on, slash
		// included, so /sdcard/a/b.jpg gives /b.jpg; a path without '/' is used whole.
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
		task.setType(4);
		UploadService.addTask(task);
		// The service is started after addTask, so the task is already queued when the service
		// runs.
		context.startService(new Intent(context, UploadService.class));
	}

	private Dialog createGroupDialog() {
		// Loaded once per activity; the placeholder appended last is the row that opens the
		// new-group dialog.
		if (groups == null) {
			groups = ContactDBService.getGroups(Configure.getACCOUNTID(),this);
			GroupInfo nogroup = new GroupInfo();
			nogroup.setName("自定义分组");
			groups.add(nogroup);
		}
		if (groupAdapter == null) {
			groupAdapter = new MultiSelectAdapter<GroupInfo>(groups, this);
		}
		return new AlertDialog.Builder(this).setTitle(R.string.select_group)
				.setAdapter(groupAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The last row is the placeholder: with two stored groups, a tap at position 2
					// opens NEWGROUP. Other rows toggle their selection, and setCancle(false)
					// keeps the dialog open.
					if (which == (groupAdapter.getCount() - 1)) {
						setCancle(dialog,true);
						dismissDialog(R.id.group);
						showDialog(NEWGROUP);
					} else {
						groupAdapter.setSelected(which, !groupAdapter.isSelected(which));
						groupAdapter.notifyDataSetChanged();
						setCancle(dialog,false);
					}
				}
			}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				setCancle(dialog,true);
				// Cancel drops choices that were not confirmed; onClick restores the confirmed
				// ones from selectgroups next time.
				groupAdapter.clearSelect();
				dialog.cancel();
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setCancle(dialog,true);
				// Replaces the confirmed selection with the adapter's current one.
				selectgroups = groupAdapter.getSelect();
				group.setText(getGroupName(selectgroups));
			}
		}).create();
	}

	private String getGroupName(List<GroupInfo> groups) {
		// Joins names with commas and drops the trailing one, so [A, B] gives "A,B"; an empty list
		// gives an empty string.
		StringBuffer buffer = new StringBuffer();
		for (GroupInfo group : groups) {
			buffer.append(group.getName() + ",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}
	/**
	 * Controls whether a button press closes the dialog by writing, through reflection, the
	 * mShowing field declared on the dialog's superclass. Any reflection failure is only printed
	 * and leaves the dialog's usual behaviour in place.
	 */
	public static void setCancle(DialogInterface dialog,boolean isCancleable)
	{
		 Field field;
         try {
             field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
 	        field.setAccessible(true);
 	        field.set(dialog,isCancleable); // true可以使dialog消失， false是不能使之消失
         } catch (SecurityException e) {
             e.printStackTrace();
         } catch (NoSuchFieldException e) {
             e.printStackTrace();
         } catch (IllegalArgumentException e) {
             e.printStackTrace();
         } catch (IllegalAccessException e) {
             e.printStackTrace();
         }  
	}
	/**
	 * Registered in onCreate for MainActivity.contactHeadLoad and unregistered in onDestroy.
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context context, Intent intent) {
			serviceFilePath = intent.getStringExtra("servicePath");
			compressPath = (String) TmpRefer.getValue(COMPRESSPATH);
			int flag = intent.getIntExtra("RESULTFLAG", -1);
			// A RESULTFLAG of 0 ends the save with the button usable again. Any other value,
			// including -1 when the extra is absent, runs saveContact with the received path.
			if (flag == 0) {
				save.setClickable(true);
				hideLoading();
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new BaseExcutor(saveContact).execute();
				} else {
					new BaseExcutor(saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no broadcast reaches this activity after it
		// is destroyed.
		unregisterReceiver(bReceiver);
		if(imageSelect != null)
		{
			imageSelect = null;
		}
		if(groupAdapter != null )
		{
			groupAdapter = null;
		}
		if(groups != null)
		{
			groups.clear();
			groups = null;
		}
		// Same lock as the copy in saveContact, so a running save never reads the list while it is
		// being cleared.
		synchronized (this) {
			if(selectgroups != null)
			{
				selectgroups.clear();
				selectgroups = null;
			}
		}
		if(saveContact != null)
		{
			saveContact = null;
		}
		if(format != null)
		{
			format = null;
		}
		if(finishTask != null)
		{
			finishTask = null;
		}
		if(excutor != null)
		{
			excutor = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Key under which compressPic stores the compressed file path in TmpRefer for bReceiver to
	 * read.
	 */
	public static final String COMPRESSPATH = "COMPRESSPATH";
}
