package com.jh.c6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jh.c6.common.util.Base64Util;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.Preferences;
import com.jh.c6.login.activity.LoadingActivity;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app at its launcher (LoadingActivity) under Robolectric, with the
 * server address setting pointed at the server stand-in (-Dc6.server=http://127.0.0.1:8089, else one started
 * here), follows the screens it opens and saves the last one to target/screen.png.
 * -Dc6.account and -Dc6.password save a remembered account with auto-login, as the login screen does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public ServerRule local = new ServerRule();

	@Test
	public void start() throws Exception {
		String base = System.getProperty("c6.server", local.base());
		Configure.setPersonalIPAddressPf(RuntimeEnvironment.getApplication(), base + "/JHSoft.WCF/POSTServiceForAndroid.svc");
		String account = System.getProperty("c6.account");
		if (account != null) {
			Preferences.getSystemInstance(RuntimeEnvironment.getApplication());
			Configure.setIsAutoStartPf(RuntimeEnvironment.getApplication(), true);
			Configure.setIsRemPassWordPf(RuntimeEnvironment.getApplication(), true);
			Configure.setLoginCodePf(RuntimeEnvironment.getApplication(), account);
			Configure.setPassWordPf(RuntimeEnvironment.getApplication(),
					Base64Util.encode(System.getProperty("c6.password", "").getBytes()));
		}
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getName());
		for (int hop = 0; hop < 6; hop++) {
			Intent next = null;
			long end = System.currentTimeMillis() + 15000;
			while (next == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				next = ServerRule.nextStarted();
				Thread.sleep(20);
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("screen: " + screen.getClass().getName());
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen.png");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("reached " + screen.getClass().getName() + "; picture: " + out.getAbsolutePath());
	}
}
