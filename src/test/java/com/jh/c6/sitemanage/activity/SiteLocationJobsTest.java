package com.jh.c6.sitemanage.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.sitemanage.entity.CurSiteInfo;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.testing.ServerRule;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteLocationJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The phone is at this place from now on. */
	private static Location at(double longitude, double latitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		return l;
	}

	/** Runs the location service as Android would for the last start it was given. */
	private static MyLocationService runLocationService() {
		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started = MyLocationService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		return Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1).get();
	}

	private JsonArray positions() {
		return server.server.state().getAsJsonArray("sitePositions");
	}

	private static ListAdapter items(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static JsonObject last(JsonArray a) {
		return a.get(a.size() - 1).getAsJsonObject();
	}

	@Test
	public void reportsPositionAtUploadTimes() {
		server.loginToMain("zhangsan", "111111");
		Location here = at(116.41, 39.92);
		runLocationService();
		waitFor(() -> {
			shadowOf(locations()).simulateLocation(here);
			return positions().size() == 5;
		});
		assertEquals("U002", last(positions()).get("userId").getAsString());
		assertEquals(116.41, last(positions()).get("longitude").getAsDouble(), 1e-9);
		// the next report comes one cycle (30 minutes) later, from where the phone is then
		Location there = at(116.50, 39.95);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertEquals(5, positions().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> {
			shadowOf(locations()).simulateLocation(there);
			return positions().size() == 6;
		});
		assertEquals(116.50, last(positions()).get("longitude").getAsDouble(), 1e-9);
	}

	@Test
	public void nearbyColleaguesOnTheMap() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		Location here = at(116.41, 39.92);
		manage.findViewById(R.id.bt_site_workermate).performClick();
		runLocationService();
		MapView map = manage.findViewById(R.id.site_bmapView);
		Object baidu = map.getMap();
		// each colleague's popup is shown in turn, nearest first; the map stays on the last one
		waitFor(() -> {
			shadowOf(locations()).simulateLocation(here);
			return ReflectionHelpers.callInstanceMethod(baidu, "getInfoWindow") != null;
		});
		LatLng center = ReflectionHelpers.callInstanceMethod(baidu, "getCenter");
		assertEquals(31.23, center.latitude, 1e-9);
		assertEquals(2, ReflectionHelpers.<List<?>>getField(manage, "matesinfos").size());
	}

	@Test
	public void trackOfAStaffNote() {
		MainActivity main = server.loginToMain("admin", "123456");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.bt_site_manger).performClick();
		ListView list = manage.findViewById(R.id.site_listview);
		waitFor(() -> items(list).getCount() == 3);
		list.performItemClick(null, 2, 2); // 张三's visit at 建国路 (the second note)
		TrackMapActivity track = open(TrackMapActivity.class, nextStarted());
		LatLng center = ReflectionHelpers.callInstanceMethod(((MapView) track.findViewById(R.id.trackmap_bmapView)).getMap(), "getCenter");
		assertEquals(116.46, center.longitude, 1e-9);
		assertNotNull(ReflectionHelpers.callInstanceMethod(((MapView) track.findViewById(R.id.trackmap_bmapView)).getMap(), "getInfoWindow"));
	}

	@Test
	public void searchPositionsAndOpenOne() {
		MainActivity main = server.loginToMain("admin", "123456");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.bt_site_mange_location).performClick();
		ListView list = manage.findViewById(R.id.site_listview);
		waitFor(() -> items(list).getCount() == 3);
		manage.findViewById(R.id.image_searchManager).performClick();
		ListView found = searchZhangsanOnMay6();
		assertEquals("北京市朝阳区建国路88号", ((CurSiteInfo) items(found).getItem(0)).getSiteAddress());
		found.performItemClick(null, 2, 2);
		LocationMapActivity map = open(LocationMapActivity.class, nextStarted());
		LatLng center = ReflectionHelpers.callInstanceMethod(((MapView) map.findViewById(R.id.locationmap_bmapView)).getMap(), "getCenter");
		assertEquals(116.40, center.longitude, 1e-9);
	}

	@Test
	public void locationSearchChecks() {
		server.loginToMain("admin", "123456");
		SearchSiteNoteLocActivity search = Robolectric.buildActivity(SearchSiteNoteLocActivity.class).setup().get();
		search.searchSiteNote(null);
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		chooseDepartment(search);
		search.searchSiteNote(null);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edit_users)).setText("张三");
		search.searchSiteNote(null);
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		nextStarted(); // the department picker
		assertNull(nextStarted());
	}

	@Test
	public void bootStartsReportingOnlyWhenTheServerAskedForIt() {
		server.loginToMain("zhangsan", "111111");
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// once the upload times came, a restart of the phone starts the reporting service again
		at(116.41, 39.92);
		runLocationService();
		waitFor(() -> shadowOf(locations()).getLocationUpdateListeners().size() > 0 || positions().size() == 5);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyLocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void nearbyColleaguesAfterASearchedPositionWasShown() {
		MainActivity main = server.loginToMain("admin", "123456");
		ActivityController<SiteNewManageActivity> first = Robolectric.buildActivity(SiteNewManageActivity.class,
				openFromGrid(main, "现场记录")).setup();
		first.get().findViewById(R.id.bt_site_mange_location).performClick();
		waitFor(() -> items(first.get().findViewById(R.id.site_listview)).getCount() == 3);
		first.get().findViewById(R.id.image_searchManager).performClick();
		ListView found = searchZhangsanOnMay6();
		found.performItemClick(null, 1, 1);
		LocationMapActivity map = open(LocationMapActivity.class, nextStarted());
		map.findViewById(R.id.back).performClick();
		// back on the staff screen (CLEAR_TOP): the new one is made before the old one goes
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, nextStarted());
		first.pause().stop().destroy();
		Location here = at(116.41, 39.92);
		manage.findViewById(R.id.bt_site_workermate).performClick();
		runLocationService();
		Object baidu = ((MapView) manage.findViewById(R.id.site_bmapView)).getMap();
		waitFor(() -> {
			shadowOf(locations()).simulateLocation(here);
			return ReflectionHelpers.callInstanceMethod(baidu, "getInfoWindow") != null;
		});
	}

	@Test
	public void morePositionsOfASearchComeBelowTheFirstPage() {
		for (int i = 0; i < 9; i++) {
			JsonObject p = positions().get(0).getAsJsonObject().deepCopy();
			p.addProperty("siteTime", "2024-05-06 08:0" + i + ":00");
			positions().add(p);
		}
		server.loginToMain("admin", "123456");
		SearchSiteNoteLocActivity search = Robolectric.buildActivity(SearchSiteNoteLocActivity.class).setup().get();
		chooseDepartment(search);
		nextStarted(); // the department picker
		((EditText) search.findViewById(R.id.edit_users)).setText("张三");
		pickDate(search, R.id.tv_startTime, 2024, 4, 6);
		pickDate(search, R.id.tv_endTime, 2024, 4, 6);
		search.searchSiteNote(null);
		SearchSiteNoteLocResultActivity result = open(SearchSiteNoteLocResultActivity.class, nextStarted());
		ListView found = result.findViewById(R.id.task_search_reslut_listview);
		waitFor(() -> items(found).getCount() == 10);
		((PublicListView.OnAddMoreeRefreshListener) ReflectionHelpers.getField(found, "addMoreListener")).onAddMoreRefresh();
		waitFor(() -> items(found).getCount() == 11);
		assertEquals("北京市朝阳区建国路88号", ((CurSiteInfo) items(found).getItem(0)).getSiteAddress());
		assertEquals("2024-05-06 08:00:00", ((CurSiteInfo) items(found).getItem(10)).getSiteTime());
	}

	/** Fills the just-opened position search (department, 张三, 2024-05-06) and returns the two positions it finds. */
	private static ListView searchZhangsanOnMay6() {
		SearchSiteNoteLocActivity search = open(SearchSiteNoteLocActivity.class, nextStarted());
		chooseDepartment(search);
		((EditText) search.findViewById(R.id.edit_users)).setText("张三");
		pickDate(search, R.id.tv_startTime, 2024, 4, 6);
		pickDate(search, R.id.tv_endTime, 2024, 4, 6);
		search.searchSiteNote(null);
		SearchSiteNoteLocResultActivity result = open(SearchSiteNoteLocResultActivity.class, nextStarted());
		ListView found = result.findViewById(R.id.task_search_reslut_listview);
		waitFor(() -> items(found).getCount() == 2);
		return found;
	}

	/** What the department picker hands back. */
	private static void chooseDepartment(Activity search) {
		search.findViewById(R.id.tv_depts).performClick();
		Intent picker = shadowOf(search).getNextStartedActivityForResult().intent;
		WorkFlowFieldInfo dept = new WorkFlowFieldInfo();
		dept.setAppFieldName("D02");
		dept.setAppFieldValue("销售部");
		List<WorkFlowFieldInfo> chosen = new ArrayList<WorkFlowFieldInfo>();
		chosen.add(dept);
		TmpRefer.putValue("selectDeptInfos", chosen);
		shadowOf(search).receiveResult(picker, Activity.RESULT_OK, new Intent());
	}

	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
