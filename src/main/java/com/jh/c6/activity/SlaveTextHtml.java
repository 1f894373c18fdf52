/*
 * Turns the links in a TextView into download triggers for a list of workflow attachments. init
 * copies the view's text, drops every span, and re-adds each former URLSpan as a MyURLSpan whose
 * URL text is read as an index into workFlowSlaves. A click checks the network, then a background
 * AsyncTask decides whether the attachment is missing, already queued, already downloaded, or
 * needs queuing in DownloadService. It reports through handler messages 1 to 4, which show toasts;
 * message 3 also opens DownloadMangerActivity.
 */
package com.jh.c6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.impl.DownloadDB;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.BaseToast;
import com.jh.c6.util.Configure;

import java.io.File;
import java.util.List;

public class SlaveTextHtml {
	private TextView view;
	private Context context;
	private List<WorkFlowSlave> workFlowSlaves;
	private String appTid;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that builds this object, which
	 * must have a Looper; the background task posts here so the toasts and startActivity run on
	 * that thread.
	 */
	Handler handler = new Handler(){
		private Intent intent;
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				showToast("附件不存在");
			}else if(msg.what == 2){
				showToast("附件已在队列中");
			}else if(msg.what == 4){
				showToast("后台下载中..");
			}else if(msg.what == 3){
				showToast("附件已下载");
				intent = new Intent();
				intent.setClass(context, DownloadMangerActivity.class);
				context.startActivity(intent);
			}
		}
		
	};
	public void showToast(String msg) {
		BaseToast.getInstance(context, msg).show();
	}
	public SlaveTextHtml(Context context,TextView view,List<WorkFlowSlave> task){
		this.view = view;
		this.workFlowSlaves = task;
		this.context = context;
		init();
	}
	/**
	 * @param context
	 * @param view
	 * @param task
	 * @param apptId 委派审批请求ID
	 */
	public SlaveTextHtml(Context context,TextView view,List<WorkFlowSlave> task,String apptId){
		this.view = view;
		this.workFlowSlaves = task;
		this.context = context;
		this.appTid = apptId;
		init();
	}

	public void init(){
		// Without LinkMovementMethod the TextView does not pass clicks on to ClickableSpan.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = view.getText();
		// Only Spannable text is rewritten; plain text is left as it is, with no clickable links.
		if (text instanceof Spannable){
			int end = text.length();
			Spannable sp = (Spannable)view.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);        
			SpannableStringBuilder style=new SpannableStringBuilder(text); 
			// The URL spans were already collected from sp, so clearing the copy loses none of
			// them; every other span style is dropped as well.
			style.clearSpans();//should clear old spans
			for(URLSpan urlSpan : urls){
				MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());         
				style.setSpan(myURLSpan,sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);          
			}
			view.setText(style);
		}
	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private AttachmentTask task;
		MyURLSpan(String string) {
			mUrl = string;
		}
		@Override
		public void onClick(View widget) {
			
			boolean isNet = Configure.checkNet(context);
			if(!isNet){
				showToast(context.getString(R.string.cantdown));
				return;
			}
			new AsyncTask<String, Void, Boolean>() {
				private DownloadDB downloadDB;
				private String httpPath;
				@Override
				protected Boolean doInBackground(String... params) {
					// mUrl must be a decimal index: a link whose URL is "2" maps to the third
					// element, a non-numeric URL throws NumberFormatException, and an out-of-range
					// one throws IndexOutOfBoundsException.
					WorkFlowSlave workFlowSlave = workFlowSlaves.get(Integer.valueOf(mUrl));
					if(workFlowSlave.getAppSlaveID() != null && workFlowSlave.getAppSlaveID().length()>0 ){
						if(downloadDB == null) downloadDB = new DownloadDB();
						httpPath = workFlowSlave.getAppSlaveID();
						String loacalPath = downloadDB.getLocalpicPath(context, httpPath);
						System.out.println(httpPath + "localPath : " + loacalPath);
						if(loacalPath == null){
							//判断此url是否在下载队列中
							boolean b = DownloadService.isDownLoading(httpPath);
							if(b){	//附件在下载队列中
								handler.sendEmptyMessage(2);
							}else{
								//附件需要被下载
								handler.sendEmptyMessage(4);
								sendTask(workFlowSlave);
							}
						}else{//本地有此附件
							File file = new File(loacalPath);
							// The database holds a path but the file is gone, so the attachment is
							// queued again without a toast.
							if(!file.exists()){//文件不存在
								sendTask(workFlowSlave);
							}else{
								//成功打开附件
								handler.sendEmptyMessage(3);
							}
						}
					}else{
						// 附件不存在
						handler.sendEmptyMessage(1);
					}
					return true;
				}
				private void sendTask(WorkFlowSlave workFlowSlave) {
					task = new AttachmentTask();
					task.setUri(workFlowSlave.getAppSlaveID());
					task.setToalSize(workFlowSlave.getAppSlaveSize());
					task.setServerPath(workFlowSlave.getAppSlaveName());
					// appTid is set only by the four-argument constructor.
					if(appTid != null) task.setAppTid(appTid);
					DownloadService.addTask(task);
					context.startService(new Intent(context, DownloadService.class));
				}
			}.execute(mUrl);
		}
	}

	
}
