package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Looper;

import com.egame.tv.app.fee.EgameFeePay;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.PayEgameFee;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The host's part under Robolectric: Android's (packages, activities and their results) and the game engine's. */
public class Host {

	/** The game built with other assets than it ships. */
	public static class OtherBuild extends AppActivity {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	/** Starts the game; with a channel or fee info, a build of it that ships just these assets. */
	static AppActivity start(String channel, String feeInfo) throws Exception {
		if (channel == null && feeInfo == null) {
			return Robolectric.buildActivity(AppActivity.class).setup().get();
		}
		File apk = File.createTempFile("assets", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (String[] asset : new String[][] {{"egame_channel.txt", channel}, {"feeInfo.dat", feeInfo}}) {
			if (asset[1] != null) {
				zip.putNextEntry(new ZipEntry("assets/" + asset[0]));
				zip.write(asset[1].getBytes("UTF-8"));
			}
		}
		zip.close();
		OtherBuild.assets = new AssetManager();
		OtherBuild.assets.addAssetPath(apk.getPath());
		return Robolectric.buildActivity(OtherBuild.class).setup().get();
	}

	/** Pays as the game does, as a user would, more than FEE_HEART after the last pay. */
	static void pay(String item) {
		EgameTvPay.lastPayTime = 0;
		PayEgameFee.pay(item);
	}

	static void installClient(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.egame.tv";
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until done holds, while the background work goes on. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the pay view that the game started, and the client's pay screen that it starts for a result. */
	static EgamePayView deliver(Activity game) {
		EgamePayView view = Robolectric.buildActivity(EgamePayView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		if (!view.isFinishing()) {
			ShadowActivity.IntentForResult forResult = shadowOf(view).getNextStartedActivityForResult();
			ShadowActivity client = shadowOf(Robolectric.buildActivity(EgameFeePay.class, forResult.intent).setup().get());
			shadowOf(view).receiveResult(forResult.intent, client.getResultCode(), client.getResultIntent());
		}
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}
}
