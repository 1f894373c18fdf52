package com.jh.c6.common.util;

import android.os.Environment;

import com.jh.c6.common.exception.POAException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件工具: 文件大小显示、在SD卡上创建文件、读取输入流
 */
public class FileUtil {

	/**
	 * SD卡不可用
	 */
	public static class SDCardInValidException extends Exception {
		private static final long serialVersionUID = 1L;

		public SDCardInValidException() {
			super("SD卡不可用");
		}
	}

	/**
	 * 字节数转为显示文本, 如 512B、1.50KB、2.30MB
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + "MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}

	/**
	 * 文件大小的显示文本, 文件不存在时为0B
	 */
	public static String getFileSize(String path) {
		File file = new File(path);
		return getFileSize(file.isFile() ? file.length() : 0);
	}

	/**
	 * 在SD卡上创建文件(含上级目录), 文件已存在时不变
	 */
	public static File createSdcardFile(String path) throws IOException,
			SDCardInValidException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new SDCardInValidException();
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 读完输入流, 读取失败抛出POAException(22)
	 */
	public static byte[] readStream(InputStream in) throws POAException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(22);
		}
		return out.toByteArray();
	}
}
