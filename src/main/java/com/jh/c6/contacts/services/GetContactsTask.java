/*
 * Base task that hands subclasses the full contact list once the background contact download has
 * finished. doTask refuses to run while the download is in progress or has failed. Otherwise it
 * serves the list cached in the application as a soft reference, reloading it from the database
 * when contacts are marked changed or when the cache is gone or empty. The static helpers check
 * the same download status before a contact screen is opened.
 */
package com.jh.c6.contacts.services;

import android.content.Context;
import android.content.Intent;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.Configure;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.sitemanage.services.LocationService;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public abstract class GetContactsTask extends BaseActivityTask {

	private LinkedList<ContactInfoNew> contacts;
	private int downStatus;

	public GetContactsTask(BaseActivity activity, int loadMes) {
		super(activity, loadMes);
	}

	@Override
	public void doTask() throws POAException {
		// downStatus is kept in a field so isFail can report the status read by the last doTask
		// run.
		downStatus = Configure.getDownStatusPf(getActivity());
		if (downStatus == ToGetContactService.DOWNLOAD) {
			throw new POAException("联系人正在下载，请您稍后再试");
		} else if (downStatus == ToGetContactService.DOWNFAIL) {
			throw new POAException("下载联系人失败");
		} else {
			SoftReference<LinkedList<ContactInfoNew>> softRe = ((LocationService) getActivity().getApplication()).getSoftRe();
			if (Configure.isContactChange()) {
				if (softRe != null) {
					if (softRe.get() != null)
						softRe.get().clear();
					softRe.clear();
				}

				// The contacts field keeps a strong reference to the fresh list, so the soft
				// reference is not cleared before result receives it.
				contacts = ContactDBService.getAllContacts(getActivity());
				softRe = new SoftReference<LinkedList<ContactInfoNew>>(contacts);
				((LocationService) getActivity().getApplication()).setSoftRe(softRe);
				Configure.setContactChange(false);
			} else {
				if (softRe == null || softRe.get() == null || softRe.get().isEmpty()) {
					contacts = ContactDBService.getAllContacts(getActivity());
					softRe = new SoftReference<LinkedList<ContactInfoNew>>(contacts);
					((LocationService) getActivity().getApplication()).setSoftRe(softRe);
				}
			}
			result(softRe.get());
		}
	}

	public static boolean isDownLoading(Context context) {
		int status = Configure.getDownStatusPf(context);
		return status == ToGetContactService.DOWNLOAD;
	}

	public static void showContact(BaseActivity src, Class<?> des) {
		if (hasDown(src)) {
			src.startActivity(new Intent(src, des));
		}
	}

	/**
	 * Returns true only for HASDONE. A failed or running download shows a toast with the same text
	 * doTask throws, and any other status returns false without a message.
	 */
	public static boolean hasDown(Context context) {
		int status = Configure.getDownStatusPf(context);
		boolean run = false;
		if (status == ToGetContactService.HASDONE) {
			run = true;
		} else {
			if (status == ToGetContactService.DOWNFAIL) {
				BaseToast.getInstance(context, "下载联系人失败").show();
			} else if (status == ToGetContactService.DOWNLOAD)
				BaseToast.getInstance(context, "联系人正在下载，请您稍后再试").show();
		}
		return run;
	}

	public abstract void result(LinkedList<ContactInfoNew> contactList);

	public boolean isFail() {
		return downStatus == ToGetContactService.DOWNFAIL;
	}
}
