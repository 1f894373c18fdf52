package com.jh.c6.netcall.activity;

import android.app.Activity;

/**
 * 通话记录 tab of the contacts main screen. The tab is not in use: ContactMainActivity turns
 * back from it with a notice, so the screen shows nothing.
 */
public class CallHistory extends Activity {
}
