package com.jh.c6.knowledge;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.knowledge.activity.DemendResultActivity;
import com.jh.c6.knowledge.activity.HotKnowledgeActivity;
import com.jh.c6.knowledge.activity.KnowledgeActivity;
import com.jh.c6.knowledge.activity.KnowledgeDemendActivity;
import com.jh.c6.knowledge.activity.KnowledgeMapActivity;
import com.jh.c6.knowledge.activity.KnowledgeParticularsActivity;
import com.jh.c6.knowledge.activity.PostKnowledgeActivity;
import com.jh.c6.knowledge.activity.RecommendActivity;
import com.jh.c6.knowledge.entity.KnowledgeInfo;
import com.jh.c6.knowledge.entity.NodeResource;
import com.jh.c6.knowledge.view.TreeListView;
import com.jh.c6.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Logs in as admin and opens 知识 from the main grid. */
	private KnowledgeActivity open() {
		return Robolectric.buildActivity(KnowledgeActivity.class,
				ServerRule.openFromGrid(server.loginToMain("admin", "123456"), "知识")).setup().get();
	}

	/**
	 * Clicks a bottom item of the knowledge screen and builds the activity its tab holds (Robolectric 4.18
	 * on SDK 35 cannot launch a TabHost's embedded activities through LocalActivityManager).
	 */
	private static <T extends Activity> T tab(KnowledgeActivity k, int item, String tag, Class<T> cls) {
		k.findViewById(item).performClick();
		assertEquals(tag, k.getTabHost().getCurrentTabTag());
		return show(cls, null);
	}

	private static <T extends Activity> T start(Class<T> cls) {
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return show(cls, intent);
	}

	/**
	 * Builds a screen and lets its first load finish before it is shown: a list stores the reply through the
	 * app's database queue and reads it back when the reply is handled, so that is run by waitFor (which lets
	 * the queue catch up first) and not by the idle that showing the screen does.
	 */
	private static <T extends Activity> T show(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return c.visible().topActivityResumed(true).get();
	}

	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.view)).getAdapter()).getWrappedAdapter();
	}

	/** The titles a knowledge list shows once it holds n rows. */
	private static List<String> titles(Activity a, int n) {
		waitFor(() -> rows(a).getCount() == n);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			titles.add(((KnowledgeInfo) rows(a).getItem(i)).getTitle());
		}
		return titles;
	}

	/** The row view of the item with that title. */
	private static View row(Activity a, String title) {
		for (int i = 0; i < rows(a).getCount(); i++) {
			if (title.equals(((KnowledgeInfo) rows(a).getItem(i)).getTitle())) {
				return rows(a).getView(i, null, (ListView) a.findViewById(R.id.view));
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static TreeListView tree(KnowledgeMapActivity map) {
		LinearLayout content = map.findViewById(R.id.content_layout);
		waitFor(() -> content.getChildCount() == 1);
		return (TreeListView) content.getChildAt(0);
	}

	private static void clickNode(TreeListView tree, String name) {
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if (name.equals(((NodeResource) tree.getAdapter().getItem(i)).getTitle())) {
				tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
				return;
			}
		}
		throw new AssertionError("no node " + name);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the access request dialog of a grey item, types the reason and presses 确定; waits for the answer. */
	private static void apply(HotKnowledgeActivity hot, String title, String reason) {
		row(hot, title).findViewById(R.id.title).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.reson)).setText(reason);
		dialog.findViewById(R.id.btn_ok).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void browseMapOpenCategoryListAndDetailWithRelatedItems() {
		KnowledgeMapActivity map = tab(open(), R.id.knowledge_map, "知识地图", KnowledgeMapActivity.class);
		TreeListView tree = tree(map);
		assertEquals(3, tree.getAdapter().getCount());
		clickNode(tree, "制度规范");
		assertEquals(5, tree.getAdapter().getCount());
		clickNode(tree, "人事制度");
		DemendResultActivity list = start(DemendResultActivity.class);
		assertEquals("人事制度", text(list, R.id.title));
		assertEquals(Arrays.asList("请假规定", "考勤管理办法"), titles(list, 2));

		row(list, "考勤管理办法").findViewById(R.id.title).performClick();
		KnowledgeParticularsActivity detail = start(KnowledgeParticularsActivity.class);
		waitFor(() -> text(detail, R.id.author).equals("管理员"));
		assertEquals("2024-03-01", text(detail, R.id.time));
		assertEquals("相关知识(1)", text(detail, R.id.related_knowledge));
		((LinearLayout) detail.findViewById(R.id.knowledge_related_content_layout)).getChildAt(0).performClick();
		assertEquals("K002", nextStarted().getStringExtra("knowledgeId"));
		assertEquals(13, knowledge("K001").get("readNumber").getAsInt());
	}

	@Test
	public void hotItemsByReadCount() {
		HotKnowledgeActivity hot = tab(open(), R.id.hot_knowledge, "热门知识", HotKnowledgeActivity.class);
		assertEquals(Arrays.asList("请假规定", "年度预算", "考勤管理办法", "差旅报销管理办法", "产品手册"), titles(hot, 5));
		assertEquals("30次", ((TextView) row(hot, "请假规定").findViewById(R.id.numbers)).getText().toString());
		assertEquals(Color.GRAY, ((TextView) row(hot, "年度预算").findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void searchByKeyword() {
		KnowledgeMapActivity map = tab(open(), R.id.knowledge_map, "知识地图", KnowledgeMapActivity.class);
		tree(map);
		map.findViewById(R.id.save).performClick();
		KnowledgeDemendActivity form = start(KnowledgeDemendActivity.class);
		((EditText) form.findViewById(R.id.knowledge_title_text)).setText("管理办法");
		form.findViewById(R.id.demend).performClick();
		DemendResultActivity result = start(DemendResultActivity.class);
		assertEquals("查询结果", text(result, R.id.title));
		assertEquals(Arrays.asList("差旅报销管理办法", "考勤管理办法"), titles(result, 2));
	}

	@Test
	public void askForAccessToAnItemOneMayNotRead() {
		HotKnowledgeActivity hot = tab(open(), R.id.hot_knowledge, "热门知识", HotKnowledgeActivity.class);
		titles(hot, 5);
		apply(hot, "年度预算", "编制部门预算需要");
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		JsonObject stored = server.server.state().getAsJsonArray("knowledgeApplies").get(0).getAsJsonObject();
		assertEquals("K004", stored.get("knowledgeId").getAsString());
		assertEquals("编制部门预算需要", stored.get("reson").getAsString());
	}

	@Test
	public void postAndRecommendLists() {
		KnowledgeActivity k = open();
		PostKnowledgeActivity post = tab(k, R.id.post_knowledge, "岗位知识", PostKnowledgeActivity.class);
		assertEquals(Arrays.asList("差旅报销管理办法", "考勤管理办法"), titles(post, 2));
		RecommendActivity recommend = tab(k, R.id.recommend, "推荐", RecommendActivity.class);
		assertEquals(Arrays.asList("产品手册", "差旅报销管理办法", "考勤管理办法"), titles(recommend, 3));
		assertEquals(View.GONE, row(recommend, "产品手册").findViewById(R.id.numbers).getVisibility());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void accessRequestNeedsAReasonAndIsTakenOnce() {
		HotKnowledgeActivity hot = tab(open(), R.id.hot_knowledge, "热门知识", HotKnowledgeActivity.class);
		titles(hot, 5);
		row(hot, "年度预算").findViewById(R.id.title).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("申请内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, server.server.state().getAsJsonArray("knowledgeApplies").size());

		apply(hot, "年度预算", "第一次");
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		apply(hot, "年度预算", "第二次");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("已申请，请等待管理员审批", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.server.state().getAsJsonArray("knowledgeApplies").size());
	}

	@Test
	public void searchesWithoutResultsSayTheListIsEmpty() {
		KnowledgeMapActivity map = tab(open(), R.id.knowledge_map, "知识地图", KnowledgeMapActivity.class);
		clickNode(tree(map), "培训资料");
		DemendResultActivity empty = start(DemendResultActivity.class);
		waitForToast("暂时没有新的记录信息！");
		assertEquals(0, rows(empty).getCount());

		ShadowToast.reset();
		map.findViewById(R.id.save).performClick();
		KnowledgeDemendActivity form = start(KnowledgeDemendActivity.class);
		((EditText) form.findViewById(R.id.knowledge_title_text)).setText("不存在的知识");
		form.findViewById(R.id.demend).performClick();
		DemendResultActivity none = start(DemendResultActivity.class);
		waitForToast("暂时没有新的记录信息！");
		assertEquals(0, rows(none).getCount());

		// the form has no check for an empty keyword: it searches everything
		map.findViewById(R.id.save).performClick();
		start(KnowledgeDemendActivity.class).findViewById(R.id.demend).performClick();
		titles(start(DemendResultActivity.class), 5);
	}

	@Test
	public void mapIsReadFromTheStoredCopyOnceLoaded() {
		KnowledgeActivity k = open();
		tree(tab(k, R.id.knowledge_map, "知识地图", KnowledgeMapActivity.class));
		server.server.state().remove("knowledgeMaps");
		waitFor(() -> new com.jh.c6.knowledge.db.KnowledgDBService().getKnowledgeMapInfos(k,
				com.jh.c6.common.util.Configure.getACCOUNTID()).size() == 5);
		assertEquals(3, tree(tab(k, R.id.knowledge_map, "知识地图", KnowledgeMapActivity.class)).getAdapter().getCount());
	}

	private JsonObject knowledge(String id) {
		for (com.google.gson.JsonElement e : server.server.state().getAsJsonArray("knowledge")) {
			if (id.equals(e.getAsJsonObject().get("knowledgeId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(id);
	}
}
