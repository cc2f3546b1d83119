/*
 * Routes game purchases to the Egame TV payment SDK through static state. init must run first to
 * store the activity and start the SDK; pay resets the result to pending and opens payment on the
 * UI thread, whose listener writes 0 or 1 for callers polling getPayResult.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.entrance.EgameTvPay;

import java.util.HashMap;
import java.util.Map;

public class PayEgameFee {
	
	private static int payResult = -1; // -1: pending, 0: cancelled or failed, 1: success
	
	static Activity context = null;
	
	/**
	 * showToast queues its text here rather than building the toast itself, so the toast is shown
	 * on the handler's thread.
	 */
	private static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	public static void init(Activity activity) {
		context = activity;
		EgameTvPay.init(activity);
	}

	public static void pay(final String itemID) {
		// Reset before each request so polling never returns the previous purchase's outcome.
		payResult = -1;
		context.runOnUiThread(new Runnable() {
			
			public void run() {
				HashMap<String, String> payParams = new HashMap<String, String>();
				// The item ID goes in as the SDK's tools alias, the only parameter sent.
				payParams.put(EgameTvPay.PAY_PARAMS_KEY_TOOLS_ALIAS, itemID);
				EgameTvPay.pay(context, payParams, new EgameTvPayListener() {

					public void payCancel(Map<String, String> params) {
						Log.i("Egame Pay WF Say:", "pay canceled!");
						setPayResult(0);
					}

					
					public void payFailed(Map<String, String> params, int errorCode) {
						Log.i("Egame Pay WF Say:", "pay failed!");
						showToast("支付失败：" + errorCode);
						setPayResult(0);
					}

					
					public void paySuccess(Map<String, String> params) {
						Log.i("Egame Pay WF Say:", "pay success!");
						
						setPayResult(1);
					}
				});
			}
		});
	}

	public static int getPayResult(){
		return payResult;
	}
	
	public static void setPayResult(int result){
		payResult = result;
	}
	
	public static void showToast(String msg) {
		Message m = new Message();
		m.obj = msg;
		handler.sendMessage(m);
	}

}
