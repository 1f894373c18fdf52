package com.jh.c6.contacts;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.view.View;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.contacts.activity.ContactMainActivity;
import com.jh.c6.contacts.activity.SmsListActivity;
import com.jh.c6.contacts.activity.SmsSendActivity;
import com.jh.c6.contacts.activity.SMSWriteActivity;
import com.jh.c6.contacts.activity.ContactSelectActivity;
import org.robolectric.RuntimeEnvironment;
import com.jh.c6.contacts.activity.SmsAppendActivity;
import com.jh.c6.contacts.activity.SmsMassActivity;
import com.jh.c6.contacts.activity.SmsSingleActivity;
import com.jh.c6.contacts.services.GetSmsService;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.common.util.Configure;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.robolectric.android.controller.ServiceController;
import java.util.ArrayList;
import java.util.List;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Logs in, syncs contacts and opens the SMS tab of the grid's 通讯录. */
	private SmsListActivity openSms() {
		MainActivity main = ContactsJobsTest.loginAndSync(server);
		ContactMainActivity tabs = Robolectric.buildActivity(ContactMainActivity.class,
				ServerRule.openFromGrid(main, "通讯录")).setup().get();
		tabs.getTabHost().setCurrentTabByTag("短信");
		return Robolectric.buildActivity(SmsListActivity.class,
				new Intent(tabs, SmsListActivity.class)).setup().get();
	}

	/** Ticks these people on the send screen's contact picker (its letter tab). */
	private static void pick(SmsSendActivity send, String... names) {
		ViewGroup picker = (ViewGroup) ((ViewGroup) send.findViewById(R.id.contact_layout)).getChildAt(0);
		ListView lv = picker.findViewById(R.id.contact_listView);
		waitFor(() -> ((TextView) picker.findViewById(R.id.contacts_tab)).getText().toString().contains("("));
		picker.findViewById(R.id.contact_layout).performClick();
		for (String name : names) {
			ContactsJobsTest.clickRow(lv, name, true);
		}
	}

	private static void write(SmsSendActivity send, String text) {
		((EditText) send.findViewById(R.id.smswrite_send_content)).setText(text);
		send.findViewById(R.id.smswrite_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent waitForStart() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The texts the list rows show. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			collect(lv.getAdapter().getView(i, null, lv), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private JsonObject lastSent() {
		JsonArray all = server.server.state().getAsJsonArray("smsAnswers");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	@Test
	public void writeToOnePersonThenOpenTheConversation() {
		SmsListActivity list = openSms();
		ListView lv = list.findViewById(R.id.smsListView);
		waitFor(() -> rows(lv).contains("张三"));
		list.findViewById(R.id.smsnew).performClick();
		SmsSendActivity send = Robolectric.buildActivity(SmsSendActivity.class, nextStarted()).setup().get();
		write(send, "你好");
		assertEquals("请先选择接收人员", ShadowToast.getTextOfLatestToast());
		// Unfolding a department in the org tab tells the list view its new row count.
		ListView org = send.findViewById(R.id.contact_listView);
		waitFor(() -> org.getAdapter() != null);
		int rows = org.getCount();
		for (int i = 0; i < org.getAdapter().getCount(); i++) {
			View row = org.getAdapter().getView(i, null, org);
			if (ContactsJobsTest.find(row, "销售部") != null) {
				row.findViewById(R.id.isfold).performClick();
				break;
			}
		}
		assertTrue(org.getCount() > rows);
		assertEquals(org.getAdapter().getCount(), org.getCount());
		pick(send, "张三");
		write(send, " ");
		assertEquals("请先填写短信内容", ShadowToast.getTextOfLatestToast());
		write(send, "@call，下午三点开会");
		Intent single = waitForStart();
		assertEquals(SmsSingleActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
		// the conversation with 张三 goes on in the same session
		assertEquals("DU0010000001", lastSent().get("sessionID").getAsString());
		assertEquals("13800000002", lastSent().get("phone").getAsString());

		SmsListActivity again = Robolectric.buildActivity(SmsListActivity.class, new Intent(list, SmsListActivity.class))
				.setup().get();
		ListView lv2 = again.findViewById(R.id.smsListView);
		waitFor(() -> rows(lv2).contains("张三，下午三点开会"));
		lv2.performItemClick(lv2.getAdapter().getView(1, null, lv2), 1, 1);
		SmsSingleActivity talk = Robolectric.buildActivity(SmsSingleActivity.class, nextStarted()).setup().get();
		List<String> talkRows = rows(talk.findViewById(R.id.singleTalkListView));
		assertTrue(talkRows.toString(), talkRows.containsAll(List.of("明天上午开会", "收到", "张三，下午三点开会")));
	}

	@Test
	public void massSendAndAppendReceivers() {
		SmsListActivity list = openSms();
		list.findViewById(R.id.smsnew).performClick();
		SmsSendActivity send = Robolectric.buildActivity(SmsSendActivity.class, nextStarted()).setup().get();
		pick(send, "张三", "李四");
		write(send, "@call：周五团建");
		Intent mass = waitForStart();
		assertEquals(SmsMassActivity.class.getName(), mass.getComponent().getClassName());
		assertTrue(lastSent().get("sessionID").getAsString().startsWith("FU001"));
		assertEquals("0_U002,0_U003", lastSent().get("toUser").getAsString());

		SmsMassActivity talk = Robolectric.buildActivity(SmsMassActivity.class, mass).setup().get();
		talk.findViewById(R.id.save).performClick();
		Intent appendIntent = nextStarted();
		SmsAppendActivity append = Robolectric.buildActivity(SmsAppendActivity.class, appendIntent).setup().get();
		ViewGroup picker = (ViewGroup) ((ViewGroup) append.findViewById(R.id.select_layout)).getChildAt(0);
		waitFor(() -> ((TextView) picker.findViewById(R.id.contacts_tab)).getText().toString().contains("("));
		picker.findViewById(R.id.contact_layout).performClick();
		ContactsJobsTest.clickRow(picker.findViewById(R.id.contact_listView), "王五", true);
		append.findViewById(R.id.saveBtn).performClick();
		shadowOf(talk).receiveResult(appendIntent, SmsMassActivity.AddAppendReceiver, null);
		((EditText) talk.findViewById(R.id.smswrite_send_content)).setText("补充：带上工牌");
		talk.findViewById(R.id.smswrite_send_btn).performClick();
		waitFor(() -> lastSent().get("smsContent").getAsString().equals("补充：带上工牌"));
		assertEquals("13900000005", lastSent().get("phone").getAsString());
	}

	@Test
	public void replyHeldByTheServerIsPickedUpByGetSmsService() {
		SmsListActivity list = openSms();
		ListView lv = list.findViewById(R.id.smsListView);
		waitFor(() -> rows(lv).contains("收到"));
		JsonObject reply = new JsonObject();
		for (String[] kv : new String[][] { { "userId", "U001" }, { "smsId", "S100" }, { "sessionID", "DU0010000001" },
				{ "fromUser", "U002" }, { "toUser", "U001" }, { "phone", "13800000002" }, { "smsContent", "好的，准时到" },
				{ "smsTime", "2030-01-01 08:00:00" }, { "ifTiming", "0" } }) {
			reply.addProperty(kv[0], kv[1]);
		}
		server.server.state().getAsJsonArray("smsAnswers").add(reply);
		Configure.setSysnTimePf(list, 0);
		ServiceController<GetSmsService> poll = Robolectric.buildService(GetSmsService.class).create();
		try {
			waitFor(() -> {
				list.sendBroadcast(new Intent(SmsListActivity.UPDATE_LIST));
				return rows(lv).contains("好的，准时到");
			});
		} finally {
			poll.destroy();
		}
	}

	@Test
	public void pickerReturnsTheChosenPeople() {
		openSms();
		Intent write = new Intent(RuntimeEnvironment.getApplication(), SMSWriteActivity.class);
		write.putExtra("NameNicknameMobileIdTagDepatid", "张三,,13800000002,U002,0,D02");
		SMSWriteActivity sms = Robolectric.buildActivity(SMSWriteActivity.class, write).setup().get();
		TextView to = sms.findViewById(R.id.smswrite_acceptvalue);
		assertTrue(to.getText().toString().contains("张三"));
		sms.findViewById(R.id.smswrite_acceptadd).performClick();
		Intent pick = nextStarted();
		ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
		ListView lv = picker.findViewById(R.id.contacs_layout_listView);
		// the picker reads the contacts the service it started loads (Robolectric runs no started service)
		Intent load;
		while (!(load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(GetLocallocalContacsService.class.getName())) {
		}
		Robolectric.buildService(GetLocallocalContacsService.class, load).create().startCommand(0, 1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		for (String name : new String[] { "李四", "王五" }) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (ContactsJobsTest.find(row, name) != null) {
					row.findViewById(R.id.contacts_item_selectpeoplecheckbox).performClick();
				}
			}
		}
		picker.findViewById(R.id.contacs_layout_save).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, null);
		String chosen = to.getText().toString();
		assertTrue(chosen, chosen.contains("李四") && chosen.contains("王五"));
		assertFalse(chosen.contains("赵六"));
	}

	@Test
	public void replyFromANumberNotInTheContactsIsAnsweredAtThatNumber() {
		SmsListActivity list = openSms();
		waitFor(() -> rows(list.findViewById(R.id.smsListView)).contains("收到"));
		JsonObject reply = new JsonObject();
		for (String[] kv : new String[][] { { "userId", "U001" }, { "smsId", "S101" }, { "sessionID", "DU0010000002" },
				{ "fromUser", "13700000009" }, { "toUser", "U001" }, { "phone", "13700000009" },
				{ "smsContent", "请回电" }, { "smsTime", "2030-01-01 08:00:00" }, { "ifTiming", "0" } }) {
			reply.addProperty(kv[0], kv[1]);
		}
		server.server.state().getAsJsonArray("smsAnswers").add(reply);
		SmsListActivity again = Robolectric.buildActivity(SmsListActivity.class, new Intent(list, SmsListActivity.class))
				.setup().get();
		ListView lv = again.findViewById(R.id.smsListView);
		waitFor(() -> rows(lv).contains("请回电"));
		assertTrue(rows(lv).toString(), rows(lv).contains("13700000009"));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		SmsSingleActivity talk = Robolectric.buildActivity(SmsSingleActivity.class, nextStarted()).setup().get();
		((EditText) talk.findViewById(R.id.smswrite_send_content)).setText("好的");
		talk.findViewById(R.id.smswrite_send_btn).performClick();
		waitFor(() -> lastSent().get("smsContent").getAsString().equals("好的"));
		assertEquals("13700000009", lastSent().get("phone").getAsString());
	}

	@Test
	public void aNumberTypedAsReceiverIsSentTo() {
		openSms();
		SMSWriteActivity sms = Robolectric.buildActivity(SMSWriteActivity.class).setup().get();
		MultiAutoCompleteTextView to = sms.findViewById(R.id.smswrite_acceptvalue);
		to.append("13700000009,");
		((EditText) sms.findViewById(R.id.sms_content)).setText("明天见");
		sms.findViewById(R.id.sms_send_btn).performClick();
		waitFor(sms::isFinishing);
		assertEquals("明天见", lastSent().get("smsContent").getAsString());
		assertEquals("13700000009", lastSent().get("phone").getAsString());
	}
}
