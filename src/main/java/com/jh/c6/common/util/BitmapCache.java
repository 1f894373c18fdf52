package com.jh.c6.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jh.c6.common.exception.POAException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 为了加快速度，在内存中开启缓存,缓存类
 */
public class BitmapCache {

	/**
	 *下载图片后更新（回掉）此 imageCallback 以更新 UI
	 */
	public interface LoadBitmap {
		public void loadbitmap(Bitmap w, String id);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param context
	 * @param imageUrl
	 * @param iniblist
	 */
	public void loadBitmap(Context context, String imageUrl, LoadBitmap iniblist) {
		getBitmap(imageUrl, context, iniblist);
	}

	Handler handler = new Handler();
	private static BitmapCache cache;

	private BitmapCache() {

	}

	/**
	 * The Handler is created with the instance and posts to the looper of that thread, so the
	 * first call must come from a thread that has a Looper.
	 */
	public static BitmapCache getInstance() {
		if (cache == null)
			cache = new BitmapCache();
		return cache;
	}

	/**
	 * 此 Hashtable 维护着一个用于实现缓存的软引用。 使用软引用能防止没有必要的内存溢出
	 */
	private Hashtable<String, MySoftRef> hashRefs = new Hashtable<String, MySoftRef>();
	/**
	 * 引用队列。 在检测到适当的可到达性更改后垃圾回收器将已注册的引用对象添加到此队列中。
	 */
	private ReferenceQueue<Bitmap> q = new ReferenceQueue<Bitmap>();

	/**
	 * 继承SoftReference，使得每一个实例都具有可识别的标识。
	 * 并且该标识与其在 hash表中的 key 相同。
	 */
	private class MySoftRef extends SoftReference<Bitmap> {
		/**
		 * The key lets cleanCache find and remove the table entry once its bitmap is collected.
		 */
		private String _key = null;

		public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
			super(bmp, q);
			this._key = key;
		}
	}

	/**
	 * 增加到缓存中 。 Hashtable key为资源名称，如果不同目录中 有名 字相同的资源。则会造成错误
	 */
	private void addCacheBitmap(Bitmap bmp, String key) {
		// Drops entries whose bitmaps were already collected before adding the new one.
		cleanCache();
		// 将此 bitmap 加入 Hashtable 中。
		hashRefs.put(key, new MySoftRef(bmp, q, key));
	}

	/**
	 * 下载并生成图片
	 * 
	 * @param resId
	 * @param context
	 * @param imageCallback
	 */
	public void getBitmap(final String resId, final Context context,
			final LoadBitmap imageCallback) {
		MySoftRef ref = hashRefs.get(resId);
		// A collected bitmap not yet polled from q yields null here, and the image is loaded
		// again.
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			imageCallback.loadbitmap(cached, resId);
		} else {
			new Thread() {
				@Override
				public void run() {
					Bitmap loaded = null;
					try {
						// Decoded at 40 by 40 off the main thread. On POAException loaded stays null,
						// is not cached, and null is passed to the callback.
						loaded = ImageFactory.getFileBitmap(resId, 40, 40,
								context);
					} catch (POAException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
					if (loaded != null) {
						addCacheBitmap(loaded, resId);
					}
					final Bitmap result = loaded;
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.loadbitmap(result, resId);
						}
					});

				};
			}.start();
		}
	}

	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		MySoftRef ref = null;
		while ((ref = (MySoftRef) q.poll()) != null) {
			hashRefs.remove(ref._key);
		}
	}

	/**
	 * 此方法可以不用调用 在重新登录时可以清除缓存
	 */
	public void clearCache() {
		// The queue is drained first so the polled references are released before the table is
		// emptied.
		cleanCache();
		hashRefs.clear();
		System.gc();
		System.runFinalization();
	}
}
