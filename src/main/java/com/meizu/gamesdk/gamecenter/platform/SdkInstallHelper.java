/*
 * Checks whether the game service framework is present and, if it is not, gets it installed, then
 * reports one boolean result to an InstallListener on the UI thread. checkAndInstall is the entry
 * point. For car games it only checks for the car service. Otherwise a missing service leads to
 * its transfer activity, an app store page, a wait-and-recheck task, or an install prompt that
 * downloads the APK and falls back to the copy bundled in this app's assets. When the service is
 * present, a newer bundled APK may be copied out and offered as an upgrade, limited by per-version
 * counters and timestamps in the default SharedPreferences; the static fields are shared by all
 * instances.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.http.filetransfer.Downloader;
import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.reflect.Reflect;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.NetworkUtils;
import com.meizu.gamesdk.utils.PhoneUtils;
import com.meizu.gamesdk.utils.ThreadUtils;
import com.meizu.gamesdk.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * T is the caller's own data, handed back unchanged through InstallListener.onEnd together with
 * the result.
 */
public class SdkInstallHelper<T> {

	/**
	 * 框架安装监听器
	 * 
	 * <T>
	 *            回调时附带的这次操作的相关数据
	 */
	public interface InstallListener<T> {
		/**
		 * 安装结束回调（在UI线程中回调）
		 * 
		 * @param activity
		 *            调用SdkInstallHelper的Activity，不能为空
		 * @param extra
		 *            安装时附带进来的扩展数据
		 * @param result
		 *            <code>true</code> 如果安装成功，开始登录 <br>
		 *            <code>false</code> 如果安装失败，后边的流程都中断
		 */
		public void onEnd(Activity activity, T extra, boolean result);
	}

	private static final String TAG = "AppInstaller";
	private Activity mActivity;
	/**
	 * Bound to the activity's main looper, so returnResult and runOnUi can be called safely from
	 * background threads and still reach the listener on the UI thread.
	 */
	private Handler mUiHandler;

	/** 安装结束后监听器 */
	private InstallListener<T> mListener;

	/** 监听器回调时附带的这次操作的相关数据 */
	private T mExtra;

	/** assets 下的sdk压缩包文件名称 */
	private String mAssetFileName = "";

	/**
	 * Static, so it outlives one helper. It is set when the service is found installed and cleared
	 * when InstallCheckTask times out. While set and the service is missing, checkAndInstall polls
	 * for the service instead of prompting.
	 */
	private static boolean mExistGameService;

	/** 游戏框架 从asset更新地址 */
	public static String SDK_UPDATE_PATH = "";

	/** 是否正在执行更新从asset */
	private static volatile boolean isUpdating;

	/**
	 * 构造
	 * 
	 * @param a
	 *            调用SdkInstaller的Activity，不能为空
	 * @param extra
	 *            在安装时传入，回调监听器时回调给调用者
	 * @param listener
	 *            安装结束回调的监听器
	 */
	public SdkInstallHelper(Activity a, T extra, InstallListener<T> listener) {
		mActivity = a;
		mListener = listener;
		mExtra = extra;
		mUiHandler = new Handler(mActivity.getMainLooper());
		// Scans this app's own APK file, so it costs a zip walk on construction. An empty result
		// turns off every asset-based path later on.
		mAssetFileName = findAssetApk();
	}

	/**
	 * 检测并安装sdk的核心方法 检测内容: 1.
	 * 是否已安装框架，未安装则询问安装框架 2. 有安装框架情况下，判断assets中的框架是否有更新
	 */
	public void checkAndInstall() {
		SDK_UPDATE_PATH = "";
		// Car games skip the whole asset and download flow. They either succeed at once or end in
		// a dialog that closes the activity.
		if (GameHelper.isCarGame()) {
			// 检测是否为车机游戏
			if (isCarSdkInstalled(mActivity)) {
				returnResult(true);
			} else {
				showNoCarSdkDialog();
			}
			return;
		}

		if (!isSdkInstalled(mActivity)) {

			// 尝试拉起游戏服务的中转页面
			if (restoreGameSDKService()) {
				// getAssetFileVersionName cuts a fixed prefix and suffix, so it must not be called
				// with an empty asset name.
				if (!TextUtils.isEmpty(mAssetFileName)) {
					updateLastCheckUpdateFromAssetTime(getAssetFileVersionName());
				}
			} else {
				// 有魅族商店且能打开详情页时，跳转魅族商店下载安装，否则本地安装
				if (Utility.isLocalInstall(mActivity,
						"com.meizu.mstore")) {
					// The store path is used only when an activity resolves the market URI. It
					// returns early, and the result then comes from the dialog's cancel buttons.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.meizu.gamecenter.service"));
					ComponentName resolve = intent.resolveActivity(mActivity
							.getPackageManager());
					if (resolve != null) {
						showMstoreInstallAskDialog(intent);
						return;
					}
				}

				// A service seen earlier in this process but missing now is polled for up to about
				// 10 seconds before the user is asked to install.
				if (mExistGameService) {
					new InstallCheckTask().execute();
				} else {
					showInstallAskDialog(mAssetFileName);
				}
			}
		} else {
			mExistGameService = true;
			// A true return means a background copy has started and will call returnResult itself,
			// so the result is reported here only on false.
			boolean needUpdateFromAsset = checkNeedUpdateFromAsset();
			if (!needUpdateFromAsset) {
				returnResult(true);
			}
		}
	}

	/**
	 * Builds an explicit intent for the transfer activity in the package CompatConstants gives and
	 * calls setForceMode reflectively. Any exception, such as a missing activity or method, yields
	 * false.
	 */
	private boolean restoreGameSDKService() {
		try {
			Intent intent = new Intent();
			intent.setPackage(CompatConstants
					.getGameServicePkgName(mActivity));
			intent.setComponent(new ComponentName(CompatConstants.getGameServicePkgName(mActivity), "com.meizu.account.login.TransferActivity"));
			Reflect.on(intent).call("setForceMode", true).get();
			mActivity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes the text between the fixed file-name prefix and ".apk". For a name with 20 prefix
	 * characters and "4.2.1" before ".apk", substring(20, length - 4) gives "4.2.1".
	 */
	private String getAssetFileVersionName() {
		int dot = ".apk".length();
		int starIndex = "MzGameCenterService_".length();
		String versionName = mAssetFileName
				.substring(starIndex, mAssetFileName.length() - dot);
		return versionName;
	}

	/**
	 * An installed versionCode of exactly 4001002 bypasses the limits. Otherwise the prompt is
	 * allowed only when fewer than 3 prompts are recorded and more than 86,400,000 ms (24 h) have
	 * passed since the last check. Math.abs also lets a clock moved backwards by a day count. A
	 * lookup exception is ignored and falls through to the limits.
	 */
	private boolean needCheckUpdateFromAsset() {
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					"com.meizu.gamecenter.service", 0);
			if (info.versionCode == 4001002) {
				return true;
			}
		} catch (Exception e) {

		}
		// 检查次数是否少于3次
		String asserFileName = getAssetFileVersionName();
		int checkout = getInstallCheckOut(asserFileName);

		Log.e(SdkInstallHelper.class.getSimpleName(), "checkout=" + checkout);
		if (checkout < 3) {
			// 是否从上次prompt已超过24小时
			long lastTime = getLastCheckUpdateFromAssetTime(asserFileName);
			long nowTime = System.currentTimeMillis();
			boolean isOverOneDays = Math.abs(lastTime - nowTime) > 24 * 60 * 60 * 1000L;

			Log.e(SdkInstallHelper.class.getSimpleName(), "isTimeOverOneDay="
					+ isOverOneDays);
			if (isOverOneDays) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keys include the bundled version name, so each bundled APK version gets its own timestamp
	 * and counter. commit writes synchronously, while the counters below use apply.
	 */
	private void updateLastCheckUpdateFromAssetTime(String versionName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		sp.edit().putLong(versionName + "_last_check_version_time", System.currentTimeMillis()).commit();
	}

	private long getLastCheckUpdateFromAssetTime(String versionName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return sp.getLong(versionName + "_last_check_version_time", 0L);
	}

	/**
	 * Read-modify-write without locking; the counter starts from 0 when absent.
	 */
	private void increaseInstallCheckCount(String versionName) {
		int counter = getInstallCheckOut(versionName);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		sp.edit().putInt(versionName + "_checkout", ++counter).apply();
	}
	
	/**
	 * The install paths write 4 here, which is above the limit of 3 in needCheckUpdateFromAsset,
	 * so that bundled version is never prompted again.
	 */
	private void updateInstallCheckOunt(String versionName, int count) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mActivity);
		sp.edit().putInt(versionName + "_checkout", count).apply();
	}

	private int getInstallCheckOut(String versionName) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mActivity);
		return sp.getInt(versionName + "_checkout", 0);
	}

	/** assets里面framework的包版本比已安装framework包版本高 */
	private synchronized boolean isAssetsVersionHighThanInstalled(
			String assetFileName) {

		// The argument is only tested for emptiness; the version itself comes from mAssetFileName.
		// A missing package or a non-numeric version part is logged and gives false.
		if (!TextUtils.isEmpty(assetFileName)) {
			try {
				String assetVersion = getAssetFileVersionName();
				PackageManager pm = mActivity.getPackageManager();
				PackageInfo gsInfo = pm.getPackageInfo("com.meizu.gamecenter.service", 0);
				if (0 < compareVersion(assetVersion, gsInfo.versionName)) {
					return true;
				}
			} catch (Exception e) {
				Log.e("AppInstaller", e.toString());
			}
		}
		return false;
	}

	/** 验证当前设备是否支持 */
	private boolean isSupportSDK() {

		// Requires API 17 or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return true;
		}
		return false;
	}

	/** 显示 该框架版本不支持的对话框 */
	private void showNotSupportDialog(final boolean isContinue) {

		// Cannot be cancelled and has one button, so the result arrives only on tap. isContinue is
		// true on upgrade paths, where the installed service can still be used, and false on first
		// install.
		new AlertDialog.Builder(mActivity).setTitle("魅族游戏框架安装")
				.setMessage("框架不支持4.2以下机器").setCancelable(false)
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						returnResult(isContinue);
					}
				}).show();
	}

	/**
	 * Three gates in order: no copy in progress, the bundled name-based version is higher, and the
	 * prompt limits allow it. It returns true only after handing the result duty to the background
	 * task.
	 */
	private synchronized boolean checkNeedUpdateFromAsset() {
		if (isUpdating) {
			return false;
		}
		final String assetFile = mAssetFileName;
		if (!isAssetsVersionHighThanInstalled(assetFile)) {
			return false;
		}
		if (!needCheckUpdateFromAsset()) {
			return false;
		}
		// Set before the thread starts so that a second call cannot pass the first gate meanwhile.
		isUpdating = true;

		ThreadUtils.doOnBackgroundThread(new Runnable() {

			@Override
			public void run() {
				String dir = getInstallDirectory();
				if (!TextUtils.isEmpty(assetFile)) {
					final String assetPath = dir + new File(assetFile).getName();
					if (copyAssetFile(mActivity, assetFile, assetPath)) {
						SDK_UPDATE_PATH = assetPath;
						ThreadUtils.doOnMainThread(new Runnable() {
							@Override
							public void run() {
								// If the activity is finishing, it reports false without showing a
								// dialog.
								if (mActivity != null && mActivity.isFinishing()) {
									isUpdating = false;
									returnResult(false);
									return;
								}
								// When the dialog is shown, its buttons deliver the result;
								// otherwise the installed service is used as is.
								if (!checkShowInstallFromAssetDialog(SDK_UPDATE_PATH)) {
									returnResult(true);
								}
								isUpdating = false;
							}
						});
					} else {
						// A failed copy is not fatal; the flow continues with the installed
						// service.
						isUpdating = false;
						returnResult(true);
					}

				}
			}
		});
		return true;
	}
	
	/**
	 * A second check by versionCode, read from the copied archive with getPackageArchiveInfo. For
	 * installed code 4001002 it shows no dialog and returns false, so the caller reports true even
	 * though the limits were bypassed.
	 */
	private boolean checkShowInstallFromAssetDialog(String installAssertPath) {
		if (!TextUtils.isEmpty(installAssertPath)) {
			try {
				PackageInfo gsInfo = mActivity.getPackageManager()
						.getPackageInfo("com.meizu.gamecenter.service", 0);
				if (gsInfo != null) {
				    PackageInfo assetInfo = mActivity.getPackageManager()
                            .getPackageArchiveInfo(installAssertPath, 0);
                    if (assetInfo != null
                            && assetInfo.versionCode > gsInfo.versionCode) {
                        if (gsInfo.versionCode != 4001002) {
                            showInstallFromAssetAskDialog(installAssertPath,
                                    gsInfo.versionName, assetInfo.versionName);
                            return true;
                        }
                    }
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
		return false;
	}

	/**
	 * 比较版本号
	 * 
	 * @return 正数表示版本1大于版本2，0代表相等，负数代表版本1小于版本2
	 */
	public static int compareVersion(String version1, String version2) {
		// Each dotted part becomes one base-100 digit, with the first part weighted 100^3. So
		// "4.2.1" gives 4,000,000 + 20,000 + 100 = 4,020,100, and "4.10" gives 4,100,000, which
		// ranks higher. Parts of 100 or more spill into the next place, a fifth part gets weight
		// 0, and non-numeric parts throw NumberFormatException.
		String[] versionStrs = version1.split("\\.");
		String[] versionStrs2 = version2.split("\\.");
		int version1Num = 0;
		for (int i = 0; i < versionStrs.length; i++) {
			version1Num += Integer.parseInt(versionStrs[i])
					* (int) Math.pow(100, 3 - i);
		}
		int version2Num = 0;
		for (int i = 0; i < versionStrs2.length; i++) {
			version2Num += Integer.parseInt(versionStrs2[i])
					* (int) Math.pow(100, 3 - i);
		}
		return version1Num - version2Num;
	}

	private String getInstallDirectory() {
		String dir;
		// Returns the path with a trailing slash so callers can append a file name. mkdir creates
		// only the last level and its result is not checked, so DownloadInstallTask checks again
		// with mkdirs.
		if (!PhoneUtils.hasSDCard()) {
			dir = "/data/data/" + mActivity.getPackageName() + "/InstallCache/";
		} else {
			dir = mActivity.getExternalCacheDir() + "/InstallCache/";
		}
		File file = new File(dir);
		if (!file.exists())
			file.mkdir();
		return dir;
	}
	
	/**
	 * Has only an install button. The install runs on a new thread because installSynchronize
	 * blocks, and then the counter is set to 4 so this bundled version is not offered again.
	 */
	private void showInstallFromAssetAskDialog(final String installAssetApkPath) {
		WidgetHelper.showOKDialog(mActivity, "升级魅族游戏框架", "游戏已支持最新游戏框架啦，升级将给你带来更好的体验，是否安装新版本？", "安装", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isSupportSDK()) {
					showNotSupportDialog(true);
					String assertFile = getAssetFileVersionName();
					// 记录本次检查时间
					updateLastCheckUpdateFromAssetTime(assertFile);
					// 检查次数置为超过上限，之后跳过升级提示
					updateInstallCheckOunt(assertFile, 4);
				} else {
					Thread thr = new Thread() {
						public void run() {
							updateApkFromAsset(installAssetApkPath);
							String assertFile = getAssetFileVersionName();
							// 记录本次检查时间
							updateLastCheckUpdateFromAssetTime(assertFile);
							// 检查次数置为超过上限，之后跳过升级提示
							updateInstallCheckOunt(assertFile, 4);
						}
					};
					thr.start();
				}
			}
		}, 0);
	}

	/**
	 * Cancel and back both stamp the time, add one to the counter and continue with the installed
	 * service. This allows at most three declined prompts per bundled version, one day apart.
	 */
	private void showInstallFromAssetAskDialog(final String installAssetApkPath, String installedVersion, String assetVersionName) {
		WidgetHelper.showOKAndCancelDialog(mActivity, "升级魅族游戏框架",
				"游戏已支持最新游戏框架啦，升级将给你带来更好的体验，是否安装新版本？", "安装", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isSupportSDK()) {
							showNotSupportDialog(true);
							String assetFileName = getAssetFileVersionName();
							// 记录本次检查时间
							updateLastCheckUpdateFromAssetTime(assetFileName);
							// 检查次数置为超过上限，之后跳过升级提示
							updateInstallCheckOunt(assetFileName, 4);
						} else {
							// installSynchronize blocks, so it runs off the UI thread.
							// updateApkFromAsset then reports false.
							Thread thr = new Thread() {
								@Override
								public void run() {
									updateApkFromAsset(installAssetApkPath);
									String assetFileName = getAssetFileVersionName();
									// 记录本次检查时间
									updateLastCheckUpdateFromAssetTime(assetFileName);
									// 检查次数置为超过上限，之后跳过升级提示
									updateInstallCheckOunt(assetFileName, 4);
								}
							};
							thr.start();
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String assetFileName = getAssetFileVersionName();
						updateLastCheckUpdateFromAssetTime(assetFileName);
						increaseInstallCheckCount(assetFileName);
						returnResult(true);
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						String assetFileName = getAssetFileVersionName();
						updateLastCheckUpdateFromAssetTime(assetFileName);
						increaseInstallCheckCount(assetFileName);
						returnResult(true);
					}
				}, null, 0);
	}

	/** 查询手机上是否已安装游戏框架 */
	public static boolean isSdkInstalled(final Context context) {

		// Looks up a fixed package name, while isCarSdkInstalled uses the name CompatConstants
		// gives for the context.
		boolean isInstall;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.meizu.gamecenter.service", 0);
			if (info != null)
				isInstall = true;
			else
				isInstall = false;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}

	/** 查询手机上是否安装了车机游戏框架 */
	public static boolean isCarSdkInstalled(final Context context) {
		boolean isInstall;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					CompatConstants.getGameServicePkgName(context), 0);
			if (info != null)
				isInstall = true;
			else
				isInstall = false;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}

	/** 启动有进度条的下载 安装流程 */
	private void startDownloadAndInstall(String assetFileNameBackup) {
		// The dialog is created here but shown by the task through runOnUi.
		ProgressDialog wait = WidgetHelper.getWaitDialog(mActivity, "请稍等",
				true);
		new DownloadInstallTask(assetFileNameBackup, wait).execute();
	}

	/**
	 * Returns the first entry under assets/ whose name matches the prefix below and ends in .apk,
	 * with the 7-character "assets/" prefix removed so it can be passed to AssetManager.open. It
	 * returns "" when no entry matches, and a bad zip throws IOException.
	 */
	public static String findApkFromZip(String apkFile) throws IOException {
		String apkName = "";
		ZipFile zip = new ZipFile(apkFile);
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while(entries.hasMoreElements()) {
		    ZipEntry entry = entries.nextElement();
		    if (entry.getName().startsWith("assets")) {
		        String entryName = entry.getName();
		        if (entryName.endsWith(".apk")
		                && entryName
		                        .startsWith("assets/MzGameCenterService_")) {
		            zip.close();
		            // 去掉 "assets/" 前缀
		            return entryName.substring(7);
		        }
		    }
		}
		zip.close();
		return apkName;
	}

	/** 在assets中查找游戏Service的Apk */
	private String findAssetApk() {
		long start = System.currentTimeMillis();
		try {
			// sourceDir is the path of this app's installed APK, which is a zip file.
			ApplicationInfo info = mActivity.getApplicationInfo();
			String sourceDir = info.sourceDir;
			String assetFileName = findApkFromZip(sourceDir);
			
			Log.d(TAG, "findAssetApk cost time=" + (System.currentTimeMillis() - start));
			return assetFileName;
		} catch (IOException e) {
			Log.w(TAG, e);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return "";
	}

	/**
	 * Creates missing parent folders and overwrites any existing file, copying 1 KB at a time. It
	 * returns true only when the whole copy finishes; after an IOException a partial file may
	 * remain.
	 */
	public static boolean copyAssetFile(Activity a, String assetName, String outFile) {

		boolean rslt = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			AssetManager mgr = a.getAssets();
			in = mgr.open(assetName);
			File outApk = new File(outFile);
			File parent = outApk.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (!outApk.exists()) {
				outApk.createNewFile();
			}

			out = new FileOutputStream(outApk);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			rslt = true;
		} catch (IOException e) {
			Log.w(TAG, e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
		return rslt;
	}

	/**
	 * 从assets拷出的apk安装，安装后流程中断
	 * 
	 * @param filePath
	 *            安装文件路径
	 */
	private void updateApkFromAsset(String filePath) {
		// The install result is ignored. The flow always reports false after an upgrade from
		// assets.
		AppInstaller installer = new AppInstaller(mActivity, filePath,
				mUiHandler);
		installer.installSynchronize();
		returnResult(false);
	}

	/**
	 * apk安装，并回调安装结果
	 * 
	 * @param filePath
	 *            安装文件路径
	 */
	private void installApk(String filePath) {
		// Blocks until the install finishes, so it is called only from background threads here.
		AppInstaller installer = new AppInstaller(mActivity, filePath,
				mUiHandler);
		boolean result = installer.installSynchronize();
		returnResult(result);
	}

	/**
	 * 询问并安装框架的对话框
	 * 
	 * @param assetFileNameBackup
	 *            备份文件名（在下载失败时用于安装）
	 */
	private void showInstallAskDialog(final String assetFileNameBackup) {

		// The message depends on whether a bundled APK exists to fall back on, in which case no
		// download is needed.
		String msg = !TextUtils.isEmpty(assetFileNameBackup) ? "需要安装魅族游戏框架才能继续，是否安装？"
				: "需要下载并安装魅族游戏框架才能继续，是否下载？";
		WidgetHelper.showOKAndCancelDialog(mActivity, "魅族游戏框架安装", msg, "确定",
				"取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Below API 17 the user sees the unsupported dialog, which reports false.
						if (isSupportSDK()) {
							startDownloadAndInstall(assetFileNameBackup);
						} else {
							showNotSupportDialog(false);
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						returnResult(false);
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						returnResult(false);
					}
				}, null, 0);
	}

	private void showMstoreInstallAskDialog(final Intent mstoreIntent) {
		WidgetHelper.showOKAndCancelDialog(mActivity, "魅族游戏框架安装",
				"需要下载并安装魅族游戏框架才能继续，是否下载？", "确定", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opening the store does not call returnResult, so the listener gets no
						// result on this path.
						mActivity.startActivity(mstoreIntent);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						returnResult(false);
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						returnResult(false);
					}
				}, null, 0);
	}

	private void showNoCarSdkDialog() {
		WidgetHelper.showOKDialog(mActivity, "提示", "没有安装车机游戏框架，请联系客服",
				"退出游戏", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the game instead of reporting a result.
						mActivity.finish();
					}
				}, 0);
	}

	/**
	 * outFilePath must end with a separator. When isForceStop is true the asset is still copied
	 * but false is reported. An empty asset name or a failed copy also gives false.
	 */
	private void installFormAssetFile(String assetFileNameBackup,
			String outFilePath, boolean isBackupInstall, boolean isForceStop) {
		if (!TextUtils.isEmpty(assetFileNameBackup)) {
			final String assetPath = outFilePath
					+ new File(assetFileNameBackup).getName();
			if (copyAssetFile(mActivity, assetFileNameBackup, assetPath)) {

				if (!isForceStop) {
					installApk(assetPath);
				} else {
					returnResult(false);
				}
				return;
			}
		}
		returnResult(false);
	}

	private void showDownloadSdkErrorDialog(String desc) {
		// There is no cancel button, so both the OK button and back end the flow with false.
		WidgetHelper.showOKAndCancelDialog(mActivity, "魅族游戏框架", desc, "确定",
				null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						returnResult(false);
					}
				}, null, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						returnResult(false);
					}
				}, null, 0);
	}

	/**
	 * 结束安装SDK的流程
	 */
	private void returnResult(final boolean isSuccess) {
		// Calls mListener, so the listener must be non-null. Posting means the call happens later
		// even when returnResult runs on the UI thread.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mListener.onEnd(mActivity, mExtra, isSuccess);
			}
		});
	}

	private void runOnUi(Runnable runnable) {
		mUiHandler.post(runnable);
	}

	/** 检查游戏框架是否存在的线程 */
	private class InstallCheckTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shows its wait dialog in the constructor, so the task must be built on the UI thread. It
		 * polls once a second for up to 10 tries.
		 */
		private ProgressDialog mWaitDialog;
		private boolean mCanceled = false;

		protected InstallCheckTask() {

			mWaitDialog = WidgetHelper.getWaitDialog(mActivity, "请稍等", true);
			mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Reports false at once. cancel(true) interrupts the sleep and the loop then
					// sees mCanceled, and onPostExecute does not run after cancel.
					mCanceled = true;
					returnResult(false);
					InstallCheckTask.this.cancel(true);
				}
			});

			mWaitDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < 10; i++) {

				try {
					Log.w(TAG, "wait install g s...: " + i);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				}

				if (mCanceled || isSdkInstalled(mActivity))
					break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mWaitDialog.dismiss();
			if (!mCanceled) {
				if (isSdkInstalled(mActivity))
					returnResult(true);
				else {
					// Clearing the flag makes the next checkAndInstall prompt straight away
					// instead of polling again.
					mExistGameService = false;
					showInstallAskDialog(mAssetFileName);
				}
			}
		}
	}

	/** 下载游戏框架和安装的异步线程 */
	private class DownloadInstallTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the bundled asset name used as the fallback when the download fails.
		 */
		private String mAssetFilePath;
		private ProgressDialog mWaitDialog;
		private SdkDownloadManager mDownloadManager;
		private boolean mCanceled = false;

		protected DownloadInstallTask(String backupApkName,
				ProgressDialog waitDialog) {
			mAssetFilePath = backupApkName;
			mWaitDialog = waitDialog;
			// Cancelling only sets the flag and stops the download. doInBackground still runs on
			// and reports false after it.
			mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mCanceled = true;
							if (mDownloadManager != null) {
								mDownloadManager.cancel();
							}
						}
					});
		}

		@Override
		protected Void doInBackground(Void... params) {

			// doInBackground runs off the UI thread, so showing the dialog must be posted.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					mWaitDialog.show();
				}
			});

			boolean sdStoreOk = true;
			String outDir = getInstallDirectory();
			// The download target is a file named after the service package inside the install
			// directory.
			String apkPath = outDir + "com.meizu.gamecenter.service";
			File dir = new File(outDir);
			if (!dir.exists() && !dir.mkdirs()) {
				sdStoreOk = false;
				runOnUi(new Runnable() {
					@Override
					public void run() {
						showDownloadSdkErrorDialog("下载路径创建失败");
					}
				});
			}

			if (sdStoreOk) {
				if (NetworkUtils.isNetworkAvailable(mActivity)) {
					mDownloadManager = new SdkDownloadManager(mActivity,
							apkPath);
					// Blocks until the download ends. A null result means success, and any other
					// value falls back to the bundled asset.
					String result = mDownloadManager
							.checkUpdateAndDownload(new Downloader.DownloadProgressLinstenr() {
								@Override
								public void onDownloadProgressCharge(
										final int progress) {
									runOnUi(new Runnable() {
										@Override
										public void run() {
											if (mWaitDialog != null && mWaitDialog.isShowing()) {
												mWaitDialog.setMessage("正在下载："
														+ progress + "%");
												// At 100% the message goes back to the plain wait
												// text while the install runs.
												if (progress == 100) {
													mWaitDialog.setMessage("请稍等");
												}
											}
										}
									});
								}
							});
					if (!mCanceled) {
						if (result == null) {
							installApk(apkPath);
						} else {
							// Here mCanceled is false, so the bundled asset is copied and
							// installed.
							installFormAssetFile(mAssetFilePath, outDir, false,
									mCanceled);
						}
					} else {
						returnResult(false);
					}
				} else {
					// With no network there is no asset fallback; the error dialog reports false.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							showDownloadSdkErrorDialog("当前无可用网络");
						}
					});

				}
			} else {
				// The error dialog is already queued, and the bundled copy is still tried because
				// copyAssetFile creates missing parent folders itself.
				installFormAssetFile(mAssetFilePath, outDir, false, mCanceled);
			}
			// Dismissed on every path once the work is done.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					mWaitDialog.dismiss();
				}
			});
			return null;
		}
	}
}
