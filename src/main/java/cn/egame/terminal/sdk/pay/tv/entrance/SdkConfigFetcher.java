/*
 * Asks the pay server whether there is a newer core jar than the local one. If there is, it starts
 * downloading it, and the background task then initializes the core. Otherwise it initializes the
 * local core straight away and marks init succeeded. Any failure sets errorCode to -19 and leaves
 * init unmarked.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import org.json.JSONObject;

final class SdkConfigFetcher implements Runnable {
	private Context context ;

	SdkConfigFetcher(Context context){
		this.context = context ;
	}

	@Override
	public final void run() {
		try {
			/*
			 * 联网请求, 本地核心 jar 包的版本在文件名中: EGAMETV_<version>.jar
			 */
			String jarName = EntranceUtil.findJarFile(EgameTvPay.installDir, "EGAMETV", "jar");
			// All digits of the name form the version: EGAMETV_2.jar gives 2, and no jar gives 0.
			int localVersion = jarName == null ? 0 : Integer.parseInt(jarName.replaceAll("\\D", ""));
			String configUrl = "http://api.paysdk.example/api/v2/tv/sdk/core.json?local_version=" + localVersion;
			Logger.d("EntranceUtil", "getSdkConfigUrl:" + configUrl);
			String sdkConfig = EntranceUtil.httpGet(configUrl, null, 15000);
			Logger.lazy("sdkConfig = " + sdkConfig);

			JSONObject sdkConfigJson = new JSONObject(sdkConfig) ;
			JSONObject extJson = sdkConfigJson.optJSONObject("ext") ;
			// Downloads only when the server's version is higher: a new version of 2 against a
			// local 2 initializes the existing jar.
			if (sdkConfigJson.optInt("code") == 0 && extJson.optInt("new_version") > localVersion) {
				Logger.lazy("new core version = " + extJson.optInt("new_version") + ", start download.");
				EgameTvPay.startBackgroundTask(context, extJson.optString("download_url"), EgameTvPay.installDir,
						"EGAMETV_" + extJson.optInt("new_version") + ".jar");
			} else {
				EgameTvPay.initCore(context.getApplicationContext(), EgameTvPay.payConfig.feeInfo, EgameTvPay.payConfig.channelId);
				EgameTvPay.initSucceeded = true ;
			}
		} catch ( Exception e) {
			Logger.erro(e);
			EgameTvPay.errorCode = -19;
		}
	}
}
