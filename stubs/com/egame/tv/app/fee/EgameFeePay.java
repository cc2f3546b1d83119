package com.egame.tv.app.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the TV client app's pay screen (package com.egame.tv). It answers unpaid (isPay false,
 * RESULT_CANCELED); only a test sets paid.
 */
public class EgameFeePay extends Activity {

	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("isPay", paid));
		finish();
	}
}
