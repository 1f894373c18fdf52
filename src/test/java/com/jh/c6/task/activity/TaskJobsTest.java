package com.jh.c6.task.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.openFromGrid;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.task.entity.TaskInfos;
import com.jh.c6.testing.ServerRule;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	// ------------------------------------------------------------ helpers

	/** Logs in and opens 任务 from the main grid; returns the list once its first page is shown. */
	private TaskListActivity openList(String account, String password) {
		Intent intent = openFromGrid(server.loginToMain(account, password), "任务");
		assertEquals(TaskListActivity.class.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(TaskListActivity.class, intent).setup().get());
	}

	private static TaskListActivity loaded(TaskListActivity list) {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	private static TaskListActivity tab(TaskListActivity list, int tabId) {
		list.findViewById(tabId).performClick();
		return loaded(list);
	}

	private static ListView rows(Activity a, int listId) {
		return (ListView) a.findViewById(listId);
	}

	/** Task names of a list's rows (without the pull and more rows). */
	private static String names(Activity a, int listId) {
		ListView lv = rows(a, listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			sb.append(((TaskInfos) lv.getAdapter().getItem(i)).getTaskName()).append(';');
		}
		return sb.toString();
	}

	/** Clicks data row i of a list; returns the activity it started. */
	private static Intent click(Activity a, int listId, int i) {
		ListView lv = rows(a, listId);
		lv.performItemClick(null, i + 1, i + 1);
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T build(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void type(Object owner, int id, String text) {
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		((EditText) v).setText(text);
	}

	/** Presses ok on a dialog and waits for its call to end. */
	private static void submit(Dialog dialog) {
		dialog.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	private JsonObject task(String id) {
		for (JsonElement e : server.server.state().getAsJsonArray("tasks")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void pick(Activity arrange, int field, String... idNames) {
		arrange.findViewById(field).performClick();
		Intent picker = shadowOf(arrange).getNextStartedActivity();
		assertEquals(SelectCallReceiverActivity.class.getName(), picker.getComponent().getClassName());
		// what the receiver picker hands back for the chosen people
		LinkedList<WorkFlowFieldInfo> chosen = new LinkedList<WorkFlowFieldInfo>();
		for (int i = 0; i < idNames.length; i += 2) {
			WorkFlowFieldInfo f = new WorkFlowFieldInfo();
			f.setAppFieldName(idNames[i]);
			f.setAppFieldValue(idNames[i + 1]);
			chosen.add(f);
		}
		TmpRefer.putValue("conactinfoListfromWork", chosen);
		shadowOf(arrange).receiveResult(picker, Activity.RESULT_OK, null);
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void arrangeTaskForChosenPeopleShowsInTheirLists() {
		TaskListActivity list = openList("admin", "123456");
		list.findViewById(R.id.save).performClick();
		TaskArrangeActivity arrange = build(TaskArrangeActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> ((android.widget.Spinner) arrange.findViewById(R.id.taskFather)).getAdapter() != null);
		type(arrange, R.id.taskName, "准备展会资料");
		type(arrange, R.id.task_content, "整理展台的宣传册");
		pick(arrange, R.id.person_liable, "U002", "张三");
		pick(arrange, R.id.matching_people, "U003", "李四");
		arrange.findViewById(R.id.save).performClick();
		waitFor(arrange::isFinishing);
		assertEquals("任务上报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(nextStarted().getBooleanExtra("mytaskfirst", false));

		JsonObject saved = task("T013");
		assertEquals("U002", saved.get("userId").getAsString());
		assertEquals("U001", saved.get("arrangeID").getAsString());
		assertEquals("[\"U003\"]", saved.get("othersIDs").toString());
		// the responsible person finds it among the unread tasks
		TaskListActivity zhangsan = openList("zhangsan", "111111");
		assertEquals("准备展会资料;", names(zhangsan, R.id.task_listview));
	}

	@Test
	public void openTaskMarksItReadThenCommentReportAndConfirmShowInDetail() {
		TaskListActivity list = openList("admin", "123456");
		assertEquals("整理月度报表;", names(list, R.id.task_listview));
		TaskDetailActivity detail = build(TaskDetailActivity.class, click(list, R.id.task_listview, 0));
		waitFor(() -> task("T001").getAsJsonArray("readBy").toString().contains("U001"));

		// 批示
		detail.findViewById(R.id.tv_reportTask).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		type(comment, R.id.reportContext, "请月底前完成");
		submit(comment);
		assertEquals("批示内容(1)", ((TextView) detail.findViewById(R.id.tv_taskComments)).getText().toString());

		// 汇报 from 我的任务, then the detail shows it
		tab(list, R.id.tv_myTask);
		TaskReportActivity report = build(TaskReportActivity.class, click(list, R.id.task_listview, 1));
		type(report, R.id.edit_task_content, "已完成一半");
		type(report, R.id.edit_progress, "50");
		type(report, R.id.edit_manHour, "3");
		report.findViewById(R.id.btn_sure).performClick();
		waitFor(report::isFinishing);
		assertEquals(111, shadowOf(report).getResultCode());
		tab(list, R.id.tv_readTask);
		detail = build(TaskDetailActivity.class, click(list, R.id.task_listview, 1));
		assertEquals("50%", ((TextView) detail.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.lastReports_layout)).getChildCount());

		// 确认 the pending report of a task admin arranged
		detail = build(TaskDetailActivity.class, click(list, R.id.task_listview, 0));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_confirmTask).getVisibility());
		detail.findViewById(R.id.tv_confirmTask).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		type(confirm, R.id.reportContext, "同意");
		submit(confirm);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_confirmTask).getVisibility());
		assertEquals("通过", task("T002").getAsJsonArray("reports").get(0).getAsJsonObject().get("repStatus").getAsString());
	}

	@Test
	public void taskListPagesAndSearchFindsByCriteria() {
		TaskListActivity list = tab(openList("admin", "123456"), R.id.tv_myTask);
		assertEquals(10, rows(list, R.id.task_listview).getAdapter().getCount() - 2);
		// 更多: the footer row asks for the page after the last task
		clickMore(list);
		waitFor(() -> rows(list, R.id.task_listview).getAdapter().getCount() - 2 == 12);
		assertTrue(names(list, R.id.task_listview).endsWith("第4周周报;第3周周报;"));

		list.findViewById(R.id.btn_search_task).performClick();
		SearchTaskActivity search = build(SearchTaskActivity.class, shadowOf(list).getNextStartedActivity());
		type(search, R.id.edit_users, "张三");
		type(search, R.id.edit_taskName, "周报");
		type(search, R.id.edit_startTime, "2024-03-10");
		search.findViewById(R.id.btn_search).performClick();
		SearchTaskResultActivity result = build(SearchTaskResultActivity.class, shadowOf(search).getNextStartedActivity());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("第12周周报;第11周周报;第10周周报;", names(result, R.id.task_search_reslut_listview));
	}

	private static void clickMore(TaskListActivity list) {
		ListView lv = rows(list, R.id.task_listview);
		LinearLayout footer = (LinearLayout) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.getChildAt(0).performClick();
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void arrangeIsStoppedWithoutContentOrResponsiblePerson() {
		TaskListActivity list = openList("admin", "123456");
		list.findViewById(R.id.save).performClick();
		TaskArrangeActivity arrange = build(TaskArrangeActivity.class, shadowOf(list).getNextStartedActivity());
		type(arrange, R.id.taskName, "无内容的任务");
		arrange.findViewById(R.id.save).performClick();
		assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
		type(arrange, R.id.task_content, "内容");
		type(arrange, R.id.person_liable, "");
		arrange.findViewById(R.id.save).performClick();
		assertEquals("负责人不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(arrange.isFinishing());
		assertEquals(12, server.server.state().getAsJsonArray("tasks").size());
	}

	@Test
	public void dialogsAndReportCheckTheirFields() {
		TaskListActivity list = tab(openList("admin", "123456"), R.id.tv_readTask);
		TaskDetailActivity detail = build(TaskDetailActivity.class, click(list, R.id.task_listview, 0));
		detail.findViewById(R.id.tv_reportTask).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		comment.findViewById(R.id.btn_ok).performClick();
		assertEquals("批示内容不能为空", ShadowToast.getTextOfLatestToast());
		comment.dismiss();
		// 完成 needs a score
		detail.findViewById(R.id.tv_confirmTask).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.radio_over).performClick();
		type(confirm, R.id.reportContext, "完成了");
		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals("请评分", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.reportScore, "90");
		submit(confirm);
		assertTrue(task("T002").get("done").getAsBoolean());
		// a finished task can no longer be confirmed
		assertEquals(View.GONE, detail.findViewById(R.id.tv_confirmTask).getVisibility());

		tab(list, R.id.tv_myTask);
		TaskReportActivity report = build(TaskReportActivity.class, click(list, R.id.task_listview, 1));
		report.findViewById(R.id.btn_sure).performClick();
		assertEquals("汇报内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		// a report the server refuses (the task was finished meanwhile) keeps the page open
		task("T001").addProperty("done", true);
		type(report, R.id.edit_task_content, "已完成");
		type(report, R.id.edit_progress, "50");
		type(report, R.id.edit_manHour, "3");
		report.findViewById(R.id.btn_sure).performClick();
		// the report shows no loading dialog: wait for the reply's toast or the page closing
		waitFor(() -> report.isFinishing() || "提交失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提交失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
	}

	@Test
	public void searchRefusesEndBeforeStart() {
		TaskListActivity list = openList("admin", "123456");
		list.findViewById(R.id.btn_search_task).performClick();
		SearchTaskActivity search = build(SearchTaskActivity.class, shadowOf(list).getNextStartedActivity());
		type(search, R.id.edit_startTime, "2024-05-01");
		type(search, R.id.edit_endTime, "2024-04-01");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void progressTypedFromItsDecimalPointKeepsTheReportOpen() {
		TaskListActivity list = tab(openList("admin", "123456"), R.id.tv_myTask);
		TaskReportActivity report = build(TaskReportActivity.class, click(list, R.id.task_listview, 1));
		// typing ".5" passes through "."
		type(report, R.id.edit_progress, ".");
		type(report, R.id.edit_progress, ".5");
		assertEquals(".5", ((EditText) report.findViewById(R.id.edit_progress)).getText().toString());
		assertFalse(report.isFinishing());
	}

	@Test
	public void arrangeEndingBeforeItStartsIsNotSent() {
		TaskListActivity list = openList("admin", "123456");
		list.findViewById(R.id.save).performClick();
		TaskArrangeActivity arrange = build(TaskArrangeActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> ((android.widget.Spinner) arrange.findViewById(R.id.taskFather)).getAdapter() != null);
		type(arrange, R.id.taskName, "倒排的任务");
		type(arrange, R.id.task_content, "内容");
		// what the date pickers put into the two fields
		type(arrange, R.id.start_time, "2024年05月02日 09:00");
		type(arrange, R.id.end_time, "2024年05月01日 09:00");
		arrange.findViewById(R.id.save).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		assertFalse(arrange.isFinishing());
		assertEquals(12, server.server.state().getAsJsonArray("tasks").size());
	}
}
