/*
 * Loads bitmaps by remote file id. It uses a soft-reference memory cache, a disk file tracked in
 * CacheDB, and a download from the server's file-output page. loadBitmap returns a cached bitmap
 * at once, or returns null and runs loadFromUrl on a three-thread pool, posting the result back
 * through a Handler. Soft references can be cleared under memory pressure, so an earlier hit may
 * later cause a reload.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	/**
	 * Synchronized because pool threads put entries while callers read.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	/**
	 * Created with the loader, so callbacks run on the looper of the thread that constructed it.
	 */
	private final Handler handler = new Handler();

	public interface ImageCallback1 {

		public void imageLoaded(Bitmap imageBitmap, String url);
	}

	/**
	 * Looks only in the memory cache and never starts a load.
	 */
	public Bitmap getBitmap(Context context, String imageUrl) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				System.out.println("using softReference~!~");
				return softReference.get();
			}
		}
		return null;
	}

	public Bitmap loadBitmap(Context context, final String imageUrl,
			final ImageCallback1 imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				System.out.println("using softReference~!~");
				return softReference.get();
			}
		}
		// When offline nothing is submitted and the callback is never called. A load that yields
		// null or throws also skips the callback.
		if (is_Intent(context)) {
			executorService.submit(new Runnable() {
				Bitmap bitmap;

				@Override
				public void run() {
					try {
						bitmap = loadFromUrl(context, imageUrl);
						if (bitmap != null) {
							imageCache.put(imageUrl,
									new SoftReference<Bitmap>(bitmap));
							// Posted so that imageLoaded runs on the handler's thread, not the
							// pool thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									imageCallback.imageLoaded(bitmap, imageUrl);
								}
							});
						}
					} catch (POAException e) {
						System.out.println("picerror:" + e.getMessage());
					}
				}
			});
		}
		return null;
	}

	/**
	 * Static and blocking. A cached file that still exists is decoded with arguments 150 and 300.
	 * Otherwise the image is downloaded via ImageFactory.getURLBitmap, its path is recorded, and
	 * the file is decoded. A null or empty id returns null without any network call, since isGet
	 * stays false.
	 */
	public static Bitmap loadFromUrl(Context context, String imageUrl)
			throws POAException {
		Bitmap userBitmap = null; // 用户图片
		boolean isGet = false; // true getNew false getLocal
		String localPath = null; // 本地path
		try {
			// 本地
			if(imageUrl!=null&&imageUrl.length()>0){
				localPath = CacheDB.getLocalpicPath(context, imageUrl);
			System.out.println("----local-----" + localPath);
			if (localPath != null) {
				File tmpPic = new File(localPath);
				if (tmpPic.exists()) {
					isGet = false;
					userBitmap = ImageFactory.getFileBitmap(localPath, 150,
							300, context);
				} else {
					isGet = true;
					// The record points at a missing file, so it is deleted before the download
					// records a new one.
					CacheDB.deletePic(context, imageUrl); // 删除这个缓存
				}
			} else
				isGet = true;
			}
			

			// 网络http
			if (isGet) {
				String http = imageUrl.replace("\\", "/");

				try {
					http = Configure.getIPADDRESS().replaceAll(
							"POSTServiceForAndroid.svc", "FileOutSteam.aspx")
							+ "?FileID="
							+ http
							+ "&fromType=portal&sign="
							+ URLEncoder.encode(Configure.getSIGN(), "gb2312")
							+ "&Decrypt=false";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				System.out.println("http>: " + http);
				String localPath1 = ImageFactory
						.getURLBitmap(http, 1);
				if (localPath1 != null) {
					CacheDB.insertPic(context, imageUrl, localPath1);
					System.out.println(localPath1 + "--11--http-----" + imageUrl);
				}
				userBitmap = ImageFactory.getFileBitmap(localPath1, 150,
						300, context);
			}

		} catch (POAException e) {
			System.out.println("errror: " + e.getMessage());
			// Rethrown with the same message after logging.
			throw new POAException(e.getMessage());
		}
		return userBitmap;
	}

	public static boolean is_Intent(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isAvailable();
	}

}
