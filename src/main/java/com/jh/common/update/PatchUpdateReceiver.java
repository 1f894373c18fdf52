/*
 * Incremental upgrade: a download saved with a .patch suffix is merged with the APK the app is
 * installed from, and the result is installed. finishDownLoad builds a MergeFiles task from the
 * installed APK and the patch and passes it to the shared ConcurrenceExcutor. That task writes the
 * merged APK to an external temp file and checks it against the expected MD5 and SHA-1 when these
 * are set. Its success callback then installs the file.
 */
package com.jh.common.update;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.BaseEncrypt;
import com.jh.util.GUID;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 增量升级
 *
 */
public class PatchUpdateReceiver extends UpdateReceiver {

	private MergeFiles mergeFile;

	@Override
	protected void finishDownLoad(String path) {
		ApplicationInfo info = context.getApplicationInfo();
		// publicSourceDir is the path of the installed APK, which serves as the base the patch is
		// applied to.
		String sourceDir = info.publicSourceDir;
		File origin = new File(sourceDir);
		File patch = new File(path);
		ConcurrenceExcutor executor = ConcurrenceExcutor.getInstance();
		mergeFile = new MergeFiles(origin, patch);
		executor.executeTaskIfNotExist(mergeFile);
	}
	

	/* (non-Javadoc)
	 * @see com.jh.common.update.UpdateReceiver#getFileType()
	 */
	@Override
	protected String getFileType() {
		// Changes the suffix UpdateReceiver appends to the save path, so patch downloads are
		// stored as .patch files instead of .apk.
		return ".patch";
	}


	static class JHBaseEncrypt extends BaseEncrypt {
		/**
		 * Hashes the file in 1024-byte chunks and returns the hex digest. Any exception while
		 * reading or hashing is caught and null is returned, which makes the comparison in
		 * validateSHA1 fail.
		 */
		public static  String encryptSHA1(String filePath) throws Exception {
			FileInputStream in = null;
			String sha1 = null;
			try {
				in = new FileInputStream(filePath);
				byte[] buff = new byte[1024];
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				int len;
				while ((len = in.read(buff)) > 0) {
					digest.update(buff, 0, len);
				}
				in.close();
				byte[] bstrs = digest.digest();
				sha1 = toHexString(bstrs);

			} catch (Exception e) {

			} finally {
				if (in != null) {
					in.close();
				}
			}

			return sha1;
		}

	}


	private class MergeFiles extends BaseTask {
		File originFile;
		File patchFile;
		File newFile;
		String md5;
		String sha1;

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}


		public String getSha1() {
			return sha1;
		}

		public void setSha1(String sha1) {
			this.sha1 = sha1;
		}

		public MergeFiles(File file1, File file2) {
			this.originFile = file1;
			this.patchFile = file2;
		}

		@Override
		public void doTask() throws JHException {
			FileCache cache = FileCache.getInstance(PatchUpdateReceiver.this.context);
			// Naming the output with a fresh GUID keeps runs from sharing a file. The size
			// argument is the sum of both inputs, e.g. a 20 MB APK plus a 2 MB patch gives 22 MB.
			newFile = cache.getExternalTmpFile(GUID.getGUID() + ".apk",
					originFile.length() + patchFile.length());
			PatchTools.applay_patch(originFile.getAbsolutePath(),
					newFile.getAbsolutePath(), patchFile.getAbsolutePath());
			// Both checks run after the patch is applied; if either throws, doTask ends with an
			// exception.
			validateMd5(newFile.getAbsolutePath());
			validateSHA1(newFile.getAbsolutePath());


		}

		/**
		 * 验证md5
		 * @param path
		 */
		private void validateMd5(String path) {
			String authFail = AppSystem
					.getInstance()
					.getContext()
					.getString(
							R.string.yanzheng_fail);

			// An empty expected MD5 skips the check. A mismatch and a hashing error both end in a
			// JHException with the same message, because the catch also wraps the JHException
			// thrown inside the try.
			if (!TextUtils.isEmpty(md5)) {
				try {
					String md5Check = BaseEncrypt
							.encryptMD5(path);
					if (!md5
							.equalsIgnoreCase(md5Check)) {
						throw new JHException(authFail);
					}
				} catch (Exception e) {
					throw new JHException(AppSystem
							.getInstance().getContext()
							.getString(R.string.yanzheng_fail));
				}
			}
		}

		/**
		 * 验证sha1
		 * @param path
		 */
		private void validateSHA1(String path) {
			// An empty expected SHA-1 skips the check. A null hash from encryptSHA1 never equals a
			// non-empty sha1, so it fails the same way a mismatch does.
			if (!TextUtils.isEmpty(sha1)) {
				try {
					String sha1Check = JHBaseEncrypt
							.encryptSHA1(path);
					if (!sha1
							.equalsIgnoreCase(sha1Check)) {
						throw new JHException(AppSystem
								.getInstance().getContext()
								.getString(R.string.yanzheng_fail));
					}
				} catch (Exception e) {
					throw new JHException(AppSystem
							.getInstance().getContext()
							.getString(R.string.yanzheng_fail));
				}
			}
		}

	@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);

		}

		@Override
		public void success() {
			super.success();


			// newFile is assigned in doTask, so this depends on doTask having reached that point.
			AppInstallUtil.installApp(getContext(),
					newFile.getAbsolutePath());
		}
	}

}
