/*
 * Robolectric test of SDK mode, where need_client is 1. The server offers core version 2, which is
 * downloaded into files/egame as EGAMETV_2.jar, loaded through MyPathClassLoader and initialized
 * with the fee info and channel, and pays then run through the core. Restarting with that jar
 * present skips the download, and an unreachable server fails init and pays with -19.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.*;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayCore;
import cn.egame.terminal.sdk.pay.tv.MyPathClassLoader;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PayEgameFee;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import paysdk.PayServer;

@RunWith(RobolectricTestRunner.class)
public class SdkModeTest {
	private static final String FEE_INFO = "{\"app_id\":5001234,\"need_client\":1}";

	@Test
	public void coreIsFetchedInitedAndPays() throws Exception {
		File jar = File.createTempFile("core", ".jar");
		Files.write(jar.toPath(), "core 2".getBytes());
		PayServer server = new PayServer(0, null, 2, jar).start();
		AppActivity game = Host.start("80012345", FEE_INFO);
		Host.await(() -> EgameTvPay.initSucceeded);
		File dir = new File(game.getFilesDir(), "egame");
		assertEquals("core 2", new String(Files.readAllBytes(new File(dir, "EGAMETV_2.jar").toPath())));
		assertEquals(FEE_INFO + " 80012345", new String(EgameTvPayCore.feeInfo) + " " + EgameTvPayCore.channelId);
		assertTrue(RuntimeEnvironment.getApplication().getClassLoader() instanceof MyPathClassLoader);
		assertEquals(EgameTvPayCore.class, PayConfig.getInstance().coreClass);

		Host.pay("coin");
		assertTrue(Host.deliver(game).isFinishing());
		// The core answers unpaid by default, failing with -1 and finishing the pay view.
		assertEquals("支付失败：-1", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayEgameFee.getPayResult());
		EgameTvPayCore.paid = true;
		Host.pay("coin");
		Host.deliver(game);
		EgameTvPayCore.paid = false;
		assertEquals(1, PayEgameFee.getPayResult());

		// the newest core already there: no download
		Files.write(new File(dir, "EGAMETV_2.jar").toPath(), "old core 2".getBytes());
		// An older jar with an old timestamp, so findJarFile must still pick EGAMETV_2.jar.
		new File(dir, "EGAMETV_1.jar").createNewFile();
		new File(dir, "EGAMETV_1.jar").setLastModified(0);
		assertEquals("EGAMETV_2.jar", EntranceUtil.findJarFile(dir.getPath(), "EGAMETV", "jar"));
		// Cleared so the wait below detects the second init.
		EgameTvPayCore.channelId = null;
		Host.start("80012345", FEE_INFO);
		Host.await(() -> EgameTvPayCore.channelId != null);
		// Local version 2 equals the server's, so the existing jar was initialized, not replaced.
		assertEquals("old core 2", new String(Files.readAllBytes(new File(dir, "EGAMETV_2.jar").toPath())));

		server.stop();
		Host.start("80012345", FEE_INFO);
		Host.await(() -> EgameTvPay.errorCode == -19);
		Host.pay("coin");
		Host.await(() -> PayEgameFee.getPayResult() == 0);
	}
}
