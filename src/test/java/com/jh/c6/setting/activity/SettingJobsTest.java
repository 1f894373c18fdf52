package com.jh.c6.setting.activity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.db.MainPageDB;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.Preferences;
import com.jh.c6.login.activity.LoadingActivity;
import com.jh.c6.login.activity.LoginActivity;
import com.jh.c6.setting.view.PublicDragListView;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private C6Setting openSettings(MainActivity main) {
		return open(C6Setting.class, openFromGrid(main, "设置"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> gridNames(View v, List<String> names) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				names.add(((MainPageGridItem) g.getAdapter().getItem(i)).getItemName());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				gridNames(((ViewGroup) v).getChildAt(i), names);
			}
		}
		return names;
	}

	private static List<String> names(List<MainPageGridItem> items, boolean checkedOnly) {
		List<String> names = new ArrayList<String>();
		for (MainPageGridItem item : items) {
			if (!checkedOnly || item.getIsChecked() == 1) {
				names.add(item.getItemName());
			}
		}
		return names;
	}

	/** A file as the download service leaves it: in the download folder, recorded in DownloadFileDB. */
	private static File downloaded(Activity a, String name, boolean write) throws Exception {
		File dir = new File(Configure.getDATADIR() + Configure.DownloadFile);
		dir.mkdirs();
		File f = new File(dir, name);
		if (write) {
			FileOutputStream out = new FileOutputStream(f);
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
		DownloadFileDB.insertPic(a, "/upload/" + name, f.getPath(), Configure.getACCOUNTID());
		return f;
	}

	/** Long-clicks a finished download and picks 打开 (0) or 删除 (1) in the dialog it shows. */
	private static void pickOnFinished(DownloadMangerActivity dm, int row, int choice) {
		ListView list = (ListView) dm.findViewById(R.id.download_finished_listview);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.diaryfunction_listview);
		shadowOf(menu).performItemClick(choice);
		idle();
	}

	private static ListView timeList(C6Setting set) {
		set.findViewById(R.id.rl_sysn_msg_time).performClick();
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static void dragRow(PublicDragListView list, int from, int to) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
		View target = list.getChildAt(to);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, target.getTop() + 2, 0));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void syncTimeChosenInSettingsIsKeptAfterTheAppStartsAgain() {
		C6Setting set = openSettings(server.loginToMain("admin", "123456"));
		shadowOf(timeList(set)).performItemClick(2);
		idle();
		assertEquals("后台同步时间改为：10分钟一次", ShadowToast.getTextOfLatestToast());
		assertEquals("10 分钟", text(set, R.id.sysn_time));
		assertEquals(10 * 60 * 1000, HeartService.sysnTimeRate);

		// the process ends: settings and database are read again from storage
		Preferences.close();
		DBUtil.close();
		Configure.setACCOUNTID(null);
		assertEquals("10 分钟", text(openSettings(server.loginToMain("admin", "123456")), R.id.sysn_time));
	}

	@Test
	public void cancelAccountReturnsToTheLoginScreenWhichDoesNotLogInByItself() {
		server.saveAddress();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_editText_account)).setText("admin");
		((EditText) login.findViewById(R.id.login_editText_passswd)).setText("123456");
		((CheckBox) login.findViewById(R.id.cb_auto_login1)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		Robolectric.buildActivity(LoadingActivity.class, nextStarted()).setup();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		MainActivity main = open(MainActivity.class, started[0]);
		assertTrue(Configure.getIsAutoStartPf(main));

		C6Setting set = openSettings(main);
		set.findViewById(R.id.bt_cancle_account).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue("the main screen closes on the cancel broadcast", main.isFinishing());
		assertTrue(set.isFinishing());
		Intent toLogin = nextStarted();
		assertEquals("2", toLogin.getStringExtra("type"));
		waitFor(() -> Configure.getACCOUNTID() == null);

		open(LoginActivity.class, toLogin);
		assertNull("no automatic login after cancelling the account", nextStarted());
	}

	@Test
	public void aboutShowsTheAppVersionAndDisclaimerItsText() {
		C6Setting set = openSettings(server.loginToMain("admin", "123456"));
		set.findViewById(R.id.rl_about).performClick();
		C6SystemAboutActivity about = open(C6SystemAboutActivity.class, nextStarted());
		assertEquals("关于", text(about, R.id.title));
		assertEquals("Android客户端V6.5", text(about, R.id.androidVersion));
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());

		set.findViewById(R.id.rl_disclaimer).performClick();
		DisclaimerActivity disclaimer = open(DisclaimerActivity.class, nextStarted());
		assertEquals("免责声明", text(disclaimer, R.id.title));
		assertTrue(text(disclaimer, R.id.discla_txt).length() > 20);
	}

	@Test
	public void mainPageLayoutReordersAndHidesGridModules() {
		MainActivity main = server.loginToMain("admin", "123456");
		C6Setting set = openSettings(main);
		set.findViewById(R.id.rl_sysn_moduleset).performClick();
		MainPageSettingActivity page = open(MainPageSettingActivity.class, nextStarted());
		List<MainPageGridItem> before = new ArrayList<MainPageGridItem>(MainPageSettingActivity.mainItems);
		List<String> shown = gridNames(main.findViewById(R.id.mainpage_contains), new ArrayList<String>());
		assertEquals(names(before, true), shown.subList(0, before.size()));

		PublicDragListView list = (PublicDragListView) page.findViewById(R.id.mainpage_listview);
		list.getChildAt(1).findViewById(R.id.mainpage_item_checkbox).performClick();
		dragRow(list, 0, 2);
		List<String> expected = names(before, false);
		expected.add(2, expected.remove(0));
		String hidden = expected.remove(0);
		assertEquals(expected, names(MainPageSettingActivity.mainItems, true));

		page.findViewById(R.id.save).performClick();
		Intent again = nextStarted();
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		waitFor(() -> names(MainPageDB.getModuleList(main, Configure.getACCOUNTID(), true), true).equals(expected));
		MainActivity reopened = open(MainActivity.class, again);
		List<String> grid = gridNames(reopened.findViewById(R.id.mainpage_contains), new ArrayList<String>());
		assertEquals(expected, grid.subList(0, expected.size()));
		assertFalse(grid.contains(hidden));
	}

	@Test
	public void downloadManagerListsOpensAndDeletesDownloadedFiles() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		File report = downloaded(main, "report.txt", true);
		File plan = downloaded(main, "plan.txt", true);
		DownloadMangerActivity dm = open(DownloadMangerActivity.class, openFromGrid(main, "附件管理"));
		assertEquals("已完成下载(2)", text(dm, R.id.download_finished_txt));
		ListView list = (ListView) dm.findViewById(R.id.download_finished_listview);
		assertEquals("plan.txt", ((TextView) list.getChildAt(0)).getText().toString());

		pickOnFinished(dm, 1, 0);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(report.getPath(), view.getData().getPath());

		pickOnFinished(dm, 0, 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(plan.exists());
		assertEquals("已完成下载(1)", text(dm, R.id.download_finished_txt));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(report.getPath(), list.getAdapter().getItem(0));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void checkboxRowsFlipTheirSettingAndTheScreenShowsItAgain() {
		MainActivity main = server.loginToMain("admin", "123456");
		C6Setting set = openSettings(main);
		set.findViewById(R.id.rl_setting_opensound).performClick();
		set.findViewById(R.id.rl_settting_share).performClick();
		set.findViewById(R.id.rl_settting_share).performClick();
		assertTrue(Configure.getIsOpenSoundPf(set));
		assertFalse(Configure.getIsOpenShakePf(set));

		C6Setting again = openSettings(main);
		assertTrue(((CheckBox) again.findViewById(R.id.settting_cb_opensound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.settting_cb_shake)).isChecked());
	}

	@Test
	public void cancelledDialogsChangeNothing() {
		MainActivity main = server.loginToMain("admin", "123456");
		C6Setting set = openSettings(main);
		timeList(set);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(5, (int) Configure.getStartWFNFrequencyPf(set));

		set.findViewById(R.id.bt_cancle_account).performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertNull(nextStarted());
		assertFalse(main.isFinishing());
		assertNotNull(Configure.getACCOUNTID());
	}

	@Test
	public void theSettingsModuleCannotBeHidden() {
		C6Setting set = openSettings(server.loginToMain("admin", "123456"));
		set.findViewById(R.id.rl_sysn_moduleset).performClick();
		MainPageSettingActivity page = open(MainPageSettingActivity.class, nextStarted());
		ListView list = (ListView) page.findViewById(R.id.mainpage_listview);
		int last = list.getAdapter().getCount() - 1;
		assertEquals("设置", ((MainPageGridItem) list.getAdapter().getItem(last)).getItemName());
		View row = list.getAdapter().getView(last, null, list);
		CheckBox box = (CheckBox) row.findViewById(R.id.mainpage_item_checkbox);
		assertTrue(box.isChecked());
		assertFalse(box.isEnabled());
	}

	@Test
	public void aDownloadWhoseFileIsGoneIsDroppedFromTheList() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		downloaded(main, "gone.doc", false);
		DownloadMangerActivity dm = open(DownloadMangerActivity.class, openFromGrid(main, "附件管理"));
		assertEquals("已完成下载(1)", text(dm, R.id.download_finished_txt));
		pickOnFinished(dm, 0, 0);
		assertEquals("该文件已不存在！", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成下载(0)", text(dm, R.id.download_finished_txt));
		assertNull(nextStarted());
	}

	@Test
	public void syncTimeSavedInSettingsIsTheHeartbeatRateAfterTheNextLogin() {
		C6Setting set = openSettings(server.loginToMain("admin", "123456"));
		shadowOf(timeList(set)).performItemClick(4);
		idle();
		assertEquals("30 分钟", text(set, R.id.sysn_time));

		// the process ends (the heartbeat's rate is its default again); a new login starts the heartbeat
		Preferences.close();
		DBUtil.close();
		Configure.setACCOUNTID(null);
		HeartService.sysnTimeRate = 5 * 60 * 1000;
		server.loginToMain("admin", "123456");
		Intent heart = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			heart = HeartService.class.getName().equals(i.getComponent().getClassName()) ? i : heart;
		}
		ServiceController<HeartService> service = Robolectric.buildService(HeartService.class, heart).create();
		assertEquals(30 * 60 * 1000, HeartService.sysnTimeRate);
		service.destroy();
	}

	@Test
	public void mainPageLayoutOpenedAgainBeforeTheFirstIsDestroyedKeepsItsList() {
		MainActivity main = server.loginToMain("admin", "123456");
		C6Setting set = openSettings(main);
		set.findViewById(R.id.rl_sysn_moduleset).performClick();
		ActivityController<MainPageSettingActivity> first = Robolectric.buildActivity(MainPageSettingActivity.class,
				nextStarted()).setup();
		first.get().findViewById(R.id.back).performClick();
		set.findViewById(R.id.rl_sysn_moduleset).performClick();
		MainPageSettingActivity page = open(MainPageSettingActivity.class, nextStarted());
		List<String> expected = names(MainPageSettingActivity.mainItems, true);

		first.pause().stop().destroy();
		ListView list = (ListView) page.findViewById(R.id.mainpage_listview);
		assertEquals(expected.size(), list.getAdapter().getCount());
		assertEquals(expected, names(MainPageSettingActivity.mainItems, true));
		page.findViewById(R.id.save).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(() -> names(MainPageDB.getModuleList(main, Configure.getACCOUNTID(), true), true).equals(expected));
	}
}
