package com.jh.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.c6.common.exception.POAException;
import com.jh.net.JHFileNotFoundException;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：解码本地图片、转为字节
 */
public class ImageFactory {

	/**
	 * 解码本地图片，不存在时返回null
	 */
	public static Bitmap getBitmapByPath(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * 按不超过width*height的大小解码本地图片
	 */
	public static Bitmap getFileBitmap(String path, int width, int height, Context context)
			throws JHFileNotFoundException {
		try {
			return com.jh.c6.common.util.ImageFactory.getFileBitmap(path, width, height, context);
		} catch (POAException e) {
			throw new JHFileNotFoundException(path);
		}
	}

	/**
	 * 图片转为PNG字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
