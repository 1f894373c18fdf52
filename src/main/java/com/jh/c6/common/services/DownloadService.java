/*
 * Downloads queued attachments one at a time on a background thread and saves each under the data
 * directory with a timestamped file name. The task list and the index `position` are static, so
 * callers queue, cancel and query tasks through the static methods while the worker walks the list
 * by index. Each removal lowers `position`, and the worker then raises it, so the index lands on
 * the entry that slid into the freed slot. Progress, completion and cancellation are broadcast
 * with MainActivity's download action and a "type" extra (0 progress, 1 done, 2 removed or
 * failed). Results go to a main-thread Handler, which shows toasts, posts a notification, opens
 * the saved file and stops the service after a pass.
 */
package com.jh.c6.common.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.setting.activity.DownloadMangerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadService extends Service implements Runnable {
	private Thread t;
	/**
	 * Index of the task the worker visits next. Both removeTask overloads decrement it, so it can
	 * drop to -1; run resets it to 0 under the class lock.
	 */
	private static int position = 0;
	public static final int Max = 4;
	// 维护下载任务队列
	private static ArrayList<AttachmentTask> attsTask = new ArrayList<AttachmentTask>();
	static final Object NO_MORE_WORK = new Object();
	/**
	 * Checked on every 2048-byte chunk of the copy loop. Once set, it stays true until the next
	 * download starts or addTask is called.
	 */
	public static boolean stopDownload;
	private Intent intent;
	private NotificationManager manager;
	private Intent download;
	/**
	 * Local file currently being written; deleted when a download is stopped part way.
	 */
	private File file;

	/**
	 * Message codes: 0 finished, 1 already downloaded, 2 already queued, 3 not on server, 100
	 * stop. showOpenFile runs only after code 0.
	 */
	Handler handler = new Handler() {
		// The Handler is created while the service is constructed, so this runs on the main
		// thread, where toasts and activity starts are allowed.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToast("该附件已下载");
				startActivity();
				
			} else if (msg.what == 2) {
				startActivity();   //跳转到下载列表
				showToast("该附件正在下载");
				
			} else if (msg.what == 3) {
				showToast("服务器不存在该附件！");
				
			} else if (msg.what == 0) {
				showToast("附件成功下载！");
				// PendingIntent request code 100 and notification id 101 are fixed, so each new
				// success replaces the previous completion notification instead of adding another.
				manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 获取系统服务
				Notification notification = new Notification(
						R.drawable.ic_launcher, "附件下载中",
						System.currentTimeMillis());
				intent = new Intent();
				intent.setClass(getApplicationContext(),
						DownloadMangerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 100, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(getApplicationContext(), "附件下载",
						"下载完成！", pendingIntent);
				manager.notify(101, notification);
			} else if (msg.what == 100) {
				// Sent by the worker after a full pass; onDestroy then clears isRun.
				stopSelf();
			}
			
			// The file is opened only after the toast and the notification above.
			if (msg.what == 0) {
				showOpenFile();
			}
		};
	};

	/**
	 * Set by the worker just before it sends code 0 and read on the main thread by showOpenFile.
	 */
	private String filePath;
	// 打开文件
	private void showOpenFile() {
		if (filePath != null) {
			// 查看该文件是否存在
			if (!new File(filePath).exists()) {
				showToast("该文件已不存在！");
				new DownloadFileDB().deletePath(getBaseContext(), filePath, Configure.getACCOUNTID());
			} else {
				CallOtherOpeanFile opener = new CallOtherOpeanFile(); 
		        opener.openFile(getBaseContext(), new File(filePath)); 
			}
			
		}
	}

	// Read by the worker thread and cleared by the worker after a pass or by onDestroy.
	public volatile boolean isRun;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the thread starts so the worker's first loop check passes.
		isRun = true;
		t = new Thread(this);
		t.start();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				String uri = (String) intent.getExtras().get("uri");
				if (uri != null) {
					// Walks from the end so that removing a match does not shift entries still to
					// be checked.
					for (int i = attsTask.size() - 1; i >= 0; i--) {
						if (attsTask.get(i).getUri().equals(uri)) {
							// Only the started task at the worker's current index is mid-copy; the
							// flag makes its copy loop quit and delete the partial file.
							if (i == position && attsTask.get(i).isUnSart()) {
								stopDownload = true;
							}
							removeTask(uri);
							
							System.out.println("cancle ---->" + attsTask.size());
							
							// Type 2 tells listeners that the queue changed.
							download = new Intent(MainActivity.DowloadAction);
							download.putExtra("type", 2);
							
							sendBroadcast(download);// 广播
						}
					}

				}

			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		// While the queue is empty the worker polls every 500 ms.
		while (this.isRun) {
			try {
				if (attsTask.size() > 0) {
					while (position < attsTask.size()) {
						AttachmentTask task;
						// A cancel on the main thread removes entries; the index is read and used
						// under the same lock as removeTask and addTask.
						synchronized (DownloadService.class) {
							if (position < 0) {
								position = 0;
							}
							// When a cancel has shortened the list, continue re-tests the while
							// condition, which is now false, ending the pass.
							if (position >= attsTask.size()) {
								continue;
							}
							System.out.println("postion: " + position);
							task = attsTask.get(position);
						}
						// download marks a task started, so tasks already attempted in an earlier
						// pass are skipped.
						if (!task.isUnSart()) {
							download(task);
						}
						// After a finished task is removed, position was decremented, so this step
						// lands on the former next entry. Example: tasks at 0 and 1; task 0
						// finishes, position becomes -1, then 0, which now holds the old task 1.
						position++;
					}
					// After each full pass the service stops itself and this loop ends.
					handler.sendEmptyMessage(100);
					this.isRun = false;

				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			} catch (POAException e) {
				System.out.println("error-----------------" + e.getMessage());
			}
		}
	}

	/**
	 * 判断该路径是否已在下载队列中
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isDownLoading(String path) {

		// Exact, untrimmed match against any queued task, started or not.
		for (int i = 0; i < attsTask.size(); i++) {

			if (attsTask.get(i).getUri().equals(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断现阶段的下载任务是否完成，都是有给予的true
	 * 
	 * @return
	 */
	public static boolean isDowloadFinshed() {
		// Returns true for an empty queue.
		for (int i = 0; i < attsTask.size(); i++) {

			if (!attsTask.get(i).isOver()) {
				return false;
			}
		}
		return true;

	}

	/**
	 * 获取下载完成的附件的服务器端的路径
	 * 
	 * @return
	 */
	public static List<String> getDownloadServerPath() {
		// Null when the queue is empty; otherwise a list, possibly empty, of server paths of
		// finished tasks.
		List<String> atts = null;
		if (attsTask != null && attsTask.size() > 0) {
			atts = new ArrayList<String>();
			for (int i = 0; i < attsTask.size(); i++) {
				if (attsTask.get(i).isOver()) {
					atts.add(attsTask.get(i).getServerPath());
				}
			}
			return atts;

		}

		return atts;

	}

	/**
	 * 获取当前的排队的任务
	 * 
	 * @return
	 */
	public static List<AttachmentTask> getTaskList() {
		// Returns the live static list, so later changes by the worker show through.
		return attsTask;

	}

	/**
	 * 获取当前的列表的长度
	 * 
	 * @return
	 */
	public static int getTaskSize() {
		return attsTask == null ? 0 : attsTask.size();
	}

	private void download(AttachmentTask task) throws POAException {
		System.out.println("dowenload-----------------1");
		// Clears a stop left over from an earlier cancel so it cannot abort this download.
		stopDownload = false;
		task.setUnSart(true);
		startDowload(task);

	}

	/**
	 * 获取下载的地址
	 * 
	 * @param path
	 * @return
	 */
	public static String getDownLoadPath(String path) {
		String URL = null;
		// Empty input gives null; an unsupported charset also leaves the result null.
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			try {
					// The configured service address with the service file name removed, the file
					// id without newlines, a GB2312-encoded sign, and fromType=contact.
					URL = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")
							+ "FileOutSteam.aspx?" + "FileID=" + path.replace("\n", "")
							+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312")
							+ "&fromType=contact";
			
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return URL;
	}
	
	/**
	 * 获取动态添加附件的下载地址
	 * @param path
	 * @return
	 */
	public static String getDownLoadPathForDynamicAdd(String path) {
		String URL = null;
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			try {
					// Same as getDownLoadPath except for fromType=dynamicAdd.
					URL = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")
							+ "FileOutSteam.aspx?" + "FileID=" + path.replace("\n", "")
							+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312")
							+ "&fromType=dynamicAdd";
			
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return URL;
	}

	public void startDowload(AttachmentTask task) {
		task.setSarting(true);
		FileOutputStream fos = null;
		InputStream is = null;

		String url_new = "";
		try {
			// The URL is chosen in this order: apptid, then appId, then addition tasks use their
			// uri as is, otherwise file id plus sign.
			if (task.getAppTid() != null) {
				url_new = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?" + "FileID=" + task.getUri().trim()
						+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312")
						+ "&apptid=" + URLEncoder.encode(task.getAppTid(), "gb2312");
			} else if (task.getAppId() != null) {
				url_new = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?" + "FileID=" + task.getUri().trim()
						+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312")
						+ "&appId=" + URLEncoder.encode(task.getAppId(), "gb2312");

			} else {
				if (task.isAddition()) {
					url_new = task.getUri().trim();
				} else {
					url_new = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")
							+ "FileOutSteam.aspx?" + "FileID=" + task.getUri().trim()
							+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312");
				}
			}

			// 链接文件
			URL url = new URL(url_new.trim());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			is = conn.getInputStream();

			// 存放路径
			StringBuilder builder = new StringBuilder();
			String path = task.getServerPath();
			String localPath = "";

			// With an empty server path nothing is written, and the task stays queued and marked
			// started.
			if (!TextUtils.isEmpty(path)) {
				// Example: "docs\\report.pdf" becomes "report.pdf", saved as
				// <DATADIR>DownloadFile//report_<timestamp>.pdf; a name without a dot becomes
				// 1_<timestamp>.
				path = fileNameOf(path);
				builder.append(Configure.getDATADIR());
				builder.append("DownloadFile//");
				if (path.contains(".")) {
					builder.append(path.substring(0, path.lastIndexOf(".")));
				} else {
					builder.append("1");
				}

				builder.append("_");
				builder.append(DateParse(System.currentTimeMillis()));

				if (path.contains(".")) {
					builder.append(path
							.substring(path.lastIndexOf(".")));

				} else {
					builder.append("");
				}

				localPath = builder.toString().trim();
				System.out.println("localPath: " + localPath);
				// 准备本地路径
				file = new File(localPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);

				byte[] data = new byte[2048];
				int i;

				while ((i = is.read(data)) != -1) {
					// Checked before the write, so the chunk just read is dropped.
					if (stopDownload == true) {
						break;
					} else {
						fos.write(data, 0, i);
						task.getCurrentProgress();
						task.setCurrentProgress(task.getCurrentProgress() + i);

						// One progress broadcast per chunk of up to 2048 bytes.
						download = new Intent(MainActivity.DowloadAction);
						download.putExtra("type", 0);
						sendBroadcast(download);// 广播
					}
				}
				// A stopped download leaves no database record and sends no completion; the
				// canceller has already removed the task.
				if (stopDownload) {
					fos.close();
					fos = null;
					file.delete();
					return;
				}
				fos.flush();
				// 保存本地路径到数据库。
				new DownloadFileDB().insertPic(DownloadService.this,
						task.getUri(), localPath, Configure.getACCOUNTID());

				// Type 1 carries the task uri and the saved path.
				download = new Intent(MainActivity.DowloadAction);
				download.putExtra("type", 1);
				download.putExtra("task", task.getUri());
				download.putExtra("loctionPath", localPath);
				sendBroadcast(download);// 广播
				// Assigned before the message is sent so the handler opens this file.
				filePath = localPath;
				handler.sendEmptyMessage(0);

				// The decrement this causes is balanced by run's increment.
				removeTask(task);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// HttpURLConnection throws FileNotFoundException for a missing resource such as a 404;
			// the task stays queued and marked started, so later passes skip it.
			handler.sendEmptyMessage(3);

		} catch (IOException e) {
			e.printStackTrace();
			// Any other I/O error drops the task and broadcasts type 2.
			removeTask(task);
			download = new Intent(MainActivity.DowloadAction);
			download.putExtra("type", 2);
			sendBroadcast(download);// 广播
		} finally {
			// In the stop path fos was set to null, so it is not closed twice.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 移出附件从队列中
	 * 
	 * @param uri
	 */
	public static synchronized void removeTask(String uri) {
		for (int i = 0; i < attsTask.size(); i++) {
			Configure.PrintLn("URL:" + uri);
			Configure.PrintLn("getUri:" + attsTask.get(i).getUri());
			// Trims the stored uri before comparing; each removal decrements position.
			if (attsTask.get(i).getUri().trim().equals(uri)) {
				attsTask.remove(i);
				position--;
			}
		}

	}

	/**
	 * 移出附件从队列中
	 * 
	 * @param task
	 */
	public static synchronized void removeTask(AttachmentTask task) {
		// Matches by AttachmentTask.equals, and position only drops when something was actually
		// removed.
		if (attsTask.contains(task)) {
			attsTask.remove(task);
			position--;
		}
	}

	/**
	 * 添加附件任务到队列中
	 * 
	 * @param task
	 */
	public static synchronized void addTask(AttachmentTask task) {
		stopDownload = false;
		// A uri that is already queued is ignored apart from a log line.
		if (isDownLoading(task.getUri())) {
			System.out.println("重复数据！");
		} else {
			attsTask.add(task);
		}

	}

	public void startActivity() {
		intent = new Intent();
		intent.setClass(getApplicationContext(),
				DownloadMangerActivity.class);
		// NEW_TASK is required to start an activity from a Service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	public void showToast(String msg) {
		BaseToast.getInstance(this, msg).show();
	}

	private static String fileNameOf(String path) {
		// Takes the text after the last '/' or '\\'; with neither, index is -1 and the whole
		// string is returned.
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}

	/**
	 * long到时间转换
	 */
	public String DateParse(long time) {
		// Underscore-separated fields keep spaces and colons out of the generated file name.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		return sDateFormat.format(new Date(time));
	}

	public void onDestroy() {
		super.onDestroy();
		// Ends the worker's outer loop at its next check; a copy already in progress is not
		// interrupted.
		this.isRun = false;
		System.out.println("------ondestroy-------------->" + getClass().getSimpleName());
	}

}
