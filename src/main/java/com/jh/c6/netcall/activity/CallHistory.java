package com.jh.c6.netcall.activity;

import android.app.Activity;

/**
 * 通话记录标签页（联系人主界面的第一个标签）。该标签不可用：ContactMainActivity 选中它时
 * 跳回上一个标签并提示，所以这里没有自己的内容。
 */
public class CallHistory extends Activity {
}
