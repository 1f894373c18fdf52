/*
 * Lets the user pick people who have a mobile number from the application's contact list, either
 * from a flat list with search and a letter index or from a department view, and hands the picks
 * back through the shared TmpRefer "receiver" entry. On start the incoming "receiver" list
 * pre-checks matching contacts. Contacts are then ordered checked, collected, then the rest, and
 * that combined list feeds the list adapter through matchContactlist. When the contact list is not
 * ready yet, setup waits for a broadcast and then runs the same steps. Save writes the checked
 * contacts back under "receiver" and cancel writes the original list back; both clear the check
 * flags on the contacts before finishing.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.ContactsSelectOrgListAdapter;
import com.jh.c6.contacts.adapter.CotnactsSelectPersonListAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.AssociateInfo;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.DepartInfo;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.contacts.view.LetterView;
import com.jh.c6.contacts.view.MyRelativelView;
import com.jh.c6.sitemanage.services.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择联系人页面
 */
public class ContactSelectActivity extends BaseActivity implements
        View.OnClickListener {
    
    public LinkedList<ContactInfoNew> contactList; // 联系人列表List
    private RelativeLayout overlay;
    private TextView letterTextView;
    private ImageView imageView;
    private LetterView letterListView;
    private TextView title;
    private Bundle bundle;
    private LinkedList<ContactInfoNew> existMobileList;
    private LinkedList<ContactInfoNew> noPart_timerList;  // 非兼职列表存储
    private Button savebt, cancelbt,contactsBt,OrganizationBt;
    private RelativeLayout searchRelativeLayout;
    private EditText searchText;
    private ListView personListView;
    private List<ContactInfoNew> receiverObjList;
    /**
     * Reset to zero each time the combined list is rebuilt or a search runs; getcombindList counts
     * one for every checked contact it puts at the front.
     */
    private int selectedNum=0; // 已选择联系人总数
    private int preSelectNum;
    private MyRelativelView scrollchanege;
    private ArrayList<ContactInfoNew> matchContactlist;  // 搜索列表，默认是全列表
    private List<DepartInfo> departInfoList;
    private Handler handler;
    private BaseAdapter adapter;
    private BaseAdapter orgAdapter;
    private List<ContactInfoNew> displayList; // 组织结构显示的List数据
    private ContactDBService contactDBService;
    private ProgressBar bar;
    private static final int CHANGEORG=11;
    /**
     * Set only by dealMessage once the flat list is shown; until then the department tab refuses
     * to open and the options menu stays hidden.
     */
    private boolean  getContactsDone;
    private List<AssociateInfo> receiveObjectList = new ArrayList<AssociateInfo>();  // 保存时返回给调用页面的选择结果
    private LinkedList<ContactInfoNew> select = new LinkedList<ContactInfoNew>(); // 已选列表
    private LinkedList<ContactInfoNew> unselect = new LinkedList<ContactInfoNew>();// 未选
    private LinkedList<ContactInfoNew> hasCollectList = new LinkedList<ContactInfoNew>(); // 收藏
    private LinkedList<ContactInfoNew> combinedContactlist;
    /**
     * Keyed by contact ID, tag and display department ID joined with "_", the same shape
     * getcombindList builds from the incoming AssociateInfo entries.
     */
    private HashMap<String, ContactInfoNew> hashMap;
    private boolean fromMatch= false;
    private List<AssociateInfo> infos;
    private boolean firstIn=true;
    private ArrayList<String>  idsList;
    private BroadcastReceiver receiver;
    /**
     * Positions are ListView positions, so they are one higher than the matchContactlist index
     * because the search box is added as a header view.
     */
    private HashMap<String, Integer> alphaIndexer; // 存放存在的汉语拼音首字母和与之对应的列表位置
    private OverlayThread overlayThread;
    /**
     * Exactly one of these two flags is true at a time; they decide which tab's adapter the
     * handler and dealMessage may install.
     */
    private boolean contactsBtClick=true;
    private boolean OrganizationBtClick=false;
    private Menu menu;
    private boolean phoneTempBoo = false;
    private boolean mobileTempBoo = false;
    private boolean phoneSelected = false;
    private boolean mobileSelected = false;
    private boolean tempBoo = false;
    /**
     * cancelable is cleared while the soft keyboard is shown, so the next back key-up only closes
     * the keyboard instead of clearing the search or finishing.
     */
    private boolean cancelable=true;
    private List<ContactInfoNew> collectList;
    
    // 处理Listview单个Item的选择状态
    private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the row's index in matchContactlist; an index past the end of the list
            // is ignored rather than throwing.
            int pos = (Integer) buttonView.getTag();
            if (isChecked) {
                if(pos == 0 ){
                    matchContactlist.get(0).setChecked(true);
                }else{
                    if(pos <= matchContactlist.size()-1){
                        matchContactlist.get(pos).setChecked(true);
                    }
                }
            } else {
                if(pos == 0 ){
                    matchContactlist.get(0).setChecked(false);
                }else{
                    if(pos <= matchContactlist.size()-1){
                        matchContactlist.get(pos).setChecked(false);
                    }
                }
            }
        }
    };
    
    // 处理收藏
    private CompoundButton.OnCheckedChangeListener collectListener=new CompoundButton.OnCheckedChangeListener() { 
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		// Updates the in-memory collected flag and then persists it, passing 1 to mark the
    		// contact as collected and 0 to clear it.
    		int pos = (Integer) buttonView.getTag();
    	    String serverId = matchContactlist.get(pos).getID();
    		if(isChecked){
    			matchContactlist.get(pos).setCollected(true);
    			ContactSelectActivity.dealCollect(matchContactlist,pos,serverId,ContactSelectActivity.this,1);
    		}else{
    			matchContactlist.get(pos).setCollected(false);
    			ContactSelectActivity.dealCollect(matchContactlist, pos, serverId, ContactSelectActivity.this,0);
    		}
    	}
    };
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are kept in bundle, but the selection data itself arrives through TmpRefer in
        // getcombindList.
        bundle = getIntent().getExtras();
        alphaIndexer = new HashMap<String, Integer>();
        setContentView(R.layout.contacts_layout);
        letterListView = (LetterView) findViewById(R.id.contacs_layout_listView2);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        personListView = (ListView) findViewById(R.id.contacs_layout_listView);
        cancelbt = (Button) findViewById(R.id.contacs_layout_cancel);
        savebt = (Button) findViewById(R.id.contacs_layout_save);
        searchRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.select_callreceiver_search_text_layout, null);
        searchText = (EditText) searchRelativeLayout
                .findViewById(R.id.select_callreceiver_layout_searchet);
        contactsBt = (Button) findViewById(R.id.contacts_layout_lianxiren);
        OrganizationBt = (Button) findViewById(R.id.contacts_layout_zuzhijiegou);
        bar = (ProgressBar) findViewById(R.id.progress);
        // The search box is a list header, so every list position is shifted by one; rememberAlpha
        // relies on this.
        personListView.addHeaderView(searchRelativeLayout);
        scrollchanege = (MyRelativelView) findViewById(R.id.scrollchanege);
        overlayThread = new OverlayThread();
        // The overlay window has to exist before any letter touch reaches LetterListViewListener,
        // and onDestroy removes it.
        initOverlay();
        title = (TextView) findViewById(R.id.contacs_layout_title);
        init();
    }

    @Override
    public void init() {
        title.setText("选择人员");
        if (contactList == null) {
            contactList = new LinkedList<ContactInfoNew>();
            bar.setVisibility(View.VISIBLE);
        }
        // 监听软键盘是否存在，如果存在的话，那么在后退的时候，监听到改变，并且只是退出查找软键盘，不退出本界面
        // 如果虚拟键盘被主动收起，则可以监听到返回事件
        scrollchanege.setChange(new MyRelativelView.mySizeChange() {
            @Override
            public void onChange(int w, int h, int oldw,
                                 int oldh) {
                // A shrinking height is taken as the keyboard opening. When the height grows back,
                // back stays cancelable only if onKeyDown saw a non-empty search, so that press is
                // spent closing the keyboard.
                if (h < oldh){
                    cancelable=false;

                }
                else {
                    if(changeable){
                        cancelable=true;
                    }else{
                        cancelable=false;
                    }
                }
            }
        });

        // what 2 comes from the department task. Its adapter is built once from the first
        // displayList and is installed only if the department tab is still the active one when the
        // result arrives.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dealMessage();
                }
                if (msg.what == 2) {
                    if (orgAdapter == null) {
                        orgAdapter = new ContactsSelectOrgListAdapter(
                        		ContactSelectActivity.this, displayList);
                    }
                    bar.setVisibility(View.GONE);
                    if(!OrganizationBtClick){
                        return;
                    }
                    personListView.setAdapter(orgAdapter);
                }
                super.handleMessage(msg);
            }
        };

        savebt.setOnClickListener(this);
        savebt.setClickable(false);
        // The list is copied into contactList rather than kept as the same list, so later nulling
        // here does not touch the application's list.
        LinkedList<ContactInfoNew> tmplist = ((LocationService)getApplication()).getContactList(this);
        if(tmplist != null){
            contactList.addAll(tmplist);
        }
		// Departments are loaded only once; a non-empty list from an earlier call is reused.
		if (departInfoList == null ||departInfoList.isEmpty()) {
			departInfoList = ContactDBService
					.getAllDeparts(this,100);
		}
		// Contacts without a usable mobile number are dropped here and never reach any list on
		// this screen.
		existMobileList=getExistMobileList(contactList);
        // With no contacts yet, the whole setup is deferred to the broadcast receiver, which
        // reloads the list and repeats the restart, combine and show steps.
        if (contactList == null|| contactList.isEmpty()) {
        	savebt.setClickable(false);
		    receiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                	contactList=((LocationService)getApplication()).getContactList(ContactSelectActivity.this);
                	existMobileList = getExistMobileList(contactList);
                    restartContacts(existMobileList);
                    contacttomatch();
                    dealMessage();
                }
            };
			registerReceiver(receiver, new IntentFilter(GetLocallocalContacsService.GETCONTACTS_HASDONE));
		}else{
			// Flags are cleared first so that only the incoming "receiver" entries end up checked
			// in contacttomatch.
			restartContacts(existMobileList);
			contacttomatch();
			dealMessage();
			savebt.setClickable(true);
			// dealMessage has just created the adapter through setContactsAdapter, because
			// contactsBtClick starts true; this notify depends on that order.
			adapter.notifyDataSetChanged();
		}
        savebt.setText("确定");
        savebt.setBackgroundResource(R.drawable.top_button_select);
        cancelbt.setOnClickListener(this);
        cancelbt.setText(getString(R.string.cancle));
        cancelbt.setBackgroundResource(R.drawable.top_button_select);
        contactsBt.setOnClickListener(this);
        OrganizationBt.setOnClickListener(this);
        searchText.addTextChangedListener(watcher);
    }


    /**
     * Removes the overlay window added in initOverlay and unregisters the receiver only when the
     * deferred-load path registered it.
     */
    protected void onDestroy() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlay);
        if(receiver!=null){
        	unregisterReceiver(receiver);
        }
        if (contactList != null) {
            contactList = null;
        }
        if (existMobileList != null) {
            existMobileList = null;
        }
        if (matchContactlist != null) {
        	matchContactlist = null;
        }
        if (displayList != null) {
        	displayList = null;
        }
        if (combinedContactlist != null) {
        	combinedContactlist = null;
        }
        if (departInfoList != null) {
        	departInfoList = null;
        }
        if (receiverObjList != null) {
        	receiverObjList = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps contacts whose mobile is neither empty nor the text "null" in any case; for example
     * "NULL" is dropped and "13800000000" is kept. A null input gives null, not an empty list.
     */
    private LinkedList<ContactInfoNew> getExistMobileList(LinkedList<ContactInfoNew> allContactList){
    	LinkedList<ContactInfoNew> mobileList = new LinkedList<ContactInfoNew>();
		if (allContactList !=null) {
			for (ContactInfoNew contact : allContactList) {
				if (contact.getMobile() !=null && !contact.getMobile().equals("")&& !contact.getMobile().toLowerCase().equals("null")) {
					mobileList.add(contact);
				}
			}
			return mobileList;
		}else {
			return null;
		}
	}

   /**
    * Builds the lookup map, pre-checks and orders contacts, and then copies the ordered list into
    * matchContactlist, the list the adapter shows.
    */
   private void contacttomatch(){
	    if (hashMap==null) {
	      hashMap = new HashMap<String, ContactInfoNew>();
        }
	    // The map is filled with the same key shape getcombindList builds, so an incoming entry
	    // finds its contact only if the ID, type and department all match.
	    for (ContactInfoNew contactInfoNew : existMobileList) {
	    	hashMap.put
	    	(contactInfoNew.getID()+"_"+contactInfoNew.getTag()+"_"+contactInfoNew.getDisplayDepartId(),contactInfoNew);
		  }
	    // A clone is needed because getcombindList clears combinedContactlist; clearing a shared
	    // reference would empty existMobileList too.
	    combinedContactlist = (LinkedList<ContactInfoNew>)existMobileList.clone(); 
	    getcombindList();
	    matchContactlist = new ArrayList<ContactInfoNew>(combinedContactlist);
   }

	/**
	 * Runs after contacts are ready. It only touches the UI when the contact tab is active, and it
	 * also unlocks the department tab and the menu through getContactsDone.
	 */
	private void dealMessage() {
		bar.setVisibility(View.GONE);
		if (contactsBtClick) {
			setContactsAdapter(matchContactlist);
			savebt.setClickable(true);
			rememberAlpha();
			getContactsDone=true;
			OrganizationBt.setClickable(true);
			title.setText("选择人员");
		}
	}
	
	private void getcombindList() {
	    // The caller leaves its current recipients under "receiver"; entries of user type "5"
	    // never map to a contact here and are passed back untouched by returnBackData.
	    infos= (List<AssociateInfo>) TmpRefer.getValue("receiver");
		if (infos != null && !infos.isEmpty()) {
			for (AssociateInfo associateInfo : infos) {
				if (!associateInfo.getUserType().equals("5")) {
					ContactInfoNew contactInfoNew = hashMap.get(associateInfo.getUserId()
							+ "_"
							+ associateInfo.getUserType()
							+ "_"
							+ associateInfo.getDeptId());
					if (contactInfoNew != null) {
						contactInfoNew.setChecked(true);
					}
				}
			}
		}
	    
        // Only contacts whose getMainDep() is not 0 go into the flat list; the others are left out
        // of combinedContactlist and so out of search and save.
        noPart_timerList = new LinkedList<ContactInfoNew>();
        for (ContactInfoNew contactInfo : existMobileList) {
        	if (contactInfo.getMainDep() != 0) {  // 将非兼职的全放到列表中
        		noPart_timerList.add(contactInfo);
            }
		}
        
        // Rebuilds the order as checked, then collected, then the rest. A contact that is both
        // checked and collected counts as checked. For example, checked B, collected A and plain C
        // give the order B, A, C.
        selectedNum = 0;
        combinedContactlist.clear(); // 先清空
        select.clear();
        unselect.clear();
        hasCollectList.clear();
		if (noPart_timerList != null) {
			for (ContactInfoNew contact : noPart_timerList) {
				if(contact.isChecked()){
					select.add(contact);
					++selectedNum;
				}else if(contact.isCollected()){
					hasCollectList.add(contact);
				}else{
					unselect.add(contact);
				}
			}
			combinedContactlist.addAll(select);
			combinedContactlist.addAll(hasCollectList);
			combinedContactlist.addAll(unselect);
		}
	}
	

    /**
     * The adapter is created once with the list it is first given; later calls only re-attach it,
     * so callers change matchContactlist in place instead of passing a new list.
     */
    private void setContactsAdapter(final List<ContactInfoNew> contactsList) {
        if (adapter == null) {
            adapter = new CotnactsSelectPersonListAdapter(
                    ContactSelectActivity.this, contactsList);
        }
        personListView.setAdapter(adapter);
    }

    /**
     * 取字符串的首字母（大写）作为索引；首字符不是英文字母时返回#
     *
     * @param str 拼音名
     * @return
     */
    public static String getAlpha(String str) {
        // Examples: "zhang" gives "Z", "  li" is trimmed to "L", "1ab" gives "#", and both null
        // and "" give "#".
        String sortStr = "#";
        if (str != null) {
            sortStr = str.trim();
            if (sortStr.length() > 0) {
                char ch = sortStr.charAt(0);
                if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                    sortStr = Character.toString(ch).toUpperCase();
                } else {
                    sortStr = "#";
                }
            } else {
                sortStr = "#";
            }
        }
        return sortStr;
    }


    /**
     * Puts back the list the caller passed in, so cancelling leaves the caller's recipients as
     * they were, and clears the check flags before closing.
     */
    private void cancelANDBack() {
        receiveObjectList.clear();
        if(infos!=null){
        	 TmpRefer.putValue("receiver", infos);
        }
        restartContacts(existMobileList);
		finish();
	}

    @TargetApi(CHANGEORG)
    @Override
    public void onClick(View view) {
        // Builds the result before clearing the flags, because returnBackData reads isChecked;
        // reversing the two steps would return nothing.
        if (view == savebt) {
        	returnBackData();
    		TmpRefer.putValue("receiver", receiveObjectList);
           	restartContacts(existMobileList);
        	finish();
        }
        if (view == cancelbt) {
        	cancelANDBack();    
        }
        
        // Switches back to the flat list and re-attaches the same adapter, so the last search
        // result and its checks are kept.
        if(view == contactsBt){
        	OrganizationBt.setClickable(true);
    		contactsBt.setClickable(false);
    		contactsBt.setBackgroundResource(R.drawable.unreadblue);
    		OrganizationBt.setTextColor(Color.BLACK);
    		contactsBt.setTextColor(Color.WHITE);
    		OrganizationBt.setBackgroundResource(R.drawable.allreceivebai);
    		searchRelativeLayout.setVisibility(View.VISIBLE);
            searchRelativeLayout.setPadding(0, 0, 0, 0);
    		personListView.setAdapter(adapter);
    		if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
    		letterListView.setVisibility(View.VISIBLE);
    		contactsBtClick=true;
    		OrganizationBtClick=false;
            personListView.requestChildFocus(searchRelativeLayout, personListView);
        }
        // Until loading is done the tab only shows a notice and disables itself; dealMessage
        // enables it again.
        if(view == OrganizationBt){
        	if (!getContactsDone) {
				showToast("联系人正在加载中，请稍后再试");
				OrganizationBt.setClickable(false);
			}else{
				OrganizationBt.setClickable(true);
        		personListView.setAdapter(null);
        		OrganizationBt.setBackgroundResource(R.drawable.allreceiveblue);
        		bar.setVisibility(View.VISIBLE);
        		contactsBt.setBackgroundResource(R.drawable.unreadbai);
        		contactsBtClick=false; 
        		OrganizationBt.setClickable(false);
				contactsBt.setClickable(true);
				OrganizationBtClick=true;
				OrganizationBt.setTextColor(Color.WHITE);
				contactsBt.setTextColor(Color.BLACK);
				letterListView.setVisibility(View.GONE);
                // Negative top padding equal to the header's measured height pushes the search box
                // out of view without removing the header.
                searchRelativeLayout.setPadding(0, -1 * searchRelativeLayout.getMeasuredHeight(), 0, 0);
                // 组织结构数据在后台线程准备，完成后通过handler在主线程设置adapter
        		AsyncTask<Void, LinkedList<ContactInfoNew>, Void> ContactSelectOrgTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>(){

					// Runs the department build off the main thread and posts what 2 so the
					// adapter is attached on the main thread by the handler.
					protected Void doInBackground(Void... voids) {
						displayList = ContactsActivityNew.pareparDis(existMobileList,
								departInfoList, ContactSelectActivity.this);
						Message mes= new Message();    
						mes.what=2; 
						handler.sendMessage(mes);
	                    return null;
					}
        		};
        		
                     // A department list built on an earlier visit is reused, and the background
                     // task is skipped.
                     if(displayList!=null&&!displayList.isEmpty()){
					         bar.setVisibility(View.GONE);
					         personListView.setAdapter(orgAdapter);
                              return;	 
                        }
                 // From API 11 the task runs on the thread pool; older levels fall back to
                 // execute().
                 if(Build.VERSION.SDK_INT>=CHANGEORG){
                      ContactSelectOrgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                     	}else{
                     	ContactSelectOrgTask.execute();
                       }
				
			}
        	

        }


    }
    
    /**
     * 根据联系人类型更新对应表中的收藏状态
     */
    public static void dealCollect(List<ContactInfoNew> list ,int pos,String serverId ,Context context,int dealCollected){
    	// Tag 0 goes to the company table update, tag 1 to the public table update, and any other
    	// tag to the own-contacts update.
    	if(list.get(pos).getTag()==0){
			ContactDBService.updateCompanyContactsToCollected(dealCollected, context,serverId);
		}else if(list.get(pos).getTag()==1){
			ContactDBService.updatePublicContactsToCollected(dealCollected, context,serverId);
		}else{
			ContactDBService.updateOwnContactsToCollected(dealCollected, context,serverId);
		}
	}
    
    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Refills matchContactlist in place from combinedContactlist, matching the upper-cased
        // query against the pinyin name, name and display name. An empty query matches every
        // contact that has a name and display name, so clearing the box restores the full list.
        public void afterTextChanged(Editable s) {
            if (matchContactlist == null || adapter == null) {
                return;
            }
            matchContactlist.clear();
            fromMatch=true;
            selectedNum=0;
            String matchstring = s.toString().toUpperCase();
            Log.i("startTime", System.currentTimeMillis()+"");
            // Searching the combined list keeps the checked, collected, rest order in the results.
            for (ContactInfoNew contactInfo : combinedContactlist) {
                if(contactInfo.getName() == null ||contactInfo.getDisplayName() == null ){
                    continue;
                }
                if (contactInfo.getPinYin_Name().contains(matchstring)
                        || contactInfo.getName().toUpperCase()
                        .contains(matchstring)
                        || contactInfo.getDisplayName().toUpperCase()
                        .contains(matchstring)) {
                        matchContactlist
                                .add(contactInfo);
                }
            }
            Log.i("endTime", System.currentTimeMillis()+"");
            // The letter index must be rebuilt after every filter because positions shift with the
            // results.
            rememberAlpha();
            Log.i("endTime", System.currentTimeMillis()+"");
            ((CotnactsSelectPersonListAdapter)adapter).setHasGetSelectNum(false);
            // 每次字符改变都需要更新页面
            adapter.notifyDataSetChanged();
            // 搜索完成时若进度条仍在显示，则将其隐藏
            if (bar.isShown()) {
                bar.setVisibility(View.GONE);
            }
            searchText.requestFocus();
        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    private boolean changeable=false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back with an empty search cancels at key-down, restoring the caller's list. With text
    	// present it only records changeable so the keyboard-size callback and onKeyUp handle it.
    	boolean keyBool = super.onKeyDown(keyCode, event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(searchText.getText().toString().length()>0){
                changeable=true;
            }else{
                changeable=false;
                cancelANDBack();
            }
         }
    	return keyBool;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release while cancelable clears a non-empty search or finishes and consumes the
        // event. Otherwise the flag is re-armed so the next back press acts normally.
        if(cancelable && event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            if(searchText.getText().toString().length()>0){
                searchText.setText("");
            }else{
                finish();
            }
        }else{
            cancelable=true;
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }
    
    
    
    /**
     * Indents one level per depth: length 3 builds 16 spaces and sets left padding 16 × 4 = 64
     * pixels, while length 1 gives no padding.
     */
    public static void additem(TextView textview,int length,String depart,View view){
    	String space="";
    	for(int i=0;i<length-1;i++){
    		space+="        ";
    	}
		textview.setText(depart);
		view.setPadding(space.length()*(length+1), view.getPaddingTop(), 0, view.getPaddingBottom());
	}


    
	/**
	 * put keeps the first value stored for a key and returns null when the key already exists.
	 */
	class MyHashMap extends HashMap {
		public MyHashMap() {
			super();
		};

		@Override
		public Object put(Object key, Object value) {
			if (!containsKey(key)) {
				return super.put(key, value);
			}
			return null;

		}
	}
	
	/**
	 * 设定字母对应的索引表位置
	 */
	private void rememberAlpha(){
		// 每次开始刷新重新清空
		alphaIndexer.clear();
		String mAlpha;
		String temp=null;
		// "#" points at position 0, the search header. A letter is recorded at the first row where
		// the letter changes from the previous non-collected row. For example, rows [collected X,
		// A1, B1] map "A" to 2 and "B" to 3. Collected rows are left out of the index.
		alphaIndexer.put("#", 0);  
		for(int i = 0;i< matchContactlist.size();i++){
		    // 跳过已收藏的联系人
		    if(!matchContactlist.get(i).isCollected()){
		         mAlpha = getAlpha(matchContactlist.get(i)
	                        .getPinYin_Name());
		         if (temp != null) {
	                    if (!temp.equals(mAlpha)) {
	                        alphaIndexer.put(mAlpha, i + 1);
	                        temp = mAlpha;
	                    }
	             } else {
	                    alphaIndexer.put(mAlpha, i + 1);
	                    temp = mAlpha;
	                    }
		    }
		}
	}

	
	private class LetterListViewListener implements
    LetterView.OnTouchingLetterChangedListener {

	@Override
	public void onTouchingLetterChanged(String s) {
		// An empty string means the touch has ended, so the overlay is hidden 1.5 seconds later
		// unless another touch cancels the pending hide.
		if (s.length() == 0) {
			handler.postDelayed(overlayThread, 1500);
		} else {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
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
					if(alphaIndexer.get(s)!=null){
						personListView.setSelection(position);
					 }
						
				     }
				} else {
					// A letter that is not in the index is still shown in the overlay, but the
					// list does not scroll.
					letterTextView.setText(s);
					overlay.setVisibility(View.VISIBLE);
					letterTextView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					handler.removeCallbacks(overlayThread);
				}
	 }
	 }
	}

	/**
	 * The letter bubble is its own application window that does not take focus or touches, so it
	 * floats over the list without blocking input.
	 */
	private void initOverlay() {
		overlay = (RelativeLayout) LayoutInflater
				.from(ContactSelectActivity.this).inflate(
						R.layout.letterdisplay, null);
		overlay.setVisibility(View.INVISIBLE);
		letterTextView = (TextView) overlay
				.findViewById(R.id.letterdisaplay_textview);
		imageView = (ImageView) overlay
				.findViewById(R.id.letterdisplay_imageview);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Posted through the handler so that one pending hide can be cancelled with removeCallbacks
	 * when a new letter is touched.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

    /**
     * Only runs when the caller supplied a "receiver" list. Each checked contact with a mobile
     * becomes an entry whose type is the tag as text, the same key parts getcombindList matches
     * on. Type "5" entries from the caller are then appended unchanged.
     */
    public void returnBackData(){
    	if(infos!=null){
    		for(int i=0;i<combinedContactlist.size();i++){
        		ContactInfoNew info = combinedContactlist.get(i);
        		if(info.isChecked()){
        			String tel = info.getMobile();
        			if (tel != null) {
        				AssociateInfo associateInfo = new AssociateInfo();
        				String userCall = info.getNickName();
        				if (userCall != null) {
        					associateInfo.setUserCall(userCall);
        				}
        				associateInfo
        						.setUserId(info.getID());
        				associateInfo
        						.setUserName(info.getName());
        				associateInfo.setUserTel(tel);
        				associateInfo.setUserType(info.getTag() + "");
        				associateInfo.setDeptId(info.getDisplayDepartId());
        				receiveObjectList.add(associateInfo);
        			}
        		}
        	}
    		for (AssociateInfo associateInfo : infos) {
				if (associateInfo.getUserType().equals("5")) {
					receiveObjectList.add(associateInfo);
				}
			}
    	}
    }
    
	/**
	 * Clears the checked flag and sets isShowing to 0 on every contact, so selections made here do
	 * not remain on those contact objects after the screen closes.
	 */
	public static void restartContacts(LinkedList<ContactInfoNew> contactsInfos) {
		if (contactsInfos != null) {
			for (Iterator iterator = contactsInfos.iterator(); iterator
					.hasNext();) {
				ContactInfoNew contactInfoNew = (ContactInfoNew) iterator.next();
				contactInfoNew.setChecked(false);
				contactInfoNew.setIsShowing(0);
			}
		} else {
			return;
		}
	}
    

    /**
     * 联系人列表默认加载：开始加载。所以需要在之前先关闭Menu事件的监听，当数据加载完成之后，再打开
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from showing while the department tab is active or
        // contacts are still loading.
        if(contactsBtClick&&getContactsDone){
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added only if the menu is first created on the contact tab. Menu.FIRST checks
        // all rows and the next ID unchecks all.
        if(contactsBtClick){
        	this.menu=menu;
            menu.add(Menu.NONE, Menu.FIRST, 1,getString(R.string.selectall)).setIcon(android.R.drawable.checkbox_on_background);  
            menu.add(Menu.NONE, Menu.FIRST + 1, 2,getString(R.string.unselectall)).setIcon(android.R.drawable.checkbox_off_background);  
            return super.onCreateOptionsMenu(menu);
        }
        
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Select all and unselect all act on matchContactlist, so during a search they change only
       // the rows that match.
       if(contactsBtClick){
    	    if(item.getItemId()==Menu.FIRST){
    	    	for (ContactInfoNew contactInfoNew : matchContactlist) {
    	    		contactInfoNew.setChecked(true);
    	    	}
    	    	adapter.notifyDataSetChanged();
    		}
    	    if(item.getItemId()==Menu.FIRST+1){
    	    	for (ContactInfoNew contactInfoNew : matchContactlist) {
    	    		contactInfoNew.setChecked(false);
    	    	}
    	    	adapter.notifyDataSetChanged();
    	    }
    		return super.onOptionsItemSelected(item);
       }
      return false;
    }

}
