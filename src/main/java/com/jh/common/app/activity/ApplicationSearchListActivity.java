/*
 * Searches a remote app catalogue page by page and shows the results in a list, marking each app
 * for open, update, install or download from the installed packages and a saved install path. A
 * LoadSearchListTask builds a paged request, sends it through the shared web client, and on
 * success parses the JSON into appsData, which the adapter shows. A search from the search box
 * asks for the first page and replaces the list, while scrolling to the end posts getApps, which
 * reruns the same task for the next page. The taskRun flag keeps scroll loads from overlapping,
 * and a package add/remove receiver is registered after the first non-empty result and released in
 * onDestroy.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.common.app.adapter.AppsListAdapter;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.AppsBean;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.SearchApplicatioDTO;
import com.jh.common.constans.Constants;
import com.jh.common.search.activty.SearchEditTextActivity;
import com.jh.common.search.view.SearchEditTextView;
import com.jh.common.test.R;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表
 */
public class ApplicationSearchListActivity extends SearchEditTextActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private AppsListAdapter appsListAdapter;
	private SearchEditTextView commonEditTextView;
	private ListView appCenterListView;
	/**
	 * The one list shared with the adapter; success and analyzeData change it in place and then
	 * notify the adapter.
	 */
	private List<AppsBean> appsData = new ArrayList<AppsBean>();
	private Context mContext ;
	
	/**
	 * analyzeData advances this after each parsed page, and a successful first-page search resets
	 * it; doTask sends it only when isFirst is false.
	 */
	private int pageNumber = 1;//请求的页码
	private int pageSize = 10;//每页个数
	private SettingConfigDao configDao;
	/**
	 * Has no search content yet, so the load posted at the end of initSearchView sends a null
	 * package name for page 1.
	 */
	private LoadSearchListTask searchTask = new LoadSearchListTask(this,null);
	private ProgressBar pb;
	/**
	 * Static, so every instance of this activity shares it; initSearchListView brings it in line
	 * with appsData before each new search.
	 */
	public static List<AppsBean> downloadingApps = new ArrayList<AppsBean>();

	/**
	 * Refreshed in onResume and read by forEarchPackageInfo; while it is null, only the saved
	 * install path decides a status.
	 */
	private List<PackageInfo> installedPackages;
	private AppsListAdapter.SystemApplicationStatus installedReceiver;
	private String category;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_app_applist_search);
		
		findViewById(R.id.common_app_topbar2_right_search).setVisibility(View.GONE);
		pb = (ProgressBar) findViewById(R.id.pb);
		Button mleftButton = (Button) findViewById(R.id.common_app_topbar2_left_back);
		mleftButton.setOnClickListener(this);
		ImageButton imageButton = (ImageButton)findViewById(R.id.common_app_topbar2_left_back_imagebutton);
		imageButton.setOnClickListener(this);
		// Only when the text button starts visible: it stays if it has text, otherwise the image
		// button replaces it.
		if(mleftButton.getVisibility() == View.VISIBLE){
			if(mleftButton.getText().length()>0){
				mleftButton.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			}else{
				imageButton.setVisibility(View.VISIBLE);
				mleftButton.setVisibility(View.GONE);
			}
		}
		TextView title=(TextView) findViewById(R.id.common_app_topbar2_title);
		// When present, this extra becomes the title, is added to the request and sends it to the
		// category endpoint instead of the general search.
		category = getIntent().getStringExtra("category_name");
		if(!TextUtils.isEmpty(category)){
			title.setText(category);
		}else{
			title.setText("应用搜索");
		}
		mContext = this ;
		configDao = new SettingConfigDao(mContext);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initSearchView();
	}

	/**
	 * 搜索页面初始化
	 */
	private void initSearchView() {
		commonEditTextView = (SearchEditTextView) findViewById(R.id.common_app_search_text);
		appsListAdapter = new AppsListAdapter(mContext, appsData);
		appCenterListView = (ListView) findViewById(R.id.common_app_apps_list);
		appsListAdapter.setListView(appCenterListView);
		appCenterListView.setAdapter(appsListAdapter);
		appCenterListView.setOnItemClickListener(this);
		appCenterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			  // A next-page load needs a non-empty list, the last item in view, no load running
			  // and the list scrolled off the top; 10 items that fit on screen with position 0
			  // visible never trigger it. Any other scroll state cancels a load already posted.
			  if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//监测是否滚动停止
				Log.i("onScrollStateChanged", appsData.size()+"---"+ view.getLastVisiblePosition() +"---"+
					view.getCount() +"---"+taskRun);
				if(appsData.size() > 0 && view.getLastVisiblePosition() >= view.getCount()-1 && !taskRun && view.getFirstVisiblePosition() >0){
					handler.removeCallbacks(getApps);
					handler.post(getApps);
				}
			  }else{
				  handler.removeCallbacks(getApps);
			  }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		commonEditTextView.setSearchEditActivity(this,null, new SearchEditTextView.treatResultCallBack(){
			
			@Override
			public void treatResult(String textContent){
				// Syncs downloadingApps before the new search replaces the list.
				initSearchListView();
				synchronized (this) {
					if (searchTask == null) {
						searchTask = new LoadSearchListTask(ApplicationSearchListActivity.this,null);
					}
					searchTask.setSearchContent(textContent);//设置搜索内容
					// Makes doTask ask for page 1 and makes success clear the old results.
					searchTask.setFirst(true);
					toggleInputMethod();//关闭输入法
					excuteTask(searchTask);//搜索
				}
			}});
		// Starts the first load as soon as the view is set up.
		handler.post(getApps);
	}
	
	/**
	 * 搜索列表，监听改变项处理
	 */
	private void initSearchListView() {
	    List<AppsBean> addList = new ArrayList<AppsBean>();
	    List<AppsBean> removeList = new ArrayList<AppsBean>();
	    // Matched by package code: an app not yet recorded but now DOWNLOADING is added, and a
	    // recorded one no longer DOWNLOADING is removed; others are left alone.
	    for(AppsBean appBean : appsData){
	      boolean found = false;
	      for(AppsBean runningBean : downloadingApps){
	        // Only records whether this app is already in downloadingApps.
	        if(appBean.getAppPackageCode().equals(runningBean.getAppPackageCode())){
	          found = true;
	        }
	      }
	      if(!found){
	        if(appBean.getStatus() == AppsBean.DownLoadStatus.DOWNLOADING){
	          addList.add(appBean);
	        }
	      }else{
	        if(appBean.getStatus() != AppsBean.DownLoadStatus.DOWNLOADING){
	          removeList.add(appBean);
	        }
	      }
	    }
	    if(addList.size() > 0){
	      downloadingApps.addAll(addList);
	    }
	    if(removeList.size() > 0){
	      downloadingApps.removeAll(removeList);
	    }
	}
	
	/**
	 * Set by getApps and cleared by fail and success; the search-box path runs the task without
	 * setting it.
	 */
	private volatile boolean taskRun = false;//任务是否正在运行
	private Runnable getApps = new Runnable() {
		@Override
		public void run() {
			taskRun = true;
			excuteTask(searchTask);
		}
	};
	
	/**
	 * Bound to the main looper, so getApps and its removal run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * 关闭输入法
	 */
	private void toggleInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commonEditTextView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * doTask makes the blocking request and stores the raw text in result; success and fail then
	 * update the list, the progress bar and taskRun from it.
	 */
	public class LoadSearchListTask extends BaseActivityTask {

		private String result;//请求网络的结果
		private String searchContent ;
		/**
		 * When true, the request asks for page 1 and success replaces appsData; success and fail
		 * set it back to false so later scroll loads continue the paging.
		 */
		private boolean isFirst = true;
		public boolean isFirst() {
			return isFirst;
		}

		public void setFirst(boolean isFirst) {
			this.isFirst = isFirst;
		}
		public LoadSearchListTask(BaseActivity context, String loadTitle) {
			super(context, loadTitle);
		}
		public void setSearchContent(String content) {
			this.searchContent = content;
		}
		@Override
		public void doTask() throws JHException {
			SearchApplicatioDTO searchApplicatioDTO = new SearchApplicatioDTO();
			searchApplicatioDTO.setHostType(1);
			if(isFirst){
				searchApplicatioDTO.setPageNumber(1);
			}else{
				searchApplicatioDTO.setPageNumber(pageNumber);
			}
			if(!TextUtils.isEmpty(category)){
				searchApplicatioDTO.setCategoryName(category);
			}
			searchApplicatioDTO.setPageSize(pageSize);
			searchApplicatioDTO.setAppPackageName(searchContent);
			JHHttpClient client = null;
			try {
				client = ContextDTO.getWebClient();
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
				result = null;
				return;
			}
			// 30 s to connect and 90 s to read.
			client.setConnectTimeout(30*1000);
			client.setReadTimeout(90*1000);
			if(TextUtils.isEmpty(category)){
				result = client.request(Constants.APP_CENTER_SEARCH,GsonUtil.format(searchApplicatioDTO));
			}else{
				result = client.request(Constants.APP_CATEGORY_SEARCH,GsonUtil.format(searchApplicatioDTO));
			}
		}
		@Override
		public void prepareTask(Void... values) {
			super.prepareTask(values);
			// The progress bar shows only for first-page loads; later pages load without it.
			if(pageNumber == 1 || isFirst){
				pb.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void fail(String errorMessage) {
			taskRun = false;
			super.fail(errorMessage);
			BaseToast.getInstance(mContext, "加载失败").show();
			pb.setVisibility(View.GONE);
			isFirst = false ;
		}
		@Override
		public void success() {
			// fail clears taskRun and hides the progress bar, so a null response does not block
			// later scroll loads.
			if(result == null){
				fail("加载失败");
				return;
			}
			super.success();
			taskRun = false;
			// An empty JSON array leaves pageNumber and isFirst unchanged; on a first search it
			// also empties the shown list.
			if(result.equals("[]")){
				if(isFirst){
					BaseToast.getInstance(mContext, "没有找到合适的应用").show();
					if(appsListAdapter!=null){
						appsData.clear();
						appsListAdapter.setListDataItems(appsData);
						appsListAdapter.notifyDataSetChanged();
					}
					pb.setVisibility(View.GONE);
				}else{
					BaseToast.getInstance(mContext, "没有更多应用").show();
					pb.setVisibility(View.GONE);
				}
				
			}else{
				try {
					if(isFirst){
						// analyzeData then advances this to 2, so the next scroll load asks for
						// page 2.
						pageNumber = 1 ;
						if(appsData.size()>0){
							appsData.clear();
						}
					}
					analyzeData(result);
					pb.setVisibility(View.GONE);
				} catch (JSONException e) {
					fail(e.toString());
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					fail(e.toString());
					e.printStackTrace();
				}
				isFirst = false ;
				// Registered once, on the first result that is not an empty array.
				if(installedReceiver == null){
					registerReceiverForApp();
				}
			}
		}
	}
	
	/**
	 * 解析列表
	 * @param data
	 * @throws JSONException
	 */
	private void analyzeData(String data) throws JSONException {
		// Advanced before parsing, so a page that fails to parse is still counted as loaded.
		pageNumber++;
		List<AppsBean> appsBeans ;
		Gson gson = new Gson();
		// Each parsed app gets a status from the installed packages and its saved install path
		// before being appended.
		appsBeans = gson.fromJson(data, new TypeToken<List<AppsBean>>(){}.getType());
		for(int i=0;i<appsBeans.size();i++){
			AppsBean appsBean = appsBeans.get(i);
			appsBean.setStatus(forEarchPackageInfo(this,appsBean));
			appsBean.setSavePath(configDao.getAppInstallPath(appsBean.getAppPackageCode()));
		}
		appsData.addAll(appsBeans);
		appsListAdapter.setListDataItems(appsData);
		appsListAdapter.notifyDataSetChanged();
	}

	/**
	 * 为应用程序注册广播
	 */
	private void registerReceiverForApp() {
		// Taken from the adapter so its handler sees installs and removals; the "package" data
		// scheme is needed because these broadcasts carry package URIs.
		installedReceiver = appsListAdapter.getSystemApplicationStatusInstance();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(installedReceiver, filter);
	}
	
	/**
	 * 应用程序是否安装过
	 * @param context
	 * @param appsBean
	 * @return : 本应用的下载状态
	 */
	public AppsBean.DownLoadStatus forEarchPackageInfo(Context context,AppsBean appsBean) {
		if(installedPackages != null){
			for (PackageInfo packageInfo : installedPackages) {
				// System apps are skipped, so a catalogue app matching a system package falls
				// through to the install-path check.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					continue;
				}
				String packName = packageInfo.packageName;
				if (!TextUtils.isEmpty(appsBean.getAppPackageCode()) && appsBean.getAppPackageCode().equals(packName)) {
					int installVersionCode = packageInfo.versionCode;
					// Any version difference, higher or lower, gives UPDATE: catalogue 12 against
					// installed 11 is UPDATE, 12 against 12 is OPEN.
					if(Integer.valueOf(appsBean.getVersionCode()) != installVersionCode){
						return AppsBean.DownLoadStatus.UPDATE; 
					}else{
						return AppsBean.DownLoadStatus.OPEN;
					}
				}
			}
		}
		// An app that is not installed but has a saved install path can be installed; otherwise it
		// must be downloaded.
		String savePath = configDao.getAppInstallPath(appsBean.getAppPackageCode());
		if(savePath != null){
			return AppsBean.DownLoadStatus.INSTALL;
		}
		return AppsBean.DownLoadStatus.DOWNLOAD;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.common_app_topbar2_left_back || viewId == R.id.common_app_topbar2_left_back_imagebutton) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a network only a toast is shown; otherwise the clicked app's ids, URL, name and
		// package code go to the details screen as extras.
		if(NetStatus.hasNet(this)){
			Intent applicationDetailsIntent = new Intent(mContext,
					ApplicationDetailsActivity.class);
			applicationDetailsIntent.putExtra("packageId", appsData.get(position).getAppPackageId());
			applicationDetailsIntent.putExtra("downLoadCount", appsData.get(position).getDownLoadCount());
			applicationDetailsIntent.putExtra("appId", appsData.get(position).getApplicationId());
			applicationDetailsIntent.putExtra("appUrl", appsData.get(position).getAppUrl());
			applicationDetailsIntent.putExtra("appName", appsData.get(position).getAppName());
			applicationDetailsIntent.putExtra("appPackageName", appsData.get(position).getAppPackageCode());
			applicationDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(applicationDetailsIntent);
		}else{
			BaseToast.getInstance(this, "无网络，无法获取应用详情").show();
		}
		
	}
	
	@Override
	protected void onResume() {
		// Re-read on every resume so that statuses worked out for later pages reflect installs
		// made elsewhere; statuses already in appsData are not recomputed here.
		installedPackages = this.getPackageManager().getInstalledPackages(0);
		if(appsListAdapter != null){
			appsListAdapter.setListDataItems(appsData);
			appsListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		configDao.clearDownloadCount();
		CommonUtils.releaseResources(appCenterListView);
		CommonUtils.releaseResources(commonEditTextView);
		appsData.clear();
		 // Only unregistered if it was registered, then cleared so it is not unregistered twice.
		 if(installedReceiver != null){
			 unregisterReceiver(installedReceiver);
			 installedReceiver = null;
		 }
		super.onDestroy();
	}
}
