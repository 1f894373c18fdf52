package com.jh.c6.portal;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.portal.activity.NewsInfoActivity;
import com.jh.c6.portal.activity.PortalsNewsActivity;
import com.jh.c6.portal.db.PortalDB;
import com.jh.c6.portal.entity.PortalInfoEst;
import com.jh.c6.portal.entity.TextNewsInfo;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private MainActivity main;

	/** Logs in as admin (once) and opens 门户 from the main grid; waits for the portal's news. */
	private PortalsNewsActivity open() {
		if (main == null) {
			main = server.loginToMain("admin", "123456");
		}
		Intent intent = ServerRule.openFromGrid(main, "门户");
		PortalsNewsActivity portal = Robolectric.buildActivity(PortalsNewsActivity.class, intent).setup().get();
		waitFor(() -> !tabs(portal).isEmpty());
		return portal;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.prot_listview);
	}

	/** The text news rows (without the pull and more rows). */
	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static TextNewsInfo row(Activity a, int i) {
		return (TextNewsInfo) rows(a).getItem(i);
	}

	private static String titles(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(a).getCount(); i++) {
			sb.append(row(a, i).gettTitle()).append(';');
		}
		return sb.toString();
	}

	private static String tabs(Activity a) {
		RadioGroup group = (RadioGroup) a.findViewById(R.id.prot_module_select);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			sb.append(((RadioButton) group.getChildAt(i)).getText()).append(';');
		}
		return sb.toString();
	}

	private static void clickTab(Activity a, String name) {
		RadioGroup group = (RadioGroup) a.findViewById(R.id.prot_module_select);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (name.contentEquals(((RadioButton) group.getChildAt(i)).getText())) {
				group.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no column " + name);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the text news row i; returns the detail screen it opened. */
	private static NewsInfoActivity openRow(Activity a, int i) {
		list(a).performItemClick(null, i + 1, i + 1);
		return Robolectric.buildActivity(NewsInfoActivity.class, nextStarted()).setup().get();
	}

	/** Pulls the list down past its header and lets go (下拉刷新). */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Clicks the list's 更多 row. */
	private static void more(ListView lv) {
		((LinearLayout) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
	}

	/** Taps the portal title and picks a portal in the drop-down list. */
	private static void choose(PortalsNewsActivity portal, String name) {
		portal.findViewById(R.id.portal_select_ll).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((PortalInfoEst) list.getAdapter().getItem(i)).getpName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no portal " + name);
	}

	private JsonArray news() {
		return server.server.state().getAsJsonArray("portalNews");
	}

	private JsonObject news(String id) {
		for (JsonElement e : news()) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Publishes a news in a column of the stand-in. */
	private void publish(String id, String moduleId, String title, String dateTime) {
		JsonObject n = news("2").deepCopy();
		n.addProperty("id", id);
		n.addProperty("moduleId", moduleId);
		n.addProperty("title", title);
		n.addProperty("dateTime", dateTime);
		news().add(n);
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void portalShowsColumnsPicturesAndTextNewsWithPaging() throws Exception {
		for (int i = 1; i <= 20; i++) {
			publish(String.valueOf(100 + i), "M1", "旧闻" + i, String.format("2023-01-%02d 08:00:00", i));
		}
		PortalsNewsActivity portal = open();
		assertEquals("集团门户", text(portal, R.id.portal_select_title));
		assertEquals("公司新闻;通知公告;图片新闻;", tabs(portal));
		assertEquals(20, rows(portal).getCount());
		assertTrue(titles(portal).startsWith("新办公楼正式启用;集团召开年度工作会议;旧闻20;"));
		assertEquals("集团门户-公司新闻", ((TextView) rows(portal).getView(0, null, list(portal))
				.findViewById(R.id.portal_news_belong_to)).getText().toString());

		// the picture news, their images fetched from the stand-in
		assertEquals(View.VISIBLE, portal.findViewById(R.id.port_gallery_layout).getVisibility());
		assertEquals(2, ((RadioGroup) portal.findViewById(R.id.port_gallery_index)).getChildCount());
		waitFor(() -> CacheDB.getLocalpicPath(portal, "portal/pic2.png") != null);
		assertArrayEquals(Base64.getDecoder().decode(news("4").get("image").getAsString()),
				Files.readAllBytes(Paths.get(CacheDB.getLocalpicPath(portal, "portal/pic2.png"))));

		// 更多: the news older than the last row
		more(list(portal));
		waitFor(() -> rows(portal).getCount() == 22);
		assertTrue(titles(portal).endsWith("旧闻2;旧闻1;"));
		// 下拉刷新: the news published since the first row, then nothing newer
		publish("7", "M1", "下午停电通知", "2024-04-01 09:00:00");
		pull(list(portal));
		waitFor(() -> rows(portal).getCount() == 23);
		assertEquals("下午停电通知", row(portal, 0).gettTitle());
		pull(list(portal));
		waitForToast("没有更新的新闻");
		assertEquals(23, rows(portal).getCount());
	}

	@Test
	public void openingNewsShowsItsDetailAndMarksItVisited() {
		PortalsNewsActivity portal = open();
		assertEquals("0", row(portal, 0).getIsNew());
		NewsInfoActivity detail = openRow(portal, 0);
		waitFor(() -> text(detail, R.id.news_title).equals("新办公楼正式启用"));
		assertEquals(" 发布时间：2024-03-05", text(detail, R.id.news_publish_time));
		assertEquals(" 发布部门：总经理办公室", text(detail, R.id.news_publish_depart));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.webView1).getVisibility());
		assertEquals("[\"U001\"]", news("2").get("visitedBy").toString());
		assertEquals("1", row(portal, 0).getIsNew());

		// a notice whose body is a document: a link to it instead of the page
		clickTab(portal, "通知公告");
		waitFor(() -> titles(portal).equals("清明节放假通知;"));
		NewsInfoActivity notice = openRow(portal, 0);
		waitFor(() -> text(notice, R.id.news_title).equals("清明节放假通知"));
		assertEquals("请点击查看", text(notice, R.id.news_mainbodyvalue_scroll));
		assertEquals(View.GONE, notice.findViewById(R.id.webView1).getVisibility());

		// a picture news from the gallery
		Gallery gallery = (Gallery) portal.findViewById(R.id.port_gallery_pic);
		gallery.performItemClick(null, 0, 0);
		NewsInfoActivity picture = Robolectric.buildActivity(NewsInfoActivity.class, nextStarted()).setup().get();
		waitFor(() -> text(picture, R.id.news_title).equals("新产品发布"));

		// a news removed on the server meanwhile: said so, dropped from the cache, back to the portal
		news().remove(news("1"));
		clickTab(portal, "公司新闻");
		NewsInfoActivity gone = openRow(portal, 1);
		waitForToast("该新闻已经不存在");
		assertEquals(PortalsNewsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("新办公楼正式启用;", titlesOf(PortalDB.getTextNewsList(gone, "P1", "M1")));
	}

	private static String titlesOf(java.util.List<TextNewsInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (TextNewsInfo t : list) {
			sb.append(t.gettTitle()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void chosenPortalIsShownAndKeptWhenThePortalOpensAgain() {
		PortalsNewsActivity portal = open();
		assertEquals(View.VISIBLE, portal.findViewById(R.id.imageView1).getVisibility());
		choose(portal, "销售门户");
		waitFor(() -> tabs(portal).equals("销售快讯;"));
		assertEquals("销售门户", text(portal, R.id.portal_select_title));
		assertEquals("一季度销售冠军揭晓;", titles(portal));
		assertEquals(View.GONE, portal.findViewById(R.id.port_gallery_layout).getVisibility());

		// opened again: the chosen portal, from what was kept
		waitFor(() -> PortalDB.getTextNewsList(portal, "P2", "M4").size() == 1);
		portal.findViewById(R.id.bt_gohome).performClick();
		PortalsNewsActivity again = open();
		assertEquals("销售门户", text(again, R.id.portal_select_title));
		assertEquals("一季度销售冠军揭晓;", titles(again));

		// back to the first portal
		choose(again, "集团门户");
		waitFor(() -> tabs(again).equals("公司新闻;通知公告;图片新闻;"));
		assertEquals("新办公楼正式启用;集团召开年度工作会议;", titles(again));
	}

	@Test
	public void withOnePortalTheTitleOffersNoChoice() {
		server.server.state().getAsJsonArray("portals").remove(1);
		PortalsNewsActivity portal = open();
		assertEquals(View.GONE, portal.findViewById(R.id.imageView1).getVisibility());
		portal.findViewById(R.id.portal_select_ll).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void columnsShowWhatWasKeptUntilTheRefreshButtonAsksTheServerAgain() {
		PortalsNewsActivity portal = open();
		clickTab(portal, "通知公告");
		waitFor(() -> titles(portal).equals("清明节放假通知;"));
		publish("8", "M2", "五一放假通知", "2024-04-20 08:00:00");
		waitFor(() -> PortalDB.getTextNewsList(portal, "P1", "M2").size() == 1);
		clickTab(portal, "公司新闻");
		clickTab(portal, "通知公告");
		assertEquals("清明节放假通知;", titles(portal));

		portal.findViewById(R.id.protal_refresh).performClick();
		waitFor(() -> titles(portal).startsWith("新办公楼正式启用"));
		clickTab(portal, "通知公告");
		waitFor(() -> titles(portal).equals("五一放假通知;清明节放假通知;"));
	}

	@Test
	public void aPictureArrivingWhileThePortalReloadsLeavesTheGalleryUsable() {
		PortalsNewsActivity portal = open();
		Gallery gallery = (Gallery) portal.findViewById(R.id.port_gallery_pic);
		portal.findViewById(R.id.protal_refresh).performClick();
		// an image loaded meanwhile redraws the gallery while its pictures are being reloaded
		((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> rows(portal).getCount() == 2);
		assertEquals(View.VISIBLE, portal.findViewById(R.id.port_gallery_layout).getVisibility());
	}

	@Test
	public void aPortalThatCannotBeLoadedDoesNotStayUnderItsLoadingDialog() {
		main = server.loginToMain("admin", "123456");
		Intent intent = ServerRule.openFromGrid(main, "门户");
		server.server.stop(); // the server can't be reached
		PortalsNewsActivity portal = Robolectric.buildActivity(PortalsNewsActivity.class, intent).setup().get();
		ProgressDialog loading = ReflectionHelpers.getField(portal, "pd");
		waitFor(() -> !loading.isShowing());
		assertEquals(View.VISIBLE, portal.findViewById(R.id.port_nomessage).getVisibility());
	}
}
