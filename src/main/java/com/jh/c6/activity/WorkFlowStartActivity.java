/*
 * Starts a new workflow instance. It loads the server's form page for one application into a
 * WebView and fetches the flow's start info in the background. The returned actions become up to
 * four native buttons, with an overflow dialog for the rest. The page calls back through named
 * JavaScript bridges that open native pickers for users, departments, stations, positions, table
 * rows, dates and times, and each pick is written back into the page through a javascript: URL
 * aimed at the control held in ctrlids. Pressing an action asks the page for its form data via
 * GetFormData; the page answers through getBisussData, and the handler then fills the chosen
 * button and opens the screen for its id.
 */
package com.jh.c6.activity;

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

import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.PositionsInfo;
import com.jh.c6.entity.StationInfo;
import com.jh.c6.entity.WFBusinessData;
import com.jh.c6.entity.WorkFlowButton;
import com.jh.c6.entity.WorkFlowDetailInfo;
import com.jh.c6.entity.WorkFlowFieldInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.service.ToGetContactService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.util.TmpRefer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 发起流程
 * */
public class WorkFlowStartActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private LinearLayout btnLayout;
	private Button btnOne;
	private Button btnTwo;
	private Button btnThree;
	private Button btnFour;

	private EditText appTitle;
	private WebView contentView;
	private LayoutInflater inflater;
	private String appTid = "";
	private WorkFlowService service;
	/**
	 * Start info from the server; null until loading succeeds, and read by workflowDeal and by the
	 * commit handler.
	 */
	private WorkFlowDetailInfo wfInfo;
	private List<WorkFlowButton> buttonlist;
	/**
	 * Action being processed; set by a button press and carried from workflowDeal through
	 * getBisussData to workFlowCommit.
	 */
	private WorkFlowButton wfButton;
	private AlertDialog dialog;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.workflowstartlayout);
		// Without an account ID the user is sent to MainActivity with CLEAR_TOP and this screen
		// closes; the return skips the view lookups and init, so no bridge is registered and
		// nothing loads.
		if (Configure.getACCOUNTID() == null
				|| Configure.getACCOUNTID().trim().length() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		titleTextView = (TextView) this.findViewById(R.id.title);

		btnLayout = (LinearLayout) this.findViewById(R.id.wfbuttongroup);
		btnOne = (Button) this.findViewById(R.id.wfbuttonone);
		btnTwo = (Button) this.findViewById(R.id.wfbuttontwo);
		btnThree = (Button) this.findViewById(R.id.wfbuttonthree);
		btnFour = (Button) this.findViewById(R.id.wfbuttonfour);

		appTitle = (EditText) this.findViewById(R.id.wf_start_appTitlevalue);
		contentView = (WebView) this.findViewById(R.id.wf_start_webview);
		shouTitle = (TextView) this.findViewById(R.id.wf_start_showtitle);
		webviewTextView = (TextView) this.findViewById(R.id.wf_start_webview_refresh);
		inflater = LayoutInflater.from(this);
		// Keeps the keyboard hidden on entry; input happens inside the web form, which takes focus
		// in init and again on each touch.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.init();
	}

	@Override
	public void init() {
		titleTextView.setText("发起流程");
		saveButton.setText("提交");
		// The header submit button stays hidden; submitting goes through the action buttons that
		// loading fills in.
		saveButton.setVisibility(View.GONE);
		// appTid names the application whose form is loaded and whose start info is fetched; the
		// launching intent must carry it in its extras.
		appTid = this.getIntent().getExtras().getString("appTid");
		backButton.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		// JavaScript must be on for the bridges below and for the javascript: calls that write
		// results back; no-cache makes each visit fetch a fresh form.
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentView.setWebChromeClient(new MyWebChromeClient());
		contentView.requestFocus();

		WebSettings webSettings = contentView.getSettings();
		// 启用缩放
		webSettings.setSupportZoom(true);
		// 使用内置缩放按钮
		webSettings.setBuiltInZoomControls(true);

		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links on the configured server open inside the WebView and any other link goes
				// to an external viewer; returning true in both cases stops the WebView from
				// loading it itself. If no app handles the link, the click is only logged.
				if (isServerUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		// The four directory bridges share one pattern. Each remembers the calling control and
		// checks that the contact download has finished. It then seeds a list from the page's
		// comma-separated current IDs, passes it through TmpRefer and starts a picker with its own
		// request code: 100 users, 200 departments, 300 stations, 400 positions. Flag "1" asks for
		// multiple selection; other flags send "sigle" as it stands.
		contentView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unchecked")
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptUsers) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					// The list is reused between calls, so it is cleared first; otherwise IDs from
					// an earlier pick would stay preselected.
					if (receiverObjList != null) {
						receiverObjList.clear();
					} else {
						receiverObjList = new LinkedList<ContactInfoNew>();
					}
					// Empty tokens are skipped, so "a,,b," seeds two contacts, a and b, each with
					// only an ID set.
					if (acceptUsers != null && !acceptUsers.equals("")) {
						String[] users = acceptUsers.split(",");
						for (int i = 0; i < users.length; i++) {
							if (!users[i].equals("")) {
								ContactInfoNew infoNew = new ContactInfoNew();
								infoNew.setID(users[i]);
								receiverObjList.add(infoNew);
							}
						}
					}
					Configure.PrintLn("receiverObjList:"
							+ receiverObjList.size());
					// The preselection goes out under "receiveObjectList", while onActivityResult
					// reads the picker's result under "conactinfoList".
					TmpRefer.putValue("receiveObjectList",
							WorkFlowStartActivity.this.receiverObjList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectCallReceiverActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 100);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectUser");
		contentView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unchecked")
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptDepts) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptDeptList != null) {
						acceptDeptList.clear();
					} else {
						acceptDeptList = new ArrayList<WorkFlowFieldInfo>();
					}
					if (acceptDepts != null && !acceptDepts.equals("")) {
						String[] depts = acceptDepts.split(",");
						for (int i = 0; i < depts.length; i++) {
							if (!depts[i].equals("")) {
								WorkFlowFieldInfo infoNew = new WorkFlowFieldInfo();
								infoNew.setAppFieldName(depts[i]);
								acceptDeptList.add(infoNew);
							}
						}
					}

					TmpRefer.putValue("selectDeptInfos", acceptDeptList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectDepartmentActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 200);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectDepartment");
		contentView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unchecked")
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptStations) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptStaList != null) {
						acceptStaList.clear();
					} else {
						acceptStaList = new ArrayList<StationInfo>();
					}
					if (acceptStations != null && !acceptStations.equals("")) {
						String[] stas = acceptStations.split(",");
						for (int i = 0; i < stas.length; i++) {
							if (!stas[i].equals("")) {
								StationInfo infoNew = new StationInfo();
								infoNew.setStationId(stas[i]);
								acceptStaList.add(infoNew);
							}
						}
					}

					TmpRefer.putValue("selectStationInfos", acceptStaList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectStationsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 300);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectStations");
		contentView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unchecked")
			public void clickOnAndroid(String ctrlid, String ctrlname,
					String flag, String acceptPositions) {
				ctrlids = ctrlid;
				ctrlnames = ctrlname;
				int status = Configure.getDownStatusPf(WorkFlowStartActivity.this);
				if (status == ToGetContactService.HASDONE) {
					Intent intent = new Intent();
					if (acceptPosList != null) {
						acceptPosList.clear();
					} else {
						acceptPosList = new ArrayList<PositionsInfo>();
					}
					if (acceptPositions != null && !acceptPositions.equals("")) {
						String[] pos = acceptPositions.split(",");
						for (int i = 0; i < pos.length; i++) {
							if (!pos[i].equals("")) {
								PositionsInfo infoNew = new PositionsInfo();
								infoNew.setPositionsId(pos[i]);
								acceptPosList.add(infoNew);
							}
						}
					}

					TmpRefer.putValue("selectPositionInfos", acceptPosList);
					intent.setClass(WorkFlowStartActivity.this,
							SelectPositionsActivity.class);
					intent.putExtra("selectType", flag.equals("1") ? "multi"
							: "sigle");
					startActivityForResult(intent, 400);
				} else if (status == ToGetContactService.DOWNFAIL) {
					showToast("下载联系人失败,请您尝试同步");
				} else if (status == ToGetContactService.DOWNLOAD) {
					showToast("联系人正在下载，请您稍后再试");
				}
			}
		}, "selectPositions");
		// Table rows are picked without waiting on the contact download. The SQL from the page
		// goes to the picker unchanged and the answer returns under request code 500. Only ctrlids
		// is updated here, so setTableInfo gets no name.
		contentView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String flag, String strSql) {
				ctrlids = ctrlid;
				Intent intent = new Intent();
				intent.putExtra("strSql", strSql);
				intent.putExtra("selectType", flag.equals("1") ? "multi"
						: "single");
				intent.setClass(WorkFlowStartActivity.this,
						WorkFlowTableInfoSelectActivity.class);
				startActivityForResult(intent, 500);
			}
		}, "selectTableInfo");
		// Date bridge: the page's current "Y-M-D" value seeds the dialog, falling back to today
		// when the value is missing or any part fails to parse.
		contentView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String dataString) {
				ctrlids = ctrlid;
				if (dataString != null && dataString.indexOf("-") > -1) {
					try {
						years = Integer.parseInt(dataString.split("-")[0]);
						// DatePickerDialog takes a 0-based month, so a month part of 3 becomes 2
						// here; onDateSet adds the one back, and setData receives 3 again.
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
				// Bridge methods run off the UI thread, so the dialog is built through
				// runOnUiThread. The chosen value returns through handlerforDate so that it
				// reaches the WebView on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new DatePickerDialog(WorkFlowStartActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view, int year,
											int monthOfYear, int dayOfMonth) {
										years = year;
										months = monthOfYear + 1;
										days = dayOfMonth;
										handlerforDate.sendEmptyMessage(1);
									}
								}, years, months, days).show();
					}
				});
			}
		}, "selectData");
		contentView.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String ctrlid, String timeString) {
				ctrlids = ctrlid;
				// A value such as "14:05" parses to 14 and 5. If parsing fails, whatever parsed
				// before the failure is kept; without a colon the 24-hour dialog opens at 8:30.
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
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new TimePickerDialog(WorkFlowStartActivity.this,
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view,
											int hourOfDay, int minute) {
										hours = hourOfDay;
										mius = minute;
										handlerforDate.sendEmptyMessage(2);
									}
								}, hours, mius, true).show();
					}
				});
			}
		}, "selectTime");
		// Answer to GetFormData from workflowDeal: the page posts its business data as JSON
		// together with the branch condition. The parsed data is attached to wfButton, and message
		// 1 on handler finishes the commit on the UI thread. On a parse error only a toast is
		// shown and nothing is committed.
		contentView.addJavascriptInterface(new Object() {
			public void getData(String businessData, String condition) {
				appCondition = condition;
				WFBusinessData data = new WFBusinessData();
				try {
					data = JSONUtil.parse(businessData, WFBusinessData.class);
					wfButton.setBusinessData(data);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (POAException e) {
					Configure.PrintLn("Error:" + e.getMessage());
					e.printStackTrace();
					showToast("业务数据获取失败");
				}
			}
		}, "getBisussData");
		// The page calls this once it has rendered; message 3 swaps the refresh placeholder for
		// the WebView.
		contentView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				handlerforDate.sendEmptyMessage(3);
			}
		}, "loadFinish");
		// Taking focus on every touch lets fields inside the page receive the keyboard; returning
		// false leaves the touch itself to the WebView.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
		});
		try {
			// The form URL is the configured service address with the WCF service path replaced by
			// the module container page. It adds the user sign, URL-encoded as gb2312, and the
			// appTid. replaceAll treats its first argument as a regular expression. If the
			// encoding is unsupported, nothing is loaded.
			String url = Configure.getIPADDRESS().replaceAll(
					"JHSoft.WCF/POSTServiceForAndroid.svc",
					"JHSoft.Web.Module/ModuleContainer.aspx?UserCode="
							+ URLEncoder.encode(Configure.getSIGN(), "gb2312")
							+ "&AppTID=" + appTid);
			contentView.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Start info is fetched alongside the page load; the two only meet when a button is
		// pressed, which needs both wfInfo and the page's GetFormData.
		loading();
	}

	/**
	 * Last selection per picker. Each bridge call clears and reseeds its list, and
	 * onActivityResult replaces it with the picker's result.
	 */
	private List<WorkFlowFieldInfo> acceptDeptList; // 接收部门
	private List<PositionsInfo> acceptPosList; // 接收职位
	private List<StationInfo> acceptStaList; // 接收岗位
	private LinkedList<ContactInfoNew> receiverObjList;// 候选人

	/**
	 * Date parts for the picker: months is 0-based while the dialog is open and 1-based once
	 * onDateSet has run.
	 */
	private int years;
	private int months;
	private int days;
	/**
	 * Time parts, defaulting to 8:30 when the page has no time yet.
	 */
	private int hours = 8;
	private int mius = 30;
	/**
	 * Control id and name from the latest bridge call. Every result is written back to this
	 * control, so a newer call replaces the target of a picker still open.
	 */
	private String ctrlids;
	private String ctrlnames;
	private String appCondition;
	private TextView shouTitle;
	/**
	 * Set from the start info; when true the title field is shown and must be filled before any
	 * action.
	 */
	private boolean isTitleShow = false;
	/**
	 * Placeholder shown until the page reports loadFinish.
	 */
	private TextView webviewTextView;

	private boolean isServerUrl(String url) {
		if (url == null || Configure.getIPADDRESS() == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(Configure.getIPADDRESS());
		return server.getHost() != null
				&& server.getHost().equalsIgnoreCase(target.getHost())
				&& server.getScheme() != null
				&& server.getScheme().equalsIgnoreCase(target.getScheme())
				&& server.getPort() == target.getPort();
	}

	/**
	 * Escapes a value for a double-quoted JSON string. The backslash goes first so that
	 * backslashes added for quotes and newlines are not doubled again; null stays null.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Escapes text for a single-quoted JavaScript literal inside a javascript: URL. Applied over
	 * JSON built with escapeJson, a name a"b becomes a\"b in the JSON and a\\\"b in the script,
	 * which the page reads back as the JSON text a\"b.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	/**
	 * Fetches the flow's start info on a background task behind a loading message, then lays out
	 * the action buttons; a failure closes the screen.
	 */
	private void loading() {
		if (true) {
			BaseTask workTask = new BaseActivityTask(
					WorkFlowStartActivity.this, getString(R.string.wf_loading)) {
				@Override
				public void prepareTask(Void... pa) {
					super.prepareTask(pa);
				}

				@Override
				public void doTask() throws POAException {
					// The service is created once and reused if loading runs again.
					if (null == service)
						service = new WorkFlowService();
					wfInfo = service.getWokFlowStartInfo(Configure.getSIGN(),
							appTid);
				}

				@Override
				public void success() {
					super.success();
					if (wfInfo != null) {
						// IsShwoTitle "2" turns the title on; any other value hides it.
						isTitleShow = wfInfo.getIsShwoTitle().equals("2");
						if(isTitleShow){
							shouTitle.setVisibility(View.VISIBLE);
						}else{
							shouTitle.setVisibility(View.GONE);
						}
						buttonlist = wfInfo.getAppButton();
						if (buttonlist != null && buttonlist.size() > 0) {
							// Buttons fill the four slots in order, and unused slots become
							// INVISIBLE so the others keep their places. With more than four, for
							// example six, slots one to three take buttons 0 to 2 and the fourth
							// reads "more", opening a dialog with buttons 3 to 5.
							switch (buttonlist.size()) {
							case 1:
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setVisibility(View.INVISIBLE);
								btnThree.setVisibility(View.INVISIBLE);
								btnFour.setVisibility(View.INVISIBLE);
								break;
							case 2:
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setVisibility(View.INVISIBLE);
								btnFour.setVisibility(View.INVISIBLE);
								break;
							case 3:
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setVisibility(View.INVISIBLE);
								break;
							case 4:
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setText(buttonlist.get(3)
										.getButtonValue());
								break;
							default:
								btnOne.setText(buttonlist.get(0)
										.getButtonValue());
								btnTwo.setText(buttonlist.get(1)
										.getButtonValue());
								btnThree.setText(buttonlist.get(2)
										.getButtonValue());
								btnFour.setText(getString(R.string.more));
								break;
							}
							// The button bar appears only when the server returned at least one
							// action.
							btnLayout.setVisibility(View.VISIBLE);
						} else {
							btnLayout.setVisibility(View.GONE);
						}
					} else {
						btnLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void fail(String error) {
					super.fail(error);
					WorkFlowStartActivity.this.finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From API 11 on, execute runs tasks one at a time, so the thread pool is named to
			// keep this load from waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
			} else {
				excutor.execute(new Void[] {});
			}
		}
	}

	/**
	 * Created while the activity is constructed on the UI thread, so its messages run there.
	 * Messages 1 and 2 write the picked date or time through the page's setData and setTime.
	 * Neither value is zero-padded, so 14:05 is sent as "14:5".
	 */
	private Handler handlerforDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				contentView.loadUrl("javascript:setData('" + ctrlids + "','"
						+ years + "-" + months + "-" + days + "')");
			} else if (msg.what == 2) {
				contentView.loadUrl("javascript:setTime('" + ctrlids + "','"
						+ hours + ":" + mius + "')");
			} else if (msg.what == 3) {
				webviewTextView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs after getBisussData. It fills the chosen button's remaining start fields: a new-flag of
	 * "0", the app TID and flow version from wfInfo, and the title only when the user typed a
	 * non-blank one. It then hands off to workFlowCommit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				wfButton.setIsNewFlag("0");
				wfButton.setAppTID(wfInfo.getHttAppTID());
				wfButton.setVersion(wfInfo.getFlowVersion());
				if (!(appTitle.getText() == null || appTitle.getText()
						.toString().trim().equals(""))) {
					wfButton.setAppTitle(appTitle.getText().toString().trim());
				}
				workFlowCommit();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used; a cancelled picker leaves the page untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Each directory result is rebuilt as a JSON array of id/name objects with only the
			// names escaped, and the whole array is escaped again for the JavaScript string. Two
			// users give [{"id":"1","name":"A"},{"id":"2","name":"B"}]; an empty or missing list
			// sends an empty string rather than [].
			case 100:
				receiverObjList = (LinkedList<ContactInfoNew>) TmpRefer
						.getValue("conactinfoList");
				StringBuffer buffer1 = new StringBuffer();
				if (receiverObjList != null && receiverObjList.size() > 0) {
					buffer1.append("[");
					for (int i = 0; i < receiverObjList.size(); i++) {
						buffer1.append("{\"id\":\""
								+ receiverObjList.get(i).getID()
								+ "\",\"name\":\""
								+ escapeJson(receiverObjList.get(i).getName()) + "\"}");
						if (i != receiverObjList.size() - 1) {
							buffer1.append(",");
						}
					}
					buffer1.append("]");
				}
				contentView.loadUrl("javascript:setUserInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer1.toString()) + "')");
				break;
			case 200:
				// Departments travel as WorkFlowFieldInfo: the field name holds the id and the
				// field value holds the display name.
				acceptDeptList = (List<WorkFlowFieldInfo>) TmpRefer
						.getValue("selectDeptInfos");
				StringBuffer buffer2 = new StringBuffer();
				if (acceptDeptList != null && acceptDeptList.size() > 0) {
					buffer2.append("[");
					for (int i = 0; i < acceptDeptList.size(); i++) {
						buffer2.append("{\"id\":\""
								+ acceptDeptList.get(i).getAppFieldName()
								+ "\",\"name\":\""
								+ escapeJson(acceptDeptList.get(i).getAppFieldValue())
								+ "\"}");
						if (i != acceptDeptList.size() - 1) {
							buffer2.append(",");
						}
					}
					buffer2.append("]");
				}
				contentView.loadUrl("javascript:setDeptInfo('" + ctrlids + "','"
						+ ctrlnames + "','" + escapeJs(buffer2.toString()) + "')");
				break;
			case 300:
				acceptStaList = (List<StationInfo>) TmpRefer
						.getValue("selectStationInfos");
				StringBuffer buffer3 = new StringBuffer();
				if (acceptStaList != null && acceptStaList.size() > 0) {
					buffer3.append("[");
					for (int i = 0; i < acceptStaList.size(); i++) {
						buffer3.append("{\"id\":\""
								+ acceptStaList.get(i).getStationId()
								+ "\",\"name\":\""
								+ escapeJson(acceptStaList.get(i).getStationName()) + "\"}");
						if (i != acceptStaList.size() - 1) {
							buffer3.append(",");
						}
					}
					buffer3.append("]");
				}
				contentView.loadUrl("javascript:setStationInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer3.toString()) + "')");
				break;
			case 400:
				acceptPosList = (List<PositionsInfo>) TmpRefer
						.getValue("selectPositionInfos");
				StringBuffer buffer4 = new StringBuffer();
				if (acceptPosList != null && acceptPosList.size() > 0) {
					buffer4.append("[");
					for (int i = 0; i < acceptPosList.size(); i++) {
						buffer4.append("{\"id\":\""
								+ acceptPosList.get(i).getPositionsId()
								+ "\",\"name\":\""
								+ escapeJson(acceptPosList.get(i).getPositionsName())
								+ "\"}");
						if (i != acceptPosList.size() - 1) {
							buffer4.append(",");
						}
					}
					buffer4.append("]");
				}
				contentView.loadUrl("javascript:setPositionInfo('" + ctrlids
						+ "','" + ctrlnames + "','" + escapeJs(buffer4.toString()) + "')");
				break;
			case 500:
				// The table picker returns a ready string under "result", which is passed to
				// setTableInfo after escaping.
				String result = data.getExtras().getString("result");
				contentView.loadUrl("javascript:setTableInfo('" + ctrlids
						+ "','" + escapeJs(result) + "')");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons map by index onto buttonlist; each size check stops a press that comes before
		// the start info arrives or lands on an empty slot.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.wfbuttonone:
			if (buttonlist != null && buttonlist.size() > 0) {
				wfButton = buttonlist.get(0);
				workflowDeal();
			}
			break;
		case R.id.wfbuttontwo:
			if (buttonlist != null && buttonlist.size() > 1) {
				wfButton = buttonlist.get(1);
				workflowDeal();
			}
			break;
		case R.id.wfbuttonthree:
			if (buttonlist != null && buttonlist.size() > 2) {
				wfButton = buttonlist.get(2);
				workflowDeal();
			}
			break;
		case R.id.wfbuttonfour:
			if (buttonlist != null && buttonlist.size() > 3) {
				// The fourth slot acts as a normal button only when there are exactly four
				// actions; with more it opens the overflow dialog.
				if (buttonlist.size() == 4) {
					wfButton = buttonlist.get(3);
					workflowDeal();
				} else {
					createDialogForDealt();
				}

			}
			break;
		}
	}

	/**
	 * A required title left blank stops here with a toast. Otherwise GetFormData is called with
	 * the button id, app id, the flow's OID and 0, all inserted without quotes, and the page
	 * replies through getBisussData.
	 */
	private void workflowDeal() {
		if (isTitleShow
				&& (appTitle.getText() == null || appTitle.getText().toString()
						.trim().equals(""))) {
			showToast("流程标题必填");
		} else {
			if (wfButton != null && wfButton.getButtonId() != null) {
				contentView.loadUrl("javascript:GetFormData("
						+ wfButton.getButtonId() + "," + wfButton.getAppID()
						+ "," + wfInfo.getHttAppOID() + ",0)");
			}
		}
	}

	/**
	 * Opens the follow-up screen for the button id, passing the filled button, fromType "New" and
	 * the page's condition; an id without a screen gives a "no function" toast. A
	 * NullPointerException, such as one from a button with no id, is caught and nothing happens.
	 */
	private void workFlowCommit() {
		try {
			if (wfButton != null) {
				String btnId = wfButton.getButtonId();
				if (btnId.equals("2")) {// 阅办
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlowReadDoActivity.class);
					intent.putExtra("fromType", "New");
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("4")) {
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlowOhterActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("6")) {
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFLowNextStepActivity.class);
					intent.putExtra("fromType", "New");
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("7")) {// 会办
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlowCounterSignActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("9")) {
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlowEndActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("18")) {
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlowCorrectionActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else if (btnId.equals("29")) {// 分发任务
					Intent intent = new Intent(WorkFlowStartActivity.this,
							WorkFlwoTaskDistrActivity.class);
					intent.putExtra("btnInfo", wfButton);
					intent.putExtra("fromType", "New");
					intent.putExtra("condition", appCondition);
					startActivity(intent);
				} else {
					showToast(getString(R.string.wf_nofunction));
				}
			}
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Shows page alerts as toasts. Confirming the result lets the page's script continue, and
	 * returning true keeps the WebView from showing its own dialog.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// 以提示显示alert的内容
			showToast(message);
			result.confirm();
			return true;
		}
	}

	/**
	 * Overflow dialog for actions beyond the third. Its rows come from WFButtonSelectAdapter, and
	 * the dialog is kept in a field so that an item click can dismiss it.
	 */
	private void createDialogForDealt() {
		ListView view = (ListView) inflater.inflate(
				R.layout.wfbuttonselectlayout, null);
		List<String> lists = new ArrayList<String>();
		for (int i = 3; i < buttonlist.size(); i++) {
			lists.add(buttonlist.get(i).getButtonValue());
		}
		WFButtonSelectAdapter adapter = new WFButtonSelectAdapter();
		view.setAdapter(adapter);
		dialog = new AlertDialog.Builder(this)
				.setTitle("流程办理")
				.setView(view)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Shows buttonlist from index 3 onward: position 0 is button 3, so six actions give a count of
	 * 3.
	 */
	class WFButtonSelectAdapter extends BaseAdapter {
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
			return position + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (convertView == null) {
				layout = (LinearLayout) inflater.inflate(
						R.layout.wfbuttomselectitemlayout, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			// The absolute index goes on the button's tag, so the shared listener knows which
			// action was picked even when rows are reused.
			Button button = (Button) layout.findViewById(R.id.wfbtnselectbtn);
			button.setText(buttonlist.get(position + 3).getButtonValue());
			button.setTag(position + 3);
			button.setOnClickListener(onClickListener);
			return layout;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the action, runs the same title check as the bar buttons, then closes
				// the dialog; it closes even when the title check fails.
				int newpos = Integer.parseInt(v.getTag().toString());
				wfButton = buttonlist.get(newpos);
				workflowDeal();
				dialog.dismiss();
			}
		};
	}
}
