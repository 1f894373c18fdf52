/*
 * Asks a remote service whether a newer build of the running app exists and keeps the reply.
 * doTask builds a request from the app id and the installed versionCode, then stores the service's
 * answer in updateinfo. getUpdateinfo and hasUpdate only read that stored answer, so they give
 * null and false until doTask has finished.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;

public class CheckUpdateTask extends BaseTask {

	private UpdateReponse updateinfo;

	private Context context;

	@Override
	public Context getContext() {
		return super.getContext();
	}

	public CheckUpdateTask(Context context) {
		this.context = context;
	}

	public UpdateReponse getUpdateinfo() {
		return updateinfo;
	}

	/**
	 * 是否有更新数据
	 */
	public boolean hasUpdate() {

		// Counts as an update only when a reply exists, reports success and carries a non-empty
		// download URL. A successful reply with an empty URL still gives false.
		if (updateinfo != null && updateinfo.isIsSuccess()
				&& !TextUtils.isEmpty(updateinfo.getDownLoadUrl())) {

			return true;
		}else{
			return false;
		}

	}

	private UpdateReponse getUpdate() {
		UpdateReq updateReq = new UpdateReq();
		updateReq.setAppId(AppSystem.getInstance().getAppId());
		updateReq.setHostType(String.valueOf(1));

		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo info = pManager.getPackageInfo(context.getPackageName(),
					0);
			// If the package lookup fails, the current version is left unset and the request is
			// still sent.
			updateReq.setCurrentVersion("" + info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AboutService service = new AboutService();

		return service.getVersion(updateReq);
	}

	@Override
	public void doTask() throws JHException {
		updateinfo = getUpdate();

	}

	@Override
	public void success() {

	}

	@Override
	public void fail(String errorMessage) {

	}

}
