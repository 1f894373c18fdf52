/*
 * Opens a workflow attachment, downloading it first when needed. startLoad checks on a background
 * thread whether the attachment has an ID, a recorded local copy on disk, or a queued download. It
 * reports each outcome to the Handler as a numeric message, so toasts, the loading indicator and
 * the file opening happen on the Handler's thread. When a download is queued, MyReceiver waits for
 * the matching completion broadcast, then hides the indicator and opens the file.
 */
package com.jh.c6.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.setting.activity.DownloadMangerActivity;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.File;

public class LoadFilesForManage{
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * object must be created on a thread with a Looper, normally the UI thread. Codes: 1 no
	 * attachment ID, 2 already queued, 4 download started, 3 open the download manager, 5 open the
	 * local file in msg.obj.
	 */
	Handler handler = new Handler(){
		private Intent intent;


		@Override
		public void handleMessage(Message msg) {
     		if(msg.what==1){
     			showToast("附件不存在");
     		}else if(msg.what == 2){
     			showToast("附件已在队列中");
     		}else if(msg.what == 4){
     			showToast("后台下载中..");
				((BaseActivity)context).showLoading(R.string.loadingMessage);

     		}else if(msg.what == 3){
     			showToast("附件已下载");
     			intent = new Intent();
     			intent.setClass(context, DownloadMangerActivity.class);
     			context.startActivity(intent);
     		}else	if(msg.what == 5){
     		CallOtherOpeanFile	opeanFile =	new CallOtherOpeanFile();
			// msg.obj carries the local path string that doInBackground read from DownloadDB.
			opeanFile.openFile(context, new File((String) msg.obj));
     		
     		}
		}
	};
	private Context context;
	private WorkFlowSlave workFlowSlave;
	private String url;
	private MyReceiver myReceiver;
	private AttachmentTask task;
	private String appTid;
	public LoadFilesForManage(Context context,
			WorkFlowSlave workFlowSlave) {
		this.context = context;
		this.workFlowSlave = workFlowSlave;
		// Read once here, so later changes to the slave's URL are not seen by startLoad.
		url=workFlowSlave.getAppSlaveUrl();
	}
 /**
  * 弹出Tooast
  * @param msg
  */
	public void showToast(String msg){
		BaseToast.getInstance(context, msg).show();
	}

	public void startLoad() {
		AsyncTask<String, Void, Boolean> asyncTask =new AsyncTask<String, Void, Boolean>(){
			private String httpPath;
			private DownloadDB downloadDB;

			@Override
			protected Boolean doInBackground(String... arg0) {
			    // A null or empty attachment ID only produces message 1, and no download is
			    // attempted.
			    if(workFlowSlave.getAppSlaveID()==null||workFlowSlave.getAppSlaveID().length()<=0){
			    	handler.sendEmptyMessage(1);
			    }else{
			    	if(downloadDB==null){
			    		downloadDB = new DownloadDB();
			    	}
			    	httpPath=workFlowSlave.getAppSlaveID();
			    	// The attachment ID is the lookup key for the local path; null means no local
			    	// copy has been recorded.
			    	String loacalPath=downloadDB.getLocalpicPath(context, httpPath);
			    	System.out.println(httpPath+"localPath : "+loacalPath);
			    	if(loacalPath==null){
			        	// Another queued download of the same ID shows message 2 and returns
			        	// without registering a receiver or adding a task.
			        	boolean b=DownloadService.isDownLoading(httpPath);
			        	if(b){//在队列中
			        		handler.sendEmptyMessage(2);
			        	}else{
			        		handler.sendEmptyMessage(4);

			        		sendTask(workFlowSlave);
			        	}
			        
			    	}else{
			    		File file = new File(loacalPath);
			    		if(!file.exists()){
			    			// A recorded path whose file is gone is downloaded again, but without
			    			// message 4, so no toast or loading indicator is shown on this path.
			    			sendTask(workFlowSlave);
			    		}else{
			    			Message msg = new Message();
			    			msg.what=5;
			    			msg.obj = loacalPath;
			    			handler.sendMessage(msg);
			    		}
			    	}
			      
			    }
				return true;
			}
			  /**
			   * 发送传送任务到DownloadService
			   */
			private void sendTask(WorkFlowSlave workFlowSlave){
				myReceiver = new MyReceiver();
				// The receiver is registered before the task is queued and the service started, so
				// it is already listening when the completion broadcast for this task is sent.
				context.registerReceiver(myReceiver, new IntentFilter(MainActivity.DowloadAction));

				task = new AttachmentTask();
				task.setUri(workFlowSlave.getAppSlaveID());
				task.setToalSize(workFlowSlave.getAppSlaveSize());
				task.setServerPath(workFlowSlave.getAppSlaveName());
				if(appTid!=null){
				task.setAppTid(appTid);
				}
				DownloadService.addTask(task);
				// Calling startService on a service that is already running does not create a
				// second instance; it only delivers another start request.
				context.startService(new Intent(context,DownloadService.class));
				
			}
		};
		asyncTask.execute(url);
	}
	
	
	
	/**
         * 广播
         */
        public  class MyReceiver extends BroadcastReceiver{

                @Override
                public void onReceive(Context context, Intent intent) {
                	int type=intent.getIntExtra("type", -1);
                	// Only broadcasts with type 1 are handled, and the task URL is compared with
                	// the attachment ID ignoring case.
                	if(type==1){
                		String taskUrl=intent.getStringExtra("task");
                		String locationPath=intent.getStringExtra("loctionPath");
                		System.out.println("taskUrl "+taskUrl+" locationPath "+locationPath);
                		if(taskUrl!=null&&taskUrl.equalsIgnoreCase(workFlowSlave.getAppSlaveID())){
                			 // The screen that showed the indicator, not the receiver's context argument.
                			 ((BaseActivity)LoadFilesForManage.this.context).hideLoading();
                			if(locationPath!=null){
                				CallOtherOpeanFile	opeanFile =	new CallOtherOpeanFile();
                				opeanFile.openFile(context, new File(locationPath));
                			}	
                			// The receiver is removed only after the broadcast for this
                			// attachment, so broadcasts for other tasks leave it registered.
                			context.unregisterReceiver(myReceiver);
                		}
                	}
                }
        }
	

}
