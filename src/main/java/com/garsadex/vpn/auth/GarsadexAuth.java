/*
 * Singleton bridge to a native auth library that is loaded when the class is first used. init must
 * run on the main thread; it stores the context and delegate in static fields shared with the
 * subclass and calls the native hook. Every other method forwards to a native function with
 * isNbAuth false, and the int-returning calls map a native 0 to true and any other value to false.
 * Results arrive when the native side calls the static vpnCallback, which passes them to the
 * stored delegate, so a callback before init or after vpnQuit is dropped.
 */
package com.garsadex.vpn.auth;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.garsadex.vpn.IVpnDelegate;
import com.garsadex.vpn.SFException;

public class GarsadexAuth {
	private static final String TAG = GarsadexAuth.class.getName();

	protected static GarsadexAuth instance = null;
	protected static IVpnDelegate mDelegate = null;
	protected static Context mContext = null;

	static {
		// Loading the library in the static block puts it in place before any instance, including
		// a GarsadexNbAuth, can call a native method; if the library is missing, class
		// initialization fails.
		System.loadLibrary("auth_forward");
	}

	/**
	 * Protected so GarsadexNbAuth can extend the class; outside code gets the instance through
	 * getInstance.
	 */
	protected GarsadexAuth() {

	}

	/**
	 * The instance field is shared with GarsadexNbAuth, so whichever getInstance runs first fixes
	 * the concrete class for both.
	 */
	public static GarsadexAuth getInstance() {
		synchronized (GarsadexAuth.class) {
			if (null == instance) {
				instance = new GarsadexAuth();
			}

			return instance;
		}
	}

	public void init(Context context, IVpnDelegate delegate) throws SFException {
		// Both checks run before any field is written, so a rejected call keeps the earlier
		// context and delegate.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new SFException("current thread is not main thread.");
		}

		if (null == delegate) {
			throw new SFException("param error, delegate is null.");
		}

		mContext = context;
		mDelegate = delegate;

		// init garsadex jni
		garsadexHook();
	}

	
	public boolean vpnInit(long address, int port) {
		int result = nVpnInit(address, port, false);
		return result == 0;
	}

	public boolean setLoginParam(String name, String param) {
		int result = nSetLoginParam(name, param, false);
		return result == 0;
	}

	public boolean vpnLogin(int authType) {
		int result = nVpnLogin(authType, false);
		return result == 0;
	}

	public boolean vpnCancelLogin() {
		int result = nVpnCancelLogin(false);
		return result == 0;
	}

	public boolean vpnLogout() {
		int result = nVpnLogout(false);
		return result == 0;
	}

	public boolean vpnQuit() {
		// Clearing the delegate before the native quit means any callback raised during or after
		// the quit is dropped.
		mContext = null;
		mDelegate = null;
		int result = nVpnQuit(false);
		return result == 0;
	}

	public int vpnQueryStatus() {
		return nVpnQueryStatus(false);
	}

	public String vpnQueryHardID() {
		return nVpnQueryHardID(false);
	}

	public String vpnGeterr() {
		return nVpnGeterr(false);
	}

	public String vpnGetVersion() {
		return nVpnGetVersion(false);
	}

	
	public void setCryptFileRule(String rules) {
		nSetCrptFileRule(rules);
	}

	
	public void setExCrptFileRule(String rules) {
		nSetExCrptFileRule(rules);
	}

	public static void vpnCallback(int state, int perror) {
		Log.d(TAG, "vpn result is " + state + ", authType is " + perror);
		// Reading the field once into a local stops a vpnQuit on another thread from nulling it
		// between the check and the call.
		IVpnDelegate delegate = mDelegate;
		if (null != delegate) {
			delegate.vpnCallback(state, perror);
		}
	}

	private native int garsadexHook();

	protected native int nVpnInit(long address, int port, boolean isNbAuth);

	protected native int nSetLoginParam(String name, String param,
			boolean isNbAuth);

	protected native int nVpnLogin(int type, boolean isNbAuth);

	protected native int nVpnCancelLogin(boolean isNbAuth);

	protected native int nVpnLogout(boolean isNbAuth);

	protected native int nVpnQuit(boolean isNbAuth);

	protected native int nVpnQueryStatus(boolean isNbAuth);

	protected native String nVpnQueryHardID(boolean isNbAuth);

	protected native String nVpnGeterr(boolean isNbAuth);

	protected native String nVpnGetVersion(boolean isNbAuth);

	private native int nSetCrptFileRule(String rules);

	private native int nSetExCrptFileRule(String rules);

}
