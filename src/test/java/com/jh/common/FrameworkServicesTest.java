package com.jh.common;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.testing.ServerRule;
import com.jh.common.cache.FileCache;
import com.jh.common.headview.HeadImageView;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.share.ShareView;
import com.jh.common.update.CheckUpdateTask;
import com.jh.common.update.ConcurrenceExcutor;
import com.jh.common.update.UpdateNotify;
import com.jh.common.update.UpdateReceiver;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadAndroidService;
import com.jh.common.upload.UploadListener;
import com.jh.util.GsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** Framework services: update check, upload service, share view, head image (all from a logged-in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkServicesTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CheckUpdateTask checkUpdate(MainActivity main) {
		CheckUpdateTask task = new CheckUpdateTask(main) {
			boolean done;

			@Override
			public void success() {
				done = true;
			}

			@Override
			public boolean isSuccess() {
				return done;
			}
		};
		ConcurrenceExcutor.getInstance().appendTask(task);
		waitFor(task::isSuccess);
		return task;
	}

	@Test
	public void updateCheckNotifiesAndDownloadsTheNewPackage() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		CheckUpdateTask task = checkUpdate(main);
		assertTrue(task.hasUpdate());
		assertEquals("1.1", task.getUpdateinfo().getNewVersion());

		Application app = RuntimeEnvironment.getApplication();
		UpdateNotify.getInstance().notifyUpdateMessage(main, task.getUpdateinfo());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(nm).getNotification(UpdateNotify.UPDATE_CODE).contentIntent.send();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1版：修正附件上传", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
		assertArrayEquals(Base64.getDecoder().decode(file("packages/c6client-1.1.apk").get("data").getAsString()), apk);

		// without a newer version on the server there is nothing to do
		server.server.state().add("appVersions", new JsonArray());
		assertFalse(checkUpdate(main).hasUpdate());
	}

	@Test
	public void updateMessagesForTheInstalledVersionOrWithoutAddressAreRefused() {
		server.loginToMain("admin", "123456");
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		app.sendBroadcast(UpdateReceiver.getUpdateIntent(GsonUtil.parseMessage("{packageCode:'" + pkg
				+ "',packageName:'c6',versionCode:'1',url:'http://127.0.0.1/x.apk'}", UpdateMessage.class)));
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(UpdateReceiver.getUpdateIntent(GsonUtil.parseMessage("{packageCode:'" + pkg
				+ "',packageName:'c6',versionCode:'9',url:''}", UpdateMessage.class)));
		idle();
		assertEquals("自动升级失败，请手动升级", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// only this app may send the update actions; the download manager's broadcast stays open
		String flags = "";
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof UpdateReceiver) {
				flags += w.intentFilter.countActions() + ":" + w.flags + ";";
			}
		}
		assertEquals("2:" + Context.RECEIVER_NOT_EXPORTED + ";1:" + Context.RECEIVER_EXPORTED + ";", flags);
	}

	@Test
	public void queuedFilesUploadWithRetryAndAMissingFileFails() throws Exception {
		server.loginToMain("admin", "123456");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		byte[] big = new byte[150 * 1024];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		File a = new File(dir, "a.bin");
		Files.write(a.toPath(), big);
		File b = new File(dir, "b.txt");
		Files.write(b.toPath(), "日志附件".getBytes("UTF-8"));
		// the file server refuses the first request: that try fails and the task tries again
		server.server.state().getAsJsonObject("fileServer").addProperty("busy", 1);
		Map<String, String> results = new HashMap<>();
		for (File f : new File[] { a, b, new File(dir, "missing.txt") }) {
			UpLoadService.getInstance().executeAdvanceTask(f.getPath(), f.getName(), new UploadListener() {
				public void setUpAllSize(long allSize) {
				}

				public void setUploadedSize(long uploadedSize) {
				}

				public void success(String tag, String uploadPath) {
					results.put(tag, uploadPath);
				}

				public void failed(String tag, Exception e) {
					results.put(tag, "failed");
				}
			});
			Intent started;
			do {
				started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			} while (!UploadAndroidService.class.getName().equals(started.getComponent().getClassName()));
			Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
		}
		waitFor(() -> results.size() == 3);
		assertEquals("failed", results.get(new File(dir, "missing.txt").getPath()));
		assertEquals(0, server.server.state().getAsJsonObject("fileServer").get("busy").getAsInt());
		for (File f : new File[] { a, b }) {
			String url = results.get(f.getPath());
			assertTrue(url, url.startsWith(server.base() + "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL="));
			JsonObject stored = file(java.net.URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"));
			assertArrayEquals(Files.readAllBytes(f.toPath()), Base64.getDecoder().decode(stored.get("data").getAsString()));
		}
		assertEquals(0, UpLoadService.getInstance().getTaskSize());
	}

	private static void installShareApp(String pkg, String cls) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(pm).installPackage(info);
		ComponentName c = new ComponentName(pkg, cls);
		shadowOf(pm).addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException(e);
		}
		shadowOf(pm).addIntentFilterForActivity(c, filter);
	}

	private static void clickShare(ShareView view, String name) {
		GridView grid = view.findViewById(R.id.shareview_grade);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell.findViewById(R.id.shareitem_name)).getText().toString())) {
				cell.findViewById(R.id.shareitem_button).performClick();
				return;
			}
		}
		throw new AssertionError("no share item " + name);
	}

	private ShareView shareView() {
		MainActivity main = server.loginToMain("admin", "123456");
		installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		installShareApp("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		ShareView view = new ShareView(main);
		view.setProgressBar(new ProgressBar(main));
		return view;
	}

	@Test
	public void shareTakesTheServersContentToWeixinAndToTheSystemShare() {
		ShareView view = shareView();
		clickShare(view, "微信好友");
		Intent[] wx = new Intent[1];
		waitFor(() -> (wx[0] = nextStarted()) != null);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx[0].getComponent().getClassName());
		assertEquals("移动办公\n随时随地处理公文和日志\nhttp://127.0.0.1/c6client", wx[0].getStringExtra(Intent.EXTRA_TEXT));

		clickShare(view, "信息");
		Intent sms = nextStarted();
		assertEquals("com.android.mms", sms.getComponent().getPackageName());
		assertEquals("移动办公", sms.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("随时随地处理公文和日志http://127.0.0.1/c6client", sms.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithoutContentOnTheServerFails() {
		ShareView view = shareView();
		server.server.state().add("shareInfos", new JsonArray());
		clickShare(view, "信息");
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}

	private JsonObject file(String url) {
		for (com.google.gson.JsonElement e : server.server.state().getAsJsonArray("files")) {
			// files uploaded through the office pages have an id and no url
			if (e.getAsJsonObject().has("url") && url.equals(e.getAsJsonObject().get("url").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no file " + url);
	}

	@Test
	public void headImageLoadsTheUsersPictureAndCachesIt() throws Exception {
		MainActivity main = server.loginToMain("admin", "123456");
		String url = server.base() + "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL="
				+ java.net.URLEncoder.encode(server.server.state().getAsJsonArray("accounts").get(0).getAsJsonObject()
						.get("headPhoto").getAsString(), "UTF-8");
		HeadImageView head = new HeadImageView(main);
		head.setHeadImageUrl(url);
		ImageView img = head.findViewById(R.id.common_head_bg_img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertTrue(new File(FileCache.getInstance(main).getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE)).isFile());

		// a second view of the same picture reads the cache: the server no longer has it
		server.server.state().add("files", new JsonArray());
		HeadImageView again = new HeadImageView(main);
		again.setHeadImageUrl(url);
		assertTrue(((ImageView) again.findViewById(R.id.common_head_bg_img)).getDrawable() instanceof BitmapDrawable);

		// no picture: the placeholder shows the name's last character; a picture the server lacks: the failed image
		HeadImageView none = new HeadImageView(main);
		none.setDefaultContent("管理员");
		none.setHeadImageUrl("null");
		assertEquals("员", ((TextView) none.findViewById(R.id.common_head_bg_tv)).getText().toString());
		HeadImageView missing = new HeadImageView(main);
		ImageView missingImg = missing.findViewById(R.id.common_head_bg_img);
		missingImg.setImageDrawable(null);
		missing.setHeadImageUrl(url + "x");
		waitFor(() -> missingImg.getDrawable() != null);
		assertEquals(R.drawable.common_head_view, shadowOf(missingImg.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingTheUpdateNoticeOfTheMessageCentreOpensTheUpdateDialog() throws Exception {
		server.loginToMain("admin", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// what the message centre's update handler does with an update message for this app
		UpdateNotify.getInstance().notifyUpdate(app, GsonUtil.parseMessage("{packageCode:'" + app.getPackageName()
				+ "',packageName:'c6',versionCode:'9',url:'" + server.base() + "/c6.apk'}", UpdateMessage.class),
				UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(nm).getNotification(UpdateNotify.UPDATE_CODE).contentIntent.send();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否升级？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void typingPastATextLimitKeepsTheTextAtTheLimit() {
		MainActivity main = server.loginToMain("admin", "123456");
		// a field limited as the group-name and report screens limit theirs; one more character typed at its end
		EditText edit = new EditText(main);
		edit.addTextChangedListener(new OwnTextWatcher(20, main, edit));
		edit.setText("一二三四五六七八九十一二三四五六七八九十");
		edit.setSelection(20);
		edit.getText().insert(edit.getSelectionStart(), "多");
		assertEquals("一二三四五六七八九十一二三四五六七八九十", edit.getText().toString());
		assertEquals("最多可输入字数：20", ShadowToast.getTextOfLatestToast());
	}
}
