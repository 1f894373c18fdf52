/*
 * Hosts a server-built workflow start form in a WebView and lets the user launch one of the
 * workflow actions the server offers for it. The page URL is built from the configured service
 * address. At the same time, a background task fetches the start info that fills the action bar of
 * up to four buttons. Page scripts call named JavaScript bridges to open user, department,
 * station, position, table-row, date and time pickers. The shared fields ctrlids and ctrlnames
 * remember which form control asked, so onActivityResult or the picker dialogs can call a page
 * setter for that control. An action tap stores wfButton and calls the page's GetFormData; the
 * page answers through getBisussData, and the handler then opens the follow-up activity chosen by
 * the button id.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.JSONUtil;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.netcall.activity.SelectCallReceiverActivity;
import com.jh.c6.workflow.entity.PositionsInfo;
import com.jh.c6.workflow.entity.StationInfo;
import com.jh.c6.workflow.entity.WFBusinessData;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowDetailInfo;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the back button and for the four action buttons, dispatching on
 * the view id in onClick.
 */
public class WorkFlowStartActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView shouTitle;

	private LinearLayout btnLayout;
	private Button btnOne;
	private Button btnTwo;
	private Button btnThree;
	private Button btnFour;

	private EditText appTitle;

	private WebView contentView;

	private TextView webviewTextView;
	/**
	 * Null until the background task in loading() succeeds. The action flow reads its tid, oid and
	 * version, and buttonlist is only assigned when this is non-null.
	 */
	private WorkFlowDetailInfo wfInfo;
	/**
	 * Actions offered by the server. Indices 0 to 2 map to btnOne to btnThree. Index 3 maps to
	 * btnFour when there are exactly four; with more than four, btnFour opens a dialog listing
	 * index 3 onward.
	 */
	private List<WorkFlowButton> buttonlist;
	/**
	 * The action the user picked last. It is set before GetFormData is sent to the page, so the
	 * getData bridge and the handler can attach business data and flow details to it before it is
	 * committed.
	 */
	private WorkFlowButton wfButton;

	private LayoutInflater inflater;

	private WorkFlowService service;

	private AlertDialog dialog;
	/**
	 * Template id taken from the launching intent; it is used both in the page URL and in the
	 * start-info service call.
	 */
	private String appTid = "";

	/**
	 * Date picker state shared between the selectData bridge and the date dialog. selectData
	 * stores a zero-based month in months, while onDateSet stores a one-based one.
	 */
	private int years;

	private int months;

	private int days;

	/**
	 * Default time of 8:30, used when the page passes no time; the selectTime bridge resets to it
	 * when the value has no colon.
	 */
	private int hours = 8;

	private int mius = 30;

	/**
	 * Identify the form control that opened the most recent picker. Each bridge call overwrites
	 * them, so a result is always sent back to the last control that asked.
	 */
	private String ctrlnames;
	private String ctrlids;

	/**
	 * Second argument of the page's getData callback, forwarded unchanged as the "condition" extra
	 * to whichever follow-up activity is started.
	 */
	private String appCondition;
	/**
	 * WebView JavaScript bridge methods are not called on the UI thread, so they post here to show
	 * dialogs and change views. This Handler is created with the activity and runs on the main
	 * thread. Message 1 opens the date picker, 2 opens the time picker, and 3 reveals the web view
	 * once the page reports it has loaded.
	 */
	private Handler handlerforDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 日期选择
				// 直接弹出日期选择Dialog
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						years = year;
						months = monthOfYear + 1;
						days = dayOfMonth;
						// The date is sent back without zero padding. For example, year Y, picker
						// month index 2 and day 5 gives setData('ctrl','Y-3-5').
						contentView.loadUrl("javascript:setData('"
								+ ctrlids
								+ "','"
								+ years
								+ "-"
								+ months
								+ "-"
								+ days
								+ "')");
					}
				};

				// Opened with the values prepared by the selectData bridge. The listener above
				// runs only when the user confirms a date.
				DatePickerDialog dateDialog = new DatePickerDialog(
						WorkFlowStartActivity.this, listener, years, months,
						days);
				dateDialog.show();
			} else if (msg.what == 2) {// 时间选择

				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						hours = hourOfDay;
						mius = minute;
						// Minutes are not padded either, so picking 9:05 sends '9:5'.
						contentView.loadUrl("javascript:setTime('" + ctrlids
								+ "','" + hours + ":" + mius + "')");
					}
				};
				TimePickerDialog timeDialog = new TimePickerDialog(
						WorkFlowStartActivity.this, listener, hours, mius, true);
				timeDialog.show();
			} else if (msg.what == 3) {
				// Sent by the loadFinish bridge. The placeholder text stays in place until the
				// page itself signals that it is ready.
				webviewTextView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * True when the start info's title flag equals "2"; the title field is then shown and must be
	 * non-blank before any action runs.
	 */
	private boolean isTitleShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.workflowstartlayout);
		// Without an account id, the user is sent back to MainActivity with the back stack cleared
		// above it. The early return means no view is bound and init never runs.
		if ((Configure.getACCOUNTID() == null)
				|| (Configure.getACCOUNTID().trim().length() == 0)) {
			Intent it = new Intent(WorkFlowStartActivity.this,
					MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			return;
		}
		this.backButton = (Button) this.findViewById(R.id.back);
		this.saveButton = (Button) this.findViewById(R.id.save);
		this.titleTextView = (TextView) this.findViewById(R.id.title);
		this.btnLayout = (LinearLayout) this.findViewById(R.id.wfbuttongroup);
		this.btnOne = (Button) this.findViewById(R.id.wfbuttonone);
		this.btnTwo = (Button) this.findViewById(R.id.wfbuttontwo);
		this.btnThree = (Button) this.findViewById(R.id.wfbuttonthree);
		this.btnFour = (Button) this.findViewById(R.id.wfbuttonfour);
		this.appTitle = (EditText) this.findViewById(R.id.wf_start_appTitlevalue);
		this.contentView = (WebView) this.findViewById(R.id.wf_start_webview);
		this.shouTitle=(TextView)this.findViewById(R.id.wf_start_showtitle);
		this.webviewTextView=(TextView)this.findViewById(R.id.wf_start_webview_refresh);
		
		this.inflater = LayoutInflater.from(this);
		// Keeps the soft keyboard closed when the screen opens, even though the web view requests
		// focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.init();
	}

	@Override
	public void init() {
		this.titleTextView.setText("发起流程");
		this.saveButton.setText("提交");
		this.saveButton.setVisibility(View.GONE);
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		this.appTid = this.getIntent().getExtras().getString("appTid");
		this.backButton.setOnClickListener(this);
		this.btnOne.setOnClickListener(this);
		this.btnTwo.setOnClickListener(this);
		this.btnThree.setOnClickListener(this);
		this.btnFour.setOnClickListener(this);
		this.contentView.getSettings().setJavaScriptEnabled(true);
		// Skips the cache so the form is fetched fresh from the server each time.
		this.contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.contentView.setWebChromeClient(new MyWebChromeClient());
		this.contentView.requestFocus();
		this.contentView.getSettings().setSupportZoom(true);
		this.contentView.getSettings().setBuiltInZoomControls(true);
		// Links whose host matches the configured server's host stay in this web view. Any other
		// link is handed to the system as ACTION_VIEW, and a missing handler is only logged.
		// Returning true in both cases stops the WebView from loading the URL on its own.
		this.contentView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				if (host != null && host.equalsIgnoreCase(
						Uri.parse(Configure.getIPADDRESS()).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		// 注册javascript接口(人员选择)
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectUser". It only opens the user picker once the contact download status
			// is HASDONE; failure and in-progress statuses show a toast, and any other status does
			// nothing. Preselected ids arrive comma-separated, and empty pieces are skipped, so
			// "a,,b" yields two entries. A flag of "1" asks for multi-select, and anything else
			// sends "sigle". The result arrives in onActivityResult under request code 100.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptUsers) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();

					// The list is reused across calls and cleared first, so ids from an earlier
					// control are not carried into this selection.
					if (receiverObjList != null) {
						receiverObjList.clear();
					} else {
						receiverObjList = new LinkedList<ContactInfoNew>();
					}
					if (acceptUsers != null && !acceptUsers.equals("")) {
						String[] accepturstemp = acceptUsers.split(",");
						for (int i = 0; i < accepturstemp.length; i++) {
							if (!accepturstemp[i].equals("")) {
								ContactInfoNew infoNew = new ContactInfoNew();
								infoNew.setID(accepturstemp[i]);
								receiverObjList.add(infoNew);
							}
						}
					}
					Configure.PrintLn("receiverObjList:"+receiverObjList.size());
					// The preselection is handed to the picker through TmpRefer under this key.
					// The picker's result is read back under a different key, "conactinfoList".
					TmpRefer.putValue("receiveObjectList",receiverObjList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectCallReceiverActivity.class);
					intent.putExtra("selectType",
							flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 100);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectUser");
		// 注册javascript接口（部门选择）
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectDepartment", following the same pattern as the user bridge. Department
			// ids are stored in appFieldName, the list goes out and comes back under
			// "selectDeptInfos", and the result uses request code 200.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptDepts) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure
						.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();

					if (acceptDeptList != null) {
						acceptDeptList.clear();
					} else {
						acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
					}
					if (acceptDepts != null && !acceptDepts.equals("")) {
						String[] accepturstemp = acceptDepts.split(",");
						for (int i = 0; i < accepturstemp.length; i++) {
							if (!accepturstemp[i].equals("")) {
								WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
								infoNew.setAppFieldName(accepturstemp[i]);
								acceptDeptList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectDeptInfos", acceptDeptList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectDepartmentActivity.class);
					intent.putExtra("selectType",
							flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 200);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectDepartment");
		// 注册javascript接口(岗位选择)
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectStations", following the same pattern. Ids are stored as station ids,
			// the list is exchanged under "selectStationInfos", and the result uses request code
			// 300.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptStations) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure
						.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();

					if (acceptStaList != null) {
						acceptStaList.clear();
					} else {
						acceptStaList = new ArrayList<StationInfo>();
					}
					if (acceptStations != null && !acceptStations.equals("")) {
						String[] accepturstemp = acceptStations.split(",");
						for (int i = 0; i < accepturstemp.length; i++) {
							if (!accepturstemp[i].equals("")) {
								StationInfo infoNew = new StationInfo();
								infoNew.setStationId(accepturstemp[i]);
								acceptStaList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectStationInfos", acceptStaList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectStationsActivity.class);
					intent.putExtra("selectType",
							flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 300);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectStations");

		// 注册javascript接口(职位选择)
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectPositions", following the same pattern. Ids are stored as position
			// ids, the list is exchanged under "selectPositionInfos", and the result uses request
			// code 400.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptPositions) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				ctrlnames = ctrlname;

				int status = Configure
						.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();

					if (acceptPosList != null) {
						acceptPosList.clear();
					} else {
						acceptPosList = new ArrayList<PositionsInfo>();
					}
					if (acceptPositions != null && !acceptPositions.equals("")) {
						String[] accepturstemp = acceptPositions.split(",");
						for (int i = 0; i < accepturstemp.length; i++) {
							if (!accepturstemp[i].equals("")) {
								PositionsInfo infoNew = new PositionsInfo();
								infoNew.setPositionsId(accepturstemp[i]);
								acceptPosList.add(infoNew);
							}
						}
					}
					TmpRefer.putValue("selectPositionInfos", acceptPosList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectPositionsActivity.class);
					intent.putExtra("selectType",
							flag.equals("1") ? "multi" : "sigle");
					startActivityForResult(intent, 400);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectPositions");

		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectTableInfo". Unlike the contact-based pickers, it does not check the
			// contact download status and does not touch ctrlnames. It passes the page's query
			// text to the table picker; this one spells the single mode "single". The chosen row
			// comes back as the "result" extra under request code 500.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String flag, String strSql) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				intent.putExtra("selectType",
						flag.equals("1") ? "multi" : "single");
				intent.setClass(WorkFlowStartActivity.this,
						WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, 500);
			}
		}, "selectTableInfo");

		// 注册javascript接口(日期选择)
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "selectData". It expects dash-separated year, month and day, and subtracts
			// one from the month because DatePickerDialog uses zero-based months; for example,
			// parts Y, 7 and 15 give months = 6. A value with no dash, or any parse failure, falls
			// back to today's date. The dialog itself is shown through handlerforDate.
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String dataString) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				if (dataString != null && dataString.indexOf("-") > -1) {
					try {
						years = Integer.parseInt(dataString.split("-")[0]);
						months = Integer.parseInt(dataString.split("-")[1]) - 1;
						days = Integer.parseInt(dataString.split("-")[2]);
					} catch (Exception e) {
						Calendar calendar = Calendar.getInstance();
						years = calendar.get(Calendar.YEAR);
						months = calendar.get(Calendar.MONTH);
						days = calendar.get(Calendar.DAY_OF_MONTH);
					}
				} else {
					Calendar calendar = Calendar.getInstance();
					years = calendar.get(Calendar.YEAR);
					months = calendar.get(Calendar.MONTH);
					days = calendar.get(Calendar.DAY_OF_MONTH);
				}
				handlerforDate.sendEmptyMessage(1);
			}
		}, "selectData");
		// 注册javascript接口(时间选择)
		this.contentView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String ctrlid, String timeString) { // 在js中调用本地java方法
				ctrlids = ctrlid;
				// Bridge "selectTime". For example, "14:05" sets hours to 14 and mius to 5. If
				// parsing fails, whatever was assigned before the failure is kept, and the dialog
				// still opens with the current fields.
				if (timeString != null && timeString.indexOf(":") > -1) {
					Configure.PrintLn("timeString:" + timeString);
					try {
						hours = Integer.parseInt(timeString.split(":")[0]);
						mius = Integer.parseInt(timeString.split(":")[1]);
					} catch (Exception e) {

					}
				} else {
					hours = 8;
					mius = 30;
				}

				handlerforDate.sendEmptyMessage(2);
			}
		}, "selectTime");
		// 注册javascript的点击保存回调函数
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "getBisussData". The page calls getData after workflowDeal has sent
			// GetFormData, so wfButton is already set. The business data JSON is parsed into
			// WFBusinessData and attached to that button, and message 1 is posted so the commit
			// runs on the UI thread. If parsing fails, the user sees a toast and nothing is
			// committed.
			@JavascriptInterface
			public void getData(String businessData, String condition) { // 在js中调用本地java方法
				// 获取业务数据数据
				appCondition = condition;

				WFBusinessData businessData2 = new WFBusinessData();
				try {
					businessData2 = JSONUtil.parse(businessData,
							WFBusinessData.class);
					WorkFlowStartActivity.this.wfButton
							.setBusinessData(businessData2);
					Message msg = new Message();
					msg.what = 1;
					WorkFlowStartActivity.this.handler.sendMessage(msg);
				} catch (POAException e) {
					Configure.PrintLn("Error:" + e.getMessage());
					e.printStackTrace();
					showToast("业务数据获取失败");
				}

			}
		}, "getBisussData");

		// 注册javascript的回调方法(网页加载完成事件响应函数)
		this.contentView.addJavascriptInterface(new Object() {
			// Bridge "loadFinish". The page calls it when its own loading completes, and the web
			// view is revealed through message 3.
			@JavascriptInterface
			public void clickOnAndroid() { // 在js中调用本地java方法
				WorkFlowStartActivity.this.handlerforDate.sendEmptyMessage(3);
				}
		}, "loadFinish");

		// Moves focus to the web view on each touch so form inputs can take keyboard input.
		// Returning false leaves the touch for the WebView to handle normally.
		this.contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
		});
		try {
			// The page address is derived from the service address by replacing its WCF service
			// path with the module container page. The sign is added as UserCode, URL-encoded in
			// gb2312, and the template id is added as AppTID. If the configured address does not
			// contain that path, replaceAll leaves it unchanged.
			this.contentView.loadUrl(Configure.getIPADDRESS().replaceAll("JHSoft.WCF/POSTServiceForAndroid.svc",
					"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
						+ URLEncoder.encode(Configure.getSIGN(), "gb2312")
						+ "&AppTID=" + appTid));
		} catch (UnsupportedEncodingException e) {
			showToast("网页加载失败，请检查配置模板ID是否正确！");
			e.printStackTrace();
		}
		// The start-info fetch runs in parallel with the page load. The action bar is filled only
		// when the fetch succeeds.
		loading();
	}

	/**
	 * Escapes a value for use inside a double-quoted JSON string. Backslashes are replaced first
	 * so the backslashes added afterwards are not doubled; for example, a"b becomes a\"b. A null
	 * input returns null, which string concatenation turns into the text "null".
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// For a value put between single quotes in a script URL.
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		// The JSON arrays built in onActivityResult pass through both escapers. A name a"b becomes
		// a\"b as JSON, then a\\"b inside the quotes; the script reads that back as a\"b, and JSON
		// parsing then restores a"b.
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Fetches the start info on a worker thread through BaseActivityTask, which shows the loading
	 * message. success() fills the title flag and the action bar, and fail() closes the screen.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loading() {
		boolean skipLoading = false;
		if (!skipLoading) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The service is created on first use and kept for later calls.
					if (service == null) {
						service = new WorkFlowService();
					}
					wfInfo = service.getWokFlowStartInfo(
							Configure.getSIGN(), appTid);
				}

				public void success() {
					super.success();

					if (wfInfo != null) {
						isTitleShow=wfInfo.getIsShwoTitle().equals("2");
						if (isTitleShow) {
							shouTitle.setVisibility(View.VISIBLE);
						} else {
							shouTitle.setVisibility(View.GONE);
						}

						buttonlist = wfInfo.getAppButton();
						// With one to four actions, the first ones are labelled and the unused
						// buttons are set INVISIBLE so the remaining ones keep their positions. A
						// null or empty list hides the whole bar.
						if (buttonlist != null && buttonlist.size() > 0) {
							if (buttonlist.size() == 1) {
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setVisibility(View.INVISIBLE);
								btnThree.setVisibility(View.INVISIBLE);
								btnFour.setVisibility(View.INVISIBLE);
							} else if (buttonlist.size() == 2) {
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setVisibility(View.INVISIBLE);
								btnFour.setVisibility(View.INVISIBLE);
							} else if (buttonlist.size() == 3) {
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setVisibility(View.INVISIBLE);
							} else if (buttonlist.size() == 4) {
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setText(buttonlist.get(3)
										.getButtonValue());
							} else {
								// With more than four actions, for example six, buttons one to
								// three show actions 0 to 2, and the fourth shows the "more"
								// label, which opens a dialog listing actions 3 to 5.
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setText(getString(R.string.more));
							}
							btnLayout.setVisibility(View.VISIBLE);
						} else {
							btnLayout.setVisibility(View.GONE);
						}

					} else {
						btnLayout.setVisibility(View.GONE);
					}
				};

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// Without start info the form cannot be submitted, so the screen is closed.
					finish();
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor.
			// The thread pool lets this fetch run without waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	// 传到web人员选择所需要的数据
	private LinkedList<ContactInfoNew> receiverObjList;

	/**
	 * Only handles RESULT_OK. Each picker result read from TmpRefer becomes a JSON array such as
	 * [{"id":"1","name":"A"},{"id":"2","name":"B"}], which is passed to the matching page setter
	 * together with the control that asked. A null or empty selection sends an empty string.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The user picker returns its selection under "conactinfoList". Keeping it in
				// receiverObjList means the next selectUser call clears and reuses this list.
				this.receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer.getValue("conactinfoList");
				StringBuffer buffer = new StringBuffer();
				if (receiverObjList != null && receiverObjList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < receiverObjList.size(); i++) {
						buffer.append("{\"id\":\""
								+ receiverObjList.get(i).getID() + "\",\"name\":\""
								+ escapeJson(receiverObjList.get(i).getName()) + "\"}");
						// Adds a separator between items but not after the last one.
						if (i != receiverObjList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");

				}
				// ctrlids and ctrlnames still hold the values from the bridge call that opened
				// this picker.
				contentView.loadUrl("javascript:setUserInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer.toString()) + "')");

			} else if (requestCode == 200) {
				this.acceptDeptList = (List) TmpRefer
						.getValue("selectDeptInfos");
				StringBuffer buffer = new StringBuffer();
				if (acceptDeptList != null && acceptDeptList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptDeptList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptDeptList.get(i).getAppFieldName()
								+ "\",\"name\":\""
								+ escapeJson(acceptDeptList.get(i).getAppFieldValue())
								+ "\"}");
						if (i != acceptDeptList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setDeptInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 300) {
				this.acceptStaList = (List) TmpRefer
						.getValue("selectStationInfos");
				StringBuffer buffer = new StringBuffer();
				if (acceptStaList != null && acceptStaList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptStaList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptStaList.get(i).getStationId()
								+ "\",\"name\":\""
								+ escapeJson(acceptStaList.get(i).getStationName())
								+ "\"}");
						if (i != acceptStaList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setStationInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 400) {
				this.acceptPosList = (List) TmpRefer
						.getValue("selectPositionInfos");
				StringBuffer buffer = new StringBuffer();
				if (acceptPosList != null && acceptPosList.size() > 0) {
					buffer.append("[");
					for (int i = 0; i < acceptPosList.size(); i++) {
						buffer.append("{\"id\":\""
								+ acceptPosList.get(i).getPositionsId()
								+ "\",\"name\":\""
								+ escapeJson(acceptPosList.get(i).getPositionsName())
								+ "\"}");
						if (i != acceptPosList.size() - 1) {
							buffer.append(",");
						}
					}
					buffer.append("]");
				}
				contentView.loadUrl("javascript:setPositionInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer.toString()) + "')");
			} else if (requestCode == 500) {

				// Unlike the list pickers, the table picker returns a ready string in the "result"
				// extra. It only needs escaping for the single-quoted script argument.
				String result = intent.getExtras().getString("result");
				contentView.loadUrl("javascript:setTableInfo('" + ctrlids + "','"
						+ escapeJs(result) + "')");
			}
		}
	}

	/**
	 * Each action button checks the list length, so taps before the start info has loaded, or on
	 * buttons without an action, do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.wfbuttonone) {
			if (buttonlist != null && buttonlist.size() > 0) {
				wfButton = buttonlist.get(0);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttontwo) {
			if (buttonlist != null && buttonlist.size() > 1) {
				wfButton = buttonlist.get(1);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttonthree) {
			if (buttonlist != null && buttonlist.size() > 2) {
				wfButton = buttonlist.get(2);
				workflowDeal();
			}
		} else if (v.getId() == R.id.wfbuttonfour) {
			if (buttonlist != null && buttonlist.size() > 3) {
				// Exactly four actions means the fourth button is a real action; with more, it
				// opens the selection dialog instead.
				if (buttonlist.size() == 4) {
					wfButton = buttonlist.get(3);
					workflowDeal();
				} else {
					createDialogForDealt();
				}
			}
		}
	}

	/**
	 * Enforces the required title when the title flag is set. It then asks the page to collect its
	 * form data by calling GetFormData with the button id, app id, app oid and 0, inserted without
	 * quotes. The page replies through the getBisussData bridge, which continues the flow.
	 */
	private void workflowDeal() {
		// 处理流程事务
		if (!isTitleShow
				|| (this.appTitle.getText() != null && !this.appTitle.getText()
						.toString().trim().equals(""))) {
			if (this.wfButton != null && this.wfButton.getButtonId() != null) {
					// Reaching this point implies wfInfo is loaded, because buttonlist, and
					// therefore wfButton, exists only after a successful start-info fetch.
					this.contentView.loadUrl("javascript:GetFormData("
							+ this.wfButton.getButtonId() + ","
							+ this.wfButton.getAppID() + ","
							+ this.wfInfo.getHttAppOID() + ","
							+ 0 + ")");
			}
		} else {
			showToast("流程标题必填");
		}
	}

	/**
	 * Runs on the main thread after the page has returned its business data. It marks the action
	 * as a new flow, copies the template tid and flow version from the start info, adds the
	 * trimmed title when one was typed, and then commits.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The title is only copied when it is non-blank; otherwise the button keeps
				// whatever title it already had.
				wfButton.setIsNewFlag("0");
				wfButton.setAppTID(wfInfo.getHttAppTID());
				wfButton.setVersion(wfInfo.getFlowVersion());
				if (appTitle.getText() != null
						&& !appTitle.getText().toString().trim().equals("")) {
					wfButton.setAppTitle(appTitle.getText().toString().trim());
				}
				workFlowCommit();
			} 
			super.handleMessage(msg);
		}
	};

	/**
	 * Each list is replaced by the picker's result in onActivityResult, and it is cleared and
	 * refilled with preselected ids on the next bridge call.
	 */
	private List<StationInfo> acceptStaList;// 传到web岗位选择所需要的数据
	private List<PositionsInfo> acceptPosList;// 传到web职位选择所需要的数据
	private List<WorkFlowFieldInfo> acceptDeptList;// 传到web部门选择所需要的数据

	// 执行流程处理
	private void workFlowCommit() {
		// Opens the follow-up activity for the chosen action id. Each one receives the button as
		// "btnInfo", "New" as "fromType", and the page's condition. This screen stays open
		// underneath.
		try {
			if (this.wfButton != null) {
				// A button without an id stops here, and the NullPointerException from equals is
				// caught below.
				String btnId = this.wfButton.getButtonId();
				// 阅示
				if (btnId.equals("2")) {
					Intent intent = new Intent(this,
							WorkFlowReadDoActivity.class);
					intent.putExtra("fromType", "New");
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				else if (btnId.equals("4")) {
					Intent intent = new Intent(this,
							WorkFlowOhterActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				// 下一步
				else if (btnId.equals("6")) {
					Intent intent = new Intent(this,
							WorkFLowNextStepActivity.class);
					intent.putExtra("fromType", "New");
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				// 加签
				else if (btnId.equals("7")) {
					Intent intent = new Intent(this,
							WorkFlowCounterSignActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				// 结束流程
				else if (btnId.equals("9")) {
					Intent intent = new Intent(this, WorkFlowEndActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				// 修正
				else if (btnId.equals("18")) {
					Intent intent = new Intent(this,
							WorkFlowCorrectionActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				}
				// 分送
				else if (btnId.equals("29")) {
					Intent intent = new Intent(this,
							WorkFlwoTaskDistrActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else {
					// Action ids not handled above only show a toast.
					showToast(getString(R.string.wf_nofunction));
				}
			}
		} catch (NullPointerException e) {

		}
	}

	/**
	 * 弹出流程事务处理按钮
	 */
	private void createDialogForDealt() {
		// Lists the actions from index 3 onward; the adapter below applies that offset of 3
		// itself. The dialog is kept in a field so a row click can close it.
		ListView layout = (ListView) this.inflater.inflate(
				R.layout.wfbuttonselectlayout, null);
		List<String> lists = new ArrayList<String>();
		for (int i = 3; i < this.buttonlist.size(); i++) {
			lists.add(this.buttonlist.get(i).getButtonValue());
		}

		WFButtonSelectAdapter adapter = new WFButtonSelectAdapter();
		layout.setAdapter(adapter);
		this.dialog = new AlertDialog.Builder(this).setTitle("流程办理").setView(layout)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		this.dialog.show();
	}

	// 按钮选择适配器
	class WFButtonSelectAdapter extends BaseAdapter {

		/**
		 * The dialog is only opened when there are more than four actions, so there are always at
		 * least two rows.
		 */
		@Override
		public int getCount() {
			return buttonlist.size() - 3;
		}

		@Override
		public Object getItem(int position) {

			return buttonlist.get(position + 3);
		}

		@Override
		public long getItemId(int position) {

			// Returns the absolute index in buttonlist rather than the row position.
			return position + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			// Rows are reused when the ListView supplies a recycled view, so the text, tag and
			// listener are reset on every call.
			if (convertView == null) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			Button button = (Button) layout.findViewById(R.id.wfbtnselectbtn);
			button.setText(buttonlist.get(position + 3).getButtonValue());
			// The tag stores the absolute action index; for example, row 0 gets tag 3, which the
			// click listener parses back.
			button.setTag(position + 3);
			button.setOnClickListener(onClickListener);
			return layout;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the same title check and form-data request as a direct button tap, then
				// closes the dialog.
				wfButton = buttonlist.get(Integer.parseInt(v.getTag().toString()));
				workflowDeal();
				dialog.dismiss();
			}
		};
	}

	// 网页回调函数
	class MyWebChromeClient extends WebChromeClient {
		/**
		 * Shows a page alert as a toast instead of a dialog. Confirming at once lets the page
		 * script continue straight away.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			showToast(message);
			result.confirm();
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
