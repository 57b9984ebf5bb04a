/*
 * Checks the server for a newer game service and, when one exists, downloads it to a fixed path
 * while reporting progress to a caller's listener. checkUpdateAndDownload runs the whole sequence
 * on the calling thread and returns null on success or a Chinese message string on failure. cancel
 * may be called from another thread, and its flag is checked between steps.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.util.Log;

import com.meizu.gamesdk.http.filetransfer.CancelException;
import com.meizu.gamesdk.http.filetransfer.Downloader;
import com.meizu.gamesdk.http.filetransfer.LoadException;
import com.meizu.gamesdk.update.CompatUpdateAdapter;
import com.meizu.gamesdk.update.HttpLoadException;
import com.meizu.gamesdk.update.ServerManager;
import com.meizu.gamesdk.update.model.VersionInfo;

public class SdkDownloadManager {
	private static final String TAG = "GameCenterUpdateManager";
	/**
	 * Volatile so that a cancel() from another thread is seen by a running checkUpdateAndDownload.
	 */
	private volatile boolean mbCancel;
	private volatile Downloader mDownloader;
	private String mDownladPath;
	private Activity mActivity = null;

	public SdkDownloadManager(Activity activity, String downladPath) {
		mActivity = activity;
		mDownladPath = downladPath;
	}

	public void cancel() {
		mbCancel = true;
		if (mDownloader != null) {
			mDownloader.cancel();
		}
	}

	/**
	 * Each failure maps to one of three messages: user cancelled, download error, or failed to get
	 * download info. An HttpLoadException from the check is logged and treated like no update.
	 */
	public String checkUpdateAndDownload(
			Downloader.DownloadProgressLinstenr progressListener) {
		try {
			// first check update
			boolean bIsUpdate = false;
			VersionInfo update_info = null;
			try {
				update_info = ServerManager.checkUpdateGameService(
						this.mActivity, new CompatUpdateAdapter());
			} catch (HttpLoadException e1) {
				Log.w("checkUpdateAndDownload", e1);
			}
			bIsUpdate = update_info != null && update_info.isIsUpdate();
			if (this.mbCancel) {
				return "用户取消下载";
			}
			if (!bIsUpdate) {
				return "获取下载信息出错";
			}
			// if has update download update
			mDownloader = new Downloader(update_info.getDownload_url(),
					mDownladPath, null, null);
			mDownloader.addOnDownloadProgressLinstenr(progressListener);
			// a cancel that came while the Downloader was being made found none to stop
			if (this.mbCancel) {
				return "用户取消下载";
			}
			boolean ret;
			try {
				ret = mDownloader.execDownload();
			} catch (CancelException e) {
				return "用户取消下载";
			} catch (LoadException e) {
				Log.w(TAG, e);
				return "下载出错";
			}
			if (ret == false) {
				return "下载出错";
			}
		} catch (Exception e) {
			Log.w(TAG, e);
			return "获取下载信息出错";
		}
		return null;
	}
}
