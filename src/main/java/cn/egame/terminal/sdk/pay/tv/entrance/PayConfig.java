/*
 * One eagerly created instance whose package-visible fields carry the pay setup, and the current
 * pay's listener and params, between the entrance classes.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.util.Map;

final class PayConfig {

	private static final PayConfig instance = new PayConfig();

	String channelId;
	byte[] feeInfo;
	String appId;
	int needClientFlag;
	int clientMinVersion;
	Class<?> coreClass;
	EgameTvPayListener payListener;
	Map<String, String> payParams;

	static PayConfig getInstance() {
		return instance;
	}
}
