/*
 * Shows a grid of application modules fetched from a server, and opens the chosen one if it is
 * installed or offers to download and install its APK if it is not. onCreate finds the views and
 * calls init, which binds the adapter to the shared appModuleInfos list, wires the click handlers
 * and starts loading. The background loading task fills that list when it succeeds. A click that
 * needs a download goes from selectDowloadApp's confirmation dialog to DowloadThreadService, whose
 * task calls install once the file is written.
 */
package com.jh.c6.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jh.c6.adapter.AppFactoryAdapter;
import com.jh.c6.entity.ApplicationModuleInfo;
import com.jh.c6.entity.ApplicationResult;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.ContactService;
import com.jh.c6.service.LocationService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppFactoryActivity extends BaseActivity {
	private Context mContext;

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private GridView gridView;
	/**
	 * The same list instance is handed to the adapter in init, so entries appended here show up
	 * after notifyDataSetChanged; it must not be replaced with a new list.
	 */
	private List<ApplicationModuleInfo> appModuleInfos;
	private AppFactoryAdapter adapter;
	/**
	 * Created lazily inside the loading task and then reused by later loads.
	 */
	private ContactService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfactorylayout);
		mContext = this;

		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		gridView = (GridView) findViewById(R.id.appfactory_gridview);

		init();
	}

	@Override
	public void init() {
		appModuleInfos = new ArrayList<ApplicationModuleInfo>();
		// The adapter holds this exact list, which is why success() can append to it instead of
		// passing a new list.
		adapter = new AppFactoryAdapter(mContext, appModuleInfos);
		gridView.setAdapter(adapter);

		saveButton.setVisibility(View.GONE);
		titleTextView.setText("应用汇");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The index comes from the clicked view's tag, not from the click position; the
				// size check skips taps whose tag index is outside the loaded list.
				int position = (Integer) arg1.getTag();
				if (appModuleInfos != null && appModuleInfos.size() > position) {
					Intent sIntent = new Intent("android.intent.action.MAIN");
					sIntent.addCategory("android.intent.category.LAUNCHER");
					sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName(
							appModuleInfos.get(position).getPackageName(),
							appModuleInfos.get(position).getClassName());
					sIntent.setComponent(cn);

					// A null result means no activity matches that package and class, so the
					// module is treated as not installed.
					if (getPackageManager().resolveActivity(sIntent, 0) == null) {
						// 手机没有安装,去下载
						String downloadUrl = appModuleInfos.get(position)
								.getDownloadUrl();
						String apkName = downloadUrl.substring(downloadUrl
								.lastIndexOf("/"));
						String dirName = "C6Date";
						String appName = "应用名称："
								+ appModuleInfos.get(position).getModuleName();
						selectDowloadApp(downloadUrl, apkName, dirName, appName);
					} else {
						// 手机安装了，打开
						startActivity(sIntent);
					}
				}
			}
		});

		loading();
	}

	/**
	 * 下载前弹窗是否下载
	 */
	private void selectDowloadApp(final String downloadUrl,
			final String apkName, final String dirName, String appName) {
		View viewInfo = View.inflate(mContext, R.layout.updateapp, null);
		TextView version_num_textView1 = (TextView) viewInfo
				.findViewById(R.id.version_num_textView1);
		TextView version_size_textView2 = (TextView) viewInfo
				.findViewById(R.id.version_size_textView2);
		version_num_textView1.setText(appName);
		version_size_textView2.setVisibility(View.GONE);

		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
				mContext);
		dialog.setTitle(getString(R.string.loading_citem))
				.setView(viewInfo)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The download starts only on the positive button; cancel just
								// closes the dialog.
								DowloadThreadService(downloadUrl, apkName,
										dirName);
							}
						})
				.setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();
	}

	@SuppressLint("NewApi")
	public void DowloadThreadService(final String url, final String apkName,
			final String dirName) {
		BaseActivityTask Task = null;
		if (Task == null)
			Task = new BaseActivityTask(this, "下载中....") {
				// Target directory under the data dir, ending in "/"; shared by doTask for writing
				// and by success for installing.
				String fileName = Configure.getDATADIR() + "//" + dirName + "/";

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("DownURL:" + url);

					File file = new File(fileName);
					if (!file.exists()) {
						file.mkdirs();
					}
					HttpClient client = new DefaultHttpClient();
					try {
						HttpGet httpGet = new HttpGet(url);
						HttpParams httpParams = client.getParams();
						// 设置网络超时参数
						HttpConnectionParams.setConnectionTimeout(httpParams,
								100 * 60 * 10);
						HttpConnectionParams.setSoTimeout(httpParams,
								100 * 60 * 10);
						HttpResponse httpResponse = client.execute(httpGet);
						int statusCode = httpResponse.getStatusLine()
								.getStatusCode();
						// Only HTTP 200 writes a file; any other status becomes a POAException,
						// which leads to fail() and its toast.
						if (statusCode == 200) {
							InputStream is = httpResponse.getEntity()
									.getContent();
							try {
								FileOutputStream fos = new FileOutputStream(
										fileName + "/" + apkName);
								try {
									byte[] buffer = new byte[1024];
									int count = 0;
									// Copies the body in 1024-byte chunks until read returns -1;
									// the nested finally blocks close the file and then the stream
									// even if writing fails.
									while ((count = is.read(buffer)) != -1) {
										fos.write(buffer, 0, count);
									}
								} finally {
									fos.close();
								}
							} finally {
								is.close();
							}
						} else {
							throw new POAException("当前网络不给力，下载失败");
						}
					} catch (IOException e) {
						e.printStackTrace();
						throw new POAException("当前网络不给力，下载失败");
					} finally {
						// Runs on success, on a bad status and on IOException, so the client's
						// connections are released every time.
						client.getConnectionManager().shutdown();
					}

				}

				@Override
				public void success() {
					showToast("下载成功，马上安装体验！");
					// Stores "address$sign" in the file "loadInfo" in the same directory before
					// the installer opens.
					String saveInfo = Configure.getIPADDRESS() + "$"
							+ Configure.getSIGN();
					Configure.saveSysInfoToSD(saveInfo, "loadInfo", dirName);
					install(fileName, apkName);
					super.success();
				}

				@Override
				public void fail(String errorMessage) {
					showToast("当前网络不给力，下载失败");
					super.fail(errorMessage);
				}

			};
		BaseExcutor excutor = new BaseExcutor(Task);
		// From Honeycomb on, tasks run on the thread pool executor, so this download is not queued
		// behind other tasks on AsyncTask's default serial executor.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}

	public void install(String fileName, String apkName) {
		// Joins the two parts with no separator, so it depends on apkName starting with "/" as
		// produced in init.
		File file2 = new File(fileName + apkName);
		// The APK MIME type makes ACTION_VIEW hand the file to the system package installer.
		String type = "application/vnd.android.package-archive";
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file2), type);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void loading() {
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(this,
					getString(R.string.wf_loading)) {
				// Set by doTask and read by success; it stays null when the server returns nothing
				// or an empty list.
				List<ApplicationModuleInfo> loadedInfos;

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new ContactService();
					}
					ApplicationResult infos = service.GetApplications(
							Configure.getSIGN(), getScreenXSize());
					if (infos != null && infos.getApplications() != null
							&& infos.getApplications().size() > 0) {

						// Removes every module whose package equals
						// LocationService.CreenPackageName; the filter is skipped when that name
						// is null or empty.
						if (LocationService.CreenPackageName != null
								&& !LocationService.CreenPackageName.equals("")) {
							for (int i = 0; i < infos.getApplications().size(); i++) {
								ApplicationModuleInfo info = infos
										.getApplications().get(i);
								if (info.getPackageName().equals(
										LocationService.CreenPackageName)) {
									infos.getApplications().remove(i);
									// Stepping back rechecks the element that moved into slot i;
									// for [A, X, X, B] with X filtered, both X entries go and [A,
									// B] remains.
									i--;
								}
							}
						}
						loadedInfos = infos.getApplications();
					}
				}

				@Override
				public void success() {
					super.success();
					if (loadedInfos != null) {
						// Appends rather than replaces, so each successful load adds its entries
						// to those already in the list.
						appModuleInfos.addAll(loadedInfos);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
			};

			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				excutor.execute();
		}
	}

	/**
	 * 取得屏幕宽度
	 */
	private int getScreenXSize() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		// Clamps the reported width to 320–640 px, e.g. 240 becomes 320, 1080 becomes 640 and 480
		// stays 480.
		if (width < 320) {
			width = 320;
		} else if (width > 640) {
			width = 640;
		}
		return width;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
