package com.jh.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jh.advertisement.activity.R;
import com.jh.advertisement.application.AdvertisementApplication;
import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.advertisement.db.AdvertisementDB;
import com.jh.advertisement.view.AdvertisementBanner;
import com.jh.advertisement.view.AdvertisementItemView;
import com.jh.c6.login.activity.LoginActivity;
import com.jh.c6.testing.ServerRule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import c6server.C6Server;

/**
 * The ad banner of an application built on AdvertisementApplication (the framework's application the older
 * LocationService extended), against the ad stand-in at address.xml's Advertisement address (port 8089).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvertisementApplication.class)
public class AdvertisementTest {
	private static C6Server ads;

	@BeforeClass
	public static void startAdService() throws Exception {
		ads = new C6Server(8089);
		ads.start();
	}

	@AfterClass
	public static void stopAdService() {
		ads.stop();
	}

	@Test
	public void bannerShowsTheValidAdsStoresRotatesAndOpensTheLink() {
		AdvertisementApplication app = (AdvertisementApplication) RuntimeEnvironment.getApplication();
		ServerRule.waitFor(() -> AdvertisementDB.hasAdvertisementDB(app));
		List<AdvertiseBean> stored = AdvertisementDB.getAdvertisementInfos(app, new Date(), new Date());
		assertEquals(2, stored.size());
		assertEquals("AD1", stored.get(0).getId());

		// shown over the screen that comes to the front (one round: the rotation thread's sleeps take no time here)
		AdvertisementBanner.getInstance(app).setAdvertiseIsRepeatPlay(false);
		Robolectric.buildActivity(LoginActivity.class).setup();
		AdvertisementBanner banner = AdvertisementBanner.getInstance(app);
		assertTrue(banner.isShowing());
		FrameLayout items = banner.getContentView().findViewById(R.id.advertiseview_containerFL);
		assertEquals(2, items.getChildCount());
		AdvertisementItemView first = (AdvertisementItemView) items.getChildAt(0);
		assertEquals("C6移动办公 随时随地处理公文", first.getAdvertiseTitle());

		first.performClick();
		Intent open = ServerRule.nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:8089/ad/mobile-office", open.getDataString());

		// after the interval the next ad turns in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ServerRule.waitFor(() -> "协同平台 新版发布".equals(((AdvertisementItemView) items.getChildAt(0)).getAdvertiseTitle()));
		assertEquals(View.VISIBLE, items.getChildAt(0).getVisibility());
		banner.dismiss();
	}

	@Test
	public void anAdvertisementMessageBringsItsAdFirstAndNoValidAdKeepsTheCache() {
		AdvertisementApplication app = (AdvertisementApplication) RuntimeEnvironment.getApplication();
		ServerRule.waitFor(() -> AdvertisementDB.hasAdvertisementDB(app));
		// what MessageCenter calls for an APPAD_MSG
		app.hasAdvertisement("AD2");
		ServerRule.waitFor(() -> "AD2".equals(AdvertisementDB.getAdvertisementInfos(app, new Date(), new Date()).get(0).getId()));

		// the service has no valid ad any more: the stored ones stay
		ads.state().getAsJsonArray("ads").forEach(e -> e.getAsJsonObject().addProperty("EndTime", "2021-01-01T00:00:00Z"));
		app.hasAdvertisement("AD1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ServerRule.waitFor(() -> true);
		assertEquals(2, AdvertisementDB.getAdvertisementInfos(app, new Date(), new Date()).size());
	}
}
