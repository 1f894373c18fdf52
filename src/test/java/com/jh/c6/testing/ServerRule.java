package com.jh.c6.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBUtil;
import com.jh.c6.common.util.Preferences;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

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
		server = new C6Server(0);
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Override
	protected void after() {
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
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
