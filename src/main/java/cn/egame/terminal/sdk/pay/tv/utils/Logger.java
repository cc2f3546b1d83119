/*
 * Logging for the pay SDK: debug lines only when IS_DEBUG_MODE is set, errors always, with their
 * stack trace.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.util.Log;

public class Logger {

	public static boolean IS_DEBUG_MODE = false;
	private static final String TAG = "EgameTvPay";

	public static void lazy(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void erro(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
