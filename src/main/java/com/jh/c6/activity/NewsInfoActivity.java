/*
 * Shows one news item. onCreate binds the views, builds an explicit view intent for an external
 * office viewer and, when a "newsId" extra is present, fetches the item through PortalService on a
 * background task. That task's success fills in the headline fields and lists attachments as
 * links. It then either renders the body in the WebView or offers a tap-to-download link. The
 * download task's doTask runs downContent, which saves the file and records it in DownloadFileDB.
 * Its success then reads the contentDownloaded flag and the stored path to open the viewer.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jh.c6.entity.NewDetail;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.DownloadFileDB;
import com.jh.c6.impl.PortalDB;
import com.jh.c6.impl.PortalService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class NewsInfoActivity extends BaseActivity {
	private Button bt_gohome;
	private TextView newsTitleView;
	private TextView newsDepartmentView;
	private TextView newsTimeView;
	private TextView newsUserView;
	private TextView slaveTitleView;
	private TextView slaveValueView;
	private TextView mainBodyTitle;
	private TextView mainBodyValue;

	/**
	 * Target path for the downloaded body, set in the download task's doTask.
	 */
	private String officeLocalPath;
	/**
	 * Reset to false at the start of each downContent, and set true only after the file is written
	 * and recorded.
	 */
	private boolean contentDownloaded;
	/**
	 * Explicit ACTION_VIEW intent for the office viewer. Whether resolveActivity finds a match for
	 * it decides the install check, the HTML fallback and whether a download is offered.
	 */
	private Intent wpsIntent;

	private WebView webView1;
	private WebSettings ws;
	private PortalService service;
	private List<WorkFlowSlave> slaveLists;
	private String newsId;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portal_new_deatail_layout);
		bt_gohome = (Button) findViewById(R.id.back);
		newsTitleView = (TextView) findViewById(R.id.news_title);
		newsDepartmentView = (TextView) findViewById(R.id.news_publish_depart);
		newsTimeView = (TextView) findViewById(R.id.news_publish_time);
		newsUserView = (TextView) findViewById(R.id.news_publish_user);
		slaveTitleView = (TextView) findViewById(R.id.news_slave_title);
		slaveValueView = (TextView) findViewById(R.id.news_slave_scroll);
		mainBodyTitle = (TextView) findViewById(R.id.news_mainbody_scroll);
		mainBodyValue = (TextView) findViewById(R.id.news_mainbodyvalue_scroll);
		webView1 = (WebView) findViewById(R.id.webView1);
		context = this;
		service = new PortalService();
		wpsIntent =new Intent();
		wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		wpsIntent.setAction(android.content.Intent.ACTION_VIEW);
		wpsIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
		
		// Listeners are attached before the fetch starts, so they are in place when results
		// arrive.
		init();
		// Without extras no request is sent and the layout stays as inflated.
		if (this.getIntent().getExtras() != null) {
			newsId = this.getIntent().getExtras().getString("newsId");
			getNewsDetail(newsId);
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
		// Link clicks load inside the WebView instead of leaving the activity; initNewsInfo later
		// installs its own client.
		webView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				wv.loadUrl(url);
				return true;
			}

		});

	}

	public void getNewsDetail(final String newsId) {
		// The local starts as null, so a new task is built on every call.
		BaseTask getNewsDetailTask = null;
		if (getNewsDetailTask == null) {
			getNewsDetailTask = new BaseActivityTask(NewsInfoActivity.this,
					"新闻加载...") {
				private NewDetail news;
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);

				}
				
				@Override
				public void doTask() throws POAException {
					// "1" is sent when the viewer intent resolves on this device, "0" otherwise;
					// the flag is passed to getNewDetail.
					String isHaveWpsSoft = "0";
					if (null!= wpsIntent) {//如果手机没有安装wps相关的软件，那么就不进行下载，但是展示HTML
						ResolveInfo resolveInfo =getPackageManager().resolveActivity(wpsIntent, 0);
						if (resolveInfo != null) {
							isHaveWpsSoft = "1";
						} 
					
					}
					// The result is kept in the task's news field for success to read.
					news = service.getNewDetail(Configure.getSIGN(), newsId,isHaveWpsSoft);
				}

				@Override
				public void success() {
					super.success();
					// A null mes marks a normal result; any other value is handled in the else
					// branch.
					if (news != null && news.getMes() == null) {
						newsTitleView.setText(news.getInfoPubSubject());

						newsDepartmentView.setText(" 发布部门："
								+ news.getBelongDept());
						// Only the text before the first space of pubDate is shown; e.g. "D T"
						// shows as "D".
						newsTimeView.setText(" 发布时间：" + news.getPubDate().split(" ")[0]);
						newsUserView.setText(" 发布人：" + news.getCreator());

						slaveLists = news.getSlaveLists();
						if (slaveLists != null && slaveLists.size() > 0) {

							slaveTitleView.setVisibility(View.VISIBLE);
							String html = "";
							for (int i = 0; i < slaveLists.size(); i++) {
								// Each attachment becomes an anchor whose href is just its index i
								// in slaveLists, followed by two line breaks; SlaveTextHtml is
								// then given the view and the list.
								html += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"";
								html += i + "\">"
										+ slaveLists.get(i).getAppSlaveName()
										+ "</a>";
								html += "<br>";
								html += "<br>";
							}
							slaveValueView.setText(Html.fromHtml(html));
							new SlaveTextHtml(NewsInfoActivity.this,
									slaveValueView, slaveLists);
						} else {
							slaveTitleView.setVisibility(View.GONE);
							slaveValueView.setVisibility(View.GONE);
						}

						// The WebView is used when the body type is "html" or when no office
						// viewer resolves; otherwise the body is offered as a download.
						if ((news.getMianBodyType() != null && news
								.getMianBodyType().trim().equals("html"))
								||wpsIntent ==null||
								 getPackageManager().resolveActivity(wpsIntent, 0) == null) {// 判断是不是其他类型的正文类型或者没有wps
							mainBodyTitle.setVisibility(View.GONE);
							mainBodyValue.setVisibility(View.GONE);
							webView1.setVisibility(View.VISIBLE);
							
							String newsConntent=news.getNewContent();
							// Non-HTML bodies shown in the WebView have every <img ...> tag
							// removed by the non-greedy pattern before loading.
							if (news.getMianBodyType() == null || !news.getMianBodyType().trim().equals("html")) {
								Pattern p = Pattern.compile("<img(.*?)>");
								 newsConntent=p.matcher(newsConntent).replaceAll("");
								
							}
							initNewsInfo(newsConntent);
						} else {
							mainBodyTitle.setVisibility(View.VISIBLE);
							mainBodyValue.setVisibility(View.VISIBLE);
							webView1.setVisibility(View.GONE);
							String string = "请点击查看";
							SpannableString str = new SpannableString(string);
							// The whole prompt string is one ClickableSpan whose tap starts the
							// body download; LinkMovementMethod is needed for the span to receive
							// clicks.
							str.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									downLoadMainBody(news.getNewsPath());
								}
							}, 0, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mainBodyValue.setText(str);
							
							mainBodyValue.setMovementMethod(LinkMovementMethod.getInstance());
						}
					} else
					// 这里如果是-1的话，则说明该新闻已经不存在了
					if (news != null && news.getMes().equals("-1")) {
						showToast("该新闻已经不存在");
						PortalDB.DeleteTextNewsDBById(getApplicationContext(), newsId);

						Intent intent =new Intent(getApplicationContext(),PortalsNewsActivity.class);
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}

				}

				@Override
				public void fail(String messg) {
					showToast(messg);
					// A failure message containing "删除" also clears the cached news table.
					if (messg.contains("删除"))
						PortalDB.DeleteTextNewsDB(context);
					super.fail(messg);

				}

			};

		}
		BaseExcutor executor = new BaseExcutor(getNewsDetailTask);
		// From API 11, executeOnExecutor with the thread pool lets tasks run in parallel instead
		// of on the serial default executor.
		if (Build.VERSION.SDK_INT >= 11) {
			executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			executor.execute();
		}

	}

	private void downLoadMainBody(final String fileUrl) {
		// The viewer is checked again at tap time; if none resolves, only a toast is shown.
		if (getPackageManager().resolveActivity(wpsIntent, 0) != null) {

			BaseTask workTask = null;
			if (workTask == null) {
				workTask = new BaseActivityTask(NewsInfoActivity.this,
						"正文下载中...") {
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);

					}

					@Override
					public void doTask() throws POAException {
					
					
					// The file name is fileUrl from its last '/' onward, slash included; e.g.
					// "a/b/c.doc" becomes DATADIR + "officeContent//c.doc".
					officeLocalPath = Configure.getDATADIR()
							+ "officeContent/"
							+ fileUrl.substring(fileUrl.lastIndexOf("/"));
					downContent(fileUrl,officeLocalPath,"content");
					}

					@Override
					public void success() {
						super.success();
						DownloadFileDB downloadFileDB = new DownloadFileDB();
						// The path is looked up by fileUrl, the same key downContent used when
						// inserting the record.
						String url = downloadFileDB.getLocalpicPath(
								NewsInfoActivity.this, fileUrl);

						if (contentDownloaded && url != null) {
							Uri uri = Uri.fromFile(new File(url));
							wpsIntent.setData(uri);//下载成功的情况下
							startActivity(wpsIntent);
						} else {
							showToast("对不起，正文下载失败");
						}

					}

					@Override
					public void fail(String messg) {
						super.fail(messg);
						showToast("对不起，正文下载失败");

					}

				};

			}

			BaseExcutor executor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= 11) {
				executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				executor.execute();
			}
		} else {
			showToast("对不起,您没有安装相应的软件");
		}

	}

	private void downContent(String fileUrl, String localPath,String fileType) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		contentDownloaded = false;
		try {
			String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
			// The download URL is the service address with "POSTServiceForAndroid.svc" removed,
			// plus FileOutStreamNew.aspx; file path, sign and file name are each URL-encoded as
			// gb2312.
			String url =Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc","")+ "FileOutStreamNew.aspx?filePath=" + URLEncoder.encode(fileUrl, "gb2312")
					+ "&sign=" + URLEncoder.encode(Configure.getSIGN(),"gb2312")+"&fileName="
							+ URLEncoder.encode(fileName, "gb2312");

			URL fileSpec = new URL(url);
			URLConnection urlc = fileSpec.openConnection();
			inputStream = urlc.getInputStream();
			File file = new File(localPath);
			// createNewFile does not make parent folders; if officeContent does not exist, an
			// IOException ends the attempt with contentDownloaded left false.
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file);
			byte[] buff = new byte[2048];
			int length = 0;
			// The stream is copied in 2048-byte chunks until read returns -1.
			while ((length = inputStream.read(buff)) != -1) {
				fileOutputStream.write(buff, 0, length);
			}
			fileOutputStream.flush();
			
			DownloadFileDB fileDB = new DownloadFileDB();
			fileDB.insertPic(NewsInfoActivity.this, fileUrl, localPath,
					Configure.getACCOUNTID());
			// Set last, so the flag is true only when the copy and the database insert have both
			// finished.
			contentDownloaded = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		
		} finally {
			// Both streams are closed in finally whether the copy succeeded or not, each in its
			// own try so one close failure does not skip the other.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * 初始化显示新闻内容的webview
	 */
	public void initNewsInfo(String newsConntent) {
		// File access is switched off while JavaScript and built-in zoom are switched on for the
		// rendered body.
		ws = webView1.getSettings();
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		webView1.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});
		webView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url" + url);
				view.loadUrl(url);
				return true;
			}

		});

		// With a null base URL the content loads against about:blank, so relative links in the
		// body do not resolve to the server.
		webView1.loadDataWithBaseURL(null, newsConntent, "text/html", "UTF-8",null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping these references lets the list and service be collected once the activity is
		// gone.
		if(slaveLists!=null){
			slaveLists=null;
		}
		if(service!=null){
			service=null;
		}
		System.out.println(this.getClass().getName()+"-------ondestory");
	}
}
