/*
 * Shows one of five cached diary lists ("noSee", "all", "attention", "save", "personal") in a
 * pull-to-refresh list, and lets the user switch lists through a drop-down popup, write diaries,
 * forward or annotate them, mark them read and add or remove favourites. loading picks the list
 * shown first: a server "first" request, the locally cached attention list, or the personal list.
 * getDiaryList then fetches pages for the current diaryType, and fromType ("init", "refresh" or
 * "addMore") decides which cursor is sent and whether a page goes to the top or the bottom. Each
 * list keeps its own max/min submit-time cursors in fields, and every fetched page is also written
 * to JCSDiaryDB. curPosition is the one-based row shared between the click handlers, the ...New
 * methods and onActivityResult, which patches that row when the writer (request 200) or the
 * instruction screen (request 300) returns.
 */
package com.jh.c6.diary.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.MultiLineEditText;
import com.jh.c6.common.view.PopLinerLayout;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.diary.adapter.DiarySelectAdapter;
import com.jh.c6.diary.adapter.MyDiaryListAdapterNew;
import com.jh.c6.diary.db.JCSDiaryDB;
import com.jh.c6.diary.entity.DiaryInfo;
import com.jh.c6.diary.entity.DiaryType;
import com.jh.c6.diary.entity.MyDiaryNew;
import com.jh.c6.diary.entity.TodayDiary;
import com.jh.c6.diary.view.DiaryAlert;
import com.jh.c6.diary.webservices.JCSDiaryService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fields below are shared between UI callbacks and the tasks started by loading, getDiaryList,
 * setDiaryIsRead and setDiarySaveOrNo; each task's success is where the adapter is rebound or
 * notified.
 */
public class MyDiaryListActivityNew extends BaseActivity {
	private Button backButton;
	private Button writeDiaryButton;
	private PopLinerLayout diaryStyleSelect;
	private TextView diaryStyleTextView;
	private ImageView diaryStyleImageView;
	private PublicListView diaryListView;
	private MyDiaryListAdapterNew adapter;
	private JCSDiaryService service;
	private JCSDiaryDB dbService;
	private List<DiaryType> diaryTypeList;
	/**
	 * Id of the list on screen: "noSee", "all", "attention", "save" or "personal". It stays null
	 * until loading or the popup sets it, and in most branches below any unmatched value is
	 * handled as personal.
	 */
	private String diaryType;
	/**
	 * Response kept by loading only; getDiaryList declares a local with the same name, so paging
	 * never overwrites this field.
	 */
	private MyDiaryNew resultDiaryList;
	private PopupWindow mPopup;
	private MultiLineEditText.DropDownListView list;
	private DiarySelectAdapter selectAdapter;
	/**
	 * Drives getDiaryList: "init" fetches with an empty cursor and the loading text, "addMore"
	 * pages back from the min cursor, and any other value (the code sets "refresh") fetches
	 * forward from the max cursor. setDiaryIsRead also reads it to decide whether to show progress
	 * text.
	 */
	private String fromType;
	/**
	 * Server submit-time cursors, one pair per list: max* is the refresh cursor and min* the
	 * addMore cursor. The personal list has no pair and uses the dTime of its first or last entry
	 * instead.
	 */
	private String maxAllDSubTime;
	private String minAllDSubTime;
	private String maxNoSeeDSubTime;
	private String minNoSeeDSubTime;
	private String maxAttentionDSubTime;
	private String minAttentionDSubTime;
	/**
	 * "-1" means no toast; any other value is shown by the matching success. getDiaryListAlertInfo
	 * belongs to getDiaryList and loadingAlertInfo to loading.
	 */
	private String getDiaryListAlertInfo = "-1";
	private String loadingAlertInfo = "-1";
	/**
	 * One cache per type. The adapter is pointed at whichever list matches diaryType, so after an
	 * in-place change (clear, add, remove) the adapter has to be notified.
	 */
	private List<DiaryInfo> dListNoSee;
	private List<DiaryInfo> dListAttention;
	private List<DiaryInfo> dListSave;
	private List<DiaryInfo> dListPersonal;
	private List<DiaryInfo> dListAll;
	private DiaryAlert diaryAlert;
	/**
	 * Target of setDiarySaveOrNo; it must be set before that call, because both doTask and success
	 * read it.
	 */
	public DiaryInfo saveDiaryInfo;
	private String maxSaveDSubTime;
	private String minSaveDSubTime;
	/**
	 * One-based row last acted on. Index curPosition-1 addresses the diary lists in
	 * onActivityResult and in setDiaryIsRead's single-row removal.
	 */
	private int curPosition = 0;
	/**
	 * Ids sent by setDiaryIsRead; the same list is cleared and refilled for each request.
	 */
	public List<String> setReadDiaryList;
	private Button btnSelectDate;
	private Button btnAllDate;
	/**
	 * Date filter for noSee fetches, built by selectDateSearch as year-month-day. An empty value
	 * means no filter.
	 */
	private String curDate = "";
	/**
	 * Launch mode read from the "comType" extra in init; loading branches on "new" and "write".
	 */
	private String comType = "new"; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiary_list_layoutnew);
		// Without an account id the screen returns to MainActivity with CLEAR_TOP and stops before
		// any views are wired or data is loaded.
		if(Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0){
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		backButton = (Button) findViewById(R.id.diary_back);
		writeDiaryButton = (Button) findViewById(R.id.diary_write);
		diaryStyleSelect = (PopLinerLayout) findViewById(R.id.diary_style_select);
		diaryStyleTextView = (TextView) findViewById(R.id.diary_style_title);
		diaryStyleImageView = (ImageView) findViewById(R.id.diary_style_image);
		diaryListView = (PublicListView) findViewById(R.id.diary_listview);
		btnSelectDate = (Button) findViewById(R.id.btnSelectDate);
		btnSelectDate.setVisibility(View.VISIBLE);
		btnAllDate= (Button) findViewById(R.id.btnAllDate);
		btnAllDate.setVisibility(View.VISIBLE);
		// The adapter starts bound to the empty personal list; later code rebinds it with
		// setBaseDiaryList.
		dListPersonal = new ArrayList<DiaryInfo>();
		adapter = new MyDiaryListAdapterNew(this,this,dListPersonal);
		diaryListView.setAdapter(adapter);
		service = new JCSDiaryService();
		dbService = new JCSDiaryDB();
		// The order here fixes the popup indexes stored in DiarySelectAdapter.curPosition: noSee
		// 0, all 1, attention 2, save 3, personal 4. loading relies on this when it sets 2 for
		// attention and 4 for write mode.
		diaryTypeList = new ArrayList<DiaryType>();
		DiaryType diaryNoSee = new DiaryType();
		diaryNoSee.setdTypeId("noSee");
		diaryNoSee.setdTypeName("未阅日记");
		diaryTypeList.add(diaryNoSee);
		DiaryType diaryAll = new DiaryType();
		diaryAll.setdTypeId("all");
		diaryAll.setdTypeName("全部日记");
		diaryTypeList.add(diaryAll);
		DiaryType diaryAtten = new DiaryType();
		diaryAtten.setdTypeId("attention");
		diaryAtten.setdTypeName("关注日记");
		diaryTypeList.add(diaryAtten);
		DiaryType diarySave = new DiaryType();
		diarySave.setdTypeId("save");
		diarySave.setdTypeName("收藏日记");
		diaryTypeList.add(diarySave);
		DiaryType myDiary = new DiaryType();
		myDiary.setdTypeId("personal");
		myDiary.setdTypeName("个人日记");
		diaryTypeList.add(myDiary);
		init();
	}
	
	@Override
	public void init(){
		// Precondition: the launching intent carries extras that include "comType". Neither
		// getExtras() nor the later comType.equals calls are guarded against null.
		comType = getIntent().getExtras().getString("comType");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		writeDiaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The writer opens for today's date in yyyy-MM-dd form. Setting curPosition to 1
				// makes onActivityResult treat the first row as the one written.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        		String date = sDateFormat.format(new Date());
				Intent intent = new Intent(MyDiaryListActivityNew.this,DiaryWriteActivity.class);
				intent.putExtra("writeType", "new");
				intent.putExtra("diaryTime", date);
				curPosition = 1;
				startActivityForResult(intent, 200);
			}
		});
		// Pull-down and load-more both call getDiaryList; only fromType differs, and it picks the
		// cursor and where the page is inserted.
		diaryListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fromType = "refresh";
				getDiaryList();
			}
		});
		diaryListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			@Override
			public void onAddMoreRefresh() {
				fromType = "addMore";
				getDiaryList();
			}
		});
		
		diaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than list indexes (row 1 is element 0), hence
				// position-1. Only personal rows without an id react to a tap, and they open the
				// writer.
				curPosition = position;
				if(position-1 < dListPersonal.size() && diaryType.equals("personal")){
					if(dListPersonal.get(position-1).getdId() == null || dListPersonal.get(position-1).getdId().equals("")){
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		        		String date = sDateFormat.format(new Date());
						Intent intent = new Intent(MyDiaryListActivityNew.this,DiaryWriteActivity.class);
						
						// Row 1 writes a new diary dated today; any other empty row writes a
						// supplement for that entry's own dTime.
						if(position == 1){
							intent.putExtra("writeType", "new");
							intent.putExtra("diaryTime", date);
						}else{
							intent.putExtra("writeType", "supplement");
							intent.putExtra("diaryTime", dListPersonal.get(position-1).getdTime());
						}
						startActivityForResult(intent, 200);
					}
				}
			}
		});
		
		// 长按菜单监听未注册到列表
		new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				curPosition = position;
				if(diaryType.equals("personal")){
					if(dListPersonal.get(position-1).getdId() == null || dListPersonal.get(position-1).getdId().equals("")){
						return false;
					}
				}
				diaryAlert = new DiaryAlert(MyDiaryListActivityNew.this);
				diaryAlert.setDiaryType(diaryType);
				diaryAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				diaryAlert.show();
				diaryAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(parent.getItemAtPosition(position).equals("日记转发")){
							if(diaryType.equals("noSee")){
								if(dListNoSee.get(curPosition-1).getdId() == null || dListNoSee.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被转发");
								}else{
									diaryForWordAndInstruction("forWard",dListNoSee.get(curPosition-1));
								}
							}else if(diaryType.equals("all")){
								if(dListAll.get(curPosition-1).getdId() == null || dListAll.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被转发");
								}else{
									diaryForWordAndInstruction("forWard",dListAll.get(curPosition-1));
								}
							}else if(diaryType.equals("attention")){
								if(dListAttention.get(curPosition-1).getdId() == null || dListAttention.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被转发");
								}else{
									diaryForWordAndInstruction("forWard",dListAttention.get(curPosition-1));
								}
							}else if(diaryType.equals("save")){
								if(dListSave.get(curPosition-1).getdId() == null || dListSave.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被转发");
								}else{
									diaryForWordAndInstruction("forWard",dListSave.get(curPosition-1));
								}
							}else{
								if(dListPersonal.get(curPosition-1).getdId() == null || dListPersonal.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被转发");
								}else{
									diaryForWordAndInstruction("forWard",dListPersonal.get(curPosition-1));
								}
							}
							diaryAlert.dismiss();
						}else if(parent.getItemAtPosition(position).equals("日记批示")){
							if(diaryType.equals("noSee")){
								if(dListNoSee.get(curPosition-1).getdId() == null || dListNoSee.get(curPosition-1).getdId().equals("")){
									showToast("不能对该日记进行批示");
								}else{
									diaryForWordAndInstruction("instruction",dListNoSee.get(curPosition-1));
								}
							}else if(diaryType.equals("all")){
								if(dListAll.get(curPosition-1).getdId() == null || dListAll.get(curPosition-1).getdId().equals("")){
									showToast("不能对该日记进行批示");
								}else{
									diaryForWordAndInstruction("instruction",dListAll.get(curPosition-1));
								}
							}else if(diaryType.equals("attention")){
								if(dListAttention.get(curPosition-1).getdId() == null || dListAttention.get(curPosition-1).getdId().equals("")){
									showToast("不能对该日记进行批示");
								}else{
									diaryForWordAndInstruction("instruction",dListAttention.get(curPosition-1));
								}
							}else if(diaryType.equals("save")){
								if(dListSave.get(curPosition-1).getdId() == null || dListSave.get(curPosition-1).getdId().equals("")){
									showToast("不能对该日记进行批示");
								}else{
									diaryForWordAndInstruction("instruction",dListSave.get(curPosition-1));
								}
							}
							diaryAlert.dismiss();
						}else if(parent.getItemAtPosition(position).equals("单条已阅")){
							if(setReadDiaryList == null){
								setReadDiaryList = new ArrayList<String>();
							}else{
								setReadDiaryList.clear();
							}
							if(diaryType.equals("noSee")){
								setReadDiaryList.add(dListNoSee.get(curPosition-1).getdId());
							}else if(diaryType.equals("attention")){
								setReadDiaryList.add(dListAttention.get(curPosition-1).getdId());
							}else if(diaryType.equals("all")){
								setReadDiaryList.add(dListAll.get(curPosition-1).getdId());
							}
							setDiaryIsRead();
							diaryAlert.dismiss();
						}else if(parent.getItemAtPosition(position).equals("全部已阅")){
							if(setReadDiaryList == null){
								setReadDiaryList = new ArrayList<String>();
							}else{
								setReadDiaryList.clear();
							}
							if(diaryType.equals("noSee")){
								for (DiaryInfo diaryInfo : dListNoSee) {
									setReadDiaryList.add(diaryInfo.getdId());
								}
							}else if(diaryType.equals("attention")){
								for (DiaryInfo diaryInfo : dListAttention) {
									setReadDiaryList.add(diaryInfo.getdId());
								}
							}else if(diaryType.equals("all")){
								for (DiaryInfo diaryInfo : dListAll) {
									setReadDiaryList.add(diaryInfo.getdId());
								}
							}
							setDiaryIsRead();
							diaryAlert.dismiss();
						}else if(parent.getItemAtPosition(position).equals("日记收藏")){
							if(diaryType.equals("noSee")){
								if(dListNoSee.get(curPosition-1).getdId() == null || dListNoSee.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被收藏");
								}else{
									saveDiaryInfo = dListNoSee.get(curPosition-1);
									if(saveDiaryInfo != null){
										setDiarySaveOrNo("add");
									}
								}
							}else if(diaryType.equals("all")){
								if(dListAll.get(curPosition-1).getdId() == null || dListAll.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被收藏");
								}else{
									saveDiaryInfo = dListAll.get(curPosition-1);
									if(saveDiaryInfo != null){
										setDiarySaveOrNo("add");
									}
								}
							}else if(diaryType.equals("attention")){
								if(dListAttention.get(curPosition-1).getdId() == null || dListAttention.get(curPosition-1).getdId().equals("")){
									showToast("该日记不能被收藏");
								}else{
									saveDiaryInfo = dListAttention.get(curPosition-1);
									if(saveDiaryInfo != null){
										setDiarySaveOrNo("add");
									}
								}
							}else if(diaryType.equals("personal")){
								if(dListPersonal.get(curPosition-1).getdId() == null || dListPersonal.get(curPosition-1).getdId().equals("")){
									
									showToast("该日记不能被收藏");
								}else{
									saveDiaryInfo = dListPersonal.get(curPosition-1);
									if(saveDiaryInfo != null){
										setDiarySaveOrNo("add");
									}
								}
							}
							diaryAlert.dismiss();
						}else if(parent.getItemAtPosition(position).equals("收藏移除")){
							if(diaryType.equals("save")){
								if(dListSave.get(curPosition-1).getdId() == null || dListSave.get(curPosition-1).getdId().equals("")){
									showToast("收藏移除失败");
								}else{
									saveDiaryInfo = dListSave.get(curPosition-1);
									if(saveDiaryInfo != null){
										setDiarySaveOrNo("delete");
									}
								}
							}
							diaryAlert.dismiss();
						}
					}
				});
				return false;
			}
		};
		
		
		diaryStyleSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built once, on the first tap, from the fixed type list; later taps
				// only toggle it.
				if(mPopup == null){
					if(diaryTypeList != null && diaryTypeList.size() > 0){
						initpop(diaryTypeList.size(),diaryTypeList);
					}
				}
				if(mPopup != null){
					// Redraws the highlight, because loading or an earlier popup choice may have
					// changed the static DiarySelectAdapter.curPosition.
					selectAdapter.notifyDataSetChanged();
					if(mPopup.isShowing()){
						mPopup.dismiss();
					}else{
						DisplayMetrics dm = new DisplayMetrics();
						dm = getApplicationContext().getResources().getDisplayMetrics();
						// The width uses integer arithmetic. For example, densityDpi 320 gives
						// 320/80*65 = 260 px, and on a 720 px wide screen x = (720-260)/2 = 230,
						// which centres the popup under topview. At 213 dpi the division
						// truncates, giving 2*65 = 130 px.
						mPopup.setWidth(dm.densityDpi/80*65);
						final int x = (dm.widthPixels - dm.densityDpi/80*65)/2;
						mPopup.showAsDropDown(findViewById(R.id.topview), x, 0);
						diaryStyleImageView.setImageResource(R.drawable.protal_arrow_down);
					}
				}
			}
		});
		
		// The first load goes through loading, not getDiaryList, and only when a sign token
		// exists. hideSelectDate runs now with the old diaryType and runs again after loading
		// succeeds, through handlerShowDate.
		fromType = "init";
		if(Configure.getSIGN() != null){
			loading(curDate,"");
			hideSelectDate();
		}else{
			showToast("程序异常，请退出重新登录！");
		}
	}

	/**
	 * The date buttons appear only for noSee, the only type whose fetch sends the curDate filter.
	 */
	private void hideSelectDate() {
		if(diaryType != null && diaryType.equals("noSee")){
			btnSelectDate.setVisibility(View.VISIBLE);
			btnAllDate.setVisibility(View.VISIBLE);
		}else{
			btnSelectDate.setVisibility(View.GONE);
			btnAllDate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the instruction screen in "forWard" or "instruction" mode. Its result comes back as
	 * request 300 and is applied to row curPosition, so curPosition must already point at this
	 * diary.
	 */
	public void diaryForWordAndInstruction(String type, DiaryInfo diaryInfo) {
		Intent intent = new Intent(
		getApplicationContext(),
		DiaryInstructionActivity.class);
		intent.putExtra("fromType", type);
		intent.putExtra("diaryId", diaryInfo.getdId());
		intent.putExtra("diaryUserCode", diaryInfo.getdUserName());
		intent.putExtra("diaryTime", diaryInfo.getdTime());
		startActivityForResult(intent, 300);
	}
	
	/**
	 * Variant for callers that know the row: it stores index as curPosition first, so
	 * onActivityResult patches element index-1.
	 */
	public void diaryForWordAndInstructionNew(String type, DiaryInfo diaryInfo, Integer index) {
		Intent intent = new Intent(
		getApplicationContext(),
		DiaryInstructionActivity.class);
		curPosition = index;
		intent.putExtra("fromType", type);
		intent.putExtra("diaryId", diaryInfo.getdId());
		intent.putExtra("diaryUserCode", diaryInfo.getdUserName());
		intent.putExtra("diaryTime", diaryInfo.getdTime());
		startActivityForResult(intent, 300);
	}
	
	
	/**
	 * 日记核心加载方法
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading(final String searchTime,final String type) {
		// This task always shows the loading text, unlike getDiaryList, which shows it only for
		// init.
		BaseTask workTask = new BaseActivityTask(MyDiaryListActivityNew.this,getString(R.string.wf_loading)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			
			@Override
			public void doTask() throws POAException {
				// A type of "search" reloads only the noSee list for searchTime (empty means all
				// dates) and forces diaryType to noSee. Any other type lets the code below choose
				// the starting list.
				if(type.equals("search")){
					try {
						resultDiaryList = service.gz_getDiaryinfoListNew(Configure.getSIGN(),"50","","","noSee",searchTime);
					} catch (POAException e) {
						e.printStackTrace();
						// Unlike the other fetches in loading, a search failure is rethrown out of
						// doTask instead of being turned into a toast message.
						throw e;
					}
					diaryType = "noSee";
					// A cursor is replaced only by a non-empty value, so a response without one
					// keeps the previous cursor.
					if(resultDiaryList.getMaxDiarySubTime() != null && !resultDiaryList.getMaxDiarySubTime().equals("")){
						maxNoSeeDSubTime = resultDiaryList.getMaxDiarySubTime();
					}
					if(resultDiaryList.getMinDiarySubTime() != null && !resultDiaryList.getMinDiarySubTime().equals("")){
						minNoSeeDSubTime = resultDiaryList.getMinDiarySubTime();
					}
					dListNoSee = resultDiaryList.getDiaryInfoList();
					if(dListNoSee != null && dListNoSee.size() > 0){
						// Fetched entries are cached in JCSDiaryDB under their type before the
						// adapter is pointed at them.
						dbService.insertDiary(getApplicationContext(), dListNoSee, "noSee");
						try{
							adapter.setDiaryType("noSee");
							adapter.setBaseDiaryList(dListNoSee);
						}catch(NullPointerException e){
							loadingAlertInfo = "您当前没有未阅日记";
						}
					}else{
						loadingAlertInfo = "您当前没有未阅日记";
					}
				}else{
					// While Configure's first-diary flag is set, the server is asked with "first".
					// The flag is cleared before the request, so this path runs once until
					// something sets the flag again.
					if(Configure.getIsFirstDiary()){
						Configure.setIsFirstDiary(false);
						getInitDiary("");
					}else{
						//comType为new且有日记管理权限时加载关注日记，否则只加载个人日记列表
						if(comType.equals("new")){
							// Managers start from the locally cached attention list and the
							// cursors stored with it; only an empty cache falls back to the
							// server's "first" request.
							if(Configure.getIsManageDiary()){
								dListAttention = dbService.getMyDiaryList(getApplicationContext(), Configure.getACCOUNTID(), "attention");
								if(dListAttention != null && dListAttention.size() > 0){
									diaryType = "attention";
									adapter.setDiaryType("attention");
									adapter.setBaseDiaryList(dListAttention);
									maxAttentionDSubTime = dbService.getMaxOrMinDSubTime(MyDiaryListActivityNew.this,Configure.getACCOUNTID(),"attention","max");
									minAttentionDSubTime = dbService.getMaxOrMinDSubTime(MyDiaryListActivityNew.this,Configure.getACCOUNTID(),"attention","min");
								}else{
									// searchTime is passed through unchanged; when init calls
									// loading it is the empty curDate.
									getInitDiary(searchTime);
								}
							}else{
								// Non-managers, and any comType other than "new", go straight to
								// the personal list from the server.
								diaryType = "personal";
								getPersonalDiary();
							}
						}else{
							if(comType.equals("write")){
								// 4 is the personal index in diaryTypeList, so the popup
								// highlights personal.
								DiarySelectAdapter.curPosition = 4;
							}
							diaryType = "personal";
							getPersonalDiary();
						}
					}
				}
			}

			/**
			 * 初始化加载
			 */
			private void getInitDiary(String searchTime) {
				// The server's answer to "first" decides what is shown: getManageDiary "1" marks a
				// manager, and getFirstDiaryType then selects attention or, otherwise, noSee.
				// Everyone else gets the personal list.
				try {
					resultDiaryList = service.gz_getDiaryinfoListNew(Configure.getSIGN(),"50","","","first",searchTime);
				} catch (POAException e) {
					e.printStackTrace();
					loadingAlertInfo = "获取日记失败";
				}
				if(resultDiaryList != null){
					if(resultDiaryList.getManageDiary() != null && resultDiaryList.getManageDiary().equals("1")){
						// The manager flag is cached in Configure, and later loading calls branch
						// on it without asking the server.
						Configure.setIsManageDiary(true);
						if(resultDiaryList.getFirstDiaryType().equals("attention")){
							diaryType = "attention";
							if(resultDiaryList.getMaxDiarySubTime() != null && !resultDiaryList.getMaxDiarySubTime().equals("")){
								maxAttentionDSubTime = resultDiaryList.getMaxDiarySubTime();
							}
							if(resultDiaryList.getMinDiarySubTime() != null && !resultDiaryList.getMinDiarySubTime().equals("")){
								minAttentionDSubTime = resultDiaryList.getMinDiarySubTime();
							}
							
							dListAttention = resultDiaryList.getDiaryInfoList();
							if(dListAttention != null && dListAttention.size() > 0){
								if(dbService == null){
									dbService = new JCSDiaryDB();
								}
								dbService.insertDiary(getApplicationContext(), dListAttention, "attention");
								adapter.setDiaryType("attention");
								adapter.setBaseDiaryList(dListAttention);
							}else{
								loadingAlertInfo = "您当前没有关注日记";
							}
						}else{
							diaryType = "noSee";
							if(resultDiaryList.getMaxDiarySubTime() != null && !resultDiaryList.getMaxDiarySubTime().equals("")){
								maxNoSeeDSubTime = resultDiaryList.getMaxDiarySubTime();
							}
							if(resultDiaryList.getMinDiarySubTime() != null && !resultDiaryList.getMinDiarySubTime().equals("")){
								minNoSeeDSubTime = resultDiaryList.getMinDiarySubTime();
							}
							dListNoSee = resultDiaryList.getDiaryInfoList();
							if(dListNoSee != null && dListNoSee.size() > 0){
								dbService.insertDiary(getApplicationContext(), dListNoSee, "noSee");
								try{
									adapter.setDiaryType("noSee");
									adapter.setBaseDiaryList(dListNoSee);
								}catch(NullPointerException e){
									loadingAlertInfo = "您当前没有未阅日记";
								}
							}else{
								loadingAlertInfo = "您当前没有未阅日记";
							}
						}
					}else{
						Configure.setIsManageDiary(false);
						diaryType = "personal";
						dListPersonal = resultDiaryList.getDiaryInfoList();
						if(dListPersonal != null && dListPersonal.size() > 0){
							dbService.insertDiary(getApplicationContext(), dListPersonal, "personal");
							adapter.setDiaryType("personal");
							adapter.setBaseDiaryList(dListPersonal);
						}else{
							loadingAlertInfo = "您当前没有未阅日记";
						}
					}
				}
			}
			
			/**
			 * 为个人日记赋初值
			 */
			public void getPersonalDiary(){
				try {
					// Personal diaries are always fetched with an empty cursor and fromType
					// "init". A failure becomes a toast message instead of an exception.
					resultDiaryList = service.getDiaryinfoListNew(Configure.getSIGN(),"50","","init","personal");
					dListPersonal = resultDiaryList.getDiaryInfoList();
					if(dListPersonal != null && dListPersonal.size() > 0){
						if(dbService == null){
							dbService = new JCSDiaryDB();
						}
						dbService.insertDiary(getApplicationContext(), dListPersonal, "personal");
						adapter.setDiaryType("personal");
						adapter.setBaseDiaryList(dListPersonal);
					}else{
						loadingAlertInfo = "您当前没有个人日记";
					}
				} catch (POAException e) {
					e.printStackTrace();
					loadingAlertInfo = "获取个人日记失败";
				} 
			}

			@Override
			public void success() {
				super.success();
				// A toast appears only when doTask set a message.
				if(!loadingAlertInfo.equals("-1")){
					showToast(loadingAlertInfo);
				}
				if(diaryType != null){
					// The title, the adapter refresh and the popup highlight follow the diaryType
					// that doTask settled on; 2 is attention's index in the popup.
					if(diaryType.equals("attention")){
						diaryStyleTextView.setText("关注日记");
						if(dListAttention != null){
							adapter.notifyDataSetChanged();
						}
						DiarySelectAdapter.curPosition = 2;
					}else if(diaryType.equals("noSee")){
						diaryStyleTextView.setText("未阅日记");
						if(dListNoSee != null){
							adapter.notifyDataSetChanged();
						}
					}else{
						diaryStyleTextView.setText("个人日记");
						if(dListPersonal != null){
							adapter.notifyDataSetChanged();
						}
						// Non-managers can only see personal diaries, so the type selector is
						// hidden and made unclickable.
						if(!Configure.getIsManageDiary()){
							diaryStyleImageView.setVisibility(View.GONE);
							diaryStyleSelect.setEnabled(false);
							diaryStyleSelect.setClickable(false);
						}
					}
				}
				
				adapter.notifyDataSetChanged();
				
				// Posting through handlerShowDate runs hideSelectDate again, now that doTask has
				// set the new diaryType.
				Message message = handlerShowDate.obtainMessage();
				message.what = 1;
				handlerShowDate.sendMessage(message);
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time; THREAD_POOL_EXECUTOR lets
		// this task run alongside others.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			excutor.execute();
		} else {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 核心方法，获取日记列表
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getDiaryList() {
		// Only init passes a loading text. Refresh and addMore rely on the list's own indicators,
		// which success completes.
		String alterInfo = null;
		if(fromType.equals("init")){
			alterInfo = getString(R.string.wf_loading);
		}
		BaseTask workTask = new BaseActivityTask(MyDiaryListActivityNew.this,alterInfo) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				String dIdString = "";
				boolean getDataFlag = false;
				// For init, every type fetches with an empty cursor whether or not its cache has
				// entries; a non-empty cache only clears the pending message.
				if(fromType.equals("init")){
					if(diaryType.equals("noSee")){
						if(dListNoSee != null && dListNoSee.size() > 0){
							getDiaryListAlertInfo = "-1";
							getDataFlag = true;
						}else{
							getDataFlag = true;
						}
					}else if(diaryType.equals("all")){
						if(dListAll != null && dListAll.size() > 0){
							getDiaryListAlertInfo = "-1";
							getDataFlag = true;
						}else{
							getDataFlag = true;
						}
					}else if(diaryType.equals("attention")){
						if(dListAttention != null && dListAttention.size() > 0){
							getDiaryListAlertInfo = "-1";
							getDataFlag = true;
						}else{
							getDataFlag = true;
						}	
					}else if(diaryType.equals("save")){
						if(dListSave != null && dListSave.size() > 0){
							getDiaryListAlertInfo = "-1";
							getDataFlag = true;
						}else{
							getDataFlag = true;
						}
					}else{
						if(dListPersonal != null && dListPersonal.size() > 0){
							getDiaryListAlertInfo = "-1";
							getDataFlag = true;
						}else{
							getDataFlag = true;
						}
					}
				}else if(fromType.equals("addMore")){
					if(diaryType != null){
						getDataFlag = true;
						if(diaryType.equals("noSee")){
							if(minNoSeeDSubTime != null){
								dIdString = minNoSeeDSubTime;
							}
						}else if(diaryType.equals("all")){
							if(minAllDSubTime != null){
								dIdString = minAllDSubTime;
							}
						}else if(diaryType.equals("attention")){
							if(minAttentionDSubTime != null){
								dIdString = minAttentionDSubTime;
							}
						}else if(diaryType.equals("save")){
							if(minSaveDSubTime != null){
								dIdString = minSaveDSubTime;
							}
						}else{
							if(dListPersonal != null && dListPersonal.size() > 0){
								dIdString = dListPersonal.get(dListPersonal.size()-1).getdTime();
							}
						}
					}
				}else{
					if(diaryType != null){
						getDataFlag = true;
						if(diaryType.equals("noSee")){
							if(maxNoSeeDSubTime != null){
								dIdString = maxNoSeeDSubTime;
							}
						}else if(diaryType.equals("all")){
							if(maxAllDSubTime != null){
								dIdString = maxAllDSubTime;
							}
						}else if(diaryType.equals("attention")){
							if(maxAttentionDSubTime != null){
								dIdString = maxAttentionDSubTime;
							}
						}else if(diaryType.equals("save")){
							if(maxSaveDSubTime != null){
								dIdString = maxSaveDSubTime;
							}
						}else{
							if(dListPersonal != null && dListPersonal.size() > 0){
								dIdString = dListPersonal.get(0).getdTime();
							}	
						}
					}
				}
				
				// getDataFlag stays false only for refresh or addMore with a null diaryType, and
				// then nothing is fetched.
				if(getDataFlag){
					MyDiaryNew resultDiaryList;
					// noSee is the only type fetched with the curDate filter, through the gz_
					// service call.
					if(diaryType.equals("noSee")){
						resultDiaryList = service.gz_getDiaryinfoListNew(Configure.getSIGN(),"50", dIdString,fromType,diaryType,curDate);
					}else{
						resultDiaryList = service.getDiaryinfoListNew(Configure.getSIGN(),"50", dIdString,fromType,diaryType);
					}
					if(resultDiaryList != null){
						List<DiaryInfo> curDiaryList = resultDiaryList.getDiaryInfoList();
						if(curDiaryList != null && curDiaryList.size() > 0){
							getDiaryListAlertInfo = "-1";
							// Every non-empty page is cached locally under the current type.
							dbService.insertDiary(getApplicationContext(), curDiaryList, diaryType);
							if(diaryType.equals("noSee")){
								// Cursor rule: addMore moves min, refresh moves max, and init sets
								// both. For example, after init gives min=M1 and max=X1, an
								// addMore page returning M2 changes only min to M2; the next
								// addMore continues from M2, and refresh still starts from X1.
								if(fromType.equals("addMore")){
									minNoSeeDSubTime = resultDiaryList.getMinDiarySubTime();
								}else if(fromType.equals("init")){
									maxNoSeeDSubTime = resultDiaryList.getMaxDiarySubTime();
									minNoSeeDSubTime = resultDiaryList.getMinDiarySubTime();
								}else{
									maxNoSeeDSubTime = resultDiaryList.getMaxDiarySubTime();
								}
								if(dListNoSee == null){
									dListNoSee = new ArrayList<DiaryInfo>();
								}
								// A refresh page goes to the top of the cached list; init and
								// addMore pages are appended to the end.
								appendOnUiThread(dListNoSee, curDiaryList);
							}else if(diaryType.equals("all")){
								if(fromType.equals("addMore")){
									minAllDSubTime = resultDiaryList.getMinDiarySubTime();
								}else if(fromType.equals("init")){
									maxAllDSubTime = resultDiaryList.getMaxDiarySubTime();
									minAllDSubTime = resultDiaryList.getMinDiarySubTime();
								}else{
									maxAllDSubTime = resultDiaryList.getMaxDiarySubTime();
								}
								if(dListAll == null){
									dListAll = new ArrayList<DiaryInfo>();
								}
								appendOnUiThread(dListAll, curDiaryList);
							}
							else if(diaryType.equals("attention")){
								if(fromType.equals("addMore")){
									minAttentionDSubTime = resultDiaryList.getMinDiarySubTime();
								}else if(fromType.equals("init")){
									maxAttentionDSubTime = resultDiaryList.getMaxDiarySubTime();
									minAttentionDSubTime = resultDiaryList.getMinDiarySubTime();
								}else{
									maxAttentionDSubTime = resultDiaryList.getMaxDiarySubTime();
								}
								if(dListAttention == null){
									dListAttention = new ArrayList<DiaryInfo>();
								}
								appendOnUiThread(dListAttention, curDiaryList);
							}
							else if(diaryType.equals("save")){
								if(fromType.equals("addMore")){
									minSaveDSubTime = resultDiaryList.getMinDiarySubTime();
								}else if(fromType.equals("init")){
									maxSaveDSubTime = resultDiaryList.getMaxDiarySubTime();
									minSaveDSubTime = resultDiaryList.getMinDiarySubTime();
								}else{
									maxSaveDSubTime = resultDiaryList.getMaxDiarySubTime();
								}
								if(dListSave == null){
									dListSave = new ArrayList<DiaryInfo>();
								}
								appendOnUiThread(dListSave, curDiaryList);
							}else {
								// Personal pages are not appended. The whole list is reloaded from
								// the local database, which now holds the page just inserted, and
								// the new list object is bound in success.
								dListPersonal = dbService.getMyDiaryList(getApplicationContext(), Configure.getACCOUNTID(), diaryType);
								if(dListPersonal != null){
									dListPersonal.size();
								}
							}
						}else{
							// An empty page produces a type-specific message: "none" for init, "no
							// more" for addMore and "no newer" for refresh. For init it also makes
							// sure the list exists, so success can bind it.
							String alertString;
							if(diaryType.equals("noSee")){
								alertString = "未阅日记";
							}else if(diaryType.equals("all")){
								alertString = "全部日记";
							}else if(diaryType.equals("attention")){
								alertString = "关注日记";
							}else if(diaryType.equals("save")){
								alertString = "收藏日记";
							}else{
								alertString = "个人日记";
							}
							if(fromType.equals("init")){
								getDiaryListAlertInfo = "您当前没有"+alertString;
								if(diaryType.equals("noSee")){
									if(dListNoSee == null){
										dListNoSee = new ArrayList<DiaryInfo>();
									}
								}else if(diaryType.equals("all")){
									if(dListAll == null){
										dListAll = new ArrayList<DiaryInfo>();
									}
								}else if(diaryType.equals("attention")){
									if(dListAttention == null){
										dListAttention = new ArrayList<DiaryInfo>();
									}
								}else if(diaryType.equals("save")){
									if(dListSave == null){
										dListSave = new ArrayList<DiaryInfo>();
									}
								}else{
									if(dListPersonal == null){
										dListPersonal = new ArrayList<DiaryInfo>();
									}
								}
							}else if(fromType.equals("addMore")){
								getDiaryListAlertInfo = "您当前没有更多"+alertString;
							}else{
								getDiaryListAlertInfo = "您当前没有更新"+alertString;
							}
						}
					}
				}
			}

			@Override
			public void success() {
				super.success();
				if(!getDiaryListAlertInfo.equals("-1")){
					showToast(getDiaryListAlertInfo);
				}
				// success rebinds the adapter to the list for the current diaryType, creating an
				// empty list if needed, so a type chosen in the popup shows its own cache.
				if(adapter != null){
					if(diaryType.equals("noSee")){
						if(dListNoSee == null){
							dListNoSee = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListNoSee);
					}else if(diaryType.equals("all")){
						if(dListAll == null){
							dListAll = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListAll);
					}else if(diaryType.equals("attention")){
						if(dListAttention == null){
							dListAttention = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListAttention);
					}else if(diaryType.equals("save")){
						if(dListSave == null){
							dListSave = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListSave);
					}else{
						if(dListPersonal == null){
							dListPersonal = new ArrayList<DiaryInfo>();
						}
						adapter.setDiaryType(diaryType);
						adapter.setBaseDiaryList(dListPersonal);
					}
					adapter.notifyDataSetChanged();
				}
				
				// Only the indicator that matches the request is completed; init has no indicator.
				if(fromType.equals("refresh")){
					diaryListView.onRefreshComplete();
				}else if(fromType.equals("addMore")){
					diaryListView.onAddMoreRefreshComplete();
				}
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
	
	// 合并list
	private void mergerDiaryList(List<DiaryInfo> oldLists,List<DiaryInfo> newLists){
		if(oldLists != null && oldLists.size() > 0){
			if(newLists != null && newLists.size() > 0){
				int positino = 0;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					if(df.parse(newLists.get(0).getdTime()).compareTo(df.parse(oldLists.get(oldLists.size()-1).getdTime()))< 0){
						oldLists.addAll(newLists);
					}else if(df.parse(newLists.get(newLists.size()-1).getdTime()).compareTo(df.parse(oldLists.get(0).getdTime())) <= 0){
						for(int i = 0; i< newLists.size();i++){
							String newTime = newLists.get(i).getdTime();
							if(df.parse(newTime).compareTo(df.parse(oldLists.get(oldLists.size()-1).getdTime())) < 0){
								for(int j= i;j< newLists.size();j++){
									oldLists.add(newLists.get(j));
								}
								break;
							}
							for(int j = positino;j<oldLists.size();j++){
								String oldTime = oldLists.get(j).getdTime();
								if(df.parse(newTime).compareTo(df.parse(oldTime)) > 0){
									oldLists.add(j,newLists.get(i));
									positino = j;
									break;
								}else if(df.parse(newTime).compareTo(df.parse(oldTime)) == 0){
									oldLists.add(j,newLists.get(i));
									positino = j;
									break;
								}
							}
						}
					}else{
						oldLists.addAll(0, newLists);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setDiaryIsReadNew(Integer index){
		curPosition = index;
		setDiaryIsRead();
	}
	
	/**
	 * 设置日记为已阅
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setDiaryIsRead(){
		String alterInfo = null;
		// Progress text is shown only while fromType is still "init", that is, before any refresh
		// or load-more on this screen.
		if(fromType.equals("init")){
			alterInfo = getString(R.string.wf_dealing);
		}
		BaseTask workTask = new BaseActivityTask(MyDiaryListActivityNew.this,alterInfo) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			
			@Override
			public void doTask() throws POAException {
				// The ids collected by the caller are wrapped in a TodayDiary and sent in a single
				// call.
				TodayDiary todayDiary = new TodayDiary();
				todayDiary.setDiaryInfo(setReadDiaryList);
				service.setDiaryIsRead(Configure.getSIGN(), todayDiary);
			}
			
			@Override
			public void success() {
				super.success();
				if(setReadDiaryList != null){
					// Once the call succeeds, the same ids are removed from the local noSee cache.
					dbService.deleteNoSeeDiary(getApplicationContext(), setReadDiaryList);
					if(diaryType.equals("noSee")){
						if(dListNoSee != null){
							// One id removes only row curPosition-1, and only if that index is in
							// range; several ids are treated as "all rows marked", so the list is
							// emptied. For example, marking row 3 alone removes index 2.
							if(setReadDiaryList.size() == 1 && dListNoSee.size() > (curPosition-1)){
								dListNoSee.remove(curPosition-1);
							}else if(setReadDiaryList.size() > 1){
								dListNoSee.clear();
							}
							adapter.notifyDataSetChanged();
						}
						// The attention cache is emptied as well and is filled again only by a
						// later fetch.
						if(dListAttention != null){
							dListAttention.clear();
						}
					}else if(diaryType.equals("attention")){
						if(dListAttention != null){
							if(setReadDiaryList.size() == 1 && dListAttention.size() > (curPosition-1)){
								dListAttention.remove(curPosition-1);
							}else if(setReadDiaryList.size() > 1){
								dListAttention.clear();
							}
							adapter.notifyDataSetChanged();
						}
						if(dListNoSee != null){
							dListNoSee.clear();
						}
					}else if(diaryType.equals("all")){
						// In the all list no rows are removed; only the noSee and attention caches
						// are emptied.
						if(dListAttention != null){
							dListAttention.clear();
						}
						if(dListNoSee != null){
							dListNoSee.clear();
						}
					}
				}
				showToast("操作成功");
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
	
	/**
	 * 设置日记收藏或收藏移除
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setDiarySaveOrNo(final String type){
		// Always shows the processing text, whatever fromType is.
		BaseTask workTask = new BaseActivityTask(MyDiaryListActivityNew.this,getString(R.string.wf_dealing)) {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}
			
			@Override
			public void doTask() throws POAException {
				// type is "add" or "delete", and the diary id comes from saveDiaryInfo.
				service.setDiarySaveOrNo(Configure.getSIGN(), saveDiaryInfo.getdId(), type);
			}
			
			@Override
			public void success() {
				super.success();
				// Adding a favourite changes nothing locally. Removing one also deletes the local
				// copy and removes it from dListSave with List.remove(Object), which matches by
				// equals, then redraws.
				if(type.equals("add")){
					showToast("收藏成功");
				}else{
					dbService.deleteDiarySave(getApplicationContext(), saveDiaryInfo.getdId());
					dListSave.remove(saveDiaryInfo);
					adapter.notifyDataSetChanged();
					showToast("收藏取消成功");
				}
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the lists untouched.
		if(resultCode == RESULT_OK){
			//定位到返回的日记所在位置
			diaryListView.setSelection(curPosition-1);
			// Request 200 comes from the diary writer. In the personal view, the returned
			// diaryInfo replaces element curPosition-1 when it has an id.
			if(requestCode == 200){
				if(diaryType.equals("personal")){
					DiaryInfo retInfoList = (DiaryInfo)data.getSerializableExtra("diaryInfo");
					if(retInfoList != null && retInfoList.getdId() != null){
						dListPersonal.remove(curPosition-1);
						dListPersonal.add(curPosition-1,(DiaryInfo)data.getSerializableExtra("diaryInfo"));
						adapter.notifyDataSetChanged();
					}
				}
			}else if(requestCode == 300){
				// Request 300 comes from the instruction screen. A new DiaryInfo copies the row's
				// fields, and idea and trunIdea replace dIdea and dTurn only when they are
				// non-empty; the copy then takes the row's place at the same index.
				String idea = data.getStringExtra("idea");
				String trunIdea = data.getStringExtra("trunIdea");
				DiaryInfo infoList = new DiaryInfo();
				// The five branches do the same work on their own list, and any unmatched
				// diaryType falls through to personal.
				if(diaryType.equals("noSee")){
					infoList.setdContent(dListNoSee.get(curPosition - 1).getdContent());
					infoList.setdId(dListNoSee.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListNoSee.get(curPosition - 1).getdSlaveList());
					infoList.setdTime(dListNoSee.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListNoSee.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListNoSee.get(curPosition - 1).getdUserName());
					if(idea != null && !idea.equals("")){
						infoList.setdIdea(idea);
					}else{
						infoList.setdIdea(dListNoSee.get(curPosition - 1).getdIdea());
					}
					if(trunIdea != null && !trunIdea.equals("")){
						infoList.setdTurn(trunIdea);
					}else{
						infoList.setdTurn(dListNoSee.get(curPosition - 1).getdTurn());
					}
					dListNoSee.remove(curPosition - 1);
					dListNoSee.add(curPosition - 1,infoList);
				}else if(diaryType.equals("all")){
					infoList.setdContent(dListAll.get(curPosition - 1).getdContent());
					infoList.setdId(dListAll.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListAll.get(curPosition - 1).getdSlaveList());
					infoList.setdTime(dListAll.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListAll.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListAll.get(curPosition - 1).getdUserName());
					if(idea != null && !idea.equals("")){
						infoList.setdIdea(idea);
					}else{
						infoList.setdIdea(dListAll.get(curPosition - 1).getdIdea());
					}
					if(trunIdea != null && !trunIdea.equals("")){
						infoList.setdTurn(trunIdea);
					}else{
						infoList.setdTurn(dListAll.get(curPosition - 1).getdTurn());
					}
					dListAll.remove(curPosition - 1);
					dListAll.add(curPosition - 1,infoList);
				}else if(diaryType.equals("attention")){
					infoList.setdContent(dListAttention.get(curPosition - 1).getdContent());
					infoList.setdId(dListAttention.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListAttention.get(curPosition - 1).getdSlaveList());
					infoList.setdTime(dListAttention.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListAttention.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListAttention.get(curPosition - 1).getdUserName());
					if(idea != null && !idea.equals("")){
						infoList.setdIdea(idea);
					}else{
						infoList.setdIdea(dListAttention.get(curPosition - 1).getdIdea());
					}
					if(trunIdea != null && !trunIdea.equals("")){
						infoList.setdTurn(trunIdea);
					}else{
						infoList.setdTurn(dListAttention.get(curPosition - 1).getdTurn());
					}
					dListAttention.remove(curPosition - 1);
					dListAttention.add(curPosition - 1,infoList);
				}else if(diaryType.equals("save")){
					infoList.setdContent(dListSave.get(curPosition - 1).getdContent());
					infoList.setdId(dListSave.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListSave.get(curPosition - 1).getdSlaveList());
					infoList.setdTime(dListSave.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListSave.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListSave.get(curPosition - 1).getdUserName());
					if(idea != null && !idea.equals("")){
						infoList.setdIdea(idea);
					}else{
						infoList.setdIdea(dListSave.get(curPosition - 1).getdIdea());
					}
					if(trunIdea != null && !trunIdea.equals("")){
						infoList.setdTurn(trunIdea);
					}else{
						infoList.setdTurn(dListSave.get(curPosition - 1).getdTurn());
					}
					dListSave.remove(curPosition - 1);
					dListSave.add(curPosition - 1,infoList);
				}else{
					infoList.setdContent(dListPersonal.get(curPosition - 1).getdContent());
					infoList.setdId(dListPersonal.get(curPosition - 1).getdId());
					infoList.setdSlaveList(dListPersonal.get(curPosition - 1).getdSlaveList());
					infoList.setdTime(dListPersonal.get(curPosition - 1).getdTime());
					infoList.setdTurn(dListPersonal.get(curPosition - 1).getdTurn());
					infoList.setdUserName(dListPersonal.get(curPosition - 1).getdUserName());
					if(idea != null && !idea.equals("")){
						infoList.setdIdea(idea);
					}else{
						infoList.setdIdea(dListPersonal.get(curPosition - 1).getdIdea());
					}
					if(trunIdea != null && !trunIdea.equals("")){
						infoList.setdTurn(trunIdea);
					}else{
						infoList.setdTurn(dListPersonal.get(curPosition - 1).getdTurn());
					}
					dListPersonal.remove(curPosition - 1);
					dListPersonal.add(curPosition - 1,infoList);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 初始化日记类型的popuWindown
	 */
	private void initpop(int count, final List<DiaryType> diaryTypes) {
		// The popup takes no focus but closes on outside touches. Its content is a drop-down list
		// backed by the fixed type list.
		mPopup = new PopupWindow(this);
		list = new MultiLineEditText.DropDownListView(this);
		list.setCacheColorHint(0);
		selectAdapter = new DiarySelectAdapter(getApplicationContext(), diaryTypes);
		list.setAdapter(selectAdapter);
		mPopup.setFocusable(false);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.update();
		mPopup.setContentView(list);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		mPopup.setWidth(dm.densityDpi/80*65);
		int size = getResources().getDrawable(R.drawable.portal_select_black_bg).getMinimumHeight();
		// Height is capped at five rows of the background drawable's minimum height; with the five
		// types defined in onCreate it is exactly 5*size.
		if(count > 5){
			mPopup.setHeight(size*5);
		}else{
			mPopup.setHeight(count * size);
		}
		mPopup.update();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopup != null) {
					mPopup.dismiss();
				}
				// Choosing a type updates the title, the highlight and diaryType, and shows the
				// date buttons only for noSee. It then empties every cache in place, so the
				// adapter's current list is blank at once, and refetches with fromType "init".
				diaryStyleTextView.setText(diaryTypes.get(position).getdTypeName());
				diaryStyleImageView.setImageResource(R.drawable.protal_arrow_up);
				DiarySelectAdapter.curPosition = position;
				diaryType = diaryTypes.get(position).getdTypeId();
				if(diaryType.equals("noSee")){
					btnSelectDate.setVisibility(View.VISIBLE);
					btnAllDate.setVisibility(View.VISIBLE);
				}else{
					btnSelectDate.setVisibility(View.GONE);
					btnAllDate.setVisibility(View.GONE);
				}
				selectAdapter.notifyDataSetChanged();
				if(dListNoSee != null && dListNoSee.size() > 0){
					dListNoSee.clear();
				}
				if(dListAll != null && dListAll.size() > 0){
					dListAll.clear();
				}
				if(dListAttention != null && dListAttention.size() > 0){
					dListAttention.clear();
				}
				if(dListSave != null && dListSave.size() > 0){
					dListSave.clear();
				}
				if(dListPersonal != null && dListPersonal.size() > 0){
					dListPersonal.clear();
				}
				fromType = "init";
				getDiaryList();
			}
		});
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clicks on the selector are blocked as the popup closes, so a tap outside the
				// popup that lands on the selector does not reopen it straight away.
				diaryStyleSelect.setClickable(false);
				diaryStyleImageView.setImageResource(R.drawable.protal_arrow_up);
				// 延迟恢复选择区域的可点击状态
				handler.sendEmptyMessageDelayed(0, 100);
			}
		});
	}

	/**
	 * Runs hideSelectDate on the main thread for message 1, which loading's success posts.
	 */
	private Handler handlerShowDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideSelectDate();			
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Any message makes the type selector clickable again; only the popup's dismiss listener posts
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			diaryStyleSelect.setClickable(true);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the adapter and drops the references to the caches, services and dialogs.
		if(diaryListView != null){
			diaryListView.setAdapter(null);
		}
		if(dListAll != null){
			dListAll = null;
		}
		if(dListAttention != null){
			dListAttention = null;
		}
		if(dListNoSee != null){
			dListNoSee = null;
		}
		if(dListPersonal != null){
			dListPersonal = null;
		}
		if(dListSave != null){
			dListSave = null;
		}
		
		if(resultDiaryList != null){
			resultDiaryList = null;
		}
		if(adapter != null){
			adapter = null;
		}
		if(dbService != null){
			dbService = null;
		}
		if(service != null){
			service = null;
		}
		if(diaryAlert != null){
			diaryAlert = null;
		}
		if(saveDiaryInfo != null){
			saveDiaryInfo = null;
		}
		// DiarySelectAdapter.curPosition is static, so it is reset to 0 for the next instance of
		// this screen.
		DiarySelectAdapter.curPosition = 0;
	}
	
	/**
	 * 选择日期查询
	 * @param v
	 */
	public void selectDateSearch(View v){
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance(); 
		DatePickerDialog.OnDateSetListener dateListener =  new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so a
				// single-digit month or day stays one digit in curDate.
				curDate = new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString();
				
				Log.d("选择日期：", curDate);
				// The noSee cache is cleared in place before loading refetches it with the date
				// filter, and loadingAlertInfo is reset so an earlier message does not show again.
				dListNoSee.clear();
				btnSelectDate.setText(curDate);
				loadingAlertInfo= "-1";
				loading(curDate,"search");
			}
		};
		// Reopening starts at the last chosen date by splitting curDate on "-" and taking 1 off
		// the month. If parsing fails, the dialog opens on today.
		if(curDate.equals("")){
			dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}else{
			try{
				dialog = new DatePickerDialog(this, dateListener,  Integer.valueOf(curDate.split("-")[0]), Integer.valueOf(curDate.split("-")[1]) - 1,Integer.valueOf(curDate.split("-")[2]));
			}catch(Exception e){
				dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			}
		}
		dialog.show();
	}
	
	/**
	 * 我阅日记搜索
	 * @param v
	 */
	public void searchWyDiary(View v){
		// Drops the date filter and reloads the noSee list for all dates.
		curDate = "";
		btnSelectDate.setText("日期查找");
		dListNoSee.clear();
		loading("","search");
	}

	/** 列表由适配器持有，只在主线程中加入：刷新页加在最前，其余追加在后（适配器随后在success中刷新） */
	private void appendOnUiThread(final List<DiaryInfo> list, final List<DiaryInfo> page) {
		// fromType is read now, when the page is queued, rather than inside run(). A later change
		// to fromType before the runnable executes therefore cannot move where this page lands.
		final boolean toTop = "refresh".equals(fromType);
		runOnUiThread(new Runnable() {
			public void run() {
				if(toTop){
					list.addAll(0, page);
				}else{
					list.addAll(page);
				}
			}
		});
	}
}
