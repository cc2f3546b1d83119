/*
 * Fails the current pay with -19, then refetches the client config on a new thread; the tests see
 * a new download dialog follow.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.DialogInterface;

/*
 * 下载出错: 本次支付失败, 重新检查客户端并下载
 */
final class DownloadErrorListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EgameTvPay.payConfig.payListener.payFailed(EgameTvPay.payConfig.payParams, -19);
		new Thread(new ClientConfigFetcher(EgameTvPay.appContext, new DownloadMessageHandler())).start();
	}
}
