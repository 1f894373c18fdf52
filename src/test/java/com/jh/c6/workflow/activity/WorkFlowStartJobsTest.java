package com.jh.c6.workflow.activity;

import static com.jh.c6.testing.ServerRule.nextStarted;
import static com.jh.c6.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.c6.activity.R;
import com.jh.c6.common.activity.AdditionalModule;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.SystemModuleInfo;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DBHelper_contacts;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.testing.ServerRule;
import com.jh.c6.workflow.entity.WorkFlowList;
import com.jh.c6.workflow.entity.WorkFlowSearchInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WorkFlowStartJobsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Logs in and runs the contact download that the loading screen started (the pickers read its departments, stations and positions). */
	private MainActivity login(String account, String password) throws Exception {
		// the contact database's connection is kept in a static for the life of the process
		java.lang.reflect.Field f = DBHelper_contacts.class.getDeclaredField("excutor");
		f.setAccessible(true);
		f.set(null, null);
		MainActivity main = server.loginToMain(account, password);
		Intent sync;
		while (!(sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(ToGetContactService.class.getName())) {
		}
		Robolectric.buildService(ToGetContactService.class, sync).create().startCommand(0, 1);
		waitFor(() -> Configure.getDownStatusPf(main) == ToGetContactService.HASDONE);
		return main;
	}

	/** 发起流程 -> the category of that name -> the template of that name: the start form once its buttons came. */
	private static WorkFlowStartActivity openForm(MainActivity main, String category, String template) {
		WorkFLowCategoryActivity cats = Robolectric.buildActivity(WorkFLowCategoryActivity.class,
				ServerRule.openFromGrid(main, "发起流程")).setup().get();
		clickRow((ListView) cats.findViewById(R.id.wf_category_list), category);
		WorkFlowTypeActivity types = Robolectric.buildActivity(WorkFlowTypeActivity.class, nextStarted()).setup().get();
		clickRow((ListView) types.findViewById(R.id.wf_type_list), template);
		WorkFlowStartActivity form = Robolectric.buildActivity(WorkFlowStartActivity.class, nextStarted()).setup().get();
		waitFor(() -> form.findViewById(R.id.wfbuttongroup).getVisibility() == View.VISIBLE);
		return form;
	}

	private static void clickRow(ListView list, String name) {
		waitFor(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.wf_type_itemname)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Calls a JavaScript bridge of the form page as the page would. */
	private static void js(WebView page, String bridge, String method, String... args) throws Exception {
		Object o = shadowOf(page).getJavascriptInterface(bridge);
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(o, (Object[]) args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the picker the form opened, ticks the first row's check box, confirms, and hands the result back to the form. */
	private static String pick(Activity form, WebView page, Class<? extends Activity> cls, int listId, int checkId, int okId) {
		Intent started = nextStarted();
		Activity picker = Robolectric.buildActivity(cls, started).setup().get();
		View list = picker.findViewById(listId);
		waitFor(() -> ((android.widget.AdapterView<?>) list).getAdapter() != null
				&& ((android.widget.AdapterView<?>) list).getAdapter().getCount() > 0);
		View row = list instanceof ExpandableListView
				? ((ExpandableListView) list).getExpandableListAdapter().getGroupView(0, true, null, (ExpandableListView) list)
				: ((ListView) list).getAdapter().getView(0, null, (ListView) list);
		row.findViewById(checkId).performClick();
		picker.findViewById(okId).performClick();
		shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return shadowOf(page).getLastLoadedUrl();
	}

	/** Presses the form's first button; the page answers GetFormData with these main-table fields. */
	private static Intent send(WorkFlowStartActivity form, String... fields) throws Exception {
		form.findViewById(R.id.wfbuttonone).performClick();
		String call = shadowOf((WebView) form.findViewById(R.id.wf_start_webview)).getLastLoadedUrl();
		assertTrue(call, call.matches("javascript:GetFormData\\(\\d+,\\d+,\\d+,0\\)"));
		StringBuilder record = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			record.append(i == 0 ? "" : ",").append("{\"appFieldName\":\"").append(fields[i])
					.append("\",\"appFieldValue\":\"").append(fields[i + 1]).append("\"}");
		}
		js((WebView) form.findViewById(R.id.wf_start_webview), "getBisussData", "getData",
				"{\"mainTable\":{\"mainFieldList\":{\"wfRecord\":[" + record + "]}}}", "");
		return nextStarted();
	}

	/** The next-step screen of a start: chooses the offered handler and sends it. */
	private static void sendToNextStep(Intent intent) {
		assertEquals("New", intent.getStringExtra("fromType"));
		WorkFLowNextStepActivity next = Robolectric.buildActivity(WorkFLowNextStepActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) next.findViewById(R.id.wf_nextstep_listview)).getAdapter() != null);
		next.findViewById(R.id.save).performClick();
		waitFor(next::isFinishing);
	}

	private JsonObject workflowTitled(String title) {
		for (JsonElement e : server.server.state().getAsJsonArray("workflows")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void startFromATemplateWithPickedFieldsReachesTheHandler() throws Exception {
		MainActivity main = login("admin", "123456");
		WorkFlowStartActivity form = openForm(main, "行政办公", "用品申领");
		WebView page = (WebView) form.findViewById(R.id.wf_start_webview);
		((EditText) form.findViewById(R.id.wf_start_appTitlevalue)).setText("领用打印纸");
		js(page, "selectData", "clickOnAndroid", "need", "2024-05-20");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:setData('need','2024-5-20')", shadowOf(page).getLastLoadedUrl());
		js(page, "selectDepartment", "clickOnAndroid", "dept", "部门", "1", "");
		assertTrue(pick(form, page, SelectDepartmentActivity.class, R.id.selectdept_listview,
				R.id.selectdept_select_checkbox, R.id.selectdept_ok).contains("总经理办公室"));
		js(page, "selectStations", "clickOnAndroid", "sta", "岗位", "1", "");
		assertTrue(pick(form, page, SelectStationsActivity.class, R.id.selectstation_listview,
				R.id.selectstation_item_select_checkbox, R.id.selectstation_ok).contains("行政专员"));
		js(page, "selectPositions", "clickOnAndroid", "pos", "职位", "1", "");
		assertTrue(pick(form, page, SelectPositionsActivity.class, R.id.selectposition_listview,
				R.id.selectpos_item_select_checkbox, R.id.selectposition_ok).contains("经理"));
		js(page, "selectTableInfo", "clickOnAndroid", "cust", "1", "select 客户名称,联系电话 from Customers");
		assertEquals("javascript:setTableInfo('cust','[{\"客户名称\":\"华信科技\",\"联系电话\":\"010-62000001\"}]')",
				pick(form, page, WorkFlowTableInfoSelectActivity.class, R.id.wftablelist,
						R.id.wftgroup_select_checkbox, R.id.save));

		sendToNextStep(send(form, "领用日期", "2024-5-20", "部门", "总经理办公室", "客户", "华信科技"));
		JsonObject w = workflowTitled("领用打印纸");
		assertEquals("3", w.get("appTID").getAsString());
		assertEquals(1, w.get("step").getAsInt());
		assertTrue(w.get("content").getAsString().contains("客户：华信科技"));
		assertEquals("U002", w.get("userId").getAsString());
		// the handler finds it among the to-dos
		WorkFlowListActivity todo = Robolectric.buildActivity(WorkFlowListActivity.class,
				ServerRule.openFromGrid(server.loginToMain("zhangsan", "111111"), "待办流程")).setup().get();
		PublicListView list = (PublicListView) todo.findViewById(R.id.wflistview);
		waitFor(() -> titles(list).contains("领用打印纸"));
	}

	private static List<String> titles(PublicListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof WorkFlowList) {
				titles.add(((WorkFlowList) list.getAdapter().getItem(i)).getAppTitle());
			}
		}
		return titles;
	}

	@Test
	public void leaveAndGoingOutFormsStartTheSameWay() throws Exception {
		MainActivity main = login("admin", "123456");
		WorkFlowStartActivity leave = openForm(main, "考勤", "请假流程");
		((EditText) leave.findViewById(R.id.wf_start_appTitlevalue)).setText("管理员事假");
		sendToNextStep(send(leave, "请假天数", "2"));
		WorkFlowStartActivity out = openForm(main, "考勤", "外出申请");
		assertEquals(View.GONE, out.findViewById(R.id.wf_start_showtitle).getVisibility());
		sendToNextStep(send(out, "外出地点", "客户公司"));
		assertEquals("1", workflowTitled("管理员事假").get("appTID").getAsString());
		assertEquals("U001", workflowTitled("外出申请").get("starterId").getAsString());
	}

	@Test
	public void searchTheDoneListByTitleAndTypeAndOpenOne() {
		MainActivity main = server.loginToMain("zhangsan", "111111");
		WorkFlowDealtListActivity done = Robolectric.buildActivity(WorkFlowDealtListActivity.class,
				ServerRule.openFromGrid(main, "已办流程")).setup().get();
		PublicListView list = (PublicListView) done.findViewById(R.id.wfdealtlistview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		done.findViewById(R.id.save).performClick();
		Intent started = nextStarted();
		WorkFlowDSearchActivity search = Robolectric.buildActivity(WorkFlowDSearchActivity.class, started).setup().get();
		((EditText) search.findViewById(R.id.wf_search_titleValue)).setText("年假");
		search.findViewById(R.id.wf_seach_spinner).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("请假流程", ((TextView) search.findViewById(R.id.wf_search_typevalue)).getText().toString());
		search.findViewById(R.id.wf_search_button).performClick();
		shadowOf(done).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("张三年假申请", ((WorkFlowSearchInfo) list.getAdapter().getItem(1)).getAppTitle());
		list.performItemClick(null, 1, 1);
		WorkFlowSearchDetailActivity detail = Robolectric.buildActivity(WorkFlowSearchDetailActivity.class, nextStarted())
				.setup().get();
		assertEquals("张三年假申请", ((TextView) detail.findViewById(R.id.wf_search_detail_apptitle)).getText().toString());
		waitFor(() -> detail.findViewById(R.id.wf_dealt_Idea) != null);
		assertEquals("年假三天", ((TextView) detail.findViewById(R.id.wf_dealt_Idea)).getText().toString());
	}

	@Test
	public void searchTheDoneListByBeginDate() {
		// begun in April, handled in May: the begin-date range finds it by its begin
		workflowTitled("请假审批").addProperty("beginTime", "2024-04-01 09:00:00");
		WorkFlowDealtListActivity done = Robolectric.buildActivity(WorkFlowDealtListActivity.class,
				ServerRule.openFromGrid(server.loginToMain("zhangsan", "111111"), "已办流程")).setup().get();
		PublicListView list = (PublicListView) done.findViewById(R.id.wfdealtlistview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		done.findViewById(R.id.save).performClick();
		Intent started = nextStarted();
		WorkFlowDSearchActivity search = Robolectric.buildActivity(WorkFlowDSearchActivity.class, started).setup().get();
		((TextView) search.findViewById(R.id.wf_search_begintime_fromvalue)).setText("2024-04-01");
		((TextView) search.findViewById(R.id.wf_search_begintime_tovalue)).setText("2024-04-30");
		search.findViewById(R.id.wf_search_button).performClick();
		shadowOf(done).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("请假审批", ((WorkFlowSearchInfo) list.getAdapter().getItem(1)).getAppTitle());
	}

	@Test
	public void addedModuleOpensFromTheGridAndFillsItsFieldsFromThePickers() throws Exception {
		SystemModuleInfo module = new SystemModuleInfo();
		module.setModuleName("车辆预约");
		module.setHttpUrl("/JHSoft.Web.Module/Car.aspx");
		List<SystemModuleInfo> modules = new ArrayList<SystemModuleInfo>();
		modules.add(module);
		TmpRefer.putValue("sysModuleInfos", modules);
		Intent intent = ServerRule.openFromGrid(login("admin", "123456"), "车辆预约");
		AdditionalModule page = Robolectric.buildActivity(AdditionalModule.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.additionalwebview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.base() + "/JHSoft.Web.Module/Car.aspx?appsign="));
		js(web, "selectDepartment", "clickOnAndroid", "dept", "1", "");
		assertTrue(pick(page, web, SelectDepartmentActivity.class, R.id.selectdept_listview,
				R.id.selectdept_select_checkbox, R.id.selectdept_ok).startsWith("javascript:setDeptInfo('dept','[{"));
		// The page calls its bridges off the main thread; the date picker still opens there.
		Object date = shadowOf(web).getJavascriptInterface("selectData");
		Method open = date.getClass().getMethod("clickOnAndroid", String.class, String.class);
		open.setAccessible(true);
		FutureTask<Object> call = new FutureTask<Object>(() -> open.invoke(date, "day", "2030-01-02"));
		new Thread(call).start();
		call.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// A body asked for without a file name is refused.
		js(web, "openMainBody", "clickOnAndroid", "F1", "", "", null, "", "");
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void aRequiredTitleLeftEmptyIsStopped() throws Exception {
		WorkFlowStartActivity form = openForm(login("admin", "123456"), "行政办公", "用品申领");
		assertEquals(View.VISIBLE, form.findViewById(R.id.wf_start_showtitle).getVisibility());
		form.findViewById(R.id.wfbuttonone).performClick();
		assertEquals("流程标题必填", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf((WebView) form.findViewById(R.id.wf_start_webview)).getLastLoadedUrl().contains("GetFormData"));
		assertEquals(3, server.server.state().getAsJsonArray("workflows").size());
	}

	@Test
	public void pickersWaitForTheContactDownloadAndTableFieldsNeedAQuery() throws Exception {
		WorkFlowStartActivity form = openForm(login("admin", "123456"), "考勤", "外出申请");
		WebView page = (WebView) form.findViewById(R.id.wf_start_webview);
		Configure.setDownStatusPf(form, ToGetContactService.DOWNLOAD);
		js(page, "selectStations", "clickOnAndroid", "sta", "岗位", "1", "");
		assertEquals("联系人正在下载，请您稍后再试", ShadowToast.getTextOfLatestToast());
		js(page, "selectTableInfo", "clickOnAndroid", "cust", "0", "");
		WorkFlowTableInfoSelectActivity table = Robolectric.buildActivity(WorkFlowTableInfoSelectActivity.class,
				nextStarted()).setup().get();
		assertTrue(table.isFinishing());
		assertEquals("当前没有任何信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickedTableValueWithAnApostropheReachesTheForm() throws Exception {
		server.server.state().getAsJsonObject("wfTables").getAsJsonArray("Customers").get(0).getAsJsonObject()
				.addProperty("客户名称", "Macy's 百货");
		WorkFlowStartActivity form = openForm(login("admin", "123456"), "行政办公", "用品申领");
		WebView page = (WebView) form.findViewById(R.id.wf_start_webview);
		js(page, "selectTableInfo", "clickOnAndroid", "cust", "1", "select 客户名称 from Customers");
		assertEquals("javascript:setTableInfo('cust','[{\"客户名称\":\"Macy\\'s 百货\"}]')",
				pick(form, page, WorkFlowTableInfoSelectActivity.class, R.id.wftablelist,
						R.id.wftgroup_select_checkbox, R.id.save));
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserNotInTheForm() throws Exception {
		WorkFlowStartActivity form = openForm(login("admin", "123456"), "行政办公", "用品申领");
		WebView page = (WebView) form.findViewById(R.id.wf_start_webview);
		while (nextStarted() != null) {
		}
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/help.html");
		assertFalse(shadowOf(page).getLastLoadedUrl().contains("example.com"));
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.example.com/help.html", browse.getDataString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.base() + "/JHSoft.Web.Module/Help.aspx");
		assertEquals(server.base() + "/JHSoft.Web.Module/Help.aspx", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aFormRestoredAfterTheProcessEndedGoesBackToTheMainScreen() throws Exception {
		Intent intent = openForm(login("admin", "123456"), "行政办公", "用品申领").getIntent();
		// the process ends (the session is gone) and Android restores the form
		Configure.setACCOUNTID(null);
		Configure.setSIGN(null);
		while (nextStarted() != null) {
		}
		WorkFlowStartActivity form = Robolectric.buildActivity(WorkFlowStartActivity.class, intent).setup().get();
		assertTrue(form.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
