package com.jh.c6.sitemanage.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;
import com.google.gson.JsonObject;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.CommonUtil;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.io.FileOutputStream;
import java.io.IOException;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.sitemanage.db.SiteNewDBService;
import com.jh.c6.sitemanage.entity.ManageSiteNoteInfoNew;
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import com.jh.c6.sitemanage.entity.OwnSiteNoteInfoNew;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.sitemanage.services.MyLocationService;
import com.jh.c6.sitemanage.view.RecorderPlayView;
import com.jh.c6.sitemanage.view.RecorderingView;
import com.jh.c6.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteNoteJobsTest {
	@Rule
	public ServerRule server = new ServerRule();
	/** The files the server held before the test's uploads. */
	private int seededFiles;

	/** A new process: no upload is queued. */
	@Before
	public void emptyUploads() {
		UploadService.attsTask.clear();
		seededFiles = server.server.state().getAsJsonArray("files").size();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The phone is at this place: the providers report it, and the location service the screen started runs. */
	private static void locateAt(double longitude, double latitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started = MyLocationService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void writeNote() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		waitFor(() -> ((ListView) manage.findViewById(R.id.site_listview)).getAdapter().getCount() >= 2);
		manage.findViewById(R.id.site_write).performClick();
		SiteNewWriteNoteActivity write = open(SiteNewWriteNoteActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent);
		locateAt(116.41, 39.92);
		TextView address = write.findViewById(R.id.get_gps_address);
		// no geocoder here: the screen shows the coordinates
		waitFor(() -> address.getText().toString().equals("经度:116.41;纬度:39.92"));
		LinearLayout fields = write.findViewById(R.id.task_content_layout);
		waitFor(() -> fields.getChildCount() == 3);
		((EditText) fields.getChildAt(0).findViewById(R.id.tv_fieldValue)).setText("介绍新产品");
		((RadioButton) fields.getChildAt(1).findViewById(10000)).setChecked(true);
		// 客户: the selection screen
		fields.getChildAt(2).findViewById(R.id.tv_fieldValue).performClick();
		ShadowActivity.IntentForResult select = shadowOf(write).getNextStartedActivityForResult();
		SiteTemplateFieldInfoSelectActivity picker = open(SiteTemplateFieldInfoSelectActivity.class, select.intent);
		ListView options = picker.findViewById(R.id.templatefiledinfoList);
		shadowOf(options).populateItems();
		options.getChildAt(1).findViewById(1).performClick(); // the adapter gives each radio its row as id
		picker.selectSure(null);
		shadowOf(write).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("远东贸易", ((TextView) fields.getChildAt(2).findViewById(R.id.tv_fieldValue)).getText().toString());
		// a photo: the camera writes the file the screen named
		write.findViewById(R.id.cmera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
		writePicture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, null);
		uploaded(1);
		// a voice note
		write.findViewById(R.id.microphone).performClick();
		idle();
		Dialog recording = ShadowDialog.getLatestDialog();
		writeBytes((String) ReflectionHelpers.getField(CommonUtil.recorderMp3, "filePath"), new byte[] { 1, 2, 3 });
		recording.findViewById(R.id.btn_ok).performClick();
		uploaded(2);
		write.findViewById(R.id.save).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("写记录成功！", ShadowToast.getTextOfLatestToast());

		// stored with the position, the fields by name and both attachments
		JsonObject note = server.server.state().getAsJsonArray("siteNotes").get(3).getAsJsonObject();
		assertEquals(116.41, note.get("longitude").getAsDouble(), 1e-9);
		assertEquals("[{\"fieldName\":\"拜访内容\",\"fieldValue\":\"介绍新产品\"},{\"fieldName\":\"结果\",\"fieldValue\":\"成交\"},"
				+ "{\"fieldName\":\"客户\",\"fieldValue\":\"远东贸易\"}]", note.get("fieldInfos").toString());
		assertEquals("[\"" + uploadedId(0) + "\"]", note.get("notePicPath").toString());
		assertEquals("[\"" + uploadedId(1) + "\"]", note.get("soundRecordPath").toString());
		// back in my notes (the screen stores it on a database thread), it is the first; its photo opens from the server
		waitFor(() -> new SiteNewDBService().getOwnSiteNoteInfo(write, Configure.getACCOUNTID(), "SN4") != null);
		shadowOf(manage).receiveResult(new Intent(manage, SiteNewWriteNoteActivity.class), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		ListAdapter notes = items(manage.findViewById(R.id.site_listview));
		assertEquals(3, notes.getCount());
		assertEquals("SN4", ((OwnSiteNoteInfoNew) notes.getItem(0)).getNoteId());
		notes.getView(0, null, manage.findViewById(R.id.site_listview)).findViewById(R.id.siteImage).performClick();
		Dialog photo = ShadowDialog.getLatestDialog();
		waitFor(() -> photo.findViewById(R.id.pb).getVisibility() == View.GONE);
		assertTrue(((ImageView) photo.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
	}

	private static ListAdapter items(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void myAndManagedNotes() {
		MainActivity main = server.loginToMain("admin", "123456");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		PublicListView list = manage.findViewById(R.id.site_listview);
		waitFor(() -> items(list).getCount() == 1);
		manage.findViewById(R.id.bt_site_manger).performClick();
		waitFor(() -> items(list).getCount() == 3);
		assertEquals("张三", ((ManageSiteNoteInfoNew) items(list).getItem(1)).getUserName());
		// a colleague writes a note; pulling the list down fetches what is newer than its head
		JsonObject note = server.server.state().getAsJsonArray("siteNotes").get(0).getAsJsonObject().deepCopy();
		note.addProperty("noteId", "SN9");
		note.addProperty("noteTime", "2024-05-09 08:00:00");
		server.server.state().getAsJsonArray("siteNotes").add(note);
		((PublicListView.OnRefreshListener) ReflectionHelpers.getField(list, "refreshListener")).onRefresh();
		waitFor(() -> items(list).getCount() == 4);
		assertEquals("SN9", ((ManageSiteNoteInfoNew) items(list).getItem(0)).getSiteNoteId());
		// a colleague's name opens that colleague's notes
		items(list).getView(0, null, list).findViewById(R.id.tv_userName).performClick();
		SiteUserNoteActivity user = open(SiteUserNoteActivity.class, nextStarted());
		ListView userNotes = user.findViewById(R.id.listView);
		waitFor(() -> userNotes.getAdapter().getCount() == 3);
	}

	@Test
	public void searchNotes() {
		MainActivity main = server.loginToMain("admin", "123456");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.bt_site_manger).performClick();
		manage.findViewById(R.id.image_searchManager).performClick();
		SearchSiteNoteActivity search = open(SearchSiteNoteActivity.class, nextStarted());
		((EditText) search.findViewById(R.id.edit_users)).setText("张三");
		waitFor(() -> !ReflectionHelpers.<java.util.List<?>>getField(search, "taskTypeInfoList").isEmpty());
		search.findViewById(R.id.edit_taskType).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("巡店", ((TextView) search.findViewById(R.id.edit_taskType)).getText().toString());
		pickDate(search, R.id.tv_startTime, 2024, 4, 1);
		pickDate(search, R.id.tv_endTime, 2024, 4, 31);
		search.searchSiteNote(null);
		SearchSiteNoteResultActivity result = open(SearchSiteNoteResultActivity.class, nextStarted());
		PublicListView found = result.findViewById(R.id.task_search_reslut_listview);
		waitFor(() -> items(found).getCount() == 1);
		assertEquals("SN1", ((ManageSiteNoteInfoNew) items(found).getItem(0)).getSiteNoteId());
	}

	@Test
	public void writeChecks() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		// not a manager: no staff or location tabs
		assertEquals(View.GONE, manage.findViewById(R.id.bt_site_manger).getVisibility());
		manage.findViewById(R.id.site_write).performClick();
		SiteNewWriteNoteActivity write = open(SiteNewWriteNoteActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent);
		LinearLayout fields = write.findViewById(R.id.task_content_layout);
		waitFor(() -> fields.getChildCount() == 3);
		write.findViewById(R.id.save).performClick();
		assertEquals("请填写客户名称", ShadowToast.getTextOfLatestToast());
		((TextView) fields.getChildAt(2).findViewById(R.id.tv_fieldValue)).setText("华星公司");
		write.findViewById(R.id.save).performClick();
		assertEquals("必须拍照", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.server.state().getAsJsonArray("siteNotes").size());
	}

	/** The microphone views' frame threads now running. */
	private static Set<Thread> microphoneThreads() {
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeIf(t -> !t.getClass().getName().startsWith(RecorderingView.class.getName() + "$"));
		return threads;
	}

	@Test
	public void aClosedWriteScreenEndsItsMicrophoneAnimationThread() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.site_write).performClick();
		Set<Thread> before = microphoneThreads(); // write screens of other cases still open
		Robolectric.buildActivity(SiteNewWriteNoteActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent)
				.setup().pause().stop().destroy();
		waitFor(() -> before.containsAll(microphoneThreads()));
	}

	@Test
	public void searchChecks() {
		server.loginToMain("admin", "123456");
		SearchSiteNoteActivity search = Robolectric.buildActivity(SearchSiteNoteActivity.class).setup().get();
		search.searchSiteNote(null);
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		pickDate(search, R.id.tv_startTime, 2024, 4, 9);
		pickDate(search, R.id.tv_endTime, 2024, 4, 1);
		search.searchSiteNote(null);
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());
	}

	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void uploaded(int files) {
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		waitFor(() -> UploadService.getTask() == files);
		Robolectric.buildService(UploadService.class, upload).create();
		waitFor(() -> UploadService.isDowloadFinshed() && uploadedCount() == files);
	}

	/** Files the uploads stored (the seed holds others). */
	private int uploadedCount() {
		return server.server.state().getAsJsonArray("files").size() - seededFiles;
	}

	/** The id the server gave the i-th file uploaded in this test. */
	private String uploadedId(int i) {
		return server.server.state().getAsJsonArray("files").get(seededFiles + i).getAsJsonObject().get("id").getAsString();
	}

	private static void writePicture(String path) {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		writeBytes(path, out.toByteArray());
	}

	private static void writeBytes(String path, byte[] bytes) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** zhangsan's write screen switched from the type it opens on (客户拜访) to 巡店, its 门店 filled. */
	private SiteNewWriteNoteActivity shopNote(String shop) {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.site_write).performClick();
		SiteNewWriteNoteActivity write = open(SiteNewWriteNoteActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent);
		LinearLayout fields = write.findViewById(R.id.task_content_layout);
		waitFor(() -> fields.getChildCount() == 3);
		write.findViewById(R.id.tv_taskType).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("巡店", ((TextView) write.findViewById(R.id.tv_taskType)).getText().toString());
		assertEquals(1, fields.getChildCount());
		((EditText) fields.getChildAt(0).findViewById(R.id.tv_fieldValue)).setText(shop);
		return write;
	}

	@Test
	public void aShopNoteWrittenAfterSwitchingTheTypeIsStored() {
		SiteNewWriteNoteActivity write = shopNote("人民路店");
		write.findViewById(R.id.save).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("写记录成功！", ShadowToast.getTextOfLatestToast());
		JsonObject note = server.server.state().getAsJsonArray("siteNotes").get(3).getAsJsonObject();
		assertEquals("TT2", note.get("taskTypeId").getAsString());
		assertEquals("[{\"fieldName\":\"门店\",\"fieldValue\":\"人民路店\"}]", note.get("fieldInfos").toString());
	}

	@Test
	public void aNotesVoiceNoteDownloadsForItsPlayer() throws Exception {
		SiteNewWriteNoteActivity write = shopNote("中山路店");
		write.findViewById(R.id.microphone).performClick();
		idle();
		Dialog recording = ShadowDialog.getLatestDialog();
		writeBytes((String) ReflectionHelpers.getField(CommonUtil.recorderMp3, "filePath"), new byte[] { 4, 5, 6 });
		recording.findViewById(R.id.btn_ok).performClick();
		uploaded(1);
		write.findViewById(R.id.save).performClick();
		waitFor(() -> write.isFinishing());

		// the manager sees the note among the staff's notes; its player gets the downloaded recording
		MainActivity main = server.loginToMain("admin", "123456");
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(main, "现场记录"));
		manage.findViewById(R.id.bt_site_manger).performClick();
		ListView list = manage.findViewById(R.id.site_listview);
		String[] path = new String[1];
		waitFor(() -> {
			RecorderPlayView player = player(list);
			return player != null && (path[0] = ReflectionHelpers.getField(player, "mp3FilePath")) != null;
		});
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(new File(path[0]).toPath()));
	}

	private static RecorderPlayView player(View v) {
		if (v instanceof RecorderPlayView) {
			return (RecorderPlayView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				RecorderPlayView p = player(((android.view.ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	@Test
	public void aNoteWrittenTodayIsEndedFromMyNotes() {
		SiteNewWriteNoteActivity write = shopNote("人民路店");
		write.findViewById(R.id.save).performClick();
		waitFor(() -> write.isFinishing());
		// my notes again: today's note offers its end button, which opens the write screen for that note
		SiteNewManageActivity manage = open(SiteNewManageActivity.class, openFromGrid(server.loginToMain("zhangsan", "111111"), "现场记录"));
		ListView list = manage.findViewById(R.id.site_listview);
		waitFor(() -> items(list).getCount() == 3);
		assertEquals("SN4", ((OwnSiteNoteInfoNew) items(list).getItem(0)).getNoteId());
		TextView end = items(list).getView(0, null, list).findViewById(R.id.btn_noteOver);
		assertEquals(View.VISIBLE, end.getVisibility());
		assertEquals("点击结束", end.getText().toString());
		end.performClick();
		ShadowActivity.IntentForResult ending = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals("SN4", ending.intent.getStringExtra("noteId"));
		SiteNewWriteNoteActivity endWrite = open(SiteNewWriteNoteActivity.class, ending.intent);
		locateAt(116.41, 39.92);
		LinearLayout fields = endWrite.findViewById(R.id.task_content_layout);
		waitFor(() -> fields.getChildCount() > 0);
		endWrite.findViewById(R.id.save).performClick();
		waitFor(() -> endWrite.isFinishing());
		JsonObject note = server.server.state().getAsJsonArray("siteNotes").get(3).getAsJsonObject();
		assertEquals(1, note.get("hasOver").getAsInt());
	}
}
