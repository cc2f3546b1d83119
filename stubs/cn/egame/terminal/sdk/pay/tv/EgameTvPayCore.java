package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the pay SDK's billing core (normally a downloaded EGAMETV_<version>.jar). It keeps what init
 * hands it and answers every pay unpaid (payFailed, code -1); only a test sets paid.
 */
public class EgameTvPayCore {

	public static boolean paid = false;
	public static byte[] feeInfo;
	public static String channelId;

	public static void init(Context context, byte[] feeInfo, String channelId) {
		EgameTvPayCore.feeInfo = feeInfo;
		EgameTvPayCore.channelId = channelId;
	}

	public static void pay(Context context, Map<String, String> payParams, EgameTvPayListener listener) {
		if (paid) {
			listener.paySuccess(payParams);
		} else {
			listener.payFailed(payParams, -1);
		}
	}
}
