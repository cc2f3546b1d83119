package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

/**
 * Keeps the app's key, channel and origin in the app's SharedPreferences, where the pay core reads them.
 */
public class AppKeeper {

	public static final String PREFS_NAME = "egame_tv_pay";

	public static void setAppKey(Context context, String appKey) {
		put(context, "app_key", appKey);
	}

	public static void setChannelId(Context context, String channelId) {
		put(context, "channel_id", channelId);
	}

	public static void setFrom(Context context, String from) {
		put(context, "from", from);
	}

	private static void put(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
