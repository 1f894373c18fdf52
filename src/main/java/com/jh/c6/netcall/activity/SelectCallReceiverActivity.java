/*
 * Lets the user pick call or message receivers from the company contact list, either as a flat,
 * letter-indexed list with a search box or as a department tree, and hands the chosen people back
 * through TmpRefer and the activity result. Contacts come from the application object or, later,
 * from a broadcast. Once they are present, initListCheckStatus marks preset selections and orders
 * the flat list on a background thread, while preparGroupData builds the department tree and posts
 * message 2 to handler. Opening the contacts tab posts message 1, which attaches the flat list.
 * The contacts' checked flags are the shared selection state, read or written by the flat list,
 * search, select-all, cancel and save. The contacts tab and save wait for initCheckDone, and the
 * department tab waits for getContactsDone, which is set only after the flat list has been shown
 * once.
 */
package com.jh.c6.netcall.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.activity.ContactSelectActivity;
import com.jh.c6.contacts.adapter.ContactsSelectOrgListAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.DepartInfo;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.contacts.view.LetterView;
import com.jh.c6.sitemanage.services.LocationService;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 选接收者 页面
 * 
 */
public class SelectCallReceiverActivity extends BaseActivity {

	/**
	 * Flattened department tree built by pareparDis: each department's head row followed by its
	 * members, in department order. It backs orgAdapter and is reused instead of rebuilt while it
	 * is non-empty.
	 */
	private List<ContactInfoNew> displayList;

	public static void releaseStaticList() {
	}

	/**
	 * Builds the tree rows: one head row per department, stored under the key "0_" plus deptId in
	 * a LinkedHashMap so departments keep their input order. Each contact with tag 0 is then
	 * appended under the department whose deptId equals its thirdId. Contacts with another tag, or
	 * whose department is not in the list, are left out of the result.
	 */
	public static List pareparDis(List<ContactInfoNew> contactList2,
			List<DepartInfo> departInfoList2, Context context) {
		List<ContactInfoNew> displayList = new ArrayList<ContactInfoNew>();

		HashMap<String, LinkedList<ContactInfoNew>> hashList = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(
				5000, 1.5F);
		boolean first = true;
		for (DepartInfo info : departInfoList2) {
			LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
			hashList.put(0 + "_" + info.getDeptId(), contacts);
			ContactInfoNew contactInfoNew = new ContactInfoNew();
			contactInfoNew.setLeverStr(info.getLayer());
			contactInfoNew.setDisplayName(info.getDeptName());
			// Each five characters of layer make one tree level: a 5-character layer is level 1
			// and a 10-character layer is level 2, so members of a level-2 department get level 3.
			int currentDepartLever = info.getLayer().length() / 5;
			contactInfoNew.setLever(currentDepartLever);
			// 第一个部门和第二层部门默认显示，第一个部门展开
			if (first || currentDepartLever == 2) {
				contactInfoNew.setIsShowing(1);
			}
			if (first) {
				contactInfoNew.setFold(false);
			}
			contacts.add(contactInfoNew);
			first = false;
		}
		for (ContactInfoNew info : contactList2) {
			if (info.getTag() == 0) {
				LinkedList<ContactInfoNew> contacts = hashList.get(info.getTag()
						+ "_" + info.getThirdId());
				// getFirst is the department head row added in the first loop; the member takes
				// its level plus one and its layer string from it, and members of a level-1
				// department start visible.
				if (contacts != null && contacts.getFirst() != null) {
					info.setLever(contacts.getFirst().getLever() + 1);
					info.setLeverStr(contacts.getFirst().getLeverStr());
					if (contacts.getFirst().getLever() == 1) {
						info.setIsShowing(1);
					}
					contacts.add(info);
				}
			}
		}
		Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> iterator = hashList
				.entrySet().iterator();
		List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedList<ContactInfoNew>> entry = iterator
					.next();
			// Every key was built as "0_" plus a department id, so this keeps every department's
			// list and flattens them in insertion order.
			if (entry.getKey().startsWith("0")) {
				companyContactsList.addAll(entry.getValue());
			}
		}
		displayList.addAll(companyContactsList);
		return displayList;
	}

	/**
	 * Set only when message 1 is handled while the contacts tab is active; until then the
	 * department button refuses to open and the options menu stays hidden.
	 */
	private boolean getContactsDone;

	private BaseAdapter adapter;
	private ContactsSelectOrgListAdapter orgAdapter;
	private EditText searchText;
	private RelativeLayout searchRelativeLayout;
	private LetterView letterListView;
	private RelativeLayout overlay;
	private TextView title;
	private ListView personListView;
	// 显示选择的人数
	private int selectedNum = 0;
	// 常用联系人的人数
	private int collectNum = 0;
	/**
	 * Id from the launching intent; when no reply-all ids and no preset receiver list are stored,
	 * the contact with this id starts checked.
	 */
	private String senderId;
	/**
	 * Number of contacts checked when initListData ran. They sit at the head of
	 * combinedContactlist, which cancel relies on to restore them.
	 */
	private int preSelectNum;
	public LinkedList<ContactInfoNew> contactList;
	/**
	 * In single-select mode, filled with the main and part-time records of the last entry of the
	 * preset receiver list.
	 */
	public LinkedList<ContactInfoNew> sigleSelectNews;

	private boolean fromMatch = false;
	/**
	 * "workFlow" switches both the preset source (TmpRefer "receiver") and the result type (a
	 * WorkFlowFieldInfo list); any other value uses contact objects.
	 */
	private String fromType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_callreceiver_layout);

		personListView = (ListView) findViewById(R.id.select_callreceiver_layout_listView);
		letterListView = (LetterView) findViewById(R.id.select_callreceiver_layout_listView2);
		cancelbt = (Button) findViewById(R.id.select_callreceiver_layout_cancel);
		savebt = (Button) findViewById(R.id.select_callreceiver_layout_save);
		searchRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.select_callreceiver_search_text_layout, null);
		searchText = (EditText) searchRelativeLayout
				.findViewById(R.id.select_callreceiver_layout_searchet);
		searchText.addTextChangedListener(watcher);

		// The search box is a header row of the list, so list positions are shifted by one;
		// alphaIndexer stores positions plus one for that reason.
		personListView.addHeaderView(searchRelativeLayout);
		// 联系人 按钮
		contactsBt = (Button) findViewById(R.id.contacts_layout_lianxiren);
		OrganizationBt = (Button) findViewById(R.id.contacts_layout_zuzhijiegou);
		title = (TextView) findViewById(R.id.select_callreceiver_layout_title);
		bar = (ProgressBar) findViewById(R.id.progress);

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// rememberAlpha clears this map, so it must exist before any list data is prepared.
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		// The overlay is added as its own window here and removed again in onDestroy.
		initOverlay();

		// Same view id as personListView, so both fields point at one ListView.
		selectReceiverlv = (ListView) findViewById(R.id.select_callreceiver_layout_listView);

		init();

	}

	private ListView selectReceiverlv;

	@Override
	public void init() {
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			senderId = bundle.getString("senderId");
			if (bundle.getString("fromType") != null) {
				fromType = bundle.getString("fromType");
			}

			// Any non-empty selectType other than "multi" turns the list into single choice with
			// radio buttons.
			String types = bundle.getString("selectType");
			if (types != null && !types.equals("")) {
				selectType = types;
			}
		}
		savebt.setClickable(false);
		searchText.setClickable(false);

		// contactList is null on first entry, so the loading title and progress bar appear until
		// the contacts are ready.
		if (contactList == null) {
			contactList = new LinkedList<ContactInfoNew>();
			bar.setVisibility(View.VISIBLE);
			title.setText("联系人加载中...");

		} else {
			title.setText("人员选择");
		}
		// Copies the contacts the application already holds. When this returns null, contactList
		// stays empty and the receiver below fills it when the GETCOMPANYCONTACTS_HASDONE
		// broadcast arrives.
		LinkedList<ContactInfoNew> contactsTmp = ((LocationService) getApplication())
				.getCompanyContacts(SelectCallReceiverActivity.this);
		if (contactsTmp != null) {
			contactList.clear();
			contactList.addAll(contactsTmp); // 从内存中
		}

		// Departments are loaded from the database only while the list is null or empty; later
		// refreshes reuse it.
		if (departInfoList == null || departInfoList.isEmpty()) {
			departInfoList = ContactDBService.getAllDeparts(
					SelectCallReceiverActivity.this, 100);
		}
		// Runs on the UI thread and finishes work started elsewhere: message 1 comes from
		// dealMessage and attaches the flat contact list, and message 2 comes from
		// preparGroupData's background task and attaches the department tree. Each returns early,
		// without attaching its adapter, when its tab is no longer the active one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					title.setText("人员选择");
					bar.setVisibility(View.GONE);
					// Returning here also skips setting getContactsDone, so it stays false until
					// message 1 arrives while the contacts tab is active.
					if (contactsBtClick == false) {
						return;
					}
					setAdapter(matchContactlist);
					savebt.setClickable(true);
					adapter.notifyDataSetChanged();
					searchText.setClickable(false);
					savebt.setClickable(true);
					getContactsDone = true;
				}
				if (msg.what == 2) {
					// The department adapter is built once and given the map of people who have
					// several rows, from getPartTimeUsers.
					if (orgAdapter == null) {
						orgAdapter = new ContactsSelectOrgListAdapter(
								SelectCallReceiverActivity.this, displayList);
						multioInfos = getPartTimeUsers(displayList);
						orgAdapter.setMultiInfos(multioInfos);
					}
					title.setText("人员选择");
					bar.setVisibility(View.GONE);
					Configure.PrintLn("从这个地方过了吗");
					savebt.setClickable(true);
					OrganizationBt.setClickable(false);
					contactsBt.setClickable(true);
					if (OrganizationBtClick == false) {
						return;
					}
					personListView.setAdapter(orgAdapter);

					orgAdapter.setMultiSelectOrNo(selectType);
					orgAdapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};
		// With contacts already in memory the screen opens on the department tab. changeOrgView
		// runs first so OrganizationBtClick is already true when message 2 arrives; the
		// check-state task and the tree task then run in the background.
		if (contactList != null && !contactList.isEmpty()) {
			bar.setVisibility(View.VISIBLE);
			OrganizationBt.setClickable(false);
			contactsBt.setClickable(false);
			ContactSelectActivity.restartContacts(contactList);
			changeOrgView();
			initListCheckStatus();
			preparGroupData();
		} else {
			((LocationService) getApplication())
					.getCompanyContacts(SelectCallReceiverActivity.this);
		}
		// Refreshes contactList when the loading service broadcasts completion, then repeats the
		// same start-up sequence, which also clears and rebuilds every check state.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LinkedList<ContactInfoNew> contactsList2 = ((LocationService) getApplication())
						.getCompanyContacts(SelectCallReceiverActivity.this);

				if (contactsList2 != null) {
					contactList.clear();
					contactList.addAll(contactsList2);
				}
				ContactSelectActivity.restartContacts(contactList);
				changeOrgView();
				initListCheckStatus();
				preparGroupData();
			}
		};
		registerReceiver(receiver, new IntentFilter(
				GetLocallocalContacsService.GETCOMPANYCONTACTS_HASDONE));

		// Save appends the chosen receivers to these lists.
		receiverObjList = new LinkedList<ContactInfoNew>();
		receiverObjListFromWork = new LinkedList<WorkFlowFieldInfo>();
		cancelbt.setText(getString(R.string.cancle));
		savebt.setText(getString(R.string.ok));
		cancelbt.setOnClickListener(new CancelClickListener());
		contactsBt.setOnClickListener(new ContactsButtonClickListener());
		OrganizationBt.setOnClickListener(new OrgButtonClickListener());
		savebt.setOnClickListener(new SaveClickListener());

	}

	private BroadcastReceiver receiver;
	private Bundle bundle;
	private LinkedList<WorkFlowFieldInfo> receiverObjListFromWork;
	private LinkedList<ContactInfoNew> receiverObjList;
	private Menu menu;
	/**
	 * Contacts keyed by ID, "__", then getMainDep(). Presets look up both the "__1" and "__0" keys
	 * so that a person's main and part-time records are checked together. A second record with the
	 * same id and flag replaces the first in this map.
	 */
	private HashMap<String, ContactInfoNew> hashMap;
	/**
	 * Unchecked collected contacts, placed between the checked ones and the rest in
	 * combinedContactlist.
	 */
	private LinkedList<ContactInfoNew> hasCollectList = new LinkedList<ContactInfoNew>();
	/**
	 * The rows the flat list shows: a copy of combinedContactlist made once, then refiltered in
	 * place by the search box. Its entries are the same objects, so checking a row changes the
	 * contact itself.
	 */
	private ArrayList<ContactInfoNew> matchContactlist;
	/**
	 * Main-department contacts ordered as checked, then collected, then the rest; rebuilt by
	 * initListCheckStatus and read by search, cancel and save.
	 */
	private LinkedList<ContactInfoNew> combinedContactlist;
	/**
	 * Maps a first letter to a list position, with the search header counted as position 0.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ProgressBar bar;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * Written by the background check-state task and read on the UI thread by the contacts and
	 * save buttons, hence volatile.
	 */
	private volatile boolean initCheckDone;

	/**
	 * 初始化其他列表点击框的选择状态
	 */
	private void initListCheckStatus() {
		// Started with execute, so on newer platforms it runs on the serial executor, while
		// preparGroupData uses the thread pool and can run at the same time.
		AsyncTask<Void, LinkedList<ContactInfoNew>, Void> task = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so the contacts and save buttons refuse to act while
				// combinedContactlist is being rebuilt.
				initCheckDone = false;
				// Receivers chosen earlier, stored under "receiveObjectList"; they are checked
				// after the workflow, reply-all or sender presets.
				LinkedList<ContactInfoNew> value = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("receiveObjectList");
				selectedNum = 0;
				collectNum = 0;
				// 先初始化
				if (combinedContactlist == null) {
					System.out.println("xyt :combinedContactlist == null new 一个");
					combinedContactlist = new LinkedList<ContactInfoNew>();
				} else {
					System.out.println("xyt :combinedContactlist ! null ");
					combinedContactlist.clear();
				}
				LinkedList<ContactInfoNew> noPart_timerList = new LinkedList<ContactInfoNew>();
				if (contactList != null && !contactList.isEmpty()) {
					hashMap = new HashMap<String, ContactInfoNew>();
					// Every check is cleared before presets are applied, so selections from an
					// earlier run do not survive. Only main-department records (flag 1) go to
					// noPart_timerList, so each person appears once in the flat list.
					for (ContactInfoNew contactInfoNew : contactList) {
						if (contactInfoNew.isChecked()) {
							contactInfoNew.setChecked(false);
						}
						hashMap.put(
								contactInfoNew.getID() + "__"
										+ contactInfoNew.getMainDep(),
								contactInfoNew);
						if (contactInfoNew.getMainDep() == 1) {
							noPart_timerList.add(contactInfoNew);
						}
					}
				}
				// 主部门和兼职部门的记录都设为选中
				if (fromType.equals("workFlow")) {
					@SuppressWarnings("unchecked")
					List<WorkFlowFieldInfo> fromWorkFolwList = (List<WorkFlowFieldInfo>) TmpRefer
							.getValue("receiver");
					if (fromWorkFolwList != null && fromWorkFolwList.size() > 0) {
						// getAppFieldName holds a contact id here, matching what save writes with
						// setAppFieldName.
						for (WorkFlowFieldInfo fInfo : fromWorkFolwList) {
							if (hashMap.containsKey(fInfo.getAppFieldName()
									+ "__" + 1)) {
								hashMap.get(
										fInfo.getAppFieldName() + "__" + 1)
										.setChecked(true);
							}
							if (hashMap.containsKey(fInfo.getAppFieldName()
									+ "__" + 0)) {
								hashMap.get(
										fInfo.getAppFieldName() + "__" + 0)
										.setChecked(true);
							}
						}
					}
				} else if (senderId != null) {
					// Comma-separated ids: "a,b" checks whichever of "a__1", "a__0", "b__1" and
					// "b__0" exist; ids with no matching record are skipped.
					String replyAllIdsStr = (String) TmpRefer
							.getValue("replyAllIdsString");
					if (replyAllIdsStr != null) {
						String[] idsStr = replyAllIdsStr.split(",");
						if (idsStr.length > 0) {
							for (int i = 0; i < idsStr.length; i++) {
								String currentId = idsStr[i];
								if (hashMap
										.containsKey(currentId + "__" + 1)) {
									hashMap.get(currentId + "__" + 1)
											.setChecked(true);
								}
								if (hashMap
										.containsKey(currentId + "__" + 0)) {
									hashMap.get(currentId + "__" + 0)
											.setChecked(true);
								}
							}
						}
					} else {
						// The sender alone is checked only when there is no reply-all string and
						// no preset list; the loop stops at the first record with that id.
						if (value == null || value.isEmpty()) {
							for (ContactInfoNew contactInfoNew : contactList) {
								if (contactInfoNew.getID().equals(senderId)) {
									contactInfoNew.setChecked(true);
									break;
								}
							}
						}
					}
				}
				if (value != null && !value.isEmpty()) {
					for (ContactInfoNew infoNew : value) {
						// In single mode this list is reset for each preset entry, so after the
						// loop it holds only the records of the last one.
						if (!selectType.equals("multi")) {
							if (sigleSelectNews != null) {
								sigleSelectNews.clear();
							} else {
								sigleSelectNews = new LinkedList<ContactInfoNew>();
							}
						}
						if (hashMap.containsKey(infoNew.getID() + "__" + 1)) {
							hashMap.get(infoNew.getID() + "__" + 1).setChecked(
									true);
							if (!selectType.equals("multi")) {
								sigleSelectNews.add(hashMap
										.get(infoNew.getID() + "__" + 1));
							}
						}
						if (hashMap.containsKey(infoNew.getID() + "__" + 0)) {
							hashMap.get(infoNew.getID() + "__" + 0).setChecked(
									true);
							if (!selectType.equals("multi")) {
								sigleSelectNews.add(hashMap
										.get(infoNew.getID() + "__" + 0));
							}
						}
					}

				}
				initListData(noPart_timerList);
				// only now is combinedContactlist whole: the contacts button copies it once set
				initCheckDone = true;
				return null;
			}
		};
		task.execute(new Void[] {});
	}

	private LinkedList<ContactInfoNew> selectList = new LinkedList<ContactInfoNew>();
	private LinkedList<ContactInfoNew> unselectList = new LinkedList<ContactInfoNew>();

	/**
	 * Runs inside the background task. Splits main-department contacts into checked, collected and
	 * other, counting the first two groups, and appends the three groups to combinedContactlist in
	 * that order; for example, two checked contacts and one collected contact occupy positions 0
	 * to 2. With no contacts, nothing is appended.
	 */
	private void initListData(LinkedList<ContactInfoNew> noPart_timerList) {
		if (selectList != null) {
			selectList.clear();
		} else {
			selectList = new LinkedList<ContactInfoNew>();
		}
		if (unselectList != null) {
			unselectList.clear();
		} else {
			unselectList = new LinkedList<ContactInfoNew>();
		}
		if (hasCollectList != null) {
			hasCollectList.clear();
		} else {
			hasCollectList = new LinkedList<ContactInfoNew>();
		}
		if (noPart_timerList != null && noPart_timerList.size() > 0) {
			for (ContactInfoNew contact : noPart_timerList) {
				if (contact.isChecked()) {
					selectList.add(contact);
					selectedNum++;
					// 已选择的放到最上面。
				} else if (contact.isCollected()) {
					collectNum++;
					hasCollectList.add(contact);
				} else {
					unselectList.add(contact);
				}
			}
			combinedContactlist.addAll(selectList);
			combinedContactlist.addAll(hasCollectList);
			combinedContactlist.addAll(unselectList);
		}
		preSelectNum = selectedNum;
	}

	/**
	 * Called only when the contacts adapter does not exist yet; the binding itself happens when
	 * handler receives message 1.
	 */
	public void preparListData() {
		dealMessage(handler);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void preparGroupData() {

		AsyncTask<Void, LinkedList<ContactInfoNew>, Void> selectCallOrgTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// A non-empty order list reorders contacts before grouping. Entries with userOrder
				// 0 come first, then the entries for each order value in turn. Entries whose value
				// is not in the list are dropped.
				List<Integer> order = ContactDBService.getUserorders(
						Configure.getACCOUNTID(), SelectCallReceiverActivity.this);
				if (order != null && order.size() > 0) {
					LinkedList<ContactInfoNew> newContactlist = (LinkedList<ContactInfoNew>) contactList
							.clone();
					LinkedList<ContactInfoNew> orderList = new LinkedList<ContactInfoNew>();
					// Scanning backwards keeps indexes valid while removing, and reverses each
					// group. For example, contacts A(0), B(2), C(1), D(0) with orders [1, 2] come
					// out as D, A, C, B.
					for (int i = newContactlist.size() - 1; i > -1; i--) {
						if (newContactlist.get(i).getUserOrder() == 0) {
							orderList.add(newContactlist.get(i));
							newContactlist.remove(i);
						}
					}
					for (int i = 0; i < order.size(); i++) {
						for (int j = (newContactlist.size() - 1); j > -1; j--) {
							if (newContactlist.get(j).getUserOrder() == order
									.get(i)) {
								orderList.add(newContactlist.get(j));
								newContactlist.remove(j);
							}
						}
					}
					displayList = pareparDis(orderList, departInfoList,
							SelectCallReceiverActivity.this);
				} else {
					displayList = pareparDis(contactList, departInfoList,
							SelectCallReceiverActivity.this);
				}

				if (handler != null) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				return null;
			}
		};
		if (displayList != null && !displayList.isEmpty()) {
			bar.setVisibility(View.GONE);

			personListView.setAdapter(orgAdapter);

		} else {
			// On Honeycomb and later, the thread-pool executor lets this task run alongside the
			// serial check-state task instead of waiting behind it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				selectCallOrgTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				selectCallOrgTask.execute(new Void[] {});
			}
		}

	}

	/**
	 * matchContactlist is copied from combinedContactlist only the first time; after that, the
	 * existing and possibly filtered list is kept. The contacts button calls this only after
	 * initCheckDone, so combinedContactlist is complete by then.
	 */
	private void dealMessage(Handler handler) {
		if (matchContactlist == null) {
			System.out
					.println("xyt :matchContactlist == null new 一个combinedContactlist是 "
							+ combinedContactlist);
			matchContactlist = new ArrayList<ContactInfoNew>(combinedContactlist);
		}
		rememberAlpha();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;
	private Button savebt;
	private Button cancelbt;

	private Button contactsBt;
	private Button OrganizationBt;

	private boolean contactsBtClick = true;
	private boolean OrganizationBtClick = false;
	private List<DepartInfo> departInfoList;
	private ContactDBService contactDBService;
	

	/**
	 * Finds people with several non-group rows, keyed tag + "_" + ID. The first row is remembered,
	 * a second row creates a list holding both, and later rows are appended. Only keys seen more
	 * than once reach the result: a key "0_u7" that appears under two departments maps to both
	 * rows.
	 */
	private HashMap<String, LinkedList<ContactInfoNew>> getPartTimeUsers(
			List<ContactInfoNew> lists) {
		HashMap<String, ContactInfoNew> nuMap = new HashMap<String, ContactInfoNew>();
		HashMap<String, LinkedList<ContactInfoNew>> retInfo = new HashMap<String, LinkedList<ContactInfoNew>>();
		for (ContactInfoNew contactInfoNew : lists) {
			if (!contactInfoNew.isGroup()) {
				String keyId = contactInfoNew.getTag() + "_"
						+ contactInfoNew.getID();
				if (nuMap.get(keyId) == null) {
					nuMap.put(keyId, contactInfoNew);
				} else {
					if (retInfo.get(keyId) == null) {
						LinkedList<ContactInfoNew> infoNews = new LinkedList<ContactInfoNew>();
						infoNews.add(nuMap.get(keyId));
						infoNews.add(contactInfoNew);
						retInfo.put(keyId, infoNews);
					} else {
						retInfo.get(keyId).add(contactInfoNew);
					}
				}
			}
		}
		if (nuMap != null)
			nuMap.clear();
		return retInfo;
	}

	/**
	 * Switches the tab colours and flags to the department view and hides the letter bar and the
	 * search header; callers attach the adapter themselves.
	 */
	private void changeOrgView() {
		OrganizationBt.setBackgroundResource(R.drawable.tab_bg_select);
		contactsBt.setBackgroundResource(R.drawable.tab_bg_nor);
		bar.setVisibility(View.VISIBLE);
		contactsBtClick = false;
		OrganizationBtClick = true;
		OrganizationBt.setTextColor(getResources().getColor(
				R.color.tab_content_select));
		contactsBt.setTextColor(getResources().getColor(
				R.color.tab_content_nor));
		letterListView.setVisibility(View.GONE);
		// A negative top padding equal to the header height pushes the search box out of view
		// while it stays a list header.
		if (searchRelativeLayout.getHeight() == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getApplicationContext().getResources().getDisplayMetrics();
			// Before the first layout the header's height is 0, so it is hidden with an estimated
			// height of densityDpi * 90 / 160 pixels: 160 dpi gives 90, 240 gives 135, 320 gives
			// 180, and 120 gives 67.
			searchRelativeLayout.setPadding(0, -1 * dm.densityDpi * 90 / 160,
					0, 0);
		} else {
			searchRelativeLayout.setPadding(0,
					-1 * searchRelativeLayout.getHeight(), 0, 0);
		}
	}

	/**
	 * Blocked until initCheckDone. Reuses the contacts adapter if one exists; otherwise it empties
	 * the list and lets message 1 build the adapter.
	 */
	private class ContactsButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!initCheckDone) {
				showToast("初始化选中状态...请稍等");
			} else {
				OrganizationBt.setClickable(true);
				contactsBt.setClickable(false);
				contactsBt.setBackgroundResource(R.drawable.tab_bg_select);
				OrganizationBt.setTextColor(getResources().getColor(
						R.color.tab_content_nor));
				contactsBt.setTextColor(getResources().getColor(
						R.color.tab_content_select));
				OrganizationBt.setBackgroundResource(R.drawable.tab_bg_nor);
				searchRelativeLayout.setVisibility(View.VISIBLE);
				searchRelativeLayout.setPadding(0, 0, 0, 0);
				if (adapter != null) {
					bar.setVisibility(View.GONE);
					personListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					bar.setVisibility(View.VISIBLE);
					personListView.setAdapter(null);
					preparListData();
				}
				letterListView.setVisibility(View.VISIBLE);
				// These flags are set after preparListData, but message 1 is handled only after
				// this click returns, so the handler already sees the contacts tab as active.
				contactsBtClick = true;
				OrganizationBtClick = false;
				personListView.requestChildFocus(searchRelativeLayout,
						personListView);
			}
		}
	}

	/**
	 * Allowed only after getContactsDone. Otherwise the button is also made unclickable until the
	 * contacts button makes it clickable again.
	 */
	private class OrgButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!getContactsDone) {
				showToast("联系人正在加载中，请稍后再试");
				OrganizationBt.setClickable(false);
			} else {
				OrganizationBt.setClickable(true);
				OrganizationBt.setClickable(false);
				contactsBt.setClickable(true);
				changeOrgView();
				if (orgAdapter != null) {
					bar.setVisibility(View.GONE);
					personListView.setAdapter(orgAdapter);
					orgAdapter.notifyDataSetChanged();
				} else {
					bar.setVisibility(View.GONE);
					personListView.setAdapter(null);
					// If displayList is already built, preparGroupData just re-attaches
					// orgAdapter; otherwise message 2 attaches it later.
					preparGroupData();
				}

			}

		}
	}

	/**
	 * CheckBox时间监听接口
	 */
	private CompoundButton.OnCheckedChangeListener empty = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
		}
	};

	/**
	 * Copies the box state to the row's contact and to every other row of the same person in
	 * multioInfos. The position comes from the tag that getView stores, which indexes
	 * matchContactlist, the list the adapter shows.
	 */
	private CompoundButton.OnCheckedChangeListener on = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int pos = (Integer) buttonView.getTag();
			if (matchContactlist.size() > pos) {
				title.setText("人员选择");
				matchContactlist.get(pos)
						.setChecked(isChecked);
			}
			if (multioInfos != null) {
				LinkedList<ContactInfoNew> multioIf = multioInfos
						.get(matchContactlist.get(pos)
								.getTag()
								+ "_"
								+ matchContactlist.get(pos)
										.getID());
				if (multioIf != null && multioIf.size() > 0) {
					for (ContactInfoNew contactInfoNew : multioIf) {
						contactInfoNew.setChecked(isChecked);
					}
				}

			}
		}
	};

	/**
	 * 单选
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// Single choice: unchecks every shown contact and its other rows, then checks the tapped
		// contact and its other rows. Contacts hidden by the search filter keep their state.
		@Override
		public void onClick(View v) {
			for (ContactInfoNew ifoNew : matchContactlist) {
				ifoNew.setChecked(false);
				if (multioInfos != null) {
					LinkedList<ContactInfoNew> multioIf = multioInfos.get(ifoNew
							.getTag() + "_" + ifoNew.getID());
					if (multioIf != null && multioIf.size() > 0) {
						for (ContactInfoNew contactInfoNew : multioIf) {
							contactInfoNew.setChecked(false);
						}

					}
				}
			}

			int pos = (Integer) v.getTag();
			if (matchContactlist.size() > pos) {
				title.setText("人员选择");
				matchContactlist.get(pos).setChecked(true);
			}
			if (multioInfos != null) {
				LinkedList<ContactInfoNew> multioIf = multioInfos
						.get(matchContactlist.get(pos)
								.getTag()
								+ "_"
								+ matchContactlist.get(pos)
										.getID());
				if (multioIf != null && multioIf.size() > 0) {
					for (ContactInfoNew contactInfoNew : multioIf) {
						contactInfoNew.setChecked(true);
					}
				}

			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The default is multiple choice; getView and initListCheckStatus compare against "multi".
	 */
	private String selectType = "multi";

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is offered only on the loaded contacts tab, because its items work on
		// matchContactlist.
		return contactsBtClick && getContactsDone;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		menu.add(0, 1, 1, getString(R.string.selectall)).setIcon(
				android.R.drawable.checkbox_on_background);
		menu.add(0, 2, 2, getString(R.string.unselectall)).setIcon(
				android.R.drawable.checkbox_off_background);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Select-all and unselect-all touch only matchContactlist, so while a search is active
		// only the matching contacts change.
		if (item.getItemId() == 1) {
			for (ContactInfoNew contactInfo : matchContactlist) {
				contactInfo.setChecked(true);
			}
			title.setText("人员选择");
			adapter.notifyDataSetChanged();
		}
		if (item.getItemId() == 2) {
			for (ContactInfoNew cin : matchContactlist) {
				cin.setChecked(false);
			}
			title.setText("人员选择");
			adapter.notifyDataSetChanged();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each new ListAdapter replaces alphaIndexer with a fresh map and refills it.
	 */
	private void setAdapter(List<ContactInfoNew> contactttList) {
		adapter = new ListAdapter(SelectCallReceiverActivity.this,
				contactttList);
		personListView.setAdapter(adapter);
	}

	/**
	 * Measures the view with unspecified width and height, after which getMeasuredHeight gives its
	 * natural size.
	 */
	private void measureView(RelativeLayout child) {
		child.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		child.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
	}

	private class LetterListViewListener implements
			LetterView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// An empty string means the touch left the bar, and the letter bubble is hidden 1.5
			// seconds later; a new letter cancels that pending hide.
			if (s.length() == 0) {
				handler.postDelayed(overlayThread, 1500);
			} else {
				TextView textView = (TextView) overlay
						.findViewById(R.id.letterdisaplay_textview);
				textView.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);

				// A letter with no entry leaves the list where it is.
				if (alphaIndexer.get(s) != null) {
					personListView.setSelection(alphaIndexer.get(s));

				}
			}
		}
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (RelativeLayout) inflater.inflate(
				R.layout.letterdisplay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Neither focusable nor touchable, so the letter bubble floats over the list without
		// taking input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);

	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 记录逐项查询当前位置的索引
	 */
	private void rememberAlpha() {
		// "#" maps to 0, the search header. Each time the first letter changes, that letter maps
		// to i + 1 to skip the header; for example, the pinyin Li, Liu, Wang gives L=1 and W=3. If
		// a letter appears again after a different one, the later position replaces the earlier
		// one.
		alphaIndexer.clear();
		alphaIndexer.put("#", 0);
		if (matchContactlist != null) {
			for (int i = 0; i < matchContactlist.size(); i++) {
				String currentStr = getAlpha(matchContactlist.get(i)
						.getPinYin_Name());
				String previewStr = (i - 1) >= 0 ? getAlpha(matchContactlist
						.get(i - 1).getPinYin_Name()) : " ";
				if (!previewStr.equals(currentStr)) {
					alphaIndexer.put(getAlpha(matchContactlist.get(i).getPinYin_Name()), i + 1);
				}
			}
		}
	}

	/**
	 * Returns the uppercase first letter of the trimmed string. Null, blank or a non-letter first
	 * character gives "#", and the exact marker "@@" is kept as it is.
	 */
	private String getAlpha(String str) {
		String s = null;

		if (str == null) {
			s = "#";
		} else if (str.trim().equals("@@")) {
			s = "@@";// 没有拼音的
		} else if (str.trim().length() == 0) {
			s = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				s = (c + "").toUpperCase();
			} else {
				s = "#";
			}
		}
		return s;
	}

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before the first message 1 there is no list to filter.
			if (matchContactlist == null) {
				showToast("人员正在加载 ，请稍后再试");
			} else {
				// Filtering rewrites matchContactlist in place, the same list the adapter holds,
				// so notifying the adapter is enough. The input is uppercased, and an empty string
				// matches everyone, restoring the full list.
				matchContactlist.clear();
				selectedNum = 0;
				int ii = 0;
				String inputStr = s.toString().toUpperCase();
				for (ContactInfoNew contactInfo : combinedContactlist) {
					if (contactInfo.getName().toUpperCase().contains(inputStr)
							|| contactInfo.getDisplayName().toUpperCase()
									.contains(inputStr)
							|| contactInfo.getFirstLetter_Name().startsWith(
									inputStr)
							|| contactInfo.getFirstLetter_Name().contains(
									inputStr)
							|| contactInfo.getPinYin_Name().contains(inputStr)) {
						matchContactlist.add(contactInfo);
						ii = ii + 1;
						// getCount recounts selectedNum and collectNum from the filtered rows once
						// hasGetSelectNum is reset below.
						if (ii < preSelectNum) {
							selectedNum = selectedNum + 1;
						}
					}
				}
				rememberAlpha();
				// Typing before the contacts tab has been shown creates the adapter here.
				if (adapter == null) {
					setAdapter(matchContactlist);
				}
				((ListAdapter) adapter).setHasGetSelectNum(false);
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Flat list rows with a letter header, name, department text, and either a checkbox or a radio
	 * button depending on selectType. getCount recounts the activity's selectedNum and collectNum
	 * after each setHasGetSelectNum(false), and getLetter uses those counts to leave the top block
	 * without headers.
	 */
	private class ListAdapter extends BaseAdapter {

		private final List<ContactInfoNew> contacttList;

		private TextView alpha = null;
		private TextView name = null;
		private TextView depart = null;
		private CheckBox checkBox;
		private RadioButton radioButton;
		private LayoutInflater inflater;
		private ContactInfoNew info;
		private RelativeLayout relativeLayout = null;
		private boolean hasGetSelectNum = false;

		public ListAdapter(Context context, List<ContactInfoNew> contacttList) {

			inflater = LayoutInflater.from(context);
			this.contacttList = contacttList;
			alphaIndexer = new HashMap<String, Integer>();
			rememberAlpha();
		}

		public boolean isHasGetSelectNum() {
			return hasGetSelectNum;
		}

		public void setHasGetSelectNum(boolean hasGetSelectNum) {
			this.hasGetSelectNum = hasGetSelectNum;
		}

		@Override
		public int getCount() {
			// 获取选择人数。
			if (!hasGetSelectNum && contacttList != null) {
				// Counting runs once per reset rather than on every getCount call.
				selectedNum = 0;
				collectNum = 0;
				for (ContactInfoNew contactInfoNew : contacttList) {
					if (contactInfoNew.isChecked()) {
						selectedNum++;
					} else if (contactInfoNew.isCollected()) {
						collectNum++;
					}
				}
				hasGetSelectNum = true;
			}
			return contacttList != null ? contacttList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return contacttList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			info = contacttList.get(position);
			if (convertView == null) {
				relativeLayout = (RelativeLayout) inflater.inflate(
						R.layout.select_callreceiver_item, null);
			} else {
				relativeLayout = (RelativeLayout) convertView;
			}
			alpha = (TextView) relativeLayout.findViewById(R.id.alpha);
			name = (TextView) relativeLayout
					.findViewById(R.id.select_callreceiver_item_name);
			depart = (TextView) relativeLayout
					.findViewById(R.id.select_callreceiver_item_depart);
			checkBox = (CheckBox) relativeLayout
					.findViewById(R.id.select_callreceiver_item_checkbox);
			radioButton = (RadioButton) relativeLayout
					.findViewById(R.id.select_callreceiver_item_radio);

			checkBox.setOnCheckedChangeListener(empty);// 防止重绘调用监听器
			checkBox.setTag(position);
			checkBox.setOnCheckedChangeListener(on);// 重绘后为监听对象附tag值
			radioButton.setTag(position);
			radioButton.setOnClickListener(onClickListener);// 重绘后为监听对象附tag值

			if (selectType.equals("multi")) {
				checkBox.setVisibility(View.VISIBLE);
				radioButton.setVisibility(View.GONE);
				if (contacttList.get(position).isChecked()) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			} else {
				checkBox.setVisibility(View.GONE);
				radioButton.setVisibility(View.VISIBLE);
				if (contacttList.get(position).isChecked()) {
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
			}

			name.setText(info.getName());
			depart.setText(info.getDisplayName());

			String letter = getLetter(position, contacttList);
			if (letter == null) {
				alpha.setVisibility(View.GONE);
			} else {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(letter);
			}

			return relativeLayout;
		}

	}

	/**
	 * Returns the letter header for a row, or null for none. Rows before selectedNum + collectNum
	 * never get one, the first row after that block always does, and later rows get one only when
	 * their letter differs from the previous row's. With 2 checked and 1 collected, rows 0 to 2
	 * have no header and row 3 always has one. The current row's letter comes from its pinyin, the
	 * previous row's from its first-letter name.
	 */
	private String getLetter(int position, List<ContactInfoNew> list) {
		ContactInfoNew info = list.get(position);
		String currentStr = ContactSelectActivity.getAlpha(info
				.getPinYin_Name());
		String previewStr;
		if ((position - 1) >= 0) {
			previewStr = ContactSelectActivity.getAlpha(list.get(position - 1)
					.getFirstLetter_Name());
		} else {
			previewStr = " ";
		}
		if (position < selectedNum + collectNum) {
			currentStr = null;
		} else if (position != selectedNum + collectNum
				&& previewStr.equals(currentStr)) {
			currentStr = null;
		}
		return currentStr;
	}

	/**
	 * Restores the check state from when the list was built: the first preSelectNum entries of
	 * combinedContactlist were the checked ones, so they are checked again and the rest cleared
	 * before the activity closes without setting a result.
	 */
	private class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (combinedContactlist != null && preSelectNum > 0) {
				int i = 0;
				for (ContactInfoNew contactInfo : combinedContactlist) {
					if (i < preSelectNum) {
						combinedContactlist.get(i).setChecked(true);
					} else {
						combinedContactlist.get(i).setChecked(false);
					}
					i++;
				}
			}
			finish();
		}
	}

	/**
	 * Collects checked contacts from combinedContactlist, not from the filtered list, so
	 * selections hidden by a search are kept; since it holds only main-department rows, each
	 * person is added once. Workflow callers get WorkFlowFieldInfo entries of id and name, others
	 * get the contact objects, and both lists are stored in TmpRefer.
	 */
	private class SaveClickListener implements View.OnClickListener {

		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			// An exception here is printed, and the activity stays open.
			try {
				if (!initCheckDone) {
					showToast("初始化选中状态...请稍等");
				} else {
					System.out.println("xyt 点击确认：combinedContactlist"
							+ String.valueOf(combinedContactlist));
					for (ContactInfoNew contactInfoNew : combinedContactlist) {
						if (contactInfoNew.isChecked()) {
							WorkFlowFieldInfo workFlowFieldInfo = new WorkFlowFieldInfo();
							workFlowFieldInfo.setAppFieldName(contactInfoNew
									.getID());
							workFlowFieldInfo.setAppFieldValue(contactInfoNew
									.getName());
							if (fromType.equals("workFlow")) {
								receiverObjListFromWork.add(workFlowFieldInfo);
							} else {
								receiverObjList.add(contactInfoNew);
							}
						}
					}
					Intent intent = new Intent();
					TmpRefer.putValue("conactinfoListfromWork",
							receiverObjListFromWork);
					TmpRefer.putValue("conactinfoList", receiverObjList);
					Configure.PrintLn("conactinfoListconactinfoList>>>>>>>>"
							+ receiverObjList.size());
					Configure.PrintLn("conactinfoListfromWork>>>>>>>>"
							+ receiverObjListFromWork.size());
					intent.putExtra("sendType", "selectcallreceiver");
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (Exception e) {
				System.out.println("xyt 确认崩溃了。。。。。提交崩溃了");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the overlay window and the receiver added at start and drops the list references.
	 * Removing all handler callbacks and messages stops a queued overlay hide or message 1 or 2
	 * from touching views after destruction.
	 */
	@Override
	protected void onDestroy() {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.removeViewImmediate(overlay);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (contactList != null) {
			contactList = new LinkedList<ContactInfoNew>();
		}
		if (matchContactlist!=null) {
			matchContactlist.clear();
			matchContactlist=null;
		}
		if (receiverObjList != null) {
			receiverObjList = null;
		}
		if (receiverObjListFromWork != null) {
			receiverObjListFromWork = null;
		}
		if (hashMap != null) {
			hashMap = null;
		}
		if (hasCollectList != null) {
			hasCollectList.clear();
			hasCollectList=null;
		}
		if (displayList!=null) {
			displayList.clear();
			displayList=null;
		}
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
}
