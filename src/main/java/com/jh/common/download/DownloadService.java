package com.jh.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.jh.exception.JHException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载服务：后台线程下载网络文件到指定位置，最多同时5个下载任务。
 * 进度在下载线程中回调，成功与失败在主线程中回调
 */
public class DownloadService {

	private static final int MAX_TASKS = 5;

	private static DownloadService instance;

	private ExecutorService executor = Executors.newFixedThreadPool(MAX_TASKS);

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 正在进行的安装包下载（地址） **/
	private Set<String> advanceTasks = Collections.synchronizedSet(new HashSet<String>());

	/** 已停止的安装包下载（地址），下载线程看到后中止 **/
	private Set<String> stoppedTasks = Collections.synchronizedSet(new HashSet<String>());

	private DownloadService() {
	}

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService();
		}
		return instance;
	}

	/**
	 * 执行下载任务
	 * 
	 * @param url
	 *            文件地址
	 * @param saveLocation
	 *            保存位置
	 * @param listener
	 *            回调，可为null
	 */
	public void executeDownloadTask(final String url, final String saveLocation,
			final DownloadListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, saveLocation, listener);
					notifySuccess(url, saveLocation, listener);
				} catch (Exception e) {
					notifyFailed(url, e, listener);
				}
			}
		});
	}

	/**
	 * 执行下载任务，回调在主线程中调用
	 * 
	 * @throws JHException
	 *             保存目录无法创建（如SD卡不可用）
	 */
	public void downNotifyTask(Context context, String url, String saveLocation,
			final DownloadListener listener) throws JHException {
		File parent = new File(saveLocation).getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new JHException("cannot create " + parent);
		}
		final Handler handler = new Handler(context.getMainLooper());
		executeDownloadTask(url, saveLocation, new DownloadListener() {
			@Override
			public void setDownAllSize(final float downLoadAllSize) {
				handler.post(new Runnable() {
					public void run() {
						listener.setDownAllSize(downLoadAllSize);
					}
				});
			}

			@Override
			public void setDownloadedSize(final float downloadedSize) {
				handler.post(new Runnable() {
					public void run() {
						listener.setDownloadedSize(downloadedSize);
					}
				});
			}

			@Override
			public void success(final String srcUrl, final String location) {
				handler.post(new Runnable() {
					public void run() {
						listener.success(srcUrl, location);
					}
				});
			}

			@Override
			public void failed(final String srcUrl, final Exception ex) {
				handler.post(new Runnable() {
					public void run() {
						listener.failed(srcUrl, ex);
					}
				});
			}
		});
	}

	/**
	 * 执行下载任务（同一地址可再次下载），成功与失败在主线程中回调
	 */
	public void executeDownloadTaskCanRepeat(String url, String saveLocation, DownloadListener listener) {
		executeDownloadTask(url, saveLocation, listener);
	}

	/**
	 * 下载安装包：同一地址同时只下载一次，可用stopDownload停止
	 */
	public void executeAdvanceDownloadTask(final String url, final String saveLocation,
			final DownloadListener listener) {
		advanceTasks.add(url);
		stoppedTasks.remove(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, saveLocation, listener);
					removeAdvanceTask(url);
					notifySuccess(url, saveLocation, listener);
				} catch (Exception e) {
					removeAdvanceTask(url);
					notifyFailed(url, e, listener);
				}
			}
		});
	}

	/**
	 * 该地址的安装包是否正在下载
	 */
	public boolean hasTask(String url) {
		return advanceTasks.contains(url);
	}

	/**
	 * 安装包下载任务是否已达上限
	 */
	public boolean isTaskFull() {
		return advanceTasks.size() >= MAX_TASKS;
	}

	/**
	 * 停止该地址的安装包下载
	 */
	public void stopDownload(String url) {
		synchronized (advanceTasks) {
			if (advanceTasks.remove(url)) {
				stoppedTasks.add(url);
			}
		}
	}

	private void removeAdvanceTask(String url) {
		synchronized (advanceTasks) {
			advanceTasks.remove(url);
			stoppedTasks.remove(url);
		}
	}

	private void notifySuccess(final String url, final String saveLocation,
			final DownloadListener listener) {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.success(url, saveLocation);
				}
			});
		}
	}

	private void notifyFailed(final String url, final Exception e,
			final DownloadListener listener) {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.failed(url, e);
				}
			});
		}
	}

	/**
	 * 先写到临时文件，完成后改名为保存位置
	 */
	private void download(String url, String saveLocation,
			DownloadListener listener) throws IOException {
		File target = new File(saveLocation);
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File temp = new File(saveLocation + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " : " + url);
			}
			if (listener != null) {
				listener.setDownAllSize(conn.getContentLength());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (stoppedTasks.remove(url)) {
					throw new IOException("stopped : " + url);
				}
				out.write(buffer, 0, len);
				total += len;
				if (listener != null) {
					listener.setDownloadedSize(total);
				}
			}
			out.close();
			out = null;
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("rename failed : " + saveLocation);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (temp.exists()) {
				temp.delete();
			}
			conn.disconnect();
		}
	}
}
