package com.jh.c6.contacts;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBExcutor;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.contacts.activity.ContactCreate;
import com.jh.c6.contacts.activity.ContactEdit;
import com.jh.c6.contacts.activity.ContactMainActivity;
import com.jh.c6.contacts.activity.ContactsActivityNew;
import com.jh.c6.contacts.activity.GroupManager;
import com.jh.c6.contacts.activity.GroupMemberAdd;
import com.jh.c6.contacts.activity.GroupMemberDelete;
import com.jh.c6.contacts.activity.SmsSingleActivity;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Logs in as admin and runs the contact download that the loading screen started. */
	static MainActivity loginAndSync(ServerRule server) {
		MainActivity main = server.loginToMain("admin", "123456");
		Intent sync;
		while (!(sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(ToGetContactService.class.getName())) {
		}
		Robolectric.buildService(ToGetContactService.class, sync).create().startCommand(0, 1);
		waitFor(() -> Configure.getDownStatusPf(main) == ToGetContactService.HASDONE);
		return main;
	}

	/** Logs in, syncs and opens the contacts tab of the grid's 通讯录; waits for the list. */
	private ContactsActivityNew openContacts() {
		MainActivity main = loginAndSync(server);
		Intent open = ServerRule.openFromGrid(main, "通讯录");
		ContactMainActivity tabs = Robolectric.buildActivity(ContactMainActivity.class, open).setup().get();
		assertEquals("联系人", tabs.getTabHost().getCurrentTabTag());
		return reopen(tabs);
	}

	/** The contacts tab's content: the activity its intent names (Robolectric runs no embedded activities). */
	private static ContactsActivityNew reopen(Activity from) {
		ContactsActivityNew list = Robolectric.buildActivity(ContactsActivityNew.class,
				new Intent(from, ContactsActivityNew.class)).setup().get();
		TextView tab = list.findViewById(R.id.contacts_tab);
		waitFor(() -> tab.getText().toString().contains("("));
		return list;
	}

	/** The names the list shows (a row's tag is its ContactInfoNew; [name] is a section or department). */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getView(i, null, lv).getTag();
			if (row instanceof ContactInfoNew) {
				ContactInfoNew c = (ContactInfoNew) row;
				out.add(c.isGroup() ? "[" + c.getDisplayName() + "]" : c.getName());
			}
		}
		return out;
	}

	/** Clicks the list row showing that text (its check box when check); returns what it started. */
	static Intent clickRow(ListView lv, String text) {
		return clickRow(lv, text, false);
	}

	static Intent clickRow(ListView lv, String text, boolean check) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (find(row, text) != null) {
				CheckBox box = row.findViewById(R.id.contacts_select);
				box = box != null ? box : find(row, CheckBox.class);
				if (check) {
					box.performClick();
				} else {
					lv.performItemClick(row, i, i);
				}
				shadowOf(Looper.getMainLooper()).idle();
				return nextStarted();
			}
		}
		throw new AssertionError("no row " + text);
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private JsonObject serverContact(String name) {
		for (JsonElement e : server.server.state().getAsJsonArray("ownContacts")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject serverGroup(String name) {
		for (JsonElement e : server.server.state().getAsJsonArray("contactGroups")) {
			if (name.equals(e.getAsJsonObject().get("groupName").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Android runs an activity's onPrepareDialog(id, dialog, args) on every showDialog; Robolectric's
	 * showDialog calls only the two-argument one, and only on first creation. Does what Android does.
	 */
	static AlertDialog prepared(Activity a) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onPrepareDialog", int.class,
					android.app.Dialog.class, android.os.Bundle.class);
			m.setAccessible(true);
			m.invoke(a, shadowOf(a).getLastShownDialogId(), d, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return d;
	}

	private static void clickDialog(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void syncShowsContactsByDepartmentAndLetterAndSearchFindsOne() {
		ContactsActivityNew list = openContacts();
		ListView lv = list.findViewById(R.id.contact_listView);
		assertEquals("联系人(6)", ((TextView) list.findViewById(R.id.contacts_tab)).getText().toString());
		List<String> org = names(lv);
		assertTrue(org.toString(), org.containsAll(List.of("[我的联系人(2)]", "[公共联系人(1)]", "[总经理办公室(3)]", "管理员", "[销售部]")));
		// Unfolding a department adds its people, and the list view is told the new row count.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row.getTag() instanceof ContactInfoNew && ((ContactInfoNew) row.getTag()).isGroup() && find(row, "销售部") != null) {
				row.findViewById(R.id.isfold).performClick();
				break;
			}
		}
		assertTrue(names(lv).size() > org.size());
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		list.findViewById(R.id.contact_layout).performClick();
		assertEquals(List.of("管理员", "李四", "前台", "王五", "张三", "赵六"), names(lv));
		((EditText) list.findViewById(R.id.search_text)).setText("zhang");
		assertEquals(List.of("张三"), names(lv));
		((EditText) list.findViewById(R.id.search_text)).setText("nobody");
		assertEquals(List.of(), names(lv));
	}

	@Test
	public void detailCallAndSmsButtonsHandTheNumberToThePhone() {
		ContactsActivityNew list = openContacts();
		ListView lv = list.findViewById(R.id.contact_listView);
		list.findViewById(R.id.contact_layout).performClick();
		Intent open = clickRow(lv, "张三");
		assertEquals(ContactEdit.class.getName(), open.getComponent().getClassName());
		ContactEdit detail = Robolectric.buildActivity(ContactEdit.class, open).setup().get();
		waitFor(() -> ((EditText) detail.findViewById(R.id.mobile)).getText().length() > 1);
		detail.findViewById(R.id.mobile_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		detail.findViewById(R.id.sms).performClick();
		Intent sms = nextStarted();
		assertEquals(SmsSingleActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("13800000002", sms.getStringExtra("Phone"));
		// a company contact is shown, not edited; with no number there is no call button
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.save).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.phone_call).getVisibility());
	}

	@Test
	public void createAndEditPersonalContact() {
		ContactsActivityNew list = openContacts();
		list.findViewById(R.id.contact_create).performClick();
		ContactCreate create = Robolectric.buildActivity(ContactCreate.class, nextStarted()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) create.findViewById(R.id.mobile)).setText("13900000007");
		create.findViewById(R.id.save).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.name)).setText("孙七");
		create.findViewById(R.id.save).performClick();
		waitFor(create::isFinishing);
		assertEquals("13900000007", serverContact("孙七").get("mobile").getAsString());

		list = reopen(list);
		ListView lv = list.findViewById(R.id.contact_listView);
		list.findViewById(R.id.contact_layout).performClick();
		assertTrue(names(lv).contains("孙七"));
		ContactEdit edit = Robolectric.buildActivity(ContactEdit.class, clickRow(lv, "王五")).setup().get();
		waitFor(() -> ((EditText) edit.findViewById(R.id.mobile)).getText().length() > 1);
		edit.findViewById(R.id.save).performClick();
		((EditText) edit.findViewById(R.id.name)).setText(" ");
		edit.findViewById(R.id.save).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.name)).setText("王五");
		((EditText) edit.findViewById(R.id.mobile)).setText("13911111111");
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("13911111111", serverContact("王五").get("mobile").getAsString());
		assertEquals("G001", serverContact("王五").getAsJsonArray("groupIds").get(0).getAsString());
	}

	@Test
	public void groupsCreateRenameAddRemoveMembersAndDelete() {
		ContactsActivityNew list = openContacts();
		list.findViewById(R.id.group_manage).performClick();
		GroupManager groups = Robolectric.buildActivity(GroupManager.class, nextStarted()).setup().get();
		ListView gl = groups.findViewById(R.id.group_list);
		waitFor(() -> gl.getAdapter().getCount() == 1);
		groups.findViewById(R.id.save).performClick();
		AlertDialog create = prepared(groups);
		find(create.getWindow().getDecorView(), EditText.class).setText("客户");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> gl.getAdapter().getCount() == 2);
		assertTrue(serverGroup("客户") != null);

		// 重命名: the row's operation menu, third item
		View row = gl.getAdapter().getView(1, null, gl);
		row.findViewById(R.id.group_operation).performClick();
		shadowOf(prepared(groups)).clickOnItem(2);
		AlertDialog rename = prepared(groups);
		find(rename.getWindow().getDecorView(), EditText.class).setText("大客户");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> serverGroup("大客户") != null);
		String id = serverGroup("大客户").get("groupId").getAsString();

		// 添加成员: 王五 and 赵六
		row.findViewById(R.id.group_operation).performClick();
		shadowOf(prepared(groups)).clickOnItem(0);
		GroupMemberAdd add = Robolectric.buildActivity(GroupMemberAdd.class, nextStarted()).setup().get();
		ListView ml = add.findViewById(R.id.member_list);
		waitFor(() -> ml.getAdapter().getCount() > 1);
		clickRow(ml, "赵六", true);
		add.findViewById(R.id.add).performClick();
		waitFor(add::isFinishing);
		assertTrue(serverContact("赵六").getAsJsonArray("groupIds").toString().contains(id));

		// 移除成员
		row.findViewById(R.id.group_operation).performClick();
		shadowOf(prepared(groups)).clickOnItem(1);
		GroupMemberDelete remove = Robolectric.buildActivity(GroupMemberDelete.class, nextStarted()).setup().get();
		ListView rl = remove.findViewById(R.id.member_list);
		waitFor(() -> rl.getAdapter().getCount() > 0);
		remove.findViewById(R.id.remove).performClick();
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		clickRow(rl, "赵六", true);
		remove.findViewById(R.id.remove).performClick();
		waitFor(() -> !serverContact("赵六").getAsJsonArray("groupIds").toString().contains(id));

		// 删除分组
		gl.getAdapter().getView(1, null, gl).findViewById(R.id.delete).performClick();
		prepared(groups);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> serverGroup("大客户") == null);
		assertEquals(1, server.server.state().getAsJsonArray("contactGroups").size());
	}

	@Test
	public void screensWaitForTheDownloadAndDeleteDropsAContactAtTheNextSync() throws Exception {
		ContactsActivityNew list = openContacts();
		Configure.setDownStatusPf(list, ToGetContactService.DOWNLOAD);
		list.findViewById(R.id.contact_create).performClick();
		assertEquals("联系人正在下载，请您稍后再试", ShadowToast.getTextOfLatestToast());
		Configure.setDownStatusPf(list, ToGetContactService.DOWNFAIL);
		list.findViewById(R.id.group_manage).performClick();
		assertEquals("下载联系人失败", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// no screen deletes a contact; the service call removes it and the next download drops it locally
		ContactService service = new ContactService();
		assertEquals(0, service.deleteContact("O999", Configure.getSIGN()).getSuccess());
		assertEquals(1, service.deleteContact("O002", Configure.getSIGN()).getSuccess());
		assertNull(serverContact("赵六"));
		Robolectric.buildService(ToGetContactService.class).create().startCommand(0, 1);
		waitFor(() -> Configure.getDownStatusPf(list) == ToGetContactService.HASDONE);
		for (ContactInfoNew c : ContactDBService.getAllContacts(list)) {
			assertFalse(c.getName().equals("赵六"));
		}
	}

	@Test
	public void tappingTheSearchRowOpensNothing() {
		ContactsActivityNew list = openContacts();
		ListView lv = list.findViewById(R.id.contact_listView);
		while (nextStarted() != null) {
		}
		// the list's first row is the search header, which is no contact
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertNull(nextStarted());
		assertFalse(list.isFinishing());
	}

	@Test
	public void aGroupCreatedInTheEditorIsAssignedOnSave() {
		ContactsActivityNew list = openContacts();
		ListView lv = list.findViewById(R.id.contact_listView);
		list.findViewById(R.id.contact_layout).performClick();
		ContactEdit edit = Robolectric.buildActivity(ContactEdit.class, clickRow(lv, "王五")).setup().get();
		waitFor(() -> ((EditText) edit.findViewById(R.id.mobile)).getText().length() > 1);
		edit.findViewById(R.id.save).performClick();
		edit.findViewById(R.id.group).performClick();
		// the group list's last row (自定义分组) opens the new-group dialog
		AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(groups).clickOnItem(groups.getListView().getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("客户");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("客户,同事", ((TextView) edit.findViewById(R.id.group)).getText().toString());
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		String id = serverGroup("客户").get("groupId").getAsString();
		assertEquals("[\"G001\",\"" + id + "\"]", serverContact("王五").getAsJsonArray("groupIds").toString());
	}

	@Test
	public void aSyncThatCannotReachTheServerKeepsTheContacts() throws Exception {
		MainActivity main = loginAndSync(server);
		server.server.stop();
		// 设置 -> 同步联系人 starts the download so
		Intent sync = new Intent(main, ToGetContactService.class).putExtra("showFlag", 1);
		Robolectric.buildService(ToGetContactService.class, sync).create().startCommand(0, 1);
		waitFor(() -> Configure.getDownStatusPf(main) == ToGetContactService.DOWNFAIL);
		// the download's transaction has ended once the contact database runs the next task
		CountDownLatch done = new CountDownLatch(1);
		DBExcutor db = DBHelper_contacts.getExcutor(main);
		db.excute(db.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase w) {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(3, ContactDBService.getCompanyContactCount(main, Configure.getACCOUNTID()));
	}
}
