package com.jh.c6.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.ImageFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按地址显示网络图片(头像、模块图标)的ImageView。
 * 先显示默认图片, 再依次从内存缓存、本地缓存(CacheDB)、网络取图, 取到后显示。
 */
public class ImageUrlView extends ImageView {

	/** 内存缓存, 地址 -> 图片 */
	private static final Map<String, SoftReference<Bitmap>> images = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private int defaultResId;
	private String url;

	public ImageUrlView(Context context) {
		super(context);
	}

	public ImageUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageUrlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 默认图片(无地址或图片未取到时显示)
	 */
	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	/**
	 * 直接显示图片
	 */
	public void setImage(Bitmap bitmap) {
		this.url = null;
		setImageBitmap(bitmap);
	}

	/**
	 * 显示地址对应的图片, 为null时显示默认图片
	 */
	public void setUrl(final String url) {
		this.url = url;
		if (url == null) {
			showDefault();
			return;
		}
		Bitmap bitmap = getCache(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		showDefault();
		final Context context = getContext().getApplicationContext();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(context, url);
				if (loaded == null) {
					return;
				}
				synchronized (images) {
					images.put(url, new SoftReference<Bitmap>(loaded));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只显示当前地址的图片
						if (url.equals(ImageUrlView.this.url)) {
							setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * 清空图片的内存缓存(退出登录时调用)
	 */
	public static void clearImages() {
		synchronized (images) {
			images.clear();
		}
	}

	private void showDefault() {
		if (defaultResId != 0) {
			setImageResource(defaultResId);
		} else {
			setImageDrawable(null);
		}
	}

	private static Bitmap getCache(String url) {
		synchronized (images) {
			SoftReference<Bitmap> ref = images.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private static Bitmap load(Context context, String url) {
		try {
			String localPath = CacheDB.getLocalpicPath(context, url);
			if (localPath == null || !new File(localPath).isFile()) {
				localPath = ImageFactory.getURLBitmap(url, 1);
				CacheDB.deletePic(context, url);
				CacheDB.insertPic(context, url, localPath);
			}
			return ImageFactory.getFileBitmap(localPath, 150, 300, context);
		} catch (POAException e) {
			e.printStackTrace();
			return null;
		}
	}
}
