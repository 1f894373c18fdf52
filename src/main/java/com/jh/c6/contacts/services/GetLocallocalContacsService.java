/*
 * Started service that loads all contacts from the database off the main thread, stores the list
 * in the application object and announces completion with a broadcast. The fromLocationService
 * extra picks one of two tasks: the company task stores through setCompanyContacts and sends
 * GETCOMPANYCONTACTS_HASDONE, and the other uses setContactList and GETCONTACTS_HASDONE. Both
 * tasks run the same getAllContacts query. A start is ignored while the chosen task is still
 * running, and onDestroy cancels both tasks.
 */
package com.jh.c6.contacts.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.sitemanage.services.LocationService;

import java.util.LinkedList;

public class GetLocallocalContacsService extends Service {

	public static String GETCONTACTS_HASDONE = "com.jh.GETCONTACTS_HASDONE";
	public static String GETCOMPANYCONTACTS_HASDONE = "com.jh.GETCOMPANYCONTACTS_HASDONE";

	private AsyncTask<Void, LinkedList<ContactInfoNew>, Void> getLocalContactsTask;
	private AsyncTask<Void, LinkedList<ContactInfoNew>, Void> getCompanyContactsTask;
	private Bundle bundle;
	/**
	 * formLocation keeps its value across starts, so an intent without extras reuses the choice
	 * made by the previous start.
	 */
	private boolean formLocation = false;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("GetLocallocalContacsService 获取本地联系人。service  onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			if (intent != null) {
				bundle = intent.getExtras();
				if (bundle != null) {
					formLocation = bundle.getBoolean("fromLocationService");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If reading the extras fails, both tasks and the call to super.onStart are skipped.
			return;
		}

		if (formLocation) {
			// An AsyncTask can execute only once, so a new instance is built for each run. A task
			// that is still RUNNING is left alone, and no second load starts.
			if (getCompanyContactsTask == null || getCompanyContactsTask.getStatus() != AsyncTask.Status.RUNNING) {
				difineCompanyTask();
				getCompanyContactsTask.execute();
			}
		} else {
			if (getLocalContactsTask == null || getLocalContactsTask.getStatus() != AsyncTask.Status.RUNNING) {
				difineAllTask();
				getLocalContactsTask.execute();
			}
		}

		super.onStart(intent, startId);
	}

	private void difineAllTask() {
		getLocalContactsTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {

			private LinkedList<ContactInfoNew> contactList;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				contactList = ContactDBService.getAllContacts(GetLocallocalContacsService.this);
				return null;
			}

			// onPostExecute runs on the main thread, so the application's list is set before the
			// broadcast lets receivers read it.
			@Override
			protected void onPostExecute(Void result) {
				((LocationService) getApplication()).setContactList(contactList);
				Intent intent = new Intent();
				intent.setAction(GETCONTACTS_HASDONE);
				GetLocallocalContacsService.this.sendBroadcast(intent);
				System.out.println("获取所有发送广播开始：" + System.currentTimeMillis());

			}
		};

	}

	private void difineCompanyTask() {
		getCompanyContactsTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
			private LinkedList<ContactInfoNew> companyList;

			@Override
			protected Void doInBackground(Void... arg0) {
				companyList = ContactDBService.getAllContacts(GetLocallocalContacsService.this);
				System.out.println(companyList.size());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				((LocationService) getApplication()).setCompanyContacts(companyList);
				Intent intent = new Intent();
				intent.setAction(GETCOMPANYCONTACTS_HASDONE);
				GetLocallocalContacsService.this.sendBroadcast(intent);
				System.out.println("获取公司人员发送广播开始：" + System.currentTimeMillis());
				super.onPostExecute(result);
			}
		};
	}

	@Override
	public void onDestroy() {
		if (getLocalContactsTask != null) {
			// cancel(true) interrupts the background load, and a cancelled AsyncTask skips
			// onPostExecute. No list is stored and no broadcast is sent after destruction.
			getLocalContactsTask.cancel(true);
			getLocalContactsTask = null;
		}
		if (getCompanyContactsTask != null) {
			getCompanyContactsTask.cancel(true);
			getCompanyContactsTask = null;
		}
		super.onDestroy();
	}
}
