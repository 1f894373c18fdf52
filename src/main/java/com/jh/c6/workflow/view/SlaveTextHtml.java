/*
 * Turns the URL links already in a TextView's text into clickable spans that open or download
 * workflow attachments. Both constructors call init, which swaps each URLSpan for a MyURLSpan
 * whose URL is read as an index into the attachment list. On a click, a background task looks up
 * the local copy and then either queues a download with DownloadService or posts a code to the
 * handler. The handler shows a toast or opens the saved file; filepath is the state shared between
 * the task and showOpenFile.
 */
package com.jh.c6.workflow.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.File;
import java.util.List;

/** 描述:把文本设置成html的形式 */
public class SlaveTextHtml {

	private Context context;

	private List<WorkFlowSlave> workFlowSlaves;
	private TextView view;
	/**
	 * Set by the background task just before it posts code 3, and read by showOpenFile when the
	 * handler runs.
	 */
	private String filepath;
	/**
	 * Stays null with the first constructor, and then download tasks are queued without an app
	 * tid.
	 */
	private String appTid;
	
	public void showToast(String msg){
		BaseToast.getInstance(context, msg).show();
	}

	public SlaveTextHtml(Context context, TextView view,
			List<WorkFlowSlave> task) {
		this.view = view;
		this.workFlowSlaves = task;
		this.context = context;
		init();
	}
	
	public SlaveTextHtml(Context context, TextView view,
			List<WorkFlowSlave> task, String apptId) {
		this.view = view;
		this.workFlowSlaves = task;
		this.context = context;
		appTid = apptId;
		init();
	}

	/**
	 * Opens the file at filepath in another app; if the file has vanished, it tells the user and
	 * deletes the stale path record for the current account.
	 */
	private void showOpenFile() {
		File file = new File(filepath);
		
		if(!file.exists()){
			showToast("该文件已不存在！");
			new DownloadFileDB().deletePath(context, filepath, Configure.getACCOUNTID());
		}else{
			CallOtherOpeanFile file2 = new CallOtherOpeanFile();
			file2.openFile(context, file);
		}
	}

	/**
	 * Codes: 1 means the attachment has no id, 2 means it is already downloading, 4 means a
	 * download was started, and 3 means a local copy exists and is opened. Other codes are
	 * ignored, and messages run on the looper of the thread that built this object.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToast("附件不存在");
			}else if(msg.what ==2){
				showToast("附件已在队列中");
			}else if(msg.what ==4){
				showToast("后台下载中..");
			}else if(msg.what ==3){
				showOpenFile();
			}
		}
	};
	
	/** 解析成超链接*/
	public void init() {
		// 使链接可以点击
		view.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = view.getText();
		// Only spannable text can carry URLSpans, so plain text is left without links.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) view.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy drops every span and then regains only the link ranges, so any other
			// styling is lost.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan urlSpan : urls) {
				// Ranges are read from the original Spannable, which still holds the spans; for
				// example, a link over characters 5 to 9 becomes a MyURLSpan over 5 to 9.
				style.setSpan(new MyURLSpan(urlSpan.getURL()), sp.getSpanStart(urlSpan),
						sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			view.setText(style);
		}
	}

	/**
	 * Its URL is a decimal index into workFlowSlaves; for example, "2" selects the third
	 * attachment.
	 */
	private class MyURLSpan extends ClickableSpan {

		private AttachmentTask task;
		private String mUrl;

		MyURLSpan(String string) {
			mUrl = string;
		}

		public void onClick(View widget) {
			// With no network, only a toast appears and no lookup runs, even when a local copy
			// exists.
			boolean isNet = Configure.checkNet(context);
			
			if (!isNet) {
				showToast(context.getString(R.string.cantdown));
			}else{
			
			new AsyncTask<String, Void, Boolean>() {

				private DownloadDB downloadDB;
				private String httpPath;

				@Override
				protected Boolean doInBackground(String... params) {
					// A non-numeric URL makes Integer.valueOf throw, and an out-of-range index
					// makes get throw.
					WorkFlowSlave workFlowSlave = workFlowSlaves.get(Integer
							.valueOf(mUrl));
							if (workFlowSlave.getAppSlaveID() != null
									&& workFlowSlave.getAppSlaveID().length() > 0) {
								if (downloadDB == null) {
									downloadDB = new DownloadDB();
								}
								httpPath = workFlowSlave.getAppSlaveID();
								String loacalPath = downloadDB.getLocalpicPath(
										context, httpPath);
								System.out.println(httpPath + "localPath : "
										+ loacalPath);
								// A null path is treated as meaning there is no local copy.
								if (loacalPath == null) {
									// If this attachment is already in progress, only code 2 is
									// reported, so it is not queued twice.
									boolean b = DownloadService
											.isDownLoading(httpPath);
									if (b) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(4);
										sendTask(workFlowSlave);
									}
								} else {
									File file = new File(loacalPath);
									// When a recorded file is missing, it is downloaded again and
									// no message is posted.
									if(!file.exists()){
										sendTask(workFlowSlave);
									}else{
										filepath = loacalPath;
										handler.sendEmptyMessage(3);
									}
								}

							} else {
								handler.sendEmptyMessage(1);
							}

							// Nothing reads this result, since no onPostExecute is defined.
							return true;

				}

				// Builds an AttachmentTask from the attachment's id, size and name, adds it to
				// DownloadService and then starts that service.
				private void sendTask(WorkFlowSlave workFlowSlave) {
					task = new AttachmentTask();

					task.setUri(workFlowSlave.getAppSlaveID());
					task.setToalSize(workFlowSlave.getAppSlaveSize());
					task.setServerPath(workFlowSlave.getAppSlaveName());
					if (appTid != null) {
						task.setAppTid(appTid);
						}

					DownloadService.addTask(task);
					
					context.startService(new Intent(context,DownloadService.class));
				}

			}.execute(mUrl);
		}
	}
	}
}
