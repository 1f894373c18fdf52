/*
 * Collects a new contact's fields, groups, birthday and optional head picture, then creates the
 * contact on the server and in the local database. A save runs one of two ways. With no picture
 * picked, the click starts saveContact at once. With a picture, compressPic compresses it in the
 * background, upload queues it on UploadService, and the bReceiver broadcast carrying the server
 * path starts saveContact. Group choices stay in groups and groupAdapter until the group dialog's
 * OK copies them into selectgroups, which saveContact reads under a lock shared with onDestroy.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.c6.adapter.MultiSelectAdapter;
import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.ContactMainInfo;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.entity.PortraitPath;
import com.jh.c6.entity.ReturnId;
import com.jh.c6.entity.ReturnIds;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CacheDB;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.service.DownloadService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseToast;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBExcutor;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.ImageUrlView;
import com.jh.c6.view.SelectImageDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactCreate extends BaseActivity implements View.OnClickListener {
	/**
	 * Key under which compressPic stores the compressed image's absolute path in TmpRefer; the
	 * broadcast receiver reads it back as compressPath.
	 */
	public static final String COMPRESSPATH="COMPRESSPATH";
	/* views */
	private EditText name;
	private Button back;
	private Button save;
	private TextView group;
	private TextView birthday;
	private EditText groupName;

	private EditText call_name;
	private EditText sign_name;
	private EditText mobile;
	private EditText phone;
	private EditText home_phone;
	private EditText mail;
	private EditText company;
	private EditText duty;
	private TextView title;
	private ImageUrlView headpic;
	/* adapter */
	private MultiSelectAdapter groupAdapter;
	private SelectImageDialog imageSelect;
	private List<GroupInfo> selectgroups;
	private List<GroupInfo> groups;

	
	/* dialog ID */
	private final int NEWGROUP = 2;

	/**
	 * Holds the last picked birthday and seeds the date picker's year, month and day; it starts at
	 * the current date.
	 */
	private final Calendar birthdayDate = Calendar.getInstance();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Server path of the uploaded head picture, set from the upload broadcast; only a value
	 * containing "|" is used as a photo path pair.
	 */
	private String serviceFilePath = "";
	private BaseActivityTask saveContact;
	private DBExcutor.FinishDBTask finishTask;
	private com.jh.c6.util.BaseExcutor excutor;
	private String compressPath;
	/**
	 * Picture chosen in onActivityResult; while it is non-null, save uploads the picture before
	 * creating the contact.
	 */
	private String imagePath;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_create);
		
		/* init components */
		title = (TextView)findViewById(R.id.title);
		selectgroups = new LinkedList<GroupInfo>();
		headpic = (ImageUrlView) findViewById(R.id.headpic);
		headpic.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.head_add));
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
		/* bind event listeners */
		 title.setText(R.string.create_contact);
		birthday.setOnClickListener(this);
		group.setOnClickListener(this);
		headpic.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy, so upload results reach this screen only
		// while it exists.
		IntentFilter intentFilter = new IntentFilter(MainActivity.contactHeadLoad);
		registerReceiver(bReceiver,intentFilter);
		// Built once and reused for every save attempt, so its service and contact fields carry
		// over between retries.
		saveContact = new BaseActivityTask(this,null) {
			private List<String> groupIds;
			private List<String> uncreateGroups;
			private ReturnIds ids;
			private ContactService service = new ContactService();
			private ContactMainInfo contact = new ContactMainInfo();
			private PortraitPath path;
			private List<String> groupNames;
			@Override
			public void doTask() throws POAException {
				groupNames = new LinkedList<String>();
				uncreateGroups = new LinkedList<String>();
				groupIds = new LinkedList<String>();
				List<GroupInfo> chosenGroups;
				// Copying under the activity's lock lets onDestroy clear selectgroups without this
				// loop seeing the list change or become null mid-iteration; a null list counts as
				// no groups.
				synchronized (ContactCreate.this) {
					chosenGroups = selectgroups == null ? new LinkedList<GroupInfo>()
							: new LinkedList<GroupInfo>(selectgroups);
				}
				// A group with a null or empty id was only typed into the new-group dialog and
				// must be created first. groupIds and groupNames are built in the same order:
				// existing groups first, then the new ones after the server call.
				for (GroupInfo group : chosenGroups) {
					if (group.getId()==null||group.getId().length() == 0) {
						uncreateGroups.add(group.getName());
					} else {
						groupIds.add(group.getId());
						groupNames.add(group.getName());
					}
				}
				// The server is called only when at least one new group exists; the returned ids
				// are stored locally with their names and appended to groupIds.
				if (uncreateGroups.size() > 0) {
					ids = service.createGroups(
							Configure.getSIGN(), uncreateGroups);
					ContactDBService.insertOwnGroups(uncreateGroups, ids
							.getIds(), Configure.getACCOUNTID(),ContactCreate.this);
					groupIds.addAll(ids.getIds());
					// The new groups keep their ids, so a retry after a failed save does not create
					// them again.
					Iterator<String> newIds = ids.getIds().iterator();
					for (GroupInfo group : chosenGroups) {
						if ((group.getId()==null||group.getId().length() == 0) && newIds.hasNext()) {
							group.setId(newIds.next());
						}
					}
				}
				groupNames.addAll(uncreateGroups);
				if (birthday.getText().length()!=0) {
					contact.setBirthday(birthday.getText().toString());
				}
				// Example: "p|t" becomes "p@t" and splits into "p" and "t"; the first is the
				// photo, the second the thumbnail, and both download paths are cached against the
				// local compressed file. Without "|" no head photo is set.
				if(serviceFilePath!=null&&serviceFilePath.indexOf("|")>-1){
					serviceFilePath = serviceFilePath.replace("|", "@");
					String [] fPaths = serviceFilePath.split("@");
					contact.setHeadPhoto(fPaths[0]);
					contact.setHeadThumb(fPaths[1]);
					CacheDB.insertPic(ContactCreate.this, DownloadService.getDownLoadPath(fPaths[0]), compressPath);
					CacheDB.insertPic(ContactCreate.this, DownloadService.getDownLoadPath(fPaths[1]), compressPath);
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
				// The server id is set on the contact before the local insert, and finishTask runs
				// when that insert finishes.
				ReturnId rete = service.createContact(contact,
						Configure.getSIGN());
				contact.setId(rete.getIsReturnId());
				ContactDBService.insertOwnContact(contact,groupNames,Configure.getACCOUNTID(),ContactCreate.this,finishTask);
			}
			// Both outcomes re-enable the save button that the click disabled, so a failed save
			// can be retried.
			@Override
			public void success() {
				super.success();
				save.setClickable(true);
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				save.setClickable(true);
			}
		};
		// Passed to ContactDBService.insertOwnContact; on finish it flags that contacts changed
		// and closes this screen.
		finishTask = new DBExcutor.FinishDBTask(){
			@Override
			public void finish() {
				Configure.setContactChange(true);
				ContactCreate.this.finish();
			};
		};
		init();
	}
	@Override
	public void init() {
		// Caps field lengths through ContactEdit.setTextMaxnum: 50 characters for most fields, 200
		// for sign_name; mail gets no cap here.
		ContactEdit.setTextMaxnum(name,50,this);
		ContactEdit.setTextMaxnum(call_name,50,this);
		ContactEdit.setTextMaxnum(sign_name,200,this);
		ContactEdit.setTextMaxnum(home_phone,50,this);
		ContactEdit.setTextMaxnum(phone,50,this);
		ContactEdit.setTextMaxnum(mobile,50,this);
		ContactEdit.setTextMaxnum(company,50,this);
		ContactEdit.setTextMaxnum(duty,50,this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headpic:
			showDialog(R.id.headpic);
			break;
		case R.id.group:
			// Resets the adapter's marks to the last confirmed selection before showing; on the
			// first click the adapter does not exist yet and is built in onCreateDialog.
			if(groupAdapter!=null){
				groupAdapter.setSelectList(selectgroups);
			}
			showDialog(R.id.group);
			break;
		case R.id.birthday:
			showDialog(R.id.birthday);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// A name of only spaces counts as empty. Save is disabled in both branches and
			// re-enabled only by a task outcome or the upload broadcast.
			if (name.getText().toString().trim().length() == 0) {
				showToast(R.string.name_notnull);
			}else{
				// With a picture, the contact is saved only after bReceiver gets the upload
				// result. On API 11 and later tasks run on the thread pool, since execute() there
				// runs them one at a time.
				if(imagePath!=null){
					save.setClickable(false);
					compressPic(imagePath,true,this);
				}else{
					save.setClickable(false);
					if (Build.VERSION.SDK_INT >= 11)
						new com.jh.c6.util.BaseExcutor(saveContact).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					else {
						new com.jh.c6.util.BaseExcutor(saveContact).execute();
					}
				}
			}
			break;
		}
	}

	/**
	 * showDialog calls this only once per id and reuses the dialog afterwards, which is why
	 * per-show resets happen in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.id.headpic:
			if(imageSelect==null){
				imageSelect =new SelectImageDialog(this);
			}
			dialog = imageSelect.createDialog();
			break;
		case R.id.group:
			dialog = createGroupDialog();
			break;
		case R.id.birthday:
			dialog = new DatePickerDialog(this,mDateSetListener,birthdayDate.get(Calendar.YEAR),
					birthdayDate.get(Calendar.MONTH),birthdayDate.get(Calendar.DAY_OF_MONTH));
			break;
		// GroupManager.canCreateGroup throws POAException to reject a name; the dialog is then
		// kept open and the message shown. An accepted group goes to the top of the list, is
		// pre-selected, and the group dialog reopens.
		case NEWGROUP:
			groupName = new EditText(this);
			groupName.setSingleLine();
			dialog = new AlertDialog.Builder(this).setTitle(R.string.custom_group)
					.setView(groupName).setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										GroupManager.canCreateGroup(groupName.getText().toString(),ContactCreate.this);
										setCancle(dialog, true);
										GroupInfo newgroup = new GroupInfo();
										newgroup.setName(groupName.getText().toString());
										// The id-less group is created on the server only when the
										// contact is saved.
										groups.add(0, newgroup);
										groupAdapter.setSelected(0, true);
										groupAdapter.notifyDataSetChanged();
										showDialog(R.id.group);
									} catch (POAException e) {
										setCancle(dialog, false);
										showToast(e.getMessage());
									}
								}
							}).setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setCancle(dialog, true);
									showDialog(R.id.group);
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		// Clears the previously typed name each time the dialog is shown.
		case NEWGROUP:
			groupName.setText("");
			break;
		case R.id.group:
			groupAdapter.notifyDataSetChanged();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// imageSelect is created lazily, so it may not exist yet when a result arrives.
		if(imageSelect==null){
			imageSelect =new SelectImageDialog(this);
		}
		if(resultCode == RESULT_OK&&imageSelect.isSelectImage(requestCode)) {
			  String selectPath=imageSelect.getFilePath(requestCode,data);
			  // A path UploadService is already transferring is rejected with a toast and leaves
			  // imagePath unchanged.
			  if(UploadService.isDownLoading(selectPath)){
					showToast("不能上传重复附件");
			  }else{
				  imagePath=selectPath;
				  // Only a preview is decoded here; compression and upload wait for the save
				  // click.
				  if(imagePath!=null){
					  try {
						  Bitmap b = ImageFactory.getFileBitmap(imagePath,150,300,this);
						headpic.setImage(b);
					} catch (POAException e) {
						e.printStackTrace();
						showToast(e.getMessage());
					}
				  }
			  }
		  }
	}
	
	/**
	 * Static and given the activity as a parameter, so any BaseActivity with an R.id.save button
	 * can use it. Compression runs on a background task and stores the compressed file's path in
	 * TmpRefer before the upload is queued.
	 */
	public static void compressPic(final String path1,
			final boolean isPicture,final BaseActivity activity) {
		BaseActivityTask  pictask = new BaseActivityTask(activity, activity.getString(R.string.saving)) {
			private File path;
			@Override
			public void doTask() throws POAException {
				path = ImageFactory.compressPic(100, 100,path1);
				TmpRefer.putValue(COMPRESSPATH, path.getAbsolutePath());
			}

			@Override
			public void success() {
				// Uploads only when compression produced a file, hiding the loading indicator
				// first.
				if (path != null) {
					activity.hideLoading();
					upload(path,isPicture,activity);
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
		com.jh.c6.util.BaseExcutor excutor = new com.jh.c6.util.BaseExcutor(pictask);
		if (Build.VERSION.SDK_INT >= 11)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else {
			excutor.execute();
		}

	}
	
	
	
	 
	/**
	 * The limit is 5*1024*1024 = 5,242,880 bytes: a file of exactly that size is queued, one byte
	 * more shows a toast and nothing is queued.
	 */
	public static void upload(File path,boolean isPicture,Context context){
		String uri;
		boolean b;
		  uri=path.getPath();
		  long size = path.length();
		  b=(size>1024*1024*5)?true:false;
		    if(b){
				BaseToast.getInstance(context, "附件不能超过5Mb").show();
			}else{
				SendTask(isPicture,uri,size,context);
			}
	}
	/**
	 * The file type gets the last path segment with its leading slash, so "/sdcard/a/b.jpg" gives
	 * "/b.jpg"; a path without "/" is used whole, and a content URI gets a fixed .jpg name.
	 */
	public static void SendTask(boolean isPicture,String uri,long size,Context context) {
		AttachmentTask task =new AttachmentTask();
		if(uri.startsWith("content")){
			task.setFileType("aa.jpg");
		}else{
			int len = uri.lastIndexOf("/");
			if(len==-1){
				task.setFileType(uri.substring(0));
			}else{
				task.setFileType(uri.substring(len));
			}
		}
		task.setUri(uri);
		task.setIsPicture(isPicture);
		task.setToalSize(size);
		task.setType(4);
		UploadService.addTask(task);
		context.startService(new Intent(context, UploadService.class));
	}
	/**
	 * RESULTFLAG 0 re-enables save and hides the loading indicator; any other value, including a
	 * missing extra read as -1, runs saveContact with the received server path.
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			serviceFilePath = intent.getStringExtra("servicePath");
			compressPath = (String) TmpRefer.getValue(COMPRESSPATH);
			int resuiltFlag = intent.getIntExtra("RESULTFLAG", -1);
			if(resuiltFlag==0){
				save.setClickable(true);
				hideLoading();
			}else{
				if (Build.VERSION.SDK_INT >= 11)
					new com.jh.c6.util.BaseExcutor(saveContact).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				else {
					new com.jh.c6.util.BaseExcutor(saveContact).execute();
				}
			}
		}
	};
	
	/**
	 * monthOfYear is zero-based, as Calendar.set expects, and the yyyy-MM-dd format shows it one
	 * higher.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			birthdayDate.set(year,monthOfYear,dayOfMonth);
			birthday.setText(format.format(birthdayDate.getTime()));
		}
	};
	
	private List<String> groupNames;

	/**
	 * Joins names with commas and drops the trailing one: names A and B give "A,B"; an empty list
	 * gives "".
	 */
	private String getGroupName(List<GroupInfo> groups) {
		StringBuffer buffer = new StringBuffer();
		for (GroupInfo group : groups) {
			buffer.append(group.getName() + ",");
		}
		if (buffer.length() > 0)
			buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}
	/**
	 * Writes the boolean by reflection into the private field "mShowing" declared on the dialog
	 * class's superclass. Callers pass false where the dialog must stay open after a click
	 * (rejected name, toggled group) and true where it may close. Any reflection failure is only
	 * printed.
	 */
	public static void setCancle(DialogInterface dialog, boolean isCancleable) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isCancleable);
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

	private Dialog createGroupDialog() {
		// Loaded from the local database once and kept; an id-less placeholder entry is appended
		// last and acts as the new-group item, not a real group.
		if (groups == null) {
			groups = ContactDBService.getGroups(Configure.getACCOUNTID(),this);
			GroupInfo nogroup = new GroupInfo();
			nogroup.setName("自定义分组");
			groups.add(nogroup);
		}
		if (groupAdapter == null) {
			groupAdapter = new MultiSelectAdapter<GroupInfo>(groups,this);
		}
		return new AlertDialog.Builder(this)
		.setTitle(R.string.select_group)
		.setAdapter(groupAdapter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tapping the last (placeholder) item switches to the new-group dialog;
						// any other item toggles its mark and keeps this dialog open.
						if(which==groupAdapter.getCount()-1){
							setCancle(dialog, true);
							dismissDialog(R.id.group);
							showDialog(NEWGROUP);
						}else{
							groupAdapter.setSelected(which, groupAdapter
									.isSelected(which) ? false : true);
							groupAdapter.notifyDataSetChanged();
							setCancle(dialog, false);
						}
					}
				})
		.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {

					// Cancel drops every mark in the adapter; selectgroups keeps the last
					// confirmed choice.
					public void onClick(DialogInterface dialog,
							int whichButton) {
						setCancle(dialog, true);
						groupAdapter.clearSelect();
						dialog.cancel();
					}

				})
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// OK replaces selectgroups with the adapter's marks, including id-less new
						// groups, and shows their names in the group field.
						setCancle(dialog, true);
						selectgroups = groupAdapter
								.getSelect();
						group.setText(getGroupName(selectgroups));
					}
				}).create();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(bReceiver);
		if(imageSelect!=null){
			imageSelect = null;
		}
		if(groupAdapter!=null){
			groupAdapter = null;
		}
		if(groups!=null){
			groups.clear();
			groups =null;
		}
		// Same lock as the copy in saveContact, so a running save sees either the full list or
		// null.
		synchronized (this) {
			if(selectgroups!=null){
				selectgroups.clear();
				selectgroups =null;
			}
		}
		if(saveContact!=null){
			saveContact = null;
		}
		if(format!=null){
			format = null;
		}
		if(finishTask!=null){
			finishTask = null;
		}
		if(excutor!=null){
			excutor = null;
		}
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
