/*
 * Runs an update check on demand: doTask builds an UpdateReq with the app id, host type "1" and
 * the installed versionCode, asks AboutService for the latest version, stores the reply and
 * derives hasNotify from it. getUpdateinfo and hasUpdate give null and false until doTask has run.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jh.app.util.BaseTask;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;

public class ClickUpdateTask extends BaseTask {
	
	protected UpdateReponse updateinfo;
	
	protected Context context;
	
	private boolean hasNotify = false;
	
	@Override
	public Context getContext() {
		return context;
	}
	
	
	public ClickUpdateTask(Context context) {
		this.context = context;
	}
	
	public UpdateReponse getUpdateinfo() {
		return updateinfo;
	}
	
	public boolean hasUpdate(){
		return hasNotify;
	}
	
	/**
	 * True only when a reply came back, reports success and names a new version; a null reply
	 * gives false.
	 */
	protected boolean shouldUpdate(){
		return (updateinfo != null && updateinfo.isIsSuccess() && updateinfo.getNewVersion() != null );
	}
	
	private UpdateReponse getUpdate(){
		UpdateReq req = new UpdateReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setHostType(String.valueOf(1));
		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo info = pManager.getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails, the request is sent without a current version.
			req.setCurrentVersion(info.versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		AboutService service = new AboutService();
		return service.getVersion(req);
	}

	@Override
	public void doTask() throws JHException {
		updateinfo = getUpdate();
		hasNotify = shouldUpdate();
	}

	@Override
	public void fail(String errorMessage) {
	}

	@Override
	public void success() {
	}
	
}
