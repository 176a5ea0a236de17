package com.gardevio.bgms_p.common.util;

import android.util.Log;

/**
 * 日志输出。String.valueOf lets a null message (such as a missing exception message) be logged
 * as "null" instead of throwing.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		// No level or build check here; every call goes to logcat.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
