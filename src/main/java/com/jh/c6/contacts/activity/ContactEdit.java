/*
 * Shows one contact, read from TmpRefer under EDITCONTACT, first as a read-only card and then as
 * an edit form. onCreate starts initContactInfo, which loads the account's groups and the
 * contact's memberships; its success builds the group adapter, enables save and fills the fields
 * through initInfo. In edit mode, save runs saveContact directly, or, when a new head image was
 * picked, compresses it and lets bReceiver start saveContact once the contactHeadLoad broadcast
 * arrives with the server paths. saveContact creates any new groups on the server, sends the edit,
 * then updates the local database, whose finishTask callback flags the change and closes the
 * screen.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.adapter.MultiSelectAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.ContactMainInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.entity.ReturnIds;
import com.jh.c6.contacts.listener.SMSSend;
import com.jh.c6.contacts.view.SelectImageDialog;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.netcall.listener.CallListener;
import com.jh.c6.portal.entity.PortraitPath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 编辑联系人
 */
public class ContactEdit extends BaseActivity implements View.OnClickListener {

	/** 联系人信息 */
	private ContactInfoNew inContact;

	/** 头像 */
	private ImageUrlView headpic;
	/** 名字 */
	private EditText name;
	/** 分组 */
	private TextView group;
	/** 生日 */
	private TextView birthday;
	/** 昵称 */
	private EditText call_name;
	/** 签名 */
	private EditText sign_name;
	/** 手机 */
	private EditText mobile;
	/** 工作电话 */
	private EditText phone;
	/** 个人电话 */
	private EditText home_phone;
	/** 邮箱 */
	private EditText mail;
	/** 公司 */
	private EditText company;
	/** 职位 */
	private EditText duty;

	/** 返回 */
	private Button back;
	/** 保存/编辑 */
	private Button save;
	/** 标题 */
	private TextView title;
	/** 分组右侧箭头 */
	private ImageView jiantou_right;
	/** 分组控件 */
	private View group_lay;
	/** 昵称控件 */
	private View call_lay;
	/** 签名控件 */
	private View sign_lay;
	/** 手机控件 */
	private View mobile_lay;
	/** 电话控件 */
	private View phone_lay;
	/** 个人电话控件 */
	private View homephone_lay;
	/** 邮箱控件 */
	private View mail_lay;
	/** 生日控件 */
	private View birthday_lay;
	/** 公司控件 */
	private View company_lay;
	/** 职位控件 */
	private View duty_lay;
	/** 手机打电话 */
	private ImageView mobile_call;
	/** 发送短信 */
	private ImageView sms;
	/** 打电话 */
	private ImageView phone_call;
	/** 打个人电话 */
	private ImageView home_call;

	/** 选择图像对话框 */
	private SelectImageDialog imageSelect;
	/** 图像路径 */
	private String imagePath = null;

	/** 分组 */
	private List<GroupInfo> groups;
	/** 选择的分组 */
	private List<GroupInfo> selectgroups;
	/** 选择分组列表 */
	private MultiSelectAdapter<GroupInfo> groupAdapter;
	/** 创建分组弹出框 */
	private EditText groupName;

	/** 初始化联系人任务 */
	private BaseActivityTask initContactInfo;

	/** 创建分组 **/
	private final int NEWGROUP = 2;

	/** 保存修改任务 */
	private BaseActivityTask saveContact;
	/** 压缩头像路径 */
	private String compressPath;
	/**
	 * Starts at the current time. initInfo overwrites it from the stored birthday, and the date
	 * picker sets it, so it seeds the DatePickerDialog.
	 */
	private final Calendar birthdayDate = Calendar.getInstance();
	/**
	 * The same pattern parses the stored birthday and formats a picked one, so Calendar's
	 * zero-based month 0 is written as "01".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * False while the card is read-only. The save button sets it to true when going online to
	 * edit, and the back button sets it back to false.
	 */
	private boolean inEditMode = false;

	/**
	 * Binds every view before anything reads them. Save stays disabled until initContactInfo
	 * succeeds, so neither editing nor saving can start before the groups exist.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_create);

		jiantou_right = (ImageView) findViewById(R.id.jiantou_right);

		group_lay = findViewById(R.id.group_lay);
		call_lay = findViewById(R.id.call_lay);
		sign_lay = findViewById(R.id.sign_lay);
		mobile_lay = findViewById(R.id.mobile_lay);
		phone_lay = findViewById(R.id.phone_lay);
		homephone_lay = findViewById(R.id.homephone_lay);
		mail_lay = findViewById(R.id.mail_lay);
		birthday_lay = findViewById(R.id.birthday_lay);
		company_lay = findViewById(R.id.company_lay);
		duty_lay = findViewById(R.id.duty_lay);

		title = (TextView) findViewById(R.id.title);
		mobile_call = (ImageView) findViewById(R.id.mobile_call);
		sms = (ImageView) findViewById(R.id.sms);
		phone_call = (ImageView) findViewById(R.id.phone_call);
		home_call = (ImageView) findViewById(R.id.home_call);

		// Starts empty so the save task and the group dialog can iterate it before the loading
		// task replaces it.
		selectgroups = new LinkedList<GroupInfo>();

		headpic = (ImageUrlView) findViewById(R.id.headpic);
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

		back.setClickable(false);
		save.setClickable(false);

		// 获取要显示的联系人
		inContact = (ContactInfoNew) TmpRefer.getValue(EDITCONTACT);

		// Delivers the head-image upload result to bReceiver; onDestroy unregisters it.
		registerReceiver(bReceiver, new IntentFilter(MainActivity.contactHeadLoad));

		headpic.setDefaultResId(R.drawable.head_add);
		// Shared by all icons: call icons carry their number in the view tag, and the SMS icon
		// carries the whole contact.
		smsListener = new SMSSend();
		callListener = new CallListener();

		birthday.setOnClickListener(this);
		group.setOnClickListener(this);
		headpic.setOnClickListener(this);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		// setOnClickListener makes a view clickable again, so save must be disabled a second time
		// here; back stays clickable.
		save.setClickable(false);

		// 初始化联系人
		initContactInfo = new BaseActivityTask(this, getString(R.string.contact_initinfo)) {
			/** 此联系人所有的分组 */
			Map<String, String> groupIds;

			// Loads the group list and the contact's memberships into the shared fields that
			// success() and the dialogs use.
			@Override
			public void doTask() throws POAException {
				// 得到分组
				groups = ContactDBService.getGroups(Configure.getACCOUNTID(), ContactEdit.this);
				// 添加自定义分组
				GroupInfo nogroup = new GroupInfo();
				// Placeholder row with no id, appended last. The group dialog treats the last row
				// as "create a new group", and the save task treats groups without an id as not
				// yet created.
				nogroup.setName("自定义分组");
				groups.add(nogroup);
				// 获得联系人所在分组
				groupIds = ContactDBService.getGroupsByContactId(ContactEdit.this, Configure.getACCOUNTID(), inContact.getID());
				// Selection keeps the same GroupInfo objects as groups. Example: groups A(id 1),
				// B(id 2) and the placeholder, with the contact in {2}, gives selectgroups [B].
				selectgroups = new LinkedList<GroupInfo>();
				for (GroupInfo group : groups) {
					if (groupIds.containsKey(group.getId()))
						selectgroups.add(group);
				}
			}

			public void success() {
				super.success();
				// Built only after groups is loaded; createGroupDialog reuses this adapter rather
				// than creating another.
				groupAdapter = new MultiSelectAdapter<GroupInfo>(groups, ContactEdit.this);
				groupAdapter.setSelectList(selectgroups);
				save.setClickable(true);
				initInfo();
			}

		};

		// 保存联系人
		saveContact = new BaseActivityTask(this, getString(R.string.saving)) {
			// groupIds and groupNames are parallel lists sent as the contact's memberships, so
			// their order must match.
			private List<String> groupIds;
			private List<String> groupNames;
			/** 联系人服务 */
			private ContactService service = new ContactService();
			private ContactMainInfo contact = new ContactMainInfo();
			/** 没有创建的分组 */
			private List<String> uncreateGroups;
			private ReturnIds ids;
			private PortraitPath path;

			// Splits the selection into existing and new groups, creates the new ones, sets the
			// head pictures, copies every field, sends the edit to the server and updates the
			// local database.
			public void doTask() throws POAException {
				groupNames = new LinkedList<String>();
				uncreateGroups = new LinkedList<String>();
				groupIds = new LinkedList<String>();
				// A group without an id was added through the new-group dialog and does not exist
				// on the server yet.
				for (GroupInfo group : selectgroups) {
					if (group.getId() == null || group.getId().length() == 0)
						uncreateGroups.add(group.getName());
					else {
						groupIds.add(group.getId());
						groupNames.add(group.getName());
					}
				}
				if (uncreateGroups.size() > 0) {
					ids = service.createGroups(Configure.getSIGN(), uncreateGroups);
					ContactDBService.insertOwnGroups(uncreateGroups, ids.getIds(), Configure.getACCOUNTID(), ContactEdit.this);
					groupIds.addAll(ids.getIds());
					// The new groups keep their ids, so a retry after a failed save does not create
					// them again.
					Iterator<String> newIds = ids.getIds().iterator();
					// Assigns the returned ids in the order of selectgroups, which matches the
					// order of uncreateGroups. hasNext stops the loop if fewer ids came back.
					for (GroupInfo group : selectgroups) {
						if ((group.getId() == null || group.getId().length() == 0) && newIds.hasNext())
							group.setId(newIds.next());
					}
				}
				groupNames.addAll(uncreateGroups);
				// 生日
				if (ContactEdit.this.birthday.getText().length() != 0)
					contact.setBirthday(ContactEdit.this.birthday.getText().toString());
				// 更换头像
				if (serviceFilePath != null && serviceFilePath.indexOf("|") > -1) {
					// split takes a regex, where "|" means alternation, so the separator is
					// swapped for "@" first. Example: "t|p" becomes "t@p", then ["t","p"]. The
					// thumbnail's download path is cached against the compressed file, and the
					// photo's against the original.
					serviceFilePath = serviceFilePath.replace("|", "@");
					String[] fPaths = serviceFilePath.split("@");
					contact.setHeadThumb(fPaths[0]);
					contact.setHeadPhoto(fPaths[1]);
					CacheDB.insertPic(ContactEdit.this, DownloadService.getDownLoadPath(fPaths[0]), compressPath);
					CacheDB.insertPic(ContactEdit.this, DownloadService.getDownLoadPath(fPaths[1]), imagePath);
				} else {
					// No new upload path, including the initial empty string, keeps the contact's
					// current pictures.
					contact.setHeadPhoto(inContact.getHeadpic());
					contact.setHeadThumb(inContact.getHeadthumb());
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
				contact.setId(inContact.getID());
				// The server edit runs first. If it throws POAException, the local update and
				// finishTask never run, and fail() re-enables save.
				service.editContact(contact, Configure.getSIGN());
				// finishTask is read when the task runs, not when this anonymous class is built,
				// so its later assignment in onCreate is in place by then.
				ContactDBService.updateOwnContact(contact, groupNames, Configure.getACCOUNTID(), ContactEdit.this, finishTask);
			}

			public void success() {
				super.success();
				// Save was disabled in onClick to block double submits; success and failure both
				// turn it back on.
				save.setClickable(true);
			}

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				save.setClickable(true);
			}
		};
		// The thread-pool executor keeps this task from queueing behind other AsyncTasks, which
		// execute() runs one at a time on newer platforms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new BaseExcutor(initContactInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new BaseExcutor(initContactInfo).execute();

		// Runs after the local update: flags contacts as changed so other screens can reload them,
		// then closes this one.
		finishTask = new DBExcutor.FinishDBTask() {
			public void finish() {
				Configure.setContactChange(true);
				ContactEdit.this.finish();
			}
		};

		// Sets the read-only look and the input limits. Each call adds more text watchers, so it
		// must run only once.
		init();
	}

	/** 联系人服务器返回的图像 */
	private String serviceFilePath = "";

	/**
	 * 设置头像
	 */
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context content, Intent intent) {
			// The servicePath extra holds "thumb|photo" for saveContact; the compressed file path
			// comes from TmpRefer under "COMPRESSPATH".
			serviceFilePath = intent.getStringExtra("servicePath");
			compressPath = (String) TmpRefer.getValue("COMPRESSPATH");

			// Flag 0 cancels the save and re-enables the button. Any other value, including -1
			// when the extra is missing, runs saveContact with the received paths.
			int resultFlag = intent.getIntExtra("RESULTFLAG", -1);
			if (resultFlag == 0) {
				save.setClickable(true);
				hideLoading();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new BaseExcutor(saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new BaseExcutor(saveContact).execute();
			}
		}
	};

	private SMSSend smsListener;
	private CallListener callListener;

	@Override
	public void init() {
		// 不能编辑联系人
		cannotEdit();
		// 输入内容的最大值
		setTextMaxnum(name, 50, this);
		// Name, nickname, phones, company and duty allow 50 characters; the signature allows 200.
		setTextMaxnum(call_name, 50, this);
		setTextMaxnum(sign_name, 200, this);
		setTextMaxnum(home_phone, 50, this);
		setTextMaxnum(phone, 50, this);
		setTextMaxnum(mobile, 50, this);
		setTextMaxnum(company, 50, this);
		setTextMaxnum(duty, 50, this);
	}

	/**
	 * 控制输入内容的最大值
	 * 
	 * @param view
	 *            要限制的输入框
	 * @param maxnum
	 *            最大输入值
	 * @param contex
	 *            上下文
	 */
	public static void setTextMaxnum(EditText view, int maxnum, Context contex) {

		// Each call attaches a new OwnTextWatcher; watchers stack up if the same view is
		// registered again.
		view.addTextChangedListener(new OwnTextWatcher(maxnum, contex, view));
	}

	/**
	 * 设置信息
	 * 
	 * @param edit
	 * @param value
	 */
	private void setValue(TextView edit, String value) {
		// Null or empty values show the NOVALUE placeholder, which setEditTable later turns back
		// into an empty field.
		if (!TextUtils.isEmpty(value))
			edit.setText(value);
		else
			edit.setText(NOVALUE);
	}

	/**
	 * 设置打电话
	 * 
	 * @param view
	 * @param phone
	 */
	private void setCall(ImageView view, String phone) {
		// The icon is hidden when there is no number; otherwise its tag holds the number for
		// CallListener.
		if (TextUtils.isEmpty(phone))
			view.setVisibility(View.GONE);
		else {
			view.setVisibility(View.VISIBLE);
			view.setTag(phone);
			view.setOnClickListener(callListener);
		}
	}

	/**
	 * 发短信
	 * 
	 * @param view
	 * @param contact
	 */
	private void setSMS(ImageView view, ContactInfoNew contact) {
		// Shown only when the contact has a mobile number; the tag holds the whole contact for
		// SMSSend.
		if (TextUtils.isEmpty(contact.getMobile()))
			view.setVisibility(View.GONE);
		else {
			view.setVisibility(View.VISIBLE);
			view.setTag(contact);
			view.setOnClickListener(smsListener);
		}
	}

	/**
	 * Placeholder for empty fields. setEditTable compares against it case-insensitively and clears
	 * it, so it is never saved as real data.
	 */
	private static final String NOVALUE = "无";

	/**
	 * 初始化基本信息
	 */
	private void initInfo() {
		// With no contact in TmpRefer, the fields keep their layout defaults.
		if (inContact != null) {
			// Own contacts show their groups, and save is hidden when Configure.getHasNotify() is
			// 0. Other contacts always hide save and show the display name in the group field.
			if (inContact.isOwn()) {
				if (Configure.getHasNotify() == 0)
					save.setVisibility(View.INVISIBLE);
				group.setText(getGroupName(selectgroups));
			} else {
				save.setVisibility(View.INVISIBLE);
				group.setText(inContact.getDisplayName());
			}

			headpic.setUrl(DownloadService.getDownLoadPath(inContact.getHeadpic()));
			setCall(phone_call, inContact.getPhone());
			setCall(home_call, inContact.getHomePhone());
			setCall(mobile_call, inContact.getMobile());
			setSMS(sms, inContact);

			setValue(sign_name, inContact.getSignName());
			setValue(birthday, inContact.getBirthday());
			setValue(duty, inContact.getDuty());
			setValue(home_phone, inContact.getHomePhone());
			setValue(mobile, inContact.getMobile());
			setValue(name, inContact.getName());
			setValue(call_name, inContact.getNickName());
			setValue(phone, inContact.getPhone());
			setValue(mail, inContact.getUserMail());
			setValue(company, inContact.getCompany());
			// The parsed date seeds the date picker. A parse failure leaves birthdayDate at its
			// previous value.
			if (inContact.getBirthday() != null && inContact.getBirthday().trim().length() > 0) {
				try {
					birthdayDate.setTime(format.parse(inContact.getBirthday()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			System.out.println("11111111111");
			System.out.println("inContact.getHeadpic:" + inContact.getHeadpic());
			String preHeadPic = CacheDB.getLocalpicPath(this, inContact.getHeadpic());
			System.out.println("preHeadPic:" + preHeadPic);

		}
	}

	/**
	 * 不能编辑联系人
	 */
	private void cannotEdit() {
		// Applies the read-only look: title, the edit label on save, views made unclickable and
		// unfocusable, and the "view" backgrounds. It does not restore the call icons, so initInfo
		// must follow it, as the back handler does.
		title.setText(R.string.show_contact);
		jiantou_right.setVisibility(View.GONE);
		save.setText(R.string.edit);
		headpic.setClickable(false);
		name.setBackgroundColor(getResources().getColor(R.color.transparent));
		group.setClickable(false);
		birthday.setClickable(false);

		// 文本块不能编辑
		setEditFlag(call_name, false);
		setEditFlag(sign_name, false);
		setEditFlag(mobile, false);
		setEditFlag(phone, false);
		setEditFlag(home_phone, false);
		setEditFlag(mail, false);
		setEditFlag(company, false);
		setEditFlag(duty, false);
		setEditFlag(name, false);

		group_lay.setBackgroundResource(R.drawable.contact_singlelay_view);
		call_lay.setBackgroundResource(R.drawable.contact_uplay_view);
		sign_lay.setBackgroundResource(R.drawable.contact_downlay_view);
		mobile_lay.setBackgroundResource(R.drawable.contact_uplay_view);
		phone_lay.setBackgroundResource(R.drawable.contact_middlelay_view);
		homephone_lay.setBackgroundResource(R.drawable.contact_downlay_view);
		mail_lay.setBackgroundResource(R.drawable.contact_singlelay_view);
		birthday_lay.setBackgroundResource(R.drawable.contact_singlelay_view);
		company_lay.setBackgroundResource(R.drawable.contact_uplay_view);
		duty_lay.setBackgroundResource(R.drawable.contact_downlay_view);
	}

	/**
	 * 修改联系人
	 */
	private void canEdit() {
		// Hides the call and SMS icons while editing and reloads every field from inContact,
		// dropping the NOVALUE placeholders.
		jiantou_right.setVisibility(View.VISIBLE);
		title.setText(R.string.edit_contact);
		save.setText(R.string.save);
		headpic.setClickable(true);
		name.setBackgroundResource(R.drawable.contact_singlelay_edit);

		group.setClickable(true);
		birthday.setClickable(true);
		mobile_call.setVisibility(View.GONE);
		sms.setVisibility(View.GONE);
		phone_call.setVisibility(View.GONE);
		home_call.setVisibility(View.GONE);

		// Reads the stored birthday, not birthdayDate, so a date picked before returning to
		// read-only is discarded.
		setEditTable(birthday, inContact.getBirthday());
		setEditTable(name, inContact.getName());
		setEditTable(call_name, inContact.getNickName());
		setEditTable(sign_name, inContact.getSignName());
		setEditTable(mobile, inContact.getMobile());
		setEditTable(phone, inContact.getPhone());
		setEditTable(home_phone, inContact.getHomePhone());
		setEditTable(mail, inContact.getUserMail());
		setEditTable(company, inContact.getCompany());
		setEditTable(duty, inContact.getDuty());

		group_lay.setBackgroundResource(R.drawable.contact_singlelay_edit);
		call_lay.setBackgroundResource(R.drawable.contact_uplay_edit);
		sign_lay.setBackgroundResource(R.drawable.contact_downlay_edit);
		mobile_lay.setBackgroundResource(R.drawable.contact_uplay_edit);
		phone_lay.setBackgroundResource(R.drawable.contact_middlelay_edit);
		homephone_lay.setBackgroundResource(R.drawable.contact_downlay_edit);
		mail_lay.setBackgroundResource(R.drawable.contact_singlelay_edit);
		birthday_lay.setBackgroundResource(R.drawable.contact_singlelay_edit);
		company_lay.setBackgroundResource(R.drawable.contact_uplay_edit);
		duty_lay.setBackgroundResource(R.drawable.contact_downlay_edit);
	}

	private void setEditTable(TextView view, String value) {
		setEditFlag(view, true);
		// Example: a contact with no phone shows the placeholder on the card and an empty field in
		// edit mode.
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase(NOVALUE))
			view.setText("");
		else
			view.setText(value);
	}

	private void setEditFlag(TextView view, boolean flag) {
		// An EditText that cannot take focus cannot receive typing, which is how the card stays
		// read-only.
		view.setFocusable(flag);
		view.setFocusableInTouchMode(flag);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		// Re-applies the committed selection so toggles left over from a cancelled dialog are
		// dropped before it is shown again.
		if (v.getId() == R.id.group) {
			if (groupAdapter != null)
				groupAdapter.setSelectList(selectgroups);
			showDialog(R.id.group);
		} else if (v.getId() == R.id.headpic)
			showDialog(R.id.headpic);
		else if (v.getId() == R.id.back) {
			// Leaving edit mode without saving restores the read-only card from inContact and
			// drops any picked image.
			if (inEditMode) {
				cannotEdit();
				initInfo();
				imagePath = null;
				inEditMode = !inEditMode;
			} else {
				finish();
			}
		} else if (v.getId() == R.id.save) {
			if (inEditMode) {
				// An empty or whitespace-only name is rejected before any upload or save starts.
				if (name.getText().toString().trim().length() == 0)
					showToast(R.string.name_notnull);
				else {
					// Stays disabled until saveContact ends or bReceiver reports a failed upload.
					save.setClickable(false);
					if (imagePath != null) {
						// This branch does not start saveContact itself; bReceiver does when the
						// contactHeadLoad broadcast arrives.
						ContactCreate.compressPic(imagePath, true, this);
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new BaseExcutor(saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new BaseExcutor(saveContact).execute();
					}
				}
			} else {
				// Edit mode is only entered while online, since saving needs the server.
				if (MainActivity.isOnLine) {
					inEditMode = true;
					canEdit();
				} else
					showToast(R.string.offline_notcreatecontact);
			}
		} else if (v.getId() == R.id.birthday)
			showDialog(R.id.birthday);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and then reused; onPrepareDialog refreshes them
		// before each show.
		if (id == R.id.headpic) {
			if (imageSelect == null)
				imageSelect = new SelectImageDialog(this);
			return imageSelect.createDialog();
		} else if (id == R.id.group)
			return createGroupDialog();
		else if (id == NEWGROUP) {
			// The input view belongs to the cached dialog; onPrepareDialog clears it each time the
			// dialog is shown.
			groupName = new EditText(this);
			groupName.setSingleLine();
			return new AlertDialog.Builder(this).setTitle(R.string.custom_group).setView(groupName)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// canCreateGroup rejects a name by throwing POAException; the
								// catch then keeps the dialog open and shows the message.
								GroupManager.canCreateGroup(groupName.getText().toString(), ContactEdit.this);
								ContactCreate.setCancle(dialog, true);
								GroupInfo newgroup = new GroupInfo();
								newgroup.setName(groupName.getText().toString());
								// The new group goes in at index 0 without an id, so the
								// placeholder stays last and the last-row check still holds. The
								// save task creates the group on the server.
								groups.add(0, newgroup);
								groupAdapter.setSelected(0, true);
								groupAdapter.notifyDataSetChanged();
								// Takes the adapter's whole selection, including any toggles in
								// the open group list, and commits it at once.
								selectgroups = groupAdapter.getSelect();
								group.setText(getGroupName(selectgroups));

							} catch (POAException e) {
								ContactCreate.setCancle(dialog, false);
								showToast(e.getMessage());
							}
						}

					}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling the name input returns the user to the group list.
							ContactCreate.setCancle(dialog, true);
							showDialog(R.id.group);
						}
					}).create();
		} else if (id == R.id.birthday) {
			// Built once with the birthdayDate values current at that moment.
			return new DatePickerDialog(this, mDateSetListener, birthdayDate.get(Calendar.YEAR), birthdayDate.get(Calendar.MONTH),
					birthdayDate.get(Calendar.DAY_OF_MONTH));
		}

		return super.onCreateDialog(id);
	}

	/**
	 * 时间选择对话框的事件侦听
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based like Calendar, so it can be passed straight in.
			birthdayDate.set(year, monthOfYear, dayOfMonth);
			birthday.setText(format.format(birthdayDate.getTime()));
		}
	};

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Refreshes the reused group list, and clears the name input so each new group starts
		// blank.
		if (id == R.id.group)
			groupAdapter.notifyDataSetChanged();
		else if (id == NEWGROUP)
			groupName.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker activity's result can arrive before the head dialog was ever built here, so
		// the helper is created on demand.
		if (imageSelect == null)
			imageSelect = new SelectImageDialog(this);
		if (resultCode == RESULT_OK) {
			if (imageSelect.isSelectImage(requestCode)) {
				String selectPath = imageSelect.getFilePath(requestCode, data);
				// A file that UploadService reports as still in transfer is refused.
				if (UploadService.isDownLoading(selectPath))
					showToast("不能上传重复附件");
				else {
					imagePath = selectPath;
					if (imagePath != null)
						try {
							// Shows only a preview; the upload happens when save is pressed and
							// imagePath is set.
							headpic.setImage(ImageFactory.getFileBitmap(imagePath, 150, 300, this));
						} catch (POAException e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
				}
			}
		}
	}

	/**
	 * 创建分组弹出对话框
	 * 
	 * @return
	 */
	private Dialog createGroupDialog() {
		// If the dialog opens before the loading task has filled groups, they are loaded here the
		// same way, with the placeholder last.
		if (groups == null) {
			groups = ContactDBService.getGroups(Configure.getACCOUNTID(), this);
			GroupInfo nogroup = new GroupInfo();
			nogroup.setName("自定义分组");
			groups.add(nogroup);
		}
		if (groupAdapter == null)
			groupAdapter = new MultiSelectAdapter<GroupInfo>(groups, this);
		return new AlertDialog.Builder(this).setTitle(R.string.select_group).setAdapter(groupAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The last row is the placeholder, so tapping it opens the new-group dialog
				// instead of toggling a selection.
				if (which == groupAdapter.getCount() - 1) {
					ContactCreate.setCancle(dialog, true);
					dismissDialog(R.id.group);
					showDialog(NEWGROUP);
				} else {
					groupAdapter.setSelected(which, !groupAdapter.isSelected(which));
					groupAdapter.notifyDataSetChanged();
					ContactCreate.setCancle(dialog, false);
				}
			}
		}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel clears the adapter's selection but leaves selectgroups as it was; the
				// next open re-applies it.
				ContactCreate.setCancle(dialog, true);
				groupAdapter.clearSelect();
				dialog.cancel();
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK commits the toggled selection and shows it in the group field.
				selectgroups = groupAdapter.getSelect();
				group.setText(getGroupName(selectgroups));
				ContactCreate.setCancle(dialog, true);
			}
		}).create();
	}

	/** 完成数据库任务 */
	private DBExcutor.FinishDBTask finishTask;

	/**
	 * 获得分组名
	 * 
	 * @param groups
	 * @return
	 */
	private String getGroupName(List<GroupInfo> groups) {
		// Joins the names with commas and drops the trailing one. Example: [A, B] gives "A,B", and
		// an empty list gives "".
		StringBuffer buffer = new StringBuffer();
		for (GroupInfo group : groups)
			buffer.append(group.getName() + ",");
		if (buffer.length() > 0)
			buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}

	/**
	 * TmpRefer key under which the caller stores the ContactInfoNew to show.
	 */
	public static final String EDITCONTACT = "EDITCONTACT";

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(bReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
