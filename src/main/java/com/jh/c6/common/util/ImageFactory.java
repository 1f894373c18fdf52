package com.jh.c6.common.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 图片工具: 下载图片到本地、按尺寸解码本地图片、压缩图片、取图片路径和文件大小。
 * 文件不存在或无法解码抛出POAException(22), 下载失败抛出HttpClient的错误码。
 */
public class ImageFactory {

	/**
	 * 下载图片到缓存目录, 返回本地路径。type为3时存入原图目录, 其余存入缩略图目录。
	 */
	public static String getURLBitmap(String url, int type) throws POAException {
		String dir = Configure.getDATADIR()
				+ (type == 3 ? Configure.formerImageFile : Configure.thumbImageFile);
		return getURLBitmap(url, dir, String.valueOf(url.hashCode()));
	}

	/**
	 * 下载图片到缩略图目录, 返回本地路径
	 */
	public static String getURLBitmap(String url) throws POAException {
		return getURLBitmap(url, 1);
	}

	/**
	 * 下载图片保存为dir下的fileName, 返回本地路径
	 */
	public static String getURLBitmap(String url, String dir, String fileName)
			throws POAException {
		byte[] data = new HttpClient().getDataFromURL(url);
		if (data == null || data.length == 0) {
			throw new POAException(20);
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(22);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 下载图片保存为dir下的fileName
	 */
	public static void DownImgForUrl(String url, String dir, String fileName)
			throws POAException {
		getURLBitmap(url, dir, fileName);
	}

	/**
	 * 按不超过width*height的大小解码本地图片
	 */
	public static Bitmap getFileBitmap(String path, int width, int height,
			Context context) throws POAException {
		if (path == null || !new File(path).isFile()) {
			throw new POAException(22);
		}
		Bitmap bitmap = decodeFile(path, width, height);
		if (bitmap == null) {
			throw new POAException(22);
		}
		return bitmap;
	}

	/**
	 * 按屏幕大小解码本地图片(登录/启动背景图), 文件不存在时返回null
	 */
	public static Bitmap getImageBitmap(String path, Context context)
			throws POAException {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return decodeFile(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 压缩图片(不超过width*height, JPEG), 存入上传目录, 返回压缩后的文件
	 */
	public static File compressPic(int width, int height, String path)
			throws POAException {
		if (path == null || !new File(path).isFile()) {
			throw new POAException(22);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// 横图按横向尺寸压缩
		int w = width, h = height;
		if ((bounds.outWidth > bounds.outHeight) != (width > height)) {
			w = height;
			h = width;
		}
		Bitmap bitmap = decodeFile(path, w, h);
		if (bitmap == null) {
			throw new POAException(22);
		}
		File folder = new File(Configure.getDATADIR() + Configure.uploadFile);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		File file = new File(folder, name + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(22);
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 由图库返回的uri(content://或file://)取得图片文件路径
	 */
	public static String GetImagePath(String uri, Context context) {
		if (uri == null) {
			return null;
		}
		Uri u = Uri.parse(uri);
		if ("file".equals(u.getScheme())) {
			return u.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(u,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 文件大小(字节), 文件不存在时为0
	 */
	public static long getFileSize(String path, Context context) {
		if (path == null) {
			return 0;
		}
		if (path.startsWith("file://") || path.startsWith("content://")) {
			path = GetImagePath(path, context);
			if (path == null) {
				return 0;
			}
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * 现场记录缩略图: 有本地缓存直接显示, 否则后台下载后显示。
	 * pic为文件ID或http地址。
	 */
	public static void siteImageView(final Activity activity,
			final ImageView imageView, final String pic) throws POAException {
		final String url = toUrl(pic);
		String localPath = CacheDB.getLocalpicPath(activity, pic);
		if (localPath != null && new File(localPath).isFile()) {
			imageView.setImageBitmap(getFileBitmap(localPath, 150, 300, activity));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String path = getURLBitmap(url, 1);
					CacheDB.deletePic(activity, pic);
					CacheDB.insertPic(activity, pic, path);
					final Bitmap bitmap = getFileBitmap(path, 150, 300, activity);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (POAException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 文件ID转为下载地址 */
	private static String toUrl(String pic) {
		if (pic.startsWith("http")) {
			return pic;
		}
		String url = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc",
				"FileOutSteam.aspx") + "?FileID=" + pic.replace("\\", "/") + "&fromType=portal";
		try {
			url += "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	private static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth > width * sample
					|| options.outHeight > height * sample) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
