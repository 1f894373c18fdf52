package com.jh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class CommonImageFactory {

	/**
	 * 按不小于width x height的尺寸缩小图片，存到缓存目录
	 * 
	 * @return 缩小后图片的路径；不需缩小或失败时为原路径
	 */
	public static String compressPic(int width, int height, String path, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		if (sample == 1 || context == null) {
			return path;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File out = new File(context.getCacheDir(), "compress_" + new File(path).getName());
		try {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			} finally {
				stream.close();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			return path;
		}
	}
}
