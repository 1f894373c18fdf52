/*
 * Lets the user remove members from the group stored under "GROUPINFO" in TmpRefer. A task loads
 * the group's members from the local database into groupMembers and into displayMembers, the
 * filtered view. The list adapter and the alphabet index both read displayMembers. When at least
 * one contact is selected, the remove button sends the selected ids to the server and then to the
 * local database. It then drops those contacts from both lists and updates the header count and
 * the stored group count. Unlike the add screen, the database finish callback does nothing, so the
 * screen stays open.
 */
package com.jh.c6.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.c6.adapter.GroupMemberAdapter;
import com.jh.c6.entity.ContactMinInfo;
import com.jh.c6.entity.GroupInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactDBService;
import com.jh.c6.impl.ContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.Configure;
import com.jh.c6.util.DBExcutor.FinishDBTask;
import com.jh.c6.util.TmpRefer;
import com.jh.c6.view.LetterView;
import com.jh.c6.view.LetterView.OnTouchingLetterChangedListener;
import com.jh.c6.view.SelectContactView.SelectChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分组成员删除
 */
public class GroupMemberDelete extends BaseActivity implements OnClickListener {
	private Button back, save, remove, selectall;
	private TextView title;
	private TextWatcher findContact;
	private EditText search_text;
	private ListView member_list;
	private FinishDBTask task;
	private LetterView letterView;
	private ProgressBar progress;
	private GroupMemberAdapter adapter;
	private View countlay;
	private TextView memberCount;
	// 数据
	private SelectChangeListener selectChange;
	private List<ContactMinInfo> groupMembers;
	private List<ContactMinInfo> selected;
	private List<ContactMinInfo> displayMembers;
	private GroupInfo group;
	private BaseActivityTask getMembers, removeMembers;
	private boolean isSelectAll = false;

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
		// The header row shows the group name and member count. It is not selectable, and it
		// shifts every list position by one.
		countlay = LayoutInflater.from(GroupMemberDelete.this).inflate(
				R.layout.member_header, null);
		memberCount = (TextView) countlay.findViewById(R.id.member_count);
		member_list.addHeaderView(countlay, null, false);
		setSelectCount(0);
		//字母选择
		letterView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (letterView.hasAlpha(s)) {
					// The letter position counts only member rows, so the header count is added to
					// land on the right row.
					member_list.setSelection(letterView.getAlphaPosition(s)+member_list.getHeaderViewsCount());
				}
			}

		});
		task = new FinishDBTask() {
			@Override
			public void finish() {
			}
		};
		title.setText(R.string.delete_member);
		save.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		remove.setOnClickListener(this);
		selectall.setOnClickListener(this);
		//搜索更改时，更改数据
		findContact = new TextWatcher() {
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
				// The query is upper-cased but not trimmed. An empty query matches every member
				// through startsWith(""). Names are compared without upper-casing.
				String contact = s.toString().toUpperCase();
				displayMembers.clear();
				for (ContactMinInfo c : groupMembers) {
					if (c.getFirstLetter_Name().startsWith(contact)
							|| c.getName().startsWith(contact)
							|| c.getPinYin_Name().startsWith(contact)
							|| c.getFirstLetter_Name().contains(contact)
							|| c.getName().contains(contact)
							|| c.getPinYin_Name().contains(contact)) {
						displayMembers.add(c);
					}
				}
				letterView.refreshAlpha();
				adapter.notifyDataSetChanged();
			}
		};
		search_text.addTextChangedListener(findContact);
		// 初始化数据
		displayMembers = new ArrayList<ContactMinInfo>();
		// The letter view keeps this list object, so it is cleared and refilled in place rather
		// than replaced.
		letterView.setItems(displayMembers);
		group = (GroupInfo) TmpRefer.getValue("GROUPINFO");
		//获取当前分组成员
		getMembers = new BaseActivityTask(GroupMemberDelete.this,
				R.string.get_group_member) {
			@Override
			public void doTask() throws POAException {
				groupMembers = ContactDBService.getGroupMembers(group.getId(),
						Configure.getACCOUNTID(), GroupMemberDelete.this);
				displayMembers.addAll(groupMembers);
			}

			@Override
			public void success() {
				super.success();
				// selectChange is read here, when success runs, not when the task is built; the
				// field is assigned later in onCreate.
				adapter = new GroupMemberAdapter(GroupMemberDelete.this,
						displayMembers, selectChange);
				letterView.setItems(displayMembers);
				member_list.setAdapter(adapter);
				setCount();
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			new BaseExcutor(getMembers).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new BaseExcutor(getMembers).execute(new Void[] {});
		}
		//移除用户
		removeMembers = new BaseActivityTask(GroupMemberDelete.this,
				R.string.delete_groupmembers) {
			@Override
			public void doTask() throws POAException {
				// Also stores the selected contacts in the selected field, so that success removes
				// exactly the objects that were sent.
				removeMembers();
			}

			@Override
			public void success() {
				super.success();
				// The selected contacts are removed from both lists, and the group count is reset
				// from the remaining size, not decremented.
				groupMembers.removeAll(selected);
				displayMembers.removeAll(selected);
				group.setCount(groupMembers.size());
				letterView.refreshAlpha();
				setSelectCount(0);
				isSelectAll = false;
				selectall.setText(R.string.selectall);
				adapter.notifyDataSetChanged();
				setCount();
				Configure.setContactChange(true);
			}
		};

		selectChange = new SelectChangeListener() {
			//勾选改变
			@Override
			public void selectCountChange(int count) {
				// Counts over all members, including those hidden by the search, so the remove
				// label matches what will actually be deleted.
				int selectCount = 0;
				for (ContactMinInfo info : groupMembers) {
					if (info.isSelected()) {
						selectCount++;
					}
				}
				setSelectCount(selectCount);
			}
		};
	}

	private void setSelectCount(int count) {
		remove.setText(getString(R.string.remove)+"(" + count + ")");	
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.selectall:
			// Same as negating the flag.
			isSelectAll=!isSelectAll?true:false;	
			if(isSelectAll){
				selectAll();
			}else{
				unSelectAll();
			}
			
			break;
		case R.id.remove:
			if (hasSelect()) {
				if (Build.VERSION.SDK_INT >= 11) {
					new BaseExcutor(removeMembers).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				} else {
					new BaseExcutor(removeMembers).execute(new Void[] {});
				}
			} else {
				showToast(R.string.select_nomember);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Only the rows that pass the current search are selected. The remove label is not updated
	 * here.
	 */
	private void selectAll() {
		selectall.setText(R.string.unselectall);
		for (ContactMinInfo info : displayMembers) {
			info.setSelected(true);
		}
		adapter.notifyDataSetChanged();
	}

	private void unSelectAll() {
		selectall.setText(R.string.selectall);
		for (ContactMinInfo info : displayMembers) {
			info.setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans the full member list, so a selection hidden by the filter still enables removal.
	 */
	private boolean hasSelect() {
		for (ContactMinInfo info : groupMembers) {
			if (info.isSelected()) {
				return true;
			}
		}
		return false;
	}

	private List<ContactMinInfo> getSelect() {
		List<ContactMinInfo> selected = new LinkedList<ContactMinInfo>();
		for (ContactMinInfo member : groupMembers) {
			if (member.isSelected()) {
				selected.add(member);
			}
		}
		return selected;
	}

	private void removeMembers() throws POAException {
		ContactService service = new ContactService();
		selected = getSelect();
		List<String> selectIds = getIds(selected);
		// The server deletion runs first. The local delete gets the no-op finish task.
		service.deleteGroupMembers(group.getId(), selectIds, Configure.getSIGN());
		ContactDBService.deleteGroupMembers(selectIds, group.getId(),
				Configure.getACCOUNTID(), GroupMemberDelete.this, task);
	}

	private List<String> getIds(List<ContactMinInfo> contacts) {
		List<String> selectIds = new LinkedList<String>();
		for (ContactMinInfo member : contacts) {
			selectIds.add(member.getId());
		}
		return selectIds;
	}

	private void setCount() {
		memberCount
				.setText(group.getName() + "(" + groupMembers.size() + ")");

	}
}
