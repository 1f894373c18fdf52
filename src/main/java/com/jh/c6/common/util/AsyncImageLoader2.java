/*
 * Loads bitmaps by remote file id like the thread-pool loader, but on an AsyncTask. loadBitmap
 * first checks the soft-reference map, then decodes a CacheDB-recorded file on the calling thread,
 * and only then starts a download task. The task re-checks the disk cache, downloads through the
 * server's file-output page, records the path, and on success fills the map and calls the
 * callback.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader2 {

	/**
	 * Not synchronized. It is written in loadBitmap and in onPostExecute, which runs on the UI
	 * thread.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface BitmapCallback {
		public void bitmapLoaded(Bitmap imageBitmap, String url);
	}

	private BitmapWorkerTask bitmapWorkerTask;

	private BitmapCallback bitmapCallback;

	public Bitmap loadBitmap(Context context, final String imageUrl,
			final BitmapCallback imageCallback) {
		// The task copies this field when constructed, so each task reports to the callback of the
		// call that created it.
		this.bitmapCallback = imageCallback;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				System.out.println("using softReference~!~");
				return softReference.get();
			}
		}

		String localPath = CacheDB.getLocalpicPath(context, imageUrl);
		if (localPath != null) {
			// A POAException while decoding falls through to the network path below.
			try {
				Bitmap imageBitmap = ImageFactory.getFileBitmap(localPath, 150,
						300, context);
				imageCache.put(imageUrl,
						new SoftReference<Bitmap>(imageBitmap));
				return imageBitmap;
			} catch (POAException e) {
			}
		}
		if (is_Intent(context)) {
			bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(context)
					.execute(imageUrl);
		}
		return null;
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String httpUrl = null;
		private Context context;
		/**
		 * Reads the loader's callback at construction time, not when the result arrives.
		 */
		private BitmapCallback callback = bitmapCallback;

		public BitmapWorkerTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap userBitmap = null; // 用户图片
			boolean isGet = false; // true getNew false getLocal
			String localPath = null; // 本地path
			httpUrl = params[0];
			try {
				if (httpUrl != null && httpUrl.length() > 0) {
					// 本地
					localPath = CacheDB.getLocalpicPath(context, httpUrl);
					System.out.println("----local-----" + localPath);
					if (localPath != null) {
						userBitmap = ImageFactory.getFileBitmap(localPath, 150,
								300, context);
						// A recorded file that decodes to null is treated like a missing one and
						// downloaded again.
						if (userBitmap != null)
							isGet = false;
						else
							isGet = true;
					} else
						isGet = true;

					// 网络http
					if (isGet) {
						String http = httpUrl.replace("\\", "/");

						try {
							// Builds the same file-output URL as the other loaders, with
							// Decrypt=false and the sign encoded in gb2312.
							http = Configure.getIPADDRESS().replaceAll(
									"POSTServiceForAndroid.svc",
									"FileOutSteam.aspx")
									+ "?FileID="
									+ http
									+ "&fromType=portal&sign="
									+ URLEncoder.encode(Configure.getSIGN(),
											"gb2312")
									+ "&Decrypt=false";
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						System.out.println("http>: " + http);

						String localPath1 = ImageFactory
								.getURLBitmap(http, 1);
						if (localPath1 != null) {
							CacheDB.insertPic(context, httpUrl, localPath1);
							System.out.println(localPath1 + "--11--http-----"
									+ httpUrl);
						}
						userBitmap = ImageFactory.getFileBitmap(localPath1,
								150, 300, context);

					}

				}
			} catch (POAException e) {

				System.out.println("errror: " + e.getMessage());
			}
			return userBitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null bitmap gets no callback, so callers only hear of successes.
			if (bitmap != null) {
				imageCache.put(httpUrl, new SoftReference<Bitmap>(bitmap));
				callback.bitmapLoaded(bitmap, httpUrl);
			}
		}

	}

	/**
	 * True when an active network exists and reports itself available; reachability of the server
	 * is not tested.
	 */
	public static boolean is_Intent(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isAvailable();
	}

}
