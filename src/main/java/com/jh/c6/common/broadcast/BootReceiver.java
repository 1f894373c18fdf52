/*
 * Receives a broadcast and passes its context straight to ControlLocationService.DoControl. The
 * intent's action and extras are never read.
 */
package com.jh.c6.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.c6.common.util.ControlLocationService;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ControlLocationService.DoControl(context);
	}
}
