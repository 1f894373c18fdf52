package com.jh.common.app;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.appfactory.activity.AppFactoryActivity;
import com.jh.c6.appfactory.activity.AppFactoryNewActivity;
import com.jh.c6.testing.ServerRule;
import com.jh.common.app.activity.ApplicationDetailsActivity;
import com.jh.common.app.activity.ApplicationListActivity;
import com.jh.common.app.activity.ApplicationSearchListActivity;
import com.jh.common.bean.AppComment;
import com.jh.common.bean.AppsBean;
import com.jh.common.bean.Category;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import c6server.C6Server;

/**
 * The app store screens (no grid cell opens them: they are started directly after a login) and the 应用汇
 * screens. The app store's address is the app's address setting (preference "address", APPAddress), pointed at
 * one stand-in for the whole run, since the screens keep their service addresses in constants.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static C6Server store;

	@Before
	public void pointAppStoreSetting() throws IOException {
		if (store == null) {
			store = new C6Server(0);
			store.start();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("address", Context.MODE_PRIVATE).edit()
				.putString("APPAddress", storeBase()).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.loginToMain("admin", "123456");
	}

	private static String storeBase() {
		return "http://127.0.0.1:" + store.getPort() + "/";
	}

	/** Idles the main looper (moving its clock, so list layouts and posted work run) until cond holds. */
	private static void waitFor(BooleanSupplier cond) {
		ServerRule.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return cond.getAsBoolean();
		});
	}

	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String appName(Adapter adapter, int i) {
		return ((AppsBean) adapter.getItem(i)).getAppName();
	}

	private static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	private ApplicationListActivity openList() {
		ApplicationListActivity a = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		waitFor(() -> list(a, R.id.common_app_apps_list).getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void listsRecommendedRankAndCategories() {
		ApplicationListActivity a = openList();
		ListView recommend = list(a, R.id.common_app_apps_list);
		assertEquals(2, recommend.getAdapter().getCount());
		assertEquals("移动审批", appName(recommend.getAdapter(), 0));

		a.findViewById(R.id.app_toplist).performClick();
		ListView rank = list(a, R.id.common_app_apps_toplist);
		waitFor(() -> rank.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, rank.getVisibility());
		assertEquals(3, rank.getAdapter().getCount());
		assertEquals("会议助手", appName(rank.getAdapter(), 0));

		a.findViewById(R.id.app_category).performClick();
		ListView categories = list(a, R.id.common_app_apps_category_list);
		waitFor(() -> categories.getAdapter().getCount() > 0);
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals(2, ((Category) categories.getAdapter().getItem(0)).getAppCount());

		click(categories, 1);
		Intent intent = nextStarted();
		assertEquals("工具", intent.getStringExtra("category_name"));
		ApplicationSearchListActivity s = Robolectric.buildActivity(ApplicationSearchListActivity.class, intent)
				.setup().get();
		ListView found = list(s, R.id.common_app_apps_list);
		waitFor(() -> found.getAdapter().getCount() > 0);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("扫描王", appName(found.getAdapter(), 0));
	}

	@Test
	public void aRecreatedListStillShowsTheChosenTab() {
		ActivityController<ApplicationListActivity> c = Robolectric.buildActivity(ApplicationListActivity.class)
				.setup();
		waitFor(() -> list(c.get(), R.id.common_app_apps_list).getAdapter().getCount() > 0);
		c.get().findViewById(R.id.app_toplist).performClick();
		waitFor(() -> list(c.get(), R.id.common_app_apps_toplist).getAdapter().getCount() > 0);

		ApplicationListActivity a = c.recreate().get();
		assertEquals(View.VISIBLE, list(a, R.id.common_app_apps_toplist).getVisibility());
		assertEquals(View.INVISIBLE, list(a, R.id.common_app_apps_list).getVisibility());
	}

	private ApplicationSearchListActivity search(ApplicationSearchListActivity s, String text) {
		((EditText) s.findViewById(R.id.common_search_auto_text_content)).setText(text);
		s.findViewById(R.id.common_search_result).performClick();
		return s;
	}

	@Test
	public void searchesByName() {
		ApplicationListActivity a = openList();
		a.findViewById(R.id.common_app_topbar2_right_search).performClick();
		ApplicationSearchListActivity s = Robolectric.buildActivity(ApplicationSearchListActivity.class,
				nextStarted()).setup().get();
		ListView found = list(s, R.id.common_app_apps_list);
		waitFor(() -> found.getAdapter().getCount() == 3);

		search(s, "会议");
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("会议助手", appName(found.getAdapter(), 0));
		search(s, "审批");
		waitFor(() -> "移动审批".equals(appName(found.getAdapter(), 0)));
	}

	@Test
	public void emptySearchIsStoppedAndNoMatchEmptiesTheList() {
		ApplicationSearchListActivity s = Robolectric.buildActivity(ApplicationSearchListActivity.class)
				.setup().get();
		ListView found = list(s, R.id.common_app_apps_list);
		waitFor(() -> found.getAdapter().getCount() == 3);

		search(s, "   ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(3, found.getAdapter().getCount());

		search(s, "不存在的应用");
		waitFor(() -> found.getAdapter().getCount() == 0);
		assertEquals("没有找到合适的应用", ShadowToast.getTextOfLatestToast());
	}

	private ApplicationDetailsActivity openDetail(int position) {
		ApplicationListActivity a = openList();
		click(list(a, R.id.common_app_apps_list), position);
		ApplicationDetailsActivity d = Robolectric.buildActivity(ApplicationDetailsActivity.class, nextStarted())
				.setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.app_detail_praise_text)).getText().length() > 0);
		return d;
	}

	private static int comments(ApplicationDetailsActivity d) {
		ListView lv = list(d, R.id.common_app_apps_details_listview);
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static AppComment comment(ApplicationDetailsActivity d, int i) {
		ListView lv = list(d, R.id.common_app_apps_details_listview);
		return (AppComment) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	@Test
	public void detailShowsScreenshotsAndCommentsAndTakesAComment() {
		ApplicationDetailsActivity d = openDetail(0);
		assertEquals("移动审批", ((TextView) d.findViewById(R.id.common_app_appdetails_name)).getText().toString());
		assertEquals("来自 ：示例软件", ((TextView) d.findViewById(R.id.app_detail_come_from)).getText().toString());
		Gallery gallery = (Gallery) d.findViewById(R.id.gallery_preview);
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		waitFor(() -> comments(d) > 0);
		int before = comments(d);

		((EditText) d.findViewById(R.id.app_detail_upload_comment_edit)).setText("好用，推荐");
		d.findViewById(R.id.app_detail_upload_comment_button).performClick();
		waitFor(() -> comments(d) == before + 1);
		assertEquals("好用，推荐", comment(d, 0).getDescription());
		assertEquals("成功提交评论", ShadowToast.getTextOfLatestToast());

		ApplicationDetailsActivity again = openDetail(0);
		waitFor(() -> comments(again) == before + 1);
		assertEquals("好用，推荐", comment(again, 0).getDescription());
		assertEquals("管理员", comment(again, 0).getSubName());
	}

	@Test
	public void emptyCommentIsRefusedAndAPraiseCountsOnce() {
		ApplicationDetailsActivity d = openDetail(1);
		d.findViewById(R.id.app_detail_upload_comment_button).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		TextView praise = (TextView) d.findViewById(R.id.app_detail_praise_text);
		int count = Integer.parseInt(praise.getText().toString());
		d.findViewById(R.id.common_app_detail_praise).performClick();
		waitFor(() -> praise.getText().toString().equals(String.valueOf(count + 1)));
		d.findViewById(R.id.common_app_detail_praise).performClick();
		assertEquals("您已经赞过一次了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDetailTheStoreNoLongerHasClosesWithANotice() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationDetailsActivity.class)
				.putExtra("packageId", "removed").putExtra("downLoadCount", "0").putExtra("appName", "已下架");
		ApplicationDetailsActivity d = Robolectric.buildActivity(ApplicationDetailsActivity.class, intent)
				.setup().get();
		waitFor(d::isFinishing);
		assertEquals("应用信息获取失败", ShadowToast.getTextOfLatestToast());
	}

	/** The list row the adapter tagged with that position. */
	private static View row(ListView lv, int position) {
		return lv.findViewWithTag(position);
	}

	@Test
	public void downloadShowsProgressAndHandsTheApkToTheInstaller() {
		ApplicationListActivity a = openList();
		ListView recommend = list(a, R.id.common_app_apps_list);
		waitFor(() -> row(recommend, 1) != null);
		View item = row(recommend, 1);
		item.findViewById(R.id.rl_common_app_center_download).performClick();
		assertEquals("取消", ((TextView) item.findViewById(R.id.common_app_center_download)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.common_app_down_pb).getVisibility());
		assertTrue(((TextView) item.findViewById(R.id.common_app_down_pb_tv)).getText().toString().endsWith("%"));

		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
		assertEquals("安装", ((TextView) row(recommend, 1).findViewById(R.id.common_app_center_download)).getText()
				.toString());
		// an https address is downloaded as well
		ReflectionHelpers.setField(recommend.getAdapter().getItem(0), "appUrl", "https://127.0.0.1:1/a.apk");
		View secure = row(recommend, 0);
		secure.findViewById(R.id.rl_common_app_center_download).performClick();
		assertEquals("取消", ((TextView) secure.findViewById(R.id.common_app_center_download)).getText().toString());
	}

	@Test
	public void downloadWithoutSdCardIsStopped() {
		ApplicationListActivity a = openList();
		ListView recommend = list(a, R.id.common_app_apps_list);
		waitFor(() -> row(recommend, 0) != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		row(recommend, 0).findViewById(R.id.rl_common_app_center_download).performClick();
		assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("下载", ((TextView) row(recommend, 0).findViewById(R.id.common_app_center_download)).getText()
				.toString());
	}

	@Test
	public void appFactoryListsModulesAndInstallsADownloadedOne() {
		AppFactoryActivity f = Robolectric.buildActivity(AppFactoryActivity.class).setup().get();
		GridView grid = (GridView) f.findViewById(R.id.appfactory_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);

		View cell = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(cell, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("应用名称：会议助手", ((TextView) dialog.findViewById(R.id.version_num_textView1)).getText()
				.toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().getPath().endsWith("/meeting.apk"));
		assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
	}

	@Test
	public void marketPageComesFromTheAppStoreSetting() {
		AppFactoryNewActivity m = Robolectric.buildActivity(AppFactoryNewActivity.class).setup().get();
		WebView web = (WebView) m.findViewById(R.id.custom_webview);
		assertEquals(storeBase() + "AppAssembly/Index", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPostedCommentShowsItsCommentersName() {
		ApplicationDetailsActivity d = openDetail(0);
		waitFor(() -> comments(d) > 0);
		int before = comments(d);
		((EditText) d.findViewById(R.id.app_detail_upload_comment_edit)).setText("安装很快");
		d.findViewById(R.id.app_detail_upload_comment_button).performClick();
		waitFor(() -> comments(d) == before + 1);
		ListView lv = list(d, R.id.common_app_apps_details_listview);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("安装很快", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("管理员", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
	}
}
