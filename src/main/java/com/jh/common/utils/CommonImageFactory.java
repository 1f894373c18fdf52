package com.jh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.common.app.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class CommonImageFactory {

	/**
	 * 把图片缩小到不超过width x height（按2的倍数取样），存到缓存目录
	 * 
	 * @return 缩小后图片的路径；图片无法读取时返回原路径
	 */
	public static String compressPic(int width, int height, String path, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File dir = new File(context.getCacheDir(), "compress");
		dir.mkdirs();
		File out = new File(dir, Md5Util.getMD5Str(path) + "_" + width + "x" + height + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
