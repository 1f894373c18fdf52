/*
 * Lets the user add contacts to the group stored under "GROUPINFO" in TmpRefer. On creation a task
 * loads this account's ungrouped contacts from the local database, with a header row in front of
 * them, and also loads the other groups. The list shows a flat mix of GroupMemberInfo headers and
 * ContactMinInfo rows: groupMembers is the master list, and showMembers is the filtered copy the
 * adapter reads. The more-groups dialog appends whole groups to the master list. The add button
 * sends the deduplicated selected ids to the server and then to the local database, whose finish
 * callback closes the screen.
 */
package com.jh.c6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.adapter.AddMemberAdapter;
import com.jh.c6.adapter.GroupSelectAdapter;
import com.jh.c6.entity.ContactMinInfo;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.entity.GroupMemberInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBExcutor.FinishDBTask;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.SelectContactView.SelectChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupMemberAdd extends BaseActivity implements OnClickListener {
	private TextWatcher searchWatcher;
	private Button back, save, add,selectall;
	private TextView title;
	private EditText search_text;
	private ListView member_list;
	private AddMemberAdapter memberAdapter;
	private GroupSelectAdapter groupAdapter;
	private List<GroupInfo> groups;
	private List<GroupInfo> selectGroups;
	private SelectChangeListener selectChange;
	/**
	 * The three tasks are built once in onCreate and started through BaseExcutor when needed.
	 */
	private BaseActivityTask initMember_Group, addMember, submitAdd;
	private GroupInfo currentGroup;
	private List<Object> showMembers;
	private List<Object> groupMembers;
	private FinishDBTask task;
	private boolean isSelectAll = false;

	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmember_add);
		// 成员选择改变时，显示添加个数
		selectChange = new SelectChangeListener() {
			@Override
			public void selectCountChange(int count) {
				int selectCount = 0;
				for (Object obj : groupMembers) {
					if (obj instanceof ContactMinInfo) {
						if (((ContactMinInfo) obj).isSelected()) {
							selectCount++;
						}
					}
				}
				add.setText(getString(R.string.add)+"(" + selectCount + ")");
			}
		};
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		add = (Button) findViewById(R.id.add);
		selectall= (Button) findViewById(R.id.selectall);
		title = (TextView) findViewById(R.id.title);
		search_text = (EditText) findViewById(R.id.search_text);
		member_list = (ListView) findViewById(R.id.member_list);
		currentGroup = (GroupInfo) TmpRefer.getValue("GROUPINFO");
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		add.setOnClickListener(this);
		selectall.setOnClickListener(this);
		title.setText(R.string.add_member);
		save.setText(R.string.more_group);
		// Runs once the local database insert done by submitAdd has finished: it closes this
		// screen and flags contacts as changed.
		task = new FinishDBTask() {

			@Override
			public void finish() {
				GroupMemberAdd.this.finish();
				Configure.setContactChange(true);
			}
		};
		searchWatcher = new TextWatcher() {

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
				// Rebuilds showMembers from groupMembers on every edit. The filter also runs
				// directly from addMember.success, so rows just added obey the current query.
				showMembers.clear();
				// Input is trimmed and upper-cased, so " zh " becomes "ZH". Names are upper-cased
				// before comparing, but pinyin and first-letter fields are compared as stored.
				String toSearch = s.toString().trim().toUpperCase();
				if (toSearch.length() == 0) {
					showMembers.addAll(groupMembers);
				} else {
					Map<ContactMinInfo, Integer> sortNumber = new HashMap<ContactMinInfo, Integer>();
					for (Object obj : groupMembers) {
						if (obj instanceof ContactMinInfo) {
							if (((ContactMinInfo) obj).getPinYin_Name()
									.startsWith(toSearch)
									|| ((ContactMinInfo) obj).getName()
											.toUpperCase().startsWith(toSearch)
									|| ((ContactMinInfo) obj).getPinYin_Name()
											.contains(toSearch)
									|| ((ContactMinInfo) obj).getName()
											.toUpperCase().contains(toSearch)
									|| ((ContactMinInfo) obj)
											.getFirstLetter_Name().contains(
													toSearch)) {
								showMembers.add(obj);
							}
						} else {
							// Header rows are always kept, so group headings stay visible even
							// when none of their members match.
							showMembers.add(obj);
						}
					}
				}
				memberAdapter.notifyDataSetChanged();
			}
		};
		search_text.addTextChangedListener(searchWatcher);
		// 初始化
		groupMembers = new LinkedList<Object>();
		// The adapter holds this same list object, so code must clear and refill it rather than
		// replace it.
		showMembers = new ArrayList<Object>();
		memberAdapter = new AddMemberAdapter(GroupMemberAdd.this, showMembers);
		memberAdapter.setSelectChange(selectChange);
		member_list.setAdapter(memberAdapter);
		initMember_Group = new BaseActivityTask(GroupMemberAdd.this,
				R.string.get_group_member) {

			@Override
			public void doTask() throws POAException {
				// 添加未分组好友
				groupMembers.addAll(ContactDBService.getUnGroupMembers(
						Configure.getACCOUNTID(), GroupMemberAdd.this));
				GroupMemberInfo group = new GroupMemberInfo();
				group.setCount(groupMembers.size());
				group.setName("未分组");
				group.setFolded(false);
				groupMembers.add(0, group);
				// Passes the current group's id along with the account id. The result becomes the
				// choices in the more-groups dialog.
				groups = ContactDBService.getGroupsWithMembers(
						Configure.getACCOUNTID(), currentGroup.getId(),
						GroupMemberAdd.this);

			}

			@Override
			public void success() {
				// showMembers is filled only here, after doTask has built the full master list.
				showMembers.addAll(groupMembers);
				memberAdapter.notifyDataSetChanged();
				super.success();
			}

		};
		// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel
		// with other AsyncTasks instead of on the default serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			new BaseExcutor(initMember_Group).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new BaseExcutor(initMember_Group).execute(new Void[] {});
		}
		addMember = new BaseActivityTask(GroupMemberAdd.this,
				R.string.add_newgroup) {

			@Override
			public void doTask() throws POAException {
				// Each chosen group adds a header, built from the count and name stored on the
				// GroupInfo, followed by that group's members from the local database. The headers
				// go at the end of groupMembers.
				for (GroupInfo info : selectGroups) {
					List<ContactMinInfo> member = ContactDBService
							.getGroupMembers(info.getId(),
									Configure.getACCOUNTID(),
									GroupMemberAdd.this);
					GroupMemberInfo group = new GroupMemberInfo();
					group.setCount(info.getCount());
					group.setName(info.getName());
					group.setId(info.getId());
					group.setFolded(false);
					groupMembers.add(group);
					groupMembers.addAll(member);
				}
			}

			@Override
			public void success() {
				searchWatcher.afterTextChanged(search_text.getText());
				memberAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				super.success();
			}

		};
		submitAdd = new BaseActivityTask(GroupMemberAdd.this,
				R.string.adding_member) {
			private ContactService service = new ContactService();

			@Override
			public void doTask() throws POAException {
				// A contact can appear under several headers, for example ungrouped and in an
				// added group. Keying a map by id sends each selected contact only once.
				HashMap<String, String> selectIds = new HashMap<String, String>();
				for (Object obj : groupMembers) {
					if (obj instanceof ContactMinInfo) {
						if (((ContactMinInfo) obj).isSelected()) {
							selectIds.put(((ContactMinInfo) obj).getId(),
									((ContactMinInfo) obj).getId());
						}
					}
				}
				List<String> selectList = new ArrayList<String>(
						selectIds.keySet());
				if (selectList.size() == 0) {
					// If nothing is selected, the task fails with this message and no server or
					// database call is made.
					throw new POAException("没有选择人员");
				}
				// The stored group count is raised by the number of distinct ids before the server
				// call.
				currentGroup.setCount(currentGroup.getCount() + selectList.size());
				service.addGroupMembers(currentGroup.getId(), selectList,
						Configure.getSIGN());
				// The local insert gets the finish task, so the screen closes only through that
				// callback.
				ContactDBService.addGroupMembers(selectList,
						currentGroup.getId(), Configure.getACCOUNTID(),
						GroupMemberAdd.this, task, currentGroup.getName());
			}

			@Override
			public void success() {
				super.success();
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			if (Build.VERSION.SDK_INT >= 11) {
				new BaseExcutor(submitAdd).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				new BaseExcutor(submitAdd).execute(new Void[] {});
			}
			break;
		case R.id.selectall:
			selectChange();
			break;
		case R.id.save:
			// The dialog id reuses the button id; onCreateDialog matches the same value.
			if (groups.size() == 0) {
				showToast(R.string.nomore_group);
			} else {
				showDialog(R.id.save);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles between selecting and clearing every contact row currently shown. Rows hidden by the
	 * search keep their state.
	 */
	private void selectChange(){
		isSelectAll=!isSelectAll;
		if(isSelectAll){
			selectAll();
		}else{
			unselectAll();
		}
	}
	private void selectAll(){
		for(Object obj :showMembers){
			if(obj instanceof ContactMinInfo){
				((ContactMinInfo) obj).setSelected(true);
			}
		}
		memberAdapter.notifyDataSetChanged();
		// The 0 is ignored, because the listener recounts over the whole master list.
		selectChange.selectCountChange(0);
		selectall.setText(R.string.unselectall);
	}
	
	private void unselectAll(){
		for(Object obj :showMembers){
			if(obj instanceof ContactMinInfo){
				((ContactMinInfo) obj).setSelected(false);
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
		switch (id) {
		case R.id.save:
			// The adapter wraps the groups list itself, so groups that the OK button removes
			// disappear from later showings of the dialog.
			if (groupAdapter == null) {
				groupAdapter = new GroupSelectAdapter(GroupMemberAdd.this,
						groups);
			}
			Dialog dialog = new AlertDialog.Builder(this).setTitle(
					R.string.contact_show_moregroup).setAdapter(groupAdapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContactCreate.setCancle(dialog, false);
						}
					}).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen groups are taken out of groups before addMember appends
							// them. This means a group cannot be offered or appended twice.
							selectGroups = groupAdapter.getSelect();
							groups.removeAll(selectGroups);
							if (Build.VERSION.SDK_INT >= 11) {
								new BaseExcutor(addMember).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[] {});
							} else {
								new BaseExcutor(addMember).execute(new Void[] {});
							}
							ContactCreate.setCancle(dialog, true);
						}
					}).setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContactCreate.setCancle(dialog, true);
							dialog.dismiss();
						}
					}).create();
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
}
