/*
 * Shows a grid of application modules fetched from a remote service, and either launches or
 * downloads the chosen one. onCreate binds the views and calls init, which wires the list, adapter
 * and click handlers, then starts loading in the background. loading asks ContactService for the
 * list sized to the screen width, drops the entry whose package matches
 * LocationService.CreenPackageName, and appends the rest to appModuleInfos for the adapter. A
 * click launches an installed app; otherwise selectDowloadApp asks for confirmation,
 * DowloadThreadService saves the APK under the data directory, and install hands it to the system
 * installer.
 */
package com.jh.c6.appfactory.activity;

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

import com.jh.c6.activity.R;
import com.jh.c6.appfactory.adapter.AppFactoryAdapter;
import com.jh.c6.appfactory.entity.ApplicationModuleInfo;
import com.jh.c6.appfactory.entity.ApplicationResult;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.webservices.ContactService;
import com.jh.c6.sitemanage.services.LocationService;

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

    /**
     * The activity itself, kept so anonymous listeners and tasks can build adapters, views and
     * dialogs with it.
     */
    private Context mContext;

    private List<ApplicationModuleInfo> appModuleInfos; // 显示所有模块信息的一个列表

    /**
     * The adapter and grid share appModuleInfos, so new modules appear by adding to that list and
     * calling notifyDataSetChanged.
     */
    private AppFactoryAdapter adapter;
    private GridView gridView;

    private Button backButton;
    private Button saveButton;
    private TextView titleTextView;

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
        // init needs the views found above, since it sets the adapter and listeners on them.
        init();
    }

    @Override
    public void init() {

        // Starts empty, so the grid shows nothing until the background load fills it.
        appModuleInfos = new ArrayList<ApplicationModuleInfo>();

        adapter = new AppFactoryAdapter(mContext, appModuleInfos);

        gridView.setAdapter(adapter);

        // Save has no use on this screen, so it is hidden; back simply finishes the activity.
        saveButton.setVisibility(View.GONE);
        titleTextView.setText("应用汇");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppFactoryActivity.this.finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // The position is read from the clicked view's tag, cast to Integer, rather than
                // from the click index; the size check below skips a tag beyond the list.
                int position = (Integer) arg1.getTag();

                if (appModuleInfos != null && appModuleInfos.size() > position) {

                    // Builds an explicit launcher intent for the module's package and class;
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    Intent sIntent = new Intent(Intent.ACTION_MAIN);
                    sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sIntent.setComponent(new ComponentName(appModuleInfos
                            .get(position).getPackageName(), appModuleInfos
                            .get(position).getClassName()));

                    // 判断应用是否已安装，未安装则提示下载
                    if (getPackageManager().resolveActivity(sIntent, 0) == null) {
                        // resolveActivity returned null, meaning no installed activity matches the
                        // intent, so the user is offered a download instead.
                        String downloadUrl = appModuleInfos.get(position)
                                .getDownloadUrl();
                        // apkName keeps the leading slash: a URL ending in /pkg/app.apk gives
                        // /app.apk. java.io.File collapses the repeated separators this creates in
                        // the paths built later.
                        String apkName = downloadUrl.substring(downloadUrl
                                .lastIndexOf("/"));
                        // Fixed subdirectory under Configure.getDATADIR() that receives both the
                        // APK and the saved site info.
                        String dirName = "C6Date";
                        String appName = "应用名称："
                                + appModuleInfos.get(position).getModuleName();
                        selectDowloadApp(downloadUrl, apkName, dirName, appName);
                    } else {
                        startActivity(sIntent);
                    }
                }
            }

        });
        loading();
    }

    // ///---------------------APK 下载信息弹出框-----------------//
    /**
     * 下载确认框
     */
    private void selectDowloadApp(final String downloadUrl,
                                  final String apkName, final String dirName, final String appName) {

        // Reuses the update-app layout: the first text line shows the app name and the size line
        // is hidden.
        View viewInfo = View.inflate(mContext, R.layout.updateapp, null);
        TextView version_num_textView1 = (TextView) viewInfo
                .findViewById(R.id.version_num_textView1);
        TextView version_size_textView2 = (TextView) viewInfo
                .findViewById(R.id.version_size_textView2);
        version_num_textView1.setText(appName);
        version_size_textView2.setVisibility(View.GONE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(
                mContext);

        dialog.setTitle(getString(R.string.loading_citem))
                .setView(viewInfo)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface paramDialogInterface,
                                    int paramInt) {
                                // OK starts the background download; cancel only dismisses the
                                // dialog.
                                DowloadThreadService(downloadUrl, apkName,
                                        dirName);
                            }
                        })
                .setNegativeButton(getString(R.string.cancle),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int paramInt) {
                                dialog.cancel();
                            }
                        }).create().show();
    }

    @SuppressLint("NewApi")
    public void DowloadThreadService(final String url, final String apkName,
                                     final String dirName) {

        BaseActivityTask Task = null;
        Task = new BaseActivityTask(this, "下载中....") {
            // Directory path ending in a slash; doTask writes into it and install reads from it,
            // so both must agree on this value.
            String fileName = Configure.getDATADIR() + "//" + dirName + "/"; // 保存文件的路径

            @Override
            public void doTask() throws POAException {

                Configure.PrintLn("DownURL:" + url);
                // mkdirs creates any missing parent directories before the output file is opened.
                File file = new File(fileName);
                if (!file.exists())
                    file.mkdirs();

                InputStream is = null;
                FileOutputStream fos = null;
                HttpClient client = null;
                try {
                    HttpResponse httpResponse;

                    HttpGet httpGet = new HttpGet(url);
                    client = new DefaultHttpClient();
                    HttpParams httpParams = client.getParams();
                    // The connection timeout and the read timeout are each 60000 ms, that is 60
                    // seconds.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                    HttpConnectionParams.setSoTimeout(httpParams, 60000);
                    httpResponse = client.execute(httpGet);
                    // Only an HTTP 200 response is written to disk; any other status throws the
                    // same POAException as a network error.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        is = httpResponse.getEntity().getContent();
                        fos = new FileOutputStream(fileName + "/" + apkName);
                        int count;
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024];
                        while ((count = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        fos.close();
                        is.close();
                    } else {
                        throw new POAException("当前网络不给力，下载失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // IOExceptions are rethrown as POAException with the same message as a bad
                    // status.
                    throw new POAException("当前网络不给力，下载失败");
                } finally {
                    // Streams are closed here as well so they are released on the error paths too;
                    // closing an already closed stream has no effect.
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
                    if (client != null) {
                        // Shutting down the connection manager releases the connection the client
                        // held.
                        client.getConnectionManager().shutdown();
                    }
                }

            }

            @Override
            public void success() {
                showToast("下载成功，马上安装体验！");
                // Writes the IP address and sign, joined by $, as loadInfo in the same directory
                // before the installer is launched.
                Configure.saveSysInfoToSD(Configure.getIPADDRESS() + "$"
                        + Configure.getSIGN(), "loadInfo", dirName); // 保存站点信息到SD卡
                install(fileName, apkName);
                super.success();
            }

            @Override
            public void fail(String errorMessage) {
                showToast("当前网络不给力，下载失败");
                super.fail(errorMessage);
            }
        };

        // From Honeycomb on, AsyncTask runs tasks one after another by default, so
        // THREAD_POOL_EXECUTOR is passed to let this task run in parallel with others; older
        // versions use execute.
        BaseExcutor excutor = new BaseExcutor(Task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Void[0]);
        } else {
            excutor.execute(new Void[0]);
        }
    }

    /**
     * 安装新版本
     */
    public void install(String fileName, String apkName) {

        // fileName plus apkName names the file doTask wrote, since the extra separators collapse.
        File apkFile = new File(fileName + "" + apkName);
        Intent intent = new Intent();
        // The Android package MIME type makes the system package installer handle this VIEW
        // intent.
        String type = "application/vnd.android.package-archive";
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), type);
        startActivity(intent);
    }

    /**
     * 加载模块数据
     */
    @SuppressLint("NewApi")
    private void loading() {
        BaseTask workTask = null;
        if (workTask == null) {
            workTask = new BaseActivityTask(this,
                    getString(R.string.wf_loading)) {
                List<ApplicationModuleInfo> loadedInfos;

                @Override
                public void prepareTask(Void... params) {
                    super.prepareTask(params);
                }

                @Override
                public void doTask() throws POAException {

                    // The service is created on the first load and reused by later calls.
                    if (service == null) {
                        service = new ContactService();
                    }

                    // Requests the module list for the current sign, passing the clamped screen
                    // width.
                    ApplicationResult infos = service
                            .GetApplications(Configure.getSIGN(),
                                    getScreenXSize());

                    // An empty or missing result leaves loadedInfos null, so success adds nothing.
                    if (infos != null && infos.getApplications() != null
                            && infos.getApplications().size() > 0) {

                        // Entries whose package equals LocationService.CreenPackageName are
                        // dropped, but only when that name is set and non-empty.
                        if (LocationService.CreenPackageName != null
                                && !LocationService.CreenPackageName
                                .equals("")) {

                            for (int i = 0; i < infos.getApplications().size(); i++) {
                                ApplicationModuleInfo info = infos
                                        .getApplications().get(i);
                                if (info.getPackageName().equals(
                                        LocationService.CreenPackageName)) {
                                    infos.getApplications().remove(i);
                                    // Removing shifts later items left, so i is stepped back to
                                    // re-check the same index: with [A, X, B] and X matching, X is
                                    // removed at index 1, i goes to 0 then to 1, and B is checked.
                                    i--;
                                }
                            }
                        }

                        // Held in a field so success can pass the list to the adapter's backing
                        // list.
                        loadedInfos = infos.getApplications();
                    }
                }

                @Override
                public void success() {
                    super.success();
                    // Adds to the existing list instead of replacing it, because the adapter was
                    // built on that list object.
                    if (loadedInfos != null) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new Void[0]);
            } else {
                excutor.execute(new Void[0]);
            }
        }
    }

    /**
     * Returns the screen width in pixels clamped to 320..640: a 720 px display yields 640, and a
     * 240 px display yields 320.
     */
    private int getScreenXSize() {
        int xSreen = 320;

        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        xSreen = dMetrics.widthPixels;
        if (xSreen < 320)
            xSreen = 320;
        else if (xSreen > 640) {
            xSreen = 640;
        }

        return xSreen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
