/*
 * Posts a player's role info over HTTPS, building the parameters from the given Bundle or, when it
 * is null, from the copy cached by RoleInfoSP. A success clears the cache; a failed fresh
 * submission caches its Bundle for a later resend, while a failed resend of the cached copy
 * discards it.
 */
package com.meizu.gamesdk.online.common.event.role;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.http.IHttpStringListener;
import com.meizu.gamesdk.http.UrlRequest;
import com.meizu.gamesdk.model.model.GameRoleInfo;

import java.util.Map;

public class RoleInfoRequest {
    private static final String TAG = RoleInfoRequest.class.getSimpleName();

    public static void sumbit(final Context context, final Bundle gameRoleInfo) {
        final Map<String, String> roleInfoParams;
        if (gameRoleInfo == null) {
            roleInfoParams = RoleInfoSP.getRoleInfoParams(context);
        } else {
            roleInfoParams = GameRoleInfo.getParamsMap(gameRoleInfo);
        }

        // With a null Bundle and nothing cached the map is empty, so no request is made at all.
        if (roleInfoParams.size() > 0) {
            String url = "https://api.gamecenter.example/game/submit/userinfo/" + roleInfoParams.get("uid");
            UrlRequest urlRequest = new UrlRequest();
            urlRequest.httpsPost(url, roleInfoParams, new IHttpStringListener() {
                @Override
                public void success(String response) {
                    Log.i(TAG, "submit role info success by jar");
                    RoleInfoSP.clear(context);
                }

                @Override
                public void fail(int errorCode, String errorMessage) {
                    Log.i(TAG, "submit role info fail by jar code: " + errorCode + " msg: " + errorMessage);
                    // Only fresh data is kept after a failure, so a cached copy is resent at most
                    // once before it is dropped.
                    if (gameRoleInfo != null)
                        RoleInfoSP.save(context, gameRoleInfo);
                    else
                        RoleInfoSP.clear(context);
                }
            });
        }
    }
}
