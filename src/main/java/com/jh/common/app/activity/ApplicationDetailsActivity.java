/*
 * Shows the details screen for one app package and lets the user praise it, comment on it and
 * download its APK. onCreate reads the package id, URL, name and download count from the Intent
 * extras and builds the list header through init. It then starts two BaseActivityTask requests:
 * one fetches the detail JSON and one fetches the first page of comments. A successful detail load
 * fills the header and starts the screenshot and icon downloads through DownloadService. One click
 * listener sends each button to its own flow: praise runs an AsyncTask, download ends in an
 * install notification, and commenting first needs a login. State shared across these flows
 * includes appDetail, pageNumber, commentCount and isDownloadStatus.
 */
package com.jh.common.app.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.common.app.adapter.ApplicationDetailsCommentListAdapter;
import com.jh.common.app.adapter.ApplicationDetailsGalleryAdapter;
import com.jh.common.app.adapter.AppsListAdapter;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.AppComment;
import com.jh.common.bean.AppPackageDetail;
import com.jh.common.bean.CommentAppPackage;
import com.jh.common.bean.CommentAppPackageDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.GetAppPackeageDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.JHExternalStorage;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.c6.login.activity.LoginActivity;
import com.jh.common.test.R;
import com.jh.common.utils.CommonImageFactory;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Also listens for taps on screenshot gallery items through onItemClick.
 */
public class ApplicationDetailsActivity extends BaseCollectActivity implements AdapterView.OnItemClickListener {

    /**
     * Set to this in onCreate before init runs, so the adapters created in init get a non-null
     * context.
     */
    private Context mContext;

    private TextView tip;

    private Gallery gallery;

    private ListView lvComment;

    private ApplicationDetailsCommentListAdapter applicationDetailsCommentListAdapter;

    private ApplicationDetailsGalleryAdapter previewGalleryAdapter;

    private ImageView appDetailIcon;

    private TextView appDetailName;

    private TextView appDetailSize;

    private TextView appDetailComeFrom;

    private TextView appDetailUpdateTime;

    private TextView appDetailVersion;

    private TextView appDetailDescribes;

    private TextView appDetailCommentCount;

    private TextView appDetailPraiseText;

    private TextView appAppdetailsDownloadCount;

    /**
     * Toggles the description between three lines and its full height; the selected state means
     * the description is expanded.
     */
    private Button ivArrwoButton;

    private Button appDetailDownload;

    private EditText appCommentText;

    private Button appCommentButton;

    /**
     * Backing list shared by reference with the comment adapter; loaded pages are appended to the
     * end, and a freshly posted comment is inserted at index 0.
     */
    List<AppComment> appComments = new ArrayList<AppComment>();

    /**
     * Next comment page to request, starting at 1; only a successful comment load moves it
     * forward.
     */
    private int pageNumber = 1;

    /**
     * Comes from the "packageId" extra; it identifies the package in the detail, comment and
     * praise requests and is the key for the stored praise count.
     */
    private String packageId;

    private String appName;

    /**
     * Raw text from the Intent; adaptDataToView parses it with Long.valueOf, so it has to be
     * numeric.
     */
    private String downLoadCount;

    private String appId;

    /**
     * The download click treats null, an empty string and the literal text "null" as no URL and
     * does nothing.
     */
    private String appUrl;

    /**
     * Stays null until the detail request succeeds; startServiceTOdownloadApp reads its version to
     * build the APK file name.
     */
    private AppPackageDetail appDetail;
    
    /**
     * Stores a per-package praise count; a value of 0 means this device has not praised the
     * package yet.
     */
    private SettingConfigDao configDao;
    
    FrameLayout appDetailPraise;

    /**
     * Local paths of downloaded screenshots, in the order the downloads finish, with null for each
     * failed one; the gallery adapter and the preview Intent both use this same list.
     */
    private List<String> galleryLocalImageList = new ArrayList<String>();

    /**
     * True while no APK download started from this screen is running; it is cleared when a
     * download starts and set back by every outcome of that download.
     */
    private boolean isDownloadStatus = true;

    /**
     * Seeded from the server's comment count and raised by one for each comment posted here.
     */
    private int commentCount = 0;;

    /**
     * Built once when the class loads, from the app address in AddressConfig; all four endpoints
     * share one service path and differ only in the operation name.
     */
    private static final String APP_DETAIL_SERVER_URL = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackageDetail";

    private static final String APP_UPLOAD_COMMENT_SERVER_URL = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/CommentAppPackage";

    private static final String COMMENT_SERVER_URL = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackageComment";
    
    private static final String APP_PRAISE_SERVER_URL = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/PraiseApp";

    /**
     * Must run after setContentView and after mContext is set. The icon, details, description,
     * praise area and comment box live in a separately inflated header, so they scroll together
     * with the comment rows.
     */
    @Override
    public void init() {
        //返回按钮
        Button btnBack = (Button) findViewById(R.id.common_app_topbar_left_back);
        btnBack.setOnClickListener(onClickListener);

        // Inflated with no parent because addHeaderView attaches it to the ListView later.
        View view = getLayoutInflater().inflate(R.layout.common_app_appdetails_list_header, null);
        appDetailIcon = (ImageView) view.findViewById(R.id.common_app_appdetails_icon);
        appDetailName = (TextView) view.findViewById(R.id.common_app_appdetails_name);
        appDetailSize = (TextView) view.findViewById(R.id.common_app_appdetails_size);
        appDetailComeFrom = (TextView) view.findViewById(R.id.app_detail_come_from);
        appDetailUpdateTime = (TextView) view.findViewById(R.id.app_detail_update_time);
        appDetailVersion = (TextView) view.findViewById(R.id.common_app_appdetails_version);
        appDetailDescribes = (TextView) view.findViewById(R.id.common_app_appdetails_describe);
        appDetailCommentCount = (TextView) view.findViewById(R.id.app_details_comment_count);
        appDetailPraiseText = (TextView) view.findViewById(R.id.app_detail_praise_text);
        appAppdetailsDownloadCount = (TextView) view.findViewById(R.id.common_app_appdetails_download_count);
        ivArrwoButton = (Button) view.findViewById(R.id.iv_arrow_button);
        ivArrwoButton.setOnClickListener(onClickListener);
        // Starts in the collapsed state, which matches the "show all" label that the toggle
        // restores.
        ivArrwoButton.setSelected(false);
        
        appDetailPraise = (FrameLayout) view.findViewById(R.id.common_app_detail_praise);
        // The praise area is made unclickable while a praise request runs and clickable again when
        // it ends.
        appDetailPraise.setClickable(true);
        appDetailPraise.setOnClickListener(onClickListener);
        appDetailDownload = (Button) view.findViewById(R.id.common_app_appdetails_download);
        appDetailDownload.setOnClickListener(onClickListener);

        appCommentText = (EditText) view.findViewById(R.id.app_detail_upload_comment_edit);
        appCommentButton = (Button) view.findViewById(R.id.app_detail_upload_comment_button);
        appCommentButton.setOnClickListener(onClickListener);

        //初始化变量
        lvComment = (ListView) findViewById(R.id.common_app_apps_details_listview);
        // The header is added before setAdapter, so it occupies the first list position and the
        // comment rows follow it.
        lvComment.addHeaderView(view);
        applicationDetailsCommentListAdapter = new ApplicationDetailsCommentListAdapter(mContext, appComments);
        lvComment.setAdapter(applicationDetailsCommentListAdapter);

        tip = (TextView) findViewById(R.id.gallery_preview_tip);
        gallery = (Gallery) findViewById(R.id.gallery_preview);
        gallery.setOnItemClickListener(this);
        // The adapter holds galleryLocalImageList itself, so download callbacks add to it and only
        // need to call notifyDataSetChanged.
        previewGalleryAdapter = new ApplicationDetailsGalleryAdapter(this, galleryLocalImageList, false);
        gallery.setAdapter(previewGalleryAdapter);

        //加上foot区域的点击标示
        View footView = getLayoutInflater().inflate(R.layout.listviewfootview, null);
        TextView footText = (TextView) footView.findViewById(R.id.foottextview);
        lvComment.addFooterView(footView);

        // Each footer tap requests the page at the current pageNumber and shows a progress prompt,
        // unlike the silent load at startup.
        footText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppComment("正在获取评论信息...");
            }
        });
    }

    //点击事件监听
    View.OnClickListener onClickListener = new View.OnClickListener() {

        // Uses separate if blocks, not else-if, so each branch is tested against the view id in
        // turn; the ids are distinct, so only one branch runs.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.common_app_topbar_left_back) {
                finish();
            }
            
            // Praise needs a network and a stored count of 0. The area is disabled before the task
            // starts, so a second tap cannot send a second request while the first is in flight.
            if(view.getId() == R.id.common_app_detail_praise){
            	if (NetStatus.hasNet(mContext)) {
            		if(configDao.getAppPraiseCount(packageId)== 0){
            			appDetailPraise.setClickable(false);
            			new uploadPraiseTask().execute();
            		}else{
            			BaseToast.getInstance(AppSystem.getInstance().getContext(), "您已经赞过一次了").show();
            		}
                }else {
                    BaseToast.getInstance(mContext, "无网络，请检查您的网络连接").show();
                }
            }

            // A download starts only when all of these hold: there is a network, the URL is
            // usable, no download from this screen is running, storage is visible, writable and
            // not full, and DownloadService has no task for the URL. An unusable URL is ignored
            // without any message.
            if (view.getId() == R.id.common_app_appdetails_download) {
                if (NetStatus.hasNet(mContext)) {
                    if (appUrl != null && appUrl.length() > 0 && !appUrl.equals("null")) {
                        if (isDownloadStatus) {
                            // hasSdcardandWriteable shows its own toast when it returns false, so
                            // there is no else branch here.
                            if (hasSdcardandWriteable()) {
                                if (JHExternalStorage.isFull()) {
                                    BaseToast.getInstance(mContext, "SD卡容量不足,应用图标加载失败").show();
                                } else {
                                    if (DownloadService.getInstance().hasTask(appUrl)) {
                                        Toast.makeText(mContext, appName + " 任务已经开始", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isDownloadStatus = false;
                                        appDetailDownload.setClickable(false);
                                        startServiceTOdownloadApp(appUrl);
                                    }
                                }
                            }
                        } else {
                            BaseToast.getInstance(mContext, appName + " 任务已经开始").show();
                        }
                    }
                } else {
                    BaseToast.getInstance(mContext, "无网络，请检查您的网络连接").show();
                }
            }

            // Posting needs a logged-in user. Otherwise LoginActivity is opened with request code
            // 4097, and onActivityResult continues the post.
            if (view.getId() == R.id.app_detail_upload_comment_button) {
                if (NetStatus.hasNet(mContext)) {
                	if(ILoginService.getIntance().isUserLogin()){
    					CheckCommentContent();
    				}else{
    					startActivityForResult(new Intent(mContext, LoginActivity.class), 4097);
    				}
                } else {
                    BaseToast.getInstance(mContext, "无网络，不能提交评论").show();
                }
            }

            if (view.getId() == R.id.iv_arrow_button) {
                // When expanded, this collapses back to three lines; when collapsed, it sets
                // maxLines to the current line count, which shows every laid-out line.
                if (ivArrwoButton.isSelected()) {
                    appDetailDescribes.setMaxLines(3);
                    ivArrwoButton.setText("展开全部");
                } else {
                    appDetailDescribes.setMaxLines(appDetailDescribes.getLineCount());
                    ivArrwoButton.setText("收起全部");
                }
                ivArrwoButton.setSelected(!ivArrwoButton.isSelected());
            }

        }
    };

    /**
     * Only request 4097 that returns result code 2000 goes on to validate and post the typed
     * comment; any other result leaves the comment unsent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4097 && resultCode == 2000){
        	CheckCommentContent();
        }
    }

    /**
     * Order matters here: setContentView must come before init's findViewById calls, and mContext
     * must be set before init builds the adapters. Both network requests start only after the
     * views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_app_appdetails_main);
        mContext = this;
        
        configDao = new SettingConfigDao(this);
        
        packageId = getIntent().getStringExtra("packageId");
        downLoadCount = getIntent().getStringExtra("downLoadCount");
        appId = getIntent().getStringExtra("appId");
        appUrl = getIntent().getStringExtra("appUrl");
        appName = getIntent().getStringExtra("appName");

        init();
        // With no URL the download button is disabled from the start; the click listener also
        // checks the URL again on its own.
        if (TextUtils.isEmpty(appUrl)) {
            appDetailDownload.setClickable(false);
        }
        startTaskToGetAppDetail();
        loadAppComment(null);
    }

    //开始获取任务
    public void startTaskToGetAppDetail() {
        BaseActivityTask loadApplicationDetailTask = new BaseActivityTask(this, "正在获取应用信息...") {
            String result = null;

            @Override
            public void doTask() throws JHException {
                // The request body is written by hand, with GsonUtil.format producing the JSON
                // value for packageId.
                String params = "{\"appPackageId\":" + GsonUtil.format(packageId) + "}";
                JHHttpClient client;
                try {
                    client = ContextDTO.getWebClient();
                } catch (ContextDTO.UnInitiateException e) {
                    throw new JHException(e.toString());
                }

                // The same limits are used by every request in this class: 30 s to connect and 90
                // s to read.
                client.setConnectTimeout(30000);
                client.setReadTimeout(90000);
                result = client.request(APP_DETAIL_SERVER_URL, params);
            }

            @Override
            public void fail(String errorMessage) {
                // The screen has nothing to show without details, so a failed request closes the
                // activity.
                super.fail(errorMessage);
                BaseToast.getInstance(mContext, "应用信息获取失败").show();
                ApplicationDetailsActivity.this.finish();
            }

            @Override
            public void success() {
                super.success();
                adaptDataToView(result);
            }

        };
        excuteTask(loadApplicationDetailTask);
    }

    //适配数据
    public void adaptDataToView(String result) {
        appDetail = buildApplicationDetails(result);
        if (appDetail == null) {
            BaseToast.getInstance(mContext, "应用信息获取失败").show();
            ApplicationDetailsActivity.this.finish();
            return;
        }
        appDetailName.setText(appName);
        appDetailComeFrom.setText("来自 ：" + appDetail.getDeveloper());
        appDetailUpdateTime.setText(appDetail.getAppUpdateTime());
        // Server text that is empty or reads "null" in any case, after trimming, is replaced with
        // a fixed placeholder message.
        if (!TextUtils.isEmpty(appDetail.getDescription())
                && !appDetail.getDescription().trim().equalsIgnoreCase("null")) {
            appDetailDescribes.setText(appDetail.getDescription());
        } else {
            appDetailDescribes.setText("该应用暂时没有描述。");
        }
        appDetailDescribes.setVisibility(View.VISIBLE);
        appDetailPraiseText.setText(appDetail.getPraiseCount());
        // The download count shown is the Intent value, formatted by CommonUtils, not a value from
        // the detail response.
        appAppdetailsDownloadCount.setText(CommonUtils.getDownlaodSize(Long.valueOf(downLoadCount)));

        String fomatsize;
        if (appDetail.getPacketSize() == null) {
            fomatsize = CommonUtils.getFileSize(null);
        } else {
            fomatsize = CommonUtils.getFileSize(Long.valueOf(appDetail.getPacketSize()));
        }
        appDetailSize.setText(fomatsize);
        appDetailCommentCount.setText(appDetail.getCommentCount());
        // Integer.valueOf needs numeric text; this seeds commentCount so the counts of local posts
        // continue from the server total.
        if (appDetail.getCommentCount() != null) {
            commentCount = Integer.valueOf(appDetail.getCommentCount());
        }
        appDetailVersion.setText(appDetail.getVersion());
        // Screenshot downloads start before the icon download; each runs through DownloadService
        // callbacks, not on this thread.
        startServiceDownloadImage(appDetail.getImages());
        getImageToView(appDetail.getIcon());
    }

    //将返回json数据构建成一个application的数据对象
    private AppPackageDetail buildApplicationDetails(String result) {
        AppPackageDetail appPackageDetail = new AppPackageDetail();
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(result);
            if (!jsonObject.getBoolean("IsSuccess")) {
                appPackageDetail = null;
            } else {
                appPackageDetail.setAppPackageName(jsonObject.getString("AppPackageName"));
                // SubTime arrives as server date text and is turned into yyyy-MM-dd by
                // transformServerDateToStandardDate.
                appPackageDetail.setAppUpdateTime(transformServerDateToStandardDate(jsonObject.getString("SubTime")));
                appPackageDetail.setAppUrl(jsonObject.getString("AppUrl"));
                appPackageDetail.setCommentCount(jsonObject.getString("CommentCount"));
                appPackageDetail.setDescription(jsonObject.getString("Description"));
                appPackageDetail.setDeveloper(jsonObject.getString("Developer"));
                appPackageDetail.setIcon(jsonObject.getString("Icon"));
                // Images comes as a JSON string and is parsed a second time into a list of URLs.
                appPackageDetail.setImages(GsonUtil.parseList(jsonObject.getString("Images"), String.class));
                appPackageDetail.setPacketSize(jsonObject.getString("PacketSize"));
                appPackageDetail.setPraiseCount(jsonObject.getString("PraiseCount"));
                appPackageDetail.setVersion(jsonObject.getString("Version"));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            appPackageDetail = null;
        }
        return appPackageDetail;
    }

    //下载图集,供ImageGallery使用
    private void startServiceDownloadImage(final List<String> serverImageUrlList) {
        for (String serverUrl : serverImageUrlList) {
            FileCache fileCache = new FileCache();
            String saveLocation = fileCache.getLocalFileAbsoluteName(serverUrl, FileCache.FileEnum.TEMP);
            DownloadService.getInstance().executeDownloadTask(serverUrl, saveLocation, new DownloadListener() {
                @Override
                public void success(String srcUrl, String saveLocation) {
                    galleryLocalImageList.add(saveLocation);
                    if (galleryLocalImageList.size() == serverImageUrlList.size()) {
                        tip.setVisibility(View.GONE);
                        previewGalleryAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void setDownloadedSize(float downloadedSize) {
                }

                @Override
                public void setDownAllSize(float downLoadAllSize) {
                }

                @Override
                public void failed(String srcUrl, Exception e) {
                    galleryLocalImageList.add(null);
                    tip.setVisibility(View.GONE);
                    previewGalleryAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    //上传app评论
    private void uploadAppCommen() {
        BaseActivityTask uploadAppCommentTask = new BaseActivityTask(this, "正在提交评论信息...") {
            @Override
            public void doTask() throws JHException {
                CommentAppPackage commentAppPackage = new CommentAppPackage();
                commentAppPackage.setAppId(appId);
                commentAppPackage.setAppPackageId(packageId);
                commentAppPackage.setCommenter(ContextDTO.getUserId());
                commentAppPackage.setDescription(appCommentText.getText().toString());
                commentAppPackage.setHeaderIcon("null");
                commentAppPackage.setUserId(ContextDTO.getUserId());

                CommentAppPackageDTO commentAppPackageDTO = new CommentAppPackageDTO();
                commentAppPackageDTO.setCommentDTO(commentAppPackage);

                JHHttpClient client;
                try {
                    client = ContextDTO.getWebClient();
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                    throw new JHException(e.toString());
                }
                client.setConnectTimeout(30000);
                client.setReadTimeout(90000);
                client.request(APP_UPLOAD_COMMENT_SERVER_URL, GsonUtil.format(commentAppPackageDTO));
            }

            // Re-enables the button that CheckCommentContent disabled. It adds a local copy of the
            // comment at the top instead of reloading the list, dated MM-dd to match how
            // transformDateToNormal formats comments from this year. The text field is read before
            // it is cleared.
            @Override
            public void success() {
                super.success();
                appCommentButton.setClickable(true);
                commentCount++;
                AppComment appCommentBean = new AppComment();
                appCommentBean.setCommenter(ContextDTO.getUserId());
                appCommentBean.setName(ContextDTO.getUserName());
                appCommentBean.setDescription(appCommentText.getText().toString());
                appCommentBean.setSubTime(new SimpleDateFormat("MM-dd").format(new Date()));
                appComments.add(0,appCommentBean);
                applicationDetailsCommentListAdapter.notifyDataSetChanged();
                appDetailCommentCount.setText(String.valueOf(commentCount));
                appCommentText.setText("");
                BaseToast.getInstance(mContext, "成功提交评论").show();
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                appCommentButton.setClickable(true);
                BaseToast.getInstance(mContext, "提交评论信息失败，请重试").show();
            }

            @Override
            public void cancel() {
                super.cancel();
            }

        };
        excuteTask(uploadAppCommentTask);
    }

    //下载应用
    private void startServiceTOdownloadApp(String srcUrl) {
        String fileName = "/" + appName + Md5Util.getMD5Str(srcUrl) + appDetail.getVersion() + ".apk";
        String extendPathString = Environment.getExternalStorageDirectory().getPath() + File.separator + "jhDownLoad";
        File file = new File(extendPathString, fileName);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String localPath = file.getAbsolutePath();
        BaseToast.getInstance(AppSystem.getInstance().getContext(), "开始下载").show();
        // Only http and https URLs are downloaded. Any other URL restores the button and
        // isDownloadStatus right away, since no listener will run to do it.
        if (srcUrl != null && (srcUrl.startsWith("http://") || srcUrl.startsWith("https://"))) {
            // The download counter is incremented when the download starts, before it is known
            // whether it will succeed.
            AppsListAdapter.addDownloadCount(mContext, packageId);
            DownloadService.getInstance().executeAdvanceDownloadTask(srcUrl, localPath, new DownloadListener() {
                private float allFileSize;

                // Restores the idle state and offers to install the saved APK through a
                // notification.
                @Override
                public void success(String srcUrl, String saveLocation) {
                    appDetailDownload.setClickable(true);
                    isDownloadStatus = true;
                    showNotification(new File(saveLocation));
                }

                @Override
                public void setDownloadedSize(float downloadedSize) {
                }

                @Override
                public void setDownAllSize(float downLoadAllSize) {
                    allFileSize = downLoadAllSize;
                }

                @Override
                public void failed(String srcUrl, Exception e) {
                    appDetailDownload.setClickable(true);
                    isDownloadStatus = true;
                    BaseToast.getInstance(AppSystem.getInstance().getContext(), appName + "下载失败").show();
                }
            });

        } else {
            appDetailDownload.setClickable(true);
            isDownloadStatus = true;
            BaseToast.getInstance(mContext, "下载地址错误").show();
        }
    }

    //下载应用图标
    private void getImageToView(String serverUrl) {
        if (serverUrl != null && serverUrl.length() > 0 && !serverUrl.equals("null")) {
            FileCache fileCache = new FileCache();
            String saveLocation = fileCache.getLocalFileAbsoluteName(serverUrl, FileCache.FileEnum.TEMP);
            DownloadService.getInstance().executeDownloadTask(serverUrl, saveLocation, new DownloadListener() {
                @Override
                public void success(String srcUrl, String saveLocation) {
                	String path = CommonImageFactory.compressPic(100, 100, saveLocation, AppSystem.getInstance().getContext());
        			Bitmap bitmap = BitmapFactory.decodeFile(path);
        			if(bitmap != null){
        				appDetailIcon.setImageBitmap(CommonUtils.toRoundCorner(bitmap, 15));
        			}
                }

                @Override
                public void setDownloadedSize(float downloadedSize) {
                }

                @Override
                public void setDownAllSize(float downLoadAllSize) {
                }

                @Override
                public void failed(String srcUrl, Exception e) {
                    appDetailIcon.setImageResource(R.drawable.app_icon_fail);
                }
            });
        } else {
            appDetailIcon.setImageResource(R.drawable.app_icon_fail);
        }
    }

    //下载完成通知
    private void showNotification(File file) {
        Context context = AppSystem.getInstance().getContext();
        String ns = AppSystem.getInstance().getContext().NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);
        Notification noti = new Notification(R.drawable.app_download_finish, appName + " 下载完毕！",
                System.currentTimeMillis());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(AppSystem.getInstance().getContext(), 0, intent, 0);
        noti.setLatestEventInfo(AppSystem.getInstance().getContext(), appName + " 下载完毕", "点击安装", pendingIntent);
        noti.defaults = Notification.DEFAULT_SOUND;
        noti.audioStreamType = Notification.STREAM_DEFAULT;
        // The notification id is a drawable resource id, so a later finished download replaces the
        // earlier notification instead of adding another.
        nm.notify(R.drawable.app_download_finish, noti);
    }

    //检查评论内容
    private void CheckCommentContent() {
        if ((appCommentText.getText().toString().trim()).length() == 0) {
            BaseToast.getInstance(mContext, "请输入评论内容").show();
        } else {
            appCommentButton.setClickable(false);
            uploadAppCommen();
        }
    }

    //加载app评论
    public void loadAppComment(String prompt) {
        BaseActivityTask appCommenTask = new BaseActivityTask((BaseActivity) mContext, prompt) {

            private String resultData;

            @Override
            public void doTask() throws JHException {
                GetAppPackeageDTO getappPackeageDTO = new GetAppPackeageDTO();
                getappPackeageDTO.setAppPackageId(packageId);
                getappPackeageDTO.setPageNumber(pageNumber);
                getappPackeageDTO.setPageSize(10);
                JHHttpClient client;
                try {
                    client = ContextDTO.getWebClient();
                } catch (ContextDTO.UnInitiateException e) {
                    throw new JHException(e.toString());
                }

                client.setConnectTimeout(30000);
                client.setReadTimeout(90000);
                resultData = client.request(COMMENT_SERVER_URL, GsonUtil.format(getappPackeageDTO));
            }

            @Override
            public void cancel() {
                super.cancel();
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                BaseToast.getInstance(AppSystem.getInstance().getContext(), "获取评论信息失败").show();
            }

            @Override
            public void success() {
                super.success();
                // The raw response "[]" means no comments. On the first page the counter still
                // moves to 2 without a toast, so the next footer tap asks for page 2 and shows "no
                // more" if that is empty too. Any other response moves to the next page and
                // appends the comments.
                if (resultData.equals("[]")) {
                    if (pageNumber == 1) {
                        pageNumber++;
                    } else {
                        BaseToast.getInstance(AppSystem.getInstance().getContext(), "没有更多评论").show();
                    }
                } else {
                    pageNumber++;
                    analyzeJsonToBean(resultData);
                    applicationDetailsCommentListAdapter.notifyDataSetChanged();
                }
            }

        };
        excuteTask(appCommenTask);
    }

    //分析json数据
    private void analyzeJsonToBean(String result) {
        if (result != null) {
            try {
            	List<AppComment> comments = GsonUtil.parseList(result, new TypeToken<List<AppComment>>() {
					
				});
            	for(AppComment comment : comments){
            		comment.setSubTime(transformDateToNormal(comment.getSubTime()));
            	}
                appComments.addAll(comments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the preview with every local screenshot path, whatever position was tapped; the cast
     * works because the field was created as an ArrayList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ApplicationDetailsPreviewActivity.class);
        intent.putStringArrayListExtra("images", (ArrayList<String>) galleryLocalImageList);
        startActivity(intent);
    }

    /**
     * Takes the text between the first "(" and the first "+" as epoch milliseconds and formats it
     * as yyyy-MM-dd in the default time zone. For "/Date(1000+0800)/" the value parsed is 1000 ms,
     * and the offset after "+" is ignored. The input must contain both characters.
     */
    public static String transformServerDateToStandardDate(String ServerDate) {
        String timestamp = ServerDate.substring(ServerDate.indexOf("(") + 1, ServerDate.indexOf("+"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * Gets the milliseconds the same way as transformServerDateToStandardDate. The year is dropped
     * (MM-dd) when it matches the current year; otherwise the full yyyy-MM-dd is kept.
     */
    private String transformDateToNormal(String serverDate) {
        String timestemp = serverDate.substring(serverDate.indexOf("(") + 1, serverDate.indexOf("+"));
        Date date = new Date(Long.valueOf(timestemp));
        SimpleDateFormat dateFormat;
        if (date.getYear() == (new Date()).getYear()) {
            dateFormat = new SimpleDateFormat("MM-dd");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat.format(date);
    }

    //判断存储卡是否存在且可写
    public boolean hasSdcardandWriteable() {
        boolean canUpDateToSD = false;
        if (JHExternalStorage.isVisible()) {
            if (!JHExternalStorage.canWrite()) {
                BaseToast.getInstance(mContext, "SD卡不可写").show();
            } else {
                canUpDateToSD = true;
            }
        } else {
            BaseToast.getInstance(mContext, "SD卡不存在").show();
        }
        return canUpDateToSD;
    }

    /**
     * Sends packageId under the key "appId" and returns the raw response text, which is then shown
     * as the new praise count. It returns null if the web client is not initialised.
     */
    class uploadPraiseTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String reqInfo = "{\"appId\":" + GsonUtil.format(packageId) + "}";
            JHHttpClient client = null;
            try {
                client = ContextDTO.getWebClient();
            } catch (ContextDTO.UnInitiateException e) {
                e.printStackTrace();
                return null;
            }
            client.setConnectTimeout(30000);
            client.setReadTimeout(90000);
            return client.request(APP_PRAISE_SERVER_URL, reqInfo);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null response counts as failure and re-enables the area. On success the
            // stored count becomes 1, so later taps are refused with a "already praised" toast.
            if (TextUtils.isEmpty(result)) {
                appDetailPraise.setClickable(true);
                BaseToast.getInstance(mContext, "赞失败，请重试").show();
                return;
            }
            configDao.setAppPraiseCount(packageId, 1);
            appDetailPraiseText.setText(result);
            appDetailPraise.setClickable(true);
            BaseToast.getInstance(mContext, "成功赞一次").show();
        }
    }
}
