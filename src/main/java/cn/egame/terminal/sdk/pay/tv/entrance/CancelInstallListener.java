/*
 * Negative button of the install prompt: reports the current pay as cancelled to the game's
 * listener.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.DialogInterface;

/*
 * 放弃支付
 */
final class CancelInstallListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EgameTvPay.payConfig.payListener.payCancel(EgameTvPay.payConfig.payParams);
	}
}
