/*
 * Shows a browsable app list with three tabs: recommended apps, a ranking list and categories.
 * Each tab has its own ListView, adapter, data list, page counter and loader task. Tapping a tab
 * sets mCurrentTab, and switchTab shows that tab's list; the tab's task runs only until it has
 * parsed one successful response. Each task posts a paged request through the shared web client,
 * and its success() parses the JSON with Gson and tags each app with an install status taken from
 * the installed-package snapshot. It then appends the apps to the tab's list and refreshes the
 * adapter. The ranking tab fetches further pages when scrolled to the bottom, the first
 * recommended page is cached to a file for offline use and resume, and a package add/remove
 * receiver is registered after a load and released in onDestroy.
 */
package com.jh.common.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.common.app.adapter.AppsCategoryListAdapter;
import com.jh.common.app.adapter.AppsListAdapter;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.AppsBean;
import com.jh.common.bean.Category;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.RecommendApplicationDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.constans.Constants;
import com.jh.common.search.activty.SearchEditTextActivity;
import com.jh.common.search.view.SearchEditTextView;
import com.jh.common.test.R;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back, tab and search buttons, and as the item-click listener
 * for all three lists; both callbacks dispatch on the view id or on mCurrentTab.
 */
public class ApplicationListActivity extends SearchEditTextActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;

	/**
	 * Restored from the saved state in onCreate; it decides which list onResume refreshes and
	 * which data list onItemClick indexes by position.
	 */
	private int mCurrentTab = TAB_RECOMMEND;

	private static final int TAB_RECOMMEND = 1, TAB_TOPLIST = 2,
			TAB_CATEGORY = 3;

	private ProgressBar pb;

	/**
	 * Each list is appended to in place one page at a time and handed again to its adapter through
	 * setListDataItems before every refresh.
	 */
	private List<AppsBean> appsData = new ArrayList<AppsBean>(),
			toplistAppsData = new ArrayList<AppsBean>();
	private List<Category> categoryAppsData = new ArrayList<Category>();

	private ListView appCenterListView, topListListView, categoryListView;

	private AppsListAdapter appsListAdapter, toplistAppsListAdapter;
	private AppsCategoryListAdapter appsCategoryListAdapter;

	public static List<AppsBean> downloadingApps = new ArrayList<AppsBean>();

	/**
	 * Every counter starts at 1 and is incremented by its task once a page has been accepted, so
	 * after two recommended pages pageNumber is 3; pageSize 10 is sent with every request.
	 */
	private int pageNumber = 1, toplistPageNumber = 1, categoryPageNumber = 1,
			pageSize = 10;

	/**
	 * Each flag stays true until its tab's first non-empty response is parsed; while it is true, a
	 * tab tap shows the progress bar and starts a load, and afterwards a tap only switches the
	 * visible list.
	 */
	private boolean isShowRecommend = true, isShowToplist = true,
			isShowCategory = true;

	private SearchEditTextView commonEditTextView;

	// local cache of the first page of recommended apps
	private String saveLocation = new FileCache().getLocalFileAbsoluteName(
			Constants.GETRECOMMENDAPPSBYHOSTTYPE,
			FileCache.FileEnum.TEMP);

	/**
	 * Null means no receiver is registered yet; the loaders check this before registering, and
	 * onDestroy checks it before unregistering.
	 */
	private AppsListAdapter.SystemApplicationStatus installedReceiver;
	/**
	 * Snapshot refreshed in every onResume; while it is null, forEarchPackageInfo falls straight
	 * through to the saved install path check.
	 */
	private List<PackageInfo> installedPackages;
	private SettingConfigDao configDao;
 
	/**
	 * Posted through the handler rather than run directly, so that the scroll listener can
	 * withdraw a pending page load with removeCallbacks once scrolling starts again.
	 */
	private Runnable getToplistApps = new Runnable() {

		@Override
		public void run() {
			excuteTask(loadToplistAppListTask);
		}
	};

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * One instance of each task is kept and passed to excuteTask on every load; their result
	 * fields carry the response from doTask to success.
	 */
	BaseActivityTask loadAppListTask = new LoadAppListTask(this, null);

	LoadToplistTask loadToplistAppListTask = new LoadToplistTask(this, null);
	LoadAppCategoryListTask categoryListTast = new LoadAppCategoryListTask(
			this, null, TAB_CATEGORY);

	@Override
	public void init() {
		Button mleftButton = (Button) findViewById(R.id.common_app_topbar2_left_back);
		mleftButton.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.common_app_topbar2_left_back_imagebutton);
		imageButton.setOnClickListener(this);

		// A visible back button with a label keeps the text button; an empty label swaps it for
		// the image button.
		if (mleftButton.getVisibility() == View.VISIBLE) {
			if (mleftButton.getText().length() > 0) {
				mleftButton.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				mleftButton.setVisibility(View.GONE);
			}
		}

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.GONE);

		setViewClickable(true);

		// Focus goes to this view at start instead of to another focusable view.
		TextView textView = (TextView) findViewById(R.id.text_notuse);
		textView.requestFocus();

		appsListAdapter = new AppsListAdapter(mContext, appsData);
		appCenterListView = (ListView) findViewById(R.id.common_app_apps_list);
		appsListAdapter.setListView(appCenterListView);
		appCenterListView.setAdapter(appsListAdapter);
		appCenterListView.setOnItemClickListener(this);

		toplistAppsListAdapter = new AppsListAdapter(mContext, toplistAppsData);
		topListListView = (ListView) findViewById(R.id.common_app_apps_toplist);
		toplistAppsListAdapter.setListView(topListListView);
		topListListView.setAdapter(toplistAppsListAdapter);
		topListListView.setOnItemClickListener(this);
		topListListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.i("onScrollStateChanged",
							toplistAppsData.size() + "---"
									+ view.getLastVisiblePosition() + "---"
									+ view.getCount() + "---"
									+ loadToplistAppListTask.isTaskRun());

					// load the next page once the list is scrolled to the end
					if (toplistAppsData.size() > 0
							&& view.getLastVisiblePosition() >= view.getCount() - 1
							&& !loadToplistAppListTask.isTaskRun()
							&& view.getFirstVisiblePosition() > 0) {
						// The condition above requires a non-empty list, the last row in view, no
						// ranking load in flight and the list scrolled off its top, so a short
						// list that fits on screen never pages; with 10 rows, last visible 9 and
						// first visible 1, the load is posted. Tabs are locked first, and the old
						// callback is removed so that at most one run is queued.
						setViewClickable(false);
						handler.removeCallbacks(getToplistApps);
						handler.post(getToplistApps);
					}
				} else {
					// Any new scroll cancels a page load that has not started yet.
					handler.removeCallbacks(getToplistApps);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		categoryListView = (ListView) findViewById(R.id.common_app_apps_category_list);
		appsCategoryListAdapter = new AppsCategoryListAdapter(this,
				categoryAppsData);
		categoryListView.setAdapter(appsCategoryListAdapter);
		categoryListView.setOnItemClickListener(this);

		findViewById(R.id.app_recommend).setOnClickListener(this);
		findViewById(R.id.app_toplist).setOnClickListener(this);
		findViewById(R.id.app_category).setOnClickListener(this);
		findViewById(R.id.common_app_topbar2_right_search).setOnClickListener(
				this);

		// Applies the default recommended tab; onCreate calls this again if a saved tab is
		// restored.
		switchTab();
	}

	/**
	 * Changes visibility only; INVISIBLE keeps each hidden list's layout space, and an unknown tab
	 * value leaves all three lists as they are.
	 */
	private void switchTab() {
		switch (mCurrentTab) {
		case TAB_RECOMMEND:
			appCenterListView.setVisibility(View.VISIBLE);
			topListListView.setVisibility(View.INVISIBLE);
			categoryListView.setVisibility(View.INVISIBLE);

			break;
		case TAB_TOPLIST:
			appCenterListView.setVisibility(View.INVISIBLE);
			topListListView.setVisibility(View.VISIBLE);
			categoryListView.setVisibility(View.INVISIBLE);

			break;
		case TAB_CATEGORY:
			appCenterListView.setVisibility(View.INVISIBLE);
			topListListView.setVisibility(View.INVISIBLE);
			categoryListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_app_applist_main);

		mContext = this;
		configDao = new SettingConfigDao(mContext);
		// init needs both the content view and mContext, since it looks up views and builds
		// adapters with mContext.
		init();
		
		// The saved tab is applied after init, which has already shown the default tab.
		if (savedInstanceState != null) {
			mCurrentTab = savedInstanceState.getInt("mCurrentTab");
			switchTab();
		}

		// The first recommended load is deferred to a later main-thread message instead of running
		// inside onCreate, and it runs whichever tab was restored.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				excuteTask(loadAppListTask);
			}
		}, 0);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onResume() {

		// Re-read on each resume so that install statuses reflect apps added or removed while the
		// screen was hidden.
		installedPackages = getPackageManager().getInstalledPackages(0);

		File file = new File(saveLocation);
		// Before the first network page has succeeded, pageNumber is still 1, so the recommended
		// list is rebuilt from the cache file; after a success pageNumber is at least 2 and the
		// cache is skipped.
		if (mCurrentTab == TAB_RECOMMEND && pageNumber == 1 && file.exists()
				&& file.length() > 0) {
			try {
				String result = readFile2String(file);
				appsData.clear();
				analyzeData(mCurrentTab, result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}

		// Rebinds and redraws only the visible tab; each adapter is checked for null.
		switch (mCurrentTab) {
		case TAB_RECOMMEND:
			if (appsListAdapter != null) {
				appsListAdapter.setListDataItems(appsData);
				appsListAdapter.notifyDataSetChanged();
			}
			break;
		case TAB_TOPLIST:
			if (toplistAppsListAdapter != null) {
				toplistAppsListAdapter.setListDataItems(toplistAppsData);
				toplistAppsListAdapter.notifyDataSetChanged();
			}
			break;
		case TAB_CATEGORY:
			if (appsCategoryListAdapter != null) {
				appsCategoryListAdapter.setListDataItems(categoryAppsData);
				appsCategoryListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onResume();
	}

	/**
	 * Creates missing parent directories and the file, then overwrites any old content with the
	 * UTF-8 bytes.
	 */
	public void writeString2File(String content, File file) throws IOException {

		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}

		FileOutputStream out = new FileOutputStream(file, false);
		out.write(content.getBytes("utf-8"));
		out.close();
	}

	/**
	 * Joins all lines, each followed by a space, so line breaks become spaces: lines "[{" and "}]"
	 * give "[{ }] ".
	 */
	public String readFile2String(File file) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		StringBuffer sb = new StringBuffer();
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line + " ");
			}
		} finally {
			br.close();
		}
		return sb.toString();
	}

	/**
	 * Advances categoryPageNumber before parsing, appends the parsed categories, and posts the
	 * adapter refresh to the main handler; Gson parse errors are not converted here, so callers
	 * must catch JsonParseException.
	 */
	private void analyzeCategoryData(String gsonString)
			throws org.json.JSONException {

		categoryPageNumber++;

		Gson gson = new Gson();
		List<Category> categorys = gson.fromJson(gsonString,
				new TypeToken<List<Category>>() {
				}.getType());

		categoryAppsData.addAll(categorys);
		appsCategoryListAdapter.setListDataItems(categoryAppsData);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				appsCategoryListAdapter.notifyDataSetChanged();
			}
		}, 0);
	}

	/**
	 * Gson parse errors are rethrown as JSONException so that callers can handle them with a
	 * single catch. Every parsed app gets an install status and a stored install path before being
	 * appended to the recommended or ranking list. Any other tab value parses the data but stores
	 * nothing, and page counters are left to the callers.
	 */
	private void analyzeData(int currentTab, String gsonString)
			throws org.json.JSONException {
		Gson gson = new Gson();
		List<AppsBean> appsBeans;
		try {
			appsBeans = gson.fromJson(gsonString,
					new TypeToken<List<AppsBean>>() {
					}.getType());
		} catch (JsonParseException e) {
			throw new org.json.JSONException(e.toString());
		}

		for (int i = 0; i < appsBeans.size(); i++) {

			AppsBean appsBean = appsBeans.get(i);
			appsBean.setStatus(forEarchPackageInfo(this, appsBean));
			appsBean.setSavePath(configDao.getAppInstallPath(appsBean
					.getAppPackageCode()));
		}

		if (currentTab == TAB_RECOMMEND) {
			appsData.addAll(appsBeans);
		} else if (currentTab == TAB_TOPLIST) {
			toplistAppsData.addAll(appsBeans);

		}

		if (currentTab == TAB_RECOMMEND) {
			appsListAdapter.setListDataItems(appsData);
			appsListAdapter.notifyDataSetChanged();
		} else if (currentTab == TAB_TOPLIST) {
			toplistAppsListAdapter.setListDataItems(toplistAppsData);

			toplistAppsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * System apps are skipped. When the app's package code matches an installed package, its
	 * version code string is parsed and compared: server "5" against installed 4 gives UPDATE,
	 * while equal values give OPEN. With no match, a stored install path gives INSTALL, otherwise
	 * DOWNLOAD; an empty package code never matches.
	 */
	public AppsBean.DownLoadStatus forEarchPackageInfo(Context context, AppsBean appsBean) {
		if (installedPackages != null) {
			for (PackageInfo packageInfo : installedPackages) {
				// FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests that flag.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
					continue;
				}

				String packageName = packageInfo.packageName;
				if (TextUtils.isEmpty(appsBean.getAppPackageCode())) {

				} else if (appsBean.getAppPackageCode().equals(packageName)) {

					int versionCode = packageInfo.versionCode;

					if (Integer.valueOf(appsBean.getVersionCode()).intValue() != versionCode) {

						return AppsBean.DownLoadStatus.UPDATE;
					} else {
						return AppsBean.DownLoadStatus.OPEN;
					}
				}
			}
		}

		if (configDao.getAppInstallPath(appsBean.getAppPackageCode()) != null) {
			return AppsBean.DownLoadStatus.INSTALL;
		}

		return AppsBean.DownLoadStatus.DOWNLOAD;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.common_app_topbar2_left_back
				|| viewId == R.id.common_app_topbar2_left_back_imagebutton) {
			finish();
		} else if (viewId == R.id.app_recommend) {
			mCurrentTab = TAB_RECOMMEND;
			switchTab();
			if (isShowRecommend) {
				if (NetStatus.hasNet(mContext)) {
					excuteTask(loadAppListTask);
				} else {
					BaseToast.getInstance(mContext, "没有网络").show();
				}
			}
		} else if (viewId == R.id.app_toplist) {
			mCurrentTab = TAB_TOPLIST;
			switchTab();
			if (isShowToplist) {
				if (NetStatus.hasNet(mContext)) {
					excuteTask(loadToplistAppListTask);
				} else {
					BaseToast.getInstance(mContext, "没有网络").show();
				}
			}

		} else if (viewId == R.id.app_category) {
			mCurrentTab = TAB_CATEGORY;
			switchTab();
			if (isShowCategory) {
				if (NetStatus.hasNet(mContext)) {
					excuteTask(categoryListTast);
				} else {
					BaseToast.getInstance(mContext, "没有网络").show();
				}
			}

		} else if (viewId == R.id.common_app_topbar2_right_search) {

			// Opens the search list screen with no category extra.
			startActivity(new Intent(mContext,
					ApplicationSearchListActivity.class));
		}

	}

	/**
	 * Locks or unlocks the three tab buttons; loaders lock them while a request is in flight and
	 * unlock them on every finish path shown.
	 */
	private void setViewClickable(boolean isClickable) {
		findViewById(R.id.app_recommend).setClickable(isClickable);
		findViewById(R.id.app_toplist).setClickable(isClickable);
		findViewById(R.id.app_category).setClickable(isClickable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Without network no detail screen opens and only a toast is shown; position indexes the
		// data list of the current tab.
		if (NetStatus.hasNet(this)) {
			if (mCurrentTab == TAB_RECOMMEND) {

				// The recommended and ranking branches pass the same six fields of the tapped app
				// to the details screen.
				Intent applicationDetailsIntent = new Intent(mContext,
						ApplicationDetailsActivity.class);
				applicationDetailsIntent.putExtra("packageId",
						appsData.get(position).getAppPackageId());
				applicationDetailsIntent.putExtra("downLoadCount",
						appsData.get(position).getDownLoadCount());
				applicationDetailsIntent.putExtra("appId",
						appsData.get(position).getApplicationId());
				applicationDetailsIntent.putExtra("appUrl",
						appsData.get(position).getAppUrl());
				applicationDetailsIntent.putExtra("appName",
						appsData.get(position).getAppName());

				applicationDetailsIntent.putExtra("appPackageName",
						appsData.get(position).getAppPackageCode());
				applicationDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(applicationDetailsIntent);
			} else if (mCurrentTab == TAB_TOPLIST) {
				Intent applicationDetailsIntent = new Intent(mContext,
						ApplicationDetailsActivity.class);
				applicationDetailsIntent.putExtra("packageId",
						toplistAppsData.get(position).getAppPackageId());
				applicationDetailsIntent.putExtra("downLoadCount",
						toplistAppsData.get(position).getDownLoadCount());
				applicationDetailsIntent.putExtra("appId",
						toplistAppsData.get(position).getApplicationId());
				applicationDetailsIntent.putExtra("appUrl",
						toplistAppsData.get(position).getAppUrl());
				applicationDetailsIntent.putExtra("appName",
						toplistAppsData.get(position).getAppName());

				applicationDetailsIntent.putExtra("appPackageName",
						toplistAppsData.get(position).getAppPackageCode());
				applicationDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(applicationDetailsIntent);
			} else if (mCurrentTab == TAB_CATEGORY) {

				// A category tap opens the search list filtered by that category's name.
				Intent intent = new Intent(mContext,
						ApplicationSearchListActivity.class);
				intent.putExtra("category_name",
						categoryAppsData.get(position).getName());
				startActivity(intent);
			}

		} else {
			BaseToast.getInstance(this, "无网络，无法获取应用详情").show();
		}
	}

	/**
	 * The receiver instance comes from the recommended adapter, even when the ranking or category
	 * tab triggered registration. Package added and removed broadcasts carry a package: URI as
	 * their data, so the filter must declare that scheme for them to match.
	 */
	private void registerReceiverForApp() {
		installedReceiver = appsListAdapter
				.getSystemApplicationStatusInstance();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");

		registerReceiver(installedReceiver, filter);
	}

	/**
	 * Clears the download counts, releases the views and empties the lists; the receiver is
	 * unregistered only if it was registered and is then nulled, and super runs last.
	 */
	@Override
	public void onDestroy() {
		configDao.clearDownloadCount();
		CommonUtils.releaseResources(appCenterListView);
		CommonUtils.releaseResources(commonEditTextView);
		CommonUtils.releaseResources(topListListView);
		CommonUtils.releaseResources(categoryListView);

		appsData.clear();
		toplistAppsData.clear();
		categoryAppsData.clear();

		if (installedReceiver != null) {
			unregisterReceiver(installedReceiver);
			installedReceiver = null;
		}

		super.onDestroy();
	}

	private class LoadAppListTask extends BaseActivityTask {

		private String result;

		public LoadAppListTask(BaseActivity activity, String loadMes) {
			super(activity, loadMes);
		}

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			// The progress bar and tab lock apply only while the tab has no data yet.
			if (isShowRecommend) {
				pb.setVisibility(View.VISIBLE);
				setViewClickable(false);
			}
		}

		@Override
		public void doTask() throws JHException {

			RecommendApplicationDTO applicationDTO = new RecommendApplicationDTO();

			applicationDTO.setHostType(1);
			applicationDTO.setPageSize(pageSize);
			applicationDTO.setPageNumber(pageNumber);

			JHHttpClient webClient = null;
			try {
				webClient = ContextDTO.getWebClient();

			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
				// A web client that has not been set up aborts the task as a JHException carrying
				// the original message.
				throw new JHException(e.toString());
			}
			// Connect timeout 30 s, read timeout 90 s, the same in all three tasks.
			webClient.setConnectTimeout(30 * 1000);
			webClient.setReadTimeout(90 * 1000);

			if (NetStatus.hasNet(mContext)) {

				result = webClient.request(
						Constants.GETRECOMMENDAPPSBYHOSTTYPE,
						GsonUtil.format(applicationDTO));

				// A fresh non-empty first page deletes the old cache, because success writes the
				// cache only when the file is absent.
				if (!TextUtils.isEmpty(result)) {
					if (pageNumber == 1) {
						File file = new File(saveLocation);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			} else if (pageNumber == 1) {
				// offline: fall back to the cached first page
				File file = new File(saveLocation);
				// With no cache file, result keeps its current value and success has nothing new
				// to add.
				if (file.exists()) {
					try {
						result = readFile2String(file);
					} catch (IOException e) {
						// A read error ends the load through fail, which hides the progress bar
						// and unlocks the tabs.
						fail(e.toString());
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			pb.setVisibility(View.GONE);
			setViewClickable(true);
			BaseToast.getInstance(mContext, "加载失败").show();

		}

		@Override
		public void success() {
			super.success();
			if (result != null) {

				// An empty array ends the load with a toast and leaves isShowRecommend true, so a
				// later tab tap retries.
				if (result.equals("[]")) {
					BaseToast.getInstance(mContext, "数据获取失败").show();
					pb.setVisibility(View.GONE);
					setViewClickable(true);
				} else {
					try {

						isShowRecommend = false;
						// Only the first page clears the list and writes the cache; pageNumber is
						// incremented before parsing.
						if (pageNumber == 1) {
							appsData.clear();
							File file = new File(saveLocation);

							if (file.exists() == false) {
								writeString2File(result, file);
							}
						}
						pageNumber++;

						analyzeData(TAB_RECOMMEND, result);
						result = null;
						pb.setVisibility(View.GONE);
						setViewClickable(true);
					} catch (org.json.JSONException e) {
						fail(e.toString());
						e.printStackTrace();
					} catch (IOException e) {
						fail(e.toString());
						e.printStackTrace();
					}

					// Registration sits outside the try block, so it also happens after a parse
					// failure.
					if (installedReceiver == null) {
						registerReceiverForApp();
					}
				}
			}
		}

	}

	private class LoadToplistTask extends BaseActivityTask {

		/**
		 * True from the start of doTask until success or fail; the scroll listener reads it so
		 * that page loads do not overlap.
		 */
		private boolean taskRun = false;

		private String result;

		public boolean isTaskRun() {
			return taskRun;
		}

		public LoadToplistTask(BaseActivity activity, String loadMes) {
			super(activity, loadMes);
		}

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			if (isShowToplist) {
				pb.setVisibility(View.VISIBLE);
				setViewClickable(false);
			}
		}

		@Override
		public void doTask() throws JHException {
			taskRun = true;
			RecommendApplicationDTO applicationDTO = new RecommendApplicationDTO();

			applicationDTO.setHostType(1);
			applicationDTO.setPageSize(pageSize);
			applicationDTO.setPageNumber(toplistPageNumber);

			JHHttpClient webClient = null;
			try {
				webClient = ContextDTO.getWebClient();

			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
				throw new JHException("");
			}
			webClient.setConnectTimeout(30 * 1000);
			webClient.setReadTimeout(90 * 1000);

			if (NetStatus.hasNet(mContext)) {
				result = webClient.request(Constants.GETAPPRANKBYHOSTTYPE,
						GsonUtil.format(applicationDTO));
			} else {
				fail("没有网络");
			}
		}

		@Override
		public void fail(String errorMessage) {
			taskRun = false;
			pb.setVisibility(View.GONE);
			setViewClickable(true);
			if (!TextUtils.isEmpty(errorMessage)) {
				BaseToast.getInstance(mContext, errorMessage).show();
			}

		}

		@Override
		public void success() {
			super.success();
			taskRun = false;
			if (result != null) {

				// An empty array on page 1 ends the load. On a later page it shows an end-of-list
				// toast and then still falls through, so the empty page is parsed and the counter
				// advances: an empty page 3 leaves toplistPageNumber at 4.
				if (result.equals("[]")) {

					if (toplistPageNumber == 1) {
						BaseToast.getInstance(mContext, "数据获取失败").show();
						pb.setVisibility(View.GONE);
						setViewClickable(true);
						return;
					} else {
						BaseToast.getInstance(mContext, "没有更多应用").show();
						pb.setVisibility(View.GONE);
						setViewClickable(true);
					}
				}
				try {
					isShowToplist = false;
					toplistPageNumber++;
					analyzeData(TAB_TOPLIST, result);
					result = null;
					pb.setVisibility(View.GONE);
					setViewClickable(true);
				} catch (org.json.JSONException e) {
					// An empty message ends the load without a toast.
					fail("");
					e.printStackTrace();
				}

				if (installedReceiver == null) {
					registerReceiverForApp();
				}
			}
		}

	}

	private class LoadAppCategoryListTask extends BaseActivityTask {

		/**
		 * Always TAB_CATEGORY as constructed here; only then is the page number set on the
		 * request, otherwise the request keeps the DTO's default page.
		 */
		private int tabCategory;

		public LoadAppCategoryListTask(BaseActivity activity, String loadMes,
				int tabCategory) {
			super(activity, loadMes);

			this.tabCategory = tabCategory;
		}

		/**
		 * Starts empty, so a load that never received a response ends in fail through the isEmpty
		 * check in success.
		 */
		private String result = "";

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			if (isShowCategory) {
				pb.setVisibility(View.VISIBLE);
				setViewClickable(false);
			}
		}

		@Override
		public void doTask() throws JHException {

			RecommendApplicationDTO dto = new RecommendApplicationDTO();
			dto.setHostType(1);

			if (this.tabCategory == TAB_CATEGORY) {
				dto.setPageNumber(categoryPageNumber);
			}

			dto.setPageSize(pageSize);

			JHHttpClient webClient = null;
			try {
				webClient = ContextDTO.getWebClient();
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
				throw new JHException(e.toString());
			}

			webClient.setConnectTimeout(30 * 1000);
			webClient.setReadTimeout(90 * 1000);

			if (NetStatus.hasNet(mContext)) {
				result = webClient.request(Constants.GETAPPCATEGORYCOUNT,
						GsonUtil.format(dto));
			} else {
				fail("没有网络");
			}

		}

		@Override
		public void success() {
			super.success();
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("[]")) {
					BaseToast.getInstance(mContext, "数据获取失败").show();
					pb.setVisibility(View.GONE);
					setViewClickable(true);
				} else {
					try {
						isShowCategory = false;
						analyzeCategoryData(result);
						result = null;
						pb.setVisibility(View.GONE);
						setViewClickable(true);
					} catch (org.json.JSONException e) {
						fail(e.toString());
						e.printStackTrace();
					} catch (JsonParseException e) {
						fail(e.toString());
						e.printStackTrace();
					}

					registerReceiverForApp();
				}
			} else {
				fail("加载失败");
			}
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);

			pb.setVisibility(View.GONE);
			setViewClickable(true);
			BaseToast.getInstance(mContext, "加载失败").show();
		}

	}
}
