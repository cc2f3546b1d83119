/*
 * Forwards each core pay result to the pay view's listener, then finishes the view. Every outcome,
 * cancel included, closes the pay screen only after the game has been told.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.util.Map;

/*
 * 把核心的支付结果交给游戏的监听, 然后关闭支付界面
 */
final class CorePayListener implements EgameTvPayListener {
	private EgamePayView view;

	CorePayListener(EgamePayView view) {
		this.view = view;
	}

	public void paySuccess(Map<String, String> payParams) {
		view.payListener.paySuccess(payParams);
		view.finish();
	}

	public void payFailed(Map<String, String> payParams, int errorCode) {
		view.payListener.payFailed(payParams, errorCode);
		view.finish();
	}

	public void payCancel(Map<String, String> payParams) {
		view.payListener.payCancel(payParams);
		view.finish();
	}
}
