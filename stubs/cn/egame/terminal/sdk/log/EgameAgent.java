package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK: logs each event instead of sending it.
 */
public class EgameAgent {

	public static void onEvent(Context context, String event, Map<String, String> params) {
		Log.i("EgameAgent", event + " " + params);
	}
}
