/*
 * Shows the detail of one distributed workflow message and lets the user mark it as read or open
 * its body document. The init method reads the message ids from the launching Intent and starts
 * loading on a background task. That task's success callback fills the text and link views from
 * the server result and sets path and officeLocalPath. Clicking the body link then runs downzw,
 * which downloads the file through downContent and opens it from the path recorded in
 * DownloadFileDB. Every server or network step runs as a BaseActivityTask, with success or fail
 * called once doTask finishes.
 */
package com.jh.c6.workflow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.MesItemInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.entity.WorkMesDetailInfo;
import com.jh.c6.workflow.view.SlaveTextHtml;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Targets Honeycomb because each task is started with executeOnExecutor on that API level and
 * above.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WorkMesDetailActivity extends BaseActivity {

	// 以下标题组件
	private Button backButton;
	/**
	 * Always hidden in this screen; readButton is shown unless the message is already read.
	 */
	private Button saveButton;
	private Button readButton;
	private TextView titleTextView;
	/**
	 * Written by loading's doTask off the UI thread and read afterwards in its success callback.
	 */
	private WorkMesDetailInfo result;
	// 以下返回值组件
	private Bundle bundle;
	private WorkFlowService service;
	private WorkFlowDBService dbservice;

	private TextView slaves;
	private RelativeLayout slaves_layout;
	private LinearLayout line_layout;

	private TextView title;
	private RelativeLayout title_context;
	private TextView slavess;

	private TextView slave_details;
	private TextView slavess1;
	private TextView slave_details1;
	private RelativeLayout title_context1;

	/**
	 * Maintext flag from the result; only "1" turns the "正文内容" item into a downloadable link
	 * instead of plain text.
	 */
	private String isuri;
	private String objid;
	private String appoid;
	private String wfReaded;
	/**
	 * Server-relative URL of the body, taken from the "正文内容" item; stays null until loading has
	 * found that item.
	 */
	private String path;
	private String officeLocalPath = "";
	/**
	 * Set by downContent, which catches its own IOExceptions, so downzw's success callback can
	 * still tell that the download failed.
	 */
	private boolean downloadFailed;

	/**
	 * 布局显示
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todoreaddetail);

		// 以下标题组件显示
		backButton = (Button) this.findViewById(R.id.back);
		saveButton = (Button) this.findViewById(R.id.save);
		readButton = (Button) this.findViewById(R.id.read);
		titleTextView = (TextView) this.findViewById(R.id.title);

		readButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.GONE);

		slaves_layout = (RelativeLayout) findViewById(R.id.slaves);
		line_layout = (LinearLayout) findViewById(R.id.line1);
		slaves = (TextView) findViewById(R.id.slave_detail);
		slavess = (TextView) findViewById(R.id.slavess);
		slavess1 = (TextView) findViewById(R.id.slavess1);
		slave_details = (TextView) findViewById(R.id.slave_details);
		slave_details1 = (TextView) findViewById(R.id.slave_details1);

		title = (TextView) findViewById(R.id.title_detail);
		title_context = (RelativeLayout) findViewById(R.id.title_context);
		title_context1 = (RelativeLayout) findViewById(R.id.title_context1);

		// Every optional section starts hidden, and loading's success reveals only the ones the
		// result fills.
		title_context1.setVisibility(View.GONE);
		title_context.setVisibility(View.GONE);
		slaves_layout.setVisibility(View.GONE);
		line_layout.setVisibility(View.GONE);

		init();
	}

	/**
	 * 初期化
	 */
	@Override
	public void init() {

		// 初始化service
		dbservice = new WorkFlowDBService(this);

		// 获取传递过来的值objid、appoid和wfReaded
		bundle = getIntent().getExtras();
		// objid identifies the message for the detail fetch, the mark-as-read call and the local
		// record deletion.
		objid = bundle.getString("objid");
		appoid = bundle.getString("appoid");
		wfReaded = bundle.getString("wfReaded");

		// 设置标题
		if (wfReaded != null) {
			titleTextView.setText("已阅详细");
			readButton.setVisibility(View.GONE);
		} else {
			titleTextView.setText("待阅详细");
		}

		// 返回键的处理事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 置为已阅
		readButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 置为已阅
				setRead();
			}
		});

		// 下载正文
		slave_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downzw();
			}
		});

		// Started after the listeners are attached; the body link's section stays GONE until
		// loading sets path.
		loading();

	}

	/**
	 * 置为已阅
	 */
	private void setRead() {
		if (0 == 0) {
			// doTask runs in the background, and success or fail follows with the toast feedback.
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null)
						service = new WorkFlowService();
					service.SetMessagesRead(Configure.getSIGN(), objid);
				}

				@Override
				public void success() {
					super.success();
					showToast("置为已阅成功");
					// 通知上一画面删除该条记录
					Intent intent = new Intent(WorkMesDetailActivity.this, WorkToDOMesActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					// 关闭本画面
					finish();
					// 删除流程记录
					dbservice.deleteMesFlow(objid);
					// 同步桌面
					MainActivity.setMesageLook();
					// Sent after the local record is deleted, so receivers refreshing unread
					// counts see the new state.
					sendBroadcast(new Intent(MainActivity.updateNum));
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("置为已阅失败");
				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, the default execute() is serial; the thread pool lets this task
			// run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 加载详细信息
	 */
	private void loading() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "加载中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null)
						service = new WorkFlowService();
					result = service.getWFmessagesInfo(Configure.getSIGN(), objid, appoid);
				}

				@Override
				public void success() {
					super.success();
					if (result != null) {
						// A non-null getMes is a server message: it is shown and the screen closes
						// without rendering.
						if (result.getMes() == null) {

							isuri = result.getMaintextFlag();
							List<WorkFlowSlave> slavelist = new ArrayList<WorkFlowSlave>();
							List<MesItemInfo> items = result.getMsgZW().getItems();

							title.append("\n");
							title.append("\t\t分发部门:" + result.getMsgZW().getMsginfoDept() + "\n");
							title.append("\t\t分发人员:" + result.getMsgZW().getMsginfoUser() + "\n");
							title.append("\t\t分发时间:" + result.getMsgZW().getMsginfoTime() + "\n");
							// Each item becomes a "key:value" line; the first one gets an extra
							// leading newline to separate it from the distribution header.
							for (int i = 0; i < items.size(); i++) {
								if ("1".equals(isuri) && "正文内容".equals(items.get(i).getKey())) {
									title_context.setVisibility(View.VISIBLE);
									slave_details.setClickable(true);
									slave_details.setFocusable(true);
									path = items.get(i).getValue();
									// For a path like "view.aspx?filename=a.doc", adding 9 skips
									// "filename=", leaving "a.doc", so officeLocalPath is DATADIR
									// + "officeContent/a.doc". Without the marker, indexOf is -1
									// and the substring starts at index 8.
									int len = path.indexOf("filename=");
									String paths = path.substring(len + 9, path.length());
									officeLocalPath = Configure.getDATADIR() + "officeContent/" + paths;
									String slaveHtml = "";
									// The href is empty; the click goes through slave_details'
									// listener, which calls downzw.
									slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\"" + " href=\""
											+ "\"" + ">" + "查看正文" + "</a>";
									slaveHtml += "<br>";
									slave_details.setText(Html.fromHtml(slaveHtml));
								} else {
									if (i == 0) {
										title.append("\n" + "\t\t" + items.get(i).getKey() + ":"
												+ items.get(i).getValue() + "\n");
									} else {
										title.append("\t\t" + items.get(i).getKey() + ":" + items.get(i).getValue()
												+ "\n");
									}
								}
							}
							// Body attachments; each link's href is its list index i, and the list
							// goes with the view to SlaveTextHtml.
							List<WorkFlowSlave> Zwlist = result.getMsgZW().getMsgContent();
							// A null list leaves title_context1 hidden, as set in onCreate.
							if (Zwlist != null) {
								if (Zwlist.size() > 0) {
									String slaveHtml = "";
									title_context1.setVisibility(View.VISIBLE);
									for (int i = 0; i < Zwlist.size(); i++) {
										slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\"" + " href=\""
												+ i + "\">" + Zwlist.get(i).getAppSlaveName() + "</a>";
										slaveHtml += "<br>";
									}
									slave_details1.setText(Html.fromHtml(slaveHtml));
									new SlaveTextHtml(WorkMesDetailActivity.this, slave_details1, Zwlist);
								} else {
									title_context1.setVisibility(View.GONE);
								}
							}
							// Replaces the empty list created above with the result's attachment
							// list.
							slavelist = result.getMsgSlave();
							if (slavelist != null) {
								if (slavelist.size() > 0) {
									String slaveHtml = "";
									slaves_layout.setVisibility(View.VISIBLE);
									line_layout.setVisibility(View.VISIBLE);
									for (int i = 0; i < slavelist.size(); i++) {
										slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\"" + " href=\""
												+ i + "\">" + slavelist.get(i).getAppSlaveName() + "</a>";
										slaveHtml += "<br>";
									}
									slaves.setText(Html.fromHtml(slaveHtml));
									new SlaveTextHtml(WorkMesDetailActivity.this, slaves, slavelist);
								} else {
									// line_layout needs no change here because it is still hidden
									// from onCreate.
									slaves_layout.setVisibility(View.GONE);
								}
							}

						} else {
							showToast(result.getMes());
							finish();
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("获取详细失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 下载正文
	 */
	private void downzw() {
		if (0 == 0) {
			BaseTask workTask = new BaseActivityTask(this, "正文加载中...") {
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					downContent(path, officeLocalPath);
				}

				@Override
				public void success() {
					// downContent never throws, so a failed download arrives here and is sent to
					// fail without running super.success().
					if (downloadFailed) {
						fail(null);
						return;
					}
					super.success();
					// 跳转到Office组件
					new DownloadFileDB();
					// Looks up the local copy by the remote path that downContent stored with
					// insertPic; if none is found, nothing is opened.
					String localpicPath = DownloadFileDB.getLocalpicPath(WorkMesDetailActivity.this, path);
					if (localpicPath != null) {
						CallOtherOpeanFile co = new CallOtherOpeanFile();
						co.openFile(WorkMesDetailActivity.this, new File(localpicPath));
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast("加载失败");
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * 下载Office文件存放到本地
	 * 
	 */
	private void downContent(String httpUrl, String localUrl) {
		URL url;
		URLConnection conn;
		InputStream is = null;
		FileOutputStream fos = null;
		// Reset on each call so a previous failure doesn't block a later successful download.
		downloadFailed = false;

		try {
			File file = new File(localUrl);
			File baseDir = new File(Configure.getDATADIR() + "officeContent/");
			String basePath = baseDir.getCanonicalPath() + File.separator;
			// The local name comes from the server URL, so it could hold "../" parts; the resolved
			// file must stay under officeContent/ or the download is refused. Every IOException,
			// this one included, is printed and marks the download as failed, so success() hands
			// over to fail().
			if (!file.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Invalid file path: " + localUrl);
			}

			// The service suffix is stripped from the configured address to get the server base.
			// For example, "host/JHSoft.WCF/POSTServiceForAndroid.svc" plus "a.aspx" gives
			// "host/a.aspx".
			String httpPath = Configure.getIPADDRESS().replaceAll("JHSoft.WCF/POSTServiceForAndroid.svc", "") + httpUrl;
			Configure.PrintLn("httpPath:" + httpPath);

			url = new URL(httpPath);
			conn = url.openConnection();

			is = conn.getInputStream();
			// An existing file is truncated by the FileOutputStream below, so a new download
			// replaces older content.
			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			// Reads in 2 KB chunks and writes only the len bytes actually read, so the last
			// partial chunk adds no stray bytes.
			byte bs[] = new byte[2 * 1024];
			int len = 0;
			while ((len = is.read(bs)) != -1) {
				fos.write(bs, 0, len);
			}
			fos.flush();
			// 插入数据库
			new DownloadFileDB();
			// Reached only after the whole stream is written, so a download that breaks part way
			// is never recorded as a local copy.
			DownloadFileDB.insertPic(WorkMesDetailActivity.this, httpUrl, localUrl, Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			downloadFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failed close of one doesn't keep the
			// other open.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
