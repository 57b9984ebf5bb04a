/*
 * Sends a game's role info to the game-center service as an event-track call. When the service
 * reports an error, it keeps the info in RoleInfoSP so that PlatformImpl.login can submit it again
 * later.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.gamecenter.platform.BaseController;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.online.common.event.role.RoleInfoSP;

public class SubmitRoleInfoController extends BaseController {

    private static final String TAG = "SubmitRoleInfoController";

    private Bundle gameRoleInfo;

    public SubmitRoleInfoController(Activity activity, Bundle gameRoleInfo, GameAppInfo gameInfo) {
        super(activity, gameInfo);
        this.gameRoleInfo = gameRoleInfo;
    }

    @Override
    protected void onServiceResult(Bundle response) {
       Log.e(TAG, "onServiceResult");
    }

    @Override
    protected void onServiceError(int errorCode, String errorMsg) {
        Log.e(TAG, "service error : " + errorMsg + " , "+errorCode);
        // Only the error path saves the info; success and exceptions are merely logged, so role
        // info is not kept after a service exception.
        RoleInfoSP.save(mActivity.getApplicationContext(), gameRoleInfo);
    }

    @Override
    protected void onServiceException() {
        Log.e(TAG, "service exception");
    }

    @Override
    protected void onStartRequest(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", mActivity.getPackageName());
        // Event type 3002, with the role bundle under its key, marks this call as a role-info
        // submission to the service.
        bundle.putInt("type", 3002);
        bundle.putBundle("key_bundle_submit_role_info", gameRoleInfo);
        service.onEventTrack(bundle, response);
    }
}
