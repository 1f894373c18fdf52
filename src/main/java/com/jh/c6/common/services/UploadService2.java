/*
 * Uploads queued attachment files to the server one at a time, each sent as an HTTP POST body on
 * the IntentService worker thread. The static attsTask list is the shared queue. addTask and
 * removeTask edit it from anywhere, onStart trims duplicate or cancelled entries, and
 * onHandleIntent copies it and uploads each task that is not yet started and is still queued.
 * During an upload, each chunk raises the task's progress and broadcasts
 * MainActivity.updateDowload, and a non-empty server reply becomes the task's server path. Toasts
 * report the outcome through a Handler.
 */
package com.jh.c6.common.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class UploadService2 extends IntentService {

	public boolean isRun;
	static final Object NO_MORE_WORK = new Object();

	/**
	 * Every access in this class locks on the list itself, so code elsewhere that touches the list
	 * should do the same.
	 */
	public static ArrayList<AttachmentTask> attsTask = new ArrayList<AttachmentTask>();// 下载的任务

	/**
	 * Checked before each chunk is written, and setting it true aborts the running upload without
	 * marking the task over. addTask resets it to false.
	 */
	public static boolean stopDownload;// 停止下载的标志

	public static final int Max = 4;

	public UploadService2() {
		super("UploadService2");
	}

	public UploadService2(String name) {
		super(name);
	}

	/**
	 * Locked membership test, using AttachmentTask.equals, so an upload can notice between chunks
	 * that its task was removed by removeTask or a type 2 intent.
	 */
	private static boolean isQueued(AttachmentTask task) {
		synchronized (attsTask) {
			return attsTask.contains(task);
		}
	}

	// 开始执行
	@Override
	public void onStart(Intent intent, int startId) {
		// super.onStart queues the intent for onHandleIntent, so every start, whatever its type,
		// also triggers an upload pass after the queue edits below.
		super.onStart(intent, startId);
		if (intent != null && intent.getExtras() != null) {
			String uri = (String) intent.getExtras().get("uri");
			// The "type" extra must be present, because unboxing a missing value throws a
			// NullPointerException.
			int type = (Integer) intent.getExtras().get("type");
			if (type == 1) {
				// 去掉重复添加的任务
				if (uri != null) {
					synchronized (attsTask) {
						int size = 0;
						int index = 0;
						// Counts the tasks with this uri and keeps the index of the last match.
						// Only when there are two or more is that last one dropped, so matches at
						// 0, 2 and 5 remove index 5 and leave two.
						for (int i = 0; i < attsTask.size(); i++) {
							if (attsTask.get(i).getUri().equals(uri)) {
								index = i;
								size++;
							}
						}
						if (size > 1) {
							attsTask.remove(index);
						}
					}
				}
			} else if (type == 2) {
				// 移除下载任务
				if (uri != null) {
					synchronized (attsTask) {
						// Walks backwards so that removing index i does not shift entries not yet
						// visited. Every match is removed, and each removal sends its own refresh
						// broadcast.
						for (int i = attsTask.size() - 1; i >= 0; i--) {
							if (attsTask.get(i).getUri().equals(uri)) {
								// 移除任务
								attsTask.remove(i);
								this.sendBroadcast(new Intent(
										MainActivity.updateDowload));
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<AttachmentTask> tasks;
		synchronized (attsTask) {
			// Works on a snapshot so the lock is not held during network I/O, and isQueued
			// re-checks each task so entries removed meanwhile are skipped.
			tasks = new ArrayList<AttachmentTask>(attsTask);
		}
		for (int i = 0; i < tasks.size(); i++) {
			AttachmentTask task = tasks.get(i);
			try {
				// upload sets unSart true before any I/O, so a task is tried at most once even if
				// a later pass sees it again.
				if (!task.isUnSart() && isQueued(task)) {
					upload(task);
				}
			} catch (POAException e) {
				// A failure in one task produces a failure toast only when it carries a message,
				// and the loop then moves on to the next task.
				if (e.getMessage() != null) {
					handler.sendEmptyMessage(2);
				}
				e.printStackTrace();
				System.out.println("POAException: " + e.getMessage());
			}
		}
	}

	/**
	 * Message 1 shows a success toast and 2 a failure toast; any other value does nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "附加上传成功！", 500).show();
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "附件上传失败！", 500).show();
			} else if (msg.what == 3) {
			} else {
			}
		}
	};

	private void upload(AttachmentTask task) throws POAException {
		// The task is marked before the connection is opened, so it stays marked even if the
		// upload fails.
		task.setUnSart(true);
		task.setSarting(true);

		BufferedInputStream in = null;
		HttpURLConnection httpConn = null;
		OutputStream outStream = null;
		InputStream isget = null;

		try {
			// The upload page lies beside the service folder at the server address the app is set to.
			String url = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "")
					+ "/Upload.WCF/UploadFile.aspx";
			// The file type goes in the name query parameter as is, without URL encoding.
			url += "?name=" + task.getFileType();
			System.out.println("url: " + url);
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			// Read and connect timeouts are 100000 ms (100 s) each.
			httpConn.setReadTimeout(100000);
			httpConn.setConnectTimeout(100000);

			outStream = httpConn.getOutputStream();
			// 获取文件的输出流，写上传文件

			System.out.println("uri: > " + task.getUri());
			File file = new File(task.getUri());
			// The file is streamed in 2048-byte chunks, so a 5000-byte file is written as 2048,
			// 2048 and 904 bytes, and its progress rises by 5000.
			byte[] buff = new byte[2048];
			int size = 0;

			in = new BufferedInputStream(new FileInputStream(file));

			boolean stopped = false;
			while ((size = in.read(buff)) != -1) {
				// On cancellation part of the file may already be sent. The early return skips
				// setOver and the reply, but the finally block still closes every stream and the
				// connection.
				if (stopDownload || !isQueued(task)) {
					stopped = true;
					break;
				}
				outStream.write(buff, 0, size);

				task.getCurrentProgress();
				task.setCurrentProgress(task.getCurrentProgress() + size);
				this.sendBroadcast(new Intent(MainActivity.updateDowload));// 发送刷新进度的广播
				System.out.println("------------------>");
			}
			if (stopped) {
				return;
			}
			outStream.flush();

			task.setOver(true);
			// Reading the response completes the request. An IOException here is rethrown as
			// POAException(3).
			isget = httpConn.getInputStream();

			byte[] buffer = readStream(isget); // 读取流
			String result = new String(buffer);
			System.out.println("------------------>");
			System.out.println("result: " + result);
			// result is never null here, so only an empty reply body counts as failure.
			if (result != null && result.length() > 0) {
				handler.sendEmptyMessage(1);
				task.setServerPath(result);
			} else {
				handler.sendEmptyMessage(2);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A bad URL maps to POAException code 19, and any other I/O error to code 3.
			throw new POAException(19);
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			if (httpConn != null)
				httpConn.disconnect();
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (isget != null)
				try {
					isget.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Buffers the whole stream in memory. A socket timeout becomes code 33 and any other
	 * IOException code 3, while the finally block collects whatever bytes were read before
	 * closing.
	 */
	public byte[] readStream(InputStream in) throws POAException {
		BufferedInputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		byte[] bytes = new byte[0];
		try {
			inStream = new BufferedInputStream(in);
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (SocketTimeoutException e) {
			throw new POAException(33);
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			// 取出已读取的内容并关闭输出流
			try {
				outStream.flush();
				bytes = outStream.toByteArray();
				outStream.close();
				outStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	public static void removeTask(AttachmentTask task) {
		synchronized (attsTask) {
			if (attsTask.contains(task))
				attsTask.remove(task);
		}
	}

	public static void addTask(AttachmentTask task) {
		// Adding any task clears the stop flag, so a stop only affects uploads that run before the
		// next add.
		stopDownload = false;
		synchronized (attsTask) {
			attsTask.add(task);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isRun = false;
		System.out.println("------ondestroy-------------->"
				+ this.getClass().getSimpleName());
	}

}
