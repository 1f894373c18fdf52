/*
 * Shows a pull-to-refresh list of completed workflow items, loaded 20 at a time from
 * WorkFlowService on a background task. onCreate checks for an account id and sets up the views,
 * then init attaches the listeners and starts the first "init" load. getDataFromService builds a
 * filter clause from the seven advanced-search fields. It then adds a begin-time bound for the
 * load type: "new" loads rows after the newest row and "more" loads rows before the oldest. Its
 * success callback merges the rows into wflistInfo, the list the adapter was built with. The
 * search screen sends edited filters back through onActivityResult, which stores them and reloads
 * with "init".
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.adapter.WorkFlowSearchListAdapter;
import com.jh.c6.entity.AppTypes;
import com.jh.c6.entity.WFAppType;
import com.jh.c6.entity.WFSearchListResult;
import com.jh.c6.entity.WorkFlowSearchInfo;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.WorkFlowService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已办流程列表界面
 */ 
public class WorkFlowDealtListActivity  extends BaseActivity {
	private Button backButton;	
	private Button saveButton;			//高级查询按钮
	private TextView titleTextView;			//顶部标题	
	/**
	 * Supplies pull-down refresh and load-more callbacks, each of which must be ended with its
	 * matching complete call.
	 */
	private PublicListView listView;        //列表
	private WorkFlowSearchListAdapter adapter;
	private WorkFlowService service ;
	private WFSearchListResult result;
	/**
	 * Created once in onCreate and handed to the adapter; later loads only clear, append or insert
	 * into this same instance, then notify the adapter.
	 */
	private List<WorkFlowSearchInfo> wflistInfo;			//结果集
	/**
	 * Stays null until a response carries a non-empty type list; it is passed to the search screen
	 * so that screen can offer the types.
	 */
	private List<WFAppType> appTypeList;					//应用类型列表
	
	//高级查询条件
	private String strWhere_appType="";
	/**
	 * An empty string means no condition; onActivityResult can also set these to null, which the
	 * query builder treats the same way.
	 */
	private String strWhere_appTitle="";
	private String strWhere_appBUser="";
	private String strWhere_appBTimeL="";
	private String strWhere_appBTimeR="";
	private String strWhere_appDTimeL="";
	private String strWhere_appDTimeR="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_dealt_layout);	

        // No query can be made without an account id, so the user is sent back to MainActivity
        // with the stack above it cleared; the return skips all view setup.
        if (Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0) {
            
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            finish();       
            return;
        }
		
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (PublicListView) findViewById(R.id.wfdealtlistview);
		
		
		// The list must exist before the adapter is built because the adapter is given this
		// instance.
		wflistInfo = new ArrayList<WorkFlowSearchInfo>();
		adapter = new WorkFlowSearchListAdapter(wflistInfo, this);
		listView.setAdapter(adapter);
				
		init();
		
	}

	/**
	 * 主要用于控件数据填充及控件事件处理
	 */
	@Override
	public void init() {
		saveButton.setBackgroundResource(R.drawable.querybackground);
		saveButton.setText("");
		
		titleTextView.setText("已办流程列表");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkFlowDealtListActivity.this.finish();
			}
		});
		
		//高级查询按钮事件
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current filters so the search screen opens pre-filled;
				// onActivityResult checks only resultCode, not the request code 100.
				Intent intent = new Intent(WorkFlowDealtListActivity.this,WorkFlowDSearchActivity.class);
				
				intent.putExtra("appType", strWhere_appType);
				intent.putExtra("appTitle", strWhere_appTitle);
				intent.putExtra("appBUser", strWhere_appBUser);
				intent.putExtra("appBTimeL", strWhere_appBTimeL);
				intent.putExtra("appBTimeR", strWhere_appBTimeR);
				intent.putExtra("appDTimeL", strWhere_appDTimeL);
				intent.putExtra("appDTimeR", strWhere_appDTimeR);
				AppTypes appTypes = new AppTypes();
				new StringBuffer();
				// The AppTypes extra is always sent, even empty when no types have arrived yet.
				if (appTypeList!=null&&appTypeList.size()>0) {
					appTypes.setAppTypeList(appTypeList);
					
				}
				intent.putExtra("apptypelist", appTypes);
				
				
	            startActivityForResult(intent,100); 
				
				
			}
		});
		
		
		listView.setonRefreshListener(new PublicListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			    getDataFromService("new") ;
			}

		});
			
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				getDataFromService("more");
			}

		});
		
		
		//列表项点击事件--跳转到列表详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(WorkFlowDealtListActivity.this,WorkFlowSearchDetailActivity.class);
				// List position 0 is not a data row, so one is subtracted: tapping position 1
				// opens wflistInfo.get(0).
				intent.putExtra("appID", wflistInfo.get(position-1).getAppID());
				intent.putExtra("appTId", wflistInfo.get(position-1).getAppTId());
				intent.putExtra("appOId", wflistInfo.get(position-1).getAppOId());
				intent.putExtra("headPhoto", wflistInfo.get(position-1).getHeadPhoto());
				intent.putExtra("appbeginuserName", wflistInfo.get(position-1).getAppUserName());
				intent.putExtra("apptitle", wflistInfo.get(position-1).getAppTitle());
				intent.putExtra("appbegintime", wflistInfo.get(position-1).getAppBeginTime());
				
				startActivity(intent);
								
			}
			
		});
		
		// First load; "init" adds no time bound and replaces the list contents.
		getDataFromService("init");
	}

	
	/**
	 * 
	 * @param getType  new,more,init
	 */
	public void getDataFromService(final String getType) {

		boolean check = false;
		if (check) {
			return;
		}

		/*查询条件开始
		*/
		final String strWhere=" and 1=1"+""
        	+(strWhere_appType!=null&&!strWhere_appType.equals("")?" and TempTypeID='"+escapeSql(strWhere_appType)+"' ":"")//应用类型
        	+(strWhere_appTitle!=null&&!strWhere_appTitle.equals("")?" and PendName like '%"+escapeSql(strWhere_appTitle)+"%'  ":"")//标题
        	+(strWhere_appBUser!=null&&!strWhere_appBUser.equals("")?" and PendBeginPerson ='"+escapeSql(strWhere_appBUser)+"' ":"")//起草人    
        	+(strWhere_appBTimeL!=null&&!strWhere_appBTimeL.equals("")?" and PendBeginTime> '"+escapeSql(ConvertD(strWhere_appBTimeL))+"'":"")//开始时间左
        	+(strWhere_appBTimeR!=null&&!strWhere_appBTimeR.equals("")?" and PendBeginTime < '"+escapeSql(ConvertD(strWhere_appBTimeR))+"'  ":"")//开始时间右
        	+(strWhere_appDTimeL!=null&&!strWhere_appDTimeL.equals("")?" and PendEndTime> '"+escapeSql(ConvertD(strWhere_appDTimeL))+"'":"")//完成时间左
        	+(strWhere_appDTimeR!=null&&!strWhere_appDTimeR.equals("")?" and PendEndTime< '"+escapeSql(ConvertD(strWhere_appDTimeR))+"'":""); //完成时间右
         /*查询条件结束*/
		
		BaseTask workTask = new BaseActivityTask(this,
				this.getString(R.string.wf_loading)) {
			
				
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				
			}

			@Override
			public void doTask() throws POAException {
				
				if (service == null) {
					service = new WorkFlowService();
				}
				
				// strWhere starts with " and 1=1" and adds one " and ..." clause for each
				// non-empty filter, with values escaped and the four date filters converted by
				// ConvertD first.
				String strwherenew=strWhere;//刷新
				// The list is kept newest first, so a refresh asks for rows that began after the
				// begin time at index 0; with an empty list the bound falls back to today's date
				// with no time part.
				if (getType.equals("new")) {
					if (wflistInfo!=null&&wflistInfo.size()>0) {
						strwherenew+=" and PendBeginTime > '"+escapeSql(ConvertD(wflistInfo.get(0).getAppBeginTime()))+"'";		
						
					}else {
						
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					    Date curDate = new Date(System.currentTimeMillis());//获取系统时间
					    String str = formatter.format(curDate);
					    strwherenew+=" and PendBeginTime > '"+str+"' ";	
					}
					
				}else if (getType.equals("more")) {
					// Load-more asks for rows that began before the last, oldest row, so each page
					// continues below the previous one.
					if (wflistInfo!=null&&wflistInfo.size()>0) {
						strwherenew+=" and PendBeginTime < '"+escapeSql(ConvertD(wflistInfo.get(wflistInfo.size()-1).getAppBeginTime()))+"'";						
					}else {
						
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					    Date curDate = new Date(System.currentTimeMillis());//获取系统时间
					    String str = formatter.format(curDate);
					    strwherenew+=" and PendBeginTime < '"+str+"'";
					}
					
				}
				
				// Page size is fixed at 20; the result is kept in a field because success runs
				// later and reads it there.
				result = service.getSearchWFList(Configure.getSIGN(),20,strwherenew);
			}

			@Override
			public void success() {
				super.success();
				// A null result leaves the list and app types unchanged.
				if (result != null) {
					
					// "init" replaces the contents, "more" appends at the end and "new" inserts
					// the batch at the top in the order returned.
					if (getType.equals("init")) {
						wflistInfo.clear();
						wflistInfo.addAll(result.getWfList());
						
					}else if (getType.equals("more")) {
						listView.onAddMoreRefreshComplete();
						wflistInfo.addAll(result.getWfList());
						
					}else if (getType.equals("new")) {
						listView.onRefreshComplete();
						wflistInfo.addAll(0, (result.getWfList()));
					}
					
					// Types are replaced only when the response has some, so an empty or missing
					// list keeps the earlier types.
					if (result.getAppTypeList()!=null&&result.getAppTypeList().size()>0) {
												 
						if (appTypeList==null) {
							appTypeList = new ArrayList<WFAppType>();
						}else {
							appTypeList.clear();
						}
						appTypeList.addAll(result.getAppTypeList());
					}

                    adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(String excep) {
				super.fail(excep);
				
				// Stops whichever indicator the load type started; "init" has none to stop.
				if (getType.equals("more")) {
					listView.onAddMoreRefreshComplete();
				}else {
					if (getType.equals("new")) {
						listView.onRefreshComplete();
					}
				}
			}
		};
		
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From Honeycomb on, AsyncTask's plain execute runs tasks one at a time, so the thread
		// pool is named to let loads run side by side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			excutor.execute();
		}
	}
	
	/**
	 * 查询条件中的单引号转义
	 */
	private String escapeSql(String value){
		if (value == null) {
			return "";
		}
		// Doubles each single quote so the value stays inside its quoted SQL literal, for example
		// it's becomes it''s; null becomes an empty string.
		return value.replace("'", "''");
	}
	
	/**
	 * 日期转换  2015/01/22 02:02:02 转成 --> 2015-01-22 02:02:02，无法解析时原样返回
	 */
	private String ConvertD(String str){
	    // Parses the slash form yyyy/MM/dd HH:mm:ss and writes it back with dashes; any parse
	    // failure, null input included, is caught and the input is returned unchanged.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	 
	    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    
	    String convertstr="";
	    
		try {
			Date date = new Date();
			date = sdf.parse(str);
			convertstr = sdf1.format(date);//2015-01-22 02:02:02
		} catch (Exception e) {
			convertstr = str;
		}
	    return convertstr;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
        // Only a confirmed search applies the filters; a cancel keeps the old filters and list.
        // Missing extras come back as null and count as no filter, and the "init" reload replaces
        // the list.
        if(resultCode==RESULT_OK){  
        	//获取高级查询所填写条件，并重新加载已办列表数据
			strWhere_appType=data.getStringExtra("appType");
			strWhere_appTitle=data.getStringExtra("appTitle");
			strWhere_appBUser=data.getStringExtra("appBUser");
			strWhere_appBTimeL=data.getStringExtra("appBTimeL");
			strWhere_appBTimeR=data.getStringExtra("appBTimeR");
			strWhere_appDTimeL=data.getStringExtra("appDTimeL");
			strWhere_appDTimeR=data.getStringExtra("appDTimeR");
			
			getDataFromService("init");
        	
        }
        // Runs for every result, including cancelled ones, after the filters are handled.
        super.onActivityResult(requestCode, resultCode, data);  
    }  
	
	
	
}
