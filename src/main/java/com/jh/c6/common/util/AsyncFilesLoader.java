/*
 * Resolves a remote file id to a local file path. It tries an in-memory map first, then the
 * CacheDB record, and otherwise downloads the file through the server's file-output page on an
 * AsyncTask. A cached path is returned at once. Otherwise the method returns null and the path
 * arrives later through the callback on the UI thread. Downloaded paths are recorded in CacheDB
 * and in the static map, so later calls return them immediately.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncFilesLoader {

	/**
	 * Static, so it is shared by every loader instance and keyed by the original id string. It is
	 * written only in onPostExecute, on the UI thread.
	 */
	public static Map<String, String> filePathCache = new HashMap<String, String>();

	public interface FilePathCallback {
		public void fileLoaded(String imagePath, String url);
	}

	private BitmapWorkerTask bitmapWorkerTask;

	private FilePathCallback filePathCallback;

	public String loadFile(Context context, final String imageUrl,
			FilePathCallback filePathCallback) {
		// Stored on the loader and copied by each task when it is constructed, so a task keeps the
		// callback of the call that started it.
		this.filePathCallback = filePathCallback;
		if (filePathCache.containsKey(imageUrl)) {
			String path = filePathCache.get(imageUrl);
			if (path != null) {
				return path;
			}
		}
		// This overload checks CacheDB before the network and always asks the server to decrypt.
		// When offline it starts no task and returns null.
		String path = CacheDB.getLocalpicPath(context, imageUrl);
		if (path == null) {
			if (is_Intent(context)) {
				bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(
						context, true).execute(imageUrl);
			}
		} else {
			return path;
		}
		return null;
	}

	public String loadFile(Context context, final String imageUrl,
			boolean isDecrypt, FilePathCallback filePathCallback) {
		this.filePathCallback = filePathCallback;
		if (filePathCache.containsKey(imageUrl)) {
			String path = filePathCache.get(imageUrl);
			if (path != null) {
				return path;
			}
		}
		// Goes straight to the task, which still checks CacheDB itself in doInBackground.
		if (is_Intent(context)) {
			bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(context,
					isDecrypt).execute(imageUrl);
		}
		return null;
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, String> {
		private String httpUrl = null;
		private FilePathCallback callback = filePathCallback;
		private Context context;
		private boolean decrypt;

		public BitmapWorkerTask(Context context) {
			this.context = context;
		}

		public BitmapWorkerTask(Context context, boolean isDecrypt) {
			this.context = context;
			decrypt = isDecrypt;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String localPath = null;
			httpUrl = params[0];
			try {
				if (httpUrl != null && httpUrl.length() > 0) {
					// isGet true means the file must be downloaded, which happens only when
					// CacheDB has no path for the id.
					boolean isGet = false; // true getNew false getLocal
					// 本地
					localPath = CacheDB.getLocalpicPath(context, httpUrl);
					System.out.println("----local-----" + localPath);
					if (localPath != null) {
						isGet = false;
						if (localPath != null)
							isGet = false;
						else
							isGet = true;
					} else
						isGet = true;

					// 网络http
					if (isGet) {
						// Backslashes become forward slashes before the id is placed in the FileID
						// parameter.
						String http = httpUrl.replace("\\", "/");

						try {
							String prefix;
							String imgType = "";
							// The service endpoint in the server address is swapped for the
							// file-output page, and the sign is URL-encoded in gb2312.
							prefix = Configure.getIPADDRESS().replaceAll(
									"POSTServiceForAndroid.svc",
									"FileOutSteam.aspx")
									+ "?FileID="
									+ http
									+ "&fromType=portal"
									+ "&sign="
									+ URLEncoder.encode(Configure.getSIGN(),
											"gb2312");
							if (decrypt) {
								imgType = "&Decrypt=true";
							} else {
								imgType = "&Decrypt=false";
							}

							http = prefix + imgType;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Keeps the extension with its dot for the local file, so
						// "docs/report.pdf" gives ".pdf" and an id with no dot gives "".
						int dotIndex = httpUrl.lastIndexOf(".");
						String fileStr = dotIndex >= 0 ? httpUrl.substring(
								dotIndex, httpUrl.length()) : "";
						System.out.println("fileType : " + fileStr);
						System.out.println("http>: " + http);
						String localPath1 = CommonUtil.getURLFile(http,
								fileStr);
						if (localPath1 != null) {
							localPath = localPath1;
							System.out.println("localPath1 : " + localPath1);
							CacheDB.insertPic(context, httpUrl, localPath1);
						}

					}

				}
			} catch (POAException e) {

				// Errors are only logged, and the method returns whatever localPath holds, which
				// is null after a failed download.
				System.out.println("errror: " + e.getMessage());
			}
			return localPath;
		}

		@Override
		protected void onPostExecute(final String path) {
			super.onPostExecute(path);
			if (path != null) {
				filePathCache.put(httpUrl, path);
			}
			// The callback runs even when path is null, so callers also learn of failure.
			callback.fileLoaded(path, httpUrl);
		}

	}

	/**
	 * True when an active network exists and reports itself available; the server itself is not
	 * contacted.
	 */
	public static boolean is_Intent(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isAvailable();
	}

}
