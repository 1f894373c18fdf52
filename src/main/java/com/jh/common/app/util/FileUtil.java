/*
 * Copies an input stream into a named file and deletes single files or whole directory trees.
 * saveToFile reads the input in 1024-byte chunks until end of stream and closes both streams even
 * when copying fails. deleteFolderFile works depth-first, so it clears a directory's children
 * before it tries the directory itself.
 */
package com.jh.common.app.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
	public FileUtil() {
	}
	
	
	public static void saveToFile(String file_name, InputStream inputStream) throws IOException{

		FileOutputStream outputStream = null;
		BufferedInputStream inputStreamTemp = null;
		try {
			int len = 0;
			final int BUFFER_SIZE = 1024;
			byte[] buff = new byte[BUFFER_SIZE];
			inputStreamTemp = new BufferedInputStream(inputStream);
			outputStream = new FileOutputStream(file_name);

			// read returns -1 only at end of stream, and writing just len bytes stops a short
			// final chunk from repeating stale bytes left in the buffer.
			while ((len = inputStreamTemp.read(buff)) != -1) {
				outputStream.write(buff, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after logging, so callers still see the failure.
			throw e;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStreamTemp != null) {
				inputStreamTemp.close();
			}
		}
	}

	public static void deleteFile(String paths){
		File file = new File(paths);
		file.delete();
	}
	public static void deleteFolderFile(String filePath) throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					FileUtil.deleteFolderFile(files[i].getAbsolutePath());
				}
			}
			// A directory is removed only once its listing is empty, so a directory that kept any
			// child stays in place.
			if (!file.isDirectory()) {
				file.delete();
			} else {
				if (file.listFiles().length == 0) {
					file.delete();
				}
			}
		}
	}
}
