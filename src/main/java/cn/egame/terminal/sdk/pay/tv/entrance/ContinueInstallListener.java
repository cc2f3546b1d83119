/*
 * Positive button of the install prompt: opens the system installer on the downloaded temp.apk.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/*
 * 继续支付: 打开安装程序, 回到游戏时再检查客户端
 */
final class ContinueInstallListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(EgameTvPay.installDir, "temp.apk")),
				"application/vnd.android.package-archive");
		EgameTvPay.appContext.startActivity(intent);
		// Tells onResume to check whether the client got installed, and then continue or cancel
		// the pay.
		EgameTvPay.checkClientOnResume = true;
	}
}
