package com.jh.c6.netcall.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.netcall.db.CallDBService;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	@Rule
	public ServerRule server = new ServerRule();
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();

	@Test
	public void startCallToTwoPeopleShowsInSentListAndTheirInboxes() {
		CallListActivity list = openList();
		runContactServices();
		list.findViewById(R.id.call_list_startcall).performClick();
		Intent startIntent = nextStarted();
		StartCallActivity start = Robolectric.buildActivity(StartCallActivity.class, startIntent).setup().get();
		start.findViewById(R.id.start_call_layout_imagebuttomadd).performClick();
		Intent selectIntent = nextStarted();
		SelectCallReceiverActivity select = Robolectric.buildActivity(SelectCallReceiverActivity.class, selectIntent).setup().get();
		runContactServices();
		ListView people = (ListView) select.findViewById(R.id.select_callreceiver_layout_listView);
		// the picker opens on the organisation tree; the people tab lists everyone with a box
		waitFor(() -> people(people) != null);
		openPeopleTab(select, people);
		check(people, "张三");
		check(people, "李四");
		select.findViewById(R.id.select_callreceiver_layout_save).performClick();
		shadowOf(start).receiveResult(selectIntent, Activity.RESULT_OK, new Intent());
		assertEquals("李四,张三,", text(start, R.id.start_call_layout_receivervvvvv));
		((EditText) start.findViewById(R.id.start_call_layout_inputcontent)).setText("下周一提交季度总结");
		start.findViewById(R.id.start_call_layout_save).performClick();
		waitFor(() -> start.isFinishing());
		assertEquals("发起成功", ShadowToast.getTextOfLatestToast());

		shadowOf(list).receiveResult(startIntent, Activity.RESULT_CANCELED, null);
		list.findViewById(R.id.call_list_Sendbt).performClick();
		waitFor(() -> rows(list).size() == 3);
		assertEquals("下周一提交季度总结", rows(list).get(0).getContent());
		assertEquals("李四,张三", rows(list).get(0).getRelatedPeopleName());
		String callId = rows(list).get(0).getId();
		List<String> inboxes = new ArrayList<String>();
		for (JsonElement e : server.server.state().getAsJsonArray("calls")) {
			JsonObject entry = e.getAsJsonObject();
			if (entry.get("callId").getAsString().equals(callId)) {
				inboxes.add(entry.get("userId").getAsString());
			}
		}
		assertEquals(List.of("U003", "U002"), inboxes);
	}

	@Test
	public void thePeopleTabTappedWhileThePickerSetsUpItsCheckMarksListsThemOnceSetUp() {
		CallListActivity list = openList();
		runContactServices();
		list.findViewById(R.id.call_list_startcall).performClick();
		StartCallActivity start = Robolectric.buildActivity(StartCallActivity.class, nextStarted()).setup().get();
		start.findViewById(R.id.start_call_layout_imagebuttomadd).performClick();
		Intent selectIntent = nextStarted();
		// a receiver chosen before: the picker's worker reads it while it sets up the check marks, and is held
		// there until the people tab has been tapped
		CountDownLatch reached = new CountDownLatch(1);
		CountDownLatch tapped = new CountDownLatch(1);
		ContactInfoNew chosen = new ContactInfoNew() {
			@Override
			public String getID() {
				if (Looper.myLooper() != Looper.getMainLooper() && reached.getCount() > 0) {
					reached.countDown();
					try {
						tapped.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				return "U002";
			}
		};
		TmpRefer.putValue("receiveObjectList", new LinkedList<ContactInfoNew>(List.of(chosen)));
		SelectCallReceiverActivity select = Robolectric.buildActivity(SelectCallReceiverActivity.class, selectIntent).setup().get();
		runContactServices();
		waitFor(() -> reached.getCount() == 0);
		select.findViewById(R.id.contacts_layout_lianxiren).performClick();
		tapped.countDown();
		ListView people = (ListView) select.findViewById(R.id.select_callreceiver_layout_listView);
		openPeopleTab(select, people);
		View first = people(people).getView(0, null, people);
		assertEquals("张三", text(first, R.id.select_callreceiver_item_name));
		assertTrue(((CheckBox) first.findViewById(R.id.select_callreceiver_item_checkbox)).isChecked());
	}

	@Test
	public void openCallShowsDetailRelatedCallsAndPeopleAndMarksItRead() {
		CallListActivity list = openList();
		assertEquals(List.of("请审阅客户拜访计划", "周五下午三点开销售例会"), contents(list));
		Intent detailIntent = click(list, 1);
		DetailCallActivity detail = Robolectric.buildActivity(DetailCallActivity.class, detailIntent).setup().get();
		waitFor(() -> text(detail, R.id.detail_call_layout_sendertv).equals("张三"));
		assertEquals("周五下午三点开销售例会", text(detail, R.id.detail_call_layout_callcontenttv));
		assertEquals("相关协同(1)", text(detail, R.id.btRC));
		LinearLayout related = (LinearLayout) detail.findViewById(R.id.RPitemLL);
		assertEquals("收到，准时参加", text(related.getChildAt(0), R.id.related_call_list_item_callcontent));
		assertEquals("相关人(2)", text(detail, R.id.btRP));
		detail.findViewById(R.id.btRP).performClick();
		waitFor(() -> related.getChildAt(0) instanceof TextView);
		// read people first, then the unread ones
		assertEquals("管理员\n李四", ((TextView) related.getChildAt(0)).getText().toString().trim());
		detail.findViewById(R.id.previous).performClick();
		waitFor(() -> text(detail, R.id.detail_call_layout_sendertv).equals("李四"));
		assertEquals("请审阅客户拜访计划", text(detail, R.id.detail_call_layout_callcontenttv));

		detail.findViewById(R.id.detail_call_layout_cancel).performClick();
		assertEquals(200, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(detailIntent, 200, null);
		waitFor(() -> contents(list).equals(List.of("请审阅客户拜访计划")));
	}

	@Test
	public void collectTwoCallsRemoveOneAndDeleteASentCall() {
		CallListActivity list = openList();
		list.findViewById(R.id.call_list_allreceivedbt).performClick();
		waitFor(() -> contents(list).size() == 2);
		for (int i = 0; i < 2; i++) {
			Intent detailIntent = click(list, i);
			DetailCallActivity detail = Robolectric.buildActivity(DetailCallActivity.class, detailIntent).setup().get();
			waitFor(() -> !text(detail, R.id.detail_call_layout_sendertv).isEmpty());
			detail.findViewById(R.id.call_detail_collect).performClick();
			waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(detail.isFinishing());
			ShadowToast.reset();
		}
		list.findViewById(R.id.call_list_collectbt).performClick();
		waitFor(() -> contents(list).size() == 2);
		Intent detailIntent = click(list, 0);
		DetailCallActivity detail = Robolectric.buildActivity(DetailCallActivity.class, detailIntent).setup().get();
		waitFor(() -> !text(detail, R.id.detail_call_layout_sendertv).isEmpty());
		detail.findViewById(R.id.call_detail_delete).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		waitFor(() -> contents(list).equals(List.of("请审阅客户拜访计划")));

		list.findViewById(R.id.call_list_Sendbt).performClick();
		waitFor(() -> contents(list).equals(List.of("收到，准时参加", "明天上午提交报价单")));
		ListView lv = (ListView) list.findViewById(R.id.call_list_listview);
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.call_detail_detelerl).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("收到，准时参加"), contents(list));
		list.findViewById(R.id.call_list_searchib).performClick();
		// the list already shows that row: wait for the search's own reply (its loading dialog closes)
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("收到，准时参加"), contents(list));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void sendNeedsReceiverAndTextAndAReplyGoesToTheSenderInTheThread() {
		CallListActivity list = openList();
		int stored = calls().size();
		list.findViewById(R.id.call_list_startcall).performClick();
		StartCallActivity start = Robolectric.buildActivity(StartCallActivity.class, nextStarted()).setup().get();
		((EditText) start.findViewById(R.id.start_call_layout_inputcontent)).setText("没有接收人");
		start.findViewById(R.id.start_call_layout_save).performClick();
		assertEquals("请先选择接收人", ShadowToast.getTextOfLatestToast());

		DetailCallActivity detail = Robolectric.buildActivity(DetailCallActivity.class, click(list, 1)).setup().get();
		waitFor(() -> text(detail, R.id.detail_call_layout_sendertv).equals("张三"));
		detail.findViewById(R.id.call_detail_replay).performClick();
		StartCallActivity reply = Robolectric.buildActivity(StartCallActivity.class, nextStarted()).setup().get();
		assertEquals("张三,", text(reply, R.id.start_call_layout_receivervvvvv));
		reply.findViewById(R.id.start_call_layout_save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, calls().size());

		((EditText) reply.findViewById(R.id.start_call_layout_inputcontent)).setText("好的");
		reply.findViewById(R.id.start_call_layout_save).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent back = nextStarted();
		assertEquals(CallListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("unRead", back.getStringExtra("fromType"));
		JsonObject sent = calls().get(stored).getAsJsonObject();
		assertEquals("好的", sent.get("content").getAsString());
		assertEquals("1001", sent.get("rootId").getAsString());
		assertEquals("[\"U002\"]", sent.get("receivers").toString());
	}

	@Test
	public void anUnreadRowReadMeanwhileClosesItsDetailWithANotice() {
		CallListActivity list = openList();
		DetailCallActivity first = Robolectric.buildActivity(DetailCallActivity.class, click(list, 0)).setup().get();
		waitFor(() -> text(first, R.id.detail_call_layout_sendertv).equals("李四"));
		first.finish();
		// the list was not refreshed: its row now stands for a read call
		DetailCallActivity again = Robolectric.buildActivity(DetailCallActivity.class, click(list, 0)).setup().get();
		waitFor(() -> again.isFinishing());
		assertEquals("该协同已被置为已阅", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListShowsCachedCallsWhenTheServerIsDown() {
		CallListActivity list = openList();
		waitFor(() -> CallDBService.getNoReadCallsByUserId(list, Configure.getACCOUNTID()).size() == 2);
		server.server.stop();
		CallListActivity offline = Robolectric.buildActivity(CallListActivity.class, list.getIntent()).setup().get();
		waitFor(() -> "网络连接异常,请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("请审阅客户拜访计划", "周五下午三点开销售例会"), contents(offline));
	}

	// ---------------------------------------------------------------- helpers

	private CallListActivity openList() {
		CallListActivity list = Robolectric.buildActivity(CallListActivity.class,
				openFromGrid(server.loginToMain("admin", "123456"), "协同")).setup().get();
		waitFor(() -> !rows(list).isEmpty());
		return list;
	}

	private JsonArray calls() {
		return server.server.state().getAsJsonArray("callContents");
	}

	private static List<String> contents(CallListActivity list) {
		List<String> texts = new ArrayList<String>();
		for (CallNew call : rows(list)) {
			texts.add(call.getContent());
		}
		return texts;
	}

	/** Clicks the list's row; returns the detail screen it started. */
	private static Intent click(CallListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.call_list_listview);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return nextStarted();
	}

	/** The calls the list shows (the footer row is not one). */
	private static List<CallNew> rows(CallListActivity list) {
		ListAdapter a = ((ListView) list.findViewById(R.id.call_list_listview)).getAdapter();
		List<CallNew> calls = new ArrayList<CallNew>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof CallNew) {
				calls.add((CallNew) a.getItem(i));
			}
		}
		return calls;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The picker's list under its search header (null until set). */
	private static ListAdapter people(ListView people) {
		return people.getAdapter() == null ? null : ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter();
	}

	/** Opens the picker's people tab, which opens only once the check marks are set up (until then it asks to wait). */
	private static void openPeopleTab(SelectCallReceiverActivity select, ListView people) {
		View letters = select.findViewById(R.id.select_callreceiver_layout_listView2);
		waitFor(() -> {
			if (letters.getVisibility() != View.VISIBLE) {
				select.findViewById(R.id.contacts_layout_lianxiren).performClick();
			}
			return letters.getVisibility() == View.VISIBLE;
		});
		waitFor(() -> {
			ListAdapter a = people(people);
			return a != null && a.getCount() > 0
					&& a.getView(0, null, people).findViewById(R.id.select_callreceiver_item_name) != null;
		});
	}

	/** Ticks the person's box in the receiver list. */
	private static void check(ListView people, String name) {
		ListAdapter a = people(people);
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, people);
			if (name.equals(((TextView) row.findViewById(R.id.select_callreceiver_item_name)).getText().toString())) {
				((CheckBox) row.findViewById(R.id.select_callreceiver_item_checkbox)).performClick();
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Runs the contact download that the login started and the company-contacts load the picker asks for, until every
	 * load has come in. As on Android, every start of a service goes to its one instance, and the starts queued
	 * meanwhile reach it one after another before the main looper runs anything else (so the picker's second ask is
	 * ignored while its first load runs).
	 */
	private void runContactServices() {
		waitFor(() -> {
			List<Runnable> starts = new ArrayList<Runnable>();
			for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				String cls = s.getComponent().getClassName();
				Class<? extends Service> c = cls.equals(ToGetContactService.class.getName()) ? ToGetContactService.class
						: cls.equals(GetLocallocalContacsService.class.getName()) ? GetLocallocalContacsService.class : null;
				if (c != null) {
					Service service = services.computeIfAbsent(c, k -> Robolectric.buildService(k).create()).get();
					Intent start = s;
					starts.add(() -> service.onStartCommand(start, 0, 1));
				}
			}
			starts.forEach(Runnable::run);
			return starts.isEmpty() && !loading("getLocalContactsTask") && !loading("getCompanyContactsTask")
					&& Configure.getDownStatusPf(RuntimeEnvironment.getApplication()) == ToGetContactService.HASDONE;
		});
	}

	/** Whether the contacts service's load is still to finish (its broadcast is sent as it finishes). */
	private boolean loading(String task) {
		ServiceController<? extends Service> c = services.get(GetLocallocalContacsService.class);
		AsyncTask<?, ?, ?> t = c == null ? null : ReflectionHelpers.getField(c.get(), task);
		return t != null && t.getStatus() != AsyncTask.Status.FINISHED;
	}

	@Test
	public void theReceiverPickerOpenedASecondTimeListsTheContactsAgain() {
		CallListActivity list = openList();
		runContactServices();
		list.findViewById(R.id.call_list_startcall).performClick();
		StartCallActivity start = Robolectric.buildActivity(StartCallActivity.class, nextStarted()).setup().get();
		start.findViewById(R.id.start_call_layout_imagebuttomadd).performClick();
		SelectCallReceiverActivity first = Robolectric.buildActivity(SelectCallReceiverActivity.class, nextStarted()).setup().get();
		runContactServices();
		ListView firstPeople = (ListView) first.findViewById(R.id.select_callreceiver_layout_listView);
		waitFor(() -> people(firstPeople) != null && people(firstPeople).getCount() > 0);
		first.findViewById(R.id.select_callreceiver_layout_cancel).performClick();

		// the contacts are in memory now: the picker's loads may finish before its screen is set up (a worker
		// thread that runs at once), which the loads here are made to do
		start.findViewById(R.id.start_call_layout_imagebuttomadd).performClick();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SelectCallReceiverActivity second = Robolectric.buildActivity(SelectCallReceiverActivity.class, nextStarted()).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		ListView people = (ListView) second.findViewById(R.id.select_callreceiver_layout_listView);
		waitFor(() -> people(people) != null && people(people).getCount() > 0);
		assertEquals("人员选择", text(second, R.id.select_callreceiver_layout_title));
	}

	@Test
	public void aReplyAlsoGoesAsATextMessageWithFewerMessagesLeftThanContacts() {
		for (JsonElement e : server.server.state().getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals("U001")) {
				e.getAsJsonObject().addProperty("smsCount", "2");
			}
		}
		CallListActivity list = openList();
		runContactServices();
		DetailCallActivity detail = Robolectric.buildActivity(DetailCallActivity.class, click(list, 1)).setup().get();
		waitFor(() -> text(detail, R.id.detail_call_layout_sendertv).equals("张三"));
		detail.findViewById(R.id.call_detail_replay).performClick();
		StartCallActivity reply = Robolectric.buildActivity(StartCallActivity.class, nextStarted()).setup().get();
		// one receiver, two messages left: the text-message box takes the tick
		CheckBox sms = (CheckBox) reply.findViewById(R.id.check_send);
		sms.performClick();
		assertTrue(sms.isChecked());
		((EditText) reply.findViewById(R.id.start_call_layout_inputcontent)).setText("好的");
		reply.findViewById(R.id.start_call_layout_save).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray texts = server.server.state().getAsJsonArray("smsAnswers");
		JsonObject text = texts.get(texts.size() - 1).getAsJsonObject();
		assertEquals("13800000002", text.get("phone").getAsString());
		assertEquals("好的", text.get("smsContent").getAsString());
	}
}
