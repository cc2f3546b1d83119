/*
 * Runs on a background thread started by init when a client app is needed, and asks the config
 * service whether the installed client is new enough. It sends the local client version and the
 * stored minimum version. On code 0 it saves new_version as the minimum. If the client is current,
 * it marks it installed and broadcasts INIT_SDK with the fee info and channel. Otherwise it posts
 * the download URL to the handler and marks init as succeeded. A non-zero code or any exception
 * sets errorCode to -19.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import org.json.JSONObject;

final class ClientConfigFetcher implements Runnable {
	private Context context ;
	private Handler handler ;
	
	ClientConfigFetcher(Context context, Handler handler){
		this.context = context ;
		this.handler = handler ;
	}

	@Override
	public final void run() {
		try {
			/*
			 * 联网请求
			 */
			int localClientVersion = EntranceUtil.getClientVersion(context) ;
			
			String configUrl = "http://api.paysdk.example/api/v2/tv/sdk/down.json?local_version=" + localClientVersion + "&feeInfo_version=" + EgameTvPay.payConfig.clientMinVersion;
			Logger.d("EntranceUtil", "getClientConfigUrl:" + configUrl);
			String sdkConfig = EntranceUtil.httpGet(configUrl, null, 15000);
			Logger.lazy("sdkConfig = " + sdkConfig);
			
			JSONObject sdkConfigJson = new JSONObject(sdkConfig) ;
			int stateCode = sdkConfigJson.optInt("code") ;
			if ( stateCode == 0 ) {
				// A missing "ext" object gives null here, so the next line throws and the catch
				// records -19.
				JSONObject extJson = sdkConfigJson.optJSONObject("ext") ;
				int newVersion = extJson.optInt("new_version");
				String downloadUrl = extJson.optString("download_url");
				// The stored minimum is replaced before the comparison; pay and onResume later
				// compare against this value.
				EgameTvPay.payConfig.clientMinVersion = newVersion;
				Logger.lazy("need client, local clientVersion = " + localClientVersion);
				if (localClientVersion >= newVersion) {
					//客户端够用
					Logger.lazy("—————6—————.version enough , sendBroadCast !");
					EgameTvPay.newClientInstalled = true ;
					Intent intent = new Intent();
					intent.setAction("cn.egame.terminal.sdk.pay.tv.INIT_SDK");
					intent.putExtra("feeInfo", EgameTvPay.payConfig.feeInfo);
					intent.putExtra("channel", EgameTvPay.payConfig.channelId);
					EgameTvPay.appContext.sendBroadcast(intent);
				} else {
					Logger.lazy("no client, or old version ，start download.");
					// What 0 with the URL as obj; DownloadMessageHandler casts obj back to String.
					handler.obtainMessage(0, downloadUrl).sendToTarget();
					EgameTvPay.initSucceeded = true ;
				}
			}  else {
				EgameTvPay.errorCode = -19;
			}
		} catch ( Exception e) {
			Logger.erro(e);
			EgameTvPay.errorCode = -19;
		}
	}

	
}
