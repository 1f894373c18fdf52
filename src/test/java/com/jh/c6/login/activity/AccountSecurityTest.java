package com.jh.c6.login.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.auth.GarsadexAuth;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.login.entity.TelPhoneInfo;
import com.jh.c6.setting.activity.AccountProtectActivity;
import com.jh.c6.setting.activity.C6Setting;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account security: a new device's verification code, changing the password, account protection. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** zhangsan's devices in the seed: MI 6 (Android) and iPhone 8. */
	private static final String BOUND = "860000000000021";
	private static final String NEW_DEVICE = "860000000000099";

	private JsonObject account(String code) {
		for (int i = 0; i < server.server.state().getAsJsonArray("accounts").size(); i++) {
			JsonObject a = server.server.state().getAsJsonArray("accounts").get(i).getAsJsonObject();
			if (code.equals(a.get("loginCode").getAsString())) {
				return a;
			}
		}
		return null;
	}

	private JsonArray devices(String code) {
		return account(code).getAsJsonArray("equipments");
	}

	/** Starts the activity on a phone whose device id is deviceId. */
	private static <T extends Activity> T onDevice(ActivityController<T> c, String deviceId) {
		shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		return c.setup().get();
	}

	private static Intent waitForStart() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	private static void waitForTask() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in on the login screen from that device; returns the screen the loading screen opened. */
	private Intent login(String account, String password, String deviceId) {
		server.saveAddress();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_editText_account)).setText(account);
		((EditText) login.findViewById(R.id.login_editText_passswd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		onDevice(Robolectric.buildActivity(LoadingActivity.class, nextStarted()), deviceId);
		return waitForStart();
	}

	private static void changeTo(Activity screen, String newPass, String again) {
		((EditText) screen.findViewById(R.id.changepawword_new)).setText(newPass);
		((EditText) screen.findViewById(R.id.changepawword_newPass)).setText(again);
		screen.findViewById(R.id.changepawword_ok).performClick();
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Settings (from the main grid, or the intent that returned to it) -> 账号保护, with its list loaded. */
	private static AccountProtectActivity openProtection(Intent setting) {
		C6Setting s = Robolectric.buildActivity(C6Setting.class, setting).setup().get();
		s.findViewById(R.id.rl_accountprotect).performClick();
		AccountProtectActivity p = Robolectric.buildActivity(AccountProtectActivity.class, nextStarted()).setup().get();
		waitForTask();
		return p;
	}

	private static ListView deviceList(Activity p) {
		return (ListView) p.findViewById(R.id.account_protect_listview);
	}

	private static String model(ListView list, int i) {
		return ((TelPhoneInfo) list.getAdapter().getItem(i)).getPhoneModel();
	}

	@Test
	public void newDeviceOfABoundAccountGivesTheCodeSentToThePhone() {
		account("zhangsan").addProperty("securityBind", true);
		Intent toCode = login("zhangsan", "111111", NEW_DEVICE);
		assertOpens(VerificationCodeActivity.class, toCode);
		VerificationCodeActivity screen = onDevice(Robolectric.buildActivity(VerificationCodeActivity.class, toCode), NEW_DEVICE);
		assertEquals("138****0002", ((TextView) screen.findViewById(R.id.verification_code_tel)).getText().toString());

		((EditText) screen.findViewById(R.id.verification_code_edittext)).setText(account("zhangsan").get("verificationCode").getAsString());
		screen.findViewById(R.id.verification_code_btn).performClick();
		assertOpens(MainActivity.class, waitForStart());
		assertEquals(3, devices("zhangsan").size());
		assertEquals(NEW_DEVICE, devices("zhangsan").get(2).getAsJsonObject().get("phoneDeviceId").getAsString());

		assertOpens(MainActivity.class, login("zhangsan", "111111", NEW_DEVICE));
	}

	@Test
	public void firstLoginChangesThePasswordAndTheNextLoginNeedsTheNewOne() {
		Intent toChange = login("lisi", "000000", null);
		assertOpens(ChangePasswordActivity.class, toChange);
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
		changeTo(screen, "654321", "654321");
		Intent again = waitForStart();
		assertTrue(ShadowToast.showedToast("密码修改成功"));
		assertOpens(LoadingActivity.class, again);
		Robolectric.buildActivity(LoadingActivity.class, again).setup();
		assertOpens(MainActivity.class, waitForStart());

		assertOpens(LoginActivity.class, login("lisi", "000000", null));
		assertEquals("账号和密码错误", ShadowToast.getTextOfLatestToast());
		assertOpens(MainActivity.class, login("lisi", "654321", null));
	}

	@Test
	public void accountProtectionBindsTheListedDevicesAndUnbindsOne() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		AccountProtectActivity screen = openProtection(ServerRule.openFromGrid(main, "设置"));
		ListView list = deviceList(screen);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("iPhone 8", model(list, 1));

		((CheckBox) screen.findViewById(R.id.account_protect_checkbox)).setChecked(true);
		Intent setting = waitForStart();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(account("zhangsan").get("securityBind").getAsBoolean());

		screen = openProtection(setting);
		assertTrue(((CheckBox) screen.findViewById(R.id.account_protect_checkbox)).isChecked());
		screen.findViewById(R.id.save).performClick();
		list = deviceList(screen);
		list.getAdapter().getView(1, null, list).findViewById(R.id.account_pro_item_delete).performClick();
		screen.findViewById(R.id.save).performClick();
		setting = waitForStart();

		list = deviceList(openProtection(setting));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("MI 6", model(list, 0));
		assertEquals(1, devices("zhangsan").size());
	}

	@Test
	public void wrongOrMissingCodeIsRefusedAndTheDeviceStaysUnbound() {
		account("zhangsan").addProperty("securityBind", true);
		Intent toCode = login("zhangsan", "111111", NEW_DEVICE);
		VerificationCodeActivity screen = onDevice(Robolectric.buildActivity(VerificationCodeActivity.class, toCode), NEW_DEVICE);
		screen.findViewById(R.id.verification_code_btn).performClick();
		assertEquals("请先填写验证码", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.verification_code_edittext)).setText("12345");
		screen.findViewById(R.id.verification_code_btn).performClick();
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("the server's message is shown", ShadowToast.showedToast("验证码错误"));
		assertNull(nextStarted());
		assertEquals(2, devices("zhangsan").size());
	}

	@Test
	public void changePasswordScreenStopsDifferentShortOrUnchangedPasswordsItself() {
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
				login("lisi", "000000", null)).setup().get();
		changeTo(screen, "654321", "654322");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.changepawword_new)).getText().toString());
		changeTo(screen, "654", "654");
		assertEquals("您的密码最少位数为：6", ShadowToast.getTextOfLatestToast());
		changeTo(screen, "000000", "000000");
		assertEquals("新密码和旧密码一样，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertEquals("000000", account("lisi").get("password").getAsString());
	}

	@Test
	public void changeWithAnOldPasswordNoLongerRightIsRefusedWithTheServersMessage() {
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
				login("lisi", "000000", null)).setup().get();
		account("lisi").addProperty("password", "999999"); // changed meanwhile elsewhere
		changeTo(screen, "654321", "654321");
		assertOpens(LoginActivity.class, waitForStart());
		assertTrue(ShadowToast.showedToast("原密码错误"));
		assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals("999999", account("lisi").get("password").getAsString());
	}

	@Test
	public void boundDeviceLogsInWithoutACodeAndProtectionCanBeTurnedOff() {
		account("zhangsan").addProperty("securityBind", true);
		Intent main = login("zhangsan", "111111", BOUND);
		assertOpens(MainActivity.class, main);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent setting = ServerRule.openFromGrid(activity, "设置");
		AccountProtectActivity screen = openProtection(setting);
		CheckBox box = (CheckBox) screen.findViewById(R.id.account_protect_checkbox);
		assertTrue(box.isChecked());
		box.setChecked(false);
		setting = waitForStart();
		assertEquals("取消绑定成功", ShadowToast.getTextOfLatestToast());
		assertFalse(account("zhangsan").get("securityBind").getAsBoolean());
		C6Setting s = Robolectric.buildActivity(C6Setting.class, setting).setup().get();
		assertEquals("未启用", ((TextView) s.findViewById(R.id.text_account_protect)).getText().toString());
	}

	@Test
	public void withNoDevicesProtectionCannotBeTurnedOn() {
		AccountProtectActivity screen = openProtection(ServerRule.openFromGrid(server.loginToMain("admin", "123456"), "设置"));
		((CheckBox) screen.findViewById(R.id.account_protect_checkbox)).setChecked(true);
		assertEquals("没有可以操作的设备", ShadowToast.getTextOfLatestToast());
		assertFalse(account("admin").has("securityBind"));
	}

	@Test
	public void thirdPartyCheckSignsInAtTheGatewayBeforeTheMainScreen() {
		GarsadexAuth.getInstance().vpnQuit(); // an earlier login's sign-in
		assertOpens(MainActivity.class, login("zhangsan", "111111", null));
		assertEquals(IVpnDelegate.VPN_STATUS_OK, GarsadexAuth.getInstance().vpnQueryStatus());
	}

	@Test
	public void thirdPartyCheckRefusedByTheGatewayStopsTheLogin() {
		account("zhangsan").getAsJsonObject("securityOther").addProperty("securityIpAddress", "192.0.2.1");
		assertOpens(LoginActivity.class, login("zhangsan", "111111", null));
		assertEquals("账号安全验证失败", ShadowToast.getTextOfLatestToast());
	}
}
