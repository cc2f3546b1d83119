/*
 * Downloads the TV client on a background thread into the app's files as temp.apk and pushes
 * percent progress to the shared download dialog. Success sets installPromptShown for the next
 * pay. Failure deletes the file and resets the progress to 0. The dialog is dismissed either way.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;
import android.os.AsyncTask;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/*
 * 下载 TV 客户端到 installDir/temp.apk, 安装程序要能读取它
 */
final class ApkDownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			URLConnection conn = new URL(urls[0]).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = EgameTvPay.appContext.openFileOutput("temp.apk", Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[EgameTvPay.BUFFER_SIZE];
			int done = 0;
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				done += n;
				// Percent of the content length so far: 512 of 2048 bytes gives 25. The long
				// multiply keeps done*100 from overflowing int on files past about 21 MB.
				publishProgress((int) (done * 100L / length));
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			Logger.erro(e);
			new File(EgameTvPay.installDir, "temp.apk").delete();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... percent) {
		EgameTvPay.downloadDialog.setProgress(percent[0]);
	}

	@Override
	protected void onPostExecute(Boolean downloaded) {
		Logger.lazy("client downloaded : " + downloaded);
		if (downloaded) {
			EgameTvPay.installPromptShown = true;
		} else {
			EgameTvPay.downloadDialog.setProgress(0);
		}
		EgameTvPay.downloadDialog.dismiss();
	}
}
