/*
 * Tests that pay is refused with a specific error code until init succeeds, and the rules for
 * reading app_id from fee info and for checking package names.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import org.cocos2dx.cpp.PayEgameFee;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RefusalTest {

	@Test
	public void payIsRefusedUntilInitSucceeds() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		EgameTvPayListener listener = new EgameTvPayListener() {
			public void paySuccess(Map<String, String> payParams) {}
			public void payFailed(Map<String, String> payParams, int errorCode) { codes.add(errorCode); }
			public void payCancel(Map<String, String> payParams) {}
		};
		EgameTvPay.pay(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), listener);
		EgameTvPay.pay(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), null);
		// Both calls fail before any init: -200 with a listener, then -201 with none.
		assertEquals("[-200, -201]", codes.toString());

		// Fee info without a channel asset refuses with -203 and a toast.
		Host.start(null, "{\"app_id\":5001234}");
		assertRefused(-203);
		assertTrue(ShadowToast.showedToast("错误代码:-203 渠道ID数据异常"));
		// A channel without fee info refuses with -101.
		Host.start("80012345", null);
		assertRefused(-101);
		// A package name of one segment, movers, refuses with -103.
		EgameTvPay.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "movers";
			}
		});
		assertRefused(-103);
	}

	private static void assertRefused(int errorCode) {
		PayEgameFee.pay("coin");
		// Lets the posted refusal toast show before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败：" + errorCode, ShadowToast.getTextOfLatestToast());
		assertEquals(0, PayEgameFee.getPayResult());
		// Clears the code so the next case is judged on its own.
		EgameTvPay.errorCode = 0;
	}

	@Test
	public void feeInfoAndPackageNameRules() throws Exception {
		assertEquals(5001234, EntranceUtil.parseAppId("{\"app_id\":5001234}".getBytes("UTF-8")));
		// Only the exact key app_id counts; a different key or non-object text gives 0.
		assertEquals(0, EntranceUtil.parseAppId("{\"appId\":5001234}".getBytes("UTF-8")));
		assertEquals(0, EntranceUtil.parseAppId("5001234".getBytes("UTF-8")));
		assertTrue(EntranceUtil.checkPackageName("com.dravolin.tr_movers_egame_chs_wf", true));
		assertTrue(EntranceUtil.checkPackageName("movers", false));
		assertFalse(EntranceUtil.checkPackageName("", false));
		assertFalse(EntranceUtil.checkPackageName("movers", true));
		assertFalse(EntranceUtil.checkPackageName("com.2movers", true));
		assertFalse(EntranceUtil.checkPackageName("com.tr-movers", true));
		assertFalse(EntranceUtil.checkPackageName("com..movers", true));
	}
}
