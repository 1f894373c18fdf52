/*
 * Variant of GarsadexAuth that passes isNbAuth true to its native calls and delivers callbacks on
 * the main thread. init creates a Handler once the base checks pass; the static vpnCallback wraps
 * each result in a Message and posts it, and CallbackHandler later hands it to the delegate.
 * vpnInit, setLoginParam, vpnLogin, vpnCancelLogin and vpnLogout return false without any native
 * call when they are not on the main thread. vpnQuit and the query methods run on any thread.
 */
package com.garsadex.vpn.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;

public class GarsadexNbAuth extends GarsadexAuth {
	private static final String TAG = GarsadexNbAuth.class.getName();

	private static Handler mHandler = null;

	/**
	 * Private, so getInstance_2 is the only place an instance is made.
	 */
	private GarsadexNbAuth() {
	
	}

	/**
	 * This static method hides GarsadexAuth.getInstance rather than overriding it, so the class
	 * named at the call site decides which one runs.
	 */
	public static GarsadexAuth getInstance() {
		return getInstance_2();
	}

	/**
	 * The cast throws ClassCastException if GarsadexAuth.getInstance already created a base
	 * instance.
	 */
	public static GarsadexNbAuth getInstance_2() {
		synchronized (GarsadexNbAuth.class) {
			if (null == instance) {
				instance = new GarsadexNbAuth();
			}

			return (GarsadexNbAuth) instance;
		}
	}

	@Override
	public void init(Context context, IVpnDelegate delegate) throws SFException {
		super.init(context, delegate);

		// Created only after super.init succeeds on the main thread it requires, so the
		// no-argument Handler binds to the main looper and messages are handled there.
		mHandler = new CallbackHandler();
	}

	@Override
	public boolean vpnInit(long address, int port) {
		final boolean isNbAuth = true;
		// A wrong thread returns false, just like a nonzero native result, so callers cannot tell
		// the two apart from the return value.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.i(TAG, "vpnInit, current thread is not main thread.");
			return false;
		}

		int result = nVpnInit(address, port, isNbAuth);
		return result == 0;
	}

	@Override
	public boolean setLoginParam(String name, String param) {
		final boolean isNbAuth = true;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.i(TAG, "setLoginParam, current thread is not main thread.");
			return false;
		}

		int result = nSetLoginParam(name, param, isNbAuth);
		return result == 0;
	}

	@Override
	public boolean vpnLogin(int authType) {
		final boolean isNbAuth = true;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.i(TAG, "vpnLogin, current thread is not main thread.");
			return false;
		}

		int result = nVpnLogin(authType, isNbAuth);
		return result == 0;
	}

	@Override
	public boolean vpnCancelLogin() {
		final boolean isNbAuth = true;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.i(TAG, "vpnCancelLogin, current thread is not main thread.");
			return false;
		}

		int result = nVpnCancelLogin(isNbAuth);
		return result == 0;
	}

	@Override
	public boolean vpnLogout() {
		final boolean isNbAuth = true;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.i(TAG, "vpnLogout, current thread is not main thread.");
			return false;
		}

		int result = nVpnLogout(isNbAuth);
		return result == 0;
	}

	@Override
	public boolean vpnQuit() {
		final boolean isNbAuth = true;

		mContext = null;
		mDelegate = null;
		// With the handler null, later callbacks are logged and dropped; messages already queued
		// are still handled but find mDelegate null.
		mHandler = null;
		int result = nVpnQuit(isNbAuth);
		return result == 0;
	}

	@Override
	public int vpnQueryStatus() {
		return nVpnQueryStatus(true);
	}

	@Override
	public String vpnQueryHardID() {
		return nVpnQueryHardID(true);
	}

	@Override
	public String vpnGeterr() {
		return nVpnGeterr(true);
	}

	@Override
	public String vpnGetVersion() {
		return nVpnGetVersion(true);
	}

	public static void vpnCallback(int result, int authType) {
		Log.d(TAG, "vpn result is " + result + ", authType is " + authType);
		Handler handler = mHandler;
		if (null == handler) {
			Log.w(TAG, "my handler is null.");
			return;
		}

		// arg1 carries the result and arg2 the auth type; what is not set, and handleMessage does
		// not read it.
		Message msg = Message.obtain();
		msg.arg1 = result;
		msg.arg2 = authType;
		// The message is only queued here, so the delegate runs later on the main loop, after this
		// method returns.
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private class CallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG,
					"msg vpn result is " + msg.arg1 + ", authType is "
							+ msg.arg2);

			if (null != mDelegate) {
				mDelegate.vpnCallback(msg.arg1, msg.arg2);
			}
		}
	}

}
