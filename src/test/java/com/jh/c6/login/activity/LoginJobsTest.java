package com.jh.c6.login.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.util.Configure;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static final String SUFFIX = "/JHSoft.WCF/POSTServiceForAndroid.svc";

	private Intent[] holder = new Intent[1];

	private Intent waitForStart() {
		holder[0] = null;
		waitFor(() -> (holder[0] = nextStarted()) != null);
		return holder[0];
	}

	/** Types the account and password on the login screen and presses login; returns what it started. */
	private Intent loginAs(String account, String password, boolean autoLogin) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_editText_account)).setText(account);
		((EditText) login.findViewById(R.id.login_editText_passswd)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_auto_login1)).setChecked(autoLogin);
		login.findViewById(R.id.login_btn).performClick();
		return nextStarted();
	}

	/** Runs LoadingActivity with the intent the login screen made and returns the screen it opened. */
	private Intent load(Intent loading) {
		Robolectric.buildActivity(LoadingActivity.class, loading).setup();
		return waitForStart();
	}

	private static List<String> gridNames(Activity main) {
		List<String> names = new ArrayList<String>();
		collect(main.findViewById(R.id.mainpage_contains), names);
		return names;
	}

	private static void collect(View v, List<String> names) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				names.add(((MainPageGridItem) g.getAdapter().getItem(i)).getItemName());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), names);
			}
		}
	}

	@Test
	public void firstStartAsksForServerAddressAndLoginUsesIt() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		Intent toLogin = nextStarted();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no address saved: the app asks for one", dialog);
		dialog.findViewById(R.id.server_addr_lst_btn).performClick();
		Intent toList = nextStarted();
		assertEquals(ServerAddrActivity.class.getName(), toList.getComponent().getClassName());

		ServerAddrActivity list = Robolectric.buildActivity(ServerAddrActivity.class, toList).setup().get();
		((EditText) list.findViewById(R.id.editText1)).setText(server.base());
		list.findViewById(R.id.add_btn).performClick();
		ListView lv = (ListView) list.findViewById(R.id.server_listView);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		Intent result = shadowOf(list).getResultIntent();
		shadowOf(login).receiveResult(toList, Activity.RESULT_OK, result);
		assertEquals(server.base(), ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.base() + SUFFIX, Configure.getIPADDRESS());
		assertEquals(server.base() + SUFFIX, Configure.getPersonalIPAddressPf(login));

		Intent loading = loginAs("admin", "123456", false);
		assertEquals(MainActivity.class.getName(), load(loading).getComponent().getClassName());
	}

	@Test
	public void loginShowsCompanyTitleAndTheAccountsModules() {
		server.saveAddress();
		Intent main = load(loginAs("zhangsan", "111111", false));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("演示科技有限公司", ((TextView) activity.findViewById(R.id.maintitle)).getText().toString());
		List<String> names = gridNames(activity);
		assertTrue(names.toString(), names.contains("日记"));
		assertTrue(names.toString(), names.contains("待办流程"));
		assertFalse("zhangsan may not use calls: " + names, names.contains("协同"));
		assertFalse(names.contains("门户"));
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndGoesBackToLogin() {
		server.saveAddress();
		Intent back = load(loginAs("admin", "wrong", false));
		assertEquals("账号和密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("type"));
	}

	@Test
	public void emptyUserNameIsStoppedBeforeAnyRequest() {
		server.saveAddress();
		assertNull(loginAs("", "123456", false));
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startAgainAfterGoodLoginLogsInByItself() {
		server.saveAddress();
		assertEquals(MainActivity.class.getName(), load(loginAs("admin", "123456", true)).getComponent().getClassName());

		Robolectric.buildActivity(LoadingActivity.class).setup();
		Intent toLogin = nextStarted();
		Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
		Intent loading = nextStarted();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), load(loading).getComponent().getClassName());
	}

	@Test
	public void theBareAddressPrefixIsNeitherSavedNorListed() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("http://", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器地址不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", Configure.getIPADDRESS());

		ServerAddrActivity list = Robolectric.buildActivity(ServerAddrActivity.class).setup().get();
		list.findViewById(R.id.add_btn).performClick();
		assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.server_listView)).getAdapter().getCount());
	}
}
