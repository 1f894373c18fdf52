/*
 * Shows the user's contacts either as a flat list that can be searched and jumped through by
 * letter, or as a tree grouped by department, with a tab button for each view. Contacts arrive
 * from the loading service through a broadcast, or are used at once if contactList already holds
 * them. They are filtered and ordered into combinedContactlist, then copied into matchContactlist,
 * which the contacts adapter shows and the search watcher refills. The handler runs on the main
 * thread: message 1 installs the flat adapter and letter index, and message 2 installs the tree
 * adapter over displayList, which pareparDis builds on a background AsyncTask. The contactsBtClick
 * and OrganizationBtClick flags record the active tab, so a late message never replaces the other
 * tab's adapter. A floating overlay window shows the touched letter; it is added in onCreate and
 * removed in onDestroy.
 */
package com.jh.c6.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.adapter.ContactorgListAdapter;
import com.jh.c6.adapter.ContactsconListadapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.DepartInfo;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.service.GetLocallocalContacsService;
import com.jh.c6.service.LocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton contact_create, group_manage;
	private Button cancelbt;
	private Button contactsBt;
	private Button OrganizationBt;
	private LetterView letterListView;
	/**
	 * Maps an index key to the list position to jump to; positions are one higher than the data
	 * index because the search box is list row 0.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private TextView title;
	private LinkedList<ContactInfoNew> contactList1;
	private int totalContact;
	private int preSelectNum;
	/**
	 * Set by getcombindList to the number of collected contacts, and reset to 0 by each search.
	 */
	private int selectedNum = 0;
	private int selectedContact;
	private Bundle bundle;
	private List<ContactInfoNew> displayList;// 指定了显示顺序的联系人list
	private boolean fromMatch = false;

	private Handler handler;

	/**
	 * Every contact the service returned, including those with main department 0; the flat list is
	 * built from it by getcombindList and the tree by pareparDis.
	 */
	private LinkedList<ContactInfoNew> contactList = new LinkedList<ContactInfoNew>();

	ContactsActivity context = this;
	private ListView personListView;
	private boolean firstIn = true;
	/**
	 * These two are toggled together on each tab switch, so exactly one is true; handler messages
	 * check them before touching the list.
	 */
	private boolean contactsBtClick = true;
	private boolean OrganizationBtClick = false;
	private boolean phoneTempBoo = false;
	private boolean mobileTempBoo = false;
	private boolean phoneSelected = false;
	private boolean mobileSelected = false;
	private boolean tempBoo = false;
	private BaseAdapter adapter;
	/**
	 * Snapshot of each displayList row's isShowing value, taken in onPause and written back in
	 * onResume, so expanded and collapsed departments survive leaving the screen.
	 */
	private int[] contactsIsShowing;
	private RelativeLayout searchRelativeLayout;
	private EditText searchText;
	private BroadcastReceiver receiver;
	private boolean getContactsDone = false;
	private List<DepartInfo> departInfoList;
	private List<ContactInfoNew> receiverObjList;
	private LinkedList<ContactInfoNew> noPart_timerList;
	private MyRelativelView scrollchanege;
	private final int REQUESTCODE = 100;
	/**
	 * Set false whenever the layout shrinks; when it grows again it becomes true only if
	 * changeable is true, which onKeyDown sets when Back is pressed while the search box has text.
	 */
	private boolean cancelable = true;
	private boolean changeable;// 控制是否需要取反键盘打开关闭的状态，默认为false
	/**
	 * The list handed to the contacts adapter; the search watcher clears and refills this same
	 * instance rather than replacing it, then notifies the adapter.
	 */
	private ArrayList<ContactInfoNew> matchContactlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alphaIndexer = new HashMap<String, Integer>();
		setContentView(R.layout.contacts_show_layout);
		letterListView = (LetterView) this.findViewById(R.id.contacs_layout_listView2);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		personListView = (ListView) this.findViewById(R.id.contacs_layout_listView);
		cancelbt = (Button) this.findViewById(R.id.contacs_layout_cancel);
		group_manage = (ImageButton) this.findViewById(R.id.group_manage);
		contact_create = (ImageButton) this.findViewById(R.id.contact_create);
		// The search box is inflated separately and added as a list header below, which is why
		// click handling and the letter index shift positions by one.
		searchRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.select_callreceiver_search_text_layout, null);
		searchText = (EditText) searchRelativeLayout.findViewById(R.id.select_callreceiver_layout_searchet);
		contactsBt = (Button) this.findViewById(R.id.contacts_layout_lianxiren);
		OrganizationBt = (Button) this.findViewById(R.id.contacts_layout_zuzhijiegou);
		bar = (ProgressBar) this.findViewById(R.id.progress);
		// Added before any setAdapter call, since older platforms reject addHeaderView once an
		// adapter is set.
		personListView.addHeaderView(searchRelativeLayout);

		scrollchanege = (MyRelativelView) findViewById(R.id.scrollchanege);
		overlayThread = new OverlayThread();

		// Adds a window through the WindowManager; onDestroy must remove it or the activity leaks
		// the window.
		initOverlay();
		title = (TextView) this.findViewById(R.id.contacs_layout_title);
		init();
	}

	@Override
	public void init() {
		bar.setVisibility(ProgressBar.VISIBLE);
		title.setText("联系人加载中...");
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Screen density, e.g. 1.5 or 2.0, handed to the letter bar so it can scale its text.
		float hightResolution = outMetrics.density;
		letterListView.setTextSize(hightResolution);
		// 监听上下布局的变化
		scrollchanege.setChange(new MyRelativelView.mySizeChange() {

			@Override
			public void onChange(int w, int h, int oldw, int oldh) {
				// A shrinking height is taken as the soft keyboard opening, a growing one as it
				// closing.
				if (h < oldh) {// 当键盘打开时
					cancelable = false;
					changeable = false;
				} else {// 键盘关闭时
					if (changeable) {
						cancelable = true;
					} else {
						cancelable = false;
					}

				}
			}
		});
		// Created here on the main thread, so both messages are handled on the UI thread even when
		// sent from the background task.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (Configure.getUpdateContactPf(context) == 1) {
						Configure.setUpdateContactPf(context, 0);
					}
					title.setText("通讯录");
					bar.setVisibility(ProgressBar.GONE);
					// If the tree tab is active, the flat adapter, letter index and
					// getContactsDone are left as they were.
					if (!contactsBtClick) {
						return;
					}
					setContactsAdapter(matchContactlist);
					rememberAlpha();
					getContactsDone = true;
					OrganizationBt.setClickable(true);
				}
				if (msg.what == 2) {
					// Built once over displayList and reused; later message 2 runs only rebind it.
					if (orgAdapter == null) {
						orgAdapter = new ContactorgListAdapter(context, displayList);
					}
					bar.setVisibility(ProgressBar.GONE);
					if (!OrganizationBtClick) {
						return;
					}
					personListView.setAdapter(orgAdapter);
				}
				super.handleMessage(msg);
			}
		};

		// 接收Service发出的联系人加载完成的广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs on the main thread, so the list rebuild and the department query both
				// finish before message 1 is queued.
				contactList.addAll(((LocationService) getApplication()).getContactList(context));
				// A separate list is needed because getcombindList clears combinedContactlist
				// while it iterates contactList; sharing one object would empty the source.
				combinedContactlist = (LinkedList<ContactInfoNew>) contactList.clone();
				getcombindList();
				departInfoList = ContactDBService.getAllDeparts(ContactsActivity.this, 15);
				// Copied so that search filtering of matchContactlist never alters
				// combinedContactlist, which each search rescans.
				matchContactlist=new ArrayList<ContactInfoNew>(combinedContactlist);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		IntentFilter filter = new IntentFilter(GetLocallocalContacsService.GETCONTACTS_HASDONE);
		// Unregistered in onDestroy; the broadcast fires when the loading service finishes.
		registerReceiver(receiver, filter);
		contactsBt.setOnClickListener(this);
		// The contacts tab starts active, so its own button is disabled until the tree tab is
		// chosen.
		contactsBt.setClickable(false);

		// When contacts are already present, the flat list is built at once instead of waiting for
		// the broadcast.
		if (contactList != null && !contactList.isEmpty()) {
			if (combinedContactlist == null) {
				combinedContactlist = (LinkedList<ContactInfoNew>) contactList.clone();
				firstIn = false;

			}
			getcombindList();
			matchContactlist=new ArrayList<ContactInfoNew>(combinedContactlist);
			bar.setVisibility(ProgressBar.GONE);
			title.setText("通讯录");
			contactsBt.setClickable(false);
			getContactsDone = true;
			OrganizationBt.setClickable(true);
			if (adapter == null) {

				setContactsAdapter(matchContactlist);
			}
			rememberAlpha();
			// adapter is non-null here because setContactsAdapter created it if needed.
			adapter.notifyDataSetChanged();

		}

		contact_create.setOnClickListener(this);
		group_manage.setOnClickListener(this);
		cancelbt.setOnClickListener(this);
		cancelbt.setBackgroundResource(R.drawable.calllisthomeclickkk);
		OrganizationBt.setOnClickListener(this);

		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the contacts tab opens details; position - 1 skips the search header, and
				// for the header row (position 0) no contact is stored before the activity starts.
				if(contactsBtClick){
					Intent intent = new Intent();
					intent.setClass(context, ContactsDetailActivity.class);
					if(position>=1){
						TmpRefer.putValue("currentContact", matchContactlist.get(position-1));
					}
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});

		searchText.addTextChangedListener(watcher);
	}

	/**
	 * Rebuilds combinedContactlist from contactList: it drops contacts whose main department is 0,
	 * then puts collected contacts first and the rest after, each group keeping its original
	 * order. For example, A (collected), B (department 0), C, D (collected) gives [A, D, C] with
	 * selectedNum 2. combinedContactlist must already exist because it is cleared, not created.
	 */
	private void getcombindList() {
		selectedNum = 0;
		combinedContactlist.clear();
		collect.clear();
		uncollect.clear();
		noPart_timerList = new LinkedList<ContactInfoNew>();

		Iterator<ContactInfoNew> it = contactList.iterator();
		while (it.hasNext()) {
			ContactInfoNew contactInfoNew = it.next();
			if (contactInfoNew.getMainDep() != 0) {// 将临时人员删除
				noPart_timerList.add(contactInfoNew);
			}
		}
		if (noPart_timerList != null) {

			it = noPart_timerList.iterator();
			while (it.hasNext()) {
				ContactInfoNew contact = it.next();
				if (contact.isCollected()) {
					collect.add(contact);
					selectedNum++;
				} else {
					uncollect.add(contact);
				}
			}
			combinedContactlist.addAll(collect);
			combinedContactlist.addAll(uncollect);
		}
	}

	private LinkedList<ContactInfoNew> collect = new LinkedList<ContactInfoNew>();
	private LinkedList<ContactInfoNew> uncollect = new LinkedList<ContactInfoNew>();
	private BaseAdapter orgAdapter;

	/**
	 * Records, for each non-collected contact in matchContactlist, the first position where its
	 * index key differs from the previous key, stored as i + 1 for the header row; "#" always maps
	 * to 0, the header. Collected contacts are skipped because they sit at the top outside the
	 * alphabetic run. If entries 1 to 3 have keys B, B, C, the result is # to 0, B to 2, C to 4; a
	 * key that reappears after a different one is overwritten with the later position.
	 */
	private void rememberAlpha() {
		// 清除以前的记录
		alphaIndexer.clear();
		alphaIndexer.put("#", 0);
		String last = null;

		for (int i = 0; i < matchContactlist.size(); i++) {
			if (!matchContactlist.get(i).isCollected()) {
				String current = ContactSelectActivity.getAlpha(matchContactlist.get(i).getPinYin_Name());
				if (last != null) {
					if (!last.equals(current)) {
						alphaIndexer.put(current, i + 1);
						last = current;
					}
				} else {
					alphaIndexer.put(current, i + 1);
					last = current;
				}
			}
		}
	}

	/**
	 * 
	 * 描述 隐藏当前首字母对话框
	 * 
	 * 
	 */
	private class OverlayThread implements Runnable {

		/**
		 * Posted with a 1500 ms delay when the finger leaves the letter bar, and cancelled
		 * whenever a new letter is touched.
		 */
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// An empty string marks the touch ending, so only the delayed hide is scheduled.
			if (s.length() == 0) {
				handler.postDelayed(overlayThread, 1500);
			} else {
				if (alphaIndexer.get(s) != null) {
					int position = alphaIndexer.get(s);
					// The "?" key shows the image instead of the letter text in the overlay.
					if (s.equals("?")) {
						handler.removeCallbacks(overlayThread);
						overlay.setVisibility(View.VISIBLE);
						letterTextView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						personListView.setSelection(position);
					} else {
						letterTextView.setText(s);
						overlay.setVisibility(View.VISIBLE);
						letterTextView.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.GONE);
						handler.removeCallbacks(overlayThread);
						if (alphaIndexer.get(s) != null) {
							personListView.setSelection(position);
						}
					}

				} else {
					// A letter with no contacts is still shown in the overlay, but the list does
					// not scroll.
					letterTextView.setText(s);
					overlay.setVisibility(View.VISIBLE);
					letterTextView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					handler.removeCallbacks(overlayThread);
				}
			}
		}
	}

	/** 首字母提示 */
	private OverlayThread overlayThread;
	private RelativeLayout overlay;
	private TextView letterTextView;
	private ImageView imageView;

	/**
	 * The overlay is a separate window that is neither focusable nor touchable, so touches and key
	 * input still reach the list beneath; it starts invisible until a letter is touched.
	 */
	private void initOverlay() {
		overlay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.letterdisplay, null);
		overlay.setVisibility(View.INVISIBLE);
		letterTextView = (TextView) overlay.findViewById(R.id.letterdisaplay_textview);
		imageView = (ImageView) overlay.findViewById(R.id.letterdisplay_imageview);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	};

	@Override
	protected void onDestroy() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Removed before super.onDestroy so the added window does not outlive the activity.
		windowManager.removeView(overlay);
		unregisterReceiver(receiver);
		if (matchContactlist != null) {
			matchContactlist.clear();
			matchContactlist = null;
		}
		if (displayList != null) {
			displayList.clear();
			displayList = null;
		}
		if (combinedContactlist != null) {
			combinedContactlist.clear();
			combinedContactlist = null;
		}
		if (departInfoList != null) {
			departInfoList.clear();
			departInfoList = null;
		}
		if (receiverObjList != null) {
			receiverObjList.clear();
			receiverObjList = null;
		}
		super.onDestroy();
	}

	/**
	 * The adapter is created only on the first call, so later calls ignore the list argument and
	 * just rebind the existing adapter.
	 */
	private void setContactsAdapter(List<ContactInfoNew> contactttList) {
		if (adapter == null) {
			adapter = new ContactsconListadapter(this, contactttList);
		}

		personListView.setAdapter(adapter);

	}

	private ProgressBar bar;

	/**
	 * Finishes this screen and also stops the contact loading service.
	 */
	private void dealBack() {
		context.finish();
		Intent intent3 = new Intent(context, GetLocallocalContacsService.class);
		stopService(intent3);
	}

	@Override
	public void onClick(View v) {
		if (v == contact_create) {
			Intent intent = new Intent();
			intent.setClass(context, ContactCreate.class);
			startActivity(intent);
		} else if (v == cancelbt) {
			dealBack();
		} else if (v == contactsBt) {
			personListView.findFocus();
			System.out.println("联系人按钮点击了");
			letterListView.setVisibility(View.VISIBLE);
			OrganizationBt.setClickable(true);
			contactsBt.setClickable(false);
			contactsBt.setBackgroundResource(R.drawable.unreadblue);
			OrganizationBt.setTextColor(Color.BLACK);
			contactsBt.setTextColor(Color.WHITE);
			OrganizationBt.setBackgroundResource(R.drawable.allreceivebai);
			// Rebinds the flat adapter that the tree tab replaced, and refreshes it in case the
			// data changed meanwhile.
			personListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			searchRelativeLayout.setVisibility(View.VISIBLE);
			searchRelativeLayout.setPadding(0, 0, 0, 0);
			contactsBtClick = true;
			OrganizationBtClick = false;
			// 刷新列表的焦点，因为 listview第一个点位不是取的searchRelativeLayout
			personListView.requestChildFocus(searchRelativeLayout, personListView);

		} else if (v == OrganizationBt) {
			if (!getContactsDone)// 判断联系人列表是否加载完成，未加载完成就提交toast
			{
				showToast("联系人正在加载中，请稍后再试");
				OrganizationBt.setClickable(false);
			} else {
				OrganizationBt.setClickable(true);
				// The list is emptied while the tree is built, leaving only the progress bar
				// visible.
				personListView.setAdapter(null);
				OrganizationBt.setBackgroundResource(R.drawable.allreceiveblue);
				bar.setVisibility(ProgressBar.VISIBLE);
				contactsBt.setBackgroundResource(R.drawable.unreadbai);
				contactsBtClick = false;
				OrganizationBt.setClickable(false);
				contactsBt.setClickable(true);
				OrganizationBtClick = true;
				OrganizationBt.setTextColor(Color.WHITE);
				contactsBt.setTextColor(Color.BLACK);
				letterListView.setVisibility(View.GONE);
				// A negative top padding equal to the header's measured height hides the search
				// box without removing it, so header positions stay the same.
				searchRelativeLayout.setPadding(0, -searchRelativeLayout.getMeasuredHeight(), 0, 0);
				AsyncTask<Void, LinkedList<ContactInfoNew>, Void> asyncTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread; the result reaches the UI through message 2,
						// which binds it to the list.
						displayList = pareparDis(contactList, departInfoList, context);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						return null;
					}
				};

				// The tree is built only when displayList is null or empty; otherwise the existing
				// tree adapter is shown at once.
				if (!(displayList != null && !displayList.isEmpty())) {
					// From API 11 plain execute() runs tasks one at a time on a shared serial
					// executor, so the thread pool is requested explicitly.
					if (Build.VERSION.SDK_INT >= 11) {
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						asyncTask.execute();
					}
				} else {
					bar.setVisibility(ProgressBar.GONE);
					personListView.setAdapter(orgAdapter);
				}

			}
		}
	}

	/**
	 * Returns null for every id; cases 0 and 1 have no dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			break;
		case 1:
			break;
		}
		return dialog;

	}

	/**
	 * Back records in changeable whether the search box held text, then finishes and stops the
	 * service; the result of super.onKeyDown is passed through unchanged.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean change = super.onKeyDown(keyCode, event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (searchText.getText().toString().length() > 0) {
				changeable = true;
			} else {
				changeable = false;
			}
			dealBack();
		}
		return change;
	}

	private LinkedList<ContactInfoNew> combinedContactlist;

	/**
	 * Checks or unchecks the matchContactlist entry at the position stored in the button's tag; a
	 * tag past the end of the list is ignored.
	 */
	private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int pos = (Integer) buttonView.getTag();
			if (isChecked) {
				if (pos == 0) {
					matchContactlist.get(0).setChecked(true);
				} else if (pos <= matchContactlist.size() - 1) {
					matchContactlist.get(pos).setChecked(true);
				}
			} else {
				if (pos == 0) {
					matchContactlist.get(0).setChecked(false);
				} else if (pos <= matchContactlist.size() - 1) {
					matchContactlist.get(pos).setChecked(false);
				}

			}
		}
	};

	/**
	 * A listener that does nothing when the checked state changes.
	 */
	private CompoundButton.OnCheckedChangeListener CollectListenerNull = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (matchContactlist == null || combinedContactlist == null) {
				return;
			}
			matchContactlist.clear();
			fromMatch = true;
			selectedNum = 0;
			String text = s.toString().toUpperCase();
			Log.i("startTime", System.currentTimeMillis()+"");
			for (ContactInfoNew contactInfo : combinedContactlist) {
				if (contactInfo.getName() != null && contactInfo.getDisplayName() != null) {
					if (contactInfo.getPinYin_Name().startsWith(text) || contactInfo.getName().toUpperCase().startsWith(text)
							|| contactInfo.getPinYin_Name().contains(text) || contactInfo.getName().toUpperCase().contains(text)
							|| contactInfo.getDisplayName().toUpperCase().contains(text) || contactInfo.getFirstLetter_Name().contains(text)) {
						matchContactlist.add(contactInfo);
					}
				}
			}
			Log.i("endTime", System.currentTimeMillis()+"");
			// The letter index is rebuilt because positions shift once the list is filtered.
			rememberAlpha();
			Log.i("endTime", System.currentTimeMillis()+"");
			((ContactsconListadapter) adapter).setHasGetCollectNum(false);
			adapter.notifyDataSetChanged();
			if (bar.isShown()) {
				bar.setVisibility(View.GONE);
			}
			searchText.requestFocus();
		}
	};

	/**
	 * Builds the flattened tree shown by the tree adapter. Each department gets a bucket keyed
	 * "0_" + its id, starting with a header row whose level is the layer string length divided by
	 * 5 (a 10-character layer gives level 2); only the first department's header starts shown. Tag
	 * 0 contacts join their department's bucket one level deeper, and are left out if that
	 * department is absent. Other tags are grouped by display name under a level 2 header with the
	 * contacts at level 3. Keys starting with "0", then "1", then all others end up under the
	 * company, public and own sections.
	 */
	public static List pareparDis(List<ContactInfoNew> contactList, List<DepartInfo> departInfoList, Context context) {
		/**
		 * 获取所有的联系人信息
		 */
		List<ContactInfoNew> displayList = new ArrayList<ContactInfoNew>();
		// A LinkedHashMap keeps buckets in insertion order, so departments appear in the order the
		// department list gives them, followed by groups in the order first met.
		HashMap<String, LinkedList<ContactInfoNew>> HashList = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(5000, 1.5f);
		boolean first = true;
		for (Iterator iterator = departInfoList.iterator(); iterator.hasNext();) {
			DepartInfo departInfo = (DepartInfo) iterator.next();
			LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
			HashList.put("0_" + departInfo.getDeptId(), contacts);
			ContactInfoNew contactInfoNew = new ContactInfoNew();
			contactInfoNew.setLeverStr(departInfo.getLayer());
			String departName = departInfo.getDeptName();
			contactInfoNew.setDisplayName(departName);
			int currentDepartLever = departInfo.getLayer().length() / 5;
			contactInfoNew.setLever(currentDepartLever);
			if (first) {
				contactInfoNew.setIsShowing(1);
			}
			contacts.add(contactInfoNew);
			first = false;
		}
		LinkedList<ContactInfoNew> list = HashList.get("0_1");

		for (Iterator iterator = contactList.iterator(); iterator.hasNext();) {
			ContactInfoNew contactInfoNew = (ContactInfoNew) iterator.next();
			if (contactInfoNew.getTag() == 0) {
				LinkedList<ContactInfoNew> contacts = HashList.get(contactInfoNew.getTag() + "_" + contactInfoNew.getThirdId());

				if (contacts != null && contacts.getFirst() != null) {
					// The contact inherits the department header's layer string and sits one level
					// below it.
					contactInfoNew.setLever(contacts.getFirst().getLever() + 1);

					contactInfoNew.setLeverStr(contacts.getFirst().getLeverStr());
					contacts.add(contactInfoNew);
				}
			} else if (contactInfoNew.getTag() == 1) {
				LinkedList<ContactInfoNew> contacts = HashList.get(contactInfoNew.getTag() + "_" + contactInfoNew.getDisplayName());
				if (contacts == null) {
					contacts = new LinkedList<ContactInfoNew>();
					HashList.put(contactInfoNew.getTag() + "_" + contactInfoNew.getDisplayName(), contacts);
					ContactInfoNew contactInfoNew2 = new ContactInfoNew();
					contactInfoNew2.setDisplayName(contactInfoNew.getDisplayName());
					contactInfoNew2.setLever(2);
					contactInfoNew2.setTag(1);
					contacts.add(contactInfoNew2);
				}
				contactInfoNew.setLever(3);
				contacts.add(contactInfoNew);
			} else {
				LinkedList<ContactInfoNew> contacts = HashList.get(contactInfoNew.getTag() + "_" + contactInfoNew.getDisplayName());
				if (contacts == null) {
					contacts = new LinkedList<ContactInfoNew>();
					HashList.put(contactInfoNew.getTag() + "_" + contactInfoNew.getDisplayName(), contacts);
					ContactInfoNew contactInfoNew2 = new ContactInfoNew();
					contactInfoNew2.setDisplayName(contactInfoNew.getDisplayName());
					contactInfoNew2.setLever(2);
					contactInfoNew2.setTag(2);
					contacts.add(contactInfoNew2);
				}
				contactInfoNew.setLever(3);
				contacts.add(contactInfoNew);
			}
		}
		Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> iterator = HashList.entrySet().iterator();
		List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> publicContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
		// Level 1 section headers for the public and own groups, both shown; company departments
		// have no such header.
		ContactInfoNew contactInfoNew3 = new ContactInfoNew();
		contactInfoNew3.setDisplayName("公共联系人");
		contactInfoNew3.setLever(1);
		contactInfoNew3.setIsShowing(1);
		publicContactsList.add(contactInfoNew3);
		ContactInfoNew contactInfoNew4 = new ContactInfoNew();
		contactInfoNew4.setDisplayName("我的联系人");
		contactInfoNew4.setLever(1);
		contactInfoNew4.setIsShowing(1);
		ownContactsList.add(contactInfoNew4);
		while (iterator.hasNext()) {
			Map.Entry<String, LinkedList<ContactInfoNew>> entry = iterator.next();
			if (entry.getKey().startsWith("0")) {
				companyContactsList.addAll(entry.getValue());
			} else if (entry.getKey().startsWith("1")) {
				publicContactsList.addAll(entry.getValue());
			} else {
				ownContactsList.addAll(entry.getValue());
			}
		}
		displayList.addAll(companyContactsList);
		displayList.addAll(publicContactsList);
		displayList.addAll(ownContactsList);

		return displayList;
	}

	@Override
	protected void onPause() {
		// Saves the expand state before leaving, since another screen may change the same entries.
		if (displayList != null) {
			contactsIsShowing = new int[displayList.size()];
			for (int i = 0; i < displayList.size(); i++) {
				contactsIsShowing[i] = displayList.get(i).getIsShowing();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restores the saved states onto displayList by index; with no tree built yet, every raw
		// contact is reset to hidden instead.
		if (displayList != null) {
			if (contactsIsShowing != null && contactsIsShowing.length > 0) {
				for (int i = 0; i < contactsIsShowing.length; i++) {
					displayList.get(i).setIsShowing(contactsIsShowing[i]);
				}
			}
		} else {
			if (contactList != null) {
				for (ContactInfoNew cin : contactList) {
					cin.setIsShowing(0);
				}
			}
		}
		// 更新联系人
		if (orgAdapter != null) {
			orgAdapter.notifyDataSetChanged();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
}
