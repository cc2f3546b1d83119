/*
 * Static entry point of the payment SDK; its static fields are shared with the config fetchers,
 * the download handler and EgamePayView. init reads the debug flag, channel ID, fee info and app
 * ID and checks the package. It then starts either ClientConfigFetcher, when a client app is
 * needed, or SdkConfigFetcher. pay runs its checks and throttle, then opens EgamePayView, or
 * drives the client install and download prompts. onResume resumes a stored payment once, after
 * the user comes back from installing.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.egame.terminal.sdk.pay.tv.AppKeeper;
import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EgameTvPay {
	
	/**
	 * Zero means no error; any other value makes pay fail at once with it, and nothing here sets
	 * it back to 0.
	 */
	static int errorCode = 0 ;
	public static final long FEE_HEART = 1000L;
	private static boolean initialized = false ;
	static long lastPayTime = 0 ;
	/**
	 * pay refuses to run while this is false; init sets it true on the client path.
	 */
	static boolean initSucceeded = false ;
	
	/*
	 * 判断有没有安装过新版的客户端
	 */
	static boolean newClientInstalled = false ;
	/**
	 * Set only in init, when payConfig.needClientFlag is 0.
	 */
	private static boolean needClient = false ;
	static PayConfig payConfig ;
	static boolean defaultEnabled = true;
	
	/**
	 * Created by startDownloadClient and not shown there; pay reads its progress to choose what to
	 * show.
	 */
	static ProgressDialog downloadDialog;
	static String installDir;
	static boolean installPromptShown = false;
	/**
	 * Read and cleared by onResume, so each time it is set it triggers at most one check.
	 */
	static boolean checkClientOnResume = false;
	
	static Context appContext;
	
	public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
	public static final String PAY_PARAMS_KEY_CP_PARAMS = "cpParams";
	public static final String PAY_PARAMS_KEY_TOOLS_PRICE = "toolsPrice";
	public static final String PAY_PARAMS_KEY_PRIORITY = "priority";
	public static final String PAY_PARAMS_KEY_GAME_INFO = "payInfo";
	public static final int BUFFER_SIZE = 51200;
	
	public static final String INSTALL_CLIENT_FROM = "提示是否更新客户端界面"; 
	public static final String G_INSTALL_CLIENT_SUCCESS = "g_install_client_success"; //更新成功
	public static final String G_INSTALL_CLIENT_CANCEL = "g_install_client_cancel"; //更新取消
	
	static void startDownloadClient(Context context, String url) {
		// 开始下载 TV 客户端
		Logger.lazy("start download new client");
		installPromptShown = false;
		// This points installDir at the files root, replacing the files/egame value that init may
		// have set.
		installDir = context.getFilesDir().toString() ;
		File file = new File(installDir, "temp.apk");
		// A leftover temp.apk is removed first, so the download always starts into an empty file.
		if (file.exists()) {
			Logger.lazy("old client exsits , delete it .");
			if (file != null) {
				file.delete();
			}
		}
		
		downloadDialog = new DownloadProgressDialog(appContext);
		downloadDialog.setTitle("正在下载中");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setCancelable(false);
		
		new ApkDownloadAsyncTask().execute(url);
	}
	
	static void startBackgroundTask(Context context, String url, String dir, String fileName) {
		new Thread(new BackgroundTask(url, dir, fileName, context)).start();
	}
	
	static void initCore(Context context, byte[] feeInfo, String channelId) {
		Logger.lazy("—————6—————.start local init Core ");
		try {
			// The class loaded here is kept in payConfig for EgamePayView's reflective pay call.
			Class<?> coreClass = context.getClassLoader().loadClass("cn.egame.terminal.sdk.pay.tv.EgameTvPayCore");
			payConfig.coreClass = coreClass;
			coreClass.getMethod("init", Context.class, byte[].class, String.class).invoke(null, context, feeInfo, channelId);
		} catch (Exception e) {
			Logger.e("EgameTvPay", e.toString());
			// A failed core load counts as error -21 only when the host package is not
			// com.egame.tv.
			try {
				if (!context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName
						.equals("com.egame.tv")) {
					errorCode = -21;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				errorCode = -21;
				Logger.erro(e1);
			}
		}
	}
	
	public static void init(Context context) {
		// This is set before the null check, so a null context still counts as initialized, and
		// pay then fails with -100 through errorCode.
		initialized = true;
		Logger.lazy("—————0—————.init Start");
		if (context == null) {
			errorCode = -100 ;
			return ;
		}
		try {
			// 读取meta-data属性debug_mode
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				Logger.IS_DEBUG_MODE = info.metaData.getBoolean("EGAME_SDK_DEBUG", false);
			}
		} catch (Exception e) {
			Logger.erro(e);
		}
		
		appContext = context;
		
		payConfig = PayConfig.getInstance();
		/*
		 * 取出渠道号
		 */
		String channelId = EntranceUtil.readChannelId(context);
		Logger.lazy("—————1—————.read channel id = " + channelId );
		if (TextUtils.isEmpty(channelId)) {
			Logger.lazy("EgameTvPay initSDK error,reason:channelId not INVALID");
			errorCode = -203;
			return ;
		} else {
			payConfig.channelId = channelId ;
		}
		/*
		 * 取出计费点
		 */
		byte[] fee = EntranceUtil.readFeeInfo(context);
		// The fee info is stored even when it is null; the check comes after.
		payConfig.feeInfo = fee ;
		if (fee == null) {
			Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
			errorCode = -101;
			return ;
		} else {
			if ( payConfig.needClientFlag == 0 ) {
				needClient = true ;
			}
			payConfig.appId = String.valueOf(EntranceUtil.parseAppId(fee));
			// An app ID parsed as 0 is treated as bad fee info (-101).
			if ("0".equals(payConfig.appId)) {
				Logger.lazy("EgamePayImpl initSDK error,reason:appId in feeInfo erro");
				errorCode = -101;
				return ;
			}
		}
		
		Logger.lazy("—————2—————.read feeInfo appId = " + payConfig.appId );
		AppKeeper.setAppKey(appContext, payConfig.appId);
		if (TextUtils.isEmpty(channelId)) {
			AppKeeper.setChannelId(appContext, "");
		} else {
			AppKeeper.setChannelId(appContext, channelId);
		}
		AppKeeper.setFrom(appContext, "tv_game");
		
		Logger.lazy("—————3—————.check PackName");
		if (!EntranceUtil.checkPackageName(appContext.getPackageName(), true)) {
			Logger.lazy("EgamePayImpl initSDK error,reason:package error");
			errorCode = -103;
			return ;
		}
		Logger.lazy("—————4—————.check if need client . client  minVersion = " + payConfig.clientMinVersion + " mIsNeedClient = " + needClient);
		// On the client path init is marked successful at once, before the fetcher replies; pay
		// then checks the client version itself.
		if ( needClient ) {
			/*
			 * 验证 client 版本是否够用, 如果不够 就升级, 同时补齐 channel id 和 feeinfo
			 */
			Logger.lazy("—————5—————.start to getTvClientConfig");
			DownloadMessageHandler downHandler = new DownloadMessageHandler();
			new Thread(new ClientConfigFetcher(context, downHandler)).start() ;
			initSucceeded = true;
		} else {
			Logger.lazy("not need client , start init inside !");
			// This is the same files/egame folder where MyPathClassLoader looks for the core jar.
			installDir = context.getFilesDir().toString() + File.separator + "egame" ;
			File dir = new File(installDir);
			if ( !dir.exists() ) {
				dir.mkdirs();
			}
			Logger.lazy(installDir);
			Logger.lazy("—————5—————.start to getSdkConfig");
			new Thread(new SdkConfigFetcher(context)).start() ;
		}
	}
	
	public static void onResume(Context context) {
		if (checkClientOnResume) {
			checkClientOnResume = false;
			int clientVersion = EntranceUtil.getClientVersion(context);
			Logger.lazy("需要客户端 当前版本 clientVersion = " + clientVersion);
			// E.g. with a minimum of 5, an installed version of 5 logs success and pays again with
			// the stored parameters, while version 4 logs cancel.
			if (clientVersion >= payConfig.clientMinVersion) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("event_from", INSTALL_CLIENT_FROM);
				EgameAgent.onEvent(context, G_INSTALL_CLIENT_SUCCESS, map);
				pay(context, payConfig.payParams, payConfig.payListener);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("event_from", INSTALL_CLIENT_FROM);
				EgameAgent.onEvent(context, G_INSTALL_CLIENT_CANCEL, map);
				payConfig.payListener.payCancel(payConfig.payParams);
			}
		}
	}

	public static void pay(Context ctx, Map<String, String> payParams,
			EgameTvPayListener listener) {
		Logger.lazy("—————6—————.start pay ");
		// The singleton is fetched again, so payConfig is not null even if init never ran.
		payConfig = PayConfig.getInstance();
		if (ctx == null) {
			if (listener != null) {
				listener.payFailed(payParams, -100);
			}
			return;
		}
		// A null listener can only be reported to the listener saved by an earlier call, with code
		// -201.
		if (listener == null) {
			if (payConfig.payListener != null) {
				payConfig.payListener.payFailed(payParams, -201);
			}
			return;
		}
		payConfig.payListener = listener;
		payConfig.payParams = payParams;
		// Order of checks: a stored error, then a missing init (-200), then a failed init. In that
		// last case errorCode is already 0, so the listener gets 0.
		if (errorCode != 0) {
			if (errorCode == -203) {
				Toast.makeText(ctx, "错误代码:" + errorCode + " 渠道ID数据异常",
						Toast.LENGTH_SHORT).show();
			}
			payConfig.payListener.payFailed(payParams, errorCode);
			return;
		}
		if (!initialized) {
			Logger.lazy("EgamePayImpl pay error,reason:not init");
			payConfig.payListener.payFailed(payParams, -200);
			return;
		}
		if ( !initSucceeded ) {
			Logger.lazy("EgamePayImpl pay error,reason:init error");
			payConfig.payListener.payFailed(payParams, errorCode);
			return;
		}
		
		long now = System.currentTimeMillis();
		
		// Math.abs also catches a clock moved back. E.g. last 10000 and now 10600 gives 600 <
		// 1000, so -206; a rejected call does not update lastPayTime.
		if (Math.abs(now - lastPayTime) < FEE_HEART) {
			Logger.lazy("EgamePayImpl pay error,reason:pay call fast");
			payConfig.payListener.payFailed(payParams, -206);
			return;
		}
		lastPayTime = now;
		Logger.lazy("init pass , startPay");
		
		Intent intent = new Intent(ctx, EgamePayView.class);
		if ( needClient ) {
			intent.putExtra("isInClient", true);
			int clientVersion = EntranceUtil.getClientVersion(ctx);
			Logger.lazy("clientVersion = " + clientVersion);
			// A client older than the minimum never reaches the pay view; one of the four cases
			// below runs and then returns.
			if (clientVersion < payConfig.clientMinVersion) {
				Logger.lazy("start  Install Tv client");
				if (installPromptShown) {
					Logger.d("EgameTvPay", "start  install ");
					new AlertDialog.Builder(appContext)
						.setTitle("安装提示")
						.setMessage("为保证支付安全，将为您安装爱游戏TV游戏中心。")
						.setPositiveButton("继续支付",
								new ContinueInstallListener())
						.setNegativeButton("放弃支付",
								new CancelInstallListener()).show();
				} else if (downloadDialog == null) {
					payConfig.payListener.payFailed(payConfig.payParams, -19);
				} else if (downloadDialog.getProgress() == 0) {
					downloadDialog.dismiss();
					new AlertDialog.Builder(appContext)
						.setTitle("下载出错")
						.setMessage("下载更新出错,请检查网络并重新更新")
						.setPositiveButton("确定",
								new DownloadErrorListener()).show();
				} else {
					Logger.lazy("没有下载完成");
					downloadDialog.show();
				}
				return ;
			} else if ( !newClientInstalled ){
				Logger.lazy("new Installed Tv client");
				intent.putExtra("isNewClient", true);
			}
		}
		try {
			PackageInfo topPackage = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			String topName = topPackage.packageName;
			// Inside the com.egame.tv app itself, the pay view is started in a new task.
			if (topName.equals("com.egame.tv")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// A failed lookup records -21 but still starts this payment; later pay calls fail with
			// -21.
			errorCode = -21;
			Logger.erro(e1);
		}
		ctx.startActivity(intent);
	}
}
