package com.jh.common.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络图片加载：图片下载到文件缓存（FileCache的IMAGE目录），再次加载同一地址时直接读缓存。
 * 下载完成后设置到该地址登记的所有图片控件。
 */
public class ImageLoaderLocal {

	/** 需要灰色显示的图片控件 */
	public static Map<ImageView, Boolean> isGrays = Collections.synchronizedMap(new HashMap<ImageView, Boolean>());

	/** 地址 -> 显示该地址图片的控件 */
	public static Map<String, List<ImageView>> urltoImageViews = Collections
			.synchronizedMap(new HashMap<String, List<ImageView>>());

	private static ImageLoaderLocal instance = new ImageLoaderLocal();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoaderLocal() {
	}

	public static ImageLoaderLocal getInstance() {
		return instance;
	}

	/**
	 * 加载url的图片到imageView，失败时显示failedResId
	 */
	public void loadDrawable(final String url, final ImageView imageView, final int failedResId) {
		final String path = FileCache.getInstance(AppSystem.getInstance().getContext())
				.getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE);
		if (new File(path).isFile()) {
			show(imageView, BitmapFactory.decodeFile(path), failedResId);
			return;
		}
		DownloadService.getInstance().executeDownloadTask(url, path, new DownloadListener() {
			@Override
			public void setDownAllSize(float downLoadAllSize) {
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void success(String srcUrl, String saveLocation) {
				showAll(url, imageView, BitmapFactory.decodeFile(saveLocation), failedResId);
			}

			@Override
			public void failed(String srcUrl, Exception ex) {
				showAll(url, imageView, null, failedResId);
			}
		});
	}

	private void showAll(String url, final ImageView imageView, final Bitmap bitmap, final int failedResId) {
		final List<ImageView> views = new ArrayList<ImageView>();
		List<ImageView> registered = urltoImageViews.get(url);
		if (registered != null) {
			views.addAll(registered);
		}
		if (!views.contains(imageView)) {
			views.add(imageView);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ImageView view : views) {
					show(view, bitmap, failedResId);
				}
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap, int failedResId) {
		if (bitmap == null) {
			if (failedResId > 0) {
				imageView.setImageResource(failedResId);
			}
			return;
		}
		imageView.setImageBitmap(bitmap);
		if (Boolean.TRUE.equals(isGrays.get(imageView))) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		} else {
			imageView.clearColorFilter();
		}
	}
}
