/*
 * Takes the download URL posted as msg.obj and starts the client download on the thread this
 * handler belongs to.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.os.Handler;
import android.os.Message;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class DownloadMessageHandler extends Handler {
	
	@Override
	public final void handleMessage(Message msg) {
	    Logger.lazy("handleMessage = " + msg.toString());
	    String url = (String) msg.obj ;
	    EgameTvPay.startDownloadClient(EgameTvPay.appContext, url);
	}
}
