/*
 * Binds to an Android service by action and package and hands out its interface, turning the
 * asynchronous connection into a blocking call. getService starts a bind if needed, then waits on
 * this object's monitor until onServiceConnected stores the interface and notifies, or until two
 * seconds pass. mBinding keeps repeated calls from issuing duplicate bind requests. unbind,
 * binderDied and onServiceDisconnected each reset it along with the cached interface.
 */
package com.meizu.gamesdk.gamecenter.platform.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.utils.GameHelper;

public class ServiceBindHelper<T extends IInterface> implements
		ServiceConnection {
	/**
	 * Turns the raw binder from onServiceConnected into the typed interface T that getService
	 * hands out.
	 */
	public static interface ServiceStub<T> {
		public T asInterface(IBinder obj);
	}

	private Context mContext;
	private ServiceStub<T> mStub;
	private String mServiceAction;
	private String mServicePackage;

	private T mService;
	private boolean mBinding;
	public OnServiceDisConnectedCallBack mOnServiceDisConnectedCallBack;
	private static final String TAG = "GameBarServiceTag";
	private String gamePkgName;

	public ServiceBindHelper(Context context, ServiceStub<T> stub,
			String serviceAction, String servicePackage, String _gamePkgName) {

		this.mContext = context;
		this.mStub = stub;
		this.mServiceAction = serviceAction;
		this.mServicePackage = servicePackage;
		// For car games the service package comes from CompatConstants instead of the given one,
		// and bindService repeats this lookup on each new bind.
		if (GameHelper.isCarGame()) {
			this.mServicePackage = CompatConstants
					.getGameServicePkgName(context);
		}
		gamePkgName = _gamePkgName;
	}

	public synchronized T getService() {
		if (mService == null) {
			if (!this.bindService()) {
				/* cant bind service */
				Log.e(TAG, "cant find service for action : "
						+ this.mServiceAction);
				return null;
			}

			try {
				// wait releases the monitor so onServiceConnected can enter and notify. If two
				// seconds pass first, null is returned, and a later call waits again.
				this.wait(2000);
			} catch (InterruptedException e) {
				Log.w(TAG, e);
			}
		}

		return mService;
	}

	public void unbind() {
		try {
			this.mContext.unbindService(this);
			this.mService = null;
			mBinding = false;

		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	public void binderDied() {
		mService = null;
		mBinding = false;
	}

	public synchronized boolean bindService() {
		if (!mBinding) {
			Intent i = new Intent();
			i.setAction(this.mServiceAction);
			if (GameHelper.isCarGame()) {
				this.mServicePackage = CompatConstants
						.getGameServicePkgName(this.mContext);
			}
			i.setPackage(this.mServicePackage);
			i.putExtra("packageName", gamePkgName);
			boolean isBind = false;
			long t = System.currentTimeMillis();
			try {
				isBind = mContext.bindService(i, this, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i(TAG, "bindService:" + isBind + "   +"
					+ (System.currentTimeMillis() - t));
			if (isBind) {
				mBinding = true;
			} else {
				Log.e(TAG, "cant bind gb service!");
			}
			// Returns true when a bind is already pending or connected, so getService goes on to
			// wait instead of failing.
			return isBind;
		}
		return true;
	}

	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		Log.d(TAG, "get service.");
		mBinding = true;
		mService = mStub.asInterface(iBinder);
		synchronized (this) {
			notifyAll();
		}
	}

	public void onServiceDisconnected(ComponentName componentName) {
		// Null where the unbound connection reached no service or was never bound yet.
		Log.w(TAG, "lost service. - "
				+ (componentName == null ? null : componentName.getClassName()));
		mBinding = false;
		mService = null;
		if (mOnServiceDisConnectedCallBack != null) {
			mOnServiceDisConnectedCallBack.onDisConnected();
		}
	}

	public interface OnServiceDisConnectedCallBack {
		public void onDisConnected();
	}

	public void setOnServiceDisConnectedCallBack(
			OnServiceDisConnectedCallBack onServiceDisConnectedCallBack) {
		mOnServiceDisConnectedCallBack = onServiceDisConnectedCallBack;
	}
}
