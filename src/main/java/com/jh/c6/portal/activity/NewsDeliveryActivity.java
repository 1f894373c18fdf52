/*
 * Shows the news list of one portal column and keeps it up to date. onCreate sends users without
 * an account ID back to MainActivity; otherwise it reads the column id and name from the intent
 * extras, binds an adapter to a shared list and calls init, which sets the listeners and starts
 * the first load. Each load runs getNewsInfoList as a background task with a mode of init, new or
 * more: init replaces the list, new puts results at the front and more appends them. Tapping an
 * item opens NewsInfoActivity and sets that item's isNew value to "1".
 */
package com.jh.c6.portal.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.view.PublicListView;
import com.jh.c6.portal.adapter.PortailNewsAdapter;
import com.jh.c6.portal.entity.TextNews;
import com.jh.c6.portal.entity.TextNewsInfo;
import com.jh.c6.portal.websercices.PortalService;

import java.util.ArrayList;
import java.util.List;

/**
* 新闻列表页面
*/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsDeliveryActivity extends BaseActivity {
	private PortalService portalService;
	private Bundle bundle;
	private String typeId;
	private String typeName;
	private PublicListView newsListView;
	private Button backButton;
	private TextView titleTextView;
	private List<TextNewsInfo> textNewsInfos;
	private PortailNewsAdapter textAdapter;
	private BaseExcutor excutor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_delivery_layout);
		// Without an account ID the rest of onCreate is skipped, so init never runs with unset
		// views.
		if(Configure.getACCOUNTID() == null||Configure.getACCOUNTID().trim().length()==0){
			Intent intent=new Intent(NewsDeliveryActivity.this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			return;
		}
		bundle = this.getIntent().getExtras();//获取前页面传递过来的参数值
		// Extras may be absent; then typeId and typeName stay null and the title falls back to a
		// string resource.
		if(bundle != null){
			typeId = bundle.getString("typeId");//栏目ID
			typeName = bundle.getString("typeName");//栏目名字
		}
		
		portalService = new PortalService();
		
		backButton = (Button)super.findViewById(R.id.news_headback);
		titleTextView = (TextView)super.findViewById(R.id.news_headtitle);
		newsListView = (PublicListView) super.findViewById(R.id.newslistview);
		
		textNewsInfos = new ArrayList<TextNewsInfo>();
		// The adapter is given this list; every load changes the list in place and then calls
		// notifyDataSetChanged.
		textAdapter = new PortailNewsAdapter(this, textNewsInfos);
		newsListView.setAdapter(textAdapter);
		init();
	}

	

	/**
	* 显示数据并设置各监听器
	*/
	@Override
	public void init() {
		// TextUtils.isEmpty also covers null, so any null or empty name shows the default title.
		if(typeName != null && !TextUtils.isEmpty(typeName)){
			titleTextView.setText(typeName);
		}else{
			titleTextView.setText(R.string.message_delivery);
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsDeliveryActivity.this, MainActivity.class);
				NewsDeliveryActivity.this.finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		newsListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				if(textNewsInfos != null && textNewsInfos.size() > 0){
					// The time of the last item is sent as dateTime for loading more; with an
					// empty list null is sent.
					getNewsInfoList(typeId,textNewsInfos.get(textNewsInfos.size() - 1).gettDateTime(),"more");
				}else{
					getNewsInfoList(typeId,null,"more");
				}
			}
		});
		
		newsListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {//下拉刷新方法,加载最新的内容
				if(textNewsInfos != null && textNewsInfos.size() > 0){
					// For pull-to-refresh, the time of the first item is sent instead.
					getNewsInfoList(typeId,textNewsInfos.get(0).gettDateTime(),"new");
				}else{
					getNewsInfoList(typeId,null,"new");
				}
				newsListView.clearFocus();//去掉焦点
			}
		});
		
		
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextNewsInfo info = (TextNewsInfo) parent.getItemAtPosition(position);
				if(info != null){
					Intent intent = new Intent();
					intent.putExtra("newsId", info.gettId());
					intent.putExtra("moduleId",typeId);
					// The adapter-view position is one ahead of the index in textNewsInfos, so
					// position - 1 is used. The item is then marked "1" and the list is redrawn
					// before the detail page opens.
					intent.putExtra("isNew", textNewsInfos.get(position-1).getIsNew());
					intent.putExtra("mesid",textNewsInfos.get(position-1).gettId());
					textNewsInfos.get(position-1).setIsNew("1");
					textAdapter.notifyDataSetChanged();
					intent.setClass(NewsDeliveryActivity.this, NewsInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The first load has no dateTime, and its result replaces the list.
		getNewsInfoList(typeId,null,"init");
	}

	
	/**
	* 根据栏目ID获取新闻列表信息
	* @param moduleId 栏目ID
	* @param dateTime 新闻时间
	* @param fromType 加载方式：init（初始加载）、new（下拉刷新）或 more（加载更多）
	*/
	public void getNewsInfoList(final String moduleId,final String dateTime,final String fromType){
		BaseActivityTask Task = null;
		if (Task == null){

			Task = new BaseActivityTask(NewsDeliveryActivity.this,
					getString(R.string.jcs_portal_news_loading)) {
				private TextNews textNews;
				
				@Override
				public void prepareTask(Void... param) {
					super.prepareTask(param);
				}
				
				@Override
				public void doTask() throws POAException {
					// Passes a count of 20 together with the current sign, the column id, dateTime
					// and the mode.
					textNews = portalService.getTextNewsListEst(Configure.getSIGN(), moduleId, dateTime,20,fromType);
				}
				@Override
				public void success() {
					super.success();
					
					// An empty result leaves the list unchanged. For new and more, the matching
					// loading state is ended and a toast is shown; for init nothing else happens.
					if(textNews.getTextNewsInfos() != null && textNews.getTextNewsInfos().size() > 0){
						if(fromType.equals("new")){
							textNewsInfos.addAll(0, textNews.getTextNewsInfos());
							newsListView.onRefreshComplete();
						}else if(fromType.equals("more")){
							textNewsInfos.addAll(textNews.getTextNewsInfos());
							newsListView.onAddMoreRefreshComplete();
						}else{
							textNewsInfos.clear();
							textNewsInfos.addAll(textNews.getTextNewsInfos());
						}
					}else{
						if(fromType.equals("new")){
							newsListView.onRefreshComplete();
							showToast("没有更新的内容");
						}else if(fromType.equals("more")){
							newsListView.onAddMoreRefreshComplete();
							showToast("没有更多的内容");
						}
					}
					textAdapter.notifyDataSetChanged();
				}
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// On failure the matching loading state is still ended before the error
					// message is shown.
					if(fromType.equals("new")){
						newsListView.onRefreshComplete();
					}else if(fromType.equals("more")){
						newsListView.onAddMoreRefreshComplete();
					}
					showToast(errorMessage);
				}
				
			};
		}
		//启动线程池
		excutor = new BaseExcutor(Task);
		// From API 11, AsyncTask.execute runs tasks one after another, so the thread pool executor
		// is used to let loads run in parallel. Older versions call execute.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)    // API 11
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			excutor.execute();
	}
	
	
	
}
