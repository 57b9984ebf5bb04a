/*
 * Installs an APK from a file path and lets a background caller block until the result is known.
 * installSynchronize posts three steps to the UI handler (starting the system installer,
 * registering a package-added receiver, and a "continue the game?" prompt delayed by one second),
 * then waits on this object's monitor. notifyLock releases it from the receiver once
 * SdkInstallHelper reports the SDK installed, from either button or cancel of the prompt, or after
 * the browser-download fallback. Only the receiver path sets mSuccess to true.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamesdk.permissions.MzPermissions;
import com.meizu.gamesdk.permissions.MzPermissionsFragment;
import com.meizu.gamesdk.permissions.OnRequestPermissionsCallback;
import com.meizu.gamesdk.update.CompatUpdateAdapter;
import com.meizu.gamesdk.update.HttpLoadException;
import com.meizu.gamesdk.update.ServerManager;
import com.meizu.gamesdk.update.model.VersionInfo;
import com.meizu.gamesdk.utils.NetworkUtils;
import com.meizu.gamesdk.utils.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppInstaller
{
  private static final String TAG = "AI";
  private Activity mActivity;
  private String mPath;
  /**
   * Written before notifyLock enters the monitor, so the waiting thread sees the new value once
   * wait returns.
   */
  private boolean mSuccess;
  private Handler mUiHandler;
  private Runnable showCancelDialogRunnable;
  private AlertDialog mTipDialog;

  public AppInstaller(Activity activity, String path, Handler handler)
  {
    this.mActivity = activity;
    this.mPath = path;
    this.mSuccess = false;
    this.mUiHandler = handler;
  }

  /**
   * Must not run on mUiHandler's thread: every step is posted there, and wait() would block that
   * thread so none of them could run. Returns false when the user leaves through the prompt or the
   * browser path, or when the wait is interrupted.
   */
  public boolean installSynchronize()
  {
    startInstallActivity();
    registerInstallReceiver();
    showCancelDialog();
    // Block until the install receiver or one of the dialogs calls notifyLock()
    synchronized (this)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        Log.w("TAG", e);
      }
    }
    return this.mSuccess;
  }

  public void install()
  {
    try
    {
      // From Android O, installing an APK needs the permission to install unknown apps; without it
      // MzPermissions asks the user, a grant starts the install, and a denial only shows a toast
      // if the activity is still running.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        boolean granted = this.mActivity.getPackageManager().canRequestPackageInstalls();
        if (!granted)
        {
          new MzPermissions().request(this.mActivity, MzPermissionsFragment.VALUE_INPUT_INSTALL, new OnRequestPermissionsCallback()
          {
            public void onGranted()
            {
              startIntall(mActivity, mPath);
            }

            public void onDenied()
            {
              if ((mActivity != null) && (!mActivity.isFinishing())) {
                Toast.makeText(mActivity.getApplicationContext(), "请到设置中授权安装未知应用权限，以便安装使用魅族游戏框架。", Toast.LENGTH_LONG).show();
              }
            }

            public void rationale()
            {

            }
          });
        } else {
          startIntall(mActivity, mPath);
        }
      } else {
        startIntall(mActivity, mPath);
      }
    }
    catch (Exception e)
    {
      // Any failure here tells the user the file path so the APK can be installed by hand.
      e.printStackTrace();
      Toast.makeText(this.mActivity, "安装失败,请打开" + this.mPath + " 手动安装应用", Toast.LENGTH_LONG).show();
    }
  }

  private void startInstallActivity()
  {
    runOnUi(new Runnable()
    {
      public void run()
      {
        install();
      }
    });
  }

  private BroadcastReceiver mInstallReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // Every PACKAGE_ADDED broadcast reaches this receiver, but it acts only when the SDK is
      // actually installed, so other packages installed meanwhile leave the waiter blocked.
      if (SdkInstallHelper.isSdkInstalled(AppInstaller.this.mActivity))
      {
        mSuccess = true;

        dismissDialog();

        unregisterInstallReceiver();

        notifyLock();
      }
    }
  };

  private void registerInstallReceiver()
  {
    runOnUi(new Runnable()
    {
      public void run()
      {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        AppInstaller.this.mActivity.registerReceiver(AppInstaller.this.mInstallReceiver, intentFilter);
      }
    });
  }

  private void unregisterInstallReceiver()
  {
    runOnUi(new Runnable()
    {
      public void run()
      {
        try
        {
          AppInstaller.this.mActivity.unregisterReceiver(AppInstaller.this.mInstallReceiver);
        }
        catch (Exception e)
        {
          Log.w("AI", e);
        }
      }
    });
  }

  private void showCancelDialog()
  {
    if (this.showCancelDialogRunnable == null) {
      // Created once and reused so dismissDialog can remove this exact instance from the handler
      // queue before its delay runs out.
      this.showCancelDialogRunnable = new Runnable()
      {
        public void run()
        {
          mTipDialog = WidgetHelper.showMessageDialog(mActivity, "魅族游戏框架安装", "要继续游戏吗?", "确定", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              AppInstaller.this.unregisterInstallReceiver();

              // Both buttons and cancel release the waiter with mSuccess still false.
              AppInstaller.this.notifyLock();
            }
          }, new DialogInterface.OnCancelListener()
          {
            public void onCancel(DialogInterface dialog)
            {
              AppInstaller.this.unregisterInstallReceiver();

              AppInstaller.this.notifyLock();
            }
          }, 0, false);
        }
      };
    }
    runOnUiDelay(this.showCancelDialogRunnable, 1000L);
  }

  private void dismissDialog()
  {
    if (this.showCancelDialogRunnable != null) {
      // If the install finishes within the one-second delay, removing the pending runnable stops
      // the prompt from appearing; a prompt already shown is dismissed below.
      this.mUiHandler.removeCallbacks(this.showCancelDialogRunnable);
    }
    runOnUi(new Runnable()
    {
      public void run()
      {
        if (mTipDialog != null) {
          mTipDialog.dismiss();
        }
      }
    });
  }

  private void notifyLock()
  {
    synchronized (this)
    {
      notifyAll();
    }
  }

  private void runOnUi(Runnable runnable)
  {
    this.mUiHandler.post(runnable);
  }

  private void runOnUiDelay(Runnable runnable, long delay)
  {
    this.mUiHandler.postDelayed(runnable, delay);
  }

  private void startIntall(Activity activity, String path)
  {
    Intent intent = new Intent("android.intent.action.VIEW");

    Uri uri = null;
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      {
        // From Android N a file URI cannot be passed to another app, so a FileProvider URI is
        // built; the authority packageName + ".fileprovider" must match a provider the app
        // declares, and the flag grants the installer read access.
        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
      else
      {
        uri = Uri.fromFile(new File(path));
      }
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      activity.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure to build the URI or start the installer removes the prompt and offers a
      // browser download instead.
      dismissDialog();
      showInstallFromBrowserAskDialog(activity);
    }
  }

  private void showInstallFromBrowserAskDialog(final Activity activity)
  {
    // A weak reference keeps the background lookup from holding the context; if it has been
    // collected, performDownloadUrl returns an empty string.
    final WeakReference<Context> contextWeak = new WeakReference<Context>(activity.getBaseContext());
    WidgetHelper.showOKDialog(activity, null, "需要跳转到浏览器下载并安装魅族游戏框架才能继续，是否跳转？", "确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        ThreadUtils.doOnBackgroundThread(new Runnable()
        {
          public void run()
          {
            final String url = performDownloadUrl(contextWeak.get());
            ThreadUtils.doOnMainThread(new Runnable()
            {
              public void run()
              {
                // With an empty URL no browser is opened, but the receiver is still removed and
                // the waiter released.
                if (!TextUtils.isEmpty(url))
                {
                  Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                  activity.startActivity(intent);
                }
                unregisterInstallReceiver();

                notifyLock();
              }
            });
          }
        });
      }
    }, 0);
  }

  /**
   * Returns the download URL from the server's update check, or an empty string when the context
   * is gone, there is no network, the request throws HttpLoadException, or no version or URL comes
   * back.
   */
  private String performDownloadUrl(Context context)
  {
    if (context == null) {
      return "";
    }
    VersionInfo newVersion = null;
    if (NetworkUtils.isNetworkAvailable(context)) {
      try
      {
        newVersion = ServerManager.checkUpdateGameService(context, new CompatUpdateAdapter());
      }
      catch (HttpLoadException e)
      {
        Log.w("performDownloadUrl", e);
      }
    }
    if ((newVersion == null) || (TextUtils.isEmpty(newVersion.getDownload_url()))) {
      return "";
    }
    return newVersion.getDownload_url();
  }
}
