package com.jh.c6.workflow.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.testing.ServerRule;
import com.jh.c6.workflow.adapter.WorkFlowSignAdapter;
import com.jh.c6.workflow.entity.WorkFlowList;
import com.jh.c6.workflow.entity.WorkFlowSearchInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WorkFlowJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** The people lists keep their ticks in a static map; a screen left open would hand them to the next test. */
	@After
	public void forgetTicks() {
		WorkFlowSignAdapter.state = null;
	}

	/** Logs in and opens the to-do (待办流程) or done (已办流程) list from the main grid. */
	private <T extends Activity> T openList(String account, String password, String cell, Class<T> cls) {
		MainActivity main = server.loginToMain(account, password);
		Intent intent = ServerRule.openFromGrid(main, cell);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static PublicListView listOf(Activity a, int id, int rows) {
		PublicListView list = (PublicListView) a.findViewById(id);
		// the list has a pull-to-refresh header and a "more" footer around its rows
		waitFor(() -> list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** Opens the to-do row with that title and returns the detail screen once its buttons arrived. */
	private WorkFlowDetailActivity openDetail(WorkFlowListActivity todo, String title) {
		PublicListView list = (PublicListView) todo.findViewById(R.id.wflistview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		clickRow(list, title);
		Intent intent = nextStarted();
		assertEquals(title, intent.getStringExtra("appTitle"));
		WorkFlowDetailActivity detail = Robolectric.buildActivity(WorkFlowDetailActivity.class, intent).setup().get();
		waitFor(() -> ((WebView) detail.findViewById(R.id.wf_detail_webview)).getUrl() != null);
		return detail;
	}

	/** Clicks the to-do row of that title (row 0 is the pull-to-refresh header). */
	private static void clickRow(PublicListView list, String title) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof WorkFlowList && title.equals(((WorkFlowList) row).getAppTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	/** Types the opinion, presses 办理, picks the named button and lets the form page hand back its data. */
	private static Intent handle(WorkFlowDetailActivity detail, String opinion, String buttonName) throws Exception {
		((EditText) detail.findViewById(R.id.wf_detail_appIdea)).setText(opinion);
		detail.findViewById(R.id.save).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView buttons = (ListView) pop.getContentView().findViewById(R.id.wf_pop_listview);
		int at = -1;
		for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
			if (buttonName.equals(buttons.getAdapter().getItem(i))) {
				at = i;
			}
		}
		buttons.performItemClick(null, at, at);
		// the form page (ModuleContainer.aspx) answers GetFormData through the getBisussData bridge
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.wf_detail_webview))
				.getJavascriptInterface("getBisussData");
		bridge.getClass().getMethod("getData", String.class, String.class).invoke(bridge, "{}", "");
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted();
	}

	/** The counter-sign screen of the first to-do item, once its people are listed. */
	private WorkFlowCounterSignActivity openCounterSign() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowCounterSignActivity sign = Robolectric.buildActivity(WorkFlowCounterSignActivity.class,
				handle(detail, "请会签", "会签")).setup().get();
		waitFor(() -> ((ListView) sign.findViewById(R.id.wf_sign_listview)).getAdapter() != null);
		return sign;
	}

	/** Ticks a row's check box in a multi-choice people list. */
	private static void check(ListView users, int row) {
		ListAdapter rows = users.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter() : users.getAdapter();
		rows.getView(row, null, users).findViewById(R.id.wf_nextstep_cb).performClick();
	}

	private JsonObject workflow(String id) {
		for (JsonElement e : server.server.state().getAsJsonArray("workflows")) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void toDoListShowsTheUsersWaitingWorkflowsNewestFirst() {
		WorkFlowListActivity todo = openList("admin", "123456", "待办流程", WorkFlowListActivity.class);
		PublicListView list = listOf(todo, R.id.wflistview, 2);
		assertEquals("张三年假申请", ((WorkFlowList) list.getAdapter().getItem(1)).getAppTitle());
		assertEquals("请假审批", ((WorkFlowList) list.getAdapter().getItem(2)).getAppTitle());
	}

	@Test
	public void doneListShowsWhatTheUserHandled() {
		WorkFlowDealtListActivity done = openList("zhangsan", "111111", "已办流程", WorkFlowDealtListActivity.class);
		PublicListView list = listOf(done, R.id.wfdealtlistview, 2);
				assertEquals("张三年假申请", ((WorkFlowSearchInfo) list.getAdapter().getItem(1)).getAppTitle());
	}

	@Test
	public void detailShowsTitleStepTrailAndOpensTheContent() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		assertEquals("请假审批", ((TextView) detail.findViewById(R.id.wf_listview_apptitle)).getText().toString());
		TextView trail = (TextView) detail.findViewById(R.id.wf_dealt_Idea);
		assertEquals("家中有事", trail.getText().toString());
		Object body = shadowOf((WebView) detail.findViewById(R.id.wf_detail_webview)).getJavascriptInterface("openMainBody");
		body.getClass().getMethod("clickOnAndroid", String.class).invoke(body, "http://x/content.html");
		Intent intent = nextStarted();
		WorkFlowContentActivity content = Robolectric.buildActivity(WorkFlowContentActivity.class, intent).setup().get();
		WebView page = (WebView) content.findViewById(R.id.wf_content_wv);
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("家中有事"));
		// a body the server does not serve: the copy an earlier download left is not opened
		DownloadFileDB.insertPic(detail, "http://x/gone.doc", File.createTempFile("gone", ".doc").getPath(),
				Configure.getACCOUNTID());
		body.getClass().getMethod("clickOnAndroid", String.class).invoke(body, "http://x/gone.doc");
		waitToast("正文下载失败");
		assertNull(nextStarted());
	}

	@Test
	public void theFormPagesDatePickerOpensFromTheBridgeThread() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.wf_detail_webview)).getJavascriptInterface("selectData");
		Throwable[] thrown = new Throwable[1];
		// the page's calls come on the WebView's bridge thread, not the main one
		Thread page = new Thread(() -> {
			try {
				bridge.getClass().getMethod("clickOnAndroid", String.class, String.class).invoke(bridge, "day", "2024-05-20");
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		page.start();
		page.join();
		assertNull(thrown[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailLoadsTheServersFormPageAndCallsItsScriptWellFormed() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "张三年假申请");
		WebView web = (WebView) detail.findViewById(R.id.wf_detail_webview);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		String html = new String(page.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(html, html.contains("请假类型") && html.contains("\"年假\"") && html.contains("年假安排.txt"));
		handle(detail, "同意", "送下一步");
		// the app writes the button, workflow and record ids unquoted into the page's script
		String call = shadowOf(web).getLastLoadedUrl();
		assertTrue(call, call.matches("javascript:GetFormData\\(\\d+,\\d+,\\d+,1\\)"));
	}

	@Test
	public void aLinkToAnotherSiteOpensOutsideTheFormPage() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WebView web = (WebView) detail.findViewById(R.id.wf_detail_webview);
		String form = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/");
		assertEquals(form, shadowOf(web).getLastLoadedUrl());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/", browser.getDataString());
	}

	@Test
	public void nextStepSendsItToTheChosenHandler() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "张三年假申请");
		Intent intent = handle(detail, "同意", "送下一步");
		WorkFLowNextStepActivity next = Robolectric.buildActivity(WorkFLowNextStepActivity.class, intent).setup().get();
		ListView users = (ListView) next.findViewById(R.id.wf_nextstep_listview);
		waitFor(() -> users.getAdapter() != null);
		assertEquals("总经理审批", ((TextView) next.findViewById(R.id.wf_nsm_nsvalue)).getText().toString());
		next.findViewById(R.id.save).performClick();
		waitFor(next::isFinishing);
		JsonObject w = workflow("102");
		assertEquals("U002", w.get("userId").getAsString());
		assertEquals(2, w.get("step").getAsInt());
		assertTrue(w.get("trail").toString().contains("同意"));
		WorkFlowListActivity todo = Robolectric.buildActivity(WorkFlowListActivity.class).setup().get();
		listOf(todo, R.id.wflistview, 1);
	}

	@Test
	public void backReturnsItToAnEarlierStep() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowBackActivity back = Robolectric.buildActivity(WorkFlowBackActivity.class, handle(detail, "材料不全", "退回"))
				.setup().get();
		waitFor(() -> ((ListView) back.findViewById(R.id.wf_backuserName_listview)).getAdapter() != null);
		back.findViewById(R.id.save).performClick();
		waitFor(back::isFinishing);
		JsonObject w = workflow("101");
		assertEquals("U002", w.get("userId").getAsString());
		assertEquals(0, w.get("step").getAsInt());
		assertTrue(w.get("trail").toString().contains("\"ideaFlag\":\"5\""));
	}

	@Test
	public void endClosesTheWorkflow() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowEndActivity end = Robolectric.buildActivity(WorkFlowEndActivity.class, handle(detail, "同意，结束", "结束"))
				.setup().get();
		waitFor(() -> ((ListView) end.findViewById(R.id.wf_end_noticaccept)).getAdapter() != null);
		end.findViewById(R.id.save).performClick();
		waitFor(end::isFinishing);
		assertTrue(workflow("101").get("done").getAsBoolean());
	}

	@Test
	public void endNoticeLeavesOutAPreTickedPersonTheUserUnticked() throws Exception {
		server.server.state().getAsJsonObject("company").addProperty("wfEndSendCall", "1");
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowEndActivity end = Robolectric.buildActivity(WorkFlowEndActivity.class, handle(detail, "同意，结束", "结束"))
				.setup().get();
		ListView people = (ListView) end.findViewById(R.id.wf_end_noticaccept);
		waitFor(() -> people.getAdapter() != null);
		CheckBox zhangsan = (CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.wf_enditem_checkbox);
		assertTrue(zhangsan.isChecked());
		zhangsan.performClick();
		String[] sent = new String[1];
		server.server.put("WorkFlowDeal", req -> {
			sent[0] = req.get("button").getAsString();
			JsonObject r = new JsonObject();
			r.addProperty("success", 1);
			r.addProperty("mes", "");
			return r;
		});
		end.findViewById(R.id.save).performClick();
		waitFor(end::isFinishing);
		assertFalse(sent[0], sent[0].contains("U002"));
	}

	@Test
	public void counterSignSendsItToSeveralPeople() throws Exception {
		WorkFlowCounterSignActivity sign = openCounterSign();
		ListView users = (ListView) sign.findViewById(R.id.wf_sign_listview);
		check(users, 0);
		check(users, 1);
		sign.findViewById(R.id.save).performClick();
		waitFor(sign::isFinishing);
		JsonObject w = workflow("101");
		assertEquals("U002", w.get("userId").getAsString());
		assertEquals("[\"U003\"]", w.get("cosigners").toString());
	}

	@Test
	public void readOnlyItemIsDistributedAndMarkedRead() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowReadDoActivity read = Robolectric.buildActivity(WorkFlowReadDoActivity.class, handle(detail, "", "阅知"))
				.setup().get();
		ListView users = (ListView) read.findViewById(R.id.wf_readdo_listview);
		waitFor(() -> users.getAdapter() != null);
		check(users, 0);
		read.findViewById(R.id.save).performClick();
		waitFor(read::isFinishing);
		assertEquals("[\"U002\"]", workflow("101").get("readers").toString());

		// the reader finds it among the to-dos and marks it read
		WorkFlowDetailActivity reader = openDetail(openList("zhangsan", "111111", "待办流程", WorkFlowListActivity.class), "请假审批");
		assertNull(handle(reader, "", "已阅"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(reader::isFinishing);
		assertEquals("[]", workflow("101").get("readers").toString());
		assertTrue(workflow("101").get("trail").toString().contains("阅知"));
		WorkFlowDealtListActivity done = Robolectric.buildActivity(WorkFlowDealtListActivity.class).setup().get();
		assertEquals("请假审批", ((WorkFlowSearchInfo) listOf(done, R.id.wfdealtlistview, 2)
				.getAdapter().getItem(1)).getAppTitle());
	}

	@Test
	public void workflowMessageIsListedOpenedAndMarkedRead() {
		server.loginToMain("admin", "123456");
		WorkToDOMesActivity messages = Robolectric.buildActivity(WorkToDOMesActivity.class).setup().get();
		PublicListView list = listOf(messages, R.id.wflistview, 2);
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals("G002", intent.getStringExtra("objid"));
		WorkMesDetailActivity detail = Robolectric.buildActivity(WorkMesDetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title_detail);
		waitFor(() -> title.getText().toString().contains("月度会议纪要"));
		assertTrue(title.getText().toString().contains("张三"));
		detail.findViewById(R.id.read).performClick();
		waitFor(detail::isFinishing);
		waitToast("置为已阅成功");
		assertTrue(server.server.state().getAsJsonArray("wfMessages").get(1).getAsJsonObject().get("read").getAsBoolean());
		WorkFlowReadedActivity readed = Robolectric.buildActivity(WorkFlowReadedActivity.class).setup().get();
		listOf(readed, R.id.wflistview, 1);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void emptyOpinionIsStoppedWhereTheButtonNeedsOne() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		assertNull(handle(detail, "  ", "送下一步"));
		assertEquals("您还没有填写意见", ShadowToast.getTextOfLatestToast());
		assertEquals("U001", workflow("101").get("userId").getAsString());
	}

	@Test
	public void handledOrRevokedWorkflowClosesTheDetailWithANotice() {
		WorkFlowListActivity todo = openList("admin", "123456", "待办流程", WorkFlowListActivity.class);
		listOf(todo, R.id.wflistview, 2);
		workflow("102").addProperty("done", true);
		server.server.state().getAsJsonArray("workflows").remove(0);
		String[][] cases = { { "张三年假申请", todo.getString(R.string.wf_isdealt) },
				{ "请假审批", todo.getString(R.string.wf_revocation) } };
		for (String[] c : cases) {
			clickRow((PublicListView) todo.findViewById(R.id.wflistview), c[0]);
			WorkFlowDetailActivity detail = Robolectric.buildActivity(WorkFlowDetailActivity.class, nextStarted()).setup().get();
			waitFor(detail::isFinishing);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void nextStepWithoutAHandlerIsRefused() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		Intent intent = handle(detail, "同意", "送下一步");
		server.server.state().getAsJsonArray("accounts").remove(2);
		server.server.state().getAsJsonArray("accounts").remove(1);
		WorkFLowNextStepActivity next = Robolectric.buildActivity(WorkFLowNextStepActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) next.findViewById(R.id.wf_nsm_nsvalue)).getText().length() > 0);
		next.findViewById(R.id.save).performClick();
		assertEquals(next.getString(R.string.wf_noacceptuser), ShadowToast.getTextOfLatestToast());
		assertEquals(1, workflow("101").get("step").getAsInt());
	}

	@Test
	public void aRefusedHandlingKeepsTheItemOpen() throws Exception {
		workflow("101").getAsJsonArray("readers").add("U002");
		WorkFlowDetailActivity reader = openDetail(openList("zhangsan", "111111", "待办流程", WorkFlowListActivity.class), "请假审批");
		assertNull(handle(reader, "", "已阅"));
		// its handler ends the workflow meanwhile, so the server refuses the read mark
		workflow("101").addProperty("done", true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the refusal's toast comes while the task still works; the screen would close when its loading box closes
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(reader.getString(R.string.wf_dealt_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void aRefusedEndKeepsTheEndScreenOpen() throws Exception {
		WorkFlowDetailActivity detail = openDetail(openList("admin", "123456", "待办流程", WorkFlowListActivity.class), "请假审批");
		WorkFlowEndActivity end = Robolectric.buildActivity(WorkFlowEndActivity.class, handle(detail, "同意，结束", "结束"))
				.setup().get();
		waitFor(() -> ((ListView) end.findViewById(R.id.wf_end_noticaccept)).getAdapter() != null);
		// it is ended elsewhere meanwhile, so the server refuses this end
		workflow("101").addProperty("done", true);
		end.findViewById(R.id.save).performClick();
		waitToast(end.getString(R.string.wf_dealt_fail));
		assertFalse(end.isFinishing());
	}

	@Test
	public void counterSignMovesTheTappedRowBelowTheSearchBox() throws Exception {
		WorkFlowCounterSignActivity sign = openCounterSign();
		ListView users = (ListView) sign.findViewById(R.id.wf_sign_listview);
		check(users, 0);
		check(users, 1);
		// ordered: 李四, the last row (list row 2, after the search box), moves up to be first
		sign.findViewById(R.id.wf_cs_checkbox).performClick();
		users.performItemClick(null, 2, 2);
		sign.findViewById(R.id.wf_move_btnUp).performClick();
		sign.findViewById(R.id.save).performClick();
		waitFor(sign::isFinishing);
		assertEquals("U003", workflow("101").get("userId").getAsString());
		assertEquals("[\"U002\"]", workflow("101").get("cosigners").toString());
	}

	@Test
	public void counterSignKeepsTheCheckedUserThroughASearch() throws Exception {
		WorkFlowCounterSignActivity sign = openCounterSign();
		ListView users = (ListView) sign.findViewById(R.id.wf_sign_listview);
		check(users, 1);
		((EditText) sign.findViewById(R.id.search_text)).setText("李四");
		sign.findViewById(R.id.save).performClick();
		waitFor(sign::isFinishing);
		assertEquals("U003", workflow("101").get("userId").getAsString());
	}

}
