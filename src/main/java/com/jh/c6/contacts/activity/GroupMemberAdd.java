/*
 * Lets the user pick contacts to add to the group that TmpRefer holds under "GROUPINFO". On
 * create, a background task loads the ungrouped contacts from the local database into
 * groupMembers, behind a header row at index 0, and loads the other groups into groups. The save
 * button opens a dialog whose chosen groups are appended as further header-plus-members blocks.
 * The search watcher rebuilds showMembers, the adapter's list, from groupMembers, while the
 * selection count and the submission scan groupMembers. Submitting sends the selected ids to the
 * web service and then to the local database, whose finish callback closes the screen.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.AddMemberAdapter;
import com.jh.c6.contacts.adapter.GroupSelectAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactMinInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.entity.GroupMemberInfo;
import com.jh.c6.contacts.view.SelectContactView;
import com.jh.c6.contacts.webservices.ContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupMemberAdd extends BaseActivity implements View.OnClickListener{

	/**
	 * Groups offered in the "more groups" dialog, filled by initMember_Group; groups picked in the
	 * dialog are removed from it, so none can be added twice.
	 */
	private List<GroupInfo> groups;
	private GroupSelectAdapter groupAdapter;
	
	private Button back,save,add,selectall;
	private TextView title;
	private EditText search_text;
	private TextWatcher searchWatcher;
	private ListView member_list;
	private BaseActivityTask initMember_Group,addMember,submitAdd;
	/**
	 * groupMembers holds every loaded row, mixing GroupMemberInfo header rows and ContactMinInfo
	 * contacts; showMembers is the filtered view the adapter was built with, so it is only ever
	 * cleared and refilled, never replaced.
	 */
	private List<Object> groupMembers,showMembers;
	private AddMemberAdapter memberAdapter;
	private DBExcutor.FinishDBTask task;
	private GroupInfo currentGroup;
	private SelectContactView.SelectChangeListener selectChange;
	private List<GroupInfo> selectGroups;
	private boolean isSelectAll = false;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmember_add);
		// Ignores its argument and recounts selected contacts across groupMembers, so selections
		// hidden by the search still count: with 3 selected and 2 of them filtered out, the button
		// still reads "(3)".
		selectChange = new SelectContactView.SelectChangeListener() {
			
			@Override
			public void selectCountChange(int select) {
				int count = 0;
				for(Object obj:groupMembers){
					if(obj instanceof ContactMinInfo){
						ContactMinInfo minInfo = (ContactMinInfo) obj;
						if(minInfo.isSelected()){
							count = count+1;
						}
					}
				}
				add.setText(getString(R.string.add)+"("+count+")");
			}
		};
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		add = (Button) findViewById(R.id.add);
		selectall = (Button) findViewById(R.id.selectall);
		title = (TextView) findViewById(R.id.title);
		search_text = (EditText) findViewById(R.id.search_text);
		member_list = (ListView) findViewById(R.id.member_list);
		
		// Group being edited, handed over through TmpRefer; initMember_Group and submitAdd
		// dereference it, so it has to be set before this screen starts.
		currentGroup = (GroupInfo) TmpRefer.getValue("GROUPINFO");
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		add.setOnClickListener(this);
		selectall.setOnClickListener(this);
		title.setText(R.string.add_member);
		save.setText(R.string.more_group);
		// Callback for the local database write in submitAdd: it closes this screen and sets the
		// contact-change flag.
		task = new DBExcutor.FinishDBTask() {
			
			@Override
			public void finish() {
				GroupMemberAdd.this.finish();
				Configure.setContactChange(true);
			}
		};
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				showMembers.clear();
				// Only the plain name is upper-cased before comparing; the pinyin and first-letter
				// fields are compared as stored.
				String text = s.toString().trim().toUpperCase();
				if(text.length()==0){
					showMembers.addAll(groupMembers);
				}else{
					Map<String,String> pinYingMap = new HashMap<String, String>();
					for(Object obj:groupMembers){
						if(obj instanceof ContactMinInfo){
							ContactMinInfo detail = (ContactMinInfo) obj;
							// A contact matches when any of these fields starts with or contains
							// the query, e.g. a first-letter field containing "ZS" matches the
							// query "zs".
							if(detail.getPinYin_Name().startsWith(text)
									||detail.getName().toUpperCase().startsWith(text)
									||detail.getPinYin_Name().contains(text)
									||detail.getName().toUpperCase().contains(text)
									||detail.getFirstLetter_Name().contains(text)){
								showMembers.add(detail);
							}
						}else{
							// Header rows are always kept, so each group header stays visible even
							// when none of its members match.
							showMembers.add(obj);
						}
					}
				}
				memberAdapter.notifyDataSetChanged();
			}
		};
		search_text.addTextChangedListener(searchWatcher);
		
		groupMembers = new LinkedList<Object>();
		showMembers = new ArrayList<Object>();
		memberAdapter = new AddMemberAdapter(GroupMemberAdd.this,showMembers);
		memberAdapter.setSelectChange(selectChange);
		member_list.setAdapter(memberAdapter);
		
		// doTask fills groupMembers and groups; success then copies groupMembers into the
		// adapter's list and refreshes it.
		initMember_Group = new BaseActivityTask(GroupMemberAdd.this,R.string.get_group_member) {
			
			@Override
			public void success() {
				showMembers.addAll(groupMembers);
				memberAdapter.notifyDataSetChanged();
				super.success();
			}
			
			@Override
			public void doTask() throws POAException {
				groupMembers.addAll(ContactDBService.getUnGroupMembers(Configure.getACCOUNTID(),GroupMemberAdd.this));
				GroupMemberInfo member = new GroupMemberInfo();
				// The count is taken before the header is inserted, so it is the number of
				// ungrouped contacts: 5 contacts give a count of 5 and a list of 6 rows.
				member.setCount(groupMembers.size());
				member.setName("未分组");
				member.setFolded(false);
				groupMembers.add(0,member);
				groups = ContactDBService.getGroupsWithMembers(Configure.getACCOUNTID(), currentGroup.getId(), GroupMemberAdd.this);
			}
		};
		// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is
		// requested explicitly there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new BaseExcutor(initMember_Group).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new BaseExcutor(initMember_Group).execute();
		}
		
		addMember = new BaseActivityTask(GroupMemberAdd.this,R.string.add_newgroup) {
			
			// Rows built by the last run; cleared at the start of each doTask so a second dialog
			// pick does not re-add earlier groups.
			private List<Object> added = new ArrayList<Object>();
			@Override
			public void success() {
				// New blocks go to the end of both lists, whatever the current search text, so
				// they show even if they do not match it.
				groupMembers.addAll(added);
				showMembers.addAll(added);
				memberAdapter.notifyDataSetChanged();
				// Refreshes the dialog list, which shrank when the chosen groups were removed from
				// groups.
				groupAdapter.notifyDataSetChanged();
				super.success();
			}
			
			@Override
			public void doTask() throws POAException {
				added.clear();
				for(GroupInfo group:selectGroups){
					List<ContactMinInfo> members = ContactDBService.getGroupMembers(group.getId(),Configure.getACCOUNTID(), GroupMemberAdd.this);
					GroupMemberInfo member = new GroupMemberInfo();
					member.setCount(group.getCount());
					member.setName(group.getName());
					member.setId(group.getId());
					member.setFolded(false);
					added.add(member);
					added.addAll(members);
				}
			}
		};
		submitAdd = new BaseActivityTask(GroupMemberAdd.this, R.string.adding_member) {

			private ContactService service = new ContactService();
			@Override
			public void success() {
				super.success();
			}

			@Override
			public void doTask() throws POAException {
				// Keyed by id, so a contact selected in several blocks, e.g. under ungrouped and
				// under a chosen group, is sent once.
				Map<String,String> selectMap = new HashMap<String, String>();
				for(Object obj:groupMembers){
					if(obj instanceof ContactMinInfo){
						ContactMinInfo detail = (ContactMinInfo) obj;
						if(detail.isSelected()){
							selectMap.put(detail.getId(), detail.getId());
						}
					}
				}
				List<String> selects = new ArrayList<String>(selectMap.keySet());
				// With nothing selected the task fails with a POAException before any count or
				// remote change.
				if(selects.size()==0){
					throw new POAException("没有选择人员");
				}
				// Adds the number of distinct ids to the group's count before the remote call,
				// e.g. 4 members plus 3 selected gives 7.
				currentGroup.setCount(currentGroup.getCount()+selects.size());
				// Remote update first, then the local database write, which runs task and so
				// closes the screen.
				service.addGroupMembers(currentGroup.getId(), selects, Configure.getSIGN());
				ContactDBService.addGroupMembers(selects, currentGroup.getId(), Configure.getACCOUNTID(),GroupMemberAdd.this,task,currentGroup.getName());
			}
		};
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.save){
			// An empty group list shows a toast instead of the dialog.
			if(groups.size() == 0){
				showToast(R.string.nomore_group);
				return;
			}
			// The dialog is built once in onCreateDialog and reused, so later openings show the
			// same shrinking groups list.
			showDialog(R.id.save);
		}else if(v.getId() == R.id.add){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				new BaseExcutor(submitAdd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new BaseExcutor(submitAdd).execute();
			}
		}else if(v.getId() == R.id.selectall){
			selectChange();
		}
	}

	/**
	 * Flips isSelectAll and applies it; the flag is independent of the search, so a second press
	 * always does the opposite of the first.
	 */
	private void selectChange() {
		isSelectAll = !isSelectAll;
		if(isSelectAll){
			selectAll();
		}else{
			unselectAll();
		}
	}
	private void selectAll(){
		// Only contacts in the current filtered view are selected; hidden ones keep their state.
		for(Object contact:showMembers){
			if(contact instanceof ContactMinInfo){
				ContactMinInfo info = (ContactMinInfo) contact;
				info.setSelected(true);
			}
		}
		memberAdapter.notifyDataSetChanged();
		// The listener ignores this argument and recounts, so 0 is passed only to trigger the
		// label update.
		selectChange.selectCountChange(0);
		selectall.setText(R.string.unselectall);
	}
	private void unselectAll(){
		for(Object contact:showMembers){
			if(contact instanceof ContactMinInfo){
				ContactMinInfo info = (ContactMinInfo) contact;
				info.setSelected(false);
			}
		}
		memberAdapter.notifyDataSetChanged();
		selectChange.selectCountChange(0);
		selectall.setText(R.string.selectall);
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		
	}

	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the save id builds a dialog here; any other id goes to the base implementation.
		if(id == R.id.save ){
			if(groupAdapter == null){
				groupAdapter = new GroupSelectAdapter(GroupMemberAdd.this, groups);
			}
			return new AlertDialog.Builder(GroupMemberAdd.this)
			.setTitle(R.string.contact_show_moregroup)
			.setAdapter(groupAdapter,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContactCreate.setCancle(dialog,false);
				}
				})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(DialogInterface dialog, int which) {
					// Chosen groups are taken out of groups before loading their members.
					selectGroups = groupAdapter.getSelect();
					groups.removeAll(selectGroups);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new BaseExcutor(addMember).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{
						new BaseExcutor(addMember).execute();
					}
					ContactCreate.setCancle(dialog,true);
				}
				})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContactCreate.setCancle(dialog,true);
					dialog.dismiss();
				}
				})
			.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void init() {
		
	}
}
