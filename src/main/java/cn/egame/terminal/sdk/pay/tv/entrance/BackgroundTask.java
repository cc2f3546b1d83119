/*
 * Runs off the main thread. It downloads a newer core jar to dir/fileName, then initializes the
 * core with the stored fee info and channel and marks init as succeeded. If the download failed,
 * whatever core is already on disk is used.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/*
 * 下载新的核心 jar 包, 然后初始化核心; 下载失败时用原有的核心
 */
final class BackgroundTask implements Runnable {
	private String url ;
	private String dir ;
	private String fileName ;
	private Context context ;

	BackgroundTask(String url, String dir, String fileName, Context context) {
		this.url = url ;
		this.dir = dir ;
		this.fileName = fileName ;
		this.context = context ;
	}

	@Override
	public final void run() {
		File file = new File(dir, fileName);
		try {
			EntranceUtil.copy(new URL(url).openStream(), new FileOutputStream(file));
			Logger.lazy("core downloaded : " + file);
		} catch (Exception e) {
			Logger.erro(e);
			// A partial jar would otherwise look like the newest core to findJarFile.
			file.delete();
		}
		EgameTvPay.initCore(context.getApplicationContext(), EgameTvPay.payConfig.feeInfo, EgameTvPay.payConfig.channelId);
		EgameTvPay.initSucceeded = true ;
	}
}
