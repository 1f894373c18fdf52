/*
 * Shows the details of one news item. onCreate binds the views, wires the listeners, reads the
 * intent extras and, when extras exist, calls getNewsDetail. That method runs a background task
 * that may first mark the item as read, then fetches the detail from PortalService. Back on the UI
 * thread it fills the header fields and lists the attachments as links. It then either renders an
 * HTML body in the WebView or shows a tappable link that runs downLoadMainBody. downLoadMainBody
 * wraps downContent in a second background task and opens the file whose path was recorded in
 * DownloadFileDB.
 */
package com.jh.c6.portal.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.portal.db.PortalDB;
import com.jh.c6.portal.entity.NewDetail;
import com.jh.c6.portal.websercices.PortalService;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻详情
 */

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsInfoActivity extends BaseActivity{

	/**
	 * Holds the HTML body. It is hidden when the body is not HTML, and ws keeps its settings once
	 * initNewsInfo runs.
	 */
	private WebView  webView1;
	private WebSettings ws;
	private PortalService service;
	/**
	 * Set from the loaded news in success() and cleared in onDestroy.
	 */
	private List<WorkFlowSlave> slaveLists;

	/**
	 * Local target of the body download, computed on the worker thread in doTask.
	 */
	private String officeLocalPath;
	//返回按钮 
	private Button bt_gohome;
	
	//标题,发布部门,发布时间,发布人
	private TextView newsTitleView,newsDepartmentView,newsTimeView,newsUserView;
	//附件
	private TextView slaveTitleView,slaveValueView;
	//正文
	private TextView mainBodyTitle,mainBodyValue;
	
	/**
	 * Each value comes from the intent extras and stays null when that extra is absent.
	 */
	private String newsId;
	private String moduleId;
	private String curPortalId,isNew,mesid;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portal_new_deatail_layout);
		bt_gohome = (Button) this.findViewById(R.id.back);
		newsTitleView = (TextView) this.findViewById(R.id.news_title);
		newsDepartmentView = (TextView) this.findViewById(R.id.news_publish_depart);
		newsTimeView = (TextView) this.findViewById(R.id.news_publish_time);
		newsUserView = (TextView) this.findViewById(R.id.news_publish_user);
		
		slaveTitleView = (TextView) this.findViewById(R.id.news_slave_title);
		slaveValueView = (TextView) this.findViewById(R.id.news_slave_scroll);
		
		mainBodyTitle = (TextView) this.findViewById(R.id.news_mainbody_scroll);
		mainBodyValue = (TextView) this.findViewById(R.id.news_mainbodyvalue_scroll);
		
		webView1 = (WebView) this.findViewById(R.id.webView1);
		context = NewsInfoActivity.this;
		service = new PortalService();
		// Listeners are wired before the extras are read, so the back button works even when
		// nothing loads.
		this.init();
		// Without extras no request is made and the views keep their layout defaults.
		if (getIntent().getExtras()!=null) {
			newsId = getIntent().getExtras().getString("newsId");
			moduleId = getIntent().getExtras().getString("moduleId");
			curPortalId = getIntent().getExtras().getString("curPortalId");
			mesid = getIntent().getExtras().getString("mesid");
			isNew = getIntent().getExtras().getString("isNew");
			
			System.out.println("moduleId--"+moduleId+"--curPortalId--"+curPortalId+"--mesid--"+mesid+"--isNew--"+isNew);
			
			this.getNewsDetail(newsId, moduleId);
		}
	}

	@Override
	public void init() {
		bt_gohome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsInfoActivity.this.finish();
			}
		});
		
		// Link taps load inside this WebView; returning true marks the URL as handled by the app.
		// initNewsInfo later replaces this client.
		webView1.setWebViewClient(new WebViewClient(){  
            public boolean shouldOverrideUrlLoading(WebView view,String url){  
                view.loadUrl(url);  
                return true;  
            }  
		});
	}
	
	/**
	 * 获取新闻详情
	 * @param newsId
	 */
	public void getNewsDetail(final String newsId,final String moduleId){
		// A new task object is built on every call.
		BaseTask task = null;
		if (task == null) {
			task = new BaseActivityTask(this,
					"新闻加载...") {
				
				private NewDetail news;

				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}
				
				public void doTask() throws POAException {
					// Always passed as "1" to getNewDetail.
					String hasWps = "1";
					// Only unread items (isNew "0") update the local read state and notify the
					// server before the fetch. The server result is only printed, so a failed call
					// does not stop the fetch.
					if (null!=isNew && isNew.equals("0")) {//已阅未阅做区分
						//修改数据库里已阅未阅的状态
						PortalDB.UpdateTextNewsDB(NewsInfoActivity.this, curPortalId, moduleId, newsId);
						//设置是否已阅
						String resultSetVisited = service.setVisited(Configure.getACCOUNTID(), moduleId, newsId);
						System.out.println("已阅是否成功："+resultSetVisited);
					}
					// Runs on the worker thread; success() reads the stored result.
					news = service.getNewDetail(Configure.getSIGN(), newsId, hasWps, moduleId,Configure.getACCOUNTID());
				}

				public void success() {
					super.success();
					// A null mes marks a normal record. When news is null, or mes holds a value
					// other than "-1", nothing is shown.
					if (null != news && null==news.getMes()) {
						newsTitleView.setText(news.getInfoPubSubject());
						newsDepartmentView.setText(" 发布部门："+news.getBelongDept());
						// Keeps the text before the first space, or the whole string when there is
						// none. A null date throws here.
						newsTimeView.setText(" 发布时间："+news.getPubDate().split(" ")[0]);
						newsUserView.setText(" 发布人："+news.getCreator());
						slaveLists = news.getSlaveLists();
						if (null != slaveLists && slaveLists.size()>0) {
							slaveTitleView.setVisibility(View.VISIBLE);
							// Builds one anchor per attachment, with href set to its list index,
							// so two attachments get hrefs "0" and "1". Each anchor is followed by
							// two line breaks.
							String s="";
						    for(int i = 0;i<slaveLists.size();i++){
						    	s+="<a style=\"color:Blue; size:16px;margin-left=5px;\" href=";
						    	s+="\"";
						    	s+=i;
						    	s+="\">";
						    	s+=slaveLists.get(i).getAppSlaveName();
						    	s+="</a>";
						    	s+= "<br>";
						    	s+= "<br>";
						    }
						    slaveValueView.setText(Html.fromHtml(s));
						    // Receives the same list, so each href index matches a list position.
						    new SlaveTextHtml(NewsInfoActivity.this, slaveValueView, slaveLists);
						}else{
							// Both attachment views are hidden when the list is null or empty.
							slaveTitleView.setVisibility(View.GONE);
							slaveValueView.setVisibility(View.GONE);
						}
						
						
						//区分是否为富文本
						if (null != news.getMianBodyType() && news.getMianBodyType().trim().equals("html")) {//如果是富文本
							// HTML body: the text views are hidden and the WebView is shown.
							mainBodyTitle.setVisibility(View.GONE);
							mainBodyValue.setVisibility(View.GONE);
							webView1.setVisibility(View.VISIBLE);
							String content =news.getNewContent();
							if (!(null != news.getMianBodyType() && news.getMianBodyType().trim().equals("html"))) {
								Pattern pattern = Pattern.compile("<img(.*?)>");
								if (content != null && !"".equals(content)) {   
									Matcher matcher = pattern.matcher(content);
									content = matcher.replaceAll("");
								}
							}
							initNewsInfo(content);
						}else{//不是富文本
							// Plain body: only a download link is shown, and the WebView is
							// hidden.
							mainBodyTitle.setVisibility(View.VISIBLE);
							mainBodyValue.setVisibility(View.VISIBLE);
							webView1.setVisibility(View.GONE);
							// The clickable span covers the whole string, from 0 to its length.
							String content ="请点击查看";
							SpannableString sp = new SpannableString(content); 
							sp.setSpan(new ClickableSpan() {
								
								@Override
								public void onClick(View widget) {
									// Downloads the file at the news path and then opens it.
									downLoadMainBody(news.getNewsPath());
								}
							}, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mainBodyValue.setText(sp);
							// Without LinkMovementMethod the ClickableSpan would not receive taps.
							mainBodyValue.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
						}
					}else if(null != news && news.getMes().equals("-1")){
						NewsInfoActivity.this.showToast("该新闻已经不存在");
						PortalDB.DeleteTextNewsDBById(NewsInfoActivity.this.getApplicationContext(),newsId);
						Intent i = new Intent(NewsInfoActivity.this.getApplicationContext(),PortalsNewsActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						NewsInfoActivity.this.startActivity(i);
					}
				}

				public void fail(String errorMessage) {
					NewsInfoActivity.this.showToast(errorMessage);
					// An error message containing "删除" clears the local news table through
					// DeleteTextNewsDB.
					if (errorMessage.contains("删除")) {
						PortalDB.DeleteTextNewsDB(context);
					}
					super.fail(errorMessage);
				}
			};
		}
		BaseExcutor exctor = new BaseExcutor(task);
		// From API 11 on, the thread pool lets this task run in parallel with other AsyncTasks
		// instead of waiting in the serial queue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			exctor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			exctor.execute();
		}
	}
	/**
	 * 下载正文
	 * @param url
	 */
	private void downLoadMainBody(final String url) {
		BaseTask workTask = null;
		if (workTask == null) {
			workTask = new BaseActivityTask(this, "正文下载中...") {
				
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					// The last path segment keeps its leading slash, so ".../a/b.doc" becomes
					// DATADIR + "officeContent//b.doc". A URL with no slash throws
					// StringIndexOutOfBoundsException.
					officeLocalPath = Configure.getDATADIR() + "officeContent/"+ url.substring(url.lastIndexOf("/"));//内容地址
					downContent(url, officeLocalPath,"content");
				}
				
				@Override
				public void success() {
					super.success();
					// The file is found by URL in DownloadFileDB rather than through
					// officeLocalPath. downContent swallows its IOExceptions, so a missing entry
					// is how a failed download shows here.
					DownloadFileDB db=new DownloadFileDB();
					String pathName=db.getLocalpicPath(NewsInfoActivity.this, url);	   
					if(pathName!=null){    	
						CallOtherOpeanFile call = new CallOtherOpeanFile();
						call.openFile(NewsInfoActivity.this, new File(pathName));//打开已下载的正文
					}else{
						NewsInfoActivity.this.showToast("对不起，正文下载失败");
					}
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					NewsInfoActivity.this.showToast("对不起，正文下载失败");
				}
			};
		}
		BaseExcutor excutor = new BaseExcutor(workTask);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
		
	}
	/**
	 * 下载正文
	 * @param httpUrl
	 * @param pathName
	 * @param fromType
	 */
	private void downContent(String httpUrl, String pathName, String fromType) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// The file name keeps its leading slash, as in downLoadMainBody.
			String fileName = httpUrl.substring(httpUrl.lastIndexOf("/"));
			// Strips the service file name from the configured address and requests
			// FileOutStreamNew.aspx. The file path, sign and file name are each URL-encoded as
			// gb2312.
			String url = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "") +"FileOutStreamNew.aspx?filePath=" 
					 + URLEncoder.encode(httpUrl,"gb2312") + "&sign=" + URLEncoder.encode(Configure.getSIGNID(),"gb2312") + "&fileName=" + URLEncoder.encode(fileName,"gb2312");
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			in = conn.getInputStream();
			File file = new File(pathName);
			// If the officeContent directory does not exist, createNewFile throws an IOException,
			// which the catch below absorbs.
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			byte[] bs = new byte[2048];
			int len = -1;
			while ((len = in.read(bs)) != -1) {
				out.write(bs, 0, len);
			}
			out.flush();
			// Reached only after a full copy, so any exception skips recording the path.
			DownloadFileDB db=new DownloadFileDB();
			db.insertPic(this, httpUrl, pathName,Configure.getACCOUNTID());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void initNewsInfo(String newsConntent){
    	// Enables JavaScript, zoom and overview layout, and turns file access off.
    	ws=webView1.getSettings(); 
    	ws.setJavaScriptEnabled(true);
    	ws.setJavaScriptCanOpenWindowsAutomatically(true);    	
        ws.setUseWideViewPort(true); 
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //将内容修改成一列，去除超出屏幕的区域
        ws.setDisplayZoomControls(false);
        ws.setAllowFileAccess(false);
        ws.setBuiltInZoomControls(true);  //可以缩放
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);  //先整体布置
        webView1.setWebChromeClient(new WebChromeClient());
        // Replaces the client set in init; it also logs each URL before loading it in place.
        webView1.setWebViewClient(new WebViewClient(){  
        	public boolean shouldOverrideUrlLoading(WebView view,String url){  
        		System.out.println("url"+url);
        		view.loadUrl(url);  
        		return true;
        		}  
        });
        // With a null base URL, relative links in the content have no base to resolve against; the
        // content is read as UTF-8 HTML.
        webView1.loadDataWithBaseURL(null, newsConntent, "text/html", "UTF-8",null); 
    }
    
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press finishes the activity and returns true to consume it. Repeated
		// presses and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references held by this activity once it is destroyed.
		if (null!=slaveLists) {
			slaveLists=null;
		}
		if (null!=service) {
			service=null;
		}
		System.out.println(getClass().getName()+"-------ondestory");
	}
}
