/*
 * Shows the details of one knowledge item: init reads the id and title from the intent extras and
 * starts a background fetch through KnowledgeService, and on success initDetailInfo builds the
 * page. The HTML body is rendered with imageGetter, which serves images from a local cache
 * directory and downloads missing ones on a separate thread. After each download, the handler
 * re-renders the whole body so the newly cached file is picked up. Document items and attachments
 * open through showFile then openFile, and related items reopen this activity with a new id.
 */
package com.jh.c6.knowledge.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.AsyncFilesLoader;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.common.util.LoadFilesForManage;
import com.jh.c6.knowledge.entity.KnowledgeDetailInfo;
import com.jh.c6.knowledge.entity.RelativeKnowledge;
import com.jh.c6.knowledge.webservices.KnowledgeService;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * @remark  知识详情activity 
 */
public class KnowledgeParticularsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleTextView, author, time; // 页面头，作者，时间
	private Button backButton, saveButton; // 返回按钮 保存按钮
	private BaseExcutor excutor; // 异步任务执行器
	private KnowledgeService service; // 知识service
	private KnowledgeDetailInfo knowledgeDetailInfos = null; // 知识实体对象
	private String knowledgeId = "";// 知识Id
	private String knowledgeTitle = ""; // 知识标题
	private AsyncFilesLoader asyncFilesLoader; // 文件加载异步线程
	private Bundle bundle; // 传递数据容器
	private LinearLayout contentLayout; // 内容布局
	private TextView title; // 标题
	TextView htmlContent; // 富文本

	// 获取富文本内容中的图片，本地没有时先下载，下载完成后重新显示

	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// Called by Html.fromHtml once per img tag; it returns a drawable built from the cached
		// file, or null while the image is still missing, so that image is absent from this
		// render. Cache names come from the source URL's hashCode, so a source whose hash is 12345
		// maps to DATADIR + "Knowledge/12345", and later renders of the same URL find the same
		// file.
		public Drawable getDrawable(final String source) {
			Drawable drawable = null;
			// The directory must exist before the download thread writes into it.
			File file = new File(Configure.getDATADIR() + "Knowledge");
			if (!file.exists()) {
				file.mkdirs();
			}
			String url = Configure.getDATADIR() + "Knowledge/"
					+ String.valueOf(source.hashCode());
			Log.i("DEBUG", url + "");
			Log.i("DEBUG", source + "");
			if (new File(url).exists()) {
				Log.i("DEBUG", url + "  eixts");
				drawable = Drawable.createFromPath(url);
				if (drawable != null) {
					// The bounds are set to the image's natural size, because a span drawable with
					// no bounds is drawn with zero size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}
			} else {
				Log.i("DEBUG", url + " Do not eixts");
				// Each render starts one download thread for every image not yet cached, and the
				// download stays off the UI thread.
				new Thread() {
					public void run() {
						super.run();
						try {
							ImageFactory.DownImgForUrl(source,
									Configure.getDATADIR() + "Knowledge/", String.valueOf(source.hashCode()));
							// The empty message only signals that a file arrived; the handler
							// re-renders the body on the thread that created it.
							handler.sendMessage(new Message());
						} catch (POAException e) {

							e.printStackTrace();
						}

					}

				}.start();
			}
			return drawable;
		}
	};

	/**
	 * It is created while the activity is constructed, so it runs on the main thread and can touch
	 * htmlContent. Downloads start only from initDetailInfo's rendering, so htmlContent and
	 * knowledgeDetailInfos are already set when a message arrives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Parsing the whole HTML again calls imageGetter for every image, and the ones
			// downloaded so far now load from the cache.
			htmlContent.setText(Html.fromHtml(
					knowledgeDetailInfos.getHtmlContent(), imageGetter, null));
		};
	};

	// 当界面启动后做的方法

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_particulars);
		init();
	}

	// 初始化 页面所需要的数据

	@Override
	public void init() {
		service = new KnowledgeService();
		asyncFilesLoader = new AsyncFilesLoader();
		// Without extras, no fetch starts and the title shows the initial empty string.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			knowledgeId = (String) bundle.get("knowledgeId");
			knowledgeTitle = (String) bundle.get("knowledgeTitle");
			// The fetch starts before the header views are looked up; initDetailInfo writes to
			// author and time, which are assigned further down in this method.
			knowledgeService(knowledgeId);
		}
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("知识详情");
		title = (TextView) findViewById(R.id.title1);
		author = (TextView) findViewById(R.id.author);
		time = (TextView) findViewById(R.id.time);
		title.setText(knowledgeTitle);
	}

	// 初始化，设置内容

	private void initDetailInfo() {
		// It does nothing if the fetch returned no detail.
		if (knowledgeDetailInfos != null) {
			author.setText(knowledgeDetailInfos.getAuthor());
			// The publish time string is reformatted to a date only, such as 2020-01-31.
			time.setText(CommonUtil.getStringForDatestr(
					knowledgeDetailInfos.getPublishTime(), "yyyy-MM-dd"));
			contentLayout = (LinearLayout) findViewById(R.id.knowledge_content_layout); // 页面主要内容部分Layout
			// The body TextView is created and added only when the HTML is non-empty; otherwise
			// htmlContent stays null.
			if (knowledgeDetailInfos.getHtmlContent() != null
					&& knowledgeDetailInfos.getHtmlContent().length() > 0) {
				/** 内容HtmlView */
				htmlContent = new TextView(this);
				htmlContent.setTextColor(Color.BLACK);
				System.out.println(knowledgeDetailInfos.getHtmlContent());
				htmlContent.setText(Html.fromHtml(
						knowledgeDetailInfos.getHtmlContent(), imageGetter,
						null));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 5, 0, 5);
				contentLayout.addView(htmlContent, params);
			}
			if (knowledgeDetailInfos.getDocContent() != null
					&& knowledgeDetailInfos.getDocContent().size() > 0) {
				/** 内容对应的附件View */
				for (final WorkFlowSlave workFlowSlave : knowledgeDetailInfos
						.getDocContent()) {
					TextView contentItem = new TextView(this);
					contentItem.setTextColor(Color.BLACK);
					String fileName = workFlowSlave.getAppSlaveName();
					// The shown name gets the URL's extension appended: the name "report" with a
					// URL ending "/a.pdf" shows "report.pdf"; a URL with no dot leaves the name
					// unchanged.
					if (workFlowSlave.getAppSlaveUrl() != null) {
						int lastIndex = workFlowSlave.getAppSlaveUrl()
								.lastIndexOf(".");
						int end = workFlowSlave.getAppSlaveUrl().length();
						if (lastIndex != -1) {
							fileName = fileName
									+ workFlowSlave.getAppSlaveUrl().substring(
											lastIndex, end);
						}
					}
					contentItem.setText(fileName);
					contentItem.setTextColor(Color.BLACK);
					// The loop variable is final so each listener opens its own item.
					contentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showFile(workFlowSlave);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					contentLayout.addView(contentItem, params);
				}
			}
			/** 附件区域 */
			if (knowledgeDetailInfos.getSlaves() != null
					&& knowledgeDetailInfos.getSlaves().size() > 0) {
				// The attachment section stays hidden unless there is at least one slave, and its
				// label shows the count, for example 3 attachments gives the label with (3).
				TextView adjunct = (TextView) findViewById(R.id.adjunct);
				adjunct.setText("附件("
						+ knowledgeDetailInfos.getSlaves().size() + ")");
				findViewById(R.id.knowledge_accessory_layout).setVisibility(
						View.VISIBLE);
				LinearLayout slavesLayout = (LinearLayout) findViewById(R.id.knowledge_accessory_content_layout);
				/** 附件item View */
				for (final WorkFlowSlave workFlowSlave : knowledgeDetailInfos
						.getSlaves()) {
					TextView contentItem = new TextView(this);
					contentItem.setText(workFlowSlave.getAppSlaveName());
					contentItem.setTextColor(Color.BLACK);
					contentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							showFile(workFlowSlave);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					slavesLayout.addView(contentItem, params);
				}
			}
			/** 相关知识区域 */
			if (knowledgeDetailInfos.getRelatives() != null
					&& knowledgeDetailInfos.getRelatives().size() > 0) {
				// The related section is shown only when there are related items, with the count
				// in its label, in the same way as the attachments.
				findViewById(R.id.knowledge_related_layout).setVisibility(
						View.VISIBLE);
				TextView related_knowledge = (TextView) findViewById(R.id.related_knowledge);
				related_knowledge.setText("相关知识("
						+ knowledgeDetailInfos.getRelatives().size() + ")");
				LinearLayout relatedLayout = (LinearLayout) findViewById(R.id.knowledge_related_content_layout);
				/** 相关知识 item View */
				for (final RelativeKnowledge relativeKnowledge : knowledgeDetailInfos
						.getRelatives()) {
					TextView contentItem = new TextView(this);
					contentItem.setText(relativeKnowledge.getTitle());
					contentItem.setTextColor(Color.BLACK);
					contentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoRelativeKnowledge(relativeKnowledge);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 5);
					contentItem.setPadding(0, 5, 0, 5);
					relatedLayout.addView(contentItem, params);
				}
			}

		}
	}

	private WebView getWebView(String hmlt) {
		WebView myWebView = new WebView(this);
		Pattern pattern = Pattern.compile("<img(.*?)>");
		if (hmlt != null && !"".equals(hmlt)) {
			Matcher matcher = pattern.matcher(hmlt);
			hmlt = matcher.replaceAll("");
		}
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url" + url);
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.loadDataWithBaseURL(null, hmlt, "text/html", "UTF-8", null);
		return myWebView;
	}

	/**
	 * @description 跳转到相关知识详细信息
	 */
	private void gotoRelativeKnowledge(RelativeKnowledge relativeKnowledge) {
		// It opens a new instance of this activity, using the same extra keys that init reads, so
		// the back button returns to the current item.
		Intent intent = new Intent(this, KnowledgeParticularsActivity.class);
		intent.putExtra("knowledgeTitle", relativeKnowledge.getTitle());
		intent.putExtra("knowledgeId", relativeKnowledge.getId());
		startActivity(intent);
	}

	/**
	 * 显示下载后的文件
	 * 
	 * @param workFlowSlave
	 */
	private void showFile(WorkFlowSlave workFlowSlave) {
		// Items with a non-empty slave ID go through LoadFilesForManage; the others are fetched by
		// URL through AsyncFilesLoader.
		if (workFlowSlave.getAppSlaveID() != null
				&& workFlowSlave.getAppSlaveID().length() > 0) {
			LoadFilesForManage loadFiles = new LoadFilesForManage(this,
					workFlowSlave);
			loadFiles.startLoad();
		} else {
			// The code treats a non-null return as a file already available locally, which it
			// opens at once. A null return means a download is pending: a loading indicator is
			// shown, and the callback hides it and then opens the file or shows an error.
			String filePath = asyncFilesLoader.loadFile(this,
					workFlowSlave.getAppSlaveUrl(), true,
					new AsyncFilesLoader.FilePathCallback() {
						@Override
						public void fileLoaded(String locatoinPath,
								String imageUrl) {
							hideLoading();
							if (locatoinPath != null) {
								openFile(locatoinPath);
							} else {
								showToast(R.string.loadingErrorMessage);
							}
						}
					});
			if (filePath != null) {
				openFile(filePath);
			} else {
				showLoading(R.string.loadingMessage);
			}
		}
	}

	/**
	 * @description 打开文件
	 * @param filePath
	 *            文件路径
	 */
	private void openFile(String filePath) {
		try {
			File file = new File(filePath);
			// A path that is not a regular file gets the deleted-file message.
			if (file.isFile()) {
				Intent intent = CommonUtil.getIntentOpenFile(this, file);
				// A null intent means no opener is known for this file type.
				if (intent != null) {
					startActivity(intent);
				} else {
					showToast("对不起，文件格式不支持");
				}
			} else {
				showToast("对不起，文件已经被删除");
			}
		} catch (Exception e) {
			// Any exception from building or starting the intent, such as no installed app able to
			// open the file, gets the install-a-reader message.
			showToast("请安装相应的阅读软件");
		}
	}

	/**
	 * 异步获取知识详情
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void knowledgeService(final String knowlwdgeId) {
		BaseActivityTask Task = new BaseActivityTask(this, "加载中...") {
			@Override
			public void doTask() throws POAException {
				// It reads the knowledgeId field rather than the parameter; init passes that same
				// field, so both hold the same value.
				knowledgeDetailInfos = service.getDetailDnowledge(
						Configure.getSIGN(), knowledgeId);
			}

			@Override
			public void success() {
				super.success();
				// The page is built only when the service returned a detail object; failures go to
				// fail, which shows the error text.
				if (knowledgeDetailInfos != null) {
					initDetailInfo();
				}
			}

			public void fail(String errorMessage) {
				super.fail(errorMessage);
				showToast(errorMessage);

			};
		};
		excutor = new BaseExcutor(Task);
		// From Honeycomb on, plain execute() runs tasks one at a time; the thread pool lets this
		// fetch run alongside other tasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}

	// 当点击事件发生时，触发的方法

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
