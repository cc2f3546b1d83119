/*
 * Callback through which a pay reports success, failure with an error code, or cancellation.
 */
package cn.egame.terminal.sdk.pay.tv;

import java.util.Map;

public interface EgameTvPayListener {

	void paySuccess(Map<String, String> payParams);

	void payFailed(Map<String, String> payParams, int errorCode);

	void payCancel(Map<String, String> payParams);
}
