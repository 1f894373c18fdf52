/*
 * Keeps a singleton registry of resumable chunked uploads, keyed by GUID or else by file path, in
 * a map plus a bounded queue, and starts UploadAndroidService when a task is added. UploadTask
 * reads the file from the offset recorded by UploadDBCache and sends 100 KB Base64 pieces, using
 * each server reply as the next piece's URL and saving progress as it goes. Progress and results
 * are posted to a main-looper handler. The handler notifies the per-task and global listeners,
 * drops a finished task from the map and queue, and marks its cache entry. AdvanceUploadTask wraps
 * an UploadTask in the retry loop.
 */
package com.jh.common.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FileDTO;
import com.jh.common.bean.FileUploadDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.c6.common.util.Base64Util;
import com.jh.util.GsonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 文件上传
 * 
 */
public class UpLoadService {
	/**
	 * 每次上传的分片大小
	 */
	private static final int maxBufferSize = 100 * 1024;
	/**
	 * 上传路径，从addressConfig配置中取
	 */
	private final static String UPLOAD_SERVICE_URL = AddressConfig
			.getInstance().getFileServerAddress()
			+ "Pelmedor.JAP.BaseApp.FileServer.SV.FileSV.svc/" + "UploadFile";

	/**
	 * Prefix of the download URL returned after the last piece; the server path is URL-encoded and
	 * appended to it.
	 */
	private static final String PREFIX = AddressConfig.getInstance()
			.getFileServerAddress()
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";

	// 任务表，以文件路径或GUID为键
	private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>(
			0);
	/**
	 * Tasks waiting to run, bounded at 100 and shared through getTaskQueue; the register, stop and
	 * cleanup methods change it together with taskMap.
	 */
	private BlockingQueue<BaseTask> taskQueue = new LinkedBlockingQueue<BaseTask>(
			100);

	private GlobalUploadListener globalListener;
	public static UpLoadService getInstance() {
		if (instance == null) {
			instance = new UpLoadService();
		}
		return instance;
	}

	private static UpLoadService instance;

	
	/**
	 * Registers a retrying upload under GUID when one is given, else under filePath. Any task
	 * already under that key is cancelled and removed first, so a repeat call replaces it rather
	 * than adding a second one.
	 */
	public synchronized void executeRetryUploadTask(String filePath, String fileName ,String GUID ,UploadListener listener) throws UploadException {
		UploadTask task = new UploadTask(filePath, fileName, listener ,  GUID );
		AdvanceUploadTask advanceUploadTask = new AdvanceUploadTask(task);
		stopUpload(TextUtils.isEmpty(GUID) ? filePath : GUID);
		if (TextUtils.isEmpty(GUID)) {
			taskMap.put(filePath, advanceUploadTask);
		} else {
			taskMap.put(GUID, advanceUploadTask);
		}
		// The queue holds at most 100 tasks; when it is full, the task is taken back out of
		// taskMap and an error is thrown.
		if (!taskQueue.offer(advanceUploadTask)) {
			taskMap.remove(TextUtils.isEmpty(GUID) ? filePath : GUID);
			throw new UploadException(new JHException());
		}

		 Intent intent=new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		 AppSystem.getInstance().getContext().startService(intent);
	}
	
	
	
	/**
	 * 
	 * 执行一个上传文件任务
	 * 
	 * @param filePath
	 *            文件路径(文件完全路径)
	 * @param fileName
	 *            ==文件名(该文件的文件名)
	 * @throws UploadException
	 */
	public synchronized void executeUploadTask(String filePath, String fileName)
			throws UploadException {
		// Passes a null listener; results still reach the global listener if one is set.
		executeUploadTask(filePath, fileName, null);
	}
	
	
	public synchronized void executeAdvanceTask(String filePath, String fileName)
			throws UploadException {
		executeAdvanceTask(filePath, fileName, null);
	}
	
	/**
	 * Counts registered tasks until a result message, stopUpload or cancelAll removes them.
	 */
	public int getTaskSize(){
		return taskMap.size();
	}
	
	public synchronized void executeAdvanceTask(String filePath, String fileName,
			UploadListener listener) throws UploadException {
		
		// Passes a null GUID, so the task is keyed and cached by filePath.
		executeRetryUploadTask(filePath, fileName, null, listener);
	}
	/**
	 * 执行文件上传任务，如果有该文件的上传，会覆盖
	 * 
	 * @param filePath
	 * @param fileName
	 * @param listener
	 * @throws UploadException
	 */
	public synchronized void executeUploadTask(String filePath, String fileName,
			UploadListener listener) throws UploadException {
		// Unlike the retry path, the key is always filePath and the task is a plain UploadTask
		// with no retry wrapper.
		stopUpload(filePath);
		UploadTask task = new UploadTask(filePath, fileName, listener);

		taskMap.put(filePath, task);
		if (!taskQueue.offer(task)) {
			taskMap.remove(filePath);
			throw new UploadException(new JHException());
		}
		
		 Intent intent=new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		 AppSystem.getInstance().getContext().startService(intent);
	}

	public void synExecuteUploadTask(String filePath, String fileName,
			UploadListener listener){
		UploadTask task = new UploadTask(filePath, fileName, listener );
		// Runs on the calling thread without entering taskMap or the queue, so stopUpload and
		// cancelAll cannot reach it; progress messages are still posted to the handler.
		task.doTask();
	}
	
	public synchronized void cancelAll() {
		// The queue is cleared before the cancels, so no task that has not started can be taken
		// from it afterwards.
		taskQueue.clear();
		Collection<BaseTask> all = taskMap.values();
		for (BaseTask task : all) {
			task.cancelTask();
		}
		taskMap.clear();
	}

	public synchronized void stopUpload(String localPath) {
		// A missing key yields null; removing null from a LinkedBlockingQueue does nothing, and
		// the cancel is skipped.
		BaseTask task = taskMap.remove(localPath);
		taskQueue.remove(task);
		if (task != null) {
			task.cancelTask();
		}
	}

	/**
	 * Drops the task from both collections without cancelling it; the handler calls this only when
	 * handling a task's final result.
	 */
	private synchronized void removeUploadCache(String key) {
		BaseTask task = taskMap.remove(key);
		taskQueue.remove(task);
	}

	public boolean hasTask(String localPath) {
		return taskMap.get(localPath) != null;
	}

	private UpLoadService() {
		
		// The handler is bound to the main looper, so listener callbacks run on the UI thread
		// whichever thread ran the upload.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UploadTask srcTask = (UploadTask) msg.obj;
				// Sizes come from the task's fields, not from the message bundle.
				long uploadedSize = srcTask.uploadedSize;
				long allFileSize = srcTask.allSize;
				String filePath = srcTask.filePath;
				Bundle bundle = msg.getData();
				boolean progresss=false;
				// A message without this flag, as sent by success() and fail(), is handled as a
				// final result.
				if(bundle !=null){
					progresss = bundle.getBoolean("progresss", false);
				}
				String upLoadPath = null;
				// Messages are ignored once the task is cancelled, so a stopped upload reports
				// neither progress nor an outcome.
				if (!srcTask.isCancel() ) {
					if (progresss) {
						if (srcTask.listener != null) {
							srcTask.listener.setUploadedSize(uploadedSize);
							srcTask.listener.setUpAllSize(allFileSize);
						}
						if (globalListener != null){
							globalListener.setUpAllSize(getFileTag(srcTask), allFileSize);
							globalListener.setUploadedSize(getFileTag(srcTask), uploadedSize);
						}

					} else {
						if (srcTask.isSuccess()) {
							if (bundle != null) {
								upLoadPath = bundle.getString("uploadPath");
							}
							removeUploadCache(getFileTag(srcTask));
							if (srcTask.listener != null) {
								srcTask.listener.success(getFileTag(srcTask), upLoadPath);
							}
							if (globalListener != null){
								globalListener.success(getFileTag(srcTask), upLoadPath);
							}
							// The cache row is marked by GUID when there is one, otherwise by file
							// path, which matches the key the task was registered under.
							if (!TextUtils.isEmpty(srcTask.GUID)){
								UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccess(srcTask.GUID);
							} else {
								UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccessByPath(srcTask.filePath);
							}
						} else {
							removeUploadCache(getFileTag(srcTask));
							if (srcTask.listener != null) {
								srcTask.listener.failed(getFileTag(srcTask),
										srcTask.getException());
							}
							if (globalListener != null){
								globalListener.failed(getFileTag(srcTask), srcTask.getException());
							}
							if (!TextUtils.isEmpty(srcTask.GUID)){
								UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailed(srcTask.GUID);
							}else {
								UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailedByPath(srcTask.filePath);
							}
						}
					}

				}

			};
		};

	}

	/**
	 * 获取该上传任务的标识
	 * @param task
	 * @return
	 */
	private String getFileTag(UploadTask task){
		return TextUtils.isEmpty(task.GUID) ? task.filePath : task.GUID;
	}
	private class RetryUpLoadTask extends IRetryTask {

		public RetryUpLoadTask(BaseTask task) {
			super(task);
		}

	}

	/**
	 * 上传任务
	 * 
	 */
	public class UploadTask extends BaseTask {
		//上传地址
		String uploadUrl;
		//已经上传的大小
		long uploadedSize = 0;
		//文件大小
		long allSize = 0;
		//上传之后服务器返回的路径
		String resultUrl = null;
		//上传文件的路径
		private String filePath;
		//上传文件的名字
		private String fileName;
		//上传进度监听接口
		private UploadListener listener;
		//上传的唯一标识
		String GUID;

		public UploadTask(String filePath, String fileName,
				UploadListener listener, String GUID ) {
			super();
			this.filePath = filePath;
			this.fileName = fileName;
			this.listener = listener;
			this.GUID = GUID;
		}

		public UploadTask(String filePath, String fileName,
				UploadListener listener) {
			 this(filePath, fileName, listener, null );
		}
		
		/**
		 * Opened on each doTask run and closed in that run's finally block.
		 */
		RandomAccessFile randomAccessFile = null;

		@Override
		public void doTask() throws JHException {
			File file = new File(filePath);
			UploadDBCache.QueryResult uploadInfo = null;
			try {
				// When the cache has a record, its URL and byte count replace the defaults, so
				// reading resumes from that offset.
				uploadInfo = UploadDBCache.getInstance(AppSystem.getInstance().getContext()).startUpload(filePath, GUID);
			} catch (JHException e) {
				throw new UploadException(e);
			}
			if (uploadInfo != null) {
				uploadUrl = uploadInfo.httpUrl;
				uploadedSize = uploadInfo.uploadedLen;
			}
			//判断上传的路径是否存在
			if (file.exists() && file.isFile()) {
				if (uploadUrl == null) {
					uploadUrl = UPLOAD_SERVICE_URL;
				}

				try {
					randomAccessFile = new RandomAccessFile(filePath, "r");
					randomAccessFile.seek(uploadedSize);
					allSize = file.length();
					byte[] buf = new byte[maxBufferSize];
					while (true) {
						int readed = randomAccessFile.read(buf);
						if (readed > 0 && !isCancel()) {
							byte[] buf_readed = null;
							// A full read reuses the buffer. A short final read is copied into an
							// exact-size array, so no stale bytes are sent; for example, a
							// 250000-byte file reads 102400, 102400 and then 45200 bytes.
							if (readed == buf.length ) {
								buf_readed = buf;
							} else {
								buf_readed = new byte[readed];
								System.arraycopy(buf, 0, buf_readed, 0, readed);
							}
							// Each reply becomes the URL for the next piece, and uploadedSize
							// grows by the bytes just sent, which is also where the next piece
							// starts.
							String retUrlTemp = uploadFilePiece(uploadUrl,
									uploadedSize, buf_readed, file.length());
							if (retUrlTemp != null) {
								uploadUrl = retUrlTemp;
								uploadedSize += buf_readed.length;
							} else {
								stopUpload(filePath);
								break;
							}
						} else {
							break;
						}
					}
					setSuccessFlag(true);
				} catch (FileNotFoundException e) {
					setSuccessFlag(false);
					e.printStackTrace();
				} catch (IOException e) {
					setSuccessFlag(false);
					e.printStackTrace();
				} catch (Exception e) {
					setSuccessFlag(false);
					e.printStackTrace();
				} finally {
					if(randomAccessFile!=null) {
						try {
							randomAccessFile.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}



		@Override
		public void fail(String errorString) {
			super.fail(errorString);
			Message msg = handler.obtainMessage();
			msg.obj = this;
			handler.sendMessage(msg);
		}
		@Override
		public void success() {
			super.success();
			Message msg = handler.obtainMessage();
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putString("uploadPath", resultUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		/**
		 * 上传部分文件
		 * 
		 * @param url
		 *            　　url
		 * @param pos
		 *            开始位置
		 * @param filePiece
		 *            　部分文件数自
		 * @param fileSize
		 *            　文件总大小传
		 * @return
		 * @throws UnsupportedEncodingException
		 */
		private String uploadFilePiece(String url, long pos, byte[] filePiece,
				long fileSize) throws ContextDTO.UnInitiateException,
				UnsupportedEncodingException {
			FileDTO fileDTO = new FileDTO();
			fileDTO.setStartPosition(pos);
			fileDTO.setFileSize(fileSize);
			fileDTO.setIsClient(true);
			fileDTO.setFileDataFromPhone(Base64Util.encode(filePiece));

			fileDTO.setUploadFileName(fileName);
			FileUploadDTO fileUploadDTO = new FileUploadDTO();
			fileUploadDTO.setFileDTO(fileDTO);
			if (listener != null) {
				listener.setUpAllSize(fileSize);
				listener.setUploadedSize(pos);
			}
			JHHttpClient client = ContextDTO.getWebClient();
			client.setRetryTimes(1);
			client.setConnectTimeout(10000);
			client.setReadTimeout(10000);
			resultUrl = client.request(url, GsonUtil.format(fileUploadDTO));
			// Strips the quotes from the raw server path and collapses escaped double backslashes
			// into single ones.
			resultUrl = resultUrl.replace("\"", "").replace("\\\\", "\\");
			
			if (TextUtils.isEmpty(resultUrl)) {
				throw new JHException();
			}

			Log.d("uploading", "pos is :"+pos+" filePiece is :"+filePiece.length+" fileSize is :"+fileSize);
			Message msg = handler.obtainMessage();
			// Example: for a 250000-byte file the pieces start at 0, 102400 and 204800. Only the
			// last piece (204800 + 45200 = 250000) is not below the size, so it gets the PREFIX
			// download URL; the earlier pieces get an UploadFile URL carrying the partial path.
			if (filePiece.length + pos < fileSize) {
					resultUrl = UPLOAD_SERVICE_URL + "?fileUrl="
							+ URLEncoder.encode(resultUrl, "UTF-8");
			}else{
				resultUrl = PREFIX
						+ URLEncoder.encode(resultUrl, "UTF-8");
				}
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putBoolean("progresss", true);
			bundle.putString("filePath", filePath);
			bundle.putString("uploadPath", resultUrl);
			bundle.putLong("uploadedSize", filePiece.length + pos);
			bundle.putLong("allFileSize", fileSize);
			msg.setData(bundle);
			
			
			// Stores the next URL and the new offset under GUID, the values startUpload reads back
			// on a later run.
			UploadDBCache.getInstance(AppSystem.getInstance().getContext()).updateUploadProcess(GUID, resultUrl, filePiece.length + pos);
			
			handler.sendMessage(msg);
			return resultUrl;
		}
	}

	/**
	 * Retry wrapper that forwards success and failure to the wrapped task; for an UploadTask,
	 * success posts the result to the main-thread handler.
	 */
	public class AdvanceUploadTask extends IRetryTask {
		public AdvanceUploadTask(BaseTask task) {
			super(task);
		}

		@Override
		public void fail(JHException e) {
			task.fail(e);
		}

		@Override
		public void success() {
			task.success();
		}
	}

	private Handler handler;

	public BlockingQueue<BaseTask> getTaskQueue() {
		return taskQueue;
	}

	private final String UPLOADEDSIZESTRING = "uploadedSize";
	private final String AllSIZESTRING = "allFileSize";
	
	public GlobalUploadListener getListener() {
		return globalListener;
	}
	/**
	 * The global listener gets the progress and result events of all tasks, keyed by GUID or path,
	 * alongside each task's own listener.
	 */
	public void setListener(GlobalUploadListener listener) {
		this.globalListener = listener;
	}
}
