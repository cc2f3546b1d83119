/*
 * Progress dialog, a plain ProgressDialog, shown while the TV client downloads.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.ProgressDialog;
import android.content.Context;

/*
 * 下载 TV 客户端的进度框
 */
final class DownloadProgressDialog extends ProgressDialog {

	DownloadProgressDialog(Context context) {
		super(context);
	}
}
