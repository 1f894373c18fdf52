/*
 * Shows the user's contacts in two tabs that share one list view: an organisation tree of common
 * contacts, own groups, public contacts, company departments and optional customers, and a flat,
 * searchable list with a side letter index. A GetContactsTask loads the flat contact list in the
 * background. Its result callback fills allContacts and rebuilds orgContacts through prepareOrg,
 * and its success callback puts the adapter for the current tab onto the list. The atContact flag
 * records the current tab, and both the search box watcher and the tab clicks route through
 * selectContactLay or selectOrgLay. onStop records which tree rows are shown or unfolded, and
 * onRestart puts that state back, or reloads when the contacts have changed.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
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

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.ContactOrgAdapter;
import com.jh.c6.contacts.adapter.ContactShowListAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.entity.DepartInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.services.GetContactsTask;
import com.jh.c6.contacts.services.GetSmsService;
import com.jh.c6.contacts.view.LetterOverLay;
import com.jh.c6.contacts.view.LetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 查看联系人
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactsActivityNew extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout org_layout;
    private LinearLayout contact_layout;
    private ImageView orgtab_below;
    private ImageView contacttab_below;
    private ImageButton contact_layout_cancel;
    private ImageButton contact_create;
    private ImageButton group_manage;
    private TextView org_tab;
    private TextView contacts_tab;
    private EditText search_text;
    /**
     * Rows of the organisation tree. Both adapters receive this list when they are created, so it
     * is only cleared and refilled in place, never reassigned.
     */
    private List<ContactInfoNew> orgContacts = null;
    private ProgressBar progress;
    /**
     * Flat list of every loaded contact. It is copied from the task result, is the source for
     * every search, and is also handed to the tree adapter.
     */
    private LinkedList<ContactInfoNew> allContacts;
    private ListView contact_layout_listView;
    private ContactShowListAdapter contactAdapter;
    private LetterOverLay letterOverLay;
    private LetterView letterView;
    private GetContactsTask getOrgContacts;
    private ContactOrgAdapter orgAdapter;
    /**
     * True while the flat contacts tab is selected and false while the organisation tab is
     * selected. It decides what a search or a finished load shows.
     */
    private boolean atContact = false;
    private BroadcastReceiver contactReceiver;
    private HashMap<Integer, Integer> levelHashs;

    /**
     * Backing list of contactAdapter, refilled in place by selectContactLay.
     */
    private ArrayList<ContactInfoNew> displaylist;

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
            // 搜索内容
            String search = s.toString().trim().toUpperCase();
            // On the contacts tab every query, including an empty one that lists everyone, filters
            // the flat list. On the organisation tab an empty query falls back to the tree, and
            // any text switches the list to search results.
            if (atContact) {
                selectContactLay(allContacts, search);
            } else {
                if (search.length() > 0) {
                    selectContactLay(allContacts, search);
                } else {
                    selectOrgLay();
                }
            }
            // The box sits in the list's header, and the list's adapter has just been replaced, so
            // focus is requested again so that typing can continue. The touch-mode variant is used
            // when the device is in touch mode.
            if (search_text.isInTouchMode()) {
                search_text.setFocusableInTouchMode(true);
                search_text.requestFocusFromTouch();
            } else {
                search_text.setFocusable(true);
                search_text.requestFocus();
            }
        }
    };

    /**
     * Filters with prepareContacts without the SMS restriction, so favourites come first. The
     * favourite count is passed to the adapter and used as the letter index offset so letters skip
     * the favourite block. For example, 3 favourites and 20 other matches give 23 rows with an
     * offset of 3.
     */
    private void selectContactLay(List<ContactInfoNew> list, String search) {

        ContactSearch searchReuslt = prepareContacts(list, search, false);
        displaylist.clear();

        contactAdapter.setFavorCount(searchReuslt.favorCount);
        letterView.setOffset(searchReuslt.favorCount);

        displaylist.addAll(searchReuslt.getResult());
        letterView.setItems(searchReuslt.getResult());
        contact_layout_listView.setAdapter(contactAdapter);
        letterView.setVisibility(View.VISIBLE);
    }

    /**
     * The letter index only applies to the flat list, so it is hidden while the tree is shown.
     */
    private void selectOrgLay() {
        // 显示本地查询到的数据
        contact_layout_listView.setAdapter(orgAdapter);
        letterView.setVisibility(View.GONE);
    }

    /**
     * Sorts by ascending userOrder. With orders 5 and 2, 5 - 2 = 3 is positive, so the contact
     * with order 2 comes first. prepareOrg sorts with it before grouping, so contacts keep this
     * order inside each department.
     */
    public static Comparator<ContactInfoNew> companyComparation = new Comparator<ContactInfoNew>() {

        @Override
        public int compare(ContactInfoNew object1, ContactInfoNew object2) {
            return object1.getUserOrder() - object2.getUserOrder();
        }
    };

    /**
     * Builds views, listeners, adapters and the load task, but does not start loading. onResume
     * starts the load, and the progress bar shown at the end stays visible until success or fail
     * hides it.
     */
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
        contactReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // From Honeycomb on, the task goes to the thread pool executor so it runs in
                // parallel with other AsyncTasks rather than on the default serial executor. This
                // receiver reloads the contacts whenever the "C6CONTACTDOWNLOAD" broadcast
                // registered in onResume arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 当系统版本为3.0以上时
                    new BaseExcutor(getOrgContacts)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new BaseExcutor(getOrgContacts).execute();
                }
            }

        };
        LayoutInflater inflater = LayoutInflater.from(this);
        // The search box is inflated as a list header, so it scrolls with the rows and is counted
        // by getHeaderViewsCount in the letter jump below.
        View searchLay = inflater.inflate(R.layout.contact_searchtitle, null);
        contact_layout_listView.addHeaderView(searchLay);
        // The create and group management buttons appear only when Configure.getHasNotify() is not
        // 0.
        if (Configure.getHasNotify() == 0) {
            contact_create.setVisibility(View.GONE);
            group_manage.setVisibility(View.GONE);
        } else {
            contact_create.setVisibility(View.VISIBLE);
            group_manage.setVisibility(View.VISIBLE);
        }
        search_text = (EditText) searchLay.findViewById(R.id.search_text);
        org_layout.setOnClickListener(this);
        contact_layout.setOnClickListener(this);
        contact_layout_cancel.setOnClickListener(this);
        contact_create.setOnClickListener(this);
        group_manage.setOnClickListener(this);
        search_text.addTextChangedListener(searchContacts);

        contact_layout_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Each row carries its ContactInfoNew as the view tag. Rows with no tag
                        // and group rows do nothing, and any other contact is handed to
                        // ContactEdit through TmpRefer under "EDITCONTACT".
                        ContactInfoNew user = (ContactInfoNew) view.getTag();
                        if (user != null && !user.isGroup()) {
                            Intent intent = new Intent(ContactsActivityNew.this,
                                    ContactEdit.class);
                            TmpRefer.putValue("EDITCONTACT", user);
                            startActivity(intent);
                        }
                    }
                });
        letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String letter) {
                // The search letter scrolls to position 0, which is the search header. Any other
                // known letter jumps to its position plus the header count, so position 7 with one
                // header selects row 8. The overlay shows the touched letter even when no entry
                // has it.
                if (letterView.hasAlpha(letter)) {
                    if (letterView.isSearchString(letter)) {
                        contact_layout_listView.setSelection(0);
                    } else {
                        final int index = letterView.getAlphaPosition(letter);
                        contact_layout_listView.setSelection(index
                                + contact_layout_listView
                                        .getHeaderViewsCount());
                    }
                }
                letterOverLay.setLetter(letter);
                letterOverLay.showForWhile();
            }
        });
        // The overlay is attached to the window in onResume and removed in onPause.
        letterOverLay = new LetterOverLay(this);
        allContacts = new LinkedList<ContactInfoNew>();
        orgContacts = new ArrayList<ContactInfoNew>();
        displaylist = new ArrayList<ContactInfoNew>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        Configure.PrintLn("widthPixels:" + widthPixels);
        // Big icons are used only on screens wider than 480 pixels. A 720-pixel width gives true,
        // and exactly 480 gives false.
        boolean showBigIcon = false;
        if (widthPixels > 480) {
            showBigIcon = true;
        }
        // Both adapters are built on the shared lists. The contacts adapter also receives the
        // letter view's alpha indexer, so later letterView.setItems calls feed the same indexer.
        contactAdapter = new ContactShowListAdapter(this, displaylist,
                letterView.getAlphaIndexer(), orgContacts, showBigIcon);
        orgAdapter = new ContactOrgAdapter(this, orgContacts, allContacts,
                showBigIcon);

        getOrgContacts = new GetContactsTask(this, R.string.load_contacts) {

            // Keeps the last prepareOrg output so that success can read its total for the tab
            // label.
            ContactCount result = null;

            // Refreshes allContacts from the loaded list, then rebuilds the tree into orgContacts
            // in place, without the SMS filter.
            public void result(LinkedList<ContactInfoNew> contacts) {
                allContacts.clear();
                allContacts.addAll(contacts);
                orgContacts.clear();
                result = prepareOrg(ContactsActivityNew.this, allContacts,
                        false);
                orgContacts.addAll(result.getResult());
            }

            // Redraws the tree and then re-shows whichever tab is current. On the contacts tab it
            // applies the text already in the search box again, so a reload keeps the active
            // filter. The tab label gets the total from prepareOrg, for example "(48)".
            public void success() {
                super.success();
                orgAdapter.notifyDataSetChanged();
                // The contacts tab keeps its flat list; otherwise the org tree is shown.
                if (atContact) {
                    selectContactLay(allContacts, search_text.getText().toString().trim().toUpperCase());
                } else {
                    selectOrgLay();
                }
                progress.setVisibility(View.GONE);
                contacts_tab.setText(getString(R.string.lianxiren) + "("
                        + result.getCount() + ")");
            }

            // Hides the spinner before the base class handles the failure.
            public void fail(String errorMessage) {
                progress.setVisibility(View.GONE);
                super.fail(errorMessage);
            };
        };

        progress.setVisibility(View.VISIBLE);
    };

    @Override
    protected void onResume() {
        // While a download is still running, every list is emptied and the tab shows 0. The
        // registered receiver then reloads when the download broadcast arrives. Otherwise a load
        // starts only when the tree is still empty, so returning to a filled screen does not
        // reload.
        if (GetContactsTask.isDownLoading(this)) {
            orgContacts.clear();
            displaylist.clear();
            allContacts.clear();
            orgAdapter.notifyDataSetChanged();
            contactAdapter.notifyDataSetChanged();
            contacts_tab.setText(getString(R.string.lianxiren) + "(" + 0 + ")");
        } else {
            if (orgContacts == null || orgContacts.size() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 当系统版本为3.0以上时
                    new BaseExcutor(getOrgContacts)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new BaseExcutor(getOrgContacts).execute();
                }
            }
        }
        // The receiver is registered on every resume and unregistered in onPause, so the two calls
        // stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("C6CONTACTDOWNLOAD");
        registerReceiver(contactReceiver, filter);
        letterOverLay.addView();
        super.onResume();
    }

    /**
     * Unregisters the receiver so broadcasts arriving while paused trigger no reload, and detaches
     * the letter overlay.
     */
    protected void onPause() {
        unregisterReceiver(contactReceiver);
        letterOverLay.removeView();
        super.onPause();
    }

    /**
     * Adds one map entry per stored group, keyed "2_" plus the group id, each starting with a
     * hidden level-2 title row tagged 2. A final "2_-1" entry collects ungrouped contacts. The map
     * keeps insertion order, so groups come out in database order with the ungrouped entry last.
     */
    public static void prepareOwnContacts(Context context,
            HashMap<String, LinkedList<ContactInfoNew>> titlePositionMap) {
        List<GroupInfo> groupInfos = ContactDBService.getGroups(
                Configure.getACCOUNTID(), context);
        List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
        for (GroupInfo groupInfo : groupInfos) {
            LinkedList<ContactInfoNew> ownContacts = new LinkedList<ContactInfoNew>();
            titlePositionMap.put("2" + "_" + groupInfo.getId(), ownContacts);
            ContactInfoNew ownTitle = new ContactInfoNew();
            ownTitle.setTag(2);
            ownTitle.setDisplayName(groupInfo.getName());
            ownTitle.setLever(2);
            ownTitle.setIsShowing(0);
            ownContacts.add(ownTitle);
        }
        // 添加未分组标题
        LinkedList<ContactInfoNew> withoutGroup = new LinkedList<ContactInfoNew>();
        titlePositionMap.put("2" + "_" + "-1", withoutGroup);
        ContactInfoNew withoutGroupInfo = new ContactInfoNew();
        withoutGroupInfo.setDisplayName("未分组");
        withoutGroupInfo.setDisplayDepartId("-1");
        withoutGroupInfo.setTag(2);
        withoutGroupInfo.setLever(2);
        withoutGroupInfo.setIsShowing(0);
        withoutGroup.add(withoutGroupInfo);
    }

    /**
     * Clears the checked and showing flags on every contact so that a rebuilt tree starts
     * collapsed and unselected.
     */
    public static void initContacts(List<ContactInfoNew> allContacts) {
        for (ContactInfoNew contact : allContacts) {
            contact.setChecked(false);
            contact.setIsShowing(0);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List pareparDis(List<ContactInfoNew> orderContacts,
            List<DepartInfo> departNodes, Context context) {
        List<ContactInfoNew> displayList = new ArrayList<ContactInfoNew>();
        // The insertion-ordered map makes the output follow department order, then the order in
        // which groups are first seen.
        HashMap<String, LinkedList<ContactInfoNew>> titlePositionMap = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(
                5000, 1.5f);
        boolean firstDepart = true;
        for (DepartInfo depart : departNodes) {
            LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
            titlePositionMap.put("0" + "_" + depart.getDeptId(), contacts);
            ContactInfoNew title = new ContactInfoNew();
            title.setLeverStr(depart.getLayer());
            title.setDisplayName(depart.getDeptName());
            // The level is the layer string length divided by 5, so a 10-character layer gives
            // level 2.
            int leverDep = depart.getLayer().length();
            leverDep = leverDep / 5;
            title.setLever(leverDep);
            if (firstDepart) {
                title.setIsShowing(1);
            }
            contacts.add(title);
            firstDepart = false;
        }
        LinkedList<ContactInfoNew> topCompany = titlePositionMap.get("0" + "_"
                + 1);
        for (ContactInfoNew info : orderContacts) {
            if (info.getTag() == 0) {
                LinkedList<ContactInfoNew> subList = titlePositionMap
                        .get(info.getTag() + "_" + info.getThirdId());
                if (subList != null && subList.getFirst() != null) {
                    info.setLever(subList.getFirst().getLever() + 1);
                    info.setLeverStr(subList.getFirst().getLeverStr());
                    subList.add(info);
                }
            } else if (info.getTag() == 1) {
                LinkedList<ContactInfoNew> subList = titlePositionMap
                        .get(info.getTag() + "_" + info.getDisplayName());
                if (subList == null) {
                    subList = new LinkedList<ContactInfoNew>();
                    titlePositionMap.put(info.getTag() + "_"
                            + info.getDisplayName(), subList);
                    ContactInfoNew publicGroup = new ContactInfoNew();
                    publicGroup.setDisplayName(info.getDisplayName());
                    publicGroup.setLever(2);
                    publicGroup.setTag(1);
                    subList.add(publicGroup);
                }
                info.setLever(3);
                subList.add(info);
            } else {
                LinkedList<ContactInfoNew> subList = titlePositionMap
                        .get(info.getTag() + "_" + info.getDisplayName());
                if (subList == null) {
                    subList = new LinkedList<ContactInfoNew>();
                    titlePositionMap.put(info.getTag() + "_"
                            + info.getDisplayName(), subList);
                    ContactInfoNew publicGroup = new ContactInfoNew();
                    publicGroup.setDisplayName(info.getDisplayName());
                    publicGroup.setLever(2);
                    publicGroup.setTag(2);
                    subList.add(publicGroup);
                }
                info.setLever(3);
                subList.add(info);
            }
        }
        // 分区显示...公共联系人 我的联系人随后创建(顺序是公司 公共 自己的)
        Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> it = titlePositionMap
                .entrySet().iterator();
        List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> publicContactsList = new LinkedList<ContactInfoNew>();

        ContactInfoNew publicTitle = new ContactInfoNew();
        publicTitle.setDisplayName("公共联系人");
        publicTitle.setLever(1);
        publicTitle.setIsShowing(1);
        publicContactsList.add(publicTitle);

        List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
        ContactInfoNew ownTitle = new ContactInfoNew();
        ownTitle.setDisplayName("我的联系人");
        ownTitle.setLever(1);
        ownTitle.setIsShowing(1);
        ownContactsList.add(ownTitle);

        while (it.hasNext()) {
            Map.Entry<String, LinkedList<ContactInfoNew>> entry = it.next();
            // The key prefix picks the segment: "0" means company, "1" means public, and anything
            // else goes to the own contacts.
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

    /**
     * Recounts the tree and rewrites section titles with the new counts. Only rows where isContact
     * is true are counted, and each falls into the first matching category. Usual contacts are
     * checked first, and company and own contacts count only when getMainDep is 1. Each later loop
     * renames just the first matching row in list order. For example, 4 usual contacts give the
     * title "常用联系人(4)".
     */
    public static void restoreContactsStatus(List<ContactInfoNew> orgContacts,
            Context context) {
        int companyContactsCount = 0;
        int ownContactsCount = 0;
        int publicContactsCount = 0;
        int usualContactsCount = 0;
        int crmContactsCount = 0;
        // 联系人数量
        for (ContactInfoNew contact : orgContacts) {
            if (contact.isContact()) {
                if (contact.isUsual()) {
                    usualContactsCount++;
                } else if (contact.isCompany()
                        && contact.getMainDep() == 1) {
                    companyContactsCount++;
                } else if (contact.isOwn()
                        && contact.getMainDep() == 1) {
                    ownContactsCount++;
                } else if (contact.isCustomer()) {
                    crmContactsCount++;
                } else if (contact.isPublic()) {
                    publicContactsCount++;
                }
            }
        }
        // 常用联系人
        for (ContactInfoNew contact : orgContacts) {
            if (contact.isUsual()) {
                contact.setDisplayName("常用联系人" + "(" + usualContactsCount + ")");
                break;
            }
        }
        // 公司联系人
        for (ContactInfoNew contact : orgContacts) {
            if (contact.isCompany() && !contact.isUsual()) {
                // The company title takes the name that prepareOrgList stored through
                // setMainCompanyPf for the top department.
                contact.setDisplayName(Configure.getMainCompanyPf(context)
                        + "(" + companyContactsCount + ")");
                break;
            }
        }
        // 客户
        if (Configure.getHasCRM() == 1) {
            for (ContactInfoNew contact : orgContacts) {
                if (contact.isCustomer() && !contact.isUsual()) {
                    contact.setDisplayName("我的客户" + "(" + crmContactsCount + ")");
                    break;
                }
            }
        }
        // 自己
        for (ContactInfoNew contact : orgContacts) {
            if (contact.isOwn() && !contact.isUsual()) {
                contact.setDisplayName("我的联系人" + "(" + ownContactsCount + ")");
                break;
            }
        }
        // 公共
        for (ContactInfoNew contact : orgContacts) {
            if (contact.isPublic() && !contact.isUsual()) {
                contact.setDisplayName("公共联系人" + "(" + publicContactsCount + ")");
                break;
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unused" })
    public static ContactCount prepareOrg(Context context,
            List<ContactInfoNew> orderContacts, boolean isFilter) {
        // The sort is applied to a copy, so the caller's list keeps its order. The contact objects
        // are shared, though, so the level, showing and name setters below also change the entries
        // in the caller's list.
        ArrayList<ContactInfoNew> localContacts2 = new ArrayList<ContactInfoNew>();
        localContacts2.addAll(orderContacts);
        initContacts(orderContacts);
        List<ContactInfoNew> orgContacts = new ArrayList<ContactInfoNew>();
        HashMap<String, LinkedList<ContactInfoNew>> titlePositionMap = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(
                5000, 1.5f);
        List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> publicContactsList = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> ownContactsList = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> crmContactsList = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> usualContactsList = new LinkedList<ContactInfoNew>();
        int companyCount = 0;
        int ownCount = 0;
        int crmConut = 0;
        // Department titles are inserted before the own groups, so the insertion-ordered map
        // iterates company keys first.
        prepareOrgList(context, titlePositionMap);
        prepareOwnContacts(context, titlePositionMap);
        Collections.sort(localContacts2, companyComparation);
        HashMap<String, ContactInfoNew> mainCompanyList = new LinkedHashMap<String, ContactInfoNew>(
                5000, 1.5f);
        for (ContactInfoNew info : localContacts2) {
            if (info.getMainDep() == 1) {
                mainCompanyList.put(info.getID(), info);
            }
        }
        // Usual contacts are taken out first at level 2 and shown, so they never appear in another
        // section.
        for (ContactInfoNew info : localContacts2) {
            if (info.isUsual()) {
                info.setLever(2);
                info.setIsShowing(1);
                usualContactsList.add(info);
                continue;
            }
            if (info.isCompany()) {

                // A company contact is placed under its department through the key "0_" plus
                // thirdId, one level deeper than the title. It takes the department's layer string
                // and name.
                LinkedList<ContactInfoNew> subList = titlePositionMap.get(info
                        .getTag() + "_" + info.getThirdId());
                if (subList != null && subList.getFirst() != null) {
                    info.setLever(subList.getFirst().getLever() + 1);
                    info.setLeverStr(subList.getFirst().getLeverStr());
                    info.setDisplayName(subList.getFirst().getDisplayName());
                    // 需要看是否走短信找人(通道)
                    if (!isFilter || (isFilter && info.canSMS())) {
                        subList.add(info);
                        if (info.isContact()
                                && info.getMainDep() == 1) {
                            companyCount++;
                        }
                    }

                }
                // Contacts that land at level 2, that is directly under a level-1 department,
                // start visible.
                if (info.getLever() == 2) {
                    // 联系人要展开
                    info.setIsShowing(1);
                }

            } else if (info.isPublic()) {
                // Public contacts sit flat at level 2 under one section, and their display name is
                // replaced by the section name.
                info.setLever(2);
                if (!isFilter || (isFilter && info.canSMS())) {
                    publicContactsList.add(info);
                }
                info.setDisplayName("公共联系人");
            } else if (info.isOwn()) {
                // An own contact goes to the group keyed by its displayDepartId. When that group
                // is unknown it falls back to the ungrouped "2_-1" entry, at level 3.
                LinkedList<ContactInfoNew> subList = titlePositionMap.get(info
                        .getTag() + "_" + info.getDisplayDepartId());
                info.setLever(3);
                if (subList == null) {
                    subList = titlePositionMap.get("2" + "_" + "-1");
                }
                if (!isFilter || (isFilter && info.canSMS())) {
                    subList.add(info);
                    if (info.isContact()
                            && info.getMainDep() == 1) {
                        ownCount++;
                    }
                }

            } else {
                // Any other contact is treated as a customer and skipped entirely unless CRM is
                // enabled.
                if (Configure.getHasCRM() != 1) {
                    // crm没有
                    continue;
                }
                // crm
                LinkedList<ContactInfoNew> subList = titlePositionMap.get(info
                        .getTag() + "_" + info.getDisplayName());

                // The first customer of each group name creates a level-2 header tagged 3, keyed
                // "3_" plus that name, and the customers follow at level 3.
                if (subList == null) {
                    subList = new LinkedList<ContactInfoNew>();
                    titlePositionMap.put(info.getTag() + "_"
                            + info.getDisplayName(), subList);
                    ContactInfoNew crmGroup = new ContactInfoNew();
                    crmGroup.setDisplayName(info.getDisplayName());
                    crmGroup.setLever(2);
                    crmGroup.setTag(3);
                    info.setDisplayName("我的客户");
                    subList.add(crmGroup);
                }
                info.setLever(3);
                if (!isFilter || (isFilter && info.canSMS())) {
                    subList.add(info);
                    crmConut++;
                }
            }
        }

        // 分区显示...公司联系人 公共联系人 我的联系人
        Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> it = titlePositionMap
                .entrySet().iterator();
        int totalCount = 0;
        // Own groups that hold only their title row are left out. Keys with any other prefix,
        // which are the customer groups, are kept only when CRM is on.
        while (it.hasNext()) {
            Map.Entry<String, LinkedList<ContactInfoNew>> entry = it.next();
            if (entry.getKey().startsWith("0")) {
                companyContactsList.addAll(entry.getValue());
            } else if (entry.getKey().startsWith("2")) {
                // 2表示我的联系人
                if (entry.getValue() != null && entry.getValue().size() > 1) {
                    ownContactsList.addAll(entry.getValue());
                }
            } else {
                if (Configure.getHasCRM() != 1) {
                    continue;
                }
                crmContactsList.addAll(entry.getValue());
            }
        }
        // 常用联系人
        ContactInfoNew usualTitle = new ContactInfoNew();
        usualTitle.setUsual(true);
        usualTitle.setDisplayName("常用联系人" + "(" + usualContactsList.size() + ")");
        usualTitle.setLever(1);
        usualTitle.setFold(false);
        usualTitle.setIsShowing(1);
        usualContactsList.add(0, usualTitle);

        // 我的公共联系人
        ContactInfoNew publicTitle = new ContactInfoNew();
        totalCount += publicContactsList.size();
        publicTitle.setDisplayName("公共联系人" + "(" + publicContactsList.size() + ")");
        publicTitle.setLever(1);
        publicTitle.setTag(1);
        publicTitle.setIsShowing(1);
        publicTitle.setFold(true);
        publicContactsList.add(0, publicTitle);

        // 个人联系人
        ContactInfoNew ownTitle = new ContactInfoNew();
        totalCount += ownCount;
        ownTitle.setDisplayName("我的联系人" + "(" + ownCount + ")");
        ownTitle.setLever(1);
        ownTitle.setTag(2);
        ownTitle.setFold(true);
        ownTitle.setIsShowing(1);
        ownContactsList.add(0, ownTitle);
        // 公司联系人
        totalCount += companyCount;
        companyContactsList.get(0).setDisplayName(
                companyContactsList.get(0).getDisplayName() + "("
                        + companyCount + ")");
        companyContactsList.get(0).setFold(false);

        // The sections are joined in display order. The customer section is appended only when CRM
        // is on.
        orgContacts.addAll(usualContactsList);
        orgContacts.addAll(ownContactsList);
        orgContacts.addAll(publicContactsList);
        orgContacts.addAll(companyContactsList);
        if (Configure.getHasCRM() == 1) {
            ContactInfoNew crmTitle = new ContactInfoNew();
            totalCount += crmConut;
            crmTitle.setDisplayName("我的客户" + "(" + crmConut + ")");
            crmTitle.setLever(1);
            crmTitle.setTag(3);
            crmTitle.setIsShowing(1);
            crmContactsList.add(0, crmTitle);
            orgContacts.addAll(crmContactsList);
        }
        ContactCount result = new ContactCount();
        result.setCount(totalCount);
        result.setResult(orgContacts);
        return result;
    }

    /**
     * Carries the tree rows and total contact count from prepareOrg to the load task.
     */
    public static class ContactCount {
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

    /**
     * Search result in which the first favorCount rows are favourites, followed by the other
     * matches.
     */
    public static class ContactSearch {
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
     * Fills the map with one entry per department, keyed "0_" plus the department id, each
     * starting with a title row tagged 0. Top and second-level department titles start shown, and
     * the top department's name is stored for restoreContactsStatus. The list read from the
     * database is cleared once it has been used.
     */
    private static void prepareOrgList(Context context,
            HashMap<String, LinkedList<ContactInfoNew>> titlePositionMap) {
        int offset = 0;
        List<DepartInfo> departs = ContactDBService.getAllDeparts(context, 100);
        boolean firstDepart = true;
        for (DepartInfo depart : departs) {
            LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
            titlePositionMap.put("0" + "_" + depart.getDeptId(), contacts);
            ContactInfoNew title = new ContactInfoNew();
            title.setLeverStr(depart.getLayer());
            String tname = depart.getDeptName();
            title.setDisplayName(tname);
            // The level is the layer length divided by 5, plus an offset. The offset becomes 1
            // only when the first department has level 0, and then applies to every department. A
            // 4-character first layer gives level 1, and a following 9-character layer gives 1 + 1
            // = 2.
            int leverDep = depart.getLayer().length();
            leverDep = leverDep / 5;
            // 首个部门层级为0时，所有部门层级都后移一级
            if (firstDepart && leverDep == 0) {
                offset = 1;
            }
            title.setLever(leverDep + offset);
            if (title.isTopDepartment()) {
                Configure.setMainCompanyPf(context, tname);
            }
            if (title.isTopDepartment() || title.isSecondDepartment()) {
                title.setIsShowing(1);
            }
            title.setTag(0);
            contacts.add(title);
            firstDepart = false;
        }
        departs.clear();
    }

    /**
     * Filters the flat list, keeping the input order within the favourite and other groups and
     * putting favourites first. With isFilter true, contacts that cannot receive SMS are skipped
     * before matching.
     */
    public static ContactSearch prepareContacts(List<ContactInfoNew> allContacts,
            String search, boolean isFilter) {
        ContactSearch searchResult = new ContactSearch();
        List<ContactInfoNew> result = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> favorContacts = new LinkedList<ContactInfoNew>();
        List<ContactInfoNew> unfavorContacts = new LinkedList<ContactInfoNew>();
        for (ContactInfoNew contact : allContacts) {
            if (isFilter) {
                if (contact.canSMS()) {
                    putAvailableContact(search, favorContacts,
                            unfavorContacts, contact);
                }
            } else {
                putAvailableContact(search, favorContacts, unfavorContacts,
                        contact);
            }
        }
        // 收藏的联系人排在前面
        searchResult.setFavorCount(favorContacts.size());
        result.addAll(favorContacts);
        result.addAll(unfavorContacts);
        searchResult.setResult(result);
        return searchResult;
    }

    /**
     * A contact is kept only if getMainDep is 1 and it matches the search text. It then goes to
     * favorContacts when isCollected is true, and to unfavorContacts otherwise.
     */
    public static void putAvailableContact(String search,
            List<ContactInfoNew> favorContacts,
            List<ContactInfoNew> unfavorContacts, ContactInfoNew contact) {
        if (contact.getMainDep() == 1 && contact.isContain(search)) {
            if (contact.isCollected()) {
                favorContacts.add(contact);
            } else {
                unfavorContacts.add(contact);
            }
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_layout_cancel) {
            finish();
        } else if (v.getId() == R.id.contact_create) {
            // Creating a contact needs the app to be online. When offline, a toast is shown
            // instead.
            if (MainActivity.isOnLine) {
                GetContactsTask.showContact(ContactsActivityNew.this,
                        ContactCreate.class);
            } else {
                showToast(R.string.offline_notcreatecontact);
            }

        } else if (v.getId() == R.id.group_manage) {
            GetContactsTask.showContact(ContactsActivityNew.this,
                    GroupManager.class);
        } else if (v.getId() == R.id.contact_layout) {
            // Tapping the current tab again does nothing.
            if (atContact) {
                return;
            }
            // The watcher is detached while the box is cleared so that clearing fires no search.
            // It is attached again afterwards, and the full list is shown directly with an empty
            // query.
            search_text.removeTextChangedListener(searchContacts);
            search_text.setText("");
            search_text.requestFocus();
            search_text.addTextChangedListener(searchContacts);
            selectContactLay(allContacts, "");
            atContact = true;
            refreshTab();
        } else if (v.getId() == R.id.org_layout) {
            // Returning to the tree does the same silent clear, and only when leaving the contacts
            // tab.
            if (atContact) {
                search_text.removeTextChangedListener(searchContacts);
                search_text.setText("");
                search_text.requestFocus();
                search_text.addTextChangedListener(searchContacts);
                selectOrgLay();
                atContact = false;
                refreshTab();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the selected tab with its underline image and the selected text colour, and greys the
     * other tab.
     */
    private void refreshTab() {
        if (atContact) {
            contacttab_below.setVisibility(View.VISIBLE);
            orgtab_below.setVisibility(View.INVISIBLE);
            contacts_tab.setTextColor(getResources().getColor(
                    R.color.contact_tabselect_textcolor));
            org_tab.setTextColor(getResources().getColor(
                    R.color.contact_tabunselect_textcolor));
        } else {
            orgtab_below.setVisibility(View.VISIBLE);
            contacttab_below.setVisibility(View.INVISIBLE);
            org_tab.setTextColor(getResources().getColor(
                    R.color.contact_tabselect_textcolor));
            contacts_tab.setTextColor(getResources().getColor(
                    R.color.contact_tabunselect_textcolor));
        }
    }

    /**
     * Recounts the section titles first. If the contacts are unchanged, every row is collapsed and
     * hidden, and then the positions saved in onStop are made visible or unfolded again. Those
     * positions index orgContacts, so they only match while the list is unchanged. Otherwise the
     * contacts are reloaded and the saved state is dropped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 联系人未变化时恢复之前的展开状态，否则重新加载
        restoreContactsStatus(orgContacts, this);
        if (!Configure.isContactChange()) {
            for (ContactInfoNew contact : orgContacts) {
                contact.setFold(true);
                contact.setIsShowing(0);
            }
            for (Integer index : showList) {
                orgContacts.get(index).setIsShowing(1);
            }
            for (Integer index : unfoldList) {
                orgContacts.get(index).setFold(false);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 当系统版本为3.0以上时
                new BaseExcutor(getOrgContacts)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new BaseExcutor(getOrgContacts).execute();
            }
            unfoldList.clear();
            showList.clear();
        }

    }

    /**
     * Positions in orgContacts of rows that were shown or unfolded, recorded by onStop and applied
     * by onRestart.
     */
    private List<Integer> showList = new LinkedList<Integer>();
    private List<Integer> unfoldList = new LinkedList<Integer>();

    /**
     * Saves the tree state by position. A row is recorded in showList when getIsShowing is not 0,
     * and in unfoldList when it is not folded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        showList.clear();
        unfoldList.clear();
        int index = 0;
        for (ContactInfoNew contact : orgContacts) {
            if (contact.getIsShowing() != 0) {
                showList.add(index);
            }
            if (!contact.isFold()) {
                unfoldList.add(index);
            }
            index++;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dialog id 11 asks for confirmation. OK stops GetSmsService and ends the process with
     * System.exit(0), and cancel only closes the dialog. Other ids go to the base implementation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 11:
            return new AlertDialog.Builder(ContactsActivityNew.this)
                    .setTitle(R.string.jcs_login_out_msg)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Intent startIntent = new Intent();
                                    startIntent.setClass(
                                            ContactsActivityNew.this,
                                            GetSmsService.class);
                                    stopService(startIntent);
                                    System.exit(0);
                                }
                            })
                    .setNegativeButton(R.string.cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            }).create();
        }
        return super.onCreateDialog(id);
    }

}
