/*
 * Helpers for the entrance code: reading the channel and fee-info assets, checking package names
 * and the installed client version, plain HTTP GETs, stream copying, and finding the newest core
 * jar on disk. readFeeInfo also stores the need_client flag in the shared PayConfig as a side
 * effect.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class EntranceUtil {

	static String readChannelId(Context context) {
		try {
			// Trimmed channel text; null when the asset is missing or unreadable.
			return new String(readAsset(context, "egame_channel.txt"), "UTF-8").trim();
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * 计费点: JSON, app_id 与 need_client (0: 通过客户端支付)
	 */
	static byte[] readFeeInfo(Context context) {
		try {
			byte[] fee = readAsset(context, "feeInfo.dat");
			// optInt gives 0 when need_client is absent, which means paying through the client.
			PayConfig.getInstance().needClientFlag = feeJson(fee).optInt("need_client");
			return fee;
		} catch (Exception e) {
			return null;
		}
	}

	static int parseAppId(byte[] fee) {
		return feeJson(fee).optInt("app_id");
	}

	private static JSONObject feeJson(byte[] fee) {
		try {
			return new JSONObject(new String(fee, "UTF-8"));
		} catch (Exception e) {
			// Unparsable fee info becomes an empty object, so parseAppId on "5001234" yields 0
			// instead of throwing.
			return new JSONObject();
		}
	}

	static boolean checkPackageName(String name, boolean strict) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		// Strict mode needs two or more dot-separated segments, each a letter followed by letters,
		// digits or underscores: movers, com.2movers, com.tr-movers and com..movers all fail.
		// Non-strict mode accepts any non-empty name.
		return !strict || name.matches("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+");
	}

	static int getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo("com.egame.tv", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 doubles as "client not installed".
			return 0;
		}
	}

	static String httpGet(String url, Map<String, String> headers, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The same millisecond timeout bounds both connecting and each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(conn.getInputStream(), body);
		return body.toString("UTF-8");
	}

	/**
	 * The newest file in dir named prefix*.ext, or null.
	 */
	public static String findJarFile(String dir, String prefix, String ext) {
		File newest = null;
		File[] files = new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.startsWith(prefix) && name.endsWith("." + ext)
					&& (newest == null || files[i].lastModified() > newest.lastModified())) {
				newest = files[i];
			}
		}
		return newest == null ? null : newest.getName();
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[EgameTvPay.BUFFER_SIZE];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		// Both streams are closed here, so callers hand over ownership of them.
		in.close();
		out.close();
	}

	private static byte[] readAsset(Context context, String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(context.getAssets().open(name), out);
		return out.toByteArray();
	}
}
