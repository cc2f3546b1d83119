/*
 * Hosts one payment. It reads the listener and parameters that pay left in the PayConfig
 * singleton. It then either starts the client's fee activity for a result, or calls the core
 * class's static pay method by reflection with a CorePayListener. On the client path
 * onActivityResult maps the reply to the listener and closes the activity. A failure to start
 * either path reports -16 or -18 and finishes at once.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class EgamePayView extends Activity {
	
	EgameTvPayListener payListener;
	private Map<String, String> payParams;
	Activity activity = this;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			System.out.println(data.getBooleanExtra("isPay", false));
			Logger.d("EgamePayView", "result from client  = " + data.getBooleanExtra("isPay", false) + " resultCode " + resultCode);
			// A true isPay wins whatever the result code; otherwise code 999 means cancel and any
			// other code is passed on as the failure code.
			if (data.getBooleanExtra("isPay", false)) {
				Toast.makeText(this, "付费成功", Toast.LENGTH_LONG).show();
				payListener.paySuccess(payParams);
			} else if (999  == resultCode) {
				Toast.makeText(this, "付费取消", Toast.LENGTH_LONG).show();
				payListener.payCancel(payParams);
			} else {
				Toast.makeText(this, "付费失败", Toast.LENGTH_LONG).show();
				payListener.payFailed(payParams, resultCode);
			}
		} else {
			// no result data, as on back in the client
			Toast.makeText(this, "付费取消", Toast.LENGTH_LONG).show();
			payListener.payCancel(payParams);
		}
		
		// The activity closes after every result, so each payment opens a new instance.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payListener = PayConfig.getInstance().payListener ;
		// Both values must have been set by EgameTvPay.pay before launch; a null map throws on the
		// next line before any listener call.
		payParams = PayConfig.getInstance().payParams;
		String productName = payParams.get("gameName");
		Logger.lazy("************ EgamePayImpl game name=" + productName);
		// Both flags come from the intent built in EgameTvPay.pay; isNewClient is set only for a
		// newly installed client.
		boolean isInClient = getIntent().getBooleanExtra("isInClient", false) ;
		boolean needInit = getIntent().getBooleanExtra("isNewClient", false) ;
		Logger.lazy("start pay in EgamePayView");
		if ( isInClient ) {
			Logger.lazy("start to pay in Client");
			try {
				ComponentName comp = new ComponentName("com.egame.tv", "com.egame.tv.app.fee.EgameFeePay");
				Intent mIntent = new Intent();
				mIntent.setComponent(comp);
				mIntent.putExtra("tools_alias", payParams.get(EgameTvPay.PAY_PARAMS_KEY_TOOLS_ALIAS));
				mIntent.putExtra("cp_params", payParams.get(EgameTvPay.PAY_PARAMS_KEY_CP_PARAMS));
				mIntent.putExtra("tools_price", payParams.get(EgameTvPay.PAY_PARAMS_KEY_TOOLS_PRICE));
				mIntent.putExtra("priority", payParams.get(EgameTvPay.PAY_PARAMS_KEY_PRIORITY));
				mIntent.putExtra("init_feeinfo", PayConfig.getInstance().feeInfo);
				mIntent.putExtra("init_channelid", PayConfig.getInstance().channelId);
				Logger.lazy("start to Client , need init " + PayConfig.getInstance().channelId );
				if ( needInit ) {
					mIntent.putExtra("need_init", true);
				}
				mIntent.setAction(Intent.ACTION_VIEW);
				// Request code 0; the reply comes back to onActivityResult above.
				startActivityForResult(mIntent, 0);
			}  catch (Exception e) {
				Logger.erro(e);
				Logger.lazy("no tv client");
				// A start failure, e.g. no activity for that component, is reported as -16 and
				// closes the view.
				payListener.payFailed(payParams, -16);
				finish();
			}
		} else {
			Logger.lazy("start to pay in Sdk ");
			try {
				// coreClass is set by EgameTvPay.initCore; if it is null, getMethod throws and the
				// catch reports -18.
				Class<?> clazz = PayConfig.getInstance().coreClass ;
				CorePayListener corePayListener = new CorePayListener(this);
				Method mPayMethod = clazz.getMethod("pay", Context.class, Map.class, EgameTvPayListener.class);
				// A null receiver calls the static pay; on this path the view is not finished
				// here.
				mPayMethod.invoke(null, activity, payParams, corePayListener);
			} catch (Exception e) {
				Logger.lazy("start to pay in Sdk Failed ");
				Logger.erro(e);
				payListener.payFailed(payParams, -18);
				finish();
			}
		}
	}

}
