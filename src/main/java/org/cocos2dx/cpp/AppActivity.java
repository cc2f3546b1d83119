package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import cn.egame.terminal.sdk.pay.tv.entrance.EgameTvPay;

/**
 * The launcher. Stands in for the cocos2d-x engine's activity (the engine and the C++ game are not rebuilt
 * here); it keeps the engine's calls into the pay code: init on create, the client check on resume.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayEgameFee.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EgameTvPay.onResume(this);
	}
}
