/*
 * Activity that shows the current account's contact groups and lets the user create, rename and
 * delete them, or open the screens that add or remove group members. Groups are read from the
 * local store by a background task into groupList, which backs the GroupAdapter. Each dialog
 * action starts a BaseActivityTask that first calls ContactService and then repeats the change in
 * ContactDBService; its success() then updates groupList on the UI thread. The group being acted
 * on arrives through TmpRefer under GROUP, is read in onPrepareDialog, and is kept in the group
 * field for the rename and delete tasks.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.adapter.GroupAdapter;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.entity.ReturnIds;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.OwnTextWatcher;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupManager extends BaseActivity implements OnClickListener{
	
	public static final String GROUP = "GROUPITEM";
	public static final String GROUPNAME = "GROUPNAME";
	public static final String GROUPID = "GROUPID";
	public static final String GROUPINFO = "GROUPINFO";
	/**
	 * Dialog ids for showDialog; the create-group dialog uses R.id.save as its id instead of a
	 * constant here.
	 */
	public static final int operation = 200;
	public static final int modifyName = 201;
	public static final int DELETEGROUP = 203;
	/**
	 * Reserved group name; canCreateGroup rejects it after trimming, ignoring case.
	 */
	public static final String UNGROUP = "未分组";

	private GroupAdapter adapter;
	/**
	 * Target of the operation, rename and delete dialogs; set from TmpRefer in onPrepareDialog and
	 * read later by the tasks.
	 */
	private GroupInfo group;
	private List<GroupInfo> groupList;
	private ListView group_list;
	private Button back;
	private Button save;
	private TextView title;
	private EditText newgroupName;
	private EditText editgroupName;
	private String deletegroup_confirm;
	private DeleteGroup deleteGroup;
	private BaseActivityTask createGroup;
	private BaseActivityTask editGroup;
	private BaseActivityTask getGroups;
	/**
	 * 输入检查
	 * 
	 * @param groupName
	 * @throws POAException
	 */
	public static void canCreateGroup(String groupName, Context context) throws POAException {
		// Checks run in order (blank, reserved name, existing name in the local store for this
		// account); the first failure throws with its message, which callers show as a toast.
		if (groupName == null || groupName.trim().length() == 0) {
			throw new POAException("不能创建组名为空的组");
		}
		if (groupName.trim().equalsIgnoreCase(UNGROUP)) {
			throw new POAException("不能创建组名为未分组的组");
		}
		if (ContactDBService.hasGroupName(groupName,
				Configure.getACCOUNTID(), context)) {
			throw new POAException("不能创建重名的组");
		}
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmanager);
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		save.setText(R.string.create);
		title = (TextView) findViewById(R.id.title);
		group_list = (ListView) findViewById(R.id.group_list);
		deletegroup_confirm = getText(R.string.deletegroup_confirm).toString();
		System.out.println(deletegroup_confirm);
		// Built once and reused; onPrepareDialog calls setGroup before each delete dialog is
		// shown.
		deleteGroup = new DeleteGroup(this,getString(R.string.delete_group));
		title.setText(R.string.group_manage);
		back.setText(R.string.cancle);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		groupList = new ArrayList<GroupInfo>();
		// The adapter keeps this same list, so the tasks change groupList and then call
		// notifyDataSetChanged.
		adapter = new GroupAdapter(this, groupList);
		group_list.setAdapter(adapter);
		getGroups = new BaseActivityTask(this, R.string.get_group) {
			// Buffer filled on the worker thread; success() moves its contents into groupList so
			// the adapter's data changes only on the UI thread.
			private List<GroupInfo> loaded = new ArrayList<GroupInfo>();
			@Override
			public void doTask() throws POAException {
				loaded.addAll(ContactDBService.getGroups(Configure
						.getACCOUNTID(),GroupManager.this));
			}
			@Override
			public void success() {
				// The adapter's list changes only on the UI thread.
				groupList.addAll(loaded);
				loaded.clear();
				adapter.notifyDataSetChanged();
				super.success();
			}
		};
		// From API 11, plain execute() runs AsyncTasks one at a time; the thread-pool executor
		// lets this load run alongside other tasks.
		if(Build.VERSION.SDK_INT >= 11){
			new BaseExcutor(getGroups).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		}else{
			new BaseExcutor(getGroups).execute();		
		}
		
		createGroup = new BaseActivityTask(this,getString(R.string.create_grouping)) {
			private ContactService service = new ContactService();
			private ReturnIds groupId;
			private String groupName;
			@Override
			public void doTask() throws POAException {
				groupName = newgroupName.getText()
						.toString().trim();
				// Checked again here because the name is read and trimmed anew when the task runs.
				canCreateGroup(groupName, GroupManager.this);
				List<String> groups = new LinkedList<String>();
				groups.add(groupName);
				// One name is sent, so the server's new id is the first entry of the returned ids;
				// that id is then used for the local row.
				groupId = service.createGroups(Configure.getSIGN(),groups);
				ContactDBService.insertOwnGroup(groupName,
						groupId.getIds().get(0),
						Configure.getACCOUNTID(),
						GroupManager.this);
				// Raises the contact-change flag once both the server and the local store hold the
				// new group.
				Configure.setContactChange(true);
			}
			
			@Override
			public void success() {
				super.success();
				GroupInfo groupItem = new GroupInfo();
				groupItem.setId(groupId.getIds().get(0));
				groupItem.setName(groupName);
				// New groups go to the top of the list, index 0.
				groupList.add(0, groupItem);
				adapter.notifyDataSetChanged();
			}
		};
		
		editGroup = new BaseActivityTask(this,getString(R.string.edit_grouping)) {
			private ContactService service = new ContactService();
			private String groupName;
			@Override
			public void doTask() throws POAException {
				groupName = editgroupName.getText().toString().trim();
				canCreateGroup(groupName, GroupManager.this);
				// Rename on the server first; the local store is updated only if that call returns
				// without throwing.
				service.editGroupName(group.getId(),
						groupName,
						Configure.getSIGN());
				ContactDBService.updateGroupName(
						groupName,
						group.getId(),
						Configure.getACCOUNTID(),
						GroupManager.this);
				
			}
			@Override
			public void success() {
				super.success();
				// Changes the same GroupInfo object the list holds, so the adapter shows the new
				// name without a reload.
				group.setName(groupName);
				adapter.notifyDataSetChanged();
				Configure.setContactChange(true);
			}
		};
	}

	@Override
	public void init() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.save:
			// The first call builds the dialog in onCreateDialog; later calls reuse it, and
			// onPrepareDialog clears its text.
			this.showDialog(R.id.save);
			break;
		}
	}

	/**
	 * Runs before every showing of a dialog, so per-group state (title, target group, text) is
	 * refreshed here rather than in onCreateDialog.
	 */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case operation:
			group =(GroupInfo)TmpRefer.getValue(GROUP);
			dialog.setTitle(group.getName());
			break;
		case modifyName:
			// Uses the group chosen for the operation dialog, because the rename dialog is opened
			// from that dialog's third item.
			editgroupName.setText(group.getName());
			break;
		case R.id.save:
			newgroupName.setText("");
			break;
		case DELETEGROUP:
			group = (GroupInfo)TmpRefer.getValue(GROUP);
			group.getId();
			deleteGroup.setGroup(group);
			String groupName = group.getName();
			// The confirmation text is used as a format string with the group name filled in.
			dialog.setTitle(String.format(deletegroup_confirm,groupName));
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.id.save:
			// When offline, dialog stays null, a toast is shown, and the id falls through to
			// super.onCreateDialog.
			if (MainActivity.isOnLine) {
				newgroupName = new EditText(this);
				newgroupName.addTextChangedListener(new OwnTextWatcher(20,this,newgroupName));
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.create_group)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
										try {
											// Validated on the UI thread first, so bad input gives
											// a toast at once; setCancle gets true when input is
											// accepted and false on error.
											canCreateGroup(newgroupName.getText().toString(), GroupManager.this);
											ContactCreate.setCancle(dialog,true);
											if(Build.VERSION.SDK_INT >= 11){
												new BaseExcutor(createGroup)
												.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
											}else{
												new BaseExcutor(createGroup)
												.execute();		
											}
											
											
										} catch (POAException e) {
											ContactCreate.setCancle(dialog,false);
											GroupManager.this.showToast(e.getMessage());
										}

									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
										ContactCreate.setCancle(dialog,true);
									}
								}).setView(newgroupName).create();
			} else {
				showToast(R.string.offline_notallow_operation);
			}
			break;
		case operation:
			if (MainActivity.isOnLine) {
				// This title is replaced with the chosen group's name in onPrepareDialog.
				dialog = new AlertDialog.Builder(this)
						.setTitle("123")
						.setItems(R.array.group_operation,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Item 0 opens member add, item 1 member removal, both
										// given the group via TmpRefer under GROUPINFO; item 2
										// opens the rename dialog.
										switch (which) {
										case 0:
											Intent intent_group_member_add = new Intent(
													GroupManager.this,
													GroupMemberAdd.class);
											TmpRefer.putValue(GROUPINFO, group);
											startActivity(intent_group_member_add);
											break;
										case 1:
											Intent intent_group_member_delete = new Intent(
													GroupManager.this,
													GroupMemberDelete.class);
											TmpRefer.putValue(GROUPINFO, group);
											startActivity(intent_group_member_delete);
											break;
										case 2:
											GroupManager.this
													.showDialog(modifyName);
											break;
										}
									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
			} else {
				showToast(R.string.offline_notallow_operation);
			}
			break;
		case modifyName:
			// Unlike the other three dialogs, rename is built without checking
			// MainActivity.isOnLine.
			editgroupName = new EditText(this);
			editgroupName.addTextChangedListener(new OwnTextWatcher(20,this,editgroupName));
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.edit_group)
					.setPositiveButton(
							R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									try {
										canCreateGroup(
												editgroupName.getText()
														.toString(),GroupManager.this);
										ContactCreate.setCancle(dialog,true);
										if(Build.VERSION.SDK_INT >= 11){
											new BaseExcutor(editGroup)
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
										}else{
											new BaseExcutor(editGroup)
											.execute();		
										}
										
									} catch (POAException e) {
										ContactCreate.setCancle(dialog,false);
										GroupManager.this
												.showToast(e.getMessage());
									}
								}
							})
							.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
										ContactCreate.setCancle(dialog,true);
									}
								}).setView(editgroupName).create();
			break;
		case DELETEGROUP:
			if (MainActivity.isOnLine) {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.deletegroup_confirm)
						.setPositiveButton(
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
										// The group to delete was already passed to deleteGroup
										// through setGroup in onPrepareDialog.
										if(Build.VERSION.SDK_INT >= 11){
											new BaseExcutor(deleteGroup)
													.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
										}else{
											new BaseExcutor(deleteGroup)
													.execute();		
										}
										
									}
								})
						.setNegativeButton(
								R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				} else {
					showToast(R.string.offline_notallow_operation);
				}
			break;
		}
		// Unknown ids, and the offline cases that leave dialog null, are passed to the superclass.
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	protected Dialog onCreateDialog(int id, Bundle bundle) {
		return super.onCreateDialog(id, bundle);
	}

	/**
	 * Named task type so its target can be set with setGroup before each run; the shared instance
	 * keeps the last group it was given.
	 */
	private class DeleteGroup extends BaseActivityTask {
		private GroupInfo  group;
		private ContactService service = new ContactService();

		public DeleteGroup(BaseActivity activity,String loadMes) {
			super(activity,loadMes);
		}

		public void setGroup(GroupInfo group) {
			this.group = group;
		}

		public void doTask() throws POAException {
			// Deletes on the server first, then from the local store for the current account.
			service.deleteGroup(group.getId(),Configure.getSIGN());
			ContactDBService.deleteGroup(group.getId(), Configure.getACCOUNTID(), getActivity());
			
		}

		public void success() {
			super.success();
			// Removes the group from the list with List.remove, which matches the entry by equals.
			groupList.remove(group);
			Configure.setContactChange(true);
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list on return from another screen, such as the member add or remove screens
		// opened from the operation dialog.
		adapter.notifyDataSetChanged();
	}
}
