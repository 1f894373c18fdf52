/*
 * Builds a two-tab contact picker: an organisation list and a flat, letter-indexed contact list
 * that share one ListView with a search header. On construction it reads preset lists and the
 * caller type from TmpRefer. It then loads contacts in the background, either from those presets
 * or through GetContactsTask, and keeps only groups and SMS-capable people in allContacts and
 * orgContacts. Checked state is stored on the ContactInfoNew objects themselves, and getSelects
 * and getSelectContacts read it back from orgContacts.
 */
package com.jh.c6.view;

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

import com.jh.c6.activity.ContactsActivityNew;
import com.jh.c6.activity.R;
import com.jh.c6.adapter.ContactOrgSelect;
import com.jh.c6.adapter.ContactSelectAdapter;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.exception.POAException;
import com.jh.c6.service.GetContactsTask;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The hosting context must be a BaseActivity, because init casts getContext() to BaseActivity when
 * it creates both load tasks.
 */
public class SelectContactView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * TmpRefer keys: INCONTACTS holds the preset org list, ALLCONTACTS the preset flat list, and
	 * FROMTYPE the caller type compared with "ShowList".
	 */
	public static final String INCONTACTS="INCONTACTS";
	public static final String FROMTYPE="FROMTYPE";
	public static final String ALLCONTACTS="ALLCONTACTS";
	public static final String LEVELHASHMAP="LEVELHASHMAP";
	/**
	 * allContacts feeds the flat tab and every search; orgContacts feeds the org tab and holds the
	 * state read by getSelects; displaylist is the list the contact adapter shows, refilled on
	 * each search.
	 */
	private List<ContactInfoNew> allContacts, orgContacts,displaylist;
	private ContactSelectAdapter contactAdapter;
	private ContactOrgSelect orgAdapter;
	private EditText search_text;
	private View org_layout, contact_layout,view;
	private TextView org_tab, contacts_tab;
	private LayoutInflater inflater;
	private ListView contact_listView;
	private LetterView letterView;
	/**
	 * atContact follows the active tab and showOrg follows the bound adapter, and the two can
	 * differ: typing in the org tab shows flat results with atContact false and showOrg false.
	 */
	private boolean atContact=false;
	private boolean showOrg=true;
	private ProgressBar progress;			
	private LetterOverLay letterOverLay;
	private ImageView orgtab_below,contacttab_below;
	private List<ContactInfoNew> tmpList;
	private SelectChangeListener listener;
	private List<ContactInfoNew> inContacts;
	/**
	 * This is passed to prepareOrg and is never reassigned here, so it is always true.
	 */
	private boolean isSMSSelect=true;
	private List<ContactInfoNew> sortContacts,selects,selectContacts;
	private String comFromType;
	/**
	 * This is read once per view. A value of 0 together with FROMTYPE "ShowList" opens the view on
	 * the contact tab.
	 */
	private int hasNotify =Configure.getHasNotify();
	/**
	 * This is the index in orgContacts of the first preselected entry, or -1 if there is none.
	 * After loading it is mapped through getFactIndex to scroll there.
	 */
	private int firstSelectIndex=-1;
	public interface SelectChangeListener{
		public void selectCountChange(int count);
	}
	
	
	public SelectContactView(Context context) {
		super(context);
		init();
	}

	public SelectContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	/**
	 * The view==null guard means a second call does not inflate again or add a second overlay.
	 */
	public void init(){
		if(view==null){
			view=init(getContext());
			letterOverLay=new LetterOverLay(getContext());
			letterOverLay.addView();
			this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
	}
	
	public View init(Context context){
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.contact_group_title, null);
		View searchLay = inflater.inflate(R.layout.contact_searchtitle, null);
		progress=(ProgressBar) view.findViewById(R.id.progress);
		org_layout = view.findViewById(R.id.org_layout);
		contact_layout = view.findViewById(R.id.contact_layout);

		org_tab = (TextView) view.findViewById(R.id.org_tab);
		contacts_tab = (TextView) view.findViewById(R.id.contacts_tab);
		search_text = (EditText) searchLay.findViewById(R.id.search_text);
		contact_listView = (ListView) view.findViewById(R.id.contact_listView);

		// The search field sits in a non-selectable header, so every list position is shifted by
		// getHeaderViewsCount.
		contact_listView.addHeaderView(searchLay, null, false);

		letterView = (LetterView) view.findViewById(R.id.letterView);
		orgtab_below = (ImageView) view.findViewById(R.id.orgtab_below);
		contacttab_below = (ImageView) view.findViewById(R.id.contacttab_below);
		// The search field can take focus only on the contact tab, and onClick toggles it.
		search_text.setFocusable(false);
		search_text.setFocusableInTouchMode(false);
		letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A search-type letter jumps to position 0, the header. Any other letter goes to
				// its alpha position plus the header count, for example position 5 with one header
				// gives setSelection(6).
				if (letterView.hasAlpha(s)) {
					if (letterView.isSearchString(s)) {
						contact_listView.setSelection(0);
					} else {
						int position =letterView.getAlphaPosition(s);
						contact_listView.setSelection(position
								+ contact_listView.getHeaderViewsCount());
					}
				}
				letterOverLay.setLetter(s);
				letterOverLay.showForWhile();
			}

		});

		search_text.addTextChangedListener(searchContacts);
		allContacts = new LinkedList<ContactInfoNew>();
		orgContacts = new ArrayList<ContactInfoNew>();
		displaylist=new ArrayList<ContactInfoNew>();
		letterView.setItems(displaylist);
		letterView.setVisibility(View.GONE);
		
		// contactAdapter shares displaylist and the letter view's alpha indexer, so refilling
		// displaylist and calling letterView.setItems keep the list and the index in step.
		contactAdapter=new ContactSelectAdapter(getContext(),displaylist,letterView.getAlphaIndexer());
		orgAdapter=new ContactOrgSelect(getContext(),orgContacts);

		org_layout.setOnClickListener(this);
		contact_layout.setOnClickListener(this);
		
		// This path runs when no preset org list was stored: result() fills both lists and the
		// count, and success() binds the org adapter.
		GetContactsTask getOrgContacts=new GetContactsTask((BaseActivity)getContext(),R.string.load_contacts) {
			ContactsActivityNew.ContactCount result=null;
			@Override
			public void result(LinkedList<ContactInfoNew> contacts) {
				allContacts.clear();
				orgContacts.clear();
				// The flat list keeps only people with getMainDep()==1, while the org list keeps
				// every SMS-capable entry, so a person in several departments can appear once here
				// and several times there.
				allContacts.addAll(FilterContactsWithSMS(contacts));
				result=ContactsActivityNew.prepareOrg(SelectContactView.this.getContext(), FilterOrgContactsWithSMS(contacts),isSMSSelect);
				orgContacts.addAll(result.getResult());
				// Calling initSelect here reapplies any selection given through setSelectList
				// before loading finished.
				initSelect();
				HashMap<String, LinkedList<ContactInfoNew>> partInfos=getPartTimeUsers(orgContacts);
				orgAdapter.setMultiInfo(partInfos);
				contactAdapter.setMultiInfos(partInfos);
			}
			@Override
			public void success() {
				super.success();
				orgAdapter.notifyDataSetChanged();
				contact_listView.setAdapter(orgAdapter);
				if(firstSelectIndex>-1){
					contact_listView.setSelection(orgAdapter.getFactIndex(firstSelectIndex));
				}
				progress.setVisibility(View.GONE);
				// The count shown on the contact tab comes from prepareOrg, not from
				// allContacts.size().
				contacts_tab.setText(SelectContactView.this.getContext().getString(R.string.lianxiren)+"("+result.getCount()+")");
				if(hasNotify ==0 &&comFromType.equals("ShowList")){
					refreshTab();
					selectContactLay(allContacts, "");
				}
			}
			
			@Override
			public void fail(String errorMessage) {
				// The progress bar is hidden only when isFail() reports true.
				if(this.isFail()){
					progress.setVisibility(View.GONE);
				}
				super.fail(errorMessage);
			}
			
		} ;
		
		// This path runs when the caller stored preset lists: it filters them, restores saved
		// statuses on the org list, then does the same grouping and selection as the other path.
		BaseActivityTask getTmpOrgContact=new BaseActivityTask((BaseActivity) getContext(),R.string.load_contacts) {
			
			@Override
			public void doTask() throws POAException {
				List<ContactInfoNew> tmp=null;
				tmp=FilterOrgContactsWithSMS(tmpList);
				List<ContactInfoNew> all=FilterContactsWithSMS(inContacts);
				ContactsActivityNew.restoreContactsStatus(tmp, SelectContactView.this.getContext());
				allContacts.clear();
				orgContacts.clear();
				allContacts.addAll(all);
				orgContacts.addAll(tmp);
				HashMap<String, LinkedList<ContactInfoNew>> partInfos=getPartTimeUsers(orgContacts);
				orgAdapter.setMultiInfo(partInfos);
				contactAdapter.setMultiInfos(partInfos);
				initSelect();
			}
			
			@Override
			public void success() {
				super.success();
				// This notifies whichever adapter matches atContact, but the org adapter is bound
				// right after either way.
				notifyDataSetChanged();
				contact_listView.setAdapter(orgAdapter);
				progress.setVisibility(View.GONE);
				if(firstSelectIndex>-1){
					contact_listView.setSelection(orgAdapter.getFactIndex(firstSelectIndex));
				}
				if(hasNotify ==0 &&comFromType.equals("ShowList")){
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
			
		progress.setVisibility(View.VISIBLE);
		// comFromType must be non-null, because equals is called on it below and in both success
		// handlers.
		tmpList=(List<ContactInfoNew>) TmpRefer.getValue(INCONTACTS);
		inContacts=(List<ContactInfoNew>) TmpRefer.getValue(ALLCONTACTS);
		comFromType=(String) TmpRefer.getValue(FROMTYPE);
		// The text is cleared with the watcher detached, so no search runs. atContact is set early
		// so that success switches to the contact tab.
		if(hasNotify ==0 &&comFromType.equals("ShowList")){
			search_text.removeTextChangedListener(searchContacts);
			search_text.setText("");
			search_text.addTextChangedListener(searchContacts);
			atContact=true;
		}
		
		// On Honeycomb and later the task runs on the thread-pool executor instead of the default
		// serial one that other AsyncTasks share.
		if(tmpList!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			new BaseExcutor(getTmpOrgContact).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			else new BaseExcutor(getTmpOrgContact).execute(new Void[0]);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			new BaseExcutor(getOrgContacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			else new BaseExcutor(getOrgContacts).execute(new Void[0]);
		}
		return view;
		
		
	}
	
	/**
	 *      以"标签_ID"为键，找出在机构列表中重复出现的同一人员。
	 * @param lists  机构人员
	 * @return 重复出现的人员，按键分组
	 */
	private HashMap<String, LinkedList<ContactInfoNew>> getPartTimeUsers(List<ContactInfoNew> lists) {
		// The first entry seen for each "tag_ID" key waits in nuMap. On the second occurrence both
		// go into a new list, and later ones are appended. For example, three entries keyed "A_7"
		// give {"A_7": [first, second, third]}, keys seen once are left out, and groups are
		// skipped.
		HashMap<String, ContactInfoNew> nuMap=new HashMap<String,ContactInfoNew>();
		HashMap<String, LinkedList<ContactInfoNew>> retInfo=new HashMap<String,LinkedList<ContactInfoNew>>();
		for (ContactInfoNew contactInfoNew : lists) {
			if(!contactInfoNew.isGroup()){
				String keyId=contactInfoNew.getTag()+"_"+contactInfoNew.getID();
			if(nuMap.get(keyId)==null){
				nuMap.put(keyId, contactInfoNew);
			}else{
				if(retInfo.get(keyId)==null){
					LinkedList<ContactInfoNew> infoNews=new LinkedList<ContactInfoNew>();
					infoNews.add(nuMap.get(keyId));
					infoNews.add(contactInfoNew);
					retInfo.put(keyId, infoNews);
				}else{
					retInfo.get(keyId).add(contactInfoNew);
				}
			}
			}
		}
		if(nuMap!=null) nuMap.clear();
		return retInfo;
	}

	/**
	 * Groups always pass. A person passes only with main department 1 and canSMS(). A null input
	 * gives an empty list.
	 */
	private List<ContactInfoNew> FilterContactsWithSMS(List<ContactInfoNew> orgContacts) {
		List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
		if(orgContacts != null){
			for (ContactInfoNew contact : orgContacts) {
				if (contact.isGroup()) {
					result.add(contact);
				} else if(contact.getMainDep() == 1 && contact.canSMS()){
					result.add(contact);
				}
			}
		}
		return result;
	}

	/**
	 * This works like FilterContactsWithSMS but without the main-department check.
	 */
	private List<ContactInfoNew> FilterOrgContactsWithSMS(List<ContactInfoNew> orgContacts) {
		List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
		if(orgContacts != null){
			for (ContactInfoNew contact : orgContacts) {
				if (contact.isGroup()) {
					result.add(contact);
				} else if(contact.canSMS()){
					result.add(contact);
				}
			}
		}
		return result;
	}

	/**
	 * Clicking the tab that is already active does nothing. The watcher is detached while the text
	 * is cleared, so clearing does not rebuild the list, and the explicit call that follows does.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_layout:
			if(atContact==false){
				search_text.setFocusable(true);
				search_text.setFocusableInTouchMode(true);
				search_text.removeTextChangedListener(searchContacts);
				search_text.setText("");
				search_text.addTextChangedListener(searchContacts);
				atContact=true;
				refreshTab();
				selectContactLay(allContacts,"");
			}

			break;
		case R.id.org_layout:
			if(atContact){
				search_text.setFocusable(false);
				search_text.setFocusableInTouchMode(false);
				search_text.removeTextChangedListener(searchContacts);
				search_text.setText("");
				search_text.addTextChangedListener(searchContacts);
				atContact=false;
				refreshTab();
				selectOrgLay();
			}
			break;

		default:
			break;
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
			// On the contact tab, empty text restores the full re-sorted list. On the org tab,
			// non-empty text shows flat results while the tab stays on org, and empty text returns
			// to the org list.
			String searchText = s.toString().trim().toUpperCase();
			if(atContact )
			{
				selectContactLay(allContacts, searchText);
				letterView.refreshAlpha();
			}
			else{
				if (searchText.length() > 0) {
					selectContactLay(allContacts, searchText);
					letterView.refreshAlpha();
				} else {
					selectOrgLay();
				}
			}
			

		}
	};
	
	/**
	 * Empty search text re-sorts so that selected people come first. Otherwise prepareContacts
	 * filters by the text. The favor count marks how many leading rows the letter index skips.
	 */
	private void selectContactLay(List<ContactInfoNew> allContacts, String searchText) {
		ContactsActivityNew.ContactSearch result ;
		if(searchText.equals("")){
			result = reSortContact(allContacts);
		}else{
			result = ContactsActivityNew.prepareContacts(allContacts,searchText,true);
		}
		displaylist.clear();
		contactAdapter.setFavorCount(result.getFavorCount());
		letterView.setOffset(result.getFavorCount());
		displaylist.addAll(result.getResult());
		letterView.setItems(result.getResult());
		// Setting the adapter again on each call resets the list's scroll position.
		contact_listView.setAdapter(contactAdapter);
		letterView.setVisibility(View.VISIBLE);
		showOrg=false;
	}

	/*
	 * 把选中的人移到通讯录的前面
	 */
	private ContactsActivityNew.ContactSearch reSortContact(List<ContactInfoNew> allContacts) {
		// If allContacts is [a,b,c,d] and selects holds c and a, the result is [a,c,b,d] with
		// favor count 2. Matching uses ContactInfoNew.equals. With selects null, allContacts
		// itself is returned in its original order.
		ContactsActivityNew.ContactSearch cSearch = new ContactsActivityNew.ContactSearch() ;
		if(sortContacts==null){
			// sortContacts is reused on each call, so callers copy its contents
			// (displaylist.addAll) rather than keep the reference.
			sortContacts=new ArrayList<ContactInfoNew>();
		}else{
			sortContacts.clear();
		}
		if(selectContacts==null){
			selectContacts=new ArrayList<ContactInfoNew>();
		}else{
			selectContacts.clear();
		}
			
		int selectNumber = 0;	
		if(selects!=null){
			for (ContactInfoNew cNew : allContacts) {
				if(selects.contains(cNew)){
					selectContacts.add(cNew);
					selectNumber++;
				}else{
					sortContacts.add(cNew);
				}
			}
			sortContacts.addAll(0, selectContacts);
			cSearch.setFavorCount(selectNumber);
			cSearch.setResult(sortContacts) ;
		}else{
			cSearch.setFavorCount(0);
			cSearch.setResult(allContacts) ;
		}
		return cSearch ;
	}
	
	private void selectOrgLay() {
		showOrg=true;
		contact_listView.setAdapter(orgAdapter);
		letterView.setVisibility(View.GONE);

	}
	private void notifyDataSetChanged(){
		if(atContact==false){
			orgAdapter.notifyDataSetChanged();
		}else{
			contactAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * In the flat tab only displaylist is checked, so an active search limits which people get
	 * selected.
	 */
	public void selectAll() {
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
	 * This returns checked entries from orgContacts only, including groups and repeated
	 * appearances of the same person.
	 */
	public List<ContactInfoNew> getSelects(){
		List<ContactInfoNew> contacts=new LinkedList<ContactInfoNew>();
		for (ContactInfoNew contact : orgContacts) {
			if(contact.isChecked()){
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
	 * Entries are deduplicated by "tag_ID", keeping the first checked one. An entry that is not a
	 * contact still claims its key, so a later contact with the same key is skipped.
	 */
	public List<ContactInfoNew> getSelectContacts(){
		List<ContactInfoNew> contacts=new LinkedList<ContactInfoNew>();
		StringBuffer buffer = new StringBuffer() ;
		HashMap<String,String> contactIndexs = new HashMap<String,String>() ;
		for (ContactInfoNew contact : orgContacts) {
			if(contact.isChecked()){
				buffer.delete(0, buffer.length()) ;
				buffer.append(contact.getTag()).append("_").append(contact.getID()) ;
				if(!contactIndexs.containsKey(buffer.toString())){
					if(contact.isContact()){
						contacts.add(contact);
					}
					contactIndexs.put(buffer.toString(), buffer.toString()) ;
				}
			}
		}
		return contacts;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	private void refreshTab() {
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
	
	/**
	 * This needs both adapters, so it must be called before destroy.
	 */
	public void setSelectCountListener(SelectChangeListener listener){
		this.listener=listener;
		contactAdapter.setSelectCountListener(listener);
		orgAdapter.setSelectCountListener(listener);
	}
	
	/**
	 * Groups match on "tag_displayName_departId", for example "G_Sales_3". People match on ID
	 * alone. Every orgContacts entry that fails to match is unchecked, so this overwrites manual
	 * checks. It does nothing while selects is null.
	 */
	private void initSelect(){
		if(selects!=null){
			HashMap<String, String>  groupIds=new HashMap<String, String>();
			HashMap<String, String>  userIds=new HashMap<String, String>();
			StringBuffer idString=new StringBuffer();
			if(selects!=null){
				for (ContactInfoNew contact : selects) {
					if(contact.isGroup()){
						idString.delete(0, idString.length());
						idString.append(contact.getTag()).append("_")
						.append(contact.getDisplayName()).append("_").append(contact.getDisplayDepartId());
						groupIds.put(idString.toString(), idString.toString());
					}else{
						idString.delete(0, idString.length());
						idString.append((contact.getID()));
						userIds.put(idString.toString(), idString.toString());
					}
				}
			}
			
			int index=0;
			for (ContactInfoNew contact : orgContacts) {
				if(contact.isContact()){
					if(userIds.containsKey(contact.getID())){
						// firstSelectIndex is set only while it is -1 and is never reset, so a
						// later call keeps the earlier index.
						if(firstSelectIndex==-1) firstSelectIndex=index;
						contact.setChecked(true);
					}else{
						contact.setChecked(false);
					}
				}else{
					idString.delete(0, idString.length());
					idString.append(contact.getTag()).append("_").append(contact.getDisplayName())
					.append("_").append(contact.getDisplayDepartId());
					if(groupIds.containsKey(idString.toString())){
						if(firstSelectIndex==-1) firstSelectIndex=index;
						contact.setChecked(true);
					}else{
						contact.setChecked(false);
					}
				}
				index++;
			}
		}
		
	}

	/**
	 * Applies to whatever orgContacts holds now. Both load paths apply it again after loading.
	 */
	public void setSelectList(List<ContactInfoNew> selects) {
		this.selects=selects;
		initSelect();
	}
	
	public void removeLay(){
		if(letterOverLay!=null)
		letterOverLay.removeView();
	}
	public void addLay(){
		letterOverLay.addView();
	}
	
	/**
	 * This removes the inflated view and nulls the lists, adapters and overlay, so it must be the
	 * last call: selectAll, getSelects, setSelectCountListener and addLay depend on them.
	 */
	public void destroy(){
		this.removeView(view);
		if(orgContacts!=null){
			orgContacts.clear();
			orgContacts=null;
		}
		if(allContacts!=null){
			allContacts.clear();
			allContacts=null;
		}
		if(displaylist!=null){
			displaylist.clear();
			displaylist=null;
		}
		if(inContacts!=null){
		}
		if(tmpList!=null){
		}
		if(sortContacts!=null){
			sortContacts.clear();
			sortContacts=null;
		}
		if(selectContacts!=null){
			selectContacts.clear();
			selectContacts=null;
		}
		
		if(contactAdapter!=null){
			contactAdapter=null;
		}
		if(orgAdapter!=null){
			orgAdapter=null;
		}
		if(inflater!=null){
			inflater=null;
		}
		if(letterOverLay!=null){
			letterOverLay=null;
		}
	}
	

}
