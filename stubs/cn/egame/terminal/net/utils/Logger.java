package cn.egame.terminal.net.utils;

import android.util.Log;

/**
 * Stand-in for the net library's logger.
 */
public class Logger {

	public static void lazy(String msg) {
		Log.d("EgameNet", msg);
	}
}
