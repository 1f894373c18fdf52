package com.jh.c6.diary.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.FileExplorer;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.Configure;
import com.jh.c6.diary.adapter.MyDiaryListAdapterNew;
import com.jh.c6.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void freshStart() {
		// a new process: the diary list loads its opening list from the server, no upload is queued
		Configure.setIsFirstDiary(true);
		UploadService.attsTask.clear();
	}

	/** Logs in and opens the diary list from the main grid; waits for its first list. */
	private MyDiaryListActivityNew openDiary(String account, String password) {
		Intent open = ServerRule.openFromGrid(server.loginToMain(account, password), "日记");
		assertEquals(MyDiaryListActivityNew.class.getName(), open.getComponent().getClassName());
		ActivityController<MyDiaryListActivityNew> c = Robolectric.buildActivity(MyDiaryListActivityNew.class, open)
				.create().start().postCreate(null).resume();
		// the first load puts its rows into the adapter on its own thread and tells the list when it is done (its
		// loading dialog closes then): lay the list out after that, not between the two
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		MyDiaryListActivityNew list = c.visible().topActivityResumed(true).get();
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	private static MyDiaryListAdapterNew rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.diary_listview);
		return (MyDiaryListAdapterNew) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity list, int i) {
		return rows(list).getView(i, null, (ListView) list.findViewById(R.id.diary_listview));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks a type in the list's type selector (0 未阅, 1 全部, 2 关注, 3 收藏, 4 个人) and waits for its list. */
	private static void pickType(MyDiaryListActivityNew list, int type, String title) {
		list.findViewById(R.id.diary_style_select).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		types.performItemClick(null, type, type);
		waitFor(() -> title.equals(text(list, R.id.diary_style_title)) && !rows(list).isEmpty());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject diary(String userId, String day) {
		for (JsonElement e : server.server.state().getAsJsonArray("diaries")) {
			JsonObject d = e.getAsJsonObject();
			if (userId.equals(d.get("userId").getAsString()) && day.equals(d.get("dTime").getAsString())) {
				return d;
			}
		}
		return null;
	}

	/** Opens the write screen from the list's write button and waits for the stand-in's template. */
	private DiaryWriteActivity openWrite(MyDiaryListActivityNew list) {
		list.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity write = Robolectric.buildActivity(DiaryWriteActivity.class, nextStarted()).setup().get();
		LinearLayout fields = (LinearLayout) write.findViewById(R.id.wtite_content);
		waitFor(() -> fields.getChildCount() == 2);
		return write;
	}

	private static EditText field(DiaryWriteActivity write, int i) {
		LinearLayout fields = (LinearLayout) write.findViewById(R.id.wtite_content);
		return (EditText) fields.getChildAt(i).findViewById(R.id.diary_item_content);
	}

	@Test
	public void writeTodayFromTemplateWithAttachment() throws Exception {
		MyDiaryListActivityNew list = openDiary("zhangsan", "111111");
		assertTrue(text(row(list, 0), R.id.tv_diarycontent).contains("今天未写日记"));
		DiaryWriteActivity write = openWrite(list);
		assertEquals("今日工作(必填)", ((TextView) ((LinearLayout) write.findViewById(R.id.wtite_content))
				.getChildAt(0).findViewById(R.id.diary_item_title)).getText().toString());
		field(write, 0).setText("走访三家客户");
		field(write, 1).setText("准备报价");

		File file = new File(write.getFilesDir(), "visit.txt");
		try (FileWriter w = new FileWriter(file)) {
			w.write("客户名单");
		}
		write.findViewById(R.id.attachment).performClick();
		Intent pick = nextStarted();
		assertEquals(FileExplorer.class.getName(), pick.getComponent().getClassName());
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Robolectric.buildService(UploadService.class, nextStartedService()).create();
		waitFor(() -> UploadService.getTask() == 1 && UploadService.isDowloadFinshed());

		write.findViewById(R.id.save).performClick();
		waitFor(write::isFinishing);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject saved = diary("U002", today);
		assertEquals("<font><br>今日工作(必填)<font><br>走访三家客户<font><br>明日计划<font><br>准备报价",
				saved.get("dContent").getAsString());
		assertTrue(saved.get("dSlaveList").getAsString().contains("visit.txt"));

		// back in my list the row of today holds the diary
		shadowOf(list).receiveResult(new Intent(list, DiaryWriteActivity.class), Activity.RESULT_OK,
				shadowOf(write).getResultIntent());
		assertTrue(text(row(list, 0), R.id.tv_diarycontent).contains("走访三家客户"));
		assertTrue(text(row(list, 0), R.id.diary_slave_scroll).contains("visit.txt"));
	}

	private Intent nextStartedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void instructionShowsInTheDiary() {
		MyDiaryListActivityNew list = openDiary("admin", "123456");
		assertEquals("整理报价单", text(row(list, 0), R.id.tv_diarycontent).trim());
		row(list, 0).findViewById(R.id.btnPs).performClick();
		Intent open = nextStarted();
		assertEquals("instruction", open.getStringExtra("fromType"));
		DiaryInstructionActivity idea = Robolectric.buildActivity(DiaryInstructionActivity.class, open).setup().get();
		((EditText) idea.findViewById(R.id.diary_instru_appIdea)).setText("报价单周五前发客户");
		idea.findViewById(R.id.save).performClick();
		waitFor(idea::isFinishing);
		assertEquals("批示成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.server.state().getAsJsonArray("diaries").get(1).getAsJsonObject()
				.get("dIdea").getAsString().startsWith("报价单周五前发客户<br>--<font color=#ff0000>管理员"));

		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(idea).getResultIntent());
		String shown = text(row(list, 0), R.id.tv_diarycontent);
		assertTrue(shown, shown.contains("领导批示") && shown.contains("管理员：报价单周五前发客户"));
	}

	@Test
	public void followedAllAndMyListsWithDaysNotWritten() {
		MyDiaryListActivityNew list = openDiary("admin", "123456");
		assertEquals("关注日记", text(list, R.id.diary_style_title));
		assertEquals(2, rows(list).getCount());
		assertEquals("张三", text(row(list, 1), R.id.tv_day));

		pickType(list, 1, "全部日记");
		assertEquals(3, rows(list).getCount());
		assertEquals("管理员", text(row(list, 0), R.id.tv_day));

		pickType(list, 4, "个人日记");
		// the last seven days have no diary of admin: each is a row to write, then his diary of 2024-05-07
		assertEquals(8, rows(list).getCount());
		assertTrue(text(row(list, 0), R.id.tv_diarycontent).contains("今天未写日记"));
		assertTrue(text(row(list, 1), R.id.tv_diarycontent).contains("当日未写日记"));
		assertEquals("部门例会", text(row(list, 7), R.id.tv_diarycontent).trim());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void emptyRequiredFieldIsNotSubmitted() {
		DiaryWriteActivity write = openWrite(openDiary("zhangsan", "111111"));
		field(write, 1).setText("只写了计划");
		write.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您没有填写今日工作(必填)相关信息", ShadowToast.getTextOfLatestToast());
		assertTrue(!write.isFinishing() && server.server.state().getAsJsonArray("diaries").size() == 3);
	}

	@Test
	public void readMarkTakesTheDiaryOffTheUnreadList() {
		MyDiaryListActivityNew list = openDiary("admin", "123456");
		pickType(list, 0, "未阅日记");
		assertEquals(2, rows(list).getCount());
		row(list, 0).findViewById(R.id.btnYw).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("U001", server.server.state().getAsJsonArray("diaries").get(1).getAsJsonObject()
				.getAsJsonArray("readBy").get(0).getAsString());
	}

	@Test
	public void forwardWithoutReceiverIsStopped() {
		MyDiaryListActivityNew list = openDiary("admin", "123456");
		row(list, 0).findViewById(R.id.btnZf).performClick();
		DiaryInstructionActivity forward = Robolectric.buildActivity(DiaryInstructionActivity.class, nextStarted())
				.setup().get();
		// the forward screen opens the receiver picker at once; coming back without one and submitting is refused
		assertEquals("com.jh.c6.netcall.activity.SelectCallReceiverActivity",
				nextStarted().getComponent().getClassName());
		forward.findViewById(R.id.save).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		assertTrue(!server.server.state().getAsJsonArray("diaries").get(1).getAsJsonObject().has("dTurn"));
	}

	@Test
	public void saveAndRemoveFromSaved() {
		MyDiaryListActivityNew list = openDiary("admin", "123456");
		pickType(list, 1, "全部日记");
		row(list, 1).findViewById(R.id.btnSc).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		pickType(list, 3, "收藏日记");
		assertEquals(1, rows(list).getCount());
		row(list, 0).findViewById(R.id.btnscDel).performClick();
		waitFor(() -> rows(list).isEmpty());
		assertEquals(0, server.server.state().getAsJsonArray("diaries").get(1).getAsJsonObject()
				.getAsJsonArray("savedBy").size());
	}

	@Test
	public void backKeyAsksBeforeLeavingTheDiaryBeingWritten() {
		DiaryWriteActivity write = openWrite(openDiary("zhangsan", "111111"));
		field(write, 0).setText("走访三家客户");
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("是否退出当前编辑？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(!write.isFinishing());
	}
}
