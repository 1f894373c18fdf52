package com.jh.common.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseTask;
import com.jh.common.update.ConcurrenceExcutor;

/**
 * 上传服务：把UpLoadService排队的上传任务交给执行者执行
 */
public class UploadAndroidService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseTask task;
		while ((task = UpLoadService.getInstance().getTaskQueue().poll()) != null) {
			ConcurrenceExcutor.getInstance().appendTask(task);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
