package cn.egame.terminal.sdk.pay.tv.entrance;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PayEgameFee;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import paysdk.PayServer;

/**
 * The README's start: the pay server stand-in, a device with the TV client, the game launched, and two items
 * paid as the game pays them. -DfeeInfo=... starts a build of the game that ships that fee info.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		File apk = File.createTempFile("client", ".apk");
		File jar = File.createTempFile("core", ".jar");
		Files.write(apk.toPath(), "client".getBytes());
		Files.write(jar.toPath(), "core".getBytes());
		PayServer server = new PayServer(3, apk, 2, jar).start();
		Host.installClient(3);
		String feeInfo = System.getProperty("feeInfo");
		AppActivity game = Host.start(feeInfo == null ? null : "80012345", feeInfo);
		Host.await(() -> feeInfo == null ? EgameTvPay.newClientInstalled : EgameTvPay.initSucceeded);
		for (String item : new String[] {"coin", "truck"}) {
			Thread.sleep(EgameTvPay.FEE_HEART); // as a user pays: not within FEE_HEART of the last pay
			PayEgameFee.pay(item);
			Host.deliver(game);
			System.out.println(item + ": toast \"" + ShadowToast.getTextOfLatestToast() + "\", getPayResult() = " + PayEgameFee.getPayResult());
		}
		server.stop();
	}
}
