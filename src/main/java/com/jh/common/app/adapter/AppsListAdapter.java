/*
 * Backs a ListView of app entries whose download button's label and action follow each entry's
 * DownLoadStatus. getView binds the icon, name and size, then refreshItemView draws the button and
 * progress views and wires a click handler that starts, cancels, opens or installs the app.
 * Downloads go through the DownloadService singleton, and DownloadListenerItem posts percent
 * progress to mHandler. mHandler and the SystemApplicationStatus receiver find a row by the bean's
 * position in appList, which doubles as the row view's tag. setListView must be called before any
 * download callback or package broadcast arrives, because both look rows up through
 * appCenterListView.
 */
package com.jh.common.app.adapter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.common.util.BaseToast;
import com.jh.common.app.activity.ApplicationListActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.AppsBean;
import com.jh.common.bean.AppsBean.DownLoadStatus;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.FileCache.FileEnum;
import com.jh.common.cache.JHExternalStorage;
import com.jh.common.constans.Constants;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.common.test.R;
import com.jh.common.utils.SettingConfigDao;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本adapter实现
 */
public class AppsListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, show toasts, query the activity service and start activities.
     */
    private Context mContext;

    /**
     * Stores, per package code, the path of a downloaded APK (read back as install path) and a
     * locally kept download count. A non-null install path is how the code tells INSTALL apart
     * from DOWNLOAD.
     */
    private SettingConfigDao configDao;

    /**
     * The adapter's own list; setListDataItems copies into it. An item's index here equals the tag
     * of its row view. Lookups against it compare beans by reference, not by equals.
     */
    private List<AppsBean> appList = new ArrayList<AppsBean>();

    /**
     * Null until setListView is called; the handler, listener and receiver all call
     * findViewWithTag on it.
     */
    private ListView appCenterListView = null;

    /**
     * Rounded icon bitmaps keyed by icon URL, filled only after a successful icon download.
     * getView checks it first so a rebound row does not download the icon again.
     */
    private Map<String, Bitmap> tempBiMap = new HashMap<String, Bitmap>();

    private float appAllSize;
    /**
     * Bundle keys for the progress messages that DownloadListenerItem sends to mHandler.
     */
    private static final String APP_INDEX = "app_index";
    private static final String PROCESS_VALUE = "process_value";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * progress view updates run on that thread rather than on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // The loop below compares by reference, so the row is found only if this is the same
            // instance held in appList.
            AppsBean app = (AppsBean) b.getSerializable(APP_INDEX);
            int process = b.getInt(PROCESS_VALUE);
            // Progress is stored on the bean before the lookup, so a row that is off screen still
            // shows the right value when getView rebinds it later.
            app.setDownloadProcessValue(process);
            int index = -1;
            for (int i = 0; i < appList.size(); i++) {
                if (app != null && app == appList.get(i)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // Returns null when no visible row currently carries this position as its tag
                // (e.g. it has scrolled away); in that case only the bean is updated.
                View view = appCenterListView.findViewWithTag(index);
                if (null != view) {
                    refreshItemView(view, app);
                }
            }
        };
    };

    /**
     * dataList must be non-null, since setListDataItems calls addAll on it.
     */
    public AppsListAdapter(Context mContext, List<AppsBean> dataList) {
        super();
        this.setListDataItems(dataList);
        this.mContext = mContext;
        this.configDao = new SettingConfigDao(mContext);
    }

    /**
     * Must run before any download starts or the package receiver is registered.
     */
    public void setListView(ListView lv) {
        this.appCenterListView = lv;
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged; the caller has to do that to
     * redraw.
     */
    public void setListDataItems(List<AppsBean> data) {
        this.appList.clear();
        this.appList.addAll(data);
    }

    /**
     * Each call returns a new receiver tied to this adapter. The caller registers it for package
     * added and removed broadcasts.
     */
    public SystemApplicationStatus getSystemApplicationStatusInstance() {
        return new SystemApplicationStatus();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; ids are not stable across setListDataItems.
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        View itemView = null;
        // Reuses a recycled row when one is given, so every field below is reset on each bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            itemView = inflater.inflate(R.layout.common_app_applist_item, null);
        } else {
            itemView = convertView;
        }
        // The position tag is how mHandler, DownloadListenerItem and SystemApplicationStatus find
        // this row later. A recycled view gets its new position here, so stale lookups for the old
        // position miss it.
        itemView.setTag(index);
        final AppsBean appBean = appList.get(index);

        ImageView icon = (ImageView) itemView.findViewById(R.id.common_app_app_icon);
        TextView appName = (TextView) itemView.findViewById(R.id.common_app_app_name);
        TextView appSize = (TextView) itemView.findViewById(R.id.common_app_app_size);
        TextView appDownloadCount = (TextView) itemView
                .findViewById(R.id.common_app_list_download_count);
        appDownloadCount.setVisibility(View.GONE);
        // On a cache hit the bitmap is set at once. Otherwise the default icon shows while the
        // icon downloads in the background.
        if (tempBiMap.containsKey(appBean.getIcon())) {
            icon.setImageBitmap(tempBiMap.get(appBean.getIcon()));
        } else {
            icon.setImageResource(R.drawable.app_icon_default);
            // hasSdcardandWriteable shows its own toast on failure, so each uncached icon can
            // trigger one.
            if (hasSdcardandWriteable()) {
                if (JHExternalStorage.isFull()) {
                    BaseToast.getInstance(mContext, "SD卡容量不足,应用图标加载失败").show();
                } else {
                    // Tags the ImageView with the icon URL. The download callbacks compare against
                    // this tag and ignore results for a view that has since been rebound to
                    // another app.
                    icon.setTag(appBean.getIcon());
                    getIconToView(icon, appBean.getIcon());
                }
            }
        }
        appName.setText(appBean.getAppName());
        // getTotalBytes is a decimal string where "0" means no size to show. It must be non-null
        // and numeric, or equals or Long.valueOf throws. Example: "2048" is passed to getFileSize
        // as 2048L.
        if (!appBean.getTotalBytes().equals("0")) {
            appSize.setText(CommonUtils.getFileSize(Long.valueOf(appBean.getTotalBytes())));
        } else {
            appSize.setText("");
        }
        // Uses the larger of the locally stored count and the server count. Example: local "12"
        // and server "10" set the bean to "12". The bean keeps the larger value for later binds.
        if (!TextUtils.isEmpty(appBean.getDownLoadCount())) {

            SettingConfigDao configDao = new SettingConfigDao(mContext);
            String appDownLoadCount = configDao.getDownloadCount(appBean.getAppPackageCode());
            String netDownLoadCount = appBean.getDownLoadCount();
            if (appDownLoadCount != null && netDownLoadCount != null
                    && Long.valueOf(appDownLoadCount) > Long.valueOf(netDownLoadCount)) {
                appBean.setDownLoadCount(appDownLoadCount);
            }

            appDownloadCount.setText(CommonUtils.getDownlaodSize(Long.valueOf(appBean
                    .getDownLoadCount())));
        }
        refreshItemView(itemView, appBean);
        return itemView;
    }

    /**
     * 刷新view
     * 
     * @param itemView
     * @param appBean
     */
    private void refreshItemView(final View itemView, final AppsBean appBean) {
        final Button download = (Button) itemView.findViewById(R.id.common_app_center_download);
        final TextView download_progress_size = (TextView) itemView
                .findViewById(R.id.common_app_down_pb_tv);
        final ProgressBar download_progress_bar = (ProgressBar) itemView
                .findViewById(R.id.common_app_down_pb);

        // The status is captured once here and the click handler below acts on this captured
        // value, not on the bean's current status. Every status change must therefore be followed
        // by refreshItemView on the row so that the button and its action agree.
        final DownLoadStatus downloadStatus = appBean.getStatus();
        // Only DOWNLOADING shows the progress bar and percent text; all other statuses hide them
        // and change only the button.
        if (downloadStatus == DownLoadStatus.DOWNLOADING) {
            download.setText("取消");
            download.setBackgroundResource(R.drawable.common_app_center_download_onclick);
            download_progress_bar.setProgress(appBean.getDownloadProcessValue());
            download_progress_bar.setVisibility(View.VISIBLE);
            download_progress_size.setText(appBean.getDownloadProcessValue() + "%");
            download_progress_size.setVisibility(View.VISIBLE);
        } else {
            download_progress_bar.setVisibility(View.GONE);
            download_progress_size.setVisibility(View.GONE);
            if (downloadStatus == DownLoadStatus.DOWNLOAD) {
                download.setText("下载");
                download.setBackgroundResource(R.drawable.common_app_center_download_normal);
            } else if (downloadStatus == DownLoadStatus.UPDATE) {
                download.setText("更新");
                download.setBackgroundResource(R.drawable.common_app_center_update);
            } else if (downloadStatus == DownLoadStatus.OPEN) {
                download.setText("打开");
                download.setBackgroundResource(R.drawable.common_app_center_update);
            } else if (downloadStatus == DownLoadStatus.INSTALL) {
                download.setText("安装");
                download.setBackgroundResource(R.drawable.common_app_center_update);
            } else if (downloadStatus == DownLoadStatus.FAIL) {
                download.setText("重试");
                download.setBackgroundResource(R.drawable.common_app_center_download_onclick);
            }
        }
        // The listener is set on the surrounding layout and replaced on every refresh, so it
        // always holds the latest captured status and bean.
        itemView.findViewById(R.id.rl_common_app_center_download).setOnClickListener(

        new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (downloadStatus == DownLoadStatus.DOWNLOAD) {

                    // For DOWNLOAD status, a duplicate is detected by package code in the
                    // activity's static downloadingApps list and then by URL in DownloadService.
                    // UPDATE and FAIL check only the service.
                    boolean downloading = false;
                    for (AppsBean ab : ApplicationListActivity.downloadingApps) {

                        if (ab.getAppPackageCode().equals(appBean.getAppPackageCode())) {
                            downloading = true;
                            break;
                        }
                    }
                    if (!downloading) {
                        if (!DownloadService.getInstance().hasTask(appBean.getAppUrl())) {
                            downloadApp(itemView, appBean);
                        } else {
                            Toast.makeText(mContext, appBean.getAppName() + " 任务已经开始",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, appBean.getAppName() + " 任务已经开始",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (downloadStatus == DownLoadStatus.DOWNLOADING) {
                    cancelDownload(appBean, itemView);
                } else if (downloadStatus == DownLoadStatus.UPDATE) {
                    if (!DownloadService.getInstance().hasTask(appBean.getAppUrl())) {
                        downloadApp(itemView, appBean);
                    } else {
                        Toast.makeText(mContext, appBean.getAppName() + " 任务已经开始",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (downloadStatus == DownLoadStatus.OPEN) {
                    if (!TextUtils.isEmpty(appBean.getAppPackageCode())) {
                        try {
                            // Looks at up to 200 running tasks. An app counts as already open only
                            // when both the top and the base activity of one task belong to its
                            // package, compared case-insensitively. In that case a toast is shown
                            // instead of launching it.
                            ActivityManager mActivityManager = (ActivityManager) mContext
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            List<RunningTaskInfo> recentTaskInfos = mActivityManager
                                    .getRunningTasks(200);
                            boolean open = false;
                            for (RunningTaskInfo info : recentTaskInfos) {
                                if (info.topActivity.getPackageName().toLowerCase()
                                        .equals(appBean.getAppPackageCode().toLowerCase())
                                        && info.baseActivity.getPackageName().toLowerCase()
                                                .equals(appBean.getAppPackageCode().toLowerCase())) {
                                    BaseToast.getInstance(
                                            mContext,
                                            appBean.getAppName() + "已经打开").show();
                                    open = true;
                                    break;
                                }

                            }
                            if (!open) {
                                CommonUtils.startApplication(mContext, appBean.getAppPackageCode());
                            }

                        } catch (Exception e) {
                            BaseToast.getInstance(mContext, "应用未找到").show();
                            String installPath = configDao.getAppInstallPath(appBean
                                    .getAppPackageCode());
                            if (installPath != null) {
                                appBean.setStatus(DownLoadStatus.INSTALL);
                                refreshItemView(itemView, appBean);
                            } else {
                                appBean.setStatus(DownLoadStatus.DOWNLOAD);
                                refreshItemView(itemView, appBean);
                            }
                        }
                    }
                } else if (downloadStatus == DownLoadStatus.INSTALL) {
                    installAPK(itemView, appBean);
                } else if (downloadStatus == DownLoadStatus.FAIL) {
                    if (!DownloadService.getInstance().hasTask(appBean.getAppUrl())) {
                        downloadApp(itemView, appBean);
                    } else {
                        Toast.makeText(mContext, appBean.getAppName() + " 任务已经开始",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 开始下载
     * 
     * @param download
     * @param appBean
     */
    private void downloadApp(View download, AppsBean appBean) {
        // Checks run in order: network, storage present and writable, storage full,
        // DownloadService task limit, URL scheme. Only the first failing check shows its toast.
        if (NetStatus.hasNet(mContext)) {
            if (hasSdcardandWriteable()) {
                String basePath = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "jhDownLoad";
                if (JHExternalStorage.isFull()) {
                    BaseToast.getInstance(mContext, "SD卡容量不足，下载应用失败。").show();
                } else if(DownloadService.getInstance().isTaskFull()){
                    BaseToast.getInstance(AppSystem.getInstance().getContext(),
                            "系统最多支持5个下载任务，请稍后再试...").show();
                } else if (appBean.getAppUrl() == null || !appBean.getAppUrl().startsWith("http://")
                        && !appBean.getAppUrl().startsWith("https://")) {
                    BaseToast.getInstance(mContext, "下载地址错误").show();
                } else {
                    // Reports the download to the server in the background before the file
                    // transfer starts, whatever its later outcome.
                    addDownloadCount(mContext, appBean.getAppPackageId());
                    if (!TextUtils.isEmpty(appBean.getDownLoadCount())) {
                        // The displayed count is bumped locally. Example: "10" becomes "11".
                        appBean.setDownLoadCount(String.valueOf(Long.valueOf(appBean.getDownLoadCount())+1l));
                    }
                    notifyDataSetChanged();
                    appBean.setDownloadProcessValue(0);
                    // refreshProgress marks the download as live. cancelDownload clears it, and
                    // the listener then ignores late progress, success and failure callbacks.
                    appBean.setRefreshProgress(true);
                    appBean.setStatus(DownLoadStatus.DOWNLOADING);
                    if (null != download) {
                        refreshItemView(download, appBean);
                    }
                    File path = new File(basePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // File name is app name + MD5 of the URL + public version + ".apk". Example:
                    // name "Foo" with version "1.2" gives "Foo<md5>1.2.apk", so another version of
                    // the same URL gets its own file.
                    String apkName = appBean.getAppName() + Md5Util.getMD5Str(appBean.getAppUrl())
                            + appBean.getPublicVersion() + ".apk";
                    File file = new File(path, apkName);
                    // The empty file is created up front. A failure here is only printed, and the
                    // download still goes ahead with the same path.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String savePath = file.getAbsolutePath();
                    if (appBean.getAppUrl() != null && (appBean.getAppUrl().startsWith("http://")
                            || appBean.getAppUrl().startsWith("https://"))) {

                        DownloadService.getInstance().executeAdvanceDownloadTask(
                                appBean.getAppUrl(), savePath, new DownloadListenerItem(appBean));
                    } else {
                        BaseToast.getInstance(mContext, "下载地址错误").show();
                    }
                }
            }
        } else {
            BaseToast.getInstance(mContext, "无网络，请检查您的网络连接").show();
        }
    }

    /**
     * 停止下载
     * 
     * @param appBean
     */
    private void cancelDownload(AppsBean appBean, View download) {
        // Stops the task by URL and restores the status the bean held before the download. The row
        // is redrawn only when a view is given.
        DownloadService.getInstance().stopDownload(appBean.getAppUrl());
        appBean.setDownloadProcessValue(0);
        appBean.setRefreshProgress(false);
        appBean.setStatus(appBean.getBeforeStatus());
        if (null != download) {
            refreshItemView(download, appBean);
        }
    }

    private void installAPK(View item, AppsBean appBean) {
        // Relies on a recorded install path for the package; new File(null) throws
        // NullPointerException.
        File file = new File(configDao.getAppInstallPath(appBean.getAppPackageCode()));
        // A recorded but deleted APK clears the record and returns the app to DOWNLOAD, so the
        // next click downloads it again.
        if (!file.exists()) {
            BaseToast.getInstance(mContext, "应用不存在").show();
            configDao.setAppInstallPath(appBean.getAppPackageCode(), null);
            appBean.setStatus(DownLoadStatus.DOWNLOAD);
            if (null != item) {
                refreshItemView(item, appBean);
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * 应用图标设置
     * 
     * @param icon ImageView
     * @param serverUrl 路径
     */
    private void getIconToView(final ImageView icon, final String serverUrl) {
        // Null, empty and the literal string "null" are rejected before any download is started.
        if (serverUrl != null && serverUrl.length() > 0 && !"null".equals(serverUrl)) {
            String saveLocation = new FileCache().getLocalFileAbsoluteName(serverUrl,
                    FileEnum.TEMP);
            DownloadService.getInstance().executeDownloadTask(serverUrl, saveLocation,
                    new DownloadListener() {
                        @Override
                        public void success(String srcUrl, String response) {
                            // response is the local path of the downloaded file. The result is
                            // used only if the ImageView is still tagged with this URL.
                            Bitmap bitmap = BitmapFactory.decodeFile(response);
                            if (bitmap != null && !TextUtils.isEmpty(srcUrl)
                                    && srcUrl.equals(icon.getTag())) {
                                // Rounds the corners with radius 15, caches the rounded copy and
                                // recycles the decoded original.
                                Bitmap roundBitmap = CommonUtils.toRoundCorner(bitmap, 15);
                                tempBiMap.put(serverUrl, roundBitmap);
                                icon.setImageBitmap(roundBitmap);
                                CommonUtils.recycleBitmap(bitmap);
                            } else if (!TextUtils.isEmpty(srcUrl)
                                    && srcUrl.equals(icon.getTag())) {
                                icon.setImageResource(R.drawable.app_icon_fail);
                            }
                        }

                        @Override
                        public void setDownloadedSize(float downloadedSize) {
                        }

                        @Override
                        public void setDownAllSize(float downLoadAllSize) {
                        }

                        @Override
                        public void failed(String tag, Exception e) {
                            if (!TextUtils.isEmpty(tag) && tag.equals(icon.getTag())) {
                                icon.setImageResource(R.drawable.app_icon_fail);
                            }

                        }

                    });
        } else if (!TextUtils.isEmpty(serverUrl) && serverUrl.equals(icon.getTag())) {
            icon.setImageResource(R.drawable.app_icon_fail);
        }

    }

    /** 
     * 下载listener.
     */
    class DownloadListenerItem implements DownloadListener {
        /**
         * Last percent sent to the handler, so a message goes out only when the whole percent
         * changes, not on every chunk.
         */
        private int tempProgress;

        /**
         * Set by setDownAllSize and used as the divisor for the percent.
         */
        private float allFileSize;

        private AppsBean appsBean;

        DownloadListenerItem(AppsBean appsBean) {
            this.appsBean = appsBean;
        }

        public void setDownloadedSize(float downloadedSize) {
            // Progress is ignored after a cancel, because cancelDownload clears refreshProgress.
            if (appsBean.isRefreshProgress()) {
                // Example: 512000 of 2048000 bytes gives 25. With allFileSize still 0 the float
                // division gives Infinity, or NaN at 0 bytes, and the int cast yields
                // Integer.MAX_VALUE or 0.
                int process = (int) (downloadedSize * 100 / allFileSize);
                if (process != tempProgress) {
                    tempProgress = process;
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putSerializable(APP_INDEX, appsBean);
                    b.putInt(PROCESS_VALUE, process);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            }
        }

        /**
         * 下载总文件大小
         * 
         * @param downLoadAllSize
         */
        public void setDownAllSize(float downLoadAllSize) {
            this.allFileSize = downLoadAllSize;
        }

        @Override
        public void success(String tag, String response) {
            // Applies only if the download was not cancelled. It moves the app to INSTALL and
            // records the APK path, so the app stays installable after the list is rebuilt.
            if (appsBean.isRefreshProgress()) {
                appsBean.setStatus(DownLoadStatus.INSTALL);
                appsBean.setSavePath(response);
                appsBean.setDownloadProcessValue(0);
                configDao.setAppInstallPath(appsBean.getAppPackageCode(), response);
                int index = -1;
                for (int i = 0; i < appList.size(); i++) {
                    if (appsBean != null && appsBean == appList.get(i)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    View view = appCenterListView.findViewWithTag(index);
                    if (null != view) {
                        refreshItemView(view, appsBean);
                    }
                    // Opens the installer right after a successful download, even when the row is
                    // off screen (view null), as long as the bean is still in appList.
                    installAPK(view, appsBean);
                }
            }
        }

        @Override
        public void failed(String tag, Exception e) {
            // After a failure the button offers a retry. The toast uses the application context so
            // it does not depend on this adapter's context.
            if (appsBean.isRefreshProgress()) {
                appsBean.setStatus(DownLoadStatus.FAIL);
                appsBean.setDownloadProcessValue(0);
                int index = -1;
                for (int i = 0; i < appList.size(); i++) {
                    if (appsBean != null && appsBean == appList.get(i)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    View view = appCenterListView.findViewWithTag(index);
                    if (null != view) {
                        refreshItemView(view, appsBean);
                    }
                }
                BaseToast.getInstance(AppSystem.getInstance().getContext(),
                        appsBean.getAppName() + "下载失败，请检查网络连接").show();
            }
        }
    }

    public class SystemApplicationStatus extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getDataString has the form "package:<name>", and substring(8) drops the
            // eight-character "package:" prefix. Example: "package:com.example" becomes
            // "com.example".
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getDataString().substring(8);
                // Every visible row is redrawn, not only the matching one. Each bean needs a
                // non-null package code, because equals is called on it.
                for (int i = 0; i < appList.size(); i++) {
                    AppsBean appBean = appList.get(i);
                    if (appBean.getAppPackageCode().equals(packageName)) {
                        appBean.setStatus(DownLoadStatus.OPEN);
                    }
                    View child = appCenterListView.findViewWithTag(i);
                    if (child != null) {
                        refreshItemView(child, appBean);
                    }
                }
            }

            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String packageName = intent.getDataString().substring(8);
                for (int i = 0; i < appList.size(); i++) {
                    AppsBean appBean = appList.get(i);
                    String installPath = configDao.getAppInstallPath(appBean.getAppPackageCode());
                    // A removed app with an APK path still recorded becomes installable again.
                    // Otherwise it goes back to DOWNLOAD.
                    if (installPath != null && appBean.getAppPackageCode().equals(packageName)) {
                        appBean.setStatus(DownLoadStatus.INSTALL);
                    } else if (appBean.getAppPackageCode().equals(packageName)) {
                        appBean.setStatus(DownLoadStatus.DOWNLOAD);
                    }
                    View child = appCenterListView.findViewWithTag(i);
                    if (child != null) {
                        refreshItemView(child, appBean);
                    }
                }
            }
        }
    }

    /**
     * 增加下载次数
     * 
     * @param context
     * @param appPackageId
     */
    public static void addDownloadCount(final Context context, final String appPackageId) {

        // The network request runs on an AsyncTask background thread, and its result is ignored.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ILoginService loginService = ILoginService.getIntance();
                String userId = loginService.getLoginUserId();
                String data = null;
                // Without a logged-in user id, a fixed user id constant is sent instead.
                if (null != userId && !("").equals(userId)) {
                    data = "{\"appPackageId\":" + GsonUtil.format(appPackageId) + ",\"userId\":"
                            + GsonUtil.format(userId) + "}";
                } else {
                    data = "{\"appPackageId\":" + GsonUtil.format(appPackageId)
                            + ",\"userId\":\"C623206B-FF25-4A24-980F-1E78EEEF419A\"}";
                }

                try {
                    if (NetStatus.hasNet(context)) {
                        JHHttpClient client = ContextDTO.getWebClient();

                        // Allows 30 s to connect and 90 s to read. Any exception, including an
                        // uninitialised web client, is only printed.
                        client.setConnectTimeout(30 * 1000);

                        // 设置数据读取时间,当网络连接后,数据传输很慢，长时间读不到数据
                        client.setReadTimeout(90 * 1000);
                        client.request(Constants.ADD_DOWNLOAD_APPCOUNT, data);
                    }
                } catch (UnInitiateException e) {

                    e.printStackTrace();
                } catch (Exception e2) {

                    e2.printStackTrace();
                }

                return null;
            }

        }.execute();

    }

    /**
     * Returns true only when external storage is present and writable. Otherwise it shows a toast
     * for the first check that fails and returns false.
     */
    public boolean hasSdcardandWriteable() {
        boolean can = false;
        if (!JHExternalStorage.isVisible()) {
            BaseToast.getInstance(mContext, "SD卡不存在").show();
        } else {
            if (!JHExternalStorage.canWrite()) {
                BaseToast.getInstance(mContext, "SD卡不可写").show();
            } else {
                can = true;
            }
        }
        return can;
    }

}
