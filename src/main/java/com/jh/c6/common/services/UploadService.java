/*
 * Uploads queued attachments, pictures and avatars on a background thread started when the service
 * is created, and offers static helpers that post a body file or a voice recording in one blocking
 * call. Callers fill the static task list through addTask or settask; the worker thread waits
 * until it holds tasks, then POSTs each file's raw bytes to an upload page derived from the
 * configured service address, updating progress as it goes. Outcomes reach the handler as message
 * codes, which show toasts, remove entries and broadcast updates; code 100, sent after a pass,
 * stops the service. onStart cancels the task whose uri matches the intent's "uri" extra.
 */
package com.jh.c6.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service implements Runnable {

	/**
	 * Shared queue read by the worker thread and changed by the static helpers, onStart and the
	 * handler; settask can replace the whole reference.
	 */
	public static ArrayList<AttachmentTask> attsTask = new ArrayList<AttachmentTask>();
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public static final String RESULTFLAG = "RESULTFLAG";
	/**
	 * While this is 0, isDownLoading answers false without searching the list; setAttachmentflag
	 * changes it.
	 */
	public static int flag_Attachment = 0;// 新建附件的service是否start
	static final Object NO_MORE_WORK = new Object();

	/**
	 * Compares against Max, which was fixed when the class was loaded, not against a live limit.
	 */
	public static boolean IsMaxNum() {
		return attsTask.size() >= Max;
	}

	/**
	 * True only when flag_Attachment is nonzero and some task's uri equals path exactly.
	 */
	public static boolean isDownLoading(String path) {
		boolean flag = false;
		if (flag_Attachment == 0) {
		} else {
			for (int i = 0; i < attsTask.size(); i++) {
				if (attsTask.get(i).getUri().equals(path)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public static void setAttachmentflag(int i) {
		flag_Attachment = i;
	}

	/**
	 * Evaluated once at class initialisation from the list's size at that moment, so with the
	 * initial empty list it is 0 + 4 = 4, and later addTask or settask calls never change it.
	 */
	public static final int Max = attsTask.size() + 4;// 最大任务数
	/**
	 * Both constants hold 4; the handler treats what == 4 as an avatar upload failure.
	 */
	private static final int UPLOADHEADPICFAIL = 4;
	private static final int UPLOADHEADPIC = 4;
	/**
	 * Controls the worker loop; cleared after one full pass over the tasks or in onDestroy.
	 */
	public boolean isRun;
	/**
	 * Connection of the upload in progress, shared with onStart so a cancel can disconnect it;
	 * upload resets it to null in its finally block.
	 */
	HttpURLConnection httpConn = null;

	public static int getTask() {
		return attsTask != null ? attsTask.size() : 0;

	}

	/**
	 * The caller's list object itself becomes the queue, so later changes made through either
	 * reference are seen by both; a List that is not an ArrayList throws ClassCastException here.
	 */
	public static void settask(List<AttachmentTask> atttachmentList) {
		attsTask = (ArrayList<AttachmentTask>) atttachmentList;
	}

	/**
	 * Passes each task's uri to deleteFile2 before clearing; a null or empty list returns at once.
	 */
	public static void dumpService() {// 清空附件任务
		if (attsTask == null || attsTask.size() <= 0) {
			return;
		}
		for (int i = 0; i < attsTask.size(); i++) {
			deleteFile2(attsTask.get(i).getUri());
		}
		attsTask.clear();
	}

	/**
	 * An empty list counts as finished, since the loop finds no unfinished task.
	 */
	public static boolean isDowloadFinshed() {// 判断附件是否下载完成
		for (int i = 0; i < attsTask.size(); i++) {
			if (!attsTask.get(i).isOver()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each finished task adds one entry: its file type alone when that already contains '#',
	 * otherwise serverPath + "#" + fileType, so server path "p" and type "a.doc" give "p#a.doc";
	 * with no tasks at all the result is null, not an empty list.
	 */
	public static List<String/* serverpath+"#"+fileType */> getDownloadServerPath() {// 得到已完成任务对应的serverpath
		if (attsTask != null && attsTask.size() > 0) {
			List<String> atts = new ArrayList<String>();
			for (int i = 0; i < attsTask.size(); i++) {
				if (attsTask.get(i).isOver()) {
					if (attsTask.get(i).getFileType().contains("#")) {
						atts.add(attsTask.get(i).getFileType());
					} else {
						atts.add(attsTask.get(i).getServerPath() + "#"
								+ attsTask.get(i).getFileType());
					}
				}
			}
			return atts;
		} else {
			return null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the thread starts so the loop's first check passes.
		isRun = true;
		Thread t = new Thread(this);
		t.start();
		System.out.println("time: " + System.currentTimeMillis());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The default onStartCommand calls this method, so each startService intent arrives here.
		super.onStart(intent, startId);
		if (intent != null && intent.getExtras() != null) {
			String uri = (String) intent.getExtras().get("uri");
			if (uri != null) {
				// Walks backwards so that removing an entry does not skip the one after it.
				for (int i = attsTask.size() - 1; i >= 0; i--) {
					if (attsTask.get(i).getUri().equals(uri)) {
						AttachmentTask cancelled = attsTask.remove(i);
						// Reads the shared field once, so a null written by upload's finally block
						// between the check and the call cannot cause a NullPointerException.
						HttpURLConnection conn = httpConn;
						// upload sets isUnSart on entry, so this only disconnects for a task the
						// worker has already taken and not finished.
						if (conn != null && cancelled.isUnSart() && !cancelled.isOver()) {
							System.out.println("断开连接.....");
							conn.disconnect();
						}
						deleteFile2(uri);
						System.out.println("cancle ---->" + attsTask.size());
						sendBroadcast(new Intent(MainActivity.updateDowload));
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
		// Polls every 500 ms while the list is empty; once it holds tasks, one pass uploads each
		// task not yet taken, then message 100 is sent and the loop ends.
		while (isRun) {
			try {
				if (attsTask.size() > 0) {
					for (int i = 0; i < attsTask.size(); i++) {
						AttachmentTask task;
						// Other code can remove tasks between the size check and get, so an index
						// past the end ends this pass instead of crashing the thread.
						try {
							task = attsTask.get(i);
						} catch (IndexOutOfBoundsException e) {
							break;
						}
						if (task != null) {
							// A task already marked by upload is skipped, so a pass resumed after
							// an exception does not send the same file twice.
							if (task.isUnSart()) {
								continue;
							} else {
								upload(task);
							}
						}
					}
					handler.sendEmptyMessage(100);
					isRun = false;
				}
				else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (POAException e) {
				if (e.getMessage() != null) {
					handler.sendEmptyMessage(2);// upload fail
				}
				System.out.println("error-----------------" + e.getMessage());
			}
		}
	}

	/**
	 * 文件上传
	 * 
	 * @param task
	 * @throws POAException
	 */
	private void upload(AttachmentTask task) throws POAException {
		// Marks the task as taken before any network work so that run and onStart see it.
		task.setUnSart(true);
		task.setSarting(true);
		InputStream is = null;
		OutputStream out = null;
		InputStream inputStream = null;
		String fileName = null;

		String url = "";
		String sign = null;
		// If GB2312 is unsupported, sign stays null and string concatenation puts the text "null"
		// in the URL.
		try {
			sign = URLEncoder.encode(Configure.getSIGN(), "gb2312");
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		// Type 3 posts to UploadFileForSite.aspx with the raw file type as name and Decrypt=true;
		// type 4 posts to UploadFile.aspx with a fixed name and moduletype contact; any other type
		// Base64-encodes the file type and uses moduletype callordiary.
		if (task.getType() == 3) {// 图片
			String http = Configure.getIPADDRESS();
			http = http.replaceAll("POSTServiceForAndroid.svc",
					"UploadFileForSite.aspx");
			fileName = task.getFileType();
			url = http + "?" + "name=" + fileName + "&sign=" + sign
					+ "&Decrypt=true";
			url = url.replaceAll("\\n", "").replaceAll("\\r", "")
					.replaceAll("\\t", "");
		} else if (task.getType() == 4) {// 头像上传
			String http = Configure.getIPADDRESS();
			http = http.replaceAll("POSTServiceForAndroid.svc",
					"UploadFile.aspx");
			url = http + "?" + "name=aa&sign=" + sign
					+ "&moduletype=contact";
			url = url.replaceAll("\\n", "").replaceAll("\\r", "")
					.replaceAll("\\t", "");
		} else {// 附件
			System.out.println("fileName:" + task.getFileType());
			// Base64.DEFAULT wraps long output and ends it with a line break, which the replaceAll
			// calls below strip before the URL is built.
			fileName = Base64.encodeToString(task.getFileType().getBytes(), 0,
					task.getFileType().getBytes().length, Base64.DEFAULT);
			String http = Configure.getIPADDRESS();
			http = http.replaceAll("POSTServiceForAndroid.svc",
					"UploadFile.aspx");
			url = http + "?" + "name=" + fileName + "&sign=" + sign
					+ "&moduletype=callordiary";
			url = url.replaceAll("\\n", "").replaceAll("\\r", "")
					.replaceAll("\\t", "");
		}
		// Masks the sign parameter so it is not written to the log.
		System.out.println("thr end -->url: " + url.replaceAll("&sign=[^&]*", "&sign=***"));
		try {
			URL urlObj = new URL(url);
			httpConn = (HttpURLConnection) urlObj
					.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);// 是否输入参数
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
			// Content-Length is the task's total size; the body written below is the file's raw
			// bytes, and the boundary is the current time in milliseconds.
			httpConn.setRequestProperty("Content-Length",
					String.valueOf(task.getToalSize()));
			httpConn.addRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + System.currentTimeMillis());
			httpConn.addRequestProperty("KeepAlive", "true");
			httpConn.addRequestProperty("Accept-Language", "zh-cn");
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			out = httpConn
					.getOutputStream();
			System.out.println("uri: " + "> " + task.getUri());
			File file = new File(task.getUri());
			// Each read fills up to 10,240 bytes and every chunk advances progress and broadcasts,
			// so a 25,600-byte file typically gives three updates: 10,240, 20,480 and 25,600.
			byte[] b = new byte[10 * 1024];
			is = new BufferedInputStream(new FileInputStream(file));
			int len = 0;
			while (true) {
				len = is.read(b);
				if (len <= 0) {
					break;
				}
				out.write(b, 0, len);
				task.getCurrentProgress();
				task.setCurrentProgress(task.getCurrentProgress() + len);// 当前进度
				task.setOver(false);
				sendBroadcast(new Intent(MainActivity.updateDowload));
			}
			out.flush();
			DataInputStream inStream = new DataInputStream(
					httpConn.getInputStream());
			String str = "";
			String ret = "";
			// Every response line is kept with a trailing '\n', so a one-line reply "x" becomes
			// "x\n", and that text is stored as the server path.
			while ((str = inStream.readLine()) != null) {
				ret += str + '\n';
			}

			inStream.close();
			// An empty reply counts as a failure and goes through uploadFail.
			if (!ret.equals("")) {
				task.setOver(true);
				// Avatar success sends code 3 carrying the reply and the task's uri so the handler
				// can remove the task and broadcast the server path.
				if (task.getType() == 4) {// 头像上传
					Message message = new Message();
					message.what = 3;
					message.obj = ret;
					Bundle bundle = new Bundle();
					bundle.putString("uri", task.getUri());
					message.setData(bundle);
					message.arg1 = task.getType();
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(SUCCESS);// 上传成功!
				}
				task.setServerPath(ret);
			} else {
				uploadFail(task);
			}

		} catch (MalformedURLException e) {
			throw new POAException(19);
		} catch (IOException e) {
			uploadFail(task);
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			// Clearing the shared field keeps onStart from disconnecting a connection that has
			// already finished.
			if (httpConn != null) {
				httpConn.disconnect();
				httpConn = null;
			}
			if (out != null) {
				try {
					out.close();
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
	 * 正文文件上传
	 * 
	 * @param httpUrl
	 * @param localUrl
	 *            本地文件路径
	 * @return 服务器返回内容，失败时返回"error"
	 */
	public static String officeContentUpload(String httpUrl, String localUrl) {
		// Posts the file at localUrl to UploadFile.aspx with name set to the GB2312-encoded
		// httpUrl and moduletype officeContent, blocking until the reply arrives; returns the
		// reply's lines each ending in '\n', "" for an empty reply, or "error" on a URL or IO
		// failure.
		HttpURLConnection httpConn = null;
		String res = "";
		OutputStream out = null;
		InputStream inputStream = null;
		String url = Configure.getIPADDRESS();
		url = url.replaceAll("POSTServiceForAndroid.svc", "UploadFile.aspx");

		try {
			url += "?" + "name=" + URLEncoder.encode(httpUrl, "gb2312")
					+ "&sign="
					+ (URLEncoder.encode(Configure.getSIGN(), "gb2312"))
					+ "&moduletype=officeContent";
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		url = url.replaceAll("\\n", "").replaceAll("\\r", "")
				.replaceAll("\\t", "");
		try {
			URL urlObj = new URL(url);
			httpConn = (HttpURLConnection) urlObj
					.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
			httpConn.addRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + System.currentTimeMillis());
			httpConn.addRequestProperty("KeepAlive", "true");
			httpConn.addRequestProperty("Accept-Language", "zh-cn");
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			File file = new File(localUrl);
			// Content-Length is taken from the file's length on disk before any bytes are sent.
			httpConn.setRequestProperty("Content-Length",
					String.valueOf(file.length()));
			out = httpConn.getOutputStream();

			byte[] b = new byte[10 * 1024];
			inputStream = new BufferedInputStream(new FileInputStream(file));
			int len = 0;
			while (true) {
				len = inputStream.read(b);
				if (len <= 0) {
					break;
				}
				out.write(b, 0, len);
			}
			out.flush();
			DataInputStream inStream = new DataInputStream(httpConn.getInputStream());
			String str = "";
			String ret = "";
			while ((str = inStream.readLine()) != null) {
				ret += str + '\n';
			}
			inStream.close();
			res = ret;

		} catch (MalformedURLException e) {
			res = "error";
		} catch (IOException e) {
			res = "error";
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (out != null) {
				try {
					out.close();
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

		return res;
	}

	/**
	 * VoiceIdea录音文件上传
	 * 
	 * @param appId
	 * @param appTId
	 * @param localUrl
	 *            本地文件路径
	 * @return 服务器返回内容，失败时返回"error"
	 */
	public static String voiceIdeaUpload(String appId, String appTId,
			String localUrl) {

		// Same request pattern as officeContentUpload, with moduletype voiceIdea and the app ids
		// added as query parameters; returns the reply text or "error".
		HttpURLConnection httpConn = null;
		String res = "";
		OutputStream out = null;
		InputStream inputStream = null;
		// 服务器地址
		String url = Configure.getIPADDRESS();
		url = url.replaceAll("POSTServiceForAndroid.svc", "UploadFile.aspx");
		Configure.PrintLn("localUrl:" + localUrl);

		String[] lu;
		// Splits on "//", not "/", so "/sdcard//rec.amr" gives "rec.amr", while a path with no
		// double slash keeps its whole text as the name.
		lu = localUrl.split("//");
		String fileName = lu[lu.length - 1];
		fileName = Base64.encodeToString(fileName.getBytes(), 0,
				fileName.getBytes().length, Base64.DEFAULT);

		try {
			url += "?" + "fileName=" + fileName + "&appId=" + appId
					+ "&appTId=" + appTId + "&sign="
					+ (URLEncoder.encode(Configure.getSIGN(), "gb2312"))
					+ "&moduletype=voiceIdea";
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		// Removes the line breaks that Base64.DEFAULT added to the encoded name.
		url = url.replaceAll("\\n", "").replaceAll("\\r", "")
				.replaceAll("\\t", "");
		Configure.PrintLn("URL:" + url.replaceAll("&sign=[^&]*", "&sign=***"));
		try {
			URL urlObj = new URL(url);
			httpConn = (HttpURLConnection) urlObj
					.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
			httpConn.addRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + System.currentTimeMillis());
			httpConn.addRequestProperty("KeepAlive", "true");
			httpConn.addRequestProperty("Accept-Language", "zh-cn");
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			File file = new File(localUrl);
			httpConn.setRequestProperty("Content-Length",
					String.valueOf(file.length()));
			out = httpConn.getOutputStream();

			byte[] b = new byte[10 * 1024];
			inputStream = new BufferedInputStream(new FileInputStream(file));
			int len = 0;
			while (true) {
				len = inputStream.read(b);
				if (len <= 0) {
					break;
				}
				out.write(b, 0, len);
			}
			out.flush();
			DataInputStream inStream = new DataInputStream(httpConn.getInputStream());

			String str = "";
			String ret = "";
			while ((str = inStream.readLine()) != null) {
				ret += str + '\n';
			}
			inStream.close();

			res = ret;

		} catch (MalformedURLException e) {
			res = "error";
		} catch (IOException e) {
			res = "error";
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (out != null) {
				try {
					out.close();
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

		return res;
	}

	private void uploadFail(AttachmentTask task) {
		// Marks the task finished, then sends code 4 with the uri for avatars or code 2 with the
		// uri otherwise, so the handler removes the task.
		task.setOver(true);
		Message ms = new Message();
		if (task.getType() == 4) {
			ms.what = UPLOADHEADPICFAIL;
			ms.arg1 = task.getType();
			ms.obj = task.getUri();
			handler.sendMessage(ms);
		} else {
			ms = new Message();
			ms.what = 2;
			ms.obj = task.getUri();
			handler.sendMessage(ms);
		}
	}

	/**
	 * 读取输入流的全部内容，出错时返回null
	 * 
	 * @param inStream
	 * @return
	 * @throws POAException
	 */
	public byte[] readStream(InputStream inStream) throws POAException {
		// data is assigned only after the whole stream has been read, so a timeout or any other
		// error during reading returns null.
		byte[] data = null;
		try {
			BufferedInputStream bf = new BufferedInputStream(inStream);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = bf.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			data = outStream.toByteArray();
			outStream.close();
			return data;
		} catch (SocketTimeoutException e) {
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			return data;
		}

		return data;
	}

	/**
	 * Runs each message code on the handler's thread: 1 toasts and broadcasts success, 2 toasts
	 * and removes the failed task, 3 removes the avatar task and broadcasts contactHeadLoad with
	 * the server path, 4 toasts and broadcasts an avatar failure, 100 stops the service.
	 */
	Handler handler = new Handler() {
		// Reused by every branch; each broadcast assigns a new Intent first.
		private Intent intent;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == SUCCESS) {// 附件上传成功
				Toast.makeText(getApplicationContext(), "附件上传成功！",
						500).show();
				intent = new Intent(MainActivity.updateDowload);
				intent.putExtra("type", 1);
				intent.putExtra("RESULTFLAG", SUCCESS);
				sendBroadcast(intent);
			} else if (msg.what == 2) {// 附件上传失败
				Toast.makeText(getApplicationContext(), "附件上传失败！",
						500).show();
				deleteTask((String) msg.obj);
			} else if (msg.what == 3) {// 头像上传成功
				String str = msg.obj.toString();
				deleteTask(msg.getData().getString("uri"));
				intent = new Intent();
				intent.setAction(MainActivity.contactHeadLoad);
				intent.putExtra("type", 1);
				intent.putExtra("RESULTFLAG", SUCCESS);
				intent.putExtra("servicePath", str);
				sendBroadcast(intent);
			} else if (msg.what == UPLOADHEADPICFAIL) {// 头像上传失败
				Toast.makeText(getApplicationContext(), "头像上传失败！",
						500).show();
				deleteTask(msg.obj.toString());
				intent = new Intent(MainActivity.updateDowload);
				intent.putExtra("RESULTFLAG", FAIL);
				sendBroadcast(intent);
			} else if (msg.what == 100) {
				stopSelf();
			}
		};

		// Removes every task whose uri matches, walking backwards, and broadcasts FAIL on
		// updateDowload for each one; for code 3 this broadcast is sent before the contactHeadLoad
		// one.
		private void deleteTask(String str) {
			if (str != null) {
				for (int i = attsTask.size() - 1; i >= 0; i--) {
					if (attsTask.get(i).getUri().equals(str)) {
						attsTask.remove(i);
						deleteFile2(str);
						System.out.println("2cancle ---->" + attsTask.size());
						intent = new Intent(MainActivity.updateDowload);
						intent.putExtra("RESULTFLAG", FAIL);
						sendBroadcast(intent);
					}
				}
			}
		}
	};

	public static void removeTask(AttachmentTask task) {
		// contains and remove both compare tasks with equals, so the first equal entry is removed.
		if (attsTask.contains(task)) {
			attsTask.remove(task);
		}
	}

	private static void deleteFile2(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			System.out.println("delete success!");
		}
	}

	public static void addTask(AttachmentTask task) {
		// Appends to the shared list; the worker takes it only while its loop is still running.
		attsTask.add(task);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets a worker that is still polling leave its loop after the current sleep or pass.
		isRun = false;
		System.out.println("------ondestroy-------------->"
				+ this.getClass().getSimpleName());
	}
}
