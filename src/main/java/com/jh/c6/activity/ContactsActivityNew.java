/*
 * Shows the user's contacts in two tabs over one ListView: a foldable tree of departments, groups,
 * public contacts and customers built by prepareOrg, and a flat, searchable, letter-indexed list
 * built by prepareContacts. A GetContactsTask loads every contact in the background: on resume
 * when the tree is empty, on restart when Configure reports a change, and whenever the
 * "C6CONTACTDOWNLOAD" broadcast arrives. Its callbacks refill allContacts and orgContacts in
 * place, because both adapters hold those same list objects. The atContact flag records the
 * selected tab and decides which adapter the list shows. Fold and visibility state of tree rows is
 * saved by index in onStop and re-applied in onRestart, which relies on orgContacts keeping its
 * order between the two.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.c6.adapter.ContactOrgAdapter;
import com.jh.c6.adapter.ContactShowListAdapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.DepartInfo;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.service.GetContactsTask;
import com.jh.c6.service.GetSmsService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.LetterOverLay;
import com.jh.c6.view.LetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactsActivityNew extends BaseActivity implements View.OnClickListener {

	/**
	 * Orders contacts by ascending user order: orders 3 and 7 give -4, so 3 comes first.
	 * prepareOrg sorts its copy with it, so every bucket receives its members in this order.
	 */
	public static Comparator<ContactInfoNew> companyComparation = new Comparator<ContactInfoNew>() {

		@Override
		public int compare(ContactInfoNew object1, ContactInfoNew object2) {
			return object1.getUserOrder()-object2.getUserOrder();
		}
		
		
	};
	
	private ImageButton contact_layout_cancel;
	private ImageButton contact_create;
	private ImageButton group_manage;
	private LinearLayout org_layout;
	private LinearLayout contact_layout;
	private ListView contact_layout_listView;
	private com.jh.c6.view.LetterView letterView;
	private EditText search_text;
	private BroadcastReceiver contactReceiver;
	private TextView contacts_tab;
	private TextView org_tab;
	private ImageView orgtab_below;
	private ImageView contacttab_below;
	private ContactShowListAdapter contactAdapter;
	private GetContactsTask getOrgContacts;
	private LetterOverLay letterOverLay;
	
	/**
	 * Flattened rows of the tree tab, shared by reference with both adapters; only ever cleared
	 * and refilled, never replaced.
	 */
	private List<ContactInfoNew> orgContacts;
	/**
	 * Every loaded contact, shared with orgAdapter and used as the source for each flat-list
	 * search.
	 */
	private LinkedList<ContactInfoNew> allContacts;
	/**
	 * Rows of the flat list; contactAdapter reads this list, so selectContactLay refills it
	 * instead of assigning a new one.
	 */
	private ArrayList<ContactInfoNew> displaylist;
	private HashMap<Integer,Integer> levelHashs;
	private ProgressBar progress;
	private ContactOrgAdapter orgAdapter;
	/**
	 * True while the contacts tab is selected; onClick flips it and the task and the search
	 * watcher read it.
	 */
	private boolean atContact = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		org_layout = (LinearLayout) findViewById(R.id.org_layout);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		progress = (ProgressBar) findViewById(R.id.progress); 
		orgtab_below = (ImageView) findViewById(R.id.orgtab_below);
		contacttab_below = (ImageView) findViewById(R.id.contacttab_below);
		contact_layout_cancel = (ImageButton) findViewById(R.id.contact_layout_cancel);
		contact_create = (ImageButton) findViewById(R.id.contact_create);
		group_manage = (ImageButton) findViewById(R.id.group_manage);
		contacts_tab = (TextView) findViewById(R.id.contacts_tab);
		org_tab = (TextView) findViewById(R.id.org_tab);
		contact_layout_listView = (ListView) findViewById(R.id.contact_listView);
		letterView = (LetterView) findViewById(R.id.letterView);
		// Reruns the same load task each time the download broadcast arrives; it is registered
		// only between onResume and onPause.
		contactReceiver = new BroadcastReceiver()
		{
	
			@Override
			public void onReceive(Context context, Intent intent) {
				// executeOnExecutor exists from API 11 on and puts the load on the shared thread
				// pool; older devices only have execute().
				if(Build.VERSION.SDK_INT>=11){
					new BaseExcutor(getOrgContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new BaseExcutor(getOrgContacts).execute();
				}
			}
	
		
		};
		
		LayoutInflater inflator = LayoutInflater.from(this);
		View v =inflator.inflate(R.layout.contact_searchtitle, null);
		// The search box lives in a list header, so list positions are shifted by
		// getHeaderViewsCount(), as the letter listener below shows.
		contact_layout_listView.addHeaderView(v);
		// The create and group-manage buttons appear only when Configure.getHasNotify() is not 0.
		if(Configure.getHasNotify()==0){
			contact_create.setVisibility(View.GONE);
			group_manage.setVisibility(View.GONE);
		}else{
			contact_create.setVisibility(View.VISIBLE);
			group_manage.setVisibility(View.VISIBLE);
		}
		search_text = (EditText) v.findViewById(R.id.search_text);
		org_layout.setOnClickListener(this);
		contact_layout.setOnClickListener(this);
		contact_layout_cancel.setOnClickListener(this);
		contact_create.setOnClickListener(this);
		group_manage.setOnClickListener(this);
		search_text.addTextChangedListener(searchContacts);
		contact_layout_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag carries its contact; untagged rows and group rows are ignored, and
				// a real contact reaches ContactEdit through TmpRefer under "EDITCONTACT".
				ContactInfoNew e = (ContactInfoNew) view.getTag();
				if(e!=null&&!e.isGroup()){
					Intent intent = new Intent(ContactsActivityNew.this,ContactEdit.class);
					TmpRefer.putValue("EDITCONTACT", e);
					startActivity(intent);
				}
			}
		});
		letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// 该字母首次出现的位置
				if(letterView.hasAlpha(letter)){
					// The search entry of the letter bar scrolls to position 0, the header with
					// the search box; any other present letter goes to its first index plus the
					// header count, so index 5 with one header selects row 6.
					if(letterView.isSearchString(letter)){
						contact_layout_listView.setSelection(0);
					}else{
						int position = letterView.getAlphaPosition(letter);
						contact_layout_listView.setSelection(position+contact_layout_listView.getHeaderViewsCount());
					}
				}
				// The overlay shows the touched letter even when no contact starts with it.
				letterOverLay.setLetter(letter);
				letterOverLay.showForWhile();
			}
		});
		// Created here but only attached to the window in onResume and detached in onPause.
		letterOverLay = new LetterOverLay(this);
		allContacts = new LinkedList<ContactInfoNew>();
		orgContacts = new ArrayList<ContactInfoNew>();
		displaylist = new ArrayList<ContactInfoNew>();
		
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int widthPixels = dm.widthPixels;
		Configure.PrintLn("widthPixels:"+widthPixels);
		boolean showBig = false;
		// Wider screens get the large layout: 720 pixels gives true, 480 gives false.
		if(widthPixels>480){
			showBig = true;
		}
		contactAdapter = new ContactShowListAdapter(this,displaylist,letterView.getAlphaIndexer(),orgContacts,showBig);
		orgAdapter = new ContactOrgAdapter(this,orgContacts,allContacts,showBig);
		getOrgContacts = new GetContactsTask(this,R.string.load_contacts){
			// Keeps the ContactCount built in result() so success() can put its count on the tab
			// label.
			ContactCount result = null;
			@Override
			public void result(LinkedList<ContactInfoNew> contacts) {
				// Clearing and refilling keeps the list objects the adapters already hold.
				allContacts.clear();
				allContacts.addAll(contacts);
				orgContacts.clear();
				// cansms false keeps every contact, whether or not it can receive SMS.
				result = prepareOrg(ContactsActivityNew.this,allContacts,false);
				orgContacts.addAll(result.getResult());
			}
	
			@Override
			public void success() {
				super.success();					
				orgAdapter.notifyDataSetChanged();;
				// A completed load switches the list back to the org adapter and hides the
				// letter bar, unless the contacts tab is selected.
				if(atContact){
					// On the contacts tab the flat list is rebuilt from the new data using
					// whatever is typed in the search box.
					selectContactLay(allContacts,search_text.getText().toString().trim().toUpperCase());
				}else{
					contact_layout_listView.setAdapter(orgAdapter);
					letterView.setVisibility(View.GONE);
				}
				progress.setVisibility(View.GONE);
				contacts_tab.setText(getString(R.string.lianxiren) + "("
						+ result.getCount() + ")");
			}
			@Override
			public void fail(String errorMessage) {
				// The progress bar is hidden on failure as well as on success.
				progress.setVisibility(View.GONE);
				super.fail(errorMessage);
			}
			
			
			
			 
		};

		// Shown from creation until the first load succeeds or fails.
		progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		// While a download is running, all lists are emptied and the tab shows 0; the receiver
		// registered below reloads when the download broadcast comes.
		if(GetContactsTask.isDownLoading(ContactsActivityNew.this)){
			orgContacts.clear();
			displaylist.clear();
			allContacts.clear();
			orgAdapter.notifyDataSetChanged();;
			contactAdapter.notifyDataSetChanged();
			contacts_tab.setText(getString(R.string.lianxiren) + "(" + 0 + ")");
		}else if(orgContacts == null || orgContacts.size()==0){
			if(Build.VERSION.SDK_INT>=11){
				new BaseExcutor(getOrgContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new BaseExcutor(getOrgContacts).execute();
			}
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("C6CONTACTDOWNLOAD");
		// Paired with unregisterReceiver in onPause, so each registration has exactly one removal.
		registerReceiver(contactReceiver, intentFilter);
		letterOverLay.addView();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(contactReceiver);
		letterOverLay.removeView();
		super.onPause();
	}
	
	/**
	 * Adds one bucket per group of the current account, keyed "2_<group id>", whose first element
	 * is a hidden level-2 header carrying the group name. A last bucket "2_-1", with depart id
	 * "-1", receives own contacts whose group has no bucket. prepareOrg fills the buckets
	 * afterwards.
	 */
	public static void prepareOwnContacts(Context context,HashMap<String, LinkedList<ContactInfoNew>> hashList){
		List<GroupInfo> groupList = ContactDBService.getGroups(Configure.getACCOUNTID(),context);
		List<ContactInfoNew> ownOut = new LinkedList<ContactInfoNew>();
		
		for(GroupInfo info : groupList){
			LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
			hashList.put("2_"+info.getId(),contacts);
			ContactInfoNew contactInfoNew = new ContactInfoNew();
			contactInfoNew.setTag(2);
			contactInfoNew.setDisplayName(info.getName());
			contactInfoNew.setLever(2);
			contactInfoNew.setIsShowing(0);
			contacts.add(contactInfoNew);
		}
		LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
		
		hashList.put("2_-1", contacts);
		ContactInfoNew contactInfoNew = new ContactInfoNew();
		contactInfoNew.setDisplayName("未分组");
		contactInfoNew.setDisplayDepartId("-1");
		contactInfoNew.setTag(2);
		contactInfoNew.setLever(2);
		contactInfoNew.setIsShowing(0);
		contacts.add(contactInfoNew);
	}
	
	
	/**
	 * Builds the tree rows and the total count. Buckets live in one map keyed "<tag>_<id>", each
	 * starting with its header row. Rows come out as the usual section, own groups, public
	 * contacts, company departments and, when CRM is enabled, customers. The count adds company,
	 * own, public and customer contacts; usual contacts are not included. cansms true keeps only
	 * contacts whose canSMS() is true.
	 */
	public static ContactCount prepareOrg(Context context,List<ContactInfoNew> allContacts,boolean cansms){
		ArrayList<ContactInfoNew> orderContacts = new ArrayList<ContactInfoNew>();
		// The copy is sorted so the caller's list keeps its order, but it holds the same objects,
		// so the changes below show up in allContacts too.
		orderContacts.addAll(allContacts);
		initContacts(allContacts);
		List<ContactInfoNew> orgContacts = new ArrayList<ContactInfoNew>();
		// Insertion order is kept, so departments come out in database order, then groups, then
		// customer buckets in the order first met.
		HashMap<String, LinkedList<ContactInfoNew>> hashList = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(5000,1.5f);
		List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> publicContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> customerContactsList = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> usualContactsList = new LinkedList<ContactInfoNew>();
		int ownCount = 0;
		int companyCount=0;
		int crmCount = 0;
		
		//根据部门id构造hashcompany
		prepareOrgList(context,hashList);
		prepareOwnContacts(context,hashList);
		Collections.sort(orderContacts, companyComparation);
		
		HashMap<String, ContactInfoNew> mainList = new LinkedHashMap<String, ContactInfoNew>(5000,1.5f);
		for(ContactInfoNew contactInfo : orderContacts){
			if(contactInfo.getMainDep() ==1 ){
				mainList.put(contactInfo.getID(),contactInfo);
			}
		}
		
		// Usual contacts are checked first, so a usual contact is placed in the usual section only
		// and in no other bucket.
		for(ContactInfoNew contactInfo : orderContacts){
			if(contactInfo.isUsual()){
				contactInfo.setLever(2);
				contactInfo.setIsShowing(1);
				usualContactsList.add(contactInfo);
			}else if(contactInfo.isCompany()){
				// A company contact joins the department bucket "<tag>_<thirdId>", one level below
				// the header, and takes over the header's layer string and display name.
				LinkedList<ContactInfoNew> contacts = hashList.get(contactInfo.getTag()+"_"+contactInfo.getThirdId());	
				if(contacts!=null && contacts.getFirst()!=null){
					contactInfo.setLever(contacts.getFirst().getLever()+1);
					contactInfo.setLeverStr(contacts.getFirst().getLeverStr());
					contactInfo.setDisplayName(contacts.getFirst().getDisplayName());
					// && binds tighter than ||, so a contact is admitted when cansms is false, or
					// when cansms is true and it can receive SMS.
					if(cansms&&contactInfo.canSMS()||!cansms){
						contacts.add(contactInfo);
						// Only contact rows in their main department (getMainDep()==1) are
						// counted, so a person listed under several departments is counted once.
						if(contactInfo.isContact()&& contactInfo.getMainDep()==1)
							companyCount++;
					}
				}
				
				// Level 2 means the header sits at level 1, so these rows are visible under the
				// top department without unfolding.
				if(contactInfo.getLever()==2)
					contactInfo.setIsShowing(1);
				
			}else if(contactInfo.isPublic()){
				contactInfo.setLever(2);
				if(cansms&&contactInfo.canSMS()||!cansms)
					publicContactsList.add(contactInfo);
				// Set after the list add; every public row shows the section label instead of its
				// own name.
				contactInfo.setDisplayName("公共联系人");
			}else if(contactInfo.isOwn()){
				LinkedList<ContactInfoNew> contacts = hashList.get(contactInfo.getTag()+"_"+contactInfo.getDisplayDepartId());	
				contactInfo.setLever(3);
				// Own contacts whose group has no bucket fall back to the "2_-1" bucket.
				if(contacts==null)
					contacts = hashList.get("2_-1");
				if(cansms&&contactInfo.canSMS()||!cansms){
					contacts.add(contactInfo);
					if(contactInfo.isContact()&& contactInfo.getMainDep()==1)
						ownCount++;
				}
			}else if(Configure.getHasCRM()==1){
				LinkedList<ContactInfoNew> contacts = hashList.get(contactInfo.getTag()+"_"+contactInfo.getDisplayName());	
				if(contacts==null){
					contacts = new LinkedList<ContactInfoNew>();
					hashList.put(contactInfo.getTag()+"_"+contactInfo.getDisplayName(),contacts);
					ContactInfoNew contactInfoNew = new ContactInfoNew();
					contactInfoNew.setDisplayName(contactInfo.getDisplayName());
					contactInfoNew.setLever(2);
					contactInfoNew.setTag(3);
					contactInfo.setDisplayName("我的客户");
					contacts.add(contactInfoNew);
				}
				contactInfo.setLever(3);
				if(cansms&&contactInfo.canSMS()||!cansms){
					// Every admitted customer is counted, with no main-department check.
					contacts.add(contactInfo);
					crmCount++;
				}
			}
		}
		
		// Department buckets (prefix "0") are copied even when only the header remains; group
		// buckets (prefix "2") only when they hold more than the header, so empty groups
		// disappear; remaining buckets count as customers when CRM is on.
		Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> itor = hashList.entrySet().iterator();
		while(itor.hasNext()){
			Map.Entry<String, LinkedList<ContactInfoNew>> entry = itor.next();
			if(entry.getKey().startsWith("0")){
				companyContactsList.addAll(entry.getValue());
			}else if(entry.getKey().startsWith("2")){
				if(entry.getValue()!=null&&entry.getValue().size()>1){
					ownContactsList.addAll(entry.getValue());
				}
			}else{
				if(Configure.getHasCRM()==1){
					customerContactsList.addAll(entry.getValue());
				}
			}
		}
		
		int contactCount = 0;
		// Each section gets a level-1 header; the usual section starts unfolded, while the public
		// and own sections start folded.
		ContactInfoNew usual = new ContactInfoNew();
		usual.setUsual(true);
		usual.setDisplayName("常用联系人("+usualContactsList.size()+")");
		usual.setLever(1);
		usual.setFold(false);
		usual.setIsShowing(1);
		usualContactsList.add(0,usual);
		
		ContactInfoNew pub = new ContactInfoNew();
		// Taken before the header is inserted, so the figure counts public contacts only.
		contactCount+=publicContactsList.size();
		pub.setDisplayName("公共联系人("+publicContactsList.size()+")");
		pub.setLever(1);
		pub.setTag(1);
		pub.setIsShowing(1);
		pub.setFold(true);
		publicContactsList.add(0,pub);
		ContactInfoNew own = new ContactInfoNew();
		contactCount+=ownCount;
		own.setDisplayName("我的联系人("+ownCount+")");
		own.setLever(1);
		own.setTag(2);
		own.setFold(true);
		own.setIsShowing(1);
		ownContactsList.add(0,own);
		// The company section has no separate header: the first department row gets the count
		// appended and is unfolded, so "X" with 12 contacts becomes "X(12)". At least one
		// department must exist, since get(0) throws on an empty list.
		companyContactsList.get(0).setDisplayName(companyContactsList.get(0).getDisplayName()+"("+companyCount+")");
		contactCount+=companyCount;
		companyContactsList.get(0).setFold(false);
		
		// This order fixes the row indices that onStop and onRestart save and restore.
		orgContacts.addAll(usualContactsList);
		orgContacts.addAll(ownContactsList);
		orgContacts.addAll(publicContactsList);
		orgContacts.addAll(companyContactsList);
		if(Configure.getHasCRM()==1){
			ContactInfoNew crm = new ContactInfoNew();
			contactCount+=crmCount;
			crm.setDisplayName("我的客户("+crmCount+")");
			crm.setLever(1);
			crm.setTag(3);
			crm.setIsShowing(1);
			customerContactsList.add(0,crm);
			orgContacts.addAll(customerContactsList);
		}
		ContactCount result = new ContactCount();
		result.setCount(contactCount);
		result.setResult(orgContacts);
		return result;
	}
	
	/**
	 * Adds one bucket per department, keyed "0_<dept id>", whose first element is a tag-0 header
	 * row.
	 */
	private static void prepareOrgList(Context context,HashMap<String, LinkedList<ContactInfoNew>> hashList){
		boolean first = true;
		int offset = 0;
		
		List<DepartInfo> departInfoList = ContactDBService.getAllDeparts(context,25);
		for (DepartInfo info : departInfoList) {
			LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
			hashList.put("0_"+info.getDeptId(), contacts);
			ContactInfoNew contactInfo = new ContactInfoNew();
			contactInfo.setLeverStr(info.getLayer());
			String departName = info.getDeptName();
			contactInfo.setDisplayName(departName);
			// Each 5 characters of layer string add one level: a 10-character layer gives level 2.
			int currentDepartLever = info.getLayer().length() / 5;
			
			// Only the first department can set the offset: when its level is 0, every level is
			// raised by 1, so that department sits at level 1 like the other section headers.
			if (first && currentDepartLever== 0)
				offset = 1;
			contactInfo.setLever(currentDepartLever + offset);
			
			// The top department's name is stored so restoreContactsStatus can rebuild the company
			// label later.
			if (contactInfo.isTopDepartment())
				Configure.setMainCompanyPf(context, departName);
			
			// Top and second-level departments are visible at once; deeper ones wait until a
			// parent unfolds.
			if (contactInfo.isTopDepartment()
					|| contactInfo.isSecondDepartment())
				contactInfo.setIsShowing(1);

			
			contactInfo.setTag(0);
			contacts.add(contactInfo);
			first = false;
		}
		departInfoList.clear();
	}
	
	/**
	 * Clears the checked and showing flags on the shared contact objects before each rebuild.
	 */
	public static void initContacts(List<ContactInfoNew> allContacts){
		for(ContactInfoNew contactInfo:allContacts){
			contactInfo.setChecked(false);
			contactInfo.setIsShowing(0);
		}
	}
	
	private TextWatcher searchContacts = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			// On the contacts tab any text, including empty, refilters; on the tree tab typing
			// switches the list to search results and clearing it returns to the tree, while
			// atContact and the tab highlight stay as they are.
			String text = s.toString().trim().toUpperCase();
			if(atContact){
				selectContactLay(allContacts,text);
			}else{
				if(text.length()>0){
					selectContactLay(allContacts,text);
				}else{
					selectOrgLay();
				}
			}
		}
	};
	
	/**
	 * favorCount goes to both the adapter and the letter bar, so letter positions skip the
	 * favorites block at the top. setAdapter is called on every search.
	 */
	private void selectContactLay(List<ContactInfoNew> allContacts,String searchText){
		ContactSearch result = prepareContacts(allContacts,searchText, false);
		displaylist.clear();
		contactAdapter.setFavorCount(result.favorCount);
		letterView.setOffset(result.favorCount);
		displaylist.addAll(result.getResult());
		letterView.setItems(result.getResult());
		contact_layout_listView.setAdapter(contactAdapter);;
		letterView.setVisibility(View.VISIBLE);
	}
	
	private void selectOrgLay(){
		contact_layout_listView.setAdapter(orgAdapter);
		letterView.setVisibility(View.GONE);
	}
	
	/**
	 * Returns favorites first, then the rest, each group in allContacts order: 3 favorites and 10
	 * others give 13 rows with favorCount 3. cansms true drops contacts that cannot receive SMS.
	 */
	public static ContactSearch prepareContacts(List<ContactInfoNew> allContacts,String searchText,boolean cansms){
		ContactSearch searchResult = new ContactSearch();
		List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> favorContacts = new LinkedList<ContactInfoNew>();
		List<ContactInfoNew> unfavorContacts = new LinkedList<ContactInfoNew>();
		for (ContactInfoNew contactInfo : allContacts) {
			if(cansms){
				if(contactInfo.canSMS()){
					putAvailableContact(searchText, favorContacts, unfavorContacts,contactInfo);
				}
			}else{
				putAvailableContact(searchText, favorContacts, unfavorContacts,contactInfo);
			};
		}
		searchResult.setFavorCount(favorContacts.size());
		result.addAll(favorContacts);
		result.addAll(unfavorContacts);
		searchResult.setResult(result);
		return searchResult;
	}
	
	public static void putAvailableContact(String searchText,List<ContactInfoNew> favorContacts,List<ContactInfoNew> unfavorContacts,ContactInfoNew contactInfo){
		// Only main-department entries that match isContain(searchText) are kept, so each person
		// appears once.
		if(contactInfo.getMainDep()==1&&contactInfo.isContain(searchText)){
			if (contactInfo.isCollected())
				favorContacts.add(contactInfo);
			else
				unfavorContacts.add(contactInfo);
		}
	}
	
	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contact_layout:
				if(!atContact){
					// The watcher is detached while the box is cleared, so setText("") doesn't run
					// afterTextChanged with the old tab state; atContact changes only after the
					// list is switched, and refreshTab reads the new value.
					search_text.removeTextChangedListener(searchContacts);
					search_text.setText("");
					search_text.requestFocus();
					search_text.addTextChangedListener(searchContacts);
					selectContactLay(allContacts,"");
					atContact = true;
					refreshTab();
				}
				break;
			case R.id.org_layout:
				if(atContact){
					search_text.removeTextChangedListener(searchContacts);
					search_text.setText("");
					search_text.requestFocus();
					search_text.addTextChangedListener(searchContacts);
					selectOrgLay();
					atContact = false;
					refreshTab();
				}
				break;
			case R.id.contact_layout_cancel:
					finish();
				break;
			case R.id.contact_create:
				// Creating a contact is offered only while MainActivity.isOnLine is true.
				if(MainActivity.isOnLine)
					GetContactsTask.showContact(this,ContactCreate.class);
				else
					showToast(R.string.offline_notcreatecontact);					
				break;
			case R.id.group_manage:
				GetContactsTask.showContact(this,GroupManager.class);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void refreshTab(){
		if(atContact){
			contacttab_below.setVisibility(View.VISIBLE);
			orgtab_below.setVisibility(View.INVISIBLE);
			contacts_tab.setTextColor(getResources().getColor(
					R.color.contact_tabselect_textcolor));
			org_tab.setTextColor(getResources().getColor(
					R.color.contact_tabunselect_textcolor));
		}else{			
			orgtab_below.setVisibility(View.VISIBLE);
			contacttab_below.setVisibility(View.INVISIBLE);
			org_tab.setTextColor(getResources().getColor(
					R.color.contact_tabselect_textcolor));
			contacts_tab.setTextColor(getResources().getColor(
					R.color.contact_tabunselect_textcolor));
		}
	}
	
	private List<Integer> showList = new LinkedList<Integer>();
	private List<Integer> unfoldList = new LinkedList<Integer>();
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Header counts are recomputed first. After a change, the data is reloaded and the saved
		// state discarded; otherwise every row is folded and hidden, then the indices saved in
		// onStop are reapplied, so showList [0, 3] makes rows 0 and 3 visible.
		restoreContactsStatus(orgContacts,this);
		if(Configure.isContactChange()){
			if(Build.VERSION.SDK_INT>=11){
				new BaseExcutor(getOrgContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new BaseExcutor(getOrgContacts).execute();
			}
			unfoldList.clear();
			showList.clear();
		}else{
			for(ContactInfoNew contact:orgContacts){
				contact.setFold(true);
				contact.setIsShowing(0);
			}
			for(Integer i : showList)
				orgContacts.get(i).setIsShowing(1);
			for(Integer i : unfoldList)
				orgContacts.get(i).setFold(false);
		}
		
	}
	
	/**
	 * Counts contact rows by category, taking the first category that matches and counting company
	 * and own contacts only in their main department. It then rewrites the label of the first
	 * non-usual row of each kind with its count; the company label comes from the name
	 * prepareOrgList stored.
	 */
	public static void restoreContactsStatus(List<ContactInfoNew> orgContacts,Context context){
		int own = 0;
		int company = 0;
		int pub=0;
		int usual=0;
		int crm=0;
		for(ContactInfoNew contact : orgContacts){
			if(!contact.isContact())
				continue;
			if(contact.isUsual()){
				usual++;
			}else if(contact.isCompany()&&contact.getMainDep()==1){
				company++;
			}else if(contact.isOwn()&&contact.getMainDep()==1){
				own++;
			}else if(contact.isCustomer()){
				crm++;
			}else if(contact.isPublic()){
				pub++;
			}	
		}
		for(ContactInfoNew contact : orgContacts){
			if(contact.isUsual()){
				contact.setDisplayName("常用联系人("+usual+")");
				break;
			}	
		}
		for(ContactInfoNew contact : orgContacts){
			if(contact.isCompany()&&!contact.isUsual()){
				contact.setDisplayName(Configure.getMainCompanyPf(context)+"("+company+")");
				break;
			}
		}
		if(Configure.getHasCRM()==1){
			for(ContactInfoNew contact : orgContacts){
				if(contact.isCustomer()&&!contact.isUsual()){
					contact.setDisplayName("我的客户("+crm+")");
					break;
				}
			}
		}
		for(ContactInfoNew contact : orgContacts){
			if(contact.isOwn()&& !contact.isUsual()){
				contact.setDisplayName("我的联系人("+own+")");
				break;
			}
		}
		for(ContactInfoNew contact : orgContacts){
			if(contact.isPublic()&&!contact.isUsual()){
				contact.setDisplayName("公共联系人("+pub+")");
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves the positions of visible and unfolded rows; onRestart applies them to the same
		// list positions.
		showList.clear();
		unfoldList.clear();
		int index = 0;
		for(ContactInfoNew contact : orgContacts){
			if(contact.getIsShowing() != 0)
				showList.add(index);
			if(!contact.isFold())
				unfoldList.add(index);
			index++;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	} 
	
	 @Override
	 protected Dialog onCreateDialog(int code) {
	        //退出对话框
	        if(code == 11)
	        	return new AlertDialog.Builder(this).setTitle(R.string.jcs_login_out_msg).setPositiveButton(R.string.ok,
	        			new DialogInterface.OnClickListener()
				        {
				
				                @Override
				                public void onClick(DialogInterface dialog, int which)
				                {
				                    Intent intent = new Intent();
				                    intent.setClass(ContactsActivityNew.this, GetSmsService.class);
				                    stopService(intent);
				                    System.exit(0);
				                }
				
				        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
				        {
				
				                @Override
				                public void onClick(DialogInterface dialog, int id)
				                {
				                    // User cancelled the dialog
				                    return;
				                }
				        }).create();
	        return super.onCreateDialog(code);
	    }
	
	/**
	 * Returned by prepareContacts: the favorites-first rows and how many of them at the top are
	 * favorites.
	 */
	public static class ContactSearch{
		private int favorCount;
		private List<ContactInfoNew> result;
		public int getFavorCount() {
			return favorCount;
		}
		public void setFavorCount(int favorCount) {
			this.favorCount = favorCount;
		}
		public List<ContactInfoNew> getResult() {
			return result;
		}
		public void setResult(List<ContactInfoNew> result) {
			this.result = result;
		}
	}
	
	/**
	 * Returned by prepareOrg: the flattened tree rows and the total contact count shown on the
	 * tab.
	 */
	public static class ContactCount{
		private int count;
		private List<ContactInfoNew> result;
		private HashMap<Integer, Integer> levelHash;
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public List<ContactInfoNew> getResult() {
			return result;
		}
		public void setResult(List<ContactInfoNew> result) {
			this.result = result;
		}
		public HashMap<Integer, Integer> getLevelHash() {
			return levelHash;
		}
		public void setLevelHash(HashMap<Integer, Integer> levelHash) {
			this.levelHash = levelHash;
		}
	}
	
	
}
