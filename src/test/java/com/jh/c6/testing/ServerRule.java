package com.jh.c6.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.login.activity.LoadingActivity;
import com.jh.c6.login.activity.LoginActivity;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.Preferences;
import com.jh.common.cache.FileCache;
import com.jh.common.upload.UploadDBCache;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import c6server.C6Server;

/** Runs the server stand-in on a free loopback port and points the app's own address setting at it. */
public class ServerRule extends ExternalResource {
	public C6Server server;

	@Override
	protected void before() throws Throwable {
		// the app keeps its settings and database in statics for the life of the process: each test is a new process
		Preferences.close();
		DBUtil.close();
		Configure.setIPADDRESS("");
		DBHelper.release();
		// these keep the first caller's context (its data folder) or connection and have no reset of their own
		clearStatic(DBHelper_contacts.class, "excutor");
		clearStatic(UploadDBCache.class, "instance");
		clearStatic(FileCache.class, "instance");
		server = new C6Server(0);
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static void clearStatic(Class<?> c, String field) throws ReflectiveOperationException {
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	@Override
	protected void after() {
		// a device process ends with its background work: let this test's tasks finish (their replies to the main
		// looper go with this test) so that none runs on into the next test; a task just handed to a waiting
		// worker shows only once that thread runs, so the pool must stay quiet for a while
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end;) {
			quiet = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		server.stop();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	/** What the server-address dialog saves for the base address the user types. */
	public void saveAddress() {
		String ip = base() + "/JHSoft.WCF/POSTServiceForAndroid.svc";
		Configure.setIPADDRESS(ip);
		Configure.setPersonalIPAddressPf(RuntimeEnvironment.getApplication(), ip);
	}

	/** Runs the main looper until cond holds (background calls finish on their own threads). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// the app's database writes run on DBUtil's own queue: let it catch up before each task of the main
				// looper (a reply's screen update reads what its background work queued just before)
				ShadowLooper main = shadowOf(Looper.getMainLooper());
				while (true) {
					CountDownLatch written = new CountDownLatch(1);
					DBUtil.getInstance(RuntimeEnvironment.getApplication()).sendMessage(written::countDown);
					written.await(20, TimeUnit.SECONDS);
					if (main.isIdle()) {
						break;
					}
					main.runOneTask();
				}
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in through the login and loading screens as a user would; returns the MainActivity it opened. */
	public MainActivity loginToMain(String account, String password) {
		// screens the test opened before (a second login in one test) must not pass for this login's
		while (nextStarted() != null) {
		}
		saveAddress();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_editText_account)).setText(account);
		((EditText) login.findViewById(R.id.login_editText_passswd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Robolectric.buildActivity(LoadingActivity.class, nextStarted()).setup();
		final Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
	}

	/** Clicks the main grid's cell of that name; returns the intent it started (null if none). */
	public static Intent openFromGrid(MainActivity main, String name) {
		GridView grid = findGrid(main.findViewById(R.id.mainpage_contains));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((MainPageGridItem) grid.getAdapter().getItem(i)).getItemName())) {
				View cell = grid.getAdapter().getView(i, null, grid);
				grid.performItemClick(cell, i, i);
				return nextStarted();
			}
		}
		fail("no grid cell " + name);
		return null;
	}

	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
