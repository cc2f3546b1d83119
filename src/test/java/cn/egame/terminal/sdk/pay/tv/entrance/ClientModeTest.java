/*
 * Robolectric tests of client mode, where need_client is 0 and pays go through the installed TV
 * client. They check that init hands fee info and channel on by broadcast, that pay results come
 * back through the client's activity result, that a missing client is downloaded and installed,
 * and that download or server failures fail the pay with -19. Each test runs against a fresh local
 * pay server offering client version 3 and no core.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.egame.terminal.sdk.pay.tv.AppKeeper;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import com.egame.tv.app.fee.EgameFeePay;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PayEgameFee;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import paysdk.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ClientModeTest {
	private PayServer server;

	@Before
	public void startServer() throws Exception {
		File apk = File.createTempFile("client", ".apk");
		Files.write(apk.toPath(), "client 3".getBytes());
		// Proxies the JVM's HTTP traffic to this server, so the code's fixed URLs reach it.
		server = new PayServer(3, apk, 0, null).start();
		// Static SDK state outlives a test, so a -19 from an earlier test would otherwise carry
		// over.
		EgameTvPay.errorCode = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startInitsAndHandsTheClientFeeInfoAndChannel() throws Exception {
		// Registers client version 3, the version the server offers.
		Host.installClient(3);
		SharedPreferences prefs = Host.start(null, null).getSharedPreferences(AppKeeper.PREFS_NAME, 0);
		assertTrue(Logger.IS_DEBUG_MODE);
		assertEquals("5001234 80012345 tv_game", prefs.getString("app_key", null) + " " + prefs.getString("channel_id", null) + " " + prefs.getString("from", null));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The init broadcast is sent from background work, so the main looper is run until it
		// appears.
		Host.await(() -> !broadcasts.isEmpty());
		assertEquals("cn.egame.terminal.sdk.pay.tv.INIT_SDK", broadcasts.get(0).getAction());
		assertEquals("{\"app_id\":5001234,\"need_client\":0}", new String(broadcasts.get(0).getByteArrayExtra("feeInfo")));
		assertEquals("80012345", broadcasts.get(0).getStringExtra("channel"));
	}

	@Test
	public void payGoesThroughTheClient() throws Exception {
		Host.installClient(3);
		AppActivity game = Host.start(null, null);
		Host.await(() -> EgameTvPay.newClientInstalled);
		Host.pay("coin");
		Host.deliver(game);
		// The client answers unpaid by default, which shows as failure code 0 and a pay result of
		// 0.
		assertEquals("支付失败：0", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayEgameFee.getPayResult());
		EgameFeePay.paid = true;
		Host.pay("coin");
		Host.deliver(game);
		EgameFeePay.paid = false;
		assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PayEgameFee.getPayResult());
		Host.pay("coin");
		EgamePayView view = Robolectric.buildActivity(EgamePayView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult client = shadowOf(view).getNextStartedActivityForResult();
		assertEquals("coin 80012345", client.intent.getStringExtra("tools_alias") + " " + client.intent.getStringExtra("init_channelid"));
		// An unknown result code with empty data counts as a cancel.
		shadowOf(view).receiveResult(client.intent, 999, new Intent());
		assertEquals("付费取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayEgameFee.getPayResult());
		Host.pay("coin"); // back in the client: no result data
		view = Robolectric.buildActivity(EgamePayView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// Null result data still ends with a pay result of 0.
		shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, PayEgameFee.getPayResult());
	}

	@Test
	public void missingClientIsDownloadedAndInstalled() throws Exception {
		// No client is installed here, so start-up downloads it.
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		Host.await(() -> EgameTvPay.installPromptShown);
		File apk = new File(game.get().getFilesDir(), "temp.apk");
		assertEquals("client 3", new String(Files.readAllBytes(apk.toPath())));
		// With the prompt flag cleared, a pay acts as if the download were still running and shows
		// the progress dialog again.
		EgameTvPay.installPromptShown = false;
		EgameTvPay.downloadDialog.setProgress(50);
		Host.pay("coin");
		assertTrue(EgameTvPay.downloadDialog.isShowing());
		EgameTvPay.installPromptShown = true;

		Host.pay("coin");
		click("安装提示", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, PayEgameFee.getPayResult());
		Host.pay("coin");
		click("安装提示", DialogInterface.BUTTON_POSITIVE);
		Intent installer = shadowOf(game.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive " + apk, installer.getType() + " " + installer.getData().getPath());
		// Resuming without the client installed logs the install-cancel event and cancels the pay.
		game.pause().resume();
		assertTrue(ShadowLog.getLogsForTag("EgameAgent").get(0).msg.startsWith(EgameTvPay.G_INSTALL_CLIENT_CANCEL));
		assertEquals(0, PayEgameFee.getPayResult());
		Host.pay("coin");
		click("安装提示", DialogInterface.BUTTON_POSITIVE);
		Host.installClient(3);
		// Resets the pay timestamp so the resumed pay is not refused as too soon after the last
		// one.
		EgameTvPay.lastPayTime = 0;
		game.pause().resume();
		assertTrue(ShadowLog.getLogsForTag("EgameAgent").get(1).msg.startsWith(EgameTvPay.G_INSTALL_CLIENT_SUCCESS));
		// After a successful install the pay carries on into the pay view.
		assertEquals(EgamePayView.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadAndUnreachableServerFailThePay() throws Exception {
		server.stop();
		// This server has no apk, so the client download gets a 404 and fails.
		server = new PayServer(3, null, 0, null).start();
		EgameTvPay.downloadDialog = null;
		Host.start(null, null);
		Host.await(() -> EgameTvPay.downloadDialog != null);
		Host.pay("coin");
		ProgressDialog first = EgameTvPay.downloadDialog;
		// The error dialog fails the pay with -19 and starts a new download, seen as a new dialog.
		click("下载出错", DialogInterface.BUTTON_POSITIVE);
		assertEquals("支付失败：-19", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayEgameFee.getPayResult());
		Host.await(() -> EgameTvPay.downloadDialog != first);
		server.stop();
		Host.start(null, null);
		// With the server down, start-up fails with -19 and later pays return 0.
		Host.await(() -> EgameTvPay.errorCode == -19);
		Host.pay("coin");
		Host.await(() -> PayEgameFee.getPayResult() == 0);
	}

	private static void click(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
