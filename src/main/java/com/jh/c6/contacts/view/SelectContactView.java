/*
 * Builds a two-tab contact picker that shares one ListView between an organization list and a
 * flat, letter-indexed contact list, with a search box as the list header. init inflates the
 * layouts and starts one background load. If TmpRefer holds a list under INCONTACTS, the cached
 * lists are filtered and restored; otherwise GetContactsTask fetches contacts. Both paths fill
 * allContacts and orgContacts, check entries found in selects, and show the org adapter. Tab
 * clicks, the search watcher and the letter strip then swap adapters, with atContact and showOrg
 * tracking the active view, and checked state is read back from the ContactInfoNew objects in
 * orgContacts.
 */
package com.jh.c6.contacts.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.activity.ContactsActivityNew;
import com.jh.c6.contacts.adapter.ContactOrgSelect;
import com.jh.c6.contacts.adapter.ContactSelectAdapter;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.GetContactsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SelectContactView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Keys read from TmpRefer in init: FROMTYPE holds the caller type, INCONTACTS the preloaded
	 * org list and ALLCONTACTS the preloaded flat list.
	 */
	public static final String FROMTYPE = "FROMTYPE";
	public static final String ALLCONTACTS = "ALLCONTACTS";
	public static final String INCONTACTS = "INCONTACTS";
	public static final String LEVELHASHMAP = "LEVELHASHMAP";
	private TextView org_tab, contacts_tab;
	private EditText search_text;
	private ImageView orgtab_below,contacttab_below;
	private View org_layout, contact_layout;
	private LetterView letterView;// letterView
	private LetterOverLay letterOverLay;
	private List<ContactInfoNew> allContacts;// all contacts
	private List<ContactInfoNew> orgContacts;// org contacts
	private List<ContactInfoNew> displaylist;// show list
	private ContactSelectAdapter contactAdapter;// contact adapter
	private ContactOrgSelect orgAdapter;// org list adapter
	private LayoutInflater inflater;
	private View view;
	/**
	 * True while the contacts tab is active; it picks which adapter notifyDataSetChanged refreshes
	 * and how the search watcher treats an empty query.
	 */
	private boolean atContact = false;
	private ProgressBar progress;
	/**
	 * Tracks which list is really on screen, which can differ from atContact because a search
	 * typed on the org tab shows the flat list; selectAll and unselectAll go by it.
	 */
	private boolean showOrg = true;
	/**
	 * Passed to prepareOrg; never reassigned in this class.
	 */
	private boolean isSMSSelect=true;
	private ListView contact_listView;
	/**
	 * sortContacts and selectContacts are buffers reused by every reSortContact call, and selects
	 * is the caller's preselection from setSelectList.
	 */
	private List<ContactInfoNew> sortContacts;// sort contacts with selects
	private List<ContactInfoNew> selectContacts;// select people
	private List<ContactInfoNew> selects;// all selects
	private SelectChangeListener listener;
	/**
	 * Preloaded lists taken from TmpRefer; a non-null tmpList selects the cached load path instead
	 * of the network task.
	 */
	private List<ContactInfoNew> tmpList;
	private List<ContactInfoNew> inContacts;
	private String comFromType;
	
	/**
	 * Read once at construction; the value 0 together with from type "ShowList" makes the view
	 * open on the contacts tab.
	 */
	private int hasNotify = Configure.getHasNotify();
	/**
	 * Index in orgContacts of the first preselected entry, or -1 when none; initSelect sets it
	 * only while it is still -1, and the load callbacks scroll to it.
	 */
	private int firstSelectIndex = -1;
	/**
	 * Given to both adapters by setSelectCountListener, which report count changes through it.
	 */
	public interface SelectChangeListener {
		public void selectCountChange(int count);
	}

	public SelectContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectContactView(Context context) {
		super(context);
		init();
	}

	/**
	 * The null check keeps repeated calls from inflating and adding the layout and overlay a
	 * second time.
	 */
	public void init() {
		if (view == null) {
			view = init(getContext());
			letterOverLay = new LetterOverLay(getContext());
			letterOverLay.addView();
			addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View init(Context context) {
		inflater = LayoutInflater.from(context);
		// This local shadows the field; the caller assigns the returned view to the field.
		View 	view = inflater.inflate(R.layout.contact_group_title, null);
		View searchLay = inflater.inflate(R.layout.contact_searchtitle, null);
		progress=(ProgressBar)view.findViewById(R.id.progress);
		org_layout = view.findViewById(R.id.org_layout);
		contact_layout = view.findViewById(R.id.contact_layout);
		org_tab=(TextView)view.findViewById(R.id.org_tab);
		contacts_tab = (TextView)view.findViewById(R.id.contacts_tab);
		search_text = (EditText)searchLay.findViewById(R.id.search_text);
		contact_listView = (ListView)view.findViewById(R.id.contact_listView);
		// Because the search box is a header row, every ListView position is offset by
		// getHeaderViewsCount, and position 0 is the search box itself.
		contact_listView.addHeaderView(searchLay, null, false);
		letterView = (LetterView)view.findViewById(R.id.letterView);
		orgtab_below = (ImageView)view.findViewById(R.id.orgtab_below);
		contacttab_below =(ImageView)view.findViewById(R.id.contacttab_below);
		search_text.setFocusable(true);
		search_text.setFocusableInTouchMode(true);
		// Starts in org mode: showOrg is true and the letter strip is hidden.
		selectOrgLay();
		letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only letters present in the current list move it; the overlay still flashes the
				// touched letter.
				if (letterView.hasAlpha(s)) {
					if (letterView.isSearchString(s)) {// search
						contact_listView.setSelection(0);// go to first
					} else {
						// getAlphaPosition is an index into the displayed list; adding the header
						// count turns it into a ListView row, e.g. alpha position 5 with one
						// header selects row 6.
						int position = letterView.getAlphaPosition(s);
						contact_listView.setSelection(position
								+ contact_listView.getHeaderViewsCount());
					}
				}
				// letterOverLay animation
				letterOverLay.setLetter(s);
				letterOverLay.showForWhile();
			}
		});
		search_text.addTextChangedListener(searchContacts);

		allContacts = new LinkedList<ContactInfoNew>();
		orgContacts = new ArrayList<ContactInfoNew>();
		displaylist = new ArrayList<ContactInfoNew>();
		// The letter strip starts out indexing the same displaylist that contactAdapter was given.
		letterView.setItems(displaylist);
		letterView.setVisibility(android.view.View.GONE);
		contactAdapter = new ContactSelectAdapter(getContext(), displaylist,
				letterView.getAlphaIndexer());
		orgAdapter = new ContactOrgSelect(getContext(), orgContacts);
		org_layout.setOnClickListener(this);
		contact_layout.setOnClickListener(this);
		// Network path: result fills both lists, applies the preselection and the multi-position
		// map, and success then attaches the org adapter and updates the tab title.
		GetContactsTask getOrgContacts = new GetContactsTask(
				(BaseActivity) getContext(), R.string.load_contacts) {
			ContactsActivityNew.ContactCount result = null;

			@Override
			public void result(LinkedList<ContactInfoNew> contacts) {
			    //clear old contacts
				allContacts.clear();
                orgContacts.clear();
                //add new contacts
                allContacts.addAll(FilterContactsWithSMS(contacts));
				// The org list keeps SMS-capable people in every department, so one person can
				// occur several times; prepareOrg returns the ordered list and the count shown on
				// the contacts tab.
				result = ContactsActivityNew.prepareOrg(SelectContactView.this.getContext(),FilterOrgContactsWithSMS(contacts),isSMSSelect);
				orgContacts.addAll(result.getResult());
				// Must follow filling orgContacts, since initSelect checks those entries and
				// records firstSelectIndex.
				SelectContactView.this.initSelect();
				HashMap<String, LinkedList<ContactInfoNew>> partInfos = getPartTimeUsers(orgContacts);
				orgAdapter.setMultiInfo(partInfos);
				contactAdapter.setMultiInfos(partInfos);
			}

			@Override
			public void success() {
				super.success();
				orgAdapter.notifyDataSetChanged();
				contact_listView.setAdapter(orgAdapter);
				// getFactIndex converts the orgContacts index into the org adapter's row before
				// scrolling.
				if(firstSelectIndex > -1){
					contact_listView.setSelection(orgAdapter.getFactIndex(firstSelectIndex));
				}
				progress.setVisibility(View.GONE);
				contacts_tab.setText(SelectContactView.this.getContext().getString(R.string.lianxiren)+"("+result.getCount()+")");
				// atContact was already set true in init for this case, so refreshTab highlights
				// the contacts tab and the flat list replaces the org list.
				if(hasNotify == 0&&comFromType.equals("ShowList"))
				{
					refreshTab();
					selectContactLay(allContacts, "");
				}
			}
			@Override
			public void fail(String errorMessage) {
				// The progress bar is hidden only when isFail() reports true.
				if(isFail()){
					progress.setVisibility(android.view.View.GONE);
				}
				super.fail(errorMessage);
			}
		};
		
		// Cached path: the preloaded lists get the same SMS filtering as the network path, then
		// the org status is restored before the lists are filled.
		BaseActivityTask getTmpOrgContact = new BaseActivityTask((BaseActivity)getContext(),R.string.load_contacts){
			@Override
			public void doTask() throws POAException {
				List<ContactInfoNew> PreOrgLine =FilterOrgContactsWithSMS(tmpList);
				List<ContactInfoNew> PreAllLine = FilterContactsWithSMS(inContacts);
				// Restoring runs before initSelect, so when selects is set the preselection
				// overrides the restored checked state.
				ContactsActivityNew.restoreContactsStatus(PreOrgLine,SelectContactView.this.getContext());
				//clear old contacts
				allContacts.clear();
				orgContacts.clear();
				//add new contacts
				allContacts.addAll(PreAllLine);
				orgContacts.addAll(PreOrgLine);
				HashMap<String, LinkedList<ContactInfoNew>> partInfos = getPartTimeUsers(orgContacts);
				orgAdapter.setMultiInfo(partInfos);
				contactAdapter.setMultiInfos(partInfos);
				SelectContactView.this.initSelect();
			}
			@Override
			public void success() {
				super.success();
				//refresh list
				SelectContactView.this.notifyDataSetChanged();
				contact_listView.setAdapter(orgAdapter);
				progress.setVisibility(View.GONE);
				//set select page 
				if(firstSelectIndex > -1){
					contact_listView.setSelection(orgAdapter.getFactIndex(firstSelectIndex));
				}
				//opened from the list: show the contacts tab
				if(hasNotify == 0&&comFromType.equals("ShowList"))
				{
					refreshTab();
					selectContactLay(allContacts, "");
				}
			}
			@Override
			public void fail(String errorMessage) {
				progress.setVisibility(View.GONE);
				super.fail(errorMessage);
			}
		};
		progress.setVisibility(android.view.View.VISIBLE);
		this.tmpList = (List<ContactInfoNew>)TmpRefer.getValue(INCONTACTS);
		this.inContacts = (List<ContactInfoNew>)TmpRefer.getValue(ALLCONTACTS);
		this.comFromType = (String)TmpRefer.getValue(FROMTYPE);
		// The text is cleared with the watcher removed so that afterTextChanged does not run while
		// the lists are still empty.
		if(hasNotify == 0&&comFromType.equals("ShowList"))
		{
			search_text.removeTextChangedListener(searchContacts);
			search_text.setText("");
			search_text.addTextChangedListener(searchContacts);
			atContact = true;
		}
		if(this.tmpList!=null){
			// From Honeycomb on, the thread pool executor lets this load run alongside other tasks
			// instead of waiting in the serial queue.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				new BaseExcutor(getTmpOrgContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new BaseExcutor(getTmpOrgContact).execute(new Void[0]);
			}
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				new BaseExcutor(getOrgContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new BaseExcutor(getOrgContacts).execute(new Void[0]);
			}
		}
		return view;
	}
	/**
	 * 按ID进行归解，归类出多职位的人
	 * @param lists
	 * @return HashMap<String, LinkedList<ContactInfoNew>>
	 */
	private HashMap<String,LinkedList<ContactInfoNew>> getPartTimeUsers(List<ContactInfoNew> lists)
	{
		// Groups person entries by tag_ID key: the first occurrence waits in nuMap, the second
		// creates a list holding both, and later ones are appended. E.g. entries A1, B, A2, A3
		// where the A entries share one key give {A: [A1, A2, A3]}; B is absent because it occurs
		// once. Group entries are skipped.
		HashMap<String,ContactInfoNew> nuMap=new HashMap<String,ContactInfoNew>();
		HashMap<String, LinkedList<ContactInfoNew>> retInfo = new HashMap<String, LinkedList<ContactInfoNew>>();
		for(ContactInfoNew contactInfoNew:lists)
		{
			if(!contactInfoNew.isGroup())
			{
				String keyId = contactInfoNew.getTag()+"_"+contactInfoNew.getID();
				if(nuMap.get(keyId)==null)
				{
					nuMap.put(keyId, contactInfoNew);
				}
				else
				{
					if(retInfo.get(keyId) == null )
					{
						LinkedList<ContactInfoNew> infoNews = new LinkedList<ContactInfoNew>();
						infoNews.add(nuMap.get(keyId));
						infoNews.add(contactInfoNew);
						retInfo.put(keyId, infoNews);
					}
					else
					{
						retInfo.get(keyId).add(contactInfoNew);
					}
				}
			}
		}
		if(nuMap != null)
		{
			nuMap.clear();
		}
		return retInfo;
	}
	/**
	 * 过滤可SMS联系人
	 * @param orgContacts
	 * @return
	 */
	private List<ContactInfoNew> FilterContactsWithSMS(List<ContactInfoNew> orgContacts){
		// Builds a new list and leaves the input untouched; null input yields an empty list.
		// Groups are always kept, people only when they are in their main department and canSMS.
		List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
		if (orgContacts != null) {
			for (ContactInfoNew contact : orgContacts) {
				if (contact.isGroup()) {
					result.add(contact);
				} else {
					if (contact.getMainDep() == 1&&contact.canSMS()) {
						result.add(contact);
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}
	/**
	 * 过滤可SMS人员
	 * @param orgContacts
	 * @return
	 */
	private List<ContactInfoNew> FilterOrgContactsWithSMS(
			List<ContactInfoNew> orgContacts) {
		// Same as FilterContactsWithSMS but keeps SMS-capable people in any department, so the org
		// tree keeps all of a person's positions.
		List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
		if (orgContacts != null) {
			for (ContactInfoNew contact : orgContacts) {
				if(contact.isGroup()){
					result.add(contact);
				}else{
					if(contact.canSMS()){
						result.add(contact);
					}
				}
			}
			return result;
		} else {
			return result;
		}

	}

	/**
	 * layout on click
	 */
	@Override
	public void onClick(View v) {
		// Acts only when switching to the other tab; clicking the active tab does nothing.
		if (v.getId() == R.id.contact_layout) {
			if (!atContact) {
				// search check clear
				search_text.setFocusable(true);
				search_text.setFocusableInTouchMode(true);
				// The box is cleared with the watcher detached so that clearing does not start a
				// search before atContact is updated.
				search_text.removeTextChangedListener(searchContacts);
				search_text.setText("");
				search_text.addTextChangedListener(searchContacts);
				atContact = true;
				refreshTab();
				// With an empty search, reSortContact lists the preselected contacts first.
				selectContactLay(allContacts, "");
			}
		} else if (v.getId() == R.id.org_layout) {
			if (atContact) {
				// search check clear
				search_text.setFocusable(true);
				search_text.setFocusableInTouchMode(true);
				search_text.removeTextChangedListener(searchContacts);
				search_text.setText("");
				search_text.addTextChangedListener(searchContacts);
				atContact = false;
				refreshTab();
				selectOrgLay();
			}
		}
	}

	/**
	 * 联系人页面
	 */
	private void selectContactLay(List<ContactInfoNew> allContacts,
			String searchText) {
		ContactsActivityNew.ContactSearch result;
		// searchText arrives trimmed and upper-cased from the watcher; an empty one reorders by
		// preselection instead of filtering.
		if (searchText.equals("")) {
			result = reSortContact(allContacts);
		} else {
			result = ContactsActivityNew.prepareContacts(allContacts,
					searchText, true);
		}
		// displaylist is refilled in place because contactAdapter was given this same list object.
		displaylist.clear();
		// The adapter and the letter strip are both told how many leading rows form the selected
		// block.
		contactAdapter.setFavorCount(result.getFavorCount());
		letterView.setOffset(result.getFavorCount());
		displaylist.addAll(result.getResult());
		// sort
		letterView.setItems(result.getResult());
		contact_listView.setAdapter(contactAdapter);
		letterView.setVisibility(android.view.View.VISIBLE);
		showOrg = false;
	}

	/**
	 * sort contacts with selected people
	 * 
	 * @param allContacts
	 * @return
	 */
	private ContactsActivityNew.ContactSearch reSortContact(List<ContactInfoNew> allContacts) {
		// With selects null, allContacts is returned as is with count 0. Otherwise entries are
		// split by selects.contains, with selected ones first in their original order, e.g. [A, B,
		// C, D] with selects {C, A} gives [A, C, B, D] and count 2. The result is the reused
		// sortContacts, which the next call overwrites, so callers copy it out.
		ContactsActivityNew.ContactSearch cSearch = new ContactsActivityNew.ContactSearch();
		if (sortContacts == null) {
			sortContacts = new ArrayList<ContactInfoNew>();
		} else {
			sortContacts.clear();
		}
		if (selectContacts == null) {
			selectContacts = new ArrayList<ContactInfoNew>();
		} else {
			selectContacts.clear();
		}
		int selectNumber = 0;
		if (selects != null) {
			for (ContactInfoNew cNew : allContacts) {
				if (selects.contains(cNew)) {
					selectContacts.add(cNew);
					selectNumber++;
				} else {
					sortContacts.add(cNew);
				}
			}
			sortContacts.addAll(0, selectContacts);
			cSearch.setFavorCount(selectNumber);
			cSearch.setResult(sortContacts);
			return cSearch;
		} else {
			cSearch.setFavorCount(0);
			cSearch.setResult(allContacts);
			return cSearch;
		}
	}

	/**
	 * 机构页面
	 */
	private void selectOrgLay() {
		showOrg = true;
		contact_listView.setAdapter(orgAdapter);
		letterView.setVisibility(android.view.View.GONE);
	}

	/**
	 * 联系人数据更新
	 */
	private void notifyDataSetChanged() {
		// Only the adapter tied to the active tab is refreshed.
		if (!atContact) {
			orgAdapter.notifyDataSetChanged();
		} else {
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * user click select all
	 */
	public void selectAll() {
		// In org mode every org entry, groups included, is checked; in contact mode only the
		// currently displayed, possibly search-filtered rows are.
		if (showOrg) {
			for (ContactInfoNew contact : orgContacts) {
				contact.setChecked(true);
			}
			orgAdapter.notifyDataSetChanged();
		} else {
			for (ContactInfoNew contact : displaylist) {
				contact.setChecked(true);
			}
			contactAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * checked entries of the org list
	 */
	public List<ContactInfoNew> getSelects() {
		// Returns checked org entries, groups and repeated positions of one person included.
		List<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
		for (ContactInfoNew contact : orgContacts) {
			if (contact.isChecked()) {
				contacts.add(contact);
			}
		}
		return contacts;
	}
	public void unselectAll() {
		if (showOrg) {
			for (ContactInfoNew contact : orgContacts) {
				contact.setChecked(false);
			}
			orgAdapter.notifyDataSetChanged();
		} else {
			for (ContactInfoNew contact : displaylist) {
				contact.setChecked(false);
			}
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * get select people
	 * 
	 * @return
	 */
	public List<ContactInfoNew> getSelectContacts() {
		// Returns each checked person once, keyed by tag_ID, so someone checked under two
		// departments appears a single time; group entries also record their key but are never
		// added.
		List<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
		HashMap<String, String> contactIndexs =new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();
		for (ContactInfoNew contact : orgContacts) {
			if (contact.isChecked()) {
				buffer.delete(0, buffer.length());
				buffer.append(contact.getTag()).append("_").append(contact.getID());
				if(!contactIndexs.containsKey(buffer.toString())){
					if (contact.isContact()) {
						contacts.add(contact);
					} 
					contactIndexs.put(buffer.toString(), buffer.toString());
				}
				
			}
		}
		return contacts;
	}

	/**
	 * text change
	 */
	private TextWatcher searchContacts = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// On the contacts tab every change, including an empty query, rebuilds the flat list;
			// on the org tab a non-empty query shows the flat results while atContact stays false,
			// and an empty one returns to the org list.
			String searchText = s.toString().trim().toUpperCase();
			if (atContact) {
				selectContactLay(allContacts, searchText);
				letterView.refreshAlpha();
			} else {
				if (searchText.length() > 0) {
					selectContactLay(allContacts, searchText);
					letterView.refreshAlpha();
				} else {
					selectOrgLay();
				}
			}
			// keep focus on the search box
			if (search_text.isInTouchMode()) {
				search_text.setFocusableInTouchMode(true);
				search_text.requestFocusFromTouch();
			} else {
				search_text.setFocusable(true);
				search_text.requestFocus();
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void refreshTab() {
		// The active tab gets the selected text colour and its underline image; the other tab's
		// underline is made invisible, so the layout keeps its space.
		if (atContact) {
			contacttab_below.setVisibility(View.VISIBLE);
			orgtab_below.setVisibility(View.INVISIBLE);
			contacts_tab.setTextColor(getResources().getColor(R.color.contact_tabselect_textcolor));
			org_tab.setTextColor(getResources().getColor(R.color.contact_tabunselect_textcolor));
		} else {
			orgtab_below.setVisibility(View.VISIBLE);
			contacttab_below.setVisibility(View.INVISIBLE);
			org_tab.setTextColor(getResources().getColor(R.color.contact_tabselect_textcolor));
			contacts_tab.setTextColor(getResources().getColor(R.color.contact_tabunselect_textcolor));
		}
	}

	public void setSelectCountListener(SelectChangeListener listener) {
		this.listener = listener;
		// The adapters are created in the constructor's init, so this works right after
		// construction.
		contactAdapter.setSelectCountListener(listener);
		orgAdapter.setSelectCountListener(listener);
	}

	/**
	 * check the org entries contained in selects
	 */
	private void initSelect() {
		// Groups are matched by tag, display name and department, people by ID alone, so every
		// position of a selected person gets checked. Before a load finishes orgContacts is empty,
		// so only selects is kept, and the load callbacks call this again.
		if (selects != null) {
			HashMap<String, String> groupIds = new HashMap<String, String>();
			HashMap<String, String> userIds = new HashMap<String, String>();
			StringBuffer idString = new StringBuffer();
			if (selects != null) {
				for (ContactInfoNew contact : this.selects) {
					if (contact.isGroup()) {
						idString.delete(0, idString.length());
						idString.append(contact.getTag()).append("_")
								.append(contact.getDisplayName()).append("_")
								.append(contact.getDisplayDepartId());
						groupIds.put(idString.toString(), idString.toString());
					} else {
						idString.delete(0, idString.length());
						idString.append(contact.getID());
						userIds.put(idString.toString(),idString.toString());
					}
				}
			}
			int index=0;
			for (ContactInfoNew contact : orgContacts) {
				if (contact.isContact()) {
					if (userIds.containsKey(contact.getID())) {
						if(firstSelectIndex==-1){
							this.firstSelectIndex = index;
						}
						contact.setChecked(true);
					} else {
						contact.setChecked(false);
					}
				} else {
					idString.delete(0, idString.length());
					idString.append(contact.getTag()).append("_")
							.append(contact.getDisplayName()).append("_")
							.append(contact.getDisplayDepartId());
					if (groupIds.containsKey(idString.toString())) {
						if(firstSelectIndex==-1){
							this.firstSelectIndex = index;
						}
						contact.setChecked(true);
					} else {
						contact.setChecked(false);
					}
				}
				index++;
			}
		}
	}

	/**
	 * Safe to call before the background load ends; the load reapplies the list when it finishes.
	 */
	public void setSelectList(List<ContactInfoNew> selects) {
		this.selects = selects;
		initSelect();
	}
	
	public void removeLay(){
		if(letterOverLay!= null){
			letterOverLay.removeView();
		}
	}
	
	public void addLay(){
		letterOverLay.addView();
	}
	
	/**
	 * Detaches the layout, then empties and drops the lists and adapters; later calls that touch
	 * these fields, such as selectAll or setSelectCountListener, would find them null.
	 */
	public void destroy(){
		removeView(view);
		if(orgContacts!=null){
			orgContacts.clear();
			orgContacts= null;
		}
		if(allContacts!=null){
			allContacts.clear();
			allContacts = null;
		}
		if(displaylist!=null){
			displaylist.clear();
			displaylist = null;
		}
		if(sortContacts!=null){
			sortContacts.clear();
			sortContacts = null;
		}
		if(selectContacts!=null){
			selectContacts.clear();
			selectContacts=null;
		}
		if(contactAdapter!= null){
			contactAdapter = null;
		}		
		if(orgAdapter != null){
			orgAdapter=null;
		}
		if(inflater != null){
			inflater = null;
		}
		if(letterOverLay != null){
			letterOverLay = null;
		}
	}
}
