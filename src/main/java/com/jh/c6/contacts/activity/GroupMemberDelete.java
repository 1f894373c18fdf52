/*
 * Lets the user remove members from the group that TmpRefer holds under "GROUPINFO". A background
 * task loads the group's members from the local database, then builds the adapter and letter index
 * over displayMembers. Search rebuilds displayMembers in place; select-all acts on displayMembers,
 * while the count, the selection check and the removal read groupMembers. Removal calls the web
 * service and then the local database, and on success drops the removed contacts from both lists
 * and resets the selection state.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.GroupMemberAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactMinInfo;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.view.LetterView;
import com.jh.c6.contacts.view.SelectContactView;
import com.jh.c6.contacts.webservices.ContactService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupMemberDelete extends BaseActivity implements View.OnClickListener{

	private View countlay;
	private Button back,save,remove,selectall;
	private TextView title,memberCount;
	private EditText search_text;
	private ListView member_list;
	private TextWatcher findContact;
	private BaseActivityTask getMembers,removeMembers;
	private GroupInfo group;
	/**
	 * groupMembers is every loaded member, displayMembers the filtered list shared with the
	 * adapter and letter index, and selected the contacts sent by the last removal, kept so
	 * success drops exactly those objects.
	 */
	private List<ContactMinInfo> groupMembers,displayMembers,selected;
	private GroupMemberAdapter adapter;
	private SelectContactView.SelectChangeListener selectChange;
	private boolean isSelectAll = false;
	private LetterView letterView;
	private DBExcutor.FinishDBTask task;
	private ProgressBar progress;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmember_delete);
		
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		remove = (Button) findViewById(R.id.remove);
		selectall = (Button) findViewById(R.id.selectall);
		title = (TextView) findViewById(R.id.title);
		search_text = (EditText) findViewById(R.id.search_text);
		member_list = (ListView) findViewById(R.id.member_list);
		letterView = (LetterView) findViewById(R.id.letterView);
		
		// The count header goes in before any adapter is set, as older ListView versions require,
		// and it is not selectable.
		countlay = LayoutInflater.from(this).inflate(R.layout.member_header, null);
		memberCount = (TextView) countlay.findViewById(R.id.member_count);
		member_list.addHeaderView(countlay,null,false);
		
		// The remove button reads "(0)" before any member has loaded.
		setSelectCount(0);
		letterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if(letterView.hasAlpha(s)){
					// Offsets by the header count: a letter starting at index 4 with one header
					// selects list row 5.
					member_list.setSelection(letterView.getAlphaPosition(s)+member_list.getHeaderViewsCount());
				}
			}
		});
		task = new DBExcutor.FinishDBTask() {
			@Override
			public void finish() {
			}
		};
		title.setText(R.string.delete_member);
		save.setVisibility(View.INVISIBLE);
		
		back.setOnClickListener(this);
		remove.setOnClickListener(this);
		selectall.setOnClickListener(this);
		
		findContact = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Upper-cased but not trimmed; an empty query is contained in every field, so
				// every member is shown again.
				String text = s.toString().toUpperCase();
				displayMembers.clear();
				for(ContactMinInfo member:groupMembers){
					// A member matches when any of its three name fields contains the query.
					if(member.getFirstLetter_Name().startsWith(text)||
							member.getName().startsWith(text)||
							member.getPinYin_Name().startsWith(text)||
							member.getFirstLetter_Name().contains(text)||
							member.getName().contains(text)||
							member.getPinYin_Name().contains(text)){
						displayMembers.add(member);
					}
				}
				// The letter index is recomputed because the positions in displayMembers have
				// changed.
				letterView.refreshAlpha();
				adapter.notifyDataSetChanged();
			}
		};
		search_text.addTextChangedListener(findContact);
		// Created before the load task so setItems and doTask share this one list instance.
		displayMembers = new ArrayList<ContactMinInfo>();
		letterView.setItems(displayMembers);
		
		group = (GroupInfo) TmpRefer.getValue("GROUPINFO");
		getMembers = new BaseActivityTask(GroupMemberDelete.this,R.string.get_group_member) {
			
			@Override
			public void doTask() throws POAException {
				// Replaces groupMembers with the database result and fills displayMembers from it.
				groupMembers = ContactDBService.getGroupMembers(group.getId(),Configure.getACCOUNTID(), GroupMemberDelete.this);
				displayMembers.addAll(groupMembers);
			}

			@Override
			public void success() {
				super.success();
				// The adapter is only created once loading succeeds.
				adapter = new GroupMemberAdapter(GroupMemberDelete.this, displayMembers, selectChange);
				letterView.setItems(displayMembers);
				member_list.setAdapter(adapter);
				setCount();
			}
		};
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new BaseExcutor(getMembers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new BaseExcutor(getMembers).execute();
		}
		
		removeMembers = new BaseActivityTask(GroupMemberDelete.this,R.string.delete_groupmembers) {
			@Override
			public void success() {
				super.success();
				// Removes the same objects gathered by getSelect, then sets the group count from
				// what remains.
				groupMembers.removeAll(selected);
				displayMembers.removeAll(selected);
				group.setCount(groupMembers.size());
				setSelectCount(0);
				isSelectAll = false;
				selectall.setText(R.string.selectall);
				letterView.refreshAlpha();
				adapter.notifyDataSetChanged();
				setCount();
				Configure.setContactChange(true);
			}
			
			@Override
			public void doTask() throws POAException {
				removeMembers();
			}
		};
		// Recounts across groupMembers, so selections hidden by the search still show in the
		// remove button.
		selectChange = new SelectContactView.SelectChangeListener() {
			
			@Override
			public void selectCountChange(int select) {
				int count = 0;
				for(ContactMinInfo minInfo:groupMembers){
					if(minInfo.isSelected()){
						count = count+1;
					}
				}
				setSelectCount(count);
			}
		};
	}
	
	private void setSelectCount(int count){
		remove.setText(getString(R.string.remove)+"("+count+")");
	}
	
	@Override
	public void init() {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.selectall){
			// Toggles select-all; selectAll and unSelectAll change only members that match the
			// current search.
			isSelectAll = isSelectAll?false:true;
			if(isSelectAll){
				selectAll();
			}else{
				unSelectAll();
			}
		}else if(v.getId() == R.id.remove){
			// hasSelect scans groupMembers, so a selection hidden by the search still allows
			// removal.
			if(hasSelect()){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new BaseExcutor(removeMembers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new BaseExcutor(removeMembers).execute();
				}
			}else{
				showToast(R.string.select_nomember);
			}
		}
	}
	private void selectAll(){
		selectall.setText(R.string.unselectall);
		
		for(ContactMinInfo info:displayMembers ){
			info.setSelected(true);
		}
		adapter.notifyDataSetChanged();
	}
	private void unSelectAll(){
		selectall.setText(R.string.selectall);
		
		for(ContactMinInfo info: displayMembers){
			info.setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 判断是否有选择人员
	 */
	private boolean hasSelect(){
		for(ContactMinInfo member:groupMembers){
			if(member.isSelected()){
				return true;
			}
		}
		return false;
	}
	private List<ContactMinInfo> getSelect(){
		List<ContactMinInfo> selected = new LinkedList<ContactMinInfo>();
		for(ContactMinInfo member:groupMembers){
			if(member.isSelected()){
				selected.add(member);
			}
		}
		return selected;
	}
	
	/**
	 * 删除人员
	 * @throws POAException 
	 */
	private void removeMembers() throws POAException{
		ContactService service = new ContactService(); 
		// Stored in the field so success can remove the same contacts from both lists.
		selected = getSelect();
		List<String> selectIds = getIds(selected);
		// Remote deletion first, then the local database; the task callback passed here does
		// nothing.
		service.deleteGroupMembers(group.getId(), selectIds, Configure.getSIGN());
		ContactDBService.deleteGroupMembers(selectIds, group.getId(), Configure.getACCOUNTID(),this,task);
	}
	/**
	 * 获得人员ID集合
	 */
	private List<String> getIds(List<ContactMinInfo> contacts){
		List<String> selectIds = new LinkedList<String>();
		for(ContactMinInfo member:contacts){
			selectIds.add(member.getId());
		}
		return selectIds;
	}
	
	/**
	 * Header text is the group name with the full member count, not the filtered count.
	 */
	private void setCount(){
		memberCount.setText(group.getName()+"("+groupMembers.size()+")");
	}
}
