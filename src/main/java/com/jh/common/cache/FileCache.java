package com.jh.common.cache;

import android.content.Context;
import android.os.Environment;

import com.jh.common.app.application.AppSystem;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 文件缓存：按文件类型分目录，由网络地址得出本地缓存文件的路径
 */
public class FileCache {

	/**
	 * 缓存文件类型，每种类型一个子目录
	 */
	public enum FileEnum {
		IMAGE, TEMP
	}

	private static FileCache instance;

	private Context context;

	public FileCache() {
	}

	private FileCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	/**
	 * 缓存根目录：有SD卡时为应用的外部文件目录，否则为应用的缓存目录
	 */
	private File getRootDir() {
		Context ctx = context != null ? context : AppSystem.getInstance()
				.getContext();
		File root = null;
		if (ctx != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				root = ctx.getExternalFilesDir(null);
			}
			if (root == null) {
				root = ctx.getCacheDir();
			}
		} else {
			root = new File(System.getProperty("java.io.tmpdir"));
		}
		return new File(root, "jhcache");
	}

	/**
	 * 由网络地址得出本地缓存文件的绝对路径（目录不存在时创建）
	 * 
	 * @param url
	 *            网络地址
	 * @param type
	 *            文件类型
	 * @return 本地文件绝对路径：类型目录/地址的MD5[.扩展名]
	 */
	public String getLocalFileAbsoluteName(String url, FileEnum type) {
		File dir = new File(getRootDir(), type.name().toLowerCase(Locale.US));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, md5(url) + getExtension(url)).getAbsolutePath();
	}

	/**
	 * 地址路径部分的扩展名（含"."），没有或不像扩展名时返回""
	 */
	private static String getExtension(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot > slash && path.length() - dot <= 6) {
			String ext = path.substring(dot);
			if (ext.matches("\\.[A-Za-z0-9]+")) {
				return ext;
			}
		}
		return "";
	}

	private static String md5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(text.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
