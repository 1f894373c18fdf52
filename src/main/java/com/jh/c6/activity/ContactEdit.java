/*
 * Shows one contact read from TmpRefer under EDITCONTACT, first as a read-only card with call and
 * SMS buttons, then as an editable form once the save/edit button is pressed while online.
 * onCreate starts initContactInfo on a background executor; it loads all groups and this contact's
 * memberships into groups and selectgroups, then fills the fields through initInfo. Saving runs
 * saveContact directly, or, when a new head image was picked, first calls
 * ContactCreate.compressPic and lets bReceiver run saveContact when a broadcast with servicePath
 * and RESULTFLAG arrives. saveContact creates any new custom groups on the server, sends the
 * edited contact, then updates the local database, whose finishTask callback flags the change and
 * closes the activity.
 */
package com.jh.c6.activity;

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
import android.graphics.Bitmap;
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

import com.jh.c6.adapter.MultiSelectAdapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.ContactMainInfo;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.entity.PortraitPath;
import com.jh.c6.entity.ReturnIds;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CacheDB;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.listener.CallListener;
import com.jh.c6.listener.SMSSend;
import com.jh.c6.service.DownloadService;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBExcutor;
import com.jh.c6.util.ImageFactory;
import com.jh.c6.util.OwnTextWatcher;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.ImageUrlView;
import com.jh.c6.view.SelectImageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 名片页面，用户查看联系人的信息，修改联系人，可以拨打电话，发送短信
 */
public class ContactEdit extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Name field of the NEWGROUP dialog; it is created in onCreateDialog and blanked in
	 * onPrepareDialog each time that dialog opens.
	 */
	private EditText groupName;
	/**
	 * Built in initContactInfo.success or lazily in createGroupDialog; its selection is what
	 * selectgroups is copied from when a group dialog is confirmed.
	 */
	private MultiSelectAdapter groupAdapter;
	/**
	 * 返回
	 */
	private Button back;
	
	/**
	 * Dialog id for the new custom group prompt, used with showDialog alongside the view ids
	 * headpic, group and birthday.
	 */
	private final int NEWGROUP=2;
	/***
	 * sign_name 标记名
	 * group 分组
	 * callname 呼叫名称
	 * mobile 手机号
	 * phone 办公电话
	 * home_phone 家庭电话
	 * mail 邮箱
	 * company 公司
	 * duty 职位
	 * title 标题名称
	 * mobile_call 拨打手机号的电话按钮，显示是否存在
	 * sms 发送短信按钮，显示是否存在
	 * phone_call拨打办公电话，显示是否存在
	 * home_call拨打家庭电话，显示是否存在
	 */
	private EditText name,sign_name,call_name,mobile,phone,home_phone,mail,company,duty;
	private TextView group,title;
	private ImageView mobile_call,sms,phone_call,home_call;
	/**
	 * 编辑/保存按钮
	 */
	private Button save;
	/***
	 * 联系人列表的PIC，如空为添加图片
	 */
	private ImageUrlView headpic;
	
	/**
	 * imagePath holds a newly picked head image, null meaning no new image; compressPath is read
	 * from TmpRefer when the upload broadcast arrives and is cached next to the thumbnail path.
	 */
	private String imagePath=null,compressPath;
	
	/**
	 * 生日相关
	 */
	private final Calendar birthdayDate=Calendar.getInstance();
	private TextView birthday;
	/**
	 * Used both to show the picked date and to parse the stored birthday, so both must stay in
	 * this pattern.
	 */
	private SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd"); 
	private DatePickerDialog.OnDateSetListener mDateSetListener=new DatePickerDialog.OnDateSetListener() {  
						            
						            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
						    			// monthOfYear is zero-based like Calendar, so it passes
						    			// straight through: set(1990, 0, 5) then formats as
						    			// 1990-01-05.
						    			birthdayDate.set(year, monthOfYear,dayOfMonth);
						    			
						    			birthday.setText(format.format(birthdayDate.getTime()));
						    		}  
						    };  
	/***
	 * 选择图片的对话框
	 */
	private SelectImageDialog imageSelect;
	
	/**
	 * The contact being shown; every field, the save request and the revert on back read from it.
	 */
	private ContactInfoNew inContact;
	
	public static final String EDITCONTACT="EDITCONTACT";
	
	private List<GroupInfo> groups;
	/**
	 * Groups this contact belongs to; entries without an id are new custom groups that saveContact
	 * must create on the server.
	 */
	private List<GroupInfo> selectgroups;
	
	/**
	 * True between pressing edit and pressing back; decides whether back leaves and whether save
	 * saves or enters edit mode.
	 */
	private boolean inEditMode=false;
	
	/**
	 * Assigned in onCreate after the init task starts; saveContact reads the field only when it
	 * runs, which needs a later click, so it is set by then.
	 */
	private DBExcutor.FinishDBTask finishTask;
	/**发送短信 */
	private SMSSend smsListener;
	
	private CallListener callListener;
	
	/**
	 * Placeholder text shown for empty fields in read-only mode; setEditTable turns it back into
	 * an empty string so it is not saved as data.
	 */
	private static final String NOVALUE="无";
	
	private BaseActivityTask initContactInfo;
	
	private BaseActivityTask saveContact;
	private ImageView jiantou_right;
	private View group_lay;
	private View call_lay;
	private View sign_lay;
	private View mobile_lay;
	private View phone_lay;
	private View homephone_lay;
	private View mail_lay;
	private View birthday_lay;
	private View company_lay;
	private View duty_lay;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_create);
		jiantou_right=(ImageView)this.findViewById(R.id.jiantou_right);
		
		group_lay=this.findViewById(R.id.group_lay);
		call_lay=this.findViewById(R.id.call_lay);
		sign_lay=this.findViewById(R.id.sign_lay);
		mobile_lay=this.findViewById(R.id.mobile_lay);
		phone_lay=this.findViewById(R.id.phone_lay);
		homephone_lay=this.findViewById(R.id.homephone_lay);
		mail_lay=this.findViewById(R.id.mail_lay);
		birthday_lay=this.findViewById(R.id.birthday_lay);
		company_lay=this.findViewById(R.id.company_lay);
		duty_lay=this.findViewById(R.id.duty_lay);
		title=(TextView)this.findViewById(R.id.title);
		mobile_call=(ImageView)this.findViewById(R.id.mobile_call);
		sms=(ImageView)this.findViewById(R.id.sms);
		
		phone_call=(ImageView)this.findViewById(R.id.phone_call);
		home_call=(ImageView)this.findViewById(R.id.home_call);
		
		selectgroups=new LinkedList<GroupInfo>();
		
		headpic=(ImageUrlView)this.findViewById(R.id.headpic);
		name=(EditText)this.findViewById(R.id.name);
		back=(Button)this.findViewById(R.id.back);
		save=(Button)this.findViewById(R.id.save);
		group=(TextView)this.findViewById(R.id.group);
		birthday=(TextView)this.findViewById(R.id.birthday);
		call_name=(EditText)this.findViewById(R.id.call_name);
		sign_name=(EditText)this.findViewById(R.id.sign_name);
		mobile=(EditText)this.findViewById(R.id.mobile);
		phone=(EditText)this.findViewById(R.id.phone);
		home_phone=(EditText)this.findViewById(R.id.home_phone);
		mail=(EditText)this.findViewById(R.id.mail);
		company=(EditText)this.findViewById(R.id.company);
		duty=(EditText)this.findViewById(R.id.duty);
		
		// setOnClickListener later makes the view clickable again, so back still responds.
		back.setClickable(false);
		
		save.setClickable(false);
		
		// Read once here; the caller must have stored the contact under EDITCONTACT before
		// starting this activity.
		inContact=(ContactInfoNew)TmpRefer.getValue(EDITCONTACT);
		
		/*时时进行监听加载头像*/
		IntentFilter intentFilter = new IntentFilter(MainActivity.contactHeadLoad);
		
		// Listens for head image upload results; unregistered in onDestroy.
		registerReceiver(bReceiver, intentFilter);
		
		headpic.setDefaultResId(R.drawable.head_add);
		smsListener=new SMSSend();
		callListener=new CallListener();
		birthday.setOnClickListener(this);
		group.setOnClickListener(this);
		headpic.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so save is disabled again after its listener
		// is set; initContactInfo.success enables it once groups are loaded.
		save.setClickable(false);
		initContactInfo=new BaseActivityTask(this, getString(R.string.contact_initinfo))
		{
			
			/**群组的id*/
			Map<String,String> groupIds;
			
			@Override
			public void doTask() throws POAException
			{
				//查询所有的分组信息
				groups=ContactDBService.getGroups(Configure.getACCOUNTID(), ContactEdit.this);
				
				GroupInfo nogroup=new GroupInfo();
				// Id-less placeholder appended last; the group dialog treats its last row as the
				// entry that opens the NEWGROUP prompt.
				nogroup.setName("自定义分组");
				//添加一个自定义分组
				groups.add(nogroup);
				//查询本联系人在哪些群组里
				groupIds=ContactDBService.getGroupsByContactId(ContactEdit.this, Configure.getACCOUNTID(), inContact.getID());
				
				// Rebuilt so that only groups whose id appears in groupIds count as selected.
				selectgroups=new LinkedList<GroupInfo>();
				//遍历群组，逐个查询
				for(GroupInfo group:groups)
				{
					if(groupIds.containsKey(group.getId()))
					{
						selectgroups.add(group);
					}
				}
			}
			
			@Override
			public void success()
			{
				super.success();
				// Adapter is built with the loaded selection before initInfo so the group row text
				// and dialog agree.
				groupAdapter=new MultiSelectAdapter<GroupInfo>(groups, ContactEdit.this);
				
				groupAdapter.setSelectList(selectgroups);
				
				save.setClickable(true);
				
				//初始化界面，显示联系人信息
				initInfo();
			}
		};
		
		// Sends the edited contact to the server and local database; its state lives across runs,
		// so a retry after a failure reuses it.
		saveContact=new BaseActivityTask(this, getString(R.string.saving))
		{
			
			private ContactService service=new ContactService();
			
			
			private ContactMainInfo contact=new ContactMainInfo();
			
			private List<String> groupIds,groupNames,uncreateGroups;
			
			private ReturnIds ids;

			private PortraitPath path;
			
			@Override
			public void doTask() throws POAException
			{
				// Lists are rebuilt on every run so a retry does not duplicate entries.
				groupNames=new LinkedList<String>();
				uncreateGroups=new LinkedList<String>();
				groupIds=new LinkedList<String>();
				
				for(GroupInfo group:selectgroups)
				{
					// A missing or empty id marks a custom group not yet created on the server.
					if(group.getId()==null||group.getId().length()==0)
					{
						uncreateGroups.add(group.getName());
					}else
					{
						groupIds.add(group.getId());
						groupNames.add(group.getName());
					}
				}
				
				if(uncreateGroups.size()>0)
				{
					// Creates only the new groups, then stores them locally with the returned ids.
					ids=service.createGroups(Configure.getSIGN(), uncreateGroups);
					//将新建的分组存入数据库
					ContactDBService.insertOwnGroups(uncreateGroups, ids.getIds(), Configure.getACCOUNTID(), ContactEdit.this);
					groupIds.addAll(ids.getIds());
					//新建的分组记下id，保存失败后重试时不再重复创建
					Iterator<String> newIds=ids.getIds().iterator();
					for(GroupInfo group:selectgroups)
					{
						if((group.getId()==null||group.getId().length()==0)&&newIds.hasNext())
						{
							group.setId(newIds.next());
						}
					}
				}
				//添加新建的自定义分组名称
				groupNames.addAll(uncreateGroups);
				
				// Only set when not empty; in edit mode setEditTable has already cleared the
				// placeholder, so an unset birthday sends nothing.
				if(birthday.getText().length()!=0)
				{
					contact.setBirthday(birthday.getText().toString());
				}
				// A server path containing | means a new image was uploaded; String.split takes a
				// regex, where a bare | matches the empty string, so it is turned into @ first.
				// Example: t.jpg|p.jpg splits into thumbnail t.jpg and photo p.jpg, and each
				// download path is cached with its local file.
				if(serviceFilePath!=null&&serviceFilePath.indexOf("|")>-1){
					serviceFilePath = serviceFilePath.replace("|", "@");
					String[] fPaths = serviceFilePath.split("@");
					//填充ids
					contact.setHeadThumb(fPaths[0]);
					contact.setHeadPhoto(fPaths[1]);
					
					CacheDB.insertPic(ContactEdit.this, DownloadService.getDownLoadPath(fPaths[0]), compressPath);
					CacheDB.insertPic(ContactEdit.this, DownloadService.getDownLoadPath(fPaths[1]), imagePath);
				}
				else
				{
					// No new upload, so the existing photo and thumbnail are sent unchanged.
					contact.setHeadPhoto(inContact.getHeadpic());
					contact.setHeadThumb(inContact.getHeadthumb());
				}
				contact.setGroupIds(groupIds);
				contact.setCompany(company.getText().toString());
				contact.setDuty(duty.getText().toString());
				contact.setHomePhone(home_phone.getText().toString());
				contact.setMobile(mobile.getText().toString());
				contact.setName(ContactEdit.this.name.getText().toString());
				contact.setNickName(call_name.getText().toString());
				contact.setPhone(phone.getText().toString());
				contact.setSingName(sign_name.getText().toString());
				contact.setUserMail(mail.getText().toString());
				contact.setId(inContact.getID());
				
				//修改联系信息
				service.editContact(contact, Configure.getSIGN());
				
				// finishTask is called when the database work completes and closes the screen.
				ContactDBService.updateOwnContact(contact, groupNames, Configure.getACCOUNTID(), ContactEdit.this,finishTask);
			}
			
			@Override
			public void success()
			{
				super.success();
				// Re-enabled on both outcomes so the user can retry.
				save.setClickable(true);
			}
			
			@Override
			public void fail(String errorMessage)
			{
				super.fail(errorMessage);
				save.setClickable(true);
			}
		};
		
		// On API 11 and later the thread pool executor is named explicitly so the task can run in
		// parallel with other AsyncTasks instead of queuing serially.
		if(Build.VERSION.SDK_INT>=11)
		{
			new BaseExcutor(initContactInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else
		{
			new BaseExcutor(initContactInfo).execute();
		}
		
		finishTask=new DBExcutor.FinishDBTask()
		{
			
			@Override
			public void finish()
			{
				Configure.setContactChange(true);
				ContactEdit.this.finish();
			}
		};
		
		// Starts in read-only mode; initInfo fills the values later when the load task succeeds.
		init();
	}

	@Override
	public void init()
	{
		//初始化界面，设置所有图片不可点击，所有信息不可修改
		cannotEdit();
		
		// Caps text length per field through OwnTextWatcher; the signature allows 200, the other
		// fields 50.
		setTextMaxnum(name, 50, this);
		setTextMaxnum(call_name, 50, this);
		setTextMaxnum(sign_name, 200, this);
		setTextMaxnum(home_phone, 50, this);
		setTextMaxnum(phone, 50, this);
		setTextMaxnum(mobile, 50, this);
		setTextMaxnum(company, 50, this);
		setTextMaxnum(duty, 50, this);
	}
	
	/**
	 * Static so other screens can apply the same length limit.
	 */
	public static void setTextMaxnum(EditText view,int maxnum,Context context)
	{
		view.addTextChangedListener(new OwnTextWatcher(maxnum, context, view));
	}
	
	/**
	 * Null or empty values show the NOVALUE placeholder instead of a blank row.
	 */
	private void setValue(TextView edit,String value)
	{
		if(!TextUtils.isEmpty(value))
		{
			edit.setText(value);
		}
		else
		{
			edit.setText(NOVALUE);
		}
	}
	
	/**
	 * Hides the call button when there is no number; otherwise the number is stored as the view
	 * tag for CallListener.
	 */
	private void setCall(ImageView view,String phone)
	{
		if(TextUtils.isEmpty(phone))
		{
			view.setVisibility(View.GONE);
		}else
		{
			view.setVisibility(View.VISIBLE);
			view.setTag(phone);
			view.setOnClickListener(callListener);
		}
	}
	
	/**
	 * Shown only when a mobile number exists; the whole contact is the tag for SMSSend.
	 */
	private void setSMS(ImageView view,ContactInfoNew contact)
	{
		if(TextUtils.isEmpty(contact.getMobile()))
		{
			view.setVisibility(View.GONE);
		}else
		{
			view.setVisibility(View.VISIBLE);
			view.setTag(contact);
			view.setOnClickListener(smsListener);
		}
	}
	
	/**
	 * 显示联系人信息
	 */
	private void initInfo()
	{
		if(inContact!=null)
		{
			// For own contacts, save stays visible only when getHasNotify() is not 0 and the group
			// row lists selected groups; for other contacts save is hidden and the group row shows
			// the display name.
			if(inContact.isOwn())
			{
				if(Configure.getHasNotify()==0)
				{
					save.setVisibility(View.INVISIBLE);
				}
				this.group.setText(getGroupName(selectgroups));
			}
			else
			{
				save.setVisibility(View.INVISIBLE);
				this.group.setText(inContact.getDisplayName());
			}
			headpic.setUrl(DownloadService.getDownLoadPath(inContact.getHeadpic()));
			setCall(phone_call, inContact.getPhone());
			setCall(home_call, inContact.getHomePhone());
			setCall(mobile_call, inContact.getMobile());
			
			setSMS(sms, inContact);
			
			this.setValue(sign_name, inContact.getSignName());
			this.setValue(birthday, inContact.getBirthday());
			
			
			this.setValue(duty, inContact.getDuty());
			
			this.setValue(home_phone, inContact.getHomePhone());
			this.setValue(mobile, inContact.getMobile());
			this.setValue(name, inContact.getName());
			this.setValue(call_name, inContact.getNickName());
			this.setValue(phone, inContact.getPhone());
			this.setValue(mail, inContact.getUserMail());
			this.setValue(company, inContact.getCompany());
			
			// Seeds the date picker with the stored birthday; on a parse error birthdayDate keeps
			// its previous value, which starts as the current date.
			if(inContact.getBirthday()!=null&&inContact.getBirthday().trim().length()>0){
				try {
					birthdayDate.setTime(format.parse(inContact.getBirthday()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			//打印头像路径及本地缓存路径
			System.out.println("11111111111");
			System.out.println("inContact.getHeadpic:"+inContact.getHeadpic());
			String preHeadPic = CacheDB.getLocalpicPath(this, inContact.getHeadpic());
			System.out.println("preHeadPic:"+preHeadPic);
		}
	}
	
	/**
	 * Read-only state: no editing, no image or group or birthday picking, view-style backgrounds;
	 * also used when back leaves edit mode.
	 */
	private void cannotEdit()
	{
		title.setText(R.string.show_contact);
		this.jiantou_right.setVisibility(View.GONE);
		
		save.setText(R.string.edit);
		//不可设置头像
		headpic.setClickable(false);
		
		name.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		
		group.setClickable(false);
		
		birthday.setClickable(false);
		
		this.setEditFlag(call_name, false);
		this.setEditFlag(sign_name, false);
		this.setEditFlag(mobile, false);
		this.setEditFlag(phone, false);
		this.setEditFlag(home_phone, false);
		this.setEditFlag(mail, false);
		this.setEditFlag(company, false);
		this.setEditFlag(duty, false);
		this.setEditFlag(name, false);
		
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
	 * Edit state: hides call and SMS buttons and refills every field from inContact through
	 * setEditTable, so placeholder text becomes empty.
	 */
	private void canEdit()
	{
		this.jiantou_right.setVisibility(View.VISIBLE);
		
		title.setText(R.string.edit_contact);
		
		save.setText(R.string.save);
		//可以设置头像
		headpic.setClickable(true);
		
		name.setBackgroundResource(R.drawable.contact_singlelay_edit);
		
		
		group.setClickable(true);
		
		birthday.setClickable(true);
		
		mobile_call.setVisibility(View.GONE);
		sms.setVisibility(View.GONE);
		phone_call.setVisibility(View.GONE);
		home_call.setVisibility(View.GONE);
		
		this.setEditTable(birthday, inContact.getBirthday());
		this.setEditTable(name, inContact.getName());
		this.setEditTable(call_name, inContact.getNickName());
		this.setEditTable(sign_name, inContact.getSignName());
		this.setEditTable(mobile, inContact.getMobile());
		this.setEditTable(phone, inContact.getPhone());
		this.setEditTable(home_phone, inContact.getHomePhone());
		this.setEditTable(mail, inContact.getUserMail());
		this.setEditTable(company, inContact.getCompany());
		this.setEditTable(duty, inContact.getDuty());
		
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
	
	private void setEditTable(TextView view,String value)
	{
		this.setEditFlag(view, true);
		
		// Null, blank or NOVALUE (any case) become an empty field so the placeholder is never
		// saved.
		if(value==null||value.trim().length()==0||value.equalsIgnoreCase(NOVALUE))
		{
			view.setText("");
		}else
		{
			view.setText(value);
		}
	}
	
	/**
	 * Editing is switched through focusability only; clickability is left as is.
	 */
	private void setEditFlag(TextView view,boolean editable)
	{
		view.setFocusable(editable);
		view.setFocusableInTouchMode(editable);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.headpic:
				//选取图片
				this.showDialog(R.id.headpic);
				break;
			case R.id.group:
				//选取分组
				if(groupAdapter!=null)
				{
					// Resets the adapter to the committed selection, so toggles made in a
					// cancelled dialog are dropped.
					groupAdapter.setSelectList(selectgroups);
				}
				this.showDialog(R.id.group);
				
				break;
			case R.id.birthday:
				//选择生日
				this.showDialog(R.id.birthday);
				break;
			case R.id.back:
				//返回
				if(inEditMode)
				{
					// Leaving edit mode discards unsaved edits by refilling from inContact and
					// forgets any picked image.
					this.cannotEdit();
					this.initInfo();
					imagePath=null;
					// The flag is true in this branch, so this sets it to false.
					inEditMode=inEditMode?false:true;
				}else
				{
					this.finish();	
				}
				
				break;
			case R.id.save:
				//保存
				if(inEditMode)
				{
					// A blank or whitespace-only name is rejected before anything is sent.
					if(name.getText().toString().trim().length()==0)
					{
						this.showToast(R.string.name_notnull);
						break;
					}
					// Disabled until saveContact ends or the upload broadcast reports RESULTFLAG
					// 0.
					save.setClickable(false);
					if(imagePath!=null)
					{
						// With a new image, saving is deferred: bReceiver starts saveContact once
						// the upload result broadcast arrives.
						ContactCreate.compressPic(imagePath, true, this);
					}else
					{
						
						if(Build.VERSION.SDK_INT>=11)
						{
							new BaseExcutor(this.saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else
						{
							new BaseExcutor(this.saveContact).execute();
						}
					}
				}else
				{
					//编辑
					if(MainActivity.isOnLine){
						inEditMode=true;
						canEdit();
					}
					else
					{
						this.showToast(R.string.offline_notcreatecontact);
					}
				}
				
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog calls this once per id and reuses the dialog, so the group dialog, picker and
		// NEWGROUP prompt are built once; onPrepareDialog runs on each showing.
		Dialog result=null;
		switch(id)
		{
			case R.id.headpic:
				if(imageSelect==null)
				{
					imageSelect=new SelectImageDialog(this);
				}
				
				result=imageSelect.createDialog();
				break;
			case R.id.group:
				result=this.createGroupDialog();
				break;
			case R.id.birthday:
				// Built with birthdayDate only on first creation; later openings reuse the cached
				// dialog with its own last date.
				result = new DatePickerDialog(this, mDateSetListener,
				        birthdayDate.get(Calendar.YEAR), birthdayDate.get(Calendar.MONTH),
				        birthdayDate.get(Calendar.DAY_OF_MONTH)); 
				break;
			case NEWGROUP:
				groupName = new EditText(this);  
				groupName.setSingleLine();
				result=new AlertDialog.Builder(this)  
			    .setTitle(R.string.custom_group)  
			    .setView(groupName)  
			    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
			  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
			        	try
						{
							// Throws POAException for a name that cannot be created; the dialog
							// then goes to ContactCreate.setCancle with false and the message is
							// shown.
							GroupManager.canCreateGroup(groupName.getText().toString(),ContactEdit.this);
			        		ContactCreate.setCancle(dialog, true);
			        		
			        		GroupInfo newgroup=new GroupInfo();
			        		newgroup.setName(groupName.getText().toString());
                            //添加一个组
                            groups.add(0,newgroup);
			        		//设置分组被选中
			        		groupAdapter.setSelected(0, true);
			        		groupAdapter.notifyDataSetChanged();
			        		// The new group has no id, so saveContact creates it on the server
			        		// when saving.
			        		selectgroups=groupAdapter.getSelect();
			        		group.setText(getGroupName(selectgroups));
						} catch (POAException e)
						{
							ContactCreate.setCancle(dialog, false);
							ContactEdit.this.showToast(e.getMessage());
						}
			           
			        }  
			    })  
			    .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) {  
			                	ContactCreate.setCancle(dialog, true);
			                	
			                	//重新显示分组信息
			                	ContactEdit.this.showDialog(R.id.group);
			                }  
			     }).create();  
				
				break;
			default:
				result=super.onCreateDialog(id);
				break;
		}
		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			case NEWGROUP:
				// Clears the previous name each time the reused prompt opens.
				groupName.setText("");
				break;
			case R.id.group:
				// Refreshes rows for the reused dialog; the default branch that follows only
				// breaks.
				groupAdapter.notifyDataSetChanged();
			default:
				break;
		}
	}

	
	
	/**
	 * Starts empty, without |, so saveContact keeps the existing photo unless an upload result has
	 * arrived.
	 */
	private String serviceFilePath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// isSelectImage and getFilePath need the helper even if the picker dialog was never
		// created in this instance.
		if(imageSelect==null)
		{
			imageSelect=new SelectImageDialog(this);
		}
		if(resultCode==Activity.RESULT_OK&&this.imageSelect.isSelectImage(requestCode))
		{
			String selectPath=this.imageSelect.getFilePath(requestCode, data);
			
			//验证上传附件的时候，是否为分享过来的且已经在下载的重复附件
			if(UploadService.isDownLoading(selectPath)){
				this.showToast("不能上传重复附件");
				return;
			}
			imagePath=selectPath;
			if(imagePath!=null)
			{
				
				try
				{
					// Only a preview; imagePath is already set, so a decode failure still leaves
					// the image to be compressed on save.
					Bitmap b=ImageFactory.getFileBitmap(imagePath, 150, 300, this);
					headpic.setImage(b);
				} catch (POAException e)
				{
					e.printStackTrace();
					this.showToast(e.getMessage());
				}
			}
		}
	}
	
	
	private BroadcastReceiver bReceiver=new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent) {
			
			serviceFilePath = intent.getStringExtra("servicePath");
			compressPath=(String)TmpRefer.getValue("COMPRESSPATH");
			
			// Defaults to -1 when the extra is missing; only 0 cancels the save, any other value,
			// including -1, runs saveContact.
			int result = intent.getIntExtra("RESULTFLAG", -1);
			
			if(result==0)
			{
				save.setClickable(true);
				hideLoading();
			}else
			{
				//执行后续操作
				if(Build.VERSION.SDK_INT>=11)
				{
					new BaseExcutor(saveContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else
				{
					new BaseExcutor(saveContact).execute();
				}
			}
		}
	};
	
	/**
	 * 初始化群组选择对话框
	 * @return
	 */
	private Dialog createGroupDialog()
	{
		// The dialog can open before initContactInfo has loaded groups, so they are loaded here
		// with the same placeholder appended last.
		if(groups==null)
		{
			groups=ContactDBService.getGroups(Configure.getACCOUNTID(), this);
			GroupInfo nogroup=new GroupInfo();
			nogroup.setName("自定义分组");
			groups.add(nogroup);
			
		}
		
		if(groupAdapter==null)
		{
			groupAdapter=new MultiSelectAdapter<GroupInfo>(groups, this);
		}
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.select_group)
		.setAdapter(groupAdapter, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				//最后一项为自定义分组，打开新建分组对话框
				if(which==groupAdapter.getCount()-1)
				{
					ContactCreate.setCancle(dialog,true);
					dismissDialog(R.id.group);
					showDialog(NEWGROUP);
				}else
				{
					// Toggles the tapped row; setCancle with false is applied after each toggle.
					groupAdapter.setSelected(which, groupAdapter.isSelected(which)?false:true);
					groupAdapter.notifyDataSetChanged();
					ContactCreate.setCancle(dialog, false);
				}
			}
		})
		.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            	ContactCreate.setCancle(dialog, true);
	            	// Clears the adapter's selection only; selectgroups is unchanged and is
	            	// restored the next time the dialog opens.
	            	groupAdapter.clearSelect();
	                dialog.cancel();  
	            }  
	    })
	    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	//设置选中的分组
            	selectgroups=groupAdapter.getSelect();
            	
            	group.setText(getGroupName(selectgroups));
            	ContactCreate.setCancle(dialog, true);
            }  
		}).create();
	}
	
	/**
	 * Joins names with commas and drops the trailing one: [A, B] builds A,B, then A,B; an empty
	 * list gives an empty string.
	 */
	private String getGroupName(List<GroupInfo> groups)
	{
		StringBuffer buffer=new StringBuffer();
		
		for(GroupInfo group:groups)
		{
			buffer.append(group.getName()+",");
		}
		if(buffer.length()>0)
		{
			buffer.deleteCharAt(buffer.length()-1);
		}
		return buffer.toString();
	}
	
	@Override
	protected void onDestroy()
	{
		this.unregisterReceiver(bReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
