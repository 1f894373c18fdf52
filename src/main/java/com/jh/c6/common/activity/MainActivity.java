package com.jh.c6.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.appfactory.entity.ApplicationModuleInfo;
import com.jh.c6.appfactory.entity.ApplyModuleLists;
import com.jh.c6.common.entity.SysModuleLists;
import com.jh.c6.common.entity.SystemModuleInfo;
import com.jh.c6.common.adapter.ViewPagerAdapter;
import com.jh.c6.common.db.MainPageDB;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ControlLocationService;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.activity.ContactMainActivity;
import com.jh.c6.contacts.activity.ContactsActivityNew;
import com.jh.c6.contacts.services.GetSmsService;
import com.jh.c6.diary.activity.MyDiaryListActivityNew;
import com.jh.c6.knowledge.activity.KnowledgeActivity;
import com.jh.c6.login.activity.LoginActivity;
import com.jh.c6.netcall.activity.CallListActivity;
import com.jh.c6.portal.activity.PortalsNewsActivity;
import com.jh.c6.portal.entity.MessageDeliveryCount;
import com.jh.c6.setting.activity.C6Setting;
import com.jh.c6.setting.activity.DownloadMangerActivity;
import com.jh.c6.setting.adapter.MainPageGridViewAdapter;
import com.jh.c6.sitemanage.activity.SiteNewManageActivity;
import com.jh.c6.task.activity.TaskListActivity;
import com.jh.c6.workflow.activity.WorkFLowCategoryActivity;
import com.jh.c6.workflow.activity.WorkFlowDealtListActivity;
import com.jh.c6.workflow.activity.WorkFlowListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MainActivity extends BaseActivity {
	
	private ViewPager pageView;
	private GridView sysGridView;
	private List<MainPageGridItem> sysItems; 
	private List<MainPageGridItem> useItems; 
	
	private List<MainPageGridItem> sysPageItems;
	private List<ApplicationModuleInfo> applyModuleList;
	private List<SystemModuleInfo> sysModuleList;
	private Intent intent;
	private TextView logTitleView;
	private MainPageGridViewAdapter sysAdapter;
	private GridView applyGridView;
	private ViewPagerAdapter viewPagerAdapter;
	private IntentFilter filter;
	public static volatile long mesCount;
	public static volatile long workCount;
	public static volatile long taskCount;
	public static volatile long mesageCount;
	public static String firstCallTime;
	public static String firstCallContent;
	public static ArrayList<MessageDeliveryCount> xxfbMessageCountList;
	private ArrayList<View> viewArrayList;
	private LayoutInflater inflater;
	private int mainPageSize=1;
	private LinearLayout mainpage_tab;
	private Button mainpage_tabone;
	private Button mainpage_tabtwo;
	private Button mainpage_tabthree;
	private Button mainpage_tabfour;
	private Button mainpage_tabfive;
	public static int portalPos=0;
	public static boolean isNoMoreData=false;
	public static boolean isOnLine=false;
	public static String cancleAccountText="com.jh.c6.cancleAccount";
	public static String updateNum="com.jh.c6.jcsupdate";
	public static String updateDowload="com.jh.c6.updatedowload";
	public static String DowloadAction="com.jh.c6.download";
	public static String contactHeadLoad="com.jh.c6.contactHeadLoad";
	public static int newsSelection=0;
	private MainPageGridViewAdapter applyAdapter;
	private List<MainPageGridItem> applyPageItems;
	public static String FINISHCALL_WF="FINISHCALL_WF";
	private AlertDialog alert;
	private boolean isloginout;
	private calcleAccount cancleAccount;
	private String fromType;
	private String mainTitle="示例办公平台";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("restart", true);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c6main);
		inflater = LayoutInflater.from(this);

		logTitleView = (TextView) findViewById(R.id.maintitle);
		
		pageView = (ViewPager) findViewById(R.id.mainpage_contains);
		
		mainpage_tab=(LinearLayout)findViewById(R.id.mainpage_tab);
		mainpage_tabone=(Button)findViewById(R.id.mainpage_tab_one);
		mainpage_tabtwo=(Button)findViewById(R.id.mainpage_tab_two);
		mainpage_tabthree=(Button)findViewById(R.id.mainpage_tab_three);
		mainpage_tabfour=(Button)findViewById(R.id.mainpage_tab_four);
		mainpage_tabfive=(Button)findViewById(R.id.mainpage_tab_five);
		
		Intent finishCALL_WF_intent=new Intent();
		finishCALL_WF_intent.setAction(FINISHCALL_WF);
		sendBroadcast(finishCALL_WF_intent);
		
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("restart", false)) {
			Configure.init(this);
			isOnLine=Configure.getIsOneLinePf(this);
			mesCount = Configure.getMesCountPf(this);
			workCount = Configure.getWorkCountPf(this);
			taskCount = Configure.getTaskCountPf(this);
		}
		
		String lTitle=Configure.getLogTitlePf(this);
		if (lTitle!=null) {
			logTitleView.setText(lTitle);
			mainTitle=lTitle;
		}
		
		if (Configure.getACCOUNTID()==null|| Configure.getACCOUNTID().trim().length()==0) {
			Configure.init(this);
			isOnLine=Configure.getIsOneLinePf(this);
			mesCount = Configure.getMesCountPf(this);
			workCount = Configure.getWorkCountPf(this);
			taskCount = Configure.getTaskCountPf(this);
		}else {
			Configure.setMesCountPf(this, (int)mesCount);
			Configure.setWorkCountPf(this, (int)workCount);
			Configure.setTaskCountPf(this, taskCount);
		}
		
		Bundle bundle=this.getIntent().getExtras(); 
		if (bundle!=null) {
			fromType=bundle.getString("fromType");			
		}
		
		filter=new IntentFilter();
		filter.addAction(cancleAccountText);
		filter.addAction(updateNum);
		cancleAccount=new calcleAccount();
		this.registerReceiver(cancleAccount, filter);
		init();
	}


	@Override
	public void init() {
		initMainItems();		
		List<MainPageGridItem> yuanItems=new ArrayList<MainPageGridItem>();
		yuanItems.addAll(sysItems);
		List<MainPageGridItem> dbItems=MainPageDB.getModuleList(this, Configure.getACCOUNTID(), false);
		if (dbItems!=null&&dbItems.size()>0) {
			StringBuffer itemNames=new StringBuffer();
			for (MainPageGridItem mainPageGridItem : yuanItems) {
				itemNames.append(mainPageGridItem.getItemName());
				itemNames.append(",");
			}			
			for (int i= dbItems.size()-1;i >-1; i--) {
				if (itemNames.toString().indexOf(dbItems.get(i).getItemName())<0) {
					dbItems.remove(dbItems.get(i));
				}
			}
			
			int position=0;
			HashMap<String, String> itemHash=new HashMap<String, String>();
			for (int i = 0, dbItemSize=dbItems.size(); i <dbItemSize ; i++) {
				itemHash.put(dbItems.get(i).getItemName(), i+"");
			}
			for (int i = yuanItems.size()-1; i >-1; i--) {
				if (itemHash.containsKey(yuanItems.get(i).getItemName())) {
					position=Integer.parseInt(itemHash.get(yuanItems.get(i).getItemName()));
					dbItems.get(position).setItemImageUrl(yuanItems.get(i).getItemImageUrl());
					dbItems.get(position).setHttpUrl(yuanItems.get(i).getHttpUrl());
					yuanItems.remove(yuanItems.get(i));
				}
			}
			
			sysItems.clear();
			sysItems.addAll(dbItems);
			sysItems.addAll(yuanItems);
			MainPageDB.insertModule(this, Configure.getACCOUNTID(), sysItems);
			initMainPages();
		}else {
			MainPageDB.insertModule(this, Configure.getACCOUNTID(), sysItems);
			initMainPages();
		}
	}

	
	private void initMainItems(){
		if (sysItems!=null) {
			sysItems.clear();
		}else {
			sysItems=new ArrayList<MainPageGridItem>();
		}
		if (useItems!=null) {
			useItems.clear();
		}else {
			useItems=new ArrayList<MainPageGridItem>();
		}
		
		MainPageGridItem activityItem=new MainPageGridItem();
		activityItem.setItemName("通讯录");
		activityItem.setSystem(true);
		activityItem.setIsChecked(1);
		activityItem.setDynamicAdd(false);
		sysItems.add(activityItem);

		if ((Configure.getHasMessage() == 1 || Configure
				.gethasMessagePf(this) == 1)) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("门户");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}
		
		if ((Configure.getHasCall()==1 || Configure.gethasCallPf(this)==1)) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("协同");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}

		if (Configure.getHasWorkFlow() == 1 || Configure.gethasWorkFlowPf(this) == 1) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("待办流程");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}


		if (Configure.getHasWorkFlow() == 1 || Configure.gethasWorkFlowPf(this) == 1) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("已办流程");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}

		if (    Configure.getHasWorkFlow()==1|| Configure.gethasWorkFlowPf(this)==1) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("发起流程");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
			
		}
		
		if ( Configure.getHasDiary() == 1 || Configure.gethasDiaryPf(this) == 1) {
			MainPageGridItem diaryItem=new MainPageGridItem();
			diaryItem.setItemName("日记");
			diaryItem.setSystem(true);
			diaryItem.setDynamicAdd(false);
			sysItems.add(diaryItem);
			diaryItem.setIsChecked(1);
		}
		
		if ((Configure.getHasSite() == 1) || (Configure.gethasSitePf(this) == 1)
				|| (Configure.getHasSite() == 2)
				|| (Configure.gethasSitePf(this) == 2)) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("现场记录");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}
		
		if (Configure.getHasDattaCollect() == 1	|| Configure.gethasDataCollectPf(this) == 1) {
			MainPageGridItem item=new MainPageGridItem();
			item.setItemName("数据采集器");
			item.setSystem(true);
			item.setDynamicAdd(false);
			item.setIsChecked(1);
			sysItems.add(item);
		}
		
		MainPageGridItem mtaskItem=new MainPageGridItem();
		mtaskItem.setItemName("任务");
		mtaskItem.setSystem(true);
		mtaskItem.setDynamicAdd(false);
		mtaskItem.setIsChecked(1);
		sysItems.add(mtaskItem);
		
		MainPageGridItem item6=new MainPageGridItem();
		item6.setItemName("知识");
		item6.setSystem(true);
		item6.setDynamicAdd(false);
		item6.setIsChecked(1);
		sysItems.add(item6);

		MainPageGridItem item=new MainPageGridItem();
		item.setItemName("附件管理");
		item.setSystem(true);
		item.setDynamicAdd(false);
		item.setIsChecked(1);
		sysItems.add(item);
		
		MainPageGridItem item14=new MainPageGridItem();
		item14.setItemName("设置");
		item14.setSystem(true);
		item14.setDynamicAdd(false);
		item14.setIsChecked(1);
		sysItems.add(item14);
		
		MainPageGridItem useItem1=new MainPageGridItem();
		useItem1.setItemName("工资条");
		useItem1.setSystem(false);
		useItem1.setDynamicAdd(false);
		useItem1.setIsChecked(1);
		useItems.add(useItem1);
		
		MainPageGridItem useItem2=new MainPageGridItem();
		useItem2.setItemName("成绩单");
		useItem2.setSystem(false);
		useItem2.setDynamicAdd(false);
		useItem2.setIsChecked(1);
		useItems.add(useItem2);
		
		MainPageGridItem useItem3=new MainPageGridItem();
		useItem3.setItemName("面试通知");
		useItem3.setSystem(false);
		useItem3.setDynamicAdd(false);
		useItem3.setIsChecked(1);
		useItems.add(useItem3);
		
		sysModuleList = (List<SystemModuleInfo>) TmpRefer.getValue("sysModuleInfos");
		
		if (sysModuleList != null && sysModuleList.size() > 0) {
			try {
				SysModuleLists sModuleLists = new SysModuleLists();
				sModuleLists.setInfos(sysModuleList);
				Configure.setSysModuleInfos(JSONUtil.format(sModuleLists));
			} catch (POAException e) {
				e.printStackTrace();
			}

		} else {
			if (fromType != null && fromType.equals("loading")) {
				Configure.setSysModuleInfos(null);
			} else {
				String sm = Configure.getSysModuleInfos();
				if (!TextUtils.isEmpty(sm)) {
					try {
						SysModuleLists sModuleLists = JSONUtil.parse(sm,
								SysModuleLists.class);
						if (sModuleLists != null) {
							sysModuleList = sModuleLists.getInfos();
						}
					} catch (POAException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (sysModuleList != null && sysModuleList.size() > 0) {
			for (SystemModuleInfo sysM : sysModuleList) {
				MainPageGridItem additionalModule=new MainPageGridItem();
				additionalModule.setItemName(sysM.getModuleName());
				additionalModule.setHttpUrl(sysM.getHttpUrl());
				additionalModule.setItemImageUrl(sysM.getIconUrl());
				additionalModule.setDynamicAdd(true);
				additionalModule.setSystem(true);
				additionalModule.setIsChecked(1);
				sysItems.add(additionalModule);
			}
		}
		
		applyModuleList = (List<ApplicationModuleInfo>) TmpRefer
				.getValue("applyModuleInfos");
		if (applyModuleList != null && applyModuleList.size() > 0) {
			try {
				ApplyModuleLists aModuleLists = new ApplyModuleLists();
				aModuleLists.setInfos(applyModuleList);
				Configure.setApplyModuleList(JSONUtil.format(aModuleLists));
			} catch (POAException e) {
				e.printStackTrace();
			}

		} else {
			if (fromType != null && fromType.equals("loading")) {
				Configure.setApplyModuleList(null);
			} else {
				String sm = Configure.getApplyModuleList();
				if (!TextUtils.isEmpty(sm)) {
					try {
						ApplyModuleLists aModuleLists = JSONUtil.parse(sm,
								ApplyModuleLists.class);
						if (aModuleLists != null) {
							applyModuleList = aModuleLists.getInfos();
						}
					} catch (POAException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (applyModuleList != null && applyModuleList.size() > 0) {
			for (ApplicationModuleInfo appM : applyModuleList) {
				MainPageGridItem additionalModule=new MainPageGridItem();
				additionalModule.setItemName(appM.getModuleName());
				additionalModule.setItemImageUrl(appM.getIconUrl());
				Configure.PrintLn("info.getIconUrl():"+appM.getIconUrl());
				additionalModule.setPackageName(appM.getPackageName());
				additionalModule.setClassName(appM.getClassName());
				additionalModule.setDownloadUrl(appM.getDownloadUrl());
				additionalModule.setDynamicAdd(true);
				additionalModule.setSystem(false);
				additionalModule.setIsChecked(1);
				useItems.add(additionalModule);
			}
		}
	}
	
	private void setNumber(){
		if (sysPageItems!=null&&sysPageItems.size()>0) {
			for (MainPageGridItem mGridItem : sysPageItems) {
				if (mGridItem.getItemName().equals("协同")) {
					mGridItem.setNumber(mesCount);
					Configure.PrintLn("mesCount:"+mesCount);
				}else if (mGridItem.getItemName().equals("待办流程")) {
					mGridItem.setNumber(workCount);
				}else if (mGridItem.getItemName().equals("任务")) {
					mGridItem.setNumber(taskCount);
				}
			}
		}
	}


	private void initMainPages() {
		mainPageSize=2;		
		viewArrayList=new ArrayList<View>();
		sysGridView=(GridView) inflater.inflate(R.layout.mianpagegridlayout,null);		
		sysPageItems=new ArrayList<MainPageGridItem>();
		for (int i = 0; i < sysItems.size(); i++) {
			if (sysItems.get(i)!=null&& sysItems.get(i).getIsChecked()==1) {
				sysPageItems.add(sysItems.get(i));
			}
			
		}
		setNumber();
		sysAdapter=new MainPageGridViewAdapter(sysPageItems,isOnLine,this);
		sysGridView.setAdapter(sysAdapter);
		sysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int tag = (Integer) view.getTag();
				if (sysPageItems!=null&&sysPageItems.size()>tag) {
					ModuleClick(tag,"sys");
				}				
			}
		});
		viewArrayList.add(sysGridView);
		applyGridView=(GridView) inflater.inflate(R.layout.mianpagegridlayout,null);
		applyPageItems=new ArrayList<MainPageGridItem>();
		for (int i = 0; i < useItems.size(); i++) {
			applyPageItems.add(useItems.get(i));
		}
		applyAdapter=new MainPageGridViewAdapter(applyPageItems,isOnLine,this);
		applyGridView.setAdapter(applyAdapter);
		applyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int tag = (Integer) view.getTag();
				if (applyPageItems!=null&&applyPageItems.size()>tag) {
					ModuleClick(tag, "apply");
				}					
			}
		});
		viewArrayList.add(applyGridView);
		
		viewPagerAdapter=new ViewPagerAdapter(viewArrayList,this);
		pageView.setAdapter(viewPagerAdapter);
		pageView.setCurrentItem(0);
		pageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				draw_Point(arg0+1);
				pageView.setCurrentItem(arg0);
				if (arg0==0) {
					logTitleView.setText(mainTitle);
				}else {
					logTitleView.setText("应用汇");
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		switch (mainPageSize) {
		case 1:
			mainpage_tab.setVisibility(View.GONE);
			break;
		case 2:
			mainpage_tab.setVisibility(View.VISIBLE);
			mainpage_tabthree.setVisibility(View.GONE);
			mainpage_tabfour.setVisibility(View.GONE);
			mainpage_tabfive.setVisibility(View.GONE);
			break;
		case 3:
			mainpage_tab.setVisibility(View.VISIBLE);
			mainpage_tabthree.setVisibility(View.VISIBLE);
			mainpage_tabfour.setVisibility(View.GONE);
			mainpage_tabfive.setVisibility(View.GONE);
			break;
		case 4:
			mainpage_tab.setVisibility(View.VISIBLE);
			mainpage_tabthree.setVisibility(View.VISIBLE);
			mainpage_tabfour.setVisibility(View.VISIBLE);
			mainpage_tabfive.setVisibility(View.GONE);
			break;
		case 5:
			mainpage_tab.setVisibility(View.VISIBLE);
			mainpage_tabthree.setVisibility(View.VISIBLE);
			mainpage_tabfour.setVisibility(View.VISIBLE);
			mainpage_tabfive.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void ModuleClick(int position,String type){
		if (type.equals("sys")) {
			if (!isOnLine) {
					Configure.setHasNotify(0);
					Configure.sethasNotifyPf(this, 0);
					if (sysPageItems.get(position).isDynamicAdd()!=true&&sysPageItems.get(position).getItemName().equals("通讯录")) {
						if (Configure.getHasNotify()==1) {
							StartActivity(ContactMainActivity.class);
						}else {
							StartActivity(ContactsActivityNew.class);
						}				
					}else {
						showConnetDialog();
					}
					
			}else {
				if (sysPageItems.get(position).isDynamicAdd()!=true) {	
				String tag=sysPageItems.get(position).getItemName();
					
					if (tag.equals("门户")) {
						StartActivity(PortalsNewsActivity.class);
					}
					
					if (tag.equals("通讯录")) {
						if (Configure.getHasNotify()==1) {
							StartActivity(ContactMainActivity.class);
						}else {
							StartActivity(ContactsActivityNew.class);
						}				
					}
					
					if (tag.equals("协同")) {
						StartActivity(CallListActivity.class);
					}
					
					if (tag.equals("待办流程")) {
							StartActivity(WorkFlowListActivity.class);						
					}
					
					if (tag.equals("已办流程")) {
						StartActivity(WorkFlowDealtListActivity.class);
					}
					
					if (tag.equals("日记")) {
						intent=new Intent();
						intent.putExtra("comType", "new");
						intent.setClass(this, MyDiaryListActivityNew.class);
						startActivity(intent);
						intent=null;
					}
					
					if (tag.equals("现场记录")) {
						StartActivity(SiteNewManageActivity.class);
					}
					
					if (tag.equals("发起流程")) {
						StartActivity(WorkFLowCategoryActivity.class);
					}
					
					if (tag.equals("数据采集器")) {
						Intent officeIntent=new Intent("android.intent.action.VIEW");
						officeIntent.setClassName("com.jh.datacollect.ui", "com.jh.datacollect.ui.LoadingActivity");			
						if (this.getPackageManager().resolveActivity(officeIntent, 0)==null) {
							String downloadUrl="http://update.example/android/datacollect/datacollect.apk";
							String apkName="datacollect.apk";
							String dirName="datacollect";
							String appName=MainActivity.this.getString(R.string.loading_datacollect);
							selectDowloadApp(downloadUrl, apkName, dirName, appName);
						}else {
							Configure.PrintLn("非常好，您已经安装了相关模块");
							String[] iStrings=Configure.getSIGN().replace('$', '&').split("&");
							officeIntent.putExtra("loginCode", iStrings[0]);
							officeIntent.putExtra("epassword", iStrings[1]);
							officeIntent.putExtra("ipAddress", Configure.getIPADDRESS());
							startActivity(officeIntent);
						}
					}
					
					if (tag.equals("个性短信")) {
						Intent intent=new Intent();
						intent.putExtra("fromothers", "C6");
						intent.putExtra("ipAddress", Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc", ""));						
						intent.putExtra("mobile", Configure.getOwnMobileNumber());
						intent.setAction("com.jh.freesms.start");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						PackageManager pm = getPackageManager(); // 获得PackageManager对象
						List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);					
						if(resolveInfos.size()>0){					
							startActivity(intent);	
						}else{
							String downloadUrl="http://update.example/android/freesms/freesms.apk";
							String apkName="freesms.apk";
							String dirName="freesms";
							String appName="子模块名称：个性短信";
							selectDowloadApp(downloadUrl, apkName, dirName, appName);
						}
						
					}
					
					if (tag.equals("附件管理")) {
						StartActivity(DownloadMangerActivity.class);
					}
					
					if (tag.equals("设置")) {
						StartActivity(C6Setting.class);
					}
					
					if (tag.equals("任务")) {
						StartActivity(TaskListActivity.class);
					}
					
					if (tag.equals("知识")) {
						StartActivity(KnowledgeActivity.class);
					}
				
				}else {
					
					Intent intent=new Intent();
					intent.setClass(this, AdditionalModule.class);
					String httpUrl=Configure.getIPADDRESS();
					httpUrl=httpUrl.replaceAll("/JHSoft.WCF/POSTServiceForAndroid.svc", "");
					httpUrl=httpUrl+sysPageItems.get(position).getHttpUrl();
					intent.putExtra("httpUrl", httpUrl);
					startActivity(intent);
				}
			}
		}else {
			if (applyPageItems.get(position).isDynamicAdd()!=true) {
				String tag=applyPageItems.get(position).getItemName();
				if (tag.equals("360手机助手")) {
					Intent intent360=new Intent("android.intent.action.VIEW");
					intent360.setClassName("com.qihoo.appstore", "com.qihoo.appstore.activities.MainActivity");					
					if (MainActivity.this.getPackageManager().resolveActivity(intent360, 0)==null) {
						String downloadUrl="http://openbox.mobilem.360.cn/channel/getUrl?src=YOUR_CHANNEL_ID&app=360box";
						String apkName="com.qihoo.appstore.apk";
						String dirName="qihoo";
						String appName="应用名称：360手机助手";
						selectDowloadApp(downloadUrl, apkName, dirName, appName);
						
					}else {
						Configure.PrintLn("非常好，您已经安装了相关模块");
						startActivity(intent360);
					}					
				}else if (tag.equals("工资条")) {
					Intent sIntent=new Intent("android.intent.action.VIEW");
					sIntent.setClassName("com.jh.notifygzt.activity", "com.jh.notifygzt.activity.LoginActivity");
					if (MainActivity.this.getPackageManager().resolveActivity(sIntent, 0)==null) {
						String downloadUrl="http://update.example/android/gzt/notifygzt.apk";
						String apkName="notifygzt.apk";
						String dirName="notifygzt";
						String appName="应用名称：工资条";
						selectDowloadApp(downloadUrl,apkName,dirName,appName);
					}else {
						startActivity(sIntent);
					}
					
				}else if (tag.equals("成绩单")) {
					Intent sIntent=new Intent("android.intent.action.VIEW");
					sIntent.setClassName("com.jh.notifycjd.activity", "com.jh.notifycjd.activity.LoginActivity");
					if (MainActivity.this.getPackageManager().resolveActivity(sIntent, 0)==null) {
						String downloadUrl="http://update.example/android/cjd/notifycjd.apk";
						String apkName="notifycjd.apk";
						String dirName="notifycjd";
						String appName="应用名称：成绩单";
						selectDowloadApp(downloadUrl, apkName, dirName, appName);
					}else {
						startActivity(sIntent);
					}
				}else if (tag.equals("面试通知")) {
					Intent sIntent=new Intent("android.intent.action.VIEW");
					sIntent.setClassName("com.jh.notifymstz.activity", "com.jh.notifymstz.activity.LoginActivity");
					if (MainActivity.this.getPackageManager().resolveActivity(sIntent, 0)==null) {
						String downloadUrl="http://update.example/android/mstz/notifymstz.apk";
						String apkName="notifymstz.apk";
						String dirName="notifymstz";
						String appName="应用名称：面试通知";
						selectDowloadApp(downloadUrl, apkName, dirName, appName);
					}else {
						startActivity(sIntent);
					}
				}
			}else {
				Intent sIntent=new Intent("android.intent.action.VIEW");
				sIntent.setClassName(applyPageItems.get(position).getPackageName(),
						applyPageItems.get(position).getClassName());
				if (this.getPackageManager().resolveActivity(sIntent, 0)==null) {
					String downloadUrl=applyPageItems.get(position).getDownloadUrl();
					String apkName=downloadUrl.substring(downloadUrl.lastIndexOf("/"));
					String dirName="C6Date";
					String appName="应用名称："+applyPageItems.get(position).getItemName();
					selectDowloadApp(downloadUrl,apkName,dirName,appName);
					
				}else {
					startActivity(sIntent);
				}
			}
		}
	}

	
	private void selectDowloadApp(final String downloadUrl,final String apkName,final String dirName,final String appName){	
		View viewInfo=android.view.View.inflate(MainActivity.this, R.layout.updateapp, null);
		TextView version_num_textView1=(TextView) viewInfo.findViewById(R.id.version_num_textView1);
		TextView version_size_textView2=(TextView) viewInfo.findViewById(R.id.version_size_textView2);
		version_num_textView1.setText(appName);
		version_size_textView2.setVisibility(View.GONE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle(getString(R.string.loading_citem))
				.setView(viewInfo)
				.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DowloadThreadService(downloadUrl, apkName, dirName);
					}
				})
				.setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create().show();
	}
	
	private void draw_Point(int number) {
		mainpage_tabone.setBackgroundResource(R.drawable.page_off);
		mainpage_tabone.setText("");
		mainpage_tabtwo.setBackgroundResource(R.drawable.page_off);
		mainpage_tabtwo.setText("");
		mainpage_tabthree.setBackgroundResource(R.drawable.page_off);
		mainpage_tabthree.setText("");
		mainpage_tabfour.setBackgroundResource(R.drawable.page_off);
		mainpage_tabfour.setText("");
		mainpage_tabfive.setBackgroundResource(R.drawable.page_off);
		mainpage_tabfive.setText("");
		if (number == 1) {
			mainpage_tabone.setBackgroundResource(R.drawable.page_on);
		} else if (number == 2) {
			mainpage_tabtwo.setBackgroundResource(R.drawable.page_on);
		} else if (number == 3) {
			mainpage_tabthree.setBackgroundResource(R.drawable.page_on);
		} else if (number == 4) {
			mainpage_tabfour.setBackgroundResource(R.drawable.page_on);
		} else if (number == 5) {
			mainpage_tabfive.setBackgroundResource(R.drawable.page_on);
		}
	}
	
	public void DowloadThreadService(final String url, final String apkName,
			final String dirName) {
		BaseActivityTask Task = null;
		if (Task == null) {
			Task = new BaseActivityTask(MainActivity.this, "下载中....") {
				String fileName = Configure.getDATADIR() + "//" + dirName + "/";

				public void doTask() throws POAException {
					Configure.PrintLn("DownURL:" + url);
					File file = new File(fileName);
					if (!file.exists()) {
						file.mkdirs();
					}
					HttpClient client = null;
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						HttpGet httpGet = new HttpGet(url);
						client = new DefaultHttpClient();
						HttpParams httpParams = client.getParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,60000);
						HttpConnectionParams.setSoTimeout(httpParams, 60000);
						HttpResponse httpResponse = client.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							is = httpResponse.getEntity().getContent();
							fos = new FileOutputStream(fileName
									+ "/" + apkName);
							byte[] buffer = new byte[1024];
							int count;
							while ((count = is.read(buffer)) != -1) {
								fos.write(buffer, 0, count);
							}
							fos.close();
							is.close();
						} else {
							throw new POAException("当前网络不给力，下载失败");
						}
					} catch (IOException e) {
						e.printStackTrace();
						throw new POAException("当前网络不给力，下载失败");
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (client != null) {
							client.getConnectionManager().shutdown();
						}
					}
				}

				public void success() {
					showToast("下载成功，马上安装体验！");
					String saveInfo = Configure.getIPADDRESS() + "$"
							+ Configure.getSIGN();
					Configure.saveSysInfoToSD(saveInfo, "loadInfo", dirName);
					install(fileName, apkName);
					super.success();
				}

				public void fail(String errorMessage) {
					showToast("当前网络不给力，下载失败");
					super.fail(errorMessage);
				}
			};
		}
		BaseExcutor excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else {
			excutor.execute();
		}
	}

	public void install(String fileName, String apkName) {
		File file2 = new File(fileName + apkName);
		Intent intent = new Intent();
		String type = "application/vnd.android.package-archive";
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(/* uri */Uri.fromFile(file2), /* type */type);
		// 跳转
		startActivity(intent);
	}

	/**
	 * Starts the given activity; a NullPointerException is ignored.
	 * 
	 * @param cls
	 */
	public void StartActivity(Class cls) {
		try {			
			intent=new Intent();
			intent.setClass(this, cls);
			startActivity(intent);
		} catch (NullPointerException e) {
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Exit();
			res = true;
			break;
		}
		return res;
	}

	public void Exit() {
		new AlertDialog.Builder(MainActivity.this)
		.setIcon(R.drawable.icon)
		.setMessage(this.getString(R.string.jcs_login_out_msg))
		.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						isloginout = true;
						AsyncTask<Void, Void, Void> excutor=new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								System.out
										.println("开始强制退出！");
								Configure.exitLogin(MainActivity.this);
								return null;
							}

							protected void onPostExecute(Void result) {
								MainActivity.this.loginOut();
								super.onPostExecute(result);
							}

						};
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else {
							excutor.execute();
						}
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).show();
	}

	public void stopHeartService() {
		Intent intent = new Intent();
		Configure.PrintLn("停止service C6client");
		intent.setClass(this, HeartService.class);
		stopService(intent);
	}
	
	public void stopGetSmsService() {
		Intent intent = new Intent();
		intent.setClass(this, GetSmsService.class);
		stopService(intent);
		System.out.println("++++++++stop GetSmsService");
	}

	public void loginOut() {
		finish();
	}
		
	public static void setMesLook(){
		if (mesCount>0) {
			mesCount--;
		}
	}
	
	public static void addMesCount(Long num){
		mesCount+=num;
	}
	
	public static void setMesageLook(){
		if (mesageCount>0) {
			mesageCount--;
		}
	}
	
	public static void addMesageCount(long num){
		mesageCount+=num;
	}
	
	public static void addwkCount(Long num){
		workCount+=num;
	}
	
	public static void setWorkLook(){
		if (workCount>0) {
			workCount--;
		}

	}
	
	public static void addTaskCount(Long num){
		taskCount+=num;
	}
	
	
	public static void setTaskLook(){
		if (taskCount>0) {
			taskCount--;
		}
	}
	
	class calcleAccount extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if (action.equals(cancleAccountText)) {
				stopHeartService();
				stopGetSmsService();				
				finish();
			}
			if (action.equals(updateNum)&& sysAdapter!=null) {
				Configure.setMesCountPf(MainActivity.this, (int)mesCount);
				Configure.setWorkCountPf(MainActivity.this, (int)workCount);
				Configure.setTaskCountPf(MainActivity.this, taskCount);
				setNumber();
				sysAdapter.notifyDataSetChanged();
				}
			}
	}

	@Override
	 protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		if (sysAdapter!=null) {
			sysAdapter.notifyDataSetChanged();
		}
		super.onRestart();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Configure.setACCOUNTID(null);
		System.out.println("onLowMemory");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configure.setACCOUNTID(null);
		System.out.println(getClass().getName()+"    start destroy");
		if (isloginout&&!Configure.getUpdateGPSAutoPf(this)) {
			ControlLocationService.ClosedLocationService(this);
		}
		stopGetSmsService();
		if (cancleAccount!=null) {
			this.unregisterReceiver(cancleAccount);
			cancleAccount=null;
		}
		if (inflater!=null) {
			inflater=null;
		}
		if (intent!=null) {
			intent=null;
		}
		if (filter!=null) {
			filter=null;
		}
		if (cancleAccount!=null) {
			cancleAccount=null;
		}
		if (alert!=null) {
			alert=null;
		}
		if (sysAdapter!=null) {
			sysAdapter=null;
		}
		if (applyAdapter!=null) {
			applyAdapter=null;
		}
	}

	public void showConnetDialog(){
		alert=new AlertDialog.Builder(MainActivity.this)
		.setIcon(R.drawable.icon)
		.setMessage("当前网络不可用！")
		.setPositiveButton("联网登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.cancel();
				intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();				
			}
		}).show();
		
	}
}
