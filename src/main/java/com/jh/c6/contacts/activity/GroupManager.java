/*
 * Lists the current account's contact groups and lets the user create, rename or delete them, or
 * open the screens that add and remove members. Each change runs as a BaseActivityTask started
 * through BaseExcutor, on the thread-pool executor from Honeycomb on. Its doTask first calls
 * ContactService on the server and then ContactDBService locally, and its success updates
 * groupList, the list behind GroupAdapter. Dialogs use the legacy showDialog ids R.id.save,
 * operation, modifyName and DELETEGROUP. onPrepareDialog copies the chosen group from TmpRefer
 * into the shared group field that the rename and delete tasks later read.
 */
package com.jh.c6.contacts.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.adapter.GroupAdapter;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.GroupInfo;
import com.jh.c6.contacts.entity.ReturnIds;
import com.jh.c6.contacts.webservices.ContactService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理分组
 */
public class GroupManager extends BaseActivity implements View.OnClickListener
	{
		private Button back;

		private Button save;

		private TextView title;

		/**
		 * Dialog id for renaming. It is opened from the third item of the operation dialog, so
		 * group is already set by then.
		 */
		public static final int modifyName = 201;// 修改组名

		/**
		 * Dialog id for the per-group menu. Its preparation loads group from TmpRefer under GROUP.
		 */
		public static final int operation = 200;// 编辑

		public static final int DELETEGROUP = 203;// 删除组

		private ListView group_list;

		private List<GroupInfo> groupList;

		private GroupAdapter adapter;

		/**
		 * getGroups loads the list once in onCreate. createGroup runs from the positive button of
		 * the create dialog.
		 */
		private BaseActivityTask getGroups, createGroup;

		private EditText newgroupName, editgroupName;

		public static final String GROUP = "GROUPITEM";

		public static final String GROUPINFO = "GROUPINFO";

		public static final String GROUPNAME = "GROUPNAME";

		public static final String GROUPID = "GROUPID";

		/**
		 * Reserved name that canCreateGroup rejects, ignoring case and surrounding spaces.
		 */
		public static final String UNGROUP = "未分组";

		/**
		 * Group currently acted on. It is set in onPrepareDialog for the menu and delete dialogs
		 * and read by editGroup and the menu items.
		 */
		private GroupInfo group;

		/**
		 * Format string that takes the group name as its one argument. It becomes the delete
		 * dialog's title in onPrepareDialog.
		 */
		private String deletegroup_confirm;//! 显示删除的群组的信息

		/**
		 * Created once in onCreate and reused for every delete. setGroup must be called before
		 * each run, which onPrepareDialog does.
		 */
		private DeleteGroup deleteGroup;

		private BaseActivityTask editGroup;// ! 修改组名


		/**
		 * Shared name check for creating and renaming, signalled by POAException. The checks run
		 * in order: a null or blank name ("   " trims to length 0), then the reserved name, then
		 * an existing name of this account in the local database. The database lookup receives the
		 * name as given, untrimmed.
		 */
		public static void canCreateGroup(String groupName, Context activity) throws POAException
			{
				if (groupName == null || groupName.trim().length() == 0)
					{
						throw new POAException("不能创建组名为空的组");
					}
				if (groupName.trim().equalsIgnoreCase(UNGROUP))
					{
						throw new POAException("不能创建组名为未分组的组");
					}
				else
					{
						if (ContactDBService.hasGroupName(groupName, Configure.getACCOUNTID(), activity))
							throw new POAException("不能创建重名的组");
					}
			}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.groupmanager);
				back = (Button) this.findViewById(R.id.back);
				save = (Button) this.findViewById(R.id.save);
				save.setText(R.string.create);
				title = (TextView) this.findViewById(R.id.title);
				group_list = (ListView) this.findViewById(R.id.group_list);
				deletegroup_confirm = this.getText(R.string.deletegroup_confirm).toString();
				System.out.println(deletegroup_confirm);
				deleteGroup = new DeleteGroup(this, this.getString(R.string.delete_group));
				title.setText(R.string.group_manage);
				back.setText(R.string.cancle);
				back.setOnClickListener(this);
				save.setOnClickListener(this);
				groupList = new ArrayList<GroupInfo>();
				adapter = new GroupAdapter(this, groupList);
				group_list.setAdapter(adapter);
				getGroups = new BaseActivityTask(this, R.string.get_group)
					{

						// Rows are collected here in doTask and copied into groupList only in
						// success, so the adapter's list changes only in success.
						private List<GroupInfo> loaded = new ArrayList<GroupInfo>();

						@Override
						public void doTask() throws POAException
							{
								loaded.addAll(ContactDBService.getGroups(Configure.getACCOUNTID(), GroupManager.this));
							}

						@Override
						public void success()
							{
								groupList.addAll(loaded);
								loaded.clear();
								adapter.notifyDataSetChanged();
								super.success();
							}


					};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						// From Honeycomb on, plain execute is serial, so the thread-pool executor
						// is chosen. Older versions fall back to execute.
						new BaseExcutor(getGroups).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				else
					{
						new BaseExcutor(getGroups).execute();
					}

				createGroup = new BaseActivityTask(this, this.getString(R.string.create_grouping))
					{
						private ReturnIds groupId;

						private ContactService service = new ContactService();

						private String groupName;

						@Override
						public void doTask() throws POAException
							{
								// Trims and validates again, because the dialog only checked the
								// untrimmed text.
								groupName = newgroupName.getText().toString().trim();
								canCreateGroup(groupName, GroupManager.this);
								List<String> groups = new LinkedList<String>();
								groups.add(groupName);
								// The server gets a one-name list, so the first returned ID
								// belongs to this group and is stored locally.
								groupId = service.createGroups(Configure.getSIGN(), groups);
								ContactDBService
										.insertOwnGroup(groupName, groupId.getIds().get(0), Configure.getACCOUNTID(), GroupManager.this);
								Configure.setContactChange(true);
							}

						@Override
						public void success()
							{
								super.success();
								GroupInfo info = new GroupInfo();
								info.setId(groupId.getIds().get(0));
								info.setName(groupName);
								// The new group goes at the top, using the same first ID that was
								// stored in the database.
								groupList.add(0, info);
								adapter.notifyDataSetChanged();

							}


					};
				editGroup = new BaseActivityTask(this, this.getString(R.string.edit_grouping))
					{
						private ContactService service = new ContactService();

						private String groupName;

						@Override
						public void doTask() throws POAException
							{
								// Trims the name and validates it again, because the dialog
								// checked the untrimmed text. The server is renamed before the
								// local row.
								groupName = editgroupName.getText().toString().trim();
								canCreateGroup(groupName, GroupManager.this);
								// The server is renamed first. If it throws, the local name is
								// left unchanged.
								service.editGroupName(group.getId(), groupName, Configure.getSIGN());
								ContactDBService.updateGroupName(groupName, group.getId(),
										Configure.getACCOUNTID(), GroupManager.this);
							}

						@Override
						public void success()
							{
								super.success();
								// Updates the object already in groupList, so the adapter shows
								// the new name without adding or removing rows.
								group.setName(groupName);
								adapter.notifyDataSetChanged();
								Configure.setContactChange(true);
							}


					};
			}

		@Override
		public void init()
			{

			}

		public void onClick(View v)
			{
				if (v.getId() == R.id.back)
					{
						this.finish();
					}
				else if (v.getId() == R.id.save)
					{
						// The button's view id doubles as the dialog id that onCreateDialog and
						// onPrepareDialog check.
						this.showDialog(R.id.save);
					}
			}

		protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
			{
				if (id == operation)
					{
						group = (GroupInfo) TmpRefer.getValue(GROUP);
						// The menu was created with the placeholder title "123". Here it is
						// replaced by the chosen group's name each time it is shown.
						dialog.setTitle(group.getName());
					}
				else if (id == DELETEGROUP)
					{
						group = (GroupInfo) TmpRefer.getValue(GROUP);
						final String id_ = group.getId();
						deleteGroup.setGroup(group);
						dialog.setTitle(String.format(deletegroup_confirm, group.getName()));

					}
				else if (id == R.id.save)
					{

						// Clears the text left over from the previous create, because the dialog
						// and its EditText are reused.
						newgroupName.setText("");
					}
				else if (id == modifyName)
					{
						// Fills in the current name of the group chosen earlier in the operation
						// menu.
						editgroupName.setText(group.getName());
					}
				super.onPrepareDialog(id, dialog, args);
			}

		protected Dialog onCreateDialog(int id)
			{
				if (id == R.id.save)
					{
						// Creating a group needs the server, so when offline only a toast is shown
						// and the method falls through to the superclass.
						if (MainActivity.isOnLine)
							{
								newgroupName = new EditText(this);
								return new AlertDialog.Builder(this).setTitle(R.string.create_group)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
											{
												@TargetApi(Build.VERSION_CODES.HONEYCOMB)
												public void onClick(DialogInterface dialog, int which)
													{
														try
															{
																// Checks the raw text before starting the task, so
																// an invalid name shows its message as a toast.
																// setCancle receives true on success and on cancel,
																// and false on a rejected name.
																GroupManager.canCreateGroup(newgroupName.getText().toString(),
																		GroupManager.this);
																ContactCreate.setCancle(dialog, true);
																if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
																	new BaseExcutor(createGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
																else
																	new BaseExcutor(createGroup).execute();
															}
														catch (POAException e)
															{
																ContactCreate.setCancle(dialog, false);
																showToast(e.getMessage());
															}
													}
											}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
												{
													ContactCreate.setCancle(dialog, true);
												}
										}).setView(newgroupName).create();
							}
						else
							{
								showToast(R.string.offline_notallow_operation);
							}

					}
				else if (id == operation)
					{

						if (MainActivity.isOnLine)
							{
								return new AlertDialog.Builder(this).setTitle("123")
										.setItems(R.array.group_operation, new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog, int which)
													{
														// The items follow the order of
														// R.array.group_operation: 0 adds members, 1 removes
														// members, 2 renames. The first two hand the group
														// over through TmpRefer under GROUPINFO.
														if (which == 0)
															{
																Intent intent = new Intent(GroupManager.this, GroupMemberAdd.class);
																TmpRefer.putValue(GROUPINFO, group);
																startActivity(intent);
															}
														else if (which == 1)
															{
																Intent intent = new Intent(GroupManager.this, GroupMemberDelete.class);
																TmpRefer.putValue(GROUPINFO, group);
																startActivity(intent);
															}
														else if (which == 2)
															{
																showDialog(modifyName);
															}
													}
											}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
												{
													dialog.dismiss();
												}
										}).create();
							}
						else
							{
								showToast(R.string.offline_notallow_operation);
							}

					}
				else if (id == modifyName)
					{
						// Unlike the other dialogs, renaming has no online check here. The text is
						// capped at 20 characters through OwnTextWatcher.
						editgroupName = new EditText(this);
						//限制文本长度20
						editgroupName.addTextChangedListener(new OwnTextWatcher(20, GroupManager.this, editgroupName));
						return new AlertDialog.Builder(this).setTitle(R.string.edit_group)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
									{
										@TargetApi(Build.VERSION_CODES.HONEYCOMB)
										public void onClick(DialogInterface dialog, int which)
											{
												try
													{
														GroupManager.canCreateGroup(editgroupName.getText().toString(),
																GroupManager.this);
														ContactCreate.setCancle(dialog, true);
														if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
															new BaseExcutor(editGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
														else
															new BaseExcutor(editGroup).execute();
													}
												catch (POAException e)
													{
														ContactCreate.setCancle(dialog, false);
														showToast(e.getMessage());
													}
											}
									}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
											{
												ContactCreate.setCancle(dialog, true);
											}
									}).setView(editgroupName).create();
					}
				else if (id == DELETEGROUP)
					{
						if (MainActivity.isOnLine)
							{
								// The fixed title here is replaced in onPrepareDialog by the
								// formatted name of the chosen group.
								return new AlertDialog.Builder(this).setTitle(R.string.deletegroup_confirm)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
											{
												@TargetApi(Build.VERSION_CODES.HONEYCOMB)
												public void onClick(DialogInterface dialog, int which)
													{
														if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
															new BaseExcutor(deleteGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
														else
															new BaseExcutor(deleteGroup).execute();
													}
											}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
												{

												}
										}).create();
							}
						else
							{
								showToast(R.string.offline_notallow_operation);
							}
					}
				return super.onCreateDialog(id);
			}

		@Override
		protected Dialog onCreateDialog(int id, Bundle args)
			{
					return super.onCreateDialog(id, args);
			}

		/**
		 * 删除组
		 */
		private class DeleteGroup extends BaseActivityTask
			{
				private GroupInfo group;

				private ContactService service = new ContactService();

				public DeleteGroup(BaseActivity activity, String loadMes)
					{
						super(activity, loadMes);
					}

				public void setGroup(GroupInfo group)
					{
						this.group = group;
					}

				@Override
				public void doTask() throws POAException
					{
						// The server is deleted before the local database, so a server failure
						// leaves the local group in place.
						service.deleteGroup(group.getId(), Configure.getSIGN());
						ContactDBService.deleteGroup(group.getId(), Configure.getACCOUNTID(), getActivity());
					}

				@Override
				public void success()
					{
						super.success();
						// Removes the object taken from TmpRefer, which is the same reference
						// passed to setGroup.
						groupList.remove(group);
						Configure.setContactChange(true);
						adapter.notifyDataSetChanged();
					}
			}

		protected void onRestart()
			{
				super.onRestart();
				// Redraws from the current groupList when coming back from another screen, without
				// reloading from the database.
				adapter.notifyDataSetChanged();
			}
	}
