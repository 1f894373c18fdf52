package com.jh.c6.common.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.entity.MainPageGridItem;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.services.UploadService2;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.LoadFilesForManage;
import com.jh.c6.netcall.entity.SendCall;
import com.jh.c6.netcall.services.CallService;
import com.jh.c6.setting.activity.DownloadMangerActivity;
import com.jh.c6.testing.ServerRule;
import com.jh.c6.workflow.activity.WorkToDOMesActivity;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.webservices.WorkFlowService;

import c6server.C6Server;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The queues live for the process; each test is a new process. */
	@Before
	public void emptyQueues() {
		UploadService.attsTask.clear();
		UploadService2.attsTask.clear();
		DownloadService.getTaskList().clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the next service the app started, as Android would create it. */
	private static <T extends Service> ServiceController<T> runStarted(Class<T> cls) {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
		assertNotNull(cls.getSimpleName() + " not started", i);
		return Robolectric.buildService(cls, i).create().startCommand(0, 1);
	}

	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Opens the file browser at dir as a screen asks for a file, and clicks the file of that name. */
	private static FileExplorer pick(Context from, File dir, String name) {
		FileExplorer fe = Robolectric.buildActivity(FileExplorer.class,
				new Intent(from, FileExplorer.class).setData(Uri.fromFile(dir))).setup().get();
		ListView list = (ListView) fe.findViewById(R.id.filelist);
		for (int i = 1; i < list.getCount(); i++) {
			if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
				shadowOf(list).performItemClick(i);
				return fe;
			}
		}
		throw new AssertionError("no file " + name);
	}

	/** What the diary and call screens do with the picked file: queue it and start UploadService. */
	private static AttachmentTask upload(Context from, String path) {
		AttachmentTask task = new AttachmentTask();
		task.setFileType(path.substring(path.lastIndexOf("/")));
		task.setUri(path);
		task.setToalSize(new File(path).length());
		UploadService.addTask(task);
		from.startService(new Intent(from, UploadService.class));
		ServiceController<UploadService> service = runStarted(UploadService.class);
		waitFor(task::isOver);
		idle();
		service.destroy();
		return task;
	}

	private JsonObject storedFile(String id) {
		for (JsonElement e : server.server.state().getAsJsonArray("files")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The number the main grid shows on the cell of that name. */
	private static String badge(MainActivity main, String name) {
		GridView grid = (GridView) ((android.view.ViewGroup) main.findViewById(R.id.mainpage_contains)).getChildAt(0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainPageGridItem) grid.getAdapter().getItem(i)).getItemName().equals(name)) {
				return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.jcs_trendsmsg))
						.getText().toString();
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** Queues an attachment of a workflow as its detail screen does; runs DownloadService. */
	private static ServiceController<DownloadService> download(MainActivity main, String id, String name) {
		WorkFlowSlave slave = new WorkFlowSlave();
		slave.setAppSlaveID(id);
		slave.setAppSlaveName(name);
		new LoadFilesForManage(main, slave).startLoad();
		waitFor(() -> DownloadService.isDownLoading(id));
		return runStarted(DownloadService.class);
	}

	/** The phone's table of file types (the host's starts empty). */
	private static void knownTypes() {
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("doc", "application/msword");
	}

	private static Intent nextOpened() {
		Intent i;
		while ((i = nextStarted()) != null && !Intent.ACTION_VIEW.equals(i.getAction())) {
		}
		return i;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void fileChosenInTheBrowserIsUploadedAndItsIdGoesToTheScreenThatAsked() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		File dir = new File(main.getFilesDir(), "文档");
		new File(dir, "图片").mkdirs();
		write(dir, "报价单.txt", "报价：每台1200元");
		write(dir, "合同.pdf", "合同正文");
		write(dir, "空白.txt", "");

		// a 0-byte file is refused and the browser stays open
		FileExplorer fe = pick(main, dir, "空白.txt");
		assertEquals("不能上传0字节文件", ShadowToast.getTextOfLatestToast());
		assertFalse(fe.isFinishing());

		List<String> ids = new ArrayList<String>();
		for (String name : new String[] { "报价单.txt", "合同.pdf" }) {
			fe = pick(main, dir, name);
			assertEquals(Activity.RESULT_OK, shadowOf(fe).getResultCode());
			String path = shadowOf(fe).getResultIntent().getData().getPath();
			AttachmentTask task = upload(main, path);
			String id = task.getServerPath().trim();
			JsonObject stored = storedFile(id);
			assertEquals(name, stored.get("name").getAsString());
			assertEquals("U001", stored.get("userId").getAsString());
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()),
					Base64.getDecoder().decode(stored.get("data").getAsString()));
			ids.add(task.getServerPath() + "#/" + name);
		}
		assertEquals("附件上传成功！", ShadowToast.getTextOfLatestToast());
		// what the asking screen sends with its record
		assertEquals(ids, UploadService.getDownloadServerPath());

		UploadAttachmentActivity list = Robolectric.buildActivity(UploadAttachmentActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.upload_attachtment_listview);
		assertEquals(2, rows.getAdapter().getCount());
		TextView percent = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_current_progress);
		assertEquals("100%", percent.getText().toString());
	}

	@Test
	public void attachmentIsDownloadedListedAndOpenedWithTheAppForItsType() throws Exception {
		knownTypes();
		MainActivity main = server.loginToMain("admin", "123456");
		String[][] files = { { "F001", "季度报告.pdf", "application/pdf" }, { "F002", "会议纪要.doc", "application/msword" } };
		List<String> paths = new ArrayList<String>();
		for (String[] f : files) {
			ServiceController<DownloadService> service = download(main, f[0], f[1]);
			waitFor(() -> DownloadFileDB.getLocalpicPath(main, f[0]) != null);
			idle();
			String local = DownloadFileDB.getLocalpicPath(main, f[0]);
			assertTrue(local, local.startsWith(Configure.getDATADIR() + Configure.DownloadFile));
			assertTrue(local, new File(local).getName().startsWith(f[1].substring(0, f[1].indexOf('.')) + "_"));
			assertArrayEquals(Base64.getDecoder().decode(storedFile(f[0]).get("data").getAsString()),
					Files.readAllBytes(new File(local).toPath()));
			Intent open = nextOpened();
			assertEquals(f[2], open.getType());
			assertEquals(new File(local), new File(open.getData().getPath()));
			paths.add(0, local);
			service.destroy();
		}
		assertEquals("附件成功下载！", ShadowToast.getTextOfLatestToast());

		DownloadMangerActivity dm = Robolectric.buildActivity(DownloadMangerActivity.class,
				openFromGrid(main, "附件管理")).setup().get();
		ListView finished = (ListView) dm.findViewById(R.id.download_finished_listview);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < finished.getAdapter().getCount(); i++) {
			shown.add(finished.getAdapter().getItem(i));
		}
		assertEquals(paths, shown);

		// an id the server does not hold: the failed task stays queued and the worker keeps asking
		// the service to stop, which Android does and the host does not, so the service is run by
		// hand and the looper one message at a time
		WorkFlowSlave missing = new WorkFlowSlave();
		missing.setAppSlaveID("F999");
		missing.setAppSlaveName("不存在.pdf");
		new LoadFilesForManage(main, missing).startLoad();
		waitFor(() -> DownloadService.isDownLoading("F999"));
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
		service.get().onCreate();
		long end = System.currentTimeMillis() + 20000;
		while (!"服务器不存在该附件！".equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		service.destroy();
		assertEquals("服务器不存在该附件！", ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadService.isDownLoading("F999"));
		DownloadService.removeTask("F999"); // what cancelling it in the download manager does
	}

	@Test
	public void heartbeatRaisesBadgesAndNotificationsForWhatColleaguesSent() throws Exception {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		long calls = MainActivity.mesCount; // zhangsan has no 协同 cell: the count is kept all the same
		long flows = Long.parseLong(badge(main, "待办流程"));
		// admin starts a call to zhangsan and sends a workflow on to him; a workflow message waits for him
		String admin = "admin$" + C6Server.sha1Hex("123456");
		SendCall call = new SendCall();
		call.setContent("下午三点开会");
		call.setReceiver("U002");
		assertEquals(1, new CallService().startCall(admin, call).getSuccess());
		WorkFlowService wf = new WorkFlowService();
		WorkFlowButton send = wf.getWFDetailInfoNew(admin, "102").getAppButton().get(0);
		WFNextStepListResult next = wf.GetWFStepInfo(admin, "102", null, null, send.getButtonId(), "", "1");
		next.getWfNextStepList().get(0).getAcceptUserInfo().remove(1); // zhangsan only
		send.setNextStepList(next);
		assertEquals(1, wf.WorkFlowDeal(admin, send).getSuccess());
		JsonObject state = server.server.state();
		synchronized (state) {
			JsonObject message = state.getAsJsonArray("wfMessages").get(0).getAsJsonObject().deepCopy();
			message.addProperty("userId", "U002");
			message.addProperty("time", Configure.DateParse(System.currentTimeMillis()));
			state.getAsJsonArray("wfMessages").add(message);
		}

		// the service starts at the settings' rate (whole minutes); the test shortens it and wakes the service's
		// worker from its first wait
		Thread[] worker = new Thread[1];
		ShadowPausedAsyncTask.overrideExecutor(r -> (worker[0] = new Thread(r)).start());
		ServiceController<HeartService> heart = runStarted(HeartService.class);
		ShadowPausedAsyncTask.overrideExecutor(null);
		HeartService.sysnTimeRate = 50;
		worker[0].interrupt();
		waitFor(() -> String.valueOf(flows + 1).equals(badge(main, "待办流程")) && MainActivity.mesCount == calls + 1
				&& MainActivity.mesageCount == 1);
		assertEquals("下午三点开会", MainActivity.firstCallContent);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(2000));
		assertNotNull(shadowOf(nm).getNotification(3000));
		Intent open = shadowOf(shadowOf(nm).getNotification(5000).contentIntent).getSavedIntent();
		assertEquals(WorkToDOMesActivity.class.getName(), open.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(WorkToDOMesActivity.class, open).setup().get()
				.findViewById(R.id.wflistview);
		waitFor(() -> list.getAdapter().getCount() == 3); // the message between the list's header and footer
		assertEquals(flows + 1, Configure.getWorkCountPf(main));

		// a refused heartbeat (the password changed on the server) leaves the counts as they are
		synchronized (state) {
			state.getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("password", "654321");
			state.getAsJsonArray("workflows").get(2).getAsJsonObject().addProperty("done", true);
		}
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(String.valueOf(flows + 1), badge(main, "待办流程"));
		heart.destroy();
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void uploadsGoToTheServerAddressSettingAndARefusalDropsTheFile() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		File f = write(main.getFilesDir(), "note.txt", "现场记录");

		// UploadService2 posts to the upload page beside the set address (no fixed host)
		AttachmentTask task = new AttachmentTask();
		task.setFileType("note.txt");
		task.setUri(f.getPath());
		UploadService2.addTask(task);
		ServiceController<UploadService2> two = ServiceController.of(new UploadService2("upload"), new Intent());
		two.create().startCommand(0, 1);
		waitFor(() -> task.getServerPath() != null);
		assertEquals("现场记录", new String(Base64.getDecoder().decode(
				storedFile(task.getServerPath()).get("data").getAsString()), "UTF-8"));
		two.destroy();

		// a sign the server refuses: the empty reply fails the upload and the task leaves the queue
		Configure.setSIGN("admin$0000");
		int stored = server.server.state().getAsJsonArray("files").size();
		AttachmentTask refused = new AttachmentTask();
		refused.setFileType("/记录.txt");
		refused.setUri(f.getPath());
		UploadService.addTask(refused);
		main.startService(new Intent(main, UploadService.class));
		ServiceController<UploadService> one = runStarted(UploadService.class);
		waitFor(() -> UploadService.attsTask.isEmpty());
		assertEquals("附件上传失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, server.server.state().getAsJsonArray("files").size());
		one.destroy();
	}

	@Test
	public void aDownloadedAttachmentOpensFromItsLocalCopyWithoutAskingAgain() {
		knownTypes();
		MainActivity main = server.loginToMain("admin", "123456");
		ServiceController<DownloadService> service = download(main, "F001", "季度报告.pdf");
		waitFor(() -> DownloadFileDB.getLocalpicPath(main, "F001") != null);
		idle();
		service.destroy();
		String local = DownloadFileDB.getLocalpicPath(main, "F001");
		while (nextStarted() != null || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}

		WorkFlowSlave slave = new WorkFlowSlave();
		slave.setAppSlaveID("F001");
		slave.setAppSlaveName("季度报告.pdf");
		new LoadFilesForManage(main, slave).startLoad();
		Intent[] open = new Intent[1];
		waitFor(() -> (open[0] = nextOpened()) != null);
		assertEquals(new File(local), new File(open[0].getData().getPath()));
		assertFalse(DownloadService.isDownLoading("F001"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void twoFilesQueuedBeforeTheUploadStartsAreBothUploaded() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		// two files picked one after the other: each is queued and the service started, which runs once
		List<AttachmentTask> tasks = new ArrayList<AttachmentTask>();
		for (String name : new String[] { "甲.txt", "乙.txt" }) {
			File f = write(main.getFilesDir(), name, name);
			AttachmentTask task = new AttachmentTask();
			task.setFileType("/" + name);
			task.setUri(f.getPath());
			task.setToalSize(f.length());
			UploadService.addTask(task);
			main.startService(new Intent(main, UploadService.class));
			tasks.add(task);
		}
		ServiceController<UploadService> service = runStarted(UploadService.class);
		// the worker marks a task over just before it stores the reply's server path
		waitFor(() -> tasks.stream().allMatch(t -> t.getServerPath() != null));
		for (AttachmentTask task : tasks) {
			assertEquals(task.getFileType().substring(1), new String(Base64.getDecoder().decode(
					storedFile(task.getServerPath().trim()).get("data").getAsString()), "UTF-8"));
		}
		service.destroy();
	}
}
